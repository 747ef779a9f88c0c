// Stand-in for Firebase Realtime Database's Query (firebase-database is not served and its server
// can't be had): a location in MemoryStore's tree with an optional ordering by a child, a filter on
// that child's value and a limit to the last n children, applied to the data each time it is read.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Query {
    final List<String> path;
    private final String orderBy;
    private final boolean filtered;
    private final String equalTo;
    private final int limitLast;

    Query(List<String> path, String orderBy, boolean filtered, String equalTo, int limitLast) {
        this.path = path;
        this.orderBy = orderBy;
        this.filtered = filtered;
        this.equalTo = equalTo;
        this.limitLast = limitLast;
    }

    /** Children sorted by the value at childPath: none first, then numbers, strings, objects; ties by key. */
    public Query orderByChild(String childPath) {
        // A second orderByChild replaces the first here; Firebase throws IllegalArgumentException.
        return new Query(path, childPath, filtered, equalTo, limitLast);
    }

    /** Only the children whose value at the orderByChild path equals value. */
    public Query equalTo(String value) {
        // A second equalTo replaces the first here, where Firebase throws
        // IllegalArgumentException.
        return new Query(path, orderBy, true, value, limitLast);
    }

    /** Only the last limit children in this query's order. */
    public Query limitToLast(int limit) {
        // No check here: Firebase throws IllegalArgumentException for a limit below 1 or a second
        // limit, while here 0 or less means no limit.
        return new Query(path, orderBy, filtered, equalTo, limit);
    }

    /** Calls listener with the current data, and again after every change of it, until removeEventListener, the process ends or resetToSeed. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        MemoryStore.listen(this, listener, false);
        return listener;
    }

    /** Stops calling listener for changes at this location. */
    public void removeEventListener(ValueEventListener listener) {
        MemoryStore.unlisten(path, listener);
    }

    /** Calls listener once with the current data. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        MemoryStore.listen(this, listener, true);
    }

    /** This query's view of node, the value at its path: a map in query order, or node itself when it is not a map or nothing narrows it. */
    Object view(Object node) {
        if (!(node instanceof Map) || (orderBy == null && !filtered && limitLast == 0)) {
            return node;
        }
        @SuppressWarnings("unchecked")
        List<Map.Entry<String, Object>> children = new ArrayList<>(((Map<String, Object>) node).entrySet());
        if (orderBy != null) {
            final List<String> orderPath = MemoryStore.split(orderBy);
            children.sort((a, b) -> {
                int c = Values.compare(MemoryStore.get(a.getValue(), orderPath), MemoryStore.get(b.getValue(), orderPath));
                return c != 0 ? c : a.getKey().compareTo(b.getKey());
            });
        }
        if (filtered) {
            List<String> orderPath = MemoryStore.split(orderBy);
            children.removeIf(e -> !Objects.equals(equalTo, MemoryStore.get(e.getValue(), orderPath)));
        }
        if (limitLast > 0 && children.size() > limitLast) {
            children = children.subList(children.size() - limitLast, children.size());
        }
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : children) {
            result.put(e.getKey(), e.getValue());
        }
        return result.isEmpty() ? null : result;
    }
}
