/*
 * Moves queued risk-hazard link rows (server risk id, hazard id, local risk id) from the
 * Push_RiskHazard content provider to the server or to an export file. doSync reads the pending
 * rows through getPush, sends each row's string form as one item of an "upload" request, and
 * deletes each row the server reports as accepted. It then updates the SyncMaster timers and
 * stores a SyncHistory entry. doExport writes the same rows to a text file instead. The static
 * query, save, update and delete helpers all use getFromCursor and getContentValue to map between
 * provider columns and UP_RiskHazard fields.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.riskassesment;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.tormevel.flexsummary.flexconnector.content.provider.upload.riskassesment.Push_RiskHazard;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.riskassesment.UP_RiskHazard;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPush;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Network;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

public class Helper_UP_RiskHazard implements Helper_Base {

    public static String TAG = Helper_UP_RiskHazard.class.getSimpleName();

    /**
     * Any exception from the query, the network call or the deletes propagates out of this method,
     * so in that case neither the master nor the history entry is saved.
     */
    public void doSync(Context context, ConnectionState state, SyncMaster master, SyncHistory history, Boolean notify) throws Exception {

        // Stays false unless the server answers with result 1, or unless there was nothing to send
        // and the query itself worked.
        boolean Success = false;

        UP_RiskHazard[] objs = Helper_UP_RiskHazard.getPush(context);
        int intNumPush = 0;
        // False both when getPush returned null (no cursor) and when it returned an empty array;
        // the else branch below tells these two cases apart.
        boolean makecall = ((objs != null) && (objs.length != 0));

        SyncPush push = new SyncPush();
        // Request is an inner class, so it has to be created through the SyncPush instance.
        SyncPush.Request sendRequest = push.new Request();
        sendRequest.setAction("upload");
        sendRequest.setType("up_RiskHazard");

        if(makecall) {
            try {

                // One Files entry per pending row, in cursor order, so files.length always equals
                // objs.length.
                SyncPush.Files[] files = new SyncPush.Files[objs.length];
                int intF = 0;

                // Send
                for(UP_RiskHazard obj : objs) {

                    SyncPush.Files rows = push.new Files();
                    // The payload is whatever UP_RiskHazard.toString produces for this row.
                    rows.setData(obj.toString());
                    files[intF] = rows;
                    intF=intF+1;
                }
                // Send the objs JSON array into that
                if(files.length > 0) {
                    sendRequest.setItems(files);
                    // A null response or a result other than 1 leaves Success false and deletes
                    // nothing, so every row stays queued for the next run.
                    SyncPush.Response response = util_Network.pushSync(state, sendRequest.toString());
                    // Process the response
                    if ((response != null) && (response.getResult() == 1)) {
                        Success = true;
                        SyncPush.PushResult[] pushresults = response.getFiles();
                        // Each result carries the local _id of the row it answers, which is why
                        // the delete below is keyed on getLocalid.
                        for(SyncPush.PushResult result : pushresults) {
                            if(result.getResult()==1) {
                                // Only accepted rows leave the queue; rejected ones are resent on
                                // the next sync. Example: three rows are sent and the results are
                                // 1, 0, 1; two rows are deleted and intNumPush ends at 3.
                                Helper_UP_RiskHazard.deleteID(context,result.getLocalid());
                            }
                            // Every returned result is counted, whether or not it succeeded
                            intNumPush=intNumPush+1;
                        }
                    }
                }
            }
            catch(Exception ex) {
                throw ex;
            }

        }
        else {
            // With nothing to send, an empty array counts as success and a null array (no cursor)
            // counts as failure, so an unavailable provider is recorded as a failed sync.
            Success=objs != null;
        }

        // History
        // Result
        history.setRecords(intNumPush);

        // Search Name
        master.setSearchname(util_Customer.replaceVariables(context, master.getDisplayname()));

        // Update Sync Timer and History
        if(Success == true) {
            // Timers and the reset counter change only on success; after a failure the master
            // keeps its old lastsync and nextsync values.
            history.setResult(1);
            master.setLastsync(System.currentTimeMillis());
            // The next run is due one frequency interval from now. For example, a frequency of
            // 900000 added to currentTimeMillis schedules it 900000 ms later.
            master.setNextsync(System.currentTimeMillis() + master.getFrequency());
            // The counter goes up once per successful sync. On the 101st it returns to 0 and this
            // master's history rows are cleaned, which bounds the size of the history.
            master.setReset(master.getReset()+1);
            if(master.getReset() > 100) {
                master.setReset(0);
                Helper_SyncHistory.cleanHistory(context, master.getName());
            }
            // Persists the searchname, timer and reset changes made on the master above.
            Helper_Sync.saveSync(context, master);
            if(intNumPush > 0) {
                String[] tables = new String[1];
                tables[0] = "RR_Hazard";
                // Sets the next-sync time of the RR_Hazard entry to now, but only when the server
                // returned at least one result.
                Helper_Sync.bulkSetNext(context, tables, System.currentTimeMillis());
            }
        }

        // Save History
        Helper_SyncHistory.insert(context, history);
    }

    /**
     * Does nothing when no rows are pending. Unlike doSync, it deletes no rows and changes neither
     * the master nor the history.
     */
    public void doExport(Context context, ConnectionState state, SyncMaster master) throws Exception {

        // Export this
        UP_RiskHazard[] objs = Helper_UP_RiskHazard.getPush(context);
        if((objs != null) && (objs.length != 0)) {
            try {
                // Folder to export to
                String filePath    = util_FileSystem.getMyExportPath(context) + "/Flex/Export/";

                // Send
                ArrayList<String> array = new ArrayList<String>();
                SyncPush push = new SyncPush();
                int intF = 0;
                SyncPush.Files[] files = new SyncPush.Files[objs.length];
                for(UP_RiskHazard obj : objs) {
                    SyncPush.Files rows = push.new Files();
                    rows.setData(obj.toString());
                    files[intF++] = rows;
                    // Each row's string form becomes one line of the file, in cursor order.
                    array.add(obj.toString());
                }
                // Write one line per item to the export file
                if(array.size() > 0) {
                    File dir = new File(filePath);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    // The file name is fixed, so each export replaces the previous file instead of
                    // adding to it.
                    File file = new File(filePath, "up_RiskHazard");
                    if(file.exists()) {
                        file.delete();
                    }
                    // Opening a FileWriter creates the file that was just deleted or never
                    // existed.
                    FileWriter fileWriter = new FileWriter(file);
                    BufferedWriter writer = new BufferedWriter(fileWriter);
                    for(String line : array) {
                        writer.write(line);
                        writer.newLine();
                    }
                    // Closing the BufferedWriter flushes the buffered lines and closes the
                    // underlying FileWriter.
                    writer.close();
                }
            }
            catch(Exception ex) {
                throw ex;
            }

        }
    }

    public static int totalCount(Context context) {
        int total = 0;
        // The count(*) projection yields a single row whose first column holds the number of
        // queued rows.
        Cursor cursor = context.getContentResolver().query(Push_RiskHazard.CONTENT_URI, new String[]{"count(*) AS count"}, null, null, null);
        cursor.moveToFirst();
        total = cursor.getInt(0);
        cursor.close();

        return total;
    }

    /**
     * Selects the rows whose rrid compares greater than '0'. It returns null only when the
     * resolver gives no cursor; otherwise it returns an array, possibly empty, sized to the row
     * count.
     */
    public static UP_RiskHazard[] getPush(Context context) {
        UP_RiskHazard items[] = null;
        // Select
        String where = "rrid>'0' ";
        Cursor cursor = context.getContentResolver().query(Push_RiskHazard.CONTENT_URI, null, where, null, null);
        if(cursor != null) {
            // The array is sized from getCount, so the loop below fills exactly as many slots as
            // there are rows.
            items = new UP_RiskHazard[cursor.getCount()];
            int intI = 0;
            // Prep for loop
            cursor.moveToFirst();
            // Loop
            while (!cursor.isAfterLast()) {
                items[intI++] = getFromCursor(cursor);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return items;
    }

    /**
     * Same loop as getPush, but it selects every row that belongs to one local risk id.
     */
    public static UP_RiskHazard[] getLocalPush(Context context, int lriskid) {
        UP_RiskHazard items[] = null;
        // Select
        String where = "lriskid = " + lriskid;
        Cursor cursor = context.getContentResolver().query(Push_RiskHazard.CONTENT_URI, null, where, null, null);
        if(cursor != null) {
            items = new UP_RiskHazard[cursor.getCount()];
            int intI = 0;
            // Prep for loop
            cursor.moveToFirst();
            // Loop
            while (!cursor.isAfterLast()) {
                items[intI++] = getFromCursor(cursor);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return items;
    }

    // Map a Cursor to a RiskHazard object
    private static UP_RiskHazard getFromCursor(Cursor cursor) {
        // Returns null for an empty cursor, which is how the single-row getters report "no match".
        if (cursor.getCount() == 0) {
            return null;
        }
        else {
            UP_RiskHazard e = new UP_RiskHazard();
            // Map Cursor
            e.setLocalid(cursor.getInt(cursor.getColumnIndex("_id")));
            e.setRiskid(cursor.getInt(cursor.getColumnIndex("rrid")));
            e.setRrhazardid(cursor.getInt(cursor.getColumnIndex("rrhazardid")));
            e.setLriskid(cursor.getInt(cursor.getColumnIndex("lriskid")));
            return e;
        }
    }

    // Returns a set of content values
    private static ContentValues getContentValue(UP_RiskHazard e, Boolean incid) {
        // Content Values
        ContentValues values = new ContentValues();
        // Every caller here passes false, so inserts let the provider assign _id and updates never
        // rewrite it.
        if(incid) {
            values.put("_id", e.getLocalid());
        }
        values.put("rrid", e.getRiskid());
        values.put("rrhazardid", e.getRrhazardid());
        values.put("lriskid", e.getLriskid());
        return values;
    }

    public static int deleteAllRows(Context context) {
        return context.getContentResolver().delete(Push_RiskHazard.CONTENT_URI, null, null);
    }

    /**
     * Removes all hazard links of one local risk and returns the number of rows deleted.
     */
    public static int deleteLIID(Context context, int lriskid) {
        String where = "lriskid=" + lriskid;
        return context.getContentResolver().delete(Push_RiskHazard.CONTENT_URI, where, null);
    }

    /**
     * doSync calls this with the local id the server returns for each accepted row.
     */
    public static int deleteID(Context context, int id) {
        String where = "_id=" + id;
        return context.getContentResolver().delete(Push_RiskHazard.CONTENT_URI, where, null);
    }

    /**
     * Takes the id as a string and passes it as a bound selection argument instead of putting it
     * into the where text.
     */
    public static int deleteIDs(Context context, String _id) {
        String where = "_id=?";
        return context.getContentResolver().delete(Push_RiskHazard.CONTENT_URI, where, new String[]{_id});
    }

    /**
     * Returns the Uri the provider gives for the new row.
     */
    public static Uri Save(Context context, UP_RiskHazard t) {
        return context.getContentResolver().insert(Push_RiskHazard.CONTENT_URI, getContentValue(t, false));
    }

    /**
     * Matches the row by local _id and rewrites rrid, rrhazardid and lriskid; returns the number
     * of rows changed.
     */
    public static int Update(Context context, UP_RiskHazard t) {
        String where = "_id='" + t.getLocalid() + "'";
        return context.getContentResolver().update(Push_RiskHazard.CONTENT_URI, getContentValue(t, false), where, null);
    }

    /**
     * Runs one delete per id, so the cost is one provider call per entry.
     */
    public static void clearIDS(Context context, ArrayList<Integer> ids) {
        for(int id : ids) {
            deleteID(context, id);
        }
    }

    /**
     * Returns null when no row has this _id, because getFromCursor checks the row count.
     */
    public static UP_RiskHazard getID(Context context, int id) {
        String where = "_id='" + id + "'";
        Cursor cursor = context.getContentResolver().query(Push_RiskHazard.CONTENT_URI, null, where, null, null);
        if(cursor != null) {
            cursor.moveToFirst();
            UP_RiskHazard newObj = getFromCursor(cursor);
            cursor.close();
            return newObj;
        }
        return null;
    }

    // Get
    public static UP_RiskHazard[] getItem(Context context, int hazardid) {
        // Collects the links for one hazard id across all risks.
        UP_RiskHazard items[] = null;
        // Select
        String where = "rrhazardid='" + hazardid + "' ";
        Cursor cursor = context.getContentResolver().query(Push_RiskHazard.CONTENT_URI, null, where, null, null);
        if(cursor != null) {
            items = new UP_RiskHazard[cursor.getCount()];
            int intI = 0;
            // Prep for loop
            cursor.moveToFirst();
            // Loop
            while (!cursor.isAfterLast()) {
                items[intI++] = getFromCursor(cursor);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return items;
    }

    /**
     * Collects every hazard link for one server risk id.
     */
    public static UP_RiskHazard[] getAllForRiskID(Context context, int riskid) {
        UP_RiskHazard items[] = null;
        // Select
        String where = "rrid='" + riskid + "' ";
        Cursor cursor = context.getContentResolver().query(Push_RiskHazard.CONTENT_URI, null, where, null, null);
        if(cursor != null) {
            items = new UP_RiskHazard[cursor.getCount()];
            int intI = 0;
            // Prep for loop
            cursor.moveToFirst();
            // Loop
            while (!cursor.isAfterLast()) {
                items[intI++] = getFromCursor(cursor);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return items;
    }

    public static UP_RiskHazard getForHazardid(Context context, int hazardid, int riskid) {
        // Only the first row the cursor returns is mapped; null means no link exists between this
        // hazard and this risk.
        String where = "rrhazardid='" + hazardid + "'AND " + "rrid='" + riskid + "' ";
        Cursor cursor = context.getContentResolver().query(Push_RiskHazard.CONTENT_URI, null, where, null, null);
        if(cursor != null) {
            cursor.moveToFirst();
            UP_RiskHazard newObj = getFromCursor(cursor);
            cursor.close();
            return newObj;
        }
        return null;
    }

    /**
     * The local-risk version of getAllForRiskID, filtering on lriskid instead of rrid.
     */
    public static UP_RiskHazard[] getAllForLocalRiskID(Context context, int lriskid) {
        UP_RiskHazard items[] = null;
        // Select
        String where = "lriskid='" + lriskid + "' ";
        Cursor cursor = context.getContentResolver().query(Push_RiskHazard.CONTENT_URI, null, where, null, null);
        if(cursor != null) {
            items = new UP_RiskHazard[cursor.getCount()];
            int intI = 0;
            // Prep for loop
            cursor.moveToFirst();
            // Loop
            while (!cursor.isAfterLast()) {
                items[intI++] = getFromCursor(cursor);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return items;
    }

    /**
     * Same as getForHazardid, but it matches on the local risk id.
     */
    public static UP_RiskHazard getForLocalHazardid(Context context, int hazardid, int lriskid) {
        String where = "rrhazardid='" + hazardid + "'AND " + "lriskid='" + lriskid + "' ";
        Cursor cursor = context.getContentResolver().query(Push_RiskHazard.CONTENT_URI, null, where, null, null);
        if(cursor != null) {
            cursor.moveToFirst();
            UP_RiskHazard newObj = getFromCursor(cursor);
            cursor.close();
            return newObj;
        }
        return null;
    }

    @Override
    public boolean insertList(Context context, ArrayList list) {
        // Returns true whatever list is passed.
        return true;
    }
}
