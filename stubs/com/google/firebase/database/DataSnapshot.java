// Stand-in for Firebase Realtime Database's DataSnapshot (firebase-database is not served and its
// server can't be had): an unchanging copy of the data at one location of MemoryStore's tree (the
// tree is never changed in place, so holding its node is enough), with children in query order.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    /** A String, Long, Map of these (a fresh copy), or null where there is no data. */
    public Object getValue() {
        return Values.plain(value);
    }

    /** The data read into valueType: through its no-argument constructor, setters and fields for a class of your own. */
    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        // Only String, int, Integer and the app's own classes work here: Long.class or Map.class
        // throws IllegalArgumentException, where Firebase reads them and throws DatabaseException
        // on a mismatch.
        return (T) Values.convert(value, valueType);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot((String) e.getKey(), e.getValue()));
            }
        }
        return children;
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }

    /** path may hold several keys separated by '/'; a snapshot without data when nothing is there. */
    public DataSnapshot child(String path) {
        List<String> keys = MemoryStore.split(path);
        return new DataSnapshot(keys.isEmpty() ? key : keys.get(keys.size() - 1), MemoryStore.get(value, keys));
    }
}
