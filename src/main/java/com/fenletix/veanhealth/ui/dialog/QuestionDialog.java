/*
 * Builds a dialog from a fixed question layout whose ll_history_question row closes it. The
 * Builder needs only a context, and IDialog declares a callback that receives the dialog.
 */
package com.fenletix.veanhealth.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fenletix.veanhealth.R;

public class QuestionDialog extends Dialog {

    public QuestionDialog(Context context, int theme) {
        super(context, theme);
    }

    public QuestionDialog(Context context) {
        super(context);
    }

    /**
     * Helper class for creating a custom dialog
     */
    public static class Builder {
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public QuestionDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Final so the click listener below can capture it and dismiss this same dialog.
            final QuestionDialog dialog = new QuestionDialog(context, R.style.Dialog);
            View layout = inflater.inflate(R.layout.custom_dialog_question, null);
            LinearLayout llHistoryQuestion = layout.findViewById(R.id.ll_history_question);
            llHistoryQuestion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                   dialog.dismiss();
                }
            });
            // The setContentView on the next line replaces the window content with the same
            // layout, so the layout ends up as the dialog's content.
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setContentView(layout);
            return dialog;
        }
    }

    public interface IDialog {
        void okClick(QuestionDialog d);
    }
}
