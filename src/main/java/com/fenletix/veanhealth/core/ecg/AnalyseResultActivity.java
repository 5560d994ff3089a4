/*
 * Shows one ECG record, received as JSON in the ECG intent extra, and lets the user save it, share
 * it or open it full screen. initView parses the record and hides the save controls when the
 * record has an id. It then calls initViews to fill the text and colour bars, and initEcg to get
 * the waveform, either by decoding the record's Base64 data or by first fetching the record by id.
 * initPaint splits the samples into page images in a scroll view and keeps only a window of
 * rendered pages near currentPage, recycling bitmaps as the user scrolls. The share menu renders a
 * summary image in the background and opens a share board.
 */
package com.fenletix.veanhealth.core.ecg;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.gson.Gson;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.fenletix.veanhealth.R;
import com.fenletix.veanhealth.base.BaseActivity;
import com.fenletix.veanhealth.bean.EcgRecord;
import com.fenletix.veanhealth.bean.User;
import com.fenletix.veanhealth.core.other.ShareCallBackListener;
import com.fenletix.veanhealth.http.api.APILister;
import com.fenletix.veanhealth.http.api.EcgRecordApi;
import com.fenletix.veanhealth.manager.LoadingManager;
import com.fenletix.veanhealth.manager.SharedUtils;
import com.fenletix.veanhealth.ui.listener.ScrollViewListener;
import com.fenletix.veanhealth.ui.widget.ConnerBar;
import com.fenletix.veanhealth.ui.widget.DrawECG;
import com.fenletix.veanhealth.ui.widget.DrawLongECG;
import com.fenletix.veanhealth.ui.widget.MyScrollview;
import com.fenletix.veanhealth.utils.CommonUtils;
import com.fenletix.veanhealth.utils.new_ecg.EcgFilterResult;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Fills in the setLayout, initView, setData and initListener overrides of BaseActivity; only
 * setLayout and initView do any work here.
 */
public class AnalyseResultActivity extends BaseActivity implements View.OnClickListener {


    TextView cntHeartRate;
    ConnerBar cbNormal;
    ConnerBar cbLightDegree;
    ConnerBar cbHeavyDegree;
    TextView tvTxtExponent;

    TextView tvAnalyseResultTxt;
    ConnerBar cbHrSlow;
    ConnerBar cbHrRoughlyNormal;
    ConnerBar cbHrNormal;
    ConnerBar cbHrOverrun;
    View btn_save;

    LinearLayout ll_1;

    TextView tvAnalyseTime;
    TextView tvMeasureTime;
    TextView tvMeasureDuration;
    ScrollView scrollView;

    TextView tvSymptom;
    TextView tvEmotion;
    TextView tvSportRecord;
    TextView tvFoodRecord;
    TextView tvDrugRecord;
    TextView tvSupplement;
    LinearLayout llMyDoctor;
    LinearLayout llWenanDoctor;

    LinearLayout btnToWholeScreen;

    //分享相关
    UMShareListener shareListener;
    ShareAction mShareAction;
    DrawECG drawEcg;
    TextView imgLoadTV;
    LinearLayout myImageGroup;
    MyScrollview myScrollview;
    DrawLongECG drawLongECG;
    /**
     * Index of the page the scroll listener treats as current. initPaint sets it to 0, and each
     * scroll callback moves it by at most one.
     */
    int currentPage;
    /**
     * Number of page images that drawLongECG splits the waveform into, read after setBuffer.
     */
    int drawableNo;
    /**
     * One view per page. Only pages near currentPage hold a bitmap; the others are cleared after
     * their bitmap is recycled.
     */
    ImageView[] imageViews;
    /**
     * Set true in initViews and false when drawing throws. It keeps its default false if initViews
     * never runs, and fullScreen does nothing while it is false.
     */
    boolean canFullScreen;

    AlphaAnimation alpha;

    /**
     * Record on screen: parsed from the intent, then replaced by the server copy when the waveform
     * has to be fetched.
     */
    EcgRecord mEcg;
    /**
     * Decoded signed samples. It stays null until a waveform is decoded, and shareEcg checks for
     * that.
     */
    int[] buffer;

