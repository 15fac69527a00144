/*
 * Maps DocumentsSaved objects to and from rows of the DOC_files_saved table, using the database
 * handle from CGAApp.getInstance().getConnect(). Reads go through a static SQLiteQueryBuilder that
 * the Context constructor re-creates and points at the table, so each read method first builds a
 * throwaway instance. Writes call insert, update and delete on the handle directly, and bulk
 * inserts go through ProviderDocumentsSaved. Most methods catch exceptions, log them and return 0
 * or null instead of throwing.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.docs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.ProviderDocumentsSaved;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.data.docs.DocumentsSaved;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_String;

import java.util.ArrayList;

public class Helper_DocumentsSaved implements Helper_Base {
	
	public static String TAG = Helper_DocumentsSaved.class.getSimpleName();
	/**
	 * One builder is shared by all callers and replaced on every Context construction; the
	 * no-argument constructor leaves it untouched, so a query before any Context construction
	 * would hit a null builder.
	 */
	private static SQLiteQueryBuilder sqlBuilder;
	
	/////////////////////////////////////
	//CONSTRUCTORS
	/////////////////////////////////////
	public Helper_DocumentsSaved(){}
	/**
	 * The context is not used; constructing an instance only resets the shared builder to
	 * DOC_files_saved.
	 */
	public Helper_DocumentsSaved(Context context){
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("DOC_files_saved");
	}
	
	@Override
	public boolean insertList(Context context, ArrayList objsArray) {
		// The raw list must hold only DocumentsSaved, or toArray throws ArrayStoreException.
		// Returns false when the bulk insert fails.
		return insertEmployeeGroupList(context, (DocumentsSaved[]) objsArray.toArray(new DocumentsSaved[objsArray.size()]));
	}

	/**
	 * An empty array returns before reaching the provider. Rows are written with their own _id
	 * (addID true), so ids stay the same as in the source. Returns false when the insert fails.
	 */
	public static boolean insertEmployeeGroupList(Context context, DocumentsSaved[] objsArray) {
		if (objsArray.length == 0) {
			return true;
		}
		ArrayList<ContentValues> cv = new ArrayList<ContentValues>();
		for (DocumentsSaved item : objsArray) {
			cv.add(getContentValue(item, true));
		}
		try {
			return ProviderDocumentsSaved.bulkInsert(CGAApp.getInstance().getConnect(), cv.toArray(new ContentValues[cv.size()])) >= 0;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Returns the row count, or 0 when the query throws.
	 */
	public static int totalCount(Context context){
		int count=0;
		try {
			// Makes sure sqlBuilder exists and targets DOC_files_saved before querying.
			new Helper_DocumentsSaved(context);
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[] { "count(*) AS count"}, null, null, null, null, null);
			// count(*) gives exactly one row, so column 0 of the first row holds the total.
			cursor.moveToFirst();
			count = cursor.getInt(0);
		    cursor.close();
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION"+e.toString());
		}
		return count;
	}
	
	/**
	 * Reads whatever row the cursor is positioned on, so callers must move it first; an empty
	 * result returns null. The table's _id fills the savedDocumentId field.
	 */
	private static DocumentsSaved getFromCursor(Cursor cursor) {
		if(cursor.getCount()==0){return null;}
		DocumentsSaved obj=new DocumentsSaved();
		
		obj.setSaveddocumentId(cursor.getInt(cursor.getColumnIndex("_id")));
		obj.setDoclibdocumentId(cursor.getInt(cursor.getColumnIndex("doclibdocumentId")));
		obj.setFilename(cursor.getString(cursor.getColumnIndex("filename")));
		obj.setVersion(cursor.getInt(cursor.getColumnIndex("version")));
		obj.setEmployeeid(cursor.getInt(cursor.getColumnIndex("employeeid")));
		obj.setUrlfile(cursor.getString(cursor.getColumnIndex("urlfile")));
		obj.setSize(cursor.getDouble(cursor.getColumnIndex("size")));
		
		return obj;
		
	}
	
	/**
	 * With addID false the _id column is left out, so insert and update never write it. Save and
	 * Update pass false, and the bulk insert passes true.
	 */
	private static ContentValues getContentValue(DocumentsSaved obj, boolean addID){
		ContentValues cv = new ContentValues();
		if(addID){cv.put("_id", obj.getSaveddocumentId());}
		cv.put("doclibdocumentId", obj.getDoclibdocumentId());
		cv.put("filename", obj.getFilename());
		cv.put("version", obj.getVersion());
		cv.put("employeeid", obj.getEmployeeid());
		cv.put("urlfile", obj.getUrlfile());
		cv.put("size", obj.getSize());
		return cv;
		
	}
	
	public static int deleteAllRows(Context context) {
		int  result =0;
		try {
			// Passing a null where clause removes every row in the table.
			result=CGAApp.getInstance().getConnect().delete("DOC_files_saved", null, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION"+e.toString());
		}
		return result;
	}
	
	
	/**
	 * Deletes every row whose _id is not in matches. The ids are joined by util_String.implode
	 * with ", ", so ["3","7"] gives "_id NOT IN (3, 7)".
	 */
	public static int deleteExceptIDS(Context context, ArrayList<String> matches){
		int result=0;
		
		String whereClause = "_id NOT IN ("+util_String.implode(", ", matches.toArray(new String[matches.size()]))+")";
		try {
			result= CGAApp.getInstance().getConnect().delete("DOC_files_saved" , whereClause, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION"+e.toString());
		}
		return result;
	}

	
	/**
	 * Return the saved record for a library document
	 * 
	 * @param context
	 * @param documentId
	 * @return the saved record, or null if none is found
	 */
	public static DocumentsSaved getDocument(Context context, int documentId) {
		String woc="doclibdocumentId";
		// The id is quoted into the clause, so 42 becomes doclibdocumentId= '42'; only the first
		// matching row is returned.
		String where = woc + "= '"+documentId+"'";
		
		DocumentsSaved obj= null;
		try {
			new Helper_DocumentsSaved(context);
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null,  null, null, null);
			if ( cursor != null ) {
				cursor.moveToFirst();
			} else {
				return null;
			}
			// getFromCursor yields null when nothing matches, and an exception also leaves obj
			// null, so null covers both cases.
			obj=getFromCursor(cursor);
			cursor.close();
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION"+e.toString());
		}
		
		return obj;
		
	}
	
	public static DocumentsSaved getDocumentByFilename(Context context, String filename) {
		String woc="filename";
		// The filename is bound through the ? placeholder rather than pasted into the clause.
		String where = woc + "= ?";
		
		DocumentsSaved obj= null;
		try {
			new Helper_DocumentsSaved(context);
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, new String[] { filename },  null, null, null);
			if ( cursor != null ) {
				cursor.moveToFirst();
			} else {
				return null;
			}
			obj=getFromCursor(cursor);
			cursor.close();
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION"+e.toString());
		}
		
		return obj;
		
	}
	
	/**
	 * Inserts without _id and returns SQLiteDatabase.insert's row id, which is -1 on failure, or 0
	 * if an exception is caught.
	 */
	public static long Save(Context context, DocumentsSaved obj) {
		
		long result=0;
		try {
			ContentValues cv = getContentValue(obj, false);
			result= CGAApp.getInstance().getConnect().insert("DOC_files_saved", null, cv);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION"+e.toString());
		}
		
		return result;
	}
	
	public static int deleteID(Context context,int id){
		int result=0;
		try {
			// The where clause matches a single _id, so the result is 0 or 1 rows deleted.
			String whereClause = "_id="+id;
			result= CGAApp.getInstance().getConnect().delete("DOC_files_saved", whereClause, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION"+e.toString());
		}
		
		
		return result;
	}

	/**
	 * Writes every column except _id over the row with the object's id and returns the number of
	 * rows changed, or 0 after an exception.
	 */
	public static int Update(Context context, DocumentsSaved obj)  {
		ContentValues cv = getContentValue(obj, false);
		int result=0;
		String where = "_id='" + obj.getSaveddocumentId() + "'";
		try {
			result = CGAApp.getInstance().getConnect().update("DOC_files_saved", cv, where, null);  
		} catch ( Exception e ) {
			Log.i(TAG, "EXCEPTION"+e.toString());
		}
		return result;
		
	}



}
