/*
 * Keeps a local SQLite table, STD_STK_items, of stock items in step with a sync server, and
 * answers lookups on that table. doSync pages through server responses. It parses each file's JSON
 * into Stock_Items, writes each page through insertList and insertHistoryList, then records the
 * outcome on the SyncMaster and a SyncHistory before purging inactive rows. initalSync does the
 * same from one already fetched response string and also queues image records. The queries share a
 * static SQLiteQueryBuilder that the Context constructor replaces, so every query method first
 * builds a new instance. getContentValue and getFromCursor map items to and from table rows.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.stock;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.stock.Provider_StockItems;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Images;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Images;
import com.tormevel.flexsummary.flexlibrary.content.model.data.stock.Stock_Items;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPull;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPullZip;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Network;
import com.tormevel.flexsummary.utilities.util_String;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;

/**
 * Implements Helper_Base, whose insertList is overridden below and is what the sync methods call
 * to store each batch.
 */
public class Helper_StockItems implements Helper_Base
{

	public static String TAG = Helper_StockItems.class.getSimpleName();

	/**
	 * Shared by all instances and static methods; it stays null until a Context constructor has
	 * run at least once, and the no-argument constructor leaves it as it was.
	 */
	private static SQLiteQueryBuilder sqlBuilder;

	public Helper_StockItems()
	{

	}

	public Helper_StockItems(Context context)
	{
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("STD_STK_items");
	}

