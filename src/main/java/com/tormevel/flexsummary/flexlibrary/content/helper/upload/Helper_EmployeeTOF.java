package com.tormevel.flexsummary.flexlibrary.content.helper.upload;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.content.provider.upload.Push_EmployeeTOF;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_TOF_Request;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPush;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Network;

import java.util.ArrayList;

/**
 * Helper for the UP_TOF database table, built on an SQLiteQueryBuilder.
 * This class handles all SQL queries unique to the TOF record type.
 *
 */

public class Helper_EmployeeTOF implements Helper_Base {

    /** Tag used for logging **/
    public static String TAG = Helper_EmployeeTOF.class.getSimpleName();


    private static SQLiteQueryBuilder sqlBuilder;
    public Helper_EmployeeTOF(Context context) {
        // Setup SQLite query builder
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("UP_TOF");
    }
    public Helper_EmployeeTOF() {
    }

    /**
     * START push declarations
     **/

    public void doSync(Context context, ConnectionState conState, SyncMaster sMaster, SyncHistory sHistory, Boolean updateTOF) throws Exception {


        UP_TOF_Request[] pushes = Helper_EmployeeTOF.getPush(context);

        // Build push request header
        SyncPush.Request pushRequest = new SyncPush().new Request();
        pushRequest.setAction("upload");
        pushRequest.setType("TOF_New");

        // This stays true when there is nothing to push. An empty table therefore still counts as
        // a successful sync and moves the schedule forward; a failed read (null) does not.
        boolean success = pushes != null;         // View if push requests are successful
        // Check if there are pushes to send
        int count = 0;
        if (pushes != null && pushes.length != 0) {

            try {

                //****************************************//
                // If updated TOF movements exist
                //----------------------------------------//

               // Build request json
                SyncPush.Files[] filesArr = new SyncPush.Files[pushes.length];
                int a = 0;
                for (UP_TOF_Request push : pushes) {
                    SyncPush.Files file = new SyncPush().new Files();
                    file.setData(push.toString());
                    filesArr[a] = file;
                    a++;
                }
                if (filesArr.length > 0) {

                    SyncPush.Response webServiceResponse;

                    pushRequest.setItems(filesArr);

                    // Push records to the web service.
                    webServiceResponse = util_Network.pushSync(conState, pushRequest.toString());


                    //**** Parse result data from web service call ****//
                    boolean result = false;

                    // A null response, or any overall result other than 1, fails the whole batch.
                    // No rows are deleted and the sync times are not advanced.
                    if (webServiceResponse != null && webServiceResponse.getResult() == 1) {
                        result = true;
                    }

                    //**** Insert result data into database ****//
                    if (result) {

                        // Get the result for each item sent
                        SyncPush.PushResult[] fileResults = webServiceResponse.getFiles();

                        // Process each array item
                        for (SyncPush.PushResult fileRes : fileResults) {

                            // View if result was successfull
                            if (fileRes.getResult() == 1) {

                                // Delete record from db
                                Helper_EmployeeTOF.deleteID(context, fileRes.getLocalid());
                            }

                            // Only items the service marks with result 1 are deleted. Rejected
                            // rows stay in UP_TOF and are sent again on the next sync. The count
                            // still rises for every item answered, so the history records replies
                            // received, not rows removed.
                            count++;
                        }

                    } else {
                        success = false;
                    }
                } else {
                    success = false;
                }
            } catch (Exception ex) {
                // The exception is passed on unchanged, so neither the sync job nor the history is
                // saved for this run.
                throw ex;
            }
        }

        // Post Process: Save settings and update history.
        sHistory.setRecords(count);

        // The search name is refreshed on every run, whether or not it succeeds, before the job is
        // saved.
        sMaster.setSearchname(util_Customer.replaceVariables(context, sMaster.getDisplayname()));

        // If successful then by updating last sync we flag a reset and increment it.
        if (success) {
            // Only a successful run sets result 1. On failure sHistory keeps whatever result it
            // came in with, and both sMaster and sHistory are still saved below.
            sHistory.setResult(1);
            sMaster.setLastsync(System.currentTimeMillis()); // Update sync time.
            // getFrequency is added to a millisecond clock, so it must be in milliseconds. For
            // example, 900000 schedules the next sync 15 minutes from now.
            sMaster.setNextsync(System.currentTimeMillis() + sMaster.getFrequency());
            sMaster.setReset(sMaster.getReset() + 1);
            // The counter goes up once per successful sync. Going from 100 to 101 resets it to 0
            // and prunes history, so cleanup happens once every 101 successful syncs.
            if (sMaster.getReset() > 100) {
                sMaster.setReset(0);
                // Remove old sync history records
                Helper_SyncHistory.cleanHistory(context, sMaster.getName());
            }
        }

        // Save the sync job.
        Helper_Sync.saveSync(context, sMaster);
        // Save the history.
        Helper_SyncHistory.insert(context, sHistory);


    }

