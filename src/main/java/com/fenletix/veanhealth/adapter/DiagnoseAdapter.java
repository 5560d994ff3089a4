/*
 * Fills a list with diagnosis rows, sorting them once by update time, newest first, when the
 * adapter is built. getView reuses row views through a ViewHolder kept in the view's tag. It first
 * resets every child to the waiting look, then lets the diagnosis stage override that look. Only
 * the REPLIED stage shows the time, border, suspicions and note blocks, and picks its label and
 * icon from the conclusion.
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
import com.fenletix.veanhealth.bean.Diagnose;
import com.fenletix.veanhealth.utils.CommonUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DiagnoseAdapter extends BaseAdapter {
    List<Diagnose> diagnose;
    Context context;

    public DiagnoseAdapter(Context context, List<Diagnose> diagnose) {
        this.context = context;
        this.diagnose = diagnose;
        // Sorts the caller's list in place, so the caller sees the new order too. Items added to
        // the list later are not re-sorted.
        this.sort(diagnose);
    }

    private void sort(List<Diagnose> list) {
        Collections.sort(list, new Comparator<Diagnose>() {

            // A positive result puts o1 after o2. For example, o1 at 100 and o2 at 200 gives 100,
            // so the newer o2 comes first.
            public int compare(Diagnose o1, Diagnose o2) {
                // 按更新时间倒序排列
                return o2.updated_at-o1.updated_at;

            }
        });
    }


    @Override
    public int getCount() {
        return diagnose.size();
    }

    @Override
    public Diagnose getItem(int position) {
        return diagnose.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // A new row is inflated only when there is no recycled view to reuse. Its child views
            // are looked up once and cached in the holder.
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_for_diagnose, null);
            holder = new ViewHolder();
            holder.ivDiagnoseIsNew = (ImageView) convertView.findViewById(R.id.iv_diagnose_is_new);
            holder.tvDiagnoseSuspicions = (TextView) convertView.findViewById(R.id.tv_diagnose_suspicions);
            holder.tvDiagnoseNote = (TextView) convertView.findViewById(R.id.tv_diagnose_note);
            holder.tvDiagnoseNo = (TextView) convertView.findViewById(R.id.tv_diagnose_no);
            holder.llDiagSuspicions = (LinearLayout) convertView.findViewById(R.id.ll_diag_suspicions);
            holder.rlDiagnoseNote = (LinearLayout) convertView.findViewById(R.id.rl_diagnose_note);
            holder.tvDiagnoseTime = (TextView) convertView.findViewById(R.id.tv_diagnose_time);
            holder.startImg= (ImageView) convertView.findViewById(R.id.start_img);
            holder.result_tv= (TextView) convertView.findViewById(R.id.result);
            holder.tvStart= (TextView) convertView.findViewById(R.id.tv_start);
            holder.tvOneLineBorder = (TextView) convertView.findViewById(R.id.tv_one_line_border);

            // Storing the holder in the tag lets the else branch skip every findViewById call on
            // recycled rows.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Diagnose diag = getItem(position);
        // A recycled row still carries whatever the previous item set, so every view is reset here
        // first. A stage that matches no case below keeps this waiting look.
        holder.result_tv.setText("当前状态");
        holder.result_tv.setTextColor(parent.getContext().getResources().getColor(R.color.amount_orange));
        holder.startImg.setImageResource(R.drawable.waiting);
        holder.tvStart.setText("等待回复");
        holder.llDiagSuspicions.setVisibility(View.GONE);
        holder.rlDiagnoseNote.setVisibility(View.GONE);
        holder.tvDiagnoseTime.setVisibility(View.GONE);
        holder.tvOneLineBorder.setVisibility(View.GONE);
        holder.ivDiagnoseIsNew.setVisibility(View.GONE);

        // For REPLIED items without a remark, this text is overwritten with "无" further down.
        holder.tvDiagnoseNo.setText(diag.note);
        // 根据诊断阶段（请求、诊断中、已回复、已拒绝）设置显示
        switch (diag.stage) {
            // REQUEST and DIAGNOSING repeat the reset defaults: waiting icon, "等待回复" and all
            // detail blocks hidden.
            case "REQUEST":
                holder.result_tv.setText("当前状态");
                holder.result_tv.setTextColor(parent.getContext().getResources().getColor(R.color.amount_orange));
                holder.startImg.setImageResource(R.drawable.waiting);
                holder.tvStart.setText("等待回复");
                holder.llDiagSuspicions.setVisibility(View.GONE);
                holder.rlDiagnoseNote.setVisibility(View.GONE);
                holder.tvDiagnoseTime.setVisibility(View.GONE);
                holder.tvOneLineBorder.setVisibility(View.GONE);
                break;
            // Differs from the defaults only in its label "失败原因", its icon and its status text.
            case "REJECTED":
                holder.result_tv.setText("失败原因");
                holder.result_tv.setTextColor(parent.getContext().getResources().getColor(R.color.amount_orange));
                holder.startImg.setImageResource(R.drawable.unrecepted);
                holder.tvStart.setText("未接受");
                holder.llDiagSuspicions.setVisibility(View.GONE);
                holder.rlDiagnoseNote.setVisibility(View.GONE);
                holder.tvDiagnoseTime.setVisibility(View.GONE);
                holder.tvOneLineBorder.setVisibility(View.GONE);
                break;
            case "DIAGNOSING":

                holder.result_tv.setText("当前状态");
                holder.result_tv.setTextColor(parent.getContext().getResources().getColor(R.color.amount_orange));
                holder.startImg.setImageResource(R.drawable.waiting);
                holder.tvStart.setText("等待回复");
                holder.llDiagSuspicions.setVisibility(View.GONE);
                holder.rlDiagnoseNote.setVisibility(View.GONE);
                holder.tvDiagnoseTime.setVisibility(View.GONE);
                holder.tvOneLineBorder.setVisibility(View.GONE);
                break;
            // The new-marker icon appears only when unread equals "PATIENT". Because equals is
            // called on unread itself, unread must be non-null for REPLIED items.
            case "REPLIED":
                holder.tvOneLineBorder.setVisibility(View.VISIBLE);
                if (diag.unread.equals("PATIENT")) {
                    holder.ivDiagnoseIsNew.setVisibility(View.VISIBLE);
                } else {
                    holder.ivDiagnoseIsNew.setVisibility(View.GONE);
                }
                holder.tvDiagnoseTime.setVisibility(View.VISIBLE);
                // The time shown is derived from updated_at by CommonUtils.getDatePoor, the same
                // field that drives the sort order.
                holder.tvDiagnoseTime.setText(CommonUtils.getDatePoor(diag.updated_at, context));
                // A conclusion other than these three leaves the reset label, colour, waiting icon
                // and "等待回复" text in place, while the reply details below still become visible.
                switch (diag.conclusion) {
                    case "ABNORMAL":
                        holder.result_tv.setText("基本结论");
                        holder.result_tv.setTextColor(parent.getContext().getResources().getColor(R.color.text_black));
                        holder.startImg.setImageResource(R.drawable.abnormal);
                        holder.tvStart.setText(R.string.measure_exception);
                        break;
                    case "UNREADABLE":
                        holder.result_tv.setText("基本结论");
                        holder.result_tv.setTextColor(parent.getContext().getResources().getColor(R.color.text_black));
                        holder.startImg.setImageResource(R.drawable.nonreading);
                        holder.tvStart.setText(R.string.measure_unread);
                        break;
                    case "NORMAL":
                        holder.result_tv.setText("基本结论");
                        holder.result_tv.setTextColor(parent.getContext().getResources().getColor(R.color.text_black));
                        holder.startImg.setImageResource(R.drawable.measure_ok);
                        holder.tvStart.setText(R.string.measure_ok);
                        break;
                }
                holder.llDiagSuspicions.setVisibility(View.VISIBLE);
                holder.rlDiagnoseNote.setVisibility(View.VISIBLE);
                // CommonUtils.susToStr turns the suspicions value into the text shown in the
                // suspicions block.
                holder.tvDiagnoseSuspicions.setText(CommonUtils.susToStr((diag.suspicions)));
                // With no remark, the note view is hidden and tvDiagnoseNo shows "无" in place of
                // the note text set earlier.
                if(diag.remark!=null){
                    holder.tvDiagnoseNote.setVisibility(View.VISIBLE);
                    holder.tvDiagnoseNote.setText(diag.remark);
                }else{
                    holder.tvDiagnoseNote.setVisibility(View.GONE);
                    holder.tvDiagnoseNo.setVisibility(View.VISIBLE);
                    holder.tvDiagnoseNo.setText("无");
                }

        }

        return convertView;
    }

    /**
     * Caches one row's child views so a recycled row can be rebound without looking them up again.
     */
    class ViewHolder {
        public ImageView ivDiagnoseIsNew;
        public TextView tvDiagnoseSuspicions;
        public TextView tvDiagnoseNote;
        public TextView tvDiagnoseNo;
        public LinearLayout llDiagSuspicions;
        public LinearLayout rlDiagnoseNote;
        public TextView tvDiagnoseTime;
        public ImageView startImg;
        public TextView result_tv;
        public TextView tvStart;
        public TextView tvOneLineBorder;
    }
}
