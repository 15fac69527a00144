/*
 * Stores and reads inspection answers in local table UP_DSE_answer, mapping each row to an
 * UP_DSE_Answer through the paired getFromCursor and getContentValue, which use the same column
 * names. Queries run through a static SQLiteQueryBuilder that each query method resets by calling
 * the Context constructor first, while inserts, updates and deletes use the app's SQLiteDatabase
 * directly. insertTransferList bulk-loads answers keeping their _id. Save and Update leave _id
 * out, so SQLite assigns it on insert and an update never rewrites it. Read methods return null on
 * an exception, and the delete, save and update methods return 0.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.dse;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.upload.dse.Push_DSE_Answer;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.dse.UP_DSE_Answer;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.L;

import java.util.ArrayList;

public class Helper_DSE_Answer implements Helper_Base {
	
	public static String TAG = Helper_DSE_Answer.class.getSimpleName();
	/**
	 * Replaced on each Context constructor call; every query method builds a fresh one before
	 * querying.
	 */
	private static SQLiteQueryBuilder sqlBuilder;
	
	public Helper_DSE_Answer() {}
	
	public Helper_DSE_Answer(Context context) {
		// default query builder
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("UP_DSE_answer");		
	}

	@Override
	public boolean insertList(Context context, ArrayList list) {
		// toArray into an UP_DSE_Answer array throws ArrayStoreException if the list holds any
		// other type.
		return insertTransferList(context, (UP_DSE_Answer[])(list.toArray(new UP_DSE_Answer[list.size()])));
	}	
	
	/**
	 * A null array throws on length. An empty array returns true without touching the database.
	 * Rows keep the _id carried by each object, and a failed insert returns false.
	 */
	public static boolean insertTransferList(Context context, UP_DSE_Answer[] dse_answers) {
		// if no list get out!
		if(dse_answers.length == 0)
			return true;
		
		// prepare list with content values
		ArrayList<ContentValues> values = new ArrayList<ContentValues>();	
		for(UP_DSE_Answer dse_answer : dse_answers) {
			values.add(getContentValue(dse_answer,true));
		}	
		
		try {
			// now do insert				
			if (Push_DSE_Answer.bulkInsert(CGAApp.getInstance().getConnect(), values.toArray(new ContentValues[values.size()])) < 0) throw new RuntimeException("bulkInsert failed");
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	
	/**
	 * Returns only the answers under one parent, ordered by column do, the display order read into
	 * displayorder. No match gives an empty array.
	 */
	public static UP_DSE_Answer[] getPush(Context context, int aid, int sid, int parentid){
		String[] wherefieldsvalues = null;
		// prepare aid
		String wherefields = "aid='"+aid+"' AND sid='"+sid+"' AND parentid='"+parentid+"'";
		new Helper_DSE_Answer(context);
		try {
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(),null, wherefields, wherefieldsvalues, null, null, "do ASC");
			if(c != null) {
				UP_DSE_Answer[] retDSE_Answer = new UP_DSE_Answer[c.getCount()];
				int i = 0;
				c.moveToFirst();
				while (c.isAfterLast() == false) {
					retDSE_Answer[i] = getFromCursor(c);
					i++;
					c.moveToNext();
				}
				c.close();
				return retDSE_Answer;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return null;
	}	
	
	/**
	 * Same as the three-argument version but without the parentid filter, so answers under every
	 * parent come back together, still ordered by do.
	 */
	public static UP_DSE_Answer[] getPush(Context context, int aid, int sid){
		String[] wherefieldsvalues = null;
		// prepare aid
		String wherefields = "aid='"+aid+"' AND sid='"+sid+"'";
		new Helper_DSE_Answer(context);
		try {
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(),null, wherefields, wherefieldsvalues, null, null, "do ASC");
			if(c != null) {
				UP_DSE_Answer[] retDSE_Answer = new UP_DSE_Answer[c.getCount()];
				int i = 0;
				c.moveToFirst();
				while (c.isAfterLast() == false) {
					retDSE_Answer[i] = getFromCursor(c);
					i++;
					c.moveToNext();
				}
				c.close();
				return retDSE_Answer;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return null;
	}
	
	/**
	 * When no row has this _id, getFromCursor sees a count of 0 and returns null.
	 */
	public static UP_DSE_Answer getID(Context context, int localid){
		String[] wherefieldsvalues = null;
		// get data fields
		String wherefields = "_id='"+localid+"'";
		// fire sql
		new Helper_DSE_Answer(context);
		try {
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(),null, wherefields, wherefieldsvalues, null, null, null);
			if(c != null) {
				c.moveToFirst();
				UP_DSE_Answer retUP_DSE_WOHeader = getFromCursor(c);
				c.close();
				return retUP_DSE_WOHeader;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return null;
	}	
	
	/**
	 * If several rows share this aid and qid, only the first row the cursor returns is used; no
	 * match returns null.
	 */
	public static UP_DSE_Answer getAuditQuestion(Context context, int aid, int qid){
		String[] wherefieldsvalues = null;
		// prepare values
		String wherefields = "aid='"+aid+"' AND qid='"+qid+"'";
		new Helper_DSE_Answer(context);
		try {
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(),null, wherefields, wherefieldsvalues, null, null, null);
			if(c != null) {
				c.moveToFirst();
				UP_DSE_Answer xUP_DSE_Answer = getFromCursor(c);
				c.close();
				return xUP_DSE_Answer;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return null;
	}
	
	
	/**
	 * No sort order is given, so rows come back in whatever order SQLite returns them.
	 */
	public static UP_DSE_Answer[] getAll(Context context, int aid){
		String[] wherefieldsvalues = null;
		// prepare aid
		String wherefields = "aid='"+aid+"' ";
		new Helper_DSE_Answer(context);
		try {
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(),null, wherefields, wherefieldsvalues, null, null, null);
			if(c != null) {
				UP_DSE_Answer[] retDSE_Answer = new UP_DSE_Answer[c.getCount()];
				int i = 0;
				c.moveToFirst();
				while (c.isAfterLast() == false) {
					retDSE_Answer[i] = getFromCursor(c);
					i++;
					c.moveToNext();
				}
				c.close();
				return retDSE_Answer;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return null;
	}
	
	/**
	 * Yields one sid per answer equal to 0, so a section repeats when several of its answers are
	 * 0. No such answers give an empty array.
	 */
	public static String[] getInspectionValidated(Context context, int aid){
		String[] wherefieldsvalues = null;
		// prepare aid
		String wherefields = "aid='"+aid+"' AND answer='0'";
		L.i("IA", wherefields);
		new Helper_DSE_Answer(context);
		try {
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(),null, wherefields, wherefieldsvalues, null, null, null);
			if(c != null) {
				String[] retDSE_Sections = new String[c.getCount()];
				int i = 0;
				c.moveToFirst();
				while (c.isAfterLast() == false) {
					retDSE_Sections[i] = c.getString(c.getColumnIndex("sid"));
					i++;
					c.moveToNext();
				}
				c.close();
				return retDSE_Sections;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return null;
	}
	
	
	
	/**
	 * Reads only the row the caller has already positioned the cursor on. It returns null only
	 * when the cursor has no rows, which is how getID and getAuditQuestion signal no match. Column
	 * do maps to displayorder and schildTrigger to childTrigger.
	 */
	private static UP_DSE_Answer getFromCursor(Cursor c) {
		if(c.getCount() == 0) 
			return null;		
		
		UP_DSE_Answer retDSE_Question = new UP_DSE_Answer();
		retDSE_Question.setLocalId(c.getInt(c.getColumnIndex("_id")));
		retDSE_Question.setAid(c.getInt(c.getColumnIndex("aid")));
		retDSE_Question.setSid(c.getInt(c.getColumnIndex("sid")));
		retDSE_Question.setQid(c.getInt(c.getColumnIndex("qid")));
		retDSE_Question.setDisplayorder(c.getInt(c.getColumnIndex("do")));
		retDSE_Question.setSpecial(c.getString(c.getColumnIndex("special")));
		retDSE_Question.setAnswer(c.getInt(c.getColumnIndex("answer")));
		
		retDSE_Question.setComment(c.getString(c.getColumnIndex("comment")));
		retDSE_Question.setCorrectiveaction(c.getString(c.getColumnIndex("correctiveaction")));
		
		retDSE_Question.setRc(c.getInt(c.getColumnIndex("rc")));
		retDSE_Question.setRl(c.getInt(c.getColumnIndex("rl")));
		retDSE_Question.setRr(c.getInt(c.getColumnIndex("rr")));
		
		retDSE_Question.setWo_owner(c.getInt(c.getColumnIndex("wo_owner")));
		
		retDSE_Question.setParentid(c.getInt(c.getColumnIndex("parentid")));
		retDSE_Question.setHasChildren(c.getInt(c.getColumnIndex("hasChildren")));
		retDSE_Question.setChildTrigger(c.getInt(c.getColumnIndex("schildTrigger")));
		
		return retDSE_Question;
	}
	
	/**
	 * The column names must match those read in getFromCursor, or values saved here will not
	 * round-trip.
	 */
	private static ContentValues getContentValue(UP_DSE_Answer dse_answer, boolean withID) {
		// Set values
		ContentValues cv = new ContentValues();
		// set id if we are updating local unique
		if(withID)
			cv.put("_id", dse_answer.getLocalId());	
		
		cv.put("aid", dse_answer.getAid());
		cv.put("sid", dse_answer.getSid());
		cv.put("qid", dse_answer.getQid());
		cv.put("do", dse_answer.getDisplayorder());
		cv.put("special", dse_answer.getSpecial());
		cv.put("answer", dse_answer.getAnswer());
		cv.put("comment", dse_answer.getComment());
		cv.put("correctiveaction", dse_answer.getCorrectiveaction());
		
		cv.put("rc", dse_answer.getRc());
		cv.put("rl", dse_answer.getRl());
		cv.put("rr", dse_answer.getRr());
		
		cv.put("wo_owner", dse_answer.getWo_owner());
		
		cv.put("parentid", dse_answer.getParentid());
		cv.put("hasChildren", dse_answer.getHasChildren());
		cv.put("schildTrigger", dse_answer.getChildTrigger());
		
		return cv;
	}	
	

	
	/**
	 * Returns the number of rows removed, because a null where clause deletes the whole table.
	 */
	public static int deleteAllRows(Context context){
		try {
			CGAApp app = CGAApp.getInstance();
			SQLiteDatabase db = app.getConnect();
			return db.delete("UP_DSE_answer", null, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return 0;
	}
	
	public static int deleteID(Context context, int localid){
		String whereclause = "_id=" + localid;
		try {
			CGAApp app = CGAApp.getInstance();
			SQLiteDatabase db = app.getConnect();
			return db.delete("UP_DSE_answer",  whereclause, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return 0;
	}	
	
	public static int deleteAID(Context context, int localaid){
		String whereclause = "aid=" + localaid;
		try {
			CGAApp app = CGAApp.getInstance();
			SQLiteDatabase db = app.getConnect();
			return db.delete("UP_DSE_answer",  whereclause, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return 0;
	}
	
	/**
	 * aid is bound as an argument and parentid is concatenated, so parentid 5 gives "aid=? AND
	 * parentid=5".
	 */
	public static int deleteParent(Context context, int aid, int parentid){
		String whereclause = "aid=? AND parentid=" + parentid;
		try {
			CGAApp app = CGAApp.getInstance();
			SQLiteDatabase db = app.getConnect();
			return db.delete("UP_DSE_answer",  whereclause, new String[]{Integer.toString(aid)});
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return 0;
	}

	
	/**
	 * Returns the new row id from db.insert, which is -1 when the insert fails without throwing,
	 * and 0 when an exception is caught.
	 */
	public static long Save(Context context, UP_DSE_Answer value){
		long id = 0L;
		try {
			// get values
			ContentValues cv = getContentValue(value, false);
			// reference
			CGAApp app = CGAApp.getInstance();
			SQLiteDatabase db = app.getConnect();
			id = db.insert("UP_DSE_answer", null, cv);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return id;		
	}
	
	
	/**
	 * Returns the number of rows changed, which is 0 when no row has this local id.
	 */
	public static int Update(Context context, UP_DSE_Answer value){
		int success = 0;
		// get values
		ContentValues cv = getContentValue(value, false);
		try {
			CGAApp app = CGAApp.getInstance();
			SQLiteDatabase db = app.getConnect();
			success = db.update("UP_DSE_answer", cv, "_id="+value.getLocalId(), null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return success;
	}
	
}
