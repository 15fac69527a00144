/*
 * Reads and writes the sync schedule rows at Provider_syncmaster.CONTENT_URI through the
 * ContentResolver, with one SyncMaster per row. Each read builds a selection on columns such as
 * dir, active, name, api and nextsync, then turns each cursor row into a SyncMaster with
 * getSyncFromCursor. Each full write turns a SyncMaster back into ContentValues with
 * getContentValue. Single-row lookups return the first matching row or null, and list lookups
 * return a list that may be empty. setNextApiSync shows the usual cycle: load a row, change its
 * timestamps, then store it again with saveSync, which matches on name and dir.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexconnector.content.provider.utilities.Provider_syncmaster;
import com.tormevel.flexsummary.utilities.util_String;

import java.util.ArrayList;

/**
 * All members are static except the Helper_Base insertList, so callers use the class without an
 * instance, and no state is kept between calls.
 */
public class Helper_Sync implements Helper_Base {
  public static String TAG = Helper_Sync.class.getSimpleName();

  public Helper_Sync() {
  }

  /**
   * Passes false to getContentValue so no _id column is sent and the provider assigns row ids. A
   * null list returns without touching the provider, while an empty list still issues a bulkInsert
   * of zero rows.
   */
  static public void insertSyncList2(Context ctx, ArrayList<SyncMaster> smList) {
    if (smList == null)
      return;

    ArrayList<ContentValues> cvArr = new ArrayList<ContentValues>();
    for (SyncMaster syncMaster : smList) {
      cvArr.add(Helper_Sync.getContentValue(syncMaster, false));
    }
    ctx.getContentResolver().bulkInsert(Provider_syncmaster.CONTENT_URI, cvArr.toArray(new ContentValues[cvArr.size()]));
  }


  /**
   * Counts every row whatever its active or dir value, and returns 0 when the resolver gives back
   * a null cursor.
   */
  static public int getSyncCount(Context ctx) {
    int ct = 0;
    Cursor cur = ctx.getContentResolver().query(Provider_syncmaster.CONTENT_URI,
        null, null, null, null);

    if (cur != null) {
      ct = cur.getCount();
      cur.close();
    }
    return ct;
  }

  /**
   * Collects active rows whose warning is above '0'. The loop reads the row under the cursor, then
   * stops once moveToNext fails, so each row is added once; the list readers below use the same
   * pattern.
   */
  static public ArrayList<SyncMaster> getApiFailedList(Context ctx) {
    ArrayList<SyncMaster> arr = new ArrayList<SyncMaster>();

    Cursor cur = ctx.getContentResolver().query(Provider_syncmaster.CONTENT_URI,
        null, "warning>'0' AND active='1'", null, null);

    if (cur != null && cur.moveToFirst()) {
      while (cur != null) {
        arr.add(getSyncFromCursor(cur));
        if (!cur.moveToNext())
          break;
      }
      cur.close();
    }

    return arr;
  }

  /**
   * Returns true when at least one row has this name, whatever its active flag, and false on a
   * null cursor. String.valueOf turns a null name into the text "null", so the query still runs.
   */
  static public Boolean checkEnabled(Context ctx, String name) {
    String sql = "name=?";
    int ct = 0;
    Cursor cur = ctx.getContentResolver().query(Provider_syncmaster.CONTENT_URI, null, sql, new String[]{String.valueOf(name)}, null);
    if (cur != null) {
      ct = cur.getCount();
      cur.close();
    } else {
      return false;
    }
    return (ct > 0) ? true : false;
  }


  /**
   * return upload listings (dir=2) and active
   **/

  static public ArrayList<SyncMaster> resetAllUploads(Context ctx) {
    // Only reads the active dir 2 rows; nothing is written.
    ArrayList<SyncMaster> arr = new ArrayList<SyncMaster>();

    Cursor cur = ctx.getContentResolver().query(Provider_syncmaster.CONTENT_URI,
        null, "dir='2' AND active='1'", null, null);

    if (cur != null && cur.moveToFirst()) {
      while (cur != null) {
        arr.add(getSyncFromCursor(cur));
        if (!cur.moveToNext())
          break;
      }
      cur.close();
    }
    return arr;
  }


