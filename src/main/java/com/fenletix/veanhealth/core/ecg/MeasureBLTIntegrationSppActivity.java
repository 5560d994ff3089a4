/*
 * Runs one ECG measurement over a Bluetooth SPP link and then shows the recording page by page.
 * Once SppBluetoothService is bound, the activity sends it a start command and starts a Timer that
 * posts REFRESH_VIEW to mHandler every 20 ms; each refresh redraws the live trace from the
 * service's points. Tapping start hides the controls and runs a 4-second countdown, after which
 * the service starts saving. mHandler then takes 20 ms off lastTime per refresh until it drops
 * below zero, and step4 encodes the saved results as Base64 and draws them as scrollable pages
 * through DrawLongECG. MeasureState, lastTime, currentPage and sppService are shared by the
 * handler, the countdown, the page scroller and the click handlers, and any use of sppService
 * depends on the service having connected first.
 */
package com.fenletix.veanhealth.core.ecg;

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
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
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

import com.fenletix.veanhealth.R;
import com.fenletix.veanhealth.base.BaseActivity;
import com.fenletix.veanhealth.bean.EcgRecord;
import com.fenletix.veanhealth.core.ecg.sm.service.SppBluetoothService;
import com.fenletix.veanhealth.ui.TitleLayoutBase;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds the state of one measurement screen, which moves through three states: before measuring,
 * measuring, and after measuring with recorded pages shown.
 */
public class MeasureBLTIntegrationSppActivity extends BaseActivity implements View.OnClickListener {

    EcgComponent ecgComponent;
    private EcgView2 ecgView;

    /**
     * Becomes true only after drawEcg has built the page views, so onStart and onStop touch
     * imageViews only when they exist.
     */
    private boolean isFinished;
    private DrawLongECG drawLongECG;
    private ImageView[] imageViews;
    /**
     * Base64 text of the saved samples, set in step4 and put into the EcgRecord by measureNext.
     */
    private String finalData;
    /**
     * Measurement length in seconds, either 30 or 60. It is turned into milliseconds for lastTime
     * and also passed to DrawLongECG and EcgRecord.duration.
     */
    private int measureTime;
    private AlphaAnimation alpha_show, alpha_hide;
    private LinearLayout myImageGroup;

    /**
     * Values held by MeasureState: beforeMeasure is 0, Measuring is 1 and afterMeasure is 2.
     */
    private static final int Measuring = 1;//正在测量

    private static final int afterMeasure = 2;//测量后
    private LinearLayout rl_bt_measure_step4;
    private TextView tv_start_measure_time;

    private TextView tv_start_measure_hr;
    private RelativeLayout ll_bt_measure_step2;
    private TextView ivStartMeasureNext;
    private TextView tv_measure_count_down;
    private LinearLayout bt_measure_redo;
    TextView tvSetTime, tvStartGather;

