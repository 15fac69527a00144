/*
 * Defines the local UP_SI_weeklyinspection table, the ALTER statements that add three of its
 * columns, and a bulk insert. bulkInsert builds a sixteen-column insert from the Constants names.
 * It binds each ContentValues row by index, executes it, and clears the bindings inside one
 * transaction. If any row throws, nothing is committed and -1 is returned; otherwise the method
 * returns the number of rows given.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.si;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_SI_WeeklyInspection {
	

	public class Constants {
		public static final String TABLE = "UP_SI_weeklyinspection";
		public static final String TABLE_CREATE = "create table IF NOT EXISTS "
				+ TABLE
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, projectid int, owner int, trade int, crew String, subs String, dateofinspection Lng, dateentered Lng, submit int,comments string,locid int,lat string,lon string,signature string,signatureSize double,exported int,lastSync long)";
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
		public static final String C_PID = "projectid";
		public static final String C_OWNER = "owner";
		public static final String C_TRADE = "trade";
		public static final String C_CREW = "crew";
		public static final String C_SUBS = "subs";
		public static final String C_D_INSPECTION = "dateofinspection";
		public static final String C_D_PROCESSED = "dateentered";
		public static final String C_SUBMIT = "submit";
		public static final String C_COMMENTS = "comments";
		public static final String C_LOCID = "locid";
		public static final String C_LAT = "lat";
		public static final String C_LON = "lon";
		public static final String C_SIGNATURE = "signature";
		public static final String C_SIGNATURE_SIZE = "signatureSize";
		public static final String C_EXPORTED = "exported";
		public static final String C_LAST_SYNC = "lastSync";
		/**
		 * UPGRADE_26, UPGRADE_87 and UPGRADE_159 each add a column that TABLE_CREATE already
		 * declares. Running one against a freshly created table therefore fails in SQLite with a
		 * duplicate column error.
		 */
		public static final String UPGRADE_26 = "ALTER TABLE " + TABLE
				+ " ADD signatureSize double ";
		public static final String UPGRADE_87 = "ALTER TABLE " + TABLE
				+ " ADD exported int ";
		public static final String UPGRADE_159 = "ALTER TABLE " + TABLE
				+ " ADD COLUMN lastSync long";

	}
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
		db.beginTransaction();
		try {
			// The sixteen listed columns match the repeat count of 16, and the bind indexes 1 to
			// 16 follow this exact order.
			SQLiteStatement statement = db
					.compileStatement("insert or replace into "
							+ Constants.TABLE + " (" + Constants.C_PID + ","
							+ Constants.C_OWNER + "," + Constants.C_TRADE
							+ "," + Constants.C_CREW + "," + Constants.C_SUBS
							+ "," + Constants.C_D_INSPECTION + ","
							+ Constants.C_D_PROCESSED + "," + Constants.C_SUBMIT
							+ "," + Constants.C_COMMENTS + "," + Constants.C_LOCID + "," + Constants.C_LAT + "," + Constants.C_LON
							+ "," + Constants.C_SIGNATURE + "," + Constants.C_SIGNATURE_SIZE + ","+ Constants.C_EXPORTED+ ","+ Constants.C_LAST_SYNC+ ") values ("
							+ util_String.implode(",", util_String.repeat("?", 16)) + ")");

			for (ContentValues value : values) {
				if (value.get(Constants.C_PID) != null)
					statement
							.bindLong(1, (Integer) value.get(Constants.C_PID));
				if (value.get(Constants.C_OWNER) != null)
					statement
							.bindLong(2, (Integer) value.get(Constants.C_OWNER));
				if (value.get(Constants.C_TRADE) != null)
					statement
							.bindLong(3, (Integer) value.get(Constants.C_TRADE));
				if (value.get(Constants.C_CREW) != null)
					statement.bindString(4, (String) value.get(Constants.C_CREW));
				if (value.get(Constants.C_SUBS) != null)
					statement.bindString(5, (String) value.get(Constants.C_SUBS));
				// Both date columns must hold Longs; an Integer here fails the cast and the batch
				// returns -1.
				if (value.get(Constants.C_D_INSPECTION) != null)
					statement.bindLong(6,
							(Long) value.get(Constants.C_D_INSPECTION));
				if (value.get(Constants.C_D_PROCESSED) != null)
					statement.bindLong(7,
							(Long) value.get(Constants.C_D_PROCESSED));
				// getAsLong converts the value rather than casting it, so submit may be an Integer
				// or a Long, unlike the cast columns. If a value cannot be converted, getAsLong
				// returns null. Unboxing that null throws, and the batch returns -1.
				if (value.get(Constants.C_SUBMIT) != null)
					statement
							.bindLong(8, value.getAsLong(Constants.C_SUBMIT));
				if (value.get(Constants.C_COMMENTS) != null)
					statement.bindString(9,
							(String) value.get(Constants.C_COMMENTS));
				if (value.get(Constants.C_LOCID) != null)
					statement.bindLong(10, (Integer) value.get(Constants.C_LOCID));
				if (value.get(Constants.C_LAT) != null)
					statement.bindString(11,(String) value.get(Constants.C_LAT));
				if (value.get(Constants.C_LON) != null)
					statement.bindString(12,(String) value.get(Constants.C_LON));
				if (value.get(Constants.C_SIGNATURE) != null)
					statement.bindString(13,(String) value.get(Constants.C_SIGNATURE));
				// getAsDouble converts numeric values, so a signature size stored as an Integer,
				// such as 2048, is bound as 2048.0.
				if (value.get(Constants.C_SIGNATURE_SIZE) != null)
					statement.bindDouble(14, value.getAsDouble(Constants.C_SIGNATURE_SIZE));
				if (value.get(Constants.C_EXPORTED) != null)
					statement.bindLong(15, (Integer) value.get(Constants.C_EXPORTED));
				if (value.get(Constants.C_LAST_SYNC) != null)
					statement.bindLong(16, (Long) value.get(Constants.C_LAST_SYNC));
				statement.executeInsert();
				// Clearing stops values from this row carrying over into a later row that omits
				// those keys.
				statement.clearBindings();
			}

			db.setTransactionSuccessful();
		} catch (Exception e) {
			if (e.getMessage() != null) {
				e.getMessage();
			}
			return -1;
		} finally {
			db.endTransaction();
		}
		// Returns the array length, for example 5 after five inserts, or 0 for an empty batch.
		return values.length;
	}

}
