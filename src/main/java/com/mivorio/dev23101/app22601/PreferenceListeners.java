/*
 * Holds a preference change listener that, for a boolean preference, passes the negation of the
 * new value to PreferenceUtils.setEnabled for the fragment's activity.
 */
package com.mivorio.dev23101.app22601;

import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;

final class PreferenceListeners {
    static final class PreferenceChangeListener implements Preference.OnPreferenceChangeListener {
        final PreferenceFragmentCompat fragment;

        PreferenceChangeListener(PreferenceFragmentCompat preferenceFragmentCompat) {
            this.fragment = preferenceFragmentCompat;
        }

        @Override
        public final boolean onPreferenceChange(Preference preference, Object newValue) {
            // newValue must be a non-null Boolean, otherwise the cast or unboxing throws.
            // Returning true lets the preference store the new value.
            boolean inverted = !((Boolean) newValue).booleanValue();
            PreferenceUtils.setEnabled(this.fragment.getActivity(), inverted);
            return true;
        }
    }
}
