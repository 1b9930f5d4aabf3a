/*
 * Builds eight Palette targets once, when the class loads, all from one helper. Each lightness
 * band yields a vivid target and a muted target that differ only in their saturation range.
 */
package com.mivorio.dev23101.app22601;

import android.support.v7.graphics.Target;

/**
 * The eight palette targets of the image cache: vivid and muted colours in four bands of
 * lightness, from dark to light. The weights are exact binary fractions that sum to one, so the
 * normalisation that Palette applies leaves them, and so SerializablePalette's keys, unchanged.
 */
final class PaletteTargets {
    /**
     * Dark band: lightness 0.15 is sought within 0 to 0.3. In each pair the vivid target comes
     * first and the muted one second, and the later bands follow the same order.
     */
    static final Target FIRST = target(0.15f, 0.0f, 0.3f, true);
    static final Target SECOND = target(0.15f, 0.0f, 0.3f, false);
    static final Target THIRD = target(0.4f, 0.3f, 0.5f, true);
    static final Target FOURTH = target(0.4f, 0.3f, 0.5f, false);
    static final Target FIFTH = target(0.6f, 0.5f, 0.7f, true);
    static final Target SIXTH = target(0.6f, 0.5f, 0.7f, false);
    static final Target SEVENTH = target(0.85f, 0.7f, 1.0f, true);
    static final Target EIGHTH = target(0.85f, 0.7f, 1.0f, false);

    private PaletteTargets() {
    }

    /**
     * Vivid targets accept saturation 0.35 to 1 and aim for 1; muted ones accept 0 to 0.4 and aim
     * for 0.3, so the ranges overlap between 0.35 and 0.4. Because the targets are not exclusive,
     * one swatch can serve several of them.
     */
    private static Target target(float lightness, float minimumLightness, float maximumLightness, boolean vivid) {
        return new Target.Builder()
                .setTargetLightness(lightness).setMinimumLightness(minimumLightness).setMaximumLightness(maximumLightness)
                .setTargetSaturation(vivid ? 1.0f : 0.3f).setMinimumSaturation(vivid ? 0.35f : 0.0f).setMaximumSaturation(vivid ? 1.0f : 0.4f)
                .setSaturationWeight(0.25f).setLightnessWeight(0.5f).setPopulationWeight(0.25f)
                .setExclusive(false)
                .build();
    }
}
