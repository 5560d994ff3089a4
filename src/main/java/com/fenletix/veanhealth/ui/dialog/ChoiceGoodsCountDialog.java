/*
 * Shows a bottom sheet for picking how many goods to buy. create() inflates the layout at full
 * screen width, keeps the count label and buttons in Builder fields, and registers the Builder
 * itself as the click handler for minus, plus, confirm and close. onClick reads the current count
 * back from the label text, so that label is the only place the quantity is held. Confirm hands
 * that number to the listener.
 */
package com.fenletix.veanhealth.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenletix.veanhealth.R;

public class ChoiceGoodsCountDialog extends Dialog {

	public ChoiceGoodsCountDialog(Context context, int theme) {
		super(context, theme);
	}

	public ChoiceGoodsCountDialog(Context context) {
		super(context);
	}


	/**
	 * The Builder also serves as the click listener, so create() must fill its view fields before
	 * any click can arrive.
	 */
	public static class Builder implements View.OnClickListener {
		Context mContext;
		ChoiceGoodsCountDialog mDialog;
		OnDetermineListener l;

		TextView mTvGoodsCount;
		LinearLayout mLlMinus;
		RelativeLayout mLlPlus;
		TextView mTvDetermineToBuy;
		ImageView mIvCloseDialog;

		public Builder(Context context) {
			mContext = context;
		}

		public Builder setOnDetermineListener(OnDetermineListener l) {
			this.l = l;
			return this;
		}


		public ChoiceGoodsCountDialog create() {
			//可设置dialog的样式
			mDialog = new ChoiceGoodsCountDialog(mContext, R.style.ActionSheetDialogStyle);

			View layout = LayoutInflater.from(mContext).inflate(R.layout.dialog_choice_goods_count, null);

			// Makes the sheet at least as wide as the display, for example 1080 px on a screen
			// 1080 pixels wide.
			layout.setMinimumWidth(mContext.getResources().getDisplayMetrics().widthPixels);

			//初始化控件
			mTvGoodsCount = (TextView) layout.findViewById(R.id.tv_goods_count);
			mLlMinus = (LinearLayout) layout.findViewById(R.id.ll_minus);
			mLlPlus = (RelativeLayout) layout.findViewById(R.id.ll_plus);
			mTvDetermineToBuy = (TextView) layout.findViewById(R.id.tv_determine_to_buy);
			mIvCloseDialog = (ImageView) layout.findViewById(R.id.iv_close_dialog);

			mLlMinus.setOnClickListener(this);
			mLlPlus.setOnClickListener(this);
			mTvDetermineToBuy.setOnClickListener(this);
			mIvCloseDialog.setOnClickListener(this);

			mDialog.setContentView(layout);
			Window dialogWindow = mDialog.getWindow();

			// Anchoring to the left and bottom with zero offsets pins the sheet to the bottom edge
			// of the screen.
			dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.x = 0;
			lp.y = 0;//设置Dialog距离底部的距离
			dialogWindow.setAttributes(lp);

			return mDialog;
		}

		@Override
		public void onClick(View v) {
			// The label is parsed on every click, close included; the starting value is whatever
			// text the layout gives it.
			int count = Integer.parseInt(mTvGoodsCount.getText().toString());
			switch (v.getId()){
				case R.id.iv_close_dialog:
					//关闭dialog
					mDialog.dismiss();
					break;
				case R.id.ll_minus:
					//减少
					//判断 减少到1 但是不包括1 商品数量至少是1
					if (count==1)return;
					mTvGoodsCount.setText(String.valueOf(count-1));
					break;
				case R.id.ll_plus:
					//增加
					mTvGoodsCount.setText(String.valueOf(count+1));
					break;
				case R.id.tv_determine_to_buy:
					//确定
					if (l!=null){
						l.onDetermine(count);
						mDialog.dismiss();
					}
					break;
			}
		}
	}

	public interface OnDetermineListener {
		void onDetermine(int count);
	}
}
