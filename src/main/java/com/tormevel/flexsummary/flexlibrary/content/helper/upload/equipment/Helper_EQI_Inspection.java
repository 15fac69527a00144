/*
 * Keeps the local UP_EQI_inspection table of equipment inspections and sends its rows to the
 * server or packs them into export zips, tracking each row's progress in the integer submitted
 * column. doSync first runs resetAllDue, which moves rows in state 5 or 6 back to 2 or 3 once
 * their lastSync is over an hour old. It then reads rows in states 1 to 3 through getPush and
 * fills each one through setDetails with its photos, answers, work orders, time entries and costs.
 * A row in state 3 is posted as plain JSON; a row in state 1 or 2 is written as a Base64 JSON
 * file, zipped with its folder and uploaded. Every query shares one static SQLiteQueryBuilder that
 * only the Context constructor sets up, so each query method builds a throwaway instance first,
 * and status changes are written back through Update.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.os.Build;
import android.util.Log;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.content.provider.upload.equipment.Push_EQI_Inspection;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_Events;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.generic.Helper_Photo;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.timemanagement.Helper_UP_TER_Time;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Order;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment.UP_EQI_Inspection;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.generic.UP_Photo;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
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
 * Implements Helper_Base; insertList is its override, and the sync and export entry points are the
 * instance methods doSync and doExport.
 */
public class Helper_EQI_Inspection implements Helper_Base {
    public static String TAG = Helper_EQI_Inspection.class.getSimpleName();
    /**
     * Shared by every static query and null until a Helper_EQI_Inspection(Context) has been built,
     * which is why each query method constructs an instance before using it.
     */
    private static SQLiteQueryBuilder sqlBuilder;

    /**
     * Holds the zip built most recently in doSync so the catch blocks can delete it; it keeps its
     * value across records, so a catch may see the zip of an earlier record, which by then is
     * usually already deleted.
     */
    File zipfile;


    /**
     * Leaves the shared builder as it is, so the static queries still need the Context constructor
     * to have run at least once.
     */
    public Helper_EQI_Inspection(){
        super();
    }

    /**
     * The Context is not read; each call replaces the shared builder with a fresh one bound to the
     * UP_EQI_inspection table.
     */
    public Helper_EQI_Inspection(Context mContext){
        super();
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("UP_EQI_inspection");
    }


