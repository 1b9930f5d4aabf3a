/*
 * Glide decoder that rebuilds a Palette from a Java-serialized SerializablePalette, the form
 * PaletteSerializedEncoder writes. While reading, only classes from SerializablePalette's own
 * package, java.lang or java.util are loaded. Every failure, including a top-level object of the
 * wrong type, reaches the caller as an IOException.
 */
package com.mivorio.dev23101.app22601;

import com.bumptech.glide.load.resource.SimpleResource;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

public class PaletteSerializedDecoder implements com.bumptech.glide.load.ResourceDecoder {
    private static com.bumptech.glide.load.engine.Resource<android.support.v7.graphics.Palette> readPalette(InputStream inputStream) throws IOException {
        try {
            ObjectInputStream objectInputStream = new ObjectInputStream(inputStream) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    // Every class named in the stream is checked here before it is loaded, so a
                    // disallowed class stops deserialization.
                    if (!isPermittedClass(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "Unexpected class in palette stream");
                    }
                    return super.resolveClass(desc);
                }
            };
            Object object = objectInputStream.readObject();
            if (!(object instanceof SerializablePalette)) {
                throw new InvalidClassException("Unexpected object in palette stream");
            }
            return new SimpleResource<>(((SerializablePalette) object).palette);
        } catch (Exception e) {
            // Wraps ClassNotFoundException and the other exceptions into the IOException that
            // decode declares.
            throw new IOException("Cannot read palette", e);
        }
    }

    private static boolean isPermittedClass(String name) {
        // Strips array brackets: "[[Ljava.lang.String;" becomes "java.lang.String". A single
        // remaining character, such as "I" from "[I", is a primitive array and is allowed.
        String element = name;
        boolean isArray = false;
        while (element.startsWith("[")) {
            element = element.substring(1);
            isArray = true;
        }
        if (isArray) {
            if (element.length() == 1) {
                return true;
            }
            if (element.startsWith("L") && element.endsWith(";")) {
                element = element.substring(1, element.length() - 1);
            }
        }
        String ownName = SerializablePalette.class.getName();
        // Keeps the trailing dot, so the test matches this package and its subpackages but not a
        // package that merely shares the prefix.
        String ownPackage = ownName.substring(0, ownName.lastIndexOf('.') + 1);
        return element.startsWith(ownPackage) || element.startsWith("java.lang.") || element.startsWith("java.util.");
    }

    @Override
    public final com.bumptech.glide.load.engine.Resource decode(Object source, int width, int height) throws IOException {
        // The source must be an InputStream. Width and height are ignored.
        return readPalette((InputStream) source);
    }

    @Override
    public final String getId() {
        return PaletteSerializedDecoder.class.getSimpleName();
    }
}
