package com.mivorio.dev23101.app22601;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.d.a;
import com.bumptech.glide.load.DecodeFormat;

/**
 * ARGB_8888 costs four bytes per pixel, twice RGB_565's memory.
 */
public class GlideConfiguration implements a {
    @Override
    public final void a(GlideBuilder builder) {
        // Decode bitmaps as ARGB_8888 for higher quality
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
