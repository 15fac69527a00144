/*
 * Keeps the local STD_TER_category table in step with TER_types records fetched from the sync
 * server, and serves reads of that table to the rest of the app. doSync pulls pages through
 * util_Network.postSync until the server reports no more data, writing each page with insertList
 * and optionally pruning rows the server no longer lists; initalSync does the same from a JSON
 * array supplied by the caller. Both record their outcome on the SyncMaster and persist it through
 * Helper_Sync. The static query methods share one static SQLiteQueryBuilder, which the Context
 * constructor rebuilds, so each of them constructs an instance before querying.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.Provider_TER_Category;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.TER_Types;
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

public class Helper_TER_Type implements Helper_Base {
    public static String TAG = Helper_TER_Type.class.getSimpleName();

    /**
     * Shared by every static query; only the Context constructor assigns it, so it stays null
     * until that constructor has run at least once.
     */
    private static SQLiteQueryBuilder sqlBuilder;

    public Helper_TER_Type() {
    }

    /**
     * The context is not used; constructing rebinds the shared builder to STD_TER_category.
     */
    public Helper_TER_Type(Context context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("STD_TER_category");
    }

    /**
     * Runs a paged download, looping while the server sets isMore, and then updates and saves
     * syncMaster and inserts syncHistory whether the run succeeded, stopped on a non-success code
     * or threw.
     */
    public void doSync(final Context context, final ConnectionState connectionState, SyncMaster syncMaster, SyncHistory syncHistory, Boolean forceAll) throws Exception {
        SyncPull.Request obtainstruct = new SyncPull().new Request();
        obtainstruct.setAction("download");
        obtainstruct.setType("TER_types");
        // Lastsync is held in milliseconds and the server date in seconds, so 1,700,000,000,000 ms
        // is sent as 1,700,000,000.
        obtainstruct.setUpdatedate(syncMaster.getLastsync() / 1000);
        obtainstruct.setRecordCount(obtainstruct.getDefaultRecordCount(context));
        obtainstruct.setNewSync(true);

        // A pending forceClean on the master always forces a clean run; otherwise the caller's
        // forceAll decides.
        Boolean doclean = syncMaster.getForceClean() > 0 ? true : forceAll;

        // An update date of 0 (never synced) or a clean run is sent as 1, so the request covers
        // all records.
        if (doclean || obtainstruct.getUpdatedate() == 0) {
            obtainstruct.setUpdatedate(1L);
            if (doclean) {
                obtainstruct.setForceClean(1);
            }
        }

        Long datetimeNow = System.currentTimeMillis();
        int result = 0;
        Boolean more = true;
        int records_count = 0;
        boolean synced = false;
        boolean retryLater = false;

        try {
            ArrayList<String> onlinelist = new ArrayList<String>();
            // Each pass posts the same request object; after a successful page, its update date
            // and newSync flag are changed so the next pass continues from the server's reported
            // time.
            while (more) {
                SyncPull.SyncResponse pull_Response = null;
                try {

                    pull_Response = util_Network.postSync(connectionState, new Gson().toJson(obtainstruct), obtainstruct.getQueueid());
                    if (pull_Response != null) {

                        result = pull_Response.getResult();
                        switch (result) {

                            case 1:
                                // Synced becomes true only when a successful page is also the last
                                // one, so a run cut short by a later non-success code ends
                                // unsynced.
                                synced = !pull_Response.isMore();
                                break;

                            case 99053:
                                // server requested removal of the local data
                                SharedPreferences preferences = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
                                SharedPreferences.Editor prefEditor = preferences.edit();
                                prefEditor.putBoolean("delete", true);
                                prefEditor.apply();
                                deleteAllRows(context);
                                break;

                            case 99059:
                                retryLater = true;
                                break;

                            default:
                                break;

                        }

                        // Any code other than 1, including the handled ones above, ends the loop
                        // before the page's files are read.
                        if (result != 1) {
                            more = false;
                            break;
                        }

                        ArrayList<TER_Types> list = new ArrayList<>();

                        if (pull_Response == null) {
                            more = false;
                        } else if (pull_Response.getResult() == 1) {
                            more = pull_Response.isMore();
                            SyncPull.Files[] files = pull_Response.getFiles();
                            // Each record's id is collected into onlinelist so a clean run can
                            // later delete every local row absent from the server's full set.
                            for (SyncPull.Files f : files) {
                                TER_Types postmodel = new Gson().fromJson(f.getData(), TER_Types.class);
                                onlinelist.add(postmodel.getCategoryId() + "");
                                list.add(postmodel);
                                records_count++;
                            }
                            if (list.size() > 0) {
                                // Each page is written as soon as it arrives, so rows from earlier
                                // pages stay in the table even if a later page fails.
                                insertList(context, list);
                            }
                            list.clear();

                            obtainstruct.setNewSync(false);
                            obtainstruct.setUpdatedate((long) pull_Response.getUpdateTime());

                        } else {
                            more = false;
                        }

                    } else {
                        more = false;
                    }

                } catch (Exception e) {
                    throw e;
                }
            }

            // Stale rows are pruned only on a clean run that brought back its last page and at
            // least one record, so an empty or cut-short reply never wipes the table. forceClean is
            // cleared only in that case, so such a clean is retried on the next sync.
            if (doclean && synced && onlinelist.size() > 0) {
                deleteExceptIDS(context, onlinelist);
                syncMaster.setForceClean(0);
            }

        } catch (Exception e) {
            syncHistory.setRecords(records_count);
            syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));
            Helper_Sync.saveSync(context, syncMaster);
            Helper_SyncHistory.insert(context, syncHistory);
            throw e;
        }

        syncHistory.setRecords(records_count);
        syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));
        // When the loop ended normally, a completed run moves lastsync to the time captured before
        // the first request and schedules nextsync one frequency later.
        if (!more) {
            if (synced) {
                syncHistory.setResult(1);
                syncMaster.setLastsync(datetimeNow);
                syncMaster.setNextsync(datetimeNow + syncMaster.getFrequency());
            }

            // This code defers the next attempt by util_Constants.F_HOUR instead of a full
            // frequency.
            if (retryLater) {
                syncHistory.setResult(2);
                syncMaster.setNextsync(datetimeNow + util_Constants.F_HOUR);
            }

            // The reset counter grows on each finished run; the 101st run resets it to 0 and trims
            // this sync's history.
            syncMaster.setReset((syncMaster.getReset() + 1));
            if (syncMaster.getReset() > 100) {
                syncMaster.setReset(0);
                Helper_SyncHistory.cleanHistory(context, syncMaster.getName());
            }
        }
        Helper_Sync.saveSync(context, syncMaster);
        Helper_SyncHistory.insert(context, syncHistory);
    }

    /**
     * Loads records from a caller-supplied JSON array of Files, not from the network, and writes
     * no history entry.
     */
    public void initalSync(final Context context, ConnectionState cs, SyncMaster syncMaster, String arraydata) throws Exception {
        Boolean keepData = false;
        try {
            ArrayList<String> onlinelist = new ArrayList<String>();
            SyncPull.Files[] fs = new Gson().fromJson(arraydata, SyncPull.Files[].class);
            // A null parse leaves keepData false, so the master is neither updated nor saved; an
            // empty array still counts as data and advances the sync times.
            if (fs != null) {
                keepData = true;
                ArrayList<TER_Types> list = new ArrayList<>();
                for (SyncPull.Files f : fs) {
                    TER_Types postmodel = new Gson().fromJson(f.getData(),  TER_Types.class);
                    onlinelist.add(postmodel.getCategoryId() + "");
                    list.add(postmodel);
                }
                if (list.size() > 0) {
                    insertList(context, list);
                }
                list.clear();
            }
        } catch (Exception e) {
            throw e;
        }

        syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));

        if (keepData) {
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
    public boolean insertList(Context context, ArrayList list) {
        TER_Types[] m = new TER_Types[list.size()];
        m = (TER_Types[]) list.toArray(m);
        insertmoduleList(context, m);
        return true;
    }

    public static void insertmoduleList(Context context, final TER_Types[] list) {
        // An empty array returns before touching the database.
        if (list.length == 0) return;
        ArrayList<ContentValues> values = new ArrayList<ContentValues>();
        for (TER_Types i : list) {
            values.add(getContentValue(i));
        }
        try {
            // Insert errors are printed and rethrown, so the calling sync fails.
            if (Provider_TER_Category.bulkInsert(CGAApp.getInstance().getConnect(), values.toArray(new ContentValues[values.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Removes rows whose active column equals '0' and returns the number deleted, or 0 if the
     * delete throws.
     */
    public static int deleteInactive(Context activity) {
        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            return db.delete("STD_TER_category", "active='0'", null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return 0;
    }

    /**
     * Returns the row count of the table through the shared builder, or 0 if the query throws.
     */
    public static int totalCount(Context activity) {
        int returnvalue = 0;
        try {
            new Helper_TER_Type(activity);
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            Cursor c = sqlBuilder.query(db, new String[]{"count(*) AS count"}, null, null, null, null, null);
            c.moveToFirst();
            returnvalue = c.getInt(0);
            c.close();
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return returnvalue;
    }

    /**
     * Reads the row at the cursor's current position, so the caller must have positioned it; a
     * cursor with no rows yields null. Its column mapping mirrors getContentValue, with categoryId
     * stored as _id.
     */
    private static TER_Types getmoduleFromCursor(Cursor c) {
        if (c.getCount() == 0) {
            return null;
        }
        TER_Types i = new TER_Types();
        i.setCategoryId(c.getInt(c.getColumnIndex("_id")));
        i.setName(c.getString(c.getColumnIndex("name")));
        i.setBillable(c.getString(c.getColumnIndex("billable")));
        i.setDisplayorder(c.getInt(c.getColumnIndex("displayorder")));
        i.setBackground(c.getString(c.getColumnIndex("background")));
        i.setFont(c.getString(c.getColumnIndex("font")));
        i.setActive(c.getInt(c.getColumnIndex("active")));
        return i;
    }

    /**
     * Maps one model to a row for bulkInsert, with categoryId written to _id; a column added here
     * needs the matching read in getmoduleFromCursor.
     */
    private static ContentValues getContentValue(TER_Types i) {
        ContentValues values = new ContentValues();
        values.put("_id", i.getCategoryId());
        values.put("name", i.getName());
        values.put("billable", i.getBillable());
        values.put("displayorder", i.getDisplayorder());
        values.put("background", i.getBackground());
        values.put("font", i.getFont());
        values.put("active", i.getActive());
        return values;
    }

    /**
     * Empties the whole table and returns the number of rows deleted, or 0 if the delete throws.
     */
    public static int deleteAllRows(Context activity) {
        int returnvalue = 0;
        try {

            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            returnvalue = db.delete("STD_TER_category", null, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return returnvalue;
    }

    /**
     * Deletes every row whose _id is not in the given list and returns the number removed, or 0 on
     * an exception.
     */
    public static int deleteExceptIDS(Context context, ArrayList<String> list) {
        int returnvalue = 0;

        // The ids are joined into the clause text, so a list of "3" and "7" produces "_id NOT IN
        // (3, 7)".
        String str = "_id NOT IN (" + util_String.implode(", ", list.toArray(new String[list.size()])) + ")";
        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            returnvalue = db.delete("STD_TER_category", str, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return returnvalue;
    }

    /**
     * Returns the row whose _id matches, or null when none matches or the query throws.
     */
    public static TER_Types getID( Context context,  int id) {
        String sql = "_id='" + id + "'";
        new Helper_TER_Type(context);
        TER_Types i = null;
        try{
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, sql, null, null, null, null);
            if (c != null) {
                c.moveToFirst();
                i= getmoduleFromCursor(c);
                c.close();
            }
        }catch(Exception e){
            Log.i(TAG,"EXCEPTION" +  e.toString());
        }
        return i;
    }

    /**
     * Returns rows with active above '0', ordered by displayorder; a query that throws yields
     * whatever was read before the failure.
     */
    public static ArrayList<TER_Types> getAllActive( Context context) {
        new Helper_TER_Type(context);
        ArrayList<TER_Types> list = new ArrayList<>();
        try{
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, "active >'0' ", null, null, null, "displayorder  ASC ");
            if (c != null) {
                c.moveToFirst();
                // On a cursor with no rows, isAfterLast is already true after moveToFirst, so the
                // loop is skipped and an empty list is returned.
                while ( !c.isAfterLast() ){
                    list.add(getmoduleFromCursor(c));
                    c.moveToNext();
                }
                c.close();
            }
            return list;
        }catch(Exception e){
            Log.i(TAG,"EXCEPTION" +  e.toString());
        }
        return list;
    }

    /**
     * Returns active rows whose name contains the search text, sorted by name without regard to
     * case. The result is null when the cursor is null or the query throws before the list is
     * created.
     */
    public static ArrayList<TER_Types> filterAll( Context context, String search) {
        ArrayList<TER_Types> list = null;
        String sql = "active>'0' AND   ( name LIKE ?  )" ;
        // The text is bound as an argument wrapped in wildcards, so "ab" is matched as "%ab%".
        String[] args = new String[]{"%" + search + "%"};
        new Helper_TER_Type(context);
        try{
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, sql, args, null, null, "name COLLATE NOCASE ASC");
            if (c != null) {
                list = new ArrayList<>();
                c.moveToFirst();
                while ( !c.isAfterLast() ){
                    list.add(getmoduleFromCursor(c));
                    c.moveToNext();
                }
                c.close();
            }
            return list;
        }catch(Exception e){
            Log.i(TAG,"EXCEPTION" +  e.toString());
        }
        return list;
    }
}
