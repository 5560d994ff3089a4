/*
 * Shows a centered month-and-year picker that cannot go past the current moment. OK and cancel
 * taps are reported to a listener, which receives the picker itself. Every constructor funnels
 * into initView, which inflates the layout, caps the date, narrows the picker's spinners, hides
 * the day spinner and sets the window to 80% of the display width. Callers can preset the value
 * with onSetTime and read the chosen date from the DatePicker handed to the listener. The dialog
 * does not dismiss itself on either button.
 */
package com.fenletix.veanhealth.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenletix.veanhealth.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DateChooseDialog extends Dialog implements View.OnClickListener {


    DatePicker datePicker;
    /**
     * Optional; while null, button taps are ignored.
     */
    DateChooseDialogListener dateChooseDialogListener;
    Button btn_cancel;
    Button btn_ok;

    public void setDateChooseDialogListener(DateChooseDialogListener dateChooseDialogListener) {
        this.dateChooseDialogListener = dateChooseDialogListener;
    }

    public DateChooseDialog(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public DateChooseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    protected DateChooseDialog(@NonNull Context context,
                               boolean cancelable,
                               @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView(context);
    }

    private void initView(Context context) {
        setContentView(R.layout.dialog_date_choose);
        getWindow().setGravity(Gravity.CENTER);
        datePicker = (DatePicker) findViewById(R.id.dp_datetimepicker_date);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_ok.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        //最大可选日期为当前时间
        datePicker.setMaxDate(new Date().getTime());
        // Resizing touches every spinner found, including the day spinner that hideDay removes
        // next.
        resizePikcer(datePicker);
        hideDay(datePicker);
        //获取屏幕大小
        WindowManager.LayoutParams params = getWindow().getAttributes();
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        // The params object is fetched again and only its width is changed, so the other window
        // attributes stay as they were. For example, a 1080-pixel-wide display gives 864.
        params = getWindow().getAttributes();
        params.width = (int) (display.getWidth() * 0.8);
        getWindow().setAttributes(params);
    }

    /**
     * month follows DatePicker's zero-based convention, so 0 is January. If year or month is null,
     * the picker keeps its current value. The null passed to init attaches no date-change
     * listener.
     */
    public void onSetTime(Integer year, Integer month, int day) {
        if (year != null && month != null) {
            datePicker.init(year, month, day, null);
        }
    }

    /**
     * 隐藏 日期
     */
    private void hideDay(DatePicker mDatePicker) {
        // On API 21 and up, the day spinner is found through the platform's internal id resource
        // named day. Older versions search DatePicker's declared fields for either of two names by
        // reflection. Any failure, including a field that cannot be read, ends in the outer catch
        // and leaves the day spinner showing.
        try {
            /* 5.0+ */
            if (Build.VERSION.SDK_INT >= 21) {
                int daySpinnerId = Resources.getSystem().getIdentifier("day", "id", "android");
                // getIdentifier returns 0 when no such id exists, and then nothing is hidden.
                if (daySpinnerId != 0) {
                    View daySpinner = mDatePicker.findViewById(daySpinnerId);
                    if (daySpinner != null) {
                        daySpinner.setVisibility(View.GONE);
                    }
                }
            } else {
                /* 5.0- */
                Field[] datePickerfFields = mDatePicker.getClass().getDeclaredFields();
                for (Field datePickerField : datePickerfFields) {
                    if ("mDaySpinner".equals(datePickerField.getName()) || "mDayPicker".equals(datePickerField.getName())) {
                        datePickerField.setAccessible(true);
                        Object dayPicker = new Object();
                        try {
                            dayPicker = datePickerField.get(mDatePicker);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                        ((View) dayPicker).setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            // this fails if platform implementation
            // changes, but it's not tested in advance,
            // we should just do nothing instead of
            // causing crash (worst case user will see
            // date with one extra field).
            e.printStackTrace();
        }
    }

    //调整DatePicker的大小
    private void resizePikcer(FrameLayout tp) {
        List<NumberPicker> npList = findNumberPicker(tp);
        for (NumberPicker np : npList) {
            resizeNumberPicker(np);
        }
    }

    /**
     * Walks children depth-first and collects the NumberPicker children of this group. When a
     * LinearLayout child yields any pickers, that nested list is returned at once and pickers
     * gathered at the current level are dropped. A null group gives an empty list.
     */
    private List<NumberPicker> findNumberPicker(ViewGroup viewGroup) {
        List<NumberPicker> npList = new ArrayList<>();
        if (viewGroup != null) {
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                if (child instanceof NumberPicker) {
                    npList.add((NumberPicker) child);
                } else if (child instanceof LinearLayout) {
                    List<NumberPicker> result = findNumberPicker((ViewGroup) child);
                    if (result.size() > 0) {
                        return result;
                    }
                }
            }
        }
        return npList;
    }

    /*
     * 调整numberpicker大小
     */
    private void resizeNumberPicker(NumberPicker np) {
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        getWindow().getAttributes();
        // Each spinner gets 40% of the dialog width, which is itself 80% of the display. On a
        // 1080-pixel display that is 1080 × 0.8 × 0.4 = 345.6, truncated to 345 pixels.
        double containerWidth = (display.getWidth() * 0.8) * 0.4;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) containerWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        // These margins are raw pixels, not dp.
        lp.setMargins(10, 0, 10, 0);
        np.setLayoutParams(lp);
    }

    @Override
    public void onClick(View v) {
        // Both buttons only notify the listener; dismissing the dialog is left to it.
        switch (v.getId()) {
            case R.id.btn_cancel:
                if (dateChooseDialogListener != null) {
                    dateChooseDialogListener.onOkCancel(datePicker);
                }
                break;
            case R.id.btn_ok:
                if (dateChooseDialogListener != null) {
                    dateChooseDialogListener.onOkEvent(datePicker);
                }
                break;
            default:
                break;
        }
    }

    public interface DateChooseDialogListener {
        void onOkEvent(DatePicker datePicker);

        void onOkCancel(DatePicker datePicker);
    }
}
