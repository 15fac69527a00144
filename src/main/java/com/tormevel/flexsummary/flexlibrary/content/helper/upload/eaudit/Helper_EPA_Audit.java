/*
 * Keeps the local UP_EPA_audit table and pushes its audits to the server, using the submitted
 * column as a state value. doSync first calls resetAllDue, which moves uploaded rows (5 or 6) back
 * to 2 or 3 after an hour. It then takes rows with submitted 1, 2 or 3 and attaches child records
 * in setDetails. For 1 or 2 it uploads a zipped, Base64-encoded request; for 3 it sends the
 * request inline, and a successful inline push deletes the audit and its child rows through
 * deleteLocalData. An inline failure leaves submitted at 4, which getPush does not select and
 * resetAllDue does not touch; resetSubmitt and doExport set it back to 1, and doExport writes the
 * same request as a zip to storage instead of sending it.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.eaudit;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.os.Build;
import android.util.Log;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.content.provider.upload.eaudit.Push_EPA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_Events;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.generic.Helper_AditionalSignatures;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.generic.Helper_Photo;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.generic.Helper_PhotoTag;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.sng.Helper_UP_SNG_Audit;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Order;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.eaudit.UP_EPA_Audit;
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
 * Implements Helper_Base by overriding insertList; the other members are mostly static and read or
 * write UP_EPA_audit through the connection from CGAApp.getInstance().getConnect().
 */
public class Helper_EPA_Audit implements Helper_Base {

    /**
     * Zip file of the audit being uploaded in doSync, kept as a field so both catch blocks can
     * delete a leftover archive.
     */
    File zipfile;

    /**
     * Shared by every static query method and set only by the Context constructor, which replaces
     * it with a fresh builder on UP_EPA_audit. Each query therefore constructs a throwaway
     * instance first; the no-argument constructor leaves it untouched, so it stays null until a
     * Context instance has been made.
     */
    private static SQLiteQueryBuilder sqlBuilder;
    public static String TAG = Helper_EPA_Audit.class.getSimpleName();
    public Helper_EPA_Audit() {
        //Default constructor
    }

    /**
     * Rebuilds the static builder; the Context argument is not used.
     */
    public Helper_EPA_Audit(Context context){
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("UP_EPA_audit");
    }

