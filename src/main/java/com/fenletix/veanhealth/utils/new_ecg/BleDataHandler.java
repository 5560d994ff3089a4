/*
 * Turns raw BLE notification bytes from an ECG device into filtered samples, and once a second
 * into heart rate and arrhythmia results. decode feeds bytes through a DataFrame parser. Each
 * complete type-2 frame yields eight samples, which pass through the native EcgAlgorithm in mode 2
 * and go to IData.onBytes. The constructor also starts a Timer that polls the same EcgAlgorithm
 * instance, so samples and results share native state, and polling continues until stopRead.
 */
package com.fenletix.veanhealth.utils.new_ecg;

import com.fenletix.veanhealth.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import sm.ecg.EcgAlgorithm;

public class BleDataHandler {
    EcgAlgorithm filter = new EcgAlgorithm();
    IData handler;
    UUID service;
    UUID characteristic;
    Timer timer ;
    int hr;
    TimerTask timerTask;
    DataFrame dataFrame;
    EcgComboFilter ecgComboFilter;
    List<Float> realDatas;
    public BleDataHandler(IData handler,UUID service,UUID characteristic) {
        this.filter.nativeFilterSelect(2);
        this.handler = handler;
        this.service = service;
        this.characteristic = characteristic;
        dataFrame = new DataFrame();
        realDatas = new ArrayList<>();
        ecgComboFilter = new EcgComboFilter(15,201);
        readResult();
    }
    /**
     * The task first fires after 100 ms, then every 1000 ms on the Timer's own thread. arrType
     * packs the level above the low byte and the symptom in the low byte: 523 gives level 2 and
     * symptom 11. Each call makes a new Timer and overwrites both fields, and stopRead cancels
     * only the pair currently held.
     */
    public void readResult(){
        timer = new Timer();
        timerTask = new TimerTask() {

            @Override
            public void run() {
                hr = filter.nativeGetHR();
                CommonUtils.log("native 心率======"+hr );
                int arrType = filter.nativeGetArrType();
                int level = arrType/256;
                CommonUtils.log("native 严重程度======"+ EcgFilterResult.getLevel(level)
                +"----------------------"+level);
                int symptom = arrType%256;
                CommonUtils.log("native  诊断结果======"+ EcgFilterResult.getSymptom(symptom)
                        +"--------------------"+symptom);

                if(handler!=null){
                    handler.hrAndArrType(hr,level,symptom);
                }
            }
        };
        timer.schedule(timerTask,100,1000);
    }
    /**
     * Cancels and clears the timer and task only when both are set, so a second call does nothing.
     */
    public void stopRead(){
        if(timer!=null&&timerTask != null){
            timer.cancel();
            timerTask.cancel();
            timer  =null;
            timerTask = null;
        }
    }
    /**
     * DataFrame keeps its state between calls, so a frame split across packets is still assembled.
     * The whole incoming packet, not just the frame, is passed on.
     */
    public void decode(byte[] bytes) {
        for (byte data: bytes) {
            int c = dataFrame.appendByteOfBle(data);
            if (c == 5)
            {
                handleDataFrame(bytes);
            }
        }
    }
    public void handleDataFrame(byte[] bytes){
        int type = dataFrame.type;
        int[] data = dataFrame.data;
        switch (type)
        {
            case 1:
                break;
            case 2:
                if (data == null || data.length < 16) {
                    break;
                }
                for(int i = 0;i<8;i++) {
                    // Each sample is two bytes, high byte first, multiplied by 10 and cast to
                    // short. Bytes 0x01, 0x02 give 258×10 = 2580, while 0x10, 0x00 give 40960,
                    // which wraps to -24576.
                    short ecg = (short) (((data[2 * i] << 8)+data[2 * i + 1])*10);
                    int filterData = filter.nativeEcgWrite(ecg)*13;
                   // handler is called here without a null check, so it must be set before type-2
                   // frames arrive.
                   handler.onBytes(filterData);
                }
                break;
            case 3:
                CommonUtils.log("datas电池电量"+ Arrays.toString(bytes));
                break;
            default:
                break;
        }

    }
    public interface IData {
        void onBytes(int result);
        void hrAndArrType(int hr,int level,int symptom);
    }
}
