/*
 * Keeps a local Realm table of project folders in step with the server and answers folder queries
 * from it. doSync pulls folder records page by page, upserts each page, deletes the local
 * directories of inactive folders, and records the outcome on SyncMaster and SyncHistory.
 * initalSync stores a batch already fetched as JSON. The read methods return active folders by
 * project, by parent, by name or by id list. Each read copies rows into PP_ProjectFolders_m
 * objects before closing its Realm instance.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.DATA_EP_employee;
import com.tormevel.flexsummary.flexconnector.content.provider.data.DATA_PP_filesystem;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.PP_ProjectFiles_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.PP_ProjectFolders_m;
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

import java.io.File;
import java.util.ArrayList;

public class Helper_PP_folders implements Helper_Base {
    public static String TAG = Helper_PP_folders.class.getSimpleName();
    public static RealmResults<DATA_EP_employee> results;
    static Realm realm;

    public Helper_PP_folders() {
        super();
    }

    /**
     * Pulls folder pages in a loop until the server says there are no more or sends a non-1
     * result, then sets lastsync, nextsync and the history result from the success and memo flags.
     * forceClean must be non-null unless the stored force-clean flag is above zero, because it is
     * unboxed below.
     */
    public void doSync(Context context, ConnectionState conn, SyncMaster syncMaster, SyncHistory history, Boolean forceClean) throws Exception {
        SyncPull sync = new SyncPull();
        SyncPull.Request request = sync.new Request();
        request.setAction("download");
        request.setType("PP_folders");
        // lastsync is in milliseconds and the request wants seconds: a lastsync of 5,000 gives 5,
        // and one of 999 gives 0 by integer division.
        request.setUpdatedate(syncMaster.getLastsync() / 1000);
        request.setNewSync(true);
        request.setRecordCount(request.getDefaultRecordCount(context));
        // A force-clean flag stored on the SyncMaster overrides a false parameter.
        if (syncMaster.getForceClean() > 0) {
            forceClean = true;
        }
        // A forced pull always asks from 1, which means the whole table. A normal pull whose
        // cursor came out as 0 is also moved to 1.
        if (forceClean) {
            request.setUpdatedate(1L);
        } else {
            if (request.getUpdatedate() == 0) {
                request.setUpdatedate(1L);
            }
        }
        if (forceClean) {
            request.setForceClean(1);
        }
        SyncPull.SyncResponse response;
        // Taken before the first request, so the stored lastsync marks the start of the pull
        // rather than its end.
        Long now = System.currentTimeMillis();
        int intGetRecords = 0;
        Boolean keepRunning = true;
        Boolean success = false;
        Boolean memo = true;
        // Only its size is read, to decide whether a forced pull may clear the stored flag.
        ArrayList<Integer> idsFound = new ArrayList<Integer>();
        try {
            while (keepRunning) {
                // The same request object is re-sent on each pass, with the cursor advanced after
                // every stored page.
                response = util_Network.postSync(conn, new Gson().toJson(request), request.getQueueid());
                if (null == response) {
                    keepRunning = false;
                } else {
                    switch (response.getResult()) {
                        case 1:
                            // Re-set on every page, so it ends up true only when the last page
                            // that arrived said there were no more.
                            success = !response.isMore();
                            ArrayList<PP_ProjectFolders_m> listTable = new ArrayList<>();
                            if (null != response) {
                                if (response.getResult() == 1) {
                                    keepRunning = response.isMore();
                                    SyncPull.Files[] files = response.getFiles();
                                    for (SyncPull.Files value : files) {
                                        PP_ProjectFolders_m dd = new Gson().fromJson(value.getData(), PP_ProjectFolders_m.class);
                                        idsFound.add(dd.getProjfilesId());
                                        listTable.add(dd);
                                        intGetRecords++;
                                        // For projectid 12 and projfilesId 345, this gives the
                                        // photo path, then "/12/345/".
                                        String path = util_FileSystem.getPhotoPath(context, 27) + "/" + dd.getProjectid() + "/";
                                        path += dd.getProjfilesId() + "/";
                                        // Inactive folders are removed from local storage
                                        if (dd.getActive() < 1) {
                                            File file = new File(path);
                                            if (file.exists()) {
                                                try {
                                                    util_FileSystem.delete(file);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                    // If insertList throws, the catch block below saves the
                                    // partial count and rethrows, so lastsync is left unchanged.
                                    if (listTable.size() > 0) {
                                        insertList(context, listTable);
                                    }
                                    listTable.clear();
                                    // Later pages continue from the server's update time instead
                                    // of restarting a new sync.
                                    request.setNewSync(false);
                                    request.setUpdatedate((long) response.getUpdateTime());
                                }
                            }
                            break;
                        // Ends the pull, persists the delete flag and empties the whole local
                        // folder table. success is still false here, so lastsync is not advanced.
                        case 99053:
                            keepRunning = false;
                            // Writes key "delete" = true into the private "Delete" preferences
                            // file. apply writes it asynchronously.
                            SharedPreferences sharedPref = context.getSharedPreferences(
                                    "Delete", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPref.edit();
                            editor.putBoolean("delete", true);
                            editor.apply();
                            deleteAllRows(context);
                            break;
                        // Clearing memo later sets history result 2 and a one-hour retry instead
                        // of the usual frequency.
                        case 99059:
                            keepRunning = false;
                            memo = false;
                            break;
                        // Any other result code stops the pull without touching lastsync or
                        // nextsync.
                        default:
                            keepRunning = false;
                            break;
                    }
                }
            }
            // The stored force-clean flag is cleared only if the last page and some record
            // arrived; an empty or cut-short forced pull leaves it set for the next run.
            if (forceClean) {
                if (success && idsFound.size() > 0) {
                    syncMaster.setForceClean(0);
                }
            }
        } catch (Exception e) {
            // On any failure the force-clean flag is kept, the partial count and history are
            // saved, and lastsync is not advanced before rethrowing.
            //Add the count
            history.setRecords(intGetRecords);
            syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));
            Helper_Sync.saveSync(context, syncMaster);
            Helper_SyncHistory.insert(context, history);
            throw e;
        }
        //Add the count
        history.setRecords(intGetRecords);
        syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));
        // The loop exits normally only with keepRunning false, so this block runs after every
        // normal exit. A null response, 99053 or another code leaves success true and memo cleared
        // both unset, so neither the result nor the timestamps change.
        if (keepRunning == false) {
            // If earlier pages succeeded and then the memo result arrived, success is false, so
            // lastsync stays and result 2 with the one-hour retry is recorded.
            if (success) {
                history.setResult(1);
                syncMaster.setLastsync(now);
                syncMaster.setNextsync(now + syncMaster.getFrequency());
            }
            if (!memo) {
                history.setResult(2);
                syncMaster.setNextsync(now + util_Constants.F_HOUR);
            }
            //After the sync is complete we can check to see if we should clear the history or keep it going
            syncMaster.setReset(syncMaster.getReset() + 1);
            if (syncMaster.getReset() > 100) {
                syncMaster.setReset(0);
                Helper_SyncHistory.cleanHistory(context, syncMaster.getName());
            }
        }
        // Saved on every normal exit, so the new search name, reset counter and any cleared
        // force-clean flag persist even when lastsync did not move.
        Helper_Sync.saveSync(context, syncMaster);
        Helper_SyncHistory.insert(context, history);
    }

    /**
     * Stores a batch of folder records already fetched as a JSON array of SyncPull.Files. Unlike
     * doSync, it deletes no local directories and writes no history row.
     */
    public void initalSync(Context context, ConnectionState conn, SyncMaster syncMaster, String updates) throws Exception {
        Boolean success = false;
        ArrayList<String> idsFound = new ArrayList<String>();
        try {
            SyncPull.Files[] files = new Gson().fromJson(updates, SyncPull.Files[].class);
            // Any non-null array counts as success, even an empty one, which still advances
            // lastsync.
            if (null != files) {
                success = true;
                ArrayList<PP_ProjectFolders_m> listTable = new ArrayList<>();
                for (SyncPull.Files value : files) {
                    PP_ProjectFolders_m dd = new Gson().fromJson(value.getData(), PP_ProjectFolders_m.class);
                    idsFound.add(String.valueOf(dd.getProjfilesId()));
                    listTable.add(dd);
                }
                if (listTable.size() > 0) {
                    insertList(context, listTable);
                }
                listTable.clear();
            }
        } catch (Exception e) {
            throw e;
        }
        //Always replace the name
        syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));
        if (success) {
            syncMaster.setLastsync(System.currentTimeMillis());
            syncMaster.setNextsync(System.currentTimeMillis() + syncMaster.getFrequency());
            //After the sync is complete we can check to see if we should clear the history or keep it going
            syncMaster.setReset(syncMaster.getReset() + 1);
            if (syncMaster.getReset() > 100) {
                syncMaster.setReset(0);
                Helper_SyncHistory.cleanHistory(context, syncMaster.getName());
            }
            // The SyncMaster is saved only on success, so the replaced search name is not
            // persisted when the JSON parsed to null.
            Helper_Sync.saveSync(context, syncMaster);
        }
    }


