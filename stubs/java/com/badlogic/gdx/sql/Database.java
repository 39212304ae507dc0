package com.badlogic.gdx.sql;

import java.sql.Connection;

/** Stand-in for gdx-sqlite (not served): one SQLite database file. */
public interface Database {
    void setupDatabase();

    void openOrCreateDatabase() throws SQLiteGdxException;

    void closeDatabase() throws SQLiteGdxException;

    void execSQL(String sql) throws SQLiteGdxException;

    void execSQL(String sql, Object[] bindArgs) throws SQLiteGdxException;

    DatabaseCursor rawQuery(String sql) throws SQLiteGdxException;

    /** The JDBC connection of desktop builds; null on Android. */
    Connection getConnection();
}
