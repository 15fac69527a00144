/*
 * Keeps the local risk-training table in step with the server through a content provider. Each row
 * links an rrid to a masterid and carries an active flag. doSync requests pages until the server
 * reports none left, passing each page's parsed records to insertList for one bulk insert, and on
 * a clean sync deletes rows whose ids came in no page. initalSync does the same import from a JSON
 * string supplied by the caller. Both update the SyncMaster timing and reset counter, and the
 * static methods read, update and delete rows by id, by rrid or by masterid and rrid.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.riskassesment;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.tormevel.flexsummary.flexconnector.content.provider.data.riskassesment.Provider_RR_Training;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.riskassesment.RR_Training;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPull;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Network;
import com.tormevel.flexsummary.utilities.util_String;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Provides the Helper_Base entry points (insertList among them) for the RR_Training record type.
 */
public class Helper_RR_Training implements Helper_Base {

    public static String TAG = Helper_RR_Training.class.getSimpleName();


    /**
     * Downloads training links page by page and always ends by saving the master and a history
     * row, even on early stop or exception.
     */
    public void doSync(Context context, ConnectionState state, SyncMaster master, SyncHistory sHistory, Boolean isClean) throws Exception {
        SyncPull sSync = new SyncPull();
        SyncPull.Request request = sSync.new Request();
        request.setAction("download");
        request.setType("RR_Training");
        // Converts the stored millisecond lastsync to the seconds the request expects, e.g. 12000
        // becomes 12.
        request.setUpdatedate(master.getLastsync() / 1000L);
        request.setRecordCount(request.getDefaultRecordCount(context));
        request.setNewSync(true);
        // A force-clean flag left on the master makes this run clean regardless of the argument.
        if (master.getForceClean() > 0) {
            isClean = true;
        }
        // With no earlier sync time, or on a clean run, everything is requested from time 1; the
        // force-clean flag is sent only for a clean run.
        if (isClean || request.getUpdatedate() == 0L) {
            request.setUpdatedate(1L);
            if (isClean) {
                request.setForceClean(1);
            }
        }

        boolean refreshData = false;
        int totalSynced = 0;
        boolean more = true;

        // The start time becomes lastsync on success, so changes made during the run are fetched
        // again next time.
        Long SYNC_START_TIME = System.currentTimeMillis();
        try {
            // Ids gathered from all pages, used afterwards to drop local rows the server no longer
            // sends.
            ArrayList<String> IDS = new ArrayList<>();
            SyncPull.SyncResponse response = null;
            while (more) {
                // Cleared each pass so its final value reflects only the last response.
                refreshData = false;
                // Sends the request as JSON; a null reply stops the loop and leaves the run
                // unmarked as a success.
                response = util_Network.postSync(state, new Gson().toJson(request),request.getQueueid());
                if (response == null)
                {
                    more = false;
                    break;
                }
                switch (response.getResult()) {
                    case 1:
                        ArrayList<RR_Training> ToInsert = new ArrayList<>();
                        if (response != null && response.getResult() == 1) {
                            // Further pages are fetched only while the server sets the more flag.
                            more = response.isMore();
                            for (SyncPull.Files element : response.getFiles()) {
                                RR_Training mItem = new Gson().fromJson(element.getData(), RR_Training.class);
                                // Ids are kept as strings because they are later joined into the
                                // SQL of deleteExceptIDS.
                                IDS.add(mItem.getRrtrainingselectedId() + "");
                                ToInsert.add(mItem);
                                totalSynced++;
                            }

                            if (ToInsert.size() > 0)
                                insertList(context, ToInsert);

                            ToInsert.clear();
                            // Later pages continue this sync from the update time the server
                            // returned.
                            request.setNewSync(false);
                            request.setUpdatedate((long) response.getUpdateTime());
                        }
                        refreshData = true;
                        break;
                    case 99053:
                        // On this result every local training row is removed and the sync ends.
                        deleteAllRows(context);
                        more = false;
                        break;
                    case 99059:
                        //The next sync is postponed by an hour
                        more = false;
                        // Schedules the retry one hour after the start; refreshData stays false,
                        // so this nextsync is not replaced by the success block.
                        master.setNextsync(SYNC_START_TIME + util_Constants.F_HOUR);
                        break;
                    default:
                        more = false;
                        break;
                }

            }

            // Prunes only when the run was clean, its last page had result 1 and ids were
            // received, then clears the master's force-clean flag so later runs are incremental.
            if (isClean && refreshData && IDS.size() > 0) {
                deleteExceptIDS(context, IDS);
                master.setForceClean(0);
            }
        } catch (Exception ex) {
            // Persists the count reached and the unchanged lastsync before passing the exception
            // on, so a retry starts from the same point.
            sHistory.setRecords(totalSynced);
            master.setSearchname(util_Customer.replaceVariables(context, master.getDisplayname()));
            Helper_Sync.saveSync(context, master);
            Helper_SyncHistory.insert(context, sHistory);
            throw ex;
        }
        sHistory.setRecords(totalSynced);
        master.setSearchname(util_Customer.replaceVariables(context, master.getDisplayname()));
        // The sync only counts as a success if the last page had result 1 and no further pages
        // are pending.
        if (refreshData && !more) {
            // Marks the history row successful and moves both sync times forward from the start
            // time.
            sHistory.setResult(1);
            master.setLastsync(SYNC_START_TIME);
            master.setNextsync(SYNC_START_TIME + master.getFrequency());
            master.setReset(master.getReset() + 1);
            // After more than 100 successful runs the counter restarts at 0 and this master's
            // history is trimmed.
            if (master.getReset() > 100) {
                master.setReset(0);
                //Trim history
                Helper_SyncHistory.cleanHistory(context, master.getName());
            }
        }
        Helper_Sync.saveSync(context, master);
        Helper_SyncHistory.insert(context, sHistory);
    }

