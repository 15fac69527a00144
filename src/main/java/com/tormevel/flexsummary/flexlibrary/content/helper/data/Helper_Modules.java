package com.tormevel.flexsummary.flexlibrary.content.helper.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.Provider_Modules;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Modules;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPull;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPullZip;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Network;
import com.tormevel.flexsummary.utilities.util_String;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;

import java.util.ArrayList;

public class Helper_Modules implements Helper_Base {
    public static String TAG =Helper_Modules.class.getSimpleName();
    private static SQLiteQueryBuilder sqlBuilder;
    public Helper_Modules(){}
    public Helper_Modules(Context context )
    {

        sqlBuilder = new SQLiteQueryBuilder();
        String tables = "SYS_modules";
        sqlBuilder.setTables(tables);
    }
    /**
     * doSync.
     * Entry point to access the sync process for this entity
     * @param context the activity context
     * @param cState <code>ConnectionState</code> state of the connection
     * @param master <code>SyncMaster</code> data for specific sync type
     * @param history <code>SyncHistory</code> data for specific sync type
     * @param tempFull <code>Boolean</code> if true any sync data will delete data and load new
     */
    public void doSync(Context context,ConnectionState cState, SyncMaster master,SyncHistory history,Boolean tempFull) throws Exception {
        SyncPull pull=new SyncPull();
        SyncPull.Request request=pull.new Request();
        request.setAction("download");
        request.setType("modules");
        // The stored last-sync time is in milliseconds (tsLong below comes from
        // currentTimeMillis), but the request carries seconds. For example, 90000 ms becomes 90.
        request.setUpdatedate(master.getLastsync()/1000);
        request.setRecordCount(request.getDefaultRecordCount(context));
        request.setNewSync(true);
        // A pending force-clean on the master turns this run into a full sync. The flag is cleared
        // only after the stale-row delete below has run.
        if(master.getForceClean()>0)
        {
            tempFull=true;
        }
        // A full sync, or one with no previous time, asks from 1 rather than 0. Only a full sync
        // also sets forceClean on the request.
        if(tempFull || request.getUpdatedate()==0) {
            request.setUpdatedate(1L);
            if(tempFull)
            {
                request.setForceClean(1);
            }
        }
        // The timestamp is taken before the first request. It becomes lastsync and the base for
        // nextsync, not the finish time.
        Long tsLong = System.currentTimeMillis();
        int i=0;
        //used incase of full sync
        Boolean successSync=false;
        Boolean failSync=false;
        Boolean success=true;
        ArrayList<String> ids=new ArrayList();
        try {
            // The loop continues only while the last page had result 1 and isMore() was true. A
            // null response or any other result code ends it.
            do {
                SyncPull.SyncResponse syncResponse = util_Network.postSync(cState,new Gson().toJson(request), request.getQueueid());
                if(syncResponse==null)
                {
                    success=false;
                }
                else {
                    //check if it failed
                    switch (syncResponse.getResult()) {
                        case 1:
                            break;
                        // This result marks the run as failed. The finally block then records
                        // result 2 and schedules a retry one hour out.
                        case 99059:
                            failSync = true;
                            success=false;
                            break;
                        case 99053:
                            //if delete all set user to temp delete
                            SharedPreferences sharedPreferences = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putBoolean("delete", true);
                            editor.apply();
                            // This runs after the "Delete" preference is written, and the loop
                            // then ends without inserting anything.
                            deleteAllRows(context);
                            success=false;
                            break;
                        default:
                            success=false;
                            break;
                    }

                    //we connected and have data do rest of sync

                    ArrayList<Modules> itemsList = new ArrayList<>();
                    // syncResponse is never null here, because the null case is the other branch.
                    if (syncResponse != null && syncResponse.getResult() == 1) {
                        success = syncResponse.isMore();
                        // successSync is set by the last page only.
                        successSync = !success;
                        SyncPull.Files[] files = syncResponse.getFiles();
                        for (SyncPull.Files zip : files) {
                            Modules eUser = new Gson().fromJson(zip.getData(), Modules.class);
                            // The ids from every page build up across the whole loop and feed the
                            // full-sync delete below.
                            ids.add(eUser.getModulesId() + "");
                            itemsList.add(eUser);
                            i++;
                        }
                        if (itemsList.size() > 0) {
                            insertList(context, itemsList);
                        }
                        itemsList.clear();
                        // Only the first request is sent with newSync true. Later pages ask from
                        // the update time the server returned.
                        request.setNewSync(false);
                        int update=syncResponse.getUpdateTime();
                        request.setUpdatedate((long) update);
                    }
                }
            } while (success);

            //on a full sync delete every row that was not sent
            if(tempFull)
            {
                // When a full sync receives no rows, nothing is deleted and forceClean stays set,
                // so the next run is full again. This guard also keeps an empty "NOT IN ()" clause
                // from being built.
                if(ids.size()>0 && successSync){
                    deleteExceptIDS(context,ids);
                    master.setForceClean(0);}
            }
        } catch (Exception ex) {
            //a sync that threw keeps its previous result and schedule
            success=true;
            throw ex;
        }
        finally {
            // This counts records from all pages, including on the exception path.
            history.setRecords(i);
            master.setSearchname(util_Customer.replaceVariables(context,master.getDisplayname()));
            if(!success) {
                // lastsync moves to tsLong only when the last page arrived. failSync sets result 2
                // and the one-hour nextsync; lastsync stays.
                if(successSync){
                    history.setResult(1);
                    master.setLastsync(tsLong);
                    master.setNextsync(tsLong + master.getFrequency());
                }
                if(failSync)
                {
                    history.setResult(2);
                    master.setNextsync(tsLong + util_Constants.F_HOUR);
                }
                // The counter also grows when neither flag is set (a null response or an unknown
                // result). In that case lastsync and nextsync stay unchanged.
                master.setReset(master.getReset()+1);
                // History is cleaned once every 101 finished runs, and the counter restarts at 0.
                if(master.getReset()> 100)
                {
                    master.setReset(0);
                    Helper_SyncHistory.cleanHistory(context,master.getName());
                }
            }
            // The master and history are saved even when an exception is rethrown.
            Helper_Sync.saveSync(context, master);
            Helper_SyncHistory.insert(context,history);
        }

    }

