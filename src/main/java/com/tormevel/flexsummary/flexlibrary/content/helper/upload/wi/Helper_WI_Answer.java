/*
 * Stores and reads work-instruction answers in the SQLite table UP_WI_answer, mapping each row to
 * and from an UP_WI_Answer. Every read first calls the Context constructor, which replaces the
 * static query builder that the read then uses. Each cursor row is turned into an object by
 * getFromCursor. Single-row writes call the app's shared database directly. Batches instead go
 * through insertTransferList, which keeps each local _id and hands the rows to
 * Push_WI_Answer.bulkInsert; insertList also routes there. Most methods log and swallow exceptions
 * and return 0 or null.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.wi;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.upload.wi.Push_WI_Answer;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wi.UP_WI_Answer;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.L;

import java.util.ArrayList;

public class Helper_WI_Answer implements Helper_Base {

    public static String TAG = Helper_WI_Answer.class.getSimpleName();
    /**
     * Shared static state: each read depends on the Context constructor having just bound a fresh
     * builder to UP_WI_answer.
     */
    private static SQLiteQueryBuilder sqlBuilder;

    /**
     * The context is ignored; the only effect is replacing the static builder.
     */
    public Helper_WI_Answer(Context context) {

        sqlBuilder = new SQLiteQueryBuilder();

        sqlBuilder.setTables("UP_WI_answer");
    }

    /**
     * Leaves the shared builder untouched, so an instance made this way suits insertList but not a
     * read that skips the other constructor.
     */
    public Helper_WI_Answer() {

    }


    /**
     * An empty array returns true without touching the database. Otherwise the batch succeeds only
     * when bulkInsert returns zero or more without throwing.
     */
    public static boolean insertTransferList(Context context, UP_WI_Answer[] items) {

        if (items.length == 0) {
            //nothing to add just return
            return true;
        }

        ArrayList<ContentValues> values = new ArrayList<ContentValues>();

        // loop list pushing the values to the cv array
        for (UP_WI_Answer data : items) {

            // Passing true keeps each item's local _id, unlike Save, which lets SQLite assign one.
            values.add(getContentValue(data, true));

        }

        //insert bulk items into the db.

        try {
            // Failures are printed and reported as false, so callers can tell whether the rows
            // were written.
            if (Push_WI_Answer.bulkInsert(CGAApp.getInstance().getConnect(), values.toArray(new ContentValues[values.size()])) < 0) throw new RuntimeException("bulkInsert failed");

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }



    /**
     * workorderid is matched against iid and attachmentid against locid. Results are sorted by
     * displayorder ascending, and the method returns null on exception.
     */
    public static UP_WI_Answer[] getPush(Context con, int workorderid, int attachmentid) {

        String selectQuery = "iid='" + workorderid + "'" + " AND locid='" + attachmentid + "'";

        String orderby = "displayorder ASC";


        try {

            new Helper_WI_Answer(con);

            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selectQuery, null, null, null, orderby);
            if (c != null) {

                UP_WI_Answer[] answer = new UP_WI_Answer[c.getCount()];


                int count = 0;

                for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                    answer[count] = getFromCursor(c);

                    count++;
                }
                c.close();
                return answer;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }

    /**
     * Returns the first row that matches all three of iid, qid and locid, or null when none does.
     * The constructor runs outside the try, so an exception it throws is not caught.
     */
    public static UP_WI_Answer getLocQuestion(Context context, int inspectionid, int questionid, int localid) {

        String a = "iid='" + inspectionid + "' AND qid='" + questionid + "' AND locid='" + localid + "' ";


        new Helper_WI_Answer(context);

        try {

            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, a, null, null, null, null);

            Log.i(TAG, "query" + a);
            if (cursor != null) {
                cursor.moveToFirst();
                UP_WI_Answer a_cont = getFromCursor(cursor);
                cursor.close();
                return a_cont;
            }

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;


    }


    /**
     * Matches on iid and qid only, so answers at any locid qualify. With no ordering given, which
     * of several matches comes first is left to SQLite.
     */
    public static UP_WI_Answer getAuditQuestion(Context context, int inspectionid, int questionid) {

        String a = "iid='" + inspectionid + "' AND qid='" + questionid + "'";


        new Helper_WI_Answer(context);

        try {

            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, a, null, null, null, null);

            Log.i(TAG, "query" + a);
            if (cursor != null) {
                cursor.moveToFirst();
                UP_WI_Answer a_cont = getFromCursor(cursor);
                cursor.close();
                return a_cont;
            }

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;


    }


    /**
     * Returns the row with this local _id, or null when none exists or the query throws.
     */
    public static UP_WI_Answer getID(Context context, int id) {

        String selectQuery = "_id='" + id + "'";


        try {

            new Helper_WI_Answer(context);

            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selectQuery, null, null, null, null);
            if (c != null) {
                c.moveToFirst();
                UP_WI_Answer answer = getFromCursor(c);
                c.close();
                return answer;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }

    /**
     * Returns every answer for the given iid in whatever order SQLite yields; no match gives an
     * empty array.
     */
    public static UP_WI_Answer[] getAll(Context con, int id) {

        String selectQuery = "iid='" + id + "' ";


        try {

            new Helper_WI_Answer(con);

            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selectQuery, null, null, null, null);
            if (c != null) {

                UP_WI_Answer[] answer = new UP_WI_Answer[c.getCount()];


                int count = 0;

                for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                    answer[count] = getFromCursor(c);

                    count++;
                }
                c.close();
                return answer;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }



    /**
     * Collects the locid of every answer stored as 0 for this iid. A locid appears once for each
     * such answer, so values can repeat; no match gives an empty array.
     */
    public static String[] getInspectionValidated(Context context, int inspectionid) {

        String a = "iid='" + inspectionid + "' AND answer='0'";
        L.i("WI", a);


        try {

            new Helper_WI_Answer(context);

            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, a, null, null, null, null);
            if (c != null) {

                String[] answer = new String[c.getCount()];


                int count = 0;

                for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                    // locid is read as a string even though getFromCursor reads it as an int.
                    answer[count] = c.getString(c.getColumnIndex("locid"));

                    count++;
                }
                c.close();
                return answer;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }


    /**
     * Returns every answer whose qid matches, across all iid values.
     */
    public static UP_WI_Answer[] getParent(Context con, int qid) {

        String selectQuery = "qid='" + qid + "'";
        L.i("WO", selectQuery);


        try {

            new Helper_WI_Answer(con);

            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selectQuery, null, null, null, null);
            if (c != null) {

                UP_WI_Answer[] answer = new UP_WI_Answer[c.getCount()];


                int count = 0;

                for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                    answer[count] = getFromCursor(c);

                    count++;
                }
                c.close();
                return answer;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }

    /**
     * Maps the current row; null is returned only when the whole cursor is empty, so callers must
     * be on a row first.
     */
    private static UP_WI_Answer getFromCursor(Cursor c) {
        if (c.getCount() == 0) {

            return null;
        }

        UP_WI_Answer data = new UP_WI_Answer();

        data.setLocalId(c.getInt(c.getColumnIndex("_id")));
        data.setIid(c.getInt(c.getColumnIndex("iid")));
        data.setLocid(c.getInt(c.getColumnIndex("locid")));
        data.setQid(c.getInt(c.getColumnIndex("qid")));
        data.setDisplayorder(c.getInt(c.getColumnIndex("displayorder")));
        data.setAnswer(c.getInt(c.getColumnIndex("answer")));
        data.setComment(c.getString(c.getColumnIndex("comment")));
        data.setCorrectiveaction(c.getString(c.getColumnIndex("correctiveaction")));
        data.setWo_owner(c.getInt(c.getColumnIndex("wo_owner")));

        return data;
    }

    /**
     * Only the insertID flag decides whether _id is written; the other eight columns are always
     * set.
     */
    private static ContentValues getContentValue(UP_WI_Answer data, boolean insertID) {
        ContentValues cv = new ContentValues();
        if (insertID) {
            cv.put("_id", data.getLocalId());
        }

        cv.put("iid", data.getIid());
        cv.put("locid", data.getLocid());
        cv.put("qid", data.getQid());
        cv.put("displayorder", data.getDisplayorder());
        cv.put("answer", data.getAnswer());
        cv.put("comment", data.getComment());
        cv.put("correctiveaction", data.getCorrectiveaction());
        cv.put("wo_owner", data.getWo_owner());

        return cv;
    }

    /**
     * Deletes every row and returns how many were removed, or 0 on exception.
     */
    public static int deleteAllRows(Context context) {
        int numberOfRows = 0;
        try {

            numberOfRows = CGAApp.getInstance().getConnect().delete("UP_WI_answer", null, null);


        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return numberOfRows;
    }


    /**
     * Removes the one row whose local _id matches.
     */
    public static int deleteID(Context context, int id) {
        int numberOfRows = 0;
        try {

            numberOfRows = CGAApp.getInstance().getConnect().delete("UP_WI_answer", "_id=" + id, null);


        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return numberOfRows;
    }


    /**
     * Removes every answer that belongs to the given iid in one call.
     */
    public static int deleteAID(Context context, int id) {
        int numberOfRows = 0;
        try {

            numberOfRows = CGAApp.getInstance().getConnect().delete("UP_WI_answer", "iid=" + id, null);


        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return numberOfRows;
    }


    /**
     * Inserts without _id so SQLite assigns it. Returns that row id, -1 from SQLiteDatabase.insert
     * on a database error, or 0 if an exception was caught.
     */
    public static long Save(Context context, UP_WI_Answer data) {
        long number = 0;
        try {
            ContentValues cv = getContentValue(data, false);

            number = CGAApp.getInstance().getConnect().insert("UP_WI_answer", null, cv);


        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return number;
    }


    /**
     * Rewrites every column except _id on the row that matches data's local id and returns the
     * number of rows changed.
     */
    public static int Update(Context context, UP_WI_Answer data) {
        int numberOfRows = 0;
        ContentValues cv = getContentValue(data, false);
        try {

            numberOfRows = CGAApp.getInstance().getConnect().update("UP_WI_answer", cv, "_id='" + data.getLocalId() + "'", null);


        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return numberOfRows;
    }

    /**
     * The list must hold only UP_WI_Answer; any other element fails the array store in toArray.
     * Returns false when the bulk insert fails, true otherwise.
     */
    @Override
	public boolean insertList(Context context, ArrayList l) {

        UP_WI_Answer[] items = (UP_WI_Answer[])l.toArray(new UP_WI_Answer[l.size()]);
        return insertTransferList(context, items);

    }
}
