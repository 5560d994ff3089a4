/*
 * Shows a details dialog with a title, body text and a single acknowledge button. The Builder
 * gathers text either as strings or as string resources, and resolves resources against the
 * context right away. create() puts the text into the layout and replaces the button label only
 * when a non-empty name is given. The button tells the optional listener first and then closes the
 * dialog.
 */
package com.fenletix.veanhealth.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenletix.veanhealth.R;

/**
 * 类介绍：详情
 */
public class CommonDetailsDialog extends Dialog {


	public CommonDetailsDialog(Context context, int theme) {
		super(context, theme);
	}

	public CommonDetailsDialog(Context context) {
		super(context);
	}


	public static class Builder {
		Context mContext;
		/**
		 * Assigned by create() and read by the button's click handler when it is tapped.
		 */
		CommonDetailsDialog dialog;

		public String title;

		public String content;

		public String buttonName;

		OnIKnowClickListener l;

		public Builder(Context context) {
			mContext = context;
		}

		public Builder(Context context, String title, String content) {
			mContext = context;
			this.title = title;
			this.content = content;
		}
		/**
		 * Resource ids become strings immediately, so the context must be able to resolve them
		 * when the Builder is constructed.
		 */
		public Builder(Context context, int title, int content) {
			mContext = context;
			this.title = context.getString(title);
			this.content = context.getString(content);
		}


		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}
		public Builder setTitle(int title) {
			this.title = mContext.getString(title);
			return this;
		}

		public Builder setContent(String content) {
			this.content = content;
			return this;
		}

		public Builder setContent(int content) {
			this.content = mContext.getString(content);
			return this;
		}

		public Builder setOnIKnowClickListener(OnIKnowClickListener l) {
			this.l = l;
			return this;
		}

		public Builder setButtonName(String buttonName) {
			this.buttonName = buttonName;
			return this;
		}

		public CommonDetailsDialog create() {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			//可设置dialog的样式
			dialog = new CommonDetailsDialog(mContext, R.style.Dialog);

			View layout = inflater.inflate(R.layout.dialog_common_details, null);

			TextView mTvTitle = layout.findViewById(R.id.tv_title);
			TextView mTvContent = layout.findViewById(R.id.tv_content);
			TextView mTvIKnow = layout.findViewById(R.id.tv_i_know);

			mTvTitle.setText(title);
			mTvContent.setText(content);
			// A null or empty name keeps the button label that comes from the layout.
			if (!TextUtils.isEmpty(buttonName)){
				mTvIKnow.setText(buttonName);
			}

			mTvIKnow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The listener, if set, is told first; the dialog closes either way.
					if (l != null) {
						l.onIKnow();
					}
					dialog.dismiss();
				}
			});

			// Only outside taps are blocked. Cancelable is left at the Dialog default, so the back
			// key can still close the dialog.
			dialog.setCanceledOnTouchOutside(false);

			dialog.setContentView(layout);

			return dialog;
		}
	}

	public interface OnIKnowClickListener {
		void onIKnow();
	}


}
