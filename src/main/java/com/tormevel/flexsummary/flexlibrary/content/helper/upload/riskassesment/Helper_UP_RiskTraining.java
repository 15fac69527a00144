/*
 * Keeps risk-training rows in a content provider, reads them back and uploads them to a server.
 * Cursor rows become UP_RiskTraining objects through getFromCursor, and objects become
 * ContentValues through getContentValue. doSync collects the submitted rows with getPush and sends
 * each row's string form in one SyncPush request. It then deletes the local rows the server
 * accepted, and records the sync history and the next sync time. doExport writes the same rows to
 * a text file, one per line. The static lookups and deletes filter rows by _id, rrid, lriskid or
 * masterid.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.riskassesment;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.tormevel.flexsummary.flexconnector.content.provider.upload.riskassesment.Push_RiskTraining;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.riskassesment.UP_RiskTraining;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPush;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Network;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

/**
 * Implements Helper_Base, so the sync framework can call doSync, doExport and insertList on an
 * instance, while every other member is static.
 */
public class Helper_UP_RiskTraining implements Helper_Base {
    public static String TAG = Helper_UP_RiskTraining.class.getSimpleName();



    /**
     * The caller supplies the SyncMaster and SyncHistory objects, and this method fills them in.
     * Network and provider exceptions propagate, and history is then not inserted.
     */
    public void doSync(Context context, ConnectionState syncstate, SyncMaster mSync, SyncHistory mHistory, Boolean override) throws Exception {
        int li_Records = 0;
        boolean lb_Success = true;

        UP_RiskTraining[] lobj_RiskTraining = getPush(context);

        // An empty array counts as success with nothing to send. Only a null result from getPush,
        // meaning the provider returned no cursor, marks the sync as failed.
        boolean lb_hasdata = lobj_RiskTraining != null && lobj_RiskTraining.length != 0;
        lb_Success = lobj_RiskTraining != null;


        // Request and Files are inner classes of SyncPush, so each needs a SyncPush instance to be
        // created.
        SyncPush.Request lobj_request = new SyncPush().new Request();

        lobj_request.setAction("upload");
        lobj_request.setType("up_RiskTraining");

        if (lb_hasdata) {
            try {
                SyncPush.Files[] lobj_files = new SyncPush.Files[lobj_RiskTraining.length];

                int count = 0;

                for (UP_RiskTraining lobj_core : lobj_RiskTraining) {
                    SyncPush.Files lobj_file = new SyncPush().new Files();

                    // Each row travels as its toString text. The server answers per file, with the
                    // local id it was given, so accepted rows can be matched back.
                    lobj_file.setData(lobj_core.toString());
                    lobj_files[count] = lobj_file;
                    count++;
                }

                if (lobj_files.length > 0) {
                    lobj_request.setItems(lobj_files);


                    SyncPush.Response lobj_response = null;

                    lobj_response = util_Network.pushSync(syncstate, lobj_request.toString());

                    // Both the overall result and each file result must equal 1. If the server
                    // returns 3 files and 2 have result 1, two rows are deleted by _id and
                    // li_Records becomes 3. The rejected row stays submitted and is picked up by
                    // getPush on the next sync.
                    if (lobj_response != null && lobj_response.getResult() == 1) {
                        if (lobj_response.getFiles() != null) {
                            for (SyncPush.PushResult lobj_fileresult : lobj_response.getFiles()) {
                                if (lobj_fileresult.getResult() == 1) {
                                    deleteID(context,lobj_fileresult.getLocalid());
                                }
                                li_Records++;
                            }
                        }
                    } else {
                        lb_Success = false;
                    }
                } else {
                    lb_Success = false;
                }
            } catch (Exception le_Exception) {
                throw le_Exception;
            }
        }

        mHistory.setRecords(li_Records);

        // The search name is rebuilt on the object every time, but it is only persisted through
        // saveSync on the success path.
        mSync.setSearchname(util_Customer.replaceVariables(context, mSync.getDisplayname()));

        if (lb_Success) {
            mHistory.setResult(1);
            // Frequency is added to a millisecond timestamp, so it is in milliseconds. A frequency
            // of 3600000 puts nextsync one hour after lastsync.
            mSync.setLastsync(System.currentTimeMillis());
            mSync.setNextsync(System.currentTimeMillis() + mSync.getFrequency());

            // Counts successful syncs. When the value goes from 100 to 101, it drops back to 0 and
            // this sync's history is cleaned, so cleaning happens once every 101 successes.
            mSync.setReset(mSync.getReset() + 1);

            if (mSync.getReset() > 100) {
                mSync.setReset(0);
                Helper_SyncHistory.cleanHistory(context, mSync.getName());
            }

            Helper_Sync.saveSync(context, mSync);

            // If any file result came back, the next sync time of the "RR_Training" entry is set
            // to the current time.
            if (li_Records > 0) {
                Helper_Sync.bulkSetNext(context, new String[]{"RR_Training"}, System.currentTimeMillis());
            }
        }

        // History is inserted after failures too. In that case its result is left as the caller
        // set it, and li_Records may still be 0.
        Helper_SyncHistory.insert(context, mHistory);

    }


