/*
 * Runs one ECG recording session against a bound Bluetooth service. Once the service connects, a
 * 20 ms timer posts refresh messages. Each refresh pulls samples, signal state and heart rate from
 * the binder into the live waveform view and counts down the chosen duration. A start tap runs a
 * countdown and then tells the service to sample; when the binder's length passes the duration
 * times 512, the session stops and uploads. A DRAWABLES_CREATED broadcast then swaps the live wave
 * for a horizontal strip of rendered pages that keeps bitmaps only near the current page. The
 * service returns the final samples through getData, which packs them as Base64 for the next
 * screen.
 */
package com.fenletix.veanhealth.core.ecg;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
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

import com.fenletix.veanhealth.R;
import com.fenletix.veanhealth.base.BaseActivity;
import com.fenletix.veanhealth.bean.EcgRecord;
import com.fenletix.veanhealth.communication.interfaces.IConnectCallback;
import com.fenletix.veanhealth.communication.interfaces.IGetECGData;
import com.fenletix.veanhealth.core.ecg.sm.service.MyBTService;
import com.fenletix.veanhealth.manager.LoadingManager;
import com.fenletix.veanhealth.manager.SharedUtils;
import com.fenletix.veanhealth.ui.TitleLayoutBase;
import com.fenletix.veanhealth.ui.dialog.CommonDetailsDialog;
import com.fenletix.veanhealth.ui.dialog.SetMeasureDurationDialog;
import com.fenletix.veanhealth.ui.listener.ScrollViewListener;
import com.fenletix.veanhealth.ui.widget.DrawLongECG;
import com.fenletix.veanhealth.ui.widget.EcgComponent;
import com.fenletix.veanhealth.ui.widget.EcgView2;
import com.fenletix.veanhealth.ui.widget.MyScrollview;
import com.fenletix.veanhealth.utils.CommonUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Bluetooth Monitor
 */
