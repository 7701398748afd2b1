// Stand-in for LitePal's LitePalSupport (LitePal is not served here): the base of a record class.
// save() inserts a new row and remembers its id, so a later save() updates that row; delete()
// removes the row. Values always go to SQLite as parameters.
package org.litepal.crud;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.litepal.LitePal;

/**
 * Has no isSaved(), getBaseObjId() or saveThrows(), which LitePal's LitePalSupport offers.
 */
public class LitePalSupport {

    /**
     * Id of the row this object was saved to or loaded from, 0 while it has none.
     */
    long baseObjId;

    /**
     * Returns false, and keeps the object unsaved, when SQLite refuses the row (for example a
     * null value in a nullable = false column).
     */
    public boolean save() {
        SQLiteDatabase db = LitePal.getDatabase();
        String table = ModelMapper.tableName(getClass());
        try {
            if (baseObjId > 0) {
                return db.update(table, ModelMapper.toValues(this), "id = ?",
                        new String[]{String.valueOf(baseObjId)}) > 0;
            }
            long id = db.insertOrThrow(table, null, ModelMapper.toValues(this));
            ModelMapper.assignId(this, id);
            return true;
        } catch (SQLException e) {
            Log.e("LitePal", "save " + table + " failed", e);
            return false;
        }
    }

    /**
     * Deletes the saved row and returns the number of rows deleted: 0 for an object never saved.
     */
    public int delete() {
        if (baseObjId <= 0) {
            return 0;
        }
        int rows = LitePal.getDatabase().delete(ModelMapper.tableName(getClass()), "id = ?",
                new String[]{String.valueOf(baseObjId)});
        ModelMapper.assignId(this, 0);
        return rows;
    }
}
