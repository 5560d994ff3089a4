/*
 * Shows a full-screen filter popup with three radio groups (time, category, label) and reports the
 * chosen options to an OnRadioSelectedListener. Two Triples hold the state shared by every method:
 * selectedTypes keeps the checked button id per group, and selectedTexts keeps that button's text,
 * both in time, category, label order. The constructor checks a default button in each group,
 * records it, calls onInit, then wires the listeners, so later changes flow through
 * onCheckedChanged into the Triples. Tapping enter hands the current Triples to onEnter, cancel or
 * the background calls onCancel, and closing the window is left to hide().
 */
package com.fenletix.veanhealth.ui.popup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenletix.veanhealth.R;
import com.fenletix.veanhealth.utils.CommonUtils;
import com.fenletix.veanhealth.utils.Triple;

public class EcgListSearchPopup implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Checked button ids in time, category, label order; onCheckedChanged overwrites them in place
     * and onEnter reads them.
     */
    Triple<Integer, Integer, Integer> selectedTypes;
    /**
     * Text of the same three checked buttons, kept in step with selectedTypes slot by slot.
     */
    Triple<String, String, String> selectedTexts;
    Context mContext;
    PopupWindow mPopupWindow;
    View contentView;
    FrameLayout flBg;
    RadioButton rbTimeDefault, rbTimePositive, rbTimeReverse;
    RadioGroup rgTime;
    RadioButton rbCategoryAll, rbCategoryAlreadyQuestion,  rbCategoryNotQuestion;
    RadioGroup rgCategory;
    RadioButton rbLabelAll, rbLabelAfterSport, rbLabelPostFood, rbLabelPostUseDrug;
    RadioGroup rgLabel;
    TextView tvCancel, tvEnter;

    /**
     * The constructor calls onInit on this without a null check, so it must be non-null there;
     * onClick tolerates null.
     */
    OnRadioSelectedListener l;

    /**
     * The views are built before the window, so onInit runs while mPopupWindow is still null.
     */
    public EcgListSearchPopup(Context context, OnRadioSelectedListener l) {
        mContext = context;
        this.l = l;
        initContentView();
        initPopup();
    }

    public void setOnRadioSelectedListener(OnRadioSelectedListener l) {
        this.l = l;
    }

    private void initContentView() {
        contentView = LayoutInflater.from(mContext).inflate(R.layout.content_view_ecg_list_search, null);

        flBg = contentView.findViewById(R.id.fl_bg);
        rbTimeDefault = contentView.findViewById(R.id.rb_time_default);
        rbTimePositive = contentView.findViewById(R.id.rb_time_positive);
        rbTimeReverse = contentView.findViewById(R.id.rb_time_reverse);
        rgTime = contentView.findViewById(R.id.rg_time);

        rbCategoryAll = contentView.findViewById(R.id.rb_category_all);
        rbCategoryAlreadyQuestion = contentView.findViewById(R.id.rb_category_already_question);
        rbCategoryNotQuestion = contentView.findViewById(R.id.rb_category_not_question);
        rgCategory = contentView.findViewById(R.id.rg_category);

        rbLabelAll = contentView.findViewById(R.id.rb_label_all);
        rbLabelAfterSport = contentView.findViewById(R.id.rb_label_after_sport);
        rbLabelPostFood = contentView.findViewById(R.id.rb_label_post_food);
        rbLabelPostUseDrug = contentView.findViewById(R.id.rb_label_post_use_drug);
        rgLabel = contentView.findViewById(R.id.rg_label);

        tvCancel = contentView.findViewById(R.id.tv_cancel);
        tvEnter = contentView.findViewById(R.id.tv_enter);
        //默认选中
        rbTimeDefault.setChecked(true);
        rbCategoryAll.setChecked(true);
        rbLabelAll.setChecked(true);
        // The defaults are recorded directly here because the group listeners are attached only
        // below, so the setChecked calls above never reach onCheckedChanged.
        selectedTypes = Triple.triple(R.id.rb_time_default, R.id.rb_category_all, R.id.rb_label_all);
        selectedTexts = Triple.triple(rbTimeDefault.getText().toString(),
                rbCategoryAll.getText().toString(), rbLabelAll.getText().toString());
        // The listener gets the same Triple instances that later selections mutate, so any value
        // it keeps by reference changes with them.
        l.onInit(selectedTypes, selectedTexts);

        rgTime.setOnCheckedChangeListener(this);
        rgCategory.setOnCheckedChangeListener(this);
        rgLabel.setOnCheckedChangeListener(this);

        tvEnter.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        flBg.setOnClickListener(this);
    }

    private void initPopup() {
        // The window is MATCH_PARENT in both directions.
        mPopupWindow = new PopupWindow(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        mPopupWindow.setContentView(contentView);
        mPopupWindow.setTouchable(true);
        // A BitmapDrawable wrapping no bitmap gives the window a non-null background that draws
        // nothing.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), (Bitmap) null));
    }

    /**
     * On API level 24 only, the popup is placed at the anchor's screen position shifted down by
     * the anchor's height. For example, an anchor at (0, 200) that is 50 tall puts the popup at
     * (0, 250). Every other level uses showAsDropDown with no offset.
     */
    public void show(View v) {
        if (android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            int[] a = new int[2];
            v.getLocationOnScreen(a);
            mPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, a[0], a[1] + v.getHeight());
        } else {
            mPopupWindow.showAsDropDown(v, 0, 0);
        }
    }

    public void hide() {
        // The window is null only during construction, for example if onInit calls hide().
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Restores a selection by checking the button for each id. A check that changes a group fires
     * onCheckedChanged, which rewrites both Triples. Every id must belong to a button in
     * contentView, or findViewById returns null and setChecked fails.
     */
    public void setSelected(Triple<Integer, Integer, Integer> selectedTypes) {
        CommonUtils.log("selectedTypes.toString()==" + selectedTypes.toString());
        RadioButton rb =  contentView.findViewById(selectedTypes.first);
        rb.setChecked(true);
        rb =  contentView.findViewById(selectedTypes.second);
        rb.setChecked(true);
        rb =  contentView.findViewById(selectedTypes.third);
        rb.setChecked(true);
    }

    @Override
    public void onClick(View v) {
        // The background and cancel both report onCancel. No branch dismisses the window, so the
        // caller closes it with hide().
        switch (v.getId()) {
            case R.id.fl_bg:
                if (l != null) {
                    l.onCancel();
                }
                break;
            case R.id.tv_cancel:
                if (l != null) {
                    l.onCancel();
                }
                break;
            // Passes the live Triples, not copies.
            case R.id.tv_enter:
                if (l != null) {
                    l.onEnter(selectedTypes, selectedTexts);
                }
                break;
        }
    }

    /**
     * The group id picks which slot of both Triples to overwrite. checkedId is looked up in
     * contentView to read the button text, so it must name a button there.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (group.getId()) {
            case R.id.rg_time:
                RadioButton rb = contentView.findViewById(checkedId);

                selectedTexts.first = rb.getText().toString();
                selectedTypes.first = checkedId;
                break;
            case R.id.rg_category:
                rb = contentView.findViewById(checkedId);
                selectedTexts.second = rb.getText().toString();
                selectedTypes.second = checkedId;
                break;
            case R.id.rg_label:
                rb = contentView.findViewById(checkedId);
                selectedTexts.third = rb.getText().toString();
                selectedTypes.third = checkedId;
                break;
        }
    }

    /**
     * onInit is called once during construction with the defaults, onEnter on confirm, and
     * onCancel on cancel or a background tap.
     */
    public interface OnRadioSelectedListener {
        void onInit(Triple<Integer, Integer, Integer> oTypes, Triple<String, String, String> oTexts);

        void onEnter(Triple<Integer, Integer, Integer> newTypes, Triple<String, String, String> newTexts);

        void onCancel();
    }
}
