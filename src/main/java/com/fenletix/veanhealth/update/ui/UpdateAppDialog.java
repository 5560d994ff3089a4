/*
 * Builds a themed update prompt that shows a version name and description, with a button that
 * closes the dialog and then calls back, and a close icon that only dismisses it. The builder
 * collects the callback and description text first; create then inflates the layout, looks up its
 * views, fills them from the given version and wires the two click handlers.
 */
package com.fenletix.veanhealth.update.ui;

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
import com.fenletix.veanhealth.bean.AppVersion;

public class UpdateAppDialog extends Dialog {
    public UpdateAppDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context,themeResId);
    }

    /**
     * Fields hold both the settings and the views found in create, so any method that touches a
     * view works only after create has looked the views up.
     */
    public static class Builder {

        Context context;
        UpdateAppDialog dialog;
        String strOptimization;
        Button btnImmediatelyExperience;
        ImageView ivCancel;
        onClickListener listener;
        TextView versionName;
        TextView tvOptimizationItem;

        public Builder(Context context) {
            this.context = context ;
            // Default description, written into the description view by create just before
            // setAppVersion sets that view from the version.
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

        /**
         * Reads versionName and tvOptimizationItem, which stay null until create looks them up;
         * create calls this itself right after that lookup. A version whose versionName is 2.1
         * shows as the prefix followed by 2.1.
         */
        public Builder setAppVersion(AppVersion version){
            versionName.setText("版本："+version.versionName);
            tvOptimizationItem.setText(version.des);
            return this;
        }

        public UpdateAppDialog create(AppVersion version) {
            dialog = new UpdateAppDialog(context, R.style.Dialog);
            LayoutInflater inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent; the dialog's content view is set from this layout at the
            // end of create.
            View layout = inflater.inflate(R.layout.dialog_update_app, null);

            btnImmediatelyExperience = layout.findViewById(R.id.btn_immediately_experience);
            versionName = layout.findViewById(R.id.versionName);
            tvOptimizationItem = layout.findViewById(R.id.tv_optimization_item);
            ivCancel = layout.findViewById(R.id.iv_cancel);
            tvOptimizationItem.setText(strOptimization);
            setAppVersion(version);
            //事件监听
            btnImmediatelyExperience.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses before the callback, so the listener runs with the dialog already
                    // closing; with no listener set, the button just closes it.
                    dialog.dismiss();
                    if(listener!=null){
                        listener.onImmediately();
                    }
                }
            });
            ivCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setContentView(layout);

            return dialog;
        }
    }


    /**
     * Callback for the confirm button only; closing through the cancel icon calls nothing.
     */
    public interface onClickListener{
        void onImmediately();
    }
}
