/*
 * Stores employee discipline items in the UP_employeediscipline table and sends them to the
 * server, either in a sync run or by writing an export file. doSync first re-queues items whose
 * last upload is over an hour old. It then takes each queued item (submitted 1, 2 or 3 with app
 * 0), attaches its photo rows and sends it alone in an "upload" request of type
 * "EmployeeDiscipline". States 1 and 2 go as a zipped Base64 file and state 3 as a direct push.
 * The submitted column is the state every method reads and writes, so a change to one transition
 * affects the queries elsewhere. Static methods call the Context constructor before querying so
 * that the shared static query builder points at the table.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.content.provider.upload.Push_EmployeeDiscipline;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.generic.Helper_Photo;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_HDP_EmployeeDiscipline;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.generic.UP_Photo;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPush;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_Base64;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Network;
import com.tormevel.flexsummary.utilities.util_String;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Row access for the discipline table plus the Helper_Base sync and bulk-insert entry points; the
 * upload state lives in the rows, not in this object.
 */
public class Helper_EmployeeDiscipline implements Helper_Base {

	public static String TAG = Helper_EmployeeDiscipline.class.getSimpleName();
	/**
	 * Shared by all instances and static methods; every constructor that takes a Context replaces
	 * it with a fresh builder for UP_employeediscipline.
	 */
	private static SQLiteQueryBuilder sqlBuilder;

	public Helper_EmployeeDiscipline() {
	}

	/**
	 * The Context is not used; the call only resets the static builder, which is why static
	 * helpers create and discard an instance before each query.
	 */
	public Helper_EmployeeDiscipline(Context context) {
		sqlBuilder = new SQLiteQueryBuilder();

		sqlBuilder.setTables("UP_employeediscipline");

	}

