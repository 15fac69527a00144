/*
 * Mirrors review questions from a server sync endpoint into the local SQLite table
 * STD_JRM_reviewque_question and reads them back for display. doSync requests pages of download
 * results, parses each file's JSON into a JRM_MasterReviewQuestion, and writes each page through
 * insertList to the provider's bulkInsert. It then records timing in the SyncMaster, saves it, and
 * adds a SyncHistory row; initalSync does the same from a JSON array already in hand. The static
 * query methods share one static SQLiteQueryBuilder, so each first calls the context constructor
 * to point it at the table. getContentValue and getFromCursor are the two ends of the same column
 * mapping.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.jrm.Provider_JRM_MasterReviewQuestion;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_MasterReviewQuestion;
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

public class Helper_JRM_MasterReviewQuestion implements Helper_Base {
    /**
     * Static, so every caller shares it; the context constructor replaces it, which is why each
     * static query method builds a throwaway instance before querying.
     */
    private static SQLiteQueryBuilder sqlBuilder;
    private static SQLiteOpenHelper sqliteOpenHelper;
    public static String TAG = Helper_JRM_MasterReviewQuestion.class.getSimpleName();
    public Helper_JRM_MasterReviewQuestion() {

    }

    public Helper_JRM_MasterReviewQuestion(final Context context) {
        // A fresh builder is made on every construction, so the table setting is always present
        // even if an earlier caller changed it.
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("STD_JRM_reviewque_question");
    }

    public void doSync(final Context context, ConnectionState cState, SyncMaster sMaster,	SyncHistory sHistory, Boolean forceClean) throws Exception {
        SyncPull sPull = new SyncPull();
        SyncPull.Request request = sPull.new Request();
        request.setAction("download");
        request.setType("JRM_ReviewQuestions");
        // lastsync is stored in milliseconds but the request carries seconds, e.g. 5,000,000 ms
        // becomes 5,000.
        request.setUpdatedate(sMaster.getLastsync() / 1000);
        request.setNewSync(true);
        request.setRecordCount(request.getDefaultRecordCount(context));

        // A clean requested by either the saved master or the caller counts.
        forceClean = sMaster.getForceClean() > 0 || forceClean;

        // A forced clean or a master that has never synced asks from 1 rather than 0, so the
        // server sends the full set.
        if (forceClean || request.getUpdatedate() == 0) {
            request.setUpdatedate(1L);
            if(forceClean)
                request.setForceClean(1);
        }

        int total = 0;
        boolean useCleanTask = false;
        boolean more = true;

        Long timestamp = null;
        Boolean didUpdate = false;
        ArrayList<String> ids = new ArrayList<>();
        try {
            while (more) {
                didUpdate = false;
                // Taken before each request, so the lastsync saved below is the start time of the
                // last page fetched.
                timestamp = System.currentTimeMillis();
                SyncPull.SyncResponse response = util_Network.postSync(cState, new Gson().toJson(request), request.getQueueid());

                // A null response ends the loop with didUpdate false; the state is saved below
                // without a new lastsync.
                if(response == null) {
                    more = false;
                    break;
                }

                // Only result 1 reaches the page handling below; every other case sets more to
                // false, and continue re-tests the loop condition, which then exits.
                switch (response.getResult()) {
                    case 1:
                        break;

                    // Falls through into default: after flagging useCleanTask it ends paging like
                    // any other unhandled result.
                    case 99059:
                        useCleanTask = true;
                    default:
                        more = false;
                        continue;

                    // Sets the shared "Delete" flag and empties the table, then stops paging.
                    // didUpdate stays false, so lastsync does not move.
                    case 99053:
                        SharedPreferences prefs_delete = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs_delete.edit();
                        editor.putBoolean("delete", true);
                        editor.apply();
                        deleteAllRows(context);
                        more = false;
                        continue;
                }

                ArrayList<JRM_MasterReviewQuestion> processList = new ArrayList<JRM_MasterReviewQuestion>();
                SyncPull.Files[] files = response.getFiles();

                if (response != null && response.getResult() == 1) {
                    // The server's isMore flag decides whether another page is requested with the
                    // updated request.
                    more = response.isMore();
                    for (SyncPull.Files file : files) {
                        JRM_MasterReviewQuestion data = new Gson().fromJson(file.getData(),JRM_MasterReviewQuestion.class);
                        // Ids from every page are kept so the force-clean step after the loop
                        // knows which rows the server still has.
                        ids.add(data.getIrreviewquestionId() + "");

                        processList.add(data);
                        total++;
                    }

                    didUpdate = true;

                    if(processList.size() > 0) {
                        insertList(context, processList);
                    }

                    processList.clear();

                    // Later pages continue from the server's reported update time with newSync
                    // off.
                    request.setNewSync(false);
                    request.setUpdatedate((long) response.getUpdateTime());
                }
            }

            // Deletes local rows that were not received in this pull, but only when at least one
            // page arrived and ids is non-empty; the cleared forceClean flag is persisted by the
            // save below.
            if (forceClean && didUpdate && ids.size() > 0) {
                deleteExceptIDS(context, ids);
                sMaster.setForceClean(0);
            }

        } catch (Exception e) {
            // On failure the record count so far, the master and a history row are still saved
            // without a new lastsync, then the error is rethrown to the caller.
            sHistory.setRecords(total);
            sMaster.setSearchname(util_Customer.replaceVariables(context, sMaster.getDisplayname()));
            Helper_Sync.saveSync(context, sMaster);
            Helper_SyncHistory.insert(context, sHistory);
            throw e;
        }

        sHistory.setRecords(total);
        sMaster.setSearchname(util_Customer.replaceVariables(context, sMaster.getDisplayname()));

        if(!more) {
            if(didUpdate) {
                sHistory.setResult(1);
                // nextsync adds the frequency to the new lastsync, e.g. a timestamp of 10,000 and
                // a frequency of 3,600,000 give 3,610,000.
                sMaster.setLastsync(timestamp);
                sMaster.setNextsync(sMaster.getLastsync() + sMaster.getFrequency());
            }

            // Result 2 and a one-hour retry instead of the normal nextsync; lastsync does not
            // move.
            if(useCleanTask) {
                sHistory.setResult(2);
                sMaster.setNextsync(timestamp + util_Constants.F_HOUR);
            }

            // Counts completed syncs; on the 101st the counter returns to 0 and cleanHistory trims
            // the stored history for this master's name.
            sMaster.setReset(sMaster.getReset() + 1);
            if(sMaster.getReset() > 100) {
                sMaster.setReset(0);
                Helper_SyncHistory.cleanHistory(context, sMaster.getName());
            }
        }

        // Saving happens on every path that reaches here, including a null response, so the search
        // name and any reset count are kept.
        Helper_Sync.saveSync(context, sMaster);
        Helper_SyncHistory.insert(context, sHistory);
    }

    /**
     * Loads rows from a JSON array of sync files instead of the network. If the JSON parses to
     * null, nothing is inserted and the master is not saved. Unlike doSync it writes no history
     * row and does not delete rows.
     */
    public void initalSync(final Context context, ConnectionState cState, final SyncMaster sMaster, String json) throws Exception {
        Boolean didUpdate = false;
        try {
            ArrayList<String> ids = new ArrayList<>();
            SyncPull.Files[] files = new Gson().fromJson(json, SyncPull.Files[].class);
            if (files != null) {
                didUpdate = true;
                ArrayList<JRM_MasterReviewQuestion> processList = new ArrayList<JRM_MasterReviewQuestion>();

                for (SyncPull.Files file : files) {
                    JRM_MasterReviewQuestion data = new Gson().fromJson(file.getData(),JRM_MasterReviewQuestion.class);
                    ids.add(data.getIrreviewquestionId() + "");

                    processList.add(data);
                }

                if(processList.size() > 0)
                    insertList(context, processList);

                processList.clear();
            }
        } catch (Exception e) {
            throw e;
        }

        sMaster.setSearchname(util_Customer.replaceVariables(context, sMaster.getDisplayname()));
        if (didUpdate) {
            // Both times use the end of the insert; nextsync is lastsync plus frequency.
            sMaster.setLastsync(System.currentTimeMillis());
            sMaster.setNextsync(System.currentTimeMillis() + sMaster.getFrequency());
            sMaster.setReset(sMaster.getReset() + 1);
            if(sMaster.getReset() > 100) {
                sMaster.setReset(0);
                Helper_SyncHistory.cleanHistory(context, sMaster.getName());
            }

            Helper_Sync.saveSync(context, sMaster);
        }
    }

    @Override
    public boolean insertList(Context context, ArrayList list) {
        // toArray into a typed array throws ArrayStoreException if any element is not a
        // JRM_MasterReviewQuestion; the result is always true because insert failures surface as
        // exceptions instead.
        insertEmployeeGroupList(context, (JRM_MasterReviewQuestion[]) list.toArray(new JRM_MasterReviewQuestion[list.size()]));

        return true;
    }

    private static ContentValues getContentValue(JRM_MasterReviewQuestion masterPR) {
        ContentValues contentValues = new ContentValues();
        // The question id becomes _id, the key that getId and deleteExceptIDS match on.
        contentValues.put("_id", masterPR.getIrreviewquestionId());
        contentValues.put("module", masterPR.getModule());
        contentValues.put("reviewid", masterPR.getReviewid());
        contentValues.put("name", masterPR.getName());
        contentValues.put("displayorder", masterPR.getDisplayorder());
        contentValues.put("active", masterPR.getActive());
        return contentValues;
    }

    private static JRM_MasterReviewQuestion getFromCursor(Cursor cursor) {
        // An empty cursor gives null; otherwise the caller must already have moved the cursor onto
        // a row.
        if (cursor.getCount() == 0) return null;
        JRM_MasterReviewQuestion masterPR = new JRM_MasterReviewQuestion();
        masterPR.setIrreviewquestionId(cursor.getInt(cursor.getColumnIndex("_id")));
        masterPR.setModule(cursor.getString(cursor.getColumnIndex("module")));
        masterPR.setReviewid(cursor.getInt(cursor.getColumnIndex("reviewid")));
        masterPR.setName(cursor.getString(cursor.getColumnIndex("name")));
        masterPR.setDisplayorder(cursor.getInt(cursor.getColumnIndex("displayorder")));
        masterPR.setActive(cursor.getInt(cursor.getColumnIndex("active")));
        return masterPR;
    }

    public static int totalCount(Context context) {
        new Helper_JRM_MasterReviewQuestion(context);
        int count = 0;
        try {
            String selectionarg = null;
            // count(*) yields exactly one row, so column 0 is read after moveToFirst; any
            // exception is logged and 0 is returned.
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[]{"count(*) AS count"}, selectionarg, null, null, null, null);
            cursor.moveToFirst();
            count = cursor.getInt(0);
            cursor.close();
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }

        return count;
    }

    public static int deleteAllRows(Context context) {
        new Helper_JRM_MasterReviewQuestion(context);
        try {
            String selectionarg = null;
            // A null where clause deletes every row and returns how many went, or 0 after a logged
            // exception.
            return CGAApp.getInstance().getConnect().delete("STD_JRM_reviewque_question", selectionarg, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }

        return 0;
    }

    public static int deleteInactive(Context context) {
        try {
            // Uses the connection directly, so it does not need the shared builder to be set.
            String selectionarg = "active='0'";
            return CGAApp.getInstance().getConnect().delete("STD_JRM_reviewque_question", selectionarg, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }

        return 0;
    }

    public static int deleteExceptIDS(Context context, ArrayList<String> ids) {
        new Helper_JRM_MasterReviewQuestion(context);
        // Ids are joined into a literal list, e.g. ["3","7"] gives "_id NOT IN (3, 7)".
        String include = "_id NOT IN (" + util_String.implode(", ", ids.toArray(new String[ids.size()])) + ")";

        try {
            return CGAApp.getInstance().getConnect().delete("STD_JRM_reviewque_question", include, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }

        return 0;
    }

    /**
     * An empty array is a no-op. Insert errors are printed and rethrown, so a sync stops at a
     * failed page.
     */
    public static void insertEmployeeGroupList(Context context, JRM_MasterReviewQuestion[] entries) {
        if (entries.length == 0) return;
        ArrayList<ContentValues> list = new ArrayList<ContentValues>();
        for (JRM_MasterReviewQuestion entry : entries) {
            list.add(getContentValue(entry));
        }

        try {
            // A negative count from bulkInsert is turned into an exception so it takes the same
            // rethrow path as a thrown error.
            if (Provider_JRM_MasterReviewQuestion.bulkInsert(CGAApp.getInstance().getConnect(), list.toArray(new ContentValues[list.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    public static ArrayList<JRM_MasterReviewQuestion> getAll(Context context, int reviewid) {
        // Selects only active questions of the given review in module JRM, returned in
        // displayorder ascending.
        String selectionarg = "active ='1' AND reviewid='"+reviewid+"' AND module='JRM' AND active='1'";
        new Helper_JRM_MasterReviewQuestion(context);
        try {
            String[] fields = null;
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), fields, selectionarg, null, null, null, "displayorder ASC");
            if (cursor != null) {
                ArrayList<JRM_MasterReviewQuestion> list = new ArrayList<JRM_MasterReviewQuestion>();
                // On an empty cursor isAfterLast is already true, so an empty list comes back;
                // null is returned only after a logged exception.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {//stop after the last row
                    list.add(getFromCursor(cursor));
                    cursor.moveToNext();
                }
                cursor.close();
                return list;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }

        return null;
    }

    public static JRM_MasterReviewQuestion getId(final Context context, int id) {
        // Returns null when no row matches, because getFromCursor sees a zero count, and also
        // after a logged exception.
        String selectionarg = "_id=\"" + id + "\"";
        new Helper_JRM_MasterReviewQuestion(context);
        try {
            String[] fields = null;
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), fields, selectionarg, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                JRM_MasterReviewQuestion item = getFromCursor(cursor);
                cursor.close();
                return item;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }
}