///////////////////////////////////////////////////////

    @Override
    public boolean insertList(Context context, ArrayList list) {
        // The raw list must hold only PP_ProjectFolders_m, or the array copy throws. true is
        // returned only when the static insertList did not throw.
        PP_ProjectFolders_m[] array = ((PP_ProjectFolders_m[]) list.toArray(new PP_ProjectFolders_m[list.size()]));
        Helper_PP_folders.insertList(context, array);
        return true;
    }

    /**
     * Upserts all records in one transaction, so a failure part-way cancels the whole batch.
     */
    public static void insertList(Context context, PP_ProjectFolders_m[] values) {
        // An empty array returns before a Realm instance is opened.
        if(values.length==0) return;
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            for (PP_ProjectFolders_m valueList : values) {
                DATA_PP_filesystem data = new DATA_PP_filesystem();
                data.setProjfilesId(valueList.getProjfilesId());
                data.setProjectid(valueList.getProjectid());
                data.setParent(valueList.getParent());
                data.setActive(valueList.getActive());
                data.setDisplayorder(valueList.getDisplayorder());
                data.setRead(valueList.getRead());
                data.setWrite(valueList.getWrite());
                data.setName(valueList.getName());
                // copyToRealmOrUpdate replaces an existing row with the same primary key, so
                // re-sent records overwrite earlier copies rather than adding duplicates.
                realm.copyToRealmOrUpdate(data);
            }
            realm.commitTransaction();
            realm.close();
        } catch (Exception e) {
            // The transaction is cancelled before closing, so no partial batch is committed and
            // the instance is released.
            if (realm != null && !realm.isClosed()) {
                if (realm.isInTransaction()) {
                    realm.cancelTransaction();
                }
                realm.close();
            }
            // Errors are logged and passed on, so callers see that the batch was not stored.
            Log.i(TAG, "Exception add new " + e.toString());
            throw new RuntimeException(e);
        }
    }

    /**
     * Upserts a single folder the same way insertList does, but failures are only printed, so the
     * caller cannot tell whether it was stored.
     */
    public static void Save(Context context, PP_ProjectFolders_m value) {
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            DATA_PP_filesystem data = new DATA_PP_filesystem();
            data.setProjfilesId(value.getProjfilesId());
            data.setProjectid(value.getProjectid());
            data.setParent(value.getParent());
            data.setActive(value.getActive());
            data.setDisplayorder(value.getDisplayorder());
            data.setRead(value.getRead());
            data.setWrite(value.getWrite());
            data.setName(value.getName());

            realm.copyToRealmOrUpdate(data);
            realm.commitTransaction();
            realm.close();
        } catch (Exception e) {
            if (realm != null && !realm.isClosed()) {
                if (realm.isInTransaction()) {
                    realm.cancelTransaction();
                }
                realm.close();
            }
            // The exception is swallowed here, unlike insertList, which rethrows.
            e.printStackTrace();
        }
    }

    /////////////////////////////////////

    public static int totalCount(Context context) {
        // Counts every folder row across all projects, inactive ones included. Any exception gives
        // 0.
        int intCount = 0;
        try {
            Realm realm = Realm.getDefaultInstance();
            intCount = realm.where(DATA_PP_filesystem.class).findAll().size();
            realm.close();
        } catch (Exception e) {
            Log.i(TAG, "Exception totalCount " + e.toString());
            e.printStackTrace();
        }
        return intCount;
    }

    /**
     * Removes every folder row of every project. The query runs before the transaction starts, and
     * deleteAllFromRealm is called inside it. Errors are logged and not rethrown.
     */
    public static void deleteAllRows(Context context) {
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            RealmResults<DATA_PP_filesystem> results = realm.where(DATA_PP_filesystem.class).findAll();
            realm.beginTransaction();
            results.deleteAllFromRealm();
            realm.commitTransaction();
            realm.close();
            Log.i(TAG, "deleteAllRows ");
        } catch (Exception e) {
            if (realm != null && !realm.isClosed()) {
                if (realm.isInTransaction()) {
                    realm.cancelTransaction();
                }
                realm.close();
            }
            Log.i(TAG, "deleteAllRows exc " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Looks up one folder by projfilesId whatever its active value. Returns null when no row
     * matches or on error.
     */
    public static PP_ProjectFolders_m getFolder(Context context, int value) {
        try {
            Realm realm = Realm.getDefaultInstance();
            PP_ProjectFolders_m d = new PP_ProjectFolders_m();
            DATA_PP_filesystem data = realm.where(DATA_PP_filesystem.class).equalTo("projfilesId", value).findFirst();
            if (data != null) {
                // The row is copied into a plain model before close, because Realm objects cannot
                // be read after their instance is closed.
                d.init(data);
                realm.close();
                return d;
            }
            realm.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the active folders of a project at every depth. Returns null rather than an empty
     * list when there are none, so callers must check for null.
     */
    public static ArrayList<PP_ProjectFolders_m> getAll(Context context, int projectId) {
        try {
            ArrayList<PP_ProjectFolders_m> mArrayList = new ArrayList<PP_ProjectFolders_m>();
            Realm realm = Realm.getDefaultInstance();
            RealmResults<DATA_PP_filesystem> results = realm.where(DATA_PP_filesystem.class).equalTo("projectid", projectId).equalTo("active", 1).findAll();
            if (results != null && results.size() > 0) {
                for (DATA_PP_filesystem data : results) {
                    PP_ProjectFolders_m m = new PP_ProjectFolders_m();
                    m.init(data);
                    mArrayList.add(m);
                }
                realm.close();
                return mArrayList;
            }
            realm.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns only the direct active children of parent within the project. Returns null when
     * there are none or on error.
     */
    public static PP_ProjectFolders_m[] getFolderTreeFiltred(Context context, int projectId, int parent) {
        try {
            ArrayList<PP_ProjectFolders_m> mArrayList = new ArrayList<PP_ProjectFolders_m>();
            Realm realm = Realm.getDefaultInstance();
            RealmResults<DATA_PP_filesystem> results = realm.where(DATA_PP_filesystem.class).equalTo("projectid", projectId).equalTo("parent", parent).equalTo("active", 1).findAll();
            if (results != null && results.size() > 0) {
                for (DATA_PP_filesystem data : results) {
                    PP_ProjectFolders_m m = new PP_ProjectFolders_m();
                    m.init(data);
                    mArrayList.add(m);
                }
                realm.close();
                return mArrayList.toArray(new PP_ProjectFolders_m[mArrayList.size()]);
            }
            realm.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Matches active folders of the project whose name contains search in any letter case, at any
     * depth. For example, "plan" finds "Floor Plans".
     */
    public static PP_ProjectFolders_m[] getFolderTreeFiltred2(Context context, int projectId, String search) {
        try {
            ArrayList<PP_ProjectFolders_m> mArrayList = new ArrayList<PP_ProjectFolders_m>();
            Realm realm = Realm.getDefaultInstance();
            RealmResults<DATA_PP_filesystem> results = realm.where(DATA_PP_filesystem.class).equalTo("projectid", projectId).contains("name",search,Case.INSENSITIVE).equalTo("active", 1).findAll();
            if (results != null && results.size() > 0) {
                for (DATA_PP_filesystem data : results) {
                    PP_ProjectFolders_m m = new PP_ProjectFolders_m();
                    m.init(data);
                    mArrayList.add(m);
                }
                realm.close();
                return mArrayList.toArray(new PP_ProjectFolders_m[mArrayList.size()]);
            }
            realm.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the active folders whose projfilesId is in ids. Missing or inactive ids are dropped,
     * so for ids {4, 7, 9} with 7 inactive, two folders come back. Returns null when none match.
     */
    public static PP_ProjectFolders_m[] getFoldersForIds(Context context, Integer[] ids) {
        try {
            ArrayList<PP_ProjectFolders_m> mArrayList = new ArrayList<PP_ProjectFolders_m>();
            Realm realm = Realm.getDefaultInstance();
            RealmResults<DATA_PP_filesystem> results = realm.where(DATA_PP_filesystem.class).in("projfilesId",ids).equalTo("active", 1).findAll();
            if (results != null && results.size() > 0) {
                for (DATA_PP_filesystem data : results) {
                    PP_ProjectFolders_m m = new PP_ProjectFolders_m();
                    m.init(data);
                    mArrayList.add(m);
                }
                realm.close();
                return mArrayList.toArray(new PP_ProjectFolders_m[mArrayList.size()]);
            }
            realm.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
