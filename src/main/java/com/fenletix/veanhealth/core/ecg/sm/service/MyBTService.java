/*
 * Runs a bound Bluetooth service that finds an ECG device by name, connects through
 * BluetoothChatService and stores decoded samples in two preallocated int arrays: raw samples in
 * buffer and filtered samples in buffer_filter, both written at writeCursor. Clients get a
 * BTBinder from onBind and must call myDiscovery and setmCallback before startDiscovery, because
 * the scan, its timeout and the receiver use mAdapter and mCallback. The wrapped onBytes parses
 * each frame, appends its samples and removes baseline drift from both arrays. getEcgData feeds a
 * live view from readCursor, while startMeasure and stopMeasure mark a recording from startCursor,
 * which stopMeasure renders into DrawLongECG.
 */
package com.fenletix.veanhealth.core.ecg.sm.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.text.format.Time;

import com.fenletix.veanhealth.common.RealTimeMedianFilter;
import com.fenletix.veanhealth.communication.classicbluetooth.BluetoothChatService;
import com.fenletix.veanhealth.communication.data.EcgData;
import com.fenletix.veanhealth.communication.interfaces.IConnectCallback;
import com.fenletix.veanhealth.communication.interfaces.IGetECGData;
import com.fenletix.veanhealth.ui.widget.DrawLongECG;
import com.fenletix.veanhealth.utils.CommonUtils;
import com.fenletix.veanhealth.utils.MedianFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Description 蓝牙所有功能服务，接收数据，发送数据
 */
public class MyBTService extends Service {
  public static final String BPM = "BPM-188";
  public static final String ECG = "VeanECG";
  public static final String ECG2 = "VeanEcg2.0";
  public static String BLUETOOTH_CONNECTED = "com.company.veanecgdemo.BLUETOOTH_CONNECTED";
  public static String BLUETOOTH_DISCONNECTED =
      "com.company.veanecgdemo.BLUETOOTH_DISCONNECTED";
  /**
   * 256 * 20 * 180 gives 921,600 elements, the fixed size of both sample arrays; a frame that
   * would pass this size triggers the restart in onBytes.
   */
  private static final int ecgLength = 256 * 20 * 180;
  private int[] buffer = new int[ecgLength];
  private int[] buffer_filter = new int[ecgLength];
  private boolean testStart = false;
  /**
   * writeCursor is the next free index in both buffer and buffer_filter; readCursor is the next
   * filtered index that getEcgData hands to the view.
   */
  private int writeCursor = 0;
  private int readCursor = 0;
  private long start;
  private long end;

  private Time startTime = new Time(); //用于波形起始时间
  /**
   * startCursor is the first sample of the current recording; getLength, getBufferFilter and
   * stopMeasure all measure or copy from it up to writeCursor.
   */
  private int startCursor;
  private String remoteId = "无";
  private String localId = "";
  private int bufferIndex = 0;
  private int drawableNo = 0;
  private BluetoothAdapter mAdapter;
  private BluetoothDevice mdevice;
  private int heartRate;
  private int connectState;
  private int signalQuality;
  private DrawLongECG drawLongECG;
  private int testStep;
  private boolean testStartFlag = true;
  private BitmapDrawable[] bitmapDrawables;
  private BluetoothChatService mBluetoothChatService;
  private int[] bufferTemp;
  private int lastSecond;
  private int smallBufferLength;
  private IConnectCallback mCallback;
  private EcgData mEcgData;
  private int[] versionCode;
  private MedianFilter medianFilter200;
  /**
   * width200 is the block size for the median baseline correction of buffer_filter, and width1k,
   * 512, is the window given to RealTimeMedianFilter for the raw samples.
   */
  private int width200 = 220;
  private int width600 = 307;
  private int cursor600;
  private int currentMedian = 0;
  private RealTimeMedianFilter realTimeMedianFilter;
  private int width1k = 256 * 2;
  /**
   * readCursor200 starts the next filtered block not yet corrected, and readCursor200_2 is the
   * first raw sample not yet passed through the running median.
   */
  private int readCursor200;
  private int readCursor200_2;
  private int writeCursor200;

  @Override public IBinder onBind(Intent intent) {
    return btBinder;
  }

  @Override public void onCreate() {
    super.onCreate();
    mBluetoothChatService = new BluetoothChatService(this);
    IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
    filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
    filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
    filter.addAction(BLUETOOTH_CONNECTED);
    // Of these actions, onReceive handles only ACTION_FOUND.
    registerReceiver(foundReceiver, filter);
    mEcgData = new EcgData();
  }

