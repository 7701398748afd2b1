/*
 * Checks the history tab of the home activity, with its scanned and created pages, against records
 * saved straight into the LitePal database before the activity opens. openHistoryTab launches the
 * activity, selects the history tab and keeps its HistoryTabFragment. page finds a page's view
 * among that fragment's child fragments, and rows and row read the RecyclerView's laid-out rows: a
 * header row carries a date, a code row its content. The tests cover grouping under date headers,
 * opening a row, deleting through a confirmation dialog and refreshing on resume. They also cover
 * surviving a rebuilt view or activity, the 150-record limit and the empty state.
 */
package com.zenlatia.can.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.flyco.tablayout.SegmentTabLayout;
import com.qrcode.scanner.reader.mobi.pro.R;
import com.zenlatia.can.act.CreateResultActivity;
import com.zenlatia.can.act.QMActivity;
import com.zenlatia.can.act.ResultActivity;
import com.zenlatia.can.bean.CreateHistory;
import com.zenlatia.can.bean.ScanHistory;
import com.zenlatia.can.utils.DateFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryPagesTest {
    /**
     * Fixed once per class, so every record and every expected header use the same instants.
     */
    private static final long NOW = System.currentTimeMillis();
    /**
     * 86 400 000 ms is 24 hours earlier; the tests expect records at this time under a separate
     * date header.
     */
    private static final long YESTERDAY = NOW - 86400000L;
    private ActivityController<QMActivity> controller;
    private QMActivity activity;
    private HistoryTabFragment tab;

    /**
     * Every test saves its records before calling this.
     */
    private void openHistoryTab() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        controller = Robolectric.buildActivity(QMActivity.class, launcher).setup();
        activity = controller.get();
        ShadowLooper.idleMainLooper();
        ((ViewGroup) activity.findViewById(R.id.tlTop)).getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof HistoryTabFragment) {
                tab = (HistoryTabFragment) f;
            }
        }
    }

    /**
     * Searches the tab's child fragments rather than the pager, so a page is found whether or not
     * it is the current one, as long as it has been created.
     */
    private View page(Class<?> pageClass) {
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (pageClass.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(pageClass + " not shown");
    }

    /** The texts of a page's rows: a header's date or a code's content. */
    private static List<String> rows(View page) {
        // Only the rows currently laid out are read, so each list compared here is what the
        // RecyclerView has attached.
        RecyclerView list = page.findViewById(R.id.recHistory);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A row holding tvTime is a date header; any other row is read from tvCodeContent.
            TextView text = row.findViewById(R.id.tvTime) != null
                    ? (TextView) row.findViewById(R.id.tvTime) : (TextView) row.findViewById(R.id.tvCodeContent);
            rows.add(text.getText().toString());
        }
        return rows;
    }

    private static View row(View page, String content) {
        RecyclerView list = page.findViewById(R.id.recHistory);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.tvCodeContent);
            if (text != null && text.getText().toString().equals(content)) {
                // linWrap is returned because it is the view the tests click and long-click;
                // header rows have no tvCodeContent and are passed over.
                return list.getChildAt(i).findViewById(R.id.linWrap);
            }
        }
        throw new AssertionError(content + " not listed");
    }

    private static void answerDeleteDialog(int button) {
        // Also asserts that this is the delete confirmation, so any other dialog fails here
        // instead of being answered.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.str_delete_content),
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String events() {
        StringBuilder events = new StringBuilder();
        // Joins the log lines under the FirebaseAnalytics tag one per line, so substrings such as
        // logEvent create_history can be searched.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            events.append(item.msg).append('\n');
        }
        return events.toString();
    }

    @Test
    public void codesOfTwoDaysShowUnderDateHeadersOpenAndDelete() {
        // Each page gets one record from today and one from yesterday: two headers and two codes
        // per page, newest first.
        new ScanHistory("QR_CODE", "scan old", YESTERDAY).save();
        new ScanHistory("QR_CODE", "scan new", NOW).save();
        CreateHistory made = new CreateHistory("QR_CODE", "made old", YESTERDAY);
        made.setCreateType("Text");
        made.save();
        made = new CreateHistory("QR_CODE", "made new", NOW);
        made.setCreateType("Text");
        made.save();
        openHistoryTab();
        String today = DateFormatter.formatDate(NOW);
        String yesterday = DateFormatter.formatDate(YESTERDAY);

        View scanned = page(ScannedHistoryFragment.class);
        View created = page(HistoryListFragment.class);
        // Expected order: today's header, today's code, yesterday's header, yesterday's code.
        assertEquals("[" + today + ", scan new, " + yesterday + ", scan old]", rows(scanned).toString());
        assertEquals("[" + today + ", made new, " + yesterday + ", made old]", rows(created).toString());

        // the segment bar switches the pages and reports each switch
        SegmentTabLayout segments = tab.getView().findViewById(R.id.tlTop);
        ViewPager pager = tab.getView().findViewById(R.id.vpFragment);
        // The log is cleared so the event checks see only the switches made below.
        ShadowLog.clear();
        segments.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(true, events().contains("logEvent create_history"));
        segments.getChildAt(0).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(true, events().contains("logEvent scan_history"));

        row(scanned, "scan old").performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("scan old", opened.getStringExtra("codeContent"));
        // The time extra is the record's formatted date, the same string its header shows.
        assertEquals(yesterday, opened.getStringExtra("time"));
        row(created, "made new").performClick();
        opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreateResultActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("made new", opened.getStringExtra("content"));
        assertEquals("Text", opened.getStringExtra("type"));
        // isNew travels as the string "1", not as a boolean extra.
        assertEquals("1", opened.getStringExtra("isNew"));

        row(scanned, "scan old").performLongClick();
        ShadowLooper.idleMainLooper();
        // Cancelling leaves both the list and the database untouched: four rows, two scan records.
        answerDeleteDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(4, rows(scanned).size());
        assertEquals(2, LitePal.order("time").limit(10).find(ScanHistory.class).size());

        row(scanned, "scan old").performLongClick();
        ShadowLooper.idleMainLooper();
        answerDeleteDialog(DialogInterface.BUTTON_POSITIVE);
        // Confirming removes the row from the list and the record from the database, leaving only
        // scan new.
        assertEquals(false, rows(scanned).contains("scan old"));
        List<ScanHistory> left = LitePal.order("time").limit(10).find(ScanHistory.class);
        assertEquals(1, left.size());
        assertEquals("scan new", left.get(0).getContent());

        // Yesterday's only created code goes (its header stays); a code made meanwhile shows on return.
        row(created, "made old").performLongClick();
        ShadowLooper.idleMainLooper();
        answerDeleteDialog(DialogInterface.BUTTON_POSITIVE);
        // The list changes in place, so yesterday's header stays even though it now heads no code.
        assertEquals("[" + today + ", made new, " + yesterday + "]", rows(created).toString());
        made = new CreateHistory("QR_CODE", "made newer", NOW + 1);
        made.setCreateType("Text");
        made.save();
        // Pausing and resuming reloads the page from the database. made newer (NOW + 1) sorts
        // first, and the emptied header of yesterday disappears.
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertEquals("[" + today + ", made newer, made new]", rows(created).toString());
    }

    @Test
    public void historyTabAndDeleteDialogOutliveRebuiltViewAndActivity() {
        new ScanHistory("QR_CODE", "scan new", NOW).save();
        openHistoryTab();
        // Detaching and attaching the tab destroys and rebuilds its view, which must come back
        // with both pages in its pager.
        activity.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
        ShadowLooper.idleMainLooper();
        ViewPager pager = tab.getView().findViewById(R.id.vpFragment);
        assertEquals(2, pager.getAdapter().getCount());
        ((SegmentTabLayout) tab.getView().findViewById(R.id.tlTop)).getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        ShadowLooper.idleMainLooper();
        View scanned = page(ScannedHistoryFragment.class);
        assertEquals("[" + DateFormatter.formatDate(NOW) + ", scan new]", rows(scanned).toString());

        // The device turns while the delete dialog is up: it shows again and still deletes.
        row(scanned, "scan new").performLongClick();
        ShadowLooper.idleMainLooper();
        // The activity is recreated while the delete dialog is open. The latest dialog afterwards
        // must again be the delete confirmation, and its positive button must still delete the
        // record.
        controller.recreate();
        ShadowLooper.idleMainLooper();
        answerDeleteDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, LitePal.order("time").limit(10).find(ScanHistory.class).size());
    }

    @Test
    public void pastOneHundredFiftyCodesTheNewestAreListed() {
        // 151 records per page, numbered 0 to 150, each a millisecond newer than the one before.
        for (int i = 0; i <= 150; i++) {
            new ScanHistory("QR_CODE", "scan " + i, YESTERDAY + i).save();
            CreateHistory made = new CreateHistory("QR_CODE", "made " + i, YESTERDAY + i);
            made.setCreateType("Text");
            made.save();
        }
        openHistoryTab();
        // Row 0 is the date header and row 1 the newest code, so the list must begin at record 150
        // rather than with the oldest ones.
        assertEquals("scan 150", rows(page(ScannedHistoryFragment.class)).get(1));
        assertEquals("made 150", rows(page(HistoryListFragment.class)).get(1));
    }

    @Test
    public void withNoRecordsBothPagesShowTheEmptyImage() {
        openHistoryTab();
        // With no records, each page shows the empty image and hides the list instead of showing
        // an empty list.
        for (View page : new View[]{page(ScannedHistoryFragment.class), page(HistoryListFragment.class)}) {
            assertEquals(View.VISIBLE, page.findViewById(R.id.nullScanCode).getVisibility());
            assertEquals(View.GONE, page.findViewById(R.id.recHistory).getVisibility());
        }
    }
}
