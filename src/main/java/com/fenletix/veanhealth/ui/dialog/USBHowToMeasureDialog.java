/*
 * Builds a dialog from the usb_how_to_measure layout, whose ll_history_question row dismisses it
 * when tapped. The Builder needs only a context.
 */
package com.fenletix.veanhealth.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fenletix.veanhealth.R;

public class USBHowToMeasureDialog extends Dialog{
    public USBHowToMeasureDialog(Context context, int theme) {
        super(context, theme);
    }

    public USBHowToMeasureDialog(Context context) {
        super(context);
    }

    /**
     * Helper class for creating a custom dialog
     *
     */
    public static class Builder {
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Each call creates a new dialog, so the Builder can be reused.
         */
        public USBHowToMeasureDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Final so the row's click listener can close this exact dialog instance.
            final USBHowToMeasureDialog dialog = new USBHowToMeasureDialog(context, R.style.Dialog);
            View layout = inflater.inflate(R.layout.usb_how_to_measure, null);
            LinearLayout llHistoryQuestion = layout.findViewById(R.id.ll_history_question);
            llHistoryQuestion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // The setContentView call after this replaces the window content with the same layout,
            // so the layout is shown once as the dialog's content.
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
