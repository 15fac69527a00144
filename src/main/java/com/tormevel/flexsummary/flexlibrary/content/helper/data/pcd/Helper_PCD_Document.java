/*
 * Pulls PCD document records from a server in pages, stores them as STD_PCD_document rows in the
 * default Realm, and reads them back as PCD_document_m models. doSync posts a download request
 * repeatedly and feeds each page's updateTime back as the next request's updatedate. Each page
 * goes through insertList and insertAlertList, and the run then updates the SyncMaster timing
 * fields and writes a SyncHistory row. initalSync loads the same records from a JSON array string
 * instead of the network. Every database method opens its own Realm instance and closes it before
 * returning, so readers copy rows into models with init, and the list and single-record readers
 * return null when nothing matches.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.pcd;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.pcd.STD_PCD_document;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.pcd.PCD_document_m;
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
import io.realm.Sort;

import java.util.ArrayList;

public class Helper_PCD_Document implements Helper_Base {

    /**
     * Log tag used by insertAlertList and totalCount.
     */
    public static String TAG = Helper_PCD_Document.class.getSimpleName();

    public Helper_PCD_Document() {

    }

    /**
     * Runs one paged download for the PCD_document type. bClean asks for a full clean download and
     * is also forced on by the master's forceClean flag. Exceptions from the network call or
     * parsing propagate after the master and history are saved in the catch block.
     */
    public void doSync(Context context, ConnectionState connectionState, SyncMaster syncMaster, SyncHistory syncHistory, Boolean bClean) throws Exception {
        int totalRecords = 0;
        SyncPull syncPull = new SyncPull();
        SyncPull.Request request = syncPull.new Request();
        request.setAction("download");
        request.setType("PCD_document");
        // lastsync is kept in milliseconds but the request carries seconds, e.g. 5000 ms becomes
        // 5.
        request.setUpdatedate(syncMaster.getLastsync() / 1000L); // seconds
        request.setNewSync(true);

        // A pending force clean stored on the master overrides a caller that passed false.
        if (syncMaster.getForceClean() > 0) {
            bClean = true;
        }

        // A first sync, or a lastsync under 1000 ms, yields updatedate 0, which is replaced by 1
        // just as for a clean. The forceClean field is sent only when a clean was actually
        // requested.
        if (bClean || request.getUpdatedate() == 0) {
            request.setUpdatedate(1L);
            if (bClean) request.setForceClean(1);
        }

        // moreFiles drives the loop, allowreset records that at least one page returned result 1,
        // toomanyFiles marks result 99059, and complete is true only once a result-1 page reports
        // no more pages.
        Boolean moreFiles = true, allowreset = false, toomanyFiles = false, complete = false;
        // The collected ids are used only to check that at least one record arrived before
        // clearing a forced clean.
        ArrayList<Integer> alIds = new ArrayList<>();

        // Captured before the first request, so the saved lastsync and nextsync are measured from
        // the start of the run, not its end.
        Long updatedOn = System.currentTimeMillis();

        try {
            while (moreFiles) {
                // post to server
                SyncPull.SyncResponse syncResponse = util_Network.postSync(connectionState, new Gson().toJson(request), request.getQueueid());

                if (syncResponse != null) {
                    // Stops paging without treating the run as successful. If earlier pages
                    // succeeded, lastsync is still not saved; the result is 2 and the next sync
                    // is one hour from the start.
                    if (syncResponse.getResult() == 99059) {
                        toomanyFiles = true;
                        moreFiles = false;
                    } else if (syncResponse.getResult() == 99053) {
                            // Result 99053 stores a "delete" flag in the "Delete" preferences and
                            // wipes every stored document. complete stays false here, so lastsync
                            // is not advanced by this run.
                            SharedPreferences sp = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
                            SharedPreferences.Editor ed = sp.edit();
                            ed.putBoolean("delete", true);
                            ed.apply();
                            moreFiles = false;
                            deleteAllRows(context);
                    } else if (syncResponse.getResult() == 1) {
                        ArrayList<PCD_document_m> pcd_documents = new ArrayList<>();

                        if (syncResponse != null && syncResponse.getResult() == 1) {
                            // isMore decides whether another request is posted; a page with isMore
                            // false ends the loop with complete set.
                            moreFiles = syncResponse.isMore();
                            complete = !moreFiles;
                            for (SyncPull.Files files : syncResponse.getFiles()) {
                                // Each file's data field is itself a JSON string holding one
                                // document, parsed separately from the response.
                                PCD_document_m pcd_document = new Gson().fromJson(files.getData(), PCD_document_m.class);
                                alIds.add(pcd_document.getPcdocumentId());
                                pcd_documents.add(pcd_document);
                                totalRecords++;
                            }

                        }

                        if (pcd_documents.size() > 0) {
                            // Each page is written in its own transaction, so pages committed
                            // before a later failure remain stored.
                            insertList(context, pcd_documents);
                        }

                        pcd_documents.clear();
                        // Follow-up requests are no longer marked as a new sync and use the
                        // server's updateTime from this page as their cursor.
                        request.setNewSync(false);
                        request.setUpdatedate((long) syncResponse.getUpdateTime());
                        allowreset = true;
                    } else {
                        // any other result ends the sync
                        moreFiles = false;
                    }
                } else {
                    // A null response ends paging the same way as an unrecognised result, leaving
                    // complete false.
                    moreFiles = false;
                }
            }
            // a forced clean is done once records and the last page were received
            if (bClean && complete && alIds.size() > 0) syncMaster.setForceClean(0);

        } catch (Exception e) {
            // On any failure the force-clean flag is kept. The partial record count and the
            // master are saved before rethrowing, and pages already inserted stay in the
            // database.
            syncHistory.setRecords(totalRecords);
            syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));
            Helper_Sync.saveSync(context, syncMaster);
            Helper_SyncHistory.insert(context, syncHistory);
            throw e;
        }
        // The normal path records the total across all pages, even when the run did not complete.
        syncHistory.setRecords(totalRecords);
        syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));
        if (!moreFiles) {
            // lastsync and nextsync advance only if the pages up to the last returned result 1.
            if (allowreset && complete) {
                syncHistory.setResult(1);
                syncMaster.setLastsync(updatedOn);
                syncMaster.setNextsync(updatedOn + syncMaster.getFrequency());
            }
            if (toomanyFiles) {
                syncHistory.setResult(2);
                syncMaster.setNextsync(updatedOn + util_Constants.F_HOUR);
            }
            // The counter rises on every finished run. For example, when it reaches 101 it exceeds
            // 100, is set back to 0, and the stored history for this sync name is cleaned.
            syncMaster.setReset(syncMaster.getReset() + 1);
            if (syncMaster.getReset() > 100) {
                syncMaster.setReset(0);
                Helper_SyncHistory.cleanHistory(context, syncMaster.getName());
            }
        }
        Helper_Sync.saveSync(context, syncMaster);
        Helper_SyncHistory.insert(context, syncHistory);
        try {
            // Inactive rows received in this run are purged afterwards. A failure here is only
            // printed, so the sync itself still counts as finished.
            deleteInactive(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Deletes every row whose active field is 0 in one transaction and returns how many were
     * found. The count is taken before the delete, and on any exception the open transaction is
     * cancelled and the Realm closed.
     */
    public static int deleteInactive(Context context) {
        int total = 0;
        Realm mRealm = null;
        try {
            mRealm = Realm.getDefaultInstance();
            RealmResults<STD_PCD_document> pcd_inactive =  mRealm.where(STD_PCD_document.class)
                    .equalTo("active", 0)
                    .findAll();
            total = pcd_inactive.size();
            mRealm.beginTransaction();
            pcd_inactive.deleteAllFromRealm();
            mRealm.commitTransaction();
            mRealm.close();
        } catch (Exception e) {
            if (mRealm != null && !mRealm.isClosed()) {
                if (mRealm.isInTransaction()) {
                    mRealm.cancelTransaction();
                }
                mRealm.close();
            }
            e.printStackTrace();
        }
        return total;
    }

    /**
     * Seeds the table from a JSON array of SyncPullZip entries, ignoring unknown properties, and
     * parses each entry's data with the same mapper. If the whole array parses to null, the master
     * is left unsaved. An empty array still advances lastsync and nextsync. No SyncHistory row is
     * written.
     */
    public void initalSync(Context context, ConnectionState connectionState, SyncMaster syncDefinition, String initalFile) throws Exception {
        Boolean bSynced = false;
        try {
            ArrayList<String> alIds = new ArrayList<>();
            ObjectMapper mapper = new ObjectMapper();
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            SyncPullZip[] values = mapper.readValue(initalFile, SyncPullZip[].class);
            if (values != null) {
                bSynced = true;
                ArrayList<PCD_document_m> pcd_document_ms = new ArrayList<>();
                for (SyncPullZip file : values) {
                    PCD_document_m pcd_document_m = mapper.readValue(file.getData(), PCD_document_m.class);
                    alIds.add("" + pcd_document_m.getPcdocumentId());
                    pcd_document_ms.add(pcd_document_m);
                }
                if (pcd_document_ms.size() > 0) {
                    insertList(context, pcd_document_ms);
                }
                pcd_document_ms.clear();
            }
        } catch (Exception e) {
            throw e;
        }
        // The search name is recomputed even when nothing was loaded, but it is saved only
        // together with the timing fields.
        syncDefinition.setSearchname(util_Customer.replaceVariables(context, syncDefinition.getDisplayname()));
        if (bSynced) {
            // Two separate clock reads are taken, so nextsync is measured from a moment slightly
            // after lastsync.
            syncDefinition.setLastsync(System.currentTimeMillis());
            syncDefinition.setNextsync(System.currentTimeMillis() + syncDefinition.getFrequency());
            syncDefinition.setReset(syncDefinition.getReset() + 1);
            if (syncDefinition.getReset() > 100) {
                syncDefinition.setReset(0);
                Helper_SyncHistory.cleanHistory(context, syncDefinition.getName());
            }
            Helper_Sync.saveSync(context, syncDefinition);
        }
    }

    /**
     * The raw list must hold only PCD_document_m, otherwise toArray throws ArrayStoreException.
     * A failed insert throws from insertAlertList instead of returning.
     */
    @Override
    public boolean insertList(final Context context, ArrayList data) {

        // Copies the raw list into an exactly sized typed array and hands it to insertAlertList.
        Helper_PCD_Document.insertAlertList(context, (PCD_document_m[]) data.toArray(new PCD_document_m[data.size()]));

        return true;
    }



    /**
     * Looks up document ids for the sub-group through Helper_PCD_SubGroup and returns the active
     * ones ordered by displayorder ascending. Null is returned when the sub-group has no ids, when
     * no active row matches, or when an exception is printed.
     */
    public static ArrayList<PCD_document_m> getAllSubemployeeGroupDocuments(Context context, int sub_pcd_id) {
        try {
            Realm mRealm = Realm.getDefaultInstance();
            Integer[] arrDocIds = Helper_PCD_SubGroup.getAllActiveDocIds(context, sub_pcd_id);

            RealmResults<STD_PCD_document> items = null;
            if (arrDocIds != null && arrDocIds.length > 0) items = mRealm.where(STD_PCD_document.class)
                    .in("pcdocumentId", arrDocIds)
                    .equalTo("active", 1)
                    .findAll()
                    .sort("displayorder");

            ArrayList<PCD_document_m> pcd_documents = new ArrayList<PCD_document_m>();
            if (items != null && items.size() > 0) {
                for (STD_PCD_document item : items) {
                    PCD_document_m pcd_document = new PCD_document_m();
                    pcd_document.init(item);
                    pcd_documents.add(pcd_document);
                }
            } else {
                mRealm.close();
                return null;
            }

            mRealm.close();
            return pcd_documents;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Combines document ids from the groups and from the project. When both lists are non-empty,
     * one query joins the two id conditions with or(), each also requiring active 1. When only one
     * list has ids, that list alone is queried. When neither has ids, no query runs and the method
     * returns null.
     */
    public static ArrayList<PCD_document_m> getAllEmployeeDocuments(Context context, Integer[] pcgroup_ids, int pcproject_id) {
        try {
            Realm mRealm = Realm.getDefaultInstance();
            Integer[] arrDocIds = Helper_PCD_Group.getAllActiveDocIds(context, pcgroup_ids);
            Integer[] arrProjectDocIds = Helper_PCD_Project.getAllActiveDocIds(context, pcproject_id);
            RealmResults<STD_PCD_document> realmResults = null;

            if (arrDocIds != null && arrDocIds.length > 0 && arrProjectDocIds != null && arrProjectDocIds.length > 0) {
                realmResults =  mRealm.where(STD_PCD_document.class)
                        .in("pcdocumentId", arrDocIds)
                        .equalTo("active", 1)
                        .or()
                        .in("pcdocumentId", arrProjectDocIds)
                        .equalTo("active", 1)
                        .findAll();
            } else if (arrDocIds != null && arrDocIds.length > 0) {
                realmResults =  mRealm.where(STD_PCD_document.class)
                        .in("pcdocumentId", arrDocIds)
                        .equalTo("active", 1)
                        .findAll();
            } else if (arrProjectDocIds != null && arrProjectDocIds.length > 0) {
                realmResults =  mRealm.where(STD_PCD_document.class)
                        .in("pcdocumentId", arrProjectDocIds)
                        .equalTo("active", 1)
                        .findAll();
            }

            // Sorting happens only when a query ran, so the null check guards the case where
            // neither id list had entries.
            if (realmResults != null){
                realmResults = realmResults.sort("displayorder", Sort.ASCENDING);
            }

            // Models are filled from the live rows before the Realm is closed, because the rows
            // are not usable afterwards.
            ArrayList<PCD_document_m> pcd_documents = new ArrayList<PCD_document_m>();
            if (realmResults != null && realmResults.size() > 0) {
                for (STD_PCD_document item : realmResults) {
                    PCD_document_m pcd_document = new PCD_document_m();
                    pcd_document.init(item);
                    pcd_documents.add(pcd_document);
                }
            } else {
                mRealm.close();
                return null;
            }

            mRealm.close();
            return pcd_documents;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void deleteExceptIDS(Context context, ArrayList<Integer> arrSubRoutingIds) {

    }

    /**
     * pcd_documents must not be null. An empty array returns before Realm is opened. All rows are
     * written in one transaction, and copyToRealmOrUpdate replaces any stored row with the same
     * primary key. A failure is logged and rethrown.
     */
    public static void insertAlertList(Context context, PCD_document_m[] pcd_documents) {
        // With an empty array the method returns without opening Realm or starting a transaction.
        if (pcd_documents.length == 0) {
            return;
        }

        Realm mRealm = null;
        try {
            mRealm = Realm.getDefaultInstance();
            mRealm.beginTransaction();

            for (PCD_document_m item : pcd_documents) {
                // A new unmanaged object is built per model, and only the nine listed fields are
                // copied; anything else on the model is not stored.
                STD_PCD_document itemRealm = new STD_PCD_document();

                itemRealm.setPcdocumentId(item.getPcdocumentId());
                itemRealm.setName(item.getName());
                itemRealm.setDescription(item.getDescription());
                itemRealm.setDisplayorder(item.getDisplayorder());
                itemRealm.setVersion(item.getVersion());
                itemRealm.setRenewal(item.getRenewal());
                itemRealm.setDocument(item.getDocument());
                itemRealm.setActive(item.getActive());
                itemRealm.setDocumentUrl(item.getDocumentUrl());
                mRealm.copyToRealmOrUpdate(itemRealm);
            }

            mRealm.commitTransaction();
            mRealm.close();
        } catch (Exception e) {
            // Cancelling before closing keeps a failed batch from leaving partial rows; the caller
            // then sees the RuntimeException.
            if (mRealm != null && !mRealm.isClosed()) {
                if (mRealm.isInTransaction()) {
                    mRealm.cancelTransaction();
                }
                mRealm.close();
            }
            Log.i(TAG, "Exception add new " + e.toString());
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the first stored row with this id whether or not it is active, or null when no row
     * has it or an exception is printed.
     */
    public static PCD_document_m getDoc(Context context, int pcDocumentId) {

        try {
            Realm mRealm = Realm.getDefaultInstance();
            PCD_document_m pcd_document = new PCD_document_m();

            STD_PCD_document items = mRealm.where(STD_PCD_document.class)
                    .equalTo("pcdocumentId", pcDocumentId)
                    .findFirst();

            if (items != null) {
                pcd_document.init(items);
            } else {
                mRealm.close();
                return null;
            }

            mRealm.close();
            return pcd_document;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Counts every stored row, active or not, and returns 0 when opening Realm or the query fails.
     */
    public static int totalCount(Context context) {

        int totalCount = 0;
        try {

            Realm mRealm = Realm.getDefaultInstance();

            totalCount = mRealm.where(STD_PCD_document.class)
                    .findAll()
                    .size();

            mRealm.close();
        } catch (Exception e) {
            Log.i(TAG, "Exception totalCount " + e.toString());
            e.printStackTrace();
        }

        return totalCount;
    }

    /**
     * Removes every stored document in one transaction. Failures are printed and swallowed, so
     * doSync carries on after the 99053 result even if the wipe did not happen.
     */
    public static void deleteAllRows(Context context) {
        Realm mRealm = null;
        try {
            mRealm = Realm.getDefaultInstance();

            RealmResults<STD_PCD_document> items = mRealm.where(STD_PCD_document.class)
                    .findAll();

            mRealm.beginTransaction();
            items.deleteAllFromRealm();
            mRealm.commitTransaction();
            mRealm.close();
        } catch (Exception ex) {
            if (mRealm != null && !mRealm.isClosed()) {
                if (mRealm.isInTransaction()) {
                    mRealm.cancelTransaction();
                }
                mRealm.close();
            }
            ex.printStackTrace();
        }
    }
}
