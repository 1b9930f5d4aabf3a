/*
 * Hosts a preference fragment that loads preferences from XML and listens for changes to the
 * analytics opt-out setting.
 */
package com.mivorio.dev23101.app22601;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.PreferenceFragmentCompat;

/**
 * Shows the app's preferences.
 */
public class MivorioPreferencesActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if(savedInstanceState == null) {
            this.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new PreferencesFragment()).commit();
        }
    }

    public static class PreferencesFragment extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            this.addPreferencesFromResource(R.xml.preferences);
            // The XML must define analytics_opt_out, since the result of findPreference is used
            // directly.
            this.findPreference("analytics_opt_out").setOnPreferenceChangeListener(new PreferenceListeners.PreferenceChangeListener(this));
        }
    }
}
