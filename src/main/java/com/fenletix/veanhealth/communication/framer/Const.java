/*
 * Receive-ring size, largest accepted payload, the 0xAA header, and the item codes that EcgFramer
 * and EcgReadFramer match inside payloads.
 */
package com.fenletix.veanhealth.communication.framer;

public class Const {

    public static final int MAX_RECEIVED = 600;
    public static final int MAX_PAYLOAD = 30;

    public static final int HEADER = 0xaa;

    public static final int SIGNAL = 2;
    public static final int RATE = 3;
    public static final int ECG = 0x80;
    public static final int DEFAULT_1 = 0x08;
    public static final int DEFAULT_2 = 0x84;
    public static final int DEFAULT_3 = 0x85;

}
