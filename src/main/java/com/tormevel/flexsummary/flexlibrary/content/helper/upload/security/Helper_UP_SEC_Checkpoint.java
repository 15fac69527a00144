package com.tormevel.flexsummary.flexlibrary.content.helper.upload.security;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.upload.security.Push_SEC_Checkpoint;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.security.UP_SEC_Checkpoint;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.util_String;

import java.util.ArrayList;

/**
 * Helper class.
 *
 */
public class Helper_UP_SEC_Checkpoint implements Helper_Base
{

  /**
   * The builder is static and shared by every instance. Each constructor call replaces it, so the
   * query methods create an instance only to point it at UP_SEC_checkpoint before they query.
   */
  private static SQLiteQueryBuilder sqlBuilder;
  public static String TAG = Helper_UP_SEC_Checkpoint.class.getSimpleName();

  /**
   * Empty Constructor
   */
  public Helper_UP_SEC_Checkpoint()
  {
  }

  @Override public boolean insertList(Context ctx, ArrayList lst) {
    // Every element of the list must be a UP_SEC_Checkpoint, or the typed toArray throws
    // ArrayStoreException. This method returns false when the bulk insert fails.
    UP_SEC_Checkpoint[] checkpoints = (UP_SEC_Checkpoint[])lst.toArray(new UP_SEC_Checkpoint[lst.size()]);
    return Helper_UP_SEC_Checkpoint.insertTransferList(ctx, checkpoints);
  }

  /**
   * Constructor
   *
   * @param context context.
   */
  public Helper_UP_SEC_Checkpoint(Context context)
  {
    sqlBuilder = new SQLiteQueryBuilder();
    sqlBuilder.setTables("UP_SEC_checkpoint");
  } // constructor

  public static boolean insertTransferList(Context ctx, UP_SEC_Checkpoint[] cps) {
    // An empty array skips the push altogether.
    if (cps.length == 0) return true;
    ArrayList<ContentValues> cv_lst = new ArrayList<ContentValues>();
    for (UP_SEC_Checkpoint cp : cps) {
      // Passing true keeps each local _id. Answers point at a checkpoint through that id, as
      // getPush relies on.
      cv_lst.add(Helper_UP_SEC_Checkpoint.getContentValue(cp, true));
    }
    try {
      // A failure is printed and reported to the caller as false.
      if (Push_SEC_Checkpoint.bulkInsert(CGAApp.getInstance().getConnect(), cv_lst.toArray(new ContentValues[cv_lst.size()])) < 0) throw new RuntimeException("bulkInsert failed");
    } catch (Exception ex) {
      ex.printStackTrace();
      return false;
    }
    return true;
  }

