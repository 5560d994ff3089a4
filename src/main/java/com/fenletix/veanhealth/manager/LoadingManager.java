/*
 * Shows and hides a busy indicator over whichever activity is last in ActivityManager's list, and
 * offers two separate ways to do it. showLoading and hideLoading add or remove a full-screen
 * LoadingView inside that activity's content view, and they find an existing overlay by its
 * class's simple name. showLoading2 and hideLoading2 instead keep one shared Loading dialog in a
 * static field. Each showLoading2 must therefore be paired with a hideLoading2 before a new dialog
 * can appear.
 */
package com.fenletix.veanhealth.manager;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.fenletix.veanhealth.ui.LoadingView;
import com.fenletix.veanhealth.ui.dialog.Loading;

import java.util.List;

public class LoadingManager {
    /**
     * Null whenever no dialog is up; hideLoading2 resets it so the next showLoading2 builds a
     * fresh dialog.
     */
    static Loading loading;

    public static void showLoading() {
        showLoading(null);
    }

    public static void showLoading(String str) {
        System.out.println("showLoading");
        List<Activity> ActivityList = ActivityManager.getInstance().getActivityList();
        // The last entry is taken as the current screen, so the list must not be empty.
        Activity activity = ActivityList.get(ActivityList.size() - 1);
        final LoadingView lv = new LoadingView(activity);
        if (str != null) {
            lv.setBlankStr(str);
        }
        ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        // Scanning from the top child down, an existing LoadingView ends the call, so repeated
        // calls still leave one overlay.
        for (int i = rootView.getChildCount() - 1; i >= 0; i--) {
            View view = rootView.getChildAt(i);
            System.out.println(view.getClass().getSimpleName() + "---" + i);
            if (view.getClass().getSimpleName().equals("LoadingView")) {
                return;
            }
        }
        rootView.addView(lv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        lv.bringToFront();
    }

    public static void hideLoading() {
        List<Activity> ActivityList = ActivityManager.getInstance().getActivityList();
        Activity activity = ActivityList.get(ActivityList.size() - 1);
        final LoadingView lv = new LoadingView(activity);
        ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        for (int i = rootView.getChildCount() - 1; i >= 0; i--) {
            View view = rootView.getChildAt(i);
            if (view.getClass().getSimpleName().equals("LoadingView")) {
                rootView.removeView(view);
                break;
            }
        }
    }

    public static void showLoading2(String str) {
        System.out.println("showLoading2");
        List<Activity> ActivityList = ActivityManager.getInstance().getActivityList();
        Activity activity = ActivityList.get(ActivityList.size() - 1);
        // The text is applied only when a dialog is created; a call while one is showing leaves
        // its text unchanged.
        if (null == loading) {
            loading = new Loading(activity);
            loading.setText(str);
            loading.show();
        }
    }

    public static void hideLoading2() {
        System.out.println("hideLoading2");
        if (null != loading) {
            loading.hide();
            loading = null;
        }
    }
}
