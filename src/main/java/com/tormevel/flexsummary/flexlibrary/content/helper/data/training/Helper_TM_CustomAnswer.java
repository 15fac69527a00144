/*
 * Downloads custom answer records from the server into the local SQLite table STD_TM_customanswers
 * and reads them back. doSync posts paged download requests through util_Network.postSync and
 * parses each returned file's JSON into a TM_CustomAnswer. Each page is bulk-inserted through
 * insertList and insertHistoryList. After a completed refresh it deletes local rows that were not
 * downloaded, then updates the SyncMaster timing and reset counter and saves a SyncHistory entry.
 * initalSync runs the same parse-and-insert on a response string the caller already has. Query
 * methods share one static SQLiteQueryBuilder, which the Context constructor replaces and points
 * at the table, so each query creates an instance first.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.training;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.training.Provider_TM_CustomAnswers;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.TM_CustomAnswer;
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

public class Helper_TM_CustomAnswer implements Helper_Base {
    public static String TAG = Helper_TM_CustomAnswer.class.getSimpleName();
    /**
     * Static and shared by every static query method; it is set only by the Context constructor,
     * so a query that runs without first calling that constructor has no builder.
     */
    private static SQLiteQueryBuilder sqlBuilder;

    public Helper_TM_CustomAnswer() {
    }

    /**
     * The context argument is not read; constructing only replaces the static builder and sets its
     * table.
     */
    public Helper_TM_CustomAnswer(Context context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("STD_TM_customanswers");
    }

    public void doSync(Context mContext, ConnectionState connectionState, SyncMaster master, SyncHistory history, Boolean isRefresh) throws Exception {

        SyncPull sync = new SyncPull();
        SyncPull.Request request = sync.new Request();
        request.setAction("download");
        request.setType("TM_questioncustom");
        request.setRecordCount(500);
        // The stored last sync is in milliseconds and the request takes seconds, so 5000 becomes
        // 5.
        request.setUpdatedate(master.getLastsync() / 1000);
        request.setNewSync(true);
        //reset sync should have forceclean
        isRefresh = (master.getForceClean() > 0) ? true : isRefresh;
        //refresh or first sync starts from the beginning
        if (isRefresh || request.getUpdatedate() == 0) {
            request.setUpdatedate(1L);
            //force clean only when refreshing
            if (isRefresh) {
                request.setForceClean(1);
            }
        }

        SyncPull.SyncResponse response = null;
        ArrayList<TM_CustomAnswer> dataList = null;
        // Gathers ids across every page, not just one, so the pruning after the loop keeps all
        // downloaded rows.
        ArrayList<String> idList = new ArrayList<String>();
        int count = 0;
        //Update for history
        Long startTime = System.currentTimeMillis();
        // The loop runs while the server reports more pages. isSynced turns true once any page
        // succeeds, but isComplete turns true only on the page that reports no more.
        Boolean isMore = true;
        Boolean isSynced = false;
        Boolean isComplete = false;
        Boolean cleanHistory = false;
        try {
            while (isMore) {
                // The same request object is posted each time; its update time and new-sync flag
                // change after each page so the next post continues from where the last one ended.
                response = util_Network.postSync(connectionState, new Gson().toJson(request), request.getQueueid());

                if (response != null) {
                    switch (response.getResult()) {
                        case 1: {
                            dataList = new ArrayList<>();

                            if (response != null && response.getResult() == 1) {
                                isMore = response.isMore();
                                isComplete = !isMore;
                                for (SyncPull.Files file : response.getFiles()) {
                                    TM_CustomAnswer data = new Gson().fromJson(file.getData(), TM_CustomAnswer.class);
                                    // Ids are kept as strings because they are later joined into
                                    // the NOT IN list of deleteExceptIDS.
                                    idList.add(data.getTmcustomanswerId() + "");
                                    dataList.add(data);
                                    count += 1;
                                }

                                //save to local db.
                                if (dataList.size() > 0) {
                                    insertList(mContext, dataList);
                                }
                                dataList.clear();
                                // Only the first page goes out as a new sync; later pages resume
                                // from the server's returned update time.
                                request.setNewSync(false);
                                request.setUpdatedate((long) response.getUpdateTime());
                            }
                            isSynced = true;

                            break;
                        }

                        // If an earlier page succeeded, isSynced is also true but isComplete is
                        // not; result 2 and the one-hour next sync apply.
                        case 99059:
                            //Save history, set next sync an hour later
                            isMore = false;
                            cleanHistory = true;
                            break;

                        case 99053:
                            // Result 99053 stores a true "delete" flag in the "Delete" preferences
                            // and empties the table, then ends the loop like any other unknown
                            // result.
                            SharedPreferences prefs = mContext.getSharedPreferences("Delete", mContext.MODE_PRIVATE);
                            SharedPreferences.Editor edit = prefs.edit();
                            edit.putBoolean("delete", true);
                            edit.apply();
                            deleteAllRows(mContext);
                            //falls through
                        default: {
                            isMore = false;
                            break;
                        }

                    }

                } else {
                    // A null response ends the loop without setting any flag, so neither timing
                    // branch below runs and the next sync time stays unchanged.
                    isMore = false;
                }
            }

            // Pruning needs a refresh that reached its last page and returned at least one id, so
            // an empty or partial download never deletes rows. forceClean is cleared only here, so
            // a refresh that does not finish asks for a force clean again on the next run.
            if (isRefresh && isComplete && idList.size() > 0) {
                deleteExceptIDS(mContext, idList);
                master.setForceClean(0);
            }
        } catch (Exception ex) {
            // On failure the record count, master and history are still saved before the exception
            // is rethrown, but the last and next sync times are left unchanged.
            history.setRecords(count);
            master.setSearchname(util_Customer.replaceVariables(mContext, master.getDisplayname()));
            Helper_Sync.saveSync(mContext, master);
            Helper_SyncHistory.insert(mContext, history);
            throw ex;
        }
        history.setRecords(count);
        master.setSearchname(util_Customer.replaceVariables(mContext, master.getDisplayname()));
        if (isSynced && isComplete) {
            history.setResult(1);
            // The start time is used rather than the end time, so records changed during a long
            // multi-page sync fall inside the next run's window.
            master.setLastsync(startTime);
            master.setNextsync(startTime + master.getFrequency());
        }
        if (cleanHistory) {
            history.setResult(2);
            master.setNextsync(startTime + util_Constants.F_HOUR);
        }
        // The counter rises once per run. When it goes from 100 to 101 it is reset to 0 and the
        // history for this sync name is cleaned, so cleaning happens every 101 runs.
        master.setReset(master.getReset() + 1);
        if (master.getReset() > 100) {
            master.setReset(0);
            Helper_SyncHistory.cleanHistory(mContext, master.getName());
        }
        Helper_Sync.saveSync(mContext, master);
        Helper_SyncHistory.insert(mContext, history);
    }

    /**
     * The response is a JSON array of files handled in one pass, with no paging, no pruning and no
     * history entry. The master is saved only when the array parsed to non-null.
     */
    public void initalSync(Context context, ConnectionState connectionState, SyncMaster master, String response) throws Exception {
        ArrayList<TM_CustomAnswer> dataList = null;
        ArrayList<String> idList = new ArrayList<String>();
        Boolean isSynced = false;
        try {
            SyncPull.Files[] file = new Gson().fromJson(response, SyncPull.Files[].class);

            if (file != null) {
                isSynced = true;
                dataList = new ArrayList<>();
                for (SyncPull.Files tempData : file) {
                    TM_CustomAnswer data = new Gson().fromJson(tempData.getData(), TM_CustomAnswer.class);
                    idList.add(data.getTmcustomanswerId() + "");
                    dataList.add(data);
                }
                if (dataList.size() > 0) {
                    insertList(context, dataList);
                }
                dataList.clear();
            } else {
                isSynced = false;

            }
        } catch (Exception ex) {
            // An exception skips every master update below, so nothing is saved for a failed
            // parse.
            throw ex;
        }
        master.setSearchname(util_Customer.replaceVariables(context, master.getDisplayname()));
        if (isSynced) {
            master.setLastsync(System.currentTimeMillis());
            master.setNextsync(System.currentTimeMillis() + master.getFrequency());
            master.setReset(master.getReset() + 1);
            if (master.getReset() > 100) {
                master.setReset(0);
                Helper_SyncHistory.cleanHistory(context, master.getName());
            }
            Helper_Sync.saveSync(context, master);
        }
    }


    @Override
    public boolean insertList(Context context, ArrayList data) {

        // Always returns true when it returns; insert failures are rethrown below.
        insertHistoryList(context, (TM_CustomAnswer[]) data.toArray(new TM_CustomAnswer[data.size()]));
        return true;
    }

    /**
     * An empty array returns before the provider is reached. Any provider exception, or a negative
     * insert count, reaches the caller as a RuntimeException, which is why insertList cannot
     * report false.
     */
    public static void insertHistoryList(Context context, TM_CustomAnswer[] data) {
        if (data.length == 0) {
            return;
        }
        // Each model becomes one ContentValues row in the same order, so the bulk insert gets one
        // row per record.
        ArrayList<ContentValues> conValArr = new ArrayList<ContentValues>();
        for (TM_CustomAnswer text : data) {
            conValArr.add(getContentValue(text));
        }
        try {
            if (Provider_TM_CustomAnswers.bulkInsert(CGAApp.getInstance().getConnect(), conValArr.toArray(new ContentValues[conValArr.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new RuntimeException(ex);
        }


    }

    /*
    Deletes all inactive rows
     */
    public static int deleteInactive(Context context) {
        int deleted = 0;
        try {
            // active is compared as the text '0', matching the 0 or 1 values written by
            // getContentValue.
            String whereClause = "active='0'";
            // Returns the number of deleted rows; on an exception it logs and returns 0.
            deleted = CGAApp.getInstance().getConnect().delete("STD_TM_customanswers", whereClause, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return deleted;
    }


    /*
  Gets count of all rows
   */
    public static int totalCount(Context context) {
        int totalCount = 0;

        try {
            // Creating an instance resets the shared builder so the query targets
            // STD_TM_customanswers.
            new Helper_TM_CustomAnswer(context);
            Cursor cursor = sqlBuilder.query(
                    CGAApp.getInstance().getConnect(), new String[]{"count(*) AS count"},
                    null, null, null, null,
                    null);
            // count(*) with no where clause always yields exactly one row, so the first column is
            // read directly.
            cursor.moveToFirst();
            totalCount = cursor.getInt(0);
            cursor.close();
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return totalCount;

    }

    /**
     * Sets all the information from the cursor and returns the object.
     */
    private static TM_CustomAnswer getFromCursor(Cursor cursor) {
        // Reads only the row the cursor is already on; the caller must position it, and an empty
        // cursor gives null.
        if (cursor.getCount() == 0) {
            return null;
        }

        TM_CustomAnswer newEntry = new TM_CustomAnswer();
        // The column names match the keys written by getContentValue, so a stored record reads
        // back with the same fields.
        int id = cursor.getColumnIndex("_id");
        int qid = cursor.getColumnIndex("qid");
        int aname = cursor.getColumnIndex("name");
        int display_order = cursor.getColumnIndex("displayorder");
        int active = cursor.getColumnIndex("active");
        int image = cursor.getColumnIndex("image");

        newEntry.setTmcustomanswerId(cursor.getInt(id));
        newEntry.setQid(cursor.getInt(qid));
        newEntry.setName(cursor.getString(aname));
        newEntry.setDisplayorder(cursor.getInt(display_order));
        newEntry.setActive(cursor.getInt(active));
        newEntry.setImage(cursor.getString(image));
        return newEntry;
    }

    private static ContentValues getContentValue(TM_CustomAnswer data) {
        ContentValues cv = new ContentValues();

        // The model's id becomes the table's _id key, which getID and deleteExceptIDS match
        // against.
        cv.put("_id", data.getTmcustomanswerId());
        cv.put("qid", data.getQid());
        cv.put("name", data.getName());
        cv.put("displayorder", data.getDisplayorder());
        cv.put("active", data.getActive());
        cv.put("image", data.getImage());

        return cv;
    }

    public static int deleteAllRows(Context context) {
        int deleted = 0;
        try {
            // A null where clause deletes every row. The count of deleted rows is returned, or 0
            // if an exception is logged.
            deleted = CGAApp.getInstance().getConnect().delete("STD_TM_customanswers", null, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return deleted;
    }

    //Deletes rows that are NOT in the IDs given
    public static int deleteExceptIDS(Context context, ArrayList<String> IDs) {
        int deleted = 0;
        // Only called from doSync with a non-empty list, so the IN list always has at least one id
        // there.
        String whereClause = "_id NOT IN (" + util_String.implode(", ", IDs.toArray(new String[IDs.size()])) + ")";
        try {
            deleted = CGAApp.getInstance().getConnect().delete("STD_TM_customanswers", whereClause, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return deleted;
    }

    public static TM_CustomAnswer getID(Context context, int id) {
        // Returns null when no row matches, since getFromCursor sees an empty cursor, and also
        // when the query throws.
        String whereClause = "_id=\"" + id + "\"";
        TM_CustomAnswer sites = null;
        try {
            new Helper_TM_CustomAnswer(context);
            Cursor cursor = sqlBuilder.query(
                    CGAApp.getInstance().getConnect(), null,
                    whereClause, null, null, null,
                    null);
            if (cursor != null) {
                cursor.moveToFirst();

                sites = getFromCursor(cursor);

                cursor.close();
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return sites;
    }

    /**
     * Returns the active answers for one question, sorted by displayorder ascending. For qid 7 the
     * clause is qid='7' AND active='1'. Returns null on an exception, and an empty array when
     * nothing matches.
     */
    public static TM_CustomAnswer[] getInspectionQuestions(Context context,int qid) {
        String whereClause = "qid"
                + "='" + qid + "' AND " + "active" + "='1'";
        String order = "displayorder" + " ASC";
        TM_CustomAnswer[] sites = null;
        try {
            new Helper_TM_CustomAnswer(context);
            Cursor cursor = sqlBuilder.query(
                    CGAApp.getInstance().getConnect(), null,
                    whereClause, null, null, null,
                    order);
            if (cursor != null) {
                // The array is sized to the row count and filled in cursor order, so its length
                // always equals the number of matching rows.
                sites = new TM_CustomAnswer[cursor.getCount()];
                int i = 0;
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    sites[i++] = getFromCursor(cursor);
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return sites;
    }


}
