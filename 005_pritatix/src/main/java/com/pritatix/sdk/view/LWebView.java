/*
 * A WebView whose horizontal and vertical scrolling can each be switched off; it does this by
 * zeroing the matching delta in overScrollBy.
 */
package com.pritatix.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 可关闭横向、纵向滚动的 WebView
 */
public class LWebView extends WebView {
    private boolean mCanScrollHorizontal = true;
    private boolean mCanScrollVertical = true;

    /**
     * Only the attribute-set constructor exists, so the view is built from a layout or with
     * explicit attributes.
     */
    public LWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Both axes start enabled, and a change applies from the next overScrollBy call.
     */
    public void setCanScroll(boolean horizontal, boolean vertical) {
        mCanScrollHorizontal = horizontal;
        mCanScrollVertical = vertical;
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                   int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // A zeroed delta means this call moves nothing along that axis: with horizontal off,
        // deltas (30, -40) go on as (0, -40).
        return super.overScrollBy(mCanScrollHorizontal ? deltaX : 0, mCanScrollVertical ? deltaY : 0, scrollX, scrollY,
                scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }
}
