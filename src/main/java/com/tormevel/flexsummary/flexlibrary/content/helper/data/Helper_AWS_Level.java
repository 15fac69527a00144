/*
 * Keeps a local SQLite table of AWS_Level rows in step with a server and reads it back for the
 * app. doSync requests the data page by page through util_Network.postSync, turns each returned
 * file's JSON into an AWS_Level, bulk-inserts it, and moves the request's update time forward
 * until the server reports no more pages. initalSync does the same from a JSON string already in
 * hand. Both then update the SyncMaster timing fields and save the record through Helper_Sync. The
 * query methods share one static SQLiteQueryBuilder, which the Context constructor replaces on
 * each call, and every read and write uses the connection from CGAApp.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.Provider_AWS_Level;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.AWS_Level;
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

public class Helper_AWS_Level implements Helper_Base {

    public static String TAG = Helper_AWS_Level.class.getSimpleName();

    /**
     * Static and shared by all instances. Each Context constructor call overwrites it, while the
     * no-argument constructor leaves it unset. The query methods below build a new helper first,
     * so the builder is set before they use it.
     */
    private static SQLiteQueryBuilder sqlBuilder;

    public Helper_AWS_Level() {
    }

    ///////////////////////////////////////////////////////////////////////
    public Helper_AWS_Level(Context mContext) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("DATA_aws_level");
    }

    ///////////////////////////////////////////////////////////////////////
    private static ContentValues getContentValue(AWS_Level mData) {
        // The _id column takes the AWS level id, so rows are keyed by the server's id rather than
        // a local one.
        ContentValues initialValues = new ContentValues();
        initialValues.put("_id", mData.getAwslevelId());
        initialValues.put("name", mData.getName());
        initialValues.put("displayorder", mData.getDisplayorder());
        initialValues.put("points", mData.getPoints());
        initialValues.put("active", mData.getActive());
        return initialValues;
    }

    ///////////////////////////////////////////////////////////////////////
    public void doSync(Context context, ConnectionState mCon, SyncMaster sync, SyncHistory sHistory, Boolean forceClean) throws Exception {
        // The request is serialised with Gson on every loop pass, so changes made to it between
        // pages are sent on the next post.
        SyncPull sPull = new SyncPull();
        SyncPull.Request request = sPull.new Request();
        request.setAction("download");
        request.setType("AWS_Level");
        // lastsync is kept in milliseconds but sent in seconds. For example, 1500000000000 ms
        // becomes 1500000000.
        request.setUpdatedate(sync.getLastsync() / 1000);
        request.setRecordCount(request.getDefaultRecordCount(context));
        request.setNewSync(true);
        // A pending clean flag on the SyncMaster overrides a false forceClean argument.
        if (sync.getForceClean() > 0) {
            forceClean = true;
        }

        // A record that has never synced (update time 0), or a forced clean, is sent with update
        // time 1 so the whole table is requested. Only the forced case also sets the request's
        // clean flag.
        if (forceClean || request.getUpdatedate() == 0) {
            request.setUpdatedate((long) 1);
            if (forceClean) {
                request.setForceClean(1);
            }
        }
        // Taken before any request, so lastsync and nextsync are measured from the start of the
        // sync, not its end.
        Long currentTime = System.currentTimeMillis();
        boolean next = true;
        boolean isUploaded = false;
        boolean hitLimit = false;
        boolean failed = false;
        int records = 0;
        SyncPull.SyncResponse response = null;
        // Collects every id received across all pages. After a complete forced clean, rows not in
        // this list are removed.
        ArrayList<String> ids = new ArrayList<>();
        SyncHistory record = sHistory;
        try {
            do {
                // A null response stops the loop with isUploaded still false, so the finally block
                // leaves lastsync unchanged.
                response = util_Network.postSync(mCon, new Gson().toJson(request), request.getQueueid());
                if (response == null) {
                    next = false;
                    break;
                }
                // Result 1 means the page is processed. 99059 marks the limit as reached. 99053
                // sets the private "delete" preference, wipes the table, then falls through to
                // stop. Any other code also stops the loop.
                switch (response.getResult()) {
                    case 1:
                        break;
                    case 99059:
                        hitLimit = true;
                        next = false;
                        break;
                    case 99053:
                        SharedPreferences pres = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = pres.edit();
                        edit.putBoolean("delete", true);
                        edit.apply();
                        deleteAllRows(context);
                        // falls through
                    default:
                        next = false;
                        break;
                }

                if (next) {

                    ArrayList<AWS_Level> newList = new ArrayList<>();

                    if (response != null) {
                        if (response.getResult() == 1) {
                            // isMore false marks the last page, which is the only way isUploaded
                            // becomes true.
                            next = response.isMore();
                            isUploaded = !next;
                            SyncPull.Files[] data = response.getFiles();
                            for (SyncPull.Files obj : data) {
                                AWS_Level json = new Gson().fromJson(obj.getData(), AWS_Level.class);
                                ids.add(json.getAwslevelId() + "");
                                newList.add(json);
                                records++;
                            }
                            // A failed insert throws. The catch then sets failed, and the finally
                            // saves the history without advancing the sync times.
                            if (newList.size() > 0 && !insertList(context, newList)) {
                                throw new Exception("Insert into DATA_aws_level failed");
                            }
                            newList.clear();

                            // Later pages are incremental: the server's updateTime becomes the
                            // cursor for the next request.
                            request.setNewSync(false);
                            request.setUpdatedate((long) response.getUpdateTime());
                        } else {
                            next = false;
                        }
                    }

                }

            } while (next);

            // Pruning runs only when a forced clean downloaded every page and at least one row
            // arrived. Clearing the flag makes the next run incremental, and saveSync in the
            // finally block persists it.
            if (forceClean && isUploaded && ids.size() > 0) {
                deleteExceptIDS(context, ids);
                sync.setForceClean(0);
            }

        } catch (Exception e) {
            // Rethrown to the caller. The failed flag keeps the finally block from moving lastsync
            // or nextsync.
            failed = true;
            throw e;
        } finally {
            // Runs even when a request throws, so the history row and the sync record are always
            // saved. lastsync and nextsync only move when every page arrived with result 1 and no
            // exception occurred.
            record.setRecords(records);
            // searchname is refreshed on every run, including failed ones.
            sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
            // Suppose the limit is hit: next is false, failed is false and isUploaded is false.
            // The result becomes 2 and nextsync is set to now plus F_HOUR, so the retry waits an
            // hour while lastsync stays put. A null response or an unknown code sets neither
            // branch but still counts toward reset.
            if (!next && !failed) {
                if (isUploaded) {
                    record.setResult(1);
                    sync.setLastsync(currentTime);
                    sync.setNextsync(currentTime + sync.getFrequency());
                }
                if (hitLimit) {
                    record.setResult(2);
                    sync.setNextsync(currentTime + util_Constants.F_HOUR);
                }
                // reset counts finished runs. When it goes from 100 to 101, it is set back to 0
                // and old history for this sync name is cleared.
                sync.setReset(sync.getReset() + 1);
                if (sync.getReset() > 100) {
                    sync.setReset(0);
                    Helper_SyncHistory.cleanHistory(context, sync.getName());
                }
            }
            //end sync
            Helper_Sync.saveSync(context, sync);

            //finish up
            Helper_SyncHistory.insert(context, record);
        }

    }

    ///////////////////////////////////////////////////////////////////////
    public void initalSync(Context context, ConnectionState mCon, SyncMaster sync, String data) throws Exception {
        // status becomes true only once the payload parses to a non-null array.
        Boolean status = false;
        ArrayList<String> ids = new ArrayList<>();
        try {
            // data must be a JSON array of SyncPull.Files. A null parse result leaves status
            // false, and the sync record is not touched.
            SyncPull.Files[] response = new Gson().fromJson(data, SyncPull.Files[].class);
            if (response != null) {
                status = true;
                ArrayList<AWS_Level> aws_module = new ArrayList<>();
                for (SyncPull.Files obj : response) {
                    AWS_Level json = new Gson().fromJson(obj.getData(), AWS_Level.class);
                    ids.add(json.getAwslevelId() + "");
                    aws_module.add(json);
                }
                // An empty array keeps status true, so the sync times still advance with no rows
                // written.
                if (aws_module.size() > 0) {
                    status = insertList(context, aws_module);
                }
                aws_module.clear();
            }
        } catch (Exception e) {
            // Parse or model errors propagate before any SyncMaster field is changed.
            throw e;
        }
        sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
        // Unlike doSync, a failed initial sync saves nothing and writes no history row.
        if (status) {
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

    ///////////////////////////////////////////////////////////////////////
    @Override
    public boolean insertList(Context context, ArrayList mData) {
        // Every element must be an AWS_Level, or toArray throws ArrayStoreException. Returns
        // false when the insert fails.
        return insertmoduleList(context, (AWS_Level[]) mData.toArray(new AWS_Level[mData.size()]));
    }

    ///////////////////////////////////////////////////////////////////////
    public static boolean insertmoduleList(Context context, AWS_Level[] data) {
        // An empty batch counts as success without opening the database.
        if (data.length == 0) return true;
        ArrayList<ContentValues> values = new ArrayList<>();
        for (AWS_Level mData : data) {
            ContentValues newValues = getContentValue(mData);
            values.add(newValues);
        }
        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            // Any non-negative return from bulkInsert counts as success. Exceptions are printed
            // and reported as false, which doSync turns into a thrown error.
            return Provider_AWS_Level.bulkInsert(db, values.toArray(new ContentValues[values.size()])) >= 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    ///////////////////////////////////////////////////////////////////////
    public static int deleteInactive(Context context) {
        // Removes rows whose active column is '0'. Returns the number deleted, or 0 if the delete
        // throws.
        int result = 0;
        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            result = db.delete(
                    "DATA_aws_level",
                    "active='0'",
                    null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return result;
    }

    ///////////////////////////////////////////////////////////////////////
    public static int totalCount(Context context) {
        int result = 0;
        try {
            // Creating a helper resets the shared builder to the DATA_aws_level table before the
            // query.
            Helper_AWS_Level aws_module = new Helper_AWS_Level(context);
            SQLiteDatabase mSql = CGAApp.getInstance().getConnect();
            Cursor mCursor = aws_module.sqlBuilder.query(
                    mSql,
                    new String[]{"count(*) AS count"}, null, null, null, null, null);
            // count(*) always yields exactly one row, so an empty table gives 0. An exception also
            // gives 0.
            mCursor.moveToFirst();
            result = mCursor.getInt(0);
            mCursor.close();
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return result;
    }

    ///////////////////////////////////////////////////////////////////////
    private static AWS_Level getmoduleFromCursor(Cursor mCursor) {
        // Expects the cursor to be positioned on a row already, and returns null for an empty
        // result. Columns are found by name, so their order in the table does not matter.
        if (mCursor.getCount() == 0) return null;
        AWS_Level data = new AWS_Level();

        data.setAwslevelId(mCursor.getInt(
                mCursor.getColumnIndex("_id")));

        data.setName(mCursor.getString(
                mCursor.getColumnIndex("name")));

        data.setDisplayorder(mCursor.getInt(
                mCursor.getColumnIndex("displayorder")));

        data.setPoints(mCursor.getInt(
                mCursor.getColumnIndex("points")));

        data.setActive(mCursor.getInt(
                mCursor.getColumnIndex("active")));

        return data;
    }

    ///////////////////////////////////////////////////////////////////////
    public static int deleteAllRows(Context context) {
        // Clears the whole table. doSync calls this when the server answers 99053.
        int result = 0;
        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            result = db.delete("DATA_aws_level", null, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return result;
    }

    ///////////////////////////////////////////////////////////////////////
    public static int deleteExceptIDS(Context context, ArrayList<String> ids) {
        int result = 0;
        // ids are joined straight into the SQL. In doSync they come from integer ids, so for
        // example "3" and "7" become "_id NOT IN (3, 7)".
        String where = "_id NOT IN (" +
                util_String.implode(", ", ids.toArray(new String[ids.size()])) + ")";
        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            result = db.delete(
                    "DATA_aws_level", where, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return result;
    }

    ///////////////////////////////////////////////////////////////////////
    public static AWS_Level getID(Context context, int ID) {
        // The id is quoted into the clause. For example, ID 5 gives _id="5".
        String where = "_id=\""
                + ID + "\"";
        Helper_AWS_Level aws_module = new Helper_AWS_Level(context);
        try {
            SQLiteDatabase mSql = CGAApp.getInstance().getConnect();
            Cursor mCursor = aws_module.sqlBuilder.query(
                    mSql,
                    null,
                    where,
                    null, null, null,
                    null);

            if (mCursor != null) {
                // When nothing matches, getmoduleFromCursor returns null, so a missing id and an
                // exception both give null.
                mCursor.moveToFirst();
                AWS_Level data = getmoduleFromCursor(mCursor);
                mCursor.close();
                return data;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }


    ///////////////////////////////////////////////////////////////////////
    public static ArrayList<AWS_Level> getActive(Context context) {
        // Only rows whose active value is '1' are returned. An empty table gives an empty list,
        // and an exception gives null.
        String where = "active='1'";

        // Casting sorts displayorder numerically, so a stored "10" comes after "2". Ties are
        // ordered by name, ignoring case.
        String sorting = "CAST (displayorder AS INTEGER) ASC  , ";
        sorting += "name COLLATE NOCASE ASC ";

        Helper_AWS_Level aws_module = new Helper_AWS_Level(context);
        try {
            SQLiteDatabase mSql = CGAApp.getInstance().getConnect();
            Cursor mCursor = aws_module.sqlBuilder.query(
                    mSql,
                    null,
                    where,
                    null, null, null, sorting
            );

            if (mCursor != null) {
                ArrayList<AWS_Level> data = new ArrayList<>();
                mCursor.moveToFirst();
                // On an empty cursor moveToFirst fails and isAfterLast is true, so no row is read.
                while (!mCursor.isAfterLast()) {
                    data.add(getmoduleFromCursor(mCursor));
                    mCursor.moveToNext();
                }
                mCursor.close();
                return data;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }

    ///////////////////////////////////////////////////////////////////////
    public static ArrayList<AWS_Level> filterAll(Context context, String filter) {
        // Matches active values above '0' whose name contains the filter. The filter is bound as
        // an argument, so "gold" becomes "%gold%", though % or _ typed by the user still act as
        // wildcards.
        String where = "active>'0' AND  ";
        where += " ( name LIKE ?  )";
        String[] whereArgs = new String[]{"%" + filter + "%"};

        String sorting = "CAST (displayorder AS INTEGER) ASC  , ";
        sorting += "name COLLATE NOCASE ASC ";

        Helper_AWS_Level aws_module = new Helper_AWS_Level(context);
        try {
            SQLiteDatabase mSql = CGAApp.getInstance().getConnect();
            Cursor mCursor = aws_module.sqlBuilder.query(
                    mSql,
                    null,
                    where,
                    whereArgs, null, null, sorting
            );
            if (mCursor != null) {
                ArrayList<AWS_Level> data = new ArrayList<>();
                // The rows come back in the same order as getActive: display order, then name.
                mCursor.moveToFirst();
                while (!mCursor.isAfterLast()) {
                    data.add(getmoduleFromCursor(mCursor));
                    mCursor.moveToNext();
                }
                mCursor.close();
                return data;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }


}
