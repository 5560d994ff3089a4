/*
 * Builds a tag-picking dialog with a title, a flow of tappable labels taken from a string list,
 * and a free-text supplement field. On confirm, it returns the chosen labels and the trimmed text.
 * The Builder gathers the labels, the preselected labels, the supplement text, an optional
 * single-choice position and optional radio groups. create() hands these to the TagFlowLayout
 * before attaching the adapter. On confirm, the selected positions are mapped back to label
 * strings through arr.
 */
package com.fenletix.veanhealth.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenletix.veanhealth.R;
import com.fenletix.veanhealth.bean.TagRadioGroup;
import com.fenletix.veanhealth.ui.flowlayout.FlowLayout;
import com.fenletix.veanhealth.ui.flowlayout.TagAdapter;
import com.fenletix.veanhealth.ui.flowlayout.TagFlowLayout;
import com.fenletix.veanhealth.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 流式布局选择弹窗
 */
public class FlowLayoutDialog extends Dialog {

    public FlowLayoutDialog(Context context) {
        super(context);
    }

    public FlowLayoutDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        OnEnterListener l;
        Context mContext;
        TagFlowLayout mTflDrugAllergy;
        EditText mEditSupplement;
        TextView mTvEnter, mTvTitle;
        String supplement, title;
        List<String> arr, selectedArr;
        /**
         * Boxed so that null means "not set"; only a non-null value is passed to the flow layout.
         */
        Integer singlePos;
        List<TagRadioGroup> tagRadioGroups;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setStringArray(List<String> arr) {
            this.arr = arr;
            return this;
        }

        public Builder setSelectStrings(List<String> selectedArr) {
            this.selectedArr = selectedArr;
            return this;
        }

        public Builder setSupplement(String supplement) {
            this.supplement = supplement;
            return this;
        }

        public Builder setOnEnterListener(OnEnterListener l) {
            this.l = l;
            return this;
        }

        public Builder setSinglePos(Integer singpos) {
            this.singlePos = singpos;
            return this;
        }

        public Builder setRadioGroup(List<TagRadioGroup> tagRadioGroups) {
            this.tagRadioGroups = tagRadioGroups;
            return this;
        }

        public FlowLayoutDialog create() {
            FlowLayoutDialog flowLayoutDialog = new FlowLayoutDialog(mContext, R.style.Dialog);
            LayoutInflater inflater = LayoutInflater.from(mContext);

            View view = inflater.inflate(R.layout.dialog_drug_allergy, null);
            mTflDrugAllergy = view.findViewById(R.id.tfl_drug_allergy);
            mEditSupplement = view.findViewById(R.id.edit_supplement);
            if (!TextUtils.isEmpty(supplement)) {
                mEditSupplement.setText(supplement);
                // Puts the cursor after the prefilled text.
                mEditSupplement.setSelection(supplement.length());
            }
            mTvEnter = view.findViewById(R.id.tv_enter);
            mTvTitle = view.findViewById(R.id.tv_title);
            mTvTitle.setText(title);
            if (singlePos != null) {
                mTflDrugAllergy.setSinglePos(singlePos);
            }
            if (!CommonUtils.isEmptyList(tagRadioGroups)) {
                mTflDrugAllergy.setRadioGroup(tagRadioGroups);
            }
            mTflDrugAllergy.setAdapter(new TagAdapter<String>(arr) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    // Inflating against the parent with attachToRoot false gives the label the
                    // parent's layout params without attaching it here.
                    TextView tv = (TextView) inflater.inflate(R.layout.tv, parent, false);
                    tv.setText(s);
                    return tv;
                }

                @Override
                public boolean setSelected(int position, String s) {
                    // Preselection uses string equality: a label is marked if selectedArr contains
                    // an equal string, so repeated labels in arr are all marked.
                    if (CommonUtils.isEmptyList(selectedArr)) {
                        return false;
                    }
                    return selectedArr.contains(s);
                }
            });
            mTvEnter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener, the confirm tap does nothing and the dialog stays open.
                    if (null != l) {
                        ArrayList<String> res = new ArrayList<>();
                        // Each selected index is looked up in arr, so arr must be the same list
                        // the adapter was built from. For example, selected positions 0 and 2 of
                        // [a, b, c] give a and c.
                        for (Integer i : mTflDrugAllergy.getSelectedList()) {
                            res.add(arr.get(i));
                        }
                        // The supplement is trimmed, so input made only of whitespace becomes an
                        // empty string.
                        String sup = mEditSupplement.getText().toString().trim();
                        l.onEnter(res, sup);
                        flowLayoutDialog.dismiss();
                    }
                }
            });
            flowLayoutDialog.setContentView(view);
            return flowLayoutDialog;
        }

    }

    public interface OnEnterListener {
        void onEnter(ArrayList<String> selectedList, String supplement);
    }


}
