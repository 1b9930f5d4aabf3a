package com.mivorio.dev23101.app22601;

import android.graphics.Bitmap;

import com.bumptech.glide.load.resource.c_2;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;

/**
 * Reads either raw image data or a palette stored by PaletteStreamEncoder; the first byte tells
 * them apart.
 */
public class PaletteStreamDecoder implements com.bumptech.glide.load.e {
    private final com.bumptech.glide.load.e<InputStream, Bitmap> bitmapDecoder;
    private final com.bumptech.glide.load.e<InputStream, android.support.v7.d.b> paletteDecoder;

    public PaletteStreamDecoder(com.bumptech.glide.load.e<InputStream, android.support.v7.d.b> paletteStreamDecoder,
            com.bumptech.glide.load.e<InputStream, Bitmap> bitmapDecoder) {
        this.paletteDecoder = paletteStreamDecoder;
        this.bitmapDecoder = bitmapDecoder;
    }

    private com.bumptech.glide.load.b.l<android.support.v7.d.b> decodeStream(InputStream inputStream, int width, int height) throws IOException {
        boolean isBitmap = false;
        // BufferedInputStream supports mark, so after wrapping, the check below passes.
        if (!inputStream.markSupported()) {
            inputStream = new BufferedInputStream(inputStream);
        }
        if (inputStream.markSupported()) {
            // A leading zero byte marks a cached palette, anything else is image data
            inputStream.mark(1);
            if (inputStream.read() != 0) {
                isBitmap = true;
            }
            // Rewinds so the image decoder still sees the byte peeked here.
            inputStream.reset();
            if (isBitmap) {
                com.bumptech.glide.load.b.l<Bitmap> decodeBitmap = this.bitmapDecoder.a(inputStream, width, height);
                try {
                    // If this build yields an empty palette.a list, a second builder is tried with
                    // its a collection cleared.
                    android.support.v7.d.b palette = new android.support.v7.d.b.a(decodeBitmap.a()).a()
                            .a(PaletteTargets.FIRST).a(PaletteTargets.SECOND).a(PaletteTargets.THIRD)
                            .a(PaletteTargets.FOURTH).a(PaletteTargets.FIFTH).a(PaletteTargets.SIXTH)
                            .a(PaletteTargets.SEVENTH).a(PaletteTargets.EIGHTH).b();
                    if (Collections.unmodifiableList(palette.a).isEmpty()) {
                        android.support.v7.d.b.a builder = new android.support.v7.d.b.a(decodeBitmap.a()).a()
                                .a(PaletteTargets.FIRST).a(PaletteTargets.SECOND).a(PaletteTargets.THIRD)
                                .a(PaletteTargets.FOURTH).a(PaletteTargets.FIFTH).a(PaletteTargets.SIXTH)
                                .a(PaletteTargets.SEVENTH).a(PaletteTargets.EIGHTH);
                        builder.a.clear();
                        palette = builder.b();
                    }
                    return new c_2<>(palette);
                } finally {
                    // Runs whether palette generation returns or throws, so the decoded bitmap
                    // resource always gets its c() call.
                    decodeBitmap.c();
                }
            }
            // Consumes the zero marker so the palette decoder starts at the serialized data.
            if (inputStream.read() != 0) {
                throw new IOException("Cannot read palette magic.");
            }
            return this.paletteDecoder.a(inputStream, width, height);
        }
        throw new IllegalArgumentException("Cannot peek");
    }

    @Override
    public final com.bumptech.glide.load.b.l a(Object obj, int width, int height) throws IOException {
        return decodeStream((InputStream) obj, width, height);
    }

    @Override
    public final String a() {
        return PaletteStreamDecoder.class.getSimpleName();
    }
}
