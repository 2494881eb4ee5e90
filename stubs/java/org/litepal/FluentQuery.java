/*
 * Stand-in for LitePal's query builder (LitePal is not served by any registry): where / order,
 * then find, run as one parameterised SELECT on the stand-in's SQLite database.
 */
package org.litepal;

import android.database.Cursor;

import org.litepal.crud.LitePalSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FluentQuery {
    private String selection;
    private String[] selectionArgs;
    private String orderBy;

    FluentQuery where(String... conditions) {
        if (conditions != null && conditions.length > 0) {
            selection = conditions[0];
            selectionArgs = Arrays.copyOfRange(conditions, 1, conditions.length);
        }
        return this;
    }

    public FluentQuery order(String column) {
        orderBy = column;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return find(modelClass, false);
    }

    /** isEager also fills each row's one-to-many lists. */
    public <T> List<T> find(Class<T> modelClass, boolean isEager) {
        List<T> result = new ArrayList<>();
        Cursor cursor = LitePal.getDatabase(modelClass).query(LitePalSupport.tableName(modelClass),
                null, selection, selectionArgs, null, null, orderBy);
        try {
            while (cursor.moveToNext()) {
                result.add(LitePalSupport.fromCursor(modelClass, cursor, isEager));
            }
        } finally {
            cursor.close();
        }
        return result;
    }
}
