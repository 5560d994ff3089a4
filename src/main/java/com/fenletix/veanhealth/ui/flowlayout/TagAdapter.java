/*
 * Abstract source of tags: it wraps a list, reports its size (zero for a null list) and leaves the
 * creation of each tag's view to subclasses.
 */
package com.fenletix.veanhealth.ui.flowlayout;

import android.view.View;

import java.util.List;

/**
 * TagFlowLayout的数据适配器，每条数据生成一个标签View
 */
public abstract class TagAdapter<T> {

    private List<T> mTagDatas;

    public TagAdapter(List<T> datas) {
        mTagDatas = datas;
    }

    public int getCount() {
        return mTagDatas == null ? 0 : mTagDatas.size();
    }

    public T getItem(int position) {
        // No bounds or null check is made here; TagFlowLayout only asks for positions below
        // getCount.
        return mTagDatas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    /**
     * 返回true时该位置初始为选中
     */
    public boolean setSelected(int position, T t) {
        return false;
    }
}
