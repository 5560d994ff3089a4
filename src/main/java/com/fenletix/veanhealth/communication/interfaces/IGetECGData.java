/*
 * Callback that receives an array of ECG values together with an int.
 */
package com.fenletix.veanhealth.communication.interfaces;

public interface IGetECGData {

    void getData(int[] ecg, int t);
}
