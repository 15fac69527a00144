/*
 * Keeps equipment check-out records in the local UP_EQ_checkout table and moves them off the
 * device, either by pushing them to the server or by writing them to an export file. All reads go
 * through one static SQLiteQueryBuilder, which a constructor call with a Context resets; the
 * static query methods therefore create an instance first. doSync and doExport both take the rows
 * with submitted = 1 from getPush and wrap each row's text in a SyncPush request of type
 * EquipmentCheckOut. After a push, doSync deletes each row the server acknowledged and records the
 * outcome in SyncMaster and SyncHistory. The remaining methods count, list, insert, update and
 * delete rows of the same table.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.content.provider.upload.equipment.Push_EQ_CheckOut;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment.UP_EQA_CheckOut;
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

public class Helper_EQ_CheckOut implements Helper_Base
{

	/**
	 * Log tag used by every catch block in this class.
	 */
	public static String TAG = Helper_EQ_CheckOut.class.getSimpleName();

	/**
	 * Shared by all instances and static methods; each call to the Context constructor replaces
	 * it.
	 */
	private static SQLiteQueryBuilder sqlBuilder;

	public Helper_EQ_CheckOut()
	{
	}

	/**
	 * The Context is not used; the constructor only points the shared builder at the check-out
	 * table.
	 */
	public Helper_EQ_CheckOut(Context context)
	{
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("UP_EQ_checkout");
	}

	/**
	 * Sends every submitted row in one request, deletes each row the server confirms, then always
	 * saves the sync master and inserts a history entry, whether the push worked or not.
	 */
	public void doSync(Context context, ConnectionState connectionState, SyncMaster oSyncMaster, SyncHistory oSyncHistory, Boolean isManualSync) throws Exception
	{
		boolean result = true;
		int recordsProcessed = 0;

		UP_EQA_CheckOut[] oArray = getPush(context);

		boolean hasToProcess = oArray != null && oArray.length != 0;
		// A null array means getPush failed to read. An empty array means nothing is queued; it
		// stays true so the schedule still advances.
		result = oArray != null;

		// The inner classes need an enclosing SyncPush instance, so a new one is created just to
		// build them.
		SyncPush.Request oSyncPush = (new SyncPush()).new Request();
		oSyncPush.setAction("upload");
		oSyncPush.setType("EquipmentCheckOut");

		if (hasToProcess)
		{
			try
			{
				int index = 0;
				SyncPush.Files[] array = new SyncPush.Files[oArray.length];

				for (UP_EQA_CheckOut item : oArray)
				{
					SyncPush.Files files = (new SyncPush()).new Files();
					// The request carries each record as the string from its toString, so that
					// method sets the upload format.
					files.setData(item.toString());
					array[index++] = files;
				}

				if (array.length > 0)
				{
					oSyncPush.setItems(array);
					// A null response is counted as a failed sync, the same as a response whose
					// result is not 1.
					SyncPush.Response respuesta = util_Network.pushSync(connectionState, oSyncPush.toString());
					if (respuesta != null)
					{
						if (respuesta.getResult() == 1)
						{
							// For example, with three rows sent and per-file results of 1, 0 and
							// 1, two rows are deleted and recordsProcessed becomes 3. The
							// unconfirmed row keeps submitted = 1, so getPush sends it again on
							// the next sync.
							for (SyncPush.PushResult pushResult : respuesta.getFiles())
							{
								if (pushResult.getResult() == 1)
								{
									// The local id returned by the server is matched against _id,
									// so each item must carry the row's _id.
									deleteID(context, pushResult.getLocalid());
								}
								recordsProcessed++;
							}
						}
						else
						{
							result = false;
						}
					}
					else
					{
						result = false;
					}
				}
				else
				{
					result = false;
				}
			}
			catch (Exception e)
			{
				throw e;
			}
		}

		//set records count
		oSyncHistory.setRecords(recordsProcessed);

		//Replace the required params
		oSyncMaster.setSearchname(util_Customer.replaceVariables(context, oSyncMaster.getDisplayname()));

		// This stays true when nothing was queued, so an empty queue still counts as a successful
		// sync and moves the schedule forward. A failed read (null) does not.
		if (result)
		{
			//set succes result in history
			oSyncHistory.setResult(1);

			//Update sync master

			oSyncMaster.setLastsync(System.currentTimeMillis());
			// The frequency is added straight to the millisecond clock, so the next run is due one
			// frequency after this one.
			oSyncMaster.setNextsync(System.currentTimeMillis() + oSyncMaster.getFrequency());

			// Each success raises the counter by one. On the success that takes it from 100 to
			// 101, the counter resets to 0 and this sync's history is cleared.
			oSyncMaster.setReset(oSyncMaster.getReset() + 1);

			// If is needed, clean history
			if (oSyncMaster.getReset() > 100)
			{
				oSyncMaster.setReset(0);
				Helper_SyncHistory.cleanHistory(context, oSyncMaster.getName());
			}
		}

		// This runs even on failure, so the new search name and any other SyncMaster changes are
		// stored anyway.
		Helper_Sync.saveSync(context, oSyncMaster);
		Helper_SyncHistory.insert(context, oSyncHistory);

	}

	/**
	 * Writes the same payload doSync would push into EquipmentCheckOut.txt and does not delete or
	 * change any row. It returns "SUCCESS" when rows were written, or the localized no-items
	 * message when the read failed or found nothing.
	 */
	public String doExport(Context context, ConnectionState oConnectionState, SyncMaster oSyncMaster) throws Exception
	{
		String result;
		boolean hasToProcess;

		UP_EQA_CheckOut[] oArray = getPush(context);

		if (oArray != null && oArray.length != 0)
		{
			hasToProcess = true;
			result = "SUCCESS";
		}
		else
		{
			hasToProcess = false;
			result = context.getResources().getString(R.string.PX_no_items_to_export);
		}

		SyncPush.Request oSyncPush = (new SyncPush()).new Request();
		oSyncPush.setAction("upload");
		oSyncPush.setType("EquipmentCheckOut");

		if (hasToProcess)
		{
			try
			{
				// Files go into the Flex/Export folder under the app's export path.
				String path = util_FileSystem.getMyExportPath(context) + "/Flex/Export/";

				int index = 0;
				SyncPush.Files[] array = new SyncPush.Files[oArray.length];

				for (UP_EQA_CheckOut item : oArray)
				{
					SyncPush.Files files = (new SyncPush()).new Files();
					files.setData(item.toString());
					array[index++] = files;
				}

				if (array.length > 0)
				{
					oSyncPush.setItems(array);
					util_FileSystem.createTextPlainExportFile(context, oSyncPush.toString(), "EquipmentCheckOut.txt", path);
					// Setting the warning to 2 and saving the master marks that an export file was
					// written for this sync.
					oSyncMaster.setWarning(2);
					Helper_Sync.saveSync(context, oSyncMaster);
				}
			}
			catch (Exception e)
			{
				e.getMessage();
				throw e;
			}
		}
		return result;
	}

	@Override
	public boolean insertList(Context context, ArrayList arrayData)
	{
		// Every element must be an UP_EQA_CheckOut, or toArray throws ArrayStoreException. The
		// method returns false when the bulk insert below fails.
		UP_EQA_CheckOut oArray[] = (UP_EQA_CheckOut[]) arrayData.toArray(new UP_EQA_CheckOut[arrayData.size()]);
		return insertTransferList(context, oArray);
	}

	/**
	 * Writes the records as given, _id included, so ids read from one table keep the same value
	 * here. An empty array returns true without touching the database.
	 */
	public static boolean insertTransferList(Context context, UP_EQA_CheckOut[] oArray)
	{

		if (oArray.length == 0)
		{
			return true;
		}

		ArrayList<ContentValues> valuesList = new ArrayList<ContentValues>();

		for (UP_EQA_CheckOut object : oArray)
		{
			// Passing true keeps each record's local id, unlike Save and Update.
			ContentValues _values = getContentValue(object, true);

			valuesList.add(_values);
		}
		try
		{
			if (Push_EQ_CheckOut.bulkInsert(CGAApp.getInstance().getConnect(), valuesList.toArray(new ContentValues[valuesList.size()])) < 0) throw new RuntimeException("bulkInsert failed");
		}
		catch (Exception e)
		{
			// Insert failures are printed and reported to the caller as false.
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Counts all rows of the check-out table.
	 *
	 * @return The number of rows, or 0 if the query fails.
	 */
	public static int totalCount(Context context)
	{
		int val = 0;
		try
		{
			// This resets the shared builder so the query below reads the check-out table.
			new Helper_EQ_CheckOut(context);

			Cursor mycursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[] { "count(*) AS count" }, null, null, null, null,
					null);
			mycursor.moveToFirst();
			val = mycursor.getInt(0);
			mycursor.close();
		}
		catch (Exception ex)
		{
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}

		return val;
	}

	/**
	 * Uses the same submitted = 1 filter as getPush, so the count matches the number of rows the
	 * next doSync would send.
	 */
	public static int totalCountPush(Context context)
	{
		int val = 0;
		try
		{
			new Helper_EQ_CheckOut(context);
			String where = "submitted='1'";

			Cursor mycursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[] { "count(*) AS count" }, where, null, null, null,
					null);
			mycursor.moveToFirst();
			val = mycursor.getInt(0);
			mycursor.close();
		}
		catch (Exception ex)
		{
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}

		return val;
	}

	/**
	 * Returns an empty array when no rows are queued, and null when the query throws, so callers
	 * can tell nothing to send apart from a failed read.
	 */
	public static UP_EQA_CheckOut[] getPush(Context context)
	{
		new Helper_EQ_CheckOut(context);

		try
		{
			String where = "submitted='1'";
			Cursor mycursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);

			if (mycursor != null)
			{
				// The array is sized to the cursor count and filled one row per step until the
				// cursor passes its last row.
				UP_EQA_CheckOut[] Objects = new UP_EQA_CheckOut[mycursor.getCount()];
				int i = 0;
				mycursor.moveToFirst();

				while (mycursor.isAfterLast() == false)
				{
					Objects[i++] = getFromCursor(mycursor);
					mycursor.moveToNext();
				}

				mycursor.close();
				return Objects;
			}
		}
		catch (Exception ex)
		{
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		return null;
	}

	/**
	 * Maps the row at the cursor's current position. It returns null only when the whole cursor is
	 * empty, so callers must position it on a row first.
	 */
	private static UP_EQA_CheckOut getFromCursor(Cursor mycursor)
	{
		if (mycursor.getCount() == 0)
		{
			return null;
		}
		else
		{
			UP_EQA_CheckOut Object = new UP_EQA_CheckOut();

			// Columns are looked up by name. A missing column gives index -1 and the getter
			// throws, which the calling method catches and logs.
			Object.setLocalId(mycursor.getInt(mycursor.getColumnIndex("_id")));
			Object.setEmployeeid(mycursor.getInt(mycursor.getColumnIndex("employeeid")));
			Object.setEqid(mycursor.getInt(mycursor.getColumnIndex("equipmentid")));
			Object.setProjectid(mycursor.getInt(mycursor.getColumnIndex("projectid")));
			Object.setDate(mycursor.getLong(mycursor.getColumnIndex("date")));
			Object.setBy(mycursor.getInt(mycursor.getColumnIndex("by")));
			Object.setSubmitted(mycursor.getInt(mycursor.getColumnIndex("submitted")));
			Object.setSignature(mycursor.getString(mycursor.getColumnIndex("signature")));
			return Object;
		}
	}

	private static ContentValues getContentValue(UP_EQA_CheckOut Object, boolean WithID)
	{
		ContentValues _values = new ContentValues();
		if (WithID)
			_values.put("_id", Object.getLocalId());
		_values.put("employeeid", Object.getEmployeeid());
		_values.put("equipmentid", Object.getEqid());
		_values.put("projectid", Object.getProjectid());
		_values.put("date", Object.getDate());
		_values.put("by", Object.getBy());
		_values.put("submitted", Object.getSubmitted());
		_values.put("signature", Object.getSignature());

		return _values;
	}

	/**
	 * Same mapping as getContentValue without the _id column.
	 */
	private static ContentValues getInsertContentValue(UP_EQA_CheckOut Object)
	{
		ContentValues _values = new ContentValues();
		_values.put("employeeid", Object.getEmployeeid());
		_values.put("equipmentid", Object.getEqid());
		_values.put("projectid", Object.getProjectid());
		_values.put("date", Object.getDate());
		_values.put("by", Object.getBy());
		_values.put("submitted", Object.getSubmitted());
		_values.put("signature", Object.getSignature());

		return _values;
	}

	/**
	 * Clears the whole table and returns the number of rows deleted, or 0 if the delete throws.
	 */
	public static int deleteAllRows(Context context)
	{
		int val = 0;
		try
		{
			val = CGAApp.getInstance().getConnect().delete("UP_EQ_checkout", null, null);
		}
		catch (Exception ex)
		{
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}

		return val;
	}

	/**
	 * Deletes every row whose _id is not in the given list. The ids are joined straight into the
	 * SQL clause, so each entry must be a numeric id.
	 */
	public static int deleteExceptIDS(Context context, ArrayList<String> Ids)
	{

		String where = "_id NOT IN (" + util_String.implode(", ", Ids.toArray(new String[Ids.size()])) + ")";

		int val = 0;
		try
		{
			val = CGAApp.getInstance().getConnect().delete("UP_EQ_checkout", where, null);
		}
		catch (Exception ex)
		{
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}

		return val;
	}

	/**
	 * Returns the number of rows removed: 0 when no row matches or the delete throws.
	 */
	public static int deleteID(Context context, int Id)
	{

		String where = "_id='" + Id + "'";

		int val = 0;
		try
		{
			val = CGAApp.getInstance().getConnect().delete("UP_EQ_checkout", where, null);
		}
		catch (Exception ex)
		{
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}

		return val;
	}

	/**
	 * Same as deleteID but takes the id as a string and binds it as a query argument.
	 */
	public static int deleteIDs(Context context, String Id)
	{

		String where = "_id=?";

		int val = 0;
		try
		{
			val = CGAApp.getInstance().getConnect().delete("UP_EQ_checkout", where, new String[] { Id });
		}
		catch (Exception ex)
		{
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}

		return val;
	}

	/**
	 * Runs one delete per id. Ids that match no row are ignored.
	 */
	public static void clearIDS(Context context, ArrayList<Integer> Ids)
	{
		for (Integer Id : Ids)
		{
			deleteID(context, Id);
		}
	}

	/**
	 * Returns rows with submitted = 0, which getPush never sends, for one employee, oldest date
	 * first. It returns an empty list when no row matches or the query fails.
	 */
	public static ArrayList<UP_EQA_CheckOut> getCurrentList(Context context, int empid)
	{
		ArrayList<UP_EQA_CheckOut> items = new ArrayList<UP_EQA_CheckOut>();
		String where = "employeeid='" + empid + "' AND submitted='0'";

		new Helper_EQ_CheckOut(context);

		try
		{
			Cursor mycursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, "date ASC");

			if (mycursor != null && mycursor.moveToFirst())
			{
				if (mycursor != null)
				{
					do
					{
						items.add(getFromCursor(mycursor));
					}
					while (mycursor.moveToNext());
				}
			}
			mycursor.close();
		}
		catch (Exception ex)
		{
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}

		return items;
	}

	/**
	 * Same as getCurrentList but filters on the "by" column instead of employeeid.
	 */
	public static ArrayList<UP_EQA_CheckOut> getCurrentList2(Context context, int by)
	{
		ArrayList<UP_EQA_CheckOut> items = new ArrayList<UP_EQA_CheckOut>();
		String where = "by='" + by + "' AND submitted='0'";

		new Helper_EQ_CheckOut(context);

		try
		{
			Cursor mycursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, "date ASC");

			if (mycursor != null && mycursor.moveToFirst())
			{
				if (mycursor != null)
				{
					do
					{
						items.add(getFromCursor(mycursor));
					}
					while (mycursor.moveToNext());
				}
			}
			mycursor.close();
		}
		catch (Exception ex)
		{
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}

		return items;
	}

	/**
	 * Converts the ids to strings for an IN clause and keeps only unsubmitted rows, ordered by
	 * date.
	 */
	public static ArrayList<UP_EQA_CheckOut> getIDS(Context context, ArrayList<Integer> Ids)
	{
		ArrayList<UP_EQA_CheckOut> items = new ArrayList<UP_EQA_CheckOut>();
		String[] sIds = new String[Ids.size()];

		int x = 0;
		for (Integer Id : Ids)
		{
			sIds[x++] = String.valueOf(Id.intValue());
		}

		String where = "_id IN (" + util_String.implode(", ", sIds) + ") AND submitted='0'";
		new Helper_EQ_CheckOut(context);

		try
		{
			Cursor mycursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, "date ASC");

			if (mycursor != null && mycursor.moveToFirst())
			{
				if (mycursor != null)
				{
					do
					{
						items.add(getFromCursor(mycursor));
					}
					while (mycursor.moveToNext());
				}
			}
			mycursor.close();
		}
		catch (Exception ex)
		{
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}

		return items;
	}

	/**
	 * Leaves out _id so the database assigns a new one. It returns the new row id, -1 if the
	 * insert fails, or 0 if it throws.
	 */
	public static long Save(Context context, UP_EQA_CheckOut Object)
	{
		long val = 0;
		try
		{
			ContentValues _values = getContentValue(Object, false);
			val = CGAApp.getInstance().getConnect().insert("UP_EQ_checkout", null, _values);
		}
		catch (Exception ex)
		{
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		return val;
	}

	/**
	 * Matches the row by the record's local id and returns the number of rows changed. That id is
	 * not written back into the row.
	 */
	public static int Update(Context context, UP_EQA_CheckOut Object)
	{
		int val = 0;
		ContentValues _values = getContentValue(Object, false);

		try
		{
			val = CGAApp.getInstance().getConnect().update("UP_EQ_checkout", _values, "_id=" + Object.getLocalId(), null);
		}
		catch (Exception ex)
		{
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		return val;

	}

	public static void resetSubmitt(Context context, SyncMaster oSyncMaster)
	{
		//This method has not implemented
		return;
	}

	/**
	 * Looks up rows by _id with a bound argument, using the same array mapping as getPush.
	 */
	public static UP_EQA_CheckOut[] getListEquipment(Context context, String Id)
	{
		String where = "_id=?";
		new Helper_EQ_CheckOut(context);

		try
		{
			Cursor mycursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, new String[] { Id }, null, null, null);

			if (mycursor != null)
			{
				UP_EQA_CheckOut[] Objects = new UP_EQA_CheckOut[mycursor.getCount()];
				int i = 0;
				mycursor.moveToFirst();

				while (mycursor.isAfterLast() == false)
				{
					Objects[i++] = getFromCursor(mycursor);
					mycursor.moveToNext();
				}

				mycursor.close();
				return Objects;
			}
		}
		catch (Exception ex)
		{
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		return null;
	}

	/**
	 * Hands back an open cursor that the caller must close. It returns null if the query throws.
	 */
	public static Cursor _executeCursor(Context context, String whereClause, String order)
	{
		Cursor cursor;
		new Helper_EQ_CheckOut(context);
		try
		{
			cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, whereClause, null, null, null, order);
		}
		catch (Exception ex)
		{
			Log.i(TAG, "EXCEPTION" + ex.toString());
			return null;
		}

		return cursor;
	}

}
