/*
 * Keeps a local SQLite table of prepopulated observations in step with the server and serves it to
 * callers. doSync pulls pages of up to 5000 JSON rows until the server reports no more,
 * bulk-inserts each page and then records timing and history on the SyncMaster and SyncHistory
 * objects. initalSync loads the same rows from an already downloaded JSON array. The static query
 * and delete methods all run against the single connection from CGAApp. The query methods first
 * build an instance so that the shared static query builder points at the table.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.eaudit;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.eaudits.Provider_EPA_PrePopulateObservation;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.eaudit.EPA_PrePopulateObservation;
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

/**
 * Helper that syncs, stores and reads rows of the DATA_EPA_PrePopulateObservation table.
 */
public class Helper_EPA_PrePopulateObservation implements Helper_Base {

    public static String TAG = Helper_EPA_PrePopulateObservation.class.getSimpleName();
    /**
     * Shared by all static query methods; each construction with a Context replaces it with a new
     * builder bound to the table, so queries create an instance first.
     */
    private static SQLiteQueryBuilder sqlBuilder;


    /**
     * Leaves the shared builder untouched, so it cannot prepare the static queries.
     */
    public Helper_EPA_PrePopulateObservation() {
    }

    /**
     * The Context is not used; the call only resets the static builder.
     */
    public Helper_EPA_PrePopulateObservation(Context context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("DATA_EPA_PrePopulateObservation");
    }

