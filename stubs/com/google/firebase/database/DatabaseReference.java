/*
 * Stand-in for the Firebase Realtime Database client: a path in the JSON tree.
 */
package com.google.firebase.database;

public class DatabaseReference extends Query {

    DatabaseReference(String path) {
        super(path, null, 0);
    }

    public DatabaseReference child(String name) {
        // Names are not checked here; the real client rejects characters such as '.' or '#'.
        return new DatabaseReference(path.isEmpty() ? name : path + "/" + name);
    }
}
