/*
 * Screen that only supplies the fragment_measure layout to BaseActivity; its setup hooks and click
 * handler are empty. Public constants name USB and Bluetooth connection kinds as strings and as
 * the ints 1 and 2.
 */
package com.fenletix.veanhealth.core.ecg;

import android.view.View;

import com.fenletix.veanhealth.R;
import com.fenletix.veanhealth.base.BaseActivity;

public class MeasureActivity extends BaseActivity implements View.OnClickListener {
    public static final String USB_WIRE = "and_usb_wire";
    public static final String BLE_WIRE = "and_ble_wire";
    public static final String BLE_HAND = "and_ble_hand";
    public static final int USB_FACILITY = 1;
    public static final int BLUETOOTH_FACILITY = 2;


    public MeasureActivity() {
    }


    @Override
    public void initView() {
    }

    @Override
    public void initListener() {
    }

    @Override
    public void setData() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public int setLayout() {
        return R.layout.fragment_measure;
    }
}
