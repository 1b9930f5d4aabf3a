/*
 * Holds the content URIs of FeedProvider's two tables, built from one authority so that they match
 * the provider's URI matcher.
 */
package com.mivorio.dev23101.app22601;

import android.net.Uri;

/**
 * Addresses of the channels and items that FeedProvider keeps.
 */
public final class FeedContract {
    public static final String AUTHORITY = "com.mivorio.dev23101.app22601.feeds";

    private FeedContract() {
    }

    public static final class ChannelsContract {
        /**
         * Appending a row id addresses one channel.
         */
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/channels");
    }

    public static final class ItemsContract {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/items");
    }
}
