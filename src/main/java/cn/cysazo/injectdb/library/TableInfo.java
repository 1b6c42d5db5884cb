/*
 * Builds and caches, per Model class, a description read by reflection from its @Table and @Column
 * annotations. Model and the query classes call get, then database() to make the table on first
 * use, then toValues to write a row or load to read one. toSql is shared by writes and query
 * arguments, so a value compares in a where clause the same way it is stored. reset, called by
 * ActiveAndroid.initialize, clears only the made-tables set.
 */
package cn.cysazo.injectdb.library;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.cysazo.injectdb.library.annotation.Column;
import cn.cysazo.injectdb.library.annotation.Table;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The table of one Model class: its name, key column and @Column fields. Booleans are stored as
 * 0/1, dates as milliseconds and enums by name.
 */
public final class TableInfo {
    /**
     * One description per class, built on first request and kept for the process.
     */
    private static final Map<Class<?>, TableInfo> sInfos = new HashMap<>();
    /**
     * Classes whose CREATE statement has run on the current database.
     */
    private static final Set<Class<?>> sCreated = new HashSet<>();

    private final Class<? extends Model> type;
    public final String name;
    public final String idName;
    /**
     * Insertion order is kept, so the CREATE statement and each ContentValues list columns in
     * field-discovery order.
     */
    private final Map<String, Field> columns = new LinkedHashMap<>();

    private TableInfo(Class<? extends Model> type) {
        this.type = type;
        // A model without @Table is stored in a table named after its class, keyed by "Id".
        Table table = type.getAnnotation(Table.class);
        name = table != null ? table.name() : type.getSimpleName();
        idName = table != null ? table.id() : "Id";
        // Walks from the class up to, but not including, Model, so annotated fields of
        // intermediate superclasses become columns too. A superclass field with the same column
        // name replaces the subclass field but keeps its position.
        for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column != null) {
                    field.setAccessible(true);
                    // An empty name falls back to the field name: @Column int count gives a column
                    // "count".
                    columns.put(column.name().isEmpty() ? field.getName() : column.name(), field);
                }
            }
        }
    }

    public static synchronized TableInfo get(Class<? extends Model> type) {
        TableInfo info = sInfos.get(type);
        if (info == null) {
            info = new TableInfo(type);
            sInfos.put(type, info);
        }
        return info;
    }

    /**
     * The cached descriptions stay, since they depend only on the classes and not on the database.
     */
    static synchronized void reset() {
        sCreated.clear();
    }

    /**
     * The database, with this table made on first use.
     */
    public SQLiteDatabase database() {
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        boolean created;
        synchronized (TableInfo.class) {
            created = sCreated.contains(type);
        }
        // Made outside the lock: a thread inside a transaction holds the connection this needs,
        // and may wait for the lock itself. Making it twice does no harm (IF NOT EXISTS).
        if (!created) {
            db.execSQL(createSql());
            synchronized (TableInfo.class) {
                sCreated.add(type);
            }
        }
        return db;
    }

    private String createSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name)
                .append(" (").append(idName).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Map.Entry<String, Field> entry : columns.entrySet()) {
            sql.append(", ").append(entry.getKey()).append(' ').append(sqlType(entry.getValue().getType()));
            Column column = entry.getValue().getAnnotation(Column.class);
            if (column.unique()) {
                sql.append(" UNIQUE ON CONFLICT ").append(column.onUniqueConflict().name());
            }
        }
        return sql.append(')').toString();
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class || type.isEnum()) {
            return "TEXT";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        if (type == byte[].class) {
            return "BLOB";
        }
        // integers, booleans and dates
        return "INTEGER";
    }

    /**
     * A field or query value as SQLite stores it.
     */
    public static Object toSql(Object value) {
        // true becomes 1 and false 0; every other type outside these three passes through
        // unchanged.
        if (value instanceof Boolean) {
            return (Boolean) value ? 1 : 0;
        }
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        return value;
    }

    /**
     * A null field becomes SQL NULL, so an update clears the column rather than leaving the old
     * value in place.
     */
    ContentValues toValues(Model model) {
        ContentValues values = new ContentValues();
        try {
            for (Map.Entry<String, Field> entry : columns.entrySet()) {
                Object value = toSql(entry.getValue().get(model));
                if (value == null) {
                    values.putNull(entry.getKey());
                } else if (value instanceof Float || value instanceof Double) {
                    // Float and Double are widened to double; every other Number, including the
                    // 0/1 from a boolean and the milliseconds of a Date, is stored as a long.
                    values.put(entry.getKey(), ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    values.put(entry.getKey(), ((Number) value).longValue());
                } else if (value instanceof byte[]) {
                    values.put(entry.getKey(), (byte[]) value);
                } else {
                    // Enum names, Strings and any other object are stored by toString.
                    values.put(entry.getKey(), value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    /**
     * The model of the cursor's current row.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T extends Model> T load(Cursor cursor) {
        try {
            // Needs an accessible no-argument constructor; otherwise the reflection error is
            // rethrown as IllegalStateException.
            T model = (T) type.newInstance();
            // The key column must be in the cursor, or getColumnIndexOrThrow throws.
            model.setId(cursor.getLong(cursor.getColumnIndexOrThrow(idName)));
            for (Map.Entry<String, Field> entry : columns.entrySet()) {
                int index = cursor.getColumnIndex(entry.getKey());
                // Columns absent from the query or holding NULL leave the field as the constructor
                // set it.
                if (index < 0 || cursor.isNull(index)) {
                    continue;
                }
                Field field = entry.getValue();
                Class<?> t = field.getType();
                Object value;
                if (t == int.class || t == Integer.class) {
                    value = cursor.getInt(index);
                } else if (t == long.class || t == Long.class) {
                    value = cursor.getLong(index);
                } else if (t == boolean.class || t == Boolean.class) {
                    value = cursor.getInt(index) != 0;
                } else if (t == float.class || t == Float.class) {
                    value = cursor.getFloat(index);
                } else if (t == double.class || t == Double.class) {
                    value = cursor.getDouble(index);
                } else if (t == Date.class) {
                    value = new Date(cursor.getLong(index));
                } else if (t.isEnum()) {
                    // A stored name that no constant of the enum has makes valueOf throw
                    // IllegalArgumentException.
                    value = Enum.valueOf((Class<Enum>) t, cursor.getString(index));
                } else if (t == byte[].class) {
                    value = cursor.getBlob(index);
                } else {
                    value = cursor.getString(index);
                }
                field.set(model, value);
            }
            return model;
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
