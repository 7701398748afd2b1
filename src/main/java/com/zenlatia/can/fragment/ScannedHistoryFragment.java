/*
 * Builds the rows for ScanHistoryAdapter from the ScanHistory table. loadHistory reads the newest
 * stored scans and puts a date header before each run of entries from one day, marking scans as
 * data type 1 and headers as data type 2. refreshAdapter hands that list to the adapter and
 * switches between the list and the empty image. It runs when the view is created and again on
 * every resume, so scans saved while the user was on another screen show up on return.
 */
package com.zenlatia.can.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.qrcode.scanner.reader.mobi.pro.R;
import com.zenlatia.can.adapter.ScanHistoryAdapter;
import com.zenlatia.can.bean.ScanHistory;
import com.zenlatia.can.utils.DateFormatter;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

/**
 * Lists scanned codes grouped under date headers, or shows an empty image when there are none.
 */
public class ScannedHistoryFragment extends BaseFragment {
    private RecyclerView recyclerView;
    /**
     * Set in onCreateView; onResume refreshes only once it exists.
     */
    private ScanHistoryAdapter adapter;
    private ImageView emptyView;

    public static ScannedHistoryFragment newInstance() {
        return new ScannedHistoryFragment();
    }

    // Newest entries first, with a date header item (data type 2) before each new day
    public List<ScanHistory> loadHistory() {
        List<ScanHistory> result = new ArrayList<>();
        // Starts from the next day's date string rather than today's, so a row from today still
        // differs from it and gets a header first.
        String format = DateFormatter.formatNextDay(System.currentTimeMillis());
        // Rows come sorted by descending time and capped at the newest 150.
        List<ScanHistory> all = LitePal.order("time desc").limit(150).find(ScanHistory.class);
        for (int i = 0; i < all.size(); i++) {
            ScanHistory scanHistory = all.get(i);
            // Stored rows are marked as data type 1, so the adapter can tell them from the headers
            // added below.
            scanHistory.setDataType(1);
            String currentDate = DateFormatter.formatDate(scanHistory.getTime());
            // Rows dated A, A, B produce header A, row A, row A, header B, row B.
            if (!format.equals(currentDate)) {
                ScanHistory date = new ScanHistory();
                date.setDataType(2);
                date.setContent(currentDate);
                result.add(date);
                // Remembering the day means only the first row of each day gets a header.
                format = currentDate;
            }
            result.add(scanHistory);
        }
        return result;
    }

    /**
     * Reloads the rows and shows the list when it has entries, the empty image otherwise.
     */
    public void refreshAdapter() {
        List<ScanHistory> items = loadHistory();
        adapter.setItems(items);
        // The size counts headers too, but a header is only added before a row, so a non-empty
        // list always holds at least one scan.
        if (items.size() != 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history_layout, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.recHistory);
        emptyView = (ImageView) view.findViewById(R.id.nullScanCode);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new ScanHistoryAdapter(this, recyclerView, emptyView);
        recyclerView.setAdapter(adapter);
        // Filled at once, so the first frame already shows either the list or the empty image.
        refreshAdapter();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            refreshAdapter();
        }
    }
}