    /**
     * Pulls changed rows page by page and saves the sync state. On an exception the row count,
     * sync and history are still saved before rethrowing, while lastsync and nextsync keep their
     * old values.
     */
    public void doSync(Context context, ConnectionState connection, SyncMaster sync, SyncHistory history, Boolean clean) throws Exception {
        SyncPull.Request request = new SyncPull().new Request();
        request.setAction("download");
        request.setType("EPA_PrePopulateObservation");
        request.setRecordCount(5000);
        // lastsync is kept in milliseconds and the request takes seconds, so 5,000 becomes 5.
        request.setUpdatedate(sync.getLastsync() / 1000);
        request.setNewSync(true);
        if (sync.getForceClean() > 0 || clean) {
            clean = true;
        }
        // A clean sync or a first sync (update date 0) asks for everything from 1 onward, since 0
        // would mean no prior sync.
        if (clean || request.getUpdatedate() == 0) {
            request.setUpdatedate(1L);
            if (clean) {
                request.setForceClean(1);
            }
        }

        Gson gson;
        boolean hasData = false;
        boolean retryLater = false;
        boolean additionalSync = true;
        int rowCount = 0;
        SyncPull.SyncResponse response;
        Long now = System.currentTimeMillis();
        try {
            ArrayList<String> idList = new ArrayList<String>();
            while (additionalSync) {
                // Reset on every page, so after the loop it tells only whether the last response
                // carried data.
                hasData = false;
                response = util_Network.postSync(connection, new Gson().toJson(request), request.getQueueid());
                if (response != null) {
                    if (response.getResult() == 1) {
                        hasData = true;
                        ArrayList<EPA_PrePopulateObservation> newRows = new ArrayList<EPA_PrePopulateObservation>();
                        // The loop keeps going only while the server flags more pages; any other
                        // result or a null response ends it.
                        additionalSync = response.isMore();
                        SyncPull.Files files[] = response.getFiles();
                        for (SyncPull.Files f : files) {
                            gson = new Gson();
                            EPA_PrePopulateObservation data = gson.fromJson(f.getData(), EPA_PrePopulateObservation.class);
                            // IDs from every page are gathered so that a clean sync can later
                            // delete whatever the server no longer sends.
                            idList.add(data.getPrepopobservationid() + "");
                            newRows.add(data);
                            rowCount++;
                        }
                        if (newRows.size() > 0) {
                            if (!insertList(context, newRows)) {
                                throw new Exception("Insert failed for EPA_PrePopulateObservation");
                            }
                        }
                        newRows.clear();
                        // Later pages continue from the server's update time instead of starting a
                        // new sync.
                        request.setNewSync(false);
                        request.setUpdatedate((long) response.getUpdateTime());
                    } else {
                        additionalSync = false;
                        if (response.getResult() == 99053) {
                            // server requested wiping the local data
                            SharedPreferences sharedPreferences = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putBoolean("delete", true);
                            editor.apply();
                            Helper_EPA_PrePopulateObservation.deleteAllRows(context);
                        }
                        if (response.getResult() == 99059) {
                            // schedule the next attempt an hour later
                            retryLater = true;
                        }
                    }
                } else {
                    additionalSync = false;
                }
            }
            // Pruning needs a non-empty list, because an empty list would produce "_id NOT IN ()".
            // After pruning, the force-clean request is cleared so the next sync is incremental
            // again.
            if (clean && hasData && idList.size() > 0) {
                Helper_EPA_PrePopulateObservation.deleteExceptIDS(context, idList);
                sync.setForceClean(0);
            }
        } catch (Exception e) {
            history.setRecords(rowCount);
            sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
            Helper_Sync.saveSync(context, sync);
            Helper_SyncHistory.insert(context, history);
            throw e;
        }
        history.setRecords(rowCount);
        sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));

        if (!additionalSync) {
            // Only a final page with data moves lastsync to the start time and schedules the next
            // run one frequency later.
            if (hasData) {
                history.setResult(1);
                sync.setLastsync(now);
                sync.setNextsync(now + sync.getFrequency());
            }
            // Can follow a successful page, in which case result 2 and the one-hour retry are
            // saved and lastsync stays where it was.
            if (retryLater) {
                history.setResult(2);
                sync.setNextsync(now + util_Constants.F_HOUR);
            }

            // Counts completed syncs. When the counter goes past 100, for example from 100 to 101,
            // it drops to 0 and this sync's history is trimmed.
            sync.setReset(sync.getReset() + 1);
            if (sync.getReset() > 100) {
                sync.setReset(0);
                Helper_SyncHistory.cleanHistory(context, sync.getName());
            }
        }
        Helper_Sync.saveSync(context, sync);
        Helper_SyncHistory.insert(context, history);
    }

    /**
     * Loads rows from a JSON array of files handed in by the caller instead of the network. No
     * history entry is written and no rows are pruned.
     */
    public void initalSync(Context context, ConnectionState connection, SyncMaster sync, String data) throws Exception {
        SyncPull.Files files[];
        boolean updated = false;
        try {
            ArrayList<EPA_PrePopulateObservation> newRows = new ArrayList<EPA_PrePopulateObservation>();
            ArrayList<String> idList = new ArrayList<String>();
            files = new Gson().fromJson(data, SyncPull.Files[].class);
            // If the JSON parses to null, nothing is inserted and the sync record is neither
            // updated nor saved.
            if (files != null) {
                for (SyncPull.Files f : files) {
                    EPA_PrePopulateObservation rqt = new Gson().fromJson(f.getData(), EPA_PrePopulateObservation.class);
                    idList.add(rqt.getPrepopobservationid() + "");
                    newRows.add(rqt);
                }
                updated = true;
                // An empty array still counts as updated, so the timing fields advance even when
                // no rows arrive.
                if (newRows.size() > 0 && !insertList(context, newRows)) {
                    throw new Exception("Observation insert failed");
                }
                newRows.clear();
            }
        } catch (Exception e) {
            throw e;
        }
        sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
        if (updated) {
            sync.setLastsync(System.currentTimeMillis());
            sync.setNextsync(System.currentTimeMillis() + sync.getFrequency());
            sync.setReset(sync.getReset() + 1);
            if (sync.getReset() > 100) {
                sync.setReset(0);
                Helper_SyncHistory.cleanHistory(context, sync.getName());
            }
            Helper_Sync.saveSync(context, sync);
        }
    }

    /**
     * Deletes every row whose active column is '0' and returns the number removed, or 0 if the
     * delete throws.
     */
    public static int deleteInactive(Context c) {
        int result = 0;
        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            result = db.delete("DATA_EPA_PrePopulateObservation", "active='0'", null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return result;
    }

    @Override
    public boolean insertList(Context c, ArrayList data) {
        // The list must hold only EPA_PrePopulateObservation objects, or toArray throws. Returns
        // false when the insert fails.
        return insertHistoryList(c, (EPA_PrePopulateObservation[]) data.toArray(new EPA_PrePopulateObservation[data.size()]));
    }

    /**
     * An empty array returns true without touching the database. Each object becomes one
     * ContentValues row, and the batch goes to the provider in a single bulkInsert call.
     */
    public static boolean insertHistoryList(Context c, EPA_PrePopulateObservation[] objects) {
        ArrayList<ContentValues> list = new ArrayList<ContentValues>();
        if (objects.length == 0) {
            return true;
        }
        for (EPA_PrePopulateObservation base : objects) {
            list.add(getContentValue(base));
        }
        try {
            // A negative bulkInsert result is turned into an exception so that it takes the same
            // false path as a thrown error.
            if (Provider_EPA_PrePopulateObservation.bulkInsert(CGAApp.getInstance().getConnect(), list.toArray(new ContentValues[list.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception e1) {
            // Insert failures are printed and not thrown; insertList reports them as false.
            e1.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Runs "SELECT count(*)" through the shared builder and returns 0 if the query throws.
     */
    public static int totalCount(Context context) {
        int result = 0;
        try {
            new Helper_EPA_PrePopulateObservation(context);
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[]{
                    "count(*) AS count"
            }, null, null, null, null, null);

            cursor.moveToFirst();
            result = cursor.getInt(0);
            cursor.close();

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return result;
    }


    /**
     * Maps the current cursor row to a model, putting the table's _id column into
     * prepopobservationid. It returns null for a cursor with no rows, so a lookup that finds
     * nothing yields null.
     */
    private static EPA_PrePopulateObservation getFromCursor(Cursor cursor) {
        if (cursor.getCount() == 0) {
            return null;
        }
        EPA_PrePopulateObservation model = new EPA_PrePopulateObservation();
        model.setPrepopobservationid(cursor.getInt(cursor.getColumnIndex("_id")));
        model.setQuestionid(cursor.getInt(cursor.getColumnIndex("questionid")));
        model.setName(cursor.getString(cursor.getColumnIndex("name")));
        model.setDisplayorder(cursor.getInt(cursor.getColumnIndex("displayorder")));
        model.setActive(cursor.getInt(cursor.getColumnIndex("active")));
        return model;
    }

    /**
     * Reverse of getFromCursor; the model's prepopobservationid is written as the row's _id.
     */
    private static ContentValues getContentValue(EPA_PrePopulateObservation contact) {
        ContentValues cv = new ContentValues();
        cv.put("_id", contact.getPrepopobservationid());
        cv.put("questionid", contact.getQuestionid());
        cv.put("name", contact.getName());
        cv.put("displayorder", contact.getDisplayorder());
        cv.put("active", contact.getActive());
        return cv;
    }


    /**
     * Removes every row and returns how many were deleted, or 0 if the delete throws.
     */
    public static int deleteAllRows(Context context) {
        new Helper_EPA_PrePopulateObservation(context);
        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            return db.delete("DATA_EPA_PrePopulateObservation", null, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return 0;
    }

    /**
     * Joins the IDs into the statement as they are, so ["3", "7"] gives "_id NOT IN (3, 7)".
     * doSync only calls this with a non-empty list.
     */
    public static int deleteExceptIDS(Context context, ArrayList<String> keepIDS) {
        String value = util_String.implode(", ", keepIDS.toArray(new String[keepIDS.size()]));
        String whereSQL = "_id NOT IN (" + value + ")";
        new Helper_EPA_PrePopulateObservation(context);
        try {
            SQLiteDatabase database = CGAApp.getInstance().getConnect();
            return database.delete("DATA_EPA_PrePopulateObservation", whereSQL, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return 0;
    }


    /**
     * Returns the row with this _id, or null when there is no such row or the query throws.
     */
    public static EPA_PrePopulateObservation getID(Context context, int id) {
        new Helper_EPA_PrePopulateObservation(context);
        EPA_PrePopulateObservation model;
        String where = "_id=\"" + id + "\"";
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                model = getFromCursor(cursor);
                cursor.close();
                return model;
            }

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }

    /**
     * Returns the active rows for one question, sorted by displayorder. A question with no rows
     * gives an empty list, while a failed query gives null.
     */
    public static ArrayList<EPA_PrePopulateObservation> getQuestionObservations(Context context, int questionID) {
        String where = "questionid='" + questionID + "' AND active='1'";
        new Helper_EPA_PrePopulateObservation(context);
        ArrayList<EPA_PrePopulateObservation> modelArrayList;
        try {
            Cursor mCursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, "displayorder ASC");
            if (mCursor != null) {
                modelArrayList = new ArrayList<>();
                mCursor.moveToFirst();
                // On an empty cursor, moveToFirst fails and isAfterLast is already true, so the
                // loop adds nothing.
                while (!mCursor.isAfterLast()) {
                    modelArrayList.add(getFromCursor(mCursor));
                    mCursor.moveToNext();
                }
                mCursor.close();
                return modelArrayList;
            }

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }


    public static ArrayList<EPA_PrePopulateObservation> listAllFiltred(Context context, int questionId, String newText) {
        // the search text is passed as a bound argument
        String where = "questionid='" + questionId + "' AND active='1'" + "AND ( " +
                "name LIKE ? )";
        // The text is wrapped in % signs so it matches anywhere in the name; "leak" matches "Pipe
        // leak noted". SQLite's LIKE ignores case for ASCII letters.
        String[] whereArgs = new String[]{"%" + newText + "%"};
        new Helper_EPA_PrePopulateObservation(context);
        ArrayList<EPA_PrePopulateObservation> modelArrayList;
        try {
            Cursor mCursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, whereArgs, null, null, "displayorder ASC");
            // The list holds active rows for the question, sorted by displayorder. It is empty
            // when nothing matches, and null is returned only when the query throws.
            if (mCursor != null) {
                modelArrayList = new ArrayList<>();
                mCursor.moveToFirst();
                while (!mCursor.isAfterLast()) {
                    modelArrayList.add(getFromCursor(mCursor));
                    mCursor.moveToNext();
                }
                mCursor.close();
                return modelArrayList;
            }

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }
}
