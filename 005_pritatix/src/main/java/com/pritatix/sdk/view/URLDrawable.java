/*
 * A BitmapDrawable whose draw only forwards to the drawable last given to setDrawable, and paints
 * nothing while none is set.
 */
package com.pritatix.sdk.view;

import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * 图片占位：加载完成后由 setDrawable 填入真正的图片并绘制它
 */
public class URLDrawable extends BitmapDrawable {
    private Drawable mDrawable;

    public void setDrawable(Drawable drawable) {
        // Passing null makes draw paint nothing again.
        mDrawable = drawable;
    }

    @Override
    public void draw(Canvas canvas) {
        if (mDrawable != null) {
            mDrawable.draw(canvas);
        }
    }
}
