/*
 * Compound two-button choice widget. The attribute constructor reads both labels and the initially
 * checked button from XML, then init inflates a layout holding two radio buttons. Init gives each
 * button the same left-side selector drawable and routes both clicks to this view. On a click,
 * currentValue is updated and the registered listener gets the new value and label.
 */
package com.fenletix.veanhealth.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.Nullable;

import com.fenletix.veanhealth.R;
import com.fenletix.veanhealth.utils.CommonUtils;
import com.fenletix.veanhealth.utils.IDS;

/**
 * Two-option radio group; clicks report IDS.FIRST for the first button and IDS.SECOND for the second, and
 * repeat clicks on the current choice are not reported.
 */
public class VeanRadioGroup extends LinearLayout implements View.OnClickListener {
    String firstText;
    String secondText;
    /**
     * 0 checks the first button and 1, the XML default, checks the second; any other value leaves
     * both unchecked. The one-argument constructor never sets it, so there it stays 0 and both
     * labels stay null.
     */
    int defaultText;
    RadioButton rbFirst, rbSecond;
    /**
     * Starts at 0 and is not set by init, so it records the last reported click rather than which
     * button is checked.
     */
    int currentValue;

    public VeanRadioGroup(Context context) {
        super(context);
        init(context);
    }

    public VeanRadioGroup(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.VeanRadioGroup);
        firstText = ta.getString(R.styleable.VeanRadioGroup_firstText);
        secondText = ta.getString(R.styleable.VeanRadioGroup_secondText);
        defaultText = ta.getInt(R.styleable.VeanRadioGroup_childDefault, 1);
        // The attributes are already copied into fields, and init runs after the TypedArray is
        // recycled so that it uses those values.
        ta.recycle();
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_vean_radio,this);
        rbFirst = this.findViewById(R.id.rb_first);
        rbSecond = this.findViewById(R.id.rb_second);
        setDrawableLeft(rbFirst, context);
        setDrawableLeft(rbSecond, context);
        if (defaultText == 0) {
            rbFirst.setChecked(true);
        } else if (defaultText == 1) {
            rbSecond.setChecked(true);
        }
        rbFirst.setText(firstText);
        rbSecond.setText(secondText);
        rbFirst.setOnClickListener(this);
        rbSecond.setOnClickListener(this);
    }
    void setDrawableLeft(RadioButton rb,Context context){
        Drawable drawableLeft = context.getResources().getDrawable(R.drawable.radio_button_selector);
        // Bounds run from 0.75dp to 16dp on each axis, giving a square about 15.25dp wide.
        // setCompoundDrawables uses these bounds as given, so without them the drawable would have
        // no size.
        drawableLeft.setBounds(CommonUtils.dip2px(0.75f),CommonUtils.dip2px(0.75f),CommonUtils.dip2px(16f),CommonUtils.dip2px(16f));
        rb.setCompoundDrawables(drawableLeft,null,null,null);
    }
    public OnRadioButtonClickListener l;

    public void setOnRadioButtonClickListener(OnRadioButtonClickListener l) {
        this.l = l;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rb_first) {
            // The state changes only when a listener is present. A click made before a listener is
            // registered leaves currentValue as it was, so a later click on the same button is
            // still reported.
            if (l != null && currentValue != IDS.FIRST) {
                currentValue = IDS.FIRST;
                l.onChange(this, IDS.FIRST, firstText);
            }
        } else if (v.getId() == R.id.rb_second) {
            if (l != null && currentValue != IDS.SECOND) {
                currentValue = IDS.SECOND;
                l.onChange(this, IDS.SECOND, secondText);
            }
        }
    }

    public interface OnRadioButtonClickListener {
        void onChange(View v, int newValue, String newText);
    }

}
