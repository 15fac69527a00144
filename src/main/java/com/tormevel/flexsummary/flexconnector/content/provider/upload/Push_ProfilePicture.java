/*
 * Stores rows of uid, filetype and filedata text in the local UP_profilepicture table. Constants
 * holds the names and the create and drop scripts. bulkInsert writes a whole ContentValues array
 * through one compiled statement in a single transaction, so either every row is kept or none is.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_ProfilePicture
{
    public class Constants
    {
        public static final String TABLE = "UP_profilepicture";

        public static final String C_UID = "uid";
        public static final String C_TYPE = "filetype";
        public static final String C_DATA = "filedata";

        //DB Create table script
        public static final String TABLE_CREATE =   "create table IF NOT EXISTS " + TABLE + " ("
                + "_id"              + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + C_UID              + " string, "
                + C_TYPE             + " string, "
                + C_DATA             + " string"
                + ")"
                ;
        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
    }

    /**
     * Returns contentValues.length on commit, so an empty array returns 0. A null array, a
     * non-String value or a database error returns -1, and no row is kept.
     */
    public static int bulkInsert(SQLiteDatabase db, ContentValues[] contentValues)
    {
        db.beginTransaction();
        try
        {
            // Bind index n fills the n-th column listed here, and the placeholder count must stay
            // at 3 to match the three columns.
            String f = "insert or replace into " + Constants.TABLE +" ("
                    + Constants.C_UID           + ","
                    + Constants.C_TYPE          + ","
                    + Constants.C_DATA
                    + ") values ("
                    + util_String.implode(",", util_String.repeat("?", 3)) +")"
                    ;

            SQLiteStatement sqLiteStatement = db.compileStatement(f) ;
            for( ContentValues cv : contentValues )
            {
                // A missing or null key leaves its parameter unbound, so SQLite stores NULL in
                // that column.
                if(cv.get(Constants.C_UID)!=null)
                {sqLiteStatement.bindString(1, (String) cv.get(Constants.C_UID));};
                if(cv.get(Constants.C_TYPE)!=null)
                {sqLiteStatement.bindString(2, (String) cv.get(Constants.C_TYPE));};
                if(cv.get(Constants.C_DATA)!=null)
                {sqLiteStatement.bindString(3, (String) cv.get(Constants.C_DATA));};

                sqLiteStatement.executeInsert();
                // Without this, a row lacking filetype would reuse the previous row's filetype.
                sqLiteStatement.clearBindings();
            }

            // Any exception skips this line, so endTransaction in finally rolls the whole batch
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
