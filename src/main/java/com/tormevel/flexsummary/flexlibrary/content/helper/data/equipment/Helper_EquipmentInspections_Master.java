/*
 * Keeps a local SQLite table of master inspection definitions in step with a server and serves
 * reads from it. doSync pulls pages from the server, parses each returned file into an
 * Equipment_MasterInspections and bulk-inserts them, and on a forced clean deletes rows the server
 * no longer sent. It then records the outcome in the SyncMaster and SyncHistory records.
 * initalSync stores the same kind of records from a JSON array already in hand. The query methods
 * share one static SQLiteQueryBuilder, which each of them resets by constructing an instance
 * before use, and they map cursor rows back into objects through getFromCursor.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.equipment.Provider_Equipment_MasterInspections;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MasterInspections;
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

public class Helper_EquipmentInspections_Master implements Helper_Base
{
	public static String TAG = Helper_EquipmentInspections_Master.class.getSimpleName();

	/**
	 * Shared by every static query method; it is only set by the Context constructor, so a method
	 * that uses it without first constructing an instance would hit a null builder.
	 */
	private static SQLiteQueryBuilder sqlBuilder;

	/**
	 * Leaves sqlBuilder untouched, so it does not prepare the query methods.
	 */
	public Helper_EquipmentInspections_Master()
	{
	}

	/**
	 * Points the shared builder at the inspections table; the static methods call this for that
	 * side effect alone.
	 */
	public Helper_EquipmentInspections_Master(Context context)
	{
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("STD_EQI_masterinspections");
	}

	public void doSync(Context context, ConnectionState connectionState, SyncMaster syncMaster, SyncHistory syncHistory, Boolean forceClean) throws Exception
	{
		// Create a request object.
		SyncPull.Request syncRequest = new SyncPull().new Request();
		syncRequest.setAction("download");
		syncRequest.setType("eqi_masterinspections");
		// The stored last sync is in milliseconds while the request carries seconds, e.g.
		// 1700000000123 becomes 1700000000.
		syncRequest.setUpdatedate(syncMaster.getLastsync() / 1000L);
		syncRequest.setRecordCount(syncRequest.getDefaultRecordCount(context));
		syncRequest.setNewSync(true);

		if (syncMaster.getForceClean() > 0)
			forceClean = true;

		// A zero timestamp or a forced clean is sent as 1, so the request still asks for data from
		// the start; for example, a never-synced master has lastsync 0, which divides to 0 and is
		// replaced by 1.
		if (forceClean == true || syncRequest.getUpdatedate() == 0)
		{
			syncRequest.setUpdatedate((long) 1);

			if (forceClean == true)
				syncRequest.setForceClean(1);
		}

		Boolean hasRows = false, supportsMoreSyncs = true, metaChange = false, completed = false;
		int records = 0;

		// Taken before the first request, so the next incremental sync starts from when this run
		// began and cannot skip records changed while pages were downloading.
		Long timeCurrent = System.currentTimeMillis();

		try
		{
			ArrayList<String> keepIDS = new ArrayList<String>();

			while (supportsMoreSyncs)
			{
				// The queue id and the request, serialised to JSON, go to the server each time
				// round; the request's timestamp and new-sync flag change after every page.
				SyncPull.SyncResponse sync_response = util_Network.postSync(connectionState, new Gson().toJson(syncRequest), syncRequest.getQueueid());

				// A missing response ends the loop without marking the run completed, so lastsync
				// is not advanced.
				if (sync_response == null)
				{
					supportsMoreSyncs = false;
					continue;
				}

				switch (sync_response.getResult())
				{
					case 1:
						break;
					// This result also sets the "delete" flag in the "Delete" preferences and
					// empties the local table before stopping.
					case 99053:
						supportsMoreSyncs = false;
						SharedPreferences _deleteAppVersion = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
						SharedPreferences.Editor _prefEditor = _deleteAppVersion.edit();
						_prefEditor.putBoolean("delete", true);
						_prefEditor.apply();
						deleteAllRows(context);
						continue;
					case 99059:
						// Records a metadata change so the later result block reschedules the sync
						// rather than marking it done.
						supportsMoreSyncs = false;
						metaChange = true;
						continue;
					default:
						// Any other result ends the sync.
						supportsMoreSyncs = false;
						continue;
				}

				ArrayList<Equipment_MasterInspections> entries = new ArrayList<>();

				if (sync_response == null || sync_response.getResult() != 1)
					continue;

				hasRows = true;

				// The server's more flag drives the loop; only a page reporting no more data marks
				// the run completed.
				supportsMoreSyncs = sync_response.isMore();
				if (!supportsMoreSyncs)
					completed = true;

				for (SyncPull.Files _data : sync_response.getFiles())
				{
					// Each file carries one record as JSON; its id is kept for the forced-clean
					// delete after the loop.
					Equipment_MasterInspections data = new Gson().fromJson(_data.getData(), Equipment_MasterInspections.class);
					keepIDS.add(data.getEquipmentinspectionsId() + "");
					entries.add(data);
					records++;
				}
				if (entries.size() > 0)
					insertList(context, entries);
				entries.clear();
				// Later pages are requested as a continuation, starting from the update time the
				// server returned for this page.
				syncRequest.setNewSync(false);
				syncRequest.setUpdatedate((long) sync_response.getUpdateTime());
			}

			// keepIDS spans every page of this run, so rows not sent in a forced clean that
			// received its last page are removed. An empty list is skipped because
			// "_id NOT IN ()" would match every row.
			if (completed && forceClean && keepIDS.size() > 0)
			{
				deleteExceptIDS(context, keepIDS);
				syncMaster.setForceClean(0);
			}
		}
		catch (Exception e)
		{
			// On failure the records counted so far are still stored, but lastsync and nextsync
			// keep their earlier values, so the next run requests the same range again.
			syncHistory.setRecords(records);
			syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));
			Helper_Sync.saveSync(context, syncMaster);
			Helper_SyncHistory.insert(context, syncHistory);
			throw e;
		}

		syncHistory.setRecords(records);
		syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));

		if (supportsMoreSyncs == false)
		{
			if (hasRows == true && completed == true)
			{
				syncHistory.setResult(1);
				syncMaster.setLastsync(timeCurrent);
				syncMaster.setNextsync(timeCurrent + (syncMaster.getFrequency()));
			}

			// A metadata change, even on a later page, sets result 2 and the next sync one hour
			// ahead.
			if (metaChange == true)
			{
				syncHistory.setResult(2);
				syncMaster.setNextsync(timeCurrent + (util_Constants.F_HOUR));
			}

			// Counts runs so that old history can be trimmed; for example, a reset of 100 becomes
			// 101, exceeds 100, and is set back to 0 after the history for this sync name is
			// cleaned.
			syncMaster.setReset(syncMaster.getReset() + 1);

			if (syncMaster.getReset() > 100)
			{
				syncMaster.setReset(0);
				Helper_SyncHistory.cleanHistory(context, syncMaster.getName());
			}
		}

		// Both records are written on the normal path as well as in the exception path above.
		Helper_Sync.saveSync(context, syncMaster);
		Helper_SyncHistory.insert(context, syncHistory);
	}

	/**
	 * Parses a JSON array of sync files supplied by the caller and inserts their records; no
	 * SyncHistory entry is written here.
	 */
	public void initalSync(Context context, ConnectionState connectionState, SyncMaster syncMaster, String sync_response) throws Exception
	{
		Boolean hasRows = false;
		try
		{
			ArrayList<String> keepIDS = new ArrayList<String>();

			SyncPull.Files[] pullData = new Gson().fromJson(sync_response, SyncPull.Files[].class);

			if (pullData != null)
			{
				// Any non-null array counts as having rows, even an empty one, so timestamps still
				// advance.
				hasRows = true;

				ArrayList<Equipment_MasterInspections> entries = new ArrayList<>();

				for (SyncPull.Files _data : pullData)
				{
					Equipment_MasterInspections data = new Gson().fromJson(_data.getData(), Equipment_MasterInspections.class);
					keepIDS.add(data.getEquipmentinspectionsId() + "");
					entries.add(data);
				}
				if (entries.size() > 0)
					insertList(context, entries);
				entries.clear();
			}
		}
		catch (Exception e)
		{
			throw e;
		}

		syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));

		if (hasRows == true)
		{
			// Unlike doSync, the timestamps come from the clock at the end of the insert rather
			// than the start.
			syncMaster.setLastsync(System.currentTimeMillis());
			syncMaster.setNextsync(System.currentTimeMillis() + (syncMaster.getFrequency()));

			syncMaster.setReset(syncMaster.getReset() + 1);

			if (syncMaster.getReset() > 100)
			{
				syncMaster.setReset(0);
				Helper_SyncHistory.cleanHistory(context, syncMaster.getName());
			}

			// The master is saved only when the array parsed to a non-null value.
			Helper_Sync.saveSync(context, syncMaster);
		}
	}

	@Override
	public boolean insertList(Context context, ArrayList object)
	{
		Equipment_MasterInspections[] entries = (Equipment_MasterInspections[]) object.toArray(new Equipment_MasterInspections[object.size()]);
		// Errors from the bulk insert are rethrown by insertHistoryList.
		insertHistoryList(context, entries);
		return true;
	}

	/**
	 * Writes every record in one bulk insert through the provider; a negative return or any
	 * exception surfaces as a RuntimeException, so the sync that called it stops.
	 */
	public static void insertHistoryList(Context context, Equipment_MasterInspections[] entries)
	{
		if (entries.length == 0)
			return;

		ArrayList<ContentValues> listItems = new ArrayList<>();

		ContentValues values;
		for (Equipment_MasterInspections item : entries)
		{
			values = getContentValue(item);
			listItems.add(values);
		}

		try
		{
			SQLiteDatabase currentConnection = CGAApp.getInstance().getConnect();
			if (Provider_Equipment_MasterInspections.bulkInsert(currentConnection, listItems.toArray(new ContentValues[listItems.size()])) < 0) throw new RuntimeException("bulkInsert failed");
		} catch (Exception e)
		{
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Deletes rows whose active column is '0' and returns how many were removed, or 0 if the
	 * delete throws.
	 */
	public static int deleteInactive(Context context)
	{
		try
		{
			SQLiteDatabase currentConnection = CGAApp.getInstance().getConnect();
			return currentConnection.delete("STD_EQI_masterinspections", "active='0'", null);
		} catch (Exception e)
		{
			Log.i(Helper_EquipmentInspections_Master.TAG, "EXCEPTION" + e.toString());
		} return 0;
	}

	/**
	 * Returns the number of rows in the table, or 0 if the query fails.
	 */
	public static int totalCount(Context context)
	{
		int count = 0;
		try
		{
			// Constructed only to reset the shared builder that the count query below uses.
			new Helper_EquipmentInspections_Master(context);

			String[] columns = new String[]{"count(*) AS count"};
			SQLiteDatabase currentConnection = CGAApp.getInstance().getConnect();
			Cursor cursor = sqlBuilder.query(currentConnection, columns, null, null, null, null, null);
			cursor.moveToFirst();
			count = cursor.getInt(0);
			cursor.close();
		} catch (Exception e)
		{
			Log.i(Helper_EquipmentInspections_Master.TAG, "EXCEPTION" + e.toString());
		}
		return count;
	}

	/**
	 * Reads the row the cursor is already positioned on, so callers must move it first; it returns
	 * null only when the cursor has no rows at all.
	 */
	private static Equipment_MasterInspections getFromCursor(Cursor cursor)
	{
		if (cursor.getCount() == 0) return null;

		Equipment_MasterInspections item = new Equipment_MasterInspections();

		// The column names and field pairs here must match getContentValue, including the category
		// column holding the equipment category, or a round trip through the table would lose
		// values.
		item.setEquipmentinspectionsId(cursor.getInt(cursor.getColumnIndex("_id")));
		item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
		item.setDescription(cursor.getString(cursor.getColumnIndex("description")));
		item.setEquipmentcat(cursor.getInt(cursor.getColumnIndex("category")));

		item.setNotedays(cursor.getInt(cursor.getColumnIndex("notedays")));
		item.setFrequency(cursor.getInt(cursor.getColumnIndex("frequency")));
		item.setActive(cursor.getInt(cursor.getColumnIndex("active")));
		item.setDeclaration(cursor.getString(cursor.getColumnIndex("declaration")));
		item.setWolink(cursor.getInt(cursor.getColumnIndex("wolink")));
		item.setSignoff(cursor.getInt(cursor.getColumnIndex("signoff")));
		item.setAppdefault(cursor.getInt(cursor.getColumnIndex("appdefault")));
		item.setFailowner(cursor.getInt(cursor.getColumnIndex("failowner")));
		item.setVerifyNFC(cursor.getInt(cursor.getColumnIndex("verifyNFC")));
		item.setEnableYesterday(cursor.getInt(cursor.getColumnIndex("enableYesterday")));
		item.setFailComment(cursor.getInt(cursor.getColumnIndex("failComment")));
		item.setAppSigOverride(cursor.getInt(cursor.getColumnIndex("appSigOverride")));
		item.setIncludeNA(cursor.getInt(cursor.getColumnIndex("includeNA")));
		item.setWoCategory(cursor.getInt(cursor.getColumnIndex("woCategory")));
		return item;
	}

	/**
	 * Builds the row stored for one record; the server id becomes _id, which is what
	 * deleteExceptIDS and getID match on.
	 */
	private static ContentValues getContentValue(Equipment_MasterInspections entry)
	{
		ContentValues values = new ContentValues();

		values.put("_id", entry.getEquipmentinspectionsId());
		values.put("title", entry.getTitle());
		values.put("description", entry.getDescription());
		values.put("category", entry.getEquipmentcat());

		values.put("notedays", entry.getNotedays());
		values.put("frequency", entry.getFrequency());
		values.put("active", entry.getActive());
		values.put("declaration", entry.getDeclaration());
		values.put("wolink", entry.getWolink());
		values.put("signoff", entry.getSignoff());
		values.put("appdefault", entry.getAppdefault());
		values.put("failowner", entry.getFailowner());
		values.put("verifyNFC", entry.getVerifyNFC());
		values.put("enableYesterday", entry.getEnableYesterday());
		values.put("failComment", entry.getFailComment());
		values.put("appSigOverride", entry.getAppSigOverride());
		values.put("includeNA", entry.getIncludeNA());
		values.put("woCategory", entry.getWoCategory());

		return values;
	}

	// Cursor Delete ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public static int deleteAllRows(Context context)
	{
		new Helper_EquipmentInspections_Master(context);
		try
		{
			SQLiteDatabase currentConnection = CGAApp.getInstance().getConnect();
			return currentConnection.delete("STD_EQI_masterinspections", null, null);
		} catch (Exception e)
		{
			Log.i(Helper_EquipmentInspections_Master.TAG, "EXCEPTION" + e.toString());
		}
		return 0;
	}

	/**
	 * Builds the bound-argument list for an IN clause, e.g. 3 gives "?, ?, ?"; 0 gives an empty
	 * string.
	 */
	private static String placeholders(int count)
	{
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < count; i++)
		{
			if (i > 0)
				builder.append(", ");
			builder.append("?");
		}
		return builder.toString();
	}

	/**
	 * Deletes every row whose _id is not in the list, binding each id as an argument, and returns
	 * the count removed, or 0 on error.
	 */
	public static int deleteExceptIDS(Context context, ArrayList<String> idsToKeep)
	{
		String[] whereArgs = idsToKeep.toArray(new String[idsToKeep.size()]);
		String whereClause = "_id NOT IN (" + placeholders(whereArgs.length) + ")";
		new Helper_EquipmentInspections_Master(context);
		try
		{
			SQLiteDatabase currentConnection = CGAApp.getInstance().getConnect();
			return currentConnection.delete("STD_EQI_masterinspections", whereClause, whereArgs);
		} catch (Exception e)
		{
			Log.i(Helper_EquipmentInspections_Master.TAG, "EXCEPTION" + e.toString());
		}
		return 0;
	}

	// Cursor Get ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public static Equipment_MasterInspections getID(Context context, int id)
	{
		String whereClause = "_id=\"" + id + "\"";
		new Helper_EquipmentInspections_Master(context);

		try
		{
			SQLiteDatabase currentConnection = CGAApp.getInstance().getConnect();
			Equipment_MasterInspections item = null;
			Cursor cursor = sqlBuilder.query(currentConnection, null, whereClause, null, null, null, null);
			if (cursor != null)
			{
				cursor.moveToFirst();
				item = getFromCursor(cursor);
				cursor.close();
			}
			return item;
		} catch (Exception e)
		{
			Log.i(Helper_EquipmentInspections_Master.TAG, "EXCEPTION" + e.toString());
		}
		return null;
	}

    /**
     * Returns active records with a title as an array sized from the cursor count, or null if the
     * query throws.
     */
    public static Equipment_MasterInspections[] getAll(Context context)
	{
		new Helper_EquipmentInspections_Master(context);

		try
		{
			String whereClause = "active='1' AND title IS NOT NULL";

			SQLiteDatabase currentConnection = CGAApp.getInstance().getConnect();
			Cursor cursor = sqlBuilder.query(currentConnection, null, whereClause, null, null, null, null);
			if (cursor != null)
			{
				Equipment_MasterInspections[] item = new Equipment_MasterInspections[cursor.getCount()];
				int i = 0;
				cursor.moveToFirst();
				while (!cursor.isAfterLast())
				{
					item[i] = getFromCursor(cursor);
					i++;
					cursor.moveToNext();
				}
				cursor.close();
				return item;
			}
		} catch (Exception e)
		{
			Log.i(Helper_EquipmentInspections_Master.TAG, "EXCEPTION" + e.toString());
		}

		return null;
	}

	/**
	 * Same filter as getAll, returned as a list instead of an array.
	 */
	public static ArrayList<Equipment_MasterInspections> getAllTypes(Context context)
	{
		new Helper_EquipmentInspections_Master(context);

		try
		{
			String whereClause = "active='1' AND title IS NOT NULL";
			SQLiteDatabase currentConnection = CGAApp.getInstance().getConnect();
			Cursor cursor = sqlBuilder.query(currentConnection, null, whereClause, null, null, null, null);
			if (cursor != null)
			{
				ArrayList<Equipment_MasterInspections> items = new ArrayList<>();
				Equipment_MasterInspections item;
				cursor.moveToFirst();
				while (!cursor.isAfterLast())
				{
					item = getFromCursor(cursor);
					items.add(item);
					cursor.moveToNext();
				}
				cursor.close();
				return items;
			}
		} catch (Exception e)
		{
			Log.i(Helper_EquipmentInspections_Master.TAG, "EXCEPTION" + e.toString());
		}
		return null;
	}

	/**
	 * Restricts the active, titled records to the given ids and sorts them by title ignoring case;
	 * the ids are bound, so each one fills one placeholder.
	 */
	public static Equipment_MasterInspections[] getAll_TypeFiltered(Context context, String[] typeIds)
	{
		String typeDetails = "active='1'" +
				" AND title IS NOT NULL" +
				" AND _id IN (" + placeholders(typeIds.length) + ")";

		new Helper_EquipmentInspections_Master(context);

		try
		{
			SQLiteDatabase currentConnection = CGAApp.getInstance().getConnect();
			Cursor cursor = sqlBuilder.query(currentConnection, null, typeDetails, typeIds, null, null, "title COLLATE NOCASE ASC ");
			if (cursor != null)
			{
				Equipment_MasterInspections[] items = new Equipment_MasterInspections[cursor.getCount()];
				int i = 0;
				cursor.moveToFirst();
				while (!cursor.isAfterLast())
				{
					items[i] = getFromCursor(cursor);
					i++;
					cursor.moveToNext();
				}
				cursor.close();
				return items;
			}
		} catch (Exception e)
		{
			Log.i(Helper_EquipmentInspections_Master.TAG, "EXCEPTION" + e.toString());
		}
		return null;
	}

	/**
	 * Restricts the active, titled records to the given categories, one bound placeholder per
	 * category value.
	 */
	public static Equipment_MasterInspections[] getAll_Filtered(Context context, String[] filter)
	{
		String scopeDetails = "active='1'" +
												" AND title IS NOT NULL" +
												" AND category IN (" + placeholders(filter.length) + ")";

		new Helper_EquipmentInspections_Master(context);

		try
		{
			SQLiteDatabase currentConnection = CGAApp.getInstance().getConnect();
			Cursor cursor = sqlBuilder.query(currentConnection, null, scopeDetails, filter, null, null, null);
			if (cursor != null)
			{
				Equipment_MasterInspections[] item = new Equipment_MasterInspections[cursor.getCount()];
				int i = 0;
				cursor.moveToFirst();
				while (!cursor.isAfterLast())
				{
					item[i] = getFromCursor(cursor);
					i++;
					cursor.moveToNext();
				}
				cursor.close();
				return item;
			}
		} catch (Exception e)
		{
			Log.i(Helper_EquipmentInspections_Master.TAG, "EXCEPTION" + e.toString());
		}

		return null;
	}

	/**
	 * Runs a raw where clause and sort order with no bound arguments; the caller owns the returned
	 * cursor and must close it, and gets null if the query throws.
	 */
	public static Cursor _executeCursor(Context context, String filter, String sort)
	{
		new Helper_EquipmentInspections_Master(context);

		try
		{
			SQLiteDatabase currentConnection = CGAApp.getInstance().getConnect();
			return sqlBuilder.query(currentConnection, null, filter, null, null, null, sort);
		} catch (Exception e)
		{
			Log.i(Helper_EquipmentInspections_Master.TAG, "EXCEPTION" + e.toString());
		}

		return null;
	}
}
