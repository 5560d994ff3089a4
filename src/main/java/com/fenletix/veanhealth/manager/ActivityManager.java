/*
 * Keeps a process-wide list of activities that callers add and remove, so finishAll can finish
 * each listed one and then empty the list.
 */
package com.fenletix.veanhealth.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开着的页面，按打开的先后排列，最后一个在最上面。
 */
public class ActivityManager {

    private static ActivityManager instance;
    private List<Activity> activityList = new ArrayList<>();

    public static ActivityManager getInstance() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    public List<Activity> getActivityList() {
        // Returns the live list, not a copy, so changes made through it change the manager's list.
        return activityList;
    }

    public void finishAll() {
        for (Activity activity : activityList) {
            activity.finish();
        }
        activityList.clear();
    }
}
