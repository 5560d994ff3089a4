/*
 * Manages one classic Bluetooth SPP link. connect marks the state as connecting and starts a
 * thread that opens an RFCOMM socket. On success, that thread publishes the output stream, reports
 * onConnect, sends the start command again if start was requested earlier, and starts a read
 * thread that forwards each read to the callback until the stream ends. Commands are framed by
 * BTWriteFramer and written only while an output stream exists. disconnect resets the state and
 * closes the socket, which makes the pending read fail and ends the read loop.
 */
package com.fenletix.veanhealth.communication.classicbluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.fenletix.veanhealth.communication.framer.BTWriteFramer;
import com.fenletix.veanhealth.communication.interfaces.IConnectCallback;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * 经典蓝牙 SPP(RFCOMM) 连接：连接线程 + 读线程，读到的字节交给 IConnectCallback；
 * 指令用 BTWriteFramer 组帧写出。
 */
public class BluetoothChatService {
    /**
     * The standard Serial Port Profile service UUID.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public static final int STATE_NONE = 0;       // 未连接
    public static final int STATE_CONNECTING = 2; // 正在连接
    public static final int STATE_CONNECTED = 3;  // 已连接

    /**
     * Changed from the connect and read threads as well as the caller, so it is only accessed
     * through the synchronized getter and setter.
     */
    private int mState = STATE_NONE;
    private volatile BluetoothSocket mSocket;
    private volatile OutputStream mOutStream;
    private IConnectCallback mCallback;
    // start() 在连接之前调用时，连上后再补发开始指令
    private volatile boolean mStarted;

    public BluetoothChatService(Context context) {
    }

    public synchronized int getState() {
        return mState;
    }

    public synchronized void setState(int state) {
        mState = state;
    }

    public void connect(BluetoothDevice device, IConnectCallback callback) {
        mCallback = callback;
        // The state is set before the thread starts, so callers that check for STATE_NONE, such as
        // the discovery receiver in SppBluetoothService, do not start a second connect.
        setState(STATE_CONNECTING);
        // discovered fires on the caller's thread before any connection attempt.
        callback.discovered();
        new ConnectThread(device).start();
    }

    /** 开始传输数据 */
    public void start() {
        mStarted = true;
        // Before the link exists, write drops this frame. The mStarted flag lets ConnectThread
        // send the start command once connected.
        write(new BTWriteFramer().getDataStartFramer());
    }

    /** 停止传输数据 */
    public void stop() {
        mStarted = false;
        write(new BTWriteFramer().getDataStopFramer());
    }

    public void getVersion() {
        write(new BTWriteFramer().getVersionNoFramer());
    }

    public void setTime() {
        write(new BTWriteFramer().getSetTimeFramer());
    }

    public void disconnect() {
        // Clearing mStarted stops a later connect from sending the start command automatically.
        mStarted = false;
        setState(STATE_NONE);
        // The stream is cleared before the socket closes, so writes from other threads become
        // no-ops.
        mOutStream = null;
        if (mSocket != null) {
            try {
                mSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mSocket = null;
        }
    }

    private void write(byte[] frame) {
        // Reads the volatile field once, so a concurrent disconnect cannot null it between the
        // check and the write.
        OutputStream out = mOutStream;
        if (out == null) {
            return;
        }
        try {
            // A failed write is only printed. The state does not change, and the caller is not
            // told.
            out.write(frame);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private class ConnectThread extends Thread {
        private final BluetoothDevice device;

        ConnectThread(BluetoothDevice device) {
            this.device = device;
        }

        @Override
        public void run() {
            InputStream in;
            try {
                BluetoothSocket socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                // Blocks until the link is up or fails, which is why it runs on its own thread.
                socket.connect();
                in = socket.getInputStream();
                mOutStream = socket.getOutputStream();
                mSocket = socket;
            } catch (IOException e) {
                // On failure the callback gets onDisConnect and never onConnect.
                setState(STATE_NONE);
                mCallback.onDisConnect();
                return;
            }
            // The state becomes CONNECTED before onConnect, so the callback already sees the
            // connected state.
            setState(STATE_CONNECTED);
            mCallback.onConnect();
            // mStarted is checked after the link is up, covering a start() made while connecting.
            if (mStarted) {
                write(new BTWriteFramer().getDataStartFramer());
            }
            new ReadThread(in).start();
        }
    }

    private class ReadThread extends Thread {
        private final InputStream in;

        ReadThread(InputStream in) {
            this.in = in;
        }

        @Override
        public void run() {
            while (true) {
                // 每次读用新数组，回调方可以保留它；512字节以内 EcgData 才放得下
                byte[] buffer = new byte[512];
                int length;
                try {
                    length = in.read(buffer);
                } catch (IOException e) {
                    length = -1;
                }
                // -1 covers both end of stream and any read error, including the one caused when
                // disconnect closes the socket.
                if (length < 0) {
                    break;
                }
                // The buffer holds only length valid bytes, which can be fewer than 512.
                mCallback.onBytes(buffer, length);
            }
            // Runs once the loop ends, even when disconnect already set STATE_NONE, so
            // onDisConnect fires for every link that reached the read loop.
            setState(STATE_NONE);
            mCallback.onDisConnect();
        }
    }
}
