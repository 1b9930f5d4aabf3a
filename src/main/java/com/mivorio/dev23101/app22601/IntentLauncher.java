/*
 * Small launch helpers for screens: starting an intent, showing the about dialog, and going up to
 * the first top-level screen. The boolean results say whether a menu action was handled.
 */
package com.mivorio.dev23101.app22601;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

final class IntentLauncher {
    static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }

    /**
     * Shows the app's name and version in a dialog.
     */
    static boolean showAbout(AppCompatActivity activity) {
        String version;
        try {
            version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Without package info the dialog still shows, with an empty version.
            version = "";
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage(activity.getString(R.string.version, version))
                .setPositiveButton(android.R.string.ok, null)
                .show();
        return true;
    }

    /**
     * Goes up to the first screen in activity_000_classes and closes this one.
     */
    static boolean navigateUp(AppCompatActivity activity) {
        String[] classNames = activity.getResources().getStringArray(R.array.activity_000_classes);
        try {
            // classNames[0] is turned into a class name through ActivityUtils and loaded by
            // reflection.
            Class<?> parent = Class.forName(ActivityUtils.getActivityClass(activity, classNames[0]));
            launch(activity, ActivityUtils.createActivityIntent(activity, parent));
        } catch (ClassNotFoundException e) {
            return false;
        }
        // The screen finishes only after the parent was started; a missing class returns false and
        // leaves this screen open.
        activity.finish();
        return true;
    }
}
