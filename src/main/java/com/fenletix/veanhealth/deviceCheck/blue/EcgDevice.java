package com.fenletix.veanhealth.deviceCheck.blue;

/**
 * Advertised-name prefixes matched by substring against scan results. BPM equals
 * BPDevice.getName().
 * As a BlueDevice it is the ECG BLE device (ECG2): service 0000fff0, notify 0000fff1, write 0000fff2.
 */
public class EcgDevice extends BlueDevice {
    public static final String ECG = "VeanECG";
    public static final String ECG2 = "VeanEcg2.0";
    public static final String BPM = "BPM-188";

    @Override
    public String getName() {
        return ECG2;
    }

    @Override
    public String getServiceUUID() {
        return "0000fff0-0000-1000-8000-00805f9b34fb";
    }

    @Override
    public String getReadCharacterUUID() {
        return "0000fff1-0000-1000-8000-00805f9b34fb";
    }

    @Override
    public String getWriteCharacterUUID() {
        return "0000fff2-0000-1000-8000-00805f9b34fb";
    }

    /**
     * As in BPDevice, null Part values make BoothUtil match the full UUIDs exactly.
     */
    @Override
    public String getUUID() {
        return null;
    }

    @Override
    public String getServiceUUIDPart() {
        return null;
    }

    @Override
    public String getReadCharacterUUIDPart() {
        return null;
    }

    @Override
    public String getWriteCharacterUUIDPart() {
        return null;
    }
}
