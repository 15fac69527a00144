/*
 * Keeps a local content-provider table of risk-permit links and uploads the submitted ones to a
 * server. doSync reads the rows that getPush selects, serialises each one with toString into a
 * single push request, and deletes each row the server reports as accepted. It then records the
 * outcome in the SyncHistory and SyncMaster objects passed in. doExport writes the same rows to a
 * text file instead of sending them. The remaining static methods are row-level queries, inserts,
 * updates and deletes on the same provider URI, all mapped through getFromCursor and
 * getContentValue.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.riskassesment;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.tormevel.flexsummary.flexconnector.content.provider.upload.riskassesment.Push_RiskPermits;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.riskassesment.UP_RiskPermits;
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
 * Holds no instance state, so one instance can be reused across syncs; every data method is static
 * and works through the ContentResolver of the given Context.
 */
public class Helper_UP_RiskPermits implements Helper_Base {
    public static String TAG = Helper_UP_RiskPermits.class.getSimpleName();

    public Helper_UP_RiskPermits() {
    }

    /**
     * The request is sent only when getPush finds rows, and resetData is not read here. An
     * exception from the network call propagates before the history row is inserted, so a thrown
     * sync leaves no SyncHistory entry.
     */
    public void doSync(Context mContext, ConnectionState mCstate, SyncMaster sm, SyncHistory sh, Boolean resetData) throws Exception {
        UP_RiskPermits[] pushentries = getPush(mContext);
        boolean hasPushItems = false;
        if (pushentries == null || pushentries.length == 0) {
            hasPushItems = false;
        } else {
            hasPushItems = true;
        }

        boolean success = false;
        int records = 0;

        SyncPush sp = new SyncPush();
        SyncPush.Request request = sp.new Request();
        SyncPush.Response resp = null;

        request.setAction("upload");
        request.setType("up_RiskPermits");

        if (hasPushItems) {
            try {
                // Each row becomes one Files entry whose data is the row's toString text, in
                // cursor order.
                SyncPush.Files[] pfiles = new SyncPush.Files[pushentries.length];
                int i = 0;
                for (UP_RiskPermits ap : pushentries) {
                    SyncPush.Files f = sp.new Files();
                    f.setData(ap.toString());
                    pfiles[i++] = f;
                }

                if (pfiles.length > 0) {
                    //Do Push
                    success = false;
                    request.setItems(pfiles);
                    resp = util_Network.pushSync(mCstate, request.toString());
                    // A response result of 1 marks the whole push as successful even if individual
                    // items are rejected later in the loop.
                    if (resp != null && resp.getResult() == 1) { //Sync Successfull, start results reading
                        success = true;
                        if (resp.getFiles() != null) { //Remove Locals
                            // A local row is deleted only when its item result is 1, but records
                            // counts every returned item. For example, three returned items with
                            // results 1, 0, 1 delete two rows and give records = 3.
                            for (SyncPush.PushResult pr : resp.getFiles()) {
                                if (pr.getResult() == 1) {
                                    Helper_UP_RiskPermits.deleteID(mContext, pr.getLocalid());
                                }
                                records++;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                throw e;
            }
        } else {
            // Nothing to push counts as a successful sync
            success = pushentries != null;
        }

        //Update SyncHistory and SyncMaster
        sh.setRecords(records);
        // The search name is refreshed whether or not the sync succeeded, but it is only persisted
        // by saveSync on the success path.
        sm.setSearchname(util_Customer.replaceVariables(mContext, sm.getDisplayname()));

        if (success) {
            sh.setResult(1);
            sm.setLastsync(System.currentTimeMillis());
            sm.setNextsync(System.currentTimeMillis() + sm.getFrequency());

            // The reset counter rises by one on each successful sync; once it passes 100 it
            // returns to 0 and old history for this sync name is cleaned. History is therefore
            // cleaned on every 101st success.
            sm.setReset(sm.getReset() + 1);
            if (sm.getReset() > 100) {
                sm.setReset(0);
                Helper_SyncHistory.cleanHistory(mContext, sm.getName());
            }
            Helper_Sync.saveSync(mContext, sm);

            // When at least one item came back, the RR_Permits sync entry is scheduled to run now
            // so that server-side results are pulled soon after the upload.
            if (records > 0) {
                String[] names = {"RR_Permits"};
                Helper_Sync.bulkSetNext(mContext, names, System.currentTimeMillis());
            }
        }
        // The history row is inserted on both outcomes; on failure its result was never set to 1
        // here.
        Helper_SyncHistory.insert(mContext, sh);
    }

    /**
     * With no rows nothing is written, and an earlier export file is left untouched.
     */
    public void doExport(Context mContext, ConnectionState mCstate, SyncMaster sm) throws Exception{
        UP_RiskPermits[] pushentries = getPush(mContext);

        boolean hasPushItems = false;
        hasPushItems = (pushentries == null || pushentries.length == 0) ? false : true;

        if (hasPushItems) {
            try {
                String path = util_FileSystem.getMyExportPath(mContext);
                path += "/Flex/Export/";

                ArrayList<String> al = new ArrayList<>();
                SyncPush sp = new SyncPush();
                SyncPush.Files[] pfiles = new SyncPush.Files[pushentries.length];
                int i = 0;
                for (UP_RiskPermits ap : pushentries) {
                    SyncPush.Files f = sp.new Files();
                    f.setData(ap.toString());
                    pfiles[i++] = f;
                    al.add(ap.toString());
                }

                // The file is deleted and rewritten rather than appended to, so it holds only the
                // rows from this run, one toString line each.
                if (al.size() > 0) {
                    File direc = new File(path);
                    if (!direc.exists()) {
                        direc.mkdirs();
                    }

                    File file = new File(path, "up_RiskPermits");
                    if (file.exists()) {
                        file.delete();
                    }

                    FileWriter fw = new FileWriter(file);
                    BufferedWriter bw = new BufferedWriter(fw);
                    for (String line : al) {
                        bw.write(line);
                        bw.newLine();
                    }
                    bw.close();
                }
            } catch (Exception e) {
                throw e;
            }
        }
    }

    /**
     * Accepts nothing and stores nothing; it always reports success.
     */
    @Override
    public boolean insertList(Context mContext, ArrayList i) {
        return true;
    }

    /**
     * Counts every row in the table, not only the rows that getPush would upload.
     */
    public static int totalCount(Context mContext) {
        ContentResolver cr = mContext.getContentResolver();
        Cursor c = cr.query(Push_RiskPermits.CONTENT_URI, new String[]{"count(*) AS count"}, null, null, null);
        c.moveToFirst();
        int count = c.getInt(0);
        c.close();
        return count;
    }

    /**
     * Selects rows that have a server risk id and are marked submitted. Returns an empty array
     * when none match and null only when the provider returns no cursor.
     */
    public static UP_RiskPermits[] getPush(Context mContext) {
        ContentResolver cr = mContext.getContentResolver();

        Cursor cursor = cr.query(Push_RiskPermits.CONTENT_URI, null, "rrid>'0' AND submitted='1'", null, null);
        if (cursor != null) {
            UP_RiskPermits[] i = new UP_RiskPermits[cursor.getCount()];
            int count = 0;
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                UP_RiskPermits temp = Helper_UP_RiskPermits.getFromCursor(cursor);
                i[count++] = temp;
                cursor.moveToNext();
            }
            cursor.close();
            return i;
        }
        return null;
    }

    /**
     * The riskid is the local risk id stored in lriskid, concatenated directly into the selection.
     */
    public static UP_RiskPermits[] getLocalPush(Context mContext, int riskid) {
        ContentResolver cr = mContext.getContentResolver();

        String whereClause = "lriskid = " + riskid;
        Cursor cursor = cr.query(Push_RiskPermits.CONTENT_URI, null, whereClause, null, null);
        if (cursor != null) {
            UP_RiskPermits[] i = new UP_RiskPermits[cursor.getCount()];
            int count = 0;
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                UP_RiskPermits temp = Helper_UP_RiskPermits.getFromCursor(cursor);
                i[count++] = temp;
                cursor.moveToNext();
            }
            cursor.close();
            return i;
        }
        return null;
    }

    /**
     * Maps the cursor's current row, so the caller must have positioned it first. Returns null for
     * an empty cursor, which is how getID and the master-id lookups report no match.
     */
    private static UP_RiskPermits getFromCursor(Cursor cursor) {
        if (cursor.getCount() == 0) return null;

        UP_RiskPermits entry = new UP_RiskPermits();
        entry.setLocalid(cursor.getInt(cursor.getColumnIndex("_id")));
        entry.setRrid(cursor.getInt(cursor.getColumnIndex("rrid")));
        entry.setMasterid(cursor.getInt(cursor.getColumnIndex("masterid")));
        entry.setSubmitted(cursor.getInt(cursor.getColumnIndex("submitted")));
        entry.setLriskid(cursor.getInt(cursor.getColumnIndex("lriskid")));
        return entry;
    }

    /**
     * The id is added only for updates; inserts leave it out so that the provider assigns a new
     * _id.
     */
    private static ContentValues getContentValue(UP_RiskPermits entry, Boolean addId) {
        ContentValues values = new ContentValues();

        if (addId) {
            values.put("_id", entry.getLocalid());
        }

        values.put("rrid", entry.getRrid());
        values.put("masterid", entry.getMasterid());
        values.put("submitted", entry.getSubmitted());
        values.put("lriskid", entry.getLriskid());

        return values;
    }

    /**
     * Returns the number of rows the provider reports as deleted.
     */
    public static int deleteAllRows(Context mContext) {
        ContentResolver cr = mContext.getContentResolver();

        return cr.delete(Push_RiskPermits.CONTENT_URI, null, null);
    }

    /**
     * Removes every permit linked to one local risk, for example all rows with lriskid=12.
     */
    public static int deleteLIID(Context mContext, int riskid) {
        String whereclause = "lriskid=" + riskid;
        ContentResolver cr = mContext.getContentResolver();

        return cr.delete(Push_RiskPermits.CONTENT_URI, whereclause, null);
    }

    /**
     * Used by doSync and clearIDS to drop a single row by its local _id.
     */
    public static int deleteID(Context mContext, int id) {
        String whereclause = "_id=" + id;
        ContentResolver cr = mContext.getContentResolver();

        return cr.delete(Push_RiskPermits.CONTENT_URI, whereclause, null);
    }

    /**
     * The whole string is placed inside one quoted literal, so it is compared as a single _id
     * value.
     */
    public static int deleteIDs(Context mContext, String ids) {
        String whereclause = "_id='" + ids + "'";
        ContentResolver cr = mContext.getContentResolver();

        return cr.delete(Push_RiskPermits.CONTENT_URI, whereclause, null);
    }

    /**
     * The returned Uri carries the new row id, which Update parses.
     */
    public static Uri Save(Context mContext, UP_RiskPermits anIssue) {
        ContentResolver cr = mContext.getContentResolver();
        return cr.insert(Push_RiskPermits.CONTENT_URI, getContentValue(anIssue, false));
    }

    /**
     * A positive local id updates that row and returns the number of rows changed. Otherwise the
     * entry is inserted and its new id is returned; for example, an insert Uri ending in /15
     * yields 15. The result stays -1 if the insert returns null.
     */
    public static int Update(Context mContext, UP_RiskPermits aPass) {
        int retval = -1;
        Uri _retval = null;

        if (aPass.getLocalid() > 0) {
            L.i("TAG", "Update");

            ContentResolver cr = mContext.getContentResolver();
            retval = cr.update(Push_RiskPermits.CONTENT_URI, getContentValue(aPass, true),
                    "_id='" + aPass.getLocalid() + "'", null);
        } else {
            L.i("TAG", "Save");
            _retval = Helper_UP_RiskPermits.Save(mContext, aPass);
            if (_retval != null) {
                retval = (int) ContentUris.parseId(_retval);
            }
        }
        return retval;
    }

    /**
     * Issues one provider delete per id rather than a single batched statement.
     */
    public static void clearIDS(Context mContext, ArrayList<Integer> ids) {
        for (int i : ids) {
            Helper_UP_RiskPermits.deleteID(mContext, i);
        }
    }

    /**
     * Returns the first matching row, or null when none matches or the query yields no cursor.
     */
    public static UP_RiskPermits getID(Context mContext, int id) {
        ContentResolver cr = mContext.getContentResolver();
        String whereclause = "_id='" + id + "'";

        Cursor c = cr.query(Push_RiskPermits.CONTENT_URI, null, whereclause, null, null);
        if (c != null) {
            c.moveToFirst();
            UP_RiskPermits aPass = Helper_UP_RiskPermits.getFromCursor(c);
            c.close();
            return aPass;
        }
        return null;
    }

    /**
     * Filters on the server risk id held in rrid.
     */
    public static UP_RiskPermits[] getItemsForRiskID(Context mContext, int rrid) {
        ContentResolver cr = mContext.getContentResolver();
        String whereclause = "rrid='" + rrid + "' ";

        Cursor c = cr.query(Push_RiskPermits.CONTENT_URI, null, whereclause, null, null);
        if (c != null) {
            UP_RiskPermits[] aItems = new UP_RiskPermits[c.getCount()];
            int count = 0;
            c.moveToFirst();
            while (!c.isAfterLast()) {
                UP_RiskPermits user = Helper_UP_RiskPermits.getFromCursor(c);
                aItems[count++] = user;
                c.moveToNext();
            }
            c.close();
            return aItems;
        }
        return null;
    }

    /**
     * Despite the parameter name, this filters on the local risk id column lriskid.
     */
    public static UP_RiskPermits[] getItemsForLocalRiskID(Context mContext, int rrid) {
        ContentResolver cr = mContext.getContentResolver();
        String whereclause = "lriskid='" + rrid + "' ";

        Cursor c = cr.query(Push_RiskPermits.CONTENT_URI, null, whereclause, null, null);
        if (c != null) {
            UP_RiskPermits[] aItems = new UP_RiskPermits[c.getCount()];
            int count = 0;
            c.moveToFirst();
            while (!c.isAfterLast()) {
                UP_RiskPermits user = Helper_UP_RiskPermits.getFromCursor(c);
                aItems[count++] = user;
                c.moveToNext();
            }
            c.close();
            return aItems;
        }
        return null;
    }

    /**
     * Builds a clause such as masterid='5'AND rrid='7'; the closing quote separates the tokens, so
     * the missing space does not matter. Only the first match is returned.
     */
    public static UP_RiskPermits getForMasterid(Context mContext, int masterid, int riskid) {
        ContentResolver cr = mContext.getContentResolver();
        String whereclause = "masterid='" + masterid + "'" + "AND " + "rrid='" + riskid + "'";

        Cursor c = cr.query(Push_RiskPermits.CONTENT_URI, null, whereclause, null, null);
        if (c != null) {
            c.moveToFirst();
            UP_RiskPermits aPass = Helper_UP_RiskPermits.getFromCursor(c);
            c.close();
            return aPass;
        }
        return null;
    }

    /**
     * Same lookup as getForMasterid but keyed by the local risk id, for rows that have not yet
     * received a server rrid.
     */
    public static UP_RiskPermits getLocalForMasterid(Context mContext, int masterid, int lid) {
        ContentResolver cr = mContext.getContentResolver();
        String whereclause = "masterid='" + masterid + "'" + "AND " + "lriskid='" + lid + "'";

        Cursor c = cr.query(Push_RiskPermits.CONTENT_URI, null, whereclause, null, null);
        if (c != null) {
            c.moveToFirst();
            UP_RiskPermits aPass = Helper_UP_RiskPermits.getFromCursor(c);
            c.close();
            return aPass;
        }
        return null;
    }

}
