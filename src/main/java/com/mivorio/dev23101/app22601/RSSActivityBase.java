/*
 * A base screen that lists the items of one feed and keeps them fresh. It inserts a channel row
 * for the subclass's feed URL, checks the row's last_update to decide whether a fetch is due, and
 * starts RssService with the URL and channel id. A CursorLoader on the items table, filtered by
 * that channel id, feeds the list adapter. Two broadcast receivers match incoming URLs against the
 * shared feedUrl to show or hide a progress view on the refresh menu item, and on completion the
 * response receiver stamps last_update. onCreate and onResume set feedUrl before calling loadFeed;
 * onPause unregisters both receivers and stops the service.
 */
package com.mivorio.dev23101.app22601;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Date;

/**
 * The raw LoaderCallbacks type means onLoadFinished gets an Object and must cast it to Cursor.
 */
public abstract class RSSActivityBase extends MivorioActivity implements LoaderManager.LoaderCallbacks, FeedAdapter.OnItemClickListener, FeedAdapter.OnItemLongClickListener {

    /**
     * This is static, so every instance shares it; onCreate and onResume set it, so the screen in
     * front wins. Both receivers compare incoming URLs against it.
     */
    private static String feedUrl;
    protected FeedAdapter adapter;
    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;
    /**
     * Stays -1 until loadFeed parses it from the channel URI. It then selects the loader's rows,
     * targets the last_update writes and goes into detail-screen extras.
     */
    private long channelId;
    private int errorCount;
    private int lastLoadedIndex;
    private int loadedCount;
    /**
     * Non-null only between the start of a fetch in loadFeed and its completion or onPause.
     * loadFeed returns early while it is set, so a second fetch cannot be started alongside one in
     * progress.
     */
    private RSSResponseReceiver responseReceiver;
    private int retryCount;
    /**
     * Remembers a showRefreshing call made before the options menu existed, so that
     * onCreateOptionsMenu can apply it later.
     */
    private boolean refreshPending;
    private RSSStartReceiver startReceiver;
    private MenuItem refreshItem;

    /**
     * -1 means not yet resolved; onCreate resolves it once, and it is used to look up the list
     * title passed to detail screens.
     */
    int activityIndex;

    public RSSActivityBase() {
        super();
        this.channelId = -1L;
        this.loadedCount = 0;
        this.retryCount = 0;
        this.lastLoadedIndex = 0;
        this.errorCount = 0;
        this.activityIndex = -1;
    }

    /**
     * The null check lets onCreate and onResume both call this without registering twice. onPause
     * nulls the field so the next onResume registers again.
     */
    private void registerStartReceiver() {
        if(this.startReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev23101.app22601.intent.action.FEED_STARTING");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            this.startReceiver = new RSSStartReceiver();
            this.registerReceiver(this.startReceiver, filter);
        }
    }

    protected abstract int getFeedType();

