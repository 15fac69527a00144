/*
 * Reads and writes rows of the DATA_IR_cc table through the SQLite database returned by
 * CGAApp.getInstance().getConnect(). Each row links an incident id to an employee id, with a type
 * and an active flag. getContentValue turns an IR_summary_cc into ContentValues for inserts and
 * updates, and getFromCursor turns the current cursor row back into one. Query methods first build
 * a helper with the Context constructor, because that constructor replaces the static
 * SQLiteQueryBuilder they all read. Most methods log failures and return 0 or null instead of
 * throwing, and the String[] lookups return matching incident ids as decimal strings.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.incident;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.provider.BaseColumns;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.incident.Provider_IR_summary_cc;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_summary_cc;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_String;

import java.util.ArrayList;

public class Helper_IR_summary_cc implements Helper_Base {
    /**
     * Shared by every instance and set only by the Context constructor, so it stays null until
     * that constructor has run at least once.
     */
    private static SQLiteQueryBuilder sqlBuilder;
    public static String TAG = Helper_IR_summary_cc.class.getSimpleName();
    public Helper_IR_summary_cc() {

    }
    /**
     * Each call replaces the shared static builder with a fresh one bound to DATA_IR_cc.
     */
    public Helper_IR_summary_cc(Context context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("DATA_IR_cc");
    }
    @Override
    public boolean insertList(Context context, ArrayList list) {
        // The typed target array makes toArray throw ArrayStoreException if the list holds
        // anything other than IR_summary_cc.
        IR_summary_cc[] dataArray = (IR_summary_cc[]) list.toArray(new IR_summary_cc[list.size()]);
        insertpermissionList( context, dataArray) ;

        // Returns true even when the bulk insert fails, because insertpermissionList only prints
        // its exceptions.
        return true;
    }
    /**
     * Static twin of insertList with the same conversion and the same always-true result.
     */
    public static boolean blukinsertList(Context context, ArrayList list) {
        IR_summary_cc[] dataArray = (IR_summary_cc[]) list.toArray(new IR_summary_cc[list.size()]);
        insertpermissionList( context, dataArray);

        return true;
    }
    /**
     * An empty array returns before the provider is touched; otherwise all rows go to
     * Provider_IR_summary_cc.bulkInsert in a single call, and its exceptions are printed, not
     * rethrown.
     */
    public static void insertpermissionList(Context context,IR_summary_cc[] irsummarycc) {
        if (irsummarycc.length == 0) {
            return ;
        }

        ArrayList<ContentValues> list = new ArrayList<ContentValues>();



        for(IR_summary_cc cc: irsummarycc)  {

            // Passing false leaves _id out, so each row carries only the four data columns.
            list.add(getContentValue(cc,false));
        }
        try {
            Provider_IR_summary_cc.bulkInsert(CGAApp.getInstance().getConnect(), list.toArray(new ContentValues[list.size()]));
        } catch(Exception ex) {
            ex.printStackTrace();
        }


    }
    /**
     * Removes rows whose active column equals '0' and returns how many were deleted, or 0 when the
     * delete throws.
     */
    public static int deleteInactive(Context context) {

        int response=0;
        try {
            response = CGAApp.getInstance().getConnect().delete("DATA_IR_cc", "active"+"='0'", null);
        } catch(Exception e) {
            Log.i(TAG,"EXCEPTION"+e.toString());
        }

        return response;
    }

    public static int totalCount(Context context) {
        int response=0;
        Helper_IR_summary_cc dbHelper = new Helper_IR_summary_cc(context);
        try {
            // count(*) yields one row with one column, so column 0 of the first row is the total;
            // a failure at any step leaves the result at 0.
            Cursor c = dbHelper.sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[]{"count(*) AS count"}, null,null, null, null, null);

            c.moveToFirst();
            response = c.getInt(0);
            c.close();

        } catch(Exception e) {
            Log.i(TAG,"EXCEPTION"+e.toString());
        }

        return response;
    }

    /**
     * Builds the comma-separated ? list for an IN clause: 3 gives "?,?,?" and 0 gives an empty
     * string.
     */
    private static String placeholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append("?");
        }
        return sb.toString();
    }

    /**
     * _id is added only when bulk is true, and every caller in this class passes false, so inserts
     * and updates never write _id.
     */
    private static ContentValues getContentValue(IR_summary_cc data,boolean bulk) {
        ContentValues map = new ContentValues();
        if(bulk) {
            map.put("_id", data.getLocalId());
        }
        map.put("incidentId", data.getIncidentId());
        map.put("type", data.getType());
        map.put("employeeid", data.getEmployeeid());
        map.put("active", data.getActive());

        return map;
    }
    /**
     * Reads whichever row the cursor points at, so callers must position it first; a cursor with
     * no rows yields null.
     */
    private static IR_summary_cc getFromCursor(Cursor cursor) {
        IR_summary_cc pojoObj = null;

        if(cursor.getCount() == 0) {
            return null;
        }

        pojoObj = new IR_summary_cc();
        pojoObj.setLocalId(cursor.getInt(cursor.getColumnIndex(BaseColumns._ID)));
        pojoObj.setIncidentId(cursor.getInt(cursor.getColumnIndex("incidentId")));
        pojoObj.setType(cursor.getString(cursor.getColumnIndex("type")));
        pojoObj.setEmployeeid(cursor.getInt(cursor.getColumnIndex("employeeid")));
        pojoObj.setActive(cursor.getInt(cursor.getColumnIndex("active")));

        return pojoObj;
    }


    public static int Update(Context context,IR_summary_cc cc) {
        int rowsAffected = 0;

        ContentValues map = getContentValue(cc,false);

        try {
            // The row is chosen by _id equal to the object's local id, written straight into the
            // clause; the new values leave out _id, so the id itself is never changed.
            rowsAffected = CGAApp.getInstance().getConnect().update("DATA_IR_cc", map,BaseColumns._ID+"="+cc.getLocalId(), null);
        } catch(Exception e) {
            Log.i(TAG,"EXCEPTION"+e.toString());
        }

        return rowsAffected;
    }


    public static int deleteAllRows(Context context) {
        int rowsAffected = 0;
        try {
            // A null where clause deletes every row in the table.
            rowsAffected = CGAApp.getInstance().getConnect().delete("DATA_IR_cc", null, null);
        } catch(Exception e) {
            Log.i(TAG,"EXCEPTION"+e.toString());
        }

        return rowsAffected;
    }

    public static String[] getAllSubEmployeeIncidents(Context context, String[] empids,String type) {

        // The IN placeholders come before the type placeholder, so args lists the employee ids
        // first and the type last: empids {"4","7"} with type "x" binds 4, 7, x in that order.
        String WHERE_CLAUSE = "employeeid" + " IN ( " + placeholders(empids.length) + " ) " +"AND "+ "active" + " >'0' AND "+"type" +"=? ";
        Helper_IR_summary_cc dbHelper = new Helper_IR_summary_cc(context);
        String[] args = new String[empids.length + 1];
        System.arraycopy(empids, 0, args, 0, empids.length);
        args[empids.length] = String.valueOf(type);

        try {
            Cursor c = dbHelper.sqlBuilder.query(CGAApp.getInstance().getConnect(), null, WHERE_CLAUSE,args, null, null, null);
            if(c != null) {
                // Sized from the row count, so each row fills one slot in cursor order; no rows
                // gives an empty array, while a null cursor or an exception gives null.
                String[] allpermissions = new String[c.getCount()];
                int cNt = 0;

                for(c.moveToFirst();!c.isAfterLast();c.moveToNext()) {
                    // getFromCursor reads the current row, so the loop's moveToNext is what
                    // advances through the results.
                    IR_summary_cc pojoObj = Helper_IR_summary_cc.getFromCursor(c);

                    allpermissions[cNt] = "" + pojoObj.getIncidentId();

                    cNt++;
                }


                c.close();

                return allpermissions;

            }
        } catch(Exception e) {
            Log.i(TAG,"EXCEPTION"+e.toString());
        }

        return null;
    }
    public static String[] getAllIncidents(Context context, int empid,String type) {
        // empid is written into the SQL as a quoted literal, while type is bound as the only ?
        // argument.
        String WHERE_CLAUSE = "employeeid" + "='" + empid +"'  "+ "AND " + "active" + " >'0' AND "+"type" +"=? ";

        Log.i("TAG_CC",WHERE_CLAUSE);
        Helper_IR_summary_cc dbHelper = new Helper_IR_summary_cc(context);

        try {
            Cursor c = dbHelper.sqlBuilder.query(CGAApp.getInstance().getConnect(), null, WHERE_CLAUSE,new String[]{String.valueOf(type)}, null, null, null);
            if(c != null) {
                String[] allpermissions = new String[c.getCount()];
                int cNt = 0;

                for(c.moveToFirst();!c.isAfterLast();c.moveToNext()) {
                    IR_summary_cc pojoObj = Helper_IR_summary_cc.getFromCursor(c);

                    allpermissions[cNt] = "" + pojoObj.getIncidentId();

                    cNt++;
                }


                c.close();

                return allpermissions;

            }
        } catch(Exception e) {
            Log.i(TAG,"EXCEPTION"+e.toString());
        }

        return null;
    }
    public static  int deleteIncidentIDS(final Context context, int id ) {

        // Matches every row with this incident id, whatever its active flag or type, and returns
        // the number deleted.
        String WHERE_CLAUSE = "incidentId" + "=" + id ;
        int rowsAffected = 0;
        try {
            rowsAffected = CGAApp.getInstance().getConnect().delete("DATA_IR_cc", WHERE_CLAUSE, null);
        } catch(Exception e) {
            Log.i(TAG,"EXCEPTION"+e.toString());
        }

        return rowsAffected;
    }

    public static long Save(final Context context, IR_summary_cc data) {
        long result = 0;
        try {

            ContentValues map = getContentValue(data,false);

            // SQLiteDatabase.insert returns the new row id or -1 on a database error; 0 comes back
            // only when an exception is thrown.
            result = CGAApp.getInstance().getConnect().insert("DATA_IR_cc", null, map);
        } catch(Exception e) {
            Log.i(TAG,"EXCEPTION"+e.toString());
        }

        return result;
    }
    public static ArrayList<IR_summary_cc> getAllForIncident(Context context, int incidentid) {

        // Unlike the String[] lookups, this returns whole objects for the incident's active rows,
        // with an empty list when none match.
        String WHERE_CLAUSE = "incidentId" + "='" + incidentid + " ' AND " + "active" + " >'0' ";
        Helper_IR_summary_cc dbHelper = new Helper_IR_summary_cc(context);

        try {
            Cursor c = dbHelper.sqlBuilder.query(CGAApp.getInstance().getConnect(), null, WHERE_CLAUSE,null, null, null, null);
            if(c != null) {
                ArrayList<IR_summary_cc> allpermission = new ArrayList<IR_summary_cc>();

                for(c.moveToFirst();!c.isAfterLast();c.moveToNext()) {

                    allpermission.add(Helper_IR_summary_cc.getFromCursor(c));

                }
                c.close();
                return allpermission;
            }
        } catch(Exception e) {
            Log.i(TAG,"EXCEPTION"+e.toString());
        }

        return null;
    }

    public static String[] getAllEmployeeIncidents(Context context, int empid,int type) {

        // Both empid and type are concatenated into the clause, so no arguments are bound.
        String WHERE_CLAUSE = "employeeid" + "='" + empid + " ' AND " + "active" + " >'0' AND " + "type" + "='" + type + " ' ";
        Helper_IR_summary_cc dbHelper = new Helper_IR_summary_cc(context);

        try {
            Cursor c = dbHelper.sqlBuilder.query(CGAApp.getInstance().getConnect(), null, WHERE_CLAUSE,null, null, null, null);
            if(c != null) {
                String[] allpermissions = new String[c.getCount()];
                int cNt = 0;

                for(c.moveToFirst();!c.isAfterLast();c.moveToNext()) {
                    IR_summary_cc pojoObj = Helper_IR_summary_cc.getFromCursor(c);

                    allpermissions[cNt] = "" + pojoObj.getIncidentId();

                    cNt++;
                }


                c.close();

                return allpermissions;

            }
        } catch(Exception e) {
            Log.i(TAG,"EXCEPTION"+e.toString());
        }

        return null;
    }
    public static String[] getAllSubEmployeeIncidents(Context context, String[] empids,int type) {

        // Only employee ids are bound here, because type is written into the clause; clone hands
        // the query its own copy of the array.
        String WHERE_CLAUSE = "employeeid" + " IN (" + placeholders(empids.length) +")" + " AND " + "active" + " >'0' AND " + "type" + "='" + type + " ' ";
        Helper_IR_summary_cc dbHelper = new Helper_IR_summary_cc(context);

        try {
            Cursor c = dbHelper.sqlBuilder.query(CGAApp.getInstance().getConnect(), null, WHERE_CLAUSE,empids.clone(), null, null, null);
            if(c != null) {
                String[] allpermissions = new String[c.getCount()];
                int cNt = 0;

                for(c.moveToFirst();!c.isAfterLast();c.moveToNext()) {
                    IR_summary_cc pojoObj = Helper_IR_summary_cc.getFromCursor(c);

                    allpermissions[cNt] = "" + pojoObj.getIncidentId();

                    cNt++;
                }


                c.close();

                return allpermissions;

            }
        } catch(Exception e) {
            Log.i(TAG,"EXCEPTION"+e.toString());
        }

        return null;
    }
}
