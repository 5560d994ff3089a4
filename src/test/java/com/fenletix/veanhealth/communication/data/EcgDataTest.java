package com.fenletix.veanhealth.communication.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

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
    public void framesSplitOrDamagedInTheStream() {
        EcgData data = new EcgData();
        byte[] a = MeasureBLTActivityTest.frame(60, -2);
        byte[] b = MeasureBLTActivityTest.frame(61, 300);
        int[] eight = new int[8];

        // a frame cut between two reads is joined up
        assertEquals(0, parse(data, Arrays.copyOf(a, 10)).length);
        int[] both = parse(data, join(Arrays.copyOfRange(a, 10, 24), b));
        Arrays.fill(eight, -2);
        assertArrayEquals(eight, Arrays.copyOf(both, 8));
        Arrays.fill(eight, 300);
        assertArrayEquals(eight, Arrays.copyOfRange(both, 8, 16));
        assertEquals(61, data.getHeartRate());

        // noise, a bad checksum and a zero-length header are skipped; the next frame still parses
        byte[] bad = MeasureBLTActivityTest.frame(62, 500);
        bad[23]++;
        byte[] zero = {(byte) 0xFA, (byte) 0xFA, (byte) 0xFA, 0};
        assertArrayEquals(eight, parse(data, join(new byte[]{1, 2, (byte) 0xFA}, bad, zero, b)));
    }
}
