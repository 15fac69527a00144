/*
 * Keeps the local UP_IR_bodypart table, whose rows tie a masterid and an extra string to an
 * incidentid. Writes go straight to the database from CGAApp.getInstance().getConnect(), or in
 * bulk through Push_IR_bodypart.bulkInsert with local ids kept. Reads construct an instance first
 * so that the static SQLiteQueryBuilder is bound to the table, then map each cursor row through
 * getFromCursor; getContentValue does the reverse mapping. Failures are logged and surface as
 * null, false or 0 rather than as exceptions.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.upload.incident.Push_IR_bodypart;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_bodypart;
import com.tormevel.flexsummary.home.CGAApp;

import java.util.ArrayList;

public class Helper_UP_IR_BodyPart implements Helper_Base {

	public static String TAG = Helper_UP_IR_BodyPart.class.getSimpleName();

	/**
	 * Shared by all read methods and null until the Context constructor runs, so every query
	 * method constructs an instance before using it.
	 */
	private static SQLiteQueryBuilder sqlBuilder;

	public Helper_UP_IR_BodyPart() {
	}

	public Helper_UP_IR_BodyPart(Context context) {
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("UP_IR_bodypart");
	}

	@Override
	public boolean insertList(Context context, ArrayList list) {
		// Returns false when the bulk insert fails. Elements of another
		// type make toArray throw.
		return insertTransferList(context, (UP_IR_bodypart[]) list.toArray(new UP_IR_bodypart[list.size()]));
	}

	public static boolean insertTransferList(Context context, UP_IR_bodypart[] objects) {
		// An empty input succeeds at once without touching the database.
		if(objects.length == 0) {
			return true;
		}
		
		ArrayList<ContentValues> list = new ArrayList<ContentValues>();
		for(UP_IR_bodypart object : objects) {
			// Passing true keeps each object's local _id in the transferred row.
			list.add(getContentValue(object, true));
		}
		
		try {
			// A negative count is turned into an exception so that it reaches the same catch that
			// returns false.
			if (Push_IR_bodypart.bulkInsert(CGAApp.getInstance().getConnect(), list.toArray(new  ContentValues[list.size()])) < 0) throw new RuntimeException("bulkInsert failed");
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}


	/*Returns array of UP_IR_bodpart for Push for given Incident id*/
	public static UP_IR_bodypart[] getPush(Context context, int AID) {
		// The id is embedded as a quoted literal; for AID 12 the clause reads incidentid='12'.
		String WHERE = "incidentid='" + AID + "'";

		// the constructor prepares the shared query builder
		new Helper_UP_IR_BodyPart(context);

		try {
			Cursor cr = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, WHERE, null, null, null, null);
			if (cr != null) {
				// With no match the array has length zero and the loop never runs; null is
				// returned only when the query throws or gives no cursor.
				UP_IR_bodypart[] objects = new UP_IR_bodypart[cr.getCount()];
				cr.moveToFirst();
				int i = 0;
				while (!cr.isAfterLast()) {
					objects[i] = getFromCursor(cr);
					i++;
					cr.moveToNext();
				}

				cr.close();

				return objects;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return null;
	}

	/*Returns UP_IR_bodpart for the requested id*/
	public static UP_IR_bodypart getID(Context context, int ID) {
		// For ID 3 the clause reads _id='3'.
		String WHERE = "_id='" + ID + "'";

		new Helper_UP_IR_BodyPart(context);

		try {
			Cursor cr = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, WHERE, null, null, null, null);
			if (cr != null) {
				UP_IR_bodypart object;
				cr.moveToFirst();
				// Only the first row is read, and getFromCursor returns null when nothing matched.
				object = getFromCursor(cr);
				cr.close();

				return object;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return null;
	}

	/**
	 * Reads the row at the cursor's current position, so callers must move onto a row first; an
	 * empty cursor gives null.
	 */
	private static UP_IR_bodypart getFromCursor(Cursor cr) {
		UP_IR_bodypart object;

		if (cr.getCount() == 0) {
			return null;
		}

		object = new UP_IR_bodypart();

		object.setLocalId(cr.getInt(cr.getColumnIndex("_id")));
		object.setIncidentid(cr.getInt(cr.getColumnIndex("incidentid")));
		object.setMasterid(cr.getInt(cr.getColumnIndex("masterid")));
		// extra is the one text column and is read as a string.
		object.setExtra(cr.getString(cr.getColumnIndex("extra")));

		return object;
	}

	/**
	 * InlcudeID is true for bulk transfer and for Update, and false for Save, so that the insert
	 * gets a fresh id.
	 */
	private static ContentValues getContentValue(UP_IR_bodypart object, boolean InlcudeID) {
		ContentValues values = new ContentValues();
		if (InlcudeID)
			values.put("_id", object.getLocalId());
		values.put("incidentid", object.getIncidentid());
		values.put("masterid", object.getMasterid());
		values.put("extra", object.getExtra());
		return values;
	}

	public static int deleteAllRows(Context context) {

		int rows = 0;
		try {
			rows = CGAApp.getInstance().getConnect().delete("UP_IR_bodypart", null, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return rows;
	}

	/**
	 * The match is on the _id column, whatever the parameter is called.
	 */
	public static int deleteID(Context context, int incidentID) {
		String whereClause;
		int rows = 0;

		whereClause = "_id=" + incidentID;
		try {
			rows = CGAApp.getInstance().getConnect().delete("UP_IR_bodypart", whereClause, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return rows;
	}

	public static int deleteAID(Context context, int AID) {
		String whereClause;
		int rows = 0;

		// Removes all body-part rows of one incident; here the id is not quoted, so for AID 12 the
		// clause reads incidentid=12.
		whereClause = "incidentid=" + AID;
		try {
			rows = CGAApp.getInstance().getConnect().delete("UP_IR_bodypart", whereClause, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return rows;
	}

	/**
	 * Returns the id the database assigns, -1 when insert reports failure, or 0 if an exception
	 * was caught.
	 */
	public static long Save(Context context, UP_IR_bodypart object) {
		long newid = 0;

		try {
			ContentValues values = getContentValue(object, false);
			newid = CGAApp.getInstance().getConnect().insert("UP_IR_bodypart", null, values);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return newid;
	}

	public static int Update(Context context, UP_IR_bodypart object) {
		int rows = 0;

		// Unlike Save, the values include _id, which equals the id in the where clause, so the key
		// stays the same.
		ContentValues values = getContentValue(object, true);

		try {
			rows = CGAApp.getInstance().getConnect().update("UP_IR_bodypart", values, "_id=" + object.getLocalId(), null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return rows;
	}

	/*Returns details of all the body parts for the corresponding incidnet id*/
	public static ArrayList<UP_IR_bodypart> getAll(Context context, int LOCALINCIDENTID) {
		String WHERE = "incidentid='" + LOCALINCIDENTID + "' ";
		new Helper_UP_IR_BodyPart(context);

		try {
			Cursor cr = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, WHERE, null, null, null, null);
			if (cr != null) {
				// An incident without rows gives an empty list; null means the query threw or gave
				// no cursor.
				ArrayList<UP_IR_bodypart> objects = new ArrayList<UP_IR_bodypart>();
				cr.moveToFirst();
				while (!cr.isAfterLast()) {
					objects.add(getFromCursor(cr));
					cr.moveToNext();
				}

				cr.close();

				return objects;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return null;
	}

	/*Returns object of bodypart for mentioned incident id and body part id*/
	public static UP_IR_bodypart getPart(Context context, int AID, int ID) {
		String WHERE = "masterid='" + ID + "' AND " + "incidentid='" + AID + "' ";

		new Helper_UP_IR_BodyPart(context);

		try {
			Cursor cr = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, WHERE, null, null, null, null);
			if (cr != null) {
				UP_IR_bodypart object;
				cr.moveToFirst();
				// Only the first row is read; null comes back when no row pairs this masterid with
				// the incident.
				object = getFromCursor(cr);
				cr.close();

				return object;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return null;
	}

	/*Deletes the body part mentioned */
	public static int deletePart(Context context, int AID, int ID) {
		String whereClause;
		int rows = 0;
		// Both columns must match, so the same masterid under another incident is kept.
		whereClause = "masterid='" + ID + "' AND " + "incidentid='" + AID + "' ";
		try {
			rows = CGAApp.getInstance().getConnect().delete("UP_IR_bodypart", whereClause, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return rows;
	}
}
