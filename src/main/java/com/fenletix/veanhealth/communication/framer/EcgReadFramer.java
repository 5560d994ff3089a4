/*
 * Decodes frames laid out as 0xFA 0xFA, a length byte, the payload and a checksum equal to 255
 * minus the payload sum mod 256. The frame is read from a caller-owned ring that wraps at
 * Const.MAX_RECEIVED. The payload is walked as tagged items to take the heart rate and one signed
 * ECG sample. This differs from EcgFramer in three ways: the header byte, a length bounded to
 * 1..19, and DEFAULT_2/DEFAULT_3 items that give their own length while SIGNAL is skipped.
 */
package com.fenletix.veanhealth.communication.framer;

public class EcgReadFramer implements ReadFramer {

    private int[]   mReceivedQueue = null;
    private int[]   mPayload = null;

    private int     mEcg;
    private boolean mHasEcg;

    private int     mHeartRate;

    public EcgReadFramer(int[] inputed) {
        mReceivedQueue = inputed;
        mPayload = new int[20];
        mEcg = 0;
        mHasEcg = false;

    }

    @Override
    public int receiveParse(int p, int len) {

        int i, phase = 0;
        int check = 0, payload = 0;

        mHasEcg = false;

        for (i = 0; i < len; i++) {
            switch (phase) {
                case 0: // header
                    if (mReceivedQueue[p] != BTReadConst.HEADER) {
                        return 1;
                    } else phase++;

                    if (++p >= Const.MAX_RECEIVED) p -= Const.MAX_RECEIVED;
                    break;
                case 1: // header
                    if (mReceivedQueue[p] != BTReadConst.HEADER) {
                        return 1;
                    } else phase++;

                    if (++p >= Const.MAX_RECEIVED) p -= Const.MAX_RECEIVED;
                    break;
                case 2: // payload length
                    // The length must be 1..19 so that the checksum fits in mPayload[payload].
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

                    phase = 3;
                    if (++p >= Const.MAX_RECEIVED) p -= Const.MAX_RECEIVED;
                    break;
                case 3: // payload
                    mPayload[check] = mReceivedQueue[p];
                    check++;

                    if (++p >= Const.MAX_RECEIVED) p -= Const.MAX_RECEIVED;
                    if (check == payload) phase++;
                    break;
                case 4: // checksum
                    mPayload[check] = mReceivedQueue[p];
                    if (payloadParse(payload) == 1) {
                        return payload + 4;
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

        for (int m = 0; m < payload; m++) {
            check += mPayload[m];
        }

        // For example, a payload summing to 300 gives 300 % 256 = 44, so the checksum byte must be
        // 211.
        if (255 - (check % 256) != mPayload[payload]) {
            return 0;
        }


        int buff = 0;

        // Walks the items by their sizes; any unknown code makes payloadParse return 0, and
        // receiveParse then returns 1.
        for (int i = 0; i < payload; ) {

            buff = mPayload[i];

            switch (buff) {
                case Const.DEFAULT_1:
                    i = i + 2;
                    break;
                case Const.DEFAULT_2:
                    // Skips the code, its length byte and that many data bytes; a length of 4
                    // advances i by 6.
                    i = i + 2 + mPayload[i + 1];
                    break;
                case Const.DEFAULT_3:
                    i = i + 2 + mPayload[i + 1];
                    break;
                case Const.SIGNAL:
                    // The signal item is stepped over and its value is not stored.
                    i = i + 2;
                    break;
                case Const.RATE:
                    mHeartRate = mPayload[i + 1];
                    i = i + 2;
                    break;
                case Const.ECG:
                    mEcg = 0x00;
                    mHasEcg = true;
                    // Big-endian pair after one skipped byte, made signed; e.g. 0x00,0x64 gives
                    // 100.
                    mEcg += mPayload[i + 2] * 256;
                    mEcg += mPayload[i + 3];
                    if (mEcg >= 32768) {
                        mEcg -= 65536;
                    }
                    i = i + 4;
                    break;
                default:
                    return 0;
            }
        }

        return 1;
    }

    public int getEcgData() {
        return mEcg;
    }

    public boolean hasEcg() {
        return mHasEcg;
    }

    public int getHeartRate() {
        return mHeartRate;
    }
}
