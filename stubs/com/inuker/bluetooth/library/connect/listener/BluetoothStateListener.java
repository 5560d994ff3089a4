/*
 * Stands for the BluetoothKit library's API (com.inuker.bluetooth.library) used by this app;
 * a small replacement written from the app's callers, working on android.bluetooth.
 */
package com.inuker.bluetooth.library.connect.listener;

public abstract class BluetoothStateListener {
    /** true when Bluetooth has been turned on, false when turned off */
    public abstract void onBluetoothStateChanged(boolean openOrClosed);
}
