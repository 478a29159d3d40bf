// Stand-in for Realm's RealmQuery (io.realm): no Realm that runs on the JVM is served. A query over the rows
// of one class as io.realm.Realm held them when the query was made; findAll gives them in the order they were
// first stored.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E extends RealmObject> {
    private final Class<E> clazz;
    private final List<RealmObject> rows;

    RealmQuery(Class<E> clazz, List<RealmObject> rows) {
        this.clazz = clazz;
        this.rows = rows;
    }

    public List<E> findAll() {
        List<E> result = new ArrayList<>();
        for (RealmObject row : rows) {
            result.add(clazz.cast(row));
        }
        return result;
    }

    /** The largest value of a numeric field over the rows, or null when there are none. */
    public Number max(String fieldName) {
        Number max = null;
        for (RealmObject row : rows) {
            Number value = (Number) read(row, field(fieldName));
            if (value != null && (max == null || value.doubleValue() > max.doubleValue())) {
                max = value;
            }
        }
        return max;
    }

    private Field field(String fieldName) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(fieldName);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("Field '" + fieldName + "' does not exist in " + clazz.getName());
    }

    static Object read(Object row, Field field) {
        try {
            field.setAccessible(true);
            return field.get(row);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
