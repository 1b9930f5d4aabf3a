/*
 * Static helpers shared by the app's activities. getActivityIndex and getActivityClass search the
 * activity_000_classes string array, and getActivityTitle reads activity_000_titles by index.
 * createActivityIntent builds an intent with the NEW_TASK and CLEAR_TOP flags and a true HomeAsUp
 * extra. onOptionsItemSelected handles the preferences, about and home menu items.
 */
package com.mivorio.dev23101.app22601;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

final class ActivityUtils {
    /**
     * Builds package name plus each entry and compares it to the context's class name, so entry
     * "MainActivity" matches "<package>.MainActivity". Returns the position of the first match, or
     * -1 when the context is not listed.
     */
    static int getActivityIndex(Context context) {
        int i = 0;
        for (String className : context.getResources().getStringArray(R.array.activity_000_classes)) {
            if (context.getClass().getName().equals(context.getPackageName() + "." + className)) {
                return i;
            }
            i++;
        }
        return -1;
    }

    static Intent createActivityIntent(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("HomeAsUp", true);
        return intent;
    }

    static String getActivityTitle(Context context, int i) {
        String[] stringArray = context.getResources().getStringArray(R.array.activity_000_titles);
        // An index out of range, including the -1 from getActivityIndex, yields "" rather than an
        // exception.
        return (stringArray == null || i < 0 || i >= stringArray.length) ? "" : stringArray[i];
    }

    /**
     * The match ignores case but returns the spelling stored in the array, qualified with the
     * package name. Returns "" when no entry matches.
     */
    static String getActivityClass(Context context, String name) {
        for (int arrayRes : new int[]{R.array.activity_000_classes}) {
            for (String className : context.getResources().getStringArray(arrayRes)) {
                if (className.equalsIgnoreCase(name)) {
                    return context.getPackageName() + "." + className;
                }
            }
        }
        return "";
    }

    /**
     * Preferences reports true after starting the activity, about and home report whatever
     * IntentLauncher returns, and any other id gives false.
     */
    static boolean onOptionsItemSelected(AppCompatActivity appCompatActivity, MenuItem menuItem) {
        boolean handled = false;
        switch (menuItem.getItemId()) {
            case R.id.preferences:
                Intent intent = new Intent(appCompatActivity, MivorioPreferencesActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                appCompatActivity.startActivity(intent);
                return true;
            case R.id.about:
                handled = IntentLauncher.showAbout(appCompatActivity);
                break;
            case android.R.id.home:
                handled = IntentLauncher.navigateUp(appCompatActivity);
                break;
        }
        return handled;
    }
}
