/*
 * Keeps the local DATA_JRM_items table in step with a server and answers queries over it. doSync
 * pulls item records page by page as JSON through util_Network.postSync and bulk-inserts each
 * page; building each row also stores the item's nested child lists through the other JRM helpers.
 * It then records the outcome on the SyncMaster and in sync history, and purges rows with status 0
 * together with their child rows and image files. initalSync loads the same record format from a
 * JSON string already in hand. The static query and delete methods share one static
 * SQLiteQueryBuilder, which each of them rebuilds first by calling the Context constructor, so
 * that call must come before sqlBuilder is used.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.jrm.Provider_JRM_Items;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_Crew;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_Files;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_Items;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPull;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Network;
import com.tormevel.flexsummary.utilities.util_String;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

public class Helper_JRM_Items implements Helper_Base {
    /**
     * Tag passed to every Log call in this class.
     */
    public static String TAG = Helper_JRM_Items.class.getSimpleName();

    /**
     * Both timeouts are in milliseconds: 180000 ms is three minutes.
     */
    public static final int CONNECTION_TIMEOUT = 180000;
    public static final int READ_TIMEOUT = 180000;
    /**
     * Static, so all instances and callers share one builder; the Context constructor replaces it
     * with a new one bound to DATA_JRM_items.
     */
    private static SQLiteQueryBuilder sqlBuilder;
    private static SQLiteOpenHelper sqliteOpenHelper;

    /**
     * Runs one pull sync for this table. The SyncMaster and the history row are saved both on
     * success and when an exception escapes the page loop; in that second case the exception is
     * rethrown after saving. Only a run that ends normally goes on to purge inactive rows.
     */
    public void doSync(Context context, ConnectionState conn, SyncMaster sync, SyncHistory history, Boolean forceClean) throws Exception {
        SyncPull.Request req = new SyncPull().new Request();

        req.setAction("download");
        req.setType("JRM_Items");
        // The SyncMaster keeps lastsync in milliseconds, while the request takes seconds:
        // 1700000000123 ms becomes 1700000000.
        req.setUpdatedate(sync.getLastsync() / 1000);
        // Asks the server for at most 100 records per response page.
        req.setRecordCount(100);
        req.setNewSync(true);

        // A force-clean flag stored on the SyncMaster overrides a false argument, so either source
        // triggers a clean sync.
        if (sync.getForceClean() > 0)
            forceClean = true;

        // A first sync (lastsync 0) or a clean sync starts from update time 1 instead of the saved
        // time; only the clean sync also sends the ForceClean flag.
        if (forceClean || req.getUpdatedate().longValue() == 0) {
            req.setUpdatedate((long) 1);
            if (forceClean)
                req.setForceClean(1);
        }

        // Captured before the first request and later saved as lastsync, rather than the server's
        // update time, so the next run starts from when this run began.
        Long syncTimeStart = System.currentTimeMillis();
        Boolean newdata = false;
        Boolean delete = false;
        Boolean nextpage = true;
        int records = 0;

        try {
            ArrayList<String> ids = new ArrayList<String>();

            while (nextpage) {
                // Reset on every page, so after the loop it reflects only the last page: if page
                // one succeeds and page two returns an unknown code, lastsync is not moved.
                newdata = false;

                // Each loop pass sends the same request object, whose NewSync and Updatedate are
                // changed after a successful page.
                SyncPull.SyncResponse response = util_Network.postSync(conn, new Gson().toJson(req), req.getQueueid());

                if (response != null) {
                    switch (response.getResult()) {
                        case 1:
                            // If successful, add all the downloaded records to the database as quickly as possible.
                            ArrayList<JRM_Items> recordArray = new ArrayList<JRM_Items>();
                            if (response != null && response.getResult() == 1) {
                                // The server's "more" flag alone decides whether another page is
                                // requested.
                                nextpage = response.isMore();
                                for (SyncPull.Files file : response.getFiles() ) {

                                    // Each entry's data field holds the JSON of one item, children
                                    // included.
                                    JRM_Items record = new Gson().fromJson(file.getData(), JRM_Items.class);
                                    // Every id from every page is kept for the force-clean prune
                                    // after the loop.
                                    ids.add("" + record.getJrmitemId());
                                    recordArray.add(record);
                                    File tmpDir = new File(util_FileSystem.getPhotoPath(context, 14)+ record.getJrmitemId()+".jpg");
                                    // A status 0 item has its image removed at once, but its row
                                    // is still inserted below and only removed later by
                                    // deleteInactive.
                                    if(tmpDir != null && record.getStatus()== 0 && tmpDir.exists())
                                    {
                                        tmpDir.delete();
                                    }
                                    // Counts every downloaded record, inactive ones included; the
                                    // total goes into the history row.
                                    records++;
                                }
                                // Set even when the page held no files, so an empty last page
                                // still counts as success.
                                newdata = true;
                                if (recordArray.size() > 0)
                                    insertList(context, recordArray);
                                recordArray.clear();

                                // Later pages continue from the update time the server returned,
                                // not from the saved lastsync.
                                req.setNewSync(false);
                                req.setUpdatedate(Long.valueOf(response.getUpdateTime()));
                            }
                            break;
                        case 99059: // Product no longer allowed
                            // Makes the code below save result 2 and schedule a retry instead of a
                            // normal next sync.
                            delete = true;
                            nextpage = false;
                            break;
                        // Clears the table, but neither newdata nor delete is set, so lastsync
                        // does not move.
                        case 99053: // Flag the cached data for deletion and clear the table
                            // Writes the boolean "delete" into the private "Delete" preference
                            // file before the table is emptied.
                            SharedPreferences.Editor edit = context.getSharedPreferences("Delete", Context.MODE_PRIVATE).edit();
                            edit.putBoolean("delete", true);
                            edit.apply();
                            deleteAllRows(context);
                            nextpage = false;
                            break;
                        // Any other result code, like a null response below, ends the loop without
                        // setting newdata or delete, so lastsync and nextsync stay as they were.
                        default:
                            nextpage = false;
                            break;
                    }
                } else {
                    nextpage = false;
                }

            }

            // Pruning runs only when the last page succeeded and at least one id arrived; an empty
            // id list skips it, so a clean sync that returns nothing never empties the table here.
            // It then clears the stored force-clean flag.
            if (forceClean && newdata && ids.size() > 0) {
                deleteExceptIDS(context, ids);
                sync.setForceClean(0);
            }

        } catch (Exception e) {
            // The partial record count and the search name are saved without touching result or
            // lastsync, then the exception is rethrown; deleteInactive does not run on this path.
            history.setRecords(records);
            sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
            Helper_Sync.saveSync(context, sync);
            Helper_SyncHistory.insert(context, history);

            throw e;
        }

        history.setRecords(records);
        sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));

        if (nextpage == false) {
            // Success moves lastsync to the run's start and schedules the next run: a start of
            // 1,000,000 ms with a frequency of 3,600,000 gives nextsync 4,600,000.
            if (newdata == true) {
                history.setResult(1); // Result 1 = success
                sync.setLastsync(syncTimeStart);
                sync.setNextsync(syncTimeStart + sync.getFrequency());
            }

            // If earlier pages succeeded before 99059 arrived, result 2 is saved and lastsync
            // does not move.
            if (delete == true) {
                history.setResult(2);  // Result 2 = delete
                sync.setNextsync(syncTimeStart + util_Constants.F_HOUR); // Retry every 60 min
            }

            // Counts finished runs; when the count goes from 100 to 101 it returns to 0 and this
            // sync's history is cleaned, so the cleanup runs about once per 101 runs.
            sync.setReset(sync.getReset() + 1);
            if (sync.getReset() > 100) {
                sync.setReset(0);
                Helper_SyncHistory.cleanHistory(context, sync.getName()); // Prevent the history from getting too many records and take up a huge amount of space.
            }
        }

        // Saved whatever the outcome; when neither success nor delete applied, the history row
        // keeps whatever result it had on entry.
        Helper_Sync.saveSync(context, sync);
        Helper_SyncHistory.insert(context, history);

        // Runs after every sync that did not throw; a failure here is only logged and does not
        // reach the caller.
        try{
            int inactive = deleteInactive(context);
            Log.i(TAG,"inactive" + inactive);
        } catch(Exception e){
            Log.i(TAG,"EXCEPTION deleteInactive" + e.toString());
            e.printStackTrace();
        }

    }

    /**
     * Removes every item with status 0 together with its image, its attachment files, its crew
     * images and its child rows in nine child tables, then deletes the item rows themselves. Files
     * are removed before their child rows because their paths come from the rows read by getAll.
     * Returns the number of item rows deleted, or 0 when that delete throws.
     */
    public static int  deleteInactive(Context context){
        // Constructed only to rebuild the static sqlBuilder before it is used.
        new Helper_JRM_Items(context);
        //delete files
        ArrayList<JRM_Items> itemsArray = new ArrayList<JRM_Items>();
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, "status ='0'", null, null, null, null);
            if (cursor != null) {
                // On an empty cursor moveToFirst leaves isAfterLast true, so the loop body never
                // runs.
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    JRM_Items entry = getFromCursor(cursor);
                    itemsArray.add(entry);
                    cursor.moveToNext();
                }
                cursor.close();
            }
            if(itemsArray != null && itemsArray.size() > 0) {
                for(JRM_Items field : itemsArray) {
                    //delete all jrm picture
                    File tmpDir = new File(util_FileSystem.getPhotoPath(context, 14)+ field.getJrmitemId()+".jpg");
                        if(tmpDir != null && tmpDir.exists())
                        {
                            tmpDir.delete();
                        }

                    //files & preview files
                    ArrayList<JRM_Files> fileList = Helper_JRM_Files.getAll(context, field.getJrmitemId() );
                    if(fileList != null && fileList.size() > 0) {
                        for(JRM_Files file : fileList) {
                            // The stored file name is the file id plus the extension of the
                            // original name: id 42 with "plan.pdf" becomes "42.pdf".
                            File tmp = new File(util_FileSystem.getPhotoPath(context, 17) + file.getJrmfileId() + "." + util_FileSystem.getExtensionByApacheCommonLib(file.getFilename()));
                            if(tmp != null && tmp.exists())
                            {
                                tmp.delete();
                            }

                        }
                    }
                    // Child rows go only after their files are deleted; reversing the order would
                    // leave the files with no rows to find them by.
                    Helper_JRM_Files.deleteLIID(context, field.getJrmitemId());
                    //steps
                    Helper_JRM_Steps.deleteLIID(context, field.getJrmitemId());
                    //pre start
                    Helper_JRM_PreStart.deleteLIID(context, field.getJrmitemId());
                    //crew
                    ArrayList<JRM_Crew> crewList = Helper_JRM_Crew.getAll(context, field.getJrmitemId() );
                    // Crew images must be removed before Helper_JRM_Crew.deleteLIID below, which
                    // drops the rows that hold the crew ids.
                    if(crewList != null && crewList.size() > 0) {
                        for(JRM_Crew crew : crewList) {
                            File tmp = new File(util_FileSystem.getPhotoPath(context, 16) + crew.getJrmcrewId() + ".jpg");
                            if(tmp != null && tmp.exists())
                            {
                                tmp.delete();
                            }
                        }
                    }

                    Helper_JRM_Crew.deleteLIID(context, field.getJrmitemId());

                    Helper_JRM_Hazard.deleteLIID(context, field.getJrmitemId());
                    Helper_JRM_Control.deleteLIID(context, field.getJrmitemId());
                    Helper_JRM_Answer.deleteLIID(context, field.getJrmitemId());

                    Helper_JRM_PPE.deleteLIID(context, field.getJrmitemId());

                    Helper_JRM_Review.deleteLIID(context, field.getJrmitemId());


                }}

        }
        catch (Exception e){
            // An exception here ends the child cleanup for all remaining items, but the row delete
            // below still runs because it has its own try.
            Log.i(TAG,"EXCEPTION" + e.toString());
        }

        int entrys = 0;

        //delete inactive
        try {
            SQLiteDatabase database = CGAApp.getInstance().getConnect();
            // Removes only the item rows; child rows and files were handled above.
            entrys = database.delete("DATA_JRM_items", "status ='0'", null);
        }
        catch (Exception e){
            Log.i(TAG,"EXCEPTION" + e.toString());
        }
        return entrys;
    }

    /**
     * Loads items from a JSON array of sync files already in memory: no paging, no history row, no
     * image cleanup and no force-clean prune. Exceptions are rethrown unchanged.
     */
    public void initalSync(Context context, ConnectionState conn, SyncMaster sync, String data) throws Exception {
        Boolean newdata = false;

        try {
            ArrayList<String> ids = new ArrayList<String>();
            // A null array skips the insert, and the SyncMaster is then neither changed nor saved,
            // apart from its search name.
            SyncPull.Files[] files = new Gson().fromJson(data, SyncPull.Files[].class);

                if (files != null) {
                    // Set as soon as an array is parsed, so even an empty array moves lastsync
                    // forward.
                    newdata = true;
                    ArrayList<JRM_Items> recordArray = new ArrayList<JRM_Items>();

                    for (SyncPull.Files file: files) {

                        JRM_Items record = new Gson().fromJson(file.getData(), JRM_Items.class);
                        ids.add("" + record.getJrmitemId());
                        recordArray.add(record);
                    }

                    if (recordArray.size() > 0)
                        insertList(context, recordArray);

                    recordArray.clear();
                }

        } catch (Exception e) {
            throw e;
        }

        sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));

        if (newdata) {
            // Calls currentTimeMillis twice, so nextsync may sit a few milliseconds past lastsync
            // plus frequency.
            sync.setLastsync(System.currentTimeMillis());
            sync.setNextsync(System.currentTimeMillis() + sync.getFrequency());

            // The same 101-run counter as in doSync, shared through the SyncMaster.
            sync.setReset(sync.getReset() + 1);
            if (sync.getReset() > 100) {
                sync.setReset(0);
                Helper_SyncHistory.cleanHistory(context, sync.getName()); // Prevent the history from getting too
                // many records and take up a huge
                // amount of space.

            }
            Helper_Sync.saveSync(context, sync);
        }
    }
    int count = 0;
    /**
     * Leaves the static sqlBuilder as it is; only the Context constructor rebuilds it.
     */
    public Helper_JRM_Items(){}

    /**
     * The static methods create instances only for this side effect: a fresh builder bound to
     * DATA_JRM_items replaces the shared one.
     */
    public Helper_JRM_Items(Context context){
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("DATA_JRM_items");

    }


    /**
     * Takes a raw list that must hold only JRM_Items; the typed toArray throws ArrayStoreException
     * otherwise. Always returns true, since insert failures arrive as a RuntimeException instead.
     */
    @Override
    public boolean insertList(Context context, ArrayList list) {
        JRM_Items[] item = (JRM_Items[]) list.toArray(new JRM_Items[list.size()]);
        insertEmployeeGroupList(context, item);
        return true;
    }

    /**
     * An empty array returns without touching the database. Insert errors are printed and
     * rethrown.
     */
    public static void insertEmployeeGroupList(Context context, JRM_Items[] items) {
        if (items.length == 0) {
            return;
        }

        // Building each ContentValues also writes that item's child lists, so children are stored
        // before the parent rows and stay even if the bulk insert below fails.
        ArrayList<ContentValues> valuesArray = new ArrayList<ContentValues>();

        for (JRM_Items item : items) {
            ContentValues values = getContentValue(item);
            valuesArray.add(values);
        }

        try {
            SQLiteDatabase database = CGAApp.getInstance().getConnect();
            // A negative count from bulkInsert is turned into an exception, which the catch wraps
            // and rethrows like any other.
            if (Provider_JRM_Items.bulkInsert(database, valuesArray.toArray(new ContentValues[valuesArray.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Counts all rows, inactive ones included; returns 0 when the query throws.
     */
    public static int totalCount(Context context){
        int total = 0;
        new Helper_JRM_Items(context);
        try {
            // The projection is a single count(*) column, read from index 0 below.
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[] {"count(*) AS count"}, null, null, null, null,
                    null);
            cursor.moveToFirst();
            total = cursor.getInt(0);
            cursor.close();
        }	catch(Exception e){
            Log.i(TAG,"EXCEPTION" + e.toString());
        }
        return total;
    }



    /**
     * Reads only the cursor's current row and returns null when the cursor holds no rows. The
     * column names must match those written by getContentValue, with _id holding the item id.
     */
    private static JRM_Items getFromCursor(Cursor cursor) {
        if (cursor.getCount() == 0) {
            return null;
        }

        JRM_Items items = new JRM_Items();

        items.setJrmitemId(cursor.getInt(cursor.getColumnIndex("_id")));
        items.setTypeid(cursor.getInt(cursor.getColumnIndex("typeid")));
        items.setProjectid(cursor.getInt(cursor.getColumnIndex("projectid")));
        items.setLocid(cursor.getInt(cursor.getColumnIndex("locid")));
        items.setCompanyid(cursor.getInt(cursor.getColumnIndex("companyid")));
        items.setOwner(cursor.getInt(cursor.getColumnIndex("owner")));
        items.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        items.setNumber(cursor.getString(cursor.getColumnIndex("number")));
        items.setObjective(cursor.getString(cursor.getColumnIndex("objective")));
        items.setWeather(cursor.getString(cursor.getColumnIndex("weather")));
        items.setStart(cursor.getLong(cursor.getColumnIndex("start")));
        items.setEnd(cursor.getLong(cursor.getColumnIndex("end")));
        items.setComments(cursor.getString(cursor.getColumnIndex("comments")));
        items.setApprovedby(cursor.getInt(cursor.getColumnIndex("approvedby")));
        items.setApproveddate(cursor.getLong(cursor.getColumnIndex("approveddate")));
        items.setReviewcomments(cursor.getString(cursor.getColumnIndex("reviewcomments")));
        items.setSignature(cursor.getString(cursor.getColumnIndex("signature")));
        items.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
        items.setLat(cursor.getString(cursor.getColumnIndex("lat")));
        items.setLon(cursor.getString(cursor.getColumnIndex("lon")));
        items.setCompletedate(cursor.getLong(cursor.getColumnIndex("completedate")));
        items.setLocked(cursor.getInt(cursor.getColumnIndex("locked")));
        return items;
    }

    /**
     * Maps an item to table columns and, as a side effect, inserts each non-null child list
     * through its helper. A child failure is logged and skipped, so the parent row is still
     * returned. Update also calls this, so updating an item rewrites its children too.
     */
    private static ContentValues getContentValue(JRM_Items items){
        ContentValues values = new ContentValues();
        values.put("_id", items.getJrmitemId());
        values.put("typeid", items.getTypeid());
        values.put("projectid", items.getProjectid());
        values.put("locid", items.getLocid());
        values.put("companyid", items.getCompanyid());
        values.put("owner", items.getOwner());
        values.put("title", items.getTitle());
        values.put("number", items.getNumber());
        values.put("objective", items.getObjective());
        values.put("weather", items.getWeather());
        values.put("start", items.getStart());
        values.put("end", items.getEnd());
        values.put("comments", items.getComments());
        values.put("approvedby", items.getApprovedby());
        values.put("approveddate", items.getApproveddate());
        values.put("reviewcomments", items.getReviewcomments());
        values.put("signature", items.getSignature());
        values.put("status", items.getStatus());
        values.put("lat", items.getLat());
        values.put("lon", items.getLon());
        values.put("completedate", items.getCompletedate());
        values.put("locked", items.getLocked());


        // steps

        if (items.get_STEPS() != null)
        {
            try {
                Helper_JRM_Steps.insertEmployeeGroupList(items.get_STEPS());
            }
            catch(Exception e)
            {
                Log.i(TAG,"EXCEPTION Helper_JRM_Steps" + e.toString());
                e.printStackTrace();
            }


        }
        if (items.get_PRESTART() != null)
        {
            try {
                Helper_JRM_PreStart.insertEmployeeGroupList(items.get_PRESTART());
            }
            catch(Exception e)
            {
                Log.i(TAG,"EXCEPTION Helper_JRM_PreStart" + e.toString());
                e.printStackTrace();
            }


        }
        if (items.get_FILES() != null)
        {
            try {
                Helper_JRM_Files.insertEmployeeGroupList(items.get_FILES());
            }
            catch(Exception e)
            {
                Log.i(TAG,"EXCEPTION Helper_JRM_Files" + e.toString());
                e.printStackTrace();
            }
        }
        if (items.get_CREW() != null)
        {
            try {
                Helper_JRM_Crew.insertEmployeeGroupList(items.get_CREW());
            }
            catch(Exception e)
            {
                Log.i(TAG,"EXCEPTION Helper_JRM_Crew" + e.toString());
                e.printStackTrace();
            }
        }
        if (items.get_HAZARDS() != null)
        {
            try {
                Helper_JRM_Hazard.insertEmployeeGroupList(items.get_HAZARDS());
            }
            catch(Exception e)
            {
                Log.i(TAG,"EXCEPTION Helper_JRM_Hazard" + e.toString());
                e.printStackTrace();
            }
        }

        if (items.get_CONTROLS() != null)
        {
            try {
                Helper_JRM_Control.insertEmployeeGroupList(items.get_CONTROLS());
            }
            catch(Exception e)
            {
                Log.i(TAG,"EXCEPTION Helper_JRM_Control" + e.toString());
                e.printStackTrace();
            }
        }
        if (items.get_ANSWERS() != null)
        {
            try {
                Helper_JRM_Answer.insertEmployeeGroupList(items.get_ANSWERS());
            }
            catch(Exception e)
            {
                Log.i(TAG,"EXCEPTION Helper_JRM_Steps" + e.toString());
                e.printStackTrace();
            }
        }
        if (items.get_PPE() != null)
        {
            try {
                Helper_JRM_PPE.insertEmployeeGroupList(items.get_PPE());
            }
            catch(Exception e)
            {
                Log.i(TAG,"EXCEPTION Helper_JRM_Steps" + e.toString());
                e.printStackTrace();
            }
        }
        if (items.get_REVIEWS() != null)
        {
            try {
                Helper_JRM_Review.insertEmployeeGroupList(items.get_REVIEWS());
            }
            catch(Exception e)
            {
                Log.i(TAG,"EXCEPTION Helper_JRM_Review" + e.toString());
                e.printStackTrace();
            }
        }




        return values;
    }




    /**
     * Empties only the items table; child rows and image files stay. Returns the deleted row
     * count, or 0 on error.
     */
    public static int deleteAllRows(Context context) {
        new Helper_JRM_Items(context);
        int entrys = 0;

        try {
            SQLiteDatabase database = CGAApp.getInstance().getConnect();
            entrys = database.delete("DATA_JRM_items", null, null);
        }	catch(Exception e){
            Log.i(TAG,"EXCEPTION" + e.toString());
        }
        return entrys;
    }

    /**
     * Deletes every item row whose id is not in the list, joining the ids into a NOT IN clause.
     * Child rows and files are left alone. Returns the number of rows removed, or 0 on error.
     */
    public static int deleteExceptIDS(Context context, ArrayList<String> ids) {
        new Helper_JRM_Items(context);
        int entrys = 0;
        String wherecloud = "_id NOT IN (" + util_String.implode(", ", ids.toArray(new String[ids.size()])) + ")";

        try {
            SQLiteDatabase database = CGAApp.getInstance().getConnect();
            entrys = database.delete("DATA_JRM_items", wherecloud, null);
        }	catch(Exception e){
            Log.i(TAG,"EXCEPTION" + e.toString());
        }
        return entrys;
    }

    /**
     * Returns the owner's completed items (status 3 with a completedate above 0) whose start to
     * end window contains the current moment, newest end first. The list is empty when nothing
     * matches; null is returned when the query throws.
     */
    public static ArrayList<JRM_Items> getAllEmployeeCompletedForToday(Context context, int empID, int companyID) {
        //Get midnight
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY,0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        long startMili=c.getTimeInMillis();
        long startSec = startMili/1000;
        long nowMili = System.currentTimeMillis();
        // start and end are compared in seconds, so the current time is divided down:
        // 1700000000123 ms becomes 1700000000.
        long nowSec = nowMili / 1000;
        String query = "status='3' AND  owner='" + empID + "' AND companyid='" + companyID + "' AND  ( start<='" + nowSec + "' AND end>='" + nowSec + "' ) AND completedate > '0'";

        Log.i(TAG, " query " + query);
        new Helper_JRM_Items(context);
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, query, null, null, null, "end DESC");
            if (cursor != null) {
                ArrayList<JRM_Items> itemsArray = new ArrayList<JRM_Items>();
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    JRM_Items entry = getFromCursor(cursor);
                    itemsArray.add(entry);
                    cursor.moveToNext();
                }

                cursor.close();
                return itemsArray;
            }
        }	catch(Exception e){
            Log.i(TAG,"EXCEPTION" + e.toString());
        }
        return null;
    }

    /**
     * Returns the owner's items with a status above 0 other than 3 whose window contains the
     * current moment, newest end first. The list is empty when nothing matches; null is returned
     * on an exception.
     */
    public static ArrayList<JRM_Items> getAllEmployeeActive(Context context, int empID, int companyID) {
        //Get midnight
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY,0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        long startMili=c.getTimeInMillis();
        long startSec = startMili/1000;
        long nowMili = System.currentTimeMillis();
        long nowSec = nowMili / 1000;
        // status above 0 leaves out the inactive rows that deleteInactive purges, and status 3 is
        // left to the completed query above.
        String query = "status >'0' AND  status !='3' AND  owner='" + empID + "' AND companyid='" + companyID + "' AND  ( start<='" + nowSec + "' AND end>='" + nowSec + "' )  ";

        Log.i(TAG, " query" + query);
        new Helper_JRM_Items(context);
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, query, null, null, null, "end DESC");
            if (cursor != null) {
                ArrayList<JRM_Items> itemsArray = new ArrayList<JRM_Items>();
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    JRM_Items entry = getFromCursor(cursor);
                    itemsArray.add(entry);
                    cursor.moveToNext();
                }

                cursor.close();
                return itemsArray;
            }
        }	catch(Exception e){
            Log.i(TAG,"EXCEPTION" + e.toString());
        }
        return null;
    }
    /**
     * Returns the item with this id, or null when no row matches, since getFromCursor returns null
     * for an empty cursor, or when the query throws.
     */
    public static JRM_Items getId(Context context, int id) {
        String query = "_id=\"" + id + "\"";

        new Helper_JRM_Items(context);
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, query, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                JRM_Items items = getFromCursor(cursor);
                cursor.close();
                return items;
            }
        }	catch(Exception e){
            Log.i(TAG,"EXCEPTION" + e.toString());
        }
        return null;
    }


    /**
     * Rewrites all columns of the row whose _id equals the item's id, re-inserting its child lists
     * through getContentValue first. Returns the number of rows updated: 0 when no row matches or
     * the update throws.
     */
    public static int Update(Context context, JRM_Items items) {
        ContentValues values = getContentValue(items);
        int entrys = 0;
        try {
            SQLiteDatabase database = CGAApp.getInstance().getConnect();
            entrys = database.update("DATA_JRM_items", values, "_id" + "=" + items.getJrmitemId(), null);
        }	catch(Exception e){
            Log.i(TAG,"EXCEPTION" + e.toString());
        }

        return entrys;
    }

    /**
     * Removes items whose end time is more than 30 days old, using the same image, attachment,
     * crew and child-row cleanup as deleteInactive, then deletes the item rows.
     */
    public static void doCleanup(Context context) {
        //get items to be deleted
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, -30);
        // The cutoff is in seconds to match the end column: with a current time of 1,700,000,000
        // s, subtracting 30 days (2,592,000 s) gives 1,697,408,000.
        long endtime = c.getTimeInMillis() / 1000;

        String wherecloud = "end < '" + endtime + "'";
        new Helper_JRM_Items(context);
        //delete files
        ArrayList<JRM_Items> itemsArray = new ArrayList<JRM_Items>();
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, wherecloud, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    JRM_Items entry = getFromCursor(cursor);
                    itemsArray.add(entry);
                    cursor.moveToNext();
                }
                cursor.close();
            }
            if(itemsArray != null && itemsArray.size() > 0) {
                for(JRM_Items field : itemsArray) {
                    //delete all jrm picture
                    File tmpDir = new File(util_FileSystem.getPhotoPath(context, 14)+ field.getJrmitemId()+".jpg");
                    if(tmpDir != null && tmpDir.exists())
                    {
                        tmpDir.delete();
                    }

                    //files & preview files
                    ArrayList<JRM_Files> fileList = Helper_JRM_Files.getAll(context, field.getJrmitemId() );
                    if(fileList != null && fileList.size() > 0) {
                        for(JRM_Files file : fileList) {

                            File tmp = new File(util_FileSystem.getPhotoPath(context, 17) + file.getJrmfileId() + "." + util_FileSystem.getExtensionByApacheCommonLib(file.getFilename()));
                            if(tmp != null && tmp.exists())
                            {
                                tmp.delete();
                            }

                        }
                    }
                    Helper_JRM_Files.deleteLIID(context, field.getJrmitemId());
                    //steps
                    Helper_JRM_Steps.deleteLIID(context, field.getJrmitemId());
                    //pre start
                    Helper_JRM_PreStart.deleteLIID(context, field.getJrmitemId());
                    //crew
                    ArrayList<JRM_Crew> crewList = Helper_JRM_Crew.getAll(context, field.getJrmitemId() );
                    if(crewList != null && crewList.size() > 0) {
                        for(JRM_Crew crew : crewList) {
                            File tmp = new File(util_FileSystem.getPhotoPath(context, 16) + crew.getJrmcrewId() + ".jpg");
                            if(tmp != null && tmp.exists())
                            {
                                tmp.delete();
                            }
                        }
                    }

                    Helper_JRM_Crew.deleteLIID(context, field.getJrmitemId());

                    Helper_JRM_Hazard.deleteLIID(context, field.getJrmitemId());
                    Helper_JRM_Control.deleteLIID(context, field.getJrmitemId());
                    Helper_JRM_Answer.deleteLIID(context, field.getJrmitemId());

                    Helper_JRM_PPE.deleteLIID(context, field.getJrmitemId());

                    Helper_JRM_Review.deleteLIID(context, field.getJrmitemId());


                }}

        }
        catch (Exception e){
            // A failure here stops the child cleanup for all remaining items, but the row delete
            // below has its own try and still runs.
            Log.i(TAG,"EXCEPTION" + e.toString());
        }

        try {
            // Uses the same where clause as the query above, so exactly the rows whose children
            // were cleaned are deleted, unless the cleanup stopped early.
            CGAApp.getInstance().getConnect().delete("DATA_JRM_items", wherecloud, null);
        }
        catch (Exception e){
            Log.i(TAG,"EXCEPTION" + e.toString());
        }

    }


}  // Helper_JRM_Items
