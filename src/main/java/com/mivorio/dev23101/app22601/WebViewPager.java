/*
 * Overrides the canScroll check that ViewPager runs while deciding whether to take a drag. An
 * ExtendedWebView that can still move in the drag's direction keeps the drag; every other view
 * gets the pager's default check.
 */
package com.mivorio.dev23101.app22601;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager whose pages hold web views: a web view that can still scroll sideways keeps the
 * drag before the pager turns the page.
 */
public class WebViewPager extends ViewPager {
    public WebViewPager(Context context) {
        super(context);
    }

    public WebViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View view, boolean checkView, int dx, int x, int y) {
        if(view instanceof ExtendedWebView) {
            // dx is the finger's movement, so -dx is the scroll direction: a finger moving right
            // (dx > 0) asks whether the page can scroll left.
            return ((ExtendedWebView) view).canScrollSideways(-dx);
        }
        return super.canScroll(view, checkView, dx, x, y);
    }
}
