/*
 * Schema strings for the category table (name, background, font, display order and active flag)
 * and a batch upsert into it on a database the caller supplies. bulkInsert binds each
 * ContentValues into one compiled insert or replace statement and commits once at the end. It
 * returns the array length, or -1 with everything rolled back on any exception.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.hr;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_TOFCategory {

	public class Constants {
		public static final String TABLE  = "STD_TOF_category";
		public static final String C_NAME = "name";
		public static final String C_BACKGROUND = "background";
		public static final String C_FONT = "font";
		public static final String C_DISPLAYORDER = "do";
		public static final String C_ACTIVE = "active";

		public static final String TABLE_CREATE =
                "create table IF NOT EXISTS  " + Constants.TABLE + " (_id int primary key, "
                + Constants.C_NAME + " string, "
                + Constants.C_BACKGROUND + " string, "
                + Constants.C_FONT + " string, "
                + Constants.C_DISPLAYORDER + " int, "
                + Constants.C_ACTIVE + " int)";
		
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + Constants.TABLE;
	}

	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
        db.beginTransaction();
        try {

            int entrycount = values.length;
            // Six placeholders, one for _id and one for each of the five data columns listed in
            // tpl; the count and the list must change together.
            int columncount = 6;
            String markList = util_String.implode(
                    ",",
                    util_String.repeat("?", columncount)
            );

            String tpl = "insert or replace into "
                    + Constants.TABLE + " ("
                    + "_id" + ","
                    + Constants.C_NAME + ","
                    + Constants.C_BACKGROUND + ","
                    + Constants.C_FONT + ","
                    + Constants.C_DISPLAYORDER + "," + Constants.C_ACTIVE + ") "
                    + "values (" + markList + ")";


            SQLiteStatement stmt = db.compileStatement(tpl);

            for ( ContentValues cv : values) {
                // _id must be present as an Integer; display order and active are cast the same
                // way, so a Long or a String in any of these throws and the batch returns -1.
                stmt.bindLong(1, (Integer) cv.get("_id"));
                if ( cv.get(Constants.C_NAME) != null )
                    stmt.bindString(2, (String) cv.get(Constants.C_NAME));
                if ( cv.get(Constants.C_BACKGROUND) != null )
                    stmt.bindString(3, (String) cv.get(Constants.C_BACKGROUND));
                if ( cv.get(Constants.C_FONT) != null )
                    stmt.bindString(4, (String) cv.get(Constants.C_FONT));
                if ( cv.get(Constants.C_DISPLAYORDER) != null )
                    stmt.bindLong(5, (Integer) cv.get(Constants.C_DISPLAYORDER));
                if ( cv.get(Constants.C_ACTIVE) != null )
                    stmt.bindLong(6, (Integer) cv.get(Constants.C_ACTIVE));

                stmt.executeInsert();
                // Resets the bindings so a missing optional field is stored as NULL, which
                // overwrites whatever value a replaced row had.
                stmt.clearBindings();
            }
            db.setTransactionSuccessful();

            return entrycount;
        }
        catch ( Exception e ) {
            // Returning here still runs finally, where endTransaction, with no successful mark
            // set, discards every row of the batch.
            return -1;
        }
        finally {
            db.endTransaction();
        }

    }


	
}
