/*
 * A Glide module that makes the library prefer full-quality ARGB_8888 bitmaps and registers no
 * extra components.
 */
package com.mivorio.dev23101.app22601;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule {
    @Override
    public final void applyOptions(Context context, GlideBuilder builder) {
        // Decode bitmaps as ARGB_8888 for higher quality
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    /**
     * No custom loaders or decoders are added, so Glide keeps its default component registry.
     */
    @Override
    public final void registerComponents(Context context, Glide glide) {
    }
}
