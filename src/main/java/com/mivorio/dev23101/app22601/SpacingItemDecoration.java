/*
 * Spaces recycler items by 2dp on every side and gives the recycler the same padding with clipping
 * turned off. Adjacent items end up 4dp apart, and the outer edges also get 2dp padding plus a 2dp
 * offset, which is 4dp.
 */
package com.mivorio.dev23101.app22601;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public SpacingItemDecoration(Context context) {
        // 2dp converted to pixels, rounded
        this.spacing = (int) ((context.getResources().getDisplayMetrics().density * 2.0f) + 0.5);
    }

    @Override
    public final void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        // Padding is set only when the left padding differs, so later calls skip setPadding. For
        // example, density 1.5 gives (int)(3.0 + 0.5) = 3 px.
        if (recyclerView.getPaddingLeft() != this.spacing) {
            recyclerView.setPadding(this.spacing, this.spacing, this.spacing, this.spacing);
            recyclerView.setClipToPadding(false);
        }
        rect.top = this.spacing;
        rect.bottom = this.spacing;
        rect.left = this.spacing;
        rect.right = this.spacing;
    }
}