    @Override
    public int setLayout() {
        return R.layout.activity_analyse_result;
    }

    @Override
    public void setData() {

    }

    @Override
    public void initView() {
        actionBar.setTitle("心电详情");

        ll_1 = (LinearLayout) findViewById(R.id.ll_1);
        btn_save = findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);
        tvMeasureTime = (TextView) findViewById(R.id.tv_measure_time);
        tvMeasureDuration = (TextView) findViewById(R.id.tv_measure_duration);
        btnToWholeScreen = (LinearLayout) findViewById(R.id.btn_to_whole_screen);
        imgLoadTV = (TextView) findViewById(R.id.img_load_TV);
        myImageGroup = (LinearLayout) findViewById(R.id.ll_history_detail);
        myScrollview = (MyScrollview) findViewById(R.id.sv_history_detail);
        tvTxtExponent = (TextView) findViewById(R.id.tv_txt_exponent);
        cbNormal = (ConnerBar) findViewById(R.id.cb_normal);
        cbLightDegree = (ConnerBar) findViewById(R.id.cb_light_degree);
        cbHeavyDegree = (ConnerBar) findViewById(R.id.cb_heavy_degree);
        cntHeartRate = (TextView) findViewById(R.id.cnt_heart_rate);
        tvAnalyseResultTxt = (TextView) findViewById(R.id.tv_analyse_result_txt);
        tvAnalyseTime = (TextView) findViewById(R.id.tv_analyse_time);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        tvSymptom = (TextView) findViewById(R.id.tv_symptom);
        tvEmotion = (TextView) findViewById(R.id.tv_emotion);
        tvSportRecord = (TextView) findViewById(R.id.tv_sport_record);
        tvFoodRecord = (TextView) findViewById(R.id.tv_food_record);
        tvDrugRecord = (TextView) findViewById(R.id.tv_drug_record);
        tvSupplement = (TextView) findViewById(R.id.tv_supplement);
        llMyDoctor = (LinearLayout) findViewById(R.id.ll_my_doctor);
        llWenanDoctor = (LinearLayout) findViewById(R.id.ll_wenan_doctor);
        cbHrSlow = (ConnerBar) findViewById(R.id.cb_hr_slow);
        cbHrRoughlyNormal = (ConnerBar) findViewById(R.id.cb_hr_roughly_normal);
        cbHrNormal = (ConnerBar) findViewById(R.id.cb_hr_normal);
        cbHrOverrun = (ConnerBar) findViewById(R.id.cb_hr_overrun);

        btnToWholeScreen.setOnClickListener(this);

        // Without this extra, mEcg stays null and initView returns before any view is filled.
        String strEcgRecord = getIntent().getStringExtra("ECG");

        Log.d("ecg", "接受" + strEcgRecord);

        if (strEcgRecord!=null){
            Gson gson = new Gson();
            mEcg = gson.fromJson(strEcgRecord, EcgRecord.class);

            //id不为null 表示是历史记录

            if(mEcg.id != null){
                ll_1.setVisibility(View.GONE);
                btn_save.setVisibility(View.GONE);
            }
        }


        // Without a record nothing is filled or drawn, and canFullScreen stays false.
        if(mEcg == null){
            return;
        }

        // initViews must run before initEcg. It sets canFullScreen to true, and a drawing failure
        // in initEcg may then set it back to false.
        initViews();

