/*
 * Stores and reads rows of the local UP_SNG_Audit table, each linking an sngid to an auditid with
 * an included value. Reads go through a static SQLiteQueryBuilder that each query method rebuilds
 * by first constructing a throwaway instance, so that construction must come before the query.
 * Writes and deletes go straight to the database from CGAApp.getInstance().getConnect().
 * getFromCursor and getContentValue map between columns and UP_SNG_Audit fields, and
 * insertTransferList hands mapped rows to Push_SNG_Audit.bulkInsert. Failures are logged or
 * printed and turned into null, 0 or false rather than thrown.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.sng;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.upload.sng.Push_SNG_Audit;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.sng.UP_SNG_Audit;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_String;

import java.util.ArrayList;

public class Helper_UP_SNG_Audit implements Helper_Base {
	public static String TAG = Helper_UP_SNG_Audit.class.getSimpleName();
	
	public Helper_UP_SNG_Audit() {
		
	}
	
	/**
	 * Replaces the shared static builder and ignores the context; the static query methods depend
	 * on this side effect.
	 */
	public Helper_UP_SNG_Audit(Context context) {
		sqlBuilder = new SQLiteQueryBuilder();    
	    sqlBuilder.setTables("UP_SNG_Audit");
	}
	
	private static SQLiteQueryBuilder sqlBuilder;
	
	@Override
	public boolean insertList(Context context, ArrayList items) {
		UP_SNG_Audit[] transList = new UP_SNG_Audit[items.size()];
	    transList = (UP_SNG_Audit[]) items.toArray(transList);	    
		return insertTransferList(context, transList);
	}
	
	/**
	 * Writes every item with its existing _id kept, in one bulk call. An empty array returns
	 * before any call. A failing bulk insert is printed and reported as false.
	 */
	public static boolean insertTransferList(Context context, UP_SNG_Audit[] list)
	  {
	    if (list.length == 0)
	    {
	      return true;
	    }
	    ArrayList<ContentValues> cValueList = new ArrayList<ContentValues>();
	    for (UP_SNG_Audit item : list)
	    {
	      // Passing true keeps each item's local _id, so rows arrive with the ids they already
	      // had.
	      ContentValues values = getContentValue(item, true);

	      cValueList.add(values);
	    }
	    ContentValues[] arrayValues = new ContentValues[cValueList.size()];
	    arrayValues = cValueList.toArray(arrayValues);    
	    try {
	    	// A negative count is turned into an exception so it reaches the same catch and false
	    	// result as a thrown failure.
	    	if (Push_SNG_Audit.bulkInsert(CGAApp.getInstance().getConnect(), arrayValues) < 0) throw new RuntimeException("bulkInsert failed");
	    } catch (Exception e) {
	    	e.printStackTrace();
	    	return false;
	    }
	    return true;

	}
	
	public static UP_SNG_Audit[] getPush(Context context, int auditId) {
		// Only rows of the given audit whose included value is above zero are picked.
		String where = "auditid='" + auditId + "' AND included >'0'";			
		new Helper_UP_SNG_Audit(context);		
		try {			
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
			
			if (cursor != null) {
				// The array is sized from the row count so the walk fills every slot; no rows
				// gives an empty array, unlike the null returned after an exception.
				UP_SNG_Audit[] sngs = new UP_SNG_Audit[cursor.getCount()];
				cursor.moveToFirst();
				int i = 0;
				while (!cursor.isAfterLast()) {
					sngs[i] = getFromCursor(cursor);
					i ++;
					cursor.moveToNext();
				}
				cursor.close();	
				return sngs;
			}
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		
		return null;
	}

	/**
	 * Returns null both when no row has the id, since getFromCursor sees a count of zero, and when
	 * the query throws.
	 */
	public static UP_SNG_Audit getID(Context context, int id) {
		String where = "_id='" + id + "'";
		
		new Helper_UP_SNG_Audit(context);		
		try {
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
			if (cursor != null) {
				cursor.moveToFirst();
				UP_SNG_Audit sng = getFromCursor(cursor);
				cursor.close();
				return sng;
			}
			
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		return null;
	}
	
	/**
	 * Reads the row the cursor points at and returns null for an empty cursor; column sngid fills
	 * the item's itemid.
	 */
	private static UP_SNG_Audit getFromCursor(Cursor cursor) {
		if (cursor.getCount() == 0)
			return null;
	
		UP_SNG_Audit sng = new UP_SNG_Audit();
				
		sng.setLocalId(cursor.getInt(cursor.getColumnIndex("_id")));
		sng.setItemid(cursor.getInt(cursor.getColumnIndex("sngid")));
		sng.setAuditid(cursor.getInt(cursor.getColumnIndex("auditid")));
		sng.setIncluded(cursor.getInt(cursor.getColumnIndex("included")));
		
		return sng;
	}
	
	/**
	 * With all set, _id is written too; Save and Update pass false so insert gets a
	 * database-assigned id and update never rewrites it.
	 */
	private static ContentValues getContentValue(UP_SNG_Audit item, boolean all) {
		ContentValues values = new ContentValues();
		if (all)
			values.put("_id", item.getLocalId());
		
		values.put("sngid", item.getItemid());
		values.put("auditid", item.getAuditid());
		values.put("included", item.getIncluded());
		
		return values;
	}
	
	/**
	 * Returns 0 if the delete throws, so 0 alone does not tell failure from an empty table.
	 */
	public static int deleteAllRows(Context context) {
		try {
			return CGAApp.getInstance().getConnect().delete("UP_SNG_Audit", null, null);
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
			return 0;
		}
	}
	
	/**
	 * Joins the ids as given; for example ["3", "7"] yields "_id NOT IN (3, 7)", deleting every
	 * other row.
	 */
	public static int deleteExceptIDS(Context context, ArrayList<String> ids) {
		String exceptIDs = util_String.implode(", ", ids.toArray(new String[ids.size()]));	    
		String where = "_id NOT IN (" + exceptIDs + ")";
		try {
			return CGAApp.getInstance().getConnect().delete("UP_SNG_Audit", where, null);		
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
			return 0;
		}
	}
	
	public static int deleteID (Context context, int id) {
		String where = "_id=" + id;
		try {
			return CGAApp.getInstance().getConnect().delete("UP_SNG_Audit", where, null);
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
			return 0;
		}
	}
	
	public static int deleteAID (Context context, int auditid) {
		String where = "auditid=" + auditid;
		try {
			return CGAApp.getInstance().getConnect().delete("UP_SNG_Audit", where, null);
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
			return 0;
		}
	}
	
	/**
	 * Returns the id from insert, or 0 when an exception is thrown.
	 */
	public static long Save(Context context, UP_SNG_Audit item) {		
		long id = 0;
		try {
			ContentValues values = getContentValue(item, false);
			id = CGAApp.getInstance().getConnect().insert("UP_SNG_Audit", null, values);
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		return id;
	}
	
	/**
	 * Matches the row by the item's local id and returns how many rows changed, 0 on exception.
	 */
	public static int Update (Context context, UP_SNG_Audit item) {
		
		ContentValues values = getContentValue(item, false);
		int recs = 0;
		try {
			recs = CGAApp.getInstance().getConnect().update("UP_SNG_Audit", values, "_id=" + item.getLocalId(), null);
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		return recs;
	}
	
	/**
	 * Picks rows whose auditid equals the argument; an empty list means no rows, null means the
	 * query threw.
	 */
	public static ArrayList<UP_SNG_Audit> getAll(Context context, int sngid) {
		String where = "auditid='" + sngid + "' ";			
		new Helper_UP_SNG_Audit(context);		
		try {			
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
			
			if (cursor != null) {
				ArrayList<UP_SNG_Audit> allitems = new ArrayList<UP_SNG_Audit>();
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					UP_SNG_Audit item = getFromCursor(cursor);
					allitems.add(item);
					cursor.moveToNext();
				}
				cursor.close();	
				return allitems;
			}
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		
		return null;
	}

}
