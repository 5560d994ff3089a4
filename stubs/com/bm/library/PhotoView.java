// Stand-in for com.bm.library.PhotoView (PhotoView by bm-x), written from this app's callers: an
// ImageView with pinch zoom once enable() is called, and an animation that shrinks it into the
// place another image view holds on the screen (getImageViewInfo / animaTo).
package com.bm.library;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    private static final float MAX_SCALE = 4f;
    private static final int ANIMA_DURATION = 300;

    private ScaleGestureDetector mScaleDetector;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 打开双指缩放 */
    public void enable() {
        // Only scales the whole view by pinch, clamped between 1 and 4 through scaleX/scaleY, with
        // no panning. In the library's PhotoView, enable() also turns on dragging the zoomed image
        // and zoom on double tap.
        mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = Math.max(1f, Math.min(getScaleX() * detector.getScaleFactor(), MAX_SCALE));
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mScaleDetector == null) {
            return super.onTouchEvent(event);
        }
        mScaleDetector.onTouchEvent(event);
        super.onTouchEvent(event);
        return true;
    }

    /** 图片控件在屏幕上的位置 */
    public static Info getImageViewInfo(ImageView imageView) {
        int[] location = new int[2];
        imageView.getLocationOnScreen(location);
        return new Info(new RectF(location[0], location[1],
                location[0] + imageView.getWidth(), location[1] + imageView.getHeight()));
    }

    /** 缩小移动到 info 的位置，结束后复原并执行 completeCallBack */
    public void animaTo(Info info, final Runnable completeCallBack) {
        int[] location = new int[2];
        getLocationOnScreen(location);
        animate().cancel();
        animate().scaleX(info.mRect.width() / getWidth())
                .scaleY(info.mRect.height() / getHeight())
                .translationX(info.mRect.centerX() - (location[0] + getWidth() / 2f))
                .translationY(info.mRect.centerY() - (location[1] + getHeight() / 2f))
                .setDuration(ANIMA_DURATION)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        setScaleX(1f);
                        setScaleY(1f);
                        setTranslationX(0f);
                        setTranslationY(0f);
                        completeCallBack.run();
                    }
                });
    }
}
