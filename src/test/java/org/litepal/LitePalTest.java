/*
 * Tests the LitePal storage used by the history beans: saving, updating, deleting, column mapping,
 * and ordered, limited queries. contents and toContents reduce query results to a list of content
 * strings, so each assertion compares one readable string such as "[a, b]".
 */
package org.litepal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.zenlatia.can.bean.CreateHistory;
import com.zenlatia.can.bean.ScanHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LitePalTest {

    /**
     * Returns up to 10 ScanHistory rows sorted by time, as their contents.
     */
    private static String contents() {
        return toContents(LitePal.order("time").limit(10).find(ScanHistory.class));
    }

    @Test
    public void saveInsertsThenUpdatesAndDeleteRemovesTheRow() {
        ScanHistory h = new ScanHistory("QR_CODE", "first", 1);
        assertTrue(h.save());
        // The apostrophe checks that text values survive the update; the second save changes the
        // same row, so only one row is listed.
        h.setContent("it's second");
        assertTrue(h.save());
        assertEquals("[it's second]", contents());

        // a re-initialised database still holds the row, and a loaded row updates itself
        LitePal.initialize(RuntimeEnvironment.getApplication());
        // The only row, read back after initialize; saving it changes that row rather than adding
        // a new one.
        ScanHistory loaded = LitePal.order("time").limit(1).find(ScanHistory.class).get(0);
        loaded.setContent("third");
        assertTrue(loaded.save());
        assertEquals("[third]", contents());

        assertEquals(1, loaded.delete());
        // A second delete of the same object, or a delete of one that was never saved, removes
        // nothing and returns 0.
        assertEquals(0, loaded.delete());
        assertEquals("[]", contents());
        assertEquals(0, new ScanHistory("QR_CODE", "never saved", 2).delete());
    }

    @Test
    public void ignoredFieldsAndConstantsAreNoColumnsAndNotNullColumnsRefuseNull() {
        List<String> columns = new ArrayList<>();
        try (Cursor c = LitePal.getDatabase().rawQuery("pragma table_info(CreateHistory)", null)) {
            while (c.moveToNext()) {
                columns.add(c.getString(c.getColumnIndexOrThrow("name")));
            }
        }
        // Neither dataType nor constants such as TYPE_AD appear as columns.
        assertEquals("[id, type, content, time, createType]", columns.toString());

        CreateHistory h = new CreateHistory("QR_CODE", "x", 5);
        h.setDataType(CreateHistory.TYPE_AD);
        // save returns false while createType is null, and no row is written.
        assertFalse(h.save());
        assertEquals(0, LitePal.order("time").limit(10).find(CreateHistory.class).size());
        h.setCreateType("Text");
        assertTrue(h.save());
        CreateHistory loaded = LitePal.order("time").limit(10).find(CreateHistory.class).get(0);
        // dataType has no column, so the value set before saving is not stored and the loaded
        // object holds the default 0.
        assertEquals(0, loaded.getDataType());
        assertEquals("Text", loaded.getCreateType());
        assertEquals(5, loaded.getTime());
    }

    @Test
    public void orderSortsAscendingAndLimitKeepsTheFirstRows() {
        new ScanHistory("QR_CODE", "c", 3000).save();
        new ScanHistory("QR_CODE", "a", 1000).save();
        new ScanHistory("QR_CODE", "b", 2000).save();
        // Sorting ascending by time with a limit of 2 gives a (1000) and b (2000). Sorting by id
        // gives insertion order, and a limit of 5, above the row count, returns all 3 rows.
        assertEquals("[a, b]", toContents(LitePal.order("time").limit(2).find(ScanHistory.class)));
        assertEquals("[c, a, b]", toContents(LitePal.order("id").limit(5).find(ScanHistory.class)));
    }

    private static String toContents(List<ScanHistory> rows) {
        List<String> result = new ArrayList<>();
        for (ScanHistory h : rows) {
            result.add(h.getContent());
        }
        return result.toString();
    }
}
