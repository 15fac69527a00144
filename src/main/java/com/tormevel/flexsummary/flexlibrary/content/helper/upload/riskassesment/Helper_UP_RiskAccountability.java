/*
 * Moves UP_RiskAccountability rows between model objects and the content provider at
 * Push_RiskAccounability.CONTENT_URI, and pushes the submitted ones to a server. doSync selects
 * rows through getPush, turns each one into text with toString, sends them in one
 * "up_RiskSupervisors" upload request via util_Network.pushSync, and deletes the local rows the
 * server accepts. It then updates the SyncMaster schedule and records a SyncHistory entry.
 * doExport writes the same selected rows to a text file instead of sending them. Every query turns
 * rows into objects with getFromCursor, and Save and Update build their column values with
 * getContentValue.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.riskassesment;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.tormevel.flexsummary.flexconnector.content.provider.upload.riskassesment.Push_RiskAccounability;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.riskassesment.UP_RiskAccountability;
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

public class Helper_UP_RiskAccountability implements Helper_Base {

    public static String TAG = Helper_UP_RiskAccountability.class.getSimpleName();


    /**
     * syncresult starts true and turns false only on a null read, a failed or non-1 server
     * response, or an empty item array. An empty selection therefore counts as a successful sync
     * with zero records.
     */
    public void doSync(Context context, ConnectionState connectionState, SyncMaster sm, SyncHistory sh, Boolean async) throws Exception {
        Boolean syncresult = true;
        int records = 0;

        // Null and empty both mean nothing is pushed. Null comes from a missing cursor (a failed
        // read, which is no success), empty from no matching rows.
        UP_RiskAccountability[] push = getPush(context);
        if (push == null) syncresult = false;
        Boolean gotPush = (push != null && push.length != 0);

        // Request and Files are inner classes of SyncPush, so each needs an enclosing SyncPush
        // instance before it can be created.
        SyncPush.Request pushRequest = (new SyncPush()).new Request();
        pushRequest.setAction("upload");
        pushRequest.setType("up_RiskSupervisors");

        if (gotPush) {
            try {

                L.i("PUSH_ACC", "Accountability");
                // Builds one Files entry per selected row, in the order getPush returned them,
                // each carrying that row's toString text as its data.
                SyncPush.Files[] postFiles = new SyncPush.Files[push.length];
                int i = 0;
                for (UP_RiskAccountability localinstance : push) {
                    SyncPush.Files fileInstance = (new SyncPush()).new Files();
                    fileInstance.setData(localinstance.toString());
                    postFiles[i] = fileInstance;
                    i++;
                }

                if (postFiles.length > 0) {
                    pushRequest.setItems(postFiles);
                    SyncPush.Response pushResponse = util_Network.pushSync(connectionState, pushRequest.toString());

                    // Only a non-null response with result 1 counts as success. Otherwise every
                    // local row stays in place, and getPush selects it again on the next run.
                    if (pushResponse != null && pushResponse.getResult() == 1) {
                        if (pushResponse.getFiles() != null) {
                            SyncPush.PushResult[] returnedFiles = pushResponse.getFiles();
                            for (SyncPush.PushResult item : returnedFiles) {
                                // Deletes the row whose _id equals the returned local id. Items
                                // with any other result are kept, so they are sent again on a
                                // later sync.
                                if (item.getResult() == 1)
                                    Helper_UP_RiskAccountability.deleteID(context, item.getLocalid());


                                // records counts every returned item, whether or not it was
                                // deleted. For example, 3 returned items with 2 accepted gives
                                // records 3 and removes 2 rows.
                                records += 1;
                            }
                        }
                    } else
                        syncresult = false;
                } else
                    syncresult = false;

            } catch (Exception ex) {
                // Rethrowing skips everything below, so a thrown exception leaves no history entry
                // and no schedule change for this run.
                throw ex;
            }
        }
        // The record count and searchname are set on both success and failure. On failure, sm is
        // not saved below, so its changes stay only in memory.
        sh.setRecords(records);
        sm.setSearchname(util_Customer.replaceVariables(context, sm.getDisplayname()));

        // System.currentTimeMillis is in milliseconds, so the next sync time is lastsync plus
        // frequency taken as milliseconds; a frequency of 60000 schedules it one minute later.
        if (syncresult) {
            sh.setResult(1);  //Success
            sm.setLastsync(System.currentTimeMillis());
            sm.setNextsync(System.currentTimeMillis() + sm.getFrequency());

            // The reset counter rises by one on each successful sync. When a stored value of 100
            // becomes 101, it returns to 0 and the history for this sync name is trimmed.
            int reset = sm.getReset();
            reset++;
            sm.setReset(reset);

            if (reset > 100) {
                sm.setReset(0);
                //Remove old items
                Helper_SyncHistory.cleanHistory(context, sm.getName());
            }

            // The schedule and counter are persisted only on the success path.
            Helper_Sync.saveSync(context, sm);

            // When the server returned any items, the "RR_supervisors" entry is given the current
            // time as its next sync time.
            if (records > 0) { // Allow for download
                Helper_Sync.bulkSetNext(context, new String[]{"RR_supervisors"}, System.currentTimeMillis());
            }
        }
        // A history entry is inserted for both success and failure, as long as nothing was thrown.
        Helper_SyncHistory.insert(context, sh);
    }


    /**
     * Uses the same selection as doSync but makes no network call and neither deletes nor changes
     * rows, so repeated exports write the same rows again.
     */
    public void doExport(Context context, ConnectionState connectionState, SyncMaster sm) throws Exception {
        UP_RiskAccountability[] push = getPush(context);
        Boolean gotPush = (push != null && push.length != 0);
        if (gotPush) {
            try {
                String exportFileString = util_FileSystem.getMyExportPath(context) + "/Flex/Export/";

                ArrayList<String> list = new ArrayList<>();

                SyncPush.Files[] postFiles = new SyncPush.Files[push.length];
                int i = 0;

                for (UP_RiskAccountability localinstance : push) {
                    SyncPush.Files fileInstance = (new SyncPush()).new Files();
                    fileInstance.setData(localinstance.toString());
                    postFiles[i] = fileInstance;
                    i++;
                    list.add(localinstance.toString());
                }

                if (list.size() > 0) {
                    File file = new File(exportFileString);
                    // mkdirs also creates any missing parent folders of the Flex/Export path.
                    if (!file.exists()) {
                        file.mkdirs();
                    }

                    File output = new File(exportFileString, "up_RiskSupervisors");
                    // Removing an existing file makes the output hold only this run's rows.
                    if (output.exists()) {
                        output.delete();
                    }

                    FileWriter fileWriter = new FileWriter(output);
                    BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);

                    // Print each string from the ArrayList in a new line
                    for (String item : list) {
                        bufferedWriter.write(item);
                        bufferedWriter.newLine();
                    }

                    // Closing the BufferedWriter flushes the buffered lines and also closes the
                    // FileWriter beneath it.
                    bufferedWriter.close();
                }
            } catch (Exception ex) {
                throw ex;
            }
        }
    }


    @Override
    public boolean insertList(Context context, ArrayList list) {
        return true;
    }


    /**
     * Counts every row in the provider, whatever its rrid or submitted value, by reading the
     * single count(*) column at index 0.
     */
    public static int totalCount(Context context) {
        Cursor cursor = context.getContentResolver().query(Push_RiskAccounability.CONTENT_URI, new String[]{"count(*) AS count"}, null, null, null);
        cursor.moveToFirst();

        int numRows = cursor.getInt(0);
        cursor.close();
        return numRows;
    }


    /**
     * The array is sized from getCount. On an empty cursor, moveToFirst leaves isAfterLast true,
     * so the loop is skipped and an empty array is returned. null is returned only when the query
     * gives no cursor.
     */
    public static UP_RiskAccountability[] getPush(Context context) {
        String where = "rrid>'0' AND submitted='1'";

        Cursor cr = context.getContentResolver().query(Push_RiskAccounability.CONTENT_URI, null, where, null, null);
        if (cr != null) {
            UP_RiskAccountability[] list = new UP_RiskAccountability[cr.getCount()];
            int i = 0;
            cr.moveToFirst();

            while (!cr.isAfterLast()) {
                UP_RiskAccountability instance = getFromCursor(cr);
                list[i] = instance;
                i++;
                cr.moveToNext();
            }
            cr.close();
            return list;
        }
        return null;
    }

    /**
     * Returns every row whose lriskid matches localid, built the same way as in getPush.
     */
    public static UP_RiskAccountability[] getLocalPush(Context context, int localid) {
        String where = "lriskid='" + localid + "'";

        Cursor cr = context.getContentResolver().query(Push_RiskAccounability.CONTENT_URI, null, where, null, null);
        if (cr != null) {
            UP_RiskAccountability[] list = new UP_RiskAccountability[cr.getCount()];
            int i = 0;
            cr.moveToFirst();

            while (!cr.isAfterLast()) {
                UP_RiskAccountability instance = getFromCursor(cr);
                list[i] = instance;
                i++;
                cr.moveToNext();
            }
            cr.close();
            return list;
        }
        return null;
    }


    /**
     * Reads the cursor's current row. It returns null only when the cursor has no rows, which is
     * how the single-row lookups report no match. A null projection in the queries returns all
     * columns, so the five names below are present.
     */
    private static UP_RiskAccountability getFromCursor(Cursor cr) {
        if (cr.getCount() == 0)
            return null;

        UP_RiskAccountability instance = new UP_RiskAccountability();
        instance.setLocalid(cr.getInt(cr.getColumnIndex("_id")));
        instance.setRrid(cr.getInt(cr.getColumnIndex("rrid")));
        instance.setMasterid(cr.getInt(cr.getColumnIndex("masterid")));
        instance.setSubmitted(cr.getInt(cr.getColumnIndex("submitted")));
        instance.setLriskid(cr.getInt(cr.getColumnIndex("lriskid")));
        return instance;
    }


    /**
     * Update passes includeid true so the existing _id is written back. Save passes false so the
     * provider assigns a new _id.
     */
    private static ContentValues getContentValue(UP_RiskAccountability item, Boolean includeid) {
        ContentValues cv = new ContentValues();

        if (includeid)
            cv.put("_id", item.getLocalid());

        cv.put("rrid", item.getRrid());
        cv.put("masterid", item.getMasterid());
        cv.put("submitted", item.getSubmitted());
        cv.put("lriskid", item.getLriskid());
        return cv;
    }


    /**
     * A null selection deletes every row. The return value is the number of rows removed.
     */
    public static int deleteAllRows(Context context) {
        return context.getContentResolver().delete(Push_RiskAccounability.CONTENT_URI, null, null);
    }

    /**
     * Removes all rows sharing one lriskid, not just one row.
     */
    public static int deleteLIID(Context context, int liid) {
        String where = "lriskid=" + liid;
        return context.getContentResolver().delete(Push_RiskAccounability.CONTENT_URI, where, null);
    }


    public static int deleteID(Context context, int id) {
        String where = "_id=" + id;
        return context.getContentResolver().delete(Push_RiskAccounability.CONTENT_URI, where, null);
    }


    /**
     * Takes the id as text and compares it as a quoted value.
     */
    public static int deleteIDs(Context context, String id) {
        String where = "_id='" + id + "'";
        return context.getContentResolver().delete(Push_RiskAccounability.CONTENT_URI, where, null);
    }


    /**
     * Functions to use in the actual application.  Something like "Save" will insert a new
     * record, and update will force a record to overwrite another record
     */
    public static Uri Save(Context context, UP_RiskAccountability item) {
        // Returns the Uri of the inserted row, which Update parses for the new id.
        return context.getContentResolver().insert(Push_RiskAccounability.CONTENT_URI, getContentValue(item, false));
    }


    /**
     * With a positive localid, the row is updated by _id and the count of changed rows is
     * returned. Otherwise the item is inserted and its new id is returned, or -1 if insert gave no
     * Uri. The same return value can therefore mean a row count or an id.
     */
    public static int Update(Context context, UP_RiskAccountability item) {
        if (item.getLocalid() > 0) {
            L.i("TAG", "Update");
            return context.getContentResolver().update(Push_RiskAccounability.CONTENT_URI, getContentValue(item, true), "_id='" + item.getLocalid() + "'", null);
        } else {
            L.i("TAG", "Save");
            Uri uri = Save(context, item);
            if (uri != null)
                return (int) ContentUris.parseId(uri);

            return -1;

        }
    }

    /**
     * Makes one provider delete per id. A repeated id finds no row the second time and simply
     * deletes nothing.
     */
    public static void clearIDS(Context context, ArrayList<Integer> list) {
        for (Integer id : list) {
            Helper_UP_RiskAccountability.deleteID(context, id);
        }
    }

    /**
     * Returns the first row with this _id, or null when none exists.
     */
    public static UP_RiskAccountability getID(Context context, int localid) {
        String where = "_id='" + localid + "'";
        Cursor cr = context.getContentResolver().query(Push_RiskAccounability.CONTENT_URI, null, where, null, null);
        if (cr != null) {
            cr.moveToFirst();
            UP_RiskAccountability instance = getFromCursor(cr);
            cr.close();
            return instance;
        }
        return null;
    }


    /**
     * Returns all rows with this rrid, or an empty array when none match.
     */
    public static UP_RiskAccountability[] getItemsForRiskID(Context context, int rrid) {
        String where = "rrid='" + rrid + "' ";
        Cursor cr = context.getContentResolver().query(Push_RiskAccounability.CONTENT_URI, null, where, null, null);
        if (cr != null) {
            UP_RiskAccountability[] list = new UP_RiskAccountability[cr.getCount()];
            int i = 0;
            cr.moveToFirst();

            while (!cr.isAfterLast()) {
                UP_RiskAccountability instance = getFromCursor(cr);
                list[i] = instance;
                i++;
                cr.moveToNext();
            }
            cr.close();
            return list;
        }
        return null;
    }


    /**
     * Returns the first row matching both masterid and rrid, or null when none match.
     */
    public static UP_RiskAccountability getForMasterid(Context context, int masterid, int rrid) {
        String where = "masterid='" + masterid + "'AND rrid='" + rrid + "' ";
        Cursor cr = context.getContentResolver().query(Push_RiskAccounability.CONTENT_URI, null, where, null, null);
        if (cr != null) {
            cr.moveToFirst();
            UP_RiskAccountability instance = getFromCursor(cr);
            cr.close();
            return instance;
        }
        return null;
    }


    /**
     * The rrid argument is compared against the lriskid column, so this returns the same rows as
     * getLocalPush.
     */
    public static UP_RiskAccountability[] getItemsForLocalRiskID(Context context, int rrid) {
        String where = "lriskid='" + rrid + "' ";
        Cursor cr = context.getContentResolver().query(Push_RiskAccounability.CONTENT_URI, null, where, null, null);
        if (cr != null) {
            UP_RiskAccountability[] list = new UP_RiskAccountability[cr.getCount()];
            int i = 0;
            cr.moveToFirst();

            while (!cr.isAfterLast()) {
                UP_RiskAccountability instance = getFromCursor(cr);
                list[i] = instance;
                i++;
                cr.moveToNext();
            }
            cr.close();
            return list;
        }
        return null;
    }


    /**
     * Matches masterid together with the lriskid column, using the rrid argument as the lriskid
     * value. Returns the first match or null.
     */
    public static UP_RiskAccountability getForLocalMasterid(Context context, int masterid, int rrid) {
        String where = "masterid='" + masterid + "'AND lriskid='" + rrid + "' ";
        Cursor cr = context.getContentResolver().query(Push_RiskAccounability.CONTENT_URI, null, where, null, null);
        if (cr != null) {
            cr.moveToFirst();
            UP_RiskAccountability instance = getFromCursor(cr);
            cr.close();
            return instance;
        }
        return null;
    }


}
