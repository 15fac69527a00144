/*
 * Stores rows of four integer fields, aid, sid, do and included, in the local UP_IA_section table.
 * Constants names them and holds the create and drop scripts. bulkInsert writes a ContentValues
 * array through one compiled insert inside a single transaction, committing all rows or none.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.audit;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_IA_Section {
    public class Constants
    {
        public static final String TABLE = "UP_IA_section";

        public static final String C_AID = "aid";
        public static final String C_SID = "sid";
        public static final String C_DO = "do";
        public static final String C_INCLUDED = "included";

        //DB Create table script
        public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE + " ("
                + "_id"              + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + C_AID              + " int, "
                + C_SID              + " int, "
                + C_DO               + " int, "
                + C_INCLUDED         + " int "
                + ")"
                ;
        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
    }


    /**
     * Returns contentValues.length after commit, or 0 for an empty array. It returns -1 after
     * rollback when a value is not an Integer, the array is null or the database fails.
     */
    public static int bulkInsert(SQLiteDatabase db, ContentValues[] contentValues)
    {
        db.beginTransaction();
        try
        {
            // There are four columns and four placeholders, with aid bound at 1 through included
            // at 4.
            String f = "insert or replace into " + Constants.TABLE +" ("
                    + Constants.C_AID           + ","
                    + Constants.C_SID           + ","
                    + Constants.C_DO            + ","
                    + Constants.C_INCLUDED
                    + ") values ("
                    + util_String.implode(",", util_String.repeat("?", 4)) +")"
                    ;

            SQLiteStatement sqLiteStatement = db.compileStatement(f) ;
            for( ContentValues cv : contentValues )
            {
                // An absent key leaves its parameter NULL for this row only, because clearBindings
                // runs after each insert.
                if(cv.get(Constants.C_AID)!=null)
                {sqLiteStatement.bindLong(1, (Integer) cv.get(Constants.C_AID));};
                if(cv.get(Constants.C_SID)!=null)
                {sqLiteStatement.bindLong(2, (Integer) cv.get(Constants.C_SID));};
                if(cv.get(Constants.C_DO)!=null)
                {sqLiteStatement.bindLong(3, (Integer) cv.get(Constants.C_DO));};
                if(cv.get(Constants.C_INCLUDED)!=null)
                {sqLiteStatement.bindLong(4, (Integer) cv.get(Constants.C_INCLUDED));};

                sqLiteStatement.executeInsert();
                sqLiteStatement.clearBindings();
            }

            // Set only once every row has been inserted; otherwise endTransaction in finally rolls
            // back.
            db.setTransactionSuccessful();

        }
        catch (Exception e)
        {if(e.getMessage()==null){return -1;}else{e.getMessage();return -1;} }
        finally
        {db.endTransaction();}

        return contentValues.length;
    }
}
