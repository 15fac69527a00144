/*
 * Keeps the local STD_EQ_decomCategory SQLite table in step with a server feed and reads it back
 * as Equipment_DecomCategory objects. doSync pages through download requests sent by
 * util_Network.postSync, parses each returned file's JSON into a model, bulk-inserts each page,
 * then records the outcome in the SyncMaster and SyncHistory passed in. initalSync loads the same
 * rows from a JSON string handed in by the caller. Both paths write through insertList, which
 * converts models with getContentValue, while the read methods rebuild models with getFromCursor
 * over the same four columns. The read methods query through the static sqlBuilder, which the
 * Context constructor creates, so each of them builds an instance first.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.equipment.Provider_Equipment_DecommissionCategory;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_DecomCategory;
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

public class Helper_Equipment_DecomCategory implements Helper_Base {

    public static String TAG = Helper_Equipment_DecomCategory.class.getSimpleName();

    /**
     * Shared by every instance and by the static readers; each Context constructor call replaces
     * it with a fresh builder over the table.
     */
    private static SQLiteQueryBuilder sqlBuilder;
    private static SQLiteOpenHelper sqliteOpenHelper;

    public Helper_Equipment_DecomCategory() {
    }

    /**
     * The context argument is not read; the point of this constructor is the side effect of
     * resetting the static sqlBuilder.
     */
    public Helper_Equipment_DecomCategory(Context context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("STD_EQ_decomCategory");
    }

    public void doSync(Context context, ConnectionState cs, SyncMaster syncMaster, SyncHistory syncHistory, Boolean force) throws Exception {
        ArrayList<Equipment_DecomCategory> toInsert;
        ArrayList<String> returnIDS;

        SyncPull sync = new SyncPull();
        SyncPull.Request request = sync.new Request();
        request.setAction("download");
        request.setType("eq_decommissioncategory");
        // The stored last sync is in milliseconds and the request carries seconds, so a lastsync
        // of 5000 is sent as 5.
        request.setUpdatedate(syncMaster.getLastsync() / 1000L);
        request.setNewSync(true);
        request.setRecordCount(request.getDefaultRecordCount(context));

        boolean clean;

        // A pending force-clean flag on the SyncMaster wins over the caller's force argument;
        // without either, clean stays false.
        if (syncMaster.getForceClean() > 0) {
            clean = true;
        } else {
            clean = force;
        }
        // A first sync (a stored value under 1000 ms divides to 0) or a clean run restarts from
        // update time 1, but only a clean run also asks the server to force-clean.
        if (clean || request.getUpdatedate() == 0) {
            request.setUpdatedate(1L);
            if (clean) {
                request.setForceClean(1);
            }
        }

        // Captured before any request, so the next sync is scheduled from when this run started,
        // not from when it finished.
        Long lastSync = System.currentTimeMillis();
        boolean more = true;
        boolean result = false;
        boolean conflict = false;
        boolean complete = false;
        int rec_Count = 0;
        try {
            // Collects IDs across all pages, because the clean-up after the loop needs every ID
            // the server sent, not just the last page's.
            returnIDS = new ArrayList<String>();
            do {
                // The same request object is re-sent on every pass; after each good page it
                // carries newSync false and the server's update time, so the next post continues
                // paging from there.
                SyncPull.SyncResponse response = util_Network.postSync(cs, new Gson().toJson(request), request.getQueueid());
                // A null response ends paging without changing complete, so a clean run cut short
                // this way skips the delete step.
                if (response == null) {
                    more = false;
                    break;
                } else if (response != null) {
                    switch (response.getResult()) {
                        case 1:
                            break;
                        // This result sets a "delete" flag in the "Delete" preferences and wipes
                        // the whole table before paging stops.
                        case 99053:
                            SharedPreferences settings = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
                            SharedPreferences.Editor delEditor = settings.edit();
                            delEditor.putBoolean("delete", true);
                            delEditor.apply();
                            deleteAllRows(context);
                            more = false;
                            break;
                        case 99059:
                            // Falls through to default on purpose, so a conflict also stops
                            // paging.
                            conflict = true;
                        default:
                            more = false;
                            break;
                    }

                    toInsert = new ArrayList<Equipment_DecomCategory>();
                    if (response != null) {
                        // Only a result of 1 carries rows; every other result inserts nothing and
                        // leaves result and complete as set by earlier pages.
                        if (response.getResult() == 1) {
                            more = response.isMore();
                            // complete is true only when the last good page said there is no more.
                            complete = !more;
                            for (SyncPull.Files file : response.getFiles()) {
                                Equipment_DecomCategory Equipment_Category = new Gson().fromJson(file.getData(), Equipment_DecomCategory.class);
                                // Concatenation turns the int ID into the string form
                                // deleteExceptIDS joins into its IN list.
                                returnIDS.add("" + Equipment_Category.getDecomcategoryId());
                                toInsert.add(Equipment_Category);
                                rec_Count++;
                            }

                            if (toInsert.size() > 0) {
                                // Rows are written page by page, so rows from pages before a
                                // failure stay in the table.
                                insertList(context, toInsert);
                            }
                            toInsert.clear();
                            request.setNewSync(false);
                            request.setUpdatedate((long) response.getUpdateTime());
                            result = true;
                        }
                    }
                }
            } while (more);
            // Rows missing from the feed are removed only after a clean run received its last page
            // and at least one ID; with no IDs the force-clean flag stays set for the next run.
            if (clean && complete) {
                if (returnIDS.size() > 0) {
                    deleteExceptIDS(context, returnIDS);
                    syncMaster.setForceClean(0);
                }
            }
        } catch (Exception e) {
            // On failure the record count and the SyncMaster are still saved, without moving last
            // or next sync, and the exception is rethrown to the caller.
            syncHistory.setRecords(rec_Count);
            syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));
            Helper_Sync.saveSync(context, syncMaster);
            Helper_SyncHistory.insert(context, syncHistory);
            throw e;
        }
        syncHistory.setRecords(rec_Count);
        syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));
        // Last and next sync only move when paging ended with its last page received; a conflict
        // sets result 2 and reschedules one hour from the start.
        if (!more) {
            if (result && complete) {
                syncHistory.setResult(1);
                syncMaster.setLastsync(lastSync);
                syncMaster.setNextsync(lastSync + syncMaster.getFrequency());
            }
            if (conflict) {
                syncHistory.setResult(2);
                syncMaster.setNextsync(lastSync + util_Constants.F_HOUR);
            }
            // Each finished run bumps the reset counter; when it passes 100 (for example 100
            // becomes 101) it drops back to 0 and old history for this sync name is cleared.
            syncMaster.setReset(syncMaster.getReset() + 1);
            if (syncMaster.getReset() > 100) {
                syncMaster.setReset(0);
                Helper_SyncHistory.cleanHistory(context, syncMaster.getName());
            }
        }
        Helper_Sync.saveSync(context, syncMaster);
        Helper_SyncHistory.insert(context, syncHistory);
        // Inactive rows are removed only on non-clean runs, and a failure here is logged and never
        // fails the sync.
        if (!clean) {
            try {
                int count = deleteInactive(context);
                Log.i(TAG, "inactive" + count);
            } catch (Exception ex) {
                Log.i(TAG, "EXCEPTION deleteInactive" + ex.toString());
                ex.printStackTrace();
            }
        }
    }

    /**
     * Unlike doSync, this writes no SyncHistory and deletes no rows; it only inserts what the data
     * string holds.
     */
    public void initalSync(Context context, ConnectionState cs, SyncMaster syncMaster, String data) throws Exception {
        ArrayList<Equipment_DecomCategory> toInsert;
        ArrayList<String> returnIDS;
        boolean result = false;
        try {
            returnIDS = new ArrayList<String>();
            // data must be a JSON array of SyncPull.Files, each holding one category as JSON in
            // its data field.
            SyncPull.Files[] files = new Gson().fromJson(data, SyncPull.Files[].class);
            if (files != null) {
                // Any parsed array counts as success, even an empty one, so last and next sync
                // still advance.
                result = true;
                toInsert = new ArrayList<Equipment_DecomCategory>();
                for (SyncPull.Files file : files) {
                    Equipment_DecomCategory obj = new Gson().fromJson(file.getData(), Equipment_DecomCategory.class);
                    returnIDS.add("" + obj.getDecomcategoryId());
                    toInsert.add(obj);
                }

                if (toInsert.size() > 0) {
                    insertList(context, toInsert);
                }
                toInsert.clear();
            }
        } catch (Exception e) {
            throw e;
        }
        syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));
        if (result) {
            // Last sync and next sync each read the clock separately, so next sync is frequency
            // milliseconds after a slightly later moment.
            syncMaster.setLastsync(System.currentTimeMillis());
            syncMaster.setNextsync(System.currentTimeMillis() + syncMaster.getFrequency());
            syncMaster.setReset(syncMaster.getReset() + 1);
            if (syncMaster.getReset() > 100) {
                syncMaster.setReset(0);
                Helper_SyncHistory.cleanHistory(context, syncMaster.getName());
            }
            Helper_Sync.saveSync(context, syncMaster);
        }
    }

    @Override
    public boolean insertList(Context context, ArrayList estimateList) {
        // The raw list must hold only Equipment_DecomCategory objects; any other element makes
        // toArray throw ArrayStoreException.
        Equipment_DecomCategory[] m = (Equipment_DecomCategory[]) estimateList.toArray(new Equipment_DecomCategory[estimateList.size()]);
        insertHistoryList(context, m);
        return true;
    }

    /**
     * An empty array returns before touching the database. Insert failures are printed and
     * rethrown, so the calling sync does not advance.
     */
    public static void insertHistoryList(Context context, Equipment_DecomCategory[] estimate) {
        if (estimate.length == 0) {
            return;
        }
        ArrayList<ContentValues> list = new ArrayList<ContentValues>();
        for (Equipment_DecomCategory m : estimate) {
            list.add(getContentValue(m));
        }
        try {
            // A negative count from bulkInsert is turned into an exception so it follows the same
            // print-and-rethrow path as a thrown error.
            if (Provider_Equipment_DecommissionCategory.bulkInsert(CGAApp.getInstance().getConnect(), list.toArray(new ContentValues[list.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    public static int deleteInactive(Context context) {
        int count = 0;
        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            // active is compared as the text '0'; the returned count is how many rows were
            // removed, or 0 when the delete threw.
            count = db.delete("STD_EQ_decomCategory", "active='0'", null);
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return count;
    }

    public static int totalCount(Context context) {
        int count = 0;
        try {
            // Constructing the helper sets the static sqlBuilder that the query on the next line
            // relies on.
            Helper_Equipment_DecomCategory helper = new Helper_Equipment_DecomCategory(context);
            // count(*) always yields one row, so moveToFirst and getInt(0) read the total; any
            // failure returns 0.
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[]{"count(*) AS count"}, null, null, null, null, null);
            cursor.moveToFirst();
            count = cursor.getInt(0);
            cursor.close();
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return count;
    }

    /**
     * The caller must have positioned the cursor; an empty cursor gives null, which getID and
     * getName pass on for a missing row.
     */
    private static Equipment_DecomCategory getFromCursor(Cursor cursor) {
        if (cursor.getCount() == 0) {
            return null;
        }
        Equipment_DecomCategory m = new Equipment_DecomCategory();
        // The table's _id column holds the category ID, matching the key getContentValue writes.
        m.setDecomcategoryId(cursor.getInt(cursor.getColumnIndex("_id")));
        m.setName(cursor.getString(cursor.getColumnIndex("name")));
        m.setDisplayorder(cursor.getInt(cursor.getColumnIndex("displayorder")));
        m.setActive(cursor.getInt(cursor.getColumnIndex("active")));
        return m;
    }

    private static ContentValues getContentValue(Equipment_DecomCategory obj) {
        ContentValues values = new ContentValues();
        // The category ID is stored as _id so deleteExceptIDS and getID can match on it.
        values.put("_id", obj.getDecomcategoryId());
        values.put("name", obj.getName());
        values.put("displayorder", obj.getDisplayorder());
        values.put("active", obj.getActive());
        return values;
    }

    public static int deleteAllRows(Context context) {
        int count = 0;
        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            count = db.delete("STD_EQ_decomCategory", null, null);
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return count;
    }

    /**
     * The IDs are joined with ", " and wrapped in parentheses to form a NOT IN clause, so every
     * row whose _id is outside the list is deleted.
     */
    public static int deleteExceptIDS(Context context, ArrayList<String> ids) {
        String in = util_String.implode(", ", ids.toArray(new String[ids.size()]));
        in = "(" + in + ")";
        int count = 0;
        String where = "_id NOT IN " + in;
        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            count = db.delete("STD_EQ_decomCategory", where, null);
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return count;
    }

    /**
     * Returns the row with this _id, or null when none matches or the query fails.
     */
    public static Equipment_DecomCategory getID(Context context, int id) {
        String where = "_id=\"" + id + "\"";
        Helper_Equipment_DecomCategory helper = new Helper_Equipment_DecomCategory(context);
        Cursor cursor = null;
        try {
            cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                Equipment_DecomCategory data = getFromCursor(cursor);
                cursor.close();
                return data;
            }
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }

        return null;
    }

    /**
     * The name is bound as a selection argument; when several rows share it, the first row the
     * query returns is used.
     */
    public static Equipment_DecomCategory getName(Context context, String name) {
        String where = "name=?";
        Helper_Equipment_DecomCategory helper = new Helper_Equipment_DecomCategory(context);
        Cursor cursor = null;
        try {
            cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, new String[]{name}, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                Equipment_DecomCategory data = getFromCursor(cursor);
                cursor.close();
                return data;
            }
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return null;
    }

    /**
     * Only rows whose active is '1' are returned, ordered by displayorder; no match gives an empty
     * array, and a failure gives null.
     */
    public static Equipment_DecomCategory[] getAll(Context context) {
        Helper_Equipment_DecomCategory helper = new Helper_Equipment_DecomCategory(context);
        Cursor cursor = null;
        try {
            cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, "active = '1'", null, null, null, "displayorder ASC");
            if (cursor != null) {
                // The array is sized from the cursor count, so the loop below fills every slot
                // exactly once.
                Equipment_DecomCategory[] all = new Equipment_DecomCategory[cursor.getCount()];
                int count = 0;
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    all[count++] = getFromCursor(cursor);
                    cursor.moveToNext();
                }
                cursor.close();
                return all;
            }
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return null;
    }
}
