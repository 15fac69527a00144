/*
 * Reads and writes rows of DATA_JRM_crew; each row is a crew member of a JRM, identified by
 * company and employee id, with a signature stored in the filedata column. getContentValue and
 * getFromCursor map the same six columns in both directions. Inserts go through the provider's
 * bulkInsert, while deletes and queries go through the CGAApp connection. The Context constructor
 * rebuilds a static query builder and stores the context in a static field, and deleteInactive
 * reuses that stored context for both the builder and the signature image folder. A helper must
 * therefore have been built with a Context beforehand, and errors are logged and turned into 0 or
 * null.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.jrm.Provider_JRM_Crew;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_Crew;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_String;

import java.io.File;
import java.util.ArrayList;

public class Helper_JRM_Crew implements Helper_Base {


    public static String TAG = Helper_JRM_Crew.class.getSimpleName();
    private static SQLiteOpenHelper sqliteOpenHelper;
    private static SQLiteQueryBuilder sqlBuilder;
    /**
     * Holds the last context passed to the Context constructor; deleteInactive has no Context
     * parameter and reads it from here.
     */
    static Context context;


    public Helper_JRM_Crew() {

    }

    /**
     * Overwrites both statics, so whichever helper was constructed last decides the builder and
     * the context that deleteInactive uses.
     */
    public Helper_JRM_Crew(Context context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("DATA_JRM_crew");
        Helper_JRM_Crew.context = context;
    }

    @Override
    public boolean insertList(Context contenxt, ArrayList list) {

        JRM_Crew[] array = (JRM_Crew[]) list.toArray(new JRM_Crew[list.size()]);
        // The insert result is discarded, because insertEmployeeGroupList returns void and logs
        // its own failures; this method therefore always reports true.
        insertEmployeeGroupList(array);

        return true;
    }

    public static void insertEmployeeGroupList(JRM_Crew[] array) {

        // An empty batch returns before the database is opened.
        if (array.length == 0) {
            return;
        }
        ArrayList<ContentValues> vList = new ArrayList<ContentValues>();
        for (JRM_Crew jrm_crew : array) {
            ContentValues iValues = getContentValue(jrm_crew);
            vList.add(iValues);
        }
        try {
            SQLiteDatabase connection = CGAApp.getInstance().getConnect();
            ContentValues[] cValues = new ContentValues[vList.size()];
            cValues = vList.toArray(cValues);
            // The row count returned by bulkInsert is ignored. Only an exception is noticed, and
            // it is only printed.
            Provider_JRM_Crew.bulkInsert(connection, cValues);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //Delete all except ID's
    public static int deleteExceptIDS(Context context, ArrayList<String> Ids) {
        new Helper_JRM_Crew(context);


        // Deletes every crew row whose _id is not among Ids, which implode joins with ", " inside
        // the parentheses.
        String IdsStr = "_id NOT IN (" + util_String.implode(", ", Ids.toArray(new String[Ids.size()])) + ")";

        int lResult = 0;
        try {
            lResult = CGAApp.getInstance().getConnect().delete("DATA_JRM_crew", IdsStr, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return lResult;


    }

    public static int deleteLIID(Context context, int Id) {

        // Removes all crew rows of the JRM, active or not. Unlike deleteInactive, it leaves the
        // signature images of those rows on disk.
        String IdsStr = "jrmid='" + Id + "' ";
        int lResult = 0;
        try {
            lResult = CGAApp.getInstance().getConnect().delete("DATA_JRM_crew", IdsStr, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return lResult;

    }

    public static int deleteInactive() {
        // Re-creates the builder using the stored static context, which is still null if no helper
        // was ever built with a Context.
        new Helper_JRM_Crew(context);
        ArrayList<JRM_Crew> array = new ArrayList<>();

        String selection = "active='0'";


        Cursor cursor = null;
        try {
            // The inactive rows are loaded first so their signature files can be found by id
            // before the rows are deleted. Reversing the two steps would leave the files behind
            // with no row to find them by.
            cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null, null, null, null);
            if (cursor != null) {

                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {

                    JRM_Crew hazard = getFromCursor(cursor);
                    array.add(hazard);

                }
                cursor.close();
            }
            if (array.size() > 0) {
                for (JRM_Crew jrm_crew : array) {


                    // 16: photo folder type of the crew signatures
                    String crewSignatures_path = util_FileSystem.getPhotoPath(context, 16);
                    // Each signature image is named after the crew row id plus .jpg; for example,
                    // row 42 maps to 42.jpg in that folder.
                    File crewSignatures_file = new File(crewSignatures_path + jrm_crew.getJrmcrewId() + ".jpg");
                    if (crewSignatures_file.exists()) {
                        crewSignatures_file.delete();
                    }
                }
            }


        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }

        // A failure while finding or deleting files is only logged, and the row delete below runs
        // anyway.
        String condition = "active='0'";
        int lResult = 0;
        try {
            lResult = CGAApp.getInstance().getConnect().delete("DATA_JRM_crew", condition, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return lResult;
    }

    /*Get total row count
    * params: Context*/
    public static int totalCount(Context context) {
        // Resets the builder to this table. The single count(*) row gives the total, or 0 if the
        // query fails.
        new Helper_JRM_Crew(context);
        int iCount = 0;
        try {
            String[] columns = new String[]{"count(*) AS count"};
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), columns, null, null, null, null, null);
            cursor.moveToFirst();
            iCount = cursor.getInt(0);
            cursor.close();

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return iCount;
    }

    /*GetJRM_Crew
   * params: Cursor*/
    private static JRM_Crew getFromCursor(Cursor cursor) {
        // Returns null for an empty result. Otherwise it reads the row the cursor is on, so
        // callers must position the cursor first.
        if (cursor.getCount() == 0) {
            return null;
        }

        JRM_Crew isoLibrary = new JRM_Crew();

        isoLibrary.setJrmcrewId(cursor.getInt(cursor.getColumnIndex("_id")));

        isoLibrary.setJrmid(cursor.getInt(cursor.getColumnIndex("jrmid")));


        isoLibrary.setCompanyid(cursor.getInt(cursor.getColumnIndex("companyid")));

        isoLibrary.setEmployeeid(cursor.getInt(cursor.getColumnIndex("employeeid")));

        // The signature is stored in the filedata column, which getContentValue fills from
        // getSignature.
        isoLibrary.setSignature(cursor.getString(cursor.getColumnIndex("filedata")));

        isoLibrary.setActive(cursor.getInt(cursor.getColumnIndex("active")));


        return isoLibrary;
    }

    private static ContentValues getContentValue(JRM_Crew jrm_crew) {
        ContentValues iValues = new ContentValues();

        iValues.put("_id", jrm_crew.getJrmcrewId());

        iValues.put("jrmid", jrm_crew.getJrmid());

        iValues.put("companyid", jrm_crew.getCompanyid());

        iValues.put("employeeid", jrm_crew.getEmployeeid());

        iValues.put("filedata", jrm_crew.getSignature());

        iValues.put("active", jrm_crew.getActive());

        return iValues;
    }

    public static int deleteAllRows(Context context) {
        new Helper_JRM_Crew(context);
        // A null where clause deletes every crew row, and the number removed is returned.
        String condition = null;

        int lResult = 0;
        try {
            lResult = CGAApp.getInstance().getConnect().delete("DATA_JRM_crew", condition, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return lResult;

    }

    public static ArrayList<JRM_Crew> getAll(Context context, int jrmID) {
        // Returns all crew rows of the JRM regardless of the active flag. An empty result gives an
        // empty list, and a failed query gives null.
        String where = "jrmid='" + jrmID + "'";
        new Helper_JRM_Crew(context);
        Cursor cursor = null;
        try {
            cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
            if (cursor != null) {
                ArrayList<JRM_Crew> loctions = new ArrayList<JRM_Crew>();
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    loctions.add(getFromCursor(cursor));
                }
                cursor.close();
                return loctions;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }


    public static JRM_Crew getMember(Context context, int jrmId, int employeeId, int companyId) {
        // All three ids must match. If several rows match, only the first is returned, and if none
        // match, getFromCursor's empty check returns null.
        String where = "jrmid='" + jrmId + "' AND companyid='" + companyId + "' AND employeeid='" + employeeId + "'";
        new Helper_JRM_Crew(context);
        Cursor cursor = null;
        try {
            cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
            if (cursor != null) {

                cursor.moveToFirst();
                JRM_Crew jrm = getFromCursor(cursor);
                cursor.close();
                return jrm;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }


    public static JRM_Crew getId(Context context, int id) {
        // Compares _id against a double-quoted literal; no match yields null.
        String where = "_id=\"" + id + "\"";
        new Helper_JRM_Crew(context);
        Cursor cursor = null;
        try {
            cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
            if (cursor != null) {

                cursor.moveToFirst();
                JRM_Crew jrm = getFromCursor(cursor);
                cursor.close();
                return jrm;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }
}