    /**
     * Parses a JSON array of file entries supplied by the caller and inserts the record held in
     * each entry's data field.
     */
    public void initalSync(Context context, ConnectionState state, SyncMaster master, String data) throws Exception {
        boolean refreshData = false;
        try {
            ArrayList<String> IDS = new ArrayList<>();
            SyncPull.Files[] oFiles = new Gson().fromJson(data, SyncPull.Files[].class);
            // A non-null array, even one with no entries, is enough to advance the sync times
            // below.
            if (oFiles != null) {
                refreshData = true;
                ArrayList<RR_Training> ToInsert = new ArrayList<>();
                for (SyncPull.Files element : oFiles) {
                    RR_Training company = new Gson().fromJson(element.getData(), RR_Training.class);
                    IDS.add(company.getRrtrainingselectedId() + "");
                    ToInsert.add(company);
                }
                if (ToInsert.size() > 0)
                    insertList(context, ToInsert);

                ToInsert.clear();

            }
        } catch (Exception ex) {
            throw ex;
        }
        master.setSearchname(util_Customer.replaceVariables(context, master.getDisplayname()));
        if (refreshData) {
            master.setLastsync(System.currentTimeMillis());
            master.setNextsync(System.currentTimeMillis() + master.getFrequency());

            master.setReset(master.getReset() + 1);
            if (master.getReset() > 100) {
                master.setReset(0);
                //Trim history
                Helper_SyncHistory.cleanHistory(context, master.getName());
            }
            // Only this branch saves the master; no history row is written by this method.
            Helper_Sync.saveSync(context, master);
        }
    }

    @Override
    public boolean insertList(Context context, ArrayList moduleList) {
        RR_Training[] RR_Training = (RR_Training[]) moduleList.toArray(new RR_Training[moduleList.size()]);
        insertGroupList(context, RR_Training);
        return true;
    }


    /**
     * Converts every record and inserts them in a single bulkInsert; an empty array returns early,
     * and a negative insert count raises a RuntimeException.
     */
    public static void insertGroupList(Context context, RR_Training[] oRR_Training) {
        if (oRR_Training.length == 0) return;
        ArrayList<ContentValues> values = new ArrayList<>();
        for (RR_Training m : oRR_Training) {
            values.add(getContentValue(m));
        }
        if (context.getContentResolver().bulkInsert(Provider_RR_Training.CONTENT_URI
                , values.toArray(new ContentValues[values.size()])) < 0) throw new RuntimeException("bulkInsert failed");
    }

    /**
     * Returns the provider's count(*) read from column 0 of the first row.
     */
    public static int totalCount(Context context) {
        Cursor c = context.getContentResolver().query(Provider_RR_Training.CONTENT_URI
                , new String[]{"count(*) AS count"}, null, null, null);
        c.moveToFirst();
        int iCount = c.getInt(0);
        c.close();
        return iCount;
    }