    /**
     * Writes the submitted rows to the file "up_RiskTraining" under the export path's
     * /Flex/Export/ folder. When there are no rows, or getPush returns null, nothing is written
     * and any earlier file stays.
     */
    public void doExport(Context context, ConnectionState syncstate, SyncMaster mSync) throws Exception {
        UP_RiskTraining[] lobj_RiskTraining = getPush(context);

        boolean lb_hasdata = lobj_RiskTraining != null && lobj_RiskTraining.length != 0;

        if (lb_hasdata) {
            try {
                String os_path = util_FileSystem.getMyExportPath(context) + "/Flex/Export/";

                ArrayList<String> loa_Response = new ArrayList<>();

                SyncPush.Files[] lobj_files = new SyncPush.Files[lobj_RiskTraining.length];

                int count = 0;

                for (UP_RiskTraining lobj_core : lobj_RiskTraining) {
                    SyncPush.Files lobj_file = new SyncPush().new Files();

                    lobj_file.setData(lobj_core.toString());
                    lobj_files[count] = lobj_file;
                    count++;
                    loa_Response.add(lobj_core.toString());
                }


                if (loa_Response.size() > 0) {

                    File directory = new File(os_path);
                    if (!directory.exists()) {
                        directory.mkdirs();
                    }

                    File file = new File(os_path, "up_RiskTraining");
                    // Removing the old file first means the output holds only the rows read in
                    // this call.
                    if (file.exists()) {
                        file.delete();
                    }

                    FileWriter fw = new FileWriter(file);
                    BufferedWriter bw = new BufferedWriter(fw);

                    for (String item : loa_Response) {
                        bw.write(item);
                        bw.newLine();
                    }

                    // Closing the BufferedWriter flushes it and closes the FileWriter beneath it.
                    bw.close();
                }
            } catch (Exception le_Exception) {
                throw le_Exception;
            }
        }
    }




    /**
     * Counts every row with no selection. The count(*) projection yields one row, whose column 0
     * holds the total.
     */
    public static int totalCount(Context context) {
        Cursor lc_Cursor = context.getContentResolver().query(Push_RiskTraining.CONTENT_URI, new String[]{"count(*) AS count"}, null, null, null);

        lc_Cursor.moveToFirst();

        int li_Records = lc_Cursor.getInt(0);

        lc_Cursor.close();

        return li_Records;
    }

    /**
     * Selects rows that have a server risk id and are marked submitted, which is what doSync
     * uploads. The array is sized to the cursor count, so no matches gives a zero-length array,
     * and a null cursor gives null.
     */
    public static UP_RiskTraining[] getPush(Context context) {
        String os_QuerySelection = "rrid>'0' AND submitted='1'";

        UP_RiskTraining[] loa_Return = null;

        Cursor lc_Cursor = context.getContentResolver().query(Push_RiskTraining.CONTENT_URI, null, os_QuerySelection, null, null);

        if (lc_Cursor != null) {
            loa_Return = new UP_RiskTraining[lc_Cursor.getCount()];
            int i_Count = 0;
            lc_Cursor.moveToFirst();

            // On an empty cursor, moveToFirst leaves it after the last row, so the loop does not
            // run.
            while (!lc_Cursor.isAfterLast()) {
                loa_Return[i_Count] = getFromCursor(lc_Cursor);
                i_Count++;
                lc_Cursor.moveToNext();
            }
            lc_Cursor.close();

            return loa_Return;
        } else {
            return null;
        }
    }

