/*
 * Keeps a local SQLite table of equipment categories in step with a server and answers the app's
 * queries against it. doSync pulls changed rows page by page, and initalSync loads them in one
 * pass from an already downloaded JSON array that can also carry icon images. Both paths store
 * rows through insertList and insertHistoryList, then record the outcome on the SyncMaster and in
 * a new SyncHistory row. The static read methods share one static SQLiteQueryBuilder, which only
 * the Context constructor sets. Each of them therefore builds a helper instance before its first
 * query.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.equipment.Provider_EquipmentCategory;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Images;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Permissions;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Usergroups;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Images;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Permissions;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Usergroup;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPull;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPullZip;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Network;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_String;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Implements the shared Helper_Base contract; apart from the static query builder, all state lives
 * in the SQLite table and the passed-in SyncMaster.
 */
public class Helper_EquipmentCategory implements Helper_Base
{
	/**
	 * Log tag used by every catch block that logs and swallows an exception.
	 */
	public static String TAG = Helper_EquipmentCategory.class.getSimpleName();
	/**
	 * Static and shared by all instances; each Context constructor call replaces it, so a query
	 * only works after such a call has run.
	 */
	private static SQLiteQueryBuilder sqlBuilder;

	/**
	 * Leaves sqlBuilder untouched, so a helper made this way cannot serve the static queries
	 * unless another one set the builder earlier.
	 */
	public Helper_EquipmentCategory()
	{

	}

	/**
	 * The context is not read; the constructor only points a fresh builder at the category table.
	 */
	public Helper_EquipmentCategory(Context context)
	{
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("STD_EQ_category");
	}

