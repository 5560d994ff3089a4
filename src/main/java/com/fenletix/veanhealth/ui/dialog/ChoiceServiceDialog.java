/*
 * Shows a bottom sheet where the user picks a service period of twelve, six or one month from a
 * radio group and confirms. A HealthServiceBean must be passed through setPrice before create().
 * create() writes the three prices into the radio labels, and onClick reports the chosen period's
 * price from the same bean. The Builder handles clicks on close and confirm and passes a period
 * key plus its price to the listener.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenletix.veanhealth.R;
import com.fenletix.veanhealth.bean.HealthServiceBean;

public class ChoiceServiceDialog extends Dialog {

	public ChoiceServiceDialog(Context context, int theme) {
		super(context, theme);
	}

	public ChoiceServiceDialog(Context context) {
		super(context);
	}


	public static class Builder implements View.OnClickListener {
		Context mContext;
		ChoiceServiceDialog mDialog;
		OnServiceChecked l;

		ImageView mIvCloseDialog;
		RadioGroup mRgService;
		RadioButton mRbService1;
		RadioButton mRbService2;
		RadioButton mRbService3;
		TextView mTvDetermineToBuy;

		/**
		 * Shared by create() and onClick; the bean held when confirm is tapped supplies the
		 * reported price.
		 */
		HealthServiceBean mHealthServiceBean;

		public Builder(Context context) {
			mContext = context;
		}

		public Builder setOnServiceChecked(OnServiceChecked l) {
			this.l = l;
			return this;
		}

		/**
		 * Must be called before create(), which reads the three prices from this bean.
		 */
		public Builder setPrice(HealthServiceBean healthServiceBean) {
			mHealthServiceBean = healthServiceBean;
			return this;
		}

		public ChoiceServiceDialog create() {
			View layout = LayoutInflater.from(mContext).inflate(R.layout.dialog_choice_service, null);
			//可设置dialog的样式
			mDialog = new ChoiceServiceDialog(mContext, R.style.ActionSheetDialogStyle);

			layout.setMinimumWidth(mContext.getResources().getDisplayMetrics().widthPixels);
			mIvCloseDialog = layout.findViewById(R.id.iv_close_dialog);
			mRgService = layout.findViewById(R.id.rg_service);
			mTvDetermineToBuy = layout.findViewById(R.id.tv_determine_to_buy);
			mRbService1 = layout.findViewById(R.id.rb_service_1);
			mRbService2 = layout.findViewById(R.id.rb_service_2);
			mRbService3 = layout.findViewById(R.id.rb_service_3);


			// Each label puts the price after the period, so a yearly price of 198.0 gives
			// "12个月198.0元".
			mRbService1.setText(String.format("12个月%s元", mHealthServiceBean.current_year_price));
			mRbService2.setText(String.format("6个月%s元", mHealthServiceBean.current_half_year_price));
			mRbService3.setText(String.format("1个月%s元", mHealthServiceBean.current_month_price));


			mIvCloseDialog.setOnClickListener(this);
			mTvDetermineToBuy.setOnClickListener(this);

			mDialog.setContentView(layout);


			Window dialogWindow = mDialog.getWindow();

			dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.x = 0;
			lp.y = 0;//设置Dialog距离底部的距离
			dialogWindow.setAttributes(lp);

			return mDialog;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.iv_close_dialog:
					//关闭dialog
					mDialog.dismiss();
					break;
				case R.id.tv_determine_to_buy:
					// Without a listener, confirm leaves the sheet open and reports nothing.
					if (l != null) {
						// If no radio is checked, no case matches and the listener is not called,
						// but the sheet is still dismissed after this switch.
						switch (mRgService.getCheckedRadioButtonId()) {
							case R.id.rb_service_1:
								// rb_service_1, rb_service_2 and rb_service_3 map, in that order,
								// to the keys "YEAR", "HALF_YEAR" and "MONTH" and their matching
								// prices.
								l.onChecked("YEAR",mHealthServiceBean.current_year_price);
								break;
							case R.id.rb_service_2:
								l.onChecked("HALF_YEAR",mHealthServiceBean.current_half_year_price);
								break;
							case R.id.rb_service_3:
								l.onChecked("MONTH",mHealthServiceBean.current_month_price);
								break;
						}
						mDialog.dismiss();
					}
					break;
			}
		}
	}

	public interface OnServiceChecked {
		void onChecked( String service,float price);
	}
}
