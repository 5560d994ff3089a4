/*
 * Profile screen showing the stored user's name and sex, with entries to change the head image,
 * the name and the sex. Each onResume reloads the user from SharedUtils and redraws name and sex,
 * so a name saved by EditPatientPropertyActivity shows on return without reading an activity
 * result. Sex changes happen in place: ChangeGenderDialog picks a value, UserApi.updateUser sends
 * it with the user id, and on success the same User object is updated, saved and shown again.
 */
package com.fenletix.veanhealth.core.mine;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenletix.veanhealth.R;
import com.fenletix.veanhealth.base.BaseActivity;
import com.fenletix.veanhealth.bean.User;
import com.fenletix.veanhealth.http.api.APILister;
import com.fenletix.veanhealth.http.api.UserApi;
import com.fenletix.veanhealth.manager.SharedUtils;
import com.fenletix.veanhealth.ui.TitleLayoutBase;
import com.fenletix.veanhealth.ui.dialog.ChangeGenderDialog;
import com.fenletix.veanhealth.ui.dialog.Loading;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PersonalDocumentActivity extends BaseActivity implements View.OnClickListener {
    TextView tvVeanNum;
    ImageView ivVeanNum;
    TextView namePer;
    TextView sexPer;
    TitleLayoutBase documentTitle;
    ImageView headPer;

    Date mDate;

    TextView birthdayPer;

    TextView heightPer;
    TextView weightPer;

    TextView phoneNumPer;
    RelativeLayout rlHeader_operate;
    View nameView;
    View sexView;

    String sex;
    /**
     * Loaded in initView and again in every onResume; the click handlers use this copy, so it
     * holds the state from the last resume or sex change.
     */
    User user;

    @Override
    public int setLayout() {
        return R.layout.activity_personal_document;
    }

    @Override
    public void initView() {

        actionBar.setTitle("个人资料");

        user = SharedUtils.getUserInfo(this);
        tvVeanNum = (TextView) findViewById(R.id.tv_vean_num);
        ivVeanNum = (ImageView) findViewById(R.id.iv_vean_num);
        documentTitle = (TitleLayoutBase) findViewById(R.id.document_title);
        headPer = (ImageView) findViewById(R.id.head_per);
        rlHeader_operate = (RelativeLayout) findViewById(R.id.rl_header_operate);
        namePer = (TextView) findViewById(R.id.name_per);
        sexPer = (TextView) findViewById(R.id.sex_per);
        birthdayPer = (TextView) findViewById(R.id.birthday_per);
        heightPer = (TextView) findViewById(R.id.height_per);
        weightPer = (TextView) findViewById(R.id.weight_per);
        phoneNumPer = (TextView) findViewById(R.id.phoneNum_per);

        rlHeader_operate.setOnClickListener(this);
        nameView = findViewById(R.id.rl_name_operation);
        nameView.setOnClickListener(this);
        sexView = findViewById(R.id.rl_sex_operation);
        sexView.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        user = SharedUtils.getUserInfo(this);
        // A null or empty name shows a placeholder text instead.
        namePer.setText(TextUtils.isEmpty(user.getName()) ? "未设置" : user.getName());
        setSexStr();
    }

    /**
     * Maps "F" and "M" to display text and null to a placeholder. Any other value leaves the
     * label's previous text as it was.
     */
    void setSexStr() {
        if (user.getSex() == null) {
            sexPer.setText("未设置");
        } else if (user.getSex().equals("F")) {
            sexPer.setText("女");
        } else if (user.getSex().equals("M")) {
            sexPer.setText("男");
        }
    }

    @Override
    public void setData() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.rl_header_operate:
                // The user is passed as a Gson JSON string under "currentPatient". Request codes
                // 11010 and 1000 are given, but the screen refreshes through onResume rather than
                // through a result handler.
                startActivityForResult(new Intent(this, GetHeadPortrait.class)
                        .putExtra("currentPatient", new Gson().toJson(user)), 11010);
                break;
            case R.id.rl_name_operation:
                intent = new Intent(this, EditPatientPropertyActivity.class);
                intent.putExtra("name", user.getName());
                startActivityForResult(intent, 1000);
                break;
            case R.id.rl_sex_operation:
                setSex();
                break;
        }
    }

    void setSex() {
        ChangeGenderDialog changeGenderDialog = new ChangeGenderDialog(this);
                changeGenderDialog.show();
        // The dialog is shown first and is then given the current sex to preselect.
        changeGenderDialog.setGender(user.getSex());
        changeGenderDialog.setGenderListener(new ChangeGenderDialog.OnGenderListener() {
            @Override
            public void onClick(final String gender) {
                // Only sex and id are sent. The local user changes only inside the success
                // callback, so the shown value stays the same until the server call succeeds.
                Map<String, Object> params = new HashMap<>();
                params.put("sex", gender);
                params.put("id", user.getId());
                final Loading loading = new Loading(PersonalDocumentActivity.this);
                loading.show();
                new UserApi(PersonalDocumentActivity.this).updateUser(params, new APILister.Success() {
                    @Override
                    public void success(Object data) {
                        user.setSex(gender);
                        SharedUtils.saveUser(PersonalDocumentActivity.this, user);
                        setSexStr();
                        loading.hide();
                    }
                });
            }
        });
    }
}
