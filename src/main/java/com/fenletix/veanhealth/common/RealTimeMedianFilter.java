/*
 * Smooths a stream of integer samples, one call at a time, over a window of the last maxCount
 * samples. Until the window fills, each call returns the plain running mean; after that the
 * returned value only moves by a fixed step toward the window mean, and only when that mean lies
 * outside a fixed band around it.
 */
package com.fenletix.veanhealth.common;

public class RealTimeMedianFilter {
    private int sum = 0;
    private int median = 0;
    private int count = 0;
    private int preMedian = 0;
    private int[] datas;
    private int maxCount;
    private final float ruler = 0.00014296875F;

    public RealTimeMedianFilter(int maxCount) {
        this.maxCount = maxCount;
        datas = new int[this.maxCount];
    }

    public int getSum() {
        return sum;
    }

    public int getMedian() {
        return median;
    }

    /**
     * maxCount must be at least 1; with 0 the first call reads datas[0] of an empty array and
     * throws.
     */
    public int addData(int data) {
        if (count < maxCount) {
            sum += data;
            datas[count++] = data;
            median = sum / count;
            preMedian = median;
        } else {
            sum += data;
            // sum now holds exactly the window's total, with the oldest sample dropped before the
            // array shifts left.
            sum -= datas[0];
            for (int i = 0; i < maxCount - 1; i++) {
                datas[i] = datas[i + 1];
            }
            datas[maxCount - 1] = data;

            int average = sum / count;
            // outside the tolerance band the median moves by a fixed step
            if (average - median < 1049.1802947213453 && average - median > -1049.1802947213453) {
            } else if (average - median > 1049.1802947213453) {
                median = (int) (median + 13.989070596284604);
            } else if (average - median < -1049.1802947213453) {
                median = (int) (median - 13.989070596284604);
            }
            preMedian = average;
        }
        return median;
    }
}