  @Override public void onDestroy() {
    if (foundReceiver != null) {
      unregisterReceiver(foundReceiver);
    }
    super.onDestroy();
  }

  private BTBinder btBinder = new BTBinder();

  public class BTBinder extends Binder {

    /**
     * Discovery timeout: startDiscovery schedules it 15 s ahead, and onConnect removes it. If the
     * chat service is still connecting when it runs, it resets the state to NONE and broadcasts
     * BT_DEVICE_NOT_FOUND.
     */
    public Runnable runnable = new Runnable() {
      @Override public void run() {
        mAdapter.cancelDiscovery();
        if (mBluetoothChatService.getState() == BluetoothChatService.STATE_CONNECTING) {
          mBluetoothChatService.setState(BluetoothChatService.STATE_NONE);
          Intent intent = new Intent("BT_DEVICE_NOT_FOUND");
          sendBroadcast(intent);
        }
      }
    };
    public Handler handler = new Handler();

    public void sendVersionCode(){
      mBluetoothChatService.getVersion();
    }

    /**
     * Concatenates each number's decimal digits with no separator, so {1, 2, 0} becomes "120".
     * versionCode is set only when onBytes sees a version frame, which sendVersionCode requests,
     * so that frame must have arrived first.
     */
    public String getVersionCode(){
      StringBuffer sb=new StringBuffer();
      for (int b : versionCode) {
        sb.append(b);
      }
      return sb.toString();
    }



    public int[] getBufferTemp() {
      return bufferTemp;
    }

    /**
     * Returns a copy of the filtered samples of the current recording only; getBuffer below copies
     * raw samples from index 0 instead.
     */
    public int[] getBufferFilter() {
      int[] ints = new int[writeCursor - startCursor];
      System.arraycopy(buffer_filter, startCursor, ints, 0, writeCursor - startCursor);
      return ints;
    }

    public int[] getBuffer() {
      int[] ints = new int[writeCursor];
      System.arraycopy(buffer, 0, ints, 0, writeCursor);
      return ints;
    }

    public int getLength() {
      return (writeCursor - startCursor);
    }

    public int getWriteCursor() {
      return writeCursor;
    }

    public int getState() {
      return mAdapter.getState();
    }

    public int getDrawableNo() {
      return drawableNo;
    }

    public DrawLongECG getDrawLongECG() {
      return drawLongECG;
    }

    public BitmapDrawable[] getBitmapDrawables() {
      return bitmapDrawables;
    }

    public void setDataHandler(IGetECGData getData) {
      this.getData = getData;
    }

    private IGetECGData getData;

    public void upLoad() {
      int[] mHrData;
      if (writeCursor == 0) {
        return;
      }
      mHrData = new int[writeCursor - startCursor];
      System.arraycopy(buffer, startCursor, mHrData, 0, writeCursor - startCursor);
    }

    //清空全局存储
    public void clear() {
      buffer = new int[ecgLength];
      buffer_filter = new int[ecgLength];
      writeCursor = 0;
      readCursor200 = 0;
      currentMedian = 0;
      readCursor = 0;
      remoteId = "";
    }

    public void sendStop() {
      mBluetoothChatService.stop();
    }

    public void closeBluetooth() {
      if (mAdapter.isEnabled()) {
        mAdapter.disable();
      }
    }

    //停止服务
    public void stop() {
      stopSelf();
    }

    public void stopBT() {
      mdevice = null;
      mBluetoothChatService.disconnect();
    }

    public int getHeartRate() {
      return heartRate;
    }

    public int getConnectState() {
      return connectState;
    }

    public int getSignalQuality() {
      return signalQuality;
    }

    /**
     * Marks the recording start. Because testStart becomes false, the first ECG frame that arrives
     * while testStartFlag is still true moves startCursor again to the write position at that
     * moment.
     */
    public void startMeasure() {
      startCursor = writeCursor;
      startTime.setToNow();
      start = System.currentTimeMillis();
      localId = String.valueOf(System.currentTimeMillis());
      testStart = false;
      bufferIndex = 0;
    }

    public void startTest() {
      testStart = true;
      testStartFlag = true;
      mBluetoothChatService.start();
    }

