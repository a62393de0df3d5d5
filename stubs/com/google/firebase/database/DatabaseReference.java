// Stand-in for a Firebase database reference (not served by Maven Central): reads and writes one
// path of the in-memory FirebaseDatabase and tells its listeners of each change.
package com.google.firebase.database;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    /** Stores the value as JSON-like maps, lists and plain values, as the database keeps it. */
    public void setValue(Object value) {
        database.values.put(path, new ObjectMapper().convertValue(value, Object.class));
        for (ValueEventListener listener : new ArrayList<>(database.listenersOf(path))) {
            listener.onDataChange(snapshot());
        }
    }

    /** The listener hears the current value at once, then every later change. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listenersOf(path).add(listener);
        // Called synchronously within this call, where Firebase delivers values later on the main
        // thread.
        listener.onDataChange(snapshot());
        return listener;
    }

    private DataSnapshot snapshot() {
        return new DataSnapshot(database.values.get(path));
    }
}
