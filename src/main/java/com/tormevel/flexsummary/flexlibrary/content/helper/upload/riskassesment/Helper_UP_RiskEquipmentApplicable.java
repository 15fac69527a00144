/*
 * Moves equipment-applicability rows for risk assessments between a content provider and the
 * network or an export file. doSync and doExport both read the rows through getPush, turn each one
 * into its string form, and then either send them as a single "upload" request or write them one
 * per line to a file. After a sync, doSync records the outcome in SyncHistory and saves the
 * updated SyncMaster schedule. The remaining static methods read, insert, update and delete rows
 * in the same provider table, and all of them convert cursor rows into model objects through
 * getFromCursor.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.riskassesment;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.tormevel.flexsummary.flexconnector.content.provider.upload.riskassesment.Push_RiskEQ_Applicable;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.riskassesment.UP_Risk_EQ_Applicable;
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

public class Helper_UP_RiskEquipmentApplicable implements Helper_Base {

    public static String TAG = Helper_UP_RiskEquipmentApplicable.class.getSimpleName();

    public Helper_UP_RiskEquipmentApplicable() {
    }

    @Override
    public boolean insertList(Context context, ArrayList list) {
        return true;
    }

    public void doSync(Context context, ConnectionState state, SyncMaster activeSync, SyncHistory history, Boolean fullSync) throws Exception {

        // A null result means the provider returned no cursor; an empty array means no rows
        // matched the riskid filter in getPush.
        UP_Risk_EQ_Applicable[] push = getPush(context);

        boolean needSync = false;

        int record_sync = 0;
        boolean syncSuccess = false;
        if (push != null && push.length != 0) {

            needSync = true;
        }
        // The request is built even when there is nothing to send, but it only reaches the network
        // inside the needSync branch.
        SyncPush sync = new SyncPush();
        SyncPush.Request r = sync.new Request();
        r.setAction("upload");
        r.setType("up_RiskEQ");

        if (needSync) {

            try {

                // Each row becomes one Files entry carrying its toString() text, in cursor order,
                // so three rows give three items in the request.
                SyncPush.Files[] files = new SyncPush.Files[push.length];
                int count = 0;
                for (UP_Risk_EQ_Applicable up_riskEQ_applicable : push) {

                    SyncPush.Files f = new SyncPush().new Files();
                    f.setData(up_riskEQ_applicable.toString());

                    files[count++] = f;
                }

                if (files.length > 0) {

                    r.setItems(files);
                    SyncPush.Response rSync = util_Network.pushSync(state, r.toString());
                    // A null response or a top-level result other than 1 leaves syncSuccess false,
                    // so the schedule is not advanced and history keeps the result the caller gave
                    // it.
                    if (rSync != null && rSync.getResult() == 1) {
                        SyncPush.PushResult[] res = rSync.getFiles();
                        // every returned item is counted, whatever its own result
                        for (SyncPush.PushResult m : res) {
                            m.getResult();
                            record_sync++;
                        }
                        syncSuccess = true;
                    }
                }
            } catch (Exception ex) {

                // Rethrowing skips everything below, so no history row is inserted and SyncMaster
                // is not saved for a failed push.
                throw ex;
            }
        } else {

            // Having nothing to send still counts as success and advances the schedule; only a
            // null array from getPush counts as failure.
            syncSuccess = push != null;
        }

        history.setRecords(record_sync);
        // The search name is set on every run, but within this method it is only persisted by
        // saveSync on the success path.
        activeSync.setSearchname(util_Customer.replaceVariables(context, activeSync.getDisplayname()));

        if (syncSuccess) {
            history.setResult(1);

            activeSync.setLastsync(System.currentTimeMillis());
            // The next run is due at the current time plus the configured frequency, and both
            // values come from the same clock source.
            activeSync.setNextsync(System.currentTimeMillis() + activeSync.getFrequency());
            // The reset counter rises by one on each successful sync. When it moves from 100 to
            // 101 it wraps back to 0 and old history for this sync name is cleaned, so cleanup
            // runs about once every 101 successes.
            activeSync.setReset(activeSync.getReset()+1);

            if(activeSync.getReset()>100) {
                activeSync.setReset(0);
                Helper_SyncHistory.cleanHistory(context, activeSync.getName());
            }
            Helper_Sync.saveSync(context, activeSync);

            // The RR_Links sync is made due now only when the server acknowledged at least one
            // item. With 3 uploaded rows and 3 returned results, record_sync is 3 and the trigger
            // fires.
            if(record_sync>0){

                String[] syncKeys = new String[1];
                syncKeys[0] = "RR_Links";
                Helper_Sync.bulkSetNext(context,syncKeys, System.currentTimeMillis());
            }

        }
        // History is inserted for both success and plain failure, with records set to the
        // acknowledged count, which is 0 when the push failed.
        Helper_SyncHistory.insert(context, history);
    }

    /**
     * Writes the same per-row strings that doSync would upload to a local file instead of sending
     * them, without touching SyncMaster or history.
     */
    public void doExport(Context context, ConnectionState state, SyncMaster activeSync) throws Exception {

        UP_Risk_EQ_Applicable[] push = getPush(context);

        boolean needSync = false;

        if (push != null && push.length != 0) {

            needSync = true;
        }

        if (needSync) {

            try {

                String exportPath = util_FileSystem.getMyExportPath(context) + "/Flex/Export/";

                ArrayList<String> data = new ArrayList<String>();
                SyncPush.Files[] files = new SyncPush.Files[push.length];
                int count = 0;
                for (UP_Risk_EQ_Applicable up_riskEQ_applicable : push) {

                    SyncPush.Files f = new SyncPush().new Files();
                    f.setData(up_riskEQ_applicable.toString());
                    files[count++] = f;
                    data.add(up_riskEQ_applicable.toString());
                }

                if (data.size() > 0) {

                    // Missing parent directories are created first so the FileWriter below can
                    // open the file.
                    File directory = new File(exportPath);
                    if (!directory.exists()) {
                        directory.mkdirs();
                    }

                    // Any earlier export is deleted, so the file holds only the rows read in this
                    // call. When there are no rows this branch is skipped and an older file stays
                    // in place.
                    File myFile = new File(exportPath, "up_RiskEQ");
                    if (myFile.exists()) {

                        myFile.delete();
                    }

                    FileWriter fstream = new FileWriter(myFile);
                    BufferedWriter out = new BufferedWriter(fstream);

                    for (String d : data) {

                        out.write(d);
                        out.newLine();
                    }
                    out.close();
                }



            } catch (Exception ex) {

                throw ex;
            }
        }


    }

    /**
     * Counts every row in the table with no filter, so the result can be larger than the length of
     * getPush's array.
     */
    public static int totalCount(Context context) {

        ContentResolver cr = context.getContentResolver();
        Cursor c = cr.query(Push_RiskEQ_Applicable.CONTENT_URI,
                new String[]{"count(*) AS count"}, null, null, null);

        c.moveToFirst();
        int count = c.getInt(0);

        c.close();
        return count;
    }

    /**
     * The array is sized from getCount and filled in cursor order. On an empty cursor, moveToFirst
     * leaves isAfterLast true, so an empty array comes back rather than null.
     */
    public static UP_Risk_EQ_Applicable[] getPush(Context context) {


        ContentResolver cr = context.getContentResolver();
        Cursor c = cr.query(Push_RiskEQ_Applicable.CONTENT_URI, null, "riskid>'0' ", null, null);

        if (c != null) {

            UP_Risk_EQ_Applicable[] riskEQ_applicables = new UP_Risk_EQ_Applicable[c.getCount()];

            int count = 0;
            c.moveToFirst();
            while (!c.isAfterLast()) {
                riskEQ_applicables[count] = getFromCursor(c);
                count++;
                c.moveToNext();
            }

            c.close();

            return riskEQ_applicables;
        }

        return null;
    }

    /**
     * Selects by lriskid, the same filter that getItemsLocalForRiskID uses. The riskid value is
     * joined directly into the selection text.
     */
    public static UP_Risk_EQ_Applicable[] getLocalPush(Context context,int riskid) {


        ContentResolver cr = context.getContentResolver();
        Cursor c = cr.query(Push_RiskEQ_Applicable.CONTENT_URI, null, "lriskid='"+riskid+"'", null, null);

        if (c != null) {

            UP_Risk_EQ_Applicable[] riskEQ_applicables = new UP_Risk_EQ_Applicable[c.getCount()];

            int count = 0;
            c.moveToFirst();
            while (!c.isAfterLast()) {
                riskEQ_applicables[count] = getFromCursor(c);
                count++;
                c.moveToNext();
            }

            c.close();

            return riskEQ_applicables;
        }

        return null;
    }


    /**
     * Reads the cursor's current row and maps _id to localid. Callers must position the cursor
     * first. On an empty cursor it returns null, which is why getID, getForEid and getForLocalEid
     * yield null when nothing matches.
     */
    private static UP_Risk_EQ_Applicable getFromCursor(Cursor c) {

        if (c.getCount() == 0) {

            return null;
        }

        UP_Risk_EQ_Applicable riskEQ_applicable = new UP_Risk_EQ_Applicable();
        riskEQ_applicable.setLocalid(c.getInt(c.getColumnIndex("_id")));
        riskEQ_applicable.setRiskid(c.getInt(c.getColumnIndex("riskid")));
        riskEQ_applicable.setEqid(c.getInt(c.getColumnIndex("eqid")));
        riskEQ_applicable.setLriskid(c.getInt(c.getColumnIndex("lriskid")));

        return riskEQ_applicable;
    }

    /**
     * includeID is false for inserts so the provider assigns _id, and true for updates so the row
     * keeps its existing id.
     */
    private static ContentValues getContentValue(UP_Risk_EQ_Applicable up_riskEQ, Boolean includeID) {
        ContentValues v = new ContentValues();

        if (includeID) {
            v.put("_id", up_riskEQ.getLocalid());
        }

        v.put("riskid", up_riskEQ.getRiskid());
        v.put("eqid", up_riskEQ.getEqid());
        v.put("lriskid", up_riskEQ.getLriskid());

        return v;
    }

    /**
     * Returns the number of rows the provider reports as deleted.
     */
    public static int deleteAllRows(Context context) {

        return context.getContentResolver().delete(Push_RiskEQ_Applicable.CONTENT_URI, null, null);
    }

    /**
     * Deletes every row whose lriskid equals the given value, as opposed to deleteID, which
     * matches the row id.
     */
    public static int deleteLIID(Context context, int riskid) {

        String whereClause = "lriskid=" + riskid;
        return context.getContentResolver().delete(Push_RiskEQ_Applicable.CONTENT_URI, whereClause, null);
    }

    public static int deleteID(Context context, int rowid) {

        String whereClause = "_id=" + rowid;
        return context.getContentResolver().delete(Push_RiskEQ_Applicable.CONTENT_URI, whereClause, null);
    }

    /**
     * The whole rowids string is bound as a single argument to _id=?, so it matches only a row
     * whose _id equals that string.
     */
    public static int deleteIDs(Context context, String rowids) {

        String whereClause = "_id=?";
        return context.getContentResolver().delete(Push_RiskEQ_Applicable.CONTENT_URI, whereClause, new String[]{String.valueOf(rowids)});
    }

    /**
     * Returns the URI of the new row, or null if the provider rejected the insert.
     */
    public static Uri Save(Context context, UP_Risk_EQ_Applicable up_riskEQ) {

        return context.getContentResolver().insert(Push_RiskEQ_Applicable.CONTENT_URI, getContentValue(up_riskEQ, false));
    }

    /**
     * A positive localid updates that row and returns the number of rows changed. Otherwise the
     * row is inserted and the new id is parsed from the returned URI, so a result of .../42
     * returns 42, and a null URI returns -1.
     */
    public static int Update(Context context, UP_Risk_EQ_Applicable up_riskEQ) {

        if (up_riskEQ.getLocalid() > 0) {
            L.i("TAG", "Update");
            return context.getContentResolver().update(Push_RiskEQ_Applicable.CONTENT_URI, getContentValue(up_riskEQ, true), "_id='" + up_riskEQ.getLocalid() + "'", null);
        } else {
            L.i("TAG", "Save");
            Uri u = Save(context, up_riskEQ);
            if (u != null) {
                return (int) ContentUris.parseId(u);
            } else {
                return -1;
            }
        }
    }

    /**
     * Issues one delete per id, so n ids mean n provider calls, and ids with no matching row are
     * ignored.
     */
    public static void clearIDS(Context context, ArrayList<Integer> rowIDS) {

        for (int id : rowIDS) {
            deleteID(context, id);
        }
    }

    public static UP_Risk_EQ_Applicable getID(Context context, int rowid) {

        String whereClause = "_id='" + rowid + "'";
        Cursor c = context.getContentResolver().query(Push_RiskEQ_Applicable.CONTENT_URI, null, whereClause, null, null);
        if (c != null) {

            // If no row matches, getFromCursor returns null, so the caller receives null.
            c.moveToFirst();

            UP_Risk_EQ_Applicable riskEQ_applicable = getFromCursor(c);

            c.close();

            return riskEQ_applicable;
        }

        return null;
    }

    /**
     * Matches on riskid. Unlike getPush, it returns every row for that one risk id.
     */
    public static UP_Risk_EQ_Applicable[] getItemsForRiskID(Context context, int riskid) {

        String whereClause = "riskid='" + riskid + "' ";
        Cursor c = context.getContentResolver().query(Push_RiskEQ_Applicable.CONTENT_URI, null, whereClause, null, null);
        if (c != null) {

            UP_Risk_EQ_Applicable[] riskEQ_applicables = new UP_Risk_EQ_Applicable[c.getCount()];

            int count = 0;
            c.moveToFirst();
            while (!c.isAfterLast()) {
                riskEQ_applicables[count] = getFromCursor(c);
                count++;
                c.moveToNext();
            }

            c.close();

            return riskEQ_applicables;
        }

        return null;
    }

    public static UP_Risk_EQ_Applicable[] getItemsLocalForRiskID(Context context, int riskid) {

        String whereClause = "lriskid='" + riskid + "' ";
        Cursor c = context.getContentResolver().query(Push_RiskEQ_Applicable.CONTENT_URI, null, whereClause, null, null);
        if (c != null) {

            UP_Risk_EQ_Applicable[] riskEQ_applicables = new UP_Risk_EQ_Applicable[c.getCount()];

            int count = 0;
            c.moveToFirst();
            while (!c.isAfterLast()) {
                riskEQ_applicables[count] = getFromCursor(c);
                count++;
                c.moveToNext();
            }

            c.close();

            return riskEQ_applicables;
        }

        return null;
    }

    /**
     * Returns only the first row matching both eqid and riskid, or null if none matches.
     */
    public static UP_Risk_EQ_Applicable getForEid(Context context, int eqid,int riskid) {

        String whereClause = "eqid='" + eqid + "'" + "AND riskid='" + riskid + "' ";
        Cursor c = context.getContentResolver().query(Push_RiskEQ_Applicable.CONTENT_URI, null, whereClause, null, null);
        if (c != null) {

            c.moveToFirst();

            UP_Risk_EQ_Applicable riskEQ_applicable = getFromCursor(c);

            c.close();

            return riskEQ_applicable;
        }

        return null;
    }


    /**
     * Same as getForEid, but matches the risk on lriskid instead of riskid.
     */
    public static UP_Risk_EQ_Applicable getForLocalEid(Context context, int eqid,int riskid) {

        String whereClause = "eqid='" + eqid + "'" + "AND lriskid='" + riskid + "' ";
        Cursor c = context.getContentResolver().query(Push_RiskEQ_Applicable.CONTENT_URI, null, whereClause, null, null);
        if (c != null) {

            c.moveToFirst();

            UP_Risk_EQ_Applicable riskEQ_applicable = getFromCursor(c);

            c.close();

            return riskEQ_applicable;
        }

        return null;
    }


}
