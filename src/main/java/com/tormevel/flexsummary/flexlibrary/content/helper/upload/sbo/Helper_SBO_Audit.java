/*
 * Stores observation audit records in the UP_SBO_audit SQLite table and sends them to a server,
 * either one record per request during a sync or all together in an export file. The submitted
 * column acts as a state: 0 is still pending locally, 1 and 2 are sent as a zipped Base64 text
 * upload, 3 is posted directly, 4 has failed and raised a warning, and 5 or 6 wait an hour after a
 * successful upload until resetAllDue moves them back to 2 or 3. So a record normally runs 1, 5,
 * 2, 6, 3 and is deleted locally once the direct post succeeds. Every static query reads through
 * one shared static SQLiteQueryBuilder that only the Context constructor sets up, so each of them
 * builds an instance first. doSync records its outcome in the SyncMaster and SyncHistory it is
 * given and saves both at the end.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.sbo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.content.provider.upload.sbo.Push_SBO_Audit;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_Events;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.generic.Helper_AditionalSignatures;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.generic.Helper_Photo;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.generic.Helper_PhotoTag;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Order;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.generic.UP_Photo;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.sbo.UP_SBO_Audit;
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

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Implements Helper_Base so that generic code can hand insertList a raw list of audit records.
 */
public class Helper_SBO_Audit implements Helper_Base {
	/**
	 * Holds the zip built for the current record, so that the outer catch in doSync can delete it
	 * when an exception escapes the loop.
	 */
	File zipfile;

	public static String TAG = Helper_SBO_Audit.class.getSimpleName();
	/**
	 * Shared by every instance and static method; it stays null until the Context constructor has
	 * run at least once.
	 */
	private static SQLiteQueryBuilder sqlBuilder;

	/**
	 * Leaves sqlBuilder untouched, so the static queries still depend on the Context constructor
	 * having run.
	 */
	public Helper_SBO_Audit(){
		
	}
	
	/**
	 * Replaces the shared static builder on each call and points it at UP_SBO_audit; the Context
	 * argument is not used.
	 */
	public Helper_SBO_Audit(Context context) {
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("UP_SBO_audit");
	}	
	
