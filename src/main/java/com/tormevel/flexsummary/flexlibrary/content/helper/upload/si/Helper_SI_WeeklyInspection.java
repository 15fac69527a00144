/*
 * Keeps the local weekly-inspection rows in one SQLite table and moves them through a numeric
 * submit state while they are sent to the server or written to an export file. doSync first lets
 * resetAllDue put rows uploaded over an hour ago back in the queue. It then sends each row at
 * submit 1 to 3 together with its answers, follow-up orders and photos: rows at 1 or 2 go as a
 * zipped Base64 file and rows at 3 as a direct push. The outcome is recorded in the SyncMaster and
 * SyncHistory. The static query methods share one SQLiteQueryBuilder, which each of them
 * re-creates by constructing an instance first, and the rest convert, insert, update, count, reset
 * and delete rows and their child data.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.si;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.content.provider.upload.si.Push_SI_WeeklyInspection;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_Events;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.generic.Helper_Photo;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Order;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.generic.UP_Photo;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.si.UP_SI_WeeklyInspection;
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

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Submit values as this class uses them: 0 is pending and listed only by getAllPending; 1 to 3 are
 * queued for doSync; 4 follows repeated failures and stays out of the queue until resetSubmitt
 * sets it back to 1; 5 and 6 mark a successful zip upload from 1 or from 2.
 */
public class Helper_SI_WeeklyInspection implements Helper_Base {
    public static String TAG = Helper_SI_WeeklyInspection.class.getSimpleName();
    /**
     * Shared by every static query method and bound to the UP_SI_weeklyinspection table; it stays
     * null until the Context constructor has run once, which is why each query method constructs
     * an instance just before using it.
     */
    private static SQLiteQueryBuilder sqlBuilder;

    /**
     * Leaves sqlBuilder as it is, so an instance made this way does not prepare the static query
     * methods.
     */
    public Helper_SI_WeeklyInspection() {
    }

    /**
     * Replaces the static sqlBuilder with a fresh one on every call; the context is not used.
     */
    public Helper_SI_WeeklyInspection(Context context) {

        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("UP_SI_weeklyinspection");
    }

    /**
     * Zip file built for the row doSync is uploading; it is overwritten for each row, and doSync's
     * catch block deletes whatever file it holds at that moment.
     */
    File zipfile;


