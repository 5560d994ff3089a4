/*
 * Persists app settings in SharedPreferences. The current user is stored as Gson JSON in a file of
 * its own, and the ECG music and measure-time settings go in a shared file. Getters fall back to
 * defaults when nothing was stored.
 */
package com.fenletix.veanhealth.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.fenletix.veanhealth.bean.User;

public class SharedUtils {
    private final static String SHARE_FILE = "SHARE_FILE";
    private final static String TAG_ECG_MUSIC = "TAG_ECG_MUSIC";
    private final static String TAG_ECG_MEASURE_TIME = "TAG_ECG_MEASURE_TIME";
    private final static String CURRENT_USRTINFO = "CURRENT_USRTINFO";

    public static void saveUser(Context context, User user) {
        // Mode 0 is MODE_PRIVATE, and the file name and key share one constant. apply writes to
        // disk in the background, while the other setters use commit.
        SharedPreferences perf = context.getSharedPreferences(CURRENT_USRTINFO, 0);
        SharedPreferences.Editor Ed = perf.edit();
        Gson gson = new Gson();
        String json = gson.toJson(user);
        Ed.putString(CURRENT_USRTINFO, json);
        Ed.apply();
    }

    public static void deleteUser(Context context) {
       // Clears every key in the user file, not just the user JSON; deleteNowUserId does the same.
       context.getSharedPreferences(CURRENT_USRTINFO, 0).edit().clear().commit();
    }

    public static void deleteNowUserId(Context context ){
        context.getSharedPreferences(CURRENT_USRTINFO,0).edit().clear().commit();
    }

    public static User getUserInfo(Context context) {
        SharedPreferences perf = context.getSharedPreferences(CURRENT_USRTINFO, 0);
        // With nothing saved the string is null and Gson returns null, so callers get null rather
        // than an empty User.
        String json = perf.getString(CURRENT_USRTINFO, null);
        Gson gson = new Gson();
        User data = gson.fromJson(json, User.class);
        return data;
    }

    public static void saveEcgMusicState(Context context, boolean state) {
        context.getSharedPreferences(SHARE_FILE, 0).edit().putBoolean(TAG_ECG_MUSIC, state).commit();
    }

    public static boolean getEcgMusicState(Context context) {
        return context.getSharedPreferences(SHARE_FILE, 0).getBoolean(TAG_ECG_MUSIC, false);
    }

    public static void saveEcgMeasureTime(Context context, Integer time) {
        context.getSharedPreferences(SHARE_FILE, 0).edit().putInt(TAG_ECG_MEASURE_TIME, time).commit();
    }

    public static Integer getEcgMeasureTime(Context context) {
        // Returns 30 until saveEcgMeasureTime has stored a value.
        return context.getSharedPreferences(SHARE_FILE, 0).getInt(TAG_ECG_MEASURE_TIME, 30);
    }

}
