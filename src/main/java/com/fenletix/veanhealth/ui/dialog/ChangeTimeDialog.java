/*
 * Two-option picker dialog laid out from dialog_myinfo_changetime, reusing the gender dialog's
 * view ids. Tapping the first row selects 1 and the second selects 2. Either tap marks its radio
 * image, reports the number through OnTimeListener and closes the dialog. setGender preselects an
 * option, and it and the text setters need the views from onCreate, so call them after show().
 */
package com.fenletix.veanhealth.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenletix.veanhealth.R;

public class ChangeTimeDialog extends Dialog implements View.OnClickListener {

    private TextView tv_gender_title;
    private TextView tv_options1;
    private TextView tv_options2;
    private ImageView  btnMale, btnFemale;
    private RelativeLayout  rl_male, rl_female;
    private int Gender;
    /**
     * Holds the selected option, 1 for the first row and 2 for the second, and starts at 1.
     */
    private int currentGender=1;
    private Context context;
    private View vChangeGender;
    private View vChangeGenderChild;


    public ChangeTimeDialog(Context context) {
        super(context, R.style.ShareDialog);
        this.context = context;
    }

    /**
     * Returns this so calls can be chained.
     */
    public ChangeTimeDialog setTitle(String str) {
        tv_gender_title.setText(str);
        return this;
    }

    public ChangeTimeDialog setOption1(String str) {
        tv_options1.setText(str);
        return this;
    }

    public ChangeTimeDialog setOption2(String str) {
        tv_options2.setText(str);
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_myinfo_changetime);
        // The ids keep gender names, but here they are the two time options.
        tv_gender_title = (TextView)findViewById(R.id.tv_gender_title);
        tv_options1 = (TextView)findViewById(R.id.tv_options1);
        tv_options2 = (TextView)findViewById(R.id.tv_options2);
        vChangeGender = findViewById(R.id.ly_myinfo_changegender);
        vChangeGenderChild = findViewById(R.id.ly_myinfo_changegender_child);

        btnMale = (ImageView) this.findViewById(R.id.btn_genderDialog_male);
        btnFemale = (ImageView) this.findViewById(R.id.btn_genderDialog_female);

        rl_male = (RelativeLayout) this.findViewById(R.id.rl_genderDialog_male);
        rl_female = (RelativeLayout) this.findViewById(R.id.rl_genderDialog_female);

        rl_male.setOnClickListener(this);
        rl_female.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // Taps on the inner container return without closing the dialog.
        if (view == vChangeGenderChild) {// 不需要消失
            return;
        }
        if (view == rl_male) {
            btnMale.setBackgroundResource(
                    R.drawable.my_radio_btn_checked);

            btnFemale.setBackgroundResource(
                    R.drawable.my_radio_btn);

            currentGender = 1;
            if (onTimeListener != null) {
                onTimeListener.onClick(currentGender);
            }
        } else if (view == rl_female) {
            btnFemale.setBackgroundResource(
                    R.drawable.my_radio_btn_checked);

            btnMale.setBackgroundResource(
                    R.drawable.my_radio_btn);
            // The second row maps to 2, which is passed as the int argument of
            // OnTimeListener.onClick.
            currentGender = 2;
            if (onTimeListener != null) {
                onTimeListener.onClick(currentGender);
            }
        } else {
            // Any other view closes the dialog without changing the value.
            this.dismiss();
        }
        // Row taps also reach this, so choosing an option closes the dialog.
        this.dismiss();
    }

    public interface OnTimeListener {
        public void onClick(int gender);
    }

    private OnTimeListener onTimeListener;

    /**
     * Registers the OnTimeListener; with none set, a tap still updates the marks and closes the
     * dialog.
     */
    public void setChangeTimeDialog(OnTimeListener changeTimeDialog) {
        this.onTimeListener = changeTimeDialog;
    }

    public void setGender(int gender) {
        currentGender=gender;
        // Only 1 marks the first row; any other number, e.g. 2 or 0, marks the second.
        if (currentGender==1) {
            btnMale.setBackgroundResource(
                    R.drawable.my_radio_btn_checked);

            btnFemale.setBackgroundResource(R.drawable.my_radio_btn);
        } else {
            btnFemale.setBackgroundResource(
                    R.drawable.my_radio_btn_checked);

            btnMale.setBackgroundResource(R.drawable.my_radio_btn);
        }
    }
}
