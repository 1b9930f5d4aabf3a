/*
 * Exercises the RSS detail screen against a local FeedServer proxy serving a feed in which one
 * item has no title. tapSecondRow builds the list screen, runs the RssService intent it started,
 * waits for three rows, taps the second, and keeps the resulting intent in detail. open reuses
 * that intent, so a test can change its extras before reopening, and then polls until the pager
 * holds three pages.
 */
package com.mivorio.dev23101.app22601;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.MatrixCursor;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import java.io.InputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class RSSDetailScreenTest {
    /**
     * Item n of the served feed links to n.html under this base.
     */
    private static final String LINK = "http://news.example.com/rss4260/";
    private final Application app = RuntimeEnvironment.getApplication();
    private FeedServer server;
    private Intent detail;

    @Before
    public void serve() throws Exception {
        // Routes the app's traffic through the in-process server, then serves the bundled feed
        // with one item's title element removed, so that item takes the no-title paths.
        this.server = new FeedServer();
        this.server.useAsProxy();
        try (InputStream in = FeedServer.class.getResourceAsStream("/feeds/rss4260.xml")) {
            this.server.put("rss4260.xml", new String(in.readAllBytes(), "UTF-8").replace("<title>Local library extends opening hours</title>", ""));
        }
    }

    private void tapSecondRow() throws Exception {
        Rss4260 list = Robolectric.buildActivity(Rss4260.class).setup().get();
        // Robolectric only records started services, so the service is run here by hand and
        // handleIntent does its work on the test thread.
        Robolectric.buildIntentService(RssService.class, shadowOf(this.app).getNextStartedService()).create().handleIntent();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.recycler);
        // Rows are bound asynchronously, so the looper is pumped until three are laid out.
        this.idleUntil(() -> rows.getChildCount() == 3);
        rows.getChildAt(1).performClick();
        this.detail = shadowOf(this.app).getNextStartedActivity();
    }

    @After
    public void stop() {
        this.server.close();
    }

    /**
     * Pumps the main looper every 20 ms until done or 10 s pass, then once more so the last posted
     * work runs. A timeout is not reported; it shows up in the next assertion.
     */
    private void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RSSClassicContentActivity open() throws Exception {
        // Only the first call in a test taps through the list. Later calls reuse detail, including
        // extras the test has changed or removed.
        if (this.detail == null) {
            this.tapSecondRow();
        }
        RSSClassicContentActivity activity = Robolectric.buildActivity(RSSClassicContentActivity.class, this.detail).setup().get();
        this.idleUntil(() -> activity.pagerAdapter.getCount() == 3);
        return activity;
    }

    private static View page(RSSClassicContentActivity activity) {
        return ((RSSContentFragment) activity.pagerAdapter.instantiateItem(activity.pager, activity.pager.getCurrentItem())).getView();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static ShadowWebView web(View page) {
        return shadowOf((android.webkit.WebView) page.findViewById(R.id.content));
    }

    @Test
    public void showsTappedItemAndPagesLeft() throws Exception {
        RSSClassicContentActivity activity = this.open();
        // The detail opens at the tapped item, position 1 of three. Moving left shows item 1,
        // whose web content uses the item's link as its base URL.
        assertTrue(activity.findViewById(R.id.pager) instanceof WebViewPager);
        assertEquals("Latest News", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        View page = page(activity);
        assertEquals("Rail line reopens after repairs", text(page, R.id.title));
        assertFalse(text(page, R.id.date).isEmpty());
        assertEquals("<p>Full text of story 2: Rail line reopens after repairs.</p>", web(page).getLastLoadDataWithBaseURL().data);
        assertTrue(activity.pager.arrowScroll(View.FOCUS_LEFT));
        assertEquals("City council approves new park", text(page(activity), R.id.title));
        assertEquals(LINK + "1.html", web(page(activity)).getLastLoadDataWithBaseURL().baseUrl);
    }

    @Test
    public void shareSendsTitleAndLinkOrLinkAlone() throws Exception {
        RSSClassicContentActivity activity = this.open();
        ShadowActivity shadowActivity = shadowOf(activity);
        assertNotNull(shadowActivity.getOptionsMenu().findItem(R.id.share));
        shadowActivity.clickMenuItem(R.id.share);
        Intent send = shadowOf(this.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // An item with a title shares "title: link". The third item, whose title was stripped,
        // shares its link alone.
        assertEquals("Rail line reopens after repairs: " + LINK + "2.html", send.getStringExtra(Intent.EXTRA_TEXT));
        activity.pager.setCurrentItem(2, false);
        shadowActivity.clickMenuItem(R.id.share);
        assertEquals(LINK + "3.html", shadowOf(this.app).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void upReturnsToTheList() throws Exception {
        RSSClassicContentActivity activity = this.open();
        // With the UP_INTENT extra, home starts the list without finishing this screen. With the
        // extra removed, home must still lead to the list class.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(Rss4260.class.getName(), shadowOf(this.app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(activity.isFinishing());
        this.detail.removeExtra("UP_INTENT");
        activity = this.open();
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(Rss4260.class.getName(), shadowOf(this.app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void titleOpensLinkOutsideOrInPage() throws Exception {
        // By default the title opens the item link elsewhere through ACTION_VIEW. With
        // OPEN_LINK_IN_APP set, the link loads into the page's own web view and nothing is
        // started.
        page(this.open()).findViewById(R.id.title).performClick();
        Intent view = shadowOf(this.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(LINK + "2.html", view.getDataString());
        this.detail.putExtra("OPEN_LINK_IN_APP", true);
        View page = page(this.open());
        page.findViewById(R.id.title).performClick();
        assertEquals(LINK + "2.html", web(page).getLastLoadedUrl());
        assertEquals(null, shadowOf(this.app).getNextStartedActivity());
    }

    @Test
    public void contentTextFallsBackToDescriptionThenSummary() {
        // Each row takes the first non-empty value of content, description and summary. The
        // all-null row gives an empty string, so the joined result ends in two bars.
        MatrixCursor cursor = new MatrixCursor(new String[] {"content", "description", "summary"});
        cursor.addRow(new Object[] {"c", "d", "s"});
        cursor.addRow(new Object[] {"", "d", "s"});
        cursor.addRow(new Object[] {null, "", "s"});
        cursor.addRow(new Object[] {null, null, null});
        String got = "";
        while (cursor.moveToNext()) {
            got += RSSContentActivity.getContentText(cursor) + "|";
        }
        assertEquals("c|d|s||", got);
    }

    @Test
    public void pagerLeavesTheDragToAWebViewThatCanScroll() {
        // The fake view's scrollable span is range minus extent, 300 - 100 = 200. At offset 50 the
        // drag is left to the web view in both directions. At offset 0 a positive dx is not, since
        // there is nothing to go back to. At 199 a negative dx is not, because
        // View.canScrollHorizontally allows forward scrolling only while offset < 200 - 1.
        int[] offset = {50};
        ExtendedWebView web = new ExtendedWebView(this.app) {
            @Override
            protected int computeHorizontalScrollOffset() {
                return offset[0];
            }

            @Override
            protected int computeHorizontalScrollRange() {
                return 300;
            }

            @Override
            protected int computeHorizontalScrollExtent() {
                return 100;
            }
        };
        WebViewPager pager = new WebViewPager(this.app);
        assertTrue(pager.canScroll(web, true, 10, 5, 5));
        assertTrue(pager.canScroll(web, true, -10, 5, 5));
        offset[0] = 0;
        assertFalse(pager.canScroll(web, true, 10, 5, 5));
        offset[0] = 199;
        assertFalse(pager.canScroll(web, true, -10, 5, 5));
    }
}
