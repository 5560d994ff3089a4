/*
 * Keeps a static reference to the Application instance, set in onCreate, so code without a Context
 * can reach it. It is null until onCreate runs.
 */
package com.fenletix.veanhealth.application;

import android.app.Application;

public class MyApplication extends Application {

    private static MyApplication application;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
    }

    public static MyApplication getApplication() {
        return application;
    }
}
