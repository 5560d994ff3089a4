/*
 * Builds one clickable TagView per adapter item and keeps the chosen positions in a sorted set.
 * setAdapter clears the choice, adds the tags, takes the adapter's initial selections, falls back
 * to the exclusive position and pushes the set to every TagView. Each click goes through doSelect,
 * which applies the exclusive position, the mutually exclusive pairs and the selection limit to a
 * copy before accepting it, and then refreshChecked redraws the tags.
 */
package com.fenletix.veanhealth.ui.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;

import com.fenletix.veanhealth.bean.TagRadioGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * 可选择的标签流式布局。每个标签包在一个可选中的外框里，标签View复制外框的
 * checked/selected状态，由其状态列表资源显示选中效果。
 */
public class TagFlowLayout extends FlowLayout {

    private TagAdapter<?> mTagAdapter;
    /**
     * 最多可选数量，-1不限，1为单选
     */
    private int mMaxSelectCount = -1;
    /**
     * 独占的位置（如"无不适"）：选它时清掉其它，选其它时取消它；没有已选项时默认选中它
     */
    private int mSinglePos = -1;
    /**
     * 两两互斥的位置
     */
    private List<TagRadioGroup> mRadioGroups;
    /**
     * The positions currently chosen; the TreeSet keeps them ascending for getSelectedList.
     */
    private TreeSet<Integer> mSelected = new TreeSet<>();

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter<?> adapter) {
        mTagAdapter = adapter;
        // Order matters here: the set is cleared before addTags fills it from the adapter, and the
        // exclusive fallback runs only after that.
        mSelected.clear();
        removeAllViews();
        addTags(adapter);
        selectSinglePosIfEmpty();
        refreshChecked();
    }

    private <T> void addTags(TagAdapter<T> adapter) {
        for (int i = 0; i < adapter.getCount(); i++) {
            T item = adapter.getItem(i);
            View tag = adapter.getView(this, i, item);
            // Lets the adapter's view draw with the TagView's checked and selected state.
            tag.setDuplicateParentStateEnabled(true);
            TagView tagView = new TagView(getContext());
            tagView.addView(tag);
            // Copied into a final local so each click handler keeps its own index.
            final int position = i;
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    doSelect(position);
                }
            });
            addView(tagView);
            if (adapter.setSelected(i, item)) {
                mSelected.add(i);
            }
        }
    }

    public void setMaxSelectCount(int count) {
        mMaxSelectCount = count;
    }

    public void setSinglePos(int pos) {
        mSinglePos = pos;
        // Without an adapter the position is only stored, and setAdapter applies it later.
        if (mTagAdapter != null) {
            selectSinglePosIfEmpty();
            refreshChecked();
        }
    }

    /**
     * The pairs are read only in doSelect, so setting them does not change the current choice.
     */
    public void setRadioGroup(List<TagRadioGroup> radioGroups) {
        mRadioGroups = radioGroups;
    }

    /**
     * 已选中的位置，从小到大
     */
    public List<Integer> getSelectedList() {
        return new ArrayList<>(mSelected);
    }

    private void selectSinglePosIfEmpty() {
        // The range check skips a position outside the current tags, and -1 turns this fallback
        // off.
        if (mSelected.isEmpty() && mSinglePos >= 0 && mSinglePos < getChildCount()) {
            mSelected.add(mSinglePos);
        }
    }

    private void doSelect(int position) {
        // Clicking a chosen tag always deselects it, with no checks; deselecting the last one
        // leaves the set empty, because the exclusive fallback is not run again here.
        if (mSelected.contains(position)) {
            mSelected.remove(position);
        } else {
            // The rules work on a copy, so a refusal at the limit leaves the current choice
            // untouched.
            TreeSet<Integer> next = new TreeSet<>(mSelected);
            if (position == mSinglePos) {
                next.clear();
            } else {
                // For example, with mSinglePos 0 and {0} chosen, clicking 3 gives {3}.
                next.remove(mSinglePos);
            }
            if (mRadioGroups != null) {
                for (TagRadioGroup group : mRadioGroups) {
                    if (group.first == position) {
                        next.remove(group.second);
                    } else if (group.second == position) {
                        next.remove(group.first);
                    }
                }
            }
            // Single choice replaces whatever was chosen. Otherwise the count is taken after the
            // exclusions: with limit 3 and {1,4,5} chosen, clicking 6 is refused, but if 6 is
            // paired with 4 the set becomes {1,5,6}.
            if (mMaxSelectCount == 1) {
                next.clear();
            } else if (mMaxSelectCount > 0 && next.size() >= mMaxSelectCount) {
                // 已达上限
                return;
            }
            next.add(position);
            mSelected = next;
        }
        refreshChecked();
    }

    private void refreshChecked() {
        // Marks child i as checked exactly when i is in the set.
        for (int i = 0; i < getChildCount(); i++) {
            ((TagView) getChildAt(i)).setChecked(mSelected.contains(i));
        }
    }

    /**
     * 标签外框，选中时带上checked和selected状态
     */
    static class TagView extends FrameLayout implements Checkable {
        private static final int[] CHECKED_STATE = {android.R.attr.state_checked};
        private boolean mChecked;

        TagView(Context context) {
            super(context);
        }

        /**
         * Sets both checked and selected, so state lists that use either state match;
         * refreshDrawableState rebuilds the state through onCreateDrawableState.
         */
        @Override
        public void setChecked(boolean checked) {
            mChecked = checked;
            setSelected(checked);
            refreshDrawableState();
        }

        @Override
        public boolean isChecked() {
            return mChecked;
        }

        @Override
        public void toggle() {
            setChecked(!mChecked);
        }

        @Override
        protected int[] onCreateDrawableState(int extraSpace) {
            // Asks for one extra slot so the checked state fits when it is merged in.
            int[] states = super.onCreateDrawableState(extraSpace + 1);
            if (mChecked) {
                mergeDrawableStates(states, CHECKED_STATE);
            }
            return states;
        }
    }
}