    public String doExport(Context context, ConnectionState conState, SyncMaster sMaster) throws Exception {

        // Get updated TOF movements
        UP_TOF_Request[] pushes = Helper_EmployeeTOF.getPush(context);

        String message = "SUCCESS";

        // Check if there are pushes to send
        boolean canExport = true;
        // A null from getPush (the query threw) is treated like an empty table. No file is
        // written, and the localized no-items text is returned instead of "SUCCESS".
        if (pushes == null || pushes.length == 0) {
            canExport = false;
            message = context.getResources().getString(R.string.PX_no_items_to_export);
        }

        SyncPush.Request pushRequest = new SyncPush().new Request();
        pushRequest.setAction("upload");
        pushRequest.setType("TOF_New");

        // Post records
        try {
            // Build request json
            if (canExport) {
                String path = util_FileSystem.getMyExportPath(context);
                path += "/Flex/Export/";

                SyncPush.Files[] filesArr = new SyncPush.Files[pushes.length];
                int a = 0;
                for (UP_TOF_Request push : pushes) {
                    SyncPush.Files file = new SyncPush().new Files();
                    file.setData(push.toString());
                    filesArr[a] = file;
                    a++;
                }
                if (filesArr.length > 0) {

                    pushRequest.setItems(filesArr);

                    // This writes the same batch JSON a sync would send, under a fixed file name.
                    // Rows are not deleted, so they are still pushed on a later sync.
                    util_FileSystem.createTextPlainExportFile(context, pushRequest.toString(), "TOF_New.txt", path);

                    // Update the sync warning
                    sMaster.setWarning(2);
                    // Warning 2 is stored only after the file call returns without throwing.
                    Helper_Sync.saveSync(context, sMaster);
                }
            }
        } catch (Exception ex) {
            ex.getMessage();
            throw ex;
        }

        return message;
    }

    /**
     * Bulk insert TOF requests
     *
     * @param context
     * @param array
     * @return boolean
     */
    @Override
    public boolean insertList(Context context, ArrayList array) {
        // The list must hold only UP_TOF_Request objects; any other element type makes toArray
        // throw ArrayStoreException. The method returns false when the bulk insert fails.
        UP_TOF_Request[] rArr = (UP_TOF_Request[]) array.toArray(new UP_TOF_Request[array.size()]);
        return insertTransferList(context, rArr);
    }

