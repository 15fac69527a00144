/*
 * Serves create, read, update and delete for a single SQLite table through the Android
 * ContentProvider interface, using a Helper_DB and table name that a subclass passes in through
 * init before any call is served. A URI whose last path segment parses as a number targets one row
 * by its _id column; any other URI falls back to the caller's selection. Each write calls
 * notifyChange on the content resolver for the URI, and query registers its cursor on that URI so
 * open cursors learn of later changes.
 */
package com.tormevel.flexsummary.flexconnector.content.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.tormevel.flexsummary.flexconnector.content.helper.Helper_DB;

public abstract class BaseContentProvider extends ContentProvider {

    protected String TAG;

    /**
     * C_ID names the primary-key column that every id-targeted query, update and delete matches
     * against.
     */
    public class Constants {
        public static final int VERSION = 190;
        public static final String DATABASE = "connect.db";
        public static final String C_ID = "_id";

    }

    protected Helper_DB dbHelper;
    protected String table;
    /**
     * Row count from the latest update, held on the instance rather than locally, so all update
     * calls on this provider share it.
     */
    int count;


    /**
     * Must run before any CRUD method; until then dbHelper is null and each of them fails on its
     * first database access.
     */
    public void init(String TAG, Helper_DB dbHelper, String table) {
        this.TAG = TAG;
        this.dbHelper = dbHelper;
        this.table = table;

    }



    /**
     * For a path ending in 42 this returns 42; a non-numeric last segment such as "items" throws
     * NumberFormatException and, like a missing segment, yields -1, which callers treat as "no
     * id".
     */
    public static long getId(Uri uri) {
        String lastPathSegment = uri.getLastPathSegment();
        if (lastPathSegment != null) {
            try {
                return Long.parseLong(lastPathSegment);
            } catch (NumberFormatException e) {

            }
        }
        return -1;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        int rowsInserted = dbHelper.bulkInsert(db, values);

        // A -1 from the helper is taken as failure and turned into an exception naming the batch
        // size and URI.
        if (rowsInserted == -1) {
            throw new RuntimeException(String.format("%s: Failed to bulk insert [%s] rows to [%s] for unknown reasons.", TAG, values.length, uri));
        }

        Context ctx = getContext();
        // One notification covers the whole batch.
        ctx.getContentResolver().notifyChange(uri, null);

        return rowsInserted;
    }


    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        long _id;

        //insert, ignoring the row on conflict
        _id = db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_IGNORE);

        if (_id == -1L) {
            // The row was ignored because of a conflict; nothing was inserted.
            return null;
        } else {
            // With a new row id of 7 the returned and notified URI is the given URI with /7
            // appended.
            uri = ContentUris.withAppendedId(uri, _id);
        }

        Context ctx = getContext();
        ctx.getContentResolver().notifyChange(uri, null);

        return uri;
    }


    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        long _id = getId(uri);

        Cursor c = null;
        // Serialises queries made on this provider instance.
        synchronized (this) {
            try {
                SQLiteDatabase db = dbHelper.getReadableDatabase();

                if (_id < 0) {
                    c = db.query(table, projection, selection, selectionArgs, null,
                            null, sortOrder);
                } else {
                    // With an id in the URI, the caller's selection, selectionArgs and sortOrder
                    // are all ignored.
                    c = db.query(table, projection, Constants.C_ID + "=" + _id, null,
                            null, null, null);
                }

                c.setNotificationUri(getContext().getContentResolver(), uri);
                // Makes the cursor execute its query now, inside the try and the lock, so failures
                // surface here.
                c.getCount();

            } catch (Exception e) {
                // Any failure yields null instead of a cursor, so callers must check for null.
                return null;
            }

        }
        return c;
    }


    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        long _id = getId(uri);

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        try {

            if (_id < 0) {
                count = db.update(table, values, selection, selectionArgs);
            } else {

                count = db.update(table, values, Constants.C_ID
                        + "=" + _id, null);
            }

            // Listeners are notified only when at least one row changed.
            if (count > 0) {
                getContext().getContentResolver().notifyChange(uri, null);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        return count;
    }


    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        long _id = getId(uri);

        int affected;
        if (_id < 0) {
            affected = db.delete(table, selection,
                    selectionArgs);
        } else {
            affected = db.delete(table, Constants.C_ID
                    + "=" + _id, null);
        }

        // Unlike update, this notifies even when no row was deleted.
        getContext().getContentResolver().notifyChange(uri, null);

        return affected;
    }

}
