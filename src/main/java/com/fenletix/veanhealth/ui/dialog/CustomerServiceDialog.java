/*
 * Builds a contact dialog with two rows, one for online chat and one for a phone call. Each row
 * closes the dialog and then notifies a listener supplied by the caller. The Builder keeps the
 * context and the listener. create() inflates the layout, wires both rows, then constructs the
 * dialog and sets the inflated view as its content.
 */
package com.fenletix.veanhealth.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.fenletix.veanhealth.R;

/**
 * 联系客服弹窗
 */
public class CustomerServiceDialog extends Dialog {

    public CustomerServiceDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    /**
     * The click handlers read the dialog field, which create() assigns after wiring them. Both
     * handlers therefore depend on create() having run, and it has by the time the view can be
     * tapped.
     */
    public static class Builder {
        CustomerServiceDialog dialog;
        Context mContext;
        OnItemClickListener l;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setOnItemClickListener(OnItemClickListener l) {
            this.l = l;
            return this;
        }

        public CustomerServiceDialog create() {
            View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_customer_service, null);
            contentView.findViewById(R.id.ll_online_customer).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, taps do nothing and the dialog stays open.
                    if (null != l) {
                        dialog.dismiss();
                        l.onlineCustomer();
                    }
                }
            });
            contentView.findViewById(R.id.ll_call_customer_service).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != l) {
                        dialog.dismiss();
                        l.onCall();
                    }
                }
            });
            dialog = new CustomerServiceDialog(mContext, R.style.Dialog);
            dialog.setContentView(contentView);
            return dialog;
        }
    }

    public interface OnItemClickListener {
        void onlineCustomer();

        void onCall();

    }

}
