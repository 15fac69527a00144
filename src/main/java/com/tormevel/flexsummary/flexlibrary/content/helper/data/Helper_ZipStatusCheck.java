/*
 * Downloads the "zipStatus" sync and, for each local id the server lists, finds the push sync
 * registered for that item's api and reflectively calls its helper's deleteLocalData(Context,
 * Integer) with the id. Each pass of the loop sets hasmore to false and no branch sets it back to
 * true, so one request is posted per call. Afterwards the record count, searchname, last and next
 * sync times and the reset counter are updated, and then the SyncMaster and a history row are
 * saved. On an exception the count and searchname are saved before it is rethrown.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data;

import android.content.Context;
import android.util.Log;

import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Alert;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPull;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Network;
import com.google.gson.Gson;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class Helper_ZipStatusCheck implements Helper_Base {
    /**
     * Used as the log tag by most of the logging in doSync.
     */
    public static String TAG = Helper_ZipStatusCheck.class.getSimpleName();

    public void doSync(Context context, ConnectionState connectionState, SyncMaster syncMaster, SyncHistory syncCounts, Boolean force) throws Exception {
        SyncPull syncRequest = new SyncPull();
        SyncPull.Request request = syncRequest.new Request();
        request.setAction("download");
        request.setType("zipStatus");
        // Lastsync is held in milliseconds, and integer division turns it into whole seconds for
        // the request: 5999 becomes 5.
        request.setUpdatedate(syncMaster.getLastsync() / 1000);
        request.setNewSync(true);
        // A forced run, no earlier sync, or a lastsync below 1000 ms (which divides to 0) all send
        // 1, so the request never carries 0.
        if(force || request.getUpdatedate()==0) request.setUpdatedate(1L);
        boolean hasmore = true;
        boolean success = false;
        boolean throttle = false;
        int records = 0;
        // Taken once before any request, so the new lastsync and nextsync both count from the
        // start of this run.
        Long now = System.currentTimeMillis();
        Gson gson = new Gson();

        try {
            while (hasmore) {
                hasmore = false;
                SyncPull.SyncZipStatus results = util_Network.postSyncZip(connectionState, gson.toJson(request), request.getQueueid());
                // A null reply ends the loop with success still false, so the lastsync is not
                // moved forward.
                if (results == null) {
                    break;
                } else if (results.getResult() != 1) {
                    hasmore = false;
                    // Any result other than 1 leaves success false; only 99059 also marks the run
                    // as throttled.
                    if(results.getResult()==99059){
                        throttle = true;
                    }

                } else if (results != null && results.getResult() == 1) {
                    if (results.getItems() != null) {
                        for(SyncPull.Optional item : results.getItems()) {
                            // Only non-empty localid arrays are walked, and null or empty strings
                            // inside them are skipped.
                            if(item.getLocalid()!= null && item.getLocalid().length>0){
                                for(String localid : item.getLocalid()) {
                                    if(localid != null && !localid.equalsIgnoreCase("")) {
                                        // This parse sits outside the reflection try, so a
                                        // non-numeric id goes to the outer catch, which saves the
                                        // counts and rethrows.
                                        Integer intid = Integer.parseInt(localid);
                                        String api = item.getApi();
                                        SyncMaster sync = Helper_Sync.getSyncAPIpush(context, api);
                                        if(sync != null) {

                                            // Counts every id whose api has a push sync, whether
                                            // or not the delete below succeeds.
                                            records++;
                                            Class<?> syncHelperClass = null;
                                            Object instance = null;

                                            // Let the helper of the matching push sync delete the local record
                                            try {
                                                // The stored helper value must be a fully qualified
                                                // class name with a no-argument constructor.
                                                syncHelperClass = Class.forName(sync.getHelper());
                                                try {
                                                    instance = syncHelperClass.newInstance();
                                                    Log.i(TAG, "Instantiation name: " + syncHelperClass.getName());
                                                } catch (InstantiationException e) {
                                                    e.printStackTrace();
                                                    Log.i(TAG, "InstantiationException: ");
                                                }
                                                // getMethod finds only a public method whose
                                                // parameters are exactly Context and Integer, so the
                                                // boxed intid matches it.
                                                Method method = syncHelperClass.getMethod("deleteLocalData", new Class[]{Context.class, Integer.class});
                                                try {
                                                    // An exception thrown by deleteLocalData arrives
                                                    // wrapped in InvocationTargetException and is only
                                                    // logged, so the loop goes on to the next id.
                                                    method.invoke(instance, context, intid);
                                                } catch (InvocationTargetException e) {
                                                    e.printStackTrace();
                                                    Log.i(TAG, "InvocationTargetException: ");
                                                }

                                            } catch (ClassNotFoundException e) {
                                                e.printStackTrace();
                                                Log.i(TAG, "ClassNotFoundException: ");
                                            } catch (NoSuchMethodException e) {
                                                e.printStackTrace();
                                                L.i("SYNC", "NoSuchMethodException: ");
                                            } catch (IllegalArgumentException e) {
                                                e.printStackTrace();
                                                Log.i(TAG, "IllegalArgumentException: ");
                                            } catch (IllegalAccessException e) {
                                                e.printStackTrace();
                                                Log.i(TAG, "IllegalAccessException: ");
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // After one good reply, any further request in this call is sent with newSync
                    // false.
                    request.setNewSync(false);
                    success = true;
                }
            }

        } catch(Exception e){
            // This path leaves lastsync, nextsync and reset unchanged but still writes the sync
            // and its history row.
            Log.e(TAG, "Error syncing" + e.toString());
            syncCounts.setRecords(records);
            syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));
            Helper_Sync.saveSync(context, syncMaster);
            Helper_SyncHistory.insert(context, syncCounts);
            throw e;
        }

        syncCounts.setRecords(records);
        syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));
        if(!hasmore) {
            // setResult(1) and setLastsync depend on success, so a missing, failed or throttled
            // reply leaves the sync window where it was.
            if (success) {
                syncCounts.setResult(1);
                syncMaster.setLastsync(now);
            }
                // A 99059 reply records result 2 and sets the next sync one F_HOUR ahead, not the
                // usual frequency.
                if(throttle) {
                syncCounts.setResult(2);
                syncMaster.setNextsync(now + util_Constants.F_HOUR);
            } else syncMaster.setNextsync(now + syncMaster.getFrequency());

            // Reset counts finished runs; when it reaches 101 (e.g. 100 before this run) it goes
            // back to 0 and this sync's history is cleaned.
            syncMaster.setReset(syncMaster.getReset()+1);
            if(syncMaster.getReset() > 100) {
                syncMaster.setReset(0);
                Helper_SyncHistory.cleanHistory(context, syncMaster.getName());
            }
        }
        // Runs on every normal exit, including missing, failed and throttled replies.
        Helper_Sync.saveSync(context, syncMaster);
        Helper_SyncHistory.insert(context, syncCounts);
    }


    /**
     * Returns 0 without reading anything.
     */
    public static int totalCount(Context context){
        return 0;
    }
    /**
     * Reads only the array's length and stores nothing.
     */
    public static void insertAlertList(Context context, Alert[] itemList) {
        if(itemList.length==0){

        }
    }

    /**
     * Reports true without reading the list.
     */
    @Override
    public boolean insertList(Context context, ArrayList list) {
        return true;
    }

}
