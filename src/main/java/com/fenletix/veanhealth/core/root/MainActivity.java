package com.fenletix.veanhealth.core.root;

import android.content.Intent;
import android.view.View;

import com.fenletix.veanhealth.R;
import com.fenletix.veanhealth.base.BaseActivity;
import com.fenletix.veanhealth.common.BroadCast;
import com.fenletix.veanhealth.core.bp.BpRecordActivity;
import com.fenletix.veanhealth.core.bp.RecordBloodPressureActivity;
import com.fenletix.veanhealth.core.ecg.EcgRecordActivity;
import com.fenletix.veanhealth.core.ecg.MeasureBLTActivity;
import com.fenletix.veanhealth.core.ecg.MeasureBLTIntegrationSppActivity;
import com.fenletix.veanhealth.core.login.SetPhoneActivity;
import com.fenletix.veanhealth.core.mine.AboutMeActivity;
import com.fenletix.veanhealth.core.mine.PersonalDocumentActivity;
import com.fenletix.veanhealth.deviceCheck.BpDeviceCheckActivity;

/**
 * 首页：登录后进入，每个功能一个入口。
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    private static final int[] ENTRIES = {R.id.btn_ecg_ble, R.id.btn_ecg_classic, R.id.btn_ecg_spp,
            R.id.btn_ecg_records, R.id.btn_bp_device, R.id.btn_bp_manual, R.id.btn_bp_records,
            R.id.btn_profile, R.id.btn_change_phone, R.id.btn_about, R.id.btn_logout};

    @Override
    public int setLayout() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
        actionBar.setTitle(getString(R.string.app_name));
    }

    @Override
    public void initListener() {
        for (int id : ENTRIES) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void setData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ecg_classic:
                open(MeasureBLTActivity.class);
                break;
            case R.id.btn_ecg_spp:
                open(MeasureBLTIntegrationSppActivity.class);
                break;
            case R.id.btn_ecg_records:
                open(EcgRecordActivity.class);
                break;
            case R.id.btn_bp_device:
                open(BpDeviceCheckActivity.class);
                break;
            case R.id.btn_bp_manual:
                open(RecordBloodPressureActivity.class);
                break;
            case R.id.btn_bp_records:
                open(BpRecordActivity.class);
                break;
            case R.id.btn_profile:
                open(PersonalDocumentActivity.class);
                break;
            case R.id.btn_change_phone:
                open(SetPhoneActivity.class);
                break;
            case R.id.btn_about:
                open(AboutMeActivity.class);
                break;
            case R.id.btn_logout:
                // 退出登录：由 LoginOutBroadcastReceiver 清除用户、关闭页面并打开登录页
                sendBroadcast(new Intent(BroadCast.APP_EXIT).setPackage(getPackageName()));
                break;
        }
    }

    private void open(Class<?> screen) {
        startActivity(new Intent(this, screen));
    }
}
