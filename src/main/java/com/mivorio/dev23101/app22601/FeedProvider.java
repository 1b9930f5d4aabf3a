/*
 * Content provider that stores feed channels and items in an SQLite database. MATCHER maps each
 * URI to a table, and the /# forms narrow a query to one row. Inserts are deduplicated on the
 * link, and every write notifies observers of the URI so that cursors from query reload. The
 * schema's UNIQUE constraints match the lookups that insert does.
 */
package com.mivorio.dev23101.app22601;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Keeps the feed channels and their items in SQLite behind FeedContract.
 */
public class FeedProvider extends ContentProvider {
    private static final int CHANNELS = 1;
    private static final int CHANNEL_ID = 2;
    private static final int ITEMS = 3;
    private static final int ITEM_ID = 4;
    /**
     * NO_MATCH is what match returns for a URI that none of the four patterns fit.
     */
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(FeedContract.AUTHORITY, "channels", CHANNELS);
        MATCHER.addURI(FeedContract.AUTHORITY, "channels/#", CHANNEL_ID);
        MATCHER.addURI(FeedContract.AUTHORITY, "items", ITEMS);
        MATCHER.addURI(FeedContract.AUTHORITY, "items/#", ITEM_ID);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        this.helper = new DatabaseHelper(this.getContext());
        return true;
    }

    private static String table(Uri uri) {
        int match = MATCHER.match(uri);
        if(match == CHANNELS || match == CHANNEL_ID) {
            return "channels";
        } else if(match == ITEMS || match == ITEM_ID) {
            return "items";
        }
        // Both query and every write go through here, so an unknown URI fails with this exception
        // before the database is touched.
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = MATCHER.match(uri);
        String table = table(uri);
        if(match == CHANNEL_ID || match == ITEM_ID) {
            selection = "_id=?";
            // For a single-row URI the caller's selection is replaced, not combined: items/7
            // selects _id 7 whatever else was passed.
            selectionArgs = new String[] {uri.getLastPathSegment()};
        }
        // Items always come back newest first, so a position means the same item to every query.
        if(sortOrder == null && table.equals("items")) {
            // _id ASC orders items that have the same pubdate text, for example two items stamped
            // in the same second.
            sortOrder = "pubdate DESC, _id ASC";
        }
        Cursor cursor = this.helper.getReadableDatabase().query(table, projection, selection, selectionArgs, null, null, sortOrder);
        // Ties the cursor to this URI, so notifyChange from the write methods makes observers of
        // that cursor query again.
        cursor.setNotificationUri(this.getContext().getContentResolver(), uri);
        return cursor;
    }

    /**
     * A channel whose link is already stored, and an item whose link its channel already holds,
     * are not added again: the stored row is updated and its Uri returned.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        SQLiteDatabase db = this.helper.getWritableDatabase();
        // The key mirrors the schema: link alone for channels, and the pair of channel_id and link
        // for items.
        String where = table.equals("channels") ? "link=?" : "channel_id=? AND link=?";
        String[] args = table.equals("channels") ? new String[] {values.getAsString("link")}
                : new String[] {values.getAsString("channel_id"), values.getAsString("link")};
        long id = -1;
        Cursor existing = db.query(table, new String[] {"_id"}, where, args, null, null, null);
        if(existing.moveToFirst()) {
            id = existing.getLong(0);
        }
        existing.close();
        if(id == -1) {
            // db.insert gives -1 when the row cannot be written, and that -1 is then appended to
            // the returned URI.
            id = db.insert(table, null, values);
        } else if(table.equals("items")) {
            // The row keeps its _id, so list diffs see the same item with new content rather than
            // a removal and an insertion.
            db.update(table, values, "_id=?", new String[] {Long.toString(id)});
        }
        this.getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Applies the caller's selection to the URI's table and notifies observers even when no
        // row changed.
        int count = this.helper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
        this.getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = this.helper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
        this.getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    private static final class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, "feeds.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Dates are stored as TEXT; in the zero-padded UTC form that DateUtils writes, text
            // order is time order, which the default item sort relies on.
            db.execSQL("CREATE TABLE channels (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, link TEXT UNIQUE, last_update TEXT)");
            db.execSQL("CREATE TABLE items (_id INTEGER PRIMARY KEY AUTOINCREMENT, channel_id INTEGER, title TEXT, summary TEXT,"
                    + " description TEXT, content TEXT, link TEXT, media_link TEXT, pubdate TEXT, _data TEXT, thumb TEXT,"
                    + " last_update TEXT, UNIQUE (channel_id, link))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
