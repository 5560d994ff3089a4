/*
 * Keeps the last bufferLength integers in a circular buffer and reports their integer mean.
 */
package com.fenletix.veanhealth.utils.new_ecg;

public class EcgAverageFilter {
    int bufferPointer ;
    int bufferLength ;
    int[] buffer;
    public EcgAverageFilter(int buffLen) {
        bufferLength = buffLen;
        reset();
    }
    public void reset() {
        if (buffer != null) {
            buffer = null;
        }
        buffer = new int[bufferLength];
        for (int i = 0;i<bufferLength;i++){
            buffer[i] = 0;
        }
        bufferPointer = 0;
    }
    public void addNumber(int number) {
        buffer[bufferPointer++] = number;
        if (bufferPointer == bufferLength) {
            bufferPointer = 0;
        }
    }
    /**
     * Divides by the full length even before the buffer fills, since unused slots stay 0. With
     * length 15 and one sample of 150, the average is 10.
     */
    public int getAvg(){
        int sum = 0;
        for (int i = 0; i < bufferLength; i++){
            sum += buffer[i];
        }
        return sum/bufferLength;
    }
}
