/*
 * Stands for the BluetoothKit library's API (com.inuker.bluetooth.library) used by this app;
 * a small replacement written from the app's callers, working on android.bluetooth.
 */
package com.inuker.bluetooth.library;

public class Constants {
    public static final int REQUEST_SUCCESS = 0;
    public static final int REQUEST_FAILED = -1;

    public static final int STATUS_CONNECTED = 0x10;
    public static final int STATUS_DISCONNECTED = 0x20;
}
