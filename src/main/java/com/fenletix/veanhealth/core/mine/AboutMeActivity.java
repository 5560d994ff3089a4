/*
 * Shows the installed version name and offers two actions. One opens UserProxyActivity. The other
 * asks AppVersionApi for the latest release and hands it to UpdateManager when its versionCode is
 * higher than the installed one.
 */
package com.fenletix.veanhealth.core.mine;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenletix.veanhealth.R;
import com.fenletix.veanhealth.base.BaseActivity;
import com.fenletix.veanhealth.bean.AppVersion;
import com.fenletix.veanhealth.core.other.UserProxyActivity;
import com.fenletix.veanhealth.http.api.APILister;
import com.fenletix.veanhealth.http.api.AppVersionApi;
import com.fenletix.veanhealth.update.UpdateManager;
import com.fenletix.veanhealth.utils.PackageUtils;

public class AboutMeActivity extends BaseActivity implements View.OnClickListener {
    TextView tvVeanProxy;
    TextView mTextView;
    Button btnCheckUpdate;
    @Override
    public int setLayout() {
        return R.layout.activity_about__me;
    }

    /**
     * Looks up this app's own PackageInfo by package name. Any exception from the lookup becomes a
     * fixed error text, so the label is always filled.
     */
    public String getVersion() {
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            String version = "当前版本:"+info.versionName;
            return version;
        } catch (Exception e) {
            e.printStackTrace();
            return "获取版本错误。";
        }
    }

    @Override
    public void initView() {
        // actionBar is inherited from BaseActivity; enabling the home-as-up arrow gives this
        // screen a back button in its title bar.
        actionBar.setTitle("关于我们");
        actionBar.setDisplayHomeAsUpEnabled(true);

        tvVeanProxy = (TextView) findViewById(R.id.tv_vean_proxy);
        tvVeanProxy.setOnClickListener(this);
        mTextView = (TextView) findViewById(R.id.version);
        btnCheckUpdate = (Button) findViewById(R.id.btn_check_update);
        btnCheckUpdate.setOnClickListener(this);
        mTextView.setText(getVersion());
    }

    @Override
    public void setData() {

    }

    @Override
    public void initListener() {
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_vean_proxy:
                onVean_proxy();
                break;
            case R.id.btn_check_update:
                checkUpdate();
                break;
        }
    }

    public void onVean_proxy() {
        Intent intent = new Intent(this, UserProxyActivity.class);
        startActivity(intent);
    }

    /**
     * The launch screen's version check: a newer version goes to UpdateManager, which shows its
     * dialog here.
     */
    public void checkUpdate() {
        new AppVersionApi(this).getLaste(new APILister.Success<AppVersion>() {
            @Override
            public void success(AppVersion appVersion) {
                // Compares versionCode, not versionName. Example: an installed code of 12 against
                // a server code of 13 starts the update, while equal codes do nothing. A null
                // response is ignored.
                if (appVersion != null && PackageUtils.packageCode(AboutMeActivity.this) < appVersion.versionCode) {
                    UpdateManager.getInstance(AboutMeActivity.this).update(appVersion);
                }
            }
        });
    }
}
