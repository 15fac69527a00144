/*
 * Mirrors the local Realm table of STD_PCD_project rows from a server, through paged incremental
 * pulls in doSync or a JSON snapshot in initalSync, and offers static reads and deletes on that
 * table. Each sync path parses records into PCD_project_m and sends the batch through insertList
 * to insertAlertList, which upserts them as STD_PCD_project objects in a single transaction. The
 * SyncMaster argument carries state between runs: lastsync in milliseconds becomes the first
 * request's update date in seconds. The sync methods update lastsync, nextsync, reset, searchname
 * and, in doSync, forceClean before Helper_Sync saves it. A doSync that gets past its main try
 * block finishes by removing rows whose active is 0.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.pcd;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.pcd.STD_PCD_project;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.pcd.PCD_project_m;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPull;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPullZip;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Network;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;

public class Helper_PCD_Project implements Helper_Base {

    public static String TAG = Helper_PCD_Project.class.getSimpleName();

    /**
     * Repeats download posts, storing each page, until a page says no more data follows, a result
     * other than 1 comes back or the response is null. The stored forceClean flag and the
     * forcedClean argument are combined, and either one forces the pull. History and the
     * SyncMaster are saved whichever way the method ends, including just before a rethrow.
     */
    public void doSync(Context context, ConnectionState connectionState,SyncMaster sync, SyncHistory history, Boolean forcedClean) throws Exception {

        boolean hasMore = true;

        SyncPull pullCore = new SyncPull();
        SyncPull.Request request = pullCore.new Request();
        request.setAction("download");
        request.setType("PCD_project");
        // Converting milliseconds to seconds by integer division truncates: lastsync 7,890 becomes
        // 7, and any value below 1,000 becomes 0.
        request.setUpdatedate( sync.getLastsync() / 1000 );
        request.setNewSync(true);

        // A stored forceClean above 0 overrides a false argument, so an earlier forced pull that
        // never completed is forced again.
        if(sync.getForceClean() > 0){
            forcedClean = true;
        }

        // Update date 0, as from lastsync 0 or 500, and every forced pull are sent as 1; only
        // forced pulls also send forceClean 1.
        if (forcedClean || request.getUpdatedate() == 0) {
            request.setUpdatedate((long)1);
            if(forcedClean == true){
                request.setForceClean(1);
            }
        }

        //get last sync time
        Long tsLong = System.currentTimeMillis();

        boolean success = false;
        // Set to the inverse of each successful page's more flag, so it ends true only when the
        // last stored page was final; a failing page after it leaves it false.
        boolean complete = false;
        //server asked to try again later
        boolean retryLater = false;
        int records = 0;
        // Gathers every pulled pcprojectId; only its size is read, in the force-clean check after
        // the loop.
        ArrayList<Integer> ids = new ArrayList<Integer>();

        try {

            while(hasMore){

                // The request is serialized again on each pass, so the date and newSync changed
                // after a page are sent with the next post.
                SyncPull.SyncResponse retur = util_Network.postSync(connectionState,new Gson().toJson(request),request.getQueueid());
                if (retur != null) {

                    int result = retur.getResult();

                    switch (result) {
                        case 1:
                            break;
                        // Writes delete true to the private Delete preferences, removes all local
                        // project rows and ends paging; this response's files are skipped because
                        // storing requires result 1.
                        case 99053:
                            SharedPreferences.Editor appSharedPrefs = context.getSharedPreferences("Delete", Context.MODE_PRIVATE).edit();
                            appSharedPrefs.putBoolean("delete", true);
                            appSharedPrefs.apply();
                            Helper_PCD_Project.deleteAllRows(context);

                            hasMore = false;
                            break;
                        case 99059:
                            hasMore = false;
                            retryLater = true;
                            break;
                        default:
                            hasMore = false;
                            break;
                    }

                    //processing the files and adding to the local database
                    ArrayList<PCD_project_m> tmplist = new ArrayList<PCD_project_m>();
                    // Only result 1 reaches this point, as every other result has already cleared
                    // hasMore; the server's isMore then decides whether another pass runs.
                    if (retur != null && retur.getResult() == 1) {
                        hasMore = retur.isMore();
                        complete = !hasMore;
                        for(SyncPull.Files syncFile : retur.getFiles()){
                            PCD_project_m m = new Gson().fromJson( syncFile.getData(), PCD_project_m.class);
                            ids.add(m.getPcprojectId());
                            tmplist.add(m);
                            records++;
                        }

                        if(tmplist.size() > 0) {
                            // Each page is upserted in its own transaction; an insert failure
                            // throws RuntimeException into the catch below, and pages stored
                            // earlier stay.
                            insertList(context, tmplist);
                        }
                        tmplist.clear();
                        request.setNewSync(false);
                        // The next page is requested from the updateTime returned with this one
                        // instead of the original date.
                        request.setUpdatedate((long) retur.getUpdateTime());
                        success = true;
                    }else{
                        hasMore = false;
                    }

                }else{
                    hasMore = false;
                }
            }

            // The force-clean flag is cleared only if a forced pull returned its last page and at
            // least one record. An empty or partial forced pull leaves the flag set, so the next
            // sync forces again.
            if(forcedClean && complete && ids.size() > 0){
                sync.setForceClean(0);
            }

        }catch(Exception e){
            // On any failure the force-clean flag is kept and the partial record count is saved.
            // lastsync is not advanced, and the exception is rethrown.
            history.setRecords(records);
            sync.setSearchname(util_Customer.replaceVariables(context,sync.getDisplayname()));
            Helper_Sync.saveSync(context, sync);
            Helper_SyncHistory.insert(context,history);
            throw e;
        }

        history.setRecords(records);

        //replace all values
        sync.setSearchname(util_Customer.replaceVariables(context,sync.getDisplayname()));

        // lastsync advances only after a full pull, to tsLong, which was read before the first
        // post, so the next cursor precedes this pull. nextsync is tsLong plus frequency: tsLong T
        // with frequency 86,400,000 gives T + 86,400,000. A partial pull leaves both times and the
        // history result as they were.
        if(success && complete){
            history.setResult(1);
            sync.setLastsync(tsLong);
            sync.setNextsync(tsLong + sync.getFrequency());
        }

        // A retry-later reply, even on a later page, gives result 2 and nextsync one hour out
        // instead of the frequency.
        if(retryLater){
            history.setResult(2);
            sync.setNextsync(tsLong + util_Constants.F_HOUR);
        }

        // reset goes up by one per call reaching this line; when it exceeds 100, as when 100
        // becomes 101, it returns to 0 and the history stored under this sync's name is cleaned.
        sync.setReset(sync.getReset() + 1);
        if( sync.getReset() > 100 ) {
            //clear histroy
            sync.setReset(0);
            Helper_SyncHistory.cleanHistory(context, sync.getName());
        }

        Helper_Sync.saveSync(context, sync);
        Helper_SyncHistory.insert(context,history);

        // The purge is best-effort: deleteInactive handles its own errors and anything further is
        // only logged, so doSync still returns normally.
        try {
            int inactiveCount = deleteInactive(context);
            Log.i(TAG,"inactive" + inactiveCount);
        }catch (Exception e){
            Log.i(TAG,"EXCEPTION deleteInactive" +e.toString());
            e.printStackTrace();
        }

    }

    /**
     * Removes every row with active 0 in one transaction and returns the number matched. The count
     * is read before deleting, so a rolled-back delete still reports the matched number, while a
     * failed query returns 0.
     */
    public static int deleteInactive(Context context){
        int count = 0;
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            RealmResults<STD_PCD_project> results = realm.where(STD_PCD_project.class)
                    .equalTo("active",0)
                    .findAll();
            count = results.size();
            realm.beginTransaction();
            results.deleteAllFromRealm();
            realm.commitTransaction();
            realm.close();
        }catch (Exception e){
            if (realm != null && !realm.isClosed()) {
                if (realm.isInTransaction()) {
                    realm.cancelTransaction();
                }
                realm.close();
            }
            e.printStackTrace();
        }

        return count;
    }

    //inital function
    public void initalSync(Context context, ConnectionState connectionState, SyncMaster sync, String files) throws Exception {

        // Reads a snapshot from files, a JSON array of SyncPullZip whose data fields each hold one
        // PCD_project_m. success becomes true once the array parses non-null, even when it is
        // empty; the JSON literal null parses to null and the SyncMaster is not saved.
        Boolean success = false;
        try{
            //parse file
            ArrayList<String> ids = new ArrayList<String>();
            ObjectMapper mapper = new ObjectMapper();
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

            SyncPullZip[] syncZips = mapper.readValue(files,SyncPullZip[].class);

            if(syncZips != null) {
                success = true;
                ArrayList<PCD_project_m> tmpList = new ArrayList<PCD_project_m>();
                for(SyncPullZip z : syncZips){
                    PCD_project_m m = mapper.readValue(z.getData(), PCD_project_m.class);
                    ids.add(m.getPcprojectId()+"");
                    tmpList.add(m);
                }

                if(tmpList.size() > 0) {
                    insertList(context, tmpList);
                }
                tmpList.clear();
            }

        }catch (Exception e){
            // The rethrow bypasses all SyncMaster updates below, so a failed load keeps the
            // previous lastsync.
            throw e;
        }

        //replace all values
        sync.setSearchname(util_Customer.replaceVariables(context,sync.getDisplayname()));

        if(success) {
            sync.setLastsync(System.currentTimeMillis());
            sync.setNextsync(System.currentTimeMillis() + sync.getFrequency());

            sync.setReset(sync.getReset() + 1);
            if( sync.getReset() > 100 ) {
                //clear histroy
                sync.setReset(0);
                Helper_SyncHistory.cleanHistory(context, sync.getName());
            }

            Helper_Sync.saveSync(context, sync);
        }
    }

    /**
     * Helper_Base entry point for both sync paths; an empty list goes to insertAlertList, which
     * returns immediately, so the result is still true.
     */
    @Override
    public boolean insertList(Context context, ArrayList data) {
        // Every element must be a PCD_project_m, or toArray throws ArrayStoreException. A failed
        // insert throws instead of returning.
        insertAlertList(context,(PCD_project_m[]) data.toArray(new PCD_project_m[data.size()]));
        return true;
    }



    /**
     * Returns each active row as a PCD_project_m filled by init while the Realm is still open,
     * since managed results cannot be read after close. Returns null rather than an empty array
     * when there are no active rows or the query throws.
     */
    public static PCD_project_m[] getAllActive(Context context, int MemberID){
        try {
            Realm realm = Realm.getDefaultInstance();
            RealmResults<STD_PCD_project> results = realm.where(STD_PCD_project.class)
                    .equalTo("active",1)
                    .findAll();

            PCD_project_m[] dataList = null;
            dataList = new PCD_project_m[results.size()];

            if(results != null && results.size() > 0) {

                int index = 0;

                for (STD_PCD_project m : results) {
                    PCD_project_m item = new PCD_project_m();
                    item.init(m);
                    dataList[index] = item;

                    index++;
                }

                realm.close();
                return dataList;
            }

            realm.close();


        }catch (Exception e){
            e.printStackTrace();


        }
        return null;
    }

    /**
     * Returns the docid of each active row whose projectid equals id, in result order, repeating a
     * docid shared by several rows; null when nothing matches or on error.
     */
    public static Integer[] getAllActiveDocIds(Context context,int id){
        try {
            Realm realm = Realm.getDefaultInstance();
            RealmResults<STD_PCD_project> results = realm.where(STD_PCD_project.class)
                    .equalTo("projectid",id)
                    .equalTo("active",1)
                    .findAll();

            Integer[] intArray = null;
            intArray = new Integer[results.size()];

            if(results != null && results.size() > 0) {

                int index = 0;

                for (STD_PCD_project m : results) {
                    PCD_project_m item = new PCD_project_m();
                    item.init(m);
                    intArray[index] = item.getDocid();

                    index++;
                }

                realm.close();
                return intArray;
            }

            realm.close();


        }catch (Exception e){
            e.printStackTrace();


        }
        return null;
    }

    /**
     * Upserts every item in one transaction; copyToRealmOrUpdate replaces a stored row with the
     * same primary key, so a record received twice overwrites the first copy. If anything fails
     * the transaction is cancelled and none of the batch is kept. An empty array returns before
     * Realm is opened.
     */
    public static void insertAlertList(Context context, PCD_project_m[] list){
        if(list.length == 0){
            return;
        }

        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();

            realm.beginTransaction();

            STD_PCD_project m = null;

            for(PCD_project_m item : list){
                m = new STD_PCD_project();
                m.setPcprojectId(item.getPcprojectId());
                m.setDocid(item.getDocid());
                m.setProjectid(item.getProjectid());
                m.setActive(item.getActive());


                realm.copyToRealmOrUpdate(m);
            }

            realm.commitTransaction();

            realm.close();
        }catch(Exception e){
            if (realm != null && !realm.isClosed()) {
                if (realm.isInTransaction()) {
                    realm.cancelTransaction();
                }
                realm.close();
            }
            Log.i(TAG,"Exception add new " + e.toString());
            throw new RuntimeException(e);
        }
    }


    public static  int  totalCount(Context context){
        int itemcount = 0;
        try {

            Realm realm = Realm.getDefaultInstance();
            RealmResults<STD_PCD_project> results = realm.where(STD_PCD_project.class)
                    .findAll();

            itemcount = results.size();

            realm.close();

        }catch (Exception e){

            Log.i(TAG,"Exception totalCount " + e.toString());
            e.printStackTrace();

        }
        return itemcount;
    }

    /**
     * Clears the whole table in one transaction; errors are printed and swallowed, so the 99053
     * branch of doSync continues either way.
     */
    public static void deleteAllRows(Context context){
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            RealmResults<STD_PCD_project> results = realm.where(STD_PCD_project.class)
                    .findAll();
            realm.beginTransaction();
            results.deleteAllFromRealm();
            realm.commitTransaction();
            realm.close();
        }catch (Exception e){
            if (realm != null && !realm.isClosed()) {
                if (realm.isInTransaction()) {
                    realm.cancelTransaction();
                }
                realm.close();
            }
            e.printStackTrace();
        }
    }

    public static void deleteExceptIDS(Context context,ArrayList<Integer> ids){
    }




}
