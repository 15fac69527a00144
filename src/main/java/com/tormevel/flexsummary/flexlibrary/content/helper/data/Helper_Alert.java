/*
 * Keeps a local SQLite table of alerts (COM_alert) in step with a server and reads filtered alerts
 * back for display. doSync posts paged download requests through util_Network.postSync, turns each
 * page's records into Alert objects with Gson and stores them through insertList and
 * insertAlertList. initalSync does the same from a single JSON array parsed with Jackson. Both
 * update the caller's SyncMaster (last and next sync times, reset counter) and save it with
 * Helper_Sync. The read methods query through the static sqlBuilder, which each call first
 * rebuilds via the Context constructor, and map rows back with getFromCursor, whose columns mirror
 * getContentValue's.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.Provider_Alert;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Alert;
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
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

public class Helper_Alert implements Helper_Base {
    public static String TAG = Helper_Alert.class.getSimpleName();

    /**
     * Static, so it is shared by every instance and static method; only the Context constructor
     * sets it, which is why the static query methods construct an instance before querying.
     */
    private static SQLiteQueryBuilder sqlBuilder;

    /**
     * Leaves sqlBuilder untouched, so it stays null until a Context constructor has run.
     */
    public Helper_Alert() {
    }

    public Helper_Alert(Context context) {

        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("COM_alert");

    }
    /**
     * Loops request by request until the server reports no more pages or returns an error result.
     * Each page's alerts are inserted as they arrive. A clean run afterwards prunes rows not
     * received, and on a normal exit the sync bookkeeping and a history row are saved.
     */
    public void doSync(Context context, ConnectionState cone, SyncMaster syncobj, SyncHistory syncHistory, Boolean clean) throws Exception {
        int recordCount=0;
        Boolean keepsync = true;
        SyncPull pull = new SyncPull();
        SyncPull.Request request  = pull.new Request();
        request.setAction("download");
        request.setType("alerts");
        // lastsync is kept in milliseconds but the request carries seconds, so 5000 ms is sent as
        // 5.
        request.setUpdatedate(syncobj.getLastsync() / 1000);
        request.setRecordCount(100);
        request.setNewSync(true);


        // A positive forceClean on the SyncMaster turns this into a clean run even when the caller
        // passed false.
        if(syncobj.getForceClean() > 0) {
            clean = true;
        }

        // A clean run, or a never-synced table (update date 0), asks from 1 so the server sends
        // everything; only a clean run also sets forceClean on the request.
        if (clean || request.getUpdatedate() == 0) {
            request.setUpdatedate(1L);
            if(clean){
                request.setForceClean(1);
            }
        }
        // Captured before the first request, so the stored lastsync never runs past the start of
        // this download.
        Long nextsync = System.currentTimeMillis();
        Boolean syncsuccess = false;
        SyncPull.SyncResponse response;
        Boolean newdevice = false;
        try {
            // Gathers the id of every alert from all pages, for deleteExceptIDS after a clean run.
            ArrayList<String> ids = new ArrayList<>();

            while (keepsync) {

                // A null response ends the loop with syncsuccess false, so lastsync is left
                // unchanged.
                response = util_Network.postSync(cone, new Gson().toJson(request), request.getQueueid());
                if (response == null)
                {
                    keepsync = false;
                    break;
                }
                else{
                    switch (response.getResult())
                    {
                        case 1:
                            ArrayList<Alert> projects = new ArrayList<Alert>();
                            if(response != null)
                            {
                                if(response.getResult() == 1) {
                                    keepsync = response.isMore();
                                    // Only the last page marks the run a success.
                                    syncsuccess = !keepsync;
                                    SyncPull.Files[] files = response.getFiles();
                                    for(SyncPull.Files f : files)
                                    {
                                        // Each file's data is one alert as JSON; its id is kept as
                                        // a string for the NOT IN clause.
                                        Alert obj = new Gson().fromJson(f.getData(), Alert.class);
                                        ids.add(obj.getSafetyalertsId() + "");
                                        projects.add(obj);
                                        recordCount++;
                                    }
                                    if(projects.size() > 0)
                                        insertList(context, projects);

                                    projects.clear();
                                    // Later requests are marked as continuations and ask from the
                                    // server's update time for this page.
                                    request.setNewSync(false);
                                    request.setUpdatedate((long)response.getUpdateTime());
                                } else {
                                    keepsync = false;
                                }
                            }
                            break;
                        // This result records a "delete" flag in the "Delete" preferences and
                        // empties the table; syncsuccess stays false.
                        case 99053:
                            SharedPreferences sharedPreferences = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
                            SharedPreferences.Editor sp = sharedPreferences.edit();
                            sp.putBoolean("delete", true);
                            sp.apply();
                            Helper_Alert.deleteAllRows(context);
                            keepsync = false;
                            break;
                        // Flagged here and handled after the loop: the history result becomes 2
                        // and the next sync is pushed one F_HOUR ahead.
                        case 99059:
                            newdevice = true;
                            keepsync = false;
                            break;
                        // Any other result ends the loop without success.
                        default:
                            keepsync = false;
                            break;
                    }
                }
            }

            // With no ids received, or without the last page, nothing is deleted and forceClean
            // stays set. This keeps the table intact after an empty or cut-short clean response.
            if(clean && syncsuccess && ids.size() > 0){
                Helper_Alert.deleteExceptIDS(context, ids);
                syncobj.setForceClean(0);
            }


        } catch (Exception e) {
            // Record what was synced so far before passing the error on
            syncHistory.setRecords(recordCount);
            syncobj.setSearchname(util_Customer.replaceVariables(context, syncobj.getDisplayname()));
            Helper_Sync.saveSync(context, syncobj);
            Helper_SyncHistory.insert(context, syncHistory);
            throw e;
        }
        syncHistory.setRecords(recordCount);
        syncobj.setSearchname(util_Customer.replaceVariables(context, syncobj.getDisplayname()));

        // The loop only ends with keepsync false, so this block runs after every normal exit.
        if(!keepsync)
        {
            if(syncsuccess) {
                syncHistory.setResult(1);
                syncobj.setLastsync(nextsync);
                // Schedules from the start time, e.g. a frequency of 3,600,000 ms sets the next
                // sync an hour after this run began.
                syncobj.setNextsync(nextsync + syncobj.getFrequency());
            }

            if(newdevice){
                syncHistory.setResult(2);
                syncobj.setNextsync(nextsync + util_Constants.F_HOUR);
            }

            // Counts finished runs; when the count goes from 100 to 101 it drops back to 0 and
            // this sync's history is pruned.
            syncobj.setReset(syncobj.getReset() + 1);
            if(syncobj.getReset() > 100)
            {
                syncobj.setReset(0);
                Helper_SyncHistory.cleanHistory(context, syncobj.getName());
            }
        }
        // Saved on every normal exit, failed or not, so each run leaves a history row.
        Helper_Sync.saveSync(context, syncobj);
        Helper_SyncHistory.insert(context, syncHistory);

        // Rows marked inactive are removed after each sync; a failure here is only logged so it
        // cannot fail the sync.
        try {
            int inactive =deleteInactive(context);
            Log.i(TAG, "inactive"+inactive);
        }catch (Exception e){
            Log.i(TAG, "EXCEPTION deleteInactive"+e.toString());
            e.printStackTrace();
        }


    }

    /**
     * data is a JSON array of SyncPullZip entries, each holding one alert as a JSON string.
     * Unknown fields are ignored rather than failing the parse. Unlike doSync, this deletes
     * nothing and writes no history row.
     */
    public void initalSync(Context context, ConnectionState cone, SyncMaster syncobj, String data) throws Exception{

        Boolean syncsuccess = false;
        try {
            ArrayList<String> ids = new ArrayList<>();

                SyncPullZip[] dataarray = null;
                ObjectMapper objectMapper = new ObjectMapper();
                objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                dataarray = objectMapper.readValue(data, SyncPullZip[].class);

                // If parsing yields null, syncsuccess stays false and the SyncMaster is neither
                // updated nor saved; an empty array still counts as success.
                if (dataarray != null) {
                    syncsuccess = true;
                    ArrayList<Alert> alerts = new ArrayList<>();
                    Alert f = null;
                    for (SyncPullZip p : dataarray) {
                        f = objectMapper.readValue(p.getData(), Alert.class);
                        ids.add(f.getSafetyalertsId() + "");
                        alerts.add(f);
                    }
                    if (alerts.size() > 0)
                        insertList(context, alerts);

                    alerts.clear();
                }

        } catch (Exception e) {
            throw e;
        }

        syncobj.setSearchname(util_Customer.replaceVariables(context, syncobj.getDisplayname()));

        if(syncsuccess){
            syncobj.setLastsync(System.currentTimeMillis());
            syncobj.setNextsync(System.currentTimeMillis() + syncobj.getFrequency());

            syncobj.setReset(syncobj.getReset() + 1);
            if(syncobj.getReset() > 100)
            {
                syncobj.setReset(0);
                Helper_SyncHistory.cleanHistory(context, syncobj.getName());
            }

            Helper_Sync.saveSync(context, syncobj);
        }
    }


    /**
     * The raw list must hold only Alert objects, since toArray into an Alert[] rejects other
     * types. Returns true whenever it returns; failures arrive as RuntimeException from
     * insertAlertList.
     */
    @Override
    public boolean insertList(Context context, ArrayList data) {

        Alert[] alerts = new Alert[data.size()];
        data.toArray(alerts);
        insertAlertList(context, alerts);
        return true;
    }

    //region Bulk_Insert
    public static void insertAlertList(Context context, Alert[] alist) {
        // An empty array returns before any database work.
        if (alist.length == 0)
            return;
        ArrayList<ContentValues> arr = new ArrayList<>();
        for (Alert a : alist) {
            arr.add(getContentValue(a));

        }
        try {
            // A negative count from bulkInsert is treated as failure and, like any other exception
            // here, rethrown wrapped in a RuntimeException.
            if (Provider_Alert.bulkInsert(CGAApp.getInstance().getConnect(),
                    arr.toArray(new ContentValues[arr.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception e) {
            // Bulk insert failures are printed and passed on, so callers can tell when no rows
            // were stored.
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }public static int totalCount(Context context) {
        // Counts rows with count(*); any exception is logged and 0 returned, so 0 can mean an
        // empty table or a failed query.
        int totalCount = 0;
        try {
            new Helper_Alert(context);
            String[] projection = {"count(*) AS count"};
            Cursor countCursor;
            countCursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), projection, null, null, null, null, null);
            countCursor.moveToFirst();
            totalCount = countCursor.getInt(0);
            countCursor.close();
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }

        return totalCount;
    }

    //endregion

    //region Cursor
    private static Alert getFromCursor(Cursor c) {
        // Reads only the row the caller has positioned the cursor on; the alert id is stored in
        // the _id column.
        if (c.getCount() == 0)
            return null;
        Alert ecom = new Alert();


        ecom.setSafetyalertsId(c.getInt(c.getColumnIndex("_id")));
        ecom.setTitle(c.getString(c.getColumnIndex("title")));
        ecom.setDescription(c.getString(c.getColumnIndex("description")));
        ecom.setExpiry(c.getLong(c.getColumnIndex("expiry")));
        ecom.setCatname(c.getString(c.getColumnIndex("catname")));
        ecom.setBackground(c.getString(c.getColumnIndex("background")));
        ecom.setActive(c.getInt(c.getColumnIndex("active")));
        ecom.setImage(c.getString(c.getColumnIndex("image")));
        ecom.setProjectid(c.getInt(c.getColumnIndex("projectid")));
        ecom.setProjects(c.getString(c.getColumnIndex("projects")));

        return ecom;
    }

    /**
     * Must list the same columns getFromCursor reads, or a field is lost on the round trip.
     */
    private static ContentValues getContentValue(Alert obj) {
        ContentValues values = new ContentValues();

        values.put("_id", obj.getSafetyalertsId());
        values.put("title", obj.getTitle());
        values.put("description", obj.getDescription());
        values.put("expiry", obj.getExpiry());
        values.put("catname", obj.getCatname());
        values.put("background", obj.getBackground());
        values.put("image", obj.getImage());
        values.put("projectid", obj.getProjectid());
        values.put("active", obj.getActive());
        values.put("projects", obj.getProjects());

        return values;
    }
    //endregion

    //region DELETE
    public static int deleteAllRows(Context context) {
        // Returns the number of rows deleted, or 0 if the delete throws.
        try {
            return CGAApp.getInstance().getConnect().delete("COM_alert", null, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return 0;
    }

    /**
     * Deletes every row whose _id is not among the received ids; doSync calls this only with a
     * non-empty list.
     */
    public static int deleteExceptIDS(Context context, ArrayList<String> data) {
        String selection;

        String implodeString = util_String.implode(", ", data.toArray(new String[data.size()]));
        selection = "_id NOT IN (" + implodeString + ")";

        try {
            return CGAApp.getInstance().getConnect().delete("COM_alert", selection, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return 0;
    }

    public static int deleteInactive(Context context) {
        String selection;

        // Matches rows whose active column is 0; doSync runs this after each sync.
        selection = "active='0'";

        try {
            return CGAApp.getInstance().getConnect().delete("COM_alert", selection, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return 0;
    }
    //endregion


    public static Alert[] getAllActive(Context context, int projectId){
        // Keeps active alerts whose projectid is 0 or the given id and whose expiry, in seconds,
        // is still ahead, soonest expiry first. Unlike getAlerts, an expiry of 0 is excluded here.
        // Returns null if the query throws.
        String selection =  "active ='1' AND  (projectid='0' OR "
                + "projectid='" +projectId+"') AND expiry >'" + System.currentTimeMillis()/1000 + "' ";

        new Helper_Alert(context);

        String orderBy = "expiry ASC";
        try {

            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null, null, null, orderBy);
            if (c != null) {
                // The array is sized from the row count and filled row by row from the first, so
                // an empty result gives an empty array.
                Alert[] data = new Alert[c.getCount()];
                int counter = 0;
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    Alert ecom = getFromCursor(c);
                    data[counter] = ecom;
                    counter++;
                    c.moveToNext();
                }
                c.close();
                return data;
            }
        }catch (Exception e){
            Log.i(TAG, "EXCEPTION"+e.toString());
        }

        return null;
    }
    /**
     * Filters in Java rather than SQL: an active alert is kept when its projects column holds a
     * JSON array of strings containing projectId, e.g. projects ["3","7"] with projectId 7
     * matches. Alerts with null or empty projects are skipped.
     */
    public static Alert[] getAlerts(Context context, int projectId) {
        try {
            new Helper_Alert(context);

            String where = "active ='1'";
            String orderBy = "expiry ASC";
            ArrayList<Alert> list = new ArrayList<>();
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, orderBy);
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    Alert a = getFromCursor(c);
                    if (a.getProjects() != null && !a.getProjects().equalsIgnoreCase("")) {
                        String[] p = new String[0];
                        try {
                            // Malformed JSON is printed and p stays an empty array, so that alert
                            // is skipped.
                            p = new Gson().fromJson(a.getProjects(), String[].class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        if (p != null && util_String.in_array(p, projectId + "")) {
                            long expiry = a.getExpiry();
                            // Expiry is in seconds; an expiry of 0 is kept regardless of the time.
                            if (expiry > System.currentTimeMillis() / 1000 || expiry == 0) {
                                list.add(a);
                            }
                        }
                    }
                    c.moveToNext();
                }
            }
            c.close();
            Alert[] alerts = new Alert[list.size()];
            alerts = list.toArray(alerts);
            return alerts;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