	/**
	 * Returns normally only after the SyncMaster and a SyncHistory row are saved; on any exception
	 * it saves both and rethrows. The loop keeps posting pages while the server reports more data,
	 * and any non-success code or null response ends it.
	 */
	public void doSync(Context context, ConnectionState connectstate, SyncMaster master, SyncHistory newHistory, Boolean cleansync) throws Exception
	{
		boolean more = true;
		boolean data = false;
		boolean authenticate = false;
		boolean complete = false;
		String json_request;
		int records;

		SyncPull request = new SyncPull();
		SyncPull.Request REQUEST = request.new Request();

		REQUEST.setAction("download");
		REQUEST.setType("equipmentcategory");
		// The stored last sync is in milliseconds, and the request carries seconds: a lastsync of
		// 5000 sends 5.
		REQUEST.setUpdatedate(master.getLastsync() / 1000);
		REQUEST.setRecordCount(REQUEST.getDefaultRecordCount(context));
		REQUEST.setNewSync(true);

		if (master.getForceClean() > 0)
			cleansync = true;

		// A first sync (lastsync 0 gives updatedate 0) or a clean sync asks for everything from
		// time 1. Only a clean sync also sets the force-clean flag.
		if (cleansync || REQUEST.getUpdatedate() == 0)
		{
			REQUEST.setUpdatedate(1l);

			if (cleansync)
				REQUEST.setForceClean(1);

		}

		long now = System.currentTimeMillis();
		SyncHistory history = newHistory;
		records = 0;
		// Collects every id received across all pages, so a completed clean sync can drop the rows
		// the server no longer sent.
		ArrayList<String> ids = new ArrayList<String>();
		try
		{
			while (more)
			{
				json_request = new Gson().toJson(REQUEST);
				// The Gson-serialised request is rebuilt on each pass because its update date and
				// newSync flag change after each page.
				SyncPull.SyncResponse Response = util_Network.postSync(connectstate, json_request, REQUEST.getQueueid());

				if (Response != null)
				{
					switch (Response.getResult())
					{
						case 1:
							ArrayList<EquipmentCategory> items = new ArrayList<>();

							if (Response != null && Response.getResult() == 1)
							{
								authenticate = true;
								// complete is true only when the last page said no more follow, so
								// a sync stopped by an error code stays incomplete.
								more = Response.isMore();
								complete = !more;

								SyncPull.Files[] files = Response.getFiles();

								for (SyncPull.Files file : files)
								{
									EquipmentCategory item = new Gson().fromJson(file.getData(), EquipmentCategory.class);
									ids.add(item.getEquipmentcategoryId() + "");
									items.add(item);

									// Counts parsed rows before they are inserted, so the
									// exception path may record rows whose insert failed.
									records++;
								}
								if (items.size() > 0)
								{
									// insertList throws a RuntimeException if the bulk insert
									// fails; that leaves the loop and takes the catch path below.
									insertList(context, items);
								}
								items.clear();

								// Later pages are asked for as continuations, starting from the
								// server's reported update time rather than the original date.
								REQUEST.setNewSync(false);
								REQUEST.setUpdatedate((long) Response.getUpdateTime());
							}
							break;

						// flag the local data for deletion and wipe the table
						case 99053:
							SharedPreferences sp = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = sp.edit();
							editor.putBoolean("delete", true);
							editor.apply();

							deleteAllRows(context);
							more = false;
							break;

						// stop and retry in an hour
						case 99059:
							more = false;
							data = true;
							break;

						default:
							more = false;
							break;
					}
				}
				else
					more = false;
			}
			// Stale rows are pruned only after every page arrived, and only when ids is non-empty;
			// the force-clean flag is cleared only in that case.
			if (cleansync && complete)
			{
				if (ids.size() > 0)
				{
					Helper_EquipmentCategory.deleteExceptIDS(context, ids);
					master.setForceClean(0);
				}
			}
		}
		catch (Exception e)
		{
			// The error path still records how many records were parsed and saves the master, so
			// sync bookkeeping survives before the exception propagates.
			history.setRecords(records);
			master.setSearchname(util_Customer.replaceVariables(context, master.getDisplayname()));
			Helper_Sync.saveSync(context, master);
			Helper_SyncHistory.insert(context, history);
			throw e;
		}

		history.setRecords(records);
		master.setSearchname(util_Customer.replaceVariables(context, master.getDisplayname()));

		if (!more)
		{
			// Only a sync that got a success page and finished all pages moves lastsync forward.
			// Example: with frequency F, the next sync is due at now + F.
			if (authenticate && complete)
			{
				history.setResult(1);
				master.setLastsync(now);
				master.setNextsync(now + master.getFrequency());
			}

			// A retry page, even after successful pages, sets result 2 and the next sync one hour
			// out; lastsync stays.
			if (data)
			{
				history.setResult(2);
				master.setNextsync(now + util_Constants.F_HOUR);
			}

			// The reset counter grows by one per finished sync; when it goes from 100 to 101, it
			// drops to 0 and this sync's history is pruned.
			master.setReset(master.getReset() + 1);
			if (master.getReset() > 100)
			{
				master.setReset(0);
				Helper_SyncHistory.cleanHistory(context, master.getName());
			}
		}
		Helper_Sync.saveSync(context, master);
		Helper_SyncHistory.insert(context, history);
	}

