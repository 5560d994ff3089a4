/*
 * Stands for the BluetoothKit library's API (com.inuker.bluetooth.library) used by this app;
 * a small replacement written from the app's callers, working on android.bluetooth.
 */
package com.inuker.bluetooth.library.connect.response;

public interface BleResponse {
    /** code: Constants.REQUEST_SUCCESS or Constants.REQUEST_FAILED */
    void onResponse(int code);
}