	/**
	 * Runs one upload pass, records its outcome on syncMaster and syncHistory, then saves both.
	 * crashTest is not read. Exceptions from the outer try are rethrown after the zip file is
	 * removed, so the closing saves are skipped in that case.
	 */
	public void doSync(Context context, ConnectionState state,
			SyncMaster syncMaster, SyncHistory syncHistory, Boolean crashTest)
			throws Exception {

		Boolean updatesuccess = false;
		Boolean lockWarningEvent = false;
		int records = 0;

		/*
		 * Items whose last sync is more than an hour old become due to be
		 * sent again.
		 */
		resetAllDue(context);

		// Null means the query threw and an empty array means nothing is queued; the else branch
		// below treats the two differently.
		UP_HDP_EmployeeDiscipline[] discipline = Helper_EmployeeDiscipline
				.getPush(context);

		boolean shouldPush = ((discipline == null || discipline.length == 0) == true) ? false
				: true;

		// Create Sync Request object
		SyncPush syncPush = new SyncPush();
		SyncPush.Request request = syncPush.new Request();

		request.setAction("upload");
		request.setType("EmployeeDiscipline");

		if (shouldPush) {

			try {

				for (UP_HDP_EmployeeDiscipline actualDiscipline : discipline) {
					Log.i(TAG, actualDiscipline.toString());

					actualDiscipline.setFiles(Helper_Photo.getPush(context,
							actualDiscipline.getLocalId(), false, 17));

					// A one-element array per item, so each pass of the loop replaces the items of
					// the shared request and sends exactly one item.
					SyncPush.Files[] items = new SyncPush.Files[1];

					SyncPush sP = new SyncPush();

					SyncPush.Files x = sP.new Files();

					x.setData(actualDiscipline.toString());

					int index = 0;
					items[index] = x;
					index++;

					if (items.length > 0) {

						request.setItems(items);

						String itemszip0 = request.toString();
						// getPush only returns states 1 to 3, so only state 3 is pushed directly
						// here and states 1 and 2 take the zip upload below. Example: a new item
						// at 1 fails its zip upload twice (1→2→3), and its third attempt arrives
						// here.
						if (actualDiscipline.getSubmitted() >= 3) {
							SyncPush.Response response = util_Network.pushSync(state,
									itemszip0);

							if (response != null) {

								if (response.getFiles() != null) {
									// The server answers with one result per file; each counts
									// toward records whether it succeeded or not.
									for (SyncPush.PushResult result : response
											.getFiles()) {
										// Result 1 removes the row, its photo rows and their media
										// files, using the local id the server echoes back rather
										// than the loop item.
										if (result
												.getResult() == 1) {
											/*
											 * We delete the sent item and its
											 * files
											 */
											deleteLocalData(context,
													result.getLocalid());
											updatesuccess = true;
										} else {
											/*
											 * Retry sending
											 */
											actualDiscipline
													.setSubmitted(actualDiscipline
															.getSubmitted() + 1);
											// A direct push starts from 3, so one failure makes it
											// 4, the value that raises the warning flag and the
											// API-failed event. State 4 is not picked up by
											// getPush or resetAllDue; resetSubmitt puts such rows
											// back to 1.
											Update(context, actualDiscipline);

											if (actualDiscipline
													.getSubmitted() == 4) {
												// Send Warning Status
												syncMaster.setWarning(1);
												Helper_Events
														.createApiFailedEvent(
																context,
																"EmployeeDiscipline");
											}
										}

										records++;
									}
								} else {

									// Code 99059 with no file results means the push is locked:
									// the item is left as is, and the run is still treated as done
									// but rescheduled in an hour.
									if (response.getResult() == 99059) {
										// Lock the push
										updatesuccess = true;
										lockWarningEvent = true;
									} else {
										actualDiscipline
												.setSubmitted(actualDiscipline
														.getSubmitted() + 1);
										Update(context, actualDiscipline);

										if (actualDiscipline.getSubmitted() == 4) {
											// Send Warning Status
											syncMaster.setWarning(1);
											Helper_Events
													.createApiFailedEvent(
															context,
															"EmployeeDiscipline");
										}
									}

								}

							}

						}

						else {
							try {

								// The whole request text is Base64-encoded and those bytes become
								// the single text entry inside the zip.
								String encodedString = util_Base64
										.encodeBytes(itemszip0.getBytes());

								byte[] zip = encodedString.getBytes();

								/*
								 * Delete first ZIP2 folder
								 */
								File zipFolder = new File(
										util_FileSystem.getMyDrivePath(context)
												+ "/Flex/ZIP2/");

								boolean folderCreated;
								// The ZIP2 folder is deleted and recreated for every item, so it
								// holds at most this item's zip. If the folder cannot be created,
								// the item is skipped with no state change and no record count.
								if (!zipFolder.exists()) {
									folderCreated = zipFolder.mkdirs();
								} else {
									try {
										util_FileSystem.delete(zipFolder);
									} catch (Exception e1) {
										e1.printStackTrace();
									}
									folderCreated = zipFolder.mkdir();
								}

								if (folderCreated) {

									// The local id starts the name, and the same base name is used
									// for the .zip file and the .txt entry inside it.
									String fileName = actualDiscipline
											.getLocalId()
											+ "_"
											+ util_FileSystem
													.getFileName_CustomFormat();

									/*
									 * Create zip file
									 */
									zipfile = new File(zipFolder, fileName
											+ ".zip");
									// Closing the ZipOutputStream also closes this
									// FileOutputStream.
									FileOutputStream f = new FileOutputStream(
											zipfile);
									ZipOutputStream zout = new ZipOutputStream(
											f);

									ZipEntry entry = new ZipEntry(
											fileName + ".txt");
									zout.putNextEntry(entry);
									zout.write(zip, 0, zip.length);
									zout.closeEntry();

									zout.close();

									/*
									 * It should exists
									 */
									if (zipfile.exists()) {
										SyncPush.Response response = util_Network
												.uploadFile(
														zipfile.getAbsolutePath(),
														state);

										// No response: the zip is removed and the item keeps its
										// state, so the same attempt is repeated on the next run
										// and nothing is counted.
										if (response == null) {
											if (zipfile != null
													&& zipfile.exists()) {
												zipfile.delete();
											}

										} else {
											if (response.getResult() == 99059) {
												// Lock the push
												updatesuccess = true;
												lockWarningEvent = true;
											}

											// A 99059 response leaves this item's state, row and
											// record count as they were. Later items are still
											// recorded.
											if (response.getResult() != 99059) {
												// Success stamps lastSync and parks the item: 1
												// becomes 5 and 2 becomes 6. An hour later
												// resetAllDue moves 5 to 2 and 6 to 3. So a new item
												// goes 1→5→2→6→3 and is deleted once its direct push
												// at state 3 succeeds.
												if (response.getResult() == 1) {
													updatesuccess = true;
													actualDiscipline
															.setLastSync(System
																	.currentTimeMillis());

													if (actualDiscipline
															.getSubmitted() == 1) {
														actualDiscipline
																.setSubmitted(5);
													} else {
														actualDiscipline
																.setSubmitted(6);
													}
												} else {
													// A failed upload moves 1 to 2 or 2 to 3, so
													// repeated failures hand the item to the direct
													// push.
													actualDiscipline
															.setSubmitted(actualDiscipline
																	.getSubmitted() + 1);
												}

												Update(context, actualDiscipline);

												records++;
											}
											if (zipfile.exists()) {
												zipfile.delete();
											}
										}

									} else {
										// A zip that is missing after writing counts as a failed
										// attempt and is recorded like one.
										actualDiscipline
												.setSubmitted(actualDiscipline
														.getSubmitted() + 1);
										Update(context, actualDiscipline);
										records++;
									}
								}

							}

							catch (Exception e) {

								// Per-item failures are logged and the loop continues with the
								// next item; only errors outside this block end the run.
								if (zipfile != null && zipfile.exists()) {
									zipfile.delete();
								}
								e.printStackTrace();
							}

						}
					}

				}
			}

			catch (Exception e) {

				// Cleans up the last zip written before the error propagates to the caller.
				if (zipfile != null && zipfile.exists()) {
					zipfile.delete();
				}
				throw e;
			}
		} else {
			// Nothing queued still counts as a success, so the next sync is scheduled by
			// frequency. A failed read (null) does not.
			updatesuccess = discipline != null;
		}

		/*
		 * At all event we need Update Last Sync Status, records, displayname
		 * 
		 * Records = Number of items were sent
		 * 
		 * DisplayName is Render of saved item "display_name"
		 */
		syncHistory.setRecords(records);
		// The search name is rebuilt from the display name on every run, whether or not anything
		// was sent.
		syncMaster
				.setSearchname(util_Customer.replaceVariables(context,
						syncMaster.getDisplayname()));

		/*
		 * Calculate the NextTimeSync
		 */
		Long currentTime = System.currentTimeMillis();
		// updatesuccess is set when any item succeeded or the push was locked, or when the queue
		// was empty. Otherwise the next and last sync times and the reset counter stay as they
		// were, but the master and history rows are still saved.
		if (updatesuccess) {
			if (lockWarningEvent == false) {
				syncHistory.setResult(1);
				syncMaster.setNextsync(System.currentTimeMillis()
						+ syncMaster.getFrequency());
			} else {
				/*
				 * Push is locked, try again in an hour.
				 */
				syncHistory.setResult(2);
				// Locked runs ignore the configured frequency and retry after a fixed hour with
				// history result 2.
				syncMaster.setNextsync(currentTime + util_Constants.F_HOUR);
			}

			syncMaster.setLastsync(System.currentTimeMillis());

			/*
			 * Add Reset Counter
			 */
			syncMaster.setReset(syncMaster.getReset() + 1);

			// Counts successful runs; going from 100 to 101 resets it to 0 and clears this sync's
			// history, so cleanup happens once per 101 successful runs.
			if (syncMaster.getReset() > 100) {

				/*
				 * Clean History because we just reached the max value of
				 * register for history.
				 */

				syncMaster.setReset(0);
				Helper_SyncHistory.cleanHistory(context, syncMaster.getName());
			}
		}

		/*
		 * Save Sync Master Object
		 */
		Helper_Sync.saveSync(context, syncMaster);
		/*
		 * Save SyncHistory Object
		 */
		Helper_SyncHistory.insert(context, syncHistory);
	}

