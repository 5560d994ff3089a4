/*
 * Shows a two-button confirmation, determine or cancel, and forwards each tap to the trigger
 * passed to the Builder. The trigger is fixed at construction, and create() only inflates and
 * wires the layout.
 */
package com.fenletix.veanhealth.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.fenletix.veanhealth.R;

/**
 * 邀请医生弹窗
 */
public class InvitationDialog extends Dialog {

    public InvitationDialog(Context context) {
        super(context);
    }

    public InvitationDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        Context mContext;
        /**
         * Supplied through the constructor with no setter, so it cannot change after the Builder
         * is made.
         */
        OnInvitationDialogTrigger l;

        public Builder(Context context, OnInvitationDialogTrigger l) {
            mContext = context;
            this.l = l;
        }

        /**
         * Neither button dismisses the dialog; closing it is left to the trigger's onDetermine or
         * onCancel.
         */
        public InvitationDialog create() {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            InvitationDialog invitationDialog = new InvitationDialog(mContext, R.style.Dialog);

            View contentView = inflater.inflate(R.layout.dialog_invitation_doctor, null);
            contentView.findViewById(R.id.tv_determine_invitation).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null trigger makes both buttons do nothing.
                    if (null != l) {
                        l.onDetermine();
                    }
                }
            });
            contentView.findViewById(R.id.tv_cancel_invitation).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != l) {
                        l.onCancel();
                    }
                }
            });
            invitationDialog.setContentView(contentView);
            return invitationDialog;
        }

    }

    public interface OnInvitationDialogTrigger {
        void onDetermine();

        void onCancel();
    }

}
