/*
 * Keeps a local risk table, reached through a content provider, in step with a remote sync
 * service, and reads rows back for callers. doSync sends paged download requests and turns each
 * returned file's JSON into an RR_Risk. It bulk-inserts each page and gathers the received ids,
 * and on a forced clean it then deletes every row whose id was not received. initalSync does the
 * same from a JSON array already in hand. Both stamp the SyncMaster with last and next sync times,
 * bump its reset counter and save it; the query methods map rows back through getFromCursor, whose
 * columns mirror getContentValue.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.riskassesment;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.tormevel.flexsummary.flexconnector.content.provider.data.riskassesment.Provider_RR_Risk;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.riskassesment.RR_Risk;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPull;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Network;
import com.tormevel.flexsummary.utilities.util_String;
import com.google.gson.Gson;

import java.util.ArrayList;

public class Helper_RR_Risk implements Helper_Base{

    public static String TAG = Helper_RR_Risk.class.getSimpleName();


    /**
     * Pulls every changed risk page by page until the server stops reporting more, then writes the
     * SyncMaster and a SyncHistory entry whether or not the run succeeded; an exception from the
     * network, parsing or inserting is rethrown after both are saved.
     */
    public void doSync(Context context, ConnectionState connectionState, SyncMaster syncMaster, SyncHistory sh, Boolean forceClean) throws Exception {

        Boolean gotResponse		        = false;
        Boolean more			        = true;
        int records                     = 0;
        // Taken before any request, so a success stores the start time as lastsync, and the next
        // run's update date (lastsync/1000 below) begins from when this run started.
        Long started_at                 = System.currentTimeMillis();

        SyncPull.Request fmr = new SyncPull().new Request();
        fmr.setAction("download");
        fmr.setType("RR_Risk");
        fmr.setRecordCount(fmr.getDefaultRecordCount(context));
        // lastsync is kept in milliseconds but sent in seconds, e.g. 5,000 ms becomes 5.
        fmr.setUpdatedate(syncMaster.getLastsync()/1000);
        fmr.setNewSync(true);

        fmr.setRecordCount(fmr.getDefaultRecordCount(context));

        // A positive forceClean on the SyncMaster overrides a false argument.
        if ( syncMaster.getForceClean() > 0 ){
            forceClean = true;
        }

        // A forced run, or one whose lastsync is under 1000 ms so the division gives 0, starts
        // from update date 1; only a forced run also sets the request's forceClean flag.
        if ( forceClean || (fmr.getUpdatedate()==0) ) {
            fmr.setUpdatedate((long) 1);
            if (forceClean) fmr.setForceClean(1);
        }

        try{

            // Collects every riskId received across all pages, as strings, so deleteExceptIDS can
            // join them into its where clause.
            ArrayList<String> keys = new ArrayList<String>();

            while(more){

                // Each pass serialises the request as it stands; after the first data page it
                // carries newSync false and the server's update time.
                Gson gson = new Gson();
                String jsonInString = gson.toJson(fmr);
                SyncPull.SyncResponse response = util_Network.postSync(connectionState, jsonInString, fmr.getQueueid());
                // Cleared every pass. Only a result-1 response whose isMore() is true makes the loop
                // go round again.
                more = false;
                gotResponse = false;

                if ( response == null ){

                    // A null response ends the loop with gotResponse false, so the success block
                    // below is skipped.
                    break;

                }else if(response.getResult() == 99059) {

                    // stop polling and schedule the next sync an hour later
                    more = false;
                    syncMaster.setNextsync(started_at + util_Constants.F_HOUR);

                } else if(response.getResult() == 99053) {

                    more = false;
                    // Clears the local table and ends the loop. No files are read for this code,
                    // and gotResponse stays false.
                    deleteAllRows(context);

                } else if ( response.getResult() == 1 ){

                    more = false;

                }else{

                    more = false;

                }

                // Only a result-1 response carries files; every other code leaves this list empty
                // and nothing is inserted.
                ArrayList<RR_Risk> Risklist = new ArrayList<RR_Risk>();

                if ( (response != null) && (response.getResult() == 1)){

                    more = response.isMore();

                    gotResponse = true;

                    for (SyncPull.Files f : response.getFiles()) {

                        gson = new Gson();

                        RR_Risk data= gson.fromJson(f.getData(), RR_Risk.class);

                        // An RR_Risk whose riskId Gson did not fill still adds the int default, 0,
                        // to the keys.
                        keys.add("" + data.getRiskId());

                        Risklist.add(data);

                        records++;

                    }

                    // One bulk insert per page rather than per record.
                    if(Risklist.size() > 0){
                        insertList(context, Risklist);
                    }

                    Risklist.clear();

                    // Paging continues from the server's reported update time, so the next request
                    // asks only for what follows this page.
                    fmr.setNewSync(false);
                    fmr.setUpdatedate((long) response.getUpdateTime());

                }
            }

            // gotResponse reflects only the last pass. A forced run that got data deletes local
            // rows absent from this download; the flag is cleared only after that delete, so a
            // failed run repeats the clean next time.
            if ( forceClean && gotResponse && (keys.size() > 0) ){
                deleteExceptIDS(context, keys);
                syncMaster.setForceClean(0);
            }

        }catch(Exception e){

            // On failure the record count and SyncMaster are still saved, but lastsync is not
            // moved, so the next run asks for the same range again. A nextsync set by a 99059
            // reply is kept.
            sh.setRecords(records);

            syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));

            Helper_Sync.saveSync(context, syncMaster);
            Helper_SyncHistory.insert(context, sh);

            throw e;
        }

        sh.setRecords(records);

        syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));

        // Success means the last reply was result 1 with no more pages. Only then do lastsync,
        // nextsync and the reset counter advance; otherwise sh keeps whatever result it came with.
        // Example: start S and frequency 3,600,000 give nextsync S + 3,600,000.
        if ( gotResponse && !more ){

            sh.setResult(1);

            syncMaster.setLastsync(started_at);

            syncMaster.setNextsync(started_at + syncMaster.getFrequency());

            syncMaster.setReset(syncMaster.getReset()+1);

            // The counter goes up once per success; when it passes 100 it returns to 0 and the
            // history for this sync name is cleaned, so starting from 0 the 101st success triggers
            // it.
            if ( syncMaster.getReset() > 100){

                syncMaster.setReset(0);
                Helper_SyncHistory.cleanHistory(context, syncMaster.getName());

            }

        }

        Helper_Sync.saveSync(context, syncMaster);
        Helper_SyncHistory.insert(context, sh);

    }

    /**
     * Loads risks from a JSON array of files already fetched, with no paging or deletion. When
     * Gson yields null, for example from a JSON null, nothing is inserted and the SyncMaster is
     * not saved.
     */
    public void initalSync(Context context, ConnectionState connectionState, SyncMaster syncMaster, String data) throws Exception {

        Boolean update = false;

        try{

            ArrayList<String> keys = new ArrayList<String>();

            Gson gs = new Gson();

            SyncPull.Files[] fi = gs.fromJson(data, SyncPull.Files[].class);

            if ( fi != null ){

                update = true;

                ArrayList<RR_Risk> Risklist = new ArrayList<RR_Risk>();

                for (SyncPull.Files f : fi) {

                    Gson gs_2 = new Gson();

                    RR_Risk dt = gs_2.fromJson(f.getData(), RR_Risk.class);

                    keys.add("" + dt.getRiskId());

                    Risklist.add(dt);

                }

                if(Risklist.size() > 0){
                    insertList(context, Risklist);
                }

                Risklist.clear();

            }

        }catch(Exception e){

            throw e;

        }

        syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));

        if ( update ){

            // System.currentTimeMillis() is read twice here, so nextsync may sit a few
            // milliseconds past lastsync plus the frequency.
            syncMaster.setLastsync(System.currentTimeMillis() );
            syncMaster.setNextsync(System.currentTimeMillis() + syncMaster.getFrequency());
            syncMaster.setReset(syncMaster.getReset()+1);

            if ( syncMaster.getReset() > 100){

                syncMaster.setReset(0);
                Helper_SyncHistory.cleanHistory(context, syncMaster.getName());

            }

            Helper_Sync.saveSync(context, syncMaster);

        }

    }

    /**
     * Overwrites the row whose _id equals the risk's id with every column from getContentValue. It
     * returns that id rather than the number of rows changed, so a missing row goes unnoticed.
     */
    public static int Update(Context c, RR_Risk clist){

        ContentValues values = getContentValue(clist);
        String where = "_id=\"" + clist.getRiskId() + "\"";
        L.i("RR", where);
        c.getContentResolver().update(Provider_RR_Risk.CONTENT_URI,values, where , null);

        return clist.getRiskId();

    }

    @Override
    public boolean insertList(Context c, ArrayList lid){

        RR_Risk[] clist = (RR_Risk[]) lid.toArray(new RR_Risk[lid.size()]);

        insertGroupList(c, clist);

        return true;

    }

    /**
     * An empty array returns before touching the provider. A negative bulkInsert count is turned
     * into a RuntimeException so doSync's catch records the failed run.
     */
    public static void insertGroupList(Context c,RR_Risk[] list){

        if (list.length == 0)
            return;

        ArrayList<ContentValues> cvs = new ArrayList<ContentValues>();

        for (RR_Risk clist : list) {

            cvs.add(getContentValue(clist));

        }

        if (c.getContentResolver().bulkInsert(Provider_RR_Risk.CONTENT_URI, cvs.toArray(new ContentValues[cvs.size()])) < 0) throw new RuntimeException("bulkInsert failed");

    }

    /**
     * Counts every row, active or not, using a count(*) projection read from the first column of
     * the first row.
     */
    public static int totalCount(Context c){

        String[] projection=new String[ ] { "count(*) AS count" };

        Cursor cursor=c.getContentResolver().query(Provider_RR_Risk.CONTENT_URI,projection,null,null,null);

        cursor.moveToFirst();

        int count = cursor.getInt(0);

        cursor.close();

        return count;
    }

    /**
     * Maps the row the cursor is on now, so the caller must position it first. It returns null
     * only when the cursor holds no rows, and its column names must stay in step with
     * getContentValue.
     */
    private static RR_Risk getFromCursor(Cursor c){

        if (c.getCount() == 0) return null;

        RR_Risk clist = new RR_Risk();

        clist.setRiskId(c.getInt(c.getColumnIndex("_id")));
        clist.setCatid(c.getInt(c.getColumnIndex("catid")));
        clist.setVersion(c.getString(c.getColumnIndex("version")));
        clist.setOwner(c.getString(c.getColumnIndex("owner")));
        clist.setProjectid(c.getInt(c.getColumnIndex("projectid")));
        clist.setNps(c.getString(c.getColumnIndex("nps")));
        clist.setLocid(c.getInt(c.getColumnIndex("locid")));
        clist.setName(c.getString(c.getColumnIndex("name")));
        clist.set_reference(c.getString(c.getColumnIndex("_reference")));
        clist.setRiskof(c.getString(c.getColumnIndex("riskof")));
        clist.setOpen_likelihood(c.getString(c.getColumnIndex("open_likelihood")));
        clist.setOpen_consequence(c.getString(c.getColumnIndex("open_consequence")));
        clist.setOpen_rr(c.getString(c.getColumnIndex("open_rr")));
        clist.setClosing_likelihood(c.getString(c.getColumnIndex("closing_likelihood")));
        clist.setClosing_consequence(c.getString(c.getColumnIndex("closing_consequence")));
        clist.setClosing_rr(c.getString(c.getColumnIndex("closing_rr")));
        clist.setCurrentcontrols(c.getString(c.getColumnIndex("currentcontrols")));
        clist.setAdditionalcontrols(c.getString(c.getColumnIndex("additionalcontrols")));
        clist.setPersonresponsible(c.getString(c.getColumnIndex("personresponsible")));
        clist.setStartdate(c.getString(c.getColumnIndex("startdate")));
        clist.setNextrun(c.getString(c.getColumnIndex("nextrun")));
        clist.setClosedate(c.getString(c.getColumnIndex("closedate")));
        clist.setStatus(c.getString(c.getColumnIndex("status")));
        clist.setRisknumber(c.getString(c.getColumnIndex("risknumber")));
        clist.setDateupdated(c.getString(c.getColumnIndex("dateupdated")));
        clist.setActive(c.getInt(c.getColumnIndex("active")));

        return clist;

    }

    /**
     * Builds one row from a risk, storing riskId as _id; both insert and Update use it, so a new
     * column needs adding here and in getFromCursor.
     */
    private static ContentValues getContentValue(RR_Risk clist){

        ContentValues values = new ContentValues();

        values.put("_id", clist.getRiskId());
        values.put("catid", clist.getCatid());
        values.put("version", clist.getVersion());
        values.put("owner", clist.getOwner());
        values.put("projectid", clist.getProjectid());
        values.put("nps", clist.getNps());
        values.put("locid", clist.getLocid());
        values.put("name", clist.getName());
        values.put("_reference", clist.get_reference());
        values.put("riskof", clist.getRiskof());
        values.put("open_likelihood", clist.getOpen_likelihood());
        values.put("open_consequence", clist.getOpen_consequence());
        values.put("open_rr", clist.getOpen_rr());
        values.put("closing_likelihood", clist.getClosing_likelihood());
        values.put("closing_consequence", clist.getClosing_consequence());
        values.put("closing_rr", clist.getClosing_rr());
        values.put("currentcontrols", clist.getCurrentcontrols());
        values.put("additionalcontrols", clist.getAdditionalcontrols());
        values.put("personresponsible", clist.getPersonresponsible());
        values.put("startdate", clist.getStartdate());
        values.put("nextrun", clist.getNextrun());
        values.put("closedate", clist.getClosedate());
        values.put("status", clist.getStatus());
        values.put("risknumber", clist.getRisknumber());
        values.put("dateupdated", clist.getDateupdated());
        values.put("active", clist.getActive());

        return values;

    }


    /**
     * A null where clause removes every row; the deleted count is returned.
     */
    public static int deleteAllRows(Context c){

        return c.getContentResolver().delete(Provider_RR_Risk.CONTENT_URI,null,null);

    }

    /**
     * Joins the ids into a literal list, e.g. ["4", "9"] gives "_id NOT IN (4, 9)". doSync calls
     * it only with a non-empty list.
     */
    public static int deleteExceptIDS(Context c, ArrayList<String> ids){

        String where = "_id NOT IN ("+  util_String.implode(", ", ids.toArray(new String[ids.size()])) +")";

        return c.getContentResolver().delete(Provider_RR_Risk.CONTENT_URI, where, null);

    }

    /**
     * Looks up one risk by id. It returns null when the provider gives no cursor or when no row
     * matches, the latter through getFromCursor's empty check.
     */
    public static RR_Risk getRisk(Context c, int riskId){

        String where = "_id='"+ riskId +"'";

        Cursor cursor = c.getContentResolver().query(Provider_RR_Risk.CONTENT_URI, null, where, null, null);

        if( cursor != null ) {

            cursor.moveToFirst();

            RR_Risk item = getFromCursor(cursor);

            cursor.close();

            return item;
        }

        return null;

    }

    /**
     * Returns only active risks, in an array sized from the cursor count so each row fills the
     * next slot; it is empty when none match and null only if the provider returns no cursor.
     */
    public static RR_Risk[] getAllRisk(Context c){

        String where = "active= '1'";

        Cursor cursor = c.getContentResolver().query(Provider_RR_Risk.CONTENT_URI, null, where, null, null);

        if( cursor != null ) {

            RR_Risk[] items = new RR_Risk[cursor.getCount()];

            int count = 0;

            cursor.moveToFirst();

            while( cursor.isAfterLast() == false ) {

                RR_Risk item = getFromCursor(cursor);

                items[count] = item;

                count++;

                cursor.moveToNext();

            }

            cursor.close();

            return items;
        }

        return null;

    }

    /**
     * Same as getAllRisk but also requires nps equal to '0'.
     */
    public static RR_Risk[] getAllRiskNPS(Context c){

        String where = "active= '1' AND nps= '0'";

        Cursor cursor = c.getContentResolver().query(Provider_RR_Risk.CONTENT_URI, null, where, null, null);

        if( cursor != null ) {

            RR_Risk[] items = new RR_Risk[cursor.getCount()];

            int count = 0;

            cursor.moveToFirst();

            while( cursor.isAfterLast() == false ) {

                RR_Risk item = getFromCursor(cursor);

                items[count] = item;

                count++;

                cursor.moveToNext();

            }

            cursor.close();

            return items;
        }

        return null;

    }


    /**
     * Returns risks for one project and location whose status is 1 or 3, ordered by dateupdated
     * ascending. The list is empty when none match and null only if the provider returns no
     * cursor.
     */
    public static ArrayList<RR_Risk> getLocationTaskForProject(Context c, int locationId, int projectId){

        String where = "projectid='"+projectId+"' AND status IN (1, 3) AND locid='"+  locationId +"'";

        Cursor cursor = c.getContentResolver().query(Provider_RR_Risk.CONTENT_URI, null, where, null, "dateupdated ASC");

        if( cursor != null ) {

            ArrayList<RR_Risk> items = new ArrayList<RR_Risk>();

            cursor.moveToFirst();

            while( cursor.isAfterLast() == false ) {

                items.add(getFromCursor(cursor));

                cursor.moveToNext();

            }

            cursor.close();

            return items;
        }

        return null;

    }


}
