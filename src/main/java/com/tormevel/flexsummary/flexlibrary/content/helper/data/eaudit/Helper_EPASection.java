/*
 * Keeps a local SQLite table of EPA sections in step with a server and reads it back for the app.
 * doSync pages through download responses from util_Network.postSync. It turns each file's JSON
 * into an EPA_Section, writes each page through insertList and the provider's bulk insert, and
 * then records timing and results on the SyncMaster and SyncHistory it was given. initalSync does
 * the same for a JSON array handed in at once. Reads share one static SQLiteQueryBuilder that only
 * the Context constructor sets, so each static query builds an instance first; getContentValue and
 * getFromCursor hold the column mapping.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.eaudit;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.eaudits.Provider_EPASection;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.eaudit.EPA_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPull;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Network;
import com.tormevel.flexsummary.utilities.util_String;
import com.google.gson.Gson;

import java.util.ArrayList;

public class Helper_EPASection implements Helper_Base {

    //region Debug
    public static String TAG = Helper_EPASection.class.getSimpleName();


    /**
     * Leaves the shared sqlBuilder as it is; only the Context constructor points it at the table.
     */
    public Helper_EPASection(){}

    /**
     * Sets the static sqlBuilder that the query methods use, so each instance made this way
     * replaces the shared builder with a fresh one. The context is not read.
     */
    public Helper_EPASection(Context context){
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("STD_EPA_section");
    }

    /**
     * Downloads EPA sections page by page. A clean run asks the server for everything and
     * afterwards removes local rows that no page returned; it happens when the caller asks for it
     * or when syncMaster has a positive forceClean. syncHistory and syncMaster are saved on every
     * exit, including when an exception is rethrown.
     */
    public void doSync(Context context, ConnectionState connectionState, SyncMaster syncMaster,
                              SyncHistory syncHistory, Boolean clean)   throws Exception {
        SyncPull.Request request = new SyncPull().new Request();
        request.setAction("download");
        request.setType("EPA_Section");
        // The request takes seconds while lastsync holds milliseconds, so 1,700,000,000,000
        // becomes 1,700,000,000.
        request.setUpdatedate(syncMaster.getLastsync() / 1000L);
        request.setNewSync(true);
        request.setRecordCount(request.getDefaultRecordCount(context));

        if(syncMaster.getForceClean() > 0)
            clean = true;
        // An update date of 0 means there was no earlier sync. Both that case and a clean run send
        // 1 instead, and only a clean run also sets forceClean on the request.
        if(clean || request.getUpdatedate() == 0 ){
            request.setUpdatedate(1L);
            if(clean)
                request.setForceClean(1);
        }

        Boolean hasData = false;
        Boolean more = true;
        // Set when the server answers 99059; the next sync is then scheduled an hour later
        Boolean retryLater = false;
        // Set only when the final page has been fetched and stored
        Boolean complete = false;
        // Captured before any request, so lastsync and nextsync reflect when this run began.
        Long now =  System.currentTimeMillis();
        Integer records = 0;

        try {
            SyncPull.SyncResponse response;
            // Collects ids across all pages, not per page, so the clean-up at the end keeps every
            // row the server sent in this run.
            ArrayList<String> masterIds = new ArrayList<>();
            while (more) {
                response = util_Network.postSync(connectionState, new Gson().toJson(request), request.getQueueid());
                if (response != null) {
                    switch (response.getResult()) {
                        case 1:
                            ArrayList<EPA_Section> oArray = new ArrayList<>();
                            //SyncResponse
                            if (response != null && response.getResult() == 1) {
                                // The server's more flag drives the loop; every other branch ends
                                // it by setting more to false.
                                more = response.isMore();
                                for (SyncPull.Files file : response.getFiles()) {
                                    EPA_Section o = new Gson().fromJson(file.getData(), EPA_Section.class);
                                    masterIds.add(o.getMastersectionId() + "");
                                    oArray.add(o);
                                    records += 1;
                                }
                                hasData = true;

                                // A failed insert sets more to false and leaves complete false.
                                // The break then leaves the switch, the loop ends, and neither the
                                // clean-up nor a new lastsync happens.
                                if (oArray.size() > 0 && !insertList(context, oArray)) {
                                    more = false;
                                    break;
                                }
                                oArray.clear();
                                // Clears the force-clean request once the last page is stored, so
                                // a following run is not clean unless asked again.
                                if (!more)
                                    syncMaster.setForceClean(0);
                                // Later pages continue from the server's update time rather than
                                // starting a new sync.
                                request.setNewSync(false);
                                request.setUpdatedate((long) response.getUpdateTime());
                                complete = !more;
                            }
                            break;
                        case 99053:
                            // Records a delete flag in the "Delete" preferences before emptying
                            // the table, then stops paging. complete stays false, so lastsync is
                            // not moved.
                            SharedPreferences.Editor editor = context.getSharedPreferences("Delete", Context.MODE_PRIVATE).edit();
                            editor.putBoolean("delete", true);
                            editor.apply();
                            more = false;
                            deleteAllRows(context);
                            break;
                        case 99059:
                            retryLater = true;
                            more = false;
                            break;
                        // Any other result code stops paging without marking success, as does a
                        // null response below.
                        default:
                            more = false;
                            break;
                    }
                }else{
                    more = false;
                }

            }
            // Runs only after a clean sync reached the final page. Requiring at least one id means
            // deleteExceptIDS is never given an empty list.
            if(clean && complete && masterIds.size() > 0) {
                deleteExceptIDS(context, masterIds);
                syncMaster.setForceClean(0);
            }
        }catch (Exception e){
            syncHistory.setRecords(records);
            syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));
            Helper_Sync.saveSync(context, syncMaster);
            Helper_SyncHistory.insert(context, syncHistory);
            throw e;
        }
        syncHistory.setRecords(records);
        syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));
        if(!more) {
            // The last and next sync only move forward when some page returned data and every page was stored.
            if (hasData && complete) {
                syncHistory.setResult(1);
                syncMaster.setLastsync(now);
                syncMaster.setNextsync(now + syncMaster.getFrequency());
            }
            if (retryLater) {
                syncHistory.setResult(2);
                syncMaster.setNextsync(now + util_Constants.F_HOUR);
            }
            // The reset counter rises on each finished run. When it passes 100 it returns to 0 and
            // the history for this sync name is cleaned, so cleaning happens once every 101 runs.
            syncMaster.setReset(syncMaster.getReset() + 1);
            if(syncMaster.getReset() > 100){
                syncMaster.setReset(0);
                Helper_SyncHistory.cleanHistory(context, syncMaster.getName());
            }
        }
        Helper_Sync.saveSync(context, syncMaster);
        Helper_SyncHistory.insert(context, syncHistory);
    }

    /**
     * Loads sections from a JSON array of files already at hand, with no network call. A null
     * parse leaves hasData false, and nothing on syncMaster is saved. An empty array still counts
     * as data, so lastsync and nextsync move forward though no row is written. A failed insert
     * throws, which skips all syncMaster updates.
     */
    public void initalSync(Context context, ConnectionState connectionState, SyncMaster syncMaster, String strJson)  throws Exception {
        Boolean hasData = false;
        try {
            ArrayList<String> masterIds = new ArrayList<>();
            ArrayList<EPA_Section> oArray = new ArrayList<>();
            SyncPull.Files[] files = new Gson().fromJson(strJson, SyncPull.Files[].class);
            if (files != null) {
                hasData = true;
                for (SyncPull.Files file : files) {
                    EPA_Section o = new Gson().fromJson(file.getData(), EPA_Section.class);
                    masterIds.add(o.getMastersectionId() + "");
                    oArray.add(o);
                }

                if (oArray.size() > 0 && !insertList(context, oArray))
                    throw new Exception("Section insert failed");
                oArray.clear();
            }
        }catch (Exception e){
            throw e;
        }
        syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));
        if(hasData) {
            syncMaster.setLastsync(System.currentTimeMillis());
            syncMaster.setNextsync(System.currentTimeMillis() + syncMaster.getFrequency());

            syncMaster.setReset(syncMaster.getReset() + 1);
            if (syncMaster.getReset() > 100) {
                syncMaster.setReset(0);
                Helper_SyncHistory.cleanHistory(context, syncMaster.getName());
            }
            Helper_Sync.saveSync(context, syncMaster);
        }
    }


    @Override
    public boolean insertList(Context context, ArrayList arrayList) {
        // Every element must be an EPA_Section or the array copy throws. Insert errors are caught
        // and printed, and false is returned when the insert fails.
        return insertGroupList(context, (EPA_Section[]) arrayList.toArray(new EPA_Section[arrayList.size()]));
    }

    /**
     * Converts every section to ContentValues and hands them to the provider in one bulk insert.
     * An empty array returns true without touching the database. A negative count from bulkInsert,
     * or any exception, is printed and reported as false.
     */
    public static boolean insertGroupList(Context context, EPA_Section[] sectionIds) {
        if (sectionIds.length == 0) return true;
        ArrayList<ContentValues> cvArray = new ArrayList<>();
        for (EPA_Section qg : sectionIds)
            cvArray.add(getContentValue(qg));
        try {
            if (Provider_EPASection.bulkInsert(CGAApp.getInstance().getConnect(), cvArray.toArray(new ContentValues[cvArray.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Removes rows whose active column is '0' and returns how many went; errors are logged and
     * give 0.
     */
    public static int deleteInactive(Context context){
        int total;
        try {
            total = CGAApp.getInstance().getConnect().delete("STD_EPA_section", "active='0'", null);

        } catch (Exception e){
            Log.i(TAG, "EXCEPTION" +e.toString());
            total = 0;
        }
        return total;
    }


    /**
     * Counts all rows through the shared builder, which the instance created here sets up; any
     * error is logged and 0 is returned.
     */
    public  static int totalCount(Context context){
        int total =0;
        try {

            Helper_EPASection epaSection = new Helper_EPASection(context);
            Cursor c = epaSection.sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    new String[]{"count(*) AS count"},
                    null,
                    null,
                    null,
                    null,
                    null
            );

            c.moveToFirst();
            total = c.getInt(0);
            c.close();

        } catch (Exception e){
            Log.i(TAG, "EXCEPTION" +e.toString());
        }
        return total;
    }

    //region Helper Methods
    private static SQLiteQueryBuilder sqlBuilder;

    /**
     * Reads the current row into an EPA_Section, mirroring getContentValue: _id goes to
     * mastersectionId and do to displayorder. An empty cursor gives null, which is how getId
     * reports a missing id.
     */
    private static EPA_Section getFromCursor(Cursor c) {
        if(c.getCount() == 0) return null;
        EPA_Section qg = new EPA_Section();
        qg.setMastersectionId(c.getInt(c.getColumnIndex("_id")));
        qg.setName(c.getString(c.getColumnIndex("name")));
        qg.setMan(c.getInt(c.getColumnIndex("man")));
        qg.setDisplayorder(c.getInt(c.getColumnIndex("do")));
        qg.setActive(c.getInt(c.getColumnIndex("active")));
        qg.setDefaultOn(c.getInt(c.getColumnIndex("defaultOn")));
        return qg;
    }

    /**
     * Inverse of getFromCursor. The server's mastersectionId becomes the row's _id, so the table
     * is keyed by the server's id.
     */
    private static ContentValues getContentValue(EPA_Section qg) {
        ContentValues cv = new ContentValues();
        cv.put("_id", qg.getMastersectionId());
        cv.put("name", qg.getName());
        cv.put("man", qg.getMan());
        cv.put("do", qg.getDisplayorder());
        cv.put("active", qg.getActive());
        cv.put("defaultOn", qg.getDefaultOn());
        return cv;
    }

    /**
     * Empties the table and returns the number of rows removed, or 0 if the delete throws.
     */
    public static int deleteAllRows(Context context) {

        int total;
        Helper_EPASection epaSection = new Helper_EPASection(context);
        try {
            total = CGAApp.getInstance().getConnect().delete("STD_EPA_section", null, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            total = 0;
        }
        return total;
    }


    /**
     * Deletes every row whose _id is not in ids, which are joined with ", " into a NOT IN list;
     * for ids 3 and 7 the clause is "_id NOT IN (3, 7)". The ids go into the SQL as given. Returns
     * the count, or 0 on error.
     */
    public static int deleteExceptIDS(Context context, ArrayList<String> ids) {
        String selection = "_id NOT IN (" + util_String.implode(", ", ids.toArray(new String[ids.size()])) + ")";
        int total;
        Helper_EPASection epaSection = new Helper_EPASection(context);
        try {
            total = CGAApp.getInstance().getConnect().delete("STD_EPA_section", selection, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            total = 0;
        }
        return total;
    }

    /**
     * Returns active sections sorted by display order, smallest first. No active rows give an
     * empty array, and an error gives null. The instance built first is what sets sqlBuilder for
     * the query.
     */
    public static EPA_Section[] getAll(Context context) {
        Helper_EPASection epaSection = new Helper_EPASection(context);
        Cursor c = null;
        try {
            String where = "active ='1'";

            c = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    null,
                    where,
                    null,
                    null,
                    null,
                    "do ASC"
            );

            if (c != null) {
                // The array is sized from the cursor count, so the loop fills each slot once.
                EPA_Section[] orders = new EPA_Section[c.getCount()];
                int i = 0;
                for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                    orders[i] = getFromCursor(c);
                    i++;
                }
                c.close();
                return orders;
            }
        }catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return  null;
    }

    /**
     * Runs the same active, display-ordered query as getAll and returns its results in the same
     * form.
     */
    public static EPA_Section[] getType(Context context) {
        Helper_EPASection epaSection = new Helper_EPASection(context);
        Cursor c = null;
        try {
            String where = "active ='1'";

            c = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    null,
                    where,
                    null,
                    null,
                    null,
                    "do ASC"
            );

            if (c != null) {
                EPA_Section[] orders = new EPA_Section[c.getCount()];
                int i = 0;
                for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                    orders[i] = getFromCursor(c);
                    i++;
                }
                c.close();
                return orders;
            }
        }catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return  null;
    }

    /**
     * Looks up one section by its _id. It returns null when no row matches, since getFromCursor
     * then sees an empty cursor, and also when the query throws.
     */
    public static EPA_Section getId(Context context, int mastersectionId) {
        String where = "_id=\""+ mastersectionId + "\"";
        Helper_EPASection epaSection = new Helper_EPASection(context);
        try{
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    null,
                    where,
                    null,
                    null,
                    null,
                    null
            );

            if(c != null){
                c.moveToFirst();
                EPA_Section order = getFromCursor(c);
                c.close();
                return order;
            }
        }catch (Exception e){
            Log.i(TAG, "EXCEPTION" + e.toString());
        }

        return null;
    }
    //endregion

}
