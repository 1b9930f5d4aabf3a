/*
 * Glide decoder that turns either image bytes or a cached palette into a Palette, peeking at the
 * first byte to tell them apart. A zero byte marks a palette written by PaletteStreamEncoder; that
 * byte is skipped and the rest goes to the wrapped palette decoder. Any other first byte means
 * image data, which the wrapped bitmap decoder decodes and a Palette builder with the eight
 * PaletteTargets turns into swatches. Both wrapped decoders come from the constructor.
 */
package com.mivorio.dev23101.app22601;

import android.graphics.Bitmap;

import com.bumptech.glide.load.resource.SimpleResource;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class PaletteStreamDecoder implements com.bumptech.glide.load.ResourceDecoder {
    private final com.bumptech.glide.load.ResourceDecoder<InputStream, Bitmap> bitmapDecoder;
    private final com.bumptech.glide.load.ResourceDecoder<InputStream, android.support.v7.graphics.Palette> paletteDecoder;

    public PaletteStreamDecoder(com.bumptech.glide.load.ResourceDecoder<InputStream, android.support.v7.graphics.Palette> paletteDecoder,
            com.bumptech.glide.load.ResourceDecoder<InputStream, Bitmap> bitmapDecoder) {
        this.paletteDecoder = paletteDecoder;
        this.bitmapDecoder = bitmapDecoder;
    }

    private com.bumptech.glide.load.engine.Resource<android.support.v7.graphics.Palette> decodeStream(InputStream inputStream, int width, int height) throws IOException {
        boolean isBitmap = false;
        // Wrapping makes mark and reset available for the one-byte peek below.
        if (!inputStream.markSupported()) {
            inputStream = new BufferedInputStream(inputStream);
        }
        if (inputStream.markSupported()) {
            // A leading zero byte marks a cached palette, anything else is image data
            inputStream.mark(1);
            // End of stream returns -1, which is non-zero, so an empty stream goes to the bitmap
            // decoder.
            if (inputStream.read() != 0) {
                isBitmap = true;
            }
            // Rewinds so the bitmap decoder also sees the byte that was peeked.
            inputStream.reset();
            if (isBitmap) {
                com.bumptech.glide.load.engine.Resource<Bitmap> decodeBitmap = this.bitmapDecoder.decode(inputStream, width, height);
                try {
                    // If this build yields an empty swatch list, a second builder is tried with
                    // its filters cleared.
                    android.support.v7.graphics.Palette palette = new android.support.v7.graphics.Palette.Builder(decodeBitmap.get()).clearTargets()
                            .addTarget(PaletteTargets.FIRST).addTarget(PaletteTargets.SECOND).addTarget(PaletteTargets.THIRD)
                            .addTarget(PaletteTargets.FOURTH).addTarget(PaletteTargets.FIFTH).addTarget(PaletteTargets.SIXTH)
                            .addTarget(PaletteTargets.SEVENTH).addTarget(PaletteTargets.EIGHTH).generate();
                    if (palette.getSwatches().isEmpty()) {
                        android.support.v7.graphics.Palette.Builder builder = new android.support.v7.graphics.Palette.Builder(decodeBitmap.get()).clearTargets()
                                .addTarget(PaletteTargets.FIRST).addTarget(PaletteTargets.SECOND).addTarget(PaletteTargets.THIRD)
                                .addTarget(PaletteTargets.FOURTH).addTarget(PaletteTargets.FIFTH).addTarget(PaletteTargets.SIXTH)
                                .addTarget(PaletteTargets.SEVENTH).addTarget(PaletteTargets.EIGHTH);
                        // Removing the builder's default filters lets colours they would reject
                        // form swatches.
                        builder.clearFilters();
                        palette = builder.generate();
                    }
                    return new SimpleResource<>(palette);
                } finally {
                    // Runs whether palette generation returns or throws, so the decoded bitmap
                    // resource always gets its recycle() call.
                    decodeBitmap.recycle();
                }
            }
            // Consumes the zero marker so the palette decoder starts at the serialized data.
            if (inputStream.read() != 0) {
                throw new IOException("Cannot read palette magic.");
            }
            return this.paletteDecoder.decode(inputStream, width, height);
        }
        throw new IllegalArgumentException("Cannot peek");
    }

    @Override
    public final com.bumptech.glide.load.engine.Resource decode(Object source, int width, int height) throws IOException {
        return decodeStream((InputStream) source, width, height);
    }

    @Override
    public final String getId() {
        return PaletteStreamDecoder.class.getSimpleName();
    }
}
