/*
 * Resolves a theme attribute to its colour value.
 */
package com.mivorio.dev23101.app22601;

import android.content.Context;
import android.util.TypedValue;

final class ThemeUtils {
    /**
     * The colour that the context's theme gives the attribute.
     */
    static int getAttrColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        // resolveRefs true follows references to the final value; an attribute that doesn't
        // resolve leaves data at the TypedValue default of 0.
        context.getTheme().resolveAttribute(attr, value, true);
        return value.data;
    }
}
