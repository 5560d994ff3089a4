/*
 * Shows a non-cancelable message dialog with a single clickable row. The row passes the dialog to
 * a listener and then dismisses it. The Builder stores the message text and the listener. create()
 * inflates the layout, fills the message view, wires the row and returns the dialog unshown.
 */
package com.fenletix.veanhealth.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenletix.veanhealth.R;

public class InquiryOkDialog extends Dialog {

    public InquiryOkDialog(Context context, int theme) {
        super(context, theme);
    }

    public InquiryOkDialog(Context context) {
        super(context);
    }

    public static class Builder {

        private Context context;
        private IDialog listener;
        private String content;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setListen(IDialog listener) {
            this.listener = listener;
            return this;
        }

        public InquiryOkDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final InquiryOkDialog dialog = new InquiryOkDialog(context, R.style.Dialog);
            // Neither a back press nor an outside touch closes the dialog, so the row is the only
            // way out from within it.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            View layout = inflater.inflate(R.layout.custom_dialog_inquiry, null);

            LinearLayout ll_history = (LinearLayout) layout.findViewById(R.id.ll_history_question);
            ll_history.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The listener receives the dialog before dismiss runs, so it can still
                        // use it. The dialog is dismissed whether or not a listener is set.
                        listener.okClick(dialog);
                    }
                    dialog.dismiss();
                }
            });
            TextView tv_content = (TextView) layout.findViewById(R.id.tv_inquiry_content);
            // A null content leaves the text view showing empty text.
            tv_content.setText(content);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setContentView(layout);
            return dialog;
        }

    }


    public interface IDialog {
        void okClick(InquiryOkDialog dialog);
    }
}
