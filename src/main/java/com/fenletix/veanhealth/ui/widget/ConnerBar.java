/*
 * Draws a bar that fills the whole view as a rounded rectangle whose corner radius is half the
 * view height, so both ends are fully round. The fill color is read from the barColor attribute
 * when inflated from XML, and setColor can later replace it and redraw.
 */
package com.fenletix.veanhealth.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.fenletix.veanhealth.R;

public class ConnerBar extends View {
    int color;
    Paint paint;
    RectF mRect;


    /**
     * Built from code, color keeps its default of 0, so the paint is fully transparent until
     * setColor is called.
     */
    public ConnerBar(Context context) {
        super(context);
        initPaint();
    }

    public ConnerBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context
                .obtainStyledAttributes(attrs, R.styleable.ConnerBar);
        // When barColor is absent the fallback resource color is used.
        color = typedArray.getColor(R.styleable.ConnerBar_barColor, context.getResources().getColor(R.color.color_e0e0e0));
        typedArray.recycle();
        initPaint();
    }

    /**
     * Both constructors call this after color is settled, because the paint takes the color once
     * here.
     */
    void initPaint(){
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        mRect=new RectF();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    /**
     * Takes a color resource id, not a color value, and resolves it through resources; only the
     * paint changes, the color field keeps its old value. postInvalidate lets this be called off
     * the UI thread.
     */
    public void setColor(int color){
        paint.setColor(getResources().getColor(color));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mRect.left=0*getWidth();
        mRect.top=0*getHeight();
        mRect.right=1*getWidth();
        mRect.bottom=1*getHeight();
        // Integer division sets the radius: a 120x9 px bar gets radius 4, a 120x8 px bar also 4,
        // so the ends are half circles.
        canvas.drawRoundRect(mRect,getHeight()/2,getHeight()/2,paint);
    }
}
