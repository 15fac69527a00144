/*
 * Uploads locally stored risk-assessment records that are marked as submitted, then keeps that
 * content-provider table in step with the server. doSync reads the submitted rows and attaches
 * each record's child lists, which sibling helpers fetch by the record's local id. It serializes
 * every record into one entry of a single upload request and, once the server accepts the batch,
 * deletes each confirmed row together with its children. It then updates the SyncMaster schedule
 * and writes a history entry. doExport builds the same enriched records but writes them to a file,
 * and the static methods map between cursor rows, ContentValues and UP_Risk for insert, update,
 * query and delete.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.riskassesment;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.tormevel.flexsummary.flexconnector.content.provider.upload.riskassesment.Push_RR_Risk;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.riskassesment.UP_Risk;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPush;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Network;
import com.tormevel.flexsummary.utilities.util_String;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

public class Helper_UP_RR_Risk implements Helper_Base {
    public static String TAG = Helper_UP_RR_Risk.class.getSimpleName();

    /**
     * Pushes all submitted risks in one request and records the outcome. A null read of local rows
     * counts as failure, an empty read as success. The caller must supply a SyncHistory and
     * SyncMaster that this method mutates; the SyncMaster is only persisted when the sync counts
     * as done, while the history row is always inserted.
     */
    public void doSync(Context context, ConnectionState connectionState, SyncMaster syncmaster, SyncHistory _history, Boolean speedup) throws Exception {
        boolean done = false;
        boolean haspush = true;
        int record = 0;

        // getPush returns null when the provider gives no cursor and an empty array when no row is
        // submitted; the else branch below relies on that difference.
        UP_Risk[] localpush = getPush(context);
        haspush = localpush != null && localpush.length != 0;
        SyncPush push = new SyncPush();
        // Request and Files are inner classes, so each needs an enclosing SyncPush instance to be
        // created.
        SyncPush.Request req = push.new Request();
        req.setAction("upload");
        req.setType("UP_RR_Risk");

        if (haspush) {
            try {
                // One slot per record, filled in cursor order through index, so files[i] holds the
                // serialized localpush[i].
                SyncPush.Files[] files = new SyncPush.Files[localpush.length];
                int index = 0;
                for (UP_Risk item : localpush) {
                    // Children must be attached before toString is called below, because the
                    // uploaded data is the record's string form; each child helper looks up rows
                    // by the parent's local id.
                    item.setPpe(Helper_UP_RiskPPE.getLocalPush(context, item.getLocalid()));
                    item.setRiskitems(Helper_UP_RiskItem.getLocalPush(context, item.getLocalid()));
                    item.setHazard(Helper_UP_RiskHazard.getLocalPush(context, item.getLocalid()));
                    item.setAction(Helper_UP_RiskCorrectiveAction.getLocalPush(context, item.getLocalid()));
                    item.setApplicable(Helper_UP_RiskEquipmentApplicable.getLocalPush(context, item.getLocalid()));
                    item.setGroups(Helper_UP_RiskAfectedParties.getLocalPush(context, item.getLocalid()));
                    item.setPermits(Helper_UP_RiskPermits.getLocalPush(context, item.getLocalid()));
                    item.setAccountability(Helper_UP_RiskAccountability.getLocalPush(context, item.getLocalid()));
                    item.setTraining(Helper_UP_RiskTraining.getLocalPush(context, item.getLocalid()));

                    SyncPush sync = new SyncPush();
                    SyncPush.Files file = sync.new Files();
                    file.setData(item.toString());
                    L.i("PUSH_RISK", item.toString());
                    files[index] = file;
                    index++;
                }

                if (files.length > 0) {
                    req.setItems(files);
                    SyncPush.Response resp = util_Network.pushSync(connectionState, req.toString());
                    L.i("PUSH_RISK", "result" + (resp != null ? resp.getResult() : "null"));
                    // Only a non-null response with result 1 counts as success; otherwise nothing
                    // is deleted and the submitted rows are sent again on the next run.
                    done = resp != null && resp.getResult() == 1;
                    if (done) {
                        int c = 0;
                        SyncPush.PushResult[] resultFiles = resp.getFiles();
                        for (SyncPush.PushResult item : resultFiles) {
                            // A per-file result of 1 means the server accepted that record, so its
                            // parent row and its rows in all nine child tables are deleted by the
                            // local id the response echoes back. Entries with any other result
                            // keep their rows for a later retry.
                            if (item.getResult() == 1) {
                                L.i("PUSH_RISK", "delete" + item.getLocalid());
                                deleteID(context, item.getLocalid());

                                Helper_UP_RiskPPE.deleteLIID(context, item.getLocalid());
                                Helper_UP_RiskItem.deleteLIID(context, item.getLocalid());
                                Helper_UP_RiskHazard.deleteLIID(context, item.getLocalid());
                                Helper_UP_RiskCorrectiveAction.deleteLIID(context, item.getLocalid());
                                Helper_UP_RiskEquipmentApplicable.deleteLIID(context, item.getLocalid());
                                Helper_UP_RiskAfectedParties.deleteLIID(context, item.getLocalid());
                                Helper_UP_RiskPermits.deleteLIID(context, item.getLocalid());
                                Helper_UP_RiskAccountability.deleteLIID(context, item.getLocalid());
                                Helper_UP_RiskTraining.deleteLIID(context, item.getLocalid());

                            }

                            // c counts every entry in the response, accepted or not; for example,
                            // three returned entries with one rejected still give record = 3.
                            c++;
                        }
                        record = c;
                    }
                }
            } catch (Exception e) {
                throw e;
            }
        } else {

            // Having nothing to push still counts as a successful sync, so the schedule below
            // advances. A failed read (null) does not.
            done = localpush != null;
        }

        // record stays 0 when there was nothing to push or the request failed.
        _history.setRecords(record);
        // The search name is recomputed on every run, but it only reaches storage through saveSync
        // in the success branch.
        syncmaster.setSearchname(util_Customer.replaceVariables(context, syncmaster.getDisplayname()));

        if (done) {
            _history.setResult(1);
            syncmaster.setLastsync(System.currentTimeMillis());
            // Frequency is added to a millisecond timestamp, so it is in milliseconds; a frequency
            // of 3600000 schedules the next sync one hour after now.
            syncmaster.setNextsync(System.currentTimeMillis() + syncmaster.getFrequency());

            // reset counts successful syncs; on the increment that takes it from 100 to 101 it
            // returns to 0 and the stored history for this sync name is cleaned.
            syncmaster.setReset(syncmaster.getReset() + 1);

            if (syncmaster.getReset() > 100) {
                syncmaster.setReset(0);
                Helper_SyncHistory.cleanHistory(context, syncmaster.getName());
            }

            Helper_Sync.saveSync(context, syncmaster);
        }
        // The history row is written on failure too, keeping whatever result the caller set, with
        // record as computed above.
        Helper_SyncHistory.insert(context, _history);
    }

    /**
     * Writes the same enriched, serialized records as doSync, one per line, to a file in the
     * export folder. It returns without touching the file when there is nothing submitted or the
     * read failed.
     */
    public void doExport(Context context, ConnectionState connectionState, SyncMaster syncmaster) throws Exception {
        UP_Risk[] localpush = getPush(context);
        if (localpush == null || localpush.length == 0) {
            return;
        }
        try {
            String path = util_FileSystem.getMyExportPath(context) + "/Flex/Export/";

            ArrayList<String> data = new ArrayList<String>();

            SyncPush.Files[] files = new SyncPush.Files[localpush.length];
            int index = 0;

            for (UP_Risk item : localpush) {
                // Same child attachment as in doSync, so the exported line matches what an upload
                // would send.
                item.setPpe(Helper_UP_RiskPPE.getLocalPush(context, item.getLocalid()));
                item.setRiskitems(Helper_UP_RiskItem.getLocalPush(context, item.getLocalid()));
                item.setHazard(Helper_UP_RiskHazard.getLocalPush(context, item.getLocalid()));
                item.setAction(Helper_UP_RiskCorrectiveAction.getLocalPush(context, item.getLocalid()));
                item.setApplicable(Helper_UP_RiskEquipmentApplicable.getLocalPush(context, item.getLocalid()));
                item.setGroups(Helper_UP_RiskAfectedParties.getLocalPush(context, item.getLocalid()));
                item.setPermits(Helper_UP_RiskPermits.getLocalPush(context, item.getLocalid()));
                item.setAccountability(Helper_UP_RiskAccountability.getLocalPush(context, item.getLocalid()));
                item.setTraining(Helper_UP_RiskTraining.getLocalPush(context, item.getLocalid()));

                SyncPush sync = new SyncPush();
                SyncPush.Files file = sync.new Files();
                file.setData(item.toString());
                files[index] = file;
                index++;

                data.add(item.toString());
            }

            if (data.size() > 0) {
                BufferedWriter writer = null;
                File dir = new File(path);

                // mkdirs creates any missing parent folders of the export path.
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                // The file name is fixed, and the old file is deleted first, so each export
                // replaces the previous one rather than adding to it.
                File file = new File(path, "UP_RR_Risk");
                if (file.exists()) {
                    file.delete();
                }

                FileWriter file_writer = new FileWriter(file);
                writer = new BufferedWriter(file_writer);

                for (String str : data) {
                    writer.write(str);
                    writer.newLine();
                }

                // Closing the writer flushes the buffered lines to the file; exported rows are not
                // deleted or changed.
                writer.close();
            }
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * The raw list is copied into a UP_Risk array, so every element must be a UP_Risk or toArray
     * throws; it always reports true.
     */
    @Override
    public boolean insertList(Context context, ArrayList _list) {
        UP_Risk[] list = (UP_Risk[]) _list.toArray(new UP_Risk[_list.size()]);
        insertTransferList(context, list);
        return true;
    }

    /**
     * Bulk inserts the given items, keeping their local ids.
     * This will NOT check for existing records.
     */
    public static void insertTransferList(Context context, UP_Risk[] list) {
        // An empty array returns before any provider call.
        if (list.length == 0)
            return;

        final ArrayList<ContentValues> values = new ArrayList<>();

        for (UP_Risk item : list)
            values.add(getContentValue(item, true));

        context.getContentResolver().bulkInsert(Push_RR_Risk.CONTENT_URI, values.toArray(new ContentValues[values.size()]));
    }

    public static int totalCount(Context context) {
        // The count(*) projection makes the provider return a single row whose first column is the
        // total number of rows.
        Cursor cursor = context.getContentResolver().query(Push_RR_Risk.CONTENT_URI, new String[]{"count(*) AS count"}, null, null, null);
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();

        return count;
    }

    public static UP_Risk[] getPush(Context context) {
        // Only rows whose submitted column equals 1 are returned, so records still being edited
        // are never pushed or exported.
        Cursor cursor = context.getContentResolver().query(Push_RR_Risk.CONTENT_URI, null, "submitted='1'", null, null);

        if (cursor != null) {
            // The array is sized from the cursor's row count, so the loop fills every slot.
            UP_Risk[] list = new UP_Risk[cursor.getCount()];
            int index = 0;
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                list[index] = getFromCursor(cursor);
                index++;
                cursor.moveToNext();
            }

            cursor.close();

            return list;
        }

        return null;
    }

    private static UP_Risk getFromCursor(Cursor cursor) {
        // Returns null for an empty cursor; getRisk relies on this to yield null when no row has
        // the requested id.
        if (cursor.getCount() == 0)
            return null;

        UP_Risk item = new UP_Risk();
        item.setLocalid(cursor.getInt(cursor.getColumnIndex("_id")));
        item.setRiskId(cursor.getInt(cursor.getColumnIndex("riskId")));
        item.setCatid(cursor.getInt(cursor.getColumnIndex("catid")));
        item.setOwner(cursor.getInt(cursor.getColumnIndex("owner")));
        item.setProjectid(cursor.getInt(cursor.getColumnIndex("projectid")));
        item.setNps(cursor.getString(cursor.getColumnIndex("nps")));
        item.setLocid(cursor.getInt(cursor.getColumnIndex("locid")));
        item.setName(cursor.getString(cursor.getColumnIndex("name")));
        item.set_reference(cursor.getString(cursor.getColumnIndex("_reference")));
        item.setOpen_likelihood(cursor.getString(cursor.getColumnIndex("open_likelihood")));
        item.setOpen_consequence(cursor.getString(cursor.getColumnIndex("open_consequence")));
        item.setOpen_rr(cursor.getString(cursor.getColumnIndex("open_rr")));
        item.setClosing_likelihood(cursor.getString(cursor.getColumnIndex("closing_likelihood")));
        item.setClosing_consequence(cursor.getString(cursor.getColumnIndex("closing_consequence")));
        item.setClosing_rr(cursor.getString(cursor.getColumnIndex("closing_rr")));
        item.setPersonresponsible(cursor.getString(cursor.getColumnIndex("personresponsible")));
        item.setStatus(cursor.getString(cursor.getColumnIndex("status")));
        item.setDateupdated(cursor.getString(cursor.getColumnIndex("dateupdated")));
        item.setSubmitted(cursor.getInt(cursor.getColumnIndex("submitted")));
        item.setTemplateid(cursor.getString(cursor.getColumnIndex("templateid")));
        return item;
    }

    /**
     * Save and Update pass false, so the provider assigns _id on insert and an update never
     * rewrites the id.
     */
    private static ContentValues getContentValue(UP_Risk item, boolean hasID) {
        ContentValues values = new ContentValues();
        if (hasID) {
            values.put("_id", item.getLocalid());
        }

        values.put("riskId", item.getRiskId());
        values.put("catid", item.getCatid());
        values.put("owner", item.getOwner());
        values.put("projectid", item.getProjectid());
        values.put("nps", item.getNps());
        values.put("locid", item.getLocid());
        values.put("name", item.getName());
        values.put("_reference", item.get_reference());
        values.put("open_likelihood", item.getOpen_likelihood());
        values.put("open_consequence", item.getOpen_consequence());
        values.put("open_rr", item.getOpen_rr());
        values.put("closing_likelihood", item.getClosing_likelihood());
        values.put("closing_consequence", item.getClosing_consequence());
        values.put("closing_rr", item.getClosing_rr());
        values.put("personresponsible", item.getPersonresponsible());
        values.put("status", item.getStatus());
        values.put("dateupdated", item.getDateupdated());
        values.put("submitted", item.getSubmitted());
        values.put("templateid", item.getTemplateid());
        return values;
    }

    /**
     * A null selection deletes every row in the table; the result is the number of rows removed.
     */
    public static int deleteAllRows(Context context) {
        String where = null;
        return context.getContentResolver().delete(Push_RR_Risk.CONTENT_URI, where, null);
    }

    /**
     * The ids are joined into an SQL list; for example, ["4", "7"] gives "_id NOT IN (4, 7)",
     * deleting every other row.
     */
    public static int deleteExceptIDS(Context context, ArrayList<String> ids) {
        String array = util_String.implode(", ", ids.toArray(new String[ids.size()]));
        String where = "_id NOT IN (" + array + ")";
        return context.getContentResolver().delete(Push_RR_Risk.CONTENT_URI, where, null);
    }

    /**
     * Deletes the parent row only; doSync removes the child rows separately through each child
     * helper.
     */
    public static int deleteID(Context context, int id) {
        String where = "_id=" + id;
        return context.getContentResolver().delete(Push_RR_Risk.CONTENT_URI, where, null);
    }

    /**
     * The whole string is bound as one value for _id, so it is compared with _id as a single
     * value.
     */
    public static int deleteIDs(Context context, String ids) {
        String where = "_id=?";
        return context.getContentResolver().delete(Push_RR_Risk.CONTENT_URI, where, new String[]{ids});
    }

    /**
     * Issues one provider delete per id.
     */
    public static void clearIDS(Context context, ArrayList<Integer> ids) {
        for (int id : ids)
            deleteID(context, id);
    }

    /**
     * Inserts a new row and returns the Uri the provider reports for it.
     */
    public static Uri Save(Context context, UP_Risk item) {
        return context.getContentResolver().insert(Push_RR_Risk.CONTENT_URI, getContentValue(item, false));
    }

    /**
     * Matches the row by the item's local id and returns the number of rows updated.
     */
    public static int Update(Context context, UP_Risk item) {
        String where = "_id='" + item.getLocalid() + "'";
        return context.getContentResolver().update(Push_RR_Risk.CONTENT_URI, getContentValue(item, false), where, null);
    }

    /**
     * Reads the row with the given local id. It returns null when the provider gives no cursor or
     * no row matches.
     */
    public static UP_Risk getRisk(Context context, int id) {
        String where = "_id='" + id + "'";
        Cursor cursor = context.getContentResolver().query(Push_RR_Risk.CONTENT_URI, null, where, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            UP_Risk item = getFromCursor(cursor);
            cursor.close();
            return item;
        }

        return null;
    }
}
