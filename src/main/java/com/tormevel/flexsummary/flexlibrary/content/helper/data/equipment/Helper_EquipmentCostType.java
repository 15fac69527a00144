/*
 * Mirrors the server's list of equipment cost types into the local STD_EQ_costtypes table and
 * reads it back by id, by active flag or as a count. doSync posts paged download requests through
 * util_Network.postSync, parses records with Gson and bulk-inserts each page through the provider.
 * It then writes the outcome onto the SyncMaster and SyncHistory objects and saves both.
 * initalSync inserts from a JSON array that was already fetched. Query methods use one static
 * SQLiteQueryBuilder that the Context constructor resets, so each of them constructs an instance
 * first; deleteInactive and the two other delete methods go through the connection directly.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.equipment.Provider_Equipment_CostTypes;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_CostTypes;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPull;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Network;
import com.tormevel.flexsummary.utilities.util_String;
import com.google.gson.Gson;

import java.util.ArrayList;

public class Helper_EquipmentCostType implements Helper_Base {
    public static String TAG = Helper_EquipmentCostType.class.getSimpleName();
    /**
     * One builder shared by all static readers; each Context construction replaces it, and it
     * stays null until the first one.
     */
    private static SQLiteQueryBuilder sqlBuilder;


    /**
     * Does not set up sqlBuilder; only the Context constructor does.
     */
    public Helper_EquipmentCostType() {
    }

    /**
     * The Context is ignored; constructing an instance simply re-points the static builder at the
     * cost type table.
     */
    public Helper_EquipmentCostType(Context c) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("STD_EQ_costtypes");
    }

    public void doSync(Context context, ConnectionState connectionState, SyncMaster sync, SyncHistory so, Boolean cleanNow) throws Exception {
        SyncPull pull = new SyncPull();
        SyncPull.Request request = pull.new Request();
        request.setAction("download");
        request.setType("eq_costtypes");
        // Converts the millisecond lastsync to the value the request expects, e.g. 12,000 becomes
        // 12; anything under 1,000 becomes 0 and is replaced by 1 below.
        request.setUpdatedate(sync.getLastsync() / 1000);
        request.setRecordCount(request.getDefaultRecordCount(context));
        request.setNewSync(true);

        // A stored forceClean forces a clean whatever the caller passed, and keeps doing so until
        // a complete clean resets it.
        if (sync.getForceClean() > 0)
            cleanNow = true;

        // Clean and first sync both send updatedate 1 to ask for the full list; only a clean adds
        // forceClean to the request.
        if ((cleanNow) || (request.getUpdatedate() == 0)) {
            request.setUpdatedate((long) 1);
            if (cleanNow) {
                request.setForceClean(1);
            }
        }

        Gson gson = new Gson();

        // Captured before any page is fetched, so a successful run stores its start time as
        // lastsync.
        Long syncTime = System.currentTimeMillis();
        int fetchCount = 0;
        Boolean bHasMore = true;
        Boolean bSaved = false;
        Boolean bSync = false;
        Boolean bWebDown = false;
        Boolean bComplete = false;

        try {
            SyncPull.SyncResponse response;

            // Ids from all pages of this run, used after the loop to decide which local rows
            // survive a clean.
            ArrayList<String> ids = new ArrayList<>();
            // One request per pass; the loop stops once bHasMore is false, whether from the last
            // page, an error code or a null response.
            while (bHasMore) {
                response = util_Network.postSync(connectionState, new Gson().toJson(request), request.getQueueid());

                if (response != null) {
                    int syncResult = response.getResult();
                    switch (syncResult) {
                        case 1:
                            bWebDown = false;

                            ArrayList<Equipment_CostTypes> inertArray = new ArrayList<>();

                            if (response != null) {
                                if (response.getResult() == 1) {
                                    // The run counts as complete only when a success page reports
                                    // no more data; e.g. more=true then more=false ends with
                                    // bComplete true.
                                    bHasMore = response.isMore();
                                    bComplete = !bHasMore;

                                    for (SyncPull.Files f : response.getFiles()) {
                                        Equipment_CostTypes u = gson.fromJson(f.getData(), Equipment_CostTypes.class);
                                        ids.add("" + u.getEquipmentcostsId());
                                        inertArray.add(u);
                                        fetchCount++;
                                    }

                                    if (inertArray.size() > 0) {
                                        insertList(context, inertArray);
                                    }

                                    inertArray.clear();
                                    // Follow-up pages continue from the server's returned update
                                    // time, not from lastsync.
                                    request.setNewSync(false);
                                    request.setUpdatedate((long) response.getUpdateTime());
                                }
                            }
                            bSync = true;
                            break;
                        // Ends paging and leaves local rows as they are; the outcome is set after
                        // the loop.
                        case 99059:
                            bWebDown = true;
                            bHasMore = false;
                            break;
                        // Raises the "delete" flag in the "Delete" preferences, wipes the table,
                        // then falls into default to end paging, leaving so's result unset.
                        case 99053:
                            SharedPreferences sp = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putBoolean("delete", true);
                            editor.apply();
                            deleteAllRows(context);
                        // Other codes end paging with so's result unchanged.
                        default:
                            bHasMore = false;
                            break;
                    }

                } else {
                    bHasMore = false;
                }
            }

            // A clean deletes rows absent from the server and clears forceClean only when every
            // page arrived and at least one record came back; otherwise any stored forceClean
            // remains for the next run.
            if (cleanNow && bComplete)
                if (ids.size() > 0) {
                    deleteExceptIDS(context, ids);
                    sync.setForceClean(0);
                }

            // From here the normal path does the saving, which keeps the finally block from saving
            // twice.
            bSaved = true;
            so.setRecords(fetchCount);
            sync.setSearchname(util_Customer.replaceVariables(context,sync.getDisplayname()));

            // Always true at this point on a normal exit, because the loop exits only with
            // bHasMore false.
            if (!bHasMore) {
                // A run that saved pages but then met a null or error response leaves lastsync and
                // nextsync unchanged, so the next run fetches again from the old lastsync.
                if (bSync && bComplete) {
                    so.setResult(1);
                    sync.setLastsync(syncTime);
                    sync.setNextsync(syncTime + sync.getFrequency());
                }

                // A mid-run outage sets result 2 and nextsync one hour ahead; lastsync stays.
                if (bWebDown) {
                    so.setResult(2);
                    sync.setNextsync(syncTime + util_Constants.F_HOUR);
                }

                // The counter rises once per finished run; once it passes 100 it restarts at 0 and
                // this sync's history is cleaned.
                sync.setReset(sync.getReset() + 1);
                if (sync.getReset() > 100) {
                    sync.setReset(0);
                    Helper_SyncHistory.cleanHistory(context, sync.getName());
                }
            }
        } catch (Exception e) {
            // Passed on as is; the finally block saves sync and so first.
            throw e;
        } finally {
            // Only an exception thrown before the bookkeeping reaches this with bSaved false; the
            // partial record count is saved without setting a result.
            if (!bSaved) {
                so.setRecords(fetchCount);
                sync.setSearchname(util_Customer.replaceVariables(context,sync.getDisplayname()));
                Helper_Sync.saveSync(context, sync);
                Helper_SyncHistory.insert(context, so);
            }
        }

        // Saves the updated SyncMaster and adds this run's SyncHistory row.
        Helper_Sync.saveSync(context, sync);
        Helper_SyncHistory.insert(context, so);
    }

    /**
     * Imports an already-fetched JSON array of SyncPull.Files instead of contacting the server;
     * connectionState is unused.
     */
    public void initalSync(Context context, ConnectionState connectionState, SyncMaster s, String strData) throws Exception {
        Gson gson = new Gson();
        Boolean bResult = false;
        try {
            ArrayList<String> ids = new ArrayList<>();
            SyncPull.Files[] filearray = gson.fromJson(strData, SyncPull.Files[].class);
            // When the parse gives null, nothing is inserted and the SyncMaster is left unsaved.
            if (filearray != null) {
                bResult = true;
                ArrayList<Equipment_CostTypes> inertArray = new ArrayList<>();

                for (SyncPull.Files f : filearray) {
                    Equipment_CostTypes u = gson.fromJson(f.getData(), Equipment_CostTypes.class);
                    ids.add("" + u.getEquipmentcostsId());
                    inertArray.add(u);
                }

                if (inertArray.size() > 0) {
                    insertList(context, inertArray);
                }

                inertArray.clear();
            }
        } catch (Exception e) {
            throw e;
        }

        // This name reaches storage only through the save inside the success branch below.
        s.setSearchname(util_Customer.replaceVariables(context,s.getDisplayname()));

        // Success here means only a non-null parse; no SyncHistory row is added and forceClean is
        // not touched.
        if (bResult) {
            s.setLastsync(System.currentTimeMillis());
            s.setNextsync(System.currentTimeMillis() + s.getFrequency());
            s
                    .setReset(s.getReset() + 1);
            if (s.getReset() > 100) {
                s.setReset(0);
                Helper_SyncHistory.cleanHistory(context, s.getName());
            }
            Helper_Sync.saveSync(context, s);
        }
    }

    /**
     * Turns the untyped list into an Equipment_CostTypes array; a foreign element makes toArray
     * throw ArrayStoreException. It returns true in every case that does not throw.
     */
    @Override
    public boolean insertList(Context context, ArrayList inertArray) {
        insertHistoryList(context,(Equipment_CostTypes[])(inertArray.toArray(new Equipment_CostTypes[inertArray.size()])));
        return true;
    }

    /**
     * Converts each item to ContentValues and hands them all to one provider bulkInsert; an empty
     * array returns at once.
     */
    public static void insertHistoryList(Context c, Equipment_CostTypes[] items) {
        if (items.length == 0)
            return;

        ArrayList<ContentValues> CV = new ArrayList<ContentValues>();

        for (Equipment_CostTypes s : items) {
            CV.add(getContentValue(s));
        }

        ContentValues[] cvArray = CV.toArray(new ContentValues[CV.size()]);

        try {
            // Exceptions are printed and then passed on to the caller.
            if (Provider_Equipment_CostTypes.bulkInsert(CGAApp.getInstance().getConnect(), cvArray) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception e) {
            e.printStackTrace();
            // The exception thrown for a negative bulkInsert count lands in this same catch, so it
            // reaches the caller wrapped a second time.
            throw new RuntimeException(e);
        }
    }

    /**
     * Deletes rows whose active column is '0' through the connection directly, so no builder reset
     * is needed; errors are logged and give 0.
     */
    public static int deleteInactive(Context c) {
        int nRet = 0;
        try {
            String Selection = "active='0'";
            nRet = CGAApp.getInstance().getConnect().delete("STD_EQ_costtypes", Selection, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return nRet;
    }


    /**
     * Returns count(*) of the table, or 0 if the query throws, which looks the same as an empty
     * table.
     */
    public static int totalCount(Context c) {
        int theCount = 0;
        try {
            new Helper_EquipmentCostType(c);
            Cursor mCursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[]{"count(*) AS count"}, null, null, null, null, null);
            mCursor.moveToFirst();
            theCount = mCursor.getInt(0);
            mCursor.close();
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return theCount;
    }

    /**
     * Builds one item from the cursor's current row, so the caller must have moved it there; it
     * returns null only when the cursor has no rows.
     */
    private static Equipment_CostTypes getFromCursor(Cursor c) {
        if (c.getCount() == 0)
            return null;
        Equipment_CostTypes event = new Equipment_CostTypes();
        event.setEquipmentcostsId(c.getInt(c.getColumnIndex("_id")));
        event.setName(c.getString(c.getColumnIndex("name")));
        event.setDisplayorder(c.getInt(c.getColumnIndex("displayorder")));
        event.setActive(c.getInt(c.getColumnIndex("active")));
        return event;
    }


    /**
     * Column names match getFromCursor, so an inserted row reads back into the same fields.
     */
    private static ContentValues getContentValue(Equipment_CostTypes s) {
        ContentValues values = new ContentValues();
        values.put("_id", s.getEquipmentcostsId());
        values.put("name", s.getName());
        values.put("displayorder", s.getDisplayorder());
        values.put("active", s.getActive());
        return values;
    }

    /**
     * Empties the table through the connection, not the builder; errors are logged and give 0.
     */
    public static int deleteAllRows(Context c) {
        new Helper_EquipmentCostType(c);
        int nRet = 0;
        try {
            nRet = CGAApp.getInstance().getConnect().delete("STD_EQ_costtypes", null, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return nRet;
    }

    /**
     * Deletes every row whose _id is not in ids; the ids are built from integer ids, and doSync
     * calls this only with at least one id.
     */
    public static int deleteExceptIDS(Context c, ArrayList<String> ids) {

        String strIDS = "_id NOT IN (" + util_String.implode(", ",ids.toArray(new String[ids.size()])) +  ")";

        new Helper_EquipmentCostType(c);
        int nRet = 0;
        try {
            nRet = CGAApp.getInstance().getConnect().delete("STD_EQ_costtypes", strIDS, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return nRet;
    }

    /**
     * Finds one row by _id and returns null when none matches or the query throws.
     */
    public static Equipment_CostTypes getID(Context c, int id) {
        String Selection = "_id=\"" + id + "\"";

        Equipment_CostTypes temp = null;
        new Helper_EquipmentCostType(c);
        try {
            Cursor mCursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, Selection, null, null, null, null);
            if (mCursor != null) {
                mCursor.moveToFirst();
                temp = getFromCursor(mCursor);
                mCursor.close();
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return temp;
    }

    /**
     * Returns rows with active above '0' with no sort order; no matches give an empty list, while
     * an exception gives null, so callers must handle both.
     */
    public static ArrayList<Equipment_CostTypes> getAllActive(Context c) {
        new Helper_EquipmentCostType(c);
        try {
            String where = "active >'0'";
            Cursor mCursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
            if (mCursor != null) {
                ArrayList<Equipment_CostTypes> itemArray = new ArrayList<Equipment_CostTypes>();
                mCursor.moveToFirst();
                // Rows are read only while the cursor is on one, so getFromCursor never returns
                // null inside this loop.
                while (!mCursor.isAfterLast()) {
                    itemArray.add(getFromCursor(mCursor));
                    mCursor.moveToNext();
                }
                mCursor.close();
                return itemArray;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }
}
