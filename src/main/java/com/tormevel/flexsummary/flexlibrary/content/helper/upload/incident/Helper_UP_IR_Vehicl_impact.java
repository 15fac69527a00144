/*
 * Reads and writes the vehicle-impact rows of an incident in the local "UP_IR_vehicleimpact"
 * table, using the connection from CGAApp. getFromCursor and getContentValue convert between rows
 * and UP_IR_vehicleimpact objects. The column "vehicleimpactid" is mapped to the object's id. One
 * static SQLiteQueryBuilder serves all queries. Each query method builds a throwaway instance with
 * a Context first so the builder is set to this table. Failures are logged and reported as null, 0
 * or false, not thrown.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.upload.incident.Push_IR_vehicleimpact;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_vehicleimpact;
import com.tormevel.flexsummary.home.CGAApp;

import java.util.ArrayList;

public class Helper_UP_IR_Vehicl_impact implements Helper_Base
{
	public static String TAG = Helper_UP_IR_Vehicl_impact.class.getSimpleName();
	/**
	 * Created only by the Context constructor, so static queries must construct an instance first
	 * or the builder is null.
	 */
	private static SQLiteQueryBuilder sqlBuilder;
	public Helper_UP_IR_Vehicl_impact()
	{
	}
	
	
	
	
	/**
	 * Each call replaces the shared builder; the context is not read.
	 */
	public Helper_UP_IR_Vehicl_impact( Context context )
	{
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables( "UP_IR_vehicleimpact" );
	}
	/**
	 * The list must hold only UP_IR_vehicleimpact items or the cast throws. False is returned
	 * if the insert failed.
	 */
	@Override
	public boolean insertList( Context context, ArrayList list )
	{
		// The typed array given to toArray makes the cast to UP_IR_vehicleimpact[] valid.
		UP_IR_vehicleimpact[] objArray = (UP_IR_vehicleimpact[]) list.toArray( new UP_IR_vehicleimpact[list.size()] );
		return insertTransferList( context, objArray );
	}
	public static boolean insertTransferList( Context context, UP_IR_vehicleimpact[] simptOptArray )
	{
		// Nothing to insert counts as success and the database is not touched.
		if ( simptOptArray.length == 0 )
		{
			return true;
		}
		ArrayList<ContentValues> contentValuesList = new ArrayList<>();
		for ( UP_IR_vehicleimpact simptOpt : simptOptArray )
		{
			// true keeps each object's local id as its _id.
			contentValuesList.add( getContentValue( simptOpt, true ) );
		}
		try
		{
			// A negative bulkInsert result is raised as an exception so the catch below returns
			// false.
			if (Push_IR_vehicleimpact.bulkInsert(CGAApp.getInstance().getConnect(), contentValuesList.toArray( new ContentValues[contentValuesList.size()] ) ) < 0) throw new RuntimeException("bulkInsert failed");
		}
		catch ( Exception ex )
		{
			ex.printStackTrace();
			return false;
		}
		return true;
	}
	
	
	public static UP_IR_vehicleimpact[] getPush( Context context,int accID)
	{
		// The id is concatenated into the SQL text, for example accID 12 gives "incidentid='12'".
		String where = "incidentid='" + accID + "'";
		new Helper_UP_IR_Vehicl_impact( context );
		try
		{
			Cursor cr = sqlBuilder.query( CGAApp.getInstance().getConnect(), null, where, null, null, null, null );
			if ( cr != null )
			{
				int rowinc = 0;
				// Sized by row count so each row fills one slot; no rows give an empty array, and
				// only an exception gives null.
				UP_IR_vehicleimpact[] simptOptArray = new UP_IR_vehicleimpact[cr.getCount()];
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
	public static UP_IR_vehicleimpact getID( Context context, int id )
	{
		// An id with no row makes getFromCursor return null, which is passed back.
		String where = "_id='" + id + "'";
		new Helper_UP_IR_Vehicl_impact( context );
		try
		{
			Cursor cr = sqlBuilder.query(  CGAApp.getInstance().getConnect(), null, where, null, null, null, null );
			if ( cr != null )
			{
				cr.moveToFirst();
				UP_IR_vehicleimpact obj = getFromCursor( cr );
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
	
	private static UP_IR_vehicleimpact getFromCursor( Cursor cr )
	{
		// Only an empty cursor gives null. Otherwise the caller must have positioned the cursor on
		// a row.
		if ( cr.getCount() == 0 )
		{
			return null;
		}
		UP_IR_vehicleimpact objList = new UP_IR_vehicleimpact();
		objList.setLocalId( cr.getInt( cr.getColumnIndex( "_id" )));		
		objList.setIncidentid( cr.getInt( cr.getColumnIndex( "incidentid" ) ) );		
		objList.setId( cr.getInt( cr.getColumnIndex( "vehicleimpactid" ) ) );
		objList.setExtra( cr.getString( cr.getColumnIndex( "extra" ) ) );
		return objList;
	}
	
	private static ContentValues getContentValue( UP_IR_vehicleimpact user, boolean id )
	{
		ContentValues values = new ContentValues();
		if ( id )
		{
			// Save passes false so the database assigns _id, while Update and the bulk insert pass
			// true.
			values.put( "_id", user.getLocalId() );
		}
		values.put( "incidentid", user.getIncidentid());
		values.put( "vehicleimpactid", user.getId());
		values.put( "extra", user.getExtra());
		
		
		
		return values;
	}
	
	
	/**
	 * Returns how many rows were removed, or 0 after an exception.
	 */
	public static int deleteAllRows( Context conetxt )
	{
		int result = 0;
		try
		{
			result = CGAApp.getInstance().getConnect().delete( "UP_IR_vehicleimpact", null, null );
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
			result = CGAApp.getInstance().getConnect().delete( "UP_IR_vehicleimpact", "_id=" + id, null );
		}
		catch ( Exception ex )
		{
			Log.i( TAG, "EXCEPTION" + ex.toString() );
		}
		return result;
	}
	
	/**
	 * Clears every row belonging to one incident.
	 */
	public static int deleteAID( Context conetxt, int id )
	{
		int result = 0;
		try
		{
			result = CGAApp.getInstance().getConnect().delete( "UP_IR_vehicleimpact", "incidentid=" + id, null );
		}
		catch ( Exception ex )
		{
			Log.i( TAG, "EXCEPTION" + ex.toString() );
		}
		return result;
	}
	
	
	/**
	 * The _id is left out so the database assigns one; the result is the new row id, -1 if insert
	 * fails, or 0 after an exception.
	 */
	public static long Save( Context context, UP_IR_vehicleimpact entityObj )
	{
		long result = 0L;
		try
		{
			ContentValues values = getContentValue( entityObj, false );
			result = CGAApp.getInstance().getConnect().insert( "UP_IR_vehicleimpact", null, values );
		}
		catch ( Exception ex )
		{
			Log.i( TAG, "EXCEPTION" + ex.toString() );
		}
		return result;
	}
	
	/**
	 * Finds the row by local id and returns the number of rows changed.
	 */
	public static int Update( Context context, UP_IR_vehicleimpact user )
	{
		int result = 0;
		ContentValues values = getContentValue( user, true );
		try
		{
			result = CGAApp.getInstance().getConnect().update( "UP_IR_vehicleimpact", values, "_id=" + user.getLocalId(), null );
		}
		catch ( Exception ex )
		{
			Log.i( TAG, "EXCEPTION" + ex.toString() );
		}
		return result;
	}
	
	

	


	


	public static ArrayList<UP_IR_vehicleimpact> getAll( Context context ,int incidentid)
	{
		// No matching rows give an empty list; null is returned only after an exception.
		String where = "incidentid='" + incidentid + "' ";
		new Helper_UP_IR_Vehicl_impact( context );
		try
		{
			Cursor cr = sqlBuilder.query( CGAApp.getInstance().getConnect(), null, where, null, null, null, null );
			if ( cr != null )
			{
				ArrayList<UP_IR_vehicleimpact> objList = new ArrayList<>();
				cr.moveToFirst();
				while ( !cr.isAfterLast() )
				{
					UP_IR_vehicleimpact obj = getFromCursor( cr );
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

	/*
	 * Get specific data 
	 * */
	public static UP_IR_vehicleimpact getPart( Context context ,int incidentid,int id)
	{
		// Both keys must match, for example id 3 and incidentid 12 give "vehicleimpactid='3' AND
		// incidentid='12' ".
		String where = "vehicleimpactid='" + id + "' AND incidentid" 
				+  "='" + incidentid + "' ";
		new Helper_UP_IR_Vehicl_impact( context );
		try
		{
			Cursor cr = sqlBuilder.query( CGAApp.getInstance().getConnect(), null, where, null, null, null, null );
			if ( cr != null )
			{
			
				cr.moveToFirst();
				// With duplicates only the first row is returned, and with no match this is null.
				UP_IR_vehicleimpact obj = getFromCursor( cr );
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

	/**
	 * Removes every row matching this vehicle impact and incident pair and returns the count
	 * removed, or 0 after an exception.
	 */
	public static int deletePart( Context conetxt, int incidentid,int id )
	{
		int result = 0;
		String where = "vehicleimpactid='" + id + "' AND incidentid" 
				+  "='" + incidentid + "' ";
		new Helper_UP_IR_Vehicl_impact( conetxt );
		try
		{
			result = CGAApp.getInstance().getConnect().delete( "UP_IR_vehicleimpact", where, null );
		}
		catch ( Exception ex )
		{
			Log.i( TAG, "EXCEPTION" + ex.toString() );
		}
		return result;
	}
	
}
