/*
 * Draws a circular countdown dial: a filled centre disc, an outline ring, a progress arc sweeping
 * clockwise from the top, a centred time label, and a small heart image that rides the ring at the
 * arc's leading end. The fields text and currentDegree hold the state. start drives them from a
 * ValueAnimator counting seconds down, while setCurrent drives them from outside with milliseconds
 * measured against the total set by setFirstTime. Paints and the scaled heart are built once in
 * init, radii come from onMeasure, and onDraw only reads them.
 */
package com.fenletix.veanhealth.ui.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

import com.fenletix.veanhealth.R;
import com.fenletix.veanhealth.utils.CommonUtils;

/**
 * des: 自定义组件，ECG面板
 * 包含进度圆弧（角度根据进度变化）
 * 包含文字（时间进度）
 */

public class EcgComponent extends View {

    Context context;


    /**
     * 构造上下文
     */
    public EcgComponent(Context context) {
        super(context);
        this.context = context;
        init();
    }

    /**
     * 构造布局
     */
    public EcgComponent(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }


    /**
     * 画笔、尺寸和文字相关对象
     */
    Paint centerCirclePaint, outCirclePaint, heartImgPaint, fillOutCirclePaint;
    /**
     * Set in onMeasure from the measured height, so they stay zero until the first measure pass.
     */
    int centerCircleRadius, outCircleRadius, outCircleStrokeWidth;
    int centerCircleColor, outCircleStrokeColor;
    TextPaint textPaint;
    Rect textBound;
    String text;
    int textWidth, textHeight;
    int realSize;
    RectF fillOutCircleRect;
    /**
     * Total countdown in milliseconds; setCurrent divides the remaining time by it, so
     * setFirstTime must come first.
     */
    float totalTime;

    /**
     * 心形图片对象
     */
    Bitmap heartImgBitmap;


    /**
     * 检测开始和结束的回调对象
     */
    OnEcgGatherListener listener;

    /**
     * 时间跟进角度对象
     */
    float currentDegree;

    /**
     * 高、宽
     */
    float heartTrackRadius;
    /**
     * Target pixel size of the heart; zoomBitmap scales the bitmap to it, and onMeasure subtracts
     * heartImgHeight so the heart fits above the ring.
     */
    int heartImgWidth, heartImgHeight;

