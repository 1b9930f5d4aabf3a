/*
 * Tints a menu item's icon with a colour. A null item, or an item without an icon, is left alone.
 */
package com.mivorio.dev23101.app22601;

import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.MenuItem;

public final class MenuItemTinter {
    public static void tintMenuIcon(MenuItem menuItem, int color) {
        if (menuItem != null) {
            Drawable icon = menuItem.getIcon();
            if (icon != null) {
                Drawable drawable = DrawableCompat.wrap(icon);
                // mutate() keeps the tint from spreading to other drawables that share the same
                // state. The wrapped drawable must then be set back on the item.
                DrawableCompat.setTint(drawable.mutate(), color);
                menuItem.setIcon(drawable);
            }
        }
    }
}
