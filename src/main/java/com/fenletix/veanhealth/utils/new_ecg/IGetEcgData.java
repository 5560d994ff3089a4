/*
 * Callback that receives one ECG value together with a heart rate.
 */
package com.fenletix.veanhealth.utils.new_ecg;

public interface IGetEcgData {
    void onReceiver(int realEcg, int middleHr);
}
