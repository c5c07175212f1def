/*
 * Stand-in for the Firebase Realtime Database client: a read of a path of the JSON file that the
 * system property firebase.database.json names, optionally ordered by a child and cut to the last
 * n children. Results arrive on the main looper, as with the real client.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

public class Query {
    final String path;
    private final String orderByChild;
    private final int limitToLast;

    Query(String path, String orderByChild, int limitToLast) {
        this.path = path;
        this.orderByChild = orderByChild;
        this.limitToLast = limitToLast;
    }

    /**
     * A second call just replaces the order here; the real client throws.
     */
    public Query orderByChild(String child) {
        return new Query(path, child, limitToLast);
    }

    /**
     * A limit of zero or less means no limit here; the real client throws.
     */
    public Query limitToLast(int limit) {
        return new Query(path, orderByChild, limit);
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                DataSnapshot snapshot;
                try {
                    snapshot = read();
                } catch (Exception e) {
                    listener.onCancelled(new DatabaseError(e));
                    return;
                }
                listener.onDataChange(snapshot);
            }
        });
    }

    private DataSnapshot read() throws Exception {
        String file = System.getProperty("firebase.database.json");
        Object value = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        String key = null;
        for (String name : path.isEmpty() ? new String[0] : path.split("/")) {
            value = value instanceof JSONObject ? ((JSONObject) value).opt(name) : null;
            key = name;
        }
        DataSnapshot snapshot = new DataSnapshot(key, value, orderByChild);
        if (limitToLast > 0) {
            List<DataSnapshot> children = snapshot.children;
            snapshot.children = children.subList(Math.max(0, children.size() - limitToLast), children.size());
        }
        return snapshot;
    }
}
