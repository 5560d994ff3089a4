/*
 * Final step of registration or password reset. It reads phone, code and target from the launching
 * intent, checks the two typed passwords, and sends them through UserApi. When target is
 * "register", success stores the returned user, opens MainActivity and finishes this screen. When
 * target is "setPwd", success clears the stored user, shows a toast and opens LoginActivity. Any
 * other target sends nothing, and the eye icon flips whether the first password field shows its
 * text.
 */
package com.fenletix.veanhealth.core.login;

import android.content.Intent;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fenletix.veanhealth.R;
import com.fenletix.veanhealth.base.BaseActivity;
import com.fenletix.veanhealth.bean.User;
import com.fenletix.veanhealth.core.root.MainActivity;
import com.fenletix.veanhealth.http.api.APILister;
import com.fenletix.veanhealth.http.api.UserApi;
import com.fenletix.veanhealth.manager.SharedUtils;
import com.fenletix.veanhealth.ui.TitleLayoutBase;

public class SetPasswordActivity extends BaseActivity implements View.OnClickListener {


    TitleLayoutBase topTitle;
    EditText etSetPw;
    EditText etSetPw2;

    ImageView imageLoginEye;
    RelativeLayout ibtLoginPassword;
    Button btSetPwdNext;

    /**
     * Passed unchanged to the server together with the new password; both values come from the
     * previous screen's intent extras.
     */
    String phone;
    String code;
    /**
     * Chooses the request in onRegisterEvent; it is compared as the argument of equals on a
     * literal, so a null value simply matches neither branch.
     */
    private String target;

    @Override
    public int setLayout() {
        return R.layout.activity_set_password;
    }

    @Override
    public void initView() {
        topTitle = (TitleLayoutBase) findViewById(R.id.top_title);
        etSetPw = (EditText) findViewById(R.id.et_set_pw);
        etSetPw2 = (EditText) findViewById(R.id.et_set_pw2);
        imageLoginEye = (ImageView) findViewById(R.id.image_login_eye);
        ibtLoginPassword = (RelativeLayout) findViewById(R.id.ibt_login_password);
        btSetPwdNext = (Button) findViewById(R.id.bt_set_pwd_next);
        btSetPwdNext.setOnClickListener(this);
        imageLoginEye.setOnClickListener(this);
        phone = getIntent().getStringExtra("phone");
        code = getIntent().getStringExtra("code");
        target = getIntent().getStringExtra("target");
        Log.d("tag",target);
        Log.d("tag",phone);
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
            case R.id.bt_set_pwd_next:
                onRegisterEvent();
                break;
            case R.id.image_login_eye: {
                setVisibility();
                break;
            }
        }
    }
    /**
     * Checks run in order (length, spaces, match) and stop at the first failure, so only one toast
     * shows. Example: "abcd" fails the length check (4 < 5), "abc de" passes length but fails the
     * space check, and "abcde" against "abcdf" reaches the mismatch toast.
     */
    void onRegisterEvent() {
        String pwd = etSetPw.getText().toString();
        String pwd2 = etSetPw2.getText().toString();


        // Needs at least 5 characters; selecting all text and taking focus lets the user type over
        // the bad entry at once.
        if (pwd.length() < 5) {
            etSetPw.selectAll();  //选择全部
            etSetPw.requestFocus();  //获取焦点
            Toast.makeText(this,"密码不符合要求", Toast.LENGTH_SHORT).show();
            return;
        }
        if (pwd.contains(" ")) {
            etSetPw.selectAll();  //选择全部
            etSetPw.requestFocus();  //获取焦点
            Toast.makeText(this,"密码不符合要求", Toast.LENGTH_SHORT).show();
            return;
        }
        // The second field is never checked for length or spaces itself, because being equal to
        // pwd already means it passed both checks.
        if (!pwd.equals(pwd2)) {
            Toast.makeText(this,"两次密码不一致", Toast.LENGTH_SHORT).show();
            return;
        }
        UserApi api = new UserApi(this);
        if ("register".equals(target)) {
            api.register(phone, code, pwd, new APILister.Success<User>() {
                @Override
                public void success(User data) {
                    // The user is saved before MainActivity starts, so that screen can read it
                    // from SharedUtils.
                    SharedUtils.saveUser(SetPasswordActivity.this, data);
                    startActivity(new Intent(SetPasswordActivity.this, MainActivity.class));
                    finish();
                }
            });
        } else if ("setPwd".equals(target)) {
            api.setPwd(phone, code, pwd, new APILister.Success<User>() {
                @Override
                public void success(User data) {
                    // Clearing the stored user means the next screen starts logged out, and the
                    // user signs in with the new password.
                    SharedUtils.deleteUser(SetPasswordActivity.this);
                    Toast.makeText(SetPasswordActivity.this,"修改成功，请登陆",Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(SetPasswordActivity.this, LoginActivity.class));
                }
            });
        }

    }
    /**
     * Starts false, so the first tap on the eye shows the text and the next one hides it again.
     */
    private boolean psVisible;
    void setVisibility() {
        psVisible = !psVisible;
        // Only etSetPw changes here; the confirmation field keeps whatever input type it already
        // had.
        if (psVisible) {
            etSetPw.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            //保持输入框的光标一直在最后面
            etSetPw.setSelection(etSetPw.getText().length());
            imageLoginEye.setBackgroundResource(R.drawable.eye_open);
        } else {
            // The masked state combines the text class with the password variation, while the
            // visible state passes the variation flag alone.
            etSetPw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            //保持输入框的光标一直在最后面
            etSetPw.setSelection(etSetPw.getText().length());
            imageLoginEye.setBackgroundResource(R.drawable.eye_close);
        }

    }
}
