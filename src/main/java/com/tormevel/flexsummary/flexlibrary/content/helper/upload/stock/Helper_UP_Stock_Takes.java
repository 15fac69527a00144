/*
 * Manages stock take headers in the local UP_Stock_Takes table and sends the submitted ones to a
 * server or to an export file. doSync and doExport both read every row with submitted equal to 1,
 * attach each take's line items from Helper_UP_STK_TakeItem and its photos of link type 8, and put
 * each take into one upload request. After a successful push, each take the server accepts is
 * deleted along with its items and photos, and the sync schedule and history are updated. The
 * query methods share one static query builder, which each of them resets by building a new
 * instance.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.stock;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.content.provider.upload.stock.Push_Stock_Takes;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.generic.Helper_Photo;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.stock.UP_STK_TakeItem;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.stock.UP_Stock_Takes;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPush;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Network;

import java.util.ArrayList;

public class Helper_UP_Stock_Takes implements Helper_Base{
	/**
	 * Shared across all static calls and replaced whenever the Context constructor runs; query
	 * methods build an instance before use.
	 */
	private static SQLiteQueryBuilder sqlBuilder;
	
	public static String TAG = Helper_UP_Stock_Takes.class.getSimpleName();
	
	public Helper_UP_Stock_Takes() {}

	public Helper_UP_Stock_Takes(Context c) {
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("UP_Stock_Takes");
	}
	
	/**
	 * Exceptions from building or pushing the request are rethrown, and then neither the sync
	 * record nor the history entry below is saved.
	 */
	public void doSync(Context context, ConnectionState conState, SyncMaster masterdata, SyncHistory s, Boolean singlepush) throws Exception {
		
		UP_Stock_Takes[] p = getPush(context);
		
		boolean send = false;
		if(p != null && p.length != 0){
			send = true;
		}
		
		SyncPush sync = new SyncPush();
		SyncPush.Request request = sync.new Request();
		request.setAction("upload");
		request.setType("Stock_Takes");
		
		int entries = 0;
		int entrycounter = 0;
		int result = 0;
		if(send){
			try {
				// One entry per submitted take; entrycounter fills the entries in order.
				SyncPush.Files[] files = new SyncPush.Files[p.length]; 
				
				for(UP_Stock_Takes mm: p){
					
					// Items are looked up by the take's local _id, which the item rows store as
					// trancationId.
					UP_STK_TakeItem[] tki = Helper_UP_STK_TakeItem.getPush(context, mm.getStocktakeid());		

					mm.setItems(tki);
					// 8 is the photo link type for stock takes
					mm.setPhotos(Helper_Photo.getPush(context, mm.getStocktakeid(), false, 8));
					SyncPush sf = new SyncPush();
					SyncPush.Files file = sf.new Files();
					
					file.setData(mm.toString());
					files[entrycounter++] = file;
				}
				
				//DATA
				if(files.length > 0){
					request.setItems(files);
					//POST REQUEST
					
					SyncPush.Response response = util_Network.pushSync(conState, request.toString());	
					// Rows are cleaned up only when the whole response reports success and the
					// entry for that take also reports success; entries rejected one at a time
					// stay in the table for a later sync.
					if(response != null && response.getResult() == 1){
						
						SyncPush.PushResult[] returnedliid = response.getFiles();
						
						for(SyncPush.PushResult pr: returnedliid){
							if(pr.getResult() == 1){						
								//Clean DB
								Log.i(TAG, pr.toString());
								Helper_UP_Stock_Takes.deleteID(context, pr.getLocalid());
								Helper_UP_STK_TakeItem.deleteTransactionsID(context, pr.getLocalid());
								Helper_Photo.deleteLIID(context, pr.getLocalid(), 8);
							}
							// Counts every returned entry, accepted or not, and this count becomes
							// the history record count.
							entries++;					
						}
						result = 1;						
					}
				}
			} catch (Exception e) {
				throw e;
			}	
		}else{
			// With nothing to send, an empty array from getPush counts as success, while null,
			// meaning the query threw, counts as failure.
			result = p != null ? 1 : 0;
		}
		
		s.setRecords(entries);
		masterdata.setSearchname(util_Customer.replaceVariables(context, masterdata.getDisplayname()));
		if(result == 1){
			//Success
			
			s.setResult(1);
			// The next sync is scheduled one frequency after now, e.g. frequency 3600000 ms gives
			// nextsync = now + 3600000.
			masterdata.setLastsync(System.currentTimeMillis());
			masterdata.setNextsync(System.currentTimeMillis()+masterdata.getFrequency());
			masterdata.setReset(masterdata.getReset()+1);
			
			// The reset counter goes up once per successful sync; when it passes 100 (for example
			// 100 becoming 101) it drops back to 0 and the sync history for this name is cleaned.
			if(masterdata.getReset() > 100){
				masterdata.setReset(0);
				Helper_SyncHistory.cleanHistory(context, masterdata.getName());			
			}
		}
		
		// The master record and the history entry are saved after success and after failure alike;
		// only the success branch sets the result to 1 and moves the schedule.
		Helper_Sync.saveSync(context, masterdata);
		Helper_SyncHistory.insert(context, s);
	}
		
	/**
	 * Returns "SUCCESS" when there were submitted takes, otherwise the localized no-items text,
	 * which also covers a failed query.
	 */
	public String doExport(Context context, ConnectionState conStat, SyncMaster masterdata) throws Exception {
		UP_Stock_Takes[] p = getPush(context);
		
		boolean send = false;
		String message = "";
		
		if(p != null && p.length != 0){
			send = true;
			message = "SUCCESS";
		}else{
			
			message = context.getResources().getString(R.string.PX_no_items_to_export);
		}
		
		SyncPush sync = new SyncPush();
		SyncPush.Request request = sync.new Request();
		request.setAction("upload");
		request.setType("Stock_Takes");
		
		if(send){
			try {
				String exportPath = util_FileSystem.getMyExportPath(context);
				
				// The export file goes into the Flex/Export subfolder under the app export path.
				exportPath += "/Flex/Export/";
				
				final ArrayList<String> photoPathS = new ArrayList<String>();						
					
				SyncPush.Files[] files = new SyncPush.Files[p.length]; 
				int entrycounter = 0;
				for(UP_Stock_Takes mm: p){
									
					UP_STK_TakeItem[] tki = Helper_UP_STK_TakeItem.getPush(context, mm.getStocktakeid());		
					
					mm.setItems(tki);
					mm.setPhotos(Helper_Photo.getPush(context, mm.getStocktakeid(), false, 8));
					
					SyncPush sf = new SyncPush();
					SyncPush.Files file = sf.new Files();

					file.setData(mm.toString());
					files[entrycounter++] = file;
				}
				
				//DATA
				if(files.length > 0){				
					request.setItems(files);
					
					// Unlike doSync, exporting leaves the local rows in place; the request is
					// written as plain text to Stock_Takes.txt.
					util_FileSystem.createTextPlainExportFile(context, request.toString(), "Stock_Takes.txt", exportPath);
					
					// Warning 2 is stored on the master record and saved only after the export
					// file is created.
					masterdata.setWarning(2);
					Helper_Sync.saveSync(context, masterdata);
				}				
			} catch (Exception e) {
				e.getMessage();
				throw e;
			}
		}
		
		
		return message;
	}
	

	@Override
	public boolean insertList(Context context, ArrayList arr) {
		// Assumes every element is an UP_Stock_Takes; any other element type makes the array copy
		// throw.
		UP_Stock_Takes[] s = (UP_Stock_Takes[]) arr.toArray(new UP_Stock_Takes[arr.size()]);
		return insertTransferList(context, s);
	}
	
	/**
	 * Rows keep the _id from the incoming objects because getContentValue is called with true.
	 */
	public static boolean insertTransferList(Context context, UP_Stock_Takes[] s) 
	{
		// An empty array counts as success without touching the database.
		if (s.length == 0)
			return true;
		
		ArrayList<ContentValues> list = new ArrayList<ContentValues>();
		for(UP_Stock_Takes a: s){
			list.add(getContentValue(a, true));			
		}
			
		try {
			// A negative result from bulkInsert is turned into an exception, so it is reported the
			// same way as a thrown error.
			if (Push_Stock_Takes.bulkInsert(CGAApp.getInstance().getConnect(), list.toArray(new ContentValues[list.size()])) < 0) throw new RuntimeException("bulkInsert failed");		
		} catch (Exception e) {
			// An insert failure is printed and reported to the caller as false.
			e.printStackTrace();
			return false;
		}
		return true;
	}

	
	public static int totalCount(Context context){
		int count = 0;
		try{
			new Helper_UP_Stock_Takes(context);
			SQLiteDatabase db = CGAApp.getInstance().getConnect();
			// A count(*) query always returns exactly one row, which is why the result is read
			// without checking moveToFirst; 0 is returned when an exception is caught.
			Cursor cursor = sqlBuilder.query(db,
					new String[] {"count(*) AS count"},
					null,
					null,
					null,
					null,
					null);
			cursor.moveToFirst();
			count = cursor.getInt(0);
			cursor.close();
		}catch(Exception e){
			Log.i(TAG, "EXCEPTION"+e.toString());
		}
		return count;
	}
	
	public static int totalCountPush(Context context){
		int count = 0;
		try{
			new Helper_UP_Stock_Takes(context);
			SQLiteDatabase db = CGAApp.getInstance().getConnect();
			// Counts only the rows with submitted set to 1, which are the rows getPush picks up
			// for sending.
			Cursor cursor = sqlBuilder.query(db,
					new String[] {"count(*) AS count"},
					"submitted" + "='1'",
					null,
					null,
					null,
					null);
			cursor.moveToFirst();
			count = cursor.getInt(0);
			cursor.close();
		}catch(Exception e){
			Log.i(TAG, "EXCEPTION"+e.toString());
		}
		return count;
	}
	
	public static UP_Stock_Takes[] getPush(Context context){
		try{
			new Helper_UP_Stock_Takes(context);
			SQLiteDatabase db = CGAApp.getInstance().getConnect();
			Cursor cursor = sqlBuilder.query(db,
					null,
					"submitted"+"='1'",
					null,
					null,
					null,
					null);
			if(cursor != null){				
				// No submitted rows gives an empty array; null means the query threw.
				UP_Stock_Takes[] s = new UP_Stock_Takes[cursor.getCount()];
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
	
	public static UP_Stock_Takes getStock(Context context, int t_id)
	{
		String selection = "_id" + "='" + t_id + "'";
		
		try{
			
			new Helper_UP_Stock_Takes(context);
			SQLiteDatabase db = CGAApp.getInstance().getConnect();
			Cursor cursor = sqlBuilder.query(db,
					null,
					selection,
					null,
					null,
					null,
					null);
			// The first row with this _id is returned, or null through getFromCursor when there is
			// none.
			if(cursor != null){
				cursor.moveToFirst();
				UP_Stock_Takes a = getFromCursor(cursor);
				
				cursor.close();
				
				return a; 
			}
		}catch(Exception e){
			Log.i(TAG, "EXCEPTION"+e.toString());
		}
		
		return null; 
	}
	
	private static UP_Stock_Takes getFromCursor(Cursor cursor){
		
		if(cursor.getCount() == 0)	return null;
		UP_Stock_Takes takes = new UP_Stock_Takes();		
			
		// The table's _id becomes the stock take id, and that id also links the item and photo
		// rows.
		takes.setStocktakeid(cursor.getInt(cursor.getColumnIndex("_id")));
		takes.setProjectid(cursor.getInt(cursor.getColumnIndex("projectid")));
		takes.setOwnerid(cursor.getInt(cursor.getColumnIndex("ownerid")));
		takes.setResponsible(cursor.getInt(cursor.getColumnIndex("responsible")));

		takes.setStartdate(cursor.getLong(cursor.getColumnIndex("startdate")));
		takes.setEnddate(cursor.getLong(cursor.getColumnIndex("enddate")));
		
		takes.setComments(cursor.getString(cursor.getColumnIndex("comments")));
		takes.setSignature(cursor.getString(cursor.getColumnIndex("signature")));

		takes.setSubmitted(cursor.getInt(cursor.getColumnIndex("submitted")));
		
		return takes;
	}
	
	/**
	 * Pass true to keep the object's id as _id, as the bulk insert does; Save and Update pass
	 * false so _id is left unchanged or assigned by the database.
	 */
	private static ContentValues getContentValue(UP_Stock_Takes a, boolean i){
		ContentValues v = new ContentValues();
		
		if(i){
			v.put("_id", a.getStocktakeid());
		}
		
		v.put("projectid", a.getProjectid());
		v.put("ownerid", a.getOwnerid());
		v.put("responsible", a.getResponsible());

		v.put("startdate", a.getStartdate());
		v.put("enddate", a.getEnddate());
		
		v.put("comments", a.getComments());
		v.put("signature", a.getSignature());
	
		v.put("submitted", a.getSubmitted());
	
		return v;
	}
	
	public static int deleteAllRows(Context context){
		try{
			SQLiteDatabase db = CGAApp.getInstance().getConnect();
			return db.delete("UP_Stock_Takes", null, null);
		}catch(Exception e){
			Log.i(TAG, "EXCEPTION"+e.toString());
		}		
		return 0;	
	}
	
	public static int deleteID(Context context, int id){
		try{
			SQLiteDatabase db = CGAApp.getInstance().getConnect();
			// The id is compared as a number, unquoted, e.g. id 12 gives "_id=12".
			return db.delete("UP_Stock_Takes", "_id" + "=" +id, null);
		}catch(Exception e){
			Log.i(TAG, "EXCEPTION"+e.toString());
		}		
		return 0;	
	}
	
	/**
	 * Returns the new row id, or 0 when an exception is caught.
	 */
	public static long Save(Context context, UP_Stock_Takes takes){
		long ret = 0;
		try{
			ContentValues v = getContentValue(takes, false);
			SQLiteDatabase db = CGAApp.getInstance().getConnect();
			ret = db.insert("UP_Stock_Takes", null, v);
		}catch(Exception e){
			Log.i(TAG, "EXCEPTION"+e.toString());
		}
		return ret;
	}
	
	public static int Update(Context context, UP_Stock_Takes s){
		int result = 0;
		ContentValues v = getContentValue(s, false);
		try{
			SQLiteDatabase db = CGAApp.getInstance().getConnect(); 
			// Matched on the object's stock take id; returns the number of rows changed, 0 when
			// none matched or an exception was caught.
			result = db.update("UP_Stock_Takes", v, "_id" + "='" + s.getStocktakeid() + "'", null);
		}catch(Exception e){
			Log.i(TAG, "EXCEPTION"+e.toString());
		}		
		return result;
	}
	
	public static void clearIDS(Context context, ArrayList<Integer> ids){

		for(Integer g: ids){
			deleteID(context, g );
		}
		
	}
	
	public static void resetSubmitt(Context context, SyncMaster masterdata)
	{
	}
	
	/**
	 * The caller owns the returned cursor and must close it; null comes back when the query
	 * throws.
	 */
	public static Cursor _executeCursor(Context context, String where, String sort_order){
		new Helper_UP_Stock_Takes(context);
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
	 * Returns the owner's unsubmitted takes, newest startdate first, as an empty list when there
	 * are none and as null when the query throws.
	 */
	public static ArrayList<UP_Stock_Takes> getAllPending(Context context, int ownwerid)
	{
		String selection = "submitted" + "='0' AND " + "ownerid" +"=" + "'" + ownwerid + "'" ;
		new Helper_UP_Stock_Takes(context);
		ArrayList<UP_Stock_Takes> mList = new ArrayList<UP_Stock_Takes>();
		try{
			
			SQLiteDatabase db = CGAApp.getInstance().getConnect();
			Cursor cursor = sqlBuilder.query(db,
					null,
					selection,
					null,
					null,
					null,
					"startdate"+" DESC ");
			if(cursor != null){
				
				for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
				{
					UP_Stock_Takes stocktakes = getFromCursor(cursor);
					
					mList.add(stocktakes);				
					
				}
				cursor.close();
				
				return mList;
			}
			
			
		}catch(Exception e){
			Log.i(TAG, "EXCEPTION"+e.toString());
		}
		return null;
	}
}
