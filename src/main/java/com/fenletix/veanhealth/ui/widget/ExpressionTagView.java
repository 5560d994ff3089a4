/*
 * Builds a tag with an icon above a text label. A white, centred vertical LinearLayout inside this
 * RelativeLayout holds a 30 dp ImageView and, 9 dp below it, a TextView. The setters change their
 * content and look.
 */
package com.fenletix.veanhealth.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenletix.veanhealth.utils.CommonUtils;

public class ExpressionTagView extends RelativeLayout {

	Context mContext;

	ImageView ivExpression;//表情

	TextView tvExpression;//文字

	public ExpressionTagView(Context context) {
		super(context);
		init(context);
	}

	public ExpressionTagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		setGravity(Gravity.CENTER);
		// This view and each child created below take their drawable state from their parent, so a
		// pressed or selected state on the tag's parent reaches the icon and the label.
		setDuplicateParentStateEnabled(true);
		LinearLayout ll = new LinearLayout(mContext);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setGravity(Gravity.CENTER);
		ll.setBackgroundColor(Color.WHITE);
		ll.setDuplicateParentStateEnabled(true);
		this.addView(ll);

		ivExpression = new ImageView(context);
		ivExpression.setLayoutParams(new LinearLayout.LayoutParams(CommonUtils.dip2px(30), CommonUtils.dip2px(30)));
		ivExpression.setDuplicateParentStateEnabled(true);
		ll.addView(ivExpression);

		tvExpression = new TextView(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		lp.topMargin = CommonUtils.dip2px(9);
		tvExpression.setLayoutParams(lp);
		// The unit is sp, the TextView default.
		tvExpression.setTextSize(14);
		tvExpression.setDuplicateParentStateEnabled(true);
		ll.addView(tvExpression);
	}

	public void setExpressionIcon(int resId) {
		ivExpression.setImageResource(resId);
	}

	public void setExpressionText(String text) {
		tvExpression.setText(text);
	}

	public void setImgSize(int widthDp,int heightDp) {
		ivExpression.setLayoutParams(new LinearLayout.LayoutParams(CommonUtils.dip2px(widthDp), CommonUtils.dip2px(heightDp)));
	}

	/**
	 * colorId must name a color state list resource, so the label colour follows the states passed
	 * down from this view.
	 */
	public void setExpressionTextColor(int colorId) {
		tvExpression.setTextColor(getResources().getColorStateList(colorId));
	}

}
