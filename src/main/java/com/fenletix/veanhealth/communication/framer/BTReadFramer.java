/*
 * Decodes device frames from a ring of ints shared with the caller. A frame is 0xFA 0xFA 0xFA, a
 * length byte, that many payload bytes, then a checksum equal to the payload sum mod 256.
 * receiveParse walks one frame starting at a given index, wrapping at Const.MAX_RECEIVED, and
 * hands the complete payload to payloadParse. payloadParse checks the checksum and fills the
 * version, ECG/heart-rate/status or battery fields according to the command byte. Every
 * receiveParse call clears the has* flags, so callers must read the flags and getters after each
 * call, before the next one.
 */
package com.fenletix.veanhealth.communication.framer;

public class BTReadFramer extends BTReadConst implements ReadFramer {

    /**
     * Caller-owned array, held by reference; indices wrap only at Const.MAX_RECEIVED, so it must
     * have at least that many entries.
     */
    private int[]   mReceivedQueue;
    /**
     * Holds payload bytes at 0..payload-1 and the checksum at index payload; the length check
     * keeps payload at 19 or less so the checksum fits.
     */
    private int[]   mPayload;

    private int     mVersionNo[];
    /**
     * Eight signed 16-bit samples from the latest DATA payload.
     */
    private int[]   mEcg;
    private int     mBattery;
    private int     mHeartRate;
    private int     mSignalQuality;
    private int     mConnectState;

    private boolean mHasVersionNo;
    private boolean mHasEcg;
    private boolean mHasBattery;

    public BTReadFramer(int[] rec_queue) {
        mReceivedQueue = rec_queue;
        mPayload = new int[20];
        mEcg = new int[8];
        mVersionNo = new int[8];

        mHasBattery = false;
        mHasVersionNo = false;
        mHasEcg = false;
    }

    @Override
    public int receiveParse(int p, int len) {
        int i, phase = 0;
        int check = 0, payload = 0;

        mHasEcg = false;
        mHasBattery = false;
        mHasVersionNo = false;

        for (i = 0; i < len; i++) {
            switch (phase) {

                case 0: // header
                    if (mReceivedQueue[p] != HEADER) {
                        return 1;
                    } else phase++;

                    // Advance the read index around the ring, e.g. 599 becomes 0.
                    if (++p >= Const.MAX_RECEIVED) p -= Const.MAX_RECEIVED;
                    break;

                case 1: // header
                    if (mReceivedQueue[p] != HEADER) {
                        return 1;
                    } else phase++;

                    if (++p >= Const.MAX_RECEIVED) p -= Const.MAX_RECEIVED;
                    break;

                case 2: // header
                    if (mReceivedQueue[p] != HEADER) {
                        return 1;
                    } else phase++;

                    if (++p >= Const.MAX_RECEIVED) p -= Const.MAX_RECEIVED;
                    break;

                case 3: // payload length
                    // The length must be 1..19, because mPayload (20 slots) also has to hold the
                    // checksum; MAX_PAYLOAD (30) is the looser bound.
                    if (mReceivedQueue[p] > Const.MAX_PAYLOAD
                            || mReceivedQueue[p] < 1
                            || mReceivedQueue[p] >= mPayload.length) {
                        return 1;
                    }
                    payload = mReceivedQueue[p];
                    check = 0;
                    // length包含payload length和checksum
                    if (len - i - 1 < payload + 1) { // 数据不足, 退出
                        return 0;
                    }

                    phase = 4;
                    if (++p >= Const.MAX_RECEIVED) p -= Const.MAX_RECEIVED;
                    break;

                case 4: // payload
                    mPayload[check] = mReceivedQueue[p];
                    check++;

                    if (++p >= Const.MAX_RECEIVED) p -= Const.MAX_RECEIVED;
                    if (check == payload) phase++;
                    break;

                case 5: // checksum
                    mPayload[check] = mReceivedQueue[p];

                    if (payloadParse(payload) == 1) {
                        // Bytes consumed: 3 header + 1 length + payload + 1 checksum, so a 19-byte
                        // DATA payload gives 24.
                        return payload + 5;
                    } else {
                        return 1;
                    }
                default:
                    return 0;
            }
        }

        return 0;
    }

    @Override
    public int payloadParse(int payload) {

        int check = 0;

        // Sum every payload byte, including the command byte, and compare the low 8 bits with the
        // byte stored after the payload.
        for (int m = 0; m < payload; m++) {
            check += mPayload[m];
        }
        check = check % 256;

        if (check != mPayload[payload]) {
            return 0;
        }


        // An unknown command byte passes with no flag set and still returns 1, so the frame is
        // consumed.
        switch (mPayload[0]) {
            case VERSION_NO: // version number
                mHasVersionNo = true;
                for (int t = 0; t < 8; t++) {
                    mVersionNo[t] = mPayload[t + 1];
                }
                break;
            case DATA: // data
                mHasEcg = true;
                for (int t = 0; t < 8; t++) {
                    mEcg[t] = 0x00;
                    // Big-endian byte pairs at 1..16 become signed values; e.g. 0xFF,0xFE gives
                    // 65534, which becomes -2.
                    mEcg[t] += mPayload[t * 2 + 1] * 256;
                    mEcg[t] += mPayload[t * 2 + 2];
                    if (mEcg[t] >= 32768) {
                        mEcg[t] -= 65536;
                    }
                }
                // Byte 18 packs two status bits: bit 0 is signal quality and bit 1 is connect
                // state (0 or 1).
                mHeartRate = mPayload[17];
                mSignalQuality = mPayload[18] & 0x01;
                mConnectState = (mPayload[18] & 0x02) / 2;

                break;
            case BATTERY: // battery
                mHasBattery = true;
                mBattery = mPayload[1];
                break;
        }



        return 1;
    }

    /**
     * Returns the internal array itself, so its contents change when the next DATA frame is
     * parsed.
     */
    public int[] getEcgData() {
        return mEcg;
    }

    public boolean hasEcg() {
        return mHasEcg;
    }

    public boolean hasVersionNo() {
        return mHasVersionNo;
    }

    public boolean hasBattery() {
        return mHasBattery;
    }

    /**
     * Returns the internal array, which the next VERSION_NO frame overwrites.
     */
    public int[] getVersionNo() {
        return mVersionNo;
    }

    public int getBattery() {
        return mBattery;
    }

    public int getHeartRate() {
        return mHeartRate;
    }

    public int getSignalQuality() {
        return mSignalQuality;
    }

    public int getConnectState() {
        return mConnectState;
    }


}
