/*
 * Receives a generated palette, either on its own or with its view and index.
 */
package com.mivorio.dev23101.app22601;

import android.view.View;

public interface PaletteCallback {
    void onPaletteReady(android.support.v7.graphics.Palette palette);

    void onPaletteReady(android.support.v7.graphics.Palette palette, View view, int index);
}
