/*
 * Paints an ECG-paper grid over a white fill, sized to the view on each draw. The cell side is the
 * height divided by 35, so there are 35 rows and as many square columns as the width allows. Every
 * fifth line is drawn darker, after all the light ones, so the darker lines lie on top where they
 * cross.
 */
package com.fenletix.veanhealth.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.fenletix.veanhealth.R;
import com.fenletix.veanhealth.utils.CommonUtils;

public class EcgBackgroundView extends View {
    /**
     * XPoint and YPoint form a bottom-left origin; onDraw sets both YPoint and YLength to the
     * height, so YPoint - YLength is 0 and every vertical line spans from the top edge to the
     * bottom.
     */
    private int XPoint = 0;
    private int YPoint = 500;
    private int XLength = 720;
    private int YLength = 480;
    private float bgScale = YLength / 50;

    int lineSize = 2;

    public EcgBackgroundView(Context context) {
        super(context);
    }

    public EcgBackgroundView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EcgBackgroundView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRGB(255, 255, 255);
        XLength = getMeasuredWidth();
        YPoint = getMeasuredHeight();
        YLength = YPoint;
        bgScale = (float) ((double) YLength / 35d);
        // With no height there are no cells, and a zero cell would never end the loops below.
        if (bgScale == 0) {
            return;
        }
        CommonUtils.log("width:" + getWidth() + "-----height" + getHeight());
        Paint paint = new Paint();//创建画笔
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);//去掉毛边
        paint.setStrokeWidth(lineSize);
        // 绘制细小格子
        int xPos1 = 0, yPos1 = 0;
        // Example: 700 px high and 400 px wide gives a 20 px cell, so xPos1 runs from 0 to 20
        // across 21 positions; the light pass skips 0, 5, 10, 15 and 20, and the darker pass below
        // draws exactly those.
        for (xPos1 = 0; xPos1 <= XLength / bgScale; xPos1++) {
            if (xPos1 % 5 != 0) {
                paint.setColor(getResources().getColor(R.color.red_no_deep));
                canvas.drawLine(XPoint + xPos1 * bgScale, YPoint - YLength, XPoint + xPos1
                        * bgScale, YPoint, paint);
            }
        }
        for (yPos1 = 0; yPos1 <= YLength / bgScale; yPos1++) {
            if (yPos1 % 5 != 0) {
                paint.setColor(getResources().getColor(R.color.red_no_deep));
                canvas.drawLine(XPoint, YPoint - YLength + yPos1 * bgScale, XPoint + XLength,
                        YPoint - YLength + yPos1 * bgScale, paint);
            }
        }
        // 绘制稍微深色的格子
        // 先绘制竖线，再绘制横线
        for (xPos1 = 0; xPos1 <= XLength / bgScale; xPos1++) {
            if (xPos1 % 5 == 0) {
                paint.setColor(getResources().getColor(R.color.red_little_deep));
                canvas.drawLine(XPoint + xPos1 * bgScale, YPoint - YLength, XPoint + xPos1
                        * bgScale, YPoint, paint);
            }
        }
        for (yPos1 = 0; yPos1 <= YLength / bgScale; yPos1++) {
            if (yPos1 % 5 == 0) {
                paint.setColor(getResources().getColor(R.color.red_little_deep));
                canvas.drawLine(XPoint, YPoint - YLength + yPos1 * bgScale, XPoint + XLength,
                        YPoint - YLength + yPos1 * bgScale, paint);
            }
        }

    }
}
