/*
 * Reads and writes rows of the DATA_JRM_prestart table. It turns JRM_PreStart objects into
 * ContentValues for one bulk insert through Provider_JRM_Pre_Start, and turns cursor rows back
 * into JRM_PreStart objects. Every database call uses the connection from
 * CGAApp.getInstance().getConnect(). Queries go through the static sqlBuilder, which only the
 * Context constructor creates, so each query method first builds a throwaway instance to point the
 * builder at this table. The delete methods call db.delete directly. Failures are logged or
 * printed and come back as 0, null or no effect rather than being thrown.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.jrm.Provider_JRM_Pre_Start;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_PreStart;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_String;

import java.util.ArrayList;

public class Helper_JRM_PreStart implements Helper_Base {
    public static String TAG = Helper_JRM_PreStart.class.getSimpleName();
    private static SQLiteOpenHelper sqliteOpenHelper;
    /**
     * Shared by every instance and every static method. It stays null until the Context
     * constructor runs, and each such run replaces it with a fresh builder bound to
     * DATA_JRM_prestart.
     */
    private static  SQLiteQueryBuilder sqlBuilder;

    public Helper_JRM_PreStart(){}
    /**
     * The context is not read. Calling this constructor is what gives the count and select methods
     * a usable builder.
     */
    public Helper_JRM_PreStart(Context context){
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("DATA_JRM_prestart");
    }

    /**
     * Copies the raw list into a typed array, so an element of another type fails the copy with
     * ArrayStoreException. Returns true even when the insert fails, because
     * insertEmployeeGroupList catches and prints its own errors.
     */
    @Override
    public boolean insertList(Context context, ArrayList list) {
        JRM_PreStart[] jrm_employees = ((ArrayList<JRM_PreStart>)list).toArray(new JRM_PreStart[list.size()]);
        insertEmployeeGroupList(jrm_employees);
        return true;
    }

    /**
     * Maps each pre-start to ContentValues and writes them all in one
     * Provider_JRM_Pre_Start.bulkInsert call. The array must not be null. An empty array returns
     * before the provider is reached. Exceptions from the bulk insert are printed and not passed
     * on, so the caller cannot tell whether any rows were written.
     */
    public static void insertEmployeeGroupList(JRM_PreStart[] preStarts) {

        if(preStarts.length == 0){
            return;
        }

        ArrayList<ContentValues> contentValues_List = new ArrayList<>();

        for (JRM_PreStart preStart : preStarts) {
            contentValues_List.add(getContentValue(preStart));
        }

        try {
            Provider_JRM_Pre_Start.bulkInsert(CGAApp.getInstance().getConnect(), contentValues_List.toArray(new ContentValues[contentValues_List.size()]));
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Removes rows whose active column equals '0' and returns how many were deleted. Returns 0
     * when the delete throws.
     */
    public static int deleteInactive() {
        int affectedRows = 0;
        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            String selection = "active" + "='0'";
            affectedRows = db.delete("DATA_JRM_prestart" , selection, null);

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION"+ e.toString());
        }
        return affectedRows;
    }

    /**
     * Deletes all rows of one jrmid; for id 12 the clause is jrmid='12' . The context is not read.
     * Returns the deleted count, or 0 if the delete throws.
     */
    public static int deleteLIID(Context context, int id) {
        int affectedRows = 0;
        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            String where = "jrmid"+ "='" + id + "' ";
            affectedRows = db.delete("DATA_JRM_prestart" , where, null);

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION"+e.toString());

        }
        return affectedRows;
    }

    public static int totalCount(Context context) {
        // Rebinds the static builder to this table; without this call sqlBuilder could still be
        // null on first use.
        new Helper_JRM_PreStart(context);
        int totalCount = 0;
        try {

            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            // The single result row holds the row count in column 0. Any exception, including from
            // a null builder, leaves the result at 0.
            Cursor cursor = sqlBuilder.query(db, new String[]{"count(*) AS count"}, null, null, null, null, null);
            cursor.moveToFirst();
            totalCount = cursor.getInt(0);
            cursor.close();
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION"+e.toString());
        }

        return totalCount;
    }

    /**
     * Builds a JRM_PreStart from the cursor's current row, looking up each column by name, so the
     * caller must position the cursor first. An empty cursor yields null before any column is
     * read.
     */
    private static JRM_PreStart getFromCursor(Cursor cursor){

        if(cursor.getCount() == 0){
            return null;
        }

        JRM_PreStart preStart = new JRM_PreStart();
        preStart.setJrmprestartId(cursor.getInt(cursor.getColumnIndex("_id")));
        preStart.setJrmid(cursor.getInt(cursor.getColumnIndex("jrmid")));
        preStart.setPreid(cursor.getInt(cursor.getColumnIndex("preid")));
        preStart.setResult(cursor.getInt(cursor.getColumnIndex("result")));
        preStart.setActive(cursor.getInt(cursor.getColumnIndex("active")));
        return preStart;
    }

    /**
     * Maps the object to the five table columns. _id comes from getJrmprestartId, so the object's
     * own id becomes the row key.
     */
    private static ContentValues getContentValue(JRM_PreStart preStart) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("_id", preStart.getJrmprestartId());
        contentValues.put("jrmid", preStart.getJrmid());
        contentValues.put("preid", preStart.getPreid());
        contentValues.put("result", preStart.getResult());
        contentValues.put("active", preStart.getActive());
        return contentValues;
    }


    /**
     * Deletes every row of the table and returns the count, or 0 when the delete throws.
     */
    public static int deleteAllRows(Context context) {
        new Helper_JRM_PreStart(context);
        int affectedRows = 0;
        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            affectedRows =  db.delete("DATA_JRM_prestart", null, null);

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION"+e.toString());
        }
        return affectedRows;
    }

    public static int deleteExceptIDS(Context context, final ArrayList<String> nIds) {
        new Helper_JRM_PreStart(context);
        int affectedRows = 0;
        // Ids are joined by util_String.implode with ", " and written straight into the clause, so
        // ids 4 and 7 give _id NOT IN (4, 7).
        final String whereClause = "_id" + " NOT IN ("+ util_String.implode(", ", nIds.toArray(new String[nIds.size()]))+")";
        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            affectedRows = db.delete("DATA_JRM_prestart", whereClause, null);

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION"+e.toString());

        }
        return affectedRows;
    }

    /**
     * Returns only active rows (active='1') for one jrmid, in cursor order; for 9 the clause reads
     * active ='1' AND jrmid='9'. No match gives an empty list, since isAfterLast is true on an
     * empty cursor. Null comes back only when the query throws or yields no cursor.
     */
    public static ArrayList<JRM_PreStart> getAll(Context context, int jrm_bid) {
        String whereClause = "active"+ " ='"+ "1"+ "' AND " +
                "jrmid"+"='"+jrm_bid+"'";
        new Helper_JRM_PreStart(context);
        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            Cursor cursor = sqlBuilder.query(db, null, whereClause, null, null, null, null);
            if (null != cursor) {
                ArrayList<JRM_PreStart> preStarts = new ArrayList<>();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    JRM_PreStart preStart = getFromCursor(cursor);
                    preStarts.add(preStart);
                    cursor.moveToNext();
                }
                cursor.close();
                return preStarts;
            }

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION"+e.toString());
        }
        return null;
    }

    /**
     * Looks up one row by _id; for 5 the selection is _id="5". Returns null when no row matches,
     * because getFromCursor checks the count, and also when the query throws.
     */
    public static JRM_PreStart getId(Context context, int id) {
        String selection = "_id" +"=\""+id+"\"";
        new Helper_JRM_PreStart(context);
        try {

            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            Cursor cursor = sqlBuilder.query(db, null, selection, null, null, null, null);
            if (null != cursor) {
                cursor.moveToFirst();
                JRM_PreStart preStart = getFromCursor(cursor);
                cursor.close();
                return preStart;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }
}
