/*
 * Writes the usage-statistics switch into the app's default shared preferences.
 */
package com.mivorio.dev23101.app22601;

import android.content.Context;
import android.support.v7.preference.PreferenceManager;

final class PreferenceUtils {
    /**
     * Stores whether usage statistics are collected.
     */
    static void setEnabled(Context context, boolean enabled) {
        // apply() commits in memory at once and writes to disk in the background.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("analytics_enabled", enabled).apply();
    }
}
