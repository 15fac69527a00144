/*
 * Records which work orders an employee of a company has read, writing rows into UP_WO_read.
 * Constants defines the three-column schema. bulkInsert inserts the whole array in one transaction
 * through a single compiled statement.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.wo;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_WO_Read {

    public class Constants {

        public static final String TABLE = "UP_WO_read";

        public static final String C_WOID = "woid";
        public static final String C_EMPLOYEE = "employee";
        public static final String C_COMPANY = "company";


        public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + C_WOID + " int, " + C_EMPLOYEE + " int, " + C_COMPANY + " int )";

        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
    }

    /**
     * Binds woid, employee and company at indexes 1 to 3, each expected as an Integer. Keys absent
     * from a row leave NULL in that column. A wrong type or a null array makes the method return
     * -1 with the batch rolled back.
     */
    public static int bulkInsert(SQLiteDatabase db, ContentValues[] contents) {
        db.beginTransaction();
        try {
            SQLiteStatement insert = db.compileStatement("insert or replace into " + Constants.TABLE
                    + " (" + Constants.C_WOID + "," + Constants.C_EMPLOYEE
                    + "," + Constants.C_COMPANY + ") values ("
                    + util_String.implode(",", util_String.repeat("?", 3)) + ")");
            for (ContentValues values:contents)	{
                if(values.get(Constants.C_WOID)!=null)	{
                    insert.bindLong(1, (Integer)values.get(Constants.C_WOID));
                }
                if(values.get(Constants.C_EMPLOYEE)!=null)	{
                    insert.bindLong(2, (Integer)values.get(Constants.C_EMPLOYEE));
                }
                if(values.get(Constants.C_COMPANY)!=null)	{
                    insert.bindLong(3, (Integer)values.get(Constants.C_COMPANY));
                }

                insert.executeInsert();
                // Resets all three parameters so that values from one row never carry over into
                // the next.
                insert.clearBindings();
            }
            db.setTransactionSuccessful();
        }
        catch (Exception e) {
            if (e.getMessage() != null) {
            }
            return -1;
        }
        finally {
            db.endTransaction();
        }
        // Success returns the input length, so an empty array yields 0.
        return contents.length;
    }
}
