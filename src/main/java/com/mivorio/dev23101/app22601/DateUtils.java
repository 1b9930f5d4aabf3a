/*
 * Converts between Date and the text forms the app stores and the forms it receives from feeds,
 * all in UTC with US month and day names. A fresh SimpleDateFormat is made for each call, because
 * instances are not thread-safe.
 */
package com.mivorio.dev23101.app22601;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

final class DateUtils {
    /**
     * The form that now() writes and the items' pubdate column stores; it sorts as text.
     */
    private static final String STORED = "yyyy-MM-dd HH:mm:ss";
    /**
     * RFC 822 as RSS writes it, then ISO 8601 as Atom writes it.
     */
    private static final String[] FEED_FORMATS = {
            "EEE, d MMM yyyy HH:mm:ss Z", "EEE, d MMM yyyy HH:mm:ss z", "d MMM yyyy HH:mm:ss Z", "EEE, d MMM yyyy HH:mm Z",
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"};

    private static SimpleDateFormat format(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Strict parsing rejects out-of-range fields, such as a month of 13, instead of rolling
        // them over.
        format.setLenient(false);
        return format;
    }

    static String format(Date date) {
        return format(STORED).format(date);
    }

    static String now() {
        return format(new Date());
    }

    /**
     * Null when the text is in none of the known forms.
     */
    static Date parse(String text) {
        try {
            return format(STORED).parse(text);
        } catch (ParseException e) {
            // The first pattern that parses wins, so the order matters. For example, an Atom stamp
            // with an offset and no fraction of a second fails the day-name and day-number forms
            // and the dotted-millisecond form, then matches the fifth pattern.
            for (String pattern : FEED_FORMATS) {
                try {
                    return format(pattern).parse(text.trim());
                } catch (ParseException ignored) {
                }
            }
        }
        return null;
    }

    /**
     * For example "5 minutes ago" or "2 days ago".
     */
    static String timeAgo(Date date, Date now) {
        return android.text.format.DateUtils.getRelativeTimeSpanString(date.getTime(), now.getTime(),
                android.text.format.DateUtils.MINUTE_IN_MILLIS).toString();
    }
}