    /**
     * Runs one push pass for EPA audits and records the outcome in history and master. Per audit,
     * submitted 1 or 2 goes through the zip upload and submitted 3 through the inline push. An
     * exception outside the per-audit file step is rethrown after deleting any zip, so history and
     * master are not saved for that pass.
     */
    public void doSync(Context context, ConnectionState connect, SyncMaster master, SyncHistory history, Boolean newsync) throws Exception {
                /*****************************
                 *     Set items to retry
                 *****************************/
        Helper_EPA_Audit.resetAllDue(context);
        /*****************************
         *        PUSH DATA
         *****************************/
        boolean success_sync = false;
        // Counts handled results: one per file result of an inline push, one per zip upload with a
        // non-99059 answer, and one per zip that was not created.
        int records = 0;
        // Set when the server answers 99059. The pass then counts as successful, but the next sync
        // is scheduled one F_HOUR later instead of after the master's frequency.
        boolean limit = false;
        // Only rows with submitted 1, 2 or 3 in module EPA, read after resetAllDue has moved due
        // rows back into that range.
        UP_EPA_Audit[] push = Helper_EPA_Audit.getPush(context,"EPA");

        // When the query returns an empty array the pass still counts as successful; a null array
        // from a failed query leaves success_sync false.
        if(push!=null && push.length!=0) {
            try {

                // One request object is reused; each audit replaces its items with a single-entry
                // array before the request is sent or written.
                SyncPush.Request request = (new SyncPush()).new Request();
                request.setAction("upload");
                request.setType("EPA_Audit");

                for (UP_EPA_Audit item : push) {

                    // Per-audit working folder. Its files are zipped later, and deleteLocalData
                    // removes it.
                    String dir = util_FileSystem.getMyDrivePath(context) + "/Flex/PUSH//EPA//" + item.getLocalId() + "/";
                    File folder = new File(dir);
                    if(!folder.exists()) folder.mkdirs();
                    SyncPush.Files[] items = new SyncPush.Files[1];
                    // setDetails reads the current submitted value. Below 3 it attaches photos
                    // through getPushExportPhotos and sets physicalfiles 1; otherwise it uses
                    // getPush and sets physicalfiles 0.
                    item = setDetails(context, item,false);
                    SyncPush.Files file = (new SyncPush()).new Files();
                    file.setData(item.toString());
                    items[0] = file;
                    if (items.length > 0) {

                        request.setItems(items);
                    }
                    else{
                        continue;
                    }

                    // Submitted 3 is reached when a zip upload from state 2 fails or when
                    // resetAllDue turns a 6 into 3. That state goes inline through pushSync, while
                    // 1 and 2 skip this block and use the zip upload below.
                    if (item.getSubmitted()>=3) {

                        // A null response changes nothing, so the audit is retried in the same
                        // state on the next sync.
                        SyncPush.Response push_response = util_Network.pushSync(connect, request.toString());
                        if (push_response != null) {

                            if (push_response.getFiles() != null) {
                                for (SyncPush.PushResult push_result : push_response.getFiles()) {
                                    // Result 1 removes the row, the child rows and the folder for
                                    // the local id the server returns in that result.
                                    if (push_result.getResult() == 1) {
                                        Helper_EPA_Audit.deleteLocalData(context,push_result.getLocalid());
                                        success_sync = true;
                                    }
                                    else {
                                        // A failed file result moves 3 to 4. getPush no longer
                                        // selects 4 and resetAllDue only touches values above 4,
                                        // so the audit waits for resetSubmitt or doExport.
                                        item.setSubmitted(item.getSubmitted()+1);
                                        Helper_EPA_Audit.Update(context, item);
                                        // The warning and the API-failed event fire only on the
                                        // step that lands exactly on 4.
                                        if(item.getSubmitted() == 4) {
                                            master.setWarning(1);
                                            Helper_Events.createApiFailedEvent(context,"EPA_Audit");
                                        }
                                    }
                                    records++;
                                }
                            }
                            else if(push_response.getResult()==99059){
                                // 99059 with no file list counts as a rate-limited success and
                                // leaves submitted at 3, so the audit is sent again next sync.
                                success_sync = true;
                                limit = true;

                            }
                            else {
                                // Any other answer without a file list is handled like a failed
                                // file result.
                                item.setSubmitted(item.getSubmitted()+1);
                                Helper_EPA_Audit.Update(context, item);
                                if(item.getSubmitted() == 4) {
                                    master.setWarning(1);
                                    Helper_Events.createApiFailedEvent(context,"EPA_Audit");
                                }
                            }
                        }
                        // The inline branch never falls through to the zip upload.
                        continue;
                    }
                    // Failures while writing, zipping or uploading are logged and the next audit is processed
                    try {
                        StringBuilder jsonStringBuilder = new StringBuilder();

                        // The whole request, Base64 encoded, becomes the content of the JSON file
                        // placed in the audit folder.
                        String requestEncoded = util_Base64.encodeBytes(request.toString().getBytes());
                        jsonStringBuilder.append(requestEncoded);



                        // Name handed to createZipPushPath: the local id, a space, then the
                        // custom-format name from util_FileSystem.
                        String filename = item.getLocalId() +" " + util_FileSystem.getFileName_CustomFormat();
                        String path = ""+dir+"EPA_Audit_"+item.getLocalId()+".json";
                        File file2 = new File(path);
                        // Removes any JSON file left by an earlier attempt before writing the
                        // current request.
                        if (file2.exists()) {
                            file2.delete();
                        }
                        FileWriter fileWriter = new FileWriter(file2);
                        try (BufferedWriter bf = new BufferedWriter(fileWriter)) {
                            bf.write(jsonStringBuilder.toString());

                        }
                        // This folder is wiped and recreated for each audit. ok is true only when
                        // the mkdirs or mkdir call succeeds.
                        String export= util_FileSystem.getMyDrivePath(context) + "/Flex/ZIP2" + "/";
                        boolean ok=false;
                        File dirs = new File(export);
                        if (!dirs.exists()) {
                            ok = dirs.mkdirs();
                        }
                        else{
                            try {
                                util_FileSystem.delete(dirs);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            ok = dirs.mkdir();
                        }
                        // If the folder could not be made, the audit is skipped without changing
                        // submitted or records.
                        if (ok) {
                            String pathZip = util_FileSystem.createZipPushPath(context, filename, item.getLocalId());
                            String[] files = util_FileSystem.getFolderFileNames(folder, dir);


                            util_FileSystem.zip(files, pathZip);
                            zipfile = new File(pathZip);
                            // A missing zip counts as a failed attempt: submitted rises by one and
                            // records is counted.
                            if(!zipfile.exists()){
                                item.setSubmitted(item.getSubmitted()+1);
                                Helper_EPA_Audit.Update(context, item);
                                records++;
                                continue;
                            }
                            SyncPush.Response file_response = util_Network.uploadFile(zipfile.getAbsolutePath(), connect);

                            // With no response the zip is removed and the audit keeps its state
                            // for the next sync.
                            if (file_response == null) {
                                if (zipfile.exists()) {
                                    zipfile.delete();
                                }
                                continue;
                            }
                            else if(file_response.getResult() == 99059){
                                // Marks a rate-limited success, the same way the inline branch
                                // handles 99059.
                                success_sync = true;
                                limit = true;
                            }

                            // A 99059 answer changes neither this audit's submitted value nor
                            // records. Later audits are still recorded.
                            if (file_response.getResult() != 99059) {

                                // A failed upload raises submitted: 1 becomes 2, and 2 becomes 3,
                                // which switches the audit to the inline push.
                                if(file_response.getResult() != 1){
                                    item.setSubmitted(item.getSubmitted()+1);

                                }
                                else{
                                    success_sync=true;
                                    item.setLastSync(System.currentTimeMillis());
                                    // Success moves 1 to 5 and any other value (here 2) to 6, with
                                    // lastSync set to now. Example: 1 succeeds and becomes 5; an
                                    // hour later resetAllDue makes it 2; the next success gives 6;
                                    // an hour later it becomes 3 and goes inline.
                                    if (item.getSubmitted()==1){
                                        item.setSubmitted(5);
                                    }else{
                                        item.setSubmitted(6);
                                    }
                                }
                                Helper_EPA_Audit.Update(context, item);
                                records++;
                            }
                            // The archive is deleted after every answered upload; the audit folder
                            // and its JSON file are left in place.
                            if (zipfile.exists()) {
                                zipfile.delete();
                            }
                        }

                    }
                    catch (Exception e){
                        // Deletes the failing audit's zip. Submitted is left unchanged, so the
                        // audit is retried on the next sync.
                        if(zipfile!=null && zipfile.exists()) {
                            zipfile.delete();
                        }
                        e.printStackTrace();
                    }

                }
            }
            catch (Exception e){
                Log.i(TAG,"Exception  "+e.getStackTrace());
                if(zipfile!=null && zipfile.exists()) {
                    zipfile.delete();
                }
                throw e;
            }
        } else
            success_sync = push != null;
        /*****************************
         *     END PUSH DATA
         *****************************/

        history.setRecords(records);
        // The display name is passed through util_Customer.replaceVariables and stored as the
        // search name on every pass, successful or not.
        master.setSearchname(util_Customer.replaceVariables(context, master.getDisplayname()));

        Long now = System.currentTimeMillis();
        // Success?
        if (success_sync) {
            // Update SYNC history
            if(limit) {
                // Result 2 marks a rate-limited success; result 1 below is a normal success
                // scheduled after the master's frequency.
                history.setResult(2);
                master.setNextsync(now + util_Constants.F_HOUR);
            }
            else{
                history.setResult(1);
                master.setNextsync(System.currentTimeMillis() + master.getFrequency());
            }
            master.setLastsync(System.currentTimeMillis());
            // reset counts successful passes. Once it exceeds 100 it is zeroed and this master's
            // sync history is cleaned, so starting from 0 the cleanup runs on every 101st success.
            master.setReset(master.getReset() + 1);

            if (master.getReset() > 100) {
                master.setReset(0);
                Helper_SyncHistory.cleanHistory(context, master.getName());
            }
        }

        // Master and history are saved even when the pass failed; only successful passes change
        // lastsync and nextsync.
        Helper_Sync.saveSync(context, master);
        Helper_SyncHistory.insert(context, history);
    }
    /**
     * Returns zip-uploaded audits (5 or 6) to the push range once their lastSync is more than an
     * hour old. Exceptions are logged and swallowed, so doSync goes on with whatever rows were
     * already updated.
     */
    public static void resetAllDue(Context context) {
        long current_time=System.currentTimeMillis();
        // Above 4 means 5 or 6 here, the only values above 4 this class writes, both set after a
        // successful zip upload.
        String whereClause = "submitted>'4'";

        // Constructed only to reset the static sqlBuilder before the query.
        new Helper_EPA_Audit(context);
        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();

            Cursor cursor = sqlBuilder.query(db, null, whereClause, null, null, null, null);
            if(cursor != null) {
                UP_EPA_Audit[] itemList = new UP_EPA_Audit[cursor.getCount()];
                cursor.moveToFirst();

                for(int i=0; !cursor.isAfterLast(); i++) {

                    itemList[i] = Helper_EPA_Audit.getFromCursor(cursor);

                    UP_EPA_Audit audit = itemList[i];

                    // 3600000 ms is one hour. Example: a lastSync of 1,000,000 gives 4,600,000,
                    // and the row is reset only when the current time is later than that.
                    long lastsync=audit.getLastSync()+3600000L;
                    if(lastsync< current_time) {
                        Log.i(TAG,"LAST SYNC"+lastsync+"<"+current_time);

                        // 5 (first upload done) becomes 2; any other value above 4, that is 6,
                        // becomes 3 for the inline push.
                        if (audit.getSubmitted() == 5){
                            audit.setSubmitted(2);
                        }
                        else{
                            audit.setSubmitted(3);
                        }

                        Helper_EPA_Audit.Update(context, audit);
                    }
                    else{
                        Log.i(TAG,"LAST SYNC NOTHING to Update");
                    }

                    cursor.moveToNext();
                }

                cursor.close();
            }
        } catch (Exception e) {
            Log.i(TAG,"EXCEPTION"+e.toString());
        }
    }

