/*
 * Screen that shows download progress while an update runs. initView binds SoftwareUpdateService
 * through the application context. Once it connects, the binder is cast to ISoftwareUpdateService,
 * the service's notification is hidden, and a callback is registered. That callback drives the
 * percentage text and the vertical bar, and it closes the screen when the update completes.
 * Tapping the background-run label shows the notification and leaves; onDestroy removes the
 * callback and unbinds.
 */
package com.fenletix.veanhealth.update;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.fenletix.veanhealth.R;
import com.fenletix.veanhealth.base.BaseActivity;
import com.fenletix.veanhealth.update.ui.VerticalProgressBar;

public class SoftwareUpdateActivity extends BaseActivity implements View.OnClickListener {
    TextView tvProgressValue;
    VerticalProgressBar vpb;
    TextView tvBackgroundRun;
    private ISoftwareUpdateService serviceInstance;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initView() {
		actionBar.setTitle("软件更新");
		actionBar.setDisplayHomeAsUpEnabled(false);

      tvProgressValue = (TextView) findViewById(R.id.tv_progress_value);
        vpb = (VerticalProgressBar) findViewById(R.id.vpb);
        tvBackgroundRun = (TextView) findViewById(R.id.tv_background_run);
        tvBackgroundRun.setOnClickListener(this);

        //服务

        Intent intent = new Intent(this, SoftwareUpdateService.class);
        Log.d("version", "bindService");
        // The connection belongs to the application context rather than this activity, so
        // onDestroy must unbind it explicitly through that same context.
        getApplicationContext().bindService(intent,mainServiceConnection,BIND_AUTO_CREATE);
    }

    @Override
    public int setLayout() {
        return R.layout.softwareupdate;
    }

    @Override
    public void setData() {

    }

    private boolean isBinder = false;
    ServiceConnection mainServiceConnection=new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            Log.d("version", "onServiceConnected");
            isBinder=true;
            // The cast works only when the service runs in the same process and the returned
            // IBinder itself implements the interface.
            serviceInstance = (ISoftwareUpdateService) binder;

            if (serviceInstance != null) {
                serviceInstance.HideNoitfication();
            }

            //注册回调
            serviceInstance.RegisterCallBack(mCallBack);
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d("version", "onServiceDisconnected");
            //断开回调
            serviceInstance.UnRegisterCallBack(mCallBack);
        }
    };

    private ISoftwareUpdateServiceCallBack mCallBack=new ISoftwareUpdateServiceCallBack() {
        @Override
        public void preparationUI() {
            //准备更新
            vpb.setProgress(0);
        }

        @Override
        public void updateProgressUI(int aProgress) {
            //更新百分比
            tvProgressValue.setText(aProgress + "%");
            // The bar takes a fraction, so 45 percent becomes 0.45. The float cast avoids integer
            // division, which would give 0 for every value below 100.
            vpb.setProgress((float) aProgress / 100);
        }

        @Override
        public void completedUI() {
            //完成更新
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (serviceInstance != null) {
            serviceInstance.UnRegisterCallBack(mCallBack);
        }
        // isBinder is set only in onServiceConnected, so unbinding is skipped when the service
        // never connected.
        if(isBinder)
        {
            getApplicationContext().unbindService(mainServiceConnection);
        }
    }

    @Override
    public void onClick(View view) {
        // 转到后台运行：显示通知并关闭界面
        if (view.getId() == R.id.tv_background_run) {
            if (serviceInstance != null) {
                serviceInstance.ShowNotification();
            }
            finish();
        }
    }

    /**
     * super is not called, so the back key never closes this screen. It closes only through the
     * background-run label or on completion.
     */
    @Override
    public void onBackPressed() {
        // 更新期间屏蔽返回键
    }
}
