/*
 * Shows a text or custom view as a toast-type window added directly through WindowManager, so it
 * can sit above another dialog. The static makeText methods build an instance and store its
 * content and duration. show() attaches the view at the top of the screen and posts timerRunnable,
 * which calls removeView() after the delay. removeView() detaches the view and cancels that
 * pending removal. show() calls it first, so a repeated show replaces the visible view instead of
 * adding it twice.
 */
package com.fenletix.veanhealth.ui.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;

/**
 * 自定义Toast类型弹窗， 便于显示在上级弹窗的上面
 */

public class MyToast {
    /**
     * Any value other than exactly LENGTH_LONG counts as short, so a duration of 0 or 1 gives a
     * 2000 ms display.
     */
    private int duration = 0;
    public static final int LENGTH_SHORT = 2000;
    public static final int LENGTH_LONG = 3500;

    // 默认动画样式
    private int animStyleId = android.R.style.Animation_Toast;
    // Toast内容
    private String mToastContent = "";

    private Handler mHandler;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mWindowParams;
    private Context mContext;
    private View toastView;

    public MyToast(Context context) {
        // The application context is used when there is one, so the window manager and the default
        // view are not tied to the caller's Activity.
        Context appContext = context.getApplicationContext();
        mContext = appContext != null ? appContext : context;
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        init();
    }

    private void init() {
        mWindowParams = new WindowManager.LayoutParams();
        // The window is neither focusable nor touchable, so input keeps going to the window
        // underneath while the toast is visible.
        mWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE //不获取焦点
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE //不接收触摸事件
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;//保持屏幕常亮

        mWindowParams.alpha = 1.0f;
        mWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindowParams.gravity = Gravity.TOP;
        mWindowParams.format = PixelFormat.TRANSLUCENT;
        mWindowParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        mWindowParams.setTitle("ToastHelper");
        mWindowParams.packageName = mContext.getPackageName();
        // This value is read when addView runs, which is why setAnimation also writes this field
        // after init.
        mWindowParams.windowAnimations = animStyleId;
        mWindowParams.y = 0;
        mWindowParams.x = 0;
    }

    /**
     * 默认显示的Toast样式视图
     */
    @SuppressLint("NewApi")
    private View getDefaultToastView() {
        TextView textView = new TextView(mContext);
        textView.setText(mToastContent);
        textView.setGravity(Gravity.TOP);
        textView.setFocusable(false);
        textView.setClickable(false);
        textView.setFocusableInTouchMode(false);
        textView.setTextColor(Color.WHITE);
        Drawable drawable = mContext.getResources().getDrawable(android.R.drawable.toast_frame);
        int version = Build.VERSION.SDK_INT;
        if (version < 16) {//设置Toast背景
            textView.setBackgroundDrawable(drawable);
        } else {
            textView.setBackground(drawable);
        }
        return textView;
    }

    /**
     * 显示Toast
     */
    public void show() {
        // 先移除重复View
        removeView();
        // The default view is built once, on the first show without setView; a later setContent
        // does not change the text already in it.
        if (toastView == null) {
            toastView = getDefaultToastView();
        }
        // 按布局方向设置显示位置
        mWindowParams.gravity = GravityCompat.getAbsoluteGravity(Gravity.TOP, ViewCompat.getLayoutDirection(toastView));
        // 移除上次的消息
        removeView();
        // 在当前的界面窗口添加视图
        mWindowManager.addView(toastView, mWindowParams);
        // The handler is created on the thread of the first show, which needs a Looper; the same
        // handler later runs and cancels timerRunnable.
        if (mHandler == null) {
            mHandler = new Handler();
        }
        // 延时后移除视图
        mHandler.postDelayed(timerRunnable, duration == LENGTH_LONG ? LENGTH_LONG : LENGTH_SHORT);
    }

    /**
     * 移除弹窗视图
     */
    public void removeView() {
        // Acts only while the view is attached, so calling it when nothing is shown, or a second
        // time, does nothing.
        if (toastView != null && toastView.getParent() != null) {
            mWindowManager.removeView(toastView);
            // 取消待执行的定时移除
            mHandler.removeCallbacks(timerRunnable);
        }
    }

    /**
     * 定时操作
     */
    private final Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            removeView();
        }
    };

    /**
     * @param context  上下文
     * @param text     显示提示内容
     * @param duration 显示时间
     * @return Toast
     */
    public static MyToast makeText(Context context, String text, int duration) {
        MyToast toast = new MyToast(context);
        toast.setDuration(duration);
        toast.setContent(text);
        return toast;
    }

    /**
     * @param context  上下文
     * @param resId    字符串资源文件
     * @param duration 显示时间
     * @return Toast
     */
    public static MyToast makeText(Context context, int resId, int duration) {
        MyToast toast = new MyToast(context);
        toast.setDuration(duration);
        toast.setContent(context.getString(resId));
        return toast;
    }

    /**
     * 设置显示内容
     */
    public MyToast setContent(String text) {
        mToastContent = text;
        return this;
    }

    /**
     * 设置显示时间
     */
    public MyToast setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    /**
     * 设置动画样式
     */
    public MyToast setAnimation(int animStyle) {
        animStyleId = animStyle;
        // Takes effect on the next show only, because the params are passed to addView there.
        mWindowParams.windowAnimations = animStyleId;
        return this;
    }

    /**
     * 设置自定义显示的View
     */
    public MyToast setView(View view) {
        toastView = view;
        return this;
    }
}
