/*
 * Stands for the BluetoothKit library's API (com.inuker.bluetooth.library) used by this app;
 * a small replacement written from the app's callers, working on android.bluetooth.
 *
 * The app makes a new client for every call (utils.BluetoothManager.getClient()), so all state is
 * static: one connection per MAC, one search at a time. Every response and listener is called on
 * the main thread, never inside the call that asked for it. GATT operations of one connection run
 * one at a time, in order.
 */
package com.inuker.bluetooth.library;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleResponse;
import com.inuker.bluetooth.library.connect.response.BleUnnotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.inuker.bluetooth.library.utils.BluetoothUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static com.inuker.bluetooth.library.Constants.REQUEST_FAILED;
import static com.inuker.bluetooth.library.Constants.REQUEST_SUCCESS;

/**
 * connect keeps one Connection per MAC, which opens GATT and then discovers services, each stage
 * under its own timeout and retry count; a timeout or failure retries that stage until its count
 * runs out, then drops the connection and fails the waiting connect. Writes, notifies and
 * unnotifies for an unknown MAC fail at once; otherwise they wait in the connection's queue until
 * the profile is known, then run one at a time: finish records or removes the notify response
 * under a service/characteristic key, answers, and starts the next. Changed values go to the
 * response under that key. search runs the request's tasks in turn, each for its duration.
 */
public class BluetoothClient {

    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /** request types for clearRequest (0 clears all) */
    private static final int TYPE_WRITE = 2;
    private static final int TYPE_NOTIFY = 4;

    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static final Map<String, Connection> sConnections = new HashMap<>();
    private static final Map<String, List<BleConnectStatusListener>> sStatusListeners = new HashMap<>();
    private static final List<BluetoothStateListener> sStateListeners = new ArrayList<>();
    private static BroadcastReceiver sStateReceiver;
    private static Search sSearch;

    public BluetoothClient(Context context) {
        Context app = context.getApplicationContext();
        if (app != BluetoothUtils.getContext()) {
            // 新的应用实例：之前的状态属于旧的应用
            sConnections.clear();
            sStatusListeners.clear();
            sStateListeners.clear();
            sStateReceiver = null;
            sSearch = null;
            BluetoothUtils.setContext(app);
        }
    }

    // ---------------------------------------------------------------- search

