/*
 * Reads and writes rows of the local UP_JRM_answer table, turning each row into an UP_JRM_Answer
 * through getFromCursor and each model back into column values through getContentValue. The query
 * methods use one static SQLiteQueryBuilder that only the Context constructor assigns, so each of
 * them builds a helper first to point the builder at the table. Deletes, Save and Update call the
 * CGAApp database directly. Batches from insertList and insertTransferList go to
 * Push_JRM_Answer.bulkInsert together with the app's connection.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.jrm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.upload.jrm.Push_JRM_Answer;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_Answer;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.jrm.UP_JRM_Answer;
import com.tormevel.flexsummary.home.CGAApp;

import java.util.ArrayList;

public class Helper_UP_JRM_Answer implements Helper_Base {

    public static String TAG = Helper_UP_JRM_Answer.class.getSimpleName();
    /**
     * Shared by every instance and static method. It is null until the Context constructor runs,
     * and each later construction replaces it with a new builder on TABLE.
     */
    private static SQLiteQueryBuilder sqlBuilder;
    private static final String TABLE = "UP_JRM_answer";

    /**
     * Leaves sqlBuilder untouched, so it does not prepare the static query methods.
     */
    public Helper_UP_JRM_Answer() {

    }

    /**
     * The context argument is not read. Construction only resets sqlBuilder so that it queries
     * TABLE.
     */
    public Helper_UP_JRM_Answer(Context context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables(TABLE);
    }

    @Override
    public boolean insertList(Context context, ArrayList results) {
        // The typed toArray throws ArrayStoreException if results holds anything other than
        // UP_JRM_Answer. That exception leaves this method, because only the bulk insert is inside
        // a try.
        UP_JRM_Answer[] ugs = (UP_JRM_Answer[]) results.toArray(new UP_JRM_Answer[results
                .size()]);
        return insertTransferList(context, ugs);
    }

    /**
     * An empty array returns without touching the database. Rows keep their local _id
     * (getContentValue is called with true). A bulkInsert failure is printed and returns false.
     */
    public static boolean insertTransferList(Context context, UP_JRM_Answer[] items) {
        if (items.length == 0)
            return true;
        ArrayList<ContentValues> transfers = new ArrayList<ContentValues>();
        for (UP_JRM_Answer a : items) {
            transfers.add(getContentValue(a, true));
        }
        try {
            ContentValues vals[] = transfers.toArray(new ContentValues[transfers.size()]);
            if (Push_JRM_Answer.bulkInsert(CGAApp.getInstance().getConnect(), vals) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Returns the rows for one jrmid, sid and typeid triple in ascending do order. The result is
     * an empty array when none match, or null if the query throws. The ints are quoted into the
     * where clause, so jrmid 4, sid 2 and typeid 1 give jrmid='4' AND sid='2' AND typeid='1'.
     */
    public static UP_JRM_Answer[] getPush(Context context, int jrmid, int sid, int typeid) {
        String selection = "jrmid" + "='" + jrmid + "'" + " AND " +
                "sid" + "='" + sid + "'" + " AND " +
                "typeid" + "='" + typeid + "'";

        // Construction is needed because it assigns the static sqlBuilder that the query below
        // uses.
        Helper_UP_JRM_Answer helper = new Helper_UP_JRM_Answer(context);
        UP_JRM_Answer[] obj = null;
        try {
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection,
                    null, null, null, "do" + " ASC");
            if (c != null) {
                // The array is sized from the cursor count, so each row fills one slot. With zero
                // rows, moveToFirst fails, isAfterLast is already true and the loop is skipped.
                obj = new UP_JRM_Answer[c.getCount()];
                int index = 0;
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    UP_JRM_Answer answer = getFromCursor(c);
                    obj[index] = answer;
                    index++;
                    c.moveToNext();
                }
                c.close();
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return obj;
    }

    /**
     * Collects the sid text of each row under jrmid whose answer is the empty string, in no set
     * order. A row with a null answer does not match answer =''. Returns an empty array when every
     * row has an answer, or null if the query throws.
     */
    public static String[] getInspectionValidated(Context context, int jrmid) {
        String selection = "jrmid" + "='" + jrmid + "'"
                + " AND " + "answer" + " =''";

        Helper_UP_JRM_Answer helper = new Helper_UP_JRM_Answer(context);
        String[] obj = null;
        try {
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection,
                    null, null, null, null);
            if (c != null) {
                obj = new String[c.getCount()];
                int index = 0;
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    String v = c.getString(c.getColumnIndex("sid"));
                    obj[index] = v;
                    index++;
                    c.moveToNext();
                }
                c.close();
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return obj;
    }

    /**
     * Same as the three-argument getPush but without the typeid filter, so rows of every typeid
     * for this jrmid and sid come back together, ordered by do.
     */
    public static UP_JRM_Answer[] getPush(Context context, int jrmid, int sid) {
        String selection = "jrmid" + "='" + jrmid + "'" + " AND " +
                "sid" + "='" + sid + "'";

        Helper_UP_JRM_Answer helper = new Helper_UP_JRM_Answer(context);
        UP_JRM_Answer[] obj = null;
        try {
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection,
                    null, null, null, "do" + " ASC");
            if (c != null) {
                obj = new UP_JRM_Answer[c.getCount()];
                int index = 0;
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    UP_JRM_Answer answer = getFromCursor(c);
                    obj[index] = answer;
                    index++;
                    c.moveToNext();
                }
                c.close();
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return obj;
    }

    /**
     * Same filter and order as getPush(context, jrmid, sid), but the result is a list. It is null
     * only when the query throws.
     */
    public static ArrayList<UP_JRM_Answer> getAnswers(Context context, int jrmid, int sid) {
        String selection = "jrmid" + "='" + jrmid + "'" + " AND " +
                "sid" + "='" + sid + "'";

        Helper_UP_JRM_Answer helper = new Helper_UP_JRM_Answer(context);
        ArrayList<UP_JRM_Answer> obj = null;
        try {
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection,
                    null, null, null, "do" + " ASC");
            if (c != null) {
                obj = new ArrayList<>();
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    UP_JRM_Answer answer = getFromCursor(c);
                    obj.add(answer);
                    c.moveToNext();
                }
                c.close();
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return obj;
    }

    /**
     * Also requires the answer column to equal do2 as text. For example, do2 3 adds answer='3',
     * which narrows the jrmid and sid rows to that one answer value.
     */
    public static ArrayList<UP_JRM_Answer> getAnswersMulti(Context context, int jrmid, int sid, int do2) {
        String selection = "jrmid" + "='" + jrmid + "'" + " AND " +
                "sid" + "='" + sid + "' AND " +
                "answer" + "='" + do2 + "'";

        Helper_UP_JRM_Answer helper = new Helper_UP_JRM_Answer(context);
        ArrayList<UP_JRM_Answer> obj = null;
        try {
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection,
                    null, null, null, "do" + " ASC");
            if (c != null) {
                obj = new ArrayList<>();
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    UP_JRM_Answer answer = getFromCursor(c);
                    obj.add(answer);
                    c.moveToNext();
                }
                c.close();
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return obj;
    }

    /**
     * Runs the same query as getPush(context, jrmid, sid) and returns an array of the same shape.
     */
    public static UP_JRM_Answer[] getPushBackground(Context context, int jrmid, int sid) {
        String selection = "jrmid" + "='" + jrmid + "'" + " AND " +
                "sid" + "='" + sid + "'";

        Helper_UP_JRM_Answer helper = new Helper_UP_JRM_Answer(context);
        UP_JRM_Answer[] obj = null;
        try {
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection,
                    null, null, null, "do" + " ASC");
            if (c != null) {
                obj = new UP_JRM_Answer[c.getCount()];
                int index = 0;
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    UP_JRM_Answer answer = getFromCursor(c);
                    obj[index] = answer;
                    index++;
                    c.moveToNext();
                }
                c.close();
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return obj;
    }

    /**
     * Returns the row whose _id equals id, or null when no row matches or the query throws.
     */
    public static UP_JRM_Answer getID(Context context, int id) {
        String selection = "_id" + "='" + id + "'";
        Helper_UP_JRM_Answer helper = new Helper_UP_JRM_Answer(context);
        UP_JRM_Answer obj = null;
        try {
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection,
                    null, null, null, null);
            if (c != null) {
                // With no match, moveToFirst fails and getFromCursor sees a zero count, so the
                // result is null rather than an exception.
                c.moveToFirst();
                obj = getFromCursor(c);
                c.close();
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return obj;
    }

    /**
     * Looks up the answer row for one qid under jrmid. If several rows share that pair, only the
     * first row the cursor returns is used.
     */
    public static UP_JRM_Answer getAuditQuestion(Context context, int jrmid, int qid) {
        String selection = "jrmid" + "='" + jrmid + "'" + " AND " +
                "qid" + "='" + qid + "'";
        Helper_UP_JRM_Answer helper = new Helper_UP_JRM_Answer(context);
        UP_JRM_Answer obj = null;
        try {
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection,
                    null, null, null, null);
            if (c != null) {
                c.moveToFirst();
                obj = getFromCursor(c);
                c.close();
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return obj;
    }

    /**
     * Maps the cursor's current row to a model and returns null when the cursor has no rows at
     * all. The column "do" fills displayorder. getColumnIndex gives -1 for a column the result
     * lacks, so every column read here must be present.
     */
    private static UP_JRM_Answer getFromCursor(Cursor c) {
        if (c.getCount() == 0) {
            return null;
        }

        UP_JRM_Answer u = new UP_JRM_Answer();
        u.setLocalId(c.getInt(c.getColumnIndex("_id")));
        u.setJrmid(c.getInt(c.getColumnIndex("jrmid")));
        u.setSid(c.getInt(c.getColumnIndex("sid")));
        u.setQid(c.getInt(c.getColumnIndex("qid")));
        u.setDisplayorder(c.getInt(c.getColumnIndex("do")));
        u.setAnswer(c.getString(c.getColumnIndex("answer")));
        u.setComment(c.getString(c.getColumnIndex("comment")));
        u.setTypeid(c.getInt(c.getColumnIndex("typeid")));

        return u;
    }

    /**
     * isInsert true adds _id so the row keeps its local id; false leaves _id out of the values.
     */
    private static ContentValues getContentValue(UP_JRM_Answer a, boolean isInsert) {

        ContentValues v = new ContentValues();
        if (isInsert)
            v.put("_id", a.getLocalId());
        v.put("jrmid", a.getJrmid());
        v.put("sid", a.getSid());
        v.put("qid", a.getQid());
        v.put("do", a.getDisplayorder());
        v.put("answer", a.getAnswer());
        v.put("comment", a.getComment());
        v.put("typeid", a.getTypeid());

        return v;
    }

    /**
     * Returns the number of rows deleted, or 0 if the delete throws.
     */
    public static int deleteID(Context context, int id) {
        Helper_UP_JRM_Answer helper = new Helper_UP_JRM_Answer(context);
        int deleted = 0;
        String selection = "_id" + "=" + id;
        try {
            deleted = CGAApp.getInstance().getConnect().
                    delete(TABLE, selection, null);

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return deleted;
    }

    /**
     * Removes every answer row whose jrmid equals aid. Returns the count, or 0 on an exception.
     */
    public static int deleteAID(Context context, int aid) {
        String selection = "jrmid" + "=" + aid;
        Helper_UP_JRM_Answer helper = new Helper_UP_JRM_Answer(context);
        int deleted = 0;
        try {
            deleted = CGAApp.getInstance().getConnect().delete(TABLE, selection, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return deleted;
    }

    /**
     * Removes every row whose typeid equals pid, whatever its jrmid or sid. Returns the count, or
     * 0 on an exception.
     */
    public static int deleteParent(Context context, int pid) {
        String selection = "typeid" + "=" + pid;
        int deleted = 0;
        try {
            deleted = CGAApp.getInstance().getConnect().delete(TABLE, selection, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return deleted;
    }

    /**
     * Inserts without _id, so the database assigns the row id. Returns that id, -1 if
     * SQLiteDatabase.insert reports a failure, or 0 if the call throws.
     */
    public static long Save(Context context, UP_JRM_Answer u) {
        long id = 0;
        try {
            ContentValues v = getContentValue(u, false);
            id = CGAApp.getInstance().getConnect().insert(TABLE, null, v);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return id;
    }

    /**
     * Rewrites all fields of the row matched by the model's local id, including _id set to that
     * same value. Returns the number of rows changed, which is 0 when none match or the call
     * throws.
     */
    public static int Update(Context context, UP_JRM_Answer u) {
        ContentValues v = getContentValue(u, true);
        int id = 0;
        try {
            id = CGAApp.getInstance().
                    getConnect().update(
                    TABLE, v,
                    "_id" + "=" + u.getLocalId(),
                    null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return id;
    }
}
