/*
 * Stores and loads review answers in DATA_JRM_review_answer, mapping JRM_ReviewAnswer objects to
 * and from rows. Inserts go in one bulk call through Provider_JRM_ReviewAnswer. Helper_JRM_Review
 * calls insertEmployeeGroupList for each review's nested answers and deleteLIID when clearing a
 * jrmid. Reads select by review id or by _id through the static sqlBuilder, which each query
 * method rebinds by building an instance first. Exceptions are logged or printed and surface only
 * as 0, null or a missing insert.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.jrm.Provider_JRM_ReviewAnswer;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_ReviewAnswer;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_String;

import java.util.ArrayList;

public class Helper_JRM_ReviewAnswer implements Helper_Base {
    public static String TAG = Helper_JRM_ReviewAnswer.class.getSimpleName();
    private static SQLiteOpenHelper sqliteOpenHelper;
    /**
     * Static and shared across calls. Each Context constructor call replaces it with a builder
     * bound to DATA_JRM_review_answer, which the read and count methods need before querying.
     */
    private static  SQLiteQueryBuilder sqlBuilder;

    public Helper_JRM_ReviewAnswer(){}
    public Helper_JRM_ReviewAnswer(Context context){
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("DATA_JRM_review_answer");
    }

    /**
     * The typed copy throws ArrayStoreException for elements of another type. It returns true
     * whether or not the bulk insert succeeds.
     */
    @Override
    public boolean insertList(Context context, ArrayList list) {
        JRM_ReviewAnswer[] jrm_departments = ((ArrayList<JRM_ReviewAnswer>)list).toArray(new JRM_ReviewAnswer[list.size()]);
        insertEmployeeGroupList(jrm_departments);
        return true;
    }

    /**
     * Deletes every answer for a jrmid. Helper_JRM_Review.deleteLIID calls this after its own
     * delete succeeds.
     */
    public static int deleteLIID(Context context, int jrm_bid) {
        int affectedRows = 0;
        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            String where = "jrmid"+ "='" + jrm_bid+ "' ";
            affectedRows = db.delete("DATA_JRM_review_answer", where, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION"+e.toString());
        }
        return affectedRows;
    }

    /**
     * Turns every answer into ContentValues and writes them in one
     * Provider_JRM_ReviewAnswer.bulkInsert call. A null array fails at the length check, and an
     * empty one returns before the provider. A thrown insert is printed, not passed on.
     */
    public static void insertEmployeeGroupList(JRM_ReviewAnswer[] jrmGroup) {

        if(jrmGroup.length == 0){
            return;
        }

        ArrayList<ContentValues> contentValues_List = new ArrayList<>();

        for (JRM_ReviewAnswer trainingGroup : jrmGroup) {
            contentValues_List.add(getContentValue(trainingGroup));
        }

        try {
            Provider_JRM_ReviewAnswer.bulkInsert(CGAApp.getInstance().getConnect(), contentValues_List.toArray(new ContentValues[contentValues_List.size()]));
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public static int totalCount(Context context) {
        new Helper_JRM_ReviewAnswer(context);
        int totalCount = 0;
        try {

            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            // The lone result row carries the count in column 0. An exception leaves 0.
            Cursor cursor = sqlBuilder.query(db, new String[]{"count(*) AS count"}, null, null, null, null, null);
            cursor.moveToFirst();
            totalCount = cursor.getInt(0);
            cursor.close();
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION"+e.toString());
        }

        return totalCount;
    }

    /**
     * The reviewid column maps to setJrmreviewId and _id maps to setIrreviewanswerId, mirroring
     * getContentValue. An empty cursor gives null before any column is read.
     */
    private static JRM_ReviewAnswer getFromCursor(Cursor cursor){

        if(cursor.getCount() == 0){
            return null;
        }

        JRM_ReviewAnswer jrmAnswer = new JRM_ReviewAnswer();
        jrmAnswer.setIrreviewanswerId(cursor.getInt(cursor.getColumnIndex("_id")));
        jrmAnswer.setJrmid(cursor.getInt(cursor.getColumnIndex("jrmid")));
        jrmAnswer.setJrmreviewId(cursor.getInt(cursor.getColumnIndex("reviewid")));
        jrmAnswer.setAnswer(cursor.getInt(cursor.getColumnIndex("answer")));
        jrmAnswer.setQuestionid(cursor.getInt(cursor.getColumnIndex("questionid")));
        jrmAnswer.setComment(cursor.getString(cursor.getColumnIndex("comment")));
        return jrmAnswer;
    }

    /**
     * Six columns are written. _id comes from getIrreviewanswerId, so the answer's own id is the
     * row key.
     */
    private static ContentValues getContentValue(JRM_ReviewAnswer jrmAnswer) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("_id", jrmAnswer.getIrreviewanswerId());
        contentValues.put("jrmid", jrmAnswer.getJrmid());
        contentValues.put("reviewid", jrmAnswer.getJrmreviewId());
        contentValues.put("answer", jrmAnswer.getAnswer());
        contentValues.put("comment", jrmAnswer.getComment());
        contentValues.put("questionid", jrmAnswer.getQuestionid());
        return contentValues;
    }


    public static int deleteAllRows(Context context) {
        new Helper_JRM_ReviewAnswer(context);
        int affectedRows = 0;
        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            // Deletes every answer row and returns the count, or 0 when the delete throws.
            affectedRows =  db.delete("DATA_JRM_review_answer", null, null);

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION"+e.toString());
        }
        return affectedRows;
    }

    public static int deleteExceptIDS(Context context, final ArrayList<String> nIds) {
        new Helper_JRM_ReviewAnswer(context);
        int affectedRows = 0;
        // Ids are joined by util_String.implode with ", " and inlined, so ids 4 and 7 give _id NOT
        // IN (4, 7).
        final String whereClause = "_id" + " NOT IN ("+ util_String.implode(", ", nIds.toArray(new String[nIds.size()]))+")";

        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            affectedRows = db.delete("DATA_JRM_review_answer", whereClause, null);

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION"+e.toString());

        }
        return affectedRows;
    }

    /**
     * Selects by reviewid, not jrmid; for review 6 the clause is reviewid='6'. Returns an empty
     * list when there are no answers, and null when the query throws or yields no cursor.
     */
    public static ArrayList<JRM_ReviewAnswer> getAnswers(Context context, int reviewId) {
        String whereClause = "reviewid"+"='"+ reviewId+ "'";
        new Helper_JRM_ReviewAnswer(context);
        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            Cursor cursor = sqlBuilder.query(db, null, whereClause, null, null, null, null);
            if (null != cursor) {
                ArrayList<JRM_ReviewAnswer> jrmAnswers = new ArrayList<>();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    JRM_ReviewAnswer jrmAnswer = getFromCursor(cursor);
                    jrmAnswers.add(jrmAnswer);
                    cursor.moveToNext();
                }
                cursor.close();
                return jrmAnswers;
            }
            // Reached only when the query gave no cursor, since the non-null branch returns. Logs
            // the clause and falls through to null.
            Log.i(TAG, "Query"+whereClause);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION"+e.toString());
        }
        return null;
    }

    public static JRM_ReviewAnswer getId(Context context, int id) {
        // For 5 the selection reads _id="5". Returns null when no row matches or the query throws.
        String selection = "_id" +"=\""+id+"\"";
        new Helper_JRM_ReviewAnswer(context);
        try {

            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            Cursor cursor = sqlBuilder.query(db, null, selection, null, null, null, null);
            if (null != cursor) {
                cursor.moveToFirst();
                JRM_ReviewAnswer jrm = getFromCursor(cursor);
                cursor.close();
                return jrm;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }
}
