/*
 * Keeps the local UP_phototag table, whose rows link a pid to a qid and app and also carry aid,
 * lqid and loc columns. Writes go straight to the database returned by
 * CGAApp.getInstance().getConnect(), or in bulk through Push_PhotoTag.bulkInsert. Reads first
 * construct an instance so that the static SQLiteQueryBuilder is bound to the table. Each cursor
 * row is then mapped through getFromCursor, and getContentValue does the reverse mapping. Errors
 * are logged and surface as null, false or 0 rather than as exceptions.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.generic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.upload.generic.Push_PhotoTag;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.generic.UP_PhotoTag;
import com.tormevel.flexsummary.home.CGAApp;

import java.util.ArrayList;

public class Helper_PhotoTag implements Helper_Base {
	public static String TAG = Helper_PhotoTag.class.getSimpleName();

	/**
	 * Static and shared by every read method; it stays null until the Context constructor runs,
	 * which is why each query method constructs an instance first.
	 */
	private static SQLiteQueryBuilder sqlBuilder;

	public Helper_PhotoTag() {
	}

	public Helper_PhotoTag(Context context) {
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("UP_phototag");
	}

	@Override
	public boolean insertList(Context context, ArrayList list) {
		// The list must hold only UP_PhotoTag elements, because toArray into a UP_PhotoTag array
		// throws for any other element type.
		return insertTransferList(context, (UP_PhotoTag[]) list.toArray(new UP_PhotoTag[list.size()]));
	}
	
	public static boolean insertTransferList(Context context, UP_PhotoTag[] objects) {
		// An empty input succeeds at once without touching the database.
		if(objects.length == 0) {
			return true;
		}
		
		ArrayList<ContentValues> list = new ArrayList<ContentValues>();
		for(UP_PhotoTag object : objects) {
			// Passing true writes each object's local _id, so the rows keep the ids they already
			// carry.
			list.add(getContentValue(object, true));
		}
		
		try {
			// A negative count from bulkInsert is turned into an exception so that it shares the
			// catch that returns false with any thrown error.
			if (Push_PhotoTag.bulkInsert(CGAApp.getInstance().getConnect(), list.toArray(new  ContentValues[list.size()])) < 0) throw new RuntimeException("bulkInsert failed");
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public static UP_PhotoTag[] getPush(Context context, int aid, int app) {
		// Values are embedded as quoted literals; for aid 7 and app 2 the clause reads aid='7' AND
		// app='2'.
		String WHERE = "aid='" + aid + "'" + " AND " + "app='" + app + "'";

		// the constructor prepares the shared query builder
		new Helper_PhotoTag(context);

		try {
			Cursor cr = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, WHERE, null, null, null, null);
			if (cr != null) {
				// The array is sized to the row count. With no match it has length zero:
				// moveToFirst finds no row and isAfterLast is already true, so the loop never
				// runs.
				UP_PhotoTag[] objects = new UP_PhotoTag[cr.getCount()];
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
			Log.i(TAG, "EXCEPTION" +  e.toString());
		}
		// Null comes back only when the query throws or yields no cursor, so callers can tell a
		// failure from an empty match.
		return null;
	}

	public static UP_PhotoTag getPhotoTag(Context context, int pid, int qid, int app) {
		String WHERE = "pid='" + pid + "'" + " AND " + "qid='" + qid + "'" + " AND " + "app='" + app + "'";
		new Helper_PhotoTag(context);

		UP_PhotoTag incident = null;
		try {
			Cursor cr = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, WHERE, null, null, null, null);
			if (cr != null) {
				incident = new UP_PhotoTag();
				cr.moveToFirst();
				// Only the first matching row is read. With no match, getFromCursor returns null,
				// which replaces the empty object created above.
				incident = getFromCursor(cr);
				cr.close();
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" +  e.toString());
		}
		return incident;
	}

	/**
	 * Same lookup as getPhotoTag, with the loc column added to the filter.
	 */
	public static UP_PhotoTag getPhotoTagLoc(Context context, int pid, int qid, int app, int locId) {
		String WHERE = "pid='" + pid + "'" + " AND " +
				"qid='" + qid + "'" + " AND " +
				"loc='" + locId + "'" + " AND " +
				"app='" + app + "'";
		new Helper_PhotoTag(context);

		UP_PhotoTag incident = null;
		try {
			Cursor cr = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, WHERE, null, null, null, null);
			if (cr != null) {
				incident = new UP_PhotoTag();
				cr.moveToFirst();
				incident = getFromCursor(cr);
				cr.close();
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" +  e.toString());
		}
		return incident;
	}

	/**
	 * Reports whether at least one row exists for the aid, qid and app triple; the cursor is
	 * closed on both branches before returning.
	 */
	public static Boolean questionReferenced(Context context, int aid, int qid, int app) {
		String WHERE = "aid='" + aid + "'" + " AND " + "qid='" + qid + "'" + " AND " + "app='" + app + "'";
		new Helper_PhotoTag(context);

		try {
			Cursor cr = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, WHERE, null, null, null, null);
			if (cr != null) {
				if (cr.getCount() > 0) {
					cr.close();
					return true;
				} else {
					cr.close();
				}
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" +  e.toString());
		}
		// False covers no match, no cursor and a caught error alike.
		return false;
	}

	public static Boolean questionReferencedLoc(Context context, int aid, int qid, int app, int loc) {
		String WHERE = "aid='" + aid + "'" + " AND " + "qid='" + qid + "'" + " AND " +
					   "loc='" + loc + "'" + " AND " + "app='" + app + "'";
		// The full clause is logged under the tag Query before it runs.
		Log.i("Query", WHERE);
		new Helper_PhotoTag(context);

		try {
			Cursor cr = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, WHERE, null, null, null, null);
			if (cr != null) {
				if (cr.getCount() > 0) {
					cr.close();
					return true;
				} else {
					cr.close();
				}
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" +  e.toString());
		}
		return false;
	}

	/**
	 * Reads the row at the cursor's current position, so callers must move onto a row first; an
	 * empty cursor gives null instead of an object.
	 */
	private static UP_PhotoTag getFromCursor(Cursor cr) {
		UP_PhotoTag object;

		if (cr.getCount() == 0) {
			return null;
		}

		object = new UP_PhotoTag();

		object.setLocalId(cr.getInt(cr.getColumnIndex("_id")));
		object.setAid(cr.getInt(cr.getColumnIndex("aid")));
		object.setQid(cr.getInt(cr.getColumnIndex("qid")));
		// The pid column fills the photoid property.
		object.setPhotoid(cr.getInt(cr.getColumnIndex("pid")));
		object.setApp(cr.getInt(cr.getColumnIndex("app")));
		object.setLqid(cr.getInt(cr.getColumnIndex("lqid")));
		object.setLoc(cr.getInt(cr.getColumnIndex("loc")));

		return object;
	}

	/**
	 * When InlcudeID is true, _id is written, which bulk transfer uses to keep local ids. When it
	 * is false, Save gets a fresh id from the insert and Update leaves the key unchanged.
	 */
	private static ContentValues getContentValue(UP_PhotoTag object, boolean InlcudeID) {
		ContentValues values = new ContentValues();
		if (InlcudeID)
			values.put("_id", object.getLocalId());
		values.put("aid", object.getAid());
		values.put("qid", object.getQid());
		values.put("pid", object.getPhotoid());
		values.put("app", object.getApp());
		values.put("lqid", object.getLqid());
		values.put("loc", object.getLoc());
		return values;
	}

	/**
	 * Builds the row from raw ids; lqid and loc are left out, so they take whatever the table
	 * defines for absent columns.
	 */
	public static void addElement(Context context, int aid, int pid ,int qid, int app) {

		ContentValues values = new ContentValues();
		values.put("aid", aid);
		values.put("qid", qid);
		values.put("pid", pid);
		values.put("app", app);

		try {
			CGAApp.getInstance().getConnect().insert("UP_phototag", null, values);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

	}

	/**
	 * Same as addElement but also writes loc; lqid is still left out.
	 */
	public static void addElementLocid(Context context, int aid, int pid ,int qid, int app, int locationId) {

		ContentValues values = new ContentValues();
		values.put("aid", aid);
		values.put("qid", qid);
		values.put("pid", pid);
		values.put("app", app);
		values.put("loc", locationId);

		try {
			CGAApp.getInstance().getConnect().insert("UP_phototag", null, values);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

	}
	
	/**
	 * A null where clause makes the delete remove every row, and the returned count says how many
	 * went.
	 */
	public static int deleteAllRows(Context context) {

		int rows = 0;
		try {
			rows = CGAApp.getInstance().getConnect().delete("UP_phototag", null, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION"+ e.toString());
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
			rows = CGAApp.getInstance().getConnect().delete("UP_phototag", whereClause, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return rows;
	}

	/**
	 * Removes every tag for one aid and app pair, whatever its pid, qid or loc.
	 */
	public static int deleteLIID(Context context, int aid, int app) {
		String whereClause;
		int rows = 0;

		whereClause = "aid='" + aid + "'" + " AND " + "app='" + app + "'";
		try {
			rows = CGAApp.getInstance().getConnect().delete("UP_phototag", whereClause, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return rows;
	}

	public static int deleteTag(Context context, int pid, int qid, int app) {
		String whereClause;
		int rows = 0;

		whereClause =
				"pid='" + pid  + "'" + " AND " +
				"qid='" + qid + "'" + " AND " +
				"app='" + app + "'";

		try {
			rows = CGAApp.getInstance().getConnect().delete("UP_phototag", whereClause, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return rows;
	}

	public static int deleteTagLocation(Context context, int pid, int qid, int app, int locId) {
		String whereClause;
		int rows = 0;

		whereClause =
				"pid='" + pid  + "'" + " AND " +
				"qid='" + qid + "'" + " AND " +
				"app='" + app + "'" + " AND " +
				"loc='" + locId + "'";

		try {
			rows = CGAApp.getInstance().getConnect().delete("UP_phototag", whereClause, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return rows;
	}

	/**
	 * Clears all tags of one pid and app across every qid and loc.
	 */
	public static int deleteTagWhenPhotoDeleted(Context context, int pid, int app) {
		String whereClause;
		int rows = 0;

		whereClause =
				"pid='" + pid  + "'" + " AND " +
				"app='" + app + "'";

		try {
			rows = CGAApp.getInstance().getConnect().delete("UP_phototag", whereClause, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return rows;
	}

	/**
	 * Returns the id the database assigns, -1 when insert reports failure, or 0 if an exception
	 * was caught.
	 */
	public static long Save(Context context, UP_PhotoTag object) {
		long newid = 0;

		try {
			ContentValues values = getContentValue(object, false);
			newid = CGAApp.getInstance().getConnect().insert("UP_phototag", null, values);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return newid;
	}

	/**
	 * The row is found by the object's local id, and _id is left out of the values, so the key
	 * never changes; the result is the count of changed rows, 0 when none match or on error.
	 */
	public static int Update(Context context, UP_PhotoTag object) {
		String whereClause;
		int rows = 0;

		ContentValues values = getContentValue(object, false);
		whereClause = "_id=" + object.getLocalId();
		try {
			rows = CGAApp.getInstance().getConnect().update("UP_phototag", values, whereClause, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return rows;
	}

}