  /**
   * Lists every row whose active equals 1, in the provider's default order.
   */
  static public ArrayList<SyncMaster> getSyncMaster(Context ctx) {
    ArrayList<SyncMaster> arr = new ArrayList<SyncMaster>();

    Cursor cur = ctx.getContentResolver().query(Provider_syncmaster.CONTENT_URI,
        null, "active=1", null, null);
    if (cur != null && cur.moveToFirst()) {
      while (cur != null) {
        arr.add(getSyncFromCursor(cur));
        if (!cur.moveToNext())
          break;
      }
      cur.close();
    }

    return arr;
  }


  /**
   * Looks up the dir 2 row with this name. moveToFirst is not checked: on an empty cursor
   * getSyncFromCursor sees a count of 0 and returns null, so null means no match. With several
   * matches only the first row is used.
   */
  static public SyncMaster getSyncAPIpushByName(Context ctx, String name) {
    SyncMaster sync = null;

    Cursor c = ctx.getContentResolver().query(Provider_syncmaster.CONTENT_URI, null,
        "name=? AND dir='2'", new String[]{String.valueOf(name)}, null);

    if (c != null) {
      c.moveToFirst();
      sync = getSyncFromCursor(c);
      c.close();
    }

    return sync;
  }

  /**
   * Picks active rows whose nextsync is before the current System.currentTimeMillis value, and dir
   * DESC puts dir 2 rows ahead of dir 1 rows. Example: at now 1,000,000 a row with nextsync
   * 999,000 is due and one with 1,000,500 is not.
   */
  static public ArrayList<SyncMaster> getSyncProcessList(Context ctx) {

    ArrayList<SyncMaster> arr = new ArrayList<SyncMaster>();
    String where = "nextsync<" + System.currentTimeMillis()
        + " AND active='1'";

    Cursor cur = ctx.getContentResolver().query(Provider_syncmaster.CONTENT_URI, null,
        where, null, "dir DESC ");
    SyncMaster sync = null;

    if (cur != null && cur.moveToFirst()) {
      while (cur != null) {
        sync = getSyncFromCursor(cur);
        arr.add(sync);

        if (!cur.moveToNext())
          break;
      }
      cur.close();
    }

    return arr;
  }


  /**
   * Uses the same due test as getSyncProcessList, limited to dir 1 rows and returned in the
   * provider's default order.
   */
  static public ArrayList<SyncMaster> getSyncProcessListDownload(Context ctx) {

    ArrayList<SyncMaster> arr = new ArrayList<SyncMaster>();
    String where = "nextsync<" + System.currentTimeMillis()
        + " AND active='1'"
        + " AND dir='1'";

    Cursor cur = ctx.getContentResolver().query(
        Provider_syncmaster.CONTENT_URI,
        null, where, null, null);
    SyncMaster sync = null;

    if (cur != null && cur.moveToFirst()) {
      while (cur != null) {
        sync = getSyncFromCursor(cur);
        arr.add(sync);

        if (!cur.moveToNext())
          break;
      }
      cur.close();

    }
    return arr;
  }

  /**
   * Lists every active dir 1 row, whether or not it is due.
   */
  static public ArrayList<SyncMaster> getSyncDownloadList(Context ctx) {

    ArrayList<SyncMaster> arr = new ArrayList<SyncMaster>();

    Cursor cur = ctx.getContentResolver().query(Provider_syncmaster.CONTENT_URI,
        null, "dir='1' AND active='1'", null, null);

    if (cur != null && cur.moveToFirst()) {
      while (cur != null) {
        arr.add(getSyncFromCursor(cur));
        if (!cur.moveToNext())
          break;
      }
      cur.close();
    }

    return arr;
  }


