/*
 * Offers a choice between a 30-second and a 60-second measurement duration. The Builder keeps the
 * context, an inflater and an optional listener. create() inflates the layout and wires each
 * option to report its choice and then close the dialog.
 */
package com.fenletix.veanhealth.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.fenletix.veanhealth.R;

/**
 * 设置测量时间提示
 */
public class SetMeasureDurationDialog extends Dialog {
    /**
     * Create a Dialog window that uses a custom dialog style.
     *
     * @param context    The Context the Dialog is to run it.
     * @param themeResId A style resource describing the theme to use for the window.
     */
    public SetMeasureDurationDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        Context context;
        TextView tv30Duration;
        TextView tv60Duration;
        LayoutInflater inflater;
        OnTimeClickListener listener;

        public Builder(Context context) {
            this.context = context;
            // The inflater is fetched once here, so create() can inflate without looking up the
            // service again.
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public Builder setOnTimeClickListener(OnTimeClickListener listener) {
            this.listener = listener;
            return this;
        }

        public SetMeasureDurationDialog create() {
            // A new dialog is built on each create(), so one Builder can produce several
            // independent dialogs.
            final SetMeasureDurationDialog dialog = new SetMeasureDurationDialog(context, R.style.Dialog);
            View layout = inflater.inflate(R.layout.dialog_set_measure_time, null);
            tv30Duration = (TextView) layout.findViewById(R.id.tv_30_second);
            tv60Duration = (TextView) layout.findViewById(R.id.tv_60_second);

            // The listener is told before dismiss(); with no listener, a tap only closes the
            // dialog.
            tv30Duration.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) listener.on30Duration();
                    dialog.dismiss();
                }
            });

            tv60Duration.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) listener.on60Duration();
                    dialog.dismiss();
                }
            });

            dialog.setContentView(layout);
            return dialog;
        }
    }

    /**
     * Each method matches one option, and exactly one is called per tap; these clicks are the only
     * place they are called.
     */
    public interface OnTimeClickListener {
        void on30Duration();
        void on60Duration();
    }
}
