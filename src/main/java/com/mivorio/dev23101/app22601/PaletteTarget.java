package com.mivorio.dev23101.app22601;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.f.b.a;

/**
 * Glide target that hands a loaded palette to its callback.
 */
public final class PaletteTarget extends a {
    PaletteCallback listener;
    private final int width;
    private final int height;

    public PaletteTarget(PaletteCallback paletteCallback) {
        this(paletteCallback, (byte) 0);
    }

    private PaletteTarget(PaletteCallback paletteCallback, byte ignored) {
        this.listener = paletteCallback;
        // Integer.MIN_VALUE stands for the original size
        this.width = Integer.MIN_VALUE;
        this.height = Integer.MIN_VALUE;
    }

    @Override
    public final void a(com.bumptech.glide.f.b.g callback) {
        // Integer.MIN_VALUE passes this check, so the original size is reported to the callback
        // right away.
        if (!com.bumptech.glide.h.h.a(this.width, this.height)) {
            throw new IllegalArgumentException("Width and height must both be > 0 or Target#SIZE_ORIGINAL, but given width: "
                    + this.width + " and height: " + this.height + ", either provide dimensions in the constructor or call override()");
        }
        callback.a(this.width, this.height);
    }

    @Override
    public final void a(Exception exception, Drawable drawable) {
        super.a(exception, drawable);
    }

    @Override
    public final void a(Drawable drawable) {
        super.a(drawable);
    }

    @Override
    public final void a(Object obj, com.bumptech.glide.f.a.c animation) {
        android.support.v7.d.b palette = (android.support.v7.d.b) obj;
        // A null listener drops the result. The form with a view and index is never called from
        // here.
        if (this.listener != null) {
            this.listener.onPaletteReady(palette);
        }
    }
}