  /**
   * Lists every active row in either direction.
   */
  static public ArrayList<SyncMaster> getSyncActive(Context ctx) {

    ArrayList<SyncMaster> arr = new ArrayList<SyncMaster>();

    Cursor cur = ctx.getContentResolver().query(Provider_syncmaster.CONTENT_URI,
        null, "active='1'", null, null);

    if (cur != null && cur.moveToFirst()) {
      while (cur != null) {

        arr.add(getSyncFromCursor(cur));
        if (!cur.moveToNext())
          break;
      }
      cur.close();
    }

    return arr;
  }


  /**
   * Runs a selection and sort order supplied by the caller with no bind arguments, so where must
   * be complete SQL text; a null where selects all rows. It returns null when the cursor is null.
   * When no row matches it returns an empty list, because moveToFirst on an empty cursor leaves it
   * after the last row.
   */
  static public ArrayList<SyncMaster> _execute(Context ctx, String where, String orderBy) {
    ArrayList<SyncMaster> arr = new ArrayList<SyncMaster>();

    Cursor cur = ctx.getContentResolver().query(Provider_syncmaster.CONTENT_URI,
        null, where, null, orderBy);

    if (cur != null) {
      cur.moveToFirst();
      while (!cur.isAfterLast()) {
        arr.add(getSyncFromCursor(cur));
        cur.moveToNext();
      }
      cur.close();

      return arr;
    } else {
      return null;
    }
  }

  /**
   * Reads the three fixed names, newest _id first. A name without a row is simply absent from the
   * result.
   */
  static public ArrayList<SyncMaster> getTimeSync(Context ctx) {
    ArrayList<SyncMaster> arr = new ArrayList<SyncMaster>();

    Cursor cur = ctx.getContentResolver().query(Provider_syncmaster.CONTENT_URI, null,
        "name IN ('up_ta_checkin','employeeTAstatus','supplierTAstatus')", null, "_id DESC");

    if (cur != null && cur.moveToFirst()) {
      while (cur != null) {

        arr.add(getSyncFromCursor(cur));
        if (!cur.moveToNext())
          break;
      }
      cur.close();
    }

    return arr;
  }


  /**
   * Reads the two fixed names, newest _id first.
   */
  static public ArrayList<SyncMaster> getUserSync(Context ctx) {
    ArrayList<SyncMaster> arr = new ArrayList<SyncMaster>();

    Cursor cur = ctx.getContentResolver().query(Provider_syncmaster.CONTENT_URI, null,
        "name IN ('employee','subemployees')", null, "_id DESC");

    if (cur != null && cur.moveToFirst()) {
      while (cur != null) {

        arr.add(getSyncFromCursor(cur));
        if (!cur.moveToNext())
          break;
      }
      cur.close();
    }

    return arr;
  }

  /**
   * Selects rows named zipStatus or task by quoting each name inside an IN list. With task "up_x"
   * the selection is name IN ('zipStatus','up_x'). Rows come back dir 2 first.
   */
  static public ArrayList<SyncMaster> getZipPushSync(Context ctx, String task) {
    ArrayList<SyncMaster> arr = new ArrayList<SyncMaster>();

    ArrayList<String> phrase = new ArrayList<String>();
    phrase.add("zipStatus");
    phrase.add(task);

    Cursor cur = ctx.getContentResolver().query(Provider_syncmaster.CONTENT_URI,
        null, "name IN ('" + util_String.implode("','", phrase.toArray(new String[phrase.size()])) + "')", null, "dir DESC ");

    if (cur != null && cur.moveToFirst()) {
      while (cur != null) {
        arr.add(getSyncFromCursor(cur));
        if (!cur.moveToNext())
          break;
      }
      cur.close();
    }

    return arr;
  }


  /**
   * Lists active dir 2 rows, using the same filter as resetAllUploads.
   */
  static public ArrayList<SyncMaster> getSyncUploadList(Context ctx) {

    ArrayList<SyncMaster> arr = new ArrayList<SyncMaster>();

    Cursor cur = ctx.getContentResolver().query(Provider_syncmaster.CONTENT_URI,
        null, "dir='2'  AND active='1'", null, null);

    if (cur != null && cur.moveToFirst()) {
      while (cur != null) {
        arr.add(getSyncFromCursor(cur));
        if (!cur.moveToNext())
          break;
      }
      cur.close();

    }

    return arr;
  }


