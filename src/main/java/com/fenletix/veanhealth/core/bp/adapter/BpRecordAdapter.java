/*
 * Binds each blood-pressure record to one row of a list through the quick-adapter base class. The
 * constructor hands the base class the row layout and the data list, and the base class calls
 * convert for each item. convert fills in the heart rate, the high/low pair and a formatted
 * measure time, then picks a status icon from the two pressure values.
 */
package com.fenletix.veanhealth.core.bp.adapter;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenletix.veanhealth.R;
import com.fenletix.veanhealth.bean.bp.BpRecord;
import com.fenletix.veanhealth.utils.DateUtil;

import java.util.List;

public class BpRecordAdapter extends BaseQuickAdapter<BpRecord,BaseViewHolder> {
    public BpRecordAdapter(Context context,@Nullable List<BpRecord> data) {
        super(R.layout.item_blood_pressure_list, data);
    }
    private Context mContext;

    @Override
    protected void convert(BaseViewHolder helper, BpRecord item) {
        helper.setText(R.id.tv_heart_rate,"心率"+item.heartRate);
        helper.setText(R.id.tv_high_and_low,item.high+"/"+item.low);
        helper.setText(R.id.tv_date,DateUtil.timeToStringForBP(item.measuredAt));
        ImageView iv_bp_case =  helper.getView(R.id.iv_bp_case);
        // Branches are checked in order and each needs both values under its limit, so a reading
        // with either value at or above 110/180 shows high_p.
        if (item.low<60&&item.high<90){
            iv_bp_case.setImageResource(R.drawable.low_p);
        }else if (item.low<90&&item.high<140){
            iv_bp_case.setImageResource(R.drawable.connection_ok);
        }else if (item.low<110&&item.high<180){
            iv_bp_case.setImageResource(R.drawable.high_p);
        }else if(item.low>=110||item.high>=180){
            iv_bp_case.setImageResource(R.drawable.high_p);
        }
    }
}
