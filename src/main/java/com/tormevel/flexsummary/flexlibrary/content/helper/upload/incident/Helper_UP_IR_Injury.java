/*
 * Keeps incident injury answers in the local UP_IR_injury table, mapping its _id, incidentid,
 * injuryid, extra and included columns to and from UP_IR_injury objects. Each query method first
 * constructs an instance so the shared static SQLiteQueryBuilder is bound to the table. It then
 * filters by incident or row id on the database from CGAApp.getInstance().getConnect() and maps
 * rows through getFromCursor. Writes build their columns with getContentValue, and failures come
 * back as null, 0 or false instead of exceptions.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.upload.incident.Push_IR_injury;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_injury;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.L;

import java.util.ArrayList;

public class Helper_UP_IR_Injury implements Helper_Base {
	public static CGAApp app = new CGAApp();
	public static String TAG = Helper_UP_IR_Injury.class.getSimpleName();
	/**
	 * Shared by all static queries; it is null until the context constructor runs, which is why
	 * every query method calls that constructor before using it.
	 */
	private static SQLiteQueryBuilder sqlBuilder;

	public Helper_UP_IR_Injury() {
	}

	/**
	 * The context is not used; the only effect is replacing the shared builder with a new one
	 * bound to UP_IR_injury.
	 */
	public Helper_UP_IR_Injury(Context applicationContext) {
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("UP_IR_injury");
	}

	@Override
	public boolean insertList(Context context, ArrayList arrayList) {
		// Every element must be a UP_IR_injury or the typed toArray throws; errors inside the bulk
		// insert are printed and reported as false.
		return insertTransferList(context,
				(UP_IR_injury[]) arrayList.toArray(new UP_IR_injury[arrayList
						.size()]));
	}

	/**
	 * Sends all rows, each keeping its own _id, to Push_IR_injury.bulkInsert in one call. An empty
	 * array returns true without touching the database, and a negative result is thrown so it ends
	 * in the same catch as other errors and gives false.
	 */
	public static boolean insertTransferList(Context context,
			UP_IR_injury[] uP_IR_INJURY) {
		if (uP_IR_INJURY.length == 0) {
			return true;
		}
		ArrayList<ContentValues> lstcurserValues = new ArrayList<ContentValues>();
		for (UP_IR_injury ir_injury : uP_IR_INJURY) {
			lstcurserValues.add(getContentValue(ir_injury, true));
		}
		try {
			if (Push_IR_injury.bulkInsert(CGAApp.getInstance().getConnect(),
					lstcurserValues.toArray(new ContentValues[lstcurserValues
							.size()])) < 0) throw new RuntimeException("bulkInsert failed");

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * For incident 7 with included true the filter is incidentid='7' AND included >'0'; with
	 * included false every row of the incident is returned. The array is sized from the cursor
	 * count, so no matches give an empty array, while a failed query gives null.
	 */
	public static UP_IR_injury[] getPush(Context context, int incidentid,
			boolean included) {
		String whereClause = "incidentid" + "='" + incidentid + "'";
		if (included) {
			whereClause += " AND " + "included" + " >'0'";
		}
		// Must come before the query, or sqlBuilder may be null or unbound.
		new Helper_UP_IR_Injury(context);
		Cursor cursorTabletDB = null;
		try {
			cursorTabletDB = sqlBuilder.query(CGAApp.getInstance()
					.getConnect(), null, whereClause, null, null, null, null);
			if (cursorTabletDB != null) {
				UP_IR_injury[] uP_IR_injuryList = new UP_IR_injury[cursorTabletDB
						.getCount()];
				int i = 0;
				for (cursorTabletDB.moveToFirst(); !cursorTabletDB
						.isAfterLast(); cursorTabletDB.moveToNext(), i++) {
					uP_IR_injuryList[i] = getFromCursor(cursorTabletDB);
				}
				cursorTabletDB.close();
				return uP_IR_injuryList;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return null;
	}

	/**
	 * With no matching row the cursor count is 0, so getFromCursor returns null, the same result
	 * as a failed query.
	 */
	public static UP_IR_injury getID(Context context, int id) {
		UP_IR_injury uP_IR_injury = null;
		String whereClause = "_id" + "='" + id + "'";
		new Helper_UP_IR_Injury(context);
		Cursor cursorTabletDB = null;
		try {
			cursorTabletDB = sqlBuilder.query(CGAApp.getInstance()
					.getConnect(), null, whereClause, null, null, null, null);

			if (cursorTabletDB != null) {
				cursorTabletDB.moveToFirst();
				uP_IR_injury = getFromCursor(cursorTabletDB);
				cursorTabletDB.close();
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return uP_IR_injury;
	}

	public static UP_IR_injury[] getAll(Context context, int incident_id) {
		UP_IR_injury[] uP_IR_injuryList;
		new Helper_UP_IR_Injury(context);
		Cursor cursorTabletDB = null;
		String whereO = "incidentid" + "='" + incident_id + "' ";
		try {
			cursorTabletDB = sqlBuilder.query(CGAApp.getInstance()
					.getConnect(), null, whereO, null, null, null, null);
			if (cursorTabletDB != null) {
				uP_IR_injuryList = new UP_IR_injury[cursorTabletDB.getCount()];
				int i = 0;
				for (cursorTabletDB.moveToFirst(); !cursorTabletDB
						.isAfterLast(); cursorTabletDB.moveToNext(), i++) {
					uP_IR_injuryList[i] = getFromCursor(cursorTabletDB);
				}
				cursorTabletDB.close();
				return uP_IR_injuryList;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return null;
	}

	/**
	 * Reads whichever row the cursor is on, so callers position it first; a cursor with no rows
	 * yields null rather than failing on the column reads.
	 */
	private static UP_IR_injury getFromCursor(Cursor paramCursor) {
		if (paramCursor.getCount() == 0) {
			return null;
		}
		UP_IR_injury uP_IR_injury = new UP_IR_injury();
		uP_IR_injury.setLocalId(paramCursor.getInt(paramCursor
				.getColumnIndex("_id")));
		uP_IR_injury.setIncidentid(paramCursor.getInt(paramCursor
				.getColumnIndex("incidentid")));
		uP_IR_injury.setInjuryid(paramCursor.getInt(paramCursor
				.getColumnIndex("injuryid")));
		uP_IR_injury.setExtra(paramCursor.getString(paramCursor
				.getColumnIndex("extra")));
		uP_IR_injury.setIncluded(paramCursor.getInt(paramCursor
				.getColumnIndex("included")));
		return uP_IR_injury;
	}

	/**
	 * With localId true the model's _id is written, so bulk inserts keep ids and updates rewrite
	 * the same id; Save passes false so the database assigns one.
	 */
	private static ContentValues getContentValue(UP_IR_injury uP_IR_injury,
			boolean localId) {
		ContentValues contentValue = new ContentValues();
		if (localId) {
			contentValue.put("_id", uP_IR_injury.getLocalId());
		}
		contentValue.put("incidentid",
				uP_IR_injury.getIncidentid());
		contentValue.put("injuryid", uP_IR_injury.getInjuryid());
		contentValue.put("extra", uP_IR_injury.getExtra());
		contentValue.put("included", uP_IR_injury.getIncluded());
		return contentValue;
	}

	/**
	 * Clears rows of every incident, not one; 0 is returned if the delete throws.
	 */
	public static int deleteAllRows(Context context) {
		int i = 0;
		try {

			i = CGAApp.getInstance().getConnect()
					.delete("UP_IR_injury", null, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return i;
	}

	/**
	 * Returns how many rows matched the _id, so 0 means none matched or the delete failed.
	 */
	public static int deleteID(Context context, int id) {
		int i = 0;
		try {

			i = CGAApp
					.getInstance()
					.getConnect()
					.delete("UP_IR_injury",
							"_id" + "=" + id, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return i;
	}

	public static int deleteAID(Context context, int incidentid) {
		int i = 0;
		try {

			i = CGAApp
					.getInstance()
					.getConnect()
					.delete("UP_IR_injury",
							"incidentid" + "=" + incidentid, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return i;
	}

	/**
	 * Returns the new row id, or -1 when SQLiteDatabase.insert itself reports failure, and 0 when
	 * an exception is thrown.
	 */
	public static long Save(Context context, UP_IR_injury uP_IR_injury) {
		long l = 0;
		try {
			l = CGAApp
					.getInstance()
					.getConnect()
					.insert("UP_IR_injury", null,
							getContentValue(uP_IR_injury, false));
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return l;
	}

	/**
	 * Matches the row by the model's local id and rewrites all of its columns; a result of 0 means
	 * no row had that id or the update failed.
	 */
	public static int Update(Context context, UP_IR_injury uP_IR_injury) {
		int i = 0;
		ContentValues contentValue = getContentValue(uP_IR_injury, true);
		try {
			i = CGAApp
					.getInstance()
					.getConnect()
					.update("UP_IR_injury", contentValue,
							"_id" + "="
									+ uP_IR_injury.getLocalId(), null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return i;
	}

	/**
	 * Gives the rows of the incident as a list in cursor order and logs the count. An empty list
	 * means no rows, and null means the query failed.
	 */
	public static ArrayList<UP_IR_injury> getAllInjury(Context context,
			int incidentid) {
		String whereClause = "incidentid" + "= '" + incidentid
				+ "' ";

		new Helper_UP_IR_Injury(context);
		Cursor cursorTabletDB = null;
		try {
			cursorTabletDB = sqlBuilder.query(CGAApp.getInstance()
					.getConnect(), null, whereClause, null, null, null, null);
			if (cursorTabletDB != null) {
				ArrayList<UP_IR_injury> uP_IR_injuryList = new ArrayList<UP_IR_injury>();
				cursorTabletDB.moveToFirst();
				while (!cursorTabletDB.isAfterLast()) {

					uP_IR_injuryList.add(Helper_UP_IR_Injury
							.getFromCursor(cursorTabletDB));
					cursorTabletDB.moveToNext();
				}
				cursorTabletDB.close();
				L.i("INJURY", "in helper " + uP_IR_injuryList.size());
				return uP_IR_injuryList;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return null;
	}

	/**
	 * Only the count of rows whose included value is above 0 is checked, so the rows themselves
	 * are never read.
	 */
	public static Boolean hasnAnswers(Context context, int incidentid) {
		Boolean success = false;
		String whereClause = "incidentid" + "= '" + incidentid
				+ "' AND " + "included" + "> '0'";

		new Helper_UP_IR_Injury(context);
		Cursor cursorTabletDB = null;
		try {
			cursorTabletDB = sqlBuilder.query(CGAApp.getInstance()
					.getConnect(), null, whereClause, null, null, null, null);
			if (cursorTabletDB != null) {
				if (cursorTabletDB.getCount() > 0) {
					success = true;
				}
				cursorTabletDB.close();
				return success;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return success;
	}

	/**
	 * An incident counts as fully answered only if it has rows and none of them has included equal
	 * to 0. For included values 1 and 2 the result is true, for 1 and 0 it is false, and for no
	 * rows or a failed query it is false.
	 */
	public static Boolean hasAllAnswers(Context context, int incidentid) {
		Boolean success = true;
		String whereClause = "incidentid" + "= '" + incidentid
				+ "' ";

		new Helper_UP_IR_Injury(context);
		Cursor cursorTabletDB = null;
		ArrayList<UP_IR_injury> arp_ir_injuryList = null;
		try {
			cursorTabletDB = sqlBuilder.query(CGAApp.getInstance()
					.getConnect(), null, whereClause, null, null, null, null);
			if (cursorTabletDB != null) {
				arp_ir_injuryList = new ArrayList<UP_IR_injury>();
				cursorTabletDB.moveToFirst();
				while (!cursorTabletDB.isAfterLast()) {

					arp_ir_injuryList.add(Helper_UP_IR_Injury
							.getFromCursor(cursorTabletDB));
					cursorTabletDB.moveToNext();
				}
				cursorTabletDB.close();
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		if (arp_ir_injuryList == null || arp_ir_injuryList.size() == 0) {
			return false;
		}
		for (UP_IR_injury uP_IR_injury : arp_ir_injuryList) {
			if (uP_IR_injury.getIncluded() == 0) {
				return false;
			}
		}

		return success;
	}
}
