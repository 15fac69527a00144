/*
 * Stores and reads the PPE entries of each incident in the UP_EIR_ppe table, one row per entry
 * with columns _id, incidentid, ppeid and included. getFromCursor turns a row into a UP_EIR_PPE
 * and getContentValue turns one back into column values; the query, insert and update methods are
 * built on these two. Every static method takes its database from the shared CGAApp connection and
 * leaves it open. Query methods replace the static sqlBuilder on each call, and exceptions they
 * catch are logged or printed and come back as null, 0 or false.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.eir_qir;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.upload.eir_qir.Push_EIR_PPE;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.eir_qir.UP_EIR_PPE;
import com.tormevel.flexsummary.home.CGAApp;

import java.util.ArrayList;

/**
 * Helper for UP_EIR_PPE
 */


public class Helper_UP_EIR_PPE implements Helper_Base {

    /**
     * Shared static state: each query method replaces it with a new builder set to UP_EIR_ppe
     * before querying, so no method depends on what an earlier call or the Context constructor
     * left here.
     */
    private static SQLiteQueryBuilder sqlBuilder;
    public static String TAG = Helper_UP_EIR_PPE.class.getSimpleName();

    /**
     * Leaves the static builder as it is; the static methods set up their own builder and need
     * neither constructor to run first.
     */
    public Helper_UP_EIR_PPE() {
    }

    /**
     * The Context is not used; this only resets the shared builder to the UP_EIR_ppe table.
     */
    public Helper_UP_EIR_PPE(Context context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("UP_EIR_ppe");
    }

    /**
     * Delegates to insertTransferList, so an empty list returns true without touching the
     * database.
     */
    @Override
    public boolean insertList(Context context, ArrayList list) {
        // The list must hold only UP_EIR_PPE objects, or toArray throws ArrayStoreException. The
        // method returns false when the bulk insert failed.
        UP_EIR_PPE[] array = (UP_EIR_PPE[])list.toArray(new UP_EIR_PPE[list.size()]);
        return insertTransferList(context,array);
    }

