/*
 * Builds outgoing command frames laid out as 0xFA 0xFA 0xFA, a length byte, the payload and a
 * checksum. Each public get*Framer sets payloadLength and framerLength, then calls setHeader,
 * setPayloadLength, setPayload and setCheckSUM in that order. The head field is a write cursor
 * that each step advances; setHeader allocates the array and resets head, so the order cannot
 * change. The returned array is the WriteFramer field, which the next call replaces with a new
 * array.
 */
package com.fenletix.veanhealth.communication.framer;

import java.util.Calendar;

public class BTWriteFramer extends BTWriteConst {

    /**
     * Device selectors passed to the two-argument constructor; only ECG and BloodPressure have a
     * start command.
     */
    public static final int ECG = 0;
    public static final int BloodPressure = 1;
    public static final int BloodSugar = 2;
    /**
     * getDataStartFramer returns null when the configured version is above this value.
     */
    public static final int versionCode = 0;

    private byte[] WriteFramer;
    /*固定為 FA FA FA 沒有變數*/
    private final int headerLength = 3;
    /*payload長度用 1 byte表示*/
    private final int payloadLengthLength = 1;
    /*check SUM用 1 byte表示*/
    private final int checkSUMLength = 1;
    private int framerLength;
    private int payloadLength;
    /**
     * Index of the next byte to write in WriteFramer.
     */
    private int head;
    private int loopIndex;
    private int version;
    private int device;

    public BTWriteFramer() {
        head = 0;
        version = 0;
        device = 0;
    }

    public BTWriteFramer(int version, int device) {
        head = 0;
        this.version = version;
        this.device = device;
    }

    public byte[] getVersionNoFramer() {

        payloadLength = VERSION_NO_LENGTH;
        // Total frame size; for a version request that is 2 + 1 + 1 + 3 = 7 bytes.
        framerLength = payloadLength + payloadLengthLength + checkSUMLength + headerLength;

        setHeader();
        setPayloadLength();
        setPayload(VERSION_NO);
        setCheckSUM();

        return WriteFramer;
    }

    public byte[] getDataStartFramer() {
        if (version > versionCode)
            return null;

        if (device == ECG) {
            payloadLength = DATA_LENGTH;
            framerLength = payloadLength + payloadLengthLength + checkSUMLength + headerLength;
            setHeader();
            setPayloadLength();
            setPayload(DATA);
            // setPayload leaves head just past the argument byte, so head - 1 overwrites the
            // placeholder 0 with DATA_START before the checksum is taken, and the checksum
            // includes it.
            WriteFramer[head - 1] = DATA_START;
            setCheckSUM();
            return WriteFramer;
        } else if (device == BloodPressure) {
            // Fixed byte sequence for the blood pressure device; it does not use the FA header
            // framing.
            WriteFramer = new byte[]{2, (byte) 0x40, (byte) 0xdc, 1, (byte) 0xa1, 0x3c};
            return WriteFramer;
        } else
            return null;

    }

    public byte[] getDataStopFramer() {
        payloadLength = DATA_LENGTH;
        framerLength = payloadLength + payloadLengthLength + checkSUMLength + headerLength;

        setHeader();
        setPayloadLength();
        setPayload(DATA);
        WriteFramer[head - 1] = DATA_STOP;
        setCheckSUM();

        return WriteFramer;

    }

    /*回傳ShupDown指令*/
    public byte[] getShupDownFramer() {
        payloadLength = SHUT_DOWN_LENGTH;
        framerLength = payloadLength + payloadLengthLength + checkSUMLength + headerLength;

        setHeader();
        setPayloadLength();
        setPayload(SHUT_DOWN);
        setCheckSUM();

        return WriteFramer;
    }

    /*回傳SetTime指令*/
    public byte[] getSetTimeFramer() {

        payloadLength = SET_TIME_LENGTH;
        framerLength = payloadLength + payloadLengthLength + checkSUMLength + headerLength;

        setHeader();
        setPayloadLength();
        setPayload(SET_TIME);
        setCheckSUM();

        return WriteFramer;
    }

    /*設置checkSUM，把payload的計算完畢*/
    private void setCheckSUM() {
        // Sums the payloadLength bytes just before head, which is the payload only, not the length
        // byte. The compound += narrows to byte, so the sum wraps modulo 256. For shutdown, 3 + 1
        // gives 4, so the frame is FA FA FA 02 03 01 04.
        WriteFramer[head] = 0;

        for (loopIndex = 1; loopIndex <= payloadLength; loopIndex++) {
            WriteFramer[head] += WriteFramer[head - loopIndex];
        }
        WriteFramer[head] %= 256;
    }

    /*依指令寫入payload*/
    private void setPayload(int WrCmd) {
        // Writes the command byte and its arguments at head and advances head by the payload size;
        // that size must equal the payloadLength set by the caller, or setCheckSUM sums the wrong
        // bytes. An unlisted command writes nothing.
        switch (WrCmd) {

            case VERSION_NO:
                WriteFramer[head] = VERSION_NO;
                WriteFramer[head + 1] = 0;
                head = head + 2;
                break;

            case DATA:
                WriteFramer[head] = DATA;
                WriteFramer[head + 1] = 0;
                head = head + 2;
                break;

            case SHUT_DOWN:
                WriteFramer[head] = SHUT_DOWN;
                WriteFramer[head + 1] = SHUT_DOWN_TRUE;
                head = head + 2;
                break;

            case SET_TIME:
                Calendar cd = Calendar.getInstance();
                // Uses the current local time; the year is sent as an offset from 2000, and the
                // month is shifted from Calendar's zero-based value to 1..12.
                int year = cd.get(Calendar.YEAR) - 2000;
                int month = cd.get(Calendar.MONTH) + 1;
                int date = cd.get(Calendar.DATE);
                int hour = cd.get(Calendar.HOUR_OF_DAY);
                int mins = cd.get(Calendar.MINUTE);
                int sec = cd.get(Calendar.SECOND);

                WriteFramer[head] = SET_TIME;
                WriteFramer[head + 1] = (byte) year;
                WriteFramer[head + 2] = (byte) month;
                WriteFramer[head + 3] = (byte) date;
                WriteFramer[head + 4] = (byte) hour;
                WriteFramer[head + 5] = (byte) mins;
                WriteFramer[head + 6] = (byte) sec;
                head = head + 7;
                break;
        }
    }

    /*Payload的長度*/
    private void setPayloadLength() {
        WriteFramer[head] = (byte) payloadLength;
        head += 1;
    }

    /*Payload前面的固定三個byte*/
    private void setHeader() {
        // framerLength must already be set, because it sizes the new array.
        WriteFramer = new byte[framerLength];
        head = 0;
        for (loopIndex = 0; loopIndex < headerLength; loopIndex++) {
            WriteFramer[head + loopIndex] = (byte) HEADER;
        }
        head += headerLength;
    }


}