    /**
     * lastSecond rounds the elapsed time up: 61,200 ms gives 61 with remainder 200, so 62. The
     * early return compares the whole writeCursor, not the recording length, against 4,096
     * samples.
     */
    public void stopMeasure() {
      sendStop();
      end = System.currentTimeMillis();
      lastSecond = (int) ((end - start) / 1000L);
      if (((end - start) % 1000L) != 0) {
        lastSecond++;
      }
      if (writeCursor <= 256 * 16) {
        return;
      }
      drawLongECG = new DrawLongECG(getApplicationContext());
      int[] ints = new int[writeCursor - startCursor];
      System.arraycopy(buffer_filter, startCursor, ints, 0, writeCursor - startCursor);
      // The count passed below is bufferTemp.length / 512, so 10,240 samples give 20. The
      // IGetECGData call is posted to the handler, so setDataHandler must have been called before
      // this point, and it runs after this method has already filled drawLongECG.
      bufferTemp = CommonUtils.filter(ints);
      handler.post(new Runnable() {
        @Override public void run() {
          getData.getData(bufferTemp, bufferTemp.length / 512);
        }
      });
      drawLongECG.setBuffer(bufferTemp, bufferTemp.length / 512);
      drawLongECG.setTime(startTime.year, startTime.month + 1, startTime.monthDay,
          startTime.hour, startTime.minute, startTime.second);
      drawableNo = drawLongECG.getDrawableNo();
      sendBroadcast(new Intent("WenAnBTDemo.Action.DRAWABLES_CREATED"));
    }

    /**
     * 从服务的缓冲区中取数据传给Activity
     */
    public int[] getEcgData(int conserveLength, int drawLength) {
      // readCursor moves forward only by testStep, a 25th of the backlog, so a backlog drains
      // gradually: 300 unread samples give a step of 12, and the next call sees 288 and steps 11.
      // The method returns null until more than 250 samples are unread.
      smallBufferLength = writeCursor - readCursor;
      if (smallBufferLength > 250) {
        testStep = smallBufferLength / 25;
        // While the window is still short, the previously drawn conserveLength samples are
        // returned followed by the new step; after that a fixed window of drawLength samples ends
        // at the new read position. After a buffer restart the view can still hold more samples
        // than have been read since, so only readCursor of them are kept.
        conserveLength = Math.min(conserveLength, readCursor);
        if (conserveLength + testStep < drawLength) {
          int[] ints = new int[conserveLength + testStep];
          for (int j = 0; j < conserveLength; j++) {
            ints[j] = buffer_filter[readCursor - conserveLength + j];
          }
          for (int i = 0; i < testStep; i++) {
            ints[conserveLength + i] = buffer_filter[readCursor + i];
          }
          readCursor += testStep;
          return ints;
        } else {
          // This branch needs conserveLength + testStep >= drawLength. Since conserveLength was
          // clamped to readCursor, readCursor + testStep >= drawLength also holds here, so the
          // start index is never negative.
          int[] ints = new int[drawLength];
          for (int i = 0; i < drawLength; i++) {
            ints[i] = buffer_filter[readCursor - drawLength + testStep + i];
          }
          readCursor += testStep;
          return ints;
        }
      } else {
        return null;
      }
    }

    public void cancelHandler() {
      if (handler != null && runnable != null) {
        handler.removeCallbacks(runnable);
      }
    }

    public void myDiscovery() {
      // Must run before any call that uses mAdapter: startDiscovery, getState, closeBluetooth, the
      // timeout runnable and the receiver.
      mAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    //开始扫描
    public void startDiscovery() {
      // Clearing mdevice lets the receiver accept the next matching device. Cancelling first
      // restarts a scan already in progress, and removing the old timeout leaves only one pending.
      mdevice = null;
      mAdapter.cancelDiscovery();
      mAdapter.startDiscovery();
      mBluetoothChatService.setState(BluetoothChatService.STATE_CONNECTING);
      if (handler != null && runnable != null) {
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 15000);
      }
    }

