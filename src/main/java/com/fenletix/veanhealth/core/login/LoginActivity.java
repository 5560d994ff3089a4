/*
 * Login screen. The login button sends phone and password through UserApi; on success it saves the
 * user with SharedUtils, opens MainActivity and finishes. The code button asks PublicApi to send
 * an SMS code. The register and reset-password buttons first validate the entered code through
 * UserApi and only then open SetPasswordActivity with the phone, the code and a target of
 * "register" or "setPwd".
 */
package com.fenletix.veanhealth.core.login;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.fenletix.veanhealth.R;
import com.fenletix.veanhealth.base.BaseActivity;
import com.fenletix.veanhealth.bean.User;
import com.fenletix.veanhealth.core.root.MainActivity;
import com.fenletix.veanhealth.http.api.APILister;
import com.fenletix.veanhealth.http.api.PublicApi;
import com.fenletix.veanhealth.http.api.UserApi;
import com.fenletix.veanhealth.manager.SharedUtils;

/**
 * 登录：手机号+密码登录；注册或找回密码时先取短信验证码，校验后到 SetPasswordActivity 设置密码。
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    EditText editPhone;
    EditText editPwd;
    EditText editCode;

    @Override
    public int setLayout() {
        return R.layout.activity_login;
    }

    @Override
    public void initView() {
        // Safe to use here because BaseActivity sets actionBar before calling initView.
        actionBar.setTitle("登录");
        editPhone = (EditText) findViewById(R.id.edit_login_phone);
        editPwd = (EditText) findViewById(R.id.edit_login_pwd);
        editCode = (EditText) findViewById(R.id.edit_login_code);
    }

    @Override
    public void initListener() {
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.tv_get_code).setOnClickListener(this);
        findViewById(R.id.btn_register).setOnClickListener(this);
        findViewById(R.id.btn_reset_pwd).setOnClickListener(this);
    }

    @Override
    public void setData() {
    }

    @Override
    public void onClick(View v) {
        // The phone is read once for every button and kept final so the callbacks can capture it.
        final String phone = editPhone.getText().toString();
        switch (v.getId()) {
            case R.id.btn_login:
                new UserApi(this).loginByPwd(phone, editPwd.getText().toString(), new APILister.Success<User>() {
                    @Override
                    public void success(User user) {
                        // The user is saved before MainActivity starts. finish removes the login
                        // screen from the back stack.
                        SharedUtils.saveUser(LoginActivity.this, user);
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        finish();
                    }
                });
                break;
            case R.id.tv_get_code:
                // The result data is ignored. Only the request to send the code matters here.
                new PublicApi(this).smsRegisterCode(phone, new APILister.Success() {
                    @Override
                    public void success(Object data) {
                    }
                });
                break;
            case R.id.btn_register:
                // The target string is passed on unchanged as the "target" extra.
                toSetPassword(phone, "register");
                break;
            case R.id.btn_reset_pwd:
                toSetPassword(phone, "setPwd");
                break;
        }
    }

    // 验证码通过后，带着 phone、code、target 去设置密码
    void toSetPassword(final String phone, final String target) {
        // The code is read at click time and captured, so the value that is validated is the same
        // one passed on.
        final String code = editCode.getText().toString();
        new UserApi(this).validateCode(phone, code, new APILister.Success() {
            @Override
            public void success(Object data) {
                Intent intent = new Intent(LoginActivity.this, SetPasswordActivity.class);
                intent.putExtra("phone", phone);
                intent.putExtra("code", code);
                intent.putExtra("target", target);
                // The login screen is not finished here, so pressing back from SetPasswordActivity
                // returns to it.
                startActivity(intent);
            }
        });
    }
}