    /**
     * Pushes every due inspection, then records the outcome on sm and sHistory and saves both.
     * Exceptions from the per-record zip path are logged and the loop moves to the next record;
     * any other exception deletes the current zip and is rethrown before anything is saved.
     */
    public  void doSync(Context mContext, ConnectionState connectionState, SyncMaster sm, SyncHistory sHistory, Boolean showProgressbar) throws Exception{

        // Must come before getPush so that rows uploaded as files more than an hour ago are back
        // in states 2 or 3 and are picked up in this same run.
        resetAllDue(mContext);

        // Null when the query threw, an empty array when no row is in states 1 to 3; both count as
        // nothing to push.
        UP_EQI_Inspection[] p = getPush(mContext);

        boolean havePush = (p==null || p.length == 0) ? false : true;

        int recordSum = 0;
        boolean success = false;
        boolean isKillError = false;

        // One request object is reused for every record; only its items are replaced on each pass.
        SyncPush syncPush_request = new SyncPush();
        SyncPush.Request request = syncPush_request.new Request();
        request.setAction("upload");
        request.setType("EQI_Inspection");

        if (havePush) {
            try {


                for (UP_EQI_Inspection inspection : p) {
                     // Always holds exactly one item, so the length check further down always
                     // passes.
                     SyncPush.Files[] itemsArray = new SyncPush.Files[1];

                    // Per-record working folder; everything in it, not only the JSON written
                    // below, goes into the zip.
                    String inspectionPath =
                            util_FileSystem.getMyDrivePath(mContext) + "/Flex/PUSH/" + "/EQI/" + "/" + inspection.getLocalId() + "/";


                    File fda = new File(inspectionPath);
                    if (!fda.exists()) {
                        fda.mkdirs();
                    }


                    // Must run before toString so the JSON carries the child rows; because the
                    // state is read there, rows in state 3 get photos without physical files and
                    // rows in 1 or 2 get export photos with physicalfiles set to 1.
                    inspection = setDetails(mContext, inspection, false);

                    SyncPush syncPush_items = new SyncPush();
                    SyncPush.Files items = syncPush_items.new Files();
                    items.setData(inspection.toString());
                    itemsArray[0] = items;

                    if (itemsArray.length > 0) {

                        request.setItems(itemsArray);


                        String jsonDataWithoutFiles = request.toString();

                        // getPush returns only states 1 to 3, so in practice only state 3 takes
                        // this plain JSON push and states 1 and 2 take the zip upload below.
                        if (inspection.getSubmitted() >=3) {
                            SyncPush.Response response = util_Network.pushSync(connectionState, jsonDataWithoutFiles);

                            // A missing answer leaves the row untouched and uncounted, so it is
                            // retried on the next run.
                            if (response == null) continue;


                            if (response.getFiles() == null) {
                                // A 99059 answer counts as success but sets isKillError, which
                                // makes the history result 2 and delays the next sync by one hour;
                                // the row itself is not changed.
                                if (response.getResult() == 99059) {
                                    success = true;
                                    isKillError = true;

                                } else {
                                    // Each failure raises the state by one, e.g. 3 becomes 4; at 4
                                    // the row is outside the 1 to 3 range that getPush reads, so
                                    // it stays unsent until resetSubmitt sets it back to 1.
                                    inspection.setSubmitted(inspection.getSubmitted()+1);
                                    Update(mContext, inspection);

                                    if (inspection.getSubmitted() == 4) {
                                        sm.setWarning(1);
                                        Helper_Events.createApiFailedEvent(mContext, "EQI_Inspection");
                                    }

                                }


                            }else {
                                // Each returned result counts toward recordSum; a result of 1
                                // removes the row named by its local id together with its child
                                // rows, media and push folder.
                                for (SyncPush.PushResult ps : response.getFiles()) {

                                    if (ps.getResult() == 1) {
                                        deleteLocalData(mContext,ps.getLocalid());

                                        success = true;

                                    } else {

                                        // A failing result raises the state of the inspection
                                        // being sent, whatever local id the result carries.
                                        inspection.setSubmitted(inspection.getSubmitted()+1);
                                        Update(mContext, inspection);

                                        if (inspection.getSubmitted() == 4) {
                                            sm.setWarning(1);
                                            Helper_Events.createApiFailedEvent(mContext, "EQI_Inspection");
                                        }
                                    }
                                    recordSum++;
                                }
                            }
                        }else {

                            try {

                                // The JSON is Base64 encoded and written as
                                // EQI_Inspection_<localId>.json in the record's folder, replacing
                                // any file left by an earlier attempt.
                                String data = util_Base64.encodeBytes(jsonDataWithoutFiles.getBytes());
                                StringBuilder sb = new StringBuilder();
                                sb.append(data);
                                // Used only in the zip name below; it combines the local id with
                                // getFileName_CustomFormat.
                                String filename = inspection.getLocalId() + " " + util_FileSystem.getFileName_CustomFormat();
                                File f = new File(inspectionPath + "EQI_Inspection" + "_" + inspection.getLocalId() + ".json");
                                if (f.exists()) f.delete();
                                try (BufferedWriter writer = new BufferedWriter(new FileWriter(f))) {
                                    writer.write(sb.toString());
                                }

                                // ZIP2 is wiped and recreated for every record, so it holds only
                                // the current zip. If the wipe throws, mkdir finds the folder
                                // still there and returns false, and the record is skipped with no
                                // state change and no count.
                                File externalFilesDir = new File(util_FileSystem.getMyDrivePath(mContext) + "/Flex/ZIP2/");
                                boolean isDirectoryCreated = true;
                                if (!externalFilesDir.exists()) {
                                    isDirectoryCreated = externalFilesDir.mkdirs();

                                } else {
                                    try {
                                        util_FileSystem.delete(externalFilesDir);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // mkdir is enough here because the parent path already existed
                                    // when the folder did.
                                    isDirectoryCreated = externalFilesDir.mkdir();
                                }

                                if (isDirectoryCreated) {

                                    String zipFileName = util_FileSystem.getMyDrivePath(mContext) + "/Flex/ZIP2/" + filename + "_" + inspection.getLocalId() + ".zip";
                                    // Collects every file in the record folder, including the JSON
                                    // just written, as the zip's source list.
                                    String[] srcFiles = util_FileSystem.getFolderFileNames(fda, inspectionPath);


                                    util_FileSystem.zip(srcFiles, zipFileName);

                                    zipfile = new File(zipFileName);


                                    if (zipfile.exists()) {
                                        // The zip is uploaded as a file instead of sending the
                                        // JSON in the request body.
                                        SyncPush.Response response = util_Network.uploadFile(zipfile.getAbsolutePath(), connectionState);

                                        // With no answer the zip is removed and the row keeps its
                                        // state, so the same upload is tried again next run.
                                        if (response == null) {

                                            if (zipfile != null && zipfile.exists()) zipfile.delete();
                                            continue;
                                        }

                                        // A 99059 answer skips this record's status update and its
                                        // recordSum count, but the zip is still deleted.
                                        if (response.getResult() == 99059) {
                                            success = true;
                                            isKillError = true;
                                        }

                                        // On 1 the row is stamped and moved from 1 to 5, or from 2
                                        // to 6. For example, a row in state 1 uploaded at time T
                                        // becomes 5; a sync after T plus 3,600,000 ms turns it
                                        // into 2 via resetAllDue and uploads it again; success
                                        // there gives 6, an hour later 3, and then it takes the
                                        // JSON push path.
                                        if (response.getResult() != 99059) {
                                            if (response.getResult() == 1) {
                                                inspection.setLastSync(System.currentTimeMillis());
                                                //...always change the status to 5 or 6 depending on current status
                                                if (inspection.getSubmitted() == 1) inspection.setSubmitted(5);
                                                else inspection.setSubmitted(6);
                                                success = true;

                                            } else {
                                                // Any other result moves the row one step on, e.g. 1
                                                // to 2 or 2 to 3, which also changes which path it
                                                // takes later.
                                                inspection.setSubmitted(inspection.getSubmitted()+1);
                                            }
                                            Update(mContext, inspection);
                                            recordSum++;
                                        }

                                        // Runs for every answer that was not null, including
                                        // 99059, so no zip is left in ZIP2 after a reply.
                                        if (zipfile.exists()) zipfile.delete();

                                    } else {

                                        // A zip that was not produced is handled like a failed
                                        // upload: the state moves up one and the record is
                                        // counted.
                                        inspection.setSubmitted(inspection.getSubmitted()+1);
                                        Update(mContext, inspection);
                                        recordSum++;
                                    }

                                }
                            } catch (Exception e) {
                                // Failures in the file path are contained per record so later
                                // records are still sent.
                                if (zipfile != null && zipfile.exists()) zipfile.delete();
                                e.printStackTrace();
                            }

                        }
                    }
                }

            } catch (Exception e) {
                // Rethrowing here skips the history entry and the SyncMaster save below.
                if (zipfile != null && zipfile.exists()) zipfile.delete();
                throw e;
            }
        } else {
            // Having nothing to push counts as a successful run, so the next sync is scheduled
            // normally.
            success = true;
        }

        // Counts records that got an answer other than 99059 (or had no zip), whether they passed
        // or failed.
        sHistory.setRecords(recordSum);

        sm.setSearchname(util_Customer.replaceVariables(mContext, sm.getDisplayname()));


        // A kill error schedules the next sync one hour ahead instead of after the master's usual
        // frequency.
        Long lSyncTime = System.currentTimeMillis();
        if (success) {
            if (isKillError) {
                sHistory.setResult(2);
                sm.setNextsync(lSyncTime + util_Constants.F_HOUR);
            } else {
                sHistory.setResult(1);
                sm.setNextsync(System.currentTimeMillis() + sm.getFrequency());
            }
            sm.setLastsync(System.currentTimeMillis());

            // Counts successful runs; when the counter passes 100 it goes back to 0 and the
            // history for this sync is cleaned, e.g. 100 becomes 101, which is reset to 0.
            sm.setReset(sm.getReset() + 1);
            if (sm.getReset() > 100) {
                sm.setReset(0);
                Helper_SyncHistory.cleanHistory(mContext, sm.getName());
            }

        }

        // Runs whether or not the sync succeeded; on failure only the record count and search name
        // have changed.
        try {
            Helper_Sync.saveSync(mContext, sm);
            Helper_SyncHistory.insert(mContext, sHistory);
        } catch (Exception e) {
            throw e;
        }

    }

    /**
     * Loads the child rows for one inspection keyed by its local id, with 11 as the category
     * passed to the photo and work-order helpers. State below 3 chooses export photos with
     * physicalfiles 1; state 3 and above chooses push photos with physicalfiles 0. isExport is
     * only passed on to the photo helper.
     */
    private  UP_EQI_Inspection setDetails(Context mContext, UP_EQI_Inspection inspection,boolean isExport) {
        if (inspection.getSubmitted()  < 3){
            inspection.setPhotos(Helper_Photo.getPushExportPhotos(mContext, inspection.getLocalId(), false,
                    11, isExport));
            inspection.setPhysicalfiles(1);
        } else {

            inspection.setPhotos(Helper_Photo.getPush(mContext, inspection.getLocalId(), false,
                    11));
            inspection.setPhysicalfiles(0);
        }
        // Answers, work orders, time entries and costs are loaded the same way whatever the state.
        inspection.setAnswers(Helper_EQI_Answer.getPush(mContext, inspection.getLocalId()));

        inspection.setWork(Helper_UP_WO_Order.getPushEQI(mContext, inspection.getLocalId(),
                11));

        inspection.setTimeManagement(Helper_UP_TER_Time.getLocalPush(mContext,
                "EQI", inspection.getLocalId()));

        inspection.setCost(Helper_EQ_Cost.getInspectionPush(mContext, inspection.getLocalId()));

        return inspection;
    }


    /**
     * Returns rows in state 5 or 6 whose lastSync is more than 3,600,000 ms ago to state 2 or 3.
     * For example, lastSync 1,000,000 plus 3,600,000 gives 4,600,000, which is below a current
     * time of 4,700,000, so a row in state 5 becomes 2. Errors are only logged.
     */
    public static  void resetAllDue(Context mContext){
        long currentTimeMillis = System.currentTimeMillis();

        new Helper_EQI_Inspection(mContext);

        try {



            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    null, "submitted IN (5,6)", null, null, null, null);

            if (cursor != null){

                // The array only serves as a holder; each due row is written back right away with
                // Update.
                UP_EQI_Inspection[] list = new UP_EQI_Inspection[cursor.getCount()];

                int i=0;
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()){
                    list[i] = getFromCursor(cursor);

                    UP_EQI_Inspection up_eqi_inspection = list[i];

                    if(up_eqi_inspection.getLastSync() + 3600000L <currentTimeMillis) {
                        Log.i(TAG, "LAST SYNC" + (up_eqi_inspection.getLastSync() + 3600000L) + "<" + currentTimeMillis);

                        if(up_eqi_inspection.getSubmitted() == 5)
                            up_eqi_inspection.setSubmitted(2);
                        else
                            up_eqi_inspection.setSubmitted(3);

                        Update(mContext, up_eqi_inspection);

                    }else {
                        Log.i(TAG, "LAST SYNC NOTHING to Update");

                    }
                    i++;
                }
                cursor.close();
            }

        }catch (Exception ex){
            Log.i(TAG, "EXCEPTION"+ex.toString());
        }
    }

    /**
     * Sets every row in any state above 0 except 10 back to 1, including rows stuck at 4 or more
     * that getPush no longer reads, then clears the warning and saves the sync master.
     */
    public static void resetSubmitt(Context mContext,SyncMaster sm ){
        UP_EQI_Inspection[] p = getFailedPush(mContext);

        if(p!=null && p.length>0) {
            for (UP_EQI_Inspection inspection : p) {
                inspection.setSubmitted(1);
                Update(mContext, inspection);
            }
        }
        sm.setWarning(0);
        Helper_Sync.saveSync(mContext,sm);
    }
    /**
     * Despite the name it returns every row in a state above 0 other than 10, so it also covers
     * rows still waiting to be sent and rows in 5 or 6. Returns null when the query throws.
     */
    public static UP_EQI_Inspection[] getFailedPush(Context mContext) {
        new Helper_EQI_Inspection(mContext);
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    null,"submitted>'0' AND submitted!='10' ",null,null, null,null);
            if (cursor != null) {
                UP_EQI_Inspection[] inspectionArray = new UP_EQI_Inspection[cursor.getCount()];
                int i = 0;
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    inspectionArray[i] =getFromCursor(cursor);
                    i++;
                }
                cursor.close();
                return inspectionArray;
            }
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return null;
    }

    /**
     * The video files have to be removed first, because their names come from the photo rows that
     * are deleted further down. Only media type 2 entries have a file removed here.
     */
    public static void deleteLocalData(Context mContext,Integer id){
        //Delete video files of the inspection photos:
        UP_Photo[] ppd = Helper_Photo.getPush(mContext, id, false, 11);

        if (ppd!=null && ppd.length>0){
            for (UP_Photo d : ppd){
                if (d.getMediaType() == 2) {
                    String videoPath = util_FileSystem.getMyVideosPath(mContext);
                    String filename = d.getFilename() + "." + d.getFiletype();

                    File filepath = new File(videoPath + filename);

                    if (filepath.exists()) filepath.delete();
                }
            }
        }

        //Delete local
        deleteID(mContext, id);

        Helper_Photo.deleteLIID(mContext, id, 11); // Delete Inspection Photos
        Helper_EQI_Answer.deleteLIID(mContext, id); // Delete Answers
        Helper_UP_WO_Order.deleteInspectionID(mContext, id, 11); // Delete Work Orders from inspection
        Helper_UP_TER_Time.deleteIDs(mContext, "EQI", id.intValue());
        Helper_EQ_Cost.deleteLIID(mContext,id,"Inspection");



        // The per-record push folder is removed last; a failure to delete it is only printed.
        String inspectionPath =
                util_FileSystem.getMyDrivePath(mContext) + "/Flex/PUSH/" + "/EQI/" + "/" + id + "/";

        File fda = new File(inspectionPath);

        if (fda.exists()) {try {
            util_FileSystem.delete(fda);
        } catch (IOException e) {
            e.printStackTrace();
        }}

    }

    /**
     * Writes each row from getFailedPush into a zip under shared storage on Android Q and later,
     * or under the export path on older versions, and marks it as exported. Returns "SUCCESS", the
     * no-items string, or the failed-to-zip string once any zip has failed; a later success does
     * not change it back.
     */
    public String doExport(Context mContext, ConnectionState connectionState,SyncMaster sm) throws Exception {


        String message= "SUCCESS";


        UP_EQI_Inspection[] p = getFailedPush(mContext);

        boolean havePush = (p==null || p.length == 0) ? false : true;

        if (!havePush)
            message = mContext.getResources().getString(R.string.PX_no_items_to_export);



        SyncPush syncPush_request = new SyncPush();
        SyncPush.Request request = syncPush_request.new Request();
        request.setAction("upload");
        request.setType("EQI_Inspection");

        if (havePush) {
            try {


                for (UP_EQI_Inspection inspection : p) {
                    ArrayList<String> jsonArray = new ArrayList<>();
                    SyncPush.Files[] itemsArray = new SyncPush.Files[1];

                    String inspectionPath =
                            util_FileSystem.getMyDrivePath(mContext) + "/Flex/Export/" + "/EQI/" + "/" + inspection.getLocalId() + "/";


                    File fda = new File(inspectionPath);
                    if (!fda.exists()) {
                        fda.mkdirs();
                    }

                    // Setting state 1 makes setDetails choose the export photos, and on success
                    // Update stores 1, so the row is sent through the normal sync again.
                    inspection.setSubmitted(1);
                    inspection = setDetails(mContext, inspection, true);

                    SyncPush syncPush_items = new SyncPush();
                    SyncPush.Files items = syncPush_items.new Files();
                    items.setData(inspection.toString());
                    itemsArray[0] = items;

                    if (itemsArray.length > 0) {

                        request.setItems(itemsArray);
                        String jsonDataWithoutFiles = request.toString();
                        String data = util_Base64.encodeBytes(jsonDataWithoutFiles.getBytes());
                        jsonArray.add(data);

                    }
                    // The list always holds one Base64 entry, so the JSON file is written for
                    // every record.
                    if (jsonArray.size() > 0)
                        util_FileSystem.writeToFile(inspectionPath, "EQI_Inspection.json", jsonArray);

                    // This is only a file name; zipToSharedStorage chooses where it is placed.
                    String zipFileName = util_FileSystem.getFileName_CustomFormat()+ "_EQI_Inspection.json"+"_" + inspection.getLocalId() + ".zip";
                    String[] srcFiles = util_FileSystem.getFolderFileNames(fda, inspectionPath);


                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        boolean success = util_FileSystem.zipToSharedStorage(srcFiles, zipFileName, mContext);


                        if (success) {
                            inspection.setExported(1);
                            Update(mContext, inspection);
                            // The export folder is removed only when the zip succeeded; on failure
                            // it is kept and zipped again on the next export.
                            if (fda.exists())
                                util_FileSystem.delete(fda);
                        } else {
                           message = mContext.getResources().getString(R.string.PX_failed_to_zip);
                        }
                    } else {

                        boolean zipResult = util_FileSystem.zip(srcFiles, util_FileSystem.getMyExportPath(mContext) + "/Flex/Export/" + "EQI_Inspection.json" + "_" + inspection.getLocalId() + ".zip");
                        if (zipResult) {
                            inspection.setExported(1);
                            Update(mContext, inspection);
                            if (fda.exists())
                                util_FileSystem.delete(fda);
                        } else {

                           message = mContext.getResources().getString(R.string.PX_failed_to_zip);
                        }
                    }
                }

                // Warning 2 is set once the loop ends, even when some zips failed.
                sm.setWarning(2);
                Helper_Sync.saveSync(mContext, sm);

            } catch (Exception ex) {
                ex.getMessage();
                throw ex;
            }
        }

        return message;
    }

    //region Insert
    @Override
    public  boolean insertList(Context mContext, ArrayList list){
        // The elements must be UP_EQI_Inspection, or the typed toArray throws ArrayStoreException
        // before anything is inserted.
        return insertTransferList(mContext,(UP_EQI_Inspection[]) list.toArray(new UP_EQI_Inspection[list.size()]));
    }
    /**
     * Writes _id as given, so the local ids from the source are kept. An empty array returns at
     * once, and a failed bulk insert is logged and returns false.
     */
    public static boolean insertTransferList(Context mContext, UP_EQI_Inspection[] listInspection) {
        if (listInspection.length==0) return true;
        ArrayList<ContentValues> cv = new ArrayList<>();
        for (UP_EQI_Inspection inspection : listInspection) {
            ContentValues contentValues = getContentValue(inspection, true);
            cv.add(contentValues);
        }
        try {
            ContentValues[] value = cv.toArray(new ContentValues[cv.size()]);
            if (Push_EQI_Inspection.bulkInsert(CGAApp.getInstance().getConnect(), value) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    //region Get List Count
    public static int totalCount(Context mContext) {
        // Counts every row in the table in any state; 0 is returned when the query throws.
        int count = 0;

        try {
            new Helper_EQI_Inspection(mContext);
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    new String[]{"count(*) AS count"}, null, null, null, null, null);

            cursor.moveToFirst();

            count = cursor.getInt(0);
            cursor.close();
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }

        return count;
    }

    /**
     * Counts only rows in state 1, not those in 2 or 3 that getPush also returns.
     */
    public static int totalCountPush(Context mContext) {
        int count = 0;

        try {
            new Helper_EQI_Inspection(mContext);
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    new String[]{"count(*) AS count"},
                    "submitted='1'"
                    , null, null, null, null);

            cursor.moveToFirst();

            count = cursor.getInt(0);
            cursor.close();
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }

        return count;
    }

    /**
     * Returns rows in states 1 to 3 in database order; an empty array when there are none and null
     * when the query throws.
     */
    public static UP_EQI_Inspection[] getPush(Context mContext) {
        new Helper_EQI_Inspection(mContext);
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null,
                    "submitted IN (1,2,3)", null, null, null, null);
            if (cursor != null) {
                UP_EQI_Inspection[] list = new UP_EQI_Inspection[cursor.getCount()];
                int i = 0;
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    list[i] = getFromCursor(cursor);
                    i++;
                }
                cursor.close();
                return list;
            }
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return null;
    }

    /**
     * Covers states 1 through 9, leaving out unsubmitted rows in state 0 and rows in state 10.
     */
    public static UP_EQI_Inspection[] getPushExport(Context mContext) {
        new Helper_EQI_Inspection(mContext);
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null,
                    "submitted>'0' AND submitted<'10' ", null, null, null, null);
            if (cursor != null) {
                UP_EQI_Inspection[] list = new UP_EQI_Inspection[cursor.getCount()];
                int i = 0;
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    list[i] = getFromCursor(cursor);
                    i++;
                }
                cursor.close();
                return list;
            }
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return null;
    }


    /**
     * Returns rows in state 10 whose sign column is 1 for the session's company and inspector; the
     * values are written straight into the where text.
     */
    public static ArrayList<UP_EQI_Inspection> doExecute(Context mContext,Session session){
        String wherecustom = "submitted='10' AND "+
                "sign='1' AND "+
                "company='"+session.getCompany()+"' AND "+
                "inspector='"+session.getSession_eid()+"'";
        new Helper_EQI_Inspection(mContext);
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null,
                    wherecustom, null, null, null, null);
            if (cursor != null) {
                ArrayList<UP_EQI_Inspection> list = new ArrayList<UP_EQI_Inspection>();
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    list.add(getFromCursor(cursor));
                }
                cursor.close();
                return list;
            }
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return null;
    }



    /**
     * When no row has this _id the empty cursor makes getFromCursor return null; when more than
     * one row matches, the first is used.
     */
    public static UP_EQI_Inspection getInspection(Context mContext, int inspectionID) {
        String wherecustom = "_id='" + inspectionID + "'";
        new Helper_EQI_Inspection(mContext);
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null,
                    wherecustom, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                UP_EQI_Inspection inspection = getFromCursor(cursor);
                cursor.close();
                return inspection;
            }
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return null;
    }

    /**
     * Matches only unsubmitted rows (state 0) for this iid and the session's inspector and
     * company; the first match is returned, or null when there is none.
     */
    public static UP_EQI_Inspection getInspection_InspectionID(Context mContext, int iid, Session session) {
        String wherecustom = "iid='" + iid + "' AND "+
        "inspector='" + session.getSession_eid() + "' AND "+
        "company='" + session.getCompany()+ "' AND "+
        "submitted='0'";
        new Helper_EQI_Inspection(mContext);
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null,
                    wherecustom, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                UP_EQI_Inspection inspection = getFromCursor(cursor);
                cursor.close();
                return inspection;
            }
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return null;
    }

    /**
     * Like getInspection_InspectionID but keyed by mid and equipmentid, again only among rows in
     * state 0.
     */
    public static UP_EQI_Inspection getInspection_MasterID(Context mContext,int equipmentid, int mid,Session session) {
        String wherecustom = "mid='" + mid + "' AND "+
                "equipmentid='" + equipmentid + "' AND "+
                "inspector='" + session.getSession_eid() + "' AND "+
                "company='" + session.getCompany()+ "' AND "+
                "submitted='0'";

        new Helper_EQI_Inspection(mContext);
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null,
                    wherecustom, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                UP_EQI_Inspection inspection = getFromCursor(cursor);
                cursor.close();
                return inspection;
            }
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return null;
    }


    /**
     * Reads the row at the cursor's current position; callers must position the cursor first. A
     * cursor with no rows yields null rather than an object.
     */
    private static UP_EQI_Inspection getFromCursor(Cursor cursor) {
        if (cursor.getCount() == 0) return null;
        UP_EQI_Inspection inspection = new UP_EQI_Inspection();

        inspection.setLocalId(cursor.getInt(cursor.getColumnIndex("_id")));
        inspection.setEqid(cursor.getInt(cursor.getColumnIndex("equipmentid")));
        inspection.setIid(cursor.getInt(cursor.getColumnIndex("iid")));
        inspection.setMid(cursor.getInt(cursor.getColumnIndex("mid")));
        inspection.setProjectid(cursor.getInt(cursor.getColumnIndex("projectid")));
        inspection.setDate(cursor.getLong(cursor.getColumnIndex("date")));
        inspection.setCompany(cursor.getInt(cursor.getColumnIndex("company")));
        inspection.setInspector(cursor.getInt(cursor.getColumnIndex("inspector")));
        inspection.setComments(cursor.getString(cursor.getColumnIndex("comments")));
        inspection.setOdo(cursor.getDouble(cursor.getColumnIndex("odo")));
        inspection.setLat(cursor.getString(cursor.getColumnIndex("lat")));
        inspection.setLon(cursor.getString(cursor.getColumnIndex("lon")));
        inspection.setSignature(cursor.getString(cursor.getColumnIndex("signature")));
        inspection.setSubmitted(cursor.getInt(cursor.getColumnIndex("submitted")));
        inspection.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
        inspection.setSuper_signature(cursor.getString(cursor.getColumnIndex("super_signature")));
        inspection.setSuper_person(cursor.getString(cursor.getColumnIndex("super_person")));
        // The sign column feeds signsubmit, the field doExecute filters on through sign='1'.
        inspection.setSignsubmit(cursor.getInt(cursor.getColumnIndex("sign")));
        inspection.setYeasterdayInspection(cursor.getInt(cursor.getColumnIndex("yeasterdayInspection")));
        inspection.setExported(cursor.getInt(cursor.getColumnIndex("exported")));
        inspection.setLastSync(cursor.getLong(cursor.getColumnIndex("lastSync")));




        return inspection;
    }

    /**
     * _id is written only when insert is true, so Save lets the database assign the id and Update
     * never changes it, while insertTransferList keeps the ids it is given.
     */
    private static ContentValues getContentValue(UP_EQI_Inspection inspection, boolean insert) {
        ContentValues inspectionValue = new ContentValues();
        if (insert) inspectionValue.put("_id", inspection.getLocalId());


        inspectionValue.put("equipmentid", inspection.getEqid());
        inspectionValue.put("iid", inspection.getIid());
        inspectionValue.put("mid", inspection.getMid());
        inspectionValue.put("projectid", inspection.getProjectid());
        inspectionValue.put("date", inspection.getDate());
        inspectionValue.put("company", inspection.getCompany());
        inspectionValue.put("inspector", inspection.getInspector());
        inspectionValue.put("comments", inspection.getComments());
        inspectionValue.put("odo", inspection.getOdo());
        inspectionValue.put("lat", inspection.getLat());
        inspectionValue.put("lon", inspection.getLon());
        inspectionValue.put("signature", inspection.getSignature());
        inspectionValue.put("submitted", inspection.getSubmitted());
        inspectionValue.put("status", inspection.getStatus());
        inspectionValue.put("super_signature", inspection.getSuper_signature());
        inspectionValue.put("super_person", inspection.getSuper_person());
        inspectionValue.put("sign", inspection.getSignsubmit());
        inspectionValue.put("yeasterdayInspection", inspection.getYeasterdayInspection());
        inspectionValue.put("exported", inspection.getExported());

        inspectionValue.put("lastSync", inspection.getLastSync());




        return inspectionValue;
    }



    //endregion

    //region Delete
    public static int deleteAllRows(Context mContext) {
        // Removes every row whatever its state, without touching child rows or files; 0 is
        // returned when the delete throws.
        int result = 0;
        try {
            result = CGAApp.getInstance().getConnect().delete("UP_EQI_inspection",null, null);
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return result;
    }
    /**
     * Removes just the inspection row; deleteLocalData is what also clears child rows and files.
     */
    public static int deleteID(Context context, int inspectionID) {
        int success = 0;
        String selection = "_id=" + inspectionID;
        try {
            success = CGAApp.getInstance().getConnect().delete("UP_EQI_inspection", selection, null);

        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return success;
    }
    //endregion

    //region Save
    public static long Save(Context mContext, UP_EQI_Inspection inspection) {
        // Returns the id from insert, or 0 when it throws; the returned id is what later calls use
        // as the local id.
        long _id = 0;
        try {
            ContentValues inspectionValue = getContentValue(inspection, false);
            _id = CGAApp.getInstance().getConnect().insert("UP_EQI_inspection", null, inspectionValue);
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return _id;
    }
    /**
     * Rewrites every column except _id on the row whose _id is the inspection's local id, so the
     * whole object must be loaded, not only the fields that changed.
     */
    public static int Update(Context mContext, UP_EQI_Inspection inspection) {
        ContentValues inspectionValue = getContentValue(inspection, false);
        int rowsChanged = 0;
        try {
            rowsChanged = CGAApp.getInstance().getConnect().update("UP_EQI_inspection", inspectionValue,
                    "_id=" + inspection.getLocalId(), null);

        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return rowsChanged;
    }

    //endregion

    public static int getExportedListCount(Context mContext) {
        // Counts rows in states 1 to 9 whose exported flag is above 0, which is what doExport sets
        // after a zip is written.
        new Helper_EQI_Inspection(mContext);

        int count = 0;
        try {

            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    new String[]{"count(*) AS count"},"submitted>'0' AND submitted<'10' AND exported>'0' "
                    , null, null, null, null);

            cursor.moveToFirst();

            count = cursor.getInt(0);
            cursor.close();
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }

        return count;
    }


    /**
     * Returns rows in state 0 for the session's company and inspector, the same state the
     * single-row lookups above search.
     */
    public static ArrayList<UP_EQI_Inspection> getPendingInspections(Context mContext, Session session) {
        String wherecustom = "submitted='0' AND "+
                "company='"+session.getCompany()+"' AND "+
                "inspector='"+session.getSession_eid()+"'";
        new Helper_EQI_Inspection(mContext);
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null,
                    wherecustom, null, null, null, null);
            if (cursor != null) {
                ArrayList<UP_EQI_Inspection> list = new ArrayList<UP_EQI_Inspection>();
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    list.add(getFromCursor(cursor));
                }
                cursor.close();
                return list;
            }
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return null;
    }

    /**
     * Like doExecute but without the sign filter, so it also returns state 10 rows that are not
     * signed.
     */
    public static ArrayList<UP_EQI_Inspection> getSignOffInspectionList(Context mContext,
                                                                        Session session) {

        String wherecustom = "submitted='10' AND "+
                "company='"+session.getCompany()+"' AND "+
                "inspector='"+session.getSession_eid()+"'";
        new Helper_EQI_Inspection(mContext);
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null,
                    wherecustom, null, null, null, null);
            if (cursor != null) {
                ArrayList<UP_EQI_Inspection> list = new ArrayList<UP_EQI_Inspection>();
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    list.add(getFromCursor(cursor));
                }
                cursor.close();
                return list;
            }
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return null;
    }



    /**
     * Runs a caller-supplied where clause and order; the caller owns the returned cursor and must
     * close it, and null is returned when the query throws.
     */
    public static Cursor _executeCursor(Context mContext, String sqlw, String sqlOrderBy) {
        new Helper_EQI_Inspection(mContext);

        try {
            return sqlBuilder.query(CGAApp.getInstance().getConnect(),null, sqlw,
                    null,null,null,sqlOrderBy);
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return null;
    }
    //endregion
}
