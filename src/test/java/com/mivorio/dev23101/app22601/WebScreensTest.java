/*
 * Checks the two bundled web screens, Html11014 and Custompage7604, which show asset pages in a
 * web view and route taps by URL scheme. Most tests loop over both classes. tap calls the web view
 * client's shouldOverrideUrlLoading directly, and started reads what the activity launched, so
 * each test can tell whether a link stayed in the web view, went to another app, or was passed
 * back. noApps makes starts with no matching activity fail, which drives the fallback paths.
 */
package com.mivorio.dev23101.app22601;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.MenuItemCompat;
import android.view.KeyEvent;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {
    /**
     * Asset roots the screens load from; links under a screen's own root stay in its web view.
     */
    static final String HTML11014_BASE_URL = "file:///android_asset/Html11014/", CUSTOMPAGE7604_BASE_URL = "file:///android_asset/Custompage7604/";
    Activity activity;
    WebView web;
    ShadowWebView shadowWebView;

    /**
     * A page path travels in the NAVIGATION_PAGE extra, and null leaves the screen on its default
     * page. Each call replaces activity, web and shadowWebView, so the helpers act on the latest
     * screen.
     */
    void open(Class<? extends Activity> screen, String page) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (page != null) {
            intent.putExtra("com.mivorio.dev23101.app22601.NAVIGATION_PAGE", page);
        }
        activity = Robolectric.buildActivity(screen, intent).setup().get();
        web = (WebView) activity.findViewById(R.id.webView1);
        shadowWebView = shadowOf(web);
    }

    boolean tap(String url) {
        // True means the screen handled the URL itself; false leaves the loading to the web view.
        return shadowWebView.getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    Intent started() {
        // Consumes the next recorded start, so each call sees a fresh one; returns null when there
        // is none.
        return shadowOf(activity).getNextStartedActivity();
    }

    void noApps() {
        // Makes startActivity throw ActivityNotFoundException when nothing resolves the intent.
        // The check stays on until it is turned off again.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    @Test
    public void showsBundledPageAndSecondPageWithBack() throws Exception {
        for (Class<? extends Activity> screen : new Class[] {Html11014.class, Custompage7604.class}) {
            open(screen, null);
            String baseUrl = screen == Html11014.class ? HTML11014_BASE_URL : CUSTOMPAGE7604_BASE_URL;
            assertEquals(baseUrl + "index.html", shadowWebView.getLastLoadedUrl());
            // The \A delimiter makes the scanner return the whole asset as one token, which proves
            // the page links to each kind of target.
            String html = new java.util.Scanner(activity.getAssets().open(screen.getSimpleName() + "/index.html")).useDelimiter("\\A").next();
            for (String link : new String[] {"page2.html", "tel:", "mailto:", "http://www.example.com/"}) {
                assertTrue(link, html.contains("href=\"" + link));
            }
            // Opening and closing the second page only proves that the asset exists.
            activity.getAssets().open(screen.getSimpleName() + "/page2.html").close();
            // A link under the screen's own root is loaded by the screen, returns true and starts
            // nothing. With two history entries, back returns to the earlier page and consumes the
            // key.
            assertTrue(tap(baseUrl + "page2.html"));
            assertEquals(baseUrl + "page2.html", shadowWebView.getLastLoadedUrl());
            assertNull(started());
            shadowWebView.pushEntryToHistory(baseUrl + "index.html");
            shadowWebView.pushEntryToHistory(baseUrl + "page2.html");
            assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
            assertEquals(baseUrl + "index.html", web.getOriginalUrl());
        }
    }

    @Test
    public void telOpensDialerOrToasts() {
        for (Class<? extends Activity> screen : new Class[] {Html11014.class, Custompage7604.class}) {
            open(screen, null);
            assertTrue(tap("tel:+15550100"));
            Intent dial = started();
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            assertEquals("tel:+15550100", dial.getDataString());
        }
        noApps();
        // With no dialer, a tel link is still consumed; it shows a toast and is not loaded into
        // the web view.
        assertTrue(tap("tel:+15550100"));
        assertEquals("No dialer available", ShadowToast.getTextOfLatestToast());
        assertFalse("tel:+15550100".equals(shadowWebView.getLastLoadedUrl()));
    }

    @Test
    public void mailtoAndOtherAppLinksOpenApps() {
        for (Class<? extends Activity> screen : new Class[] {Html11014.class, Custompage7604.class}) {
            open(screen, null);
            // mailto and other non-web schemes open ACTION_VIEW with the URL as data. With no app
            // to take them, the screen loads the URL into its web view instead.
            for (String url : new String[] {"mailto:editor@example.com", "vnd.youtube:abc", "whatsapp://send?text=hi"}) {
                assertTrue(tap(url));
                Intent view = started();
                assertEquals(Intent.ACTION_VIEW, view.getAction());
                assertEquals(url, view.getDataString());
            }
            noApps();
            for (String url : new String[] {"mailto:editor@example.com", "vnd.youtube:abc", "whatsapp://send?text=hi"}) {
                assertTrue(tap(url));
                assertEquals(url, shadowWebView.getLastLoadedUrl());
            }
            // Turned off at the end of each pass so the next screen's first loop can start
            // activities again.
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        }
    }

    @Test
    public void outsideLinksFollowEachScreensPolicy() {
        open(Html11014.class, null);
        // Html11014 loads outside web links itself, and about:blank is swallowed without replacing
        // the current page. A file URL outside its asset root returns false, leaving the web view
        // to decide.
        assertTrue(tap("http://www.example.com/"));
        assertEquals("http://www.example.com/", shadowWebView.getLastLoadedUrl());
        assertNull(started());
        assertTrue(tap(HTML11014_BASE_URL + "page2.html"));
        assertTrue(tap("about:blank"));
        assertEquals(HTML11014_BASE_URL + "page2.html", shadowWebView.getLastLoadedUrl());
        assertFalse(tap("file:///android_asset/webkit/"));

        open(Custompage7604.class, null);
        // Custompage7604 hands outside links to another app in a new task and stays on its index
        // page; when nothing can take them, it loads the link itself.
        assertTrue(tap("http://www.example.com/"));
        Intent browser = started();
        assertEquals("http://www.example.com/", browser.getDataString());
        assertTrue((browser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(CUSTOMPAGE7604_BASE_URL + "index.html", shadowWebView.getLastLoadedUrl());
        noApps();
        assertTrue(tap("http://www.example.com/"));
        assertEquals("http://www.example.com/", shadowWebView.getLastLoadedUrl());
    }

    @Test
    public void navigationPageOpensBundledPageButNoParent() {
        // A NAVIGATION_PAGE under the root opens that page. Paths that climb out of it, plainly or
        // through encoded dots or separators, fall back to index.html. The path doubles as the
        // assertion message so a failing one is named.
        open(Html11014.class, "/page2.html");
        assertEquals(HTML11014_BASE_URL + "page2.html", shadowWebView.getLastLoadedUrl());
        open(Custompage7604.class, "/page2.html");
        assertEquals(CUSTOMPAGE7604_BASE_URL + "page2.html", shadowWebView.getLastLoadedUrl());
        for (String path : new String[] {"/../x.html", "/%2E%2E/x.html", "/a%2F..%2Fx.html", "/a%5C..%5Cx.html"}) {
            open(Custompage7604.class, path);
            assertEquals(path, CUSTOMPAGE7604_BASE_URL + "index.html", shadowWebView.getLastLoadedUrl());
        }
    }

    @Test
    public void refreshReloadsWithProgress() {
        for (Class<? extends Activity> screen : new Class[] {Html11014.class, Custompage7604.class}) {
            open(screen, null);
            // Refresh reloads exactly once. The refresh item carries an action view from page
            // start until page finish, when it is removed.
            assertTrue(shadowOf(activity).clickMenuItem(R.id.refresh));
            assertEquals(1, shadowWebView.getReloadInvocations());
            android.view.MenuItem item = screen == Html11014.class ? ((Html11014) activity).refreshItem : ((Custompage7604) activity).refreshItem;
            shadowWebView.getWebViewClient().onPageStarted(web, shadowWebView.getLastLoadedUrl(), null);
            assertNotNull(MenuItemCompat.getActionView(item));
            shadowWebView.getWebViewClient().onPageFinished(web, shadowWebView.getLastLoadedUrl());
            assertNull(MenuItemCompat.getActionView(item));
        }
    }

    @Test
    public void geolocationRefusedWhileOff() {
        for (Class<? extends Activity> screen : new Class[] {Html11014.class, Custompage7604.class}) {
            open(screen, null);
            // The callback's arguments are joined into one string. The screen must answer at once
            // for the asked origin, with allow and retain both false.
            final Object[] answer = new Object[1];
            shadowWebView.getWebChromeClient().onGeolocationPermissionsShowPrompt("http://www.example.com", new GeolocationPermissions.Callback() {
                @Override
                public void invoke(String origin, boolean allow, boolean retain) {
                    answer[0] = origin + allow + retain;
                }
            });
            assertEquals("http://www.example.comfalsefalse", answer[0]);
        }
    }
}
