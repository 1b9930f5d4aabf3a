/*
 * Row long-press callback; true tells the view the press was consumed.
 */
package com.mivorio.dev23101.app22601;

public interface ItemLongClickHandler {
    boolean onItemLongClick(ItemViewHolder holder);
}
