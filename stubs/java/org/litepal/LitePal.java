/*
 * Stand-in for the LitePal ORM (not served by any registry): the calls the app makes, on a real
 * SQLite database (litepal.db in the app's databases folder) through android.database.sqlite.
 * One table per entity class (its simple name), a column per stored field, "id" as the row id;
 * a List of entities is a one-to-many association kept as "<owner table>_id" in the item table.
 */
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.crud.LitePalSupport;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LitePal {
    private static Context appContext;
    private static SQLiteDatabase database;
    private static final Set<String> tables = new HashSet<>();

    public static synchronized void initialize(Context context) {
        appContext = context.getApplicationContext();
        if (database != null) database.close();
        database = null;
        tables.clear();
    }

    /** The open database; the table of each given class exists once this returns. */
    public static synchronized SQLiteDatabase getDatabase(Class<?>... entities) {
        if (database == null) {
            database = appContext.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
        }
        for (Class<?> entity : entities) {
            if (tables.add(LitePalSupport.tableName(entity))) {
                database.execSQL(LitePalSupport.createTableSql(entity));
                for (Class<?> item : LitePalSupport.itemClasses(entity)) {
                    LitePalSupport.addOwnerColumn(getDatabase(item), entity, item);
                }
            }
        }
        return database;
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery().where(conditions);
    }

    public static FluentQuery order(String column) {
        return new FluentQuery().order(column);
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return findAll(modelClass, false);
    }

    public static <T> List<T> findAll(Class<T> modelClass, boolean isEager) {
        return new FluentQuery().find(modelClass, isEager);
    }

    /** Deletes the row and the rows of its one-to-many items; returns the number of rows deleted. */
    public static int delete(Class<?> modelClass, long id) {
        return LitePalSupport.deleteRow(modelClass, id);
    }
}
