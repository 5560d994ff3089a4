/*
 * Form for entering one blood-pressure reading, either typed in or filled from a device. initView
 * finds the views and then runs, in order, the expression and watcher setup, the date and
 * intent-extra handling, and the measurement-mode check. The watchers are attached before the
 * extras fill the fields, so filled values also reach the indicator. Entering high and low values
 * that pass the checks updates the indicator and slides the result panel open once. onSave gathers
 * the fields and the extra details from the data group, validates them and posts the record, then
 * closes the screen on success.
 */
package com.fenletix.veanhealth.core.bp;

import android.animation.ValueAnimator;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fenletix.veanhealth.R;
import com.fenletix.veanhealth.adapter.TagExpressAdapter;
import com.fenletix.veanhealth.base.BaseActivity;
import com.fenletix.veanhealth.bean.ExpressionAndText;
import com.fenletix.veanhealth.bean.bp.BpRecord;
import com.fenletix.veanhealth.common.TextChangeHandler;
import com.fenletix.veanhealth.deviceCheck.blue.BPDevice;
import com.fenletix.veanhealth.http.api.APILister;
import com.fenletix.veanhealth.http.api.BpRecordApi;
import com.fenletix.veanhealth.manager.LoadingManager;
import com.fenletix.veanhealth.manager.SharedUtils;
import com.fenletix.veanhealth.ui.flowlayout.TagFlowLayout;
import com.fenletix.veanhealth.ui.widget.BloodPressureIndicate;
import com.fenletix.veanhealth.ui.widget.CommonDataGroup1;
import com.fenletix.veanhealth.utils.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

