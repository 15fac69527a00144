/*
 * Holds the DATA_JRM_review_answer schema and bulk-loads answer rows, each keyed by _id and
 * carrying jrmid, reviewid, questionid, an integer answer and a comment. One compiled insert or
 * replace is rebound for every ContentValues inside a single transaction. Any failure is logged
 * and the batch is rolled back.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.jrm;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;
import android.util.Log;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_JRM_ReviewAnswer {

    public class Constants {

        public static final String TABLE = "DATA_JRM_review_answer";
        public static final String C_JRMID = "jrmid";
        public static final String C_REVIEWID = "reviewid";
        public static final String C_ANSWER = "answer";
        public static final String C_COMMENT = "comment";
        public static final String C_QUESTIONID = "questionid";


        /**
         * The comment column is declared string and so gets NUMERIC affinity in SQLite, which
         * means a purely numeric comment may come back as a number.
         */
        public static final String TABLE_CREATE = "create table IF NOT EXISTS  " + TABLE + " ("
                + BaseColumns._ID + " int primary key, "
                + C_JRMID + " int, "
                + C_REVIEWID + " int, "
                + C_ANSWER + " int, "
                + C_COMMENT + " string, "
                + C_QUESTIONID + " int)";

        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
    }

    public static int bulkInsert(SQLiteDatabase db, ContentValues[] values){
        int result = -1;

        db.beginTransaction();

        try {

            // Keep this at six to match _id, jrmid, reviewid, answer, comment and questionid.
            int scnt = 6;
            SQLiteStatement insert = db.compileStatement("insert or replace into " + Constants.TABLE + " ("
                    + BaseColumns._ID + ","
                    + Constants.C_JRMID + ","
                    + Constants.C_REVIEWID + ","
                    + Constants.C_ANSWER + ","
                    + Constants.C_COMMENT + ","
                    + Constants.C_QUESTIONID + ") values ("
                    + util_String.implode(",", util_String.repeat("?", scnt))+ ")");

            for (ContentValues cv : values) {
                // _id is mandatory and must be an Integer. Every other field except comment must
                // also be an Integer, or its cast throws and nothing in the batch is kept.
                insert.bindLong(1 , (Integer) cv.get(BaseColumns._ID));
                if(cv.get(Constants.C_JRMID) != null) insert.bindLong(2 ,(Integer) cv.get(Constants.C_JRMID) );
                if(cv.get(Constants.C_REVIEWID) != null) insert.bindLong(3 ,(Integer) cv.get(Constants.C_REVIEWID) );
                if(cv.get(Constants.C_ANSWER) != null) insert.bindLong(4 ,(Integer) cv.get(Constants.C_ANSWER) );
                if(cv.get(Constants.C_COMMENT) != null) insert.bindString(5 , (String) cv.get(Constants.C_COMMENT));
                if(cv.get(Constants.C_QUESTIONID) != null) insert.bindLong(6 ,(Integer) cv.get(Constants.C_QUESTIONID) );
                insert.executeInsert();
                // Because absent fields are skipped rather than bound to NULL, clearing is what
                // keeps a missing comment from repeating the previous answer's comment.
                insert.clearBindings();
            }
            db.setTransactionSuccessful();
            result = values.length;
        }
        catch (Exception e){
            // A null message is replaced with fixed text so that the log call always has a
            // message. The return still passes through finally, so the transaction is ended
            // uncommitted.
            Log.e("bulkInsert:", (e.getMessage() == null) ? "bulkInsert failed" : e.getMessage(), e);
            return -1;
        }
        finally {
            db.endTransaction();
        }
        // Logged only on success, with the submitted count, which also counts rows that replaced
        // an existing _id.
        Log.d("TAG", "Ending bulkinsert :" + values.length + "rows");
        return result;
    }
}
