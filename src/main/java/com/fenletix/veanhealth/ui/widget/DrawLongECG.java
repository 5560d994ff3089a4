/*
 * Renders a stored ECG sample array as a series of page bitmaps on red grid paper, with each page
 * covering two time units. A caller may first shrink the layout with one of the small-mode
 * methods, then loads samples with a setBuffer variant. That call sizes, pads or truncates, and
 * clamps the data to drawableNo pages of pageLength samples. Each draw method then picks a page by
 * index, copies that slice into pageBuffer, creates a white bitmap and paints the grid, the
 * waveform and, in two of the three styles, a row of time labels beneath it. All layout values are
 * shared fields, so the mode must be set before the buffer is loaded.
 */
package com.fenletix.veanhealth.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;

import com.fenletix.veanhealth.R;

import java.io.IOException;
import java.util.List;

public class DrawLongECG {
    private Context mContext;
    /**
     * Pixels per small grid square; 1024 / 50 = 20.48 makes a default 1024-pixel page exactly 50
     * squares wide.
     */
    private float bgScale = 1024 / 50f;
    /**
     * Grid height of 35 squares: (int)(20.48 * 35) = 716 pixels by default, 350 in small mode.
     */
    private int mapHeight = (int) (bgScale * 35);
    private BitmapDrawable[] bitmapDrawables;
    private int[] pageBuffer;
    private int[] totalBuffer;
    private int year;
    private int month;
    private int day;
    private int hour;
    private int lastMinute;
    private int lastSecond;
    private int lastTime;
    private int minute;
    private int second;
    private int pageIndex;
    private float xStep = (1f);
    /**
     * Pixels per unit of (sample * ruler); 716 / 4 = 179 by default, 87.5 in small mode.
     */
    private float yStep = (mapHeight / 4f);
    private final float ruler = 0.00014296875f;//心电波形纵坐标系数
    /**
     * Length of totalBuffer, which is pageLength * drawableNo after any setBuffer call; zero
     * before one.
     */
    private int totalLength;
    /**
     * Next sample to copy into pageBuffer; set by the draw methods and advanced by the newPage
     * methods.
     */
    private int pageCursor;
    /**
     * Samples per page and, with xStep 1, the bitmap width in pixels.
     */
    private int pageLength = 1024;
    /**
     * Number of pages, time / 2 with integer division, so a time of 5 gives 2 pages and a time
     * below 2 gives none.
     */
    private int drawableNo = 0;
    private int subTextSize = 52;

    int lineSize_small=4;
    int lineSize_very_small=3;
    int lineSize_very_very_small=2;

    /**
     * Added to the limit of the thin horizontal line loops; in small mode 350 / 10 + 0 = 35 stops
     * before row 36, whose line at y 360 would otherwise fall in the label strip below the
     * 350-pixel grid.
     */
    private int isIncrease=1;//从1开始加;0则代表不加

    public DrawLongECG(Context context) {
        mContext = context;
    }

    public BitmapDrawable[] getBitmapDrawables() {
        return bitmapDrawables;
    }

    /**
     * Switches to a 500-sample page at 10 pixels per square, which again gives 50 squares across
     * and labels at 0, 250 and 500; it must run before setBuffer, because setBuffer sizes
     * totalBuffer from pageLength.
     */
    public void changeValForSm(int status){
        pageLength = 500;
        bgScale= 10f;
        lineSize_small=lineSize_very_very_small;
        subTextSize=32;
        mapHeight = (int) (bgScale * 35);
        yStep = (mapHeight / 4f);
        isIncrease=0;
    }

    /**
     * Same layout change as changeValForSm, but it subtracts from the line widths instead of
     * assigning them, so each further call thins them again: 4, 3, 2 become 2, 2, 1 after one call
     * and 0, 1, 0 after two.
     */
    public void changeValForSm1(int status){
        pageLength = 500;
        bgScale= 10f;
        lineSize_small-=2;
        lineSize_very_small-=1;
        lineSize_very_very_small-=1;
        subTextSize=20;
        mapHeight = (int) (bgScale * 35);
        yStep = (mapHeight / 4f);
        isIncrease=0;
    }

