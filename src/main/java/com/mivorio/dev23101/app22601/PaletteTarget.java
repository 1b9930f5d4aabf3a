/*
 * Glide target that receives a decoded Palette instead of a drawable and passes it to a
 * PaletteCallback. It always requests the original size. Load failures and clears only run the
 * BaseTarget defaults and never reach the callback.
 */
package com.mivorio.dev23101.app22601;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BaseTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.util.Util;

public final class PaletteTarget extends BaseTarget {
    /**
     * Package-private and not final, so it can be replaced after construction. While it is null,
     * palettes are dropped.
     */
    PaletteCallback listener;
    private final int width;
    private final int height;

    public PaletteTarget(PaletteCallback paletteCallback) {
        this.listener = paletteCallback;
        this.width = Target.SIZE_ORIGINAL;
        this.height = Target.SIZE_ORIGINAL;
    }

    @Override
    public final void getSize(SizeReadyCallback callback) {
        // SIZE_ORIGINAL passes this check, so the original size is reported to the callback
        // right away.
        if (!Util.isValidDimensions(this.width, this.height)) {
            throw new IllegalArgumentException("Width and height must both be > 0 or Target#SIZE_ORIGINAL, but given width: "
                    + this.width + " and height: " + this.height + ", either provide dimensions in the constructor or call override()");
        }
        callback.onSizeReady(this.width, this.height);
    }

    @Override
    public final void onLoadFailed(Exception exception, Drawable drawable) {
        super.onLoadFailed(exception, drawable);
    }

    @Override
    public final void onLoadCleared(Drawable drawable) {
        super.onLoadCleared(drawable);
    }

    @Override
    public final void onResourceReady(Object resource, GlideAnimation animation) {
        // A resource that is not a Palette throws ClassCastException. Only the one-argument
        // onPaletteReady is called.
        android.support.v7.graphics.Palette palette = (android.support.v7.graphics.Palette) resource;
        if (this.listener != null) {
            this.listener.onPaletteReady(palette);
        }
    }
}
