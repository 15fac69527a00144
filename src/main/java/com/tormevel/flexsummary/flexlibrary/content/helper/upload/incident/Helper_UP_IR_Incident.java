/*
 * Uploads incident records from the UP_IR_incident table, together with their child records, to a
 * server, and can also export them as zip files on the device. The table also gets its queries and
 * row operations here. The submitted column drives the whole flow. doSync first calls resetAllDue,
 * which puts records whose last upload is over an hour old back in the queue. It then takes each
 * record with submitted 1, 2 or 3: for 1 and 2 it zips and uploads a Base64 JSON file, and for 3
 * it pushes the JSON in the request body. Once the server accepts a record, deleteLocalData
 * removes it with all its children. Every query goes through the static SQLiteQueryBuilder set by
 * the Context constructor. Update and Save turn a record into column values with getContentValue,
 * whose columns mirror getFromCursor.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.os.Build;
import android.provider.BaseColumns;
import android.util.Log;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.content.provider.upload.incident.Push_IR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_Events;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.generic.Helper_Photo;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Order;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.generic.UP_Photo;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_Incident;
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

/**
 * The instance methods are doSync, doExport and insertList; all other methods are static. doSync
 * keeps the zip currently being uploaded in the instance field zipfile.
 */
public class Helper_UP_IR_Incident implements Helper_Base{
    public static String TAG = Helper_UP_IR_Incident.class.getSimpleName();

    /**
     * One builder is shared by every instance and every static method. Each call to the Context
     * constructor replaces it with a new builder bound to UP_IR_incident, while the no-argument
     * constructor leaves it unchanged. That is why each query method below constructs a helper
     * with the context before it queries.
     */
    private static SQLiteQueryBuilder sqlBuilder;
    public Helper_UP_IR_Incident() {super();}
    public Helper_UP_IR_Incident(Context context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("UP_IR_incident");
    }