public class RecordBloodPressureActivity extends BaseActivity implements CommonDataGroup1.OnSaveRecordInterface,
        CommonDataGroup1.OnAddDrugInterface {

    public static int WRITE_TYPE_DEVICE = 2;
    public static int WRITE_TYPE_HANDLE = 1;

    TagFlowLayout flExpression;
    EditText editHighPressure;
    EditText editLowPressure;
    EditText editHeartReat;
    BloodPressureIndicate bpIndicate;
    LinearLayout llSurveyResult;

    TagExpressAdapter mTagExpressAdapter;
    LinkedList<ExpressionAndText> mExpressionAndTexts;

    CommonDataGroup1 cdgPressure;
    TextView tvSelectingTime;

    boolean trun = true;

    SimpleDateFormat mSimpleDateFormat;
    Date currDate;
    /**
     * Source sent with the record; it is "MANUAL" unless the WAY extra replaces it.
     */
    String source = "MANUAL";
    /**
     * Measurement time in milliseconds, set to now in initDate; onSave uses the current time if it
     * is still 0.
     */
    long measured_at;

    @Override
    public int setLayout() {
        return R.layout.activity_recored_blood__pressure;
    }

    @Override
    public void initView() {
        actionBar.setTitle("血压记录");

        bpIndicate = (BloodPressureIndicate) findViewById(R.id.bp_indicate);
        llSurveyResult = (LinearLayout) findViewById(R.id.ll_survey_result);
        editHighPressure = (EditText) findViewById(R.id.edit_high_pressure);
        editLowPressure = (EditText) findViewById(R.id.edit_low_pressure);
        editHeartReat = (EditText) findViewById(R.id.edit_heart_reat);

        tvSelectingTime = (TextView) findViewById(R.id.tv_selecting_time);
        flExpression = (TagFlowLayout) findViewById(R.id.fl_expression);


        cdgPressure = (CommonDataGroup1) findViewById(R.id.cdg_pressure);
        cdgPressure.initBpFeellExpression();
        initView2();
        initDate();
        init();



    }

    @Override
    public void initListener() {


    }


    private void initView2() {


        mExpressionAndTexts = CommonUtils.generateBPMeasureFeel();
        mTagExpressAdapter = new TagExpressAdapter(mExpressionAndTexts, this);
        flExpression.setAdapter(mTagExpressAdapter);
        // 默认选择第一项
        flExpression.setSinglePos(0);

        cdgPressure.goneSugarFood();
        // The result panel starts hidden; dynamicShow or hardware mode makes it visible.
        llSurveyResult.setVisibility(View.GONE);
        cdgPressure.setOnSaveRecordInterface(this);
        cdgPressure.setOnAddDrugInterface(this);

        // Attached before initDate and init write the fields, so those writes also reach
        // dynamicShow.
        dynamicJudge();

    }

    private void initDate() {

        currDate = new Date();
        measured_at = currDate.getTime();


        // Shows year, month and day followed by the time in 24-hour HH:mm.
        mSimpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        tvSelectingTime.setText(mSimpleDateFormat.format(currDate));
        cdgPressure.setCurrDate(currDate);


        // JSON of a BPDevice.BpCountResult; its bpHeight, bpLow and heart values fill the three
        // fields.
        String bpCountResult = getIntent().getStringExtra("BpCountResult");

        if (bpCountResult != null) {

            BPDevice.BpCountResult countResult = new Gson().fromJson(bpCountResult, BPDevice.BpCountResult.class);

            editHighPressure.setText(countResult.bpHeight + "");
            editLowPressure.setText(countResult.bpLow + "");
            editHeartReat.setText(countResult.heart + "");
            // Called directly as well, so the indicator reflects the filled values once all of
            // them are set.
            dynamicShow();
        }


        String way = getIntent().getStringExtra("WAY");

        if (way != null) {

            this.source = way;

            // Only the exact value "DEVICE" locks the fields; any other WAY value just becomes the
            // source.
            if ("DEVICE".equals(this.source)) {
                editHighPressure.setEnabled(false);
                editLowPressure.setEnabled(false);
                editHeartReat.setEnabled(false);
            }

        }


    }

    void init() {
        checkMeasurementMode();
    }


    /**
     * 确定采集步骤 是硬件采集还是手动输入
     */
    void checkMeasurementMode() {
        // Only "BP_HARDWARE" changes anything; the readings come as int extras and default to 0
        // when absent.
        String mode = getIntent().getStringExtra("MEASUREMENT_MODE");
        if ("BP_HARDWARE".equals(mode)) {
            int highpressure = getIntent().getIntExtra("HIGH_P", 0);
            int lowPressure = getIntent().getIntExtra("LOW_P", 0);
            int heart = getIntent().getIntExtra("HEART_RATE", 0);
            trun = false;
            editHeartReat.setEnabled(false);
            editHighPressure.setEnabled(false);
            editLowPressure.setEnabled(false);
            tvSelectingTime.setEnabled(false);
            // The indicator and panel are set before the texts, so any dynamicShow that the texts
            // trigger finds the panel visible and skips the opening animation.
            bpIndicate.calculateRange(highpressure, lowPressure);
            llSurveyResult.setVisibility(View.VISIBLE);

            editHeartReat.setText(heart + "");
            editHighPressure.setText(highpressure + "");
            editLowPressure.setText(lowPressure + "");
        }
    }

    /**
     * 分析结果
     */
    void dynamicJudge() {
        editHighPressure.addTextChangedListener(new TextChangeHandler() {
            @Override
            public void textChange(Editable s) {

                dynamicShow();

            }
        });

        editLowPressure.addTextChangedListener(new TextChangeHandler() {
            @Override
            public void textChange(Editable s) {
                dynamicShow();
            }
        });

    }

    void dynamicShow() {
        // Empty fields count as 0, which the check below treats as incomplete.
        int h = TextUtils.isEmpty(editHighPressure.getText().toString()) ? 0 : Integer.parseInt(editHighPressure.getText().toString());
        int l = TextUtils.isEmpty(editLowPressure.getText().toString()) ? 0 : Integer.parseInt(editLowPressure.getText().toString());
        if (l == 0 || h == 0) return;
        // Values under 50 are taken as still being typed; "12" on the way to "120" does not move
        // the indicator.
        if (l < 50 || h < 50) return;

        // Arguments go low first, then high.
        boolean isLegal = CommonUtils.isBPLegal(l, h);

        if (!isLegal) return;

        bpIndicate.calculateRange(h, l);

        // Nothing hides the panel after initView2, so the opening animation plays at most once.
        if (llSurveyResult.getVisibility() == View.VISIBLE) return;

        llSurveyResult.setVisibility(View.VISIBLE);
        final LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) llSurveyResult.getLayoutParams();

        // Height grows from 0 to 78 dp in pixels over 400 ms; each frame writes the height into
        // the layout params and applies them again to force a relayout.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, CommonUtils.dip2px(78));

        valueAnimator.setDuration(400);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                int smooth = (int) animation.getAnimatedValue();

                llp.height = smooth;
                llSurveyResult.setLayoutParams(llp);

            }

        });
        valueAnimator.start();


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onSave() {
        String userId = SharedUtils.getUserInfo(this).getId();
        BpRecord bpRecord = new BpRecord();
        // Empty fields become 0 here, and the checks below reject a 0 value.
        bpRecord.high = TextUtils.isEmpty(editHighPressure.getText().toString()) ? 0 : Integer.parseInt(editHighPressure.getText().toString());
        bpRecord.low = TextUtils.isEmpty(editLowPressure.getText().toString()) ? 0 : Integer.parseInt(editLowPressure.getText().toString());
        bpRecord.heartRate = TextUtils.isEmpty(editHeartReat.getText().toString()) ? 0 : Integer.parseInt(editHeartReat.getText().toString());

        if (measured_at == 0) {

            measured_at = new Date().getTime();
        }

        bpRecord.measuredAt = measured_at;
        bpRecord.source = source;
        bpRecord.note = cdgPressure.getNote();

        // Optional details are copied only when the group returns non-null; otherwise BpRecord
        // keeps its own defaults.
        if (cdgPressure.getSportIntensity() != null) {
            bpRecord.sportDegree = cdgPressure.getSportIntensity();
        }
        if (cdgPressure.getSportDuration() != null) {
            // Appending "" turns the duration, and the food amount below, into strings.
            bpRecord.sportDuration = cdgPressure.getSportDuration() + "";
        }
        if (cdgPressure.getBpFeelList() != null) {
            bpRecord.feelList = cdgPressure.getBpFeelList();
        }

        if (cdgPressure.getMoodList() != null) {
            bpRecord.moodList = cdgPressure.getMoodList();
        }

        if (cdgPressure.getFoodTypes() != null) {
            bpRecord.foodTypeList = cdgPressure.getFoodTypes();
        }

        if (cdgPressure.getFoodAmount() != null) {
            bpRecord.foodDegree = cdgPressure.getFoodAmount() + "";
        }


        // Checks run in order: high, low, range, heart rate. The first one that fails shows a
        // toast and returns before anything is sent.
        if (bpRecord.high == 0) {
            CommonUtils.showTipToast(getApplicationContext(), "请输入高压值！");
            return;
        }

        if (bpRecord.low == 0) {
            CommonUtils.showTipToast(getApplicationContext(), "请输入低压值！");
            return;
        }

        // Same argument order, low then high, as in dynamicShow.
        boolean flag = CommonUtils.isBPLegal(bpRecord.low, bpRecord.high);
        if (!flag) {
            CommonUtils.showTipToast(getApplicationContext(), "请输入正常范围的高压值！");
            return;
        }
        if (bpRecord.heartRate == 0) {
            CommonUtils.showTipToast(getApplicationContext(), "请输入心率值！");
            return;
        }

        bpRecord.userId = userId;


        Log.d("data", bpRecord.toString());

        // The loading dialog is hidden only in the success callback below.
        LoadingManager.showLoading2("保存中...");


        new BpRecordApi(this).creat(bpRecord, new APILister.Success() {
            @Override
            public void success(Object object) {
                LoadingManager.hideLoading2();
                Toast.makeText(RecordBloodPressureActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                // Closing the screen on success returns the user to whatever opened the form.
                finish();
            }
        });


    }

    @Override
    public void onAdd() {
    }

    @Override
    public void setData() {


    }


}
