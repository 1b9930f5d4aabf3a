/*
 * A WebView that takes part in nested scrolling as a child, sharing each vertical drag with an
 * enclosing nested-scrolling parent. NestedScrollingChildHelper does the parent bookkeeping, and
 * the interface methods delegate to it, with start, stop and has-parent fixed to touch-type
 * scrolling. onTouchEvent keeps lastTouchY and nestedScrollOffset across the events of one gesture
 * and resets them on ACTION_DOWN. On a move, it offers the distance to the parent first, works out
 * how much of the rest this view can use, and reports the remainder back. Events passed to the
 * WebView are shifted by how far the view itself moved in its window, so the WebView sees steady
 * coordinates.
 */
package com.mivorio.dev23101.app22601;

import android.content.Context;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class NestedScrollWebView extends WebView implements NestedScrollingChild {

    public static final String TAG = NestedScrollWebView.class.getSimpleName();
    /**
     * The helper writes how far this view moved in its window during a dispatch into this array;
     * only index 1 (vertical) is read. One array is reused for every call.
     */
    private final int[] windowOffset = new int[2];
    /**
     * The parent writes into this array how many pixels it took during a pre-scroll; only index 1
     * is read.
     */
    private final int[] scrollConsumed = new int[2];
    /**
     * Finger y of the previous event in view coordinates, corrected for any window shift, so the
     * next move measures only real finger travel.
     */
    private int lastTouchY;
    /**
     * Total vertical window shift during the current gesture. It is added to every incoming event
     * so positions stay consistent while the view itself moves.
     */
    private int nestedScrollOffset;
    private NestedScrollingChildHelper scrollingHelper;

    public NestedScrollWebView(Context context) {
        super(context);
        this.initScrollingHelper();
    }

    public NestedScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initScrollingHelper();
    }

    public NestedScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initScrollingHelper();
    }

    /**
     * Every constructor calls this. The helper must exist before setNestedScrollingEnabled,
     * because that method is overridden below to delegate to the helper.
     */
    private void initScrollingHelper() {
        this.scrollingHelper = new NestedScrollingChildHelper(this);
        this.setNestedScrollingEnabled(true);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return this.scrollingHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return this.scrollingHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return this.scrollingHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return this.scrollingHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return this.scrollingHelper.hasNestedScrollingParent(ViewCompat.TYPE_TOUCH);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return this.scrollingHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean returnValue = false;
        // The copy is taken before the shift on the next lines, so in the move case it carries
        // only this event's window offsets. It is recycled at the end of every path.
        MotionEvent trackedEvent = MotionEvent.obtain(event);
        int action = event.getActionMasked();
        // A new gesture starts with no accumulated shift.
        if (action == MotionEvent.ACTION_DOWN) {
            this.nestedScrollOffset = 0;
        }

        // y is read before offsetLocation, so deltas are measured in the view's own coordinates.
        int y = (int) event.getY();
        event.offsetLocation(0.0F, this.nestedScrollOffset);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                this.lastTouchY = y;
                this.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                returnValue = super.onTouchEvent(event);
                break;
            // Up, cancel, and secondary pointer down or up all end the nested scroll.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                this.stopNestedScroll();
                returnValue = super.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // A positive value means the finger moved up, which asks for content further down;
                // for example, lastTouchY 500 and y 480 give 20.
                int deltaY = this.lastTouchY - y;
                if (this.dispatchNestedPreScroll(0, deltaY, this.scrollConsumed, this.windowOffset)) {
                    // The part the parent used is removed; for example, 20 requested with 12
                    // consumed leaves 8 for this view.
                    deltaY -= this.scrollConsumed[1];
                    trackedEvent.offsetLocation(0.0F, this.windowOffset[1]);
                    this.nestedScrollOffset += this.windowOffset[1];
                }

                int oldY = this.getScrollY();
                this.lastTouchY = y - this.windowOffset[1];
                // Own scroll is clamped only at the top. For example, with oldY 5 and deltaY -20,
                // newScrollY is 0, dyConsumed is -5 and dyUnconsumed is -15, which is offered to
                // the parent.
                int newScrollY = Math.max(0, oldY + deltaY);
                int dyConsumed = newScrollY - oldY;
                int dyUnconsumed = deltaY - dyConsumed;
                // These values only split the distance for the parent. The WebView still scrolls
                // itself when it handles trackedEvent below.
                if (this.dispatchNestedScroll(0, dyConsumed, 0, dyUnconsumed, this.windowOffset)) {
                    this.lastTouchY -= this.windowOffset[1];
                    trackedEvent.offsetLocation(0.0F, this.windowOffset[1]);
                    this.nestedScrollOffset += this.windowOffset[1];
                }

                returnValue = super.onTouchEvent(trackedEvent);
        }
        // Actions not listed above fall through with returnValue false and never reach the
        // WebView.
        trackedEvent.recycle();

        return returnValue;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        this.scrollingHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return this.scrollingHelper.startNestedScroll(axes, ViewCompat.TYPE_TOUCH);
    }

    @Override
    public void stopNestedScroll() {
        this.scrollingHelper.stopNestedScroll(ViewCompat.TYPE_TOUCH);
    }
}
