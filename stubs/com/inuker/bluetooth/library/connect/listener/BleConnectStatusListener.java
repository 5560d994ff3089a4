/*
 * Stands for the BluetoothKit library's API (com.inuker.bluetooth.library) used by this app;
 * a small replacement written from the app's callers, working on android.bluetooth.
 */
package com.inuker.bluetooth.library.connect.listener;

public abstract class BleConnectStatusListener {
    /** status: Constants.STATUS_CONNECTED or Constants.STATUS_DISCONNECTED */
    public abstract void onConnectStatusChanged(String mac, int status);
}
