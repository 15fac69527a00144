/*
 * Stores UP_WLOG_item entities in Realm and uploads or exports those whose submit is 1. doSync
 * sends them in one push request, deletes each item the server reports as accepted, then records
 * the outcome on the SyncMaster and SyncHistory it was given. doExport writes the same request
 * text to a file instead. getPush is the step both share, turning stored entities into
 * UP_WLOG_item__m copies. Save adds items under a random local id, and deleteID removes them by
 * that id.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.wlog;

import android.content.Context;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.content.provider.upload.wlog.UP_WLOG_item;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wlog.UP_WLOG_item__m;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPush;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Network;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

public class Helper_UP_Wlog implements Helper_Base {

    private static SQLiteQueryBuilder sqlBuilder;
    public static String TAG = Helper_UP_Wlog.class.getSimpleName();

    public Helper_UP_Wlog() {

    }

    public Helper_UP_Wlog(Context context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("UP_events");
    }

    @Override
    public boolean insertList(Context context, ArrayList data) {
        return true;
    }

    /**
     * Uploads all pending items in a single request, then stores the result. sync and sh are saved
     * on every run that does not throw, whether or not the upload succeeded.
     */
    public void doSync(Context context, ConnectionState connectionState, SyncMaster sync, SyncHistory sh, Boolean LastSync) throws Exception {
        boolean success = true;
        int records = 0;

        UP_WLOG_item__m[] push = getPush(context);
        // A null or empty push leaves success true, so a run with nothing to send still counts as
        // successful and reschedules.
        boolean HasPush = (push != null && push.length != 0);


        SyncPush syncPush = new SyncPush();
        SyncPush.Request requestPush = syncPush.new Request();
        requestPush.setAction("upload");
        requestPush.setType("WLOG_Item");

        try {
            if (HasPush) {
                SyncPush.Files[] files = new SyncPush.Files[push.length];
                int i = 0;
                for (UP_WLOG_item__m record : push) {
                    SyncPush.Files item = syncPush.new Files();
                    // Each item is sent as its toString text, so the payload format is whatever
                    // UP_WLOG_item__m.toString produces.
                    item.setData(record.toString());
                    files[i++] = item;
                }

                if (files.length > 0) {
                    requestPush.setItems(files);
                    SyncPush.Response response = util_Network.pushSync(connectionState, requestPush.toString());
                    // Per-item results are only read when the overall result is 1. Any other
                    // result, or no response, marks the sync failed and deletes nothing.
                    if (response != null && response.getResult() == 1) {
                        for (SyncPush.PushResult result : response.getFiles()) {
                            // Only items the server accepted with result 1 are deleted locally, by
                            // the localid it returns. The rest keep submit at 1, so getPush picks
                            // them up again on the next sync.
                            if (result.getResult() == 1) {
                                deleteID(context, result.getLocalid());
                            }
                            // records counts every returned result, accepted or not.
                            records++;
                        }
                    } else {
                        success = false;
                    }
                } else {
                    success = false;
                }
            }
        } catch (Exception e) {
            // Rethrowing skips the history and sync saves below.
            throw e;
        }


        sh.setRecords(records);
        // Runs on every completed sync, successful or not.
        sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
        if (success) {
            sh.setResult(1);
            sync.setLastsync(System.currentTimeMillis());
            // frequency is added to a millisecond timestamp, so it is read as milliseconds here.
            sync.setNextsync(System.currentTimeMillis() + sync.getFrequency());
            // The counter rises once per successful sync. When it reaches 101 it drops to 0 and
            // this sync's history is cleaned, so cleaning happens once every 101 successes
            // starting from 0.
            sync.setReset(sync.getReset() + 1);
            if (sync.getReset() > 100) {
                sync.setReset(0);
                Helper_SyncHistory.cleanHistory(context, sync.getName());
            }
        }
        // Saved even on failure, so the updated searchname and the history entry with its record
        // count are kept.
        Helper_Sync.saveSync(context, sync);
        Helper_SyncHistory.insert(context, sh);

    }


    /**
     * Writes the same upload payload to a text file instead of sending it. Items are neither
     * deleted nor changed, so they stay pending for sync. It returns SUCCESS, or the no-items text
     * when nothing is pending.
     */
    public String doExport(Context context, ConnectionState connectionState, SyncMaster sync) throws Exception {
        String returnValue = "SUCCESS";


        UP_WLOG_item__m[] push = getPush(context);
        boolean HasPush;

        if (push == null || push.length == 0) {
            returnValue = context.getResources().getString(R.string.PX_no_items_to_export);
            HasPush = false;
        } else
            HasPush = true;


        SyncPush syncPush = new SyncPush();
        SyncPush.Request requestPush = syncPush.new Request();
        requestPush.setAction("upload");
        requestPush.setType("UP_WLOG_item");
        try {
            if (HasPush) {
                String exportDir = util_FileSystem.getMyExportPath(context) + "/Flex/Export/";

                Collection<File> myFiles = new ArrayList<>();

                SyncPush.Files[] files = new SyncPush.Files[push.length];
                int i = 0;
                for (UP_WLOG_item__m record : push) {
                    SyncPush.Files item = syncPush.new Files();
                    item.setData(record.toString());
                    files[i++] = item;
                }
                if (files.length > 0) {
                    requestPush.setItems(files);
                    util_FileSystem.createTextPlainExportFile(context, requestPush.toString(), "UP_WLOG_item.txt", exportDir);
                    // Warning 2 is stored on the sync record right after the file is written.
                    sync.setWarning(2);

                    Helper_Sync.saveSync(context, sync);
                }
            }
        } catch (Exception ex) {
            ex.getMessage();
            throw ex;
        }

        return returnValue;
    }



    /**
     * Counts every stored item regardless of submit, returning 0 if Realm throws.
     */
    public static int totalCount(Context context) {
        int count = 0;
        try (Realm realm = Realm.getDefaultInstance()) {

            RealmResults<UP_WLOG_item> record = realm.where(UP_WLOG_item.class)
                    .findAll();

            count = record.size();


        } catch(Exception e) {
            Log.i(TAG, "Exception totalCount" + e.toString());
            e.printStackTrace();

        }

        return count;
    }


    /**
     * Runs the same unfiltered query as totalCount, so both return the same number.
     */
    public static int totalCountPush(Context context) {
        int count = 0;

        try (Realm realm = Realm.getDefaultInstance()) {

            RealmResults<UP_WLOG_item> record = realm.where(UP_WLOG_item.class)
                    .findAll();

            count = record.size();


        } catch(Exception e) {
            Log.i(TAG, "Exception totalCount" + e.toString());
            e.printStackTrace();

        }

        return count;
    }

    /**
     * Copies each managed entity into a plain UP_WLOG_item__m through init before the try block
     * closes the Realm, because managed objects cannot be read after their Realm is closed.
     * Returns null, never an empty array, when nothing has submit 1 or the query throws.
     */
    public static UP_WLOG_item__m[] getPush(Context context) {
        UP_WLOG_item__m[] result = null;

        try (Realm realm = Realm.getDefaultInstance()) {
            RealmResults<UP_WLOG_item> records = realm.where(UP_WLOG_item.class)
                    .equalTo("submit", 1)
                    .findAll();

            if (records != null && records.size() > 0) {  //Only if there are records
                result = new UP_WLOG_item__m[records.size()];

                int i = 0;
                for(UP_WLOG_item record : records) {
                    UP_WLOG_item__m obj = new UP_WLOG_item__m();
                    obj.init(record);
                    result[i++] = obj;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "Exception" + e.toString());
            result = null;
        }
        return result;
    }

    public static void resetSubmitt(Context context, SyncMaster sync) {
    }

    /**
     * Returns the new localId, or 0 when anything throws.
     */
    public static int Save(Context context, UP_WLOG_item__m item) {
        int id = 0;

        try (Realm realm = Realm.getDefaultInstance()) {
            UP_WLOG_item entity = new UP_WLOG_item();
            realm.beginTransaction();

            // The id is the low 32 bits of a random UUID's most significant half, so it can be
            // negative and is not checked against existing ids.
            entity.setLocalId((int) UUID.randomUUID().getMostSignificantBits());
            entity.setCompanyid(item.getCompanyid());
            entity.setEmployeeid(item.getEmployeeid());
            entity.setProjectid(item.getProjectid());
            entity.setTypeid(item.getTypeid());
            entity.setValue(item.getValue());
            entity.setDate(item.getDate());
            entity.setSubmit(item.getSubmit());

            // localId is read afterwards from this same local entity object.
            realm.copyToRealmOrUpdate(entity);
            realm.commitTransaction();
            id = entity.getLocalId();

        } catch(Exception e) {
            e.printStackTrace();
            id = 0;
        }

        return id;
    }


    /**
     * Removes the item with this localId. When none exists, findFirst yields null, and the
     * exception that follows is caught and only logged.
     */
    public static void deleteID(Context context, final int _id) {
        try (Realm realm = Realm.getDefaultInstance()) {

            UP_WLOG_item record = realm.where(UP_WLOG_item.class)
                    .equalTo("localId", _id)
                    .findFirst();

            realm.beginTransaction();
            record.deleteFromRealm();
            realm.commitTransaction();


        } catch(Exception e) {
            Log.i(TAG, "EXCEPTION deleteID" + e.toString());
        }

        return;

    }

}
