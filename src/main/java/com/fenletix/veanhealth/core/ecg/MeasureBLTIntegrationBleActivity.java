/*
 * Runs one ECG recording against a BLE device and shows it live and then as paged images. Startup
 * writes a time-set frame; its success sends the start command, and that reply opens
 * notifications, whose bytes BleDataHandler decodes and returns through onBytes and hrAndArrType.
 * A 4 ms Timer posts refresh messages to the main-thread handler, which redraws the live trace
 * from a 500-sample window and, while saving is on, counts lastTime down until step4 ends the run.
 * The steps go step1 (user taps start), step2 (three-second countdown), startMeasure and step3,
 * then step4, which encodes the saved samples, sends stop and renders the samples as pages in a
 * scroll view that loads and recycles bitmaps around the current page. measureNext packs the
 * results into a JSON record for the next screen, and measureRedo resets the shared lists and
 * counters before starting again.
 */
package com.fenletix.veanhealth.core.ecg;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.format.Time;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleUnnotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.utils.BluetoothUtils;
import com.fenletix.veanhealth.R;
import com.fenletix.veanhealth.base.BaseActivity;
import com.fenletix.veanhealth.bean.EcgRecord;
import com.fenletix.veanhealth.communication.framer.BTWriteFramer;
import com.fenletix.veanhealth.manager.SharedUtils;
import com.fenletix.veanhealth.ui.TitleLayoutBase;
import com.fenletix.veanhealth.ui.dialog.CommonDetailsDialog;
import com.fenletix.veanhealth.ui.dialog.SetMeasureDurationDialog;
import com.fenletix.veanhealth.ui.listener.ScrollViewListener;
import com.fenletix.veanhealth.ui.widget.DrawLongECG;
import com.fenletix.veanhealth.ui.widget.EcgComponent;
import com.fenletix.veanhealth.ui.widget.EcgView2;
import com.fenletix.veanhealth.ui.widget.MyScrollview;
import com.fenletix.veanhealth.utils.BluetoothManager;
import com.fenletix.veanhealth.utils.CommonUtils;
import com.fenletix.veanhealth.utils.new_ecg.BleDataHandler;
import com.fenletix.veanhealth.utils.new_ecg.EcgFilterResult;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import static com.inuker.bluetooth.library.Constants.REQUEST_SUCCESS;
import static com.inuker.bluetooth.library.Constants.STATUS_DISCONNECTED;

public class MeasureBLTIntegrationBleActivity extends BaseActivity implements View.OnClickListener, BleDataHandler.IData {

    /**
     * Shown when Bluetooth is switched off or the link drops; its button finishes the activity,
     * and onDestroy dismisses it.
     */
    CommonDetailsDialog commonDetailsDialog;
    CommonDetailsDialog ecgUnReadDialog;

    /**
     * Characteristic that notifications are opened on; sendUUID is the one that time, start and
     * stop frames are written to. Both come from intent extras in init.
     */
    UUID readUUID;
    UUID sendUUID;
    /**
     * Created in init; it passes samples to onBytes and heart rate, level and arrhythmia type to
     * hrAndArrType.
     */
    BleDataHandler bleDataHandler;
    EcgComponent ecgComponent;
    /**
     * Last level reported by hrAndArrType, converted with EcgFilterResult.getLevel when the record
     * is built.
     */
    private int level;
    private FrameLayout ecgWrapper;
    private LinearLayout bt_measure_redo;
    private EcgView2 ecgView;
    private TextView ivStartMeasureNext, tv_measure_count_down, tv_start_measure_hr,
            btn_to_whole_screen;
    private RelativeLayout ll_bt_measure_step2;
    private LinearLayout rl_bt_measure_step4;
    private TextView tv_start_measure_time;
    private MyScrollview myScrollview;
    private ImageView[] imageViews;
    /**
     * currentPage is the page the scroll listener treats as visible; drawableNo is the page count
     * reported by DrawLongECG after stopMeasure.
     */
    private int currentPage = 0, drawableNo;
    private DrawLongECG drawLongECG;
    private LinearLayout myImageGroup;
    /**
     * Set once drawEcgImg has built imageViews; onStart and onStop touch page bitmaps only when it
     * is true.
     */
    private boolean isFinished;
    /**
     * Holds only values accepted in the range 5..350. It stays 0 if none arrive, and step4 treats
     * 0 as an unreadable recording.
     */
    private int heartRate;
    /**
     * Remaining recording time in milliseconds. It is set to measureTime * 1000 and reduced by 4
     * per refresh tick while saving, so 30 s gives 30000, which reaches 0 after 7500 ticks.
     */
    private int lastTime;

    private AlphaAnimation alpha_show, alpha_hide;
    /**
     * Recording length in seconds; the duration dialog sets it to 30 or 60.
     */
    private int measureTime;