	/**
	 * If the last sync is more than 1 hour old, set the sync status back to 2
	 * (from 5) or 3 so the item is sent again.
	 */
	public static void resetAllDue(Context context) {
		// Holds the current time, not a stored sync time; it is compared against each row's
		// lastSync plus 3600000 ms, which is one hour. Example: lastSync 1,000,000 becomes due
		// once the time exceeds 4,600,000.
		long lastSync = System.currentTimeMillis();
		new Helper_EmployeeDiscipline(context);
		// Only rows past state 4, that is items already uploaded and waiting, are checked.
		Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
				null, "submitted>'4' ", null, null, null, null);

		if (cursor != null) {

			UP_HDP_EmployeeDiscipline[] discipline = new UP_HDP_EmployeeDiscipline[cursor
					.getCount()];

			int i = 0;

			cursor.moveToFirst();
			while (cursor.isAfterLast() == false) {
				discipline[i] = getFromCursor(cursor);
				final UP_HDP_EmployeeDiscipline actualDiscipline = discipline[i];

				if ((actualDiscipline.getLastSync() + 3600000L) < lastSync) {
					Log.i(TAG, "LAST SYNC"
							+ (actualDiscipline.getLastSync() + 3600000L)
							+ "<" + lastSync);
					/*
					 * We Set Due for being send to Search in items unsent and
					 * send again because time is due
					 */
					if (actualDiscipline.getSubmitted() == 5) {
						// 5 goes back to 2 for another zip upload, and 6 or above goes to 3 for a
						// direct push.
						actualDiscipline.setSubmitted(2);
					} else {
						actualDiscipline.setSubmitted(3);
					}

					Update(context, actualDiscipline);

				} else {
					Log.i(TAG, "LAST SYNC NOTHING to Update");
				}
				i++;
				cursor.moveToNext();
			}
			cursor.close();
		}
	}

	/**
	 * Returns every row with exported above 0, an empty list when none match, or null if the query
	 * threw.
	 */
	public static ArrayList<UP_HDP_EmployeeDiscipline> getExportedList(
			Context context) {
		new Helper_EmployeeDiscipline(context);

		try {
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
					null, "exported>'0'", null, null, null, null);

			if (cursor != null) {

				ArrayList<UP_HDP_EmployeeDiscipline> discipline = new ArrayList<UP_HDP_EmployeeDiscipline>();

				cursor.moveToFirst();
				while (cursor.isAfterLast() == false) {
					UP_HDP_EmployeeDiscipline hdpZ = getFromCursor(cursor);
					discipline.add(hdpZ);
					cursor.moveToNext();
				}
				cursor.close();
				return discipline;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return null;
	}

	/**
	 * Writes every row with submitted above 0 into one export file and marks each row exported.
	 * Returns "SUCCESS", or the localized no-items text when there is nothing to write.
	 */
	public String doExport(Context context, ConnectionState state,
			SyncMaster syncMaster) throws Exception {

		String exportresult = "SUCCESS";

		UP_HDP_EmployeeDiscipline[] discipline = Helper_EmployeeDiscipline
				.getPushExport(context);

		boolean shouldPush = ((discipline == null || discipline.length == 0) == true) ? false
				: true;
		if (discipline == null || discipline.length == 0) {
			exportresult = context.getResources().getString(
					R.string.PX_no_items_to_export);
		}

		// Create Sync Request object
		SyncPush syncPush = new SyncPush();
		SyncPush.Request request = syncPush.new Request();

		request.setAction("upload");
		request.setType("EmployeeDiscipline");

		if (shouldPush) {

			try {
				String filePath = util_FileSystem.getMyExportPath(context)
						+ "/Flex/Export/";

				ArrayList<String> filesName = new ArrayList<String>();

				int i = 0;
				SyncPush.Files[] items = new SyncPush.Files[discipline.length];

				for (UP_HDP_EmployeeDiscipline actualDiscipline : discipline) {
					actualDiscipline.setFiles(Helper_Photo.getPush(context,
							actualDiscipline.getLocalId(), false, 17));

					SyncPush.Files x = (new SyncPush()).new Files();

					/*
					 * Now set the string
					 */
					x.setData(actualDiscipline.toString());
					items[i] = x;
					i++;

					// Rows are marked exported before the file is written, so a failure while
					// writing leaves them marked.
					actualDiscipline.setExported(1);
					Update(context, actualDiscipline);
				}

				if (items.length > 0) {

					request.setItems(items);

					// All items go into one file, and the request text is written as is, not
					// zipped or Base64-encoded as in doSync.
					util_FileSystem.createTextPlainExportFile(context,
							request.toString(), "EmployeeObservation.txt",
							filePath);
					// Warning 2 is saved at once; resetSubmitt later clears it back to 0.
					syncMaster.setWarning(2);
					Helper_Sync.saveSync(context, syncMaster);
				}

			} catch (Exception e) {

				e.getMessage();
				throw e;
			}
		}

		return exportresult;
	}

	/**
	 * Rows of one master id and app, each with its photo rows attached; an empty array when none
	 * match, null if the query threw.
	 */
	public static UP_HDP_EmployeeDiscipline[] getPush(Context context,
			int masterId, Boolean export, int app) {

		String selection = "masterid='" + masterId + "' " + "AND "
				+ "app='" + app + "' ";

		new Helper_EmployeeDiscipline(context);

		try {
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
					null, selection, null, null, null, null);

			if (cursor != null) {

				UP_HDP_EmployeeDiscipline[] discipline = new UP_HDP_EmployeeDiscipline[cursor
						.getCount()];

				int i = 0;

				cursor.moveToFirst();
				while (cursor.isAfterLast() == false) {
					UP_HDP_EmployeeDiscipline hdp = getFromCursor(cursor);

					if (hdp != null) {
						hdp.setFiles(Helper_Photo.getPush(context,
								hdp.getLocalId(), false, 17));
					}
					discipline[i] = hdp;
					i++;
					cursor.moveToNext();
				}
				cursor.close();
				return discipline;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return null;
	}

	/**
	 * Same selection as the masterId getPush, but as a list and without attaching photos.
	 */
	public static ArrayList<UP_HDP_EmployeeDiscipline> getDisciplines(
			Context context, int masterId, Boolean export, int app) {
		String selection = "masterid='" + masterId + "' " + "AND "
				+ "app='" + app + "' ";

		try {

			new Helper_EmployeeDiscipline(context);

			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
					null, selection, null, null, null, null);

			if (cursor != null) {

				ArrayList<UP_HDP_EmployeeDiscipline> psURBAN = new ArrayList<UP_HDP_EmployeeDiscipline>();

				cursor.moveToFirst();
				while (cursor.isAfterLast() == false) {
					UP_HDP_EmployeeDiscipline tfh = getFromCursor(cursor);
					psURBAN.add(tfh);
					cursor.moveToNext();
				}
				cursor.close();
				return psURBAN;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return null;
	}

	/**
	 * Returns 0 when the query throws as well as when nothing has been exported.
	 */
	public static int getExportedListCount(Context context) {
		int itemsTotal = 0;
		try {
			new Helper_EmployeeDiscipline(context);
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
					new String[] { "count(*) AS count" }, "exported>'0'",
					null, null, null, null);
			// A count(*) query always yields one row, so the first column can be read without
			// checking for an empty cursor.
			cursor.moveToFirst();
			itemsTotal = cursor.getInt(0);

			cursor.close();

		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return itemsTotal;

	}

	/**
	 * Matches every state above 0, including 4, 5 and 6, not just the queued states that getPush
	 * selects.
	 */
	public static UP_HDP_EmployeeDiscipline[] getPushExport(Context context) {
		try {
			new Helper_EmployeeDiscipline(context);
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
					null, "submitted>'0'", null, null, null, null);

			if (cursor != null) {

				UP_HDP_EmployeeDiscipline[] discipline = new UP_HDP_EmployeeDiscipline[cursor
						.getCount()];

				int i = 0;

				cursor.moveToFirst();
				while (cursor.isAfterLast() == false) {
					discipline[i] = getFromCursor(cursor);
					i++;

					cursor.moveToNext();
				}
				cursor.close();
				return discipline;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return null;
	}

	/**
	 * Inserts without _id so the database assigns it. SQLiteDatabase.insert reports failure as -1
	 * without throwing, so a failure can come back as -1 or as 0 from the catch.
	 */
	public static long Save(Context ctx, UP_HDP_EmployeeDiscipline d) {

		long id = 0;

		try {
			ContentValues values = getContentValue(d, false);
			id = CGAApp.getInstance().getConnect()
					.insert("UP_employeediscipline", null, values);

		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
			id = 0;
		}
		return id;
	}

	/**
	 * Writes every column except _id onto the row whose _id equals the item's local id; returns
	 * the rows changed, 0 when none match or on error.
	 */
	public static int Update(Context ctx, UP_HDP_EmployeeDiscipline d) {
		ContentValues values = getContentValue(d, false);
		int affected = 0;
		try {
			affected = CGAApp.getInstance().getConnect()
					.update("UP_employeediscipline", values,
							"_id=" + d.getLocalId(), null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return affected;
	}

	@Override
	public boolean insertList(Context ctx, ArrayList itemList) {

		// The typed toArray makes the cast work; an element of another type would make toArray
		// throw.
		UP_HDP_EmployeeDiscipline[] upHealth = (UP_HDP_EmployeeDiscipline[]) itemList
				.toArray(new UP_HDP_EmployeeDiscipline[itemList.size()]);
		// Returns false when the bulk insert failed.
		return insertTransferList(ctx, upHealth);
	}

	/**
	 * Returns true for an empty array without touching the database, and false when the bulk
	 * insert throws or returns a negative count.
	 */
	public static boolean insertTransferList(Context ctx,
			UP_HDP_EmployeeDiscipline[] transferlist) {
		/*
		 * If the import file got _id, the insert would fail when the _id
		 * already exists, so this must be false to avoid exceptions on import
		 */
		boolean hasid = false;

		if (transferlist.length == 0)
			return true;

		ArrayList<ContentValues> contents = new ArrayList<ContentValues>();
		for (UP_HDP_EmployeeDiscipline item : transferlist) {
			contents.add(getContentValue(item, hasid));
		}

		try {
			// A negative result from bulkInsert is turned into an exception so that it takes the
			// same false return as a thrown error.
			if (Push_EmployeeDiscipline.bulkInsert(CGAApp.getInstance()
					.getConnect(), contents
					.toArray(new ContentValues[contents.size()])) < 0) throw new RuntimeException("bulkInsert failed");
		} catch (Exception e) {
			// The transaction failed
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Counts all rows whatever their state; 0 on error.
	 */
	public static int totalCount(Context context) {
		int itemsTotal = 0;
		try {
			new Helper_EmployeeDiscipline(context);
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
					new String[] { "count(*) AS count" }, null, null, null,
					null, null);
			cursor.moveToFirst();
			itemsTotal = cursor.getInt(0);

			cursor.close();

		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return itemsTotal;
	}

	/**
	 * Counts only rows waiting for their first upload attempt (state 1).
	 */
	public static int totalCountPush(Context context) {
		int itemsTotal = 0;
		try {
			new Helper_EmployeeDiscipline(context);
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
					new String[] { "count(*) AS count" },
					"submitted='1'", null, null, null, null);
			cursor.moveToFirst();
			itemsTotal = cursor.getInt(0);

			cursor.close();

		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return itemsTotal;
	}

	/**
	 * Returns the row with this _id, or null when none matches, because getFromCursor returns null
	 * for an empty cursor.
	 */
	public static UP_HDP_EmployeeDiscipline getDiscipline(Context context,
			int key_disciplineid) {

		new Helper_EmployeeDiscipline(context);

		String selection = "_id=" + "\"" + key_disciplineid + "\"";

		try {
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
					null, selection, null, null, null, null);
			if (cursor != null) {
				cursor.moveToFirst();
				UP_HDP_EmployeeDiscipline hdp = getFromCursor(cursor);
				cursor.close();
				return hdp;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return null;
	}

	/**
	 * Gets the unsubmitted UP_HDP_EmployeeDiscipline of an employee for an
	 * api type.
	 */
	public static UP_HDP_EmployeeDiscipline getEmployeeDiscipline(Context context,
			int key_employeeid, int armygroupid) {
		// Only the first matching row is returned; null when nothing matches or the query throws.
		new Helper_EmployeeDiscipline(context);

		String selection = "submitted='0'" + " AND "
				+ "employeeid='" + key_employeeid + "' " + "AND "
				+ "apitype='" + armygroupid + "' ";

		try {
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
					null, selection, null, null, null, null);

			if (cursor != null) {
				cursor.moveToFirst();
				UP_HDP_EmployeeDiscipline hdp = getFromCursor(cursor);
				cursor.close();
				return hdp;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return null;
	}

	/**
	 * The sync queue: states 1 to 3 with app 0. Unlike the masterId overload, no photos are
	 * attached here; doSync attaches them itself.
	 */
	public static UP_HDP_EmployeeDiscipline[] getPush(Context context) {
		try {
			new Helper_EmployeeDiscipline(context);
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
					null, "submitted IN (1,2,3) AND "
							+ "app='0'", null, null, null, null);

			if (cursor != null) {

				UP_HDP_EmployeeDiscipline[] discipline = new UP_HDP_EmployeeDiscipline[cursor
						.getCount()];

				int i = 0;

				cursor.moveToFirst();
				while (cursor.isAfterLast() == false) {
					discipline[i] = getFromCursor(cursor);
					i++;

					cursor.moveToNext();
				}
				cursor.close();
				return discipline;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return null;
	}

	/**
	 * Reads whichever row the cursor is on. The list loops never call it on an empty cursor,
	 * because isAfterLast is true when the count is 0. The single-row lookups rely on the null
	 * return here instead.
	 */
	private static UP_HDP_EmployeeDiscipline getFromCursor(Cursor cursor) {

		if (cursor.getCount() == 0) {
			return null; // Empty Cursor
		}
		UP_HDP_EmployeeDiscipline disciplines = new UP_HDP_EmployeeDiscipline();

		disciplines.setLocalId(cursor.getInt(cursor
				.getColumnIndex("_id")));

		disciplines.setEmployeeid(cursor.getInt(cursor
				.getColumnIndex("employeeid")));

		disciplines.setDetails(cursor.getString(cursor
				.getColumnIndex("details")));

		disciplines.setTypeid(cursor.getInt(cursor
				.getColumnIndex("type")));
		disciplines.setCategoryid(cursor.getInt(cursor
				.getColumnIndex("category")));

		disciplines.setDate(cursor.getLong(cursor
				.getColumnIndex("date")));
		disciplines.setBy(cursor.getInt(cursor
				.getColumnIndex("by")));
		disciplines.setApitype(cursor.getInt(cursor
				.getColumnIndex("apitype")));

		disciplines.setProjectid(cursor.getInt(cursor
				.getColumnIndex("projectid")));

		disciplines.setSubmitted(cursor.getInt(cursor
				.getColumnIndex("submitted")));
		disciplines.setExported(cursor.getInt(cursor
				.getColumnIndex("exported")));

		disciplines.setCompanyid(cursor.getInt(cursor
				.getColumnIndex("companyid")));

		disciplines.setLastSync(cursor.getLong(cursor
				.getColumnIndex("lastSync")));

		disciplines.setMasterid(cursor.getInt(cursor
				.getColumnIndex("masterid")));

		disciplines.setApp(cursor.getInt(cursor
				.getColumnIndex("app")));

		return disciplines;
	}

	/**
	 * Builds the database row values of an item.
	 */
	private static ContentValues getContentValue(UP_HDP_EmployeeDiscipline d,
			boolean hasid) {
		ContentValues values = new ContentValues();

		// With hasid false the row gets a new _id from the database, which keeps imported items
		// from clashing with existing ids.
		if (hasid)
			values.put("_id", d.getLocalId());
		values.put("employeeid", d.getEmployeeid());
		values.put("details", d.getDetails());
		values.put("type", d.getTypeid());
		values.put("category", d.getCategoryid());
		values.put("date", d.getDate());
		values.put("by", d.getBy());
		values.put("apitype", d.getApitype());
		values.put("projectid", d.getProjectid());
		values.put("submitted", d.getSubmitted());
		values.put("exported", d.getExported());
		values.put("companyid", d.getCompanyid());
		values.put("lastSync", d.getLastSync());
		values.put("masterid", d.getMasterid());
		values.put("app", d.getApp());

		return values;
	}

	/**
	 * Removes media files first and then the database rows, because the photo rows hold the file
	 * names needed to find the files.
	 */
	public static void deleteLocalData(Context context,
			Integer employeedisciplineid) {
		/*
		 * Before delete we get the item's attached files
		 */
		UP_Photo[] photoarr = Helper_Photo.getPush(context,
				employeedisciplineid, false, 17);

		if (photoarr != null && photoarr.length > 0) {
			for (UP_Photo photo : photoarr) {
				if (photo.getFilename() != null
						&& !photo.getFilename().equalsIgnoreCase("")) {
					// Type 4 files live under the other-files path and are removed only when the
					// name is non-empty.
					if (photo.getMediaType() == 4) {
						/*
						 * Delete the file
						 */
						String fileName = util_FileSystem
								.getMyOtherFilesPath(context)
								+ photo.getFilename() + "." + photo.getFiletype();
						File photoFile = new File(fileName);
						if (photoFile.exists()) {
							photoFile.delete();
						}
					}
				}
				// Type 2 files live under the videos path; unlike type 4, this branch does not
				// check the name first.
				if (photo.getMediaType() == 2) {
					/*
					 * Delete the file
					 */
					String fileName = util_FileSystem
							.getMyVideosPath(context)
							+ photo.getFilename()
							+ "."
							+ photo.getFiletype();
					File photoFile = new File(fileName);
					if (photoFile.exists()) {
						photoFile.delete();
					}
				}

			}
		}

		// The item row and its app-17 photo rows are deleted even when there were no files to
		// remove.
		deleteID(context, employeedisciplineid);
		Helper_Photo.deleteLIID(context, employeedisciplineid, 17);
	}

	/**
	 * Puts every row with submitted above 0 back to state 1 and clears the sync warning. When
	 * there are no such rows, syncMaster is neither changed nor saved.
	 */
	public static void resetSubmitt(Context context, SyncMaster syncMaster) {

		UP_HDP_EmployeeDiscipline[] dads = Helper_EmployeeDiscipline
				.getPushExport(context);
		int i;
		if (dads != null && dads.length > 0) {

			for (UP_HDP_EmployeeDiscipline dad : dads) {
				dad.setSubmitted(1);
				Helper_EmployeeDiscipline.Update(context, dad);
			}

			syncMaster.setWarning(0);
			i = Helper_Sync.saveSync(context, syncMaster);
			Log.i(TAG, "reset " + i + " " + syncMaster.toString());

		}
	}

	/**
	 * Empties the table; returns the number of rows deleted, or 0 on error.
	 */
	public static int deleteAllRows(Context context) {
		int affected;
		String table = "UP_employeediscipline";
		try {
			affected = CGAApp.getInstance().getConnect()
					.delete(table, null, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
			return 0;
		}
		return affected;
	}

	/**
	 * Delete all items except the given ids
	 */
	public static int deleteExceptIDS(Context context, ArrayList<String> list) {
		int affected;
		String table = "UP_employeediscipline";
		// The ids are joined into the SQL text as given, so each entry must already be a valid id
		// literal.
		String where = "_id NOT IN ("
				+ util_String.implode(", ", list.toArray(new String[list.size()])) + ")";
		try {
			affected = CGAApp.getInstance().getConnect().delete(table, where, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
			return 0;
		}
		return affected;
	}

	/**
	 * Returns 1 when the row existed, 0 when it did not or the delete threw.
	 */
	public static int deleteID(Context context, int id) {
		int affected;
		String table = "UP_employeediscipline";
		String where = "_id=" + id;
		try {
			affected = CGAApp.getInstance().getConnect().delete(table, where, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
			return 0;
		}
		return affected;
	}

	/**
	 * Instance field so both catch blocks in doSync can remove the last zip written; it is
	 * reassigned for each item that reaches the zip step.
	 */
	File zipfile;

}
