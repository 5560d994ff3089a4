/*
 * Describes a BLE peripheral to BoothUtil: the name to look for in scan results, and its service
 * and read and write characteristic UUIDs.
 */
package com.fenletix.veanhealth.deviceCheck.blue;

public abstract class BlueDevice {
    public abstract String getName();

    public abstract String getServiceUUID();

    /**
     * When non-null, BoothUtil matches services by substring of this value instead of by equality
     * with getServiceUUID.
     */
    public abstract String getServiceUUIDPart();

    public abstract String getReadCharacterUUID();

    /**
     * When non-null, a characteristic also matches if its UUID contains this value.
     */
    public abstract String getReadCharacterUUIDPart();

    public abstract String getWriteCharacterUUID();

    public abstract String getWriteCharacterUUIDPart();

    public abstract String getUUID();




}
