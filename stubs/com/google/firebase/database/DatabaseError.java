/*
 * Stand-in for the Firebase Realtime Database client: why a read failed.
 */
package com.google.firebase.database;

public class DatabaseError {
    private final Exception cause;

    DatabaseError(Exception cause) {
        this.cause = cause;
    }

    public DatabaseException toException() {
        return new DatabaseException(String.valueOf(cause.getMessage()), cause);
    }
}
