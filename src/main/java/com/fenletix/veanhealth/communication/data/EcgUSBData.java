/*
 * Turns raw USB bytes into ECG samples and smooths them with a 10-point moving average. A caller
 * passes in a byte buffer and its length, then calls parseProcessing. That call puts any bytes
 * left over from the previous call in front of the new ones in parseList, which the EcgFramer also
 * holds, lets the framer consume frames, and saves the bytes it did not consume. The caller then
 * calls filter, which averages this call's samples together with the last 9 samples kept from
 * before. Each parse resets ecgData, so filter has to run after every parse and before the next
 * one.
 */
package com.fenletix.veanhealth.communication.data;

import com.fenletix.veanhealth.communication.framer.EcgFramer;

public class EcgUSBData {

    int[] ecgData;
    /**
     * The last 9 samples from the previous filter call, kept so the 10-sample window continues
     * across calls without a gap.
     */
    int[] ecgDataTail;
    byte[] readData;
    int[] filterEcgData;
    int[] filterList;
    EcgFramer mEcgFramer;
    int ecgDataLength = 0;
    int readDataLength = 0;
    int readDataTailLength = 0;
    int ecgDataTailLength = 0;
    int filterEcgDataLength = 0;
    int filterListLength = 0;

    int i = 0;
    int j = 0;


    public EcgUSBData() {
        initialize();
    }

    public void initialize() {
        readData = new byte[512];
        ecgData = new int[100];
        ecgDataTail = new int[9];
        filterEcgData = new int[100];
        readDataTail = new byte[30];

        parseList = new int[550];
        filterList = new int[109];

        // The framer receives the same parseList array that parseProcessing fills, so the array
        // has to exist before the framer is built.
        mEcgFramer = new EcgFramer(parseList);
    }

    public void setReadData(byte[] readData) {
        // Only the reference is kept, and the bytes are read later in parseProcessing, so the
        // array must stay unchanged until then.
        this.readData = readData;
    }

    public int getReadDataTailLength() {
        return readDataTailLength;
    }

    public void setReadDataLength(int readDataLength) {
        this.readDataLength = readDataLength;
    }

    public int[] getFilterEcgData() {
        return filterEcgData;
    }

    public int[] getEcgData() {
        return ecgData;
    }

    public int getEcgDataLength() {
        return ecgDataLength;
    }

    int heartRate = 0;
    private int signal;

    public int getHeartRate() {
        return heartRate;
    }

    public int getFilterEcgDataLength() {
        return filterEcgDataLength;
    }

    public void setFilterEcgDataLength(int filterEcgDataLength) {
        this.filterEcgDataLength = filterEcgDataLength;
    }

    int sum = 0;
    int length = 0;
    int totalLength = 0; //Total length of the original data + tail data
    int parseLength = 0; //Analyze the length of data
    int[] parseList ;  //Parsing list
    byte[] readDataTail;
    int head = 0; //The location of each data header


    public void parseProcessing() {

        // Example: 4 tail bytes plus 20 new bytes give 24 values, stored at parseList[0..3] and
        // [4..23]. The & 0xFF maps each signed byte into 0..255.
        length = readDataLength + readDataTailLength;
        totalLength = length;

        for (i = 0; i < readDataTailLength; i++) {
            parseList[i] = readDataTail[i] & 0xFF;
        }
        for (i = 0; i < readDataLength; i++) {
            parseList[i + readDataTailLength] = readData[i] & 0xFF;
        }

        head = 0;
        ecgDataLength = 0;

        // Parsing stops when fewer than 6 values remain or when the framer consumes nothing;
        // either way, the unconsumed values become the tail. heartRate and signal end up holding
        // the last frame's values.
        while (length >= 6) {

            parseLength = mEcgFramer.receiveParse(head, length);
            length = length - parseLength;

            if (parseLength != 0) {
                head += parseLength;

                if (mEcgFramer.hasEcg()) {
                    ecgData[ecgDataLength] = mEcgFramer.getEcgData();
                    ecgDataLength += 1;
                }

                heartRate = mEcgFramer.getHeartRate();
                signal = mEcgFramer.getSignal();

            } else {
                break;
            }
        }
        // Keep the unparsed remainder for the next call
        readDataTailLength = totalLength - head;
        for (i = 0; i < readDataTailLength; i++) {
            // The (byte) cast gives back the same 8 bits that & 0xFF widened.
            readDataTail[i] = (byte) parseList[head + i];
        }
    }




    public void filter() {
        // At least 10 values are needed for one window; with fewer, every field stays as it was,
        // including filterEcgDataLength.
        if (ecgDataLength + ecgDataTailLength >= 10) {
            filterListLength = ecgDataLength + ecgDataTailLength;
            for (i = 0; i < ecgDataTailLength; i++) {
                filterList[i] = ecgDataTail[i];
            }
            for (i = 0; i < ecgDataLength; i++) {
                filterList[i + ecgDataTailLength] = ecgData[i];
            }


            sum = 0;
            for (i = 0; i < 10; i++) {
                sum = sum + filterList[i];
            }
            filterEcgData[0] = sum / 10;
            filterEcgDataLength = 1;
            // Each step drops the oldest value and adds the next one, so output i is the truncated
            // integer mean of filterList[i..i+9].
            for (i = 1; i < filterListLength - 10 + 1; i++) {
                sum = sum - filterList[i - 1] + filterList[i - 1 + 10];
                filterEcgData[i] = sum / 10;
                filterEcgDataLength += 1;
            }
            // The loop always ends at i = filterListLength - 9, so exactly the last 9 values
            // become the next tail. For example, 9 carried plus 5 new samples give 14 values, 5
            // outputs, and indices 5..13 kept.
            ecgDataTailLength = filterListLength - i;
            for (i = 0; i < ecgDataTailLength; i++) {
                ecgDataTail[i] = filterList[filterListLength - 10 + 1 + i];
            }
        }
    }








}
