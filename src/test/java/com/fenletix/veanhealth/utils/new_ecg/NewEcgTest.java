package com.fenletix.veanhealth.utils.new_ecg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The BLE frame decoding and the filters and diagnosis rules under the ECG measurement. */
public class NewEcgTest {

    /**
     * Counts the bytes after which appendByteOfBle returned 5, which this test takes as a
     * complete, checked frame.
     */
    private static int feed(DataFrame f, int... bytes) {
        int frames = 0;
        for (int b : bytes) {
            if (f.appendByteOfBle((byte) b) == 5) {
                frames++;
            }
        }
        return frames;
    }

    @Test
    public void dataFrameChecksTheSumAndSharesTheTailAsNextHeader() {
        DataFrame f = new DataFrame();
        // FA len=5 type=2 data 01 02 FA 03, sum (2+1+2+0xFA+3)&0xFF = 0x02; the FA inside the data is data
        assertEquals(1, feed(f, 0xFA, 5, 2, 1, 2, 0xFA, 3, 0x02));
        assertEquals(2, f.type);
        assertArrayEquals(new int[]{1, 2, 0xFA, 3}, f.data);
        // the next frame's header (or this frame's tail), then a frame with a wrong sum, then a good one
        assertEquals(1, feed(f, 0xFA, 3, 3, 0x10, 0x20, 0x34, 0xFA, 3, 3, 0x10, 0x21, 0x00, 0xFA, 3, 3, 0x11, 0x21, 0x35));
        assertEquals(3, f.type);
        // The data comes from the last, well-summed frame; the frames with wrong sums left nothing
        // behind.
        assertArrayEquals(new int[]{0x11, 0x21}, f.data);
        // a length of 1 (a type and no data) is no frame
        assertEquals(0, feed(new DataFrame(), 0xFA, 1, 2, 2));
    }

    @Test
    public void bleDataHandlerGivesEightBigEndianSamplesPerFrame() {
        final List<Integer> samples = new ArrayList<>();
        BleDataHandler handler = new BleDataHandler(new BleDataHandler.IData() {
            @Override
            public void onBytes(int result) {
                samples.add(result);
            }

            @Override
            public void hrAndArrType(int hr, int level, int symptom) {
            }
        }, null, null);
        handler.stopRead();
        // Bytes 3..18 hold the eight big-endian samples, e.g. (1,2)=258 and (0,0xFA)=250. The FA
        // at [18] is data.
        byte[] frame = {(byte) 0xFA, 17, 2, 1, 2, 0, 3, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, (byte) 0xFA, 0};
        int sum = 0;
        for (int i = 2; i < 19; i++) {
            sum += frame[i] & 0xFF;
        }
        // The sum runs over [2..18], so it includes that FA: 2+1+2+3+1+250=259, stored as 3.
        frame[19] = (byte) sum;
        handler.decode(frame);
        // sample ×10 through the algorithm stand-in (which returns it), ×13
        assertEquals(Arrays.asList(258 * 130, 3 * 130, 0, 130, 0, 0, 0, 250 * 130), samples);
        // A sum off by one drops the whole frame, and no sample is added.
        frame[19]++;
        handler.decode(frame);
        assertEquals(8, samples.size());
    }

    @Test
    public void mediumFilterFollowsTheBlockMedians() {
        EcgMediumFilter m = new EcgMediumFilter(3);
        for (int n : new int[]{9, 1, 5}) {
            m.addNumber(n);
        }
        // first block's median 5, ramped from 0
        assertEquals(0, m.getMedium());
        for (int n : new int[]{20, 30, 10}) {
            m.addNumber(n);
        }
        assertEquals(5, m.getMedium());
        m.addNumber(0);
        // The first block's median is 5 and the second's is 20. One more number moves a third of
        // the way: 5+15/3=10.
        assertEquals(5 + (20 - 5) / 3, m.getMedium());
    }

    @Test
    public void comboFilterRemovesTheBaselineAndReadsUint16AsSigned() {
        EcgComboFilter c = new EcgComboFilter(1, 3);
        for (int i = 0; i < 6; i++) {
            c.addRawInt(1000);
        }
        // a flat line at 1000 is all baseline
        assertEquals(0, c.getNumber());
        c = new EcgComboFilter(1, 201);
        c.addRawInt(32768);
        assertEquals(-10500, c.getNumber());
        c.addRawInt(32767);
        assertEquals(17500, c.getNumber());
        c.addRawInt(65535);
        assertEquals(-1, c.getNumber());
    }

    @Test
    public void filterResultPicksTheMostSevereFinding() {
        assertEquals("窦性心率", EcgFilterResult.getFinalResult(Collections.<String>emptyList(), 70));
        // Null and an empty list both give the normal sinus result.
        assertEquals("窦性心率", EcgFilterResult.getFinalResult(null, 70));
        // 7 偶发早搏 (0) < 9 频发早搏 (1) < 27 短阵室速 (2), whatever the order
        assertEquals("短阵室速", EcgFilterResult.getFinalResult(Arrays.asList("7", "27", "", "9"), 70));
        assertEquals("频发早搏", EcgFilterResult.getFinalResult(Arrays.asList("9", "7"), 70));
        // bradycardia is graded by the heart rate
        assertEquals(0, (int) EcgFilterResult.getSymptomLevel(11, 55));
        assertEquals(1, (int) EcgFilterResult.getSymptomLevel(11, 45));
        assertEquals(2, (int) EcgFilterResult.getSymptomLevel(11, 38));
        // At rate 38, code 11 is level 2 and outranks 9 (level 1).
        assertEquals("窦性心动过缓", EcgFilterResult.getFinalResult(Arrays.asList("11", "9"), 38));
        // At rate 45 both codes are level 1, and 9 is reported.
        assertEquals("频发早搏", EcgFilterResult.getFinalResult(Arrays.asList("11", "9"), 45));
        assertEquals("NORMAL", EcgFilterResult.getLevel(0));
        assertEquals("LIGHT", EcgFilterResult.getLevel(1));
        assertEquals("SEVERE", EcgFilterResult.getLevel(2));
        // Any level above 2 gives "".
        assertEquals("", EcgFilterResult.getLevel(3));
    }
}
