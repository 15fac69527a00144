/*
 * Keeps a local Realm table of PCD subgroups in step with the server. doSync posts pull requests
 * page by page through util_Network.postSync, parses each returned file's JSON into a
 * PCD_subgroup_m and upserts each page through insertList and insertAlertList; initalSync does the
 * same from a JSON payload read with Jackson. Both then update the shared SyncMaster (lastsync,
 * nextsync, reset counter) and save it, and doSync also stores a SyncHistory entry, clears
 * forceClean after a complete reset pull and removes rows whose active is 0. Each static helper
 * opens the default Realm for one call and closes it again.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.pcd;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.pcd.STD_PCD_subgroup;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.pcd.PCD_subgroup_m;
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

/**
 * Holds no state besides TAG; every call works on its own Realm instance and on the SyncMaster
 * passed in.
 */
public class Helper_PCD_SubGroup implements Helper_Base {
    public static String TAG = Helper_PCD_SubGroup.class.getSimpleName();

    /**
     * Pulls changed subgroups from the server page by page and records the sync result.
     */
    public void doSync(Context context, ConnectionState connectionState, SyncMaster syncMaster, SyncHistory syncHistory, Boolean reset) throws Exception {

        // SyncPull.Request is an inner class, so an enclosing SyncPull instance is needed to
        // create it.
        SyncPull.Request syncRequest = (new SyncPull()).new Request();
        Gson gson;
        ArrayList<PCD_subgroup_m> models;

        int total_ids = 0;
        boolean more = false;
        boolean connection_error = false;
        boolean completed = false;

        syncRequest.setAction("download");
        syncRequest.setType("PCD_subgroup");
        // lastsync is kept in milliseconds but the request takes seconds; integer division
        // truncates, e.g. 1999 ms becomes 1.
        syncRequest.setUpdatedate(syncMaster.getLastsync()/ 1000);
        syncRequest.setNewSync(true);

        // A forceClean value above zero on the master turns any call into a reset, even when the
        // caller passed false.
        reset = (syncMaster.getForceClean() > 0) || reset;
        // A never-synced master (or lastsync under 1000 ms) gives an update date of 0; both that
        // case and a reset start the pull from 1.
        if (reset || syncRequest.getUpdatedate().longValue() == 0) {
            syncRequest.setUpdatedate(1L);
            if (reset) {
                syncRequest.setForceClean(1);
            }
        }

        // Taken before the first request, so lastsync and nextsync are based on the start of the
        // run, not its end.
        Long thisSync = System.currentTimeMillis();
        // Gets the pcsubtypeId of every record pulled; only its size is read, to decide on
        // clearing forceClean.
        ArrayList<Integer> doc_ids = new ArrayList<>();

        try {
            do {
                SyncPull.SyncResponse syncResponse;
                models = new ArrayList<>();

                gson = new Gson();
                syncResponse = util_Network.postSync(connectionState, gson.toJson(syncRequest), syncRequest.getQueueid());
                if (syncResponse != null) {

                    switch (syncResponse.getResult()) {
                        case 1: {
                            // Only the last page marks the run completed, so a later page that
                            // ends the loop with another result leaves it incomplete.
                            more = syncResponse.isMore();
                            completed = !more;
                            PCD_subgroup_m dataItem = null;
                            // Each file carries one subgroup as a JSON string in its data field.
                            for (SyncPull.Files files : syncResponse.getFiles()) {
                                dataItem = new Gson().fromJson(files.getData(), PCD_subgroup_m.class);
                                doc_ids.add(dataItem.getPcsubtypeId());
                                models.add(dataItem);
                                total_ids++;
                            }

                            if (models.size() > 0) {
                                // Each page is written in its own transaction, so pages stored
                                // before a later failure stay in the table.
                                insertList(context, models);
                            }
                            models.clear();

                            // Requests after the first continue from the server's reported update
                            // time instead of from lastsync.
                            syncRequest.setNewSync(false);
                            syncRequest.setUpdatedate((long)syncResponse.getUpdateTime());

                            break;
                        }
                        case 99053: {
                            // Result 99053 sets the "delete" flag in the private "Delete"
                            // preferences and empties the table; completed stays false here, so
                            // lastsync is not moved.
                            SharedPreferences deletePref = context.getSharedPreferences("Delete",Context.MODE_PRIVATE);
                            SharedPreferences.Editor edit = deletePref.edit();
                            edit.putBoolean("delete",true);
                            edit.apply();
                            deleteAllRows(context);
                            more = false;
                            break;
                        }
                        case 99059: {
                            // Result 99059 marks a connection error, which later schedules a retry
                            // instead of a normal next sync.
                            more = false;
                            connection_error = true;
                            break;
                        }
                        // Any other result, like a null response, just ends the loop without
                        // touching the history result.
                        default: { more = false; }
                    }
                } else {
                    more = false;
                }
            } while (more);
            // forceClean is cleared only when a reset pull returned its last page and at least one
            // record; an empty or partial reset keeps the flag so the next sync repeats the full
            // pull.
            if (reset && completed) {
                if(doc_ids.size() > 0) { syncMaster.setForceClean(0); }
            }
        } catch (Exception e) {
            // On failure the records counted so far are still saved with history, and forceClean
            // is kept, before the exception is rethrown.
            syncHistory.setRecords(total_ids);
            syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));
            Helper_Sync.saveSync(context, syncMaster);
            Helper_SyncHistory.insert(context, syncHistory);