	/**
	 * Parses the whole payload with Jackson, ignoring unknown fields, so extra server fields do
	 * not fail the load. Any parse or insert error is rethrown before the master or history is
	 * touched.
	 */
	public void initalSync(Context context, ConnectionState connectstate, SyncMaster master, String responseData) throws Exception
	{
		int records = 0;
		boolean authenticate = false;

		try
		{
			ArrayList<String> ids = new ArrayList<String>();

			ObjectMapper mapper = new ObjectMapper();
			mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
			SyncPullZip[] files = mapper.readValue(responseData, SyncPullZip[].class);

			// A payload that parses to null leaves authenticate false. The history row is still
			// written with 0 records and no result, and lastsync does not move.
			if (files != null)
			{
				authenticate = true;
				ArrayList<EquipmentCategory> items = new ArrayList<>();
				ArrayList<Images> images = new ArrayList<>();

				for (SyncPullZip file : files)
				{
					EquipmentCategory EQItem = mapper.readValue(file.getData(), EquipmentCategory.class);
					int ID = EQItem.getEquipmentcategoryId();
					ids.add(EQItem.getEquipmentcategoryId() + "");
					// Only a non-empty icon name queues an image entry. For category id 7, the
					// entry's local id becomes "7equipmentcategory", with type
					// "equipmentcategory".
					if (EQItem.getIcon() != null && !EQItem.getIcon().equalsIgnoreCase(""))
					{
						Images image = new Images();
						image.setLocalId(EQItem.getEquipmentcategoryId() + "equipmentcategory");
						image.setType("equipmentcategory");
						image.setFilename(EQItem.getIcon());
						image.setId(EQItem.getEquipmentcategoryId());
						image.setLastupdate(System.currentTimeMillis());

						images.add(image);
					}

					items.add(EQItem);
					records++;
				}

				// Images are inserted only when at least one category was parsed; they follow the
				// category insert, so a failed category insert skips them.
				if (items.size() > 0)
				{
					insertList(context, items);

					if (images.size() > 0)
						Helper_Images.insertAlertList(context, images.toArray(new Images[images.size()]));

				}

				items.clear();
			}
		}

		catch (Exception e)
		{
			throw e;
		}

		master.setSearchname(util_Customer.replaceVariables(context, master.getDisplayname()));

		SyncHistory history = new SyncHistory();
		history.setName(master.getName());
		history.setRecords(records);

		// A successful load advances lastsync and nextsync from the current clock and applies the
		// same every-101-syncs history pruning as doSync.
		if (authenticate)
		{
			history.setResult(1);
			master.setLastsync(System.currentTimeMillis());
			master.setNextsync(System.currentTimeMillis() + master.getFrequency());

			master.setReset(master.getReset() + 1);
			if (master.getReset() > 100)
			{
				master.setReset(0);
				Helper_SyncHistory.cleanHistory(context, master.getName());
			}
		}

		Helper_Sync.saveSync(context, master);
		// The date is set here because the history row is built fresh, not passed in as in doSync.
		history.setDate(System.currentTimeMillis());

		Helper_SyncHistory.insert(context, history);
	}

	/**
	 * Copies the raw list into an EquipmentCategory array, so a list holding any other type fails
	 * with an ArrayStoreException. It returns true whenever it returns at all, since insert
	 * failures are thrown.
	 */
	@Override
	public boolean insertList(Context context, ArrayList list)
	{
		insertHistoryList(context, (EquipmentCategory[]) list.toArray(new EquipmentCategory[list.size()]));
		return true;
	}

