// Stand-in for LitePal's LitePal entry class (LitePal is not served here): opens one SQLite database
// as assets/litepal.xml describes it (dbname, version, and a mapping list of record classes, one
// table each) and starts queries such as LitePal.order("time").limit(150).find(Record.class).
package org.litepal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import org.litepal.crud.ModelMapper;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LitePal {

    private static SQLiteOpenHelper helper;

    /**
     * Reads litepal.xml and opens its database for this context. Each call replaces the database
     * of an earlier call, which is closed.
     */
    public static void initialize(Context context) {
        String dbName = null;
        int version = 1;
        final List<Class<?>> classes = new ArrayList<>();
        // The file is read here at once, so a missing or broken litepal.xml fails inside
        // initialize; LitePal's initialize only keeps the context and reads the file when the
        // database is first needed.
        try (InputStream in = context.getAssets().open("litepal.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                switch (parser.getName()) {
                    case "dbname":
                        dbName = parser.getAttributeValue(null, "value");
                        break;
                    case "version":
                        version = Integer.parseInt(parser.getAttributeValue(null, "value"));
                        break;
                    case "mapping":
                        classes.add(Class.forName(parser.getAttributeValue(null, "class")));
                        break;
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read assets/litepal.xml", e);
        }
        if (!dbName.endsWith(".db")) {
            dbName = dbName + ".db";
        }
        if (helper != null) {
            helper.close();
        }
        helper = new SQLiteOpenHelper(context.getApplicationContext(), dbName, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (Class<?> modelClass : classes) {
                    db.execSQL(ModelMapper.createTableSql(modelClass));
                }
            }

            /**
             * Creates the tables of newly listed classes and adds the columns of new fields.
             */
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Only adds tables and columns: tables of classes no longer listed and columns of
                // removed fields stay, unlike LitePal, which drops them when the version rises.
                onCreate(db);
                for (Class<?> modelClass : classes) {
                    Set<String> existing = new HashSet<>();
                    try (Cursor cursor = db.rawQuery("pragma table_info(" + ModelMapper.tableName(modelClass) + ")", null)) {
                        while (cursor.moveToNext()) {
                            existing.add(cursor.getString(cursor.getColumnIndexOrThrow("name")).toLowerCase());
                        }
                    }
                    for (Field field : ModelMapper.columns(modelClass)) {
                        if (!existing.contains(field.getName().toLowerCase())) {
                            db.execSQL("alter table " + ModelMapper.tableName(modelClass) + " add column "
                                    + field.getName() + " " + ModelMapper.sqlType(field.getType()));
                        }
                    }
                }
            }
        };
    }

    public static SQLiteDatabase getDatabase() {
        return helper.getWritableDatabase();
    }

    public static FluentQuery order(String column) {
        return new FluentQuery(column);
    }
}
