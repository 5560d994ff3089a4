/*
 * Lets a logged-in user replace their phone number. code() checks the typed number and asks
 * PublicApi to send an SMS code. validateCode() checks the number and the code, then calls
 * UserApi.setPhone with the stored user's id. A successful change clears the stored user, closes
 * every activity ActivityManager tracks, and opens LoginActivity. The two steps share only the
 * phone field, so the number is read again at submit time and may differ from the one the code was
 * sent to.
 */
package com.fenletix.veanhealth.core.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenletix.veanhealth.R;
import com.fenletix.veanhealth.base.BaseActivity;
import com.fenletix.veanhealth.bean.User;
import com.fenletix.veanhealth.http.api.APILister;
import com.fenletix.veanhealth.http.api.PublicApi;
import com.fenletix.veanhealth.http.api.UserApi;
import com.fenletix.veanhealth.manager.ActivityManager;
import com.fenletix.veanhealth.manager.SharedUtils;
import com.fenletix.veanhealth.ui.TitleLayoutBase;

public class SetPhoneActivity extends BaseActivity implements View.OnClickListener {


    TitleLayoutBase titleBeforeUp;
    EditText etSignUpCode;


    Button btSignUpNext;
    TextView tvSignUpCode;
    EditText editSignUpPhone;
    int flag = 0;

    @Override
    public int setLayout() {
        return R.layout.activity_set_phone;
    }

    @Override
    public void initView() {
        titleBeforeUp = (TitleLayoutBase) findViewById(R.id.title_before_up);
        etSignUpCode = (EditText) findViewById(R.id.et_sign_up_code);
        btSignUpNext = (Button) findViewById(R.id.bt_sign_up_next);
        tvSignUpCode = (TextView) findViewById(R.id.tv_sign_up_code);
        editSignUpPhone = (EditText) findViewById(R.id.edit_sign_up_phone);
        tvSignUpCode.setOnClickListener(this);
        btSignUpNext.setOnClickListener(this);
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
            case R.id.tv_sign_up_code:
                code();
                break;
            case R.id.bt_sign_up_next:
                validateCode();
        }
    }
    /**
     * A number passes only if it has 11 characters and matches a 1 followed by ten digits.
     * Otherwise the field is focused and selected and no request is made. Example: "12345678901"
     * passes, while "22345678901" (wrong first digit) and "1234567890" (10 digits) do not.
     */
    void code() {
        String phone = editSignUpPhone.getText().toString();
        if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
            if (phone.length() == 11) {
                if (!phone.matches("^1\\d{10}$")) {
                    editSignUpPhone.requestFocus();
                    editSignUpPhone.selectAll();
                    return;
                }
            }
        } else {
            editSignUpPhone.requestFocus();
            editSignUpPhone.selectAll();
            return;
        }
        // The code button is disabled before the request and enabled again after 60 seconds, so
        // another code can be asked for when the send failed or the message never came.
        tvSignUpCode.setClickable(false);
        tvSignUpCode.setEnabled(false);
        tvSignUpCode.postDelayed(new Runnable() {
            @Override
            public void run() {
                tvSignUpCode.setClickable(true);
                tvSignUpCode.setEnabled(true);
            }
        }, 60 * 1000);
        // The success callback only shows a toast; the button comes back only through the timer,
        // so even a quick success waits out the full 60000 ms.
        new PublicApi(this).smsRegisterCode(phone, new APILister.Success() {
            @Override
            public void success(Object data) {
                Toast.makeText(SetPhoneActivity.this,"发送成功，注意查收", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Applies the same phone rule as code(), plus a code of exactly 6 characters; what the code
     * contains is left for the server to judge.
     */
    void validateCode() {
        String phone = editSignUpPhone.getText().toString();
        String code = etSignUpCode.getText().toString();
        if (phone.length() == 11) {
            if (!phone.matches("^1\\d{10}$")) {
                editSignUpPhone.requestFocus();
                editSignUpPhone.selectAll();
                return;
            }
        } else {
            editSignUpPhone.requestFocus();
            editSignUpPhone.selectAll();
            return;
        }
        if (code.length() != 6) {
            etSignUpCode.requestFocus();
            etSignUpCode.selectAll();
            return;
        }
        // The id comes from the stored login, so this screen relies on a user already being saved
        // in SharedUtils.
        User user = SharedUtils.getUserInfo(this);
        UserApi api = new UserApi(this);
        api.setPhone(user.getId(), phone, code, new APILister.Success() {
            @Override
            public void success(Object data) {
                // The stored user is cleared after the change so the next login picks up the new
                // number; the open screens close, as on log out.
                SharedUtils.deleteUser(SetPhoneActivity.this);
                ActivityManager.getInstance().finishAll();
                startActivity(new Intent(SetPhoneActivity.this, LoginActivity.class));
            }
        });
    }
}
