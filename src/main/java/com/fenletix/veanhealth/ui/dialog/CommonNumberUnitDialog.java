/*
 * A themed Dialog subclass together with a callback type that receives an entered integer.
 */
package com.fenletix.veanhealth.ui.dialog;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

public class CommonNumberUnitDialog extends Dialog {

	public CommonNumberUnitDialog(@NonNull Context context, @StyleRes int themeResId) {
		super(context, themeResId);

	}

	public interface NumberPickerInterface{
		void onEnter(int number);
	}

}
