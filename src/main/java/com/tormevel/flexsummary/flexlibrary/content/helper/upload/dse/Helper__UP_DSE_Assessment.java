/*
 * Moves locally stored DSE assessment rows from the UP_DSE_Assessment SQLite table to the server,
 * or into export zip files. doSync first calls resetAllDue, then fetches rows whose submitted
 * value is 1 to 3 and enriches each one through setDetails. Rows at 1 or 2 are uploaded as a zip
 * holding base64-encoded JSON, and rows at 3 or more have their JSON pushed directly. Each outcome
 * moves the submitted value forward, and a successful direct push deletes the row and all its
 * linked data. Every static query uses one shared static SQLiteQueryBuilder, which each query
 * method re-creates by constructing an instance first. Outcomes are written to the SyncMaster and
 * SyncHistory passed in and saved at the end.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.dse;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.os.Build;
import android.util.Log;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.content.provider.upload.dse.Push_DSE_Assessment;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_Events;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.generic.Helper_Photo;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.generic.Helper_PhotoTag;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Order;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.dse.UP_DSE_Assessment;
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

/**
 * Static methods hold the table logic; the instance methods doSync, doExport and insertList are
 * the Helper_Base entry points.
 */
public class Helper__UP_DSE_Assessment implements Helper_Base {

    /**
     * Shared by every static query and replaced each time an instance is built with a Context; it
     * is null until that has happened once.
     */
    private static SQLiteQueryBuilder sqlBuilder;

    /**
     * Log tag for every message written by this helper.
     */
    public static String TAG = Helper__UP_DSE_Assessment.class.getSimpleName();

    /**
     * Leaves sqlBuilder untouched, so query methods still rely on their own construction call to
     * set it up.
     */
    public Helper__UP_DSE_Assessment() {}

    /**
     * Points the shared builder at the UP_DSE_Assessment table; the Context is not used.
     */
    public Helper__UP_DSE_Assessment(Context context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("UP_DSE_Assessment");
    }

