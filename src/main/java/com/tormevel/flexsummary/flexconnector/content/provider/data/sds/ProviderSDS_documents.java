/*
 * Keeps the schema of the DATA_SDS_document table as SQL strings and upserts arrays of
 * ContentValues into its fifteen columns. The column constants double as the keys callers put in
 * each ContentValues. bulkInsert binds them by position to one compiled statement and runs every
 * row inside a single transaction, committing only when all rows succeed. TABLE_CREATE must have
 * run before the first insert.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.sds;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.tormevel.flexsummary.utilities.util_String;

public class ProviderSDS_documents {

    /**
     * Every name here is used twice: in the SQL column lists and as a ContentValues key in
     * bulkInsert. Renaming one changes both the schema and the key callers must supply.
     */
    public class Constants{
	public static final String TABLE = "DATA_SDS_document";
	/**
	 * Columns declared "string" get NUMERIC affinity in SQLite, so text made only of digits may be
	 * stored as a number. The barcode column is declared "text" so it keeps the value as written.
	 */
	public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE + " (_id int primary key, " + "name string, " + "description string, "+ "categoryid int,"+ "projects string,"+ "revision int,"+ "active int,"+ "stkid int,"+ "dateadded int,"+ "expiry int,"+ "equipmentid int,"+ "filename string,"+ "datafile string,"+ "lastupdate int,"+ "barcode text" + ")";
	public static final String C_NAME = "name";
	public static final String C_DESCRIPTION = "description";
	public static final String C_CATEGORY_ID = "categoryid";
	public static final String C_PROJECTS = "projects";
	public static final String C_REVISION = "revision";
	public static final String C_ACTIVE = "active";
	public static final String C_STKID = "stkid";
	public static final String C_DATE_ADDED = "dateadded";
	public static final String C_EXPIRY = "expiry";
	public static final String C_EQID = "equipmentid";
	public static final String C_FILENAME = "filename";
	public static final String C_DATAFILE = "datafile";
	public static final String C_LASTUPDATE = "lastupdate";
	public static final String C_BARCODE = "barcode";
	public static final String TABLE_DROP = "DROP TABLE IF EXISTS DATA_SDS_document";
   }

    /**
     * Returns inserts.length when the whole batch commits, or -1 after logging when anything
     * throws. In that case the transaction rolls back and no row of the batch stays. Because
     * "insert or replace" deletes a conflicting row before inserting, a row sent with _id 5 but no
     * description ends with a NULL description even if the old row had one.
     */
    public static int bulkInsert(SQLiteDatabase db,ContentValues[] inserts){
	// Fifteen placeholders, matching the fifteen columns from _id to barcode. Bind index n is the
	// n-th column in that list, so adding a column means changing the count, the column list and a
	// bind line together.
	String params = util_String.implode(",", util_String.repeat("?", 15));


	String SQL = "insert or replace into " + Constants.TABLE + " (" +
		"_id" + "," +
		Constants.C_NAME + "," +Constants.C_DESCRIPTION + "," +Constants.C_CATEGORY_ID + "," +Constants.C_PROJECTS + "," +Constants.C_REVISION + "," +Constants.C_ACTIVE + "," +Constants.C_STKID + "," +Constants.C_DATE_ADDED + "," +Constants.C_EXPIRY + "," +Constants.C_EQID + "," +Constants.C_FILENAME + "," +Constants.C_DATAFILE + "," +Constants.C_LASTUPDATE + "," +Constants.C_BARCODE +
		") values (" + params + ")";
	db.beginTransaction();
	try {
	    SQLiteStatement st = db.compileStatement(SQL);
	    ContentValues values;
	    for (int i = 0; i < inserts.length; i++){
		values = inserts[i];

		// "_id" has no null check: it must be an Integer. A missing key or a Long value throws
		// here and turns the batch into -1.
		st.bindLong(1, (long) ((Integer) values.get("_id")));
		if (values.get(Constants.C_NAME) != null){st.bindString(2, (String) values.get(Constants.C_NAME));}
		if (values.get(Constants.C_DESCRIPTION) != null){st.bindString(3, (String) values.get(Constants.C_DESCRIPTION));}
		// Every numeric column, including dateadded, expiry and lastupdate, is cast to Integer. A
		// caller that stores a Long timestamp makes the cast fail and the batch return -1.
		if (values.get(Constants.C_CATEGORY_ID) != null){st.bindLong(4, (long) ((Integer) values.get(Constants.C_CATEGORY_ID)));}
		if (values.get(Constants.C_PROJECTS) != null){st.bindString(5, (String) values.get(Constants.C_PROJECTS));}
		if (values.get(Constants.C_REVISION) != null){st.bindLong(6, (long) ((Integer) values.get(Constants.C_REVISION)));}
		if (values.get(Constants.C_ACTIVE) != null){st.bindLong(7, (long) ((Integer) values.get(Constants.C_ACTIVE)));}
		if (values.get(Constants.C_STKID) != null){st.bindLong(8, (long) ((Integer) values.get(Constants.C_STKID)));}
		if (values.get(Constants.C_DATE_ADDED) != null){st.bindLong(9, (long) ((Integer) values.get(Constants.C_DATE_ADDED)));}
		if (values.get(Constants.C_EXPIRY) != null){st.bindLong(10, (long) ((Integer) values.get(Constants.C_EXPIRY)));}
		if (values.get(Constants.C_EQID) != null){st.bindLong(11, (long) ((Integer) values.get(Constants.C_EQID)));}
		if (values.get(Constants.C_FILENAME) != null){st.bindString(12, (String) values.get(Constants.C_FILENAME));}
		if (values.get(Constants.C_DATAFILE) != null){st.bindString(13, (String) values.get(Constants.C_DATAFILE));}
		if (values.get(Constants.C_LASTUPDATE) != null){st.bindLong(14, (long) ((Integer) values.get(Constants.C_LASTUPDATE)));}
		// Barcode is bound as a string. With the column's text affinity, a value like "00123"
		// keeps its leading zeros.
		if (values.get(Constants.C_BARCODE) != null){st.bindString(15, (String) values.get(Constants.C_BARCODE));}

		st.executeInsert();
		// Clearing after each row leaves every parameter NULL for the next one, so keys a row
		// omits are stored as NULL.
		st.clearBindings();
	    }
	    db.setTransactionSuccessful();
	}catch (Exception e){
	    Log.e("TAG", (e.getMessage() != null ? e.getMessage() : "bulkInsert failed") ,e );				
	    return -1;
	}
	finally{
	    // Always ends the transaction. It commits only if setTransactionSuccessful was reached and
	    // otherwise rolls back.
	    db.endTransaction();
	}
	// Reached only after a commit; the -1 path returns before this log line.
	Log.d("TAG","Ending bulkinsert :" + inserts.length + "rows");

	return inserts.length;

    }
}
