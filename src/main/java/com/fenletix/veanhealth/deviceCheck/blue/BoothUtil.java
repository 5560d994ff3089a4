/*
 * Wraps a BluetoothClient to find, connect to and exchange data with one BlueDevice. Call init or
 * initWithTargetDevice first, since the search, connect, notify and write calls use the client,
 * request, options and target set there. checkEnableAndScanAndConnectTargetDevice stores the scan
 * and connect listeners and scans at once if Bluetooth is on; otherwise it turns Bluetooth on and
 * relies on the receiver from onRegisterBluetoothReceiver to start the scan at STATE_ON. The scan
 * stops at the first name match, connects, and walks the GATT profile to find the read and write
 * characteristics, then calls ServiceReadyListener. notifyTargetDevice and writeToTargetDevice
 * then work on currentDevice, and destoryTargetDevice disconnects and drops some of the listeners.
 */
package com.fenletix.veanhealth.deviceCheck.blue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Toast;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleUnnotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattCharacter;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.model.BleGattService;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.inuker.bluetooth.library.utils.BluetoothUtils;

import java.util.List;
import java.util.UUID;

public class BoothUtil {
    /**
     * Used to build the BluetoothClient, and its null check guards unregistering the receiver.
     */
    Context context;
    BluetoothClient mClient;

    SearchRequest request;
    BleConnectOptions options;

    /**
     * Must be set through initWithTargetDevice before scanning, since the search callbacks,
     * notify, write and disconnect all read it.
     */
    BlueDevice targetDevice;
    /**
     * Null until a scan finds a matching name; notify and write read its address without a check,
     * so a match must come first.
     */
    SearchResult currentDevice;

    /**
     * Both are cleared at each connect response and filled during service discovery; the ready
     * listener waits until both are set.
     */
    BleGattCharacter currentReadCharacter;
    BleGattCharacter  currentWriteCharacter;
    BleGattService currentService;
  NotifyListener notifyListener;

    /**
     * Non-null exactly while the receiver is registered; the register and unregister steps check
     * it.
     */
    private BluetoothStateBroadcastReceive mReceive;
    public interface ScanListener {
        void onSearchStarted();
        void onDeviceFounded(SearchResult device);
        void onSearchStopped();
        void onSearchCanceled();
    }
    ScanTargetDeviceListener scanTargetDeviceListener;
    public interface ScanTargetDeviceListener {
        void onSearchStarted();
        void onSearchTargetDeviceSuccess();
        void onSearchTargetDeviceFail();
    }

    ConnectTargetDeviceListener connectTargetDeviceListener;
    public interface ConnectTargetDeviceListener {
        void onConnectTargetDeviceSuccess(int code,BleGattProfile data);
    }
    ScanListener scanListener;
    public interface ConnectListener{
        void onConnectResponse(int code, BleGattProfile data);
    }

    ConnectListener connectListener;
    public void setScanListener(ScanListener scanListener) {
        this.scanListener = scanListener;
    }

    public void setConnectListener(ConnectListener connectListener) {
        this.connectListener = connectListener;
    }

    public void setServiceReadyListener(ServiceReadyListener serviceReadyListener) {
        this.serviceReadyListener = serviceReadyListener;
    }

    public void setWriteResponseListener(WriteResponseListener writeResponseListener) {
        this.writeResponseListener = writeResponseListener;
    }

    ServiceReadyListener serviceReadyListener;
    public interface ServiceReadyListener {
        void onServiceReadyFinished();
    }
    WriteResponseListener writeResponseListener;
    public interface WriteResponseListener{
        void onWriteResponse(int code);
    }
    public interface NotifyListener {
        void onNotifyResponse(UUID service, UUID character, byte[] value);
    }

    public NotifyListener getNotifyListener() {
        return notifyListener;
    }

    public SearchResult getCurrentDevice() {
        return currentDevice;
    }

    public BoothUtil(Context context) {
        this.context = context;
    }

    /**
     * Returns a new instance on every call, so each caller gets its own client, target and
     * listeners.
     */
    public static BoothUtil getIntance(Context context) {
        return new BoothUtil(context);
    }