    public static final int REFRESH_VIEW = 1;
    TextView tvSetTime, tvStartGather;
    /**
     * Epoch milliseconds taken in startMeasure; stored in the record and passed to the full-screen
     * view.
     */
    Long measured_at;

    String mac;
    UUID service;
    /**
     * Distinct arrhythmia type codes, stored as strings and collected only while saving.
     */
    private List<String> ecgResults;
    private List<EcgFilterResult> ecgResultsAndSymptom;


    /**
     * Command frames written to sendUUID by sendStart and sendStop.
     */
    byte[] startMeasureByte = {(byte) 0xfa, (byte) 0xfa, (byte) 0xfa, (byte) 0x02, (byte) 0x02, (byte) 0x01, (byte) 0x03};
    byte[] stopMeasureByte = {(byte) 0xfa, (byte) 0xfa, (byte) 0xfa, (byte) 0x02, (byte) 0x02, (byte) 0x00, (byte) 0x02};


    private Time startTime = new Time();
    /**
     * Every sample received while saving; this list is encoded, paged and sent to the full-screen
     * view.
     */
    List<Integer> results = new ArrayList<>();
    /**
     * Rolling window of the newest samples for the live trace, kept at no more than 500 entries.
     */
    List<Integer> points = new ArrayList<>();

    ImageView ivPlayer;
    MediaPlayer mediaPlayer;
    /**
     * Set false by the player's error callback, after which playMusic and closeMusic only show a
     * toast.
     */
    boolean canPlay = true;
    /**
     * True from startMeasure until step4. It gates sample saving, finding collection and the
     * countdown in the refresh handler.
     */
    boolean startSave;


    /**
     * Finishes this screen when a "measure.finish.ok" broadcast arrives; registered in init and
     * unregistered in onDestroy.
     */
    BroadcastReceiver measureFinishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    /**
     * Each notified value goes unchanged to bleDataHandler.decode, which produces the onBytes and
     * hrAndArrType callbacks. The subscribe result code is only shown as a debug tip.
     */
    private final BleNotifyResponse mNotifyRsp = new BleNotifyResponse() {
        @Override
        public void onNotify(UUID service, UUID character, byte[] value) {
            bleDataHandler.decode(value);
        }

        @Override
        public void onResponse(int code) {
            if (code == REQUEST_SUCCESS) {
                CommonUtils.debugShowTip(MeasureBLTIntegrationBleActivity.this, "notify success");
            } else {
                CommonUtils.debugShowTip(MeasureBLTIntegrationBleActivity.this, "notify failed code===" + code);
            }
        }
    };


    private BluetoothDevice mDevice;

    BleUnnotifyResponse mUnNotifyResponse = new BleUnnotifyResponse() {
        @Override
        public void onResponse(int code) {
            if (code == REQUEST_SUCCESS) {
                CommonUtils.log("unNotify success");
            }
        }
    };

    RotateAnimation rotate;

    private Timer timer;
    private TimerTask timerTask;

    /**
     * Created on the activity's thread, so refreshes run on the UI thread even though the Timer
     * posts them from its own thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == REFRESH_VIEW) {

                // hrAndArrType already drops out-of-range values, so the dash appears mainly
                // before any valid heart rate has arrived.
                if (heartRate >= 5 && heartRate <= 350) {
                    tv_start_measure_hr.setText(String.valueOf(heartRate));
                } else {
                    tv_start_measure_hr.setText("-");
                }

                // Matches the 500-sample cap that onBytes keeps on points.
                ecgView.setMaxDataSize(500);// 显示的数据的长度
                ecgView.setData(points);
                ecgView.postInvalidate();

                // Each tick counts as 4 ms, the Timer period. The run therefore ends after a fixed
                // number of ticks rather than after measured wall time.
                if (startSave) {
                    lastTime -= 4;
                    ecgComponent.setCurrent(lastTime);
                    // step4 clears startSave, so this branch finishes the recording only once.
                    if (lastTime <= 0) {
                        step4();
                    }
                }
            }
        }
    };
    private String finalData;

    /**
     * Reads the device address, service and characteristic UUIDs from the intent extras. It then
     * starts the asynchronous time/start chain before the refresh timer, the view lookup and the
     * player setup.
     */
    private void init() {
        mac = getIntent().getStringExtra("mac");
        service = (UUID) getIntent().getSerializableExtra("service");
        readUUID = (UUID) getIntent().getSerializableExtra("readUUid");
        sendUUID = (UUID) getIntent().getSerializableExtra("writeUUid");
        ecgResults = new ArrayList<>();
        ecgResultsAndSymptom = new ArrayList<>();
        bleDataHandler = new BleDataHandler(this, service, readUUID);

        CommonUtils.log("macId=" + mac);
        CommonUtils.log("serviceId:" + service);
        CommonUtils.debugShowTip(this, "serviceId:" + service.toString());
        // Announces that a measurement is running; the matching finish broadcast is caught by
        // measureFinishReceiver.
        sendBroadcast(new Intent("ECG_MEASURING"));
        registerReceiver(measureFinishReceiver, new IntentFilter("measure.finish.ok"));

        CommonUtils.log("service" + service.toString() + "-------readUUID" + readUUID + "--------sendUUID=" + sendUUID);
        mDevice = BluetoothUtils.getRemoteDevice(mac);
        // Both listeners registered here are removed in onDestroy.
        BluetoothManager.getClient().registerConnectStatusListener(mDevice.getAddress(), mConnectStatusListener);
        BluetoothManager.getClient().registerBluetoothStateListener(mBluetoothStateListener);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // initial measure seconds: the duration last chosen in the dialog (30 if none)
        measureTime = SharedUtils.getEcgMeasureTime(this);
        // Only writes the time frame; the start command follows from mWriteTimeRsp.
        setTimeAndStart();
        beforeMeasure();
        startRead();
        inutView2();

        readyMusic();
    }

