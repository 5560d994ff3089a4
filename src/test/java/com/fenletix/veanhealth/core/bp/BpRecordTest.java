/*
 * Robolectric tests for blood-pressure records against the test API server: manual entry and its
 * range check, the paged list and its month filter, the list icon for a high reading, and the
 * details screen. register and records are public static helpers that sign up a fresh user and
 * read back what the server stored. The tests drive the screens by clicking real views and wait
 * for network callbacks with Api.await.
 */
package com.fenletix.veanhealth.core.bp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenletix.veanhealth.Api;
import com.fenletix.veanhealth.R;
import com.fenletix.veanhealth.bean.User;
import com.fenletix.veanhealth.bean.bp.BpRecord;
import com.fenletix.veanhealth.core.root.MainActivity;
import com.fenletix.veanhealth.http.api.BpRecordApi;
import com.fenletix.veanhealth.http.api.PublicApi;
import com.fenletix.veanhealth.http.api.UserApi;
import com.fenletix.veanhealth.manager.SharedUtils;
import com.fenletix.veanhealth.utils.CommonUtils;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class BpRecordTest {

    /**
     * Each test needs the server address set before MainActivity or any API class is built.
     */
    @Before
    public void server() {
        Api.server();
    }

    /** Registers a new user on the stand-in and stores it as the signed-in user. */
    public static User register(Context c) {
        // A random number with the prefix 137 and 8 zero-padded digits, so repeated calls normally
        // get distinct users on the shared server.
        String phone = String.format("137%08d", new Random().nextInt(100000000));
        // One-element arrays carry values out of the lambdas, which can only capture effectively
        // final locals.
        boolean[] sent = {false};
        new PublicApi(c).smsRegisterCode(phone, o -> sent[0] = true);
        Api.await(() -> sent[0]);
        User[] u = {null};
        // Registration uses the last code the server issued for this phone, so the SMS request
        // must have finished first.
        new UserApi(c).register(phone, Api.server().lastCode(phone), "pwd123", x -> u[0] = x);
        Api.await(() -> u[0] != null);
        // Saved so that screens built afterwards see this user as signed in.
        SharedUtils.saveUser(c, u[0]);
        return u[0];
    }

    /** The user's records as the stand-in keeps them, newest first. */
    public static List<BpRecord> records(Context c, String userId) {
        List<List<BpRecord>> out = new ArrayList<>();
        new BpRecordApi(c).getBuUserId(userId, null, null, 0, 100, out::add);
        Api.await(() -> !out.isEmpty());
        // Returns the first list that the callback delivers.
        return out.get(0);
    }

    /**
     * Registers after MainActivity is set up, then asserts that the entry button starts the
     * expected screen and builds that screen from the same intent.
     */
    private static Activity open(int entry, Class<? extends Activity> screen) {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        register(main);
        main.findViewById(entry).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static void frame() {
        // Advances the main looper clock by 100 ms, which runs posted and delayed work such as
        // layout passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void type(Activity a, int high, int low, int heart) {
        ((EditText) a.findViewById(R.id.edit_high_pressure)).setText("" + high);
        ((EditText) a.findViewById(R.id.edit_low_pressure)).setText("" + low);
        ((EditText) a.findViewById(R.id.edit_heart_reat)).setText("" + heart);
    }

    @Test
    public void handEntrySavedAndIllegalPairRefused() {
        Activity a = open(R.id.btn_bp_manual, RecordBloodPressureActivity.class);
        // 200 over 50 is refused by the high-pressure check, which shows its toast, and the screen
        // stays open.
        type(a, 200, 50, 70);
        a.findViewById(R.id.btn_save).performClick();
        assertEquals("请输入正常范围的高压值！", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        type(a, 128, 82, 70);
        // Child 1 of the intensity group is stored as SEVERE and child 0 of the duration group as
        // 1, as the assertion below shows.
        View sport = ((ViewGroup) a.findViewById(R.id.tfl_sport_intensity)).getChildAt(1);
        sport.performClick();
        ((ViewGroup) a.findViewById(R.id.tfl_sport_duration)).getChildAt(0).performClick();
        a.findViewById(R.id.btn_save).performClick();
        // Saving is asynchronous, and the screen finishing marks the server's reply.
        Api.await(a::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Exactly one record shows that the refused first attempt stored nothing.
        List<BpRecord> saved = records(a, SharedUtils.getUserInfo(a).getId());
        assertEquals(1, saved.size());
        BpRecord r = saved.get(0);
        // sport duration is stored as the 1-based code CommonUtils reads; no fullness chosen stays null
        assertEquals("128/82 70 MANUAL SEVERE 1", r.high + "/" + r.low + " " + r.heartRate + " " + r.source
                + " " + r.sportDegree + " " + r.sportDuration);
        assertNull(r.foodDegree);
        // the label picked is the one the records show back
        ArrayList<View> label = new ArrayList<>();
        // Looks for the display label of the stored degree inside the clicked tag, which ties the
        // pick to what was saved.
        sport.findViewsWithText(label, CommonUtils.getSportDegree(r.sportDegree), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, label.size());
    }

    @Test
    public void listPagesAndMonthFilter() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        User user = register(main);
        // Starts three months back and is then moved to day 1 at midnight.
        Calendar t = Calendar.getInstance();
        t.add(Calendar.MONTH, -3);
        t.set(t.get(Calendar.YEAR), t.get(Calendar.MONTH), 1, 0, 0, 0);
        t.set(Calendar.MILLISECOND, 0);
        long first = t.getTimeInMillis();                  // first instant of the month
        t.add(Calendar.MONTH, 1);
        long next = t.getTimeInMillis();                   // first instant of the next month
        // Record i gets high 100 + i, so each row identifies its time slot.
        long[] at = new long[25];
        at[0] = first;
        at[1] = next - 1;                                  // 23:59:59.999 on the last day
        at[2] = next + 30000;                              // 00:00:30 the next month: outside
        at[3] = first - 1000;                              // the month before: outside
        // The other 21 records lie between 4 and 24 hours ago and fill the pages outside the
        // filtered month.
        for (int i = 4; i < at.length; i++) at[i] = System.currentTimeMillis() - i * 3600000L;
        int[] done = {0};
        for (int i = 0; i < at.length; i++) {
            BpRecord r = new BpRecord();
            r.userId = user.getId();
            r.high = 100 + i;
            r.low = 70;
            r.heartRate = 60;
            r.measuredAt = at[i];
            r.source = BpRecord.MANUAL;
            new BpRecordApi(main).creat(r, o -> done[0]++);
        }
        // Waits until every create callback has run.
        Api.await(() -> done[0] == at.length);

        main.findViewById(R.id.btn_bp_records).performClick();
        BpRecordActivity list;
        synchronized (Api.server()) { // the stand-in answers after the first layout, as on a device
            list = Robolectric.buildActivity(BpRecordActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
            frame();
        }
        RecyclerView rcy = list.findViewById(R.id.rcy);
        // The first page holds 20 of the 25 records.
        Api.await(() -> rcy.getAdapter().getItemCount() == 20);
        // reaching the end of a full page loads the next one
        frame();
        // Showing the last row of a full page starts the next request, and a count of 25 means the
        // remaining 5 arrived.
        rcy.scrollToPosition(19);
        frame();
        Api.await(() -> rcy.getAdapter().getItemCount() == 25);

        list.findViewById(R.id.ll_data_choose).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // t goes from the following month back to the first month, the one that holds at[0] and
        // at[1].
        t.add(Calendar.MONTH, -1);
        ((DatePicker) dialog.findViewById(R.id.dp_datetimepicker_date)).updateDate(t.get(Calendar.YEAR), t.get(Calendar.MONTH), 1);
        dialog.findViewById(R.id.btn_ok).performClick();
        Api.await(() -> rcy.getAdapter().getItemCount() >= 2);
        frame();
        // Only at[0] and at[1] fall inside the month; at[2] is 30 s after it and at[3] is 1 s
        // before it.
        assertEquals(2, rcy.getAdapter().getItemCount());
        // The header shows month + 1 because Calendar months start at 0.
        assertEquals(t.get(Calendar.YEAR) + "年" + (t.get(Calendar.MONTH) + 1) + "月",
                ((TextView) list.findViewById(R.id.txt_time)).getText().toString());
        // Newest first: at[1] with high 101 is above at[0] with high 100.
        assertEquals("101/70", ((TextView) rcy.getChildAt(0).findViewById(R.id.tv_high_and_low)).getText().toString());
        assertEquals("100/70", ((TextView) rcy.getChildAt(1).findViewById(R.id.tv_high_and_low)).getText().toString());

        // The tapped row opens the details screen with the record as JSON under BPRECORD.
        rcy.getChildAt(0).performClick();
        Intent details = shadowOf(list).getNextStartedActivity();
        assertEquals(BpRecordDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(101, new Gson().fromJson(details.getStringExtra("BPRECORD"), BpRecord.class).high);
    }

    @Test
    public void listIconHighForSystolicAloneHigh() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Only high, low and time are set, and 185 over 95 must give the high_p icon.
        BpRecord r = new BpRecord();
        r.userId = register(main).getId();
        r.high = 185;
        r.low = 95;
        r.measuredAt = System.currentTimeMillis();
        boolean[] done = {false};
        new BpRecordApi(main).creat(r, o -> done[0] = true);
        Api.await(() -> done[0]);
        main.findViewById(R.id.btn_bp_records).performClick();
        Activity list = Robolectric.buildActivity(BpRecordActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView rcy = list.findViewById(R.id.rcy);
        Api.await(() -> rcy.getAdapter().getItemCount() == 1);
        frame();
        ImageView icon = rcy.getChildAt(0).findViewById(R.id.iv_bp_case);
        // getCreatedFromResId tells which drawable resource the icon was loaded from.
        assertEquals(R.drawable.high_p, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void detailsShowRecord() {
        BpRecord r = new BpRecord();
        r.high = 150;
        r.low = 95;
        r.heartRate = 80;
        // GregorianCalendar months are zero-based, so month 4 shows as 05 below.
        r.measuredAt = new java.util.GregorianCalendar(2024, 4, 6, 7, 8).getTimeInMillis();
        r.sportDegree = "SLIGHT";
        r.sportDuration = "1";
        r.foodTypeList = java.util.Arrays.asList("RICE");
        r.foodDegree = "2";
        r.note = "饭后";
        // No server call is needed; the record arrives only through the intent extra.
        Activity d = Robolectric.buildActivity(BpRecordDetailsActivity.class,
                new Intent().putExtra("BPRECORD", new Gson().toJson(r))).setup().get();
        assertEquals("测于2024-05-06 07:08", text(d, R.id.measure_date));
        assertEquals("150/95", text(d, R.id.tv_high_low));
        assertEquals("心率:80", text(d, R.id.tv_heart_rate));
        // SLIGHT with duration code 1 shows as one combined event text, and food type RICE with
        // degree code 2 shows as the food text.
        assertEquals("轻微运动0-30分钟", text(d, R.id.tv_event));
        assertEquals("米面类8分饱", text(d, R.id.tv_food));
        assertEquals("饭后", text(d, R.id.tv_note));
    }

    /**
     * Reads a TextView's current text as a String.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
