// Stands in for the table handling inside ActiveAndroid (ActiveAndroid is not on Maven Central);
// written from the app's calls only. A model class's table is named by @Table (else the class's simple
// name) and has an Id INTEGER PRIMARY KEY AUTOINCREMENT column plus one column per @Column field
// (superclasses included); it is created the first time the class is used. Values are always bound
// as parameters.
package com.activeandroid;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteProgram;
import android.database.sqlite.SQLiteStatement;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class TableInfo {
    private static final Map<Class<?>, TableInfo> TABLES = new HashMap<Class<?>, TableInfo>();

    private final Class<? extends Model> type;
    private final String name;
    private final List<Field> fields = new ArrayList<Field>();

    private TableInfo(Class<? extends Model> type) {
        this.type = type;
        Table table = type.getAnnotation(Table.class);
        this.name = table != null ? table.name() : type.getSimpleName();
        for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
            List<Field> declared = new ArrayList<Field>();
            for (Field f : c.getDeclaredFields()) {
                if (f.isAnnotationPresent(Column.class)) {
                    f.setAccessible(true);
                    declared.add(f);
                }
            }
            fields.addAll(0, declared);
        }
    }

    /** The table of a model class, created in the database on first use. */
    public static synchronized TableInfo of(Class<? extends Model> type) {
        TableInfo info = TABLES.get(type);
        if (info == null) {
            info = new TableInfo(type);
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(info.quotedName())
                    .append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : info.fields) {
                Column column = f.getAnnotation(Column.class);
                sql.append(", ").append(quote(column.name())).append(' ').append(sqlType(f.getType()));
                if (column.notNull()) {
                    sql.append(" NOT NULL");
                }
            }
            // This stub creates a table lazily, on the first use of its class. ActiveAndroid
            // itself creates the tables of all its model classes when it creates the database.
            ActiveAndroid.database().execSQL(sql.append(')').toString());
            TABLES.put(type, info);
        }
        return info;
    }

    static synchronized void reset() {
        TABLES.clear();
    }

    public String quotedName() {
        return quote(name);
    }

    /** Runs an UPDATE/DELETE statement; returns the number of rows changed. */
    public int execute(String sql, Object[] args) {
        SQLiteStatement statement = ActiveAndroid.database().compileStatement(sql);
        try {
            bind(statement, args);
            return statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }

    /** Runs a SELECT and builds one model per row, filling the @Column fields found in the result. */
    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> query(String sql, final Object[] args) {
        SQLiteDatabase.CursorFactory factory = (db, driver, editTable, query) -> {
            bind(query, args);
            return new SQLiteCursor(driver, editTable, query);
        };
        List<T> rows = new ArrayList<T>();
        Cursor cursor = ActiveAndroid.database().rawQueryWithFactory(factory, sql, null, null);
        try {
            Map<String, Integer> index = new HashMap<String, Integer>();
            String[] names = cursor.getColumnNames();
            for (int i = 0; i < names.length; i++) {
                index.put(names[i].toLowerCase(Locale.ROOT), i);
            }
            Constructor<? extends Model> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                // This stub builds a new instance for every row. ActiveAndroid looks the id up in
                // its entity cache first and reuses an object already loaded for that id.
                Model model = constructor.newInstance();
                Integer id = index.get("id");
                if (id != null) {
                    model.setRowId(cursor.getLong(id));
                }
                for (Field f : fields) {
                    Integer i = index.get(f.getAnnotation(Column.class).name().toLowerCase(Locale.ROOT));
                    if (i != null) {
                        read(model, f, cursor, i);
                    }
                }
                rows.add((T) model);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("cannot load " + type.getName(), e);
        } finally {
            cursor.close();
        }
        return rows;
    }

    /** Updates the row with the given id, or inserts a new one; returns the row's id. */
    Long save(Model model, Long id) {
        List<Object> values = new ArrayList<Object>();
        StringBuilder set = new StringBuilder();
        StringBuilder columns = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        try {
            for (Field f : fields) {
                String sep = values.isEmpty() ? "" : ", ";
                String column = quote(f.getAnnotation(Column.class).name());
                set.append(sep).append(column).append(" = ?");
                columns.append(sep).append(column);
                marks.append(sep).append('?');
                values.add(f.get(model));
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException("cannot save " + type.getName(), e);
        }
        // When the UPDATE changes no row, as after delete(), this stub inserts a new row and
        // returns its id. ActiveAndroid's save runs only the update once the model has an id.
        if (id != null) {
            List<Object> args = new ArrayList<Object>(values);
            args.add(id);
            if (execute("UPDATE " + quotedName() + " SET " + set + " WHERE Id = ?", args.toArray()) > 0) {
                return id;
            }
        }
        SQLiteStatement insert = ActiveAndroid.database().compileStatement(
                "INSERT INTO " + quotedName() + " (" + columns + ") VALUES (" + marks + ")");
        try {
            bind(insert, values.toArray());
            return insert.executeInsert();
        } finally {
            insert.close();
        }
    }

    private static void read(Model model, Field f, Cursor cursor, int i) throws IllegalAccessException {
        Class<?> t = f.getType();
        if (cursor.isNull(i)) {
            if (!t.isPrimitive()) {
                f.set(model, null);
            }
        } else if (t == int.class || t == Integer.class) {
            f.set(model, cursor.getInt(i));
        } else if (t == long.class || t == Long.class) {
            f.set(model, cursor.getLong(i));
        } else if (t == boolean.class || t == Boolean.class) {
            f.set(model, cursor.getInt(i) != 0);
        } else if (t == double.class || t == Double.class) {
            f.set(model, cursor.getDouble(i));
        } else if (t == float.class || t == Float.class) {
            f.set(model, cursor.getFloat(i));
        } else {
            f.set(model, cursor.getString(i));
        }
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        } else if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
            return "REAL";
        } else if (t == String.class) {
            return "TEXT";
        }
        throw new IllegalArgumentException("unsupported column type " + t.getName());
    }

    private static void bind(SQLiteProgram program, Object[] args) {
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            if (arg == null) {
                program.bindNull(i + 1);
            } else if (arg instanceof Boolean) {
                program.bindLong(i + 1, (Boolean) arg ? 1 : 0);
            } else if (arg instanceof Double || arg instanceof Float) {
                program.bindDouble(i + 1, ((Number) arg).doubleValue());
            } else if (arg instanceof Number) {
                program.bindLong(i + 1, ((Number) arg).longValue());
            } else {
                program.bindString(i + 1, arg.toString());
            }
        }
    }

    private static String quote(String identifier) {
        return '"' + identifier + '"';
    }
}
