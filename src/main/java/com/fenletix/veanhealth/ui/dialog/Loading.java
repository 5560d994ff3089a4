/*
 * A dialog in the WinDialog style whose message text can be set after construction. Each setText
 * call also makes the message view visible.
 */
package com.fenletix.veanhealth.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fenletix.veanhealth.R;

public class Loading extends Dialog {
    private TextView mTextView;

    public Loading(Context context) {
        super(context, R.style.WinDialog);

        this.setContentView(R.layout.loading_dialog);
        mTextView = this.findViewById(R.id.message);
    }

    public void setText(String text) {
        // The null check covers a layout with no view of that id.
        if (mTextView != null) {
            mTextView.setText(text);
            mTextView.setVisibility(View.VISIBLE);
        }
    }

    public void setText(int rid) {
        if (mTextView != null) {
            // Takes a string resource id, which TextView resolves.
            mTextView.setText(rid);
            mTextView.setVisibility(View.VISIBLE);
        }
    }
}
