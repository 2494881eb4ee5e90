/*
 * Stand-in for LitePal's LitePalSupport (LitePal is not served by any registry): the base of the
 * stored entities. save() inserts a row (or rewrites the row of its id, and inserts it again
 * under that id once the row is gone), then links the items of each one-to-many list to it;
 * delete() and updateAll() work on the entity's table. Fields are found by reflection.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;
import org.litepal.annotation.Column;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * Unlike LitePal, whose save() runs inside one database transaction and returns false on any
 * exception, this stub writes each statement on its own: a failure while linking list items leaves
 * the owner's row written, and an exception from update or from reflection propagates out of
 * save() instead of giving false.
 */
public class LitePalSupport implements Serializable {
    private long baseObjId;

    public boolean save() {
        SQLiteDatabase db = LitePal.getDatabase(getClass());
        ContentValues values = toValues(false);
        long id = getStoredId(this);
        String[] idArg = {String.valueOf(id)};
        if (id <= 0 || db.update(tableName(getClass()), values, "id = ?", idArg) == 0) {
            if (id > 0) values.put("id", id);
            id = db.insert(tableName(getClass()), null, values);
            if (id == -1) return false;
            setStoredId(this, id);
        }
        for (Field field : listFields(getClass())) {
            Collection<?> items = (Collection<?>) get(field, this);
            if (items == null) continue;
            Class<?> itemClass = itemClass(field);
            ContentValues link = new ContentValues();
            link.put(ownerColumn(getClass()), id);
            for (Object item : items) {
                LitePalSupport model = (LitePalSupport) item;
                if (getStoredId(model) <= 0) model.save();
                LitePal.getDatabase(itemClass).update(tableName(itemClass), link, "id = ?",
                        new String[]{String.valueOf(getStoredId(model))});
            }
        }
        return true;
    }

    public int delete() {
        long id = getStoredId(this);
        if (id <= 0) return 0;
        setStoredId(this, 0);
        return deleteRow(getClass(), id);
    }

    /**
     * Writes the fields that hold other than their type's default value into every row that
     * conditions[0] (with the values of the other conditions for its "?") selects.
     */
    public int updateAll(String... conditions) {
        ContentValues values = toValues(true);
        if (values.size() == 0) return 0;
        String where = conditions.length > 0 ? conditions[0] : null;
        String[] args = conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
        return LitePal.getDatabase(getClass()).update(tableName(getClass()), values, where, args);
    }

    private ContentValues toValues(boolean skipDefaults) {
        ContentValues values = new ContentValues();
        for (Field field : columnFields(getClass())) {
            Object value = get(field, this);
            if (value instanceof LitePalSupport) value = getStoredId((LitePalSupport) value);
            if (skipDefaults && (value == null || value.equals(defaultOf(field.getType())))) continue;
            String column = columnName(field);
            if (value == null) values.putNull(column);
            else if (value instanceof String || value instanceof Character) values.put(column, value.toString());
            else if (value instanceof Boolean) values.put(column, (Boolean) value);
            else if (value instanceof Float || value instanceof Double) values.put(column, ((Number) value).doubleValue());
            else if (value instanceof Number) values.put(column, ((Number) value).longValue());
            else values.put(column, (byte[]) value);
        }
        return values;
    }

