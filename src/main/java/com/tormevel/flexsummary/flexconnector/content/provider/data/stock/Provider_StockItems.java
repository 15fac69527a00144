/*
 * Holds the SQLite schema for the STD_STK_items table and bulk-loads rows into it. Each row is one
 * stock item with naming, group, supplier, pricing, photo, barcode, location and other fields, and
 * three ALTER statements sit alongside the DDL. bulkInsert prepares a single 18-column insert or
 * replace and binds each ContentValues row to it by the Constants keys. It commits all rows in one
 * transaction or none.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.stock;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

/**
 * Content Table for StockItems
 *
 */
public class Provider_StockItems {

  public class Constants{
    public static final String TABLE 			= "STD_STK_items";
    /**
     * Column names are referenced through Constants because most are declared further down; being
     * compile-time constants, their values are already set when this string is built. partno and
     * barcode are text so digits with leading zeros survive, while the string columns get NUMERIC
     * affinity.
     */
    public static final String TABLE_CREATE	    = "create table IF NOT EXISTS " + TABLE + " (_id int primary key, "

			+ Constants.C_NAME                        + " string, "
			+ Constants.C_PARTNO                        + " text, "
			+ Constants.C_GID                        + " int, "
			+ Constants.C_RESTOCK                        + " int, "
			+ Constants.C_UNITPRICE                        + " string, "
			+ Constants.C_LEAD                        + " string, "
			+ Constants.C_SUPPLIER                        + " int, "
			+ Constants.C_EQCATS                        + " string, "
			+ Constants.C_NOTES                        + " string, "
			+ Constants.C_DISPLAYORDER                        + " int, "
			+ Constants.C_ACTIVE                        + " int, "
			+ Constants.C_PHOTO                        + " string, "
			+ Constants.C_BARCODE                        + " text, "
		  	+ Constants.C_LOCATION                        + " string, "
      		+ Constants.C_TAGID                        + " string, "
            + Constants.C_BASE_URL                        + " string, "
            + Constants.C_ALT_UNIT                        + " string "
			+ " )";
    public static final String TABLE_DROP		= "DROP TABLE IF EXISTS " + TABLE;

	/**
	 * These ALTER strings, with UPGRADE_76 for tagid, add baseurl, altunit and tagid to a table
	 * that lacks them, leaving NULL in existing rows; TABLE_CREATE already has all three columns.
	 */
	public static final String TABLE_UPGRADE_114 = "ALTER TABLE " + TABLE + " ADD " + Constants.C_BASE_URL + " string "  ;
	public static final String TABLE_UPGRADE_155 = "ALTER TABLE " + TABLE + " ADD " + Constants.C_ALT_UNIT + " string "  ;


	public static final String C_NAME = "name";
	public static final String C_PARTNO = "partno";
	public static final String C_GID = "groupid";
	public static final String C_RESTOCK = "restock";
	public static final String C_UNITPRICE = "unitprice";
	public static final String C_LEAD = "leadtime";
	public static final String C_SUPPLIER = "supplier";
	public static final String C_EQCATS = "eqcats";
	public static final String C_NOTES = "notes";
	public static final String C_DISPLAYORDER = "displayorder";
	public static final String C_ACTIVE = "active";
	public static final String C_PHOTO = "photo";

	public static final String C_BARCODE = "barcode";
	public static final String C_TAGID = "tagid";
	public static final String UPGRADE_76 = "ALTER TABLE " + TABLE + " ADD " + C_TAGID + " string " ;
    public static final String C_LOCATION = "location";
	public static final String C_BASE_URL = "baseurl";
	public static final String C_ALT_UNIT = "altunit";
  }