    /**
     * Fills the audit's child lists from other helpers using its local id and the module code 30,
     * the value getActiveModule gives for EPA. export is forwarded only to getPushExportPhotos,
     * and the same object is changed and returned.
     */
    private UP_EPA_Audit setDetails(Context context, UP_EPA_Audit audit, boolean export) {

        audit.setPhototags(Helper_PhotoTag.getPush(context, audit.getLocalId(), 30));
        audit.setSections(Helper_EPA_Section.getPush(context, audit.getLocalId()));
        audit.setFallowupaction(Helper_UP_WO_Order.getPush(context, audit.getLocalId(),false, 30));
        audit.setSignatures(Helper_AditionalSignatures.getPush(context, audit.getLocalId(), 30));
        if(audit.getSubmitted()<3) {
            audit.setPhotos(Helper_Photo.getPushExportPhotos(context, audit.getLocalId(),false, 30,export));
            audit.setPhysicalfiles(1);
        }
        else{
            audit.setPhotos(Helper_Photo.getPush(context, audit.getLocalId(),false, 30));
            audit.setPhysicalfiles(0);
        }

        return audit;
    }

    /**
     * Maps the module name to the numeric code passed to the other helpers: "EPA" gives 30, and
     * null or any other name gives 0.
     */
    public static int getActiveModule(UP_EPA_Audit audit) {
        int module=0;
        if(null != audit.getModule()) {
            switch (audit.getModule()) {
                case "EPA":
                    module = 30;
                    break;
                default:
                    break;
            }
        }
        return module;
    }

