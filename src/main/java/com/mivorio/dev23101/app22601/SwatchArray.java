/*
 * Fixed-capacity array of palettes indexed by position, allocated on the first write. size is one
 * past the highest index ever given a non-null palette, and getSwatch returns null at or beyond
 * it. SwatchPool reads and clears size and swatches directly when it reuses an instance.
 */
package com.mivorio.dev23101.app22601;

import java.util.Arrays;

public final class SwatchArray implements SwatchList {
    private int capacity;
    int size;
    android.support.v7.graphics.Palette[] swatches;

    public SwatchArray() {
        this(10);
    }

    public SwatchArray(int capacity) {
        this.capacity = capacity;
    }

    @Override
    public final android.support.v7.graphics.Palette getSwatch(int i) {
        if (i < 0 || i >= this.size || this.swatches == null) {
            return null;
        }
        return this.swatches[i];
    }

    @Override
    public final void setSwatch(int i, android.support.v7.graphics.Palette swatch) {
        // Writes outside 0 to capacity-1 are ignored. For example, with capacity 10, setSwatch(4,
        // p) makes size 5, and setting index 4 back to null leaves size at 5.
        if (i >= 0 && i < this.capacity) {
            if (this.swatches == null) {
                this.swatches = new android.support.v7.graphics.Palette[this.capacity];
            }
            this.swatches[i] = swatch;
            // A null write never raises size, so every non-null entry lies below size.
            if (swatch != null && i >= this.size) {
                this.size = i + 1;
            }
        }
    }

    @Override
    public final boolean equals(Object obj) {
        boolean result = true;
        if (obj != this) {
            if (obj == null) {
                result = false;
            } else if (!getClass().equals(obj.getClass())) {
                result = false;
            } else {
                SwatchArray swatchArray = (SwatchArray) obj;
                // Capacity is not compared. An instance that has never allocated its array is
                // unequal to one holding an all-null array, even when both sizes are 0.
                if (!(EqualsUtils.equal(this.size, swatchArray.size) && Arrays.equals(this.swatches, swatchArray.swatches))) {
                    result = false;
                }
            }
        }
        return result;
    }

    @Override
    public final int hashCode() {
        return HashUtils.hash(HashUtils.hash(23, this.size), this.swatches);
    }

    @Override
    public final String toString() {
        // Lists indices 0 to size-1 and prints null entries as "i:null".
        String text = getClass().getName() + "{";
        for (int i = 0; i < this.size; i++) {
            if (i > 0) {
                text = text + ", ";
            }
            if (this.swatches[i] == null) {
                text = text + i + ":null";
            } else {
                text = text + i + ":" + this.swatches[i].toString();
            }
        }
        return text + "}";
    }
}
