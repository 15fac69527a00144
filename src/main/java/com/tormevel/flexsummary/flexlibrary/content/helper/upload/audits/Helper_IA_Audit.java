/*
 * Keeps the local UP_IA_audit table of audits and moves its rows to a server or into export zips.
 * doSync first calls resetAllDue so that rows an hour past their last upload are pushed again. It
 * then loads the rows whose submitted value is 1, 2 or 3 and fills in their child records through
 * setDetails. Each row is sent either as a Base64 request file zipped and uploaded (submitted
 * below 3) or as a direct API push (3 or more), and submitted moves on after each outcome. At the
 * end doSync saves the SyncMaster and a SyncHistory entry. The static queries share one static
 * SQLiteQueryBuilder that the Context constructor points at the table, and getFromCursor and
 * getContentValue map rows to UP_IA_Audit objects and back.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.audits;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.os.Build;
import android.util.Log;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.content.provider.upload.audit.Push_IA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_Events;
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
import com.tormevel.flexsummary.utilities.util_String;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Fits into the generic helper set through insertList; the rest of the public surface is static
 * except doSync, doExport and doExportAll, which use the instance field zipfile.
 */
public class Helper_IA_Audit implements Helper_Base {

    public static String TAG = Helper_IA_Audit.class.getSimpleName();
    /**
     * Shared by every static query below; only the Context constructor assigns it, so each query
     * first builds a helper to make sure it is set to UP_IA_audit.
     */
    private static SQLiteQueryBuilder sqlBuilder;
    /**
     * Zip built for the current item in doSync, kept as a field so both catch blocks can delete
     * it; after a failure it may still refer to an earlier item's zip.
     */
    File zipfile;

    /**
     * Leaves the static sqlBuilder as it is, so this constructor alone does not prepare the static
     * queries.
     */
    public Helper_IA_Audit() {
    }

    /**
     * Replaces the shared builder with a fresh one bound to UP_IA_audit; the context argument is
     * not read.
     */
    public Helper_IA_Audit(Context context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("UP_IA_audit");
    }

