/*
 * Vertical scroll view that reports each scroll-offset change, with the new and old x and y, to a
 * single listener set through the setter. With no listener set, it behaves as a plain ScrollView.
 */
package com.fenletix.veanhealth.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.fenletix.veanhealth.ui.listener.ScrollViewListener2;

public class ObservableScrollView extends ScrollView {
    private ScrollViewListener2 scrollViewListener;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollViewListener(ScrollViewListener2 scrollViewListener2) {
        this.scrollViewListener = scrollViewListener2;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        // Parent handling comes first, so the listener runs only after the base view has processed
        // the change.
        super.onScrollChanged(x, y, oldX, oldY);
        if (scrollViewListener != null)
            scrollViewListener.onScrollChanged(this, x, y, oldX, oldY);
    }


}
