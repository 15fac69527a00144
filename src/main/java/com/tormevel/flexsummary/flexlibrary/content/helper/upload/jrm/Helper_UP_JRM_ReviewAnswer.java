/*
 * Reads and writes review answer rows in the UP_JRM_review_answer table, using the SQLite
 * connection from CGAApp. Query methods first build an instance with a Context so the static
 * SQLiteQueryBuilder points at this table. They then map each cursor row to a UP_JRM_ReviewAnswer
 * through getFromCursor, and writes go the other way through getContentValue. Bulk transfer goes
 * through Push_JRM_ReviewAnswer and keeps local ids, while Save lets SQLite assign a new _id.
 * Failures are logged and come back as null, 0 or false instead of exceptions.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.jrm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.upload.jrm.Push_JRM_ReviewAnswer;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.jrm.UP_JRM_ReviewAnswer;
import com.tormevel.flexsummary.home.CGAApp;

import java.util.ArrayList;

public class Helper_UP_JRM_ReviewAnswer implements Helper_Base
{

	// SQLITE VARIABLES
	public static String TAG = Helper_UP_JRM_ReviewAnswer.class.getSimpleName();
	/**
	 * Static and shared by every caller; it stays null until a constructor taking a Context runs,
	 * which is why each query method creates a throwaway instance before querying.
	 */
	private static SQLiteQueryBuilder sqlBuilder;

	public Helper_UP_JRM_ReviewAnswer()
	{
	}

	public Helper_UP_JRM_ReviewAnswer(Context context)
	{
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("UP_JRM_review_answer");
	}


	@Override
	public boolean insertList(Context context, ArrayList t)
	{
		// The untyped list is copied into a UP_JRM_ReviewAnswer array, so it must hold only that
		// type or toArray throws before any catch is reached.
		return insertTransferList(context, (UP_JRM_ReviewAnswer[])t.toArray(new UP_JRM_ReviewAnswer[t.size()]));
	}

	/**
	 * Returns before touching the database when the array is empty. Rows keep their local _id, so
	 * the bulk insert writes the same ids. Errors are printed, and insertList then returns
	 * false.
	 */
	public static boolean insertTransferList(Context context, UP_JRM_ReviewAnswer[] list)
	{
		//Return if no answers
		if (list.length==0)
			return true;

		//Convert answers to ContentValue objects
		ArrayList<ContentValues> cvList = new ArrayList<ContentValues>();

		//Convert new items
		for(UP_JRM_ReviewAnswer sFilter : list)
			cvList.add(getContentValue(sFilter, true));

		try
		{
			// A negative count from bulkInsert is turned into an exception so it takes the same
			// false return as any thrown error.
			if (Push_JRM_ReviewAnswer.bulkInsert(CGAApp.getInstance().getConnect(), cvList.toArray(new ContentValues[cvList.size()])) < 0) throw new RuntimeException("bulkInsert failed");
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
		return true;
	}


	/**
	 * Returns every row for the given jrm and review in cursor order, or null if the query throws.
	 */
	public static UP_JRM_ReviewAnswer[] getPush(Context context, int jrmId, int reviewId, int masterId)
	{
		String sQuery = "jrmid='"+jrmId+"' AND reviewid='"+reviewId+"'";
		new Helper_UP_JRM_ReviewAnswer(context);
		// SQLITE CALLS
		try
		{
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, sQuery, null, null, null, null);

			if (c!=null)
			{
				// The array is sized from the row count before the loop, so it is filled exactly;
				// no match gives an empty array, not null.
				UP_JRM_ReviewAnswer[] l = new UP_JRM_ReviewAnswer[c.getCount()];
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
	 * Same cursor walk as the other overload, filtered only by masterid.
	 */
	public static UP_JRM_ReviewAnswer[] getPush(Context context, int masterId)
	{
		String sQuery = "masterid='"+masterId+"' ";
		new Helper_UP_JRM_ReviewAnswer(context);
		// SQLITE CALLS
		try
		{
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, sQuery, null, null, null, null);

			if (c!=null)
			{
				UP_JRM_ReviewAnswer[] l = new UP_JRM_ReviewAnswer[c.getCount()];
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

	private static UP_JRM_ReviewAnswer getFromCursor(Cursor cCrsr)
	{
		// Only getID reaches this with an empty cursor, after moveToFirst finds no row; the
		// looping callers never call it because isAfterLast is already true.
		if (cCrsr.getCount()==0)
			return null;

		UP_JRM_ReviewAnswer e = new UP_JRM_ReviewAnswer();

		e.setLocalId(cCrsr.getInt(cCrsr.getColumnIndex("_id")));
		e.setJrmid(cCrsr.getInt(cCrsr.getColumnIndex("jrmid")));
		e.setReviewid(cCrsr.getInt(cCrsr.getColumnIndex("reviewid")));
		e.setOwner(cCrsr.getInt(cCrsr.getColumnIndex("owner")));
		e.setAnswer(cCrsr.getInt(cCrsr.getColumnIndex("answer")));
		e.setDate(cCrsr.getInt(cCrsr.getColumnIndex("date")));
		e.setComment(cCrsr.getString(cCrsr.getColumnIndex("comment")));
		e.setQuestionid(cCrsr.getInt(cCrsr.getColumnIndex("questionid")));
		e.setMasterid(cCrsr.getInt(cCrsr.getColumnIndex("masterid")));

		return e;
	}

	private static ContentValues getContentValue(UP_JRM_ReviewAnswer e, boolean bWithID)
	{
		ContentValues cv = new ContentValues();

		// true keeps the local _id, as bulk transfer and Update need; false leaves it out so an
		// insert gets a fresh id from SQLite.
		if (bWithID)
			cv.put("_id", e.getLocalId());
		cv.put("jrmid", e.getJrmid());
		cv.put("reviewid", e.getReviewid());
		cv.put("owner", e.getOwner());
		cv.put("answer", e.getAnswer());
		cv.put("date", e.getDate());
		cv.put("comment", e.getComment());
		cv.put("questionid", e.getQuestionid());
		cv.put("masterid", e.getMasterid());

		return cv;
	}

	/**
	 * Returns the row with this local id, or null when none matches or the query throws.
	 */
	public static UP_JRM_ReviewAnswer getID(Context context, int localID)
	{
		String sQuery = "_id='"+localID+"'";
		new Helper_UP_JRM_ReviewAnswer(context);
		// SQLITE CALLS
		try
		{
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, sQuery, null, null, null, null);

			if (c!=null)
			{
				c.moveToFirst();
				UP_JRM_ReviewAnswer e = getFromCursor(c);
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
	 * ownerId is matched against the masterid column. No match gives an empty list; null comes
	 * only from an exception.
	 */
	public static ArrayList<UP_JRM_ReviewAnswer> getAnswers(Context context, int jrmId, int ownerId, int reviewId)
	{
		ArrayList<UP_JRM_ReviewAnswer> answers = new ArrayList<UP_JRM_ReviewAnswer>();
		String sQuery = "jrmid='"+jrmId+"' AND masterid='"+ownerId+"' AND reviewid='"+reviewId+"'";
		new Helper_UP_JRM_ReviewAnswer(context);
		// SQLITE CALLS
		try
		{
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, sQuery, null, null, null, null);

			if (c!=null)
			{
				c.moveToFirst();
				while(!c.isAfterLast())
				{
					UP_JRM_ReviewAnswer e = getFromCursor(c);
					answers.add(e);
					c.moveToNext();
				}
				c.close();
				return answers;
			}
		}
		catch(Exception e)
		{
			Log.i(TAG,"EXCEPTION"+e.toString());
		}
		return null;
	}

	/**
	 * Returns false when any matching row has an empty answer, and true otherwise, including when
	 * the query throws; for example one matching row with answer '' among several filled ones
	 * gives false.
	 */
	public static boolean hasAnswers(Context context, int jrmId, int ownerId, int reviewId)
	{
		String sQuery = "jrmid='"+jrmId+"' AND masterid='"+ownerId+"' AND reviewid='"+reviewId+"' AND answer =''";
		new Helper_UP_JRM_ReviewAnswer(context);
		// SQLITE CALLS
		try
		{
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, sQuery, null, null, null, null);

			if (c!=null)
			{
				if (c.getCount()>0)
				{
					c.close();
					return false;
				}
				else
				{
					c.close();
					return true;
				}
			}
		}
		catch(Exception e)
		{
			Log.i(TAG,"EXCEPTION"+e.toString());

		}
		return true;
	}

	/**
	 * Returns how many rows were removed, or 0 if an exception is caught.
	 */
	public static int deleteID(Context context, int localID)
	{
		int iDeleted = 0;

		new Helper_UP_JRM_ReviewAnswer(context);

		String sWhere = "_id="+localID;

		// SQLITE CALLS
		try
		{
			SQLiteDatabase db = CGAApp.getInstance().getConnect();
			iDeleted = db.delete("UP_JRM_review_answer", sWhere, null);
		}
		catch (Exception e)
		{
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return iDeleted;
	}
	/**
	 * Removes every answer whose masterid equals mID.
	 */
	public static int deleteAID(Context context, int mID)
	{
		int iDeleted = 0;

		String sWhere = "masterid="+mID;

		new Helper_UP_JRM_ReviewAnswer(context);

		// SQLITE CALLS
		try
		{
			SQLiteDatabase db = CGAApp.getInstance().getConnect();
			iDeleted = db.delete("UP_JRM_review_answer", sWhere, null);
		}
		catch (Exception e)
		{
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return iDeleted;
	}

	/**
	 * localID is matched against jrmid; no builder setup is needed because db.delete names the
	 * table itself.
	 */
	public static int deleteParent(Context context, int localID)
	{
		int iDeleted = 0;

		String sWhere = "jrmid="+localID;

		// SQLITE CALLS
		try
		{
			SQLiteDatabase db = CGAApp.getInstance().getConnect();
			iDeleted = db.delete("UP_JRM_review_answer", sWhere, null);
		}
		catch (Exception e)
		{
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return iDeleted;
	}


	/**
	 * Inserts without _id so SQLite assigns one; returns the new row id, -1 if
	 * SQLiteDatabase.insert reports failure, or 0 if an exception is caught.
	 */
	public static long Save(Context context, UP_JRM_ReviewAnswer e)
	{
		long lNewID=0;
		// SQLITE CALLS
		try
		{
			ContentValues cvInsert = getContentValue(e, false);
			SQLiteDatabase db = CGAApp.getInstance().getConnect();
			lNewID = db.insert("UP_JRM_review_answer", null, cvInsert);
		}
		catch(Exception ex)
		{
			Log.i(TAG,"EXCEPTION"+ex.toString());
		}
		return lNewID;
	}

	/**
	 * The values include _id, so the row keeps its id; returns rows changed, which is 0 when no
	 * row has that id or on an exception.
	 */
	public static int Update(Context context, UP_JRM_ReviewAnswer e)
	{
		int iUpdated = 0;

		ContentValues cvWhere = getContentValue(e, true);
		try
		{
			iUpdated = CGAApp.getInstance().getConnect().update("UP_JRM_review_answer",cvWhere, "_id="+e.getLocalId(), null);
		}
		catch (Exception ex)
		{
			Log.i(TAG,"EXCEPTION"+ex.toString());
		}
		return iUpdated;
	}
}
