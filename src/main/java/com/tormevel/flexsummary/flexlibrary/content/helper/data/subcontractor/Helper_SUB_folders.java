/*
 * Pulls subcontractor project folder records from a sync server into Realm as DATA_SUB_filesystem
 * rows, then answers lookups over those rows. doSync posts paged download requests until the
 * server reports no more pages. Each JSON record becomes a SUB_ProjectFolders_m, and a folder that
 * is no longer active has its local directory removed. The records are upserted in one transaction
 * through insertList, and the SyncMaster timing and a SyncHistory entry are saved afterwards.
 * initalSync upserts records from a JSON array it is handed instead. The query methods each open
 * the default Realm, copy the matching rows into model objects before closing it, and return null
 * when nothing matches or an exception occurs.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.DATA_EP_employee;
import com.tormevel.flexsummary.flexconnector.content.provider.data.subcontractor.DATA_SUB_filesystem;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SUB_ProjectFolders_m;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPull;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Network;
import com.google.gson.Gson;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.File;
import java.util.ArrayList;

public class Helper_SUB_folders implements Helper_Base {

    /**
     * Tag for the Log calls in this class.
     */
    public static String TAG = Helper_SUB_folders.class.getSimpleName();

    static Realm realm;
    public static RealmResults<DATA_EP_employee> results;

    /**
     * Runs one full download cycle for the "SUB_Folders" type, one page per loop pass. The
     * forceClean argument can be switched on by the stored SyncMaster flag, but never off. Results
     * are reported only through syncMaster and syncHistory, which are saved at the end.
     */
    public void doSync(final Context context, ConnectionState connectionState,SyncMaster syncMaster, SyncHistory syncHistory, Boolean forceClean) throws Exception {

        SyncPull syncPullObject = new SyncPull();
        // Request is an inner class of SyncPull, so it needs a SyncPull instance to be created.
        SyncPull.Request request = syncPullObject.new Request();

        request.setAction("download");
        request.setType("SUB_Folders");
        // lastsync is in milliseconds and the server takes seconds; the cast happens before the
        // division, so 1,700,000,000,500 becomes 1,700,000,000.
        request.setUpdatedate((long) syncMaster.getLastsync()/1000);
        request.setNewSync(true);
        // Page size comes from the default for this context; each response says through isMore
        // whether another page follows.
        request.setRecordCount(request.getDefaultRecordCount(context));
        // Taken before the first request, so this is the value that later becomes lastsync.
        Long syncStartTime = System.currentTimeMillis();

        if ( syncMaster.getForceClean() > 0 ){forceClean = true;}
        // A never-synced master (updatedate 0) or a forced clean both send updatedate 1 instead,
        // for example lastsync 0 gives 0/1000 = 0 and is replaced by 1.
        if ( forceClean || request.getUpdatedate() == 0) {
            request.setUpdatedate((long) 1);
            if (forceClean) {
                // The force-clean marker is sent only when a clean is really forced, not for a
                // first sync.
                request.setForceClean(1);
            }
        }

        // totalRecord counts records across all pages; totalRecords keeps their folder ids and is
        // used only for its size.
        int totalRecord = 0;
        ArrayList<Integer> totalRecords = new ArrayList<>();
        boolean more = true;
        boolean successful = false;
        boolean deferred = false;
        // complete turns true only when an OK page says no page follows, which is also what ends
        // the loop.
        boolean complete = false;
        try {
            ArrayList<SUB_ProjectFolders_m> entityList = new ArrayList<>();

            while (more) {

                // A null response ends the loop with complete still false, so lastsync stays where
                // it was even if earlier pages were stored.
                SyncPull.SyncResponse response = util_Network.postSync(connectionState, new Gson().toJson(request), request.getQueueid());

                if (response == null)
                {
                    more = false;

                } else
                {
                    switch (response.getResult()) {
                        case 1:

                            //Result OK and loop thru results
                            entityList = new ArrayList<>();

                            if (response != null && (response.getResult() == 1)) {
                                // Each OK page overwrites more and complete, so the last page
                                // decides both.
                                more = response.isMore();
                                complete = !more;
                                for (SyncPull.Files devcolumns : response.getFiles()) {
                                    // Each Files entry carries the record as a JSON string in its
                                    // data field.
                                    SUB_ProjectFolders_m item = new Gson().fromJson(devcolumns.getData(), SUB_ProjectFolders_m.class);
                                    totalRecords.add(item.getSubfilesId());
                                    entityList.add(item);
                                    totalRecord++;

                                    // The local folder directory is built from subid and the
                                    // folder's own id, where its files are kept.
                                    String fsdirectory = util_FileSystem.getPhotoPath(context, 35) + "/" + item.getSubid() + "/";

                                    // With a base path P, subid 7 and folder id 12 this yields
                                    // P/7//12/, which java.io.File reads as P/7/12.
                                    fsdirectory += "/" + item.getSubfilesId() + "/";

                                    // An inactive folder loses its local directory here, but it is
                                    // still added to the list and upserted with active 0, so the
                                    // active = 1 queries below hide it.
                                    if (item.getActive() < 1) {

                                        File filePath = new File(fsdirectory);
                                        if (filePath.exists()) {
                                            try {
                                                // A failed delete is printed and skipped so that one
                                                // folder does not stop the page from being stored.
                                                util_FileSystem.delete(filePath);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                                //Insert the update
                                if (entityList.size() > 0)
                                    insertList(context, entityList);
                                entityList.clear();
                                // Later pages are requested from the server's own update time for
                                // the page just received, not from the local clock.
                                request.setNewSync(false);
                                request.setUpdatedate((long) response.getUpdateTime());
                            }
                            // Set by every OK page, so a run that stored early pages and then
                            // failed still counts as successful but not as complete.
                            successful = true;
                            break;

                        case 99053: //Flag the data for deletion and clear the local rows
                            SharedPreferences settings = context.getSharedPreferences("Delete", context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = settings.edit();
                            editor.putBoolean("delete", true);
                            editor.apply();
                            // complete stays false here, so lastsync is not advanced and the next
                            // run asks for the same window again.
                            deleteAllRows(context);
                            more = false;
                            break;

                        case 99059: //Deferred sync
                            deferred = true;
                            more = false;
                            break;

                        default:
                            // Any other result code ends the loop with complete still false,
                            // leaving lastsync and nextsync unchanged.
                            more = false;

                    }
                }
            }

            // The force-clean flag is cleared only if at least one record and the last page arrived.
            // An empty or partial result leaves it set, so the next run forces a clean again.
            if(forceClean && complete) { //Successfully ran a force clean
                // totalRecords holds one entry per record, so this is true when any record arrived
                // across all pages.
                if(totalRecords.size() > 0)
                    syncMaster.setForceClean(0);
            }

        } catch (Exception ex){
            // On any failure the force clean is kept and the sync record and history are saved
            // without moving lastsync, then the exception is passed on.
            syncHistory.setRecords(totalRecord);

            //Save the input string replacement in the display name
            syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));

            // The master is saved before the history row, the same order as on the normal path.
            Helper_Sync.saveSync(context, syncMaster);

            Helper_SyncHistory.insert(context, syncHistory);
            // The original exception is rethrown, so the caller still sees the failure after the
            // state has been saved.
            throw ex;
        }

        // Records from every stored page are counted, even when the run did not reach the last
        // page.
        syncHistory.setRecords(totalRecord);

        //Save the input string replacement in the display name
        syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));

        // lastsync is the time the sync started, not when it ended, so server changes made while
        // pages were downloading fall inside the next window. It moves only when the last page
        // arrived, not when a later page failed.
        if (successful && complete) {
            syncHistory.setResult(1);
            syncMaster.setLastsync(syncStartTime);
            // For example a start of 1,000,000 ms with a frequency of 3,600,000 ms gives nextsync
            // 4,600,000.
            syncMaster.setNextsync(syncStartTime + syncMaster.getFrequency());
        }

        // If a deferral followed OK pages, result 2 and the F_HOUR delay apply instead of the
        // normal frequency.
        if (deferred) {
            // A deferral ends the loop before any page can report no more, so complete is false
            // and lastsync is never moved on a deferred run.
            syncHistory.setResult(2);
            syncMaster.setNextsync(syncStartTime + util_Constants.F_HOUR);
        }

        //NOTE: Reset the history count every 100 pulls
        syncMaster.setReset(syncMaster.getReset() + 1);
        // The counter goes from 100 to 101 before this test passes, so the cleanup runs once every
        // 101 runs.
        if (syncMaster.getReset() > 100) {
            syncMaster.setReset(0);

            //Clean up the history table as there are a lot of sync calls taking place
            Helper_SyncHistory.cleanHistory(context, syncMaster.getName());
        }

        Helper_Sync.saveSync(context, syncMaster);

        Helper_SyncHistory.insert(context, syncHistory);
    }

    /**
     * Stores folder records taken from a JSON array of SyncPull.Files instead of the network. It
     * removes no local directories and writes no SyncHistory entry.
     */
    public void initalSync(final Context context, ConnectionState connectionInfo, SyncMaster syncMaster, String jsonString) throws Exception {

        Boolean successful = false;

        try {

            ArrayList<Integer> totalRecords = new ArrayList<>();
            ArrayList<SUB_ProjectFolders_m> entityList = new ArrayList<>();

            //Result OK and loop thru results
            SyncPull.Files[] responseDetails = new Gson().fromJson(jsonString, SyncPull.Files[].class);

            if (responseDetails != null) {
                successful = true;
                for (SyncPull.Files devcolumns : responseDetails) {
                    SUB_ProjectFolders_m item = new Gson().fromJson(devcolumns.getData(),SUB_ProjectFolders_m.class);
                    totalRecords.add(item.getSubfilesId());
                    entityList.add(item);

                }

                //Insert the update
                if (entityList.size() > 0)
                    insertList(context, entityList);
                entityList.clear();
            }

        } catch (Exception ex) {
           // Nothing is saved on failure; the exception goes straight to the caller.
           throw ex;
        }

        //Save the input string replacement in the display name
        syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));

        if (successful) {
            // Unlike doSync, the times are read after the insert, and each of the two lines reads
            // the clock separately.
            syncMaster.setLastsync(System.currentTimeMillis());
            syncMaster.setNextsync(System.currentTimeMillis() + syncMaster.getFrequency());

            //Reset the history count every 100 pulls
            syncMaster.setReset(syncMaster.getReset() + 1);
            if (syncMaster.getReset() > 100) {
                syncMaster.setReset(0);

                //Clean up the history table as there are a lot of sync calls taking place
                Helper_SyncHistory.cleanHistory(context, syncMaster.getName());
            }
            // The searchname set above reaches storage only through this save, so it is kept only
            // on success.
            Helper_Sync.saveSync(context, syncMaster);

        }
    }

    //Realm Data Persistor Data Access Calls
    @Override
    public boolean insertList(final Context context,ArrayList searchList) {
        // Every element must be a SUB_ProjectFolders_m or the array copy throws. A failed write
        // throws from the array overload instead of returning.
        insertList(context,(SUB_ProjectFolders_m[]) searchList.toArray(new SUB_ProjectFolders_m[searchList.size()]));
        // Always true, because any write error is thrown from the array overload before this
        // point.
        return true;
    }

    /**
     * All items are upserted in one transaction via copyToRealmOrUpdate. Errors are logged and
     * rethrown, so callers see a failed write.
     */
    public static void insertList(final Context context, final SUB_ProjectFolders_m[] searchList) {
        // An empty array returns before a Realm instance is opened.
        if(searchList.length == 0) return;
        Realm realm = null;
        try
        {
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            for (SUB_ProjectFolders_m item: searchList)
            {
                // A fresh unmanaged object gets the six synced fields; copyToRealmOrUpdate then
                // writes it over any stored row with the same primary key.
                DATA_SUB_filesystem search = new DATA_SUB_filesystem();
                search.setSubfilesId(item.getSubfilesId());
                search.setSubid(item.getSubid());
                search.setParent(item.getParent());
                search.setActive(item.getActive());
                search.setDisplayorder(item.getDisplayorder());
                search.setName(item.getName());


                realm.copyToRealmOrUpdate(search);
            }

            // All items are committed together, so a failure on any one of them leaves none of
            // this call's rows written.
            realm.commitTransaction();
            realm.close();
        }
        catch (Exception e)
        {
            // An open transaction has to be cancelled before the instance is closed, otherwise the
            // partial write would stay pending.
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

    /**
     * Upserts a single folder the same way as insertList, but any error is printed and swallowed,
     * so the caller cannot tell whether it was stored.
     */
    public static void Save(final Context context,SUB_ProjectFolders_m item)
    {
        Realm realm = null;
        try
        {
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();

            DATA_SUB_filesystem search = new DATA_SUB_filesystem();
            search.setSubfilesId(item.getSubfilesId());
            search.setSubid(item.getSubid());
            search.setParent(item.getParent());
            search.setActive(item.getActive());
            search.setDisplayorder(item.getDisplayorder());
            search.setName(item.getName());


            realm.copyToRealmOrUpdate(search);
            realm.commitTransaction();
            realm.close();
        }
        catch (Exception e)
        {
            if (realm != null && !realm.isClosed()) {
                if (realm.isInTransaction()) {
                    realm.cancelTransaction();
                }
                realm.close();
            }
            e.printStackTrace();
        }

    }

    public static int totalCount(Context context)
    {
        int sbResult =0;
        try
        {
            // Counts every stored row, inactive ones included; 0 is returned both for an empty
            // table and after an error.
            Realm realm = Realm.getDefaultInstance();
            RealmResults<DATA_SUB_filesystem> result = realm.where(DATA_SUB_filesystem.class).findAll();
            sbResult = result.size();
            realm.close();
        }
        catch (Exception e)
        {
            Log.i(TAG,"Exception totalCount " + e.toString());
            e.printStackTrace();
        }

        return sbResult;

    }

    /**
     * Removes every folder row, for all subids, in one transaction. Errors are logged and not
     * passed on.
     */
    public static void deleteAllRows(Context mContext) {
        Realm realm = null;
        try
        {
            realm = Realm.getDefaultInstance();
            // The query runs before the transaction starts; deleteAllFromRealm then removes its
            // rows inside it.
            RealmResults result = realm.where(DATA_SUB_filesystem.class).findAll();
            realm.beginTransaction();
            result.deleteAllFromRealm();
            realm.commitTransaction();
            realm.close();
            Log.i(TAG,"deleteAllRows ");
        }
        catch (Exception e)
        {
            if (realm != null && !realm.isClosed()) {
                if (realm.isInTransaction()) {
                    realm.cancelTransaction();
                }
                realm.close();
            }
            Log.i(TAG,"deleteAllRows exc " + e.toString());
            e.printStackTrace();
        }

    }

    //************************ SUB_ProjectFolders_m files  ******************************************

    public static SUB_ProjectFolders_m getFolder(Context context, int  subfilesId) {
        // Looks a folder up by its id whether it is active or not, and returns null when no row
        // has that id.
        try
        {
            Realm realm = Realm.getDefaultInstance();
            SUB_ProjectFolders_m subfilesId_m = new SUB_ProjectFolders_m();
            DATA_SUB_filesystem result = realm.where(DATA_SUB_filesystem.class).equalTo("subfilesId", subfilesId).findFirst();
            if(result != null) {
                // init copies the values into a plain model while the Realm is still open, because
                // a managed result cannot be read after close.
                subfilesId_m.init(result);
                realm.close();
                return subfilesId_m;
            }
            realm.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the active folders of one subid sorted by displayorder, or null rather than an empty
     * list when there are none.
     */
    public static ArrayList<SUB_ProjectFolders_m> getAll(Context context, int subid) {
        try
        {
            ArrayList<SUB_ProjectFolders_m> photoResults = new ArrayList<>();
            Realm realm = Realm.getDefaultInstance();
            // active must equal exactly 1, so any other value is excluded, not just 0.
            RealmResults<DATA_SUB_filesystem> result = realm.where(DATA_SUB_filesystem.class)
                    .equalTo("subid", subid)
                    .equalTo("active", 1)
                    .findAll().sort("displayorder", Sort.ASCENDING);
            if (result != null && result.size() > 0) {
                for (DATA_SUB_filesystem search : result) {
                    SUB_ProjectFolders_m photo = new SUB_ProjectFolders_m();
                    photo.init(search);
                    photoResults.add(photo);
                }
                realm.close();
                return photoResults;
            }
            realm.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the active direct children of one parent within a subid, in displayorder, as an
     * array, or null when there are none.
     */
    public static SUB_ProjectFolders_m[] getFolderTreeFiltred(Context context, int  subid, int parent) {
        try
        {
            ArrayList<SUB_ProjectFolders_m> photoResults = new ArrayList<>();
            Realm realm = Realm.getDefaultInstance();
            RealmResults<DATA_SUB_filesystem> result = realm.where(DATA_SUB_filesystem.class)
                                                            .equalTo("subid", subid)
                                                            .equalTo("parent", parent)
                                                            .equalTo("active", 1)
                                                            .findAll().sort("displayorder", Sort.ASCENDING);
            if (result != null && result.size() > 0) {
                for (DATA_SUB_filesystem search : result) {
                    SUB_ProjectFolders_m photo = new SUB_ProjectFolders_m();
                    photo.init(search);
                    photoResults.add(photo);
                }
                realm.close();
                return photoResults.toArray(new SUB_ProjectFolders_m[photoResults.size()]);
            }
            realm.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Matches active folders of a subid whose name contains the given text in any letter case, in
     * displayorder, or null when none match.
     */
    public static SUB_ProjectFolders_m[] getFolderTreeFiltred2(Context context, int  subid, String name) {
        try
        {
            ArrayList<SUB_ProjectFolders_m> photoResults = new ArrayList<>();
            Realm realm = Realm.getDefaultInstance();
            RealmResults<DATA_SUB_filesystem> result = realm.where(DATA_SUB_filesystem.class)
                    .equalTo("subid", subid)
                    .contains("name", name, Case.INSENSITIVE)
                    .equalTo("active", 1)
                    .findAll().sort("displayorder", Sort.ASCENDING);
            if (result != null && result.size() > 0) {
                for (DATA_SUB_filesystem search : result) {
                    SUB_ProjectFolders_m photo = new SUB_ProjectFolders_m();
                    photo.init(search);
                    photoResults.add(photo);
                }
                realm.close();
                return photoResults.toArray(new SUB_ProjectFolders_m[photoResults.size()]);
            }
            realm.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fetches active folders whose ids appear in the array. The order follows displayorder rather
     * than the input order, and repeated ids still give one entry each.
     */
    public static SUB_ProjectFolders_m[] getFoldersForIds(Context context, Integer[] subids) {
        try
        {
            ArrayList<SUB_ProjectFolders_m> photoResults = new ArrayList<>();
            Realm realm = Realm.getDefaultInstance();
            // Inactive or unknown ids are simply left out, so the result can be shorter than the
            // input.
            RealmResults<DATA_SUB_filesystem> result = realm.where(DATA_SUB_filesystem.class)
                                                            .in("subfilesId", subids)
                                                            .equalTo("active", 1)
                                                            .findAll().sort("displayorder", Sort.ASCENDING);

            if (result != null && result.size() > 0) {
                for (DATA_SUB_filesystem search : result) {
                    SUB_ProjectFolders_m photo = new SUB_ProjectFolders_m();
                    photo.init(search);
                    photoResults.add(photo);
                }
                realm.close();
                return photoResults.toArray(new SUB_ProjectFolders_m[photoResults.size()]);
            }
            realm.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

}
