/*
 * Queues employee termination records in the local UP_employeetermination table and later sends
 * them on, either to the web service through util_Network.pushSync or into a plain-text export
 * file. Each static query method first builds a throwaway instance so that its constructor points
 * the shared static query builder at the table, and only then queries through that builder. doSync
 * reads all pending rows with getPush, wraps each row's string form as one item of an "upload"
 * request of type "EmployeeTermination", and deletes each row the server reports as accepted. It
 * then records the run on the SyncMaster and SyncHistory and saves both. insertList and
 * insertTransferList fill the table through Push_EmployeeTermination.bulkInsert.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.content.provider.upload.Push_EmployeeTermination;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment.UP_EP_EmployeeTermination;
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
 * Helper for the UP_employeetermination database table, built on an
 * SQLiteQueryBuilder. This class handles all SQL queries unique to the
 * employee termination record type.
 *
 */

public class Helper_EmployeeTermination implements Helper_Base {

    /** Tag used for logging **/
    public static String TAG = Helper_EmployeeTermination.class.getSimpleName();

    public static void resetSubmitt(Context cx, SyncMaster sMaster) {
    }

    /**
     * Static, so every instance and every static method share one builder. It stays null until a
     * constructor that takes a Context has run, which is why each query method creates an instance
     * first; the no-argument constructor leaves it untouched.
     */
    private static SQLiteQueryBuilder sqlBuilder;
    public Helper_EmployeeTermination(Context context) {
        // Setup SQLite query builder
        sqlBuilder = new SQLiteQueryBuilder();
        // Each construction replaces the builder, so the latest one is what all callers query
        // through.
        sqlBuilder.setTables("UP_employeetermination");
    }
    public Helper_EmployeeTermination() {
    }

    /**
     * START push declarations
     **/

