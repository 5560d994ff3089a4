/*
 * Stands for the BluetoothKit library's API (com.inuker.bluetooth.library) used by this app;
 * a small replacement written from the app's callers, working on android.bluetooth.
 */
package com.inuker.bluetooth.library.connect.response;

import java.util.UUID;

public interface BleNotifyResponse extends BleResponse {
    /** 每次收到特征值变化时在主线程调用 */
    void onNotify(UUID service, UUID character, byte[] value);
}
