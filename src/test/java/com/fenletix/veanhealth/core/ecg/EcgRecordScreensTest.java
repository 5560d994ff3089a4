package com.fenletix.veanhealth.core.ecg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.DatePicker;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenletix.veanhealth.Api;
import com.fenletix.veanhealth.R;
import com.fenletix.veanhealth.bean.EcgRecord;
import com.fenletix.veanhealth.bean.User;
import com.fenletix.veanhealth.core.root.MainActivity;
import com.fenletix.veanhealth.manager.SharedUtils;
import com.fenletix.veanhealth.ui.widget.DrawECG;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** ECG after measuring: info form, analysis and save, share, full-screen view, records list. */
@RunWith(RobolectricTestRunner.class)
public class EcgRecordScreensTest {
    private static final Gson GSON = new Gson();
    private static int phones;
    private User user;

    @Before
    public void signIn() throws Exception {
        Api.server();
        String phone = "139" + String.format("%08d", ++phones);
        call("POST", "/api/sms/send/register_code", "{\"phone\":\"" + phone + "\"}");
        JsonObject body = new JsonObject();
        body.addProperty("phone", phone);
        body.addProperty("code", Api.server().lastCode(phone));
        body.addProperty("pwd", "secret1");
        user = GSON.fromJson(call("POST", "/api/user/register/pwd", body.toString()).get("data"), User.class);
        SharedUtils.saveUser(RuntimeEnvironment.getApplication(), user);
    }