    /**
     * 初始化蓝牙等
     */
    public void init() {
        // Each field is built only while null, so calling init again keeps the first client,
        // search request and connect options.
        if (mClient == null) {
            mClient = new BluetoothClient(context);
        }
        if (request == null) {
            // Each search runs these steps in order: three 3000 ms LE scans, one 5000 ms classic
            // scan, then one 2000 ms LE scan, unless a match stops it early.
            request = new SearchRequest.Builder()
                    .searchBluetoothLeDevice(3000, 3)
                    .searchBluetoothClassicDevice(5000)
                    .searchBluetoothLeDevice(2000)
                    .build();
        }
        if (options == null) {
            // These retry and timeout settings apply to every connect made through this instance.
            options = new BleConnectOptions.Builder()
                    .setConnectRetry(3)
                    .setConnectTimeout(30000)
                    .setServiceDiscoverRetry(3)
                    .setServiceDiscoverTimeout(20000)
                    .build();
        }
    }

    /**
     * 告诉蓝牙工具需要去介入什么样的目标设备
     * @param targetDevice
     */
    public void initWithTargetDevice(BlueDevice targetDevice) {
        // init comes first so the client exists, and the target can be changed later without
        // rebuilding it.
        init();
        this.targetDevice = targetDevice;
    }

    /**
     * 开始搜索目标设备 有可能不在蓝牙正常打开情况下
     * @param scanTargetDeviceListener
     * @param connectTargetDeviceListener
     */
    public void scanAndConnectTargetDeviceAfterEnable(ScanTargetDeviceListener scanTargetDeviceListener,ConnectTargetDeviceListener connectTargetDeviceListener) {
        // Kept so onSearchStopped can tell, by reference comparison, whether this search replaced
        // currentDevice.
        final SearchResult lastDevice = currentDevice;
        mClient.search(request, new SearchResponse() {
            @Override
            public void onSearchStarted() {
                System.out.println("onSearchStarted");
                if (scanTargetDeviceListener != null) {
                    scanTargetDeviceListener.onSearchStarted();
                }
            }

            @Override
            public void onDeviceFounded(SearchResult device) {
                System.out.println("发现设备" + device.device.getName());
                System.out.println("发现设备地址" + device.getAddress());
                // Matches by substring of the advertised name; a device that advertises none
                // gives an empty name.
                if (device.getName().contains(targetDevice.getName())) {
                    System.out.println("找到设备");
                    currentDevice = device;
                    if (scanTargetDeviceListener != null) {
                        scanTargetDeviceListener.onSearchTargetDeviceSuccess();
                    }
                    // The search stops as soon as the first matching name is found, before the
                    // connect starts. currentDevice, set by this search, keeps onSearchStopped
                    // from reporting a failure.
                    mClient.stopSearch();
                    System.out.println("准备连接"+currentDevice.getAddress());
                    mClient.connect(currentDevice.getAddress(), options, new BleConnectResponse() {
                        @Override
                        public void onResponse(int code, BleGattProfile data) {
                            System.out.println("连接成功"+code);
                            if (connectTargetDeviceListener != null) {
                                connectTargetDeviceListener.onConnectTargetDeviceSuccess(code,data);
                            }
                            // 连接失败：没有服务可找
                            if (data == null) {
                                return;
                            }
                            // Cleared so characteristics found at an earlier connect cannot
                            // satisfy the ready check for this one.
                            currentReadCharacter = null;
                            currentWriteCharacter = null;
                            List<BleGattService> services = data.getServices();
                            System.out.println("服务数=="+services.size());
                            // A service matches by substring of getServiceUUIDPart when that is
                            // non-null, and otherwise only by equality with getServiceUUID;
                            // UUID.toString() is lowercase, so the target strings must be too.
                            for (BleGattService bleGattService : services) {
                                System.out.println("服务UUID=="+bleGattService.getUUID().toString());
                                boolean hasFind = false;
                                if (targetDevice.getServiceUUIDPart() != null) {
                                    if ( bleGattService.getUUID().toString().contains(targetDevice.getServiceUUIDPart())) {
                                        hasFind = true;
                                        System.out.println("找到服务UUID=="+bleGattService.getUUID());
                                    }else {
                                        hasFind = false;
                                    }
                                }else{
                                    if ( bleGattService.getUUID().toString().equals(targetDevice.getServiceUUID())) {
                                        hasFind = true;
                                        System.out.println("找到服务UUID=="+bleGattService.getUUID());
                                    }else {
                                        hasFind = false;
                                    }
                                }

                                if (hasFind) {
                                    // If more than one service matches, this holds the last one
                                    // checked.
                                    currentService = bleGattService;
                                    List<BleGattCharacter> characters = bleGattService.getCharacters();
                                    for (BleGattCharacter character : characters) {
                                        System.out.println("characterUUID=="+character.getUuid().toString());

                                        // Matches by the full UUID or by substring of the Part
                                        // value; one characteristic can fill both the read and the
                                        // write field.
                                        if (character.getUuid().toString().equals(targetDevice.getReadCharacterUUID())|| (targetDevice.getReadCharacterUUIDPart() != null && character.getUuid().toString().contains(targetDevice.getReadCharacterUUIDPart()))) {
                                            System.out.println("找到读服务");
                                            currentReadCharacter = character;
                                        }
                                        if (character.getUuid().toString().equals(targetDevice.getWriteCharacterUUID())|| (targetDevice.getWriteCharacterUUIDPart() != null && character.getUuid().toString().contains(targetDevice.getWriteCharacterUUIDPart()))) {
                                            System.out.println("找到写服务");
                                            currentWriteCharacter = character;
                                        }
                                        // Once both characteristics of this connect are set, the
                                        // ready listener is called once and matching stops.
                                        if (currentReadCharacter != null && currentWriteCharacter != null) {
                                            if (serviceReadyListener != null) {
                                                serviceReadyListener.onServiceReadyFinished();
                                            }
                                            // If no service gives both characteristics, the loop
                                            // ends without calling serviceReadyListener, and
                                            // nothing reports the miss.
                                            return;
                                        }
                                    }
                                }

                            }
                        }
                    });
                }
            }

            @Override
            public void onSearchStopped() {
                System.out.println("onSearchStopped");
                // Reports failure if this search found no device: currentDevice is still the one
                // an earlier search found, if any.
                if (currentDevice == lastDevice) {
                    if (scanTargetDeviceListener != null) {
                        scanTargetDeviceListener.onSearchTargetDeviceFail();
                    }
                }

            }

            @Override
            public void onSearchCanceled() {

            }
        });
    }

