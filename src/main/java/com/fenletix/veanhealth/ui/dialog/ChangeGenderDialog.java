/*
 * Gender picker dialog with male and female rows. Tapping a row marks its radio image, stores "M"
 * or "F", reports the choice through OnGenderListener and dismisses the dialog. setGender
 * preselects a value. It and the setTitle and setOption setters use views looked up in onCreate,
 * so they must be called after the dialog is shown.
 */
package com.fenletix.veanhealth.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenletix.veanhealth.R;

public class ChangeGenderDialog extends Dialog implements View.OnClickListener {

    private TextView tv_gender_title;
    private TextView tv_options1;
    private TextView tv_options2;
    private ImageView  btnMale, btnFemale;
    private RelativeLayout  rl_male, rl_female;
    private int Gender;
    /**
     * Holds the current choice as "M" or "F" and starts as "M".
     */
    private String currentGender="M";
    private Context context;
    private View vChangeGender;
    private View vChangeGenderChild;


    public ChangeGenderDialog(Context context) {
        super(context, R.style.ShareDialog);
        this.context = context;
    }

    /**
     * Returns this so the text setters can be chained, e.g. dialog.setTitle(a).setOption1(b).
     */
    public ChangeGenderDialog setTitle(String str) {
        tv_gender_title.setText(str);
        return this;
    }

    public ChangeGenderDialog setOption1(String str) {
        tv_options1.setText(str);
        return this;
    }

    public ChangeGenderDialog setOption2(String str) {
        tv_options2.setText(str);
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_myinfo_changegender);
        tv_gender_title = findViewById(R.id.tv_gender_title);
        tv_options1 = findViewById(R.id.tv_options1);
        tv_options2 = findViewById(R.id.tv_options2);
        vChangeGender = findViewById(R.id.ly_myinfo_changegender);
        vChangeGenderChild = findViewById(R.id.ly_myinfo_changegender_child);

        btnMale = (ImageView) this.findViewById(R.id.btn_genderDialog_male);
        btnFemale = (ImageView) this.findViewById(R.id.btn_genderDialog_female);

        rl_male = (RelativeLayout) this.findViewById(R.id.rl_genderDialog_male);
        rl_female = (RelativeLayout) this.findViewById(R.id.rl_genderDialog_female);

        // Only the two rows get this dialog as their click handler.
        rl_male.setOnClickListener(this);
        rl_female.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // Taps on the inner container return early and keep the dialog open.
        if (view == vChangeGenderChild) {// 不需要消失
            return;
        }
        if (view == rl_male) {
            btnMale.setBackgroundResource(
                    R.drawable.my_radio_btn_checked);

            btnFemale.setBackgroundResource(
                    R.drawable.my_radio_btn);

            currentGender = "M";
            if (onGenderListener != null) {
                onGenderListener.onClick(currentGender);
            }
        } else if (view == rl_female) {
            btnFemale.setBackgroundResource(
                    R.drawable.my_radio_btn_checked);

            btnMale.setBackgroundResource(
                    R.drawable.my_radio_btn);
            currentGender = "F";
            if (onGenderListener != null) {
                onGenderListener.onClick(currentGender);
            }
        } else {
            // Any other view closes the dialog without changing the choice.
            this.dismiss();
        }
        // Row taps also end here, so choosing a gender closes the dialog.
        this.dismiss();
    }

    /**
     * Receives "M" or "F" each time a row is tapped, before the dialog dismisses.
     */
    public interface OnGenderListener {
        public void onClick(String gender);
    }

    /**
     * Optional; with none set, a tap still updates the marks and closes the dialog.
     */
    private OnGenderListener onGenderListener;

    public void setGenderListener(OnGenderListener genderListener) {
        this.onGenderListener = genderListener;
    }

    public void setGender(String gender) {
    // Null or empty input falls back to "M"; any value other than "M", e.g. "X", marks female.
    currentGender = TextUtils.isEmpty(gender)||"".equals(gender) ? "M" : gender;
        if (currentGender.equals("M")) {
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
