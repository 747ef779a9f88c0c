// Stand-in for Firebase Realtime Database's DatabaseReference (firebase-database is not served and
// its server can't be had): a location in MemoryStore's tree; writes replace the value there and
// tell the listeners whose data changed.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference extends Query {

    DatabaseReference(List<String> path) {
        super(path, null, false, null, 0);
    }

    /** path may hold several keys separated by '/'. */
    public DatabaseReference child(String path) {
        List<String> childPath = new ArrayList<>(this.path);
        childPath.addAll(MemoryStore.split(path));
        return new DatabaseReference(childPath);
    }

    /** A child under a new key: unique, and later keys sort after earlier ones. */
    public DatabaseReference push() {
        return child(MemoryStore.pushKey());
    }

    /** The last key of the path; null for the root. */
    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /**
     * Returns nothing; Firebase returns a Task<Void>.
     */
    public void setValue(Object value) {
        MemoryStore.write(path, Values.toNode(value));
    }

    public void removeValue() {
        MemoryStore.write(path, null);
    }
}
