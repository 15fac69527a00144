/*
 * Uploads environmental audit records, kept as module "EA" rows of the UP_IA_audit table, and
 * exports the ones whose push failed. doSync reads the pending audits and attaches each one's
 * child records. Audits with a submit counter below 3 are written as a Base64 JSON file, zipped
 * and uploaded. The rest are posted directly, and each result updates that counter or removes the
 * audit through deleteLocalData. doExport writes the failed audits to export zips instead, and
 * resetSubmitt puts their counters back to 1. totalCount relies on the static query builder that
 * the Context constructor sets up.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.enviromentalaudit;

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

public class Helper_EA_Audit implements Helper_Base{
    /**
     * Log tag shared by every method here, including the static ones.
     */
    public static String TAG = Helper_EA_Audit.class.getSimpleName();
    /**
     * Static, so every instance shares one builder; whichever Context constructor ran last decides
     * the table, and totalCount depends on it being set.
     */
    private static SQLiteQueryBuilder sqlBuilder;
    /**
     * Last zip built by doSync, kept on the instance so both catch blocks can remove it; it is not
     * cleared between items.
     */
    File zipfile;

    /**
     * Creating an instance re-creates the shared static builder and points it at UP_IA_audit.
     */
    public Helper_EA_Audit(Context context){
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("UP_IA_audit");
    }

    /**
     * Leaves the static builder untouched, so a query made after only this constructor may find it
     * null.
     */
    public Helper_EA_Audit(){}

    /**
     * Pushes every pending EA audit, then records the outcome in syncMaster and syncHistory. If an
     * exception escapes the item loop it is rethrown, and neither the sync nor the history is
     * saved for that run.
     */
    public void doSync(Context context, ConnectionState connectionState, SyncMaster syncMaster, SyncHistory syncHistory, Boolean fromSchedule)throws Exception {

        // Runs before getPush so the push list is read after the reset has been applied.
        Helper_IA_Audit.resetAllDue(context);


        //get items to push
        UP_IA_Audit[] items = Helper_IA_Audit.getPush(context ,"EA");

        // more turns false once the server answers 99059, synced marks that the sync ran through
        Boolean hasItems, more = true, synced = false;

        // Counts recorded outcomes: each result in a direct response, and each zipped item whose
        // zip was missing or whose upload answered something other than 99059.
        Integer inserted = 0;

        hasItems = items!=null && items.length != 0;

        // One request object is reused for all items; setItems replaces its single entry on every
        // pass.
        SyncPush sPush = new SyncPush();
        SyncPush.Request request = sPush.new Request();
        request.setAction("upload");
        request.setType("EA_Audit");
        if (hasItems) {
            try {
                for (UP_IA_Audit item : items) {

                    //create location folder
                    String sourcePath = util_FileSystem.getMyDrivePath(context) + "/Flex/PUSH//EA//" +item.getLocalId() + "/";

                    // One folder per audit local id; everything in it is zipped later, so leftover
                    // files from an earlier run go into the zip too.
                    File sourceFolder = new File(sourcePath);
                    if (!sourceFolder.exists()){
                        sourceFolder.mkdirs();
                    }
                    SyncPush.Files[] files = new SyncPush.Files[1];

                    // Every child lookup, and every delete in deleteLocalData, passes the same
                    // value 19 along with the audit id.
                    item.setPhototags(Helper_PhotoTag.getPush(context,item.getLocalId(), 19));
                    item.setSections(Helper_IA_Section.getPush(context, item.getLocalId()));
                    item.setFallowupaction(Helper_UP_WO_Order.getPush(context,item.getLocalId(), false, 19));
                    item.setSignatures(Helper_AditionalSignatures.getPush(context, item.getLocalId(), 19));
                    item.setRedlines(Helper_UP_SNG_Audit.getPush(context, item.getLocalId()));

                    // The branch matches the send path chosen below: counters below 3 go through
                    // the zip upload with physical files flagged 1, and counters of 3 or more are
                    // posted as JSON with the flag 0.
                    if (item.getSubmitted() < 3){
                        item.setPhotos(Helper_Photo.getPushExportPhotos(context, item.getLocalId(), false,19,false));
                        item.setPhysicalfiles(1);
                    }else {
                        item.setPhotos(Helper_Photo.getPush(context, item.getLocalId(), false,19));
                        item.setPhysicalfiles(0);
                    }

                    SyncPush someOtherPush = new SyncPush();
                    SyncPush.Files syncFile =someOtherPush.new Files();
                    // The audit's string form, with all children attached, is the whole payload of
                    // the single file entry.
                    syncFile.setData(item.toString());
                    files[0] = syncFile;

                    if (files.length > 0){

                        request.setItems(files);

                        //items submitted 3 times or more are pushed directly, the others are zipped and uploaded
                        if(item.getSubmitted() >= 3){

                            //direct push
                            SyncPush.Response response = util_Network.pushSync(connectionState, request.toString());
                            // A null response changes nothing: no counter, no synced flag and no
                            // inserted count.
                            if (response != null){
                                if (response.getFiles() != null){
                                    //for every file  in the response update submit
                                    for (SyncPush.PushResult res : response.getFiles()) {
                                        // The server's local id, not the current item's, chooses
                                        // what deleteLocalData removes.
                                        if (res.getResult() == 1) {
                                            //delete if success
                                            deleteLocalData(context, res.getLocalid());
                                            synced = true;

                                        } else {//if fail update + increase counter
                                            // A failure always bumps the current item's counter,
                                            // whichever result entry reported it.
                                            item.setSubmitted(item.getSubmitted() + 1);
                                            Helper_IA_Audit.Update(context, item);
                                            // Items reach this path at 3, so the first direct
                                            // failure raises the counter to 4, which sets the
                                            // warning and logs an API-failed event once; later
                                            // failures go past 4 silently.
                                            if (item.getSubmitted() == 4) {
                                                syncMaster.setWarning(1);
                                                Helper_Events.createApiFailedEvent(context,"EA_Audit");
                                            }
                                        }
                                        inserted++;
                                    }
                                } else {
                                    // With no per-file results, 99059 ends the run early as a
                                    // success with more set to false; any other code counts as a
                                    // failure for this item.
                                    if (response.getResult() == 99059){
                                        synced = true;
                                        more = false;
                                    }else {

                                        item.setSubmitted(item.getSubmitted() + 1);
                                        Helper_IA_Audit.Update(context, item);
                                        if (item.getSubmitted() == 4) {
                                            syncMaster.setWarning(1);
                                            Helper_Events.createApiFailedEvent(context,"EA_Audit");
                                        }
                                    }
                                }

                            }



                        } else { // ZIP IT ALL

                            try {
                                // The whole request, not just the item, is Base64 encoded using
                                // the platform default charset of getBytes.
                                String encodedString = util_Base64.encodeBytes(request.toString().getBytes());

                                // The custom-format name only goes into the zip name below; the
                                // JSON file inside always has a fixed name per audit id.
                                String fileName = util_FileSystem.getFileName_CustomFormat();

                                String packedFileFullName = item.getLocalId()+" "+fileName;

                                fileName = "EA_Audit_"+item.getLocalId()+".json";
                                String fullPath = sourcePath+fileName;
                                File packFile = new File(fullPath);
                                // Deleting first makes the write below replace the file instead of
                                // depending on FileWriter's truncation.
                                if (packFile.exists()) {
                                    packFile.delete();
                                }

                                // Closing the BufferedWriter through try-with-resources also
                                // closes this FileWriter.
                                FileWriter fileWriter = new FileWriter(packFile);
                                try (BufferedWriter bufferedWriter = new BufferedWriter(fileWriter)) {
                                    bufferedWriter.write(encodedString);
                                }

                                // ZIP2 is a scratch folder rebuilt for each item, so it only ever
                                // holds the current zip.
                                File zipRootFolder = new File(util_FileSystem.getMyDrivePath(context)+ "/Flex/ZIP2/");

                                boolean zipRootCreated;
                                if (!zipRootFolder.exists()) {
                                    zipRootCreated = zipRootFolder.mkdirs();
                                } else{
                                    try {
                                        util_FileSystem.delete(zipRootFolder);
                                    } catch (Exception ex){
                                        ex.printStackTrace();
                                    }

                                    // mkdir suffices because the parent existed alongside the old
                                    // folder. If the delete above failed and the folder is still
                                    // there, mkdir returns false and the item is skipped with
                                    // nothing recorded.
                                    zipRootCreated = zipRootFolder.mkdir();
                                }

                                if(zipRootCreated) {
                                    //check files and zip it
                                    String destFile = util_FileSystem.getMyDrivePath(context) + "/Flex/ZIP2/" + packedFileFullName+"_"+item.getLocalId() +".zip";
                                    // The zip is named "<id> <custom name>_<id>.zip", for example
                                    // "42 <custom name>_42.zip" for local id 42.
                                    util_FileSystem.zip(util_FileSystem.getFolderFileNames(sourceFolder,sourcePath), destFile);
                                    zipfile = new File(destFile);

                                    // A zip that was not produced counts as a failed attempt
                                    // without any network call.
                                    if (!zipfile.exists()){
                                        item.setSubmitted(item.getSubmitted() + 1);
                                        Helper_IA_Audit.Update(context, item);
                                        inserted++;
                                    } else {
                                        // A null response only removes the zip; the item keeps its
                                        // counter and is retried on the next run.
                                        SyncPush.Response responce = util_Network.uploadFile(zipfile.getAbsolutePath(), connectionState);

                                        if(responce != null) {
                                            if (responce.getResult() == 99059) {
                                                synced = true;
                                                more = false;
                                            }
                                            // A 99059 answer leaves this item's counter unchanged
                                            // and it is not added to inserted. Later items are
                                            // still recorded.
                                            if (responce.getResult() != 99059) {
                                                if (responce.getResult() == 1) {
                                                    synced = true;
                                                    item.setLastSync(System.currentTimeMillis());
                                                    // On success a counter of 1 becomes 5, and any other
                                                    // counter becomes 6. A failure adds 1, so an audit
                                                    // starting at 1 that fails twice reaches 3 and takes
                                                    // the direct path on the next run.
                                                    if (item.getSubmitted() == 1) {
                                                        item.setSubmitted(5);
                                                    } else {
                                                        item.setSubmitted(6);
                                                    }
                                                } else {
                                                    item.setSubmitted(item.getSubmitted() + 1);
                                                }
                                                Helper_IA_Audit.Update(context, item);
                                                inserted++;
                                            }

                                            // The zip is removed whatever the answer, so every
                                            // upload attempt rebuilds it.
                                            if (zipfile.exists()){
                                                zipfile.delete();
                                            }
                                        }
                                        else {
                                            if (zipfile.exists()){
                                                zipfile.delete();
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // The zip-path exception is logged and swallowed, so the loop
                                // moves on to the next item. Only a failure while deleting the zip
                                // rethrows.
                                try {
                                    if (zipfile != null) {
                                        if (zipfile.exists()) {
                                            zipfile.delete();
                                        }
                                    }
                                    e.printStackTrace();
                                } catch(Exception ex) {
                                    throw ex;
                                }
                            }
                        }
                    }
                }
            } catch (Exception ex){
                // Only exceptions from outside the zip block reach here, such as child lookups,
                // the direct push or deleteLocalData.
                Log.i(TAG, "Exception  " + ex.getStackTrace());
                if (zipfile != null && zipfile.exists()) {
                    zipfile.delete();
                }
                throw ex;
            }
        } else {
            // An empty push list counts as a successful sync, so the next run is scheduled by the
            // normal frequency. A failed read (null) does not.
            synced = items != null;
        }
        //set sync history
        syncHistory.setRecords(inserted);
        // The search name is refreshed on every run, whether or not it synced.
        syncMaster.setSearchname(util_Customer.replaceVariables(context,syncMaster.getDisplayname()));

        Long now = System.currentTimeMillis();
        // When synced is false, nextsync and lastsync keep their old values, but the master and
        // the history are still saved below.
        if (synced) {
            if (!more) {
                // Result 2 with a one-hour retry marks a 99059 answer; a normal sync gets result 1
                // and the configured frequency.
                syncHistory.setResult(2);
                syncMaster.setNextsync(now + util_Constants.F_HOUR);
            } else {
                syncHistory.setResult(1);
                syncMaster.setNextsync(System.currentTimeMillis() + syncMaster.getFrequency());
            }
            syncMaster.setLastsync(System.currentTimeMillis());
            // The reset counter runs from 0 to 101, so history cleaning happens once every 101
            // successful syncs. For example, 100 becomes 101, passes the check, and is set back to
            // 0.
            syncMaster.setReset(syncMaster.getReset() + 1);
            if (syncMaster.getReset() > 100) {
                syncMaster.setReset(0);
                Helper_SyncHistory.cleanHistory(context, syncMaster.getName());
            }
        }
        //save sync
        Helper_Sync.saveSync(context, syncMaster);
        //save history
        Helper_SyncHistory.insert(context, syncHistory);
    }

    //Delete data that is uploaded for EA module
    public static void deleteLocalData(Context context, Integer id) {
        // Photo rows are read before any delete below, because their file names are needed to
        // remove the media files after the rows are gone.
        UP_Photo[] ph = Helper_Photo.getPush(context, id, false, 19);
        //if exists

        if(ph != null && ph.length > 0){
            //delete associate files

            for (UP_Photo itPh : ph) {

                // Media type 4 files live under the other-files path and are skipped when the file
                // name is null or empty.
                if (itPh.getFilename() != null && !itPh.getFilename().equalsIgnoreCase("") && itPh.getMediaType() == 4) {
                    String targetFullName = util_FileSystem.getMyOtherFilesPath(context) + itPh.getFilename() + "." + itPh.getFiletype();
                    File targetFile = new File(targetFullName);
                    if (targetFile.exists()) {
                        targetFile.delete();
                    }
                }



                // Media type 2 files live under the videos path; there is no file-name check here.
                if (itPh.getMediaType() == 2)
                {
                    String targetFullName = util_FileSystem.getMyVideosPath(context) + itPh.getFilename() + "." + itPh.getFiletype();
                    File targetFile = new File(targetFullName);
                    if (targetFile.exists()) {
                        targetFile.delete();
                    }
                }


            }
        }

        //delete audit + associated photos and tags
        Helper_IA_Audit.deleteID(context,id);
        // The audit row, its photos and its tags are removed first, followed by answers, actions,
        // sections and signatures, all keyed by the same id.
        Helper_Photo.deleteLIID(context,id, 19);
        Helper_PhotoTag.deleteLIID(context,id, 19);

        //delete answers
        Helper_IA_Answer.deleteAID(context,id);

        //delete actions
        Helper_UP_WO_Order.deleteLIID(context,id, 19);

        //delete sections
        Helper_IA_Section.deleteAID(context, id);

        //delete signatures
        Helper_AditionalSignatures.deleteLIID(context, id, 19);

        //delete folder
        String path = util_FileSystem.getMyDrivePath(context)+ "/Flex/PUSH//EA//" + id + "/";
        // A failure to delete the push folder is printed and ignored, so the rows stay deleted
        // either way.
        File folder = new File(path);
        if (folder.exists()){
            try {
                util_FileSystem.delete(folder);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    //pushed records are not counted for this module
    public static int totalCountPush(Context context){
        return 0;
    }

    //get total number of EA audits for the home screen counters
    public static int totalCount(Context context){
        // Returns 0 when the query throws.
        int total = 0;
        try {
            String where = "module='" + "EA" + "' ";
            // The instance is thrown away; it is built only to set the static builder's table
            // before the query.
            new Helper_EA_Audit(context);
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[]{"count(*) AS count"},
                    where,
                    null, null, null, null);
            // count(*) always yields one row, so the first column is the total.
            cursor.moveToFirst();
            total = cursor.getInt(0);
            cursor.close();
        } catch (Exception e){
            Log.i(TAG, "EXCEPTION"+ e.toString());

        }

        return total;
    }

    /**
     * Ignores the list and reports success.
     */
    @Override
    public boolean insertList(Context context, ArrayList list) {
        return true;
    }

    /**
     * Exports audits whose push failed, one zip per audit, and returns "SUCCESS", the no-items
     * message, or the failed-to-zip message. A failure on any item makes the result the failure
     * message, even if later items succeed, and submit counters are left unchanged.
     */
    public String doExport(Context context, ConnectionState connectionState, SyncMaster syncMaster)throws Exception {
        String csv = "SUCCESS";
        //get items to push
        UP_IA_Audit[] items = Helper_IA_Audit.getFailedPush(context ,"EA");

        Boolean hasItems;

        hasItems = items!=null && items.length != 0;

        // With nothing to export, the message is returned and syncMaster is not saved.
        if(!hasItems){
            csv = context.getResources().getString(R.string.PX_no_items_to_export);
        }

        SyncPush sPush = new SyncPush();
        SyncPush.Request request = sPush.new Request();
        request.setAction("upload");
        request.setType("EA_Audit");
        try {
            if (hasItems) {

                for (UP_IA_Audit item : items) {
                    SyncPush.Files[] files = new SyncPush.Files[1];
                    ArrayList<String> exportJson = new ArrayList<String>();

                    String sourcePath = util_FileSystem.getMyExportPath(context) + "/Flex/Export//EA//" + item.getLocalId() + "/";

                    File sourceFolder = new File(sourcePath);
                    if (!sourceFolder.exists()){
                        sourceFolder.mkdirs();
                    }

                    // The final true is the only argument that differs from the upload's photo
                    // lookup.
                    item.setPhotos(Helper_Photo.getPushExportPhotos(context, item.getLocalId(), false,19,true));
                    item.setPhototags(Helper_PhotoTag.getPush(context, item.getLocalId(), 19));
                    item.setSections(Helper_IA_Section.getPush(context, item.getLocalId()));
                    item.setFallowupaction(Helper_UP_WO_Order.getPush(context,item.getLocalId(), false, 19));
                    item.setSignatures(Helper_AditionalSignatures.getPush(context, item.getLocalId(), 19));
                    item.setRedlines(Helper_UP_SNG_Audit.getPush(context, item.getLocalId()));

                    SyncPush someOtherPush = new SyncPush();
                    SyncPush.Files syncFile =someOtherPush.new Files();
                    syncFile.setData(item.toString());
                    files[0] = syncFile;


                    if (files.length > 0){

                        request.setItems(files);

                        // The same encoded request format as the zip upload, but written through
                        // writeToFile as a one-entry list.
                        String encodedString  = util_Base64.encodeBytes(request.toString().getBytes());

                        exportJson.add(encodedString);

                        String fileName = "EA_Audit.json";
                        if (exportJson.size() > 0) {
                            util_FileSystem.writeToFile(sourcePath, fileName, exportJson);
                        }

                        // Only the shared-storage branch uses this name; the older path builds its
                        // own fixed name without the custom-format prefix.
                        fileName = util_FileSystem.getFileName_CustomFormat() + "_" + "EA_Audit" + ".json" + "_" + item.getLocalId() + ".zip";

                        String[] filesToZip = util_FileSystem.getFolderFileNames(sourceFolder, sourcePath);

                        // From Android Q the zip goes to shared storage through the context; below
                        // Q it is written straight into the export folder.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            if ( !util_FileSystem.zipToSharedStorage(filesToZip, fileName, context)){
                                csv = context.getResources().getString(R.string.PX_failed_to_zip);
                            } else {
                                item.setExported(1);
                                Helper_IA_Audit.Update(context,item);
                                if (sourceFolder.exists()) {
                                    util_FileSystem.delete(sourceFolder);
                                }
                            }
                        } else {
                            if (!util_FileSystem.zip(filesToZip, util_FileSystem.getMyExportPath(context) + "/Flex/Export/" + "EA_Audit" + ".json" + "_" + item.getLocalId() + ".zip")) {
                                csv = context.getResources().getString(R.string.PX_failed_to_zip);
                            } else {
                                item.setExported(1);
                                Helper_IA_Audit.Update(context,item);
                                if (sourceFolder.exists()) {
                                    util_FileSystem.delete(sourceFolder);
                                }
                            }
                        }



                    }
                }
                // Warning 2 is set once per export with items, even if every zip failed.
                syncMaster.setWarning(2);
                Helper_Sync.saveSync(context, syncMaster);
            }
        } catch (Exception ex){
            // The message is read but unused; the exception is rethrown unchanged.
            ex.getMessage();
            throw ex;
        }

        return  csv;
    }

    // reset submit to 1 for audits that failed to push
    public static void resetSubmitt(Context context, SyncMaster master){
        //get items to push
        UP_IA_Audit[] items = Helper_IA_Audit.getFailedPush(context ,"EA");
        // With no failed audits, nothing happens and the master's warning keeps its current value.
        if (items != null && items.length > 0){
            for (UP_IA_Audit item: items) {
                item.setSubmitted(1);
                Helper_IA_Audit.Update(context, item);
            }
            // The warning is cleared after every counter has been reset, and the return value of
            // saveSync is only logged.
            master.setWarning(0);
            int up = Helper_Sync.saveSync(context, master);
            Log.i(TAG, "reset "+up + " "+master.toString());
        }
    }
}
