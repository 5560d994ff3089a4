/*
 * Builds an update prompt that shows a list of changes, with a button to proceed and an icon to
 * close. The Builder holds the text and an optional listener. create() inflates the layout, fills
 * in the text and wires both controls. Only the proceed button reaches the listener.
 */
package com.fenletix.veanhealth.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.fenletix.veanhealth.R;

/**
 * 检测更新弹窗
 *
 */
public class UpdateAppDialog extends Dialog {
    /**
     * Create a Dialog window that uses a custom dialog style.
     *
     * @param context    The Context the Dialog is to run it.
     * @param themeResId A style resource describing the theme to use for the window.
     */
    public UpdateAppDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        ImageView ivCancel;
        Button btnImmediatelyExperience;
        TextView tvOptimizationItem;
        String strOptimization;
        Context context;
        UpdateAppDialog dialog;
        onClickListener listener;

        public Builder(Context context) {
            this.context = context;
            // Default text, shown unless setOptimizeItem replaces it before create().
            strOptimization = "修复了已知不合理";
        }

        public Builder setOptimizeItem(String strOptimization) {
            this.strOptimization = strOptimization;
            return this;
        }

        public Builder setOnClickListener(onClickListener listener) {
            this.listener = listener;
            return this;
        }

        public UpdateAppDialog create() {
            // Stored in the Builder field that the click handlers read, so calling create() again
            // points the earlier handlers at the newest dialog.
            dialog = new UpdateAppDialog(context, R.style.Dialog);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.dialog_update_app, null);
            btnImmediatelyExperience = layout.findViewById(R.id.btn_immediately_experience);
            tvOptimizationItem = layout.findViewById(R.id.tv_optimization_item);
            ivCancel = layout.findViewById(R.id.iv_cancel);
            // The text is read at create() time, so calling setOptimizeItem after create() does
            // not change a dialog already built.
            tvOptimizationItem.setText(strOptimization);
            btnImmediatelyExperience.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is dismissed before onImmediately runs; with no listener, the tap
                    // only closes it.
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onImmediately();
                    }
                }
            });
            // The close icon dismisses without any callback, so the listener is never told about
            // this way of closing.
            ivCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.setContentView(layout);
            return dialog;
        }
    }

    public interface onClickListener {
        void onImmediately();
    }
}