            throw e;
        }

        // The record count covers all pages received, including those before an early stop.
        syncHistory.setRecords(total_ids);
        syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));

        // completed is false when a later page ended the run, so lastsync only moves after the
        // last page.
        if (completed) {
            syncHistory.setResult(1);
            syncMaster.setLastsync(thisSync);
            syncMaster.setNextsync(thisSync + syncMaster.getFrequency());
        }

        // completed only turns true on a page that also ends the loop, so a 99059 answer always
        // follows a page with more set and the two branches never both run.
        if (connection_error) {
            syncHistory.setResult(2);
            // The retry time is thisSync plus util_Constants.F_HOUR instead of the master's
            // frequency.
            syncMaster.setNextsync(thisSync + util_Constants.F_HOUR);
        }

        // The counter rises once per run; when it goes from 100 to 101 it returns to 0 and the
        // history for this sync name is cleaned.
        syncMaster.setReset(syncMaster.getReset()+1);
        if (syncMaster.getReset() > 100)
        {
            syncMaster.setReset(0);
            Helper_SyncHistory.cleanHistory(context, syncMaster.getName());
        }

        Helper_Sync.saveSync(context, syncMaster);
        Helper_SyncHistory.insert(context, syncHistory);

        try {
            // Runs after the sync state is saved, so a failure here is only logged and leaves the
            // saved result as it is.
            deleteInactive(context);
        }
        catch (Exception e)
        {
            Log.i(TAG, "EXCEPTION deleteInactive" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Returns models of all rows with active 1 via PCD_subgroup_m.init, or null when none match or
     * an exception occurs.
     */
    public static PCD_subgroup_m[] getAllActive(Context context, int docid) {
        try {
            Realm realm = Realm.getDefaultInstance();
            RealmResults<STD_PCD_subgroup> realmresult = realm.where(STD_PCD_subgroup.class)
                    .equalTo("active", 1)
                    .findAll();
            // The array is sized from the result count before the loop fills it in query order.
            PCD_subgroup_m[] ret = new PCD_subgroup_m[realmresult.size()];
            if (realmresult != null && realmresult.size() > 0) {
                int count = 0;
                for (STD_PCD_subgroup so : realmresult) {
                    PCD_subgroup_m tmg = new PCD_subgroup_m();
                    tmg.init(so);
                    ret[count] = tmg;
                    count++;
                }
                // The Realm is closed only after the loop, because the results are read from the
                // open instance.
                realm.close();
                return ret;
            }
            realm.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the docid of each active row whose groupid equals the docid argument, or null when
     * none match or on an exception.
     */
    public static Integer[] getAllActiveDocIds(Context context, int docid) {
        try {
            Realm realm = Realm.getDefaultInstance();
            RealmResults<STD_PCD_subgroup> realmresult = realm.where(STD_PCD_subgroup.class)
                    .equalTo("groupid", docid)
                    .equalTo("active", 1)
                    .findAll();
            Integer[] ret = new Integer[realmresult.size()];
            if (realmresult != null && realmresult.size() > 0) {
                int count = 0;
                for (STD_PCD_subgroup so : realmresult) {
                    PCD_subgroup_m tmg = new PCD_subgroup_m();
                    tmg.init(so);
                    ret[count] = tmg.getDocid();
                    count++;
                }
                realm.close();
                return ret;
            }
            realm.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void deleteExceptIDS(Context context, ArrayList<Integer> docids) {
    }

    /**
     * Removes every row with active 0 and returns how many were found.
     */
    public static int deleteInactive(Context context) {
        int deleted = 0;
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            RealmResults<STD_PCD_subgroup> realmresult = realm.where(STD_PCD_subgroup.class)
                    .equalTo("active", 0)
                    .findAll();
            // The count is taken before the transaction, so if the delete fails the returned value
            // is the number of rows found, not removed.
            deleted = realmresult.size();
            realm.beginTransaction();
            realmresult.deleteAllFromRealm();
            realm.commitTransaction();
            realm.close();

        } catch (java.lang.Exception e) {
            // Cancelling an open transaction before closing keeps a failed delete from leaving the
            // Realm mid-write.
            if (realm != null && !realm.isClosed()) {
                if (realm.isInTransaction()) {
                    realm.cancelTransaction();
                }
                realm.close();
            }
            e.printStackTrace();
        }
        return deleted;
    }

    /**
     * Imports the subgroups of an initial sync payload.
     */
    public void initalSync(Context context, ConnectionState connectionState, SyncMaster syncMaster, String data) throws Exception {
        // inserted turns true whenever Jackson returns an array, even an empty one, so an empty
        // payload still advances lastsync.
        boolean inserted = false;
        ArrayList<String> doc_ids1 = new ArrayList<String>();
        try {
            ObjectMapper mapper = new ObjectMapper();
            // Unknown JSON properties are ignored both in the wrapper array and in each record,
            // since the same mapper reads both.
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            SyncPullZip[] rs = mapper.readValue(data, SyncPullZip[].class);
            if (rs != null) {
                inserted = true;
                ArrayList<PCD_subgroup_m> dataArray = new ArrayList<>();
                for (SyncPullZip dt : rs) {
                    // Each element's data field is itself a JSON string, parsed a second time into
                    // a model.
                    PCD_subgroup_m fileItem = mapper.readValue(dt.getData(), PCD_subgroup_m.class);
                    doc_ids1.add("" + fileItem.getPcsubtypeId());
                    dataArray.add(fileItem);
                }
                if (dataArray.size() > 0) {
                    insertList(context, dataArray);
                }
                dataArray.clear();
            }
        } catch (Exception e) {
            // Rethrowing here skips all bookkeeping, so the master is not saved after a failed
            // import.
            throw e;
        }
        syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));

        if (inserted) {
            // currentTimeMillis is read twice, so nextsync can be a few milliseconds later than
            // lastsync plus the frequency.
            syncMaster.setLastsync(System.currentTimeMillis());
            syncMaster.setNextsync(System.currentTimeMillis() + syncMaster.getFrequency());

            syncMaster.setReset(syncMaster.getReset()+1);
            if (syncMaster.getReset() > 100)
            {
                syncMaster.setReset(0);
                Helper_SyncHistory.cleanHistory(context, syncMaster.getName());
            }

            Helper_Sync.saveSync(context, syncMaster);
        }
        return;
    }

    /**
     * DB Helpers
     */

    @Override
    public boolean insertList(Context context, ArrayList list) {
        // The raw list is copied into a typed array; an element that is not a PCD_subgroup_m
        // raises ArrayStoreException.
        insertAlertList(context, (PCD_subgroup_m[]) list.toArray(new PCD_subgroup_m[list.size()]));
        return true;
    }

    /**
     * Writes every model in one transaction, so a failure on any entry cancels the whole batch.
     */
    public static void insertAlertList(Context context, PCD_subgroup_m[] modelArray) {
        // An empty array returns before a Realm is opened; a null array would throw on length.
        if (modelArray.length == 0) { return; }
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            STD_PCD_subgroup entry;
            for (PCD_subgroup_m m : modelArray) {
                entry = new STD_PCD_subgroup();
                entry.setPcsubtypeId(m.getPcsubtypeId());
                entry.setDocid(m.getDocid());
                entry.setGroupid(m.getGroupid());
                entry.setActive(m.getActive());

                // copyToRealmOrUpdate inserts the entry or replaces the stored row with the same
                // primary key, so repeated pulls do not duplicate rows.
                realm.copyToRealmOrUpdate(entry);
            }
            realm.commitTransaction();
            realm.close();

        } catch (Exception e) {
            if (realm != null && !realm.isClosed()) {
                if (realm.isInTransaction()) {
                    realm.cancelTransaction();
                }
                realm.close();
            }
            // Write errors are logged and rethrown, so the sync does not count as a success.
            Log.i(TAG, "Exception add new " + e.toString());
            throw new RuntimeException(e);
        }
    }

    /**
     * Counts every row, inactive ones too; returns 0 if the query fails.
     */
    public static int totalCount(Context context) {
        int num = 0;
        try {
            Realm realm = Realm.getDefaultInstance();
            num = realm.where(STD_PCD_subgroup.class).findAll().size();
            realm.close();

        } catch (Exception e) {
            Log.i(TAG, "Exception totalCount " + e.toString());
            e.printStackTrace();
        }
        return num;
    }

    /**
     * Empties the whole table in one transaction; errors are printed and swallowed, so callers
     * cannot tell whether rows remain.
     */
    public static void deleteAllRows(Context context) {
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            RealmResults<STD_PCD_subgroup> realmresult = realm.where(STD_PCD_subgroup.class)
                    .findAll();
            realm.beginTransaction();
            realmresult.deleteAllFromRealm();
            realm.commitTransaction();
            realm.close();

        } catch (java.lang.Exception e) {
            if (realm != null && !realm.isClosed()) {
                if (realm.isInTransaction()) {
                    realm.cancelTransaction();
                }
                realm.close();
            }
            e.printStackTrace();
        }
    }
}
