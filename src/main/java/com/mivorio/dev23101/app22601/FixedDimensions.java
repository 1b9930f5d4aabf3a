/*
 * Dimensions whose width comes from the constructor and whose height is always 25, whatever the
 * argument. Both are final.
 */
package com.mivorio.dev23101.app22601;

public class FixedDimensions implements Dimensions {
    protected final int height;
    protected final int width;

    public FixedDimensions(int dimension) {
        this.width = dimension;
        this.height = 25;
    }

    @Override
    public final int getWidth() {
        return this.width;
    }

    @Override
    public final int getHeight() {
        return this.height;
    }
}
