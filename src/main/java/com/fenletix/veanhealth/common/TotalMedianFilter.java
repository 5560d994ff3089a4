/*
 * Removes a slowly varying baseline from an integer signal. The constructor smooths the input with
 * a 10-sample moving average; filter() runs a 103-sample running median over that, then a
 * 307-sample running median over the result, subtracts this estimate from the raw input and
 * smooths the difference the same way. Both median passes keep a sorted copy of the window and
 * update it per step with one binary-search removal and one insertion instead of resorting.
 * filter() replaces totalSignal with the first pass's output, so a second call does not start from
 * the constructor's state.
 */
package com.fenletix.veanhealth.common;

public class TotalMedianFilter {

    /**
     * 103 samples, so the median is sorted index 51 with 51 samples on each side.
     */
    private int win200 = 200 / 2 + 3;
    /**
     * 307 samples, with the median at sorted index 153.
     */
    private int win600 = 600 / 2 + 7;
    private int[] signalOrdered;
    private int[] signal;
    private int[] originSignal;
    private int[] totalSignal;
    private int[] totalSignalFiltered;
    private int medianIndex200 = win200 / 2;
    private int medianIndex600 = win600 / 2;
    private int length;

    public TotalMedianFilter(int[] originSignal) {
        this.originSignal = originSignal;
        this.length = this.originSignal.length;
        this.totalSignalFiltered = new int[this.length];
        this.totalSignal = meanFilter(this.originSignal);
    }

    public int[] filter() {
        this.medianFilter200();
        this.medianFilter600();
        for (int i = 0; i < this.length; i++) {
            this.totalSignalFiltered[i] = this.originSignal[i] - this.totalSignalFiltered[i];
        }
        return meanFilter(this.totalSignalFiltered);
    }

    /**
     * Each output is the truncated mean of the ten inputs starting at that index, not centered on
     * it; inputs 1..10 at the start give 55/10 = 5. The last ten outputs are copied raw, and input
     * shorter than ten yields all zeros.
     */
    private int[] meanFilter(int[] data) {
        int amount = 10;
        int[] data_m;
        data_m = new int[length];
        if (this.length < amount) {
        } else {
            int sum = 0;
            for (int var = 0; var < amount; var++) {
                sum += data[var];
            }
            data_m[0] = sum / amount;
            for (int var = 1; var < length - amount + 1; var++) {
                // The running sum drops data[var-1] and adds data[var+9], so it always holds ten
                // terms.
                sum -= data[var - 1];
                sum += data[var - 1 + amount];
                data_m[var] = sum / amount;
            }
            for (int var = 0; var < amount; var++) {
                data_m[length - amount + var] = data[length - amount + var];
            }
        }
        return data_m;

    }

    private void medianFilter200() {
        this.signal = new int[this.win200];
        this.signalOrdered = new int[this.win200];
        // 初始化
        System.arraycopy(this.totalSignal, 0, this.signalOrdered, 0, this.win200);
        System.arraycopy(this.totalSignal, 0, this.signal, 0, this.win200);
        this.quickSort(this.signalOrdered, 0, this.win200 - 1);
        // Output i takes the median of totalSignal[i-51..i+51], then the window slides by dropping
        // totalSignal[i-51] and adding totalSignal[i+52]; the bound keeps i+52 inside the array.
        for (int i = this.win200 / 2; i < this.length - this.win200 / 2 - 1; i++) {
            this.totalSignalFiltered[i] = this.signalOrdered[this.medianIndex200];
            // 窗口中去掉第一个值
            int lastIndex = this.findBlankIndex(this.signalOrdered, this.totalSignal[i - this.win200 / 2], 0,
                    this.win200 - 1);
            // Bubbling the outgoing value to the last slot keeps slots 0..win-2 sorted and frees
            // the last one; XOR swaps hold because m and m+1 never name the same cell.
            for (int m = lastIndex; m < this.win200 - 1; m++) {
                this.signalOrdered[m] ^= this.signalOrdered[m + 1];
                this.signalOrdered[m + 1] = this.signalOrdered[m] ^ this.signalOrdered[m + 1];
                this.signalOrdered[m] ^= this.signalOrdered[m + 1];
            }
            // 窗口最后添加一个值
            int newIndex = this.findBlankIndex(this.signalOrdered, this.totalSignal[i + win200 / 2 + 1], 0,
                    this.win200 - 2);

            // The incoming value goes into the freed slot and is bubbled down to the position
            // found among the remaining sorted values.
            this.signalOrdered[this.win200 - 1] = this.totalSignal[i + win200 / 2 + 1];
            for (int j = this.win200 - 1; j > newIndex; j--) {
                this.signalOrdered[j] ^= this.signalOrdered[j - 1];
                this.signalOrdered[j - 1] = this.signalOrdered[j] ^ this.signalOrdered[j - 1];
                this.signalOrdered[j] ^= this.signalOrdered[j - 1];
            }
        }
        // Each edge the window cannot cover is filled with one fixed sample from its own end.
        for (int i = 0; i < this.win200 / 2; i++) {
            this.totalSignalFiltered[i] = this.totalSignal[this.win200 / 2];
            this.totalSignalFiltered[this.length - 1 - i] = this.totalSignal[this.length - 1 - this.win200 / 2];
        }
    }

