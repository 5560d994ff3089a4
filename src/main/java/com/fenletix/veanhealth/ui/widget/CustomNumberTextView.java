/*
 * Draws one string, "88:88" unless set, in a number typeface from CommonUtils, centered
 * horizontally and vertically in the view. Text, color and size are read from XML attributes in
 * the constructor, and init then builds the paint from them, so those fields must be set before
 * init runs. onMeasure sizes the view from the paint's text width and font height under
 * wrap-content, and setText asks for a new measure and redraw.
 */
package com.fenletix.veanhealth.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.fenletix.veanhealth.R;
import com.fenletix.veanhealth.utils.CommonUtils;

public class CustomNumberTextView extends View {

    //默认显示的文本
    private String mText = "88:88";

    private Paint mPaint;

    private Rect mBound;

    int width,height;

    //初始化时读取设置的文本颜色
    private int mTextColor;

    //初始化时读取设置的文字大小
    private int mTextSize;

    /**
     * Reads text, color and size from the CustomNumberTextView styleable; a missing text keeps the
     * default.
     */
    public CustomNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomNumberTextView);
        String text = a.getString(R.styleable.CustomNumberTextView_numText);
        if (text != null) {
            mText = text;
        }
        //获取文字的颜色
        mTextColor = a.getColor(R.styleable.CustomNumberTextView_numTextColor, getResources().getColor(R.color.text_black_464646));
        //获取文字的大小
        mTextSize = (int) a.getDimension(R.styleable.CustomNumberTextView_numTextSize,-1);
        a.recycle();
        init();
    }

    public CustomNumberTextView(Context context) {
        // With null attributes, text, color and size all take the fallbacks read above.
        this(context, null);
    }

    private void init() {
        final Typeface typeface=CommonUtils.getVeanNumTypeface();
        //获取显示文本的范围
        mBound = new Rect();
        // 初始化画笔
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        //文字是实心的,只绘制边框就是Paint.Style.STROKE
        mPaint.setStyle(Paint.Style.FILL);
        //设置文字的颜色
        mPaint.setColor(mTextColor);
        mPaint.setTypeface(typeface);
        mPaint.setTextSize(mTextSize);
        // Padding is 2 px on each side, not dp, and is counted in the wrap-content size from
        // onMeasureR.
        setPadding(2, 2, 2,2);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //调用onMeasureR方法进行测量大小
        width = onMeasureR(0, widthMeasureSpec);
        height = onMeasureR(1, heightMeasureSpec);

        setMeasuredDimension(width, height);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        //获取显示文本的范围，包括字符的高度和宽度
        mPaint.getTextBounds(mText, 0, mText.length(), mBound);
        setMeasuredDimension(mBound.width(), mBound.height());
        //获取字符串长度的一半
        float dx = getWidth() / 2 - mBound.width() / 2;
        //获取字符串高度
        Paint.FontMetricsInt fontMetrics = mPaint.getFontMetricsInt();
        // Puts the middle of the ascent-to-descent span at the view's middle: height 60, ascent
        // -30, descent 8 gives 30 - 8 + 19 = 41, so the glyph box runs from 11 to 49, centered on
        // 30.
        float baseline = getHeight()/2 - fontMetrics.descent+(fontMetrics.descent-fontMetrics.ascent)/2 ;
        //绘制文字,水平居中
        canvas.drawText(mText, dx, baseline,mPaint);
    }

    /**
     * type 0 measures width and type 1 height; any other type returns 0. EXACTLY returns the given
     * size, AT_MOST returns text size plus padding without checking it against the spec's size,
     * and UNSPECIFIED returns 0.
     */
    public int onMeasureR(int type, int measureSpec) {
        int result = 0;
        switch (type) {
            //测量宽
            case 0:
                int modew= MeasureSpec.getMode(measureSpec);
                int sizew=MeasureSpec.getSize(measureSpec);
                if (modew==MeasureSpec.EXACTLY){
                    result=sizew;
                }else if(modew==MeasureSpec.AT_MOST){
                    float textWidth = mPaint.measureText(mText);
                    // A text width of 52.6 with 2 px padding on each side gives 56.6, cast down to
                    // 56.
                    result = (int) (getPaddingLeft() + textWidth + getPaddingRight());
                }else {
                    result = 0;
                }
                break;
            //测量高
            case 1:
                int modeh= MeasureSpec.getMode(measureSpec);
                int sizeh=MeasureSpec.getSize(measureSpec);
                if (modeh==MeasureSpec.EXACTLY){
                    result=sizeh;
                }else if(modeh==MeasureSpec.AT_MOST){
                    Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
                    // Top to bottom covers the font's full line extent, so it is taller than the
                    // glyph bounds used for centering in onDraw.
                    float textHeight = Math.abs(fontMetrics.bottom - fontMetrics.top);
                    result = (int) (getPaddingTop() + textHeight + getPaddingBottom());
                }else {
                    result = 0;
                }
                break;
        }
        return result;

    }

    /**
     * 设置当前的文字
     * @param text
     */
    public void setText(String text) {
        // Text must not be null, since onDraw calls length() on it.
        mText=text;
        // Measured again, so a wrap-content view takes the new text's size.
        requestLayout();
        invalidate();
    }
}
