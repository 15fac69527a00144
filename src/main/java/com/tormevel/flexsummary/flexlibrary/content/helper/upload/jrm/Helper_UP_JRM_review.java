/*
 * Keeps the UP_JRM_review SQLite table on the app's shared connection and moves submitted reviews
 * off the device. doSync takes the rows with submitted='1' from getPush and attaches each row's
 * answers from Helper_UP_JRM_ReviewAnswer. It sends them as one "upload" request of type
 * "JRM_review", deletes every review the server accepts together with its answers, and records the
 * run in the given SyncMaster and SyncHistory. doExport writes the same serialized reviews to a
 * file and sends nothing. Query methods first build a throwaway instance so that the constructor
 * points the static sqlBuilder at this table.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.jrm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.os.Environment;
import android.provider.BaseColumns;
import android.util.Log;

import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.jrm.UP_JRM_Review;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPush;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Network;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

public class Helper_UP_JRM_review implements Helper_Base {

    public static String TAG = Helper_UP_JRM_review.class.getSimpleName();
    /**
     * Static and set only by the one-argument constructor, so it stays null until some caller has
     * run that constructor; each query method here constructs an instance first for that reason.
     */
    private static SQLiteQueryBuilder sqlBuilder;

    /**
     * Inserts nothing and reports false for any list, so reviews never enter this table through
     * the Helper_Base list path.
     */
    @Override
    public boolean insertList(Context context, ArrayList list) {
        return false;
    }

    /**
     * Exceptions from serialization or the push are rethrown, and then neither the SyncMaster nor
     * the history record is saved for this run.
     */
    public void doSync(Context context, ConnectionState connectionstate, SyncMaster sm, SyncHistory sh, Boolean exception) throws Exception {
        UP_JRM_Review[] data = getPush(context);
        // False both for an empty array (no submitted reviews) and for null, which getPush returns
        // when its query throws.
        boolean hasData = data != null && data.length != 0;

        SyncPush push = new SyncPush();
        SyncPush.Request request = push.new Request();
        request.setAction("upload");
        request.setType("JRM_review");

        // Nothing to upload counts as a successful sync
        boolean success = false;
        int records = 0;
        if (hasData) {
            try {
                SyncPush.Files[] files = new SyncPush.Files[data.length];
                int i = 0;
                for (UP_JRM_Review rs : data) {
                    // Answers are loaded by the review's local id before toString, so each
                    // serialized review carries its answers in the payload.
                    rs.setAnswers(Helper_UP_JRM_ReviewAnswer.getPush(context, rs.getLocalId()));
                    SyncPush.Files f = (new SyncPush()).new Files();
                    f.setData(rs.toString());
                    files[i++] = f;
                }

                if (files.length > 0) {
                    request.setItems(files);

                    SyncPush.Response response = util_Network.pushSync(connectionstate, request.toString());
                    // Only a response whose result is 1 marks the run successful; a null response
                    // or any other result keeps every review locally for the next run.
                    if (response != null && response.getResult() == 1) {
                        SyncPush.PushResult[] r = response.getFiles();
                        for (SyncPush.PushResult pushResult : r) {
                            // A file with result 1 is deleted locally, review and answers; any
                            // other result leaves the row submitted, so getPush sends it again.
                            // records counts every returned entry: three entries with two accepted
                            // delete two reviews and give records = 3.
                            if (pushResult.getResult() == 1)
                                deleteLocalData(context, pushResult.getLocalid());
                            records++;
                        }
                        success = true;
                    }
                }
            } catch (Exception cee) {
                throw cee;
            }
        } else {
            // A null array from a failed query counts as a failure, unlike the empty array handled
            // in the comment above.
            success = data != null;
        }
        sh.setRecords(records);
        // The search name is refreshed from the display name on every run, whether it succeeds or
        // not.
        sm.setSearchname(util_Customer.replaceVariables(context, sm.getDisplayname()));
        if (success) {
            sh.setResult(1);
            sm.setLastsync(System.currentTimeMillis());
            // The next sync time is the current time plus the master's frequency, and it is set
            // only after a successful run.
            sm.setNextsync(System.currentTimeMillis() + sm.getFrequency());
            sm.setReset(sm.getReset() + 1);

            // reset counts successful runs. Starting from 0, the 101st success raises it to 101,
            // which clears it back to 0 and cleans this sync's history.
            if (sm.getReset() > 100) {
                sm.setReset(0);
                Helper_SyncHistory.cleanHistory(context, sm.getName());
            }
        }
        // Both saves run after failed runs too, so a failed attempt is still stored in the history
        // without result 1.
        Helper_Sync.saveSync(context, sm);
        Helper_SyncHistory.insert(context, sh);
    }

    /**
     * Removes the review row by _ID and, through deleteAID, the answers keyed to the same local
     * id.
     */
    public static void deleteLocalData(Context context, Integer localId) {
        Helper_UP_JRM_review.deleteID(context, localId);
        Helper_UP_JRM_ReviewAnswer.deleteAID(context, localId);
    }

    /**
     * Writes a file only when at least one submitted review exists; rows are not deleted and
     * nothing is sent.
     */
    public void doExport(Context context, ConnectionState connectionstate, SyncMaster sm) throws Exception {
        UP_JRM_Review[] data = getPush(context);
        boolean success = false;
        if (data != null && data.length != 0) {
            success = true;
        }

        if (success) {
            try{
            // Target folder is Flex/Export under the external storage root, created below if it is
            // missing.
            String baseDir = android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + "//Flex/Export/";
                ArrayList<String> reviews = new ArrayList<String>();
            SyncPush.Files[] files = new SyncPush.Files[data.length];
            int i = 0;
            for (UP_JRM_Review rs : data) {
                rs.setAnswers(Helper_UP_JRM_ReviewAnswer.getPush(context, rs.getLocalId()));
                SyncPush.Files f = (new SyncPush()).new Files();
                f.setData(rs.toString());
                files[i++] = f;
                reviews.add(rs.toString());
            }

            if (reviews.size() > 0) {
                File rootPath = new File(baseDir);
                if(!rootPath.exists()) {
                    rootPath.mkdirs();
                }
                File file = new File(baseDir, "JRM_review");
                // Removing any earlier file makes each export replace the previous contents
                // instead of appending.
                if(file.exists())
                    file.delete();

                FileWriter fileWriter = new FileWriter(file);
                BufferedWriter out = new BufferedWriter(fileWriter);
                // Writes one serialized review, answers included, per line.
                for (String with : reviews
                        ) {
                    out.write(with);
                    out.newLine();
                }
                out.close();
            }
        } catch (Exception cee) {
            throw cee;
        }
        }
    }


    /**
     * Every construction resets the shared static builder to the UP_JRM_review table.
     */
    public Helper_UP_JRM_review(Context mContext) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("UP_JRM_review");
    }

    public Helper_UP_JRM_review() {

    }

    /**
     * Counts all rows, submitted or not; an exception yields 0, the same as an empty table.
     */
    public static int totalCount(Context context) {
        try {
            new Helper_UP_JRM_review(context);
            Cursor query = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    new String[]{"count(*) AS count"}, null, null, null, null, null);
            query.moveToFirst();
            int count = query.getInt(0);
            query.close();
            return count;
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return 0;
    }

    /**
     * Returns an array with one entry per row whose submitted column is '1', an empty array when
     * none match, and null if the query throws.
     */
    public static UP_JRM_Review[] getPush(Context context) {
        try {
            new Helper_UP_JRM_review(context);
            Cursor query = sqlBuilder.query(CGAApp.getInstance().getConnect(), null,
                    "submitted='1'", null, null, null, null);
            if (query != null) {
                // The array is sized from the row count before the loop, so each row fills exactly
                // one slot.
                UP_JRM_Review[] r = new UP_JRM_Review[query.getCount()];
                int i = 0;
                query.moveToFirst();
                while (!query.isAfterLast()) {
                    r[i] = getFromCursor(query);
                    i++;
                    query.moveToNext();
                }
                query.close();
                return r;
            }
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return null;
    }

    /**
     * Maps the cursor's current row; on a cursor with no rows it returns null, which is how getID
     * and getLocal report no match.
     */
    private static UP_JRM_Review getFromCursor(Cursor query) {
        if (query.getCount() == 0)
            return null;

        UP_JRM_Review r = new UP_JRM_Review();
        r.setLocalId(query.getInt(query
                .getColumnIndex(BaseColumns._ID)));
        r.setJrmid(query.getInt(query
                .getColumnIndex("jrmid")));
        r.setReviewtypeid(query.getInt(query
                .getColumnIndex("reviewtypeid")));
        r.setOwner(query.getInt(query
                .getColumnIndex("owner")));
        r.setDate(query.getInt(query
                .getColumnIndex("date")));
        r.setComments(query.getString(query
                .getColumnIndex("comments")));
        r.setResult(query.getInt(query
                .getColumnIndex("result")));
        r.setSubmitted(query.getInt(query
                .getColumnIndex("submitted")));
        r.setSignature(query.getString(query
                .getColumnIndex("signature")));
        return r;
    }

    /**
     * With applySession true the local id is written as _ID; the callers in this class pass false,
     * so inserts get a new _ID and updates keep the existing one.
     */
    private static ContentValues getContentValue(UP_JRM_Review r,
                                                 Boolean applySession) {
        ContentValues myValue = new ContentValues();
        if (applySession)
            myValue.put(BaseColumns._ID, r.getLocalId());
        myValue.put("jrmid", r.getJrmid());
        myValue.put("reviewtypeid", r.getReviewtypeid());
        myValue.put("owner", r.getOwner());
        myValue.put("date", r.getDate());
        myValue.put("comments", r.getComments());
        myValue.put("result", r.getResult());
        myValue.put("submitted", r.getSubmitted());
        myValue.put("signature", r.getSignature());
        return myValue;
    }

    /**
     * Deletes every review row, answers not included, and returns the count removed, or 0 on
     * exception.
     */
    public static int deleteAllRows(Context context) {
        try {
            return CGAApp.getInstance().getConnect().delete("UP_JRM_review", null, null);
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return 0;
    }

    /**
     * The integer id is placed directly in the WHERE clause; the return value is the number of
     * rows removed.
     */
    public static int deleteID(Context context, int I) {
        String where = BaseColumns._ID + "=" + I;
        try {
            return CGAApp.getInstance().getConnect().delete("UP_JRM_review", where, null);
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return 0;
    }

    /**
     * Removes the row whose _ID equals the given string, passed as a bound argument instead of
     * being joined into the SQL.
     */
    public static int deleteIDs(Context context, String I) {
        String where = BaseColumns._ID + "=?";
        try {
            return CGAApp.getInstance().getConnect().delete("UP_JRM_review", where, new String[]{I});
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return 0;
    }

    /**
     * Returns the review with this local id, or null when none matches or the query throws.
     */
    public static UP_JRM_Review getID(Context mContext, int id) {
        String where = BaseColumns._ID + "='" + id + "'";
        try {
            new Helper_UP_JRM_review(mContext);
            Cursor query = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null,
                    null);
            if (query != null) {
                query.moveToFirst();
                UP_JRM_Review q = getFromCursor(query);
                query.close();
                return q;
            }
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return null;
    }

    /**
     * Lists every review for one jrmid; the list is empty when there are none and null on
     * exception.
     */
    public static ArrayList<UP_JRM_Review> getAll(Context context, int id) {
        String where = "jrmid='" + id + "' ";

        try {
            new Helper_UP_JRM_review(context);
            Cursor query = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
            if (query != null) {
                ArrayList<UP_JRM_Review> q = new ArrayList<>();
                query.moveToFirst();
                while (!query.isAfterLast()) {
                    q.add(getFromCursor(query));
                    query.moveToNext();
                }
                query.close();
                return q;
            }
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return null;
    }

    /**
     * Returns only the first review the query yields for this jrmid, or null when there is none.
     */
    public static UP_JRM_Review getLocal(Context context, int id) {
        String where = "jrmid='" + id + "' ";

        try {
            new Helper_UP_JRM_review(context);
            Cursor query = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
            if (query != null) {
                query.moveToFirst();
                UP_JRM_Review q = getFromCursor(query);
                query.close();
                return q;
            }
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return null;
    }


    /**
     * Returns the new row id from insert, or 0 if an exception is caught.
     */
    public static long Save(Context context, UP_JRM_Review r) {
        long lastId = 0;
        try {
            ContentValues myValue = getContentValue(r, false);
            lastId = CGAApp.getInstance().getConnect().insert("UP_JRM_review", null, myValue);
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return lastId;
    }

    /**
     * Matches the row by local id and returns the number of rows changed, which is 0 when no row
     * matches or on exception.
     */
    public static int Update(Context context, UP_JRM_Review r) {
        int id = 0;
        ContentValues myValue = getContentValue(r, false);
        try {
            id = CGAApp.getInstance().getConnect().update("UP_JRM_review", myValue,
                    BaseColumns._ID + "='" + r.getLocalId() + "'", null);
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return id;
    }
}
