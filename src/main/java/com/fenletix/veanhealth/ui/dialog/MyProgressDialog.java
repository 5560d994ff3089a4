/*
 * Shows a modal loading dialog. Only the three-argument constructor builds content: a message, a
 * rotating image and a cancel area. The other two constructors just pass their arguments on to
 * Dialog and set no content view.
 */
package com.fenletix.veanhealth.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenletix.veanhealth.R;

/**
 * 主要继承的是Dialog，自定义布局
 */
public class MyProgressDialog extends Dialog {

    /**
     * Holds the context from whichever constructor ran.
     */
    public Context context;

    public MyProgressDialog(Context context) {
        super(context);
        this.context = context;
    }

    public MyProgressDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    public MyProgressDialog(Context context, int theme, String message) {
        super(context, theme);
        this.context = context;

        View view = LayoutInflater.from(context).inflate(R.layout.load, null);
        TextView tvMessage = (TextView) view.findViewById(R.id.tv_msg);
        ImageView ivLoad = (ImageView) view.findViewById(R.id.img_load);
        RelativeLayout rlCancel = (RelativeLayout) view.findViewById(R.id.img_cancel);

        // A null message becomes an empty string, so the text view is never given null.
        message = message == null ? "" : message;
        tvMessage.setText(message);

        RotateAnimation rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(context, R.anim.refresh);
        ivLoad.setAnimation(rotateAnimation);

        setContentView(view);

        // Tapping the cancel area calls cancel(), so any OnCancelListener given to Dialog fires as
        // well as the dialog closing.
        rlCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               cancel();
            }
        });
    }
}
