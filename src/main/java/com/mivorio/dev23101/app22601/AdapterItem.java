/*
 * Base of row contents; CursorRecyclerAdapter calls bind once for each row it shows.
 */
package com.mivorio.dev23101.app22601;

/**
 * What one row shows, bound to the row's views.
 */
public abstract class AdapterItem {
    public abstract void bind(ItemViewHolder holder, ItemBindingUtils locator);
}
