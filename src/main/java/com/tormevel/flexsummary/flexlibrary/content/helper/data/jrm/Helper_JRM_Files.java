/*
 * Reads and writes rows of DATA_JRM_files, the files attached to a JRM, each with inline filedata,
 * a filename, a fileurl and an image value. getContentValue and getFromCursor map the same seven
 * columns in both directions. Inserts go through the provider's bulkInsert, while deletes and
 * queries go through the CGAApp connection. Most query methods first construct a helper so the
 * static builder targets this table. deleteInactive, however, uses the builder and the static
 * context without rebuilding them, so it depends on an earlier Context construction; errors are
 * logged and become 0 or null.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.jrm.Provider_JRM_Files;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_Files;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_String;

import java.io.File;
import java.util.ArrayList;

public class Helper_JRM_Files implements Helper_Base {


    public static String TAG = Helper_JRM_Files.class.getSimpleName();
    private static SQLiteOpenHelper sqliteOpenHelper;
    private static SQLiteQueryBuilder sqlBuilder;
    /**
     * Holds the context from the last Context construction; deleteInactive reads it to locate the
     * stored files.
     */
    static Context context;

    public Helper_JRM_Files() {

    }

    /**
     * Replaces the static builder and context; every later query in this class uses them until the
     * next construction.
     */
    public Helper_JRM_Files(Context context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("DATA_JRM_files");

        Helper_JRM_Files.context = context;


    }

    @Override
    public boolean insertList(Context contenxt, ArrayList list) {

        JRM_Files[] array = (JRM_Files[]) list.toArray(new JRM_Files[list.size()]);

        // The outcome of the insert is not passed on, so this returns true even when the batch
        // failed.
        insertEmployeeGroupList(array);

        return true;
    }

    public static void insertEmployeeGroupList(JRM_Files[] array) {


        // An empty batch returns before anything is opened or written.
        if (array.length == 0) {
            return;
        }
        ArrayList<ContentValues> vList = new ArrayList<ContentValues>();
        for (JRM_Files hazard : array) {
            ContentValues iValues = getContentValue(hazard);
            vList.add(iValues);
        }
        try {
            SQLiteDatabase connection = CGAApp.getInstance().getConnect();
            ContentValues[] cValues = new ContentValues[vList.size()];
            cValues = vList.toArray(cValues);
            // Only an exception counts as failure here, and it is printed, not returned. The count
            // from bulkInsert is dropped.
            Provider_JRM_Files.bulkInsert(connection, cValues);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /*Get total row count
    * params: Context*/
    public static int totalCount(Context context) {
        new Helper_JRM_Files(context);
        int iCount = 0;
        try {
            String[] columns = new String[]{"count(*) AS count"};
            // Reads the single aggregate row at column 0, or returns 0 if the query throws.
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), columns, null, null, null, null, null);
            cursor.moveToFirst();
            iCount = cursor.getInt(0);
            cursor.close();

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return iCount;
    }

    /*GetJRM_Files
   * params: Cursor*/
    private static JRM_Files getFromCursor(Cursor cursor) {
        // An empty result gives null. Otherwise the row under the cursor is read, so the caller
        // must already have moved to a row.
        if (cursor.getCount() == 0) {
            return null;
        }

        JRM_Files isoLibrary = new JRM_Files();

        isoLibrary.setJrmfileId(cursor.getInt(cursor.getColumnIndex("_id")));

        isoLibrary.setJrmid(cursor.getInt(cursor.getColumnIndex("jrmid")));

        isoLibrary.setActive(cursor.getInt(cursor.getColumnIndex("active")));

        isoLibrary.setFiledata(cursor.getString(cursor.getColumnIndex("filedata")));

        // image is read as an int, while the file content itself is read from filedata as a
        // string.
        isoLibrary.setImage(cursor.getInt(cursor.getColumnIndex("image")));

        isoLibrary.setFilename(cursor.getString(cursor.getColumnIndex("filename")));

        isoLibrary.setFileurl(cursor.getString(cursor.getColumnIndex("fileurl")));

        return isoLibrary;
    }

    private static ContentValues getContentValue(JRM_Files jrm_files) {
        ContentValues iValues = new ContentValues();

        iValues.put("_id", jrm_files.getJrmfileId());

        iValues.put("jrmid", jrm_files.getJrmid());

        iValues.put("active", jrm_files.getActive());

        iValues.put("filedata", jrm_files.getFiledata());

        iValues.put("image", jrm_files.getImage());

        iValues.put("filename", jrm_files.getFilename());

        iValues.put("fileurl", jrm_files.getFileurl());


        return iValues;
    }


    public static int deleteInactive() {

        ArrayList<JRM_Files> array = new ArrayList<>();
        String selection = "active='0'";


        Cursor cursor = null;
        try {
            // If sqlBuilder is still null here, the query throws and the exception is logged, so
            // no files are removed, but the row delete below still runs.
            cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null, null, null, null);
            if (cursor != null) {

                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {

                    JRM_Files hazard = getFromCursor(cursor);
                    array.add(hazard);

                }
                cursor.close();
            }
            if (array.size() > 0) {
                for (JRM_Files jrm_file : array) {


                    // 17: photo folder type of the JRM files
                    String files_path = util_FileSystem.getPhotoPath(context, 17);
                    // Each file is named after its row id plus "." and the extension that
                    // getExtensionByApacheCommonLib takes from the stored filename.
                    File files_file = new File(files_path + jrm_file.getJrmfileId() + "." + util_FileSystem.getExtensionByApacheCommonLib(jrm_file.getFilename()));
                    if (files_file.exists()) {
                        files_file.delete();
                    }
                }
            }

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }

        // Rows are deleted after the files so their ids and filenames were still readable above.
        // This step runs even if the file clean-up failed.
        String condition = "active='0'";
        int lResult = 0;
        try {
            lResult = CGAApp.getInstance().getConnect().delete("DATA_JRM_files", condition, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return lResult;
    }

    //delete LIID by jrmid
    public static int deleteLIID(Context context, int jrmid) {

        // Removes every file row of the JRM. Unlike deleteInactive, it leaves the files on disk.
        String condition = "jrmid='" + jrmid + "' ";
        int lResult = 0;
        try {
            lResult = CGAApp.getInstance().getConnect().delete("DATA_JRM_files", condition, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return lResult;

    }

    //Delete JRM_Files except some IDS
    public static int deleteExceptIDS(Context context, ArrayList<String> Ids) {
        new Helper_JRM_Files(context);


        // Rows whose _id is in Ids survive and all others are deleted; implode joins the ids with
        // ", ".
        String IdsStr = "_id NOT IN (" + util_String.implode(", ", Ids.toArray(new String[Ids.size()])) + ")";

        int lResult = 0;
        try {
            lResult = CGAApp.getInstance().getConnect().delete("DATA_JRM_files", IdsStr, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return lResult;


    }


    //Get All active JRM_Files for a JRM
    public static ArrayList<JRM_Files> getAll(Context context, int jrmID) {
        // Returns only the active files of the JRM. An empty result gives an empty list, and a
        // failed query gives null.
        String where = "active ='1' AND jrmid='" + jrmID + "'";
        new Helper_JRM_Files(context);
        Cursor cursor = null;
        try {
            cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
            if (cursor != null) {
                ArrayList<JRM_Files> employees = new ArrayList<JRM_Files>();
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    employees.add(getFromCursor(cursor));
                }
                cursor.close();
                return employees;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }

    public static JRM_Files getId(Context context, int Id) {
        String where = "_id=\"" + Id + "\"";
        new Helper_JRM_Files(context);
        Cursor cursor = null;
        try {
            cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
            if (cursor != null) {

                // If no row matches, getFromCursor returns null instead of throwing.
                cursor.moveToFirst();
                JRM_Files jrm = getFromCursor(cursor);
                cursor.close();
                return jrm;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }
}
