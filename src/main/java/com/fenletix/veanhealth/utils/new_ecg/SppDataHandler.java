/*
 * Decodes ECG frames from an SPP byte stream with DataFrame.appendByteOfSpp. For each complete
 * type-2 frame, it filters the frame's eight samples through an EcgComboFilter and reports every
 * other one to IData.onBytes, together with the frame's heart-rate byte.
 */
package com.fenletix.veanhealth.utils.new_ecg;

import com.fenletix.veanhealth.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import sm.ecg.EcgAlgorithm;

public class SppDataHandler {
    EcgAlgorithm filter = new EcgAlgorithm();
    IData handler;
    Timer timer ;
    int hr;
    int heartRate,heartRateSum;//平均心率
    TimerTask timerTask;
    DataFrame dataFrame;
    EcgComboFilter ecgComboFilter;
    List<Float> realDatas;
    public SppDataHandler(IData handler) {
        this.filter.nativeFilterSelect(1);
        this.handler = handler;
        dataFrame = new DataFrame();
        realDatas = new ArrayList<>();
        ecgComboFilter = new EcgComboFilter(15,201);
    }
    public void decode(byte[] bytes) {
        for (byte data: bytes) {
            int c = dataFrame.appendByteOfSpp(data);
            if (c == 7)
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
                // Needs 17 bytes: eight two-byte samples, high byte first, then the heart rate at
                // index 16.
                if (data == null || data.length < 17) {
                    break;
                }
                heartRate = data[16];
                heartRateSum += heartRate;
                for(int i = 0;i<8;i++) {
                    int ecg = (data[2 * i] << 8)+data[2 * i + 1];
                    ecgComboFilter.addRawInt(ecg);
                    // Output is read after samples 0, 2, 4 and 6, so four of the eight samples are
                    // reported, halving the rate. Each output still reflects every sample added so
                    // far.
                    if(i%2==0){
                        int number = ecgComboFilter.getNumber();
                        // handler is called without a null check, so it must be set before frames
                        // arrive.
                        handler.onBytes(number,heartRate);
                    }
                }
                break;
            case 3:
                CommonUtils.log("datas电池电量"+ Arrays.toString(bytes));
                break;
            default:
                break;
        }

    }
    /**
     * Cancels the task and the timer independently, each only when non-null. The fields keep their
     * references afterwards.
     */
    public void clear() {
        if (timerTask != null) {
            timerTask.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
    }
    public interface IData {
        void onBytes(int sample,int hr);

    }
}