    RotateAnimation rotate;
    ImageView ivPlayer;
    MediaPlayer mediaPlayer;
    private TextView btn_to_whole_screen;
    /**
     * Index of the page that the lazy-loading window around the scroller is centred on.
     */
    private int currentPage = 0;
    SppBluetoothService sppService;
    private int MeasureState;
    public static final int REFRESH_VIEW = 0x1;
    private Timer timer;
    private TimerTask timerTask;
    private FrameLayout ecgWrapper;
    private MyScrollview myScrollview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blt_measure);
        init();
    }

    private void init() {
        // Keeps the display on for the whole measurement, which can last up to 60 seconds.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        measureTime = 30;
        // Another screen can close this one by broadcasting this action; onDestroy unregisters the
        // receiver.
        IntentFilter intentFilter = new IntentFilter("measure.finish.ok");
        registerReceiver(measureFinishReceiver, intentFilter);
        Intent i = new Intent(this, SppBluetoothService.class);
        // sppService stays null until onServiceConnected runs, so every use of it depends on the
        // binding having completed.
        bindService(i, connection, Context.BIND_AUTO_CREATE);
        initView();
    }

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // Announces that an ECG measurement is running before the service is given the start
            // command.
            sendBroadcast(new Intent("ECG_MEASURING"));
            sppService = ((SppBluetoothService.SppBinder) iBinder).getService();
            // The handler is installed before sendStart, so messages the service posts after the
            // start command, such as HEART_RATE, can reach mHandler.
            sppService.setHandler(mHandler);
            sppService.sendStart();
            // Refreshing starts only once the service reference exists, because each REFRESH_VIEW
            // reads sppService.points.
            startRead();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }
    };

    /**
     * Starts a Timer that waits 100 ms and then fires every 20 ms, about 50 redraws a second. The
     * timer runs on its own thread, so it only posts a message and the drawing happens on the
     * handler's thread.
     */
    void startRead() {
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = REFRESH_VIEW;
                // Putting the message at the front of the queue lets the redraw run ahead of other
                // pending messages.
                mHandler.sendMessageAtFrontOfQueue(message);
            }
        };
        timer.schedule(timerTask, 100, 20);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_VIEW:
                    // The live view is set to a 512-point window and a gain of 1.5 before each
                    // redraw of the service's current point buffer.
                    ecgView.setMaxDataSize(512);
                    ecgView.setData(sppService.points);
                    ecgView.setGain(1.5);
                    ecgView.postInvalidate();
                    // While the service is saving, each 20 ms tick takes 20 from lastTime, so the
                    // countdown is counted in handled ticks. For 30 s, lastTime starts at 30000
                    // and reaches 0 after 1500 ticks; the stop happens on the next tick, at -20.
                    if (sppService.startSave) {
                        lastTime = lastTime - 20;
                        ecgComponent.setCurrent(lastTime);
                        if (lastTime < 0) {
                            sppService.stopSave();
                            step4();
                        }
                    }
                    break;
                case SppBluetoothService.HEART_RATE:
                    // The heart rate comes in arg1 and is kept to be stored in the EcgRecord.
                    heartRate = msg.arg1;
                    tv_start_measure_hr.setText("" + heartRate);
                    break;
            }
        }
    };
    private BroadcastReceiver measureFinishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // The filter registers only this action, but the check is done here anyway before the
            // activity finishes.
            if (action.equals("measure.finish.ok")) {
                finish();
            }
        }
    };

    /**
     * 检测算法
     **/
    private void checkAlgorithm() {
        step2();
        // Counts down 4000 ms in 1000 ms steps, showing the whole seconds left (3, 2, 1). When it
        // ends, it acts according to MeasureState.
        new CountDownTimer(4000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                tv_measure_count_down.setText(String.valueOf(millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {

                // Coming from the start state, this resets the remaining time in ms and records
                // the start both as a Time, used for the page header, and as a Date, used for
                // measuredAt. Then it tells the service to begin saving.
                if (MeasureState == beforeMeasure) {
                    lastTime = measureTime * 1000;
                    hasStarted = true;
                    startTime.setToNow();
                    measureAt = new Date();
                    sppService.startSave();
                    MeasureState = Measuring;
                } else if (MeasureState == Measuring) {
                    sppService.stopSave();
                    hasStarted = false;

                    afterMeasure();
                }
                // Both branches then hide the countdown overlay and apply the saved music
                // preference.
                step3();
            }
        }.start();

    }

    /**
     * Hides the start and duration buttons so that the duration cannot change during a
     * measurement.
     */
    private void step1() {
        tvStartGather.setVisibility(View.GONE);
        tvSetTime.setVisibility(View.GONE);
        checkAlgorithm();
    }

    private void step2() {
        tv_measure_count_down.setText("3");
        ll_bt_measure_step2.setVisibility(View.VISIBLE);
        ll_bt_measure_step2.startAnimation(alpha_show);
        ivPlayer.setVisibility(View.VISIBLE);
        ecgComponent.setVisibility(View.VISIBLE);
        // The progress component gets the total length in seconds here, while setCurrent later
        // gives it the remaining milliseconds.
        ecgComponent.setFirstTime(measureTime);
    }

    /**
     * Set to true when saving begins, and set back to false when saving stops or the recording is
     * shown.
     */
    private boolean hasStarted = false;

    private void step3() {
        // The fade-out animation starts before the view is hidden.
        ll_bt_measure_step2.startAnimation(alpha_hide);
        ll_bt_measure_step2.setVisibility(View.GONE);
        if (CommonUtils.isECGMusicOpen()) {
            playMusic();
        } else {
            closeMusic();
        }
    }

    /**
     * Milliseconds of recording left, counted down by 20 on each refresh while the service is
     * saving.
     */
    private int lastTime;
    private int heartRate;

    /**
     * Ends the measurement. The music stops, the state moves to after measuring, and the results
     * list is encoded into finalData before the stop command is sent. Then the pages are drawn.
     */
    private void step4() {
        ivPlayer.clearAnimation();
        ivPlayer.setVisibility(View.GONE);
        closeMusic();
        ecgComponent.setVisibility(View.GONE);
        afterMeasure();
        rl_bt_measure_step4.setVisibility(View.VISIBLE);
        hasStarted = false;
        finalData = getStringData(sppService.results);
        sppService.sendStop();
        drawEcg();
        // The Next button gets its listener only here, and redo removes it, so Next can act only
        // on a finished recording.
        ivStartMeasureNext.setOnClickListener(this);
    }

    /**
     * 测量前
     * MeasureState
     */
    private static final int beforeMeasure = 0;//测量前

    /**
     * Puts the screen back into the start state, with a full remaining time of measureTime × 1000
     * ms and no drawn pages marked.
     */
    private void beforeMeasure() {
        MeasureState = beforeMeasure;
        lastTime = measureTime * 1000;
        isFinished = false;
    }

    /**
     * Splits the saved results into drawableNo pages through DrawLongECG. The month gets 1 added
     * because Time.month counts from zero. Then the live view is swapped for the page scroller.
     */
    void drawEcg() {
        drawLongECG = new DrawLongECG(getApplicationContext());
        drawLongECG.setBuffer(sppService.results, measureTime);
        drawLongECG.setTime(startTime.year, startTime.month + 1, startTime.monthDay, startTime.hour, startTime.minute, startTime.second);
        drawableNo = drawLongECG.getDrawableNo();
        ecgWrapper.setVisibility(View.GONE);
        myScrollview.setVisibility(View.VISIBLE);
        myScrollview.startAnimation(alpha_show);
        btn_to_whole_screen.setVisibility(View.VISIBLE);
        btn_to_whole_screen.bringToFront();
        btn_to_whole_screen.startAnimation(alpha_show);
        isFinished = true;
        imageViews = new ImageView[drawableNo];
        for (int i = 0; i < drawableNo; i++) {
            ImageView imageView = new ImageView(getApplicationContext());
            // Each page keeps the live view's height and is 10/7 as wide. For example, a 350 px
            // tall view gives 500 × 350 px pages.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ecgView.getHeight() * 10 / 7, ecgView.getHeight());
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageViews[i] = imageView;
            myImageGroup.addView(imageViews[i]);
        }

        //只画前三页
        for (int i = 0; i < 3; i++) {
            try {
                imageViews[i].setImageDrawable(drawLongECG.drawWithThickLine2(i));
            } catch (Exception e) {
                CommonUtils.log("catch");
                break;
            }
        }
        currentPage = 0;

        myScrollview.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(MyScrollview scrollView, int l, int t, int oldl, int oldt) {
                // Works out which page the left edge is on. With 500 px pages, a scroll x of 1200
                // gives page 2.
                int pageIndex = l / imageViews[currentPage].getWidth();
                // newPage is one step from currentPage toward pageIndex, never the scrolled-to
                // page itself.
                final int newPage = pageIndex > currentPage ? currentPage + 1 : currentPage - 1;
                if (pageIndex != currentPage) {
                    // The window keeps about four decoded pages around currentPage, from
                    // currentPage - 1 up to currentPage + 2, and recycles the bitmaps outside it
                    // to bound memory. Only one page step is applied per scroll event, even if the
                    // scroll skips several pages, and pages are loaded around newPage, where that
                    // step leaves it.
                    if (pageIndex > currentPage) {
                        // 往右滑动
                        if (currentPage == 0) {
                            // When leaving page 0 to the right, pages 0–2 are already loaded, so
                            // only page 3 is added in the background. That fills the window 0–3
                            // around page 1.
                            new AsyncTask<Void, Void, BitmapDrawable>() {
                                @Override
                                protected BitmapDrawable doInBackground(Void... voids) {
                                    return drawLongECG.drawWithThickLine2(3);
                                }

                                @Override
                                protected void onPostExecute(BitmapDrawable bmp) {
                                    imageViews[3].setImageDrawable(bmp);
                                }
                            }.execute();

                        } else if (currentPage == drawableNo - 3) {
                            if (imageViews[drawableNo - 4].getDrawable() != null) {
                                ((BitmapDrawable) imageViews[drawableNo - 4].getDrawable()).getBitmap().recycle();
                                imageViews[drawableNo - 4].setImageDrawable(null);
                            }

                        } else if (currentPage < drawableNo - 3) {
                            // 回收前一页
                            if (imageViews[currentPage - 1].getDrawable() != null) {
                                ((BitmapDrawable) imageViews[currentPage - 1].getDrawable()).getBitmap().recycle();
                                imageViews[currentPage - 1].setImageDrawable(null);
                            }

                            // 画后一页
                            if (newPage + 2 < drawableNo) {
                                // The page is rendered off the UI thread, and onPostExecute sets
                                // it into its view on the UI thread.
                                new AsyncTask<Void, Void, BitmapDrawable>() {
                                    @Override
                                    protected BitmapDrawable doInBackground(Void... voids) {
                                        return drawLongECG.drawWithThickLine2(newPage + 2);
                                    }

                                    @Override
                                    protected void onPostExecute(BitmapDrawable bmp) {
                                        imageViews[newPage + 2].setImageDrawable(bmp);
                                    }
                                }.execute();
                            }
                        }
                        // currentPage changes only after the window work has used its old value.
                        currentPage++;

                    } else {
                        // 往左滑动

                        if (currentPage == 1) {
                            if (imageViews[3].getDrawable() != null) {
                                ((BitmapDrawable) imageViews[3].getDrawable()).getBitmap().recycle();
                                imageViews[3].setImageDrawable(null);
                            }

                        } else if (currentPage == drawableNo - 2) {

                            // Moving left from the second-to-last page brings page drawableNo - 4
                            // back into the window. With 10 pages, moving from page 8 to 7 redraws
                            // page 6.
                            new AsyncTask<Void, Void, BitmapDrawable>() {
                                @Override
                                protected BitmapDrawable doInBackground(Void... voids) {
                                    return drawLongECG.drawWithThickLine2(drawableNo - 4);
                                }

                                @Override
                                protected void onPostExecute(BitmapDrawable bmp) {
                                    imageViews[drawableNo - 4].setImageDrawable(bmp);
                                }
                            }.execute();

                        } else if (currentPage < drawableNo - 2 && newPage > 0) {

                            // 回收后一页
                            if (imageViews[currentPage + 2].getDrawable() != null) {
                                ((BitmapDrawable) imageViews[currentPage + 2].getDrawable()).getBitmap().recycle();
                                imageViews[currentPage + 2].setImageDrawable(null);
                            }
                            new AsyncTask<Void, Void, BitmapDrawable>() {
                                @Override
                                protected BitmapDrawable doInBackground(Void... voids) {
                                    return drawLongECG.drawWithThickLine2(newPage - 1);
                                }

                                @Override
                                protected void onPostExecute(BitmapDrawable bmp) {
                                    imageViews[newPage - 1].setImageDrawable(bmp);
                                }
                            }.execute();
                        }
                        currentPage--;
                    }

                }
            }
        });


    }

    /**
     * Marks the state as after measuring, so a countdown that finishes later takes neither saving
     * branch.
     */
    private void afterMeasure() {
        MeasureState = afterMeasure;
    }

    @Override
    public int setLayout() {
        return 0;
    }

    @Override
    public void initView() {
        // The two 550 ms fade animations are created once and reused for every show and hide.
        if ( alpha_show == null) {
            alpha_show = new AlphaAnimation(0f, 1f);
            alpha_show.setDuration(550);

        }
        if (alpha_hide == null) {
            alpha_hide = new AlphaAnimation(1f, 0f);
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
        tvStartGather.setText(getString(R.string.start_gather, String.valueOf(measureTime)));
        ecgWrapper = (FrameLayout) findViewById(R.id.ecg_wrapper);
        ecgView = (EcgView2) findViewById(R.id.ecgView);
        // Screen state starts as before measuring; beforeMeasure below also resets lastTime and
        // isFinished.
        MeasureState = beforeMeasure;
        TitleLayoutBase titleLayout = (TitleLayoutBase) findViewById(R.id.title_start_measure);
        titleLayout.setTitle(getString(R.string.measure));
        titleLayout.setOnBackListener(new TitleLayoutBase.OnBackListener() {
            @Override
            public void onBack() {
                exit();
            }
        });

        // This text is set when the screen opens, not when recording starts. The whole-screen
        // branch parses it back with the same pattern.
        tv_start_measure_time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        beforeMeasure();//本页面只存在测量前，测量后，测量中
        myScrollview = (MyScrollview) findViewById(R.id.scrollview);
        myImageGroup = (LinearLayout) findViewById(R.id.image_group);
        btn_to_whole_screen = (TextView) findViewById(R.id.btn_to_whole_screen);
        btn_to_whole_screen.setOnClickListener(this);
        tv_start_measure_hr.setText("-");

        isFinished = false;
        rotate = (RotateAnimation) AnimationUtils.loadAnimation(this, R.anim.anim_img_player_rotate);
        mediaPlayer = new MediaPlayer();
        // Playback loops by starting again each time the track completes.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mediaPlayer.start();
            }
        });
        // Loads the bundled track from a raw resource and prepares it synchronously, so later
        // calls to start can play at once.
        Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.ecg_music_1);
        try {
            mediaPlayer.setDataSource(this, uri);
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Applies the saved music setting as soon as the screen opens.
        if (CommonUtils.isECGMusicOpen()) {
            playMusic();
        } else {
            closeMusic();
        }
    }


    @Override
    public void initListener() {

    }

    @Override
    public void setData() {

    }

    /**
     * Set to the current moment when saving begins; drawEcg reads its fields for the page header.
     */
    private Time startTime = new Time();
    /**
     * Start moment used as EcgRecord.measuredAt.
     */
    private Date measureAt;

    /**
     * While the screen is hidden, frees the bitmaps in the window currentPage - 1 to currentPage +
     * 2. Indices outside 0 to drawableNo - 1 are skipped, so on page 0 the loop runs from -1 to 2
     * and -1 is ignored.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (isFinished) {
            for (int i = currentPage - 1; i < currentPage + 3; i++) {
                if (0 <= i && i < drawableNo) {
                    if (imageViews[i].getDrawable() != null) {
                        ((BitmapDrawable) imageViews[i].getDrawable()).getBitmap().recycle();
                        imageViews[i].setImageDrawable(null);
                    }
                }
            }
        }
    }

    /**
     * Redraws the same window on the UI thread when the screen comes back, matching what onStop
     * freed.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (isFinished) {
            for (int i = currentPage - 1; i < currentPage + 3; i++) {
                if (0 <= i && i < drawableNo) {
                    imageViews[i].setImageDrawable(drawLongECG.drawWithThickLine2(i));
                }
            }
        }
    }

    List<Integer> results = new ArrayList<Integer>();
    List<Integer> points = new ArrayList<Integer>();
    /**
     * Number of pages DrawLongECG split the recording into; it is also the length of imageViews.
     */
    private int drawableNo;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_start_measure_next:
                measureNext();
                break;
            // Redo sends the start command again, clears the saved results and the live view, and
            // frees the loaded bitmaps before removing the page views. Then it resets the state
            // and runs the countdown again.
            case R.id.ll_measure_redo:
                sppService.sendStart();
                ivStartMeasureNext.setOnClickListener(null);
                tv_start_measure_hr.setText("-");
                rl_bt_measure_step4.setVisibility(View.GONE);
                sppService.results.clear();
                ecgView.clear();
                ecgWrapper.setVisibility(View.VISIBLE);
                ecgWrapper.startAnimation(alpha_show);
                // Scrolling back to the left edge keeps the next recording's page math from
                // starting at an old offset.
                myScrollview.scrollTo(0,0);
                myScrollview.setVisibility(View.GONE);
                for (int i = currentPage - 1; i < currentPage + 3; i++) {
                    if (0 <= i && i < drawableNo) {
                        if (imageViews[i].getDrawable() != null) {
                            ((BitmapDrawable) imageViews[i].getDrawable()).getBitmap().recycle();
                            imageViews[i].setImageDrawable(null);
                        }
                    }
                }
                btn_to_whole_screen.setVisibility(View.GONE);
                myImageGroup.removeAllViews();
                beforeMeasure();
                step1();
                break;
            case R.id.tv_set_time:
                // Changes only measureTime and the button label; the new value is used when the
                // next countdown ends.
                SetMeasureDurationDialog.Builder builder = new SetMeasureDurationDialog.Builder(MeasureBLTIntegrationSppActivity.this)
                        .setOnTimeClickListener(new SetMeasureDurationDialog.OnTimeClickListener() {
                            @Override
                            public void on30Duration() {
                                measureTime = 30;
                                tvStartGather.setText(getString(R.string.start_gather, String.valueOf(30)));
                            }

                            @Override
                            public void on60Duration() {
                                measureTime = 60;
                                tvStartGather.setText(getString(R.string.start_gather, String.valueOf(60)));
                            }
                        });
                SetMeasureDurationDialog dialog = builder.create();
                dialog.show();
                break;
            case R.id.tv_start_gather:
                step1();
                break;
            case R.id.btn_to_whole_screen:
                Intent intent = new Intent(this, WholeScreenActivity.class);
                // The saved samples are passed as an integer list extra, with a cast to ArrayList.
                intent.putIntegerArrayListExtra("arrayBuffer", (ArrayList<Integer>) sppService.results);
                // The start-time text is turned back into a timestamp and multiplied by 1000 for
                // the whole-screen view.
                intent.putExtra("measure_time", CommonUtils.dateStr2TimeStamp(tv_start_measure_time.getText().toString(), "yyyy-MM-dd HH:mm") * 1000);
                startActivity(intent);
                break;
            // Toggles music based on the stored setting and saves the new setting, so later
            // countdowns follow it.
            case R.id.iv_player:
                if (!CommonUtils.isECGMusicOpen()) {
                    playMusic();
                    CommonUtils.saveECGMusicState("OPEN");
                } else {
                    closeMusic();
                    CommonUtils.saveECGMusicState("CLOSE");
                }
                break;
        }
    }

    /**
     * The rotation starts only if none is running, so repeated calls do not restart the spinning
     * icon.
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
     * Pauses rather than stops, so the prepared player can start again without being prepared a
     * second time.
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
     * Packs the encoded samples, heart rate, start moment and duration in seconds into an
     * EcgRecord. It sends the record as JSON to the finish screen and closes this one.
     */
    private void measureNext() {
        EcgRecord ecgRecord = new EcgRecord();
        ecgRecord.data = finalData;
        ecgRecord.heartRate = heartRate;
        ecgRecord.measuredAt = measureAt.getTime();
        ecgRecord.duration = measureTime;
        Intent intent = new Intent(this, MeasureFinishOfBleActivity.class);
        intent.putExtra("ECG", new Gson().toJson(ecgRecord));
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Frees the player, receiver, live view, refresh timer and service binding that init and
        // onServiceConnected set up.
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (measureFinishReceiver != null)
            unregisterReceiver(measureFinishReceiver);
        ecgView.clear();
        // timer is only set after the service connects.
        if (timer != null) {
            timer.cancel();
        }
        unbindService(connection);

    }

    /**
     * Flag for the double-press exit. It is static, so it is shared by every instance of this
     * activity.
     */
    private static boolean isExit = false;       //判断两次点击退出的标志位

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            // super.onKeyDown is skipped for the back key, leaving exit() to decide whether the
            // activity finishes.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Clears the exit flag when the delayed message arrives, which ends the 2-second window for a
     * second press.
     */
    Handler exitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };

    /**
     * The first press shows a toast and opens a 2-second window; a second press within that window
     * finishes the activity.
     */
    private void exit() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(getApplicationContext(), getString(R.string.exit_measure), Toast.LENGTH_SHORT).show();
            exitHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            finish();
        }
    }

    /**
     * 把心电数据转成Base64字符串（每个点两个字节）。
     *
     * @param list int数组
     * @return Base64字符串
     */
    private String getStringData(List<Integer> list) {
        // Writes each sample as two bytes, high byte first, and then Base64-encodes them without
        // line breaks. An empty list gives zero bytes.
        int length = list.size();

        byte[] byteDataArray = new byte[length * 2];
        for (int i = 0; i < length; i++) {
            // Subtracting 0x10000 leaves the low 16 bits of a two's-complement value unchanged. So
            // -2 becomes 0xFFFE, written as 0xFF, 0xFE, while 300 becomes 0x01, 0x2C through the
            // other branch.
            if (list.get(i) < 0) {
                byteDataArray[i * 2] = (byte) ((list.get(i) - 0x10000 & 0xff00) / 256);
                byteDataArray[i * 2 + 1] = (byte) (list.get(i) - 0x10000 & 0xff);
            } else {
                byteDataArray[i * 2] = (byte) ((list.get(i) & 0xff00) / 256);
                byteDataArray[i * 2 + 1] = (byte) (list.get(i) & 0xff);
            }
        }

        return Base64.encodeToString(byteDataArray, Base64.NO_WRAP);
    }


}
