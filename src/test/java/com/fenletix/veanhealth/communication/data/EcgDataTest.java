package com.fenletix.veanhealth.communication.data;

import static org.junit.Assert.assertArrayEquals;

import com.fenletix.veanhealth.core.ecg.MeasureBLTActivityTest;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/** The classic-Bluetooth stream parse (EcgData over BTReadFramer). */
public class EcgDataTest {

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

    @Test
    public void noiseBadChecksumAndZeroLengthAreSkipped() {
        byte[] b = MeasureBLTActivityTest.frame(61, 300);
        byte[] bad = MeasureBLTActivityTest.frame(62, 500);
        bad[23]++;
        byte[] zero = {(byte) 0xFA, (byte) 0xFA, (byte) 0xFA, 0};
        int[] eight = new int[8];
        Arrays.fill(eight, 300);
        assertArrayEquals(eight, parse(new EcgData(), join(new byte[]{1, 2, (byte) 0xFA}, bad, zero, b)));
    }
}
