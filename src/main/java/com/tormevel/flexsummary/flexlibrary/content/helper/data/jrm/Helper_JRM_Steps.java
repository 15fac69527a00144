/*
 * Maps step rows of the DATA_JRM_steps SQLite table to and from JRM_steps objects, using the
 * shared database connection from CGAApp. Writes turn each record into ContentValues and send them
 * all through one Provider_JRM_Steps.bulkInsert call. Reads go through a static SQLiteQueryBuilder
 * that only the Context constructor sets up, so each query method builds a helper before it
 * queries. Rows can be deleted by jrmid, by active='0', all at once, or all but a kept set of ids,
 * and failures end as 0, null or a silent return.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.jrm.Provider_JRM_Steps;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_steps;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_String;

import java.util.ArrayList;

public class Helper_JRM_Steps implements Helper_Base {

	public static String TAG = Helper_JRM_Steps.class.getSimpleName();
	/**
	 * Shared by every instance and static method, and null until the Context constructor runs;
	 * that is why the query methods construct a helper before they use it.
	 */
	private static SQLiteQueryBuilder sqlBuilder;
	private static SQLiteOpenHelper sqliteOpenHelper;

	public Helper_JRM_Steps(){
		
	}
	
	public Helper_JRM_Steps(Context context){
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("DATA_JRM_steps");

    }
	
	@Override
	public boolean insertList(Context context, ArrayList elements) {
		
		JRM_steps[] records = new JRM_steps[elements.size()];
		records = (JRM_steps[]) elements.toArray(records);
		insertEmployeeGroupList(records);
		return  true;
	}
	
	public static void insertEmployeeGroupList(JRM_steps[] records) {
		
		if(records.length == 0) {
			return;
		}

        ArrayList<ContentValues> values = new ArrayList<ContentValues>();
        for (JRM_steps record : records) {
            ContentValues cValues = getContentValue(record);
            values.add(cValues);
        }

        try {
        	
        	// All rows go to the provider in a single call, and any exception is printed while the
        	// method returns normally.
        	Provider_JRM_Steps.bulkInsert(CGAApp.getInstance().getConnect(), values.toArray(new ContentValues[values.size()]));
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	public static int deleteLIID(Context context,int licenseid) {
		 // Matches every step of one jrmid as a quoted literal; licenseid 7 gives the clause
		 // jrmid='7' .
		 String selection = "jrmid='"+licenseid+"' ";
		try {

			// Returns the number of rows deleted, or 0 if the delete throws.
			return CGAApp.getInstance().getConnect().delete("DATA_JRM_steps",
					selection, null);

		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return 0;
	}
	
	public static int totalCount(Context context) {
		int count = 0;

		Helper_JRM_Steps testHelper = new Helper_JRM_Steps(context);

		try {
			// Selects a single count(*) column over the whole table, so column 0 of the first row
			// holds the row total.
			Cursor cursor = sqlBuilder.query(
					CGAApp.getInstance().getConnect(), new String[] { "count(*) AS count" },
					null, null, null, null, null);
			cursor.moveToFirst();

			count = cursor.getInt(0);

			cursor.close();

		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return count;
	}

	public static int deleteInactive() {

		try {

			return CGAApp.getInstance().getConnect().delete("DATA_JRM_steps",
					"active='0'", null);

		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return 0;
	}
	
	private static JRM_steps getFromCursor(Cursor rs) {

		// Reads the cursor's current row, so callers must position it first; a cursor with no rows
		// yields null.
		if (rs.getCount() == 0)
			return null;

		JRM_steps record = new JRM_steps();

		record.setJrmstepsId(rs.getInt(rs.getColumnIndex("_id")));
		record.setJrmid(rs.getInt(rs.getColumnIndex("jrmid")));
		record.setStep(rs.getInt(rs.getColumnIndex("step")));
		record.setDetails(rs.getString(rs.getColumnIndex("details")));
		record.setActive(rs.getInt(rs.getColumnIndex("active")));
		return record;
	}
	
	private static ContentValues getContentValue(JRM_steps record) {

		ContentValues cValues = new ContentValues();
		cValues.put("_id",  record.getJrmstepsId() );
		cValues.put("jrmid", record.getJrmid());
		cValues.put("step", record.getStep());
		cValues.put("details", record.getDetails());
		cValues.put("active", record.getActive());

		return cValues;
	}
	
	public static int deleteAllRows(Context context) {
		Helper_JRM_Steps testHelper = new Helper_JRM_Steps(context);

		try {
			return CGAApp.getInstance().getConnect().delete("DATA_JRM_steps", null,
					null);

		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return 0;
	}
	
	public static int deleteExceptIDS(Context context, ArrayList<String> savedIDs) {

		Helper_JRM_Steps testHelper = new Helper_JRM_Steps(context);
        // Joins the kept ids with commas, so ["3", "8"] becomes _id NOT IN (3, 8) and every other
        // row is deleted.
        String selection = "_id NOT IN (" + util_String.implode(", ", savedIDs.toArray(new String[savedIDs.size()])) + ")";

		try {
			return CGAApp.getInstance().getConnect().delete("DATA_JRM_steps",
					selection, null);

		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return 0;
	}

	public static ArrayList<JRM_steps> getAll(Context context, int licenseid) {

		// Only active rows of one jrmid are read; licenseid 7 gives active ='1' AND jrmid='7'.
		String selection = "active ='1' AND jrmid='"+licenseid+"'";
		Helper_JRM_Steps testHelper = new Helper_JRM_Steps(context);

		try {
			Cursor cursor = sqlBuilder.query(
					CGAApp.getInstance().getConnect(), null, selection, null, null, null,
					null);

			if (cursor != null) {

				ArrayList<JRM_steps> records = new ArrayList<JRM_steps>();

				// Move to the first row. This method will return false if the
				// cursor is empty.
				cursor.moveToFirst();
				// Walks from the first row until it is past the last. An empty result never enters
				// the loop and gives an empty list, while an exception gives null.
				while (!cursor.isAfterLast()) {
					records.add(getFromCursor(cursor));
					cursor.moveToNext();
				}

				cursor.close();

				return records;

			}

		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return null;
	}

	
	public static JRM_steps getId(Context context, int id) {

		// When no row has this _id, getFromCursor sees a cursor with no rows and the method
		// returns null.
		String selection = "_id=\"" + id + "\"";
		Helper_JRM_Steps testHelper = new Helper_JRM_Steps(context);

		try {
			Cursor cursor = sqlBuilder.query(
					CGAApp.getInstance().getConnect(), null, selection, null, null, null,
					null);

			if (cursor != null) {

				// Move to the first row. This method will return false if the
				// cursor is empty.
				cursor.moveToFirst();

				JRM_steps record = getFromCursor(cursor);

				cursor.close();

				return record;

			}

		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return null;
	}

}
