/*
 * Pulls snag-map records of type "SNG_MAP" from the sync service one page at a time, downloads
 * each record's image into external storage, and writes the records into the DATA_WO_Map table
 * through a Provider_WoMap bulk insert. doSync posts a JSON request through
 * util_Network.postSync_PACKED and moves the request's update time forward with each response
 * until the server reports no more pages. It then may delete local rows that were not received
 * during a clean run, and it saves the sync state and history. initalSync inserts records from a
 * JSON array that has already been fetched, with no network calls. The static query methods share
 * one static SQLiteQueryBuilder, and the Context constructor resets it, so each query method
 * creates an instance before it uses sqlBuilder.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.os.Environment;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.Provider_WoMap;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.SnagMap;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPull;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Network;
import com.tormevel.flexsummary.utilities.util_String;
import com.google.gson.Gson;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Implements Helper_Base, which is why insertList is an override taking a raw ArrayList.
 */
public class Helper_SnagMap  implements Helper_Base {
    public static String TAG = Helper_SnagMap.class.getSimpleName();
    /**
     * Both timeouts are 180000 ms, that is 180 seconds, and they apply only to the per-record
     * image downloads in doSync.
     */
    public static final int CONNECTION_TIMEOUT = 1000 * 180;
    public static final int READ_TIMEOUT = 1000 * 180;
    /**
     * This builder is shared by every static query method and is replaced whenever the Context
     * constructor runs; the no-argument constructor leaves it as it was.
     */
    private static SQLiteQueryBuilder sqlBuilder;
    static BufferedOutputStream bos = null;
    /**
     * Holds the byte count of each read in the image copy loop; the static methods declare their
     * own local count instead.
     */
    int count;

    /**
     * Does not set up sqlBuilder, so static queries still depend on the Context constructor having
     * run.
     */
    public Helper_SnagMap() {
    }

    /**
     * Points the shared builder at DATA_WO_Map; the context argument is not read.
     */
    public Helper_SnagMap(Context context) {
        super();
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("DATA_WO_Map");
    }

