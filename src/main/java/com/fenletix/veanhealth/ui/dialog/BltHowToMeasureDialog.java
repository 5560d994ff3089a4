/*
 * Help dialog showing two swipeable pages, tab_bt_hand and tab_bt_wire, in a ViewPager with one
 * indicator dot per page. Builder.create inflates the layout, binds a ViewPagerAdapter and
 * registers the builder as the page listener. onPageSelected then fills the dot for the current
 * page and empties the rest. Tapping ll_history_question dismisses the dialog.
 */
package com.fenletix.veanhealth.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.fenletix.veanhealth.R;
import com.fenletix.veanhealth.adapter.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class BltHowToMeasureDialog extends Dialog {

	public BltHowToMeasureDialog(Context context, int theme) {
		super(context, theme);
	}

	public BltHowToMeasureDialog(Context context) {
		super(context);
	}

	public static class Builder implements ViewPager.OnPageChangeListener {
		private Context context;
		private ViewPager vp;//创建viewpager对象
		private ViewPagerAdapter vpa;
		private List<View> views;
		/**
		 * Dot ids are listed in page order. This array and views must stay the same length, since
		 * create indexes ids by page and onPageSelected indexes dots by id position.
		 */
		private int[] ids = {R.id.iv_bt_how_to_measure1, R.id.iv_bt_how_to_measure2};
		private ImageView[] dots;


		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Create the custom dialog
		 */

		public BltHowToMeasureDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final BltHowToMeasureDialog dialog = new BltHowToMeasureDialog(context, R.style.Dialog);
			View layout = inflater.inflate(R.layout.dialog_bt_how_to_measure, null);
			vp = layout.findViewById(R.id.vp_bt_how_to_measure);
			views = new ArrayList<>();
			views.add(inflater.inflate(R.layout.tab_bt_hand, null));
			views.add(inflater.inflate(R.layout.tab_bt_wire, null));
			// One slot per page, each filled from the matching ids entry.
			dots = new ImageView[views.size()];
			for (int i = 0; i < views.size(); i++) {
				dots[i] = (ImageView) layout.findViewById(ids[i]);
			}
			vpa = new ViewPagerAdapter(views, context);
			vp.setAdapter(vpa);
			// The listener reads this builder's dots, so a second create on the same Builder
			// replaces vp, views and dots for both dialogs.
			vp.setOnPageChangeListener(this);
			LinearLayout llHistoryQuestion = (LinearLayout) layout.findViewById(R.id.ll_history_question);
			llHistoryQuestion.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
			dialog.setContentView(layout);
			return dialog;
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			//判断当前的是哪个视图页，更改对应点的图标
			for (int i = 0; i < ids.length; i++) {
				// For example, selecting page 1 sets dot 1 to green_point_full and dot 0 to
				// green_point_empty.
				if (arg0 == i) {
					dots[i].setImageResource(R.drawable.green_point_full);
				} else {
					dots[i].setImageResource(R.drawable.green_point_empty);
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	}
}
