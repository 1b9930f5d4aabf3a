/*
 * Holds one layout resource id, which CursorRecyclerAdapter inflates for every row.
 */
package com.mivorio.dev23101.app22601;

/**
 * Names the layout that each row of an adapter is made from.
 */
final class ItemLayoutProvider {
    private final int layoutResId;

    ItemLayoutProvider(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    int getLayoutResId() {
        return this.layoutResId;
    }
}
