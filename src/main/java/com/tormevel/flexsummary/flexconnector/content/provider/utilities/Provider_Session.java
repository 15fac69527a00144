/*
 * Holds the schema of the SESS_session table, the ALTER statements that add later columns to an
 * older table, and a static bulkInsert that writes session rows. bulkInsert binds sixteen values
 * per row in the column order of its insert statement. It runs one compiled "insert or replace"
 * per row and clears its bindings, all inside a single transaction. It returns the row count on
 * success; on failure it logs the message and returns -1 after the transaction is rolled back.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.utilities;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;

import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.util_String;

public class Provider_Session {

	public class Constants {

		public static final String TABLE = "SESS_session";

		/**
		 * _ID is a plain int primary key without AUTOINCREMENT. The caller supplies it, and an
		 * insert with an existing _ID replaces that session row instead of adding one.
		 */
		public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE + " ("
				+ BaseColumns._ID
				+ " int primary key, "
				+ Constants.C_EID + " int, "
				+ Constants.C_USERGROUP + " int, "
				+ Constants.C_PAVAIL + " string, "
				+ Constants.C_PID + " int, "
				+ Constants.C_TIMEOUT + " long, "
				+ Constants.C_PERMISSIONS + " string, "
				+ Constants.C_USERNAME + " string, "
				+ Constants.C_NOTE_TASK + " int, "
				+ Constants.C_NOTE_EQI + " int, "
				+ Constants.C_NOTE_EQM + " int, "
				+ Constants.C_COMPANY + " int, "
				+ Constants.C_NOTE_TOOLBOX + " int, "
				+ Constants.C_NOTE_AUDIT + " int, "
				+ Constants.C_NOTE_EAUDIT + " int, "
				+ Constants.C_NOTE_QAUDIT + " int)";

		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;

		/**
		 * Each upgrade statement adds one column that TABLE_CREATE already contains. Run against a
		 * freshly created table it would fail with a duplicate column, so it only applies to a
		 * table made before that column existed.
		 */
		public static final String TABLE_UPGRADE_110 = "ALTER TABLE " + TABLE + " ADD " + Constants.C_NOTE_TOOLBOX + " int ";
		public static final String TABLE_UPGRADE_110_2 = "ALTER TABLE " + TABLE + " ADD " + Constants.C_NOTE_AUDIT + " int ";
		public static final String TABLE_UPGRADE_110_3 = "ALTER TABLE " + TABLE + " ADD " + Constants.C_NOTE_EAUDIT + " int ";

		public static final String TABLE_UPGRADE_154 = "ALTER TABLE " + TABLE + " ADD " + Constants.C_NOTE_QAUDIT + " int ";

		// columns
		public static final String C_EID = "sess_eid";
		public static final String C_USERGROUP = "usergroup";
		public static final String C_PAVAIL = "projectsAvailable";
		public static final String C_PID = "sess_projectid";
		public static final String C_TIMEOUT = "sess_timeout";
		public static final String C_PERMISSIONS = "session_permissions";
		public static final String C_USERNAME = "sess_username";
		public static final String C_NOTE_TASK = "note_wo";
		public static final String C_NOTE_EQI = "note_eqi";
		public static final String C_NOTE_EQM = "note_eqm";
		public static final String C_COMPANY = "sess_company";
		public static final String C_NOTE_TOOLBOX = "note_toolbox";
		public static final String C_NOTE_AUDIT = "note_audit";
		public static final String C_NOTE_EAUDIT = "note_eaudit";
		public static final String C_NOTE_QAUDIT = "note_qaudit";

	}

	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
		db.beginTransaction();
		try {
			// The sixteen placeholders follow this column list, and each bind index below must
			// match it: _ID is 1, sess_eid is 2, and so on up to note_qaudit at 16. A new column
			// has to be added here, to the placeholder count and as a new bind index, all
			// together.
			String insert = "insert or replace into "+ Constants.TABLE +" ("
					+ BaseColumns._ID +","
					+ Constants.C_EID +","
					+ Constants.C_USERGROUP +","
					+ Constants.C_PAVAIL +","
					+ Constants.C_PID +","
					+ Constants.C_TIMEOUT +","
					+ Constants.C_PERMISSIONS +","
					+ Constants.C_USERNAME +","
					+ Constants.C_NOTE_TASK +","
					+ Constants.C_NOTE_EQI +","
					+ Constants.C_NOTE_EQM +","
					+ Constants.C_COMPANY +","
					+ Constants.C_NOTE_TOOLBOX +","
					+ Constants.C_NOTE_AUDIT +","
					+ Constants.C_NOTE_EAUDIT +","
					+ Constants.C_NOTE_QAUDIT +") "
					+ " values ("
					+ util_String.implode(",", util_String.repeat("?", 16))
					+")";
			SQLiteStatement statement = db.compileStatement(insert);
			for (ContentValues cv : values) {
				// _ID is cast without a null check, so every row must carry it as an Integer. A
				// null or any other type throws and turns the whole batch into -1.
				statement.bindLong(1, (Integer) cv.get(BaseColumns._ID));
				// Each optional column is bound only when present. After clearBindings from the
				// previous row, an unbound position is written as NULL, replacing any value the
				// existing row with this _ID had.
				if (cv.get(Constants.C_EID) != null) {
					statement.bindLong(2, (Integer) cv.get(Constants.C_EID));
				}
				if (cv.get(Constants.C_USERGROUP) != null) {
					statement.bindLong(3, (Integer) cv.get(Constants.C_USERGROUP));
				}
				if (cv.get(Constants.C_PAVAIL) != null) {
					statement.bindString(4, (String) cv.get(Constants.C_PAVAIL));
				}
				if (cv.get(Constants.C_PID) != null) {
					statement.bindLong(5, (Integer) cv.get(Constants.C_PID));
				}
				if (cv.get(Constants.C_TIMEOUT) != null) {
					// The timeout is read as a Long, unlike the Integer columns, so it must be put
					// into the ContentValues as a long or the cast throws.
					statement.bindLong(6, (Long) cv.get(Constants.C_TIMEOUT));
				}
				if (cv.get(Constants.C_PERMISSIONS) != null) {
					statement.bindString(7, (String) cv.get(Constants.C_PERMISSIONS));
				}
				if (cv.get(Constants.C_USERNAME) != null) {
					statement.bindString(8, (String) cv.get(Constants.C_USERNAME));
				}
				if (cv.get(Constants.C_NOTE_TASK) != null) {
					statement.bindLong(9, (Integer) cv.get(Constants.C_NOTE_TASK));
				}
				if (cv.get(Constants.C_NOTE_EQI) != null) {
					statement.bindLong(10, (Integer) cv.get(Constants.C_NOTE_EQI));
				}
				if (cv.get(Constants.C_NOTE_EQM) != null) {
					statement.bindLong(11, (Integer) cv.get(Constants.C_NOTE_EQM));
				}
				
				if (cv.get(Constants.C_COMPANY) != null) {
					statement.bindLong(12, (Integer) cv.get(Constants.C_COMPANY));
				}
				if (cv.get(Constants.C_NOTE_TOOLBOX) != null) {
					statement.bindLong(13, (Integer) cv.get(Constants.C_NOTE_TOOLBOX));
				}
				if (cv.get(Constants.C_NOTE_AUDIT) != null) {
					statement.bindLong(14, (Integer) cv.get(Constants.C_NOTE_AUDIT));
				}
				if (cv.get(Constants.C_NOTE_EAUDIT) != null) {
					statement.bindLong(15, (Integer) cv.get(Constants.C_NOTE_EAUDIT));
				}
				if (cv.get(Constants.C_NOTE_QAUDIT) != null) {
					statement.bindLong(16, (Integer) cv.get(Constants.C_NOTE_QAUDIT));
				}
				statement.executeInsert();
				statement.clearBindings();
			}
			db.setTransactionSuccessful();
		} catch(Exception ex) {
			String message = ex.getMessage() == null ? "bulkInsert failed" : ex.getMessage();
			L.i("SESSION", "error" + message);
			return -1;
		} finally {
			db.endTransaction();
		}
		// Reports the number of rows passed in; for an empty array this is 0 and nothing is
		// written.
		return values.length;
	}

}