    /**
     * Returns every row linked to the local risk id, whatever its submitted state.
     */
    public static UP_RiskTraining[] getLocalPush(Context context, int localID) {
        String os_QuerySelection = "lriskid = " + localID;


        UP_RiskTraining[] loa_Return = null;

        Cursor lc_Cursor = context.getContentResolver().query(Push_RiskTraining.CONTENT_URI, null, os_QuerySelection, null, null);

        if (lc_Cursor != null) {
            loa_Return = new UP_RiskTraining[lc_Cursor.getCount()];
            int i_Count = 0;
            lc_Cursor.moveToFirst();

            while (!lc_Cursor.isAfterLast()) {
                loa_Return[i_Count] = getFromCursor(lc_Cursor);
                i_Count++;
                lc_Cursor.moveToNext();
            }
            lc_Cursor.close();

            return loa_Return;
        } else {
            return null;
        }
    }


    /**
     * Reads the cursor's current row, which the caller must already have positioned. It returns
     * null when the cursor has no rows, and that is how getID and the two single-row lookups
     * return null when nothing matches.
     */
    private static UP_RiskTraining getFromCursor(Cursor mCursor) {
        UP_RiskTraining lo_Return = null;

        if (mCursor.getCount() != 0) {
            lo_Return = new UP_RiskTraining();

            lo_Return.setLocalid(mCursor.getInt(mCursor.getColumnIndex("_id")));
            lo_Return.setRrid(mCursor.getInt(mCursor.getColumnIndex("rrid")));
            lo_Return.setMasterid(mCursor.getInt(mCursor.getColumnIndex("masterid")));
            lo_Return.setSubmitted(mCursor.getInt(mCursor.getColumnIndex("submitted")));
            lo_Return.setLriskid(mCursor.getInt(mCursor.getColumnIndex("lriskid")));

        }

        return lo_Return;
    }


    /**
     * When mid_required is true, _id is included so an update keeps the row's key. Save passes
     * false so the provider assigns a new id on insert.
     */
    private static ContentValues getContentValue(UP_RiskTraining mObject, Boolean mid_required) {
        ContentValues lc_Values = new ContentValues();

        if (mid_required)
            lc_Values.put("_id", mObject.getLocalid());
        lc_Values.put("rrid", mObject.getRrid());
        lc_Values.put("masterid", mObject.getMasterid());
        lc_Values.put("submitted", mObject.getSubmitted());
        lc_Values.put("lriskid", mObject.getLriskid());


        return lc_Values;
    }


    /**
     * Returns the number of rows the provider deleted.
     */
    public static int deleteAllRows(Context context) {
        return context.getContentResolver().delete(Push_RiskTraining.CONTENT_URI, null, null);
    }



    /**
     * Removes every row belonging to one local risk id.
     */
    public static int deleteLIID(Context context, int localID) {
        String os_QuerySelection = "lriskid=" + localID;

        return context.getContentResolver().delete(Push_RiskTraining.CONTENT_URI, os_QuerySelection, null);
    }

    /**
     * Removes one row by its provider key. doSync uses it for accepted uploads, and clearIDS uses
     * it for each id in its list.
     */
    public static int deleteID(Context context, int id) {
        String os_QuerySelection = "_id=" + id;

        return context.getContentResolver().delete(Push_RiskTraining.CONTENT_URI, os_QuerySelection, null);
    }

    /**
     * Matches _id against the given text as a quoted literal and returns the deleted row count.
     */
    public static int deleteIDs(Context context, String id) {
        String os_QuerySelection = "_id='" + id + "'";

        return context.getContentResolver().delete(Push_RiskTraining.CONTENT_URI, os_QuerySelection, null);
    }


    public static Uri Save(Context context, UP_RiskTraining model) {
        return context.getContentResolver().insert(Push_RiskTraining.CONTENT_URI, getContentValue(model, false));
    }

    /**
     * A positive local id updates that row and returns the number of rows changed. Any other id
     * inserts the model and returns the new id parsed from the URI, so a URI ending in 17 gives
     * 17. If the insert returns no URI, the result stays -1.
     */
    public static int Update(Context context, UP_RiskTraining model) {
        int li_id = -1;

        if (model.getLocalid() > 0) {
            L.i("TAG","Update");

            li_id = context.getContentResolver().update(Push_RiskTraining.CONTENT_URI, getContentValue(model, true), "_id='" + model.getLocalid() + "'", null);
        } else {
            L.i("TAG","Save");

            Uri lu_uri = Save(context, model);
            if (lu_uri != null) {
                li_id = (int) ContentUris.parseId(lu_uri);
            }
        }

        return li_id;
    }

