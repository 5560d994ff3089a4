/*
 * Runs a blood-pressure measurement over Bluetooth LE, keeps the readings taken in one session,
 * and passes their average on to the recording screen. Once location permission is held, setData
 * scans for and connects to the meter through BoothUtil. onCheckEvent then subscribes to
 * notifications and writes the start frame. Each notification is parsed into a BpCountResult and
 * added to bpCountResultList. setStepLayout switches among four step panels (ready, measuring,
 * result, fail), and current_state decides whether incoming notifications count. onResultOkEvent
 * averages the list, sends it as JSON to RecordBloodPressureActivity, and closes this screen.
 */
package com.fenletix.veanhealth.deviceCheck;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.inuker.bluetooth.library.Constants;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.fenletix.veanhealth.R;
import com.fenletix.veanhealth.base.BaseActivity;
import com.fenletix.veanhealth.core.bp.RecordBloodPressureActivity;
import com.fenletix.veanhealth.deviceCheck.blue.BPDevice;
import com.fenletix.veanhealth.deviceCheck.blue.BoothUtil;
import com.fenletix.veanhealth.deviceUtils.interFace.IPermissionsListener;
import com.fenletix.veanhealth.deviceUtils.utils.ZPermissionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BpDeviceCheckActivity extends BaseActivity implements View.OnClickListener {
    public static int resultCode_bp = 100;
    public static int requestCode = 123;
    LinearLayout layout_step_ready;
    LinearLayout layout_step_mersure;
    LinearLayout layout_step_result;
    LinearLayout layout_step_fail;

    TextView rest_btn;
    TextView tv_error;
    TextView stop_survey;
    TextView again_joint;
    TextView txt_device_state;

    ImageView surveyProgress;
    ImageView rotationImg;
    ListView lv_bp_result;
    TextView btn_result_ok;
    TextView btn_mersure_again;
    TextView result_text_avg;

    private AnimationDrawable animate;
    private Animation animation;
    BoothUtil boothUtil;

    /**
     * Every successful reading of the session. The adapter's delete button removes entries from
     * this list, and setLayoutResult and onResultOkEvent both average it.
     */
    List<BPDevice.BpCountResult> bpCountResultList = new ArrayList<>();

    //测量的步骤  默认开始
    int current_state = 0;
    // 0:开始  1：测量中 2：结束

    @Override
    public void initView() {
        layout_step_ready = findViewById(R.id.step_ready);
        layout_step_mersure = findViewById(R.id.step_mersure);
        layout_step_result = findViewById(R.id.step_result);
        layout_step_fail = findViewById(R.id.step_fail);
        rest_btn = findViewById(R.id.rest_btn);
        tv_error = findViewById(R.id.tv_error);
        stop_survey = findViewById(R.id.stop_survey);
        again_joint = findViewById(R.id.again_joint);
        surveyProgress = findViewById(R.id.survey_progress);
        rotationImg = findViewById(R.id.rotation_img);

        lv_bp_result = findViewById(R.id.lv_bp_result);
        btn_result_ok = findViewById(R.id.btn_result_ok);
        btn_mersure_again = findViewById(R.id.btn_mersure_again);
        result_text_avg = findViewById(R.id.result_text_avg);

        // Starts the frame animation in surveyProgress and the endless linear rotation in
        // rotationImg. Both keep running while the step panels change.
        surveyProgress.setVisibility(View.VISIBLE);
        surveyProgress.setBackgroundResource(R.drawable.bt_animate);
        animate = (AnimationDrawable) surveyProgress.getBackground();
        animate.start();

        layout_step_ready.setVisibility(View.VISIBLE);

        animation = AnimationUtils.loadAnimation(this, R.anim.rotate_action);
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);
        if (animation != null) {
            rotationImg.startAnimation(animation);
        }

        setStepLayout("READY");
    }

    /**
     * Hides all four panels first, then shows only the one matching code; any other string leaves
     * every panel hidden.
     */
    void setStepLayout(String code) {
        layout_step_ready.setVisibility(View.GONE);
        layout_step_mersure.setVisibility(View.GONE);
        layout_step_fail.setVisibility(View.GONE);
        layout_step_result.setVisibility(View.GONE);

        if (code.equals("READY")) {
            layout_step_ready.setVisibility(View.VISIBLE);
        }
        if (code.equals("MERSURE")) {
            layout_step_mersure.setVisibility(View.VISIBLE);
        }
        if (code.equals("RESULT")) {
            layout_step_result.setVisibility(View.VISIBLE);
        }
        if (code.equals("FAIL")) {
            layout_step_fail.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds the list view with a new adapter on every call, then shows the session average. For
     * readings 120/80 and 125/83, allH is 245 and allL is 163, so the average shows 122/81 because
     * integer division truncates. With an empty list it shows 0/0.
     */
    void setLayoutResult() {
        System.out.println("setLayoutResult");
        setStepLayout("RESULT");

        int allH = 0;
        int allL = 0;
        BPDevice.BpCountResult bpCountResult = new BPDevice.BpCountResult();
        bpCountResult.bpHeight = 0;
        bpCountResult.bpLow = 0;

        ResultAdapter adapter = new ResultAdapter();
        lv_bp_result.setAdapter(adapter);
        adapter.refreshBy(bpCountResultList);
        if (bpCountResultList.size() != 0) {
            int allHeart = 0;
            String textAll = "";
            for (int a = 0; a < bpCountResultList.size(); a++) {
                BPDevice.BpCountResult curr = bpCountResultList.get(a);
                allH += curr.bpHeight;
                allL += curr.bpLow;
                allHeart += curr.heart;
                if (a != 0) {
                    textAll += ";";
                }
                // Builds a running text of all readings, but only the list view and the average
                // text are shown on screen.
                textAll += ("第" + a + "次：") + (curr.bpHeight + "/" + curr.bpLow);
            }
            bpCountResult.bpHeight = allH / bpCountResultList.size();
            bpCountResult.bpLow = allL / bpCountResultList.size();
            bpCountResult.heart = allHeart / bpCountResultList.size();
        }
        result_text_avg.setText("平均值：" + bpCountResult.bpHeight + "/" + bpCountResult.bpLow + "  心率 " + bpCountResult.heart);
    }

    /**
     * Shows the fail panel with message in tv_error; the retry button on that panel reconnects
     * through onScanAndConnect.
     */
    void setFail(String message) {
        setStepLayout("FAIL");
        tv_error.setText(message);
    }

    @Override
    public int setLayout() {
        return R.layout.activity_device_check;
    }

    @Override
    public void initListener() {
        rest_btn.setOnClickListener(this);
        stop_survey.setOnClickListener(this);
        again_joint.setOnClickListener(this);
        btn_result_ok.setOnClickListener(this);
        btn_mersure_again.setOnClickListener(this);
    }

    /**
     * Bluetooth LE scanning needs coarse location permission. If granted, the device check starts;
     * if refused, onResultOkEvent runs at once, sending zero averages and closing the screen.
     */
    @Override
    public void setData() {
        if (!ZPermissionUtil.getInstance().isPermissions(this,
                Manifest.permission.ACCESS_COARSE_LOCATION)) {
            ZPermissionUtil.getInstance().requestPermissions(this, new IPermissionsListener() {
                @Override
                public void onPermissionsSuccess() {
                    BpDeviceCheckActivity.this.onDeviceCheckEvent();
                }

                @Override
                public void onPermissionsFail() {
                    BpDeviceCheckActivity.this.onResultOkEvent();
                }
            }, Manifest.permission.ACCESS_COARSE_LOCATION);
        } else {
            this.onDeviceCheckEvent();
        }
    }

    /**
     * Sets BPDevice as the target and registers the Bluetooth receiver before scanning. onDestroy
     * undoes the registration.
     */
    private void onDeviceCheckEvent() {
        boothUtil = BoothUtil.getIntance(this);
        boothUtil.initWithTargetDevice(new BPDevice());
        boothUtil.onRegisterBluetoothReceiver();
        onScanAndConnect(boothUtil);
    }

    /**
     * Each retry button calls this again with the same BoothUtil. A failed search or a connection
     * code other than REQUEST_SUCCESS shows the fail panel, and a good connection goes on to
     * onCheckEvent.
     */
    private void onScanAndConnect(BoothUtil boothUtil) {
        boothUtil.checkEnableAndScanAndConnectTargetDevice(new BoothUtil.ScanTargetDeviceListener() {
            @Override
            public void onSearchStarted() {
                BpDeviceCheckActivity.this.setStepLayout("READY");
            }

            @Override
            public void onSearchTargetDeviceSuccess() {
            }

            @Override
            public void onSearchTargetDeviceFail() {
                BpDeviceCheckActivity.this.setFail("蓝牙连接错误，请检查血压计是否正常开启");
            }
        }, new BoothUtil.ConnectTargetDeviceListener() {
            @Override
            public void onConnectTargetDeviceSuccess(int code, BleGattProfile bleGattProfile) {
                Log.d("ble", "onConnectTargetDeviceSuccess");
                if (code != Constants.REQUEST_SUCCESS) {
                    BpDeviceCheckActivity.this.setFail("蓝牙连接错误，请检查血压计是否正常开启");
                    return;
                }
                BpDeviceCheckActivity.this.onCheckEvent();
            }
        });
    }

    /**
     * The notification listener is registered before the start frame is written, so a reply that
     * arrives straight after the write is not lost. Such a reply is still ignored until the write
     * callback sets current_state to 1.
     */
    public void onCheckEvent() {
        System.out.println("连接成功回调");
        System.out.println("准备开始测量");

        boothUtil.notifyTargetDevice(new BoothUtil.NotifyListener() {
            @Override
            public void onNotifyResponse(UUID service, UUID character, byte[] value) {
                if (current_state != 1) {
                    return;
                }
                System.out.println("收到信息--onCheckEvent");
                // A null result, or a state other than 0 or 1, changes nothing, so partial frames
                // are simply waited out.
                BPDevice.BpCountResult countResult =  BPDevice.getBpCoutResultByDataV1(value);
                System.out.println("获取结果");
                if (countResult != null) {
                    System.out.println((countResult != null));
                    // State 1 marks a finished reading. Setting current_state to 2 first means
                    // later notifications are dropped, so one start frame adds at most one
                    // reading.
                    if (countResult.state == 1) {
                        current_state = 2;
                        Log.d("result", "success");
                        Log.d("result", countResult.toString());
                        bpCountResultList.add(countResult);
                        setLayoutResult();
                    } else if (countResult.state == 0) {
                        Log.d("result", "fail");
                        // State 0 shows the fail panel without a message and leaves current_state
                        // at 1.
                        setStepLayout("FAIL");
                    }
                }
            }
        });

        byte[] dataStart = BPDevice.getDataStartFramer();
        boothUtil.writeToTargetDevice(dataStart, new BoothUtil.WriteResponseListener() {
            @Override
            public void onWriteResponse(int code) {
                System.out.println("写饭回==" + code);
                // Write code 0 means success. On any other code the screen stays on the ready
                // panel and current_state is unchanged.
                if (code == 0) {
                    setStepLayout("MERSURE");
                    System.out.println("写成功");
                    current_state = 1;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The boothUtil field stays null if permission was refused.
        if (boothUtil != null) {
            boothUtil.destoryTargetDevice();
            boothUtil.onUnRegisterBluetoothReceiver();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.stop_survey:
                // Writes the stop frame, then shows the results collected so far, but only if the
                // write reports code 0.
                byte[] dataEnd = BPDevice.getDataStopFramer();
                boothUtil.writeToTargetDevice(dataEnd, new BoothUtil.WriteResponseListener() {
                    @Override
                    public void onWriteResponse(int code) {
                        if (code == 0) {
                            BpDeviceCheckActivity.this.setLayoutResult();
                        }
                    }
                });
                break;
            // Shows the results directly, with no write to the meter.
            case R.id.rest_btn:
                BpDeviceCheckActivity.this.setLayoutResult();
                break;
            case R.id.again_joint:
                onScanAndConnect(boothUtil);
                break;
            case R.id.btn_mersure_again:
                // Reconnects for another reading; earlier readings stay in bpCountResultList, so
                // the next average includes them.
                onScanAndConnect(boothUtil);
                break;
            case R.id.btn_result_ok:
                onResultOkEvent();
                break;
        }
    }

    /**
     * Averages the readings the same way as setLayoutResult, so with two readings 120/80 and
     * 125/83 it sends 122/81. If the list is empty, bpHeight and bpLow stay 0.
     */
    private void onResultOkEvent() {
        int allH = 0;
        int allL = 0;
        BPDevice.BpCountResult bpCountResult = new BPDevice.BpCountResult();
        bpCountResult.bpHeight = 0;
        bpCountResult.bpLow = 0;
        if (bpCountResultList.size() != 0) {
            int allHeart = 0;
            for (BPDevice.BpCountResult curr :
                    bpCountResultList) {
                allH += curr.bpHeight;
                allL += curr.bpLow;
                allHeart += curr.heart;
            }
            bpCountResult.bpHeight = allH / bpCountResultList.size();
            bpCountResult.bpLow = allL / bpCountResultList.size();
            bpCountResult.heart = allHeart / bpCountResultList.size();
        }
        Intent resultIntent = new Intent(this, RecordBloodPressureActivity.class);
        // The receiving screen must read the "BpCountResult" JSON and the "WAY" flag, which is
        // "DEVICE" here. Finishing afterwards removes this screen from the back stack.
        resultIntent.putExtra("BpCountResult", new Gson().toJson(bpCountResult));
        resultIntent.putExtra("WAY", "DEVICE");
        startActivity(resultIntent);
        BpDeviceCheckActivity.this.finish();
    }


    /**
     * Shows one row per reading, numbered from 1, with a delete button on each. It keeps its own
     * copy of the list, so removing an item only shows after the activity list is changed and
     * rebuilt.
     */
    private class ResultAdapter extends BaseAdapter implements View.OnClickListener {
        private List<BPDevice.BpCountResult> dataList = new ArrayList<>();

        /**
         * Copies every item of data into dataList in order, replacing what was there, then tells
         * the list view to redraw.
         */
        public void refreshBy(List<BPDevice.BpCountResult> data) {
            if (this.dataList == null) {
                this.dataList = new ArrayList<>();
            }
            this.dataList.clear();
            for (BPDevice.BpCountResult item :
                    data) {
                this.dataList.add(item);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int i) {
            return dataList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Reuses the row view and its holder when the list passes one back, so the views are
            // looked up and the listener set only once per new row.
            HorldView horldView;
            if (view == null) {
                horldView = new HorldView();
                view = View.inflate(BpDeviceCheckActivity.this, R.layout.view_bp_result_item, null);
                horldView.textView = view.findViewById(R.id.txt_result);
                horldView.img_result_delete = view.findViewById(R.id.img_result_delete);
                horldView.img_result_delete.setOnClickListener(this);
                view.setTag(horldView);
            } else {
                horldView = (HorldView) view.getTag();
            }

            // The tag is reset on every bind, because a reused row may now show a different
            // position.
            horldView.img_result_delete.setTag(i);
            horldView.textView.setText("第" + (i + 1) + "次：" + dataList.get(i).bpHeight + "/" + dataList.get(i).bpLow + "  心率 " + dataList.get(i).heart);
            return view;
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.img_result_delete) {
                // Reads the position stored in the tag and deletes that reading from the
                // activity's list. setLayoutResult then builds a new adapter and a new average
                // from what remains.
                int position = Integer.valueOf(v.getTag().toString()).intValue();
                System.out.println("img_result_delete==" + position);
                bpCountResultList.remove(position);
                setLayoutResult();
            }
        }

        class HorldView {
            TextView textView;
            ImageView img_result_delete;
        }
    }

}
