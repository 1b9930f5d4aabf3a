/*
 * Callback for a row tap, with the tapped view and its holder.
 */
package com.mivorio.dev23101.app22601;

import android.view.View;

public interface ItemClickHandler {
    void onItemClick(View view, ItemViewHolder holder);
}
