/*
 * Builds a waiting dialog that shows a message and a rotating image in one of two layouts. The
 * dialog starts out uncancelable. A delayed task makes it cancelable five seconds after create(),
 * but only if it is showing by then.
 */
package com.fenletix.veanhealth.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenletix.veanhealth.R;

public class CommonWaitDialog extends Dialog {
	public CommonWaitDialog(Context context, int theme) {
		super(context, theme);
	}


	public static final int RECTANGLE = 0;

	public static final int SQUARE = 1;

	public static class Builder {
		Context context;
		String content;
		/**
		 * RECTANGLE selects common_wait_layout; any other value, SQUARE included, selects
		 * common_wait_layout2.
		 */
		int type = RECTANGLE;

		public Builder(Context context, String content, int type) {
			this.content = content;
			this.context = context;
			this.type = type;
		}


		public CommonWaitDialog create() {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// 可设置dialog的样式
			final CommonWaitDialog dialog = new CommonWaitDialog(this.context, R.style.WaitDialog);
			View view;
			if (type==RECTANGLE) {
				view = inflater.inflate(R.layout.common_wait_layout, null);
			} else {
				view = inflater.inflate(R.layout.common_wait_layout2, null);
			}
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			TextView tvMsg = (TextView) view.findViewById(R.id.tv_wait_content);
			tvMsg.setText(content);
			ImageView ivRotate = (ImageView) view.findViewById(R.id.iv_rotate);
			RotateAnimation rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(context, R.anim.refresh);
			ivRotate.setAnimation(rotateAnimation);
			// A Handler built without arguments uses the Looper of the calling thread, so create()
			// must run on a thread that has one, such as the main thread.
			Handler handler = new Handler();
			// 5秒后允许取消
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (dialog != null && dialog.isShowing()) {
						dialog.setCancelable(true);
						dialog.setCanceledOnTouchOutside(true);
					}
				}
			}, 5000);
			dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			dialog.setContentView(view);

			return dialog;
		}

	}
}
