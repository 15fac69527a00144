/*
 * Defines the section table, whose rows carry a type id, a name, a display order, an active flag
 * and a default-on flag, and loads batches of section rows into it. bulkInsert binds seven
 * positional parameters per row within one transaction. On failure it passes a message and the
 * exception to L.e and returns -1; otherwise it returns the row count.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.audits;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.util_String;

public class Provider_IASection {
	public class Constants {
		public static final String TABLE="STD_IA_section";
		
		public static final String C_TYPE="typeid";
		public static final String C_NAME="name";
		public static final String C_MAN="man";
		public static final String C_DISPLAYORDER="do";
		public static final String C_ACTIVE="active";
		public static final String C_DEFAULT_ON="defaultOn";

		/**
		 * _id is the primary key, so the insert-or-replace in bulkInsert overwrites a section that
		 * has the same _id.
		 */
		public static final String TABLE_CREATE="create table IF NOT EXISTS  " + TABLE +" (_id int primary key, " +
				C_TYPE + " int, " +
				C_NAME + " string, " +
				C_MAN + " string, " +
				C_DISPLAYORDER + " int, " +
				C_ACTIVE + " int, " +
				C_DEFAULT_ON + " int" +
				")";
		
		public static final String TABLE_DROP= "DROP TABLE IF EXISTS " + TABLE;

	}
	
	/**
	 * Every row is written in one transaction, so the batch is kept whole or not at all; the
	 * result is values.length on commit or -1 on any exception.
	 */
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
		db.beginTransaction();
        try {
		    SQLiteStatement sqlInsert=db.compileStatement("insert or replace into " + Constants.TABLE 
							+ " (" + 
							"_id" + "," +
							Constants.C_TYPE + "," +
							Constants.C_NAME + "," +
					       Constants.C_MAN + "," +
					       Constants.C_DISPLAYORDER + "," +
					       Constants.C_ACTIVE + "," +
							Constants.C_DEFAULT_ON  +
							") values (" +
					util_String.implode(",",util_String.repeat("?",7)) + ")");

	        for (ContentValues cv : values) {
                // _id must be an Integer; a missing one fails on unboxing and rolls back the whole
                // batch.
                sqlInsert.bindLong(1, (Integer) cv.get("_id"));
                if (cv.get("typeid") != null) {
                    sqlInsert.bindLong(2, (Integer) cv.get("typeid"));
                }
                if (cv.get("name") != null) {
                    sqlInsert.bindString(3, (String) cv.get("name"));
                }
                if (cv.get("man") != null) {
                    sqlInsert.bindLong(4, (Integer) cv.get("man"));
                }
                if (cv.get("do") != null) {
                    sqlInsert.bindLong(5, (Integer) cv.get("do"));
                }
                if (cv.get("active") != null) {
                    sqlInsert.bindLong(6, (Integer) cv.get("active"));
                }
	           // defaultOn is the last bind, at position 7, matching the end of the column list.
	           if (cv.get("defaultOn") != null) {
		           sqlInsert.bindLong(7, (Integer) cv.get("defaultOn"));
	           }

				sqlInsert.executeInsert();
				// Resetting every parameter to NULL keeps an optional field absent from the next
				// row from reusing this row's value.
				sqlInsert.clearBindings();
			}
	        db.setTransactionSuccessful();
        } 
        catch (Exception e) {
            // When the exception has no message, a fixed text is substituted, so L.e always
            // receives a non-null message along with the exception.
            String msg = e.getMessage();
            if (e.getMessage() == null)
                msg="bulkInsert failed";

            L.e("SYNC bulkInsert:", msg, e);
            return -1;
        }
        finally {
            db.endTransaction();
        } 
		return values.length;
	}

}
