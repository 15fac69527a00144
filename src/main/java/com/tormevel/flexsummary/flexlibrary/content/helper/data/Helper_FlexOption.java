/*
 * Keeps the local STD_SYS_option table in step with the server and reads from it. doSync pages
 * through "std_options" downloads over util_Network.postSync, bulk-inserts each page through
 * insertList and the provider, and may then prune rows the server did not send. initalSync loads
 * the same records from a prepared JSON array in one pass. Both finish by updating the SyncMaster
 * timing fields and writing a SyncHistory row. The static query builder is set only by the Context
 * constructor, so totalCount and getID call that constructor before querying.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.Provider_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.FlexOption;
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

public class Helper_FlexOption implements Helper_Base {
    /**
     * Shared by every instance. It stays null until the Context constructor runs, because the
     * no-argument constructor does not set it.
     */
    private static SQLiteQueryBuilder sqlBuilder;
    public static String TAG = Helper_FlexOption.class.getSimpleName();

    public Helper_FlexOption(){}
    public Helper_FlexOption(Context context) { sqlBuilder = new SQLiteQueryBuilder();sqlBuilder.setTables("STD_SYS_option");}


    /**
     * Downloads options page by page until the server reports no more pages or returns a result
     * other than 1, then records timing and history. forcedelete, or a nonzero getForceClean on
     * the sync item, turns on a clean sync. A clean sync asks the server to force clean and
     * afterwards deletes local rows missing from the download. On an exception, the record count,
     * sync item and history are still saved and the exception is rethrown, leaving lastsync and
     * nextsync unchanged.
     */
    public void doSync(Context context, ConnectionState connectionState, SyncMaster syncItem, SyncHistory syncHistory, Boolean forcedelete) throws Exception {

        Boolean cleansync = forcedelete;

        SyncPull task = new SyncPull();
        SyncPull.Request SyncServer = task.new Request();

        SyncServer.setAction("download");
        SyncServer.setType("std_options");
        SyncServer.setRecordCount(8000);

        // lastsync is kept in milliseconds and the request wants seconds, so 5,000 ms is sent as
        // 5.
        SyncServer.setUpdatedate(syncItem.getLastsync() / 1000L);
        SyncServer.setNewSync(true);
        if(syncItem.getForceClean() > 0) cleansync = true;
        // A clean sync, or an item never synced (0 after the division), restarts from 1 rather
        // than 0. Only the clean case also sets the force-clean flag.
        if(cleansync || SyncServer.getUpdatedate() == 0) {
            SyncServer.setUpdatedate(1L);
            if(cleansync)
                SyncServer.setForceClean(1);
        }
        SyncPull.SyncResponse response = null;
        int records = 0;

        // Taken before the first request, so lastsync records when this run began, not when it
        // ended.
        Long startTime = System.currentTimeMillis();
        boolean hasMore= true;
        Boolean isStatus = false;
        Boolean recordTime = false;
        // Collects every option ID received across all pages and serves as the keep list for the
        // clean-sync delete.
        ArrayList<String> list = new ArrayList<>();
        try {
            while (hasMore) {
                String json = new Gson().toJson(SyncServer);
                response = util_Network.postSync(connectionState, json, SyncServer.getQueueid());

                if (response == null) {
                    hasMore = false;
                    break;
                }

                switch (response.getResult()) {
                    // Sets a "delete" flag in the "Delete" preferences, empties the local table
                    // and stops paging without setting a history result.
                    case 99053:
                        SharedPreferences prefs;
                        SharedPreferences.Editor editor;
                        prefs = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
                        editor = prefs.edit();
                        editor.putBoolean("delete", true);
                        editor.apply();
                        deleteAllRows(context);
                        hasMore = false;
                        break;

                    case 99059:
                        // Stops paging and marks the run for the result 2 branch below.
                        recordTime = true;
                        hasMore = false;
                        break;

                    case 1:
                        ArrayList<FlexOption> insertlist = new ArrayList<>();
                        if(response != null) {
                            if(response.getResult() == 1) {
                                // isStatus becomes true only on a page whose isMore is false.
                                // After the loop it is therefore true only if the last page was
                                // reached.
                                hasMore = response.isMore();
                                isStatus = !hasMore;
                                for (SyncPull.Files syncFile : response.getFiles()) {
                                    FlexOption flexOption = null;
                                    flexOption = new Gson().fromJson(syncFile.getData(), FlexOption.class);
                                    list.add("" + flexOption.getOptionId());
                                    insertlist.add(flexOption);
                                    ++records;
                                }
                                if (insertlist.size() > 0) {
                                    insertList(context, insertlist);
                                    insertlist.clear();
                                }
                                // Later requests carry the server's update time from this
                                // response, so the next page continues where this one ended.
                                SyncServer.setNewSync(false);
                                SyncServer.setUpdatedate((long) response.getUpdateTime());
                            } else hasMore = false;
                        }
                        break;

                    default:
                        // any other result ends the sync
                        hasMore = false;
                        break;
                }
            }
            // Pruning runs only when the full download finished. After an interrupted run, list
            // would hold only part of the IDs and rows still on the server would be deleted. The
            // cleared force-clean flag is persisted by saveSync below.
            if(cleansync && isStatus && list.size() > 0) {
                deleteExceptIDS(context, list);
                syncItem.setForceClean(0);
            }
        } catch (Exception e) {
            syncHistory.setRecords(records);
            syncItem.setSearchname(util_Customer.replaceVariables(context, syncItem.getDisplayname()));
            Helper_Sync.saveSync(context, syncItem);
            Helper_SyncHistory.insert(context, syncHistory);
            throw e;
        }
        syncHistory.setRecords(records);
        syncItem.setSearchname(util_Customer.replaceVariables(context, syncItem.getDisplayname()));
        if(!hasMore) {
            // If one page arrived and a later request returned 99059, paging is incomplete. Result 2
            // and the one-hour next sync apply, and last sync does not advance.
            if (isStatus) {
                syncHistory.setResult(1);
                // On success the next run is due one frequency after startTime. With a frequency
                // of 3,600,000 ms, that is one hour after this run began.
                syncItem.setLastsync(startTime);
                syncItem.setNextsync(startTime + syncItem.getFrequency());
            } if (recordTime) {
                syncHistory.setResult(2);
                syncItem.setNextsync(startTime + util_Constants.F_HOUR);
            }
            // The counter grows on each finished run. When it reaches 101 it goes back to 0 and
            // the history for this sync name is cleared.
            syncItem.setReset(syncItem.getReset() + 1);
            if(syncItem.getReset() > 100) {
                syncItem.setReset(0);
                Helper_SyncHistory.cleanHistory(context, syncItem.getName());
            }
        }
        Helper_Sync.saveSync(context, syncItem);
        Helper_SyncHistory.insert(context, syncHistory);

    }

    /**
     * Loads options from data, a JSON array of SyncPullZip entries whose data fields are
     * themselves JSON FlexOption objects, and inserts them in one bulk call. Unknown JSON
     * properties are ignored. Any array that parses, even an empty one, counts as success and
     * advances lastsync and nextsync. A parse error propagates before anything is saved.
     */
    public void initalSync(Context context, ConnectionState connectionState,  SyncMaster syncItem, String data) throws Exception {
        int records = 0;
        Boolean isStatus = false;

        SyncPullZip zipfiles[];
        FlexOption flexOption = null;
        ArrayList<String> list = new ArrayList<>();
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        zipfiles = mapper.readValue(data, SyncPullZip[].class);
        if(zipfiles != null) {
            isStatus = true;
            ArrayList<FlexOption> insertlist = new ArrayList<>();
            for (SyncPullZip syncFile : zipfiles) {
                flexOption = mapper.readValue(syncFile.getData(), FlexOption.class);
                list.add("" + flexOption.getOptionId());
                insertlist.add(flexOption);
                records++;
            }
            if (insertlist.size() > 0) {
                insertList(context, insertlist);
                insertlist.clear();
            }
        }

        syncItem.setSearchname(util_Customer.replaceVariables(context, syncItem.getDisplayname()));
        SyncHistory syncHistory = new SyncHistory();
        syncHistory.setName(syncItem.getName());
        syncHistory.setRecords(records);
        if (isStatus) {
            syncHistory.setResult(1);
            syncItem.setLastsync(System.currentTimeMillis());
            syncItem.setNextsync(System.currentTimeMillis() + syncItem.getFrequency());
            syncItem.setReset(syncItem.getReset() + 1);
            if(syncItem.getReset() > 100) {
                syncItem.setReset(0);
                Helper_SyncHistory.cleanHistory(context, syncItem.getName());
            }
        }
        Helper_Sync.saveSync(context, syncItem);
        // The history object is created here, so this method fills in its name and date itself.
        syncHistory.setDate(System.currentTimeMillis());
        Helper_SyncHistory.insert(context, syncHistory);
    }

    /**
     * Every element must be a FlexOption, or toArray throws ArrayStoreException. Always returns
     * true; insert failures surface as the RuntimeException from insertFlexOptionList.
     */
    @Override
    public boolean insertList(Context context, ArrayList data) {
        insertFlexOptionList(context, (FlexOption[]) data.toArray(new FlexOption[data.size()]));
        return true;
    }

    /**
     * Loads the list of options into the database with a bulk insert.
     */
    public static void insertFlexOptionList(Context context, FlexOption[] list) {
        // An empty array returns before the provider is called.
        if (list.length == 0) return;

        ArrayList<ContentValues> myList = new ArrayList<>();
        for(FlexOption item : list) {
            myList.add(getContentValue(item));
        }

        try {
            // Bulk insert errors are printed and passed on to the caller.
            if (Provider_FlexOption.bulkInsert(CGAApp.getInstance().getConnect(), myList.toArray(new ContentValues[myList.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        }
        catch (Exception ex) {
            ex.printStackTrace();
            throw new RuntimeException(ex);
        }
    }

    // Check total count of items in DB
    public static int totalCount(Context context) {
        // Returns 0 both for an empty table and when the query fails, because the exception is
        // only logged.
        int count = 0;
        try {
            // sets up the shared query builder
            new Helper_FlexOption(context);
            // Selects only count(*), so column 0 of the single row holds the total.
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[] { "count(*) AS count"},null,null,null,null,null);
            cursor.moveToFirst();
            count = cursor.getInt(0);
            cursor.close();
        }
        catch(Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return count;
    }

    /**
     * Retrieves cursor and parses the FlexOption data
     */
    private static FlexOption getFromCursor(Cursor cursor) {
        // Expects the caller to have moved the cursor to its first row; an empty result gives
        // null. Reads the same columns that getContentValue writes, with _id holding the option
        // ID.
        if (cursor.getCount() == 0) {
            return null;
        } else {
            FlexOption item = new FlexOption();
            item.setOptionId(cursor.getInt(cursor.getColumnIndex("_id")));
            item.setName(cursor.getString(cursor.getColumnIndex("name")));
            item.setValue(cursor.getString(cursor.getColumnIndex("value")));
            return item;
        }
    }

    /**
     * Returns content values of FlexOption
     */
    private static ContentValues getContentValue(FlexOption data) {
        ContentValues cValues = new ContentValues();
        // The option ID is stored as _id, the column that deleteExceptIDS filters on.
        cValues.put("_id", data.getOptionId());
        cValues.put("name", data.getName());
        cValues.put("value", data.getValue());
        return cValues;
    }

    /**
     * @return int number of rows deleted
     *
     * Deletes all the rows of the option table.
     */
    public static int deleteAllRows(Context context) {
        try {
            // A null where clause deletes every row. An exception is logged and reported as 0 rows
            // deleted.
            return CGAApp.getInstance().getConnect().delete("STD_SYS_option", null, null);
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return 0;
    }

    /**
     * @return int number of rows deleted
     *
     * Deletes all the rows whose ID is not in the given list.
     */
    public static int deleteExceptIDS(Context context, ArrayList<String> ids) {
        // The IDs come from getOptionId in doSync and are joined unquoted into the NOT IN list.
        // Every row whose _id is absent from that list is removed, and an exception gives 0.
        String where = "_id NOT IN (" + util_String.implode(", ", ids.toArray(new String[ids.size()])) + ")";
        try {
            return CGAApp.getInstance().getConnect().delete("STD_SYS_option", where, null);
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return 0;
    }

    /**
     * Retrieves the value of the option with the given name
     */
    public static String getID(Context context, String name) {
        // The name is bound as a query argument, and all columns are selected. Returns the value
        // column of the first matching row, or null when no row matches or the query fails.
        String where = "name= ?";
        FlexOption item = null;
        new Helper_FlexOption(context);
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, new String[] { name },null,null,null);
            if (cursor != null) {
                cursor.moveToFirst();
                item = getFromCursor(cursor);
                cursor.close();
                if(item != null)
                    return item.getValue();
            }
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return null;
    }

}