    /**
     * Bulk insert TOF requests
     *
     * @param context
     * @param transfers
     */
    public static boolean insertTransferList(Context context, UP_TOF_Request[] transfers) {

        // A null array throws here. An empty one returns before any database access.
        if (transfers.length == 0) {
            return true;
        }

        // Put each record in a content value
        ArrayList<ContentValues> valueArr = new ArrayList<ContentValues>();
        for (UP_TOF_Request transfer : transfers) {
            valueArr.add(getContentValue(transfer));
        }

        // Insert data
        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();

            if (Push_EmployeeTOF.bulkInsert(
                    db,
                    valueArr.toArray(new ContentValues[valueArr.size()])
            ) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    public static int totalCount(Context context) {

        int totalCount = 0;

        try {
            new Helper_EmployeeTOF(context);
            Cursor c = sqlBuilder.query(
                    CGAApp.getInstance().getConnect(),
                    new String[]{"count(*) AS count"},
                    null,
                    null,
                    null,
                    null,
                    null);
            c.moveToFirst();
            // count(*) always returns exactly one row, so moveToFirst cannot land on an empty
            // cursor. Any error leaves the result at 0.
            totalCount = c.getInt(0);
            c.close();

        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }

        return totalCount;
    }

    /**
     * This runs the same unfiltered count as totalCount. Rows leave UP_TOF only once pushed, so
     * every row is pending.
     */
    public static int totalCountPush(Context context) {

        int totalCount = 0;

        try {
            new Helper_EmployeeTOF(context);
            Cursor c = sqlBuilder.query(
                    CGAApp.getInstance().getConnect(),
                    new String[]{"count(*) AS count"},
                    null,
                    null,
                    null,
                    null,
                    null);
            c.moveToFirst();
            totalCount = c.getInt(0);
            c.close();
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }

        return totalCount;
    }

    public static UP_TOF_Request[] getPush(Context context) {
        try {
            new Helper_EmployeeTOF(context);
            Cursor c = sqlBuilder.query(
                    CGAApp.getInstance().getConnect(),
                    null,
                    null,
                    null,
                    null,
                    null,
                    null);
            if (c != null) {
                // The array is sized from the row count, so each row fills exactly one slot. An
                // empty table gives an empty array; null comes back only if the query throws.
                UP_TOF_Request[] obj = new UP_TOF_Request[c.getCount()];
                int a = 0;
                for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                    obj[a] = getFromCursor(c);
                    a++;
                }
                c.close();
                return obj;
            }
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return null;
    }


    private static UP_TOF_Request getFromCursor(Cursor c) {
        // This returns null only for an empty cursor. getPush never reaches that case, because its
        // loop does not run on zero rows.
        if (c.getCount() == 0) return null;
        UP_TOF_Request object = new UP_TOF_Request();

        object.setLocalId(c.getInt(c.getColumnIndex("_id")));

        object.setEmployeeid(c.getInt(c.getColumnIndex("employeeid")));
        // The table column is named category and maps to categoryid; getContentValue writes the
        // same column name.
        object.setCategoryid(c.getInt(c.getColumnIndex("category")));
        object.setComments(c.getString(c.getColumnIndex("comments")));
        object.setStartdate(c.getInt(c.getColumnIndex("startdate")));
        object.setEnddate(c.getInt(c.getColumnIndex("enddate")));
        object.setStarthalf(c.getInt(c.getColumnIndex("starthalf")));
        object.setEndhalf(c.getInt(c.getColumnIndex("endhalf")));

        object.setDate(c.getLong(c.getColumnIndex("date")));

        return object;
    }


    private static ContentValues getContentValue(UP_TOF_Request object) {
        ContentValues cts = new ContentValues();
        // The local id is written into _id explicitly, so rows keep the ids the caller assigned.
        // deleteID later matches on those same ids.
        cts.put("_id", object.getLocalId());
        cts.put("employeeid", object.getEmployeeid());
        cts.put("category", object.getCategoryid());
        cts.put("startdate", object.getStartdate());
        cts.put("enddate", object.getEnddate());
        cts.put("starthalf", object.getStarthalf());
        cts.put("endhalf", object.getEndhalf());
        cts.put("comments", object.getComments());
        cts.put("date", object.getDate());
        return cts;
    }

    /**
     * Delete all rows.
     *
     * @param cx
     * @return
     */
    public static int deleteAllRows(Context cx) {

        int deleteResponse;
        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();

            // A null where clause removes every row. Returns the number deleted, or 0 on error.
            deleteResponse = db.delete("UP_TOF", null, null);
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
            deleteResponse = 0;
        }

        return deleteResponse;
    }

    /**
     * Delete record by localid.
     *
     * @param cx
     * @param localID
     * @return
     */
    public static int deleteID(Context cx, int localID) {

        int deleteResponse;
        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();

            // localID is an int, so the where clause can only contain a number. Returns the rows
            // deleted, or 0 when nothing matched or the delete threw.
            deleteResponse = db.delete("UP_TOF", "_id=" + localID, null);
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
            deleteResponse = 0;
        }

        return deleteResponse;
    }
}
