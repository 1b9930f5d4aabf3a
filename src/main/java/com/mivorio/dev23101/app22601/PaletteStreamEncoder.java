package com.mivorio.dev23101.app22601;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the form that PaletteStreamDecoder reads back: a single zero byte, followed by the
 * delegate encoder's output.
 */
public class PaletteStreamEncoder implements com.bumptech.glide.load.f {
    private final com.bumptech.glide.load.f<android.support.v7.d.b> paletteEncoder;

    public PaletteStreamEncoder(com.bumptech.glide.load.f<android.support.v7.d.b> paletteStreamEncoder) {
        this.paletteEncoder = paletteStreamEncoder;
    }

    private boolean encodeStream(com.bumptech.glide.load.b.l<android.support.v7.d.b> data, OutputStream outputStream) {
        boolean success;
        try {
            // Leading zero byte marks the stream as a serialized palette
            outputStream.write(0);
            success = this.paletteEncoder.a(data, outputStream);
        } catch (IOException ignored) {
            success = false;
        }
        return success;
    }

    @Override
    public final boolean a(Object obj, OutputStream outputStream) {
        return encodeStream((com.bumptech.glide.load.b.l) obj, outputStream);
    }

    @Override
    public final String a() {
        return PaletteStreamEncoder.class.getSimpleName();
    }
}
