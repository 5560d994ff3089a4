/*
 * Builds a dialog for choosing a doctor route: my doctor, online diagnosis or an interpretation
 * platform. The Builder collects a listener and a type before create(). create() inflates the
 * layout and forwards each row's tap to the listener together with the dialog, leaving it to the
 * caller to close the dialog. The interpretation row appears only when the type is not TYPE_BLOOD.
 */
package com.fenletix.veanhealth.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.fenletix.veanhealth.R;

public class ChoiceDoctorTypeDialog extends Dialog {

	public static final int TYPE_ECG = 11;
	public static final int TYPE_BLOOD = 12;

	public ChoiceDoctorTypeDialog(Context context, int theme) {
		super(context, theme);
	}

	public ChoiceDoctorTypeDialog(Context context) {
		super(context);
	}


	public static class Builder {
		Context mContext;
		IChoiceDoctorTypeListener l;

		/**
		 * This is the default type, so without a setType call the third row stays hidden.
		 */
		int type = TYPE_BLOOD;

		public Builder (Context context){
			mContext =context;
		}

		public Builder setIChoiceDoctorTypeListener(IChoiceDoctorTypeListener l){
			this.l=l;
			return this;
		}

		/**
		 * create() checks only for TYPE_BLOOD, so TYPE_ECG or any other value leaves all three
		 * rows visible.
		 */
		public Builder setType(int type) {
			this.type = type;
			return this;
		}

		public ChoiceDoctorTypeDialog create(){
			LayoutInflater inflater= (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			//可设置dialog的样式
			final ChoiceDoctorTypeDialog dialog=new ChoiceDoctorTypeDialog(mContext, R.style.Dialog);

			View layout = inflater.inflate(R.layout.dialog_choice_doctor_type,null);

			LinearLayout mLlMyDoctor=layout.findViewById(R.id.ll_my_doctor);
			LinearLayout mLlOnlineDiagnose=layout.findViewById(R.id.ll_online_diagnose);
			LinearLayout mLlInterpretationPlatform=layout.findViewById(R.id.ll_interpretation_platform);


			mLlMyDoctor.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog never closes itself on a tap; the listener receives it and must
					// dismiss it if that is wanted.
					if (l!=null) l.onMyDoctor(dialog);
				}
			});

			mLlOnlineDiagnose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (l!=null) l.onOnline(dialog);
				}
			});

			mLlInterpretationPlatform.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (l!=null) l.onInterpretationPlatform(dialog);
				}
			});

			// The hidden row also loses its click listener, so it can produce no callback.
			if (type==TYPE_BLOOD){
				mLlInterpretationPlatform.setVisibility(View.GONE);
				mLlInterpretationPlatform.setOnClickListener(null);
			}


			dialog.setContentView(layout);

			return dialog;
		}

	}

	public interface IChoiceDoctorTypeListener {
		void onMyDoctor(ChoiceDoctorTypeDialog dialog);

		void onOnline(ChoiceDoctorTypeDialog dialog);

		void onInterpretationPlatform(ChoiceDoctorTypeDialog dialog);
	}


}