    /**
     * initalSync
     * INternal function formatts data from file into the system
     * @param context the activity context
     * @param cState <code>ConnectionState</code> state of the connection
     * @param master <code>SyncMaster</code> data for specific sync type
     * @param eventsdata <code>String</code> sync data in json format
     * @throws Exception if an error occurs
     */

    public void initalSync(Context context, ConnectionState cState,SyncMaster master,String eventsdata) throws Exception {
        ArrayList<Modules> itemsList=null;
        int i=0;
        ArrayList<String> ids=new ArrayList();
        Boolean successSync=false;
        try {
            itemsList = new ArrayList<>();
                ObjectMapper objectMapper = new ObjectMapper();
                // Extra JSON fields in the file or in each record are ignored rather than failing
                // the load.
                objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                // This is null only when the JSON itself is null. An empty array still counts as a
                // successful load that writes 0 records.
                SyncPullZip[] syncs = objectMapper.readValue(eventsdata, SyncPullZip[].class);
                //loop all ids and load file into it
            if(syncs != null) {
                successSync=true;
                for (SyncPullZip zip : syncs) {
                    Modules eUser = objectMapper.readValue(zip.getData(), Modules.class);
                    ids.add(eUser.getModulesId() + "");
                    itemsList.add(eUser);

                    i++;
                }
                if (itemsList.size() > 0) {
                    insertList(context, itemsList);
                }
                itemsList.clear();
            }
        } catch (Exception ex) {
            // An exception escapes before the master or history is saved, so a failed file load
            // leaves no history row.
            throw ex;
        }
        master.setSearchname(util_Customer.replaceVariables(context,master.getDisplayname()));
        SyncHistory history=new SyncHistory();
        history.setName(master.getName());
        history.setRecords(i);
        // Unlike doSync, this run always counts as result 1 once parsing succeeds, and it deletes
        // no rows.
        if(successSync) {
            history.setResult(1);
            master.setLastsync(System.currentTimeMillis());
            master.setNextsync(System.currentTimeMillis() + master.getFrequency());
            master.setReset(master.getReset()+1);
            if(master.getReset()> 100)
            {
                master.setReset(0);
                Helper_SyncHistory.cleanHistory(context,master.getName());
            }
        }
        Helper_Sync.saveSync(context, master);
        history.setDate(System.currentTimeMillis());
        Helper_SyncHistory.insert(context,history);
    }

