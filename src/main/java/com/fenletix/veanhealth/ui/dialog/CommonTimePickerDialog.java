/*
 * A themed Dialog subclass together with a callback type that receives an entered Date.
 */
package com.fenletix.veanhealth.ui.dialog;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import java.util.Date;

public class CommonTimePickerDialog extends Dialog {

	public CommonTimePickerDialog(@NonNull Context context, @StyleRes int themeResId) {
		super(context, themeResId);

	}

	public interface TimePickerInterface{
		void onEnter(Date date);
	}

}
