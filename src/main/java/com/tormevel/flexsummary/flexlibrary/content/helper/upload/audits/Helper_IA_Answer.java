/*
 * Reads and writes answer rows of the UP_IA_answer table, mapping each row to a UP_IA_Answer
 * through getFromCursor and back through getContentValue. Each query method first constructs an
 * instance, which points the static SQLiteQueryBuilder at UP_IA_answer, and then walks the cursor
 * into an array or list. The delete, Save and Update methods call delete, insert and update on the
 * CGAApp connection directly. insertList and insertTransferList hand whole batches to
 * Push_IA_Answer.bulkInsert and keep each row's local id. Database errors inside the try blocks
 * are logged or printed and become null, false, 0 or an empty list.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.audits;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.upload.audit.Push_IA_Answer;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_IA_Answer;
import com.tormevel.flexsummary.home.CGAApp;

import java.util.ArrayList;

public class Helper_IA_Answer implements Helper_Base
{
	/**
	 * Log tag for the Log.i calls in this class.
	 */
	public static String TAG=Helper_IA_Answer.class.getSimpleName();	
	/**
	 * Shared by every query method and only ever set, by the Context constructor, to a builder on
	 * UP_IA_answer. It is a separate field from Helper_IA_Section's builder, so a section query
	 * that runs answer queries inside its loop does not disturb its own builder.
	 */
	private static SQLiteQueryBuilder 	sqlBuilder;
	
	
	/**
	 * Leaves the static builder as it is; only the Context constructor sets it.
	 */
	public Helper_IA_Answer()
	{
		
		
	}
	
	/**
	 * Stores a fresh builder in the static field; the context argument is not read. Query methods
	 * make this call before using sqlBuilder, which is null until some instance has been built
	 * this way.
	 */
	public Helper_IA_Answer(Context context) 
	{
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables( "UP_IA_answer" ); // tables to query
	} 
	   
	/**
	 * Fulfils Helper_Base by delegating to insertTransferList.
	 */
	@Override
	public boolean insertList(Context context, ArrayList al) 
	{
		// The raw list is turned into a UP_IA_Answer array, so any element of another type fails
		// here. This returns false when the bulk insert below fails.
	return insertTransferList(context, (UP_IA_Answer[]) al.toArray( new UP_IA_Answer[al.size()] ) );
	}
	
		
	/**
	 * Converts every row with its local _id kept and sends the whole batch in one bulkInsert call
	 * on the shared connection. An empty array returns true without touching the database.
	 */
	public static boolean insertTransferList(Context context,  UP_IA_Answer[] rows) 
	{
		if (rows.length == 0) 
		{
			return true;
		}

		ArrayList<ContentValues> list_ContentValues = new ArrayList<ContentValues>();
		
		for (UP_IA_Answer this_row : rows) 
		{
			
			// With addID true the stored rows keep the _id values the objects already carry.
			ContentValues cv = getContentValue( this_row, true);
			list_ContentValues.add(cv);
		}

		 ContentValues[] bulk_contentvalues = list_ContentValues.toArray(new ContentValues[list_ContentValues.size()]);
		try
		{
			
			// Any failure here is printed and reported to the caller as false.
			if (Push_IA_Answer.bulkInsert(CGAApp.getInstance().getConnect(), bulk_contentvalues) < 0) throw new RuntimeException("bulkInsert failed");
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			return false;
		}
		return true;
      
	}
	
	
	/**
	 * Returns one section's answers under one parent within an audit, sorted ascending by the do
	 * column, which is read back as the display order. It returns null if the query throws and a
	 * zero-length array when nothing matches. Example: aid 12, sid 3 and parentid 0 give the
	 * filter aid='12' AND sid='3' AND parentid='0'.
	 */
	public static UP_IA_Answer[] getPush(Context con, int aid, int sid, int parentid)
	{
		
		String selection= "aid='"+aid+"' AND sid='"+sid+"' AND parentid='"+parentid+"'";
		
		// The instance is discarded; building it is what resets the static sqlBuilder used just
		// below.
		new Helper_IA_Answer( con );
	    
		try
	    {
	    	Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), 
					  null, 											// columns to return
					  selection,										// columns for the where clause
					  null,                                             // values for the where clause
					  null,											    // don't group the rows
					  null,												// don't filter by row groups
					  "do ASC"); 										// sort order
	    	
	    	
	    	
	    	if (cursor != null) 
		    {
				// Sized from the row count, so the loop fills each slot exactly once.
				UP_IA_Answer entry_UP_Answer[] = new UP_IA_Answer[cursor.getCount()];
				int counter = 0;

				// On an empty cursor isAfterLast is true at once, so the loop is skipped and the
				// empty array is returned.
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) 
				{
					
					// Inside the loop the cursor has rows, so getFromCursor does not take its null
					// branch here.
					UP_IA_Answer row = getFromCursor(cursor);
					entry_UP_Answer[counter] = row;

					
					counter++;
					cursor.moveToNext();
				}
				cursor.close();
			  return entry_UP_Answer;
		    } 
		}
	    catch (Exception e) 
		{
			Log.i(TAG, "EXCEPTION" + e.toString());	
		}
	    return null;
	}
	
	
	/**
	 * Like the three-argument getPush, but it covers every parent within the section, still
	 * ordered by do.
	 */
	public static UP_IA_Answer[] getPush(Context con, int aid, int sid)
	{
	
		String selection= "aid='"+aid+"' AND sid='"+sid+"'";
	

		new Helper_IA_Answer( con );
	    
		try
		   {
			    Cursor	cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), 
						  null, 											// columns to return
						  selection,										// columns for the where clause
						  null,                                             // values for the where clause
						  null,											    // don't group the rows
						  null,												// don't filter by row groups
						  "do ASC"); 				
			    		    
		        if (cursor != null) 
		        {
				UP_IA_Answer entry_UP_Answer[] = new UP_IA_Answer[cursor.getCount()];
				int counter = 0;
	
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) 
				{
					
					UP_IA_Answer row = getFromCursor(cursor);
					entry_UP_Answer[counter] = row;

					
					counter++;
					cursor.moveToNext();
				}
				cursor.close();
			  return entry_UP_Answer;
		        } 
		    }
		    catch (Exception e) 
			{
				Log.i(TAG, "EXCEPTION" + e.toString());	
			}
		    return null;
	}
	
	
	/**
	 * Uses the same filter and ordering as getPush(con, aid, sid). Helper_IA_Section.getPush calls
	 * this once per section to attach that section's answers.
	 */
	public static UP_IA_Answer[] getPushBackground(Context con, int aid, int sid)
	{
		
		String selection= "aid='"+aid+"' AND sid='"+sid+"'";
	

		new Helper_IA_Answer( con );
	    
		try
		   {
			    Cursor	cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), 
						  null, 											// columns to return
						  selection,										// columns for the where clause
						  null,                                             // values for the where clause
						  null,											    // don't group the rows
						  null,												// don't filter by row groups
						  "do ASC"); 					
			    
		        if (cursor != null) 
		        {
				UP_IA_Answer entry_UP_Answer[] = new UP_IA_Answer[cursor.getCount()];
				int counter = 0;
	
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) 
				{
					
					UP_IA_Answer row = getFromCursor(cursor);
					entry_UP_Answer[counter] = row;

					
					counter++;
					cursor.moveToNext();
				}
				cursor.close();
			  return entry_UP_Answer;
		        } 
		    }
		    catch (Exception e) 
			{
				Log.i(TAG, "EXCEPTION" + e.toString());	
			}
		    return null;
	}
	
	
	
	/**
	 * Looks up one row by local _id. When nothing matches, getFromCursor sees a count of 0 and
	 * returns null, so the caller gets null rather than an exception.
	 */
	public static UP_IA_Answer getID(Context con, int id)
	{
		
		String selection="_id='"+id+"'";
		new Helper_IA_Answer( con );
	    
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
		    UP_IA_Answer class_UP_Answer = getFromCursor(cursor);
			cursor.close();
			return class_UP_Answer;
		    }
			
		   }
		    catch (Exception e) 
			{
				Log.i(TAG, "EXCEPTION" + e.toString());	
			}
	
		return null;
	}
	
	
	/**
	 * Returns the first row the cursor yields for this audit and question, in no fixed order, or
	 * null when none matches.
	 */
	public static UP_IA_Answer getAuditQuestion(Context con,int aid, int qid)
	{
		
		String selection="aid='"+aid+"' AND qid='"+qid+"'";
		new Helper_IA_Answer( con );
	    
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
		    UP_IA_Answer class_UP_Answer = getFromCursor(cursor);
			cursor.close();
			return class_UP_Answer;
		    }
			
		   }
		    catch (Exception e) 
			{
				Log.i(TAG, "EXCEPTION" + e.toString());	
			}
	
		return null;
	}
	
	
	/**
	 * Returns the sid of every answer row of the audit that is unanswered and not marked _na, or
	 * that is mandatory, not _na and has an empty corrective action. There is one entry per
	 * matching row, so a sid can repeat.
	 */
	public static String[] getInspectionValidated(Context con, int aid)
	{
			
			String selection="aid='"+aid+"' AND answer ='' AND _na='0'";
			// AND binds tighter than OR, so the first three conditions act as one group without
			// brackets. The second group repeats aid so that rows of other audits don't match.
			selection=selection+" OR "; 
			selection=selection+" ( aid='"+aid+"' AND correctiveaction ='' AND _na='0'   AND mandatory='1' ) ";
			
			
			new Helper_IA_Answer( con );
		    
			try
			   {
			    Cursor	cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), 
											  null, 											// columns to return
											  selection,									    // columns for the where clause
											  null,                                             // values for the where clause
											  null,											    // don't group the rows
											  null,												// don't filter by row groups
											  null); 											// sort order
			    if(cursor!=null)
			    {
				 String[] array	= new String[cursor.getCount()];
				int counter =0;
				cursor.moveToFirst();
				
				
				while (!cursor.isAfterLast()) 
				{
					// The sid column is read as text, so the array holds strings.
					String row = cursor.getString(cursor.getColumnIndex( "sid"));

					
				    array[counter]=row;
				    
					counter++; 
					cursor.moveToNext();
				}
				cursor.close();
				
				return array;
			    }
				
			   }
			    catch (Exception e) 
				{
					Log.i(TAG, "EXCEPTION" + e.toString());	
				}
		
			return null;
	}
	
	
	/**
	 * Returns the _id of each answer row that still needs input. With forinspectionwofinal false
	 * the filter is the same two groups as getInspectionValidated. With true it also catches
	 * mandatory rows whose corrective action is filled but whose rr, rc or rl is still 0.
	 */
	public static ArrayList<Integer> getAnswerValidated(Context con, int aid, boolean forinspectionwofinal)
	{
		String selection="";

		if(forinspectionwofinal==true)
		{
			
			selection="aid='"+aid+"' AND answer ='' AND _na='0'";
			selection=selection+" OR "; 
			selection=selection+" ( aid='"+aid+"' AND correctiveaction ='' AND _na='0' AND mandatory='1' ) ";
			
			selection=selection+" OR "; 
			selection=selection+" ( aid='"+aid+"' AND correctiveaction !='' AND _na='0' AND rr='0' AND mandatory='1') ";
			selection=selection+" OR "; 
		    // The trailing AND mandatory='1' sits outside the brackets, but because AND binds
		    // tighter than OR it still applies only to this group. The result is the same as
		    // placing it inside.
		    selection=selection+" ( aid='"+aid+"' AND correctiveaction !='' AND _na='0' AND rc='0')  AND mandatory='1'";
		    selection=selection+" OR "; 
		    selection=selection+" ( aid='"+aid+"' AND correctiveaction !='' AND _na='0' AND rl='0') AND mandatory='1'";
			
			
		}
		else
		{
			selection="aid='"+aid+"' AND answer ='' AND _na='0'";
			selection=selection+" OR "; 
			selection=selection+" ( aid='"+aid+"' AND correctiveaction ='' AND _na='0'   AND mandatory='1' ) ";
			
		}
		
		new Helper_IA_Answer( con );
	    // Created before the try, so the method returns an empty list, not null, when the query
	    // fails or nothing matches.
	    ArrayList<Integer> array= new ArrayList<Integer>();
		try
		   {
		    Cursor	cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), 
										  null, 											// columns to return
										  selection,									    // columns for the where clause
										  null,                                             // values for the where clause
										  null,											    // don't group the rows
										  null,												// don't filter by row groups
										  null); 											// sort order
		    if(cursor!=null)
		    {
		
			
			cursor.moveToFirst();
			
			
			while (!cursor.isAfterLast()) 
			{
				int row = cursor.getInt(cursor.getColumnIndex( "_id"));

				
			    array.add(row);
			    
				cursor.moveToNext();
			}
			cursor.close();
			
			return array;
		    }
			
		   }
		    catch (Exception e) 
			{
				Log.i(TAG, "EXCEPTION" + e.toString());	
			}
	
		return array;
	}
	
	
	
	/**
	 * Uses the same five-group filter as getAnswerValidated with forinspectionwofinal true, but
	 * returns each matching row's sid as a string, one entry per row.
	 */
	public static String[] getInspectionValidatedWo(Context con, int aid)
	{
			
			String selection="aid='"+aid+"' AND answer ='' AND _na='0'";
			selection=selection+" OR "; 
			selection=selection+" ( aid='"+aid+"' AND correctiveaction ='' AND _na='0' AND mandatory='1' ) ";
			
			selection=selection+" OR "; 
			selection=selection+" ( aid='"+aid+"' AND correctiveaction !='' AND _na='0' AND rr='0' AND mandatory='1') ";
			selection=selection+" OR "; 
		    selection=selection+" ( aid='"+aid+"' AND correctiveaction !='' AND _na='0' AND rc='0')  AND mandatory='1'";
		    selection=selection+" OR "; 
		    selection=selection+" ( aid='"+aid+"' AND correctiveaction !='' AND _na='0' AND rl='0') AND mandatory='1'";
			
			
			new Helper_IA_Answer( con );
		    
			try
			   {
			    Cursor	cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), 
											  null, 											// columns to return
											  selection,									    // columns for the where clause
											  null,                                             // values for the where clause
											  null,											    // don't group the rows
											  null,												// don't filter by row groups
											  null); 											// sort order
			    if(cursor!=null)
			    {
				 String[] array	= new String[cursor.getCount()];
				int counter =0;
				cursor.moveToFirst();
				
				
				while (!cursor.isAfterLast()) 
				{
					String row = cursor.getString(cursor.getColumnIndex( "sid"));

					
				    array[counter]=row;
				    
					counter++; 
					cursor.moveToNext();
				}
				cursor.close();
				
				return array;
			    }
				
			   }
			    catch (Exception e) 
				{
					Log.i(TAG, "EXCEPTION" + e.toString());	
				}
		
			return null;
	}
	
	

	
	
	/**
	 * Returns one audit's answers under this parentid, in no fixed order.
	 */
	public static UP_IA_Answer[] getParent(Context con, int aid, int parentid)
	{
		
		// aid is bound through the selection arguments, while parentid is written into the text.
		String selection="aid=? AND parentid='"+parentid+"'";
		new Helper_IA_Answer( con );
	    
		try
		   {
		    Cursor	cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), 
									  null, 											// columns to return
									  selection,										// columns for the where clause
									  new String[]{Integer.toString(aid)},                  // values for the where clause
									  null,											    // don't group the rows
									  null,												// don't filter by row groups
									  null); 											// sort order
		    
		    if(cursor!=null)
		    {
		    UP_IA_Answer 	entry_UP_Answer[] = new UP_IA_Answer[cursor.getCount()];
			int counter = 0;
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) 
			{
				
				UP_IA_Answer row = getFromCursor(cursor);
				entry_UP_Answer[counter] = row;
		
				
				counter++;
				cursor.moveToNext();
			}
			cursor.close();
			return entry_UP_Answer;
		    }
			
		   }
		    catch (Exception e) 
			{
				Log.i(TAG, "EXCEPTION" + e.toString());	
			}
	
		return null;
	}
	
	
	/**
	 * Maps the cursor's current row to a new UP_IA_Answer. The null branch checks the whole
	 * cursor's count, not its position, so callers must already have moved onto a row when the
	 * count is above 0.
	 */
	private static UP_IA_Answer getFromCursor( Cursor cursor) 
	{
		if( cursor.getCount() == 0)
		{
			return null;
		}
			
		else
		{
			UP_IA_Answer tableObject = new UP_IA_Answer();					

			tableObject.setLocalId(cursor.getInt(cursor.getColumnIndex( "_id")));
			tableObject.setAid(cursor.getInt(cursor.getColumnIndex( "aid")));
			tableObject.setSid(cursor.getInt(cursor.getColumnIndex( "sid")));
			tableObject.setQid(cursor.getInt(cursor.getColumnIndex( "qid")));
			tableObject.setDisplayorder(cursor.getInt(cursor.getColumnIndex( "do")));
			tableObject.setSpecial(cursor.getString(cursor.getColumnIndex( "special")));
			tableObject.setAnswer(cursor.getString(cursor.getColumnIndex( "answer")));
			tableObject.setComment(cursor.getString(cursor.getColumnIndex( "comment")));
			tableObject.setCorrectiveaction(cursor.getString(cursor.getColumnIndex( "correctiveaction")));
			tableObject.setRc(cursor.getInt(cursor.getColumnIndex( "rc")));
			tableObject.setRl(cursor.getInt(cursor.getColumnIndex( "rl")));
			tableObject.setRr(cursor.getInt(cursor.getColumnIndex( "rr")));
			tableObject.setWo_owner(cursor.getInt(cursor.getColumnIndex( "wo_owner")));
			tableObject.setParentid(cursor.getInt(cursor.getColumnIndex( "parentid")));
			tableObject.setHasChildren(cursor.getInt(cursor.getColumnIndex( "hasChildren")));
			// The model's child trigger lives in the column named schildTrigger, the same name
			// getContentValue writes.
			tableObject.setChildTrigger(cursor.getInt(cursor.getColumnIndex( "schildTrigger")));
			tableObject.set_na(cursor.getInt(cursor.getColumnIndex( "_na")));
			tableObject.setMandatory(cursor.getInt(cursor.getColumnIndex( "mandatory")));
			tableObject.setMovId(cursor.getInt(cursor.getColumnIndex( "movId")));
			
			return  tableObject;
		  
		}
	
	}
	
	
	/**
	 * Builds the column map used by the bulk insert, Save and Update, with the same column names
	 * getFromCursor reads; _id is added only when addID is true.
	 */
	private static ContentValues getContentValue(UP_IA_Answer data, boolean addID) 
	{
		ContentValues values = new ContentValues();
		
		if(addID==true)
		{
		  values.put("_id", data.getLocalId());
		}
		
		values.put("aid", data.getAid());
		values.put("sid", data.getSid());
		values.put("qid", data.getQid());
		values.put("do", data.getDisplayorder());
		values.put("special", data.getSpecial());
		values.put("answer", data.getAnswer());
		values.put("comment", data.getComment());
		values.put("correctiveaction", data.getCorrectiveaction());
		values.put("rc", data.getRc());
		values.put("rl", data.getRl());
		values.put("rr", data.getRr());
		values.put("wo_owner", data.getWo_owner());
		values.put("parentid", data.getParentid());
		values.put("hasChildren", data.getHasChildren());
		values.put("schildTrigger", data.getChildTrigger());
		values.put("_na", data.get_na());
		values.put("mandatory", data.getMandatory());
		values.put("movId", data.getMovId());
	
		return values;
	}


	
	/**
	 * Deletes the row with this local _id and returns how many rows were removed, which is 0 on no
	 * match or after an exception.
	 */
	public static int deleteID(Context con, int id) 
	{
		new Helper_IA_Answer( con );
		
	    int rows=0;
	    
	    String selection="_id="+id;
	    try
		 {
			 rows = CGAApp.getInstance().getConnect().delete("UP_IA_answer", selection, null);
		 }
		 catch(Exception e)
		 {
			Log.i(TAG, "EXCEPTION"+e.toString()); 
		 }
		return rows;
	}
	
	
	
	
	/**
	 * Deletes every answer row of audit id and returns the count removed, or 0 after an exception.
	 */
	public static int deleteAID(Context con, int id) 
	{
		String selection="aid="+id;
		new Helper_IA_Answer( con );
		
	     int rows=0;
	    
	    try
		 {
			 rows = CGAApp.getInstance().getConnect().delete("UP_IA_answer", selection, null);
		 }
		 catch(Exception e)
		 {
			Log.i(TAG, "EXCEPTION"+e.toString()); 
		 }
		return rows;
	}
	

	
	
    /**
     * Removes one audit's answers under one parent. It never builds an instance, since it calls
     * delete on the connection directly.
     */
    public static int deleteParent(Context con, int aid, int parentid) 
    {

    	String selection="aid=? AND parentid="+parentid;
	     int rows=0;
	     try
		 {
			 rows = CGAApp.getInstance().getConnect().delete("UP_IA_answer", selection, new String[]{Integer.toString(aid)});
		 }
		 catch(Exception e)
		 {
			Log.i(TAG, "EXCEPTION"+e.toString()); 
		 }
		return rows;
	}
	
	                   
	/**
	 * Inserts without _id, so the database assigns the key. It returns the new row id, -1 when
	 * SQLite's insert fails, or 0 when an exception is caught.
	 */
	public static long Save(Context con, UP_IA_Answer upload) 
	{		
		long id=0;
	    
	    try
		 {
	    	 ContentValues cv = getContentValue(upload, false);
			 id=CGAApp.getInstance().getConnect().insert( "UP_IA_answer", null, cv);
		 }
		 catch(Exception e)
		 {
			Log.i(TAG, "EXCEPTION"+e.toString()); 
		 }
		return id;
	}
	
	
	/**
	 * Writes every column, _id included, onto the row whose _id is the object's local id and
	 * returns the number of rows changed; 0 means no such row or a caught exception.
	 */
	public static int Update(Context con, UP_IA_Answer upload) 
	{		
	    int status=0;
	    ContentValues cv = getContentValue(upload, true);
	    
	    try
		 {
	        status=CGAApp.getInstance().getConnect().update("UP_IA_answer", cv, "_id=" + upload.getLocalId(), null);
		 }
		 catch(Exception e)
		 {
			Log.i(TAG, "EXCEPTION"+e.toString()); 
		 }
		return status;
	}


}
