package com.tormevel.flexsummary.flexlibrary.content.helper.upload.security;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.upload.security.Push_SEC_Answer;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.security.UP_SEC_Answer;
import com.tormevel.flexsummary.home.CGAApp;

import java.util.ArrayList;

/**
 * Helper class.
 *
 */
public class Helper_UP_SEC_Answer implements Helper_Base
{

  /**
   * The builder is static and shared by every instance. Each constructor call replaces it, so the
   * query methods create an instance only to point it at UP_SEC_answer before they query.
   */
  private static SQLiteQueryBuilder sqlBuilder;
  public static String TAG = Helper_UP_SEC_Answer.class.getSimpleName();

  /**
   * Empty Constructor
   */
  public Helper_UP_SEC_Answer()
  {
  }

  @Override public boolean insertList(Context ctx, ArrayList lst) {
    // Every element of the list must be a UP_SEC_Answer, or the typed toArray throws
    // ArrayStoreException. This method returns false when the bulk insert fails.
    UP_SEC_Answer[] answers = (UP_SEC_Answer[])lst.toArray(new UP_SEC_Answer[lst.size()]);
    return Helper_UP_SEC_Answer.insertTransferList(ctx, answers);
  }

  /**
   * Constructor
   *
   * @param context context.
   */
  public Helper_UP_SEC_Answer(Context context)
  {
    sqlBuilder = new SQLiteQueryBuilder();
    sqlBuilder.setTables("UP_SEC_answer");
  } // constructor

  public static boolean insertTransferList(Context ctx, UP_SEC_Answer[] es) {
    // An empty array skips the push altogether.
    if (es.length == 0) return true;
    ArrayList<ContentValues> cv_lst = new ArrayList<ContentValues>();
    for (UP_SEC_Answer e : es) {
      // Passing true keeps each row's local _id in the pushed values.
      cv_lst.add(Helper_UP_SEC_Answer.getContentValue(e, true));
    }
    try {
      // A failure is printed and reported to the caller as false.
      if (Push_SEC_Answer.bulkInsert(CGAApp.getInstance().getConnect(), cv_lst.toArray(new ContentValues[cv_lst.size()])) < 0) throw new RuntimeException("bulkInsert failed");
    } catch (Exception ex) {
      ex.printStackTrace();
      return false;
    }
    return true;
  }

  public static UP_SEC_Answer[] getPush(Context ctx, int pid, int cpid) {
    // pid and cpid are ints, so the clause only ever holds digits and a minus sign.
    String whereClause = "patrolid='"+pid+"' AND checkid='"+cpid+"'";
    // This must run before the query, because it sets the shared builder's table.
    new Helper_UP_SEC_Answer(ctx);
    try {
      // Null columns select every column, which getFromCursor needs. Rows come back in ascending
      // "do", the display order.
      Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, whereClause, null, null, null, "do ASC");
      if (cursor != null) {
        // The array is sized from getCount, so the loop fills every slot. No match gives a
        // zero-length array. Null is returned only after an exception.
        UP_SEC_Answer[] gs = new UP_SEC_Answer[cursor.getCount()];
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
  }

  /**
   * Gets the UP_SEC_Answer by ID.
   * @param ctx context.
   * @param id UP_SEC_Answer id.
   * @return UP_SEC_Answer
   */
  public static UP_SEC_Answer getID(Context ctx, int id)
  {
    String whereClause = "_id='"+id+"'";
    new Helper_UP_SEC_Answer(ctx);
    try {
      Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, whereClause, null, null, null, null);
      if (cursor != null) {
        // When no row matches, moveToFirst fails and getFromCursor returns null because the count
        // is 0.
        cursor.moveToFirst();
        UP_SEC_Answer g = getFromCursor(cursor);
        cursor.close();
        return g;
      }
    } catch (Exception ex) {
      Log.i(TAG, "EXCEPTION" + ex.toString());
    }
    return null;
  } // getID


  /**
   * Gets the UP_SEC_Answers of a patrol checkpoint.
   * @param ctx context.
   * @param pid patrol id.
   * @param cpid checkpoint id.
   * @return UP_SEC_Answer[]
   */
  public static UP_SEC_Answer[] getPatrolCheckpoint(Context ctx, int pid, int cpid)
  {
    String whereClause = "patrolid='"+pid+"' AND checkid='"+cpid+"'";
    new Helper_UP_SEC_Answer(ctx);
    try {
      Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, whereClause, null, null, null, "do ASC");
      if (cursor != null) {
        UP_SEC_Answer[] gs = new UP_SEC_Answer[cursor.getCount()];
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
  }

  public static boolean hasChecks(Context ctx, int pid, int cpid)
  {
    String whereClause = "patrolid='"+pid+"' AND checkid='"+cpid+"'";
    new Helper_UP_SEC_Answer(ctx);
    try {
      Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, whereClause, null, null, null, null);
      if (cursor != null) {
        // True as soon as one matching row exists. Any exception yields false.
        boolean found = cursor.getCount() > 0;
        cursor.close();
        if (found) return true;
      }
    } catch (Exception ex) {
      Log.i(TAG, "EXCEPTION" + ex.toString());
    }
    return false;
  }

