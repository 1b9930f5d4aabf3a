package com.mivorio.dev23101.app22601;

/**
 * Indexed get and set of palettes, implemented by SwatchArray.
 */
public interface SwatchList {
    android.support.v7.graphics.Palette getSwatch(int i);

    void setSwatch(int i, android.support.v7.graphics.Palette swatch);
}
