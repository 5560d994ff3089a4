/*
 * Callback that receives an ObservableScrollView together with its new x and y values and its old
 * x and y values.
 */
package com.fenletix.veanhealth.ui.listener;

import com.fenletix.veanhealth.ui.widget.ObservableScrollView;

public interface ScrollViewListener2 {

    void onScrollChanged(ObservableScrollView scrollView, int x, int y,
                         int oldx, int oldy);

}
