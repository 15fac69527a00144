/*
 * Stores discipline types pulled from a sync server in the local STD_HDP_type table, and reads
 * them back for display and search. doSync posts paged download requests, turns each returned file
 * into a DisciplineType with Gson and writes each page through insertList. initalSync does the
 * same from one JSON response parsed with Jackson. Both then record the outcome in the SyncMaster
 * and in a SyncHistory row. The static query methods share one static SQLiteQueryBuilder that only
 * the Context constructor creates, so each of them builds a helper first; rows go in through
 * getContentValue and come out through getFromCursor, which use the same four columns.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.hr;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.hr.Provider_DisciplineType;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.hr.DisciplineType;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPull;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPullZip;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Network;
import com.tormevel.flexsummary.utilities.util_String;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Helper_Base is met through insertList, which doSync and initalSync also call for each batch of
 * parsed records.
 */
public class Helper_DisciplineType
        implements
        Helper_Base {
    /**
     * Tag for every Log.i message written when a database call throws.
     */
    public static String TAG = Helper_DisciplineType.class.getSimpleName();

    /**
     * Static, so all instances and static methods share it; it stays null until the Context
     * constructor runs, which is why each query method starts with new Helper_DisciplineType(ctx).
     */
    private static SQLiteQueryBuilder sqlBuilder;

    /**
     * Leaves the shared sqlBuilder as it is; the query methods call the Context constructor
     * instead.
     */
    public Helper_DisciplineType() {

    }

    /**
     * Replaces the shared builder on every call and points it at STD_HDP_type; ctx is not read.
     */
    public Helper_DisciplineType(Context ctx) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("STD_HDP_type");
    }

    /**
     * Pulls changed discipline types page by page until the server reports no more, then saves the
     * outcome. The update date is sent in seconds: lastsync in milliseconds is divided by 1000, so
     * 5000 ms becomes 5.
     */
    public void doSync(Context ctx,
                       ConnectionState connection,
                       SyncMaster sync,
                       SyncHistory history, Boolean clean) throws Exception {
        SyncPull pull = new SyncPull();
        SyncPull.Request body = pull.new Request();
        body.setAction("download");
        body.setType("disciplineType");
        body.setUpdatedate(sync.getLastsync() / 1000L);
        body.setRecordCount(body.getDefaultRecordCount(ctx));
        body.setNewSync(true);

        // A pending force-clean on the SyncMaster turns a false clean argument into a clean pull.
        if (sync.getForceClean() > 0) {
            clean = true;
        }
        // An update date of 1 requests everything, both for a clean pull and for a first sync
        // whose lastsync is 0 (or under 1000 ms, which also divides to 0).
        if (clean || body.getUpdatedate() == 0) {
            body.setUpdatedate(1L);
            if (clean) {
                body.setForceClean(1);
            }
        }

        int result;
        int count = 0;
        SyncPull.SyncResponse content;
        SyncPull.Files[] files = null;
        ArrayList<String> ids;
        boolean do_request = true, do_success = false, do_error = false;
        // Taken before the first request, so lastsync is never later than the start of this pull,
        // and changes made while it runs fall after the next update date.
        Long current = System.currentTimeMillis();
        try {
            // Ids gather across every page because a clean pull deletes rows against the full set,
            // not against one page.
            ids = new ArrayList<>();
            while (do_request) {
                content = util_Network.postSync(connection, new Gson().toJson(body), body.getQueueid());
                // A null response ends the loop with neither do_success nor do_error set, so the
                // sync times stay as they were.
                if (content != null) {
                    result = content.getResult();
                    switch (result) {
                        case 1:
                            ArrayList<DisciplineType> types = new ArrayList<>();
                            if (content != null && content.getResult() == 1) {
                                // isMore decides whether another page is requested; do_success
                                // becomes true only on the page with nothing more behind it.
                                do_request = content.isMore();
                                files = content.getFiles();
                                for (SyncPull.Files file : files) {
                                    DisciplineType type = new Gson().fromJson(file.getData(), DisciplineType.class);
                                    ids.add(type.getDisciplinetypeId() + "");
                                    types.add(type);
                                    count++;
                                }
                                do_success = !do_request;
                                if (types.size() > 0) {
                                    // Each page is written at once, so rows from earlier pages
                                    // stay even if a later request fails.
                                    insertList(ctx, types);
                                }
                                types.clear();
                                // Later pages are sent as continuations and ask from the
                                // updateTime the server returned with the previous page.
                                body.setNewSync(false);
                                body.setUpdatedate((long) content.getUpdateTime());
                            }
                            break;

                        case 99053:
                            // Result 99053 sets the delete flag in the Delete preferences and
                            // empties the table, then stops without success or error.
                            SharedPreferences sharedPreferences = ctx.getSharedPreferences("Delete", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putBoolean("delete", true);
                            editor.apply();
                            deleteAllRows(ctx);
                            do_request = false;
                            break;

                        case 99059:
                            // Result 99059 counts as an error, giving history result 2 and a
                            // shorter retry below.
                            do_error = true;
                            do_request = false;
                            break;

                        default:
                            // Any other result stops the loop with no history result set and
                            // lastsync unchanged.
                            do_request = false;
                            break;
                    }
                } else {
                    do_request = false;
                }
            }

            // Rows missing from the pulled ids are removed only when the last page and at least
            // one id arrived, so an empty or cut-short pull never empties the table, and the
            // force-clean flag stays set until a clean pull returns all its data.
            if (clean) {
                if (do_success && ids.size() > 0) {
                    deleteExceptIDS(ctx, ids);
                    sync.setForceClean(0);
                }
            }

        } catch (Exception e) {
            // On an exception the record count, search name, sync and history are still saved
            // before rethrowing, but lastsync and nextsync keep their old values.
            history.setRecords(count);
            sync.setSearchname(util_Customer.replaceVariables(ctx, sync.getDisplayname()));
            Helper_Sync.saveSync(ctx, sync);
            Helper_SyncHistory.insert(ctx, history);
            throw e;
        }
        history.setRecords(count);
        sync.setSearchname(util_Customer.replaceVariables(ctx, sync.getDisplayname()));
        if (!do_request) {
            // Success moves lastsync to the start time and schedules the next run one frequency
            // later; for example, current 1000 with frequency 500 gives nextsync 1500.
            if (do_success) {
                history.setResult(1);
                sync.setLastsync(current);
                sync.setNextsync(current + sync.getFrequency());
            }
            if (do_error) {
                // An error keeps lastsync and retries F_HOUR after the start time instead of a
                // full frequency later.
                history.setResult(2);
                sync.setNextsync(current + util_Constants.F_HOUR);
            }
            // Clean up the sync history every 100 syncs.
            sync.setReset(sync.getReset() + 1);
            // The counter passes 100 on the 101st increment from 0, which clears the history for
            // this sync name and starts counting again.
            if (sync.getReset() > 100) {
                sync.setReset(0);
                Helper_SyncHistory.cleanHistory(ctx, sync.getName());
            }
        }
        Helper_Sync.saveSync(ctx, sync);
        Helper_SyncHistory.insert(ctx, history);
    }

    /**
     * Loads discipline types from a full response already in hand: a JSON array of SyncPullZip
     * whose data fields each hold one DisciplineType. Any parse or insert exception is rethrown
     * before anything is saved, so a failed run leaves the SyncMaster and history untouched.
     */
    public void initalSync(Context ctx,
                           ConnectionState connection,
                           SyncMaster sync,
                           String response) throws Exception {

        SyncPullZip[] content;
        boolean is_success = false;
        int count = 0;
        try {
            ArrayList<DisciplineType> types = new ArrayList<>();
            ArrayList<String> ids = new ArrayList<>();
            ObjectMapper mapper = new ObjectMapper();
            // Unknown JSON fields are ignored instead of failing the whole response.
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            content = mapper.readValue(response, SyncPullZip[].class);
            if (content != null) {
                // A parsed array counts as success even when empty, so an empty response still
                // advances lastsync.
                is_success = true;
                for (SyncPullZip file : content) {
                    DisciplineType type = mapper.readValue(file.getData(), DisciplineType.class);
                    ids.add(type.getDisciplinetypeId() + "");
                    types.add(type);
                    count++;
                }

                if (types.size() > 0) {
                    insertList(ctx, types);
                }
                types.clear();
            }
        } catch (Exception e) {
            throw e;
        }
        sync.setSearchname(util_Customer.replaceVariables(ctx, sync.getDisplayname()));
        SyncHistory history = new SyncHistory();
        history.setName(sync.getName());
        history.setRecords(count);
        if (is_success) {
            history.setResult(1);
            sync.setLastsync(System.currentTimeMillis());
            sync.setNextsync(System.currentTimeMillis() + sync.getFrequency());

            sync.setReset(sync.getReset() + 1);
            if (sync.getReset() > 100) {
                sync.setReset(0);
                Helper_SyncHistory.cleanHistory(ctx, sync.getName());
            }
        }
        Helper_Sync.saveSync(ctx, sync);

        // Here the history row is built locally and stamped with the current time.
        history.setDate(System.currentTimeMillis());
        Helper_SyncHistory.insert(ctx, history);
    }

    @Override
    public boolean insertList(Context ctx, ArrayList arraylist) {
        ArrayList<DisciplineType> DisciplineTypes = arraylist;
        DisciplineType[] inserts = DisciplineTypes.toArray(new DisciplineType[DisciplineTypes.size()]);
        insertCategoryList(ctx, inserts);
        return true;
    }

    public static void insertCategoryList(Context ctx, DisciplineType[] DisciplineTypes) {
        int size = DisciplineTypes.length;
        // An empty array returns before any database call.
        if (size == 0) {
            return;
        }

        // Each record becomes one ContentValues row with the same column keys that getFromCursor
        // reads back.
        ArrayList<ContentValues> arrayList = new ArrayList<>();
        for (DisciplineType st : DisciplineTypes) {
            arrayList.add(getContentValue(st));
        }
        try {
            // Insert failures are printed and rethrown, so callers can tell that no rows were written.
            if (Provider_DisciplineType.bulkInsert(CGAApp.getInstance().getConnect(), arrayList.toArray(new ContentValues[arrayList.size()])) < 0) throw new RuntimeException("bulkInsert failed");

        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    public static int deleteInactive(Context ctx) {
        int r;
        try {
            // active is matched as the text '0'; the result is the number of deleted rows, or 0 if
            // the delete throws.
            r = CGAApp.getInstance().getConnect().delete("STD_HDP_type", "active" + "='0'", null);
        } catch (Exception e) {
            r = 0;
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return r;
    }

    public static int totalCount(Context ctx) {
        int count = 0;
        try {
            // Builds the shared query builder before using it; returns 0 when the count query
            // throws.
            new Helper_DisciplineType(ctx);
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[]{"count(*) AS count"}, null, null, null, null, null);
            c.moveToFirst();
            count = c.getInt(0);
            c.close();
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return count;
    }


    /**
     * Reads the row the cursor is already on, so callers move it first. A cursor with no rows
     * gives null, which is how getType(ctx, id) reports a missing id.
     */
    private static DisciplineType getFromCursor(Cursor cursor) {
        if (cursor.getCount() == 0) {
            return null;
        }
        DisciplineType item = new DisciplineType();

        item.setDisciplinetypeId(cursor.getInt(cursor.getColumnIndex("_id")));
        item.setName(cursor.getString(cursor.getColumnIndex("name")));
        item.setActive(cursor.getInt(cursor.getColumnIndex("active")));
        item.setDisplayorder(cursor.getInt(cursor.getColumnIndex("displayorder")));

        return item;
    }


    /**
     * Maps the four fields to the columns getFromCursor reads, with the discipline type id stored
     * as _id.
     */
    private static ContentValues getContentValue(DisciplineType item) {
        ContentValues values = new ContentValues();
        values.put("_id", item.getDisciplinetypeId());
        values.put("name", item.getName());
        values.put("active", item.getActive());
        values.put("displayorder", item.getDisplayorder());
        return values;
    }

    /**
     * Delete all records.
     *
     * @param context
     * @return int The number of deleted records.
     */

    public static int deleteAllRows(Context context) {
        int rows;
        new Helper_DisciplineType(context);
        try {
            // A null where clause removes every row; failures are logged and reported as 0.
            rows = CGAApp.getInstance().getConnect().delete("STD_HDP_type", null, null);
        } catch (Exception e) {
            rows = 0;
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return rows;
    }

    public static int deleteExceptIDS(Context context, ArrayList<String> ids) {
        int rows;
        // The ids are written into the SQL text rather than bound, so they must be the numeric ids
        // taken from the pulled records.
        String whereClause = "_id" + " NOT IN (" + util_String.implode(", ", ids.toArray(new String[ids.size()])) + ")";
        new Helper_DisciplineType(context);
        try {
            rows = CGAApp.getInstance().getConnect().delete("STD_HDP_type", whereClause, null);
        } catch (Exception e) {
            rows = 0;
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return rows;
    }

    public static DisciplineType getType(Context ctx, int disciplinetypeid) {
        // Looks up one row by _id and returns null when no row matches or the query throws.
        String selection = "_id" + "=\"" + disciplinetypeid + "\"";
        new Helper_DisciplineType(ctx);
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                DisciplineType type = getFromCursor(cursor);
                cursor.close();
                return type;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }

    public static DisciplineType[] getActive(Context ctx) {
        String selection = "active" + "='1'";
        // CAST sorts displayorder as a number, so 9 comes before 10 instead of after it as text
        // would; ties fall back to name, ignoring case.
        String sort = "CAST (" + "displayorder" + " AS INTEGER)" + " ASC " + " , " + "name" + " COLLATE NOCASE" + " ASC ";
        new Helper_DisciplineType(ctx);
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null, null, null, sort);
            if (cursor != null) {
                // The array is sized from the cursor count, so no rows give a zero-length array;
                // null comes only when the query throws.
                DisciplineType[] list = new DisciplineType[cursor.getCount()];
                int i = 0;
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    list[i] = getFromCursor(cursor);
                    i += 1;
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

    /**
     * Same filter and order as getActive, returned as a list; no rows give an empty list, and null
     * comes only when the query throws.
     */
    public static ArrayList<DisciplineType> getType(Context ctx) {
        String selection = "active" + "='1'";
        String sort = "CAST (" + "displayorder" + " AS INTEGER)" + " ASC " + " , " + "name" + " COLLATE NOCASE" + " ASC ";
        new Helper_DisciplineType(ctx);
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null, null, null, sort);
            if (cursor != null) {
                ArrayList<DisciplineType> list = new ArrayList<>();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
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


    public static ArrayList<DisciplineType> filterAllDisciplineType(Context context, String part) {
        // active > '0' is a text comparison. part is bound as a LIKE argument wrapped in %, so
        // "ab" matches any name containing "ab".
        String selection = "active" + ">'0' AND   ( " + "name" + " LIKE ?" + "  )";
        String[] selectionArgs = new String[]{"%" + part + "%"};
        String sort = "CAST (" + "displayorder" + " AS INTEGER)" + " ASC " + " , " + "name" + " COLLATE NOCASE" + " ASC ";
        new Helper_DisciplineType(context);
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, selectionArgs, null, null, sort);
            if (cursor != null) {
                ArrayList<DisciplineType> mArrayList = new ArrayList<>();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    mArrayList.add(getFromCursor(cursor));
                    cursor.moveToNext();
                }
                cursor.close();
                return mArrayList;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }

        return null;
    }
}