  /*
 * HELPER FUNCTION TO INSERT MULTIPLE DB ROWS AT A TIME WITH SQL PREPARED STATEMENTS
 * */
  public static int
  bulkInsert( SQLiteDatabase db,  ContentValues[] values)
  {

    db.beginTransaction();
    try{

      // The 18 placeholders follow the column order: _id 1, partno 3, groupid 4, supplier 8,
      // barcode 14, tagid 16, altunit 18. Adding a column means extending the list, the count and
      // the bind calls together.
      SQLiteStatement insertCustomStatement = db.compileStatement("insert or replace into " + Provider_StockItems.Constants.TABLE
			  + " (" + "_id"
			  + "," + Provider_StockItems.Constants.C_NAME

			  + "," + Provider_StockItems.Constants.C_PARTNO

			  + "," + Constants.C_GID

			  + "," + Provider_StockItems.Constants.C_RESTOCK

			  + "," + Provider_StockItems.Constants.C_UNITPRICE

			  + "," + Provider_StockItems.Constants.C_LEAD

			  + "," + Provider_StockItems.Constants.C_SUPPLIER

			  + "," + Provider_StockItems.Constants.C_EQCATS

			  + "," + Provider_StockItems.Constants.C_NOTES

			  + "," + Provider_StockItems.Constants.C_DISPLAYORDER

			  + "," + Provider_StockItems.Constants.C_ACTIVE

			  + "," + Provider_StockItems.Constants.C_PHOTO

			  + "," + Provider_StockItems.Constants.C_BARCODE

			  + "," + Constants.C_LOCATION

			  + "," + Provider_StockItems.Constants.C_TAGID

		+ "," + Provider_StockItems.Constants.C_BASE_URL

		+ "," + Constants.C_ALT_UNIT

			  + ") values (" + util_String.implode(",",  util_String.repeat("?", 18)) + ")");

      for (ContentValues value : values)
      {

		// _id is the only value bound unconditionally; if it is absent or not an Integer, the
		// unboxing or cast throws and the batch returns -1.
		insertCustomStatement.bindLong(1, ((Integer) value.get("_id")));

		if (value.get(Constants.C_NAME)!=null)
			insertCustomStatement.bindString(2, ((String) value.get(Constants.C_NAME)));

		if (value.get(Constants.C_PARTNO)!=null)
			insertCustomStatement.bindString(3, ((String) value.get(Constants.C_PARTNO)));

		// groupid, restock, supplier, displayorder and active must be Integer objects; unitprice
		// and leadtime are read as String, so a numeric object there throws ClassCastException.
		if (value.get(Constants.C_GID)!=null)
			insertCustomStatement.bindLong(4, ((Integer) value.get(Constants.C_GID)));

		if (value.get(Constants.C_RESTOCK)!=null)
			insertCustomStatement.bindLong(5, ((Integer) value.get(Constants.C_RESTOCK)));

		if (value.get(Constants.C_UNITPRICE)!=null)
			insertCustomStatement.bindString(6, ((String) value.get(Constants.C_UNITPRICE)));

		if (value.get(Constants.C_LEAD)!=null)
			insertCustomStatement.bindString(7, ((String) value.get(Constants.C_LEAD)));

		if (value.get(Constants.C_SUPPLIER)!=null)
			insertCustomStatement.bindLong(8, ((Integer) value.get(Constants.C_SUPPLIER)));

		if (value.get(Constants.C_EQCATS)!=null)
			insertCustomStatement.bindString(9, ((String) value.get(Constants.C_EQCATS)));

		if (value.get(Constants.C_NOTES)!=null)
			insertCustomStatement.bindString(10, ((String) value.get(Constants.C_NOTES)));

		if (value.get(Constants.C_DISPLAYORDER)!=null)
			insertCustomStatement.bindLong(11, ((Integer) value.get(Constants.C_DISPLAYORDER)));

		if (value.get(Constants.C_ACTIVE)!=null)
			insertCustomStatement.bindLong(12, ((Integer) value.get(Constants.C_ACTIVE)));

		if (value.get(Constants.C_PHOTO)!=null)
			insertCustomStatement.bindString(13, ((String) value.get(Constants.C_PHOTO)));

		if (value.get(Constants.C_BARCODE)!=null)
			insertCustomStatement.bindString(14, ((String) value.get(Constants.C_BARCODE)));

		if (value.get(Constants.C_LOCATION)!=null)
			insertCustomStatement.bindString(15, ((String) value.get(Constants.C_LOCATION)));

		if (value.get(Constants.C_TAGID)!=null)
			insertCustomStatement.bindString(16, ((String) value.get(Constants.C_TAGID)));

	  if (value.get(Constants.C_BASE_URL)!=null)
		  insertCustomStatement.bindString(17, ((String) value.get(Constants.C_BASE_URL)));

	if (value.get(Constants.C_ALT_UNIT)!=null)
		insertCustomStatement.bindString(18, ((String) value.get(Constants.C_ALT_UNIT)));

		insertCustomStatement.executeInsert();
		// Resets all 18 slots so a column the next row omits is written as NULL instead of this
		// row's value.
		insertCustomStatement.clearBindings();
      }


      // Reached only if every row inserted; endTransaction then commits, otherwise it rolls all
      // rows back.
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
    // Returns the input count: three rows where two share an _id return 3, even though only two
    // rows remain. A null array throws inside the try and returns -1.
    return values.length;
  }

}
