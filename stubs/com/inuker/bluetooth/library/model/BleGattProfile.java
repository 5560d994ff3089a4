/*
 * Stands for the BluetoothKit library's API (com.inuker.bluetooth.library) used by this app;
 * a small replacement written from the app's callers, working on android.bluetooth.
 */
package com.inuker.bluetooth.library.model;

import android.bluetooth.BluetoothGattService;

import java.util.ArrayList;
import java.util.List;

public class BleGattProfile {
    private final List<BleGattService> services = new ArrayList<>();

    /** 由 BluetoothGatt.getServices() 得到的服务建立 */
    public BleGattProfile(List<BluetoothGattService> gattServices) {
        for (BluetoothGattService s : gattServices) {
            services.add(new BleGattService(s));
        }
    }

    public List<BleGattService> getServices() {
        return services;
    }
}
