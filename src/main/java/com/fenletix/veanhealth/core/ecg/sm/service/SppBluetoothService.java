/*
 * Bound service that owns the SPP link. onCreate builds the chat service and a SppDataHandler,
 * registers for found devices, and connects to the first bonded device whose name contains
 * EcgDevice.ECG2. If none is bonded, it starts discovery and connects to the first matching device
 * found while idle. Bytes from the read thread are copied and posted to the main thread for
 * decoding. Each decoded sample enters a rolling points window and, while saving is on, the
 * results list. Clients bind, call getService, set a Handler, and use sendStart and sendStop to
 * control the stream.
 */
package com.fenletix.veanhealth.core.ecg.sm.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.fenletix.veanhealth.communication.classicbluetooth.BluetoothChatService;
import com.fenletix.veanhealth.communication.interfaces.IConnectCallback;
import com.fenletix.veanhealth.deviceCheck.blue.EcgDevice;
import com.fenletix.veanhealth.utils.new_ecg.SppDataHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Description SPP蓝牙服务：连接 VeanEcg2.0（已配对的优先，否则扫描），用 SppDataHandler 解析数据。
 * 心率变化时给界面的 Handler 发 HEART_RATE 消息（arg1 = 心率）。
 */
public class SppBluetoothService extends Service {
    public static final int HEART_RATE = 0x2;
    /**
     * Size of the rolling display window: when the 513th sample arrives, the oldest one is
     * removed.
     */
    private static final int MAX_POINTS = 512;

    public boolean startSave = false;
    public List<Integer> points = new ArrayList<Integer>();  // 实时显示的点
    public List<Integer> results = new ArrayList<Integer>(); // 测量中记录的点

    private Handler handler;
    private int heartRate;
    private BluetoothAdapter mAdapter;
    private BluetoothChatService mBluetoothChatService;
    private SppDataHandler sppDataHandler;
    // 读线程收到的字节转到主线程解析，points/results 只在主线程改动
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private SppBinder sppBinder = new SppBinder();

    public class SppBinder extends Binder {
        public SppBluetoothService getService() {
            return SppBluetoothService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return sppBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mBluetoothChatService = new BluetoothChatService(this);
        sppDataHandler = new SppDataHandler(new SppDataHandler.IData() {
            @Override
            public void onBytes(int sample, int hr) {
                points.add(sample);
                // Removes at most one sample per call, so the window never grows past MAX_POINTS.
                if (points.size() > MAX_POINTS) {
                    points.remove(0);
                }
                // results only grows here. It keeps every sample received while saving is on.
                if (startSave) {
                    results.add(sample);
                }
                // A message is sent only when the rate changes and a handler is set. heartRate
                // starts at 0, so the first non-zero rate is reported. heartRate updates even
                // without a handler, so a handler set later hears only the next change.
                if (hr != heartRate && handler != null) {
                    handler.obtainMessage(HEART_RATE, hr, 0).sendToTarget();
                }
                heartRate = hr;
            }
        });
        // Registered before the bonded-device check, so the early return still leaves a
        // registration for onDestroy to undo.
        registerReceiver(foundReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
        mAdapter = BluetoothAdapter.getDefaultAdapter();
        for (BluetoothDevice device : mAdapter.getBondedDevices()) {
            // The first bonded match wins, and in that case discovery is never started.
            if (isEcg(device)) {
                mBluetoothChatService.connect(device, callback);
                return;
            }
        }
        mAdapter.startDiscovery();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(foundReceiver);
        // Closing the link ends the read thread, which then reports onDisConnect.
        mBluetoothChatService.disconnect();
        super.onDestroy();
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void sendStart() {
        mBluetoothChatService.start();
    }

    public void sendStop() {
        mBluetoothChatService.stop();
    }

    public void startSave() {
        startSave = true;
    }

    public void stopSave() {
        startSave = false;
    }

    private boolean isEcg(BluetoothDevice device) {
        // The name is checked for null first, because devices found without a name report null.
        return device.getName() != null && device.getName().contains(EcgDevice.ECG2);
    }

    private IConnectCallback callback = new IConnectCallback() {
        @Override
        public void discovered() {
        }

        @Override
        public void onBytes(byte[] bytes, int size) {
            // Copies only the valid bytes, so decode sees exactly the bytes that were read.
            final byte[] data = Arrays.copyOf(bytes, size);
            // Posting to the main looper keeps decoding, points and results on one thread.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    sppDataHandler.decode(data);
                }
            });
        }

        @Override
        public void onConnect() {
        }

        @Override
        public void onDisConnect() {
        }
    };

    private BroadcastReceiver foundReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // Connects only while idle, so another matching device found during an attempt is
            // ignored. Discovery is stopped before connecting.
            if (isEcg(device) && mBluetoothChatService.getState() == BluetoothChatService.STATE_NONE) {
                mAdapter.cancelDiscovery();
                mBluetoothChatService.connect(device, callback);
            }
        }
    };
}