    /**
     * Pushes every pending IA row and records the run. submitted works as a step counter: 1 and 2
     * take the zipped-file path, 3 takes the API path, 4 means the API failed, 5 and 6 mean a file
     * upload succeeded and wait for resetAllDue. success becomes true when any one item gets
     * through, and warning makes the next sync come after an hour instead of the sync's frequency.
     */
    public void doSync(Context context, ConnectionState connectionState, SyncMaster sync, SyncHistory history, Boolean forceSync) throws Exception {

        // Runs before getPush so that rows resetAllDue moves from 5 or 6 back to 2 or 3 are picked
        // up in this same run.
        resetAllDue(context);
        int total = 0;
        Boolean success = false;
        Boolean warning = false;

        // Null when the query fails. That takes the nothing-to-push branch and is recorded as a
        // failed sync.
        UP_IA_Audit[] list = getPush(context, "IA");//nullable

        // A null list counts the same as an empty one here; the two are told apart only in the
        // else branch below.
        Boolean hasItems = list != null && list.length != 0 ? true : false;

        // One request object is reused for every item; its items are replaced per row, so each
        // push carries exactly one audit.
        SyncPush sp = new SyncPush();
        SyncPush.Request rq = sp.new Request();
        rq.setAction("upload");
        rq.setType("IA_Audit");

        try {
            if (hasItems) {

                for (UP_IA_Audit addRow : list) {
                    SyncPush.Response rs;

                    // Per-audit working folder; deleteLocalData builds the same string to remove
                    // it, so the two must stay alike.
                    String path = util_FileSystem.getMyDrivePath(context) + "/Flex/PUSH//IA//" + addRow.getLocalId() + "/";
                    File file = new File(path);
                    if (!file.exists()) {
                        file.mkdirs();
                    }

                    //start --- api push
                    UP_IA_Audit ia = setDetails(context, addRow, false);
                    SyncPush.Files[] myOB = new SyncPush.Files[1];
                    SyncPush sp2 = new SyncPush();
                    SyncPush.Files sp3 = sp2.new Files();
                    sp3.setData(ia.toString());
                    myOB[0] = sp3;
                    if (myOB.length > 0) {
                        rq.setItems(myOB);
                        String result = rq.toString();
                        // Chooses the path by step. Example: a new row at 1 is zipped and
                        // uploaded; on success it becomes 5, an hour later resetAllDue makes it 2,
                        // the next upload makes it 6, then 3, and at 3 it goes through this API
                        // branch.
                        if (ia.getSubmitted() >= 3) {
                            rs = util_Network.pushSync(connectionState, result);
                            if (rs != null) {
                                if (rs.getFiles() != null) {
                                    // Each per-file result is handled alone; a null response skips
                                    // the item without changing submitted or total.
                                    for (SyncPush.PushResult Ob : rs.getFiles()) {
                                        if (Ob.getResult() == 1) {
                                            // Uses the local id the server echoes back, then
                                            // removes the audit, its child rows and its files.
                                            deleteLocalData(context, Ob.getLocalid());
                                            success = true;
                                        } else {
                                            // An API failure moves 3 to 4, which raises the sync
                                            // warning and an event once. A row at 4 is outside
                                            // getPush's 1–3 and resetAllDue's above-4 ranges, so
                                            // it waits for resetSubmitt.
                                            ia.setSubmitted(ia.getSubmitted() + 1);
                                            Update(context, ia);
                                            if (ia.getSubmitted() == 4) {
                                                sync.setWarning(1);
                                                Helper_Events.createApiFailedEvent(context, "IA_Audit");
                                            }
                                        }
                                        // Counts every result, failed or not, into the history
                                        // record total.
                                        total++;
                                    }
                                } else {
                                    // A response with no file list but result 99059 counts as
                                    // success with warning; submitted is left alone, so the row is
                                    // sent again next run.
                                    if (rs.getResult() == 99059) {
                                        success = true;
                                        warning = true;
                                    } else {
                                        // Any other result without a file list is treated as a
                                        // failure, exactly as in the per-file case above.
                                        ia.setSubmitted(ia.getSubmitted() + 1);
                                        Update(context, ia);
                                        if (ia.getSubmitted() == 4) {
                                            sync.setWarning(1);
                                            Helper_Events.createApiFailedEvent(context, "IA_Audit");
                                        }
                                    }
                                }
                            }
                        } else {

                            //storage - flex
                            try {
                                // The whole request string, Base64-encoded, is what the zip
                                // carries.
                                String b64 = util_Base64.encodeBytes(result.getBytes());
                                // Combines the local id with a formatted time; createZipPushPath
                                // uses it to name the zip.
                                String curTime = (ia.getLocalId() + " " + util_FileSystem.getFileName_CustomFormat());
                                String fullPath = path + "IA_Audit_" + ia.getLocalId() + ".json";

                                // Removes the file from an earlier attempt so the folder holds
                                // only the current request.
                                File todelete = new File(fullPath);
                                if (todelete.exists()) {
                                    todelete.delete();
                                }

                                // try-with-resources closes both writers, so the file is complete
                                // before it is zipped.
                                try (FileWriter fw = new FileWriter(todelete); BufferedWriter outputWriter = new BufferedWriter(fw)) {
                                    outputWriter.write(b64);
                                }
                                // The ZIP2 folder is wiped and recreated for each item; if it
                                // cannot be created the item is skipped with submitted and total
                                // unchanged.
                                String zipFolderFlex = util_FileSystem.getMyDrivePath(context) + "/Flex/ZIP2/";
                                File flexFolder = new File(zipFolderFlex);
                                boolean folderCreated;
                                if (flexFolder.exists()) {
                                    try {
                                        util_FileSystem.delete(flexFolder);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    folderCreated = flexFolder.mkdir();
                                } else {
                                    folderCreated = flexFolder.mkdirs();
                                }
                                if (folderCreated) { //zip and push, then remove the zip
                                    // Zips every file in the audit's push folder, which includes
                                    // the request file just written.
                                    String fullName = util_FileSystem.createZipPushPath(context, curTime, ia.getLocalId());
                                    String filesToCompress[] = util_FileSystem.getFolderFileNames(file, path);
                                    util_FileSystem.zip(filesToCompress, fullName);
                                    zipfile = new File(fullName);

                                    // A zip that was not produced counts as a failed attempt: 1
                                    // becomes 2 (file path again), 2 becomes 3 (API path next).
                                    if (!zipfile.exists()) {
                                        ia.setSubmitted(ia.getSubmitted() + 1);
                                        Update(context, ia);
                                        total++;
                                    } else {
                                        // Uploads the zip; a null reply only deletes the zip, so
                                        // the row is retried next run at the same step.
                                        SyncPush.Response info = util_Network.uploadFile(zipfile.getAbsolutePath(), connectionState);
                                        if (info != null) {
                                            //delete zip from Flex
                                            if (info.getResult() == 99059) {
                                                success = true;
                                                warning = true;
                                            }
                                            if (info.getResult() != 99059) {
                                                // Only result 1 records lastSync, which resetAllDue
                                                // compares against one hour later.
                                                if (info.getResult() == 1) {
                                                    success = true;
                                                    ia.setLastSync(System.currentTimeMillis());
                                                    // First upload (1) goes to 5 and a second (2) goes
                                                    // to 6; resetAllDue later maps 5 to 2 and 6 to 3, so
                                                    // a row is uploaded twice as files before the API
                                                    // push.
                                                    if (ia.getSubmitted() == 1) {
                                                        ia.setSubmitted(5);
                                                    } else {
                                                        ia.setSubmitted(6);
                                                    }
                                                    Update(context, ia);
                                                    total++;
                                                } else {
                                                    // Any other upload result advances submitted by one,
                                                    // so repeated failures also lead to the API path.
                                                    ia.setSubmitted(ia.getSubmitted() + 1);
                                                    Update(context, ia);
                                                    total++;
                                                }
                                            }
                                            // The zip is removed after each upload reply, whatever
                                            // the result.
                                            if (zipfile.exists()) { //delete
                                                zipfile.delete();
                                            }
                                        } else {
                                            if (zipfile.exists()) { //delete
                                                zipfile.delete();
                                            }
                                        }
                                    }
                                }

                            } catch (Exception e) {
                                // An error on one item deletes its zip, is printed and the loop
                                // moves to the next audit.
                                if (zipfile != null && zipfile.exists()) { //delete
                                    zipfile.delete();
                                }
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } else {
                // nothing to push counts as a successful sync
                success = list != null;
            }
        } catch (Exception ex) {
            // Deletes any leftover zip and rethrows; the sync and history below are then not saved
            // for this run.
            Log.i(TAG, "Exception  "+ ex.getStackTrace());
            if (zipfile != null && zipfile.exists()) { //delete
                zipfile.delete();
            }
            throw ex;
        }
        //end loop--\\
        history.setRecords(total);
        sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
        Long newdate = System.currentTimeMillis();
        // When nothing succeeded, result, next sync and last sync stay unchanged, but the sync and
        // history rows are still written below.
        if (success) {
            if (warning) {
                history.setResult(2);
                // A warning brings the next attempt forward to one hour from now instead of the
                // sync's normal frequency.
                sync.setNextsync(newdate + util_Constants.F_HOUR);
            } else {
                history.setResult(1);
                sync.setNextsync(System.currentTimeMillis() + sync.getFrequency());
            }
            sync.setLastsync(System.currentTimeMillis());
            // Every successful run increments reset; after more than 100 it goes back to 0 and old
            // history for this sync name is cleaned.
            sync.setReset(sync.getReset() + 1);
            if (sync.getReset() > 100) {
                sync.setReset(0);
                Helper_SyncHistory.cleanHistory(context, sync.getName());
            }
        }
        Helper_Sync.saveSync(context, sync);

        Helper_SyncHistory.insert(context, history);
    }

    /**
     * Re-queues uploaded rows once an hour has passed since lastSync. Example: lastSync at 10:00
     * with submitted 5; at 10:30 nothing changes, at 11:01 it becomes 2. Any value above 4 other
     * than 5 becomes 3. Errors are only logged.
     */
    public static void resetAllDue(Context context) {
        Long curTime = System.currentTimeMillis();
        // Built only so the shared sqlBuilder points at UP_IA_audit before the query.
        Helper_IA_Audit helper = new Helper_IA_Audit(context);
        try {
            // Selects rows with submitted above 4, that is the rows a successful file upload
            // marked.
            Cursor curs = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, "submitted>'" + 4 + "'", null, null, null, null);
            if (curs != null) {
                int i = 0;
                UP_IA_Audit[] WO = new UP_IA_Audit[curs.getCount()];
                curs.moveToFirst();
                while (!curs.isAfterLast()) {
                    WO[i] = getFromCursor(curs);
                    UP_IA_Audit order = WO[i];

                    // 3600000 ms is one hour; rows uploaded more recently are left alone.
                    if ((order.getLastSync() + 3600000L) < curTime) {
                        Log.i(TAG, "LAST SYNC" + (order.getLastSync() + 3600000L) + "<" + curTime);
                        if (order.getSubmitted() == 5) {
                            order.setSubmitted(2);
                        } else {
                            order.setSubmitted(3);
                        }
                        Update(context, order);
                    } else {
                        Log.i(TAG, "LAST SYNC NOTHING to Update");
                    }
                    i++;
                    curs.moveToNext();
                }
                curs.close();
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
    }

    /**
     * Fills the child collections onto the same object and returns it, so the caller's row and the
     * result are one instance. export is passed only to the export photo lookup.
     */
    private UP_IA_Audit setDetails(Context context, UP_IA_Audit object, boolean export) {
        object.setPhototags(Helper_PhotoTag.getPush(context, object.getLocalId(), 2));
        object.setSections(Helper_IA_Section.getPush(context, object.getLocalId()));
        object.setFallowupaction(Helper_UP_WO_Order.getPush(context, object.getLocalId(), false, 2));
        object.setSignatures(Helper_AditionalSignatures.getPush(context, object.getLocalId(), 2));
        object.setRedlines(Helper_UP_SNG_Audit.getPush(context, object.getLocalId()));

        // Below 3 the photo list comes from getPushExportPhotos with physicalfiles 1; from 3 on it
        // comes from getPush with physicalfiles 0, matching the zip and API paths in doSync.
        if (object.getSubmitted() < 3) {
            object.setPhotos(Helper_Photo.getPushExportPhotos(context, object.getLocalId(), false, 2, export));
            object.setPhysicalfiles(1);
        } else {
            object.setPhotos(Helper_Photo.getPush(context, object.getLocalId(), false, 2));
            object.setPhysicalfiles(0);
        }

        return object;
    }

    /**
     * Maps the module string to a number: EA to 19, IA to 2, QA to 25; null or any other string,
     * matched case-sensitively, gives 0.
     */
    public static int getActiveModule(UP_IA_Audit WO) {
        int v = 0;
        String mod = WO.getModule();
        if (mod != null) {
            switch (WO.getModule()) {
                case "EA":
                    v = 19;
                    break;
                case "IA":
                    v = 2;
                    break;
                case "QA":
                    v = 25;
                    break;
            }
        }
        return v;
    }

    /**
     * Sends every IA row with submitted above 0, including those at 4, 5 or 6, back to 1, clears
     * the sync warning and saves the sync. With no such rows nothing is written, not even the
     * sync.
     */
    public static void resetSubmitt(Context context, SyncMaster sync) {
        UP_IA_Audit[] list = getFailedPush(context, "IA");
        if (list != null && list.length > 0) {
            for (UP_IA_Audit salary : list) {
                salary.setSubmitted(1);
                Update(context, salary);
            }
            sync.setWarning(0);
            int sid = Helper_Sync.saveSync(context, sync);
            Log.i(TAG, "reset " + sid + " " + sync.toString());
        }
    }

    /**
     * Returns IA-style rows of the given module with submitted above 0, an empty array when none
     * match, or null if the query fails.
     */
    public static UP_IA_Audit[] getFailedPush(Context context, String module) {
        String condition = "submitted>'0' AND module='" + module + "' ";
        Helper_IA_Audit helper = new Helper_IA_Audit(context);
        try {
            Cursor curs = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, condition, null, null, null, null);
            if (curs != null) {
                int i = 0;
                UP_IA_Audit[] createArray = new UP_IA_Audit[curs.getCount()];
                curs.moveToFirst();
                while (!curs.isAfterLast()) {
                    createArray[i] = getFromCursor(curs);
                    i++;
                    curs.moveToNext();
                }
                curs.close();
                return createArray;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }

    /**
     * Loads every row of the table regardless of module or submitted; null if the query fails.
     */
    private static UP_IA_Audit[] getPushAll(Context context) {
        Helper_IA_Audit helper = new Helper_IA_Audit(context);
        try {
            Cursor curs = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, null, null, null, null, null);
            if (curs != null) {
                int i = 0;
                UP_IA_Audit[] createArray = new UP_IA_Audit[curs.getCount()];
                curs.moveToFirst();
                while (!curs.isAfterLast()) {
                    createArray[i] = getFromCursor(curs);
                    i++;
                    curs.moveToNext();
                }
                curs.close();
                return createArray;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }

    /**
     * Removes one audit completely: its media files, then its rows in this and the child tables,
     * then its push folder.
     */
    public static void deleteLocalData(Context context, Integer LAID) {
        //File Deletion
        UP_Photo[] phts = Helper_Photo.getPush(context, LAID, false, 2);
        if (phts != null && phts.length > 0) {
            for (UP_Photo obs : phts) {
                if (obs.getFilename() != null && !obs.getFilename().equalsIgnoreCase("")) {
                    // Type 4 media is deleted from the other-files folder, and only when a file
                    // name is set.
                    if (obs.getMediaType() == 4) {
                    String fName = obs.getFilename() + "." + obs.getFiletype();
                    String fullPath = util_FileSystem.getMyOtherFilesPath(context) + fName;
                    Log.i(TAG, "fullPath to delete" + fullPath);
                    File todelete = new File(fullPath);
                    if (todelete.exists()) {
                        todelete.delete();
                    }
                    }
                }
                // Type 2 media is deleted from the videos folder; this check does not test the
                // file name first.
                if (obs.getMediaType() == 2) {
                    String vName = obs.getFilename() + "." + obs.getFiletype();
                    String fullPath = util_FileSystem.getMyVideosPath(context) + vName;
                    File todelete = new File(fullPath);
                    if (todelete.exists()) {
                        todelete.delete();
                    }
                }
            }
        }

        //delete the DBs where LIID
        Helper_IA_Audit.deleteID(context, LAID);
        Helper_Photo.deleteLIID(context, LAID, 2);
        Helper_PhotoTag.deleteLIID(context, LAID, 2);
        Helper_IA_Answer.deleteAID(context, LAID);
        Helper_UP_WO_Order.deleteLIID(context, LAID,2);
        Helper_IA_Section.deleteAID(context,LAID);
        Helper_AditionalSignatures.deleteLIID(context,LAID,2);
        Helper_UP_SNG_Audit.deleteAID(context,LAID);

        // Same folder path that doSync builds for each audit; an IOException while deleting it is
        // only printed.
        String path = util_FileSystem.getMyDrivePath(context) + "/Flex/PUSH//IA//" + LAID + "/";
        File file = new File(path);
        if (file.exists()) {
            try {
                util_FileSystem.delete(file);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets module to IA on every row in the table, including rows that held EA or QA, and writes
     * each back.
     */
    public static void createAuditConversion(Context context) {
        UP_IA_Audit[] list = getPushAll(context);
        if(list!=null && list.length > 0) {
            for (UP_IA_Audit ia : list) {
                ia.setModule("IA");
                Helper_IA_Audit.Update(context, ia);
            }
        }
    }

    /**
     * Writes every row of the table, each with its child records, as one text line into
     * Flex/Export/IA_Audit, replacing any earlier file, then saves the sync. Does nothing when the
     * table is empty or the load fails.
     */
    public void doExportAll(Context context, ConnectionState connectionState, SyncMaster sync) throws Exception {

        // Takes all rows, not only pending ones, so already uploaded audits are exported too.
        UP_IA_Audit[] list = getPushAll(context);
        Boolean hasItems = list != null && list.length != 0 ? true : false;

        if (hasItems) {
            ArrayList<String> export2 = new ArrayList<>();

            try {
                String path = util_FileSystem.getMyExportPath(context) + "/Flex/Export/";

                SyncPush.Files[] myOB = new SyncPush.Files[list.length];
                SyncPush sp2;
                SyncPush.Files sp3;
                int filecount = 0;
                for (UP_IA_Audit ia : list) {
                    // Uses the plain photo list for every row, unlike setDetails, which depends on
                    // submitted.
                    ia.setPhotos(Helper_Photo.getPush(context, ia.getLocalId(), false, 2));
                    ia.setPhototags(Helper_PhotoTag.getPush(context, ia.getLocalId(), 2));
                    ia.setSections(Helper_IA_Section.getPush(context, ia.getLocalId()));
                    ia.setFallowupaction(Helper_UP_WO_Order.getPush(context, ia.getLocalId(), false, 2));
                    ia.setSignatures(Helper_AditionalSignatures.getPush(context, ia.getLocalId(), 2));
                    ia.setRedlines(Helper_UP_SNG_Audit.getPush(context, ia.getLocalId()));
                    sp2 = new SyncPush();
                    sp3 = sp2.new Files();
                    sp3.setData(ia.toString());
                    myOB[filecount] = sp3;
                    filecount++;
                    export2.add(ia.toString());
                    // Writes the row back; only the scalar columns in getContentValue are stored,
                    // not the child lists.
                    Helper_IA_Audit.Update(context, ia);
                }

                if (export2.size() > 0) {
                    File file1 = new File(path);
                    if (!file1.exists()) {
                        file1.mkdirs();
                    }
                    // The output file has no extension and is deleted first, so each export holds
                    // only the current rows.
                    File file = new File(path, "IA_Audit");
                    if (file.exists()) {
                        file.delete();
                    }

                    FileWriter fw = new FileWriter(file);
                    BufferedWriter bw = new BufferedWriter(fw);
                    // One audit per line, in the order getPushAll returned them.
                    for (String bundleAssetObject : export2) {
                        bw.write(bundleAssetObject);
                    bw.newLine();
                    }
                    bw.close();
                    Helper_Sync.saveSync(context,sync);
                }
            } catch (Exception ex) {
                throw ex;
            }
        }
    }

    /**
     * Packs each IA row with submitted above 0 into its own zip and returns "SUCCESS", the
     * no-items text when nothing qualifies, or the failed-to-zip text if any zip failed; a failure
     * keeps that text even when later rows succeed.
     */
    public String doExport(Context context, ConnectionState connectionState, SyncMaster sync) throws Exception {

        // Same selection as getPushExport for module IA.
        UP_IA_Audit[] list = getFailedPush(context, "IA");
        Boolean hasItems = false;
        hasItems = list != null && list.length != 0 ? true : false;
        String result2 = "SUCCESS";
        if (!hasItems) {
            result2 = context.getResources().getString(R.string.PX_no_items_to_export);
        }
        SyncPush sp = new SyncPush();
        SyncPush.Request rq = sp.new Request();
        rq.setAction("upload");
        rq.setType("IA_Audit");

        try {
            if (hasItems) {
                for (UP_IA_Audit addRow : list) {

                    String path = util_FileSystem.getMyDrivePath(context) + "/Flex/Export//IA//" + addRow.getLocalId() + "/";
                    File file = new File(path);
                    ArrayList<String> export2;
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // Set before setDetails so it takes the export branch; it reaches the database
                    // only through Update after a zip succeeds.
                    addRow.setSubmitted(1);
                    UP_IA_Audit WO = setDetails(context, addRow, true);
                    SyncPush.Files[] myOB = new SyncPush.Files[1];
                    export2 = new ArrayList<>();
                    SyncPush sp2 = new SyncPush();
                    SyncPush.Files sp3 = sp2.new Files();
                    sp3.setData(WO.toString());
                    myOB[0] = sp3;
                    if (myOB.length > 0) {
                        rq.setItems(myOB);
                        String result = rq.toString();
                        String b64 = util_Base64.encodeBytes(result.getBytes());
                        export2.add(b64);
                    }

                    // The per-audit folder gets IA_Audit.json holding the Base64 request, which is
                    // then the zip's content.
                    if (export2.size() > 0) {
                        util_FileSystem.writeToFile(path, "IA_Audit.json", export2);
                    }
                    // The shared-storage name starts with the formatted time; the pre-Q path below
                    // uses a fixed name per local id instead.
                    String fileName = util_FileSystem.getFileName_CustomFormat() + "_IA_Audit.json_" + WO.getLocalId() + ".zip";
                    String[] filesToCompress = util_FileSystem.getFolderFileNames(file, path);
                    // Android 10 (API 29) and later write to shared storage; older versions write
                    // into the app's export folder.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        if (util_FileSystem.zipToSharedStorage(filesToCompress, fileName, context)) {
                            WO.setExported(1);
                            Update(context, WO);
                            if (file.exists()) {
                                util_FileSystem.delete(file);
                            }
                        } else {
                            // On failure the row keeps its exported value and its folder, and the
                            // loop moves to the next audit.
                            result2 = context.getResources().getString(R.string.PX_failed_to_zip);
                        }
                    } else {
                        if (util_FileSystem.zip(filesToCompress, util_FileSystem.getMyExportPath(context) + "/Flex/Export/IA_Audit.json_" + WO.getLocalId() + ".zip")) {
                            WO.setExported(1);
                            Update(context, WO);
                            if (file.exists()) {
                                util_FileSystem.delete(file);
                            }
                        } else {
                            result2 = context.getResources().getString(R.string.PX_failed_to_zip);
                        }
                    }
                }
                // Warning 2 is set and saved whenever there were rows to export, whether or not
                // every zip succeeded.
                sync.setWarning(2);
                Helper_Sync.saveSync(context, sync);
            }

        } catch (Exception ex) {
            ex.getMessage();
            throw ex;
        }
        return result2;
    }

    @Override
    public boolean insertList(Context context, ArrayList list) {
        // Every element must be a UP_IA_Audit, or toArray throws ArrayStoreException. Returns
        // false when the bulk insert fails.
        return insertTransferList(context, (UP_IA_Audit[]) (list.toArray(new UP_IA_Audit[list.size()])));
    }

    /**
     * Writes the given audits in one bulk call with their _id kept. An empty array returns true
     * without touching the database; a negative bulkInsert result or any exception returns false.
     */
    public static boolean insertTransferList(Context cx, UP_IA_Audit[] items) {
        if (items.length == 0) return true;
        ArrayList<ContentValues> content_values = new ArrayList<>();
        for (UP_IA_Audit a : items) {
            content_values.add(getContentValue(a, true));
        }

        try {
            // A negative count is turned into an exception so it takes the same false path as a
            // thrown error.
            if (Push_IA_Audit.bulkInsert(CGAApp.getInstance().getConnect(), content_values.toArray(new ContentValues[content_values.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Counts every IA row whatever its submitted value; 0 is also returned when the query fails.
     */
    public static int totalCount(Context context) {
        int count = 0;
        try {
            String Selection = "module='IA' ";
            Helper_IA_Audit helper = new Helper_IA_Audit(context);
            Cursor cCursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[]{"count(*) AS count"}, Selection, null, null, null, null);
            cCursor.moveToFirst();
            count = cCursor.getInt(0);
            cCursor.close();
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return count;
    }

    /**
     * Counts rows at submitted 1 across all modules; 0 on failure.
     */
    public static int totalCountPush(Context context) {
        int count = 0;
        try {
            Helper_IA_Audit helper = new Helper_IA_Audit(context);
            Cursor cCursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[]{"count(*) AS count"}, "submitted='" + '1' + "' ", null, null, null, null);
            cCursor.moveToFirst();
            count = cCursor.getInt(0);
            cCursor.close();
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return count;
    }

    /**
     * Same count as above restricted to one module.
     */
    public static int totalCountPush(Context context, String mod) {
        String Selection = "submitted='" + '1' + "' AND module='" + mod + "' ";
        int count = 0;
        try {
            Helper_IA_Audit helper = new Helper_IA_Audit(context);
            Cursor cCursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[]{"count(*) AS count"}, Selection, null, null, null, null);
            cCursor.moveToFirst();
            count = cCursor.getInt(0);
            cCursor.close();
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return count;
    }

    /**
     * Rows of a module waiting for doSync, those at steps 1, 2 or 3; empty array when none, null
     * if the query fails.
     */
    public static UP_IA_Audit[] getPush(Context context, String module) {
        String condition = "submitted IN (" + '1' + "," + '2' + "," + '3' + ") AND module='" + module + "' ";
        Helper_IA_Audit helper = new Helper_IA_Audit(context);
        try {
            Cursor curs = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, condition, null, null, null, null);
            if (curs != null) {
                int i = 0;
                UP_IA_Audit[] WO = new UP_IA_Audit[curs.getCount()];
                curs.moveToFirst();
                while (!curs.isAfterLast()) {
                    WO[i] = getFromCursor(curs);
                    i++;
                    curs.moveToNext();
                }
                curs.close();
                return WO;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }

    /**
     * Same selection as getFailedPush: every row of the module with submitted above 0.
     */
    public static UP_IA_Audit[] getPushExport(Context context, String module) {
        String condition = "submitted>'0'  AND module='" + module + "' ";
        Helper_IA_Audit helper = new Helper_IA_Audit(context);
        try {
            Cursor curs = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, condition, null, null, null, null);
            if (curs != null) {
                int i = 0;
                UP_IA_Audit[] WO = new UP_IA_Audit[curs.getCount()];
                curs.moveToFirst();
                while (!curs.isAfterLast()) {
                    WO[i] = getFromCursor(curs);
                    i++;
                    curs.moveToNext();
                }
                curs.close();
                return WO;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }

    /**
     * Counts rows doExport marked exported in this module; 0 on failure.
     */
    public static int getExportedListCount(Context context, String module) {
        String condition = "exported>'0'  AND module='" + module + "' ";
        Helper_IA_Audit helper = new Helper_IA_Audit(context);
        int total = 0;
        try {
            Cursor curs = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[]{"count(*) AS count"}, condition, null, null, null, null);
            curs.moveToFirst();
            total = curs.getInt(0);
            curs.close();
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }

        return total;
    }

    /**
     * Rows of the module with exported above 0; empty list when none, null if the query fails.
     */
    public static ArrayList<UP_IA_Audit> getExportedList(Context context, String module) {
        String condition = "exported>'0'  AND module='" + module + "' ";
        Helper_IA_Audit helper = new Helper_IA_Audit(context);
        try {
            Cursor curs = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, condition, null, null, null, null);
            if (curs != null) {
                ArrayList<UP_IA_Audit> WO = new ArrayList<>();
                curs.moveToFirst();
                while (!curs.isAfterLast()) {
                    WO.add(getFromCursor(curs));
                    curs.moveToNext();
                }
                curs.close();
                return WO;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }



    /**
     * Looks a row up by local _id; returns null when no row matches, because getFromCursor checks
     * the count first.
     */
    public static UP_IA_Audit getAudit(Context context, int oid) {
        String condition = "_id='" + oid + "'";
        Helper_IA_Audit helper = new Helper_IA_Audit(context);
        try {
            Cursor curs = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, condition, null, null, null, null);
            if (curs != null) {
                curs.moveToFirst();
                UP_IA_Audit WO = getFromCursor(curs);
                curs.close();
                return WO;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }

    /**
     * Same as getAudit but matched on masterid; with several matches the first returned row is
     * used.
     */
    public static UP_IA_Audit getServerAudit(Context context, int oid) {
        String condition = "masterid='" + oid + "'";
        Helper_IA_Audit helper = new Helper_IA_Audit(context);
        try {
            Cursor curs = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, condition, null, null, null, null);
            if (curs != null) {
                curs.moveToFirst();
                UP_IA_Audit WO = getFromCursor(curs);
                curs.close();
                return WO;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }

    /**
     * Reads the row the cursor is on into a new object; the caller must have positioned the
     * cursor. Returns null for an empty cursor before any column is read.
     */
    private static UP_IA_Audit getFromCursor(Cursor cursor) {
        if (cursor.getCount() == 0) return null;
        UP_IA_Audit template = new UP_IA_Audit();

        template.setLocalId(cursor.getInt(cursor.getColumnIndex("_id")));
        template.setProjectid(cursor.getInt(cursor.getColumnIndex("projectid")));
        template.setTypeid(cursor.getInt(cursor.getColumnIndex("typeid")));
        template.setStartdate(cursor.getLong(cursor.getColumnIndex("start")));
        template.setCompletedate(cursor.getLong(cursor.getColumnIndex("end")));
        template.setCompany(cursor.getInt(cursor.getColumnIndex("company")));
        template.setAuditor(cursor.getInt(cursor.getColumnIndex("auditor")));
        template.setSaveStep(cursor.getString(cursor.getColumnIndex("savestep")));
        template.setComments(cursor.getString(cursor.getColumnIndex("comments")));
        template.setObjective(cursor.getString(cursor.getColumnIndex("objective")));
        template.setSupervisor(cursor.getString(cursor.getColumnIndex("supervisor")));
        template.setSignature(cursor.getString(cursor.getColumnIndex("signature")));
        template.setLat(cursor.getString(cursor.getColumnIndex("lat")));
        template.setLon(cursor.getString(cursor.getColumnIndex("lon")));
        template.setSubmitted(cursor.getInt(cursor.getColumnIndex("submitted")));
        template.setLocid(cursor.getInt(cursor.getColumnIndex("locid")));
        template.setMasterid(cursor.getInt(cursor.getColumnIndex("masterid")));
        template.setSignatureSize(cursor.getDouble(cursor.getColumnIndex("signatureSize")));
        template.setExported(cursor.getInt(cursor.getColumnIndex("exported")));
        template.setModule(cursor.getString(cursor.getColumnIndex("module")));
        template.setLastSync(cursor.getLong(cursor.getColumnIndex("lastSync")));
        return template;
    }

    /**
     * Builds the column map used by Save, Update and the bulk insert; child collections are not
     * included.
     */
    private static ContentValues getContentValue(UP_IA_Audit object, boolean api) {
        ContentValues content = new ContentValues();
        // _id is included only for the bulk insert, which keeps incoming ids; Save lets the
        // database assign one and Update matches it in the where clause.
        if (api) {
            content.put("_id", object.getLocalId());
        }
        content.put("projectid", object.getProjectid());
        content.put("typeid", object.getTypeid());
        content.put("start", object.getStartdate());
        content.put("end", object.getCompletedate());
        content.put("company", object.getCompany());
        content.put("auditor", object.getAuditor());
        content.put("savestep", object.getSaveStep());
        content.put("comments", object.getComments());
        content.put("objective", object.getObjective());
        content.put("supervisor", object.getSupervisor());
        content.put("signature", object.getSignature());
        content.put("lat", object.getLat());
        content.put("lon", object.getLon());
        content.put("submitted", object.getSubmitted());
        content.put("locid", object.getLocid());
        content.put("masterid", object.getMasterid());
        content.put("signatureSize", object.getSignatureSize());
        content.put("exported", object.getExported());
        content.put("module", object.getModule());
        content.put("lastSync", object.getLastSync());
        return content;
    }

    /**
     * Empties the table and returns the number of rows removed, or 0 on failure.
     */
    public static int deleteAllRows(Context c) {
        int cnt = 0;
        try {
            cnt = CGAApp.getInstance().getConnect().delete("UP_IA_audit", null, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return cnt;
    }

    /**
     * Deletes only the audit row itself; deleteLocalData also removes its child rows and files.
     */
    public static int deleteID(Context c, int id) {
        String condition = "_id=" + id;
        int cnt = 0;
        try {
            cnt = CGAApp.getInstance().getConnect().delete("UP_IA_audit", condition, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return cnt;
    }

    /**
     * Returns the new row id from insert, or 0 when an exception is caught.
     */
    public static long Save(Context c, UP_IA_Audit object) {
        long row = 0;
        try {
            ContentValues content = (getContentValue(object, false));
            row = CGAApp.getInstance().getConnect().insert("UP_IA_audit", null, content);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return row;
    }

    /**
     * Overwrites every mapped column of the row with the object's _id and returns the number of
     * rows changed, 0 on failure.
     */
    public static int Update(Context c, UP_IA_Audit object) {
        ContentValues content = (getContentValue(object, false));
        int row = 0;
        try {
            String condition = "_id=" + object.getLocalId();
            row = CGAApp.getInstance().getConnect().update("UP_IA_audit", content, condition, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return row;
    }

    /**
     * Removes rows never submitted (0) that came with a masterid above 0 not found in master,
     * whose entries are joined with commas into the IN list.
     */
    public static int deleteDeactivatedScheduledAudits(Context c, String[] master) {
        String condition = "submitted='" + '0' + "' AND masterid>'0' AND masterid NOT IN (" + util_String.implode(", ", master) + ")";
        int cnt = 0;
        try {
            cnt = CGAApp.getInstance().getConnect().delete("UP_IA_audit", condition, null);

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return cnt;
    }

    /**
     * Unsubmitted rows of one auditor, company and module, oldest start first; empty list when
     * none, null if the query fails.
     */
    public static ArrayList<UP_IA_Audit> getAllPending(Context context, int auditor, int company, String module) {
        String condition = "submitted='" + '0' + "' AND auditor='" + auditor + "'AND company='" + company + "'AND module='" + module + "'";

        Helper_IA_Audit helper = new Helper_IA_Audit(context);
        try {
            Cursor curs = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, condition, null, null, null, "start ASC ");
            if (curs != null) {
                ArrayList<UP_IA_Audit> WO = new ArrayList<>();
                curs.moveToFirst();
                while (!curs.isAfterLast()) {
                    WO.add(getFromCursor(curs));
                    curs.moveToNext();
                }
                curs.close();
                return WO;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }
}