  /**
   * Returns the first row with this name in any direction, or null when none matches.
   */
  static public SyncMaster getSyncName(Context ctx, String name) {
    SyncMaster sync = null;

    String where = "name=?";

    Cursor c = ctx.getContentResolver().query(Provider_syncmaster.CONTENT_URI, null, where, new String[]{String.valueOf(name)}, null);

    if (c != null) {
      c.moveToFirst();
      sync = getSyncFromCursor(c);
      c.close();
    }
    return sync;

  }

  /**
   * Looks up by api in any direction. If an api has both a dir 1 and a dir 2 row, the one the
   * provider returns first is used.
   */
  static public SyncMaster getSyncAPI(Context ctx, String api) {
    SyncMaster sync = null;

    Cursor c = ctx.getContentResolver().query(Provider_syncmaster.CONTENT_URI, null,
        "api=?", new String[]{String.valueOf(api)}, null);

    if (c != null) {
      c.moveToFirst();
      sync = getSyncFromCursor(c);
      c.close();
    }

    return sync;

  }

  // get the sync using API
  static public SyncMaster getSyncAPIpush(Context ctx, String api) {
    // Limits the api lookup to dir 2, so a dir 1 row with the same api is never returned.
    SyncMaster sync = null;

    Cursor c = ctx.getContentResolver().query(Provider_syncmaster.CONTENT_URI, null,
        "api=? AND dir='2'", new String[]{String.valueOf(api)}, null);

    if (c != null) {
      c.moveToFirst();
      sync = getSyncFromCursor(c);
      c.close();
    }

    return sync;
  }

  /**
   * Limits the api lookup to dir 1; setNextApiSync relies on this to find the row it reschedules.
   */
  static public SyncMaster getSyncAPIPull(Context ctx, String api) {

    SyncMaster sync = null;

    Cursor c = ctx.getContentResolver().query(Provider_syncmaster.CONTENT_URI, null,
        "api=? AND dir='1'", new String[]{String.valueOf(api)}, null);

    if (c != null) {
      c.moveToFirst();
      sync = getSyncFromCursor(c);
      c.close();
    }

    return sync;
  }


  /**
   * Matches with LIKE, so % or _ in name act as wildcards and can switch several rows at once.
   * flag is written as given, while most readers here select active='1'.
   */
  static public void updateSyncTypeStatus(Context ctx, String name, int flag) {

    ContentValues cv = new ContentValues();
    cv.put("active", flag);

    String where = "name LIKE ?";
    String[] selection = new String[]{name};
    ctx.getContentResolver().update(Provider_syncmaster.CONTENT_URI, cv, where, selection);

  }

  /**
   * Issues one update per name, with exact matching and the same ContentValues each time. An empty
   * array does nothing, and a name with no row changes nothing.
   */
  static public void bulkUpdateStatus(Context ctx, String[] types, int flag) {

    ContentValues cv = new ContentValues();
    cv.put("active", flag);

    String where = "name =?";

    for (String type : types) {
      String[] selection = new String[]{type};
      ctx.getContentResolver().update(Provider_syncmaster.CONTENT_URI, cv, where, selection);
    }
  }


  /**
   * Loads the dir 1 row for api and returns quietly if there is none. With force set, lastsync is
   * cleared to 0 and forceClean is set to 1.
   */
  static public void setNextApiSync(Context ctx, String api, boolean force, long newSync) {
    SyncMaster sobj = getSyncAPIPull(ctx, api);
    if (sobj != null) {
      if (force) {
        sobj.setLastsync(0L);
        sobj.setForceClean(1);
      } else {

        // Otherwise lastsync is replaced only when newSync*1000 is below lastsync, and the value
        // stored is newSync*1000.
        if (newSync * 1000L < sobj.getLastsync()) {
          sobj.setLastsync(newSync * 1000L);
          sobj.setForceClean(0);
        }
      }
      Log.d("setNextApiSync", "api " + sobj.toString());

      // Puts nextsync 300,000 ms before now, so the row already passes getSyncProcessList's
      // nextsync<now test on its next call. Example: at now 1,000,000 it becomes 700,000.
      sobj.setNextsync(System.currentTimeMillis() - (300000L));
      // Writes the whole row back, matched on name and dir 1, since the row came from
      // getSyncAPIPull.
      Helper_Sync.saveSync(ctx, sobj);
    }

  }