    /**
     * 检查蓝牙是否打开  并开始搜索目标
     * @param scanTargetDeviceListener
     * @param connectTargetDeviceListener
     */
        public void checkEnableAndScanAndConnectTargetDevice(ScanTargetDeviceListener scanTargetDeviceListener,ConnectTargetDeviceListener connectTargetDeviceListener) {
            // Stored on fields so the receiver can restart the scan with the same listeners once
            // the adapter reports STATE_ON.
            this.scanTargetDeviceListener = scanTargetDeviceListener;
            this.connectTargetDeviceListener = connectTargetDeviceListener;
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        if (!defaultAdapter.isEnabled()) {
            System.out.println("蓝牙不可用");
            // Turning the adapter on happens asynchronously and no scan starts here; it starts
            // only when a registered receiver sees STATE_ON.
            defaultAdapter.enable();
        }else {
            System.out.println("蓝牙可用");
            scanAndConnectTargetDeviceAfterEnable(this.scanTargetDeviceListener,this.connectTargetDeviceListener);
        }
    }

    /**
     * 通知目标设备
     * @param notifyListener
     */
    public void notifyTargetDevice(NotifyListener notifyListener) {
        this.notifyListener = notifyListener;
        // Uses the target's full service and read UUID strings, not the characteristics found
        // during discovery. UUID.fromString throws on a null or malformed string, so
        // getServiceUUID and getReadCharacterUUID must return full UUIDs even for devices matched
        // by Part.
        mClient.notify(currentDevice.getAddress()   ,  UUID.fromString( targetDevice.getServiceUUID()), UUID.fromString( targetDevice.getReadCharacterUUID()), new BleNotifyResponse() {
            @Override
            public void onNotify(UUID service, UUID character, byte[] value) {
                System.out.println("接收"+value);
                if (notifyListener != null) {
                    // This is the parameter, which shadows the field, so clearing the field in
                    // destoryTargetDevice does not stop delivery; the unnotify there does.
                    notifyListener.onNotifyResponse(service,character,value);
                }
            }

            @Override
            public void onResponse(int code) {
                System.out.println("接收2"+code);
            }
        });
    }

