/*
 * Pulls category records from the sync server in pages, stores them in the local Realm database
 * and reads them back for display. doSync loops over postSync responses and turns each page's file
 * data into WLOG_category_m objects. It passes them through insertList to insertEmployeeList,
 * which copies them into STD_WLOG_category rows in one transaction. It then records the outcome on
 * the shared SyncMaster and SyncHistory and saves both. initalSync does the same insert from an
 * already downloaded JSON array, while totalCount, deleteAllRows and getCategories each open and
 * close their own default Realm instance.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.wlog;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.wlog.STD_WLOG_category;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.wlog.WLOG_category_m;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPull;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Network;
import com.google.gson.Gson;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;

/**
 * Implements Helper_Base so a sync driver can call doSync, initalSync and insertList without
 * knowing the record type; the class holds no state besides TAG.
 */
public class Helper_Wlog_Category  implements Helper_Base {
    public static String TAG = Helper_Wlog_Category.class.getSimpleName();

    /**
     * Runs one paged download. The request starts from syncMaster's lastsync in seconds and asks
     * for a new sync. Each page with result 1 is inserted, and its updateTime becomes the start
     * point of the next request. Lastsync and nextsync move only when pages arrived and the last
     * one said no more, and history and syncMaster are saved on every path, including a thrown
     * exception.
     */
    public void doSync(Context context, ConnectionState connected, SyncMaster syncMaster, SyncHistory history, Boolean refresh) throws Exception {
        Integer recordCount = 0;
        int result = 0;
        Boolean forceClean = refresh;
        Long syncdate = 0L;

        SyncPull.Request request = new SyncPull().new Request();
        request.setAction("download");
        request.setType("WLOG_quickitems");
        // Lastsync is kept in milliseconds but sent in seconds, so 5,000 ms becomes 5. A value
        // under 1,000 ms becomes 0, which the check below turns into 1.
        request.setUpdatedate(syncMaster.getLastsync()/1000);
        request.setNewSync(true);
        request.setRecordCount(request.getDefaultRecordCount(context));

        // A stored forceClean flag from an earlier run forces a clean pull even when refresh is
        // false.
        if(syncMaster.getForceClean()>0){
            forceClean = true;
        }

        // An update date of 0 means no earlier sync, so it is sent as 1; with force clean the
        // request also carries the clean flag.
        if(forceClean || request.getUpdatedate()==0){
            request.setUpdatedate(1L);
            if(forceClean){
                request.setForceClean(1);
            }
        }

        // Taken once before the first request, so a successful run later stores as lastsync the
        // moment this pull began, not when it ended.
        syncdate = System.currentTimeMillis();
        Boolean more = true;
        ArrayList<String> exceptIDs = new ArrayList<String>();
        boolean hasitems = false;
        boolean hasall = false;

        try {
            // Each pass posts the request as JSON. A null response or any result other than 1 or
            // 99053 stops the loop, and result keeps the last code seen for the checks after the
            // loop.
            while (more) {
                String creds = new Gson().toJson(request);
                String queueid = request.getQueueid();
                SyncPull.SyncResponse response = util_Network.postSync(connected,creds,queueid);
                if(response!=null) {
                    result = response.getResult();
                    switch (result) {
                        case 1:
                            ArrayList<WLOG_category_m> bulkItems = new ArrayList<>();
                            hasitems = true;
                            if (response != null &&
                                    response.getResult() == 1) {
                                // hasall becomes true only on a page that reports no more data,
                                // which is what later allows lastsync to move.
                                more = response.isMore();
                                hasall = !more;
                                // loop records
                                for (SyncPull.Files file : response.getFiles()) {
                                    WLOG_category_m item = new Gson().fromJson(file.getData(), WLOG_category_m.class);
                                    // Ids are collected across all pages, so exceptIDs ends with
                                    // one entry per record received.
                                    exceptIDs.add(item.getCategoryId()+"");
                                    bulkItems.add(item);
                                    recordCount++;
                                }
                                try {
                                    if(bulkItems.size()>0){
                                        // An insert failure is rethrown, so the outer catch saves
                                        // the partial count and state and ends the run.
                                        insertList(context,bulkItems);
                                    }
                                    bulkItems.clear();
                                } catch (Exception e) {
                                    throw e;
                                }
                                // Later pages continue from the server's update time instead of
                                // restarting the new sync.
                                request.setNewSync(false);
                                request.setUpdatedate((long) response.getUpdateTime());
                            }
                            break;
                        // This ends the pull before its last page, so lastsync stays unchanged.
                        case 99053:
                            // flag the deletion and clear the local rows
                            SharedPreferences pref = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = pref.edit();
                            editor.putBoolean("delete", true);
                            editor.apply();
                            Helper_Wlog_Category.deleteAllRows(context);
                            more = false;
                            break;
                        default:
                            // Any other code, including 99059, stops the pull without changing the
                            // stored rows.
                            more = false;
                    }
                }else{
                    more = false;
                }
            }
            // Force clean is cleared here only when the last page and at least one id arrived. A
            // forced pull that returns nothing or only part keeps the flag for the next run.
            if(forceClean && hasall && exceptIDs.size() > 0){
                syncMaster.setForceClean(0);
            }
        }catch(Exception e) {
            // On failure the force-clean flag is kept and the partial record count is saved.
            // Lastsync is not moved, and the exception is rethrown.
            history.setRecords(recordCount);
            syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));
            Helper_Sync.saveSync(context, syncMaster);
            Helper_SyncHistory.insert(context, history);
            throw e;
        }
        history.setRecords(recordCount);
        syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));
        if(!more){
            // Both flags are needed: a page with result 1 followed by a stop code sets hasitems
            // without hasall, and that partial pull must not move lastsync.
            if(hasitems && hasall) {
                history.setResult(1);
                syncMaster.setLastsync(syncdate);
                // Example: syncdate 10,000 with frequency 3,600,000 gives nextsync 3,610,000.
                syncMaster.setNextsync(syncdate + syncMaster.getFrequency());
            }
            // For 99059, result 2 and a one-hour retry are set instead of the frequency-based next
            // sync.
            if (result == 99059) {
                history.setResult(2);
                syncMaster.setNextsync(syncdate + util_Constants.F_HOUR);
            }
            // Counts completed runs; when the count passes 100 (100 becomes 101) it returns to 0
            // and old history for this sync name is cleaned.
            syncMaster.setReset(syncMaster.getReset()+1);
            if(syncMaster.getReset()>100){
                syncMaster.setReset(0);
                Helper_SyncHistory.cleanHistory(context,syncMaster.getName());
            }
        }

        Helper_Sync.saveSync(context, syncMaster);
        Helper_SyncHistory.insert(context, history);
    }

    /**
     * Loads records from a JSON array of files fetched elsewhere, with no paging and no history
     * entry. A non-null array, even an empty one, marks the sync done: lastsync becomes now and
     * nextsync now plus frequency. A null parse result changes only the in-memory search name,
     * which is then not saved.
     */
    public void initalSync(Context context, ConnectionState connected, SyncMaster syncMaster, String result) throws Exception {
        boolean hasitems = false;

        try {
            ArrayList<String> exceptIDs = new ArrayList<String>();
            SyncPull.Files[] response = new Gson().fromJson(result, SyncPull.Files[].class);
            if (response != null) {
                // loop records
                ArrayList<WLOG_category_m> bulkItems = new ArrayList<>();
                hasitems = true;
                WLOG_category_m item;
                for (SyncPull.Files file : response) {
                    item = new Gson().fromJson(file.getData(), WLOG_category_m.class);
                    exceptIDs.add(item.getCategoryId() + "");
                    bulkItems.add(item);
                }
                try {
                    if (bulkItems.size() > 0) {
                        insertList(context, bulkItems);
                    }
                    bulkItems.clear();
                } catch (Exception e) {
                    throw e;
                }
            }
        } catch (Exception e) {
            throw e;
        }

        syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));

        if (hasitems) {
            syncMaster.setLastsync(System.currentTimeMillis());
            syncMaster.setNextsync(System.currentTimeMillis() + syncMaster.getFrequency());
            syncMaster.setReset(syncMaster.getReset() + 1);
            if (syncMaster.getReset() > 100) {
                syncMaster.setReset(0);
                Helper_SyncHistory.cleanHistory(context, syncMaster.getName());
            }
            Helper_Sync.saveSync(context, syncMaster);
        }
    }

    @Override
    public boolean insertList(Context context, ArrayList list) {
        // The list must hold only WLOG_category_m, or toArray throws ArrayStoreException. A failed
        // insert throws from insertEmployeeList instead of returning.
        insertEmployeeList(context, (WLOG_category_m[]) list.toArray(new WLOG_category_m[list.size()]));
        return true;
    }

    /**
     * Writes every item in a single Realm transaction, so a failure cancels the whole batch rather
     * than keeping part of it. copyToRealmOrUpdate replaces a row with the same primary key, so
     * re-sent categories update instead of duplicating. Errors are logged and rethrown as
     * RuntimeException.
     */
    public static void insertEmployeeList(Context context, WLOG_category_m[] thelist) {
        if (thelist.length == 0) {
            return;
        }
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            for (WLOG_category_m item : thelist) {
                STD_WLOG_category library = new STD_WLOG_category();
                library.setCategoryId(item.getCategoryId());
                library.setActive(item.getActive());
                library.setBackground(item.getBackground());
                library.setDisplayorder(item.getDisplayorder());
                library.setFont(item.getFont());
                library.setUom(item.getUom());
                library.setName(item.getName());
                realm.copyToRealmOrUpdate(library);
            }
            realm.commitTransaction();
            realm.close();
        }catch (Exception e) {
            if (realm != null && !realm.isClosed()) {
                if (realm.isInTransaction()) {
                    realm.cancelTransaction();
                }
                realm.close();
            }
            Log.i(TAG,"Exception add new "+e.toString());
            throw new RuntimeException(e);
        }
    }

    /**
     * Counts every stored category, active or not; any error is logged and 0 is returned.
     */
    public static int totalCount(Context context) {
        int total = 0;
        try {
            Realm realm = Realm.getDefaultInstance();
            total = realm.where(STD_WLOG_category.class).findAll().size();
            realm.close();

        } catch (Exception e) {
            Log.i(TAG,"Exception totalCount "+e.toString());
            e.printStackTrace();
        }

        return total;
    }

    /**
     * Removes all stored categories in one transaction. Errors are logged and not rethrown, so the
     * 99053 branch of doSync continues and saves its state even when the delete fails.
     */
    public static void deleteAllRows(Context context) {
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            RealmResults<STD_WLOG_category> emp = realm.where(STD_WLOG_category.class).findAll();
            realm.beginTransaction();
            emp.deleteAllFromRealm();
            realm.commitTransaction();
            realm.close();
            Log.i(TAG,"deleteAllRows ");
        } catch (Exception e) {
            if (realm != null && !realm.isClosed()) {
                if (realm.isInTransaction()) {
                    realm.cancelTransaction();
                }
                realm.close();
            }
            Log.i(TAG,"deleteAllRows exc "+e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Returns only rows whose active field is 1, each converted by WLOG_category_m.init. When none
     * match, or on an error, it returns null rather than an empty list, so callers must check for
     * null.
     */
    public static ArrayList<WLOG_category_m> getCategories(Context context){

        try {
            ArrayList<WLOG_category_m> locations = new ArrayList<>();
            Realm realm = Realm.getDefaultInstance();
            RealmResults<STD_WLOG_category> results =
                    realm.where(STD_WLOG_category.class).equalTo("active", 1).findAll();
            WLOG_category_m location_m = null;
            if (results != null && results.size() > 0) {
                for (STD_WLOG_category loc : results) {
                    location_m = new WLOG_category_m();
                    location_m.init(loc);
                    locations.add(location_m);
                }
                realm.close();
                return locations;
            }
            realm.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
