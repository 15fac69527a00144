/*
 * Holds the SQLite schema for the DATA_STK_levels table and bulk-loads rows into it. Each row
 * links a project and an item to current, used and restock integer levels with an active flag.
 * bulkInsert binds each ContentValues row to one prepared insert or replace and commits the batch
 * as a single transaction.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.stock;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

/**
 * Content Table for StockLevels
 *
 */
public class Provider_StockLevels {

  public class Constants{
    public static final String TABLE 			= "DATA_STK_levels";
    public static final String TABLE_CREATE	    = "create table IF NOT EXISTS " + TABLE + " (_id int primary key, "

			+ Constants.C_PROJECTID                        + " int, "
			+ Constants.C_ITEMID                        + " int, "
			+ Constants.C_CURRENT                        + " int, "
			+ Constants.C_USED                        + " int, "
	        + Constants.C_RESTOCK                        + " int, "
			+ Constants.C_ACTIVE                        + " int "
			+ " )";
    public static final String TABLE_DROP		= "DROP TABLE IF EXISTS " + TABLE;


	public static final String C_PROJECTID = "projectid";
	public static final String C_ITEMID = "itemid";
	public static final String C_CURRENT = "currentlevels";
	public static final String C_USED = "usedlevels";
    public static final String C_RESTOCK = "restock";
	public static final String C_ACTIVE = "active";
  }


  /*
 * HELPER FUNCTION TO INSERT MULTIPLE DB ROWS AT A TIME WITH SQL PREPARED STATEMENTS
 * */
  public static int
  bulkInsert( SQLiteDatabase db,  ContentValues[] values)
  {

    db.beginTransaction();
    try{

      // Seven placeholders for seven columns, with bind index 1 for _id and 7 for active; the
      // order here must match the bind calls below.
      SQLiteStatement insertCustomStatement = db.compileStatement("insert or replace into " + Constants.TABLE
			  + " (" + "_id"
			  + "," + Constants.C_PROJECTID

			  + "," + Constants.C_ITEMID

			  + "," + Constants.C_CURRENT

			  + "," + Constants.C_USED

			  + "," + Constants.C_RESTOCK

			  + "," + Constants.C_ACTIVE

			  + ") values (" + util_String.implode(",",  util_String.repeat("?", 7)) + ")");




      for (ContentValues value : values)
      {

		// All seven values must be Integer objects; a Long or other type throws
		// ClassCastException, and the batch returns -1 with nothing kept.
		insertCustomStatement.bindLong(1, ((Integer) value
				.get("_id")));

		if (value.get(Constants.C_PROJECTID)!=null)
			insertCustomStatement.bindLong(2, ((Integer) value.get(Constants.C_PROJECTID)));

		if (value.get(Constants.C_ITEMID)!=null)
			insertCustomStatement.bindLong(3, ((Integer) value.get(Constants.C_ITEMID)));

		if (value.get(Constants.C_CURRENT)!=null)
			insertCustomStatement.bindLong(4, ((Integer) value.get(Constants.C_CURRENT)));

		if (value.get(Constants.C_USED)!=null)
			insertCustomStatement.bindLong(5, ((Integer) value.get(Constants.C_USED)));

		if (value.get(Constants.C_RESTOCK)!=null)
			insertCustomStatement.bindLong(6, ((Integer) value.get(Constants.C_RESTOCK)));

		if (value.get(Constants.C_ACTIVE)!=null)
			insertCustomStatement.bindLong(7, ((Integer) value.get(Constants.C_ACTIVE)));


		// Replacing a row with the same _id rewrites it whole, so a level omitted from the new row
		// becomes NULL rather than keeping its old value.
		insertCustomStatement.executeInsert();
		// Skipped columns are not rebound, so clearing makes them NULL instead of repeating the
		// previous row's level.
		insertCustomStatement.clearBindings();
      }


      db.setTransactionSuccessful();
    }
    catch (Exception ex)
    {
      if (ex.getMessage() != null)
        ex.getMessage();
      else
        return -1;
      return -1;
    }
    finally
    {
      db.endTransaction();
    }
    return values.length;
  }





}
