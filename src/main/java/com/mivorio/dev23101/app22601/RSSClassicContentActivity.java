/*
 * A concrete article pager that uses the rss_details_main layout with a WebViewPager. Its inner
 * adapter turns each item row into an RSSContentFragment carrying the title, link, best available
 * body text and a relative publish time. The menu depends on openLinkInApp and on the link of the
 * page currently shown.
 */
package com.mivorio.dev23101.app22601;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import java.util.Date;

public class RSSClassicContentActivity extends RSSContentActivity {
    @Override
    protected final FeedPagerAdapter createAdapter() {
        return new ClassicPagerAdapter(this, this.getSupportFragmentManager());
    }

    @Override
    protected final ViewPager getPager() {
        return (WebViewPager) this.findViewById(R.id.pager);
    }

    /**
     * Moves the adapter's cursor to the page the pager is showing so it can read that item's link.
     * The link stays empty when the cursor or pager is not ready yet.
     */
    @Override
    protected final int getMenuResId() {
        String url = "";
        Cursor cursor = this.pagerAdapter.getCursor();
        if(cursor != null && this.pager != null) {
            cursor.moveToPosition(this.pager.getCurrentItem());
            url = cursor.getString(cursor.getColumnIndexOrThrow("link"));
        }

        // The refresh menu appears only when links open in the app and the current link is
        // non-empty; for example, openLinkInApp false always yields the no-refresh menu.
        return this.openLinkInApp && !url.equals("") ? R.menu.rss_content_options_menu : R.menu.rss_content_options_menu_no_refresh;
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "RSS Content";
    }

    @Override
    public String[] getParentClassNamesArray() {
        return new String[]{};
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return true;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void setContentView() {
        this.setContentView(R.layout.rss_details_main);
    }

    public final class ClassicPagerAdapter extends FeedPagerAdapter {
        public ClassicPagerAdapter(Context context, FragmentManager fm) {
            super(context, fm);
        }

        @Override
        public final Fragment createFragment(Cursor cursor) {
            String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
            String url = cursor.getString(cursor.getColumnIndexOrThrow("link"));
            String content = RSSClassicContentActivity.getContentText(cursor);
            Date pubDate;
            String timeAgo = "";
            String pubDateString = cursor.getString(cursor.getColumnIndexOrThrow("pubdate"));
            if(pubDateString != null && !pubDateString.equals("")) {
                pubDate = DateUtils.parse(pubDateString);
                Date now = new Date();
                if(pubDate != null) {
                    timeAgo = DateUtils.timeAgo(pubDate, now);
                }
            }
            return RSSContentFragment.newInstance(title, url, content, timeAgo, RSSClassicContentActivity.this.openLinkInApp);
        }
    }
}
