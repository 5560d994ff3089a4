/*
 * Builds a two-button confirm dialog with a title, content, and OK and cancel labels. The Builder
 * stores the texts, resolving resource ids at the moment they are set, along with a handler.
 * create() applies the texts, keeping the layout defaults for an unset title and for empty button
 * labels, and sends each button tap to the handler along with the dialog. The back key and outside
 * touches cannot close the dialog, so the handler decides when it goes away.
 */
package com.fenletix.veanhealth.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenletix.veanhealth.R;

public class CommonDialog extends Dialog {

	public CommonDialog(Context context, int theme) {
		super(context, theme);
	}

	public CommonDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;

		private String title, content, positiveText, negativeText;
		/**
		 * Filled by create(); each call to create() replaces them with the views of the new
		 * dialog.
		 */
		private TextView tvCommonTitle, tvCommonContent, tvCommonOk, tvCommonCancel;
		private ICommonHandler handler;


		public Builder(Context context) {
			this.context = context;
		}




		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}


		public Builder setTitle(int title) {
			this.title = context.getString(title);
			return this;
		}


		public Builder setContent(String content) {
			this.content = content;
			return this;
		}


		public Builder setContent(int content) {
			this.content = context.getString(content);
			return this;
		}

		/**
		 * 确定监听和取消监听
		 */
		public Builder setOnClickListener(ICommonHandler handler) {

			this.handler = handler;
			return this;
		}


		public Builder setPositiveText(String positiveText) {
			this.positiveText = positiveText;
			return this;
		}


		public Builder setNegativeText(String negativeText) {
			this.negativeText = negativeText;
			return this;
		}


		@SuppressLint("InflateParams")
		public CommonDialog create() {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// 可设置dialog的样式
			final CommonDialog dialog = new CommonDialog(context, R.style.Dialog);
			// With both flags off, the only ways out are the two buttons and whatever the handler
			// does in response.
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			View layout = inflater.inflate(R.layout.custom_dialog_common, null);


			tvCommonTitle = (TextView) layout.findViewById(R.id.tv_common_title);
			tvCommonContent = (TextView) layout.findViewById(R.id.tv_common_content);
			tvCommonOk = (TextView) layout.findViewById(R.id.tv_common_ok);
			tvCommonCancel = (TextView) layout.findViewById(R.id.tv_common_cancel);

			if (!TextUtils.isEmpty(positiveText)) {
				tvCommonOk.setText(positiveText);
			}
			if (!TextUtils.isEmpty(negativeText)) {
				tvCommonCancel.setText(negativeText);
			}

			tvCommonOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The handler is called without a null check, so setOnClickListener must be
					// called before either button can be tapped. The dialog stays open unless the
					// handler dismisses it.
					handler.onClickOk(dialog);
				}
			});

			tvCommonCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handler.onClickCancel(dialog);
				}
			});

			// A null title keeps the layout's own text. An empty string does replace it, unlike
			// the button labels, which keep their defaults when empty.
			tvCommonTitle.setText(this.title==null ? tvCommonTitle.getText() : this.title);
			// Content is applied as given; a null value shows as empty text.
			tvCommonContent.setText(content);



			dialog.setContentView(layout);

			return dialog;
		}
	}


	public interface ICommonHandler {
		void onClickOk(Dialog dialog);

		void onClickCancel(Dialog dialog);
	}

}
