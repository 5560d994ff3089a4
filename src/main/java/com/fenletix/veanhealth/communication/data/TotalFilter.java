/*
 * Removes a per-segment offset from a whole signal buffer in place, then smooths the result into a
 * separate output array. setBuffer must come first. filter subtracts the value returned by
 * getMedian from every sample of each complete 220-sample segment, then writes 10-point moving
 * averages to buffer_filter.
 */
package com.fenletix.veanhealth.communication.data;

import com.fenletix.veanhealth.utils.MedianFilter;

/**
 * y=x-分段中位数
 */
public class TotalFilter {

    private int[] buffer;
    private int[] buffer_filter;
    private MedianFilter medianFilter200;
    private int bufferLength;
    private int width200 = 220;
    private int readCursor200;


    public int[] getBuffer_filter() {
        return buffer_filter;
    }

    public void setBuffer(int[] buffer) {
        this.buffer = buffer;
        bufferLength = buffer.length;
        buffer_filter = new int[bufferLength];
    }


    public void filter() {

        //Segmented median method
        for (int i = 0; i < bufferLength / width200; i++) {

            int[] segment = new int[width200];
            System.arraycopy(buffer, i * width200, segment, 0, width200);

            // One MedianFilter is created on first use and then reused for every segment.
            if (medianFilter200 == null)
                medianFilter200 = new MedianFilter();

            medianFilter200.setSignal(segment);


            for (int j = 0; j < width200; j++) {
                buffer[i * width200 + j] = buffer[i * width200 + j] - medianFilter200.getMedian();
            }
        }




        // With fewer than 10 samples, buffer_filter keeps the zeros it got in setBuffer.
        if (bufferLength>=10){

            //moving average filter
            int sum = 0;
            for (int j = 0; j < 10; j++) {
                sum = sum + buffer[j];
            }
            buffer_filter[0] = sum / 10;
            for (int j = 1; j < bufferLength - 10 + 1; j++) {
                sum = sum - buffer[j - 1] + buffer[j - 1 + 10];
                buffer_filter[j] = sum / 10;
            }

            //Complementary data
            for (int k=0;k<9;k++) {
                buffer_filter[bufferLength - 10 + 1 + k] = buffer[bufferLength - 10 + 1  + k];
            }
        }





    }


}