	/**
	 * An empty array returns before the provider is called. Insert failures are printed and
	 * rethrown, so the calling sync stops without advancing.
	 */
	public static void insertHistoryList(Context context, EquipmentCategory[] categorys)
	{
		if (categorys.length == 0)
		{
			return;
		}
		ArrayList<ContentValues> contents = new ArrayList<>();
		for (EquipmentCategory item : categorys)
		{
			ContentValues values = getContentValue(item);

			contents.add(values);
		}
		try
		{

			// A negative provider result is turned into an exception here. The catch below wraps
			// it again, so callers see a RuntimeException whose cause is this one.
			if (Provider_EquipmentCategory.bulkInsert(CGAApp.getInstance().getConnect(), contents.toArray(new ContentValues[contents.size()])) < 0) throw new RuntimeException("bulkInsert failed");

		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Removes rows whose active column is '0' and returns how many went; an exception is logged
	 * and yields 0.
	 */
	public static int deleteInactive(Context context)
	{
		int result = 0;
		try
		{
			SQLiteDatabase con = CGAApp.getInstance().getConnect();
			String where = "active='0'";
			result = con.delete("STD_EQ_category", where, null);
		}
		catch (Exception e)
		{
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return result;
	}

	/**
	 * The helper instance exists only to initialise the static sqlBuilder. The count comes from
	 * the single column of the single aggregate row, and any failure returns 0.
	 */
	public static int totalCount(Context context)
	{
		int count = 0;
		try
		{
			// Creating the helper here is what sets the static builder used on the next lines.
			Helper_EquipmentCategory helper = new Helper_EquipmentCategory(context);
			SQLiteDatabase con = CGAApp.getInstance().getConnect();
			String[] projection = new String[]
					{
							"count(*) AS count"
					};
			Cursor cursor = sqlBuilder.query(con, projection, null, null, null, null, null);
			cursor.moveToFirst();
			count = cursor.getInt(0);
			cursor.close();
		}
		catch (Exception e)
		{
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return count;
	}

	/**
	 * Reads whichever row the cursor is positioned on, so callers must move it first; it returns
	 * null only when the cursor has no rows at all. For rows written through getContentValue, icon
	 * comes back empty and the icon name comes back in baseurl.
	 */
	private static EquipmentCategory getFromCursor(Cursor cursor)
	{
		if (cursor.getCount() == 0)
		{
			return null;
		}
		EquipmentCategory item = new EquipmentCategory();
		item.setEquipmentcategoryId(cursor.getInt(cursor.getColumnIndex("_id")));
		item.setName(cursor.getString(cursor.getColumnIndex("name")));
		item.setDescription(cursor.getString(cursor.getColumnIndex("description")));
		item.setWorkorder(cursor.getInt(cursor.getColumnIndex("workorder")));
		item.setManual(cursor.getString(cursor.getColumnIndex("manual")));
		item.setSladoc(cursor.getString(cursor.getColumnIndex("sladoc")));
		item.setSlaname(cursor.getString(cursor.getColumnIndex("slaname")));
		item.setSlafrequency(cursor.getInt(cursor.getColumnIndex("slafrequency")));
		item.setSlanext(cursor.getLong(cursor.getColumnIndex("slanext")));
		item.setSlanotedays(cursor.getInt(cursor.getColumnIndex("slanotes")));
		item.setDisplayorder(cursor.getInt(cursor.getColumnIndex("displayorder")));
		item.setUsage(cursor.getInt(cursor.getColumnIndex("usage")));
		item.setUsageunit(cursor.getString(cursor.getColumnIndex("usageunit")));
		item.setActive(cursor.getInt(cursor.getColumnIndex("active")));
		item.setSlaactive(cursor.getInt(cursor.getColumnIndex("slaactive")));
		item.setCollection(cursor.getInt(cursor.getColumnIndex("collection")));
		item.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
		item.setBackground(cursor.getString(cursor.getColumnIndex("background")));
		item.setFont(cursor.getString(cursor.getColumnIndex("font")));
		item.setDepRate(cursor.getDouble(cursor.getColumnIndex("depRate")));
		item.setBaseurl(cursor.getString(cursor.getColumnIndex("baseurl")));

		return item;
	}

	/**
	 * Maps every field to its column for insert and update; the slanotes column holds the
	 * slanotedays value, and the model's icon is never written to the icon column.
	 */
	private static ContentValues getContentValue(EquipmentCategory item)
	{

		ContentValues values = new ContentValues();
		values.put("_id", item.getEquipmentcategoryId());
		values.put("name", item.getName());
		values.put("description", item.getDescription());
		values.put("workorder", item.getWorkorder());
		values.put("manual", item.getManual());
		values.put("sladoc", item.getSladoc());
		values.put("slaname", item.getSlaname());
		values.put("slafrequency", item.getSlafrequency());
		values.put("slanext", item.getSlanext());
		values.put("slanotes", item.getSlanotedays());
		values.put("displayorder", item.getDisplayorder());
		values.put("usage", item.getUsage());
		values.put("usageunit", item.getUsageunit());
		values.put("active", item.getActive());
		values.put("slaactive", item.getSlaactive());
		values.put("collection", item.getCollection());
		// The icon column is always written empty here, including by Update.
		values.put("icon", "");
		values.put("background", item.getBackground());
		values.put("font", item.getFont());
		values.put("depRate", item.getDepRate());
		// the icon name is stored as the base url
		values.put("baseurl", item.getIcon());

		return values;
	}

	/**
	 * Empties the whole category table and returns the number of rows removed, or 0 if the delete
	 * throws.
	 */
	public static int deleteAllRows(Context context)
	{
		Helper_EquipmentCategory helper = new Helper_EquipmentCategory(context);
		int result = 0;
		try
		{
			SQLiteDatabase con = CGAApp.getInstance().getConnect();
			result = con.delete("STD_EQ_category", null, null);
		}
		catch (Exception e)
		{
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return result;
	}

	/**
	 * The ids are joined straight into the SQL rather than bound. For ids "3" and "8" the clause
	 * becomes _id NOT IN (3, 8). doSync only calls this with a non-empty list.
	 */
	public static int deleteExceptIDS(Context context, ArrayList<String> ids)
	{
		int result = 0;
		String where = "_id NOT IN (" + util_String.implode(", ", ids.toArray(new String[ids.size()])) + ")";
		Helper_EquipmentCategory helper = new Helper_EquipmentCategory(context);

		try
		{
			SQLiteDatabase con = CGAApp.getInstance().getConnect();
			result = con.delete("STD_EQ_category", where, null);
		}
		catch (Exception e)
		{
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return result;
	}

	/**
	 * Returns null both when no row has the id and when the query throws. getFromCursor sees the
	 * empty cursor and gives null in the first case.
	 */
	public static EquipmentCategory getGroupForId(Context context, int id)
	{
		Helper_EquipmentCategory helper = new Helper_EquipmentCategory(context);
		EquipmentCategory item = null;
		// For id 5 the clause reads _id="5".
		String where = "_id=\"" + id + "\"";
		try
		{
			SQLiteDatabase con = CGAApp.getInstance().getConnect();
			Cursor cursor = sqlBuilder.query(con, null, where, null, null, null, null);
			if (cursor != null)
			{
				cursor.moveToFirst();
				item = getFromCursor(cursor);
				cursor.close();
			}
		}
		catch (Exception e)
		{
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return item;
	}

	/**
	 * Returns only active rows, as an array sized to the cursor's row count; an exception leaves
	 * the result null.
	 */
	public static EquipmentCategory[] getAll(Context context)
	{
		EquipmentCategory[] items = null;
		// displayorder is cast so it sorts numerically: "9" comes before "10", which plain text
		// order would reverse. Ties are broken by name, ignoring case.
		String sortOrder = "CAST (displayorder AS INTEGER) ASC  , " + "name COLLATE NOCASE ASC ";
		String where = "active='1'";
		Helper_EquipmentCategory helper = new Helper_EquipmentCategory(context);
		try
		{
			SQLiteDatabase con = CGAApp.getInstance().getConnect();
			Cursor cursor = sqlBuilder.query(con, null, where, null, null, null, sortOrder);
			if (cursor != null)
			{
				items = new EquipmentCategory[cursor.getCount()];
				int count = 0;
				cursor.moveToFirst();
				while (cursor.isAfterLast() == false)
				{
					EquipmentCategory item = getFromCursor(cursor);
					items[count] = item;
					count++;
					cursor.moveToNext();
				}
				cursor.close();
			}
		}
		catch (Exception e)
		{
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return items;
	}

	/**
	 * Despite the parameter name, a non-empty array keeps only the active rows whose ids are
	 * listed; a null or empty array behaves like getAll. Example: {"2","5"} gives _id in (?, ?)
	 * with those two values bound.
	 */
	public static EquipmentCategory[] getAllFiltered(Context context, String[] except)
	{
		EquipmentCategory[] items = null;
		String where = "active='1'";
		String[] whereArgs = null;
		if (except != null && except.length > 0)
		{
			where = "active='1' AND _id in (" + placeholders(except.length) + ") ";
			whereArgs = except;
		}
		String sortOrder = "CAST (displayorder AS INTEGER) ASC  , " + "name COLLATE NOCASE ASC ";
		Helper_EquipmentCategory helper = new Helper_EquipmentCategory(context);
		try
		{
			SQLiteDatabase con = CGAApp.getInstance().getConnect();
			Cursor cursor = sqlBuilder.query(con, null, where, whereArgs, null, null, sortOrder);
			if (cursor != null)
			{
				items = new EquipmentCategory[cursor.getCount()];
				int count = 0;
				cursor.moveToFirst();
				while (cursor.isAfterLast() == false)
				{
					EquipmentCategory item = getFromCursor(cursor);
					items[count] = item;
					count++;
					cursor.moveToNext();
				}
				cursor.close();
			}
		}
		catch (Exception e)
		{
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return items;
	}

	/**
	 * Overwrites every column of the row matching the item's id, and returns the rows changed; no
	 * match or an exception gives 0.
	 */
	public static int Update(Context context, EquipmentCategory item)
	{
		int updated = 0;
		ContentValues values = getContentValue(item);
		try
		{
			SQLiteDatabase con = CGAApp.getInstance().getConnect();
			updated = con.update("STD_EQ_category", values, "_id='" + item.getEquipmentcategoryId() + "'", null);
		}
		catch (Exception e)
		{
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return updated;
	}

	/**
	 * Limits categories to those the session's user group may see. A group with eqall 0 and an EQ
	 * permission whose extra field is a non-empty JSON array of ids sees only those ids. A missing
	 * group, a non-zero eqall, a missing permission or an empty array leaves the list unfiltered.
	 */
	public static ArrayList<EquipmentCategory> getAllowedCategories(Context context)
	{
		try
		{
			Usergroup group = Helper_Usergroups.getGroupForId(context, util_Persist.retrieveSession(context).getSession_usergroup());

			String filter = "";
			String[] filterArgs = null;
			if (group != null && group.getEqall() == 0)
			{
				Permissions permissions = Helper_Permissions.getPermissionForGroup(context, group.getUsergroupsId(), "EQ");

				String[] assets = null;

				if (permissions != null)
				{
					Gson gson = new Gson();
					assets = gson.fromJson(permissions.getExtra(), String[].class);
				}

				if (assets != null && assets.length > 0)
				{
					filter = " AND  _id IN (" + placeholders(assets.length) + " )";
					filterArgs = assets;
				}

			}
			else
				Log.i("ASSET", "limiter nothing");

			// Always drops rows with an empty name or an active value not above '0', whether or
			// not the group filter applies.
			String selection = "name!='' AND active >'0'" + filter;

			Helper_EquipmentCategory helper = new Helper_EquipmentCategory(context);
			SQLiteDatabase con = CGAApp.getInstance().getConnect();
			ArrayList<EquipmentCategory> items = null;

			String sortOrder = "CAST (displayorder AS INTEGER) ASC  , " + "name COLLATE NOCASE ASC ";

			Cursor cursor = sqlBuilder.query(con, null, selection, filterArgs, null, null, sortOrder);
			if (cursor != null)
			{
				items = new ArrayList<EquipmentCategory>();

				cursor.moveToFirst();
				while (cursor.isAfterLast() == false)
				{
					EquipmentCategory item = getFromCursor(cursor);
					items.add(item);
					cursor.moveToNext();
				}
				cursor.close();
			}
			// Returns an empty list when nothing matches, and null only when a step above throws.
			return items;
		}
		catch (Exception e)
		{
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return null;
	}

	/**
	 * Builds one bound-parameter marker per value, separated by commas: 3 gives "?, ?, ?", and 0
	 * gives an empty string.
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
	 * Returns every row, active or not, whose icon column is non-null and non-empty, in table
	 * order; an exception gives null.
	 */
	public static ArrayList<EquipmentCategory> getAllWithPictures(Context context)
	{
		try
		{
			Helper_EquipmentCategory helper = new Helper_EquipmentCategory(context);
			SQLiteDatabase con = CGAApp.getInstance().getConnect();
			ArrayList<EquipmentCategory> items = null;

			Cursor cursor = sqlBuilder.query(con, null, "icon != '' AND icon IS NOT NULL " + " ", null, null, null, null);
			if (cursor != null)
			{
				items = new ArrayList<EquipmentCategory>();

				cursor.moveToFirst();
				while (cursor.isAfterLast() == false)
				{
					EquipmentCategory item = getFromCursor(cursor);
					items.add(item);
					cursor.moveToNext();
				}
				cursor.close();
			}
			return items;
		}
		catch (Exception e)
		{
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return null;
	}

}
