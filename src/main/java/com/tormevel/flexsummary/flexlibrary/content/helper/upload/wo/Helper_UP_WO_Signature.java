/*
 * Stores locally captured work order signatures (work order id, local work order id, type,
 * signature text, time) in the UP_WO_signature SQLite table and sends them off the device. doSync
 * reads pending rows with getPush, serializes each row into one SyncPush request, sends it through
 * util_Network.pushSync, deletes the rows the server acknowledges, then records the outcome on the
 * SyncMaster and SyncHistory and saves both. doExport builds the same request but writes it to a
 * text file and keeps the rows. Read helpers share one static SQLiteQueryBuilder, which each of
 * them re-creates by calling the Context constructor before it queries. On an exception, most
 * helpers log it and return 0 or null, while doSync and doExport rethrow.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wo.UP_WO_Signature;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPush;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Network;

import java.util.ArrayList;

public class Helper_UP_WO_Signature implements Helper_Base {
	public static String TAG = Helper_UP_WO_Signature.class.getSimpleName();
	

	/**
	 * Leaves the shared query builder untouched, so a static read helper still has to call the
	 * Context constructor before it queries.
	 */
	public Helper_UP_WO_Signature () {
		
	}
	
	/**
	 * Static and shared by all instances; it stays null until a Context constructor runs, which is
	 * why every read helper creates an instance first.
	 */
	private static SQLiteQueryBuilder sqlBuilder;

	/**
	 * The Context is not read; constructing the object only replaces the shared builder with one
	 * aimed at UP_WO_signature.
	 */
	public Helper_UP_WO_Signature (Context mContext) {
	      sqlBuilder = new SQLiteQueryBuilder();
	      sqlBuilder.setTables("UP_WO_signature");
	 }
	
	/**
	 * Pushes every pending signature row in one request, then updates the master's timings and
	 * reset counter, saves the master, and appends the history row.
	 */
	public void doSync(Context context, ConnectionState state,
			SyncMaster master, SyncHistory history, Boolean allRows)
			throws Exception {

			UP_WO_Signature[] items = Helper_UP_WO_Signature.getPush(context);
			
			// Counts the acknowledgements returned by the server, whether each one succeeded or
			// failed.
			int records = 0;
			boolean result = items != null;
			// A null array (query error) and an empty one both mean nothing to push. For an empty
			// one result stays true, so an empty table still counts as a successful sync and its
			// timings advance; a query error does not.
			boolean data = items != null && items.length != 0;
			
			SyncPush sync = new SyncPush();
			SyncPush.Request request = sync.new Request();
			request.setAction("upload");
			request.setType("WO_Signature");
			
			try {
				if (data) {
							// The result is reset to false, so it becomes true only when the
							// server accepts the whole push.
							records = 0;
							result = false;
							//send push to system
							SyncPush.Files[] files = new SyncPush.Files[items.length];
							int pos = 0;
							// Each row becomes one Files entry holding its toString text, in the
							// order the cursor returned them.
							for(UP_WO_Signature item : items) {
								
								SyncPush.Files stuff = sync.new Files();
								
								stuff.setData(item.toString());
								files[pos] = stuff;
								pos++;
							}
							
							//actually call push
							if (files.length>0){
								request.setItems(files);
								SyncPush.Response response = util_Network.pushSync(state, request.toString());
								// A top-level result of 1 means the request was accepted; each
								// file's own result then decides whether its row is deleted.
								if (response != null && response.getResult() == 1) {
									result = true;
									for (SyncPush.PushResult insert : response.getFiles()) {
										if(insert.getResult() == 1) {
											// Rows whose result is not 1 stay in the table and are
											// sent again on the next sync.
											Helper_UP_WO_Signature.deleteID(context, insert.getLocalid());
										}
										// For example, if the server returns three files and two
										// have result 1, two rows are deleted and records is 3.
										records++;
									}
								} else {
									result = false;
								}
							} else {
								result = false;
							}
						}

			} catch (Exception e) {
				// A rethrown exception skips everything below, so neither the master nor the
				// history is saved for that run.
				throw e;
			}
			history.setRecords(records);
			// The search name is rebuilt from the display name on every run, whether or not the
			// sync succeeded.
			master.setSearchname(util_Customer.replaceVariables(context, master.getDisplayname()));
			
			if (result) {
				history.setResult(1);
				// The frequency is added to the current millisecond time, so a frequency of 60000
				// schedules the next sync one minute after this one.
				master.setLastsync(System.currentTimeMillis());
				master.setNextsync(System.currentTimeMillis() + master.getFrequency());
				// The counter grows by one on each successful sync. At 100 it becomes 101, passes
				// the check, is set back to 0, and the history for this master's name is cleaned.
				master.setReset(master.getReset() + 1);
				if (master.getReset() > 100) {
					master.setReset(0);
					//reset sync history items
					Helper_SyncHistory.cleanHistory(context, master.getName());
				}
				//if we had any pushes update the next sync time of this table
				if (records > 0) {
					Helper_Sync.bulkSetNext(context, new String[]{"up_wo_signature"}, System.currentTimeMillis());
				}
			}
			
			// Runs on failure too, so a failed sync still stores the master and a history row with
			// records set but no result of 1.
			Helper_Sync.saveSync(context, master);
			Helper_SyncHistory.insert(context, history);
		
	}


	/**
	 * Returns "SUCCESS" when a file was written, or the localized no-items string when getPush
	 * gave null or no rows. The rows are left in the table.
	 */
	public String doExport(Context context, ConnectionState state, SyncMaster master) throws Exception {
		UP_WO_Signature[] items = Helper_UP_WO_Signature.getPush(context);
		boolean data = items != null && items.length != 0;
		String result = "SUCCESS";
		if (data == false) {
			result = context.getResources().getString(R.string.PX_no_items_to_export);
		}
		SyncPush sync = new SyncPush();
		SyncPush.Request request = sync.new Request();
		request.setAction("upload");
		request.setType("WO_Signature");

		try {
			if (data) {
				//build the export file content
				String path = util_FileSystem.getMyExportPath(context) + "/Flex/Export/";
				
				SyncPush.Files[] files = new SyncPush.Files[items.length];
				int pos = 0;
				for(UP_WO_Signature item : items) {
					
					SyncPush.Files stuff = sync.new Files();
					
					stuff.setData(item.toString());
					files[pos] = stuff;
					pos++;
				}
				
				//write the export file
				if (files.length>0){
					request.setItems(files);
					util_FileSystem.createTextPlainExportFile(context, request.toString(), "WO_Signature.txt", path);
					//update status of export
					master.setWarning(2);
					Helper_Sync.saveSync(context, master);
				}
			}
		} catch (Exception e) {
			e.getMessage();
			throw e;
		}
		
		return result;
	}
	
	/**
	 * Counts every row in the table. An error also yields 0, which looks the same as an empty
	 * table.
	 */
	public static int totalCount(Context context) {
		Cursor cursor;
		int count = 0;

		try {
			// The instance is built only for its side effect of resetting the static builder.
			new Helper_UP_WO_Signature(context);
			cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
					new String[] { "count(*) AS count" }, null, null, null, null, null);

			cursor.moveToFirst();

			count = cursor.getInt(0);
			cursor.close();

		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}

		return count;
	}

	/**
	 * Uses the same where clause as getPush, so the count matches the rows a sync would send.
	 */
	public static int totalCountPush(Context context) {
		Cursor cursor;
		int count = 0;
		String where;
		where = 	"woid>'0' AND " + 
					"signature!=''" ;


		try {
			new Helper_UP_WO_Signature(context);
			cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
					new String[] { "count(*) AS count" }, where, null, null, null, null);

			cursor.moveToFirst();

			count = cursor.getInt(0);
			cursor.close();

		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}

		return count;
	}

	/**
	 * Returns an empty array when no row matches and null when the query throws, which doSync
	 * treats differently.
	 */
	public static UP_WO_Signature[] getPush(Context context) {
		Cursor cursor;
		String where;
		where = 	"woid>'0' AND " + 
					"signature!=''" ;

		try {
			new Helper_UP_WO_Signature(context);
			cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), 
					null, where, null, null, null, null);

			if (cursor != null) {
				// The array is sized from getCount, so the loop below fills every slot exactly
				// once.
				UP_WO_Signature[] items = new UP_WO_Signature[cursor.getCount()];
				int pos = 0;
				cursor.moveToFirst();
				while (cursor.isAfterLast() == false) {
					items[pos] = getFromCursor(cursor, true);
					pos++;
					cursor.moveToNext();
				}
				cursor.close();
				return items;
			}
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		return null;
	}
	
	
	/**
	 * Selects by local work order id with a non-empty signature; unlike getPush, it applies no
	 * woid condition.
	 */
	public static UP_WO_Signature[] getLocalPush(Context context, int lwoid) {
		Cursor cursor;
		String where = 	"lwoid='" + lwoid + "' AND " + 
						"signature!=''" ;

		try {
			new Helper_UP_WO_Signature(context);
			cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), 
					null, where, null, null, null, null);

			if (cursor != null) {
				UP_WO_Signature[] items = new UP_WO_Signature[cursor.getCount()];
				int pos = 0;
				cursor.moveToFirst();
				while (cursor.isAfterLast() == false) {
					items[pos] = getFromCursor(cursor, true);
					pos++;
					cursor.moveToNext();
				}
				cursor.close();
				return items;
			}
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		return null;
	}	
	
	
	/**
	 * Reads the row at the cursor's current position; for a cursor with no rows it returns null,
	 * so single-row lookups give null when nothing matches.
	 */
	private static UP_WO_Signature getFromCursor(Cursor cursor, Boolean lite) {
		if (cursor.getCount() == 0) {
			return null;
		}

		UP_WO_Signature TP_attachment = new UP_WO_Signature();
		TP_attachment.setLocalid(cursor.getInt(cursor.getColumnIndex("_id")));
		TP_attachment.setWoid(cursor.getInt(cursor.getColumnIndex("woid")));
		TP_attachment.setLwoid(cursor.getInt(cursor.getColumnIndex("lwoid")));
		TP_attachment.setType(cursor.getInt(cursor.getColumnIndex("type")));
		TP_attachment.setSignature(cursor.getString(cursor.getColumnIndex("signature")));
		TP_attachment.setTime(cursor.getLong(cursor.getColumnIndex("time")));

		return TP_attachment;
	}
	

	
	/**
	 * Reports success without writing any rows.
	 */
	@Override
	public boolean insertList(Context context, ArrayList items) {
		return true;
	}

	/**
	 * generates database content values
	 * @param upTemplate
	 * @return
	 */
	private static ContentValues getContentValue(UP_WO_Signature upTemplate, Boolean withId) {
		// Save and Update pass withId false, so _id is never written from the object: inserts get
		// a database-assigned id and updates keep the existing one.
		ContentValues cvUpTemplate = new ContentValues();
		if (withId) {
			cvUpTemplate.put("_id", upTemplate.getLocalid());
		}
		cvUpTemplate.put("woid", upTemplate.getWoid());
		cvUpTemplate.put("lwoid", upTemplate.getLwoid());
		cvUpTemplate.put("type", upTemplate.getType());
		cvUpTemplate.put("signature", upTemplate.getSignature());
		cvUpTemplate.put("time", upTemplate.getTime());

		return cvUpTemplate;
	}

	/**
	 * deletes all rows of the table
	 * @param context
	 * @return
	 */
	public static int deleteAllRows(Context context) {
		int count = 0;

		try {
			count = CGAApp.getInstance().getConnect().delete("UP_WO_signature",
					null, null);
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}

		return count;
	}

	/**
	 * Returns the number of rows removed: 1 for an existing id, and 0 when the id is absent or an
	 * error is logged.
	 */
	public static int deleteID(Context context, int id) {
		int count = 0;
		String where = "_id=" + id;

		try {
			count = CGAApp.getInstance().getConnect().delete("UP_WO_signature", where, null);
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}

		return count;
	}
	
	/**
	 * Removes every signature of a local work order, whatever its type.
	 */
	public static int deleteLIID(Context context, int lwoid) {
		int count = 0;
		String where = "lwoid='" + lwoid + "'";

		try {
			count = CGAApp.getInstance().getConnect().delete("UP_WO_signature", where, null);
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}

		return count;
	}
	
	/**
	 * Deletes the single row whose _id equals the given string, passed as a bound argument rather
	 * than concatenated into the clause.
	 */
	public static int deleteIDs(Context context, String id) {
		int count = 0;
		String where = "_id=?";

		try {
			count = CGAApp.getInstance().getConnect().delete("UP_WO_signature", where, new String[] { id });
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}

		return count;
	}

	/**
	 * Returns the new row id, or -1 when SQLiteDatabase.insert fails without throwing and 0 when
	 * an exception is logged.
	 */
	public static long Save(Context context, UP_WO_Signature upTemplate) {
		long id = 0;

		try {
			ContentValues cvUpTemplate = getContentValue(upTemplate, false);
			id = CGAApp.getInstance().getConnect().insert("UP_WO_signature", null,
					cvUpTemplate);
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}

		return id;
	}

	/*
	 * supply the data of parameters to update you want
	 */
	public static int Update(Context context, UP_WO_Signature upTemplate) {
		int count = 0;
		String where = "_id='" + upTemplate.getLocalid() + "'";

		ContentValues cvUpTemplate = getContentValue(upTemplate, false);

		try {
			count = CGAApp.getInstance().getConnect().update("UP_WO_signature",
					cvUpTemplate, where, null);
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		return count;
	}
	
	/**
	 * Issues one delete per id; an id that fails is logged inside deleteID and the loop continues.
	 */
	public static void clearIDS(Context context, ArrayList<Integer> localIDs) {
		for (Integer localID : localIDs) {
			deleteID(context, localID);
		}
	}

	/**
	 * Returns null when no row has this id or the query throws.
	 */
	public static UP_WO_Signature getID(Context context, int localID) {
		Cursor cursor;
		UP_WO_Signature row = null;
		String where = "_id='" + localID + "'";
		try {
			new Helper_UP_WO_Signature(context);
			cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), 
					null, where, null, null, null, null);

			if (cursor != null) {
				cursor.moveToFirst();
				row = getFromCursor(cursor, true);
				cursor.close();
			}
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}

		return row;
	}


	public static void resetSubmitt(Context context, SyncMaster master) {

	}



	//get signatures by work order id
	public static UP_WO_Signature[] getWO(Context context,int woid) {
		Cursor cursor;
		String where = 	"woid='" + woid + "' " ;

		try {
			new Helper_UP_WO_Signature(context);
			cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), 
					null, where, null, null, null, null);

			if (cursor != null) {
				UP_WO_Signature[] items = new UP_WO_Signature[cursor.getCount()];
				cursor.moveToFirst();
				int pos = 0;
				while (cursor.isAfterLast() == false) {
					items[pos] = getFromCursor(cursor, false);
					pos++;
					cursor.moveToNext();
				}
				cursor.close();
				return items;
			}
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		return null;
	}

	//get signatures by local work order id
	public static UP_WO_Signature[] getLWO(Context context,int lwoid) {
		Cursor cursor;
		String where = 	"lwoid='" + lwoid + "'" ;

		try {
			new Helper_UP_WO_Signature(context);
			cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), 
					null, where, null, null, null, null);

			if (cursor != null) {
				UP_WO_Signature[] items = new UP_WO_Signature[cursor.getCount()];
				cursor.moveToFirst();
				int pos = 0;
				while (cursor.isAfterLast() == false) {
					items[pos] = getFromCursor(cursor, false);
					pos++;
					cursor.moveToNext();
				}
				cursor.close();
				return items;
			}
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		return null;
	}


	//get signature by work order id and type
	public static UP_WO_Signature getWOType(Context context,int woid, int type) {
		Cursor cursor;
		String where = 	"woid='" + woid + "' AND " +
						"type='" + type + "'" ;
		UP_WO_Signature row = null;
		try {
			new Helper_UP_WO_Signature(context);
			cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), 
					null, where, null, null, null, null);

			if (cursor != null) {
				row = new UP_WO_Signature();
				cursor.moveToFirst();
				row = getFromCursor(cursor, false);
				cursor.close();
			}
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		return row;
	}

	//get signature by local work order id and type
	public static UP_WO_Signature getLWOType(Context context,int lwoid, int type) {
		Cursor cursor;
		String where = 	"lwoid='" + lwoid + "' AND " +
						"type='" + type + "'" ;
		UP_WO_Signature row = null;
		try {
			new Helper_UP_WO_Signature(context);
			cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), 
					null, where, null, null, null, null);

			if (cursor != null) {
				row = new UP_WO_Signature();
				cursor.moveToFirst();
				row = getFromCursor(cursor, false);
				cursor.close();
			}
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		return row;
	}

}
