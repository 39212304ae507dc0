package com.badlogic.gdx.sql;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.badlogic.gdx.Gdx;

import java.io.File;
import java.sql.Connection;

/**
 * Stand-in for gdx-sqlite (not served): the Android side, handing on to android.database.sqlite
 * on the local file of the given name.
 */
public class DatabaseFactory {

    public static Database getNewDatabase(String dbName, int dbVersion, String dbOnCreateQuery, String dbOnUpgradeQuery) {
        // Here the file lies in libGDX local storage and setupDatabase only makes its folder.
        // gdx-sqlite's Android side instead builds an SQLiteOpenHelper in setupDatabase, which
        // keeps the named database in the app's own database folder.
        return new AndroidDatabase(Gdx.files.local(dbName).file(), dbVersion, dbOnCreateQuery, dbOnUpgradeQuery);
    }

    private static class AndroidDatabase implements Database {
        private final File file;
        private final int version;
        private final String onCreate, onUpgrade;
        private SQLiteDatabase db;

        AndroidDatabase(File file, int version, String onCreate, String onUpgrade) {
            this.file = file;
            this.version = version;
            this.onCreate = onCreate;
            this.onUpgrade = onUpgrade;
        }

        @Override
        public void setupDatabase() {
            file.getParentFile().mkdirs();
        }

        @Override
        public void openOrCreateDatabase() throws SQLiteGdxException {
            try {
                db = SQLiteDatabase.openOrCreateDatabase(file, null);
                int old = db.getVersion();
                if (old == 0 && onCreate != null) {
                    db.execSQL(onCreate);
                } else if (old < version && onUpgrade != null) {
                    db.execSQL(onUpgrade);
                }
                db.setVersion(version);
            } catch (SQLException e) {
                throw new SQLiteGdxException("cannot open " + file, e);
            }
        }

        @Override
        public void closeDatabase() throws SQLiteGdxException {
            try {
                db.close();
            } catch (SQLException e) {
                throw new SQLiteGdxException("cannot close " + file, e);
            }
        }

        @Override
        public void execSQL(String sql) throws SQLiteGdxException {
            try {
                db.execSQL(sql);
            } catch (SQLException e) {
                throw new SQLiteGdxException(sql, e);
            }
        }

        @Override
        public void execSQL(String sql, Object[] bindArgs) throws SQLiteGdxException {
            try {
                db.execSQL(sql, bindArgs);
            } catch (SQLException e) {
                throw new SQLiteGdxException(sql, e);
            }
        }

        @Override
        public DatabaseCursor rawQuery(String sql) throws SQLiteGdxException {
            try {
                Cursor cursor = db.rawQuery(sql, null);
                return new DatabaseCursor() {
                    @Override
                    public boolean next() {
                        return cursor.moveToNext();
                    }

                    @Override
                    public byte[] getBlob(String columnName) {
                        return cursor.getBlob(cursor.getColumnIndexOrThrow(columnName));
                    }

                    @Override
                    public void close() {
                        cursor.close();
                    }
                };
            } catch (SQLException e) {
                throw new SQLiteGdxException(sql, e);
            }
        }

        @Override
        public Connection getConnection() {
            return null;
        }
    }
}
