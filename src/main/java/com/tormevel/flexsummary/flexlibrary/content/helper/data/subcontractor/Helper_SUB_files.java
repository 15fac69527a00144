/*
 * Keeps a local Realm table of subcontractor file records in step with a server and answers
 * queries over it. doSync pages through server responses with a SyncPull.Request, turning each
 * JSON record into a SUB_ProjectFiles_m, deleting the local file of inactive records that lie
 * under the photo base folder, and upserting each page through insertList. initalSync does the
 * same from a payload already in hand. Both update the SyncMaster's timestamps and reset counter
 * and save it through Helper_Sync. The static query methods each open their own default Realm
 * instance, filter on subid, directory or id and active == 1, and wrap each row in a new
 * SUB_ProjectFiles_m through init before closing the instance.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.subcontractor.DATA_SUB_docs;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SUB_ProjectFiles_m;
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
import io.realm.RealmResults;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class Helper_SUB_files implements Helper_Base {

    public static String TAG = Helper_SUB_files.class.getSimpleName();

    static Realm realm;

    //region Sync
    public void doSync(Context context, ConnectionState con, SyncMaster sync, SyncHistory syncH, Boolean refresh) throws Exception {

        // Request is an inner class of SyncPull, so it needs an outer SyncPull instance to be
        // created.
        SyncPull.Request syncR = (new SyncPull()).new Request();


        syncR.setAction("download");
        syncR.setType("SUB_Files");
        // Lastsync is kept in milliseconds and the request carries seconds, so 90,000 ms is sent
        // as 90.
        syncR.setUpdatedate(((sync.getLastsync() / 1000)));
        syncR.setNewSync(true);
        syncR.setRecordCount(syncR.getDefaultRecordCount(context));

        // A pending force clean on the sync master turns this run into a refresh, even when the
        // caller passed false.
        if (sync.getForceClean() > 0)
            refresh = true;

        // A refresh, or a cursor of 0 (never synced, or lastsync under 1000 ms), starts from 1 so
        // the server sends everything. Only a real refresh also asks the server for a force clean.
        if (refresh || syncR.getUpdatedate() == 0) {
            syncR.setUpdatedate(1L);
            if (refresh)
                syncR.setForceClean(1);
        }

        SyncPull.SyncResponse syncResponse;
        int recordCount = 0;
        Boolean more = true;
        Boolean reset = false;
        Boolean needsReset = false;
        Boolean complete = false;
        Long startTime = System.currentTimeMillis();
        ArrayList<Integer> data = new ArrayList();

        try {

            // The loop repeats only while a successful page reports more. Setting more to false
            // first means a null response or any other result code ends the loop after one pass.
            while (more) {

                syncResponse = util_Network.postSync(con, (new Gson()).toJson(syncR), syncR.getQueueid());

                more = false;
                if (syncResponse != null) {

                    switch (syncResponse.getResult()) {
                        case 1:
                            ArrayList<SUB_ProjectFiles_m> procExc = new ArrayList<>();
                            if (syncResponse != null && syncResponse.getResult() == 1) {
                                more = syncResponse.isMore();
                                complete = !more;
                                for (SyncPull.Files f : syncResponse.getFiles()) {

                                    SUB_ProjectFiles_m re = (new Gson()).fromJson(f.getData(), SUB_ProjectFiles_m.class);
                                    data.add(re.getSubdocsId());
                                    procExc.add(re);
                                    recordCount++;

                                    // The local file path is the photo base folder, then the
                                    // subid, then the directory when it is above 0. For example,
                                    // subid 12, directory 4 and filename a.pdf give base +
                                    // "/12//4/a.pdf", while directory 0 gives base + "/12/a.pdf".
                                    String path = util_FileSystem.getPhotoPath(context, 35);
                                    File photoBase = new File(path);
                                    path = path + "/" + re.getSubid() + "/";
                                    if (re.getDirectory() > 0)
                                        path = path + "/" + re.getDirectory() + "/";
                                    File pic = new File(path + re.getFilename());
                                    // An inactive record (active below 1) removes its local file.
                                    // The file is deleted only if its canonical path stays under
                                    // the base folder, so a filename with ".." segments cannot
                                    // reach outside it.
                                    if (re.getActive() < 1) {
                                        if (isInsideFolder(photoBase, pic) && pic.exists()) {
                                            pic.delete();
                                        }
                                    }
                                }

                                // Each page is written before the next request. If insertList
                                // throws, the outer catch saves progress and rethrows, and the
                                // rest of the pages are not fetched.
                                if (procExc.size() > 0) {
                                    insertList(context, procExc);
                                }
                                procExc.clear();

                                // Later pages use the server's updateTime as their cursor, and
                                // newSync tells the server this is a continuation.
                                syncR.setNewSync(false);
                                syncR.setUpdatedate((long) syncResponse.getUpdateTime());
                                // Marks that at least one page succeeded. Lastsync moves forward
                                // only when this is set and the last page arrived.
                                reset = true;
                            }
                            break;
                        // The flag goes into the "Delete" preferences before every local row is
                        // removed. Because more stays false, the run ends after this response.
                        case 99053: // server asks to clear all local rows
                            SharedPreferences sharedPref = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPref.edit();
                            editor.putBoolean("delete", true);
                            editor.apply();
                            deleteAllRows(context);
                            break;
                        case 99059: // retry after an hour
                            // The loop ends here, and the success branch below later schedules the
                            // next attempt one hour out.
                            needsReset = true;
                            break;
                    }


                }
            }


            // Force clean is cleared only when a refresh actually received records and its last
            // page, so an empty or partial refresh is retried as a clean one.
            if (refresh && complete && data.size() > 0) {
                sync.setForceClean(0);
            }

        } catch (Exception e) {
            // On failure, the records counted so far and the sync state are still saved and the
            // history entry is written before rethrowing. Lastsync is not advanced, so the next
            // run asks again from the old cursor.
            syncH.setRecords(recordCount);
            sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
            Helper_Sync.saveSync(context, sync);
            Helper_SyncHistory.insert(context, syncH);
            throw e;
        }

        syncH.setRecords(recordCount);
        sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
        if (!more) {
            // Lastsync is set to the time the run started, not when it finished, so records the
            // server changed during the run are requested again next time. With a frequency of
            // 3,600,000 ms, nextsync falls one hour after the start.
            if (reset && complete) {
                syncH.setResult(1);
                sync.setLastsync(startTime);
                sync.setNextsync(startTime + sync.getFrequency());
            }

            if (needsReset) {
                syncH.setResult(2);
                // A 99059 result moves the next attempt one hour out, even if a page succeeded.
                sync.setNextsync(startTime + util_Constants.F_HOUR);
            }
            // The reset counter goes up on every finished run. On the 101st run it is set back to
            // 0 and this sync's history is cleaned.
            sync.setReset(sync.getReset() + 1);
            if (sync.getReset() > 100) {
                sync.setReset(0);
                //clean up sync table!
                Helper_SyncHistory.cleanHistory(context, sync.getName());
            }
        }
        // Sync state and a history entry are saved on every run that does not throw, including
        // runs where no page succeeded.
        Helper_Sync.saveSync(context, sync);
        Helper_SyncHistory.insert(context, syncH);


    }

    public void initalSync(Context context, ConnectionState con, SyncMaster sync, String payload) throws Exception {

        // Collects the ids of the records parsed from the payload.
        ArrayList<Integer> data = new ArrayList();
        Boolean synced = false;
        try {
            // Gson returns null for a null or empty payload. Then synced stays false and the sync
            // master is neither updated nor saved. An empty JSON array still counts as synced even
            // though nothing is inserted.
            SyncPull.Files[] a = (new Gson()).fromJson(payload, SyncPull.Files[].class);
            if (a != null) {
                synced = true;
                ArrayList<SUB_ProjectFiles_m> procExc = new ArrayList<>();
                for (SyncPull.Files f : a) {
                    SUB_ProjectFiles_m re = (new Gson()).fromJson(f.getData(), SUB_ProjectFiles_m.class);
                    data.add(re.getSubdocsId());
                    procExc.add(re);
                }

                if (procExc.size() > 0) {
                    insertList(context, procExc);
                }
                procExc.clear();
            }
        } catch (Exception e) {
            // The exception is rethrown unchanged, and the sync master is not updated.
            throw e;
        }

        sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
        if (synced) {
            // Unlike doSync, the cursor here is the time the payload was applied. Two separate
            // clock reads are used, so nextsync may be a few milliseconds more than lastsync +
            // frequency.
            sync.setLastsync(System.currentTimeMillis());
            sync.setNextsync(System.currentTimeMillis() + sync.getFrequency());

            sync.setReset(sync.getReset() + 1);
            if (sync.getReset() > 100) {
                sync.setReset(0);
                //clean up sync table!
                Helper_SyncHistory.cleanHistory(context, sync.getName());
            }

            Helper_Sync.saveSync(context, sync);
        }

    }

    /**
     * Canonical paths resolve ".." and symbolic links before the comparison. The separator is
     * appended so that base /a/b does not match /a/bc/x. An IOException returns false, so nothing
     * is deleted when either path cannot be resolved.
     */
    private static boolean isInsideFolder(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            if (!basePath.endsWith(File.separator))
                basePath = basePath + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    //helper
    @Override
    public boolean insertList(Context context, ArrayList list) {
        // The list is raw. An element that is not a SUB_ProjectFiles_m makes toArray throw
        // ArrayStoreException. The method always returns true, and a failure surfaces as the
        // RuntimeException thrown by the array overload.
        SUB_ProjectFiles_m[] k = new SUB_ProjectFiles_m[list.size()];
        insertList(context, (SUB_ProjectFiles_m[]) list.toArray(k));
        return true;
    }

    /**
     * Writes every record in one transaction. Rows whose primary key already exists are
     * overwritten, and errors are logged and rethrown.
     */
    public static void insertList(Context context, SUB_ProjectFiles_m[] doc) {

        // An empty array returns before any Realm instance is opened.
        if (doc.length == 0)
            return;

        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            for (SUB_ProjectFiles_m p : doc) {
                // Each model is copied field by field into a new DATA_SUB_docs, with subdocsId
                // stored as pisubfileId, the field that getDoc and getDocumentsForIds query.
                DATA_SUB_docs items = new DATA_SUB_docs();
                items.setPisubfileId(p.getSubdocsId());
                items.setSubid(p.getSubid());
                items.setDirectory(p.getDirectory());
                items.setActive(p.getActive());
                items.setFilelink(p.getFilelink());
                items.setFilename(p.getFilename());
                items.setName(p.getName());
                realm.copyToRealmOrUpdate(items);
            }

            realm.commitTransaction();
            // The instance is closed only after a successful commit. On failure, the catch cancels
            // any open transaction and closes the instance instead.
            realm.close();

        } catch (Exception e2) {
            if (realm != null && !realm.isClosed()) {
                if (realm.isInTransaction()) {
                    realm.cancelTransaction();
                }
                realm.close();
            }
            Log.i(TAG, "Exception add new " + e2.toString());
            throw new RuntimeException(e2);
        }
    }

    /**
     * Returns the active rows of one subcontractor whose directory equals parent. It returns null,
     * not an empty array, when none match.
     */
    public static SUB_ProjectFiles_m[] getParentDocuments(Context context, int parent, int sub_id) {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<DATA_SUB_docs> qDocuments = null;

        qDocuments = realm.where(DATA_SUB_docs.class)
                .equalTo("subid", sub_id)
                .equalTo("directory", parent)
                .equalTo("active", 1)
                .findAll();

        if (qDocuments != null && qDocuments.size() > 0) {

            SUB_ProjectFiles_m[] op = new SUB_ProjectFiles_m[qDocuments.size()];
            int i = 0;
            SUB_ProjectFiles_m document;

            for (DATA_SUB_docs da : qDocuments) {

                document = new SUB_ProjectFiles_m();
                document.init(da);

                op[i] = document;
                i++;
            }
            realm.close();
            return op;

        }
        realm.close();
        return null;
    }


    /**
     * Maps and upserts one record the same way insertList does. Errors here are only printed and
     * not rethrown, so the caller cannot tell whether the write happened.
     */
    public static void Save(Context context, SUB_ProjectFiles_m p) {
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();

            DATA_SUB_docs items = new DATA_SUB_docs();
            items.setPisubfileId(p.getSubdocsId());
            items.setSubid(p.getSubid());
            items.setDirectory(p.getDirectory());
            items.setActive(p.getActive());
            items.setFilelink(p.getFilelink());
            items.setFilename(p.getFilename());
            items.setName(p.getName());
            realm.copyToRealmOrUpdate(items);

            realm.commitTransaction();
            realm.close();
        } catch (Exception e2) {
            if (realm != null && !realm.isClosed()) {
                if (realm.isInTransaction()) {
                    realm.cancelTransaction();
                }
                realm.close();
            }
            e2.printStackTrace();
        }
    }

    /**
     * Counts every row in the table, active or not and across all subids. It returns 0 if Realm
     * fails.
     */
    public static int totalCount(Context context) {
        int total = 0;
        try {
            Realm realm = Realm.getDefaultInstance();
            RealmResults<DATA_SUB_docs> qRecord = realm.where(DATA_SUB_docs.class).findAll();
            total = qRecord.size();
            realm.close();
        } catch (Exception e) {
            Log.i(TAG, "Exception totalCount " + e.toString());
            e.printStackTrace();
        }
        return total;
    }

    public static void deleteAllRows(Context context) {
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            // The query runs before the transaction begins. Deleting its results removes every row
            // of every subid.
            RealmResults<DATA_SUB_docs> as = realm.where(DATA_SUB_docs.class).findAll();
            realm.beginTransaction();
            as.deleteAllFromRealm();
            realm.commitTransaction();
            realm.close();
            Log.i(TAG, "deleteAllRows ");
        } catch (Exception e2) {
            if (realm != null && !realm.isClosed()) {
                if (realm.isInTransaction()) {
                    realm.cancelTransaction();
                }
                realm.close();
            }
            // Errors are logged and swallowed, so doSync goes on saving its state even if the wipe
            // failed.
            Log.i(TAG, "deleteAllRows exc " + e2.toString());
            e2.printStackTrace();
        }
    }

    /**
     * Looks up a row by pisubfileId, which holds the record's subdocsId, without checking active.
     * It returns null when the id is absent or Realm fails.
     */
    public static SUB_ProjectFiles_m getDoc(Context context, int ID) {
        SUB_ProjectFiles_m p;

        try {
            Realm realm = Realm.getDefaultInstance();
            p = new SUB_ProjectFiles_m();
            DATA_SUB_docs da = realm.where(DATA_SUB_docs.class)
                    .equalTo("pisubfileId", ID)
                    .findFirst();

            if (da != null) {

                p.init(da);
                realm.close();
                return p;
            }
            realm.close();
        } catch (Exception e) {

            e.printStackTrace();
        }

        return null;
    }


    /**
     * Matches active rows of sub_id whose directory is in inputArray and whose name contains
     * input. For example, inputArray {0, 4} and input "plan" find files at the top level or in
     * directory 4 with "plan" in their names. It returns null when nothing matches.
     */
    public static SUB_ProjectFiles_m[] getDocumentsFilter(Context context, String input, Integer[] inputArray, int sub_id) {

        SUB_ProjectFiles_m[] op = null;

        try {

            SUB_ProjectFiles_m document;
            ArrayList<SUB_ProjectFiles_m> process = new ArrayList<>();
            Realm realm = Realm.getDefaultInstance();

            RealmResults<DATA_SUB_docs> qDocuments = realm.where(DATA_SUB_docs.class)
                    .in("directory", inputArray)
                    .equalTo("subid", sub_id)
                    .contains("name", input)
                    .equalTo("subid", sub_id)
                    .equalTo("active", 1)
                    .findAll();

            if (qDocuments != null && qDocuments.size() > 0) {

                for (DATA_SUB_docs da : qDocuments) {
                    document = new SUB_ProjectFiles_m();
                    document.init(da);

                    process.add(document);
                }
                realm.close();
                op = new SUB_ProjectFiles_m[process.size()];
                return process.toArray(op);

            }
            realm.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Matches rows whose pisubfileId is in inputArray. Ids that are inactive or belong to another
     * subid are dropped. The results come in Realm's order, not in the order of inputArray, and
     * the method returns null when nothing matches.
     */
    public static SUB_ProjectFiles_m[] getDocumentsForIds(Context context, Integer[] inputArray, int sub_id) {

        SUB_ProjectFiles_m[] op = null;

        try {

            SUB_ProjectFiles_m document;
            ArrayList<SUB_ProjectFiles_m> process = new ArrayList<>();
            Realm realm = Realm.getDefaultInstance();

            RealmResults<DATA_SUB_docs> qDocuments = realm.where(DATA_SUB_docs.class)
                    .in("pisubfileId", inputArray)
                    .equalTo("active", 1)
                    .equalTo("subid", sub_id)
                    .findAll();

            if (qDocuments != null && qDocuments.size() > 0) {

                for (DATA_SUB_docs da : qDocuments) {
                    document = new SUB_ProjectFiles_m();
                    document.init(da);

                    process.add(document);
                }
                realm.close();
                op = new SUB_ProjectFiles_m[process.size()];
                return process.toArray(op);

            }
            realm.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns every active row of one subcontractor as a list. It returns null, not an empty list,
     * when there are none or Realm fails.
     */
    public static ArrayList<SUB_ProjectFiles_m> getAll(Context context, int sub_id) {
        try {

            ArrayList<SUB_ProjectFiles_m> processed = new ArrayList<>();
            Realm realm = Realm.getDefaultInstance();
            RealmResults<DATA_SUB_docs> qDocuments = realm.where(DATA_SUB_docs.class)
                    .equalTo("subid", sub_id)
                    .equalTo("active", 1)
                    .findAll();

            if (qDocuments != null && qDocuments.size() > 0) {
                SUB_ProjectFiles_m document;
                for (DATA_SUB_docs da : qDocuments) {
                    document = new SUB_ProjectFiles_m();
                    document.init(da);
                    processed.add(document);
                }

                realm.close();
                return processed;
            }

            realm.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    //endregion
}
