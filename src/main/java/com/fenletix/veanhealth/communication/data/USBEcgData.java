/*
 * Decodes a stream of USB bytes into ECG samples, heart rate and signal values, then smooths the
 * samples with a 10-point moving average. parseProcessing first runs joinTail, which places the
 * bytes left from the previous call ahead of the new ones in parseList, the array shared with the
 * EcgFramer. It then lets the framer consume frames and finally runs keepTail, which saves
 * whatever the framer did not consume. filter merges this call's samples with the last 9 kept from
 * before. Because joinTail resets ecgDataLength, filter must run after each parse and before the
 * next.
 */
package com.fenletix.veanhealth.communication.data;

import com.fenletix.veanhealth.communication.framer.EcgFramer;

public class USBEcgData {

    int[] ecgData;
    /**
     * The last 9 samples from the previous filter call, kept so the 10-sample window continues
     * across calls.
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


    public USBEcgData() {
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

        // The framer receives the same parseList array that joinTail fills.
        mEcgFramer = new EcgFramer(parseList);

    }

    public void setReadData(byte[] readData) {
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
    int signal = 0;

    public int getHeartRate() {
        return heartRate;
    }

    public int getSignal() {
        return signal;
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
    int[] parseList;  //Parsing list
    byte[] readDataTail;
    int head = 0; //The location of each data header


    public void parseProcessing() {

        joinTail();

        // Fewer than 6 remaining values, or a frame the framer cannot consume, ends the loop and
        // leaves those values for keepTail.
        while (length >= 6) {

            parseLength = mEcgFramer.receiveParse(head, length);
            length = length - parseLength;

            if (parseLength != 0) {
                head += parseLength;

                if (mEcgFramer.hasEcg()) {
                    // Samples are written from index 0 because joinTail reset the count.
                    ecgData[ecgDataLength] = mEcgFramer.getEcgData();
                    ecgDataLength += 1;
                }

                heartRate = mEcgFramer.getHeartRate();
                // Both are overwritten on every consumed frame, so the getters report the call's
                // last frame, whether or not that frame carried an ECG sample.
                signal = mEcgFramer.getSignal();

            } else {
                break;
            }
        }
        keepTail();
    }

    void joinTail() {
        length = readDataLength + readDataTailLength;
        totalLength = length;

        for (i = 0; i < readDataTailLength; i++) {
            // Example: 4 tail bytes plus 20 new bytes fill parseList[0..3] and [4..23]. The & 0xFF
            // maps each signed byte into 0..255.
            parseList[i] = readDataTail[i] & 0xFF;
        }
        for (i = 0; i < readDataLength; i++) {
            parseList[i + readDataTailLength] = readData[i] & 0xFF;
        }

        head = 0;
        ecgDataLength = 0;
    }

    void keepTail() {
        // Keep the unparsed remainder for the next call
        readDataTailLength = totalLength - head;
        for (i = 0; i < readDataTailLength; i++) {
            // The (byte) cast restores the same 8 bits that & 0xFF widened.
            readDataTail[i] = (byte) parseList[head + i];
        }
    }


    public void filter() {
        // Fewer than 10 values cannot fill one window; in that case every field stays as it was,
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
            // mean of filterList[i..i+9].
            for (i = 1; i < filterListLength - 10 + 1; i++) {
                sum = sum - filterList[i - 1] + filterList[i - 1 + 10];
                filterEcgData[i] = sum / 10;
                filterEcgDataLength += 1;
            }
            // The loop ends at i = filterListLength - 9, so the next tail is always the last 9
            // values. For example, 9 carried plus 5 new samples give 5 outputs and keep indices
            // 5..13.
            ecgDataTailLength = filterListLength - i;
            for (i = 0; i < ecgDataTailLength; i++) {
                ecgDataTail[i] = filterList[filterListLength - 10 + 1 + i];
            }
        }
    }


}
