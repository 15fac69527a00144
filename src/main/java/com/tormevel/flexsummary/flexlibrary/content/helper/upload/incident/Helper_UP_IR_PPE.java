/*
 * Stores PPE selections for incidents in the local UP_IR_ppe table, converting its _id,
 * incidentid, ppeid and included columns to and from UP_IR_PPE objects. Reads build an instance
 * first so the static SQLiteQueryBuilder targets the table, filter by incident or row id, and map
 * each cursor row through getFromCursor. Inserts, updates and bulk pushes take their columns from
 * getContentValue; errors are logged and turned into null, 0 or false.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.upload.incident.Push_IR_PPE;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_PPE;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.L;

import java.util.ArrayList;

public class Helper_UP_IR_PPE implements Helper_Base {

	public static String TAG = Helper_UP_IR_PPE.class.getSimpleName();
	/**
	 * Static and shared; the context constructor must run first to create it and bind it to
	 * UP_IR_ppe before any query.
	 */
	private static SQLiteQueryBuilder sqlBuilder;

	public Helper_UP_IR_PPE() {
	}

	/**
	 * The parameter is ignored; constructing only replaces the shared builder.
	 */
	public Helper_UP_IR_PPE(Context paramContext) {
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("UP_IR_ppe");
	}

	@Override
	public boolean insertList(Context context, ArrayList arrayList) {
		// The list must contain only UP_IR_PPE elements or the typed toArray throws; bulk insert
		// errors are printed and reported as false.
		return insertTransferList(context,
				(UP_IR_PPE[]) arrayList.toArray(new UP_IR_PPE[arrayList.size()]));
	}

	/**
	 * Converts every element, keeping its _id, then passes the whole batch to
	 * Push_IR_PPE.bulkInsert. An empty input counts as success without a database call. A negative
	 * count is rethrown so it is caught like any other error and the method returns false.
	 */
	public static boolean insertTransferList(Context context, UP_IR_PPE[] uP_IR_PPE) {
		if (uP_IR_PPE.length == 0) {
			return true;
		}
		ArrayList<ContentValues> lstcurserValues = new ArrayList<ContentValues>();
		for (UP_IR_PPE upIrPpe : uP_IR_PPE) {
			lstcurserValues.add(getContentValue(upIrPpe, true));
		}
		try {
			if (Push_IR_PPE.bulkInsert(CGAApp.getInstance().getConnect(),
					lstcurserValues.toArray(new ContentValues[lstcurserValues
							.size()])) < 0) throw new RuntimeException("bulkInsert failed");

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Filters on the incident id and, when included is true, also on included above 0; for
	 * incident 3 that is incidentid='3' AND included >'0'. No matches give a zero-length array; an
	 * exception gives null.
	 */
	public static UP_IR_PPE[] getPush(Context context, int incidentid,
			boolean included) {
		String whereClause = "incidentid" + "='" + incidentid + "'";
		if (included) {
			whereClause += " AND " + "included" + " >'0'";
		}
		// Rebinds the shared builder; without this the query below could run on a null or unbound
		// builder.
		new Helper_UP_IR_PPE(context);
		Cursor cursorTabletDB = null;
		try {
			cursorTabletDB = sqlBuilder.query(CGAApp.getInstance()
					.getConnect(), null, whereClause, null, null, null, null);
			if (cursorTabletDB != null) {
				UP_IR_PPE[] uP_IR_PPEList = new UP_IR_PPE[cursorTabletDB
						.getCount()];
				int i = 0;
				for (cursorTabletDB.moveToFirst(); !cursorTabletDB
						.isAfterLast(); cursorTabletDB.moveToNext(), i++) {
					uP_IR_PPEList[i] = getFromCursor(cursorTabletDB);
				}
				cursorTabletDB.close();
				return uP_IR_PPEList;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return null;
	}

	/**
	 * Returns the row with this _id, or null if none exists or the query throws, since
	 * getFromCursor returns null for an empty cursor.
	 */
	public static UP_IR_PPE getID(Context context, int id) {
		UP_IR_PPE uP_IR_PPE = null;
		String whereClause = "_id" + "='" + id + "'";
		new Helper_UP_IR_PPE(context);
		Cursor cursorTabletDB = null;
		try {
			cursorTabletDB = sqlBuilder.query(CGAApp.getInstance()
					.getConnect(), null, whereClause, null, null, null, null);

			if (cursorTabletDB != null) {
				cursorTabletDB.moveToFirst();
				uP_IR_PPE = getFromCursor(cursorTabletDB);
				cursorTabletDB.close();
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return uP_IR_PPE;
	}

	/**
	 * The same as getPush with included false: every row of the incident, empty when none, null on
	 * error.
	 */
	public static UP_IR_PPE[] getAll(Context context, int incident_id) {
		UP_IR_PPE[] upHireList;
		new Helper_UP_IR_PPE(context);
		Cursor cursorTabletDB = null;
		String whereO = "incidentid" + "='" + incident_id + "' ";
		try {
			cursorTabletDB = sqlBuilder.query(CGAApp.getInstance()
					.getConnect(), null, whereO, null, null, null, null);
			if (cursorTabletDB != null) {
				upHireList = new UP_IR_PPE[cursorTabletDB.getCount()];
				int i = 0;
				for (cursorTabletDB.moveToFirst(); !cursorTabletDB
						.isAfterLast(); cursorTabletDB.moveToNext(), i++) {
					upHireList[i] = getFromCursor(cursorTabletDB);
				}
				cursorTabletDB.close();
				return upHireList;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return null;
	}

	/**
	 * Reads columns from the cursor's current position, which the caller must set; for an empty
	 * cursor it returns null.
	 */
	private static UP_IR_PPE getFromCursor(Cursor paramCursor) {
		if (paramCursor.getCount() == 0) {
			return null;
		}
		UP_IR_PPE uP_IR_PPE = new UP_IR_PPE();
		uP_IR_PPE.setLocalId(paramCursor.getInt(paramCursor
				.getColumnIndex("_id")));
		uP_IR_PPE.setIncidentid(paramCursor.getInt(paramCursor
				.getColumnIndex("incidentid")));
		uP_IR_PPE.setPpeid(paramCursor.getInt(paramCursor
				.getColumnIndex("ppeid")));
		uP_IR_PPE.setIncluded(paramCursor.getInt(paramCursor
				.getColumnIndex("included")));
		return uP_IR_PPE;
	}

	/**
	 * Passing true adds the stored _id, as bulk insert and Update need; Save passes false so
	 * SQLite picks the id.
	 */
	private static ContentValues getContentValue(UP_IR_PPE uP_IR_PPE,
			boolean localId) {
		ContentValues contentValue = new ContentValues();
		if (localId) {
			contentValue.put("_id", uP_IR_PPE.getLocalId());
		}
		contentValue.put("incidentid", uP_IR_PPE.getIncidentid());
		contentValue.put("ppeid", uP_IR_PPE.getPpeid());
		contentValue.put("included", uP_IR_PPE.getIncluded());
		return contentValue;
	}

	/**
	 * Removes the rows of all incidents at once; an exception leaves the result at 0.
	 */
	public static int deleteAllRows(Context context) {
		int i = 0;
		try {

			i = CGAApp.getInstance().getConnect()
					.delete("UP_IR_ppe", null, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return i;
	}

	/**
	 * The count returned is 0 both when no row has this _id and when the delete throws.
	 */
	public static int deleteID(Context context, int id) {
		int i = 0;
		try {

			i = CGAApp
					.getInstance()
					.getConnect()
					.delete("UP_IR_ppe",
							"_id" + "=" + id, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return i;
	}

	/**
	 * Deletes every PPE row of one incident and returns how many went.
	 */
	public static int deleteAID(Context context, int incidentid) {
		int i = 0;
		try {

			i = CGAApp
					.getInstance()
					.getConnect()
					.delete("UP_IR_ppe",
							"incidentid" + "=" + incidentid, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return i;
	}

	/**
	 * The result is the new row id, -1 if SQLiteDatabase.insert reports an error, or 0 if it
	 * throws.
	 */
	public static long Save(Context context, UP_IR_PPE uP_IR_PPE) {
		long l = 0;
		try {
			l = CGAApp
					.getInstance()
					.getConnect()
					.insert("UP_IR_ppe", null,
							getContentValue(uP_IR_PPE, false));
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return l;
	}

	/**
	 * Updates the row whose _id equals the model's local id; a result of 0 means no match or an
	 * error.
	 */
	public static int Update(Context context, UP_IR_PPE uP_IR_PPE) {
		int i = 0;
		ContentValues contentValue = getContentValue(uP_IR_PPE, true);
		try {
			i = CGAApp
					.getInstance()
					.getConnect()
					.update("UP_IR_ppe", contentValue,
							"_id" + "=" + uP_IR_PPE.getLocalId(),
							null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return i;
	}

	/**
	 * Returns the rows of the incident in cursor order and logs the size under the INJURY tag. An
	 * empty list means no rows, and null means the query threw.
	 */
	public static ArrayList<UP_IR_PPE> getAllPPE(Context context, int incidentid) {
		L.i("INJURY", "in helper" + incidentid);

		String whereClause = "incidentid" + "= '" + incidentid
				+ "' ";

		new Helper_UP_IR_PPE(context);
		Cursor cursorTabletDB = null;
		try {
			cursorTabletDB = sqlBuilder.query(CGAApp.getInstance()
					.getConnect(), null, whereClause, null, null, null, null);
			if (cursorTabletDB != null) {
				ArrayList<UP_IR_PPE> uP_IR_PPEList = new ArrayList<UP_IR_PPE>();
				cursorTabletDB.moveToFirst();
				while (!cursorTabletDB.isAfterLast()) {

					uP_IR_PPEList.add(Helper_UP_IR_PPE
							.getFromCursor(cursorTabletDB));
					cursorTabletDB.moveToNext();
				}
				cursorTabletDB.close();
				L.i("INJURY", "in helper " + uP_IR_PPEList.size());
				return uP_IR_PPEList;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return null;
	}

	/**
	 * Returns true once any row of the incident has included above 0, judged from the cursor count
	 * alone.
	 */
	public static Boolean hasnAnswers(Context context, int incidentid) {
		Boolean success = false;
		String whereClause = "incidentid" + "= '" + incidentid
				+ "' AND " + "included" + "> '0'";

		new Helper_UP_IR_PPE(context);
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
	 * Returns true only when rows exist and each has a nonzero included value. For included values
	 * 1 and 1 the result is true, and a single 0 makes it false.
	 */
	public static Boolean hasAllAnswers(Context context, int incidentid) {
		Boolean success = true;
		String whereClause = "incidentid" + "= '" + incidentid
				+ "' ";

		new Helper_UP_IR_PPE(context);
		Cursor cursorTabletDB = null;
		ArrayList<UP_IR_PPE> arp_ir_ppeList = null;
		try {
			cursorTabletDB = sqlBuilder.query(CGAApp.getInstance()
					.getConnect(), null, whereClause, null, null, null, null);
			if (cursorTabletDB != null) {
				arp_ir_ppeList = new ArrayList<UP_IR_PPE>();
				cursorTabletDB.moveToFirst();
				while (!cursorTabletDB.isAfterLast()) {

					arp_ir_ppeList.add(Helper_UP_IR_PPE
							.getFromCursor(cursorTabletDB));
					cursorTabletDB.moveToNext();
				}
				cursorTabletDB.close();
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		// The list is null if the query threw or gave no cursor; both that and an empty list mean
		// not fully answered.
		if (arp_ir_ppeList == null || arp_ir_ppeList.size() == 0) {
			return false;
		}
		for (UP_IR_PPE uP_IR_ppe : arp_ir_ppeList) {
			if (uP_IR_ppe.getIncluded() == 0) {
				return false;
			}
		}
		return success;
	}
}
