/*
 * Writes a zero byte and then lets the wrapped encoder write the palette. The zero marker lets
 * PaletteStreamDecoder tell cached palettes from image data.
 */
package com.mivorio.dev23101.app22601;

import java.io.IOException;
import java.io.OutputStream;

public class PaletteStreamEncoder implements com.bumptech.glide.load.ResourceEncoder {
    private final com.bumptech.glide.load.ResourceEncoder<android.support.v7.graphics.Palette> paletteEncoder;

    public PaletteStreamEncoder(com.bumptech.glide.load.ResourceEncoder<android.support.v7.graphics.Palette> paletteEncoder) {
        this.paletteEncoder = paletteEncoder;
    }

    private boolean encodeStream(com.bumptech.glide.load.engine.Resource<android.support.v7.graphics.Palette> data, OutputStream outputStream) {
        boolean success;
        try {
            // Leading zero byte marks the stream as a serialized palette
            outputStream.write(0);
            // The wrapped encoder's result is returned as is. An IOException while writing the
            // marker gives false, and the wrapped encoder is not called.
            success = this.paletteEncoder.encode(data, outputStream);
        } catch (IOException ignored) {
            success = false;
        }
        return success;
    }

    @Override
    public final boolean encode(Object data, OutputStream outputStream) {
        return encodeStream((com.bumptech.glide.load.engine.Resource) data, outputStream);
    }

    @Override
    public final String getId() {
        return PaletteStreamEncoder.class.getSimpleName();
    }
}
