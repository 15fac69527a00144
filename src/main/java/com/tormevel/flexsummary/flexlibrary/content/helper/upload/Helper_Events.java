/*
 * Collects event records and sends them to the server as one "upload" request of type
 * EventHandler, or writes that request to a text file. Events may sit in the SQLite table
 * UP_events or in Realm as DATA_EventHandler objects. getPush first moves every SQLite row into
 * Realm, empties the table, then returns all Realm rows as UP_Event objects, so doSync and
 * doExport always work from Realm. Rows the server accepts are removed one by one through
 * deleteID. The static sqlBuilder is shared state: it is only set by the Context constructor,
 * which getPushSQL calls before querying.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.content.provider.data.DATA_EventHandler;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_Event;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPush;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Network;
import com.tormevel.flexsummary.utilities.util_Persist;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.UUID;

public class Helper_Events implements Helper_Base {

	public static String TAG = Helper_Events.class.getSimpleName();


	/**
	 * Static, so every instance and the static getPushSQL share one builder bound to UP_events; it
	 * stays null until a Context constructor has run.
	 */
	private static SQLiteQueryBuilder sqlBuilder;


	/**
	 * Leaves sqlBuilder unchanged, so it cannot be used to prepare getPushSQL.
	 */
	public Helper_Events() {
	}


	public Helper_Events(Context context) {
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("UP_events");
	}

	/**
	 * Ignores the list and reports success.
	 */
	@Override
	public boolean insertList(Context c, ArrayList list) {
		return true;
	}

	/**
	 * Sends every pending event in one request, deletes the accepted ones, then records the
	 * outcome on sync and hist. With no events, success stays true, so the schedule still advances
	 * and a history row is written with zero records.
	 */
	public void doSync(Context context, ConnectionState conn, SyncMaster sync, SyncHistory hist, Boolean logger) throws Exception {
		boolean success = true;
		int records = 0;

		UP_Event[] items = getPush(context);
		boolean hasItems = items != null && items.length != 0;

		SyncPush syncObj = new SyncPush();
		SyncPush.Request request = syncObj.new Request();
		request.setAction("upload");
		request.setType("EventHandler");
		if (hasItems) {
			try {
				SyncPush.Files[] files = new SyncPush.Files[items.length];
				int i = 0;

				for (UP_Event item : items) {
					SyncPush.Files temp = syncObj.new Files();
					temp.setData(item.toString());
					files[i++] = temp;
				}

				if (files.length > 0) {
					request.setItems(files);

					SyncPush.Response response = util_Network.pushSync(conn, request.toString());

					if (response != null) {
						// A top-level result of 1 means the server processed the batch; each
						// PushResult then carries its own result and the localid it refers to, and
						// only entries with result 1 are deleted locally.
						if (response.getResult() == 1) {
							SyncPush.PushResult r[] = response.getFiles();

							for (SyncPush.PushResult i2 : r) {
								if (i2.getResult() == 1) {
									deleteID(context, i2.getLocalid());
								}

								// Counts every entry the server returned, whether or not it was
								// accepted, so records can exceed the number of deletions.
								records = records + 1;
							}
						}
						else{
							success = false;
						}
					}
					else{
						success = false;
					}
				}
				else{
					success = false;
				}
			} catch (Exception e) {
				success = false;
				// Rethrowing skips saveSync and the history insert below, so a thrown failure
				// leaves no trace in sync history.
				throw e;
			}
		}
		else{
			success = true;
		}

		hist.setRecords(records);

		// The search name is refreshed and saved on failure as well as on success.
		String name = util_Customer.replaceVariables(context, sync.getDisplayname());
		sync.setSearchname(name);
		if (success) {
			hist.setResult(1);

			sync.setLastsync(System.currentTimeMillis());
			// Next run is now plus the frequency, in the same millisecond units as
			// currentTimeMillis; for example, a frequency of 900000 schedules the next sync
			// fifteen minutes after this one.
			sync.setNextsync(System.currentTimeMillis() + sync.getFrequency());
			sync.setReset(sync.getReset() + 1);
			// The counter rises by one per successful run, so history is cleaned on the 101st
			// success and counting restarts at 0.
			if (sync.getReset() > 100) {
				sync.setReset(0);
				Helper_SyncHistory.cleanHistory(context, sync.getName());
			}
		}
		// Runs on both outcomes; on failure hist keeps whatever result it was given by the caller.
		Helper_Sync.saveSync(context, sync);
		Helper_SyncHistory.insert(context, hist);
	}


	/**
	 * Writes the same request doSync would send to Flex/Export/EventHandler.txt and returns
	 * "SUCCESS", or the localized no-items message when nothing is pending. Exported events are
	 * not deleted, so a later sync still sends them.
	 */
	public String doExport(Context context, ConnectionState conn, SyncMaster sync) throws Exception {
		String error = "SUCCESS";

		UP_Event[] items = getPush(context);
		boolean hasItems = items != null && items.length != 0;
		if (!hasItems) {error = context.getResources().getString(R.string.PX_no_items_to_export);}

		SyncPush syncObj = new SyncPush();
		SyncPush.Request request = syncObj.new Request();

		request.setAction("upload");
		request.setType("EventHandler");

		if (hasItems) {
			try {
				String exportFolder = util_FileSystem.getMyExportPath(context) + "/Flex/Export/";
				SyncPush.Files[] files = new SyncPush.Files[items.length];
				int i = 0;

				for (UP_Event item : items) {
					SyncPush.Files temp = syncObj.new Files();
					temp.setData(item.toString());
					files[i++] = temp;
				}

				if (files.length > 0) {
					request.setItems(files);

					util_FileSystem.createTextPlainExportFile(context, request.toString(), "EventHandler.txt", exportFolder);
					// Warning level 2 is stored on the sync entry only after a file has been
					// written.
					sync.setWarning(2);
					Helper_Sync.saveSync(context, sync);
				}
			} catch (Exception e) {
				e.getMessage();
				throw e;
			}
		}

		return error;
	}


	/**
	 * Counts all Realm event rows, and returns 0 if Realm cannot be opened or queried.
	 */
	public static int totalCount(Context context) {
		int count = 0;
		try(Realm realm = Realm.getDefaultInstance()){
			RealmResults<DATA_EventHandler> results = realm.where(DATA_EventHandler.class).findAll();
			count = results.size();
		}catch (Exception e){
			Log.i(TAG, "Exception totalCount" + e.toString());
			e.printStackTrace();
		}
		return count;
	}
	/**
	 * Same query as totalCount, so both report every stored event as pending.
	 */
	public static int totalCountPush(Context context) {
		int count = 0;
		try(Realm realm = Realm.getDefaultInstance()){
			RealmResults<DATA_EventHandler> results = realm.where(DATA_EventHandler.class).findAll();
			count = results.size();
		}catch (Exception e){
			Log.i(TAG, "Exception totalCount" + e.toString());
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * Reads every UP_events row into an array, which is empty when the table is empty; returns
	 * null on a null cursor or any exception.
	 */
	public static UP_Event[] getPushSQL(Context context) {
		UP_Event[] Obj = null;
		try {
			Cursor cursor = null;
			// Initialises the shared query builder
			new Helper_Events(context);

			cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, null, null, null, null, null);

			if (cursor != null) {
				Obj = new UP_Event[cursor.getCount()];
				// On an empty cursor this leaves isAfterLast true, so the loop does not run.
				cursor.moveToFirst();
				int i = 0;
				while (!cursor.isAfterLast()) {
					Obj[i] = getFromCursor(cursor);
					i++;
					cursor.moveToNext();
				}
				cursor.close();
				return Obj;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return null;
	}

	/**
	 * Realm transactions are opened one per migrated row. The SQLite _id is not kept: each copy
	 * gets a new random localId. The SQLite table is emptied only after the loop finishes, so an
	 * exception during copying leaves the SQLite rows in place.
	 */
	public static UP_Event[] getPush(Context context) {
		try (Realm realm = Realm.getDefaultInstance()){
			UP_Event[] obj = getPushSQL(context);
			if (obj != null && obj.length > 0){
				for (UP_Event up_event : obj){
					DATA_EventHandler data = new DATA_EventHandler();
					realm.beginTransaction();
					// The cast keeps the low 32 bits of the UUID's upper 64 bits, so ids are
					// random ints that can be negative.
					data.setLocalId((int) UUID.randomUUID().getMostSignificantBits());
					data.setProjectid(up_event.getProjectid());
					data.setSource(up_event.getSource());
					data.setSourceid(up_event.getSourceid());
					data.setBy(up_event.getBy());
					data.setExtra(up_event.getExtra());
					data.setCompanyid(up_event.getCompanyid());
					data.setDate(up_event.getDate());
					realm.copyToRealmOrUpdate(data);
					realm.commitTransaction();
				}
				deleteAllRowsSQL(context);
			}

			// Returns null rather than an empty array when Realm holds no events; doSync and
			// doExport treat both the same.
			RealmResults<DATA_EventHandler> results = realm.where(DATA_EventHandler.class).findAll();
			if (results != null && results.size() > 0) {
				int i = 0;
				UP_Event[] Obj = new UP_Event[results.size()];

				for (DATA_EventHandler row : results) {
					UP_Event up_event = new UP_Event();
					up_event.init(row);
					Obj[i++] = up_event;
				}
				return Obj;
			}
		}catch (Exception e){
			e.printStackTrace();
			Log.i(TAG, "Exception" + e.toString());
		}
		Log.i("ACTION", "3 " );
		return null;
	}



	/**
	 * Stores one event in Realm and returns its new localId, or 0 if anything throws.
	 */
	public static int Save(Context context, UP_Event DO) {
		int SPID = 0;
		DATA_EventHandler data;
		try (Realm realm = Realm.getDefaultInstance()) {
			data = new DATA_EventHandler();
			realm.beginTransaction();
			data.setLocalId((int) UUID.randomUUID().getMostSignificantBits());
			data.setProjectid(DO.getProjectid());
			data.setSource(DO.getSource());
			data.setSourceid(DO.getSourceid());
			data.setBy(DO.getBy());
			data.setExtra(DO.getExtra());
			data.setCompanyid(DO.getCompanyid());
			data.setDate(DO.getDate());
			realm.copyToRealmOrUpdate(data);
			realm.commitTransaction();

			SPID = data.getLocalId();
		} catch (Exception e) {
			SPID = 0;
			e.printStackTrace();
		}
		return SPID;
	}

	/**
	 * Each call starts a new thread that opens its own Realm instance, because Realm instances are
	 * tied to the thread that opened them. There is no catch, so an exception ends that thread and
	 * the caller is not told.
	 */
	public static void SaveOnBackgroundThread(Context context, UP_Event up_event) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try (Realm realm = Realm.getDefaultInstance();) {
					DATA_EventHandler data = new DATA_EventHandler();
					realm.beginTransaction();
					data.setLocalId((int) UUID.randomUUID().getMostSignificantBits());
					data.setProjectid(up_event.getProjectid());
					data.setSource(up_event.getSource());
					data.setSourceid(up_event.getSourceid());
					data.setBy(up_event.getBy());
					data.setExtra(up_event.getExtra());
					data.setCompanyid(up_event.getCompanyid());
					data.setDate(up_event.getDate());
					realm.copyToRealmOrUpdate(data);
					realm.commitTransaction();
				}
			}
		});
		thread.start();
		Log.i("ACTION", "4 " );
	}


	/**
	 * Maps the cursor's current row and returns null only when the cursor has no rows. companyid
	 * is not read here, so migrated events carry UP_Event's default for it.
	 */
	private static UP_Event getFromCursor(final Cursor cursor) {
		UP_Event out = null;
		if (cursor.getCount() != 0) {
			out = new UP_Event();

			out.setLocalId(cursor.getInt(cursor.getColumnIndex("_id")));
			out.setSource(cursor.getString(cursor.getColumnIndex("source")));
			out.setSourceid(cursor.getString(cursor.getColumnIndex("sourceid")));
			out.setExtra(cursor.getString(cursor.getColumnIndex("extra")));
			out.setProjectid(cursor.getInt(cursor.getColumnIndex("projectid")));
			out.setDate(cursor.getLong(cursor.getColumnIndex("date")));
			out.setBy(cursor.getInt(cursor.getColumnIndex("by")));
		}
		return out;
	}

	/**
	 * The _id is included only when local is true; SaveSql passes false so SQLite assigns the id.
	 * companyid is not written.
	 */
	private static ContentValues getContentValue(UP_Event DO, boolean local) {
		ContentValues values = new ContentValues();
		if (local) {
			values.put("_id", DO.getLocalId());
		}
		values.put("source", DO.getSource());
		values.put("sourceid", DO.getSourceid());
		values.put("extra", DO.getExtra());
		values.put("projectid", DO.getProjectid());
		values.put("date", DO.getDate());
		values.put("by", DO.getBy());
		return values;
	}

	/**
	 * A null where clause deletes every row, and the return value is the number removed, or 0
	 * after an exception.
	 */
	public static int deleteAllRowsSQL(Context context) {
		int out = 0;
		try {
			SQLiteDatabase db = CGAApp.getInstance().getConnect();
			out = db.delete("UP_events", null, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return out;
	}

	/**
	 * Records a failed API call against the given url. The date is in seconds, unlike the
	 * millisecond sync times. Without a session, by, extra and companyid keep their defaults;
	 * extra otherwise holds the company number as text.
	 */
	public static void createApiFailedEvent(Context context,String url){
		Session session = util_Persist.retrieveSession(context);
		UP_Event e = new UP_Event();
		e.setSource("API_Fail");
		e.setSourceid(url);
		if(session != null){
			e.setBy(session.getSession_eid());
			e.setExtra(""+session.getCompany());
			e.setCompanyid(session.getCompany());
		}
		e.setDate(System.currentTimeMillis() / 1000);
		Helper_Events.Save(context, e);
	}

	public static void deleteID(Context context, int id) {
		try(Realm realm = Realm.getDefaultInstance()){
			// When no row has this localId, findFirst returns null and the NullPointerException is
			// caught and only logged.
			DATA_EventHandler DO = realm.where(DATA_EventHandler.class).equalTo("localId", id).findFirst();
			realm.beginTransaction();
			DO.deleteFromRealm();
			realm.commitTransaction();
		}catch (Exception e){
			Log.i(TAG, "EXCEPTION deleteID" + e.toString());
		}
	}

	// Deletes the Object with the given ID
	public static int deleteIDs(Context context, String ids) {
		int out = 0;

		try {
			SQLiteDatabase db = CGAApp.getInstance().getConnect();
			// Matches the _id column against the string as given and returns how many rows were
			// removed.
			out = db.delete("UP_events", "_id=?", new String[]{ids});
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return out;
	}

	public static void resetSubmitt(Context context, SyncMaster sync) {
	}

	/**
	 * Returns the new SQLite row id, or 0 when an exception is caught.
	 */
	public static long SaveSql(Context context, UP_Event DO) {
		long SPID;
		try {
			ContentValues values = getContentValue(DO, false);
			SQLiteDatabase db = CGAApp.getInstance().getConnect();
			SPID = db.insert("UP_events", null, values);
		} catch (Exception e) {
			SPID = 0;
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return SPID;
	}
}