    /**
     * Converts every object to a row that keeps its local _id, then writes all rows with one
     * bulkInsert call. Returns true on success and for an empty array, false when bulkInsert
     * reports a negative count or anything in the try throws.
     */
    public static boolean insertTransferList(Context context,UP_EIR_PPE [] ppelist) {

        // Empty input returns before the database connection is fetched.
        if (ppelist.length == 0)
            return true;

        ArrayList<ContentValues> contentValuesList = new ArrayList<>();

        for (UP_EIR_PPE ppe : ppelist) {
            // idFlag true puts _id in the row, so the stored rows keep the local ids the objects
            // already carry.
            ContentValues value = getContentValue(ppe, true);
            contentValuesList.add(value);


        }

        try {


            SQLiteDatabase database = CGAApp.getInstance().getConnect();
            // A negative result is turned into an exception so the catch below handles it and
            // returns false like any other failure.
            if (Push_EIR_PPE.bulkInsert(database,
                    contentValuesList.toArray(new ContentValues[contentValuesList.size()])) < 0) throw new RuntimeException("bulkInsert failed");

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }


    /**
     * Returns one object per row of the incident, or null if the query throws. Example: incidentID
     * 5 with onlyincluded true gives the filter incidentid='5' AND included >'0'; with false it is
     * only incidentid='5'.
     */
    public static UP_EIR_PPE[] getPush(Context context, int incidentID,boolean onlyincluded) {
        String filter = "incidentid='"+incidentID+"'";
        if(onlyincluded)
            filter = filter+" AND included >'0'";

        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("UP_EIR_ppe");
        try {


            SQLiteDatabase database = CGAApp.getInstance().getConnect();
            Cursor cr = sqlBuilder.query(database,
                    null, filter, null, null, null,
                    null);


            if (cr != null) {
                // The array is sized from the row count and filled slot by slot, so its length
                // equals the number of rows; zero rows give an empty array.
                UP_EIR_PPE[] couses = new UP_EIR_PPE[cr.getCount()];
                int i = 0;
                cr.moveToFirst();
                while (!cr.isAfterLast()) {
                    couses[i] = getFromCursor(cr);
                    i++;
                    cr.moveToNext();
                }
                cr.close();


                return couses;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());

        }
        return null;
    }


    /**
     * Looks up the row whose _id equals id. With no match getFromCursor sees a zero count and null
     * comes back; null is also returned when the query throws.
     */
    public static UP_EIR_PPE getID(Context context,int id) {
        String filter = "_id='"+id+"'";

        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("UP_EIR_ppe");
        try {


            SQLiteDatabase database = CGAApp.getInstance().getConnect();
            Cursor cr = sqlBuilder.query(database,
                    null, filter, null, null, null,
                    null);


            if (cr != null) {

                cr.moveToFirst();
                UP_EIR_PPE couse =getFromCursor(cr);
                cr.close();


                return couse;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());

        }
        return null;
    }

    /**
     * Same result as getPush with onlyincluded false: every row of the incident as an array, or
     * null when the query throws.
     */
    public static UP_EIR_PPE [] getAll(Context context, int incidentID) {
        String filter = "incidentid='"+incidentID+"' ";

        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("UP_EIR_ppe");
        try {


            SQLiteDatabase database = CGAApp.getInstance().getConnect();
            Cursor cr = sqlBuilder.query(database,
                    null, filter, null, null, null,
                    null);


            if (cr != null) {
                UP_EIR_PPE[] couses = new UP_EIR_PPE[cr.getCount()];
                int i = 0;
                cr.moveToFirst();
                while (!cr.isAfterLast()) {
                    couses[i] = getFromCursor(cr);
                    i++;
                    cr.moveToNext();
                }
                cr.close();


                return couses;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());

        }
        return null;
    }


    /**
     * Maps the row the cursor is on to a new object, so the cursor must already be positioned on a
     * row. Returns null only when the cursor holds no rows at all.
     */
    private static UP_EIR_PPE getFromCursor(Cursor cursor) {
        if (cursor.getCount() == 0)
            return null;

        UP_EIR_PPE ppe = new UP_EIR_PPE();

        // Column indexes are looked up by name, so the column order of the table does not matter.
        int _id= cursor.getColumnIndex("_id");
        int _inc= cursor.getColumnIndex("incidentid");
        int _ppeid= cursor.getColumnIndex("ppeid");
        int _inc2= cursor.getColumnIndex("included");

        ppe.setLocalId(cursor.getInt(_id));
        ppe.setIncidentid(cursor.getInt(_inc));
        ppe.setPpeid(cursor.getInt(_ppeid));
        ppe.setIncluded(cursor.getInt(_inc2));

        return ppe;


    }

    /**
     * idFlag decides whether _id is written: true for bulk inserts and Update, which keep the
     * existing id, false for Save so SQLite assigns a new one.
     */
    private static ContentValues getContentValue(UP_EIR_PPE ppe, boolean idFlag) {

        ContentValues value = new ContentValues();
        if (idFlag){
            value.put("_id", ppe.getLocalId());

        }

        value.put("incidentid", ppe.getIncidentid());
        value.put("ppeid", ppe.getPpeid());
        value.put("included", ppe.getIncluded());


        return value;
    }
    /**
     * A null where clause deletes every row of the table; the return is the number of rows
     * removed, or 0 if an exception is thrown.
     */
    public static int deleteAllRows(Context context) {
        try {


            SQLiteDatabase database = CGAApp.getInstance().getConnect();
            return database.delete("UP_EIR_ppe",
                    null, null);

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());

        }
        return 0;

    }

