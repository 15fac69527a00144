/*
 * Reads and writes APP_MapUpdate rows, each holding an _id and a mapid, converting them to and
 * from MapUpdate objects with getFromCursor and getContentValue. Bulk inserts go through
 * ProviderMapUpdate.bulkInsert; single inserts, updates and deletes call the database from
 * CGAApp.getInstance().getConnect() directly. Reads use a static SQLiteQueryBuilder that only the
 * Context constructor prepares, so totalCount and getMap create a throwaway instance before
 * querying. Failures inside the try blocks are logged or printed, and the method returns 0 or
 * null.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.ProviderMapUpdate;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.data.MapUpdate;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_String;

import java.util.ArrayList;

public class Helper_MapUpdate implements Helper_Base {
	public static String TAG = Helper_MapUpdate.class.getSimpleName();
	/**
	 * Shared by totalCount and getMap and replaced on each Context constructor call; writes and
	 * deletes never read it.
	 */
	private static SQLiteQueryBuilder sqlBuilder;


	public Helper_MapUpdate() {}

	/**
	 * Points the static builder at APP_MapUpdate; the context argument is not read.
	 */
	public Helper_MapUpdate(Context context) {
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("APP_MapUpdate");
	}

    @Override
    public boolean insertList(Context context, ArrayList arraylist) {
        // An element that is not a MapUpdate throws ArrayStoreException while copying, before any
        // insert; true is returned even if the bulk insert failed and was only printed.
        insertList(context, (MapUpdate[]) arraylist.toArray(new MapUpdate[arraylist.size()]));
        return true;
    }


    /**
     * Each row keeps its own _id; an empty array returns before the provider is called, and a null
     * element throws outside the try.
     */
    public static void insertList(Context context, MapUpdate[] arrayOfienseTrend) {
        int bulkSizeFromReceiver = arrayOfienseTrend.length;
        if(bulkSizeFromReceiver == 0) {
            return;
        }
        ArrayList<ContentValues> listBulkContentValue = new ArrayList<ContentValues>();
        int i;
        for (i = 0; i < arrayOfienseTrend.length; i++)
            listBulkContentValue.add(getContentValue(arrayOfienseTrend[i], true));
        try {
            ProviderMapUpdate.bulkInsert(CGAApp.getInstance().getConnect(),
                    listBulkContentValue.toArray(new ContentValues[listBulkContentValue.size()]));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int totalCount(Context context) {
        int response = 0;
        try {
            // Must come before the query so that sqlBuilder exists and targets APP_MapUpdate; the
            // count is column 0, and 0 is returned on failure.
            new Helper_MapUpdate(context);
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    new String[] { "count(*) AS count" }, null, null, null, null, null);
            cursor.moveToFirst();
            response = cursor.getInt(0);
            cursor.close();
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION totalCount" + e.toString());
        }
        return response;
    }

    /**
     * Maps the row the cursor is positioned on; a cursor with no rows gives null, which getMap
     * passes back as no match.
     */
    private static MapUpdate getFromCursor(Cursor cursor) {
        if(cursor.getCount() == 0) {
            return null;
        }
        MapUpdate MapUpdate = new MapUpdate();
        MapUpdate.setUpdateId(cursor.getInt(cursor.getColumnIndex("_id")));
        MapUpdate.setMapid(cursor.getInt(cursor.getColumnIndex("mapid")));
        return MapUpdate;
    }

    /**
     * insertWithId true keeps the object's _id for bulk inserts; false leaves it out so Save gets
     * a new key and Update cannot change it.
     */
    private static ContentValues getContentValue(MapUpdate MapUpdate, boolean insertWithId) {
        ContentValues initialValues = new ContentValues();
        if (insertWithId) {
            initialValues.put("_id", MapUpdate.getUpdateId());
        }
        initialValues.put("mapid", MapUpdate.getMapid());
        return initialValues;
    }

    public static int deleteAllRows(Context context) {
        int response = 0;
        try {
            response = CGAApp.getInstance().getConnect()
                    .delete("APP_MapUpdate", null, null);

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return response;
    }

    /**
     * Removes rows whose _id is not listed, e.g. ["2", "5"] gives _id NOT IN ('2', '5'); a null id
     * becomes NULL, which under NOT IN rules stops any row from being deleted.
     */
    public static int deleteExceptIDS(Context context, ArrayList<String> MapUpdateIds) {
        int response = 0;
        String where = "_id" + " NOT IN (" +
                util_String.implode(", ", quoteIds(MapUpdateIds)) + ")";
        try {
            response = CGAApp.getInstance().getConnect()
                    .delete("APP_MapUpdate", where, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return response;
    }

    /**
     * Escapes each id into a single-quoted SQL literal with inner quotes doubled, e.g. a'b becomes
     * 'a''b'; null becomes NULL.
     */
    private static String[] quoteIds(ArrayList<String> ids) {
        String[] quoted = new String[ids.size()];
        for (int i = 0; i < quoted.length; i++) {
            String id = ids.get(i);
            quoted[i] = id == null ? "NULL" : DatabaseUtils.sqlEscapeString(id);
        }
        return quoted;
    }

    /**
     * Searches by mapid, not _id, so 12 gives mapid='12'; returns the first matching row, or null
     * when none matches or the query fails.
     */
    public static MapUpdate getMap(Context context, int ID) {
        MapUpdate MapUpdate = null;
        String where = "mapid" + "=" + "'" + ID + "'";;
        new Helper_MapUpdate(context);
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null,
                    null, null, null);
            ;
            if (cursor != null) {
                cursor.moveToFirst();
                MapUpdate = getFromCursor(cursor);
                cursor.close();
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return MapUpdate;
    }

    /**
     * Returns the key SQLite assigned, -1 when insert reports an error, or 0 after a logged
     * exception.
     */
    public static long Save(Context context, MapUpdate MapUpdate) {
        long insertedId = 0;
        try {
            ContentValues initialValues = getContentValue(MapUpdate, false);
            insertedId = CGAApp.getInstance().getConnect()
                    .insert("APP_MapUpdate", null, initialValues);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return insertedId;
    }

    public static int deleteID(Context context, int ID) {
        int response = 0;
        String where = "_id" + "=" + ID;
        try {
            response = CGAApp.getInstance().getConnect()
                    .delete("APP_MapUpdate", where, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return response;
    }

    /**
     * Updates the mapid of the row whose _id equals the object's id and returns the rows changed,
     * 0 when there is no such row.
     */
    public static int Update(Context context, MapUpdate MapUpdate) {
        int response = 0;
        ContentValues initialValues = getContentValue(MapUpdate, false);
        try {
            response = CGAApp.getInstance().getConnect()
                    .update("APP_MapUpdate", initialValues,
                            "_id" + "=" + MapUpdate.getUpdateId(), null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return response;
    }


}
