/*
 * Builds a two-column picker dialog with a title, a cancel button and a confirm button that report
 * through OnClickLister. One of the two setData overloads chooses the mode: independent lists, or
 * keys whose values come from a map. Each overload records the first entries as the current
 * selection. create() inflates the layout and wires both buttons to the Builder itself. onClick
 * passes the stored pair to enter() on confirm and dismisses after either button.
 */
package com.fenletix.veanhealth.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.fenletix.veanhealth.R;
import com.fenletix.veanhealth.utils.IDS;

import java.util.List;
import java.util.Map;

/**
 * 二级联动滚轮弹窗
 */
public class TwoWheelDialog extends Dialog {

    /**
     * Create a Dialog window that uses a custom dialog style.
     *
     * @param context    The Context the Dialog is to run it.
     * @param themeResId A style resource describing the theme to use for the window.
     */
    public TwoWheelDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    public static class Builder implements View.OnClickListener {
        Context mContext;
        TwoWheelDialog mDialog;
        TextView tvTitle;
        TextView tvCancel;
        TextView tvEnter;
        String title;
        OnClickLister listener;
        List<String> key;
        Map<String, List<String>> keyAndValues;
        List<String> firstList;
        List<String> secondList;
        String first;
        String second;
        /**
         * Holds IDS.NO_HAVE_CASCADE or IDS.HAVE_CASCADE, depending on which setData ran; it keeps
         * its default of 0 if neither did.
         */
        int currDataType;

        public Builder(Context context) {
            this.mContext = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setData(List<String> firstList, List<String> secondList) {
            // 两列数据相互独立
            currDataType = IDS.NO_HAVE_CASCADE;
            this.firstList = firstList;
            this.secondList = secondList;
            // Both lists must be non-empty or get(0) throws; the selection starts at their first
            // items.
            first = this.firstList.get(0);
            second = this.secondList.get(0);

            return this;
        }

        public Builder setData(List<String> key, Map<String, List<String>> keyAndValues) {
            // 第二列数据随第一列联动
            currDataType = IDS.HAVE_CASCADE;
            this.key = key;
            this.keyAndValues = keyAndValues;
            first = key.get(0);
            // The second value is the first item of the list mapped to the first key, so that key
            // must be in the map with a non-empty list.
            second = keyAndValues.get(key.get(0)).get(0);
            return this;
        }

        public Builder setOnClickLister(OnClickLister listener) {
            this.listener = listener;
            return this;
        }

        public TwoWheelDialog create() {
            mDialog = new TwoWheelDialog(mContext, R.style.Dialog);
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_two_wheel, null);
            initView(view);
            initData();
            mDialog.setContentView(view);
            return mDialog;
        }

        void initView(View view) {
            tvTitle = view.findViewById(R.id.tv_title);
            tvCancel = view.findViewById(R.id.tv_cancel);
            tvEnter = view.findViewById(R.id.tv_enter);
            tvCancel.setOnClickListener(this);
            tvEnter.setOnClickListener(this);
        }

        void initData() {
            // A null or empty title leaves whatever text the layout defines.
            if (!TextUtils.isEmpty(title)) tvTitle.setText(title);
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.tv_cancel) {
                if (listener != null) listener.cancel();
            } else if (id == R.id.tv_enter) {
                // first and second are null if setData was never called.
                if (listener != null) listener.enter(first, second);
            }
            // Runs for either button, after the listener has returned.
            mDialog.dismiss();
        }
    }

    public interface OnClickLister {
        void cancel();
        void enter(String first, String second);
    }
}