    /**
     * Prepares the bundled sound with a looping, error and ready callback. The ready callback
     * makes the player icon visible and applies the saved music preference.
     */
    private void readyMusic() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Restarts on completion, so the sound loops for as long as it is not paused.
                mediaPlayer.start();
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                canPlay = false;
                // Returning true marks the error as handled, so the completion callback does not
                // run and the loop stops.
                return true;
            }
        });

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                canPlay = true;
                ivPlayer.setVisibility(View.VISIBLE);
                if (SharedUtils.getEcgMusicState(MeasureBLTIntegrationBleActivity.this)) {
                    playMusic();
                } else {
                    closeMusic();
                }
            }
        });

        // 设置数据源
        Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.ecgsound);
        try {
            mediaPlayer.setDataSource(this, uri);
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * start get ecg data
     */
    private void startRead() {
        // 定时刷新心电图显示
        timer = new Timer();
        timerTask = new TimerTask() {
            public void run() {
                android.os.Message msg = new android.os.Message();
                msg.what = REFRESH_VIEW;
                // Sent to the front of the queue so redraws are not delayed behind other pending
                // messages.
                mHandler.sendMessageAtFrontOfQueue(msg);
            }
        };
        // The first run is after 100 ms, then one every 4 ms.
        timer.schedule(timerTask, 100, 4);
    }

    @Override
    public void onBytes(int sample) {
        // Saved samples accumulate only between startMeasure and step4, while the live window is
        // always fed.
        if (startSave) {
            results.add(sample);
        }
        points.add(sample);
        // Drops the oldest sample once the size passes 500, so the window never exceeds 500
        // entries.
        if (points.size() > 500) {
            points.remove(0);
        }
    }

    @Override
    public void hrAndArrType(int hr, int level, int arrType) {
        // An out-of-range rate leaves the previous heart rate in place, while level is always
        // overwritten.
        if (hr >= 5 && hr <= 350) {
            heartRate = hr;
        }
        this.level = level;
        // Duplicates are skipped by string comparison, so type 3 reported repeatedly is stored
        // once as "3".
        if (!ecgResults.contains("" + arrType) && startSave) {
            ecgResults.add("" + arrType);
        }
    }

    /**
     * show dialog when lost BLE
     */
    void showBluetoothTip() {
        // Its button leaves the screen.
        CommonDetailsDialog.Builder builder = new CommonDetailsDialog.Builder(this, R.string.tip, R.string.connect_lost);
        commonDetailsDialog = builder.setButtonName(getString(R.string.exit_the_reconnection))
                .setOnIKnowClickListener(new CommonDetailsDialog.OnIKnowClickListener() {
                    @Override
                    public void onIKnow() {
                        finish();
                    }
                }).create();
        commonDetailsDialog.show();
    }

    void showEcgUnReadDialog() {
        // Its button starts a new recording through measureRedo.
        CommonDetailsDialog.Builder builder = new CommonDetailsDialog.Builder(this, R.string.tip, R.string.ecg_unread);
        ecgUnReadDialog = builder.setButtonName(getString(R.string.re_measure))
                .setOnIKnowClickListener(new CommonDetailsDialog.OnIKnowClickListener() {
                    @Override
                    public void onIKnow() {
                        measureRedo();
                    }
                }).create();
        ecgUnReadDialog.show();
    }

    /**
     * set time, start is sent after the time was written
     */
    void setTimeAndStart() {
        // If the time write fails, mWriteTimeRsp sends nothing, so no start command goes out.
        setTime();
    }

    void sendStart() {
        // The reply goes to mWriteStartRsp, which opens notifications on success.
        BluetoothManager.getClient().write(mDevice.getAddress(), service, sendUUID, startMeasureByte, mWriteStartRsp);
    }

    void sendStop() {
        // The reply goes to mWriteStopRsp, which closes notifications on success.
        BluetoothManager.getClient().write(mDevice.getAddress(), service, sendUUID, stopMeasureByte, mWriteStopRsp);
    }

    void openNotify() {
        BluetoothManager.getClient().notify(mDevice.getAddress(), service, readUUID, mNotifyRsp);
    }

    void closeNotify() {
        BluetoothManager.getClient().unnotify(mDevice.getAddress(), service, readUUID, mUnNotifyResponse);
    }

    void setTime() {
        // The frame comes from BTWriteFramer; a successful write triggers sendStart.
        BTWriteFramer framer = new BTWriteFramer();
        BluetoothManager.getClient().write(mDevice.getAddress(), service, sendUUID, framer.getSetTimeFramer(), mWriteTimeRsp);
    }

    /**
     * count down for three seconds, then start measuring
     */
    private void checkAlgorithm() {
        step2();

        // Runs 3000 ms with 1000 ms ticks. onTick shows whole seconds left by integer division, so
        // 2999 ms shows 2.
        new CountDownTimer(3000, 1000) {
            public void onTick(long millisUntilFinished) {
                tv_measure_count_down.setText(String.valueOf(millisUntilFinished / 1000));
            }

            public void onFinish() {
                // Recomputed here because measureTime may have changed in the duration dialog
                // after beforeMeasure ran.
                lastTime = measureTime * 1000;
                startMeasure();
                step3();
            }
        }.start();
    }

    public void startMeasure() {
        startTime.setToNow();
        // The record timestamp is the time saving started.
        measured_at = new Date().getTime();
        // From here on, onBytes and hrAndArrType store data and the handler counts lastTime down.
        startSave = true;
    }

    public void stopMeasure() {
        // Stops the decoder and sends stop, then builds the page renderer from the saved samples
        // and the duration.
        bleDataHandler.stopRead();
        sendStop();
        drawLongECG = new DrawLongECG(getApplicationContext());
        drawLongECG.changeValForSm1(measureTime);
        drawLongECG.setBuffer(results, measureTime);

        // Time months are 0-based, hence the + 1.
        drawLongECG.setTime(startTime.year, startTime.month + 1,
                startTime.monthDay, startTime.hour, startTime.minute,
                startTime.second);

        // Page count that drawEcgImg uses to size imageViews.
        drawableNo = drawLongECG.getDrawableNo();
        drawEcgImg();
    }

    /**
     * user started gathering
     */
    private void step1() {
        // Hides the start and duration buttons so neither can be pressed during the countdown.
        tvStartGather.setVisibility(View.GONE);
        tvSetTime.setVisibility(View.GONE);
        checkAlgorithm();
    }

    /**
     * show count down layout
     */
    private void step2() {
        tv_measure_count_down.setText("3");
        ll_bt_measure_step2.setVisibility(View.VISIBLE);
        ll_bt_measure_step2.startAnimation(alpha_show);
        ivPlayer.setVisibility(View.VISIBLE);
        ecgComponent.setVisibility(View.VISIBLE);
        // Initialises the progress component with the duration in seconds; the handler later
        // passes remaining milliseconds to setCurrent.
        ecgComponent.setFirstTime(measureTime);
    }

    /**
     * hide checkAlgorithm layout after count down
     */
    private void step3() {
        // Fades out the countdown overlay and applies the saved music choice for the recording.
        ll_bt_measure_step2.startAnimation(alpha_hide);
        ll_bt_measure_step2.setVisibility(View.GONE);

        if (SharedUtils.getEcgMusicState(this)) {
            playMusic();
        } else {
            closeMusic();
        }
    }

    /**
     * measuring finish
     */
    private void step4() {
        // A heart rate of 0 means no valid rate was accepted since init or the last redo. The
        // dialog appears, but the finishing steps below still run.
        if (heartRate == 0) {
            showEcgUnReadDialog();
        }

        // Cleared first so no further samples or findings are appended while results is encoded
        // and paged.
        startSave = false;

        ivPlayer.clearAnimation();
        ivPlayer.setVisibility(View.GONE);
        closeMusic();
        ecgComponent.setVisibility(View.GONE);
        // show report
        rl_bt_measure_step4.setVisibility(View.VISIBLE);
        // Encodes results before stopMeasure hands the same list to the page renderer.
        upLoad();
        stopMeasure();
    }

    public void upLoad() {
        finalData = new String();
        // finalData is the Base64 string that measureNext puts into the record.
        finalData = getStringData(results);
    }

    private void beforeMeasure() {
        // Sets the full countdown in milliseconds and marks the page images as not yet built.
        lastTime = measureTime * 1000;
        isFinished = false;
    }

    private void inutView2() {

        // Animations are created only once and reused by the step transitions and redo.
        if (alpha_show == null) {
            alpha_show = new AlphaAnimation(0.0f, 1.0f);
            alpha_show.setDuration(550);
        }
        if (alpha_hide == null) {
            alpha_hide = new AlphaAnimation(1.0f, 0.0f);
            alpha_hide.setDuration(550);
        }

        bt_measure_redo = (LinearLayout) findViewById(R.id.ll_measure_redo);
        ivStartMeasureNext = (TextView) findViewById(R.id.iv_start_measure_next);
        tv_measure_count_down = (TextView) findViewById(R.id.tv_measure_count_down);

        ll_bt_measure_step2 = (RelativeLayout) findViewById(R.id.ll_bt_measure_step2);
        rl_bt_measure_step4 = (LinearLayout) findViewById(R.id.rl_bt_measure_step4);

        tv_start_measure_time = (TextView) findViewById(R.id.tv_start_measure_time);
        tv_start_measure_hr = (TextView) findViewById(R.id.tv_start_measure_hr);
        tvStartGather = (TextView) findViewById(R.id.tv_start_gather);
        tvSetTime = (TextView) findViewById(R.id.tv_set_time);

        ivPlayer = (ImageView) findViewById(R.id.iv_player);
        // Stays invisible until the player is ready or the countdown starts.
        ivPlayer.setVisibility(View.INVISIBLE);
        ecgComponent = (EcgComponent) findViewById(R.id.ecg_component);

        tv_measure_count_down.setTypeface(CommonUtils.getVeanNumTypeface());

        bt_measure_redo.setOnClickListener(this);
        tvStartGather.setOnClickListener(this);
        tvSetTime.setOnClickListener(this);
        ivPlayer.setOnClickListener(this);
        ivStartMeasureNext.setOnClickListener(this);

        tvStartGather.setText(getString(R.string.start_gather, String.valueOf(measureTime)));

        ecgWrapper = (FrameLayout) findViewById(R.id.ecg_wrapper);

        ecgView = (EcgView2) findViewById(R.id.ecgView);
        TitleLayoutBase titleLayoutBase = (TitleLayoutBase) findViewById(R.id.title_start_measure);
        titleLayoutBase.setTitle(getString(R.string.measure));
        titleLayoutBase.setOnBackListener(new TitleLayoutBase.OnBackListener() {
            @Override
            public void onBack() {
                exit();
            }
        });
        // Shows the time the screen was opened, not the time saving started.
        tv_start_measure_time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        myScrollview = (MyScrollview) findViewById(R.id.scrollview);
        myImageGroup = (LinearLayout) findViewById(R.id.image_group);

        btn_to_whole_screen = (TextView) findViewById(R.id.btn_to_whole_screen);
        btn_to_whole_screen.setOnClickListener(this);

        tv_start_measure_hr.setText("-");

        isFinished = false;
        rotate = (RotateAnimation) AnimationUtils.loadAnimation(this, R.anim.anim_img_player_rotate);
    }

    /**
     * Frees the bitmaps of pages currentPage-1 to currentPage+2, limited to existing indexes; for
     * currentPage 0 those are pages 0, 1 and 2.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (isFinished) {
            for (int i = currentPage - 1; i < currentPage + 3; i++) {
                if (i > -1 && i < drawableNo) {
                    if (imageViews[i].getDrawable() != null) {
                        ((BitmapDrawable) imageViews[i].getDrawable()).getBitmap().recycle();
                        imageViews[i].setImageDrawable(null);
                    }
                }
            }
        }
    }

    /**
     * Redraws the same four-page window that onStop freed.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (isFinished) {
            for (int i = currentPage - 1; i < currentPage + 3; i++) {
                if (i > -1 && i < drawableNo) {
                    imageViews[i].setImageDrawable(drawLongECG.drawWithThickLine2(i));
                }
            }

        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.btn_to_whole_screen:
                intent = new Intent(this, WholeScreenActivity.class);
                // The cast holds because results is created as an ArrayList.
                intent.putIntegerArrayListExtra("arrayBuffer", (ArrayList<Integer>) results);
                intent.putExtra("measure_time", measured_at);
                intent.putExtra("DEVICE_VERSION_POS", "2.0");
                intent.putExtra("ECG_DURATION", measureTime);
                startActivity(intent);
                break;

            case R.id.iv_player:
                // Toggles the sound and saves the new state, which step3 and the player's ready
                // callback read.
                if (SharedUtils.getEcgMusicState(this)) {
                    closeMusic();
                    SharedUtils.saveEcgMusicState(this, false);
                } else {
                    playMusic();
                    SharedUtils.saveEcgMusicState(this, true);
                }
                break;

            case R.id.iv_start_measure_next:
                measureNext();
                break;
            case R.id.ll_measure_redo:
                measureRedo();
                break;
            case R.id.tv_set_time:
                // The chosen duration is saved and shown on the start button. It applies to the
                // next countdown through checkAlgorithm's onFinish.
                SetMeasureDurationDialog.Builder timeDialog = new SetMeasureDurationDialog.Builder(this);
                timeDialog.setOnTimeClickListener(new SetMeasureDurationDialog.OnTimeClickListener() {
                    @Override
                    public void on30Duration() {
                        measureTime = 30;
                        SharedUtils.saveEcgMeasureTime(MeasureBLTIntegrationBleActivity.this, measureTime);
                        tvStartGather.setText(getString(R.string.start_gather, String.valueOf(measureTime)));
                    }

                    @Override
                    public void on60Duration() {
                        measureTime = 60;
                        SharedUtils.saveEcgMeasureTime(MeasureBLTIntegrationBleActivity.this, measureTime);
                        tvStartGather.setText(getString(R.string.start_gather, String.valueOf(measureTime)));
                    }
                });
                timeDialog.create().show();
                break;
            case R.id.tv_start_gather:
                step1();
                break;
        }
    }

    /**
     * A redo clears the saved samples, the findings, heart rate and level, and the page images,
     * then sends start again without resending the time. Notifications are opened again through
     * the start-write callback.
     */
    private void measureRedo() {
        // Clears the lists and values that the previous run filled, so the new record starts
        // empty.
        results.clear();
        ecgResults.clear();
        heartRate = 0;
        level = 0;
        tv_start_measure_hr.setText("-");
        rl_bt_measure_step4.setVisibility(View.GONE);
        ecgView.clear();
        ecgWrapper.setVisibility(View.VISIBLE);
        ecgWrapper.startAnimation(alpha_show);
        myScrollview.scrollTo(0, 0);
        myScrollview.setVisibility(View.GONE);

        // Same page window recycling as onStop, done before the page views are removed.
        for (int i = currentPage - 1; i < currentPage + 3; i++) {
            if (i > -1 && i < drawableNo) {
                if (imageViews[i].getDrawable() != null) {
                    ((BitmapDrawable) imageViews[i].getDrawable()).getBitmap().recycle();
                    imageViews[i].setImageDrawable(null);
                }
            }
        }
        btn_to_whole_screen.setVisibility(View.GONE);
        // Removes the page views; imageViews is replaced when drawEcgImg runs again.
        myImageGroup.removeAllViews();
        beforeMeasure();
        bleDataHandler.readResult();
        // Followed immediately by step1, so the countdown starts while the start write is still
        // pending.
        sendStart();
        step1();
    }

    /**
     * Swaps the live trace for a scroll view of page images and marks the page state as built. It
     * draws the first three pages at once, and its scroll listener keeps about four pages decoded.
     */
    public void drawEcgImg() {
        ecgWrapper.setVisibility(View.GONE);
        myScrollview.setVisibility(View.VISIBLE);
        myScrollview.startAnimation(alpha_show);
        btn_to_whole_screen.setVisibility(View.VISIBLE);
        btn_to_whole_screen.bringToFront();
        btn_to_whole_screen.startAnimation(alpha_show);

        isFinished = true;
        // One ImageView per page, added in order to the image group.
        imageViews = new ImageView[drawableNo];
        for (int i = 0; i < drawableNo; i++) {
            imageViews[i] = new ImageView(getApplicationContext());
            // Each page is 10/7 times as wide as the live view is tall, so a height of 700 px
            // gives 1000 px.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((ecgView.getHeight() * 10) / 7, ecgView.getHeight());
            imageViews[i].setLayoutParams(params);
            imageViews[i].setScaleType(ImageView.ScaleType.FIT_XY);
            myImageGroup.addView(imageViews[i]);
        }

        try {
            // With fewer than three pages the array index fails and the catch below only logs it.
            for (int i = 0; i < 3; i++) {
                imageViews[i].setImageDrawable(drawLongECG.drawWithThickLine2(i));
            }

        } catch (Exception e) {
            CommonUtils.log("catch");
        }
        // Resets the page tracking that the scroll listener and onStop/onStart rely on.
        currentPage = 0;

        myScrollview.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(MyScrollview v, int x, int y, int oldx,
                                        int oldy) {
                // The page index is the scroll offset divided by the width of one page.
                // currentPage changes by only one per scroll event, however far the view moved;
                // pages are loaded around newPage, where this event leaves it.
                int width = imageViews[currentPage].getWidth();
                final int pageIndex = x / width;
                final int newPage = pageIndex > currentPage ? currentPage + 1 : currentPage - 1;

                if (pageIndex != currentPage) {
                    // Forward at page 0, pages 0 to 2 are already drawn, so only page 3 is loaded.
                    // For drawableNo 6 and currentPage 1 the middle branch frees page 0 and loads
                    // page 4.
                    if (pageIndex > currentPage) {
                        if (currentPage == 0) {
                            new AsyncTask<Void, Void, BitmapDrawable>() {
                                @Override
                                protected BitmapDrawable doInBackground(
                                        Void... params) {
                                    return drawLongECG
                                            .drawWithThickLine2(3);
                                }

                                @Override
                                protected void onPostExecute(BitmapDrawable result) {
                                    imageViews[3].setImageDrawable(result);
                                }
                            }.execute();
                        } else if (currentPage == drawableNo - 3) {
                            if (imageViews[drawableNo - 4].getDrawable() != null) {
                                ((BitmapDrawable) imageViews[drawableNo - 4]
                                        .getDrawable()).getBitmap().recycle();
                                imageViews[drawableNo - 4]
                                        .setImageDrawable(null);
                            }
                        } else if (currentPage < (drawableNo - 3)) {
                            if (imageViews[currentPage - 1].getDrawable() != null) {
                                ((BitmapDrawable) imageViews[currentPage - 1]
                                        .getDrawable()).getBitmap().recycle();
                                imageViews[currentPage - 1]
                                        .setImageDrawable(null);
                            }
                            // Keeps the prefetch index inside the array.
                            if (newPage + 2 < drawableNo) {
                                new AsyncTask<Void, Void, BitmapDrawable>() {
                                    @Override
                                    protected BitmapDrawable doInBackground(
                                            Void... params) {
                                        return drawLongECG
                                                .drawWithThickLine2(newPage + 2);
                                    }

                                    @Override
                                    protected void onPostExecute(BitmapDrawable result) {
                                        imageViews[newPage + 2]
                                                .setImageDrawable(result);
                                    }
                                }.execute();
                            }
                        }
                        currentPage++;
                    } else {
                        // Back to page 0, page 3 is freed, leaving pages 0 to 2 as first drawn.
                        if (currentPage == 1) {
                            if (imageViews[3].getDrawable() != null) {
                                ((BitmapDrawable) imageViews[3].getDrawable())
                                        .getBitmap().recycle();
                                imageViews[3].setImageDrawable(null);
                            }
                        } else if (currentPage == drawableNo - 2) {
                            new AsyncTask<Void, Void, BitmapDrawable>() {
                                @Override
                                protected BitmapDrawable doInBackground(
                                        Void... params) {
                                    return drawLongECG
                                            .drawWithThickLine2(drawableNo
                                                    - 4);
                                }

                                @Override
                                protected void onPostExecute(BitmapDrawable result) {
                                    imageViews[drawableNo - 4]
                                            .setImageDrawable(result);
                                }
                            }.execute();
                        } else if (currentPage < (drawableNo - 2)
                                && newPage > 0) {
                            // Scrolling back frees the page that is now ahead of the kept window
                            // and reloads newPage-1.
                            if (imageViews[currentPage + 2].getDrawable() != null) {
                                ((BitmapDrawable) imageViews[currentPage + 2]
                                        .getDrawable()).getBitmap().recycle();
                                imageViews[currentPage + 2]
                                        .setImageDrawable(null);
                            }
                            new AsyncTask<Void, Void, BitmapDrawable>() {
                                @Override
                                protected BitmapDrawable doInBackground(
                                        Void... params) {
                                    return drawLongECG
                                            .drawWithThickLine2(newPage - 1);
                                }

                                @Override
                                protected void onPostExecute(BitmapDrawable result) {
                                    imageViews[newPage - 1]
                                            .setImageDrawable(result);

                                }
                            }.execute();
                        }
                        currentPage--;
                    }
                }
            }
        });
    }


    void playMusic() {
        // With a failed player, a toast replaces playback.
        if (!canPlay) {
            Toast.makeText(this, "设备不支持播放音乐", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mediaPlayer == null) {
            return;
        }
        ivPlayer.setImageResource(R.drawable.music_open);
        // Starts the rotation only if none is attached, so repeated calls do not restart it.
        if (ivPlayer.getAnimation() == null) {
            ivPlayer.startAnimation(rotate);
        }

        mediaPlayer.start();
    }

    void closeMusic() {
        if (!canPlay) {
            Toast.makeText(this, "设备不支持播放音乐", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mediaPlayer == null) {
            return;
        }
        ivPlayer.clearAnimation();
        ivPlayer.setImageResource(R.drawable.music_close);
        // Pauses rather than stops, so playMusic resumes from the same position.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }


    @Override
    protected void onDestroy() {
        // Releases the player, stops the refresh timer and then tears down the device link and its
        // listeners. The decoder and the finish receiver are released last, before
        // super.onDestroy.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        ecgView.clear();
        if (timerTask != null) {
            timerTask.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
        if (mDevice != null) {
            // Refreshes the cache, disconnects and clears requests for the device, then removes
            // both listeners registered in init.
            BluetoothManager.getClient().refreshCache(mDevice.getAddress());
            BluetoothManager.getClient().disconnect(mDevice.getAddress());
            BluetoothManager.getClient().clearRequest(mDevice.getAddress(), 0);
            BluetoothManager.getClient().unregisterConnectStatusListener(mDevice.getAddress(), mConnectStatusListener);
            BluetoothManager.getClient().unregisterBluetoothStateListener(mBluetoothStateListener);
        }
        if (null != commonDetailsDialog) {
            commonDetailsDialog.dismiss();
        }
        bleDataHandler.stopRead();
        unregisterReceiver(measureFinishReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            // The back key goes through the double-press exit check instead of the default
            // handling.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * bluetooth status
     */
    private final BluetoothStateListener mBluetoothStateListener = new BluetoothStateListener() {
        @Override
        public void onBluetoothStateChanged(boolean openOrClosed) {
            // false means the Bluetooth adapter was turned off.
            if (!openOrClosed) {
                showBluetoothTip();
            }
        }
    };

    /**
     * ble write callback
     */
    private final BleWriteResponse mWriteStartRsp = new BleWriteResponse() {
        @Override
        public void onResponse(int code) {
            if (code == REQUEST_SUCCESS) {
                // Notifications are opened only after the start command has been written
                // successfully.
                openNotify();
                CommonUtils.debugShowTip(MeasureBLTIntegrationBleActivity.this, "write success");
            } else {
                CommonUtils.debugShowTip(MeasureBLTIntegrationBleActivity.this, "write failed");
            }
        }
    };

    private final BleWriteResponse mWriteTimeRsp = new BleWriteResponse() {
        @Override
        public void onResponse(int code) {
            // A failed time write is ignored, so the start command is never sent.
            if (code == REQUEST_SUCCESS) {
                //settimeSuccess
                sendStart();
                CommonUtils.debugShowTip(MeasureBLTIntegrationBleActivity.this, "write time success");
            }
        }
    };

    private final BleWriteResponse mWriteStopRsp = new BleWriteResponse() {
        @Override
        public void onResponse(int code) {
            if (code == REQUEST_SUCCESS) {
                // Notifications close only after the stop command is acknowledged.
                closeNotify();

                CommonUtils.debugShowTip(MeasureBLTIntegrationBleActivity.this, "write success");
            } else {
                CommonUtils.debugShowTip(MeasureBLTIntegrationBleActivity.this, "write failed");
            }

        }
    };

    /**
     * lost ble
     */
    private final BleConnectStatusListener mConnectStatusListener = new BleConnectStatusListener() {
        @Override
        public void onConnectStatusChanged(String mac, int status) {
            // Any disconnect shows the lost-connection dialog.
            if (status == STATUS_DISCONNECTED) {
                showBluetoothTip();
            }
        }
    };

    @Override
    public int setLayout() {
        return R.layout.activity_blt_measure;
    }

    @Override
    public void initView() {
        // The base activity's view setup hook runs the whole startup sequence.
        init();
    }

    @Override
    public void initListener() {
    }

    /**
     * Static, so the double-press state is shared by every instance of this screen.
     */
    private static boolean isExit;

    @Override
    public void setData() {
    }

    /**
     * Clears the exit flag when the delayed message from exit arrives.
     */
    Handler exitHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };

    /**
     * The first press shows a toast and arms the flag; a second press within 2 s finishes the
     * screen.
     */
    private void exit() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(MeasureBLTIntegrationBleActivity.this.getApplicationContext(), getString(R.string.exit_measure), Toast.LENGTH_SHORT).show();
            // 利用handler延迟发送更改状态信息
            exitHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            finish();
        }
    }

    private void measureNext() {
        // Builds the record from the encoded samples, heart rate, start time, mapped level,
        // findings and duration.
        EcgRecord ecgRecord = new EcgRecord();

        ecgRecord.data = finalData;
        ecgRecord.heartRate = heartRate;
        ecgRecord.measuredAt = measured_at;
        ecgRecord.status = EcgFilterResult.getLevel(level);
        ecgRecord.analysiList = ecgResults;
        ecgRecord.duration = measureTime;

        Intent intent = new Intent(this, MeasureFinishOfBleActivity.class);
        // The record is passed as JSON under "ECG", and this screen finishes so back does not
        // return to it.
        intent.putExtra("ECG", new Gson().toJson(ecgRecord));
        startActivity(intent);
        finish();
    }

    /**
     * each point as two big-endian bytes, Base64 encoded
     */
    private String getStringData(List<Integer> point) {
        int size = point.size();
        byte[] byteBuffer = new byte[size * 2];

        for (int i = 0; i < size; i++) {
            // Precedence makes the expression 0xff00 & (value - 65536). For -1 that gives 0xFF
            // then 0xFF, and for -300 it gives 0xFE then 0xD4, the 16-bit two's complement form.
            if (point.get(i) < 0) {
                byteBuffer[i * 2] = (byte) (((0xff00 & point.get(i) - 65536) / 256));
                byteBuffer[i * 2 + 1] = ((byte) (point.get(i) - 65536 & 0xff));
            } else {
                // For 1000 (0x03E8) the bytes are 0x03 and 0xE8.
                byteBuffer[i * 2] = (byte) (((0xff00 & point.get(i)) / 256));
                byteBuffer[i * 2 + 1] = ((byte) (point.get(i) & 0xff));
            }
        }
        // NO_WRAP keeps the encoded data on one line without line breaks.
        return Base64.encodeToString(byteBuffer, Base64.NO_WRAP);
    }
}