    /**
     * Sends queued rows one request per row; the result goes into master and history rather than a
     * return value. Example life of a row: at submit 1 a failed zip upload makes it 2, another
     * makes it 3, and a failed direct push makes it 4 and raises the warning. A successful zip
     * upload instead turns 1 into 5 or 2 into 6, and a direct push answered with result 1 deletes
     * the row and its child data.
     */
    public void doSync(Context context, ConnectionState state, SyncMaster master, SyncHistory history,Boolean isRepeated) throws Exception {

        boolean isDone = false, isConflict = false;
        int items = 0;

        // Runs before the query, so rows whose hour has passed are already back at 2 or 3 and are
        // sent in this same pass.
        resetAllDue(context);

        UP_SI_WeeklyInspection[] list = getPush(context);
        // A null list, which getPush returns after a query exception, leaves isDone false, so the
        // run is recorded without moving the sync times; only an empty list marks an idle run as
        // done.
        boolean hasData = (list == null || list.length == 0) ? false : true;
        try {
            // One request object serves all rows; setItems replaces its contents each time, so
            // every request carries only the current row.
            SyncPush.Request pushRequest = (new SyncPush()).new Request();
            pushRequest.setAction("upload");
            pushRequest.setType("SI_Weekly");

            if (hasData) {
                for (UP_SI_WeeklyInspection item : list) {

                    SyncPush.Files[] pushRequestFiles = new SyncPush.Files[1];
                    SyncPush.Files pushRequestFile = (new SyncPush()).new Files();

                    // Child data is loaded just before serialising so item.toString includes
                    // answers, follow-up orders and photos; orders and photos use the same code 7
                    // that deleteLocalData passes when deleting them.
                    item.setAnswers(Helper_SI_WeeklyAnswer.getPush(context, item.getLocalId()));
                    item.setFollowupactions(Helper_UP_WO_Order.getPush(context, item.getLocalId(), false, 7));
                    item.setPhotos(Helper_Photo.getPush(context, item.getLocalId(), false, 7));

                    pushRequestFile.setData(item.toString());

                    pushRequestFiles[0] = pushRequestFile;
                    if (pushRequestFiles.length > 0) {
                        pushRequest.setItems(pushRequestFiles);

                        String requestData = pushRequest.toString();
                        // Rows at submit 3, the only value above 2 that getPush returns, post the
                        // request text directly; the continue at the end of this block keeps them
                        // out of the zip upload.
                        if (item.getSubmit() >= 3) {
                            SyncPush.Response response = util_Network.pushSync(state, requestData);
                            if (response != null) {
                                if (response.getFiles() != null) {
                                    for (SyncPush.PushResult result : response.getFiles()) {
                                        // Result 1 removes the row named by the returned local id
                                        // together with its answers, photos, videos and orders.
                                        if (result.getResult() == 1) {
                                            isDone = true;
                                            deleteLocalData(context, result.getLocalid() );
                                        } else {
                                            // Each failing result entry raises the current row's
                                            // submit by one and stores it; a row at 3 reaches 4
                                            // and leaves the queue.
                                            int submit = item.getSubmit();
                                            submit++;
                                            item.setSubmit(submit);
                                            Update(context, item);

                                            // The warning and the failure event fire only on the
                                            // step to exactly 4.
                                            if (submit == 4) {
                                                master.setWarning(1);
                                                Helper_Events.createApiFailedEvent(context, "SI_Weekly");
                                            }
                                        }

                                        items++;
                                    }
                                } else if (response.getResult() == 99059) {
                                    isDone = true;
                                    isConflict=true;
                                } else {
                                    // Any other answer without a file list counts as a failed
                                    // attempt; a null response changes nothing, so the row is
                                    // tried again on the next run.
                                    int submit = item.getSubmit();
                                    submit++;
                                    item.setSubmit(submit);
                                    Update(context, item);

                                    if (submit == 4) {
                                        master.setWarning(1);
                                        Helper_Events.createApiFailedEvent(context, "SI_Weekly");
                                    }
                                }

                            }
                            continue;
                        }


                        try {
                            String encodedString;
                            StringBuilder encodedStringBuilder;
                            String encodedData;
                            // The whole request text is Base64 encoded, and that encoded text is
                            // what goes into the zip entry.
                            encodedData = util_Base64.encodeBytes(requestData.getBytes());

                            encodedStringBuilder = new StringBuilder();
                            encodedStringBuilder.append(encodedData);

                            String zipFolderPath = util_FileSystem.getMyDrivePath(context) + "/Flex/ZIP2/";
                            final File zipFolder = new File(zipFolderPath);
                            boolean doSave;
                            // A missing folder is created with mkdirs; an existing one is passed
                            // to util_FileSystem.delete and then made again with mkdir, which
                            // returns false if the folder still exists, leaving doSave false.
                            if (!zipFolder.exists()) {
                                doSave = zipFolder.mkdirs();
                            } else {
                                try {
                                    // clean if needed
                                    util_FileSystem.delete(zipFolder);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                doSave = zipFolder.mkdir();
                            }
                            // When the folder could not be made the row is skipped without
                            // counting it or changing its submit.
                            if (doSave) {

                                // Names both the zip and its single entry; for local id 12 and a
                                // custom-format name N the zip is 12_N.zip holding 12_N.txt.
                                encodedString = item.getLocalId()
                                        + "_"
                                        + util_FileSystem.getFileName_CustomFormat();

                                StringBuilder zipFileStringBuilder = new StringBuilder();
                                zipFileStringBuilder.append(encodedString);
                                zipFileStringBuilder.append(".zip");

                                zipfile = new File(zipFolder, zipFileStringBuilder.toString());

                                // The stream is closed before the upload so the archive is
                                // complete on disk; a write exception goes to the catch below,
                                // which deletes the file.
                                ZipOutputStream zipOutputStream = new ZipOutputStream(new FileOutputStream(zipfile));
                                StringBuilder zipEntryStringBuilder = new StringBuilder();

                                zipEntryStringBuilder.append(encodedString);
                                zipEntryStringBuilder.append(".txt");
                                ZipEntry zipEntry = new ZipEntry(zipEntryStringBuilder.toString());


                                zipOutputStream.putNextEntry(zipEntry);
                                byte[] bytes = encodedStringBuilder.toString().getBytes();
                                zipOutputStream.write(bytes, 0, bytes.length);
                                zipOutputStream.closeEntry();
                                zipOutputStream.close();

                                // A zip that did not reach disk is treated as a failed attempt and
                                // counted.
                                if (!zipfile.exists()) {
                                    item.setSubmit(item.getSubmit() + 1);
                                    Update(context, item);
                                    items++;
                                    continue;
                                }
                                SyncPush.Response response = util_Network.uploadFile(zipfile.getAbsolutePath(), state);
                                // With no response the zip is deleted and the row is neither
                                // counted nor changed, so it is sent again next run.
                                if (response == null) {
                                    if (zipfile != null && zipfile.exists())
                                        zipfile.delete();
                                    continue;
                                }
                                if (response.getResult()==99059){
                                    isDone = true;
                                    isConflict=true;
                                }
                                // A 99059 answer leaves this item's submit value unchanged and the
                                // item uncounted. Later items are still recorded.
                                if (response.getResult() != 99059) {
                                    if (response.getResult() != 1) {
                                        item.setSubmit(item.getSubmit() + 1);
                                        Update(context, item);
                                    }else{
                                        // Success stamps lastSync, which resetAllDue compares
                                        // against an hour later, and moves 1 to 5 or 2 to 6 so the
                                        // row stays out of the queue until then.
                                        isDone = true;
                                        item.setLastSync(System.currentTimeMillis());

                                        if (item.getSubmit() == 1) {
                                            item.setSubmit(5);
                                        } else {
                                            item.setSubmit(6);
                                        }
                                        Update(context, item);
                                    }
                                    items++;
                                }

                                // The zip is removed after every answer, so uploaded files do not
                                // stay in the ZIP2 folder.
                                if (zipfile.exists())
                                    zipfile.delete();
                            }
                        } catch (Exception e) {
                            // Failures in the zip path stay with this row: the file is deleted,
                            // the trace printed, and the loop moves on to the next row without
                            // changing this one.
                            if (zipfile != null && zipfile.exists())
                                zipfile.delete();
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                // nothing to push counts as a completed sync
                isDone = list != null;
            }
        }
        catch (Exception e) {
            throw e;
        }


        // Records counts answered attempts, one per row on the zip path and one per returned
        // result entry on the direct path; rows with no response, a 99059 answer or no folder add
        // nothing.
        history.setRecords(items);
        master.setSearchname(util_Customer.replaceVariables(context, master.getDisplayname()));
        Long currentTime = System.currentTimeMillis();

        // isDone is set by any single success or conflict, so a run where one row succeeded and
        // others failed is still recorded as done.
        if (isDone) {
            if (isConflict){
                history.setResult(2);
                // A conflict retries F_HOUR from now; otherwise the next sync follows the master's
                // own frequency.
                master.setNextsync(currentTime + util_Constants.F_HOUR);
            }else {
                history.setResult(1);
                master.setNextsync(System.currentTimeMillis() + master.getFrequency());
            }

            master.setLastsync(System.currentTimeMillis());
            // reset counts completed runs; when it passes 100 it returns to 0 and this master's
            // history is cleaned, so starting from 0 the cleanup runs once every 101 completed
            // runs.
            master.setReset(master.getReset()+1);
            if (master.getReset()>100) {
                master.setReset(0);
                Helper_SyncHistory.cleanHistory(context, master.getName());
            }
        }

        // The master and a history entry are saved on every run that gets here, done or not; an
        // exception escaping the direct-push branch is rethrown and skips both.
        Helper_Sync.saveSync(context, master);

        Helper_SyncHistory.insert(context, history);
    }


    /**
     * Writes every row with submit above 0 into one request stored as SI_Weekly.txt in the
     * Flex/Export folder and returns "SUCCESS". With nothing to export it returns the localized
     * no-items text and writes no file and no master change. Exceptions are rethrown to the
     * caller.
     */
    public String doExport(Context context, ConnectionState state, SyncMaster master) throws Exception {
        String result = "SUCCESS";
        boolean hasData = true;
        UP_SI_WeeklyInspection[] list = getPushExport(context);
        if (list == null || list.length == 0) {
            result = context.getResources().getString(R.string.PX_no_items_to_export);
            hasData = false;
        }

        try {

            SyncPush.Request pushRequest = (new SyncPush()).new Request();
            pushRequest.setAction("upload");
            pushRequest.setType("SI_Weekly");

            if (hasData) {
                String exportFolderPath = util_FileSystem.getMyExportPath(context) + "/Flex/Export/";
                ArrayList<String> failedFiles = new ArrayList<String>();
                int i = 0;
                // Unlike doSync, all rows go into one request; the array is sized to the list, so
                // i fills every slot.
                SyncPush.Files[] pushRequestFiles = new SyncPush.Files[list.length];
                for (UP_SI_WeeklyInspection item : list) {

                    item.setAnswers(Helper_SI_WeeklyAnswer.getPush(context, item.getLocalId()));
                    item.setFollowupactions(Helper_UP_WO_Order.getPush(context, item.getLocalId(), false, 7));
                    item.setPhotos(Helper_Photo.getPush(context, item.getLocalId(), false, 7));

                    SyncPush.Files pushRequestFile = (new SyncPush()).new Files();

                    pushRequestFile.setData(item.toString());
                    pushRequestFiles[i] = pushRequestFile;
                    i++;

                    //update flag
                    item.setExported(1);
                    // Each row is flagged exported and stored as it is added, before the export
                    // file is written.
                    Update(context, item);
                }
                if (pushRequestFiles.length > 0) {
                    pushRequest.setItems(pushRequestFiles);
                    util_FileSystem.createTextPlainExportFile(context, pushRequest.toString(), "SI_Weekly.txt", exportFolderPath);
                    // Warning 2 is saved on the master after the file call returns; resetSubmitt
                    // sets it back to 0 when it finds rows to reset.
                    master.setWarning(2);
                    Helper_Sync.saveSync(context, master);
                }
            }
        } catch (Exception e) {
            result = e.getMessage();
            throw e;
        }

        return result;
    }


    /**
     * Reports false when the bulk insert failed.
     */
    @Override
    public boolean insertList(Context context, ArrayList list) {
        // toArray with a typed array needs every element to be a UP_SI_WeeklyInspection; any other
        // element throws ArrayStoreException instead of returning false.
        UP_SI_WeeklyInspection[] items = (UP_SI_WeeklyInspection[]) list.toArray(new UP_SI_WeeklyInspection[list.size()]);
        return insertTransferList(context, items);
    }


    /**
     * Rows keep their incoming _id. A duplicate id makes the bulk insert fail, and that failure is
     * printed and reported as false.
     */
    public static boolean insertTransferList(Context context, UP_SI_WeeklyInspection[] list) {
        // An empty array returns true without touching the database; a null array throws here,
        // outside the try.
        if (list.length == 0) {
            return true;
        }

        List<ContentValues> rows = new ArrayList<ContentValues>();
        ContentValues row = null;
        for (UP_SI_WeeklyInspection item : list) {
            row = getContentValue(item, true);
            rows.add(row);
        }
        try {
            // A negative count from bulkInsert is turned into an exception so it takes the same
            // false path as a thrown error.
            if (Push_SI_WeeklyInspection.bulkInsert(CGAApp.getInstance().getConnect(), rows.toArray(new ContentValues[rows.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Counts all rows whatever their submit value; a query failure is logged and gives 0.
     */
    public static int totalCount(Context c) {
        int total = 0;
        try {
            new Helper_SI_WeeklyInspection(c);

            Cursor cursor = sqlBuilder.query(
                    CGAApp.getInstance().getConnect(),
                    new String[]{"count(*) AS count"},
                    null,
                    null,
                    null,
                    null,
                    null
            );

            // count(*) yields exactly one row, so column 0 of the first row holds the total.
            cursor.moveToFirst();
            total = cursor.getInt(0);
            cursor.close();
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return total;
    }

    /**
     * Counts only rows at submit 1, so rows waiting at 2 or 3 after a failed attempt are not
     * included.
     */
    public static int totalCountPush(Context c) {
        int total = 0;
        try {
            new Helper_SI_WeeklyInspection(c);

            Cursor cursor = sqlBuilder.query(
                    CGAApp.getInstance().getConnect(),
                    new String[]{"count(*) AS count"},
                    "submit='1'",
                    null,
                    null,
                    null,
                    null
            );

            cursor.moveToFirst();
            total = cursor.getInt(0);
            cursor.close();
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return total;
    }

    /**
     * Returns the rows doSync sends, in cursor order, or null when the query fails; no matching
     * rows give an empty array.
     */
    public static UP_SI_WeeklyInspection[] getPush(Context c) {
        try {
            new Helper_SI_WeeklyInspection(c);

            Cursor cursor = sqlBuilder.query(
                    CGAApp.getInstance().getConnect(),
                    null,
                    "submit IN (1,2,3)",
                    null,
                    null,
                    null,
                    null
            );

            if (cursor != null) {
                // The array is sized by the row count, so the loop fills every slot, and for an
                // empty result it does not run.
                UP_SI_WeeklyInspection[] list = new UP_SI_WeeklyInspection[cursor.getCount()];
                cursor.moveToFirst();

                int i = 0;
                while (!cursor.isAfterLast()) {
                    list[i] = getTransferFromCursor(cursor);
                    i++;
                    cursor.moveToNext();
                }
                cursor.close();
                return list;
            } else
                return null;
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            return null;
        }
    }

    /**
     * Puts uploaded rows back in the queue once an hour has passed since their lastSync; the
     * filter returns rows past 4, which includes the 5 and 6 written after a successful upload.
     * Failures are only logged.
     */
    public static void resetAllDue(Context context) {
        long eventTime = System.currentTimeMillis();
        try {
            new Helper_SI_WeeklyInspection(context);

            Cursor cursor = sqlBuilder.query(
                    CGAApp.getInstance().getConnect(),
                    null,
                    "submit>'4'",
                    null,
                    null,
                    null,
                    null
            );

            if (cursor != null) {
                UP_SI_WeeklyInspection[] list = new UP_SI_WeeklyInspection[cursor.getCount()];
                cursor.moveToFirst();

                int i = 0;
                while (!cursor.isAfterLast()) {
                    list[i] = getTransferFromCursor(cursor);
                    UP_SI_WeeklyInspection item = list[i];
                    // Example: lastSync T and now T + 3,600,001 gives T + 3,600,000 < now, so the
                    // row is reset; at exactly T + 3,600,000 it is left alone.
                    if ((item.getLastSync() + 3600000L) < eventTime) {
                        Log.i(TAG, "LAST SYNC" + (item.getLastSync() + 3600000L) + "<" + eventTime);

                        // 5 came from a first-attempt success and returns to the zip path as 2; 6
                        // and any other value go to 3 for the direct push.
                        if (item.getSubmit() == 5)
                            item.setSubmit(2);
                        else
                            item.setSubmit(3);


                        Update(context, item);
                    } else {
                        Log.i(TAG, "LAST SYNC NOTHING to Update");
                    }
                    i++;
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
    }

    /**
     * Returns every row with submit above 0, which includes rows at 4, 5 and 6, for doExport; null
     * on failure.
     */
    public static UP_SI_WeeklyInspection[] getPushExport(Context c) {
        try {
            new Helper_SI_WeeklyInspection(c);

            Cursor cursor = sqlBuilder.query(
                    CGAApp.getInstance().getConnect(),
                    null,
                    "submit>'0'",
                    null,
                    null,
                    null,
                    null
            );

            if (cursor != null) {
                UP_SI_WeeklyInspection[] list = new UP_SI_WeeklyInspection[cursor.getCount()];
                cursor.moveToFirst();

                int i = 0;
                while (!cursor.isAfterLast()) {
                    list[i] = getTransferFromCursor(cursor);
                    i++;
                    cursor.moveToNext();
                }
                cursor.close();
                return list;
            } else
                return null;
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            return null;
        }
    }

    /**
     * Counts rows past submit 0 whose exported flag is set, the flag doExport writes; 0 on
     * failure.
     */
    public static int getExportedListCount(Context context) {
        int total = 0;
        new Helper_SI_WeeklyInspection(context);
        try {
            Cursor cursor = sqlBuilder.query(
                    CGAApp.getInstance().getConnect(),
                    new String[]{"count(*) AS count"},
                    "submit>'0' AND exported>'0'",
                    null,
                    null,
                    null,
                    null
            );
            cursor.moveToFirst();
            total = cursor.getInt(0);
            cursor.close();

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }

        return total;
    }

    /**
     * Maps the current cursor row by column name without moving the cursor; an empty cursor gives
     * null, which is how getInspection reports a missing id.
     */
    private static UP_SI_WeeklyInspection getTransferFromCursor(Cursor c) {
        if (c.getCount() == 0) {
            return null;
        }
        UP_SI_WeeklyInspection item = new UP_SI_WeeklyInspection();
        item.setLocalId(c.getInt(c.getColumnIndex("_id")));
        item.setProjectid(c.getInt(c.getColumnIndex("projectid")));
        item.setOwner(c.getInt(c.getColumnIndex("owner")));
        item.setTrade(c.getInt(c.getColumnIndex("trade")));

        item.setCrew(c.getString(c.getColumnIndex("crew")));
        item.setSubs(c.getString(c.getColumnIndex("subs")));
        item.setDateofinspection(c.getLong(c.getColumnIndex("dateofinspection")));
        item.setDateentered(c.getLong(c.getColumnIndex("dateentered")));
        item.setSubmit(c.getInt(c.getColumnIndex("submit")));
        item.setComments(c.getString(c.getColumnIndex("comments")));

        item.setLocid(c.getInt(c.getColumnIndex("locid")));
        item.setLat(c.getString(c.getColumnIndex("lat")));
        item.setLon(c.getString(c.getColumnIndex("lon")));
        item.setSignature(c.getString(c.getColumnIndex("signature")));
        item.setSignatureSize(c.getDouble(c.getColumnIndex("signatureSize")));

        item.setExported(c.getInt(c.getColumnIndex("exported")));
        item.setLastSync(c.getLong(c.getColumnIndex("lastSync")));
        return item;
    }

    /**
     * useId adds _id only for transfer inserts; Update and Save pass false, so Update never
     * rewrites the key and Save lets the database choose it.
     */
    private static ContentValues getContentValue(UP_SI_WeeklyInspection item, boolean useId) {
        ContentValues row = new ContentValues();
        if (useId) row.put("_id", item.getLocalId());

        row.put("projectid", item.getProjectid());
        row.put("owner", item.getOwner());
        row.put("trade", item.getTrade());

        row.put("crew", item.getCrew());
        row.put("subs", item.getSubs());
        row.put("dateofinspection", item.getDateofinspection());
        row.put("dateentered", item.getDateentered());
        row.put("submit", item.getSubmit());
        row.put("comments", item.getComments());

        row.put("locid", item.getLocid());
        row.put("lat", item.getLat());
        row.put("lon", item.getLon());
        row.put("signature", item.getSignature());
        row.put("signatureSize", item.getSignatureSize());

        row.put("exported", item.getExported());
        row.put("lastSync", item.getLastSync());
        return row;
    }

    /**
     * Deletes every inspection row but none of the answers, photos or orders; returns the row
     * count, or 0 on failure.
     */
    public static int deleteAllRows(Context c) {
        int deleted;
        try {
            deleted = CGAApp.getInstance().getConnect().delete("UP_SI_weeklyinspection", null, null);
        } catch (Exception e) {
            deleted = 0;
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return deleted;
    }

    /**
     * Deletes only the inspection row; deleteLocalData also removes its child data.
     */
    public static int deleteID(Context c, int ID) {
        int deleted;
        try {
            deleted = CGAApp.getInstance().getConnect().delete("UP_SI_weeklyinspection", "_id" + '=' + ID, null);
        } catch (Exception e) {
            deleted = 0;
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return deleted;
    }

    /**
     * Sets every row with submit above 0 back to 1 and clears the master warning, so rows stuck at
     * 4 and rows waiting at 5 or 6 are all sent again on the zip path. With no such rows the
     * master and its warning are left unchanged.
     */
    public static void resetSubmitt(Context context, SyncMaster master) {
        boolean hasData = true;
        UP_SI_WeeklyInspection[] list = getFailedPush(context);
        if (list == null || list.length == 0) hasData = false;

        if (hasData) {
            for (UP_SI_WeeklyInspection item : list) {
                item.setSubmit(1);
                Update(context, item);
            }
            master.setWarning(0);
            int res = Helper_Sync.saveSync(context, master);
            Log.i(TAG, "reset " + res + " " + master.toString());
        }
    }

    /**
     * Returns every row with submit above 0, not only rows at 4; the query is the same as
     * getPushExport. Null on failure.
     */
    private static UP_SI_WeeklyInspection[] getFailedPush(Context c) {
        new Helper_SI_WeeklyInspection(c);
        try {
            Cursor cursor = sqlBuilder.query(
                    CGAApp.getInstance().getConnect(),
                    null,
                    "submit>'0'",
                    null,
                    null,
                    null,
                    null
            );

            if (cursor != null) {
                UP_SI_WeeklyInspection[] list = new UP_SI_WeeklyInspection[cursor.getCount()];
                cursor.moveToFirst();

                int i = 0;
                while (!cursor.isAfterLast()) {
                    list[i] = getTransferFromCursor(cursor);
                    i++;
                    cursor.moveToNext();
                }
                cursor.close();
                return list;
            } else
                return null;
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            return null;
        }
    }

    /**
     * Writes every column except _id from item onto the row with its local id, so item should be
     * fully loaded, as getTransferFromCursor does, or default fields overwrite stored values.
     * Returns rows changed, 0 for no match or an exception.
     */
    public static int Update(Context c, UP_SI_WeeklyInspection item) {
        int updated = 0;
        ContentValues values = getContentValue(item, false);
        try {
            updated = CGAApp.getInstance().getConnect().update(
                    "UP_SI_weeklyinspection",
                    values,
                    "_id='" + item.getLocalId() + "'",
                    null
            );
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return updated;
    }

    /**
     * Inserts item as a new row with a database-chosen _id and returns the insert result; an
     * exception is logged and gives 0.
     */
    public static long Save(Context c, UP_SI_WeeklyInspection item) {
        long id;
        try {
            ContentValues values = getContentValue(item, false);
            id = CGAApp.getInstance().getConnect().insert("UP_SI_weeklyinspection", null, values);
        } catch (Exception e) {
            id = 0;
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return id;
    }


    /**
     * Loads one row by _id; a missing id gives null because the empty cursor makes
     * getTransferFromCursor return null, and a query failure also gives null.
     */
    public static UP_SI_WeeklyInspection getInspection(Context context, int ID) {
        String whereClause = "_id='" + ID + "'";
        try {
            new Helper_SI_WeeklyInspection(context);
            Cursor cursor = sqlBuilder.query(
                    CGAApp.getInstance().getConnect(),
                    null,
                    whereClause,
                    null,
                    null,
                    null,
                    null
            );

            if (cursor != null) {
                cursor.moveToFirst();
                UP_SI_WeeklyInspection item = getTransferFromCursor(cursor);
                cursor.close();
                return item;
            } else
                return null;
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            return null;
        }
    }

    /**
     * Removes an inspection and everything sent with it, in this order: the row, its answers,
     * device video files for its photos, then the photo and order rows. Photos are read before
     * Helper_Photo.deleteLIID runs because their file names are needed to find the videos.
     */
    public static void deleteLocalData(Context context, Integer localID) {
        deleteID(context, localID);
        Helper_SI_WeeklyAnswer.deleteInspectionID(context, localID);


        UP_Photo[] photos = Helper_Photo.getPush(context, localID, false, 7);
        if (photos != null && photos.length > 0) {
            for (UP_Photo photo : photos) {

                // media type 2 is a video stored on the device
                if (photo.getFilename() != null && !photo.getFilename().equalsIgnoreCase("") && photo.getMediaType() == 2) {

                    // Example: filename a1 with filetype mp4 gives the videos path directly
                    // followed by a1.mp4.
                    String videoPath = util_FileSystem.getMyVideosPath(context) + photo.getFilename()
                            + "."
                            + photo.getFiletype();
                    File videoFile = new File(videoPath);
                    if (videoFile.exists())
                        videoFile.delete();

                }
            }
        }


        Helper_Photo.deleteLIID(context, localID, 7);
        Helper_UP_WO_Order.deleteLIID(context, localID, 7);
    }

    /**
     * Hands back the open cursor for any where clause and sort order, or null after an exception;
     * the caller must close it.
     */
    public static Cursor _executeCursor(Context context, String whereClause, String sortOrder) {
        Helper_SI_WeeklyInspection helper = new Helper_SI_WeeklyInspection(context);

        try {
            return sqlBuilder.query(
                    CGAApp.getInstance().getConnect(),
                    null,
                    whereClause,
                    null,
                    null,
                    null,
                    sortOrder
            );
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            return null;
        }
    }

    /**
     * Lists one owner's rows still at submit 0, oldest dateofinspection first; no match gives an
     * empty list and a query failure null.
     */
    public static ArrayList<UP_SI_WeeklyInspection> getAllPending(Context c, int ownerId) {

        String whereClause = "submit='0' AND owner='" + ownerId + "'";

        new Helper_SI_WeeklyInspection(c);

        try {
            Cursor cursor = sqlBuilder.query(
                    CGAApp.getInstance().getConnect(),
                    null,
                    whereClause,
                    null,
                    null,
                    null,
                    "dateofinspection ASC "
            );

            if (cursor != null) {
                ArrayList<UP_SI_WeeklyInspection> items = new ArrayList<UP_SI_WeeklyInspection>();
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    UP_SI_WeeklyInspection item = getTransferFromCursor(cursor);
                    items.add(item);
                    cursor.moveToNext();
                }
                cursor.close();
                return items;
            } else
                return null;
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            return null;
        }
    }
}
