/*
 * Stands for the BluetoothKit library's API (com.inuker.bluetooth.library) used by this app;
 * a small replacement written from the app's callers, working on android.bluetooth.
 */
package com.inuker.bluetooth.library.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

public class BluetoothUtils {
    /** 应用的 Context，由 BluetoothClient 的构造方法设置 */
    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }

    /** 在应用的 Context 上注册 */
    public static void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        sContext.registerReceiver(receiver, filter);
    }

    public static BluetoothDevice getRemoteDevice(String mac) {
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
    }
}
