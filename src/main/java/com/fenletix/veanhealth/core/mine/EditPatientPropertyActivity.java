/*
 * Edits the user's display name. The current name arrives as the "name" extra and fills the field.
 * The save button sends the new name with the stored user's id through UserApi.updateUser. On
 * success the name is written into the stored User, saved back with SharedUtils, and the screen
 * closes, so the calling screen sees the new name on its next read.
 */
package com.fenletix.veanhealth.core.mine;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenletix.veanhealth.R;
import com.fenletix.veanhealth.base.BaseActivity;
import com.fenletix.veanhealth.bean.User;
import com.fenletix.veanhealth.http.api.APILister;
import com.fenletix.veanhealth.http.api.UserApi;
import com.fenletix.veanhealth.manager.SharedUtils;
import com.fenletix.veanhealth.ui.TitleLayoutBase;
import com.fenletix.veanhealth.ui.dialog.Loading;

import java.util.HashMap;
import java.util.Map;

public class EditPatientPropertyActivity extends BaseActivity implements View.OnClickListener {

    RelativeLayout clear;
    EditText edit_property;
    TextView mSaveProperty;
    TitleLayoutBase mTitleEditProperty;

    String property;
    String name;
    int fromType;
    User ub;

    @Override
    public int setLayout() {
        return R.layout.activity_update_name;
    }

    @Override
    public void initView() {
        actionBar.setTitle("信息填写");
        clear = (RelativeLayout) findViewById(R.id.clear);
        mSaveProperty = (TextView) findViewById(R.id.save_property);
        mTitleEditProperty = (TitleLayoutBase) findViewById(R.id.title_edit_property);
        edit_property = (EditText) findViewById(R.id.edit_property);

        name = getIntent().getStringExtra("name");
        if (name != null) {
            edit_property.setText(name);
        }
        mSaveProperty.setOnClickListener(this);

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
            case R.id.save_property:
                onUpdateEvent();
                break;
        }
    }

    void onUpdateEvent() {
        // Read from storage at click time; the callback changes and re-saves this same object, so
        // the user's other stored fields are kept.
        final User user = SharedUtils.getUserInfo(this);
        final String update_info = edit_property.getText().toString();
        // An empty name, or one containing a space, is refused.
        if (update_info.isEmpty() || update_info.contains(" ")) {
            Toast.makeText(this, "请输入正确的名字", Toast.LENGTH_SHORT).show();
            return;
        }
        // Shown before the request starts and hidden in the success callback, right after finish()
        // is called.
        final Loading loading = new Loading(this);
        loading.show();
        // Only the name and the user id go into the request map.
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("name", update_info);
        param.put("id", user.getId());
        UserApi api = new UserApi(this);
        api.updateUser(param, new APILister.Success() {
            @Override
            public void success(Object data) {
                user.setName(update_info);
                SharedUtils.saveUser(EditPatientPropertyActivity.this, user);
                EditPatientPropertyActivity.this.finish();
                loading.hide();
            }
        });
    }
}
