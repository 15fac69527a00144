/*
 * Stores per-name sync history entries (name, date, result, records) in the SYS_synchistory table.
 * It uses the database handle from CGAApp.getInstance().getConnect() directly rather than a
 * ContentResolver. Reads go through a static SQLiteQueryBuilder that the Context constructor sets
 * up, so every reader calls new Helper_SyncHistory(ctx) before it queries, and the builder is
 * shared by all callers. getSyncFromCursor and getContentValue convert between cursor rows,
 * SyncHistory objects and ContentValues. Several methods catch exceptions and fall back to null, 0
 * or an empty list.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.utilities.Provider_synchistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_String;

import java.util.ArrayList;

public class Helper_SyncHistory implements Helper_Base {

  public static String TAG = Helper_SyncHistory.class.getSimpleName();
  /**
   * Shared by every reader and replaced on each Context construction; it stays null until that
   * constructor has run at least once.
   */
  private static SQLiteQueryBuilder sqlBuilder;

  public Helper_SyncHistory() {
  }

  public Helper_SyncHistory(Context ctx) {
    sqlBuilder = new SQLiteQueryBuilder();
    sqlBuilder.setTables("SYS_synchistory");
  }

  /**
   * Elements must be SyncHistory, since toArray into a SyncHistory array otherwise throws
   * ArrayStoreException. Returns true even when the insert fails inside insertSyncList.
   */
  @Override
  public boolean insertList(Context ctx, ArrayList obj) {

    insertSyncList(ctx, (SyncHistory[]) obj.toArray(new SyncHistory[obj.size()]));
    return true;
  }


  /**
   * Sends each entry with its own _id because withRowId is true, then bulk-inserts through
   * Provider_synchistory on the shared connection. An empty array returns early, and any failure
   * is only printed.
   */
  public static void insertSyncList(Context ctx, SyncHistory[] list) {
    if (list.length == 0)
      return;

    ArrayList<ContentValues> cvArr = new ArrayList<ContentValues>();
    for (SyncHistory obj : list) {
      cvArr.add(Helper_SyncHistory.getContentValue(obj, true));
    }

    try {
      Provider_synchistory.bulkInsert(CGAApp.getInstance().getConnect(), cvArr.toArray(new ContentValues[cvArr.size()]));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  /**
   * Returns the newest entry by date for name, with LIMIT 1 carried in the order-by text. Returns
   * null when nothing matches or the query throws. The loop body runs once and closes the cursor.
   */
  static public SyncHistory getSyncItemHistory(Context ctx, String name) {
    SyncHistory obj = null;
    String where = "name= ?";

    try {
      new Helper_SyncHistory(ctx);
      Cursor cur = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, new String[]{String.valueOf(name)}, null, null, "date DESC LIMIT 1");
      if (cur != null && cur.moveToFirst()) {
        while (cur != null) {
          obj = getSyncFromCursor(cur);
          cur.close();
          break;
        }
      }
    } catch (Exception e) {
      Log.i(TAG, "EXCEPTION" + e.toString());
    }

    return obj;
  }

  /**
   * Returns every entry for syncname, newest date first, or an empty list when none match or the
   * query throws.
   */
  public static ArrayList<SyncHistory> getSyncHistory(Context ctx, String syncname) {
    ArrayList<SyncHistory> arr = new ArrayList<SyncHistory>();
    String where = "name= ?";

    try {
      new Helper_SyncHistory(ctx);
      Cursor cur = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, new String[]{String.valueOf(syncname)}, null, null, "date DESC");

      if (cur != null) {
        if (cur.moveToFirst()) {
          cur.moveToFirst();
          while (cur != null) {
            arr.add(getSyncFromCursor(cur));
            if (!cur.moveToNext())
              break;
          }
          cur.close();
        }
      }

    } catch (Exception e) {
      Log.i(TAG, "EXCEPTION" + e.toString());
    }

    return arr;
  }

  /**
   * Quotes each name, so {"a","b"} gives name IN ('a','b'), and caps the result at the 50 newest
   * by date. Unlike getSyncHistory, it returns null rather than an empty list when nothing matches
   * or an exception occurs.
   */
  public static ArrayList<SyncHistory> getSyncHistoryList(Context ctx, String[] syncnames) {
    ArrayList<SyncHistory> arr = new ArrayList<SyncHistory>();
    String where = "name IN ('" + util_String.implode("','", syncnames) + "')";

    try {
      new Helper_SyncHistory(ctx);
      Cursor cur = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, "date DESC LIMIT 50");

      if (cur != null) {
        if (cur.moveToFirst()) {
          cur.moveToFirst();
          while (cur != null) {
            arr.add(getSyncFromCursor(cur));
            if (!cur.moveToNext())
              break;
          }
          cur.close();
          return arr;
        }
      }
    } catch (Exception e) {
      Log.i(TAG, "EXCEPTION" + e.toString());
    }

    return null;
  }


  /**
   * Rewrites the row whose _id equals getSid(), including _id itself, and returns the number of
   * rows updated. Exceptions are not caught here.
   */
  public static int saveSync(Context ctx, SyncHistory hObj) {
    return CGAApp.getInstance().getConnect().update("SYS_synchistory", getContentValue(hObj, true), "_id=?", new String[]{String.valueOf(hObj.getSid())});
  }

  /**
   * Leaves out _id so the database assigns it, and returns the new row id. The result is -1 if
   * SQLiteDatabase.insert reports failure and 0 if it throws.
   */
  public static long insert(Context ctx, SyncHistory hObj) {
    long output = 0;

    try {
      output = CGAApp.getInstance().getConnect().insert("SYS_synchistory", null, getContentValue(hObj, false));
    } catch (Exception e) {
      e.printStackTrace();
    }
    return output;
  }

  /**
   * Returns null for an empty cursor; otherwise it reads the current row by column name.
   */
  private static SyncHistory getSyncFromCursor(Cursor cursor) {
    SyncHistory syncHist = null;

    if (cursor.getCount() == 0)
      return null;

    syncHist = new SyncHistory();

    int rowIndex = cursor.getColumnIndex("_id");
    int sid = cursor.getInt(rowIndex);
    syncHist.setSid(sid);

    rowIndex = cursor.getColumnIndex("name");
    String name = cursor.getString(rowIndex);
    syncHist.setName(name);

    rowIndex = cursor.getColumnIndex("date");
    long ts = cursor.getLong(rowIndex);
    syncHist.setDate(ts);

    rowIndex = cursor.getColumnIndex("result");
    int result_status = cursor.getInt(rowIndex);
    syncHist.setResult(result_status);

    rowIndex = cursor.getColumnIndex("records");
    int records = cursor.getInt(rowIndex);
    syncHist.setRecords(records);

    return syncHist;
  }


  public static ContentValues getContentValue(SyncHistory hObj, boolean withRowId) {
    ContentValues cv = new ContentValues();

    if (withRowId)
      cv.put("_id", hObj.getSid());

    cv.put("name", hObj.getName());
    cv.put("date", hObj.getDate());
    cv.put("result", hObj.getResult());
    cv.put("records", hObj.getRecords());

    return cv;
  }


  public static int deleteAllRows(Context ctx) {
    int count = 0;
    try {
      count = CGAApp.getInstance().getConnect().delete("SYS_synchistory", null, null);
    } catch (Exception e) {
      Log.i(TAG, "EXCEPTION" + e.toString());
    }
    return count;
  }


  /**
   * Builds an unquoted _id list, so the ids must be numeric text. Errors are logged and give 0.
   */
  public static int deleteExceptIDS(Context ctx, ArrayList<String> idArr) {
    String where = "_id NOT IN (" + util_String.implode(", ", idArr.toArray(new String[idArr.size()])) + ")";
    int count = 0;

    try {
      count = CGAApp.getInstance().getConnect().delete("SYS_synchistory", where, null);
    } catch (Exception e) {
      Log.i(TAG, "EXCEPTION" + e.toString());
    }

    return count;
  }

  /**
   * keeps the 10 newest history rows of name and deletes its older ones
   **/
  public static int cleanHistory(Context ctx, String name) {
    String where = "name= ?";
    int count = 0;
    int keep = 10;

    new Helper_SyncHistory(ctx);
    // This covers the rows for name only, newest _id first.
    Cursor cur = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, new String[]{String.valueOf(name)}, null, null, "_id DESC LIMIT " + keep);

    if (cur != null && cur.moveToFirst()) {
      // When name has fewer than keep rows, nothing is deleted and 0 is returned.
      keep = (cur.getCount() < keep) ? 0 : keep;
      if (keep == 0)
        return 0;

      String[] delIDS = new String[keep];

      int d = 0;
      while (!cur.isAfterLast()) {
        if (d < keep)
          delIDS[d] = cur.getString(cur.getColumnIndex("_id"));

        cur.moveToNext();
        d++;
      }
      cur.close();

      where = "name= ? AND _id NOT IN (" + util_String.implode(",", delIDS) + ") ";
      // Deletes the rows of name whose _id is outside the kept set. Example: with ids 1 to 15, ids
      // 15 down to 6 are kept and 1 to 5 are deleted, so 5 is returned.
      count = CGAApp.getInstance().getConnect().delete("SYS_synchistory", where, new String[]{String.valueOf(name)});
    }

    return count;
  }
}
