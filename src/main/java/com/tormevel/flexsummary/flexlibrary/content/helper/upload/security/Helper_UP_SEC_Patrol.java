/*
 * Stores security patrols in the UP_SEC_patrol table and sends out the rows marked submitted='1',
 * either by uploading them to the server during a sync or by writing them to an export text file.
 * The static query methods first construct a helper with a Context, because that constructor
 * points the shared static query builder at the table before the builder runs the query. doSync
 * and doExport read the pending patrols the same way. They attach each patrol's photos, follow-up
 * orders and checkpoints from the other helpers and serialize every patrol into a push request of
 * type SEC_Patrol. After the server accepts an upload, the patrol and its child rows are deleted
 * by local id, and the sync timing and history are recorded.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.security;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.content.provider.upload.security.Push_SEC_Patrol;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.generic.Helper_Photo;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Order;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.security.UP_SEC_Patrol;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPush;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Network;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Helper_UP_SEC_Patrol implements Helper_Base {

    public static String TAG = Helper_UP_SEC_Patrol.class.getSimpleName();
    /**
     * One builder is shared by every instance and static method, and only the Context constructor
     * sets it, so each query method creates a helper first to make sure the builder exists and
     * targets UP_SEC_patrol.
     */
    private static SQLiteQueryBuilder sqlBuilder;
    /**
     * Leaves the shared builder as it is, so it is enough for the instance methods, which reach
     * the table only through the static helpers.
     */
    public Helper_UP_SEC_Patrol() {
    }

    public Helper_UP_SEC_Patrol(Context context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("UP_SEC_patrol");
    }

    /**
     * Uploads all pending patrols in one request, deletes those the server reports as stored, then
     * updates the sync record and appends a history row. The history count is the number of result
     * entries the server returns. For example, three patrols sent with results 1, 1, 0 give a
     * count of 3, but only two patrols are deleted.
     */
    public void doSync(Context context, ConnectionState conn, SyncMaster sync, SyncHistory syncHist, Boolean cancelFlag)
            throws Exception {
        UP_SEC_Patrol[] push = getPush(context);
        Boolean success = push != null;
        Boolean pushFlag = false;
        // When nothing is pending, success stays true, so the sync times still advance and a
        // history row with zero records is written. A failed read (null) is no success.
        boolean doPush = (push != null && push.length != 0);
        SyncPush pushObject = new SyncPush();
        SyncPush.Request pushRequest = pushObject.new Request();
        pushRequest.setAction("upload");
        pushRequest.setType("SEC_Patrol");
        int count = 0;
        try {
            // In case of error
            if (doPush) {
                List<SyncPush.Files> files = new ArrayList<SyncPush.Files>();
                // Do Push Load
                for (UP_SEC_Patrol patrol : push) {
                    // The same 5 is passed to Helper_Photo.deleteLIID and
                    // Helper_UP_WO_Order.deleteLIID below, so the rows read here are the rows
                    // removed after an accepted upload.
                    patrol.setPhotos(Helper_Photo.getPush(context, patrol.getLocalId(), pushFlag, 5));
                    patrol.setFollowup(Helper_UP_WO_Order.getPush(context, patrol.getLocalId(), pushFlag, 5));
                    patrol.setCheckpoints(Helper_UP_SEC_Checkpoint.getPush(context, patrol.getLocalId()));
                    SyncPush fileObject = new SyncPush();
                    SyncPush.Files file = fileObject.new Files();
                    // The children must be set before toString, because the serialized text is
                    // what the server receives.
                    file.setData(patrol.toString());
                    files.add(file);
                }
                if (files.size() > 0) {
                    pushRequest.setItems(files.toArray(new SyncPush.Files[]{}));
                    SyncPush.Response pushData =
                            util_Network.pushSync(conn, pushRequest.toString());
                    // Only a non-null response with result 1 counts as success, so a missing or
                    // rejected response leaves lastsync and nextsync unchanged and allows a retry
                    // on the next run.
                    success = pushData != null && pushData.getResult() == 1;
                    if (pushData != null && pushData.getResult() == 1) {
                        for (SyncPush.PushResult resultItem : pushData.getFiles()) {
                            if (resultItem.getResult() == 1) {
                                // Delete Items
                                deleteID(context, resultItem.getLocalid());
                                Helper_Photo.deleteLIID(context, resultItem.getLocalid(), 5);
                                Helper_UP_SEC_Checkpoint.deleteAID(context, resultItem.getLocalid());
                                Helper_UP_SEC_Answer.deletePID(context, resultItem.getLocalid());
                                Helper_UP_WO_Order.deleteLIID(context, resultItem.getLocalid(), 5);
                            }
                            count++;
                        }
                    }
                } else {
                    success = false;
                }
            }
        } catch (Exception ex) {
            // Rethrowing skips the code below, so a failed network call saves no sync changes and
            // writes no history row.
            throw ex;
        }
        syncHist.setRecords(count);
        // The search name is refreshed on every run, whether or not the run succeeds.
        sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
        if (success) {
            syncHist.setResult(1);
            sync.setLastsync((new Date()).getTime());
            sync.setNextsync((new Date()).getTime() + sync.getFrequency());
            // The reset counter rises once per successful sync. When it reaches 101 it returns to
            // 0 and this sync's history is cleaned. For example, 100 becomes 101, which exceeds
            // 100, so the counter is set to 0 and cleanHistory runs.
            sync.setReset(sync.getReset() + 1);
            if (sync.getReset() > 100) {
                sync.setReset(0);
                Helper_SyncHistory.cleanHistory(context, sync.getName());
            }
        }
        // The sync record is saved on failure too, but in that case only the search name has
        // changed and the history row's result is not set to 1.
        Helper_Sync.saveSync(context, sync);
        Helper_SyncHistory.insert(context, syncHist);

    }

    /**
     * Writes the same request doSync would send to SEC_Patrol.txt under the export path's
     * Flex/Export folder. It returns "SUCCESS", or the localized no-items message when nothing is
     * pending or the read failed. Unlike doSync, it deletes no rows, so the exported patrols stay
     * pending.
     */
    public String doExport(Context context, ConnectionState conn, SyncMaster sync)
            throws Exception {
        UP_SEC_Patrol[] push = getPush(context);
        boolean doPush = false;
        String message = "SUCCESS";
        if (push == null || push.length == 0) {
            message = context.getResources().getString(R.string.PX_no_items_to_export);
        } else {
            doPush = true;
        }
        Boolean cancelFlag = false;
        SyncPush pushObject = new SyncPush();
        SyncPush.Request pushRequest = pushObject.new Request();
        pushRequest.setAction("upload");
        pushRequest.setType("SEC_Patrol");
        try {
            // In case of error
            if (doPush) {
                String path = util_FileSystem.getMyExportPath(context) + "/Flex/Export/";
                String filename = "SEC_Patrol.txt";

                //create files object
                List<SyncPush.Files> files = new ArrayList<SyncPush.Files>();

                // Do Push Load
                for (UP_SEC_Patrol patrol : push) {
                    // cancelFlag is false here, the same value doSync passes in this position.
                    patrol.setPhotos(Helper_Photo.getPush(context, patrol.getLocalId(), cancelFlag, 5));
                    patrol.setFollowup(Helper_UP_WO_Order.getPush(context, patrol.getLocalId(), cancelFlag, 5));
                    patrol.setCheckpoints(Helper_UP_SEC_Checkpoint.getPush(context, patrol.getLocalId()));
                    SyncPush fileObject = new SyncPush();
                    SyncPush.Files file = fileObject.new Files();
                    file.setData(patrol.toString());
                    files.add(file);
                }
                if (files.size() > 0) {
                    pushRequest.setItems(files.toArray(new SyncPush.Files[]{}));
                    util_FileSystem.createTextPlainExportFile(context, pushRequest.toString(), filename, path);
                    // Sets the warning to 2 and saves the sync only when a file was written, so a
                    // run with nothing to export leaves the sync record unchanged.
                    sync.setWarning(2);
                    Helper_Sync.saveSync(context, sync);
                }
            }
        } catch (Exception ex) {
            ex.getMessage();
            throw ex;
        }
        return message;
    }

    @Override
    public boolean insertList(Context context, ArrayList list) {
        // Reports false when the bulk insert fails.
        return insertTransferList(context, (UP_SEC_Patrol[]) list.toArray(new UP_SEC_Patrol[list.size()]));
    }

    /*
    * bulk insert the given patrols, keeping their local ids
    *
    * */
    public static boolean insertTransferList(Context context, UP_SEC_Patrol[] list) {
        // An empty list succeeds without touching the database.
        if(list.length == 0) return true;
        ArrayList<ContentValues> cvList = new ArrayList<ContentValues>();
        for (UP_SEC_Patrol item : list) {
            // The ids are kept (useID true) so that the child rows, which reference a patrol by
            // its local id, still match after the transfer.
            ContentValues cv = getContentValue(item, true);
            cvList.add(cv);
        }

        try {
            // A negative return from bulkInsert is turned into an exception so that it follows the
            // same path as a thrown error and yields false.
            if (Push_SEC_Patrol.bulkInsert(CGAApp.getInstance().getConnect(), cvList
                    .toArray(new ContentValues[cvList.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Counts every row in the table. Any exception is logged and gives 0, so 0 can mean either an
     * empty table or a failed query.
     */
    public static int totalCount(Context context) {
        int count = 0;
        try {
            // The helper is built only for the constructor's side effect of preparing the shared
            // builder.
            Helper_UP_SEC_Patrol helper = new Helper_UP_SEC_Patrol(context);
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[]{
                    "count(*) AS count"
            }, null, null, null, null, null);
            cursor.moveToFirst();
            count = cursor.getInt(0);
            cursor.close();
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }

        return count;
    }

    /**
     * Counts only rows with submitted='1', which are the rows getPush would send. It returns 0 on
     * error as well.
     */
    public static int totalCountPush(Context context) {
        int count = 0;
        try {
            Helper_UP_SEC_Patrol helper = new Helper_UP_SEC_Patrol(context);
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[]{
                    "count(*) AS count"
            }, "submitted='1'", null, null, null, null);
            cursor.moveToFirst();
            count = cursor.getInt(0);
            cursor.close();
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return count;
    }

    /**
     * Returns every submitted patrol in an array sized from the cursor count. It returns an empty
     * array when no rows are pending and null when the query throws; doSync treats the empty array
     * as success and null as failure.
     */
    public static UP_SEC_Patrol[] getPush(Context context) {
        Helper_UP_SEC_Patrol helper = new Helper_UP_SEC_Patrol(context);
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null,
                    "submitted='1'", null, null, null, null);

            if (cursor != null) {
                UP_SEC_Patrol[] list = new UP_SEC_Patrol[cursor.getCount()];
                int i = 0;
                // On an empty cursor, moveToFirst leaves it after the last row, so the loop body
                // never runs and the empty array is returned.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    list[i] = getFromCursor(cursor);
                    i++;
                    cursor.moveToNext();
                }
                // make sure to close the cursor
                cursor.close();
                return list;
            }

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }

    /**
     * Looks up a single patrol by _id. If no row matches, getFromCursor returns null, so the
     * caller receives null, just as it does on an exception.
     */
    public static UP_SEC_Patrol getPatrol(Context context, int lid) {
        String whereClause =
                "_id='" + lid + "'";
        Helper_UP_SEC_Patrol helper = new Helper_UP_SEC_Patrol(context);
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, whereClause,
                    null, null, null, null);

            if (cursor != null) {
                cursor.moveToFirst();
                UP_SEC_Patrol item = getFromCursor(cursor);
                // make sure to close the cursor
                cursor.close();
                return item;
            }

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }

        return null;
    }

    /*
    * create patrol model from the given cursor
    *
    * */
    private static UP_SEC_Patrol getFromCursor(Cursor cursor) {
        // Returns null for a cursor with no rows instead of reading from an invalid position.
        if (cursor.getCount() == 0) return null;
        UP_SEC_Patrol item = new UP_SEC_Patrol();
        // Columns are looked up by name, so their order in the table does not matter.
        item.setLocalId(cursor.getInt(cursor.getColumnIndex("_id")));
        item.setProjectid(
                cursor.getInt(cursor.getColumnIndex("projectid")));
        item.setTypeid(cursor.getInt(cursor.getColumnIndex("typeid")));
        item.setStart(cursor.getLong(cursor.getColumnIndex("start")));
        item.setEnd(cursor.getLong(cursor.getColumnIndex("end")));
        item.setEx_start(cursor.getLong(cursor.getColumnIndex("ex_start")));
        item.setEx_end(cursor.getLong(cursor.getColumnIndex("ex_end")));
        item.setCompany(cursor.getInt(cursor.getColumnIndex("company")));
        item.setEmployeeid(
                cursor.getInt(cursor.getColumnIndex("employeeid")));
        item.setSaveStep(cursor.getString(cursor.getColumnIndex("savestep")));
        item.setComments(cursor.getString(cursor.getColumnIndex("comments")));
        item.setSignature(cursor.getString(cursor.getColumnIndex("signature")));
        item.setSubmitted(cursor.getInt(cursor.getColumnIndex("submitted")));
        return item;
    }

    /*
    * create content values for an item
    * */
    private static ContentValues getContentValue(UP_SEC_Patrol item, boolean useID) {
        ContentValues values = new ContentValues();
        if (useID) values.put("_id", item.getLocalId());
        values.put("projectid", item.getProjectid());
        values.put("typeid", item.getTypeid());
        values.put("start", item.getStart());
        values.put("end", item.getEnd());
        values.put("ex_start", item.getEx_start());
        values.put("ex_end", item.getEx_end());
        values.put("company", item.getCompany());
        values.put("employeeid", item.getEmployeeid());
        values.put("savestep", item.getSaveStep());
        values.put("comments", item.getComments());
        values.put("signature", item.getSignature());
        values.put("submitted", item.getSubmitted());
        return values;
    }

    /*
    * delete all rows from the database table
    * and return the number of rows deleted
    * */
    public static int deleteAllRows(Context context) {
        int rtn = 0;
        try {
            rtn = CGAApp.getInstance().getConnect().delete(
                    "UP_SEC_patrol", null, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return rtn;
    }

    /**
     * Returns 1 when the patrol existed and 0 when no row matched or the delete failed.
     */
    public static int deleteID(Context context, int lid) {
        String whereClause =
                "_id=" + lid;
        int rtn = 0;
        try {
            rtn = CGAApp.getInstance().getConnect().delete(
                    "UP_SEC_patrol", whereClause, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return rtn;
    }

    /*
    * saves the patrol and returns the new row id
    *
    * */

    public static long Save(Context context, UP_SEC_Patrol item) {
        long rtn = 0;
        try {
            ContentValues values = getContentValue(item, false);
            rtn = CGAApp.getInstance().getConnect().insert(
                    "UP_SEC_patrol", null, values);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return rtn;
    }

    /**
     * Writes every column except _id onto the row matching the item's local id and returns the
     * number of rows changed, which is 0 when none match or on error.
     */
    public static int Update(Context context, UP_SEC_Patrol item) {
        int count = 0;
        ContentValues values = getContentValue(item, false);
        try {
            count = CGAApp.getInstance().getConnect().update(
                    "UP_SEC_patrol", values,
                    "_id=" + item.getLocalId(), null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return count;
    }

    /**
     * Lists the given employee's patrols that are not yet submitted, newest ex_start first. It
     * returns an empty list when none are found and null if the query throws.
     */
    public static ArrayList<UP_SEC_Patrol> getAllPending(Context context, int employeeid) {
        String whereClause = "submitted='0' AND employeeid='" + employeeid + "'";
        Helper_UP_SEC_Patrol helper = new Helper_UP_SEC_Patrol(context);
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, whereClause, null,
                    null, null, "ex_start DESC ");

            if (cursor != null) {
                ArrayList<UP_SEC_Patrol> list = new ArrayList<UP_SEC_Patrol>();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    list.add(getFromCursor(cursor));
                    cursor.moveToNext();
                }
                // make sure to close the cursor
                cursor.close();
                return list;
            }

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }
}
