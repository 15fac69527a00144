/*
 * Moves queued risk corrective action rows between a content provider table and the server or an
 * export file. doSync reads the submitted rows through getPush, sends their text forms in one
 * upload request and deletes each row the server accepts, then updates the SyncMaster schedule and
 * records a SyncHistory entry. doExport writes the same rows, one per line, to a file instead. The
 * other static methods read, insert, update and delete rows of that table, with getFromCursor and
 * getContentValue mapping between columns and model objects.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.riskassesment;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.tormevel.flexsummary.flexconnector.content.provider.upload.riskassesment.Push_RiskCorrectiveAction;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.riskassesment.UP_RiskCorrectiveAction;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPush;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Network;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

public class Helper_UP_RiskCorrectiveAction implements Helper_Base {
	@SuppressWarnings("unused")
	public static String TAG = Helper_UP_RiskCorrectiveAction.class.getSimpleName();

	/**
	 * Runs one upload pass: the submitted rows from getPush are sent, accepted rows are deleted
	 * locally, and on success the schedule in sync advances and is saved. An exception from the
	 * network call propagates, so neither the schedule nor the history entry is saved for that
	 * run.
	 */
	public void doSync(Context context, ConnectionState conn, SyncMaster sync, SyncHistory history, Boolean forceSync) throws Exception {
		UP_RiskCorrectiveAction[] sendData = getPush(context);
		boolean sendSuccess = true;

		// Nothing queued counts as a successful run, so the schedule below still advances and
		// history records zero rows. A failed read (null) sends nothing and is no success.
		if (sendData == null || sendData.length == 0) {
			sendSuccess = sendData != null;
		} else {
			sendSuccess = false;
		}

		SyncPush iPush = new SyncPush();
		SyncPush.Request iRequest = iPush.new Request();
		iRequest.setAction("upload");
		iRequest.setType("up_RiskCA");

		// Reached only when getPush returned at least one row.
		if (!sendSuccess && sendData != null) {
			try {
				SyncPush iFiles = new SyncPush();
				// One entry per row, in cursor order, each carrying the row's toString text.
				SyncPush.Files[] pushfiles = new SyncPush.Files[sendData.length];
				int filesCount = 0;

				for (UP_RiskCorrectiveAction value : sendData) {
					SyncPush.Files iFile = iFiles.new Files();
					iFile.setData(value.toString());
					pushfiles[filesCount] = iFile;
					filesCount++;
				}

				// Always true here, since the array is sized from a non-empty result.
				if (pushfiles.length > 0) {
					iRequest.setItems(pushfiles);
					SyncPush.Response iResponse = util_Network.pushSync(conn, iRequest.toString());

					// A result of 1 means the server accepted the request as a whole; per-row
					// outcomes come in the returned files.
					if ((iResponse != null) && iResponse.getResult() == 1) {
						sendSuccess = true;
						SyncPush.PushResult[] rpFiles = iResponse.getFiles();
						int writeCount = 0;

						for (SyncPush.PushResult value : rpFiles) {
							if (value.getResult() == 1) {
								sendSuccess = true;
								// Deleting by local id takes the row out of the getPush selection,
								// so it is not sent again; rejected rows stay queued for the next
								// run.
								deleteID(context, value.getLocalid());
							} else {
								sendSuccess = false;
							}

							// Counts every returned entry, accepted or not: three results with one
							// rejection record 3 while deleting only 2 rows.
							writeCount++;
						}

						// Once the request is accepted the run counts as a success, whatever the
						// per-row results.
						sendSuccess = true;
						history.setRecords(writeCount);
					} else {
						sendSuccess = false;
						history.setRecords(0);
					}
				} else {
					sendSuccess = false;
					history.setRecords(0);
				}
			} catch (Exception e) {
				sendSuccess = false;
				throw e;
			}
		} else {
			history.setRecords(0);
		}

		// Runs on every pass, so searchname is refreshed even when the schedule is not saved.
		sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));

		if (sendSuccess) {
			history.setResult(1);
			sync.setLastsync(System.currentTimeMillis());
			// With a frequency of 60000 the next run is due one minute after this one.
			sync.setNextsync(System.currentTimeMillis() + sync.getFrequency());
			sync.setReset(sync.getReset() + 1);

			// The counter goes from 100 to 101 here, is reset to 0, and the history for this sync
			// name is trimmed.
			if (sync.getReset() > 100) {
				sync.setReset(0);
				Helper_SyncHistory.cleanHistory(context, sync.getName());
			}

			Helper_Sync.saveSync(context, sync);
			// Rows were sent, so the "workorders" sync is marked due now.
			if (history.getRecords() > 0) {
				Helper_Sync.bulkSetNext(context, new String[]{"workorders"}, System.currentTimeMillis());
			}
		}

		// Written on every pass that does not throw, including failed ones, whose result is left
		// as the caller set it.
		Helper_SyncHistory.insert(context, history);
	}

	/**
	 * Writes the same rows getPush selects to a file rather than the network; nothing is deleted
	 * and the rows stay queued.
	 */
	public void doExport(Context context, ConnectionState conn, SyncMaster sync) throws Exception {
		UP_RiskCorrectiveAction[] sendData = getPush(context);
		boolean sendSuccess = true;

		if (sendData == null || sendData.length == 0) {
			// With no rows, nothing is written and any earlier export file is left in place.
			sendSuccess = true;
		} else {
			sendSuccess = false;
		}

		if (!sendSuccess) {
			try {
				String iPath = util_FileSystem.getMyExportPath(context) + "/Flex/Export/";
				ArrayList<String> pA = new ArrayList<String>();
				SyncPush iFiles = new SyncPush();

				SyncPush.Files[] pushfiles = new SyncPush.Files[sendData.length];
				int filesCount = 0;

				for (UP_RiskCorrectiveAction value : sendData) {
					SyncPush.Files iFile = iFiles.new Files();
					iFile.setData(value.toString());
					L.i("PUSH_CA",value.toString());
					pushfiles[filesCount] = iFile;
					filesCount++;

					pA.add(value.toString());
				}

				if (pA.size() > 0) {
					File file = new File(iPath);
					if (!file.exists()) {
						//noinspection ResultOfMethodCallIgnored
						file.mkdirs();
					}

					File v = new File(iPath, "up_RiskCA");

					// Removed first so the file holds only this run's rows.
					if (v.exists()) {
						//noinspection ResultOfMethodCallIgnored
						v.delete();
					}

					FileWriter fw = new FileWriter(v);
					BufferedWriter bw = new BufferedWriter(fw);

					// One row per line, as the same toString text doSync sends.
					for (String str: pA){
						bw.write(str);
						bw.newLine();
					}

					bw.close();
				}
			} catch (Exception e) {
				sendSuccess = false;
				throw e;
			}
		}
	}

	@Override
	public boolean insertList(Context context, ArrayList list) {
		UP_RiskCorrectiveAction[] pFile = (UP_RiskCorrectiveAction[]) list.toArray(new UP_RiskCorrectiveAction[list.size()]);
		insertTransferList(context, pFile);
		return true;
	}

	/**
	 * Bulk-inserts with each row's own _id kept, because getContentValue is called with importing
	 * set; an empty array does nothing.
	 */
	public static void insertTransferList(Context mGlobalContext, UP_RiskCorrectiveAction[] mFiles) {
		if (mFiles.length == 0) {
			return;
		}

		ArrayList<ContentValues> listValues = new ArrayList<ContentValues>();

		for (UP_RiskCorrectiveAction mFile : mFiles) {
			listValues.add(getContentValue(mFile, true));
		}

		mGlobalContext.getContentResolver().bulkInsert(Push_RiskCorrectiveAction.CONTENT_URI, listValues.toArray(new ContentValues[listValues.size()]));
	}

	public static int totalCount(Context context) {
		// The single projected column holds the row count, read from column 0 of the first row.
		String[] mCount = {"count(*) AS count"};
		Cursor c = context.getContentResolver().query(Push_RiskCorrectiveAction.CONTENT_URI, mCount, null, null, null);
		c.moveToFirst();
		int count = c.getInt(0);
		c.close();
		return count;
	}

	/**
	 * Maps the row the cursor currently points at; returns null only when the cursor has no rows.
	 * Every named column must exist in the query result, since the index lookups are used
	 * directly.
	 */
	private static UP_RiskCorrectiveAction getFromCursor(Cursor c, Boolean closeCursor) {

		if (c.getCount() == 0) {
			return null;
		}

		UP_RiskCorrectiveAction o = new UP_RiskCorrectiveAction();

		o.setLocalId(c.getInt(c.getColumnIndex("_id")));
		o.setCategory(c.getInt(c.getColumnIndex("category")));
		o.setRiskidid(c.getInt(c.getColumnIndex("riskidid")));
		o.setName(c.getString(c.getColumnIndex("name")));
		o.setDescription(c.getString(c.getColumnIndex("description")));
		o.setStartdate(c.getLong(c.getColumnIndex("startdate")));
		o.setCreator(c.getInt(c.getColumnIndex("creator")));
		o.setOwner(c.getInt(c.getColumnIndex("owner")));
		o.setPriority(c.getInt(c.getColumnIndex("priority")));
		o.setStatus(c.getInt(c.getColumnIndex("status")));
		o.setSubmitted(c.getInt(c.getColumnIndex("submitted")));
		o.setLriskid(c.getInt(c.getColumnIndex("lriskid")));

		return o;
	}

	/**
	 * _id is only included when importing; Save and Update pass false so that the provider assigns
	 * or keeps the id.
	 */
	private static ContentValues getContentValue(UP_RiskCorrectiveAction value, boolean importing) {
		ContentValues values = new ContentValues();

		if (importing) {
			values.put("_id", value.getLocalId());
		}

		values.put("category", value.getCategory());
		values.put("riskidid", value.getRiskidid());
		values.put("name", value.getName());
		values.put("description", value.getDescription());
		values.put("startdate", value.getStartdate());
		values.put("creator", value.getCreator());
		values.put("owner", value.getOwner());
		values.put("priority", value.getPriority());
		values.put("status", value.getStatus());
		values.put("submitted", value.getSubmitted());
		values.put("lriskid", value.getLriskid());

		return values;
	}

	public static int deleteAllRows(Context context) {
		// A null selection deletes every row in the table; returns the number removed.
		return context.getContentResolver().delete(Push_RiskCorrectiveAction.CONTENT_URI, null, null);
	}

	/**
	 * Deletes one row by local id; doSync uses this for rows the server accepted.
	 */
	public static int deleteID(Context context, int lID) {
		return context.getContentResolver().delete(Push_RiskCorrectiveAction.CONTENT_URI, "_id=" + lID, null);
	}

	/**
	 * Deletes every row linked to the given local risk id through lriskid.
	 */
	public static int deleteLIID(Context context, int lID) {
		return context.getContentResolver().delete(Push_RiskCorrectiveAction.CONTENT_URI, "lriskid=" + lID, null);
	}

	public static Uri Save(Context context, UP_RiskCorrectiveAction value) {
		return context.getContentResolver().insert(Push_RiskCorrectiveAction.CONTENT_URI, getContentValue(value, false));
	}

	/**
	 * The return value means two things: with a positive local id it is the count of updated rows,
	 * otherwise it is the new row id parsed from the insert Uri, e.g. 17 for a Uri ending in /17.
	 */
	public static int Update(Context context, UP_RiskCorrectiveAction value) {
		if (value.getLocalId() > 0) {
			Uri iUri = Push_RiskCorrectiveAction.CONTENT_URI;

			return context.getContentResolver().update(iUri, getContentValue(value, false), "_id='" + value.getLocalId() + "'", null);
		} else {
			Uri updateUri = context.getContentResolver().insert(Push_RiskCorrectiveAction.CONTENT_URI, getContentValue(value, false));
			return (int) ContentUris.parseId(updateUri);
		}
	}

	/**
	 * Returns the rows whose riskidid matches; an empty array when none match and null when the
	 * query returns no cursor.
	 */
	public static UP_RiskCorrectiveAction[] getAllForRID(Context context, int oID){
		String iquery = "riskidid='" + oID + "'";
		Cursor iCursor = context.getContentResolver().query(Push_RiskCorrectiveAction.CONTENT_URI, null, iquery, null, null);

		if (iCursor != null) {
			UP_RiskCorrectiveAction[] iReturn = new UP_RiskCorrectiveAction[iCursor.getCount()];
			iCursor.moveToFirst();

			int count = 0;

			while (!iCursor.isAfterLast()) {
				iReturn[count] = getFromCursor(iCursor, false);
				count++;
				iCursor.moveToNext();
			}

			iCursor.close();
			return iReturn;
		}

		return null;
	}

	/**
	 * Same as getAllForRID but selects on the local risk id column lriskid.
	 */
	public static UP_RiskCorrectiveAction[] getAllForLocalRID(Context context, int oID){
		String iquery = "lriskid='" + oID + "'";
		Cursor iCursor = context.getContentResolver().query(Push_RiskCorrectiveAction.CONTENT_URI, null, iquery, null, null);

		if (iCursor != null) {
			UP_RiskCorrectiveAction[] iReturn = new UP_RiskCorrectiveAction[iCursor.getCount()];
			iCursor.moveToFirst();

			int count = 0;

			while (!iCursor.isAfterLast()) {
				iReturn[count] = getFromCursor(iCursor, false);
				count++;
				iCursor.moveToNext();
			}

			iCursor.close();
			return iReturn;
		}

		return null;
	}

	/**
	 * Runs the same lriskid query as getAllForLocalRID and returns the same rows.
	 */
	public static UP_RiskCorrectiveAction[] getLocalPush(Context context, int pRLID) {
		Cursor iCursor = context.getContentResolver().query(Push_RiskCorrectiveAction.CONTENT_URI, null, "lriskid='" + pRLID + "'", null, null);

		if (iCursor != null) {
			UP_RiskCorrectiveAction[] iReturn = new UP_RiskCorrectiveAction[iCursor.getCount()];
			iCursor.moveToFirst();

			int count = 0;

			while (!iCursor.isAfterLast()) {
				iReturn[count] = getFromCursor(iCursor, false);
				count++;
				iCursor.moveToNext();
			}

			iCursor.close();
			return iReturn;
		}

		return null;
	}

	public static UP_RiskCorrectiveAction[] getPush(Context context) {
		// Selects rows with riskidid above zero and submitted set to 1; these are the rows doSync
		// uploads and doExport writes.
		Cursor iCursor = context.getContentResolver().query(Push_RiskCorrectiveAction.CONTENT_URI, null, "riskidid>'0' AND submitted='1'", null, null);

		if (iCursor != null) {
			UP_RiskCorrectiveAction[] iReturn = new UP_RiskCorrectiveAction[iCursor.getCount()];
			iCursor.moveToFirst();

			int count = 0;

			while (!iCursor.isAfterLast()) {
				iReturn[count] = getFromCursor(iCursor, false);
				count++;
				iCursor.moveToNext();
			}

			iCursor.close();
			return iReturn;
		}

		return null;
	}

	/**
	 * Returns null when no row has this _id, because getFromCursor checks the row count.
	 */
	public static UP_RiskCorrectiveAction getID(Context context, int oID){
		String iquery = "_id='" + oID + "'";

		Cursor iCursor = context.getContentResolver().query(Push_RiskCorrectiveAction.CONTENT_URI, null, iquery, null, null);

		if (iCursor != null) {
			iCursor.moveToFirst();
			UP_RiskCorrectiveAction iReturn = getFromCursor(iCursor, false);
			iCursor.close();
			return iReturn;
		}

		return null;
	}
}