    public void setmCallback(final IConnectCallback callback) {
      // The receiver passes this wrapper, not the caller's callback, to connect, so it must be set
      // before a device is found.
      mCallback = new IConnectCallback() {
        @Override public void onConnect() {
          if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
          }
          mBluetoothChatService.setState(BluetoothChatService.STATE_CONNECTED);
          callback.onConnect();
        }

        @Override public void onBytes(byte[] readData, int length) {
          mEcgData.setReadData(readData);
          mEcgData.setReadDataLength(length);
          mEcgData.parseProcessing();
          if(mEcgData.hasVersionCode()){
            versionCode = mEcgData.getVersionCodeData();
          }
          if (mEcgData.hasEcgData()) {
            mEcgData.filter();
            int[] filterEcgData = mEcgData.getFilterEcgData();
            mEcgData.getFilterEcgDataLength();
            mEcgData.setFilterEcgDataLength(0);
            int[] ecgData = mEcgData.getEcgData();
            int ecgDataLength = mEcgData.getEcgDataLength();
            heartRate = mEcgData.getHeartRate();
            connectState = mEcgData.getConnectState();
            signalQuality = mEcgData.getSignalQuality();
            // Re-anchors startCursor once after startTest and startMeasure, at the first ECG frame
            // that arrives while testStart is false.
            if (!testStart) {
              if (testStartFlag) {
                testStartFlag = false;
                startCursor = writeCursor;
                cursor600 = startCursor;
              }
            }

            // On overflow the whole frame is dropped and the raw buffer, with the recording's
            // start, is restarted at index 0. buffer_filter is not reallocated, so old filtered
            // samples past the new writeCursor remain.
            if ((writeCursor + ecgDataLength) > ecgLength) {
              Intent intent = new Intent("WenAnBTDemo.Action.BUFFER_OVERFLOW");
              sendBroadcast(intent);
              bufferIndex++;
              buffer = new int[ecgLength];
              writeCursor = 0;
              readCursor200 = 0;
              readCursor200_2 = 0;
              writeCursor200 = 0;
              readCursor = 0;
              startCursor = 0;
            } else {
              for (int i = 0; i < ecgDataLength; i++) {
                buffer[writeCursor + i] = ecgData[i];
                buffer_filter[writeCursor + i] = filterEcgData[i];
              }
              writeCursor += ecgDataLength;
            }
            // Corrects at most one 220-sample block per frame, so a frame larger than a block
            // leaves a backlog for later frames. The subtracted baseline runs linearly from the
            // previous block's median to this block's median, in integer math: from 100 to 200,
            // the offset at j = 110 is 100 + 110 * 100 / 220 = 150.
            if (writeCursor - readCursor200 >= width200) {
              int[] signals = new int[width200];
              System.arraycopy(buffer_filter, readCursor200, signals, 0, width200);

              if (medianFilter200 == null) {
                medianFilter200 = new MedianFilter(getApplicationContext());
              }
              medianFilter200.setSignal(signals);
              for (int j = 0; j < width200; j++) {
                buffer_filter[readCursor200 + j] -= (currentMedian + j * (medianFilter200.getMedian()
                    - currentMedian) / width200);
              }
              currentMedian = medianFilter200.getMedian();
              writeCursor200 = width200 / 2 + 1; // 刷新起始读取位置;
              readCursor200 += width200;
            }
          }

          //realTimeFilter
          if (realTimeMedianFilter == null) {
            // Created once and kept across buffer restarts, so its window carries over from older
            // samples.
            realTimeMedianFilter = new RealTimeMedianFilter(width1k);
          }
          // Subtracts the running median from raw samples written since the last call.
          for (int i = 0; i < writeCursor - readCursor200_2; i++) {
            buffer[readCursor200_2 + i] -= realTimeMedianFilter.addData(
                buffer[readCursor200_2 + i]);
          }
          readCursor200_2 = writeCursor;
          // The client is called only after the service's buffers, heart rate, connect state and
          // signal quality have been updated for this frame.
          callback.onBytes(readData, length);
        }

        @Override public void discovered() {
          callback.discovered();
        }

        @Override public void onDisConnect() {
          callback.onDisConnect();
          // The broadcast goes out after the client callback has returned.
          sendBroadcast(new Intent("ON_DEVICE_DISCONNECTED"));
        }
      };
    }

    public void setTime() {
      mBluetoothChatService.setTime();
    }

    public List<Integer> poits = new ArrayList<>();
  }

  /**
   * Connects only to a device whose name equals ECG exactly; equals on the constant keeps a device
   * with no name from throwing. The mdevice check allows a single connect for each scan, until
   * startDiscovery or stopBT clears it.
   */
  private BroadcastReceiver foundReceiver = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();

      if (BluetoothDevice.ACTION_FOUND.equals(action)) {
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        if (ECG.equals(device.getName())) {
          CommonUtils.log("连接蓝牙-----在Service这面----");
          if (mdevice == null) {
            mdevice = device;
            CommonUtils.log("连接蓝牙-----在Service这里面----");
            mAdapter.cancelDiscovery();
            mBluetoothChatService.connect(device, mCallback);
          }
        }
      }
    }
  };
}