    public void search(SearchRequest request, final SearchResponse response) {
        stopSearch();
        sSearch = new Search(request.getTasks(), response);
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                response.onSearchStarted();
            }
        });
        sHandler.post(sSearch);
    }

    public void stopSearch() {
        final Search search = sSearch;
        if (search != null) {
            sSearch = null;
            search.stopTask();
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    search.response.onSearchCanceled();
                }
            });
        }
    }

    /** Runs the request's stages one after another; each run() ends a stage and starts the next. */
    private static class Search implements Runnable {
        final List<SearchRequest.Task> tasks;
        final SearchResponse response;
        int index;
        SearchRequest.Task task;
        BluetoothLeScanner scanner;

        final ScanCallback leCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                ScanRecord record = result.getScanRecord();
                found(result.getDevice(), record != null ? record.getDeviceName() : null);
            }
        };

        final BroadcastReceiver classicReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                found((BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE),
                        intent.getStringExtra(BluetoothDevice.EXTRA_NAME));
            }
        };

        Search(List<SearchRequest.Task> tasks, SearchResponse response) {
            this.tasks = tasks;
            this.response = response;
        }

        void found(BluetoothDevice device, String name) {
            final SearchResult result = new SearchResult(device, name);
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (sSearch == Search.this) {
                        response.onDeviceFounded(result);
                    }
                }
            });
        }

        @Override
        public void run() {
            stopTask();
            if (sSearch != this) {
                return;
            }
            if (index == tasks.size()) {
                sSearch = null;
                response.onSearchStopped();
                return;
            }
            task = tasks.get(index++);
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (task.classic) {
                BluetoothUtils.registerReceiver(classicReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
                adapter.startDiscovery();
            } else {
                // null 表示不过滤；蓝牙关闭时没有扫描器，这一段只等待
                scanner = adapter.getBluetoothLeScanner();
                if (scanner != null) {
                    scanner.startScan(null, new ScanSettings.Builder().build(), leCallback);
                }
            }
            sHandler.postDelayed(this, task.duration);
        }

        void stopTask() {
            sHandler.removeCallbacks(this);
            if (task == null) {
                return;
            }
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (task.classic) {
                adapter.cancelDiscovery();
                BluetoothUtils.getContext().unregisterReceiver(classicReceiver);
            } else if (scanner != null && adapter.isEnabled()) {
                scanner.stopScan(leCallback);
            }
            task = null;
            scanner = null;
        }
    }

    // ---------------------------------------------------------------- connection

    public void connect(String mac, BleConnectOptions options, BleConnectResponse response) {
        Connection conn = sConnections.get(mac);
        if (conn == null) {
            conn = new Connection(mac, options);
            sConnections.put(mac, conn);
            conn.connectResponse = response;
            conn.connect();
        } else {
            // 已连接则直接回答；连接中则等这次连接的结果
            conn.connectResponse = response;
            if (conn.profile != null) {
                conn.respondConnect(REQUEST_SUCCESS);
            }
        }
    }

    public void disconnect(String mac) {
        Connection conn = sConnections.get(mac);
        if (conn != null) {
            conn.connectResponse = null;
            conn.close();
        }
    }

    public void write(String mac, UUID service, UUID character, byte[] value, BleWriteResponse response) {
        enqueue(mac, new Op(TYPE_WRITE, service, character, value, response));
    }

    public void notify(String mac, UUID service, UUID character, BleNotifyResponse response) {
        enqueue(mac, new Op(TYPE_NOTIFY, service, character, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, response));
    }

    public void unnotify(String mac, UUID service, UUID character, BleUnnotifyResponse response) {
        enqueue(mac, new Op(TYPE_NOTIFY, service, character, BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE, response));
    }

    /** Drops the requests still waiting: type 0 all of them, otherwise 2 writes and 4 notify/unnotify (bits). */
    public void clearRequest(String mac, int type) {
        Connection conn = sConnections.get(mac);
        if (conn == null) {
            return;
        }
        for (Iterator<Op> it = conn.queue.iterator(); it.hasNext(); ) {
            if ((it.next().type & type) != 0 || type == 0) {
                it.remove();
            }
        }
    }

    /** Nothing is cached beyond a connection: services are discovered again on every connect. */
    public void refreshCache(String mac) {
    }

    private static void enqueue(String mac, Op op) {
        Connection conn = sConnections.get(mac);
        if (conn == null) {
            respond(op.response, REQUEST_FAILED);
        } else {
            conn.queue.add(op);
            conn.next();
        }
    }

    private static void respond(final BleResponse response, final int code) {
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                response.onResponse(code);
            }
        });
    }

    /** One waiting GATT request: a write, or a notify (ENABLE value) / unnotify (DISABLE value). */
    private static class Op {
        final int type;
        final UUID service;
        final UUID character;
        final byte[] value;
        final BleResponse response;

        Op(int type, UUID service, UUID character, byte[] value, BleResponse response) {
            this.type = type;
            this.service = service;
            this.character = character;
            this.value = value;
            this.response = response;
        }
    }

    /** One device: GATT connection, service discovery, the request queue and the notify responses. */
    private static class Connection extends BluetoothGattCallback {
        final String mac;
        final BluetoothDevice device;
        final BleConnectOptions options;
        BleConnectResponse connectResponse;
        BluetoothGatt gatt;
        boolean connected;
        BleGattProfile profile;
        int connectRetries;
        int discoverRetries;
        final LinkedList<Op> queue = new LinkedList<>();
        Op current;
        final Map<String, BleNotifyResponse> notifies = new HashMap<>();

        /** connect or service discovery took too long */
        final Runnable timeout = new Runnable() {
            @Override
            public void run() {
                if (connected) {
                    discoverFailed();
                } else {
                    connectFailed();
                }
            }
        };

        Connection(String mac, BleConnectOptions options) {
            this.mac = mac;
            this.options = options;
            device = BluetoothUtils.getRemoteDevice(mac);
            connectRetries = options.getConnectRetry();
            discoverRetries = options.getServiceDiscoverRetry();
        }

        void connect() {
            gatt = device.connectGatt(BluetoothUtils.getContext(), false, this, BluetoothDevice.TRANSPORT_LE);
            sHandler.postDelayed(timeout, options.getConnectTimeout());
        }

        void connectFailed() {
            sHandler.removeCallbacks(timeout);
            gatt.close();
            if (connectRetries-- > 0) {
                connect();
            } else {
                sConnections.remove(mac);
                respondConnect(REQUEST_FAILED);
            }
        }

        void discover() {
            sHandler.postDelayed(timeout, options.getServiceDiscoverTimeout());
            if (!gatt.discoverServices()) {
                discoverFailed();
            }
        }

        void discoverFailed() {
            sHandler.removeCallbacks(timeout);
            if (discoverRetries-- > 0) {
                discover();
            } else {
                close();
            }
        }

        /** Ends the connection: listeners hear STATUS_DISCONNECTED, a waiting connect fails. */
        void close() {
            sConnections.remove(mac);
            sHandler.removeCallbacks(timeout);
            queue.clear();
            current = null;
            gatt.disconnect();
            gatt.close();
            if (connected) {
                connected = false;
                dispatchStatus(mac, Constants.STATUS_DISCONNECTED);
            }
            respondConnect(REQUEST_FAILED);
        }

        void respondConnect(final int code) {
            final BleConnectResponse response = connectResponse;
            if (response == null) {
                return;
            }
            connectResponse = null;
            final BleGattProfile data = code == REQUEST_SUCCESS ? profile : null;
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    response.onResponse(code, data);
                }
            });
        }

        /** Starts the next waiting request once services are known and nothing else runs. */
        void next() {
            if (current != null || profile == null || queue.isEmpty()) {
                return;
            }
            current = queue.poll();
            if (!start(current)) {
                finish(REQUEST_FAILED);
            }
        }

        boolean start(Op op) {
            BluetoothGattService service = gatt.getService(op.service);
            BluetoothGattCharacteristic c = service == null ? null : service.getCharacteristic(op.character);
            if (c == null) {
                return false;
            }
            if (op.type == TYPE_WRITE) {
                c.setValue(op.value);
                return gatt.writeCharacteristic(c);
            }
            if (!gatt.setCharacteristicNotification(c, op.response instanceof BleNotifyResponse)) {
                return false;
            }
            BluetoothGattDescriptor d = c.getDescriptor(CLIENT_CONFIG);
            if (d == null) {
                finish(REQUEST_SUCCESS);
                return true;
            }
            d.setValue(op.value);
            return gatt.writeDescriptor(d);
        }

        void finish(int code) {
            Op op = current;
            current = null;
            if (code == REQUEST_SUCCESS && op.type == TYPE_NOTIFY) {
                String key = op.service + "/" + op.character;
                if (op.response instanceof BleNotifyResponse) {
                    notifies.put(key, (BleNotifyResponse) op.response);
                } else {
                    notifies.remove(key);
                }
            }
            respond(op.response, code);
            next();
        }

        // GATT callbacks may come on a binder thread: each is handled on the main thread.

        @Override
        public void onConnectionStateChange(final BluetoothGatt g, final int status, final int newState) {
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (g != gatt || sConnections.get(mac) != Connection.this) {
                        return;
                    }
                    if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                        if (!connected) {
                            connected = true;
                            sHandler.removeCallbacks(timeout);
                            dispatchStatus(mac, Constants.STATUS_CONNECTED);
                            discover();
                        }
                    } else if (!connected) {
                        connectFailed();
                    } else {
                        close();
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt g, final int status) {
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (g != gatt || sConnections.get(mac) != Connection.this || !connected) {
                        return;
                    }
                    if (status != BluetoothGatt.GATT_SUCCESS) {
                        discoverFailed();
                        return;
                    }
                    sHandler.removeCallbacks(timeout);
                    profile = new BleGattProfile(g.getServices());
                    respondConnect(REQUEST_SUCCESS);
                    next();
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            opDone(g, TYPE_WRITE, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            opDone(g, TYPE_NOTIFY, status);
        }

        void opDone(final BluetoothGatt g, final int type, final int status) {
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (g == gatt && current != null && current.type == type) {
                        finish(status == BluetoothGatt.GATT_SUCCESS ? REQUEST_SUCCESS : REQUEST_FAILED);
                    }
                }
            });
        }

        /** Android 13+ */
        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value) {
            changed(g, c, value);
        }

        /** before Android 13 */
        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            changed(g, c, c.getValue());
        }

        void changed(final BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value) {
            final UUID service = c.getService().getUuid();
            final UUID character = c.getUuid();
            final byte[] copy = value == null ? null : value.clone();
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    BleNotifyResponse response = notifies.get(service + "/" + character);
                    if (g == gatt && response != null) {
                        response.onNotify(service, character, copy);
                    }
                }
            });
        }
    }

    // ---------------------------------------------------------------- listeners

    public void registerConnectStatusListener(String mac, BleConnectStatusListener listener) {
        List<BleConnectStatusListener> list = sStatusListeners.get(mac);
        if (list == null) {
            list = new ArrayList<>();
            sStatusListeners.put(mac, list);
        }
        list.add(listener);
    }

    public void unregisterConnectStatusListener(String mac, BleConnectStatusListener listener) {
        List<BleConnectStatusListener> list = sStatusListeners.get(mac);
        if (list != null) {
            list.remove(listener);
        }
    }

    /** The listeners registered when the message is handled hear it. */
    private static void dispatchStatus(final String mac, final int status) {
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                List<BleConnectStatusListener> list = sStatusListeners.get(mac);
                if (list != null) {
                    for (BleConnectStatusListener l : new ArrayList<>(list)) {
                        l.onConnectStatusChanged(mac, status);
                    }
                }
            }
        });
    }

    public void registerBluetoothStateListener(BluetoothStateListener listener) {
        sStateListeners.add(listener);
        if (sStateReceiver == null) {
            sStateReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    if (state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_OFF) {
                        for (BluetoothStateListener l : new ArrayList<>(sStateListeners)) {
                            l.onBluetoothStateChanged(state == BluetoothAdapter.STATE_ON);
                        }
                    }
                }
            };
            BluetoothUtils.registerReceiver(sStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        }
    }

    public void unregisterBluetoothStateListener(BluetoothStateListener listener) {
        sStateListeners.remove(listener);
        if (sStateListeners.isEmpty() && sStateReceiver != null) {
            BluetoothUtils.getContext().unregisterReceiver(sStateReceiver);
            sStateReceiver = null;
        }
    }
}
