/*
 * Backs a list of ECG records in one of two modes, chosen by the single flag. In single mode, rows
 * show an unread badge and the select area is disabled. In the other mode, tapping a row's select
 * area makes that record the only checked one and passes its position to IHistoryHandler.
 * histories holds what is displayed, while originalList is a separate copy. The sort methods
 * reorder that copy and refill histories from it, so initOriginalList or updateList must run
 * before any sort.
 */
package com.fenletix.veanhealth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenletix.veanhealth.R;
import com.fenletix.veanhealth.bean.EcgRecord;
import com.fenletix.veanhealth.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HistoryAdapter extends BaseAdapter {
    private List<EcgRecord> histories;
    private List<EcgRecord> originalList;
    private Context context;
    private IHistoryHandler handler;
    /**
     * Unboxed in getView, so it must be non-null.
     */
    private Boolean mSingle;

    public IHistoryHandler getHandler() {
        return handler;
    }

    public void setHandler(IHistoryHandler handler) {
        this.handler = handler;
    }

    public HistoryAdapter(List<EcgRecord> histories, Context context, Boolean single) {
        this.histories = histories;
        this.context = context;
        mSingle = single;
    }

    /**
     * Copies histories only when CommonUtils.isEmptyList reports originalList as empty. Later
     * calls therefore keep the first snapshot even if histories has changed since.
     */
    public void initOriginalList() {
        if (CommonUtils.isEmptyList(originalList)) {
            originalList = new ArrayList<>();

            for (EcgRecord item : this.histories) {
                originalList.add(item);
            }
            CommonUtils.log("initOriginalList originalList.size()====" + originalList.size());
            CommonUtils.log("initOriginalList histories.size()====" + histories.size());


        }
    }


    public List<EcgRecord> getHistories() {
        return histories;
    }

    @Override
    public int getCount() {
        // A null list is shown as zero rows, not treated as an error.
        return histories != null ? histories.size() : 0;
    }

    @Override
    public EcgRecord getItem(int position) {
        return histories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolders holder = null;
        if (convertView == null) {
            holder = new ViewHolders();
            convertView = LayoutInflater.from(context).inflate(R.layout.ecg_adapter, null);
            holder.category_state = (ImageView) convertView.findViewById(R.id.category_state);
            holder.rate = (TextView) convertView.findViewById(R.id.rate);
            holder.symptom = (TextView) convertView.findViewById(R.id.symptom);
            holder.tvHistoryAddHeartTime = (TextView) convertView.findViewById(R.id.tv_history_add_heart_time);
            holder.measuring_time = (TextView) convertView.findViewById(R.id.measuring_time);
            holder.ecgState = (TextView) convertView.findViewById(R.id.ecg_state);
            holder.selfWhether = (TextView) convertView.findViewById(R.id.self_whether);
            holder.unReadTv = (TextView) convertView.findViewById(R.id.unRead_tv);
            holder.CheckBox_sing = (ImageView) convertView.findViewById(R.id.CheckBox_sing);
            holder.btn_select = (LinearLayout) convertView.findViewById(R.id.btn_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolders) convertView.getTag();
        }

        if (!mSingle) {
            // The listener is set again on every bind because a recycled row's button must report
            // the row's current position, not an old one.
            holder.btn_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (histories != null) {
                        // Clearing every flag before setting the tapped one keeps at most one
                        // record checked. For example, tapping row 2 after row 0 leaves only row 2
                        // checked.
                        for (EcgRecord item : histories) {
                            item.checked = false;
                        }
                        getItem(position).checked = true;

                    }
                    // The handler receives the position after the checked flags have changed but
                    // before the list redraws.
                    if (handler != null) {
                        handler.right(position);
                    }
                    // Redraws every row so the radio icons follow the new checked flags.
                    notifyDataSetChanged();
                }
            });
        }


        EcgRecord historyDataSmallBean = getItem(position);

        if (historyDataSmallBean.checked) {
            holder.CheckBox_sing.setImageResource(R.drawable.radioselected);
        } else {
            holder.CheckBox_sing.setImageResource(R.drawable.radiounselected);
        }

        holder.tvHistoryAddHeartTime.setText(CommonUtils.getDatePoor365(historyDataSmallBean.measuredAt));

        holder.rate.setText(historyDataSmallBean.heartRate + "");

        if (mSingle) {
            holder.btn_select.setEnabled(false);

            // As written, getUnRead returns 0, so this path sets the badge to INVISIBLE.
            int i = getUnRead(historyDataSmallBean);


            if (i != 0) {
                holder.unReadTv.setVisibility(View.VISIBLE);
                holder.unReadTv.setText(i + "");
            } else {
                // 不可见，但还占有位子
                holder.unReadTv.setVisibility(View.INVISIBLE);
            }
        } else {
            // In selection mode the badge is removed from the layout entirely (GONE), and the
            // check icon is shown.
            holder.unReadTv.setVisibility(View.GONE);
            holder.CheckBox_sing.setVisibility(View.VISIBLE);
            holder.btn_select.setEnabled(true);
        }



        // Only an isSelf value of 1 hides the marker. Any other value shows it.
        if (historyDataSmallBean.isSelf == 1) {
            holder.selfWhether.setVisibility(View.GONE);
        } else {
            holder.selfWhether.setVisibility(View.VISIBLE);
        }
        holder.measuring_time.setText(getItem(position).duration + "");
        return convertView;
    }

    int getUnRead(EcgRecord data) {

        return 0;
    }

    /**
     * 利用Collections.sort()方法正序排序
     */
    public void positiveSequence() {
        // histories is the list the caller passed in or gave to updateList, so clearing it also
        // empties the caller's list until it is refilled below. The sort below needs originalList
        // to be non-null.
        histories.clear();
        Collections.sort(originalList, new Comparator<EcgRecord>() {
            public int compare(EcgRecord arg0, EcgRecord arg1) {
                // Ascending by updateTime: a record at 5 is placed before one at 9.
                return Long.compare(arg0.updateTime, arg1.updateTime);
            }
        });

        for (EcgRecord item : originalList) {
            histories.add(item);
        }
    }

    /**
     * 利用Collections.sort()方法倒序排序
     */
    public void invertedOrder() {
        // Same steps as positiveSequence, but with the comparator arguments swapped, so the newest
        // update comes first.
        histories.clear();
        Collections.sort(originalList, new Comparator<EcgRecord>() {
            public int compare(EcgRecord arg0, EcgRecord arg1) {
                return Long.compare(arg1.updateTime, arg0.updateTime);
            }
        });

        for (EcgRecord item : originalList) {
            histories.add(item);
        }
    }

    /**
     * 利用Collections.sort()方法倒序排序
     */
    public void defaultSequence() {
        // Produces the same newest-first order as invertedOrder.
        histories.clear();

        Collections.sort(originalList, new Comparator<EcgRecord>() {
            public int compare(EcgRecord arg0, EcgRecord arg1) {
                return Long.compare(arg1.updateTime, arg0.updateTime);
            }
        });

        for (EcgRecord item : originalList) {
            histories.add(item);
        }
    }

    public void categoryAll() {
    }

    public void alreadyQuestion() {
    }

    public void noQuestion() {
    }

    /**
     * Only redraws the current rows. No filtering or reordering happens here.
     */
    public void labelAll() {
        notifyDataSetChanged();
    }

    public void updateList(List<EcgRecord> items) {
        // The adapter now shares the caller's list, so later sorts will clear and refill that
        // list.
        histories = items;
        // The sorts rebuild the shown list from this copy, so it follows the new records.
        originalList = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    /**
     * Caches one row's child views, kept in the row's tag between binds.
     */
    class ViewHolders {
        ImageView category_state;
        TextView rate;
        TextView symptom;
        TextView tvHistoryAddHeartTime;
        TextView measuring_time;
        TextView ecgState;
        TextView selfWhether;
        public TextView unReadTv;
        ImageView CheckBox_sing;
        LinearLayout btn_select;
    }

    /**
     * Implemented by the screen that owns the list, which is told which row was just selected in
     * the mode that is not single.
     */
    public interface IHistoryHandler {
        public void right(int position);
    }
}
