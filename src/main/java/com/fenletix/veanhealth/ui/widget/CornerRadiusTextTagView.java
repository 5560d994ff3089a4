/*
 * Builds a small tag: a white, vertical, centered LinearLayout holding one wrap-content TextView
 * with padding, 13 sp text and a state-list background. Container and text both copy their
 * parent's drawable state, so when the enclosing view is checked or pressed, the background and
 * text color follow it. Text can only be set from a string resource.
 */
package com.fenletix.veanhealth.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fenletix.veanhealth.R;
import com.fenletix.veanhealth.utils.CommonUtils;

/**
 * 圆角文字item
 */
public class CornerRadiusTextTagView extends LinearLayout {
    TextView tv;
    Context mContext;
    public CornerRadiusTextTagView(Context context) {
        super(context);
        mContext=context;
        init();
    }

    public CornerRadiusTextTagView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        init();
    }

    private void init(){
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        // Set here and again on the TextView, so a state from whatever holds this tag reaches the
        // TextView's background two levels down.
        setDuplicateParentStateEnabled(true);
        tv=new TextView(mContext);
        //设置样式
        tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        //设置边距
        tv.setPadding(CommonUtils.dip2px(10),CommonUtils.dip2px(6),CommonUtils.dip2px(10),CommonUtils.dip2px(6));
        tv.setDuplicateParentStateEnabled(true);
        // A bare setTextSize value is read as sp.
        tv.setTextSize(13);
        tv.setBackgroundResource(R.drawable.rectangle_conner_3_checked_1bbd8f_unchecked_ededed);
        tv.setTextColor(mContext.getResources().getColorStateList(R.color.color_3d3d3d));
        addView(tv);
    }

    public void setText(int res){
        tv.setText(res);
    }
}
