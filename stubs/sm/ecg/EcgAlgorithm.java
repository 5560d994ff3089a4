// Stand-in for sm.ecg.EcgAlgorithm, a device vendor's native (JNI) ECG algorithm. Plain Java: it
// returns samples unfiltered, counts beats from the R peaks of the last few seconds written, and
// reports no arrhythmia.
package sm.ecg;

public class EcgAlgorithm {
    /** 计算心率用的窗口长度（秒） */
    private static final int WINDOW_SECONDS = 5;

    private int rate = 250;
    private short[] window = new short[rate * WINDOW_SECONDS];
    private int count;

    /** 1 = SPP（512 点/秒），2 = BLE（250 点/秒） */
    public synchronized void nativeFilterSelect(int mode) {
        rate = mode == 1 ? 512 : 250;
        window = new short[rate * WINDOW_SECONDS];
        count = 0;
    }

    public synchronized int nativeEcgWrite(short ecg) {
        window[count++ % window.length] = ecg;
        return ecg;
    }

    /** 窗口内 R 波：高于 min+60%(max-min) 的局部最大值，不应期 200ms；不足两个返回 0 */
    public synchronized int nativeGetHR() {
        int n = Math.min(count, window.length);
        int start = count - n;
        int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE;
        for (int i = 0; i < n; i++) {
            min = Math.min(min, sample(start + i));
            max = Math.max(max, sample(start + i));
        }
        int threshold = min + (max - min) * 6 / 10;
        int refractory = rate / 5;
        int peaks = 0, first = -1, last = -1;
        for (int i = 1; i < n - 1; i++) {
            int v = sample(start + i);
            if (v > threshold && v >= sample(start + i - 1) && v > sample(start + i + 1)
                    && (last < 0 || i - last >= refractory)) {
                if (first < 0) {
                    first = i;
                }
                last = i;
                peaks++;
            }
        }
        return peaks < 2 ? 0 : 60 * rate * (peaks - 1) / (last - first);
    }

    /** 高字节为等级、低字节为症状；等级 0、症状 22 为无发现（EcgFilterResult 把 22 读作窦性心率，0 读作停搏） */
    public int nativeGetArrType() {
        return 22;
    }

    private int sample(int index) {
        return window[index % window.length];
    }
}
