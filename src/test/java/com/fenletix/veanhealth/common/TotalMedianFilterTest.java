package com.fenletix.veanhealth.common;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Offline baseline removal of a finished recording (CommonUtils.filter). */
public class TotalMedianFilterTest {

    @Test
    public void removesAShiftedBaselineUpToBothEnds() {
        int[] signal = new int[3000];
        for (int i = 0; i < signal.length; i++) {
            // Raw values sit at 0 before index 1500 and at 4000 from it, with 3000 added at every
            // 50th index. The bound of 700 fails if the 4000 step survives.
            signal[i] = (i < 1500 ? 0 : 4000) + (i % 50 == 0 ? 3000 : 0); // beats on a baseline step
        }
        int[] out = new TotalMedianFilter(signal).filter();
        for (int i : new int[]{20, 200, 1300, 1700, 2800, 2950, 2985}) {
            assertTrue("sample " + i + " = " + out[i], Math.abs(out[i]) < 700);
        }
    }
}
