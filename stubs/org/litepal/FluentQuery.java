// Part of the stand-in for LitePal (LitePal is not served here): a query built by LitePal.order(..),
// narrowed by limit(..) and run by find(..).
package org.litepal;

import android.database.Cursor;

import org.litepal.crud.ModelMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Offers only limit; LitePal's FluentQuery also has where, select, offset and count.
 */
public class FluentQuery {

    private final String orderBy;
    private String limit;

    FluentQuery(String orderBy) {
        this.orderBy = orderBy;
    }

    public FluentQuery limit(int value) {
        limit = String.valueOf(value);
        return this;
    }

    /**
     * Returns the stored rows of modelClass's table as objects, in the query's order.
     */
    public <T> List<T> find(Class<T> modelClass) {
        List<T> records = new ArrayList<>();
        try (Cursor cursor = LitePal.getDatabase().query(ModelMapper.tableName(modelClass), null, null, null,
                null, null, orderBy, limit)) {
            while (cursor.moveToNext()) {
                records.add(ModelMapper.fromCursor(modelClass, cursor));
            }
        }
        return records;
    }
}
