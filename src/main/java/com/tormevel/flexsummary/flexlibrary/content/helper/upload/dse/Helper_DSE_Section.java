/*
 * Reads and writes rows of the UP_DSE_section SQLite table and converts between cursor rows and
 * UP_DSE_Section objects. Queries go through a static SQLiteQueryBuilder. Each query method
 * rebuilds that builder by calling the context constructor, then runs the query against the
 * database from CGAApp.getInstance().getConnect(). Deletes, inserts and updates call that database
 * directly. getFromCursor and getContentValue hold the one column-to-field mapping that every path
 * shares. Failures are logged and returned as null, false or 0 instead of being thrown; the one
 * exception is insertList when it is given elements of the wrong type.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.dse;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.upload.dse.Push_DSE_Section;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.dse.UP_DSE_Section;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.util_String;

import java.util.ArrayList;

public class Helper_DSE_Section implements Helper_Base {

	/**
	 * Static, so every query method shares it. It stays null until a context constructor runs,
	 * which is why each query first creates an instance it never keeps.
	 */
	private static SQLiteQueryBuilder sqlBuilder;
	public static String TAG = Helper_DSE_Section.class.getSimpleName();

	public Helper_DSE_Section() {
	}

	/**
	 * Points the shared builder at UP_DSE_section. The context argument is not read.
	 */
	public Helper_DSE_Section(Context context) {		
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("UP_DSE_section");
	}

	@Override
	public boolean insertList(Context context, ArrayList ob) {
		// Every element must be a UP_DSE_Section, or toArray throws ArrayStoreException before the
		// guarded insert. The result is false when the bulk insert fails.
		return insertTransferList(context,
				(UP_DSE_Section[]) ob.toArray(new UP_DSE_Section[ob.size()]));
	}

	/**
	 * An empty array returns true without touching the database. Each row keeps its local _id, so
	 * the copied rows match the source ids. A negative count from Push_DSE_Section.bulkInsert, or
	 * any exception, returns false.
	 */
	public static boolean insertTransferList(Context context,
			UP_DSE_Section[] list) {
		if (list.length == 0)
			return true;
		ArrayList<ContentValues> values = new ArrayList<ContentValues>();
		for (UP_DSE_Section table : list)
			values.add(getContentValue(table, true));
		try {
			if (Push_DSE_Section.bulkInsert(CGAApp.getInstance().getConnect(),
					values.toArray(new ContentValues[values.size()])) < 0) throw new RuntimeException("bulkInsert failed");
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Returns every section of the given aid with its answers attached, making one
	 * Helper_DSE_Answer.getPush call per section row. The result is an empty array when nothing
	 * matches, and null only after an exception or a null cursor.
	 */
	public static UP_DSE_Section[] getPush(Context context, int aid) {

		String where = "aid='" + aid + "'";

		new Helper_DSE_Section(context);
		Cursor c;
		try {

			c = sqlBuilder.query(
					CGAApp.getInstance().getConnect(), null, where,
					null, null, null, null);

			if (c != null) {
				UP_DSE_Section[] sections = new UP_DSE_Section[c.getCount()];
				int i = 0;
				// On an empty cursor, moveToFirst leaves it after the last row. The loop is then
				// skipped and the zero-length array is returned.
				c.moveToFirst();
				while (!c.isAfterLast()) {
					UP_DSE_Section au = getFromCursor(c);
					au.setAnswers(Helper_DSE_Answer.getPush(context, aid,
							au.getSid()));
					sections[i] = au;
					i++;
					c.moveToNext();
				}
				c.close();
				return sections;
			}
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());

		}
		return null;
	}

	/**
	 * Looks up one row by local _id. With no match the cursor is empty, getFromCursor returns
	 * null, and so does this method.
	 */
	public static UP_DSE_Section getID(Context context, int id) {
		String where = "_id='"
				+ id + "'";
		UP_DSE_Section au;

		new Helper_DSE_Section(context);
		Cursor c;
		try {

			c = sqlBuilder.query(
					CGAApp.getInstance().getConnect(), null, where,
					null, null, null, null);
			if (c != null) {
				c.moveToFirst();
				au = getFromCursor(c);
				c.close();
				return au;
			}
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		return null;
	}

	public static UP_DSE_Section[] getAll(Context context, int aid) {
		String where = "aid='" + aid + "' ";

		new Helper_DSE_Section(context);
		Cursor c;
		try {
			c = sqlBuilder.query(
					CGAApp.getInstance().getConnect(), null, where,
					null, null, null, null);
			if (c != null) {
				UP_DSE_Section[] tables = new UP_DSE_Section[c.getCount()];
				int i = 0;
				c.moveToFirst();
				while (!c.isAfterLast()) {
					UP_DSE_Section au = getFromCursor(c);
					tables[i] = au;
					i++;
					c.moveToNext();
				}
				c.close();
				return tables;
			}
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());

		}
		return null;
	}

	public static UP_DSE_Section[] getIncluded(Context context, int aid) {
		// Keeps only sections of the aid whose included value is above zero. For example, a row
		// with included 1 is returned and a row with included 0 is not.
		String where = "aid='" + aid + "' AND "
				+ "included" + ">'0'";

		new Helper_DSE_Section(context);
		Cursor c;
		try {

			c = sqlBuilder.query(
					CGAApp.getInstance().getConnect(), null, where,
					null, null, null, null);
			if (c != null) {
				UP_DSE_Section[] tables = new UP_DSE_Section[c.getCount()];
				int i = 0;
				c.moveToFirst();
				while (!c.isAfterLast()) {
					UP_DSE_Section au = getFromCursor(c);
					tables[i] = au;
					i++;
					c.moveToNext();
				}
				c.close();
				return tables;
			}
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		return null;
	}	

	public static UP_DSE_Section[] getSections(Context context, int aid,
			String[] sid) {
		// The sid strings go unquoted into the IN list, joined by util_String.implode with ", ".
		// The finished clause is logged before the query runs.
		String where = "aid='" + aid + "' AND "
				+ "sid" + " in ("
				+ util_String.implode(", ", sid) + ")";
		L.i("IA", where);
		new Helper_DSE_Section(context);
		Cursor c;
		try {
			c = sqlBuilder.query(
					CGAApp.getInstance().getConnect(), null, where,
					null, null, null, null);
			if (c != null) {
				UP_DSE_Section[] tables = new UP_DSE_Section[c.getCount()];
				int i = 0;
				c.moveToFirst();
				while (!c.isAfterLast()) {
					UP_DSE_Section au = getFromCursor(c);
					tables[i] = au;
					i++;
					c.moveToNext();
				}
				c.close();
				return tables;
			}
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());

		}
		return null;
	}	

	/**
	 * Reads the row the cursor currently points at, so callers must position it first. An empty
	 * cursor yields null. The column "do" holds the display order.
	 */
	private static UP_DSE_Section getFromCursor(Cursor c) {
		if (c.getCount() == 0)
			return null;

		UP_DSE_Section au = new UP_DSE_Section();
		au.setLocalId(c.getInt(c.getColumnIndex("_id")));
		au.setAid(c.getInt(c.getColumnIndex("aid")));
		au.setSid(c.getInt(c.getColumnIndex("sid")));
		au.setDisplayorder(c.getInt(c.getColumnIndex("do")));
		au.setIncluded(c.getInt(c
				.getColumnIndex("included")));
		return au;
	}

	/**
	 * WithID decides whether _id is written. Bulk copies pass true to keep their ids; Save and
	 * Update pass false so the database assigns the id or keeps the existing one.
	 */
	private static ContentValues getContentValue(UP_DSE_Section table,
			boolean WithID) {
		ContentValues values = new ContentValues();
		if (WithID)
			values.put("_id",
					table.getLocalId());
		values.put("aid", table.getAid());
		values.put("sid", table.getSid());
		values.put("do", table.getDisplayorder());
		values.put("included", table.getIncluded());
		return values;
	}

	/**
	 * Clears the whole table and returns 0 if an exception is caught.
	 */
	public static int deleteAllRows(Context context) {

		try {
			return CGAApp.getInstance().getConnect()
					.delete("UP_DSE_section", null, null);
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		return 0;
	}

	/**
	 * Deletes every row whose _id is not in ids. The ids go unquoted into the NOT IN list.
	 */
	public static int deleteExceptIDS(Context context, ArrayList<String> ids) {
		String where = "_id" + " NOT IN ("
				+ util_String.implode(", ", ids.toArray(new String[ids.size()]))
				+ ")";
		try {
			return CGAApp.getInstance().getConnect()
					.delete("UP_DSE_section", where, null);
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		return 0;
	}

	public static int deleteID(Context context, int ID) {
		String where = "_id" + "=" + ID;
		try {
			return CGAApp.getInstance().getConnect()
					.delete("UP_DSE_section", where, null);
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		return 0;
	}

	public static int deleteAID(Context context, int ID) {
		String where = "aid" + "=" + ID;
		try {
			return CGAApp.getInstance().getConnect()
					.delete("UP_DSE_section", where, null);
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		return 0;
	}

	/**
	 * Inserts without _id so SQLite assigns a new row id, which is returned. SQLiteDatabase.insert
	 * gives -1 on a database error, and a caught exception leaves the result at 0.
	 */
	public static long Save(Context context, UP_DSE_Section au) {

		long id = 0;
		try {
			ContentValues values = getContentValue(au, false);
			id = CGAApp.getInstance().getConnect()
					.insert("UP_DSE_section", null, values);
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		return id;
	}

	/**
	 * Matches the row by the object's local id and rewrites every other column. Returns the number
	 * of rows changed, which is 0 when nothing matches or an exception is caught.
	 */
	public static int Update(Context context, UP_DSE_Section au) {
		ContentValues values = getContentValue(au, false);
		int i = 0;
		try {
			i = CGAApp.getInstance().getConnect()
					.update("UP_DSE_section", values, "_id" + "=" + au.getLocalId(), null);
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		return i;
	}
}
