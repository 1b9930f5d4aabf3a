/*
 * onHandleIntent reads the URL, channel id and two flags, downloads the feed over
 * HttpURLConnection and hands the stream to parse. It then inserts every returned row with the
 * channel id and one shared update stamp, and optionally deletes older rows of that channel.
 * IntentService handles its intents one at a time on a worker thread. parse is static and works on
 * any stream, so tests call it directly with in-memory XML.
 */
package com.mivorio.dev23101.app22601;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.text.Html;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Fetches one feed (RSS 2.0 or Atom) and stores its items for the channel it is given. It
 * broadcasts FEED_STARTING first and FEED_PROCESSED last, also when the fetch or the parse failed.
 */
public class RssService extends IntentService {

    public RssService() {
        super("RssService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String url = intent.getStringExtra("URL");
        // -1 marks a missing channel id; the rows are then stored under -1.
        long channelId = intent.getLongExtra("CHANNEL_ID", -1L);
        boolean mediaSupport = intent.getBooleanExtra("MEDIA_SUPPORT", false);
        boolean removeItemsNotInFeed = intent.getBooleanExtra("REMOVE_ITEMS_NOT_IN_FEED", false);
        // Both broadcasts carry the URL, so a receiver can tell which feed a progress event
        // belongs to.
        this.sendBroadcast(new Intent("com.mivorio.dev23101.app22601.intent.action.FEED_STARTING").putExtra("URL", url));
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Each limit is 15 seconds; a stalled server ends in an exception, caught below.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            List<ContentValues> items;
            // try-with-resources closes the stream and the finally block disconnects, whether
            // parse returns or throws.
            try (InputStream in = connection.getInputStream()) {
                items = parse(in, mediaSupport);
            } finally {
                connection.disconnect();
            }
            // Only a whole feed is stored: a failure above leaves the channel as it was.
            String now = DateUtils.now();
            ContentResolver resolver = this.getContentResolver();
            for (ContentValues item : items) {
                item.put("channel_id", channelId);
                // Every row of this fetch gets the same stamp, so the delete below can tell the
                // rows just written from older ones.
                item.put("last_update", now);
                // refetchUpdatesItemsInPlace expects one row per item after a refetch, with no
                // duplicates.
                resolver.insert(FeedContract.ItemsContract.CONTENT_URI, item);
            }
            if(removeItemsNotInFeed) {
                // Rows this fetch wrote carry exactly now and survive. An item that has left the
                // feed keeps its earlier stamp and is deleted.
                resolver.delete(FeedContract.ItemsContract.CONTENT_URI, "channel_id=? AND last_update<?", new String[] {Long.toString(channelId), now});
            }
        } catch (Exception e) {
            // Nothing is stored; FEED_PROCESSED below still ends the progress.
        } finally {
            this.sendBroadcast(new Intent("com.mivorio.dev23101.app22601.intent.action.FEED_PROCESSED").putExtra("URL", url));
        }
    }

    /**
     * Reads RSS 2.0 items and Atom entries into the item columns.
     */
    static List<ContentValues> parse(InputStream in, boolean mediaSupport) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        // With namespaces on, getName returns the local part and getPrefix the prefix. So
        // media:thumbnail reports thumbnail and content:encoded reports encoded.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        // A null encoding lets the parser take it from the XML declaration or the stream.
        parser.setInput(in, null);
        List<ContentValues> items = new ArrayList<>();
        // item is null outside an item or entry. Elements there are skipped, so channel-level
        // title and link never reach a row.
        ContentValues item = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            String name = parser.getName();
            // This runs before the START_TAG filter because it is the only end tag that matters.
            // Text events have a null name, but they fail the END_TAG test before equals is
            // reached.
            if(event == XmlPullParser.END_TAG && item != null && (name.equals("item") || name.equals("entry"))) {
                items.add(item);
                item = null;
            } else if(event != XmlPullParser.START_TAG) {
                continue;
            } else if(name.equals("item") || name.equals("entry")) {
                item = new ContentValues();
            } else if(item == null) {
                continue;
            } else if(name.equals("link") && parser.getPrefix() == null && parser.getAttributeValue(null, "href") != null) {
                String rel = parser.getAttributeValue(null, "rel");
                if(rel == null || rel.equals("alternate")) {
                    item.put("link", parser.getAttributeValue(null, "href"));
                }
            } else if(name.equals("enclosure") || name.equals("thumbnail") || (name.equals("content") && parser.getAttributeValue(null, "url") != null)) {
                if(mediaSupport) {
                    String mediaUrl = parser.getAttributeValue(null, "url");
                    String type = parser.getAttributeValue(null, "type");
                    // A thumbnail always overwrites; an image enclosure fills thumb only while it
                    // is empty. Example: thumbnail then image enclosure, or the reverse, both end
                    // with the thumbnail's url.
                    if(name.equals("thumbnail") || (type != null && type.startsWith("image/") && !item.containsKey("thumb"))) {
                        item.put("thumb", mediaUrl);
                    }
                    if(!name.equals("thumbnail")) {
                        // The last non-thumbnail media element sets media_link.
                        item.put("media_link", mediaUrl);
                    }
                }
            } else if(parser.getPrefix() == null && (name.equals("title") || name.equals("link") || name.equals("description") || name.equals("summary"))) {
                // nextText consumes through the end tag, so the loop never sees that END_TAG. The
                // prefix test keeps media:title and media:description out of the item's own
                // columns.
                item.put(name.equals("description") ? "description" : name, parser.nextText().trim());
            } else if(name.equals("encoded") || name.equals("content")) {
                // Takes content:encoded, or a content element without url; the full body goes to
                // content.
                item.put("content", parser.nextText().trim());
            } else if(name.equals("pubDate") || name.equals("published") || (name.equals("updated") && !item.containsKey("pubdate"))) {
                Date date = DateUtils.parse(parser.nextText());
                // An unparsable date leaves pubdate absent rather than failing the feed.
                if(date != null) {
                    item.put("pubdate", DateUtils.format(date));
                }
            }
        }
        // The parser ends a file cut off between two tags without an error; elements still open
        // mean a broken feed.
        if(parser.getDepth() != 0) {
            throw new XmlPullParserException("Unexpected end of feed");
        }
        for (ContentValues values : items) {
            // RSS 2.0 makes title and link optional; the list and the share code read "" then.
            for (String column : new String[] {"title", "link"}) {
                if(values.getAsString(column) == null) {
                    values.put(column, "");
                }
            }
            // The list shows plain text: an RSS description becomes the summary, and an Atom
            // summary loses its markup.
            String summary = values.containsKey("summary") ? values.getAsString("summary") : values.getAsString("description");
            // Html.fromHtml decodes entities and drops tags, so A &amp; B becomes A & B.
            if(summary != null) {
                values.put("summary", Html.fromHtml(summary).toString().trim());
            }
        }
        return items;
    }
}