    /**
     * Points at the zip of the record being uploaded, so the catch blocks in doSync can delete it.
     * After doSync returns it still refers to the last zip built.
     */
    File zipfile;
    /**
     * Runs one upload pass and records its outcome in master and history. Reassigning isSubmitted
     * only changes the local parameter, so the caller learns the outcome from history and master,
     * not from this argument.
     */
    public void doSync(Context context, ConnectionState connectionState, SyncMaster master, SyncHistory history, Boolean isSubmitted) throws Exception {
        // Must run before getPush. It moves records with submitted above 4 and a lastSync older
        // than an hour back to 2 or 3, so they are picked up in this same pass.
        resetAllDue(context);
        UP_IR_Incident[] entries = getPush(context);
        Boolean isError=false;
        isSubmitted = false;
        // False both when the read failed and returned null and when the table has no queued rows;
        // the else branch at the end tells these two apart.
        Boolean hasRecords = entries !=null && entries.length!=0;

        SyncPush push = new SyncPush();
        SyncPush.Request request = push.new Request();
        request.setAction("upload");
        request.setType("IR_Incident");
        // Counts the server answers that changed a record: each push result, each answered file
        // upload other than 99059, and each record whose zip was missing. A null answer or an
        // exception in the file route is not counted. The total becomes the history's record
        // count.
        int records =0;

        if(hasRecords) {
            try {
                // Each record goes in its own request. The same request object is reused, and its
                // single item is replaced on every iteration.
                for (UP_IR_Incident data : entries) {
                    SyncPush.Files[] items = new SyncPush.Files[1];
                    // Per-record folder for the JSON file. Everything in it is zipped in the file
                    // route, and deleteLocalData removes it once the server accepts the record.
                    String folder = util_FileSystem.getMyDrivePath(context) + "/Flex/PUSH//IR//" + data.getLocalId() + "/";
                    File folderFile = new File(folder);
                    if (!folderFile.exists()) {
                        folderFile.mkdirs();
                    }
                    // Each child list is loaded by the record's local id and stored on the record
                    // before data.toString() is taken as the payload. A new child type has to be
                    // added here, in doExport and in deleteLocalData.
                    data.setMedicalaid(Helper_UP_IR_medical.getMedicalInfo(context, data.getLocalId()));
                    data.setBodyparts(Helper_UP_IR_BodyPart.getPush(context, data.getLocalId()));
                    data.setAssets(Helper_UP_IR_irequipment.getPush(context, data.getLocalId()));
                    data.setCorrectiveaction(Helper_UP_IR_CorrectiveActions.getPush(context, data.getLocalId(),true));
                    data.setExtradetail(Helper_UP_IR_extradetails.getPush(context, data.getLocalId(),true));
                    data.setSubacts(Helper_UP_IR_SubstandardActions.getPush(context, data.getLocalId(),true));
                    data.setSubconditions(Helper_UP_IR_SubstandardConditions.getPush(context, data.getLocalId(),true));
                    data.setCosts(Helper_UP_IR_cost.getPush(context, data.getLocalId()));
                    data.setMedications(Helper_UP_IR_medication.getPush(context, data.getLocalId()));
                    data.setInjuries(Helper_UP_IR_Injury.getPush(context, data.getLocalId(),true));
                    data.setPpe(Helper_UP_IR_PPE.getPush(context, data.getLocalId(),true));
                    data.setRoads(Helper_UP_IR_road.getPush(context, data.getLocalId()));
                    data.setSubclassification(Helper_UP_IR_sub_classification.getPush(context, data.getLocalId(),true));
                    data.setEventtype(Helper_UP_IR_incidenttype.getPush(context,data.getLocalId(), true));
                    data.setVehicleimpact(Helper_UP_IR_Vehicl_impact.getPush(context, data.getLocalId()));
                    data.setVehicleinfo(Helper_UP_IR_Vehicl_info.getPush(context, data.getLocalId()));
                    data.setWitnesses(Helper_UP_IR_witness.getPush(context, data.getLocalId()));
                    // FOLLOW UP ACTION
                    data.setFallowupaction(Helper_UP_WO_Order.getPush(context, data.getLocalId(), false, 6));
                    // Records at 1 and 2 take the file route: photos come from getPushExportPhotos
                    // and physicalfiles is 1. A record at 3 is pushed as JSON: it takes the plain
                    // photo list and physicalfiles is 0.
                    if (data.getSubmitted() < 3) {
                        data.setPhotos(Helper_Photo.getPushExportPhotos(context, data.getLocalId(), true, 6,false));
                        data.setPhysicalfiles(1);
                    }else{
                        data.setPhotos(Helper_Photo.getPush(context, data.getLocalId(), true, 6));
                        data.setPhysicalfiles(0);
                    }
                    data.setIrcc(Helper_UP_IR_cc.getPush(context, data.getLocalId()));
                    data.setExternal(Helper_UP_IR_external.getPush(context, data.getLocalId()));
                    data.setHospital(Helper_UP_IR_hospital.getPush(context, data.getLocalId()));
                    data.setConfirmations(Helper_UP_IR_confirmation.getPush(context, data.getLocalId()));
                    data.setSystemfactors(Helper_UP_IR_SystemFactors.getPush(context, data.getLocalId(),true));
                    data.setCustomlists(Helper_UP_IR_customlist.getPush(context, data.getLocalId(),true));
                    data.setEnvtype(Helper_UP_IR_EnviromentalType.getPush(context, data.getLocalId(),true));
                    data.setEnvdetails(Helper_UP_IR_enviromentalDetails.getPush(context, data.getLocalId()));
                    data.setPersonalfactors(Helper_UP_IR_PersonalFactors.getPush(context, data.getLocalId(),true));

                    SyncPush p = new SyncPush();
                    SyncPush.Files t = p.new Files();
                    t.setData(data.toString());
                    items[0]=t;

                    // Always true for the one-element array. request.toString() is the body for
                    // both the push and the file routes.
                    if (items.length > 0) {
                        request.setItems(items);
                        String stringData = request.toString();
                        // Only submitted 3 reaches the direct push here, since getPush returns
                        // nothing above 3.
                        if (data.getSubmitted() >= 3) {
                            // A null response changes nothing: the record stays at 3 and is tried
                            // again on the next pass.
                            SyncPush.Response response = util_Network.pushSync(connectionState, stringData);
                            if (response != null) {
                                if (response.getFiles() != null) {
                                    for (SyncPush.PushResult pushResult : response.getFiles()) {
                                        // Result 1 means the server accepted that local id.
                                        // deleteLocalData then removes the row, its children,
                                        // photo rows, video files and PUSH folder.
                                        if (pushResult.getResult() == 1) {
                                            deleteLocalData(context, pushResult.getLocalid());
                                            isSubmitted = true;
                                        } else {
                                            // Each rejection adds one to status and saves it. The
                                            // warning and the failed-API event fire only when
                                            // status becomes exactly 4. For example, a record at
                                            // status 3 that is rejected once moves to 4 and
                                            // triggers both, while rejections that take it to 5, 6
                                            // and so on do not.
                                            data.setStatus(data.getStatus() +1);
                                            Update(context, data);
                                            if(data.getStatus() == 4){
                                                master.setWarning(1);
                                                Helper_Events.createApiFailedEvent(context, "IR_Incident");
                                            }
                                        }
                                        records++;
                                    }
                                } else {
                                    // 99059 without file results marks the run as submitted with
                                    // an error and leaves the record untouched. The run is then
                                    // stored with result 2 and a next sync one hour away.
                                    if (response.getResult() == 99059) {
                                        isSubmitted = true;
                                        isError = true;
                                    } else {
                                        // Any other result without file results is handled like a
                                        // rejected file result, but it is not added to records.
                                        data.setStatus(data.getStatus() + 1);
                                        Update(context, data);
                                        if(data.getStatus() == 4){
                                            master.setWarning(1);
                                            Helper_Events.createApiFailedEvent(context, "IR_Incident");
                                        }
                                    }
                                }
                            }
                        } else {
                            // Records not pushed yet are written to a json file, zipped and uploaded as a file
                            try {
                                // The payload is the Base64 of the request's bytes in the platform
                                // default charset. It is written as IR_Incident_<localId>.json
                                // inside the record folder, after any older file of that name is
                                // deleted.
                                String s1 = new String(util_Base64.encodeBytes(stringData.getBytes()));
                                // The local id, a space and the getFileName_CustomFormat name;
                                // used only to name the zip.
                                String jsonFileName = data.getLocalId() + " " + util_FileSystem.getFileName_CustomFormat();
                                String filename = folder + "IR_Incident" + "_" + data.getLocalId() + ".json";

                                File myFile = new File(filename);
                                if (myFile.exists()) {
                                    myFile.delete();
                                }
                                FileWriter fileWriter = new FileWriter(myFile);
                                // The explicit close flushes the buffered text to disk before the
                                // folder is zipped further down in this same block. The
                                // try-with-resources close that follows it has nothing left to do.
                                try (BufferedWriter out = new BufferedWriter(fileWriter)) {
                                    out.write(s1);
                                    out.close();

                                    // ZIP2 is emptied for every record: if it exists it is deleted
                                    // and re-created. So it only ever holds the current record's
                                    // zip.
                                    filename = util_FileSystem.getMyDrivePath(context) + "/Flex/ZIP2/";
                                    myFile = new File(filename);
                                    boolean folderCreated;
                                    if (!myFile.exists()) {
                                        folderCreated = myFile.mkdirs();
                                    } else {
                                        try {
                                            util_FileSystem.delete(myFile);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        folderCreated = myFile.mkdir();
                                    }

                                    // If the folder could not be created, the record is skipped
                                    // with no change to its state or to records.
                                    if (folderCreated) {
                                        filename = util_FileSystem.getMyDrivePath(context) + "/Flex/ZIP2/" + jsonFileName + "_" + data.getLocalId() + ".zip";
                                        // Every file in the record folder goes into the zip, not
                                        // just the JSON written above.
                                        util_FileSystem.zip(util_FileSystem.getFolderFileNames(folderFile, folder), filename);
                                        zipfile = new File(filename);
                                        // A missing zip counts as a failed attempt and adds one to
                                        // submitted. For example, 1 becomes 2 and 2 becomes 3, so
                                        // after two misses a record switches from the file route
                                        // to the direct push.
                                        if (!zipfile.exists()) {
                                            data.setSubmitted(data.getSubmitted()+1);
                                            Update(context, data);
                                            records++;
                                        } else {
                                            SyncPush.Response response = util_Network.uploadFile(zipfile.getAbsolutePath(), connectionState);
                                            // With no answer, the zip is dropped and the loop
                                            // moves on without touching the record or records. The
                                            // record is retried on the next pass at the same
                                            // submitted value.
                                            if (response == null) {
                                                if (zipfile != null && zipfile.exists()) {
                                                    zipfile.delete();
                                                }
                                                continue;
                                            }
                                            // 99059 marks the run as submitted with an error and
                                            // leaves the record as it is. The zip is still deleted
                                            // further down.
                                            if (response.getResult() == 99059) {
                                                isSubmitted = true;
                                                isError=true;
                                            }
                                            if (response.getResult() != 99059) {
                                                // Success stamps lastSync. A record at 1 moves to 5,
                                                // and any other value reaching here, which can only
                                                // be 2, moves to 6. An hour later resetAllDue turns
                                                // 5 into 2 and 6 into 3. So an accepted record is
                                                // uploaded as a file a second time and is then
                                                // pushed as JSON, where acceptance deletes it.
                                                if (response.getResult() == 1) {
                                                    // Successful
                                                    isSubmitted = true;
                                                    data.setLastSync(System.currentTimeMillis());
                                                    if (data.getSubmitted() == 1) {
                                                        data.setSubmitted(5);
                                                    } else {
                                                        data.setSubmitted(6);
                                                    }
                                                } else {
                                                    // A failed upload adds one: 1 becomes 2 and 2
                                                    // becomes 3, the same as a missing zip.
                                                    data.setSubmitted(data.getSubmitted()+1);
                                                }
                                                Update(context, data);
                                                records++;
                                            }
                                            // The zip is removed after every answered upload,
                                            // whatever the result.
                                            if (zipfile.exists()) {
                                                zipfile.delete();
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // Any exception in the file route skips only this record: the zip
                                // is removed, the trace printed, and the loop goes on to the next
                                // entry.
                                if (zipfile != null && zipfile.exists()) {
                                    zipfile.delete();
                                }
                                e.printStackTrace();
                            }
                        }

                    }
                }
            }catch (Exception e) {
                // An exception elsewhere in the loop aborts the whole pass; this covers child
                // loading and the direct push. The zip is removed and the exception rethrown, so
                // neither master nor history is saved.
                if (zipfile != null && zipfile.exists()) {
                    zipfile.delete();
                }
                throw e;
            }
        }else{
            // An empty table counts as a submitted run with zero records; a failed read returning
            // null does not.
            isSubmitted =entries != null;
        }
        // From here on, master and history are saved even when nothing was submitted. In that case
        // only the record count and search name change, and the history result stays as the caller
        // set it.
        history.setRecords(records);
        master.setSearchname(util_Customer.replaceVariables(context, master.getDisplayname()));
        Long currentTime = System.currentTimeMillis();
        // After an error the next sync is one F_HOUR ahead. After a clean run it is the master
        // frequency ahead: a frequency of 900000 ms puts the next sync 15 minutes out.
        if(isSubmitted){
            if(isError){
                history.setResult(2);
                master.setNextsync(currentTime + util_Constants.F_HOUR);
            }else{
                history.setResult(1);
                master.setNextsync(System.currentTimeMillis() + master.getFrequency());
            }
            master.setLastsync(System.currentTimeMillis());
            // reset counts submitted runs. When it passes 100, it goes back to 0 and the sync
            // history under the master's name is cleaned.
            master.setReset(master.getReset()+1);
            if(master.getReset() > 100){
                master.setReset(0);
                Helper_SyncHistory.cleanHistory(context, master.getName());
            }
        }
        Helper_Sync.saveSync(context, master);
        Helper_SyncHistory.insert(context, history);
    }

    // Re-queues uploaded records whose last sync is more than an hour old
    public static void resetAllDue(Context context) {
        long currentTime = System.currentTimeMillis();
        final Helper_UP_IR_Incident mHelper = new Helper_UP_IR_Incident(context);
        try {
            // Rows with submitted above 4 are the ones that finished a file upload, that is 5 and
            // 6.
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, "submitted>'4' ", null, null, null, null);
            if (c != null) {
                UP_IR_Incident[] entries = new UP_IR_Incident[c.getCount()];
                int i = 0;
                c.moveToFirst();
                while (c.isAfterLast() == false) {
                    entries[i] = getFromCursor(c);
                    UP_IR_Incident data = entries[i];
                    // 3600000 ms is one hour. A lastSync of 1,000,000 becomes due once the current
                    // time exceeds 4,600,000.
                    if ((data.getLastSync() + 3600000L) < currentTime) {
                        Log.i(TAG, "LAST SYNC" + (data.getLastSync() + 3600000L) + "<" + currentTime);
                        // A record at 5 returns to 2 for its second file upload. Any other value
                        // above 4, such as 6, goes to 3 for the direct push.
                        if (data.getSubmitted() == 5)
                            data.setSubmitted(2);
                        else
                            data.setSubmitted(3);
                        Update(context, data);
                    }else{
                        Log.i(TAG, "LAST SYNC NOTHING to Update");
                    }
                    i++;
                    c.moveToNext();
                }
                c.close();
            }
        }catch (Exception e) {
            Log.i(TAG,"EXCEPTION"+e.toString());
        }
    }

    /**
     * Deletes the record's main row first, then its rows in each child table, its follow-up orders
     * and photos (both keyed with 6), and finally its PUSH folder. A failure in one delete helper
     * does not roll back the ones before it.
     */
    public static void deleteLocalData(Context context, Integer id){
        deleteID(context, id);
        Helper_UP_IR_Section.deleteAID(context, id);
        Helper_UP_IR_medical.deleteAID(context, id);
        Helper_UP_IR_BodyPart.deleteAID(context, id);
        Helper_UP_IR_irequipment.deleteAID(context, id);
        Helper_UP_IR_CorrectiveActions.deleteAID(context, id);
        Helper_UP_IR_PersonalFactors.deleteAID(context, id);
        Helper_UP_IR_SystemFactors.deleteAID(context, id);
        Helper_UP_IR_customlist.deleteAID(context, id);
        Helper_UP_IR_EnviromentalType.deleteAID(context, id);
        Helper_UP_IR_enviromentalDetails.deleteAID(context, id);
        Helper_UP_IR_extradetails.deleteAID(context, id);
        Helper_UP_IR_SubstandardActions.deleteAID(context, id);
        Helper_UP_IR_SubstandardConditions.deleteAID(context, id);
        Helper_UP_IR_cost.deleteAID(context, id);
        Helper_UP_IR_medication.deleteAID(context, id);
        Helper_UP_IR_Injury.deleteAID(context, id);
        Helper_UP_IR_PPE.deleteAID(context, id);
        Helper_UP_IR_road.deleteAID(context, id);
        Helper_UP_IR_sub_classification.deleteAID(context, id);
        Helper_UP_IR_incidenttype.deleteAID(context, id);
        Helper_UP_IR_Vehicl_impact.deleteAID(context, id);
        Helper_UP_IR_Vehicl_info.deleteAID(context, id);
        Helper_UP_IR_witness.deleteAID(context, id);
        Helper_UP_WO_Order.deleteLIID(context, id, 6);
        // Photo rows are read before Helper_Photo.deleteLIID removes them, because their filename
        // and filetype give the video file's path. Only media type 2 entries have a file removed,
        // under the videos path as filename.filetype.
        UP_Photo[] photos = Helper_Photo.getPush(context, id, false, 6);
        if(photos !=null && photos.length > 0){
            for(UP_Photo photo : photos){
                if(photo.getMediaType() == 2){
                    String filename = util_FileSystem.getMyVideosPath(context) + photo.getFilename()+"."+photo.getFiletype();
                    File myFile = new File(filename);
                    if (myFile.exists()) {
                        myFile.delete();
                    }
                }
            }
        }
        Helper_Photo.deleteLIID(context, id, 6);
        Helper_UP_IR_cc.deleteAID(context, id);
        Helper_UP_IR_external.deleteAID(context, id);
        Helper_UP_IR_hospital.deleteAID(context, id);
        Helper_UP_IR_confirmation.deleteAID(context, id);
        // This is the same path doSync builds, so the record's JSON file and anything else left in
        // its folder go with it. An IOException here is only printed.
        String folder = util_FileSystem.getMyDrivePath(context) + "/Flex/PUSH//IR//" + id + "/";
        File folderFile = new File(folder);
        if (folderFile.exists()) {
            try {
                util_FileSystem.delete(folderFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes every record with submitted above 0 to a zip on the device instead of sending it. It
     * returns "SUCCESS", the no-items string when there is nothing to export, or the failed-to-zip
     * string if any record's zip fails, since a later success does not set the response back.
     */
    public String doExport(Context context, ConnectionState connectionState, SyncMaster master) throws Exception {
        String response = "SUCCESS";
        UP_IR_Incident[] entries = getPushExport(context);
        Boolean hasRecords = entries !=null && entries.length!=0;
        if(!hasRecords){
            response = context.getResources().getString(R.string.PX_no_items_to_export);
        }

        SyncPush push = new SyncPush();
        SyncPush.Request request = push.new Request();
        request.setAction("upload");
        request.setType("IR_Incident");
        if(hasRecords) {
            try {
                for (UP_IR_Incident data : entries) {
                    ArrayList<String> stringList = new ArrayList();
                    // Per-record folder under the export path; it is zipped and then deleted after
                    // a successful zip.
                    String folder = util_FileSystem.getMyExportPath(context) + "/Flex/Export//IR//" + data.getLocalId() + "/";
                    File folderFile = new File(folder);
                    if (!folderFile.exists()) {
                        folderFile.mkdirs();
                    }

                    SyncPush.Files[] items = new SyncPush.Files[1];

                    data.setMedicalaid(Helper_UP_IR_medical.getMedicalInfo(context, data.getLocalId()));
                    data.setBodyparts(Helper_UP_IR_BodyPart.getPush(context, data.getLocalId()));
                    data.setAssets(Helper_UP_IR_irequipment.getPush(context, data.getLocalId()));
                    data.setCorrectiveaction(Helper_UP_IR_CorrectiveActions.getPush(context, data.getLocalId(),true));
                    data.setExtradetail(Helper_UP_IR_extradetails.getPush(context, data.getLocalId(),true));
                    data.setSubacts(Helper_UP_IR_SubstandardActions.getPush(context, data.getLocalId(),true));
                    data.setSubconditions(Helper_UP_IR_SubstandardConditions.getPush(context, data.getLocalId(),true));
                    data.setCosts(Helper_UP_IR_cost.getPush(context, data.getLocalId()));
                    data.setMedications(Helper_UP_IR_medication.getPush(context, data.getLocalId()));
                    data.setInjuries(Helper_UP_IR_Injury.getPush(context, data.getLocalId(),true));
                    data.setPpe(Helper_UP_IR_PPE.getPush(context, data.getLocalId(),true));
                    data.setRoads(Helper_UP_IR_road.getPush(context, data.getLocalId()));
                    data.setSubclassification(Helper_UP_IR_sub_classification.getPush(context, data.getLocalId(),true));
                    data.setEventtype(Helper_UP_IR_incidenttype.getPush(context,data.getLocalId(), true));
                    data.setVehicleimpact(Helper_UP_IR_Vehicl_impact.getPush(context, data.getLocalId()));
                    data.setVehicleinfo(Helper_UP_IR_Vehicl_info.getPush(context, data.getLocalId()));
                    data.setWitnesses(Helper_UP_IR_witness.getPush(context, data.getLocalId()));
                    // FOLLOW UP ACTION
                    data.setFallowupaction(Helper_UP_WO_Order.getPush(context, data.getLocalId(), false, 6));
                    // Export always passes true as the last photo argument, while the file route
                    // of doSync passes false. physicalfiles is not set here.
                    data.setPhotos(Helper_Photo.getPushExportPhotos(context, data.getLocalId(), true, 6,true));
                    data.setIrcc(Helper_UP_IR_cc.getPush(context, data.getLocalId()));
                    data.setExternal(Helper_UP_IR_external.getPush(context, data.getLocalId()));
                    data.setHospital(Helper_UP_IR_hospital.getPush(context, data.getLocalId()));
                    data.setConfirmations(Helper_UP_IR_confirmation.getPush(context, data.getLocalId()));
                    data.setSystemfactors(Helper_UP_IR_SystemFactors.getPush(context, data.getLocalId(),true));
                    data.setCustomlists(Helper_UP_IR_customlist.getPush(context, data.getLocalId(),true));
                    data.setEnvtype(Helper_UP_IR_EnviromentalType.getPush(context, data.getLocalId(),true));
                    data.setEnvdetails(Helper_UP_IR_enviromentalDetails.getPush(context, data.getLocalId()));
                    data.setPersonalfactors(Helper_UP_IR_PersonalFactors.getPush(context, data.getLocalId(),true));

                    SyncPush p = new SyncPush();
                    SyncPush.Files t = p.new Files();
                    t.setData(data.toString());
                    items[0]=t;

                    if (items.length > 0) {
                        request.setItems(items);
                        String stringData = request.toString();
                        String s1 = new String(util_Base64.encodeBytes(stringData.getBytes()));
                        stringList.add(s1);
                    }
                    if (stringList.size() > 0) {
                        // Writes the Base64 payload as IR_Incident.json in the record folder.
                        // stringList holds at most this one entry.
                        util_FileSystem.writeToFile(folder, "IR_Incident" + ".json", stringList);
                    }
                    // The name used from Android 10 on starts with a getFileName_CustomFormat
                    // prefix. The name used on older devices further down has no prefix and is
                    // fixed per local id.
                    String fileName = util_FileSystem.getFileName_CustomFormat()+"_"+"IR_Incident"+".json_"+data.getLocalId()+".zip";
                    String[] filesZip =  util_FileSystem.getFolderFileNames(folderFile, folder);
                    boolean fileCreated = true;
                    // From Android 10 (Q) the zip goes through zipToSharedStorage. Earlier
                    // versions write it under /Flex/Export in the export path.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        fileCreated = util_FileSystem.zipToSharedStorage(filesZip, fileName, context);
                        if(fileCreated){
                            // exported is set to 1 only once the zip exists, and getExported and
                            // getExportedListCount filter on it. submitted is left as it is, so
                            // the record still takes part in doSync.
                            data.setExported(1);
                            Update(context, data);
                            if (folderFile.exists()) {
                                util_FileSystem.delete(folderFile);
                            }
                        }else{
                            response = context.getResources().getString(R.string.PX_failed_to_zip);
                        }
                    }else {
                        fileName = util_FileSystem.getMyExportPath(context)  + "/Flex/Export/" + "IR_Incident" + ".json_"+data.getLocalId()+".zip";
                        fileCreated = util_FileSystem.zip(filesZip, fileName);
                        if(fileCreated) {
                            data.setExported(1);
                            Update(context, data);
                            if (folderFile.exists()) {
                                util_FileSystem.delete(folderFile);
                            }
                        }else {
                            response = context.getResources().getString(R.string.PX_failed_to_zip);
                        }
                    }
                }
                // Warning 2 is set and the master saved after the loop, whatever each record's
                // outcome. With no records at all, the master is not touched.
                master.setWarning(2);
                Helper_Sync.saveSync(context, master);
            }catch (Exception e){
                String error = e.getMessage();
                throw e;
            }
        }
        return response;
    }

    @Override
    public boolean insertList(Context context, ArrayList list){
        // Every element must be a UP_IR_Incident, or toArray throws ArrayStoreException. Returns
        // false when the bulk insert fails.
        UP_IR_Incident[] myArray =(UP_IR_Incident[])list.toArray(new UP_IR_Incident[list.size()]);
        return insertTransferList(context, myArray);
    }

    /**
     * Inserts the records with their local ids kept (getContentValue with true). An empty array
     * returns true without touching the database, while a negative bulkInsert result or any
     * exception returns false.
     */
    public static boolean insertTransferList(Context context, UP_IR_Incident[] entries) {
        if(entries.length == 0){
            return true;
        }
        ArrayList<ContentValues>insertData = new ArrayList();
        for (UP_IR_Incident data : entries) {
            insertData.add(getContentValue(data, true));
        }
        try {
            if (Push_IR_Incident.bulkInsert(CGAApp.getInstance().getConnect(), insertData.toArray(new ContentValues[insertData.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Counts rows with submitted 1. count(*) always yields one row, so moveToFirst is enough.
     * Returns 0 on any exception.
     */
    public static int totalCount(Context context) {
        int ret = 0;
        try {
            final Helper_UP_IR_Incident mHelper = new Helper_UP_IR_Incident(context);
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[]{"count(*) AS count"}, "submitted='1'", null, null, null, null);
            cursor.moveToFirst();
            ret = cursor.getInt(0);
            cursor.close();
        }catch (Exception e){
            Log.i(TAG,"EXCEPTION"+e.toString());
        }
        return ret;
    }

    /**
     * Uses the same filter as totalCount, so both return the same number.
     */
    public static int totalCountPush(Context context) {
        int ret = 0;
        try {
            final Helper_UP_IR_Incident mHelper = new Helper_UP_IR_Incident(context);
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[]{"count(*) AS count"}, "submitted='1'", null, null, null, null);
            cursor.moveToFirst();
            ret = cursor.getInt(0);
            cursor.close();
        }catch (Exception e){
            Log.i(TAG,"EXCEPTION"+e.toString());
        }
        return ret;
    }

    /**
     * Rows queued for upload, that is with submitted 1, 2 or 3. Returns an empty array when none
     * match, and null only on an exception or a null cursor. The array is sized by getCount, so
     * every slot is filled.
     */
    public static UP_IR_Incident[] getPush(Context context) {
        final Helper_UP_IR_Incident mHelper = new Helper_UP_IR_Incident(context);
        try {
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, "submitted IN (1,2,3)", null, null, null, null);
            if (c != null) {
                UP_IR_Incident[] entries = new UP_IR_Incident[c.getCount()];
                int i = 0;
                c.moveToFirst();
                while (c.isAfterLast() == false) {
                    entries[i] = getFromCursor(c);
                    i++;
                    c.moveToNext();
                }
                c.close();
                return entries;
            }
        }catch (Exception e) {
            Log.i(TAG,"EXCEPTION"+e.toString());
        }
        return null;
    }

    /**
     * Every record with submitted above 0, including 5 and 6, which have already been uploaded.
     * Used by doExport and resetSubmitt.
     */
    public static UP_IR_Incident[] getPushExport(Context context) {
        final Helper_UP_IR_Incident mHelper = new Helper_UP_IR_Incident(context);
        try {
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, "submitted>'0' ", null, null, null, null);
            if (c != null) {
                UP_IR_Incident[] entries = new UP_IR_Incident[c.getCount()];
                int i = 0;
                c.moveToFirst();
                while (c.isAfterLast() == false) {
                    entries[i] = getFromCursor(c);
                    i++;
                    c.moveToNext();
                }
                c.close();
                return entries;
            }
        }catch (Exception e) {
            Log.i(TAG,"EXCEPTION"+e.toString());
        }
        return null;
    }

    /**
     * Exported records with submitted above 0, newest datereported first. Returns an empty list
     * when none match, or null on an exception.
     */
    public static ArrayList<UP_IR_Incident> getExported(Context context)
    {
        final Helper_UP_IR_Incident mHelper = new Helper_UP_IR_Incident(context);
        try {
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, "submitted>'0' AND exported>'0'", null,null,null,"datereported DESC ");
            if (c != null) {
                ArrayList<UP_IR_Incident> entries = new ArrayList();
                c.moveToFirst();
                while (c.isAfterLast() == false) {
                    entries.add(getFromCursor(c));
                    c.moveToNext();
                }
                c.close();
                return entries;
            }
        }catch (Exception e) {
            Log.i(TAG,"EXCEPTION"+e.toString());
        }
        return null;
    }
    /**
     * Count under the same filter as getExported; 0 on an exception.
     */
    public static int getExportedListCount(Context context)
    {
        int ret = 0;
        final Helper_UP_IR_Incident mHelper = new Helper_UP_IR_Incident(context);
        try {
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[] {"count(*) AS count" }, "submitted>'0' AND exported>'0'", null,null,null,null);
            c.moveToFirst();
            ret = c.getInt(0);
            c.close();
        }catch (Exception e) {
            Log.i(TAG,"EXCEPTION"+e.toString());
        }
        return ret;
    }
    /**
     * Records not yet submitted (0) for the given owner, newest datereported first. userId is an
     * int, so the quoted value in the selection only ever holds digits.
     */
    public static ArrayList<UP_IR_Incident> getPending(Context context, int userId)
    {
        String selection ="submitted='0' AND owner='"+userId+"'";
        final Helper_UP_IR_Incident mHelper = new Helper_UP_IR_Incident(context);

        try {
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null,null,null,"datereported DESC ");
            if (c != null) {
                ArrayList<UP_IR_Incident> entries = new ArrayList();
                c.moveToFirst();
                while (c.isAfterLast() == false) {
                    entries.add(getFromCursor(c));
                    c.moveToNext();
                }
                c.close();
                return entries;
            }
        }catch (Exception e) {
            Log.i(TAG,"EXCEPTION"+e.toString());
        }
        return null;
    }

    /**
     * Sets every record with submitted above 0 back to 1, so the next doSync starts each one again
     * with the first file upload. lastSync and status are kept. The master warning is cleared and
     * saved only when at least one record was found.
     */
    public static void resetSubmitt(Context context, SyncMaster mMaster) {
        UP_IR_Incident[] entries = getPushExport(context);
        Boolean hasRecords =entries !=null && entries.length!=0;
        if(hasRecords){
            for(UP_IR_Incident data : entries){
                data.setSubmitted(1);
                Update(context, data);
            }
            mMaster.setWarning(0);
            Helper_Sync.saveSync(context, mMaster);
        }
    }

    /**
     * Looks up one row by _id. When no row matches, getFromCursor sees a count of 0 and returns
     * null, which this method passes on.
     */
    public static UP_IR_Incident getIncident(Context context,int id)
    {
        String selection ="_id='"+id+"'";
        final Helper_UP_IR_Incident mHelper = new Helper_UP_IR_Incident(context);

        try {
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null,null,null,null);
            if (c != null) {
                c.moveToFirst();
                UP_IR_Incident mIncident =getFromCursor(c);
                c.close();
                return mIncident;
            }
        }catch (Exception e) {
            Log.i(TAG,"EXCEPTION"+e.toString());
        }
        return null;
    }
    /**
     * Reads the row the cursor is currently on; callers move the cursor. Returns null only for an
     * empty cursor. lastSync is read as a long because it holds a currentTimeMillis value, which
     * is beyond int range.
     */
    private static UP_IR_Incident getFromCursor(Cursor cursor){
        if (cursor.getCount() == 0) {
            return null;
        }
        UP_IR_Incident mData = new UP_IR_Incident();
        mData.setLocalId(cursor.getInt(cursor.getColumnIndex(BaseColumns._ID)));
        mData.setTypeid(cursor.getInt(cursor.getColumnIndex("typeid")));
        mData.setRr(cursor.getInt(cursor.getColumnIndex("rr")));
        mData.setRc(cursor.getInt(cursor.getColumnIndex("rc")));
        mData.setRl(cursor.getInt(cursor.getColumnIndex("rl")));
        mData.setProjectid(cursor.getInt(cursor.getColumnIndex("projectid")));
        mData.setLocid(cursor.getInt(cursor.getColumnIndex("locid")));
        mData.setDatereported(cursor.getInt(cursor.getColumnIndex("datereported")));
        mData.setIncidentdate(cursor.getInt(cursor.getColumnIndex("incidentdate")));
        mData.setSex(cursor.getString(cursor.getColumnIndex("sex")));
        mData.setCompany(cursor.getInt(cursor.getColumnIndex("company")));
        mData.setEmployeeid(cursor.getInt(cursor.getColumnIndex("employeeid")));
        mData.setEmployee_supervisor(cursor.getInt(cursor.getColumnIndex("employee_supervisor")));
        mData.setWorklocation(cursor.getString(cursor.getColumnIndex("worklocation")));
        mData.setWeather(cursor.getString(cursor.getColumnIndex("weather")));
        mData.setDescription(cursor.getString(cursor.getColumnIndex("description")));
        mData.setEquipdamage(cursor.getInt(cursor.getColumnIndex("equipdamage")));
        mData.setEquipdamagedescription(cursor.getString(cursor.getColumnIndex("equipdamagedescription")));
        mData.setExequipdamage(cursor.getInt(cursor.getColumnIndex("exequipdamage")));
        mData.setExequipdamagedescription(cursor.getString(cursor.getColumnIndex("exequipdamagedescription")));
        mData.setComments(cursor.getString(cursor.getColumnIndex("comments")));
        mData.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
        mData.setOwner(cursor.getInt(cursor.getColumnIndex("owner")));
        mData.setCompletedby(cursor.getInt(cursor.getColumnIndex("completedby")));
        mData.setCompleteddate(cursor.getInt(cursor.getColumnIndex("completeddate")));
        mData.setInvestigatedby(cursor.getInt(cursor.getColumnIndex("investigatedby")));
        mData.setInvestigateddate(cursor.getInt(cursor.getColumnIndex("investigateddate")));
        mData.setMedicalid(cursor.getInt(cursor.getColumnIndex("medicalid")));
        mData.setIncidetntypeid(cursor.getInt(cursor.getColumnIndex("incidetntypeid")));
        mData.setExternalid(cursor.getInt(cursor.getColumnIndex("externalid")));
        mData.setSubmitted(cursor.getInt(cursor.getColumnIndex("submitted")));
        mData.setCacomments(cursor.getString(cursor.getColumnIndex("cacomments")));
        mData.setPacomments(cursor.getString(cursor.getColumnIndex("pacomments")));
        mData.setPfcomments(cursor.getString(cursor.getColumnIndex("pfcomments")));
        mData.setSfcomments(cursor.getString(cursor.getColumnIndex("sfcomments")));
        mData.setSacomments(cursor.getString(cursor.getColumnIndex("sacomments")));
        mData.setSccomments(cursor.getString(cursor.getColumnIndex("sccomments")));
        mData.setEmployeetype(cursor.getString(cursor.getColumnIndex("employeetype")));
        mData.setAltsupervisor(cursor.getInt(cursor.getColumnIndex("altsupervisor")));
        mData.setExported(cursor.getInt(cursor.getColumnIndex("exported")));
        mData.setLastSync(cursor.getLong(cursor.getColumnIndex("lastSync")));
        return mData;
    }

    /**
     * The column names here must match getFromCursor one for one. setId false lets the database
     * assign _id on insert, as in Save. setId true keeps localId, so Update and insertTransferList
     * write the full row including _id.
     */
    private static ContentValues getContentValue(UP_IR_Incident data, boolean setId) {
        ContentValues values = new ContentValues();
        if(setId)
            values.put(BaseColumns._ID, data.getLocalId());
        values.put("typeid", data.getTypeid());
        values.put("rr", data.getRr());
        values.put("rc", data.getRc());
        values.put("rl", data.getRl());
        values.put("projectid", data.getProjectid());
        values.put("locid", data.getLocid());
        values.put("datereported", data.getDatereported());
        values.put("incidentdate", data.getIncidentdate());
        values.put("sex", data.getSex());
        values.put("company", data.getCompany());
        values.put("employeeid", data.getEmployeeid());
        values.put("employee_supervisor", data.getEmployee_supervisor());
        values.put("worklocation", data.getWorklocation());
        values.put("weather", data.getWeather());
        values.put("description", data.getDescription());
        values.put("equipdamage", data.getEquipdamage());
        values.put("equipdamagedescription", data.getEquipdamagedescription());
        values.put("exequipdamage", data.getExequipdamage());
        values.put("exequipdamagedescription", data.getExequipdamagedescription());
        values.put("comments", data.getComments());
        values.put("status", data.getStatus());
        values.put("owner", data.getOwner());
        values.put("completedby", data.getCompletedby());
        values.put("completeddate", data.getCompleteddate());
        values.put("investigatedby", data.getInvestigatedby());
        values.put("investigateddate", data.getInvestigateddate());
        values.put("medicalid", data.getMedicalid());
        values.put("incidetntypeid", data.getIncidetntypeid());
        values.put("externalid", data.getExternalid());
        values.put("submitted", data.getSubmitted());
        values.put("cacomments", data.getCacomments());
        values.put("pacomments", data.getPacomments());
        values.put("pfcomments", data.getPfcomments());
        values.put("sfcomments", data.getSfcomments());
        values.put("sacomments", data.getSacomments());
        values.put("sccomments", data.getSccomments());
        values.put("employeetype", data.getEmployeetype());
        values.put("altsupervisor", data.getAltsupervisor());
        values.put("exported", data.getExported());
        values.put("lastSync", data.getLastSync());
        return values;
    }
    /**
     * Deletes every row of UP_IR_incident only; child tables and files stay, unlike with
     * deleteLocalData. Returns the number deleted, or 0 on an exception.
     */
    public static int deleteAllRows(Context context){
        try {
            return CGAApp.getInstance().getConnect().delete("UP_IR_incident", null, null);
        }catch (Exception e) {
            Log.i(TAG,"EXCEPTION"+e.toString());
            return 0;
        }
    }

    /**
     * Deletes only the main row, with the id concatenated into the where clause; deleteLocalData
     * calls it first.
     */
    public static int deleteID(Context context,int id){
        try {
            return CGAApp.getInstance().getConnect().delete("UP_IR_incident", BaseColumns._ID + "=" + id, null);
        }catch (Exception e) {
            Log.i(TAG,"EXCEPTION"+e.toString());
            return 0;
        }
    }

    /**
     * Inserts without _id. Returns the new row id, -1 when SQLiteDatabase.insert reports a
     * failure, or 0 when an exception is thrown.
     */
    public static long Save(Context context,UP_IR_Incident item){
        long id;
        try {
            ContentValues values = getContentValue(item,false);
            id = CGAApp.getInstance().getConnect().insert("UP_IR_incident", null, values);
        }catch (Exception e) {
            Log.i(TAG,"EXCEPTION"+e.toString());
            id = 0;
        }
        return id;
    }

    /**
     * Overwrites every column of the row whose _id equals localId. Returns the number of rows
     * changed, which is 0 when none match or on an exception. doSync calls it after each change to
     * submitted, status or lastSync so these persist between passes.
     */
    public static int Update(Context context, UP_IR_Incident item){
        ContentValues values = getContentValue(item,true);
        try {
            return CGAApp.getInstance().getConnect().update("UP_IR_incident", values, BaseColumns._ID + "=" + item.getLocalId(), null);
        }catch (Exception e) {
            Log.i(TAG,"EXCEPTION"+e.toString());
            return 0;
        }
    }
}