    /**
     * Deletes the row with _id equal to ID and returns the count removed, 0 when none matched or
     * the call threw.
     */
    public static int deleteID(Context context, int ID) {
        try {


            SQLiteDatabase database = CGAApp.getInstance().getConnect();
            return database.delete("UP_EIR_ppe", "_id" +"="+ID, null);

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());

        }
        return 0;

    }
    /**
     * Deletes every row whose incidentid equals AID; returns the count removed, or 0 on an
     * exception.
     */
    public static int deleteAID(Context context, int AID) {
        try {


            SQLiteDatabase database = CGAApp.getInstance().getConnect();
            return database.delete("UP_EIR_ppe",
                    "incidentid" +"="+AID
                    , null);

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());

        }
        return 0;

    }

    /**
     * Inserts ppe as a new row without its _id and returns the row id from SQLiteDatabase.insert,
     * which is -1 when that insert fails; 0 comes back if an exception is thrown first.
     */
    public static long Save(Context context, UP_EIR_PPE ppe) {
        long id= 0;
        try {

            ContentValues value = getContentValue(ppe, false);

            SQLiteDatabase database = CGAApp.getInstance().getConnect();
            id = database.insert("UP_EIR_ppe", null,
                    value);

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());

        }
        return id;
    }

    /**
     * Writes all columns, _id included, to the row whose _id is the local id of ppe; returns the
     * number of rows changed, 0 when no row has that id or on an exception.
     */
    public static int Update(Context context, UP_EIR_PPE ppe) {
        ContentValues value = getContentValue(ppe, true);

        try {

            SQLiteDatabase database = CGAApp.getInstance().getConnect();
            return database.update("UP_EIR_ppe",
                    value,
                    "_id" + "=" + ppe.getLocalId(),
                    null);

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());

        }
        return 0;
    }


    /**
     * Same rows as getAll but as an ArrayList: empty when the incident has no rows, null when the
     * query throws.
     */
    public static ArrayList<UP_EIR_PPE> getAllPPE(Context context, int incidentID) {
        String filter = "incidentid= '"+incidentID+"' ";

        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("UP_EIR_ppe");
        try {


            SQLiteDatabase database = CGAApp.getInstance().getConnect();
            Cursor cr = sqlBuilder.query(database,
                    null, filter, null, null, null,
                    null);


            if (cr != null) {
                ArrayList<UP_EIR_PPE> couses = new ArrayList<>();
                cr.moveToFirst();
                while (!cr.isAfterLast()) {
                    couses.add(getFromCursor(cr));
                    cr.moveToNext();
                }
                cr.close();


                return couses;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());

        }
        return null;
    }


    /**
     * True when at least one row of the incident has included greater than 0; false when none does
     * or the query throws. The cursor is closed on both branches.
     */
    public static Boolean hasnAnswers(Context context, int incidentID) {
        String filter =  "incidentid= '"+incidentID+"' AND "
                +"included> '0'";

        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("UP_EIR_ppe");
        try {


            SQLiteDatabase database = CGAApp.getInstance().getConnect();
            Cursor cr = sqlBuilder.query(database,
                    null, filter, null, null, null,
                    null);


            if (cr != null) {
                if(cr.getCount()>0){
                    cr.close();
                    return true;

                }
                cr.close();


            }

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());

        }
        return false;
    }
    /**
     * True only when the incident has at least one row and every row has included other than 0.
     * Example: included values 1, 2, 1 give true; 1, 0, 1 give false; no rows give false.
     */
    public static Boolean hasAllAnswers(Context context, int incidentID) {
        String filter = "incidentid= '"+incidentID+"' ";

        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("UP_EIR_ppe");

        ArrayList<UP_EIR_PPE> ppes = null;
        try {


            SQLiteDatabase database = CGAApp.getInstance().getConnect();
            Cursor cr = sqlBuilder.query(database,
                    null, filter, null, null, null,
                    null);


            if (cr != null) {
               ppes = new ArrayList<>();
                cr.moveToFirst();
                while (!cr.isAfterLast()) {
                    ppes.add(getFromCursor(cr));
                    cr.moveToNext();
                }
                cr.close();

            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());

        }

        // ppes stays null when the query threw, so a failed query reads as not all answered.
        if(ppes==null || ppes.size()==0)
            return false;

        // getFromCursor returns null only for an empty cursor, and this loop only has entries when
        // rows were read, so each ppe here is non-null.
        for(UP_EIR_PPE ppe: ppes){
            if(ppe.getIncluded()==0)
                return false;
        }

        return true;
    }

}