    public void doSync(Context context, ConnectionState connection, SyncMaster sync, SyncHistory history, Boolean clean) throws Exception {
        SyncPull getSync = new SyncPull();
        SyncPull.Request getReq = getSync.new Request();
        getReq.setAction("download");
        getReq.setType("SNG_MAP");
        getReq.setRecordCount(getReq.getDefaultRecordCount(context));
        // lastsync is stored in milliseconds and the request wants seconds, so 5000 ms is sent as
        // 5.
        getReq.setUpdatedate(sync.getLastsync() / 1000);
        getReq.setNewSync(true);
        if (sync.getForceClean() > 0) clean = true;
        // A first sync, where lastsync under 1000 ms divides to 0, or a clean run, sends
        // updatedate 1 instead of 0; only a clean run also sets forceClean 1 in the request.
        if (clean || getReq.getUpdatedate() == 0) {
            getReq.setUpdatedate((long) 1);
            if (clean)
                getReq.setForceClean(1);
        }
        // Taken before any page is fetched, so lastsync and nextsync are based on the start of
        // this run.
        Long thisSync = System.currentTimeMillis();
        int records = 0;
        try {
            // Becomes true only when a result-1 page arrives with isMore false, which marks the
            // run as complete.
            boolean penidgSync = false;
            boolean limitReached = false;
            boolean moreSync = true;
            // Collects the server id of every received record so that a clean run can keep exactly
            // those rows.
            ArrayList<String> successList = new ArrayList<>();
            do {
                String json = new Gson().toJson(getReq);
                // A null response ends the loop with no result recorded.
                SyncPull.SyncResponse get = util_Network.postSync_PACKED(connection, json, getReq.getQueueid());
                if (get != null) {
                    switch (get.getResult()) {
                        case 1:
                            ArrayList<SnagMap> inserts = new ArrayList<>();
                            if (get != null && get.getResult() == 1) {
                                moreSync = get.isMore();
                                for (SyncPull.Files item : get.getFiles()) {
                                    SnagMap snagMap = new Gson().fromJson(item.getData(), SnagMap.class);

                                    // The id is added before the image download, so the row is
                                    // kept even when its image fails to download.
                                    successList.add("" + snagMap.getWosnagId());

                                    String url = snagMap.getFilename();
                                    // Records with an empty or null filename skip the download but
                                    // are still inserted.
                                    if (url != null && !url.equalsIgnoreCase("")) {
                                        HttpURLConnection connection1 = null;
                                        File filename = null;
                                        try {

                                            // Only spaces are percent-encoded; no other characters
                                            // in the URL are changed.
                                            url = url.replace(" ","%20");
                                            URL url1 = new URL(url);
                                            connection1 = (HttpURLConnection) url1.openConnection();
                                            connection1.setRequestMethod("POST");
                                            connection1.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                                            connection1.setRequestProperty("Content-Language", "en-US");
                                            connection1.setRequestProperty("Cache-Control", "no-cache");
                                            connection1.setUseCaches(false);
                                            connection1.setDoInput(true);
                                            connection1.setDoOutput(true);
                                            connection1.setConnectTimeout(CONNECTION_TIMEOUT);
                                            connection1.setReadTimeout(READ_TIMEOUT);
                                            connection1.connect();
                                            connection1.getContentLength();
                                            String path = new StringBuilder().append(Environment.getExternalStorageDirectory().getAbsolutePath()).append("/Flex/SNAG/").toString();

                                            File file = new File(path);
                                            if (!file.exists())
                                                file.mkdir();
                                            // Files are named by woid rather than by snag id, so
                                            // two records with the same woid share one file and
                                            // the later download replaces the earlier one.
                                            String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Flex/SNAG/" + snagMap.getWoid() + ".png";
                                            filename = new File(filePath);
                                            // Any image from an earlier sync is removed first, so
                                            // the new download starts from an empty file.
                                            if (filename.exists())
                                                filename.delete();
                                            filename.createNewFile();
                                            InputStream input = connection1.getInputStream();
                                            OutputStream output = new FileOutputStream(filename);
                                            byte data[] = new byte[1024];
                                            // Copies the response body in 1024-byte chunks until
                                            // read returns -1.
                                            while ((count = input.read(data)) != -1) {
                                                output.write(data, 0, count);
                                            }
                                            output.flush();
                                            output.close();
                                            input.close();
                                        } catch (Exception e) {
                                            // Removes a partly written file so that no truncated
                                            // image is left on disk; the exception is logged and
                                            // the record is still inserted.
                                            if (filename != null && filename.exists())
                                                filename.delete();
                                            L.i("SNAG", "EXCEPTION OCCURS" + e);
                                        } finally {
                                            // Runs on both success and failure, so each connection
                                            // is released before the next record.
                                            if (connection1 != null)
                                                connection1.disconnect();
                                        }
                                    }
                                    inserts.add(snagMap);
                                    records++;
                                }
                                // One bulk insert per page; an insert failure throws out of the
                                // loop into the outer catch.
                                if (inserts.size() > 0)
                                    insertList(context, inserts);
                                inserts.clear();
                                // Later requests carry newSync false and the server's updateTime,
                                // so the next page continues from where this one ended.
                                getReq.setNewSync(false);
                                getReq.setUpdatedate((long) get.getUpdateTime());
                            }
                            penidgSync = !moreSync;
                            break;
                        case 99053:
                            // server asks to clear the local data
                            SharedPreferences preferences = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
                            SharedPreferences.Editor edit = preferences.edit();
                            edit.putBoolean("delete", true);
                            edit.apply();
                            deleteAllRows(context);
                            moreSync = false;
                            break;
                        case 99059:
                            // limit reached, next sync is postponed by an hour
                            limitReached = true;
                            moreSync = false;
                            break;
                        // Any other result code ends the loop without changing the history result
                        // or lastsync.
                        default:
                            moreSync = false;
                            break;
                    }
                } else
                    moreSync = false;
            } while (moreSync);
            // A clean run that received the last page deletes every local row not received in this
            // run. Otherwise nothing is deleted and forceClean stays set, so the next run cleans again.
            if (clean && penidgSync) {
                // A clean run that received no records deletes nothing and leaves forceClean set.
                if (successList.size() > 0) {
                    deleteExceptIDS(context, successList);
                    sync.setForceClean(0);
                }
            }
            // The total across all pages, including records whose images failed to download.
            history.setRecords(records);
            sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
            if (!moreSync) {
                // Only a complete run moves lastsync and schedules the next sync one frequency
                // later.
                if (penidgSync) {
                    history.setResult(1);
                    sync.setLastsync(thisSync);
                    sync.setNextsync(thisSync + sync.getFrequency());
                }
                // When earlier pages succeeded before the limit was hit, lastsync stays, the
                // result becomes 2 and the next sync moves to one hour from now.
                if (limitReached) {
                    history.setResult(2);
                    sync.setNextsync(thisSync + util_Constants.F_HOUR);
                }
                // Counts finished runs; when the counter goes from 100 to 101 it is reset to 0 and
                // the history for this sync name is trimmed.
                sync.setReset(sync.getReset() + 1);
                if (sync.getReset() > 100) {
                    sync.setReset(0);
                    Helper_SyncHistory.cleanHistory(context, sync.getName());
                }
            }
            // Sync state and history are saved after every run that did not throw, whatever its
            // result code.
            Helper_Sync.saveSync(context, sync);
            Helper_SyncHistory.insert(context, history);
        } //end of try
        catch (Exception e) {
            history.setRecords(records);
            sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
            Helper_Sync.saveSync(context, sync);
            Helper_SyncHistory.insert(context, history);
            throw e;
        }
    }

