/*
 * Supplies a FlowLayout with one CornerRadiusTextTagView for each Integer in the list. Every tag
 * gets the same root width and height, which start at 100 by 100 and can be changed through
 * setRootSize.
 */
package com.fenletix.veanhealth.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fenletix.veanhealth.ui.flowlayout.FlowLayout;
import com.fenletix.veanhealth.ui.flowlayout.TagAdapter;
import com.fenletix.veanhealth.ui.widget.CornerRadiusTextTagView;

import java.util.List;

public class CornerRadiusTextAdapter extends TagAdapter<Integer> {

    Context mContext;
    int rootWidth;
    int rootHeight;

    public CornerRadiusTextAdapter(List<Integer> datas, Context context) {
        super(datas);
        mContext = context;
        rootWidth = 100;
        rootHeight = 100;
    }

    /**
     * Only tags built after this call use the new size, because getView reads these fields each
     * time it creates a view and never updates views it made earlier.
     */
    public void setRootSize(int width, int height) {
        rootWidth = width;
        rootHeight = height;
    }

    @Override
    public View getView(FlowLayout parent, int position, Integer datas) {
        CornerRadiusTextTagView txtTagView = new CornerRadiusTextTagView(mContext);
        txtTagView.setLayoutParams(new ViewGroup.MarginLayoutParams(rootWidth,rootHeight));
        txtTagView.setText(datas);
        return txtTagView;
    }
}
