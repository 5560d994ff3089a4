/*
 * A plain Dialog subclass with the two standard constructors and a callback type that receives a
 * chosen number as text.
 */
package com.fenletix.veanhealth.ui.dialog;

import android.app.Dialog;
import android.content.Context;

public class ChooseDrugUnitDialog extends Dialog {


	public ChooseDrugUnitDialog(Context context, int theme) {
		super(context, theme);
	}

	public ChooseDrugUnitDialog(Context context) {
		super(context);
	}


	public interface OnClickListener{
		void onPositive(String number);
	}
}
