/*
 * Maps UP_IR_Section objects to and from rows of the UP_IR_section table. Each row ties a section
 * id (sid) and its displayorder to an incident through incidentid, with an included value that
 * getIncluded filters on. Each query method constructs a throwaway instance to reset the static
 * SQLiteQueryBuilder, runs it, and turns each row into an object with getFromCursor. Writes build
 * ContentValues with getContentValue. Batches go through Push_IR_section.bulkInsert, and single
 * rows through the CGAApp connection. getPush alone reads from the readable database of
 * DataBaseHelperLocal and closes that database when done.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.upload.incident.Push_IR_section;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_Section;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.home.DataBaseHelperLocal;
import com.tormevel.flexsummary.utilities.util_String;

import java.util.ArrayList;

public class Helper_UP_IR_Section implements Helper_Base {
	
	public static String TAG = Helper_UP_IR_Section.class.getSimpleName();
	/**
	 * Only the Context constructor sets this builder, so each query method constructs an instance
	 * before using it. Every caller shares this one builder.
	 */
	private static SQLiteQueryBuilder sqlBuilder;

    /**
     * Leaves the shared builder untouched, which is enough for insertList because that method
     * never queries through it.
     */
    public Helper_UP_IR_Section() {}

    public Helper_UP_IR_Section(Context context) {
		sqlBuilder=new SQLiteQueryBuilder();
		sqlBuilder.setTables("UP_IR_section");
    }
    
    /**
     * Copies the untyped list into a typed array. Every element must be a UP_IR_Section, or
     * toArray throws ArrayStoreException, which is not caught here.
     */
    @Override
    public boolean insertList(Context context, ArrayList dataList) {
    	UP_IR_Section[] objects = new UP_IR_Section[dataList.size()];
    	objects = (UP_IR_Section[])dataList.toArray(objects);
    	return insertTransferList(context, objects);
    }

    /**
     * Keeps each local _id in the values and sends the whole batch in one bulkInsert call. An
     * empty array returns true without touching the database. A negative result is thrown so that
     * it takes the same false path as any other failure.
     */
    public static boolean insertTransferList(Context context, UP_IR_Section[] o){
    	if (o.length == 0)
    		return true;

    	ArrayList<ContentValues> al = new ArrayList<ContentValues>();

    	for (UP_IR_Section data : o) {
    		ContentValues temp = getContentValue(data , true);
    		al.add(temp);
    	}
		try {
			if (Push_IR_section.bulkInsert(CGAApp.getInstance().getConnect(), al.toArray(new ContentValues[al.size()])) < 0) throw new RuntimeException("bulkInsert failed");
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
    }

    
    /**
     * Unlike the other readers, this one queries the readable database from DataBaseHelperLocal
     * and closes it in finally, whether the query succeeded or not. Rows of incident aid come back
     * as an array sized from the cursor count. An empty incident gives an empty array, and an
     * exception gives null.
     */
    public static UP_IR_Section[] getPush(Context context, int aid){
    	
    	String WHERE = "incidentid='" + aid+"'";

        UP_IR_Section[] array=null;
        // the constructor (re)initialises the shared query builder
        new Helper_UP_IR_Section(context);
        SQLiteDatabase sqlDB = DataBaseHelperLocal.getInstance(context).getReadableDatabase();
        try{
			Cursor cursor=sqlBuilder.query(sqlDB, null, WHERE, null, null, null, null);      
			if(cursor!=null){
            	array= new UP_IR_Section[cursor.getCount()];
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
        finally{
        	if (sqlDB != null){ sqlDB.close(); }
        }
        
        return array;
    }
    
    /**
     * Returns the object for the row whose _id matches. When none matches, getFromCursor sees a
     * zero count and gives null, and an exception also leaves null.
     */
    public static UP_IR_Section getID(Context context,int id){
    	
    	String WHERE = "_id='" + id+"'";

    	UP_IR_Section item=null;
        new Helper_UP_IR_Section(context);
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
     * Array of all sections
     */
    public static UP_IR_Section[] getAll(Context context, int aid){
    	
    	// Selects every row of incident aid, whatever its included value, in cursor order. An
    	// empty incident gives an empty array, and an exception gives null.
    	String WHERE = "incidentid='" + aid+"' ";

        UP_IR_Section[] array=null;
        new Helper_UP_IR_Section(context);
        try{
			Cursor cursor=sqlBuilder.query(CGAApp.getInstance().getConnect(), null, WHERE, null, null, null, null);      
			if(cursor!=null){
            	array= new UP_IR_Section[cursor.getCount()];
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
     * Array of just sids
     */
    public static String[] getSectionsIds(Context context, int aid){
    	
    	// Reads sid as a string even though getFromCursor reads it as an int, which matches the
    	// String[] that getSections accepts. Rows whose sid is 3 and 7 give {"3", "7"}.
    	String WHERE = "incidentid='" + aid+"' ";

    	String[] array=null;
        new Helper_UP_IR_Section(context);
        try{
			Cursor cursor=sqlBuilder.query(CGAApp.getInstance().getConnect(), null, WHERE, null, null, null, null);      
			if(cursor!=null){
            	
            	array= new String[cursor.getCount()];
                int count=0;
                cursor.moveToFirst();
                while(!cursor.isAfterLast()){
                	
                	array[count]=cursor.getString(cursor.getColumnIndex("sid"));                    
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
     * Gather all section that have been answered
     */
    public static UP_IR_Section[] getIncluded(Context context, int aid){
    	
    	// The included>'0' test drops rows whose included value is 0. An incident whose rows carry
    	// included 1, 0, 2 returns the first and third rows.
    	String WHERE = "incidentid='" + aid+"' AND included>'0'";

        UP_IR_Section[] array=null;
        new Helper_UP_IR_Section(context);
        try{
			Cursor cursor=sqlBuilder.query(CGAApp.getInstance().getConnect(), null, WHERE, null, null, null, null);      
			if(cursor!=null){
            	array= new UP_IR_Section[cursor.getCount()];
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
     * Special array with only sections by id
     */
    public static UP_IR_Section[] getSections(Context context, int aid, String[] sids){
    	
    	// util_String.implode joins the sids with ", " and places them unquoted inside the IN
    	// list. Aid 12 with sids {"3", "7"} filters on incidentid='12' AND sid in (3, 7). No ORDER
    	// BY is applied, so results come back in cursor order rather than in the order of sids.
    	String WHERE = "incidentid='" + aid + "' AND "
    			+"sid in ("+util_String.implode(", ", sids)+")";

        UP_IR_Section[] array=null;
        new Helper_UP_IR_Section(context);
        try{
			Cursor cursor=sqlBuilder.query(CGAApp.getInstance().getConnect(), null, WHERE, null, null, null, null);      
			if(cursor!=null){
            	array= new UP_IR_Section[cursor.getCount()];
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
	 * Reads whichever row the cursor is positioned on, so callers must move it there first. A
	 * cursor with no rows yields null instead of an object.
	 */
	private static UP_IR_Section getFromCursor(Cursor cursor){
		
		UP_IR_Section item;
		if(cursor.getCount()==0) return null;
		else{
			item=new UP_IR_Section();
			item.setLocalId(cursor.getInt(cursor.getColumnIndex("_id")));
			item.setIncidentid(cursor.getInt(cursor.getColumnIndex("incidentid")));
			item.setSid(cursor.getInt(cursor.getColumnIndex("sid")));
			item.setDisplayorder(cursor.getInt(cursor.getColumnIndex("displayorder")));
			item.setIncluded(cursor.getInt(cursor.getColumnIndex("included")));
		}
		
		return item;
	}
	
    /**
     * Mirrors getFromCursor column for column. includeID is true for bulk inserts and updates, so
     * the local _id is written. It is false for Save, so the _id column is left to the database.
     */
    private static ContentValues getContentValue(UP_IR_Section item, boolean includeID){
    	ContentValues cv=new ContentValues();
    	if(includeID) cv.put("_id", item.getLocalId());
        cv.put("incidentid", item.getIncidentid());
        cv.put("sid", item.getSid());
        cv.put("displayorder", item.getDisplayorder());
        cv.put("included", item.getIncluded());
        return cv;
    }
    
    
    
    public static int deleteAllRows(Context context){
    	
		int successCode=0;
		
		try{
	   		// Passing a null where clause removes the section rows of every incident. On an
	   		// exception the result stays 0.
	   		successCode=CGAApp.getInstance().getConnect().delete("UP_IR_section", null, null);
		}catch(Exception e){
			Log.i(TAG,"EXCEPTION"+e.toString());
		}
		return successCode;
    }
    
    public static int deleteID(Context context, int id){
    	int successCode=0;
    	try{
    		successCode=CGAApp.getInstance().getConnect().delete("UP_IR_section", "_id="+id, null);
    	}catch(Exception e){
    		Log.i(TAG,"EXCEPTION"+e.toString());
    	}
    	return successCode;
    }
    
    /**
     * Removes every section row of one incident; for example, aid 12 deletes where incidentid=12.
     * The result is 0 on an exception.
     */
    public static int deleteAID(Context context, int aid){
    	int successCode=0;
    	try{
    		successCode=CGAApp.getInstance().getConnect().delete("UP_IR_section", "incidentid="+aid, null);
    	}catch(Exception e){
    		Log.i(TAG,"EXCEPTION"+e.toString());
    	}
    	return successCode;
    }
       

    /**
     * Inserts without _id and returns the row id from SQLiteDatabase.insert, which is -1 when the
     * insert fails. An exception leaves 0 instead.
     */
    public static long Save(Context context, UP_IR_Section item){
    	long returnID=0;
    	try{
    		ContentValues values = getContentValue(item , false);
    		returnID=CGAApp.getInstance().getConnect().insert("UP_IR_section", null, values);
    	}catch(Exception e){
    		Log.i(TAG,"EXCEPTION"+e.toString());
    	}
    	return returnID;
    }
    
    /**
     * Rewrites sid, displayorder, included and incidentid of the row whose _id equals the item's
     * local id, writing _id back unchanged. It returns the count of changed rows, or 0 on an
     * exception.
     */
    public static int Update(Context context, UP_IR_Section item){
    	int successCode=0;
    	ContentValues values = getContentValue(item , true);
    	
    	try{
            successCode=CGAApp.getInstance().getConnect().update("UP_IR_section", values, "_id="+item.getLocalId(), null);
    	}catch(Exception e){
    		Log.i(TAG,"EXCEPTION"+e.toString());
    	}
    	return successCode;
    }

    
}
