/*
 * Keeps a local Realm table of project documents (DATA_PP_docs) in step with a server and answers
 * queries on it. doSync pulls changed records page by page through util_Network.postSync, upserts
 * each page through writeList, deletes local copies of files marked inactive, and records the
 * outcome in the SyncMaster and a SyncHistory row. initalSync loads a whole response at once
 * through insertList and saves only the SyncMaster. The query methods open the default Realm, turn
 * matches into PP_ProjectFiles_m objects through init and close the Realm. Sync state lives in the
 * SyncMaster passed in, not in this class.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.DATA_EP_employee;
import com.tormevel.flexsummary.flexconnector.content.provider.data.DATA_PP_docs;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.PP_ProjectFiles_m;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPull;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Network;
import com.google.gson.Gson;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Most methods are static and open their own Realm; only doSync, initalSync and the list form of
 * insertList need an instance.
 */
public class Helper_PP_files implements Helper_Base
{
    public static String TAG = Helper_PP_files.class.getSimpleName();

    static Realm realm =  null;
    public static RealmResults<DATA_EP_employee> results;

    public void doSync(Context context, ConnectionState connectionState, SyncMaster sync, SyncHistory syncHistory, Boolean forceClean) throws Exception {

        SyncPull syncPull = new SyncPull();

        SyncPull.Request req = syncPull.new Request();
        req.setAction("download");
        req.setType("PP_files");
        // lastsync is kept in milliseconds and the request takes seconds, so a lastsync of 90,000
        // sends 90.
        req.setUpdatedate(sync.getLastsync() / 1000L);
        req.setNewSync(true);
        req.setRecordCount(req.getDefaultRecordCount(context));

        // A pending force-clean flag on the stored sync turns forceClean on even when the argument
        // is false; it is never turned off here.
        if (sync.getForceClean() > 0)
            forceClean = true;

        // An update date of 0 is replaced by 1, so a first sync and a forced one both ask from the
        // earliest time; only a forced one also sets the request's forceClean flag.
        if (forceClean || req.getUpdatedate() == 0) {
            req.setUpdatedate((long) 1);
            if (forceClean) req.setForceClean(1);
        }

        // Taken before the first request and later stored as lastsync, so the next run asks from
        // the start of this one, not its end.
        Long syncTime = System.currentTimeMillis();
        Boolean more = true;
        Exception exception = null;
        int totalRecords = 0;
        Boolean success = false;
        Boolean resync = false;
        // Collects the id of every record received; only its size is read, to tell whether a
        // forced run got any records.
        ArrayList<Integer> myList = new ArrayList<>();

        try {
            // Each pass posts the request and handles one page; a null response or any result
            // other than 1 ends the loop.
            while (more) {
                SyncPull.SyncResponse response = util_Network.postSync(connectionState, new Gson().toJson(req), req.getQueueid());
                if (response != null) {
                    switch (response.getResult()) {
                        case 1:
                            SyncPull.Files[] r = null;
                            ArrayList<PP_ProjectFiles_m> list2insert = new ArrayList<>();

                            if (response != null) {
                                if (response.getResult() == 1) {
                                    // The server decides whether another page follows; false marks
                                    // this page as the last.
                                    more = response.isMore();
                                    r = response.getFiles();

                                    for (SyncPull.Files f : r) {

                                        PP_ProjectFiles_m obj = new Gson().fromJson(f.getData(), PP_ProjectFiles_m.class);
                                        myList.add(obj.getProjdocsId());
                                        list2insert.add(obj);
                                        totalRecords++;
                                        /* Remove the local copy of files that are no longer active */
                                        String rootPplan = util_FileSystem.getPhotoPath(context, 27) + "/" + obj.getProjectid() + "/";
                                        // A positive directory adds a subfolder to the base:
                                        // project 5 with directory 3 looks for the filename inside
                                        // folder 3 under folder 5, and that subfolder becomes the
                                        // base checked below.
                                        if (obj.getDirectory() > 0) {
                                            String dir = rootPplan + "/" + obj.getDirectory() + "/";
                                            rootPplan = dir;
                                        }
                                        File local = new File(rootPplan + obj.getFilename());
                                        // Only inactive records remove a file, and only when its
                                        // canonical path lies inside the base folder, so a
                                        // filename holding .. that climbs out of it leaves the
                                        // file untouched.
                                        if (obj.getActive() < 1 && isWithin(new File(rootPplan), local) && local.exists()) {
                                            local.delete();
                                        }
                                    }

                                    // The whole page is upserted in one transaction; a write error
                                    // is thrown to the outer catch and ends the run as a failure.
                                    if (list2insert.size() > 0) {
                                        writeList(list2insert.toArray(new PP_ProjectFiles_m[list2insert.size()]));
                                    }
                                    list2insert.clear();

                                    // Later pages go with newSync false and start from the update
                                    // time the server returned for this page.
                                    req.setNewSync(false);
                                    req.setUpdatedate(Long.valueOf(response.getUpdateTime()));
                                }
                            }
                            // Only a result-1 page with more false marks the run a success.
                            success = !more;
                            break;
                        case 99053:
                            /* Flag the deletion and clear all local documents */
                            SharedPreferences sharedPreferences = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putBoolean("delete", true);
                            editor.apply();
                            // deleteAllRows removes stored rows but not downloaded files, and it
                            // logs rather than throws its errors. success stays false, so lastsync
                            // is not moved.
                            deleteAllRows(context);
                            more = false;
                            break;
                        case 99059:
                            // Stops without success; the resync flag selects the one-hour retry
                            // below.
                            more = false;
                            resync = true;
                            break;
                        // Any other code ends the run with neither success nor resync, so lastsync
                        // and nextsync stay as they were and only the reset counter changes.
                        default:
                            more = false;
                            break;
                    }
                } else {
                    // A null response is handled like an unknown result code.
                    more = false;
                }
            }

            // A forced run clears its flag only if it got its last page and at least one record.
            // An empty or cut-short forced run leaves the flag set for the next run.
            if (forceClean && success && myList.size() > 0) {
                sync.setForceClean(0);
            }
        } catch (Exception ex) {
            // Captured rather than thrown here, so the history row can still be written before
            // rethrowing.
            exception = ex;
        }

        // On failure, no result is set and lastsync is not moved, so the next run starts again
        // from the old time. The force-clean flag is kept.
        if (exception != null) {
            syncHistory.setRecords(totalRecords);
            // The search name is rebuilt from the display name on every save, failed run or not.
            sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
            Helper_Sync.saveSync(context, sync);
            Helper_SyncHistory.insert(context, syncHistory);
            throw exception;
        }

        syncHistory.setRecords(totalRecords);
        sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));

        if (more != true) {
            if (success) {
                syncHistory.setResult(1);
                sync.setLastsync(syncTime);
                // nextsync counts from the start time, not the finish: with a frequency of 60,000
                // the next run is due one minute after this one began.
                sync.setNextsync((long) syncTime + sync.getFrequency());
            }

            // A 99059 sets result 2 and the one-hour next-sync time. Lastsync is not advanced by
            // the earlier pages of a cut-short run.
            if (resync) {
                /* Retry in an hour */
                syncHistory.setResult(2);
                sync.setNextsync((long) syncTime + util_Constants.F_HOUR);
            }

            // The counter rises on each run that ends without an exception, whatever its result: a
            // stored 100 becomes 101, passes the test, and is set to 0 before this sync name's
            // history is cleaned.
            sync.setReset(sync.getReset() + 1);
            if (sync.getReset() > 100) {
                /* Clean the sync history every 100 syncs */
                sync.setReset(0);
                Helper_SyncHistory.cleanHistory(context, sync.getName());
            }
        }

        // Reached by every run that does not throw, so both the sync and a history row are saved
        // each time.
        Helper_Sync.saveSync(context, sync);
        Helper_SyncHistory.insert(context, syncHistory);
    }

    /**
     * Returns true when file's canonical path starts with base's canonical path plus a separator;
     * the added separator stops base /docs/5 from matching /docs/55/x. Canonical paths resolve ..
     * and symbolic links, base itself does not count as inside, and an IOException counts as
     * outside.
     */
    private static boolean isWithin(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     *
     * InitialSync
     *
     *     insert the records of the given response into the realm DB
     *     update savesync/masterSync table, mark as complete
     *
     *
     * @param connectionState
     * @param sync
     * @throws Exception
     */
    public void initalSync(Context context, ConnectionState connectionState, SyncMaster sync, String response) throws Exception {

        Boolean doitOnce = false;

        try {

            ArrayList<Integer> list2clean = new ArrayList<>();

            // Gson yields null for an empty string, in which case nothing is stored and the sync
            // is not saved.
            SyncPull.Files[] fileItems = new Gson().fromJson(response,SyncPull.Files[].class);

            if (fileItems != null)
            {
                doitOnce = true;
                ArrayList<PP_ProjectFiles_m> list2insert = new ArrayList<>();

                for (SyncPull.Files fileItem : fileItems)
                {
                    PP_ProjectFiles_m obj = new Gson().fromJson(fileItem.getData(), PP_ProjectFiles_m.class);

                    list2clean.add(obj.getProjdocsId());
                    list2insert.add(obj);
                }

                if (list2insert.size() > 0) {
                    // insertList logs and drops write errors, so the times below advance even when
                    // nothing was written.
                    insertList(context, list2insert);
                }

                list2insert.clear();
            }
        }
        catch (Exception e) {
            throw e;
        }

        sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
        if (doitOnce)
        {
            // Unlike doSync, the times are read after the insert, and nextsync is one frequency
            // after that moment.
            sync.setLastsync(System.currentTimeMillis());
            sync.setNextsync(System.currentTimeMillis() + sync.getFrequency());
            sync.setReset(sync.getReset() + 1);
            if (sync.getReset() > 100) {
                sync.setReset(0);
                Helper_SyncHistory.cleanHistory(context, sync.getName());
            }

        // Saved only when a Files array was parsed.
        Helper_Sync.saveSync(context, sync);
        }
    }

    @Override
    public boolean insertList(Context context, ArrayList mList) {
        Helper_PP_files.insertList(context, (PP_ProjectFiles_m[]) mList.toArray(new PP_ProjectFiles_m[mList.size()]));
        return true;
    }


    public static void insertList(Context context, PP_ProjectFiles_m[] m) {
        // An empty array returns before any Realm is opened.
        if( m.length == 0 )
            return;
        try {
            writeList(m);
        } catch (Exception ex) {
            // The error is only logged; the caller gets no sign of it.
            Log.i(TAG, "Exception add new " + ex.toString());
        }
    }

    /**
     * Upserts each record into DATA_PP_docs within a single transaction; copyToRealmOrUpdate
     * replaces a stored row with the same primary key, so re-sent records overwrite rather than
     * duplicate. On error it cancels the open transaction, closes the Realm and rethrows, so no
     * part of the batch is kept.
     */
    private static void writeList(PP_ProjectFiles_m[] m) throws Exception {
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.beginTransaction();
            for (PP_ProjectFiles_m obj : m) {
                DATA_PP_docs schObj = new DATA_PP_docs();
                schObj.setProjdocsId(obj.getProjdocsId());
                schObj.setProjectid(obj.getProjectid());
                schObj.setDirectory(obj.getDirectory());
                schObj.setActive(obj.getActive());
                schObj.setFilelink(obj.getFilelink());
                schObj.setFilename(obj.getFilename());
                schObj.setName(obj.getName());
                realm.copyToRealmOrUpdate(schObj);
            }
            realm.commitTransaction();
            realm.close();
        } catch (Exception e) {
            if (!realm.isClosed()) {
                if (realm.isInTransaction()) {
                    realm.cancelTransaction();
                }
                realm.close();
            }
            throw e;
        }
    }


    /**
     * Returns the active documents of one project in one directory, or null rather than an empty
     * array when none match.
     */
    public static PP_ProjectFiles_m[] getParentDocuments(Context context, int dir, int projectid) {
        ArrayList<PP_ProjectFiles_m> mList = new ArrayList<>();
        Realm realm = Realm.getDefaultInstance();

        RealmQuery<DATA_PP_docs> recordsQuery = realm.where(DATA_PP_docs.class);
            recordsQuery.equalTo("projectid", projectid);
            recordsQuery.equalTo("directory", dir);
            recordsQuery.equalTo("active", 1);

        RealmResults<DATA_PP_docs> results= recordsQuery.findAll();

        if (results != null && results.size() > 0) {

            PP_ProjectFiles_m[] mArray = new PP_ProjectFiles_m[results.size()];

            int nx= 0;
            for (DATA_PP_docs obj : results) {
                PP_ProjectFiles_m t = new PP_ProjectFiles_m();
                // Each match is converted while the Realm is still open, since the results are
                // read through that instance.
                t.init(obj);
                mArray[nx] = t;
                nx++;
            }
            realm.close();
            return mArray;
        }
        else {
            realm.close();
            return null;
        }
    }


    /**
     * Upserts one document in its own transaction; on error it rolls back, closes and only prints
     * the stack trace, so callers cannot tell it failed.
     */
    public static void Save(Context context, PP_ProjectFiles_m m)
    {
        Realm realm = null;
        try {

            realm = Realm.getDefaultInstance();
            realm.beginTransaction();

                DATA_PP_docs obj = new DATA_PP_docs();
                obj.setProjdocsId(m.getProjdocsId());
                obj.setProjectid(m.getProjectid());
                obj.setDirectory(m.getDirectory());
                obj.setActive(m.getActive());
                obj.setFilelink(m.getFilelink());
                obj.setFilename(m.getFilename());
                obj.setName(m.getName());
                realm.copyToRealmOrUpdate(obj);

            realm.commitTransaction();
            realm.close();

        }
        catch (Exception ex) {
            if (realm != null && !realm.isClosed()) {
                if (realm.isInTransaction()) {
                    realm.cancelTransaction();
                }
                realm.close();
            }
            ex.printStackTrace();
        }
}


    /**
     * Count all stored documents
     * @return
     */
    public static int totalCount(Context context) {
        int total = 0;
        try {
            Realm realm = Realm.getDefaultInstance();
            RealmResults<DATA_PP_docs > results = realm.where(DATA_PP_docs.class).findAll();
            total = results.size();
            realm.close();
        }
        catch (Exception ex) {
            Log.i(TAG, "Exception totalCount " + ex.toString());
            ex.printStackTrace();
        }
        return total;
    }


    /**
     * Deletes every DATA_PP_docs row in one transaction and leaves files on disk alone; errors
     * roll the transaction back and are logged, never thrown.
     */
    public static void deleteAllRows(Context context) {
        Realm realm = null;
        try {

            realm = Realm.getDefaultInstance();
            // The query runs before the transaction opens; deleteAllFromRealm must then run inside
            // it.
            RealmResults<DATA_PP_docs > results = realm.where(DATA_PP_docs.class).findAll();

            realm.beginTransaction();
                results.deleteAllFromRealm();
            realm.commitTransaction();
            realm.close();

            Log.i(TAG, "deleteAllRows ");
        }
        catch (Exception ex) {
            if (realm != null && !realm.isClosed()) {
                if (realm.isInTransaction()) {
                    realm.cancelTransaction();
                }
                realm.close();
            }
            Log.i(TAG, "deleteAllRows exc " + ex.toString());
            ex.printStackTrace();
        }
    }


    /**
     * Get single document by Id
     * @param
     * @return
     */
    public static PP_ProjectFiles_m getDoc(Context context,int projdocId) {
        PP_ProjectFiles_m obj = new PP_ProjectFiles_m();

        try {
            Realm realm = Realm.getDefaultInstance();

            DATA_PP_docs schObj = realm.where(DATA_PP_docs.class).equalTo("projdocsId", projdocId).findFirst();
            if (schObj != null) {
                obj.init(schObj);

                realm.close();
                return obj;
            }
            else
                realm.close();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }



        /**
         * Get active documents in the given directories whose name contains the search text
         * @param
         * @return
         */
        public static PP_ProjectFiles_m[]  getDocumentsFilter(Context context, String searchName, Integer[] directories, int projectid) {

            try {

                ArrayList<PP_ProjectFiles_m> list2send = new ArrayList<>();
                Realm realm = Realm.getDefaultInstance();

                RealmResults<DATA_PP_docs> results = realm.where(DATA_PP_docs.class)
                        .in("directory", directories)
                        .equalTo("projectid",projectid)
                        .contains("name", searchName)
                        .equalTo("projectid",projectid)
                        .equalTo("active", 1)
                        .findAll();

                if (results != null && results.size() > 0 ) {

                    for (DATA_PP_docs docData : results)
                    {
                        PP_ProjectFiles_m file = new PP_ProjectFiles_m();
                        file.init(docData);
                        list2send.add(file);
                    }

                    realm.close();
                    return list2send.toArray(new PP_ProjectFiles_m[list2send.size()]);
                }
                else
                    realm.close();
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        return null;
    }


    /**
     * Get active documents for the given Ids
     * @param
     * @return
     */
    public static PP_ProjectFiles_m[] getDocumentsForIds(Context context, Integer[] projdocIds, int projectid)
    {
        try {
            ArrayList<PP_ProjectFiles_m> list2send = new ArrayList<>();
            Realm realm = Realm.getDefaultInstance();

            RealmResults<DATA_PP_docs> results = realm.where(DATA_PP_docs.class)
                    .in("projdocsId", projdocIds)
                    .equalTo("active",1)
                    .equalTo("projectid",projectid)
                    .findAll();

            if (results != null && results.size() > 0 ) {

                for (DATA_PP_docs docData : results)
                {
                    PP_ProjectFiles_m file = new PP_ProjectFiles_m();
                    file.init(docData);
                    list2send.add(file);
                }

                realm.close();
                return list2send.toArray(new PP_ProjectFiles_m[list2send.size()]);
            }
            else
                realm.close();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     *  Get all active documents of a project
     * @return
     */
    public static ArrayList<PP_ProjectFiles_m> getAll(Context context, int projectid)
    {
        try {
            ArrayList<PP_ProjectFiles_m> list2send = new ArrayList<>();
            Realm realm = Realm.getDefaultInstance();

            RealmResults<DATA_PP_docs> results = realm.where(DATA_PP_docs.class)
                    .equalTo("projectid", projectid)
                    .equalTo("active", 1)
                    .findAll();
            if (results != null && results.size() > 0 ) {

                for (DATA_PP_docs docData : results)
                {
                    PP_ProjectFiles_m file = new PP_ProjectFiles_m();
                    file.init(docData);
                    list2send.add(file);
                }

                realm.close();
                return list2send;
            }
            else
                realm.close();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

}
