/*
 * Keeps a local Realm table of equipment rows (DATA_EQ_list) in step with the server and answers
 * the app's equipment lookups against it. doSync pages through download responses and upserts each
 * page through insertList and insertHistoryList. It then records the outcome on the SyncMaster and
 * SyncHistory and purges rows whose active value is 0; initalSync does the same from a response
 * that has already been fetched and also queues picture records. registeritem pushes one new item
 * and stores it under the id the server returns. The static readers filter on the active bounds
 * held in EQ_STATUS_delete and EQ_STATUS_decommissioned and, in the permission-aware ones, on the
 * session's user group, permitted categories, projects, company and employee id. Most of them copy
 * rows out through EquipmentList.init before closing the default Realm, while the RealmResults
 * methods hand back live results tied to a Realm instance.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.equipment.DATA_EQ_list;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Images;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Permissions;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Usergroups;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Images;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Permissions;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Usergroup;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentList;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ServerRegisterRequest;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPull;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPush;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Network;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.File;
import java.util.ArrayList;

/**
 * Only doSync, initalSync and insertList are instance methods, serving the Helper_Base sync
 * contract; every other member is static and opens its own default Realm or works on one passed
 * in, so no state is held between calls.
 */
public class Helper_EquipmentListRealm implements Helper_Base {

    //Statics
    public static String TAG = Helper_EquipmentListRealm.class.getSimpleName();
    /**
     * Lower status bound: a row counts as present when active is strictly greater than this value
     * (0), because the queries use greaterThan. deleteInactive removes exactly the rows equal to
     * 0, and deleteAllRows removes every row whatever its status.
     */
    public static int EQ_STATUS_delete = 0;
    /**
     * Upper status bound: the methods that exclude decommissioned rows use lessThan with this
     * value, so active 99 is kept while 100 and above are dropped. Methods that apply only the
     * lower bound still return rows at 100 or more.
     */
    public static int EQ_STATUS_decommissioned = 100;


    public Helper_EquipmentListRealm() {

    }
    //The Sync Process
    public void doSync(Context context, ConnectionState connectionState, SyncMaster sync, SyncHistory syncHistory, Boolean defaultForceClean) throws Exception {
        // Runs the paged download for the equipment list. It builds one SyncPull.Request, posts it
        // in a loop, and changes only newSync and updatedate between pages. Each successful page
        // is inserted immediately, so a later failure keeps the pages already stored. After the
        // loop it sets the history result and next run times on sync, bumps the reset counter,
        // saves both records, and purges rows with active 0. Any exception from the loop saves
        // sync and history first and is then rethrown, which skips the result, the reset counter
        // and the purge.
        int result;
        int records = 0;
        Boolean forceClean;
        // Request is an inner, non-static class of SyncPull, so it must be created through an
        // enclosing SyncPull instance with this qualified new syntax.
        SyncPull.Request syncRequest = new SyncPull().new Request();
        syncRequest.setAction("download");
        syncRequest.setType("equipmentlist");
        // Page size comes from the request's own default for this context and is the same for
        // every page of the run.
        syncRequest.setRecordCount(syncRequest.getDefaultRecordCount(context));
        // lastsync is held in milliseconds and the server cursor in seconds: for example, lastsync
        // 90,000 ms sends updatedate 90. Any lastsync under 1,000 ms divides to 0 and is treated
        // below as a first run.
        syncRequest.setUpdatedate(sync.getLastsync() / 1000);  //Last sync in seconds
        syncRequest.setNewSync(true);
        // A stored forceClean above 0 always forces a clean run; otherwise the caller's
        // defaultForceClean decides. For example, stored 0 with a default of true still forces a
        // clean run, while stored 1 with a default of false also forces one.
        if (sync.getForceClean() > 0) {
            forceClean = true;
        } else {
            forceClean = defaultForceClean;
        }
        // Both a forced clean and a first run send updatedate 1 instead of the computed value.
        // Only the forced case also puts forceClean 1 on the request, so a plain first run asks
        // from the earliest cursor without the clean flag.
        if(forceClean || syncRequest.getUpdatedate()==0){
            syncRequest.setUpdatedate(1L);
            if(forceClean) {
                syncRequest.setForceClean(1);
            }
        }
        // One Gson instance serializes the request for every page and deserializes every returned
        // item.
        Gson gson = new Gson(); //Create this here to save create it over and over in the loop
        ArrayList<EquipmentList> itemsToInsert;
        // Captured before the first request, so a completed run stores the moment it started as
        // lastsync, and the next run's cursor begins before any page of this one was fetched.
        Long startTime = System.currentTimeMillis(); //This will be used to update sync settings will set as last update (kind of)
        // keepGoing drives the loop. busy is set only by result 99059, updated by any successful
        // page, and complete only when a page reports that nothing more is pending. The code below
        // reads busy, updated and complete to pick the history result and the next run time.
        Boolean keepGoing = true;
        Boolean busy = false;
        Boolean updated = false;
        Boolean complete = false;
        try {
            while (keepGoing) {
                // Each pass posts the current request with its queue id. Because newSync and
                // updatedate are changed at the end of a successful page, the next post asks for
                // the page that follows rather than repeating the first.
                SyncPull.SyncResponse syncResponse = util_Network.postSync(connectionState, gson.toJson(syncRequest), syncRequest.getQueueid());
                // A null response ends the loop without setting updated, complete or busy, so the
                // code after the loop neither advances lastsync nor sets a history result.
                if (syncResponse != null) {
                    result = syncResponse.getResult();
                    switch (result) {
                        case 1: //Success, keep going while the server has more
                            itemsToInsert = new ArrayList<>(); //Create an  List object for a batch
                            if (syncResponse != null) {
                                if (syncResponse.getResult() == 1) {
                                    // isMore from the server decides whether another page is
                                    // fetched. A page with isMore false marks the run complete,
                                    // which is what later lets lastsync move to startTime.
                                    keepGoing = syncResponse.isMore();
                                    complete = !keepGoing;
                                    for (SyncPull.Files items : syncResponse.getFiles()) {
                                        // Each Files entry carries one item serialized as JSON in
                                        // its data field, decoded into an EquipmentList before it
                                        // is batched.
                                        EquipmentList equipmentlist = gson.fromJson(items.getData(), EquipmentList.class);
                                        itemsToInsert.add(equipmentlist);
                                        records++;
                                        // The cached photo for an item is the photo directory from
                                        // getPhotoPath with argument 1, plus the item id and
                                        // ".jpg". For example, id 42 maps to that directory plus
                                        // "42.jpg".
                                        String path = util_FileSystem.getPhotoPath(context, 1);
                                        File file = new File(path + equipmentlist.getEquipmentlistId() + ".jpg");
                                        // Items with active below 1 lose their cached photo file
                                        // straight away. They are still inserted in the batch, and
                                        // rows whose active is exactly 0 are removed later by
                                        // deleteInactive.
                                        if (equipmentlist.getActive() < 1) {
                                            if (file.exists()) {
                                                file.delete();
                                            }
                                        }
                                    }
                                    if (itemsToInsert.size() > 0) {
                                        // insertList wraps any Realm failure in a
                                        // RuntimeException. That lands in the outer catch, which
                                        // saves the sync and history records and rethrows, so
                                        // earlier committed pages stay stored and this page is
                                        // rolled back.
                                        insertList(context, itemsToInsert);
                                    }
                                    itemsToInsert.clear();
                                    // This is cleared in memory only, once the last page arrived.
                                    // It is written by saveSync at the end of doSync.
                                    if (complete) sync.setForceClean(0);
                                    // After the first page, every later request is sent as a
                                    // continuation rather than a new sync.
                                    syncRequest.setNewSync(false);
                                    // The cursor for the next page becomes the server's updateTime
                                    // for this page, widened to long. It stays only in the request
                                    // and is not stored on sync; the next run starts again from
                                    // lastsync.
                                    syncRequest.setUpdatedate((long) syncResponse.getUpdateTime());
                                }
                            }
                            // Set after any result-1 page, even one with no files, so a lone final
                            // page with no items still counts as an updated and complete run.
                            updated = true;
                            break;
                        // The "delete" flag goes into the "Delete" preferences file through
                        // apply(), which writes it asynchronously. All local equipment rows are
                        // then removed. lastsync does not advance on this result.
                        case 99053: //Server asks to delete the local data
                            SharedPreferences settings = context.getSharedPreferences("Delete", Context.MODE_PRIVATE); //Getting the shared preferences
                            SharedPreferences.Editor editor = settings.edit();
                            editor.putBoolean("delete", true);
                            editor.apply();
                            keepGoing = false;
                            // deleteAllRows logs its own failures and does not throw, so the run
                            // goes on to the normal saving path and to deleteInactive after the
                            // loop.
                            deleteAllRows(context);
                            break;
                        case 99059: //Server busy
                            // busy and complete cannot both be set: a final page stops the loop
                            // before any further response arrives. A run where two pages succeed
                            // and the third answers 99059 therefore ends with updated true,
                            // complete false and busy true, which gives history result 2.
                            busy = true;
                            keepGoing = false;
                        default:
                            // Any other result code, such as a server error, stops the loop
                            // without setting busy or complete. The reset counter and both saves
                            // still run, but lastsync and nextsync are left as they were.
                            keepGoing = false;
                            break;
                    }
                } else {
                    keepGoing = false;
                }
            }
        } catch (Exception ex) {
            // On an exception the records gathered so far are still written, so the history shows
            // how many items were stored before the failure. A forceClean already cleared in
            // memory by a completed page is saved here as well.
            syncHistory.setRecords(records);
            sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
            Helper_Sync.saveSync(context, sync);
            //Save history
            Helper_SyncHistory.insert(context, syncHistory);
            throw ex;
        }
        // records counts every decoded item across all pages, including those with active below 1
        // whose photos were removed.
        syncHistory.setRecords(records);
        sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
        // Only a run that received its last page moves lastsync to startTime and schedules
        // nextsync one frequency later.
        if (updated && complete) {
            syncHistory.setResult(1);
            sync.setLastsync(startTime);
            // For example, startTime 1,000,000 ms and a frequency of 3,600,000 ms set nextsync to
            // 4,600,000 ms.
            sync.setNextsync(startTime + sync.getFrequency());
        }
        // If some pages succeeded and the server then reported busy, result 2 and the one-hour
        // retry are set; lastsync stays.
        if (busy) {
            syncHistory.setResult(2); //The server is busy try again later
            sync.setNextsync(startTime + util_Constants.F_HOUR); //Retry in an hour
        }
        // The reset counter rises on every run that ends without an exception, whatever the
        // result. When it passes 100, for example going from 100 to 101, it goes back to 0 and
        // this sync's history is cleaned, so cleaning happens once every 101 such runs.
        sync.setReset(sync.getReset() + 1);
        if (sync.getReset() > 100) {
            sync.setReset(0);
            Helper_SyncHistory.cleanHistory(context, sync.getName());
        }
        //Save sync setting
        Helper_Sync.saveSync(context, sync);
        //Save history
        Helper_SyncHistory.insert(context, syncHistory);
        // Runs after both records are saved, so a failure here cannot change the stored sync
        // outcome. deleteInactive already catches its own Realm errors, and this catch only covers
        // what escapes it.
        try {
            int inactiveCount = deleteInactive(context);
            Log.i(TAG, "inactive" + inactiveCount);
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION deleteInactive" + ex.toString());
            ex.printStackTrace();
        }
    }