  public static UP_SEC_Checkpoint[] getPush(Context ctx, int pid) {
    String whereClause = "patrolid='"+pid+"'";
    new Helper_UP_SEC_Checkpoint(ctx);
    try {
      Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, whereClause, null, null, null, null);
      if (cursor != null) {
        UP_SEC_Checkpoint[] gs = new UP_SEC_Checkpoint[cursor.getCount()];
        int i = 0;
        for (cursor.moveToFirst(); cursor.isAfterLast() == false; cursor.moveToNext()) {
          UP_SEC_Checkpoint g = getFromCursor(cursor);
          // Answers are looked up by this patrol and by the checkpoint's local _id as checkid. The
          // answer query replaces the shared answer builder but not this class's builder, so this
          // cursor loop is unaffected.
          g.setAnswers(Helper_UP_SEC_Answer.getPush(ctx, pid, g.getLocalId()));
          L.i("SEC", "Ansers for checkpint "+g.getAnswers().length);
          gs[i] = g;
          i++;
        }
        cursor.close();
        return gs;
      }
    } catch (Exception ex) {
      Log.i(TAG, "EXCEPTION" + ex.toString());
    }
    return null;
  }

  /**
   * Gets the UP_SEC_Checkpoint by ID.
   * @param ctx context.
   * @param id UP_SEC_Checkpoint id.
   * @return UP_SEC_Checkpoint
   */
  public static UP_SEC_Checkpoint getID(Context ctx, int id)
  {
    String whereClause = "_id='"+id+"'";
    new Helper_UP_SEC_Checkpoint(ctx);
    try {
      Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, whereClause, null, null, null, null);
      if (cursor != null) {
        cursor.moveToFirst();
        UP_SEC_Checkpoint g = getFromCursor(cursor);
        cursor.close();
        return g;
      }
    } catch (Exception ex) {
      Log.i(TAG, "EXCEPTION" + ex.toString());
    }
    return null;
  } // getID

  public static ArrayList<UP_SEC_Checkpoint> getAll(Context ctx, int pid) {
    String whereClause = "patrolid='"+pid+"' ";
    new Helper_UP_SEC_Checkpoint(ctx);
    try {
      Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, whereClause, null, null, null, null);
      if (cursor != null) {
        ArrayList<UP_SEC_Checkpoint> gs = new ArrayList<UP_SEC_Checkpoint>();
        // On an empty cursor moveToFirst leaves isAfterLast true, so the loop never runs and an
        // empty list comes back, not null.
        cursor.moveToFirst();
        while(cursor.isAfterLast() == false) {
          UP_SEC_Checkpoint g = getFromCursor(cursor);
          gs.add(g);
          cursor.moveToNext();
        }
        cursor.close();
        return gs;
      }
    } catch (Exception ex) {
      Log.i(TAG, "EXCEPTION" + ex.toString());
    }
    return null;
  }


  /**
   * Gets the UP_SEC_Checkpoints of a patrol that are done or still open.
   * @param ctx context.
   * @param pid patrol id.
   * @param done true for visited checkpoints, false for open ones.
   * @return UP_SEC_Checkpoints
   */
  public static ArrayList<UP_SEC_Checkpoint> getStatus(Context ctx, int pid, boolean done)
  {
    // A checkpoint counts as done once its time is above zero and as open while its time is zero.
    String whereClause = "patrolid='"+pid+"'";
    if (done) {
      whereClause += " AND time >'0'";
    } else {
      whereClause += " AND time ='0'";
    }
    new Helper_UP_SEC_Checkpoint(ctx);
    try {
      Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, whereClause, null, null, null, null);
      if (cursor != null) {
        ArrayList<UP_SEC_Checkpoint> gs = new ArrayList<UP_SEC_Checkpoint>();
        cursor.moveToFirst();
        while(cursor.isAfterLast() == false) {
          UP_SEC_Checkpoint g = getFromCursor(cursor);
          gs.add(g);
          cursor.moveToNext();
        }
        cursor.close();
        return gs;
      }
    } catch (Exception ex) {
      Log.i(TAG, "EXCEPTION" + ex.toString());
    }
    return null;
  } // getStatus


  /**
   * Gets the UP_SEC_Checkpoints of a patrol.
   * @param ctx context.
   * @param pid patrol id.
   * @param names section names (not used in the query).
   * @return UP_SEC_Checkpoints
   */
  public static UP_SEC_Checkpoint[] getSections(Context ctx, int pid, String[] names)
  {
    String whereClause = "patrolid='"+pid+"' ";

    L.i("IA",whereClause);

    new Helper_UP_SEC_Checkpoint(ctx);
    try {
      Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, whereClause, null, null, null, null);
      if (cursor != null) {
        // The names argument plays no part in the clause. Every checkpoint of the patrol is
        // returned.
        UP_SEC_Checkpoint[] gs = new UP_SEC_Checkpoint[cursor.getCount()];
        int i = 0;
        for (cursor.moveToFirst(); cursor.isAfterLast() == false; cursor.moveToNext()) {
          gs[i] = getFromCursor(cursor);
          i++;
        }
        cursor.close();
        return gs;
      }
    } catch (Exception ex) {
      Log.i(TAG, "EXCEPTION" + ex.toString());
    }
    return null;
  } // getSections

  public static UP_SEC_Checkpoint getNextCheckpoint(Context ctx, int pid, int cpid) {
    // Only open rows (time 0) of the given cpid in the given patrol match.
    String whereClause = "patrolid='"+pid+"' AND cpid='"+cpid+"' AND time='0'";
    new Helper_UP_SEC_Checkpoint(ctx);
    try {
      // Ordering by ex_time ascending puts the earliest expected checkpoint first, and only that
      // first row is returned. If nothing matches, the result is null.
      Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, whereClause, null, null, null, "ex_time ASC");
      if (cursor != null) {
        cursor.moveToFirst();
        UP_SEC_Checkpoint g = getFromCursor(cursor);
        cursor.close();
        return g;
      }
    } catch (Exception ex) {
      Log.i(TAG, "EXCEPTION" + ex.toString());
    }
    return null;
  }

  /**
   * Generates a UP_SEC_Checkpoint from a cursor.
   * @param cur cursor.
   * @return UP_SEC_Checkpoint
   */
  private static UP_SEC_Checkpoint getFromCursor(Cursor cur)
  {
    if (cur.getCount() == 0) return null;

    UP_SEC_Checkpoint g = new UP_SEC_Checkpoint();

    g.setLocalId(cur.getInt(cur.getColumnIndex("_id")));
    g.setPatrolid(cur.getInt(cur.getColumnIndex("patrolid")));
    g.setCpid(cur.getInt(cur.getColumnIndex("cpid")));
    // ex_time and time are read as longs, matching the longs written in getContentValue.
    g.setEx_time(cur.getLong(cur.getColumnIndex("ex_time")));
    g.setTime(cur.getLong(cur.getColumnIndex("time")));
    g.setLat(cur.getString(cur.getColumnIndex("lat")));
    g.setLon(cur.getString(cur.getColumnIndex("lon")));
    g.setServerid(cur.getInt(cur.getColumnIndex("serverid")));
    return g;
  } // getFromCursor

  /**
   * Generates a ContentValue from a UP_SEC_Checkpoint
   * @param f UP_SEC_Checkpoint
   * @return ContentValues
   */
  private static ContentValues getContentValue(UP_SEC_Checkpoint f, boolean forcelocal_id)
  {
    ContentValues cv = new ContentValues();
    // _id is written only when forced. Save and Update pass false, so the database assigns ids on
    // insert.
    if(forcelocal_id) cv.put("_id", f.getLocalId());
    cv.put("patrolid", f.getPatrolid());
    cv.put("cpid", f.getCpid());
    cv.put("ex_time", f.getEx_time());
    cv.put("time", f.getTime());
    cv.put("lat", f.getLat());
    cv.put("lon", f.getLon());
    cv.put("serverid", f.getServerid());
    return cv;
  } // getContentValue


  // delete =====================================================================

  /**
   * Deletes all the rows.
   * @param ctx context.
   * @return # of deleted rows.
   */
  public static int deleteAllRows(Context ctx)
  {
    try {
      return CGAApp.getInstance().getConnect().delete("UP_SEC_checkpoint", null, null);
    } catch (Exception ex) {
      Log.i(TAG, "EXCEPTION" + ex.toString());
    }
    return 0;
  } // deleteAllRows

  public static int deleteExceptIDS(Context ctx, ArrayList<String> ids) {
    // The ids are joined as they are into a NOT IN list. For example, ["3", "7"] gives "_id NOT IN
    // (3, 7)", and every other row is deleted.
    String whereClause = "_id NOT IN (" + util_String.implode(", ", ids.toArray(new String[ids.size()])) + ")";
    try {
      return CGAApp.getInstance().getConnect().delete("UP_SEC_checkpoint", whereClause, null);
    } catch (Exception ex) {
      Log.i(TAG, "EXCEPTION" + ex.toString());
    }
    return 0;
  }

  /**
   * Deletes a UP_SEC_Checkpoint.
   * @param ctx context.
   * @param id UP_SEC_Checkpoint id.
   * @return # of deleted rows.
   */
  public static int deleteID(Context ctx, int id)
  {
    String whereClause = "_id=" + id;
    try {
      return CGAApp.getInstance().getConnect().delete("UP_SEC_checkpoint", whereClause, null);
    } catch (Exception ex) {
      Log.i(TAG, "EXCEPTION" + ex.toString());
    }
    return 0;
  } // deleteID

  /**
   * Deletes the UP_SEC_Checkpoints of a patrol.
   * @param ctx context.
   * @param aid patrol id.
   * @return # of deleted rows.
   */
  public static int deleteAID(Context ctx, int aid)
  {
    // This removes every checkpoint of the patrol given as aid. Answers are not touched.
    String whereClause = "patrolid=" + aid;
    try {
      return CGAApp.getInstance().getConnect().delete("UP_SEC_checkpoint", whereClause, null);
    } catch (Exception ex) {
      Log.i(TAG, "EXCEPTION" + ex.toString());
    }
    return 0;
  } // deleteAID


  // save =======================================================================

  /**
   * Saves a UP_SEC_Checkpoint.
   * @param ctx context.
   * @param u UP_SEC_Checkpoint
   * @return id.
   */
  public static long Save(Context ctx, UP_SEC_Checkpoint u)
  {
    long id = 0;
    try {
      ContentValues cv = getContentValue(u, false);

      // insert returns the new row id, or -1 on failure. This method returns 0 only when an
      // exception is thrown.
      id = CGAApp.getInstance().getConnect().insert("UP_SEC_checkpoint", null, cv);

      return id;
    } catch (Exception ex) {
      Log.i(TAG, "EXCEPTION" + ex.toString());
    }
    return id;
  } // save

  /**
   * Updates a UP_SEC_Checkpoint.
   * @param ctx context.
   * @param u UP_SEC_Checkpoint.
   * @return # of updated rows.
   */
  public static int Update(Context ctx, UP_SEC_Checkpoint u)
  {
    L.i("SEC", "Updating : "+u.getLocalId());
    ContentValues cv = getContentValue(u, false);
    int change = 0;
    try {
      // The row is matched by its local id. The result is 0 when nothing matches or an exception
      // occurs.
      change += CGAApp.getInstance().getConnect().update("UP_SEC_checkpoint", cv, "_id="+u.getLocalId(), null);

    } catch (Exception ex) {
      Log.i(TAG, "EXCEPTION" + ex.toString());
    }
    return change;
  } // update


} // Helper_UP_SEC_Checkpoint
