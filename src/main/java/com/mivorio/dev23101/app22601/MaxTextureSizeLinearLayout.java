/*
 * A LinearLayout that draws once, reads the hardware canvas's maximum bitmap size, and stores it
 * in TextureLimits' static fields.
 */
package com.mivorio.dev23101.app22601;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MaxTextureSizeLinearLayout extends LinearLayout {
    public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs) {
        super(context,attrs);
        // Layouts skip onDraw by default; clearing this flag makes the first draw happen.
        setWillNotDraw(false);
    }
    public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs,defStyle);
        setWillNotDraw(false);
    }
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && canvas.isHardwareAccelerated()) {
            TextureLimits.maxWidth = canvas.getMaximumBitmapWidth();
            TextureLimits.maxHeight = canvas.getMaximumBitmapHeight();
        }

        // Turns drawing off after the first pass, so the limits are read only once; on a software
        // canvas they are not recorded.
        setWillNotDraw(true);
    }
}
