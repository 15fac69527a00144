/*
 * Keeps a local SQLite table of security questions in step with a server and reads rows back from
 * it. doSync requests pages from the server in a loop, turns each file's JSON into a
 * SEC_CQuestion, and bulk-inserts each page through getContentValue and the provider; it then
 * updates the SyncMaster and writes a SyncHistory row. initalSync does the same work from a JSON
 * string that has already been fetched. The read methods share one static SQLiteQueryBuilder, and
 * each one constructs an instance with a Context first so that the builder exists and points at
 * the table.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.security;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.security.Provider_SEC_CQuestions;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.security.SEC_CQuestion;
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

public class Helper_SEC_Questions implements Helper_Base {

    public static String TAG = Helper_SEC_Questions.class.getSimpleName();

    /**
     * Shared by every instance and every static query, and null until the Context constructor has
     * run at least once.
     */
    private static SQLiteQueryBuilder sqlBuilder;
    /**
     * Leaves the shared sqlBuilder untouched, so the static queries cannot rely on this
     * constructor alone.
     */
    public Helper_SEC_Questions() {
    }

    /**
     * The context is not used; each call replaces the shared builder with a new one set to the
     * questions table.
     */
    public Helper_SEC_Questions(Context context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("STD_SEC_questions");
    }

    /**
     * Pulls question pages until the server stops offering more, then records the outcome in
     * syncMaster and history. Both objects are saved whether the run succeeds or fails.
     */
    public void doSync(Context context, ConnectionState connectionState, SyncMaster syncMaster, SyncHistory history, Boolean doRestart) throws Exception {

        SyncPull pull = new SyncPull();
        SyncPull.Request request = pull.new Request();
        request.setAction("download");
        request.setType("SEC_Questions");
        request.setRecordCount(request.getDefaultRecordCount(context));
        // lastsync is held in milliseconds and the request takes seconds, so a lastsync of 5000 is
        // sent as 5.
        request.setUpdatedate(syncMaster.getLastsync() / 1000);
        request.setNewSync(true);

        // A clean run is chosen either when syncMaster has a positive forceClean or when the
        // caller passes doRestart.
        boolean doClean = false;
        if (syncMaster.getForceClean() > 0) {
            doClean = true;
        } else if (doRestart) {
            doClean = true;
        }

        // An update date of 1 rather than 0 asks for everything from the start. It is used on a
        // first sync, when lastsync is under 1000 ms, and on every clean run forced by the
        // syncMaster or by doRestart.
        if (doClean || request.getUpdatedate() == 0) {
            request.setUpdatedate(1l);
            if (doClean) {
                request.setForceClean(1);
            }
        }

        int totalRecords = 0;
        // Taken before the first request, so a successful run's lastsync marks when the run
        // started rather than when it ended.
        Long syncTime = System.currentTimeMillis();
        // Collects the id of every question across all pages so that a clean run can remove rows
        // the server no longer sends.
        ArrayList<String> ids = new ArrayList<>();
        Boolean hasSyncData = false;
        Boolean moreData = true;
        Boolean doRemove = false;
        Boolean hasAllData = false;
        try {
            while (moreData) {
                // Every round sends the same request object, and its updatedate is moved forward
                // after each page that is processed.
                SyncPull.SyncResponse response = util_Network.postSync(connectionState, new Gson().toJson(request), request.getQueueid());
                if (response != null) {
                    switch (response.getResult()) {
                        case 1:
                            //Process and save
                            hasSyncData = true;
                            ArrayList<SEC_CQuestion> items = new ArrayList<>();
                            if (response != null) {
                                if (response.getResult() == 1) {
                                    // hasAllData becomes true only on the page that reports no
                                    // more data, so a run that stops early leaves it false.
                                    moreData = response.isMore();
                                    hasAllData = !moreData;
                                    for (SyncPull.Files file : response.getFiles()) {
                                        SEC_CQuestion item = new Gson().fromJson(file.getData(), SEC_CQuestion.class);
                                        ids.add(item.getCpiquestionsId() + "");
                                        items.add(item);
                                        totalRecords++;
                                    }

                                    // Bulk Insert all the items that were fetched here
                                    if (items.size() > 0) {
                                        insertList(context, items);
                                    }
                                    items.clear();
                                    // Later pages continue from the server's updateTime rather
                                    // than from the starting date, with newSync cleared.
                                    request.setNewSync(false);
                                    request.setUpdatedate((long) response.getUpdateTime());
                                }
                            }
                            break;
                        // This result ends the loop and marks the run for the result-2 handling
                        // below without inserting anything.
                        case 99059:
                            doRemove = true;
                            moreData = false;
                            break;
                        // This result sets the "delete" flag in the "Delete" preferences, empties
                        // the local table and stops the loop; the flag is applied asynchronously.
                        case 99053: {
                            SharedPreferences.Editor editor = context.getSharedPreferences("Delete", Context.MODE_PRIVATE).edit();
                            editor.putBoolean("delete", true);
                            editor.apply();
                            deleteAllRows(context);
                            moreData = false;
                            break;
                        }
                        // Any other result ends the loop and leaves the table and the flags as
                        // they are.
                        default:
                            moreData = false;
                            break;
                    }
                } else {
                    // A null response also ends the loop, so hasAllData stays false unless an
                    // earlier page had already finished the data.
                    moreData = false;
                }
            }

            //remove old records? Only once the last page has arrived.
            if (doClean && hasAllData && ids.size() > 0) {
                Helper_SEC_Questions.deleteExceptIDS(context, ids);
                syncMaster.setForceClean(0);
            }
        } catch (Exception exception) {
            // On failure, the count so far is recorded and syncMaster is saved with its old
            // lastsync and nextsync before the exception is rethrown.
            history.setRecords(totalRecords);
            syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));
            Helper_Sync.saveSync(context, syncMaster);
            Helper_SyncHistory.insert(context, history);
            throw exception;
        }

        history.setRecords(totalRecords);
        syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));

        if (!moreData) {
            // Only a run that received data and reached the last page counts as a success. For
            // example, with a frequency of 3600000, nextsync becomes syncTime plus one hour.
            if (hasSyncData && hasAllData) {
                history.setResult(1);
                syncMaster.setLastsync(syncTime);
                syncMaster.setNextsync(syncTime + syncMaster.getFrequency());
            }
            // hasSyncData may be set by earlier pages, but hasAllData is not; result 2 and a
            // one-hour nextsync apply.
            if (doRemove) {
                history.setResult(2);
                syncMaster.setNextsync(syncTime + util_Constants.F_HOUR);
            }

            // reset counts completed runs. The run that takes it past 100 clears this syncMaster's
            // sync history and sets it back to 0.
            syncMaster.setReset(syncMaster.getReset() + 1);
            if (syncMaster.getReset() > 100) {
                syncMaster.setReset(0);
                Helper_SyncHistory.cleanHistory(context, syncMaster.getName());
            }
        }
        // Reached after every run that does not throw, including runs that stopped on an unknown
        // result or a null response.
        Helper_Sync.saveSync(context, syncMaster);
        Helper_SyncHistory.insert(context, history);
    }

    /**
     * Loads a pre-fetched JSON array of files. The syncMaster is updated and saved only when the
     * array parses to non-null, even if it is empty.
     */
    public void initalSync(Context context, ConnectionState connectionState, SyncMaster syncMaster, String results) throws Exception {
        Boolean hasData = false;
        try {
            ArrayList<String> ids = new ArrayList<>();
            ArrayList<SEC_CQuestion> items = new ArrayList<>();
            // Gson returns null for a null or empty string, which leaves hasData false and skips
            // every syncMaster update.
            SyncPull.Files[] files = new Gson().fromJson(results, SyncPull.Files[].class);
            if (files != null) {
                hasData = true;
                for (SyncPull.Files file : files) {
                    SEC_CQuestion item = new Gson().fromJson(file.getData(), SEC_CQuestion.class);
                    // The ids are gathered here but are not used afterwards.
                    ids.add(item.getCpiquestionsId() + "");
                    items.add(item);
                }
                if (items.size() > 0) {
                    insertList(context, items);
                }
                items.clear();
            }

        } catch (Exception e) {
            throw e;
        }
        // The search name is always set, but syncMaster is saved only when hasData is true.
        syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));
        // lastsync and nextsync each read the clock separately, so nextsync can be a few
        // milliseconds more than lastsync plus the frequency.
        if (hasData) syncMaster.setLastsync(System.currentTimeMillis());
        if (hasData) syncMaster.setNextsync(System.currentTimeMillis() + syncMaster.getFrequency());
        if (hasData) syncMaster.setReset(syncMaster.getReset() + 1);
        if (hasData && syncMaster.getReset() > 100) {
            syncMaster.setReset(0);
            Helper_SyncHistory.cleanHistory(context, syncMaster.getName());
        }
        if (hasData) {
            Helper_Sync.saveSync(context, syncMaster);
        }
    }

    @Override
    public boolean insertList(Context context, ArrayList items) {
        insertHistoryList(context, (SEC_CQuestion[])items.toArray(new SEC_CQuestion[items.size()]));
        return true;
    }

    /**
     * Maps each question to ContentValues and hands the whole batch to the provider in a single
     * bulkInsert; an empty array returns without calling the provider.
     */
    public static void insertHistoryList(Context context, SEC_CQuestion[] items) {
        if (items.length == 0) {
            return;
        }
        ArrayList<ContentValues> cvItems = new ArrayList<>();
        for (SEC_CQuestion questions : items) {
            ContentValues cv = getContentValue(questions);
            cvItems.add(cv);
        }
        try {
            // Failures are printed and rethrown, so doSync does not count the run as a success.
            if (Provider_SEC_CQuestions.bulkInsert(
                    CGAApp.getInstance().getConnect(),
                    cvItems.toArray(new ContentValues[cvItems.size()])
            ) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Removes rows whose active column is '0' and returns how many were deleted, or 0 if the
     * delete throws.
     */
    public static int deleteInactive(Context context) {
        int deleted = 0;
        String selection = "active='0'";
        try {
            deleted = CGAApp.getInstance().getConnect().delete("STD_SEC_questions", selection, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }

        return deleted;
    }

    /**
     * Rebuilds the shared builder and then runs a count(*) query, which gives one row with one
     * column. Any failure is logged and the method returns 0.
     */
    public static int totalCount(Context context) {
        int count = 0;
        try {
            new Helper_SEC_Questions(context);
            String[] columns = new String[] {"count(*) AS count"};
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), columns, null, null, null, null, null);
            cursor.moveToFirst();
            count = cursor.getInt(0);
            cursor.close();
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION totalCount" + e.toString());
        }
        return count;
    }

    /**
     * Reads the row the cursor is currently on, so the caller must position the cursor first; an
     * empty cursor gives null. The column names mirror getContentValue.
     */
    private static SEC_CQuestion getFromCursor(Cursor cursor) {
        if (cursor.getCount() == 0) {
            return null;
        } else {
            SEC_CQuestion answer = new SEC_CQuestion();
            answer.setCpiquestionsId(cursor.getInt(cursor.getColumnIndex("_id")));
            answer.setCategoryid(cursor.getInt(cursor.getColumnIndex("category")));
            answer.setQuestion(cursor.getString(cursor.getColumnIndex("question")));
            answer.setType(cursor.getInt(cursor.getColumnIndex("type")));
            answer.setDefaultAnswer(cursor.getString(cursor.getColumnIndex("defaultanswer")));
            answer.setDisplayorder(cursor.getInt(cursor.getColumnIndex("displayorder")));
            answer.setActive(cursor.getInt(cursor.getColumnIndex("active")));

            return answer;
        }
    }

    /**
     * Maps each field to its column, using the question id as _id, which identifies the row that
     * bulkInsert writes.
     */
    private static ContentValues getContentValue(SEC_CQuestion question) {

        ContentValues cvCategory = new ContentValues();
        cvCategory.put("_id", question.getCpiquestionsId());
        cvCategory.put("category", question.getCategoryid());
        cvCategory.put("question", question.getQuestion());
        cvCategory.put("type", question.getType());
        cvCategory.put("defaultanswer", question.getDefaultAnswer());
        cvCategory.put("displayorder", question.getDisplayorder());
        cvCategory.put("active", question.getActive());

        return cvCategory;
    }

    /**
     * Passing a null where clause deletes every row; the method returns the number deleted, or 0
     * if the delete throws.
     */
    public static int deleteAllRows(Context context) {
        int deletedRow = 0;
        try {
            deletedRow = CGAApp.getInstance().getConnect().delete("STD_SEC_questions", null, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return deletedRow;
    }

    /**
     * Keeps only the listed ids, so ids "3", "7" and "9" give "_id NOT IN (3, 7, 9)". doSync calls
     * this only with a non-empty list.
     */
    public static int deleteExceptIDS(Context context, ArrayList<String> ids) {
        int deletedRow = 0;
        String selection = "_id NOT IN (" + util_String.implode(", ", ids.toArray(new String[ids.size()])) + ")";
        try {
            deletedRow = CGAApp.getInstance().getConnect().delete("STD_SEC_questions", selection, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return deletedRow;
    }

    //Get function
    public static SEC_CQuestion getID(Context context, int cpiquestionsId) {
        SEC_CQuestion questions = null;
        String where="_id=\""+cpiquestionsId+"\"";
        new Helper_SEC_Questions(context);
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    null, where , null, null, null, null);
            if (cursor!=null){
                cursor.moveToFirst();
                questions = getFromCursor(cursor);
                cursor.close();
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION"+e.toString());
        }
        return questions;
    }

    /**
     * Returns the active questions in a category, ordered by displayorder, in an array sized by
     * the cursor's row count. No matching rows give an empty array, and an exception gives null.
     */
    public static SEC_CQuestion[] getCategoryQuestions(Context context, int szCategory) {
        SEC_CQuestion[] questions;
        new Helper_SEC_Questions(context);
        String Where="category='"+szCategory+"' AND active='1'";
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    null, Where, null, null, null, "displayorder ASC");
            if (cursor!=null){
                questions = new SEC_CQuestion[cursor.getCount()];
                int x=0;
                cursor.moveToFirst();
                // Fills the array in cursor order, so index x lines up with the displayorder
                // ranking.
                while (cursor.isAfterLast() == false){
                    questions[x]=getFromCursor(cursor);
                    x++;
                    cursor.moveToNext();
                }
                cursor.close();
                return questions;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION"+e.toString());
        }
        return null;
    }

    /**
     * True when the category has at least one active question; the sort order has no effect on the
     * count, and any failure gives false.
     */
    public static boolean hasAssessments(Context context, int szCategory){
        boolean bReturn=false;
        String Where="category='"+szCategory+"' AND active='1'";
        new Helper_SEC_Questions(context);
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    null, Where, null, null, null, "displayorder ASC");
            if (cursor!=null){
                if (cursor.getCount()>0){
                    bReturn=true;
                }
                cursor.close();
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION"+e.toString());
            bReturn=false;
        }
        return bReturn;
    }

}
