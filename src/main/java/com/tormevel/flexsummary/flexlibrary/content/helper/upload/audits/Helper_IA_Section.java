/*
 * Reads and writes section rows of the UP_IA_section table, each mapped to a UP_IA_Section by
 * getFromCursor and back by getContentValue. Query methods first construct an instance so the
 * static SQLiteQueryBuilder points at UP_IA_section, then walk the cursor into an array. getPush
 * also fills each section with its answers by calling Helper_IA_Answer.getPushBackground per row,
 * which uses that class's own builder, so this class's builder stays as set. Batches go to
 * Push_IA_Section.bulkInsert with local ids kept, and the delete, Save and Update methods call the
 * CGAApp connection directly. Errors in the try blocks are logged or printed and become null,
 * false or 0.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.audits;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.upload.audit.Push_IA_Section;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_IA_Section;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_String;

import java.util.ArrayList;

public class Helper_IA_Section implements Helper_Base
{
	/**
	 * Log tag for the Log.i calls in this class.
	 */
	public static String TAG=Helper_IA_Section.class.getSimpleName();	
	/**
	 * Only ever set, by the Context constructor, to a builder on UP_IA_section; it is a separate
	 * field from Helper_IA_Answer's builder.
	 */
	private static SQLiteQueryBuilder 	sqlBuilder;
	
	
	public Helper_IA_Section()
	{
		
		
	}
	
	/**
	 * Replaces the static builder; the context is not read. Query methods rely on this call having
	 * run before they use sqlBuilder.
	 */
	public Helper_IA_Section(Context context) 
	{
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables( "UP_IA_section" ); // tables to query
	} 
	   
	@Override
	public boolean insertList(Context context, ArrayList al) 
	{
		// The raw list is turned into a UP_IA_Section array; a failed insert returns false.
	return insertTransferList(context, (UP_IA_Section[]) al.toArray( new UP_IA_Section[al.size()] ) );
	}
	
		
	/**
	 * Empty input returns true with no database work. Otherwise every section, with its local _id,
	 * goes in one bulkInsert call, and any answers set on the objects are not part of the column
	 * map, so they are not written here.
	 */
	public static boolean insertTransferList(Context context,  UP_IA_Section[] rows) 
	{
		if (rows.length == 0) 
		{
			return true;
		}

		ArrayList<ContentValues> list_ContentValues = new ArrayList<ContentValues>();
		
		for (UP_IA_Section this_row : rows) 
		{
			
			ContentValues cv = getContentValue( this_row, true);
			list_ContentValues.add(cv);
		}

		 ContentValues[] bulk_contentvalues = list_ContentValues.toArray(new ContentValues[list_ContentValues.size()]);
		try
		{
			
			// A negative count is turned into an exception so it takes the same false path as a
			// thrown error.
			if (Push_IA_Section.bulkInsert(CGAApp.getInstance().getConnect(), bulk_contentvalues) < 0) throw new RuntimeException("bulkInsert failed");
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * Returns every section of the audit, in no fixed order, each carrying its answers sorted by
	 * do, or null if anything in the loop throws. Example: aid 12 with sections sid 1 and 2 runs
	 * one section query and then two answer queries, one per sid.
	 */
	public static UP_IA_Section[] getPush(Context con, int aid)
	{
		
		String selection="aid='"+aid+"'";
		
		new Helper_IA_Section( con );
	    
		try
	    {
	    	Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), 
					  null, 											// columns to return
					  selection,										// columns for the where clause
					  null,                                             // values for the where clause
					  null,											    // don't group the rows
					  null,												// don't filter by row groups
					  null); 					// sort order
	    	
	    	
	    	
	    	if (cursor != null) 
		    {
				UP_IA_Section entry_UP_Section[] = new UP_IA_Section[cursor.getCount()];
				int counter = 0;

				cursor.moveToFirst();
				while (!cursor.isAfterLast()) 
				{
					
					UP_IA_Section row = getFromCursor(cursor);
					// getPushBackground catches its own errors and returns null, and that null is
					// stored as the section's answers.
					row.setAnswers(Helper_IA_Answer.getPushBackground(con, aid, row.getSid()));
					entry_UP_Section[counter] = row;

					
					counter++;
					cursor.moveToNext();
				}
				cursor.close();
			  return entry_UP_Section;
		    } 
		}
	    catch (Exception e) 
		{
			Log.i(TAG, "EXCEPTION" + e.toString());	
		}
	    return null;
	}
	
	
	
	/**
	 * Looks up one section by local _id and returns null when nothing matches, since getFromCursor
	 * then sees a count of 0.
	 */
	public static UP_IA_Section getID(Context con, int id)
	{
		
		String selection="_id='"+id+"'";
		new Helper_IA_Section( con );
	    
		try
		   {
		    Cursor	cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), 
										  null, 											// columns to return
										  selection,										// columns for the where clause
										  null,                                             // values for the where clause
										  null,											    // don't group the rows
										  null,												// don't filter by row groups
										  null); 											// sort order
		    
		    if(cursor!=null)
		    {
		    cursor.moveToFirst();
		    UP_IA_Section class_UP_Section = getFromCursor(cursor);
			cursor.close();
			return class_UP_Section;
		    }
			
		   }
		    catch (Exception e) 
			{
				Log.i(TAG, "EXCEPTION" + e.toString());	
			}
	
		return null;
	}
	
	
	/**
	 * Same query as getPush but without loading answers; it returns a zero-length array when the
	 * audit has no sections.
	 */
	public static UP_IA_Section[] getAll(Context con,int aid)
	{
		String selection="aid='"+aid+"' ";
		
		
		
		new Helper_IA_Section( con );
	    
		try
		   {
		    Cursor	cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), 
									  null, 											// columns to return
									  selection,										// columns for the where clause
									  null,                                             // values for the where clause
									  null,											    // don't group the rows
									  null,												// don't filter by row groups
									  null); 											// sort order
		    
		    if(cursor!=null)
		    {
		    UP_IA_Section 	entry_UP_Section[] = new UP_IA_Section[cursor.getCount()];
			int counter = 0;
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) 
			{
				
				UP_IA_Section row = getFromCursor(cursor);
				entry_UP_Section[counter] = row;
		
				
				counter++;
				cursor.moveToNext();
			}
			cursor.close();
			return entry_UP_Section;
		    }
			
		   }
		    catch (Exception e) 
			{
				Log.i(TAG, "EXCEPTION" + e.toString());	
			}
	
		return null;
	}
	
	
	/**
	 * Keeps only the sections whose included value is above 0.
	 */
	public static UP_IA_Section[] getIncluded(Context con, int aid)
	{
		String selection="aid='"+aid+"' AND included>'0'";
		
		new Helper_IA_Section( con );
	    
		try
		   {
		    Cursor	cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), 
										  null, 											// columns to return
										  selection,										// columns for the where clause
										  null,                                             // values for the where clause
										  null,											    // don't group the rows
										  null,												// don't filter by row groups
										  null); 											// sort order
		    
		    if(cursor!=null)
		    {
		    UP_IA_Section 	entry_UP_Section[] = new UP_IA_Section[cursor.getCount()];
			int counter = 0;
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) 
			{
				
				UP_IA_Section row = getFromCursor(cursor);
				entry_UP_Section[counter] = row;
		
				
				counter++;
				cursor.moveToNext();
			}
			cursor.close();
			return entry_UP_Section;
		    }
			
		   }
		    catch (Exception e) 
			{
				Log.i(TAG, "EXCEPTION" + e.toString());	
			}
	
		return null;
	}
	
	
	/**
	 * Restricts the result to the listed sids. util_String.implode joins them with ", " and places
	 * them inside the IN list as given, without quotes or bound arguments.
	 */
	public static UP_IA_Section[] getSections(Context con, int aid, String[] sids)
	{

		String sectionids = util_String.implode(", ", sids);
		
		String selection="aid='"+aid+"' AND sid in ("+sectionids+")";
		
	
		new Helper_IA_Section( con );
	    
		try
		   {
		    Cursor	cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), 
										  null, 											// columns to return
										  selection,										// columns for the where clause
										  null,                                             // values for the where clause
										  null,											    // don't group the rows
										  null,												// don't filter by row groups
										  null); 											// sort order
		    
		    if(cursor!=null)
		    {
		    UP_IA_Section 	entry_UP_Section[] = new UP_IA_Section[cursor.getCount()];
			int counter = 0;
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) 
			{
				
				UP_IA_Section row = getFromCursor(cursor);
				entry_UP_Section[counter] = row;
		
				
				counter++;
				cursor.moveToNext();
			}
			cursor.close();
			return entry_UP_Section;
		    }
			
		   }
		    catch (Exception e) 
			{
				Log.i(TAG, "EXCEPTION" + e.toString());	
			}
	
		return null;
	}
	
	
	/**
	 * Uses the same filter as getIncluded but returns only the first row the cursor gives, in no
	 * fixed order, or null when no section is included.
	 */
	public static UP_IA_Section getIncluded_First(Context con, int aid)
	{
		String selection="aid='"+aid+"' AND included>'0'";
		
		new Helper_IA_Section( con );
	    
		try
		   {
		    Cursor	cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), 
										  null, 											// columns to return
										  selection,										// columns for the where clause
										  null,                                             // values for the where clause
										  null,											    // don't group the rows
										  null,												// don't filter by row groups
										  null); 											// sort order
		    
		    if(cursor!=null)
		    {
		    cursor.moveToFirst();
		    UP_IA_Section class_UP_Section = getFromCursor(cursor);
			cursor.close();
			return class_UP_Section;
		    }
			
		   }
		    catch (Exception e) 
			{
				Log.i(TAG, "EXCEPTION" + e.toString());	
			}
	
		return null;
	}
	
	
	
	/**
	 * Returns null only for a cursor with no rows; otherwise it maps the current row's five
	 * columns.
	 */
	private static UP_IA_Section getFromCursor( Cursor cursor) 
	{
		if( cursor.getCount() == 0)
		{
			return null;
		}
			
		else
		{
			UP_IA_Section tableObject = new UP_IA_Section();					

			tableObject.setLocalId(cursor.getInt(cursor.getColumnIndex( "_id")));
			tableObject.setAid(cursor.getInt(cursor.getColumnIndex( "aid")));
			tableObject.setSid(cursor.getInt(cursor.getColumnIndex( "sid")));
			tableObject.setDisplayorder(cursor.getInt(cursor.getColumnIndex( "do")));
			tableObject.setIncluded(cursor.getInt(cursor.getColumnIndex( "included")));
			
			return  tableObject;
		  
		}
	
	}
	
	
	/**
	 * Column map for the bulk insert, Save and Update, with _id added only when addID is true.
	 * Answers set on the object are not included.
	 */
	private static ContentValues getContentValue(UP_IA_Section data, boolean addID) 
	{
		ContentValues values = new ContentValues();
		
		if(addID==true)
		{
		  values.put("_id", data.getLocalId());
		}
		
		values.put("aid", data.getAid());
		values.put("sid", data.getSid());
		values.put("do", data.getDisplayorder());
		values.put("included", data.getIncluded());
		
		return values;
	}


	
	//Delete all Rows
	public static int deleteAllRows(Context con) 
	{
	     int rows=0;
	    
	    try
		 {
			 rows = CGAApp.getInstance().getConnect().delete("UP_IA_section", null, null);
		 }
		 catch(Exception e)
		 {
			Log.i(TAG, "EXCEPTION"+e.toString()); 
		 }
		return rows;
	}
	
	/**
	 * The ids are joined into the NOT IN list as given. The method returns the count removed, or 0
	 * after an exception.
	 */
	public static int deleteExceptIDS(Context con, ArrayList<String> alid) 
	{
		//Delete every row whose id is not in the given list
		String inwhere = util_String.implode(", ", alid.toArray( new String[alid.size()] ));
		String selection="_id NOT IN ("+inwhere+")";
		
	     int rows=0;
	    try
		 {
			 rows = CGAApp.getInstance().getConnect().delete("UP_IA_section", selection, null);
		 }
		 catch(Exception e)
		 {
			Log.i(TAG, "EXCEPTION"+e.toString()); 
		 }
		return rows;
	}

	
	/**
	 * Deletes by local _id; unlike the query methods it needs no builder.
	 */
	public static int deleteID(Context con, int id) 
	{	
	     int rows=0;
	    String selection="_id="+id;
	    try
		 {
			 rows = CGAApp.getInstance().getConnect().delete("UP_IA_section", selection, null);
		 }
		 catch(Exception e)
		 {
			Log.i(TAG, "EXCEPTION"+e.toString()); 
		 }
		return rows;
	}
	
	
	
	
	/**
	 * Removes every section row of audit id. The audit's answers are in UP_IA_answer and are not
	 * touched here.
	 */
	public static int deleteAID(Context con, int id) 
	{
	     int rows=0;
	    String selection="aid="+id;
	    try
		 {
			 rows = CGAApp.getInstance().getConnect().delete("UP_IA_section", selection, null);
		 }
		 catch(Exception e)
		 {
			Log.i(TAG, "EXCEPTION"+e.toString()); 
		 }
		return rows;
	}
	
	
	/**
	 * Inserts without _id, so the database assigns the key. It returns the new row id, -1 when
	 * insert fails, or 0 after an exception.
	 */
	public static long Save(Context con, UP_IA_Section upload) 
	{		
		long id=0;
	    
	    try
		 {
	    	 ContentValues cv = getContentValue(upload, false);
			 id=CGAApp.getInstance().getConnect().insert( "UP_IA_section", null, cv);
		 }
		 catch(Exception e)
		 {
			Log.i(TAG, "EXCEPTION"+e.toString()); 
		 }
		return id;
	}
	
	
	/**
	 * Rewrites all columns of the row whose _id equals the object's local id and returns the rows
	 * changed, which is 0 on no match or after an exception.
	 */
	public static int Update(Context con, UP_IA_Section upload) 
	{		
	    int status=0;
	    ContentValues cv = getContentValue(upload, true);
	    
	    try
		 {
	        status=CGAApp.getInstance().getConnect().update("UP_IA_section", cv, "_id=" + upload.getLocalId(), null);
		 }
		 catch(Exception e)
		 {
			Log.i(TAG, "EXCEPTION"+e.toString()); 
		 }
		return status;
	}


}
