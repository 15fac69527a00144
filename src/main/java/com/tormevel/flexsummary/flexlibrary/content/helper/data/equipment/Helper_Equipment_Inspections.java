/*
 * Keeps the local DATA_EQ_inspections table in step with a server feed of equipment inspection
 * records and answers queries on that table. doSync posts paged JSON requests through
 * util_Network.postSync and turns each returned file into an Equipment_Inspections. It
 * bulk-inserts each page through insertList and insertHistoryList, then records the outcome on the
 * SyncMaster and a SyncHistory row. initalSync does the same for a JSON array already in hand.
 * Read methods go through a static SQLiteQueryBuilder that each one resets by constructing an
 * instance first, while writes use the app's SQLiteDatabase directly. getFromCursor and
 * getContentValue map between rows and the model column by column.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.equipment.Provider_Equipment_Inspections;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Permissions;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Permissions;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_Inspections;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPull;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Network;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_String;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;

public class Helper_Equipment_Inspections implements Helper_Base{
    public static String TAG = Helper_Equipment_Inspections.class.getSimpleName();
    /**
     * Shared by every query method. Each one runs the Context constructor first, so the builder
     * points at the inspections table before it is used.
     */
    private static SQLiteQueryBuilder sqlBuilder;

    /**
     * Leaves the static builder as it is; only the Context constructor sets it.
     */
    public Helper_Equipment_Inspections() {}

    /**
     * The context is not read here. The call only replaces the shared builder with a fresh one
     * bound to DATA_EQ_inspections.
     */
    public Helper_Equipment_Inspections(Context context){
        super();
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("DATA_EQ_inspections");
    }

    /**
     * Pulls inspection history pages until the server stops sending more, then saves the sync
     * state and history. A positive force-clean on the sync record turns this into a clean run
     * even when clean was passed as false.
     */
    public void doSync(Context context, ConnectionState connectionState, SyncMaster sync, SyncHistory history, Boolean clean) throws Exception{
        SyncPull syncPull = new SyncPull();
        SyncPull.Request request = syncPull.new Request();
        request.setAction("download");
        request.setType("eqi_inspectionhistory");
        // The stored last sync is in milliseconds and the request takes seconds, so 90000 becomes
        // 90.
        request.setUpdatedate(sync.getLastsync()/1000);
        request.setNewSync(true);
        request.setRecordCount(request.getDefaultRecordCount(context));
        if(sync.getForceClean()>0){
            clean = true;
        }
        // A clean run, or a sync that has never completed (update date 0), asks from 1 so the
        // server sends the full set. Only a clean run also sets the force-clean flag on the
        // request.
        if(clean || request.getUpdatedate() ==0){
            request.setUpdatedate((long)1);
            if(clean){
                request.setForceClean(1);
            }
        }


        // Taken before the first request, so records changed on the server during the download
        // fall after the saved last-sync time.
        Long time_start = System.currentTimeMillis();

        // Collects the id of every record received across all pages. After a full clean run these
        // are the rows kept by deleteExceptIDS.
        ArrayList<String> ids = new ArrayList<String>();
        boolean more = true;
        boolean succes = false;
        boolean complete = false;
        boolean reset = false;

        Log.i(TAG, "start time "+ System.currentTimeMillis());
        int record_order = 0;
        SyncPull.SyncResponse rs;
        try{
            // Each pass serialises the request as it stands; the fields changed after a page make
            // the next pass ask for the next slice.
            while(more){
                Gson gson = new Gson();
                String jsonReq = gson.toJson(request);
                rs = util_Network.postSync(connectionState, jsonReq, request.getQueueid());
                int result = 0;
                if(rs!=null){
                    result = rs.getResult();
                    ArrayList<Equipment_Inspections> list = new ArrayList<Equipment_Inspections>();
                    switch (result){
                        case 1:
                            // A page is handled only for result 1. The last page is the one whose
                            // more flag is false, and that alone marks the download complete.
                            if(rs!=null && rs.getResult() == 1){
                                more = rs.isMore();
                                complete = !more;

                                // record_order counts records across all pages, not just this one;
                                // it becomes the history record count.
                                for(SyncPull.Files file : rs.getFiles()){
                                    Equipment_Inspections item = gson.fromJson(file.getData(), Equipment_Inspections.class);
                                    ids.add(item.getEquipmentinspectionId()+"");
                                    list.add(item);
                                    record_order++;
                                }
                                Log.i(TAG, "record count current" + record_order);

                                // Each page is written before the next request, so rows from
                                // earlier pages stay even if a later page fails.
                                if (list.size() > 0) {
                                    insertList(context, list);
                                }
                                list.clear();

                                succes = true;
                                // Later pages are sent as continuations, starting from the update
                                // time the server returned with this page.
                                request.setNewSync(false);
                                request.setUpdatedate((long) rs.getUpdateTime());
                            }
                            break;
                        // Sets the "delete" flag in the "Delete" preferences, empties the whole
                        // table and stops. Complete stays false, so last sync is not moved.
                        case 99053:
                            SharedPreferences ssp = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
                            SharedPreferences.Editor ed = ssp.edit();
                            ed.putBoolean("delete", true);
                            ed.apply();
                            deleteAllRows(context);
                            more = false;
                            break;
                        // Stops with reset marked. Below this gives history result 2 and a next
                        // sync one F_HOUR after the start.
                        case 99059:
                            reset = true;
                            more = false;
                            break;
                        // Any other result, or a null response, ends the loop with complete false,
                        // so the run is not recorded as a success.
                        default:
                            more = false;
                            break;
                    }
                }else {
                    more = false;
                }

                // Pruning happens only after the last page of a clean run that received at least
                // one id. A clean run with no records keeps the table and leaves force-clean set
                // for the next run.
                if(!more && complete){
                    if(clean){
                        if(ids.size()>0){
                            deleteExceptIDS(context, ids);
                            sync.setForceClean(0);
                        }
                    }
                }
            }
        }catch (Exception e){
            // On failure the records counted so far are still saved with the sync and history, and
            // force-clean stays set. The exception is then rethrown to the caller.
            history.setRecords(record_order);
            sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
            Helper_Sync.saveSync(context, sync);
            Helper_SyncHistory.insert(context, history);
            throw e;
        }

        // Also reached after a 99053 or 99059 stop, so the counter and search name are saved for
        // every run that ends without an exception.
        history.setRecords(record_order);
        sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
        if(!more){
            // On success with start 1000 and frequency 3600000, last sync becomes 1000 and next
            // sync 3601000.
            if(succes && complete){
                history.setResult(1);
                sync.setLastsync(time_start);
                sync.setNextsync(time_start + sync.getFrequency());
            }
            if(reset){
                history.setResult(2);
                sync.setNextsync(time_start+ util_Constants.F_HOUR);
            }
            // Counts finished runs. On the 101st it wraps to 0 and the stored history for this
            // sync name is cleaned.
            sync.setReset(sync.getReset() + 1);
            if (sync.getReset()> 100){
                sync.setReset(0);
                Helper_SyncHistory.cleanHistory(context, sync.getName());
            }
        }
        Helper_Sync.saveSync(context, sync);
        Helper_SyncHistory.insert(context, history);
        // Rows with status '0' are removed only on incremental runs. A failure here is logged and
        // does not fail the sync, which has already been saved.
        if(!clean) {
            try {
                int inactive = deleteInactive(context);
                Log.i(TAG, "inactive" + inactive);
            }catch (Exception e){
                Log.i(TAG, "EXCEPTION deleteInactive" + e.toString());
                e.printStackTrace();
            }
        }
        Log.i(TAG, "record updated" + record_order);
        Log.i(TAG, "end time " + System.currentTimeMillis());
    }

    /**
     * Loads records from a JSON array of files instead of the network. Success means the array
     * parsed to non-null, even when it is empty, and then last sync and next sync move forward. No
     * history row is written here. When parsing yields null, the sync record is not saved at all.
     */
    public void initalSync(Context context, ConnectionState connectionState, SyncMaster sync, String data) throws Exception{
        Boolean succes = false;
        ArrayList<String> ids = new ArrayList<String>();
        try{
            Gson gson = new Gson();
            // Each element wraps its record as a JSON string in getData, so parsing happens in two
            // steps, as in doSync.
            SyncPull.Files[] list = gson.fromJson(data, SyncPull.Files[].class);
            if (list != null) {
                succes = true;
                ArrayList<Equipment_Inspections> _list = new ArrayList<Equipment_Inspections>();
                for(SyncPull.Files file : list){
                    Equipment_Inspections item = gson.fromJson(file.getData(), Equipment_Inspections.class);
                    ids.add(item.getEquipmentinspectionId()+"");
                    _list.add(item);
                }
                if (_list.size() > 0) {
                    insertList(context, _list);
                }
                _list.clear();
            }
        }catch (Exception e){
            // Rethrown before any sync field is touched, so a parse or insert failure leaves the
            // sync record unchanged.
            throw e;
        }
        sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
        if(succes){
            Long time_start = System.currentTimeMillis();
            sync.setLastsync(time_start);
            sync.setNextsync(time_start+ sync.getFrequency());
            sync.setReset(sync.getReset() + 1);
            if (sync.getReset()> 100){
                sync.setReset(0);
                Helper_SyncHistory.cleanHistory(context, sync.getName());
            }
            Helper_Sync.saveSync(context, sync);
        }
    }

    /**
     * Takes a raw list whose elements must all be Equipment_Inspections; other types fail in
     * toArray with an ArrayStoreException. It returns true whenever it returns, because insert
     * failures arrive as a RuntimeException instead.
     */
    @Override
    public boolean insertList(Context context, ArrayList uris) {
        Equipment_Inspections[] list = (Equipment_Inspections[]) uris.toArray(new Equipment_Inspections[uris.size()]);
        insertHistoryList(context, list);
        return true;
    }


    /**
     * Each item's own id is written as _id. Errors from the bulk insert are printed and rethrown,
     * so the calling sync does not advance.
     */
    public static void insertHistoryList(Context context, Equipment_Inspections[] list) {
        // An empty array returns before the provider is called.
        if (list.length == 0) {
            return;
        }
        ArrayList<ContentValues> contentV = new ArrayList<ContentValues>();
        for (Equipment_Inspections item : list) {
            ContentValues v = getContentValue(item,true);
            contentV.add(v);
        }

        ContentValues[] backArray = new ContentValues[contentV.size()];
        backArray = contentV.toArray(backArray);
        try {
            // A negative count from the provider is treated as failure and goes through the same
            // wrap and rethrow as a thrown error.
            if (Provider_Equipment_Inspections.bulkInsert(CGAApp.getInstance().getConnect(), backArray) < 0) throw new RuntimeException("bulkInsert failed");
        }catch (Exception e){
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the number of rows removed, or 0 when the delete throws.
     */
    public static int deleteInactive(Context context) {
        int count = 0;
        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            count = db.delete("DATA_EQ_inspections", "status='0'", null);
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return count;
    }

    /**
     * Resets the shared builder, then reads the single count(*) row. Returns 0 when the query
     * throws.
     */
    public static int totalCount(Context context) {
        int count = 0;
        try {
            new Helper_Equipment_Inspections(context);
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[] {"count(*) AS count"}, null, null, null, null, null);
            cursor.moveToFirst();
            count = cursor.getInt(0);
            cursor.close();
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return count;
    }

    /**
     * Reads the row the cursor is already on; callers must move it first. It returns null only
     * when the cursor has no rows at all. Column names mirror getContentValue.
     */
    private static Equipment_Inspections getFromCursor(Cursor cursor) {
        if (cursor.getCount() == 0) {
            return null;
        }
        Equipment_Inspections item = new Equipment_Inspections();
        item.setEquipmentinspectionId(cursor.getInt(cursor.getColumnIndex("_id")));
        item.setTypeid(cursor.getInt(cursor.getColumnIndex("typeid")));
        item.setInspection_number(cursor.getString(cursor.getColumnIndex("inspection_number")));
        item.setEquipmentid(cursor.getInt(cursor.getColumnIndex("equipmentid")));
        item.setProjectid(cursor.getInt(cursor.getColumnIndex("projectid")));
        item.setOwner(cursor.getInt(cursor.getColumnIndex( "owner")));
        item.setInspector(cursor.getInt(cursor.getColumnIndex("inspector")));
        item.setCompanyid(cursor.getInt(cursor.getColumnIndex("companyid")));
        item.setExternalinspector(cursor.getString(cursor.getColumnIndex("externalinspector")));
        item.setDuedate(cursor.getLong(cursor.getColumnIndex("duedate")));
        item.setDate(cursor.getLong(cursor.getColumnIndex("date")));
        item.setComments(cursor.getString(cursor.getColumnIndex("comments")));
        item.setPdf(cursor.getString(cursor.getColumnIndex("pdf")));
        item.setResult(cursor.getInt(cursor.getColumnIndex("result")));
        item.setStatus(cursor.getInt(cursor.getColumnIndex( "status")));
        item.setRead(cursor.getLong(cursor.getColumnIndex("read")));
        item.setOdo(cursor.getString(cursor.getColumnIndex("odo")));
        return item;

    }



    /**
     * With addId true, the server's own id becomes _id for inserts. Update passes false and
     * selects the row by _id in its where clause instead.
     */
    private static ContentValues getContentValue(Equipment_Inspections item, boolean addId) {
        ContentValues v = new ContentValues();
        if(addId) {
            v.put("_id", item.getEquipmentinspectionId());
        }
        v.put("typeid",item.getTypeid());
        v.put("inspection_number",item.getInspection_number());
        v.put("equipmentid",item.getEquipmentid());
        v.put("projectid",item.getProjectid());
        v.put("owner",item.getOwner());
        v.put("inspector",item.getInspector());
        v.put("companyid",item.getCompanyid());
        v.put("externalinspector",item.getExternalinspector());
        v.put("duedate",item.getDuedate());
        v.put("date",item.getDate());
        v.put("comments",item.getComments());
        v.put("pdf",item.getPdf());
        v.put("result",item.getResult());
        v.put("status",item.getStatus());
        v.put("read",item.getRead());
        v.put("odo",item.getOdo());
        return v;
    }

    /**
     * Empties the table and returns the number of rows removed, or 0 on error.
     */
    public static int deleteAllRows(Context context){
        int count = 0;
        new Helper_Equipment_Inspections(context);
        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            count = db.delete("DATA_EQ_inspections", null, null);
        } catch (Exception ex) {
            Log.i(TAG,"EXCEPTION"+ex.toString());
        }
        return count;
    }

    /**
     * Keeps only the listed ids. For ["4", "7"] the clause is "_id NOT IN (4, 7)". doSync calls
     * this only with a non-empty list.
     */
    public static int deleteExceptIDS(Context context, ArrayList<String> ids){
        int count = 0;
        String clause = "_id NOT IN ("+ util_String.implode(", ", ids.toArray(new String[ids.size()])) + ")";
        new Helper_Equipment_Inspections(context);
        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            count = db.delete("DATA_EQ_inspections", clause, null);
        } catch (Exception ex) {
            Log.i(TAG,"EXCEPTION"+ex.toString());
        }
        return count;
    }

    /**
     * Returns null when no row has this _id, since the empty cursor makes getFromCursor return
     * null. Also returns null when the query throws.
     */
    public static Equipment_Inspections getID(Context mContext, int id){
        String where = "_id=\""+ id +"\"";
        new Helper_Equipment_Inspections(mContext);
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
            if(cursor != null){
                cursor.moveToFirst();
                Equipment_Inspections data = getFromCursor(cursor);
                cursor.close();
                return data;
            }
        } catch (Exception ex) {
            Log.i(TAG,"EXCEPTION"+ex.toString());
        }
        return null;
    }

    /**
     * Returns the first row the query yields for this equipment with status below 3. With no order
     * given, the choice among several matches is left to SQLite.
     */
    public static Equipment_Inspections getInspectionForEquipment(Context mContext, int id){
        String where = "status<'3' AND equipmentid='"+id+"'";
        new Helper_Equipment_Inspections(mContext);
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
            if(cursor != null){
                cursor.moveToFirst();
                Equipment_Inspections data = getFromCursor(cursor);
                cursor.close();
                return data;
            }
        } catch (Exception ex) {
            Log.i(TAG,"EXCEPTION"+ex.toString());
        }
        return null;
    }

    /**
     * Matches a single inspection id that must also belong to the given equipment. Null when there
     * is no such row.
     */
    public static Equipment_Inspections getInspectionForEquipmentSOURCEID(Context mContext, int iq_id, int id){
        String where = "_id='"+ iq_id +"' AND equipmentid='"+id+"'";
        new Helper_Equipment_Inspections(mContext);
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
            if(cursor != null){
                cursor.moveToFirst();
                Equipment_Inspections data = getFromCursor(cursor);
                cursor.close();
                return data;
            }
        } catch (Exception ex) {
            Log.i(TAG,"EXCEPTION"+ex.toString());
        }
        return null;
    }

    /**
     * Same as getInspectionForEquipment, further limited to one inspection type.
     */
    public static Equipment_Inspections getEquipmentType(Context mContext, int id, int type){
        String where = "status<'3' AND equipmentid='"+id+"' AND typeid='"+type+"'";
        new Helper_Equipment_Inspections(mContext);
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
            if(cursor != null){
                cursor.moveToFirst();
                Equipment_Inspections data = getFromCursor(cursor);
                cursor.close();
                return data;
            }
        } catch (Exception ex) {
            Log.i(TAG,"EXCEPTION"+ex.toString());
        }
        return null;
    }

    /**
     * Finds the newest status-3 inspection of one type for the equipment. "LIMIT 1" rides in the
     * order argument, so the query returns at most one row. Null when there is none or on error.
     */
    public static Equipment_Inspections getLastInspection(Context mContext, int id, int type){
        String where = "equipmentid='"+id+"' AND status='3' AND typeid='"+type+"'";
        new Helper_Equipment_Inspections(mContext);
        Equipment_Inspections data = null;
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, "date DESC LIMIT 1");
            if(cursor != null){
                if(cursor.moveToFirst()){
                    if(cursor != null) {
                        data = getFromCursor(cursor);
                        cursor.close();
                    }
                }
            }
        } catch (Exception ex) {
            Log.i(TAG,"EXCEPTION"+ex.toString());
        }
        return data;
    }


    /**
     * The inspector is matched only when companyid is 0; otherwise every inspection of the company
     * is returned. Rows must have status 1 or 2 and a read stamp more than three days old. The
     * result is an empty list when nothing matches and null on error.
     */
    public static ArrayList<Equipment_Inspections> getMyOutstanding(Context mContext, int companyid, int inspector, int type){
        // three days in milliseconds
        Long now = System.currentTimeMillis()- 259200000L;
        String where = "";
        if(companyid==0){
            where = "(companyid='"+companyid+"' AND inspector='"+inspector+"' ) AND ";
        }else{
            where = "(companyid='"+companyid+"' ) AND ";
        }
        where += "read<'"+now+"' AND status>'0' AND status<'3' ";
        new Helper_Equipment_Inspections(mContext);
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
            if(cursor != null){
                ArrayList<Equipment_Inspections> list = new ArrayList<Equipment_Inspections>();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    Equipment_Inspections inspection = getFromCursor(cursor);
                    list.add(inspection);
                    cursor.moveToNext();
                }
                cursor.close();
                return list;
            }
        } catch (Exception ex) {
            Log.i(TAG,"EXCEPTION"+ex.toString());
        }
        return null;
    }


    /**
     * Stamps read with the current time on the user's status 1 and 2 rows. After this,
     * getMyOutstanding leaves those rows out until three days have passed, because it needs read
     * older than now minus three days.
     */
    public static void updateMyOutstanding(Context context, int cid, int user){
        String where  = "status>'0' AND status<'3' AND companyid='"+cid+"' AND inspector='"+user+"'AND read< '"+(System.currentTimeMillis()+259200000L)+"'";
        ContentValues values = new ContentValues();
        values.put("read", System.currentTimeMillis());
        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            db.update("DATA_EQ_inspections", values, where, null);
        } catch (Exception ex) {
            Log.i(TAG,"EXCEPTION"+ex.toString());
        }
    }

    /**
     * The array is sized to the row count and filled from the start with distinct inspector
     * values. For rows with inspectors 5, 5 and 9, the result is ["5", "9", null].
     */
    public static String[] getInspectors(Context mContext, int project_id){
        String where = "status<'3' AND companyid>'0' AND projectid='"+project_id+"' AND projectid>'0'";
        new Helper_Equipment_Inspections(mContext);
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
            if(cursor!=null) {
                String[] s = new String[cursor.getCount()];
                int count = 0;
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String value = cursor.getString(cursor.getColumnIndex("inspector"));
                    if (!util_String.in_array(s, value)) {
                        s[count] = value;
                        count++;
                    }
                    cursor.moveToNext();
                }
                cursor.close();
                return s;
            }
        } catch (Exception ex) {
            Log.i(TAG,"EXCEPTION"+ex.toString());
        }
        return null;
    }

    /**
     * Writes every column except _id to the row with the item's id. Returns the number of rows
     * changed: 0 when the id is absent or the update throws.
     */
    public static int Update(Context context, Equipment_Inspections item){
        int count = 0;
        ContentValues cv = getContentValue(item, false);
        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            count = db.update("DATA_EQ_inspections", cv, "_id="+item.getEquipmentinspectionId(), null);
        } catch (Exception ex) {
            Log.i(TAG,"EXCEPTION"+ex.toString());
        }
        return count;
    }

    /**
     * Uses the same company and inspector rule as getMyOutstanding but ignores read, and orders by
     * due date with the earliest first.
     */
    public static ArrayList<Equipment_Inspections> getMyInspections(Context mContext, int companyid, int inspector, int type){
        String where = "";
        if(companyid==0){
            where = "(companyid='"+companyid+"' AND inspector='"+inspector+"' ) AND ";
        }else{
            where = "(companyid='"+companyid+"' ) AND ";
        }
        where+="status>'0' AND status<'3' ";
        new Helper_Equipment_Inspections(mContext);
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, "duedate ASC");
            L.i("EQI_NOTE",where);
            if(cursor != null){
                ArrayList<Equipment_Inspections> list = new ArrayList<Equipment_Inspections>();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    Equipment_Inspections inspection = getFromCursor(cursor);
                    list.add(inspection);
                    cursor.moveToNext();
                }
                cursor.close();
                return list;
            }
        } catch (Exception ex) {
            Log.i(TAG,"EXCEPTION"+ex.toString());
        }
        return null;
    }

    /**
     * The cutoff is exactly one calendar day before now, in seconds cast to int, so the date
     * column is compared in seconds. Newest first.
     */
    public static ArrayList<Equipment_Inspections> getInspectionFromYesterday(Context mContext, int projectid, int equipment){
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -1);

        String where = "projectid='"+projectid+"' AND equipmentid='"+equipment+"' AND date>'"+(int)(c.getTimeInMillis()/1000)+"' ";
        new Helper_Equipment_Inspections(mContext);
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, "date DESC");
            if(cursor != null){
                ArrayList<Equipment_Inspections> list = new ArrayList<Equipment_Inspections>();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    Equipment_Inspections inspection = getFromCursor(cursor);
                    list.add(inspection);
                    cursor.moveToNext();
                }
                cursor.close();
                return list;
            }
        } catch (Exception ex) {
            Log.i(TAG,"EXCEPTION"+ex.toString());
        }
        return null;
    }

    /**
     * Runs caller-supplied where and order text as given. The caller owns the returned cursor and
     * must close it. Null on error.
     */
    public static Cursor _executeCursor(Context mContext, String select, String order){
        new Helper_Equipment_Inspections(mContext);
        try{
            return sqlBuilder.query(CGAApp.getInstance().getConnect(), null, select, null, null, null, order);
        }catch (Exception e){
            Log.i(TAG,"EXCEPTION"+e.toString());
        }
        return null;
    }

    /**
     * Like _executeCursor, but maps every row to a model and closes the cursor itself. Null on
     * error.
     */
    public static ArrayList<Equipment_Inspections> _execute(Context mContext, String select, String order){
        new Helper_Equipment_Inspections(mContext);
        try {


            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, select, null, null, null, order);
            if(cursor != null){
                ArrayList<Equipment_Inspections> list = new ArrayList<Equipment_Inspections>();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    Equipment_Inspections inspection = getFromCursor(cursor);
                    list.add(inspection);
                    cursor.moveToNext();
                }
                cursor.close();
                return list;
            }
        } catch (Exception ex) {
            Log.i(TAG,"EXCEPTION"+ex.toString());
        }
        return null;
    }

    /**
     * Returns the equipment's status 1 and 2 inspections, earliest due first. A stored session
     * with a positive company narrows the result to that company.
     */
    public static ArrayList<Equipment_Inspections> getActiveInspections(Context mContext, int equipment){
        String where = "";
        Session s = util_Persist.retrieveSession(mContext);

        where = "equipmentid='"+equipment+"' AND status>'0' AND status<'3'";
        if(s != null && s.getCompany()>0){
            where+=" AND companyid='"+s.getCompany()+"' ";
        }
        new Helper_Equipment_Inspections(mContext);
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, "duedate ASC");
            if(cursor != null){
                ArrayList<Equipment_Inspections> list = new ArrayList<Equipment_Inspections>();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    Equipment_Inspections history = getFromCursor(cursor);
                    list.add(history);
                    cursor.moveToNext();
                }
                cursor.close();
                return list;
            }
        } catch (Exception ex) {
            Log.i(TAG,"EXCEPTION"+ex.toString());
        }
        return null;
    }

    /**
     * Builds the where clause from several filters and returns matching status 1 and 2
     * inspections, earliest due first. The stored session must be present, since its user group is
     * read here. The "EQ" permission's extra field is parsed as a JSON array of category ids. When
     * those resolve to equipment ids, they alone limit the equipment, replacing the category,
     * subcategory and search filtered list. Otherwise that filtered list is applied.
     */
    public static ArrayList<Equipment_Inspections> getAllFiltred(Context context, int project, int category, int subcategory, boolean needWhere, int cid, int inspectorid, int type, String searchText){
        String[] ids = new String[0];
        String where = "";
        Session s = util_Persist.retrieveSession(context);
        Permissions permissions = Helper_Permissions.getPermissionForGroup(context, s.getSession_usergroup(), "EQ");
        Integer[] categorys = null;
        if(permissions != null){
            Gson g = new Gson();
            categorys = g.fromJson(permissions.getExtra(), Integer[].class);
        }
        if(categorys != null) {
            ids = Helper_EquipmentListRealm.getAllCategroy_IDS(context, categorys);
        }

        where = "status>'0' AND status<'3' ";
        String category_ids = "";
        String equipment_ids = "";


        // Computed even when the permission list wins, because the category check below needs it.
        String[] allEquipment = Helper_EquipmentListRealm.getAllEquipment_IDS_Filtred(context, category, subcategory, searchText);
        if(allEquipment!=null && allEquipment.length>0) {
            equipment_ids = " AND equipmentid in ( "+ util_String.implode(", ", allEquipment) + ")";
        }

        if(ids!=null && ids.length > 0){
            category_ids = " AND equipmentid in ( "+ util_String.implode(", ", ids) + ")";
            where+=category_ids;
        }else{
            where+=equipment_ids;
        }

        // Zero or a negative project or type leaves that filter out.
        if(project > 0){
            where+=" AND projectid='"+project+"'";
        }

        if(type > 0){
            where+=" AND typeid='"+type+"'";
        }

        // With needWhere, rows must also match both the given company and the given inspector.
        if(needWhere){
            where+=" AND companyid='"+cid+"' AND inspector='"+inspectorid+"' ";
        }



        // A requested category with no equipment list returns null before any query. An empty but
        // non-null list simply adds no equipment filter.
        if (category >0) {
            if (allEquipment == null) {
                return null;
            }
        }
        Log.i(TAG, "q "+ where);
        Cursor cursor;
        new Helper_Equipment_Inspections(context);
        try {

            cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, "duedate ASC");
            if(cursor != null){
                ArrayList<Equipment_Inspections> list = new ArrayList<Equipment_Inspections>();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    Equipment_Inspections inspection = getFromCursor(cursor);
                    // On top of the equipment filter, a non-null search text keeps only rows whose
                    // inspection number contains it, ignoring case. For example, "ab" matches
                    // "XAB-1".
                    if(searchText!=null){
                        if(inspection.getInspection_number()!=null && inspection.getInspection_number().toLowerCase().contains(searchText.toLowerCase())){
                            list.add(getFromCursor(cursor));
                        }
                    } else {
                        list.add(getFromCursor(cursor));
                    }

                    cursor.moveToNext();
                }
                cursor.close();
                return list;
            }
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return null;
    }
}