public class MeasureBLTActivity extends BaseActivity implements View.OnClickListener,
        IGetECGData {
    /**
     * The three values MeasureState moves through: before the countdown, while sampling, and once
     * sampling has ended.
     */
    private static final int beforeMeasure = 0;
    private static final int Measuring = 1;
    private static final int afterMeasure = 2;
    /**
     * The what code of the tick message that startRead's timer posts to mHandler.
     */
    public static final int REFRESH_VIEW = 1;
    /**
     * Base64 text of the final samples, written by getData and read by measureNext.
     */
    private String finalData;
    /**
     * True only after the strip pages exist; onStart and onStop touch the page bitmaps only in
     * that case.
     */
    private boolean isFinished;
    /**
     * The page the scroll listener treats as current; bitmaps are kept for pages currentPage-1
     * through currentPage+2.
     */
    private int currentPage = 0;
    private LinearLayout bt_measure_redo;
    private LinearLayout rl_bt_measure_step4;
    private RelativeLayout ll_bt_measure_step2;
    private TextView ivStartMeasureNext;
    private TextView tv_measure_count_down;
    /**
     * Null until onServiceConnected runs; mHandler dereferences it on every tick, so ticks must
     * not start before it is set.
     */
    private MyBTService.BTBinder btBinder; // service
    private EcgView2 ecgView; // wave
    EcgComponent ecgComponent;
    private FrameLayout ecgWrapper; // wave container
    /**
     * Recreated rather than rescheduled after a buffer overflow, because a cancelled
     * java.util.Timer accepts no new tasks.
     */
    private Timer timer;
    private TimerTask timerTask;

    private DrawLongECG drawLongECG;

    /**
     * Milliseconds left in the session, starting at measureTime * 1000 and reduced by 20 per tick
     * while sampling; for example, 30 s starts at 30000.
     */
    private int lastTime;
    /**
     * Gains 20 per tick while the binder reports signal quality 1 or connect state 0.
     */
    private int testTime;// 信号测试时间
    /**
     * Gains 20 per tick only once testTime has reached 2000 and neither of testTime's conditions
     * holds.
     */
    private int testTime2;
    /**
     * Cleared once testTime2 reaches 3000; a redo sets it back to true.
     */
    private boolean startFlag = true;
    /**
     * True from the end of the countdown until step4, and gates the remaining-time, heart-rate and
     * stop logic in mHandler.
     */
    private boolean hasStarted = false;

    private Date measureAt;
    /**
     * Session length in seconds; it is 30 by default, and the duration dialog sets it to 30 or 60.
     */
    private int measureTime;
    MediaPlayer mediaPlayer;
    ImageView ivPlayer;
    RotateAnimation rotate;

    private TextView tv_start_measure_time;
    private TextView tv_start_measure_hr;
    /**
     * Static, so its value is shared by every instance of this screen; the first back press sets
     * it and exitHandler clears it 2 s later.
     */
    private static boolean isExit = false;// 退出标记
    /**
     * Sum of the heart rate read on each tick while sampling; divided by timeHr, the number of
     * those ticks, it gives the average shown and saved.
     */
    private int totalHr;
    private int timeHr;
    /**
     * Number of strip pages reported by the binder; it sizes imageViews.
     */
    private int drawableNo;
    private MyScrollview myScrollview;
    private LinearLayout myImageGroup;
    private ImageView imageViews[];
    TextView tvStartGather;
    TextView tvSetTime;
    private TextView btn_to_whole_screen;
    /**
     * Holds one of beforeMeasure, Measuring or afterMeasure.
     */
    private int MeasureState;
    /**
     * Set by the service callback's onDisConnect; a redo tap then closes the screen instead of
     * measuring again.
     */
    boolean isConnectLost;

    // ---------------alpha animation-------
    private AlphaAnimation alpha_show;
    private AlphaAnimation alpha_hide;
    CommonDetailsDialog commonDetailsDialog;
    /**
     * On connect, the binder is stored first and startRead runs last, so the refresh timer never
     * fires while btBinder is still null.
     */
    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            btBinder = (MyBTService.BTBinder) service;
            // Announces ECG_MEASURING to any registered receiver before discovery begins.
            sendBroadcast(new Intent("ECG_MEASURING"));
            btBinder.myDiscovery();
            // Of the four callbacks, only the disconnect callback has a body; it flags the lost
            // link for the redo button.
            btBinder.setmCallback(new IConnectCallback() {
                @Override
                public void discovered() {
                }

                @Override
                public void onBytes(byte[] bytes, int size) {
                }

                @Override
                public void onConnect() {
                }

                @Override
                public void onDisConnect() {
                    isConnectLost = true;
                }
            });
            btBinder.startDiscovery();
            btBinder.startTest();
            // Registers this screen as the IGetECGData sink, so the service calls getData with the
            // finished samples.
            btBinder.setDataHandler(MeasureBLTActivity.this);
            startRead();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

    };
    /**
     * Handles the finish broadcast, Bluetooth power changes, buffer overflow and the signal that
     * strip pages are ready.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // ------------------finish---------------
            if (action.equals("measure.finish.ok")) {
                MeasureBLTActivity.this.finish();
            }
            // ------------------------蓝牙
            else if (BluetoothAdapter.ACTION_STATE_CHANGED
                    .equals(action)) {
                // Reads 0 if the state extra is missing, which falls through to the default
                // branch.
                int blueState = intent.getIntExtra(
                        BluetoothAdapter.EXTRA_STATE, 0);
                switch (blueState) {
                    case BluetoothAdapter.STATE_TURNING_ON:
                        break;
                    case BluetoothAdapter.STATE_ON:

                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:

                        break;
                    case BluetoothAdapter.STATE_OFF:
                        // Only a full power-off reacts: a dialog is shown whose button closes the
                        // screen.
                        showBluetoothTip();
                        break;
                    default:
                        break;
                }
            }
            else if (action.equals("WenAnBTDemo.Action.BUFFER_OVERFLOW")) {
                // On overflow, the wave is cleared and ticks stop; 50 ms later a fresh timer
                // resumes with the same 100 ms delay and 20 ms period as startRead.
                ecgView.clear();
                timer.cancel();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        timer = new Timer();
                        timerTask = new TimerTask() {
                            @Override
                            public void run() {
                                Message message = new Message();
                                message.what = REFRESH_VIEW;
                                mHandler.sendMessageAtFrontOfQueue(message);
                            }
                        };
                        timer.schedule(timerTask, 100, 20);
                    }
                }, 50);

            } else if (action.equals("WenAnBTDemo.Action.DRAWABLES_CREATED")) {
                // The matching start-time log is written in step4, so the two timestamps bracket
                // the page rendering.
                CommonUtils.log("end-time=" + System.currentTimeMillis() / 1000);
                ecgWrapper.setVisibility(View.GONE);
                myScrollview.setVisibility(View.VISIBLE);
                myScrollview.startAnimation(alpha_show);
                btn_to_whole_screen.setVisibility(View.VISIBLE);
                btn_to_whole_screen.bringToFront();
                btn_to_whole_screen.startAnimation(alpha_show);
                // Marks the pages as present so that onStart, onStop and redo manage their bitmaps
                // from now on.
                isFinished = true;
                drawableNo = btBinder.getDrawableNo();
                imageViews = new ImageView[drawableNo];
                drawLongECG = btBinder.getDrawLongECG();
                // 初始化imageView
                for (int i = 0; i < drawableNo; i++) {
                    ImageView imageView = new ImageView(getApplicationContext()); // 新建ImageView
                    // Each page is sized from the live wave's height, with width = height * 10 /
                    // 7; a 700 px high wave gives 1000 x 700 pages.
                    imageView.setLayoutParams(new ViewGroup.LayoutParams(
                            ecgView.getHeight() * 10 / 7, ecgView.getHeight())); // 设置布局属性
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY); // 设置缩放类型
                    imageViews[i] = imageView;
                    myImageGroup.addView(imageViews[i]);
                }
                // Only pages 0 to 2 get bitmaps up front; if there are fewer than three pages, or
                // drawing throws, the exception is only logged.
                try {
                    // 给前三个ImageView赋图
                    for (int i = 0; i < 3; i++) {
                        imageViews[i].setImageDrawable(drawLongECG.drawWithThickLine2(i));
                    }
                } catch (Exception e) {
                    CommonUtils.log("catch");
                }
                currentPage = 0;
                myScrollview.setScrollViewListener(new ScrollViewListener() {
                    @Override
                    public void onScrollChanged(MyScrollview scrollView,
                                                int x, int y, int oldx, int oldy) {
                        // Pages are assumed to be equally wide; with 1000 px pages, a scroll x of
                        // 2350 gives page 2. newPage is always one step from currentPage toward
                        // it.
                        final int page = x / imageViews[currentPage].getWidth();
                        final int newPage = page > currentPage ? currentPage + 1 : currentPage - 1;
                        // Only images within a window around currentPage hold bitmaps. Stepping
                        // forward recycles the image behind it and renders newPage+2 ahead;
                        // stepping back recycles the one ahead and renders newPage-1. currentPage
                        // moves one step (to newPage) per callback, so a fast fling catches up over
                        // later scroll events.
                        if (page != currentPage) {
                            if (page > currentPage) { // 向左
                                // Stepping from page 0 to page 1: pages 0 to 2 are already loaded,
                                // so only page 3 is rendered, on a background thread, and set on
                                // the UI thread in onPostExecute.
                                if (currentPage == 0) {
                                    new AsyncTask<Void, Void, BitmapDrawable>() {

                                        @Override
                                        protected BitmapDrawable doInBackground(
                                                Void... params) {
                                            return drawLongECG.drawWithThickLine2(3);
                                        }

                                        @Override
                                        protected void onPostExecute(
                                                BitmapDrawable result) {
                                            imageViews[3].setImageDrawable(result);
                                        }

                                    }.execute();
                                } else if (currentPage == drawableNo - 3) {
                                    if (imageViews[drawableNo - 4].getDrawable() != null) {
                                        ((BitmapDrawable) imageViews[drawableNo - 4].getDrawable())
                                                .getBitmap().recycle();
                                        imageViews[drawableNo - 4].setImageDrawable(null);
                                    }
                                } else if (currentPage < drawableNo - 3) {
                                    if (imageViews[currentPage - 1].getDrawable() != null) {
                                        ((BitmapDrawable) imageViews[currentPage - 1].getDrawable())
                                                .getBitmap().recycle();
                                        imageViews[currentPage - 1]
                                                .setImageDrawable(null);
                                    }
                                    if (newPage + 2 < drawableNo) {
                                        new AsyncTask<Void, Void, BitmapDrawable>() {

                                            @Override
                                            protected BitmapDrawable doInBackground(
                                                    Void... params) {
                                                return drawLongECG
                                                        .drawWithThickLine2(newPage + 2);
                                            }

                                            @Override
                                            protected void onPostExecute(
                                                    BitmapDrawable result) {
                                                imageViews[newPage + 2]
                                                        .setImageDrawable(result);
                                            }

                                        }.execute();
                                    }
                                }
                                currentPage++;
                            } else { // 向右
                                // Stepping from page 1 back to 0: page 3 leaves the window and is
                                // freed, and page 0 needs nothing before it.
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
                                                    .drawWithThickLine2(drawableNo - 4);
                                        }

                                        @Override
                                        protected void onPostExecute(
                                                BitmapDrawable result) {
                                            imageViews[drawableNo - 4]
                                                    .setImageDrawable(result);
                                        }

                                    }.execute();
                                } else if (currentPage < drawableNo - 2) {
                                    // page 0 needs no image before it, so no newPage-1 render
                                    // is started there.
                                    if (newPage > 0) {
                                        // General backward step: newPage+3 is freed and newPage-1
                                        // is rendered; from 5 to 4, page 7 is freed and page 3 is
                                        // loaded, leaving pages 3 to 6.
                                        if (imageViews[currentPage + 2].getDrawable() != null) {
                                            ((BitmapDrawable) imageViews[currentPage + 2]
                                                    .getDrawable()).getBitmap()
                                                    .recycle();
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
                                            protected void onPostExecute(
                                                    BitmapDrawable result) {
                                                imageViews[newPage - 1]
                                                        .setImageDrawable(result);
                                            }

                                        }.execute();
                                    }
                                }
                                currentPage--;
                            }
                        }
                    }
                });
            }
        }
    };
    // 时钟
    private Handler mHandler = new Handler() {
        // Runs on the main thread once per 20 ms tick: it updates the signal-test counters, feeds
        // new samples to the wave, and tracks time and heart rate.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case REFRESH_VIEW:
                    if (btBinder.getSignalQuality() == 1
                            || btBinder.getConnectState() == 0) {
                        testTime += 20;
                    } else if (testTime >= 2000) {
                        testTime2 += 20;
                    }
                    if (testTime2 >= 3000 && startFlag) {
                        startFlag = false;
                    }
                    // Gain is forced to 1.0 on every tick while the connect state is 1.
                    if (btBinder.getConnectState() == 1) {
                        ecgView.setGain(1.0);
                    }
                    // The binder is given the view's current sample count and its capacity; a null
                    // result means there is nothing new to draw.
                    int[] data = btBinder.getEcgData(ecgView.getCount(),
                            ecgView.getMaxDataSize());
                    if (data != null) {
                        ecgView.setData(data);
                    }
                    if (hasStarted) {
                        lastTime -= 20;
                        ecgComponent.setCurrent(lastTime);
                    }
                    // The heart rate is displayed on every tick, but is added to the average only
                    // while sampling.
                    int hr = btBinder.getHeartRate();

                    if (hasStarted) {
                        totalHr += hr;
                        timeHr++;
                    }
                    tv_start_measure_hr.setText("" + hr);

                    ecgView.postInvalidate();

                    // Stop rule: for 30 s, step4 runs once the length exceeds 15360. step4 clears
                    // hasStarted, so it is triggered only once per session.
                    if (hasStarted && btBinder.getLength() > measureTime * 512) {
                        step4();
                    }
                    break;
                default:
                    break;
            }
        }

        ;
    };

    /**
     * The Timer thread only posts messages; all view work happens in mHandler. Posting at the
     * front of the queue lets each tick run ahead of other pending UI messages.
     */
    void startRead() {
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = REFRESH_VIEW;
                mHandler.sendMessageAtFrontOfQueue(message);
            }
        };
        timer.schedule(timerTask, 100, 20);
    }

    private void init() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Defaults to 30 s on every launch; the dialog can change it before start.
        measureTime = 30;
        isConnectLost = false;
        bindService(new Intent(this, MyBTService.class), connection,
                Context.BIND_AUTO_CREATE);
        // Views must be looked up before the start time is written into tv_start_measure_time
        // below.
        initView2();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("WenAnBTDemo.Action.BUFFER_OVERFLOW");
        intentFilter.addAction("WenAnBTDemo.Action.DRAWABLES_CREATED");
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction("measure.finish.ok");
        registerReceiver(mReceiver, intentFilter);
        TitleLayoutBase title = (TitleLayoutBase) findViewById(R.id.title_start_measure);
        title.setTitle(getString(R.string.measure));
        title.setOnBackListener(new TitleLayoutBase.OnBackListener() {
            @Override
            public void onBack() {
                exit();
            }
        });
        // A provisional time, used for the on-screen label; checkAlgorithm replaces it when
        // sampling actually begins.
        measureAt = new Date();
        tv_start_measure_time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm")
                .format(measureAt));
        beforeMeasure();
        myScrollview = (MyScrollview) findViewById(R.id.scrollview);
        myImageGroup = (LinearLayout) findViewById(R.id.image_group);
        btn_to_whole_screen = (TextView) findViewById(R.id.btn_to_whole_screen);
        btn_to_whole_screen.setOnClickListener(this);
        tv_start_measure_hr.setText("-");
        isFinished = false;
        rotate = (RotateAnimation) AnimationUtils.loadAnimation(this,
                R.anim.anim_img_player_rotate);
        mediaPlayer = new MediaPlayer();
        // Restarting on completion loops the background track for as long as it is not paused.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mediaPlayer.start();
            }
        });

        // Points to the bundled raw track through an android.resource URI; if preparing it fails,
        // the error is only printed.
        Uri uri = Uri.parse("android.resource://" + getPackageName() + "/"
                + R.raw.ecg_music_1);
        try {
            mediaPlayer.setDataSource(this, uri);
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Applies the stored music preference, which updates the player icon as well as the sound.
        if (CommonUtils.isECGMusicOpen()) {
            playMusic();
        } else {
            closeMusic();
        }
    }

    /**
     * Shows the countdown overlay and runs a 4000 ms CountDownTimer that ticks each second; each
     * tick shows the whole seconds left, rounded down.
     */
    private void checkAlgorithm() {
        step2();
        new CountDownTimer(4000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv_measure_count_down.setText(String
                        .valueOf(millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // When the countdown ends before a measurement, sampling starts; during one, it
                // stops; in afterMeasure, only the overlay is hidden.
                if (MeasureState == beforeMeasure) {
                    // The remaining time is reset to the full duration, so the progress view
                    // starts from the top.
                    lastTime = measureTime * 1000;
                    hasStarted = true;
                    measureAt = new Date();
                    btBinder.startMeasure(); // 开始采样
                    MeasureState = Measuring;
                } else if (MeasureState == Measuring) {
                    btBinder.stopMeasure();
                    hasStarted = false;
                    afterMeasure();
                }
                step3();
            }
        }.start();
    }

    /**
     * Hides the start and duration buttons so that a second countdown cannot be started during
     * this one.
     */
    private void step1() {
        tvStartGather.setVisibility(View.GONE);
        tvSetTime.setVisibility(View.GONE);
        checkAlgorithm();

    }

    // 开始采样tv
    private void step2() {
        // Resets the count text, fades the overlay in, and gives the progress view the total
        // duration in seconds.
        tv_measure_count_down.setText("3");
        ll_bt_measure_step2.setVisibility(View.VISIBLE);
        ll_bt_measure_step2.startAnimation(alpha_show);
        ivPlayer.setVisibility(View.VISIBLE);
        ecgComponent.setVisibility(View.VISIBLE);
        ecgComponent.setFirstTime(measureTime);
    }

    /**
     * Fades the countdown overlay out and reapplies the music preference for the sampling phase.
     */
    private void step3() {
        ll_bt_measure_step2.startAnimation(alpha_hide);
        ll_bt_measure_step2.setVisibility(View.GONE);
        if (CommonUtils.isECGMusicOpen()) {
            playMusic();
        } else {
            closeMusic();
        }
    }

    // 结束采样
    private void step4() {
        // Ends sampling: it stops the music, shows the average heart rate (for example, totalHr
        // 108000 over 1500 ticks shows 72), reveals the redo/next panel and uploads. The service's
        // stopMeasure then runs in the background behind a loading dialog.
        ivPlayer.clearAnimation();
        ivPlayer.setVisibility(View.GONE);
        closeMusic();
        tv_start_measure_hr.setText(totalHr / timeHr + "");
        ecgComponent.setVisibility(View.GONE);
        rl_bt_measure_step4.setVisibility(View.VISIBLE);
        afterMeasure();
        hasStarted = false;
        btBinder.upLoad();
        CommonUtils.log("start-time=" + System.currentTimeMillis() / 1000);
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                LoadingManager.showLoading2("请等待");
            }

            @Override
            protected Void doInBackground(Void... params) {
                btBinder.stopMeasure();
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                LoadingManager.hideLoading2();

            }

        }.execute();
    }

    // 测量前
    private void beforeMeasure() {
        // Returns the screen to the pre-count state with a full remaining time.
        MeasureState = beforeMeasure;
        lastTime = measureTime * 1000;
        isFinished = false;
    }

    /**
     * Puts the screen in the ended state, so that a countdown finishing later only hides its
     * overlay.
     */
    private void afterMeasure() {
        MeasureState = afterMeasure;
    }

    /**
     * Kept in a field so that onDestroy can dismiss the dialog if the screen closes while it is
     * showing.
     */
    void showBluetoothTip() {
        commonDetailsDialog = new CommonDetailsDialog.Builder(this, R.string.tip,
                R.string.connect_lost).setButtonName(getString(R.string.exit_the_reconnection))
                .setOnIKnowClickListener(new CommonDetailsDialog.OnIKnowClickListener() {
                    @Override
                    public void onIKnow() {
                        MeasureBLTActivity.this.finish();
                    }
                }).create();
        commonDetailsDialog.show();
    }

    /**
     * Frees the bitmaps of pages currentPage-1 through currentPage+2 while the screen is hidden;
     * indexes outside 0..drawableNo-1 are skipped.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (isFinished) {
            for (int i = currentPage - 1; i < currentPage + 3; i++) {
                if (i > -1 && i < drawableNo) {
                    if (imageViews[i].getDrawable() != null) {
                        ((BitmapDrawable) imageViews[i].getDrawable()).getBitmap()
                                .recycle();
                        imageViews[i].setImageDrawable(null);
                    }
                }
            }
        }
    }

    /**
     * Redraws the same page window that onStop freed; the drawing runs on the main thread.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (isFinished) {
            for (int i = currentPage - 1; i < currentPage + 3; i++) {
                if (i > -1 && i < drawableNo) {
                    imageViews[i].setImageDrawable(drawLongECG
                            .drawWithThickLine2(i));
                }
            }
        }
    }


    @Override
    public int setLayout() {
        return R.layout.activity_blt_measure;
    }

    /**
     * init calls initView2 itself, and initView2 runs again here; the null checks mean the alpha
     * animations are created only on the first call.
     */
    @Override
    public void initView() {
        actionBar.setTitle("心电检测");
        init();
        initView2();
    }

    @Override
    public void initListener() {
    }

    @Override
    public void setData() {
    }

    /**
     * Builds the 550 ms fade-in and fade-out animations, looks up the measurement views and
     * attaches this screen as their click listener.
     */
    public void initView2() {
        if (alpha_show == null) {
            alpha_show = new AlphaAnimation(0, 1);
            alpha_show.setDuration(550);
        }
        if (alpha_hide == null) {
            alpha_hide = new AlphaAnimation(1, 0);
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
        ecgComponent = (EcgComponent) findViewById(R.id.ecg_component);
        tv_measure_count_down.setTypeface(CommonUtils.getVeanNumTypeface());
        bt_measure_redo.setOnClickListener(this);
        tvStartGather.setOnClickListener(this);
        tvSetTime.setOnClickListener(this);
        ivPlayer.setOnClickListener(this);
        // The start button's label shows the current duration in seconds.
        tvStartGather.setText(getString(R.string.start_gather, String.valueOf(measureTime)));
        ecgWrapper = (FrameLayout) findViewById(R.id.ecg_wrapper);
        ecgView = (EcgView2) findViewById(R.id.ecgView);
        MeasureState = beforeMeasure;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_set_time:
                // Each choice updates both measureTime and the start button's label, so the label
                // stays in step with the value that checkAlgorithm and the stop rule use.
                new SetMeasureDurationDialog.Builder(this)
                        .setOnTimeClickListener(
                                new SetMeasureDurationDialog.OnTimeClickListener() {
                                    @Override
                                    public void on30Duration() {
                                        measureTime = 30;
                                        tvStartGather.setText(getString(R.string.start_gather,String.valueOf(30)));
                                    }

                                    @Override
                                    public void on60Duration() {
                                        measureTime = 60;
                                        tvStartGather.setText(getString(R.string.start_gather,String.valueOf(60)));
                                    }
                                }).create().show();
                break;
            case R.id.btn_to_whole_screen:
                // Passes the binder's buffer, the duration and a start time read back from the
                // minute-precision label set in init and multiplied by 1000.
                intent = new Intent(this, WholeScreenActivity.class);
                intent.putExtra("buffer", btBinder.getBufferTemp());
                intent.putExtra("measure_time", CommonUtils
                        .dateStr2TimeStamp(tv_start_measure_time.getText()
                                .toString(), "yyyy-MM-dd HH:mm") * 1000);
                intent.putExtra("ECG_DURATION", measureTime);
                startActivity(intent);
                break;
            case R.id.iv_start_measure_next:
                measureNext();
                break;
            case R.id.ll_measure_redo:
                // After a lost connection, a redo simply closes the screen.
                if (isConnectLost) {
                    finish();
                    return;
                }
                // The next button is detached until getData delivers new samples and reattaches
                // it.
                ivStartMeasureNext.setOnClickListener(null);
                tv_start_measure_hr.setText("-");
                totalHr = 0;
                timeHr = 0;
                rl_bt_measure_step4.setVisibility(View.GONE);
                btBinder.clear();
                ecgView.clear();

                ecgWrapper.setVisibility(View.VISIBLE);
                ecgWrapper.startAnimation(alpha_show);

                myScrollview.scrollTo(0, 0);
                myScrollview.setVisibility(View.GONE);
                // The cached page bitmaps are freed before the page views are removed, and the
                // scroll view is reset to page 0's position.
                for (int i = currentPage - 1; i < currentPage + 3; i++) {
                    if (i > -1 && i < drawableNo) {
                        if (imageViews[i].getDrawable() != null) {
                            ((BitmapDrawable) imageViews[i].getDrawable()).getBitmap()
                                    .recycle();
                            imageViews[i].setImageDrawable(null);
                        }
                    }
                }
                btn_to_whole_screen.setVisibility(View.GONE);
                myImageGroup.removeAllViews();

                // The state, the signal-test counters and startFlag are reset, then the countdown
                // and the service's test mode are restarted.
                beforeMeasure();
                testTime = 0;
                testTime2 = 0;
                startFlag = true;
                step1();
                btBinder.startTest();
                break;
            case R.id.tv_start_gather:
                step1();
                break;
            case R.id.iv_player:
                Log.d("music", "-----------");
                // Toggles the stored preference: if it was off, music starts and true is saved; if
                // it was on, it pauses and false is saved.
                boolean currentState = SharedUtils.getEcgMusicState(this);
                Log.d("music", currentState + "-----------");
                if (!currentState) {// 关闭
                    playMusic();
                    SharedUtils.saveEcgMusicState(this, true);
                } else {
                    closeMusic();
                    SharedUtils.saveEcgMusicState(this, false);
                }

                break;
        }
    }

    /**
     * Does nothing once onDestroy has released the player. The rotation starts only if none is
     * running, so repeated calls do not restart it.
     */
    void playMusic() {
        if (mediaPlayer == null) {
            return;
        }
        ivPlayer.setImageResource(R.drawable.music_open);
        if (ivPlayer.getAnimation() == null) {
            ivPlayer.startAnimation(rotate);
        }
        mediaPlayer.start();
    }

    /**
     * Stops the icon's rotation and pauses only if the track is playing, so it can be called in
     * any state.
     */
    void closeMusic() {
        if (mediaPlayer == null) {
            return;
        }
        ivPlayer.clearAnimation();
        ivPlayer.setImageResource(R.drawable.music_close);
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /**
     * Packs the Base64 samples, average heart rate, start time in milliseconds and duration in
     * seconds into an EcgRecord, sends it as JSON under "ECG", and closes this screen.
     */
    private void measureNext() {
        EcgRecord ecgRecord = new EcgRecord();
        ecgRecord.data = finalData;
        ecgRecord.heartRate = totalHr / timeHr;
        ecgRecord.measuredAt = measureAt.getTime();
        ecgRecord.duration = measureTime;
        Intent intent = new Intent(this, MeasureFinishOfBleActivity.class);
        intent.putExtra("ECG", new Gson().toJson(ecgRecord));
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Releases the player and sets it to null, so any later playMusic or closeMusic call
        // returns early.
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (commonDetailsDialog != null) {
            commonDetailsDialog.dismiss();
        }
        // The binder and the timer exist only once the service has connected.
        if (btBinder != null) {
            btBinder.stop();
            btBinder.stopBT();
            btBinder.clear();
        }
        ecgView.clear();
        if (timer != null) {
            timer.cancel();
        }
        // Both unbind and unregister are paired with the calls made in init.
        unbindService(connection);
        unregisterReceiver(mReceiver);
    }

    /**
     * For the back key, super is skipped so the default close does not run; exit decides instead.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Needs two back presses within 2 s: the first shows a toast and schedules the flag reset; the
     * second asks the bound service to stop and closes the screen.
     */
    private void exit() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(getApplicationContext(),
                    getString(R.string.exit_measure), Toast.LENGTH_SHORT).show();
            exitHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            if (btBinder != null) {
                btBinder.sendStop();
            }
            finish();
        }
    }

    /**
     * Clears the exit flag when the 2 s message arrives.
     */
    Handler exitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };

    /**
     * Called by the service through setDataHandler. It copies the first len * 512 values; a len of
     * 30 gives 15360 samples, which become 30720 bytes before encoding.
     */
    @Override
    public void getData(int[] data, int len) {
        if (finalData == null) {
            finalData = new String();
        }
        int[] samples = new int[len * 512];
        System.arraycopy(data, 0, samples, 0, len * 512);
        finalData = getStringData(samples);
        ivStartMeasureNext.setOnClickListener(this);
    }

    /**
     * Writes each sample as two bytes, high byte first, then Base64-encodes them on one line.
     * Subtracting 0x10000 leaves the low 16 bits unchanged: -2 becomes FF FE, and 300 becomes 01
     * 2C. Any bits above 16 are dropped.
     */
    private String getStringData(int[] samples) {
        byte[] temp = new byte[samples.length * 2];
        for (int i = 0, j = samples.length; i < j; i++) {
            if (samples[i] < 0) {
                temp[2 * i] = (byte) (((samples[i] - 0x10000) & 0xFF00) / 256);
                temp[2 * i + 1] = (byte) ((samples[i] - 0x10000) & 0xFF);
            } else {
                temp[2 * i] = (byte) ((samples[i] & 0xFF00) / 256);
                temp[2 * i + 1] = (byte) (samples[i] & 0xFF);
            }
        }
        return Base64.encodeToString(temp, Base64.NO_WRAP);
    }
}
