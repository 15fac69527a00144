/*
 * Mirrors the server's incident-report environmental types into the local DATA_IR_EnviromentalType
 * table and reads them back. doSync pages through download requests, turns each returned file's
 * JSON into a model, and bulk-inserts each page; it then updates the SyncMaster schedule and
 * writes a SyncHistory entry. initalSync loads the same kind of records from an already-fetched
 * JSON array. The static query helpers share one static SQLiteQueryBuilder, so each one constructs
 * the helper first to bind that builder to the table. getContentValue and getFromCursor use the
 * same column names, so a new column must be added to both.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.incident;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.incident.Provider_IR_SetupEnviromentalType;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_SetupEnviromentalType;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPull;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Network;
import com.tormevel.flexsummary.utilities.util_String;
import com.google.gson.Gson;

import java.util.ArrayList;

public class Helper_IR_SetupEnviromentalType implements Helper_Base {

	public static String TAG = Helper_IR_SetupEnviromentalType.class.getSimpleName();
	/**
	 * Static and shared by every instance; it stays null until the Context constructor runs, so a
	 * method that queries through it must create the helper first.
	 */
	private static SQLiteQueryBuilder sqlBuilder;

	public Helper_IR_SetupEnviromentalType() {

	}

	public Helper_IR_SetupEnviromentalType(Context _context) {
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("DATA_IR_EnviromentalType");
	}

	// Sync Operations
	public void doSync(Context _context, ConnectionState _cs, SyncMaster _sm, SyncHistory _sh, Boolean forceClean) throws Exception {

		SyncPull sp = new SyncPull();
		SyncPull.Request req = sp.new Request();

		req.setAction("download");
		req.setType("IR_SetupEnviromentalType");
		// Lastsync is kept in milliseconds but the request takes seconds, so 1,500,000 becomes
		// 1,500.
		req.setUpdatedate(_sm.getLastsync() / 1000);
		req.setNewSync(true);
		req.setRecordCount(req.getDefaultRecordCount(_context));

		// A pending clean on the sync master also forces a full clean
		if (_sm.getForceClean() > 0)
			forceClean = true;

		// If we want to do a full clean
		if (forceClean || req.getUpdatedate() == 0) {
			// An update date of 1 rather than 0 asks the server for every record since the epoch.
			req.setUpdatedate(1L);

			if (forceClean)
				req.setForceClean(1);
		}

		// Re-read before each request, so after the loop it holds the time of the last page's
		// request, which becomes the new lastsync.
		Long serverUpdateDate = System.currentTimeMillis();

		int records = 0;

		Boolean _more = true;
		Boolean success = false;
		Boolean delete = false;
		// set when the last page has arrived
		Boolean complete = false;

		try {
			// Keep track of our id's for our cleanup sync
			ArrayList<String> cleanup_ids = new ArrayList<String>();

			while (_more) {
				serverUpdateDate = System.currentTimeMillis();
				// A null response ends the loop and leaves success false, so the schedule is not
				// advanced.
				SyncPull.SyncResponse sr = util_Network.postSync(_cs, new Gson().toJson(req), req.getQueueid());

				if (sr == null) {
					_more = false;
				} else {
					switch (sr.getResult()) {
					case 1:
						_more = false;
						success = true;
						break;
					// On this reset code the whole local table is emptied and a "delete" flag is
					// written to the "Delete" preferences.
					case 99053:
						// Upon reset, we should clear out the data for the
						// current table
						_more = false;

						SharedPreferences prefs1 = _context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
						SharedPreferences.Editor edit = prefs1.edit();
						edit.putBoolean("delete", true);
						edit.apply();
						
						Helper_IR_SetupEnviromentalType.deleteAllRows(_context);
						break;
					case 99059:
						// Try again later
						_more = false;
						// Marks the run for a retry: the history result becomes 2 and the next
						// sync is set one hour out.
						delete = true;
						break;
					default:
						_more = false;
						break;
					}
				}

				SyncPull.Files[] ses = null;
				ArrayList<IR_SetupEnviromentalType> _incidentreport = null;

				if (sr != null && sr.getResult() == 1) {
					_incidentreport = new ArrayList<IR_SetupEnviromentalType>();
					// Overrides the false set in the switch, so the loop goes on while the server
					// reports more pages; complete is true only once the last page has arrived.
					_more = sr.isMore();
					complete = !_more;
					ses = sr.getFiles();

					for (SyncPull.Files se : ses) {
						Gson g = new Gson();
						IR_SetupEnviromentalType _pr = g.fromJson(se.getData(), IR_SetupEnviromentalType.class);
						// Every downloaded id is collected across all pages so the forced cleanup
						// can keep exactly these rows.
						cleanup_ids.add(_pr.getReportenvironmentaltypeId() + "");
						_incidentreport.add(_pr);
						records++;
					}

					if (_incidentreport.size() > 0) {
						insertList(_context, _incidentreport);
					}

					_incidentreport.clear();

					req.setNewSync(false);
					// The next page is asked for from the server's update time of this one.
					req.setUpdatedate((long) sr.getUpdateTime());
				}
			}

			// Cleanup only after a successful sync that got its last page
			if (forceClean && complete && cleanup_ids.size() > 0) {
				// Rows whose ids were not in any page are removed; the size check keeps the NOT IN
				// list from being empty.
				Helper_IR_SetupEnviromentalType.deleteExceptIDS(_context, cleanup_ids);
				_sm.setForceClean(0);
			}
		} catch (Exception e) {
			// Send and log our results
			_sh.setRecords(records);
			_sm.setSearchname(util_Customer.replaceVariables(_context, _sm.getDisplayname()));

			Helper_Sync.saveSync(_context, _sm);
			Helper_SyncHistory.insert(_context, _sh);

			throw e;
		}

		_sh.setRecords(records);
		_sm.setSearchname(util_Customer.replaceVariables(_context, _sm.getDisplayname()));

		// Only a stopped loop counts as a finished run, and only a success with its last page
		// advances lastsync and nextsync by the sync frequency.
		if (!_more) {
			if (success && complete) {
				_sh.setResult(1);
				_sm.setLastsync(serverUpdateDate);
				_sm.setNextsync(serverUpdateDate + _sm.getFrequency());
			}

			if (delete) {
				_sh.setResult(2);
				_sm.setNextsync(serverUpdateDate + util_Constants.F_HOUR);
			}

			_sm.setReset(_sm.getReset() + 1);

			// The reset counter counts finished runs; when it goes from 100 to 101 it returns to 0
			// and the history for this sync name is trimmed.
			if (_sm.getReset() > 100) {
				_sm.setReset(0);
				Helper_SyncHistory.cleanHistory(_context, _sm.getName());
			}
		}

		Helper_Sync.saveSync(_context, _sm);
		Helper_SyncHistory.insert(_context, _sh);
	}

	public void initalSync(Context context, ConnectionState cs, SyncMaster sm, String data) throws Exception {

		Boolean success = false;

		try {
			ArrayList<String> cleanup_ids = new ArrayList<String>();
			// The data string must be a JSON array of sync files; if it parses to null nothing is
			// stored and the SyncMaster is not saved.
			SyncPull.Files[] ses = new Gson().fromJson(data, SyncPull.Files[].class);

			if (ses != null) {
				success = true;
				ArrayList<IR_SetupEnviromentalType> users = new ArrayList<IR_SetupEnviromentalType>();

				for (SyncPull.Files se : ses) {
					IR_SetupEnviromentalType up = new Gson().fromJson(se.getData(), IR_SetupEnviromentalType.class);
					cleanup_ids.add(up.getReportenvironmentaltypeId() + "");
					users.add(up);
				}

				if (users.size() > 0) {
					insertList(context, users);
				}

				users.clear();
			}
		} catch (Exception e) {
			throw e;
		}

		sm.setSearchname(util_Customer.replaceVariables(context, sm.getDisplayname()));

		if (success) {
			// The schedule uses the device clock here, not a server time.
			sm.setLastsync(System.currentTimeMillis());
			sm.setNextsync(System.currentTimeMillis() + sm.getFrequency());
			sm.setReset(sm.getReset() + 1);

			if (sm.getReset() > 100) {
				sm.setReset(0);
				Helper_SyncHistory.cleanHistory(context, sm.getName());
			}

			Helper_Sync.saveSync(context, sm);
		}
	}

	// Impliments
	@Override
	public boolean insertList(Context _context, ArrayList arrayList) {
		// Each element must be an IR_SetupEnviromentalType, or toArray throws ArrayStoreException;
		// insert failures arrive as RuntimeException, so the result is true whenever the method
		// returns.
		IR_SetupEnviromentalType[] _array = (IR_SetupEnviromentalType[]) arrayList.toArray(new IR_SetupEnviromentalType[arrayList.size()]);
		insertGroupList(_context, _array);
		return true;
	}

	// sqlite helper functions
	public static void insertGroupList(Context _context, IR_SetupEnviromentalType[] data) {

		// An empty page is skipped before the provider is called.
		if (data.length == 0)
			return;

		ArrayList<ContentValues> cvList = new ArrayList<ContentValues>();

		for (IR_SetupEnviromentalType _pm : data) {
			cvList.add(getContentValue(_pm));
		}

		// Insert errors are printed and rethrown, so the sync does not count unstored rows.
		try {
			if (Provider_IR_SetupEnviromentalType.bulkInsert(CGAApp.getInstance().getConnect(),
					cvList.toArray(new ContentValues[cvList.size()])) < 0) throw new RuntimeException("bulkInsert failed");
		} catch (Exception e) {
			e.printStackTrace();
			// Wrapping keeps the signature free of checked exceptions while the failure still ends
			// the calling sync.
			throw new RuntimeException(e);
		}

	}

	public static int deleteInactive(Context _context) {
		int result = 0;
		try {
			SQLiteDatabase db = CGAApp.getInstance().getConnect();
			// Inactive rows are stored with active equal to '0'; the number of rows removed is
			// returned, or 0 after any exception.
			result = db.delete("DATA_IR_EnviromentalType", "active" + "='0'",
					null);
		} catch (Exception e) {
			result = 0;
			Log.i(TAG, "EXCEPTION" + e.toString());

		}
		return result;
	}

	public static int totalCount(Context _context) {
		int result = 0;
		try {

			// Binds the shared builder to the table before it is queried below.
			new Helper_IR_SetupEnviromentalType(_context);
			SQLiteDatabase db = CGAApp.getInstance().getConnect();

			String[] distinct = new String[] { "count(*) AS count" };

			// The single count(*) column is read at index 0; an error is logged and the result
			// stays 0.
			Cursor cursor = sqlBuilder.query(db, distinct, null, null, null, null, null);
			cursor.moveToFirst();
			result = cursor.getInt(0);
			cursor.close();

		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return result;
	}

	private static IR_SetupEnviromentalType getFromCursor(Cursor cursor) {
		// An empty cursor gives null, which is how getID reports a missing id.
		if (cursor.getCount() == 0)
			return null;

		IR_SetupEnviromentalType _IR_SE = new IR_SetupEnviromentalType();
		// The _id column holds the server's report environmental type id, matching the key written
		// by getContentValue.
		_IR_SE.setReportenvironmentaltypeId(cursor.getInt(cursor.getColumnIndex("_id")));
		_IR_SE.setName(cursor.getString(cursor.getColumnIndex("name")));
		_IR_SE.setDisplayorder(cursor.getInt(cursor.getColumnIndex("displayorder")));
		_IR_SE.setActive(cursor.getInt(cursor.getColumnIndex("active")));
		_IR_SE.setExtraOption(cursor.getInt(cursor.getColumnIndex("extraOption")));

		return _IR_SE;
	}

	private static ContentValues getContentValue(IR_SetupEnviromentalType _IR_SE){
		ContentValues cv = new ContentValues();

		cv.put("_id", _IR_SE.getReportenvironmentaltypeId());
		cv.put("name", _IR_SE.getName());
		cv.put("displayorder", _IR_SE.getDisplayorder());
		cv.put("active", _IR_SE.getActive());
		cv.put("extraOption", _IR_SE.getExtraOption());
		
		return cv;
	}
	
	public static int Update(Context _context, IR_SetupEnviromentalType _IR_SE) {
		
		new Helper_IR_SetupEnviromentalType(_context);
		
		ContentValues cv = getContentValue(_IR_SE);
		
		int _result = 0;

		try {
			SQLiteDatabase db = CGAApp.getInstance().getConnect();
			// Matches on _id and returns the number of rows changed: 0 when the id is absent or
			// the update throws.
			_result = db.update("DATA_IR_EnviromentalType", cv, "_id" + "="
					+ _IR_SE.getReportenvironmentaltypeId(), null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return _result;
	}

	public static int deleteAllRows(Context _context) {

		int result = 0;
		try {
			SQLiteDatabase db = CGAApp.getInstance().getConnect();
			// No where clause, so every row goes; it is used on the server's reset code.
			result = db.delete("DATA_IR_EnviromentalType", null, null);
		} catch (Exception e) {

			result = 0;
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return result;
	}

	public static int deleteExceptIDS(Context _context, ArrayList<String> ids) {

		new Helper_IR_SetupEnviromentalType(_context);

		// The ids are joined into the clause, so ["3", "7"] gives "_id NOT IN (3, 7)".
		String whereClause = "_id" + " NOT IN (" + util_String.implode(", ", ids.toArray(new String[ids.size()]))
				+ ")";

		int result = 0;
		try {
			SQLiteDatabase db = CGAApp.getInstance().getConnect();
			result = db.delete("DATA_IR_EnviromentalType", whereClause, null);
		} catch (Exception e) {

			result = 0;
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return result;
	}
	public static ArrayList<IR_SetupEnviromentalType> getAllActive(Context _context) {

		new Helper_IR_SetupEnviromentalType(_context);
		Cursor cursor;
		try {

			SQLiteDatabase db = CGAApp.getInstance().getConnect();
			// Active means greater than '0', and displayorder is cast to an integer so that "10"
			// sorts after "2" rather than before it.
			cursor = sqlBuilder.query(db, null, "active" + ">'0'", null, null, null,
					"CAST (" + "displayorder" + " AS INTEGER) ASC ");
			if (cursor != null) {
				ArrayList<IR_SetupEnviromentalType> FR_ERid = new ArrayList<IR_SetupEnviromentalType>();
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					FR_ERid.add(getFromCursor(cursor));
					cursor.moveToNext();
				}
				cursor.close();

				return FR_ERid;
			}

		} catch (Exception e) {
			// Any error returns null rather than an empty list, so callers must check for null.
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return null;
	}

	public static IR_SetupEnviromentalType getID(Context _context, int _id) {

		// The id is compared as a quoted literal; with no match the cursor is empty and null is
		// returned.
		String whereClause = "_id" + "='" + _id + "'";
		

		new Helper_IR_SetupEnviromentalType(_context);
		Cursor cursor;
		try {

			SQLiteDatabase db = CGAApp.getInstance().getConnect();
			cursor = sqlBuilder.query(db, null, whereClause, null, null, null, null);
			if (cursor != null) {
				cursor.moveToFirst();
				IR_SetupEnviromentalType _fir_es = getFromCursor(cursor);
				cursor.close();
				return _fir_es;
			}

		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return null;
	}

}