    public int getDrawableNo() {
        return drawableNo;
    }

    /**
     * Copies at most pageLength * drawableNo samples; a shorter buffer leaves the rest as zeros,
     * which plot as a flat line on the baseline, and a longer one is cut off.
     */
    public void setBuffer(int[] buffer, int time) {
        drawableNo = time / 2;

        totalBuffer = new int[pageLength * drawableNo];
        totalLength = totalBuffer.length;
        if (buffer.length<totalBuffer.length)
            System.arraycopy(buffer, 0, totalBuffer, 0, buffer.length);
        else
            System.arraycopy(buffer, 0, totalBuffer, 0, totalBuffer.length);
        // Clamps to -10491..13989: any value of 13990 or more becomes 13989 and any of -10492 or
        // less becomes -10491. With the default layout 13989 * ruler * 179 is about 358, so the
        // highest point sits near y 52 against the 409.6 baseline, and -10491 lands near y 678,
        // both inside the 716-pixel grid.
        for (int i = 0; i < totalBuffer.length; i++) {
            if (totalBuffer[i]>13989.07f)
                totalBuffer[i]=13989;
            if (totalBuffer[i]<-10491.802947213453)
                totalBuffer[i]=-10491;
        }
    }

    /**
     * Unboxes the list into an array first, so a null element throws NullPointerException; the
     * rest matches the array version.
     */
    public void setBuffer(List<Integer> intBuffer, int time) {
        int[] buffer = new int[intBuffer.size()];
        for (int i = 0; i < intBuffer.size(); i++) {
            buffer[i] = intBuffer.get(i);
        }
        drawableNo = time / 2;

        totalBuffer = new int[pageLength * drawableNo];
        totalLength = totalBuffer.length;
        if (buffer.length<totalBuffer.length)
            System.arraycopy(buffer, 0, totalBuffer, 0, buffer.length);
        else
            System.arraycopy(buffer, 0, totalBuffer, 0, totalBuffer.length);
        for (int i = 0; i < totalBuffer.length; i++) {
            if (totalBuffer[i]>13989.07f)
                totalBuffer[i]=13989;
            if (totalBuffer[i]<-10491.802947213453)
                totalBuffer[i]=-10491;
        }
    }

    /**
     * Multiplies each sample by xiaoliang before clamping, so the gain can push values into the
     * clamp: with xiaoliang 2, a sample of 10000 becomes 20000 and is stored as 13989. The cast to
     * int drops the fraction toward zero, so 3 * 0.5 gives 1.
     */
    public void setBufferForWholeScreen(int[] buffer, int time, double xiaoliang) {
        drawableNo = time / 2;

        totalBuffer = new int[pageLength * drawableNo];
        totalLength = totalBuffer.length;
        if (buffer.length<totalBuffer.length)
            System.arraycopy(buffer, 0, totalBuffer, 0, buffer.length);
        else
            System.arraycopy(buffer, 0, totalBuffer, 0, totalBuffer.length);
        for (int i = 0; i < totalBuffer.length; i++) {
            totalBuffer[i] = (int) (xiaoliang * totalBuffer[i]);
            if (totalBuffer[i]>13989.07f)
                totalBuffer[i]=13989;
            if (totalBuffer[i]<-10491.802947213453)
                totalBuffer[i]=-10491;
        }
    }

