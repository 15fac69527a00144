/*
 * Stores and loads rows of the UP_IR_EnvironmentalType table, whose columns are _id, incidentid,
 * typeid, extra and included, through the SQLite connection held by CGAApp. getFromCursor turns a
 * row into a UP_IR_EnvironmentalType model, and getContentValue turns a model back into column
 * values. Before any query, a method constructs a new instance so that the static
 * SQLiteQueryBuilder is rebuilt against this table; the selection is then formed from an incident
 * id or a local id. Bulk loading is delegated to Push_IR_EnvironmentalType, while single rows are
 * inserted, updated and deleted on the connection itself. Every method that touches the database
 * catches exceptions and answers with null, 0 or false.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.upload.incident.Push_IR_EnvironmentalType;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_EnvironmentalType;
import com.tormevel.flexsummary.home.CGAApp;

import java.util.ArrayList;

public class Helper_UP_IR_EnviromentalType implements Helper_Base {
    /**
     * Shared by all callers and reassigned by the constructor, so it must be rebuilt before each
     * query.
     */
    private static SQLiteQueryBuilder sqlBuilder;
    public static String TAG = Helper_UP_IR_EnviromentalType.class.getSimpleName();

    //region Basics
    public Helper_UP_IR_EnviromentalType(Context context) {
        // Creates a fresh builder limited to the UP_IR_EnvironmentalType table; the context is
        // ignored.
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("UP_IR_EnvironmentalType");
    }

    /**
     * Does not touch sqlBuilder, so it does not prepare the static builder for a query.
     */
    public Helper_UP_IR_EnviromentalType() {
    }

    // implements the interface function and redirect to the usual function
    @Override
    public boolean insertList(Context context, ArrayList baseModelList) {
        // Every list element must be a UP_IR_EnvironmentalType, or toArray throws
        // ArrayStoreException. Returns false when the bulk insert fails.
        UP_IR_EnvironmentalType[] arrayModel = (UP_IR_EnvironmentalType[]) baseModelList.toArray(new UP_IR_EnvironmentalType[baseModelList.size()]);
        return Helper_UP_IR_EnviromentalType.insertTransferList(context, arrayModel);
    }

    /**
     * An empty array counts as success without touching the database. Otherwise every model is
     * converted with its _id, and the result is false when bulkInsert fails.
     */
    public static boolean insertTransferList(Context context, UP_IR_EnvironmentalType[] data) {
        if (data.length == 0) {
            return true;
        }
        ArrayList<ContentValues> cvList = new ArrayList<>();
        for (UP_IR_EnvironmentalType model : data) {
            ContentValues cv = getContentValue(model, true);
            cvList.add(cv);
        }

        try {
            // A negative result is thrown as an exception and caught below, so both kinds of
            // failure return false.
            if (Push_IR_EnvironmentalType.bulkInsert(CGAApp.getInstance().getConnect(), cvList.toArray(new ContentValues[cvList.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    //endregion

    //region Exclusive Functions
    public static UP_IR_EnvironmentalType[] getPush(Context context, int incidentID, boolean include) {
        // With incidentID 3 and include false, the selection is incidentid='3' and matches every
        // row of that incident. With include true, rows whose included value is not above 0 are
        // also left out.
        String selectionString = "incidentid='" + incidentID + "'";

        if (include) {
            selectionString = selectionString + " AND included >'0'";
        }
        // Rebinds the static builder to this table; the query below depends on it.
        new Helper_UP_IR_EnviromentalType(context);
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selectionString, null, null, null, null);
            if (cursor != null) {
                // One slot per row; when the incident has no rows, a zero-length array is
                // returned.
                UP_IR_EnvironmentalType models[] = new UP_IR_EnvironmentalType[cursor.getCount()];
                int i = 0;
                cursor.moveToFirst();
                while (cursor.isAfterLast() == false) {
                    UP_IR_EnvironmentalType model = getFromCursor(cursor);
                    models[i] = model;
                    cursor.moveToNext();
                    i++;
                }
                cursor.close();
                return models;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }

    /**
     * Gives the row whose local _id equals id. It gives null when no row matches, because
     * getFromCursor returns null on an empty cursor, and also when the query fails.
     */
    public static UP_IR_EnvironmentalType getID(Context context, int id) {
        String selectionString = "_id='" + id + "'";

        new Helper_UP_IR_EnviromentalType(context);
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selectionString, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                UP_IR_EnvironmentalType model = getFromCursor(cursor);
                cursor.close();
                return model;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }

    //endregion

    //region Basic Functions
    private static UP_IR_EnvironmentalType getFromCursor(Cursor cursor) {
        // Returning null here is how getID reports a missing row.
        if (cursor.getCount() == 0) {
            return null;
        }
        UP_IR_EnvironmentalType model = new UP_IR_EnvironmentalType();
        model.setLocalId(cursor.getInt(cursor.getColumnIndex("_id")));
        model.setIncidentid(cursor.getInt(cursor.getColumnIndex("incidentid")));
        model.setTypeid(cursor.getInt(cursor.getColumnIndex("typeid")));
        model.setExtra(cursor.getString(cursor.getColumnIndex("extra")));
        model.setIncluded(cursor.getInt(cursor.getColumnIndex("included")));
        return model;
    }

    /**
     * When isFull is false, _id is left out so the insert gets a new id from the database; when
     * true, the model's local id is written too.
     */
    private static ContentValues getContentValue(UP_IR_EnvironmentalType model, boolean isFull) {
        ContentValues cv = new ContentValues();
        if (isFull) {
            cv.put("_id", model.getLocalId());
        }
        cv.put("incidentid", model.getIncidentid());
        cv.put("typeid", model.getTypeid());
        cv.put("extra", model.getExtra());
        cv.put("included", model.getIncluded());
        return cv;
    }

    public static int deleteAllRows(Context context) {
        try {
            // With no where clause, the whole table is cleared; the result is the count removed,
            // or 0 on error.
            return CGAApp.getInstance().getConnect().delete("UP_IR_EnvironmentalType", null, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return 0;
    }

    public static int deleteID(Context context, int id) {
        String selectPart = "_id=" + id;
        try {
            return CGAApp.getInstance().getConnect().delete("UP_IR_EnvironmentalType", selectPart, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return 0;
    }
    /**
     * Deletes all rows belonging to the incident numbered aid.
     */
    public static int deleteAID(Context context, int aid) {
        String selectPart = "incidentid=" + aid;
        try {
            return CGAApp.getInstance().getConnect().delete("UP_IR_EnvironmentalType", selectPart, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return 0;
    }
    /**
     * The result is the inserted row id, -1 if SQLiteDatabase.insert rejects the row, or 0 after a
     * caught exception.
     */
    public static long Save(Context context, UP_IR_EnvironmentalType model) {
        long row = 0;
        try {
            ContentValues cv = getContentValue(model, false);
            row = CGAApp.getInstance().getConnect().insert("UP_IR_EnvironmentalType", null, cv);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return row;
    }

    /**
     * Matches on _id and writes every column, including _id; the return value is the count of rows
     * updated.
     */
    public static int Update(Context context, UP_IR_EnvironmentalType model) {
        int updated = 0;
        ContentValues cv = getContentValue(model, true);
        String selectPart = "_id=" + model.getLocalId();
        try {
            updated = CGAApp.getInstance().getConnect().update("UP_IR_EnvironmentalType", cv, selectPart, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return updated;
    }

    /**
     * Collects the incident's rows into a list, which is empty when there are none and null when
     * the query throws.
     */
    public static ArrayList<UP_IR_EnvironmentalType> getAll(Context context, int incidentid) {
        UP_IR_EnvironmentalType model;
        String selection = "incidentid='" + incidentid + "' ";
        new Helper_UP_IR_EnviromentalType(context);
        try {
            // The next step is to read all available data. We simply read what we have in the database
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null, null, null, null);
            if (cursor != null) {
                ArrayList<UP_IR_EnvironmentalType> models = new ArrayList();
                cursor.moveToFirst();
                while (cursor.isAfterLast() == false) {
                    model = getFromCursor(cursor);
                    models.add(model);
                    cursor.moveToNext();
                }
                cursor.close();
                return models;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }

    //endregion

    public static Boolean hasnAnswers(Context context, int incidentid) {
        // Counts only rows with included above 0, so the answer is true as soon as one such row
        // exists.
        String selection = "incidentid= '" + incidentid +
                "' AND " + "included" + "> '0'";
        new Helper_UP_IR_EnviromentalType(context);
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null, null, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.close();
                    return true;
                }
                cursor.close();
                return false;

            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return false;
    }
    /**
     * True only when the incident has at least one row and none of its rows has included equal to
     * 0.
     */
    public static Boolean hasAllAnswers (Context context, int incidentid) {
        String selection = "incidentid= '" + incidentid + "' ";
        new Helper_UP_IR_EnviromentalType(context);

        ArrayList<UP_IR_EnvironmentalType> models = null;
        try {
            // The next step is to read all available data. We simply read what we have in the database
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null, null, null, null);
            if (cursor != null) {
                models = new ArrayList();
                cursor.moveToFirst();
                while (cursor.isAfterLast() == false) {
                    UP_IR_EnvironmentalType model = getFromCursor(cursor);
                    models.add(model);
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception e) {
            // After a logged query failure, models stays null and the method returns false.
            Log.i(TAG, "EXCEPTION" + e.toString());
        }

        // Example: rows with included 2 and 1 give true, and rows with 1 and 0 stop at the 0 with
        // false.
        if (models != null && models.size() != 0) {
            for (UP_IR_EnvironmentalType model : models) {
                if (model.getIncluded() == 0) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }
}