    @Test
    public void formThenAnalysisSavesTheRecord() throws Exception {
        EcgRecord ecg = record(time(2024, 5, 6, 7, 8, 0), 30, 72);
        ecg.foodDegree = "2";     // no fullness picked on the form: the record's own value stays
        Activity form = Robolectric.buildActivity(MeasureFinishOfBleActivity.class,
                new Intent().putExtra("ECG", GSON.toJson(ecg))).setup().get();
        assertEquals("72", text(form, R.id.tv_save_heart_rate));
        form.findViewById(R.id.cb_master).performClick();
        form.findViewById(R.id.btn_save_ecg).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(form.isFinishing());

        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(AnalyseResultActivity.class.getName(), next.getComponent().getClassName());
        Activity analysis = Robolectric.buildActivity(AnalyseResultActivity.class, next).setup().get();
        assertEquals("分析结果：窦性心率", text(analysis, R.id.tv_analyse_result_txt));
        analysis.findViewById(R.id.btn_save).performClick();
        Api.await(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(analysis.isFinishing());

        JsonArray saved = list(user.getId());
        assertEquals(1, saved.size());
        EcgRecord s = GSON.fromJson(saved.get(0), EcgRecord.class);
        assertEquals(72, s.heartRate);
        assertEquals(0, s.isSelf);
        assertEquals("2", s.foodDegree);
        assertEquals(ecg.measuredAt, s.measuredAt);
    }

    @Test
    public void zeroHeartRateIsRefusedAndLeavesNoWaitDialog() {
        Activity form = Robolectric.buildActivity(MeasureFinishOfBleActivity.class,
                new Intent().putExtra("ECG", GSON.toJson(record(time(2024, 5, 6, 7, 8, 0), 30, 0)))).setup().get();
        form.findViewById(R.id.btn_save_ecg).performClick();
        assertEquals("请输入心率值！", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(form.isFinishing());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void recordFromTheListIsFetchedByIdAndDrawn() throws Exception {
        post(record(time(2024, 2, 3, 9, 0, 0), 10, 66));
        EcgRecordActivity records = openRecords();
        Api.await(() -> records.ecgRecordList.size() == 1 && row(records, 0) != null);
        assertEquals("66", text(row(records, 0).itemView, R.id.rate));
        row(records, 0).itemView.performClick();

        Intent next = shadowOf(records).getNextStartedActivity();
        assertNull(GSON.fromJson(next.getStringExtra("ECG"), EcgRecord.class).data);
        Activity analysis = Robolectric.buildActivity(AnalyseResultActivity.class, next).setup().get();
        LinearLayout pages = analysis.findViewById(R.id.ll_history_detail);
        Api.await(() -> pages.getChildCount() == 5);        // 10 s, 2 s a page
        assertNotNull(((ImageView) pages.getChildAt(0)).getDrawable());
        assertEquals(View.GONE, analysis.findViewById(R.id.btn_save).getVisibility());
    }

    @Test
    public void shareOfAShortRecordReachesTheListener() {
        Activity analysis = analysis(record(time(2024, 5, 6, 7, 8, 0), 8, 80));
        shadowOf(analysis).clickMenuItem(R.id.share);
        Api.await(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void fullScreenShowsTheMeasuredDate() {
        Activity analysis = analysis(record(time(2024, 5, 6, 7, 8, 0), 10, 80));
        analysis.findViewById(R.id.btn_to_whole_screen).performClick();
        Intent next = shadowOf(analysis).getNextStartedActivity();
        Activity whole = Robolectric.buildActivity(WholeScreenActivity.class, next).setup().get();
        assertEquals("2024年05月06 07:08", text(whole, R.id.measure_watch_full_time));
        LinearLayout pages = whole.findViewById(R.id.whole_screen_image_group);
        assertEquals(5, pages.getChildCount());
        Object gain1 = ((ImageView) pages.getChildAt(0)).getDrawable();
        whole.findViewById(R.id.gain_3).performClick();
        assertNotSame(gain1, ((ImageView) pages.getChildAt(0)).getDrawable());
    }

    @Test
    public void flingsAcrossPagesLoadThePagesWhereTheyLand() {
        Activity analysis = analysis(record(time(2024, 5, 6, 7, 8, 0), 30, 80));     // 15 pages
        analysis.findViewById(R.id.btn_to_whole_screen).performClick();
        Activity whole = Robolectric.buildActivity(WholeScreenActivity.class,
                shadowOf(analysis).getNextStartedActivity()).setup().get();
        for (Activity a : new Activity[]{analysis, whole}) {
            LinearLayout pages = strip(a);
            fling(a, 5);
            Api.await(() -> drawn(pages, 5) && drawn(pages, 6));
            fling(a, 0);
            Api.await(() -> drawn(pages, 0) && drawn(pages, 1) && drawn(pages, 2));
        }
    }

    @Test
    public void threePageRecordingScrollsBothWays() {
        Activity analysis = analysis(record(time(2024, 5, 6, 7, 8, 0), 6, 80));
        analysis.findViewById(R.id.btn_to_whole_screen).performClick();
        Activity whole = Robolectric.buildActivity(WholeScreenActivity.class,
                shadowOf(analysis).getNextStartedActivity()).setup().get();
        for (Activity a : new Activity[]{analysis, whole}) {
            assertEquals(3, strip(a).getChildCount());
            fling(a, 1);
            fling(a, 0);
            assertTrue(drawn(strip(a), 0));
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sharedTraceKeepsToTheSecondTicks() {
        int[] samples = new int[30 * 250];
        for (int i = 0; i < samples.length; i++) samples[i] = (int) (3000 * Math.sin(i / 10.0));
        DrawECG draw = new DrawECG(RuntimeEnvironment.getApplication());
        draw.setTotalBuffer(samples, samples.length);
        Bitmap image = draw.shareEcg("13900000000", "2024-05-06 07:08", "sex", 11, 80, "", "", 30);
        // 10 s a row from x = 240 at 150 px a second: the trace ends at the 10 s tick (x = 1740)
        assertTrue(traceCrosses(image, 1735));
        assertFalse(traceCrosses(image, 1790));
    }

    @Test
    public void shareBeforeTheWaveformIsThereDoesNothing() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);     // a fault in the drawing fails here
        EcgRecord ecg = record(time(2024, 5, 6, 7, 8, 0), 30, 80);
        ecg.data = null;
        shadowOf(analysis(ecg)).clickMenuItem(R.id.share);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void waveformDecodesAsBigEndianSigned16() {
        EcgRecord ecg = record(time(2024, 5, 6, 7, 8, 0), 6, 80);
        ecg.data = Base64.encodeToString(new byte[]{0x01, 0x2C, 0x7F, (byte) 0xFF, (byte) 0x80, 0x00,
                (byte) 0xFF, (byte) 0xFF, 0, 0}, Base64.NO_WRAP);
        Activity analysis = analysis(ecg);
        analysis.findViewById(R.id.btn_to_whole_screen).performClick();
        int[] buffer = shadowOf(analysis).getNextStartedActivity().getIntArrayExtra("buffer");
        assertEquals("[300, 32767, -32768, -1, 0]", Arrays.toString(buffer));
    }

    @Test
    public void resultTextFollowsTheMostSevereSymptom() {
        assertEquals("分析结果：频发早搏", result(Arrays.asList("7", "4"), 70));      // level 0 < level 1
    }

    @Test
    public void listPagesByTwentyRefreshesOnReturnAndFiltersAMonth() throws Exception {
        for (int i = 0; i < 22; i++) post(record(time(2024, 1, 2 + i, 10, 0, 0), 30, 60 + i));
        post(record(time(2024, 3, 1, 0, 0, 0), 30, 91));        // first instant of March
        post(record(time(2024, 3, 31, 23, 59, 30), 30, 92));    // last minute of March
        post(record(time(2024, 4, 1, 0, 0, 30), 30, 93));       // April
        ActivityController<EcgRecordActivity> c = Robolectric.buildActivity(EcgRecordActivity.class).setup();
        EcgRecordActivity records = c.get();
        Api.await(() -> records.ecgRecordList.size() == 20);
        rows(records).scrollToPosition(19);
        Api.await(() -> records.ecgRecordList.size() == 25);

        post(record(time(2024, 6, 1, 8, 0, 0), 30, 94));       // saved while a record was open
        c.pause().stop().restart().start().resume();
        Api.await(() -> !records.ecgRecordList.isEmpty() && records.ecgRecordList.get(0).heartRate == 94);
        Set<String> ids = new HashSet<>();
        for (EcgRecord r : records.ecgRecordList) assertTrue(ids.add(r.id));

        records.findViewById(R.id.ll_data_choose).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.dp_datetimepicker_date)).updateDate(2024, 2, 1);
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals("2024年3月", text(records, R.id.txt_time));
        Api.await(() -> records.ecgRecordList.size() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(92, records.ecgRecordList.get(0).heartRate);
        assertEquals(91, records.ecgRecordList.get(1).heartRate);
    }

    // --- helpers

    private static LinearLayout strip(Activity a) {
        LinearLayout pages = a.findViewById(R.id.ll_history_detail);
        if (pages == null) pages = a.findViewById(R.id.image_group);     // a measuring screen's
        return pages != null ? pages : a.findViewById(R.id.whole_screen_image_group);
    }

    private static boolean traceCrosses(Bitmap image, int x) {
        for (int y = 200; y < 900; y++) {
            if (Color.red(image.getPixel(x, y)) < 0xC0) return true;     // the grid is light red
        }
        return false;
    }

    private static boolean drawn(LinearLayout pages, int page) {
        return ((ImageView) pages.getChildAt(page)).getDrawable() != null;
    }

    /** A fling to page 5 shows pages 5 and 6; one back to the start shows pages 0 to 2 again. */
    static void flingThereAndBack(Activity a) {
        LinearLayout pages = strip(a);
        fling(a, 5);
        Api.await(() -> drawn(pages, 5) && drawn(pages, 6));
        fling(a, 0);
        Api.await(() -> drawn(pages, 0) && drawn(pages, 1) && drawn(pages, 2));
    }

    /** Jumps the strip to `page` at once, then nudges it a pixel at a time so the screen catches up. */
    private static void fling(Activity a, int page) {
        shadowOf(Looper.getMainLooper()).idle();
        HorizontalScrollView strip = (HorizontalScrollView) strip(a).getParent();
        for (int i = 0; i < 8; i++) {
            strip.scrollTo(page * strip(a).getChildAt(0).getWidth() + i % 2, 0);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private EcgRecordActivity openRecords() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_ecg_records).performClick();
        return Robolectric.buildActivity(EcgRecordActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static RecyclerView rows(Activity a) {
        return a.findViewById(R.id.rcy);
    }

    private static RecyclerView.ViewHolder row(Activity a, int position) {
        RecyclerView rcy = rows(a);
        rcy.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rcy.layout(0, 0, 480, 800);
        return rcy.findViewHolderForAdapterPosition(position);
    }

    private String result(List<String> symptoms, int heartRate) {
        EcgRecord ecg = record(time(2024, 5, 6, 7, 8, 0), 30, heartRate);
        ecg.data = null;
        ecg.analysiList = symptoms;
        return text(analysis(ecg), R.id.tv_analyse_result_txt);
    }

    private static Activity analysis(EcgRecord ecg) {
        return Robolectric.buildActivity(AnalyseResultActivity.class,
                new Intent().putExtra("ECG", GSON.toJson(ecg))).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static long time(int y, int month, int d, int h, int min, int s) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, month - 1, d, h, min, s);
        return c.getTimeInMillis();
    }

    /** A new measurement of `seconds` at 250 samples/s, a small sine for a trace. */
    private EcgRecord record(long at, int seconds, int heartRate) {
        EcgRecord r = new EcgRecord();
        r.userId = user.getId();
        r.measuredAt = at;
        r.duration = seconds;
        r.heartRate = heartRate;
        r.status = "NORMAL";
        byte[] b = new byte[seconds * 250 * 2];
        for (int i = 0; i < b.length / 2; i++) {
            short v = (short) (3000 * Math.sin(i / 10.0));
            b[2 * i] = (byte) (v >> 8);
            b[2 * i + 1] = (byte) v;
        }
        r.data = Base64.encodeToString(b, Base64.NO_WRAP);
        return r;
    }

    private void post(EcgRecord r) throws Exception {
        call("POST", "/api/ecg/record/creat", GSON.toJson(r));
    }

    private static JsonArray list(String userId) throws Exception {
        return call("GET", "/api/ecg/record/list/" + userId + "?index=0&size=100", null).getAsJsonArray("data");
    }

    private static JsonObject call(String method, String path, String json) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(Api.server().root() + path).openConnection();
        http.setRequestMethod(method);
        if (json != null) {
            http.setDoOutput(true);
            try (OutputStream os = http.getOutputStream()) {
                os.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream is = http.getInputStream()) {
            is.transferTo(out);
        }
        return GSON.fromJson(out.toString("UTF-8"), JsonObject.class);
    }
}
