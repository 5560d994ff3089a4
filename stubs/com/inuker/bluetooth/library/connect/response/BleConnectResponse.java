/*
 * Stands for the BluetoothKit library's API (com.inuker.bluetooth.library) used by this app;
 * a small replacement written from the app's callers, working on android.bluetooth.
 */
package com.inuker.bluetooth.library.connect.response;

import com.inuker.bluetooth.library.model.BleGattProfile;

public interface BleConnectResponse {
    /** data is null unless code is Constants.REQUEST_SUCCESS */
    void onResponse(int code, BleGattProfile data);
}
