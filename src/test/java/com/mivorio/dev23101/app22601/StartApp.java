/*
 * Prints the launcher screen's toolbar title and each row's title and summary after driving
 * startup by hand. It asserts nothing, so it fails only on an exception or a missing view.
 */
package com.mivorio.dev23101.app22601;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric, doing the host's part: serves the feeds, launches the launcher
 * screen, runs the feed service it started and prints what the screen shows. Not a test; run it
 * with mvn -B test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        // try-with-resources closes the server even if startup throws. The proxy must be set
        // before the service runs so that its requests reach the server.
        try (FeedServer server = new FeedServer()) {
            server.useAsProxy();
            Application app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
            // The launcher starts the feed service during setup; the recorded intent is run here
            // synchronously.
            Intent service = shadowOf(app).getNextStartedService();
            Robolectric.buildIntentService(RssService.class, service).create().handleIntent();
            RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler);
            // Pumps the main looper every 20 ms until the list has rows or 10 s pass. On timeout
            // no rows are printed rather than the run failing.
            for (long deadline = System.currentTimeMillis() + 10000; list.getChildCount() == 0 && System.currentTimeMillis() < deadline; Thread.sleep(20)) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            System.out.println("Screen: " + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
            for (int i = 0; i < list.getChildCount(); i++) {
                System.out.println("Row " + (i + 1) + ": " + ((TextView) list.getChildAt(i).findViewById(R.id.title)).getText()
                        + " | " + ((TextView) list.getChildAt(i).findViewById(R.id.summary)).getText());
            }
        }
    }
}