    /**
     * Maps the current cursor row, with _id as the selected-training id; returns null only for a
     * cursor with no rows.
     */
    private static RR_Training getFromCursor(Cursor cursor) {
        if (cursor.getCount() == 0) return null;
        RR_Training oItem = new RR_Training();
        oItem.setRrtrainingselectedId(cursor.getInt(cursor.getColumnIndex("_id")));
        oItem.setRrid(cursor.getInt(cursor.getColumnIndex("rrid")));
        oItem.setMasterid(cursor.getInt(cursor.getColumnIndex("masterid")));
        oItem.setActive(cursor.getInt(cursor.getColumnIndex("active")));
        return oItem;
    }

    /**
     * The server id is written as _id, the same key Update, getItem and deleteExceptIDS select on.
     */
    private static ContentValues getContentValue(RR_Training oItem) {
        ContentValues values = new ContentValues();
        values.put("_id", oItem.getRrtrainingselectedId());
        values.put("rrid", oItem.getRrid());
        values.put("masterid", oItem.getMasterid());
        values.put("active", oItem.getActive());
        return values;
    }

    /**
     * Overwrites every column of the row whose _id equals the record's id and returns how many
     * rows changed.
     */
    public static int Update(Context context, RR_Training Trainings) {
        return context.getContentResolver().update(
                Provider_RR_Training.CONTENT_URI,
                getContentValue(Trainings),
                "_id='" + Trainings.getRrtrainingselectedId() + "'",
                null
        );
    }
    /**
     * Deletes all rows, since no selection is given, and returns the count removed.
     */
    public static int deleteAllRows(Context context) {
        return context.getContentResolver().delete(Provider_RR_Training.CONTENT_URI, null, null);
    }

    /**
     * Builds a NOT IN selection from the kept ids, e.g. 4 and 9 give "_id NOT IN (4, 9)"; doSync
     * calls it only with a non-empty list.
     */
    public static int deleteExceptIDS(Context context, ArrayList<String> IDS) {
        String sWhere = "_id NOT IN (" + util_String.implode(", ", IDS.toArray(new String[IDS.size()])) + ")";
        return context.getContentResolver().delete(Provider_RR_Training.CONTENT_URI, sWhere, null);
    }

    /**
     * Fetches one row through the id appended to the content URI; null when there is no cursor or
     * no matching row.
     */
    public static RR_Training getItem(Context context, int mID) {
        Cursor c = context.getContentResolver().query(
                ContentUris.withAppendedId(Provider_RR_Training.CONTENT_URI, mID)
                , null
                , null
                , null
                , null
        );
        if (c != null) {
            c.moveToFirst();
            RR_Training m = getFromCursor(c);
            c.close();
            return m;
        }
        return null;
    }

    /**
     * Returns the active rows for one rrid as an array sized from the cursor count, filled in
     * provider order.
     */
    public static RR_Training[] getAllForRiskID(Context context, int rrId) {
        String sWhere = "rrid='" + rrId + "' AND active >'0'";
        Cursor c = context.getContentResolver().query(
                Provider_RR_Training.CONTENT_URI
                , null
                , sWhere
                , null
                , null
        );
        if (c != null) {
            int iCount = c.getCount();
            RR_Training[] items = new RR_Training[iCount];
            int i = 0;
            c.moveToFirst();
            while (!c.isAfterLast()) {
                RR_Training ocf = getFromCursor(c);
                items[i] = ocf;
                i++;
                c.moveToNext();
            }
            c.close();
            return items;
        }
        return null;
    }

    /**
     * Returns the first active row matching both masterid and rrid, or null when none matches or
     * the query gives no cursor.
     */
    public static RR_Training getForMasterid(Context context, int masterId, int rrId) {
        String sWhere = "masterid='" + masterId + "'"
                + "AND rrid='" + rrId + "'"
                + " AND active>'0' ";
        Cursor c = context.getContentResolver().query(
                Provider_RR_Training.CONTENT_URI
                , null
                , sWhere
                , null
                , null
        );
        if (c != null) {
            c.moveToFirst();
            RR_Training m = getFromCursor(c);
            c.close();
            return m;
        }
        return null;
    }

}
