/*
 * Callbacks for a device link: discovery, received bytes, connect, disconnect.
 */
package com.fenletix.veanhealth.communication.interfaces;

public interface IConnectCallback {

    void discovered();

    void onBytes(byte[] bytes, int size);

    void onConnect();

    void onDisConnect();
}
