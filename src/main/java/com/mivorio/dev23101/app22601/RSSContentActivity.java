/*
 * A base screen that pages through the items of one channel, one page per row. onCreate reads the
 * position, channel id, title and flags from the launching intent's extras, builds the subclass's
 * pager adapter and starts loader 1. When the loader delivers, the cursor goes to the adapter and
 * the pager jumps to the start position. The share action sends the current page's title and link,
 * and Up launches UP_INTENT when one was supplied.
 */
package com.mivorio.dev23101.app22601;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

public abstract class RSSContentActivity extends MivorioActivity implements LoaderManager.LoaderCallbacks, ViewPager.OnPageChangeListener {

    /**
     * Starts at 0, becomes -1 when extras exist without CHANNELID, and is bound as the loader's
     * channel filter.
     */
    private long channelId;
    int selectedIndex;
    /**
     * -1 only when the intent has no extras; otherwise it comes from POSITION, defaulting to 0.
     */
    private int startPosition;
    /**
     * When set, the loader narrows rows to those updated since the stored refresh date of this
     * channel.
     */
    private boolean onlyFeedItems;
    protected FeedPagerAdapter pagerAdapter;
    private boolean suppressAds;
    private boolean suppressAdmob;
    String title;
    /**
     * Read by subclasses when choosing the menu and building page fragments.
     */
    boolean openLinkInApp;
    protected ViewPager pager;
    private Intent upIntent;

    public RSSContentActivity() {
        super();
        this.title = "";
        this.openLinkInApp = false;
        this.selectedIndex = -1;
        this.channelId = 0;
        this.startPosition = -1;
        this.onlyFeedItems = false;
    }

    /**
     * The first non-empty value wins, in the order content, description, summary, and the result
     * is never null. For example, content "", description null and summary "x" give "x", while all
     * three null give "".
     */
    protected static String getContentText(Cursor cursor) {
        String contentText = cursor.getString(cursor.getColumnIndexOrThrow("content"));
        if(contentText == null || contentText.equals("")) {
            contentText = cursor.getString(cursor.getColumnIndexOrThrow("description"));
        }

        if(contentText == null || contentText.equals("")) {
            contentText = cursor.getString(cursor.getColumnIndexOrThrow("summary"));
            if(contentText == null) {
                contentText = "";
            }
        }

        return contentText;
    }

    protected abstract FeedPagerAdapter createAdapter();

    @Override
    public final void onPageSelected(int position) {
        // Do nothing
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Do nothing
    }

    protected abstract ViewPager getPager();

    @Override
    public final void onPageScrollStateChanged(int state) {
        // Do nothing
    }

    protected abstract int getMenuResId();

    @Override
    protected String getActivityTitleForAnalytics() {
        return this.title;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void onClick(View view) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without extras, the constructor defaults stay in place: position -1, channel 0 and an
        // empty title.
        Bundle extras = this.getIntent().getExtras();
        if(extras != null) {
            this.startPosition = extras.getInt("POSITION", 0);
            this.channelId = extras.getLong("CHANNELID", -1L);
            this.title = extras.getString("FEED_LIST_ACTIVITY_TITLE");
            this.openLinkInApp = extras.getBoolean("OPEN_LINK_IN_APP", false);
            this.suppressAdmob = extras.getBoolean("SUPPRESS_ADMOB", false);
            this.suppressAds = extras.getBoolean("SUPPRESS_ADS", false);
            this.upIntent = extras.getParcelable("UP_INTENT");
            this.onlyFeedItems = extras.getBoolean("ONLY_SHOW_ITEMS_IN_FEED", false);
        }

        // getString returns null when the extra is missing, so the title is normalized before it
        // reaches the toolbar.
        if(this.title == null) {
            this.title = "";
        }

        this.setToolbarTitle(this.title);
        this.pager = this.getPager();
        // Keeps two pages on each side of the current one alive.
        this.pager.setOffscreenPageLimit(2);
        this.pagerAdapter = this.createAdapter();
        this.pager.setAdapter(this.pagerAdapter);
        this.pager.setOnPageChangeListener(this);
        this.getSupportLoaderManager().initLoader(1, null, this);

        if(!this.suppressAds) {
            this.findViewById(R.id.contentAdLayout);
            AdManager.load(this.suppressAdmob);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String[] projection = new String[]{"_id", "title", "summary", "description", "content", "link", "media_link", "pubdate", "_data", "thumb"};
        String where = "channel_id = ?";
        String channelId = Long.toString(this.channelId);
        String[] selectionArgs = new String[]{channelId};
        // The refresh date is stored in preferences under the channel id string. If none is
        // stored, all of the channel's items are loaded.
        if(this.onlyFeedItems) {
            String lastRefreshDate = null;

            SharedPreferences preferences = this.getSharedPreferences("com.mivorio.dev23101.app22601.RssRefreshDates", Context.MODE_PRIVATE);
            if(preferences != null) {
                lastRefreshDate = preferences.getString(channelId, null);
            }
            if(lastRefreshDate != null) {
                where += " AND last_update >= ?";
                selectionArgs = new String[] {channelId, lastRefreshDate};
            }
        }
        return new CursorLoader(this, FeedContract.ItemsContract.CONTENT_URI, projection, where, selectionArgs, null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = this.getMenuInflater();
        // Subclasses may read the pager's cursor here, which can still be null before the first
        // load.
        inflater.inflate(this.getMenuResId(), menu);
        // The share item is added in code and always shown as an action.
        MenuItem item = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
        if(item != null) {
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            item.setIcon(R.drawable.ic_share_black_24dp);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        Cursor cursor = (Cursor) data;
        switch(loader.getId()) {
            case 1:
                if(this.pagerAdapter != null) {
                    this.pagerAdapter.swapCursor(cursor);
                }

                if(this.pager != null) {
                    // Runs on every delivery, so each reload of the cursor sends the pager back to
                    // the start position without animation.
                    this.pager.setCurrentItem(this.startPosition, false);
                }
        }

    }

    @Override
    public void onLoaderReset(Loader loader) {
        this.pagerAdapter.swapCursor(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch(item.getItemId()) {
            case android.R.id.home:
                // Up uses the supplied intent when present; otherwise default handling applies.
                if(this.upIntent != null) {
                    IntentLauncher.launch(this, this.upIntent);
                    result = true;
                    break;
                }
                result = super.onOptionsItemSelected(item);
                break;
            case R.id.share:
                int position = this.pager.getCurrentItem();
                Intent sendIntent = null;
                Cursor cursor = this.pagerAdapter.getCursor();
                // Nothing is shared when the cursor is missing or empty.
                if(position >= 0 && cursor != null && cursor.getCount() > 0) {
                    cursor.moveToPosition(position);
                    String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                    String url = cursor.getString(cursor.getColumnIndexOrThrow("link"));
                    sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    StringBuilder text = new StringBuilder();
                    // Text reads "Title: link", or only the link when the title is empty; for
                    // example, title "News" and link "u" give "News: u".
                    if(!title.equals("")) {
                        text.append(title);
                        text.append(": ");
                    }
                    text.append(url);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, text.toString());
                }

                if(sendIntent != null) {
                    this.startActivity(sendIntent);
                }
                // The item counts as handled even when nothing was sent.
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
