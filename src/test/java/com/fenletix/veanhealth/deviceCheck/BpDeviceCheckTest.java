/*
 * Drives a blood-pressure meter over simulated Bluetooth LE. A meter found by the scan is
 * connected and offered its GATT service, result frames are pushed through the notify
 * characteristic, and the averaged reading is passed to the record screen and saved. resultFrames
 * calls the BPDevice frame parsers directly, and the last test lets 200 seconds pass with no
 * connection. The 7-byte parser keeps state between calls: a result is reported once until
 * getDataStartFramer is called again, so the order of calls in resultFrames matters.
 */
package com.fenletix.veanhealth.deviceCheck;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenletix.veanhealth.Api;
import com.fenletix.veanhealth.R;
import com.fenletix.veanhealth.bean.bp.BpRecord;
import com.fenletix.veanhealth.core.bp.BpRecordTest;
import com.fenletix.veanhealth.core.bp.RecordBloodPressureActivity;
import com.fenletix.veanhealth.core.root.MainActivity;
import com.fenletix.veanhealth.deviceCheck.blue.BPDevice;
import com.fenletix.veanhealth.deviceCheck.blue.BoothUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class BpDeviceCheckTest {
    /**
     * Places a 16-bit id in the Bluetooth base UUID, so uuid("18f0") gives
     * 000018f0-0000-1000-8000-00805f9b34fb.
     */
    private static UUID uuid(String s) {
        return UUID.fromString("0000" + s + "-0000-1000-8000-00805f9b34fb");
    }

    /** 7-byte result frame of the BPM-188: FF .. .. sys dia hr C1 */
    private static byte[] result(int sys, int dia, int hr) {
        // Bytes 1 and 2 stay zero. Values above 127 wrap when cast to byte, so 185 is stored as
        // -71 and must be read back unsigned.
        return new byte[]{(byte) 0xFF, 0, 0, (byte) sys, (byte) dia, (byte) hr, (byte) 0xC1};
    }

    @Before
    public void server() {
        Api.server();
    }

    private static void idle() {
        // Runs every task queued on the main looper, so posted Bluetooth callbacks and UI updates
        // are done before the next assert.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Bluetooth on and allowed, and a BPM-188 meter in the scan results. */
    private static BluetoothDevice meterInRange() {
        // Grants the Bluetooth permissions added in API 31 and the location ones, so a check on
        // either set passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName("BPM-188 A1");
        // The shadow scanner hands this result, with RSSI -50, to scans started later.
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, -50, 0));
        return device;
    }

    @Test
    public void meterReadingsAveragedAndSaved() {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothDevice device = meterInRange();

        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The user id is kept to read back that user's saved records at the end.
        String userId = BpRecordTest.register(main).getId();
        main.findViewById(R.id.btn_bp_device).performClick();
        // The intent that MainActivity started is passed on, so the meter screen gets the extras
        // the click gave it.
        ActivityController<BpDeviceCheckActivity> c =
                Robolectric.buildActivity(BpDeviceCheckActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        BpDeviceCheckActivity meter = c.get();
        // Lets the scan deliver the meter, after which the screen must have opened a GATT
        // connection on its own.
        idle();

        // get(0) fails unless the screen called connectGatt on this device at least once.
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        // Service 18f0 with notify characteristic 2af0 and write characteristic 2af1 is the layout
        // the screen must find before it starts measuring.
        BluetoothGattService service = new BluetoothGattService(uuid("18f0"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(uuid("2af0"),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        service.addCharacteristic(notify);
        service.addCharacteristic(new BluetoothGattCharacteristic(uuid("2af1"),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadowOf(gatt).addDiscoverableService(service);
        // Lets the screen's request to enable notifications on 2af0 succeed in the shadow.
        shadowOf(gatt).allowCharacteristicNotification(notify);
        // Reporting the connection sets discovery and the start write going; the start frame must
        // be the last bytes written, with the measuring step showing.
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        idle();
        assertArrayEquals(BPDevice.getDataStartFramer(), shadowOf(gatt).getLatestWrittenBytes());
        assertEquals(View.VISIBLE, meter.findViewById(R.id.step_mersure).getVisibility());

        // Delivers a reading of 120/80 with pulse 70 as the meter's notification.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify, result(120, 80, 70));
        idle();
        assertEquals(View.VISIBLE, meter.findViewById(R.id.step_result).getVisibility());
        // measure again: a second result of the same frame layout must be taken too
        meter.findViewById(R.id.btn_mersure_again).performClick();
        idle();
        assertEquals(View.VISIBLE, meter.findViewById(R.id.step_mersure).getVisibility());
        // This second frame is only taken if measuring again sent a new start frame, since the
        // parser drops a repeated 7-byte result until then.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify, result(131, 85, 75));
        idle();
        assertEquals(2, ((ListView) meter.findViewById(R.id.lv_bp_result)).getAdapter().getCount());
        // The averages are truncated: (120+131)/2 = 125 from 125.5, (80+85)/2 = 82 from 82.5, and
        // (70+75)/2 = 72 from 72.5.
        assertEquals("平均值：125/82  心率 72", ((TextView) meter.findViewById(R.id.result_text_avg)).getText().toString());

        meter.findViewById(R.id.btn_result_ok).performClick();
        // WAY=DEVICE marks the reading as coming from the meter; the record screen then locks the
        // systolic field and saves DEVICE as the source.
        Intent next = shadowOf(meter).getNextStartedActivity();
        assertEquals("DEVICE", next.getStringExtra("WAY"));
        Activity record = Robolectric.buildActivity(RecordBloodPressureActivity.class, next).setup().get();
        assertFalse(record.findViewById(R.id.edit_high_pressure).isEnabled());
        record.findViewById(R.id.btn_save).performClick();
        BpRecord saved = BpRecordTest.records(record, userId).get(0);
        assertEquals(125, saved.high);
        assertEquals(82, saved.low);
        assertEquals(72, saved.heartRate);
        assertEquals("DEVICE", saved.source);

        // leaving the screen disconnects the meter and unregisters the Bluetooth receiver
        c.destroy();
        idle();
        assertTrue(shadowOf(gatt).isClosed());
        // Every receiver still registered on the application is checked, so a leftover Bluetooth
        // state receiver fails the test.
        for (org.robolectric.shadows.ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            assertFalse(w.broadcastReceiver instanceof BoothUtil.BluetoothStateBroadcastReceive);
        }
    }

    @Test
    public void resultFrames() {
        // Called for its side effect of resetting the parser, so that the next 7-byte result is
        // reported.
        BPDevice.getDataStartFramer();
        // 17-byte frame: [5]==0 OK with sys [6], dia [8], hr [12] read unsigned; otherwise [12] is the error code
        byte[] f17 = new byte[17];
        f17[6] = (byte) 200;
        f17[8] = 90;
        f17[12] = (byte) 130;
        // The flag byte [5] is zero, so this is a reading. 200 and 130 are above 127 and come back
        // unsigned, giving 1 200/90 130.
        BPDevice.BpCountResult r = BPDevice.getBpCoutResultByDataV1(f17);
        assertEquals("1 200/90 130", r.state + " " + r.bpHeight + "/" + r.bpLow + " " + r.heart);
        f17[5] = 1;
        f17[12] = 3;
        // With [5] nonzero the state is 0, and [12] is read as error code 3.
        r = BPDevice.getBpCoutResultByDataV1(f17);
        assertEquals("0 3", r.state + " " + r.code);

        // 7-byte frame: reported once per measurement, again after the next start frame
        r = BPDevice.getBpCoutResultByDataV1(result(185, 95, 140));
        assertEquals("1 185/95 140", r.state + " " + r.bpHeight + "/" + r.bpLow + " " + r.heart);
        // The same 7-byte result again, with no start frame between, gives state -1.
        assertEquals(-1, BPDevice.getBpCoutResultByDataV1(result(185, 95, 140)).state);
        BPDevice.getDataStartFramer();
        byte[] err = result(0, 0, 5);
        // Replacing the C1 trailer with 0 makes this an error report whose code, 5, sits at [5].
        err[6] = 0;
        r = BPDevice.getBpCoutResultByDataV1(err);
        assertEquals("0 5", r.state + " " + r.code);
        // A start frame comes before each 7-byte frame here, so each is judged on its content
        // rather than dropped as a repeat.
        BPDevice.getDataStartFramer();
        assertEquals(1, BPDevice.getBpCoutResultByDataV1(result(110, 70, 60)).state);

        // other lengths, or a 7-byte frame not starting with FF, give nothing
        assertEquals(-1, BPDevice.getBpCoutResultByDataV1(new byte[8]).state);
        // The reset comes first, so the -1 below comes from the missing FF header and not from
        // repetition.
        BPDevice.getDataStartFramer();
        assertEquals(-1, BPDevice.getBpCoutResultByDataV1(new byte[]{0, 0, 0, 120, 80, 70, (byte) 0xC1}).state);

        // 14-byte frame of type 03: a reading, systolic little-endian in [9..10]
        byte[] f14 = new byte[14];
        f14[2] = 3;
        f14[9] = (byte) 200;
        f14[11] = 90;
        f14[12] = 70;
        // A separate parser for 14-byte frames. With [10] zero the little-endian systolic is just
        // 200, and [11] and [12] give 90 and 70.
        r = BPDevice.getBpCoutResultByData(f14);
        assertEquals("1 200/90 70", r.state + " " + r.bpHeight + "/" + r.bpLow + " " + r.heart);
    }

    @Test
    public void meterThatNeverConnectsShowsFailure() {
        meterInRange();
        // Built with no intent: the meter is in scan range, but no GATT connection is ever
        // reported.
        BpDeviceCheckActivity meter = Robolectric.buildActivity(BpDeviceCheckActivity.class).setup().get();
        // 200 seconds of simulated time run every delayed task the screen schedules in that span,
        // after which the failure step must be visible.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(200));
        assertEquals(View.VISIBLE, meter.findViewById(R.id.step_fail).getVisibility());
    }
}
