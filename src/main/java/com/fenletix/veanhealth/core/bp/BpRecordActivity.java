/*
 * Lists the user's blood-pressure records page by page, optionally limited to one calendar month
 * chosen in a date dialog. getBpRecords is the single loader: onResume, the load-more listener and
 * the dialog's OK button all call it. It clears the list when the filter changes, turns the month
 * into a millisecond range and asks for 20 records, using the current list size as the offset.
 * Tapping a row sends that record as JSON to the details screen. year and month stay null for the
 * unfiltered "全部" view.
 */
package com.fenletix.veanhealth.core.bp;

import android.content.Intent;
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
import com.fenletix.veanhealth.bean.User;
import com.fenletix.veanhealth.bean.bp.BpRecord;
import com.fenletix.veanhealth.core.bp.adapter.BpRecordAdapter;
import com.fenletix.veanhealth.http.api.APILister;
import com.fenletix.veanhealth.http.api.BpRecordApi;
import com.fenletix.veanhealth.manager.SharedUtils;
import com.fenletix.veanhealth.ui.BlankView;
import com.fenletix.veanhealth.ui.dialog.DateChooseDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BpRecordActivity extends BaseActivity implements View.OnClickListener, DateChooseDialog.DateChooseDialogListener {


    BpRecordAdapter bpRecordAdapter;
    List<BpRecord> bpRecordList;
    RecyclerView rcy;


    User user;
    DateChooseDialog dateChooseDialog;

    /**
     * Current month filter; month is 0-based as in Calendar, and null for both means no date
     * range.
     */
    Integer year;
    Integer month;
    LinearLayout ll_data_choose;
    TextView txt_time;

    @Override
    public int setLayout() {
        return R.layout.activity_bprecords;
    }

    @Override
    public void initView() {
        user = SharedUtils.getUserInfo(this);
        rcy = (RecyclerView) findViewById(R.id.rcy);
        bpRecordList = new ArrayList<BpRecord>();
        bpRecordAdapter = new BpRecordAdapter(this, bpRecordList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rcy.setLayoutManager(layoutManager);
        BlankView blankView = new BlankView(this);
        bpRecordAdapter.setEmptyView(blankView);
        bpRecordAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // The adapter shares bpRecordList, so the clicked position indexes it directly.
                BpRecord bpRecord = bpRecordList.get(position);
                Intent intent = new Intent(BpRecordActivity.this, BpRecordDetailsActivity.class);
                intent.putExtra("BPRECORD", new Gson().toJson(bpRecord));
                startActivity(intent);
            }
        });

        bpRecordAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Keeps the current filter; the offset grows with the records already loaded.
                getBpRecords(year, month);

            }
        });
        // Load-more stays on while each response fills a page of 20; a shorter page calls loadMoreEnd.
        bpRecordAdapter.disableLoadMoreIfNotFullPage(rcy);
        bpRecordAdapter.setEnableLoadMore(true);
        rcy.setAdapter(bpRecordAdapter);

        ll_data_choose = findViewById(R.id.ll_data_choose);
        ll_data_choose.setOnClickListener(this);
        txt_time = findViewById(R.id.txt_time);
        txt_time.setText("全部");
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        actionBar.setTitle("血压记录");
        // Runs on every resume, including the first one; with an unchanged filter the list is not
        // cleared, so the request starts at the current list size.
        getBpRecords(year, month);
    }

    public void getBpRecords(Integer year, Integer month) {

        // A changed filter empties the list, so the next request starts at offset 0.
        if (year != this.year || month != this.month) {
            Log.d("rest", "空空如也");
            bpRecordList.clear();
            bpRecordAdapter.notifyDataSetChanged();

        }

        this.year = year;
        this.month = month;

        if (this.year == null || this.month == null) {
            txt_time.setText("全部");
        } else {
            // month is 0-based, so month 4 is shown as 5月.
            txt_time.setText(this.year + "年" + (this.month + 1) + "月");
        }

        // Calendar 月份 从0 开始
        Long startForm = null;
        Long to = null;
        // Both values are needed for a range; otherwise startForm and to are passed on as null.
        if (null != year && null != month) {
            Calendar calendar = Calendar.getInstance();
            // Start of the month at 00:00:00.000.
            calendar.set(year, month, 1, 0, 0, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            startForm = calendar.getTimeInMillis();

            // getActualMaximum gives the month's real length, for example 31 for month 0 and 28 or
            // 29 for month 1.
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            // End of the month's last day, 23:59:59.999.
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);
            calendar.set(Calendar.MILLISECOND, 999);
            to = calendar.getTimeInMillis();


        }

        // Offset is the number of records already listed and the limit is 20; after two full pages
        // the offset is 40.
        new BpRecordApi(this).getBuUserId(user.getId(), startForm, to, bpRecordList.size(), 20, new APILister.Success<List<BpRecord>>() {
            @Override
            public void success(List<BpRecord> list) {

                if (list.size() < 20) {
                    // Stops further load-more requests; loadMoreComplete below lets the adapter
                    // ask for another page.
                    bpRecordAdapter.loadMoreEnd();
                } else {
                    bpRecordAdapter.loadMoreComplete();
                }
                // Pages are appended, so they build up in the list the adapter shows.
                bpRecordList.addAll(list);
                bpRecordAdapter.notifyDataSetChanged();

            }
        });

    }


    @Override
    public void setData() {

    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.ll_data_choose) {
            dateChooseDialog = new DateChooseDialog(this);
            // Presets the picker to the current filter on day 1; with no filter the nulls are
            // passed through.
            dateChooseDialog.onSetTime(year, month, 1);
            dateChooseDialog.setDateChooseDialogListener(this);
            dateChooseDialog.show();
        }

    }

    @Override
    public void onOkEvent(DatePicker datePicker) {

        // DatePicker's month is also 0-based, which is what getBpRecords expects.
        int year = datePicker.getYear();
        int month = datePicker.getMonth();
        // The dialog is hidden, and a new one is built on each click of the date row.
        dateChooseDialog.hide();

        getBpRecords(year, month);

    }

    @Override
    public void onOkCancel(DatePicker datePicker) {
        dateChooseDialog.hide();
    }
}
