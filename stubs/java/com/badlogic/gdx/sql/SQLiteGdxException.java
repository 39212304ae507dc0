package com.badlogic.gdx.sql;

/** Stand-in for gdx-sqlite (not served): the error its database calls throw. */
public class SQLiteGdxException extends Exception {
    public SQLiteGdxException(String message, Throwable cause) {
        super(message, cause);
    }
}
