package com.mivorio.dev23101.app22601;

import static org.junit.Assert.*;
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
    static final String H = "file:///android_asset/Html11014/", C = "file:///android_asset/Custompage7604/";
    Activity a;
    WebView web;
    ShadowWebView s;

    void open(Class<? extends Activity> c, String page) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
        if (page != null) i.putExtra("com.mivorio.dev23101.app22601.NAVIGATION_PAGE", page);
        a = Robolectric.buildActivity(c, i).setup().get();
        web = (WebView) a.findViewById(R.id.webView1);
        s = shadowOf(web);
    }

    boolean tap(String url) {
        return s.getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    Intent started() {
        return shadowOf(a).getNextStartedActivity();
    }

    void noApps() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    @Test
    public void showsBundledPageAndSecondPageWithBack() throws Exception {
        for (Class<? extends Activity> c : new Class[] {Html11014.class, Custompage7604.class}) {
            open(c, null);
            String dir = c == Html11014.class ? H : C;
            assertEquals(dir + "index.html", s.getLastLoadedUrl());
            String html = new java.util.Scanner(a.getAssets().open(c.getSimpleName() + "/index.html")).useDelimiter("\\A").next();
            for (String link : new String[] {"page2.html", "tel:", "mailto:", "http://www.example.com/"}) assertTrue(link, html.contains("href=\"" + link));
            a.getAssets().open(c.getSimpleName() + "/page2.html").close();
            assertTrue(tap(dir + "page2.html"));
            assertEquals(dir + "page2.html", s.getLastLoadedUrl());
            assertNull(started());
            s.pushEntryToHistory(dir + "index.html");
            s.pushEntryToHistory(dir + "page2.html");
            assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
            assertEquals(dir + "index.html", web.getOriginalUrl());
        }
    }

    @Test
    public void telOpensDialerOrToasts() {
        for (Class<? extends Activity> c : new Class[] {Html11014.class, Custompage7604.class}) {
            open(c, null);
            assertTrue(tap("tel:+15550100"));
            Intent dial = started();
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            assertEquals("tel:+15550100", dial.getDataString());
        }
        noApps();
        assertTrue(tap("tel:+15550100"));
        assertEquals("No dialer available", ShadowToast.getTextOfLatestToast());
        assertFalse("tel:+15550100".equals(s.getLastLoadedUrl()));
    }

    @Test
    public void mailtoAndOtherAppLinksOpenApps() {
        for (Class<? extends Activity> c : new Class[] {Html11014.class, Custompage7604.class}) {
            open(c, null);
            for (String url : new String[] {"mailto:editor@example.com", "vnd.youtube:abc", "whatsapp://send?text=hi"}) {
                assertTrue(tap(url));
                Intent view = started();
                assertEquals(Intent.ACTION_VIEW, view.getAction());
                assertEquals(url, view.getDataString());
            }
            noApps();
            for (String url : new String[] {"mailto:editor@example.com", "vnd.youtube:abc", "whatsapp://send?text=hi"}) {
                assertTrue(tap(url));
                assertEquals(url, s.getLastLoadedUrl());
            }
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        }
    }

    @Test
    public void outsideLinksFollowEachScreensPolicy() {
        open(Html11014.class, null);
        assertTrue(tap("http://www.example.com/"));
        assertEquals("http://www.example.com/", s.getLastLoadedUrl());
        assertNull(started());
        assertTrue(tap(H + "page2.html"));
        assertTrue(tap("about:blank"));
        assertEquals(H + "page2.html", s.getLastLoadedUrl());
        assertFalse(tap("file:///android_asset/webkit/"));

        open(Custompage7604.class, null);
        assertTrue(tap("http://www.example.com/"));
        Intent browser = started();
        assertEquals("http://www.example.com/", browser.getDataString());
        assertTrue((browser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(C + "index.html", s.getLastLoadedUrl());
        noApps();
        assertTrue(tap("http://www.example.com/"));
        assertEquals("http://www.example.com/", s.getLastLoadedUrl());
    }

    @Test
    public void navigationPageOpensBundledPageButNoParent() {
        open(Html11014.class, "/page2.html");
        assertEquals(H + "page2.html", s.getLastLoadedUrl());
        open(Custompage7604.class, "/page2.html");
        assertEquals(C + "page2.html", s.getLastLoadedUrl());
        for (String p : new String[] {"/../x.html", "/%2E%2E/x.html", "/a%2F..%2Fx.html", "/a%5C..%5Cx.html"}) {
            open(Custompage7604.class, p);
            assertEquals(p, C + "index.html", s.getLastLoadedUrl());
        }
    }

    @Test
    public void refreshReloadsWithProgress() {
        for (Class<? extends Activity> c : new Class[] {Html11014.class, Custompage7604.class}) {
            open(c, null);
            assertTrue(shadowOf(a).clickMenuItem(R.id.refresh));
            assertEquals(1, s.getReloadInvocations());
            android.view.MenuItem item = c == Html11014.class ? ((Html11014) a).refreshItem : ((Custompage7604) a).refreshItem;
            s.getWebViewClient().onPageStarted(web, s.getLastLoadedUrl(), null);
            assertNotNull(MenuItemCompat.getActionView(item));
            s.getWebViewClient().onPageFinished(web, s.getLastLoadedUrl());
            assertNull(MenuItemCompat.getActionView(item));
        }
    }

    @Test
    public void geolocationRefusedWhileOff() {
        for (Class<? extends Activity> c : new Class[] {Html11014.class, Custompage7604.class}) {
            open(c, null);
            final Object[] answer = new Object[1];
            s.getWebChromeClient().onGeolocationPermissionsShowPrompt("http://www.example.com", new GeolocationPermissions.Callback() {
                @Override
                public void invoke(String origin, boolean allow, boolean retain) {
                    answer[0] = origin + allow + retain;
                }
            });
            assertEquals("http://www.example.comfalsefalse", answer[0]);
        }
    }
}
