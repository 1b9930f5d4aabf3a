/*
 * Glide encoder that writes a Palette resource as a serialized SerializablePalette for
 * PaletteSerializedDecoder to read back. It reports a write failure by returning false instead of
 * throwing.
 */
package com.mivorio.dev23101.app22601;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public class PaletteSerializedEncoder implements com.bumptech.glide.load.ResourceEncoder {
    private static boolean writePalette(com.bumptech.glide.load.engine.Resource<android.support.v7.graphics.Palette> data, OutputStream outputStream) {
        SerializablePalette serializablePalette = new SerializablePalette(data.get());
        boolean success = false;
        try {
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(outputStream);
            objectOutputStream.writeObject(serializablePalette);
            // Flushing pushes the buffered object data to the caller's stream. The stream is left
            // open.
            objectOutputStream.flush();
            success = true;
        } catch (IOException ignored) {
        }
        return success;
    }

    @Override
    public final boolean encode(Object data, OutputStream outputStream) {
        return writePalette((com.bumptech.glide.load.engine.Resource) data, outputStream);
    }

    @Override
    public final String getId() {
        return PaletteSerializedEncoder.class.getSimpleName();
    }
}
