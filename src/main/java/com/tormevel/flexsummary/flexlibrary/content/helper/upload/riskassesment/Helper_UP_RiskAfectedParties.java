/*
 * Keeps a local content-provider table of risk affected-party rows waiting for upload, and sends
 * those rows to a server or writes them to an export file. doSync reads the rows marked submitted
 * that carry an rrid through getPush, turns each into text with toString inside a SyncPush upload
 * request, and sends the request through util_Network. It then deletes each row the server
 * accepted, moves the SyncMaster schedule forward and stores a SyncHistory entry. doExport writes
 * the same queued rows to a text file instead. The other static methods wrap query, insert, update
 * and delete on Push_RiskAffectedParties.CONTENT_URI, and map rows through getFromCursor and
 * getContentValue.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.riskassesment;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.tormevel.flexsummary.flexconnector.content.provider.upload.riskassesment.Push_RiskAffectedParties;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.riskassesment.UP_RiskAffectedParties;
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

public class Helper_UP_RiskAfectedParties implements Helper_Base {
    public static String TAG = Helper_UP_RiskAfectedParties.class.getSimpleName();
    public Helper_UP_RiskAfectedParties() {

    }



    /**
     * Runs one upload pass for this table and records its outcome in sync and sh; only a completed
     * pass changes the sync schedule, but the history entry is stored either way.
     */
    public void doSync(Context context, ConnectionState con, SyncMaster sync, SyncHistory sh, Boolean fromSyncClass) throws Exception {
        UP_RiskAffectedParties[] push = getPush(context);
        // A null or empty queue counts as nothing to send; only the empty one is a success.
        boolean noData = push == null || push.length == 0;

        // The request is tagged as an upload of type up_RiskAffectedParties, and each queued row
        // becomes one Files entry whose data is that row's toString text.
        SyncPush spush = new SyncPush();
        SyncPush.Request r = spush.new Request();
        r.setAction("upload");
        r.setType("up_RiskAffectedParties");

        boolean completed = false;
        int count = 0;
        try {
            if (!noData) {
                SyncPush.Files[] files = new SyncPush.Files[push.length];
                int f = 0;
                for (UP_RiskAffectedParties item : push) {
                    SyncPush.Files file = spush.new Files();
                    file.setData(item.toString());
                    files[f] = file;
                    f++;
                }

                if (files.length > 0) {
                    r.setItems(files);
                    SyncPush.Response resp = util_Network.pushSync(con, r.toString());
                    // The pass counts as completed only when a response came back with result 1; a
                    // null response or any other result leaves completed false, so nothing is
                    // deleted and the schedule stays as it was.
                    if (resp != null && resp.getResult() == 1) {
                        completed = true;
                        if (resp.getFiles() != null) {
                            // Each per-item result is counted, whether it succeeded or not, so
                            // count reflects what the server reported rather than how many rows
                            // were sent. Only items with result 1 are removed locally, by the
                            // local id the server returns; rejected rows stay queued for the next
                            // pass.
                            for (SyncPush.PushResult sPr : resp.getFiles()) {
                                if (sPr.getResult() == 1) {
                                    deleteID(context, sPr.getLocalid());
                                }
                                count++;
                            }
                        }
                    }
                }
            } else {
                // Reached when getPush returned null or an empty array; only the empty array makes
                // completed true.
                completed = push != null;
            }
        } catch (Exception e) {
            throw e;
        }
        sh.setRecords(count);
        // The search name is rebuilt from the display name on every pass, completed or not, but it
        // is only saved below when the pass completed.
        sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
        if (completed) {
            sh.setResult(1);
            sync.setLastsync(System.currentTimeMillis());
            // The next sync is due one frequency after now; for example, a frequency of 60000
            // schedules the next run one minute later.
            sync.setNextsync(System.currentTimeMillis() + sync.getFrequency());
            // The reset counter goes up by one on each completed pass. Once it passes 100 it
            // returns to 0 and the stored history for this sync name is cleaned, so starting from
            // 0 the cleanup runs on every 101st completed pass.
            sync.setReset(sync.getReset() + 1);
            if (sync.getReset() > 100) {
                sync.setReset(0);
                Helper_SyncHistory.cleanHistory(context, sync.getName());
            }

            Helper_Sync.saveSync(context, sync);
            // Only when the server reported at least one item is the RR_AffectedParties entry
            // passed to bulkSetNext with the current time.
            if (count > 0) {
                String[] obj = {"RR_AffectedParties"};
                Helper_Sync.bulkSetNext(context, obj, System.currentTimeMillis());
            }
        }
        Helper_SyncHistory.insert(context, sh);
    }

    /**
     * Writes the same rows getPush selects to the file up_RiskAffectedParties under the export
     * path plus /Flex/Export/, one toString line per row. Rows are not deleted and the sync state
     * is not touched. When the queue is null or empty nothing is written, and an earlier export
     * file is left in place.
     */
    public void doExport(Context context, ConnectionState con, SyncMaster sync) throws Exception {
        UP_RiskAffectedParties[] push = getPush(context);
        boolean noData = push == null || push.length == 0;
        if (!noData) {
            try {
                String path = util_FileSystem.getMyExportPath(context) + "/Flex/Export/";
                ArrayList<String> exps = new ArrayList<>();
                SyncPush sp = new SyncPush();
                SyncPush.Files[] files = new SyncPush.Files[push.length];
                int f = 0;
                for (UP_RiskAffectedParties item : push){
                    SyncPush.Files file = sp.new Files();
                    file.setData(item.toString());
                    files[f] = file;
                    f++;
                    exps.add(item.toString());
                }
                if (exps.size() > 0) {
                    File folder = new File(path);
                    if (!folder.exists()) {
                        folder.mkdirs();
                    }

                    // Any earlier export is deleted first, so the file holds only this run's rows.
                    File exportFile = new File(path, "up_RiskAffectedParties");
                    if (exportFile.exists())
                        exportFile.delete();

                    FileWriter fileWriter = new FileWriter(exportFile);
                    BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
                    for (String l : exps) {
                        bufferedWriter.write(l);
                        bufferedWriter.newLine();
                    }
                    bufferedWriter.close();
                }

            } catch (Exception e) {
                throw e;
            }
        }
    }

    @Override
    public boolean insertList(Context ctx, ArrayList sl) {
        return true;
    }

    /**
     * Counts every row in the table, submitted or not, by asking the provider for count(*) and
     * reading the first column of the first row.
     */
    public static int totalCount(Context ctx){
        ContentResolver cr = ctx.getContentResolver();
        Uri uri = Push_RiskAffectedParties.CONTENT_URI;
        Cursor count = cr.query(uri, new String[]{"count(*) AS count"}, null, null, null);
        count.moveToFirst();
        int result = count.getInt(0);
        count.close();
        return result;
    }



    /**
     * Selects the rows that are ready to upload: rrid greater than '0' and submitted equal to '1'.
     * It returns an empty array when no row matches and null only when the resolver gives no
     * cursor, and doSync treats those two cases differently.
     */
    public static UP_RiskAffectedParties[] getPush(Context ctx) {
        ContentResolver cr = ctx.getContentResolver();
        String selection = "rrid>'0' AND submitted='1'";
        String sortOrder = null;
        Cursor cursor = cr.query(Push_RiskAffectedParties.CONTENT_URI,
                null,
                selection,
                null,
                sortOrder);

        if (cursor != null) {
            UP_RiskAffectedParties[] items = new UP_RiskAffectedParties[cursor.getCount()];
            int i = 0;
            // The array is sized from getCount, so each slot is filled by one step of this loop;
            // on an empty cursor isAfterLast is true at once and the array stays empty.
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                UP_RiskAffectedParties item = getFromCursor(cursor);
                items[i] = item;
                i++;
            }
            cursor.close();
            return items;
        }
        return null;
    }


    /**
     * Returns every row for a local risk id, submitted or not; it matches the same rows as
     * getItemsForLocalRiskID.
     */
    public static UP_RiskAffectedParties[] getLocalPush(Context ctx, int riskid) {
        ContentResolver cr = ctx.getContentResolver();
        String selection = "lriskid='"+riskid + "'";
        String sortOrder = null;
        Cursor cursor = cr.query(Push_RiskAffectedParties.CONTENT_URI,
                null,
                selection,
                null,
                sortOrder);

        if (cursor != null) {
            UP_RiskAffectedParties[] items = new UP_RiskAffectedParties[cursor.getCount()];
            int i = 0;
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                UP_RiskAffectedParties item = getFromCursor(cursor);
                items[i] = item;
                i++;
            }
            cursor.close();
            return items;
        }
        return null;
    }

    /**
     * Reads the row at the cursor's current position by column name, so the caller must have moved
     * the cursor first. It returns null only when the cursor has no rows, which is how getID and
     * the masterid lookups report that nothing was found.
     */
    private static UP_RiskAffectedParties getFromCursor(Cursor cursor) {
        UP_RiskAffectedParties sp = null;
        if (cursor.getCount() != 0) {

            sp = new UP_RiskAffectedParties();
            sp.setLocalid(cursor.getInt(cursor.getColumnIndex("_id")));
            sp.setRrid(cursor.getInt(cursor.getColumnIndex("rrid")));
            sp.setMasterid(cursor.getInt(cursor.getColumnIndex("masterid")));
            sp.setSubmitted(cursor.getInt(cursor.getColumnIndex("submitted")));
            sp.setLriskid(cursor.getInt(cursor.getColumnIndex("lriskid")));
        }

        return sp;
    }

    /**
     * includeID adds _id for updates. Save passes false, so the provider assigns the id of a new
     * row.
     */
    private static ContentValues getContentValue(UP_RiskAffectedParties sp, Boolean includeID) {
        ContentValues values = new ContentValues();
        if (includeID)
            values.put("_id", sp.getLocalid());
        values.put("rrid", sp.getRrid());
        values.put("masterid", sp.getMasterid());
        values.put("submitted", sp.getSubmitted());
        values.put("lriskid", sp.getLriskid());
        return values;
    }

    public static int deleteAllRows(Context ctx) {
        ContentResolver cr = ctx.getContentResolver();
        String where = null;
        return cr.delete(Push_RiskAffectedParties.CONTENT_URI, where, null);
    }

    /**
     * Removes every row tied to the given local risk id.
     */
    public static int deleteLIID(Context ctx, int liid) {
        ContentResolver cr = ctx.getContentResolver();
        String where = "lriskid=" + liid;
        return cr.delete(Push_RiskAffectedParties.CONTENT_URI, where, null);
    }

    public static int deleteID(Context ctx, int id) {
        ContentResolver cr = ctx.getContentResolver();
        String where = "_id=" + id;
        return cr.delete(Push_RiskAffectedParties.CONTENT_URI, where, null);
    }

    public static int deleteIDs(Context ctx, String ids) {
        ContentResolver cr = ctx.getContentResolver();
        // The whole string is quoted as one value, so it is compared to _id as a single literal,
        // not split into a list.
        String where = "_id='" + ids +"'";
        return cr.delete(Push_RiskAffectedParties.CONTENT_URI, where, null);
    }

    public static Uri Save(Context ctx, UP_RiskAffectedParties sp) {
        ContentResolver cr = ctx.getContentResolver();
        ContentValues cv = getContentValue(sp, false);
        return cr.insert(Push_RiskAffectedParties.CONTENT_URI, cv);
    }

    /**
     * The return value means different things on each branch. With a local id above 0 it is the
     * number of rows updated. Otherwise the row is inserted and the new id is parsed from the
     * returned Uri, so an insert Uri ending in /17 returns 17, and a null Uri returns -1.
     */
    public static int Update(Context ctx, UP_RiskAffectedParties sp) {
        if (sp.getLocalid() > 0) {
            L.i("TAG", "Update");
            ContentResolver cr = ctx.getContentResolver();
            ContentValues cv = getContentValue(sp, true);
            String where = "_id='" + sp.getLocalid()+"'";
            return cr.update(Push_RiskAffectedParties.CONTENT_URI, cv, where, null);
        } else {
            L.i("TAG", "Save");
            Uri i = Save(ctx, sp);
            if (i != null)
                return (int) ContentUris.parseId(i);
            else
                return -1;
        }
    }

    /**
     * Issues one provider delete per id, in list order.
     */
    public static void clearIDS(Context ctx, ArrayList<Integer> ids) {
        for (Integer id : ids) {
            deleteID(ctx, id);
        }
    }

    /**
     * Returns null when no row has this _id, because getFromCursor returns null on an empty
     * cursor, and also when the resolver returns no cursor.
     */
    public static UP_RiskAffectedParties getID(Context ctx, int id) {
        ContentResolver cr = ctx.getContentResolver();
        String selection = "_id='" + id + "'";
        Cursor cursor = cr.query(Push_RiskAffectedParties.CONTENT_URI,
                null,
                selection,
                null,
                null);

        if (cursor != null) {
           cursor.moveToFirst();
           UP_RiskAffectedParties item = getFromCursor(cursor);
           cursor.close();
           return item;
        }
        return null;
    }


    /**
     * Matches on the rrid column only, so rows are returned whatever their submitted state.
     */
    public static UP_RiskAffectedParties[] getItemsForRiskID(Context ctx, int rrid) {
        ContentResolver cr = ctx.getContentResolver();
        String selection = "rrid='" + rrid + "' ";
        Cursor cursor = cr.query(Push_RiskAffectedParties.CONTENT_URI,
                null,
                selection,
                null,
                null);

        if (cursor != null) {
            UP_RiskAffectedParties[] items = new UP_RiskAffectedParties[cursor.getCount()];
            int i = 0;
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                UP_RiskAffectedParties item = getFromCursor(cursor);
                items[i] = item;
                i++;
            }
            cursor.close();
            return items;
        }
        return null;
    }

    public static UP_RiskAffectedParties[] getItemsForLocalRiskID(Context ctx, int liid) {
        ContentResolver cr = ctx.getContentResolver();
        String selection = "lriskid='" + liid + "' ";
        Cursor cursor = cr.query(Push_RiskAffectedParties.CONTENT_URI,
                null,
                selection,
                null,
                null);

        if (cursor != null) {
            UP_RiskAffectedParties[] items = new UP_RiskAffectedParties[cursor.getCount()];
            int i = 0;
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                UP_RiskAffectedParties item = getFromCursor(cursor);
                items[i] = item;
                i++;
            }
            cursor.close();
            return items;
        }
        return null;
    }

    /**
     * Returns only the first row matching both masterid and rrid, or null when none matches.
     */
    public static UP_RiskAffectedParties getForMasterid(Context ctx, int masterid, int rrid) {
        ContentResolver cr = ctx.getContentResolver();
        String selection = "masterid='" + masterid + "'AND rrid='" + rrid + "' ";
        Cursor cursor = cr.query(Push_RiskAffectedParties.CONTENT_URI,
                null,
                selection,
                null,
                null);

        if (cursor != null) {
            cursor.moveToFirst();
            UP_RiskAffectedParties item = getFromCursor(cursor);
            cursor.close();
            return item;
        }
        return null;



    }

    /**
     * Same lookup as getForMasterid, but keyed on the local risk id instead of rrid, for rows that
     * may not have a server id yet.
     */
    public static UP_RiskAffectedParties getLocalForMasterid(Context ctx, int masterid, int liid) {
        ContentResolver cr = ctx.getContentResolver();
        String selection = "masterid='" + masterid + "'AND lriskid='" + liid + "' ";
        Cursor cursor = cr.query(Push_RiskAffectedParties.CONTENT_URI,
                null,
                selection,
                null,
                null);

        if (cursor != null) {
            cursor.moveToFirst();
            UP_RiskAffectedParties item = getFromCursor(cursor);
            cursor.close();
            return item;
        }
        return null;
    }

}
