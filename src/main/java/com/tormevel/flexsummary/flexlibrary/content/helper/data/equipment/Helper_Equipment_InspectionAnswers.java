/*
 * Pulls inspection-answer records from the server page by page, stores them in the local table
 * through the provider's bulk insert, and reads them back by inspection and question. doSync posts
 * one download request per pass and hands each accepted page to insertList. The page's update time
 * becomes the next request's cursor. Once the loop ends, doSync updates the SyncMaster schedule
 * and writes a SyncHistory row. initalSync sends a prepared JSON file list through the same
 * insertList path.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.equipment.Provider_Equipment_InspectionAnswer;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_InspectionAnswers;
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
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

/**
 * Keeps DATA_EQ_inspection_answer (the answers of past equipment inspections) in step with the
 * server and reads them back. Server records carry eqinspectionanswerId, inspectionid,
 * questionid, answer, status and comment.
 */
public class Helper_Equipment_InspectionAnswers implements Helper_Base {
    public static String TAG = Helper_Equipment_InspectionAnswers.class.getSimpleName();
    private static final String TABLE = Provider_Equipment_InspectionAnswer.Constants.TABLE;

    /**
     * The loop stops on a null response, on a page that reports no more data, or on any result
     * code other than 1. A reset can come from the caller or from a nonzero force-clean flag on
     * master. It restarts from update time 1 and, after a complete download, removes local rows
     * whose ids were not received.
     */
    public void doSync(Context context, ConnectionState cState, SyncMaster master, SyncHistory history, Boolean reset) throws Exception {
        SyncPull.Request request = new SyncPull().new Request();
        request.setAction("download");
        request.setType("eqi_inspectionanswers");
        request.setRecordCount(request.getDefaultRecordCount(context));
        // lastsync is in milliseconds, the request takes seconds.
        request.setUpdatedate(master.getLastsync() / 1000);
        // Only the first request of a run is flagged as new. The flag is cleared after the first
        // accepted page, so every later request in the loop sends false.
        request.setNewSync(true);
        if (master.getForceClean() > 0)
            reset = true;
        // An update time of 0 is sent as 1, and so is any reset. For example, a lastsync of 999 ms
        // divides down to 0 and goes out as 1. Only a real reset also sets force-clean on the
        // request.
        if (reset || request.getUpdatedate() == 0) {
            request.setUpdatedate(1L);
            if (reset)
                request.setForceClean(1);
        }

        // Every received id from every page is kept here. A completed reset passes this list to
        // deleteExceptIDS as the rows to keep.
        ArrayList<String> ids = new ArrayList<>();
        boolean success = false, throttled = false, hasMore = true, complete = false;
        long now = System.currentTimeMillis();
        int records = 0;
        try {
            Gson gson = new Gson();
            while (hasMore) {
                SyncPull.SyncResponse response = util_Network.postSync(cState, gson.toJson(request), request.getQueueid());
                if (response == null) {
                    hasMore = false;
                } else if (response.getResult() == 1) {
                    hasMore = response.isMore();
                    complete = !hasMore;
                    ArrayList<JsonObject> items = new ArrayList<>();
                    for (SyncPull.Files file : response.getFiles()) {
                        JsonObject item = gson.fromJson(file.getData(), JsonObject.class);
                        // Every record must carry eqinspectionanswerId. If it is absent, get
                        // returns null, this line throws, and the failure goes through the catch
                        // block.
                        ids.add(item.get("eqinspectionanswerId").getAsInt() + "");
                        items.add(item);
                        records++;
                    }
                    insertList(context, items);
                    success = true;
                    request.setNewSync(false);
                    request.setUpdatedate((long) response.getUpdateTime());
                } else if (response.getResult() == 99059) {
                    // This result code stops the loop and sets throttled. That pushes nextsync one
                    // F_HOUR out instead of using the normal frequency.
                    throttled = true;
                    hasMore = false;
                } else if (response.getResult() == 99053) {
                    // The device was removed on the server.
                    SharedPreferences.Editor editor = context.getSharedPreferences("Delete", Context.MODE_PRIVATE).edit();
                    editor.putBoolean("delete", true);
                    editor.apply();
                    deleteAllRows(context);
                    hasMore = false;
                } else {
                    // Any other result code ends the loop without setting success, complete or
                    // throttled, so neither lastsync nor nextsync changes.
                    hasMore = false;
                }
            }
            // Pruning needs a reset run that downloaded every page and received at least one id.
            // The force-clean flag on master is cleared only here, so an interrupted reset repeats
            // on the next run.
            if (reset && complete && ids.size() > 0) {
                deleteExceptIDS(context, ids);
                master.setForceClean(0);
            }
        } catch (Exception e) {
            // On failure, the record count so far and the master are saved and a history row is
            // written before the exception is rethrown. The history result is left as it came in.
            history.setRecords(records);
            master.setSearchname(util_Customer.replaceVariables(context, master.getDisplayname()));
            Helper_Sync.saveSync(context, master);
            Helper_SyncHistory.insert(context, history);
            throw e;
        }
        history.setRecords(records);
        master.setSearchname(util_Customer.replaceVariables(context, master.getDisplayname()));
        // Only a successful and complete run moves lastsync. It then schedules nextsync one
        // frequency after the time the run began.
        if (success && complete) {
            history.setResult(1);
            master.setLastsync(now);
            master.setNextsync(now + master.getFrequency());
        }
        if (throttled) {
            history.setResult(2);
            master.setNextsync(now + util_Constants.F_HOUR);
        }
        // The master's reset value works as a run counter. Starting from 0, it reaches 101 on the
        // 101st run, wraps to 0, and this master's sync history is cleaned.
        master.setReset(master.getReset() + 1);
        if (master.getReset() > 100) {
            master.setReset(0);
            Helper_SyncHistory.cleanHistory(context, master.getName());
        }
        Helper_Sync.saveSync(context, master);
        Helper_SyncHistory.insert(context, history);
    }

