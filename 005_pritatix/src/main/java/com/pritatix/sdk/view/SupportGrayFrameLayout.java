/*
 * Reads the "gray" setting once, in init during construction, and builds a paint whose color
 * filter sets saturation to 0 or 1. When gray is on, draw and dispatchDraw each wrap the normal
 * drawing in a saved layer. That layer is then composited back through the paint.
 */
package com.pritatix.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.util.PreCheck;

import java.util.Map;

/**
 * Draws itself and its children in grayscale when the "pritatix" channel config has gray set to
 * "2", and in normal colors otherwise.
 */
public class SupportGrayFrameLayout extends FrameLayout {
    private boolean mNeedGray = false;
    private Paint mPaint = new Paint();

    public SupportGrayFrameLayout(Context context) {
        super(context);
        init();
    }

    public SupportGrayFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * A missing or empty config, a blank or different gray value, and any exception, such as a
     * value that is not a String, all end with gray off. The thrown exceptions only route those
     * cases to the catch.
     */
    private void init() {
        try {
            Map<String, Object> pritatixConfig = SdkConfigManager.getInstance().getChannelConfig("pritatix");
            if (pritatixConfig != null && pritatixConfig.size() > 0) {
                String gray = (String) pritatixConfig.get("gray");
                if (!PreCheck.isAnyBlank(gray) && "2".equals(gray)) {
                    mNeedGray = true;
                } else {
                    throw new Exception();
                }
            } else {
                throw new Exception();
            }
        } catch (Exception e) {
            mNeedGray = false;
        }
        setGrayStatus();
    }

    /**
     * 灰度设置 [0, 1] : 饱和度0为灰度，1为原色
     */
    public void setGrayStatus() {
        // Saturation 1 is the identity matrix. The filter is built either way but used only when
        // gray is on. mNeedGray is set only in init, so calling this again gives the same filter.
        ColorMatrix cm = new ColorMatrix();
        if (mNeedGray) {
            cm.setSaturation(0f);
        } else {
            cm.setSaturation(1f);
        }
        mPaint.setColorFilter(new ColorMatrixColorFilter(cm));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // A FrameLayout without a background may skip draw() and have dispatchDraw() called
        // directly, so the children are grayed here as well. When draw() does run, they pass
        // through two gray layers, which looks the same as one, because removing saturation a
        // second time changes nothing more.
        if (mNeedGray) {
            //以灰度画笔新建覆盖整个画布的图层
            canvas.saveLayer(null, mPaint, Canvas.ALL_SAVE_FLAG);
            //绘制子view
            super.dispatchDraw(canvas);
            //还原画布
            canvas.restore();
        } else {
            super.dispatchDraw(canvas);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (mNeedGray) {
            //以灰度画笔新建覆盖整个画布的图层
            canvas.saveLayer(null, mPaint, Canvas.ALL_SAVE_FLAG);
            //绘制自身及子view
            super.draw(canvas);
            //还原画布
            canvas.restore();
        } else {
            super.draw(canvas);
        }
    }
}