  /**
   * Sets only nextsync for each named row, in every direction; all other columns stay unchanged.
   */
  static public void bulkSetNext(Context ctx, String[] types, long next) {
    ContentValues cv = new ContentValues();
    cv.put("nextsync", next);

    String where = "name =?";

    for (String type : types) {
      String[] selection = new String[]{type};
      ctx.getContentResolver().update(Provider_syncmaster.CONTENT_URI, cv, where, selection);
    }
  }


  /**
   * Writes the same per-name nextsync update as the three-argument overload.
   */
  static public void bulkSetNext(Context ctx, String[] types, long next, Boolean clean) {
    ContentValues cv = new ContentValues();
    cv.put("nextsync", next);

    String where = "name =?";
    for (String type : types) {
      String[] selection = new String[]{type};
      ctx.getContentResolver().update(Provider_syncmaster.CONTENT_URI, cv, where, selection);
    }
  }

  /**
   * When clean is true, lastsync is set to 0 alongside nextsync in one update per name. clean is
   * unboxed, so a null value throws NullPointerException.
   */
  static public void bulkSetNextFull(Context ctx, String[] types, long next, Boolean clean) {
    ContentValues cv = new ContentValues();
    cv.put("nextsync", next);

    if (clean) {
      cv.put("lastsync", 0L);//last syncstamp
    }
    String where = "name =?";
    for (String type : types) {
      String[] selection = new String[]{type};
      ctx.getContentResolver().update(Provider_syncmaster.CONTENT_URI, cv, where, selection);
    }

  }


  /**
   * Matches on name and direction, not _id, and writes every column including _id. It returns the number of rows
   * updated, which is 0 when the name is absent; no row is inserted.
   */
  public static int saveSync(Context ctx, SyncMaster sObj) {
    String where = "name=? AND dir=?";
    String[] selection = new String[]{sObj.getName(), String.valueOf(sObj.getDirection())};

    return ctx.getContentResolver().update(Provider_syncmaster.CONTENT_URI, getContentValue(sObj, true), where, selection);
  }

  /**
   * Counts the active rows flagged with warning '1' in a single count(*) column, and returns
   * whether that count is above 0.
   */
  public static boolean warning(Context ctx) {
    int output = 0;

    Cursor crs = ctx.getContentResolver().query(Provider_syncmaster.CONTENT_URI, new String[]{"count(*) AS count"}, "active>'0' AND warning='1'", null, null);
    crs.moveToFirst();
    output = crs.getInt(0);

    crs.close();

    return (output > 0);
  }

