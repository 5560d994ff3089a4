/*
 * Home menu. initListener attaches one click handler to every id in ENTRIES, and onClick routes
 * each click to a screen, to the BLE ECG connect flow, or to logout by broadcast. The BLE flow
 * first requests the permissions this SDK level needs, then has BoothUtil scan for and connect to
 * the EcgDevice target. On a successful connect it starts MeasureBLTIntegrationBleActivity with
 * the device address and three UUIDs. The Bluetooth receiver is unregistered when the search fails
 * and when a connect result arrives.
 */
package com.fenletix.veanhealth.core.root;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.fenletix.veanhealth.R;
import com.fenletix.veanhealth.base.BaseActivity;
import com.fenletix.veanhealth.common.BroadCast;
import com.fenletix.veanhealth.core.bp.BpRecordActivity;
import com.fenletix.veanhealth.core.bp.RecordBloodPressureActivity;
import com.fenletix.veanhealth.core.ecg.EcgRecordActivity;
import com.fenletix.veanhealth.core.ecg.MeasureBLTActivity;
import com.fenletix.veanhealth.core.ecg.MeasureBLTIntegrationBleActivity;
import com.fenletix.veanhealth.core.ecg.MeasureBLTIntegrationSppActivity;
import com.fenletix.veanhealth.core.login.SetPhoneActivity;
import com.fenletix.veanhealth.core.mine.AboutMeActivity;
import com.fenletix.veanhealth.core.mine.PersonalDocumentActivity;
import com.fenletix.veanhealth.deviceCheck.BpDeviceCheckActivity;
import com.fenletix.veanhealth.deviceCheck.blue.BoothUtil;
import com.fenletix.veanhealth.deviceCheck.blue.EcgDevice;
import com.fenletix.veanhealth.deviceUtils.interFace.IPermissionsListener;
import com.fenletix.veanhealth.deviceUtils.utils.ZPermissionUtil;
import com.inuker.bluetooth.library.Constants;
import com.inuker.bluetooth.library.model.BleGattProfile;

import java.util.UUID;

/**
 * 首页：登录后进入，每个功能一个入口。
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Each id must exist in activity_main, or findViewById returns null and initListener throws. A
     * new button needs an id here and a case in onClick.
     */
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
            case R.id.btn_ecg_ble:
                connectEcg();
                break;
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

    /**
     * 心电 BLE：像 BpDeviceCheckActivity 那样经 BoothUtil 找名字含 EcgDevice.ECG2 的设备并连接，
     * 连上后把 mac 和 EcgDevice 的三个 UUID 交给 MeasureBLTIntegrationBleActivity。
     */
    private void connectEcg() {
        // From API level S on, BLUETOOTH_SCAN and BLUETOOTH_CONNECT are runtime permissions and
        // are requested alongside coarse location. Earlier levels ask only for location.
        String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT}
                : new String[]{Manifest.permission.ACCESS_COARSE_LOCATION};
        ZPermissionUtil.getInstance().requestPermissions(this, new IPermissionsListener() {
            @Override
            public void onPermissionsSuccess() {
                scanAndConnectEcg();
            }

            @Override
            public void onPermissionsFail() {
            }
        }, permissions);
    }

    private void scanAndConnectEcg() {
        // Kept final so the connect callback can read its UUIDs after the scan.
        final EcgDevice ecgDevice = new EcgDevice();
        final BoothUtil boothUtil = BoothUtil.getIntance(this);
        boothUtil.initWithTargetDevice(ecgDevice);
        boothUtil.onRegisterBluetoothReceiver();
        boothUtil.checkEnableAndScanAndConnectTargetDevice(new BoothUtil.ScanTargetDeviceListener() {
            @Override
            public void onSearchStarted() {
                Toast.makeText(MainActivity.this, R.string.ecg_device_searching, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSearchTargetDeviceSuccess() {
            }

            @Override
            public void onSearchTargetDeviceFail() {
                // On a failed search the receiver is unregistered here. After a successful search
                // it stays registered until the connect result arrives.
                boothUtil.onUnRegisterBluetoothReceiver();
                Toast.makeText(MainActivity.this, R.string.ecg_device_not_found, Toast.LENGTH_SHORT).show();
            }
        }, new BoothUtil.ConnectTargetDeviceListener() {
            @Override
            public void onConnectTargetDeviceSuccess(int code, BleGattProfile data) {
                boothUtil.onUnRegisterBluetoothReceiver();
                // Any code other than REQUEST_SUCCESS is shown as not found. The receiver has
                // already been unregistered.
                if (code != Constants.REQUEST_SUCCESS) {
                    Toast.makeText(MainActivity.this, R.string.ecg_device_not_found, Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(MainActivity.this, MeasureBLTIntegrationBleActivity.class);
                intent.putExtra("mac", boothUtil.getCurrentDevice().getAddress());
                // UUID.fromString throws IllegalArgumentException if EcgDevice returns a malformed
                // UUID string.
                intent.putExtra("service", UUID.fromString(ecgDevice.getServiceUUID()));
                intent.putExtra("readUUid", UUID.fromString(ecgDevice.getReadCharacterUUID()));
                intent.putExtra("writeUUid", UUID.fromString(ecgDevice.getWriteCharacterUUID()));
                startActivity(intent);
            }
        });
    }

    private void open(Class<?> screen) {
        startActivity(new Intent(this, screen));
    }
}
