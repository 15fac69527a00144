/*
 * Uploads quality-audit records with module "QA" to the server, exports failed ones as zip
 * archives, and removes uploaded data from the device. doSync gathers each pending audit with its
 * photos, tags, sections, follow-up orders, signatures and redlines, and serializes the whole
 * audit as one upload request. While the audit's submitted counter is below 3 the request goes as
 * a Base64 JSON file zipped with the audit's push folder; from 3 on it is pushed directly as JSON.
 * The counter, saved through Helper_IA_Audit.Update, picks the route and decides when a warning is
 * raised, while SyncMaster and SyncHistory receive the outcome and the next schedule. doExport and
 * resetSubmitt work on the audits that Helper_IA_Audit.getFailedPush returns for "QA".
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.qualityaudit;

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
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.audits.Helper_IA_Answer;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.audits.Helper_IA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.audits.Helper_IA_Section;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.generic.Helper_AditionalSignatures;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.generic.Helper_Photo;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.generic.Helper_PhotoTag;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.sng.Helper_UP_SNG_Audit;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Order;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_IA_Audit;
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

public class Helper_QA_Audit implements Helper_Base {
    public static String TAG = Helper_QA_Audit.class.getSimpleName();
    /**
     * Static and shared by all instances; only the Context constructor creates it, with the table
     * UP_IA_audit, and totalCount queries through it.
     */
    private static SQLiteQueryBuilder sqlBuilder = null;
    /**
     * Holds the most recent zip built in doSync so that both catch blocks can delete a leftover
     * archive after an error.
     */
    File zipfile;

    public Helper_QA_Audit() {

    }

    /**
     * Replaces the shared static builder each time it runs; the no-argument constructor leaves
     * whatever builder already exists.
     */
    public Helper_QA_Audit(Context context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("UP_IA_audit");
    }

    /**
     * Walks every pending "QA" audit, uploads each one, counts the attempts that got a definite
     * answer, and then schedules the next run. Errors inside the zip branch are caught per audit,
     * while errors elsewhere in the loop are rethrown and skip the history write at the end.
     */
    public void doSync(Context context, ConnectionState connState, SyncMaster syncmaster, SyncHistory synchistory, Boolean wifionly) throws Exception {
        Helper_IA_Audit.resetAllDue(context);
        UP_IA_Audit[] pushProjs = Helper_IA_Audit.getPush(context,"QA");
        // Stays false and is passed as-is to the photo and follow-up order queries.
        Boolean allUploaded = false;
        boolean pushProjs_ready = false;
        if (pushProjs != null && pushProjs.length != 0) {
            pushProjs_ready = true;
        }
        SyncPush push = new SyncPush();
        SyncPush.Request request = push.new Request();
        request.setAction("upload");
        request.setType("QA_Audit");
        Integer iCount = 0;
        // Set once an upload succeeds or the API limit is reached; nothing to push counts as completed
        boolean syncCompleted = !pushProjs_ready && pushProjs != null;
        Boolean apiLimitReached = false;
        String fileName = "";


        try {
            if (pushProjs_ready) {
                for (UP_IA_Audit obj : pushProjs) {
                    //generate folder
                    SyncPush.Files[] pushFiles = new SyncPush.Files[1];

                    // One folder per audit. Every file in it is zipped on the upload path, and
                    // deleteLocalData removes the same folder.
                    String filePath = util_FileSystem.getMyDrivePath(context) + "/Flex/PUSH//QA//" + obj.getLocalId() + "/";
                    File filePath_folder = new File(filePath);
                    if (!filePath_folder.exists()) {
                        filePath_folder.mkdirs();
                    }


                    // Children are loaded by local id before serializing, because obj.toString()
                    // below builds the payload from whatever has been set on the audit.
                    obj.setPhototags(Helper_PhotoTag.getPush(context, obj.getLocalId(), 25));
                    obj.setSections(Helper_IA_Section.getPush(context, obj.getLocalId()));
                    obj.setFallowupaction(Helper_UP_WO_Order.getPush(context, obj.getLocalId(), allUploaded, 25));
                    obj.setSignatures(Helper_AditionalSignatures.getPush(context, obj.getLocalId(), 25));
                    obj.setRedlines(Helper_UP_SNG_Audit.getPush(context, obj.getLocalId()));
                    //fewer than 3 submittal attempts: photos go as physical files in the zip upload
                    if (obj.getSubmitted() < 3) {
                        obj.setPhotos(Helper_Photo.getPushExportPhotos(context, obj.getLocalId(), allUploaded, 25, false));
                        obj.setPhysicalfiles(1);
                    } else {
                        // From the third attempt on, photos are sent as records only, and
                        // physicalfiles 0 tells the server no files come along.
                        obj.setPhotos(Helper_Photo.getPush(context, obj.getLocalId(), allUploaded, 25));
                        obj.setPhysicalfiles(0);
                    }


                    SyncPush pushFile = new SyncPush();
                    SyncPush.Files file = pushFile.new Files();

                    file.setData(obj.toString());
                    pushFiles[0] = file;

                    if (pushFiles.length > 0) {
                        request.setItems(pushFiles);
                        String jsonstring = request.toString();
                        SyncPush.Response processRespone = null;

                        // Direct JSON push, used once two earlier attempts have failed.
                        if (obj.getSubmitted() >= 3) {
                            processRespone = util_Network.pushSync(connState, jsonstring);
                            if (processRespone != null) {
                                if (processRespone.getFiles() != null) {
                                    // Each returned result counts as one record. Result 1 wipes
                                    // all local data for the localid it names, and any other
                                    // result is counted as a failed attempt on this audit.
                                    for (SyncPush.PushResult item : processRespone.getFiles()) {
                                        if (item.getResult() == 1) {
                                            deleteLocalData(context, item.getLocalid());
                                            syncCompleted = true;
                                        } else {
                                            obj.setSubmitted(obj.getSubmitted() + 1);
                                            Helper_IA_Audit.Update(context, obj);


                                            // The check is for exactly 4, so the warning and event
                                            // fire once per audit. For example, 3 fails to 4 and
                                            // warns, while the next failure, 4 to 5, stays silent.
                                            if (obj.getSubmitted() == 4) {
                                                syncmaster.setWarning(1);
                                                //Event
                                                Helper_Events.createApiFailedEvent(context, "QA_Audit");

                                            }
                                        }
                                        iCount = iCount + 1;
                                    }
                                } else {
                                    // With no file list, the code treats 99059 as the API limit:
                                    // the run is marked complete without counting a failure, and
                                    // the next sync is moved an hour-constant ahead.
                                    if (processRespone.getResult() == 99059) {
                                        syncCompleted = true;
                                        apiLimitReached = true;
                                    } else {
                                        obj.setSubmitted(obj.getSubmitted() + 1);
                                        Helper_IA_Audit.Update(context, obj);

                                        if (obj.getSubmitted() == 4) {
                                            syncmaster.setWarning(1);
                                            //Event
                                            Helper_Events.createApiFailedEvent(context, "QA_Audit");
                                        }
                                    }
                                }
                            }
                        } else {
                            try {

                                // The Base64 form of the request is written into the audit's push
                                // folder so it goes into the same zip as the exported photo files.
                                String encoded_str = util_Base64.encodeBytes(jsonstring.getBytes());

                                // Becomes part of the zip name, giving "<localId> <formatted
                                // name>_<localId>.zip".
                                fileName = obj.getLocalId()+" " + util_FileSystem.getFileName_CustomFormat();

                                String file_path = filePath + "QA_Audit_" + obj.getLocalId() + ".json";
                                File file2 = new File(file_path);
                                // Removes the copy left by an earlier attempt before writing the
                                // new one.
                                if (file2.exists()) {
                                    file2.delete();
                                }
                                FileWriter fileWriter = null;
                                fileWriter = new FileWriter(file2);
                                // Closing the BufferedWriter also closes the wrapped FileWriter.
                                try (BufferedWriter bufferedWriter = new BufferedWriter(fileWriter)) {
                                    bufferedWriter.write(encoded_str);
                                }

                                File zip = null;
                                Boolean zipSuccessfully = false;
                                String outDirectFinal = util_FileSystem.getMyDrivePath(context) + "/Flex/ZIP2/";
                                File outDirectFile = new File(outDirectFinal);
                                // ZIP2 is deleted and recreated on every attempt, so it only ever
                                // holds this audit's archive. If creating it fails, the audit is
                                // skipped without changing its counter or the record count.
                                if (!outDirectFile.exists()) {
                                    //if it doesn't exist create a folder where to export needed files
                                    zipSuccessfully = outDirectFile.mkdirs();
                                } else {
                                    try {
                                        util_FileSystem.delete(outDirectFile);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    zipSuccessfully = outDirectFile.mkdir();
                                }

                                if (zipSuccessfully == true) {
                                    zip = new File(util_FileSystem.getMyDrivePath(context) + "/Flex/ZIP2/" + fileName + "_" + obj.getLocalId() + ".zip");
                                    // Zips every file found in the audit's push folder into ZIP2.
                                    util_FileSystem.zip(util_FileSystem.getFolderFileNames(filePath_folder, filePath), util_FileSystem.getMyDrivePath(context) + "/Flex/ZIP2/" + fileName + "_" + obj.getLocalId() + ".zip");
                                    zipfile = zip;

                                    if (zip.exists()) {
                                        processRespone = util_Network.uploadFile(zip.getAbsolutePath(), connState);
                                        if (processRespone != null) {
                                            // An API-limit answer leaves the counter untouched and
                                            // is not counted as a record.
                                            if (processRespone.getResult() == 99059) {
                                                syncCompleted = true;
                                                apiLimitReached = true;
                                            }

                                            if (processRespone.getResult() != 99059) {
                                                // A successful upload does not delete local data
                                                // here, unlike the direct push. Instead the counter
                                                // jumps past the retry range: 1 becomes 5 and any
                                                // other value becomes 6.
                                                if (processRespone.getResult() == 1) {
                                                    syncCompleted = true;
                                                    obj.setLastSync(System.currentTimeMillis());
                                                    if (obj.getSubmitted() == 1) {
                                                        obj.setSubmitted(5);
                                                    } else {
                                                        obj.setSubmitted(6);
                                                    }
                                                } else {
                                                    // A failure raises the counter. Starting from 1, two
                                                    // failures reach 3, and the next sync then takes the
                                                    // direct-push route.
                                                    obj.setSubmitted(obj.getSubmitted() + 1);
                                                }

                                                Helper_IA_Audit.Update(context, obj);
                                                iCount = iCount + 1;

                                            }

                                            // The archive is deleted after any non-null answer,
                                            // including the API limit.
                                            if (zip.exists()) {
                                                zip.delete();
                                            }

                                        } else if (zip.exists()) {
                                            zip.delete();
                                        }
                                    } else {
                                        // If zipping produced no file, that counts as a failed
                                        // attempt.
                                        obj.setSubmitted(obj.getSubmitted() + 1);
                                        Helper_IA_Audit.Update(context, obj);
                                        iCount = iCount + 1;
                                    }
                                }
                            } catch (Exception ex) {
                                // Catching here lets one failing audit leave the rest of the loop
                                // running; only the partial archive is cleaned up.
                                if (zipfile != null) {
                                    if (zipfile.exists()) {
                                        zipfile.delete();
                                    }
                                }
                                ex.printStackTrace();
                            }
                        }


                    }
                }
            }
        } catch (Exception ex) {
            // Logs and rethrows, for example when loading children or the direct push throws, so
            // the sync history below is not written.
            Log.i(TAG, "Exception  " + ex.getStackTrace());
            if (zipfile != null) {
                if (zipfile.exists()) {
                    zipfile.delete();
                }
            }
            throw ex;
        }

        synchistory.setRecords(iCount);
        String searchname = syncmaster.getDisplayname();
        searchname = util_Customer.replaceVariables(context, searchname);
        Long refera = System.currentTimeMillis();
        syncmaster.setSearchname(searchname);
        // The schedule only moves on when something completed. If getPush returned null or every
        // attempt failed, nextsync and lastsync stay the same, but saveSync and the history insert
        // still run. For example, an API limit gives result 2 and a next sync at now + F_HOUR.
        if (syncCompleted) {
            if (apiLimitReached == true) {
                synchistory.setResult(2);
                syncmaster.setNextsync((refera + util_Constants.F_HOUR));
            } else {
                synchistory.setResult(1);
                syncmaster.setNextsync(System.currentTimeMillis() + syncmaster.getFrequency());
            }
            syncmaster.setLastsync(System.currentTimeMillis());
            // Counts completed runs. When it goes from 100 to 101, it drops back to 0 and the
            // history for this sync name is cleaned, so that happens on every 101st completion.
            syncmaster.setReset(syncmaster.getReset() + 1);
            if (syncmaster.getReset() > 100) {
                syncmaster.setReset(0);
                Helper_SyncHistory.cleanHistory(context, syncmaster.getName());
            }
        }

        Helper_Sync.saveSync(context, syncmaster);
        Helper_SyncHistory.insert(context, synchistory);
    }

    /**
     * Removes an uploaded audit from the device: media files first, then the database rows of the
     * audit and its children, then its push folder.
     */
    public static void deleteLocalData(Context context, Integer ID) {
        //Delete local storage data
        UP_Photo[] photo = null;
        // Photo rows are read before any rows are deleted, because the file names and types come
        // from them.
        photo = Helper_Photo.getPush(context, ID, false, 25);
        if (photo != null) {
            if (photo.length > 0) {
                for (UP_Photo p : photo) {
                    //Delete other files
                    if (p.getFilename() != null) {
                        if (!p.getFilename().equalsIgnoreCase("")) {
                            // Only media types 4 (other-files path) and 2 (videos path) have their
                            // files deleted here. Files of other types are left on disk while
                            // their rows are removed below.
                            if (p.getMediaType() == 4) {
                                String filePath = util_FileSystem.getMyOtherFilesPath(context) + p.getFilename() + "." + p.getFiletype();
                                File toDelete = new File(filePath);
                                if (toDelete.exists()) {
                                    toDelete.delete();
                                }
                            }
                        }
                    }

                    //Delete videos
                    if (p.getMediaType() == 2) {
                        String filePath = util_FileSystem.getMyVideosPath(context) + p.getFilename() + "." + p.getFiletype();
                        File videoToDelete = new File(filePath);
                        if (videoToDelete.exists()) {
                            videoToDelete.delete();
                        }
                    }
                }
            }
        }

        // Rows are deleted after the files because the loop above needed the photo rows.
        Helper_IA_Audit.deleteID(context, ID);
        Helper_Photo.deleteLIID(context, ID, 25);
        Helper_PhotoTag.deleteLIID(context, ID, 25);
        Helper_IA_Answer.deleteAID(context, ID);
        Helper_UP_WO_Order.deleteLIID(context, ID, 25);
        Helper_IA_Section.deleteAID(context, ID);
        Helper_AditionalSignatures.deleteLIID(context, ID, 25);

        String moduleTag = "QA";
        // This string works out to the same "/Flex/PUSH//QA//<id>/" folder that doSync writes
        // into.
        String filePath_folder = util_FileSystem.getMyDrivePath(context) + "/Flex/PUSH/" + "/" + moduleTag + "/" + "/" + ID + "/";
        File pushFile = new File(filePath_folder);
        if (pushFile.exists()) {
            try {
                util_FileSystem.delete(pushFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Counts UP_IA_audit rows whose module is "QA". Any failure, including a cursor with no rows,
     * returns 0.
     */
    public static int totalCount(Context context) {
        final int count = 0;

        try {
            String selection = "module='" + "QA" + "' ";
            //All push items
            Helper_QA_Audit accidents = new Helper_QA_Audit(context);
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[]{"count(*) AS count"}, selection, null, null, null, null);
            cursor.moveToFirst();
            final int count1 = cursor.getInt(0);
            cursor.close();
            return count1;
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            return count;
        }
    }

    @Override
    public boolean insertList(Context context, ArrayList list) {
        return true;
    }

    public static int totalCountPush(Context context) {
        // Always returns 0 without querying.
        return 0;
    }

    /**
     * Writes each failed "QA" audit to an export folder as a Base64 JSON file, zips the folder,
     * and marks the audit as exported. Returns "SUCCESS", the no-items text, or the failed-to-zip
     * text.
     */
    public String doExport(Context context, ConnectionState connState, SyncMaster syncmaster) throws Exception {
        String message = "SUCCESS";


        UP_IA_Audit[] pushProjs = Helper_IA_Audit.getFailedPush(context,"QA");
        Boolean allUploaded = false;
        boolean pushProjs_ready = false;
        if (pushProjs != null && pushProjs.length != 0) {
            pushProjs_ready = true;
        } else {
            message = context.getResources().getString(R.string.PX_no_items_to_export);
        }

        SyncPush push = new SyncPush();
        SyncPush.Request request = push.new Request();
        request.setAction("upload");
        request.setType("QA_Audit");

        try {
            if (pushProjs_ready) {
                for (UP_IA_Audit obj : pushProjs) {
                    //generate json file
                    SyncPush.Files[] pushFiles = new SyncPush.Files[1];
                    ArrayList<String> record = new ArrayList<>();

                    // Per-audit export folder. It is deleted only after a successful zip, so on
                    // failure the JSON file stays behind.
                    String exportFolder = util_FileSystem.getMyExportPath(context) + "/Flex/Export//QA//" + obj.getLocalId() + "/";
                    File exportFolderFile = new File(exportFolder);
                    if (!exportFolderFile.exists()) {
                        exportFolderFile.mkdirs();
                    }
                    // Photos are loaded through the export variant with the last flag set to true,
                    // unlike the false used by doSync.
                    obj.setPhotos(Helper_Photo.getPushExportPhotos(context, obj.getLocalId(), allUploaded, 25, true));
                    obj.setPhototags(Helper_PhotoTag.getPush(context, obj.getLocalId(), 25));
                    obj.setSections(Helper_IA_Section.getPush(context, obj.getLocalId()));
                    obj.setFallowupaction(Helper_UP_WO_Order.getPush(context, obj.getLocalId(), allUploaded, 25));
                    obj.setSignatures(Helper_AditionalSignatures.getPush(context, obj.getLocalId(), 25));
                    obj.setRedlines(Helper_UP_SNG_Audit.getPush(context, obj.getLocalId()));

                    SyncPush pushFile = new SyncPush();
                    SyncPush.Files file = pushFile.new Files();
                    file.setData(obj.toString());
                    pushFiles[0] = file;

                    if (pushFiles.length > 0) {
                        request.setItems(pushFiles);
                        String jsonstring = request.toString();

                        String encoded_str = util_Base64.encodeBytes(jsonstring.getBytes());
                        record.add(encoded_str);
                    }

                    // The list holds at most the single encoded request, and it is written as
                    // QA_Audit.json into the export folder.
                    if (record.size() > 0)
                        util_FileSystem.writeToFile(exportFolder, "QA_Audit" + ".json", record);

                    //EXPORT DATA
                    String fileName = util_FileSystem.getFileName_CustomFormat() + "_" + ("QA_Audit" + ".json") + "_" + obj.getLocalId() + ".zip";
                    //Android 10 and later zip to shared storage; older versions zip into the export folder
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        String[] fileNames = util_FileSystem.getFolderFileNames(exportFolderFile, exportFolder);
                        if (util_FileSystem.zipToSharedStorage(fileNames, fileName, context)) {
                            obj.setExported(1);
                            Helper_IA_Audit.Update(context, obj);
                            if (exportFolderFile.exists()) {
                                util_FileSystem.delete(exportFolderFile);
                            }
                        } else {
                            // Later successes never reset this message, so "SUCCESS" comes back
                            // only if every audit zipped. A failed audit keeps exported unset and
                            // its folder.
                            message = context.getResources().getString(R.string.PX_failed_to_zip);
                        }

                    } else {
                        String[] fileNames = util_FileSystem.getFolderFileNames(exportFolderFile, exportFolder);
                        // The archive name here has no timestamp, only the audit's local id.
                        String exportFolder_zip = util_FileSystem.getMyExportPath(context) + "/Flex/Export/" + "QA_Audit" + ".json_" + obj.getLocalId() + ".zip";
                        if (util_FileSystem.zip(fileNames, exportFolder_zip)) {
                            obj.setExported(1);
                            Helper_IA_Audit.Update(context, obj);
                            if (exportFolderFile.exists()) {
                                util_FileSystem.delete(exportFolderFile);
                            }
                        } else {
                            message = context.getResources().getString(R.string.PX_failed_to_zip);
                        }
                    }
                }
                // Set after the loop whenever there were items, whatever the zip results were.
                syncmaster.setWarning(2);
                Helper_Sync.saveSync(context, syncmaster);
            }
        } catch (Exception ex) {
            ex.getMessage();
            // Rethrows unchanged; the preceding getMessage call has no effect.
            throw ex;
        }
        return message;
    }

    /**
     * Puts every failed "QA" audit back into the retry cycle and clears the warning. Nothing is
     * saved when there are no failed audits.
     */
    public static void resetSubmitt(Context context, SyncMaster syncmaster) {
        UP_IA_Audit[] jobs = Helper_IA_Audit.getFailedPush(context,"QA");
        int r = 0;

        if (jobs != null) {
            if (jobs.length > 0) {
                for (UP_IA_Audit j : jobs) {
                    // A counter of 1 sends the audit down doSync's zip path again, which allows
                    // two more zip attempts before it switches to direct push.
                    j.setSubmitted(1);
                    Helper_IA_Audit.Update(context, j);
                }
                syncmaster.setWarning(0);
                r = Helper_Sync.saveSync(context, syncmaster);
                Log.i(TAG, "reset " + r + " " + syncmaster.toString());
            }
        }
    }
}
