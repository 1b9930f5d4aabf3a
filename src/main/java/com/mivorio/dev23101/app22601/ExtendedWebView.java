/*
 * A WebView that keeps the nested scrolling of its parent class and adds a check for whether the
 * page can still scroll left or right, worked out from the horizontal scroll offset, range and
 * extent.
 */
package com.mivorio.dev23101.app22601;

import android.content.Context;
import android.util.AttributeSet;

public class ExtendedWebView extends NestedScrollWebView {
    public ExtendedWebView(Context context) {
        super(context);
    }

    public ExtendedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final boolean canScrollSideways(int direction) {
        boolean canScroll = false;

        int horizontalScrollOffset = computeHorizontalScrollOffset();
        int scrollRange = computeHorizontalScrollRange() - computeHorizontalScrollExtent();
        if (scrollRange != 0) {
            if (direction < 0) {
                canScroll = horizontalScrollOffset > 0;
            } else {
                // The last pixel counts as the end: with a range of 300, an offset of 299 already
                // returns false.
                canScroll = horizontalScrollOffset < scrollRange - 1;
            }
        }

        return canScroll;
    }
}
