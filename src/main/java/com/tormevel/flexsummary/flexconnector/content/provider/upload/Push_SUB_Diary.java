/*
 * Stores rows of subid, pid, details text, date and by in the local UP_SUB_diary table. Constants
 * carries the table and column names and the create and drop scripts. bulkInsert writes a
 * ContentValues array through one reused insert statement in one transaction. It returns the array
 * length, or -1 with every row rolled back.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_SUB_Diary {
    public class Constants {
        public static final String TABLE = "UP_SUB_diary";

        public static final String C_SUBID = "subid";
        public static final String C_PID = "pid";
        public static final String C_DETAILS = "details";
        public static final String C_DATE = "date";
        public static final String C_BY = "by";


        //DB Create table script
        public static final String TABLE_CREATE =   "create table IF NOT EXISTS " + TABLE + " ("
                + "_id"              + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + C_SUBID            + " int, "
                + C_PID              + " int, "
                + C_DETAILS          + " string, "
                + C_DATE             + " long, "
                + C_BY               + " int"
                + ")"
                ;
        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
    }

    /**
     * subid, pid and by must hold Integer, details a String and date a Long. Any other type throws
     * inside the loop, the batch is rolled back and -1 is returned.
     */
    public static int bulkInsert(SQLiteDatabase db, ContentValues[] contentValues)
    {
        db.beginTransaction();
        try
        {
            // The order here sets the bind indexes: subid 1, pid 2, details 3, date 4 and by 5,
            // matching the five placeholders.
            String f = "insert or replace into " + Constants.TABLE +" ("
                    + Constants.C_SUBID           + ","
                    + Constants.C_PID          + ","
                    + Constants.C_DETAILS         + ","
                    + Constants.C_DATE         + ","
                    + Constants.C_BY
                    + ") values ("
                    + util_String.implode(",", util_String.repeat("?", 5)) +")"
                    ;

            SQLiteStatement sqLiteStatement = db.compileStatement(f) ;
            for( ContentValues cv : contentValues )
            {
                if(cv.get(Constants.C_SUBID)!=null)
                { sqLiteStatement.bindLong(1, (Integer) cv.get(Constants.C_SUBID)) ;}
                if(cv.get(Constants.C_PID)!=null)
                { sqLiteStatement.bindLong(2, (Integer) cv.get(Constants.C_PID)) ;}
                if(cv.get(Constants.C_DETAILS)!=null)
                {sqLiteStatement.bindString(3, (String) cv.get(Constants.C_DETAILS));};
                // A date put as an int fails this Long cast, so put it as a long, for example
                // 1000L.
                if(cv.get(Constants.C_DATE)!=null)
                {sqLiteStatement.bindLong(4, (Long) cv.get(Constants.C_DATE));};
                if(cv.get(Constants.C_BY)!=null)
                {sqLiteStatement.bindLong(5, (Integer) cv.get(Constants.C_BY));};

                // TABLE_CREATE marks only _id as unique and _id is never bound, so insert or
                // replace has nothing to replace and each call adds a new row.
                sqLiteStatement.executeInsert();
                sqLiteStatement.clearBindings();
            }

            // Reached only after every row has been inserted, so endTransaction then commits.
            db.setTransactionSuccessful();

        }
        catch (Exception e)
        {if(e.getMessage()==null){return -1;}else{e.getMessage();return -1;} }
        finally
        {db.endTransaction();}

        return contentValues.length;
    }
}
