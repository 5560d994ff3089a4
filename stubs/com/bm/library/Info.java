// Stand-in for com.bm.library.Info (PhotoView by bm-x), written from this app's callers: where an
// image view sat on the screen, for PhotoView.animaTo to shrink back into.
package com.bm.library;

import android.graphics.RectF;

public class Info {
    final RectF mRect;

    Info(RectF rect) {
        mRect = rect;
    }
}
