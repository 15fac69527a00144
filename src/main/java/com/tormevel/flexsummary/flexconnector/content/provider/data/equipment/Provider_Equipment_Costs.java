/*
 * Writes a batch of equipment cost rows into the DATA_EQ_costs table and declares that table's
 * name, columns and DDL. bulkInsert compiles one insert-or-replace statement, binds each
 * ContentValues to it by column position and runs it, all inside a single SQLite transaction.
 * Because _id is the primary key, a row whose _id already exists replaces the stored row.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.equipment;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_Equipment_Costs {

	/**
	 * Returns vals.length once the whole batch commits, 0 for an empty array, and -1 on any
	 * exception. A row missing _id fails when the value is unboxed, and a null vals array fails in
	 * the loop; both happen inside the try.
	 */
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] vals) {

		// Begin transaction
		db.beginTransaction();

		try {

			SQLiteStatement sqlInsert = db
					.compileStatement("insert or replace into "
							+ Constants.TABLE
							+ " ("
							+ "_id"
							+ ","
							+ Constants.C_EQID
							+ ","
							+ Constants.C_CATEGORY
							+ ","
							+ Constants.C_COSTID
							+ ","
							+ Constants.C_DATE
							+ ","
							+ Constants.C_PID
							+ ","
							+ Constants.C_SOURCE
							+ ","
							+ Constants.C_SOURCEID
							+ ","
							+ Constants.C_UNITPRICE
							+ ","
							+ Constants.C_QUANTITY
							+ ","
							+ Constants.C_COST
							+ ","
							+ Constants.C_ACTIVE
							+ ") values (" + util_String.implode(",", util_String.repeat("?", 12)) + ")");

			// Bind indexes follow the column list above: _id is 1, equipmentid 2, and so on up to
			// active at 12. A key absent from v leaves its placeholder NULL, and because the whole
			// row is replaced, that column becomes NULL rather than keeping its older value.
			// Clearing the bindings after each row keeps one row's value from carrying into the
			// next.
			for (ContentValues v : vals) {

				// Bind values to compiled SQL
				sqlInsert.bindLong(1, (Integer) v.get("_id"));

				if (v.get(Constants.C_EQID) != null)
					sqlInsert.bindLong(2, (Integer) v.get(Constants.C_EQID));

				if (v.get(Constants.C_CATEGORY) != null)
					sqlInsert.bindLong(3,
							(Integer) v.get(Constants.C_CATEGORY));

				if (v.get(Constants.C_COSTID) != null)
					sqlInsert.bindLong(4, (Integer) v.get(Constants.C_COSTID));

				// The date has to arrive boxed as a Long; an Integer fails this cast and the batch
				// returns -1.
				if (v.get(Constants.C_DATE) != null)
					sqlInsert.bindLong(5, (Long) v.get(Constants.C_DATE));

				if (v.get(Constants.C_PID) != null)
					sqlInsert.bindLong(6, (Integer) v.get(Constants.C_PID));

				if (v.get(Constants.C_SOURCE) != null)
					sqlInsert.bindString(7, (String) v.get(Constants.C_SOURCE));

				if (v.get(Constants.C_SOURCEID) != null)
					sqlInsert.bindLong(8,
							(Integer) v.get(Constants.C_SOURCEID));

				// unitprice and cost are bound as text into columns declared int. SQLite's INTEGER
				// affinity stores numeric-looking text such as "12.50" as the number 12.5.
				if (v.get(Constants.C_UNITPRICE) != null)
					sqlInsert.bindString(9,
							(String) v.get(Constants.C_UNITPRICE));

				if (v.get(Constants.C_QUANTITY) != null)
					sqlInsert.bindLong(10, (Integer) v.get(Constants.C_QUANTITY));

				if (v.get(Constants.C_COST) != null)
					sqlInsert.bindString(11, (String) v.get(Constants.C_COST));

				if (v.get(Constants.C_ACTIVE) != null)
					sqlInsert.bindLong(12, (Integer) v.get(Constants.C_ACTIVE));

				// Insert/Replace record
				sqlInsert.executeInsert();

				// Clear the bindings
				sqlInsert.clearBindings();
			}

			// This line is reached only when every row was inserted. endTransaction in finally
			// commits only when this flag is set, and otherwise rolls back every row of the call.
			db.setTransactionSuccessful();

		} catch (Exception e) {
			if (e.getMessage() == null)
				return -1;
			else {
				e.getMessage();
				return -1;
			}
		} finally {
			db.endTransaction();

		}

		return vals.length;
	}


	public class Constants {
		public static final String TABLE = "DATA_EQ_costs";

		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;

		public static final String TABLE_CREATE = "create table IF NOT EXISTS "
				+ TABLE + " (_id int primary key, " + "equipmentid string, " + "categoryid int, "
				+ "costid int, " + "date int, " + "projectid int, "
				+ "source int, " + "sourceid int, " + "unitprice int, "
				+ "quantity int, " + "cost int, "
				+ "active int" + " )";

		public static final String C_EQID = "equipmentid";
		public static final String C_CATEGORY = "categoryid";
		public static final String C_COSTID = "costid";
		public static final String C_DATE = "date";
		public static final String C_PID = "projectid";
		public static final String C_SOURCE = "source";
		public static final String C_SOURCEID = "sourceid";
		public static final String C_UNITPRICE = "unitprice";
		public static final String C_QUANTITY = "quantity";
		public static final String C_COST = "cost";
		public static final String C_ACTIVE = "active";

	}

}
