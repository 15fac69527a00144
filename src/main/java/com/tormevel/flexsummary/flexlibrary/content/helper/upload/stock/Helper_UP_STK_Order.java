/*
 * Keeps a local SQLite table of stock orders and moves the ones marked submitted='1' off the
 * device. doSync reads those rows, wraps each order's text as one file in an "upload"/"StockOrder"
 * request and pushes it over the network. It then deletes every row the server accepted and
 * records the outcome in the sync master and sync history. doExport writes the same request to a
 * text file instead of sending it. Query methods first construct an instance so the shared static
 * query builder points at the table; inserts, updates and deletes go straight through the app's
 * database connection.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.stock;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.content.provider.upload.stock.Push_STK_Order;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.stock.UP_STK_Order;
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

public class Helper_UP_STK_Order implements Helper_Base {
	/**
	 * Shared by every caller and rebuilt by the Context constructor, which is why each static
	 * query method creates an instance before using it.
	 */
	private static SQLiteQueryBuilder sqlBuilder;
	public static String TAG = Helper_UP_STK_Order.class.getSimpleName();

	public void doSync(Context context, ConnectionState cs, SyncMaster master,
			SyncHistory history, Boolean isWIFI) throws Exception {
		// Starts true so a run with nothing to send still counts as a success and moves the next
		// sync time forward; only a null from getPush, meaning the query failed, marks the run
		// failed before any push.
		Boolean pushOK = true;
		int records = 0;

		UP_STK_Order[] orders = getPush(context);
		if (orders == null) pushOK = false;
		// False for both a failed query (null) and an empty result, so neither case makes a
		// network call.
		Boolean hasOrders = ((orders != null) && (orders.length != 0));

		//Default PUSH DATA
		SyncPush ps = new SyncPush();
		// Request and Files are inner classes, so they are created through the SyncPush instance
		// ps.
		SyncPush.Request pushrequest = ps.new Request();
		pushrequest.setAction("upload");
		pushrequest.setType("StockOrder");

		if(hasOrders) {
			try {
				//Generate Push File
				SyncPush.Files[] files = new SyncPush.Files[orders.length];
				// r walks files in step with orders, so slot r holds the text of the r-th order.
				int r = 0;
				for(UP_STK_Order order : orders) {
					SyncPush.Files file = ps.new Files();
					file.setData(order.toString());
					files[r] = file;
					r ++;
				}

				if(files.length > 0) {
					pushrequest.setItems(files);

					// A null response is treated the same as a failed result code.
					SyncPush.Response pushresp = util_Network.pushSync(cs, pushrequest.toString());
					if(pushresp != null) {
						if(pushresp.getResult() == 1) {
							SyncPush.PushResult[] items = pushresp.getFiles();
							// Each returned item with result 1 has its row deleted by local id,
							// but records counts every item; for example, 3 items with 2 accepted
							// gives 2 deletions, records = 3 and a successful run, while the
							// rejected row stays submitted and is sent again next time.
							for(SyncPush.PushResult ii : items) {
								if(ii.getResult() == 1) {
									//Remove the uploaded order locally
									deleteID(context, ii.getLocalid());
								}
								records ++; //Increment Records
							}
							//SUCCESS
							pushOK = true;
						} else {
							pushOK = false; //FAIL
						}
					} else {
						pushOK = false; //FAIL
					}
				} else {
					pushOK = false;
				}
			} catch (Exception e) {
				// Rethrowing skips the history and master updates below, so a run that throws
				// leaves no history entry from this method.
				throw e;
			}
		}

		history.setRecords(records);

		// The search name is refreshed on every run, successful or not, and is saved by saveSync
		// below either way.
		String searchName = util_Customer.replaceVariables(context, master.getDisplayname());
		master.setSearchname(searchName);

		// On failure the history result is not set here and the sync times stay unchanged, so the
		// next attempt is not pushed back.
		if(pushOK) { //All GOOD
			history.setResult(1);

			//Update Master
			master.setLastsync(System.currentTimeMillis());
			// frequency is added to a millisecond timestamp, so it is read in milliseconds; for
			// example, 3600000 schedules the next sync one hour after this one.
			master.setNextsync(System.currentTimeMillis()+master.getFrequency());
			// Counts successful syncs; when the count goes from 100 to 101 it drops back to 0 and
			// the history for this sync name is cleared, so history is trimmed about once every
			// 101 successes.
			master.setReset(master.getReset() + 1);
			if(master.getReset() > 100) {
				master.setReset(0);
				//Clear Sync History
				Helper_SyncHistory.cleanHistory(context, master.getName());
			}
		}

		Helper_Sync.saveSync(context, master);

		// Inserted after any cleanHistory call, so this run's entry survives the cleanup.
		Helper_SyncHistory.insert(context, history);
	}

	/**
	 * Returns "SUCCESS", or the localized no-items text when there is nothing to export; the
	 * exported rows are not deleted, so they stay queued for a later push.
	 */
	public String doExport(Context context, ConnectionState cs, SyncMaster master) throws Exception {
		String response = "SUCCESS";
		Boolean export = true;

		UP_STK_Order[] orders = getPush(context);
		if((orders == null) || (orders.length == 0)) {
			response = context.getResources().getString(R.string.PX_no_items_to_export);
			export = false;
		}

		//Default PUSH DATA
		SyncPush ps = new SyncPush();
		SyncPush.Request pushrequest = ps.new Request();
		pushrequest.setAction("upload");
		pushrequest.setType("StockOrder");

		if(export) {
			try {
				// The export folder sits under the app's export root.
				String exportPath = util_FileSystem.getMyExportPath(context) + "/Flex/Export/";
				//Generate Push File
				SyncPush.Files[] files = new SyncPush.Files[orders.length];
				int r = 0;
				for(UP_STK_Order order : orders) {
					SyncPush.Files file = ps.new Files();
					file.setData(order.toString());
					files[r] = file;
					r ++;
				}

				if(files.length > 0) {
					pushrequest.setItems(files);
					// The file content is the same request text that doSync would send.
					util_FileSystem.createTextPlainExportFile(context, pushrequest.toString(), "StockOrder.txt", exportPath);
					// The warning flag is set and saved only when a file was actually written.
					master.setWarning(2);
					Helper_Sync.saveSync(context, master);
				}
			} catch (Exception e) {
				e.getMessage();
				throw e;
			}
		}

		return response;
	}

	@Override
	public boolean insertList(Context context, ArrayList items) {
		// Every element must be an UP_STK_Order, otherwise toArray fails with an
		// ArrayStoreException.
		UP_STK_Order[] orders = (UP_STK_Order[]) items.toArray(new UP_STK_Order[items.size()]);
		// False when the bulk insert fails; insertTransferList catches and prints insert errors.
		return insertTransferList(context, orders);
	}

	public static boolean insertTransferList(Context context, UP_STK_Order[] orders) {
		// An empty array succeeds without touching the database.
		if(orders.length == 0) return true;

		ArrayList<ContentValues> cvs = new ArrayList<ContentValues>();
		for(UP_STK_Order order : orders) {
			// withID is true, so rows are written with their existing local _id values.
			ContentValues cv = getContentValue(order, true);
			cvs.add(cv);
		}

		try {
			SQLiteDatabase dbTransferList = CGAApp.getInstance().getConnect();
			ContentValues[] cvsA = cvs.toArray(new ContentValues[cvs.size()]);
			// A negative count from bulkInsert is turned into an exception so that the catch below
			// reports false.
			if (Push_STK_Order.bulkInsert(dbTransferList, cvsA) < 0) throw new RuntimeException("bulkInsert failed");
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Counts every row in the table whatever its submitted state; returns 0 on any error.
	 */
	public static int totalCount(Context context) {
		int count = 0;
		try {
			new Helper_UP_STK_Order(context);
			SQLiteDatabase connect = CGAApp.getInstance().getConnect();
			Cursor cursor = sqlBuilder.query(connect
					, new String[] {"count(*) AS count"}, null, null, null, null, null);
			cursor.moveToFirst();
			count = cursor.getInt(0);
			cursor.close();
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return count;
	}

	/**
	 * Counts the same submitted='1' rows that getPush returns.
	 */
	public static int totalCountPush(Context context) {
		int count = 0;
		try {
			new Helper_UP_STK_Order(context);
			SQLiteDatabase connect = CGAApp.getInstance().getConnect();
			Cursor cursor = sqlBuilder.query(connect
					, new String[] {"count(*) AS count"}, "submitted='1'", null, null, null, null);
			cursor.moveToFirst();
			count = cursor.getInt(0);
			cursor.close();
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return count;
	}

	/**
	 * Returns an empty array when no rows match and null on an error; doSync treats these two
	 * cases differently.
	 */
	public static UP_STK_Order[] getPush(Context context) {
		String where = "submitted='1'";
		try {
			new Helper_UP_STK_Order(context);
			SQLiteDatabase connect = CGAApp.getInstance().getConnect();
			Cursor cursor = sqlBuilder.query(connect, null, where, null, null, null, null);
			if(cursor != null) {
				// Sized from getCount, and the loop fills every slot, so the array holds no gaps.
				UP_STK_Order[] orders = new UP_STK_Order[cursor.getCount()];
				int c = 0;
				cursor.moveToFirst();
				while(!cursor.isAfterLast()) {
					orders[c] = getFromCursor(cursor);
					c ++;
					cursor.moveToNext();
				}
				cursor.close();
				return orders;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return null;
	}

	/**
	 * Reads columns by name, so column order in the table does not matter; callers move the cursor
	 * to the row they want first.
	 */
	private static UP_STK_Order getFromCursor(Cursor cursor) {
		if(cursor.getCount() == 0) return null;

		int _id = cursor.getInt(cursor.getColumnIndex("_id"));
		int employeeid = cursor.getInt(cursor.getColumnIndex("employeeid"));
		int itemid = cursor.getInt(cursor.getColumnIndex("itemid"));
		int quantity = cursor.getInt(cursor.getColumnIndex("quantity"));
		int projectid = cursor.getInt(cursor.getColumnIndex("projectid"));
		long date = cursor.getLong(cursor.getColumnIndex("date"));
		int by = cursor.getInt(cursor.getColumnIndex("by"));
		int submitted = cursor.getInt(cursor.getColumnIndex("submitted"));
		String signature = cursor.getString(cursor.getColumnIndex("signature"));
		int type = cursor.getInt(cursor.getColumnIndex("type"));
		String alt_unit = cursor.getString(cursor.getColumnIndex("alt_unit"));

		UP_STK_Order item = new UP_STK_Order();
		item.setLocalId(_id);
		item.setEmployeeid(employeeid);
		item.setItemid(itemid);
		item.setQuantity(quantity);
		item.setProjectid(projectid);
		item.setDate(date);
		item.setBy(by);
		item.setSubmitted(submitted);
		item.setSignature(signature);
		item.setType(type);
		item.setAltUnit(alt_unit);

		return item;
	}

	/**
	 * withID is false for Save and Update, so inserts let the database assign _id and updates
	 * leave _id as it is.
	 */
	private static ContentValues getContentValue(UP_STK_Order order, boolean withID) {
		ContentValues cv = new ContentValues();
		if(withID) cv.put("_id", order.getLocalId());
		cv.put("employeeid", order.getEmployeeid());
		cv.put("itemid", order.getItemid());
		cv.put("quantity", order.getQuantity());
		cv.put("projectid", order.getProjectid());
		cv.put("date", order.getDate());
		cv.put("by", order.getBy());
		cv.put("submitted", order.getSubmitted());
		cv.put("signature", order.getSignature());
		cv.put("type", order.getType());
		cv.put("alt_unit", order.getAltUnit());

		return cv;
	}

	/**
	 * Removes every row and returns the number deleted, or 0 on error.
	 */
	public static int deleteAllRows(Context context) {
		try {

			String tableName = "UP_STK_order";
			SQLiteDatabase connect = CGAApp.getInstance().getConnect();
			return connect.delete(tableName, null, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return 0;
	}

	public static int deleteExceptIDS(Context context, ArrayList<String> localIDS) {
		String tableName = "UP_STK_order";
		// The ids are joined with ", "; for example, ["4","7"] gives "_id NOT IN (4, 7)", so every
		// row except those two is deleted.
		String where = "_id NOT IN (" + util_String.implode(", ", localIDS.toArray(new String[localIDS.size()])) + ")";

		try {
			SQLiteDatabase connect = CGAApp.getInstance().getConnect();
			return connect.delete(tableName, where, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return 0;
	}

	/**
	 * doSync calls this for each order the server accepted.
	 */
	public static int deleteID(Context context, int localID) {
		String tableName = "UP_STK_order";
		String where = "_id=" + localID;

		try {
			SQLiteDatabase connect = CGAApp.getInstance().getConnect();
			return connect.delete(tableName, where, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return 0;
	}

	/**
	 * The text is placed directly after "_id=", so it matches a single id value.
	 */
	public static int deleteIDs(Context context, String localIDs) {
		String tableName = "UP_STK_order";
		String where = "_id=" + localIDs;

		try {
			SQLiteDatabase connect = CGAApp.getInstance().getConnect();
			return connect.delete(tableName, where, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return 0;
	}

	/**
	 * Issues one delete per id.
	 */
	public static void clearIDS(Context context, ArrayList<Integer> deleteIDS) {
		for(Integer order : deleteIDS) {
			deleteID(context, order);
		}
	}

	/**
	 * Returns the unsent (submitted='0') orders of one employee, oldest first; the list is empty
	 * when nothing matches or on error.
	 */
	public static ArrayList<UP_STK_Order> getCurrentList(Context context, int employeeID) {
		ArrayList<UP_STK_Order> orders = new ArrayList<UP_STK_Order>();
		String where = "employeeid='" + employeeID + "' AND submitted='0'";
		try {
			new Helper_UP_STK_Order(context);
			SQLiteDatabase connect = CGAApp.getInstance().getConnect();
			Cursor cursor = sqlBuilder.query(connect, null, where
					, null, null, null, "date ASC");
			if((cursor != null) && cursor.moveToFirst()) {
				if(cursor != null) {
					do {
						orders.add(getFromCursor(cursor));
					} while(cursor.moveToNext());
				}
			}
			cursor.close();
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return orders;
	}

	/**
	 * Same as getCurrentList but filters on the by column instead of employeeid.
	 */
	public static ArrayList<UP_STK_Order> getCurrentList2(Context context, int by) {
		ArrayList<UP_STK_Order> orders = new ArrayList<UP_STK_Order>();
		String where = "by='" + by + "' AND submitted='0'";
		try {
			new Helper_UP_STK_Order(context);
			SQLiteDatabase connect = CGAApp.getInstance().getConnect();
			Cursor cursor = sqlBuilder.query(connect, null, where
					, null, null, null, "date ASC");
			if((cursor != null) && cursor.moveToFirst()) {
				if(cursor != null) {
					do {
						orders.add(getFromCursor(cursor));
					} while(cursor.moveToNext());
				}
			}
			cursor.close();
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return orders;
	}

	/**
	 * Integer ids become an IN list; for example, [3, 5] gives "_id IN (3, 5) AND submitted='0'".
	 */
	public static ArrayList<UP_STK_Order> getIDS(Context context, ArrayList<Integer> localIDS) {
		ArrayList<UP_STK_Order> orders = new ArrayList<UP_STK_Order>();
		String[] SA = new String[localIDS.size()];
		int s = 0;
		for(Integer id : localIDS) {
			SA[s] = String.valueOf(id.intValue());
			s ++;
		}
		String where = "_id IN (" + util_String.implode(", ", SA) + ") AND submitted='0'";
		try {
			new Helper_UP_STK_Order(context);
			SQLiteDatabase connect = CGAApp.getInstance().getConnect();
			Cursor cursor = sqlBuilder.query(connect, null, where
					, null, null, null, "date ASC");
			if((cursor != null) && cursor.moveToFirst()) {
				if(cursor != null) {
					do {
						orders.add(getFromCursor(cursor));
					} while(cursor.moveToNext());
				}
			}
			cursor.close();
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return orders;
	}

	/**
	 * Returns the first row among the given ids that has this item id, whatever its submitted
	 * state, or null when none matches.
	 */
	public static UP_STK_Order getCurrentItem(Context context, ArrayList<Integer> localIDS, int itemid) {
		String[] SA = new String[localIDS.size()];
		int s = 0;
		for(Integer id : localIDS) {
			SA[s] = String.valueOf(id.intValue());
			s ++;
		}
		String where = "_id IN (" + util_String.implode(", ", SA) + ") AND itemid=" + itemid;
		Log.i("Stock", where);
		try {
			new Helper_UP_STK_Order(context);
			SQLiteDatabase connect = CGAApp.getInstance().getConnect();
			Cursor cursor = sqlBuilder.query(connect, null, where
					, null, null, null, null);
			if((cursor != null) && cursor.moveToFirst()) {
				Log.i("Stock", "set current");
				UP_STK_Order order = getFromCursor(cursor);
				cursor.close();
				return order;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return null;
	}

	/**
	 * Looks up one row by local id and returns null when it is missing.
	 */
	public static UP_STK_Order getItem(Context context, int orderid) {
		String where = "_id='" + orderid + "'";
		try {
			new Helper_UP_STK_Order(context);
			SQLiteDatabase connect = CGAApp.getInstance().getConnect();
			Cursor cursor = sqlBuilder.query(connect, null, where
					, null, null, null, null);
			if((cursor != null) && cursor.moveToFirst()) {
				Log.i("Stock", "set current");
				UP_STK_Order order = getFromCursor(cursor);
				cursor.close();
				return order;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return null;
	}

	/**
	 * Loads the row, changes only the quantity and writes every column back through Update; an
	 * unknown id does nothing.
	 */
	public static void setQuantity(Context context, int orderid, int quantity) {
		String where = "_id='" + orderid + "'";
		try {
			new Helper_UP_STK_Order(context);
			SQLiteDatabase connect = CGAApp.getInstance().getConnect();
			Cursor cursor = sqlBuilder.query(connect, null, where
					, null, null, null, null);
			if((cursor != null) && cursor.moveToFirst()) {
				UP_STK_Order order = getFromCursor(cursor);
				cursor.close();
				order.setQuantity(quantity);
				Update(context, order);
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
	}

	/**
	 * Returns the new row id; SQLiteDatabase.insert gives -1 on failure, and an exception gives 0.
	 */
	public static long Save(Context context, UP_STK_Order item) {
		long _id = 0;
		try {
			ContentValues cv = getContentValue(item, false);
			SQLiteDatabase connect = CGAApp.getInstance().getConnect();
			_id = connect.insert("UP_STK_order", null, cv);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
			_id = 0;
		}
		return _id;
	}

	/**
	 * Rewrites all columns except _id on the row with the item's local id and returns the number
	 * of rows changed, or 0 on error.
	 */
	public static int Update(Context context, UP_STK_Order item) {
		ContentValues cv = getContentValue(item, false);
		int rowsAffected = 0;
		String where = "_id='" + item.getLocalId() + "'";
		try {
			SQLiteDatabase connect = CGAApp.getInstance().getConnect();
			rowsAffected = connect.update("UP_STK_order", cv, where, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return rowsAffected;
	}

	/**
	 * Hands back an open cursor that the caller must close, or null on error.
	 */
	public static Cursor _executeCursor(Context context, String where, String orderBy) {
		new Helper_UP_STK_Order(context);
		try {
			SQLiteDatabase connect = CGAApp.getInstance().getConnect();
			return sqlBuilder.query(connect, null, where, null, null, null, orderBy);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return null;
	}

	/**
	 * Leaves the shared query builder as it is.
	 */
	public Helper_UP_STK_Order() {
	}

	/**
	 * Replaces the shared static builder on each call and points it at the UP_STK_order table.
	 */
	public Helper_UP_STK_Order(Context context) {
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("UP_STK_order");
	}
}
