/*
 * Hands out a new BluetoothClient built on the application context on every call and stores the
 * latest one in a static field.
 */
package com.fenletix.veanhealth.utils;

import com.inuker.bluetooth.library.BluetoothClient;
import com.fenletix.veanhealth.application.MyApplication;

public class BluetoothManager {
    private static BluetoothClient mClient;
    public static BluetoothClient getClient(){
        mClient = null;
        mClient = new BluetoothClient(MyApplication.getApplication());
        return mClient;
    }
}
