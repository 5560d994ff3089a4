/*
 * Builds an ExpressionTagView for each ExpressionAndText item in a FlowLayout, using the item's
 * icon, text and text colour. All tags share one image size, which defaults to 30 by 30, and one
 * root size. The root size defaults to a square a quarter of the screen width. Both setters affect
 * only tags created after they are called.
 */
package com.fenletix.veanhealth.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fenletix.veanhealth.bean.ExpressionAndText;
import com.fenletix.veanhealth.ui.flowlayout.FlowLayout;
import com.fenletix.veanhealth.ui.flowlayout.TagAdapter;
import com.fenletix.veanhealth.ui.widget.ExpressionTagView;
import com.fenletix.veanhealth.utils.CommonUtils;

import java.util.List;

public class TagExpressAdapter extends TagAdapter<ExpressionAndText> {

    Context mContext;
    List<ExpressionAndText> mData;
    int imgWidth;
    int imgHeight;
    int rootWidth;
    int rootHeight;

    public TagExpressAdapter(List<ExpressionAndText> datas, Context context) {
        super(datas);
        mData = datas;
        mContext = context;
        imgWidth = 30;
        imgHeight = 30;
        // Both sides are taken from the screen width, so the default tag is square. For example, a
        // screen 1080 wide gives 270 by 270.
        rootWidth = CommonUtils.getScreenWidth(mContext)/4;
        rootHeight = CommonUtils.getScreenWidth(mContext)/4;
    }

    public void setImgSize(int width, int height) {
        imgWidth = width;
        imgHeight = height;
    }

    public void setRootSize(int width, int height) {
        rootWidth = width;
        rootHeight = height;
    }

    @Override
    public View getView(FlowLayout parent, int position, ExpressionAndText datas) {
        // Each call creates a fresh view with the parent's context and the sizes currently stored
        // in the fields.
        ExpressionTagView expTagView = new ExpressionTagView(parent.getContext());
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(rootWidth,rootHeight);
        expTagView.setLayoutParams(params);
        expTagView.setExpressionIcon(datas.iconCheckBg);
        expTagView.setExpressionText(datas.expressText);
        expTagView.setExpressionTextColor(datas.textCheckBg);
        // The image size is applied last, after the icon, text and colour have been set on the
        // view.
        expTagView.setImgSize(imgWidth,imgHeight);
        return expTagView;
    }
}
