/*
 * Opens the preferences screen as a user would, from the list screen's toolbar menu, toggles the
 * first row, and checks both the stored value and the switch after reopening. Checking the
 * analytics_opt_out switch stores false under analytics_enabled, so the two read inversely.
 */
package com.mivorio.dev23101.app22601;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.preference.SwitchPreferenceCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
    /**
     * The preference fragment sits directly in the content view, so it is found by
     * android.R.id.content rather than by a layout id.
     */
    private static PreferenceFragmentCompat fragment(AppCompatActivity activity) {
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void switchKeepsValueAfterReopen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppCompatActivity list = MivorioActivityTest.open(new Intent(app, Rss4260.class));
        MivorioActivityTest.menu(list).performIdentifierAction(R.id.preferences, 0);
        Intent intent = shadowOf(app).getNextStartedActivity();
        PreferenceFragmentCompat preferenceFragment = fragment(MivorioActivityTest.open(intent));
        assertFalse(((SwitchPreferenceCompat) preferenceFragment.findPreference("analytics_opt_out")).isChecked());
        // Clicks the first row on screen, expected to be the switch. The looper is idled so the
        // change is committed before shared preferences are read.
        preferenceFragment.getListView().getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("analytics_enabled", true));
        // Reopening from the same intent builds a fresh screen that must read the stored value
        // back.
        assertTrue(((SwitchPreferenceCompat) fragment(MivorioActivityTest.open(intent)).findPreference("analytics_opt_out")).isChecked());
    }
}
