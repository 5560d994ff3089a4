/*
 * Shows the user agreement. initView sets the title and finds the text view, and setData fills
 * that view with the agreement string. setData relies on BaseActivity calling initView first, so
 * tvUserProxy is not null when it runs.
 */
package com.fenletix.veanhealth.core.other;

import android.widget.TextView;

import com.fenletix.veanhealth.R;
import com.fenletix.veanhealth.base.BaseActivity;

/**
 * 用户协议
 */
public class UserProxyActivity extends BaseActivity {
    TextView tvUserProxy;

    @Override
    public int setLayout() {
        return R.layout.activity_user_proxy;
    }

    @Override
    public void initView() {
        actionBar.setTitle(R.string.user_proxy_title);
        tvUserProxy = (TextView) findViewById(R.id.tv_user_proxy);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void setData() {
        tvUserProxy.setText(R.string.user_proxy_content);
    }
}
