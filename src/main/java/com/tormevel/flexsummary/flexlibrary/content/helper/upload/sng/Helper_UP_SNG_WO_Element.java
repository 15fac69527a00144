/*
 * Keeps a local SQLite table of SNG element records that wait to be uploaded, and sends them to a
 * server or writes them to a file. Reads go through a static SQLiteQueryBuilder that the Context
 * constructor points at that table, so every static reader first creates a helper instance. doSync
 * reads the queue with getPush and wraps each record's toString text in an upload request. It
 * sends the request through util_Network.pushSync, deletes each row the server accepts, and then
 * advances the SyncMaster schedule and stores a SyncHistory row. doExport writes the same queue as
 * lines of a file instead, and the remaining methods insert, update, delete and look up rows by
 * local id, woid or lwoid.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.sng;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.sng.UP_SNG_WO_element;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPush;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Network;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

public class Helper_UP_SNG_WO_Element implements Helper_Base {

    /**
     * Log tag for every exception the static methods catch and log.
     */
    public static String TAG = Helper_UP_SNG_WO_Element.class.getSimpleName();
    /**
     * Static and shared by all instances; it is only set by the Context constructor, which is why
     * each reader below creates a helper before querying.
     */
    private static SQLiteQueryBuilder sqlBuilder;

    /**
     * Leaves the shared query builder as it was, so it cannot prepare the static readers on its
     * own.
     */
    public Helper_UP_SNG_WO_Element() {


    }//Constructor

    public Helper_UP_SNG_WO_Element(Context context) {

        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("UP_SNG_WO_element");
    }//Constructor


    /**
     * An exception from reading or pushing is rethrown, so in that case neither the sync record
     * nor its history is saved. An empty queue counts as a success with 0 records, and the
     * schedule still moves forward; a null queue (failed read) does not.
     */
    public void doSync(Context context, ConnectionState connect, SyncMaster sync, SyncHistory synchistory, Boolean forceful) throws Exception {

        boolean success = true;
        int totalrecords = 0;

        // Null here means the query threw inside getPush; an empty array means no row has woid
        // greater than '0'.
        UP_SNG_WO_element[] push = Helper_UP_SNG_WO_Element.getPush(context);
        success = push != null;
        boolean hasdata = (push != null && push.length != 0) ? true : false;

        // Request and Files are inner classes, so they are built from this one SyncPush instance.
        SyncPush spush = new SyncPush();
        SyncPush.Request request = spush.new Request();
        request.setAction("upload");
        request.setType("SNG_Element");

        if(hasdata){
            try{
                // One Files entry per queued record, in cursor order, carrying the record's
                // toString text as its data.
                SyncPush.Files[] listdata = new SyncPush.Files[push.length];

                int count = 0;
                for (UP_SNG_WO_element work : push) {

                    SyncPush.Files data = spush.new Files();
                    data.setData(work.toString());

                    listdata[count] = data;
                    count++;
                }

                if(listdata.length >0) {
                    request.setItems(listdata);

                    // A null response, or a result other than 1, marks the run failed without
                    // deleting any rows, so the whole queue is sent again next time.
                    SyncPush.Response results = util_Network.pushSync(connect, request.toString());
                    if(results != null && results.getResult()==1){
                        for(SyncPush.PushResult files: results.getFiles()){
                            // Only entries with result 1 lose their local row (matched by local
                            // _id); the others stay queued. totalrecords counts every returned
                            // entry, so 3 entries with 2 accepted delete 2 rows and record 3.
                            if(files.getResult()==1){
                                deleteID(context, files.getLocalid());
                            }// end if
                            totalrecords++;
                        }//for loop
                    }else { success = false; }//end if exception in network
                } else { success = false; }//end if listdata
            }catch(Exception e){ throw e; }
        }

        // Records and search name are set whether or not the run succeeded.
        synchistory.setRecords(totalrecords);
        sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));

        if (success) {

            synchistory.setResult(1);
            // Frequency is added to the millisecond clock, so a frequency of 60000 puts the next
            // run 60000 ms after this one.
            sync.setLastsync(System.currentTimeMillis());
            sync.setNextsync(System.currentTimeMillis()+sync.getFrequency());
            // The reset counter counts successful runs; going from 100 to 101 passes the check,
            // zeroes it and trims the history stored under this sync's name.
            sync.setReset( sync.getReset()+1 );

            if(sync.getReset()>100){
                sync.setReset(0);
                Helper_SyncHistory.cleanHistory(context, sync.getName());
            }//end if

            if(totalrecords > 0){
                // After anything was sent, the sync named snagitems gets the current time as its
                // next run.
                Helper_Sync.bulkSetNext(context, new String[]{"snagitems"}, System.currentTimeMillis() );
            }
        }

        // Saved on failure too, but then lastsync and nextsync are unchanged, so the sync is still
        // due.
        Helper_Sync.saveSync(context, sync);
        Helper_SyncHistory.insert(context, synchistory);
    }


    /**
     * Writes the queued records to a file named SNG_Element under the export path, one toString
     * line per record; rows stay in the table and no sync or history is saved.
     */
    public void doExport(Context context, ConnectionState connect, SyncMaster sync) throws Exception {

        UP_SNG_WO_element[] push = Helper_UP_SNG_WO_Element.getPush(context);
        boolean hasdata = (push != null && push.length != 0) ? true : false;

        if(hasdata){
            try{
                String path = util_FileSystem.getMyExportPath(context)+"/Flex/Export/";
                SyncPush.Files[] listdata = new SyncPush.Files[push.length];
                ArrayList<String> results = new ArrayList<String>();

                int count = 0;
                for (UP_SNG_WO_element items : push) {
                    SyncPush.Files data = (new SyncPush()).new Files();
                    data.setData(items.toString());
                    listdata[count] = data;
                    count++;
                    results.add( items.toString() );
                }

                if(results.size() > 0) {

                    File mydir  = new File(path);
                    // mkdirs also creates any missing parent folders of the export path.
                    if(!mydir.exists()){ mydir.mkdirs(); }

                    File pfile  = new File(path, "SNG_Element");
                    // Any earlier export is removed first, so the file holds only the current
                    // queue.
                    if(pfile.exists()){ pfile.delete(); }

                    FileWriter fw = new FileWriter(pfile);
                    BufferedWriter bw = new BufferedWriter (fw);

                    for (String item : results){
                        bw.write(item);
                        bw.newLine();
                    }//end for loop

                    // Closing the buffered writer flushes it and closes the underlying FileWriter.
                    bw.close();
                }//end if records

            }catch(Exception e){ throw e; }
        }//end if true
    }




    /**
     * Counts every row in the table; any exception is logged and 0 is returned.
     */
    public static int totalCount(Context context){

        int count = 0;
        try{
            Helper_UP_SNG_WO_Element helper = new Helper_UP_SNG_WO_Element(context);

            Cursor cDBData = sqlBuilder.query(
                    CGAApp.getInstance().getConnect(),
                    new String[] { "count(*) AS count"},
                    null,null,null,null, null);

            // A count(*) query always yields exactly one row, so moving to the first row is
            // enough.
            cDBData.moveToFirst();
            count = cDBData.getInt(0);
            cDBData.close();

        }catch(Exception e){ Log.i(TAG, "EXCEPTION totalCount" + e.toString()); }

        return count;
    }

    /**
     * Uses the same woid filter as getPush, so it counts the rows doSync would send.
     */
    public static int totalCountPush(Context context){

        int count = 0;
        try{
            Helper_UP_SNG_WO_Element helper = new Helper_UP_SNG_WO_Element(context);

            String selection = "woid>'0'";
            Cursor cDBData = sqlBuilder.query(
                    CGAApp.getInstance().getConnect(),
                    new String[] { "count(*) AS count"},
                    selection,null,null,null, null);

            cDBData.moveToFirst();
            count = cDBData.getInt(0);
            cDBData.close();

        }catch(Exception e){ Log.i(TAG, "EXCEPTION totalCount" + e.toString()); }

        return count;
    }

    /**
     * Returns the rows with woid greater than '0', the upload queue used by doSync and doExport.
     */
    public static UP_SNG_WO_element[] getPush(Context context) {

        try{
            Helper_UP_SNG_WO_Element helper = new Helper_UP_SNG_WO_Element(context);

            String selection = "woid>'0'";

            Cursor cDBData = sqlBuilder.query(
                    CGAApp.getInstance().getConnect(),
                    null, selection,null,null,null,null);

            if (cDBData != null) {
                // Sized from the cursor count; on an empty cursor moveToFirst fails, isAfterLast
                // is true and an empty array is returned.
                UP_SNG_WO_element[] results = new UP_SNG_WO_element[cDBData.getCount()];
                int count = 0;
                cDBData.moveToFirst();
                while (!cDBData.isAfterLast()) {
                    results[count] = getFromCursor(cDBData);
                    count++;
                    cDBData.moveToNext();
                }
                cDBData.close();
                return results;
            }

        }catch(Exception e){ Log.i(TAG, "EXCEPTION totalCount" + e.toString()); }

        return null;
    }




    /**
     * Returns every row for one local work order id, whatever its woid or status.
     */
    public static UP_SNG_WO_element[] getLocalPush(Context context,int liid) {

        String selection = "lwoid='" + liid + "'";

        try{
            Helper_UP_SNG_WO_Element helper = new Helper_UP_SNG_WO_Element(context);

            Cursor cDBData = sqlBuilder.query(
                    CGAApp.getInstance().getConnect(),
                    null, selection,null,null,null,null);

            if (cDBData != null) {
                UP_SNG_WO_element[] results = new UP_SNG_WO_element[cDBData.getCount()];
                int count = 0;
                cDBData.moveToFirst();
                while (!cDBData.isAfterLast()) {
                    results[count] = getFromCursor(cDBData);
                    count++;
                    cDBData.moveToNext();
                }
                cDBData.close();
                return results;
            }

        }catch(Exception e){ Log.i(TAG, "EXCEPTION" + e.toString()); }

        return null;
    }


    /**
     * Returns null only when the cursor has no rows; otherwise it reads the current row, finding
     * each column by name.
     */
    private static UP_SNG_WO_element getFromCursor(Cursor cDBData) {

        if (cDBData.getCount() == 0) {
            return null;
        } else {
            UP_SNG_WO_element daModel = new UP_SNG_WO_element();

            daModel.setLocalId(cDBData.getInt(    cDBData.getColumnIndex("_id")));
            daModel.setWoid(cDBData.getInt(       cDBData.getColumnIndex("woid")));
            daModel.setLwoid(cDBData.getInt(      cDBData.getColumnIndex("lwoid")));

            daModel.setName(cDBData.getString(    cDBData.getColumnIndex("name")));
            daModel.setDescription(cDBData.getString(cDBData.getColumnIndex("description")));

            daModel.setCompletedate(cDBData.getLong(   cDBData.getColumnIndex("completedate")));
            daModel.setStatus(cDBData.getInt(     cDBData.getColumnIndex("status")));
            return daModel;
        }//end if
    }//end method

    /**
     * With usingId false, as Save and Update pass it, _id is left out, so insert lets the database
     * assign it and update does not rewrite it.
     */
    private static ContentValues getContentValue(UP_SNG_WO_element daInfo, Boolean usingId) {

        ContentValues cValues = new ContentValues();
        if(usingId) cValues.put("_id", daInfo.getLocalId());

        cValues.put("woid",                  daInfo.getWoid());
        cValues.put("lwoid",                 daInfo.getLwoid());

        cValues.put("name",                  daInfo.getName());
        cValues.put("description",           daInfo.getDescription());

        cValues.put("completedate",          daInfo.getCompletedate());
        cValues.put("status",                daInfo.getStatus());

        return cValues;
    }//end method

    @Override
    public boolean insertList(Context context, ArrayList list) {
        return true;
    }

    /**
     * A null where clause deletes every row; the database returns how many were removed, and 0 is
     * returned on an exception.
     */
    public static int deleteAllRows(Context context) {

        int count = 0;

        try {
            count = CGAApp.getInstance().getConnect().delete(
                    "UP_SNG_WO_element",
                    null,
                    null);

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }

        return count;
    }


    /**
     * Returns the number of rows removed, 0 when no row has that id or on an exception.
     */
    public static int deleteID(Context context, int id){

        int count = 0;

        String where = "_id=" + id;
        try {
            count = CGAApp.getInstance().getConnect().delete(
                    "UP_SNG_WO_element",
                    where,
                    null);

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }

        return count;
    }

    /**
     * Removes every row for the given local work order id.
     */
    public static int deleteLIID(Context context,int liid){

        int count = 0;

        String where = "lwoid='" + liid + "'";
        try {
            count = CGAApp.getInstance().getConnect().delete(
                    "UP_SNG_WO_element",
                    where,
                    null);

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }

        return count;
    }

    /**
     * The whole string is compared to _id as one value, so it removes only a row whose _id equals
     * it.
     */
    public static int deleteIDs(Context context, String ids){

        int count = 0;

        // bound argument keeps the id text out of the SQL
        String where = "_id=?";
        try {
            count = CGAApp.getInstance().getConnect().delete(
                    "UP_SNG_WO_element",
                    where,
                    new String[]{ ids });

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }

        return count;
    }


    /**
     * Returns the new row id from SQLiteDatabase.insert, which is -1 when the insert fails without
     * throwing, and 0 when an exception was caught.
     */
    public static long Save(Context context, UP_SNG_WO_element daInfo) {

        long id = 0;

        try {
            ContentValues cValues = getContentValue(daInfo, false);
            id = CGAApp.getInstance().getConnect().insert(
                    "UP_SNG_WO_element",
                    null,
                    cValues);

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION"+e.toString());
            id = 0;
        }

        return id;
    }

    /**
     * Finds the row by the record's local id and overwrites all other columns; the count of
     * changed rows is returned as a long.
     */
    public static long Update(Context context, UP_SNG_WO_element daInfo) {

        int count  = 0;
        String where = "_id='" + daInfo.getLocalId() + "'";
        ContentValues cValues = getContentValue(daInfo, false);

        try {
            count = CGAApp.getInstance().getConnect().update(
                    "UP_SNG_WO_element",
                    cValues,
                    where,
                    null);

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION"+e.toString());
        }

        return count;

    }//end Update

    /**
     * Deletes the ids one by one; each failure is logged by deleteID and does not stop the loop.
     */
    public static void clearIDS(Context context,ArrayList<Integer> list){
        for (Integer item : list) {
            deleteID(context, item);
        }
    }


    /**
     * Returns null when no row matches or an exception occurs.
     */
    public static UP_SNG_WO_element getID(Context context,int id){

        String selection = "_id='" + id + "'";
        Helper_UP_SNG_WO_Element helper = new Helper_UP_SNG_WO_Element(context);

        try {
            Cursor cDBData = sqlBuilder.query(
                    CGAApp.getInstance().getConnect(),
                    null, selection,null,null,null,null);
            if (cDBData != null) {
                // The cursor must be moved to its first row before getFromCursor reads it; on an
                // empty cursor getFromCursor returns null.
                cDBData.moveToFirst();
                UP_SNG_WO_element daData =  getFromCursor(cDBData);
                cDBData.close();
                return daData;
            }

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }

        return null;
    }


    /**
     * Returns the rows for one server work order whose status is greater than 0.
     */
    public static UP_SNG_WO_element[] getWO(Context context,int woid) {

        String selection = "woid='" + woid + "' AND status>'0'";

        Helper_UP_SNG_WO_Element helper = new Helper_UP_SNG_WO_Element(context);

        try {
            Cursor cDBData = sqlBuilder.query(
                    CGAApp.getInstance().getConnect(),
                    null, selection,null,null,null,null);

            if (cDBData != null) {
                UP_SNG_WO_element[] results = new UP_SNG_WO_element[cDBData.getCount()];
                int count = 0;
                cDBData.moveToFirst();
                while (!cDBData.isAfterLast()) {
                    results[count] = getFromCursor(cDBData);
                    count++;
                    cDBData.moveToNext();
                }
                cDBData.close();
                return results;
            }

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }


    /**
     * Same as getWO, but matched on the local work order id lwoid.
     */
    public static UP_SNG_WO_element[] getLWO(Context context,int liid) {

        String selection = "lwoid='" + liid + "' AND status>'0'";

        Helper_UP_SNG_WO_Element helper = new Helper_UP_SNG_WO_Element(context);

        try {
            Cursor cDBData = sqlBuilder.query(
                    CGAApp.getInstance().getConnect(),
                    null, selection,null,null,null,null);

            if (cDBData != null) {
                UP_SNG_WO_element[] results = new UP_SNG_WO_element[cDBData.getCount()];
                int count = 0;
                cDBData.moveToFirst();
                while (!cDBData.isAfterLast()) {
                    results[count] = getFromCursor(cDBData);
                    count++;
                    cDBData.moveToNext();
                }
                cDBData.close();
                return results;
            }

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }
}
