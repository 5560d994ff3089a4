/*
 * Asks the user to pick one of four status options from a radio group and reports the label text
 * of the chosen button. The Builder takes the current value up front, and create() maps it to a
 * button. The confirm text sends the checked button's text to the listener and hides the dialog.
 * The value is matched against fixed strings, so the preset only round-trips when the layout's
 * button labels equal the strings in the switch.
 */
package com.fenletix.veanhealth.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenletix.veanhealth.R;

/**
 * 婚育弹窗
 */
public class HunYuDialog extends Dialog {

    public HunYuDialog(Context context) {
        super(context);
    }

    public HunYuDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        Context mContext;
        RadioGroup mRgHunYu;
        RadioButton mRbWeiShengYu, mRbBeiYunQi, mRbHuaiYunQi, mRbYiShengYu;
        TextView mTvEnter;
        /**
         * Replaced by the first option in create() when null or empty, so it is non-empty once
         * create() has run.
         */
        String checked;
        OnHunYuCheckedListener l;

        public Builder(Context context, String checked) {
            mContext = context;
            this.checked = checked;
        }

        public Builder setOnHunYuCheckedListener(OnHunYuCheckedListener l) {
            this.l = l;
            return this;
        }

        public HunYuDialog create() {
            HunYuDialog hunYuDialog = new HunYuDialog(mContext, R.style.Dialog);
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final View contextView = inflater.inflate(R.layout.dialog_hunyu, null);
            mRgHunYu = contextView.findViewById(R.id.rg_hun_yu);
            mRbWeiShengYu = contextView.findViewById(R.id.rb_wei_sheng_yu);
            mRbBeiYunQi = contextView.findViewById(R.id.rb_bei_yun_qi);
            mRbHuaiYunQi = contextView.findViewById(R.id.rb_huai_yun_qi);
            mRbYiShengYu = contextView.findViewById(R.id.rb_yi_sheng_yu);
            mTvEnter = contextView.findViewById(R.id.tv_enter);
            // An empty, null or unknown value defaults to the first option, so one is always
            // checked.
            if (TextUtils.isEmpty(checked)) {
                checked = "未生育";
            }
            // A string switch compares with equals, so any difference in case or spacing falls to
            // the default.
            switch (checked) {
                case "未生育":
                    mRbWeiShengYu.setChecked(true);
                    break;
                case "备孕期":
                    mRbBeiYunQi.setChecked(true);
                    break;
                case "怀孕期":
                    mRbHuaiYunQi.setChecked(true);
                    break;
                case "已生育":
                    mRbYiShengYu.setChecked(true);
                    break;
                default:
                    mRbWeiShengYu.setChecked(true);
                    break;
            }

            mTvEnter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, tapping confirm neither reports nor hides.
                    if (null != l) {
                        // create() always checks one button, so the lookup finds it.
                        RadioButton radioButton = contextView.findViewById(mRgHunYu.getCheckedRadioButtonId());
                        l.onChecked(radioButton.getText().toString());
                        // hide() keeps the dialog and its views, so a later show() brings back the
                        // last checked state.
                        hunYuDialog.hide();
                    }
                }
            });
            hunYuDialog.setContentView(contextView);
            return hunYuDialog;
        }
    }

    public interface OnHunYuCheckedListener {
        void onChecked(String str);
    }

}
