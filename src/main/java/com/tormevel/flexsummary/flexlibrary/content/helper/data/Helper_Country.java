/*
 * Keeps the local SYS_country table in step with a server and reads the active countries back.
 * doSync pulls pages of country records and parses each into a Country. It writes them through
 * insertList and insertmoduleList, prunes rows on a forced run, and then saves the SyncMaster and
 * a SyncHistory entry. initalSync applies a JSON array of files already in hand and records its
 * own history. Reads use a static SQLiteQueryBuilder that the Context constructor points at
 * SYS_country, which is why getAll constructs a throwaway instance first.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.Provider_Country;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Country;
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

public class Helper_Country implements Helper_Base {
    public static String TAG = Helper_Country.class.getSimpleName();
    /**
     * Shared by all instances and static methods. The Context constructor and totalCount replace
     * it; the no-argument constructor does not.
     */
    private static SQLiteQueryBuilder sqlBuilder;

    public Helper_Country(){
    }

    /**
     * Only resets the shared builder to SYS_country; the instance keeps no state of its own.
     */
    public Helper_Country(Context context){
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("SYS_country");
    }

    /**
     * Runs the same paged pull as Helper_Cards.doSync: request, parse, insert, and repeat while
     * the server reports more. Unlike the cards sync, it does not purge inactive rows afterwards.
     */
    public void doSync(Context context, ConnectionState connect, SyncMaster master, SyncHistory syncHistory, Boolean forceSyncFlag) throws Exception {
        SyncPull sync = new SyncPull();
        SyncPull.Request request = sync.new Request();
        request.setAction("download");
        request.setType("SYS_country");
        request.setRecordCount(request.getDefaultRecordCount(context));
        // Converts milliseconds to seconds: a lastsync of 1700000000000 sends 1700000000. Anything
        // under 1000 sends 0, which the check below replaces with 1.
        request.setUpdatedate(master.getLastsync() / 1000L);
        request.setNewSync(true);
        boolean more = true;
        SyncPull.SyncResponse  response;
        int history = 0;
        boolean updated = false;
        boolean disconnected = false;

        Boolean forceFlag = forceSyncFlag;
        // A forceClean left on the master forces this run even if the caller passed false.
        if(master.getForceClean() > 0){
            forceFlag = true;
        }
        // Forcing and a first sync both request everything since 1. Only forcing adds forceClean,
        // which makes the post-loop pruning possible.
        if(forceFlag || request.getUpdatedate() == 0 ){
            request.setUpdatedate(1L);
            if(forceFlag) {
                request.setForceClean(1);
            }
        }
        // Captured before any request, so a successful run stores its start time as lastsync.
        Long newsync = System.currentTimeMillis();
        // Country ids from every page are kept here for pruning after the loop.
        ArrayList<String> ids = new ArrayList<String>();
        try {
            while (more) {
                response = util_Network.postSync(connect, new Gson().toJson(request), request.getQueueid());
                if (response == null) {
                    //disconnected
                    more = false;
                } else {
                    // any result other than 1 ends the sync
                    int error = response.getResult();
                    if (error != 1) {
                        more = false;
                        if(error == 99053){
                            // server asks to wipe the local data
                            SharedPreferences prefs = context.getSharedPreferences("Delete",Context.MODE_PRIVATE);
                            SharedPreferences.Editor dprefs = prefs.edit();
                            dprefs.putBoolean("delete", true);
                            dprefs.apply();
                            // Sets the delete flag in the Delete preferences and empties the
                            // table. The result and nextsync are left untouched.
                            Helper_Country.deleteAllRows(context);
                        }else if(error == 99059){
                            // This is the only code that sets disconnected. Other non-1 codes end
                            // the loop without a result or a new retry time.
                            disconnected = true;
                        }
                    } else {
                        //No Error
                        Country data;
                        ArrayList<Country> items = new ArrayList<Country>();
                        // Always true in this branch, which is reached only for a non-null
                        // response with result 1.
                        if (response != null && response.getResult() == 1) {
                            more = response.isMore();
                            SyncPull.Files fileresult[] = response.getFiles();
                            // Each file's data is a JSON string holding one Country. history
                            // counts the records across all pages.
                            for (SyncPull.Files file : fileresult) {
                                data = new Gson().fromJson(file.getData(), Country.class);
                                ids.add("" + data.getCountryid());
                                items.add(data);
                                history++;
                            }
                            if (items.size() > 0) {
                                // Pages are stored one at a time, so earlier pages remain if a
                                // later request fails.
                                insertList(context, items);
                            }
                            items.clear();
                            request.setNewSync(false);
                            // Following pages are keyed on the server's update time, no longer on
                            // lastsync.
                            request.setUpdatedate((long) response.getUpdateTime());
                        }
                        // Set by the last page with result 1, even one with no files.
                        updated = !more;
                    }
                }
            }
            // Kept ids are collected across all pages, and an empty list or a run without its
            // last page skips pruning. Resetting forceClean ends forcing for later runs.
            if ( forceFlag && updated && ids.size() > 0 ) {
                deleteExceptIDS(context, ids);
                master.setForceClean(0);
            }
        } catch (Exception e) {
            // Even on failure the count so far, the master and a history entry are saved before
            // rethrowing. lastsync and nextsync stay as they were.
            syncHistory.setRecords(history);
            master.setSearchname(util_Customer.replaceVariables(context, master.getDisplayname()));
            Helper_Sync.saveSync(context, master);
            Helper_SyncHistory.insert(context, syncHistory);
            throw e;
        }
        syncHistory.setRecords(history);
        master.setSearchname(util_Customer.replaceVariables(context, master.getDisplayname()));
        // Runs only after the loop stopped. A disconnect sets result 2 and the one-hour retry;
        // lastsync stays.
        if(!more) {
            // A null response sets neither flag, so no result is set and nextsync stays. The reset
            // counter below still advances.
            if (updated) {
                syncHistory.setResult(1);
                master.setLastsync(newsync);
                master.setNextsync(newsync + master.getFrequency());
            }
            if (disconnected) {
                syncHistory.setResult(2);
                master.setNextsync(newsync + util_Constants.F_HOUR);
            }
            // Counts finished runs. Past 100 it returns to 0, and cleanHistory runs for this sync
            // name.
            master.setReset(master.getReset() + 1);
            if (master.getReset() > 100) {
                master.setReset(0);
                Helper_SyncHistory.cleanHistory(context, master.getName());
            }
        }
        Helper_Sync.saveSync(context, master);
        Helper_SyncHistory.insert(context, syncHistory);
    }

    /**
     * Applies files from a JSON array passed in by the caller instead of the network. A null parse
     * result, as Gson returns for null or empty input, still saves the master and writes a history
     * entry with a count of 0 and no result. A parsed array, even an empty one, sets result 1 and
     * moves lastsync and nextsync. No pruning is done here.
     */
    public void initalSync(Context context, ConnectionState connect, SyncMaster master, String files) throws Exception {
        SyncHistory syncHistory = new SyncHistory();
        syncHistory.setName(master.getName());
        Country data;
        int history = 0;
        ArrayList<String> ids = new ArrayList<String>();
        boolean updated = false;
        try {
            ArrayList<Country> items = new ArrayList<Country>();
            SyncPull.Files fileresult[] = new Gson().fromJson(files, SyncPull.Files[].class);
            if(fileresult != null) {
                updated = true;
                for (SyncPull.Files file : fileresult) {
                    data = new Gson().fromJson(file.getData(), Country.class);
                    ids.add("" + data.getCountryid());
                    items.add(data);
                    history++;
                }
                if (items.size() > 0) {
                    insertList(context, items);
                }
                items.clear();
            }
        }catch (Exception e) {
            Log.e(TAG, "Error syncing", e);
            throw e;
        }
        master.setSearchname(util_Customer.replaceVariables(context, master.getDisplayname()));
        syncHistory.setRecords(history);
        if(updated) {
            syncHistory.setResult(1);
            master.setLastsync(System.currentTimeMillis());
            master.setNextsync(System.currentTimeMillis() + master.getFrequency());
            master.setReset(master.getReset() + 1);
            if (master.getReset() > 100) {
                master.setReset(0);
                Helper_SyncHistory.cleanHistory(context, master.getName());
            }
        }
        Helper_Sync.saveSync(context, master);
        // Stamps the entry with the current time in milliseconds before it is stored.
        syncHistory.setDate(System.currentTimeMillis());
        Helper_SyncHistory.insert(context, syncHistory);
    }

    @Override
    public boolean insertList(Context context, ArrayList listdata) {
        Country[] _list = (Country[]) listdata.toArray(new Country[listdata.size()]);
        insertmoduleList(context,_list);
        return true;
    }

    /**
     * An empty array returns at once. bulkInsert failures are printed and rethrown unchecked, so
     * the calling sync fails instead of being marked successful.
     */
    public static void insertmoduleList(Context context, Country[] _data) {
        if (_data.length <= 0 )
            return;
        ContentValues values;
        ArrayList<ContentValues> items = new ArrayList<ContentValues>();
        for (Country data : _data) {
            values = getContentValue(data);
            items.add(values);
        }
        try{
            // A negative count from bulkInsert is also turned into an exception.
            if (Provider_Country.bulkInsert(CGAApp.getInstance().getConnect(),items.toArray(new ContentValues[items.size()])) < 0) throw new RuntimeException("bulkInsert failed");

        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Deletes rows whose active column is '0' and returns how many were removed. Failures are
     * logged and give 0.
     */
    public static int deleteInactive(Context cx) {
        int delcount = 0;
        try {
            delcount = CGAApp.getInstance().getConnect().delete("SYS_country", "active='0'", null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return delcount;
    }

    public static int totalCount(Context cx) {
        int totalcount = 0;
        try {
            // Rebuilds the shared builder, so it still points at SYS_country afterwards.
            sqlBuilder=new SQLiteQueryBuilder();
            sqlBuilder.setTables("SYS_country");
            Cursor cr = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[] { "count(*) AS count" }, null, null, null, null, null);
            // count(*) returns exactly one row. Any failure yields 0, the same as an empty table.
            cr.moveToFirst();
            totalcount = cr.getInt(0);
            cr.close();
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return totalcount;
    }

    /**
     * Maps the row the cursor currently points at, which the caller must position first. _id
     * becomes the country id, and an empty cursor gives null.
     */
    private static Country getFromCursor(Cursor c) {
        if (c.getCount() == 0)
            return null;
        Country data;
        data = new Country();
        data.setCountryid(c.getInt(c.getColumnIndex("_id")));
        data.setName(c.getString(c.getColumnIndex("name")));
        data.setShortcode(c.getString(c.getColumnIndex("shortcode")));
        data.setActive(c.getInt(c.getColumnIndex("active")));
        return data;
    }

    /**
     * Inverse of getFromCursor, keying the row on the country id stored in _id.
     */
    private static ContentValues getContentValue(Country data) {
        ContentValues values = new ContentValues();
        values.put("_id", data.getCountryid());
        values.put("name", data.getName());
        values.put("shortcode", data.getShortcode());
        values.put("active", data.getActive());
        return values;
    }

    /**
     * Deletes every row, with failures logged and counted as 0. doSync calls this when the server
     * returns 99053.
     */
    public static int deleteAllRows(Context cx) {
        int delcount = 0;
        try {
            delcount = CGAApp.getInstance().getConnect().delete("SYS_country", null, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return delcount;
    }

    public static int deleteExceptIDS(Context cx, ArrayList<String> ids) {
        int delcount = 0;
        // The ids are joined with ", ", so 12 and 40 give _id NOT IN (12, 40). doSync calls this
        // only with a non-empty list.
        String where = "_id NOT IN ("+ util_String.implode(", ", ids.toArray(new String[ids.size()])) +  ")";
        try {
            delcount = CGAApp.getInstance().getConnect().delete("SYS_country", where, null);
        } catch (Exception e) {
            delcount = 0;
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return delcount;
    }

    /**
     * Returns the rows with active='1' as Country objects. The list is empty if none match, and
     * null if the query fails or returns no cursor.
     */
    public static ArrayList<Country> getAll(Context context){
        String selection = "active='1'";
        // Resets the shared builder to SYS_country before querying.
        new Helper_Country(context);
        ArrayList<Country> datas;
        try {
            Cursor cr = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null, null, null, null);
            if (cr != null) {
                datas = new ArrayList<Country>();
                cr.moveToFirst();
                // On an empty cursor isAfterLast is already true, so the loop is skipped and
                // getFromCursor's null case is never reached.
                while (cr.isAfterLast() == false) {
                    datas.add(getFromCursor(cr));
                    cr.moveToNext();
                }
                cr.close();
                return datas;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }
}
