/*
 * Schema strings for the shift table and a batch upsert into it on a database the caller supplies,
 * keyed on an integer _id that the caller also supplies. All rows go in one transaction, and the
 * result is the number of rows, or -1 after a rollback on any exception.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.hr;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_TAShift {

	public class Constants {
		public static final String TABLE  = "STD_TA_shifts";
		public static final String C_NAME = "name";
		public static final String C_ACTIVE = "active";
		
		public static final String TABLE_CREATE =
                "create table IF NOT EXISTS " + Constants.TABLE + " (_id int primary key, "
                + Constants.C_NAME + " string, "
                + Constants.C_ACTIVE + " int)";
		
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + Constants.TABLE;
		
	}
	
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
        db.beginTransaction();

        try {

            int entrycount = values.length;
            // Must match the three columns listed in tpl, because markList provides the
            // placeholders from this count.
            int columncount = 3;
            String markList = util_String.implode(
                    ",",
                    util_String.repeat("?", columncount)
            );

            String tpl = "insert or replace into "
                    + Constants.TABLE + " ("
                    + "_id" + "," 
                    + Constants.C_NAME + "," 
                    + Constants.C_ACTIVE + ") "
                    + "values (" + markList + ")";


            SQLiteStatement stmt = db.compileStatement(tpl);

            for ( ContentValues cv : values) {
                // _id is mandatory and must be an Integer; otherwise the cast throws and nothing
                // in the batch is kept.
                stmt.bindLong(1, (Integer) cv.get("_id"));
                if ( cv.get(Constants.C_NAME) != null )
                	stmt.bindString(2, (String) cv.get(Constants.C_NAME));
                if ( cv.get(Constants.C_ACTIVE) != null )
                	stmt.bindLong(3, (Integer) cv.get(Constants.C_ACTIVE));

                stmt.executeInsert();
                // Without this, a missing name or active value would reuse the previous row's
                // binding; after clearing, that column is written as NULL.
                stmt.clearBindings();
            }
            db.setTransactionSuccessful();

            return entrycount;
        }
        catch ( Exception e ) {
            return -1;
        }
        finally {
            db.endTransaction();
        }

    }

}
