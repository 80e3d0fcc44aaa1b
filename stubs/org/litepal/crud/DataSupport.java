/*
 * Stands in for LitePal's org.litepal.crud.DataSupport (not served by any registry): the base
 * class of stored models. Each model class has a table named after it, with an auto-increment
 * "id" column and one column per non-static, non-transient field of the class and its model
 * superclasses whose type is a number, boolean or String (other fields are not stored). A field
 * named "id" is filled with the row id. Conditions are SQL with ? parameters and name fields.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DataSupport {
    private static final Set<String> TABLES = new HashSet<>();
    private static SQLiteDatabase tablesDb;

    /** Row id once saved or loaded, 0 before. */
    private long baseObjId;
    /** Lower-case names of the fields that the next update writes with their default value. */
    private final Set<String> fieldsToDefault = new HashSet<>();

    public static ClusterQuery select(String... columns) {
        return new ClusterQuery().select(columns);
    }

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery().where(conditions);
    }

    public static ClusterQuery order(String column) {
        return new ClusterQuery().order(column);
    }

    /** The row with this id, or null. */
    public static <T> T find(Class<T> modelClass, long id) {
        List<T> list = query(modelClass, null, new String[]{"id = ?", String.valueOf(id)}, null);
        return list.isEmpty() ? null : list.get(0);
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return query(modelClass, null, null, null);
    }

    /** Deletes the rows matching the conditions (all rows without any) and returns their number. */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        String table = table(modelClass);
        return LitePal.getDatabase().delete(table, selection(conditions), selectionArgs(conditions));
    }

    /** Inserts a new row, or rewrites every column of the row this object was saved to or loaded from. */
    public boolean save() {
        try {
            String table = table(getClass());
            SQLiteDatabase db = LitePal.getDatabase();
            ContentValues values = values(true);
            if (baseObjId > 0) {
                db.update(table, values, "id = ?", new String[]{String.valueOf(baseObjId)});
            } else {
                long id = db.insertOrThrow(table, null, values);
                setId(this, id);
            }
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Writes the changed fields (and those named by setToDefault) to the row with this id. */
    public int update(long id) {
        return update("id = ?", new String[]{String.valueOf(id)});
    }

    /** Writes the changed fields (and those named by setToDefault) to every matching row. */
    public int updateAll(String... conditions) {
        return update(selection(conditions), selectionArgs(conditions));
    }

    /**
     * Update and updateAll skip fields that still hold the value a new instance has; this makes
     * the next one write that value to the named field too.
     */
    public void setToDefault(String fieldName) {
        fieldsToDefault.add(fieldName.toLowerCase());
    }

    private int update(String where, String[] args) {
        String table = table(getClass());
        ContentValues values = values(false);
        fieldsToDefault.clear();
        return values.size() == 0 ? 0 : LitePal.getDatabase().update(table, values, where, args);
    }

    /** All stored fields, or only those that differ from a new instance or are set to default. */
    private ContentValues values(boolean all) {
        Object fresh = all ? null : newInstance(getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field f : fields(getClass())) {
                if (f.getName().equalsIgnoreCase("id")) continue;
                Object v = f.get(this);
                if (!all) {
                    Object d = f.get(fresh);
                    if (fieldsToDefault.contains(f.getName().toLowerCase())) {
                        v = d;
                    } else if (v == null ? d == null : v.equals(d)) {
                        continue;
                    }
                }
                // Quoted, because a field may be named like an SQL keyword (e.g. "index").
                String key = '"' + f.getName() + '"';
                if (v == null) values.putNull(key);
                else if (v instanceof Boolean) values.put(key, (Boolean) v ? 1 : 0);
                else if (v instanceof Float || v instanceof Double) values.put(key, ((Number) v).doubleValue());
                else if (v instanceof Number) values.put(key, ((Number) v).longValue());
                else values.put(key, v.toString());
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return values;
    }

    static <T> List<T> query(Class<T> modelClass, String[] columns, String[] conditions, String orderBy) {
        String table = table(modelClass);
        if (columns != null) {
            columns = Arrays.copyOf(columns, columns.length + 1);
            columns[columns.length - 1] = "id";
        }
        Cursor cursor = LitePal.getDatabase().query(table, columns, selection(conditions), selectionArgs(conditions),
                null, null, orderBy);
        List<T> list = new ArrayList<>();
        try {
            Map<String, Integer> index = new HashMap<>();
            String[] names = cursor.getColumnNames();
            for (int i = 0; i < names.length; i++) index.put(names[i].toLowerCase(), i);
            List<Field> fields = fields(modelClass);
            int id = index.get("id");
            while (cursor.moveToNext()) {
                T model = newInstance(modelClass);
                // A field named "id" is among the fields, so the loop fills it from the id column.
                for (Field f : fields) {
                    Integer i = index.get(f.getName().toLowerCase());
                    if (i != null) read(model, f, cursor, i);
                }
                ((DataSupport) model).baseObjId = cursor.getLong(id);
                list.add(model);
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    private static void read(Object model, Field f, Cursor c, int i) throws IllegalAccessException {
        Class<?> t = f.getType();
        if (c.isNull(i)) {
            if (!t.isPrimitive()) f.set(model, null);
        } else if (t == String.class) f.set(model, c.getString(i));
        else if (t == int.class || t == Integer.class) f.set(model, c.getInt(i));
        else if (t == long.class || t == Long.class) f.set(model, c.getLong(i));
        else if (t == short.class || t == Short.class) f.set(model, c.getShort(i));
        else if (t == boolean.class || t == Boolean.class) f.set(model, c.getInt(i) != 0);
        else if (t == float.class || t == Float.class) f.set(model, c.getFloat(i));
        else f.set(model, c.getDouble(i));
    }

    /** Sets the row id, and a field named "id" if the model has one. */
    private static void setId(DataSupport model, long id) {
        model.baseObjId = id;
        try {
            for (Field f : fields(model.getClass())) {
                if (!f.getName().equalsIgnoreCase("id")) continue;
                if (f.getType() == long.class || f.getType() == Long.class) f.set(model, id);
                else f.set(model, (int) id);
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /** The SQL column type of a stored field, or null if the field is not stored. */
    private static String columnType(Field f) {
        Class<?> t = f.getType();
        if (t == String.class) return "TEXT";
        if (t == float.class || t == double.class || t == Float.class || t == Double.class) return "REAL";
        if (t == int.class || t == long.class || t == short.class || t == boolean.class
                || t == Integer.class || t == Long.class || t == Short.class || t == Boolean.class) {
            return "INTEGER";
        }
        return null;
    }

    private static List<Field> fields(Class<?> c) {
        List<Field> list = new ArrayList<>();
        for (; c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || columnType(f) == null) continue;
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    /** The table of the class, created on its first use with the current database. */
    private static String table(Class<?> c) {
        String name = c.getSimpleName();
        SQLiteDatabase db = LitePal.getDatabase();
        synchronized (TABLES) {
            if (db != tablesDb) {
                tablesDb = db;
                TABLES.clear();
            }
            if (TABLES.add(name)) {
                StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name
                        + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
                for (Field f : fields(c)) {
                    if (f.getName().equalsIgnoreCase("id")) continue;
                    sql.append(", \"").append(f.getName()).append("\" ").append(columnType(f));
                }
                db.execSQL(sql.append(')').toString());
            }
        }
        return name;
    }

    private static String selection(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private static String[] selectionArgs(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null
                : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    private static <T> T newInstance(Class<T> c) {
        try {
            Constructor<T> constructor = c.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
