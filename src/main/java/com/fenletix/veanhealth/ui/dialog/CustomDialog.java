/*
 * Builds a simple info dialog with two lines of text and a confirm area that dismisses it. The
 * Builder holds the two texts, and create() places them in the layout. create() also stores the
 * confirm area so callers can reach it afterwards through getLinearLayout.
 */
package com.fenletix.veanhealth.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenletix.veanhealth.R;

public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}



	public static class Builder {
		private String info;
		private View contentView;

		private String text;

		public Builder setInfo(String info) {
			this.info = info;
			return this;
		}

		public Builder setText(String text) {
			this.text = text;
			return this;
		}

		/**
		 * Returns null until create() has run; after each create() it refers to the confirm area
		 * of the newest dialog.
		 */
		public LinearLayout getLinearLayout() {
			return linearLayout;
		}

		private LinearLayout linearLayout;

		private Context context;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setContentView(View contentView) {
			this.contentView = contentView;
			return this;
		}

		public CustomDialog create() {
			final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// 可设置dialog的样式
			final CustomDialog dialog = new CustomDialog(context, R.style.Dialog);
			View layout = inflater.inflate(R.layout.custom_dialog_layout, null);

			linearLayout = (LinearLayout) layout.findViewById(R.id.ll_dialog_ok);
			TextView tv_Info = (TextView) layout.findViewById(R.id.tv_dialog_info);
			TextView tv_Info1 = (TextView) layout.findViewById(R.id.tv_dialog_text);

			tv_Info.setText(info);
			tv_Info1.setText(text);

			// Tapping the area only dismisses the dialog; a caller that replaces this listener
			// through getLinearLayout takes over closing it.
			linearLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});


			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			dialog.setContentView(layout);

			return dialog;
		}
	}
}
