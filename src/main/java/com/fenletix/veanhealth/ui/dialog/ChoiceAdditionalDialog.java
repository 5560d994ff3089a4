/*
 * Builds a dialog that offers three extra measurements: ECG, blood pressure and blood sugar. The
 * Builder holds a context and an optional listener. create() inflates the layout and wires each
 * row so that a tap first hides the dialog and then calls the matching listener method.
 */
package com.fenletix.veanhealth.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.fenletix.veanhealth.R;

public class ChoiceAdditionalDialog extends Dialog {

	public ChoiceAdditionalDialog(Context context, int theme) {
		super(context, theme);
	}

	public ChoiceAdditionalDialog(Context context) {
		super(context);
	}


	public static class Builder {
		Context mContext;
		/**
		 * Optional; when null, a tap still hides the dialog but nothing is told about it.
		 */
		IChoiceAdditionalListener l;

		public Builder setIChoiceAdditionalListener(IChoiceAdditionalListener l) {
			this.l = l;
			return this;
		}

		public Builder(Context context) {
			mContext = context;
		}

		/**
		 * Each call builds a new dialog instance. The click handlers read the listener field when
		 * they are tapped, so a listener set after create() still receives the callbacks.
		 */
		public ChoiceAdditionalDialog create() {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			//可设置dialog的样式
			final ChoiceAdditionalDialog dialog = new ChoiceAdditionalDialog(mContext, R.style.Dialog);

			View layout = inflater.inflate(R.layout.dialog_choice_additional, null);

			LinearLayout mLlEcg=layout.findViewById(R.id.ll_ecg);
			LinearLayout mLlBloodPressure=layout.findViewById(R.id.ll_blood_pressure);
			LinearLayout mLlBloodSugar=layout.findViewById(R.id.ll_blood_sugar);


			mLlEcg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Hiding comes first, so the dialog is already off screen when the listener
					// runs; hide() keeps the instance, so a later show() can bring it back.
					dialog.hide();
					if(l!=null) l.onEcg();
				}
			});

			mLlBloodPressure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.hide();
					if(l!=null) l.onBloodPress();
				}
			});

			mLlBloodSugar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.hide();
					if(l!=null) l.onBloodSugar();
				}
			});

			dialog.setContentView(layout);

			return dialog;
		}
	}

	public interface IChoiceAdditionalListener {
		void onEcg();

		void onBloodPress();

		void onBloodSugar();
	}

}
