/*
 * Full-screen overlay that inflates activity_loading into itself; LoadingManager adds it to an
 * activity's content view and finds it by class name.
 */
package com.fenletix.veanhealth.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenletix.veanhealth.R;

public class LoadingView extends RelativeLayout {

    Context context;
    TextView textView;

    public LoadingView(Context context) {
        super(context);
        // Keeps the blankStr text view so setBlankStr can replace the message.
        textView = (TextView) LayoutInflater.from(context).inflate(R.layout.activity_loading, this).findViewById(R.id.blankStr);

    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Relies on textView, which only the single-argument constructor assigns.
     */
    public void setBlankStr(String str) {
        textView.setText(str);
    }
}