    /**
     * Same scheme as medianFilter200 with the wider window, run on its output. It writes into the
     * same output array.
     */
    private void medianFilter600() {
        // Copied because the loop below writes totalSignalFiltered while it still reads up to 154
        // places ahead and behind; reading in place would mix in results of this pass.
        this.totalSignal = this.totalSignalFiltered.clone();
        this.signal = new int[this.win600];
        this.signalOrdered = new int[this.win600];
        // 初始化
        System.arraycopy(this.totalSignal, 0, this.signalOrdered, 0, this.win600);
        System.arraycopy(this.totalSignal, 0, this.signal, 0, this.win600);
        this.quickSort(this.signalOrdered, 0, this.win600 - 1);
        for (int i = this.win600 / 2; i < this.length - this.win600 / 2 - 1; i++) {
            this.totalSignalFiltered[i] = this.signalOrdered[this.medianIndex600];
            // 窗口中去掉第一个值
            int lastIndex = this.findBlankIndex(this.signalOrdered, this.totalSignal[i - this.win600 / 2], 0,
                    this.win600 - 1);
            for (int m = lastIndex; m < this.win600 - 1; m++) {
                this.signalOrdered[m] ^= this.signalOrdered[m + 1];
                this.signalOrdered[m + 1] = this.signalOrdered[m] ^ this.signalOrdered[m + 1];
                this.signalOrdered[m] ^= this.signalOrdered[m + 1];
            }
            // 窗口最后添加一个值
            int newIndex = this.findBlankIndex(this.signalOrdered, this.totalSignal[i + win600 / 2 + 1], 0,
                    this.win600 - 2);

            this.signalOrdered[this.win600 - 1] = this.totalSignal[i + win600 / 2 + 1];
            for (int j = this.win600 - 1; j > newIndex; j--) {
                this.signalOrdered[j] ^= this.signalOrdered[j - 1];
                this.signalOrdered[j - 1] = this.signalOrdered[j] ^ this.signalOrdered[j - 1];
                this.signalOrdered[j] ^= this.signalOrdered[j - 1];
            }
        }
        for (int i = 0; i < this.win600 / 2; i++) {
            this.totalSignalFiltered[i] = this.totalSignal[this.win600 / 2];
            this.totalSignalFiltered[this.length - 1 - i] = this.totalSignal[this.length - 1 - this.win600 / 2];
        }
    }

    // 返回新数据插入的位置
    private int findBlankIndex(int[] arr, int target, int start, int end) {
        // Binary search over the sorted range start..end; the result lies in start..end+1, where
        // end+1 means larger than every value. For arr {1,3,5,7} and target 4, mid 1 holds 3, so
        // 2..3 is searched and 4 <= 5 returns 2. For a value present in the range it returns a
        // slot holding that value.
        int i = (end - start) / 2 + start;
        if (target == arr[i]) {
            return i; // 刚好插在中间
        } else if (end - start <= 1) {
            if (target <= arr[start]) {
                return start;
            } else if (target <= arr[end]) {
                return end;
            } else {
                return end + 1;
            }
        } else if (target < arr[i]) {
            return findBlankIndex(arr, target, start, i - 1);
        } else {
            return findBlankIndex(arr, target, ++i, end);
        }
    }

    private void quickSort(int arr[], int low, int high) {
        // Recursive in-place sort of arr[low..high], used once per pass to order the initial
        // window.
        if (low < high) {
            if (arr == null)
                return;
            int i;
            i = partition(arr, low, high);
            quickSort(arr, low, i - 1);
            quickSort(arr, i + 1, high);
        }
    }

    private int partition(int arr[], int low, int high) {
        // Lomuto scheme: the last element is the pivot, values not above it are gathered to the
        // left, then the pivot is swapped to the boundary and its index returned. The i != j and i
        // != high checks matter because an XOR swap of a cell with itself would zero it.
        int base = arr[high];
        int i = low - 1;
        int j = low;
        for (; j <= high - 1; j++) {
            if (arr[j] <= base) {
                i = i + 1;
                if (i != j) {
                    arr[i] ^= arr[j];
                    arr[j] = arr[i] ^ arr[j];
                    arr[i] ^= arr[j];
                }
            }
        }
        i = i + 1;
        if (i != high) {
            arr[i] ^= arr[high];
            arr[high] = arr[i] ^ arr[high];
            arr[i] ^= arr[high];
        }
        return i;
    }
}
