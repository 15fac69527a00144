/*
 * Reads and writes rows of the local SQLite table UP_JRM_master_control and maps each row to and
 * from a UP_JRM_master_control object. Each query method builds a WHERE clause from integer ids,
 * constructs an instance to reset the shared static SQLiteQueryBuilder, runs the query on the
 * database returned by CGAApp, and turns each cursor row into an object through getFromCursor.
 * Writes go through getContentValue, either straight to the same database handle (insert, update,
 * delete) or in bulk through Push_JRM_master_control. Many queries split rows by comparing the
 * edited column with '0' or '1'. Exceptions are caught and logged, after which reads return null
 * or false and writes return 0.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.jrm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.upload.jrm.Push_JRM_master_control;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.jrm.UP_JRM_master_control;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_String;

import java.util.ArrayList;

public class Helper_UP_JRM_control  implements Helper_Base{

	/**
	 * Tag for every Log.i call in this class, including the "COUNT 1" and "COUNT 2" traces.
	 */
	public static String TAG = Helper_UP_JRM_control.class.getSimpleName(); 
	/**
	 * Static and shared by every query method; it stays null until the one-argument constructor
	 * runs, which is why each query constructs an instance just before using it.
	 */
	private static SQLiteQueryBuilder sqlBuilder;
	

	
	@Override
	public boolean insertList(Context context, ArrayList objList) {
		// The raw list is copied into a typed array; an element of another type makes toArray
		// throw before anything is written.
		UP_JRM_master_control[] list = (UP_JRM_master_control[])objList.toArray(new UP_JRM_master_control[objList.size()]);
		// Returns false if the bulk insert fails.
		return insertTransferList(context, list);
	}

    /**
     * Leaves sqlBuilder untouched, so this constructor alone does not prepare the static queries.
     */
    public Helper_UP_JRM_control(){

    }

	// Creating an instance (re)initialises the shared query builder used by the static queries.
	public Helper_UP_JRM_control(Context context){
		sqlBuilder = new SQLiteQueryBuilder();
		// Same table name that the direct insert, update and delete calls use.
		sqlBuilder.setTables("UP_JRM_master_control");
	}

	/**
	 * Each row keeps its local _id, because getContentValue is called with true, so bulk-inserted
	 * rows carry the ids they already had.
	 */
	public static boolean insertTransferList(Context context,UP_JRM_master_control[] list)
	{
		// An empty array counts as success and never reaches the database.
		if (list.length == 0) return true;

		ArrayList<ContentValues> al = new ArrayList<ContentValues>();
		for (UP_JRM_master_control p : list){
			ContentValues val = getContentValue(p,true);
			al.add(val);
		}

		try {
			ContentValues[] values = al.toArray(new ContentValues[al.size()]);
            // A negative result is turned into an exception, so a reported failure and a thrown
            // one both end in the catch and return false.
            if (Push_JRM_master_control.bulkInsert(CGAApp.getInstance().getConnect(), values) < 0) throw new RuntimeException("bulkInsert failed");
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public static UP_JRM_master_control[] getPush(Context context,int jrmid) {

		// Values are quoted, e.g. jrmid 12 gives "jrmid='12'".
		String selection = "jrmid" + "=" + "'"+jrmid+"'";

		new Helper_UP_JRM_control(context);
		
		// A null projection returns every column, which getFromCursor needs because it looks each
		// one up by name.
		try {  Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null,
                selection, null,null,null,null);
            if(c!= null)
            {
                // The array is sized from the row count and filled in cursor order, with i as the
                // next free slot.
                UP_JRM_master_control[] controls = new UP_JRM_master_control[c.getCount()];
                int i=0;
                c.moveToFirst();
                while (!c.isAfterLast()) {
                	controls[i++] = getFromCursor(c);
                    c.moveToNext();
                }
                c.close();
                
                return controls;
            }
		}
		catch (Exception ex)
        {
            Log.i(TAG, "EXCEPTION"+ex.toString());
        }

		// Reached only after an exception, so null means failure while a zero-length array means
		// no matching rows.
		return null;
		
	}


	public static UP_JRM_master_control[]  getHazardControls(Context context,int jrmid,int hazardid) {

		// Only unedited rows match; e.g. jrmid 5 and hazardid 3 give "jrmid='5' AND hazardid='3'
		// AND edited='0'".
		String selection = "jrmid" + "=" + "'"+jrmid+"'" + " AND "+ "hazardid" + "=" + "'"+hazardid+"' AND edited='0'";

		new Helper_UP_JRM_control(context);

		try {  Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null,
				selection, null,null,null,null);
			if(c!= null)
			{
				UP_JRM_master_control[] controls = new UP_JRM_master_control[c.getCount()];
                int i =0;
				c.moveToFirst();
				while (!c.isAfterLast()) {
					controls[i++] = getFromCursor(c);
					c.moveToNext();
				}
				c.close();

				return controls;
			}
		}
		catch (Exception ex)
		{
			Log.i(TAG, "EXCEPTION"+ex.toString());
		}

		return null;

	}

	public static UP_JRM_master_control[]  getManualHazardControls(Context context,int jrmid,int localhazardid) {

		// Same filter as getHazardControls but on the localHazardid column.
		String selection = "jrmid" + "=" + "'"+jrmid+"'" + " AND "+ "localHazardid" + "=" + "'"+localhazardid+"' AND edited='0'";

		new Helper_UP_JRM_control(context);

		try {  Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null,
				selection, null,null,null,null);
			if(c!= null)
			{
				UP_JRM_master_control[] controls = new UP_JRM_master_control[c.getCount()];
                int i = 0;

				c.moveToFirst();
				while (!c.isAfterLast()) {
					controls[i++] = getFromCursor(c);
					c.moveToNext();
				}
				c.close();

				return controls;
			}
		}
		catch (Exception ex)
		{
			Log.i(TAG, "EXCEPTION"+ex.toString());
		}

		return null;

	}


	public static UP_JRM_master_control[] getControlsForManualHazard(Context context, int jrmid, int localhazardid) {

		// Matches every row of the JRM whose hazardid is 0, with no filter on edited.
		String selection = "jrmid" + "=" + "'"+jrmid+"'" + " AND "+ "hazardid" + "=" + "'0'  " ;

		new Helper_UP_JRM_control(context);

		try {  Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null,
				selection, null,null,null,null);
			if(c!= null)
			{
				UP_JRM_master_control[] controls = new UP_JRM_master_control[c.getCount()];
                int i =0;
				c.moveToFirst();
				while (!c.isAfterLast()) {
					controls[i++] = getFromCursor(c);
					c.moveToNext();
				}
				c.close();

				return controls;
			}
		}
		catch (Exception ex)
		{
			Log.i(TAG, "EXCEPTION"+ex.toString());
		}

		return null;

	}


	
	/**
	 * Returns the first row with this _id; when none matches, getFromCursor sees a count of 0 and
	 * returns null.
	 */
	public static UP_JRM_master_control getID(Context context,int id) {

		String selection = "_id" + "=" + "'"+id+"'";

		new Helper_UP_JRM_control(context);
		
		try {  Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null,
                selection, null,null,null,null);
            if(c!= null)
            {
         
                c.moveToFirst();
                UP_JRM_master_control p = getFromCursor(c);
    
                c.close();
                
                return p;
            }
		}
		catch (Exception ex)
        {
            Log.i(TAG, "EXCEPTION"+ex.toString());
        }
		
		return null;
		
	}

	public static UP_JRM_master_control getForHazard(Context context,int localhazardid) {

		// Filters on localHazardid alone, across every jrmid, and returns only the first matching
		// row.
		String selection = "localHazardid" + "=" + "'"+localhazardid+"'";

		new Helper_UP_JRM_control(context);

		try {  Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null,
				selection, null,null,null,null);
			if(c!= null)
			{

				c.moveToFirst();
				UP_JRM_master_control p = getFromCursor(c);

				c.close();

				return p;
			}
		}
		catch (Exception ex)
		{
			Log.i(TAG, "EXCEPTION"+ex.toString());
		}

		return null;

	}


	/**
	 * Unedited rows of one JRM; an empty list means no rows, null means an exception.
	 */
	public static ArrayList<UP_JRM_master_control> getAll(Context context,int JRMID) {
        String selection_edited =  " AND edited='0'";
		String selection = "jrmid" + "=" + "'"+JRMID+"'" + selection_edited;
		
		
		new Helper_UP_JRM_control(context);
		
		try {  Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null,
                selection, null,null,null,null);
            if(c!= null)
            {
                ArrayList<UP_JRM_master_control> list = new ArrayList<UP_JRM_master_control>();
                
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    list.add(getFromCursor(c));
                    c.moveToNext();
                }
                c.close();
                
                return list;
            }
		}
		catch (Exception ex)
        {
            Log.i(TAG, "EXCEPTION"+ex.toString());
        }
		
		return null;
		
	}

	public static ArrayList<UP_JRM_master_control>getAllEdited(Context context,int JRMID) {
		// Mirror of getAll for rows whose edited flag is '1'.
		String selection_edited =  " AND edited='1'";
		String selection =  "jrmid" + "=" + "'"+JRMID+"'" + selection_edited ;


		new Helper_UP_JRM_control(context);

		try {  Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null,
				selection, null,null,null,null);
			if(c!= null)
			{
				ArrayList<UP_JRM_master_control> list = new ArrayList<UP_JRM_master_control>();

				c.moveToFirst();
				while (!c.isAfterLast()) {
					list.add(getFromCursor(c));
					c.moveToNext();
				}
				c.close();

				return list;
			}
		}
		catch (Exception ex)
		{
			Log.i(TAG, "EXCEPTION"+ex.toString());
		}

		return null;

	}


	public static ArrayList<UP_JRM_master_control> getAllManual(Context context,int JRMID) {
		// Edited rows of the JRM that are not tied to a local hazard, i.e. localHazardid is 0.
		String selection_edited =  " AND edited='1' AND localHazardid='0'";
		String selection =  "jrmid" + "=" + "'"+JRMID+"'" + selection_edited ;


		new Helper_UP_JRM_control(context);

		try {  Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null,
				selection, null,null,null,null);
			if(c!= null)
			{
				ArrayList<UP_JRM_master_control> list = new ArrayList<UP_JRM_master_control>();

				c.moveToFirst();
				while (!c.isAfterLast()) {
					list.add(getFromCursor(c));
					c.moveToNext();
				}
				c.close();

				return list;
			}
		}
		catch (Exception ex)
		{
			Log.i(TAG, "EXCEPTION"+ex.toString());
		}

		return null;

	}

	/**
	 * True when at least one unedited row of the JRM still has riskrate 0; false both when none
	 * does and when the query throws.
	 */
	public static boolean isRRnotSet(Context context,int JRMID) {
		String selection_edited =  " AND edited='0'  AND riskrate='0' ";
		String selection = "jrmid" + "=" + "'"+JRMID+"'" + selection_edited ;
		
		new Helper_UP_JRM_control(context);
		
		try {  Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null,
                selection, null,null,null,null);
            if(c!= null)
            {
            

               int count = c.getCount();
               c.close();
               if(count>0){
            	   Log.i(TAG, "COUNT 1");
            	   return true;
               }
               else{
            	   Log.i(TAG, "COUNT 2");
              	   return false;
               }
            }
		}
		catch (Exception ex)
        {
            Log.i(TAG, "EXCEPTION"+ex.toString());
        }
		
		return false;
		
	}

	public static boolean isRRnotSetEdited(Context context,int JRMID) {
		// Same check as isRRnotSet, restricted to edited rows.
		String selection_edited =  " AND edited='1'  AND riskrate='0' ";
		String selection = "jrmid" + "=" + "'"+JRMID+"'" + selection_edited ;

		new Helper_UP_JRM_control(context);

		try {  Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null,
				selection, null,null,null,null);
			if(c!= null)
			{


				int count = c.getCount();
				c.close();
				if(count>0){
					Log.i(TAG, "COUNT 1");
					return true;
				}
				else{
					Log.i(TAG, "COUNT 2");
					return false;
				}
			}
		}
		catch (Exception ex)
		{
			Log.i(TAG, "EXCEPTION"+ex.toString());
		}

		return false;

	}


	public static boolean isControlTextnotSet(Context context,int JRMID) {
		// Measure counts as unset when it is an empty string or NULL; both tests are needed
		// because "measure=''" never matches a NULL value in SQL.
		String selection_edited =  " AND edited='0'  AND ( "+"measure"+"='' OR "+"measure"+" IS NULL )";
		String selection = "jrmid" + "=" + "'"+JRMID+"'" + selection_edited ;
		
		new Helper_UP_JRM_control(context);
		
		try {  Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null,
                selection, null,null,null,null);
            if(c!= null)
            {
            

               int count = c.getCount();
               c.close();
               if(count>0){
            	   Log.i(TAG, "COUNT 1");
            	   return true;
               }
               else{
            	   Log.i(TAG, "COUNT 2");
              	   return false;
               }
            }
		}
		catch (Exception ex)
        {
            Log.i(TAG, "EXCEPTION"+ex.toString());
        }
		
		return false;
		
	}

	public static boolean isControlTextnotSetEdited(Context context,int JRMID) {
		// Same check as isControlTextnotSet, restricted to edited rows.
		String selection_edited =  " AND edited='1'  AND ( "+"measure"+"='' OR "+"measure"+" IS NULL )";
		String selection = "jrmid" + "=" + "'"+JRMID+"'" + selection_edited ;

		new Helper_UP_JRM_control(context);

		try {  Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null,
				selection, null,null,null,null);
			if(c!= null)
			{


				int count = c.getCount();
				c.close();
				if(count>0){
					Log.i(TAG, "COUNT 1");
					return true;
				}
				else{
					Log.i(TAG, "COUNT 2");
					return false;
				}
			}
		}
		catch (Exception ex)
		{
			Log.i(TAG, "EXCEPTION"+ex.toString());
		}

		return false;

	}

	public static UP_JRM_master_control[] getIncluded(Context context,int jrmid) {

		// Keeps only rows whose mastercontrolId is above 0, whatever their edited flag.
		String selection = "jrmid" + "=" + "'"+jrmid+"' AND "+"mastercontrolId"+">'0'";

		new Helper_UP_JRM_control(context);
		
		try {  Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null,
                selection, null,null,null,null);
            if(c!= null)
            {
                UP_JRM_master_control[] lst = new UP_JRM_master_control[c.getCount()];
                int i = 0;
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    lst[i++] = getFromCursor(c);
                    c.moveToNext();
                }
                c.close();
                
                return lst;
            }
		}
		catch (Exception ex)
        {
            Log.i(TAG, "EXCEPTION"+ex.toString());
        }
		
		return null;
		
	}

	
	
	/**
	 * Reads the row the caller has already positioned the cursor on; the count check lets
	 * single-row lookups return null on an empty result instead of reading past the end.
	 */
	private static UP_JRM_master_control getFromCursor(Cursor c){
		
		if(c.getCount()==0) return null;
		UP_JRM_master_control p= new UP_JRM_master_control();
		p.setLocalId(c.getInt(c.getColumnIndex("_id")));
		p.setJrmid(c.getInt(c.getColumnIndex("jrmid")));
		p.setMastercontrolId(c.getInt(c.getColumnIndex("mastercontrolId")));
		p.setRiskrate(c.getInt(c.getColumnIndex("riskrate")));
		p.setMeasure(c.getString(c.getColumnIndex("measure")));
		p.setHazardid(c.getInt(c.getColumnIndex("hazardid")));
		p.setLocalHazardid(c.getInt(c.getColumnIndex("localHazardid")));
		p.setEdited(c.getInt(c.getColumnIndex("edited")));
		return p;
	}
	/**
	 * With id true the row's own _id is written (bulk insert and Update); with false it is left
	 * out so SQLite assigns one on insert (Save).
	 */
	private static ContentValues getContentValue(UP_JRM_master_control p,boolean id){
		
		
		ContentValues values = new ContentValues();
		if(id)
		values.put("_id", p.getLocalId());
		values.put("jrmid",p.getJrmid());
		values.put("mastercontrolId",p.getMastercontrolId());
		values.put("riskrate",p.getRiskrate());
		values.put("measure",p.getMeasure());
		values.put("hazardid",p.getHazardid());
		values.put("localHazardid", p.getLocalHazardid());
		values.put("edited",p.getEdited());

		return values;
	}
	public static int deleteAllRows(Context context) {

		
		try {
			// A null WHERE clause removes every row; the return is the number deleted.
			return CGAApp.getInstance().getConnect().delete("UP_JRM_master_control",
				null, null);
			
		}
			catch (Exception ex)
            {
                Log.i(TAG, "EXCEPTION"+ex.toString());
            }
				
		return 0;
	}

	public static int deleteExceptIDS(Context context, ArrayList<String> ids)
	{
		// The ids are joined with ", " and placed unquoted in the clause as written, e.g.
		// ["4","7"] gives "_id NOT IN (4, 7)", so every row outside the list is deleted.
		String selection = "_id" + " NOT IN (" + util_String.implode(", ",ids.toArray(new String[ids.size()])) + ")";

		try {
			return CGAApp.getInstance().getConnect().delete("UP_JRM_master_control",
					selection, null);

		}
		catch (Exception ex)
		{
			Log.i(TAG, "EXCEPTION"+ex.toString());
		}

		return 0;
	}

	public static int deleteID(Context context, int id)
	{

		// The id is written unquoted, e.g. 9 gives "_id=9".
		String selection = "_id" + "=" + id;

		try {
			return CGAApp.getInstance().getConnect().delete("UP_JRM_master_control",
					selection, null);

		}
		catch (Exception ex)
		{
			Log.i(TAG, "EXCEPTION"+ex.toString());
		}

		return 0;
	}

	public static int deleteAID(Context context, int jrmid)
	{
		// Removes every row of the JRM, edited or not and for every hazard.
		String selection = "jrmid" + "=" + jrmid;

		try {
			return CGAApp.getInstance().getConnect().delete("UP_JRM_master_control",
					selection, null);

		}
		catch (Exception ex)
		{
			Log.i(TAG, "EXCEPTION"+ex.toString());
		}

		return 0;
	}

	public static boolean isTodelete(Context context,int jrmid,int hazardid) {

		// A row counts as filled in when it has a risk rate above 0 or a non-empty measure; a NULL
		// measure does not satisfy "measure!=''", so such a row counts only through its risk rate.
		String selection_edited =  " AND ( riskrate>'0' OR measure!='' ) ";

		// E.g. jrmid 5, hazardid 3 gives "jrmid='5' AND hazardid='3' AND ( riskrate>'0' OR
		// measure!='' )".
		String selection = "jrmid" + "=" + "'"+jrmid+"'" + " AND "+ "hazardid" + "=" + "'"+hazardid+"'" + selection_edited ;

		Log.i(TAG, "Query is to delete"+selection);
		new Helper_UP_JRM_control(context);
		try {  Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null,
				selection, null,null,null,null);
			if(c!= null)
			{


				int count = c.getCount();
				c.close();
				// Any filled-in row means false; true only when the query ran and found none, and
				// an exception also yields false.
				if(count>0){
					Log.i(TAG, "COUNT 1");
					return false;
				}
				else{
					Log.i(TAG, "COUNT 2");
					return true;
				}
			}
		}
		catch (Exception ex)
		{
			Log.i(TAG, "EXCEPTION"+ex.toString());
		}

		return false;

	}


	public static int deleteByHazard(Context context, int jrmid, int hazardid) {

		// Deletes every row for the JRM and hazard regardless of content, unlike
		// deleteByLocalHazard.
		String selection = "jrmid" + "=" + "'"+jrmid+"'" + " AND "+ "hazardid" + "=" + "'"+hazardid+"' " ;
		Log.i(TAG, "Query "+selection);

		try {
			return CGAApp.getInstance().getConnect().delete("UP_JRM_master_control",
					selection, null);

		}
		catch (Exception ex)
		{
			Log.i(TAG, "EXCEPTION"+ex.toString());
		}

		return 0;
	}

	public static int deleteByLocalHazard(Context context, int jrmid, int localhazardid) {

		// Only rows still blank are removed: riskrate 0 and a measure that is empty or NULL, so
		// rows with user input survive.
		String selection = "jrmid" + "=" + "'"+jrmid+"'" + " AND "+ "localHazardid" + "=" + "'"+localhazardid+"' AND "+ "riskrate" + "=" + "'0' AND ( "+ "measure" + "='' OR  "+ "measure" + " IS NULL ) " ;
		Log.i(TAG, "Query "+selection);

		try {
			return CGAApp.getInstance().getConnect().delete("UP_JRM_master_control",
					selection, null);

		}
		catch (Exception ex)
		{
			Log.i(TAG, "EXCEPTION"+ex.toString());
		}

		return 0;
	}


	public static long Save(Context context,UP_JRM_master_control p)
	{
		
		// Stays 0 if an exception is thrown; SQLiteDatabase.insert itself returns the new row id,
		// or -1 on failure.
		long key=0;

		try {
			
			// The _id is left out so the database assigns a fresh one, which is what the returned
			// key holds.
			ContentValues values = getContentValue(p,false);
			key =   CGAApp.getInstance().getConnect().insert("UP_JRM_master_control", null, values);
			
		}
		catch (Exception ex)
        {
            Log.i(TAG, "EXCEPTION"+ex.toString());
        }
				
		return key;
		
	}
	
	public static int Update(Context context,UP_JRM_master_control p)
	{
		
		// The values include _id, but it equals the id in the WHERE clause, so the key does not
		// change.
		ContentValues values = getContentValue(p,true);
		
		int result =0;
		try {
		
		// Matches the row by local id; the result is the number of rows changed, 0 when none
		// matched or an exception occurred.
		result = CGAApp.getInstance().getConnect().update("UP_JRM_master_control", values,
		        "_id" + "=" + p.getLocalId(), null);
		 
		}
		catch (Exception ex)
        {
            Log.i(TAG, "EXCEPTION"+ex.toString());
        }
				
		return result;
	}
	

}
