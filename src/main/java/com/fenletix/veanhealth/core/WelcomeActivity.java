/*
 * Splash screen that sends the user on at once: with a stored user it opens the main screen,
 * otherwise the login screen, and then finishes itself. Before it routes, it starts a request for
 * the latest app version. When that reply arrives, the installed package code is compared with the
 * server's versionCode, and the update manager singleton is given the version record to offer.
 */
package com.fenletix.veanhealth.core;

import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.fenletix.veanhealth.R;
import com.fenletix.veanhealth.base.BaseActivity;
import com.fenletix.veanhealth.bean.AppVersion;
import com.fenletix.veanhealth.bean.User;
import com.fenletix.veanhealth.core.login.LoginActivity;
import com.fenletix.veanhealth.core.root.MainActivity;
import com.fenletix.veanhealth.http.api.APILister;
import com.fenletix.veanhealth.http.api.AppVersionApi;
import com.fenletix.veanhealth.manager.SharedUtils;
import com.fenletix.veanhealth.update.UpdateManager;
import com.fenletix.veanhealth.utils.PackageUtils;

public class WelcomeActivity extends BaseActivity {


    UpdateManager updateManager;

    @Override
    public int setLayout() {
        return R.layout.activity_welcome;
    }

    @Override
    public void initView() {

        actionBar.hide();
        // Any non-null stored user counts as logged in; nothing else about it is checked here.
        User user = SharedUtils.getUserInfo(this);

        // The version check is asynchronous and finish() follows at once; UpdateManager shows the
        // answer on the screen in front by then.
        getLaste();
        if (user != null) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
        finish();
    }

    @Override
    public void initListener() {


    }

    /**
     * Only a success listener is passed to the version request.
     */
    public void getLaste() {

        new AppVersionApi(this).getLaste(new APILister.Success<AppVersion>() {
            @Override
            public void success(AppVersion appVersion) {

                Log.d("version", new Gson().toJson(appVersion));
                // For example, installed 12 against server 13 starts an update, while 13 against
                // 13 does nothing.
                int current_code = PackageUtils.packageCode(WelcomeActivity.this);
                Log.d("version", "current_code==" + current_code);
                Log.d("version", "versionCode==" + (appVersion != null ? appVersion.versionCode : null));

                // Updates only when the server version code is strictly greater than the installed
                // one; a reply without a version offers nothing.
                if (appVersion != null && current_code < appVersion.versionCode) {
                    // The manager is kept in a field and obtained for this activity's context.
                    updateManager = UpdateManager.getInstance(WelcomeActivity.this);
                    updateManager.update(appVersion);
                }

            }
        });

    }

    @Override
    public void setData() {

    }
}
