/*
 * Keeps a local SQLite table of body-part setup records in step with a server and answers queries
 * over it. doSync posts paged download requests and turns each returned file into an
 * IR_SetupBodyPart with Gson. It bulk-inserts each page through the provider, then updates the
 * SyncMaster schedule and writes a SyncHistory row. initalSync does the same insert from a JSON
 * array it is given. The read, update and delete methods use DATA_IR_bodypart through the app-wide
 * connection, and several first construct an instance so the shared static query builder points at
 * that table.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.incident;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.incident.Provider_IR_SetupBodyPart;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_SetupBodyPart;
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

import java.util.ArrayList;

public class Helper_IR_SetupBodypart implements Helper_Base {

    /**
     * Shared by every instance and the static methods, and set only by the Context constructor, so
     * each static query method constructs an instance before querying to make sure the builder is
     * non-null and bound to DATA_IR_bodypart.
     */
    private static SQLiteQueryBuilder sqlBuilder;
    public static String TAG = Helper_IR_SetupBodypart.class.getSimpleName();

    /**
     * Leaves sqlBuilder untouched, so this constructor alone does not prepare the static query
     * methods.
     */
    public Helper_IR_SetupBodypart() {
    }

    /**
     * Replaces the shared builder on every call; the context argument is not used.
     */
    public Helper_IR_SetupBodypart(Context context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("DATA_IR_bodypart");
    }


    /**
     * Pulls pages until a page reports no more or the server returns a non-success result, then
     * records the outcome. The clean flag, or a positive force-clean count on the SyncMaster,
     * sends a force-clean request and afterwards deletes local rows whose ids were not received.
     * An exception in the loop still saves SyncMaster and SyncHistory with the record count so far
     * before it is rethrown.
     */
    public void doSync(Context context, ConnectionState state, SyncMaster syncMaster, SyncHistory syncHistory, Boolean clean) throws Exception {
        SyncPull.SyncResponse response;
        SyncPull syncPull = new SyncPull();
        SyncPull.Request request = syncPull.new Request();

        request.setAction("download");
        request.setType("IR_SetupBodyPart");
        // The stored lastsync is in milliseconds while the request carries seconds, truncated by
        // integer division: 5999 ms becomes 5.
        request.setUpdatedate(syncMaster.getLastsync() / 1000L);
        request.setNewSync(true);
        request.setRecordCount(request.getDefaultRecordCount(context));

        if (syncMaster.getForceClean() > 0) {
            clean = true;
        }

        // A first sync (update date 0 after the division, so lastsync below 1000) or a clean run
        // sends 1 as the update date; only a clean run also sets the force-clean flag on the
        // request.
        if (clean || request.getUpdatedate() == 0) {
            request.setUpdatedate((long) 1);
            if (clean) {
                request.setForceClean(1);
            }
        }

        boolean moreToPull = true;
        boolean successfulPull = false;
        boolean roomToCleanNext = false;
        // set when the last page has arrived
        boolean complete = false;
        // Ids of every record received across all pages, kept as strings for the NOT IN clause
        // built by deleteExceptIDS.
        ArrayList<String> alStr = new ArrayList<String>();
        // Counts records rather than pages: it goes up once per file and ends up as the history
        // record count.
        int pages = 0;
        // lastsync is later set to this start time, not the finish time, so records changed while
        // pages were downloading are still newer than the next run's update date.
        Long startTime = System.currentTimeMillis();
        try {
            while (moreToPull) {
                // The same request object is posted on every iteration; its update date and
                // new-sync flag are changed after each page.
                response = util_Network.postSync(state, new Gson().toJson(request), request.getQueueid());
                if (response != null) {
                    switch (response.getResult()) {
                        case 1:
                            successfulPull = true;
                            ArrayList<IR_SetupBodyPart> items = new ArrayList<IR_SetupBodyPart>();
                            if (response != null) {
                                if (response.getResult() == 1) {
                                    // complete becomes true only on a successful page whose more
                                    // flag is false; a loop ended by another result code or a null
                                    // response leaves it false, which blocks both the clean-up and
                                    // the lastsync update.
                                    moreToPull = response.isMore();
                                    complete = !moreToPull;
                                    SyncPull.Files[] files = response.getFiles();
                                    for (SyncPull.Files file : files) {
                                        IR_SetupBodyPart wArea = new Gson().fromJson(file.getData(), IR_SetupBodyPart.class);
                                        alStr.add(wArea.getReportbodypartId() + "");
                                        items.add(wArea);
                                        pages++;
                                    }
                                    // Each page is written before the next request, so an
                                    // exception on a later page leaves the earlier pages in the
                                    // table.
                                    if (items.size() > 0) insertList(context, items);
                                    items.clear();
                                    request.setNewSync(false);
                                    // The next page is requested from the update time the server
                                    // returned, with newSync cleared.
                                    request.setUpdatedate((long) response.getUpdateTime());
                                }
                            }
                            break;
                        // Result 99053 sets the "delete" flag in the "Delete" preferences file and
                        // empties the table, ending the pull without counting it as successful.
                        case 99053:
                            SharedPreferences sp = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putBoolean("delete", true);
                            editor.apply();
                            deleteAllRows(context);
                            moreToPull = false;
                            break;
                        // Result 99059 ends the pull and later gives history result 2 and a next
                        // sync one hour after the start instead of the normal frequency.
                        case 99059:
                            roomToCleanNext = true;
                            moreToPull = false;
                            break;
                        // Any other result code stops the loop and leaves the history result unset
                        // here.
                        default:
                            moreToPull = false;
                            break;
                    }
                } else {
                    moreToPull = false;
                    break;
                }
            }
            //Clean rows not returned in the sync
            if (clean && complete && alStr.size() > 0) {
                deleteExceptIDS(context, alStr);
                syncMaster.setForceClean(0);
            }
        } catch (Exception e) {
            syncHistory.setRecords(pages);
            syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));
            Helper_Sync.saveSync(context, syncMaster);
            Helper_SyncHistory.insert(context, syncHistory);
            throw e;
        }
        syncHistory.setRecords(pages);
        syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));
        // The loop only exits with moreToPull false, so this block runs after every normal exit.
        if (!moreToPull) {
            // With a start of 10000 ms and a frequency of 3600000 ms, nextsync becomes 3610000.
            if (successfulPull && complete) {
                syncHistory.setResult(1);
                syncMaster.setLastsync(startTime);
                syncMaster.setNextsync(startTime + syncMaster.getFrequency());
            }
            if (roomToCleanNext) {
                syncHistory.setResult(2);
                syncMaster.setNextsync(startTime + util_Constants.F_HOUR);
            }

            // reset counts finished runs; once the stored count passes 100 it returns to 0 and the
            // history for this sync name is pruned.
            int reset = syncMaster.getReset();
            reset++;
            syncMaster.setReset(reset);

            if (syncMaster.getReset() > 100) {
                syncMaster.setReset(0);
                Helper_SyncHistory.cleanHistory(context, syncMaster.getName());
            }
        }
        // Saved whatever the result code, so the reset counter and search name are stored even
        // when lastsync did not move.
        Helper_Sync.saveSync(context, syncMaster);
        Helper_SyncHistory.insert(context, syncHistory);
    }

    /**
     * Loads records from a JSON array of SyncPull.Files supplied by the caller instead of
     * contacting the server. If Gson yields null, nothing is inserted and the SyncMaster is not
     * saved. Otherwise lastsync, nextsync and the reset counter are updated as in doSync, but no
     * SyncHistory row is written and unreceived ids are not deleted.
     */
    public void initalSync(Context context, ConnectionState state, SyncMaster syncMaster, String data) throws Exception {
        Boolean isSuccessful = false;
        try {
            ArrayList<String> alStr = new ArrayList<String>();
            ArrayList<IR_SetupBodyPart> items = new ArrayList<IR_SetupBodyPart>();
            SyncPull.Files[] files = new Gson().fromJson(data, SyncPull.Files[].class);
            if (files != null) {
                isSuccessful = true;
                for (SyncPull.Files file : files) {
                    IR_SetupBodyPart part = new Gson().fromJson(file.getData(), IR_SetupBodyPart.class);
                    alStr.add(part.getReportbodypartId() + "");
                    items.add(part);
                }
                if (items.size() > 0) insertList(context, items);
                items.clear();
            }
        } catch (Exception e) {
            throw e;
        }
        syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));
        if (isSuccessful) {
            syncMaster.setLastsync(System.currentTimeMillis());
            syncMaster.setNextsync(System.currentTimeMillis() + syncMaster.getFrequency());
            int reset = syncMaster.getReset();
            reset++;
            syncMaster.setReset(reset);
            if (syncMaster.getReset() > 100) {
                syncMaster.setReset(0);
                Helper_SyncHistory.cleanHistory(context, syncMaster.getName());
            }
            Helper_Sync.saveSync(context, syncMaster);
        }
    }


    /**
     * Copies the raw list into an IR_SetupBodyPart array, so an element of another type makes
     * toArray throw ArrayStoreException; it returns true whenever insertGroupList returns, because
     * that method reports failure only by throwing.
     */
    @Override
    public boolean insertList(Context context, ArrayList aItems) {
        insertGroupList(context, (IR_SetupBodyPart[]) aItems.toArray(new IR_SetupBodyPart[aItems.size()]));
        return true;
    }

    /**
     * Database errors are printed and rethrown, so a failed insert is visible to callers.
     */
    public static void insertGroupList(Context context, IR_SetupBodyPart[] aItems) {
        // An empty array returns before the database connection is fetched.
        if (aItems.length == 0) {
            return;
        }
        ArrayList<ContentValues> cvBulk = new ArrayList<ContentValues>();
        for (IR_SetupBodyPart item : aItems) {
            cvBulk.add(getContentValue(item));
        }
        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            ContentValues[] cv = cvBulk.toArray(new ContentValues[cvBulk.size()]);
            // A negative count from the provider counts as failure; that exception is caught just
            // below and wrapped a second time.
            if (Provider_IR_SetupBodyPart.bulkInsert(db, cv) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }


    /**
     * Removes rows whose active column is '0'; an error is logged and reported as 0 rows deleted.
     */
    public static int deleteInactive(Context context) {
        int totalCount = 0;
        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            String where = "active='0'";
            totalCount = db.delete("DATA_IR_bodypart", where, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return totalCount;
    }

    /**
     * Counts all rows, active or not; any error returns 0, which callers cannot tell apart from an
     * empty table.
     */
    public static int totalCount(Context context) {
        int itemCount = 0;
        try {
            new Helper_IR_SetupBodypart(context);
            String[] requestedColumns = {"count(*) AS count"};
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            Cursor cur = sqlBuilder.query(db, requestedColumns, null, null, null, null, null);
            cur.moveToFirst();
            itemCount = cur.getInt(0);
            cur.close();
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return itemCount;
    }

    /**
     * Returns null only for an empty cursor; otherwise it reads whatever row the cursor is on, so
     * callers must position it first. The _id column fills reportbodypartId.
     */
    private static IR_SetupBodyPart getFromCursor(Cursor cur) {
        if (cur.getCount() == 0) {
            return null;
        }
        IR_SetupBodyPart item = new IR_SetupBodyPart();
        item.setReportbodypartId(cur.getInt(cur.getColumnIndex("_id")));
        item.setName(cur.getString(cur.getColumnIndex("name")));
        item.setDisplayorder(cur.getInt(cur.getColumnIndex("displayorder")));
        item.setX1(cur.getInt(cur.getColumnIndex("x1")));
        item.setX2(cur.getInt(cur.getColumnIndex("x2")));
        item.setY1(cur.getInt(cur.getColumnIndex("y1")));
        item.setY2(cur.getInt(cur.getColumnIndex("y2")));
        item.setActive(cur.getInt(cur.getColumnIndex("active")));

        return item;
    }


    /**
     * Mirror of getFromCursor over the same eight columns, with reportbodypartId stored as _id so
     * Update and deleteExceptIDS can match on it.
     */
    private static ContentValues getContentValue(IR_SetupBodyPart DataItem) {
        ContentValues values = new ContentValues();
        values.put("_id", DataItem.getReportbodypartId());
        values.put("name", DataItem.getName());
        values.put("displayorder", DataItem.getDisplayorder());
        values.put("x1", DataItem.getX1());
        values.put("x2", DataItem.getX2());
        values.put("y1", DataItem.getY1());
        values.put("y2", DataItem.getY2());
        values.put("active", DataItem.getActive());

        return values;
    }

    /**
     * Matches on _id, so id 12 gives the clause _id=12; returns the number of rows changed, which
     * is 0 when nothing matched or on error.
     */
    public static int Update(Context context, IR_SetupBodyPart item) {
        int updateCount = 0;
        ContentValues cv = getContentValue(item);
        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            String where = "_id=" + item.getReportbodypartId();
            updateCount = db.update("DATA_IR_bodypart", cv, where, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return updateCount;
    }

    /**
     * Deletes every row; the constructor call only refreshes the shared builder, which this method
     * does not use.
     */
    public static int deleteAllRows(Context context) {
        int itemCount = 0;
        new Helper_IR_SetupBodypart(context);
        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            itemCount = db.delete("DATA_IR_bodypart", null, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return itemCount;
    }

    /**
     * Ids "3", "7" and "9" give the clause _id NOT IN (3, 7, 9), deleting every other row; doSync
     * passes the ids it received, dropping local rows the server no longer sent.
     */
    public static int deleteExceptIDS(Context context, ArrayList<String> IDS) {
        int itemCount = 0;
        new Helper_IR_SetupBodypart(context);
        String where = "_id NOT IN (" + util_String.implode(", ", IDS.toArray(new String[IDS.size()])) + ")";
        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            itemCount = db.delete("DATA_IR_bodypart", where, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return itemCount;
    }

    /**
     * Returns every row with active above '0' in no set order, an empty list when none match, or
     * null on a query error.
     */
    public static ArrayList<IR_SetupBodyPart> getAllActive(Context context) {
        new Helper_IR_SetupBodypart(context);
        try {
            String where = "active>'0' ";
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            Cursor cur = sqlBuilder.query(db, null, where, null, null, null, null);
            L.i("IR_BODY", where);
            if (cur != null) {
                ArrayList<IR_SetupBodyPart> aItems = new ArrayList<IR_SetupBodyPart>();
                cur.moveToFirst();
                while (!cur.isAfterLast()) {
                    // getFromCursor cannot return null here, because the loop body only runs when
                    // the cursor has a row.
                    aItems.add(getFromCursor(cur));
                    cur.moveToNext();
                }
                cur.close();
                return aItems;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }


    /**
     * Looks up one row with the id written as a quoted literal, e.g. _id="12"; returns null when
     * no row matches, since getFromCursor then sees an empty cursor, or on error.
     */
    public static IR_SetupBodyPart getPart(Context context, int bodyPartId) {
        new Helper_IR_SetupBodypart(context);
        String where = "_id" + "=\"" + bodyPartId + "\"";
        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            Cursor cur = sqlBuilder.query(db, null, where, null, null, null, null);
            if (cur != null) {
                cur.moveToFirst();
                IR_SetupBodyPart item = getFromCursor(cur);
                cur.close();
                return item;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }

    /**
     * Returns rows with active='1' whose name contains the text anywhere, so "arm" becomes the
     * pattern %arm%; any % or _ in the filter text still acts as a LIKE wildcard. getAllActive
     * instead accepts any active value above '0'.
     */
    public static ArrayList<IR_SetupBodyPart> filterBodyPart(Context context, String filterstring) {
        new Helper_IR_SetupBodypart(context);
        // the filter text is bound as an argument, not concatenated into the SQL
        String where = "active='1' AND ( name LIKE ? )";
        String[] whereArgs = {"%" + filterstring + "%"};
        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            // Sorting the cast value puts 2 before 10, where a text comparison would put "10"
            // first.
            String sortOrder = "CAST (displayorder AS INTEGER) ASC ";
            Cursor cur = sqlBuilder.query(db, null, where, whereArgs, null, null, sortOrder);
            if (cur != null) {
                ArrayList<IR_SetupBodyPart> aItems = new ArrayList<IR_SetupBodyPart>();
                cur.moveToFirst();
                while (!cur.isAfterLast()) {
                    aItems.add(getFromCursor(cur));
                    cur.moveToNext();
                }
                cur.close();
                return aItems;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }
}