        initEcg();
    }

    @Override
    public void initListener() {

    }
    private void initViews() {
        imgLoadTV.setVisibility(View.GONE);
        alpha = new AlphaAnimation(0,1);
        alpha.setDuration(250);
        canFullScreen = true;

        // Date reads measuredAt as epoch milliseconds. The same text fills both the measure time
        // and the analysis time.
        String measureTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(mEcg.measuredAt));
        tvMeasureTime.setText(measureTime);
        tvAnalyseTime.setText(measureTime);
        // %s prints the duration as it stands, followed by the seconds unit.
        tvMeasureDuration.setText(String.format("%s秒",mEcg.duration));
        cntHeartRate.setTypeface(CommonUtils.getVeanNumTypeface());
        cntHeartRate.setText(String.valueOf(mEcg.heartRate));
        // The result text combines the analysis list with the heart rate and is inserted into the
        // ecg_result format string.
        String res = EcgFilterResult.getFinalResult(mEcg.analysiList,mEcg.heartRate);
        tvAnalyseResultTxt.setText(String.format(getString(R.string.ecg_result),res));

        tvSymptom.setText(CommonUtils.getEcgFeelStr(mEcg.feelList));
        tvEmotion.setText(CommonUtils.getMoods(mEcg.moodList));

        String sportStr;
        // The sport text needs both degree and duration; if either is null, the placeholder is
        // shown instead.
        if(mEcg.sportDegree !=null && mEcg.sportDuration != null ){
            sportStr = CommonUtils.getSportDegree(mEcg.sportDegree)+","+CommonUtils.getSportDuring(mEcg.sportDuration);
        }else {
            sportStr = "无运动记录";
        }
        tvSportRecord.setText(sportStr);


        // Food degree codes 1, 2 and 3 append a fullness label to the food types. Any other code
        // leaves the types alone, and a missing list or degree shows the placeholder.
        if (mEcg.foodTypeList != null && mEcg.foodDegree != null){
            String foodStr = CommonUtils.getFoodTypeStr(mEcg.foodTypeList);
            if ("1".equals(mEcg.foodDegree)){
                foodStr += "6分饱";
            }else if ("2".equals(mEcg.foodDegree)){
                foodStr += "8分饱";
            }else if ("3".equals(mEcg.foodDegree)){
                foodStr += "9分饱";
            }
            tvFoodRecord.setText(foodStr);
        }else {
            tvFoodRecord.setText("无饮食记录");
        }

        // TextUtils.isEmpty counts both a null note and an empty note as not filled in.
        if (TextUtils.isEmpty(mEcg.note)){
            tvSupplement.setText(R.string.did_not_fill_in);
        }else {
            tvSupplement.setText(mEcg.note);
        }

        // Only one heart-rate bar gets coloured, and the bounds are checked in order. For example,
        // 58 fails the test below 55 and colours the roughly-normal bar, while 100 or more colours
        // the overrun bar.
        if (mEcg.heartRate<55){
            cbHrSlow.setColor(R.color.recharge_blue);
        }else if (mEcg.heartRate<60){
            cbHrRoughlyNormal.setColor(R.color.bp_normal_green);
        }else if (mEcg.heartRate<100){
            cbHrNormal.setColor(R.color.bp_normal_high_green);
        }else {
            cbHrOverrun.setColor(R.color.bp_light_orange);
        }

        // NORMAL and LIGHT pick their own bar and text. Any other status, null included, falls
        // through to the severe bar.
        if("NORMAL".equals(mEcg.status)){
            cbNormal.setColor(R.color.bp_normal_high_green);
            tvTxtExponent.setText(R.string.normal);
        }else if("LIGHT".equals(mEcg.status)){
            cbLightDegree.setColor(R.color.bp_light_orange);
            tvTxtExponent.setText(R.string.slight);
        }else{
            cbHeavyDegree.setColor(R.color.color_FB7822);
            tvTxtExponent.setText(R.string.severe);
        }

        //分享
        initShareEcg();
    }
    /**
     * Uses the record's own waveform when it has one. Otherwise a history record (non-null id) is
     * fetched by id and drawn in the callback, and a new record without data draws nothing.
     */
    private void initEcg() {
        if(mEcg.data != null){
            Log.d("ecg","有 ecg.data");
            buffer = string2Ints(mEcg.data);
            drawECG();
        } else{
            Log.d("ecg","无 ecg.data");
            //需要去请求
            if(mEcg.id == null){
                return;
            }
            // The callback replaces mEcg with the fetched record, so later full-screen and share
            // actions use the server copy.
            new EcgRecordApi(this).getById(mEcg.id, new APILister.Success<EcgRecord>() {
                @Override
                public void success(EcgRecord o) {
                    LoadingManager.hideLoading2();
                    mEcg = o;
                    buffer = string2Ints(mEcg.data);
                    drawECG();
                }
            });
        }
    }
    //Base64 字符串解码为有符号 16 位整型数组（大端）
    int[] string2Ints(String string){
        int res[];
        byte[] bytes = Base64.decode(string, Base64.NO_WRAP);
        // Integer division drops a trailing odd byte, so 5 decoded bytes give 2 samples.
        res = new int[bytes.length /2];
        for (int i = 0; i < bytes.length / 2; i++) {
            // & 0xff turns each signed Java byte into 0..255 before combining, high byte first;
            // bytes 0x01, 0x02 give 1*256+2 = 258.
            res[i] = (bytes[2 * i] & 0xff) * 256 + (bytes[2 * i + 1] & 0xff);
            // Values from 0x8000 up are shifted down by 0x10000, so 0xFFFF becomes -1 and 0x8000
            // becomes -32768.
            if (res[i] >= 0x8000) {
                res[i] = res[i] - 0x10000;
            }
        }
        return res;
    }

    /**
     * Any exception while building the pages shows a toast and disables full screen, but the
     * activity stays open.
     */
    private void drawECG() {
        try {
            initPaint();

        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showTipToast(getApplicationContext(), R.string.paint_error);
            canFullScreen = false;
        }
    }

    /**
     * Creates a view for every page but renders only pages 0 to 2 up front, so drawableNo must be
     * at least 3. The scroll listener then keeps pages currentPage-1 to currentPage+2 rendered,
     * within bounds.
     */
    void initPaint() {
        btnToWholeScreen.setVisibility(View.VISIBLE);
        drawLongECG = new DrawLongECG(getApplicationContext());
        drawLongECG.changeValForSm(mEcg.duration);
        drawLongECG.setBuffer(buffer, mEcg.duration);
        // The page count is read after setBuffer. It sizes the view array and sets the window
        // bounds that the scroll listener uses.
        drawableNo = drawLongECG.getDrawableNo();
        imageViews = new ImageView[drawableNo];
        int height = CommonUtils.dip2px(160);
        for (int i = 0; i < drawableNo; i++) {
            ImageView imageView = new ImageView(getApplicationContext());
            // Width is height*1024/818. If dip2px gives 480 px, each page is 480*1024/818 = 600 px
            // wide.
            imageView.setLayoutParams(new ViewGroup.LayoutParams(height*1024/818, height));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageViews[i] = imageView;
            myImageGroup.addView(imageViews[i]);
        }
        for (int i = 0; i < 3; i++) {
            // These three pages form the initial window and are rendered on the UI thread.
            imageViews[i].setImageDrawable(drawLongECG.drawWithThickLine(i));
        }
        currentPage = 0;
        myScrollview.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(MyScrollview scrollView, int x, int y, int oldx, int oldy) {
                // The page index comes from the scroll offset divided by one page width.
                // currentPage moves by only one per callback, so a fling across several pages
                // catches up over later scroll events; pages are loaded around newPage, where this
                // callback leaves it.
                final int pageIndex = x / imageViews[currentPage].getWidth();
                // Example with 600 px pages: x = 1250 gives pageIndex 2, so from currentPage 1
                // newPage is 2. It is captured as final so that the background tasks render the
                // page chosen at scroll time.
                final int newPage = pageIndex > currentPage ? currentPage + 1 : currentPage - 1;
                if (pageIndex != currentPage) {
                    if (pageIndex > currentPage) {
                        // When leaving page 0, page 3 (if any) is rendered off the UI thread.
                        // Page 0's bitmap is kept.
                        if (currentPage == 0) {
                            if (drawableNo > 3) {
                                new AsyncTask<Void, Void, BitmapDrawable>(){
                                    @Override
                                    protected BitmapDrawable doInBackground(Void... params) {
                                        return drawLongECG.drawWithThickLine(3);
                                    }

                                    @Override
                                    protected void onPostExecute(BitmapDrawable bitmapDrawable) {
                                        imageViews[3].setImageDrawable(bitmapDrawable);
                                    }
                                }.execute();
                            }

                        } else if (currentPage == drawableNo - 3) {
                            // The null check skips a page whose bitmap was already recycled and
                            // cleared.
                            if (imageViews[drawableNo - 4].getDrawable() != null) {
                                ((BitmapDrawable)imageViews[drawableNo - 4].getDrawable()).getBitmap().recycle();
                                imageViews[drawableNo - 4].setImageDrawable(null);
                            }
                        } else if (currentPage < drawableNo - 3) {
                            if (imageViews[currentPage - 1].getDrawable() != null) {
                                ((BitmapDrawable)imageViews[currentPage - 1].getDrawable()).getBitmap().recycle();
                                imageViews[currentPage - 1].setImageDrawable(null);
                            }
                            if (newPage + 2 < drawableNo) {
                                new AsyncTask<Void, Void, BitmapDrawable>(){
                                    @Override
                                    protected BitmapDrawable doInBackground(Void... params) {
                                        return drawLongECG.drawWithThickLine(newPage + 2);
                                    }

                                    @Override
                                    protected void onPostExecute(BitmapDrawable bitmapDrawable) {
                                        imageViews[newPage + 2].setImageDrawable(bitmapDrawable);
                                    }
                                }.execute();
                            }
                        }
                        currentPage++;
                    } else {
                        // When moving back to page 0, only page 3 (if any) is freed, because pages
                        // 0 to 2 form the initial window.
                        if (currentPage == 1) {
                            if (drawableNo > 3 && imageViews[3].getDrawable() != null) {
                                ((BitmapDrawable)imageViews[3].getDrawable()).getBitmap().recycle();
                                imageViews[3].setImageDrawable(null);
                            }
                        } else if (currentPage == drawableNo - 2) {
                            new AsyncTask<Void, Void, BitmapDrawable>(){
                                @Override
                                protected BitmapDrawable doInBackground(Void... params) {
                                    return drawLongECG.drawWithThickLine(drawableNo - 4);
                                }

                                @Override
                                protected void onPostExecute(BitmapDrawable bitmapDrawable) {
                                    imageViews[drawableNo - 4].setImageDrawable(bitmapDrawable);
                                }
                            }.execute();

                        } else if (currentPage < drawableNo - 2) {
                            if (imageViews[currentPage + 2].getDrawable() != null) {
                                ((BitmapDrawable)imageViews[currentPage + 2].getDrawable()).getBitmap().recycle();
                                imageViews[currentPage + 2].setImageDrawable(null);
                            }
                            new AsyncTask<Void, Void, BitmapDrawable>(){
                                @Override
                                protected BitmapDrawable doInBackground(Void... params) {
                                    return drawLongECG.drawWithThickLine(newPage - 1);
                                }

                                @Override
                                protected void onPostExecute(BitmapDrawable bitmapDrawable) {
                                    imageViews[newPage - 1].setImageDrawable(bitmapDrawable);
                                }
                            }.execute();
                        }
                        currentPage--;
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                onSaveEvent();
                break;

            case R.id.btn_to_whole_screen:
                fullScreen();
                break;

        }
    }

    /**
     * Does nothing once a drawing failure has cleared canFullScreen. Otherwise it passes the
     * decoded samples, the raw measuredAt value, the device version and the duration as extras.
     */
    void fullScreen(){
        if (!canFullScreen){return;}
        Intent intent = new Intent(this, WholeScreenActivity.class);
        intent.putExtra("buffer", buffer);
        String measureTimeText = new SimpleDateFormat("yyyy年MM月dd HH:mm").format(new Date(mEcg.measuredAt));
        intent.putExtra("measure_time", mEcg.measuredAt);
        intent.putExtra("DEVICE_VERSION_POS", mEcg.device_version);
        intent.putExtra("ECG_DURATION", mEcg.duration);
        startActivity(intent);
    }

    /**
     * Sends the whole record, waveform data included, to EcgRecordApi.creat. On success it hides
     * the loading dialog, shows a toast and closes the screen.
     */
    void onSaveEvent() {
        LoadingManager.showLoading2("保存中...");
        new EcgRecordApi(this).creat(mEcg, new APILister.Success() {
            @Override
            public void success(Object o) {
                LoadingManager.hideLoading2();
                Toast.makeText(AnalyseResultActivity.this,"保存成功",Toast.LENGTH_SHORT)
                    .show();
                finish();
            }
        });
    }


    /**
     * Sets up the share image drawer and the share result listener. buffer is only set after
     * initViews has run this, so the buffer check in shareEcg also covers these fields.
     */
    void initShareEcg() {
        drawEcg = new DrawECG(this);
        shareListener = new ShareCallBackListener(this);
    }

    void shareEcg(){
        // Nothing to draw until the waveform is decoded (a history record still loading, or a new
        // record without data).
        if (buffer == null) {
            return;
        }
        // The permission request is asynchronous, so the drawing task below starts without waiting
        // for the user's answer.
        if (Build.VERSION.SDK_INT >= 23) {
            int REQUEST_CODE_CONTACT = 123;
            String[] permissions = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.READ_LOGS,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.SET_DEBUG_APP,
                    Manifest.permission.SYSTEM_ALERT_WINDOW,
                    Manifest.permission.GET_ACCOUNTS,
                    Manifest.permission.WRITE_APN_SETTINGS};
            //申请权限
            ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE_CONTACT);
        }
        // Renders the share bitmap off the UI thread, then builds and opens the share board on the
        // UI thread.
        new AsyncTask<Void, Void, byte[]>() {


            // 方法1：onPreExecute（）
            // 作用：执行 线程任务前的操作
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                Log.d("rest","开始绘制");
            }

            // 方法2：doInBackground（）
            // 作用：接收输入参数、执行任务中的耗时操作、返回 线程任务执行的结果
            @Override
            protected byte[] doInBackground(Void... voids) {
                Log.d("rest","开始绘制中");
                // shareEcg starts this only once the buffer is decoded.
                drawEcg.setTotalBuffer(buffer,buffer.length);
                // The stored user's phone, the formatted time, mood, feel, heart rate and duration
                // are all passed to drawEcg.shareEcg to build the bitmap.
                User user = SharedUtils.getUserInfo(AnalyseResultActivity.this);
                String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(mEcg.measuredAt));
                String mood = CommonUtils.getMoods(mEcg.moodList);
                String feel = CommonUtils.getEcgFeelStr( mEcg.feelList);
                Bitmap bitmap = drawEcg.shareEcg(user.getPhone(),time,"sex",11,mEcg.heartRate,mood,feel,mEcg.duration);
                ByteArrayOutputStream byos = new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument 80 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 80, byos);
                Log.d("rest","绘制完成");
                return byos.toByteArray();
            }


            // 方法3：onPostExecute（）
            // 作用：接收线程任务执行结果、将执行结果显示到UI组件
            @Override
            protected void onPostExecute(byte[] imageBytes) {
                super.onPostExecute(imageBytes);
                Log.d("rest","绘制完成--onPostExecute");
                ShareBoardConfig config = new ShareBoardConfig();
                config.setIndicatorVisibility(false);
                // The board lists only the WEIXIN platform. Tapping it shares the PNG bytes from
                // doInBackground, and shareListener receives the result.
                mShareAction = new ShareAction(AnalyseResultActivity.this)
                        .setDisplayList(SHARE_MEDIA.WEIXIN)
                        .setShareboardclickCallback(new ShareBoardlistener() {
                            @Override
                            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                                UMImage image = new UMImage(AnalyseResultActivity.this, imageBytes);
                                new ShareAction(AnalyseResultActivity.this)
                                        .withMedia(image)
                                        .setPlatform(share_media)
                                        .setCallback(shareListener)
                                        .share();
                            }
                        });
                mShareAction.open(config);
            }
        }.execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu holding the share item, which onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.g, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The base handler runs first. The method then reports every item as handled by returning
        // true, even though only share triggers any action.
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case R.id.share:
                shareEcg();
                break;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }
}
