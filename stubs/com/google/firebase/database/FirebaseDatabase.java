/*
 * Stand-in for the Firebase Realtime Database client (not served by the registries): the database
 * is the JSON file that the system property firebase.database.json names, read afresh on each read.
 */
package com.google.firebase.database;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }
}
