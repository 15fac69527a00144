/*
 * Keeps equipment cost rows in the local UP_EQ_cost table and sends the rows marked for sending
 * either to the server or to an export file. getPush picks the rows whose source is Manual and
 * whose submitted flag is 1. doSync wraps each row as a SyncPush file entry in an
 * "upload"/"EQ_Cost" request and pushes it through util_Network. It then deletes each row the
 * server accepts and records the outcome in the SyncMaster and SyncHistory it is given. doExport
 * builds the same request but writes it to a text file. All read queries share one static
 * SQLiteQueryBuilder, and writes go straight to the CGAApp connection.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.content.provider.upload.equipment.Push_EQ_Cost;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment.UP_EQ_Cost;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPush;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Network;

import java.util.ArrayList;

public class Helper_EQ_Cost implements Helper_Base {
    public static String TAG = Helper_EQ_Cost.class.getSimpleName();

    /**
     * Shared by every read query and null until a Context constructor runs, which is why each
     * query method builds an instance before it queries.
     */
    private static SQLiteQueryBuilder sqlBuilder;

    /**
     * Leaves the shared builder as it is, so it does not prepare the class for queries.
     */
    public Helper_EQ_Cost(){

    }
    /**
     * Replaces the shared builder with a fresh one bound to UP_EQ_cost on every call; the context
     * is not used.
     */
    public Helper_EQ_Cost(Context context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("UP_EQ_cost");
    }

    // ================================ Sync ==================================================
    public void doSync(final Context context, final ConnectionState state, SyncMaster syncMaster, SyncHistory syncHistory, Boolean showToast) throws Exception {
        UP_EQ_Cost[] equipments = getPush(context);
        // getPush returns null only when its query fails, and an empty array when no rows are
        // pending, so send needs both checks.
        boolean send = equipments != null && equipments.length != 0;

        Boolean success = false;
        int resultCount = 0;

        SyncPush pushSync = new SyncPush();
        SyncPush.Request request = pushSync.new Request();

        request.setAction("upload");
        request.setType("EQ_Cost");

        if (send) {
            try {
                SyncPush.Files[] files = new SyncPush.Files[equipments.length];
                int itemCount = 0;
                for(UP_EQ_Cost pq : equipments){
                    SyncPush.Files file = pushSync.new Files();
                    file.setData(pq.toString());
                    files[itemCount] = file;
                    itemCount++;
                }

                if (files.length > 0) {
                    request.setItems(files);

                    // The whole batch counts as accepted only when the response's result is 1; a
                    // null response leaves success false.
                    SyncPush.Response response = util_Network.pushSync(state, request.toString());
                    if (response != null && response.getResult() == 1) {
                        success = true;
                        // Only files with result 1 are deleted by their local id, but resultCount
                        // counts every reported file. For example, 3 reported files with 2
                        // accepted delete 2 rows and record 3.
                        for (SyncPush.PushResult result : response.getFiles()) {
                            if (result.getResult() == 1) {
                                deleteID(context, result.getLocalid());
                            }
                            resultCount++;
                        }
                    }
                }

            } catch (Exception ex) {
                // Rethrowing skips the history and SyncMaster saves below, so a failed push leaves
                // no history entry.
                throw ex;
            }
        } else {
            // With nothing to send, an empty array still counts as a successful sync, while a
            // failed query (null) does not.
            success = equipments != null;
        }

        syncHistory.setRecords(resultCount);
        // The search name is refreshed whether or not the sync succeeded.
        syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));

        if (success) {
            syncHistory.setResult(1);

            syncMaster.setLastsync(System.currentTimeMillis());
            // The frequency is added to a millisecond clock, so a frequency of 60000 schedules the
            // next sync one minute after this one.
            syncMaster.setNextsync(System.currentTimeMillis() + syncMaster.getFrequency());

            // reset counts successful syncs. When it goes from 100 to 101, the test passes, the
            // counter returns to 0 and the history for this sync name is cleaned.
            syncMaster.setReset(syncMaster.getReset() + 1);
            if (syncMaster.getReset() > 100) {
                syncMaster.setReset(0);
                Helper_SyncHistory.cleanHistory(context, syncMaster.getName());
            }
        }
        // Saved even on failure, so the refreshed search name and the history row are kept either
        // way.
        Helper_Sync.saveSync(context, syncMaster);
        Helper_SyncHistory.insert(context, syncHistory);
    }

    /**
     * Returns "SUCCESS" when rows were exported, or the localized no-items text when getPush gives
     * null or an empty array. Unlike doSync, it deletes no rows.
     */
    public String doExport(final Context context, final ConnectionState state, SyncMaster syncMaster) throws Exception {
        UP_EQ_Cost[] equipments = getPush(context);

        boolean success = false;

        String retVal = "";

        if (equipments == null || equipments.length == 0) {
            retVal = context.getResources().getString(R.string.PX_no_items_to_export);
        } else{
            success = true;
            retVal = "SUCCESS";
        }

        SyncPush pushSync = new SyncPush();
        SyncPush.Request request = pushSync.new Request();

        request.setAction("upload");
        request.setType("EQ_Cost");

        if (success) {
            try {

                // Export files go to a Flex/Export folder under the app's export path.
                String exportPath = util_FileSystem.getMyExportPath(context) + "/Flex/Export/";
                SyncPush.Files[] files = new SyncPush.Files[equipments.length];
                int itemCount = 0;
                for(UP_EQ_Cost pq : equipments){
                    SyncPush.Files file = pushSync.new Files();
                    file.setData(pq.toString());
                    files[itemCount] = file;
                    itemCount++;
                }


                if (files.length > 0) {
                    request.setItems(files);
                    // Each export writes the full request, the same text doSync would push, to
                    // EQ_Cost.txt.
                    util_FileSystem.createTextPlainExportFile(context, request.toString(), "EQ_Cost.txt", exportPath);
                    // Warning 2 is set and saved only after the file has been written; with no
                    // items, the SyncMaster is left unsaved.
                    syncMaster.setWarning(2);
                    Helper_Sync.saveSync(context, syncMaster);
                }

            } catch (Exception ex) {
                ex.getMessage();
                throw ex;
            }
        }

        return retVal;
    }

    @Override
    public boolean insertList(Context context, ArrayList list) {
        // The list must hold only UP_EQ_Cost objects; any other element makes toArray throw. The
        // method returns false when the bulk insert fails.
        UP_EQ_Cost[] costs = (UP_EQ_Cost[]) list.toArray(new UP_EQ_Cost[list.size()]);
        // Delegates to the static bulk path, which keeps each row's local id.
        return insertTransferList(context, costs);
    }

    public static boolean insertTransferList(Context context, UP_EQ_Cost[] values) {
        // return early if there is nothing to insert
        if (values.length == 0)
            return true;

        ArrayList<ContentValues> transferList = new ArrayList<ContentValues>();

        for (UP_EQ_Cost value : values) {
            // Passing true keeps _id in the values, so inserted rows keep the local ids they
            // arrived with.
            transferList.add(getContentValue(value, true));
        }

        try {
            // A negative result is turned into an exception so that it takes the same false return
            // as any other failure.
            if (Push_EQ_Cost.bulkInsert(CGAApp.getInstance().getConnect(), transferList.toArray(new ContentValues[transferList.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    // ================================ CRUD ==================================================
    public static int totalCount(Context context) {
        int count = 0;
        // Rebuilds the shared builder before it is used.
        new Helper_EQ_Cost(context);
        try {
            // count(*) yields exactly one row, so the first column of the first row is the total;
            // on an exception the method logs and returns 0.
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[]{"count(*) AS count"}, null, null, null, null, null);
            c.moveToFirst();
            count = c.getInt(0);
            c.close();
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return count;
    }

    public static int totalCountPush(Context context) {
        // Uses the same filter as getPush, so the count matches the number of rows doSync would
        // send.
        String where = "source ='" + "Manual" + "' AND " + "submitted" + "='1'";
        int count = 0;
        new Helper_EQ_Cost(context);
        try {
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[]{"count(*) AS count"}, where, null, null, null, null);
            c.moveToFirst();
            count = c.getInt(0);
            c.close();
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return count;
    }

    public static UP_EQ_Cost[] getPush(Context context) {
        String where = "source ='" + "Manual" + "' AND " + "submitted" + "='1'";
        L.i("EQ_Cost", where);

        new Helper_EQ_Cost(context);

        try {
            // A null projection returns every column, and getFromCursor reads them by name.
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
            if (c != null) {
                // The array is sized to the row count, so no matches give an empty array, while an
                // exception gives null.
                UP_EQ_Cost[] eqs = new UP_EQ_Cost[c.getCount()];
                int count = 0;
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    eqs[count] = getFromCursor(c);
                    // Builds a second object from the same row only for the log line; the stored
                    // entry is the one on the line above.
                    L.i("EQ_Cost", getFromCursor(c) + "");
                    count++;
                    c.moveToNext();
                }
                c.close();
                return eqs;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" +  e.toString());
        }
        return null;
    }

    public static UP_EQ_Cost[] getInspectionPush(Context context, int eq_id) {
        // Filters by equipment and the Inspection source and ignores the submitted flag, unlike
        // getPush.
        String where = "equipmentid ='" + eq_id + "' AND source ='Inspection' AND cost > '0 '";
        L.i("EQ_Cost", where);

        new Helper_EQ_Cost(context);

        try {
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
            if (c != null) {
                UP_EQ_Cost[] eqs = new UP_EQ_Cost[c.getCount()];
                int count = 0;
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    eqs[count] = getFromCursor(c);
                    L.i("EQ_Cost", getFromCursor(c) + "");
                    count++;
                    c.moveToNext();
                }
                c.close();
                return eqs;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }

    public static UP_EQ_Cost[] getMaintenancePush(Context context, int eq_id) {
        // Same as the inspection query but for the Maintenance source; the submitted flag is again
        // not checked.
        String where = "equipmentid ='" + eq_id + "' AND source ='Maintenance' AND  cost > '0'";
        L.i("EQ_Cost", where);

        new Helper_EQ_Cost(context);

        try {
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
            if (c != null) {
                UP_EQ_Cost[] eqs = new UP_EQ_Cost[c.getCount()];
                int count = 0;
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    eqs[count] = getFromCursor(c);
                    L.i("EQ_Cost", getFromCursor(c) + "");
                    count++;
                    c.moveToNext();
                }
                c.close();
                return eqs;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }

    public static UP_EQ_Cost getID(Context context, int id) {
        String where = "_id='" + id + "'";
        new Helper_EQ_Cost(context);

        try {
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
            if (c != null) {
                // When no row matches, getFromCursor returns null, so a missing id yields null.
                c.moveToFirst();
                UP_EQ_Cost anEq = getFromCursor(c);
                c.close();
                return anEq;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }

    /**
     * Reads the row the cursor is already on, so the caller must position it first. An empty
     * cursor gives null rather than an exception from the column reads.
     */
    private static UP_EQ_Cost getFromCursor(Cursor aCursor) {
        if (aCursor.getCount() == 0) return null;

        UP_EQ_Cost anEq = new UP_EQ_Cost();
        anEq.setLocalId(aCursor.getInt(aCursor.getColumnIndex("_id")));
        anEq.setEquipmentid(aCursor.getInt(aCursor.getColumnIndex("equipmentid")));
        anEq.setCostid(aCursor.getInt(aCursor.getColumnIndex("costid")));
        anEq.setDate(aCursor.getLong(aCursor.getColumnIndex("date")));
        anEq.setProjectid(aCursor.getInt(aCursor.getColumnIndex("projectid")));
        anEq.setSource(aCursor.getString(aCursor.getColumnIndex("source")));
        // The cost column is read as a float and the date as a long, matching the types that
        // getContentValue writes back.
        anEq.setCost(aCursor.getFloat(aCursor.getColumnIndex("cost")));
        anEq.setSubmitted(aCursor.getInt(aCursor.getColumnIndex("submitted")));

        return anEq;
    }

    /**
     * isNotExport decides whether _id is written. Save and Update pass false, so they never set
     * _id through these values.
     */
    private static ContentValues getContentValue(UP_EQ_Cost anValue, Boolean isNotExport) {
        ContentValues vals = new ContentValues();
        if (isNotExport)
            vals.put("_id", anValue.getLocalId());
        vals.put("equipmentid", anValue.getEquipmentid());
        vals.put("costid", anValue.getCostid());
        vals.put("date", anValue.getDate());
        vals.put("projectid", anValue.getProjectid());
        vals.put("source", anValue.getSource());
        vals.put("cost", anValue.getCost());
        vals.put("submitted", anValue.getSubmitted());

        return vals;
    }

    public static int deleteAllRows(Context context) {
        int count = 0;
        try {
            // A null where clause removes every row; the count of deleted rows is returned, or 0
            // after an exception.
            count = CGAApp.getInstance().getConnect().delete("UP_EQ_cost", null, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return count;
    }

    public static int deleteID(Context context, int id) {
        int count = 0;
        // doSync uses this to drop each row the server accepted.
        String where = "_id=" + id;
        try {
            count = CGAApp.getInstance().getConnect().delete("UP_EQ_cost", where, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return count;
    }

    public static int deleteLIID(Context context, int mEqId, String mSource) {
        int count = 0;

        // source is bound as an argument so it cannot alter the statement
        String where = "equipmentid ='" + mEqId + "' AND source =? ";
        try {
            // Returns how many rows for that equipment and source were removed, or 0 after an
            // exception.
            count = CGAApp.getInstance().getConnect().delete("UP_EQ_cost", where, new String[]{mSource});
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return count;
    }

    public static long Save(Context context, UP_EQ_Cost anValue) {
        long id = 0L;
        try {
            ContentValues cv = getContentValue(anValue, false);
            // The stored _id is left out, and the id returned by the insert call is passed back,
            // or 0 if an exception is caught.
            id = CGAApp.getInstance().getConnect().insert("UP_EQ_cost", null, cv);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return id;
    }

    public static int Update(Context context, UP_EQ_Cost anValue) {
        int count = 0;
        ContentValues cv = getContentValue(anValue, false);
        try {
            // The row is matched by local id alone; the returned count is 0 when no row has that
            // id or the update throws.
            count = CGAApp.getInstance().getConnect().update("UP_EQ_cost", cv, "_id=" + anValue.getLocalId(), null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return count;
    }

    public static void resetSubmitt(Context context,SyncMaster syncMaster) {

    }
}
