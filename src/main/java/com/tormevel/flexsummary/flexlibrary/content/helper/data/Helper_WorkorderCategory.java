/*
 * Keeps the local table of work order categories in step with the server and answers category
 * lookups for screens and permission checks. doSync pulls changed rows page by page over the
 * network, while initalSync loads a whole JSON batch at once; both write through insertList into
 * the table via the provider's bulk insert and then record the outcome on the SyncMaster and a new
 * SyncHistory row. The query methods share one static SQLiteQueryBuilder that the Context
 * constructor rebuilds, so each of them constructs an instance before querying. Rows are turned
 * into objects by getFromCursor and back into columns by getContentValue, which use the same
 * column names.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.Provider_WOCategory;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Permissions;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Usergroup;
import com.tormevel.flexsummary.flexlibrary.content.model.data.WorkOrderCatgeory;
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
import java.util.Arrays;

public class Helper_WorkorderCategory implements Helper_Base {
    /**
     * Shared by every static query method; only the Context constructor sets it, so a query run
     * before any such constructor call would find it null.
     */
    private static SQLiteQueryBuilder sqlBuilder;

    public static String TAG = Helper_WorkorderCategory.class.getSimpleName();

    public Helper_WorkorderCategory() {
    }

    /**
     * Each call replaces the static builder with a fresh one bound to STD_WO_category, which is
     * why the query methods call this constructor first.
     */
    public Helper_WorkorderCategory(Context application) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("STD_WO_category");
    }


    /**
     * Pulls changed categories one page at a time until the server reports no more pages, then
     * saves the schedule and history. A run that reaches its last page sets result 1, lastsync to
     * the run's start time and nextsync one frequency later. A 99059 reply sets result 2 and
     * retries in an hour. A null reply sets neither result.
     */
    public void doSync(Context application, ConnectionState precon, SyncMaster syncmaster, SyncHistory synchistory, Boolean forceupdate)
            throws Exception
    {

        SyncPull sync = new SyncPull();
        SyncPull.Request req = sync.new Request();
        req.setAction("download");
        req.setType("workordercategories");
        req.setRecordCount(req.getDefaultRecordCount(application));
        // lastsync is kept in milliseconds but the request takes seconds, e.g. 1700000000000
        // becomes 1700000000.
        req.setUpdatedate(syncmaster.getLastsync() / 1000);
        if (syncmaster.getForceClean() > 0) {
            forceupdate = true;
        }
        // A first sync (no lastsync) or a forced one asks from 1 rather than 0, so the whole table
        // comes back; only a forced pull also asks the server for a clean.
        if (forceupdate || req.getUpdatedate() == 0) {
            req.setUpdatedate(1L);
            if (forceupdate) req.setForceClean(1);
        }
        req.setNewSync(true);
        // Taken before the first request, so the next run asks for changes from the start of this
        // one and edits made while paging are not skipped.
        Long ts = System.currentTimeMillis();
        int rcount = 0;
        Boolean running = true;
        boolean deleteorclean = false, updated = false;
        try {
            // Collects the id of every record received across all pages; a forced pull uses it to
            // delete rows the server no longer sends.
            ArrayList<String> ids = new ArrayList<String>();
            while (running) {
                SyncPull.SyncResponse resp = util_Network.postSync(precon, new Gson().toJson(req), req.getQueueid());
                if (resp == null) {
                    running = false;
                    break;
                }
                switch (resp.getResult()) {
                    case 1:
                        break;
                    case 99053:
                        // Flag the deletion and clear the local rows
                        SharedPreferences preferences = application.getSharedPreferences("Delete", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putBoolean("delete", true);
                        editor.apply();
                        deleteAllRows(application);
                        running = false;
                        // Inside the switch, continue jumps back to the while test; running is
                        // already false, so the loop ends without reading this response's files.
                        continue;
                    case 99059:
                        // Reported as result 2, next sync in an hour
                        deleteorclean = true;
                        running = false;
                        continue;
                    default:
                        running = false;
                        continue;
                }
                ArrayList<WorkOrderCatgeory> itemlist = new ArrayList<WorkOrderCatgeory>();
                if (resp != null && resp.getResult() == 1) {
                    // updated becomes true only on the page that says there is no more, e.g. two
                    // pages give updated false then true, so a run cut short mid-way never counts
                    // as complete.
                    running = resp.isMore();
                    updated = !running;
                    SyncPull.Files[] files = resp.getFiles();
                    for (SyncPull.Files f : files) {
                        // Each file's data is a JSON string for one category, parsed separately;
                        // its id is added to ids before the page is written.
                        WorkOrderCatgeory item = new Gson().fromJson(f.getData(), WorkOrderCatgeory.class);
                        ids.add("" + item.getWocategoryId());
                        itemlist.add(item);
                        rcount++;
                    }
                    if (itemlist.size() > 0) {
                        insertList(application, itemlist);
                    }
                    itemlist.clear();
                    // Later pages continue the same pull: newSync is cleared and the next request
                    // asks from the server's update time in this response.
                    req.setNewSync(false);
                    req.setUpdatedate((long) resp.getUpdateTime());
                }
            }
            // Stale rows are only removed after a forced pull that got its last page and at least
            // one record. forceClean is cleared only then, so an empty or partial forced pull is
            // forced again next time.
            if (forceupdate && updated && ids.size() > 0) {
                Helper_WorkorderCategory.deleteExceptIDS(application, ids);
                syncmaster.setForceClean(0);
            }
        } catch (Exception e) {
            // On any failure the records counted so far and the current schedule are still saved
            // before rethrowing, so the history shows a partial run; result, lastsync and nextsync
            // are not touched here.
            synchistory.setRecords(rcount);
            syncmaster.setSearchname(util_Customer.replaceVariables(application, syncmaster.getDisplayname()));
            Helper_Sync.saveSync(application, syncmaster);
            Helper_SyncHistory.insert(application, synchistory);
            throw e;
        }
        synchistory.setRecords(rcount);
        syncmaster.setSearchname(util_Customer.replaceVariables(application, syncmaster.getDisplayname()));
        // running is false after any normal exit from the loop, so this block runs for every
        // completed pass, including a null response that changes nothing but the reset counter.
        if (!running) {
            if (updated) {
                synchistory.setResult(1);
                syncmaster.setLastsync(ts);
                syncmaster.setNextsync(ts + syncmaster.getFrequency());
            }
            // A 99059 that follows good pages ends as result 2 with a retry in an hour; lastsync
            // stays.
            if (deleteorclean) {
                synchistory.setResult(2);
                syncmaster.setNextsync(ts + util_Constants.F_HOUR);
            }
            // Counts finished runs; when it passes 100 (the 101st run) it returns to 0 and this
            // sync's old history rows are cleaned.
            syncmaster.setReset(syncmaster.getReset() + 1);
            if (syncmaster.getReset() > 100) {
                syncmaster.setReset(0);
                Helper_SyncHistory.cleanHistory(application, syncmaster.getName());
            }
        }
        Helper_Sync.saveSync(application, syncmaster);
        Helper_SyncHistory.insert(application, synchistory);
    }


    /**
     * Loads a complete batch given as a JSON array rather than fetching pages. Every element's
     * data is parsed again as one category and all of them are inserted in one bulk call. On
     * failure nothing is saved before the exception is rethrown, unlike doSync.
     */
    public void initalSync(Context application, ConnectionState precon, SyncMaster syncmaster, String data) throws Exception {
        Boolean updated = false;
        int rcount = 0;
        try {
            ArrayList<String> ids = new ArrayList<String>();
            ObjectMapper mapper = new ObjectMapper();
            // Lets the batch carry fields that SyncPullZip and WorkOrderCatgeory do not declare
            // without failing the parse.
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            SyncPullZip[] result = mapper.readValue(data, SyncPullZip[].class);
            if (result != null) {
                // Set whenever the array parsed, even if it was empty, so an empty batch still
                // counts as a successful sync with zero records.
                updated = true;
                ArrayList<WorkOrderCatgeory> itemlist = new ArrayList<WorkOrderCatgeory>();
                for (SyncPullZip zip : result) {
                    WorkOrderCatgeory p = mapper.readValue(zip.getData(), WorkOrderCatgeory.class);
                    ids.add("" + p.getWocategoryId());
                    itemlist.add(p);
                    rcount++;
                }
                if (itemlist.size() > 0) {
                    insertList(application, itemlist);
                }
                itemlist.clear();
            }
        } catch (Exception e) {
            throw e;
        }
        syncmaster.setSearchname(util_Customer.replaceVariables(application, syncmaster.getDisplayname()));
        SyncHistory synchistory = new SyncHistory();
        synchistory.setName(syncmaster.getName());
        synchistory.setRecords(rcount);
        if (updated) {
            synchistory.setResult(1);
            syncmaster.setLastsync(System.currentTimeMillis());
            syncmaster.setNextsync(System.currentTimeMillis() + syncmaster.getFrequency());
            syncmaster.setReset(syncmaster.getReset() + 1);
            if (syncmaster.getReset() > 100) {
                syncmaster.setReset(0);
                Helper_SyncHistory.cleanHistory(application, syncmaster.getName());
            }
        }
        Helper_Sync.saveSync(application, syncmaster);
        // doSync relies on the caller to set the history date, while here the history row is
        // created locally and gets its date just before insert.
        synchistory.setDate(System.currentTimeMillis());
        Helper_SyncHistory.insert(application, synchistory);
    }


    @Override
    public boolean insertList(Context context, ArrayList itemlist) {
        WorkOrderCatgeory[] items = (WorkOrderCatgeory[]) itemlist.toArray(new WorkOrderCatgeory[itemlist.size()]);
        insertCategoryList(context, items);
        return true;
    }

    public static void insertCategoryList(Context application, WorkOrderCatgeory[] itemlist) {
        // An empty array skips the provider call, so no bulk insert is made with zero rows.
        if (itemlist.length == 0) return;
        ArrayList<ContentValues> itemcontentlist = new ArrayList<ContentValues>();
        for (WorkOrderCatgeory item : itemlist) {
            itemcontentlist.add(getContentValue(item));
        }
        try {
            // A negative count from bulkInsert is turned into an exception, and every exception is
            // rethrown unchecked, so a failed write aborts the sync that called it.
            if (Provider_WOCategory.bulkInsert(CGAApp.getInstance().getConnect(), itemcontentlist.toArray(new ContentValues[itemcontentlist.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Removes categories whose active column is '0' and returns how many rows went; any error is
     * logged and reported as 0.
     */
    public static int deleteInactive(Context application) {
        try {
            return CGAApp.getInstance().getConnect().delete("STD_WO_category", "active='0'", null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            return 0;
        }
    }

    /**
     * Returns the number of rows in the table, or 0 when the query fails, which cannot be told
     * apart from an empty table.
     */
    public static int totalCount(Context application) {
        int count = 0;
        try {
            new Helper_WorkorderCategory(application);
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[]{"count(*) AS count"}, null, null, null, null, null);
            c.moveToFirst();
            count = c.getInt(0);
            c.close();
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION totalCount" + e.toString());
        }
        return count;
    }

    /**
     * Reads the row the cursor is on, mapping the _id column to wocategoryId. It returns null only
     * when the cursor holds no rows at all, so callers must position it on a row first.
     */
    private static WorkOrderCatgeory getFromCursor(Cursor cursor) {
        if (cursor.getCount() == 0) return null;
        WorkOrderCatgeory item = new WorkOrderCatgeory();
        item.setWocategoryId(cursor.getInt(cursor.getColumnIndex("_id")));
        item.setName(cursor.getString(cursor.getColumnIndex("name")));
        item.setDescription(cursor.getString(cursor.getColumnIndex("description")));
        item.setDisplayorder(cursor.getInt(cursor.getColumnIndex("displayorder")));
        item.setBackground(cursor.getString(cursor.getColumnIndex("background")));
        item.setFont(cursor.getString(cursor.getColumnIndex("font")));
        item.setActive(cursor.getInt(cursor.getColumnIndex("active")));
        item.setLink(cursor.getInt(cursor.getColumnIndex("link")));
        return item;
    }

    /**
     * Uses the same column names getFromCursor reads, so a field added to one must be added to the
     * other.
     */
    private static ContentValues getContentValue(WorkOrderCatgeory item) {
        ContentValues cv = new ContentValues();
        cv.put("_id", item.getWocategoryId());
        cv.put("name", item.getName());
        cv.put("description", item.getDescription());
        cv.put("displayorder", item.getDisplayorder());
        cv.put("background", item.getBackground());
        cv.put("font", item.getFont());
        cv.put("active", item.getActive());
        cv.put("link", item.getLink());
        return cv;
    }

    /**
     * Deletes every category row; used when the server answers 99053. Errors are logged and give
     * 0.
     */
    public static int deleteAllRows(Context application) {
        int result = 0;
        try {
            result = CGAApp.getInstance().getConnect().delete("STD_WO_category", null, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return result;
    }

    /**
     * ids come from numeric category ids and are joined into the SQL text, e.g. ["3", "7"] gives
     * "_id NOT IN (3, 7)". doSync only calls it with a non-empty list.
     */
    public static int deleteExceptIDS(Context application, ArrayList<String> ids) {
        int result = 0;
        String selection = "_id NOT IN (" + util_String.implode(", ", ids.toArray(new String[ids.size()])) + ")";
        try {
            result = CGAApp.getInstance().getConnect().delete("STD_WO_category", selection, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return result;
    }

    /**
     * Looks up one category by id; when no row matches, getFromCursor sees zero rows and null is
     * returned, and any query error also gives null.
     */
    public static WorkOrderCatgeory getCategory(Context application, int categoriyid) {
        String selection = "_id=\"" + categoriyid + "\"";
        new Helper_WorkorderCategory(application);

        try {
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null, null, null, null);
            if (c != null) {
                c.moveToFirst();
                WorkOrderCatgeory cat = getFromCursor(c);
                c.close();
                return cat;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }


    /**
     * Returns the active, named categories whose ids are in cat, ordered by displayorder read as a
     * number and then by name ignoring case; the cat values are bound to the placeholders, one per
     * id.
     */
    public static WorkOrderCatgeory[] getAll_Filtered(Context application, String[] cat) {
        String selection = "name != '' ";
        selection += " AND _id in (" + placeholders(cat.length) + ")";
        selection += " AND active >'0'";
        String order = "CAST (displayorder AS INTEGER) ASC  , "
                + "name COLLATE NOCASE ASC ";

        new Helper_WorkorderCategory(application);

        try {
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, cat, null, null, order);
            if (c != null) {
                WorkOrderCatgeory[] cats = new WorkOrderCatgeory[c.getCount()];
                int i = 0;
                for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                    cats[i++] = getFromCursor(c);
                }
                c.close();
                return cats;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }

    /**
     * Chooses which category ids an employee may see. With create set and create rights on the
     * group, the list comes from the permission's extra2; otherwise a group with wo set uses
     * extra. With no group, no permission or an empty list there is no id filter and every active
     * named category is returned.
     */
    public static ArrayList<WorkOrderCatgeory> getAllAllowedCategories(Context application, int employeeid, boolean create) {
        Usergroup group = Helper_Usergroups.getEmployeeGroup(application, employeeid);
        String extra = "";
        ArrayList<String> args = new ArrayList<String>();
        if (group != null) {
            if (create && group.getWocreate() == 1) {
                Permissions p = Helper_Permissions.getPermissionForGroup(application, employeeid, "WO");
                String[] cats = null;
                if (p != null)
                    cats = new Gson().fromJson(p.getExtra2(), String[].class);
                if (cats != null && cats.length > 0) {

                    extra = " AND _id in (" + placeholders(cats.length) + ") ";
                    args.addAll(Arrays.asList(cats));
                }
            } else if (group.getWo() == 1) {
                Permissions p = Helper_Permissions.getPermissionForGroup(application, employeeid, "WO");
                String[] cats = null;
                if (p != null)
                    cats = new Gson().fromJson(p.getExtra(), String[].class);
                if (cats != null && cats.length > 0) {

                    extra = " AND _id in (" + placeholders(cats.length) + ") ";
                    args.addAll(Arrays.asList(cats));
                }
            }
        }

        String selection = "name != '' " + extra;
        selection += " AND active >'0'";
        String order = "CAST (displayorder AS INTEGER) ASC  , "
                + "name COLLATE NOCASE ASC ";
        new Helper_WorkorderCategory(application);
        try {
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, args.toArray(new String[args.size()]), null, null, order);
            if (c != null) {
                ArrayList<WorkOrderCatgeory> cats = new ArrayList<>();
                for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                    cats.add(getFromCursor(c));
                }
                c.close();
                return cats;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }

    /**
     * Lists categories that already appear on work orders, narrowed to the employee's permitted
     * ids when the group has wo set; inactive ones are kept unless active is true.
     */
    public static ArrayList<WorkOrderCatgeory> getAllforEmployeeList(Context application, int employeeid, boolean active) {
        ArrayList<String> catlist = Helper_WorkOrder.getCategoriyIds(application);
        Usergroup group = Helper_Usergroups.getEmployeeGroup(application, employeeid);
        String extra = "";
        ArrayList<String> extraArgs = new ArrayList<String>();
        ArrayList<String> args = new ArrayList<String>();

        if (group != null) {
            if (group.getWo() == 1) {
                Permissions p = Helper_Permissions.getPermissionForGroup(application, employeeid, "WO");
                String[] cats = null;
                if (p != null)
                    cats = new Gson().fromJson(p.getExtra(), String[].class);
                if (cats != null && cats.length > 0) {
                    extra = " AND _id in (" + placeholders(cats.length) + ") ";
                    extraArgs.addAll(Arrays.asList(cats));

                }
            }
        }

        String selection = "name != '' ";
        if (catlist != null && catlist.size() > 0) {
            selection += " AND _id in (" + placeholders(catlist.size()) + " ) ";
            // Arguments are added in the same order as their placeholders appear in the selection:
            // work order ids first, then permission ids, since binding is positional.
            args.addAll(catlist);
        }
        selection += extra;
        args.addAll(extraArgs);
        if (active) {
            selection += " AND active >'0'";
        }
        String order = "CAST (displayorder AS INTEGER) ASC  , "
                + "name COLLATE NOCASE ASC ";
        new Helper_WorkorderCategory(application);
        try {
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, args.toArray(new String[args.size()]), null, null, order);
            if (c != null) {
                ArrayList<WorkOrderCatgeory> cats = new ArrayList<>();
                for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                    cats.add(getFromCursor(c));
                }
                c.close();
                return cats;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;

    }

    /**
     * Builds the comma-separated ? list for an IN clause, e.g. 3 gives "?, ?, ?" and 0 gives an
     * empty string.
     */
    private static String placeholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) sb.append(", ");
            sb.append('?');
        }
        return sb.toString();
    }
}
