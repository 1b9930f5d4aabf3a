/*
 * Drives the app's screens under Robolectric and checks toolbar titles, the up arrow, the
 * navigation entries in the toolbar menu, the about dialog and the ActivityUtils helpers. Screens
 * are built from intents by open, which also drains the main looper so posted work has run before
 * any assertion. select and navigateTo fire toolbar menu items and return the intent the shadow
 * application recorded, and open can turn that intent into the next screen. setUp reloads the
 * top-level titles before each test so menus can be compared against them, index 0 being the
 * launcher's own screen.
 */
package com.mivorio.dev23101.app22601;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MivorioActivityTest {
    private Application app;
    /**
     * Top-level titles in resource order: the launcher's menu lists all but entry 0, and every
     * other screen lists all but its own entry.
     */
    private List<String> titles;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        titles = Arrays.asList(app.getResources().getStringArray(R.array.activity_000_titles));
    }

    /**
     * Resolves the class by name from the intent's component, so the intent must name one, then
     * runs setup and makes the window visible. The cast fails for screens that are not
     * AppCompatActivity. It is static so PreferencesTest can reuse it.
     */
    static AppCompatActivity open(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().visible().get();
        // Runs work posted during startup so callers see settled views and menus.
        shadowOf(Looper.getMainLooper()).idle();
        return (AppCompatActivity) activity;
    }

    /**
     * Follows whatever the manifest declares as the launch entry instead of naming a class.
     */
    private AppCompatActivity launcher() throws Exception {
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /**
     * Only works on screens whose layout has the toolbar id; static for reuse by PreferencesTest.
     */
    static Menu menu(Activity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    /**
     * Fires the item as if tapped, then takes the next recorded start from the shadow's queue,
     * consuming it. Returns null when the item starts nothing, as the about item does.
     */
    private Intent select(Activity activity, int id) {
        menu(activity).performIdentifierAction(id, 0);
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Linear search by title. Returns null when no item matches, and passing that null to open
     * then fails on getComponent.
     */
    private Intent navigateTo(Activity activity, String title) {
        for (int i = 0; i < menu(activity).size(); i++) {
            if (menu(activity).getItem(i).getTitle().equals(title)) {
                return select(activity, menu(activity).getItem(i).getItemId());
            }
        }
        return null;
    }

    /**
     * True only while the DISPLAY_HOME_AS_UP bit is set in the support action bar's options; the
     * screen must have a support action bar.
     */
    private static boolean homeAsUp(AppCompatActivity activity) {
        return (activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }

    /**
     * Keeps only items placed in a group, so ungrouped items drop out and the result can be
     * compared with the titles array in menu order.
     */
    private List<String> navigation(Activity activity) {
        List<String> navigationTitles = new ArrayList<>();
        for (int i = 0; i < menu(activity).size(); i++) {
            if (menu(activity).getItem(i).getGroupId() != Menu.NONE) {
                navigationTitles.add(menu(activity).getItem(i).getTitle().toString());
            }
        }
        return navigationTitles;
    }

    @Test
    public void startShowsLauncherWithTitle() throws Exception {
        AppCompatActivity activity = launcher();
        // The launcher opened directly has no up arrow, and neither does another screen opened
        // with a plain intent. An intent built by ActivityUtils.createActivityIntent gives the
        // arrow even for the launcher class, so the arrow depends on how the intent was made.
        assertEquals(Rss4260.class, activity.getClass());
        assertEquals("Latest News", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        assertFalse(homeAsUp(activity));
        assertFalse(homeAsUp(open(new Intent(app, Rss4262.class))));
        assertTrue(homeAsUp(open(ActivityUtils.createActivityIntent(app, Rss4260.class))));
    }

    @Test
    public void themeFromExtraAndToolbarColours() throws Exception {
        // The ThemeResourceId extra picks the theme. The adapter's color is then zeroed, and
        // onToolbarColorsFromTheme must restore it, which proves the value is read back from the
        // theme rather than kept.
        Rss4262 activity = (Rss4262) open(new Intent(app, Rss4262.class).putExtra("ThemeResourceId", R.style.ActivityTheme_Rss16055));
        assertEquals(0xFF2E7D32, ThemeUtils.getAttrColor(activity, R.attr.colorPrimary));
        activity.adapter.setPrimaryColor(0);
        activity.onToolbarColorsFromTheme();
        assertEquals(0xFF2E7D32, activity.adapter.primaryColor);
    }

    @Test
    public void navigationOpensEveryOtherTopLevelScreen() throws Exception {
        AppCompatActivity start = launcher();
        // For each title i from 1 on, the screen reached from the launcher must show that title
        // and an up arrow, and must list every other title. For example, with titles A, B, C,
        // opening B must list A and C. Selecting title 0 must target the launcher class.
        assertEquals(titles.subList(1, titles.size()), navigation(start));
        for (int i = 1; i < titles.size(); i++) {
            AppCompatActivity activity = open(navigateTo(start, titles.get(i)));
            assertEquals(titles.get(i), ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
            assertTrue(homeAsUp(activity));
            List<String> others = new ArrayList<>(titles);
            // remove(int) drops by index, not by value.
            others.remove(i);
            assertEquals(others, navigation(activity));
            assertEquals(Rss4260.class.getName(), navigateTo(activity, titles.get(0)).getComponent().getClassName());
        }
    }

    @Test
    public void aboutShowsNameAndVersion() throws Exception {
        // About starts no activity, so select returns null; it shows a dialog whose title and
        // message are read from the platform alert views.
        assertNull(select(launcher(), R.id.about));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Mivorio News", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals("Version 1.0", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void activityIndexAndTitle() throws Exception {
        // Rss4262 sits at index 1, and a context that is not a screen gives -1. Index 7 yields a
        // title, while 8 and -1 both yield an empty string instead of throwing.
        assertEquals(1, ActivityUtils.getActivityIndex(open(new Intent(app, Rss4262.class))));
        assertEquals(-1, ActivityUtils.getActivityIndex(app));
        assertEquals("About Us", ActivityUtils.getActivityTitle(app, 7));
        assertEquals("", ActivityUtils.getActivityTitle(app, 8));
        assertEquals("", ActivityUtils.getActivityTitle(app, -1));
    }

    @Test
    public void optionsItemBranches() throws Exception {
        AppCompatActivity activity = open(new Intent(app, Html11014.class));
        // Preferences and home start activities and return true. About shows a dialog and returns
        // true. Refresh is left unhandled here, returning false and starting nothing. Home also
        // finishes the current screen.
        assertTrue(ActivityUtils.onOptionsItemSelected(activity, new RoboMenuItem(R.id.preferences)));
        assertEquals(MivorioPreferencesActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ActivityUtils.onOptionsItemSelected(activity, new RoboMenuItem(R.id.about)));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ActivityUtils.onOptionsItemSelected(activity, new RoboMenuItem(R.id.refresh)));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(ActivityUtils.onOptionsItemSelected(activity, new RoboMenuItem(android.R.id.home)));
        assertEquals(Rss4260.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
