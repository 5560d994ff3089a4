/*
 * Drives the BLE ECG flow under Robolectric, with the test acting as the device. MainActivity
 * scans, connects through a shadow BluetoothGatt and starts MeasureBLTIntegrationBleActivity. The
 * test then feeds notification frames straight into the app's GATT callback and checks the command
 * bytes the app writes back. Recording time is advanced by calling the screen's private refresh
 * handler directly, 250 calls per second, and the 3 s countdown by idling the main looper. Each
 * test gets fresh activities, and every measuring screen opened is destroyed after the test so its
 * timers stop.
 */
package com.fenletix.veanhealth.core.ecg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenletix.veanhealth.Api;
import com.fenletix.veanhealth.R;
import com.fenletix.veanhealth.bean.EcgRecord;
import com.fenletix.veanhealth.core.root.MainActivity;
import com.fenletix.veanhealth.deviceCheck.blue.EcgDevice;
import com.fenletix.veanhealth.manager.SharedUtils;
import com.fenletix.veanhealth.ui.widget.EcgView2;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** BLE ECG: MainActivity connects the device, MeasureBLTIntegrationBleActivity measures; the test plays the device. */
@RunWith(RobolectricTestRunner.class)
public class MeasureBleTest {
    /**
     * This is the address the adapter returns the device for, and connect() expects it back in the
     * "mac" extra.
     */
    private static final String MAC = "00:11:22:33:44:55";
    /**
     * START and STOP share the frame shape of the samples: three sync bytes, length 2, type 2, one
     * data byte, then the low byte of type plus data. That gives 2 + 1 = 3 for start and 2 + 0 = 2
     * for stop.
     */
    private static final byte[] START = {(byte) 0xfa, (byte) 0xfa, (byte) 0xfa, 2, 2, 1, 3};
    private static final byte[] STOP = {(byte) 0xfa, (byte) 0xfa, (byte) 0xfa, 2, 2, 0, 2};
    /**
     * The profile supplies the service, notify and write UUIDs that both the fake GATT service and
     * the hand-built intent use.
     */
    private final EcgDevice profile = new EcgDevice();
    private Application app;
    private BluetoothDevice device;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic notifyCh;
    /**
     * Each screen built by start() is kept here so tearDown can destroy it, even when an assertion
     * fails partway through.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() {
        Api.server();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The adapter is switched on before the device is looked up.
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(MAC);
        Uri sound = Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.ecgsound);
        // MediaInfo(1000, 0) gives the raw ecgsound resource a 1000 ms duration and no preparation
        // delay. ShadowMediaPlayer needs media info for each data source it is asked to play, and
        // this is the resource the screen's player uses.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, sound), new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** The measuring screens run real timers until destroyed. */
    @After
    public void tearDown() {
        for (ActivityController<?> c : screens) {
            c.destroy();
        }
    }

