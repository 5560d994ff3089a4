/*
 * Template for screens. onCreate registers the activity with ActivityManager, sets the layout,
 * makes sure actionBar is not null, then calls initView, initListener and setData in that order.
 * onDestroy unregisters the activity.
 */
package com.fenletix.veanhealth.base;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.widget.Toolbar;

import com.fenletix.veanhealth.manager.ActivityManager;

/**
 * 所有页面的基类：setLayout 给出布局，然后依次 initView、initListener、setData。
 * setLayout 返回 0 的页面自己 setContentView 并调用 initView。
 */
public abstract class BaseActivity extends Activity {

    protected ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().addActivity(this);
        // setLayout is called twice in onCreate, so it must return the same id each time.
        if (setLayout() != 0) {
            setContentView(setLayout());
        }
        // 请求了 FEATURE_NO_TITLE 的页面没有窗口标题栏，给一个不显示的 Toolbar，actionBar 不为 null
        if (getActionBar() == null) {
            setActionBar(new Toolbar(this));
        }
        actionBar = getActionBar();
        // When setLayout returns 0, none of the three hooks run here.
        if (setLayout() != 0) {
            initView();
            initListener();
            setData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters in onDestroy to match the registration made in onCreate.
        ActivityManager.getInstance().removeActivity(this);
    }

    public abstract int setLayout();

    public abstract void initView();

    public abstract void initListener();

    public abstract void setData();
}
