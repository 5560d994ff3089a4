/*
 * Shows an ECG recording, passed in the intent as an int array or an integer list, as a horizontal
 * strip of full-height page images. drawBuffer or drawArrayBuffer builds three DrawLongECG
 * renderers at gains 0.5, 1 and 1.5. initView then adds one ImageView per page and keeps bitmaps
 * only for a small window of pages around currentPage. The scroll listener draws pages entering
 * that window on AsyncTasks and recycles bitmaps leaving it, and the gain buttons redraw the
 * window with another renderer. A tap shows or hides the top bar with a fade, and a delayed
 * handler message hides it once after start-up.
 */
package com.fenletix.veanhealth.core.ecg;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fenletix.veanhealth.R;
import com.fenletix.veanhealth.base.BaseActivity;
import com.fenletix.veanhealth.ui.listener.ScrollViewListener;
import com.fenletix.veanhealth.ui.widget.DrawLongECG;
import com.fenletix.veanhealth.ui.widget.MyScrollview;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class WholeScreenActivity extends BaseActivity implements View.OnClickListener {
    private String deviceVersion;
    private MyScrollview myScrollview;
    private LinearLayout myImageGroup;

    private DrawLongECG drawLongECG;
    private DrawLongECG drawLongECGX1;
    private DrawLongECG drawLongECGX2;
    private DrawLongECG drawLongECGX3;

    private ImageView[] imageViews;
    private BitmapDrawable[] bitmapDrawables;
    private TextView measure_watch_full_time;
    private RadioButton btnGainX1;
    private RadioButton btnGainX2;
    private RadioButton btnGainX3;
    private RadioGroup rg_measure_size;
    private int currentPage = 0;
    private Point size = new Point();
    private int height;
    private int drawableNo;
    private int[] buffer;
    private ArrayList<Integer> arrayBuffer;
    private int bufferLength;
    private LinearLayout btnGroup;
    /**
     * True while the top bar is hidden: it starts false with the bar visible, and each toggle
     * flips it together with rl_top_zone's visibility.
     */
    private boolean flag_h_s;
    private RelativeLayout rl_measure_return;
    private TextView tv_measure_return;
    private AlphaAnimation alpha_show,alpha_hide;
    private RelativeLayout rl_top_zone;
    /**
     * Message 200 is the one-shot auto-hide posted at the end of initView; it flips flag_h_s to
     * true before hiding so the next tap shows the bar again. The no-argument Handler binds to the
     * looper of the thread creating the activity.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 200) {
                flag_h_s = !flag_h_s;
                hide();
            }
        }
    };

    /**
     * The pending auto-hide is dropped first; otherwise a timeout after the user had already
     * hidden the bar would flip flag_h_s back to false while the bar stayed hidden, and the next
     * tap would hide instead of show.
     */
    private void fullScreenClick() {
        if (handler!=null) {
            handler.removeMessages(200);
        }
        if (flag_h_s) {
            show();
        } else {
            hide();
        }
        flag_h_s = !flag_h_s;
    }


    @Override
    protected void onDestroy() {
        // Cancels the fade animations and the pending auto-hide so they do not keep running on
        // views of a destroyed activity.
        if (alpha_show != null) alpha_show.cancel();
        if (alpha_hide != null) alpha_hide.cancel();
        handler.removeMessages(200);
        super.onDestroy();
    }

    /**
     * Recording length from the ECG_DURATION extra, default 30; it must be set before drawBuffer
     * or drawArrayBuffer, which hand it to every renderer.
     */
    int duration;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // requestWindowFeature only works before window content is added, so the title removal and
        // the full-screen flag are applied ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    public int setLayout() {
        // Layout id the base activity inflates for this screen.
        return R.layout.activity_mesured_watch;
    }

    @Override
    public void initView() {
        actionBar.hide();
        // Fades of 250 ms used by show and hide on the top bar.
        alpha_show = new AlphaAnimation(0, 1);
        alpha_show.setDuration(250);
        alpha_hide = new AlphaAnimation(1, 0);
        alpha_hide.setDuration(250);
        rl_top_zone = (RelativeLayout) findViewById(R.id.rl_top_zone);
        rl_measure_return = (RelativeLayout) findViewById(R.id.rl_measure_return);
        rl_measure_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Intent intent = getIntent();
        // Falls back to the current time when no measure_time extra is given; the timestamp in
        // milliseconds is shown with the date pattern on the next lines.
        long measureTime = getIntent().getLongExtra("measure_time", new Date().getTime());
        measure_watch_full_time = (TextView) findViewById(R.id.measure_watch_full_time);
        measure_watch_full_time.setText(new SimpleDateFormat("yyyy年MM月dd HH:mm").format(new Date(measureTime)) + "");
        rg_measure_size = (RadioGroup) findViewById(R.id.rg_measure_size);
        buffer = intent.getIntArrayExtra("buffer");
        arrayBuffer = intent.getIntegerArrayListExtra("arrayBuffer");
        this.duration = intent.getIntExtra("ECG_DURATION", 30);
        Log.d("ecg",duration + "------");
        deviceVersion = intent.getStringExtra("DEVICE_VERSION_POS");
        // If both extras are present, arrayBuffer is drawn last and wins. At least one extra must
        // be present, because drawLongECGX2 is read below.
        if (buffer != null) {
            bufferLength = buffer.length;
            drawBuffer();
        }
        if (arrayBuffer != null) {
            bufferLength = arrayBuffer.size();
            drawArrayBuffer();
        }
        btnGainX1 = (RadioButton) findViewById(R.id.gain_1);
        btnGainX2 = (RadioButton) findViewById(R.id.gain_2);
        btnGainX3 = (RadioButton) findViewById(R.id.gain_3);
        btnGainX1.setOnClickListener(this);
        btnGainX2.setOnClickListener(this);
        btnGainX3.setOnClickListener(this);
        btnGainX1.bringToFront();
        btnGainX2.bringToFront();
        btnGainX3.bringToFront();
        // Page bitmaps come from the gain-1 renderer, the one active after setup.
        bitmapDrawables = drawLongECGX2.getBitmapDrawables();

        getWindowManager().getDefaultDisplay().getSize(size);
        height = size.y;
        myScrollview = (MyScrollview) findViewById(R.id.whole_screen_scrollview);
        myImageGroup = (LinearLayout) findViewById(R.id.whole_screen_image_group);
        myScrollview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fullScreenClick();
            }
        });

        // Pages keep a 1024:818 aspect at full screen height. Example: height 1080 gives
        // 1080*1024/818 = 1351 px wide. Multiplying before dividing keeps the integer result from
        // rounding down to a multiple of height.
        int width = 1024;
        int imageViewHeight = 818;
        // Every page gets an empty ImageView up front so the scroll width covers the whole
        // recording; only pages in the current window hold a bitmap.
        imageViews = new ImageView[drawableNo];
        for (int i = 0; i < drawableNo; i++) {
            final ImageView imageView = new ImageView(getApplicationContext());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(height * width / imageViewHeight, height));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageViews[i] = imageView;
            myImageGroup.addView(imageViews[i]);
        }
        // Draws the first three pages synchronously. This assumes the recording yields at least
        // three pages.
        for (int i = 0; i < 3; i++) {
            imageViews[i].setImageDrawable(drawLongECG.draw(i));
        }
        currentPage = 0;
        myScrollview.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(MyScrollview scrollView, int x, int y, int oldx, int oldy) {
                // The page index comes from the scroll offset and the page width. currentPage
                // moves by only one per callback, so the window of loaded pages shifts one step at
                // a time even after a fast fling, around newPage, where this callback leaves it.
                final int pageIndex = x / imageViews[currentPage].getWidth(); //将要进行的页数
                // Example: currentPage 2 and a fling to pageIndex 5 give newPage 3, so only the
                // step 2 to 3 is handled in this callback.
                final int newPage = pageIndex > currentPage ? currentPage + 1 : currentPage - 1;
                if (pageIndex != currentPage) {
                    if (pageIndex > currentPage) {//如果是向右滑动,开始新线程,画下一页的图片
                        // Leaving page 0 extends the loaded window from pages 0..2 to include page
                        // 3, if any. Nothing is recycled yet, because page 0 is still the previous
                        // page.
                        if (currentPage == 0) {
                            // A recording of exactly three pages is fully drawn already, so there
                            // is no page 3 to add.
                            if (drawableNo > 3) {
                                new AsyncTask<Void, Void, BitmapDrawable>() {
                                    @Override
                                    protected BitmapDrawable doInBackground(Void... voids) {
                                        // The drawLongECG field is read when the task runs, so the
                                        // page is drawn at whichever gain is selected by then.
                                        return drawLongECG.draw(3);
                                    }

                                    @Override
                                    protected void onPostExecute(BitmapDrawable o) {
                                        imageViews[3].setImageDrawable(o);
                                    }
                                }.execute();
                            }
                        } else if (currentPage == drawableNo - 3) {
                            //当前的两张图片是已经回收过的,就直接把一个回收了让出空间画就好
                            if (imageViews[drawableNo - 4].getDrawable() != null) {
                                ((BitmapDrawable) imageViews[drawableNo - 4].getDrawable()).getBitmap().recycle();
                                // Stepping from page drawableNo-3 to drawableNo-2 draws nothing,
                                // because the last page is already loaded; only page drawableNo-4
                                // leaves the window, which becomes drawableNo-3..drawableNo-1.
                                imageViews[drawableNo - 4].setImageDrawable(null);
                            }
                        } else if (currentPage < drawableNo - 3) {//当前页+2位就不该被渲染,所以当前页的前一页可以进行回收
                            // In the middle of the recording the window is
                            // currentPage-1..currentPage+2. Example: at page 4 a step right frees
                            // page 3 and draws page 7 in the background, giving pages 4..7 for the
                            // new page 5.
                            if (imageViews[currentPage - 1].getDrawable() != null) {
                                ((BitmapDrawable) imageViews[currentPage - 1].getDrawable()).getBitmap().recycle();
                                imageViews[currentPage - 1].setImageDrawable(null);
                            }
                            if (newPage + 2 < drawableNo) {
                                new AsyncTask<Void, Void, BitmapDrawable>() {
                                    @Override
                                    protected BitmapDrawable doInBackground(Void... voids) {
                                        return drawLongECG.draw(newPage + 2);
                                    }

                                    @Override
                                    protected void onPostExecute(BitmapDrawable o) {
                                        // onPostExecute runs on the main thread, so the ImageView
                                        // is only touched there, in the same thread that does the
                                        // recycling.
                                        imageViews[newPage + 2].setImageDrawable(o);
                                    }
                                }.execute();
                            }
                        }
                        // From page drawableNo-2 none of the branches above match, so stepping
                        // onto the last page loads and frees nothing; pages
                        // drawableNo-3..drawableNo-1 are already drawn.
                        currentPage++;
                    } else {
                        // Going back to page 0 frees page 3 (if any), restoring the starting window
                        // of pages 0..2.
                        if (currentPage == 1) {
                            if (drawableNo > 3 && imageViews[3].getDrawable() != null) {
                                ((BitmapDrawable) imageViews[3].getDrawable()).getBitmap().recycle();
                                imageViews[3].setImageDrawable(null);
                            }
                        } else if (currentPage == drawableNo - 2) {
                            // Leaving page drawableNo-2 backwards frees nothing, since its window
                            // ended at the last page; page drawableNo-4 is drawn to restore the
                            // window drawableNo-4..drawableNo-1 for page drawableNo-3.
                            new AsyncTask<Void, Void, BitmapDrawable>() {
                                @Override
                                protected BitmapDrawable doInBackground(Void... voids) {
                                    return drawLongECG.draw(drawableNo - 4);
                                }

                                @Override
                                protected void onPostExecute(BitmapDrawable o) {
                                    imageViews[drawableNo - 4].setImageDrawable(o);
                                }
                            }.execute();
                        } else if (currentPage < drawableNo - 2) {
                            // Example: at page 5 with pages 4..7 loaded, a step left frees page 7
                            // and draws page 3 (newPage-1) in the background, giving pages 3..6
                            // for page 4.
                            if (imageViews[currentPage + 2].getDrawable() != null) {
                                ((BitmapDrawable) imageViews[currentPage + 2].getDrawable()).getBitmap().recycle();
                                imageViews[currentPage + 2].setImageDrawable(null);
                            }
                            new AsyncTask<Void, Void, BitmapDrawable>() {
                                @Override
                                protected BitmapDrawable doInBackground(Void... voids) {
                                    return drawLongECG.draw(newPage - 1);
                                }

                                @Override
                                protected void onPostExecute(BitmapDrawable bitmap) {
                                    imageViews[newPage - 1].setImageDrawable(bitmap);
                                }
                            }.execute();
                        }
                        // Going back from the last page matches no branch either, and the window
                        // of the last three pages stays as it is.
                        currentPage--;
                    }
                }
            }
        });

        // Taps may land on the image group as well as on the scroll view, so both forward to the
        // same toggle.
        myImageGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fullScreenClick();
            }
        });
        // Hides the top bar three seconds after setup unless a tap comes first, because
        // fullScreenClick removes this message.
        handler.sendEmptyMessageDelayed(200, 3000);
    }

    private void show() {
        // The bar is made visible before the fade starts so it is drawn while alpha rises from 0
        // to 1.
        rl_top_zone.setVisibility(View.VISIBLE);
        rl_top_zone.startAnimation(alpha_show);
    }

    private void hide() {
        rl_top_zone.startAnimation(alpha_hide);
        rl_top_zone.setVisibility(View.GONE);
    }

    /**
     * Four renderers are created, and all are given the duration through changeValForSm before the
     * buffer is set. The three gain renderers get the same samples at 0.5, 1 and 1.5. drawableNo
     * comes from the gain-1 renderer and also bounds the pages drawn at the other gains.
     * drawLongECG ends up as the gain-1 renderer.
     */
    private void drawBuffer() {
        drawLongECG = new DrawLongECG(this);
        drawLongECGX1 = new DrawLongECG(this);
        drawLongECGX2 = new DrawLongECG(this);
        drawLongECGX3 = new DrawLongECG(this);
        changeValForSm(drawLongECG,drawLongECGX1,drawLongECGX2,drawLongECGX3);

        drawLongECGX1.setBufferForWholeScreen(buffer, duration, 0.5);
        drawLongECGX2.setBufferForWholeScreen(buffer, duration, 1);
        drawLongECGX3.setBufferForWholeScreen(buffer, duration, 1.5);
        drawableNo = drawLongECGX2.getDrawableNo();
        drawLongECG = drawLongECGX2;
    }

    /**
     * Same setup as drawBuffer, but it feeds the renderers the integer list extra.
     */
    private void drawArrayBuffer() {
        drawLongECG = new DrawLongECG(this);
        drawLongECGX1 = new DrawLongECG(this);
        drawLongECGX2 = new DrawLongECG(this);
        drawLongECGX3 = new DrawLongECG(this);
        changeValForSm(drawLongECG,drawLongECGX1,drawLongECGX2,drawLongECGX3);
        drawLongECGX1.setBufferForWholeScreen(arrayBuffer, duration, 0.5);
        drawLongECGX2.setBufferForWholeScreen(arrayBuffer, duration, 1);
        drawLongECGX3.setBufferForWholeScreen(arrayBuffer, duration, 1.5);
        drawableNo = drawLongECGX2.getDrawableNo();
        drawLongECG = drawLongECGX2;
    }

    /**
     * Applies changeValForSm1 with the current duration to each renderer passed; with no arguments
     * it does nothing.
     */
    void changeValForSm(DrawLongECG...drawLongECG){
        for (int i = 0; i < drawLongECG.length; i++) {
            drawLongECG[i].changeValForSm1(duration);
        }
    }

    /**
     * Makes one of the three renderers active and synchronously redraws pages
     * currentPage-1..currentPage+2 that exist, recycling each old bitmap first. Example: at page
     * 0, index -1 is skipped and pages 0..2 are redrawn, matching the window the scroll listener
     * keeps. Values other than 1, 2 or 3 change nothing.
     */
    private void setGain(int which) {
        switch (which) {
            case 1:
                drawLongECG = drawLongECGX1;
                // The range clamped to 0..drawableNo-1 matches every window the scroll listener
                // can leave, so no loaded page keeps a bitmap at the old gain.
                for (int i = currentPage - 1; i < currentPage + 3; i++) {
                    if (i > -1 && i < drawableNo) {
                        if (imageViews[i].getDrawable() != null) {
                            ((BitmapDrawable) imageViews[i].getDrawable()).getBitmap().recycle();
                            imageViews[i].setImageDrawable(null);
                        }
                        imageViews[i].setImageDrawable(drawLongECG.draw(i));
                    }
                }
                Log.d("gain", "0.5");
                break;
            case 2:
                drawLongECG = drawLongECGX2;
                for (int i = currentPage - 1; i < currentPage + 3; i++) {
                    if (i > -1 && i < drawableNo) {
                        if (imageViews[i].getDrawable() != null) {
                            ((BitmapDrawable) imageViews[i].getDrawable()).getBitmap().recycle();
                            imageViews[i].setImageDrawable(null);
                        }
                        imageViews[i].setImageDrawable(drawLongECG.draw(i));
                    }
                }
                Log.d("gain", "1.0");
                break;
            case 3:
                drawLongECG = drawLongECGX3;
                for (int i = currentPage - 1; i < currentPage + 3; i++) {
                    if (i > -1 && i < drawableNo) {
                        if (imageViews[i].getDrawable() != null) {
                            ((BitmapDrawable) imageViews[i].getDrawable()).getBitmap().recycle();
                            imageViews[i].setImageDrawable(null);
                        }
                        imageViews[i].setImageDrawable(drawLongECG.draw(i));
                    }
                }
                Log.d("gain", "1.5");
                break;
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    public void setData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gain_1:
                setGain(1);
                break;
            case R.id.gain_2:
                setGain(2);
                break;
            case R.id.gain_3:
                setGain(3);
                break;
        }
    }
}