    private MeasureBLTIntegrationBleActivity start(Intent intent) {
        // setup() takes the screen through create, start and resume. The following idle lets any
        // work it posted run before the test touches it.
        ActivityController<MeasureBLTIntegrationBleActivity> c = Robolectric.buildActivity(MeasureBLTIntegrationBleActivity.class, intent).setup();
        screens.add(c);
        idle();
        return c.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The BLE entry of MainActivity finds "VeanEcg2.0…", connects, and opens the measuring screen. */
    private MeasureBLTIntegrationBleActivity connect() {
        // The scanned name is ECG2 with a suffix, matching the "VeanEcg2.0…" prefix in the
        // javadoc. aDeviceThatNeverConnectsIsReportedNotFound uses the bare ECG2 name.
        shadowOf(device).setName(EcgDevice.ECG2 + "-A1");
        shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, -50, 0));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_ecg_ble).performClick();
        idle();
        // The app's connect attempt leaves a GATT on the shadow device, and the first one is the
        // link this test drives.
        gatt = shadowOf(device).getBluetoothGatts().get(0);
        // The service carries a notify characteristic for the app to read from and a write
        // characteristic for its commands, so service discovery finds both UUIDs the profile
        // names.
        BluetoothGattService service = new BluetoothGattService(UUID.fromString(profile.getServiceUUID()), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        notifyCh = new BluetoothGattCharacteristic(UUID.fromString(profile.getReadCharacterUUID()), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        service.addCharacteristic(notifyCh);
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString(profile.getWriteCharacterUUID()),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadowOf(gatt).addDiscoverableService(service);
        // Notifications must be allowed on the characteristic, or the app's request to enable them
        // is not accepted by the shadow.
        shadowOf(gatt).allowCharacteristicNotification(notifyCh);
        // The connection only succeeds now, after the service is in place, so discovery that
        // follows the connect callback can find it.
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        idle();
        // The measuring screen is not launched by Robolectric. The test takes MainActivity's
        // started intent and builds the screen from it itself.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MAC, intent.getStringExtra("mac"));
        return start(intent);
    }

    /** The screen as MainActivity opens it, without a connected device. */
    private MeasureBLTIntegrationBleActivity open() {
        // The keys "mac", "service", "readUUid" and "writeUUid" are spelled exactly as the screen
        // reads them, and the UUIDs are passed as Serializable UUID objects.
        Intent intent = new Intent(app, MeasureBLTIntegrationBleActivity.class).putExtra("mac", MAC)
                .putExtra("service", UUID.fromString(profile.getServiceUUID()))
                .putExtra("readUUid", UUID.fromString(profile.getReadCharacterUUID()))
                .putExtra("writeUUid", UUID.fromString(profile.getWriteCharacterUUID()));
        return start(intent);
    }

    /** seconds of ECG at 250 samples/s: a flat line at 20 with a one-sample R peak of 250 (0x00FA) every beat. */
    private static int[] ecg(int seconds, int bpm) {
        // At 250 samples/s one beat lasts 15000 / bpm samples. For 75 bpm that is 200 samples, so
        // 30 s has peaks at indexes 0, 200 … 7400, which is 38 beats.
        int[] s = new int[seconds * 250];
        for (int i = 0; i < s.length; i++) {
            // For bpm 0 the && short-circuits before the modulo, so no division by zero happens
            // and the line stays flat at 20.
            s[i] = bpm > 0 && i % (15000 / bpm) == 0 ? 250 : 20;
        }
        return s;
    }

    /** The device notifies the samples as frames FA 11 02 (8 big-endian samples) sum. */
    private void send(int[] samples) {
        for (int i = 0; i + 8 <= samples.length; i += 8) {
            byte[] f = new byte[20];
            f[0] = (byte) 0xFA;
            // Length 17 counts the type byte and the 16 sample bytes. The checksum starts at 2 to
            // include the type.
            f[1] = 17;
            f[2] = 2;
            int sum = 2;
            for (int j = 0; j < 8; j++) {
                f[3 + 2 * j] = (byte) (samples[i + j] >> 8);
                f[4 + 2 * j] = (byte) samples[i + j];
                // Example: a peak of 250 (00 FA) followed by seven samples of 20 (00 14) sums to 2
                // + 250 + 140 = 392, and 392 & 0xFF = 136 is stored.
                sum += (f[3 + 2 * j] & 0xFF) + (f[4 + 2 * j] & 0xFF);
            }
            f[19] = (byte) sum;
            // The frame goes straight into the app's callback, which is the same call the stack
            // makes for a notification, and no looper is involved.
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notifyCh, f);
        }
        idle();
    }

    /** Plays the screen's 4 ms refresh timer n times (a real java.util.Timer, too slow to wait for). */
    private static void ticks(MeasureBLTIntegrationBleActivity a, int n) throws Exception {
        Field field = MeasureBLTIntegrationBleActivity.class.getDeclaredField("mHandler");
        field.setAccessible(true);
        Handler h = (Handler) field.get(a);
        // A single Message is reused for every call. It is never enqueued, so it is never recycled
        // under the handler.
        Message m = Message.obtain(h, MeasureBLTIntegrationBleActivity.REFRESH_VIEW);
        for (int i = 0; i < n; i++) {
            // handleMessage runs synchronously. Each call is one 4 ms tick, so 250 calls stand for
            // one second of recording.
            h.handleMessage(m);
        }
        idle();
    }

    /** Taps "start", lets the 3 s countdown pass, the device sends the samples, the seconds run out. */
    private long gather(MeasureBLTIntegrationBleActivity a, int[] samples, int seconds) throws Exception {
        // The time is taken before the tap, so a record stamped when start is tapped falls within
        // the window.
        long tapped = System.currentTimeMillis();
        a.findViewById(R.id.tv_start_gather).performClick();
        // Idling the main looper for 3 s lets the countdown pass before any sample arrives.
        idleFor(3);
        send(samples);
        // The ticks are based on the seconds argument, not on the number of samples, so a run can
        // end without data (empty input) or with fewer samples than its length.
        ticks(a, seconds * 250);
        return tapped;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static EcgRecord next(MeasureBLTIntegrationBleActivity a) {
        a.findViewById(R.id.iv_start_measure_next).performClick();
        // Tapping next both starts MeasureFinishOfBleActivity and finishes this screen, and the
        // record travels as Gson JSON in the "ECG" extra.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(MeasureFinishOfBleActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(a.isFinishing());
        return new Gson().fromJson(intent.getStringExtra("ECG"), EcgRecord.class);
    }

    @Test
    public void measureShowsTheHeartRateThenPagesAndNextCarriesTheRecord() throws Exception {
        MeasureBLTIntegrationBleActivity a = connect();
        // Connecting is enough for the app to write START; no tap is needed.
        assertArrayEquals(START, shadowOf(gatt).getLatestWrittenBytes());
        // Six seconds of 75 bpm before start give the heart-rate display something to show.
        send(ecg(6, 75));
        Api.await(() -> "75".equals(text(a, R.id.tv_start_measure_hr)));

        // the screen opened at least 100 ms (the first heart-rate poll) before "start" was tapped
        long tapped = gather(a, ecg(30, 75), 30);
        // When the 30 s of ticks run out, the app writes STOP and shows step 4 with 15 pages.
        assertArrayEquals(STOP, shadowOf(gatt).getLatestWrittenBytes());
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_bt_measure_step4).getVisibility());
        assertEquals(15, ((ViewGroup) a.findViewById(R.id.image_group)).getChildCount());

        EcgRecord r = next(a);
        assertEquals(75, r.heartRate);
        assertEquals(30, r.duration);
        assertEquals("NORMAL", r.status);
        assertTrue(r.measuredAt >= tapped && r.measuredAt <= System.currentTimeMillis());
        byte[] data = Base64.decode(r.data, Base64.NO_WRAP);
        // The expected length is 7500 / 8 × 8 = 7496 samples × 2 bytes = 14992 bytes. This follows
        // from send() dropping the trailing partial frame.
        assertEquals(30 * 250 / 8 * 8 * 2, data.length);
        // the first recorded sample is an R peak: 250 ×10 ×13
        assertEquals(32500, (short) ((data[0] << 8) | (data[1] & 0xFF)));
    }

    @Test
    public void flingsAcrossThePagesLoadThePagesWhereTheyLand() throws Exception {
        MeasureBLTIntegrationBleActivity a = connect();
        gather(a, ecg(30, 75), 30);
        // This is the same page-walk helper the SPP test uses, here on a BLE recording.
        EcgRecordScreensTest.flingThereAndBack(a);
    }

    @Test
    public void aDeviceThatNeverConnectsIsReportedNotFound() {
        // Here the GATT link is never reported as connected. After 200 s the app shows the
        // not-found toast and starts no screen.
        shadowOf(device).setName(EcgDevice.ECG2);
        shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, -50, 0));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_ecg_ble).performClick();
        idleFor(200);
        assertEquals(main.getString(R.string.ecg_device_not_found), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void redoForgetsTheFirstRunsHeartRate() throws Exception {
        MeasureBLTIntegrationBleActivity a = connect();
        // The first run establishes 75, so the later "-" can only come from the redo clearing it.
        send(ecg(6, 75));
        Api.await(() -> "75".equals(text(a, R.id.tv_start_measure_hr)));
        // the leads come off while recording: no more beats, the last rate stays shown
        gather(a, ecg(6, 0), 30);
        assertEquals("75", text(a, R.id.tv_start_measure_hr));

        a.findViewById(R.id.ll_measure_redo).performClick();
        idle();
        // Redo writes START again, the same command as on connect.
        assertArrayEquals(START, shadowOf(gatt).getLatestWrittenBytes());
        // With no samples at all, the run ends with "-" as the rate, a dialog with the unread
        // text, and a record whose heartRate is 0.
        gather(a, new int[0], 30);
        assertEquals("-", text(a, R.id.tv_start_measure_hr));
        assertEquals(app.getString(R.string.ecg_unread),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        assertEquals(0, next(a).heartRate);
    }

    @Test
    public void chosenDurationIsSavedAndUsedByTheNextMeasurement() throws Exception {
        MeasureBLTIntegrationBleActivity a = open();
        // The time dialog's 60 s choice is stored in SharedUtils and reflected in the start
        // button's text.
        a.findViewById(R.id.tv_set_time).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_60_second).performClick();
        assertEquals(60, (int) SharedUtils.getEcgMeasureTime(app));
        assertEquals(app.getString(R.string.start_gather, "60"), text(a, R.id.tv_start_gather));
        a.finish();

        // A second screen reads the stored 60 s, so its start button shows 60 before anything is
        // tapped.
        MeasureBLTIntegrationBleActivity b = open();
        assertEquals(app.getString(R.string.start_gather, "60"), text(b, R.id.tv_start_gather));
        gather(b, new int[0], 30);
        // After 30 s of ticks, step 4 is still hidden. Only the next 7500 ticks, 60 s in all,
        // reach the end.
        assertEquals(View.GONE, b.findViewById(R.id.rl_bt_measure_step4).getVisibility());
        ticks(b, 30 * 250);
        assertEquals(View.VISIBLE, b.findViewById(R.id.rl_bt_measure_step4).getVisibility());
    }

    @Test
    public void musicToggleIsRememberedAcrossMeasurements() {
        MeasureBLTIntegrationBleActivity a = open();
        // ivPlayer and mediaPlayer are read as fields of the activity. The player starts stopped
        // until the toggle is tapped.
        assertEquals(View.VISIBLE, a.ivPlayer.getVisibility());
        assertFalse(a.mediaPlayer.isPlaying());
        a.ivPlayer.performClick();
        assertTrue(a.mediaPlayer.isPlaying());
        assertTrue(SharedUtils.getEcgMusicState(app));
        a.finish();

        MeasureBLTIntegrationBleActivity b = open();
        // The second screen starts playing on its own, because it reads the music state stored by
        // the first.
        assertTrue(b.mediaPlayer.isPlaying());
        b.ivPlayer.performClick();
        assertFalse(b.mediaPlayer.isPlaying());
        assertFalse(SharedUtils.getEcgMusicState(app));
    }

    /** The live view takes more samples than its size, and a larger size. */
    @Test
    public void liveViewGrowsWithItsData() {
        EcgView2 v = new EcgView2(app, null);
        // setData with 1500 values leaves a count of 1500, and after setMaxDataSize(2048) there is
        // room for 2048 addData calls.
        v.setData(new int[1500]);
        assertEquals(1500, v.getCount());
        v.setMaxDataSize(2048);
        for (int i = 0; i < 2048; i++) v.addData(i, 0);
        assertEquals(2048, v.getCount());
    }

    @Test
    public void lostLinkShowsTheDialogWhichClosesTheScreen() {
        MeasureBLTIntegrationBleActivity a = connect();
        // Dropping the link on a connected screen shows the connect-lost dialog. Tapping its
        // button finishes the screen.
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(app.getString(R.string.connect_lost), ((TextView) d.findViewById(R.id.tv_content)).getText().toString());
        d.findViewById(R.id.tv_i_know).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void leavingTakesTwoBackPressesWithinTwoSeconds() {
        MeasureBLTIntegrationBleActivity a = open();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only shows the exit toast.
        a.dispatchKeyEvent(back);
        assertFalse(a.isFinishing());
        assertEquals(app.getString(R.string.exit_measure), ShadowToast.getTextOfLatestToast());
        // After 2 s the first press no longer counts, so the next press again only warns. The
        // third press comes right after it and closes the screen.
        idleFor(2);
        a.dispatchKeyEvent(back);
        assertFalse(a.isFinishing());
        a.dispatchKeyEvent(back);
        assertTrue(a.isFinishing());
        idleFor(2);
    }
}