    @Override
    public boolean insertList(Context context, ArrayList data) {
        return true;
    }

    /**
     * Issues one delete per id. Ids with no matching row just delete nothing.
     */
    public static void clearIDS(Context context, ArrayList<Integer> loa_IDs) {
        for (Integer l_int : loa_IDs) {
            deleteID(context, l_int);
        }
    }

    /**
     * Returns the row with this _id, or null when none exists.
     */
    public static UP_RiskTraining getID(Context context, int localID) {
        UP_RiskTraining lo_Return = null;

        String os_QuerySelection = "_id='" + localID + "'";

        // Using the ContentResolver to get data
        Cursor lc_Cursor = context.getContentResolver().query(Push_RiskTraining.CONTENT_URI, null, os_QuerySelection, null, null);

        if (lc_Cursor != null) {
            lc_Cursor.moveToFirst();

            lo_Return = getFromCursor(lc_Cursor);

            lc_Cursor.close();
        }

        return lo_Return;
    }

    /**
     * Returns every row whose server risk id matches, or null if the provider gives no cursor.
     */
    public static UP_RiskTraining[] getItemsForRiskID(Context context, int rrid) {
        UP_RiskTraining[] lo_Return = null;

        String os_QuerySelection = "rrid='" + rrid + "' ";

        Cursor lc_Cursor = context.getContentResolver().query(Push_RiskTraining.CONTENT_URI, null, os_QuerySelection, null, null);

        if (lc_Cursor != null) {
            lo_Return = new UP_RiskTraining[lc_Cursor.getCount()];
            int i_Count = 0;
            lc_Cursor.moveToFirst();

            while (!lc_Cursor.isAfterLast()) {
                lo_Return[i_Count] = getFromCursor(lc_Cursor);
                i_Count++;
                lc_Cursor.moveToNext();
            }
            lc_Cursor.close();

            return lo_Return;
        } else {
            return null;
        }
    }


    /**
     * Returns the first row matching both masterid and rrid, or null when none matches.
     */
    public static UP_RiskTraining getForMasterid(Context context, int masterid, int rrid) {
        UP_RiskTraining lo_Return = null;

        String os_QuerySelection = "masterid='" + masterid + "'" + "AND " + "rrid='" + rrid + "' ";

        // Using the ContentResolver to get data
        Cursor lc_Cursor = context.getContentResolver().query(Push_RiskTraining.CONTENT_URI, null, os_QuerySelection, null, null);

        if (lc_Cursor != null) {
            lc_Cursor.moveToFirst();

            lo_Return = getFromCursor(lc_Cursor);

            lc_Cursor.close();
        }

        return lo_Return;
    }

    /**
     * The parameter is matched against the lriskid column, not rrid.
     */
    public static UP_RiskTraining[] getItemsForLocalRiskID(Context context, int rrid) {
        UP_RiskTraining[] lo_Return = null;

        String os_QuerySelection = "lriskid='" + rrid + "' ";

        Cursor lc_Cursor = context.getContentResolver().query(Push_RiskTraining.CONTENT_URI, null, os_QuerySelection, null, null);

        if (lc_Cursor != null) {
            lo_Return = new UP_RiskTraining[lc_Cursor.getCount()];
            int i_Count = 0;
            lc_Cursor.moveToFirst();

            while (!lc_Cursor.isAfterLast()) {
                lo_Return[i_Count] = getFromCursor(lc_Cursor);
                i_Count++;
                lc_Cursor.moveToNext();
            }
            lc_Cursor.close();

            return lo_Return;
        } else {
            return null;
        }
    }


    /**
     * Same as getForMasterid, but the second argument is matched against lriskid.
     */
    public static UP_RiskTraining getForLocalMasterid(Context context, int masterid, int rrid) {
        UP_RiskTraining lo_Return = null;

        String os_QuerySelection = "masterid='" + masterid + "'" + "AND " + "lriskid='" + rrid + "' ";

        // Using the ContentResolver to get data
        Cursor lc_Cursor = context.getContentResolver().query(Push_RiskTraining.CONTENT_URI, null, os_QuerySelection, null, null);

        if (lc_Cursor != null) {
            lc_Cursor.moveToFirst();

            lo_Return = getFromCursor(lc_Cursor);

            lc_Cursor.close();
        }

        return lo_Return;
    }

}