    /**
     * 发送消息到目标设备
     * @param data
     * @param writeResponseListener
     */
    public void writeToTargetDevice(byte[] data,WriteResponseListener writeResponseListener) {
        this.writeResponseListener = writeResponseListener;
        // Writes the bytes to the target's write characteristic; like notify it needs
        // currentDevice and full UUID strings.
        mClient.write(currentDevice.getAddress(),UUID.fromString( targetDevice.getServiceUUID()), UUID.fromString( targetDevice.getWriteCharacterUUID()), data, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                if (writeResponseListener != null) {
                    // As in notify, the captured parameter is called, so the result code reaches
                    // the listener passed to this call.
                    writeResponseListener.onWriteResponse(code);
                }
            }
        });
    }

    /**
     * 主动断开设备
     */
    public void destoryTargetDevice() {
        // Does nothing when no device was ever matched or init was never called.
        if (currentDevice != null&&mClient!=null) {
            mClient.disconnect(currentDevice.getAddress());
        }else{
            return;
        }
        if (mClient!= null) {
            mClient.stopSearch();
            mClient.clearRequest(currentDevice.getAddress(), 1);
            mClient.clearRequest(currentDevice.getAddress(), 2);
            mClient.clearRequest(currentDevice.getAddress(), 4);
            mClient.refreshCache(currentDevice.getAddress());
            // Cancels the subscription made by notifyTargetDevice, using the same service and read
            // UUIDs.
            mClient.unnotify( currentDevice.getAddress(),UUID.fromString(  targetDevice.getServiceUUID()), UUID.fromString( targetDevice.getReadCharacterUUID()), new BleUnnotifyResponse() {
                @Override
                public void onResponse(int code) {

                }
            });
        }else{
            return;
        }

        // Only these four listeners are cleared; the scan-target, connect-target and service-ready
        // listeners and currentDevice stay set.
        if (connectListener != null) {
            connectListener = null;
        }

        if (scanListener != null) {
            scanListener = null;
        }
        if (writeResponseListener != null) {
            writeResponseListener = null;
        }
        if (notifyListener != null) {
            notifyListener = null;
        }

    }



    /**
     * Call before checkEnableAndScanAndConnectTargetDevice so that, when the adapter has to be
     * turned on, the scan starts at STATE_ON; pair it with onUnRegisterBluetoothReceiver.
     */
    public void onRegisterBluetoothReceiver() {
        registerBluetoothReceiver();
    }

    public void onUnRegisterBluetoothReceiver() {
        unregisterBluetoothReceiver();
    }
    private void registerBluetoothReceiver() {
        System.out.println("registerBluetoothReceiver");
        if (mReceive == null) {
            mReceive = new   BluetoothStateBroadcastReceive();
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
            filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            filter.addAction("android.bluetooth.BluetoothAdapter.STATE_OFF");
            filter.addAction("android.bluetooth.BluetoothAdapter.STATE_ON");
            // Registered on the library's app context, and unregistered there. Each call is
            // guarded by mReceive, so neither step repeats.
            BluetoothUtils.registerReceiver(mReceive, filter);
        }
    }

    private void unregisterBluetoothReceiver() {
        System.out.println("unregisterBluetoothReceiver");
        if (mReceive != null && context!= null) {
            BluetoothUtils.getContext().unregisterReceiver(mReceive);
            mReceive = null;
        }
    }



    /**
     * An inner class, so it can start a scan on this BoothUtil with its stored listeners.
     */
    public  class BluetoothStateBroadcastReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            BluetoothDevice intentDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

            switch (action) {
                case BluetoothDevice.ACTION_ACL_CONNECTED:
                    //蓝牙连接成功
                    break;

                case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                    //蓝牙断开连接
                    break;

                case BluetoothAdapter.ACTION_STATE_CHANGED:

                    // A missing extra gives 0, which matches none of the cases below.
                    int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    switch (blueState) {
                        case BluetoothAdapter.STATE_TURNING_ON:

                            break;
                        case BluetoothAdapter.STATE_ON:
                            Toast.makeText(context, "蓝牙已开启", Toast.LENGTH_SHORT).show();
                            // Runs on every switch to on while registered, including one made by
                            // the user, and scans again with the listeners stored by the last
                            // check-and-scan call.
                            scanAndConnectTargetDeviceAfterEnable(scanTargetDeviceListener, connectTargetDeviceListener);
                            break;

                        case BluetoothAdapter.STATE_TURNING_OFF:
                            //真正关闭前
                            break;

                        case BluetoothAdapter.STATE_OFF:
                            Toast.makeText(context, "蓝牙已关闭", Toast.LENGTH_SHORT).show();

                            break;
                        default:
                            break;

                    }
                    break;
                default:
                    break;
            }
        }
    }
}
