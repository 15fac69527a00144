/*
 * Keeps the local list of PPE entries attached to risks, stored through the Push_RiskPPE content
 * provider, and uploads them. doSync pushes every row that has a server risk id in one request and
 * deletes each row the server accepts. It then advances the SyncMaster schedule and logs a
 * SyncHistory entry. doExport writes the same rows to a text file. The static helpers query, save,
 * update and delete rows, mapping the rrid column to the model's riskid field through
 * getFromCursor and getContentValue.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.riskassesment;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.tormevel.flexsummary.flexconnector.content.provider.upload.riskassesment.Push_RiskPPE;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.riskassesment.UP_PPE;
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

public class Helper_UP_RiskPPE implements Helper_Base {
    public static String TAG = Helper_UP_RiskPPE.class.getSimpleName();

    /**
     * Reports success without storing anything from the list.
     */
    @Override
    public boolean insertList(Context context, ArrayList list) {
        return true;
    }

    /**
     * Uploads pending PPE rows as type up_RiskPPE under the same rules as the risk item sync.
     * Accepted rows are deleted by local id, rejected ones stay for the next run, and the schedule
     * moves only on success. Unlike risk items, rows are chosen without a submitted flag.
     */
    public void doSync(Context context, ConnectionState connection, SyncMaster sync, SyncHistory syncCheck, Boolean base) throws Exception {
        UP_PPE[] ris = getPush(context);
        // Null and empty results differ here: an empty array still lets the run succeed below, but
        // null does not.
        boolean hasCategories = (ris != null && ris.length != 0);
        SyncPush sP = new SyncPush();
        SyncPush.Request pushR = sP.new Request();
        pushR.setAction("upload");
        pushR.setType("up_RiskPPE");
        try {
            boolean success = false;
            int counter = 0;
            if (hasCategories) {
                //we have stuff to push!
                SyncPush.Files[] files = new SyncPush.Files[ris.length];
                int i = 0;
                for (UP_PPE r : ris) {
                    SyncPush.Files file = sP.new Files();
                    file.setData(r.toString());
                    files[i] = file;
                    i++;
                }
                if (files.length > 0) {
                    pushR.setItems(files);
                    SyncPush.Response response = util_Network.pushSync(connection, pushR.toString());
                    // Only an overall result of 1 counts. Any other answer leaves every row in
                    // place and the schedule untouched.
                    if (response != null && response.getResult() == 1) {
                        //parse the results
                        SyncPush.PushResult[] results = response.getFiles();
                        for (SyncPush.PushResult result : results) {
                            //check if the result sent was "successful" on the server side
                            if (result.getResult() == 1) {
                                //delete the row if it was sent OK
                                deleteID(context, result.getLocalid());
                            }
                            // Every returned result is counted, accepted or rejected, so counter
                            // matches the number of answers rather than the number of deletions.
                            counter++;
                        }
                        success = true;
                    }
                }
            } else {
                // An empty but non-null query still counts as a successful run with 0 records, and
                // only a null cursor keeps the schedule where it was.
                success = ris != null;
            }
            syncCheck.setRecords(counter);
            sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
            if (success) {

                syncCheck.setResult(1);
                long now = System.currentTimeMillis();
                sync.setLastsync(now);
                // For example, now 500000 with frequency 30000 sets nextsync to 530000.
                sync.setNextsync(now + sync.getFrequency());
                // A stored reset of 100 becomes 101 here, which sets it back to 0 and clears this
                // sync's history. Any lower value is saved one higher.
                int nReset = sync.getReset() + 1;
                if (nReset > 100) {
                    sync.setReset(0);
                    Helper_SyncHistory.cleanHistory(context, sync.getName());
                } else {
                    sync.setReset(nReset);
                }
                Helper_Sync.saveSync(context, sync);
                // The name RR_PPE is passed to bulkSetNext with the current time only when the
                // server returned at least one result.
                if (counter > 0) {
                    String[] names = new String[]{"RR_PPE"};
                    Helper_Sync.bulkSetNext(context, names, now);
                }
            }
        } catch (Exception ex) {
            throw ex;
        }
        // The history row is written on both success and failure, but not when an exception
        // escapes the block above.
        Helper_SyncHistory.insert(context, syncCheck);
    }

    /**
     * Writes the rows getPush selects, one toString line each, to a file named up_RiskPPE in the
     * Flex/Export folder, removing the previous file first. Nothing is written when there are no
     * rows, and exported rows stay in the table.
     */
    public void doExport(Context context, ConnectionState connection, SyncMaster sync) throws Exception {
        UP_PPE[] riskItems = getPush(context);
        boolean hasRisks = (riskItems != null && riskItems.length != 0);
        SyncPush sP = new SyncPush();
        if (hasRisks) {
            try {
                String filepath = util_FileSystem.getMyExportPath(context) + "/Flex/Export/";
                ArrayList<String> statements = new ArrayList<>();
                SyncPush.Files[] files = new SyncPush.Files[riskItems.length];
                int i = 0;
                for (UP_PPE r : riskItems) {
                    SyncPush.Files file = sP.new Files();
                    file.setData(r.toString());
                    files[i] = file;
                    i++;
                    statements.add(r.toString());
                }//foreach end
                if (statements.size() > 0) {
                    File fileDir = new File(filepath);
                    if (!fileDir.exists()) {
                        fileDir.mkdirs();
                    }
                    // The file name matches the upload type string used by doSync.
                    File insertFile = new File(filepath, "up_RiskPPE");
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
            } catch (Exception ex) {
                throw ex;
            }

        }
    }

    /**
     * Counts all PPE rows through a single count(*) column, including rows without a server risk
     * id.
     */
    public static int totalCount(Context context) {
        Cursor count = context.getContentResolver().query(Push_RiskPPE.CONTENT_URI, new String[]{"count(*) AS count"}, null, null, null);
        count.moveToFirst();
        int itemCount = count.getInt(0);
        count.close();
        return itemCount;
    }

    /**
     * Pending rows are those with rrid above 0, so rows known only by lriskid are not uploaded.
     * The result is null only when the provider returns no cursor, and empty when nothing matches.
     */
    public static UP_PPE[] getPush(Context context) {
        UP_PPE[] result = null;
        Cursor cursor = context.getContentResolver().query(Push_RiskPPE.CONTENT_URI, null, "rrid>'0' ", null, null);
        if (cursor != null) {
            result = new UP_PPE[cursor.getCount()];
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
     * Returns every PPE row for one local risk, whatever its rrid.
     */
    public static UP_PPE[] getLocalPush(Context context, int localrisk) {
        String where = "lriskid = " + localrisk;
        UP_PPE[] result = null;
        Cursor cursor = context.getContentResolver().query(Push_RiskPPE.CONTENT_URI, null, where, null, null);
        if (cursor != null) {
            result = new UP_PPE[cursor.getCount()];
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
     * The rrid column is read into the model's riskid field, and getContentValue writes it back to
     * rrid, so the two mappings must change together. Returns null only for an empty cursor.
     */
    private static UP_PPE getFromCursor(Cursor cursor) {
        if (cursor.getCount() == 0) {
            return null;
        }
        UP_PPE result = new UP_PPE();
        result.setLocalid(cursor.getInt(cursor.getColumnIndex("_id")));
        result.setRiskid(cursor.getInt(cursor.getColumnIndex("rrid")));
        result.setPpeid(cursor.getInt(cursor.getColumnIndex("ppeid")));
        result.setName(cursor.getString(cursor.getColumnIndex("name")));
        result.setLriskid(cursor.getInt(cursor.getColumnIndex("lriskid")));
        return result;
    }

    /**
     * _id is added only for updates, so inserts through Save get their id from the provider.
     */
    private static ContentValues getContentValue(UP_PPE s, Boolean includeID) {
        ContentValues cv = new ContentValues();
        if (includeID) {
            cv.put("_id", s.getLocalid());
        }
        cv.put("rrid", s.getRiskid());
        cv.put("ppeid", s.getPpeid());
        cv.put("name", s.getName());
        cv.put("lriskid", s.getLriskid());
        return cv;
    }

    public static int deleteAllRows(Context context) {
        return context.getContentResolver().delete(Push_RiskPPE.CONTENT_URI, null, null);
    }

    /**
     * Deletes all PPE rows of one local risk by lriskid and returns how many were removed.
     */
    public static int deleteLIID(Context context, int localID) {
        String where = "lriskid=" + localID;
        return context.getContentResolver().delete(Push_RiskPPE.CONTENT_URI, where, null);

    }

    public static int deleteID(Context context, int id) {
        String where = "_id=" + id;
        return context.getContentResolver().delete(Push_RiskPPE.CONTENT_URI, where, null);
    }

    public static int deleteIDs(Context context, String idealID) {
        // the id is bound as an argument so it cannot alter the statement
        String where = "_id=?";
        return context.getContentResolver().delete(Push_RiskPPE.CONTENT_URI, where, new String[]{idealID});
    }

    /**
     * Returns the URI of the inserted row, whose id Update reads when it falls back to inserting.
     */
    public static Uri Save(Context context, UP_PPE r) {
        return context.getContentResolver().insert(Push_RiskPPE.CONTENT_URI, getContentValue(r, false));
    }

    /**
     * Updates the row with r's local id when that id is above 0 and returns the rows changed.
     * Otherwise inserts r and returns the new id, or -1 without a URI. For example, local id 0
     * inserted as row 42 returns 42.
     */
    public static int Update(Context context, UP_PPE r) {
        int result;
        if (r.getLocalid() > 0) {
            L.i("TAG", "Update");
            result = context.getContentResolver().update(Push_RiskPPE.CONTENT_URI, getContentValue(r, true), "_id='" + r.getLocalid() + "'", null);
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
     * Calls deleteID once for each id in the list.
     */
    public static void clearIDS(Context context, ArrayList<Integer> r) {
        for (int idMarker : r) {
            deleteID(context, idMarker);
        }
    }

    /**
     * Returns the row with this local id, or null when no row matches.
     */
    public static UP_PPE getID(Context context, int id) {
        String where = "_id='" + id + "'";
        Cursor cursor = context.getContentResolver().query(Push_RiskPPE.CONTENT_URI, null, where, null, null);
        UP_PPE temp = null;
        if (cursor != null) {
            cursor.moveToFirst();
            temp = getFromCursor(cursor);
            cursor.close();
        }
        return temp;
    }

    /**
     * Returns all PPE rows whose rrid equals the given server risk id.
     */
    public static UP_PPE[] getItemsForRiskID(Context context, int id) {
        UP_PPE[] result = null;
        String where = "rrid='" + id + "' ";
        Cursor cursor = context.getContentResolver().query(Push_RiskPPE.CONTENT_URI, null, where, null, null);
        if (cursor != null) {
            result = new UP_PPE[cursor.getCount()];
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
     * Returns all PPE rows whose lriskid equals the given local risk id.
     */
    public static UP_PPE[] getItemsForLocalRiskID(Context context, int id) {
        UP_PPE[] result = null;
        String where = "lriskid='" + id + "' ";
        Cursor cursor = context.getContentResolver().query(Push_RiskPPE.CONTENT_URI, null, where, null, null);
        if (cursor != null) {
            result = new UP_PPE[cursor.getCount()];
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
     * Returns the row matching both the PPE id and the server risk id, or null when none does.
     * When several rows match, only the first in cursor order is returned.
     */
    public static UP_PPE getForPPEid(Context context, int ppeid, int rrid) {
        String where = "ppeid='" + ppeid + "'AND rrid='" + rrid + "' ";
        Cursor cursor = context.getContentResolver().query(Push_RiskPPE.CONTENT_URI, null, where, null, null);
        UP_PPE temp = null;
        if (cursor != null) {
            cursor.moveToFirst();
            temp = getFromCursor(cursor);
            cursor.close();
        }
        return temp;
    }


    /**
     * Works like getForPPEid but pairs the PPE id with the local risk id lriskid.
     */
    public static UP_PPE getLocalForPPEid(Context context, int ppeid, int lriskid) {
        String where = "ppeid='" + ppeid + "'AND lriskid='" + lriskid + "' ";
        Cursor cursor = context.getContentResolver().query(Push_RiskPPE.CONTENT_URI, null, where, null, null);
        UP_PPE temp = null;
        if (cursor != null) {
            cursor.moveToFirst();
            temp = getFromCursor(cursor);
            cursor.close();
        }
        return temp;
    }

}