    public void doSync(Context context, ConnectionState conState, SyncMaster sMaster, SyncHistory sHistory, Boolean updateTOF) throws Exception {


        // getPush returns null when the read throws and an empty array when the table has no rows,
        // and the two cases lead to different results for the run below.
        UP_EP_EmployeeTermination[] pushes = getPush(context);

        // Build push request header
        SyncPush.Request pushRequest = new SyncPush().new Request();
        pushRequest.setAction("upload");
        // doExport uses the same action and type, so a posted request and an exported file carry
        // the same header.
        pushRequest.setType("EmployeeTermination");

        // No pending rows means no request is made and this stays true, so an empty table is still
        // logged as a success and rescheduled; a failed read (null) is not.
        boolean success = pushes != null;         // View if push requests are successful
        // Check if there are pushes to send
        int count = 0;
        if (pushes != null && pushes.length != 0) {

            try {

                //****************************************//
                // If employee terminations exist
                //----------------------------------------//

               // Build request json
                SyncPush.Files[] filesArr = new SyncPush.Files[pushes.length];
                // The index fills filesArr in the same order as pushes, which is cursor order.
                int a = 0;
                for (UP_EP_EmployeeTermination push : pushes) {
                    SyncPush.Files file = new SyncPush().new Files();
                    // The payload of each item is the record's toString output; the server reply
                    // is matched back to local rows by getLocalid, not by position.
                    file.setData(push.toString());
                    filesArr[a] = file;
                    a++;
                }
                if (filesArr.length > 0) {

                    SyncPush.Response webServiceResponse;

                    // The items must be set before the request is serialised, since its toString
                    // output is the body that pushSync sends.
                    pushRequest.setItems(filesArr);

                    // Push records to the web service.
                    webServiceResponse = util_Network.pushSync(conState, pushRequest.toString());


                    //**** Parse result data from web service call ****//
                    boolean result = false;

                    // A missing response, or any overall result other than 1, fails the whole run;
                    // no rows are deleted then, so all of them stay queued for the next run.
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
                                Helper_EmployeeTermination.deleteID(context, fileRes.getLocalid());
                            }

                            // This counts every result returned, accepted or not, so the history
                            // records replies rather than deletions; for example, three results of
                            // which two have result 1 delete two rows but log a count of 3.
                            count++;
                        }

                    } else {
                        success = false;
                    }
                } else {
                    success = false;
                }
            } catch (Exception ex) {
                throw ex;
            }
        }

        // Post Process: Save settings and update history.
        sHistory.setRecords(count);

        // The search name is refreshed on every run, whether or not it succeeded.
        sMaster.setSearchname(util_Customer.replaceVariables(context, sMaster.getDisplayname()));

        // If successful then by updating last sync we flag a reset and increment it.
        if (success) {
            // On failure this block is skipped, so lastsync, nextsync and reset keep their old
            // values, yet the job and the history entry are still saved below.
            sHistory.setResult(1);
            sMaster.setLastsync(System.currentTimeMillis()); // Update sync time.
            // Scheduled from now, not from the old next time; with a frequency of 900000 ms the
            // next run falls 15 minutes after this one.
            sMaster.setNextsync(System.currentTimeMillis() + sMaster.getFrequency());
            sMaster.setReset(sMaster.getReset() + 1);
            // Reset counts successful runs: a value of 100 becomes 101, exceeds 100, returns to 0
            // and triggers a history cleanup, so old history is trimmed once every 101 successes.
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

    /**
     * Writes the same request body doSync would post into EmployeeTermination.txt instead of
     * sending it. Rows are not deleted, so a later sync or export includes them again.
     */
    public String doExport(Context context, ConnectionState conState, SyncMaster sMaster) throws Exception {

        // Get pending employee terminations
        UP_EP_EmployeeTermination[] pushes = getPush(context);

        // Stays "SUCCESS" whenever there were rows to write, and is replaced by the localized
        // no-items text only when the read returned null or nothing.
        String message = "SUCCESS";

        // Check if there are pushes to send
        boolean canExport = true;
        if (pushes == null || pushes.length == 0) {
            canExport = false;
            message = context.getResources().getString(R.string.PX_no_items_to_export);
        }

        SyncPush.Request pushRequest = new SyncPush().new Request();
        pushRequest.setAction("upload");
        pushRequest.setType("EmployeeTermination");

        // Post records
        try {
            // Build request json
            if (canExport) {
                String path = util_FileSystem.getMyExportPath(context);
                // The export folder is appended to the base path from util_FileSystem, and the
                // file name is passed separately.
                path += "/Flex/Export/";

                SyncPush.Files[] filesArr = new SyncPush.Files[pushes.length];
                int a = 0;
                for (UP_EP_EmployeeTermination push : pushes) {
                    SyncPush.Files file = new SyncPush().new Files();
                    file.setData(push.toString());
                    filesArr[a] = file;
                    a++;
                }
                if (filesArr.length > 0) {

                    pushRequest.setItems(filesArr);

                    util_FileSystem.createTextPlainExportFile(context, pushRequest.toString(), "EmployeeTermination.txt", path);

                    // Update the sync warning
                    sMaster.setWarning(2);
                    // The warning is set and the job saved only after a file has been written;
                    // with no items the SyncMaster is left unchanged.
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
     * Bulk insert employee terminations
     *
     * @param context
     * @param array
     * @return boolean
     */
    @Override
    public boolean insertList(Context context, ArrayList array) {
        // Every element must be an UP_EP_EmployeeTermination, or toArray throws
        // ArrayStoreException. The result is false when the database insert fails.
        UP_EP_EmployeeTermination[] rArr = (UP_EP_EmployeeTermination[]) array.toArray(new UP_EP_EmployeeTermination[array.size()]);
        // The converted array goes straight to the static bulk insert, so its true or false
        // becomes this method's result.
        return insertTransferList(context, rArr);
    }

    /**
     * Bulk insert employee terminations
     *
     * @param context
     * @param transfers
     */
    public static boolean insertTransferList(Context context, UP_EP_EmployeeTermination[] transfers) {

        // An empty array succeeds without touching the database. A null array fails at this length
        // check, outside the try below, so the exception reaches the caller.
        if (transfers.length == 0) {
            return true;
        }

        // Put each record in a content value
        ArrayList<ContentValues> valueArr = new ArrayList<ContentValues>();
        for (UP_EP_EmployeeTermination transfer : transfers) {
            // getContentValue includes _id, so each record's local id is written explicitly rather
            // than assigned by the insert.
            valueArr.add(getContentValue(transfer));
        }

        // Insert data
        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();

            // A negative count from bulkInsert is turned into an exception so that it shares the
            // catch path that returns false.
            if (Push_EmployeeTermination.bulkInsert(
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
            // The instance is discarded; only its effect on the shared builder matters.
            new Helper_EmployeeTermination(context);
            // count(*) over the whole table with no filter yields one row, whose first column is
            // the total.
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
            // The count stays 0 on any failure, so 0 can mean an empty table or a failed query.
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }

        return totalCount;
    }

    /**
     * Runs the same unfiltered count as totalCount, so every queued row counts as pending.
     */
    public static int totalCountPush(Context context) {

        int totalCount = 0;

        try {
            new Helper_EmployeeTermination(context);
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

    public static UP_EP_EmployeeTermination[] getPush(Context context) {
        try {
            new Helper_EmployeeTermination(context);
            // A null projection selects all columns, so getFromCursor can find each one by name.
            Cursor c = sqlBuilder.query(
                    CGAApp.getInstance().getConnect(),
                    null,
                    null,
                    null,
                    null,
                    null,
                    null);
            if (c != null) {
                // The array is sized to the row count and filled once per row, leaving no empty
                // slots.
                UP_EP_EmployeeTermination[] obj = new UP_EP_EmployeeTermination[c.getCount()];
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
        // Reached only when the query threw or returned no cursor.
        return null;
    }


    private static UP_EP_EmployeeTermination getFromCursor(Cursor c) {
        // Only an empty cursor returns null here, and getPush's loop never reaches this call in
        // that case.
        if (c.getCount() == 0) return null;
        UP_EP_EmployeeTermination object = new UP_EP_EmployeeTermination();

        object.setLocalId(c.getInt(c.getColumnIndex("_id")));

        object.setEmployeeid(c.getInt(c.getColumnIndex("employeeid")));
        object.setReason(c.getString(c.getColumnIndex("reason")));

        object.setDate(c.getLong(c.getColumnIndex("date")));
        object.setBy(c.getInt(c.getColumnIndex("by")));

        return object;
    }


    /**
     * The column names match those read in getFromCursor, so a row written here reads back into
     * the same fields.
     */
    private static ContentValues getContentValue(UP_EP_EmployeeTermination object) {
        ContentValues cts = new ContentValues();
        cts.put("_id", object.getLocalId());
        cts.put("employeeid", object.getEmployeeid());
        cts.put("date", object.getDate());
        cts.put("by", object.getBy());
        cts.put("reason", object.getReason());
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

            // A null where clause removes every row. The result is the number deleted, or 0 after
            // an error.
            deleteResponse = db.delete("UP_employeetermination", null, null);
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

            // Removes only the row whose _id matches; the result is 1 when it was found, and 0
            // when it was absent or on error.
            deleteResponse = db.delete("UP_employeetermination", "_id=" + localID, null);
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
            deleteResponse = 0;
        }

        return deleteResponse;
    }
}