    /**
     * List form of the scaled load; a null element throws on unboxing.
     */
    public void setBufferForWholeScreen(List<Integer> intBuffer, int time, double xiaoliang) {
        int[] buffer = new int[intBuffer.size()];
        for (int i = 0; i < intBuffer.size(); i++) {
            buffer[i] = intBuffer.get(i);
        }
        drawableNo = time / 2;

        totalBuffer = new int[pageLength * drawableNo];
        totalLength = totalBuffer.length;
        if (buffer.length<totalBuffer.length)
            System.arraycopy(buffer, 0, totalBuffer, 0, buffer.length);
        else
            System.arraycopy(buffer, 0, totalBuffer, 0, totalBuffer.length);
        for (int i = 0; i < totalBuffer.length; i++) {
            totalBuffer[i] = (int) (xiaoliang * totalBuffer[i]);
            if (totalBuffer[i]>13989.07f)
                totalBuffer[i]=13989;
            if (totalBuffer[i]<-10491.802947213453)
                totalBuffer[i]=-10491;
        }
    }

    public void setTime(int year, int month, int day, int hour, int minute, int second) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
    }

    /**
     * Returns null when pageIndex * pageLength reaches totalLength, for example page 3 of a 3-page
     * buffer, and also when the page builder throws IOException. pageIndex must be zero or more: a
     * negative index passes the check but gives a negative cursor, and the array copy then throws.
     * The stored pageIndex is what newMap reads to choose the labels.
     */
    public BitmapDrawable draw(int pageIndex) {
        if (totalLength - (pageIndex * pageLength) > 0) {
            this.pageIndex = pageIndex;
            pageCursor = pageIndex * pageLength;
            try {
                return new BitmapDrawable(newPage());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Same page selection as draw, but with the thick-line grid and labels placed lower.
     */
    public BitmapDrawable drawWithThickLine(int pageIndex) {
        if (totalLength - (pageIndex * pageLength) > 0) {
            this.pageIndex = pageIndex;
            pageCursor = pageIndex * pageLength;
            try {
                return new BitmapDrawable(newPageWithThickLine());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Same page selection as draw, but the bitmap is only the grid height and carries no labels.
     */
    public BitmapDrawable drawWithThickLine2(int pageIndex) {
        if (totalLength - (pageIndex * pageLength) > 0) {
            this.pageIndex = pageIndex;
            pageCursor = pageIndex * pageLength;
            try {
                return new BitmapDrawable(newPageWithThickLine2());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private Bitmap newPage() throws IOException {

        // When the mode was set before setBuffer, totalLength is a multiple of pageLength, so
        // every page, the last included, takes exactly pageLength samples and the else branch runs
        // only when the remainder equals pageLength.
        if ((totalLength - pageCursor) > pageLength) {
            pageBuffer = new int[pageLength];
            System.arraycopy(totalBuffer, pageCursor, pageBuffer, 0, pageLength);
            pageCursor += pageLength;
        } else {
            pageBuffer = new int[totalLength - pageCursor];
            System.arraycopy(totalBuffer, pageCursor, pageBuffer, 0, totalLength - pageCursor);
            pageCursor += (totalLength - pageCursor);
        }

        // The extra 3.5 squares below the grid hold the labels: by default 716 + 71.68 gives a
        // height of 787, with text baselines at about 752.9.
        Bitmap map = Bitmap.createBitmap(pageBuffer.length, (int) (mapHeight + bgScale * 3.5) , Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(map);

        canvas.drawColor(Color.WHITE);
        newMap(map, canvas);//画心电纸

        return map;
    }

    private Bitmap newPageWithThickLine() throws IOException {

        if ((totalLength - pageCursor) > pageLength) {
            pageBuffer = new int[pageLength];
            System.arraycopy(totalBuffer, pageCursor, pageBuffer, 0, pageLength);
            pageCursor += pageLength;
        } else {
            pageBuffer = new int[totalLength - pageCursor];
            System.arraycopy(totalBuffer, pageCursor, pageBuffer, 0, totalLength - pageCursor);
            pageCursor += (totalLength - pageCursor);
        }

        // Four extra squares here, 716 + 81.92 = 797 pixels, since the labels sit lower at
        // mapHeight + 3 squares, about 777.4.
        Bitmap map = Bitmap.createBitmap(pageBuffer.length, (int) (mapHeight + bgScale * 4) , Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(map);

        canvas.drawColor(Color.WHITE);
        newMapWithThickLine(map, canvas);//画心电纸

        return map;
    }

    private Bitmap newPageWithThickLine2() throws IOException {

        if ((totalLength - pageCursor) > pageLength) {
            pageBuffer = new int[pageLength];
            System.arraycopy(totalBuffer, pageCursor, pageBuffer, 0, pageLength);
            pageCursor += pageLength;
        } else {
            pageBuffer = new int[totalLength - pageCursor];
            System.arraycopy(totalBuffer, pageCursor, pageBuffer, 0, totalLength - pageCursor);
            pageCursor += (totalLength - pageCursor);
        }

        // Height is just the grid, so any horizontal line the loops draw below mapHeight is
        // clipped.
        Bitmap map = Bitmap.createBitmap(pageBuffer.length, mapHeight , Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(map);

        canvas.drawColor(Color.WHITE);
        newMapWithThickLine2(map, canvas);//画心电纸

        return map;
    }

    // 画网格（细线与每5格一条的粗线）、波形及底部时间刻度
    private void newMap(Bitmap bitmap, Canvas canvas) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);//设置空心  FILL为实心

        // halfLine counts squares over the whole recording, not one page, so with 10 pages it is
        // 10240 / 20.48 = 500; lines past the bitmap's right edge are clipped by the canvas,
        // leaving 50 per page. Thin lines (i % 5 != 0) are drawn first so the darker fifth-square
        // lines are painted over them.
        int halfLine = (int) (totalLength / bgScale);
        for (int i = 0; i <= halfLine; i++) {
            if (i % 5 != 0) {
                paint.setStrokeWidth(lineSize_very_very_small);
                paint.setColor(mContext.getResources().getColor(R.color.red_simple_deep));
                canvas.drawLine(bgScale * i, 0, bgScale * i, mapHeight, paint);
            }
        }
        for (int i = 0; i <= mapHeight / bgScale + isIncrease; i++) {
            if (i % 5 != 0) {
                paint.setStrokeWidth(lineSize_very_very_small);
                paint.setColor(mContext.getResources().getColor(R.color.red_simple_deep));
                canvas.drawLine(0, bgScale * i, totalLength, bgScale * i, paint);
            }
        }
        for (int i = 0; i <= halfLine; i++) {
            if (i % 5 == 0) {
                paint.setStrokeWidth(lineSize_very_small);
                paint.setColor(mContext.getResources().getColor(R.color.red_very_deep));
                canvas.drawLine(bgScale * i, 0, bgScale * i, mapHeight, paint);
            }
        }
        // Uses +1 rather than isIncrease; by default 716 / 20.48 + 1 is about 35.96, so the last
        // dark line is at square 35, y 716.8, just inside the label strip.
        for (int i = 0; i <= mapHeight / bgScale + 1; i++) {
            if (i % 5 == 0) {
                paint.setStrokeWidth(lineSize_very_small);
                paint.setColor(mContext.getResources().getColor(R.color.red_very_deep));
                canvas.drawLine(0, bgScale * i, totalLength, bgScale * i, paint);
            }
        }

        paint.setColor(mContext.getResources().getColor(R.color.black_line));
        paint.setStrokeWidth(lineSize_very_small);
        // xStep is 1, so each segment joins sample i - 1 to sample i one pixel apart; y is 20
        // squares down (409.6 by default) minus sample * ruler * yStep, so positive values rise. A
        // page with fewer than two samples draws no segment.
        for (int i = 1; i < pageBuffer.length; i++) {
            canvas.drawLine(xStep * (i - 1), bgScale * 20 + (-pageBuffer[(int) (xStep * (i - 1))] * ruler) * yStep,
                    xStep * i, bgScale * 20 + (-pageBuffer[(int) (xStep * (i))] * ruler) * yStep, paint);
        }

        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);//防止抖动，开启抗锯齿
        textPaint.setTextSize(subTextSize); // 设置字体大小
        textPaint.setTypeface(Typeface.DEFAULT);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        textPaint.setColor(mContext.getResources().getColor(R.color.black_line));
        textPaint.setStrokeWidth(lineSize_very_small);// 画笔宽度设置
        textPaint.setTextAlign(Paint.Align.CENTER);

        // Labels sit at 0, 25 and 50 squares (left edge, middle, right edge) and read i + 2 *
        // pageIndex, so page 1 shows 2.0, 3.0 and 4.0. The first page left-aligns its left label
        // and the last page right-aligns its right label so neither is cut off at the bitmap edge;
        // with only one page the first-page branch wins and its right label stays centred.
        if (pageIndex == 0) {
            for (int i = 0; i < 3; i++) {
                String end = String.format("%1.1f", i + pageIndex * 2f);
                if (i == 0)
                    textPaint.setTextAlign(Paint.Align.LEFT);
                else
                    textPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(end, 0 + i * 25 * bgScale, (float) (0 + mapHeight + bgScale * 1.8), textPaint);
            }
        } else if (pageIndex == drawableNo - 1) {
            for (int i = 0; i < 3; i++) {
                String start = String.format("%1.1f", i + pageIndex * 2f);
                if (i == 2)
                    textPaint.setTextAlign(Paint.Align.RIGHT);
                else
                    textPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(start, 0 + i * 25 * bgScale, (float) (0 + mapHeight + bgScale * 1.8), textPaint);
            }
        } else {
            for (int i = 0; i < 3; i++) {
                String middle = String.format("%1.1f", i + pageIndex * 2f);
                canvas.drawText(middle, 0 + i * 25 * bgScale, (float) (0 + mapHeight + bgScale * 1.8), textPaint);
            }
        }
    }

    /**
     * Same layout as newMap, but every grid line and the waveform use lineSize_small with
     * anti-aliasing and lighter reds, and the labels sit 3 squares below the grid.
     */
    private void newMapWithThickLine(Bitmap bitmap, Canvas canvas) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);//设置空心  FILL为实心
        paint.setAntiAlias(true);//防止锯齿
        paint.setStrokeWidth(lineSize_small);// 画笔宽度设置
        int halfLine = (int) (totalLength / bgScale);
        for (int i = 0; i <= halfLine; i++) {
            if (i % 5 != 0) {
                paint.setColor(mContext.getResources().getColor(R.color.red_no_deep));
                canvas.drawLine(bgScale * i, 0, bgScale * i, mapHeight, paint);
            }
        }
        for (int i = 0; i <= mapHeight / bgScale + isIncrease; i++) {
            if (i % 5 != 0) {
                paint.setColor(mContext.getResources().getColor(R.color.red_no_deep));
                canvas.drawLine(0, bgScale * i, totalLength, bgScale * i, paint);
            }
        }
        for (int i = 0; i <= halfLine; i++) {
            if (i % 5 == 0) {
                paint.setColor(mContext.getResources().getColor(R.color.red_little_deep));
                canvas.drawLine(bgScale * i, 0, bgScale * i, mapHeight, paint);
            }
        }
        for (int i = 0; i <= mapHeight / bgScale + 1; i++) {
            if (i % 5 == 0) {
                paint.setColor(mContext.getResources().getColor(R.color.red_little_deep));
                canvas.drawLine(0, bgScale * i, totalLength, bgScale * i, paint);
            }
        }

        paint.setColor(mContext.getResources().getColor(R.color.black_line));
        paint.setStrokeWidth(lineSize_small);

        for (int i = 1; i < pageBuffer.length; i++) {
            canvas.drawLine(xStep * (i - 1), bgScale * 20 + (-pageBuffer[(int) (xStep * (i - 1))] * ruler) * yStep,
                    xStep * i, bgScale * 20 + (-pageBuffer[(int) (xStep * (i))] * ruler) * yStep, paint); // 画曲线
        }

        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);//防止抖动，开启抗锯齿
        textPaint.setTextSize(subTextSize); // 设置字体大小
        textPaint.setTypeface(Typeface.DEFAULT);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        textPaint.setColor(mContext.getResources().getColor(R.color.black_line));
        textPaint.setStrokeWidth(lineSize_small);// 画笔宽度设置
        textPaint.setTextAlign(Paint.Align.CENTER);

        if (pageIndex == 0) {
            for (int i = 0; i < 3; i++) {
                String end = String.format("%1.1f", i + pageIndex * 2f);// 画文本
                if (i == 0)
                    textPaint.setTextAlign(Paint.Align.LEFT);
                else
                    textPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(end, 0 + i * 25 * bgScale, 0 + mapHeight + bgScale * 3f, textPaint);
            }
        } else if (pageIndex == drawableNo - 1) {
            for (int i = 0; i < 3; i++) {
                String start = String.format("%1.1f", i + pageIndex * 2f);// 画文本
                if (i == 2)
                    textPaint.setTextAlign(Paint.Align.RIGHT);
                else
                    textPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(start, 0 + i * 25 * bgScale, 0 + mapHeight + bgScale * 3f, textPaint);
            }
        } else {
            for (int i = 0; i < 3; i++) {
                String middle = String.format("%1.1f", i + pageIndex * 2f);// 画文本
                canvas.drawText(middle, 0 + i * 25 * bgScale, 0 + mapHeight + bgScale * 3f, textPaint);
            }
        }
    }

    /**
     * Grid drawn with lineSize_very_small and the waveform with lineSize_small; both horizontal
     * loops use +1 instead of isIncrease, and no labels are drawn since the bitmap has no strip
     * below the grid.
     */
    private void newMapWithThickLine2(Bitmap bitmap, Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);//防止锯齿
        paint.setStyle(Paint.Style.STROKE);//设置空心  FILL为实心
        paint.setStrokeWidth(lineSize_very_small);// 画笔宽度设置
        int halfLine = (int) (totalLength / bgScale);
        for (int i = 0; i <= halfLine; i++) {
            if (i % 5 != 0) {
                paint.setColor(mContext.getResources().getColor(R.color.red_no_deep));
                canvas.drawLine(bgScale * i, 0, bgScale * i, mapHeight, paint);
            }
        }
        for (int i = 0; i <= mapHeight / bgScale + 1; i++) {
            if (i % 5 != 0) {
                paint.setColor(mContext.getResources().getColor(R.color.red_no_deep));
                canvas.drawLine(0, bgScale * i, totalLength, bgScale * i, paint);
            }
        }
        for (int i = 0; i <= halfLine; i++) {
            if (i % 5 == 0) {
                paint.setColor(mContext.getResources().getColor(R.color.red_little_deep));
                canvas.drawLine(bgScale * i, 0, bgScale * i, mapHeight, paint);
            }
        }
        for (int i = 0; i <= mapHeight / bgScale + 1; i++) {
            if (i % 5 == 0) {
                paint.setColor(mContext.getResources().getColor(R.color.red_little_deep));
                canvas.drawLine(0, bgScale * i, totalLength, bgScale * i, paint);
            }
        }

        paint.setColor(mContext.getResources().getColor(R.color.black_line));
        paint.setStrokeWidth(lineSize_small);

        for (int i = 1; i < pageBuffer.length; i++) {
            canvas.drawLine(xStep * (i - 1), bgScale * 20 + (-pageBuffer[(int) (xStep * (i - 1))] * ruler) * yStep,
                    xStep * i, bgScale * 20 + (-pageBuffer[(int) (xStep * (i))] * ruler) * yStep, paint); // 画曲线
        }
    }
}
