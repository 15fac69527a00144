/*
 * Keeps the local table UP_EQM_maintenance and moves its rows to the server, either by sync upload
 * or by zip export to storage. doSync first calls resetAllDue, then takes rows whose submitted
 * value is 1, 2 or 3, fills each with child data in setDetails, and sends it as a zipped base64
 * JSON file when submitted is below 3 or as a plain JSON push from 3 up. The submitted column is
 * the state that both paths advance. Every query goes through the static sqlBuilder, which only
 * the Context constructor sets up, so each static query method builds a helper first.
 * deleteLocalData removes a row with its photos, actions, time, checklist, cost, stock and push
 * folder once the server accepts it.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.os.Build;
import android.util.Log;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.content.provider.upload.equipment.Push_EQM_Maintenance;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_Events;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.generic.Helper_Photo;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.stock.Helper_UP_STKAssign;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.timemanagement.Helper_UP_TER_Time;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment.UP_EQM_Maintenance;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.generic.UP_Photo;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.stock.UP_STK_Assign;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPush;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.L;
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
import java.util.List;

public class Helper_EQM_Maintenance implements Helper_Base {
    /**
     * Log tag for the exception and sync messages written below.
     */
    public static String TAG = Helper_EQM_Maintenance.class.getSimpleName();
    /**
     * Shared by every instance and static method; it is null until a Context constructor has run,
     * and each construction points it at the same table again.
     */
    private static SQLiteQueryBuilder sqlBuilder;
    /**
     * Zip of the record being uploaded, kept on the instance so doSync's catch blocks can delete
     * it; it still refers to the last zip built, even one from an earlier record.
     */
    File zipfile;
    /**
     * Leaves sqlBuilder as it is, so static queries made after only this constructor depend on an
     * earlier Context construction.
     */
    public Helper_EQM_Maintenance() {
    }

    /**
     * Points the shared sqlBuilder at UP_EQM_maintenance; each static query method constructs a
     * helper just to get this done before it queries.
     */
    public Helper_EQM_Maintenance(Context context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("UP_EQM_maintenance");
    }

    /**
     * Runs one upload pass and records it in sync and _history. On success a row moves 1 to 5
     * after a zip upload, back to 2 an hour later through resetAllDue, to 6 after a second zip
     * upload, to 3 an hour later, and is deleted locally once its JSON push returns result 1. Each
     * failure adds one; a JSON failure that reaches 4 raises warning 1, and because 4 is outside
     * getPush the row stops syncing until resetSubmitt puts it back at 1.
     */
    public void doSync(Context cntxt, ConnectionState cs, SyncMaster sync, SyncHistory _history, Boolean showNotification) throws Exception
    {

        boolean dataFound = false;
        // Must run before getPush so rows whose hour has passed since their zip upload are back at
        // 2 or 3 and are picked up in this same pass.
        resetAllDue(cntxt);
        // Null means the query threw, and success then stays false; an empty array counts as a
        // successful pass with nothing to send.
        UP_EQM_Maintenance[] maintenance_array = Helper_EQM_Maintenance.getPush(cntxt);
        if (maintenance_array != null && maintenance_array.length>0)
            dataFound = true;
        // Counts results that changed a row's state; it becomes the record count stored in the
        // history entry.
        int records=0;
        // with nothing to push the sync counts as successful
        boolean success=!dataFound && maintenance_array != null;
        // Set when the server answers 99059; a successful pass then records result 2 and retries
        // after util_Constants.F_HOUR instead of the sync frequency.
        boolean UpdateEvent=false;
        // One request object serves every record; setItems replaces its single item on each loop
        // turn.
        SyncPush.Request req = (new SyncPush()).new Request();
        req.setAction("upload");
        req.setType("EQM_Maintenance");
        if(dataFound)
        {
            try
            {
                for (UP_EQM_Maintenance up_maintenance : maintenance_array)
                {

                    String pathLog="";
                    File log =null;

                    // Per-record working folder under the drive path, keyed by local id; on the
                    // zip path every file listed in it is packed into the zip, and deleteLocalData
                    // removes it later.
                    pathLog= util_FileSystem.getMyDrivePath(cntxt)+"/Flex/PUSH//EQM//"+up_maintenance.getLocalId()+"/";

                    log = new File(pathLog);
                    if(!log.exists())
                        log.mkdirs();

                    // Attaches child data; the stored submitted value decides which photo variant
                    // is attached and whether physicalfiles is 1 or 0.
                    up_maintenance=setDetails(cntxt,up_maintenance,false);

                    // The request carries exactly one item, the record's own toString output.
                    SyncPush.Files[] files = new SyncPush.Files[1];
                    SyncPush.Files f = (new SyncPush()).new Files();
                    f.setData(up_maintenance.toString());
                    files[0]=f;
                    if (files.length > 0)
                    {
                        req.setItems(files);
                        String json = req.toString();

                        // from the third attempt on only the JSON is pushed; before that it is zipped and uploaded
                        if(up_maintenance.getSubmitted()>=3)
                        {
                            // JSON push path: each returned PushResult with result 1 deletes the
                            // row by the local id the server sends back; any other result adds one
                            // to submitted.
                            SyncPush.Response r = util_Network.pushSync(cs,json);
                            if(r!=null)
                            {
                                if(r.getFiles()!=null)
                                {
                                    for(SyncPush.PushResult pr : r.getFiles())
                                    {
                                        if(pr.getResult()==1)
                                        {
                                            Helper_EQM_Maintenance.deleteLocalData(cntxt, pr.getLocalid());
                                            success=true;
                                        }
                                        else
                                        {
                                            // For a row picked at 3 this makes 4, which raises the
                                            // warning and the API-failed event once; 4 is not in
                                            // getPush, so the row waits for resetSubmitt.
                                            int submitted = up_maintenance.getSubmitted()+1;
                                            up_maintenance.setSubmitted(submitted);
                                            Helper_EQM_Maintenance.Update(cntxt, up_maintenance);
                                            if(submitted==4)
                                            {
                                                sync.setWarning(1);
                                                Helper_Events.createApiFailedEvent(cntxt, "EQM_Maintenance");
                                            }

                                        }
                                        // Counted for every returned result, accepted or rejected.
                                        records++;
                                    }
                                }
                                else
                                {
                                    // Without per-file results, 99059 marks the pass successful
                                    // with the hourly retry and leaves the row unchanged; any
                                    // other code counts as a failed attempt, but records is not
                                    // increased.
                                    if(r.getResult()==99059)
                                    {
                                        success=true;
                                        UpdateEvent=true;
                                    }
                                    else
                                    {
                                        int submitted = up_maintenance.getSubmitted()+1;
                                        up_maintenance.setSubmitted(submitted);
                                        Helper_EQM_Maintenance.Update(cntxt, up_maintenance);
                                        if(submitted==4)
                                        {
                                            sync.setWarning(1);
                                            Helper_Events.createApiFailedEvent(cntxt, "EQM_Maintenance");
                                        }

                                    }
                                }
                            }
                        }else
                        {
                            // Zip path for rows at 1 or 2. Exceptions raised in here are caught
                            // for this record, printed and skipped, so the loop carries on with
                            // the next record and the history still gets saved.
                            boolean zipfileCreated = false;
                            File folderToZip = new File(pathLog);
                            try
                            {
                                // The file written holds the request JSON base64 encoded, not
                                // plain JSON.
                                String data= util_Base64.encodeBytes(json.getBytes());
                                data=data+"";
                                // Zip name base: local id, a space, then the custom-format name;
                                // the local id appears again before .zip, so local id 7 gives '7 '
                                // plus the formatted name plus '_7.zip'.
                                String dir=up_maintenance.getLocalId()+" "+util_FileSystem.getFileName_CustomFormat();
                                File fl = new File(pathLog + "EQM_Maintenance_" + up_maintenance.getLocalId() + ".json");

                                // Replaces the JSON left by an earlier attempt on this record.
                                if (fl.exists()) fl.delete();

                                try (BufferedWriter writer = new BufferedWriter(new FileWriter(fl))) {

                                    writer.write(data);
                                }

                                // ZIP2 is wiped and recreated for each record, so it holds only
                                // the current zip; if the directory can't be created the record is
                                // neither updated nor counted.
                                File zipFile = new File(util_FileSystem.getMyDrivePath(cntxt)+ "/Flex/ZIP2/");
                                if(!zipFile.exists())
                                    zipfileCreated = zipFile.mkdirs();
                                else
                                {
                                    try {
                                        util_FileSystem.delete(zipFile);
                                    }catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                    // A plain mkdir is enough here because the parent existed
                                    // along with the folder just deleted.
                                    zipfileCreated = zipFile.mkdir();
                                }

                                if(zipfileCreated)
                                {
                                    String desplashpath = util_FileSystem.getMyDrivePath(cntxt)+ "/Flex/ZIP2/"+dir+"_"+up_maintenance.getLocalId()+".zip";
                                    util_FileSystem.zip(util_FileSystem.getFolderFileNames(folderToZip,pathLog),desplashpath);
                                    zipfile = new File(desplashpath);
                                    // A missing zip counts as a failed attempt, so 1 goes to 2 and
                                    // 2 goes to 3.
                                    if(!zipfile.exists())
                                    {
                                        int submitted = up_maintenance.getSubmitted()+1;
                                        up_maintenance.setSubmitted(submitted);
                                        Helper_EQM_Maintenance.Update(cntxt, up_maintenance);
                                        records++;
                                    }else
                                    {
                                        // A null response leaves the row unchanged and uncounted;
                                        // only the zip is removed.
                                        SyncPush.Response r = util_Network.uploadFile(zipfile.getAbsolutePath(), cs);
                                        if (r != null)
                                        {
                                            // Handled like the JSON path: success with the hourly
                                            // retry, no row update and no count.
                                            if(r.getResult()==99059)
                                            {
                                                success=true;
                                                UpdateEvent=true;
                                            }

                                            if(r.getResult()!=99059)
                                            {
                                                // Result 1 stamps lastSync, which resetAllDue checks
                                                // an hour later, and parks the row at 5 when it came
                                                // from 1, otherwise at 6; getPush skips both until
                                                // then.
                                                if (r.getResult() == 1) {
                                                    up_maintenance.setLastSync(System.currentTimeMillis());
                                                    if (up_maintenance.getSubmitted() == 1) {
                                                        up_maintenance.setSubmitted(5);
                                                    } else {
                                                        up_maintenance.setSubmitted(6);
                                                    }
                                                    success=true;
                                                }else {
                                                    // Other results add one, so a failed upload of a row
                                                    // at 2 moves it to 3 and its next attempt takes the
                                                    // JSON path.
                                                    int submitted = up_maintenance.getSubmitted()+1;
                                                    up_maintenance.setSubmitted(submitted);
                                                }
                                                Helper_EQM_Maintenance.Update(cntxt, up_maintenance);
                                                records++;
                                            }
                                            // The zip goes after every answered upload; the JSON
                                            // file and working folder stay until deleteLocalData.
                                            if(zipfile.exists())
                                                zipfile.delete();

                                        }
                                        else {
                                            if(zipfile != null && zipfile.exists())
                                                zipfile.delete();

                                        }
                                    }
                                }
                            }catch (Exception ex)
                            {
                                if(zipfile != null && zipfile.exists())
                                    zipfile.delete();

                                ex.printStackTrace();
                            }

                        }
                    }
                }
            }
            catch (Exception e)
            {
                // Any exception outside the per-record zip try, such as one from setDetails or the
                // JSON push, ends the pass: the zip is removed and the exception rethrown, so sync
                // and history are not saved.
                if(zipfile != null && zipfile.exists())
                {
                    zipfile.delete();


                }
                throw e;
            }
        }

        // Also reached when there was nothing to push; a pass that is not successful leaves the
        // history result and next sync time untouched here.
        _history.setRecords(records);
        sync.setSearchname(util_Customer.replaceVariables(cntxt, sync.getDisplayname()));
        Long tsLong = System.currentTimeMillis();
        if(success)
        {
            if(UpdateEvent)
            {
                _history.setResult(2);
                sync.setNextsync(tsLong + util_Constants.F_HOUR);
            }
            else
            {
                _history.setResult(1);
                // Normal success: the next run is scheduled after the sync's configured frequency.
                sync.setNextsync(System.currentTimeMillis()+sync.getFrequency());
            }
            sync.setLastsync(System.currentTimeMillis());
            // Counts successful passes; the pass that takes it from 100 to 101 sets it back to 0
            // and cleans the stored history for this sync name.
            sync.setReset(sync.getReset()+1);
            if(sync.getReset()>100)
            {
                sync.setReset(0);
                Helper_SyncHistory.cleanHistory(cntxt, sync.getName());
            }
        }
        // Saved whether or not the pass succeeded, so a warning set above and the new search name
        // persist.
        Helper_Sync.saveSync(cntxt, sync);
        Helper_SyncHistory.insert(cntxt, _history);

    }

    /**
     * Fills a record with its child data, all looked up by local id, before it is sent or
     * exported. Rows below 3, and every export since doExport sets 1 first, take photos from
     * getPushExportPhotos with physicalfiles 1; rows at 3 or more take them from getPush with
     * physicalfiles 0. The same 12 passed to the photo helpers is used when deleteLocalData
     * removes photos.
     */
    private UP_EQM_Maintenance setDetails(Context cntxt, UP_EQM_Maintenance up_maintenance,boolean isExport)
    {
        if(up_maintenance.getSubmitted()<3) {
            up_maintenance.setPhotos(Helper_Photo.getPushExportPhotos(cntxt, up_maintenance.getLocalId(), false, 12,isExport));
            up_maintenance.setPhysicalfiles(1);
        }else
        {
            up_maintenance.setPhotos(Helper_Photo.getPush(cntxt, up_maintenance.getLocalId(), false, 12));
            up_maintenance.setPhysicalfiles(0);
        }
        up_maintenance.setAnswers(Helper_EQM_Action.getPush(cntxt, up_maintenance.getLocalId()));
        up_maintenance.setTimeManagement(Helper_UP_TER_Time.getLocalPush(cntxt, "EQM", up_maintenance.getLocalId()));
        up_maintenance.setChecklist(Helper_UP_EQM_Maintenance_Checklist.getPush(cntxt, up_maintenance.getLocalId()));
        up_maintenance.setStock(Helper_UP_STKAssign.getMaintenanceTransaction(cntxt, up_maintenance.getLocalId(),true));
        up_maintenance.setCost(Helper_EQ_Cost.getMaintenancePush(cntxt,up_maintenance.getLocalId()));

        return up_maintenance;
    }

    /**
     * Returns rows parked at 5 or 6 to the queue once lastSync is more than 3600000 ms old: 5
     * becomes 2 and 6 becomes 3. Example: lastSync 1,000,000 and now 4,700,000 gives 4,600,000 <
     * 4,700,000, so the row is reset; with now 4,500,000 it stays parked. Exceptions are logged
     * and swallowed.
     */
    public static void resetAllDue(Context context)
    {
        long time = System.currentTimeMillis();
        Helper_EQM_Maintenance sqlHelper = new Helper_EQM_Maintenance(context);
        try
        {
            UP_EQM_Maintenance[] results = null;
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, "submitted IN (5,6)",null, null, null, null);
            if (c != null)
            {
                results = new UP_EQM_Maintenance[c.getCount()];
                int i = 0;
                c.moveToFirst();
                while (!c.isAfterLast())
                {
                    results[i] = getFromCursor(c);
                    UP_EQM_Maintenance res = results[i];
                    if((res.getLastSync()+3600000) < time)
                    {
                        Log.i(TAG,"LAST SYNC"+(res.getLastSync()+3600000)+"<"+time);
                        if(res.getSubmitted()==5)
                            res.setSubmitted(2);
                        else
                            res.setSubmitted(3);
                        Helper_EQM_Maintenance.Update(context,res);
                    }
                    else
                        Log.i(TAG,"LAST SYNC NOTHING to Update");
                    i++;
                    c.moveToNext();

                }
                c.close();
            }
        } catch (Exception ex)
        {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
    }

    /**
     * Manual retry: every row returned by getFailedPush is put back at 1, so it goes through the
     * whole zip-then-JSON sequence again, and the sync warning is cleared.
     */
    public static void resetSubmitt(Context context,SyncMaster sync)
    {
        UP_EQM_Maintenance[] maintenance_array = Helper_EQM_Maintenance.getFailedPush(context);
        if (maintenance_array != null && maintenance_array.length>0)
        {
            for(UP_EQM_Maintenance list: maintenance_array)
            {
                list.setSubmitted(1);
                Helper_EQM_Maintenance.Update(context,list);
            }
        }

        // The warning is cleared and saved even when no row matched.
        sync.setWarning(0);
        Helper_Sync.saveSync(context,sync);

    }

    /**
     * Selects rows passing submitted>'0' AND submitted!='10'; both resetSubmitt and doExport work
     * on this set. Returns an empty array when nothing matches and null only when the query
     * throws.
     */
    public static UP_EQM_Maintenance[] getFailedPush(Context context) {
        Helper_EQM_Maintenance sqlHelper = new Helper_EQM_Maintenance(context);
        try
        {
            UP_EQM_Maintenance[] results = null;
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, "submitted>'0' AND submitted!='10' ",
                    null, null, null, null);
            if (c != null) {
                results = new UP_EQM_Maintenance[c.getCount()];
                int i = 0;
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    results[i] = getFromCursor(c);
                    i++;
                    c.moveToNext();

                }
                c.close();
                return results;
            }
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return null;
    }

    /**
     * Removes one record and everything tied to its local id once the server accepts it. Video
     * files (media type 2) go from disk first, because their names come from the photo rows
     * deleted a few steps later. The stock transaction is looked up before removal, and the push
     * working folder goes last; a failure there is only printed.
     */
    public static void deleteLocalData(Context context, final Integer id_to_delete)
    {
        UP_Photo[] up_photo_array = Helper_Photo.getPush(context, id_to_delete, false, 12);
        if (up_photo_array != null && up_photo_array.length > 0) {
            for (UP_Photo list : up_photo_array) {
                if(list.getMediaType()==2)
                {
                    String path= util_FileSystem.getMyVideosPath(context)+list.getFilename()+ "."+list.getFiletype();
                    File del = new File(path);
                    if(del.exists())
                        del.delete();
                }
            }
        }
        Helper_EQM_Maintenance.deleteID(context, id_to_delete);
        Helper_Photo.deleteLIID(context, id_to_delete, 12);
        Helper_EQM_Action.deleteLIID(context, id_to_delete);
        Helper_UP_TER_Time.deleteIDs(context, "EQM", id_to_delete.intValue());
        Helper_UP_EQM_Maintenance_Checklist.deleteLIID(context, id_to_delete);
        Helper_EQ_Cost.deleteLIID(context, id_to_delete,"Maintenance");
        // Looked up with the flag false, unlike setDetails, then removed through the stock helper
        // by its own local id.
        UP_STK_Assign stk = Helper_UP_STKAssign.getMaintenanceTransaction(context, id_to_delete, false);
        if(stk!=null)
        {
            Helper_UP_STKAssign.deleteLocalData(context, stk.getLocalId());
        }
        String path= util_FileSystem.getMyDrivePath(context)+"/Flex/PUSH//"+"EQM"+"//"+id_to_delete+"/";
        File delFolder = new File(path);
        if(delFolder.exists())
        {
            try {
                util_FileSystem.delete(delFolder);
            }catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes each row from getFailedPush as a base64 request file in its own export folder, zips
     * that folder and marks the row exported. Returns SUCCESS, the no-items string, or the
     * failed-to-zip string when any zip failed; a later successful zip does not clear that
     * message. The loop goes on past a failed zip, and warning 2 is saved once every row has been
     * tried.
     */
    public String doExport(Context context, ConnectionState cs, SyncMaster sync) throws Exception {
        String returnvalue = "SUCCESS";
        boolean server = false;
        UP_EQM_Maintenance[] maintenance_array = Helper_EQM_Maintenance.getFailedPush(context);
        if (maintenance_array == null || maintenance_array.length==0)
        {
            returnvalue = context.getResources().getString(R.string.PX_no_items_to_export);
        }else
            server=true;

        SyncPush.Request req = (new SyncPush()).new Request();
        req.setAction("upload");
        req.setType("EQM_Maintenance");
        if(server)
        {
            try
            {
                for (UP_EQM_Maintenance up_maintenance : maintenance_array)
                {
                    // Holds at most one encoded request for this record.
                    ArrayList<String> sqls = new ArrayList<String>();
                    String exportpath= util_FileSystem.getMyDrivePath(context)+"/Flex/Export//EQM//"+up_maintenance.getLocalId()+"/";
                    File log = new File(exportpath);
                    if(!log.exists())
                        log.mkdirs();

                    // Set before setDetails so the export photo variant with physical files is
                    // used; after a successful zip, Update also stores this 1, putting the row
                    // back in getPush's queue.
                    up_maintenance.setSubmitted(1);
                    up_maintenance=setDetails(context,up_maintenance,true);

                    SyncPush.Files[] files = new SyncPush.Files[1];
                    SyncPush.Files f = (new SyncPush()).new Files();
                    f.setData(up_maintenance.toString());
                    files[0]=f;
                    if (files.length > 0)
                    {
                        req.setItems(files);
                        sqls.add(util_Base64.encodeBytes(req.toString().getBytes()));
                    }

                    if (sqls.size() > 0)
                    {
                        util_FileSystem.writeToFile(exportpath, "EQM_Maintenance.json", sqls);
                    }
                    // Shared-storage name: custom-format file name, then _EQM_Maintenance.json_,
                    // the local id and .zip.
                    String format=util_FileSystem.getFileName_CustomFormat()+"_EQM_Maintenance.json_"+up_maintenance.getLocalId()+".zip";
                    // Android 10 and later zip into shared storage; earlier versions zip straight
                    // into the export path with a name that has no timestamp.
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {//zipping files and saving them to shared storage
                        String[] f_names=util_FileSystem.getFolderFileNames(log,exportpath);
                        boolean zipped = util_FileSystem.zipToSharedStorage(f_names,format,context);
                        if(zipped)
                        {
                            // Only a successful zip marks the row and deletes its folder; on
                            // failure the stored row keeps its old values and the folder stays for
                            // the next export.
                            up_maintenance.setExported(1);
                            Helper_EQM_Maintenance.Update(context, up_maintenance);
                            if(log.exists())
                            {
                                util_FileSystem.delete(log);
                            }
                        }
                        else
                        {
                            returnvalue = context.getResources().getString(R.string.PX_failed_to_zip);
                        }
                    }else {
                        String[] f_names=util_FileSystem.getFolderFileNames(log,exportpath);
                        boolean zipped = util_FileSystem.zip(f_names, util_FileSystem.getMyExportPath(context) + "/Flex/Export/EQM_Maintenance.json_" + up_maintenance.getLocalId() + ".zip");
                        if(zipped)
                        {
                            up_maintenance.setExported(1);
                            Helper_EQM_Maintenance.Update(context, up_maintenance);
                            if(log.exists())
                            {
                                util_FileSystem.delete(log);
                            }
                        }
                        else
                        {
                            returnvalue = context.getResources().getString(R.string.PX_failed_to_zip);
                        }
                    }
                }
                sync.setWarning(2);
                Helper_Sync.saveSync(context,sync);
            }
            catch (Exception e)
            {
                e.getMessage();
                // Rethrown so the caller sees the failure; warning 2 is not saved in that case.
                throw e;
            }
        }
        return returnvalue;
    }

    /**
     * Converts the raw list to a typed array for insertTransferList; an element of another type
     * makes toArray throw ArrayStoreException.
     */
    @Override
    public boolean insertList(Context context, ArrayList data) {
        // Returns false when the bulk insert fails.
        UP_EQM_Maintenance[] answers = (UP_EQM_Maintenance[]) data.toArray(new UP_EQM_Maintenance[data.size()]);
        return insertTransferList(context,answers);
    }

    /**
     * Writes rows with their _id values through getContentValue with isTransfer true, so restored
     * rows keep the local ids the child helpers look up by. An empty array returns true without
     * touching the database.
     */
    public static boolean insertTransferList(Context context , UP_EQM_Maintenance[] list)
    {
        if(list.length==0) return true;

        List<ContentValues> values = new ArrayList<ContentValues>();
        for(UP_EQM_Maintenance item: list)
        {
            values.add(getContentValue(item,true));
        }
        try
        {
            // A negative count from bulkInsert is turned into an exception so it ends in the same
            // false return as other failures.
            if (Push_EQM_Maintenance.bulkInsert(CGAApp.getInstance().getConnect(), values.toArray(new ContentValues[values.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        }catch(Exception ex)
        {
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Counts every row whatever its state; returns 0 if the query throws.
     */
    public static int totalCount(Context context) {
        int a =0 ;
        try
        {
            Helper_EQM_Maintenance sqlHelper = new Helper_EQM_Maintenance(context);

            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[] { "count(*) AS count" }, null, null, null, null, null);

            c.moveToFirst();
            int val= c.getInt(0);
            a=val;

            c.close();
        }
        catch(Exception ex)
        {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return a;
    }

    public static int totalCountPush(Context context) {
        int a =0 ;
        try
        {
            Helper_EQM_Maintenance sqlHelper = new Helper_EQM_Maintenance(context);
            // Counts only rows at 1, not the rows at 2 or 3 that getPush also sends.
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[] { "count(*) AS count" }, "submitted='1'", null, null, null, null);
            c.moveToFirst();
            int val= c.getInt(0);
            a=val;
            c.close();
        }
        catch(Exception ex)
        {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return a;
    }

    /**
     * The queue doSync sends: rows at 1, 2 or 3, so rows at 0, 4, 5, 6 and 10 are left out. Empty
     * array when none, null only on exception.
     */
    public static UP_EQM_Maintenance[] getPush(Context context) {
        Helper_EQM_Maintenance sqlHelper = new Helper_EQM_Maintenance(context);
        try
        {
            UP_EQM_Maintenance[] results = null;
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, "submitted IN (1,2,3)",
                    null, null, null, null);
            if (c != null) {
                results = new UP_EQM_Maintenance[c.getCount()];
                int i = 0;
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    results[i] = getFromCursor(c);
                    i++;
                    c.moveToNext();

                }
                c.close();
                return results;
            }
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return null;
    }

    /**
     * Same range filter as getExportedListCount, without the exported test; an empty array when
     * none, null on exception.
     */
    public static UP_EQM_Maintenance[] getPushExport(Context context) {
        Helper_EQM_Maintenance sqlHelper = new Helper_EQM_Maintenance(context);
        try
        {
            UP_EQM_Maintenance[] results = null;
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, "submitted>'0' AND submitted<'10'",
                    null, null, null, null);
            if (c != null) {
                results = new UP_EQM_Maintenance[c.getCount()];
                int i = 0;
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    results[i] = getFromCursor(c);
                    i++;
                    c.moveToNext();

                }
                c.close();
                return results;
            }
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return null;
    }

    /**
     * Rows at 10 with sign 1 for the session's company and operator. Returns an empty list when
     * none and null if the query throws.
     */
    public static ArrayList<UP_EQM_Maintenance> doExecute(Context context, Session user) {
        {
            String queryString="submitted='10' AND sign='1' AND company='" + user.getCompany()+"' AND operator='"
                    + user.getSession_eid()+"'";
            Helper_EQM_Maintenance sqlHelper = new Helper_EQM_Maintenance(context);
            try
            {
                Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, queryString,
                        null, null, null, null);
                if (c != null) {
                    ArrayList<UP_EQM_Maintenance> results= new  ArrayList<UP_EQM_Maintenance>();
                    c.moveToFirst();
                    while (!c.isAfterLast()) {
                        results.add(getFromCursor(c));
                        c.moveToNext();
                    }
                    c.close();
                    return results;
                }
            } catch (Exception ex) {
                Log.i(TAG, "EXCEPTION" + ex.toString());
            }
            return null;
        }
    }

    /**
     * Looks up one row by local id; returns null when no row has it, because getFromCursor returns
     * null for an empty cursor.
     */
    public static UP_EQM_Maintenance getMaintenance(Context context,int localId) {
        String queryString="_id='"+localId+ "'";
        Helper_EQM_Maintenance sqlHelper = new Helper_EQM_Maintenance(context);
        try
        {
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, queryString,
                    null, null, null, null);
            if (c != null) {
                UP_EQM_Maintenance results;
                c.moveToFirst();
                results = getFromCursor(c);
                c.close();
                return results;
            }
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return null;
    }

    //get unsubmitted maintenance item from local database
    public static UP_EQM_Maintenance getMaintenance_MaintenaceID(Context context, int MID, Session session) {
        // Matches rows at 0 for this mid and session; with several matches the first cursor row is
        // returned, with none null.
        String queryString="mid='"+MID+
                "' AND operator='"+session.getSession_eid()+
                "' AND company='"+session.getCompany()+
                "' AND submitted='0"+"'";
        L.i("EQM", queryString);
        Helper_EQM_Maintenance sqlHelper = new Helper_EQM_Maintenance(context);
        try
        {
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, queryString,
                    null, null, null, null);
            if (c != null) {
                UP_EQM_Maintenance results;
                c.moveToFirst();
                results = getFromCursor(c);
                c.close();
                return results;
            }
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return null;
    }

    //get unsubmitted maintenance item from local database
    public static UP_EQM_Maintenance getMaintenance_MasterID(Context context, int EqupmentID,int MasterID, Session session) {
        // Matches by master id and equipment id for the session's rows at 0; the first match is
        // returned, or null when there is none.
        String queryString="masterid='"+MasterID+
                "' AND equipmentid='"+EqupmentID+
                "' AND operator='"+session.getSession_eid()+
                "' AND company='"+session.getCompany()+
                "' AND submitted='0"+"'";
        Helper_EQM_Maintenance sqlHelper = new Helper_EQM_Maintenance(context);
        try
        {
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, queryString,
                    null, null, null, null);
            if (c != null) {
                UP_EQM_Maintenance results;
                c.moveToFirst();
                results = getFromCursor(c);
                c.close();
                return results;
            }
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return null;
    }

    /**
     * Reads the cursor's current row into a model, so callers position the cursor first. Returns
     * null only for an empty cursor, which is how the single-row getters report no match. The sign
     * column maps to signsubmit.
     */
    private static UP_EQM_Maintenance getFromCursor(Cursor c)
    {
        if(c.getCount()==0)
            return null;

        UP_EQM_Maintenance e = new UP_EQM_Maintenance();
        e.setLocalId(c.getInt(c.getColumnIndex("_id")));
        e.setEqid(c.getInt(c.getColumnIndex("equipmentid")));
        e.setMid(c.getInt(c.getColumnIndex("mid")));
        e.setMasterid(c.getInt(c.getColumnIndex("masterid")));
        e.setProjectid(c.getInt(c.getColumnIndex("projectid")));
        e.setDate(c.getLong(c.getColumnIndex("date")));
        e.setCompany(c.getInt(c.getColumnIndex("company")));
        e.setOperator(c.getInt(c.getColumnIndex("operator")));
        e.setComments(c.getString(c.getColumnIndex("comments")));
        e.setLat(c.getString(c.getColumnIndex("lat")));
        e.setLon(c.getString(c.getColumnIndex("lon")));
        e.setSignature(c.getString(c.getColumnIndex("signature")));
        e.setSubmitted(c.getInt(c.getColumnIndex("submitted")));
        e.setOdo(c.getDouble(c.getColumnIndex("odo")));
        e.setSuper_signature(c.getString(c.getColumnIndex("super_signature")));
        e.setSuper_person(c.getString(c.getColumnIndex("super_person")));
        e.setSignsubmit(c.getInt(c.getColumnIndex("sign")));
        e.setExported(c.getInt(c.getColumnIndex("exported")));
        e.setLastSync(c.getLong(c.getColumnIndex("lastSync")));
        return e;
    }

    /**
     * isTransfer true adds _id for bulk restore; Save and Update pass false, so inserts get a
     * database-assigned id and updates never change _id. Every other column, submitted and
     * lastSync included, comes from the model, so Update always rewrites the whole record.
     */
    private static ContentValues getContentValue(UP_EQM_Maintenance e,boolean isTransfer)
    {
        ContentValues initialValues = new ContentValues();
        if(isTransfer==true) {
            initialValues.put("_id", e.getLocalId());
        }
        initialValues.put("equipmentid", e.getEqid());
        initialValues.put("mid", e.getMid());
        initialValues.put("masterid", e.getMasterid());
        initialValues.put("projectid", e.getProjectid());
        initialValues.put("date", e.getDate());
        initialValues.put("company", e.getCompany());
        initialValues.put("operator", e.getOperator());
        initialValues.put("comments", e.getComments());
        initialValues.put("lat", e.getLat());
        initialValues.put("lon", e.getLon());
        initialValues.put("signature", e.getSignature());
        initialValues.put("submitted", e.getSubmitted());
        initialValues.put("odo", e.getOdo());
        initialValues.put("super_signature", e.getSuper_signature());
        initialValues.put("super_person", e.getSuper_person());
        initialValues.put("sign", e.getSignsubmit());
        initialValues.put("exported", e.getExported());
        initialValues.put("lastSync", e.getLastSync());
        return initialValues;

    }



    /**
     * Empties the table with no filter and returns the number of rows deleted, or 0 if it throws;
     * child data in other helpers is left alone.
     */
    public static int deleteAllRows(Context context)
    {
        int a=0;
        try{
            a= CGAApp.getInstance().getConnect().delete("UP_EQM_maintenance", null, null);
        }catch(Exception ex)
        {
            Log.i(TAG,"EXCEPTION"+ex.toString());
        }
        return a;
    }

    /**
     * Removes only the main row; deleteLocalData calls this before removing the child data.
     */
    public static int deleteID(Context context, int idDeleted)
    {
        int a=0;
        String Condition="_id="+idDeleted;
        try{
            a= CGAApp.getInstance().getConnect().delete("UP_EQM_maintenance", Condition, null);
        }catch(Exception ex)
        {
            Log.i(TAG,"EXCEPTION"+ex.toString());
        }
        return a;
    }

    /**
     * Inserts without _id so the database assigns one; returns the new row id, -1 when
     * SQLiteDatabase.insert reports failure, or 0 when it throws.
     */
    public static long Save(Context context, UP_EQM_Maintenance quest)
    {
        long a=0;
        try
        {
            ContentValues initialValues = getContentValue(quest,false);
            a= CGAApp.getInstance().getConnect().insert("UP_EQM_maintenance", null, initialValues);
        }catch(Exception ex)
        {
            Log.i(TAG,"EXCEPTION"+ex.toString());
            a=0;
        }
        return a;
    }


    /**
     * Rewrites every column of the row with the model's local id; returns the rows changed, 0 when
     * none matches or on exception. doSync and resetAllDue rely on it to persist submitted and
     * lastSync.
     */
    public static int Update(Context context, UP_EQM_Maintenance quest) {
        int retValue = 0;
        ContentValues values = getContentValue(quest,false);
        try
        {
            retValue = CGAApp.getInstance().getConnect().update("UP_EQM_maintenance", values, "_id=" + quest.getLocalId(), null);

        }
        catch (Exception ex)
        {
            Log.i(TAG,"EXCEPTION"+ex.toString());
        }
        return retValue;
    }

    //Get all unsubmitted maintenance list from local database
    public static ArrayList<UP_EQM_Maintenance> getPendingMaintenance(Context context, Session session) {
        // Filters on state 0 plus the session's company and operator; returns an empty list when
        // none match, null on exception.
        String queryString="submitted='0' AND company='" + session.getCompany()+"' AND "
                + "operator='" + session.getSession_eid()+"'";
        Helper_EQM_Maintenance sqlHelper = new Helper_EQM_Maintenance(context);
        try
        {
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, queryString,
                    null, null, null, null);
            if (c != null) {

                ArrayList<UP_EQM_Maintenance> maintenance = new ArrayList<UP_EQM_Maintenance>();
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    maintenance.add(getFromCursor(c));
                    c.moveToNext();
                }
                c.close();
                return maintenance;
            }
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return null;
    }

    //Get all maintenance waiting for signOff from local db
    public static ArrayList<UP_EQM_Maintenance> getSignOffMaintenanceList(Context context, Session session) {
        // Filters on state 10 for the session's company and operator without the sign test
        // doExecute adds; empty list when none, null on exception.
        String queryString="submitted='10' AND company='" + session.getCompany()+"' AND "
                + "operator='" + session.getSession_eid()+"'";
        Helper_EQM_Maintenance sqlHelper = new Helper_EQM_Maintenance(context);
        try
        {
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, queryString,
                    null, null, null, null);
            if (c != null) {

                ArrayList<UP_EQM_Maintenance> maintenance = new ArrayList<UP_EQM_Maintenance>();
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    maintenance.add(getFromCursor(c));
                    c.moveToNext();
                }
                c.close();
                return maintenance;
            }
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return null;
    }

    /**
     * Runs a caller-supplied where clause and sort order; the caller owns the returned cursor and
     * must close it. Null if the query throws.
     */
    public static Cursor _executeCursor(Context context, String condition, String sortOrder) {
        Helper_EQM_Maintenance sqlHelper = new  Helper_EQM_Maintenance(context);
        try
        {
            return sqlBuilder.query(CGAApp.getInstance().getConnect(), null, condition,
                    null, null, null, sortOrder);

        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return null;
    }

    /**
     * Counts rows in the export range whose exported value is above 0, which doExport sets to 1
     * after a successful zip; 0 on exception.
     */
    public static int getExportedListCount(Context context) {
        Helper_EQM_Maintenance sqlHelper = new Helper_EQM_Maintenance(context);
        int a =0 ;
        try
        {

            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[] { "count(*) AS count" }, "submitted>'0' AND submitted<'10' AND "
                    + "exported>'0' ", null, null, null, null);
            c.moveToFirst();
            int val= c.getInt(0);
            a=val;
            c.close();
        }
        catch(Exception ex)
        {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return a;
    }
}
