/*
 * Keeps a local table of risk items behind the Push_RiskItem content provider and sends the
 * submitted ones to the server. doSync reads pending rows through getPush and serialises each with
 * toString into one upload request. It then deletes every row the server reports as accepted,
 * updates the SyncMaster schedule and writes a SyncHistory entry. doExport writes the same pending
 * rows to a text file instead of sending them. The remaining static methods read, save, update and
 * delete rows, converting between cursor columns and UP_RiskItem fields through getFromCursor and
 * getContentValue.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.riskassesment;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.tormevel.flexsummary.flexconnector.content.provider.upload.riskassesment.Push_RiskItem;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.riskassesment.UP_RiskItem;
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

public class Helper_UP_RiskItem implements Helper_Base {
    public static String TAG = Helper_UP_RiskItem.class.getSimpleName();

    /**
     * Returns true without reading or storing anything from the list.
     */
    @Override
    public boolean insertList(Context context, ArrayList list) {
        return true;
    }

    /**
     * Pushes every row that getPush selects in one request and records the outcome in sync and
     * syncCheck. Rows are removed only as the server confirms each one, so a rejected row stays
     * and is selected again on the next run. An exception from the network call propagates and
     * skips the history insert at the end.
     */
    public void doSync(Context context, ConnectionState connection, SyncMaster sync, SyncHistory syncCheck, Boolean base) throws Exception {
        UP_RiskItem[] ris = getPush(context);
        // A null array means the provider gave no cursor, while an empty array means nothing is
        // pending, and the two lead to different success values below.
        boolean hasCategories = (ris != null && ris.length != 0);
        SyncPush sP = new SyncPush();
        SyncPush.Request pushR = sP.new Request();
        pushR.setAction("upload");
        pushR.setType("up_RiskItem");
        try {
            boolean success = false;
            int counter = 0;
            if (hasCategories) {
                //we have stuff to push!
                SyncPush.Files[] files = new SyncPush.Files[ris.length];
                int i = 0;
                for (UP_RiskItem r : ris) {
                    SyncPush.Files file = sP.new Files();
                    // Each item travels as the model's own toString text, which is the same text
                    // doExport writes.
                    file.setData(r.toString());
                    files[i] = file;
                    i++;
                }
                if (files.length > 0) {
                    pushR.setItems(files);
                    SyncPush.Response response = util_Network.pushSync(connection, pushR.toString());
                    // A null response or an overall result other than 1 leaves success false, so
                    // no rows are deleted and the schedule does not advance.
                    if (response != null && response.getResult() == 1) {
                        //parse the results
                        SyncPush.PushResult[] results = response.getFiles();
                        // Each result carries the local _id of the row it answers, and deleteID
                        // uses that id to remove accepted rows.
                        for (SyncPush.PushResult result : results) {
                            //check if the result sent was "successful" on the server side
                            if (result.getResult() == 1) {
                                //delete the row if it was sent OK
                                deleteID(context, result.getLocalid());
                            }
                            // Every returned result is counted, accepted or not. The count becomes
                            // the history record count and decides below whether bulkSetNext is
                            // called.
                            counter++;
                        }
                        success = true;
                    }
                }
            } else {
                // With nothing to send, the run still counts as successful when the query returned
                // a cursor, so the schedule advances with zero records. Only a null cursor leaves
                // the schedule unchanged.
                success = ris != null;
            }
            syncCheck.setRecords(counter);
            // The search name is refreshed on every run, but in this method it is saved only by
            // saveSync in the success branch.
            sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
            if (success) {

                syncCheck.setResult(1);
                long now = System.currentTimeMillis();
                sync.setLastsync(now);
                // Next sync is one frequency after now. For example, now 1000000 and frequency
                // 60000 give nextsync 1060000.
                sync.setNextsync(now + sync.getFrequency());
                int nReset = sync.getReset() + 1;
                // The reset counter rises by one per successful run. A stored 100 becomes 101, so
                // it wraps to 0 and this sync's history is cleared. Starting from 0, this happens
                // on every 101st successful run.
                if (nReset > 100) {
                    sync.setReset(0);
                    Helper_SyncHistory.cleanHistory(context, sync.getName());
                } else {
                    sync.setReset(nReset);
                }
                Helper_Sync.saveSync(context, sync);
                // The name RR_RiskItem is passed to bulkSetNext with the current time only when
                // the server answered at least one item.
                if (counter > 0) {
                    String[] names = new String[]{"RR_RiskItem"};
                    Helper_Sync.bulkSetNext(context, names, now);
                }
            }
        } catch (Exception ex) {
            throw ex;
        }
        // History is written for failed runs too, keeping whatever result the caller set in
        // syncCheck.
        Helper_SyncHistory.insert(context, syncCheck);
    }

    /**
     * Writes each pending row's toString text on its own line to a file named up_RiskItem under
     * the export path's Flex/Export folder, replacing any earlier file. When getPush finds no
     * rows, nothing is written and an earlier file stays. Exported rows are not deleted, so the
     * next sync still uploads them.
     */
    public void doExport(Context context, ConnectionState connection, SyncMaster sync) throws Exception {
        UP_RiskItem[] ris = getPush(context);
        boolean hasCategories = (ris != null && ris.length != 0);
        SyncPush sP = new SyncPush();


        try {

            if (hasCategories) {
                String filepath = util_FileSystem.getMyExportPath(context) + "/Flex/Export/";
                ArrayList<String> statements = new ArrayList<>();
                SyncPush.Files[] files = new SyncPush.Files[ris.length];
                int i = 0;
                for (UP_RiskItem r : ris) {
                    SyncPush.Files file = sP.new Files();
                    file.setData(r.toString());
                    files[i] = file;
                    i++;
                    statements.add(r.toString());
                }
                if (statements.size() > 0) {
                    File fileDir = new File(filepath);
                    if (!fileDir.exists()) {
                        // mkdirs creates the whole Flex/Export chain when any part of it is
                        // missing.
                        fileDir.mkdirs();
                    }
                    File insertFile = new File(filepath, "up_RiskItem");
                    if (insertFile.exists()) {
                        insertFile.delete();
                    }
                    FileWriter fw = new FileWriter(insertFile);
                    BufferedWriter bw = new BufferedWriter(fw);
                    for (String asState : statements) {
                        bw.write(asState);
                        bw.newLine();
                    }
                    bw.close();

                }

            }
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Counts every row in the table, pending or not, by asking for a single count(*) column and
     * reading it from the first row.
     */
    public static int totalCount(Context context) {
        Cursor count = context.getContentResolver().query(Push_RiskItem.CONTENT_URI, new String[]{"count(*) AS count"}, null, null, null);
        count.moveToFirst();
        int itemCount = count.getInt(0);
        count.close();
        return itemCount;
    }

    /**
     * Selects rows ready to upload: those with a server riskid above 0 and flagged submitted=1.
     * The array is sized from the cursor count and filled in cursor order. It is empty when
     * nothing matches and null only if the provider returns no cursor.
     */
    public static UP_RiskItem[] getPush(Context context) {
        UP_RiskItem[] result = null;
        Cursor cursor = context.getContentResolver().query(Push_RiskItem.CONTENT_URI, null, "riskid>'0' AND submitted='1'", null, null);
        if (cursor != null) {
            result = new UP_RiskItem[cursor.getCount()];
            int i = 0;
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                result[i] = getFromCursor(cursor);
                i++;
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Reads the row at the cursor's current position into a new UP_RiskItem, and _id becomes the
     * local id that Update and deleteID key on. Returns null only for a cursor with no rows, which
     * is how getID reports a missing id.
     */
    private static UP_RiskItem getFromCursor(Cursor cursor) {
        if (cursor.getCount() == 0) {
            return null;
        }
        UP_RiskItem result = new UP_RiskItem();
        result.setLocalid(cursor.getInt(cursor.getColumnIndex("_id")));
        result.setRiskitemid(cursor.getInt(cursor.getColumnIndex("riskitemid")));
        result.setRiskid(cursor.getInt(cursor.getColumnIndex("riskid")));
        result.setType(cursor.getInt(cursor.getColumnIndex("type")));
        result.setDetails(cursor.getString(cursor.getColumnIndex("details")));
        result.setSubmitted(cursor.getInt(cursor.getColumnIndex("submitted")));
        result.setLriskid(cursor.getInt(cursor.getColumnIndex("lriskid")));
        return result;
    }

    /**
     * _id is included only when includeID is true. This lets Save leave the id to the provider
     * while Update writes it back unchanged.
     */
    private static ContentValues getContentValue(UP_RiskItem s, Boolean includeID) {
        ContentValues cv = new ContentValues();
        if (includeID) {
            cv.put("_id", s.getLocalid());
        }
        cv.put("riskitemid", s.getRiskitemid());
        cv.put("riskid", s.getRiskid());
        cv.put("type", s.getType());
        cv.put("details", s.getDetails());
        cv.put("submitted", s.getSubmitted());
        cv.put("lriskid", s.getLriskid());
        return cv;
    }

    public static int deleteAllRows(Context context) {
        return context.getContentResolver().delete(Push_RiskItem.CONTENT_URI, null, null);
    }

    /**
     * Removes every item belonging to one local risk, matched on lriskid rather than _id, and
     * returns the number of rows deleted.
     */
    public static int deleteLIID(Context context, int localID) {
        String where = "lriskid=" + localID;
        return context.getContentResolver().delete(Push_RiskItem.CONTENT_URI, where, null);

    }

    public static int deleteID(Context context, int id) {
        String where = "_id=" + id;
        return context.getContentResolver().delete(Push_RiskItem.CONTENT_URI, where, null);
    }

    public static int deleteIDs(Context context, String idealID) {
        // the id is bound as an argument so it cannot alter the statement
        String where = "_id=?";
        return context.getContentResolver().delete(Push_RiskItem.CONTENT_URI, where, new String[]{idealID});
    }

    /**
     * Inserts r without its local id and returns the provider's URI for the new row. Update reads
     * the new id from that URI.
     */
    public static Uri Save(Context context, UP_RiskItem r) {
        return context.getContentResolver().insert(Push_RiskItem.CONTENT_URI, getContentValue(r, false));
    }

    /**
     * When the local id is above 0, updates that row and returns the number of rows changed.
     * Otherwise inserts r and returns the new _id, or -1 when no URI comes back. For example,
     * local id 0 with an insert URI ending in 17 returns 17, so the result's meaning depends on
     * the branch taken.
     */
    public static int Update(Context context, UP_RiskItem r) {
        int result;
        if (r.getLocalid() > 0) {
            L.i("TAG", "Update");
            result = context.getContentResolver().update(Push_RiskItem.CONTENT_URI, getContentValue(r, true), "_id='" + r.getLocalid() + "'", null);
        } else {
            L.i("TAG", "Save");
            Uri uri = Save(context, r);
            if (uri != null) {
                result = (int) ContentUris.parseId(uri);
            } else {
                result = -1;
            }
        }
        return result;
    }

    /**
     * Deletes each listed local id in turn, and an id with no row deletes nothing.
     */
    public static void clearIDS(Context context, ArrayList<Integer> ris) {
        for (int idMarker : ris) {
            deleteID(context, idMarker);
        }
    }

    /**
     * Returns the row with this local id, or null when none matches, because getFromCursor then
     * sees an empty cursor.
     */
    public static UP_RiskItem getID(Context context, int id) {
        String where = "_id='" + id + "'";
        Cursor cursor = context.getContentResolver().query(Push_RiskItem.CONTENT_URI, null, where, null, null);
        UP_RiskItem temp = null;
        if (cursor != null) {
            cursor.moveToFirst();
            temp = getFromCursor(cursor);
            cursor.close();
        }
        return temp;
    }

    /**
     * Returns only submitted rows for one risk item id and leaves unsubmitted ones out.
     */
    public static UP_RiskItem[] getItem(Context context, int id) {
        UP_RiskItem[] result = null;
        String where = "riskitemid='" + id + "' AND submitted='1'";
        Cursor cursor = context.getContentResolver().query(Push_RiskItem.CONTENT_URI, null, where, null, null);
        if (cursor != null) {
            result = new UP_RiskItem[cursor.getCount()];
            int i = 0;
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                result[i] = getFromCursor(cursor);
                i++;
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Works like getItem but matches on the local risk id lriskid.
     */
    public static UP_RiskItem[] getLocalPush(Context context, int id) {
        UP_RiskItem[] result = null;
        String where = "lriskid='" + id + "' AND submitted='1'";
        Cursor cursor = context.getContentResolver().query(Push_RiskItem.CONTENT_URI, null, where, null, null);
        if (cursor != null) {
            result = new UP_RiskItem[cursor.getCount()];
            int i = 0;
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                result[i] = getFromCursor(cursor);
                i++;
            }
            cursor.close();
        }
        return result;
    }


    /**
     * Returns all rows of one type for a server risk id, whether submitted or not.
     */
    public static UP_RiskItem[] getRiskItemsByType(Context context, int riskid, int type) {
        UP_RiskItem[] result = null;
        String where = "riskid='" + riskid + "' AND type='" + type + "'";
        Cursor cursor = context.getContentResolver().query(Push_RiskItem.CONTENT_URI, null, where, null, null);
        if (cursor != null) {
            result = new UP_RiskItem[cursor.getCount()];
            int i = 0;
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                result[i] = getFromCursor(cursor);
                i++;
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Works like getRiskItemsByType but matches lriskid instead of riskid.
     */
    public static UP_RiskItem[] getRiskItemsByTypeLocal(Context context, int lriskid, int type) {
        UP_RiskItem[] result = null;
        String where = "lriskid='" + lriskid + "' AND type='" + type + "'";
        Cursor cursor = context.getContentResolver().query(Push_RiskItem.CONTENT_URI, null, where, null, null);
        if (cursor != null) {
            result = new UP_RiskItem[cursor.getCount()];
            int i = 0;
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                result[i] = getFromCursor(cursor);
                i++;
            }
            cursor.close();
        }
        return result;
    }
}
