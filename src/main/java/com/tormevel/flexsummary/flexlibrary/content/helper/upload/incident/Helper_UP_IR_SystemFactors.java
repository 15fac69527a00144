/*
 * Reads and writes the system-factor rows of an incident in the local "UP_IR_SystemFactors" table,
 * through the shared database connection from CGAApp. Rows become UP_IR_SystemFactors objects
 * through getFromCursor, and objects become ContentValues through getContentValue, which every
 * read and write path uses. The query methods share one static SQLiteQueryBuilder. Each query
 * method first constructs a throwaway instance with a Context so that the builder exists and
 * points at this table. Most methods log exceptions and return null, 0 or false instead of
 * throwing.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.upload.incident.Push_IR_SystemFactors;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_SystemFactors;
import com.tormevel.flexsummary.home.CGAApp;

import java.util.ArrayList;

public class Helper_UP_IR_SystemFactors implements Helper_Base
{
	public static String TAG = Helper_UP_IR_SystemFactors.class.getSimpleName();
	/**
	 * Shared by every static query method; it is only created by the Context constructor, so a
	 * query made before any such constructor call would hit a null builder.
	 */
	private static SQLiteQueryBuilder sqlBuilder;
	public Helper_UP_IR_SystemFactors()
	{
	}
	
	
	
	
	/**
	 * Replaces the shared builder on each call; the context itself is not used.
	 */
	public Helper_UP_IR_SystemFactors( Context context )
	{
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables( "UP_IR_SystemFactors" );
	}
	/**
	 * Every element of list must be a UP_IR_SystemFactors or the array cast throws. Returns false
	 * when the bulk insert failed.
	 */
	@Override
	public boolean insertList( Context context, ArrayList list )
	{
		// The typed array passed to toArray makes the result a UP_IR_SystemFactors[], which the
		// cast needs.
		UP_IR_SystemFactors[] objArray = (UP_IR_SystemFactors[]) list.toArray( new UP_IR_SystemFactors[list.size()] );
		return insertTransferList( context, objArray );
	}
	public static boolean insertTransferList( Context context, UP_IR_SystemFactors[] simptOptArray )
	{
		// An empty array counts as success and never reaches the database.
		if ( simptOptArray.length == 0 )
		{
			return true;
		}
		ArrayList<ContentValues> contentValuesList = new ArrayList<>();
		for ( UP_IR_SystemFactors simptOpt : simptOptArray )
		{
			// Passing true keeps each object's local id as the row's _id.
			contentValuesList.add( getContentValue( simptOpt, true ) );
		}
		try
		{
			// A negative count from bulkInsert is turned into an exception, so it reaches the same
			// catch and the method returns false.
			if (Push_IR_SystemFactors.bulkInsert(CGAApp.getInstance().getConnect(), contentValuesList.toArray( new ContentValues[contentValuesList.size()] ) ) < 0) throw new RuntimeException("bulkInsert failed");
		}
		catch ( Exception ex )
		{
			ex.printStackTrace();
			return false;
		}
		return true;
	}
	
	
	
	public static UP_IR_SystemFactors[] getPush( Context context,int accID , boolean hasAnswersOnly)
	{
		
		// The incident id is put into the SQL text directly, for example accID 7 gives
		// "incidentid='7'" and, with hasAnswersOnly, "incidentid='7' AND included >'0'".
		String where = "incidentid='" + accID + "'";
		if(hasAnswersOnly)
			where = where+ " AND included >'0'";
		// Sets up the shared builder before the query below uses it.
		new Helper_UP_IR_SystemFactors( context );
		try
		{
			Cursor cr = sqlBuilder.query( CGAApp.getInstance().getConnect(), null, where, null, null, null, null );
			if ( cr != null )
			{
				// The array is sized from the row count and filled one slot per row, so no
				// matching rows give a zero-length array rather than null.
				UP_IR_SystemFactors[] simptOptArray = new UP_IR_SystemFactors[cr.getCount()];
				int rowinc = 0;
				cr.moveToFirst();
				while ( !cr.isAfterLast() )
				{
					simptOptArray[rowinc] = getFromCursor( cr );
					rowinc = rowinc +1;
					cr.moveToNext();
				}
				cr.close();
				return simptOptArray;
			}
		}
		catch ( Exception ex )
		{
			Log.i( TAG, "EXCEPTION" + ex.toString() );
		}
		return null;
	}
	
	
	
	
	
	
	/**
	 * Returns the row with the given local id
	 **/
	public static UP_IR_SystemFactors getID( Context context, int id )
	{
		// If no row has this _id, getFromCursor sees a count of 0 and the method returns null.
		String where = "_id='" + id + "'";
		new Helper_UP_IR_SystemFactors( context );
		try
		{
			Cursor cr = sqlBuilder.query(  CGAApp.getInstance().getConnect(), null, where, null, null, null, null );
			if ( cr != null )
			{
				cr.moveToFirst();
				UP_IR_SystemFactors obj = getFromCursor( cr );
				cr.close();
				return obj;
			}
		}
		catch ( Exception ex )
		{
			Log.i( TAG, "EXCEPTION" + ex.toString() );
		}
		return null;
	}
	
	private static UP_IR_SystemFactors getFromCursor( Cursor cr )
	{
		// An empty cursor yields null. Otherwise the caller must already have moved the cursor
		// onto a row, because only the current row is read.
		if ( cr.getCount() == 0 )
		{
			return null;
		}
		UP_IR_SystemFactors objList = new UP_IR_SystemFactors();
		objList.setLocalId( cr.getInt( cr.getColumnIndex( "_id" )));
		objList.setIncidentid( cr.getInt( cr.getColumnIndex( "incidentid" )));
		objList.setSfid( cr.getInt( cr.getColumnIndex( "sfid" ) ) );
		objList.setExtra( cr.getString( cr.getColumnIndex( "extra" ) ) );
		objList.setIncluded( cr.getInt( cr.getColumnIndex( "included" ) ) );
		return objList;
	}
	
	private static ContentValues getContentValue( UP_IR_SystemFactors user, boolean id )
	{
		ContentValues values = new ContentValues();
		if ( id )
		{
			// Insert paths that keep local ids and Update pass true, while Save passes false so
			// the database assigns the _id.
			values.put( "_id", user.getLocalId() );
		}
		values.put( "incidentid", user.getIncidentid());
		values.put( "sfid", user.getSfid());
		values.put( "extra", user.getExtra());
		values.put( "included", user.getIncluded());
		
		
		return values;
	}
	
	
	/**
	 * Returns the number of rows removed, or 0 if the delete threw.
	 */
	public static int deleteAllRows( Context conetxt )
	{
		int result = 0;
		try
		{
			result = CGAApp.getInstance().getConnect().delete( "UP_IR_SystemFactors", null, null );
		}
		catch ( Exception ex )
		{
			Log.i( TAG, "EXCEPTION" + ex.toString() );
		}
		return result;
	}
	
	public static int deleteID( Context conetxt, int id )
	{
		int result = 0;
		try
		{
			result = CGAApp.getInstance().getConnect().delete( "UP_IR_SystemFactors", "_id=" + id, null );
		}
		catch ( Exception ex )
		{
			Log.i( TAG, "EXCEPTION" + ex.toString() );
		}
		return result;
	}
	
	/**
	 * Removes every row of one incident, matched on incidentid and not on _id.
	 */
	public static int deleteAID( Context conetxt, int id )
	{
		int result = 0;
		try
		{
			result = CGAApp.getInstance().getConnect().delete( "UP_IR_SystemFactors", "incidentid=" + id, null );
		}
		catch ( Exception ex )
		{
			Log.i( TAG, "EXCEPTION" + ex.toString() );
		}
		return result;
	}
	
	
	/**
	 * Returns the new row id from SQLiteDatabase.insert, -1 when the insert fails, or 0 when an
	 * exception was caught.
	 */
	public static long Save( Context context, UP_IR_SystemFactors entityObj )
	{
		long result = 0L;
		try
		{
			ContentValues values = getContentValue( entityObj, false );
			result = CGAApp.getInstance().getConnect().insert( "UP_IR_SystemFactors", null, values );
		}
		catch ( Exception ex )
		{
			Log.i( TAG, "EXCEPTION" + ex.toString() );
		}
		return result;
	}
	
	/**
	 * Matches the row by its local id and returns the number of rows changed.
	 */
	public static int Update( Context context, UP_IR_SystemFactors user )
	{
		int result = 0;
		ContentValues values = getContentValue( user, true );
		try
		{
			result = CGAApp.getInstance().getConnect().update( "UP_IR_SystemFactors", values, "_id=" + user.getLocalId(), null );
		}
		catch ( Exception ex )
		{
			Log.i( TAG, "EXCEPTION" + ex.toString() );
		}
		return result;
	}
	
	

	


	


	/**
	 * With no matching rows the loop never runs and an empty list is returned. Null is returned
	 * only after an exception.
	 */
	public static ArrayList<UP_IR_SystemFactors> getAll( Context context ,int incidentid)
	{
		String where = "incidentid= '" + incidentid + "' ";
		new Helper_UP_IR_SystemFactors( context );
		try
		{
			Cursor cr = sqlBuilder.query( CGAApp.getInstance().getConnect(), null, where, null, null, null, null );
			if ( cr != null )
			{
				ArrayList<UP_IR_SystemFactors> objList = new ArrayList<>();
				cr.moveToFirst();
				while ( !cr.isAfterLast() )
				{
					UP_IR_SystemFactors obj = getFromCursor( cr );
					objList.add( obj );
					cr.moveToNext();
				}
				cr.close();
				return objList;
			}
		}
		catch ( Exception ex )
		{
			Log.i( TAG, "EXCEPTION" + ex.toString() );
		}
		return null;	
	}

	
	
	
	public static Boolean hasnAnswers( Context context ,int accid)
	{
		// Only asks whether the incident has at least one row with included above 0.
		String where = "incidentid= '" + accid + "' AND included> '0'";
		new Helper_UP_IR_SystemFactors( context );
		try
		{
			Cursor cr = sqlBuilder.query( CGAApp.getInstance().getConnect(), null, where, null, null, null, null );
			if ( cr != null )
			{
				if(cr.getCount()>0)
				{
					cr.close();
					return true;
				}
				else
					{
					cr.close();
					return false;				
					}
			}
		}
		catch ( Exception ex )
		{
			Log.i( TAG, "EXCEPTION" + ex.toString() );
		}
		return false;
		
	}
	
	
	/*
	 * All need to be answered 
	 * */
	public static Boolean hasAllAnswers( Context context ,int accid)
	{
		String where = "incidentid= '" + accid + "' ";
		new Helper_UP_IR_SystemFactors( context );
		// Stays null when the query throws, which the check below treats like having no rows.
		ArrayList<UP_IR_SystemFactors> objList = null;
		try
		{
			Cursor cr = sqlBuilder.query( CGAApp.getInstance().getConnect(), null, where, null, null, null, null );
			if ( cr != null )
			{
				objList = new ArrayList<>();
				cr.moveToFirst();
				while ( !cr.isAfterLast() )
				{
					UP_IR_SystemFactors obj = getFromCursor( cr );
					objList.add( obj );
					cr.moveToNext();
				}
				cr.close();				
			}
		}
		catch ( Exception ex )
		{
			Log.i( TAG, "EXCEPTION" + ex.toString() );
		}
		// An incident with no rows counts as not fully answered.
		if(objList==null || objList.size()==0)
			return false;
	
		// Any row whose included is exactly 0 fails the check. For example, rows with included 1
		// and 2 give true, but 1 and 0 give false.
		for(UP_IR_SystemFactors e:objList)
		{
			if(e.getIncluded()==0)
				return false;
		}
		
		
		return true;		
	}
	
	


}
