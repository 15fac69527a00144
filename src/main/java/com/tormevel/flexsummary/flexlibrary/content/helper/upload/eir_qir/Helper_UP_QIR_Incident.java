/*
 * Uploads locally stored QIR incidents to the server, exports them as zip files, and counts or
 * resets their submission state. doSync reads the due incidents, fills each with its child records
 * through setDetails, and sends it either as a zipped Base64 JSON file or as a direct JSON push,
 * depending on its submitted count. It then records the outcome in the sync master and a sync
 * history entry. Confirmed direct pushes remove the incident, its child rows, photos, videos and
 * push folder through deleteLocalData. doExport uses the same build step but writes zips to
 * storage instead of uploading. The count methods share one static query builder that the Context
 * constructor sets up.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.eir_qir;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.os.Build;
import android.util.Log;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_Events;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.generic.Helper_Photo;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Order;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.eir_qir.UP_EIR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.generic.UP_Photo;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPush;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_Base64;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Network;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public class Helper_UP_QIR_Incident implements Helper_Base {
    /**
     * Used as the log tag when a count query fails.
     */
    public static String TAG = Helper_UP_QIR_Incident.class.getSimpleName();

    /**
     * Static and replaced on every call of the Context constructor. totalCount and totalCountPush
     * construct a helper just to set it before querying.
     */
    private static SQLiteQueryBuilder sqlBuilder;
    /**
     * Holds the most recent zip built by doSync so the catch blocks can delete it. It carries over
     * from one incident to the next within a run.
     */
    File zipfile;

    /**
     * Leaves the shared builder as it is.
     */
    public Helper_UP_QIR_Incident() {
    }

    /**
     * The Context is not used; the constructor only points the shared builder at the
     * UP_EIR_incident table.
     */
    public Helper_UP_QIR_Incident(Context context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("UP_EIR_incident");
    }

    @Override
    public boolean insertList(Context context, ArrayList arrayList) {
        return true;
    }

    /**
     * push - regular qir
     * 
     * @param context
     * @param cs
     * @param synMaster
     * @param syncHistory
     * @param updateTimestamp
     * @throws Exception
     */

    public void doSync(final Context context, ConnectionState cs, SyncMaster synMaster,
            SyncHistory syncHistory, Boolean updateTimestamp) throws Exception {
        // update the status's of items to be pushed
        Helper_UP_EIR_Incident.resetAllDue(context);
        // Only QIR-module incidents are fetched. A null array means the read failed, and the end
        // of the method treats it differently from an empty one.
        UP_EIR_Incident[] incidentArray = Helper_UP_EIR_Incident.getPush(context, "QIR");
        // success becomes true once any item is confirmed or invalidated. intSuccess holds the
        // last upload result, invalidated marks a 99059 response, and records counts the items
        // whose state was updated plus each push response handled.
        boolean success = false;
        int intSuccess = 0;
        boolean invalidated = false;
        int records = 0;

        File incidentFolder = null;
        if (incidentArray != null && incidentArray.length != 0) {
            SyncPush push = new SyncPush();
            // One request object is reused for every incident, and its items are replaced by a
            // one-element array per incident, so each upload carries exactly one incident.
            SyncPush.Request request = push.new Request();
            request.setAction("upload");
            request.setType("QIR_Incident");
            try {

                for (int i = 0; i < incidentArray.length; i++) {

                    UP_EIR_Incident incid = incidentArray[i];
                    SyncPush.Files[] filesaa = new SyncPush.Files[1];
                    // Each incident gets its own folder named after its local id. The folder's
                    // contents become the zip, and deleteLocalData removes the folder.
                    String incidentPath = util_FileSystem.getMyDrivePath(context)+ "/Flex/PUSH/"
                                    + "/QIR" + "//" + incid.getLocalId()+ "/";

                    incidentFolder = new File(incidentPath);
                    if (!incidentFolder.exists()) {
                        incidentFolder.mkdirs();
                    }
                    // setDetails changes the incident in place and decides from its submitted
                    // count whether photos travel as separate files or inline.
                    incid = setDetails(context, incid, false);
                    SyncPush push1 = new SyncPush();
                    SyncPush.Files files = push1.new Files();

                    files.setData(incid.toString());
                    filesaa[0] = files;
                    if (filesaa.length > 0) {
                        request.setItems(filesaa);
                        String jsonToPush = request.toString();
                        // items below the retry limit are uploaded as a zip file
                        if (incid.getSubmitted() < 3) {
                            try {
                                // The whole request JSON is Base64-encoded before writing. Any
                                // JSON file left from an earlier attempt is replaced, so the zip
                                // holds the current payload.
                                String json = util_Base64.encodeBytes(jsonToPush.getBytes());

                                String zipName = incid.getLocalId() + " "+ util_FileSystem.getFileName_CustomFormat();
                                String jsonfileName = incidentPath + "QIR_Incident" + "_" + incid.getLocalId() + ".json";
                                File file = new File(jsonfileName);
                                if (file.exists()) {
                                    file.delete();
                                }
                                try (BufferedWriter bw = new BufferedWriter(new FileWriter(file))) {
                                    bw.write(json);
                                }

                                String zipPath = util_FileSystem.getMyDrivePath(context) + "/Flex/ZIP2/";
                                File zipFolder = new File(zipPath);

                                // The ZIP2 folder is deleted and recreated for every item, so it
                                // holds at most one zip at a time. If creating it fails, exists
                                // stays false and the item is skipped with no change to its
                                // counters or to records.
                                boolean exists = false;
                                if (!zipFolder.exists()) {
                                    exists = zipFolder.mkdirs();
                                } else {
                                    try {
                                        util_FileSystem.delete(zipFolder);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    exists = zipFolder.mkdir();
                                }
                                if (exists) {
                                    zipPath = util_FileSystem.getMyDrivePath(context) + "/Flex/ZIP2/" + zipName + "_" +  incid.getLocalId() + ".zip";
                                    // Every file in the incident folder is zipped, not only the
                                    // JSON just written.
                                    String[] f = util_FileSystem.getFolderFileNames(incidentFolder, incidentPath);
                                    util_FileSystem.zip(f, zipPath);
                                    zipfile = new File(zipPath);
                                    // A zip that was not produced counts as a failed attempt:
                                    // submitted goes up by one and the item is added to records.
                                    if (!zipfile.exists()) {
                                        incid.setSubmitted(incid.getSubmitted() + 1);
                                        Helper_UP_EIR_Incident.Update(context, incid);
                                        records++;
                                        continue;
                                    }

                                    // The zip is sent with the connection state. A null response
                                    // is handled in the else branch below.
                                    SyncPush.Response response = util_Network.uploadFile(zipfile.getAbsolutePath(), cs);

                                    if (response != null) {

                                        int result = response.getResult();
                                        // Result 99059 counts as a successful run but sets
                                        // invalidated. It leaves this item's submitted count and
                                        // the records total unchanged.
                                        if (result == 99059) {
                                            success = true;
                                            invalidated = true;
                                        }
                                        // once the limit is reached this item is left unchanged
                                        if (result != 99059) {
                                            // Any result other than 99059 updates the item. A
                                            // result of 1 marks it sent; any other result counts
                                            // as one more failed attempt.
                                            intSuccess = response.getResult();

                                            if (intSuccess == 1) {
                                                success = true;
                                                incid.setLastSync(System.currentTimeMillis());

                                                // A confirmed upload moves submitted well past the
                                                // zip threshold of 3. An item sent while its count
                                                // was 1 becomes 5; any other count becomes 6.
                                                if (incid.getSubmitted() == 1) {
                                                    incid.setSubmitted(5);
                                                } else {
                                                    incid.setSubmitted(6);
                                                }
                                            } else {
                                                // For example, an item at 2 whose upload fails is
                                                // stored at 3, so the next run sends it through the
                                                // direct push branch with inline photos.
                                                incid.setSubmitted(incid.getSubmitted() + 1);
                                            }
                                            Helper_UP_EIR_Incident.Update(context, incid);
                                            records++;
                                        }

                                        // delete the zip file
                                        if (zipfile.exists()) {
                                            zipfile.delete();
                                        }

                                    } else {
                                        // A null response leaves the item's counters and the
                                        // records total untouched, so the next run retries it
                                        // unchanged.
                                        if (zipfile != null && zipfile.exists()) {
                                            zipfile.delete();
                                        }
                                        continue;
                                    }
                                }
                            } catch (Exception e) {
                                // Errors inside one item are only logged, and the loop moves on to
                                // the next incident. Only errors outside this block reach the
                                // outer catch and abort the run.
                                if (zipfile != null && zipfile.exists()) {
                                    zipfile.delete();
                                }
                                e.printStackTrace();
                            }
                        } else {
                            // Items with submitted 3 or more are sent as plain JSON with photos
                            // inline. The response then decides between a status increment and
                            // deletion.
                            SyncPush.Response response = util_Network.pushSync(cs, jsonToPush);

                            if (response != null) {
                                // Without per-file results the response carries one result code.
                                // 99059 flags invalidation, and anything else counts as a failure
                                // of this item. Records is not increased on this path.
                                if (response.getFiles() == null) {
                                    int result = response.getResult();

                                    if (result == 99059) {
                                        success = true;
                                        invalidated = true;
                                    } else {
                                        int status = incid.getStatus();
                                        status++;
                                        incid.setStatus(status);
                                        Helper_UP_EIR_Incident.Update(context, incid);
                                        // The warning and the failed-API event fire only when
                                        // status reaches exactly 4, so later failures past 4 do
                                        // not raise them again.
                                        if (status == 4) {
                                            synMaster.setWarning(1);
                                            Helper_Events
                                                    .createApiFailedEvent(context, "QIR_Incident");
                                        }
                                    }
                                    continue;
                                }
                                // get the push responses
                                SyncPush.PushResult[] responses = response.getFiles();
                                // Each returned result is handled on its own. A result of 1
                                // deletes the local data for the id the server returned; any other
                                // result increments the status of the current incident. Every
                                // entry adds one to records.
                                for (int x = 0; x < responses.length; x++) {
                                    SyncPush.PushResult resp = responses[x];
                                    int result = resp.getResult();
                                    if (result == 1) {
                                        deleteLocalData(context, resp.getLocalid());
                                        success = true;
                                    } else {
                                        int status = incid.getStatus();
                                        status++;
                                        incid.setStatus(status);
                                        Helper_UP_EIR_Incident.Update(context, incid);
                                        if (status == 4) {
                                            synMaster.setWarning(1);
                                            Helper_Events.createApiFailedEvent(context, "QIR_Incident");
                                        }
                                    }
                                    records++;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // A failure outside the per-item handling removes the last zip and rethrows, so
                // the history and sync master below are not saved for this run.
                if (zipfile != null && zipfile.exists()) {
                    zipfile.delete();
                }
                throw e;
            }
        } else {
            // 0 records is a success; a failed read (null) is not
            success = incidentArray != null;
        }

        // save the number of records
        syncHistory.setRecords(records);

        // replace in string values
        synMaster.setSearchname(util_Customer.replaceVariables(context,
                synMaster.getDisplayname()));

        // timestamp
        long timestamp = System.currentTimeMillis();
        // check for success
        if (success) {
            // reset the next sync time
            if (invalidated == true) {
                // Result 2 marks a run that saw 99059, even if other items succeeded, and it
                // replaces the normal frequency with an hour.
                syncHistory.setResult(2);
                // rerun it after 1 hour
                synMaster.setNextsync(timestamp + util_Constants.F_HOUR);
            } else {
                // A normal successful run schedules the next sync one configured frequency from
                // now.
                syncHistory.setResult(1);
                // create a new timestamp
                synMaster.setNextsync(System.currentTimeMillis() + synMaster.getFrequency());
            }
            // last sync time
            synMaster.setLastsync(System.currentTimeMillis());
            // increment the reset
            synMaster.setReset(synMaster.getReset() + 1);
            // The reset counter counts successful runs. It passes 100 on the 101st success since
            // the last reset; it then returns to 0 and this sync's history is cleaned.
            if (synMaster.getReset() > 100) {
                synMaster.setReset(0);
                Helper_SyncHistory.cleanHistory(context, synMaster.getName());
            }
        }

        // save
        Helper_Sync.saveSync(context, synMaster);
        Helper_SyncHistory.insert(context, syncHistory);
    }

    /**
     * QIR delete local data
     * 
     * @param context
     * @param SID
     */

    public static void deleteLocalData(Context context, Integer SID) {
        // delete the incident id and attachments
        Helper_UP_EIR_Incident.deleteID(context, SID);
        // Child tables are cleared by the incident id as their parent key. Follow-up work orders
        // are cleared by linked id with type 27, the same type setDetails uses to read them.
        Helper_UP_EIR_Section.deleteAID(context, SID);
        Helper_UP_EIR_irequipment.deleteAID(context, SID);
        Helper_UP_EIR_CorrectiveActions.deleteAID(context, SID);
        Helper_UP_EIR_customlist.deleteAID(context, SID);
        Helper_UP_EIR_cost.deleteAID(context, SID);
        Helper_UP_EIR_PPE.deleteAID(context, SID);
        Helper_UP_EIR_sub_classification.deleteAID(context,SID);
        Helper_UP_EIR_witness.deleteAID(context, SID);
        Helper_UP_WO_Order.deleteLIID(context, SID, 27);
        // delete the photos locally from the photo table
        UP_Photo[] photos = Helper_Photo.getPush(context, SID, false,
                27);
        // Photo rows are read before Helper_Photo.deleteLIID removes them, because each video's
        // file name and type are needed to delete its file. Only media type 2 files are deleted
        // here.
        if (photos != null && photos.length > 0) {
            for (UP_Photo p : photos) {
                // check if the file is a video to delete
                if (p.getMediaType() == 2) {
                    String videoPath = util_FileSystem.getMyVideosPath(context) + p.getFilename()
                            + "." + p.getFiletype();
                    File file = new File(videoPath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
        }
        Helper_Photo.deleteLIID(context, SID, 27);
        Helper_UP_EIR_confirmation.deleteAID(context, SID);
        
        // The incident's push folder, with any JSON left from zip uploads, is removed last. A
        // failure to delete it is only logged.
        File fileToDelete = new File(util_FileSystem.getMyDrivePath(context) + "/Flex/PUSH/"
                + "/QIR" + "//" + SID + "/");
        if (fileToDelete.exists()) {
            try {
                util_FileSystem.delete(fileToDelete);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Set QIR details
     * 
     * @param context
     * @param teg
     * @param isExport
     */

    private UP_EIR_Incident setDetails(Context context, UP_EIR_Incident teg, boolean isExport) {
        // set the equipments
        teg.setAssets(Helper_UP_EIR_irequipment.getPush(context, teg.getLocalId()));
        // set the correction action
        teg.setCorrectiveaction(Helper_UP_EIR_CorrectiveActions.getPush(context, teg.getLocalId(),
                true));
        // cost
        teg.setCosts(Helper_UP_EIR_cost.getPush(context, teg.getLocalId()));
        // incident ppe
        teg.setPpe(Helper_UP_EIR_PPE.getPush(context, teg.getLocalId(), true));
        // sub classification
        teg.setSubclassification(Helper_UP_EIR_sub_classification.getPush(context, teg.getLocalId(), true));
        // incident witness
        teg.setWitnesses(Helper_UP_EIR_witness.getPush(context, teg.getLocalId()));
        // incident follow up action
        teg.setFallowupaction(Helper_UP_WO_Order.getPush(context, teg.getLocalId(), false,
                27));
        // photos
        if (teg.getSubmitted() < 3) {
            // attach the large files
            teg.setPhotos(Helper_Photo.getPushExportPhotos(context, teg.getLocalId(), true, 27, isExport));
            // link has large files
            teg.setPhysicalfiles(1);
        } else {
            // set the photo data
            teg.setPhotos(Helper_Photo.getPush(context, teg.getLocalId(), true, 27));
            // turn off large files
            teg.setPhysicalfiles(0);
        }
        // confirmation
        teg.setConfirmations(Helper_UP_EIR_confirmation.getPush(context, teg.getLocalId()));
        // customlist
        teg.setCustomlists(Helper_UP_EIR_customlist.getPush(context, teg.getLocalId(), true));
        // Returns the same object it was given, now filled. Below submitted 3, photos are attached
        // as separate files, fetched with isExport, and physicalfiles is 1. Otherwise their data
        // is embedded and physicalfiles is 0. doExport therefore forces submitted to 1 before
        // calling this.
        return teg;
    }

    /**
     * export qir module
     * 
     * @param context
     */

    public String doExport(Context context, ConnectionState cs, SyncMaster synMaster)
            throws Exception {
        // A null or empty result returns the no-items message without writing anything. The sync
        // master is saved only when there are records.
        UP_EIR_Incident[] incidentArray = Helper_UP_EIR_Incident.getPushExport(context, "QIR");
        // 0 records is a success
        String success = "SUCCESS";
        boolean records = false;
        // check for records
        if (incidentArray != null && incidentArray.length != 0) {
            records = true;
        } else {
            success = context.getResources().getString(R.string.PX_no_items_to_export);
        }
        // get push
        SyncPush push = new SyncPush();
        // request
        SyncPush.Request request = push.new Request();
        // set
        request.setAction("upload");
        request.setType("QIR_Incident");
        String exportPath = null;
        File incidentFolder = null;

        if (records) {
            try {
                for (UP_EIR_Incident incidentRecord : incidentArray) {
                    ArrayList<String> exportData = new ArrayList<String>();
                    // Each incident is staged in its own export folder named by local id, and the
                    // folder is deleted once its zip is written.
                    exportPath = util_FileSystem.getMyExportPath(context) + "/Flex/Export//QIR//"+ incidentRecord.getLocalId() + "/";

                    incidentFolder = new File(exportPath);
                    if (!incidentFolder.exists()) {
                        incidentFolder.mkdirs();
                    }

                    SyncPush.Files[] filesaa = new SyncPush.Files[1];
                    // Forcing submitted to 1 makes setDetails attach photos as files. The value is
                    // stored only through Update after a successful zip.
                    incidentRecord.setSubmitted(1);
                    UP_EIR_Incident incId = setDetails(context, incidentRecord, true);
                    SyncPush push1 = new SyncPush();
                    SyncPush.Files files = push1.new Files();
                    files.setData(incId.toString());
                    filesaa[0] = files;
                    if (filesaa.length > 0) {
                        request.setItems(filesaa);
                        // The Base64-encoded request becomes the content of QIR_Incident.json in
                        // the staging folder.
                        exportData.add(util_Base64.encodeBytes(request.toString().getBytes()));
                    }

                    // write to file
                    if (exportData.size() > 0) {
                        util_FileSystem.writeToFile(exportPath, "QIR_Incident.json", exportData);
                    }
                    // The shared-storage name puts the time-based file name first and the local id
                    // last. The older-version path below has no time part, so exporting the same
                    // id again targets the same file.
                    String fileName = util_FileSystem.getFileName_CustomFormat()
                            + "_QIR_Incident.json_" + incId.getLocalId() + ".zip";

                    String[] parms = util_FileSystem.getFolderFileNames(incidentFolder,
                            exportPath);

                    // From API 29 the zip goes to shared storage; older versions write it directly
                    // under the export path.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        //IF SDK VERSION IS 29 OR ABOVE USE THIS METHOD
                        if (util_FileSystem.zipToSharedStorage(parms, fileName,context)) {
                            // Only a successful zip marks the incident exported and removes its
                            // staging folder. A failed zip keeps both and sets the failure
                            // message, which stays the return value even if later items succeed.
                            incId.setExported(1);
                            Helper_UP_EIR_Incident.Update(context, incId);
                            if (incidentFolder.exists()) {
                                util_FileSystem.delete(incidentFolder);
                            }
                        } else {
                            success = context.getResources().getString(R.string.PX_failed_to_zip);
                        }
                    }else {
                        //ZIP IS CREATED HERE
                        if (util_FileSystem.zip(parms, util_FileSystem.getMyExportPath(context)
                                + "/Flex/Export/QIR_Incident.json_" + incId.getLocalId() + ".zip")) {

                            // set
                            incId.setExported(1);
                            Helper_UP_EIR_Incident.Update(context, incId);
                            if (incidentFolder.exists()) {
                                util_FileSystem.delete(incidentFolder);
                            }
                        } else {
                            success = context.getResources().getString(R.string.PX_failed_to_zip);
                        }
                    }
                }
                // all exported - reset the push
                synMaster.setWarning(2);
                Helper_Sync.saveSync(context, synMaster);
            } catch (Exception e) {
                e.getMessage();
                // The exception is passed on to the caller unchanged.
                throw e;
            }

        }
        return success;
    }


    /**
     * total count
     * @param context
     * @return int
     */
    public static int totalCount(Context context) {
        int qty = 0;
        try {
            // Counts QIR rows whose submitted column is '1'. Building a helper first sets the
            // shared static builder to the UP_EIR_incident table.
            String query = "submitted" + "='" + "1" + "' AND " + "module" + "='" + "QIR" + "' ";
            new Helper_UP_QIR_Incident(context);
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[]{"count(*) AS count"}, query, null, null, null, null);
            cursor.moveToFirst();
            // count(*) yields one row, so the first column holds the total. Any exception is
            // logged and 0 is returned.
            qty = cursor.getInt(0);
            cursor.close();
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return qty;
    }
    
    /**
     * total count
     * @param context
     * @return int
     */
    public static int totalCountPush(Context context) {
        int qty = 0;
        try {
            // Runs the same query and returns the same value as totalCount.
            String query = "submitted" + "='" + "1" + "' AND " + "module" + "='" + "QIR" + "' ";
            new Helper_UP_QIR_Incident(context);
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[]{"count(*) AS count"}, query, null, null, null, null);
            cursor.moveToFirst();
            qty = cursor.getInt(0);
            cursor.close();
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return qty;
    }

    /**
     * Reset the QIR incident
     * 
     * @param context
     * @param synMaster
     */

    public static void resetSubmitt(Context context, SyncMaster synMaster) {
        // Every incident returned by getPushExport for QIR is set back to submitted 1, so the next
        // doSync uploads it through the zip branch. The warning is cleared to 0 and the sync
        // master saved only when at least one incident was found.
        UP_EIR_Incident[] stts = Helper_UP_EIR_Incident.getPushExport(context, "QIR");
        if (stts != null && stts.length > 0) {
            for (UP_EIR_Incident inc : stts) {
                inc.setSubmitted(1);
                Helper_UP_EIR_Incident.Update(context, inc);
            }
            // reset the push
            synMaster.setWarning(0);
            Helper_Sync.saveSync(context, synMaster);
        }
    }
}
