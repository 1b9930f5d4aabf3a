/*
 * One mutable static for a primary colour override, shared across the process.
 */
package com.mivorio.dev23101.app22601;

final class ThemeSettings {
    /**
     * 0 leaves the theme's colorPrimary in place.
     */
    static int primaryColor;
}