	/**
	 * Loops one request per page until the server reports no more pages or returns a non-success
	 * code, storing each page before asking for the next.
	 */
	public void doSync(final Context context, ConnectionState connstate, SyncMaster syncmaster,
			SyncHistory syncHistory, Boolean forceClean) throws Exception
	{

		int records = 0;
		boolean more = false;
		boolean retry = false;
		boolean success = false;
		boolean complete = false;
		// Captured before any network call, so lastsync and nextsync are set from the moment the
		// sync started rather than when it finished.
		Long timestamp = System.currentTimeMillis();

		SyncPull sp = new SyncPull();
		SyncPull.Request base = sp.new Request();
		base.setAction("download");
		base.setType("stockcategories");
		// lastsync is kept in milliseconds but sent in seconds; for example, 12000 ms becomes 12.
		base.setUpdatedate(syncmaster.getLastsync() / 1000L);
		base.setRecordCount(base.getDefaultRecordCount(context));
		base.setNewSync(true);

		// A force-clean flag saved on the master overrides a false parameter, so a forced sync
		// requested earlier still happens.
		if (syncmaster.getForceClean() > 0)
		{
			forceClean = true;
		}

		// An updatedate of 0 (no earlier sync, or a lastsync under 1000 ms) is sent as 1 instead;
		// forceClean also sends 1 so the server returns the full set.
		if (forceClean == true || base.getUpdatedate() == 0)
		{
			base.setUpdatedate(1L);
			if (forceClean == true)
			{
				base.setForceClean(1);
			}
		}

		ArrayList<String> syncIds = null;
		ArrayList<Stock_Items> alert_items = null;

		try
		{

			syncIds = new ArrayList<String>();
			more = true;

			while (more)
			{
				// request is the same object as base, so the setNewSync and setUpdatedate calls at
				// the end of a success page change what the next page sends.
				SyncPull.Request request = base;
				Gson gson = new Gson();
				SyncPull.SyncResponse response = util_Network.postSync(connstate, gson.toJson(request), base.getQueueid());

				if (response != null)
				{
					switch (response.getResult())
					{
						case 1:
							more = response.isMore();
							alert_items = new ArrayList<Stock_Items>();

							if (response != null && response.getResult() == 1)
							{

								SyncPull.Files[] files = response.getFiles();
								more = response.isMore();
								// complete is true only when the most recent page said there are
								// no more, and the prune below depends on it.
								complete = !more;
								for (SyncPull.Files zip : files)
								{

									Stock_Items alert = gson.fromJson(zip.getData(), Stock_Items.class);
									// Every received id is collected, active or not, so
									// deleteExceptIDS keeps all rows the server still sent.
									syncIds.add(alert.getStockcategoryId() + "");
									alert_items.add(alert);
									records++;
									// Delete the stored picture of an inactive item
									final String category_path = util_FileSystem.getPhotoPath(context, 5);
									File delete_data = new File(category_path + alert.getStockcategoryId() + ".jpg");
									// Only the photo file is removed here; the inactive row itself
									// stays until deleteInactive runs after the histories are
									// saved.
									if (alert.getActive() < 1 && delete_data.exists())
									{
										delete_data.delete();

									}
								}

								if (alert_items.size() > 0)
								{
									// A failure here comes back as a RuntimeException from
									// insertHistoryList, which ends the loop and goes to the catch
									// block below.
									insertList(context, alert_items);
								}

								alert_items.clear();
							}
							else
							{
								more = false;
							}
							base.setNewSync(false);
							// The server's update time becomes the marker for the next page, so
							// paging continues from where this page ended.
							base.setUpdatedate((long) response.getUpdateTime());
							success = true;
							break;

						// Sets the "delete" flag in the "Delete" preferences, empties the whole
						// table and stops the loop; success and complete keep whatever earlier
						// pages set.
						case 99053:

                            SharedPreferences delete_prefs = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = delete_prefs.edit();

                            editor.putBoolean("delete", true);
                            editor.apply();

                            deleteAllRows(context);

                            more = false;
                            break;
						// Has no break, so it falls through to default and the loop stops too.
						case 99059:
							retry = true;
						default:
							more = false;
					}
				}
				else
				{
					// A missing response stops the loop and clears any retry flag set earlier.
					retry = false;
					more = false;
				}
			}

			// Pruning needs a forced sync, a final page and at least one id, so an empty result
			// never builds an empty NOT IN list; the master's flag is cleared only here, so an
			// incomplete forced sync stays forced next time.
			if (forceClean && complete && syncIds.size() > 0)
			{
				deleteExceptIDS(context, syncIds);
				syncmaster.setForceClean(0);
			}
		}
		catch (Exception e)
		{
			// On failure the count so far, the master and the history are saved, then the
			// exception is rethrown; lastsync is not advanced and deleteInactive is skipped.
			syncHistory.setRecords(records);

			syncmaster.setSearchname(util_Customer.replaceVariables(context, syncmaster.getDisplayname()));

			Helper_Sync.saveSync(context, syncmaster);

			Helper_SyncHistory.insert(context, syncHistory);

			throw e;
		}

		syncHistory.setRecords(records);

		syncmaster.setSearchname(util_Customer.replaceVariables(context, syncmaster.getDisplayname()));

		// Update Sync to show complete
		if (more == false)
		{
			// Both flags are needed. For example, if page one succeeds with more pages to come and
			// page two returns 99059, then success is true but complete is false, so no result 1
			// is set.
			if (success && complete)
			{
				syncHistory.setResult(1);
				syncmaster.setLastsync(timestamp);
				syncmaster.setNextsync(timestamp + syncmaster.getFrequency());
			}
			// If an earlier page succeeded and a later one returned 99059, result 2 and a next
			// sync one hour out are set, while lastsync stays where it was.
			if (retry == true)
			{
				syncHistory.setResult(2);
				syncmaster.setNextsync(timestamp + util_Constants.F_HOUR);
			}
			// Counts finished runs. When the counter goes from 100 to 101, it is reset to 0 and
			// this sync's history is trimmed.
			syncmaster.setReset(syncmaster.getReset() + 1);
			if (syncmaster.getReset() > 100)
			{
				syncmaster.setReset(0);
				Helper_SyncHistory.cleanHistory(context, syncmaster.getName());
			}
		}

		// Save Master for Next Time.
		Helper_Sync.saveSync(context, syncmaster);

		// Save History (many of them).
		Helper_SyncHistory.insert(context, syncHistory);

		try
		{
			// Runs only after master and history are saved, and a failure here is only logged, so
			// it cannot undo a recorded sync.
			int deleted = deleteInactive(context);
			Log.i(TAG, "inactive" + deleted);
		}
		catch (Exception e)
		{
			Log.i(TAG, "EXCEPTION deleteInactive" + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Updates the record with the item's ID
	 * 
	 * @param context
	 * @param item
	 * @return number of updated rows
	 */
	public static int Update(Context context, Stock_Items item)
	{
		// Matches the row by its _id as a quoted value, and returns the number of rows changed, or
		// 0 if the update throws. Because getContentValue always writes an empty photo, an update
		// also clears the stored photo column.
		int result = 0;
		ContentValues contentValue = Helper_StockItems.getContentValue(item);
		try
		{
			result = CGAApp.getInstance().getConnect().update("STD_STK_items", contentValue, "_id='" + item.getStockcategoryId() + "'", null);
		}
		catch (Exception e)
		{
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return result;
	}

	/**
	 * Stores one response already received as a JSON array of SyncPullZip. Unlike doSync, there is
	 * no paging, no pruning and no photo file deletion, and photos are sent to Helper_Images.
	 */
	public void initalSync(final Context context, ConnectionState connectionState, SyncMaster syncMaster, String response) throws Exception
	{
		int records = 0;
		boolean result = false;

		try
		{
			ArrayList<String> syncIDS = new ArrayList<String>();
			Stock_Items stk;

			ObjectMapper mapper = new ObjectMapper();
			// Unknown JSON properties are ignored instead of failing the whole parse.
			mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
			SyncPullZip[] zips = mapper.readValue(response, SyncPullZip[].class);
			// A null array leaves result false, so the master is saved without a new lastsync, and
			// the history row has a record count of 0 and no result.
			if (zips != null)
			{
				result = true;
				ArrayList<Stock_Items> stk_list = new ArrayList<Stock_Items>();
				ArrayList<Images> image_list = new ArrayList<Images>();

				for (SyncPullZip zip : zips)
				{

					stk = mapper.readValue(zip.getData(), Stock_Items.class);
					// The ids are gathered but not used later in this method.
					syncIDS.add(stk.getStockcategoryId() + "");

					// Handle Pictures
					if (stk.getPhoto() != null && !stk.getPhoto().equalsIgnoreCase(""))
					{
						Images img = new Images();
						// The local id joins the numeric id and the type, so id 42 gives
						// "42stockcategory".
						img.setLocalId(stk.getStockcategoryId() + "" + "stockcategory");
						img.setType("stockcategory");
						img.setFilename(stk.getPhoto());
						img.setId(stk.getStockcategoryId());
						img.setLastupdate(System.currentTimeMillis());
						image_list.add(img);

					}

					stk_list.add(stk);
					records++;
				}

				// Images are written only after their items, and only when at least one item
				// arrived.
				if (stk_list.size() > 0)
				{
					insertList(context, stk_list);

					// Images
					if (image_list.size() > 0)
					{
						Images[] img_items = image_list.toArray(new Images[image_list.size()]);
						Helper_Images.insertAlertList(context, img_items);
					}
				}

				stk_list.clear();

			}
		}
		catch (Exception e)
		{
			throw e;

		}

		// set the Customer replacement
		syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));

		SyncHistory sh = new SyncHistory();
		sh.setName(syncMaster.getName());
		sh.setRecords(records);

		if (result == true)
		{
			sh.setResult(1);
			// lastsync and nextsync each read the clock separately, so nextsync may be a few
			// milliseconds later than lastsync plus frequency.
			syncMaster.setLastsync(System.currentTimeMillis());
			syncMaster.setNextsync((System.currentTimeMillis() + syncMaster.getFrequency()));
			syncMaster.setReset(syncMaster.getReset() + 1);

			// Reset History count.
			if (syncMaster.getReset() > 100)
			{
				syncMaster.setReset(0);
				Helper_SyncHistory.cleanHistory(context, syncMaster.getName());
			}
		}

		// Save Master for Next Time.
		Helper_Sync.saveSync(context, syncMaster);

		// Save History (many of them).
		sh.setDate(System.currentTimeMillis());
		Helper_SyncHistory.insert(context, sh);
	}

	@Override
	public boolean insertList(Context context, ArrayList items)
	{
		// The list must hold only Stock_Items; any other element makes toArray throw
		// ArrayStoreException. The true result is fixed, and failures surface as exceptions
		// instead.
		Stock_Items[] rawData = (Stock_Items[]) items.toArray(new Stock_Items[items.size()]);
		insertHistoryList(context, rawData);
		return true;
	}

	public static void insertHistoryList(Context context, Stock_Items[] stk_Items)
	{
		// An empty batch returns before touching the database.
		if (stk_Items.length == 0)
			return;

		ArrayList<ContentValues> valList = new ArrayList<ContentValues>();
		for (Stock_Items item : stk_Items)
		{
			valList.add(Helper_StockItems.getContentValue(item));
		}
		ContentValues[] cVals = valList.toArray(new ContentValues[valList.size()]);
		try
		{
			// Insert errors are printed and rethrown, so the sync does not advance.
			if (Provider_StockItems.bulkInsert(CGAApp.getInstance().getConnect(), cVals) < 0) throw new RuntimeException("bulkInsert failed");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Wrapping the exception in an unchecked one lets it pass through insertList, which
			// declares no checked exceptions, and reach the caller's catch.
			throw new RuntimeException(e);
		}

	}

	/**
	 * This method deletes the inactive rows in the Table
	 * 
	 * @param context
	 * @return number of deleted rows
	 */
	public static int deleteInactive(Context context)
	{
		try
		{
			// Removes rows whose active column equals '0', and returns the count, or 0 if the
			// delete throws.
			return CGAApp.getInstance().getConnect().delete("STD_STK_items", "active='0'", null);
		}
		catch (Exception e)
		{
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return 0;
	}

	/**
	 * Update Record
	 * 
	 * @param context
	 * @return
	 */
	public static int Save(Context context, Stock_Items item)
	{
		int result = 0;
		ContentValues contentValue;
		try
		{
			contentValue = Helper_StockItems.getContentValue(item);
			// Does the same as Update, but the _id value is wrapped in double quotes instead of
			// single quotes.
			result = CGAApp.getInstance().getConnect().update("STD_STK_items", contentValue, "_id=" + '"' + item.getStockcategoryId() + '"', null);
		}
		catch (Exception e)
		{
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return result;
	}

	/**
	 * This method returns The number of rows in the Table.
	 * 
	 * @param context
	 * @return totalCount
	 */
	public static int totalCount(Context context)
	{
		int totalCount = 0;
		try
		{
			// Built only to refresh the static sqlBuilder; the instance itself is dropped.
			new Helper_StockItems(context);
			// count(*) always yields exactly one row; any exception leaves the result at 0.
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[] { "count(*) AS count" }, null, null, null, null, null);
			c.moveToFirst();
			totalCount = c.getInt(0);
			c.close();
		}
		catch (Exception e)
		{
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return totalCount;
	}

	/**
	 * This method returns the cursor's current row as a Stock Item
	 * 
	 * @param c
	 * @return stk
	 */
	private static Stock_Items getFromCursor(Cursor c)
	{
		// Returns null for an empty cursor. Otherwise it reads whichever row the cursor is on, so
		// callers must position it first.
		if (c.getCount() == 0)
		{
			return null;
		}

		Stock_Items stk = new Stock_Items();
		stk.setStockcategoryId(c.getInt(c.getColumnIndex("_id")));
		stk.setName(c.getString(c.getColumnIndex("name")));
		stk.setPartno(c.getString(c.getColumnIndex("partno")));
		stk.setGroup(c.getInt(c.getColumnIndex("groupid")));
		stk.setRestock(c.getInt(c.getColumnIndex("restock")));
		stk.setUnitprice(c.getString(c.getColumnIndex("unitprice")));
		stk.setLeadtime(c.getString(c.getColumnIndex("leadtime")));
		stk.setSupplier(c.getInt(c.getColumnIndex("supplier")));
		stk.setMachines(c.getString(c.getColumnIndex("eqcats")));
		stk.setNotes(c.getString(c.getColumnIndex("notes")));
		stk.setDisplayorder(c.getInt(c.getColumnIndex("displayorder")));
		stk.setActive(c.getInt(c.getColumnIndex("active")));
		// photo is read back even though getContentValue always stores an empty string in it.
		stk.setPhoto(c.getString(c.getColumnIndex("photo")));
		stk.setProductbarcode(c.getString(c.getColumnIndex("barcode")));
		stk.setLocation(c.getString(c.getColumnIndex("location")));
		stk.setTagid(c.getString(c.getColumnIndex("tagid")));
		stk.setBaseurl(c.getString(c.getColumnIndex("baseurl")));
		stk.setAltunit(c.getString(c.getColumnIndex("altunit")));

		return stk;
	}

	/**
	 * Fill Content Value From Current Stock Item.
	 * 
	 * @param item
	 * @return
	 */
	private static ContentValues getContentValue(Stock_Items item)
	{
		ContentValues values = new ContentValues();
		values.put("_id", item.getStockcategoryId());
		values.put("name", item.getName());
		values.put("partno", item.getPartno());
		values.put("groupid", item.getGroup());
		values.put("restock", item.getRestock());
		values.put("unitprice", item.getUnitprice());
		values.put("leadtime", item.getLeadtime());
		values.put("supplier", item.getSupplier());
		values.put("eqcats", item.getMachines());
		values.put("notes", item.getNotes());
		values.put("displayorder", item.getDisplayorder());
		values.put("active", item.getActive());
		// The photo column is always written empty whatever the item holds, so rows saved here
		// never match getAllWithPictures.
		values.put("photo", "");
		values.put("barcode", item.getProductbarcode());
		values.put("location", item.getLocation());
		values.put("tagid", item.getTagid());
		values.put("baseurl", item.getBaseurl());
		values.put("altunit", item.getAltunit());
		return values;
	}

	/**
	 * This method deletes all rows in the Table
	 * 
	 * @param context
	 * @return number of deleted rows
	 */
	public static int deleteAllRows(Context context)
	{
		try
		{
			// A null where clause deletes every row, and the number deleted is returned.
			return CGAApp.getInstance().getConnect().delete("STD_STK_items", null, null);
		}
		catch (Exception e)
		{
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return 0;
	}

	/**
	 * This Method will delete all Rows except the ones with the IDs specified
	 * 
	 * @param context
	 * @param delete_IDs
	 * @return
	 */

	public static int deleteExceptIDS(Context context, ArrayList<String> delete_IDs)
	{
		// Builds a NOT IN clause from the given ids joined with ", "; despite the parameter's
		// name, these are the ids to keep.
		String delete_queue = "_id NOT IN (" + util_String.implode(", ", delete_IDs.toArray(new String[delete_IDs.size()])) + ")";

		try
		{
			return CGAApp.getInstance().getConnect().delete("STD_STK_items", delete_queue, null);
		}
		catch (Exception e)
		{
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return 0;
	}

	/**
	 * This method Gets An Item Details By ID
	 * 
	 * @param context
	 * @param item_id
	 * @return
	 */
	public static Stock_Items getItemDetails(Context context, int item_id)
	{

		// The id goes into the clause as a quoted value; with no matching row, getFromCursor
		// returns null and so does this method.
		String select = "_id=\"" + item_id + "\"";

		try
		{
			new Helper_StockItems(context);
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, select, null, null, null, null);

			if (c != null)
			{
				c.moveToFirst();
				Stock_Items item = getFromCursor(c);
				c.close();
				return item;
			}
		}
		catch (Exception e)
		{
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return null;
	}



	/**
	 * This method Gets An Item Details By ID To Check Items Has Alternate units
	 * 
	 * @param context
	 * @param item_id
	 * @return
	 */
	public static boolean hasAltUnits(Context context, int item_id)
	{

		String select = "_id=\"" + item_id + "\"";
		boolean hasAltUnit = false;

		try
		{
			new Helper_StockItems(context);
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, select, null, null, null, null);

			if (c != null)
			{
				c.moveToFirst();
				// With no matching row, item is null and the check below throws; that exception is
				// caught and logged, so the method returns false.
				Stock_Items item = getFromCursor(c);

				if((item.getAltunit() != null) && !(item.getAltunit().equalsIgnoreCase("")))
				{
					hasAltUnit = true;

				}
				c.close();
			}
		}
		catch (Exception e)
		{
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return hasAltUnit;
	}

	public static Stock_Items getPartNo(Context context, String part_number)
	{

		// One value is bound to both placeholders, so a part number or a barcode matches; when
		// several rows match, only the first is returned.
		String select = "partno=?" + " OR " + "barcode=?";
		String[] selectArgs = new String[] { String.valueOf(part_number), String.valueOf(part_number) };

		try
		{
			new Helper_StockItems(context);
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, select, selectArgs, null, null, null);

			if (c != null)
			{
				c.moveToFirst();
				Stock_Items item = getFromCursor(c);
				c.close();
				return item;
			}
		}
		catch (Exception e)
		{
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return null;
	}

	public static Stock_Items[] getIDS(Context context, String[] ids)
	{
		// Only active rows with the listed ids are returned, ordered by displayorder; ids with no
		// active row are left out, so the array can be shorter than the input.
		String select = "active='1' AND _id IN (" + util_String.implode(", ", ids) + " )";
		try
		{
			new Helper_StockItems(context);
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, select, null, null, null, "displayorder ASC");

			if (c != null)
			{
				// The array is sized from the row count before the walk, so each slot gets one
				// row.
				Stock_Items[] stk_Items = new Stock_Items[c.getCount()];
				int i = 0;
				c.moveToFirst();
				while (!c.isAfterLast())
				{
					stk_Items[i] = getFromCursor(c);
					i++;
					c.moveToNext();
				}
				c.close();
				return stk_Items;
			}
		}
		catch (Exception e)
		{
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return null;
	}

	public static Stock_Items[] getAllInGroup(Context context, int group)
	{

		// Returns active items of one group by displayorder, or an empty array when none match;
		// null only when the query throws.
		String select = "active ='1' AND groupid='" + group + "'";

		try
		{
			new Helper_StockItems(context);
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, select, null, null, null, "displayorder ASC");

			if (c != null)
			{
				Stock_Items[] items = new Stock_Items[c.getCount()];
				int i = 0;
				c.moveToFirst();
				while (!c.isAfterLast())
				{
					items[i] = getFromCursor(c);
					i++;
					c.moveToNext();
				}
				c.close();
				return items;
			}
		}
		catch (Exception e)
		{
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return null;
	}

	public static ArrayList<Stock_Items> getAll(Context context)
	{
		try
		{
			new Helper_StockItems(context);
			// Only active rows, ordered by displayorder; an empty table gives an empty list rather
			// than null.
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, "active ='1'", null, null, null, "displayorder ASC");

			if (c != null)
			{
				ArrayList<Stock_Items> items = new ArrayList<Stock_Items>();
				c.moveToFirst();
				while (!c.isAfterLast())
				{
					items.add(getFromCursor(c));
					c.moveToNext();
				}
				c.close();
				return items;
			}
		}
		catch (Exception e)
		{
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return null;
	}

	public static ArrayList<Stock_Items> getAllWithPictures(Context context)
	{
		try
		{
			new Helper_StockItems(context);
			// Unlike the other list queries, inactive rows are included here and no order is set.
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, "photo != '' AND photo IS NOT NULL  ", null, null, null,null);

			if (c != null)
			{
				ArrayList<Stock_Items> items = new ArrayList<Stock_Items>();
				c.moveToFirst();
				while (!c.isAfterLast())
				{
					items.add(getFromCursor(c));
					c.moveToNext();
				}
				c.close();
				return items;
			}
		}
		catch (Exception e)
		{
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return null;
	}

	
	
	public static Stock_Items[] getAllinGroupFilter(Context context, int group, String filter){
		String select = "active ='1' AND groupid='" + group + "'"+" AND";
		// The clause joins to the AND above through the leading space. Because the filter is
		// wrapped in %, it matches anywhere in name or part number; for example, "12" matches part
		// number "A123".
		String searchCriteria = select + "  ( name LIKE ?" + " OR partno LIKE ?" + "  )";
		String[] searchArgs = new String[] { "%" + filter + "%", "%" + filter + "%" };
		
		try
		{
			new Helper_StockItems(context);
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, searchCriteria, searchArgs, null, null, null);

			if (c != null)
			{
				Stock_Items[] items = new Stock_Items[c.getCount()];
				int i = 0;
				c.moveToFirst();
				while (!c.isAfterLast())
				{
					items[i] = getFromCursor(c);
					i++;
					c.moveToNext();
				}
				c.close();
				return items;
			}
		}
		catch (Exception e)
		{
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return null;
	}

	
	/**
	 * Returns the open cursor, which the caller must close, or null if the query throws; selection
	 * takes no bound arguments.
	 */
	public static Cursor _executeCursor(Context context, String selection, String sortorder)
	{
		new Helper_StockItems(context);
		Cursor c = null;
		try
		{
			c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null, null, null, sortorder);
		}
		catch (Exception e)
		{
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return c;
	}

}
