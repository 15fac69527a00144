/*
 * Moves signature rows held in the local SQLite table UP_SNG_WO_signature to a server or to an
 * export file, and offers lookup, insert, update and delete helpers over that table. Query methods
 * first build an instance, whose constructor replaces the static query builder bound to the table;
 * the static queries then run through that shared builder on the connection held by the CGAApp
 * singleton. doSync takes the rows chosen by getPush and sends them as one upload request. It
 * deletes each row the server reports as accepted, then records the outcome in the SyncMaster and
 * SyncHistory and saves both. doExport writes the same rows to a text file instead. Most helpers
 * catch and log failures and return 0 or null.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.sng;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.sng.UP_SNG_WO_Signature;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPush;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Network;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

public class Helper_UP_SNG_WO_Signature implements Helper_Base{
	public static String TAG = Helper_UP_SNG_WO_Signature.class.getSimpleName();
	/**
	 * Shared by every static query method and set only by the Context constructor, so each query
	 * builds an instance first; until then it is null.
	 */
	private static SQLiteQueryBuilder sqlBuilder;
	
	public Helper_UP_SNG_WO_Signature(){}
	
	public Helper_UP_SNG_WO_Signature(Context c)
	{
		// Each call replaces the shared builder with a fresh one bound to the table; the Context
		// argument is not used.
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("UP_SNG_WO_signature");
	}
	//Functions
		public void doSync(Context c, ConnectionState con_state, SyncMaster sync, SyncHistory history, Boolean fromPush) throws Exception
		{
			//Start the sync
			int success = 1;
			int insert = 0;
			// A null result (query failure) and an empty result are both treated as "nothing to
			// push". For an empty result success stays 1, zero records are logged and the sync
			// times still move forward; a null result sets success to 0.
			UP_SNG_WO_Signature[] items = getPush(c);
			if (items == null) success = 0;
			boolean hasPush = (items != null && items.length != 0);
			
			SyncPush push = new SyncPush();
			SyncPush.Request push_req = push.new Request();
			push_req.setAction("upload");
			push_req.setType("SNG_Signature");
			
			if(hasPush)
			{
				try
				{
					// One upload item per row, in cursor order, each carrying the row's toString
					// text as its payload.
					SyncPush.Files[] push_items = new SyncPush.Files[items.length];
					int index = 0;
					for(UP_SNG_WO_Signature item : items)
					{
						SyncPush.Files push_item = push.new Files();
						push_item.setData(item.toString());
						push_items[index] = push_item;
						index++;
					}
					
					SyncPush.Response push_resp;
					if (push_items.length > 0)
					{
						push_req.setItems(push_items);
						push_resp = util_Network.pushSync(con_state, push_req.toString());
				
						// A null response or an overall result other than 1 marks the whole run
						// failed and deletes nothing, so the same rows come back from getPush on
						// the next run.
						if(push_resp != null && push_resp.getResult() == 1)
						{
							// Remove the local rows the server accepted
							SyncPush.PushResult[] push_results = push_resp.getFiles();
							for(SyncPush.PushResult r : push_results)
							{
								// Only items with result 1 are deleted; the returned local id goes
								// to deleteID, which matches it against the _id column that
								// getFromCursor copied into localid.
								if(r.getResult() == 1)
								{
									deleteID(c, r.getLocalid());
								}
								// Counts every returned item, accepted or not, so for example 3
								// accepted and 1 rejected log 4 records.
								insert++;
							}
						}
						else
						{
							success = 0;
						}
					}
					else
					{
						success = 0;
					}
				}
				catch(Exception e1)
				{
					// Rethrowing skips the saves at the end, so neither the sync state nor a
					// history row is written when the push throws.
					throw e1;
				}
			}
			
			history.setRecords(insert);
			// Refreshed on every run, whatever the outcome, before the sync record is saved.
			sync.setSearchname(util_Customer.replaceVariables(c,sync.getDisplayname()));
			// If this was a success
			if(success == 1)
			{
				history.setResult(1);
				// Times are in milliseconds, so a frequency of 900000 puts the next sync 15
				// minutes after this one; on failure both times keep their old values.
				sync.setLastsync(System.currentTimeMillis());
				sync.setNextsync(System.currentTimeMillis() + sync.getFrequency());
				sync.setReset(sync.getReset() + 1);
				
				// Clear the history table every 100 syncs
				if(sync.getReset() > 100)
				{
					sync.setReset(0);
					Helper_SyncHistory.cleanHistory(c, sync.getName());
				}				
			}
			
			// Last but not least save it all
			Helper_Sync.saveSync(c, sync);
			// The sync record and history row are saved on failure as well as on success.
			Helper_SyncHistory.insert(c, history);			
		}
		//Functions
		public void doExport(Context c, ConnectionState con_state, SyncMaster sync) throws Exception
		{
			//Collect the rows to export
			UP_SNG_WO_Signature[] items = getPush(c);
			// Uses the same selection as doSync but deletes nothing and records no history; with
			// no rows, or a failed query, no file is written and any earlier file stays.
			boolean hasPush = (items != null && items.length != 0);
			
			if(hasPush)
			{
				try
				{
					String export_path = util_FileSystem.getMyExportPath(c) + "/Flex/Export/";
					ArrayList<String> exports = new ArrayList<String>();
		
					SyncPush push = new SyncPush();
					SyncPush.Files[] push_items = new SyncPush.Files[items.length];
					int index = 0;
					for(UP_SNG_WO_Signature item : items)
					{
						SyncPush.Files push_item = push.new Files();
						push_item.setData(item.toString());
						push_items[index] = push_item;
						index++;
						exports.add(item.toString());
					}
					
					if (exports.size() > 0)
					{
						File root = new File(export_path);
						if(!root.exists())
						{
							root.mkdirs();					
						}
						
						// The fixed file name means each export replaces the last one, holding one
						// line of toString text per row.
						File saved = new File(export_path, "SNG_Signature");
		                if (saved.exists ())
		                	saved.delete ();
		                FileWriter fos = new FileWriter(saved);
		                BufferedWriter bw = new BufferedWriter(fos);
		                for (String data : exports)
		                {
		                	bw.write(data);
		                	bw.newLine();
		                }
		                bw.close();
					}
				}
				catch(Exception e1)
				{
					throw e1;
				}
			}
		}
		
		public static int totalCount(Context context){
			int result = 0; 
			
			try {
				// Built only to reset the shared builder before the count query.
				new Helper_UP_SNG_WO_Signature (context);		
				
				String[] columns = { "count(*) AS count" };
				
				// Counts every row in the table; any exception leaves the result at 0.
				Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), columns, null, null, null, null, null);
				cursor.moveToFirst();
				
				result = cursor.getInt(0);
				cursor.close();
			
			} catch (Exception e) {
				Log.i(TAG, "EXCEPTION" + e.toString());
			}
			return result;
		}

		//Pushes
		public static UP_SNG_WO_Signature[] getPush(Context c)
		{
			new Helper_UP_SNG_WO_Signature(c);
			
			try
			{
				// Picks rows with a woid above '0' and a non-empty signature; rows with an empty
				// signature are never pushed or exported.
				String where = "woid>'0' AND signature!=''";
				Cursor push_result = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
											
				if (push_result != null)
				{
					// The array is sized from the cursor count so one pass fills every slot; an
					// empty table gives a zero-length array, not null.
					UP_SNG_WO_Signature[] out_p = new UP_SNG_WO_Signature[push_result.getCount()];
					int index = 0;
					push_result.moveToFirst();
					while( push_result.isAfterLast() == false )
					{
						UP_SNG_WO_Signature val = getFromCursor(push_result, true);
						out_p[index] = val;
						index++;
						push_result.moveToNext();
					}
					// Close the result set
					push_result.close();
					return out_p;
				}
			}
			catch (Exception e)
			{
				Log.i(TAG, "EXCEPTION" + e.toString());
			}
			return null;
		}
		//Pushes
		public static UP_SNG_WO_Signature[] getLocalPush(Context c, int lwoid)
		{
			// Same walk as getPush, but limited to one lwoid and without the woid check.
			String where = "lwoid='" + lwoid + "' AND signature!=''";
			new Helper_UP_SNG_WO_Signature(c);
			
			try
			{
				Cursor push_result = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
											
				if (push_result != null)
				{
					UP_SNG_WO_Signature[] out_p = new UP_SNG_WO_Signature[push_result.getCount()];
					int index = 0;
					push_result.moveToFirst();
					while( push_result.isAfterLast() == false )
					{
						UP_SNG_WO_Signature val = getFromCursor(push_result, true);
						out_p[index] = val;
						index++;
						push_result.moveToNext();
					}
					// Close the result set
					push_result.close();
					return out_p;
				}
			}
			catch (Exception e)
			{
				Log.i(TAG, "EXCEPTION" + e.toString());
			}
			return null;
		}
		
		/**
		 * Convert an SQLite Cursor to a signature object
		 * 
		 * @param c					SQL Quick Cursor
		 * @param withLocal			Unused
		 * @return					New signature object with the cursor details in it
		 */
		private static UP_SNG_WO_Signature getFromCursor(Cursor c, Boolean withLocal)
		{
			// Callers that read a single row rely on this to return null when nothing matched,
			// since an empty cursor has no row to read; otherwise it reads whichever row the
			// caller positioned the cursor on.
			if (c.getCount() == 0)
			{
				return null;
			}

			UP_SNG_WO_Signature out_i = new UP_SNG_WO_Signature();
			out_i.setLocalid(c.getInt(c.getColumnIndex("_id")));
			out_i.setWoid(c.getInt(c.getColumnIndex("woid")));
			out_i.setLwoid(c.getInt(c.getColumnIndex("lwoid")));
			out_i.setType(c.getInt(c.getColumnIndex("type")));
			out_i.setSignature(c.getString(c.getColumnIndex("signature")));
			out_i.setTime(c.getLong(c.getColumnIndex("time")));			
					
			return out_i;
		}
		

		/**
		 * Create a ContentValues/Key Values array from a signature object so we can use it in an 
		 * SQL query
		 * 
		 * @param i					signature object
		 * @param withLocal			include the local ID value
		 * @return					Return the Key Value array ready to go
		 */
		private static ContentValues getContentValue(UP_SNG_WO_Signature i, Boolean withLocal)
		{
			ContentValues val = new ContentValues();
			// Save and Update both pass false, so SQLite assigns _id on insert and an update never
			// changes it.
			if (withLocal)
			{
				val.put("_id", i.getLocalid());
			}	
			val.put("woid", i.getWoid());
			val.put("lwoid", i.getLwoid());
			val.put("type", i.getType());
			val.put("signature", i.getSignature());
			val.put("time", i.getTime());
			return val;
		}

		/**
		 * Implements the Helper_Base bulk insert but writes nothing and always reports true.
		 */
		@Override
		public boolean insertList(Context c, ArrayList items) {
			
			return true;
		}
		
		public static int deleteAllRows(Context context)
		{
			try
			{
				SQLiteDatabase db = CGAApp.getInstance().getConnect();
				// Removes every row and returns the number deleted, or 0 on an exception.
				return db.delete("UP_SNG_WO_signature", null, null);
			}
			catch (Exception e)
			{
				Log.i(TAG, "EXCEPTION" + e.toString());
			}
			return 0;
		}		
		
		public static int deleteID(Context context, int val)
		{
			// Used by doSync for accepted uploads and by clearIDS; returns rows deleted, 0 when
			// the id is absent or on an exception.
			String where = "_id=" + val;
			
			try
			{
				SQLiteDatabase db =CGAApp.getInstance().getConnect();
				return db.delete("UP_SNG_WO_signature", where, null);
			}
			catch (Exception e)
			{
				Log.i(TAG, "EXCEPTION" + e.toString());
			}
			return 0;
		}
		
		public static int deleteLIID(Context context, int val)
		{
			// Deletes every signature tied to the given lwoid, whatever its type.
			String where = "lwoid='" + val + "'";
			
			try
			{
				SQLiteDatabase db =CGAApp.getInstance().getConnect();
				return db.delete("UP_SNG_WO_signature", where, null);
			}
			catch (Exception e)
			{
				Log.i(TAG, "EXCEPTION" + e.toString());
			}
			return 0;
		}
		
		public static int deleteIDs(Context context, String val)
		{
			// The value is bound as one argument, so at most the rows whose _id equals that single
			// value are removed.
			String where = "_id=?";
			
			try
			{
				SQLiteDatabase db = CGAApp.getInstance().getConnect();
				return db.delete("UP_SNG_WO_signature", where, new String[]{ val });
			}
			catch (Exception e)
			{
				Log.i(TAG, "EXCEPTION" + e.toString());
			}
			return 0;
		}
			
		public static long Save(Context context, UP_SNG_WO_Signature t)
		{
			try
			{
				// Inserts without _id and returns the new row id from SQLiteDatabase.insert, which
				// gives -1 when the insert fails; an exception returns 0.
				ContentValues val = getContentValue(t, false);
				SQLiteDatabase db =CGAApp.getInstance().getConnect();
				return db.insert("UP_SNG_WO_signature", null, val);
			}
			catch (Exception e)
			{
				Log.i(TAG, "EXCEPTION" + e.toString());
			}
			return 0;
		}	

		public static int Update(Context context, UP_SNG_WO_Signature c)
		{
			// Matches on the object's localid and rewrites every other column; returns rows
			// changed, 0 if the id is absent or on an exception.
			String where = "_id='" + c.getLocalid() + "'";
			
			int res = 0;
			ContentValues val = getContentValue(c, false);
			try
			{
				SQLiteDatabase db = CGAApp.getInstance().getConnect();
				res = db.update("UP_SNG_WO_signature", val, where, null);
			}
			catch (Exception e)
			{
				Log.i(TAG, "EXCEPTION" + e.toString());
			}
			return res;
			
		}
		
		public static void clearIDS(Context c, ArrayList<Integer> ids)
		{
			for (int id : ids)
			{
				deleteID(c, id);
			}
		}		
		
		
		public static UP_SNG_WO_Signature getID(Context c, int id)
		{
			// Returns null when no row has this _id or on an exception.
			String where = "_id='" + id + "'";
			new Helper_UP_SNG_WO_Signature(c);
			
			try
			{
				Cursor _cursor =  sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
				if (_cursor != null)
				{
					_cursor.moveToFirst();
					UP_SNG_WO_Signature val = getFromCursor(_cursor, true);
					// Close the result set
					_cursor.close();
					
					return val;
				}
			}
			catch (Exception e)
			{
				Log.i(TAG, "EXCEPTION" + e.toString());
			}
			return null;			
		}
				
		public static UP_SNG_WO_Signature[] getWO(Context c, int woid)
		{
			// Returns every row for the work order, as a zero-length array when none match.
			String where = "woid='" + woid + "' ";
			new Helper_UP_SNG_WO_Signature(c);
			
			try
			{
				Cursor _cursor =  sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
				if (_cursor != null)
				{
					UP_SNG_WO_Signature[] out_i = new UP_SNG_WO_Signature[_cursor.getCount()];
					_cursor.moveToFirst();
					int index = 0;
					while( _cursor.isAfterLast() == false )
					{
						UP_SNG_WO_Signature val = getFromCursor(_cursor, false);
						out_i[index] = val;
						index++;
						_cursor.moveToNext();
					}
					// Close the result set
					_cursor.close();
					
					return out_i;
				}
			}
			catch (Exception e)
			{
				Log.i(TAG, "EXCEPTION" + e.toString());
			}
			return null;			
		}
		
		public static UP_SNG_WO_Signature[] getLWO(Context c, int lwoid)
		{
			// Returns every row for the local work order id, as a zero-length array when none
			// match.
			String where = "lwoid='" + lwoid + "'";
			new Helper_UP_SNG_WO_Signature(c);
			
			try
			{
				Cursor _cursor =  sqlBuilder.query(CGAApp.getInstance().getConnect(),null, where, null, null, null, null);
				if (_cursor != null)
				{
					UP_SNG_WO_Signature[] out_i = new UP_SNG_WO_Signature[_cursor.getCount()];
					_cursor.moveToFirst();
					int index = 0;
					while( _cursor.isAfterLast() == false )
					{
						UP_SNG_WO_Signature val = getFromCursor(_cursor, false);
						out_i[index] = val;
						index++;
						_cursor.moveToNext();
					}
					// Close the result set
					_cursor.close();
					
					return out_i;
				}
			}
			catch (Exception e)
			{
				Log.i(TAG, "EXCEPTION" + e.toString());
			}
			return null;			
		}
		
		public static UP_SNG_WO_Signature getWOType(Context c, int woid, int type)
		{
			// If several rows share this woid and type, only the first one the cursor returns is
			// read; no match gives null.
			String where = "woid='" + woid + "' AND " 
					+ "type='" + type + "'";
			new Helper_UP_SNG_WO_Signature(c);
			
			try
			{
				Cursor _cursor =  sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
				if (_cursor != null)
				{
					UP_SNG_WO_Signature out_i = new UP_SNG_WO_Signature();
					_cursor.moveToFirst();
					out_i = getFromCursor(_cursor, false);
					// Close the result set
					_cursor.close();
					
					return out_i;
				}
			}
			catch (Exception e)
			{
				Log.i(TAG, "EXCEPTION" + e.toString());
			}
			return null;			
		}
		
		public static UP_SNG_WO_Signature getLWOType(Context c, int woid, int type)
		{
			// The parameter named woid is compared against the lwoid column here; as in getWOType,
			// only the first match is returned and no match gives null.
			String where = "lwoid='" + woid + "' AND " 
					+ "type='" + type + "'";
			new Helper_UP_SNG_WO_Signature(c);
			
			try
			{
				Cursor _cursor =  sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
				if (_cursor != null)
				{
					UP_SNG_WO_Signature out_i = new UP_SNG_WO_Signature();
					_cursor.moveToFirst();
					out_i = getFromCursor(_cursor, false);
					// Close the result set
					_cursor.close();
					
					return out_i;
				}
			}
			catch (Exception e)
			{
				Log.i(TAG, "EXCEPTION" + e.toString());
			}
			return null;			
		}
}