    /**
     * Negative positions are ignored. DETAIL and IN_APP_WEB build the same intent and differ only
     * in OPEN_LINK_IN_APP. EXTERNAL opens the link in a browser and leaves the intent null, and
     * any other type does nothing.
     */
    @Override
    public final void onItemClick(Cursor cursor, int position) {
        Intent activityIntent = null;
        if(position >= 0) {
            String url = cursor.getString(cursor.getColumnIndexOrThrow("link"));
            switch(this.getFeedType()) {
                default:
                    break;
                case FeedType.DETAIL:
                    activityIntent = new Intent(this, this.getDetailActivityClass());
                    activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activityIntent.putExtra("OPEN_LINK_IN_APP", false);
                    activityIntent.putExtra("POSITION", position);
                    activityIntent.putExtra("CHANNELID", this.channelId);
                    activityIntent.putExtra("FEED_LIST_ACTIVITY_TITLE", ActivityUtils.getActivityTitle(this, this.activityIndex));
                    activityIntent.putExtra("SUPPRESS_ADMOB", true);
                    activityIntent.putExtra("SUPPRESS_ADS", true);
                    activityIntent.putExtra("UP_INTENT", this.getUpIntent());
                    activityIntent.putExtra("ONLY_SHOW_ITEMS_IN_FEED", false);
                    activityIntent.putExtra("ThemeResourceId", this.getThemeResId());
                    break;
                case FeedType.IN_APP_WEB:
                    activityIntent = new Intent(this, this.getDetailActivityClass());
                    activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activityIntent.putExtra("OPEN_LINK_IN_APP", true);
                    activityIntent.putExtra("POSITION", position);
                    activityIntent.putExtra("CHANNELID", this.channelId);
                    activityIntent.putExtra("FEED_LIST_ACTIVITY_TITLE", ActivityUtils.getActivityTitle(this, this.activityIndex));
                    activityIntent.putExtra("SUPPRESS_ADMOB", true);
                    activityIntent.putExtra("SUPPRESS_ADS", true);
                    activityIntent.putExtra("UP_INTENT", this.getUpIntent());
                    activityIntent.putExtra("ONLY_SHOW_ITEMS_IN_FEED", false);
                    activityIntent.putExtra("ThemeResourceId", this.getThemeResId());
                    break;
                case FeedType.EXTERNAL:
                    try {
                        ExternalLinkOpener.openInBrowser(this, url);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(this, R.string.error_loading_url, Toast.LENGTH_SHORT).show();
                    }
            }

            // Only the detail feed types reach this point with an intent. A missing target
            // activity is silently ignored.
            if(activityIntent != null) {
                try {
                    IntentLauncher.launch(this, activityIntent);
                } catch (ActivityNotFoundException e) {
                    // Do nothing
                }
            }

        }
    }

    /**
     * With refresh true a fetch always starts; with false it starts only when last_update is
     * missing, empty, unparseable or more than five minutes old.
     */
    public final void loadFeed(boolean refresh) {
        if(this.responseReceiver != null || RSSActivityBase.feedUrl == null || RSSActivityBase.feedUrl.equals("")) {
            return;
        }

        ContentResolver resolver = this.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("title", RSSActivityBase.feedUrl);
        values.put("link", RSSActivityBase.feedUrl);
        Uri result = resolver.insert(FeedContract.ChannelsContract.CONTENT_URI, values);
        boolean needRefresh = false;
        String now = DateUtils.now();

        // If the returned URI gives no row, channelId keeps its old value and needRefresh stays
        // false, so no fetch starts.
        Cursor channelCursor = resolver.query(result, null, null, null, null);
        if(channelCursor != null && channelCursor.moveToFirst()) {
            this.channelId = ContentUris.parseId(result);
            if(refresh) {
                needRefresh = true;
            } else {
                // An empty value also appears after an unfinished fetch, because the code below
                // clears last_update before starting the service.
                String lastUpdate = channelCursor.getString(channelCursor.getColumnIndexOrThrow("last_update"));
                if(lastUpdate != null && !lastUpdate.equals("")) {
                    // Calculate the date 5 minutes from the last update
                    Date lastUpdateDate = DateUtils.parse(lastUpdate);
                    if(lastUpdateDate == null) {
                        needRefresh = true;
                    } else {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(lastUpdateDate);
                        calendar.add(Calendar.MINUTE, 5);
                        Date compareDate = calendar.getTime();

                        Date nowDate = DateUtils.parse(now);
                        // If either date cannot be built, diff stays -1 and a refresh is forced.
                        int diff = -1;
                        if(compareDate != null && nowDate != null) {
                            diff = compareDate.compareTo(nowDate);
                        }

                        // For example, with a last update at 10:00 the compare date is 10:05. At
                        // 10:03 diff is positive and no fetch is made; at 10:06 diff is negative
                        // and a fetch starts; at exactly 10:05 diff is 0 and no fetch is made.
                        needRefresh = diff < 0;
                    }
                } else {
                    needRefresh = true;
                }
            }
            channelCursor.close();
        }

        if(needRefresh) {
            if(!refresh) {
                this.showLoadingState();
            }

            // The receiver is registered before the service starts, so the completion broadcast
            // cannot arrive while nothing is listening.
            IntentFilter filter = new IntentFilter("com.mivorio.dev23101.app22601.intent.action.FEED_PROCESSED");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            this.responseReceiver = new RSSResponseReceiver();
            this.registerReceiver(this.responseReceiver, filter);

            values = new ContentValues();
            // Clearing last_update marks the channel as mid-fetch. If the fetch never completes,
            // the next loadFeed(false) sees the empty value and fetches again.
            values.put("last_update", "");
            resolver.update(FeedContract.ChannelsContract.CONTENT_URI, values, "_id=?", new String[] {""+this.channelId});

            Intent intent = new Intent(this, RssService.class);
            intent.putExtra("URL", RSSActivityBase.feedUrl);
            intent.putExtra("CHANNEL_ID", this.channelId);
            intent.putExtra("MEDIA_SUPPORT", this.isMediaSupported());
            intent.putExtra("REMOVE_ITEMS_NOT_IN_FEED", false);
            this.startService(intent);
        } else {
            this.unregisterResponseReceiver();
        }
    }

