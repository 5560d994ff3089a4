/*
 * Placeholder view that inflates blank_layout into itself. When the BlankFragment blankText
 * attribute is given in XML, it shows that text in blank_str; otherwise the layout's own text
 * stays.
 */
package com.fenletix.veanhealth.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenletix.veanhealth.R;

public class BlankView extends RelativeLayout {
    Context context;
    private TextView title;
    String titleStr;

    public BlankView(Context context) {
        super(context);
        initView(context, null);
    }

    public BlankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }


    private void initView(Context context, AttributeSet attrs) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.blank_layout, this);
        title = findViewById(R.id.blank_str);
        // attrs is null from the one-argument constructor, so no styled text is read and titleStr
        // stays null.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BlankFragment);
        titleStr = (String) ta.getText(R.styleable.BlankFragment_blankText);
        ta.recycle();
        if (titleStr != null) {
            title.setText(titleStr);
        }
    }
}
