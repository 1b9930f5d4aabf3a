/*
 * Robolectric tests of the feed list screens. Each test opens an activity, runs the fetch it
 * queued, and waits until rows are laid out before checking titles, summaries, images, taps, long
 * presses, refresh and cursor swaps. The list field always holds the RecyclerView of the screen
 * opened last, and text reads from it. Two tests drive FeedAdapter directly with MatrixCursor rows
 * instead of fetched data.
 */
package com.mivorio.dev23101.app22601;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.MatrixCursor;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FeedListTest {
    private FeedServer server;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        server = new FeedServer();
        server.useAsProxy();
    }

    @After
    public void tearDown() {
        server.close();
    }

    private <T extends Activity> T open(Class<T> screen) throws Exception {
        return open(Robolectric.buildActivity(screen).setup());
    }

    /**
     * Taking a built controller lets a test keep it, then pause and resume the same activity.
     */
    private <T extends Activity> T open(ActivityController<T> screen) throws Exception {
        T activity = screen.get();
        // Expects one queued fetch per open and runs it synchronously before the wait.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildIntentService(RssService.class, service).create().handleIntent();
        list = (RecyclerView) activity.findViewById(R.id.recycler);
        // Waits up to ten seconds of wall time, idling the main looper every 20 ms, until the list
        // lays out a row.
        for (long end = System.currentTimeMillis() + 10000; list.getChildCount() == 0 && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private String text(int row, int id) {
        TextView view = (TextView) list.getChildAt(row).findViewById(id);
        // null for a hidden view lets asserts tell a hidden summary apart from shown text.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    @Test
    public void showsRows() throws Exception {
        open(Rss4260.class);
        assertEquals(3, list.getChildCount());
        assertEquals("City council approves new park", text(0, R.id.title));
        assertEquals("Story 2 of the latest news feed.", text(1, R.id.summary));
        // The third item's summary is hidden.
        assertNull(text(2, R.id.summary));
        assertFalse(text(0, R.id.date).isEmpty());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.thumb).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.thumb).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.icon).getVisibility());
        // Opening a second screen points list at that screen's RecyclerView.
        open(Rss4262.class);
        assertEquals(3, list.getChildCount());
        assertEquals("Storm warning for the coast", text(1, R.id.title));
        assertEquals("Story 1 of the headlines feed.", text(0, R.id.summary));
        assertNull(text(2, R.id.summary));
        // This screen's row layout has no date view at all.
        assertNull(list.getChildAt(0).findViewById(R.id.date));
    }

    @Test
    public void tapOpensDetail() throws Exception {
        Activity activity = open(Rss4262.class);
        // Clicking row 1 starts the detail screen with that position and the list's title.
        list.getChildAt(1).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(RSSClassicContentActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("POSITION", -1));
        assertEquals("Headlines", detail.getStringExtra("FEED_LIST_ACTIVITY_TITLE"));
    }

    @Test
    public void screenBackInFrontOpensItsOwnFeed() throws Exception {
        ActivityController<Rss4260> news = Robolectric.buildActivity(Rss4260.class).setup();
        open(news);
        list.getChildAt(0).performClick();
        long channelId = shadowOf(news.get()).getNextStartedActivity().getLongExtra("CHANNELID", -1);
        // Another screen is opened while this one is paused. After resume, a click must carry this
        // screen's own CHANNELID again.
        news.pause();
        open(Rss74983.class);
        news.resume();
        list = (RecyclerView) news.get().findViewById(R.id.recycler);
        list.getChildAt(0).performClick();
        assertEquals(channelId, shadowOf(news.get()).getNextStartedActivity().getLongExtra("CHANNELID", -1));
        // Refresh must fetch this screen's feed, not the one opened last.
        shadowOf(news.get()).clickMenuItem(R.id.refresh);
        assertEquals("http://news.example.com/rss4260.xml", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getStringExtra("URL"));
    }

    @Test
    public void longPressShares() throws Exception {
        Activity activity = open(Rss4260.class);
        // performLongClick is true only when the row handled it; the shared text must carry the
        // item's link.
        assertTrue(list.getChildAt(1).performLongClick());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://news.example.com/rss4260/2.html"));
    }

    private void runRefresh(MenuItem refresh, int hits) {
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Runs onHandleIntent on a created service, the same work handleIntent does.
        Robolectric.buildIntentService(RssService.class).create().get().onHandleIntent(service);
        boolean shown = false;
        // Runs one main-looper task at a time, to catch the short stretch in which refresh shows
        // an action view; once all tasks have run, the view must be gone.
        while (!shadowOf(Looper.getMainLooper()).isIdle()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            shown |= refresh.getActionView() != null;
        }
        assertTrue(shown);
        assertNull(refresh.getActionView());
        assertEquals(hits, server.hits("rss4260.xml"));
    }

    @Test
    public void refreshFetchesAgain() throws Exception {
        Rss4260 activity = open(Rss4260.class);
        MenuItem refresh = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.refresh);
        assertNull(refresh.getActionView());
        assertTrue(shadowOf(activity).clickMenuItem(R.id.refresh));
        runRefresh(refresh, 2);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.swipe_container);
        // Reads the private listener by reflection, so onRefresh can be called the way a swipe
        // would call it.
        Field listenerField = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listenerField.setAccessible(true);
        // setRefreshing(true) sets the state a swipe leaves, so the check after the fetch shows
        // the screen turned it off.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listenerField.get(swipe)).onRefresh();
        runRefresh(refresh, 3);
        assertFalse(swipe.isRefreshing());
    }

    private static MatrixCursor rows(Object[]... rows) {
        // Each row array must follow this column order.
        MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "title", "summary", "media_link", "thumb", "pubdate", "link"});
        for (Object[] row : rows) {
            cursor.addRow(row);
        }
        return cursor;
    }

    private static FeedItem item(FeedAdapter adapter, MatrixCursor cursor, int row) {
        cursor.moveToPosition(row);
        // createItem reads the cursor's current row, so the cursor is moved there first.
        return (FeedItem) adapter.createItem(cursor);
    }

    @Test
    public void itemSummaryAndImage() {
        // Built with the flag true, this adapter returns image and media URLs; the adapter built
        // with false below returns neither.
        FeedAdapter adapter = new FeedAdapter(RuntimeEnvironment.getApplication(), null, null, R.layout.list_square_title_desc_date_01, true, "t");
        MatrixCursor cursor = rows(new Object[] {1, "A &amp; B", "A & B", "m.jpg", "t.jpg", null, "l"},
                new Object[] {2, "T", "", "", "t.jpg", null, "l"}, new Object[] {3, "T", " \n x", null, null, null, "l"});
        // Expected: row 0's summary, which repeats the title with the entity decoded, is null; an
        // empty summary is null; the whitespace around x is trimmed.
        assertNull(item(adapter, cursor, 0).summary);
        assertNull(item(adapter, cursor, 1).summary);
        assertEquals("x", item(adapter, cursor, 2).summary);
        assertEquals("t.jpg", item(adapter, cursor, 0).imageUrl);
        assertEquals("m.jpg", item(adapter, cursor, 0).mediaUrl);
        // With preferMediaLink, row 0's media link becomes the image, but row 1's empty media link
        // falls back to the thumbnail.
        adapter.preferMediaLink = true;
        assertEquals("m.jpg", item(adapter, cursor, 0).imageUrl);
        assertEquals("t.jpg", item(adapter, cursor, 1).imageUrl);
        adapter = new FeedAdapter(RuntimeEnvironment.getApplication(), null, null, R.layout.list_square_title_desc_date_01, false, "t");
        assertNull(item(adapter, cursor, 0).imageUrl);
        assertNull(item(adapter, cursor, 0).mediaUrl);
    }

    @Test
    public void swapChangesRows() throws Exception {
        Rss4260 activity = open(Rss4260.class);
        // The first swapped row reuses row 1's id with a new title; 99 is an id not yet in the
        // list.
        long id = activity.adapter.getCursor(1).getLong(0);
        activity.adapter.swapCursor(rows(new Object[] {id, "Changed", "S", null, null, null, "l"}, new Object[] {99, "New", "N", null, null, null, "l"}));
        shadowOf(Looper.getMainLooper()).idle();
        // Two rows now, and their views show the new cursor's data.
        assertEquals(2, list.getChildCount());
        assertEquals("Changed", text(0, R.id.title));
        assertEquals("New", text(1, R.id.title));
        assertEquals("N", text(1, R.id.summary));
    }
}