  public static UP_SEC_Answer[] getAll(Context ctx, int pid)
  {
    String whereClause = "patrolid='"+pid+"' ";
    new Helper_UP_SEC_Answer(ctx);
    try {
      Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, whereClause, null, null, null, null);
      if (cursor != null) {
        UP_SEC_Answer[] gs = new UP_SEC_Answer[cursor.getCount()];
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
  }

  /**
   * Generates a UP_SEC_Answer from a cursor.
   * @param cur cursor.
   * @return UP_SEC_Answer
   */
  private static UP_SEC_Answer getFromCursor(Cursor cur)
  {
    // An empty cursor maps to null. The iterating callers never reach this with count 0.
    if (cur.getCount() == 0) return null;

    UP_SEC_Answer g = new UP_SEC_Answer();

    g.setLocalId(cur.getInt(cur.getColumnIndex("_id")));
    g.setPatrolid(cur.getInt(cur.getColumnIndex("patrolid")));
    g.setCheckid(cur.getInt(cur.getColumnIndex("checkid")));
    g.setServerid(cur.getInt(cur.getColumnIndex("serverid")));
    g.setQid(cur.getInt(cur.getColumnIndex("qid")));
    g.setDisplayorder(cur.getInt(cur.getColumnIndex("do")));
    g.setAnswer(cur.getString(cur.getColumnIndex("answer")));
    return g;
  } // getFromCursor

  /**
   * Generates a ContentValue from a UP_SEC_Answer
   * @param f UP_SEC_Answer
   * @return ContentValues
   */
  private static ContentValues getContentValue(UP_SEC_Answer f, boolean forcelocal_id)
  {
    ContentValues cv = new ContentValues();
    // _id is written only when forced. Save and Update pass false, so insert lets the database
    // assign the id and update addresses the row through its where clause.
    if(forcelocal_id) cv.put("_id", f.getLocalId());
    cv.put("patrolid", f.getPatrolid());
    cv.put("checkid", f.getCheckid());
    cv.put("serverid", f.getServerid());
    cv.put("qid", f.getQid());
    cv.put("do", f.getDisplayorder());
    cv.put("answer", f.getAnswer());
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
      // A null where clause deletes every row of the table. The result is the row count.
      return CGAApp.getInstance().getConnect().delete("UP_SEC_answer", null, null);
    } catch (Exception ex) {
      Log.i(TAG, "EXCEPTION" + ex.toString());
    }
    return 0;
  } // deleteAllRows

  /**
   * Deletes a UP_SEC_Answer.
   * @param ctx context.
   * @param id UP_SEC_Answer id.
   * @return # of deleted rows.
   */
  public static int deleteID(Context ctx, int id)
  {
    String whereClause = "_id=" + id;
    try {
      return CGAApp.getInstance().getConnect().delete("UP_SEC_answer", whereClause, null);
    } catch (Exception ex) {
      Log.i(TAG, "EXCEPTION" + ex.toString());
    }
    return 0;
  } // deleteID

  /**
   * Deletes the UP_SEC_Answers of a patrol.
   * @param ctx context.
   * @param pid patrol id.
   * @return # of deleted rows.
   */
  public static int deletePID(Context ctx, int pid)
  {
    String whereClause = "patrolid=" + pid;
    try {
      return CGAApp.getInstance().getConnect().delete("UP_SEC_answer", whereClause, null);
    } catch (Exception ex) {
      Log.i(TAG, "EXCEPTION" + ex.toString());
    }
    return 0;
  } // deletePID


  // save =======================================================================

  /**
   * Saves a UP_SEC_Answer.
   * @param ctx context.
   * @param u UP_SEC_Answer
   * @return id.
   */
  public static long Save(Context ctx, UP_SEC_Answer u)
  {
    long id = 0;
    try {
      ContentValues cv = getContentValue(u, false);

      // insert returns the new row id, or -1 on failure. This method returns 0 only when an
      // exception is thrown.
      id = CGAApp.getInstance().getConnect().insert("UP_SEC_answer", null, cv);

      return id;
    } catch (Exception ex) {
      Log.i(TAG, "EXCEPTION" + ex.toString());
    }
    return id;
  } // save

  /**
   * Updates a UP_SEC_Answer.
   * @param ctx context.
   * @param u UP_SEC_Answer.
   * @return # of updated rows.
   */
  public static int Update(Context ctx, UP_SEC_Answer u)
  {
    ContentValues cv = getContentValue(u, false);
    int change = 0;
    try {
      // The row is matched by its local id. The result is 0 when nothing matches or an exception
      // occurs.
      change += CGAApp.getInstance().getConnect().update("UP_SEC_answer", cv, "_id="+u.getLocalId(), null);

    } catch (Exception ex) {
      Log.i(TAG, "EXCEPTION" + ex.toString());
    }
    return change;
  } // update


} // Helper_UP_SEC_Answer
