/*
 * Runs the SPP ECG screen end to end under Robolectric, with the test acting as the bonded device.
 * The test writes frames into the input feeder of an RFCOMM socket, waits until the screen shows
 * the heart rate, taps start, and feeds the recording. It then drives the screen's timer by
 * sending messages straight to its private handler, and checks the pages, the record handed on and
 * the music toggle. Opening the screen, the close-early case and the final page walk come from the
 * shared helpers in MeasureBLTActivityTest and EcgRecordScreensTest.
 */
package com.fenletix.veanhealth.core.ecg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenletix.veanhealth.Api;
import com.fenletix.veanhealth.R;
import com.fenletix.veanhealth.bean.EcgRecord;
import com.fenletix.veanhealth.core.ecg.sm.service.SppBluetoothService;
import com.fenletix.veanhealth.manager.SharedUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;

/** SPP ECG: the paired "VeanEcg2.0" is played by the test over an RFCOMM socket. */
@RunWith(RobolectricTestRunner.class)
public class MeasureBLTIntegrationSppActivityTest {

    @Before
    public void setUp() {
        Api.server();
        // Both Bluetooth permissions are granted before any screen or service starts, so the
        // permission checks pass without a prompt.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        // ShadowMediaPlayer needs media info for each data source it is given; this provider
        // returns an empty MediaInfo for any source, so the screen's player can be set up whatever
        // it loads.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    /** FA FA FA, length 18, type 2, 8 big-endian samples, HR, checksum of type and data. */
    static void feed(OutputStream device, int frames, int hr) throws Exception {
        // The frame is 23 bytes: three 0xFA sync bytes, the length, the type, 16 sample bytes at
        // indexes 5 to 20, the heart rate at index 21 and the checksum at index 22. The length 18
        // counts the type, the samples and the heart-rate byte.
        byte[] f = new byte[23];
        f[0] = f[1] = f[2] = (byte) 0xFA;
        f[3] = 18;
        f[4] = 2;
        // Only the low byte of each big-endian sample is set and the high byte stays zero, so the
        // eight samples read 0, 10, 20 … 70.
        for (int t = 0; t < 8; t++) f[6 + 2 * t] = (byte) (t * 10);
        f[21] = (byte) hr;
        int sum = 0;
        // The sum covers indexes 4 to 21 and keeps only its low byte. For hr 75 that is 2 + (0 +
        // 10 + … + 70 = 280) + 75 = 357, which is stored as 357 − 256 = 101.
        for (int i = 4; i < 22; i++) sum += f[i] & 0xFF;
        f[22] = (byte) sum;
        // Every frame written is the same array, so the heart rate stays constant across the whole
        // feed.
        for (int i = 0; i < frames; i++) device.write(f);
        device.flush();
    }

    @Test
    public void closingBeforeTheServiceConnects() {
        MeasureBLTActivityTest.closeBeforeTheServiceConnects(MeasureBLTIntegrationSppActivity.class, SppBluetoothService.class);
    }

    @Test
    public void recordsAndHandsTheRecordOn() throws Exception {
        // The device is given a name and then placed in the adapter's bonded set, so the service
        // can find it among the paired devices instead of by scanning.
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:66");
        shadowOf(device).setName("VeanEcg2.0");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(device));
        // The service is started here and handed to the screen, so the test holds the same
        // instance and can read its results later.
        SppBluetoothService service = Robolectric.setupService(SppBluetoothService.class);
        ActivityController<? extends Activity> screen =
                MeasureBLTActivityTest.open(R.id.btn_ecg_spp, MeasureBLTIntegrationSppActivity.class, service);
        Activity a = screen.get();
        // The socket is created for the SPP UUID shared with MeasureBLTActivityTest. Bytes written
        // to its input feeder are what a reader of that socket receives.
        OutputStream ecg = shadowOf(device.createRfcommSocketToServiceRecord(MeasureBLTActivityTest.SPP))
                .getInputStreamFeeder();
        TextView hr = a.findViewById(R.id.tv_start_measure_hr);
        // Twenty frames before start only need to raise the heart-rate display, and the await
        // polls until the text reads "75".
        feed(ecg, 20, 75);
        Api.await(() -> "75".equals(hr.getText().toString()));

        a.findViewById(R.id.tv_start_gather).performClick();
        long before = System.currentTimeMillis(); // the wall clock around the start of saving
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        long after = System.currentTimeMillis();
        // 200 frames are written after the countdown, and the await below waits until the
        // service's results list holds exactly 800 entries.
        feed(ecg, 200, 75);
        Api.await(() -> service.results.size() == 800);
        // the screen's 20 ms timer runs on real time: play its 30 s of ticks
        Field field = MeasureBLTIntegrationSppActivity.class.getDeclaredField("mHandler");
        field.setAccessible(true);
        Handler ticks = (Handler) field.get(a);
        // The loop runs from 0 to 1500 inclusive, so it sends 1501 messages, one more than the 30
        // s / 20 ms = 1500 ticks. The idle that follows delivers them all on the main looper.
        for (int i = 0; i <= 1500; i++) ticks.sendEmptyMessage(MeasureBLTIntegrationSppActivity.REFRESH_VIEW);
        shadowOf(Looper.getMainLooper()).idle();

        LinearLayout pages = a.findViewById(R.id.image_group);
        // A 30 s recording is laid out as 15 page views, and the first page must already have its
        // drawable before any fling.
        assertEquals(15, pages.getChildCount());
        assertNotNull(((ImageView) pages.getChildAt(0)).getDrawable());
        EcgRecordScreensTest.flingThereAndBack(a); // a fling loads the pages where it lands, both ways
        EcgRecord record = MeasureBLTActivityTest.wholeScreenThenNext(a);
        assertEquals(75, record.heartRate);
        assertEquals(30, record.duration);
        assertTrue(record.measuredAt >= before && record.measuredAt <= after);
        // Flag 0 is Base64.DEFAULT. The decoded data holds two bytes per sample, 800 × 2 = 1600.
        assertEquals(800 * 2, Base64.decode(record.data, 0).length);
        a.findViewById(R.id.iv_player).performClick(); // the music toggle keeps its state
        // The state is read back from SharedUtils rather than the view, which shows that the
        // toggle is persisted.
        assertTrue(SharedUtils.getEcgMusicState(a));
        a.findViewById(R.id.iv_player).performClick();
        assertFalse(SharedUtils.getEcgMusicState(a));
        screen.destroy(); // stops the screen's timer
        service.onDestroy(); // and the link
    }
}
