package com.mivorio.dev23101.app22601;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Serializable wrapper that PaletteSerializedEncoder writes and PaletteSerializedDecoder requires
 * as the top-level object.
 */
final class SerializablePalette implements Serializable {
    private static final Map<String, android.support.v7.d.c> swatchKeys = new HashMap<>();
    android.support.v7.d.b palette;

    static {
        // Keys collide when two targets share every field used in the key. HashMap keeps the later
        // put, so the order of these lines matters.
        swatchKeys.put(swatchKey(android.support.v7.d.c.b), android.support.v7.d.c.b);
        swatchKeys.put(swatchKey(android.support.v7.d.c.a), android.support.v7.d.c.a);
        swatchKeys.put(swatchKey(android.support.v7.d.c.c), android.support.v7.d.c.c);
        swatchKeys.put(swatchKey(android.support.v7.d.c.e), android.support.v7.d.c.e);
        swatchKeys.put(swatchKey(android.support.v7.d.c.f), android.support.v7.d.c.f);
        swatchKeys.put(swatchKey(android.support.v7.d.c.d), android.support.v7.d.c.d);
        swatchKeys.put(swatchKey(PaletteTargets.FIRST), PaletteTargets.FIRST);
        swatchKeys.put(swatchKey(PaletteTargets.SECOND), PaletteTargets.SECOND);
        swatchKeys.put(swatchKey(PaletteTargets.THIRD), PaletteTargets.THIRD);
        swatchKeys.put(swatchKey(PaletteTargets.FOURTH), PaletteTargets.FOURTH);
        swatchKeys.put(swatchKey(PaletteTargets.FIFTH), PaletteTargets.FIFTH);
        swatchKeys.put(swatchKey(PaletteTargets.SIXTH), PaletteTargets.SIXTH);
        swatchKeys.put(swatchKey(PaletteTargets.SEVENTH), PaletteTargets.SEVENTH);
        swatchKeys.put(swatchKey(PaletteTargets.EIGHTH), PaletteTargets.EIGHTH);
    }

    public SerializablePalette(android.support.v7.d.b palette) {
        this.palette = palette;
    }

    /**
     * Joins ten values with "_" in a fixed order: j, i[2], i[1], h[0], h[1], h[2], i[0], g[0],
     * g[1], g[2]. Reordering them changes every key.
     */
    private static String swatchKey(android.support.v7.d.c target) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(target.j);
        stringBuilder.append("_");
        stringBuilder.append(target.i[2]);
        stringBuilder.append("_");
        stringBuilder.append(target.i[1]);
        stringBuilder.append("_");
        stringBuilder.append(target.h[0]);
        stringBuilder.append("_");
        stringBuilder.append(target.h[1]);
        stringBuilder.append("_");
        stringBuilder.append(target.h[2]);
        stringBuilder.append("_");
        stringBuilder.append(target.i[0]);
        stringBuilder.append("_");
        stringBuilder.append(target.g[0]);
        stringBuilder.append("_");
        stringBuilder.append(target.g[1]);
        stringBuilder.append("_");
        stringBuilder.append(target.g[2]);
        return stringBuilder.toString();
    }
}
