/*
 * Stands for the BluetoothKit library's API (com.inuker.bluetooth.library) used by this app;
 * a small replacement written from the app's callers, working on android.bluetooth.
 */
package com.inuker.bluetooth.library.search;

import android.bluetooth.BluetoothDevice;

public class SearchResult {
    public BluetoothDevice device;
    private final String name;

    /** name: the advertised name, or null to use the device's own */
    public SearchResult(BluetoothDevice device, String name) {
        this.device = device;
        this.name = name;
    }

    /** 没有名字的设备给出空串 */
    public String getName() {
        String n = name != null ? name : device.getName();
        return n != null ? n : "";
    }

    public String getAddress() {
        return device.getAddress();
    }
}
