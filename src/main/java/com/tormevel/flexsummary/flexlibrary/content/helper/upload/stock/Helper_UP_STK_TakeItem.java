/*
 * Stores and reads the line items of a stock take in the local SQLite table UP_STK_takeitem, each
 * row tied to its parent take through trancationId. Every query method first builds a new
 * instance, which replaces the shared static query builder, then runs the query on the app-wide
 * connection from CGAApp and maps each row with getFromCursor. Writes go through getContentValue,
 * and updates are keyed on the local _id. Failures are caught and logged, so callers see null, an
 * empty result or 0 rather than an exception.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.stock;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.stock.UP_STK_TakeItem;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_String;

import java.util.ArrayList;

public class Helper_UP_STK_TakeItem implements Helper_Base{
	
	/**
	 * Shared by all static methods and replaced by each call to the Context constructor, so each
	 * query method builds an instance first; the no-argument constructor leaves it unset.
	 */
	private static SQLiteQueryBuilder sqlBuilder;
	
	public static String TAG = Helper_UP_STK_TakeItem.class.getSimpleName();
	
	public Helper_UP_STK_TakeItem() {}
	
	public Helper_UP_STK_TakeItem(Context context) {
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("UP_STK_takeitem");
	}
	
	public static UP_STK_TakeItem[] getPush(Context context, int transid){
		
		String selection = "trancationId"+" = '"+transid+" ' ";
		try{
			new Helper_UP_STK_TakeItem(context);
			SQLiteDatabase db = CGAApp.getInstance().getConnect();
			Cursor cursor = sqlBuilder.query(db,
					null,
					selection,
					null,
					null,
					null,
					null);
			if(cursor != null){				
				// The array is sized from the row count before filling, so no rows gives an empty
				// array, while null is returned only when the query throws.
				UP_STK_TakeItem[] s = new UP_STK_TakeItem[cursor.getCount()];
				int x = 0;
				for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()){
					s[x] = getFromCursor(cursor);
					x++;
				}
				cursor.close();
				return s; 
			}
		}catch(Exception e){
			Log.i(TAG, "EXCEPTION"+e.toString()); 
		}
		return null;
	}
	
	private static UP_STK_TakeItem getFromCursor(Cursor cursor) {
		// Returns null for an empty result instead of failing on column reads; for any other
		// result it reads the row the cursor currently points at.
		if(cursor.getCount() == 0)	return null;
		UP_STK_TakeItem s = new UP_STK_TakeItem();
	
		s.setLocalId(cursor.getInt(cursor.getColumnIndex("_id")));
		s.setTransid(cursor.getInt(cursor.getColumnIndex("trancationId")));
		s.setItemid(cursor.getInt(cursor.getColumnIndex("itemid")));
		s.setQuantity(cursor.getInt(cursor.getColumnIndex("quantity")));
		s.setAltUnit(cursor.getString(cursor.getColumnIndex("alt_unit")));
		
		return s;
	}	

	/**
	 * Passing true copies the local _id into the values; Save passes false, so the database
	 * assigns a new _id on insert.
	 */
	private static ContentValues getContentValue(UP_STK_TakeItem s, Boolean id){
			
		ContentValues v = new ContentValues();
		if(id){
			v.put("_id", s.getLocalId());
		}
		v.put("trancationId", s.getTransid());
		v.put("itemid", s.getItemid());
		v.put("quantity", s.getQuantity());
		v.put("alt_unit", s.getAltUnit());

		return v;
	}
	
	public static int deleteAllRows(Context context){
		try{
			SQLiteDatabase db = CGAApp.getInstance().getConnect();
			return db.delete("UP_STK_takeitem", null, null);
		}catch(Exception e){
			Log.i(TAG, "EXCEPTION"+e.toString());
		}		
		return 0;	
	}
	
	public static int deleteExceptIDS(Context context, ArrayList<String> ids){
		// The ids are joined into one literal list, e.g. ["3", "7"] becomes "_id NOT IN (3, 7)",
		// which deletes every row whose _id is not in that list.
		String selection = "_id"+" NOT IN ("+util_String.implode(", ", (ids.toArray(new String[ids.size()])))+")";		
		
		try{
			SQLiteDatabase db = CGAApp.getInstance().getConnect();
			return db.delete("UP_STK_takeitem", selection , null);
		}catch(Exception e){
			Log.i(TAG, "EXCEPTION"+e.toString());
		}
		return 0;
	}
	
	public static int deleteID(Context context, int sp){
		try{
			SQLiteDatabase db = CGAApp.getInstance().getConnect();
			return db.delete("UP_STK_takeitem", "_id"+"='"+sp+"'", null);
		}catch(Exception e){
			Log.i(TAG, "EXCEPTION"+e.toString()); 
		}
		return 0;
	}
	
	public static int deleteIDs(Context context, String sp){
		try{
			SQLiteDatabase db = CGAApp.getInstance().getConnect();
			// Unlike the other deletes, the id is passed as a bound argument rather than written
			// into the selection string.
			return db.delete("UP_STK_takeitem", "_id"+"=?", new String[]{sp});
		}catch(Exception e){
			Log.i(TAG, "EXCEPTION"+e.toString());
		}
		return 0;
	}
	
	public static int deleteTransactionsID(Context context, int transid){
		try{
			SQLiteDatabase db = CGAApp.getInstance().getConnect();
			return db.delete("UP_STK_takeitem", "trancationId"+"='"+transid+"'", null);
		}catch(Exception e){
			Log.i(TAG, "EXCEPTION"+e.toString()); 
		}
		return 0;
	}
	
	public static int deleteItemID(Context context, int transid, int itemid){
		try{
			SQLiteDatabase db = CGAApp.getInstance().getConnect();
			// Removes only the rows matching both the parent take and the item, so the same item
			// under another take is kept.
			return db.delete("UP_STK_takeitem", "trancationId"+"='"+transid+"' AND "+"itemid"+"='"+itemid+"'", null);
		}catch(Exception e){
			Log.i(TAG, "EXCEPTION"+e.toString());
		}
		return 0;
	}
	
	/**
	 * Deletes one row per id; the per-row counts from deleteID are discarded.
	 */
	public static void clearIDS(Context context, ArrayList<Integer> ids){

		for(Integer g: ids){
			deleteID(context, g );
		}
		
	}
	
	public static ArrayList<UP_STK_TakeItem> getCurrentList(Context context, int t_id)
	{
		ArrayList<UP_STK_TakeItem> mList = new ArrayList<UP_STK_TakeItem>();
				
		String selection = "trancationId" + "=" + "'" + t_id + "'" ;
		
		try{
			
			new Helper_UP_STK_TakeItem(context);
			SQLiteDatabase db = CGAApp.getInstance().getConnect();
			Cursor cursor = sqlBuilder.query(db,
					null,
					selection,
					null,
					null,
					null,
					null);
			// moveToFirst fails on an empty result, so no rows leaves the list empty rather than
			// adding a null entry.
			if(cursor != null && cursor.moveToFirst())
			{
				if (cursor != null) {
					do {

						mList.add(getFromCursor(cursor));

					} while (cursor.moveToNext());
				}
			}
			cursor.close();
		}
		catch(Exception e){
			Log.i(TAG, "EXCEPTION"+e.toString()); 
		}
		
		return mList;
	}
	
	public static ArrayList<String> getIdsList(Context context, int t_id)
	{
		ArrayList<String> mList = new ArrayList<String>();
				
		String selection = "trancationId" + "=" + "'" + t_id + "'" ;
		
		try{
			
			new Helper_UP_STK_TakeItem(context);
			SQLiteDatabase db = CGAApp.getInstance().getConnect();
			Cursor cursor = sqlBuilder.query(db,
					null,
					selection,
					null,
					null,
					null,
					null);
			if(cursor != null && cursor.moveToFirst())
			{
				if (cursor != null) {
					do {

						// Only the item id of each row is kept, turned into a string, e.g. itemid
						// 42 becomes "42".
						mList.add(""+getFromCursor(cursor).getItemid());

					} while (cursor.moveToNext());
				}
			}
			cursor.close();
		}
		catch(Exception e){
			Log.i(TAG, "EXCEPTION"+e.toString());
		}
		
		return mList;
	}
	
	/**
	 * Returns the first row whose take and item both match, or null when none matches or the query
	 * throws.
	 */
	public static UP_STK_TakeItem getCurrentItem(Context context, int transid, int itemid)
	{
		String selection = "trancationId" + " ='" + transid +"' AND " + "itemid"+"="+itemid;
		
		Log.i("Stock",selection);
		
		try{
			
			new Helper_UP_STK_TakeItem(context);
			SQLiteDatabase db = CGAApp.getInstance().getConnect();
			Cursor cursor = sqlBuilder.query(db,
					null,
					selection,
					null,
					null,
					null,
					null);
			if(cursor != null && cursor.moveToFirst())
			{
				if (cursor != null) {
					
					Log.i("Stock","set current");
					UP_STK_TakeItem i = getFromCursor(cursor);
					cursor.close();					
					return i;
				}
			}
		}
		catch(Exception e){
			Log.i(TAG, "EXCEPTION"+e.toString()); 
		}
		
		return null;
	}
	
	/**
	 * Looks up one row by its local _id; null when it is absent or the query throws.
	 */
	public static UP_STK_TakeItem getItem(Context context, int id)
	{
		String selection = "_id" + "='" + id +"'";		
		
		try{
			
			new Helper_UP_STK_TakeItem(context);
			SQLiteDatabase db = CGAApp.getInstance().getConnect();
			Cursor cursor = sqlBuilder.query(db,
					null,
					selection,
					null,
					null,
					null,
					null);
			if(cursor != null && cursor.moveToFirst())
			{
				if (cursor != null) {
					
					Log.i("Stock","set current");
					UP_STK_TakeItem i = getFromCursor(cursor);
					cursor.close();					
					return i;
				}
			}
		}
		catch(Exception e){
			Log.i(TAG, "EXCEPTION"+e.toString());
		}
		
		return null;
	}
	
	/**
	 * Read-modify-write: loads the row, changes only its quantity, then calls Update, which
	 * rewrites every column except _id from that object. A missing _id changes nothing.
	 */
	public static void setQuantity(Context context, int id, int qty){
	
	String selection = "_id" + "='" + id +"'";		
	
	try{
		
		new Helper_UP_STK_TakeItem(context);
		SQLiteDatabase db = CGAApp.getInstance().getConnect();
		Cursor cursor = sqlBuilder.query(db,
				null,
				selection,
				null,
				null,
				null,
				null);
		if(cursor != null && cursor.moveToFirst())
		{
			if (cursor != null) {
				
				UP_STK_TakeItem i = getFromCursor(cursor);
				cursor.close();					
				i.setQuantity(qty);
				Update(context, i);
			}
		}
	}
	catch(Exception e){
		Log.i(TAG, "EXCEPTION"+e.toString()); 
	}
	}
	
	/**
	 * Returns the row id from insert, or 0 when an exception is caught.
	 */
	public static long Save(Context context, UP_STK_TakeItem s){
		long ret = 0;
		try{
			ContentValues v = getContentValue(s, false);
			SQLiteDatabase db = CGAApp.getInstance().getConnect(); 
			ret = db.insert("UP_STK_takeitem", null, v);
		}catch(Exception e){
			Log.i(TAG, "EXCEPTION"+e.toString()); 
			return ret;
		}	
		return ret;
	}
	
	/**
	 * Returns the number of rows updated, matched on the object's local id; 0 when nothing matched
	 * or an exception was caught.
	 */
	public static int Update(Context context, UP_STK_TakeItem s){
		int result = 0;
		ContentValues v = getContentValue(s, false);
		try{
			SQLiteDatabase db = CGAApp.getInstance().getConnect(); 
			result = db.update("UP_STK_takeitem", v, "_id" + "='" + s.getLocalId() + "'", null);
		}catch(Exception e){
			Log.i(TAG, "EXCEPTION"+e.toString());
		}		
		return result;
	}
	
	/**
	 * The caller owns the returned cursor and must close it; where and sort_order go into the
	 * query unchanged, and null comes back on an exception.
	 */
	public static Cursor _executeCursor(Context context, String where, String sort_order){
		new Helper_UP_STK_TakeItem(context);
		Cursor cursor = null;
		try{
			SQLiteDatabase db = CGAApp.getInstance().getConnect(); 
			
			cursor = sqlBuilder.query(db,
					null,
					where,
					null,
					null,
					null,
					sort_order);
		}catch(Exception e)
		{
			Log.i(TAG, "EXCEPTION"+e.toString());
		}
		
		return cursor;
	}
	
	/**
	 * Always reports success and writes nothing to the database.
	 */
	@Override
	public boolean insertList(Context context, ArrayList arr) {
		return true;
	}


}