    /**
     * 初始化数据
     */
    void init() {
        currentDegree = 0;
        outCircleStrokeWidth = CommonUtils.dip2px(4);
        centerCircleColor = context.getResources().getColor(R.color.background_blue);
        outCircleStrokeColor = context.getResources().getColor(R.color.ecg_component_out_circle);
        //设置中心圆画笔
        centerCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerCirclePaint.setColor(centerCircleColor);
        centerCirclePaint.setStyle(Paint.Style.FILL);

        //设置文字
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setDither(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.WHITE); // 初始化画笔颜色
        textPaint.setTypeface(CommonUtils.getVeanNumTypeface());
        textPaint.setTextSize(CommonUtils.sp2px(28)); // 初始化字体
        textBound = new Rect();
        text = "00’";
        // textHeight is measured only here, from this initial text, so every later label is
        // centred with this same height.
        measureText();

        //设置外圆画笔
        outCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outCirclePaint.setDither(true);//防抖动
        outCirclePaint.setStyle(Paint.Style.STROKE);
        outCirclePaint.setColor(outCircleStrokeColor);
        outCirclePaint.setStrokeWidth(outCircleStrokeWidth);
        //设置弧形画笔
        fillOutCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillOutCirclePaint.setDither(true);//防抖动
        fillOutCirclePaint.setStyle(Paint.Style.STROKE);
        fillOutCirclePaint.setStrokeCap(Paint.Cap.ROUND);
        fillOutCirclePaint.setColor(centerCircleColor);
        fillOutCirclePaint.setStrokeWidth(outCircleStrokeWidth);
        //设置图片画笔
        heartImgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        heartImgPaint.setDither(true);//防抖动
        //设置图片高宽
        heartImgWidth = CommonUtils.dip2px(10);
        heartImgHeight = CommonUtils.dip2px(9);
        //初始化图片
        heartImgBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.heart_img)).getBitmap();
        zoomBitmap();

    }


    /**
     * 测量文字
     */
    void measureText() {
        //测量文字宽度
        textWidth = (int) textPaint.measureText(text);
        //计算字体高度
        textPaint.getTextBounds(text, 0, text.length(), textBound);
        textHeight = textBound.height();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
        //设置外圆半径
        outCircleRadius = getMeasuredHeight() / 2 - getPaddingBottom() - getPaddingTop() - heartImgHeight - CommonUtils.dip2px(2);
        centerCircleRadius = outCircleRadius - outCircleStrokeWidth;
        // Centred on the origin because onDraw translates the canvas to the view centre before
        // drawing the arc.
        fillOutCircleRect = new RectF(-outCircleRadius, -outCircleRadius, outCircleRadius, outCircleRadius);

    }

    /**
     * EXACTLY returns the given size; otherwise the wanted size is 150 dp plus padding, capped by
     * the limit under AT_MOST and left as is when UNSPECIFIED. measureWidth follows the same rule.
     */
    private int measureHeight(int heightMeasureSpec) {
        int result;
        int specMode = MeasureSpec.getMode(heightMeasureSpec);          // 解析出宽高的测量模式
        int specSize = MeasureSpec.getSize(heightMeasureSpec);
        if (specMode == MeasureSpec.EXACTLY)                          // 指定模式为精准尺寸，测量值为指定值
        {
            result = specSize;
        } else {                                                     // 指定为其他尺寸，则自己根据实际情况进行测量
            int textHeight = CommonUtils.dip2px(150);
            result = textHeight + getPaddingBottom() + getPaddingTop();
            if (specMode == MeasureSpec.AT_MOST)                       // 如果按照实际大小测量可以超过指定模式，则直接返回指定尺寸
            {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    private int measureWidth(int widthMeasureSpec) {
        int result;
        int specMode = MeasureSpec.getMode(widthMeasureSpec);          // 解析出宽高的测量模式
        int specSize = MeasureSpec.getSize(widthMeasureSpec);
        if (specMode == MeasureSpec.EXACTLY)                          // 指定模式为精准尺寸，测量值为指定值
        {
            result = specSize;
        } else {                                                     // 指定为其他尺寸，则自己根据实际情况进行测量
            int textWidth = CommonUtils.dip2px(150);
            result = textWidth + getPaddingLeft() + getPaddingRight();
            if (specMode == MeasureSpec.AT_MOST)                       // 如果按照实际大小测量可以超过指定模式，则直接返回指定尺寸
            {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    /**
     * 绘制组件
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // The text baseline sits textHeight / 2 below the centre so the digits look vertically
        // centred. Angle 270 is the top of the circle, and the arc sweeps currentDegree degrees
        // clockwise from there.
        super.onDraw(canvas);
        // 设置抗锯齿
        PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // 设置抗锯齿
        canvas.setDrawFilter(pfd);
        //保存画布
        canvas.save();
        //将坐标系移到圆心
        canvas.translate(getMeasuredWidth() / 2, getMeasuredHeight() / 2);
        //绘制中心圆
        canvas.drawCircle(0, 0, centerCircleRadius, centerCirclePaint);
        //绘制外圆
        canvas.drawCircle(0, 0, outCircleRadius, outCirclePaint);
        //绘制文字
        canvas.drawText(text, 0, textHeight / 2, textPaint);
        //绘制颜色外圆
        canvas.drawArc(fillOutCircleRect, 270, currentDegree, false, fillOutCirclePaint);
        //重置画布
        canvas.restore();
        //创建图片矩阵
        Matrix matrix = new Matrix();
        //将其移到图片中心
        matrix.postTranslate(getWidth() / 2 - heartImgWidth / 2, 0);
        // The heart is first placed at the top centre and then rotated by currentDegree about the
        // view centre, so it stays at the arc's end; this runs after restore, in untranslated view
        // coordinates.
        matrix.postRotate(currentDegree, getMeasuredWidth() / 2, getMeasuredHeight() / 2);
        canvas.drawBitmap(heartImgBitmap, matrix, heartImgPaint);
        matrix.reset();
    }


    /**
     * 设置初始时间
     *
     * @param seconds
     */
    public void setFirstTime(int seconds) {
        // Unlike the animated labels, this text is not zero-padded; with currentDegree 0 no arc is
        // drawn and the heart sits at the top.
        text = seconds + "’";
        // The value is seconds times 1000, so setCurrent treats totalTime as milliseconds.
        totalTime = seconds * 1000L;
        currentDegree = 0;
        invalidate();
    }


    /**
     * 执行动画
     */
    public void start(final int seconds) {
        // The label has no trailing mark until the first update adds one.
        text = String.valueOf(seconds);
        // Counts down from seconds to 0, one a second.
        ValueAnimator animator = ValueAnimator.ofFloat(seconds, 0);
        animator.setInterpolator(new LinearInterpolator());
        //动画时长为 seconds * 1000 毫秒
        animator.setDuration(1000L * seconds);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Example: seconds = 30; halfway through, the value is 15, so currentDegree = 360
                // - (15 / 30) * 360 = 180 and the label reads 15’.
                float createProgress = (float) animation.getAnimatedValue();
                //记录当前度数
                currentDegree = 360 - (createProgress / seconds) * 360;
                //当前时间文字
                text = String.format("%02d", (int) createProgress) + "’";
                //重绘
                postInvalidate();
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The listener field is read when each callback fires, so a listener set after
                // start still receives onEndGather.
                if (listener != null) {
                    listener.onStartGather();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // ValueAnimator also calls onAnimationEnd after a cancel, so this fires in that
                // case too.
                if (listener != null) {
                    listener.onEndGather();
                }

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * record is the remaining time in milliseconds. Example: after setFirstTime(60), totalTime is
     * 60000; a record of 15000 gives 360 - 0.25 * 360 = 270 degrees, and (int) record / 1000L
     * gives 15, so the label reads 15’. A negative record becomes 0, which draws the full circle.
     */
    public void setCurrent(float record) {
        if (record < 0) {
            record = 0;
        }
        //设置动画进度
        this.currentDegree = 360 - (record / this.totalTime) * 360;

        //计算文字
        text = String.format("%02d", (int) record / 1000L) + "’";

        //重新绘制
        invalidate();
    }

    /**
     * 设置图片数据
     */

    void zoomBitmap() {
        // Example: a 60 by 54 source scaled to 30 by 27 uses the factors 0.5 and 0.5; the final
        // createBitmap argument turns on filtering for the scaled copy.
        int width = heartImgBitmap.getWidth();
        int height = heartImgBitmap.getHeight();
        int newWidth = heartImgWidth;
        int newHeight = heartImgHeight;
        Matrix matrix = new Matrix();
        matrix.postScale(((float) newWidth) / width, ((float) newHeight) / height);
        heartImgBitmap = Bitmap.createBitmap(heartImgBitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * 动画监听
     */
    public interface OnEcgGatherListener {
        void onStartGather();

        void onEndGather();
    }


    /**
     * Holds a single listener and replaces any earlier one; null is allowed because every callback
     * checks for it.
     */
    public void setOnAnimListener(OnEcgGatherListener l) {
        this.listener = l;
    }
}
