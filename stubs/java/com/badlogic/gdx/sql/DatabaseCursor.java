package com.badlogic.gdx.sql;

/** Stand-in for gdx-sqlite (not served): a query's rows, read one after another. */
public interface DatabaseCursor {
    boolean next();

    byte[] getBlob(String columnName);

    void close();
}