    /**
     * Sets every EPA audit with submitted above 0 back to 1, including uploaded (5, 6) and failed
     * (4) ones, then clears the master warning and saves it. Nothing is saved when no such audit
     * exists or the query fails.
     */
    public static void resetSubmitt(Context context, SyncMaster master) {
        UP_EPA_Audit[] push = Helper_EPA_Audit.getFailedPush(context,"EPA");
        if (push!=null && push.length>0) {
            for (UP_EPA_Audit item : push) {
                item.setSubmitted(1);
                Helper_EPA_Audit.Update(context, item);
            }
            master.setWarning(0);
            int res=Helper_Sync.saveSync(context,master);
            Log.i(TAG,"reset " +res+" "+master.toString());
        }
    }

    /**
     * Returns all rows of the module with submitted above 0. An empty result gives an empty array;
     * a thrown query gives null.
     */
    public static UP_EPA_Audit[] getFailedPush( Context context, String module) {
        String whereClause = "submitted>'0' AND module=? ";
        String[] whereArgs = new String[] {String.valueOf(module)};

        new Helper_EPA_Audit(context);
        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();

            Cursor cursor = sqlBuilder.query(db, null, whereClause, whereArgs, null, null, null);
            if(cursor != null) {
                UP_EPA_Audit[] itemList = new UP_EPA_Audit[cursor.getCount()];
                cursor.moveToFirst();

                for(int i=0; !cursor.isAfterLast(); i++) {

                    itemList[i] = Helper_EPA_Audit.getFromCursor(cursor);
                    cursor.moveToNext();
                }

                cursor.close();
                return itemList;
            }
        } catch (Exception e) {
            Log.i(TAG,"EXCEPTION"+e.toString());
        }
        return null;
    }
    /**
     * Every row regardless of module; only createAuditConversion calls it.
     */
    private static UP_EPA_Audit[] getPushAll(Context context) {
        new Helper_EPA_Audit(context);
        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();

            Cursor cursor = sqlBuilder.query(db, null, null, null, null, null, null);
            if(cursor != null) {
                UP_EPA_Audit[] itemList = new UP_EPA_Audit[cursor.getCount()];
                cursor.moveToFirst();

                for(int i=0; !cursor.isAfterLast(); i++) {

                    itemList[i] = Helper_EPA_Audit.getFromCursor(cursor);
                    cursor.moveToNext();
                }

                cursor.close();
                return itemList;
            }
        } catch (Exception e) {
            Log.i(TAG,"EXCEPTION"+e.toString());
        }
        return null;
    }
    /**
     * Removes one audit completely: its media files, its row, the child rows in the other helpers'
     * tables and its push folder. The photo list is read before Helper_Photo.deleteLIID removes
     * those rows, because the file names come from them.
     */
    public static void deleteLocalData(Context context, Integer audit){
        UP_Photo[] photoList= Helper_Photo.getPush(context,audit,false,30);
        if(photoList!=null && photoList.length>0) {
            for (UP_Photo item : photoList) {

                // Media type 4 files live under the other-files path and are deleted only when a
                // file name is present.
                if(item.getFilename()!=null && !item.getFilename().equalsIgnoreCase("")) {
                    if(item.getMediaType() == 4) {
                        String dir = util_FileSystem.getMyOtherFilesPath(context) + item.getFilename() + "." + item.getFiletype();
                        Log.i(TAG, "fullPath to delete" + dir);
                        File profile_image = new File(dir);
                        if (profile_image.exists()) {
                            profile_image.delete();
                        }
                    }
                }
                // Media type 2 files are looked up under the videos path.
                if(item.getMediaType() == 2) {
                    String dir = util_FileSystem.getMyVideosPath(context) + item.getFilename() + "." + item.getFiletype();
                    File vid = new File(dir);
                    if (vid.exists()) {
                        vid.delete();
                    }
                }
            }
        }
        Helper_EPA_Audit.deleteID(context,audit);
        Helper_Photo.deleteLIID(context, audit, 30);
        Helper_PhotoTag.deleteLIID(context, audit, 30);
        Helper_EPA_Answer.deleteAID(context,audit);
        Helper_UP_WO_Order.deleteLIID(context,audit,30);
        Helper_EPA_Section.deleteAID(context,audit);
        Helper_AditionalSignatures.deleteLIID(context,audit,30);
        Helper_UP_SNG_Audit.deleteAID(context,audit);
        // The same folder that doSync builds for this local id.
        String dir = util_FileSystem.getMyDrivePath(context) + "/Flex/PUSH//EPA//" + audit + "/";
        File dirFile=new File(dir);
        if(dirFile.exists()){
            try {
                util_FileSystem.delete(dirFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets module to "EPA" on every row, so each row then matches the module filters used by
     * getPush and the other queries.
     */
    public static void createAuditConversion(Context context) {
        UP_EPA_Audit[] push = Helper_EPA_Audit.getPushAll(context);
        if(push!=null && push.length>0) {
            for (UP_EPA_Audit item : push) {
                item.setModule("EPA");
                Helper_EPA_Audit.Update(context, item);
            }
        }
    }
    /**
     * Writes every EPA audit with submitted above 0 as a zipped, Base64-encoded request instead of
     * uploading it. Returns "SUCCESS", the no-items string when there is nothing to export, or the
     * failed-to-zip string when any zip failed; a later success does not restore "SUCCESS".
     * Exceptions are rethrown without saving master.
     */
    public String doExport(Context context, ConnectionState connect, SyncMaster master) throws Exception {

        UP_EPA_Audit[] push = Helper_EPA_Audit.getFailedPush(context,"EPA");
        String result="SUCCESS";
        boolean success=true;
        
        if(push==null || push.length == 0) {
            success = false;
            
            result= context.getResources().getString(R.string.PX_no_items_to_export);
        }

        SyncPush syncPush = new SyncPush();
        SyncPush.Request request = syncPush.new Request();
        request.setAction("upload");
        request.setType("EPA_Audit");

        if(success) {
            try {


                for (UP_EPA_Audit item : push) {
                    String zipFilename;
                    String dir;
                    SyncPush.Files[] items = new SyncPush.Files[1];

                    ArrayList<String> chunkList = new ArrayList<String>();

                    dir = util_FileSystem.getMyExportPath(context) + "/Flex/Export//EPA//" + item.getLocalId() + "/";
                    File folder1 = new File(dir);
                    if(!folder1.exists()) folder1.mkdirs();
                    // Set before setDetails so the photo list takes the below-3 branch with
                    // physicalfiles 1. It reaches the table only through the Update after a
                    // successful zip.
                    item.setSubmitted(1);

                    item = setDetails(context, item, true);

                    SyncPush file = new SyncPush();
                    SyncPush.Files file2 = file.new Files();
                    file2.setData(item.toString());
                    items[0] = file2;

                    if (items.length > 0) {
                        request.setItems(items);
                        // The file holds one chunk: the Base64 request for this audit alone.
                        String requestEncoded = util_Base64.encodeBytes(request.toString().getBytes());
                        chunkList.add(requestEncoded);
                    }

                    if (chunkList.size() > 0) {
                        util_FileSystem.writeToFile(dir, "EPA_Audit.json", chunkList);
                    }

                    // Shared-storage name: the custom-format name, then _EPA_Audit.json_ and the
                    // local id.
                    zipFilename = util_FileSystem.getFileName_CustomFormat() + "_EPA_Audit.json_"+item.getLocalId()+".zip";
                    String[] fileNames = util_FileSystem.getFolderFileNames(folder1, dir);

                    // From Android 10 (API 29) the zip goes to shared storage through
                    // util_FileSystem; older versions write it under getMyExportPath.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                        boolean zipped= util_FileSystem.zipToSharedStorage(fileNames,zipFilename,context);
                        if(zipped){
                            // Update writes every column, so exported 1 and the submitted 1 set
                            // above are stored together, and then the working folder is removed.
                            item.setExported(1);
                            Helper_EPA_Audit.Update(context, item);

                            if(folder1.exists()){
                                util_FileSystem.delete(folder1);
                            }

                        }
                        else{
                            // The loop goes on to the next audit, and this audit keeps its earlier
                            // state in the table.
                            result=  context.getResources().getString(R.string.PX_failed_to_zip);
                        }
                    }
                    else {
                        boolean zipped = util_FileSystem.zip(fileNames, util_FileSystem.getMyExportPath(context) + "/Flex/Export/EPA_Audit.json_" + item.getLocalId() + ".zip");
                        if (zipped) {
                            item.setExported(1);
                            Helper_EPA_Audit.Update(context, item);
                            if (folder1.exists()) {
                                util_FileSystem.delete(folder1);
                            }
                        } else {
                            result = context.getResources().getString(R.string.PX_failed_to_zip);
                        }
                    }
                }
                // Warning 2 is set after the loop whether or not every zip succeeded.
                master.setWarning(2);
                Helper_Sync.saveSync(context,master);
            }
            catch (Exception e) {

                e.getMessage();
                throw e;
            }
        }

        return  result;
    }

    /**
     * Expects the list to hold only UP_EPA_Audit items; otherwise toArray fails with an
     * ArrayStoreException.
     */
    @Override
    public boolean insertList(Context context, ArrayList data) {
        // Returns false when the bulk insert fails.
        return insertTransferList(context,(UP_EPA_Audit[])data.toArray(new UP_EPA_Audit[data.size()]));
    }


    /**
     * Bulk-inserts rows with their local ids kept (includeId true) through
     * Push_EPA_Audit.bulkInsert. An empty array returns true without touching the database; a
     * negative count from bulkInsert or any exception returns false.
     */
    public static boolean insertTransferList(Context context, UP_EPA_Audit[] data) {

        if(data.length ==0)
            return true;

        ArrayList<ContentValues> contentValue = new ArrayList<>();
        for(UP_EPA_Audit item : data) {
            contentValue.add(getContentValue(item,true));
        }

        try {
            //get DB
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            if (Push_EPA_Audit.bulkInsert(db,contentValue.toArray(new ContentValues[contentValue.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Counts every row with module EPA, or returns 0 when the query fails.
     */
    public static int totalCount(Context context) {
        int count =0;
        try{
            String whereClause = "module='"+"EPA"+"' ";

            new Helper_EPA_Audit(context);
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            String[] columns = new String[] {"count(*) AS count"};
            Cursor C = sqlBuilder.query(db, columns, whereClause, null, null, null, null);
            C.moveToFirst();
            count = C.getInt(0);
            C.close();
        } catch (Exception e) {
            Log.i(TAG,"EXCEPTION"+e.toString());
        }

        return count;
    }
    /**
     * Counts rows of the module at submitted 1, or returns 0 on failure.
     */
    public static int totalCountPush(Context context, String module) {
        String whereClause = "submitted='1' AND module=? ";
        String[] whereArgs = new String[] {String.valueOf(module)};
        int count =0;
        try{
            new Helper_EPA_Audit(context);
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            String[] columns = new String[] {"count(*) AS count"};
            Cursor C = sqlBuilder.query(db, columns, whereClause, whereArgs, null, null, null);
            C.moveToFirst();
            count = C.getInt(0);
            C.close();
        } catch (Exception e) {
            Log.i(TAG,"EXCEPTION"+e.toString());
        }

        return count;
    }

    /**
     * Selects the three states doSync sends: 1 and 2 for the zip upload, 3 for the inline push.
     * Returns null when the query throws.
     */
    public static UP_EPA_Audit[] getPush(Context context, String module) {
        String whereClause = "submitted IN (1,2,3) AND module=? ";
        String[] whereArgs = new String[] {String.valueOf(module)};
        new Helper_EPA_Audit(context);

        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();

            Cursor cursor = sqlBuilder.query(db, null, whereClause, whereArgs, null, null, null);
            if(cursor != null) {
                UP_EPA_Audit[] itemList = new UP_EPA_Audit[cursor.getCount()];
                cursor.moveToFirst();

                for(int i=0; !cursor.isAfterLast(); i++) {

                    itemList[i] = Helper_EPA_Audit.getFromCursor(cursor);
                    cursor.moveToNext();
                }

                cursor.close();
                return itemList;
            }
        } catch (Exception e) {
            Log.i(TAG,"EXCEPTION"+e.toString());
        }
        return null;
    }

    /**
     * Uses the same filter as getFailedPush: every row of the module with submitted above 0.
     */
    public static UP_EPA_Audit[] getPushExport(Context context, String module) {
        String whereClause = "submitted>'0'  AND module=? ";
        String[] whereArgs = new String[] {String.valueOf(module)};
        new Helper_EPA_Audit(context);

        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();

            Cursor cursor = sqlBuilder.query(db, null, whereClause, whereArgs, null, null, null);
            if(cursor != null) {
                UP_EPA_Audit[] itemList = new UP_EPA_Audit[cursor.getCount()];
                cursor.moveToFirst();

                for(int i=0; !cursor.isAfterLast(); i++) {

                    itemList[i] = Helper_EPA_Audit.getFromCursor(cursor);
                    cursor.moveToNext();
                }

                cursor.close();
                return itemList;
            }
        } catch (Exception e) {
            Log.i(TAG,"EXCEPTION"+e.toString());
        }
        return null;
    }

    /**
     * Counts rows of the module that doExport has marked exported.
     */
    public static int getExportedListCount(Context context, String module) {
        String whereClause = "exported>'0'  AND module=? ";
        String[] whereArgs = new String[] {String.valueOf(module)};
        new Helper_EPA_Audit(context);
        int count =0;
        try{
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            String[] columns = new String[] {"count(*) AS count"};

            Cursor C = sqlBuilder.query(db, columns, whereClause, whereArgs, null, null, null);
            C.moveToFirst();
            count = C.getInt(0);
            C.close();
        } catch (Exception e) {
            Log.i(TAG,"EXCEPTION"+e.toString());
        }

        return count;
    }
    /**
     * Rows of the module with exported above 0, as a list; null when the query throws.
     */
    public static ArrayList<UP_EPA_Audit> getExportedList(Context context, String module) {
        String whereClause = "exported>'0'  AND module=? ";
        String[] whereArgs = new String[] {String.valueOf(module)};
        new Helper_EPA_Audit(context);

        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();

            Cursor cursor = sqlBuilder.query(db, null, whereClause, whereArgs, null, null, null);
            if(cursor != null) {
                ArrayList<UP_EPA_Audit> itemList = new ArrayList<UP_EPA_Audit>();
                cursor.moveToFirst();


                while(!cursor.isAfterLast()) {

                    itemList.add(Helper_EPA_Audit.getFromCursor(cursor));
                    cursor.moveToNext();
                }

                cursor.close();
                return itemList;
            }
        } catch (Exception e) {
            Log.i(TAG,"EXCEPTION"+e.toString());
        }
        return null;
    }
    /**
     * Looks up one row by local id. With no match, getFromCursor returns null.
     */
    public static UP_EPA_Audit getAudit(Context context,int localId) {

        String whereClause = "_id='"+localId+"'";
        new Helper_EPA_Audit(context);

        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();

            Cursor cursor = sqlBuilder.query(db, null, whereClause, null, null, null, null);
            if(cursor != null) {
                cursor.moveToFirst();


                UP_EPA_Audit item = Helper_EPA_Audit.getFromCursor(cursor);
                cursor.close();
                return item;
            }
        } catch (Exception e) {
            Log.i(TAG,"EXCEPTION"+e.toString());
        }
        return null;
    }
    /**
     * Finds a row by server master id: the cursor's first matching row, or null when none match.
     */
    public static UP_EPA_Audit getServerAudit(Context context,int masterServerId) {

        String whereClause = "masterid='"+masterServerId+"'";
        new Helper_EPA_Audit(context);

        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();

            Cursor cursor = sqlBuilder.query(db, null, whereClause, null, null, null, null);
            if(cursor != null) {
                cursor.moveToFirst();

                UP_EPA_Audit item = Helper_EPA_Audit.getFromCursor(cursor);
                cursor.close();
                return item;
            }
        } catch (Exception e) {
            Log.i(TAG,"EXCEPTION"+e.toString());
        }
        return null;
    }
    /**
     * Reads the cursor's current row into a new audit, so callers position the cursor first. An
     * empty cursor yields null, which is how getAudit and getServerAudit report no match.
     */
    private static UP_EPA_Audit getFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        if(count == 0)
            return null;

        UP_EPA_Audit item = new UP_EPA_Audit();
        item.setLocalId(cursor.getInt(cursor.getColumnIndex("_id")));
        item.setProjectid(cursor.getInt(cursor.getColumnIndex("projectid")));
        item.setStartdate(cursor.getLong(cursor.getColumnIndex("start")));
        item.setCompletedate(cursor.getLong(cursor.getColumnIndex("end")));
        item.setCompany(cursor.getInt(cursor.getColumnIndex("company")));
        item.setAuditor(cursor.getInt(cursor.getColumnIndex("auditor")));
        item.setEmployeeid(cursor.getInt(cursor.getColumnIndex("employeeid")));
        item.setSaveStep(cursor.getString(cursor.getColumnIndex("savestep")));
        item.setComments(cursor.getString(cursor.getColumnIndex("comments")));
        item.setObjective(cursor.getString(cursor.getColumnIndex("objective")));
        item.setSupervisor(cursor.getString(cursor.getColumnIndex("supervisor")));
        item.setSignature(cursor.getString(cursor.getColumnIndex("signature")));
        item.setLat(cursor.getString(cursor.getColumnIndex("lat")));
        item.setLon(cursor.getString(cursor.getColumnIndex("lon")));
        item.setSubmitted(cursor.getInt(cursor.getColumnIndex("submitted")));
        item.setLocid(cursor.getInt(cursor.getColumnIndex("locid")));
        item.setMasterid(cursor.getInt(cursor.getColumnIndex("masterid")));
        item.setSignatureSize(cursor.getDouble(cursor.getColumnIndex("signatureSize")));
        item.setExported(cursor.getInt(cursor.getColumnIndex("exported")));
        item.setModule(cursor.getString(cursor.getColumnIndex("module")));
        item.setLastSync(cursor.getLong(cursor.getColumnIndex("lastSync")));

        return item;
    }


    /**
     * Maps every column, writing _id only when includeId is true. insertTransferList uses that to
     * keep incoming ids; Save lets the database assign the id, and Update names the row by id in
     * its where clause.
     */
    private static ContentValues getContentValue(UP_EPA_Audit item, boolean includeId) {

        ContentValues values = new ContentValues();

        if(includeId)
            values.put("_id", 		            item.getLocalId());

        values.put("projectid", 		    item.getProjectid());
        values.put("start", 		        item.getStartdate());
        values.put("end", 		            item.getCompletedate());
        values.put("company", 	            item.getCompany());
        values.put("auditor", 	            item.getAuditor());
        values.put("employeeid", 	        item.getEmployeeid());
        values.put("savestep", 		        item.getSaveStep());
        values.put("comments", 		        item.getComments());
        values.put("objective", 		    item.getObjective());
        values.put("supervisor", 	        item.getSupervisor());
        values.put("signature", 		    item.getSignature());
        values.put("lat", 		            item.getLat());
        values.put("lon", 		            item.getLon());
        values.put("submitted", 		    item.getSubmitted());
        values.put("locid", 		        item.getLocid());
        values.put("masterid", 		        item.getMasterid());
        values.put("signatureSize", 		item.getSignatureSize());
        values.put("exported", 		        item.getExported());
        values.put("module", 		        item.getModule());
        values.put("lastSync", 		        item.getLastSync());
        return values;
    }

    /**
     * Deletes every audit row without touching child tables or files. Returns the count, or 0 on
     * failure.
     */
    public static int deleteAllRows(Context c) {
        int count=0;
        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            count = db.delete("UP_EPA_audit", null, null);
        } catch (Exception e) {
            Log.i(TAG,"EXCEPTION"+e.toString());
        }
        return count;
    }
    /**
     * Deletes only the audit row; deleteLocalData also clears the related rows and files.
     */
    public static int deleteID(Context c, int id) {
        String whereClause="_id="+id;
        int count=0;
        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            count = db.delete("UP_EPA_audit", whereClause, null);
        } catch (Exception e) {
            Log.i(TAG,"EXCEPTION"+e.toString());
        }
        return count;
    }
    /**
     * Inserts without _id. Returns the new row id, -1 if SQLiteDatabase.insert fails, or 0 if an
     * exception was thrown.
     */
    public static long Save(Context context, UP_EPA_Audit data) {

        long l = 0;

        try {
            //Get connect to database
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            //Datas
            ContentValues cv = getContentValue(data,false);
            //Save
            l = db.insert("UP_EPA_audit", null, cv);
        } catch (Exception e) {
            Log.i(TAG,"EXCEPTION"+e.toString());
        }

        return l;
    }
    /**
     * Overwrites every column except _id of the row with this local id. Returns the number of rows
     * changed, or 0 on failure or no match.
     */
    public static int Update(Context context,UP_EPA_Audit items) {

        int result = 0;

        //Datas
        ContentValues cv = getContentValue(items,false);

        try {
            //Get connect to database
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            result = db.update("UP_EPA_audit", cv, "_id="+items.getLocalId(), null);
        } catch (Exception e) {
            Log.i(TAG,"EXCEPTION"+e.toString());
        }

        return result;
    }
    /**
     * Removes scheduled audits (masterid above 0) still at submitted 0 whose master id is not in
     * auditIds. The ids are joined with ", " to build the IN list.
     */
    public static int deleteDeactivatedScheduledAudits(Context context, String[] auditIds) {
        String whereClause= "submitted='0' AND masterid>'0' AND masterid NOT IN ("+ util_String.implode(", ", auditIds) +")";
        int count=0;
        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            count = db.delete("UP_EPA_audit", whereClause, null);
        } catch (Exception e) {
            Log.i(TAG,"EXCEPTION"+e.toString());
        }
        return count;
    }

    /**
     * Audits of one auditor and company in the module with submitted 0, oldest start first; null
     * when the query throws.
     */
    public static ArrayList<UP_EPA_Audit> getAllPending(Context context, int employeeid, int companyid, String module) {
        String whereClause="submitted='0' AND auditor='"+employeeid+"'"+"AND company='"+companyid+"'"+"AND module=?";
        String[] whereArgs = new String[] {String.valueOf(module)};
        new Helper_EPA_Audit(context);
        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();

            Cursor cursor = sqlBuilder.query(db, null, whereClause, whereArgs, null, null, "start ASC ");
            if(cursor != null) {
                ArrayList<UP_EPA_Audit> itemList = new ArrayList<UP_EPA_Audit>();
                cursor.moveToFirst();

                while(!cursor.isAfterLast()) {

                    itemList.add(Helper_EPA_Audit.getFromCursor(cursor));
                    cursor.moveToNext();
                }

                cursor.close();
                return itemList;
            }
        } catch (Exception e) {
            Log.i(TAG,"EXCEPTION"+e.toString());
        }
        return null;
    }

}