    /**
     * Submitted lifecycle driven here: 1 is zipped, and success sets 5 with lastSync while failure
     * gives 2. An hour later resetAllDue turns 5 into 2. From 2, a zip success gives 6 and a
     * failure gives 3, and 6 becomes 3 an hour later. At 3 the JSON is pushed directly: success
     * deletes the row and its linked data, while failure gives 4. A row at 4 sets the warning and
     * stays out of both getPush and resetAllDue until resetSubmitt.
     */
    public void doSync(Context context, ConnectionState state, SyncMaster s, SyncHistory h, Boolean stopsync) throws Exception {
        boolean success = false;
        int counter = 0;
        int limit_reached = 0;
        // Must run before getPush, so rows whose hour has passed are already back at 2 or 3 and
        // are picked up in this same pass.
        Helper__UP_DSE_Assessment.resetAllDue(context);
        UP_DSE_Assessment[] items = Helper__UP_DSE_Assessment.getPush(context);
        // getPush returns null only when its query throws; null and empty both skip sending, but
        // they set success differently below.
        boolean hasitems = !(items == null || items.length == 0);
        SyncPush push = new SyncPush();
        // One request object serves all rows; setItems replaces its items each time, so every
        // request sent carries only the current row.
        SyncPush.Request request = push.new Request();
        request.setAction("upload");
        request.setType("DSE_Assessment");
        File zip = null;
        try {
            if (hasitems) {
                for (UP_DSE_Assessment itm : items) {
                    // The zip step later lists this folder to build its archive, so the folder
                    // must exist before the JSON file is written into it.
                    String path = util_FileSystem.getMyDrivePath(context) + "/Flex/PUSH//DSE//" + itm.getLocalId()+ "/";
                    File dir = new File(path);
                    if(!dir.exists()){
                        dir.mkdirs();
                    }
                    ArrayList<SyncPush.Files> filesItems = new ArrayList<>();
                    SyncPush.Files file =null;
                    // Must run before serializing: for submitted below 3 it attaches export photos
                    // with physicalfiles 1, otherwise plain photo records with physicalfiles 0,
                    // matching the zip and direct branches below.
                    itm = setDetails(context, itm,false);
                    file = push.new Files();
                    file.setData(itm.toString());
                    filesItems.add(file);
                    // Holds exactly one entry, the current row's toString output, so the length
                    // check below passes for every row.
                    SyncPush.Files[] fileItems = new SyncPush.Files[filesItems.size()];

                    fileItems = filesItems.toArray(fileItems);

                    if (fileItems.length > 0) {
                        request.setItems(fileItems);
                        String jsonData = request.toString();
                        // submitted >= 3: push the json directly, otherwise upload it zipped
                        if(itm.getSubmitted() >=3 ){

                            // Sends the JSON request itself; nothing is written to disk in this
                            // branch.
                            SyncPush.Response response = util_Network.pushSync(state, jsonData);
                            // A null response leaves the row, the counter and the success flag
                            // unchanged.
                            if (response!=null){

                                if(response.getFiles() != null){

                                    // Each file result is counted once. Result 1 removes the whole
                                    // local record set for that local id. Any other result
                                    // advances the current row's submitted value, and reaching 4
                                    // sets warning 1 and records an API-failed event.
                                    for (SyncPush.PushResult files : response.getFiles()) {
                                        if(files.getResult() == 1){

                                            Helper__UP_DSE_Assessment.deleteLocalData(context, files.getLocalid());
                                            success=true;
                                        }else{
                                            itm.setSubmitted(itm.getSubmitted() + 1);
                                            Helper__UP_DSE_Assessment.Update(context, itm);
                                            if(itm.getSubmitted()==4){
                                                s.setWarning(1);
                                                Helper_Events.createApiFailedEvent(context,"DSE_Assessment");
                                            }
                                        }
                                        counter++;
                                    }
                                }else if(response.getResult()==99059){
                                    limit_reached=1;
                                    success=true;
                                }else {
                                    itm.setSubmitted(itm.getSubmitted() + 1);
                                    Helper__UP_DSE_Assessment.Update(context, itm);
                                    if(itm.getSubmitted()==4){
                                        s.setWarning(1);
                                        Helper_Events.createApiFailedEvent(context,"DSE_Assessment");
                                    }
                                }

                            }

                        }else {
                            File json_file = null;
                            try {
                                // The request JSON is base64-encoded first, so the file on disk
                                // holds encoded text rather than readable JSON.
                                String encodedString = util_Base64.encodeBytes(jsonData.getBytes());
                                StringBuilder outputBuilder = new StringBuilder();
                                outputBuilder.append(encodedString);
                                // Local id, a space, then a formatted name from util_FileSystem;
                                // for id 42 the zip becomes "42 <formatted>_42.zip" inside ZIP2.
                                String fileName = "" + itm.getLocalId() + " " + util_FileSystem.getFileName_CustomFormat();
                                String group = path + "DSE_Assessment_" + itm.getLocalId() + ".json";
                                File outputFile = new File(group);
                                // Any earlier JSON for this row is removed, so the folder holds
                                // only the current copy.
                                if(outputFile.exists()){
                                    outputFile.delete();
                                }

                                try (BufferedWriter outputWriter = new BufferedWriter(new FileWriter(outputFile))) {
                                    outputWriter.write(outputBuilder.toString());
                                }
                                // ZIP2 is emptied and recreated for every row, so it holds only
                                // the zip about to be uploaded. If the folder cannot be created,
                                // the row is skipped with its submitted value unchanged and not
                                // counted.
                                String filePath = util_FileSystem.getMyDrivePath(context) + "/Flex/ZIP2/";
                                json_file = new File(filePath);
                                if (!json_file.exists()) {
                                    if (!json_file.mkdirs()) {
                                        continue;
                                    }
                                } else {
                                    try {
                                        util_FileSystem.delete(json_file);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (!json_file.mkdir()) {
                                        continue;
                                    }
                                }
                                filePath = util_FileSystem.getMyDrivePath(context) + "/Flex/ZIP2/" + fileName + "_" + itm.getLocalId() + ".zip";
                                // The archive takes every file listed in the row's folder,
                                // including the JSON just written.
                                String[] files = util_FileSystem.getFolderFileNames(dir, path);
                                util_FileSystem.zip(files, filePath);
                                zip=new File(filePath);

                                // A zip that was not produced counts as a failed attempt,
                                // advancing submitted by one.
                                if (zip.exists()) {
                                    SyncPush.Response response = util_Network.uploadFile(zip.getAbsolutePath(), state);
                                    if (response != null) {
                                        if(response.getResult()==99059){
                                            success = true;
                                            limit_reached=1;
                                        }
                                        // A 99059 result leaves this row's submitted value and the
                                        // counter unchanged; later rows are still recorded.
                                        if(response.getResult()!=99059){
                                            if (response.getResult() == 1) {
                                                success = true;
                                                itm.setLastSync(System.currentTimeMillis());
                                                // Success maps 1 to 5 and 2 to 6; resetAllDue later
                                                // maps 5 back to 2 and 6 to 3. Without resetSubmitt,
                                                // a row is therefore zip-uploaded at most twice
                                                // before it reaches the direct push.
                                                itm.setSubmitted(itm.getSubmitted() == 1 ? 5 : 6);
                                            } else {
                                                itm.setSubmitted(itm.getSubmitted() + 1);
                                            }
                                            Helper__UP_DSE_Assessment.Update(context, itm);
                                            counter++;
                                        }
                                        if (zip.exists()) {
                                            zip.delete();
                                        }
                                    }else { // no response, remove the zip if it is still there
                                        if (zip.exists()) {
                                            zip.delete();
                                        }
                                    }
                                }else{
                                    itm.setSubmitted(itm.getSubmitted() +1);
                                    Update(context, itm);
                                    counter++;
                                }

                            } catch (Exception e) {
                                // Reached for any failure in the zip path: the row's zip is
                                // removed and the loop moves to the next row, leaving this row's
                                // submitted value as it was.
                                if ((zip != null) && zip.exists()) {
                                    zip.delete();
                                }
                                e.printStackTrace();
                            }
                        }//end zip upload

                    }
                }
            }else{
                // With no rows, success is true only when the query itself worked, so an empty
                // queue still advances lastsync and nextsync.
                success =items != null;
            }
        } catch (Exception e) {
            Log.i(TAG, "Exception  " + e.getStackTrace());
            // Exceptions from the direct-push branch land here. The zip is removed and the
            // exception is rethrown, so no history or sync state is saved for this run.
            if((zip != null) && zip.exists()) {
                zip.delete();
            }
            throw e;
        }
        // In the direct branch, counter counts each server file result; in the zip branch, each
        // recorded attempt. Skipped rows, null responses and 99059 results add nothing.
        h.setRecords(counter);
        s.setSearchname(util_Customer.replaceVariables(context, s.getDisplayname()));
        Long cnow = System.currentTimeMillis();
        if(success){

            // A successful run with the limit flag gives history result 2 and nextsync of now plus
            // F_HOUR; otherwise it gives result 1 and now plus the configured frequency. A run
            // with no success still saves s and h, but leaves lastsync and nextsync untouched.
            if(limit_reached==1){
                h.setResult(2);
                s.setNextsync(cnow + (util_Constants.F_HOUR));
            }else{
                h.setResult(1);
                s.setNextsync(System.currentTimeMillis() + s.getFrequency());
            }
            s.setLastsync(System.currentTimeMillis());

            // Counts successful runs. Starting from 0, the 101st success pushes the value past
            // 100, which resets it to 0 and trims this sync's stored history.
            s.setReset(s.getReset()+1);
            if(s.getReset() > 100){
                s.setReset(0);
                Helper_SyncHistory.cleanHistory(context, s.getName());

            }

        }
        Helper_Sync.saveSync(context, s);
        Helper_SyncHistory.insert(context, h);
    }



    /**
     * Rows above 4 whose lastSync is more than an hour old return to the queue: 5 becomes 2, and
     * any other value becomes 3. Example: lastSync 1,000,000 gives 4,600,000. At now 4,600,001 the
     * row is reset; at exactly 4,600,000 it is not, since the comparison is strict. Errors are
     * only logged.
     */
    public static void resetAllDue(Context context) {


        long cnow = System.currentTimeMillis();

        // Built only to point the shared static sqlBuilder at this table before it is queried.
        new Helper__UP_DSE_Assessment(context);


        // items uploaded more than an hour ago go back into the push queue
        String selection = "submitted>'4'";
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null, null, null, null);

            if (cursor != null) {
                UP_DSE_Assessment[] items = new UP_DSE_Assessment[cursor.getCount()];

                int i=0;

                for(cursor.moveToFirst();
                        !cursor.isAfterLast(); cursor.moveToNext()) {
                    items[i] = getFromCursor(cursor);

                    if((items[i].getLastSync() + 3600000L) <  cnow){
                        Log.i(TAG, "LAST SYNC"+(items[i].getLastSync() + 3600000L)  +"<"+ cnow);
                        if(items[i].getSubmitted()==5){
                            items[i].setSubmitted(2);
                        }else{
                            items[i].setSubmitted(3);
                        }

                        Helper__UP_DSE_Assessment.Update(context, items[i]);
                    }else{
                        Log.i(TAG, "LAST SYNC NOTHING to Update");
                    }
                    i++;
                }
                cursor.close();
            }


        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }


    }



    /**
     * All three lookups use the row's local id and type code 3. The row's current submitted value
     * picks the photo set and the physicalfiles flag, so callers must set it first, as doExport
     * does by forcing 1.
     */
    private UP_DSE_Assessment setDetails(final Context context, UP_DSE_Assessment itm, boolean forexport ) {
        itm.setTags(Helper_PhotoTag.getPush(context, itm.getLocalId(), 3));
        itm.setSections(Helper_DSE_Section.getPush(context, itm.getLocalId()));

        itm.setFallowupaction(Helper_UP_WO_Order.getPush(context, itm.getLocalId(), false, 3));
        if(itm.getSubmitted() <3){
            itm.setPhotos(Helper_Photo.getPushExportPhotos(context, itm.getLocalId(), false, 3, forexport));
            itm.setPhysicalfiles(1);
        }else{
            itm.setPhotos(Helper_Photo.getPush(context, itm.getLocalId(), false, 3));
            itm.setPhysicalfiles(0);
        }
        return itm;
    }


    /**
     * Removes a row and everything linked by its local id: sections, video files, photo records,
     * answers, follow-up orders, tags and the row's push folder. Photos are read before
     * Helper_Photo.deleteLIID removes their records; otherwise the video files could no longer be
     * located. A failed folder deletion is only printed.
     */
    public static void deleteLocalData(Context context, Integer itm_id){
        Helper__UP_DSE_Assessment.deleteID(context, itm_id);
        Helper_DSE_Section.deleteAID(context, itm_id);

        UP_Photo[] photos = Helper_Photo.getPush(context, itm_id, false, 3);

        if(photos !=null&& photos.length > 0){
            for (UP_Photo p : photos) {
                // media type 2 is a video
                if(p.getMediaType()==2){
                    // Built from the videos path, filename, a dot and the file type, with no
                    // separator added here; "clip" and "mp4" give "<videos path>clip.mp4".
                    String fn = util_FileSystem.getMyVideosPath(context) + p.getFilename()+ "." + p.getFiletype();

                    File imageFile = new File(fn);
                    if(imageFile.exists()){
                        imageFile.delete();
                    }
                }
            }
        }
        Helper_Photo.deleteLIID(context, itm_id, 3);
        Helper_DSE_Answer.deleteAID(context, itm_id);
        Helper_UP_WO_Order.deleteLIID(context, itm_id , 3);
        Helper_PhotoTag.deleteLIID(context, itm_id , 3);

        String path = util_FileSystem.getMyDrivePath(context) + "/Flex/PUSH//DSE//" + itm_id + "/";
        File dir = new File(path);
        if(dir.exists()){
            try {
                util_FileSystem.delete(dir);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes each queued row into a zip instead of uploading it. Returns "SUCCESS", the no-items
     * message, or the failed-to-zip message; a failed row does not stop later rows. Warning 2 is
     * set and the sync state saved only when rows existed.
     */
    public String doExport(Context context, ConnectionState state, SyncMaster s) throws Exception {
        String result = "SUCCESS";

        UP_DSE_Assessment[] items = Helper__UP_DSE_Assessment.getPush(context);
        boolean hasitems = !(items == null || items.length == 0);
        if (!hasitems) {
            result = context.getResources().getString(R.string.PX_no_items_to_export);
        }
        SyncPush push = new SyncPush();
        SyncPush.Request request = push.new Request();
        request.setAction("upload");
        request.setType("DSE_Assessment");

        if (hasitems) {
            try {
                for (UP_DSE_Assessment itm : items) {
                    ArrayList<SyncPush.Files> filesItems = new ArrayList();
                    String path = util_FileSystem.getMyExportPath(context) + "/Flex/Export//DSE//" + itm.getLocalId() + "/";
                    File dir = new File(path);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    // Forcing 1 makes setDetails attach export photos with physical files. After a
                    // successful export, Update also writes this 1 back to the row along with
                    // exported 1.
                    itm.setSubmitted(1);
                    itm = setDetails(context, itm, true);
                    SyncPush.Files file =null;
                    file = push.new Files();
                    file.setData(itm.toString());

                    filesItems.add(file);
                    SyncPush.Files[] fileItems = new SyncPush.Files[filesItems.size()];

                    fileItems = filesItems.toArray(fileItems);
                    if (fileItems.length > 0) {
                        request.setItems(fileItems);

                        ArrayList<String> data = new ArrayList<String>();
                        // Same base64 encoding as the upload path, so an exported file matches
                        // what would be zipped for upload.
                        data.add(util_Base64.encodeBytes(request.toString().getBytes()));

                        if(data.size() > 0){
                            util_FileSystem.writeToFile(path ,"DSE_Assessment.json", data);

                        }

                        // Names the archive with the formatted timestamp and local id; only the
                        // shared-storage path uses this name.
                        String fileName =util_FileSystem.getFileName_CustomFormat()+"_"+"DSE_Assessment.json_"+itm.getLocalId()+".zip";
                        String filePath = "";

                        String[] files = util_FileSystem.getFolderFileNames(dir, path);
                        // Android Q is API level 29; from there the zip goes through
                        // zipToSharedStorage, while earlier versions write it into the export
                        // folder under a name without the timestamp.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            boolean hasexported = util_FileSystem.zipToSharedStorage(files,fileName,context);

                            if (hasexported) {
                                itm.setExported(1);
                                Helper__UP_DSE_Assessment.Update(context, itm);
                                // The row's folder is deleted only after a successful export; a
                                // row that failed to zip keeps its JSON folder.
                                if (dir.exists()) {
                                    util_FileSystem.delete(dir);
                                }
                            }else{
                                result = context.getResources().getString(R.string.PX_failed_to_zip);
                            }

                        } else {
                            filePath= util_FileSystem.getMyExportPath(context)+"/Flex/Export/";
                            boolean hasexported = util_FileSystem.zip(files, filePath+"DSE_Assessment.json_"+itm.getLocalId()+".zip");

                            if (hasexported) {
                                itm.setExported(1);
                                Helper__UP_DSE_Assessment.Update(context, itm);
                                if (dir.exists()) {
                                    util_FileSystem.delete(dir);
                                }
                            }else{
                                result = context.getResources().getString(R.string.PX_failed_to_zip);
                            }
                        }
                    }


                }
                // Reached only when every row ran without throwing; an exception skips these lines
                // and is rethrown.
                s.setWarning(2);
                Helper_Sync.saveSync(context, s);
            } catch (Exception e) {
                e.getMessage();
                throw e;
            }
        }
        return result;
    }

    @Override
    public boolean insertList(Context context, ArrayList list) {
        UP_DSE_Assessment[] values;

        // toArray with a typed array throws ArrayStoreException if any list element is not a
        // UP_DSE_Assessment.
        values = (UP_DSE_Assessment[]) list.toArray(new UP_DSE_Assessment[list.size()]);
        return Helper__UP_DSE_Assessment.insertTransferList(context, values);
    }

    /**
     * An empty array returns true without touching the database. Values include _id, so imported
     * rows keep their local ids. A negative bulkInsert count and any exception both return false.
     */
    public static boolean insertTransferList(Context context, UP_DSE_Assessment[] items) {
        if(items.length == 0){
            return true;
        }

        ArrayList<ContentValues> clist = new ArrayList<ContentValues>();
        for (UP_DSE_Assessment itm : items) {
            ContentValues values = Helper__UP_DSE_Assessment.getContentValue(itm, true);
            clist.add(values);
        }

        try{
            if (Push_DSE_Assessment.bulkInsert(CGAApp.getInstance().getConnect(), clist.toArray(new ContentValues[clist.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Counts every row whatever its state; returns 0 on any error.
     */
    public static int totalCount(Context context) {
        int size = 0;
        Cursor cursor = null;

        try {
            new Helper__UP_DSE_Assessment(context);
            cursor= sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[]{"count(*) AS count"}, null, null, null, null, null);
            cursor.moveToFirst();
            size = cursor.getInt(0);
            cursor.close();

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return size;
    }


    /**
     * Counts only rows at submitted 1; rows at 2, 3 or above are not included.
     */
    public static int totalCountPush(Context context) {
        int size = 0;
        Cursor cursor = null;

        try {
            new Helper__UP_DSE_Assessment(context);
            cursor= sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[]{"count(*) AS count"}, "submitted='1'", null, null, null, null);
            cursor.moveToFirst();
            size = cursor.getInt(0);
            cursor.close();

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return size;
    }


    /**
     * Returns rows at submitted 1, 2 or 3 with no sort order: an empty array when none match, and
     * null when the query throws. Rows at 0 and rows at 4 or above are left out.
     */
    public static UP_DSE_Assessment[] getPush(Context context) {

        new Helper__UP_DSE_Assessment(context);

        String selection = "submitted IN (1,2,3)  ";

        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null, null, null, null);

            if (cursor != null) {
                UP_DSE_Assessment[] items = new UP_DSE_Assessment[cursor.getCount()];
                int i = 0;


                for (cursor.moveToFirst();
                     !cursor.isAfterLast(); cursor.moveToNext()) {
                    items[i] = Helper__UP_DSE_Assessment.getFromCursor(cursor);

                    i++;
                }

                cursor.close();

                return items;

            }

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }

        return null;
    }


    /**
     * Every row above 0 goes back to 1, including failed rows at 4 and uploaded rows at 5 or 6, so
     * the next doSync starts them on the zip path again. The warning is cleared only when such
     * rows existed.
     */
    public static void resetSubmitt(Context context,SyncMaster s) {

        UP_DSE_Assessment items[] = getFailedPush(context);
        if (items != null && items.length > 0) {
            for (UP_DSE_Assessment item : items) {
                item.setSubmitted(1);
                Helper__UP_DSE_Assessment.Update(context, item);
            }
            s.setWarning(0);
            Helper_Sync.saveSync(context,s);
        }
    }

    public static UP_DSE_Assessment[] getFailedPush(Context context) {
        new Helper__UP_DSE_Assessment(context);


        String selection = "submitted>'0' ";

        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null, null, null, null);

            if (cursor != null) {
                UP_DSE_Assessment[] items = new UP_DSE_Assessment[cursor.getCount()];
                int i = 0;

                for (cursor.moveToFirst();
                     !cursor.isAfterLast(); cursor.moveToNext()) {
                    items[i] = getFromCursor(cursor);
                    i++;
                }

                cursor.close();

                return items;

            }

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }

        return null;
    }


    /**
     * Returns the first row matching the id, or null when none matches (getFromCursor returns null
     * for an empty cursor) or when the query throws.
     */
    public static UP_DSE_Assessment getAssessment(Context context, int itm_id) {

        String selection = "_id='" + itm_id + "'";

        new Helper__UP_DSE_Assessment(context);
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null, null, null, null);

            if (cursor != null) {

                cursor.moveToFirst();

                UP_DSE_Assessment item = Helper__UP_DSE_Assessment.getFromCursor(cursor);
                cursor.close();
                return item;

            }

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }

        return null;
    }

    /**
     * Reads the row the cursor is on, so callers must have moved to a valid row first; an empty
     * cursor gives null. The "end" column fills the date field.
     */
    private static UP_DSE_Assessment getFromCursor(Cursor cursor) {

        if (cursor.getCount() == 0) {
            return null;
        }

        UP_DSE_Assessment item = new UP_DSE_Assessment();

        item.setLocalId(cursor.getInt(cursor.getColumnIndex("_id")));
        item.setEmployeeid(cursor.getInt(cursor.getColumnIndex("employeeid")));
        item.setDate(cursor.getLong(cursor.getColumnIndex("end")));
        item.setCompany(cursor.getInt(cursor.getColumnIndex("company")));
        item.setAuditor(cursor.getInt(cursor.getColumnIndex("auditor")));
        item.setSaveStep(cursor.getString(cursor.getColumnIndex("savestep")));
        item.setHand(cursor.getString(cursor.getColumnIndex("hand")));
        item.setWorkstation(cursor.getString(cursor.getColumnIndex("workstation")));
        item.setKeytasks(cursor.getString(cursor.getColumnIndex("keytasks")));
        item.setComments(cursor.getString(cursor.getColumnIndex("comments")));
        item.setEmployee_signature(cursor.getString(cursor.getColumnIndex("employee_signature")));
        item.setAuditor_signature(cursor.getString(cursor.getColumnIndex("auditor_signature")));
        item.setLat(cursor.getString(cursor.getColumnIndex("lat")));
        item.setLon(cursor.getString(cursor.getColumnIndex("lon")));
        item.setSubmitted(cursor.getInt(cursor.getColumnIndex("submitted")));
        item.setJobTitle(cursor.getString(cursor.getColumnIndex("job_title")));
        item.setSupervisor(cursor.getString(cursor.getColumnIndex("supervisor")));
        item.setStartdate(cursor.getInt(cursor.getColumnIndex("startdate")));
        item.setProjectid(cursor.getInt(cursor.getColumnIndex("projectid")));
        item.setMasterid(cursor.getInt(cursor.getColumnIndex("masterid")));
        item.setExported(cursor.getInt(cursor.getColumnIndex("exported")));
        item.setLastSync(cursor.getLong(cursor.getColumnIndex("lastSync")));
        return item;
    }


    /**
     * importall adds _id. Save and Update pass false, leaving the id to the database or to the
     * where clause. Every other column is always written, so Update overwrites all stored fields
     * with the object's values.
     */
    private static ContentValues getContentValue(UP_DSE_Assessment value, boolean importall) {
        ContentValues values = new ContentValues();
        if(importall){
            values.put("_id", value.getLocalId());
        }
        values.put("employeeid", value.getEmployeeid());
        values.put("end", value.getDate());
        values.put("company", value.getCompany());
        values.put("auditor", value.getAuditor());

        values.put("savestep", value.getSaveStep());
        values.put("hand", value.getHand());
        values.put("workstation", value.getWorkstation());
        values.put("keytasks", value.getKeytasks());
        values.put("comments", value.getComments());
        values.put("employee_signature", value.getEmployee_signature());
        values.put("auditor_signature", value.getAuditor_signature());
        values.put("lat", value.getLat());
        values.put("lon", value.getLon());
        values.put("submitted", value.getSubmitted());
        values.put("job_title", value.getJobTitle());
        values.put("supervisor", value.getSupervisor());
        values.put("startdate", value.getStartdate());
        values.put("projectid", value.getProjectid());
        values.put("masterid", value.getMasterid());
        values.put("exported", value.getExported());
        values.put("lastSync", value.getLastSync());


        Log.i(TAG, "LAST_SYNC"+value.getLastSync());

        return values;

    }

    /**
     * Returns the number of rows deleted, or 0 on error.
     */
    public static int deleteAllRows(Context context) {
        try {
            return CGAApp.getInstance().getConnect().delete("UP_DSE_Assessment", null, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            return 0;
        }
    }

    /**
     * Deletes only the assessment row; deleteLocalData also clears the linked data.
     */
    public static int deleteID(Context context, int itm_id) {
        String selection = "_id" +
                "=" + itm_id;
        try {
            return CGAApp.getInstance().getConnect().delete("UP_DSE_Assessment", selection, null);

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return 0;
    }


    /**
     * Returns the new row id from SQLiteDatabase.insert, which is -1 when the insert fails, or 0
     * if an exception is thrown.
     */
    public static long Save(Context context, UP_DSE_Assessment itm) {
        long id = 0;

        try {

            ContentValues values = Helper__UP_DSE_Assessment.getContentValue(itm, false);


            id = CGAApp.getInstance().getConnect().insert("UP_DSE_Assessment", null, values);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }

        return id;

    }

    /**
     * Matches by local id; returns the number of rows changed, which is 0 when no row matches or
     * on error.
     */
    public static int Update(Context context, UP_DSE_Assessment itm) {

        ContentValues values = Helper__UP_DSE_Assessment.getContentValue(itm, false);

        int count = 0;

        try {

            count = CGAApp.getInstance().getConnect().update(
                    "UP_DSE_Assessment",
                    values,
                    "_id" + "=" +itm.getLocalId(),
                    null);

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }

        return count;

    }


    /**
     * Returns rows at submitted 0 whose auditor equals empid, newest "end" first. Gives an empty
     * list when none match and null when the query throws.
     */
    public static ArrayList<UP_DSE_Assessment> getAllPending(Context context, int empid){


        String selection = "submitted" +
                "='0' AND " + "auditor" + "='"+empid+"'";

        new Helper__UP_DSE_Assessment(context);

        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null, null, null, "end"+" DESC ");

            if (cursor != null) {

                ArrayList<UP_DSE_Assessment> items = new ArrayList<UP_DSE_Assessment>();

                for(cursor.moveToFirst();
                    !cursor.isAfterLast(); cursor.moveToNext()) {
                    items.add(getFromCursor(cursor));

                }

                cursor.close();

                return items;

            }

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }


        return null;
    }

}
