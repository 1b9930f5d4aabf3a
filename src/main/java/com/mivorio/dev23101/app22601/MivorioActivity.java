/*
 * Base activity for the app's screens. onCreate runs theme, content view and toolbar setup in that
 * order, and the subclasses' answers to the abstract methods drive that setup. Each menu item for
 * another top-level screen carries that screen's index in its id. onOptionsItemSelected turns the
 * id back into a class to launch, and passes other items to ActivityUtils and then to the
 * platform.
 */
package com.mivorio.dev23101.app22601;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Base of every screen. It applies the theme passed in the "ThemeResourceId" extra, lets the
 * screen set its layout, sets up the toolbar, and adds a menu item for each other top-level
 * screen in activity_000_classes.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Menu group of the items that open the other top-level screens.
     */
    private static final int NAVIGATION_GROUP = 1;

    /**
     * Set only when isToolbarEnabled returns true; otherwise it stays null.
     */
    protected Toolbar toolbar;

    protected abstract void setContentView();

    protected abstract boolean isDetailActivity();

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isParentReachable();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract String getActivityTitleForAnalytics();

    protected boolean isToolbarEnabled() {
        return false;
    }

    /**
     * Screens with item lists return the locator that finds the views of their rows.
     */
    public ItemBindingUtils getItemBindingUtils() {
        // Null here; CursorRecyclerAdapter casts the row's context to this class and passes this
        // result to bind, so list screens must override it.
        return null;
    }

    protected boolean isAutomaticBackgroundColorEnabled(Context context) {
        // Defaults to the same answer as getHandleCustomWindowColor.
        return this.getHandleCustomWindowColor();
    }

    protected boolean usingToolbarColorsFromTheme() {
        return true;
    }

    /**
     * Reports the theme's primary and accent colours to onToolbarColorsReady.
     */
    protected void onToolbarColorsFromTheme() {
        this.onToolbarColorsReady(ThemeUtils.getAttrColor(this, R.attr.colorPrimary), ThemeUtils.getAttrColor(this, R.attr.colorAccent));
    }

    protected void onToolbarColorsReady(int primaryColor, int accentColor) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be set before the views are created.
        int themeResId = this.getIntent().getIntExtra("ThemeResourceId", 0);
        if(themeResId != 0) {
            // A zero extra, the default when none was passed, keeps the theme from the manifest.
            this.setTheme(themeResId);
        }
        super.onCreate(savedInstanceState);
        this.setContentView();

        if(this.isToolbarEnabled()) {
            this.toolbar = (Toolbar) this.findViewById(R.id.toolbar);
            // getSupportActionBar is read only after the toolbar becomes the action bar, so the up
            // setting applies to the toolbar.
            this.setSupportActionBar(this.toolbar);
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(this.isParentReachable());
        }
    }

    protected void setToolbarTitle(int titleResId) {
        this.setToolbarTitle(this.getString(titleResId));
    }

    protected void setToolbarTitle(String title) {
        // With the toolbar as action bar, the activity's title is shown on it.
        this.setTitle(title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        String[] classNames = this.getParentClassNamesArray();
        int current = ActivityUtils.getActivityIndex(this);
        for(int i = 0; i < classNames.length; i++) {
            // The current screen is left out; the others keep their array order through
            // CATEGORY_SECONDARY plus the index.
            if(i != current) {
                // The id is Menu.FIRST plus the index, so index 2, for example, gets id 3, which
                // onOptionsItemSelected subtracts again.
                menu.add(NAVIGATION_GROUP, Menu.FIRST + i, Menu.CATEGORY_SECONDARY + i, ActivityUtils.getActivityTitle(this, i));
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getGroupId() == NAVIGATION_GROUP) {
            // Turns the item id back into the index it was built from, so this must return the
            // same array as when the menu was made.
            String className = ActivityUtils.getActivityClass(this, this.getParentClassNamesArray()[item.getItemId() - Menu.FIRST]);
            try {
                Intent intent = ActivityUtils.createActivityIntent(this, Class.forName(className));
                IntentLauncher.launch(this, intent);
                return true;
            } catch (ClassNotFoundException e) {
                // An unknown class leaves the item unhandled instead of crashing.
                return false;
            }
        }
        return ActivityUtils.onOptionsItemSelected(this, item) || super.onOptionsItemSelected(item);
    }

    /**
     * Tells whether a screen has a parent to go up to: a screen opened through
     * ActivityUtils.createActivityIntent carries the "HomeAsUp" extra; the launcher has none.
     */
    public static class ParentChecker {
        public boolean isParentReachable(MivorioActivity activity, String style) {
            return activity.getIntent().getBooleanExtra("HomeAsUp", false);
        }
    }
}