    /**
     * Inserts records from a JSON array of sync files without downloading their images and without
     * writing sync history.
     */
    public void initalSync(Context context, ConnectionState connection, SyncMaster sync, String jsonString) throws Exception {
        Boolean saveSync = false;

        try {
            ArrayList<String> successList = new ArrayList<>();
            // A null parse result, which Gson gives for empty input, skips both the insert and the
            // sync update.
            SyncPull.Files[] syncs = new Gson().fromJson(jsonString, SyncPull.Files[].class);

            if (syncs != null) {
                saveSync = true;
                ArrayList<SnagMap> inserts = new ArrayList<>();
                for (SyncPull.Files item : syncs) {
                    SnagMap snagMap = new Gson().fromJson(item.getData(), SnagMap.class);
                    successList.add("" + snagMap.getWosnagId());
                    inserts.add(snagMap);
                }
                if (inserts.size() > 0)
                    insertList(context, inserts);
                inserts.clear();
            }

        } catch (Exception e) {
            throw e;
        }
        sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
        // lastsync and nextsync are set only when the JSON parsed into an array, even if that
        // array was empty.
        if (saveSync) {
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

    @Override
    public boolean insertList(Context context, ArrayList dataList) {
        // The raw list is copied into a SnagMap array, so an element of another type makes toArray
        // throw ArrayStoreException.
        SnagMap[] datas = (SnagMap[]) dataList.toArray(new SnagMap[dataList.size()]);
        insertHistoryList(context, datas);
        // Always returns true; an insert failure reaches the caller as a RuntimeException from
        // insertHistoryList.
        return true;
    }

    /**
     * Insert errors are printed and rethrown as unchecked exceptions, so callers see the failure.
     */
    public static void insertHistoryList(Context context, SnagMap[] datas) {
        // An empty array returns early, so the provider is never called with zero rows.
        if (datas.length == 0)
            return;
        ArrayList<ContentValues> helperList = new ArrayList<>();

        for (SnagMap data : datas) {

            ContentValues values = getContentValue(data);

            helperList.add(values);

        }
        ContentValues[] valuesList = helperList.toArray(new ContentValues[helperList.size()]);
        try {
            // A negative row count from the provider is treated as a failure, the same as a thrown
            // exception.
            if (Provider_WoMap.bulkInsert(CGAApp.getInstance().getConnect(), valuesList) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Counts every row in DATA_WO_Map; because errors are logged and 0 is returned, a result of 0
     * can mean either an empty table or a failed query.
     */
    public static int totalCount(Context context) {
        SQLiteDatabase database;
        int count = 0;
        try {
            // Rebuilds the shared sqlBuilder before it is used.
            new Helper_SnagMap(context);
            database = CGAApp.getInstance().getConnect();
            Cursor cursor = sqlBuilder.query(database, new String[]{"count(*) AS count"}, null, null, null, null, null);
            cursor.moveToFirst();
            count = cursor.getInt(0);
            cursor.close();
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return count;

    }

    /**
     * Reads the row the cursor is currently on; a cursor with no rows gives null, which is how the
     * single-row lookups report no match.
     */
    private static SnagMap getFromCursor(Cursor cursor) {
        if (cursor.getCount() == 0)
            return null;

        SnagMap snagMap = new SnagMap();

        // The _id column holds the server's wosnag id, the same value getContentValue writes as
        // the key.
        int columnIndex = cursor.getColumnIndex("_id");
        snagMap.setWosnagId(cursor.getInt(columnIndex));

        columnIndex = cursor.getColumnIndex("woid");
        snagMap.setWoid(cursor.getInt(columnIndex));

        columnIndex = cursor.getColumnIndex("mapid");
        snagMap.setMapid(cursor.getInt(columnIndex));

        columnIndex = cursor.getColumnIndex("x");
        snagMap.setX(cursor.getInt(columnIndex));

        columnIndex = cursor.getColumnIndex("y");
        snagMap.setY(cursor.getInt(columnIndex));


        columnIndex = cursor.getColumnIndex("lastupdate");
        snagMap.setLastupdate(cursor.getInt(columnIndex));

        columnIndex = cursor.getColumnIndex("projectReference");
        snagMap.setProjectReference(cursor.getString(columnIndex));

        columnIndex = cursor.getColumnIndex("filename");
        snagMap.setFilename(cursor.getString(columnIndex));




        return snagMap;
    }

    /**
     * Uses the same column names that getFromCursor reads, so a record that is written and read
     * back keeps all eight fields; _id comes from the server id, so rows are keyed by it.
     */
    private static ContentValues getContentValue(SnagMap data) {
        ContentValues values = new ContentValues();
        values.put("_id", data.getWosnagId());
        values.put("woid", data.getWoid());
        values.put("mapid", data.getMapid());
        values.put("x", data.getX());
        values.put("y", data.getY());
        values.put("lastupdate", data.getLastupdate());
        values.put("projectReference", data.getProjectReference());
        values.put("filename", data.getFilename());
        return values;
    }

    /**
     * Matches the row whose _id equals the record's wosnag id and rewrites all columns; returns
     * the number of rows changed, which is 0 when no row matches or an exception is logged.
     */
    public static int Update(Context context, SnagMap data) {
        SQLiteDatabase database;
        int count = 0;
        ContentValues values = getContentValue(data);

        try {
            database = CGAApp.getInstance().getConnect();
             count = database.update("DATA_WO_Map", values, ("_id" + "=" + data.getWosnagId()), null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return count;

    }

    /**
     * A null where clause deletes every row; the return value is the number deleted, or 0 after a
     * logged exception.
     */
    public static int deleteAllRows(Context context) {
        int count = 0;
        try {
            SQLiteDatabase database = CGAApp.getInstance().getConnect();

            count = database.delete("DATA_WO_Map", null, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return count;
    }

    /**
     * Deletes every row whose _id is not in the list.
     */
    public static int deleteExceptIDS(Context context, ArrayList<String> ids) {
        int count = 0;
        // The ids are joined unquoted with ", ", so ids "4" and "9" give "_id NOT IN (4, 9)".
        String where = "_id" + " NOT IN (" + util_String.implode(", ", ids.toArray(new String[ids.size()])) + ")";
        try {
            SQLiteDatabase database = CGAApp.getInstance().getConnect();
            count = database.delete("DATA_WO_Map", where, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return count;
    }

    /**
     * Where is passed to the query as the raw selection and order as the ORDER BY clause; returns
     * an empty list when no rows match and null on an exception.
     */
    public static ArrayList<SnagMap> _execute(Context context, String Where, String order) {
        SQLiteDatabase database;
        L.i("TASK", Where);
        new Helper_SnagMap(context);
        try {
            database = CGAApp.getInstance().getConnect();
            Cursor cursor = sqlBuilder.query(database, null, Where, null, null, null, order);
            if (cursor != null) {
                ArrayList<SnagMap> returnedData = new ArrayList<>();
                // On an empty cursor, moveToFirst leaves isAfterLast true, so the loop adds
                // nothing and the list stays empty.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    returnedData.add(getFromCursor(cursor));
                    cursor.moveToNext();
                }
                cursor.close();
                return returnedData;
            } else
                return null;
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            return null;
        }
    }

    /**
     * Looks up one record by _id and returns the first matching row, or null when there is no
     * match or an exception is logged.
     */
    public static SnagMap getSnag(Context context, int id) {
        SQLiteDatabase database;
        // The id is wrapped in single quotes, so id 5 gives "_id='5'".
        String Where = "_id" + "='" + id + "'";
        new Helper_SnagMap(context);
        try {
            database = CGAApp.getInstance().getConnect();
            Cursor cursor = sqlBuilder.query(database, null, Where, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                SnagMap snagMap = getFromCursor(cursor);
                cursor.close();
                return snagMap;
            } else
                return null;
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            return null;
        }
    }

    /**
     * Looks up a record by woid; when several rows share that woid, only the first row the cursor
     * returns is used.
     */
    public static SnagMap getOrginalMapidSnag(Context context, int id) {
        SQLiteDatabase database;
        String Where = "woid" + "='" + id + "'";
        new Helper_SnagMap(context);
        try {
            database = CGAApp.getInstance().getConnect();
            Cursor cursor = sqlBuilder.query(database, null, Where, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                SnagMap snagMap = getFromCursor(cursor);
                cursor.close();
                return snagMap;
            } else
                return null;
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            return null;
        }
    }

    /**
     * Looks up a record by mapid and, like the woid lookup, returns only the first matching row or
     * null.
     */
    public static SnagMap getSnagForMapId(Context context, int id) {
        SQLiteDatabase database;
        String Where = "mapid" + "='" + id + "'";
        new Helper_SnagMap(context);
        try {
            database = CGAApp.getInstance().getConnect();
            Cursor cursor = sqlBuilder.query(database, null, Where, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                SnagMap snagMap = getFromCursor(cursor);
                cursor.close();
                return snagMap;
            } else
                return null;
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            return null;
        }
    }
}
