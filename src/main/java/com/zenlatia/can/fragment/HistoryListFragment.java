/*
 * Shows the saved creation history in a vertical RecyclerView, grouped by day. loadHistory reads
 * up to 150 LitePal rows, newest first, and puts date header items between them, and
 * refreshAdapter pushes that list into the CreateHistoryAdapter. The adapter is built in
 * onCreateView with this fragment, the list and the empty image. onResume reloads the list and
 * switches between the list and the empty image by whether any items came back.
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
import com.zenlatia.can.adapter.CreateHistoryAdapter;
import com.zenlatia.can.bean.CreateHistory;
import com.zenlatia.can.utils.DateFormatter;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class HistoryListFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private CreateHistoryAdapter adapter;
    private ImageView emptyView;

    public static HistoryListFragment newInstance() {
        return new HistoryListFragment();
    }

    // Newest entries first, with a date header item (TYPE_TIME) before each new day
    public List<CreateHistory> loadHistory() {
        List<CreateHistory> result = new ArrayList<>();
        // The running date starts as DateFormatter.formatNextDay of the current time, so the first
        // row gets a header unless its formatted date equals that string.
        String format = DateFormatter.formatNextDay(System.currentTimeMillis());
        // Rows come sorted by descending time and capped at the newest 150, so later times come
        // first.
        List<CreateHistory> all = LitePal.order("time desc").limit(150).find(CreateHistory.class);
        for (int i = 0; i < all.size(); i++) {
            CreateHistory createHistory = all.get(i);
            // TYPE_DATA marks a real entry. TYPE_TIME items are synthetic headers whose content
            // holds the date text.
            createHistory.setDataType(CreateHistory.TYPE_DATA);
            String currentDate = DateFormatter.formatDate(createHistory.getTime());
            // A header is added whenever a row's date differs from the previous one. For example,
            // rows r1 and r2 on one day and r3 on an earlier day give header, r1, r2, header, r3.
            if (!format.equals(currentDate)) {
                CreateHistory date = new CreateHistory();
                date.setDataType(CreateHistory.TYPE_TIME);
                date.setContent(currentDate);
                result.add(date);
                // Updating format here keeps later rows from the same day from getting their own
                // header.
                format = currentDate;
            }
            result.add(createHistory);
        }
        return result;
    }

    public void refreshAdapter() {
        adapter.setItems(loadHistory());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history_layout, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.recHistory);
        emptyView = (ImageView) view.findViewById(R.id.nullScanCode);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // refreshAdapter writes into this adapter, so the adapter must be built and attached
        // before the call below.
        adapter = new CreateHistoryAdapter(this,recyclerView,emptyView);
        recyclerView.setAdapter(adapter);
        refreshAdapter();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // adapter stays null until onCreateView has run.
        if (adapter != null) {
            List<CreateHistory> items = loadHistory();

            if (loadHistory() == null) return;
            adapter.setItems(items);
        }

        // Header items count in the size, so any saved entry shows the list, and no entries shows
        // the empty image.
        if(loadHistory().size() != 0){
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }else{
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }
}
