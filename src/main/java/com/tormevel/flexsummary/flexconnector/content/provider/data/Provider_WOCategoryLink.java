/*
 * Holds the schema for the STD_WO_categorylink table and writes batches of link rows into it. Each
 * row carries source_category and the link_category, link_person and link_group columns, all
 * optional apart from _id. bulkInsert compiles one insert-or-replace statement and binds each
 * ContentValues by position inside one transaction. It logs through L both the failure cause and
 * the final row count.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.util_String;

/**
 * Link from a particular category to another category, a person or a group.
 */
public class Provider_WOCategoryLink{

		public class Constants {
		//table name
		public static final String TABLE = "STD_WO_categorylink";
		
		//create table query
		public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE + " (_id int primary key, title string, assignmentoption int, source_category int, link_category int, link_person int, link_group int, active int)";
		
		//delete old table query
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
		
		//column names of this table for easier updating etc.
		public static final String C_TITLE = "title";
		public static final String C_ASSIGN_OPTION = "assignmentoption";
		public static final String C_SOURCE_CAT = "source_category";
		public static final String C_LINK_CAT = "link_category";
		public static final String C_LINK_PERSON = "link_person";
		public static final String C_LINK_GROUP = "link_group";
		public static final String C_ACTIVE = "active";

	}
	
	public static int bulkInsert(SQLiteDatabase dbToUse, ContentValues[] contents)
    {
        dbToUse.beginTransaction();
        try
        {
            // Eight names, eight placeholders; the bind indices 1 to 8 below must follow this same
            // order, so assignmentoption is parameter 3.
            String sql = "insert or replace into " + Constants.TABLE + " (_id,title,assignmentoption,source_category,link_category,link_person,link_group,active" + ") values ("
                    + util_String.implode(",", util_String.repeat("?",8)) + ")";

            SQLiteStatement insert = dbToUse.compileStatement(sql);
            for (ContentValues contentValues : contents)
            {
                // Values must be boxed Integers: a Long under any of these keys fails the cast,
                // which the catch turns into -1 for the whole batch.
                insert.bindLong(1, ((Integer) contentValues.get("_id")));
                if (contentValues.get(Constants.C_TITLE) != null)
                       insert.bindString(2, ((String) contentValues.get(Constants.C_TITLE)));
                if (contentValues.get(Constants.C_ASSIGN_OPTION) != null)
                    insert.bindLong(3, ((Integer) contentValues.get(Constants.C_ASSIGN_OPTION)));
                if (contentValues.get(Constants.C_SOURCE_CAT) != null)
                    insert.bindLong(4, ((Integer) contentValues.get(Constants.C_SOURCE_CAT)));
                if (contentValues.get(Constants.C_LINK_CAT) != null)
                    insert.bindLong(5, ((Integer) contentValues.get(Constants.C_LINK_CAT)));
                if (contentValues.get(Constants.C_LINK_PERSON) != null)
                    insert.bindLong(6, ((Integer) contentValues.get(Constants.C_LINK_PERSON)));
                if (contentValues.get(Constants.C_LINK_GROUP) != null)
                    insert.bindLong(7, ((Integer) contentValues.get(Constants.C_LINK_GROUP)));
                if (contentValues.get(Constants.C_ACTIVE) != null)
                    insert.bindLong(8, ((Integer) contentValues.get(Constants.C_ACTIVE)));

                insert.executeInsert();
                // Without this reset, a row missing link_group would reuse the previous row's
                // link_group value.
                insert.clearBindings();
            }
            dbToUse.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            // getMessage can be null, so a fixed text is logged instead; the finally block then
            // ends the transaction without marking it successful, discarding every row of the
            // batch.
            L.d("bulkInsert:", e.getMessage() == null ? "bulkInsert failed" : e.getMessage(), e);
            return -1;
        }
        finally
        {
            dbToUse.endTransaction();
        }
        L.d("TAG","Ending bulkinsert :" + contents.length + "rows");
        // Reached only after a commit; the result is the number of ContentValues passed, so 0 for
        // an empty array.
        return contents.length;

    }

}
