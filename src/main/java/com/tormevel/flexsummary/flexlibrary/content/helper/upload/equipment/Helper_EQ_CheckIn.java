/*
 * Keeps equipment check-in records in the local UP_EQ_checkin table and moves the rows flagged
 * submitted='1' out of it. getPush reads those rows, and each record's toString becomes one item
 * of a SyncPush upload request. doSync sends that request to the server and deletes each row the
 * server accepts, while doExport writes the same request to a text file and deletes nothing. The
 * remaining static methods insert, update, count, fetch and delete rows through the application's
 * shared database connection. Most queries rely on the shared static sqlBuilder, which is reset to
 * this table by constructing an instance first.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.content.provider.upload.equipment.Push_EQ_CheckIn;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment.UP_EQA_CheckIn;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPush;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Network;
import com.tormevel.flexsummary.utilities.util_String;

import java.util.ArrayList;

public class Helper_EQ_CheckIn implements Helper_Base
{  
	 /**
	  * Shared by every caller and replaced by the Context constructor and by _executeCursor; the
	  * no-argument constructor leaves it as it was, so a query must come after one of those
	  * resets.
	  */
	 private static SQLiteQueryBuilder sqlBuilder;
	 public static String TAG = Helper_EQ_CheckIn.class.getSimpleName();
	 
	public Helper_EQ_CheckIn(){		
    }
	
	/**
	 * The context is not used; the constructor's only effect is to replace the shared static
	 * builder with one bound to UP_EQ_checkin.
	 */
	public Helper_EQ_CheckIn(Context context){		
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("UP_EQ_checkin");
    }
	
	public static void resetSubmitt(Context context,SyncMaster sync){

	}
	
	
	public void doSync(Context context,ConnectionState conn,SyncMaster sync,SyncHistory syncHistory,Boolean forceSync) throws Exception
	{
		boolean haveSubmit=false, pushSuccess=false;
		// Gives null when the query throws and an empty array when nothing is flagged, and the two
		// cases are treated differently further down.
		UP_EQA_CheckIn[] cgaData = getPush(context);
		
		if(cgaData != null && cgaData.length != 0) 
			haveSubmit=true;
		
		int countRows=0;
		
		SyncPush push = new SyncPush();
		SyncPush.Request request = push.new Request();
		request.setAction("upload");
		request.setType("EquipmentCheckIn");		
		
		try{

			if(haveSubmit){
				
				// One Files entry per record, in cursor order, each carrying the record's toString
				// as its data.
				SyncPush.Files[] logEntry= new SyncPush.Files[cgaData.length];
				int i=0;
				
				for  (UP_EQA_CheckIn checkin : cgaData)
				{										
					SyncPush.Files entry = (new SyncPush()).new Files();
					entry.setData(checkin.toString());
					logEntry[i]=entry;
					i++;
				}				
				
				if(logEntry.length >0)
				{
					request.setItems(logEntry);
					//push to server.
					SyncPush.Response response = util_Network.pushSync(conn, request.toString());
					if (response != null)
					{	
						// A result of 1 marks the whole batch accepted. Each returned file is then
						// judged on its own, so with per-file results 1, 0, 1 two rows are deleted
						// and countRows becomes 3. The row left in place stays submitted and is
						// sent again next time.
						if(response.getResult() == 1)
						{
							pushSuccess=true;
							for  (SyncPush.PushResult result : response.getFiles())
							{
								if(result.getResult() == 1)
									deleteID(context, result.getLocalid());
								
								countRows++;
							}
						}else
							pushSuccess=false;
						
					}else
						pushSuccess=false;
										
				}else
					pushSuccess=false;
									
			}else
				// nothing to push counts as a successful sync
				pushSuccess=cgaData != null;
		}catch (Exception ex)
		{
			// Rethrowing skips saveSync and the history insert below, so a push that throws leaves
			// no history record.
			throw ex;
		}
		
		syncHistory.setRecords(countRows);
		// The search name is rebuilt from the display name on every call, whether or not the push
		// succeeded.
		sync.setSearchname(util_Customer.replaceVariables(context,sync.getDisplayname()));
		
		if(pushSuccess){			
			syncHistory.setResult(1);
			sync.setLastsync(System.currentTimeMillis());
			// Schedules the next run one frequency after now; with a frequency of 3600000 the next
			// sync is one hour later, assuming the value is in milliseconds like
			// currentTimeMillis.
			sync.setNextsync(System.currentTimeMillis()+ sync.getFrequency());
			sync.setReset(sync.getReset()+1);
			
			// The counter grows once per successful sync, so starting from 0 the 101st success
			// resets it and trims this sync's history.
			if(sync.getReset()> 100){
				sync.setReset(0);
				Helper_SyncHistory.cleanHistory(context, sync.getName());
			}
		}
		
		// save sync settings.		
		Helper_Sync.saveSync(context, sync);
		// Settings and history are saved after failed attempts too, and syncHistory then keeps
		// whatever result it already held.
		Helper_SyncHistory.insert(context, syncHistory);
	}	
	

	/**
	 * Returns "SUCCESS" when rows were written, or the localized no-items text when there were
	 * none or the query failed. Exported rows are not deleted or unflagged, so a later sync or
	 * export sends them again.
	 */
	public String doExport(Context context, ConnectionState conn, SyncMaster sync) throws Exception {

		String msg_pass=null;
        int i=0;
		boolean haveSubmit=false;

		
		UP_EQA_CheckIn[] cgaData = getPush(context);
		
		if(cgaData != null && cgaData.length != 0)
		{
			msg_pass = "SUCCESS";
			haveSubmit=true;
		}
		else			
			msg_pass = context.getResources().getString(R.string.PX_no_items_to_export);
		
		
		SyncPush push = new SyncPush();
		SyncPush.Request request = push.new Request();
		request.setAction("upload");
		request.setType("EquipmentCheckIn");			
		
		try{

			if(haveSubmit)
			{			
				String path=null, fileName=null;
				// The file EquipmentCheckIn.txt is written under the export path plus
				// /Flex/Export/, and each export passes the same name and folder again.
				path = util_FileSystem.getMyExportPath(context) + "/Flex/Export/";
				fileName="EquipmentCheckIn.txt";					
				
				SyncPush.Files[] logEntry= new SyncPush.Files[cgaData.length];

				for  (UP_EQA_CheckIn checkin : cgaData)
				{										
					SyncPush.Files entry = (new SyncPush()).new Files();
					entry.setData(checkin.toString());
					logEntry[i]=entry;
					i++;
				}				
				
				if(logEntry.length >0)
				{
					request.setItems(logEntry);
					
					util_FileSystem.createTextPlainExportFile(context, request.toString(), fileName, path);						
					// Sets warning 2 and saves it straight away, so the flag survives even when no
					// sync runs afterwards.
					sync.setWarning(2);
					Helper_Sync.saveSync(context, sync);
				}
			}

		}catch (Exception ex)
		{
			// The message is stored, but the rethrow means the caller gets the exception and never
			// this return value.
			msg_pass =ex.getMessage();
			throw ex;
		}			
		return msg_pass;
	}
	
	
    // Transfer entries from sync

    @Override
    public boolean insertList(Context context, ArrayList items) {
        // Every element of items must be a UP_EQA_CheckIn, or toArray throws. Returns false when
        // the insert inside failed.
        return insertTransferList(context, (UP_EQA_CheckIn[]) items.toArray(new UP_EQA_CheckIn[items.size()]));
    }

    /**
     * Keeps each item's local _id, so transferred rows retain their ids. Insert errors are printed
     * and return false. A null array throws before the try block.
     */
    public static boolean insertTransferList(Context context, UP_EQA_CheckIn[] aItems){
		
		// An empty array returns true without touching the database.
		if(aItems.length == 0) return true;
		
		ArrayList <ContentValues> cv_bulk = new ArrayList<ContentValues>();
		for (UP_EQA_CheckIn checkIn : aItems){
			// Passing true keeps each item's _id in the values.
			cv_bulk.add(getContentValue(checkIn, true));
		}

		try {

                // A negative count from the bulk insert is turned into an exception so that the
                // catch reports false.
                if (Push_EQ_CheckIn.bulkInsert(CGAApp.getInstance().getConnect(), cv_bulk.toArray(new ContentValues[cv_bulk.size()])) < 0) throw new RuntimeException("bulkInsert failed");

			
	    }catch(Exception e){
			e.printStackTrace();
			return false;
		}
		return true;
	}
		
	public static int totalCount(Context context){
			
		new Helper_EQ_CheckIn(context);		
		int items=0;
		
		try{
			// count(*) always yields one row, even for an empty table; any failure is logged and
			// reported as 0.
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[] { "count(*) AS " + "count" }, null, null, null, null, null);	
			c.moveToFirst();
			items =c.getInt(0);
			c.close();
		}catch(Exception ex){
			Log.i(TAG, "EXCEPTION"+ ex.toString());
			items=0;
		}
		
		return items;
	}
	
	public static int totalCountPush(Context context){
			
		new Helper_EQ_CheckIn(context);		
		int items=0;
		
		try{
			// Counts the same submitted='1' rows that getPush reads.
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[] { "count(*) AS " + "count" }, "submitted" + "='1'", null, null, null, null);	
			c.moveToFirst();
			items =c.getInt(0);
			c.close();
		}catch(Exception ex){
			Log.i(TAG, "EXCEPTION"+ ex.toString());
			items=0;
		}
		
		return items;
	}
	
	public static UP_EQA_CheckIn[] getPush(Context context){		
		
		new Helper_EQ_CheckIn(context);
		
		try{
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, "submitted" + "='1'", null, null, null, null);
			if (cursor != null){
				// The array is sized from the row count. For an empty cursor isAfterLast is true
				// at once, so a zero-length array comes back.
				UP_EQA_CheckIn[] items =new UP_EQA_CheckIn[cursor.getCount()];
			    int i=0;
			    cursor.moveToFirst();
			    while (cursor.isAfterLast() == false){		   	
			    	items[i]=getFromCursor(cursor);
			    	i++;
			        cursor.moveToNext();
			    }
			    cursor.close();
			    return items; 
			 }
						
		}catch(Exception ex){
			// Returning null here rather than an empty array is what lets doSync tell a failed
			// read from having nothing to send.
			Log.i(TAG, "EXCEPTION"+ ex.toString());
		}
		
		return null;
	}
	
	/**
	 * Expects a cursor already positioned on a row, and returns null only when the cursor has no
	 * rows at all. Columns are read by name, so the query must select all six of them.
	 */
	private static UP_EQA_CheckIn getFromCursor(Cursor cursor)
	{
		if(cursor.getCount() ==0) return null;
		UP_EQA_CheckIn checkIn = new UP_EQA_CheckIn();
		checkIn.setLocalId(cursor.getInt(cursor.getColumnIndex("_id")));
		checkIn.setEqid(cursor.getInt(cursor.getColumnIndex("equipmentid")));
		checkIn.setProjectid(cursor.getInt(cursor.getColumnIndex("projectid")));
		checkIn.setDate(cursor.getLong(cursor.getColumnIndex("date")));
		checkIn.setBy(cursor.getInt(cursor.getColumnIndex("by")));
		checkIn.setSubmitted(cursor.getInt(cursor.getColumnIndex("submitted")));
		return checkIn;

	}
	
	/**
	 * With false, _id is left out, so an insert lets SQLite assign it and an update does not
	 * rewrite the key.
	 */
	private static ContentValues getContentValue(UP_EQA_CheckIn checkIn,boolean inserValue){
		
		ContentValues cv = new ContentValues();
		if(inserValue)
			cv.put("_id",checkIn.getLocalId());
		
		cv.put("equipmentid",checkIn.getEqid());
		cv.put("projectid",checkIn.getProjectid());
		cv.put("date",checkIn.getDate());
		cv.put("by",checkIn.getBy());
		cv.put("submitted",checkIn.getSubmitted());
		return cv;
	}

	public static int deleteAllRows(Context context){
		
		int count = 0;
		try{
			SQLiteDatabase db = CGAApp.getInstance().getConnect();
			count = db.delete("UP_EQ_checkin", null, null);							
		}catch (Exception ex) { Log.i(TAG, "EXCEPTION"+ ex.toString());}
		return count ;
	}
	
	public static int deleteExceptIDS(Context context, ArrayList<String> ids){
		
		int count = 0;
		// The ids are joined with ", " by implode and pasted straight into the clause, so each
		// must be a bare numeric id.
		String where = "_id" + " NOT IN (" + util_String.implode(", ", ids.toArray(new String[ids.size()])) + ")";

		try{
			SQLiteDatabase db = CGAApp.getInstance().getConnect(); 
			count = db.delete("UP_EQ_checkin", where, null);			
		}catch (Exception ex) { Log.i(TAG, "EXCEPTION"+ ex.toString());}
		return count ;
	}
	
	public static int deleteID(Context context, int id){
		
		int count = 0;
		// Returns the number of rows removed: 0 when the id is absent or the delete throws.
		String where = "_id" + "=" + id ;

		try{
			SQLiteDatabase db = CGAApp.getInstance().getConnect();			
			count = db.delete("UP_EQ_checkin", where, null);							
		}catch (Exception ex) { Log.i(TAG, "EXCEPTION"+ ex.toString());}
		return count ;
	}

	public static int deleteIDs(Context context, String ids){
		
		int count = 0;
		// The string goes after "_id=" as it is, so it matches a single value; "5" gives _id=5.
		String where = "_id" + "=" + ids ;

		try{
			SQLiteDatabase db = CGAApp.getInstance().getConnect(); 
			count = db.delete("UP_EQ_checkin", where, null);			
		}catch (Exception ex) { Log.i(TAG, "EXCEPTION"+ ex.toString());}
		return count ;
	}
	
	public static void clearIDS(Context context, ArrayList<Integer> ids )
	{	
		// Deletes one row at a time and ignores each count.
		for  (Integer id : ids)
		{
			Helper_EQ_CheckIn.deleteID(context, id);
		}	
	}
	
	public static ArrayList<UP_EQA_CheckIn> getIDS(Context context, ArrayList<Integer> list){
		
		ArrayList<UP_EQA_CheckIn> uplist = new ArrayList<UP_EQA_CheckIn>();
		
		String[] ids = new String[list.size()];
		int i=0;
		for  (Integer id : list)
		{
			ids[i]=String.valueOf(id.intValue());
			i++;
		}
		
		
		// Only unsubmitted rows ('0') among the given ids are returned, ordered by date, oldest
		// first.
		String where = "_id" + " IN (" + util_String.implode(", ", ids) + ") AND " + "submitted" + "='0'";
		
		Cursor cursor=null;
		
		new Helper_EQ_CheckIn(context);
		
		try{
			 cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, "date" + " ASC");
			
			if (cursor != null){
				
				// moveToFirst is false on an empty result, which leaves the list empty. After an
				// error the rows collected so far are still returned.
				if(cursor.moveToFirst() && cursor != null){
				    do{	
				    	uplist.add(getFromCursor(cursor));

				    }while (cursor.moveToNext());
			    }				    
				cursor.close();
			}
		}catch(Exception ex){
			Log.i(TAG, "EXCEPTION"+ ex.toString());
		}
			
		return uplist;
	}
	
	public static long Save(Context context,UP_EQA_CheckIn checkIn){
		
		long id = 0;
		try{
			ContentValues cv = getContentValue(checkIn,false);
			CGAApp cgaApp = CGAApp.getInstance(); 
			// SQLiteDatabase.insert returns the new row id, or -1 on failure; the 0 set above is
			// kept only when an exception is thrown.
			id = cgaApp.getConnect().insert("UP_EQ_checkin", null, cv);		
			
		}catch (Exception ex) { Log.i(TAG, "EXCEPTION"+ ex.toString());}
		
		return id;
	}
	
	public static int Update(Context context, UP_EQA_CheckIn checkIn) {
		
		int count = 0;
		ContentValues cv = getContentValue(checkIn, false);
		
		try{	
			
			CGAApp cgaApp = CGAApp.getInstance(); 
			// The row is matched by its local id, and every other column is overwritten from the
			// record; the return is the number of rows changed.
			count = cgaApp.getConnect().update("UP_EQ_checkin", cv, "_id" + "=" +checkIn.getLocalId(), null);
						      
		}catch (Exception ex) { Log.i(TAG, "EXCEPTION"+ ex.toString()); }
		
		return count ;
	}
	
	public static UP_EQA_CheckIn[] getListEquipment(Context context, String checkInId){		
		
		UP_EQA_CheckIn[] items=null;		
		String sqlStatement = "_id" + "=?";
		
		new Helper_EQ_CheckIn(context);
		
		try{
			// The id is bound as a ? argument rather than concatenated. The method returns null
			// when the query throws.
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, sqlStatement, new String[] { checkInId }, null, null, null);
			
			if (cursor != null){
				items =new UP_EQA_CheckIn[cursor.getCount()];
			    int i=0;
			    cursor.moveToFirst();
			    while (cursor.isAfterLast() == false){		   	
			    	items[i]=getFromCursor(cursor);
			    	i++;
			        cursor.moveToNext();
			    }
			 }
			cursor.close();
		}catch(Exception ex){
			Log.i(TAG, "EXCEPTION"+ ex.toString());
		}
		
		return items;
	}
	
	public static Cursor _executeCursor(Context context,String where,String order){

        // Builds a fresh builder itself instead of using the constructor. The caller owns the
        // returned cursor and must close it; where and order are passed through unchanged, and
        // null comes back on failure.
        Helper_EQ_CheckIn.sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("UP_EQ_checkin");
        try{
            return Helper_EQ_CheckIn.sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, order);
        }catch(Exception ex){
            Log.i(TAG, "EXCEPTION"+ ex.toString());
        }

        return null;
    }
}
