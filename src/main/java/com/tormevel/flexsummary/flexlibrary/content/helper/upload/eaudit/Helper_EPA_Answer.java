/*
 * Reads and writes rows of the UP_EPA_answer SQLite table as UP_EPA_Answer objects. It also runs
 * validation queries that report which sections of an audit still have incomplete answers. Every
 * query method first rebuilds the static SQLiteQueryBuilder through the context constructor, then
 * queries the database from CGAApp.getInstance().getConnect(); writes go to that database
 * directly. getFromCursor and getContentValue are the single place where columns map to fields, so
 * both must change together when a column is added. Errors are logged and returned as null, false
 * or 0.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.eaudit;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.upload.eaudit.Push_EPA_Answer;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.eaudit.UP_EPA_Answer;
import com.tormevel.flexsummary.home.CGAApp;

import java.util.ArrayList;

public class Helper_EPA_Answer implements Helper_Base {

	/**
	 * Shared by all query methods and null until a context constructor runs, so each query creates
	 * an instance it never keeps before using the builder.
	 */
	private static SQLiteQueryBuilder sqlBuilder;
	public static String TAG = Helper_EPA_Answer.class.getSimpleName();

	public Helper_EPA_Answer() {
	}

	/**
	 * Sets the shared builder's table to UP_EPA_answer. The context argument is not used.
	 */
	public Helper_EPA_Answer(Context context) {
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("UP_EPA_answer");
	}	

	@Override
	public boolean insertList(Context context, ArrayList ob) {
		// Elements must all be UP_EPA_Answer or toArray throws outside the try. A failed bulk
		// insert gives false.
		return insertTransferList(context,
				(UP_EPA_Answer[]) ob.toArray(new UP_EPA_Answer[ob.size()]));
	}

	/**
	 * Empty input returns true with no database call. Each row keeps its local _id. A negative
	 * result from Push_EPA_Answer.bulkInsert, or any exception, makes the method return false.
	 */
	public static boolean insertTransferList(Context context,
			UP_EPA_Answer[] list) {
		if (list.length == 0)
			return true;
		ArrayList<ContentValues> values = new ArrayList<ContentValues>();
		for (UP_EPA_Answer table : list)
			values.add(getContentValue(table, true));
		try {
			if (Push_EPA_Answer.bulkInsert(CGAApp.getInstance().getConnect(),
					values.toArray(new ContentValues[values.size()])) < 0) throw new RuntimeException("bulkInsert failed");
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Returns the children of one parent answer within a section, sorted ascending by the "do"
	 * display order. The result is an empty array when nothing matches and null after an
	 * exception.
	 */
	public static UP_EPA_Answer[] getPush(Context context, int aid, int sid,
			int parentID) {
		String where = "aid='" + aid + "' AND "
				+ "sid='" + sid + "' AND "
				+ "parentid='" + parentID + "'";

		new Helper_EPA_Answer(context);
		Cursor c;
		try {
			c = sqlBuilder.query(
					CGAApp.getInstance().getConnect(), null, where,
					null, null, null, "do"
							+ " ASC");
			if (c != null) {
				UP_EPA_Answer[] ua = new UP_EPA_Answer[c.getCount()];
				int i = 0;
				c.moveToFirst();
				while (!c.isAfterLast()) {
					UP_EPA_Answer au = getFromCursor(c);
					ua[i] = au;
					i++;
					c.moveToNext();
				}
				c.close();
				return ua;
			}
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());

		}
		return null;
	}

	/**
	 * Same as the four-argument getPush but without the parentid filter, so answers at every
	 * parent level in the section are returned, ordered by "do".
	 */
	public static UP_EPA_Answer[] getPush(Context context, int aid, int sid) {
		String where = "aid='" + aid + "' AND "
				+ "sid='" + sid + "'";

		new Helper_EPA_Answer(context);
		Cursor c;
		try {
			c = sqlBuilder.query(
					CGAApp.getInstance().getConnect(), null, where,
					null, null, null, "do"
							+ " ASC");
			if (c != null) {
				UP_EPA_Answer[] ua = new UP_EPA_Answer[c.getCount()];
				int i = 0;
				c.moveToFirst();
				while (!c.isAfterLast()) {
					UP_EPA_Answer au = getFromCursor(c);
					ua[i] = au;
					i++;
					c.moveToNext();
				}
				c.close();
				return ua;
			}
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());

		}
		return null;
	}

	/**
	 * Runs the same query and ordering as the three-argument getPush.
	 */
	public static UP_EPA_Answer[] getPushBackground(Context context, int aid,
			int sid) {
		String where = "aid='" + aid + "' AND "
				+ "sid='" + sid + "'";

		new Helper_EPA_Answer(context);
		Cursor c;
		try {
			c = sqlBuilder.query(
					CGAApp.getInstance().getConnect(), null, where,
					null, null, null, "do"
							+ " ASC");
			if (c != null) {
				UP_EPA_Answer[] ua = new UP_EPA_Answer[c.getCount()];
				int i = 0;
				c.moveToFirst();
				while (!c.isAfterLast()) {
					UP_EPA_Answer au = getFromCursor(c);
					ua[i] = au;
					i++;
					c.moveToNext();
				}
				c.close();
				return ua;
			}
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());

		}
		return null;
	}

	/**
	 * Looks up one answer by local _id. With no match the cursor is empty, so getFromCursor
	 * returns null and so does this method.
	 */
	public static UP_EPA_Answer getID(Context context, int ID) {
		String where = "_id='" + ID
				+ "'";
		UP_EPA_Answer au;

		new Helper_EPA_Answer(context);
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

	/**
	 * Returns the first row the cursor yields for this aid and qid. If several rows share them,
	 * only that first one is returned; if none do, the result is null.
	 */
	public static UP_EPA_Answer getAuditQuestion(Context context, int aid,
			int qid) {
		String where = "aid='" + aid + "' AND "
				+ "qid='" + qid + "'";
		UP_EPA_Answer au;

		new Helper_EPA_Answer(context);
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

	/**
	 * Returns the sid of each answer row that fails validation, one entry per row. A section
	 * therefore appears once for every failing answer it contains.
	 */
	public static String[] getInspectionValidated(Context context, int aid) {
		// *********************VALIDATION*****************
		// _na = 0
		// answer = ''
		String where = "aid='" + aid + "' AND "
				+ "answer" + " ='' AND " + "_na" + "='0'";

		// mandatory = 1
		// correctiveaction=''
		// _na = 0
		where += " OR  ( " + "aid" + "='" + aid + "' AND "
				+ "correctiveaction" + " ='' AND " + "_na" + "='0' "
				+ "  AND " + "mandatory" + "='1' ) ";

		// A row fails when it is not marked n/a and either its answer is empty, or it is mandatory
		// with an empty corrective action. The aid test is repeated inside the OR branch because
		// AND binds tighter than OR; without it, that branch would match rows from every audit.
		new Helper_EPA_Answer(context);
		Cursor c;
		try {
			c = sqlBuilder.query(
					CGAApp.getInstance().getConnect(), null, where,
					null, null, null, null);
			if (c != null) {
				String[] ua = new String[c.getCount()];
				int i = 0;
				c.moveToFirst();
				while (!c.isAfterLast()) {

					ua[i] = c.getString(c
							.getColumnIndex("sid"));
					i++;
					c.moveToNext();
				}
				c.close();
				return ua;
			}
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		return null;
	}

	/**
	 * Extends getInspectionValidated with three more failing cases. Each covers a mandatory,
	 * not-n/a answer that has a corrective action but still has rr, rc or rl at 0. For example, a
	 * row with correctiveaction "x", _na 0, rc 0 and mandatory 1 matches the fourth branch, and
	 * its sid is returned.
	 */
	public static String[] getInspectionValidatedWo(Context context, int aid) {
		/********************* VALIDATION *****************/
		String where = "";
		// _na = 0
		// answer = ''
		where += "aid='" + aid + "' AND "
				+ "answer" + " ='' AND " + "_na" + "='0'";

		// mandatory = 1
		// correctiveaction=''
		// _na = 0
		where += " OR  ( " + "aid" + "='" + aid + "' AND "
				+ "correctiveaction" + " ='' AND " + "_na" + "='0' "
				+ "AND " + "mandatory" + "='1' ) ";

		// correctiveaction=!'' AND _na = 0
		// rr = 0
		// and mandatory=1
		where += " OR  ( " + "aid" + "='" + aid + "' AND "
				+ "correctiveaction" + " !='' AND " + "_na" + "='0' "
				+ "AND " + "rr" + "='0'" + " AND " + "mandatory" + "='1'"
				+ ") ";
		// rc = 0
		where += " OR  ( " + "aid" + "='" + aid + "' AND "
				+ "correctiveaction" + " !='' AND " + "_na" + "='0' "
				+ "AND " + "rc" + "='0'" + ")  AND " + "mandatory" + "='1'";

		// rl 0
		// and mandatory = 1

		where += " OR  ( " + "aid" + "='" + aid + "' AND "
				+ "correctiveaction" + " !='' AND " + "_na" + "='0' "
				+ "AND " + "rl" + "='0') AND " + "mandatory" + "='1'";

		// In the last two branches, mandatory='1' sits outside the parentheses. AND precedence
		// still ties it to its own branch, and each branch keeps its own aid test.
		new Helper_EPA_Answer(context);
		Cursor c;
		try {
			c = sqlBuilder.query(
					CGAApp.getInstance().getConnect(), null, where,
					null, null, null, null);
			if (c != null) {
				String[] ua = new String[c.getCount()];
				int i = 0;
				c.moveToFirst();
				while (!c.isAfterLast()) {
					ua[i] = c.getString(c
							.getColumnIndex("sid"));
					i++;
					c.moveToNext();
				}
				c.close();
				return ua;
			}
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		return null;
	}

	/**
	 * Returns the direct children of parent answer ID within the audit. aid is bound through the
	 * selection argument for the ? placeholder, while parentid is written into the clause.
	 */
	public static UP_EPA_Answer[] getParent(Context context, int aid, int ID) {
		String where = "aid=? AND parentid='" + ID + "'";
		new Helper_EPA_Answer(context);
		Cursor c;
		try {
			c = sqlBuilder.query(
					CGAApp.getInstance().getConnect(), null, where,
					new String[]{Integer.toString(aid)}, null, null, null);
			if (c != null) {
				UP_EPA_Answer[] tables = new UP_EPA_Answer[c.getCount()];
				int i = 0;
				c.moveToFirst();
				while (!c.isAfterLast()) {
					UP_EPA_Answer au = getFromCursor(c);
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
	 * Maps the row the cursor currently points at, so callers move it first; an empty cursor gives
	 * null. The schildTrigger column feeds setChildTrigger, and "do" holds the display order.
	 */
	private static UP_EPA_Answer getFromCursor(Cursor c) {
		if (c.getCount() == 0)
			return null;

		UP_EPA_Answer au = new UP_EPA_Answer();
		au.setLocalId(c.getInt(c.getColumnIndex("_id")));
		au.setAid(c.getInt(c.getColumnIndex("aid")));
		au.setSid(c.getInt(c.getColumnIndex("sid")));
		au.setQid(c.getInt(c.getColumnIndex("qid")));
		au.setDisplayorder(c.getInt(c.getColumnIndex("do")));
		au.setSpecial(c.getString(c
				.getColumnIndex("special")));
		au.setAnswer(c
				.getString(c.getColumnIndex("answer")));
		au.setComment(c.getString(c
				.getColumnIndex("comment")));
		au.setCorrectiveaction(c.getString(c
				.getColumnIndex("correctiveaction")));

		au.setRc(c.getInt(c.getColumnIndex("rc")));
		au.setRl(c.getInt(c.getColumnIndex("rl")));
		au.setRr(c.getInt(c.getColumnIndex("rr")));
		au.setWo_owner(c.getInt(c.getColumnIndex("wo_owner")));
		au.setParentid(c.getInt(c.getColumnIndex("parentid")));
		au.setHasChildren(c.getInt(c.getColumnIndex("hasChildren")));
		au.setChildTrigger(c.getInt(c.getColumnIndex("schildTrigger")));
		au.set_na(c.getInt(c.getColumnIndex("_na")));
		au.setMandatory(c.getInt(c.getColumnIndex("mandatory")));
		au.setMovId(c.getInt(c.getColumnIndex("movId")));

		return au;
	}

	/**
	 * With WithID true, _id is written as well. Bulk copies use this to keep their ids, and Update
	 * uses it to write back the same id it matches on. Save passes false so SQLite assigns the id.
	 */
	private static ContentValues getContentValue(UP_EPA_Answer ua,
			boolean WithID) {
		ContentValues values = new ContentValues();

		if (WithID) {
			values.put("_id", ua.getLocalId());
		}
		values.put("aid", ua.getAid());
		values.put("sid", ua.getSid());
		values.put("qid", ua.getQid());
		values.put("do", ua.getDisplayorder());
		values.put("special", ua.getSpecial());
		values.put("answer", ua.getAnswer());
		values.put("comment", ua.getComment());
		values.put("correctiveaction",
				ua.getCorrectiveaction());
		values.put("rc", ua.getRc());
		values.put("rl", ua.getRl());
		values.put("rr", ua.getRr());
		values.put("wo_owner", ua.getWo_owner());
		values.put("parentid", ua.getParentid());
		values.put("hasChildren", ua.getHasChildren());
		values.put("schildTrigger", ua.getChildTrigger());
		values.put("_na", ua.get_na());
		values.put("mandatory", ua.getMandatory());
		values.put("movId", ua.getMovId());
		return values;
	}

	public static int deleteID(Context context, int ID) {
		new Helper_EPA_Answer(context);
		int i = 0;
		String where = "_id" + "=" + ID;
		try {
			i = CGAApp.getInstance().getConnect()
					.delete("UP_EPA_answer", where, null);
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		return i;
	}

	/**
	 * Removes every answer of the audit. Returns the number of rows deleted, or 0 if an exception
	 * is caught.
	 */
	public static int deleteAID(Context context, int aid) {
		int i = 0;
		String where = "aid" + "=" + aid;
		new Helper_EPA_Answer(context);
		try {
			i = CGAApp.getInstance().getConnect()
					.delete("UP_EPA_answer", where, null);
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		return i;
	}

	/**
	 * Deletes the children of one parent within an audit, binding aid to the ? placeholder.
	 * Returns the number deleted, or 0 after an exception.
	 */
	public static int deleteParent(Context context, int aid, int parentid) {
		int i = 0;
		String where = "aid=? AND parentid" + "=" + parentid;
		try {
			i = CGAApp.getInstance().getConnect()
					.delete("UP_EPA_answer", where, new String[]{Integer.toString(aid)});
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		return i;
	}

	/**
	 * Inserts without _id and returns the id that SQLiteDatabase.insert assigns. The result is -1
	 * on a database error and 0 if an exception is caught.
	 */
	public static long Save(Context context, UP_EPA_Answer ua) {
		long id = 0;
		try {
			ContentValues values = getContentValue(ua, false);
			id = CGAApp.getInstance().getConnect()
					.insert("UP_EPA_answer", null, values);
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}

		return id;
	}

	/**
	 * Matches the row by local id. The values include _id with that same value, so the key does
	 * not change. Returns the number of rows updated, which is 0 when nothing matches or an
	 * exception is caught.
	 */
	public static int Update(Context context, UP_EPA_Answer ua) {
		ContentValues values = getContentValue(ua, true);
		int i = 0;
		try {
			i = CGAApp
					.getInstance()
					.getConnect()
					.update("UP_EPA_answer", values,
							"_id" + "="
									+ ua.getLocalId(), null);
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		return i;

	}
}
