/*
 * Reads and writes rows of the UP_EPA_section table on the database returned by
 * CGAApp.getInstance().getConnect(), and converts each row to and from UP_EPA_Section through
 * getFromCursor and getContentValue. Every query method first constructs an instance, which resets
 * the static sqlBuilder to that table. It then runs a selection built by string concatenation and
 * copies the cursor rows into the result. getPush also attaches each section's answers by calling
 * Helper_EPA_Answer for the same aid and the section's sid. List inserts go to
 * Push_EPA_Section.bulkInsert, while single saves, updates and deletes call the database directly.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.eaudit;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.upload.eaudit.Push_EPA_Section;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.eaudit.UP_EPA_Section;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_String;

import java.util.ArrayList;

public class Helper_EPA_Section implements Helper_Base {
	// constructor
	public Helper_EPA_Section() {

	}

	/**
	 * Shared by all query methods and null until the Context constructor runs, so each query
	 * creates an instance before calling sqlBuilder.query.
	 */
	private static SQLiteQueryBuilder sqlBuilder;
	public static String TAG = Helper_EPA_Section.class.getSimpleName();

	@Override
	public boolean insertList(Context mContext, ArrayList list) {
		// toArray throws ArrayStoreException if any element is not a UP_EPA_Section; the typed
		// array is then passed to insertTransferList.
		UP_EPA_Section[] array = (UP_EPA_Section[]) list
				.toArray(new UP_EPA_Section[list.size()]);
		return insertTransferList(mContext, array);
	}

	@SuppressWarnings("static-access")
	public Helper_EPA_Section(Context mContext) {
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("UP_EPA_section");
	}

	@SuppressWarnings("unchecked")
	public static boolean insertTransferList(Context Context,
			UP_EPA_Section[] mySections) {
		// An empty array succeeds without touching the database.
		if (mySections.length == 0) {
			return true;
		}

		ArrayList list = new ArrayList();
		ContentValues cv;
		for (UP_EPA_Section item : mySections) {
			// Passing true writes the _id column from getLocalId, so the database does not assign
			// new ids to these rows.
			cv = getContentValue(item, true);
			list.add(cv);
		}

		// A failing bulk insert is printed and reported as false, so insertList returns false.
		try {
			if (Push_EPA_Section.bulkInsert(CGAApp.getInstance().getConnect(),
					(ContentValues[]) list
							.toArray(new ContentValues[list.size()])) < 0) throw new RuntimeException("bulkInsert failed");
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	 
	/**
	 * Returns one section per row with the given aid, each with answers loaded by
	 * Helper_EPA_Answer.getPushBackground for that aid and sid. It returns null if the cursor is
	 * null or any step throws, and the exception is logged.
	 */
	public static UP_EPA_Section[] getPush(Context Context, int aid) {
		String selection = "aid='" + aid + "'";
		new Helper_EPA_Section(Context);

		try {

			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
					null, selection, null, null, null, null);

			if (cursor != null) {
				// The array is sized from getCount and the loop fills one slot per row; with zero
				// rows, moveToFirst fails and isAfterLast is already true, so the result is an
				// empty array, not null.
				UP_EPA_Section[] result = new UP_EPA_Section[cursor.getCount()];
				UP_EPA_Section mySection;
				int i = 0;
				cursor.moveToFirst();
				while (cursor.isAfterLast() == false) {
					mySection = getFromCursor(cursor);
					mySection.setAnswers(Helper_EPA_Answer.getPushBackground(
							Context, aid, mySection.getSid()));
					result[i] = mySection;
					i++;
					cursor.moveToNext();
				}
				cursor.close();
				return result;
			}
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}

		return null;
	}

	/**
	 * Looks up one row by _id. With no match, getFromCursor sees a count of 0 and returns null, so
	 * a missing id also yields null.
	 */
	public static UP_EPA_Section getID(Context Context, int localID) {
		String selection = "_id='" + localID + "'";
		new Helper_EPA_Section(Context);
		try {

			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
					null, selection, null, null, null, null);

			if (cursor != null) {
				cursor.moveToFirst();
				UP_EPA_Section mySection = getFromCursor(cursor);

				cursor.close();
				return mySection;
			}
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}

		return null;
	}

	/**
	 * Uses the same row mapping as getPush for the aid, but does not load answers.
	 */
	public static UP_EPA_Section[] getAll(Context mContext, int aid) {
		String selection = "aid='" + aid + "' ";

		new Helper_EPA_Section(mContext);

		try {

			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
					null, selection, null, null, null, null);
			if (cursor != null) {

				UP_EPA_Section[] result = new UP_EPA_Section[cursor.getCount()];
				int i = 0;
				cursor.moveToFirst();
				while (cursor.isAfterLast() == false) {
					result[i] = getFromCursor(cursor);
					i++;
					cursor.moveToNext();
				}
				cursor.close();
				return result;
			}
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}

		return null;
	}

	/**
	 * Returns only rows for the aid whose included value is above 0; for example, a row with
	 * included 0 is left out and a row with 1 is returned.
	 */
	public static UP_EPA_Section[] getIncluded(Context mContext, int aid) {
		String selection = "aid='" + aid + "' AND "
				+ "included>'0'";

		new Helper_EPA_Section(mContext);

		try {

			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
					null, selection, null, null, null, null);
			if (cursor != null) {

				UP_EPA_Section[] result = new UP_EPA_Section[cursor.getCount()];
				int i = 0;
				cursor.moveToFirst();
				while (cursor.isAfterLast() == false) {
					result[i] = getFromCursor(cursor);
					i++;
					cursor.moveToNext();
				}
				cursor.close();
				return result;
			}
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}

		return null;
	}

	public static UP_EPA_Section[] getSections(Context mContext, int aid,
			String[] sids) {
		// The text that util_String.implode builds from sids with ", " is placed unquoted inside
		// the IN parentheses, so each sid string must already be a valid SQL value.
		String sSections = util_String.implode(", ", sids);
		String selection = "aid='" + aid
				+ "' AND sid in (" + sSections + ")";

		new Helper_EPA_Section(mContext);

		try {

			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
					null, selection, null, null, null, null);
			if (cursor != null) {

				UP_EPA_Section[] result = new UP_EPA_Section[cursor.getCount()];
				int i = 0;
				cursor.moveToFirst();
				while (cursor.isAfterLast() == false) {
					result[i] = getFromCursor(cursor);
					i++;
					cursor.moveToNext();
				}
				cursor.close();
				return result;
			}
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}

		return null;
	}

	/**
	 * Returns only the first included row for the aid, in cursor order, or null when none matches,
	 * because getFromCursor returns null on an empty cursor.
	 */
	public static UP_EPA_Section getIncluded_First(Context context, int aid) {
		String selection = "aid='" + aid + "' AND "
				+ "included>'0'";
		new Helper_EPA_Section(context);
		try {

			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
					null, selection, null, null, null, null);

			if (cursor != null) {
				cursor.moveToFirst();
				UP_EPA_Section mySection = getFromCursor(cursor);
				cursor.close();
				return mySection;
			}
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		return null;
	}

	/**
	 * Reads columns by name, so the cursor must come from an all-column query (projection null).
	 * The null return for an empty cursor is what the single-row lookups rely on.
	 */
	private static UP_EPA_Section getFromCursor(Cursor mCursor) {
		if (mCursor.getCount() == 0) {
			return null;
		}
		UP_EPA_Section myTransfer = new UP_EPA_Section();
		myTransfer.setLocalId(mCursor.getInt(mCursor
				.getColumnIndex("_id")));
		myTransfer.setAid(mCursor.getInt(mCursor
				.getColumnIndex("aid")));
		myTransfer.setSid(mCursor.getInt(mCursor
				.getColumnIndex("sid")));
		myTransfer.setDisplayorder(mCursor.getInt(mCursor
				.getColumnIndex("do")));
		myTransfer.setIncluded(mCursor.getInt(mCursor
				.getColumnIndex("included")));
		return myTransfer;
	}

	private static ContentValues getContentValue(UP_EPA_Section myTransfer,
			boolean includeID) {

		ContentValues cv = new ContentValues();
		// Save passes false so the database assigns _id; insertTransferList and Update pass true.
		if (includeID) {
			cv.put("_id", myTransfer.getLocalId());
		}

		cv.put("aid", myTransfer.getAid());
		cv.put("sid", myTransfer.getSid());
		cv.put("do", myTransfer.getDisplayorder());
		cv.put("included", myTransfer.getIncluded());
		return cv;

	}

	/**
	 * Removes every row of the table and returns the number deleted, or 0 if the delete throws.
	 */
	public static int deleteAllRows(Context mContext) {
		int ret = 0;
		try {
			ret = CGAApp.getInstance().getConnect()
					.delete("UP_EPA_section", null,
							null);
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		return ret;
	}

	public static int deleteExceptIDS(Context mContext, ArrayList<String> exceptIDS) {

		String ids = util_String.implode(", ", exceptIDS.toArray(new String[exceptIDS.size()]));

		// Every row whose _id is not in the joined list is deleted. The ids are inserted unquoted,
		// so each must be a numeric string.
		String deleteWhere = "_id NOT IN (" + ids + ")";

		int ret = 0;
		try {
			ret = CGAApp.getInstance().getConnect()
					.delete("UP_EPA_section", deleteWhere, null);
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		return ret;
	}

	public static int deleteID(Context mContext, int id) {
		String deleteWhere = "_id=" + id;
		int ret = 0;
		try {
			ret = CGAApp.getInstance().getConnect()
					.delete("UP_EPA_section", deleteWhere, null);
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		return ret;
	}

	/**
	 * Deletes all sections of one aid, not a single row, and returns the number removed.
	 */
	public static int deleteAID(Context mContext, int id) {
		String deleteWhere = "aid=" + id;
		int ret = 0;
		try {
			ret = CGAApp.getInstance().getConnect()
					.delete("UP_EPA_section", deleteWhere, null);
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		return ret;
	}

	/**
	 * Inserts without _id and returns the new row id from SQLiteDatabase.insert, which is -1 on a
	 * database error; 0 means an exception was caught.
	 */
	public static long Save(Context mContext, UP_EPA_Section myTransfer) {
		long ret = 0;
		try {
			ContentValues cv = getContentValue(myTransfer, false);
			ret = CGAApp.getInstance().getConnect()
					.insert("UP_EPA_section", null, cv);
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		return ret;
	}

	public static int Update(Context mContext, UP_EPA_Section myTransfer) {

		// _id is in the values as well as in the WHERE clause, so it is rewritten with the same
		// value. Returns the number of rows changed, or 0 on an exception.
		ContentValues cv = getContentValue(myTransfer, true);
		int ret = 0;
		try {
			ret = CGAApp.getInstance().getConnect()
					.update("UP_EPA_section", cv, "_id="
							+ myTransfer.getLocalId(), null);
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}

		return ret;
	}

}
