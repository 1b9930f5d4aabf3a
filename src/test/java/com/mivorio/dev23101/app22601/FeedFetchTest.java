/*
 * End-to-end tests of fetching. A FeedServer supplies the feeds, an activity is opened, and the
 * fetch it queued is run by hand, because Robolectric only records started services. Rows are then
 * read back through the content resolver. The channel's last_update stamp is rewritten to steer
 * the five-minute refetch rule, and server hit counts show whether a fetch went out.
 */
package com.mivorio.dev23101.app22601;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class FeedFetchTest {
    private static final String URL = "http://news.example.com/rss4260.xml";
    private FeedServer server;
    private Application app;
    private ContentResolver resolver;

    @Before
    public void setUp() throws Exception {
        this.server = new FeedServer();
        this.server.useAsProxy();
        this.app = RuntimeEnvironment.getApplication();
        this.resolver = this.app.getContentResolver();
    }

    @After
    public void tearDown() {
        this.server.close();
    }

    /**
     * Builds and shows the activity, then runs the fetch it queued, so the activity comes back
     * with rows stored.
     */
    private <T extends RSSActivityBase> T open(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        runService();
        return activity;
    }

    private boolean runService() {
        // Takes the oldest started service not yet taken, or null if none was started.
        Intent service = shadowOf(this.app).getNextStartedService();
        if (service != null) {
            // handleIntent runs onHandleIntent on the test thread, so the rows exist when it
            // returns.
            Robolectric.buildIntentService(RssService.class, service).create().handleIntent();
        }
        // Idling the main looper delivers the broadcasts and any UI work they post.
        shadowOf(Looper.getMainLooper()).idle();
        // Returning whether a fetch was queued lets a test check that none was.
        return service != null;
    }

    private String rows(String column) {
        // Values are joined with a trailing bar: three rows read a|b|c|, a null reads null, and no
        // rows read as nothing at all.
        Cursor cursor = this.resolver.query(FeedContract.ItemsContract.CONTENT_URI, new String[] {column}, null, null, null);
        StringBuilder values = new StringBuilder();
        while (cursor.moveToNext()) {
            values.append(cursor.getString(0)).append('|');
        }
        cursor.close();
        return values.toString();
    }

    private void stamp(int minutesAgo) {
        ContentValues values = new ContentValues();
        // 60000 ms per minute, so stamp(4) sets the stamp to four minutes before now; the null
        // selection updates every channel.
        values.put("last_update", DateUtils.format(new Date(System.currentTimeMillis() - minutesAgo * 60000L)));
        this.resolver.update(FeedContract.ChannelsContract.CONTENT_URI, values, null, null);
    }

    @Test
    public void opensRssFeedAndShowsItsItems() throws Exception {
        RSSActivityBase activity = open(Rss4260.class);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler);
        // Loading is asynchronous, so the looper is idled up to 500 times, 20 ms apart, about ten
        // seconds, until three rows are laid out.
        for (int i = 0; i < 500 && list.getChildCount() < 3; i++, Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, list.getChildCount());
        assertEquals("City council approves new park", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("City council approves new park|Rail line reopens after repairs|Local library extends opening hours|", rows("title"));
        assertTrue(rows("summary").startsWith("Story 1 of the latest news feed.|"));
        assertEquals("2026-12-14 09:30:00|2026-12-13 17:05:00|2026-12-12 08:00:00|", rows("pubdate"));
        // Only the first item has an image; a missing thumb reads back as null.
        assertEquals("http://news.example.com/park.png|null|null|", rows("thumb"));
        Cursor channels = this.resolver.query(FeedContract.ChannelsContract.CONTENT_URI, null, null, null, null);
        assertTrue(channels.moveToFirst());
        assertEquals(URL, channels.getString(channels.getColumnIndexOrThrow("link")));
        // The feed URL is stored as the link of one channel.
        assertEquals(1, channels.getCount());
        channels.close();
        // A second open within five minutes reuses the stored items, so the server still counts
        // one hit.
        open(Rss4260.class);
        assertEquals(1, this.server.hits("rss4260.xml"));
    }

    @Test
    public void atomFeedIsStoredTheSameWay() throws Exception {
        open(Rss16055.class);
        // Atom entries land in the same columns as RSS items.
        assertEquals("New phone battery lasts a week|Open source project hits version two|Robots learn to sort recycling|", rows("title"));
        assertTrue(rows("link").startsWith("http://news.example.com/rss16055/1.html|"));
        assertTrue(rows("summary").startsWith("Story 1 of the technology feed.|"));
        // content keeps its markup; only summary is turned into plain text.
        assertTrue(rows("content").startsWith("<p>Full text of story 1: New phone battery lasts a week.</p>|"));
        assertEquals("2026-12-14 09:30:00|2026-12-13 17:05:00|2026-12-12 08:00:00|", rows("pubdate"));
    }

    @Test
    public void itemsWithoutTitleOrLinkAreStored() {
        // Item two has no link and item three no title. Both are stored with empty strings, which
        // rows shows as nothing between bars.
        this.server.put("rss4260.xml", "<rss><channel><item><title>A</title><link>http://a/1</link></item><item><title>B</title></item>"
                + "<item><link>http://a/3</link></item></channel></rss>");
        open(Rss4260.class);
        assertEquals("A|B||", rows("title"));
        assertEquals("http://a/1||http://a/3|", rows("link"));
    }

    @Test
    public void prefixedElementsLeaveTheItemsOwnColumns() throws Exception {
        String feed = "<rss xmlns:media=\"http://search.yahoo.com/mrss/\" xmlns:atom=\"http://www.w3.org/2005/Atom\"><channel><item>"
                + "<title>Own</title><link>http://a/1</link><description>D</description><media:title>Media</media:title>"
                + "<media:description>M</media:description><atom:link href=\"http://b/\"/><media:thumbnail url=\"http://a/t.png\"/>"
                + "</item></channel></rss>";
        // Calls parse directly with media on. The prefixed media and atom elements must not
        // overwrite title, link or description, while media:thumbnail still sets thumb.
        ContentValues item = RssService.parse(new ByteArrayInputStream(feed.getBytes(StandardCharsets.UTF_8)), true).get(0);
        assertEquals("Own", item.getAsString("title"));
        assertEquals("http://a/1", item.getAsString("link"));
        assertEquals("D", item.getAsString("description"));
        assertEquals("http://a/t.png", item.getAsString("thumb"));
    }

    @Test
    public void knownChannelLinkReturnsStoredRow() {
        ContentValues values = new ContentValues();
        values.put("link", URL);
        // Inserting a channel whose link is already stored returns the first row's URI, not a new
        // one.
        Uri first = this.resolver.insert(FeedContract.ChannelsContract.CONTENT_URI, values);
        // The stamp set here lets the check after the second insert show that the stored
        // last_update survived it.
        stamp(1);
        values.put("title", "other");
        assertEquals(first, this.resolver.insert(FeedContract.ChannelsContract.CONTENT_URI, values));
        Cursor channel = this.resolver.query(first, null, null, null, null);
        assertTrue(channel.moveToFirst());
        assertFalse(channel.isNull(channel.getColumnIndexOrThrow("last_update")));
        channel.close();
    }

    @Test
    public void fetchesAgainOnlyAfterFiveMinutes() {
        open(Rss4260.class);
        // Four minutes is inside the five-minute window, so the next open queues no fetch.
        stamp(4);
        Robolectric.buildActivity(Rss4260.class).setup();
        assertFalse(runService());
        // Six minutes is past the window, so the next open fetches: two hits in all.
        stamp(6);
        open(Rss4260.class);
        assertEquals(2, this.server.hits("rss4260.xml"));
    }

    @Test
    public void refetchUpdatesItemsInPlace() throws Exception {
        RSSActivityBase activity = open(Rss4260.class);
        // Loads the feed file from the test resources, changes one title, and serves the result
        // under the same name.
        String feed = new String(FeedServer.class.getResourceAsStream("/feeds/rss4260.xml").readAllBytes(), StandardCharsets.UTF_8);
        this.server.put("rss4260.xml", feed.replace("City council approves new park", "Park opens"));
        // Called straight after the first fetch, yet runService still finds a fetch queued.
        activity.loadFeed(true);
        assertTrue(runService());
        // Still three rows: the changed item replaced its old row with no duplicate.
        assertEquals("Park opens|Rail line reopens after repairs|Local library extends opening hours|", rows("title"));
    }

    @Test
    public void failedFetchStoresNothingAndEndsProgress() {
        // The feed ends with elements still open, so parse throws and no item is stored.
        this.server.put("rss4260.xml", "<rss><channel><item><title>A</title><link>http://a/</link></item>");
        RSSActivityBase activity = Robolectric.buildActivity(Rss4260.class).setup().get();
        assertTrue(runService());
        assertEquals("", rows("title"));
        // refresh has no action view again, so the progress shown for the fetch has ended.
        assertNull(MenuItemCompat.getActionView(shadowOf(activity).getOptionsMenu().findItem(R.id.refresh)));
        // A URL with no feed behind it makes the request fail; the last broadcast must still be
        // FEED_PROCESSED for that URL.
        Intent service = new Intent(this.app, RssService.class).putExtra("URL", "http://news.example.com/none.xml").putExtra("CHANNEL_ID", 1L);
        Robolectric.buildIntentService(RssService.class, service).create().handleIntent();
        assertEquals("", rows("title"));
        Intent last = shadowOf(this.app).getBroadcastIntents().get(shadowOf(this.app).getBroadcastIntents().size() - 1);
        assertEquals("com.mivorio.dev23101.app22601.intent.action.FEED_PROCESSED", last.getAction());
        assertEquals("http://news.example.com/none.xml", last.getStringExtra("URL"));
    }
}
