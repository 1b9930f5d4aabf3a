/*
 * Robolectric tests that drive small views and a receiver directly, with no activity: the audio
 * receiver against InterstitialHelperBase's static state, a menu icon tint, the spacing
 * decoration, the texture-limit layout, and nested scrolling from NestedScrollWebView to a parent.
 * The xxhdpi qualifier fixes the density so that pixel sizes are predictable. The static fields
 * set here are not reset between tests.
 */
package com.mivorio.dev23101.app22601;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi")
public class CallerViewsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Wraps a state name in an intent as the receiver's input.
     */
    private Intent state(String state) {
        return new Intent("").putExtra("", state);
    }

    @Test
    public void audioReceiverTakesFirstPauseWhilePending() {
        InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();
        // pendingAudio is static, so the test sets it itself. Playing leaves it set and the first
        // Paused clears it.
        InterstitialHelperBase.pendingAudio = true;
        receiver.onReceive(app, state("Playing"));
        assertTrue(InterstitialHelperBase.pendingAudio);
        receiver.onReceive(app, state("Paused"));
        assertFalse(InterstitialHelperBase.pendingAudio);
        // With pending cleared, a further Paused must neither replace nor drop the current audio
        // item.
        AudioItem kept = new AudioItem();
        InterstitialHelperBase.currentAudio = kept;
        receiver.onReceive(app, state("Paused"));
        assertSame(kept, InterstitialHelperBase.currentAudio);
    }

    @Test
    public void menuTintRowSpacingAndTextureLimits() {
        final int[] tint = new int[1];
        RoboMenuItem item = new RoboMenuItem(1);
        // The anonymous drawable records the default colour of the tint list it is given, so the
        // assert sees what tintMenuIcon applied.
        item.setIcon(new ColorDrawable() {
            public void setTintList(ColorStateList list) { tint[0] = list.getDefaultColor(); }
        });
        MenuItemTinter.tintMenuIcon(item, 0xff123456);
        assertEquals(0xff123456, tint[0]);

        // xxhdpi: 2dp is 6.5, truncated to 6 px
        RecyclerView list = new RecyclerView(app);
        Rect offsets = new Rect();
        // The state argument is null. The decoration also pads the RecyclerView itself and turns
        // off its clipping, as the asserts below check.
        new SpacingItemDecoration(app).getItemOffsets(offsets, new View(app), list, null);
        assertEquals(new Rect(6, 6, 6, 6), offsets);
        assertEquals(6, list.getPaddingTop());
        assertFalse(list.getClipToPadding());

        MaxTextureSizeLinearLayout layout = new MaxTextureSizeLinearLayout(app, null);
        // The fake canvas reports hardware acceleration and fixed limits, so drawing stores 4096
        // by 2048 in TextureLimits; after that the layout has turned off its own drawing.
        layout.draw(new Canvas() {
            public boolean isHardwareAccelerated() { return true; }
            public int getMaximumBitmapWidth() { return 4096; }
            public int getMaximumBitmapHeight() { return 2048; }
        });
        assertEquals(4096, TextureLimits.maxWidth);
        assertEquals(2048, TextureLimits.maxHeight);
        assertTrue(layout.willNotDraw());
    }

    @Test
    public void webViewPassesVerticalDragToNestedScrollingParent() {
        final int[] seen = new int[3];
        FrameLayout parent = new FrameLayout(app) {
            // Accepts only vertical scrolls, so the web view's drag starts a nested scroll with
            // this parent.
            public boolean onStartNestedScroll(View child, View target, int axes) { return axes == View.SCROLL_AXIS_VERTICAL; }

            public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
                seen[0] = dy;
                // Reports -5 px taken before the web view scrolls.
                consumed[1] = -5;
            }
            public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
                seen[1] = dyConsumed;
                seen[2] = dyUnconsumed;
            }
        };
        NestedScrollWebView webView = new NestedScrollWebView(app);
        parent.addView(webView);
        // Starts 10 px down, so an upward scroll reaches the top after 10 px.
        webView.scrollTo(0, 10);
        webView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 500, 0));
        webView.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 0, 525, 0));
        // drag of -25: parent takes -5, the page scrolls -10 to its top, -10 is left over
        assertArrayEquals(new int[] {-25, -10, -10}, seen);
        webView.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 0, 525, 0));
        // Lifting the finger ends the nested scroll, leaving no parent.
        assertFalse(webView.hasNestedScrollingParent());
    }
}
