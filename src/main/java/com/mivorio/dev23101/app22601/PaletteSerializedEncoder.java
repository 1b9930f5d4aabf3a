package com.mivorio.dev23101.app22601;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public class PaletteSerializedEncoder implements com.bumptech.glide.load.f {
    /**
     * flush pushes ObjectOutputStream's buffered bytes to the target stream. The stream is not
     * closed, so the caller keeps ownership. Returns false on IOException, possibly after a
     * partial write.
     */
    private static boolean writePalette(com.bumptech.glide.load.b.l<android.support.v7.d.b> data, OutputStream outputStream) {
        SerializablePalette serializablePalette = new SerializablePalette(data.a());
        boolean success = false;
        try {
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(outputStream);
            objectOutputStream.writeObject(serializablePalette);
            objectOutputStream.flush();
            success = true;
        } catch (IOException ignored) {
        }
        return success;
    }

    @Override
    public final boolean a(Object obj, OutputStream outputStream) {
        return writePalette((com.bumptech.glide.load.b.l) obj, outputStream);
    }

    @Override
    public final String a() {
        return PaletteSerializedEncoder.class.getSimpleName();
    }
}
