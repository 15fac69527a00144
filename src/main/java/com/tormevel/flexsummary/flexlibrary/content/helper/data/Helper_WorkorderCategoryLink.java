/*
 * Downloads work-order category link records from a server into the local STD_WO_categorylink
 * table and reads them back. doSync requests pages through util_Network.postSync, parses each file
 * with Gson and bulk-inserts each page through insertList and insertCategoryList, then records the
 * outcome in the SyncMaster and a new SyncHistory row. initalSync does the same from a JSON array
 * already in hand, parsed with Jackson. The query methods share the static sqlBuilder, and each
 * rebuilds it through the Context constructor before querying. The delete helpers act on the table
 * directly through the app connection.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.Provider_WOCategoryLink;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.WorkOrderCategoryLink;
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

public class Helper_WorkorderCategoryLink implements Helper_Base {

    /**
     * Shared by every instance and static caller; only the Context constructor assigns it, so it
     * stays null until one has run.
     */
    private static SQLiteQueryBuilder sqlBuilder;
    public static String TAG = Helper_WorkorderCategoryLink.class.getSimpleName();

    public Helper_WorkorderCategoryLink() {
    }

    /**
     * Replaces the shared builder on every call; the context argument is not read.
     */
    public Helper_WorkorderCategoryLink(Context context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("STD_WO_categorylink");
    }

    /**
     * A positive forceClean on the master turns any call into a forced sync, whatever forcesync
     * was passed in.
     */
    public void doSync(Context mContext, ConnectionState connState, SyncMaster master, SyncHistory history, Boolean forcesync) throws Exception {

        SyncPull.Request request = new SyncPull().new Request();
        request.setAction("download");
        request.setType("WO_categoryLinks");
        request.setRecordCount(request.getDefaultRecordCount(mContext));
        if (master.getForceClean() > 0)
            forcesync = true;
        // lastsync is kept in milliseconds and the request wants seconds; long division truncates,
        // so 90,500 becomes 90.
        request.setUpdatedate(master.getLastsync() / 1000);

        // A zero updatedate (never synced, or lastsync under 1000 ms) is sent as 1; a forced sync
        // also starts from 1 and sets forceClean 1 on the request.
        if (forcesync || request.getUpdatedate() == 0) {
            request.setUpdatedate(1L);
            if (forcesync)
                request.setForceClean(1);
        }

        // newSync stays true only until the first page with result 1 has been stored.
        request.setNewSync(true);
        boolean moredata = true;
        boolean sucessfull = false;
        boolean errorevent = false;
        int totalrecord = 0;
        // Taken before the first request and stored as lastsync only when every page succeeded.
        Long entity_sync = System.currentTimeMillis();

        Gson gson;
        try {
            ArrayList<String> newIDlist = new ArrayList<String>();
            do {
                gson = new Gson();
                SyncPull.SyncResponse response = util_Network.postSync(connState, gson.toJson(request), request.getQueueid());
                // A missing response ends paging and leaves sucessfull false, since it is only set
                // by a page with result 1.
                if (response == null) {
                    moredata = false;
                    break;
                }
                // Only result 1 reaches the page handling below; every other code stops paging.
                switch (response.getResult()) {
                    case 1:
                        break;
                    case 99053:
                        // 99053 raises the "delete" flag in the "Delete" preferences and empties
                        // the table, then falls through to the default branch.
                        SharedPreferences.Editor prefced = mContext.getSharedPreferences("Delete", Context.MODE_PRIVATE).edit();
                        prefced.putBoolean("delete", true);
                        prefced.apply();
                        deleteAllRows(mContext);
                    default:
                        // In a do-while, continue jumps to the condition, which is now false, so
                        // the loop ends.
                        moredata = false;
                        if (response.getResult() == 99059)
                            errorevent = true;
                        continue;

                }
                ;

                ArrayList<WorkOrderCategoryLink> assetlist = new ArrayList<WorkOrderCategoryLink>();
                if (response != null && response.getResult() == 1) {
                    // sucessfull becomes true only when a page with result 1 says there is no more
                    // data.
                    moredata = response.isMore();
                    WorkOrderCategoryLink assetclass = null;
                    for (SyncPull.Files file : response.getFiles()) {
                        gson = new Gson();
                        assetclass = gson.fromJson(file.getData(), WorkOrderCategoryLink.class);
                        // IDs are collected across all pages so a forced clean can keep exactly
                        // the rows the server sent this run.
                        newIDlist.add("" + assetclass.getCategorylinkId());
                        assetlist.add(assetclass);
                        totalrecord++;
                    }

                    if (assetlist.size() > 0)
                        insertList(mContext, assetlist);
                    assetlist.clear();

                    request.setNewSync(false);
                    // The next page continues from the time the server reports for this one.
                    request.setUpdatedate((long) response.getUpdateTime());
                    sucessfull = !moredata;
                }
            } while (moredata);

            // Remove all rows that aren't in the fresh list
            if (forcesync && sucessfull && newIDlist.size() > 0) {
                // forceClean is cleared only after this delete; a forced run that receives no IDs
                // deletes nothing and stays forced next time.
                deleteExceptIDS(mContext, newIDlist);
                master.setForceClean(0);
            }

        } catch (Exception ex) {
            // On failure the history gets the count so far but no result, lastsync and nextsync
            // are left as they were, and the exception is rethrown after both are saved.
            history.setRecords(totalrecord);
            master.setSearchname(util_Customer.replaceVariables(mContext, master.getDisplayname()));
            Helper_Sync.saveSync(mContext, master);
            Helper_SyncHistory.insert(mContext, history);
            throw ex;
        }

        history.setRecords(totalrecord);
        master.setSearchname(util_Customer.replaceVariables(mContext, master.getDisplayname()));

        if (!moredata) {
            if (sucessfull) {
                history.setResult(1);
                // For example, with entity_sync 1,000,000 and frequency 3,600,000, nextsync
                // becomes 4,600,000.
                master.setLastsync(entity_sync);
                master.setNextsync(entity_sync + master.getFrequency());
            }
            // A 99059 on a later page gives result 2 and a retry one hour out instead of the
            // normal frequency; lastsync stays.
            if (errorevent) {
                history.setResult(2);
                master.setNextsync(entity_sync + util_Constants.F_HOUR);
            }
            // The counter rises on each run that ends without an exception; on the 101st it resets
            // to 0 and old history for this sync name is cleaned.
            master.setReset(master.getReset() + 1);
            if (master.getReset() > 100) {
                master.setReset(0);
                Helper_SyncHistory.cleanHistory(mContext, master.getName());
            }
        }
        Helper_Sync.saveSync(mContext, master);
        Helper_SyncHistory.insert(mContext, history);
    }

    /**
     * snydres must be a JSON array of SyncPullZip items; each item's data is parsed as a link with
     * unknown properties ignored. A parsed array, even an empty one, counts as success, and
     * nothing is deleted first.
     */
    public void initalSync(Context mContext, ConnectionState connState, SyncMaster master, String snydres) throws Exception {
        boolean sucessfull = false;
        int totalrecord = 0;
        try {
            ArrayList<String> newIDlist = new ArrayList<String>();
            ObjectMapper mapper = new ObjectMapper();
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            SyncPullZip[] response;
            response = mapper.readValue(snydres, SyncPullZip[].class);
            if (response != null) {
                sucessfull = true;
                ArrayList<WorkOrderCategoryLink> assetlist = new ArrayList<WorkOrderCategoryLink>();

                WorkOrderCategoryLink assetclass = null;
                for (SyncPullZip file : response) {
                    assetclass = mapper.readValue(file.getData(), WorkOrderCategoryLink.class);
                    newIDlist.add("" + assetclass.getCategorylinkId());
                    assetlist.add(assetclass);
                    totalrecord++;
                }

                if (assetlist.size() > 0)
                    insertList(mContext, assetlist);
                assetlist.clear();
            }
        } catch (Exception ex) {
            throw ex;
        }

        master.setSearchname(util_Customer.replaceVariables(mContext, master.getDisplayname()));
        SyncHistory history = new SyncHistory();
        history.setName(master.getName());
        history.setRecords(totalrecord);
        if (sucessfull) {
            history.setResult(1);
            // Two separate clock reads, so nextsync can be a few milliseconds later than lastsync
            // plus frequency.
            master.setLastsync(System.currentTimeMillis());
            master.setNextsync(System.currentTimeMillis() + master.getFrequency());
            // Unlike doSync, the reset counter only moves on success.
            master.setReset(master.getReset() + 1);
            if (master.getReset() > 100) {
                master.setReset(0);
                Helper_SyncHistory.cleanHistory(mContext, master.getName());
            }
        }
        Helper_Sync.saveSync(mContext, master);
        history.setDate(System.currentTimeMillis());
        Helper_SyncHistory.insert(mContext, history);

    }

    @Override
    public boolean insertList(Context context, ArrayList list) {
        // Every element must be a WorkOrderCategoryLink, or toArray throws ArrayStoreException;
        // insert failures surface as RuntimeException rather than through the return value.
        WorkOrderCategoryLink assetset[] = (WorkOrderCategoryLink[]) list.toArray(new WorkOrderCategoryLink[list.size()]);
        insertCategoryList(context, assetset);
        return true;
    }

    public static void insertCategoryList(Context mContext, WorkOrderCategoryLink[] dataSet) {
        // An empty array returns before the connection is touched.
        if (dataSet.length == 0)
            return;
        ArrayList<ContentValues> inserset = new ArrayList<ContentValues>();

        for (WorkOrderCategoryLink obj : dataSet) {
            ContentValues row = getContentValue(obj);
            inserset.add(row);
        }
        try {
            // Insert failures are printed and passed on to the caller.
            if (Provider_WOCategoryLink.bulkInsert(CGAApp.getInstance().getConnect(), inserset.toArray(new ContentValues[inserset.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new RuntimeException(ex);
        }
    }

    public static int deleteInactive(Context context) {
        int result = 0;
        try {
            // Returns the number of rows removed, or 0 when the delete throws, which is only
            // logged.
            result = CGAApp.getInstance().getConnect().delete("STD_WO_categorylink", "active='0'", null);

        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return result;
    }


    public static int totalCount(Context mContext) {
        int count = 0;
        try {
            new Helper_WorkorderCategoryLink(mContext);
            // Counts the whole table; any error, including a failed query, yields 0.
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[]{"count(*) AS count"}, null, null, null, null, null);
            cursor.moveToFirst();
            count = cursor.getInt(0);
            cursor.close();
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION totalCount" + ex.toString());
        }

        return count;
    }

    /**
     * Reads the row the cursor is already on, so the caller must position it; null only when the
     * cursor has no rows at all.
     */
    private static WorkOrderCategoryLink getFromCursor(Cursor cursor) {
        if (cursor.getCount() == 0)
            return null;

        WorkOrderCategoryLink assetset = new WorkOrderCategoryLink();
        // The _id column holds the categorylink ID, mirroring getContentValue.
        assetset.setCategorylinkId(cursor.getInt(cursor.getColumnIndex("_id")));
        assetset.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        assetset.setAssignmentoption(cursor.getInt(cursor.getColumnIndex("assignmentoption")));
        assetset.setSource_category(cursor.getInt(cursor.getColumnIndex("source_category")));
        assetset.setLink_category(cursor.getInt(cursor.getColumnIndex("link_category")));
        assetset.setLink_person(cursor.getInt(cursor.getColumnIndex("link_person")));
        assetset.setLink_group(cursor.getInt(cursor.getColumnIndex("link_group")));
        assetset.setActive(cursor.getInt(cursor.getColumnIndex("active")));
        return assetset;
    }


    private static ContentValues getContentValue(WorkOrderCategoryLink set) {
        ContentValues row = new ContentValues();
        // _id is taken from the server's categorylink ID, so local rows are keyed by that ID.
        row.put("_id", set.getCategorylinkId());
        row.put("title", set.getTitle());
        row.put("assignmentoption", set.getAssignmentoption());
        row.put("source_category", set.getSource_category());
        row.put("link_category", set.getLink_category());
        row.put("link_person", set.getLink_person());
        row.put("link_group", set.getLink_group());
        row.put("active", set.getActive());
        return row;
    }

    /**
     * delete all rows in the database
     */
    public static int deleteAllRows(Context context) {
        int result = 0;
        try {
            result = CGAApp.getInstance().getConnect().delete("STD_WO_categorylink", null, null);
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        } finally {
        }
        return result;
    }

    /**
     * delete all rows except the given IDs
     */
    public static int deleteExceptIDS(Context context, ArrayList<String> exception_ids) {

        int result = 0;
        // IDs are joined with ", " into the NOT IN list; for ["4", "9"] the clause is _id NOT IN
        // (4, 9).
        String ids = util_String.implode(", ", exception_ids.toArray(new String[exception_ids.size()]));
        String where = "_id NOT IN (" + ids + ")";
        try {
            result = CGAApp.getInstance().getConnect().delete("STD_WO_categorylink", where, null);
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        } finally {
        }
        return result;
    }

    public static WorkOrderCategoryLink getCategory(Context mContext, int mCategoryID) {

        // Returns null both when no row has this _id and when the query throws.
        String selection = "_id=\"" + mCategoryID + "\"";
        WorkOrderCategoryLink mMember = null;
        new Helper_WorkorderCategoryLink(mContext);
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                mMember = getFromCursor(cursor);
                cursor.close();
            }

        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }

        return mMember;
    }

    public static ArrayList<WorkOrderCategoryLink> getLinkdCategories(Context mContext, int mCategoryid) {
        ArrayList<WorkOrderCategoryLink> categoryLists = null;
        // Only active links from the given source category, ordered by title ignoring case.
        String selection = "source_category=\"" + mCategoryid + "\"";
        selection += " AND active >'0'";

        new Helper_WorkorderCategoryLink(mContext);
        // An exception before the list is created returns null; one during the loop returns the
        // rows read so far.
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null, null, null, "title COLLATE NOCASE ASC ");
            if (cursor != null) {
                categoryLists = new ArrayList<WorkOrderCategoryLink>();
                cursor.moveToFirst();
                // For an empty cursor moveToFirst fails and isAfterLast is true, so an empty list
                // is returned.
                while (!cursor.isAfterLast()) {
                    WorkOrderCategoryLink mMember = getFromCursor(cursor);
                    categoryLists.add(mMember);
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }

        return categoryLists;
    }

}
