/*
 * Callback that receives a MyScrollview together with its new x and y values and its old ones.
 */
package com.fenletix.veanhealth.ui.listener;

import com.fenletix.veanhealth.ui.widget.MyScrollview;

public interface ScrollViewListener {

    void onScrollChanged(MyScrollview scrollView, int x, int y,
                         int oldx, int oldy);

}
