/*
 * Builds a modal dialog for picking one of three event types numbered 4, 5 and 6, with the
 * previously chosen one shown checked. The Builder stores the result callback and the initial
 * selection. create() makes a non-cancelable dialog, wires a cancel row and three option rows,
 * then marks the preset option. Tapping an option reports its number and dismisses the dialog,
 * while the cancel row only dismisses it.
 */
package com.fenletix.veanhealth.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fenletix.veanhealth.R;

/**
 * 血压事件标记
 */
public class EventDialog extends Dialog {

    public EventDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public EventDialog(Context context) {
        super(context);
    }


    public static class Builder implements View.OnClickListener {

        private EventDialog dialog;
        private Context context;
        private IGetResult result;
        /**
         * These are assigned in create(), and setSelectedEvent and onClick rely on them, so they
         * are usable only after create().
         */
        RelativeLayout layout4, layout5, layout6;
        /**
         * Defaults to 0, which matches no option, so nothing is shown checked.
         */
        private int select;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setResult(IGetResult result) {
            this.result = result;
            return this;
        }

        public Builder setSelect(int select) {
            this.select = select;
            return this;
        }

        public EventDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            dialog = new EventDialog(context, R.style.Dialog);
            // Back presses and outside touches cannot close the dialog; from the dialog itself,
            // only the cancel row or an option closes it.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            final View layout = inflater.inflate(R.layout.dialog_measure_event, null);

            LinearLayout cancel = layout.findViewById(R.id.ll_measure_event_cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            layout4 = layout.findViewById(R.id.rl_measure_event4);
            layout5 = layout.findViewById(R.id.rl_measure_event5);
            layout6 = layout.findViewById(R.id.rl_measure_event6);
            layout4.setOnClickListener(this);
            layout5.setOnClickListener(this);
            layout6.setOnClickListener(this);

            // Must run after layout4, layout5 and layout6 are assigned, because it looks up the
            // check icons inside them.
            setSelectedEvent(this.select);

            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * 显示已选的事件类型
         */
        private void setSelectedEvent(int select) {
            // Only the preset option's icon is switched to the checked drawable; the others keep
            // what the layout defines. Any value other than 4, 5 or 6 leaves every icon unchanged.
            switch (select) {
                case 4:
                    ImageView iv4 = layout4.findViewById(R.id.iv_event4);
                    iv4.setImageResource(R.drawable.my_radio_btn_checked);
                    break;
                case 5:
                    ImageView iv5 = layout5.findViewById(R.id.iv_event5);
                    iv5.setImageResource(R.drawable.my_radio_btn_checked);
                    break;
                case 6:
                    ImageView iv6 = layout6.findViewById(R.id.iv_event6);
                    iv6.setImageResource(R.drawable.my_radio_btn_checked);
                    break;
            }
        }

        @Override
        public void onClick(View v) {

            // result is called without a null check, so setResult must be called before any option
            // is tapped. The callback runs before the dialog closes.
            switch (v.getId()) {
                case R.id.rl_measure_event4:
                    result.getSelected(4);
                    dialog.dismiss();
                    break;
                case R.id.rl_measure_event5:
                    result.getSelected(5);
                    dialog.dismiss();
                    break;
                case R.id.rl_measure_event6:
                    result.getSelected(6);
                    dialog.dismiss();
                    break;
            }
        }
    }

    public interface IGetResult {
        void getSelected(int i);
    }

}
