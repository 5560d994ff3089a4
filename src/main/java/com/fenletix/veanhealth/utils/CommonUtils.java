/*
 * Static helpers shared across the app: toast display, pixel conversion, date and age arithmetic,
 * MD5 hex digests, and turning stored record keys back into display text. The generate* methods
 * build fixed option lists of ExpressionAndText entries. The get*Str lookups rebuild one of those
 * lists on every call, match the stored keys against it and join the matching texts with 、.
 * Several helpers reach resources through MyApplication.getApplication(), so the application must
 * exist before they run. Static fields hold one shared Gson, a reused Toast and a Typeface that is
 * loaded once.
 */
package com.fenletix.veanhealth.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fenletix.veanhealth.R;
import com.fenletix.veanhealth.application.MyApplication;
import com.fenletix.veanhealth.bean.ExpressionAndText;
import com.fenletix.veanhealth.common.TotalMedianFilter;
import com.fenletix.veanhealth.manager.SharedUtils;
import com.fenletix.veanhealth.ui.dialog.CommonDetailsDialog;

import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class CommonUtils {

    /**
     * Filled on first use by getVeanNumTypeface. It is public, so anything assigned here is what
     * later calls to that method return.
     */
    public static Typeface typeface;
    public static String TAG = "CommonUtils";

    public static final String BLUETOOTH = "bluetooth";
    public static final String MANUAL = "manual";

    /**
     * A single Gson handed to every caller through getGsonInstance. Gson instances are
     * thread-safe, so sharing one is fine.
     */
    private static Gson gson = new Gson();

    public static final boolean DEBUG = false;

    public synchronized static Gson getGsonInstance() {
        return gson;
    }

    /**
     * Reused so that a new message replaces the text of the toast already on screen instead of
     * queueing another one. hideToast clears it.
     */
    private static Toast toast;

    /**
     * The first call creates the toast with the given context. Later calls only swap its text, so
     * the first caller's context is kept until hideToast sets the field back to null. Every call
     * shows it for Toast.LENGTH_LONG.
     */
    public synchronized static void showToast(Context context, String string) {
        if (toast == null) {
            toast = Toast.makeText(context, string, Toast.LENGTH_LONG);
        } else {
            toast.setText(string);
        }

        toast.show();

    }

    public static void hideToast() {
        if (toast == null) {
            return;
        }

        // Cancelling and dropping the reference makes the next showToast build a fresh toast with
        // that caller's context.
        toast.cancel();
        toast = null;
    }

    public static void Log(String TAG, String msg) {
    }

    /**
     * Returns whatever TotalMedianFilter.filter produces for the given samples; the parameter is
     * just reassigned to that result.
     */
    public static int[] filter(int[] data) {
        TotalMedianFilter filter = new TotalMedianFilter(data);
        data = filter.filter();
        return data;
    }

    /**
     * Any exception, such as a failed package lookup, leaves the -1 default, so callers should
     * read -1 as unknown.
     */
    public static int getVersionCode(Context context) {
        int versionCode = -1;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
        }
        return versionCode;
    }

    /**
     * Asks ActivityManager for the single most recent task and compares its top activity's package
     * with this app's package. True only when another package is on top; an empty task list gives
     * false.
     */
    public static boolean isApplicationBroughtToBackground(final Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Hashes the string's bytes in the platform default charset and writes each of the 16 digest
     * bytes as two lowercase hex digits, giving 32 characters. Any exception is printed and null
     * is returned, so callers must handle null.
     */
    public static String MD5(String str) {
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            byte[] strTemp = str.getBytes();
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(strTemp);
            byte[] md = mdTemp.digest();
            int j = md.length;
            char str1[] = new char[j * 2];
            int k = 0;
            for (byte byte0 : md) {
                // The high nibble comes first. For the byte 0xA7 (-89), the int is 0xFFFFFFA7, >>>
                // 4 gives 0x0FFFFFFA, and & 0xf leaves 0xA, so 'a' is written and then '7'.
                str1[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str1[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str1);

        } catch (Exception e) {

            e.printStackTrace();
            return null;
        }
    }

    /**
     * True only for a non-null string of length above zero. A string of spaces counts as not
     * empty.
     */
    public static boolean NotEmpty(String str) {

        return ((str != null) && !"".equals(str)) ? true : false;
    }

    /**
     * Seconds since the epoch, the unit that timeStamp2Date, dateStr2TimeStamp, getDatePoor and
     * getDatePoor365 expect.
     */
    public static long getTimeStamp() {

        return System.currentTimeMillis() / 1000;

    }

    /**
     * Parses a yyyy-MM-dd date in the default time zone and returns the number of whole years
     * lived. A malformed string makes parse throw ParseException to the caller. A date after now
     * throws IllegalArgumentException.
     */
    public static int getAge(String birthdayStr) throws Exception {
        SimpleDateFormat date_format = new SimpleDateFormat("yyyy-MM-dd");
        Date birthday = date_format.parse(birthdayStr);
        Calendar cal = Calendar.getInstance();
        Calendar cal_cur = Calendar.getInstance();

        int age = 0;

        if (birthday != null) {
            cal_cur.setTime(new Date());
            cal.setTime(birthday);
            if (cal.after(cal_cur)) {
                throw new IllegalArgumentException("your age large");
            }
            // Month and day are compared, not DAY_OF_YEAR, which shifts by one after February in a
            // leap year.
            int year_diff = cal_cur.get(Calendar.YEAR) - cal.get(Calendar.YEAR);
            // Month times 32 plus day orders dates within a year, because no month has more than
            // 31 days. MONTH is zero-based, so May 30th is 4*32+30 = 158 and July 19th is 6*32+19
            // = 211, giving a negative difference.
            int day_diff = (cal_cur.get(Calendar.MONTH) * 32 + cal_cur.get(Calendar.DAY_OF_MONTH)) - (cal.get(Calendar.MONTH) * 32 + cal.get(Calendar.DAY_OF_MONTH));

            // Subtracts a year when this year's birthday has not come yet. Example: born on July
            // 19th, today May 30th, 30 years apart, gives age 29.
            age = day_diff < 0 ? year_diff - 1 : year_diff;

        }

        return age;

    }

    /**
     * Unlike showToast, each call makes a new short toast, so quick repeated calls queue one after
     * another.
     */
    public static void showTipToast(Context mContext, int strId) {
        Toast.makeText(mContext, mContext.getString(strId),
                Toast.LENGTH_SHORT).show();
    }

    public static void showTipToast(Context mContext, String str) {
        Toast.makeText(mContext, str,
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Behaves the same as the int overload of showTipToast.
     */
    public static void showSuccessTip(Context mContext, int strId) {
        Toast.makeText(mContext, mContext.getString(strId),
                Toast.LENGTH_SHORT).show();

    }

    /**
     * Links an EditText to a clear button. The layout is visible only while the field has focus,
     * and a click on it empties the field. When openInput is true, the keyboard request runs later
     * on the Timer's own thread.
     */
    public static void FocusChange(final EditText editText, final RelativeLayout relativeLayout, boolean openInput) {
        if (openInput) {
            // Opens the soft keyboard after a 500 ms delay, giving the EditText time to be laid
            // out and focused. The Timer thread ends after this one task.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(editText, 0);
                    timer.cancel();
                }
            }, 500);

        }
        // A View keeps a single focus listener, so this replaces any focus listener set on the
        // EditText before.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    relativeLayout.setVisibility(View.VISIBLE);

                } else {
                    relativeLayout.setVisibility(View.GONE);
                }

            }
        });
        relativeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                editText.setText("");

            }
        });

    }

    /**
     * Gives the opposite of NotEmpty for every input.
     */
    public static boolean isEmpty(String str) {
        return (str == null || "".equals(str)) ? true : false;
    }

    /**
     * A null list counts as empty, so callers may pass null.
     */
    public static boolean isEmptyList(List list) {
        return (list == null || list.size() == 0) ? true : false;
    }

    /**
     * Adding 0.5 before the int cast rounds positive values to the nearest pixel. For example, 10
     * dp at density 2.75 is 27.5 + 0.5 = 28 px.
     */
    public static int dip2px(float dpValue) {
        float scale = MyApplication.getApplication().getApplicationContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Uses scaledDensity, which includes the user's font size setting, with the same rounding as
     * dip2px.
     */
    public static int sp2px(float spValue) {

        float scale = MyApplication.getApplication().getApplicationContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scale + 0.5f);
    }


    /**
     * Takes seconds and multiplies them by 1000 for Date. The result is formatted in the default
     * time zone and locale.
     */
    public static String timeStamp2Date(long timestamp, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date(timestamp * 1000));
    }

    /*
     * 0: dateStr 无效 ；
     * */
    public static long dateStr2TimeStamp(String dateStr, String format) {
        // 0 is returned both when parsing fails and for a date at the epoch itself. Milliseconds
        // are cut off, leaving whole seconds.
        long timestamp = 0;
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        try {
            timestamp = sdf.parse(dateStr).getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return timestamp;
    }

    /**
     * Shows a short toast with the common_error string.
     */
    public static void showErrorToast(Context context) {
        CommonUtils.showTipToast(context, context.getString(R.string.common_error));

    }

    /**
     * Turns a timestamp in seconds into relative text. It splits the elapsed milliseconds into
     * whole days, remaining hours and remaining minutes, then takes the first branch that matches.
     * Example: 3 hours 20 minutes ago gives days 0 and hours 3, so the hours text wins and the
     * minutes are dropped.
     */
    public static String getDatePoor(long timestamp, Context context) {
        // 404 is checked before any arithmetic and always returns an empty string.
        if (timestamp == 404) {
            return "";
        }
        long diff = System.currentTimeMillis() - timestamp * 1000;

        // Integer division truncates. These parts are computed before the sign check, but for
        // future times they are not used, because the diff < 0 branch returns first.
        long days = diff / (1000 * 60 * 60 * 24);

        long hours = (diff - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minutes = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60);

        if (diff < 0) {
            // Up to 3 seconds in the future still reads as just now, which covers small clock
            // differences. Anything further ahead gives the date_error text.
            if (Math.abs(diff) < 3000) {
                return context.getString(R.string.just);
            } else {
                return context.getResources().getString(R.string.date_error);
            }
        } else if (diff >= 0 && diff < 1000 * 60) {
            return context.getString(R.string.just);
        } else if (days == 0 && hours == 0 && minutes != 0) {
            return minutes + context.getResources().getString(R.string.before_minute);
        } else if (days == 0 && hours != 0) {
            return hours + context.getResources().getString(R.string.before_hour);
        } else if ((days != 0 && days <= 30)) {
            return days + context.getResources().getString(R.string.before_day);
        } else if (days != 0 && days > 30 && days / 30 <= 12) {
            // Months count as 30 days, so 100 days gives 100 / 30 = 3. The branch covers 31 to 389
            // days, so 366 days still reads as 12 months.
            return days / 30 + context.getResources().getString(R.string.before_month);
        } else if (days != 0 && days / 365 >= 1) {
            // Reached only from 390 days on. For example, 400 days gives 400 / 365 = 1 year.
            return days / 365 + context.getResources().getString(R.string.before_year);
        } else {
            return "";
        }
    }

    /**
     * Includes the year only when the timestamp is more than 365 whole days old. The day count is
     * truncated, so 365 days and 23 hours still leaves the year out.
     */
    public static String getDatePoor365(long timestamp) {

        long diff = (new Date().getTime()) - timestamp * 1000;

        if (diff / (1000 * 60 * 60 * 24) > 365) {
            return timeStamp2Date(timestamp, "yyyy年MM月dd日 HH:mm");
        } else {
            return timeStamp2Date(timestamp, "MM月dd日 HH:mm");
        }

    }

    /**
     * Joins with commas by putting one before each item and then dropping the first character. For
     * example, [a, b] builds ",a,b" and returns "a,b". Null or empty input returns an empty string
     * before substring could fail on an empty buffer.
     */
    public static String susToStr(List<String> symptomps) {
        if (symptomps == null || symptomps.size() == 0) {
            return "";
        }


        StringBuffer sb = new StringBuffer();

        for (String sus : symptomps) {
            sb.append("," + sus);
        }

        return sb.substring(1);

    }

    public static void saveECGMusicState(String state) {
        // Only the exact, case-sensitive string OPEN stores true. Any other value, null included,
        // stores false.
        SharedUtils.saveEcgMusicState(MyApplication.getApplication(), "OPEN".equals(state));
    }

    public static boolean isECGMusicOpen() {

        // Reads the flag that saveECGMusicState wrote through SharedUtils.
        return SharedUtils.getEcgMusicState(MyApplication.getApplication());
    }


    // Returns true when the camera could not be opened
    public static boolean checkCameraSDK23Before() {
        Camera mCamera = null;
        boolean cameraCouldUse = true;

        try {
            mCamera = Camera.open();
            // Reached only if Camera.open returned without throwing, so the flag flips to false.
            cameraCouldUse = false;
        } catch (Exception e) {
        }
        // Releases the camera right away, so the check does not hold it and other code can open
        // it.
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }

        return cameraCouldUse;
    }


    /**
     * Maps a points event key to a string resource ID. An unmatched key returns 0, which is not a
     * valid resource, and a null key throws NullPointerException from the string switch.
     */
    public static int toCanRead(String item) {

        int resCanRead = 0;

        switch (item) {

            case "REGISTER":
                resCanRead = R.string.points_sign_in;
                break;
            case "LOGIN":
                resCanRead = R.string.points_sign_up;
                break;
            case "HEALTH_RECORD":
                resCanRead = R.string.points_health_document;
                break;
            case "ECG_RECORD":
                resCanRead = R.string.points_ecg;
                break;
            case "BLOOD_PRESS_RECORD":
                resCanRead = R.string.points_blood_press;
                break;
            case "BLOOD_SUGAR_RECORD":
                resCanRead = R.string.points_blood_sugar;
                break;
            case "MEDICAL_RECORD":
                resCanRead = R.string.points_medical_record;
                break;
            case "ECG_DEVICE":
                resCanRead = R.string.points_ecg_device;
                break;
            case "BLOOD_PRESS_DEVICE":
                resCanRead = R.string.points_blood_press_device;
                break;
            case "BLOOD_SUGAR_DEVICE":
                resCanRead = R.string.points_blood_sugar_device;
                break;
            case "ECG_SERVICE":
                resCanRead = R.string.points_ecg_service;
                break;
            case "BLOOD_PRESS_SERVICE":
                resCanRead = R.string.points_blood_press_service;
                break;
            case "BLOOD_SUGAR_SERVICE":
                resCanRead = R.string.points_blood_sugar_service;
                break;
            case "MULTI_PRODUCT":
                resCanRead = R.string.buy_vean_products;
                break;

        }

        return resCanRead;
    }

    public static void alertPermissionTipDialog(Activity acitivity, String tip) {
        CommonDetailsDialog.Builder builder = new CommonDetailsDialog.Builder(acitivity);
        // Shows a dialog titled love_tip with the tip as its content. The listener passed to the
        // builder has an empty onIKnow.
        builder.setTitle(R.string.love_tip).setContent(tip).setOnIKnowClickListener(new CommonDetailsDialog.OnIKnowClickListener() {
            @Override
            public void onIKnow() {

            }
        }).create().show();

    }

    public static void alertPermissionTipDialog(Activity acitivity, String tip, CommonDetailsDialog.OnIKnowClickListener listener) {
        CommonDetailsDialog.Builder builder = new CommonDetailsDialog.Builder(acitivity);
        // The same dialog, but the caller's listener goes to setOnIKnowClickListener.
        builder.setTitle(R.string.love_tip).setContent(tip).setOnIKnowClickListener(listener).create().show();

    }

    public static String getBpErrorString(int code) {

        // Rebuilt on every call. Codes outside 1 to 7 return null from the map.
        Map<Integer, String> errorMap = new HashMap<>();

        errorMap.put(1, "传感器信号异常");
        errorMap.put(2, "测量不出结果");
        errorMap.put(3, "测量结果异常");
        errorMap.put(4, "腕带过松或漏气");
        errorMap.put(5, "腕带过紧或气路堵塞");
        errorMap.put(6, "测量中压力干扰严重");
        errorMap.put(7, "压力超 300");

        return errorMap.get(code);

    }

    public static void log(String message) {
    }

    public static void debugShowTip(Context context, String tip) {
    }

    public static Typeface getVeanNumTypeface() {
        // Loads font/vean_num.ttf from the app assets on the first call and returns the cached
        // Typeface after that.
        if (typeface == null) {
            typeface = Typeface.createFromAsset(MyApplication.getApplication().getApplicationContext().getAssets(), "font/vean_num.ttf");
        }
        return typeface;
    }

    public static int getScreenWidth(Context context) {

        // Width in pixels of the default display, as reported by Display.getWidth.
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        //get screen size
        return wm.getDefaultDisplay().getWidth();
    }


    /**
     * 测量心情数据
     *
     * @return
     */
    public static LinkedList<ExpressionAndText> generateMeasureMood() {

        // A new list is built on every call, so callers may change it without affecting others.
        // getMoods matches stored keys against each entry's key field and prints its expressText.
        LinkedList<ExpressionAndText> measureExpData = new LinkedList<ExpressionAndText>();

        measureExpData.add(new ExpressionAndText(R.drawable.calmness_checker,
                R.color.text_before, "平静", "CALM"));
        measureExpData.add(new ExpressionAndText(R.drawable.happiness_checker,
                R.color.text_before, "喜悦", "HAPPY"));
        measureExpData.add(new ExpressionAndText(R.drawable.anger_checker, R.color.text_before,
                "愤怒", "ANGER"));
        measureExpData.add(new ExpressionAndText(R.drawable.worry_checker,
                R.color.text_before, "忧愁", "WORRY"));
        measureExpData.add(new ExpressionAndText(R.drawable.think_checker, R.color.text_before,
                "思念", "THINK"));
        measureExpData.add(new ExpressionAndText(R.drawable.grief_checker, R.color.text_before,
                "悲伤", "GRIEF"));
        measureExpData.add(new ExpressionAndText(R.drawable.fear_checker, R.color.text_before,
                "恐惧", "FEAR"));
        measureExpData.add(new ExpressionAndText(R.drawable.shock_checker, R.color.text_before,
                "惊讶", "SHOCK"));

        return measureExpData;
    }

    /**
     * 血压测量感觉
     *
     * @return
     */
    public static LinkedList<ExpressionAndText> generateBPMeasureFeel() {
        // Nine entries. getBpFeelStr rebuilds this list for every lookup.
        LinkedList<ExpressionAndText> bpValueFeel = new LinkedList<ExpressionAndText>();

        bpValueFeel.add(new ExpressionAndText(R.drawable.no_complaint_checker,
                R.color.text_before, "无不适", "NORMAL"));
        bpValueFeel.add(new ExpressionAndText(R.drawable.palpitation_checker,
                R.color.text_before, "心悸", "PALPITATION"));
        bpValueFeel.add(new ExpressionAndText(R.drawable.chest_distress_checker,
                R.color.text_before, "胸闷", "CHEST_DISTRESS"));
        bpValueFeel.add(new ExpressionAndText(R.drawable.dizziness_checker,
                R.color.text_before, "头晕", "DIZZINESS"));
        bpValueFeel
                .add(new ExpressionAndText(R.drawable.headache_checker, R.color.text_before,
                        "头痛", "HEADACHE"));
        bpValueFeel.add(new ExpressionAndText(R.drawable.weak_checker, R.color.text_before,
                "乏力", "WEAK"));
        bpValueFeel.add(new ExpressionAndText(R.drawable.fidget_checker,
                R.color.text_before, "烦躁", "FIDGET"));
        bpValueFeel.add(new ExpressionAndText(R.drawable.sick_checker, R.color.text_before,
                "恶心", "SICK"));
        bpValueFeel.add(new ExpressionAndText(R.drawable.numb_checker, R.color.text_before,
                "肢体麻木", "NUMBNESS"));
        return bpValueFeel;
    }

    /**
     * 心电测量感觉
     *
     * @return
     */
    public static LinkedList<ExpressionAndText> generateEcgMeasureFeel() {
        // Twelve entries. The palpitation drawable is stored under NERVOUS here, not under
        // PALPITATION as in the blood pressure list, so the two lists' keys differ for it.
        LinkedList<ExpressionAndText> ecgValueFeel = new LinkedList<ExpressionAndText>();

        ecgValueFeel.add(new ExpressionAndText(R.drawable.no_complaint_checker,
                R.color.text_before, "无不适", "NORMAL"));
        ecgValueFeel.add(new ExpressionAndText(R.drawable.palpitation_checker,
                R.color.text_before, "心悸心慌", "NERVOUS"));
        ecgValueFeel.add(new ExpressionAndText(R.drawable.chest_distress_checker,
                R.color.text_before, "胸闷", "CHEST_DISTRESS"));
        ecgValueFeel.add(new ExpressionAndText(R.drawable.xiong_tong_checker,
                R.color.text_before, "胸痛", "PECTORALGIA"));
        ecgValueFeel.add(new ExpressionAndText(R.drawable.xu_han_checker, R.color.text_before,
                "虚汗", "SWEAT"));
        ecgValueFeel.add(new ExpressionAndText(R.drawable.qicu_qijin_checker, R.color.text_before,
                "气促气紧", "BREATHE_HARD"));
        ecgValueFeel.add(new ExpressionAndText(R.drawable.weak_checker, R.color.text_before,
                "乏力", "WEAK"));
        ecgValueFeel.add(new ExpressionAndText(R.drawable.cough_checker, R.color.text_before,
                "咳嗽", "COUGH"));
        ecgValueFeel.add(new ExpressionAndText(R.drawable.dizziness_checker, R.color.text_before,
                "头晕", "DIZZINESS"));
        ecgValueFeel.add(new ExpressionAndText(R.drawable.fever_checker, R.color.text_before,
                "发烧", "FEVER"));
        ecgValueFeel.add(new ExpressionAndText(R.drawable.left_shoulder_or_back_pain_checker, R.color.text_before,
                "左肩背疼", "LEFT_SHOULER_OR_BACK_PAIN"));
        ecgValueFeel.add(new ExpressionAndText(R.drawable.tire_checker, R.color.text_before,
                "劳累", "TIRE"));
        return ecgValueFeel;
    }

    public static LinkedList<ExpressionAndText> generateSportIntensity() {
        // These three keys must stay in line with getSportDegree, which keeps its own copy of the
        // same key-to-text table.
        LinkedList<ExpressionAndText> sportIntensity = new LinkedList<ExpressionAndText>();
        sportIntensity.add(new ExpressionAndText(R.drawable.light_sport_checker,
                R.color.text_before, "轻微运动", "SLIGHT"));
        sportIntensity.add(new ExpressionAndText(R.drawable.middle_sport_checker,
                R.color.text_before, "中度运动", "SEVERE"));
        sportIntensity.add(new ExpressionAndText(R.drawable.heavy_sport_checker,
                R.color.text_before, "剧烈运动", "VIOLENT"));
        return sportIntensity;
    }

    /**
     * 生成运动时长类型
     *
     * @return
     */
    public static LinkedList<Integer> generateSportDuration() {

        // String resource IDs for three duration ranges. getSportDuring holds its own text for the
        // stored codes 1, 2 and 3.
        LinkedList<Integer> sportDuration = new LinkedList<>();

        sportDuration.add(R.string.duration_0_2_30);
        sportDuration.add(R.string.duration_30_2_45);
        sportDuration.add(R.string.duration_45_above);

        return sportDuration;
    }


    /**
     * 饮食类别
     *
     * @return
     */
    public static LinkedList<ExpressionAndText> generateFoodCategory() {

        // Six categories, searched by getFoodTypeStr.
        LinkedList<ExpressionAndText> foodCategorys = new LinkedList<ExpressionAndText>();

        foodCategorys.add(new ExpressionAndText(R.drawable.mi_mian_checker, R.color.text_before, "米面类", "RICE"));
        foodCategorys.add(new ExpressionAndText(R.drawable.za_liang_checker, R.color.text_before, "杂粮类", "GRAINS"));
        foodCategorys.add(new ExpressionAndText(R.drawable.dan_nai_checker, R.color.text_before, "蛋奶类", "CUSTARD"));
        foodCategorys.add(new ExpressionAndText(R.drawable.rou_checker, R.color.text_before, "肉类", "MEAT"));
        foodCategorys.add(new ExpressionAndText(R.drawable.shu_guo_checker, R.color.text_before, "果蔬类", "VEGETABLES"));
        foodCategorys.add(new ExpressionAndText(R.drawable.jiu_checker, R.color.text_before, "酒类", "LIQUOR"));

        return foodCategorys;
    }


    /**
     * 饮食饱腹程度
     *
     * @return
     */
    public static LinkedList<Integer> generateFullnessDegree() {

        // Resource IDs for three fullness levels. getFoodDegreeStr holds its own text for the
        // stored codes 1 to 3.
        LinkedList<Integer> fullnessDegrees = new LinkedList<>();
        fullnessDegrees.add(R.string.fullness_degree_6);
        fullnessDegrees.add(R.string.fullness_degree_8);
        fullnessDegrees.add(R.string.fullness_degree_9);

        return fullnessDegrees;
    }


    public static LinkedList<String> positionToStr(LinkedList<ExpressionAndText> datas, Set<Integer> positions) {
        LinkedList<String> rlt = new LinkedList<>();
        return rlt;
    }

    /**
     * Writes each byte as a signed decimal followed by five spaces, so 0xFF appears as -1. Null
     * gives an empty string.
     */
    public static String bytesToString(byte[] data) {

        StringBuilder sBuilder = new StringBuilder();

        if (data != null) {
            for (int i = 0; i < data.length; i++) {
                sBuilder.append(data[i] + "     ");
            }
        }

        return sBuilder.toString();

    }

    /**
     * Puts two spaces before every value, so {1, 23} gives "  1  23". Null gives an empty string.
     */
    public static String intsToString(int[] data) {

        StringBuilder sBuilder = new StringBuilder();

        if (data != null) {
            for (int i = 0; i < data.length; i++) {
                sBuilder.append(String.format("  " + data[i]));
            }
        }

        return sBuilder.toString();

    }

    public static boolean isBPLegal(int sys, int dia) {


        // True when both values fall under one of the paired limits, or when both are at or above
        // 110 and 180. Example: sys 95 with dia 150 passes the fifth pair, while sys 120 with dia
        // 100 fails every test and returns false.
        if ((sys < 60 && dia < 90) ||
                (sys < 80 && dia < 120) ||
                (sys < 85 && dia < 130) ||
                (sys < 90 && dia < 140) ||
                (sys < 100 && dia < 160) ||
                (sys < 110 && dia < 180) ||
                (sys >= 110 && dia >= 180)) {
            return true;
        } else {
            return false;
        }

    }

    public static String getMoods(List<String> moods) {

        // Null returns 无. An empty list, or one with no known keys, returns an empty string
        // instead.
        if (moods == null) {
            return "无";
        }

        List<ExpressionAndText> me = generateMeasureMood();
        String result = "";

        // Output follows the input order. Unknown keys are skipped, and 、 goes only between
        // texts already found.
        for (int i = 0; i < moods.size(); i++) {

            // The inner loop scans the whole option list for each input key. A key that appears
            // twice in the input also appears twice in the output.
            for (int j = 0; j < me.size(); j++) {
                ExpressionAndText item = me.get(j);
                if (item.key.equals(moods.get(i))) {
                    if (!result.isEmpty()) {
                        result = result + "、";
                    }
                    result = result + item.expressText;
                }
            }
        }

        return result;
    }

    public static String getBpFeelStr(List<String> feels) {



        if (feels == null) {
            return "无";
        }

        // Same matching as getMoods, against the blood pressure feel list.
        List<ExpressionAndText> me = generateBPMeasureFeel();
        String result = "";

        for (int i = 0; i < feels.size(); i++) {

            for (int j = 0; j < me.size(); j++) {
                ExpressionAndText item = me.get(j);
                if (item.key.equals(feels.get(i))) {
                    if (!result.isEmpty()) {
                        result = result + "、";
                    }
                    result = result + item.expressText;
                }
            }
        }

        return result;
    }

    public static String getEcgFeelStr(List<String> feels) {
        if (feels == null) {
            return "无";
        }

        // Same matching, against the ECG feel list. A key that exists only in the blood pressure
        // list, such as PALPITATION, is skipped here.
        List<ExpressionAndText> me = generateEcgMeasureFeel();
        String result = "";

        for (int i = 0; i < feels.size(); i++) {

            for (int j = 0; j < me.size(); j++) {
                ExpressionAndText item = me.get(j);
                if (item.key.equals(feels.get(i))) {
                    if (!result.isEmpty()) {
                        result = result + "、";
                    }
                    result = result + item.expressText;
                }
            }
        }
        return result;
    }

    public static String getFoodTypeStr(List<String> foods) {

        if (foods == null) {
            return "无";
        }

        List<ExpressionAndText> me = generateFoodCategory();
        String result = "";

        for (int i = 0; i < foods.size(); i++) {

            for (int j = 0; j < me.size(); j++) {
                ExpressionAndText item = me.get(j);
                if (item.key.equals(foods.get(i))) {
                    if (!result.isEmpty()) {
                        result = result + "、";
                    }
                    result = result + item.expressText;
                }
            }
        }

        // Unlike the other lookups, an empty result becomes 无饮食记录, while null input still returns
        // 无.
        if (result.equals("")) {
            result = "无饮食记录";
        }
        return result;
    }

    public static String getFoodDegreeStr(String degree) {
        Map<String, String> degrees = new HashMap<>();

        // Codes are the strings 1, 2 and 3. Null or any other value gives an empty string.
        if (degree == null) {
            return "";
        }
        if ("1".equals(degree)) {
            return "6分饱";
        } else if ("2".equals(degree)) {
            return "8分饱";
        } else if ("3".equals(degree)) {
            return "9分饱";
        }

        return "";

    }

    public static String getSportDegree(String intenstity) {
        // Null returns 无运动记录, but a key that is not one of the three returns null from the map, so
        // callers can receive null.
        if (intenstity == null) {
            return "无运动记录";
        }
        Map<String, String> intenstitys = new HashMap<>();
        intenstitys.put("SLIGHT", "轻微运动");
        intenstitys.put("SEVERE", "中度运动");
        intenstitys.put("VIOLENT", "剧烈运动");

        return intenstitys.get(intenstity);
    }

    public static String getSportDuring(String during) {

        // Codes 1 to 3 map to three duration ranges. Null or any other value gives an empty
        // string.
        if (during == null) {
            return "";
        }
        if ("1".equals(during)) {
            return "0-30分钟";
        } else if ("2".equals(during)) {
            return "30-45分钟";
        } else if ("3".equals(during)) {
            return "45分钟以上";
        }

        return "";
    }

}
