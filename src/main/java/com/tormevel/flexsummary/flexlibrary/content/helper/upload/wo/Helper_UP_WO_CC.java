/*
 * Moves rows of the local UP_WO_cc table to the server and keeps them in the local database. Every
 * query runs through one static SQLiteQueryBuilder, which the Context constructor rebuilds; each
 * static query method therefore creates an instance before it queries. doSync loads the pending
 * rows through getPush and puts each row's text form into one SyncPush request. It posts the
 * request, deletes the rows the server accepted by their local _id, then saves the sync schedule
 * and a history record. doExport builds the same request but writes it to a text file, and the
 * other methods insert, update, delete or look up single rows.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wo.UP_WO_cc;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPush;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Network;

import java.util.ArrayList;

public class Helper_UP_WO_CC implements Helper_Base {
  public static String TAG = Helper_UP_WO_CC.class.getSimpleName();
  /**
   * Shared by all instances and static methods, so it holds whatever table the last constructor
   * call set; the no-argument constructor leaves it untouched.
   */
  private static SQLiteQueryBuilder sqlBuilder;

  public Helper_UP_WO_CC() {
  }

  /**
   * The Context is not read; the constructor exists to reset the shared builder to the UP_WO_cc
   * table.
   */
  public Helper_UP_WO_CC(Context context) {
    sqlBuilder = new SQLiteQueryBuilder();
    sqlBuilder.setTables("UP_WO_cc");
  }

  /**
   * Keeps getPush's null (query failed) apart from an empty array (nothing pending). Null leaves
   * handled false, so the schedule is not advanced, while an empty array leaves it true and the
   * schedule advances with zero records.
   */
  public void doSync(Context context, ConnectionState connectionstate, SyncMaster sync, SyncHistory history, Boolean isExport) throws Exception {
    UP_WO_cc[] files = getPush(context);
    Boolean haveinsert = (files != null && files.length != 0);
    SyncPush push = new SyncPush();
    SyncPush.Request request = push.new Request();
    SyncPush.Response response;
    boolean handled = files != null;
    int local = 0;

    request.setAction("upload");
    request.setType("WO_CC");

    try {
      if (haveinsert) {
        int index = 0;
        SyncPush.Files[] fileData = new SyncPush.Files[files.length];
        for (UP_WO_cc file : files) {
          SyncPush.Files tempFile = new SyncPush().new Files();
          tempFile.setData(file.toString());
          fileData[index] = tempFile;
          index++;
        }
        // Items to send
        if (fileData.length > 0) {
          request.setItems(fileData);
          response = util_Network.pushSync(connectionstate, request.toString());
          // The flag starts false before the post, so a null response or a result other than 1
          // counts as a failed sync.
          handled = false;
          if (response != null) {
            handled = response.getResult() == 1;
            if (handled) {
              for (SyncPush.PushResult fFile : response.getFiles()) {
                if (fFile.getResult() == 1) {
                  // Only entries with result 1 remove their local row. Rejected rows stay in the
                  // table and are sent again on the next call.
                  deleteID(context, fFile.getLocalid());
                }
                // Counts every entry the server returned, not just accepted ones. For example,
                // three returned entries with two accepted delete two rows but leave local at 3.
                local++;
              }
            }
          }
        }
      }
    } catch (Exception ex) {
      throw ex;
    }

    history.setRecords(local);
    sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));

    // The schedule, counter and cleanup below run only on a handled sync. The saveSync and history
    // insert after this block run either way, so a failed attempt is still recorded.
    if (handled) {
      history.setResult(1);
      sync.setLastsync(System.currentTimeMillis());
      // The frequency is added directly to the millisecond clock. A frequency of 60000 therefore
      // schedules the next run one minute later.
      sync.setNextsync(System.currentTimeMillis() + sync.getFrequency());
      sync.setReset((sync.getReset() + 1));

      // The counter rises once per handled sync. Every 101st one (a counter value of 101) resets
      // it to 0 and clears the stored history for this sync name.
      if (sync.getReset() > 100) {
        sync.setReset(0);
        Helper_SyncHistory.cleanHistory(context, sync.getName());
      }

      // Runs only when the server returned at least one entry; it passes the current time for the
      // wo_cc tab to Helper_Sync.bulkSetNext.
      if (local > 0) {
        String[] pushtabs = {"wo_cc"};
        Helper_Sync.bulkSetNext(context, pushtabs, System.currentTimeMillis());
      }
    }

    Helper_Sync.saveSync(context, sync);
    Helper_SyncHistory.insert(context, history);
  }

  /**
   * Returns "SUCCESS", or the localized no-items text when getPush gave null or an empty array.
   * Exported rows are not deleted, so a later doSync still sends them.
   */
  public String doExport(Context context, ConnectionState connectionstate, SyncMaster sync) throws Exception {
    UP_WO_cc[] files = getPush(context);
    Boolean haveinsert = (files != null && files.length != 0);
    SyncPush msgpush = new SyncPush();
    SyncPush.Request request = msgpush.new Request();
    String rtnvalue = "SUCCESS";


    request.setAction("upload");
    request.setType("WO_CC");

    if (!haveinsert) {
      rtnvalue = context.getResources().getString(R.string.PX_no_items_to_export);
    }

    try {
      if (haveinsert) {
        String ExportPath = util_FileSystem.getMyExportPath(context) + "/Flex/Export/";
        int index = 0;
        SyncPush.Files[] fileData = new SyncPush.Files[files.length];
        for (UP_WO_cc file : files) {
          SyncPush.Files tempFile = new SyncPush().new Files();
          tempFile.setData(file.toString());
          fileData[index] = tempFile;
          index++;
        }
        // Items to send
        if (fileData.length > 0) {
          request.setItems(fileData);
          // Writes the whole request as WO_CC.txt under the Flex/Export folder of the export path,
          // then marks the sync with warning 2 and saves it.
          util_FileSystem.createTextPlainExportFile(context, request.toString(), "WO_CC.txt", ExportPath);
          sync.setWarning(2);
          Helper_Sync.saveSync(context, sync);
        }
      }

    } catch (Exception ex) {
      ex.getMessage();
      throw ex;
    }
    return rtnvalue;
  }

  /**
   * Counts every row in the table; on any exception it logs and returns 0.
   */
  public static int totalCount(Context context) {
    int iTotal = 0;
    try {
      new Helper_UP_WO_CC(context);
      String[] column = {"count(*) AS count"};

      Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), column, null, null, null, null, null);
      c.moveToFirst();
      iTotal = c.getInt(0);

      c.close();
    } catch (Exception ex) {
      Log.i(TAG, "EXCEPTION totalCount" + ex.toString());
    }
    return iTotal;
  }

  /**
   * Uses the same woid filter as getPush, so the result matches the number of rows doSync would
   * send.
   */
  public static int totalCountPush(Context context) {
    int iTotal = 0;
    try {
      new Helper_UP_WO_CC(context);
      String[] column = {"count(*) AS count"};
      String where = "woid>'0'";

      Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), column, where, null, null, null, null);
      c.moveToFirst();
      iTotal = c.getInt(0);

      c.close();
    } catch (Exception ex) {
      Log.i(TAG, "EXCEPTION totalCount" + ex.toString());
    }
    return iTotal;
  }

  public static UP_WO_cc[] getPush(Context context) {
    new Helper_UP_WO_CC(context);
    try {
      String where = "woid>'0'";
      // The where text compares woid with the literal '0', and a null projection returns all
      // columns for getFromCursor.
      Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
      if (c != null) {
        // The array is sized from the cursor count and filled in cursor order, so a query with no
        // rows gives an empty array rather than null.
        UP_WO_cc[] row = new UP_WO_cc[c.getCount()];
        int index = 0;
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
          row[index] = getFromCursor(c);
          index++;
        }
        c.close();
        return row;
      }
    } catch (Exception ex) {
      Log.i(TAG, "EXCEPTION" + ex.toString());
    }
    return null;
  }

  public static UP_WO_cc[] getLocalPush(Context context, int localID) {
    new Helper_UP_WO_CC(context);
    // Selects by lwoid, and the id is joined into the SQL text inside quotes.
    String where = "lwoid='" + String.valueOf(localID) + "'";
    try {
      Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
      if (c != null) {
        UP_WO_cc[] row = new UP_WO_cc[c.getCount()];
        int index = 0;
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
          row[index] = getFromCursor(c);
          index++;
        }
        c.close();
        return row;
      }
    } catch (Exception ex) {
      Log.i(TAG, "EXCEPTION" + ex.toString());
    }
    return null;
  }

  /**
   * Reads the current row by column name, so the caller must have positioned the cursor first. An
   * empty cursor yields null.
   */
  private static UP_WO_cc getFromCursor(Cursor cursor) {

    if (cursor.getCount() == 0)
      return null;

    UP_WO_cc mFiles = new UP_WO_cc();
    mFiles.setLocalId(cursor.getInt(cursor.getColumnIndex("_id")));
    mFiles.setWoid(cursor.getInt(cursor.getColumnIndex("woid")));
    mFiles.setLwoid(cursor.getInt(cursor.getColumnIndex("lwoid")));
    mFiles.setCompany(cursor.getString(cursor.getColumnIndex("company")));
    mFiles.setEmployeeid(cursor.getInt(cursor.getColumnIndex("eid")));

    return mFiles;
  }

  public static void resetSubmitt(Context context, SyncMaster sync) {
  }

  /**
   * _id is written only when the flag is true. Save and Update pass false, so an insert leaves _id
   * to the database and an update leaves the key unchanged.
   */
  private static ContentValues getContentValue(UP_WO_cc file, Boolean skipid) {
    ContentValues row = new ContentValues();
    if (skipid) {
      row.put("_id", file.getLocalId());
    }
    row.put("woid", file.getWoid());
    row.put("lwoid", file.getLwoid());
    row.put("company", file.getCompany());
    row.put("eid", file.getEmployeeid());
    return row;
  }


  public static int deleteAllRows(Context context) {
    int rtvalue = 0;
    try {
      // A null where clause removes every row; the method returns the count deleted, or 0 after an
      // exception.
      rtvalue = CGAApp.getInstance().getConnect().delete("UP_WO_cc", null, null);
    } catch (Exception ex) {
      Log.i(TAG, "EXCEPTION" + ex.toString());
    }
    return rtvalue;
  }

  /**
   * Deletes by the lwoid column rather than the local _id.
   */
  public static int deleteLIID(Context context, int ID) {
    int rtvalue = 0;
    String where = "lwoid=" + ID;
    try {
      rtvalue = CGAApp.getInstance().getConnect().delete("UP_WO_cc", where, null);
    } catch (Exception ex) {
      Log.i(TAG, "EXCEPTION" + ex.toString());
    }
    return rtvalue;
  }

  /**
   * Called by doSync with each accepted local id and by clearIDS; it returns the number of rows
   * deleted, or 0 after an exception.
   */
  public static int deleteID(Context context, int ID) {
    int rtvalue = 0;
    String where = "_id=" + ID;
    try {
      rtvalue = CGAApp.getInstance().getConnect().delete("UP_WO_cc", where, null);
    } catch (Exception ex) {
      Log.i(TAG, "EXCEPTION" + ex.toString());
    }
    return rtvalue;
  }

  public static int deleteIDs(Context context, String IDs) {
    int rtvalue = 0;
    // Bound argument keeps the id value out of the SQL text
    String where = "_id=?";
    try {
      rtvalue = CGAApp.getInstance().getConnect().delete("UP_WO_cc", where, new String[]{IDs});
    } catch (Exception ex) {
      Log.i(TAG, "EXCEPTION" + ex.toString());
    }
    return rtvalue;
  }

  @Override
  public boolean insertList(Context context, ArrayList list) {
    return true;
  }

  /**
   * Returns the value from the connection's insert call, or 0 when an exception was caught and
   * logged.
   */
  public static long Save(Context context, UP_WO_cc SQLUpdate) {
    long rtvalue = 0;
    try {
      ContentValues row = getContentValue(SQLUpdate, false);
      rtvalue = CGAApp.getInstance().getConnect().insert("UP_WO_cc", null, row);
    } catch (Exception ex) {
      Log.i(TAG, "EXCEPTION" + ex.toString());
    }
    return rtvalue;
  }

  public static int Update(Context context, UP_WO_cc SQLUpdate) {
    int rtvalue = 0;
    ContentValues row = getContentValue(SQLUpdate, false);
    try {
      // The row to change is chosen by the object's local id, and all other columns are
      // overwritten from the object.
      String where = "_id=" + SQLUpdate.getLocalId();
      rtvalue = CGAApp.getInstance().getConnect().update("UP_WO_cc", row, where, null);
    } catch (Exception ex) {
      Log.i(TAG, "EXCEPTION" + ex.toString());
    }
    return rtvalue;
  }

  /**
   * Issues one delete per id, so each id is its own statement and a failure on one id does not
   * stop the others.
   */
  public static void clearIDS(Context context, ArrayList<Integer> IDS) {
    for (Integer rowid : IDS) {
      Helper_UP_WO_CC.deleteID(context, rowid);
    }
  }

  /**
   * After moveToFirst, getFromCursor returns null when no row has that _id. The method also
   * returns null when the query throws.
   */
  public static UP_WO_cc getID(Context context, int InfID) {
    UP_WO_cc meta = null;
    String where = "_id='" + InfID + "'";

    new Helper_UP_WO_CC(context);
    try {
      Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
      if (c != null) {
        c.moveToFirst();
        meta = Helper_UP_WO_CC.getFromCursor(c);
      }
    } catch (Exception ex) {
      Log.i(TAG, "EXCEPTION" + ex.toString());
    }
    return meta;
  }

  /**
   * Filters on the woid column and returns an array in cursor order, an empty array when nothing
   * matches, or null after an exception.
   */
  public static UP_WO_cc[] getWO(Context context, int localwoid) {
    String where = "woid='" + localwoid + "'";
    L.i("WO files", where);
    new Helper_UP_WO_CC(context);
    try {
      Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
      if (c != null) {
        UP_WO_cc[] wfile = new UP_WO_cc[c.getCount()];
        int index = 0;
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
          wfile[index] = Helper_UP_WO_CC.getFromCursor(c);
          index++;
        }
        c.close();
        return wfile;
      }
    } catch (Exception ex) {
      Log.i(TAG, "EXCEPTION" + ex.toString());
    }
    return null;
  }

  /**
   * Same as getWO but matches the lwoid column instead of woid.
   */
  public static UP_WO_cc[] getLWO(Context context, int localwoid) {
    String where = "lwoid='" + localwoid + "'";
    L.i("WO files", where);
    new Helper_UP_WO_CC(context);
    try {
      Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
      if (c != null) {
        UP_WO_cc[] wfile = new UP_WO_cc[c.getCount()];
        int index = 0;
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
          wfile[index] = Helper_UP_WO_CC.getFromCursor(c);
          index++;
        }
        c.close();
        return wfile;
      }
    } catch (Exception ex) {
      Log.i(TAG, "EXCEPTION" + ex.toString());
    }
    return null;
  }


}
