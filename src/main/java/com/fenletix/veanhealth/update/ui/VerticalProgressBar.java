/*
 * Draws a vertical progress track with a scaled indicator image that moves from the bottom to the
 * top as progress goes from 0 to 1. Both constructors settle the drawable and colours, then init
 * scales the image to a fixed dp size and builds the round-capped stroke paints that onDraw uses.
 * The width is the indicator width and the height either the exact size given or a default;
 * setProgress stores a fraction and asks for a redraw, and onDraw maps that fraction to the fill
 * length and the indicator position.
 */
package com.fenletix.veanhealth.update.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.fenletix.veanhealth.R;
import com.fenletix.veanhealth.utils.CommonUtils;

public class VerticalProgressBar  extends View{

    Context context;
    Drawable indicateDrawable;//指示线的样式
    int backgroundColor;//进度背景颜色
    int fillColor;//进度填充颜色


    int indicateHeight;//指示器的高度
    int indicateWidth;//指示器的宽度
    float progressWidth;//进度条的宽度

    Bitmap indicateBitmap;
    /**
     * indicateBitmap scaled by zoomBitmap to indicateWidth by indicateHeight pixels.
     */
    Bitmap zoomIndicate;

    Paint backgroundPaint;
    Paint fillPaint;
    Paint bitmapPaint;

    /**
     * Half the scaled indicator's height, kept free at both ends of the track so the indicator can
     * sit centred on either end of the track without being cut off.
     */
    float padding;
    float bitmapHeight;
    /**
     * Fraction of the track that is filled; setProgress stores it without clamping.
     */
    float progress;

    public VerticalProgressBar(Context context) {
        super(context);
        this.context = context;
        // The defaults of the layout's attributes: the same indicator and the two-argument
        // constructor's default colours.
        indicateDrawable = context.getResources().getDrawable(R.drawable.progress_indicate);
        backgroundColor = context.getResources().getColor(R.color.app_base_bg);
        fillColor = context.getResources().getColor(R.color.background_blue);
        init();
    }

    public VerticalProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // This constructor reads the drawable from the layout; the one-argument constructor sets
        // the default one.
        TypedArray attrsArray = context.obtainStyledAttributes(attrs,R.styleable.VerticalProgressBar);
        indicateDrawable = attrsArray.getDrawable(R.styleable.VerticalProgressBar_indicateDrawable);
        backgroundColor = attrsArray.getColor(R.styleable.VerticalProgressBar_backgroundColor,context.getResources().getColor(R.color.app_base_bg));
        fillColor = attrsArray.getColor(R.styleable.VerticalProgressBar_fillColor,context.getResources().getColor(R.color.background_blue));
        attrsArray.recycle();
        init();
    }


    /**
     * Must run after the drawable is set, and throws when none was given. The cast to
     * BitmapDrawable makes other drawable types fail here. The sizes are set before zoomBitmap
     * because it reads them.
     */
    void init(){
        if(indicateDrawable == null ){
            throw new NullPointerException("indicateDrawable  can not is null");
        }
        indicateHeight = CommonUtils.dip2px(30);
        indicateWidth = CommonUtils.dip2px(25);
        progressWidth = CommonUtils.dip2px(6);
        indicateBitmap = ((BitmapDrawable)indicateDrawable).getBitmap();
        zoomBitmap();
        // Integer division, so a 31 px scaled image gives a padding of 15.
        padding = zoomIndicate.getHeight()/2;
        bitmapHeight = zoomIndicate.getHeight();
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeCap(Paint.Cap.ROUND);
        backgroundPaint.setStrokeWidth(progressWidth);
        backgroundPaint.setColor(backgroundColor);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStrokeCap(Paint.Cap.ROUND);
        fillPaint.setStyle(Paint.Style.STROKE);
        fillPaint.setColor(fillColor);
        fillPaint.setStrokeWidth(progressWidth);
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    }

    private void zoomBitmap(){
        int bitmapWidth = indicateBitmap.getWidth();
        int bitmapHeight = indicateBitmap.getHeight();
        // 设置想要的大小
        int newWidth = indicateWidth;
        int newHeight = indicateHeight;

        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / bitmapWidth;
        float scaleHeight = ((float) newHeight) / bitmapHeight;

        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        // 得到新的图片
        zoomIndicate = Bitmap.createBitmap(indicateBitmap, 0, 0, bitmapWidth,
                bitmapHeight, matrix, true);


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width ignores widthMeasureSpec and always equals the indicator width.
        int width = indicateWidth;
        int height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width,height);
    }

    private int measureHeight(int measureSpec){
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if(specMode == MeasureSpec.AT_MOST || specMode == MeasureSpec.UNSPECIFIED){
            // Wrap content or no limit gives 200 dp of track room plus one indicator height.
            specSize = CommonUtils.dip2px(200) + indicateHeight;
        }else if(specMode == MeasureSpec.EXACTLY){
            // keep the given size
        }else{
            specSize = 0;
        }
        return specSize;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //抗锯齿
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // The origin moves to the bottom centre, so positions above it have negative y.
        canvas.translate(getWidth() / 2, getHeight());
        canvas.drawLine(0, -padding,
                0, -getHeight() + padding, backgroundPaint);
        // The fill length is progress times the track length: with a height of 260 and padding of
        // 15 the track is 230 long, so progress 0.5 ends the fill at y = -130.
        canvas.drawLine(0, -padding,
                0, -padding - (getHeight() - padding*2) * progress, fillPaint);
        // The bitmap's bottom edge sits on the view's bottom at progress 0 and its top edge on the
        // view's top at progress 1. Its centre lies at -bitmapHeight/2 - (height - bitmapHeight) *
        // progress, which matches the end of the fill when padding equals half the bitmap height.
        canvas.drawBitmap(zoomIndicate,-getWidth()/2,-zoomIndicate.getHeight() - (getHeight() - zoomIndicate.getHeight()) * progress,bitmapPaint);
    }

    public void setProgress(float progress){
        this.progress = progress;
        // postInvalidate allows the call from a thread other than the UI thread; the redraw
        // happens later on the UI thread.
        postInvalidate();
    }
}