    /**
     * Loads the records of an init package file (a JSON array of files).
     */
    public void initalSync(Context context, ConnectionState cState, SyncMaster master, String json) throws Exception {
        Gson gson = new Gson();
        // A JSON literal null parses to null, and the method returns before master is saved, so
        // the schedule does not move.
        SyncPull.Files[] files = gson.fromJson(json, SyncPull.Files[].class);
        if (files == null)
            return;
        ArrayList<JsonObject> items = new ArrayList<>();
        for (SyncPull.Files file : files) {
            items.add(gson.fromJson(file.getData(), JsonObject.class));
        }
        // Unlike doSync, this path collects no ids, prunes nothing and writes no history row.
        // lastsync becomes the current time whatever the package held.
        insertList(context, items);
        master.setSearchname(util_Customer.replaceVariables(context, master.getDisplayname()));
        master.setLastsync(System.currentTimeMillis());
        master.setNextsync(System.currentTimeMillis() + master.getFrequency());
        Helper_Sync.saveSync(context, master);
    }

    /**
     * The list holds the server records as JsonObjects.
     */
    @Override
    public boolean insertList(Context context, ArrayList list) {
        if (list.size() == 0)
            return true;
        ContentValues[] values = new ContentValues[list.size()];
        for (int i = 0; i < values.length; i++) {
            JsonObject item = (JsonObject) list.get(i);
            ContentValues v = new ContentValues();
            v.put("_id", item.get("eqinspectionanswerId").getAsInt());
            // Optional fields go through intOf and stringOf, so a missing or JSON-null value is
            // stored as NULL instead of failing. Only the id is required.
            v.put("inspectionid", intOf(item, "inspectionid"));
            v.put("questionid", intOf(item, "questionid"));
            v.put("answer", stringOf(item, "answer"));
            v.put("status", intOf(item, "status"));
            v.put("comment", stringOf(item, "comment"));
            values[i] = v;
        }
        try {
            // A negative count and any exception from the provider both become an unchecked
            // RuntimeException. doSync's catch block records and rethrows it.
            if (Provider_Equipment_InspectionAnswer.bulkInsert(CGAApp.getInstance().getConnect(), values) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return true;
    }

    /**
     * Returns null for an absent key or an explicit JSON null. A value such as "12" still converts
     * to 12, while "abc" throws NumberFormatException.
     */
    private static Integer intOf(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsInt();
    }

    private static String stringOf(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /**
     * The answer given to questionID in inspection inspectionID, or null.
     */
    public static Equipment_InspectionAnswers getAnswer(Context context, int inspectionID, int questionID) {
        Equipment_InspectionAnswers[] list = query("inspectionid=? AND questionid=?", new String[]{inspectionID + "", questionID + ""});
        return list != null && list.length > 0 ? list[0] : null;
    }

    /**
     * All answers of inspection inspectionID; empty when none, null on error.
     */
    public static Equipment_InspectionAnswers[] getInspectionAnswers(Context context, int inspectionID) {
        return query("inspectionid=?", new String[]{inspectionID + ""});
    }

    /**
     * Only questionid, answer, status and comment are copied from each row; _id and inspectionid
     * are not set on the returned objects.
     */
    private static Equipment_InspectionAnswers[] query(String where, String[] args) {
        try {
            Cursor cursor = CGAApp.getInstance().getConnect().query(TABLE, null, where, args, null, null, "_id");
            Equipment_InspectionAnswers[] list = new Equipment_InspectionAnswers[cursor.getCount()];
            int i = 0;
            while (cursor.moveToNext()) {
                Equipment_InspectionAnswers answer = new Equipment_InspectionAnswers();
                // A NULL questionid or status column reads back as 0 through getInt, while a NULL
                // answer or comment stays null.
                answer.setQuestionid(cursor.getInt(cursor.getColumnIndex("questionid")));
                answer.setAnswer(cursor.getString(cursor.getColumnIndex("answer")));
                answer.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                answer.setComment(cursor.getString(cursor.getColumnIndex("comment")));
                list[i++] = answer;
            }
            cursor.close();
            return list;
        } catch (Exception e) {
            // Any failure is logged and reported as null, which callers such as getAnswer tell
            // apart from an empty array.
            Log.i(TAG, "EXCEPTION" + e.toString());
            return null;
        }
    }

    public static int deleteAllRows(Context context) {
        try {
            return CGAApp.getInstance().getConnect().delete(TABLE, null, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            return 0;
        }
    }

    public static int deleteExceptIDS(Context context, ArrayList<String> ids) {
        // The placeholder list comes from util_String, sized by ids.size(), and the ids array is
        // bound to it as arguments, so the two must have the same length.
        String where = "_id NOT IN (" + util_String.implode(",", util_String.repeat("?", ids.size())) + ")";
        try {
            return CGAApp.getInstance().getConnect().delete(TABLE, where, ids.toArray(new String[ids.size()]));
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            return 0;
        }
    }
}
