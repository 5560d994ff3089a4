package com.fenletix.veanhealth.deviceCheck.blue;

/**
 * Advertised-name prefixes matched by substring against scan results. BPM equals
 * BPDevice.getName().
 */
public class EcgDevice {
    public static final String ECG = "VeanECG";
    public static final String ECG2 = "VeanEcg2.0";
    public static final String BPM = "BPM-188";
}
