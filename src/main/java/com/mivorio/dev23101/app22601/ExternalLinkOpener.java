/*
 * Hands URLs to other apps through ACTION_VIEW intents. canOpenExternally decides by scheme
 * whether a link should leave the app, and openExternally tries to open it and reports failure
 * instead of throwing.
 */
package com.mivorio.dev23101.app22601;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Arrays;
import java.util.List;

/**
 * Opens links outside the app.
 */
final class ExternalLinkOpener {
    /**
     * Schemes that the web screens load or route themselves.
     */
    private static final List<String> ROUTED_SCHEMES = Arrays.asList("http", "https", "file", "about", "javascript", "data",
            "tel", "mailto", "geo", "market", "vnd.youtube");

    /**
     * Opens the URL in the app that views it, a browser for web pages. Throws
     * ActivityNotFoundException when no app can.
     */
    static void openInBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Needed when context is not an Activity, because starting an activity from another
        // context without a new task throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * True for links to other apps, whose schemes the web screens do not route themselves.
     */
    static boolean canOpenExternally(String url) {
        String scheme = Uri.parse(url).getScheme();
        // Lowercased because the list is lowercase, so HTTPS counts as routed. A link with no
        // scheme, such as a relative path, gives false, while sms: gives true.
        return scheme != null && !ROUTED_SCHEMES.contains(scheme.toLowerCase());
    }

    /**
     * False when no app can open the URL, so the caller can route it another way.
     */
    static boolean openExternally(Context context, String url) {
        try {
            openInBrowser(context, url);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
