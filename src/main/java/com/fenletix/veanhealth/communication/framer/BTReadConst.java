/*
 * Frame header byte, command codes carried in the first payload byte, and payload sizes for frames
 * read from the device; each size counts the command byte (9 = 1 + 8 version bytes, 19 = 1 + 16
 * sample bytes + 2 status bytes).
 */
package com.fenletix.veanhealth.communication.framer;

public class BTReadConst {

    public static final int HEADER = 0xfa;
    public static final int VERSION_NO = 1;
    public static final int DATA = 2;
    public static final int BATTERY = 3;


    public static final int VERSION_NO_LENGTH = 9;
    public static final int DATA_LENGTH = 19;
    public static final int BATTERY_LENGTH = 2;
}
