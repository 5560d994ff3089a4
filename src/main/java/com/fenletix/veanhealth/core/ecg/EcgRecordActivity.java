/*
 * Lists the signed-in user's ECG records in pages of 20, optionally limited to one calendar month,
 * and opens the analysis screen for a tapped record. initView builds the list and adapter;
 * onResume clears the list and reloads it with the current filter. getEcgRecords turns the year
 * and month into a millisecond range and requests the next page, using the current list size as
 * the offset. The date row opens a DateChooseDialog, whose OK callback passes the picked month
 * back into getEcgRecords. The year and month fields stay null until a month is picked, which
 * means no date range, shown as "全部".
 */
package com.fenletix.veanhealth.core.ecg;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.fenletix.veanhealth.R;
import com.fenletix.veanhealth.base.BaseActivity;
import com.fenletix.veanhealth.bean.EcgRecord;
import com.fenletix.veanhealth.bean.User;
import com.fenletix.veanhealth.core.ecg.adapter.EcgRecordAdapter;
import com.fenletix.veanhealth.http.api.APILister;
import com.fenletix.veanhealth.http.api.EcgRecordApi;
import com.fenletix.veanhealth.manager.SharedUtils;
import com.fenletix.veanhealth.ui.BlankView;
import com.fenletix.veanhealth.ui.dialog.DateChooseDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class EcgRecordActivity extends BaseActivity implements View.OnClickListener, DateChooseDialog.DateChooseDialogListener {

    User user;
    /**
     * Handed to the adapter at construction; every change here is followed by notifyDataSetChanged
     * so the rows follow it.
     */
    List<EcgRecord> ecgRecordList;
    DatePicker datePicker;
    DateChooseDialog dateChooseDialog;
    EcgRecordAdapter ecgRecordAdapter;
    LinearLayout ll_data_choose;
    TextView txt_time;
    RecyclerView rcy;
    /**
     * Null means no month filter; month uses Calendar's 0-based numbering.
     */
    Integer year, month;


    @Override
    public void initView() {
        // getEcgRecords later reads this user's id for every request.
        user = SharedUtils.getUserInfo(this);
        rcy = findViewById(R.id.rcy);
        ecgRecordList = new ArrayList<>();
        ecgRecordAdapter = new EcgRecordAdapter(this, ecgRecordList);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rcy.setLayoutManager(manager);
        BlankView view = new BlankView(this);

        //如果没数据，就显示这个空的view
        ecgRecordAdapter.setEmptyView(view);
        ecgRecordAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes ecgRecordList, the same list passed to the adapter.
                EcgRecord ecgRecord = ecgRecordList.get(position);
                Intent intent = new Intent(EcgRecordActivity.this, AnalyseResultActivity.class);
                // The record travels as JSON under the "ECG" key, the same key
                // MeasureFinishOfBleActivity uses when it sends a record to AnalyseResultActivity.
                intent.putExtra("ECG", new Gson().toJson(ecgRecord));
                startActivity(intent);
            }
        });
        ecgRecordAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Reuses the stored filter; because the fields themselves are passed,
                // getEcgRecords does not clear the list, and the offset becomes the number of rows
                // already shown.
                getEcgRecords(year, month);
            }
        });
        ecgRecordAdapter.disableLoadMoreIfNotFullPage(rcy);
        ecgRecordAdapter.setEnableLoadMore(true);
        rcy.setAdapter(ecgRecordAdapter);
        ll_data_choose = findViewById(R.id.ll_data_choose);
        ll_data_choose.setOnClickListener(this);
        txt_time = findViewById(R.id.txt_time);
        // Matches the null year and month, which mean no date range.
        txt_time.setText("全部");


    }

    @Override
    public void initListener() {

    }

    @Override
    public void setData() {

    }

    @Override
    public int setLayout() {
        return R.layout.activity_ecgrecords;
    }


    /**
     * 隐藏DatePicker的日期栏
     */
    private void hideDay(DatePicker mDatePicker) {
        // Any failure is caught and printed, so the picker stays usable with the day column still
        // visible.
        try {
            /* 处理android5.0以上的特殊情况 */
            if (Build.VERSION.SDK_INT >= 21) {
                // On API 21 and above the day spinner is found through the platform's "day" view
                // id; an id of 0 means the lookup failed, and it is skipped.
                int daySpinnerId = Resources.getSystem().getIdentifier("day", "id", "android");
                if (daySpinnerId != 0) {
                    View daySpinner = mDatePicker.findViewById(daySpinnerId);
                    if (daySpinner != null) {
                        daySpinner.setVisibility(View.GONE);
                    }
                }
            } else {
                // Below API 21 the field is found by reflection under either of two names and its
                // view is hidden.
                Field[] datePickerfFields = mDatePicker.getClass()
                        .getDeclaredFields();
                for (Field datePickerField : datePickerfFields) {
                    if ("mDaySpinner".equals(datePickerField.getName())
                            || ("mDayPicker").equals(datePickerField.getName())) {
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
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        actionBar.setTitle("心电记录");
        // This runs every time the screen returns to the foreground, so it fetches again with the
        // current filter, from the first page.
        ecgRecordList.clear();
        ecgRecordAdapter.notifyDataSetChanged();
        getEcgRecords(year, month);

    }


    /**
     * 获取心电记录
     */
    public void getEcgRecords(Integer _year, Integer _month) {
        Log.d("rest", "空空如也");
        Long startAt = null, endAt = null;
        // Clears the list only when the passed year or month is not the one stored, so a new
        // filter starts again from offset 0.
        if (_year != year || _month != month) {
            Log.d("rest", "空空如也");
            ecgRecordList.clear();
            ecgRecordAdapter.notifyDataSetChanged();

        }
        year = _year;
        month = _month;
        if (year != null && month != null) {
            // Adds 1 to convert the 0-based month for display; month 1 shows as "2月".
            txt_time.setText(year + "年" + (month + 1) + "月");
        } else {
            txt_time.setText("全部");
        }
        //设置位置
        int offset = ecgRecordList.size();

        // With no month chosen, startAt and endAt stay null and no range is sent.
        if (_year != null && _month != null) {
            Calendar calendar = Calendar.getInstance();
            // The range starts on the first day at 00:00:00.000.
            calendar.set(_year, _month, 1, 0, 0, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            startAt = calendar.getTimeInMillis();
            // getActualMaximum gives the month's real length, so for month 1 the end lands on day
            // 28 or 29, at 23:59:59.999.
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);
            calendar.set(Calendar.MILLISECOND, 999);
            endAt = calendar.getTimeInMillis();
        }

        // Requests at most 20 records for the user from the offset; success appends them to the
        // list.
        new EcgRecordApi(this).getBuUserId(user.getId(), startAt, endAt,
                offset, 20, new APILister.Success<List<EcgRecord>>() {
                    @Override
                    public void success(List<EcgRecord> list) {
                        // A full page of 20 may have more behind it; a shorter one is the end.
                        if (list.size() < 20) {
                            ecgRecordAdapter.loadMoreEnd();
                        } else {
                            ecgRecordAdapter.loadMoreComplete();
                        }
                        ecgRecordList.addAll(list);
                        ecgRecordAdapter.notifyDataSetChanged();
                    }
                });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ll_data_choose:
                // A new dialog is built on each click, preset to the current year and month with
                // day 1.
                dateChooseDialog = new DateChooseDialog(this);
                dateChooseDialog.onSetTime(year, month, 1);
                dateChooseDialog.setDateChooseDialogListener(this);
                dateChooseDialog.show();
                break;
        }
    }

    @Override
    public void onOkEvent(DatePicker datePicker) {
        // These locals shadow the fields. getEcgRecords compares them with the fields and then
        // stores them.
        int year = datePicker.getYear();
        int month = datePicker.getMonth();
        // The dialog is dismissed, since each click on the date row builds a new one.
        dateChooseDialog.dismiss();
        // Passes the picked 0-based month as the new filter, which clears the list if it changed.
        getEcgRecords(year, month);
    }

    @Override
    public void onOkCancel(DatePicker datePicker) {
        dateChooseDialog.dismiss();
    }
}
