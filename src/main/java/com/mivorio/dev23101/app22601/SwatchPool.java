/*
 * ObjectPool of SwatchArray instances, all created with the capacity given to the constructor.
 * Resetting an instance nulls its entries from the top down and returns size to zero, keeping the
 * allocated array for reuse.
 */
package com.mivorio.dev23101.app22601;

import android.support.v7.widget.RecyclerView;

public final class SwatchPool extends ObjectPool {
    private int capacity;
    public RecyclerView.AdapterDataObserver observer;

    /**
     * Arrays handed out hold capacity swatches.
     */
    public SwatchPool(int capacity) {
        this.capacity = capacity;
    }

    @Override
    protected final Object[] newArray(int size) {
        return new SwatchArray[size];
    }

    @Override
    protected final Object create() {
        return new SwatchArray(this.capacity);
    }

    @Override
    protected final void reset(Object obj) {
        SwatchArray swatchArray = (SwatchArray) obj;
        if (swatchArray.swatches != null) {
            // Only indices below size can hold a non-null palette, so clearing them removes every
            // stored palette.
            while (swatchArray.size > 0) {
                swatchArray.swatches[swatchArray.size - 1] = null;
                swatchArray.size--;
            }
        }
    }
}
