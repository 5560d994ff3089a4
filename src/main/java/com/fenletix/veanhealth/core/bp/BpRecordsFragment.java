/*
 * Fragment version of the blood-pressure list. It inflates the same layout as the list activity,
 * binds a new empty list to the shared adapter with a blank view for the empty state, and opens
 * the details screen with the tapped record as JSON. It has no loading call or load-more listener
 * of its own, so the list starts empty and the blank view is shown.
 */
package com.fenletix.veanhealth.core.bp;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.fenletix.veanhealth.R;
import com.fenletix.veanhealth.base.BaseFragment;
import com.fenletix.veanhealth.bean.User;
import com.fenletix.veanhealth.bean.bp.BpRecord;
import com.fenletix.veanhealth.core.bp.adapter.BpRecordAdapter;
import com.fenletix.veanhealth.manager.SharedUtils;
import com.fenletix.veanhealth.ui.BlankView;

import java.util.ArrayList;
import java.util.List;

public class BpRecordsFragment extends BaseFragment {


    BpRecordAdapter bpRecordAdapter;
    List<BpRecord> bpRecordList;
    RecyclerView rcy;
    User user;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_bprecords, container, false);
        user = SharedUtils.getUserInfo(getContext());
        rcy = (RecyclerView) view.findViewById(R.id.rcy);
        bpRecordList = new ArrayList<BpRecord>();
        // The adapter holds this same list object, so it shows whatever bpRecordList contains
        // after a notify.
        bpRecordAdapter = new BpRecordAdapter(getContext(), bpRecordList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rcy.setLayoutManager(layoutManager);
        BlankView blankView = new BlankView(getContext());
        // Shown by the adapter while the list has no rows.
        bpRecordAdapter.setEmptyView(blankView);
        bpRecordAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                Intent intent = new Intent(getContext(), BpRecordDetailsActivity.class);
                // The "BPRECORD" key must match what BpRecordDetailsActivity reads; the position
                // indexes the shared list.
                intent.putExtra("BPRECORD", new Gson().toJson(bpRecordList.get(position)));
                startActivity(intent);
            }
        });


        rcy.setAdapter(bpRecordAdapter);

        return view;
    }

}
