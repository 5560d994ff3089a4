/*
 * Keeps the median of a fixed-length window of ints. setSignal sorts a copy of the initial window,
 * and each addNum slides the window by one value and updates that sorted copy with two
 * binary-search insertions instead of a new sort. Every update runs as AsyncTask background work
 * and publishes the median in onPostExecute, so getMedian returns the last finished result, or 0
 * before any. setSignal must come first, since addNum reads signal and length.
 */
package com.fenletix.veanhealth.utils;

import android.content.Context;
import android.os.AsyncTask;

public class MedianFilter {
    // 当前的中值
    private int median;

    // 当前读取的数据源
    private int[] signal;
    /**
     * Only the background tasks change this sorted copy of signal. AsyncTask.execute runs tasks
     * one at a time in order, so each update sees the previous task's result.
     */
    private int[] sigOrdered;
    // 数据源的长度
    private int length;

    // 上下文
    private Context mContext;
    /**
     * This is length / 2, so an even length takes the upper middle: length 4 gives index 2, and
     * sorted [1,2,3,4] yields 3.
     */
    private int medianIndex;

    public MedianFilter(Context mContext, int[] signal) {
        this.mContext = mContext;
        setSignal(signal);
    }

    public MedianFilter(Context context) {
        mContext = context;
    }

    public MedianFilter() {
    }


    public void setSignal(int[] signal) {
        if (signal != null) {
            // The caller's array itself is kept, not a copy, so addNum later shifts the caller's
            // data as well.
            this.signal = signal;
            length = signal.length;
            sigOrdered = new int[length];
            System.arraycopy(signal, 0, sigOrdered, 0, length);
            medianIndex = length / 2;
            new AsyncTask<Void, Void, Integer>() {
                @Override
                protected Integer doInBackground(Void... params) {
                    quickSort(sigOrdered, 0, length - 1);
                    return sigOrdered[medianIndex];
                }

                @Override
                protected void onPostExecute(Integer result) {
                    median = result;
                }
            }.execute();
        }
    }

    public int getMedian() {
        return median;
    }

    /**
     * 添加新的值并计算
     *
     * @param value 当前读取到的数字
     */
    public void addNum(final int value) {
        // The window length stays the same: the oldest value, signal[0], leaves the sorted copy
        // and the new value takes its place. For example, with [1,3,5,7], signal[0]=3 and value=6,
        // the array becomes [1,5,7,3], the search in indices 0..2 returns 2, and the result is
        // [1,5,6,7]. signal slides the same way, so the next call removes the next oldest value.
        final int oldest = signal[0];
        System.arraycopy(signal, 1, signal, 0, length - 1);
        signal[length - 1] = value;
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                // 将 signal[0] 所在位置移到末尾
                int sigIndex = findBlankIndex(sigOrdered, oldest, 0, length - 1);
                // The leaving value bubbles up to the last slot through XOR swaps of neighbours; i
                // and i+1 always differ, so no element is XORed with itself.
                for (int i = sigIndex; i < length - 1; i++) {
                    sigOrdered[i] ^= sigOrdered[i + 1];
                    sigOrdered[i + 1] ^= sigOrdered[i];
                    sigOrdered[i] ^= sigOrdered[i + 1];
                }
                // 将新值放到末尾后向前插入到有序位置
                sigIndex = findBlankIndex(sigOrdered, value, 0, length - 2);
                // The search above skipped the last slot, which still holds the removed value;
                // overwriting that slot and swapping downward stops at the insertion index.
                sigOrdered[length - 1] = value;
                for (int j = length - 1; j > sigIndex; j--) {
                    sigOrdered[j] ^= sigOrdered[j - 1];
                    sigOrdered[j - 1] ^= sigOrdered[j];
                    sigOrdered[j] ^= sigOrdered[j - 1];
                }
                return sigOrdered[medianIndex];
            }

            @Override
            protected void onPostExecute(Integer result) {
                median = result;
            }
        }.execute();
    }

    /**
     * 找到待排入的空位置
     *
     * @param sig      按大小顺序存储的上一次数据源
     * @param target   目标数据
     * @param minIndex 当前搜索到的最小数据下标下限
     * @param maxIndex 当前搜索到的最大数据下标上限
     * @return 当前数据应该处于的下标
     */
    private int findBlankIndex(int[] sig, int target, int minIndex, int maxIndex) {
        // This is a recursive binary search for the insertion index of target in sorted
        // sig[minIndex..maxIndex], and an equal element returns its own index, which lets addNum
        // locate the value to remove. With [1,5,7,3], target 6 and range 0..2, mid 1 holds 5, so
        // the search moves to 2..2, where 6 <= 7 returns 2.
        int minMax = maxIndex - minIndex;
        int midIndex = minMax / 2 + minIndex;
        if (target == sig[midIndex]) {
            return midIndex;
        }
        // With one or two elements left, the slot is picked directly: before minIndex's value,
        // after maxIndex's value, or at maxIndex.
        if (minMax <= 1) {
            if (target <= sig[minIndex]) {
                return minIndex;
            } else if (target > sig[maxIndex]) {
                return maxIndex + 1;
            }
            return maxIndex;
        }
        if (target < sig[midIndex]) {
            return findBlankIndex(sig, target, minIndex, midIndex - 1);
        } else {
            return findBlankIndex(sig, target, midIndex + 1, maxIndex);
        }
    }

    private int findIndex(int[] sig, int target, int minIndex, int maxIndex) {
        // This is an exact binary search with no not-found branch, so target must be present in
        // the range.
        int midIndex = (maxIndex - minIndex) / 2 + minIndex;
        if (target == sig[midIndex]) {
            return midIndex;
        }
        if (target < sig[midIndex]) {
            return findIndex(sig, target, minIndex, midIndex - 1);
        } else {
            return findIndex(sig, target, midIndex + 1, maxIndex);
        }
    }

    /**
     * 快速排序
     *
     * @param sig   待快速排序的数据源
     * @param left  起始下标
     * @param right 终止下标
     */
    private void quickSort(int[] sig, int left, int right) {
        if (left < right && sig != null) {
            int index = partition(sig, left, right);
            quickSort(sig, left, index - 1);
            quickSort(sig, index + 1, right);
        }
    }

    /**
     * 快速排序交换过程
     *
     * @param sig   待快速排序的数据源
     * @param first 起始下标
     * @param last  结束下标
     * @return 基准元素最终下标
     */
    private int partition(int[] sig, int first, int last) {
        // This is a Lomuto partition with sig[last] as the pivot. For [3,1,2], pivot 2 moves 1 to
        // index 0 and then swaps into index 1, giving [1,2,3] and returning 1.
        int storeIndex = first - 1;
        int temp = sig[last];
        for (int i = first; i <= last - 1; i++) {
            if (sig[i] <= temp) {
                storeIndex++;
                // An XOR swap of an element with itself would zero it, which is why the indices
                // are checked first.
                if (storeIndex != i) {
                    sig[storeIndex] ^= sig[i];
                    sig[i] ^= sig[storeIndex];
                    sig[storeIndex] ^= sig[i];
                }
            }
        }
        storeIndex++;
        if (storeIndex != last) {
            sig[storeIndex] ^= sig[last];
            sig[last] ^= sig[storeIndex];
            sig[storeIndex] ^= sig[last];
        }
        return storeIndex;
    }
}
