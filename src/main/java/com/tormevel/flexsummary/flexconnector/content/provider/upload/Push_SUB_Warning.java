/*
 * Stores rows of subid, details text, date and by in the local UP_SUB_warning table. Constants
 * supplies the names and the create and drop scripts. bulkInsert binds each ContentValues entry to
 * one compiled insert within a single transaction, committing all rows or none.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_SUB_Warning {
    public class Constants {
        public static final String TABLE = "UP_SUB_warning";

        public static final String C_SUBID = "subid";
        public static final String C_DETAILS = "details";
        public static final String C_DATE = "date";
        public static final String C_BY = "by";


        //DB Create table script
        public static final String TABLE_CREATE =   "create table IF NOT EXISTS " + TABLE + " ("
                + "_id"              + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + C_SUBID            + " int, "
                + C_DETAILS          + " string, "
                + C_DATE             + " long, "
                + C_BY               + " int"
                + ")"
                ;
        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
    }

    /**
     * Returns the number of entries given once they commit, so an empty array returns 0. A type
     * mismatch, a null array or a database error returns -1.
     */
    public static int bulkInsert(SQLiteDatabase db, ContentValues[] contentValues)
    {
        db.beginTransaction();
        try
        {
            // There are four columns and four placeholders, and bind index n fills the n-th column
            // listed.
            String f = "insert or replace into " + Constants.TABLE +" ("
                    + Constants.C_SUBID           + ","
                    + Constants.C_DETAILS         + ","
                    + Constants.C_DATE         + ","
                    + Constants.C_BY
                    + ") values ("
                    + util_String.implode(",", util_String.repeat("?", 4)) +")"
                    ;

            SQLiteStatement sqLiteStatement = db.compileStatement(f) ;
            for( ContentValues cv : contentValues )
            {
                // Each field is bound only when present, so absent keys insert NULL. subid and by
                // must be Integer, and date must be Long.
                if(cv.get(Constants.C_SUBID)!=null)
                { sqLiteStatement.bindLong(1, (Integer) cv.get(Constants.C_SUBID)) ;}
                if(cv.get(Constants.C_DETAILS)!=null)
                {sqLiteStatement.bindString(2, (String) cv.get(Constants.C_DETAILS));};
                if(cv.get(Constants.C_DATE)!=null)
                {sqLiteStatement.bindLong(3, (Long) cv.get(Constants.C_DATE));};
                if(cv.get(Constants.C_BY)!=null)
                {sqLiteStatement.bindLong(4, (Integer) cv.get(Constants.C_BY));};

                sqLiteStatement.executeInsert();
                // Resets all four parameters so the next row starts from NULL.
                sqLiteStatement.clearBindings();
            }

            db.setTransactionSuccessful();

        }
        catch (Exception e)
        {if(e.getMessage()==null){return -1;}else{e.getMessage();return -1;} }
        finally
        {db.endTransaction();}

        return contentValues.length;
    }
}
