/*
 * Tests how raw Bluetooth bytes are framed into ECG samples. One test builds a frame by hand and
 * checks EcgReadFramer's consumed length and its sample. The other feeds EcgData a mix of noise, a
 * corrupted frame, a zero-length header and one good frame, built by MeasureBLTActivityTest.frame,
 * and expects only the good frame's samples.
 */
package com.fenletix.veanhealth.communication.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenletix.veanhealth.communication.framer.BTReadConst;
import com.fenletix.veanhealth.communication.framer.Const;
import com.fenletix.veanhealth.communication.framer.EcgReadFramer;
import com.fenletix.veanhealth.core.ecg.MeasureBLTActivityTest;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/** The classic-Bluetooth stream parse (EcgData over BTReadFramer). */
public class EcgDataTest {

    /**
     * Runs one parse and keeps only the filled part of the sample buffer.
     */
    private static int[] parse(EcgData data, byte[] read) {
        data.setReadData(read);
        data.setReadDataLength(read.length);
        data.parseProcessing();
        return Arrays.copyOf(data.getEcgData(), data.getEcgDataLength());
    }

    private static byte[] join(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) out.write(p, 0, p.length);
        return out.toByteArray();
    }

    /** AA AA, length, payload, 255 - payload sum: a 5-byte 0x84 block, then a raw sample 0x80 02 01 2C. */
    @Test
    public void ecgReadFramerStepsOverBlocksByTheirLength() {
        int[] p = {0x84, 5, 0, 0, 0, 0, 0, 0x80, 2, 1, 0x2C};
        int[] q = new int[Const.MAX_RECEIVED];
        q[0] = q[1] = BTReadConst.HEADER;
        q[2] = p.length;
        int sum = 0;
        for (int i = 0; i < p.length; i++) {
            q[3 + i] = p[i];
            sum += p[i];
        }
        // The payload sums to 312, and 312 % 256 = 56, so the checksum byte is 255 - 56 = 199.
        q[3 + p.length] = 255 - sum % 256;
        EcgReadFramer f = new EcgReadFramer(q);
        // The header pair, the length byte, 11 payload bytes and the checksum make 15 bytes, all
        // consumed by one parse.
        assertEquals(p.length + 4, f.receiveParse(0, p.length + 4));
        assertTrue(f.hasEcg());
        assertEquals(300, f.getEcgData());
        q[2] = 0; // a zero length is no frame
        // After a zero length, the parser moves on by a single byte.
        assertEquals(1, f.receiveParse(0, 40));
    }

    @Test
    public void noiseBadChecksumAndZeroLengthAreSkipped() {
        byte[] b = MeasureBLTActivityTest.frame(61, 300);
        byte[] bad = MeasureBLTActivityTest.frame(62, 500);
        // Changing one byte corrupts the second frame.
        bad[23]++;
        byte[] zero = {(byte) 0xFA, (byte) 0xFA, (byte) 0xFA, 0};
        int[] eight = new int[8];
        Arrays.fill(eight, 300);
        // Exactly eight samples of 300, so nothing from the noise, the corrupted frame or the
        // zero-length header comes through.
        assertArrayEquals(eight, parse(new EcgData(), join(new byte[]{1, 2, (byte) 0xFA}, bad, zero, b)));
    }
}
