// Part of the stand-in for LitePal (LitePal is not served here): maps a record class to its table.
// The table is named after the class; every non-static field of a plain type (String, char, boolean,
// byte, short, int, long, float, double, or their boxes) is a column named after the field, unless
// @Column(ignore = true). The table's own "id" is the row id; a field named id receives it.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;

import org.litepal.annotation.Column;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public final class ModelMapper {

    private ModelMapper() {
    }

    public static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName();
    }

    /**
     * The column fields of a record class, its superclasses' up to LitePalSupport included.
     */
    public static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != LitePalSupport.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()
                        || (column != null && column.ignore())
                        || isIdField(field) || sqlType(field.getType()) == null) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /**
     * The SQLite type of a field type, or null when the type is not stored.
     */
    public static String sqlType(Class<?> type) {
        if (type == String.class || type == char.class || type == Character.class) {
            return "text";
        }
        if (type == boolean.class || type == Boolean.class || type == byte.class || type == Byte.class
                || type == short.class || type == Short.class || type == int.class || type == Integer.class
                || type == long.class || type == Long.class) {
            return "integer";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "real";
        }
        // Date, byte[], other record classes and collections get null here and are never stored;
        // LitePal stores Date and byte[] as columns and keeps associations in foreign keys or join
        // tables.
        return null;
    }

    public static String columnDefinition(Field field) {
        Column column = field.getAnnotation(Column.class);
        String definition = field.getName() + " " + sqlType(field.getType());
        return column != null && !column.nullable() ? definition + " not null" : definition;
    }

    public static String createTableSql(Class<?> modelClass) {
        StringBuilder sql = new StringBuilder("create table if not exists ")
                .append(tableName(modelClass)).append(" (id integer primary key autoincrement");
        for (Field field : columns(modelClass)) {
            sql.append(", ").append(columnDefinition(field));
        }
        return sql.append(")").toString();
    }

    static ContentValues toValues(Object record) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(record.getClass())) {
                Object value = field.get(record);
                String name = field.getName();
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof Boolean) {
                    values.put(name, (Boolean) value ? 1 : 0);
                } else if (value instanceof Character || value instanceof String) {
                    values.put(name, value.toString());
                } else if (value instanceof Float || value instanceof Double) {
                    values.put(name, ((Number) value).doubleValue());
                } else {
                    values.put(name, ((Number) value).longValue());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    /**
     * Builds one record of modelClass from the cursor's current row.
     */
    public static <T> T fromCursor(Class<T> modelClass, Cursor cursor) {
        try {
            // Needs a constructor without parameters and fails with IllegalStateException
            // otherwise; LitePal can also build a record through a constructor with parameters,
            // passing default values.
            java.lang.reflect.Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            T record = constructor.newInstance();
            for (Field field : columns(modelClass)) {
                int index = cursor.getColumnIndex(field.getName());
                if (index < 0) {
                    continue;
                }
                Class<?> type = field.getType();
                if (cursor.isNull(index)) {
                    if (!type.isPrimitive()) {
                        field.set(record, null);
                    }
                } else if (type == String.class) {
                    field.set(record, cursor.getString(index));
                } else if (type == char.class || type == Character.class) {
                    field.set(record, cursor.getString(index).charAt(0));
                } else if (type == boolean.class || type == Boolean.class) {
                    field.set(record, cursor.getLong(index) != 0);
                } else if (type == byte.class || type == Byte.class) {
                    field.set(record, (byte) cursor.getLong(index));
                } else if (type == short.class || type == Short.class) {
                    field.set(record, cursor.getShort(index));
                } else if (type == int.class || type == Integer.class) {
                    field.set(record, cursor.getInt(index));
                } else if (type == long.class || type == Long.class) {
                    field.set(record, cursor.getLong(index));
                } else if (type == float.class || type == Float.class) {
                    field.set(record, cursor.getFloat(index));
                } else {
                    field.set(record, cursor.getDouble(index));
                }
            }
            if (record instanceof LitePalSupport) {
                assignId((LitePalSupport) record, cursor.getLong(cursor.getColumnIndexOrThrow("id")));
            }
            return record;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot load " + modelClass.getName(), e);
        }
    }

    static void assignId(LitePalSupport record, long id) {
        record.baseObjId = id;
        try {
            for (Class<?> c = record.getClass(); c != LitePalSupport.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (isIdField(field)) {
                        field.setAccessible(true);
                        if (field.getType() == int.class) {
                            field.setInt(record, (int) id);
                        } else {
                            field.setLong(record, id);
                        }
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isIdField(Field field) {
        return !Modifier.isStatic(field.getModifiers()) && field.getName().equalsIgnoreCase("id")
                && (field.getType() == long.class || field.getType() == int.class);
    }
}
