/*
 * Stores and reads answer rows in DATA_JRM_answer. insertList maps JRM_Answer objects to
 * ContentValues and bulk-inserts them through Provider_JRM_Answer. The static methods delete rows
 * by jrmid, by the active flag or by an id set, and query answers by jrmid and section.
 * getSectionsId lists the distinct sections that hold active answers for a jrmid, and getAnswers
 * fetches the answers for one jrmid and section pair. As with the sections helper, each query
 * constructs an instance first, because that constructor sets the static query builder.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.jrm.Provider_JRM_Answer;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_Answer;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_String;

import java.util.ArrayList;

public class Helper_JRM_Answer implements Helper_Base {

    public static String TAG = Helper_JRM_Answer.class.getSimpleName();

    /**
     * Reassigned by every Context constructor call and shared by all static query methods.
     */
    private static SQLiteQueryBuilder    sqlBuilder;
    private static SQLiteOpenHelper sqliteOpenHelper;

    public Helper_JRM_Answer() {

    }

    public Helper_JRM_Answer(Context context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("DATA_JRM_answer");
    }

    /**
     * Every element must be a JRM_Answer or the array copy throws. The method reports true even
     * when the bulk insert fails inside insertEmployeeGroupList.
     */
    @Override
    public boolean insertList(Context context, ArrayList alData) {
        insertEmployeeGroupList((JRM_Answer[]) alData.toArray(new JRM_Answer[alData.size()]));
        return true;
    }

    /**
     * Deletes every answer belonging to one jrmid, whatever its active flag. It returns the number
     * of rows removed, or 0 on an exception.
     */
    public static int deleteLIID(Context con, int jid) {
        String where = "jrmid='" + jid + "' ";
        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            return db.delete("DATA_JRM_answer", where, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            return 0;
        }
    }

    /**
     * An empty array returns before the provider is reached. The provider's return value is
     * ignored, and an exception is only printed, so the caller never learns of a failed insert.
     */
    public static void insertEmployeeGroupList(JRM_Answer[] aryData) {
        if (aryData.length == 0) {
            return;
        }
        ArrayList<ContentValues> values = new ArrayList<ContentValues>();
        for (JRM_Answer data : aryData) {
            ContentValues value = getContentValue(data);
            values.add(value);
        }
        try {
            Provider_JRM_Answer.bulkInsert(CGAApp.getInstance().getConnect(), values.toArray(new ContentValues[values.size()]));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Counts all answers, active or not, and returns 0 if the query throws.
     */
    public static int totalCount(Context context) {
        // initialises the shared query builder
        new Helper_JRM_Answer(context);
        int count = 0;
        try {
            Cursor cursor = sqlBuilder.query( CGAApp.getInstance().getConnect(), new String[] { "count(*) AS count" }, null, null, null, null, null);
            cursor.moveToFirst();
            count = cursor.getInt(0);
            cursor.close();
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return count;
    }

    /**
     * Reads the row the cursor is positioned on and returns null only for a cursor with no rows.
     * Column names here must match the keys written by getContentValue.
     */
    private static JRM_Answer getFromCursor(Cursor cursor) {
        if (cursor.getCount() == 0) {
            return null;
        }
        JRM_Answer data = new JRM_Answer();
        data.setJrmansweredid(cursor.getInt(cursor.getColumnIndex("_id")));
        data.setJrmid(cursor.getInt(cursor.getColumnIndex("jrmid")));
        data.setQid(cursor.getInt(cursor.getColumnIndex("qid")));
        data.setAnswer(cursor.getString(cursor.getColumnIndex("answer")));
        data.setQtype(cursor.getInt(cursor.getColumnIndex("qtype")));
        data.setActive(cursor.getInt(cursor.getColumnIndex("active")));
        data.setSectionId(cursor.getInt(cursor.getColumnIndex("sectionid")));
        data.setComment(cursor.getString(cursor.getColumnIndex("comment")));
        data.setDisplayorder(cursor.getInt(cursor.getColumnIndex("displayorder")));
        return data;
    }

    /**
     * The answered id is stored as _id, which is the key used by getId and deleteExceptIDS.
     */
    private static ContentValues getContentValue(JRM_Answer data) {
        ContentValues contentValue = new ContentValues();
        contentValue.put("_id", data.getJrmansweredid());
        contentValue.put("jrmid", data.getJrmid());
        contentValue.put("qid", data.getQid());
        contentValue.put("answer", data.getAnswer());
        contentValue.put("qtype", data.getQtype());
        contentValue.put("active", data.getActive());
        contentValue.put("sectionid", data.getSectionId());
        contentValue.put("comment", data.getComment());
        contentValue.put("displayorder", data.getDisplayorder());
        return contentValue;
    }

    /**
     * Takes no Context, unlike the other delete methods, and uses the shared connection directly.
     */
    public static int deleteInactive() {
        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            return db.delete("DATA_JRM_answer", "active='0'", null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            return 0;
        }
    }

    public static int deleteAllRows(Context context) {
        new Helper_JRM_Answer(context);
        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            return db.delete("DATA_JRM_answer", null, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            return 0;
        }
    }

    /**
     * The ids are passed to implode with ", " in a NOT IN clause, so only the listed answers are
     * kept. It returns the number of rows deleted, or 0 on an exception.
     */
    public static int deleteExceptIDS(Context context, ArrayList<String> Ids) {
        new Helper_JRM_Answer(context);
        String where = "_id NOT IN (" + util_String.implode(", ", Ids.toArray(new String[Ids.size()])) + ")";
        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            return db.delete("DATA_JRM_answer", where, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            return 0;
        }
    }




    /**
     * Collects section ids of active answers for one jrmid, skipping repeats with contains. For
     * example, rows with sections 3, 3, 5 give [3, 5], in the order the cursor returns them, since
     * no sort is requested.
     */
    static public ArrayList<Integer> getSectionsId(Context context, int jid) {
        ArrayList<Integer> results = null;
        Integer s = 0;
        String selection = "active ='1' AND jrmid='" + jid + "'";

        new Helper_JRM_Answer(context);
        try {
            Cursor cursor = sqlBuilder.query( CGAApp.getInstance().getConnect(), null, selection, null, null, null, null);
            if (cursor != null) {
                results = new ArrayList<Integer>();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    s = cursor.getInt(cursor.getColumnIndex("sectionid"));
                    // contains compares Integer values with equals, so a boxed repeat is detected.
                    if (!results.contains(s)) {
                        results.add(s);
                    }
                    cursor.moveToNext();
                }
                cursor.close();
                return results;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            return null;
        }
        return null;
    }

    /**
     * Unlike getSectionsId, there is no active filter here, so inactive answers in the section are
     * returned too. No match gives an empty list; an exception gives null.
     */
    static public ArrayList<JRM_Answer> getAnswers(Context context, int jid, int secid) {
        ArrayList<JRM_Answer> results = null;
        String selection = "jrmid='" + jid + "' AND sectionid='" + secid + "'";

        JRM_Answer row = null;
        new Helper_JRM_Answer(context);
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null, null, null, null);
            if (cursor != null) {
                results = new ArrayList<JRM_Answer>();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    row = getFromCursor(cursor);
                    results.add(row);
                    cursor.moveToNext();
                }
                cursor.close();
                return results;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            return null;
        }
        return null;
    }

    /**
     * Returns null when no answer has this id, because getFromCursor sees an empty cursor.
     */
    static public JRM_Answer getId(Context context, int id) {
        String selection = "_id=\"" + id + "\"";

        JRM_Answer row = null;
        new Helper_JRM_Answer(context);
        try {
            Cursor cursor = sqlBuilder.query( CGAApp.getInstance().getConnect(), null, selection, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                row = getFromCursor(cursor);
                cursor.close();
                return row;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            return null;
        }
        return null;
    }



}
