/*
 * Renders a buffer of ECG samples as grid images. It treats 512 samples as one second when working
 * out durations. save() cuts the buffer into pages of 15360 samples and writes each page as a JPEG
 * under external storage; newPage draws up to three rows of 5120 samples on each page through
 * newMap. shareEcg draws the whole buffer onto a single 1800×1230 bitmap and returns it.
 * setTotalBuffer has to run before save or shareEcg: it keeps the caller's array and clamps it in
 * place. setTime and setId supply header text and file names. The cursor and index fields are
 * shared state between save, newPage and newMap.
 */
package com.fenletix.veanhealth.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.os.Environment;
import android.util.Log;

import com.fenletix.veanhealth.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class DrawECG {

    /**
     * 15360 samples per page, which is 30 s at 512 samples a second; the page title's pageIndex *
     * 30 and the file number's division by 30 depend on this.
     */
    private final int pageLength = 256 * 60;
    /**
     * 5120 samples per row, or 10 s. With xStep 1 each sample takes one pixel, so a row is 5120 px
     * wide, which is 250 grid squares of bgScale.
     */
    private final int mapLength = 512 * 10;
    /**
     * Pixel size of one small grid square in save's images; the layout sizes below are multiples
     * of it.
     */
    private float bgScale = 20.48f;
    /**
     * (int) 614.4 gives 614 px for the three header lines.
     */
    private final int titleHeight = (int) (bgScale * 30);
    /**
     * (int) 716.8 gives 716 px, about 35 squares per row.
     */
    private final int mapHeight = (int) (bgScale * 35);
    private int[] totalBuffer;
    private int[] pageBuffer;
    private int[] mapBuffer;
    private float xStep = 1f;
    private float yStep = mapHeight / 4f;
    /**
     * ruler * yStep is about 0.02559 px per sample unit. The clamps keep the trace inside its row:
     * 13989 sits about 358 px (17.5 squares) above the baseline, which is 20 squares down, and
     * -10491 sits about 268 px (13.1 squares) below it, which is still inside the 35-square row.
     */
    private final float ruler = 14.296875f / 100000;
    private Context mContext;
    /**
     * pageCursor counts samples from the start of totalBuffer; mapCursor counts from the start of
     * the current page.
     */
    private int pageCursor;
    private int mapCursor;
    private int pageIndex = 0;
    private int mapIndex = 0;

    /**
     * bufferIndex * bufferTime gives the seconds offset that is added to page titles and that
     * shifts file numbers.
     */
    private int bufferTime;
    private int bufferIndex = 0;

    private int id = 0;

    private String remoteId;
    private String localId;

    private int lastTime;
    private int lastMinute;
    private int lastSecond;

    private int totalLength;

    private int year, month, day, hour, minute, second;

    public DrawECG(Context context) {
        mContext = context;
    }


    /**
     * Keeps a reference to buffer rather than a copy, so the clamping also changes the caller's
     * array. Only the first length entries are clamped and drawn. This overload does not set
     * lastTime; setLastTime supplies it.
     */
    public void setTotalBuffer(int[] buffer, int length, int index, int time) {
        totalBuffer = buffer;
        totalLength = length;

        // clamp samples to the drawable range
        for (int i = 0; i < totalLength; i++) {
            if (totalBuffer[i] > 13989.07f) {
                totalBuffer[i] = 13989;
            }
            // The bound is -10491.8, so any int below it, -10492 included, becomes -10491.
            if (totalBuffer[i] < -13989.07f * 0.75) {
                totalBuffer[i] = -10491;
            }
        }

        bufferIndex = index;
        bufferTime = time;
    }

    /**
     * Splits seconds for the header's duration text; for example, 75 gives 1 minute and 15
     * seconds.
     */
    public void setLastTime(int last) {
        lastTime = last;


        lastSecond = lastTime % 60;
        lastMinute = lastTime / 60;
    }

    /**
     * Unlike the other overload, this one leaves bufferIndex and bufferTime as they were, which is
     * 0 if they were never set, so titles and file numbers start at zero.
     */
    public void setTotalBuffer(int[] buffer, int length) {
        totalBuffer = buffer;
        totalLength = length;

        // clamp samples to the drawable range
        for (int i = 0; i < totalLength; i++) {
            if (totalBuffer[i] > 13989.07f) {
                totalBuffer[i] = 13989;
            }
            if (totalBuffer[i] < -13989.07f * 0.75) {
                totalBuffer[i] = -10491;
            }
        }

        // Rounds the duration up to whole seconds: 15361 samples give 30 remainder 1, so lastTime
        // becomes 31.
        lastTime = totalLength / 512;
        if (totalLength % 512 != 0) {
            lastTime++;
        }

        lastMinute = lastTime / 60;
        lastSecond = lastTime % 60;
    }

    public void setTime(int y, int month, int dy, int h, int min, int sec) {
        this.year = y;
        this.month = month;
        this.day = dy;
        this.hour = h;
        this.minute = min;
        this.second = sec;
    }

    public void setId(String reId, String locId) {
        this.remoteId = reId;
        this.localId = locId;
    }

    /**
     * Returns quietly when no buffer is set. The cursors are reset first, so save can be called
     * again on the same buffer.
     */
    public void save() {
        if (totalBuffer == null) {
            return;
        }
        pageIndex = 0;
        pageCursor = 0;
        mapCursor = 0;
        // Each pass writes one JPEG of up to pageLength samples. pageIndex must grow only after
        // newPage returns or throws, because newPage uses it to work out where the page starts.
        // An IOException loses that page, but the loop still moves on.
        while (totalLength - pageCursor > 0) {
            try {
                newPage();
            } catch (IOException e) {
                e.printStackTrace();
            }
            pageIndex++;
        }
    }

    private void newPage() throws IOException {
        // When exactly pageLength samples remain, the else branch runs and copies the same amount.
        if (totalLength - pageCursor > pageLength) {
            pageBuffer = new int[pageLength];
            System.arraycopy(totalBuffer, pageCursor, pageBuffer, 0, pageLength);
            pageCursor += pageLength;
        } else {
            pageBuffer = new int[(totalLength - pageCursor)];
            System.arraycopy(totalBuffer, pageCursor, pageBuffer, 0, totalLength - pageCursor);
            pageCursor += totalLength - pageCursor;
        }

        // 5427×3130 px: the row width plus 15 squares of side margin, and the title plus three
        // rows, each with a 6-square gap.
        Bitmap bitmap = Bitmap.createBitmap((int) (mapLength + bgScale * 10 + bgScale * 5), (int) (titleHeight + 3 * (mapHeight + bgScale * 6)), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        mapCursor = 0;

        mapIndex = 0;
        // This remaining-in-page count holds only because every earlier page took a full
        // pageLength. It reaches zero after at most three rows.
        while (pageCursor - pageIndex * pageLength - mapCursor > 0) {
            newMap(bitmap, canvas);
            mapIndex++;
        }

        Paint paint = new Paint();
        paint.setTextSize(50);
        paint.setTypeface(Typeface.DEFAULT);
        paint.setTextAlign(Paint.Align.CENTER);

        // Seconds from the start of the buffer to the end of this page, rounded up; for example,
        // pageCursor 20000 gives 40.
        int pageTime = pageCursor / 512;
        if (pageCursor % 512 != 0) {
            pageTime += 1;
        }

        // Chooses the title format from the start and end times. With no offset, pageIndex 1 and
        // pageTime 40, both are under 60, so the last branch shows 30 to 40 seconds. An end of 75
        // alone takes the middle branch.
        if ((bufferIndex * bufferTime + pageIndex * 30) >= 60) {
            canvas.drawText(String.format("第%02d分%02d秒 到 第%02d分%02d秒", (bufferIndex * bufferTime + pageIndex * 30) / 60, (bufferIndex * bufferTime + pageIndex * 30) % 60, (bufferIndex * bufferTime + pageTime) / 60, (bufferIndex * bufferTime + pageTime) % 60), (int) (mapLength + bgScale * 10 + bgScale * 5) / 2, titleHeight - bgScale * 2, paint);
        } else if (bufferIndex * bufferTime + pageTime >= 60) {
            canvas.drawText(String.format("第%02d秒 到 第%02d分%02d秒", (bufferIndex * bufferTime + pageIndex * 30), (bufferIndex * bufferTime + pageTime) / 60, (bufferIndex * bufferTime + pageTime) % 60), (int) (mapLength + bgScale * 10 + bgScale * 5) / 2, titleHeight - bgScale * 2, paint);
        } else {
            canvas.drawText(String.format("第%02d秒 到 第%02d秒", bufferIndex * bufferTime + pageIndex * 30, bufferIndex * bufferTime + pageTime), (int) (mapLength + bgScale * 10 + bgScale * 5) / 2, titleHeight - bgScale * 2, paint);
        }

        paint.setTextAlign(Paint.Align.LEFT);
        String timeStr = String.format("测量时间：%d年%02d月%02d日%02d时%02d分%02d秒 测量时长：%02d分%02d秒", year, month, day, hour, minute, second, lastMinute, lastSecond);
        // The header lines sit at 2, 10 and 20 squares above the rows: this duration line, the ID
        // line above it, and the range title lowest.
        canvas.drawText(timeStr, bgScale * 2, titleHeight - bgScale * 10, paint);

        String idStr = String.format("本地心电标识：%s 服务器心电序号：%s", localId, remoteId);
        canvas.drawText(idStr, bgScale * 2, titleHeight - bgScale * 20, paint);

        // One folder per measurement start time, so every page of a recording lands together.
        File folder = new File(Environment.getExternalStorageDirectory().toString() + "/VeanECGData/" + String.format("/%d-%02d-%02d_%02d:%02d:%02d", year, month, day, hour, minute, second));
        if (!folder.exists()) {
            folder.mkdirs();
        }
        String folderPath = folder.getPath();
        // The three-digit number counts 30 s pages across the whole recording; for example,
        // bufferIndex 2, bufferTime 60 and pageIndex 0 give 120/30 + 1 = 5.
        File picture = new File(folderPath, String.format("%d-%02d-%02d_%02d:%02d:%02d_%03d.jpg", year, month, day, hour, minute, second, bufferIndex * bufferTime / 30 + pageIndex + 1));
        OutputStream os = new FileOutputStream(picture);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
        os.close();
    }

    private void newMap(Bitmap bitmap, Canvas canvas) {
        // Takes the next slice of up to mapLength samples from pageBuffer. mapIndex, set by
        // newPage, picks which of the page's row bands it is drawn in.
        if (pageCursor - pageIndex * pageLength - mapCursor > mapLength) {
            mapBuffer = new int[mapLength];
            System.arraycopy(pageBuffer, mapCursor, mapBuffer, 0, mapLength);
            mapCursor += mapLength;
        } else {
            mapBuffer = new int[pageCursor - pageIndex * pageLength - mapCursor];
            System.arraycopy(pageBuffer, mapCursor, mapBuffer, 0, pageCursor - pageIndex * pageLength - mapCursor);
            mapCursor += pageCursor - pageIndex * pageLength - mapCursor;
        }
        Paint p = new Paint();
        p.setStyle(Paint.Style.STROKE);
        p.setColor(mContext.getResources().getColor(R.color.stroke_red_dark));

        float x;
        float y;
        float paddingX = bgScale * 10;
        // Each row band is mapHeight plus a 6-square gap below the title.
        float paddingY = titleHeight + (mapHeight + bgScale * 6) * mapIndex;

        // 251 vertical lines, one per square; every fifth is 3 px, and width 0 draws a hairline.
        for (x = 0; x <= mapLength / bgScale; x++) {
            if ((int) x % 5 == 0) {
                p.setStrokeWidth(3);
            } else {
                p.setStrokeWidth(0);
            }
            canvas.drawLine(paddingX + x * bgScale, paddingY, paddingX + x * bgScale, paddingY + mapHeight, p);
        }

        // mapHeight / bgScale is float division (about 34.96), so y runs 0 to 35 and draws 36
        // lines.
        for (y = 0; y <= mapHeight / bgScale + 1; y++) {
            if ((int) y % 5 == 0) {
                p.setStrokeWidth(3);
            } else {
                p.setStrokeWidth(0);
            }
            canvas.drawLine(paddingX, paddingY + y * bgScale, paddingX + mapLength, paddingY + y * bgScale, p);
        }

        p.setColor(Color.BLACK);
        p.setStrokeWidth(3);
        // Joins consecutive samples. The baseline is 20 squares below the row top, and the sign is
        // flipped so positive samples rise.
        for (int i = 1; i < mapBuffer.length; i++) {
            canvas.drawLine(paddingX + (i - 1) * xStep, paddingY + bgScale * 20 + (-mapBuffer[(int) ((i - 1) * xStep)] * ruler * yStep), paddingX + i * xStep, paddingY + bgScale * 20 + (-mapBuffer[(int) (i * xStep)] * ruler * yStep), p);
        }

        Paint textPainter = new Paint();
        textPainter.setTextSize(30);
        textPainter.setTypeface(Typeface.DEFAULT);
        textPainter.setTextAlign(Paint.Align.RIGHT);
        p.setColor(Color.RED);
        p.setStrokeWidth(3);


        String textNumber;
        // The labels run 1.5 down to -1.5 in 0.5 steps, one per 5 squares; i = 4 gives 0.0, on the
        // trace baseline.
        for (int i = 1; i <= 7; i++) {
            textNumber = String.format("%3.1f", (float) 2 - 0.5f * i);
            canvas.drawText(textNumber, (float) (paddingX - 1.5 * bgScale), (float) (paddingY + i * 5 * bgScale + 0.5 * bgScale), textPainter);
            canvas.drawLine(paddingX - bgScale, paddingY + i * 5 * bgScale, paddingX, paddingY + i * 5 * bgScale, p);
        }
        canvas.drawText("10mm/mV", (float) (paddingX - 1.5 * bgScale), (float) (paddingY + bgScale), textPainter);
        canvas.drawText("25mm/s", (float) (paddingX + mapLength), (float) (paddingY + mapHeight + 2.5 * bgScale), textPainter);

        textPainter.setTextAlign(Paint.Align.CENTER);
        // Ticks every 25 squares, which is 512 px or one second of samples. The labels use
        // mapIndex * 10 + i, and newPage resets mapIndex, so they run 0 to 29 on every page.
        for (int i = 0; i < 10; i++) {
            textNumber = String.format("%1.2f", (float) (mapIndex * 10 + i));
            canvas.drawLine(paddingX + i * 25 * bgScale, paddingY + mapHeight, paddingX + i * 25 * bgScale, paddingY + mapHeight + bgScale, p);
            canvas.drawText(textNumber, (float) (paddingX + i * 25 * bgScale), (float) (paddingY + mapHeight + 2.5 * bgScale), textPainter);
        }
    }


    /**
     * Pixel layout for shareEcg; split is the grid square size there.
     */
    int width = 1800;
    int height = 1230;

    int split = 6;
    float lineB = 1;
    float line = 0.5f;


    /**
     * Reads totalBuffer and totalLength, so setTotalBuffer has to run first. duration in seconds
     * sets both the row count and the horizontal scale of 150 px per second.
     */
    public Bitmap shareEcg(String user, String measureTime, String heartSound, Integer speedHeartRate, Integer heartRate, String emotion, String feel,int duration) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);       //设置画布背景
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);

        //画x轴的线
        for (int i = 0; i <= width / split; i++) {
            if (i % 5 == 0) {
                paint.setStrokeWidth(lineB);
                paint.setColor(mContext.getResources().getColor(R.color.red_very_deep));
                canvas.drawLine(i * split, 30, i * split, height - 30, paint);
            } else {
                paint.setStrokeWidth(line);
                paint.setColor(mContext.getResources().getColor(R.color.red_simple_deep));
                canvas.drawLine(i * split, 30, i * split, height - 30, paint);
            }
        }

        //画y轴的线
        for (int i = 0; i <= height / split - 3; i++) {
            if (i < 0 || i >= 5) {
                if (i % 5 == 0) {
                    paint.setStrokeWidth(lineB);
                    paint.setColor(mContext.getResources().getColor(R.color.red_very_deep));
                    canvas.drawLine(0, i * split, width, i * split, paint);
                } else {
                    paint.setStrokeWidth(line);
                    paint.setColor(mContext.getResources().getColor(R.color.red_simple_deep));
                    canvas.drawLine(0, i * split, width, i * split, paint);
                }
            }
        }

        // one row per ten units of duration (at least one), each row shows an equal slice of the buffer
        int rowCount = Math.max(1, duration / 10);
        int sizeY;
        // Three rows start 90 px lower and, through the extra += 150 below, sit 300 px apart. Any
        // other count of rows sits 150 px apart.
        if (rowCount == 3) {
            sizeY = 90 + 200;
        }else {
            sizeY = 200;
        }

        int rowLength = totalLength / rowCount;

        paint.setColor(mContext.getResources().getColor(android.R.color.black));
        paint.setStrokeWidth(1.5f);
        // A local, so the baseline offset split*10 is 100 px and the grid field stays 6 px.
        int split = 10;
        // With three rows the baselines fall at 390, 690 and 990; with one row the baseline is at
        // 300.
        for (int i=0;i<rowCount;i++) {
            if (rowCount == 3 &&i>0){
                sizeY += 150;
            }
            Path path = new Path();
            // Each row starts at its own slice, sample i * rowLength, with x at 240.
            path.moveTo(240, split * 10 - totalBuffer[i * rowLength] * ruler * yStep + sizeY);
            Log.e("D*seq",i +"---"+rowLength+"----ji----"+(split * 10 - totalBuffer[i * rowLength] * ruler * yStep + sizeY));
            for (int j = 0; j < rowLength; j++) {
                // Only every third sample is joined. The x position is the sample's time at the
                // ticks' 150 px a second (duration seconds in totalLength samples), from x = 240.
                if (j%3 == 0){
                    Log.e("D*seq",j%3+"-");
                    path.lineTo(j * 150f * duration / totalLength + 240, split * 10 - totalBuffer[j + i * rowLength] * ruler * yStep + sizeY);
                }
            }
            canvas.drawPath(path, paint);

            sizeY += 150;
        }

        Paint tPaint = new Paint();
        tPaint.setTypeface(Typeface.DEFAULT);
        tPaint.setTextSize(30);
        paint.setTextSize(line);
        paint.setColor(mContext.getResources().getColor(R.color.text_black));
        canvas.drawText("测量时间："+measureTime,50,100,tPaint);
        canvas.drawText("用户："+user,50+500,100,tPaint);
        canvas.drawText("心率："+heartRate,50+900,100,tPaint);
        canvas.drawText("测量时心情："+emotion,50,150,tPaint);
        canvas.drawText("测量时感觉："+feel,50,200,tPaint);

        tPaint.setTextSize(20);
        int sY;
        // sY tracks sizeY - 200, so each calibration mark's base at 300 + sY lines up with its
        // row's trace baseline, 100 + sizeY.
        if (rowCount == 3) {
            sY = 90;
        }else {
            sY = 0;
        }

        for (int i=0;i<rowCount;i++) {
            if (rowCount == 3 &&i>0){
                sY += 150;
            }
            // Draws a 50 px high rectangular pulse between x 190 and 240 on the row baseline, left
            // of where the trace starts.
            canvas.drawLine(200 - 10, 300 + sY, 220 - 10, 300 + sY, paint);
            canvas.drawLine(240 - 10, 300 + sY, 250 - 10, 300 + sY, paint);
            canvas.drawLine(220 - 10, 300 + sY - 50, 240 - 10, 300 + sY - 50, paint);
            canvas.drawLine(220 - 10, 300 + sY - 50, 220 - 10, 300 + sY, paint);
            canvas.drawLine(240 - 10, 300 + sY - 50, 240 - 10, 300 + sY, paint);

            canvas.drawText("ECG",100,255+ 50+sY,tPaint);
            sY += 150;
        }


        //画x轴的数值
        tPaint.setTextAlign(Paint.Align.CENTER);
        // Labels from 0 s to 10 s every 150 px from x 240 match the trace scale; ten-second rows
        // fill this span, ending at x 1740.
        for (int i = 0; i <= 10; i++) {
            String m = i + "s";
            canvas.drawText(m, 240 + i * 150, 1190, tPaint);
            canvas.drawLine(240 + i * 150, 1190, 240 + i * 150, 1190+10, paint);
        }
        canvas.drawLine(0,1190+10,1800, 1190+10, paint);
        canvas.drawLine(0,30,1800, 30, paint);
        return bitmap;
    }
}
