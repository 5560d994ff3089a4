/*
 * Extends USBEcgData with classic Bluetooth parsing. parseProcessing uses the base class tail
 * handling around a loop in which BTReadFramer consumes one frame at a time from head. Each ECG
 * frame adds 8 samples and updates heart rate, signal quality and connect state, and a version
 * frame sets the version data. filter then hands samples to the base filter only once at least 10
 * are available.
 */
package com.fenletix.veanhealth.communication.data;

import com.fenletix.veanhealth.communication.framer.BTReadFramer;

/**
 * 经典蓝牙心电数据：用 BTReadFramer 解析 FA FA FA 帧（每个数据帧 8 个点），
 * 不完整的帧留到下次读取；滤波与 USBEcgData 相同。每次最多 512 字节。
 */
public class EcgData extends USBEcgData {

    private BTReadFramer mBTReadFramer;
    private boolean hasVersionCode;
    private int[] versionCodeData;
    private int connectState;
    private int signalQuality;

    public EcgData() {
        // 512 字节加上次剩下的字节最多 22 个数据帧，即 176 个点
        ecgData = new int[200];
        filterEcgData = new int[200];
        filterList = new int[209];
        // The framer works on parseList, the base-class buffer that head and length index in
        // parseProcessing.
        mBTReadFramer = new BTReadFramer(parseList);
    }

    @Override
    public void parseProcessing() {
        joinTail();
        // Reset on every call, so hasVersionCode reports only versions found in this batch.
        // versionCodeData keeps the last version received.
        hasVersionCode = false;
        // Fewer than 6 remaining bytes are not passed to the framer and are left for keepTail.
        while (length >= 6) {
            parseLength = mBTReadFramer.receiveParse(head, length);
            // Zero means nothing could be consumed at head, so the loop stops instead of spinning.
            if (parseLength == 0) {
                break;
            }
            length -= parseLength;
            head += parseLength;
            if (mBTReadFramer.hasEcg()) {
                // Each ECG frame appends exactly 8 samples at ecgDataLength. The heart rate,
                // quality and state fields are overwritten, so the last frame in the batch wins.
                System.arraycopy(mBTReadFramer.getEcgData(), 0, ecgData, ecgDataLength, 8);
                ecgDataLength += 8;
                heartRate = mBTReadFramer.getHeartRate();
                signalQuality = mBTReadFramer.getSignalQuality();
                connectState = mBTReadFramer.getConnectState();
            }
            if (mBTReadFramer.hasVersionNo()) {
                hasVersionCode = true;
                versionCodeData = mBTReadFramer.getVersionNo();
            }
        }
        keepTail();
    }

    @Override
    public void filter() {
        // 一帧只有 8 个点：不足 10 个点时先存入尾部，下次一起滤波
        if (ecgDataLength + ecgDataTailLength < 10) {
            System.arraycopy(ecgData, 0, ecgDataTail, ecgDataTailLength, ecgDataLength);
            ecgDataTailLength += ecgDataLength;
            return;
        }
        super.filter();
    }

    public boolean hasEcgData() {
        // True once parseProcessing has copied at least one sample into ecgData.
        return ecgDataLength > 0;
    }

    public boolean hasVersionCode() {
        return hasVersionCode;
    }

    public int[] getVersionCodeData() {
        return versionCodeData;
    }

    public int getConnectState() {
        return connectState;
    }

    public int getSignalQuality() {
        return signalQuality;
    }
}
