/*
 * Shows each EcgRecord as one row of the item_ecg_list layout, filling in heart rate, duration,
 * measurement time, symptoms, exercise level, a status icon and a label whose visibility depends
 * on isSelf.
 */
package com.fenletix.veanhealth.core.ecg.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenletix.veanhealth.R;
import com.fenletix.veanhealth.bean.EcgRecord;
import com.fenletix.veanhealth.utils.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class EcgRecordAdapter extends BaseQuickAdapter<EcgRecord, BaseViewHolder> {
  private Context mContext;

  public EcgRecordAdapter(Context context, @Nullable List<EcgRecord> data) {
    super(R.layout.item_ecg_list, data);

  }

  /**
   * BaseQuickAdapter calls this for each row it binds and reuses row views, so every branch below
   * sets both the icon and the label visibility to keep a previous item's state from showing.
   */
  @Override protected void convert(BaseViewHolder helper, EcgRecord item) {
    helper.setText(R.id.rate, item.heartRate + "");
    helper.setText(R.id.measuring_time, item.duration + "");//测量时长
    // measuredAt is read as epoch milliseconds and formatted in the device's default time zone,
    // with a new formatter for each row.
    String format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(new Date(item.measuredAt));
    helper.setText(R.id.tv_history_add_heart_time, format);
    helper.setText(R.id.symptom, CommonUtils.getEcgFeelStr(item.feelList));
    helper.setText(R.id.ecg_state, "运动：" + CommonUtils.getSportDegree(item.sportDegree));
    ImageView imageView = helper.getView(R.id.category_state);
    // A status other than NORMAL or LIGHT, null included, gets the third icon; calling equals on
    // the constant keeps a null status from throwing.
    if ("NORMAL".equals(item.status)) {
      imageView.setImageResource(R.drawable.ecg_state_normal);
    } else if ("LIGHT".equals(item.status)) {
      imageView.setImageResource(R.drawable.ecg_state_light);
    } else {
      imageView.setImageResource(R.drawable.ecg_state_serve);
    }
    TextView viewById = helper.getView(R.id.self_whether);
    // INVISIBLE hides the label but keeps its space in the layout; any value other than 1 shows
    // it.
    if (item.isSelf == 1) {
      viewById.setVisibility(View.INVISIBLE);
    }else {
      viewById.setVisibility(View.VISIBLE);
    }
  }
}
