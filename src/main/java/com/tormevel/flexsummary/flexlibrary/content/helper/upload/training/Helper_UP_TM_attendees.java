/*
 * Local storage for training attendees, where each row links an employee and a company to a course
 * through its cId value. insertTransferList bulk-loads rows including their given _id, while Save
 * lets the database assign one. The lookup methods query by cId, by _id, or by cId with employee
 * and company. As in the other upload helpers, a static SQLiteQueryBuilder is reset by the Context
 * constructor before each query.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.training;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.upload.training.Push_TM_Attendees;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.training.UP_TM_Attendees;
import com.tormevel.flexsummary.home.CGAApp;

import java.util.ArrayList;

public class Helper_UP_TM_attendees implements Helper_Base {
    public static String TAG = Helper_UP_TM_attendees.class.getSimpleName();
	/**
	 * Shared across all static lookups; each lookup builds a new instance first so this points at
	 * UP_TM_attendees.
	 */
	private static SQLiteQueryBuilder sqlBuilder;

	public Helper_UP_TM_attendees() {

	}

	public Helper_UP_TM_attendees(Context context) {
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("UP_TM_attendees");
	}

	@Override
	public boolean insertList(Context context, ArrayList data) {
        // Every element must be a UP_TM_Attendees, or toArray throws ArrayStoreException. Returns
        // false if the bulk insert fails.
        UP_TM_Attendees[] results = (UP_TM_Attendees[]) data.toArray(new UP_TM_Attendees[data.size()]);
        return insertTransferList(context, results);
	}

	/**
	 * An empty array returns true without touching the database. Otherwise every record is
	 * converted with its _id and all are passed in a single bulkInsert call. A negative result or
	 * any exception gives false.
	 */
	public static boolean insertTransferList(Context context, UP_TM_Attendees[] results) {
		if (results.length == 0) {
			return true;
		}
        ArrayList<ContentValues> toProcess = new ArrayList<>();
        ContentValues cValues;
        for (UP_TM_Attendees task : results) {
            cValues = getContentValue(task, true);
            toProcess.add(cValues);
        }
		ContentValues[] insertValues = toProcess.toArray(new ContentValues[toProcess.size()]);
        try {
            // A negative count is turned into an exception so that it reaches the same catch as
            // other database errors and returns false.
            if (Push_TM_Attendees.bulkInsert(CGAApp.getInstance().getConnect(), insertValues) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
	}

	/**
	 * Returns every attendee row for course cId, an empty array when none match, or null if the
	 * query throws.
	 */
	public static UP_TM_Attendees[] getPush(Context context, int cId) {
		String where = "cId='" + cId + "'";
		UP_TM_Attendees[] results = null;
        // Runs outside the try, so the builder is reset even when the query later fails.
        new Helper_UP_TM_attendees(context);
		try {
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
			if (cursor != null) {
				UP_TM_Attendees[] found = new UP_TM_Attendees[cursor.getCount()];
				cursor.moveToFirst();
				int i = 0;
				while (cursor.isAfterLast() == false) {
					found[i] = getFromCursor(cursor);
					i++;
					cursor.moveToNext();
				}
				cursor.close();
				results = found;
			}
		} catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return results;
	}

    /**
     * Returns the single row with this local id, or null when none exists or the query throws.
     */
    public static UP_TM_Attendees getID(Context context, int id) {
        String where = "_id='" + id + "'";
        UP_TM_Attendees results = null;
        new Helper_UP_TM_attendees(context);
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                results = getFromCursor(cursor);
                cursor.close();
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return results;
    }

	/**
	 * Maps the cursor's current row to a model; it returns null only when the cursor has no rows
	 * at all.
	 */
	private static UP_TM_Attendees getFromCursor(Cursor cursor) {
		if (cursor.getCount() == 0) {
			return null;
		}
		UP_TM_Attendees results = new UP_TM_Attendees();
		results.setLocalId(cursor.getInt(cursor.getColumnIndex("_id")));
		results.setCompanyid(cursor.getInt(cursor.getColumnIndex("companyid")));
        results.setcId(cursor.getInt(cursor.getColumnIndex("cId")));
		results.setEmployeeid(cursor.getInt(cursor.getColumnIndex("employeeid")));
		results.setAttended(cursor.getInt(cursor.getColumnIndex("attended")));
		results.setSignature(cursor.getString(cursor.getColumnIndex("signature")));
		return results;
	}

	/**
	 * With remove true, the record's local id is written into _id; bulk inserts and Update pass
	 * true, Save passes false.
	 */
	private static ContentValues getContentValue(UP_TM_Attendees transfer, boolean remove) {
		ContentValues cValues = new ContentValues();
		if (remove) {
            cValues.put("_id", transfer.getLocalId());
        }
		cValues.put("companyid", transfer.getCompanyid());
        cValues.put("cId", transfer.getcId());
		cValues.put("employeeid", transfer.getEmployeeid());
		cValues.put("attended", transfer.getAttended());
		cValues.put("signature", transfer.getSignature());
		return cValues;
	}

    public static int deleteAllRows(Context context) {
        int count = 0;
		try {
			count = CGAApp.getInstance().getConnect().delete("UP_TM_attendees", null, null);
		} catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return count;
	}

	public static int deleteID(Context context, int id) {
        int count = 0;
		try {
			count = CGAApp.getInstance().getConnect().delete("UP_TM_attendees", "_id=" + id, null);
		} catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return count;
	}

    /**
     * Removes every attendee row whose cId equals id, not the row with that local id, and returns
     * how many rows went.
     */
    public static int deleteAID(Context context, int id) {
        int count = 0;
        try {
            count = CGAApp.getInstance().getConnect().delete("UP_TM_attendees", "cId=" + id, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return count;
    }

	/**
	 * With no _id in the values, the database assigns the row id, which is returned; -1 means the
	 * insert failed, and 0 means it threw.
	 */
	public static long Save(Context context, UP_TM_Attendees transfer) {
        long rowId = 0;
		try {
			ContentValues cValues = getContentValue(transfer, false);
			SQLiteDatabase db = CGAApp.getInstance().getConnect();
			rowId = db.insert("UP_TM_attendees", null, cValues);
		} catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return rowId;
	}

	/**
	 * Writes the same _id the where clause matches on, so the row keeps its id while its other
	 * columns are replaced.
	 */
	public static int Update(Context context, UP_TM_Attendees transfer) {
        int count = 0;
		ContentValues cValues = getContentValue(transfer, true);
		try {
			count = CGAApp.getInstance().getConnect().update("UP_TM_attendees", cValues, "_id=" + transfer.getLocalId(), null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return count;
	}

    /**
     * Same filter as getPush, collected into a list; the result is null only when the query
     * throws.
     */
    public static ArrayList<UP_TM_Attendees> getAll(Context context, int serverId) {
        String where = "cId='" + serverId + "' ";
        ArrayList<UP_TM_Attendees> results = null;
        new Helper_UP_TM_attendees(context);
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
            if (cursor != null) {
                ArrayList<UP_TM_Attendees> found = new ArrayList<>();
                cursor.moveToFirst();
                while (cursor.isAfterLast() == false) {
                    found.add(getFromCursor(cursor));
                    cursor.moveToNext();
                }
                cursor.close();
                results = found;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return  results;
    }

    /**
     * All three values must match. If several rows do, only the first one the cursor returns is
     * read, and null comes back when none match.
     */
    public static UP_TM_Attendees getEmployeeTraining(Context context, int cId, int company, int employee) {
        String where = "cId='" + cId + "' AND "
                + "employeeid='" + employee + "' AND "
                + "companyid='" + company + "'";
        UP_TM_Attendees results = null;
        new Helper_UP_TM_attendees(context);
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                results = getFromCursor(cursor);
                cursor.close();
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return  results;
    }

}
