/*
 * Maps UP_IR_PersonalFactors objects to and from rows of the UP_IR_PersonalFactors table, where
 * each row has a local _id and belongs to an incident through incidentid. Each query method first
 * constructs a throwaway instance to reset the static SQLiteQueryBuilder, runs the query on the
 * CGAApp connection, and turns each row into an object with getFromCursor. Writes go the other way
 * through getContentValue. Batches go through Push_IR_PersonalFactors.bulkInsert, and single rows
 * through the connection. Failures are caught and printed or logged, which leaves null, false or 0
 * as the result.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.upload.incident.Push_IR_PersonalFactors;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_PersonalFactors;
import com.tormevel.flexsummary.home.CGAApp;

import java.util.ArrayList;

public class Helper_UP_IR_PersonalFactors implements Helper_Base {
	
	public static String TAG = Helper_UP_IR_PersonalFactors.class.getSimpleName();
	/**
	 * Only the Context constructor sets this builder, and the no-argument constructor leaves it as
	 * it was. It is therefore null until some method has run the Context constructor, and every
	 * caller shares this one builder.
	 */
	private static SQLiteQueryBuilder sqlBuilder;

    /**
     * Leaves the shared builder untouched, which is enough for insertList because that method
     * never queries through it.
     */
    public Helper_UP_IR_PersonalFactors() {}

    public Helper_UP_IR_PersonalFactors(Context context) {
		sqlBuilder=new SQLiteQueryBuilder();
		sqlBuilder.setTables("UP_IR_PersonalFactors");
    }
    
    /**
     * Copies the untyped list into a typed array. Every element must be a UP_IR_PersonalFactors,
     * or toArray throws ArrayStoreException, which is not caught here.
     */
    @Override
    public boolean insertList(Context context, ArrayList dataList) {
    	UP_IR_PersonalFactors[] objects = new UP_IR_PersonalFactors[dataList.size()];
    	objects = (UP_IR_PersonalFactors[])dataList.toArray(objects);
    	return insertTransferList(context, objects);
    }

    /**
     * Converts each object with its local _id kept in the values and hands the whole batch to
     * bulkInsert in one call. An empty array returns true without touching the database. A
     * negative bulkInsert result is turned into an exception so that it takes the same false path
     * as any other failure.
     */
    public static boolean insertTransferList(Context context, UP_IR_PersonalFactors[] o){
    	if (o.length == 0)
    		return true;

    	ArrayList<ContentValues> al = new ArrayList<ContentValues>();

    	for (UP_IR_PersonalFactors data : o) {
    		ContentValues temp = getContentValue(data , true);
    		al.add(temp);
    	}
		try {
			if (Push_IR_PersonalFactors.bulkInsert(CGAApp.getInstance().getConnect(), al.toArray(new ContentValues[al.size()])) < 0) throw new RuntimeException("bulkInsert failed");
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
    }
    
    /**
     * With aid 12 and included true, the filter becomes incidentid='12' AND included >'0', so only
     * rows with a positive included value come back. With included false, every row of that
     * incident comes back. The array is sized from the cursor count and filled in cursor order. An
     * incident with no rows gives an empty array, and an exception gives null.
     */
    public static UP_IR_PersonalFactors[] getPush(Context context, int aid, boolean included){
    	
    	String WHERE = "incidentid='" + aid+"'";
    	if (included){
    		WHERE = WHERE + " AND included >'0'";
    	}

        UP_IR_PersonalFactors[] array=null;
        // the constructor (re)initialises the shared query builder
        new Helper_UP_IR_PersonalFactors(context);
        try{
			Cursor cursor=sqlBuilder.query(CGAApp.getInstance().getConnect(), null, WHERE, null, null, null, null);      
			if(cursor!=null){
            	array= new UP_IR_PersonalFactors[cursor.getCount()];
                int count=0;
                cursor.moveToFirst();
                while(!cursor.isAfterLast()){
                	array[count]=getFromCursor(cursor);                    
                    count++;
                    cursor.moveToNext();
                }
                cursor.close();
	        }
        }
        catch(Exception e){
        	Log.i(TAG,"EXCEPTION"+e.toString());
        	array=null;
        }
        
        return array;
    }


    /**
     * Returns the object for the row whose _id matches. When no row matches, getFromCursor sees a
     * zero count and gives null, and an exception also leaves null.
     */
    public static UP_IR_PersonalFactors getID(Context context,int id){
    	
    	String WHERE = "_id='" + id+"'";

    	UP_IR_PersonalFactors item=null;
        new Helper_UP_IR_PersonalFactors(context);
        try{
			Cursor cursor=sqlBuilder.query(CGAApp.getInstance().getConnect(), null, WHERE, null, null, null, null);      
			if(cursor!=null){
				cursor.moveToFirst();
	            item=getFromCursor(cursor);
	            cursor.close();
	        }
        }
        catch(Exception e){
        	Log.i(TAG,"EXCEPTION"+e.toString());
        }
        
        return item;
    }
    
    
	/**
	 * Reads whichever row the cursor is positioned on, so callers must move it there first. The
	 * personal column fills the pfid field. A cursor with no rows yields null instead of an
	 * object.
	 */
	private static UP_IR_PersonalFactors getFromCursor(Cursor cursor){
		
		UP_IR_PersonalFactors item;
		if(cursor.getCount()==0) return null;
		else{
			item=new UP_IR_PersonalFactors();
			item.setLocalId(cursor.getInt(cursor.getColumnIndex("_id")));
			item.setIncidentid(cursor.getInt(cursor.getColumnIndex("incidentid")));
			item.setPfid(cursor.getInt(cursor.getColumnIndex("personal")));
			item.setExtra(cursor.getString(cursor.getColumnIndex("extra")));
			item.setIncluded(cursor.getInt(cursor.getColumnIndex("included")));
		}
		
		return item;
	}
	
    /**
     * Mirrors getFromCursor column for column, with pfid going back into personal. includeID is
     * true for bulk inserts and updates, so the local _id is written. It is false for Save, so the
     * _id column is left to the database.
     */
    private static ContentValues getContentValue(UP_IR_PersonalFactors item, boolean includeID){
    	ContentValues cv=new ContentValues();
    	if(includeID) cv.put("_id", item.getLocalId());
        cv.put("incidentid", item.getIncidentid());
        cv.put("personal", item.getPfid());
        cv.put("extra", item.getExtra());
        cv.put("included", item.getIncluded());
        return cv;
    }
    
    
    
    public static int deleteAllRows(Context context){
    	
		int successCode=0;
	
		try{
	   		// Passing a null where clause removes the rows of every incident, not just one. On an
	   		// exception the result stays 0.
	   		successCode=CGAApp.getInstance().getConnect().delete("UP_IR_PersonalFactors", null, null);
		}catch(Exception e){
			Log.i(TAG,"EXCEPTION"+e.toString());
		}
		return successCode;
    }
    
    public static int deleteID(Context context, int id){
    	int successCode=0;
    	try{
    		successCode=CGAApp.getInstance().getConnect().delete("UP_IR_PersonalFactors", "_id="+id, null);
    	}catch(Exception e){
    		Log.i(TAG,"EXCEPTION"+e.toString());
    	}
    	return successCode;
    }
    
    /**
     * Removes every row of one incident; for example, aid 12 deletes where incidentid=12. The
     * result is 0 when an exception occurs.
     */
    public static int deleteAID(Context context, int aid){
    	int successCode=0;
    	try{
    		successCode=CGAApp.getInstance().getConnect().delete("UP_IR_PersonalFactors", "incidentid="+aid, null);
    	}catch(Exception e){
    		Log.i(TAG,"EXCEPTION"+e.toString());
    	}
    	return successCode;
    }
       

    /**
     * Inserts without _id and returns the row id from SQLiteDatabase.insert, which is -1 when the
     * insert fails. An exception leaves 0 instead.
     */
    public static long Save(Context context, UP_IR_PersonalFactors item){
    	long returnID=0;
    	try{
    		ContentValues values = getContentValue(item , false);
    		returnID=CGAApp.getInstance().getConnect().insert("UP_IR_PersonalFactors", null, values);
    	}catch(Exception e){
    		Log.i(TAG,"EXCEPTION"+e.toString());
    	}
    	return returnID;
    }
    
    /**
     * Rewrites every column of the row whose _id equals the item's local id, writing _id back with
     * the same value. It returns the number of rows changed, which is 0 when none matched or an
     * exception occurred.
     */
    public static int Update(Context context, UP_IR_PersonalFactors item){
    	int successCode=0;
    	ContentValues values = getContentValue(item , true);
    	
    	try{
            successCode=CGAApp.getInstance().getConnect().update("UP_IR_PersonalFactors", values, "_id="+item.getLocalId(), null);
    	}catch(Exception e){
    		Log.i(TAG,"EXCEPTION"+e.toString());
    	}
    	return successCode;
    }

    
    /**
     * Uses the same filter as getPush without the included test, but returns a list. The list is
     * empty when the incident has no rows and null on an exception.
     */
    public static ArrayList<UP_IR_PersonalFactors> getAll(Context context, int aid){
    	
    	String WHERE = "incidentid= '" + aid + "' ";

        ArrayList<UP_IR_PersonalFactors> array=null;
        new Helper_UP_IR_PersonalFactors(context);
        try{
			Cursor cursor=sqlBuilder.query(CGAApp.getInstance().getConnect(), null, WHERE, null, null, null, null);      
			if(cursor!=null){
				
				array = new ArrayList<UP_IR_PersonalFactors>();
                cursor.moveToFirst();
                while(!cursor.isAfterLast()){
                	array.add(getFromCursor(cursor));                    
                    cursor.moveToNext();
                }
                cursor.close();
	        }
        }
        catch(Exception e){
        	Log.i(TAG,"EXCEPTION"+e.toString());
        	array=null;
        }
        
        return array;
    }




    /**
     * Gives true when at least one row of the incident has included above 0; for example, rows
     * with included 0, 0, 1 give true. No such row, or an exception, gives false.
     */
    public static Boolean hasnAnswers(Context context, int aid){
    	
    	String WHERE = "incidentid= '" + aid + "' AND included> '0'";

    	Boolean yesOrNo=false;
        new Helper_UP_IR_PersonalFactors(context);
        try{
			Cursor cursor=sqlBuilder.query(CGAApp.getInstance().getConnect(), null, WHERE, null, null, null, null);      
			if(cursor!=null){
				if (cursor.getCount() > 0){
					yesOrNo = true;
				}
				cursor.close();
	        }
        }
        catch(Exception e){
        	Log.i(TAG,"EXCEPTION"+e.toString());
        }
        
        return yesOrNo;
    }

    /**
     * Needs the incident to have rows and none of them to have included equal to 0. Rows with
     * included 1, 1, 0 stop at the third row and give false, and an incident with no rows also
     * gives false.
     */
    public static Boolean hasAllAnswers(Context context, int aid){
    	
    	String WHERE = "incidentid= '" + aid + "' ";

        ArrayList<UP_IR_PersonalFactors> array=null;
        new Helper_UP_IR_PersonalFactors(context);
        try{
			Cursor cursor=sqlBuilder.query(CGAApp.getInstance().getConnect(), null, WHERE, null, null, null, null);      
			if(cursor!=null){
				
				array = new ArrayList<UP_IR_PersonalFactors>();
                cursor.moveToFirst();
                while(!cursor.isAfterLast()){
                	array.add(getFromCursor(cursor));                    
                    cursor.moveToNext();
                }
                cursor.close();
	        }
        }
        catch(Exception e){
        	Log.i(TAG,"EXCEPTION"+e.toString());
        }
        
        if (array == null || array.size() == 0){
        	return false;
        }
        for (UP_IR_PersonalFactors a : array){
        	if (a.getIncluded() == 0){
        		return false;
        	}
        }
        
        return true;
    }
        
}