    //The Initial Sync Process
    public void initalSync(Context context, ConnectionState connectionState, SyncMaster syncMaster, String initResponse) throws Exception {
        // Loads equipment from a response that has already been fetched and is passed in as a JSON
        // array of Files, rather than paging from the server. Items are upserted through
        // insertList, and picture records are queued for items that name a picture. Unlike doSync,
        // a parse or insert failure is rethrown before any sync or history record is saved.
        int records = 0;
        Gson gson;
        // Becomes true as soon as the JSON parses to a non-null array, even an empty one. An empty
        // array therefore still counts as a successful run with 0 records.
        Boolean data_returned = false;
        try {
            ArrayList<String> cgaids = new ArrayList<>(); //This will contain all new cgaid
            gson = new Gson();
            // Gson returns null for null or empty input, so a blank initResponse leaves
            // data_returned false without throwing. The sync and history records are still saved
            // below, but lastsync is not advanced.
            SyncPull.Files[] syncResponse = gson.fromJson(initResponse, SyncPull.Files[].class);
            if (syncResponse != null) {
                data_returned = true;
                ArrayList<EquipmentList> itemsToInsert = new ArrayList<>(); //Create an  List object for a batch
                ArrayList<Images> imagesToInsert = new ArrayList<>(); //Create an  image object for a batch
                Images images;
                for (SyncPull.Files items : syncResponse) {
                    EquipmentList equipmentlist = gson.fromJson(items.getData(), EquipmentList.class); //Load that into the response object
                    //We need to add this to the cgaids list
                    cgaids.add("" + equipmentlist.getEquipmentlistId());
                    // Only items whose picture is non-null and not an empty string get an Images
                    // record. The comparison ignores case, which makes no difference for an empty
                    // string.
                    if(equipmentlist.getPicture() != null  && !equipmentlist.getPicture().equalsIgnoreCase("")){
                        images = new Images();
                        // The local id joins the equipment id and the type text, so id 42 becomes
                        // "42equipmentlist"; the plain id is also kept in setId.
                        images.setLocalId(equipmentlist.getEquipmentlistId() + "equipmentlist");
                        images.setType("equipmentlist");
                        images.setFilename(equipmentlist.getPicture());
                        images.setId(equipmentlist.getEquipmentlistId());
                        // Each image record is stamped with the current time in milliseconds as it
                        // is built, so records in one batch can differ by a few milliseconds.
                        images.setLastupdate(System.currentTimeMillis());
                        imagesToInsert.add(images);
                    }
                    itemsToInsert.add(equipmentlist);
                    records++;
                }
                // Equipment rows are written before the images. If insertList throws, the images
                // are never inserted and the exception goes straight to the rethrow below.
                if (itemsToInsert.size() > 0) {
                    insertList(context, itemsToInsert);
                    if (imagesToInsert.size() > 0) {
                        Helper_Images.insertAlertList(context, imagesToInsert.toArray(new Images[imagesToInsert.size()]));
                    }
                }
                itemsToInsert.clear();
            }
        } catch (Exception ex) {
            // Rethrows unchanged. Nothing after the try block runs, so neither the sync record nor
            // a history entry is written for a failed initial load.
            throw ex;
        }
        syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));
        SyncHistory syncHistory = new SyncHistory();
        syncHistory.setName(syncMaster.getName());
        syncHistory.setRecords(records);
        // Only a parsed response advances lastsync and sets nextsync one frequency later. For
        // example, with now at 5,000 ms and a frequency of 60,000 ms, nextsync becomes 65,000 ms.
        // The reset counter and history cleaning also apply only on this path, unlike doSync,
        // which bumps the counter on every run that does not throw.
        if (data_returned) {
            syncHistory.setResult(1);
            syncMaster.setLastsync(System.currentTimeMillis());
            syncMaster.setNextsync(System.currentTimeMillis() + syncMaster.getFrequency());
            syncMaster.setReset(syncMaster.getReset() + 1);
            if (syncMaster.getReset() > 100) {
                syncMaster.setReset(0);
                Helper_SyncHistory.cleanHistory(context, syncMaster.getName());
            }
        }
        //Save sync setting
        Helper_Sync.saveSync(context, syncMaster);
        // The history date is set here from the clock at save time; the history built in this
        // method has no other date.
        syncHistory.setDate(System.currentTimeMillis());
        //Save history
        Helper_SyncHistory.insert(context, syncHistory);
    }


    /**
     * Sends one new item to the server for registration and stores it locally only if the server
     * accepts it. It returns the same object it was given: on success its equipmentlistId holds
     * the server id, and otherwise the object comes back unchanged.
     */
    public static EquipmentList registeritem(Context context, ConnectionState connectionState, EquipmentList equipmentlist) throws Exception {
        ServerRegisterRequest payload = new ServerRegisterRequest();
        payload.setAction("appRegister");
        payload.setType("EQ_NEW");
        try {
            // The payload always holds exactly one entry. Files is an inner class, so it is
            // created through a SyncPush instance.
            SyncPush.Files[] files = new SyncPush.Files[1];
            SyncPush.Files test = new SyncPush().new Files();
            // The item is sent as its own toString text, and the whole payload is likewise sent as
            // the payload's toString.
            test.setData(equipmentlist.toString());
            files[0] = test;
            payload.setItems(files);
            SyncPush.Response response = util_Network.pushRegister(connectionState, payload.toString());
            // Only an overall result of 1 is looked at. A null response or any other result leaves
            // the item unsaved, with no error raised.
            if (response != null && response.getResult() == 1) {
                for (SyncPush.PushResult pushResults : response.getFiles()) {
                    if (pushResults.getResult() == 1) {
                        // Each accepted entry gives the item its server id before the local write.
                        // Insert logs and swallows its own Realm errors, so a failed local save
                        // still returns the item with its new id.
                        equipmentlist.setEquipmentlistId(pushResults.getServerId());
                        Helper_EquipmentListRealm.Insert(context, equipmentlist);
                    }
                }
            }
        } catch (Exception e) {
            throw e;
        }
        return equipmentlist;
    }

    /**
     * The list must hold only EquipmentList objects, or the array copy throws ArrayStoreException.
     * A failed insert throws from insertHistoryList instead of returning.
     */
    @Override
    public  boolean insertList(Context context, ArrayList equipmentList) {
        // toArray fills the sized EquipmentList array and returns it, so the cast holds as long as
        // every element really is an EquipmentList.
        insertHistoryList(context, (EquipmentList[]) equipmentList.toArray(new EquipmentList[equipmentList.size()]));
        return true; //If there are no problems
    }
    /**
     * Upserts a batch of equipment rows in one Realm transaction, so either the whole batch is
     * stored or none of it is. insertList calls it for every page or initial load.
     */
    public static void insertHistoryList(Context context, EquipmentList[] equipments) {
        // An empty batch returns before any Realm instance is opened; a null array throws
        // NullPointerException at this check.
        if(equipments.length==0){
            return;
        }
        Realm realm = null;
        try {

            realm = Realm.getDefaultInstance();
            // The transaction is opened once for the whole batch, which makes a large page a
            // single commit instead of one commit per row.
            realm.beginTransaction();
            DATA_EQ_list inventory;
            for (EquipmentList equipmentlist : equipments) {
                // A fresh unmanaged object is filled for each item, and every field is overwritten
                // with whatever the incoming object holds, including nulls. The same field copy
                // appears in insertHistoryList, Save, Insert, UpdateID and Update, so a new model
                // field has to be added in all five.
                inventory = new DATA_EQ_list();
                inventory.setEquipmentlistId(equipmentlist.getEquipmentlistId());
                inventory.setName(equipmentlist.getName());
                inventory.setCategory(equipmentlist.getCategory());
                inventory.setSerialno(equipmentlist.getSerialno());
                inventory.setDescription(equipmentlist.getDescription());
                inventory.setLocation(equipmentlist.getLocation());
                inventory.setProjectid(equipmentlist.getProjectid());
                inventory.setAssignedto(equipmentlist.getAssignedto());
                inventory.setOwner(equipmentlist.getOwner());
                inventory.setActualowner(equipmentlist.getActualowner());
                inventory.setCommissiondate(equipmentlist.getCommissiondate());
                inventory.setDecommissiondate(equipmentlist.getDecommissiondate());
                inventory.setTagid(equipmentlist.getTagid());
                inventory.setPicture(equipmentlist.getPicture());
                inventory.setOperatormanual(equipmentlist.getOperatormanual());
                inventory.setSladoc(equipmentlist.getSladoc());
                inventory.setLastupdated(equipmentlist.getLastupdated());
                inventory.setEndoflife(equipmentlist.getEndoflife());
                inventory.setMake(equipmentlist.getMake());
                inventory.setModel(equipmentlist.getModel());
                inventory.setOdo(equipmentlist.getOdo());
                inventory.setNotes(equipmentlist.getNotes());
                inventory.setActive(equipmentlist.getActive());
                inventory.setAssetno(equipmentlist.getAssetno());
                inventory.setLat(equipmentlist.getLat());
                inventory.setLon(equipmentlist.getLon());
                inventory.setCollection(equipmentlist.getCollection());
                inventory.setChild(equipmentlist.getChild());
                inventory.setParentid(equipmentlist.getParentid());
                inventory.setManufacturedate(equipmentlist.getManufacturedate());
                inventory.setVendor(equipmentlist.getVendor());
                inventory.setBarcode(equipmentlist.getBarcode());
                inventory.setPurchaseValue(equipmentlist.getPurchaseValue());
                inventory.setCurrentValue(equipmentlist.getCurrentValue());
                inventory.setBaseurl(equipmentlist.getBaseurl());
                // copyToRealmOrUpdate replaces any stored row that has the same primary key, so a
                // row sent again by a later page or run updates the existing one instead of adding
                // a second.
                realm.copyToRealmOrUpdate(inventory);
            }
            // Commit and close happen only on success; on failure the catch block below closes the
            // instance.
            realm.commitTransaction();
            realm.close();
        } catch (Exception e) {
            // Cancelling while still inside the transaction discards every row copied so far in
            // this batch, so a failure at item 50 of 100 keeps none of the 100.
            if (realm != null && !realm.isClosed()) {
                if (realm.isInTransaction()) {
                    realm.cancelTransaction();
                }
                realm.close();
            }
            // Errors are logged and rethrown, so the calling sync does not advance.
            Log.i(TAG, "Exception add new " + e.toString());
            // The method declares no checked exceptions, so the failure is wrapped in a
            // RuntimeException to reach doSync or initalSync, which then save their records and
            // rethrow it.
            throw new RuntimeException(e);
        }
    }



    /**
     * Deletes rows whose active is exactly 0 and returns how many there were. Rows with a negative
     * active are kept, even though doSync deletes their photos.
     */
    public static int deleteInactive(Context context) {
        int count = 0;
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            RealmResults<DATA_EQ_list> eqResults = realm.where(DATA_EQ_list.class).equalTo("active", 0).findAll();
            // The count is taken before the delete. If the transaction then fails and is
            // cancelled, that count is still returned although no rows were removed; a failure
            // before this line returns 0.
            count = eqResults.size();
            // The query runs outside the transaction, and the live results are then deleted inside
            // it.
            realm.beginTransaction();
            eqResults.deleteAllFromRealm();
            realm.commitTransaction();
            realm.close();
        } catch (Exception e) {
            if (realm != null && !realm.isClosed()) {
                if (realm.isInTransaction()) {
                    realm.cancelTransaction();
                }
                realm.close();
            }
            Log.i(TAG, "Exception deleteInactive " + e.toString());
        }
        return count;
    }

    /**
     * Upserts one item and always returns 0, whether or not the write succeeded. Failures are
     * rolled back, logged and not rethrown, so callers cannot tell success from failure by the
     * return value.
     */
    public static long Save(Context context, EquipmentList equipmentlist) {
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            // An upsert by primary key: saving an item whose id already exists replaces every
            // stored field of that row.
            DATA_EQ_list inventory = new DATA_EQ_list();
            inventory.setEquipmentlistId(equipmentlist.getEquipmentlistId());
            inventory.setName(equipmentlist.getName());
            inventory.setCategory(equipmentlist.getCategory());
            inventory.setSerialno(equipmentlist.getSerialno());
            inventory.setDescription(equipmentlist.getDescription());
            inventory.setLocation(equipmentlist.getLocation());
            inventory.setProjectid(equipmentlist.getProjectid());
            inventory.setAssignedto(equipmentlist.getAssignedto());
            inventory.setOwner(equipmentlist.getOwner());
            inventory.setActualowner(equipmentlist.getActualowner());
            inventory.setCommissiondate(equipmentlist.getCommissiondate());
            inventory.setDecommissiondate(equipmentlist.getDecommissiondate());
            inventory.setTagid(equipmentlist.getTagid());
            inventory.setPicture(equipmentlist.getPicture());
            inventory.setOperatormanual(equipmentlist.getOperatormanual());
            inventory.setSladoc(equipmentlist.getSladoc());
            inventory.setLastupdated(equipmentlist.getLastupdated());
            inventory.setEndoflife(equipmentlist.getEndoflife());
            inventory.setMake(equipmentlist.getMake());
            inventory.setModel(equipmentlist.getModel());
            inventory.setOdo(equipmentlist.getOdo());
            inventory.setNotes(equipmentlist.getNotes());
            inventory.setActive(equipmentlist.getActive());
            inventory.setAssetno(equipmentlist.getAssetno());
            inventory.setLat(equipmentlist.getLat());
            inventory.setLon(equipmentlist.getLon());
            inventory.setCollection(equipmentlist.getCollection());
            inventory.setChild(equipmentlist.getChild());
            inventory.setParentid(equipmentlist.getParentid());
            inventory.setManufacturedate(equipmentlist.getManufacturedate());
            inventory.setVendor(equipmentlist.getVendor());
            inventory.setBarcode(equipmentlist.getBarcode());
            inventory.setPurchaseValue(equipmentlist.getPurchaseValue());
            inventory.setCurrentValue(equipmentlist.getCurrentValue());
            inventory.setBaseurl(equipmentlist.getBaseurl());

            // Both Save and Insert use copyToRealmOrUpdate, so inserting an existing id overwrites
            // that row instead of failing.
            realm.copyToRealmOrUpdate(inventory);
            realm.commitTransaction();
            realm.close();
        } catch (Exception e) {
            // An exception inside the transaction cancels it, so no part of the row is written,
            // and the instance is closed.
            if (realm != null && !realm.isClosed()) {
                if (realm.isInTransaction()) {
                    realm.cancelTransaction();
                }
                realm.close();
            }
            Log.i(TAG, "Exception save " + e.toString());
        }
        return 0;
    }

    /**
     * Has the same effect as Save: a single upsert that returns 0 on success and on failure alike.
     * registeritem calls it once the server id has been set.
     */
    public static long Insert(Context context, EquipmentList equipmentlist) {
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            DATA_EQ_list inventory = new DATA_EQ_list();
            inventory.setEquipmentlistId(equipmentlist.getEquipmentlistId());
            inventory.setName(equipmentlist.getName());
            inventory.setCategory(equipmentlist.getCategory());
            inventory.setSerialno(equipmentlist.getSerialno());
            inventory.setDescription(equipmentlist.getDescription());
            inventory.setLocation(equipmentlist.getLocation());
            inventory.setProjectid(equipmentlist.getProjectid());
            inventory.setAssignedto(equipmentlist.getAssignedto());
            inventory.setOwner(equipmentlist.getOwner());
            inventory.setActualowner(equipmentlist.getActualowner());
            inventory.setCommissiondate(equipmentlist.getCommissiondate());
            inventory.setDecommissiondate(equipmentlist.getDecommissiondate());
            inventory.setTagid(equipmentlist.getTagid());
            inventory.setPicture(equipmentlist.getPicture());
            inventory.setOperatormanual(equipmentlist.getOperatormanual());
            inventory.setSladoc(equipmentlist.getSladoc());
            inventory.setLastupdated(equipmentlist.getLastupdated());
            inventory.setEndoflife(equipmentlist.getEndoflife());
            inventory.setMake(equipmentlist.getMake());
            inventory.setModel(equipmentlist.getModel());
            inventory.setOdo(equipmentlist.getOdo());
            inventory.setNotes(equipmentlist.getNotes());
            inventory.setActive(equipmentlist.getActive());
            inventory.setAssetno(equipmentlist.getAssetno());
            inventory.setLat(equipmentlist.getLat());
            inventory.setLon(equipmentlist.getLon());
            inventory.setCollection(equipmentlist.getCollection());
            inventory.setChild(equipmentlist.getChild());
            inventory.setParentid(equipmentlist.getParentid());
            inventory.setManufacturedate(equipmentlist.getManufacturedate());
            inventory.setVendor(equipmentlist.getVendor());
            inventory.setBarcode(equipmentlist.getBarcode());
            inventory.setPurchaseValue(equipmentlist.getPurchaseValue());
            inventory.setCurrentValue(equipmentlist.getCurrentValue());
            inventory.setBaseurl(equipmentlist.getBaseurl());
            realm.copyToRealmOrUpdate(inventory);
            realm.commitTransaction();
            realm.close();
        } catch (Exception e) {
            if (realm != null && !realm.isClosed()) {
                if (realm.isInTransaction()) {
                    realm.cancelTransaction();
                }
                realm.close();
            }
            // Logged and swallowed, so registeritem still returns its item after a failed local
            // write.
            Log.i(TAG, "Exception insert " + e.toString());
        }
        return 0;
    }

    public static int totalCount(Context context) {
        int count=0;
        try {
            Realm realm = Realm.getDefaultInstance();
            RealmResults<DATA_EQ_list> eqlist = realm.where(DATA_EQ_list.class).findAll();
             count = eqlist.size();
            realm.close();
        } catch (Exception e) {
            Log.i(TAG, "Exception totalCount " + e.toString());
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Upserts one item and returns that item's equipmentlistId. The id argument is not read.
     */
    public static int UpdateID(Context context, EquipmentList equipmentlist, int id) {
        int updatedId = 0;
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            DATA_EQ_list inventory = new DATA_EQ_list();
            inventory.setEquipmentlistId(equipmentlist.getEquipmentlistId());
            // The returned id is captured before the write. A failure during the copy or commit
            // still returns this id, while only a failure while opening Realm or starting the
            // transaction returns 0.
            updatedId = equipmentlist.getEquipmentlistId();
            inventory.setName(equipmentlist.getName());
            inventory.setCategory(equipmentlist.getCategory());
            inventory.setSerialno(equipmentlist.getSerialno());
            inventory.setDescription(equipmentlist.getDescription());
            inventory.setLocation(equipmentlist.getLocation());
            inventory.setProjectid(equipmentlist.getProjectid());
            inventory.setAssignedto(equipmentlist.getAssignedto());
            inventory.setOwner(equipmentlist.getOwner());
            inventory.setActualowner(equipmentlist.getActualowner());
            inventory.setCommissiondate(equipmentlist.getCommissiondate());
            inventory.setDecommissiondate(equipmentlist.getDecommissiondate());
            inventory.setTagid(equipmentlist.getTagid());
            inventory.setPicture(equipmentlist.getPicture());
            inventory.setOperatormanual(equipmentlist.getOperatormanual());
            inventory.setSladoc(equipmentlist.getSladoc());
            inventory.setLastupdated(equipmentlist.getLastupdated());
            inventory.setEndoflife(equipmentlist.getEndoflife());
            inventory.setMake(equipmentlist.getMake());
            inventory.setModel(equipmentlist.getModel());
            inventory.setOdo(equipmentlist.getOdo());
            inventory.setNotes(equipmentlist.getNotes());
            inventory.setActive(equipmentlist.getActive());
            inventory.setAssetno(equipmentlist.getAssetno());
            inventory.setLat(equipmentlist.getLat());
            inventory.setLon(equipmentlist.getLon());
            inventory.setCollection(equipmentlist.getCollection());
            inventory.setChild(equipmentlist.getChild());
            inventory.setParentid(equipmentlist.getParentid());
            inventory.setManufacturedate(equipmentlist.getManufacturedate());
            inventory.setVendor(equipmentlist.getVendor());
            inventory.setBarcode(equipmentlist.getBarcode());
            inventory.setPurchaseValue(equipmentlist.getPurchaseValue());
            inventory.setCurrentValue(equipmentlist.getCurrentValue());
            inventory.setBaseurl(equipmentlist.getBaseurl());
            realm.copyToRealmOrUpdate(inventory);
            realm.commitTransaction();
            realm.close();
        } catch (Exception e) {
            if (realm != null && !realm.isClosed()) {
                if (realm.isInTransaction()) {
                    realm.cancelTransaction();
                }
                realm.close();
            }
            // The transaction is rolled back, and the id captured earlier is still returned.
            Log.i(TAG, "Exception update " + e.toString());
        }
        return updatedId;
    }

    /**
     * Same upsert as UpdateID, returning the item's equipmentlistId. That value is captured before
     * the write, so it is returned even if the commit fails afterwards.
     */
    public static int Update(Context context, EquipmentList equipmentlist) {
        int id = 0;
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            DATA_EQ_list inventory = new DATA_EQ_list();
            inventory.setEquipmentlistId(equipmentlist.getEquipmentlistId());
            // Set before copyToRealmOrUpdate runs, so the return value reflects the input object
            // and not whether the row was written.
            id = equipmentlist.getEquipmentlistId();
            inventory.setName(equipmentlist.getName());
            inventory.setCategory(equipmentlist.getCategory());
            inventory.setSerialno(equipmentlist.getSerialno());
            inventory.setDescription(equipmentlist.getDescription());
            inventory.setLocation(equipmentlist.getLocation());
            inventory.setProjectid(equipmentlist.getProjectid());
            inventory.setAssignedto(equipmentlist.getAssignedto());
            inventory.setOwner(equipmentlist.getOwner());
            inventory.setActualowner(equipmentlist.getActualowner());
            inventory.setCommissiondate(equipmentlist.getCommissiondate());
            inventory.setDecommissiondate(equipmentlist.getDecommissiondate());
            inventory.setTagid(equipmentlist.getTagid());
            inventory.setPicture(equipmentlist.getPicture());
            inventory.setOperatormanual(equipmentlist.getOperatormanual());
            inventory.setSladoc(equipmentlist.getSladoc());
            inventory.setLastupdated(equipmentlist.getLastupdated());
            inventory.setEndoflife(equipmentlist.getEndoflife());
            inventory.setMake(equipmentlist.getMake());
            inventory.setModel(equipmentlist.getModel());
            inventory.setOdo(equipmentlist.getOdo());
            inventory.setNotes(equipmentlist.getNotes());
            inventory.setActive(equipmentlist.getActive());
            inventory.setAssetno(equipmentlist.getAssetno());
            inventory.setLat(equipmentlist.getLat());
            inventory.setLon(equipmentlist.getLon());
            inventory.setCollection(equipmentlist.getCollection());
            inventory.setChild(equipmentlist.getChild());
            inventory.setParentid(equipmentlist.getParentid());
            inventory.setManufacturedate(equipmentlist.getManufacturedate());
            inventory.setVendor(equipmentlist.getVendor());
            inventory.setBarcode(equipmentlist.getBarcode());
            inventory.setPurchaseValue(equipmentlist.getPurchaseValue());
            inventory.setCurrentValue(equipmentlist.getCurrentValue());
            inventory.setBaseurl(equipmentlist.getBaseurl());
            realm.copyToRealmOrUpdate(inventory);
            realm.commitTransaction();
            realm.close();
        } catch (Exception e) {
            if (realm != null && !realm.isClosed()) {
                if (realm.isInTransaction()) {
                    realm.cancelTransaction();
                }
                realm.close();
            }
            Log.i(TAG, "Exception add new " + e.toString());
        }
        return id;
    }

    /**
     * Removes every equipment row whatever its status. doSync calls it when the server answers
     * 99053. Failures are rolled back, logged and not rethrown.
     */
    public static void deleteAllRows(Context context){
        Realm realm = null;
        try{
            realm = Realm.getDefaultInstance();
            // Query all the keys
            RealmResults<DATA_EQ_list> eqResults = realm.where(DATA_EQ_list.class)
                    .findAll();
            realm.beginTransaction();
            // The live results from the query above are deleted inside the transaction in one
            // step.
            eqResults.deleteAllFromRealm();
            realm.commitTransaction();
            realm.close();
        }catch (Exception e){
            if (realm != null && !realm.isClosed()) {
                if (realm.isInTransaction()) {
                    realm.cancelTransaction();
                }
                realm.close();
            }
            Log.i(TAG, "deleteAllRows exc "+e.toString());
            e.printStackTrace();
        }
    }


    /**
     * Asks the connection object from CGAApp to delete from the table named here with null where
     * arguments, and returns the count it reports. This works outside Realm, and any exception
     * gives 0.
     */
    public static int deleteAllRowsSQL(Context context) {
        String tableName="DATA_EQ_list";
        int returnNum = 0;
        try{
            returnNum = CGAApp.getInstance().getConnect().delete(tableName, null, null);
        } catch(Exception e){
            Log.i(TAG,"EXCEPTION"+ e.toString());
            returnNum = 0;
        }
        return returnNum;
    }


    /**
     * Looks up one row by equipmentlistId and returns a filled copy, or null when no row matches
     * or an exception occurs.
     */
    public static EquipmentList getEquipment(Context context, int id) {
        try {
            Realm realm = Realm.getDefaultInstance();
            EquipmentList equipment = new EquipmentList();
            DATA_EQ_list eqresult = realm.where(DATA_EQ_list.class).equalTo("equipmentlistId", id).findFirst();
            if (eqresult != null) {
                // init has to read the managed row before close(), because a managed Realm object
                // cannot be read once its instance is closed.
                equipment.init(eqresult);
                realm.close();
                return equipment;
            } else {

                realm.close();
            }
        } catch (Exception e) {
            Log.i(TAG, "Exception getEquipment " + e.toString());
        }
        return null;
    }
    /**
     * Returns the first row whose assetno equals the argument exactly; Realm's equalTo on a string
     * is case-sensitive by default. If several rows share an asset number, which one comes back
     * depends on the result order.
     */
    public static EquipmentList getAssetNo(Context context, String assetno) {
        try {
            Realm realm = Realm.getDefaultInstance();
            EquipmentList equipment = new EquipmentList();
            DATA_EQ_list eqresult = realm.where(DATA_EQ_list.class).equalTo("assetno", assetno).findFirst();
            if (eqresult != null) {
                equipment.init(eqresult);
                realm.close();
                return equipment;
            } else {
                realm.close();
            }
        } catch (Exception e) {
            Log.i(TAG, "Exception getAssetNo " + e.toString());
        }
        return null;
    }
    /**
     * Returns the category of each row whose id is in catids, as text, in result order. Duplicates
     * are kept, so two rows in category 3 give "3" twice; no match gives null.
     */
    public static ArrayList<String> getCats_forIds(Context context,Integer[] catids) {
        try {
            Realm realm = Realm.getDefaultInstance();

            RealmResults<DATA_EQ_list> equiplist = realm.where(DATA_EQ_list.class).in("equipmentlistId", catids).findAll();
            if (equiplist != null && equiplist.size() > 0) {
                ArrayList<String> equiparray = new ArrayList<>();
                for (DATA_EQ_list eqs : equiplist) {
                    equiparray.add(""+eqs.getCategory());
                }
                realm.close();
                return equiparray;
            } else {
                realm.close();
            }
        } catch (Exception e) {
            Log.i(TAG, "Exception getCats_forIds " + e.toString());
        }
        return null;
    }


    /**
     * Returns the children of a parent row that have active above 0, which includes decommissioned
     * rows. The list is sorted and is null when there are none.
     */
    public static ArrayList<EquipmentList> getParentCollection(Context context,int id) {
        try {
            Realm realm = Realm.getDefaultInstance();
            EquipmentList equipmentlist;

            RealmResults<DATA_EQ_list> equiplist = realm.where(DATA_EQ_list.class).equalTo("parentid", id).greaterThan("active", EQ_STATUS_delete).findAll();
            // The flex option "EQ__ID" selects the sort key: the value "1", in any case, sorts by
            // serialno, and anything else, including a missing option, sorts by assetno. Every
            // sorted list in this class uses the same rule.
            String equipmentID = Helper_FlexOption.getID(context,"EQ__ID");
            if(equipmentID!=null && equipmentID.equalsIgnoreCase("1")) {
                equiplist = equiplist.sort("serialno", Sort.ASCENDING);
            }
            else{
                equiplist = equiplist.sort("assetno", Sort.ASCENDING);
            }
            if (equiplist != null && equiplist.size() > 0) {
                ArrayList<EquipmentList> equiparray = new ArrayList<>();
                for (DATA_EQ_list eqs : equiplist) {
                    equipmentlist = new EquipmentList();
                    equipmentlist.init(eqs);
                    equiparray.add(equipmentlist);
                }
                realm.close();
                return equiparray;
            } else {
                realm.close();
            }
        } catch (Exception e) {
            Log.i(TAG, "ExceptiongetParentCollection " + e.toString());
        }
        return null;
    }

    /**
     * Returns the rows for one project, optionally limited to the range 1 to 99, copied out and
     * sorted. A null activeonly throws on unboxing, which the catch below turns into a null
     * result.
     */
    public static ArrayList<EquipmentList> getProjectNoDecomnmissioned(Context context,int prjid,Boolean activeonly) {
        try {
            Realm realm = Realm.getDefaultInstance();
            EquipmentList equipmentlist;
            RealmResults<DATA_EQ_list> equiplist = realm.where(DATA_EQ_list.class).equalTo("projectid", prjid).findAll();
            if(activeonly){
                // With activeonly the rows are narrowed to 0 < active < 100. For example, rows
                // with active 1, 50, 100 and 0 keep only 1 and 50.
                equiplist = equiplist.where().greaterThan("active", EQ_STATUS_delete).lessThan("active", EQ_STATUS_decommissioned).findAll();
            }

            String equipmentID = Helper_FlexOption.getID(context,"EQ__ID");
            if(equipmentID!=null && equipmentID.equalsIgnoreCase("1")) {
                equiplist = equiplist.sort("serialno", Sort.ASCENDING);
            }
            else{
                equiplist = equiplist.sort("assetno", Sort.ASCENDING);
            }
            if (equiplist != null && equiplist.size() > 0) {
                ArrayList<EquipmentList> equiparray = new ArrayList<>();
                for (DATA_EQ_list eqs : equiplist) {
                    equipmentlist = new EquipmentList();
                    equipmentlist.init(eqs);
                    equiparray.add(equipmentlist);
                }
                realm.close();
                return equiparray;
            } else {
                realm.close();
            }
        } catch (Exception e) {
            Log.i(TAG, "Exception getProjectNoDecomnmissioned " + e.toString());
        }
        return null;
    }
    //q = serial number,name,assertnum,description
    public static ArrayList<EquipmentList> filterQueryNoDecomnmissioned(Activity activity,int prjid,String q) {
        // Text search within one project: q is matched with contains against serialno, name,
        // assetno and description, any one of which is enough. The match must also be in prjid and
        // within the range 1 to 99. No match gives null.
        try {
            Realm realm = Realm.getDefaultInstance();
            EquipmentList equipmentlist;
            RealmResults<DATA_EQ_list> equiplist = realm.where(DATA_EQ_list.class)
                    .beginGroup().contains("serialno", q).or().contains("name", q).or().contains("assetno", q).or().contains("description", q).endGroup()
                    .equalTo("projectid", prjid).greaterThan("active", EQ_STATUS_delete).lessThan("active", EQ_STATUS_decommissioned).findAll();

            String equipmentID = Helper_FlexOption.getID(activity,"EQ__ID");
            if(equipmentID!=null && equipmentID.equalsIgnoreCase("1")) {
                equiplist = equiplist.sort("serialno", Sort.ASCENDING);
            }
            else{
                equiplist = equiplist.sort("assetno", Sort.ASCENDING);
            }
            if (equiplist != null && equiplist.size() > 0) {
                ArrayList<EquipmentList> equiparray = new ArrayList<>();
                for (DATA_EQ_list eqs : equiplist) {
                    equipmentlist = new EquipmentList();
                    equipmentlist.init(eqs);
                    equiparray.add(equipmentlist);
                }
                realm.close();
                return equiparray;
            } else {
                realm.close();
            }
        } catch (Exception e) {
            Log.i(TAG, "Exception filterQueryNoDecomnmissioned " + e.toString());
        }
        return null;
    }

    /**
     * Returns the ids of present, non-decommissioned rows in one category as an Integer array, or
     * null when there are none.
     */
    public static Integer[] getAllCategroyID(Context context,int cid) {
        try {
            Realm realm = Realm.getDefaultInstance();
            RealmResults<DATA_EQ_list> equiplist = realm.where(DATA_EQ_list.class).equalTo("category", cid).greaterThan("active", EQ_STATUS_delete).lessThan("active", EQ_STATUS_decommissioned).findAll();
            if (equiplist != null && equiplist.size() > 0) {
                Integer[] equipments = new Integer[equiplist.size()];
                int i = 0;
                for (DATA_EQ_list eqs : equiplist) {
                    equipments[i] = eqs.getEquipmentlistId();
                    i++;
                }
                realm.close();
                return equipments;
            } else {
                realm.close();
            }
        } catch (Exception e) {
            Log.i(TAG, "Exception getAllCategroyID " + e.toString());
        }
        return null;
    }

    /**
     * Same selection as getAllCategroyID, but each id is returned as text, so 42 becomes "42".
     */
    public static String[] getAllCategroy_ID(Context context,int cid) {
        try {
            Realm realm = Realm.getDefaultInstance();
            RealmResults<DATA_EQ_list> equiplist = realm.where(DATA_EQ_list.class).equalTo("category", cid).greaterThan("active", EQ_STATUS_delete).lessThan("active", EQ_STATUS_decommissioned).findAll();
            if (equiplist != null && equiplist.size() > 0) {
                String[] equipments = new String[equiplist.size()];
                int i = 0;
                for (DATA_EQ_list eqs : equiplist) {
                    equipments[i] = eqs.getEquipmentlistId()+"";
                    i++;
                }
                realm.close();
                return equipments;
            } else {
                realm.close();
            }
        } catch (Exception e) {
            Log.i(TAG, "Exception getAllCategroy_ID " + e.toString());
        }
        return null;
    }
    public static ArrayList<EquipmentList> getAllFiltred(Context context, int prj, int loc, int cat, boolean pincompany,int actual,int assignto, int active, String  q) {

        // Builds a search limited to what the session may see, then narrows it with the caller's
        // optional filters. Rows in every status above 0 are included, decommissioned ones too.
        // Only JsonSyntaxException is caught; any other exception propagates to the caller.
        try {
            //We have to find what the user has access to to make sure what we export
            Session session = util_Persist.retrieveSession(context);
            // The session's available project ids are boxed into an Integer array because the
            // Realm in() condition takes boxed values. With no projects the array stays null and
            // is passed to in() as it is.
            int[] projids = session.getSession_projectsAvailable();
            Integer[] intprojids = null;

            if (projids != null && projids.length > 0) {
                intprojids = new Integer[projids.length];
                int index = 0;
                for (int i : projids) {
                    intprojids[index] = i;
                    index++;
                }
            }
            Realm realm = Realm.getDefaultInstance();
            RealmResults<DATA_EQ_list> equiplist=null;
            RealmQuery<DATA_EQ_list> eqquery = null;
            //Now we need check the users groups
            Usergroup usergroups = Helper_Usergroups.getGroupForId(context, session.getSession_usergroup());
            if (usergroups != null && usergroups.getEqall() == 0) {
                //Now we need to load up permissions just based on the
                Permissions permissions = Helper_Permissions.getPermissionForGroup(context, usergroups.getUsergroupsId(), "EQ");
                Integer[] permittedcats = null;
                if (permissions != null) {
                    Gson gson = new Gson();
                    // The permission's extra text is read as a JSON array of category ids; for
                    // example, "[3,7]" gives {3, 7}.
                    permittedcats = gson.fromJson(permissions.getExtra(), Integer[].class);
                }
                // With eqall 0 but no permitted categories, eqquery stays null and the method
                // returns null, so that user sees no equipment at all.
                if (permittedcats != null && permittedcats.length > 0) {
                    if (session.getCompany() == 0) { //Employee company
                        // For an employee of the own company (company 0), the text-search group
                        // must match, together with a second group of three alternatives joined by
                        // or(). These are: rows in a permitted category and an available project;
                        // rows whose actualowner is the session company and whose owner is the
                        // session's eid; and rows assigned to that eid.
                        eqquery = realm.where(DATA_EQ_list.class)
                                .beginGroup()
                                .contains("serialno", q)
                                .or()
                                .contains("name", q)
                                .or()
                                .contains("assetno", q)
                                .or()
                                .contains("description", q)
                                .endGroup()
                                .beginGroup()
                                .greaterThan("active", EQ_STATUS_delete)
                                .in("category", permittedcats)
                                .in("projectid", intprojids)
                                .or()
                                .beginGroup()
                                .equalTo("actualowner", session.getCompany())// actual=0
                                .equalTo("owner", session.getSession_eid())   //   Assets.eid= Assets.Responsible Person
                                .greaterThan("active", EQ_STATUS_delete)
                                .endGroup() //or all assets that are assigned
                                .or()
                                .beginGroup()
                                .equalTo("assignedto", session.getSession_eid()) //All assets assigned to the employee
                                .greaterThan("active", EQ_STATUS_delete)
                                .endGroup()
                                .endGroup();
                    } else {  //Client company
                        // A client company gets the same search but only the first two
                        // alternatives: assigned rows are not added, and actualowner is compared
                        // with the client's own company value.
                        eqquery = realm.where(DATA_EQ_list.class)
                                .beginGroup()
                                .contains("serialno", q)
                                .or()
                                .contains("name", q)
                                .or()
                                .contains("assetno", q)
                                .or()
                                .contains("description", q)
                                .endGroup()
                                .beginGroup()
                                .greaterThan("active", EQ_STATUS_delete)
                                .in("category", permittedcats)
                                .in("projectid", intprojids)
                                .or()
                                .beginGroup()
                                .equalTo("actualowner", session.getCompany())// if actual!=0
                                .equalTo("owner", session.getSession_eid())
                                .greaterThan("active", EQ_STATUS_delete)
                                .endGroup()
                                .endGroup();

                    }
                }
            } else {      ///////////////////////////////////////////////////////////////////////////acess to all equipments permessions
                // With full equipment access, project membership replaces the category test.
                // Employees still also get the rows they own and the rows assigned to them.
                if (session.getCompany() == 0) {  //Employee company
                    eqquery = realm.where(DATA_EQ_list.class)
                            .beginGroup()
                            .contains("serialno", q)
                            .or()
                            .contains("name", q)
                            .or()
                            .contains("assetno", q)
                            .or()
                            .contains("description", q)
                            .endGroup()
                            .beginGroup()
                            .greaterThan("active", EQ_STATUS_delete)
                            .in("projectid", intprojids)// All equipments where it belongs to one of the allowed projects
                            .or()
                            .beginGroup()
                            .equalTo("actualowner", session.getCompany()) //0
                            .equalTo("owner", session.getSession_eid()) //Assets.eid= Assets.Responsible Person
                            .greaterThan("active", EQ_STATUS_delete)
                            .endGroup() //or all assets that are assigned
                            .or()
                            .beginGroup()
                            .equalTo("assignedto", session.getSession_eid()) //All assets assigned to the employee

                            .greaterThan("active", EQ_STATUS_delete)
                            .endGroup()
                            .endGroup();
                } else {                          //client company
                    // For a client company with full access, the rows come from the available
                    // projects plus the rows it owns under its own company value.
                    eqquery = realm.where(DATA_EQ_list.class)
                            .beginGroup()
                            .contains("serialno", q)
                            .or()
                            .contains("name", q)
                            .or()
                            .contains("assetno", q)
                            .or()
                            .contains("description", q)
                            .endGroup()
                            .beginGroup()
                            .greaterThan("active", EQ_STATUS_delete)
                            .in("projectid", intprojids)// All equipments where it belongs to one of the allowed projects
                            .or()
                            .beginGroup()
                            .equalTo("actualowner", session.getCompany()) //if actual!=0
                            .equalTo("owner", session.getSession_eid())
                            .greaterThan("active", EQ_STATUS_delete)
                            .endGroup()
                            .endGroup();
                }

            }
            if (eqquery != null) {
                equiplist = eqquery.findAll();
            }
            if (equiplist != null) {
                // Optional filters follow, and each applies only when its value is above 0. active
                // picks one exact status, so active 100 keeps only rows at 100 and active 0 leaves
                // the status alone. For example, prj 5 with loc 0 narrows to project 5 and any
                // location.
                if (active > 0) {
                    equiplist = equiplist.where().equalTo("active", active).findAll();
                }
                if (prj > 0) {
                    equiplist = equiplist.where().equalTo("projectid", prj).findAll();
                }
                if (loc > 0) {
                    equiplist = equiplist.where().equalTo("location", loc).findAll();
                }
                if (cat > 0) {
                    equiplist = equiplist.where().equalTo("category", cat).findAll();
                }
                // pincompany narrows further to rows whose actualowner equals actual and whose
                // owner equals assignto. Both values come from the caller, not from the session.
                if (pincompany) {
                    equiplist = equiplist.where().equalTo("actualowner", actual).equalTo("owner", assignto).findAll();
                }
                String equipmentID = Helper_FlexOption.getID(context,"EQ__ID");
                if(equipmentID!=null && equipmentID.equalsIgnoreCase("1")) {
                    equiplist = equiplist.sort("serialno", Sort.ASCENDING);
                }
                else{
                    equiplist = equiplist.sort("assetno", Sort.ASCENDING);
                }
            }
            EquipmentList equipmentlist;
            // Every managed row is copied into a plain EquipmentList before the instance is
            // closed, so the returned list stays usable after close().
            if (equiplist != null && equiplist.size() > 0) {
                ArrayList<EquipmentList> equiparray = new ArrayList<>();
                for (DATA_EQ_list eqs : equiplist) {
                    equipmentlist = new EquipmentList();
                    equipmentlist.init(eqs);
                    equiparray.add(equipmentlist);
                }
                realm.close();
                return equiparray;
            } else {
                realm.close();
            }
        } catch (JsonSyntaxException e) {
            Log.i(TAG, "Exception getAllFiltred " + e.toString());
        }

        return null;
    }

    public static ArrayList<EquipmentList> getAllFiltredNoDecomissioned(Context context, int prj, int loc, int cat, boolean pincompany,int actual,int assignto, int active, String  q) {

        try {
            //We have to find what the user has access to to make sure what we export
            Session session = util_Persist.retrieveSession(context);
            int[] projids = session.getSession_projectsAvailable();
            Integer[] intprojids = null;

            if (projids != null && projids.length > 0) {
                intprojids = new Integer[projids.length];
                int index = 0;
                for (int i : projids) {
                    intprojids[index] = i;
                    index++;
                }
            }
            Realm realm = Realm.getDefaultInstance();
            RealmResults<DATA_EQ_list> equiplist=null;
            RealmQuery<DATA_EQ_list> eqquery = null;
            //Now we need check the users groups
            Usergroup usergroups = Helper_Usergroups.getGroupForId(context, session.getSession_usergroup());
            if (usergroups != null && usergroups.getEqall() == 0) {
                //Now we need to load up permissions just based on the
                Permissions permissions = Helper_Permissions.getPermissionForGroup(context, usergroups.getUsergroupsId(), "EQ");
                Integer[] permittedcats = null;
                if (permissions != null) {
                    Gson gson = new Gson();
                    permittedcats = gson.fromJson(permissions.getExtra(), Integer[].class);
                }
                // With eqall 0 and no parsable categories the query is never built, and the method
                // returns null.
                if (permittedcats != null && permittedcats.length > 0) {
                    if (session.getCompany() == 0) { //Employee company
                        // In this variant all three employee alternatives carry both bounds, 0 <
                        // active < 100, so owned or assigned rows that are decommissioned are
                        // excluded too.
                        eqquery = realm.where(DATA_EQ_list.class)
                                .beginGroup()
                                .contains("serialno", q)
                                .or()
                                .contains("name", q)
                                .or()
                                .contains("assetno", q)
                                .or()
                                .contains("description", q)
                                .endGroup()
                                .beginGroup()
                                .greaterThan("active", EQ_STATUS_delete)
                                .lessThan("active", EQ_STATUS_decommissioned)
                                .in("category", permittedcats)
                                .in("projectid", intprojids)
                                .or()
                                .beginGroup()
                                .equalTo("actualowner", session.getCompany())// actual=0
                                .equalTo("owner", session.getSession_eid())   //   Assets.eid= Assets.Responsible Person
                                .greaterThan("active", EQ_STATUS_delete)
                                .lessThan("active", EQ_STATUS_decommissioned)
                                .endGroup() //or all assets that are assigned
                                .or()
                                .beginGroup()
                                .equalTo("assignedto", session.getSession_eid()) //All assets assigned to the employee
                                .greaterThan("active", EQ_STATUS_delete)
                                .lessThan("active", EQ_STATUS_decommissioned)
                                .endGroup()
                                .endGroup();
                    } else {  //Client company
                        eqquery = realm.where(DATA_EQ_list.class)
                                .beginGroup()
                                .contains("serialno", q)
                                .or()
                                .contains("name", q)
                                .or()
                                .contains("assetno", q)
                                .or()
                                .contains("description", q)
                                .endGroup()
                                .beginGroup()
                                .greaterThan("active", EQ_STATUS_delete)
                                .lessThan("active", EQ_STATUS_decommissioned)
                                .in("category", permittedcats)
                                .in("projectid", intprojids)
                                .or()
                                .beginGroup()
                                .equalTo("actualowner", session.getCompany())// if actual!=0
                                .equalTo("owner", session.getSession_eid())
                                .greaterThan("active", EQ_STATUS_delete)
                                .lessThan("active", EQ_STATUS_decommissioned)
                                .endGroup()
                                .endGroup();
                    }
                }
            } else {      ///////////////////////////////////////////////////////////////////////////acess to all equipments permessions
                // Full-access employees: rows in an available project, owned rows, or assigned
                // rows, each within the range 1 to 99.
                if (session.getCompany() == 0) {  //Employee company
                    eqquery = realm.where(DATA_EQ_list.class)
                            .beginGroup()
                            .contains("serialno", q)
                            .or()
                            .contains("name", q)
                            .or()
                            .contains("assetno", q)
                            .or()
                            .contains("description", q)
                            .endGroup()
                            .beginGroup()
                            .greaterThan("active", EQ_STATUS_delete)
                            .lessThan("active", EQ_STATUS_decommissioned)
                            .in("projectid", intprojids)// All equipments where it belongs to one of the allowed projects
                            .or()
                            .beginGroup()
                            .equalTo("actualowner", session.getCompany()) //0
                            .equalTo("owner", session.getSession_eid()) //Assets.eid= Assets.Responsible Person
                            .greaterThan("active", EQ_STATUS_delete)
                            .lessThan("active", EQ_STATUS_decommissioned)
                            .endGroup() //or all assets that are assigned
                            .or()
                            .beginGroup()
                            .equalTo("assignedto", session.getSession_eid()) //All assets assigned to the employee
                            .greaterThan("active", EQ_STATUS_delete)
                            .lessThan("active", EQ_STATUS_decommissioned)
                            .endGroup()
                            .endGroup();
                } else {                          //client company
                    eqquery = realm.where(DATA_EQ_list.class)
                            .beginGroup()
                            .contains("serialno", q)
                            .or()
                            .contains("name", q)
                            .or()
                            .contains("assetno", q)
                            .or()
                            .contains("description", q)
                            .endGroup()
                            .beginGroup()
                            .greaterThan("active", EQ_STATUS_delete)
                            .lessThan("active", EQ_STATUS_decommissioned)
                            .in("projectid", intprojids)// All equipments where it belongs to one of the allowed projects
                            .or()
                            .beginGroup()
                            .equalTo("actualowner", session.getCompany()) //if actual!=0
                            .equalTo("owner", session.getSession_eid())
                            .greaterThan("active", EQ_STATUS_delete)
                            .lessThan("active", EQ_STATUS_decommissioned)
                            .endGroup()
                            .endGroup();
                }

            }
            if (eqquery != null) {
                equiplist = eqquery.findAll();
            }
            if (equiplist != null) {
                // The optional narrowing works exactly as in getAllFiltred, applied on top of a
                // base that already excludes decommissioned rows.
                if (active > 0) {
                    equiplist = equiplist.where().equalTo("active", active).findAll();
                }
                if (prj > 0) {
                    equiplist = equiplist.where().equalTo("projectid", prj).findAll();
                }
                if (loc > 0) {
                    equiplist = equiplist.where().equalTo("location", loc).findAll();
                }
                if (cat > 0) {
                    equiplist = equiplist.where().equalTo("category", cat).findAll();
                }
                if (pincompany) {
                    equiplist = equiplist.where().equalTo("actualowner", actual).equalTo("owner", assignto).findAll();
                }
                String equipmentID = Helper_FlexOption.getID(context,"EQ__ID");
                if(equipmentID!=null && equipmentID.equalsIgnoreCase("1")) {
                    equiplist = equiplist.sort("serialno", Sort.ASCENDING);
                }
                else{
                    equiplist = equiplist.sort("assetno", Sort.ASCENDING);
                }
            }
            EquipmentList equipmentlist;
            if (equiplist != null && equiplist.size() > 0) {
                ArrayList<EquipmentList> equiparray = new ArrayList<>();
                for (DATA_EQ_list eqs : equiplist) {
                    equipmentlist = new EquipmentList();
                    equipmentlist.init(eqs);
                    equiparray.add(equipmentlist);
                }
                realm.close();
                return equiparray;
            } else {
                realm.close();
            }
        } catch (JsonSyntaxException e) {
            Log.i(TAG, "Exception getAllFiltredNoDecomi " + e.toString());
        }

        return null;
    }



    /**
     * Returns live results on the caller's realm: rows in the session's current project that are
     * not assigned to anyone (assignedto 0) and are within the range 1 to 99. The caller must keep
     * that realm open while reading the results. A client company, or a restricted group with no
     * categories, gets null.
     */
    public static RealmResults<DATA_EQ_list> getProjectAssetsInRealmResults(Context context, Realm realm) {
        RealmResults<DATA_EQ_list> equiplist=null;
        RealmQuery<DATA_EQ_list> eqquery = null;
        //We have to find what the user has access to to make sure what we export
        Session session = util_Persist.retrieveSession(context);
        int[] projids = session.getSession_projectsAvailable();
        Integer[] intprojids = null;

        if (projids != null && projids.length > 0) {
            intprojids = new Integer[projids.length];
            int index = 0;
            for (int i : projids) {
                intprojids[index] = i;
                index++;
            }
        }
        //Now we need check the users groups
        Usergroup usergroups = Helper_Usergroups.getGroupForId(context, session.getSession_usergroup());
        // A restricted group builds a query only for the own company (company 0), and a client
        // company leaves eqquery null.
        if (usergroups != null && usergroups.getEqall() == 0) {
            //Now we need to load up permissions just based on the
            Permissions permissions = Helper_Permissions.getPermissionForGroup(context, usergroups.getUsergroupsId(), "EQ");
            Integer[] permittedcats = null;
            if (permissions != null) {
                Gson gson = new Gson();
                permittedcats = gson.fromJson(permissions.getExtra(), Integer[].class);
            }
            if (permittedcats != null && permittedcats.length > 0) {
                if (session.getCompany() == 0) { // session.getCompany() == My company
                    eqquery = realm.where(DATA_EQ_list.class)
                            .greaterThan("active", EQ_STATUS_delete)
                            .lessThan("active", EQ_STATUS_decommissioned)
                            .in("category", permittedcats)
                            .equalTo("projectid", session.getSession_pid())
                            .equalTo("assignedto", 0); //Assets not assigned to anyone
                }
            }
        }
        else if(session.getCompany() == 0){
            eqquery = realm.where(DATA_EQ_list.class)
                    .greaterThan("active", EQ_STATUS_delete)
                    .lessThan("active", EQ_STATUS_decommissioned)
                    .equalTo("projectid", session.getSession_pid())
                    .equalTo("assignedto", 0); //Assets not assigned to anyone
        }
        if (eqquery != null) {
            equiplist = eqquery.findAll();
        }
        return equiplist;
    }

    /**
     * Mirror of getProjectAssetsInRealmResults, but keeps rows assigned to someone (assignedto
     * above 0), with the same project, status and company rules.
     */
    public static RealmResults<DATA_EQ_list> getProjectAssetsOutRealmResults(Context context, Realm realm) {
        RealmResults<DATA_EQ_list> equiplist=null;
        RealmQuery<DATA_EQ_list> eqquery = null;
        //We have to find what the user has access to to make sure what we export
        Session session = util_Persist.retrieveSession(context);
        int[] projids = session.getSession_projectsAvailable();
        Integer[] intprojids = null;

        if (projids != null && projids.length > 0) {
            intprojids = new Integer[projids.length];
            int index = 0;
            for (int i : projids) {
                intprojids[index] = i;
                index++;
            }
        }
        //Now we need check the users groups
        Usergroup usergroups = Helper_Usergroups.getGroupForId(context, session.getSession_usergroup());
        if (usergroups != null && usergroups.getEqall() == 0) {
            //Now we need to load up permissions just based on the
            Permissions permissions = Helper_Permissions.getPermissionForGroup(context, usergroups.getUsergroupsId(), "EQ");
            Integer[] permittedcats = null;
            if (permissions != null) {
                Gson gson = new Gson();
                permittedcats = gson.fromJson(permissions.getExtra(), Integer[].class);
            }
            if (permittedcats != null && permittedcats.length > 0) {
                if (session.getCompany() == 0) { // session.getCompany() == My company
                    eqquery = realm.where(DATA_EQ_list.class)
                            .greaterThan("active", EQ_STATUS_delete)
                            .lessThan("active", EQ_STATUS_decommissioned)
                            .in("category", permittedcats)
                            .equalTo("projectid", session.getSession_pid())
                            .greaterThan("assignedto", 0); //Assets assigned to someone
                }
            }
        }
        else if(session.getCompany() == 0){
            eqquery = realm.where(DATA_EQ_list.class)
                    .greaterThan("active", EQ_STATUS_delete)
                    .lessThan("active", EQ_STATUS_decommissioned)
                    .equalTo("projectid", session.getSession_pid())
                    .greaterThan("assignedto", 0); //Assets assigned to someone
        }
        if (eqquery != null) {
            equiplist = eqquery.findAll();
        }
        return equiplist;
    }
    /**
     * Returns live, permission-limited results with both status bounds and no text search or extra
     * filters. A null or closed realm argument is replaced by a newly opened default instance, and
     * the results then belong to that instance.
     */
    public static RealmResults<DATA_EQ_list> getAllAssetsRealmResults(Context context, Realm realm) {
        RealmResults<DATA_EQ_list> equiplist=null;
        RealmQuery<DATA_EQ_list> eqquery = null;
        //We have to find what the user has access to to make sure what we export
        Session session = util_Persist.retrieveSession(context);
        int[] projids = session.getSession_projectsAvailable();
        Integer[] intprojids = null;

        if (projids != null && projids.length > 0) {
            intprojids = new Integer[projids.length];
            int index = 0;
            for (int i : projids) {
                intprojids[index] = i;
                index++;
            }
        }
        // The reassignment only changes the local variable, so a caller that passed null still
        // holds null; only the returned results are tied to the newly opened instance.
        if(realm==null) {
            realm = Realm.getDefaultInstance();
        }
        else if(realm.isClosed()){
            realm = Realm.getDefaultInstance();
        }
        //Now we need check the users groups
        Usergroup usergroups = Helper_Usergroups.getGroupForId(context, session.getSession_usergroup());
        if (usergroups != null && usergroups.getEqall() == 0) {
            //Now we need to load up permissions just based on the
            Permissions permissions = Helper_Permissions.getPermissionForGroup(context, usergroups.getUsergroupsId(), "EQ");
            Integer[] permittedcats = null;
            if (permissions != null) {
                Gson gson = new Gson();
                permittedcats = gson.fromJson(permissions.getExtra(), Integer[].class);
            }
            // With eqall 0 and no permitted categories no query is built, and the method returns
            // null.
            if (permittedcats != null && permittedcats.length > 0) {
                if (session.getCompany() == 0) { //Employee company
                    // Employee alternatives joined by or(): permitted category within an available
                    // project, owned by the session's eid within the own company, or assigned to
                    // that eid; each alternative repeats both status bounds.
                    eqquery = realm.where(DATA_EQ_list.class)
                            .greaterThan("active", EQ_STATUS_delete)
                            .lessThan("active", EQ_STATUS_decommissioned)
                            .in("category", permittedcats)
                            .in("projectid", intprojids)
                            .or()
                            .beginGroup()
                            .equalTo("actualowner", session.getCompany())// actual=0
                            .equalTo("owner", session.getSession_eid())   //   Assets.eid= Assets.Responsible Person
                            .greaterThan("active", EQ_STATUS_delete)
                            .lessThan("active", EQ_STATUS_decommissioned)
                            .endGroup() //or all assets that are assigned
                            .or()
                            .beginGroup()
                            .equalTo("assignedto", session.getSession_eid()) //All assets assigned to the employee
                            .greaterThan("active", EQ_STATUS_delete)
                            .lessThan("active", EQ_STATUS_decommissioned)
                            .endGroup();
                } else {  //Client company
                    eqquery = realm.where(DATA_EQ_list.class)
                            .greaterThan("active", EQ_STATUS_delete)
                            .lessThan("active", EQ_STATUS_decommissioned)
                            .in("category", permittedcats)
                            .in("projectid", intprojids)
                            .or()
                            .beginGroup()
                            .equalTo("actualowner", session.getCompany())// if actual!=0
                            .equalTo("owner", session.getSession_eid())
                            .greaterThan("active", EQ_STATUS_delete)
                            .lessThan("active", EQ_STATUS_decommissioned)
                            .endGroup();
                }
            }
        } else {      ///////////////////////////////////////////////////////////////////////////acess to all equipments permessions
            // With full access the category test is dropped; the project, ownership and assignment
            // alternatives stay the same.
            if (session.getCompany() == 0) {  //Employee company
                eqquery = realm.where(DATA_EQ_list.class)
                        .greaterThan("active", EQ_STATUS_delete)
                        .lessThan("active", EQ_STATUS_decommissioned)
                        .in("projectid", intprojids)// All equipments where it belongs to one of the allowed projects
                        .or()
                        .beginGroup()
                        .equalTo("actualowner", session.getCompany()) //0
                        .equalTo("owner", session.getSession_eid()) //Assets.eid= Assets.Responsible Person
                        .greaterThan("active", EQ_STATUS_delete)
                        .lessThan("active", EQ_STATUS_decommissioned)
                        .endGroup() //or all assets that are assigned
                        .or()
                        .beginGroup()
                        .equalTo("assignedto", session.getSession_eid()) //All assets assigned to the employee
                        .greaterThan("active", EQ_STATUS_delete)
                        .lessThan("active", EQ_STATUS_decommissioned)
                        .endGroup();
            } else {                          //client company
                eqquery = realm.where(DATA_EQ_list.class)
                        .greaterThan("active", EQ_STATUS_delete)
                        .lessThan("active", EQ_STATUS_decommissioned)
                        .in("projectid", intprojids)// All equipments where it belongs to one of the allowed projects
                        .or()
                        .beginGroup()
                        .equalTo("actualowner", session.getCompany()) //if actual!=0
                        .equalTo("owner", session.getSession_eid())
                        .greaterThan("active", EQ_STATUS_delete)
                        .lessThan("active", EQ_STATUS_decommissioned)
                        .endGroup();
            }
        }
        if (eqquery != null) {
            equiplist = eqquery.findAll();
        }
        return equiplist;
    }

    /**
     * Same permission-limited text search over the range 1 to 99 as in
     * getAllFiltredNoDecomissioned, then narrowed to the single project prjid. Any exception is
     * printed and gives null.
     */
    public static ArrayList<EquipmentList> filterQueryProject(Activity activity,int prjid,String q) {
        try {
            Session session = util_Persist.retrieveSession(activity);
            int[] projids = session.getSession_projectsAvailable();
            Integer[] intprojids = null;
            if (projids != null && projids.length > 0) {
                intprojids = new Integer[projids.length];
                int index = 0;
                for (int i : projids) {
                    intprojids[index] = i;
                    index++;
                }
            }
            Realm realm = Realm.getDefaultInstance();
            RealmResults<DATA_EQ_list> equiplist=null;
            RealmQuery<DATA_EQ_list> eqquery = null;
            //Now we need check the users groups
            Usergroup usergroups = Helper_Usergroups.getGroupForId(activity, session.getSession_usergroup());
            if (usergroups != null && usergroups.getEqall() == 0) {
                //Now we need to load up permissions just based on the
                Permissions permissions = Helper_Permissions.getPermissionForGroup(activity, usergroups.getUsergroupsId(), "EQ");
                Integer[] permittedcats = null;
                if (permissions != null) {
                    Gson gson = new Gson();
                    permittedcats = gson.fromJson(permissions.getExtra(), Integer[].class);
                }
                if (permittedcats != null && permittedcats.length > 0) {
                    if (session.getCompany() == 0) { //Employee company
                        eqquery = realm.where(DATA_EQ_list.class)
                                .beginGroup()
                                .contains("serialno", q)
                                .or()
                                .contains("name", q)
                                .or()
                                .contains("assetno", q)
                                .or()
                                .contains("description", q)
                                .endGroup()
                                .beginGroup()
                                .greaterThan("active", EQ_STATUS_delete)
                                .lessThan("active", EQ_STATUS_decommissioned)
                                .in("category", permittedcats)
                                .in("projectid", intprojids)
                                .or()
                                .beginGroup()
                                .equalTo("actualowner", session.getCompany())// actual=0
                                .equalTo("owner", session.getSession_eid())   //   Assets.eid= Assets.Responsible Person
                                .greaterThan("active", EQ_STATUS_delete)
                                .lessThan("active", EQ_STATUS_decommissioned)
                                .endGroup() //or all assets that are assigned
                                .or()
                                .beginGroup()
                                .equalTo("assignedto", session.getSession_eid()) //All assets assigned to the employee
                                .greaterThan("active", EQ_STATUS_delete)
                                .lessThan("active", EQ_STATUS_decommissioned)
                                .endGroup()
                                .endGroup();
                    } else {  //Client company
                        eqquery = realm.where(DATA_EQ_list.class)
                                .beginGroup()
                                .contains("serialno", q)
                                .or()
                                .contains("name", q)
                                .or()
                                .contains("assetno", q)
                                .or()
                                .contains("description", q)
                                .endGroup()
                                .beginGroup()
                                .greaterThan("active", EQ_STATUS_delete)
                                .lessThan("active", EQ_STATUS_decommissioned)
                                .in("category", permittedcats)
                                .in("projectid", intprojids)
                                .or()
                                .beginGroup()
                                .equalTo("actualowner", session.getCompany())// if actual!=0
                                .equalTo("owner", session.getSession_eid())
                                .greaterThan("active", EQ_STATUS_delete)
                                .lessThan("active", EQ_STATUS_decommissioned)
                                .endGroup()
                                .endGroup();
                    }
                }
            } else {      ///////////////////////////////////////////////////////////////////////////acess to all equipments permessions
                if (session.getCompany() == 0) {  //Employee company
                    eqquery = realm.where(DATA_EQ_list.class)
                            .beginGroup()
                            .contains("serialno", q)
                            .or()
                            .contains("name", q)
                            .or()
                            .contains("assetno", q)
                            .or()
                            .contains("description", q)
                            .endGroup()
                            .beginGroup()
                            .greaterThan("active", EQ_STATUS_delete)
                            .lessThan("active", EQ_STATUS_decommissioned)
                            .in("projectid", intprojids)// All equipments where it belongs to one of the allowed projects
                            .or()
                            .beginGroup()
                            .equalTo("actualowner", session.getCompany()) //0
                            .equalTo("owner", session.getSession_eid()) //Assets.eid= Assets.Responsible Person
                            .greaterThan("active", EQ_STATUS_delete)
                            .lessThan("active", EQ_STATUS_decommissioned)
                            .endGroup() //or all assets that are assigned
                            .or()
                            .beginGroup()
                            .equalTo("assignedto", session.getSession_eid()) //All assets assigned to the employee
                            .greaterThan("active", EQ_STATUS_delete)
                            .lessThan("active", EQ_STATUS_decommissioned)
                            .endGroup()
                            .endGroup();
                } else {                          //client company
                    eqquery = realm.where(DATA_EQ_list.class)
                            .beginGroup()
                            .contains("serialno", q)
                            .or()
                            .contains("name", q)
                            .or()
                            .contains("assetno", q)
                            .or()
                            .contains("description", q)
                            .endGroup()
                            .beginGroup()
                            .greaterThan("active", EQ_STATUS_delete)
                            .lessThan("active", EQ_STATUS_decommissioned)
                            .in("projectid", intprojids)// All equipments where it belongs to one of the allowed projects
                            .or()
                            .beginGroup()
                            .equalTo("actualowner", session.getCompany()) //if actual!=0
                            .equalTo("owner", session.getSession_eid())
                            .greaterThan("active", EQ_STATUS_delete)
                            .lessThan("active", EQ_STATUS_decommissioned)
                            .endGroup()
                            .endGroup();
                }

            }
            if (eqquery != null) {
                equiplist = eqquery.findAll();
            }
            if (equiplist != null) {
                // The project filter comes after the permission query, so prjid must be one of the
                // session's available projects or reached through ownership or assignment;
                // otherwise the result is empty and the method returns null.
                equiplist = equiplist.where().equalTo("projectid", prjid).findAll();
            }
            EquipmentList equipmentlist;
            if (equiplist != null && equiplist.size() > 0) {
                ArrayList<EquipmentList> equiparray = new ArrayList<>();
                for (DATA_EQ_list eqs : equiplist) {
                    equipmentlist = new EquipmentList();
                    equipmentlist.init(eqs);
                    equiparray.add(equipmentlist);
                }
                realm.close();
                return equiparray;
            } else {
                realm.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns permission-limited rows within the range 1 to 99 at one location, optionally also
     * limited to one category. Both are passed as text and parsed here. A location that does not
     * parse gives null through the NumberFormatException catch, and categoryS must not be null.
     */
    public static ArrayList<EquipmentList> getAssetsInLocation(Context context,Session session,String locationS,String categoryS) {
        int location=0;
        int category=0;
        try {
            Realm realm=null;
            int[] projids = session.getSession_projectsAvailable();
            Integer[] intprojids = null;
            if (projids != null && projids.length > 0) {
                intprojids = new Integer[projids.length];
                int index = 0;
                for (int i : projids) {
                    intprojids[index] = i;
                    index++;
                }
            }
            realm = Realm.getDefaultInstance();
            RealmResults<DATA_EQ_list> equiplist=null;
            RealmQuery<DATA_EQ_list> eqquery = null;
            //Now we need check the users groups
            Usergroup usergroups = Helper_Usergroups.getGroupForId(context, session.getSession_usergroup());
            if (usergroups != null && usergroups.getEqall() == 0) {
                //Now we need to load up permissions just based on the
                Permissions permissions = Helper_Permissions.getPermissionForGroup(context, usergroups.getUsergroupsId(), "EQ");
                Integer[] permittedcats = null;
                if (permissions != null) {
                    Gson gson = new Gson();
                    permittedcats = gson.fromJson(permissions.getExtra(), Integer[].class);
                }
                if (permittedcats != null && permittedcats.length > 0) {
                    if (session.getCompany() == 0) { //Employee company
                        // This restricted employee query puts the status bounds on the chained
                        // conditions directly after where(), with the owned and assigned
                        // alternatives in groups of their own.
                        eqquery = realm.where(DATA_EQ_list.class).greaterThan("active", EQ_STATUS_delete)
                                .lessThan("active", EQ_STATUS_decommissioned)
                                .in("category", permittedcats)
                                .in("projectid", intprojids)
                                .or()
                                .beginGroup()
                                .equalTo("actualowner", session.getCompany())// actual=0
                                .equalTo("owner", session.getSession_eid())   //   Assets.eid= Assets.Responsible Person
                                .greaterThan("active", EQ_STATUS_delete)
                                .lessThan("active", EQ_STATUS_decommissioned)
                                .endGroup() //or all assets that are assigned
                                .or()
                                .beginGroup()
                                .equalTo("assignedto", session.getSession_eid()) //All assets assigned to the employee
                                .greaterThan("active", EQ_STATUS_delete)
                                .lessThan("active", EQ_STATUS_decommissioned)
                                .endGroup();
                    } else {  //Client company
                        eqquery = realm.where(DATA_EQ_list.class).greaterThan("active", EQ_STATUS_delete)
                                .lessThan("active", EQ_STATUS_decommissioned)
                                .in("category", permittedcats)
                                .in("projectid", intprojids)
                                .or()
                                .beginGroup()
                                .equalTo("actualowner", session.getCompany())// if actual!=0
                                .equalTo("owner", session.getSession_eid())
                                .greaterThan("active", EQ_STATUS_delete)
                                .lessThan("active", EQ_STATUS_decommissioned)
                                .endGroup();
                    }
                }
            } else {      ///////////////////////////////////////////////////////////////////////////acess to all equipments permessions
                if (session.getCompany() == 0) {  //Employee company
                    eqquery = realm.where(DATA_EQ_list.class)
                            .greaterThan("active", EQ_STATUS_delete)
                            .lessThan("active", EQ_STATUS_decommissioned)
                            .in("projectid", intprojids)// All equipments where it belongs to one of the allowed projects
                            .or()
                            .beginGroup()
                            .equalTo("actualowner", session.getCompany()) //0
                            .equalTo("owner", session.getSession_eid()) //Assets.eid= Assets.Responsible Person
                            .greaterThan("active", EQ_STATUS_delete)
                            .lessThan("active", EQ_STATUS_decommissioned)
                            .endGroup() //or all assets that are assigned
                            .or()
                            .beginGroup()
                            .equalTo("assignedto", session.getSession_eid()) //All assets assigned to the employee
                            .greaterThan("active", EQ_STATUS_delete)
                            .lessThan("active", EQ_STATUS_decommissioned)
                            .endGroup();
                } else {                          //client company
                    eqquery = realm.where(DATA_EQ_list.class).greaterThan("active", EQ_STATUS_delete)
                            .lessThan("active", EQ_STATUS_decommissioned)
                            .in("projectid", intprojids)// All equipments where it belongs to one of the allowed projects
                            .or()
                            .beginGroup()
                            .equalTo("actualowner", session.getCompany()) //if actual!=0
                            .equalTo("owner", session.getSession_eid())
                            .greaterThan("active", EQ_STATUS_delete)
                            .lessThan("active", EQ_STATUS_decommissioned)
                            .endGroup();
                }
            }
            if (eqquery != null) {
                equiplist = eqquery.findAll();
            }
            // The location is parsed only after the permission query has run. For example, "12"
            // filters to location 12, while "" or "abc" throws NumberFormatException and ends in
            // the catch.
            location = Integer.parseInt(locationS);
            if (equiplist != null) {
                equiplist = equiplist.where().equalTo("location", location).findAll();
                // An empty categoryS means any category. Otherwise it is parsed and matched
                // exactly; for example, "4" keeps category 4 only.
                if(!categoryS.equalsIgnoreCase("")) {
                    category = Integer.parseInt(categoryS);
                    equiplist = equiplist.where().equalTo("category", category).findAll();
                }
            }
            EquipmentList equipmentlist;
            if (equiplist != null && equiplist.size() > 0) {
                ArrayList<EquipmentList> equiparray = new ArrayList<>();
                for (DATA_EQ_list eqs : equiplist) {
                    equipmentlist = new EquipmentList();
                    equipmentlist.init(eqs);
                    equiparray.add(equipmentlist);
                }
                realm.close();
                return equiparray;
            } else {
                realm.close();
            }

        }catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns, as text, the ids of rows in any of the listed categories with active above 0, which
     * includes decommissioned rows. No match gives null.
     */
    public static String[] getAllCategroy_IDS(Context context,Integer[] catlist) {
        try {
            Realm realm = Realm.getDefaultInstance();
            // The literal 0 here is the same bound as EQ_STATUS_delete, but it does not follow
            // that constant if the constant changes.
            RealmResults<DATA_EQ_list> equiplist = realm.where(DATA_EQ_list.class).in("category", catlist).greaterThan("active", 0).findAll();
            if (equiplist != null && equiplist.size() > 0) {
                String[] equipments = new String[equiplist.size()];
                int i = 0;
                for (DATA_EQ_list eqs : equiplist) {
                    equipments[i] = eqs.getEquipmentlistId()+"";
                    i++;
                }
                realm.close();
                return equipments;
            } else {
                realm.close();
            }
        } catch (Exception e) {
            Log.i(TAG, "Exception getAllCategroy_IDS " + e.toString());
        }
        return null;
    }

    /**
     * Integer-array twin of getAllCategroy_IDS, with the same selection: listed categories and
     * active above 0.
     */
    public static Integer[] getIntAllCategroy_IDS(Context context,Integer[] catlist) {
        try {
            Realm realm = Realm.getDefaultInstance();
            RealmResults<DATA_EQ_list> equiplist = realm.where(DATA_EQ_list.class).in("category", catlist).greaterThan("active", 0).findAll();
            if (equiplist != null && equiplist.size() > 0) {
                Integer[] equipments = new Integer[equiplist.size()];
                int i = 0;
                for (DATA_EQ_list eqs : equiplist) {
                    equipments[i] = eqs.getEquipmentlistId();
                    i++;
                }
                realm.close();
                return equipments;
            } else {
                realm.close();
            }
        } catch (Exception e) {
            Log.i(TAG, "Exception getIntAllCategroy_IDS " + e.toString());
        }
        return null;
    }
    /**
     * Returns live results, on the caller's realm, for rows where the session's eid is owner and
     * actualowner equals the session company, with active above 0. The realm must be open and
     * non-null, because its where() is called directly.
     */
    public static RealmResults<DATA_EQ_list> getAllAssetsResponsibleRealmResults(Context context, Realm realm) {

        RealmResults<DATA_EQ_list> equiplist=null;
        //We have to find what the user has access to to make sure what we export
        Session session = util_Persist.retrieveSession(context);
        equiplist = realm.where(DATA_EQ_list.class)
                .equalTo("owner", session.getSession_eid())// as a responsible person
                .equalTo("actualowner",session.getCompany())// from my own company
                .greaterThan("active", EQ_STATUS_delete)
                .findAll();

        return equiplist;
    }

    /**
     * Returns live results, on the caller's realm, for rows assigned to the session's eid with
     * active above 0, decommissioned included; the caller keeps the realm open while reading them.
     */
    public static RealmResults<DATA_EQ_list> getAllAssetsAssignedRealmResults(Context context, Realm realm) {

        RealmResults<DATA_EQ_list> equiplist=null;
        //We have to find what the user has access to to make sure what we export
        Session session = util_Persist.retrieveSession(context);
        equiplist = realm.where(DATA_EQ_list.class)
                .equalTo("assignedto", session.getSession_eid())// action= assigned to
                .greaterThan("active", EQ_STATUS_delete)
                .findAll();

        return equiplist;
    }
    /**
     * Returns a copy of the first row whose serialno equals the argument exactly, or null when
     * there is none or an exception occurs.
     */
    public static EquipmentList getSerialNo(Context context, String serial) {
        try {
            Realm realm = Realm.getDefaultInstance();
            EquipmentList equipment = new EquipmentList();
            DATA_EQ_list eqresult = null;
            eqresult = realm.where(DATA_EQ_list.class).equalTo("serialno", serial).findFirst();
            if (eqresult != null) {
                equipment.init(eqresult);
                realm.close();
                return equipment;
            }else{
                realm.close();
            }
        } catch (Exception e) {
            Log.i(TAG, "Exception getSerialNo " + e.toString());
        }
        return null;
    }
    /**
     * Returns a copy of the first row whose barcode equals the argument exactly, or null.
     * Duplicate barcodes return whichever row comes first in the results.
     */
    public static EquipmentList getBarcodeNo(Context context, String barcode) {
        try {
            Realm realm = Realm.getDefaultInstance();
            EquipmentList equipment = new EquipmentList();
            DATA_EQ_list eqresult = null;
            eqresult = realm.where(DATA_EQ_list.class).equalTo("barcode", barcode).findFirst();
            if (eqresult != null) {
                equipment.init(eqresult);
                realm.close();
                return equipment;
            }else{
                realm.close();
            }
        } catch (Exception e) {
            Log.i(TAG, "Exception getBarcodeNo " + e.toString());
        }
        return null;
    }
    /**
     * Returns every child row of parent pid as an array. When decomissone is true, only rows with
     * active above 0 are kept, decommissioned ones included. An empty result gives null rather
     * than an empty array.
     */
    public static EquipmentList[] getChilderns(Context context, int pid, Boolean decomissone) {
        try {
            Realm realm = Realm.getDefaultInstance();
            RealmResults<DATA_EQ_list> eqresult = realm.where(DATA_EQ_list.class).equalTo("parentid", pid).findAll();
            if(decomissone){
                // A null decomissone throws on unboxing, which the catch turns into a null return.
                eqresult = eqresult.where().greaterThan("active", EQ_STATUS_delete).findAll();
            }
            // The array is sized from the final result count, so it is filled exactly by the loop
            // below.
            EquipmentList[] equipmentlist = new EquipmentList[eqresult.size()];
            int i = 0;
            if (eqresult != null && eqresult.size() > 0) {
                for (DATA_EQ_list eqs : eqresult) {
                    EquipmentList equipment = new EquipmentList();
                    equipment.init(eqs);
                    equipmentlist[i] = equipment;
                    i++;
                }
                realm.close();
                return equipmentlist;
            } else {
                realm.close();
            }
        } catch (Exception e) {
            Log.i(TAG, "Exception getChilderns " + e.toString());
        }
        return null;
    }


    /**
     * Counts the rows assigned to the session's eid with active above 0. There is no try block, so
     * a Realm failure reaches the caller.
     */
    public static int getCountAssetsAssigned(Context context, Session session) {
        Realm realm = Realm.getDefaultInstance();
        int count=0;
        RealmResults<DATA_EQ_list> equiplist = realm.where(DATA_EQ_list.class)
                .equalTo("assignedto", session.getSession_eid())
                .greaterThan("active", EQ_STATUS_delete)
                .findAll();
        if (equiplist != null && equiplist.size() > 0) {
            count=equiplist.size();
        }
        realm.close();
        return  count;
    }
    /**
     * Counts the same rows that getAllAssetsResponsibleRealmResults returns, on an instance it
     * opens itself. There is no try block, so a failure reaches the caller.
     */
    public static int getCountAssetsResponsibleFor(Context context, Session session) {
        Realm realm = Realm.getDefaultInstance();
        int count=0;
        RealmResults<DATA_EQ_list> equiplist = realm.where(DATA_EQ_list.class)
                .equalTo("owner", session.getSession_eid())
                .equalTo("actualowner",session.getCompany())
                .greaterThan("active", EQ_STATUS_delete)
                .findAll();
        if (equiplist != null && equiplist.size() > 0) {
            count=equiplist.size();
        }
        realm.close();
        return  count;
    }

    /**
     * Returns, as text, the ids of rows within the range 1 to 99, optionally limited to one
     * location and one category; a value of 0 or below means no limit. q takes no part in the
     * query.
     */
    public static String[] getAllEquipment_IDS_Filtred(Context context,int locationselectedid, int catselectedid,String q) {
        try {
            Realm realm = Realm.getDefaultInstance();
            RealmResults<DATA_EQ_list> equiplist;
            EquipmentList equipmentlist = new EquipmentList();
            if (locationselectedid > 0 || catselectedid > 0) {
                // The location and category conditions are added to this one builder. Realm's
                // equalTo adds its condition to the same query it is called on, so the calls below
                // need not keep the returned reference.
                RealmQuery<DATA_EQ_list> equiplistquery = realm.where(DATA_EQ_list.class).
                        greaterThan("active", EQ_STATUS_delete).
                        lessThan("active", EQ_STATUS_decommissioned);
                // For example, location 5 with category 0 adds only the location condition, and
                // location 5 with category 2 requires both.
                if (locationselectedid > 0) {
                    equiplistquery.equalTo("location", locationselectedid);
                }

                if (catselectedid > 0) {
                    equiplistquery.equalTo("category", catselectedid);
                }

                equiplist = equiplistquery.findAll();

            } else {
                equiplist = realm.where(DATA_EQ_list.class).
                        greaterThan("active", EQ_STATUS_delete).
                        lessThan("active", EQ_STATUS_decommissioned).findAll();
            }
            if (equiplist != null && equiplist.size() > 0) {
                String[] equipments = new String[equiplist.size()];
                int i = 0;
                for (DATA_EQ_list eqs : equiplist) {
                    equipments[i] = eqs.getEquipmentlistId()+"";
                    i++;
                }
                realm.close();
                return equipments;
            } else {
                realm.close();
            }
        } catch (Exception e) {
            Log.i(TAG, "Exception getAllEgiupment_IDS " + e.toString());
        }
        return null;
    }
    /**
     * Same selection as getAllEquipment_IDS_Filtred without the unused text argument: ids of rows
     * within the range 1 to 99, optionally limited by location and category, or null when there
     * are none.
     */
    public static String[] getAllEgiupment_IDS(Context context,int locationselectedid, int catselectedid) {
        try {
            Realm realm = Realm.getDefaultInstance();
            RealmResults<DATA_EQ_list> equiplist;
            EquipmentList equipmentlist = new EquipmentList();
            if (locationselectedid > 0 || catselectedid > 0) {
                RealmQuery<DATA_EQ_list> equiplistquery = realm.where(DATA_EQ_list.class).
                        greaterThan("active", EQ_STATUS_delete).
                        lessThan("active", EQ_STATUS_decommissioned);
                if (locationselectedid > 0) {
                    equiplistquery.equalTo("location", locationselectedid);
                }

                if (catselectedid > 0) {
                    equiplistquery.equalTo("category", catselectedid);
                }

                equiplist = equiplistquery.findAll();

            } else {
                equiplist = realm.where(DATA_EQ_list.class).
                        greaterThan("active", EQ_STATUS_delete).
                        lessThan("active", EQ_STATUS_decommissioned).findAll();
            }
            if (equiplist != null && equiplist.size() > 0) {
                String[] equipments = new String[equiplist.size()];
                int i = 0;
                for (DATA_EQ_list eqs : equiplist) {
                    equipments[i] = eqs.getEquipmentlistId()+"";
                    i++;
                }
                realm.close();
                return equipments;
            } else {
                realm.close();
            }
        } catch (Exception e) {
            Log.i(TAG, "Exception getAllEgiupment_IDS " + e.toString());
        }
        return null;
    }
    /**
     * Returns the ids of every row within the range 1 to 99 as an Integer array, or null when
     * there are none.
     */
    public static Integer[] getAllIntEgiupment_ID(Context context) {
        try {
            Realm realm = Realm.getDefaultInstance();
            RealmResults<DATA_EQ_list> equiplist;
            EquipmentList equipmentlist = new EquipmentList();
            equiplist = realm.where(DATA_EQ_list.class).
                    greaterThan("active", EQ_STATUS_delete).
                    lessThan("active", EQ_STATUS_decommissioned).findAll();
            if (equiplist != null && equiplist.size() > 0) {
                Integer[] equipments = new Integer[equiplist.size()];
                int i = 0;
                for (DATA_EQ_list eqs : equiplist) {
                    equipments[i] = eqs.getEquipmentlistId();
                    i++;
                }
                realm.close();
                return equipments;
            } else {
                realm.close();
            }
        } catch (Exception e) {
            Log.i(TAG, "Exception getAllIntEgiupment_ID " + e.toString());
        }
        return null;
    }
    /**
     * Checks whether the session may see one equipment row. It builds the same permission query as
     * the unfiltered readers, using only the lower status bound, then narrows it to equipmentId;
     * decommissioned rows can therefore still be permitted.
     */
    public static boolean hasAssetPermission(Context context, Session session, int equipmentId) {

        RealmResults<DATA_EQ_list> equiplist=null;
        RealmQuery<DATA_EQ_list> eqquery = null;
        int[] projids = session.getSession_projectsAvailable();
        Integer[] intprojids = null;
        if (projids != null && projids.length > 0) {
            intprojids = new Integer[projids.length];
            int index = 0;
            for (int i : projids) {
                intprojids[index] = i;
                index++;
            }
        }
        Realm realm = Realm.getDefaultInstance();

        Usergroup usergroups = Helper_Usergroups.getGroupForId(context, session.getSession_usergroup());
        if (usergroups != null && usergroups.getEqall() == 0) {
            Permissions permissions = Helper_Permissions.getPermissionForGroup(context, usergroups.getUsergroupsId(), "EQ");
            Integer[] permittedcats = null;
            if (permissions != null) {
                Gson gson = new Gson();
                permittedcats = gson.fromJson(permissions.getExtra(), Integer[].class);
            }
            // A restricted group with no parsable categories leaves eqquery null, and the answer
            // is false.
            if (permittedcats != null && permittedcats.length > 0) {
                if (session.getCompany() == 0) { //Employee company
                    eqquery = realm.where(DATA_EQ_list.class)
                            .greaterThan("active", EQ_STATUS_delete)
                            .in("category", permittedcats)
                            .in("projectid", intprojids)
                            .or()
                            .beginGroup()
                            .equalTo("actualowner", session.getCompany())// actual=0
                            .equalTo("owner", session.getSession_eid())   //   Assets.eid= Assets.Responsible Person
                            .greaterThan("active", EQ_STATUS_delete)
                            .endGroup() //or all assets that are assigned
                            .or()
                            .beginGroup()
                            .equalTo("assignedto", session.getSession_eid()) //All assets assigned to the employee
                            .greaterThan("active", EQ_STATUS_delete)
                            .endGroup();
                } else {  //Client company
                    eqquery = realm.where(DATA_EQ_list.class)
                            .greaterThan("active", EQ_STATUS_delete)
                            .in("category", permittedcats)
                            .in("projectid", intprojids)
                            .or()
                            .beginGroup()
                            .equalTo("actualowner", session.getCompany())// if actual!=0
                            .equalTo("owner", session.getSession_eid())
                            .greaterThan("active", EQ_STATUS_delete)
                            .endGroup();

                }
            }
        } else {      ///////////////////////////////////////////////////////////////////////////acess to all equipments permessions
            if (session.getCompany() == 0) {  //Employee company
                eqquery = realm.where(DATA_EQ_list.class)
                        .greaterThan("active", EQ_STATUS_delete)
                        .in("projectid", intprojids)// All equipments where it belongs to one of the allowed projects
                        .or()
                        .beginGroup()
                        .equalTo("actualowner", session.getCompany()) //0
                        .equalTo("owner", session.getSession_eid()) //Assets.eid= Assets.Responsible Person
                        .greaterThan("active", EQ_STATUS_delete)
                        .endGroup() //or all assets that are assigned
                        .or()
                        .beginGroup()
                        .equalTo("assignedto", session.getSession_eid()) //All assets assigned to the employee
                        .greaterThan("active", EQ_STATUS_delete)
                        .endGroup();

            } else {                          //client company
                eqquery = realm.where(DATA_EQ_list.class)
                        .greaterThan("active", EQ_STATUS_delete)
                        .in("projectid", intprojids)// All equipments where it belongs to one of the allowed projects
                        .or()
                        .beginGroup()
                        .equalTo("actualowner", session.getCompany()) //if actual!=0
                        .equalTo("owner", session.getSession_eid())
                        .greaterThan("active", EQ_STATUS_delete)
                        .endGroup();
            }

        }

        if (eqquery != null) {
            equiplist = eqquery.findAll();
        }
        if(equiplist!=null){
            // Returns true when the permitted set contains this id. For example, an id that lies
            // outside the available projects but is assigned to the session's eid is still
            // permitted for an own-company employee.
            equiplist=equiplist.where().equalTo("equipmentlistId", equipmentId).findAll();
            if(equiplist!=null && equiplist.size() >0){
                realm.close();
                return true;
            }
        }
        realm.close();
        // Reached for an unknown id, a row outside the permitted set, or no query at all, and each
        // of these gives false.
        Log.i(TAG," permissions checkresults  false");
        return false;

    }

    /**
     * Runs the same permission and location filtering as getAssetsInLocation, but keeps rows in
     * any status above 0 and returns each row's category as text. A category appears once per
     * matching asset, so three assets in category 4 give "4" three times.
     */
    public static ArrayList<String> getCategoryIdsInLocation(Context context, Session session, String locationS, String categoryS) {
        int location=0;
        int category=0;
        try {
            Realm realm=null;
            int[] projids = session.getSession_projectsAvailable();
            Integer[] intprojids = null;
            if (projids != null && projids.length > 0) {
                intprojids = new Integer[projids.length];
                int index = 0;
                for (int i : projids) {
                    intprojids[index] = i;
                    index++;
                }
            }
            realm = Realm.getDefaultInstance();
            RealmResults<DATA_EQ_list> equiplist=null;
            RealmQuery<DATA_EQ_list> eqquery = null;
            //Now we need check the users groups
            Usergroup usergroups = Helper_Usergroups.getGroupForId(context, session.getSession_usergroup());
            if (usergroups != null && usergroups.getEqall() == 0) {
                //Now we need to load up permissions just based on the
                Permissions permissions = Helper_Permissions.getPermissionForGroup(context, usergroups.getUsergroupsId(), "EQ");
                Integer[] permittedcats = null;
                if (permissions != null) {
                    Gson gson = new Gson();
                    permittedcats = gson.fromJson(permissions.getExtra(), Integer[].class);
                }
                if (permittedcats != null && permittedcats.length > 0) {
                    if (session.getCompany() == 0) { //Employee company
                        eqquery = realm.where(DATA_EQ_list.class).greaterThan("active", EQ_STATUS_delete)
                                .in("category", permittedcats)
                                .in("projectid", intprojids)
                                .or()
                                .beginGroup()
                                .equalTo("actualowner", session.getCompany())// actual=0
                                .equalTo("owner", session.getSession_eid())   //   Assets.eid= Assets.Responsible Person
                                .greaterThan("active", EQ_STATUS_delete)
                                .endGroup() //or all assets that are assigned
                                .or()
                                .beginGroup()
                                .equalTo("assignedto", session.getSession_eid()) //All assets assigned to the employee
                                .greaterThan("active", EQ_STATUS_delete)
                                .endGroup();
                    } else {  //Client company
                        eqquery = realm.where(DATA_EQ_list.class).greaterThan("active", EQ_STATUS_delete)
                                .in("category", permittedcats)
                                .in("projectid", intprojids)
                                .or()
                                .beginGroup()
                                .equalTo("actualowner", session.getCompany())// if actual!=0
                                .equalTo("owner", session.getSession_eid())
                                .greaterThan("active", EQ_STATUS_delete)
                                .endGroup();
                    }
                }
            } else {      ///////////////////////////////////////////////////////////////////////////acess to all equipments permessions
                if (session.getCompany() == 0) {  //Employee company
                    eqquery = realm.where(DATA_EQ_list.class)
                            .greaterThan("active", EQ_STATUS_delete)
                            .in("projectid", intprojids)// All equipments where it belongs to one of the allowed projects
                            .or()
                            .beginGroup()
                            .equalTo("actualowner", session.getCompany()) //0
                            .equalTo("owner", session.getSession_eid()) //Assets.eid= Assets.Responsible Person
                            .greaterThan("active", EQ_STATUS_delete)
                            .endGroup() //or all assets that are assigned
                            .or()
                            .beginGroup()
                            .equalTo("assignedto", session.getSession_eid()) //All assets assigned to the employee
                            .greaterThan("active", EQ_STATUS_delete)
                            .endGroup();
                } else {                          //client company
                    eqquery = realm.where(DATA_EQ_list.class).greaterThan("active", EQ_STATUS_delete)
                            .in("projectid", intprojids)// All equipments where it belongs to one of the allowed projects
                            .or()
                            .beginGroup()
                            .equalTo("actualowner", session.getCompany()) //if actual!=0
                            .equalTo("owner", session.getSession_eid())
                            .greaterThan("active", EQ_STATUS_delete)
                            .endGroup();
                }
            }
            if (eqquery != null) {
                equiplist = eqquery.findAll();
            }
            // A location that is not numeric throws NumberFormatException, which is caught and
            // gives null; categoryS must not be null, and an empty value means any category.
            location = Integer.parseInt(locationS);
            if (equiplist != null) {
                equiplist = equiplist.where().equalTo("location", location).findAll();
                if(!categoryS.equalsIgnoreCase("")) {
                    category = Integer.parseInt(categoryS);
                    equiplist = equiplist.where().equalTo("category", category).findAll();
                }
            }
            ArrayList<String> catids = new ArrayList<>();
            if (equiplist != null && equiplist.size() > 0) {
                for (DATA_EQ_list eqs : equiplist) {
                    catids.add(""+eqs.getCategory());
                }
                realm.close();
                return catids;
            } else {
                realm.close();
            }

        }catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return null;
    }


    public static int deleteExceptIDS(Context context, ArrayList<String> ids) {

        return 0;

    }

}
