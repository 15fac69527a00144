/*
 * initializeInstance must run before openDatabase. Only the first helper passed is kept and later
 * calls are ignored. openDatabase returns that helper's writable database.
 */
package com.tormevel.flexsummary.home;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Shares one open connect.db (DataBaseHelperLocal) across the app; CGAApp keeps the database it
 * returns.
 */
public class DatabaseManager {

    private static SQLiteOpenHelper helper;

    public static synchronized void initializeInstance(SQLiteOpenHelper openHelper) {
        if (helper == null) {
            helper = openHelper;
        }
    }

    public synchronized SQLiteDatabase openDatabase() {
        return helper.getWritableDatabase();
    }
}