    @Override
    public boolean insertList(Context context, ArrayList list) {
        // The list must hold only Modules, otherwise toArray throws ArrayStoreException.
        insertmoduleList(context, (Modules[]) list.toArray(new Modules[list.size()]));
        // This returns true; insertmoduleList rethrows bulk-insert failures.
        return true;
    }

    /**
     * insertlist.
     * Bulk insert into the database
     * @param context the activity context
     * @param moduless <code>modules[]</code> list of data
     */
    public static void insertmoduleList(Context context, Modules[] moduless) {
        if (moduless.length == 0) {
            return; }
        ArrayList<ContentValues> valuesArrayList = new ArrayList<ContentValues>();
        for (Modules module : moduless) {
            valuesArrayList.add(getContentValue(module));
        }
        try {
            //insert into database using bulk inserts
            if (Provider_Modules.bulkInsert(CGAApp.getInstance().getConnect(),   valuesArrayList.toArray(new ContentValues[valuesArrayList.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new RuntimeException(ex);
        }
    }

    /**
     * deleteinactive.
     * Delete all rows that are inactic  in the database
     * @param context the application context
     * @return int if success rows affected 0 if faled
     */
    public static int deleteInactive(Context context) {
        int rows=0;
        // active is compared as the text '0', matching the other queries on this table.
        String whereClause ="active='0'";
        try {
            rows =   CGAApp.getInstance().getConnect().delete("SYS_modules", whereClause, null);
        }
        catch (Exception ex)
        {
            Log.i(TAG, "EXCEPTION" + ex.toString()) ;
        }
        return rows;
    }


    /**
     * totalCount
     * Gets row count for database usefull to check data loaded
     * @param context the application context
     * @return int row count, 0 if faled
     */
    public static int totalCount(Context context) {
        int num=0;
        try {
            // This constructor call is what sets up the shared static sqlBuilder. The no-argument
            // constructor leaves it unset.
            new Helper_Modules(context);
            // count(*) always returns exactly one row, so moveToFirst is enough.
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[]{"count(*) AS count"}, null, null, null, null, null);
            cursor.moveToFirst();
            num = cursor.getInt(0);
            cursor.close();
        }
        catch (Exception ex)
        {
            Log.i(TAG, "EXCEPTION" + ex.toString()) ;
        }
        return num;
    }

    /**
     * getmodulesFromCursor
     * Converts data base cursor into bussiness data class
     * @param cursor  the data base cusrsor with selected data
     * @return bussiness data class of the current row, null if the cursor is empty
     */
    private static Modules getmoduleFromCursor(Cursor cursor) {
        // The caller must already have moved the cursor to a row. This only checks for an empty
        // result.
        if (cursor.getCount() == 0) {
            return null; }
        Modules modules=new Modules();
        modules.setModulesId(cursor.getInt(cursor.getColumnIndex("_id")));
        modules.setName(cursor.getString(cursor.getColumnIndex("name")));
        modules.setShortcode(cursor.getString(cursor.getColumnIndex("code")));
        // "dislayname" is the column name as it stands. It must match getContentValue and the sort
        // in getAllActive.
        modules.setDisplayname(cursor.getString(cursor.getColumnIndex("dislayname")));
        modules.setAvailable(cursor.getInt(cursor.getColumnIndex("available")));
        modules.setActive(cursor.getInt(cursor.getColumnIndex("active")));
        modules.setColour(cursor.getString(cursor.getColumnIndex("colour")));
        return modules;
    }
    /**
     * getContentValue
     * Converts a module to ContentValue
     * @param modules  the bussiness data
     * @return ContentValue the content values that matches inputed data
     */
    private static ContentValues getContentValue(Modules modules) {
        ContentValues values = new ContentValues();

        // _id takes the server's module id, which deleteExceptIDS relies on.
        values.put("_id", modules.getModulesId());
        values.put("name", modules.getName());
        values.put("code", modules.getShortcode());
        values.put("dislayname", modules.getDisplayname());
        values.put("available", modules.getAvailable());
        values.put("active", modules.getActive());
        values.put("colour", modules.getColour());
        return values;
    }


    public static int deleteAllRows(Context context) {
        int rows=0;
        String whereClause =null;
            try {
            rows =   CGAApp.getInstance().getConnect().delete("SYS_modules", whereClause, null);
        }
        catch (Exception ex)
        {
            Log.i(TAG, "EXCEPTION" + ex.toString()) ;
        }
        return rows;
    }

    /**
     * deleteExceptIDS.
     * Use in full load delete any id that isnt in th ids list
     * @param context the application context
     * @param ids each id that was sent this session
     * @return int if success rows affected 0 if faled
     */
    public static int deleteExceptIDS(Context context,ArrayList<String> ids) {
        // The ids are numeric strings joined without quotes. For example, ids [3, 7] give "_id NOT
        // IN (3, 7)".
        String inClause = "("+ util_String.implode(", ", ids.toArray(new String[0]))+")";
        int rows=0;
        String whereClause ="_id NOT IN "+inClause;
        try {
            rows =  CGAApp.getInstance().getConnect().delete("SYS_modules", whereClause, null);
        }
        catch (Exception ex)
        {
            Log.i(TAG, "EXCEPTION" + ex.toString()) ;
        }
        return rows;
    }
    public static Modules getModule(Context context,String name) {

        String selection = "code=?";
        new Helper_Modules( context);
        Modules topten=null;
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, new String[]{name}, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                // When several rows share a code, only the first one returned is used.
                topten= getmoduleFromCursor(cursor);
                cursor.close();
            }
        }
        catch (Exception ex)
        {
            Log.i(TAG, "EXCEPTION" + ex.toString()) ;
        }
        return topten;
    }

    /**
     * @param context the application context
     * @param name the module code
     * @return String the module colour, or the default colour if none is set
     */
    public static String getModuleColor(Context context,String name) {

        // This default is returned when no row matches, the colour is null or empty, or the query
        // throws.
        String color="#ffa500";
        String selection = "code=?";
        new Helper_Modules( context);
        Modules topten=null;
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, new String[]{name}, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                topten= getmoduleFromCursor(cursor);
                if(topten!=null) {
                    if (topten.getColour()!=null&&!topten.getColour().equalsIgnoreCase("")) {
                        color = topten.getColour();
                    }
                }
                cursor.close();
            }
        }
        catch (Exception ex)
        {
            Log.i(TAG, "EXCEPTION" + ex.toString()) ;
        }
        return color;
    }

    /**
     * @param context the application context
     * @param name the module code
     * @return Boolean true if the module is active and available, false otherwise
     */
    public static Boolean checkActive(Context context,String name) {

        // The SQL filter already requires active above 0. The check below narrows that to exactly
        // 1, so an active value of 2 still gives false.
        String selection = "code=? AND active >'0' AND available >'0' ";
        new Helper_Modules( context);
        Modules topten=null;
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, new String[]{name}, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                topten= getmoduleFromCursor(cursor);

                cursor.close();
            }
        }
        catch (Exception ex)
        {
            Log.i(TAG, "EXCEPTION" + ex.toString()) ;
        }
        if(topten!=null) {
            if (topten.getActive()==1) {
                return true;
            }
        }
        return false;
    }


    public static Modules[] getAllActive(Context context) {
        new Helper_Modules( context);
        // This stays null, not an empty array, when the query throws or returns no cursor.
        Modules[] topten=null;
        String selection = "active >'0' AND available >'0' ";

        try {

            //this function tells sqllite to sort in a not case sensative way. Wed rather do this than
            //do the sort our selfs
            String collate=" COLLATE NOCASE";
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null, null, null, "dislayname" + collate+" ASC ");
            if (cursor != null) {
               int size=cursor.getCount();
                // The array is sized to the row count, so each row fills exactly one slot.
                topten=new Modules[size];
               cursor.moveToFirst();
                int i=0;
                while (!cursor.isAfterLast()) {
                    topten[i]=getmoduleFromCursor(cursor);
                    i++;
                    cursor.moveToNext();
                }
                cursor.close();
            }
        }
        catch (Exception ex)
        {
            Log.i(TAG, "EXCEPTION" + ex.toString()) ;
        }
        return topten;
    }

    public static String getModuleName(Context context, String code,
                                       String systemName, String defaultName) {
        Modules module = getModule(context, code);

        if(module!=null)
        {
            // The display name and systemName are joined with a space. For example, "Sales" and
            // "Report" give "Sales Report". A null display name prints as "null".
            return module.getDisplayname() + " " + systemName;

        }
        else
        {
            return defaultName;
        }
    }
}
