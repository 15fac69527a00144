/*
 * Stores and loads reviews in DATA_JRM_review and keeps answers in DATA_JRM_review_answer in step
 * with them through Helper_JRM_ReviewAnswer. Writing a review also writes its nested answers:
 * getContentValue inserts them as a side effect while building the review's values, so answers
 * reach the database before the review batch does. Deleting by jrmid clears both tables. As in the
 * sibling helpers, the Context constructor rebuilds the static sqlBuilder before each query, and
 * errors are logged and swallowed.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.jrm.Provider_JRM_Review;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_Review;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_String;

import java.util.ArrayList;

public class Helper_JRM_Review implements Helper_Base {
    public static String TAG = Helper_JRM_Review.class.getSimpleName();
    private static SQLiteOpenHelper sqliteOpenHelper;
    /**
     * Static and shared. Each Context constructor call replaces it with a builder bound to
     * DATA_JRM_review, and the query methods depend on that having happened.
     */
    private static  SQLiteQueryBuilder sqlBuilder;

    public Helper_JRM_Review(){}
    public Helper_JRM_Review(Context context){
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("DATA_JRM_review");
    }

    /**
     * The typed copy throws ArrayStoreException for non-review elements. The true result holds
     * even when the inserts fail, because those failures are caught further down.
     */
    @Override
    public boolean insertList(Context context, ArrayList list) {
        JRM_Review[] jrm_departments = ((ArrayList<JRM_Review>)list).toArray(new JRM_Review[list.size()]);
        insertEmployeeGroupList(jrm_departments);
        return true;
    }

    /**
     * Deletes reviews by jrmid, then the answers with the same jrmid. When the review delete
     * throws, the answers are kept.
     */
    public static int deleteLIID(Context context, int id) {
        int affectedRows = 0;
        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            String where = "jrmid"+ "='" + id + "' ";
            affectedRows = db.delete("DATA_JRM_review" , where, null);
            Helper_JRM_ReviewAnswer.deleteLIID(context, id);

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION"+e.toString());
        }

        return affectedRows;
    }

    /**
     * Building each review's values also inserts its answers, with one bulk call per review that
     * has any. After that, all reviews go through Provider_JRM_Review.bulkInsert in a single call.
     * If that last call throws, it is only printed, and the answers already written remain. A null
     * array fails at the length check.
     */
    public static void insertEmployeeGroupList(JRM_Review[] jrmGroup) {

        if(jrmGroup.length == 0){
            return;
        }

        ArrayList<ContentValues> contentValues_List = new ArrayList<>();

        for (JRM_Review trainingGroup : jrmGroup) {
            contentValues_List.add(getContentValue(trainingGroup));
        }

        try {
            Provider_JRM_Review.bulkInsert(CGAApp.getInstance().getConnect(), contentValues_List.toArray(new ContentValues[contentValues_List.size()]));
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public static int totalCount(Context context) {
        new Helper_JRM_Review(context);
        int totalCount = 0;
        try {

            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            // Counts every row; the count sits in column 0 of the only result row. A thrown
            // exception leaves 0.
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
     * Reads the current row by column name: date as a long, comments and name as strings, and the
     * other six columns as ints. No answers are loaded here; an empty cursor gives null.
     */
    private static JRM_Review getFromCursor(Cursor cursor){

        if(cursor.getCount() == 0){
            return null;
        }

        JRM_Review jrm = new JRM_Review();
        jrm.setJrmreviewId(cursor.getInt(cursor.getColumnIndex("_id")));
        jrm.setJrmid(cursor.getInt(cursor.getColumnIndex("jrmid")));
        jrm.setReviewtypeid(cursor.getInt(cursor.getColumnIndex("reviewtypeid")));
        jrm.setOwner(cursor.getInt(cursor.getColumnIndex("owner")));
        jrm.setDate(cursor.getLong(cursor.getColumnIndex("date")));
        jrm.setComments(cursor.getString(cursor.getColumnIndex("comments")));
        jrm.setResult(cursor.getInt(cursor.getColumnIndex("result")));
        jrm.setName(cursor.getString(cursor.getColumnIndex("name")));
        jrm.setCompanyid(cursor.getInt(cursor.getColumnIndex("companyid")));
        return jrm;
    }

    /**
     * Beyond mapping the nine columns, this method writes the review's answers to their own table,
     * so calling it is not free of side effects.
     */
    private static ContentValues getContentValue(JRM_Review jrm) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("_id", jrm.getJrmreviewId());
        contentValues.put("jrmid", jrm.getJrmid());
        contentValues.put("reviewtypeid", jrm.getReviewtypeid());
        contentValues.put("owner", jrm.getOwner());
        contentValues.put("date", jrm.getDate());
        contentValues.put("comments", jrm.getComments());
        contentValues.put("result", jrm.getResult());
        contentValues.put("name", jrm.getName());
        contentValues.put("companyid", jrm.getCompanyid());
        try {
            // Answers are inserted only for a non-null, non-empty array. Any exception is logged
            // and printed, and the review's values are still returned, so the review itself stays
            // in the batch.
            if(jrm.getANSWERS() !=null && jrm.getANSWERS().length > 0) {
                Helper_JRM_ReviewAnswer.insertEmployeeGroupList(jrm.getANSWERS());
            }
        } catch (Exception e){
            Log.i(TAG, "EXCEPTION Helper_JRM_Review"+ e.toString());
            e.printStackTrace();
        }
        return contentValues;
    }


    public static int deleteAllRows(Context context) {
        // Deletes every review row and returns the count. Answer rows are left untouched here,
        // unlike deleteLIID.
        new Helper_JRM_Review(context);
        int affectedRows = 0;
        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            affectedRows =  db.delete("DATA_JRM_review", null, null);

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION"+e.toString());
        }
        return affectedRows;
    }

    public static int deleteExceptIDS(Context context, final ArrayList<String> nIds) {
        new Helper_JRM_Review(context);
        int affectedRows = 0;
        // Ids are inlined after joining with ", ", so ids 4 and 7 give _id NOT IN (4, 7). Answer
        // rows are not affected.
        final String whereClause = "_id" + " NOT IN ("+ util_String.implode(", ", nIds.toArray(new String[nIds.size()]))+")";

        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            affectedRows = db.delete("DATA_JRM_review", whereClause, null);

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION"+e.toString());

        }
        return affectedRows;
    }

    /**
     * Returns every review of one jrmid with no active filter; for 3 the clause is jrmid='3'. An
     * empty match gives an empty list, and null means the query threw or gave no cursor.
     */
    public static ArrayList<JRM_Review> getAll(Context context, int jrm_bid) {
        String whereClause = "jrmid"+"='"+ jrm_bid+ "'";
        new Helper_JRM_Review(context);
        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            Cursor cursor = sqlBuilder.query(db, null, whereClause, null, null, null, null);
            if (null != cursor) {
                ArrayList<JRM_Review> jrmGroups = new ArrayList<>();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    JRM_Review jrm = getFromCursor(cursor);
                    jrmGroups.add(jrm);
                    cursor.moveToNext();
                }
                cursor.close();
                return jrmGroups;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION"+e.toString());
        }
        return null;
    }

    /**
     * Looks up one review by _id; for 8 the selection is _id="8". Returns null when nothing
     * matches or the query throws.
     */
    public static JRM_Review getId(Context context, int ID) {
        String selection = "_id" +"=\""+ID+"\"";
        new Helper_JRM_Review(context);
        try {

            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            Cursor cursor = sqlBuilder.query(db, null, selection, null, null, null, null);
            if (null != cursor) {
                cursor.moveToFirst();
                JRM_Review jrm = getFromCursor(cursor);
                cursor.close();
                return jrm;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }

    /**
     * Returns the first row matching both jrmid and reviewtypeid, e.g. jrmid='3' AND
     * reviewtypeid='2' , and ignores later matches. Returns null when none match or the query
     * throws.
     */
    public static JRM_Review getReviewForStage(Context context, int jrm_bid, int reviewTypeId) {
        final String where = "jrmid"+"='"+jrm_bid+"' AND "+
                            "reviewtypeid"+"='"+reviewTypeId+"' ";
        new Helper_JRM_Review(context);
        try {

            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            Cursor cursor = sqlBuilder.query(db, null, where, null, null, null, null);
            if (null != cursor) {
                cursor.moveToFirst();
                JRM_Review jrm = getFromCursor(cursor);
                cursor.close();
                return jrm;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }
}
