/*
 * Shows one blood-pressure record as read-only. The caller puts the record as JSON under the
 * "BPRECORD" extra. initView finds the views, parses that extra with Gson and then calls initData.
 * initData copies the record's fields into the date text, the range indicator, the high/low and
 * heart-rate texts and the details group. The views must be found before initData runs, since it
 * writes into them.
 */
package com.fenletix.veanhealth.core.bp;

import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenletix.veanhealth.R;
import com.fenletix.veanhealth.base.BaseActivity;
import com.fenletix.veanhealth.bean.bp.BpRecord;
import com.fenletix.veanhealth.ui.TitleLayoutBase;
import com.fenletix.veanhealth.ui.dialog.ChoiceDoctorTypeDialog;
import com.fenletix.veanhealth.ui.widget.BloodPressureIndicate;
import com.fenletix.veanhealth.ui.widget.CommonDetailsGroup;
import com.fenletix.veanhealth.utils.DateUtil;

public class BpRecordDetailsActivity extends BaseActivity {

    TitleLayoutBase mTitleBpd;
    TextView mMeasureDate;
    BloodPressureIndicate mIndicate;
    TextView mTvHighLow;
    TextView tvHeartRate;
    CommonDetailsGroup commonDetailsGroup;
    TextView tv_note;
    Button mBtnChooseSend;
    int pos;
    ChoiceDoctorTypeDialog mChoiceDoctorTypeDialog;
    String resId;
    BpRecord bpRecord;


    @Override
    public int setLayout() {
        return R.layout.activity_bprecord_detail;
    }

    @Override
    public void initView() {
        actionBar.setTitle("血压详情");

        mTitleBpd = (TitleLayoutBase) findViewById(R.id.title_bpd);
        mMeasureDate = (TextView) findViewById(R.id.measure_date);
        mIndicate = (BloodPressureIndicate) findViewById(R.id.indicate_);
        mTvHighLow =  findViewById(R.id.tv_high_low);
        commonDetailsGroup = findViewById(R.id.common_details_group);
        tvHeartRate =findViewById(R.id.tv_heart_rate);
        tv_note = findViewById(R.id.tv_note);


        String json  = getIntent().getStringExtra("BPRECORD");
        // The list screens write this extra from a BpRecord with Gson, so the same class is read
        // back here.
        bpRecord = new Gson().fromJson(json,BpRecord.class);

        initData();


    }

    @Override
    public void initListener() {


    }


    private void initData() {
        mMeasureDate.setText("测于" + DateUtil.timeToStringForBP(bpRecord.measuredAt));
        // The indicator gets systolic first and diastolic second, in the same order as the text
        // below.
        mIndicate.calculateRange(bpRecord.high,bpRecord.low);
        // For example, high 120 and low 80 are shown as "120/80".
        mTvHighLow.setText(bpRecord.high + "/" + bpRecord.low);
        tvHeartRate.setText("心率:" +  bpRecord.heartRate);
        // Sport, feeling, food and mood fields are handed to the group, which builds their text.
        commonDetailsGroup.setSportStr(bpRecord.sportDegree, bpRecord.sportDuration);
        commonDetailsGroup.setBpFeelStr(bpRecord.feelList);
        commonDetailsGroup.setFoodStr(bpRecord.foodTypeList, bpRecord.foodDegree);
        commonDetailsGroup.setMood(bpRecord.moodList);
        tv_note.setText(bpRecord.note);

    }

    @Override
    public void setData() {


    }
}
