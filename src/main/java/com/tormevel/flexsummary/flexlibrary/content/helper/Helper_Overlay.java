/*
 * Records which help overlays a user has already seen, as rows in SYS_overlay keyed by screen,
 * company and employee. showScreen decides whether a screen's overlay should appear: it first
 * checks the overlay flag in the persisted ConnectionState, and only then looks up the matching
 * row. Save and Update write rows through getContentValue, and reads go through the static builder
 * that the Context constructor creates. Database errors are logged, not thrown.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.HelpOverlay;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class Helper_Overlay implements Helper_Base {

    public static String TAG = Helper_Overlay.class.getSimpleName();
    private static SQLiteQueryBuilder sqlBuilder;
    static boolean hideOverlays = true;
    /**
     * Overwritten on every showScreen call with the state read by util_Persist.
     */
    static ConnectionState cState;


    public Helper_Overlay() {

    }

    public Helper_Overlay(Context context) {
        // Rebuilds the shared static builder so later queries target SYS_overlay.
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("SYS_overlay");
    }



    // GETTER
    public static Boolean showScreen(Context context, String screen, int projectId, int eid) {

        // Stays true unless a matching row with a positive date is found, so a failed query or a
        // missing row shows the overlay.
        Boolean showScreen = true;
        cState= util_Persist.retrieveConnectionState(context);
        // An overlay flag of 1 hides every overlay without touching the database.
        if (cState!=null&&cState.getOverlay()==1) {
            return false;
        }

        // projectId is matched against the company column. For example, screen "home", 4 and 12
        // select screen= 'home' AND company= '4' AND employee= '12'.
        String selection = "screen= '" + screen + "' AND company= '" + projectId + "' AND employee= '" + eid + "' ";
        Cursor cursor = null;
        L.i("OVER", selection);

        try {
            new Helper_Overlay(context);
            // If the query throws, cursor stays null and the method falls through to return true.
            cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null, null, null, null);
        } catch (Exception ext) {
            Log.i(TAG, "EXCEPTION" + ext.toString());
        }
        if (cursor != null) {
            cursor.moveToFirst();

            HelpOverlay overlay = getFromCursor(context, cursor);
            cursor.close();
            // A row whose date is 0 still lets the overlay show. Only a stored date greater than 0
            // marks it as seen.
            if (overlay != null && overlay.getDate() > 0) {

                showScreen = false;
                L.i("OVER", "false");

            } else {

                L.i("OVER", "true");
            }

        }


        return showScreen;
    }


    // SAVE
    public static long Save(Context context, HelpOverlay overlay) {
        long newid = 0;
        try {
            // _id is left out of the values, so the inserted row never takes the overlay's local
            // id.
            ContentValues values = getContentValue(overlay, false);
            newid = CGAApp.getInstance().getConnect().insert("SYS_overlay", null, values);
        } catch (Exception ext) {
            Log.i(TAG, "EXCEPTION" + ext.toString());
        }
        return newid;
    }


    // UPDATE
    public static int Update(Context context, HelpOverlay overlay) {

        ContentValues values = getContentValue(overlay, false);
        // Rows are matched by the overlay's local id. The return value is the number of rows
        // changed, or 0 on failure.
        String selection = "_id='" + overlay.getLocalId() + "'";
        int insertID = 0;

        try {
            insertID = CGAApp.getInstance().getConnect().update("SYS_overlay", values, selection, null);
        } catch (Exception ext) {
            Log.i(TAG, "EXCEPTION" + ext.toString());
        }

        return insertID;

    }

    //*******************************
// Convert Cursor to Object
//******************************
    private static HelpOverlay getFromCursor(Context context, Cursor cursor) {

        // Works on the row the cursor is on. An empty cursor yields null, which showScreen treats
        // as not yet seen.
        if (cursor.getCount() == 0) {

            return null;
        }

        HelpOverlay state = new HelpOverlay();

        state.setLocalId(cursor.getInt(cursor.getColumnIndex("_id")));
        state.setScreen(cursor.getString(cursor.getColumnIndex("screen")));
        state.setCompany(cursor.getInt(cursor.getColumnIndex("company")));
        state.setEmployeeid(cursor.getInt(cursor.getColumnIndex("employee")));
        state.setDate(cursor.getLong(cursor.getColumnIndex("date")));

        return state;
    }

    //*******************************
// Convert Object to ContentValue
//******************************
    private static ContentValues getContentValue(HelpOverlay overlay, Boolean forCreate) {

        ContentValues values = new ContentValues();

        // forCreate is a Boolean object that is unboxed in this comparison, so passing null throws
        // a NullPointerException. Both callers in this class pass false.
        if (forCreate == true) {
            values.put("_id", overlay.getLocalId());
        }

        values.put("screen", overlay.getScreen());
        values.put("company", overlay.getCompany());
        values.put("employee", overlay.getEmployeeid());
        values.put("date", overlay.getDate());

        return values;
    }


    //DELETE all rows
    public static int deleteAllRows(Context context) {
        int rowsdeleted = 0;
        try {
            // A null where clause removes every overlay row, so every overlay becomes eligible to
            // show again.
            rowsdeleted = CGAApp.getInstance().getConnect().delete("SYS_overlay", null, null);
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return rowsdeleted;
    }

    //*******************************
    // MASTER INSERT
    //******************************
    @Override
    public boolean insertList(Context context, ArrayList listToInsert) {

        // Stores nothing and always reports success.
        return true;
    }


}
