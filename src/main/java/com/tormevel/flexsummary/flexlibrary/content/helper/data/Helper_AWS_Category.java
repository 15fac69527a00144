/*
 * Mirrors a server-side category list into the local SQLite table DATA_aws_category and reads it
 * back. doSync pulls records page by page, bulk-inserts each page and advances the request's
 * update time until the server reports no more pages. It then records the outcome on the
 * SyncMaster and in a SyncHistory entry. initalSync loads the same records from a JSON array
 * instead. Reading methods query through a static SQLiteQueryBuilder that they first rebuild by
 * calling the context constructor, while inserts and deletes go straight to the app's shared
 * database connection.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.Provider_AWS_Category;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.AWS_Category;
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

public class Helper_AWS_Category implements Helper_Base {

    public static String TAG = Helper_AWS_Category.class.getSimpleName();
    // static object
    private static SQLiteQueryBuilder sqlBuilder;

    /**
     * Leaves the static query builder untouched; this is enough for doSync, initalSync and
     * insertList, which never use the builder.
     */
    public Helper_AWS_Category() {
    }

    /***
     * Constructor
     *
     * @param context
     */
    public Helper_AWS_Category(Context context) {
        // Each construction replaces the shared static builder. The reading methods create a
        // throwaway instance only for this side effect, so they must do so before querying.
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("DATA_aws_category");
    }

    public void doSync (Context context, ConnectionState connection, SyncMaster mainServerSync, SyncHistory history, Boolean forceClean) throws Exception {
        SyncPull.Request request =new SyncPull().new Request(); request.setAction         ("download");
        request.setType           ("AWS_Category");
        // lastsync is kept in milliseconds but sent in seconds; integer division drops the
        // remainder, so 125999 becomes 125.
        request.setUpdatedate     (mainServerSync.getLastsync()/1000);
        request.setRecordCount    (request.getDefaultRecordCount(context));
        request.setNewSync        (true);

        // A pending clean flag on the SyncMaster forces a clean even when the caller passed false.
        // Both a clean and a first sync (lastsync below 1000 ms, which gives 0 seconds) start the
        // pull from update date 1, and only a clean also sends the clean flag.
        if (mainServerSync.getForceClean() > 0) forceClean = true;
        if (forceClean || request.getUpdatedate() == 0) {
            request.setUpdatedate(1L);
            if (forceClean) request.setForceClean(1);
        }

        // saveSync becomes true only when the final page arrives with result 1. errorExit marks
        // the server's 99059 result. moreSync keeps the loop going.
        Boolean saveSync = false;
        Boolean errorExit = false;
        Boolean moreSync = true;

        // Taken before the loop, so lastsync and nextsync are measured from when the pull began
        // rather than when it ended.
        Long currentTime = System.currentTimeMillis();
        ArrayList<AWS_Category> list = null;
        ArrayList<String> ids = new ArrayList<String>();
        int totalSyncCount = 0;
        try {
            while (moreSync) {
                String     pull      = new Gson().toJson(request);
                SyncPull.SyncResponse response  = util_Network.postSync(connection, pull, request.getQueueid());
                // A null response ends the loop without setting success or error, so no history
                // result is set by this method.
                if (response == null ) { moreSync = false; break;}

                // Progress
                switch (response.getResult()) {
                    // Any result code not listed ends the loop with neither success nor error
                    // recorded.
                    default:
                        moreSync = false;
                        break;
                    // The stored "delete" preference is set and the local table is emptied. The
                    // run then ends with neither success nor error recorded, though the SyncMaster
                    // and history are still saved below.
                    case 99053:
                        // device removed: flag the delete and clear the table
                        moreSync = false;
                        context.getSharedPreferences("Delete", Context.MODE_PRIVATE).edit().putBoolean("delete", true).apply();
                        Helper_AWS_Category.deleteAllRows(context);
                        break;
                    case 99059:
                        errorExit = true;
                        moreSync = false;
                        break;
                    case 1:
                        list = new ArrayList<AWS_Category>();
                        if (response != null && response.getResult() == 1 && list != null) {
                            // The server's more flag decides whether another page is fetched, so
                            // success can only be recorded on the last page.
                            moreSync = response.isMore();
                            saveSync = !moreSync;
                            for (SyncPull.Files f : response.getFiles()) {
                                AWS_Category c = new Gson().fromJson(f.getData(), AWS_Category.class);
                                // Ids from every page are collected together for the clean step
                                // after the loop.
                                ids.add("" + (c.getAwscategoryId()));
                                list.add(c);
                                totalSyncCount++;
                            }
                            // Insert List of your data
                            if (list.size() > 0) insertList(context, list);
                            list.clear();
                            // Later pages are requested as continuations from the update time the
                            // server returned with this page; if page one returns 500, the next
                            // request starts at 500.
                            request.setNewSync(false);
                            request.setUpdatedate((long) response.getUpdateTime());
                        }
                        break;
                }
            }

            //** FORCE CLEAND ***/
            if (forceClean && saveSync && ids.size() > 0) {
                Helper_AWS_Category.deleteExceptIDS(context, ids);
                mainServerSync.setForceClean(0);
            }

        } catch (Exception ex) {
            // save what was synced so far before rethrowing
            history.setRecords(totalSyncCount);
            mainServerSync.setSearchname(util_Customer.replaceVariables(context, mainServerSync.getDisplayname()));
            Helper_Sync.saveSync(context, mainServerSync);
            Helper_SyncHistory.insert(context, history);
            throw ex;
        }

        history.setRecords(totalSyncCount);

        mainServerSync.setSearchname(util_Customer.replaceVariables(context, mainServerSync.getDisplayname()));
        if (!moreSync) {
            if (saveSync) {
                history.setResult(1); // perfect success;
                mainServerSync.setLastsync(currentTime);
                mainServerSync.setNextsync(currentTime + mainServerSync.getFrequency());
            }
            // An error after good pages leaves saveSync false: result 2 and the one-hour retry are
            // set and lastsync stays.
            if (errorExit) {
                history.setResult(2);
                mainServerSync.setNextsync(currentTime + util_Constants.F_HOUR);
            }
            // reset counts finished runs. Starting from 0, the 101st run takes it past 100, which
            // returns it to 0 and trims this sync name's history.
            mainServerSync.setReset(mainServerSync.getReset()+1);
            if (mainServerSync.getReset() > 100){
                mainServerSync.setReset(0);
                Helper_SyncHistory.cleanHistory(context, mainServerSync.getName());
            }
        }
        // Saved and logged on every run that does not throw, including runs that ended on an
        // unlisted code.
        Helper_Sync.saveSync(context, mainServerSync);
        Helper_SyncHistory.insert(context, history);
    }

    /**
     * Inserts the records of the given JSON file list
     * @param context
     * @param connection
     * @param dbSync
     * @param is
     * @throws Exception
     */
    public void initalSync(Context context, ConnectionState connection, SyncMaster dbSync, String is) throws Exception {
        // is holds a JSON array of file entries, each with one category in its data field. If the
        // array parses to null, nothing is inserted and the SyncMaster times stay unchanged; parse
        // errors propagate unchanged.
        ArrayList<AWS_Category> list = null;
        ArrayList<String> ids = new ArrayList<String>();
        Boolean saveSync = false;
        try {
            SyncPull.Files[] request = new Gson().fromJson(is, SyncPull.Files[].class);
            if (request != null) {
                saveSync = true;
                list = new ArrayList<AWS_Category>();
                for (SyncPull.Files f : request) {
                    AWS_Category c = new Gson().fromJson(f.getData(), AWS_Category.class);
                    ids.add("" + (c.getAwscategoryId()));
                    list.add(c);
                }
                // Insert List of your data
                if (list.size() > 0) insertList(context, list);
                list.clear();
            }
        }catch (Exception ex) {
            throw ex;
        }
        dbSync.setSearchname(util_Customer.replaceVariables(context, dbSync.getDisplayname()));
        // Unlike doSync, an empty array still counts as a successful load and advances lastsync
        // and nextsync.
        if (saveSync) {
            dbSync.setLastsync(System.currentTimeMillis());
            dbSync.setNextsync(System.currentTimeMillis() + dbSync.getFrequency());
            dbSync.setReset(dbSync.getReset()+1);
            if (dbSync.getReset() > 100){
                dbSync.setReset(0);
                Helper_SyncHistory.cleanHistory(context, dbSync.getName());
            }
            Helper_Sync.saveSync(context, dbSync);
        }
    }


    @Override
    public boolean insertList(Context context, ArrayList listItems){
        // Every element must be an AWS_Category, or the typed toArray throws ArrayStoreException.
        // The method returns true whenever it returns at all; insert failures arrive as a
        // RuntimeException.
        insertmoduleList(context,  ( AWS_Category[])listItems.toArray(new AWS_Category[listItems.size()]));
        return true;
    }

    /**
     * Any failure in the bulk insert is printed and rethrown unchecked to the caller.
     */
    public static void insertmoduleList(Context context, AWS_Category[] values) {
        // Length
        if ( values.length == 0 )  return;
        // Start
        ArrayList<ContentValues> list = new ArrayList<ContentValues>();
        for ( AWS_Category value : values ){
            list.add(getContentValue(value));
        }
        try {
             // A negative count from the provider is treated as a failed insert.
             if (Provider_AWS_Category.bulkInsert(CGAApp.getInstance().getConnect(),list.toArray(new ContentValues[list.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new RuntimeException(ex);
        }
    }

    public static int   deleteInactive(Context context){
        // Deletes rows whose active column is 0 and returns the number removed, or 0 if the delete
        // throws.
        String where = "active=\'0\'";
        int deleted = 0;
        try {
            deleted = CGAApp.getInstance().getConnect().delete("DATA_aws_category", where, null);
        }catch(Exception ex){
            Log.i(TAG, "EXCEPTION" +ex.toString());
        }
        return deleted;
    }

    public static int   totalCount(Context context){
        int count = 0;
        try {
            new Helper_AWS_Category(context);
            String[] proj = { "count(*) AS count" };
            // count(*) always yields one row, so moveToFirst succeeds even on an empty table; any
            // exception is logged and 0 is returned.
            Cursor cur = sqlBuilder.query(CGAApp.getInstance().getConnect(), proj, null, null, null, null, null);
            cur.moveToFirst();
            count = cur.getInt(0);
            cur.close();
        }catch(Exception ex){
            Log.i(TAG, "EXCEPTION" +ex.toString());
        }
        return count;
    }

    /**********************
     * Model from cursor
     **************************/
    private static AWS_Category getmoduleFromCursor (Cursor cur) {
        AWS_Category obj;
        // Maps whatever row the cursor currently points at; an empty cursor gives null, which
        // getID passes on to its caller.
        if ( cur.getCount() == 0 ) return null;
        obj = new AWS_Category();
        obj.setAwscategoryId ( cur.getInt(cur.getColumnIndex("_id")) );
        obj.setName ( cur.getString(cur.getColumnIndex("name")) );
        obj.setDisplayorder ( cur.getInt(cur.getColumnIndex("displayorder")) );
        obj.setBackground ( cur.getString(cur.getColumnIndex("background")) );
        obj.setFont ( cur.getString(cur.getColumnIndex("font")) );
        obj.setActive ( cur.getInt(cur.getColumnIndex("active")) );
        return obj;
    }

    /**********************
     * Get Content Value
     **************************/
    private static ContentValues getContentValue (AWS_Category obj) {
        ContentValues values = new ContentValues();
        // The server id is stored in _id, the column that getID and deleteExceptIDS match against.
        values.put("_id", obj.getAwscategoryId());
        values.put("name", obj.getName());
        values.put("displayorder", obj.getDisplayorder());
        values.put("background", obj.getBackground());
        values.put("font", obj.getFont());
        values.put("active", obj.getActive());
        return values;
    }

    public static int deleteAllRows(Context context) {
        // A null where clause makes the delete remove every row.
        final String where = null;
        int deleted = 0;
        try {
            deleted = CGAApp.getInstance().getConnect().delete("DATA_aws_category", where, null);
        }catch(Exception ex){
            Log.i(TAG, "EXCEPTION" +ex.toString());
        }
        return  deleted;
    }

    public static int deleteExceptIDS(Context context, ArrayList<String> ids){
        final String where;
        int deleted = 0;
        // The ids are joined into the clause unquoted, so ["3", "7"] gives "_id NOT IN (3, 7)";
        // doSync only calls this with a non-empty list.
        String where2 = util_String.implode(", ", ids.toArray(new String[ids.size()]));
        where = "_id" + " NOT IN (" + where2 + ")";
        try {
            deleted = CGAApp.getInstance().getConnect().delete("DATA_aws_category", where, null);
        }catch(Exception ex){
            Log.i(TAG, "EXCEPTION" +ex.toString());
        }
        return deleted;
    }

    public static AWS_Category getID (Context context, int id){
        // Returns null when no row matches or when the query throws.
        String where = "_id"+"=\'"+id+"\'";
        AWS_Category obj = null;
        Cursor cur = null;
        new Helper_AWS_Category(context);
        try {
            cur = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
            if (cur != null){
                cur.moveToFirst();
                obj = getmoduleFromCursor(cur);
                cur.close();
            }
        }catch(Exception ex){Log.i(TAG, "EXCEPTION" +ex.toString());}
        return obj;
    }

    public static ArrayList<AWS_Category> getAllActive (Context context){
        // Selects rows with active above 0 in ascending displayorder. An empty result gives an
        // empty list, and an exception gives null.
        String selection    =  "active"  + " >\'0\' ";
        String[] proj       = null;
        String[] selectArgs = null;
        String cols         = null;
        String order        =  "displayorder"  + "  ASC ";
        Cursor cur = null;
        new Helper_AWS_Category(context);
        try {
            cur = sqlBuilder.query(CGAApp.getInstance().getConnect(), proj, selection, selectArgs, cols, null, order);
            ArrayList<AWS_Category> list = null;
            if (cur != null) {
                list = new ArrayList<AWS_Category>();
                cur.moveToFirst();
                while (cur.isAfterLast() == false) {
                    list.add (getmoduleFromCursor(cur));
                    cur.moveToNext();
                }
                cur.close();
            }
            return list;
        } catch (Exception ex) {Log.i(TAG,"EXCEPTION"+ex.toString());}
        return null;
    }

    public static ArrayList<AWS_Category> filterAll  (Context context, String search) {
        String selection    =  "active"  + ">\'0\' AND " +
                " ( " + "name"            + " LIKE ? " +
                " ) ";
        String[] proj     = null;
        // The search text is a bound argument wrapped in %, so it matches anywhere in the name,
        // and % or _ typed inside it still act as wildcards; a null search becomes "%null%".
        // Results are sorted by name, ignoring case.
        String[] selectArgs = new String[]{ "%" + search + "%" };
        String cols       = null;
        String order      =  "name"+" COLLATE NOCASE ASC";
        Cursor cur        = null;
        new Helper_AWS_Category(context);
        try {
            cur = sqlBuilder.query(CGAApp.getInstance().getConnect(), proj, selection, selectArgs, cols, null, order);
            ArrayList<AWS_Category> list = null;
            if (cur != null) {
                list = new ArrayList<AWS_Category>();
                cur.moveToFirst();
                while (cur.isAfterLast() == false) {
                    list.add(getmoduleFromCursor(cur));
                    cur.moveToNext();
                }
                cur.close();
            }
            return list;
        }catch(Exception ex){Log.i(TAG, "EXCEPTION" +ex.toString());}
        return null;
    }

}
