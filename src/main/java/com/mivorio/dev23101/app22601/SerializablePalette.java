/*
 * Lets a Palette survive Java serialization by writing its swatches and a text key for each
 * target, then rebuilding it with Palette.Builder on read. The static swatchKeys table maps keys
 * back to fourteen known targets: the six standard Palette targets and the eight PaletteTargets.
 * Keys come from a target's settings rather than its identity, so a target read back is found only
 * if its settings match one in the table.
 */
package com.mivorio.dev23101.app22601;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class SerializablePalette implements Serializable {
    /**
     * If two targets share all ten settings, the later put replaces the earlier, and that key
     * resolves to the later target.
     */
    private static final Map<String, android.support.v7.graphics.Target> swatchKeys = new HashMap<>();
    /**
     * Not final because readObject replaces it with the rebuilt palette.
     */
    android.support.v7.graphics.Palette palette;

    static {
        swatchKeys.put(swatchKey(android.support.v7.graphics.Target.VIBRANT), android.support.v7.graphics.Target.VIBRANT);
        swatchKeys.put(swatchKey(android.support.v7.graphics.Target.LIGHT_VIBRANT), android.support.v7.graphics.Target.LIGHT_VIBRANT);
        swatchKeys.put(swatchKey(android.support.v7.graphics.Target.DARK_VIBRANT), android.support.v7.graphics.Target.DARK_VIBRANT);
        swatchKeys.put(swatchKey(android.support.v7.graphics.Target.MUTED), android.support.v7.graphics.Target.MUTED);
        swatchKeys.put(swatchKey(android.support.v7.graphics.Target.DARK_MUTED), android.support.v7.graphics.Target.DARK_MUTED);
        swatchKeys.put(swatchKey(android.support.v7.graphics.Target.LIGHT_MUTED), android.support.v7.graphics.Target.LIGHT_MUTED);
        swatchKeys.put(swatchKey(PaletteTargets.FIRST), PaletteTargets.FIRST);
        swatchKeys.put(swatchKey(PaletteTargets.SECOND), PaletteTargets.SECOND);
        swatchKeys.put(swatchKey(PaletteTargets.THIRD), PaletteTargets.THIRD);
        swatchKeys.put(swatchKey(PaletteTargets.FOURTH), PaletteTargets.FOURTH);
        swatchKeys.put(swatchKey(PaletteTargets.FIFTH), PaletteTargets.FIFTH);
        swatchKeys.put(swatchKey(PaletteTargets.SIXTH), PaletteTargets.SIXTH);
        swatchKeys.put(swatchKey(PaletteTargets.SEVENTH), PaletteTargets.SEVENTH);
        swatchKeys.put(swatchKey(PaletteTargets.EIGHTH), PaletteTargets.EIGHTH);
    }

    public SerializablePalette(android.support.v7.graphics.Palette palette) {
        this.palette = palette;
    }

    /**
     * Palette is not Serializable, so its swatches and the keys of its targets are written in its
     * place.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        // Stream layout: swatch count, then rgb and population for each swatch, then target count
        // and one UTF key per target. readObject must read in exactly this order. For example, 3
        // swatches and 2 targets write 3, six ints, 2 and two keys.
        List<android.support.v7.graphics.Palette.Swatch> swatches = this.palette.getSwatches();
        out.writeInt(swatches.size());
        for (android.support.v7.graphics.Palette.Swatch swatch : swatches) {
            out.writeInt(swatch.getRgb());
            out.writeInt(swatch.getPopulation());
        }
        List<android.support.v7.graphics.Target> targets = this.palette.getTargets();
        out.writeInt(targets.size());
        for (android.support.v7.graphics.Target target : targets) {
            out.writeUTF(swatchKey(target));
        }
    }

    /**
     * Builds the palette again from its swatches and the targets found by key; each target then
     * selects the same swatch as before.
     */
    private void readObject(ObjectInputStream in) throws IOException {
        int swatchCount = in.readInt();
        // A negative count from a damaged stream makes the ArrayList constructor throw
        // IllegalArgumentException.
        List<android.support.v7.graphics.Palette.Swatch> swatches = new ArrayList<>(swatchCount);
        for (int i = 0; i < swatchCount; i++) {
            // Java evaluates arguments left to right, so rgb is read before population, matching
            // the order they were written.
            swatches.add(new android.support.v7.graphics.Palette.Swatch(in.readInt(), in.readInt()));
        }
        // Clearing the builder's default targets leaves only the targets named in the stream.
        android.support.v7.graphics.Palette.Builder builder = new android.support.v7.graphics.Palette.Builder(swatches).clearTargets();
        int targetCount = in.readInt();
        for (int i = 0; i < targetCount; i++) {
            // Unknown keys are skipped without error, and the rebuilt palette then lacks that
            // target.
            android.support.v7.graphics.Target target = swatchKeys.get(in.readUTF());
            if(target != null) {
                builder.addTarget(target);
            }
        }
        // generate runs target selection again over the restored swatches.
        this.palette = builder.generate();
    }

    /**
     * Joins ten values with "_" in a fixed order: exclusive, population and lightness weights, the
     * lightness range, the saturation weight, then the saturation range. Reordering them changes
     * every key.
     */
    private static String swatchKey(android.support.v7.graphics.Target target) {
        return target.isExclusive() + "_" + target.getPopulationWeight() + "_" + target.getLightnessWeight()
                + "_" + target.getMinimumLightness() + "_" + target.getTargetLightness() + "_" + target.getMaximumLightness()
                + "_" + target.getSaturationWeight()
                + "_" + target.getMinimumSaturation() + "_" + target.getTargetSaturation() + "_" + target.getMaximumSaturation();
    }
}