    protected abstract String getFeedUrl();

    /**
     * Shares the item's link through an app chooser; an empty link produces empty share text.
     */
    @Override
    public final void onItemLongClick(Cursor cursor, int position) {
        if(position >= 0) {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            String url = cursor.getString(cursor.getColumnIndexOrThrow("link"));
            StringBuilder text = new StringBuilder();
            if(!url.equals("")) {
                text.append(url);
                text.append(": ");
            }
            sendIntent.putExtra(Intent.EXTRA_TEXT, text.toString());
            this.startActivity(Intent.createChooser(sendIntent, this.getString(R.string.share_using)));
        }
    }

    protected abstract boolean isMediaSupported();

    protected abstract FeedAdapter createAdapter();

    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getAnalyticsTitle();
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return this.getAnalyticsType();
    }

    protected abstract String getAnalyticsType();
    protected abstract String getAnalyticsTitle();

    protected abstract void onFeedStopped();
    protected abstract void showLoadingState();

    protected abstract Class<?> getDetailActivityClass();

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    protected abstract Intent getUpIntent();

    public abstract int getThemeResId();

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // findViewById only finds the list once a content view is set, so this must follow
        // super.onCreate.
        this.recyclerView = (RecyclerView) this.findViewById(R.id.recycler);
        this.recyclerView.setHasFixedSize(true);

        this.layoutManager = new LinearLayoutManager(this);
        this.recyclerView.setLayoutManager(this.layoutManager);

        this.adapter = this.createAdapter();
        if(this.adapter != null) {
            this.recyclerView.setAdapter(this.adapter);
        }

        // When automatic background color is off, theme toolbar colors are always applied; when it
        // is on, they are applied only if usingToolbarColorsFromTheme agrees.
        if(this.isAutomaticBackgroundColorEnabled(this)) {
            if(this.usingToolbarColorsFromTheme()) {
                this.onToolbarColorsFromTheme();
            }
        } else {
            this.onToolbarColorsFromTheme();
        }

        // loadFeed and both receivers read this static field, so it must be set before loadFeed
        // runs.
        RSSActivityBase.feedUrl = this.getFeedUrl();
        if(this.activityIndex == -1) {
            this.activityIndex = ActivityUtils.getActivityIndex(this);
        }

        this.registerStartReceiver();

        this.loadFeed(false);

        // The loader starts only for a non-empty URL and after loadFeed, so onCreateLoader sees
        // the channelId that loadFeed parsed.
        if(RSSActivityBase.feedUrl != null && !RSSActivityBase.feedUrl.equals("")) {
            this.getSupportLoaderManager().initLoader(1, null, this);
        }

        this.findViewById(R.id.contentAdLayout);
        AdManager.init();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String[] projection = {"_id", "title", "summary", "description", "content", "link", "media_link", "pubdate", "_data", "thumb"};
        // The channel id is bound as a selection argument rather than written into the where
        // string.
        String[] selectionArgs = {Long.toString(this.channelId)};
        String where = "channel_id = ?";
        return new CursorLoader(this, FeedContract.ItemsContract.CONTENT_URI, projection, where, selectionArgs, null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        this.refreshItem = menu.findItem(R.id.refresh);
        // Applies a progress state requested before the menu was built.
        if(this.refreshPending) {
            this.showRefreshing();
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        Cursor cursor = (Cursor) data;
        // Only loader id 1 is handled, and it is the only id this class starts.
        switch(loader.getId()) {
            case 1:
                this.adapter.swapCursor(cursor);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        this.adapter.swapCursor(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch(item.getItemId()) {
            case R.id.refresh:
                result = true;
                // A manual refresh forces a fetch but is still ignored while responseReceiver is
                // set.
                this.loadFeed(true);
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(this.startReceiver != null) {
            this.unregisterReceiver(this.startReceiver);
            this.startReceiver = null;
        }

        // Unregistering and stopping the service here can leave last_update empty. The following
        // onResume then calls loadFeed(false), sees the empty value and starts the fetch again.
        this.unregisterResponseReceiver();
        this.hideRefreshing();
        this.stopService(new Intent(this, RssService.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.registerStartReceiver();

        RSSActivityBase.feedUrl = this.getFeedUrl();
        this.loadFeed(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onToolbarColorsReady(int primaryColor, int accentColor) {
        if(this.adapter != null) {
            this.adapter.setPrimaryColor(primaryColor);
        }
    }

    /**
     * Nulling the field lets loadFeed start a later fetch; calling this again does nothing.
     */
    protected final void unregisterResponseReceiver() {
        if(this.responseReceiver != null) {
            this.unregisterReceiver(this.responseReceiver);
            this.responseReceiver = null;
        }
    }

    /**
     * If the menu item does not exist yet, the request is stored in refreshPending and applied by
     * onCreateOptionsMenu.
     */
    protected final void showRefreshing() {
        if(this.refreshItem != null) {
            MenuItemCompat.setActionView(this.refreshItem, R.layout.refresh_progress);
            this.refreshPending = false;
        } else {
            this.refreshPending = true;
        }
    }

    /**
     * Calls onFeedStopped on every call, including the one from onPause, and clears any stored
     * refresh request.
     */
    protected final void hideRefreshing() {
        if(this.refreshItem != null) {
            MenuItemCompat.setActionView(this.refreshItem, null);
        }

        this.onFeedStopped();
        this.refreshPending = false;
    }

    /**
     * Integer codes compared with getFeedType in onItemClick.
     */
    public static final class FeedType {

        public static final int DETAIL = 1;
        public static final int EXTERNAL = 3;
        public static final int IN_APP_WEB = 2;

        private static final int[] VALUES = {DETAIL, IN_APP_WEB, EXTERNAL};

        protected FeedType() {
        }

        public static int[] values() {
            // Returns a clone, so callers cannot change the shared VALUES array.
            return VALUES.clone();
        }
    }

    public class RSSResponseReceiver extends BroadcastReceiver {
        public RSSResponseReceiver() {
            super();
        }

        /**
         * A STARTING extra for the current URL shows progress. Otherwise, completion for that URL
         * hides progress, frees the receiver and writes the current time into last_update, so for
         * the next five minutes loadFeed(false) skips the fetch. Broadcasts for other URLs are
         * ignored.
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            String url = intent.getStringExtra("URL");
            boolean starting = intent.getBooleanExtra("STARTING", false);
            if(intent.getAction().equals("com.mivorio.dev23101.app22601.intent.action.FEED_STARTING")) {
                RSSActivityBase.this.showRefreshing();
            } else if(url != null && url.equals(RSSActivityBase.feedUrl)) {
                if(starting) {
                    RSSActivityBase.this.showRefreshing();
                } else {
                    RSSActivityBase.this.hideRefreshing();
                    RSSActivityBase.this.unregisterResponseReceiver();

                    String now = DateUtils.now();
                    ContentResolver resolver = RSSActivityBase.this.getContentResolver();
                    ContentValues values = new ContentValues();
                    values.put("last_update", now);
                    resolver.update(FeedContract.ChannelsContract.CONTENT_URI, values, "_id=?", new String[] {""+RSSActivityBase.this.channelId});
                }
            }
        }
    }

    public class RSSStartReceiver extends BroadcastReceiver {
        public RSSStartReceiver() {
            super();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String url = intent.getStringExtra("URL");
            // Only announcements for the URL in front, held in the static feedUrl, turn on the
            // progress view.
            if(url != null && url.equals(RSSActivityBase.feedUrl)) {
                RSSActivityBase.this.showRefreshing();
            }
        }
    }
}
