/*
 * Uploads equipment inventory records and keeps their local SQLite table UP_EQ_Inventory. doSync
 * gathers rows flagged submitted='1' and attaches each row's child items from
 * Helper_UP_EQ_InventoryItem. It sends them as one upload request and deletes each record the
 * server accepts, then records the outcome in the sync master and sync history. doExport
 * serializes the same rows into a text file instead of sending them and leaves them in the table.
 * The remaining methods count, read, insert, update and delete rows. The query methods depend on
 * the static builder that the Context constructor sets, so each one builds a helper first.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.content.provider.upload.equipment.Push_EQ_Inventory;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment.UP_EQ_Inventory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPush;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Network;
import com.tormevel.flexsummary.utilities.util_String;

import java.util.ArrayList;

public class Helper_UP_EQ_Inventory implements Helper_Base {


    public static String TAG = Helper_UP_EQ_Inventory.class.getSimpleName();

    /**
     * This builder is shared by all static query methods. It is only created and bound to
     * UP_EQ_Inventory by the Context constructor.
     */
    private static SQLiteQueryBuilder sqlBuilder;

    public Helper_UP_EQ_Inventory() {
    }

    /**
     * The Context argument is unused. Each call replaces the shared static builder.
     */
    public Helper_UP_EQ_Inventory(Context cxt) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("UP_EQ_Inventory");
    }

    /**
     * Exceptions from building or sending the request are rethrown. In that case neither the sync
     * master nor the history entry is saved.
     */
    public void doSync(Context context, ConnectionState stat, SyncMaster sync, SyncHistory hist, Boolean local) throws Exception {

        UP_EQ_Inventory[] list = getPush(context);
        boolean hasitem = true;
        boolean transferok = false;
        int lcnt = 0;
        // getPush returns null when its query fails. A null list leaves transferok false, so the
        // history is saved without advancing lastsync.
        if(list==null || list.length == 0) {
            // nothing to upload counts as a successful sync
            transferok = list != null;
            hasitem = false;
        }

        SyncPush.Request newreq = (new SyncPush()).new Request();
        newreq.setAction("upload");
        newreq.setType("EQ_Inventory");
        if(hasitem == true) {
            try {
                SyncPush.Files[] items = new SyncPush.Files[list.length];
                int cnt = 0;
                for (UP_EQ_Inventory meetitm : list) {

                    // Child rows are looked up by the parent's local id and placed on the record,
                    // so toString serializes parent and children together.
                    meetitm.setItems(Helper_UP_EQ_InventoryItem.getPush(context, meetitm.getLocalId()));

                    SyncPush.Files newfiles = (new SyncPush()).new Files();
                    newfiles.setData(meetitm.toString());
                    items[cnt] = newfiles;
                    cnt++;
                }
                if(items.length > 0) {
                    newreq.setItems(items);
                    SyncPush.Response resp = util_Network.pushSync(stat, newreq.toString());
                    // The request as a whole must report result 1. Only then are the per-file
                    // results walked, and only a per-file result of 1 deletes the child rows and
                    // the parent row with that local id.
                    if (resp != null && resp.getResult() == 1) {
                        transferok = true;
                        for (SyncPush.PushResult eachresult : resp.getFiles()) {
                            if (eachresult.getResult() == 1) {
                                Helper_UP_EQ_InventoryItem.deleteTrans(context, eachresult.getLocalid());
                                Helper_UP_EQ_Inventory.deleteID(context, eachresult.getLocalid());
                            }
                            // Every returned file result is counted, whether or not it was
                            // accepted, so hist records the number of results the server sent
                            // back.
                            lcnt++;
                        }
                    }
                }
            } catch (Exception exc) {
                throw exc;
            }
        }

        hist.setRecords(lcnt);
        sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));

        // On success the next sync is scheduled one frequency after now. The reset counter rises
        // each time; e.g. going from 100 to 101 exceeds 100, so it drops to 0 and old history for
        // this sync name is cleaned.
        if(transferok == true) {
            hist.setResult(1);
            sync.setLastsync(System.currentTimeMillis());
            sync.setNextsync((System.currentTimeMillis()+sync.getFrequency()));
            sync.setReset(sync.getReset()+1);
            if(sync.getReset() > 100) {
                sync.setReset(0);
                Helper_SyncHistory.cleanHistory(context, sync.getName());
            }
        }

        // Runs on both success and a failed transfer, so every completed attempt is logged.
        Helper_Sync.saveSync(context, sync);
        Helper_SyncHistory.insert(context, hist);
    }

    public String doExport(Context context, ConnectionState stat, SyncMaster sync) throws Exception {
        // Returns "SUCCESS" when a file is written, or the localized no-items message when getPush
        // gives null or an empty list.
        UP_EQ_Inventory[] list = getPush(context);
        String result = "SUCCESS";
        boolean hasitem = true;
        if(list==null || list.length == 0) {
            hasitem = false;
            result = context.getResources().getString(R.string.PX_no_items_to_export);
        }

        SyncPush.Request newreq = (new SyncPush()).new Request();
        newreq.setAction("upload");
        newreq.setType("EQ_Inventory");
        if(hasitem == true) {
            try {
                String filepath = util_FileSystem.getMyExportPath(context) + "/Flex/Export/";
                ArrayList<String> ids = new ArrayList<String>();

                SyncPush.Files[] items = new SyncPush.Files[list.length];
                int cnt = 0;
                // The header rows are serialized as read, with no child items attached, and
                // nothing is deleted afterwards.
                for (UP_EQ_Inventory meetitm : list) {
                    SyncPush.Files newfiles = (new SyncPush()).new Files();
                    newfiles.setData(meetitm.toString());
                    items[cnt] = newfiles;
                    cnt++;
                }
                if(items.length > 0) {
                    newreq.setItems(items);
                    // The request is written to EQ_Inventory.txt under the export path plus
                    // /Flex/Export/. Warning 2 is then set and saved on the sync master.
                    util_FileSystem.createTextPlainExportFile(context, newreq.toString(), "EQ_Inventory.txt", filepath);
                    sync.setWarning(2);
                    Helper_Sync.saveSync(context, sync);
                }
            } catch (Exception exc) {
                exc.getMessage();
                throw exc;
            }
        }

        return result;
    }

    @Override
    public boolean insertList (Context cxt, ArrayList items) {
        return insertTransferList(cxt, (UP_EQ_Inventory[])items.toArray(new UP_EQ_Inventory[items.size()]));
    }

    /**
     * An empty array succeeds without a database call. Otherwise every row keeps its local _id,
     * and a negative bulkInsert count or any exception returns false.
     */
    public static boolean insertTransferList (Context context, UP_EQ_Inventory[] items) {
        if(items.length==0) {
            return true;
        }
        ArrayList<ContentValues> val = new ArrayList<ContentValues>();
        for(UP_EQ_Inventory eachitem : items) {
            val.add(getContentValue(eachitem, true));
        }

        try {
            if (Push_EQ_Inventory.bulkInsert(CGAApp.getInstance().getConnect(), val.toArray(new ContentValues[val.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        }catch(Exception e) { e.printStackTrace(); return false; }
        return true;
    }


    public static int totalCount( Context cxt) {
        int retval =0;

        try {
            Helper_UP_EQ_Inventory helper = new Helper_UP_EQ_Inventory(cxt);
            // count(*) always yields exactly one row, so moveToFirst and getInt(0) read the total.
            // Any exception leaves the result at 0.
            Cursor crs = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[]{"count(*) AS count"}, null, null, null, null, null);
            crs.moveToFirst();
            retval = crs.getInt(0);
            crs.close();
        }
        catch (Exception e) {
                Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return retval;
    }

    public static int totalCountPush( Context cxt) {
        int retval =0;

        try {
            Helper_UP_EQ_Inventory helper = new Helper_UP_EQ_Inventory(cxt);
            // Counts only rows flagged submitted='1', which are the ones getPush and doSync pick
            // up.
            Cursor crs = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[]{"count(*) AS count"}, "submitted='1'", null, null, null, null);
            crs.moveToFirst();
            retval = crs.getInt(0);
            crs.close();
        }
        catch (Exception e) {
                Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return retval;
    }
    public static UP_EQ_Inventory[] getPush(Context cxt) {
        Helper_UP_EQ_Inventory helper = new Helper_UP_EQ_Inventory(cxt);
        try {
            Cursor crs = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, "submitted='1'", null, null, null, null);
            if (crs != null) {
                // Rows are copied into an array sized from the count, in cursor order. No
                // submitted rows gives a zero-length array, while a query exception gives null.
                UP_EQ_Inventory[] items = new UP_EQ_Inventory[crs.getCount()];
                int crsAt = 0;
                crs.moveToFirst();
                while (!crs.isAfterLast()) {
                    UP_EQ_Inventory item = getFromCursor(crs);
                    items[crsAt] = item;
                    crsAt++;
                    crs.moveToNext();
                }
                crs.close();
                return items;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }

        return null;
    }


    private static UP_EQ_Inventory getFromCursor(Cursor crs) {
        // An empty cursor returns null. Otherwise the cursor must already be on a row.
        if (crs.getCount() == 0) return null;

        UP_EQ_Inventory client = new UP_EQ_Inventory();
        client.setLocalId(crs.getInt(crs.getColumnIndex("_id")));
        client.setEqid(crs.getInt(crs.getColumnIndex("eqid")));
        client.setDate(crs.getLong(crs.getColumnIndex("date")));
        client.setBy(crs.getInt(crs.getColumnIndex("by")));
        client.setSubmitted(crs.getInt(crs.getColumnIndex("submitted")));
        return client;
    }

    /**
     * Every caller passes a literal. insertTransferList passes true to keep the local _id, while
     * Save and Update pass false so _id is left to the insert and untouched by the update.
     */
    private static ContentValues getContentValue(UP_EQ_Inventory client, Boolean createid) {
        ContentValues values = new ContentValues();
        if(createid == true) {
            values.put("_id", client.getLocalId());
        }
        values.put("eqid", client.getEqid());
        values.put("date", client.getDate());
        values.put("by", client.getBy());
        values.put("submitted", client.getSubmitted());
        return values;
    }

    public static int deleteAllRows(Context cxt) {
        try {
            return CGAApp.getInstance().getConnect().delete("UP_EQ_Inventory", null, null);
        }
        catch(Exception e){
            Log.i(TAG, "EXCEPTION"+e.toString());
        }
        return 0;
    }

    public static int deleteExceptIDS(Context cxt, ArrayList<String> ids) {
        // The string ids are joined by util_String.implode with ", ". For example, ["2","9"] gives
        // _id NOT IN (2, 9), which deletes every other row.
        String where = "_id NOT IN (" + util_String.implode(", ", ids.toArray(new String[ids.size()])) + ")";
        try {
            return CGAApp.getInstance().getConnect().delete("UP_EQ_Inventory", where, null);
        }
        catch(Exception e){
            Log.i(TAG, "EXCEPTION"+e.toString());
        }
        return 0;
    }

    public static int deleteID(Context cxt, int id) {
        String where = "_id=" + id;
        try {
            return CGAApp.getInstance().getConnect().delete("UP_EQ_Inventory", where, null);
        }
        catch(Exception e){
            Log.i(TAG, "EXCEPTION"+e.toString());
        }
        return 0;
    }

    public static int deleteIDs(Context cxt, String ids) {
        // The ids string is appended as-is after _id=.
        String where = "_id=" + ids;
        try {
            return CGAApp.getInstance().getConnect().delete("UP_EQ_Inventory", where, null);
        }
        catch(Exception e){
            Log.i(TAG, "EXCEPTION"+e.toString());
        }
        return 0;
    }

    public static void clearIDS(Context cxt, ArrayList<Integer> ids) {
        // Issues one delete per id, and each delete catches its own errors.
        for(int el: ids) {
            deleteID(cxt, el);
        }
    }

    public static long Save(Context cxt, UP_EQ_Inventory client) {
        long rID = 0;
        try {
            ContentValues values = getContentValue(client, false);
            rID = CGAApp.getInstance().getConnect().insert("UP_EQ_Inventory", null, values);
        }
        catch(Exception e){
            Log.i(TAG, "EXCEPTION"+e.toString());
        }
        return rID;
    }

    public static int Update(Context cxt, UP_EQ_Inventory client) {
        int rID = 0;
        ContentValues values = getContentValue(client, false);
        try{
            rID = CGAApp.getInstance().getConnect().update("UP_EQ_Inventory", values, "_id=" + client.getLocalId(), null);
        }
        catch(Exception e){
            Log.i(TAG, "EXCEPTION"+e.toString());
        }
        return rID;
    }

    public static UP_EQ_Inventory getID(Context cxt, int id) {
        // For example, id 5 gives _id ='5'. With no match the count is 0, so getFromCursor returns
        // null.
        String whereClause = "_id ='" + id+ "' ";
        Helper_UP_EQ_Inventory helper = new Helper_UP_EQ_Inventory(cxt);

        try {
            Cursor crs = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, whereClause, null, null, null, null);
            if(crs!=null) {
                crs.moveToFirst();
                UP_EQ_Inventory item = getFromCursor(crs);
                crs.close();
                return item;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }

    public static ArrayList<UP_EQ_Inventory> getIDS(Context cxt,  ArrayList<Integer> ids) {
        ArrayList<UP_EQ_Inventory> retval = new ArrayList<UP_EQ_Inventory>();

        String[] idarr = new String[ids.size()];
        int xv=0;
        for(int idx: ids) {
            idarr[xv] = String.valueOf(idx);
            xv++;
        }

        // Only unsubmitted rows are returned, oldest date first. For example, ids [3, 5] give _id
        // IN (3, 5) AND submitted='0'.
        String whereClause = "_id IN (" + util_String.implode(", ", idarr) + ") AND submitted='0'";
        Helper_UP_EQ_Inventory helper = new Helper_UP_EQ_Inventory(cxt);
        try {
            Cursor crs = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, whereClause, null, null, null, "date ASC");
            // moveToFirst is false when nothing matches, so the list stays empty. The method also
            // returns an empty list on any exception.
            if (crs != null && crs.moveToFirst()) {
                do {
                    UP_EQ_Inventory itm = getFromCursor(crs);
                    retval.add(itm);
                } while (crs.moveToNext());
            }
            crs.close();
            return retval;
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return retval;
    }

}