    public static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName();
    }

    private static String ownerColumn(Class<?> ownerClass) {
        return ownerClass.getSimpleName().toLowerCase(Locale.ROOT) + "_id";
    }

    private static String columnName(Field field) {
        return isEntity(field.getType()) ? ownerColumn(field.getType()) : field.getName();
    }

    public static String createTableSql(Class<?> modelClass) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(modelClass))
                .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columnFields(modelClass)) {
            Class<?> type = field.getType();
            String sqlType = type == String.class || type == char.class || type == Character.class ? "TEXT"
                    : type == byte[].class ? "BLOB"
                    : type == float.class || type == double.class || type == Float.class || type == Double.class ? "REAL"
                    : "INTEGER";
            sql.append(", ").append(columnName(field)).append(' ').append(sqlType);
        }
        return sql.append(')').toString();
    }

    /** The item classes of the one-to-many lists of modelClass. */
    public static List<Class<?>> itemClasses(Class<?> modelClass) {
        List<Class<?>> classes = new ArrayList<>();
        for (Field field : listFields(modelClass)) classes.add(itemClass(field));
        return classes;
    }

    /** The column that links rows of itemClass to their owner's row, added when missing. */
    public static void addOwnerColumn(SQLiteDatabase db, Class<?> ownerClass, Class<?> itemClass) {
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + tableName(itemClass) + ")", null);
        try {
            while (cursor.moveToNext()) {
                if (ownerColumn(ownerClass).equalsIgnoreCase(cursor.getString(cursor.getColumnIndex("name")))) return;
            }
        } finally {
            cursor.close();
        }
        db.execSQL("ALTER TABLE " + tableName(itemClass) + " ADD COLUMN " + ownerColumn(ownerClass) + " INTEGER");
    }

    public static int deleteRow(Class<?> modelClass, long id) {
        String[] idArg = {String.valueOf(id)};
        int count = LitePal.getDatabase(modelClass).delete(tableName(modelClass), "id = ?", idArg);
        for (Class<?> itemClass : itemClasses(modelClass)) {
            count += LitePal.getDatabase(itemClass).delete(tableName(itemClass), ownerColumn(modelClass) + " = ?", idArg);
        }
        return count;
    }

    /** A new modelClass filled from the cursor's row; isEager also loads its one-to-many lists. */
    @SuppressWarnings("unchecked")
    public static <T> T fromCursor(Class<T> modelClass, Cursor cursor, boolean isEager) {
        try {
            java.lang.reflect.Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            T model = constructor.newInstance();
            long id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
            setStoredId((LitePalSupport) model, id);
            for (Field field : columnFields(modelClass)) {
                int index = cursor.getColumnIndex(columnName(field));
                // LitePal's eager find also fills a field that refers to an owning entity; this
                // stub never loads such a field, so it stays at its constructor value even with
                // isEager.
                if (index < 0 || cursor.isNull(index) || isEntity(field.getType())) continue;
                field.set(model, readValue(field.getType(), cursor, index));
            }
            if (isEager) {
                for (Field field : listFields(modelClass)) {
                    List<?> items = LitePal.where(ownerColumn(modelClass) + " = ?", String.valueOf(id))
                            .find(itemClass(field));
                    Collection<Object> list = (Collection<Object>) field.get(model);
                    if (list == null) {
                        field.set(model, new ArrayList<>(items));
                    } else {
                        list.clear();
                        list.addAll(items);
                    }
                }
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private static Object readValue(Class<?> type, Cursor cursor, int index) {
        if (type == String.class) return cursor.getString(index);
        if (type == int.class || type == Integer.class) return cursor.getInt(index);
        if (type == long.class || type == Long.class) return cursor.getLong(index);
        if (type == short.class || type == Short.class) return cursor.getShort(index);
        if (type == byte.class || type == Byte.class) return (byte) cursor.getInt(index);
        if (type == boolean.class || type == Boolean.class) return cursor.getInt(index) != 0;
        if (type == float.class || type == Float.class) return cursor.getFloat(index);
        if (type == double.class || type == Double.class) return cursor.getDouble(index);
        if (type == char.class || type == Character.class) return cursor.getString(index).charAt(0);
        return cursor.getBlob(index);
    }

    private static Object defaultOf(Class<?> type) {
        if (type == boolean.class) return false;
        if (type == char.class) return '\0';
        if (type == float.class) return 0f;
        if (type == double.class) return 0d;
        if (type == long.class) return 0L;
        if (type == int.class) return 0;
        if (type == short.class) return (short) 0;
        if (type == byte.class) return (byte) 0;
        return isEntity(type) ? 0L : null;
    }

    private static boolean isEntity(Class<?> type) {
        return LitePalSupport.class.isAssignableFrom(type);
    }

    /**
     * LitePal also stores java.util.Date fields, as INTEGER time values; here a Date field is not
     * simple, so it gets no column and is neither saved nor loaded.
     */
    private static boolean isSimple(Class<?> type) {
        return type.isPrimitive() || type == String.class || type == byte[].class || type == Boolean.class
                || type == Character.class || Number.class.isAssignableFrom(type) && type.getName().startsWith("java.lang.");
    }

    private static List<Field> storedFields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != LitePalSupport.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                Column column = field.getAnnotation(Column.class);
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || column != null && column.ignore() || field.getName().equals("id")) continue;
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /** Simple values, and references to an owning entity (stored as its id). */
    private static List<Field> columnFields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Field field : storedFields(modelClass)) {
            if (isSimple(field.getType()) || isEntity(field.getType())) fields.add(field);
        }
        return fields;
    }

    /** Collections of entities: the one-to-many associations. */
    private static List<Field> listFields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Field field : storedFields(modelClass)) {
            if (Collection.class.isAssignableFrom(field.getType()) && itemClass(field) != null) fields.add(field);
        }
        return fields;
    }

    private static Class<?> itemClass(Field field) {
        if (!(field.getGenericType() instanceof ParameterizedType)) return null;
        Object arg = ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
        return arg instanceof Class && isEntity((Class<?>) arg) ? (Class<?>) arg : null;
    }

    private static Field idField(Class<?> modelClass) {
        for (Class<?> c = modelClass; c != null && c != LitePalSupport.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField("id");
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        return null;
    }

    private static long getStoredId(LitePalSupport model) {
        Field field = idField(model.getClass());
        Object id = field == null ? null : get(field, model);
        return id instanceof Number ? ((Number) id).longValue() : model.baseObjId;
    }

    private static void setStoredId(LitePalSupport model, long id) {
        model.baseObjId = id;
        Field field = idField(model.getClass());
        try {
            if (field != null && (field.getType() == long.class || field.getType() == Long.class)) field.set(model, id);
            else if (field != null) field.set(model, (int) id);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static Object get(Field field, Object model) {
        try {
            return field.get(model);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
