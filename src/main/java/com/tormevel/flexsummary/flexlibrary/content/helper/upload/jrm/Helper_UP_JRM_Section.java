/*
 * Reads and writes section rows in the UP_JRM_section table through the SQLite connection from
 * CGAApp. Query methods build an instance with a Context so the static SQLiteQueryBuilder targets
 * this table. They then map cursor rows through getFromCursor, while Save, Update and bulk
 * transfer build ContentValues through getContentValue. getPush also fills each section's answers
 * through Helper_UP_JRM_Answer, matched by jrm id and section sid. The delete methods call the
 * connection directly, and exceptions are logged and returned as null, 0 or false.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.jrm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.upload.jrm.Push_JRM_Section;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.jrm.UP_JRM_Section;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_String;

import java.util.ArrayList;

public class Helper_UP_JRM_Section implements Helper_Base
{
	// SQLITE VARIABLES
	public static String TAG = Helper_UP_JRM_Section.class.getSimpleName();
	/**
	 * Static and shared; set only by the Context constructor, so each query method creates an
	 * instance first, while deletes, Save and Update do not use it.
	 */
	private static SQLiteQueryBuilder sqlBuilder;


	@Override
	public boolean insertList(Context context, ArrayList t)
	{
		// The list must hold only UP_JRM_Section objects, or toArray throws before
		// insertTransferList runs.
		return insertTransferList(context, (UP_JRM_Section[])t.toArray(new UP_JRM_Section[t.size()]));
	}

	public Helper_UP_JRM_Section()
	{
	}

	public Helper_UP_JRM_Section(Context context)
	{
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("UP_JRM_section");
	}

	/**
	 * An empty array returns without writing. Local _id values are kept, and exceptions are
	 * printed and return false.
	 */
	public static boolean insertTransferList(Context context, UP_JRM_Section[] list)
	{
		//Return if no sections
		if (list.length==0)
			return true;

		//Convert sections to ContentValue objects
		ArrayList<ContentValues> cvList = new ArrayList<ContentValues>();

		//Convert new items
		for(UP_JRM_Section sFilter : list)
			cvList.add(getContentValue(sFilter, true));

		try
		{
			// A negative result from bulkInsert is thrown so it ends in the same false return as
			// other errors.
			if (Push_JRM_Section.bulkInsert(CGAApp.getInstance().getConnect(), cvList.toArray(new ContentValues[cvList.size()])) < 0) throw new RuntimeException("bulkInsert failed");
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
		return true;
	}


	/**
	 * Returns all sections of the jrm with answers attached, running one extra answer query per
	 * section; if any step throws, the sections read so far are dropped and null is returned.
	 */
	public static UP_JRM_Section[] getPush(Context context, int jrmId)
	{
		String sQuery = "jrmid='"+jrmId+"'";
		new Helper_UP_JRM_Section(context);
		// SQLITE CALLS
		try
		{
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, sQuery, null, null, null, null);

			if (c!=null)
			{
				UP_JRM_Section[] l = new UP_JRM_Section[c.getCount()];
				int i = 0;

				c.moveToFirst();
				while (!c.isAfterLast())
				{
					UP_JRM_Section pObj = getFromCursor(c);
					// Answers are looked up by the section's sid together with the jrm id, not by
					// its local _id.
					pObj.setAnswers(Helper_UP_JRM_Answer.getPushBackground(context, jrmId, pObj.getSid()));
					l[i] = pObj;
					i++;
					c.moveToNext();
				}

				c.close();

				return l;
			}
		}
		catch(Exception e)
		{
			Log.i(TAG,"EXCEPTION"+e.toString());
		}
		return null;
	}

	/**
	 * Returns the section with this local id, or null when none matches or the query throws.
	 */
	public static UP_JRM_Section getID(Context context, int localID)
	{
		String sQuery = "_id='"+localID+"'";
		new Helper_UP_JRM_Section(context);
		// SQLITE CALLS
		try
		{
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, sQuery, null, null, null, null);

			if (c!=null)
			{
				c.moveToFirst();
				UP_JRM_Section e = getFromCursor(c);
				c.close();
				return e;
			}
		}
		catch(Exception e)
		{
			Log.i(TAG,"EXCEPTION"+e.toString());
		}
		return null;
	}

	/**
	 * Returns the first row for this jrm and section sid, or null when none matches.
	 */
	public static UP_JRM_Section getSectionForJRM(Context context, int jRMID, int pSID)
	{
		String sQuery = "jrmid='"+jRMID+"' AND sid='"+pSID+"'";
		new Helper_UP_JRM_Section(context);
		// SQLITE CALLS
		try
		{
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, sQuery, null, null, null, null);

			if (c!=null)
			{
				c.moveToFirst();
				UP_JRM_Section e = getFromCursor(c);
				c.close();
				return e;
			}
		}
		catch(Exception e)
		{
			Log.i(TAG,"EXCEPTION"+e.toString());
		}
		return null;
	}

	/**
	 * Returns every section of the jrm without answers attached; an empty array when there are
	 * none.
	 */
	public static UP_JRM_Section[] getAll(Context context, int mID)
	{
		String sQuery = "jrmid='"+mID+"' ";
		new Helper_UP_JRM_Section(context);
		// SQLITE CALLS
		try
		{
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, sQuery, null, null, null, null);

			if (c!=null)
			{
				UP_JRM_Section[] l = new UP_JRM_Section[c.getCount()];
				int i = 0;
				c.moveToFirst();
				while (!c.isAfterLast())
				{
					UP_JRM_Section pObj = getFromCursor(c);
					l[i] = pObj;
					i++;
					c.moveToNext();
				}

				c.close();

				return l;
			}
		}
		catch(Exception e)
		{
			Log.i(TAG,"EXCEPTION"+e.toString());
		}
		return null;
	}

	public static UP_JRM_Section[] getIncluded(Context context, int jrmId)
	{
		String sQuery = "jrmid='"+jrmId+"' ";
		new Helper_UP_JRM_Section(context);
		// SQLITE CALLS
		try
		{
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, sQuery, null, null, null, null);

			if (c!=null)
			{
				UP_JRM_Section[] l = new UP_JRM_Section[c.getCount()];
				int i = 0;

				c.moveToFirst();
				while (!c.isAfterLast())
				{
					l[i] = getFromCursor(c);
					i++;
					c.moveToNext();
				}

				c.close();

				return l;
			}
		}
		catch(Exception e)
		{
			Log.i(TAG,"EXCEPTION"+e.toString());
		}
		return null;
	}

	/**
	 * Each string in sections goes unquoted into the IN list, so each must be a plain number
	 * matching sid, and rows whose na is not 0 are left out; for example sections {"2","4"}
	 * selects only sid 2 and 4 among the jrm's applicable rows.
	 */
	public static UP_JRM_Section[] getSections(Context context, int jrmId, String[] sections)
	{
		String sQuery = "jrmid='"+jrmId+"' AND sid in (";
		sQuery += util_String.implode(", ", sections);
		sQuery += ")  AND na='0'";
		new Helper_UP_JRM_Section(context);
		// SQLITE CALLS
		try
		{
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, sQuery, null, null, null, null);

			if (c!=null)
			{
				UP_JRM_Section[] l = new UP_JRM_Section[c.getCount()];
				int i = 0;

				c.moveToFirst();
				while (!c.isAfterLast())
				{
					l[i] = getFromCursor(c);
					i++;
					c.moveToNext();
				}

				c.close();

				return l;
			}
		}
		catch(Exception e)
		{
			Log.i(TAG,"EXCEPTION"+e.toString());
		}
		return null;
	}

	/**
	 * No sort order is given, so the first row with included above 0 is whichever the table
	 * returns first; null when none qualifies.
	 */
	public static UP_JRM_Section getIncluded_First(Context context, int jrmId)
	{
		String sQuery = "jrmid='"+jrmId+"' AND included>'0'";
		new Helper_UP_JRM_Section(context);
		// SQLITE CALLS
		try
		{
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, sQuery, null, null, null, null);

			if (c!=null)
			{
				c.moveToFirst();
				UP_JRM_Section e = getFromCursor(c);
				c.close();
				return e;
			}
		}
		catch(Exception e)
		{
			Log.i(TAG,"EXCEPTION"+e.toString());
		}
		return null;
	}


	/**
	 * getID, getSectionForJRM and getIncluded_First reach this with an empty cursor after
	 * moveToFirst, and get null back.
	 */
	private static UP_JRM_Section getFromCursor(Cursor cCrsr)
	{
		if (cCrsr.getCount()==0)
			return null;

		UP_JRM_Section e = new UP_JRM_Section();
		e.setLocalId(cCrsr.getInt(cCrsr.getColumnIndex("_id")));
		e.setJrmid(cCrsr.getInt(cCrsr.getColumnIndex("jrmid")));
		e.setSid(cCrsr.getInt(cCrsr.getColumnIndex("sid")));
		// The do column holds the display order.
		e.setDisplayorder(cCrsr.getInt(cCrsr.getColumnIndex("do")));
		e.setIncluded(cCrsr.getInt(cCrsr.getColumnIndex("included")));
		e.setNa(cCrsr.getInt(cCrsr.getColumnIndex("na")));

		return e;
	}

	private static ContentValues getContentValue(UP_JRM_Section e, boolean bWithID)
	{
		ContentValues cv = new ContentValues();

		// true keeps the local _id for bulk transfer and Update; false omits it so Save gets a new
		// id from SQLite.
		if (bWithID)
			cv.put("_id", e.getLocalId());
		cv.put("jrmid", e.getJrmid());
		cv.put("sid", e.getSid());
		cv.put("do", e.getDisplayorder());
		cv.put("included", e.getIncluded());
		cv.put("na", e.getNa());
		return cv;
	}

	/**
	 * The null where clause removes every section row for every jrm.
	 */
	public static int deleteAllRows(Context context)
	{
		int iDeleted = 0;

		try
		{
			SQLiteDatabase db = CGAApp.getInstance().getConnect();
			iDeleted = db.delete("UP_JRM_section", null, null);
		}
		catch(Exception e)
		{
			Log.i(TAG,"EXCEPTION"+e.toString());
		}
		return iDeleted;
	}

	/**
	 * Keeps only rows whose _id is listed and deletes all others; ids go unquoted into NOT IN, so
	 * each must be a numeric id string.
	 */
	public static int deleteExceptIDS(Context context, ArrayList<String> ids)
	{
		int iDeleted = 0;

		String sWhere = "_id NOT IN (";

		String[] strArray = new String[ids.size()];
		strArray = ids.toArray(strArray);
		sWhere = sWhere + util_String.implode(", ", strArray) + ")";

		// SQLITE CALLS
		try
		{
			SQLiteDatabase db = CGAApp.getInstance().getConnect();
			iDeleted = db.delete("UP_JRM_section", sWhere, null);
		}
		catch(Exception e)
		{
			Log.i(TAG,"EXCEPTION"+e.toString());
		}
		return iDeleted;
	}

	public static int deleteID(Context context, int ID)
	{
		int iDeleted = 0;

		String sWhere = "_id="+ID;

		// SQLITE CALLS
		try
		{
			SQLiteDatabase db = CGAApp.getInstance().getConnect();
			iDeleted = db.delete("UP_JRM_section", sWhere, null);
		}
		catch(Exception e)
		{
			Log.i(TAG,"EXCEPTION"+e.toString());
		}
		return iDeleted;
	}
	/**
	 * Removes every section of one jrm, matched on jrmid.
	 */
	public static int deleteAID(Context context, int jId)
	{
		int iDeleted = 0;

		String sWhere = "jrmid="+jId;

		// SQLITE CALLS
		try
		{
			SQLiteDatabase db = CGAApp.getInstance().getConnect();
			iDeleted = db.delete("UP_JRM_section", sWhere, null);
		}
		catch(Exception e)
		{
			Log.i(TAG,"EXCEPTION"+e.toString());
		}
		return iDeleted;
	}


	/**
	 * Inserts without _id so SQLite assigns one; returns the new id, -1 if insert reports failure,
	 * or 0 after a caught exception.
	 */
	public static long Save(Context context, UP_JRM_Section e)
	{
		long lNewID=0;
		// SQLITE CALLS
		try
		{
			ContentValues cvInsert = getContentValue(e, false);
			SQLiteDatabase db = CGAApp.getInstance().getConnect();
			lNewID = db.insert("UP_JRM_section", null, cvInsert);
		}
		catch(Exception ex)
		{
			Log.i(TAG,"EXCEPTION"+ex.toString());
		}
		return lNewID;
	}

	/**
	 * Writes every column including _id back to the row with the same local id; returns rows
	 * changed, 0 when none matches or on an exception.
	 */
	public static int Update(Context context, UP_JRM_Section e)
	{
		int iUpdated = 0;

		ContentValues cvWhere = getContentValue(e, true);
		try
		{
			iUpdated = CGAApp.getInstance().getConnect().update("UP_JRM_section",cvWhere, "_id="+e.getLocalId(), null);
		}
		catch (Exception ex)
		{
			Log.i(TAG,"EXCEPTION"+ex.toString());
		}

		return iUpdated;

	}


}
