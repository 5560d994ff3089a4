/*
 * Lets the user add details to an ECG record from a BLE measurement, then sends the record to
 * AnalyseResultActivity. initView finds the views and calls init, which sets up the data group,
 * the feeling tags, a finish broadcast, the wait dialog, and then parses the "ECG" JSON extra into
 * ecg_record before showing its heart rate and time. onSave copies the form values into
 * ecg_record, rejects a heart rate of 0, sets userId, and forwards the record as JSON before
 * finishing. The cb_master checkbox toggles ecg_record.isSelf. An "inquiry.finish.ok" broadcast
 * closes the screen.
 */
package com.fenletix.veanhealth.core.ecg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenletix.veanhealth.R;
import com.fenletix.veanhealth.adapter.TagExpressAdapter;
import com.fenletix.veanhealth.base.BaseActivity;
import com.fenletix.veanhealth.bean.EcgRecord;
import com.fenletix.veanhealth.bean.ExpressionAndText;
import com.fenletix.veanhealth.bean.User;
import com.fenletix.veanhealth.bean.bp.UseDrug;
import com.fenletix.veanhealth.manager.SharedUtils;
import com.fenletix.veanhealth.ui.TitleLayoutBase;
import com.fenletix.veanhealth.ui.dialog.ChoiceDoctorTypeDialog;
import com.fenletix.veanhealth.ui.dialog.CommonWaitDialog;
import com.fenletix.veanhealth.ui.flowlayout.TagFlowLayout;
import com.fenletix.veanhealth.ui.widget.CommonDataGroup1;
import com.fenletix.veanhealth.utils.CommonUtils;
import com.fenletix.veanhealth.utils.IDS;
import com.yanzhenjie.permission.PermissionNo;
import com.yanzhenjie.permission.PermissionYes;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class MeasureFinishOfBleActivity extends BaseActivity implements CommonDataGroup1.OnAddDrugInterface, CommonDataGroup1.OnSaveRecordInterface, View.OnClickListener {
    LinkedList<ExpressionAndText> mExpressionAndTexts;

    TagExpressAdapter mTagExpressAdapter;

    ArrayList<UseDrug> drugsList;

    TextView tvSaveHeartRate, tvAddDandType, tvSaveMeaTime;
    Button btn_save_ecg;
    boolean isSave;
    CheckBox cbMaster;
    ChoiceDoctorTypeDialog choiceDoctorTypeDialog;
    /**
     * Comes from the "ECG" intent extra; initViews, onSave and onClick all read it, so they depend
     * on that extra being present.
     */
    public EcgRecord ecg_record;

    TitleLayoutBase titleSaveMeasure;

    private CommonWaitDialog dialog;

    CommonDataGroup1 cdgEcg;
    TagFlowLayout mgvExpression;

    /**
     * Registered only for "inquiry.finish.ok", so any delivery closes this screen.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MeasureFinishOfBleActivity.this.finish();
        }
    };

    private void regReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("inquiry.finish.ok");
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        if (choiceDoctorTypeDialog != null) {

            choiceDoctorTypeDialog.dismiss();
        }
        try {
            // unregisterReceiver throws IllegalArgumentException if the receiver was never
            // registered, so a screen torn down before init ran still destroys cleanly.
            unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    public void initView() {
        actionBar.setTitle("信息填写");
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        titleSaveMeasure = findViewById(R.id.title_save_measure);
        tvSaveMeaTime = findViewById(R.id.tv_save_mea_time);
        tvSaveHeartRate = findViewById(R.id.tv_save_heart_rate);
        tvAddDandType = findViewById(R.id.tv_add_dand_type);
        cbMaster = findViewById(R.id.cb_master);
        mgvExpression = findViewById(R.id.mgv_expression);
        cdgEcg = findViewById(R.id.cdg_ecg);
        cdgEcg.initEcgFeelExpression();

        cbMaster.setOnClickListener(this);
        btn_save_ecg = (Button) findViewById(R.id.btn_save_ecg);
        btn_save_ecg.setOnClickListener(this);
        // Runs after all findViewById calls, because init's steps use these views.
        init();
    }


    @Override
    public void initListener() {

    }

    @Override
    public void setData() {

    }

    @Override
    public int setLayout() {
        return R.layout.activity_save_measure_ble;
    }

    private void init() {
        initCdg();
        initExpressList();
        regReceiver();
        initDialog();
        // Must run before initViews, which reads ecg_record.
        receivePrePageVal();
        initViews();
    }

    private void initViews() {
        tvSaveHeartRate.setText(String.valueOf(ecg_record.heartRate));
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // measuredAt is treated as epoch milliseconds.
        tvSaveMeaTime.setText(fmt.format(new Date(ecg_record.measuredAt)));
    }


    private void receivePrePageVal() {
        String ecgStr = getIntent().getStringExtra("ECG");
        if (ecgStr != null) {
            Gson gson = new Gson();
            ecg_record = gson.fromJson(ecgStr, EcgRecord.class);
            // Starts at 1, the same value onClick sets when cb_master is unchecked.
            ecg_record.isSelf = 1;
        }

    }


    private void initDialog() {
        // Shown at the start of onSave and dismissed on every exit path.
        dialog = new CommonWaitDialog
                .Builder(MeasureFinishOfBleActivity.this, getString(R.string.analysis), 1).create();
    }

    private void initExpressList() {
        mExpressionAndTexts = CommonUtils.generateEcgMeasureFeel();
        mTagExpressAdapter = new TagExpressAdapter(mExpressionAndTexts, MeasureFinishOfBleActivity.this);
        mgvExpression.setAdapter(mTagExpressAdapter);
        mgvExpression.setSinglePos(0);
    }

    private void initCdg() {
        cdgEcg.goneSugarFood();
        cdgEcg.setBtnSavesetVisibility(View.GONE);
        cdgEcg.setSaveBtnText(R.string.intelligent_analysis);
        // Registers this activity for the data group's add-drug and save callbacks, so the group's
        // save reaches onSave.
        cdgEcg.setOnAddDrugInterface(this);
        cdgEcg.setOnSaveRecordInterface(this);
    }


    @Override
    public void onAdd() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == IDS.REQUEST_CODE_ADD_DRUGS) {
            // Returns early if the result carries no intent.
            if (data == null) return;
            drugsList = data.getParcelableArrayListExtra("drugs_pos");
            if (!CommonUtils.isEmptyList(drugsList)) {
            }
        }
    }

    @PermissionYes(122)
    void permissionsCameraOk(List<String> grantedPermissions) {
    }

    /**
     * Handles a refusal of permission request 122 by showing a tip dialog.
     */
    @PermissionNo(122)
    void permissionsCameraNo(List<String> deniedPermissions) {
        CommonUtils.alertPermissionTipDialog(this, getString(R.string.recording_phone_state_disabled));
    }

    @Override
    public void onSave() {
        User user = SharedUtils.getUserInfo(this);
        dialog.show();
        // The note is always overwritten; the other fields change only when the form returns a
        // non-null value, so values from the incoming JSON otherwise stay.
        ecg_record.note = cdgEcg.getNote();
        if (cdgEcg.getSportIntensity() != null) {
            ecg_record.sportDegree = cdgEcg.getSportIntensity();
        }
        if (cdgEcg.getSportDuration() != null) {
            ecg_record.sportDuration = cdgEcg.getSportDuration();
        }
        if (cdgEcg.getEcgFeelList() != null) {
            ecg_record.feelList = cdgEcg.getEcgFeelList();
        }
        if (cdgEcg.getMoodList() != null) {
            ecg_record.moodList = cdgEcg.getMoodList();
        }
        if (cdgEcg.getFoodTypes() != null) {
            ecg_record.foodTypeList = cdgEcg.getFoodTypes();
        }
        if (cdgEcg.getFoodAmount() != null) {
            ecg_record.foodDegree = cdgEcg.getFoodAmount();
        }
        // The heart rate is checked after the form values are copied, so a rejected save still
        // leaves them in ecg_record.
        if(ecg_record.heartRate==0){
            CommonUtils.showTipToast(getApplicationContext(),"请输入心率值！");
            dialog.dismiss();
            return;
        }

        ecg_record.userId = user.getId();
        Intent intent = new Intent(this, AnalyseResultActivity.class);
        // Same "ECG" JSON key that EcgRecordActivity uses when it opens the analysis screen.
        intent.putExtra("ECG", new Gson().toJson(ecg_record));
        Log.d("ecg", intent.getStringExtra("ECG"));
        startActivity(intent);
        dialog.dismiss();
        // Finishing means going back from the analysis screen does not return to this form.
        finish();
    }




    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save_ecg:
                onSave();
                break;
            case R.id.cb_master:
                // isChecked already reflects the new state when the click arrives: checked sets
                // isSelf to 0, unchecked sets it to 1.
                if (cbMaster.isChecked()) {
                    ecg_record.isSelf = 0;
                } else {
                    ecg_record.isSelf = 1;

                }
                break;
        }
    }
}