  /**
   * Returns null for an empty cursor. Otherwise it reads the row at the current position, looking
   * up each column by name, so the cursor must already sit on a row and the projection must
   * include every column read here.
   */
  private static SyncMaster getSyncFromCursor(Cursor cursor) {
    SyncMaster syncit = null;

    int rowIndex;
    if (cursor.getCount() == 0)
      return null;

    syncit = new SyncMaster();

    rowIndex = cursor.getColumnIndex("_id");
    int syncid = cursor.getInt(rowIndex);
    syncit.setSyncid(syncid);

    rowIndex = cursor.getColumnIndex("name");
    String name = cursor.getString(rowIndex);
    syncit.setName(name);

    rowIndex = cursor.getColumnIndex("displayname");
    name = cursor.getString(rowIndex);
    syncit.setDisplayname(name);

    rowIndex = cursor.getColumnIndex("searchname");
    name = cursor.getString(rowIndex);
    syncit.setSearchname(name);

    rowIndex = cursor.getColumnIndex("dir");
    int direction = cursor.getInt(rowIndex);
    syncit.setDirection(direction);

    rowIndex = cursor.getColumnIndex("reset");
    int reset = cursor.getInt(rowIndex);
    syncit.setReset(reset);

    rowIndex = cursor.getColumnIndex("helper");
    String helper = cursor.getString(rowIndex);
    syncit.setHelper(helper);

    rowIndex = cursor.getColumnIndex("frequency");
    long ts = cursor.getLong(rowIndex);
    syncit.setFrequency(ts);

    rowIndex = cursor.getColumnIndex("lastsync");
    ts = cursor.getLong(rowIndex);
    syncit.setLastsync(ts);

    rowIndex = cursor.getColumnIndex("nextsync");
    ts = cursor.getLong(rowIndex);
    syncit.setNextsync(ts);

    rowIndex = cursor.getColumnIndex("active");
    int flag = cursor.getInt(rowIndex);
    syncit.setActive(flag);

    rowIndex = cursor.getColumnIndex("api");
    String api = cursor.getString(rowIndex);
    syncit.setApicall(api);

    rowIndex = cursor.getColumnIndex("warning");
    flag = cursor.getInt(rowIndex);
    syncit.setWarning(flag);


    rowIndex = cursor.getColumnIndex("forceClean");
    flag = cursor.getInt(rowIndex);
    syncit.setForceClean(flag);

    return syncit;
  }

  /**
   * syncid decides whether _id is included. It is false for inserts so the provider assigns the
   * id, and true for saveSync, which rewrites the stored _id with the object's value.
   */
  public static ContentValues getContentValue(SyncMaster sync, Boolean syncid) {
    ContentValues cv = new ContentValues();

    if (syncid)
      cv.put("_id", sync.getSyncid());

    cv.put("name", sync.getName());
    cv.put("displayname", sync.getDisplayname());
    cv.put("searchname", sync.getSearchname());
    cv.put("dir", sync.getDirection());
    cv.put("reset", sync.getReset());
    cv.put("helper", sync.getHelper());
    cv.put("frequency", sync.getFrequency());
    cv.put("lastsync", sync.getLastsync());
    cv.put("nextsync", sync.getNextsync());
    cv.put("active", sync.getActive());
    cv.put("api", sync.getApicall());
    cv.put("warning", sync.getWarning());
    cv.put("forceClean", sync.getForceClean());

    return cv;
  }

  @Override
  public boolean insertList(Context ctx, ArrayList obj) {
    return true;
  }


  /**
   * Deletes every row and returns how many were removed.
   */
  public static int deleteAllRows(Context ctx) {
    return ctx.getContentResolver().delete(Provider_syncmaster.CONTENT_URI, null, null);
  }


  /**
   * Joins the ids unquoted with ", ", so each id must be numeric text. Ids ["3","7"] give _id NOT
   * IN (3, 7), and every other row is deleted. Returns the delete count.
   */
  public static int deleteExceptIDS(Context ctx, ArrayList<String> idArr) {
    String where = "_id NOT IN (" + util_String.implode(", ", idArr.toArray(new String[idArr.size()])) + ")";
    return ctx.getContentResolver().delete(Provider_syncmaster.CONTENT_URI, where, null);
  }


  /**
   * Returns the names of active dir 1 rows in an array sized to the cursor count. The array is
   * empty when no row matches, and the result is null when the cursor is null.
   */
  public static String[] getAllPulls_Names(Context ctx) {
    String[] pullArr = null;

    Cursor crs = ctx.getContentResolver().query(Provider_syncmaster.CONTENT_URI, null, "active>'0' AND dir='1'", null, null);

    if (crs != null) {
      pullArr = new String[crs.getCount()];

      crs.moveToFirst();
      int c = 0;

      while (!crs.isAfterLast()) {
        pullArr[c] = crs.getString(crs.getColumnIndex("name"));

        c++;
        crs.moveToNext();
      }
      crs.close();
    }

    return pullArr;
  }
}
