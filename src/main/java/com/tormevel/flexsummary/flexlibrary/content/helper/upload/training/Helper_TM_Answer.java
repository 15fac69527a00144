/*
 * Reads and writes training answer rows in the SQLite table UP_TM_appanswer through static methods
 * that all use the app-wide connection from CGAApp. Query methods first construct a throwaway
 * instance so the shared static query builder points at the answer table, then turn each cursor
 * row into a UP_TM_Answer through getFromCursor. Writes build their column values through
 * getContentValue and leave out _id, so the row key is never written from the model. Every method
 * catches its own exceptions, logs them and returns null or 0 instead of throwing. Answers are
 * grouped by liid, which Helper_TM_Assessment treats as the local id of the parent assessment.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.training;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.training.UP_TM_Answer;
import com.tormevel.flexsummary.home.CGAApp;

import java.util.ArrayList;

public class Helper_TM_Answer implements Helper_Base {

    public Helper_TM_Answer() {
    }

    /**
     * Shared by every static query in this class and replaced on each constructor call, so a query
     * only sees the answer table if an instance was built just before it.
     */
    private static SQLiteQueryBuilder sqlBuilder;
    public static String TAG = Helper_TM_Answer.class.getSimpleName();

    // Re-initialises the shared static query builder used by the static queries
    public Helper_TM_Answer(Context ctx){
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("UP_TM_appanswer");
    }

    //region PUBLIC METHODS

    public static UP_TM_Answer[] getPush(Context context, int liid){
        UP_TM_Answer[] response = null;
        // The id is rendered as quoted text, e.g. liid 7 gives "liid='7'".
        String WHERE = "liid" + "='" + liid + "'";

        try {
            // Building the instance is what sets sqlBuilder; without it the first query would hit
            // a null builder, and the resulting exception would be logged and null returned.
            new Helper_TM_Answer(context);
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, WHERE, null, null, null, null);

            if(cursor!=null){
                // The array is sized to the row count, so the loop fills every slot; zero rows
                // yields an empty array, and null is returned only when the query throws.
                response = new UP_TM_Answer[cursor.getCount()];

                int x = 0;
                cursor.moveToFirst();
                while(!cursor.isAfterLast()){
                    response[x] = getFromCursor(cursor);
                    x++;

                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception e){
            // On failure the caller gets null, so callers must check before iterating.
            Log.i(TAG ,"EXCEPTION"+ e.toString());
        }

        return  response;
    }

    public static UP_TM_Answer getID(Context context, int id){
        UP_TM_Answer response = null;

        String WHERE = "_id" + "='" + id + "'";

        try {
            new Helper_TM_Answer(context);
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, WHERE, null, null, null, null);
            if(cursor!=null){

                cursor.moveToFirst();
                // If no row matches, getFromCursor sees a count of 0 and returns null, so getID
                // returns null rather than reading an empty cursor.
                response = getFromCursor(cursor);

                cursor.close();
            }

        } catch (Exception e){
            Log.i(TAG ,"EXCEPTION"+ e.toString());
        }

        return  response;
    }

    public static UP_TM_Answer[] getAll(Context context, int liid){
        UP_TM_Answer[] response = null;
        // Same filter as getPush apart from the trailing space, so both return every answer of the
        // given parent.
        String WHERE = "liid" + "='" + liid + "' ";
        try {
            new Helper_TM_Answer(context);
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, WHERE, null, null, null, null);

            if(cursor!=null){
                response = new UP_TM_Answer[cursor.getCount()];

                int x = 0;
                cursor.moveToFirst();
                while(!cursor.isAfterLast()){
                    response[x] = getFromCursor(cursor);

                    x++;

                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception e){
            Log.i(TAG ,"EXCEPTION"+ e.toString());
        }

        return  response;
    }

    public static UP_TM_Answer[] getInspectionValidated(Context context, int liid){
        UP_TM_Answer[] response = null;

        // For liid 3 this builds "liid='3' AND status ='1' AND ( answer='' OR answer IS NULL )",
        // selecting status-1 answers that are still blank.
        String WHERE = "liid" + "='" + liid + "' AND " + "status" +
                " ='" + "1" + "' AND ( " + "answer" + "='' OR " + "answer" + " IS NULL )";
        try {
            new Helper_TM_Answer(context);
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, WHERE, null, null, null, null);

            if(cursor!=null){
                response = new UP_TM_Answer[cursor.getCount()];

                int x = 0;
                cursor.moveToFirst();
                while(!cursor.isAfterLast()){
                    response[x] = getFromCursor(cursor);

                    x++;

                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception e){
            Log.i(TAG ,"EXCEPTION"+ e.toString());
        }

        return  response;
    }

    //endregion

    static private UP_TM_Answer getFromCursor(Cursor cursor) {
        UP_TM_Answer result = null;

        // The count check lets single-row lookups on an empty result return null instead of
        // reading columns from an invalid position.
        if(cursor.getCount()==0){
            return  result;
        } else {
            result = new UP_TM_Answer();
            result.setLocalId(cursor.getInt(cursor.getColumnIndex("_id")));
            result.setLiid(cursor.getInt(cursor.getColumnIndex("liid")));
            result.setType(cursor.getInt(cursor.getColumnIndex("type")));
            result.setAnswer(cursor.getString(cursor.getColumnIndex("answer")));
            result.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
        }

        return result;
    }

    /**
     * With id false the _id column is omitted; both Save and Update pass false, so the stored key
     * is never overwritten from the model.
     */
    static private ContentValues getContentValue(UP_TM_Answer model, boolean id){
        ContentValues values = new ContentValues();

        if(id){
            values.put("_id", model.getLocalId());
        }

        values.put("liid", model.getLiid());
        values.put("type", model.getType());
        values.put("answer", model.getAnswer());
        values.put("status", model.getStatus());

        return values;
    }

    static public int deleteAllRows(Context context){
        int response = 0;

        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            response = db.delete("UP_TM_appanswer", null, null);
        } catch (Exception e){
            Log.i(TAG ,"EXCEPTION"+ e.toString());
        }

        return response;
    }

    static public int deleteID(Context context, int _id){
        int response = 0;
        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            // Returns the number of rows removed, 0 when none match or on an exception.
            response = db.delete("UP_TM_appanswer", "_id" + "=" + _id, null);
        } catch (Exception e){
            Log.i(TAG ,"EXCEPTION"+ e.toString());
        }
        return response;
    }

    static public int deleteLIID(Context context, int liid){
        int response = 0;
        // Removes every answer of one parent; Helper_TM_Assessment calls this after the server
        // accepts that assessment.
        String WHERE = "liid" + "=" + liid;

        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            response = db.delete("UP_TM_appanswer", WHERE, null);
        } catch (Exception e){
            Log.i(TAG ,"EXCEPTION"+ e.toString());
        }
        return response;
    }

    static public long Save(Context context, UP_TM_Answer model){
        long response = 0;

        try {
            ContentValues values = getContentValue(model, false);
            // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails; an
            // exception leaves the result at 0.
            response = CGAApp.getInstance().getConnect().insert("UP_TM_appanswer", null, values);
        } catch (Exception e){
            Log.i(TAG ,"EXCEPTION"+ e.toString());
        }

        return response;
    }

    static public int Update(Context context, UP_TM_Answer model){
        int response = 0;
        ContentValues values = getContentValue(model, false);
        try {
            // Matches on the model's local id and returns the number of rows changed, 0 if no row
            // has that id.
            response = CGAApp.getInstance().getConnect().update("UP_TM_appanswer",values,"_id" +"='"+ model.getLocalId()+"'", null);
        } catch (Exception e){
            Log.i(TAG ,"EXCEPTION"+ e.toString());
        }

        return response;
    }

    @Override
    public boolean insertList(Context context, ArrayList list){
        return false;
    }
}
