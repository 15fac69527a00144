/*
 * Keeps a local table of workplace inspection questions in step with a server and reads it back.
 * doSync pages through a server download, turns each file's JSON into a WI_Questions and bulk
 * inserts each page, then writes the outcome into the SyncMaster and SyncHistory it was given.
 * initalSync loads the same kind of data from a JSON string the caller already holds. The static
 * read methods query through the shared static sqlBuilder, which only the Context constructor sets
 * up, so each of them builds a helper first.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.workplaceinspections;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.workplaceinspections.Provider_WI_Questions;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.workplaceinspections.WI_Questions;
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

public class Helper_WI_Questions implements Helper_Base {
  public static String TAG = Helper_WI_Questions.class.getSimpleName();

  /**
   * Shared by every instance and every static method. It is only assigned in the Context
   * constructor, so a static query run before any such constructor would find it null.
   */
  private static SQLiteQueryBuilder sqlBuilder;

  /**
   * Leaves sqlBuilder as it was, so this constructor alone does not prepare the static query
   * methods.
   */
  public Helper_WI_Questions() {

  }

  public Helper_WI_Questions(Context context) {
    super();
    sqlBuilder = new SQLiteQueryBuilder();
    sqlBuilder.setTables("STD_WI_Questions");
  }

  /**
   * Loops one request per page until a response stops it. Result 1 stores the page, 99053 clears
   * the table, 99059 records an error, and any other result or a null response just ends the loop.
   * A forceClean above zero on the SyncMaster turns the call into a forced sync.
   */
  public void doSync(Context context, ConnectionState connectionState, SyncMaster s, SyncHistory h, Boolean force) throws Exception {
    int records = 0;
    Boolean running = true, success = false;
    int errors = 0;
    int resp = 0;
    boolean completed = false;
    boolean lastPage = false;
    Long time = System.currentTimeMillis();
    //Setup request
    SyncPull.Request request = new SyncPull().new Request();
    request.setAction("download");
    request.setType("WI_Questions");
    // lastsync is kept in milliseconds but sent in seconds: 5000 becomes 5.
    request.setUpdatedate(s.getLastsync() / 1000);
    request.setNewSync(true);
    request.setRecordCount(request.getDefaultRecordCount(context));
    if (s.getForceClean() > 0) force = true;
    // A table never synced (0) or a forced sync asks from 1, which requests everything. Only the
    // forced case also sends forceClean.
    if (force || request.getUpdatedate() == 0) {
      request.setUpdatedate((long) 1);
      if (force) request.setForceClean(1);
    }

    ArrayList<String> ids = new ArrayList<>();
    try {
      while (running) {
        resp = 0;
        // Reset for each request, so the time saved as lastsync is when the last page was
        // requested.
        time = System.currentTimeMillis();
        SyncPull.SyncResponse response = util_Network.postSync(connectionState, new Gson().toJson(request), request.getQueueid());
        if (response != null) {
          resp = response.getResult();
          switch (resp) {
            case 1:
              success = true;
              ArrayList<WI_Questions> entries = new ArrayList();
              if (response != null && response.getResult() == 1) {
                // The loop continues while the server reports more pages, and the page that
                // reports none is the last page.
                running = response.isMore();
                lastPage = !running;
                //Process data
                for (SyncPull.Files file : response.getFiles()) {
                  WI_Questions obj = new Gson().fromJson(file.getData(), WI_Questions.class);
                  // Ids gather across all pages so that a forced cleanup keeps every row
                  // downloaded in this run.
                  ids.add(obj.getWiquestionsId() + "");
                  entries.add(obj);
                  records++;
                }
                if (entries.size() > 0) {
                  insertList(context, entries);
                }
                entries.clear();
                // Later requests continue from the server's update time instead of starting a new
                // sync.
                request.setNewSync(false);
                request.setUpdatedate((long) response.getUpdateTime());
              }
              break;
            case 99053:
              // Sets a "delete" flag in the "Delete" preferences before clearing the table.
              // lastPage stays false here, so this run cannot record result 1.
              SharedPreferences.Editor spEditor = context.getSharedPreferences("Delete", Context.MODE_PRIVATE).edit();
              spEditor.putBoolean("delete", true);
              spEditor.apply();
              deleteAllRows(context);
              running = false;
              break;
            case 99059:
              // Stores the code itself, 99059, which is what makes errors > 0 in the finally
              // block.
              errors = resp;
              running = false;
              break;
            default:
              running = false;
              break;

          }
        } else {
          running = false;
        }
      }

      // Rows missing from the full download are removed only after a forced sync. This is skipped
      // when nothing or not the last page was received, so an empty or partial download leaves
      // the table as it is.
      if (force && lastPage && ids.size() > 0) {
        deleteExceptIDS(context, ids);
        s.setForceClean(0);//Remove force clean;
      }
      completed = true;
    } catch (Exception ex) {
      // Rethrown as is. completed stays false, so the finally block saves only the record count
      // and search name, and the history row is inserted without a result.
      throw ex;

    } finally {
      //Update sync history regardless of errors
      h.setRecords(records);
      s.setSearchname(util_Customer.replaceVariables(context, s.getDisplayname()));
      //Results are only recorded when the sync ran through without an exception
      if (completed && !running) {
        if (success && lastPage) {
          h.setResult(1);
          s.setLastsync(time);
          // With frequency 3600000 and time T, the next sync falls due at T + 3600000.
          s.setNextsync(time + s.getFrequency());
        }
        // An error sets result 2 and a one-hour nextsync; lastsync stays.
        if (errors > 0) {
          h.setResult(2);
          s.setNextsync(time + util_Constants.F_HOUR);
        }
        // Counts completed runs. When it goes from 100 to 101 the history is cleaned and the
        // counter starts again at 0.
        s.setReset(s.getReset() + 1);
        //Check if we need to clean the history table
        if (s.getReset() > 100) { //Clean every 100
          s.setReset(0);
          Helper_SyncHistory.cleanHistory(context, s.getName());

        }
      }
      // Runs on every path, after an exception too, so the SyncMaster and a history row are always
      // written.
      Helper_Sync.saveSync(context, s);
      Helper_SyncHistory.insert(context, h);

    }
  }

  /**
   * Stores the parsed entries but never deletes rows and writes no SyncHistory. If parsing yields
   * null, the SyncMaster is not saved.
   */
  public void initalSync(Context context, ConnectionState connectionState, SyncMaster s, String syncString) throws Exception {
    Boolean processed = false;
    try {
      ArrayList<String> ids = new ArrayList<>();
      SyncPull.Files[] data = new Gson().fromJson(syncString, SyncPull.Files[].class);
      if (data != null) {
        processed = true;
        ArrayList<WI_Questions> entries = new ArrayList();
        //Process data
        for (SyncPull.Files file : data) {
          WI_Questions obj = new Gson().fromJson(file.getData(), WI_Questions.class);
          ids.add(obj.getWiquestionsId() + "");
          entries.add(obj);
        }
        if (entries.size() > 0) {
          insertList(context, entries);
        }
        entries.clear();
      }
    } catch (Exception e) {
      throw e;
    }

    // Set in every case, but it only reaches storage when something was processed.
    s.setSearchname(util_Customer.replaceVariables(context, s.getDisplayname()));
    if (processed) {
      s.setLastsync(System.currentTimeMillis());
      s.setNextsync(System.currentTimeMillis() + s.getFrequency());
      // Shares the clean-every-100 counter with doSync.
      s.setReset(s.getReset() + 1);
      if (s.getReset() > 100) {
        s.setReset(0);
        Helper_SyncHistory.cleanHistory(context, s.getName());
      }
      Helper_Sync.saveSync(context, s);
    }

  }

  @Override
  public boolean insertList(Context context, ArrayList array) {
    // Every element must be a WI_Questions, otherwise toArray throws ArrayStoreException. A failed
    // insert throws further down instead of returning.
    insertEmployeeGroupList(context, (WI_Questions[]) array.toArray(new WI_Questions[array.size()]));
    return true;
  }

  /**
   * Inserts WI_Questions records into the WI_Questions table in
   * one bulk insert.
   *
   * @param context               The context
   * @param employeegroupsRecords An array of WI_Questions records
   */
  public static void insertEmployeeGroupList(Context context, WI_Questions[] employeegroupsRecords) {
    // An empty array returns before the provider is called. Bulk insert exceptions are printed and
    // rethrown.
    if (employeegroupsRecords.length == 0)
      return;
    // Each record becomes one ContentValues row through getContentValue, in array order.
    ArrayList<ContentValues> batch = new ArrayList<>();
    for (WI_Questions record : employeegroupsRecords) {
      ContentValues contentValues = getContentValue(record);
      batch.add(contentValues);
    }
    try {
      // A negative count from the provider counts as a failure, and it is rethrown wrapped in a
      // RuntimeException along with any other error.
      if (Provider_WI_Questions.bulkInsert(
          CGAApp.getInstance().getConnect(),
          batch.toArray(new ContentValues[batch.size()])) < 0) throw new RuntimeException("bulkInsert failed");
    } catch (Exception e) {
      e.printStackTrace();
      throw new RuntimeException(e);
    }
  }

  /**
   * Removes rows whose active column is '0' and returns how many went. An exception is logged and
   * 0 is returned.
   */
  public static int deleteInactive(Context context) {
    int deleted = 0;
    try {

      deleted = CGAApp.getInstance().getConnect().delete("STD_WI_Questions", "active='0'", null);

    } catch (Exception e) {
      Log.i(TAG, "EXCEPTION" + e.toString());

    }
    return deleted;
  }

  /**
   * Gets the total number of WI_Questions records.
   *
   * @param context The context.
   * @return An int for the number of WI_Questions records.
   */
  public static int totalCount(Context context) {
    int total = 0;
    try {
      // Built only so that the static sqlBuilder is set for the query below.
      Helper_WI_Questions helper_employeegroups = new Helper_WI_Questions(context);
      Cursor cursor;
      cursor = sqlBuilder.query(
          CGAApp.getInstance().getConnect(),
          new String[]{
              "count(*) AS count"}, null, null, null, null, null);
      // count(*) with no grouping always yields exactly one row.
      cursor.moveToFirst();
      total = cursor.getInt(0);
      cursor.close();
    } catch (Exception e) {
      Log.i(TAG, "EXCEPTION" + e.toString());

    }
    return total;

  }

  /**
   * Gets a WI_Questions from the cursor.
   *
   * @param cursor A cursor that currently points to the row you want to get as a WI_Questions
   * @return WI_Questions at the current cursor location
   */
  private static WI_Questions getFromCursor(Cursor cursor) {
    // Reads the row the cursor currently points at and returns null only when the cursor has no
    // rows. The _id column fills WiquestionsId.
    if (cursor.getCount() == 0) {
      return null;
    }
    WI_Questions record = new WI_Questions();
    record.setWiquestionsId(cursor.getInt(cursor.getColumnIndex("_id")));
    record.setTypeid(cursor.getInt(cursor.getColumnIndex("typeid")));
    record.setLoccat(cursor.getInt(cursor.getColumnIndex("loccat")));
    record.setName(cursor.getString(cursor.getColumnIndex("name")));
    record.setLevel(cursor.getInt(cursor.getColumnIndex("level")));
    record.setPn(cursor.getInt(cursor.getColumnIndex("pn")));
    record.setDisplayorder(cursor.getInt(cursor.getColumnIndex("displayorder")));
    record.setActive(cursor.getInt(cursor.getColumnIndex("active")));
    return record;

  }


  /**
   * Gets a ContentValues object for the WI_Questions object
   *
   * @param record The WI_Questions to get a ContentValue
   * @return ContentValues for database CRUD
   */
  private static ContentValues getContentValue(WI_Questions record) {
    ContentValues contentValues = new ContentValues();
    contentValues.put("_id", record.getWiquestionsId());
    contentValues.put("typeid", record.getTypeid());
    contentValues.put("loccat", record.getLoccat());
    contentValues.put("name", record.getName());
    contentValues.put("level", record.getLevel());
    contentValues.put("pn", record.getPn());
    contentValues.put("displayorder", record.getDisplayorder());
    contentValues.put("active", record.getActive());
    return contentValues;
  }

  /**
   * Returns the number of rows removed, or 0 when the delete throws.
   */
  public static int deleteAllRows(Context context) {
    int del = 0;
    try {
      del = CGAApp.getInstance().getConnect().delete("STD_WI_Questions", null, null);

    } catch (Exception e) {
      Log.i(TAG, "EXCEPTION" + e.toString());

    }
    return del;
  }

  public static int deleteExceptIDS(Context context, ArrayList<String> ids) {
    int deleted = 0;
    // With ids "4" and "9" joined by ", " the clause reads "_id NOT IN (4, 9)". doSync only calls
    // this with a non-empty list.
    String where = "_id NOT IN (" + util_String.implode(", ", ids.toArray(new String[ids.size()])) + ")";
    try {
      deleted = CGAApp.getInstance().getConnect().delete("STD_WI_Questions", where, null);
    } catch (Exception e) {
      Log.i(TAG, "EXCEPTION" + e.toString());
    }
    return deleted;
  }

  public static WI_Questions[] getQuestionsforLocationCategory(Context context, int questionType, String[] locCats) {
    String locCatStr = util_String.implode(", ", locCats);
    // For questionType 2 and locCats {"1", "3"} this becomes typeid='2' AND loccat IN (1, 3) AND
    // active='1'. Results come back sorted by displayorder.
    String selection = "typeid='" + questionType + "' AND loccat IN (" + locCatStr + ") AND active='1'";
    L.i("WI", selection);
    try {
      Helper_WI_Questions helper_employeegroup = new Helper_WI_Questions(context);
      Cursor cursor = sqlBuilder.query(
          CGAApp.getInstance().getConnect(),
          null, selection, null, null, null, "displayorder ASC");
      if (cursor != null) {
        // The array is sized to the row count and filled in cursor order. No matching rows gives
        // an empty array, while an exception gives null.
        WI_Questions[] records = new WI_Questions[cursor.getCount()];
        cursor.moveToFirst();
        int x = 0;
        while (!cursor.isAfterLast()) {
          records[x] = getFromCursor(cursor);
          x++;
          cursor.moveToNext();

        }
        cursor.close();
        return records;
      }
    } catch (Exception e) {
      Log.i(TAG, "EXCEPTION" + e.toString());

    }
    return null;
  }

  /**
   * Gets a WI_Questions for a specific WI_Questions ID.
   *
   * @param context   The context
   * @param WI_QuestionsID The WI_Questions ID.
   * @return A WI_Questions for the given WI_Questions ID, null if none were found.
   */
  public static WI_Questions getId(Context context, int WI_QuestionsID) {
    // Returns the first matching row, or null when no row matches or the query throws.
    String selection = "_id=\"" + WI_QuestionsID + "\"";
    try {
      Helper_WI_Questions helper_employeegroup = new Helper_WI_Questions(context);
      Cursor cursor = sqlBuilder.query(
          CGAApp.getInstance().getConnect(),
          null, selection, null, null, null, null);
      if (cursor != null) {
        cursor.moveToFirst();
        WI_Questions record = getFromCursor(cursor);
        cursor.close();
        return record;
      }
    } catch (Exception e) {
      Log.i(TAG, "EXCEPTION" + e.toString());

    }
    return null;
  }

}
