/*
 * A ScrollView that forwards each scroll-position change, with current and previous offsets, to
 * one optional listener, so outside code can react as the content moves.
 */
package com.fenletix.veanhealth.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class CommonVerticalScrollView extends ScrollView {
    /**
     * 记录上次滑动的坐标
     */
    private int mLastMotionX;
    private int mLastMotionY;
    private onScrollListener listener;

    public CommonVerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface onScrollListener{
        public void onScroll(int l, int t, int oldl, int oldt);
    }

    public CommonVerticalScrollView(Context context) {
        super(context);
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one, and passing null stops the
     * callbacks.
     */
    public void setOnScrollListener(onScrollListener listener){
        this.listener=listener;
    }

    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The superclass runs first; with no listener set, scrolling proceeds with no callback.
        if(listener!=null)
            listener.onScroll(l,t,oldl,oldt);
    }
}
