package com.mivorio.dev23101.app22601;

import static org.junit.Assert.*;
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

    private <T extends Activity> T open(Class<T> c) throws Exception {
        T a = Robolectric.buildActivity(c).setup().get();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildIntentService(RssService.class, service).create().handleIntent();
        list = (RecyclerView) a.findViewById(R.id.recycler);
        for (long end = System.currentTimeMillis() + 10000; list.getChildCount() == 0 && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        return a;
    }

    private String text(int row, int id) {
        TextView v = (TextView) list.getChildAt(row).findViewById(id);
        return v.getVisibility() == View.VISIBLE ? v.getText().toString() : null;
    }

    @Test
    public void showsRows() throws Exception {
        open(Rss4260.class);
        assertEquals(3, list.getChildCount());
        assertEquals("City council approves new park", text(0, R.id.title));
        assertEquals("Story 2 of the latest news feed.", text(1, R.id.summary));
        assertNull(text(2, R.id.summary));
        assertFalse(text(0, R.id.date).isEmpty());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.thumb).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.thumb).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.icon).getVisibility());
        open(Rss4262.class);
        assertEquals(3, list.getChildCount());
        assertEquals("Storm warning for the coast", text(1, R.id.title));
        assertEquals("Story 1 of the headlines feed.", text(0, R.id.summary));
        assertNull(text(2, R.id.summary));
        assertNull(list.getChildAt(0).findViewById(R.id.date));
    }

    @Test
    public void tapOpensDetail() throws Exception {
        Activity a = open(Rss4262.class);
        list.getChildAt(1).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(RSSClassicContentActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(1, i.getIntExtra("POSITION", -1));
        assertEquals("Headlines", i.getStringExtra("FEED_LIST_ACTIVITY_TITLE"));
    }

    @Test
    public void longPressShares() throws Exception {
        Activity a = open(Rss4260.class);
        assertTrue(list.getChildAt(1).performLongClick());
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, i.getAction());
        Intent send = i.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://news.example.com/rss4260/2.html"));
    }

    private void runRefresh(MenuItem refresh, int hits) {
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildIntentService(RssService.class).create().get().onHandleIntent(service);
        boolean shown = false;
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
        Rss4260 a = open(Rss4260.class);
        MenuItem refresh = ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(R.id.refresh);
        assertNull(refresh.getActionView());
        assertTrue(shadowOf(a).clickMenuItem(R.id.refresh));
        runRefresh(refresh, 2);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) a.findViewById(R.id.swipe_container);
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
        runRefresh(refresh, 3);
        assertFalse(swipe.isRefreshing());
    }

    private static MatrixCursor rows(Object[]... rows) {
        MatrixCursor c = new MatrixCursor(new String[] {"_id", "title", "summary", "media_link", "thumb", "pubdate", "link"});
        for (Object[] r : rows) {
            c.addRow(r);
        }
        return c;
    }

    private static FeedItem item(FeedAdapter ad, MatrixCursor c, int row) {
        c.moveToPosition(row);
        return (FeedItem) ad.createItem(c);
    }

    @Test
    public void itemSummaryAndImage() {
        FeedAdapter ad = new FeedAdapter(RuntimeEnvironment.getApplication(), null, null, R.layout.list_square_title_desc_date_01, true, "t");
        MatrixCursor c = rows(new Object[] {1, "A &amp; B", "A & B", "m.jpg", "t.jpg", null, "l"},
                new Object[] {2, "T", "", "", "t.jpg", null, "l"}, new Object[] {3, "T", " \n x", null, null, null, "l"});
        assertNull(item(ad, c, 0).summary);
        assertNull(item(ad, c, 1).summary);
        assertEquals("x", item(ad, c, 2).summary);
        assertEquals("t.jpg", item(ad, c, 0).imageUrl);
        assertEquals("m.jpg", item(ad, c, 0).mediaUrl);
        ad.preferMediaLink = true;
        assertEquals("m.jpg", item(ad, c, 0).imageUrl);
        assertEquals("t.jpg", item(ad, c, 1).imageUrl);
        ad = new FeedAdapter(RuntimeEnvironment.getApplication(), null, null, R.layout.list_square_title_desc_date_01, false, "t");
        assertNull(item(ad, c, 0).imageUrl);
        assertNull(item(ad, c, 0).mediaUrl);
    }

    @Test
    public void swapChangesRows() throws Exception {
        Rss4260 a = open(Rss4260.class);
        long id = a.adapter.getCursor(1).getLong(0);
        a.adapter.swapCursor(rows(new Object[] {id, "Changed", "S", null, null, null, "l"}, new Object[] {99, "New", "N", null, null, null, "l"}));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getChildCount());
        assertEquals("Changed", text(0, R.id.title));
        assertEquals("New", text(1, R.id.title));
        assertEquals("N", text(1, R.id.summary));
    }
}