	/**
	 * Sends each record in states 1 to 3, moves it to its next state from the reply, then stores
	 * the count and result in history and schedules the next run in sync. Exceptions raised
	 * outside the per-record zip block are rethrown after the current zip is deleted.
	 */
	public void doSync(Context context, ConnectionState mConnectionState, SyncMaster sync, SyncHistory history, Boolean forceSync) throws Exception {
		// True when there is nothing to send, false when the records can't be read. With records,
		// it becomes true if any single record succeeds, so one success marks the whole run as
		// successful.
		boolean success = true;
		boolean billable = false;
		int totalRecordsPushed = 0;

		// Reset all items that havent been sent in 60 minutes so we resend them
		resetAllDue(context);
		
		UP_SBO_Audit[] failedPush = getPush(context);
		success = failedPush != null;
		if (failedPush != null && failedPush.length != 0) {
			success = false;
			SyncPush allSyncs = new SyncPush();
			SyncPush.Request push = allSyncs.new Request();
			push.setAction("upload");
			push.setType("SBO_Observation");

			try {
					for (UP_SBO_Audit items : failedPush) {
					
						// A one-element array, so each request carries exactly one record.
						SyncPush.Files[] item = new SyncPush.Files[] { allSyncs.new Files() };
						// Attaches photos, tags, sections, follow-up orders and signatures before
						// the record is turned into text.
						UP_SBO_Audit theAudit = setDetails(context, items);

						item[0].setData(theAudit.toString());

						
						if (item.length > 0) {
							push.setItems(item);
							String textData = push.toString();

					
							// getPush returns only states 1 to 3, so this branch handles state 3,
							// which is posted as plain text; states 1 and 2 go through the zip
							// upload below.
							if (theAudit.getSubmitted() >= 3) {
								SyncPush.Response result = util_Network.pushSync(mConnectionState, textData);

									if(result != null)
									{
									
										if(result.getFiles() != null)
										{
											SyncPush.PushResult[] res = result.getFiles();
											for(SyncPush.PushResult r : res)
											{
												// A result of 1 removes the record, its files and
												// all its child rows, using the local id the server
												// sent back.
												if(r.getResult() == 1)
												{
													this.deleteLocalData(context, r.getLocalid());
													success = true;
												}
												else
												{
													// Any other result moves the record one state up,
													// e.g. 3 to 4; at 4 the warning and an API-failed
													// event are raised, and getPush no longer returns it
													// until resetSubmitt puts it back to 1.
													theAudit.setSubmitted(theAudit.getSubmitted()+1);
													Update(context, theAudit);
													if(theAudit.getSubmitted()== 4){
														sync.setWarning(1);
														Helper_Events.createApiFailedEvent(context, "SBO_Observation");
													}
												}
												// Counts every per-file result, whether it succeeded
												// or not.
												totalRecordsPushed++;	
											}
										}
										else
										{
											// result 99059 postpones the next sync by an hour
											if(result.getResult() == 99059)
											{
												billable = true;
												success = true;
											}
											else
											{
												// must just be a fail
												theAudit.setSubmitted(theAudit.getSubmitted()+1);
												Update(context, theAudit);
												if(theAudit.getSubmitted()== 4){
													sync.setWarning(1);
													Helper_Events.createApiFailedEvent(context, "SBO_Observation");
												}
											}
										}
									}

							} else {
								// zip and send txt file..
								File zipDir = null;
								ZipOutputStream zos = null;
								String path = "";
								String filename = "";
								try {

							
                                    // The whole request text is Base64-encoded and that encoded
                                    // text becomes the single entry of the zip.
                                    byte[] bytes = textData.getBytes();
                                    String encoded = util_Base64.encodeBytes(bytes);

									StringBuilder data = new StringBuilder();
									data.append(encoded);

									// The ZIP2 folder is removed and recreated for each record; if
									// creating it fails, the record is skipped with no state
									// change and is not counted.
									path = util_FileSystem.getMyDrivePath(context) + "/Flex/ZIP2/";
									zipDir = new File(path);
									boolean fileCreated = false;
									if (!zipDir.exists()) {
										fileCreated = zipDir.mkdirs();
									} else {
										try {
											util_FileSystem.delete(zipDir);
										} catch (Exception e) {
											e.printStackTrace();
										}
										fileCreated = zipDir.mkdir();

									}
									if (fileCreated) {
										// The zip and its txt entry share one name: the local id,
										// an underscore, then the name from
										// getFileName_CustomFormat.
										filename = theAudit.getLocalId() + "_" + util_FileSystem.getFileName_CustomFormat();
										zipfile = new File(zipDir, filename + ".zip");
										FileOutputStream fos = new FileOutputStream(zipfile);
										zos = new ZipOutputStream(fos);
										String theText = filename + ".txt";
										ZipEntry entry1 = new ZipEntry(theText);
										zos.putNextEntry(entry1);
										byte[] text = data.toString().getBytes();
										zos.write(text, 0, text.length);
										zos.closeEntry();
										zos.close();

										if (zipfile.exists()) {
											SyncPush.Response result = util_Network.uploadFile(zipfile.getAbsolutePath(), mConnectionState);
											int status = 0;
											if (result != null) {
												if (result.getResult() == 99059) {
													billable = true;
													success = true;
												}
												status = result.getResult();
											} else {
												if (zipfile != null && zipfile.exists()) {
													zipfile.delete();
												}
												continue;
											}

											// A 99059 response leaves this record unchanged, so it
											// is sent again on the next run. Later records are
											// still recorded.
											if (status != 99059) {
										
												// Success stores the time and moves 1 to 5 and 2 to
												// 6. An hour later resetAllDue turns 5 into 2 and 6
												// into 3, so a record uploaded from state 1 is
												// zipped once more and then goes on to the direct
												// post.
												if (status == 1) {
													theAudit.setLastSync(System.currentTimeMillis());
													if (theAudit.getSubmitted() == 1) {
														theAudit.setSubmitted(5);
													} else {
														theAudit.setSubmitted(6);
													}
													success = true;
												} else {
													// Any other status moves the record one state up, 1
													// to 2 or 2 to 3.
													theAudit.setSubmitted(theAudit.getSubmitted() + 1);
												}
												Update(context, theAudit);
												totalRecordsPushed++;
											}
											// The zip is removed after every answered upload,
											// successful or not.
											if (zipfile.exists()) {
												zipfile.delete();
											}
										} else {
											// A zip that is missing after being written counts as
											// one failed attempt.
											theAudit.setSubmitted(theAudit.getSubmitted() + 1);
											Update(context, theAudit);
											totalRecordsPushed++;
										}
									}
								} catch (Exception e) {
									if (zipfile != null && zipfile.exists()) {
										zipfile.delete();
									}
									e.printStackTrace();
								}
							}
						}
					}
			} catch (Exception e) {
				if (zipfile != null && zipfile.exists()) {
					zipfile.delete();
				}
				throw e;
			}
		}
		// Records skipped for a missing reply, a 99059 zip reply or an uncreated folder are not
		// part of this count.
		history.setRecords(totalRecordsPushed);
		
		sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));		
		
		Long now = System.currentTimeMillis();

		// A failed run leaves nextsync and lastsync unchanged, but sync and history are still
		// saved below.
		if (success) {
			if(billable==true)
			{
				history.setResult(2);
				// Here the next run is set one hour ahead instead of at the sync's own frequency.
				sync.setNextsync(now + util_Constants.F_HOUR);	
			}
			else
			{
				history.setResult(1);
				sync.setNextsync(System.currentTimeMillis() + sync.getFrequency());
			}
			sync.setLastsync(System.currentTimeMillis());
			// Each successful run adds one to the reset counter; the run that takes it to 101 sets
			// it back to 0 and cleans the history stored under this sync's name.
			sync.setReset(sync.getReset() + 1);
			if (sync.getReset() > 100) {
				sync.setReset(0);
				Helper_SyncHistory.cleanHistory(context, sync.getName());
			}
		}
		Helper_Sync.saveSync(context, sync);
		Helper_SyncHistory.insert(context, history);
	}

	/**
	 * Puts every record above state 0 back to 1, including failed ones at 4 and uploaded ones
	 * waiting at 5 or 6, so all of them start the upload cycle again. The warning is cleared and
	 * the sync saved only when at least one record was reset.
	 */
	public static void resetSubmitt(Context context, SyncMaster syncItem) {
		UP_SBO_Audit[] failedItems = getFailedPush(context);

		if (failedItems != null && failedItems.length > 0) {
			for (UP_SBO_Audit item : failedItems) {
				item.setSubmitted(1);
				Update(context, item);
			}
			syncItem.setWarning(0);
			Helper_Sync.saveSync(context, syncItem);
		}
		
	}

	/**
	 * Returns every record above state 0, an empty array when there are none, or null if the query
	 * throws.
	 */
	public static UP_SBO_Audit[] getFailedPush(Context context) {
		UP_SBO_Audit[] allRead = null;
						
		// Built only so that the static sqlBuilder is set before the query runs.
		Helper_SBO_Audit item = new Helper_SBO_Audit(context);
		String whereClause = "submitted>'0'";
		
		try {
			SQLiteDatabase db = CGAApp.getInstance().getConnect();
			Cursor cursor = sqlBuilder.query(db, null, whereClause, null, null, null, null);
			if (cursor != null) {
				allRead = new UP_SBO_Audit[cursor.getCount()];
				cursor.moveToFirst();
				int idx = 0;
				while (cursor.isAfterLast() == false) {
					UP_SBO_Audit newItem = getFromCursor(cursor);
					allRead[idx] = newItem;
					idx++;
					cursor.moveToNext();
				}
				cursor.close();

				return allRead;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return null;
	}


	/**
	 * Deletes the record with this local id, the photo-linked files it owns on disk, and its rows
	 * in the photo, section, answer, order, signature and tag tables.
	 */
	public static void deleteLocalData(Context context, Integer lid) {
		UP_Photo[] allPhotos = Helper_Photo.getPush(context, lid, false, 4);

		if (allPhotos != null && allPhotos.length > 0) {
			for (UP_Photo item : allPhotos) {
				// Files of media type 4 are removed from the other-files folder only when the row
				// has a non-empty filename.
				if(item.getFilename() != null && !item.getFilename().equalsIgnoreCase(""))
				{
					if (item.getMediaType() == 4) {
						String fullPath = util_FileSystem.getMyOtherFilesPath(context) + item.getFilename() + "." + item.getFiletype();
						Log.i(TAG,"fullPath to delete" +fullPath);
						File fieleToDelete = new File(fullPath);
						if (fieleToDelete.exists()) {
							fieleToDelete.delete();
							Log.i(TAG,"fieleToDelete.delete()");
						}
					}
				}

				// Media type 2 files are looked up in the videos folder; this check runs for each
				// photo row regardless of the filename test above.
				if (item.getMediaType() == 2) {
					String fullPath = util_FileSystem.getMyVideosPath(context) + item.getFilename() + "." + item.getFiletype();
					File fieleToDelete = new File(fullPath);
					if (fieleToDelete.exists()) {
						Log.i(TAG,"fieleToDelete.delete()" +fieleToDelete.getName());
						fieleToDelete.delete();
					}else{
						Log.i(TAG,"fieleToDelete.delete() not exit" +fullPath);

					}
				}
			}
		}
		// The audit row goes first, then the child rows linked to the same id.
		deleteID(context, lid);
		Helper_Photo.deleteLIID(context, lid, 4);
		Helper_UP_SBO_Section.deleteAID(context, lid);	
		Helper_SBO_Answer.deleteAID(context, lid);
		Helper_UP_WO_Order.deleteLIID(context, lid, 4);
		Helper_AditionalSignatures.deleteLIID(context, lid, 4);
		Helper_PhotoTag.deleteLIID(context, lid, 4);
	}	
	
	
	/**
	 * Same selection as getFailedPush: every record past state 0, an empty array when none, null
	 * on error.
	 */
	public static UP_SBO_Audit[] getPushExport(Context context) {
		UP_SBO_Audit[] allRead = null;
						
		Helper_SBO_Audit item = new Helper_SBO_Audit(context);
		String whereClause = "submitted>'0'";
		
		try {
			SQLiteDatabase db = CGAApp.getInstance().getConnect();
			Cursor cursor = sqlBuilder.query(db, null, whereClause, null, null, null, null);
			if (cursor != null) {
				allRead = new UP_SBO_Audit[cursor.getCount()];
				cursor.moveToFirst();
				int idx = 0;
				while (cursor.isAfterLast() == false) {
					UP_SBO_Audit newItem = getFromCursor(cursor);
					allRead[idx] = newItem;
					idx++;
					cursor.moveToNext();
				}
				cursor.close();

				return allRead;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return null;
	}		
	
	/**
	 * Writes all records past state 0 into one request in SBO_Observation.txt under the export
	 * path, marks each as exported and sets warning 2 on the sync. Returns "SUCCESS", or the
	 * localized no-items text when nothing was found or the query failed.
	 */
	public String doExport(Context context, ConnectionState mConnectionState, SyncMaster sync) throws Exception {
		String success = "SUCCESS";
		boolean items = true;

		UP_SBO_Audit[] failedPush = getPushExport(context);
		if (failedPush == null || failedPush.length == 0) {
			items = false;
			success = context.getResources().getString(R.string.PX_no_items_to_export);			
		}
		
		SyncPush allSyncs = new SyncPush();
		SyncPush.Request push = allSyncs.new Request();
		push.setAction("upload");
		push.setType("SBO_Observation");
		
		if (items == true) {
			try {
				String path = "";
				path = util_FileSystem.getMyExportPath(context) + "/Flex/Export/";
				int totalItems = failedPush.length;

					// Sized to the record count, so every record goes into one request, unlike
					// doSync which sends one record per request.
					SyncPush.Files[] item = new SyncPush.Files [totalItems];
					
					int count = 0;
					for (UP_SBO_Audit items2 : failedPush) {
						UP_SBO_Audit theAudit = setDetails(context, items2);
					
						SyncPush.Files newItem = allSyncs.new Files();
						
						newItem.setData(theAudit.toString());
						item[count] = newItem;
						count++;
						// Each record is flagged and saved as soon as it is serialized, before the
						// file itself is written.
						theAudit.setExported(1);
						Update(context, theAudit);
					}
					if (item.length > 0) {
						push.setItems(item);
						String textData = push.toString();
						util_FileSystem.createTextPlainExportFile(context, textData, "SBO_Observation.txt", path);
						sync.setWarning(2);
						Helper_Sync.saveSync(context, sync);
					}
			} catch (Exception e) {
				// Any error is passed on to the caller unchanged.
				String message = e.getMessage();
				throw e;
			}
		}
		return success;
	}

	/**
	 * Fills in the child collections on the object it is given and returns that same object.
	 */
	private UP_SBO_Audit setDetails(Context context, UP_SBO_Audit item) {

		item.setPhotos(Helper_Photo.getPush(context, item.getLocalId(), false, 4));
		item.setPhototags(Helper_PhotoTag.getPush(context, item.getLocalId(), 4));
		item.setSections(Helper_UP_SBO_Section.getPush(context, item.getLocalId()));
		item.setFallowupaction(Helper_UP_WO_Order.getPush(context, item.getLocalId(), false, 4));
		item.setSignatures(Helper_AditionalSignatures.getPush(context, item.getLocalId(), 4));
		
		return item;
	}

	@Override
	public boolean insertList(Context context, ArrayList theList) {
		// toArray into a UP_SBO_Audit array throws ArrayStoreException if the list holds objects
		// of another type.
		UP_SBO_Audit[] convertedItem = (UP_SBO_Audit[]) theList.toArray(new UP_SBO_Audit[theList.size()]);
		
		return insertTransferList(context, convertedItem);
	}
	
	/**
	 * Keeps each record's own _id. An empty array returns true without touching the database; a
	 * negative result from bulkInsert or any exception returns false.
	 */
	public static boolean insertTransferList(Context context, UP_SBO_Audit[] allItems) {
		if (allItems.length == 0) {
			return true;
		}

		ArrayList<ContentValues> cvInsertList = new ArrayList<ContentValues>();
		for (UP_SBO_Audit item : allItems) {
			ContentValues cv = getContentValue(item, true);
			cvInsertList.add(cv);
		}

		try {
            SQLiteDatabase database = CGAApp.getInstance().getConnect();
            if (Push_SBO_Audit.bulkInsert(database, cvInsertList.toArray(new ContentValues[cvInsertList.size()])) < 0) throw new RuntimeException("bulkInsert failed");
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}	

	/**
	 * Counts all rows in the table; returns 0 if the query throws.
	 */
	public static int totalCount(Context context) {

		int count = 0;
		try {
			Helper_SBO_Audit item = new Helper_SBO_Audit(
					context);

			String[] projection = { "count(*) AS count" };

			SQLiteDatabase db = CGAApp.getInstance().getConnect();
			Cursor cursor = sqlBuilder
					.query(db, projection, null, null, null, null, null);
			cursor.moveToFirst();
			count = cursor.getInt(0);
			cursor.close();
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return count;
	}
	
	/**
	 * Counts only records in state 1, not those in 2 or 3; returns 0 on error.
	 */
	public static int totalCountPush(Context context) {

		int count = 0;
		try {
			Helper_SBO_Audit item = new Helper_SBO_Audit(
					context);
			String whereClause = "submitted='1'";
			String[] projection = { "count(*) AS count" };
			SQLiteDatabase db = CGAApp.getInstance().getConnect();
			Cursor cursor = sqlBuilder.query(db, projection, whereClause, null, null, null, null);
			cursor.moveToFirst();
			count = cursor.getInt(0);
			cursor.close();
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return count;
	}	
	
	
	/**
	 * Puts uploaded records back into the send queue once an hour has passed since their last
	 * successful upload: state 5 becomes 2 and any other state above 4 becomes 3. Errors are
	 * logged, not thrown.
	 */
	public static void resetAllDue(Context context){
		long now =System.currentTimeMillis();
		UP_SBO_Audit[] allRead = null;
		Helper_SBO_Audit item = new Helper_SBO_Audit(context);
		String whereClause = "submitted>'4'";
		
		try {
			SQLiteDatabase db = CGAApp.getInstance().getConnect();
			Cursor localCursor = sqlBuilder.query(db, null, whereClause, null, null, null, null);
			if (localCursor != null) {
				allRead = new UP_SBO_Audit[localCursor.getCount()];
				localCursor.moveToFirst();
				int idx = 0;
				while (localCursor.isAfterLast() == false) {
					allRead[idx] = getFromCursor(localCursor);
					// 3600000 ms is one hour. Example: lastSync 1,000,000 and now 4,700,000 gives
					// 4,600,000 < 4,700,000, so the record is reset; with now 4,500,000 it keeps
					// waiting.
					if((allRead[idx].getLastSync()+3600000L) < now){
						Log.i(TAG,"LAST SYNC" + (allRead[idx].getLastSync()+3600000L)+"<"+now);
						if(allRead[idx].getSubmitted() == 5){
							allRead[idx].setSubmitted(2);
						}else{
							allRead[idx].setSubmitted(3);
						}
						
						Update(context, allRead[idx]);
					}else{
						Log.i(TAG,"LAST SYNC NOTHING to Update");
					}
					
					idx++;
					
					localCursor.moveToNext();
				}
				localCursor.close();
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}	
		
	}
	
	/**
	 * Returns records in states 1, 2 and 3, an empty array when none, and null on a query error,
	 * which doSync treats as a failed run.
	 */
	public static UP_SBO_Audit[] getPush(Context context) {
		UP_SBO_Audit[] allRead = null;

		Helper_SBO_Audit item = new Helper_SBO_Audit(
				context);
		String whereClause = "submitted IN (1,2,3)";

		try {
			SQLiteDatabase db = CGAApp.getInstance()
					.getConnect();
			Cursor cursor = sqlBuilder.query(db, null, whereClause, null,
					null, null, null);
			if (cursor != null) {
				allRead = new UP_SBO_Audit[cursor.getCount()];
				cursor.moveToFirst();
				int idx = 0;
				while (cursor.isAfterLast() == false) {
					UP_SBO_Audit newItem = getFromCursor(
							cursor);
					allRead[idx] = newItem;
					idx++;
					cursor.moveToNext();
				}
				cursor.close();

				return allRead;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return null;
	}	
	
	/**
	 * Returns null both when no row has this id, since getFromCursor sees an empty cursor, and on
	 * error.
	 */
	public static UP_SBO_Audit getAudit(Context context, int localID) {
		UP_SBO_Audit returnItem = null;
		
		String whereClause = "_id='"+localID+"'";

		Helper_SBO_Audit item = new Helper_SBO_Audit(context);

		try {
			SQLiteDatabase db = CGAApp.getInstance().getConnect();
			Cursor cursor = sqlBuilder.query(db, null, whereClause, null, null, null, null);
			if (cursor != null) {
				cursor.moveToFirst();
			
				returnItem = getFromCursor(cursor);

				cursor.close();
			
				return returnItem;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return null;
	}	
	
	/**
	 * Reads the row the cursor is already positioned on and returns null for an empty cursor. The
	 * column names must match the ones getContentValue writes.
	 */
	private static UP_SBO_Audit getFromCursor(Cursor cursor) {
		if (cursor.getCount() == 0) {
			return null;
		}

		UP_SBO_Audit newItem = new UP_SBO_Audit();

		newItem.setLocalId(cursor.getInt(cursor.getColumnIndex("_id")));
		newItem.setProjectid(cursor.getInt(cursor.getColumnIndex("projectid")));
		newItem.setStartdate(cursor.getLong(cursor.getColumnIndex("start")));
		newItem.setCompletedate(cursor.getLong(cursor.getColumnIndex("end")));
		newItem.setCompany(cursor.getInt(cursor.getColumnIndex("company")));
		newItem.setAuditor(cursor.getInt(cursor.getColumnIndex("auditor")));
		newItem.setSaveStep(cursor.getString(cursor.getColumnIndex("savestep")));
		newItem.setComments(cursor.getString(cursor.getColumnIndex("comments")));
		newItem.setObjective(cursor.getString(cursor.getColumnIndex("objective")));
		newItem.setSupervisor(cursor.getString(cursor.getColumnIndex("supervisor")));
		newItem.setSignature(cursor.getString(cursor.getColumnIndex("signature")));
		newItem.setLat(cursor.getString(cursor.getColumnIndex("lat")));
		newItem.setLon(cursor.getString(cursor.getColumnIndex("lon")));
		newItem.setSubmitted(cursor.getInt(cursor.getColumnIndex("submitted")));
		newItem.setNumber(cursor.getInt(cursor.getColumnIndex("number")));
		newItem.setJobactivity(cursor.getString(cursor.getColumnIndex("jobactivity")));
		newItem.setObvcompany(cursor.getInt(cursor.getColumnIndex("obvcompany")));
		newItem.setExported(cursor.getInt(cursor.getColumnIndex("exported")));
		newItem.setLastSync(cursor.getLong(cursor.getColumnIndex("lastSync")));
		
		return newItem;
	}

	/**
	 * includeLocalId is true only for bulk inserts of records that already carry ids; Save omits
	 * it so SQLite assigns one, and Update matches on the id in its where clause instead.
	 */
	private static ContentValues getContentValue(UP_SBO_Audit item,

	boolean includeLocalId) {
		ContentValues cv = new ContentValues();

		if (includeLocalId) {
			cv.put("_id",
					item.getLocalId());
		}
		cv.put("projectid", item.getProjectid());
		cv.put("start", item.getStartdate());
		cv.put("end", item.getCompletedate());
		cv.put("company", item.getCompany());
		cv.put("auditor", item.getAuditor());
		cv.put("savestep", item.getSaveStep());
		cv.put("comments", item.getComments());
		cv.put("objective", item.getObjective());
		cv.put("supervisor", item.getSupervisor());
		cv.put("signature", item.getSignature());
		cv.put("lat", item.getLat());
		cv.put("lon", item.getLon());
		cv.put("submitted", item.getSubmitted());
		cv.put("number", item.getNumber());
		cv.put("jobactivity", item.getJobactivity());
		cv.put("obvcompany", item.getObvcompany());
		cv.put("exported", item.getExported());
		cv.put("lastSync", item.getLastSync());
		return cv;
	}

	/**
	 * A null where clause deletes every row; returns the number removed, or 0 on error.
	 */
	public static int deleteAllRows(Context context) {
		int count = 0;
		try {
			SQLiteDatabase db = CGAApp.getInstance().getConnect();
			count = db.delete("UP_SBO_audit", null, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return count;
	}

	/**
	 * Removes only the audit row itself; deleteLocalData also removes the files and child rows.
	 */
	public static int deleteID(Context context, int localID) {
		int count = 0;
		String whereClause = "_id="
				+ localID;

		try {
			SQLiteDatabase db = CGAApp.getInstance().getConnect();
			count = db.delete("UP_SBO_audit",
					whereClause, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return count;
	}

	/**
	 * Returns the new row id, -1 if SQLite rejects the insert, or 0 if an exception is thrown.
	 */
	public static long Save(Context context, UP_SBO_Audit item) {
		SQLiteDatabase db;
		long count = 0;
		try {
			ContentValues cv = getContentValue(item, false);

			db = CGAApp.getInstance().getConnect();
			count = db.insert("UP_SBO_audit",
					null, cv);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return count;
	}

	/**
	 * Overwrites every column except _id on the row with the record's local id; returns the rows
	 * changed, 0 when none match or on error.
	 */
	public static int Update(Context context, UP_SBO_Audit item) {
		int count = 0;
		ContentValues cv = getContentValue(item, false);
		try {
			SQLiteDatabase db = CGAApp.getInstance().getConnect();
			count = db.update("UP_SBO_audit",
					cv, "_id=" + item.getLocalId(), null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return count;
	}
	
	/**
	 * Returns this auditor's records still in state 0 as a list that is empty when none match, or
	 * null on error.
	 */
	public static ArrayList<UP_SBO_Audit> getAllPending(Context context, int userid) {
		
		ArrayList<UP_SBO_Audit> allRead = null;
						
		Helper_SBO_Audit item = new Helper_SBO_Audit(context);
		String whereClause = "submitted='0' AND auditor='"+userid+"'";
		
		try {
			SQLiteDatabase db = CGAApp.getInstance().getConnect();
			Cursor cursor = sqlBuilder.query(db, null, whereClause, null, null, null, null);
			if (cursor != null) {
				allRead = new ArrayList<UP_SBO_Audit>();
				cursor.moveToFirst();
				int idx = 0;
				while (cursor.isAfterLast() == false) {
					UP_SBO_Audit newItem = getFromCursor(cursor);
					allRead.add(newItem);
					idx++;
					cursor.moveToNext();
				}
				cursor.close();

				return allRead;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return null;
	}
	
	/**
	 * Counts records past state 0 that doExport has flagged as exported.
	 */
	public static int getExportedListCount(Context context) {

		int count = 0;
		String whereClause = "submitted>'0' AND exported='1'";
		
		Helper_SBO_Audit item = new Helper_SBO_Audit(context);
		
		try {
			String[] projection = { "count(*) AS count" };

			SQLiteDatabase db = CGAApp.getInstance().getConnect();
			Cursor cursor = sqlBuilder.query(db, projection, whereClause, null, null, null, null);
			cursor.moveToFirst();
			count = cursor.getInt(0);
			cursor.close();
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return count;
	}	
	
	/**
	 * Returns an open cursor for any where clause and order, which the caller must close, or null
	 * on error.
	 */
	public static Cursor _executeCursor(Context context,String whereClause, String orderBy){
		Helper_SBO_Audit item = new Helper_SBO_Audit(context);
		
		try {
			SQLiteDatabase db = CGAApp.getInstance().getConnect();
			return sqlBuilder.query(db, null, whereClause, null, null, null, orderBy);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return null;
	}	
}
