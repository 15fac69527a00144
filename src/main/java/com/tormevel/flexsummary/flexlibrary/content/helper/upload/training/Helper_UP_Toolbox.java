/*
 * Queues toolbox-talk records in the local UP_TTX_toolbox table and uploads them through a status
 * field, also exports them to a text file. doSync reads rows with status 1 to 3 and adds each
 * row's attendees, files and checks. Status 1 and 2 rows are zipped and uploaded. Status 3 rows
 * are pushed as JSON, and the local data is deleted once the server accepts them. resetAllDue
 * moves uploaded rows (status 5 or 6) back into the queue an hour after their last sync. Every
 * query method first rebuilds the shared static query builder, so the table is always set before a
 * query runs.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.training;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_Events;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_UP_Files;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_FilesUpload;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_TTX_Toolbox;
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
 * Status ladder as driven by doSync and resetAllDue: a row at 1 that uploads becomes 5, returns to
 * 2 an hour later, uploads again to 6, returns to 3, then a successful JSON push deletes it.
 * Failures add 1, and a push failure that reaches 4 raises a sync warning.
 */
public class Helper_UP_Toolbox implements Helper_Base {
	
	public static String TAG = Helper_UP_Toolbox.class.getSimpleName();
	
	/**
	 * Holds the zip built for the current row; doSync deletes it in both its inner and outer
	 * finally blocks so no archive outlives a run.
	 */
	File zipfile;
	
	/**
	 * Shared by every static query method, which each call the Context constructor first to
	 * recreate it with the table name set.
	 */
	private static SQLiteQueryBuilder sqlBuilder;
	
	/**
	 * Does not touch sqlBuilder, so the static query methods depend on the Context constructor
	 * instead.
	 */
	public Helper_UP_Toolbox(){
		
	}
	
	/**
	 * Replaces the static builder for every caller, not just this instance.
	 */
	public Helper_UP_Toolbox(Context context){
		sqlBuilder = new SQLiteQueryBuilder();
	    sqlBuilder.setTables("UP_TTX_toolbox");
	}

	/**
	 * Pushes one row per request, then records the run. The history result is 2 and the next sync
	 * is one hour away if the server replied 99059. Otherwise it is 1 with the normal frequency.
	 * lastsync and nextsync are only set when some step succeeded, but the sync and history are
	 * always saved unless an exception escapes.
	 */
	public void doSync(Context context, ConnectionState myState, SyncMaster mySync, SyncHistory mySyncHistory, Boolean go_async) throws Exception {
		
		// Runs first so rows whose hour has passed since upload are already back at status 2 or 3
		// when getPush reads the queue.
		resetAllDue(context);
		int result = 0,
			no_error = 0,
			total_items = 0;

		// Null means the read failed; an empty array means nothing is queued.
		UP_TTX_Toolbox[] list = getPush(context);

		//process if we have records found.
		if (list != null && list.length != 0 ) {
			
			// One request object is reused for every row; its items are replaced each pass, so
			// each call carries exactly one record.
			SyncPush myPusher = new SyncPush(); 
			SyncPush.Request request = myPusher.new Request();       	
			request.setAction("upload");
			request.setType("ToolboxTalks");
			
			try {
				//Go through all pending records.

				SyncPush.Files[] files = null;

				// Each row is sent on its own, so one row's failure changes only that row's
				// status.
				for (UP_TTX_Toolbox items : list) {
					SyncPush.Files[] myFile = new SyncPush.Files[1];
					//toolboxtalks

					if (items.getMasterid() > 0){
						// Rows linked to a server course (masterid above 0) take attendees by
						// course id, others by local id.
						items.setAttendees(Helper_UP_Attendance.getCoursePush(context, items.getMasterid(), 1));
					}else{
						items.setAttendees(Helper_UP_Attendance.getLocalPush(context, items.getLocalId(), 1));
					}
					items.setFiles(Helper_UP_Files.getPush(context, items.getLocalId(), true, 1));
					items.setChecks(Helper_UP_ToolboxChecks.getLocalPush(context, items.getLocalId()));
					SyncPush myFileUploader = new SyncPush();
					SyncPush.Files fileitem = myFileUploader.new Files();

					// The record's string form, with attendees, files and checks attached, is the
					// whole payload for this row.
					fileitem.setData(items.toString());

					myFile[0] = fileitem;
					files = myFile;

					
					//start processing 
					if (files != null && files.length > 0) {

						request.setItems(files);

						String jsonString = request.toString();

						// Status 3 and above goes to the direct JSON push; statuses 1 and 2 take
						// the zip upload in the else branch.
						if (items.getCompleted() >= 3) {
							//loop through all error records

							SyncPush.Response resp = util_Network.pushSync(myState, jsonString);

							
							if (resp != null)  {

								if (resp.getFiles() != null) {
									
									//loop through each file response for each 
									for (SyncPush.PushResult data : resp.getFiles()) {

										// The server reply names rows by local id, and an accepted
										// row has its attendance, checks, files and table row
										// removed locally.
										if (data.getResult() == 1) {
											deleteLocalData(context, data.getLocalid());
											no_error = 1;
										} else {
											// A rejected row climbs one status. From 3 this gives
											// 4, which getPush no longer selects and which
											// triggers the warning and failure event below.
											items.setCompleted(items.getCompleted() + 1);
											Update(context,items);

											if (items.getCompleted() == 4) {
												mySync.setWarning(1);
												Helper_Events.createApiFailedEvent(context, "ToolboxTalks");
											}
										}
										total_items += 1;
									}

								} else {

									// A 99059 reply without file results marks the run successful
									// but deferred. The row keeps its status and is not counted.
									if (resp.getResult() == 99059) {
										no_error = 1;
										result = 1;
										continue;
									} else { //problem 
										items.setCompleted(items.getCompleted() + 1);
										Update(context,items);

										if (items.getCompleted() == 4){
											mySync.setWarning(1);
											Helper_Events.createApiFailedEvent(context, "ToolboxTalks");

										}
									}
								}
							}
						} else {

							// Looks like some or all the records were processed so time for Upload 
							
							try {
								// The JSON is Base64-encoded before being stored as the .txt entry
								// inside the zip.
								String file_items = util_Base64.encodeBytes(jsonString.getBytes());
								
								//Zip the payload and upload it.
								String dirPath = util_FileSystem.getMyDrivePath(context) + "/Flex/ZIP2/";
								File dir = new File(dirPath);
								boolean created = false;
								
								// The ZIP2 folder is emptied for every row by deleting and
								// recreating it, so only the current archive is present. If
								// creation fails the row is skipped with no status change.
								if (!dir.exists()) {
									created = dir.mkdirs();
								} else {
									try {
										util_FileSystem.delete(dir);
									} catch (Exception ex) {
										ex.printStackTrace();
									}

									// mkdir suffices here because the parent path already existed
									// with the old folder.
									created = dir.mkdir();
								}

								if (created) {
									// Prefixing the local id keeps archive names distinct between
									// rows.
									String afile = items.getLocalId() + "_" + util_FileSystem.getFileName_CustomFormat();
									String jsonfile = afile + ".txt";
									String zipfiles = afile + ".zip";
									
									this.zipfile = new File(dir, zipfiles);
									FileOutputStream dest = new FileOutputStream(zipfile);
									ZipOutputStream out = new ZipOutputStream(dest);
									ZipEntry entry = new ZipEntry(jsonfile);
									out.putNextEntry(entry);
									byte data[] = file_items.getBytes();
									out.write(data, 0, data.length);

									out.closeEntry();
									out.close();
									
									// No archive on disk counts as a failed attempt and moves the
									// row up one status.
									if (!zipfile.exists()) {
										items.setCompleted(items.getCompleted() + 1);
										Update(context,items);

									} else {
										SyncPush.Response resp = util_Network.uploadFile(zipfile.getAbsolutePath(), myState);

										if (resp != null) {
										
											if(resp.getResult() == 99059) {
												no_error = 1;
												result = 1;
											}
										
											// A 99059 response leaves this row's status and
											// total_items unchanged; later rows are still recorded.
											if (resp.getResult() != 99059) {
										
												// On success, a row from status 1 goes to 5 and one
												// from status 2 goes to 6, and lastSync starts the
												// hour that resetAllDue waits. Any other reply
												// except 99059 adds 1 instead, so a failed status 2
												// upload next goes to the JSON push as 3.
												if (resp.getResult() != 1) {
													items.setCompleted(items.getCompleted() + 1);
												} else {
													no_error = 1;
												
													items.setLastSync(System.currentTimeMillis());

													if (items.getCompleted() == 1) {
														items.setCompleted(5);
													} else {
														items.setCompleted(6);
													}
												}

												Update(context,items);
												total_items += 1;
											}
										}
									}
								}
								
							} catch (Exception ef) {
								// A zip or upload exception is only logged, so the loop goes on to
								// the next row and this row keeps its status.
								ef.printStackTrace();
							} finally {
								// Removes this row's archive right away, before the next row
								// rebuilds the folder.
								if (zipfile != null && zipfile.exists()) {
									zipfile.delete();
								}
							}
						}
					}
				}
				
			} catch (Exception ex) {
				// Errors from the JSON push path are rethrown, so the method ends before the sync
				// and history are saved.
				throw ex;

			} finally {

				// Repeats the cleanup for the case where an exception left the loop early.
				if (zipfile != null && zipfile.exists()) {
					zipfile.delete();
				}
				
			}
			
		} else {
			
			// An empty queue still counts as a successful run. It gets history result 1 and the
			// normal frequency. A failed read (null) does not.
			no_error = list != null ? 1 : 0;
			result = 0;
			
		}

		// Counts rows whose push or upload produced a recorded outcome. Deferred 99059 replies and
		// skipped rows are not included.
		mySyncHistory.setRecords(total_items);
		mySync.setSearchname(util_Customer.replaceVariables(context, mySync.getDisplayname()));

		Long now = System.currentTimeMillis();
		
		// If every step failed, lastsync and nextsync stay unchanged, so the due time is not
		// pushed back and the next scheduler pass can retry.
		if (no_error == 1) {
		
			if (result == 1) {
				mySyncHistory.setResult(2);
				mySync.setNextsync(now + util_Constants.F_HOUR);
			} else {
				mySyncHistory.setResult(1);
				mySync.setNextsync(System.currentTimeMillis() + mySync.getFrequency());
			}
			
			mySync.setLastsync(System.currentTimeMillis());
			// The reset counter counts successful runs; on the 101st it returns to 0 and this
			// sync's stored history is cleaned.
			mySync.setReset(mySync.getReset() + 1);
			
			if (mySync.getReset() > 100) {			
				mySync.setReset(0);
				Helper_SyncHistory.cleanHistory(context, mySync.getName());
			}
		}
		
		Helper_Sync.saveSync(context, mySync);
		Helper_SyncHistory.insert(context, mySyncHistory);
	}
	
	/**
	 * Removes a toolbox record with its attendance, checks, files on disk and file rows. The id is
	 * the local _id, as returned in the server's push results.
	 */
	public static void deleteLocalData(Context context, Integer id) {
		
		// The row is read before deletion because its masterid decides which attendance set
		// belongs to it. If the row is missing, attendance is left alone but the rest is still
		// removed.
		UP_TTX_Toolbox single = Helper_UP_Toolbox.getToolbox(context, id);
		
		if(single != null){
			
			if (single.getMasterid() > 0)
				Helper_UP_Attendance.deleteCoursePush(context, single.getMasterid(), 1);
			else {
				Helper_UP_Attendance.deleteLocalPush(context,
						single.getLocalId(), 1);
			}
			
		}

		// File records are looked up by the id rather than through the deleted row, so the order
		// of these deletions does not affect the lookup.
		deleteID(context, id);
		
		//delete checks
		Helper_UP_ToolboxChecks.deleteLocalPush(context, id);	    		
		
		//delete each data from local sd card
		//Get all files and videos for delete
		UP_FilesUpload[] files = Helper_UP_Files.getPush(context, id, true, 1);
		
		if ( files != null && files.length > 0) {
			
			for (UP_FilesUpload file : files) {
				String filename = "";
				
				// Videos (types ending mp4, mov or avi) live under the videos path, and everything
				// else under the other-files path. The path is built as folder plus name, a dot
				// and the type.
				if(file.getFiletype().endsWith("mp4") || file.getFiletype().endsWith("mov") || file.getFiletype().endsWith("avi"))
					filename = util_FileSystem.getMyVideosPath(context) + file.getFilename()+"."+file.getFiletype();
				else
					filename = util_FileSystem.getMyOtherFilesPath(context) + file.getFilename()+"."+file.getFiletype();
				
				File fl = new File(filename);
				if(fl.exists()){
					fl.delete();
				} 				
			}
		}
		// Drops the file rows only after their files are removed from disk, since the loop above
		// needed them for the paths.
		Helper_UP_Files.deleteLIID(context, id, 1);
		
	}

	/**
	 * Puts every row with status above 0 back to status 1 and clears the sync warning. Nothing is
	 * saved when no such row exists.
	 */
	public static void resetSubmitt(Context context, SyncMaster mySync) {
		UP_TTX_Toolbox[] exported = Helper_UP_Toolbox.getPushExport(context);

		if (exported != null && exported.length > 0) {
			for(UP_TTX_Toolbox single : exported){
				single.setCompleted(1);
				Update(context, single);
			}

			mySync.setWarning(0);
			Helper_Sync.saveSync(context, mySync);
		}
		
	}
	
	//FOR FILE EXPORT
	public String doExport(Context context, ConnectionState myState, SyncMaster mySync) throws Exception {

		// Exports every row with status above 0 into one request stored as ToolboxTalks.txt. The
		// method returns "SUCCESS", or the localized no-items message when there is nothing to
		// export.
		int no_error = 0;
		String result = "SUCCESS"; 	    	
		UP_TTX_Toolbox[] exported = Helper_UP_Toolbox.getPushExport(context);

		// Covers both a failed read (null) and an empty table.
		if (exported == null || exported.length == 0)
		{
			result = context.getResources().getString(R.string.PX_no_items_to_export);
		} else {
			no_error = 1;
		}

		SyncPush phpPush = new SyncPush(); 
		SyncPush.Request request = phpPush.new Request();       	
		request.setAction("upload");
		request.setType("ToolboxTalks");


		if (no_error == 1)
		{			

			try {   	    		

				String dirPath = util_FileSystem.getMyExportPath(context)+"/Flex/Export/"; 

				ArrayList<String> filenames = new ArrayList<String>();

				SyncPush.Files[] itemsList =  new SyncPush.Files[exported.length];

				int count = 0;

				// Unlike doSync, all rows go into one request, and each row is flagged exported
				// and saved as it is added.
				for (UP_TTX_Toolbox items : exported)
				{
					//toolboxtalks

					if(items.getMasterid() > 0)
						items.setAttendees(Helper_UP_Attendance.getCoursePush(context, items.getMasterid(), 1));
					else
						items.setAttendees(Helper_UP_Attendance.getLocalPush(context, items.getLocalId(), 1));

					items.setFiles(Helper_UP_Files.getPush(context, items.getLocalId(), true, 1));

					items.setChecks(Helper_UP_ToolboxChecks.getLocalPush(context, items.getLocalId()));

					SyncPush phpfileitmPush = new SyncPush();
					SyncPush.Files fileitm = phpfileitmPush.new Files();
					fileitm.setData(items.toString());
					itemsList[count] = fileitm;
					count = count + 1;

					items.setExported(1);

					Update(context, items);

				}

				// Always true once rows exist, because the array is sized to the row count.
				if (itemsList != null && itemsList.length > 0) {

					request.setItems(itemsList);

					String jsonString = request.toString();

					//save as text file for import 
					util_FileSystem.createTextPlainExportFile(context, jsonString, "ToolboxTalks.txt", dirPath);  
					
					//update export 
					mySync.setWarning(2);
					// Warning 2 marks the sync as having an export on disk, unlike the 1 set by
					// doSync on failures.
					Helper_Sync.saveSync(context, mySync);
				}		    		
			} catch (Exception e ) {
				e.getMessage();
				throw e;
			}

		}

		// On an empty table the no-items message is returned without writing a file or changing
		// the sync.
		return result;
	}

	/**
	 * Counts rows still at status 1. An error is logged and gives 0.
	 */
	public static int totalCount(Context context) {
		
		int count = 0;
		
		try {
			// Rebuilds the shared builder so the query runs against UP_TTX_toolbox.
			new Helper_UP_Toolbox(context);
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[] { "count(*) AS count" } , "status='1'", 
					null,
					null, 
					null, 
					null);

			c.moveToFirst();
			count = c.getInt(0);
			c.close();
		} catch(Exception e) {
			android.util.Log.i(TAG, "EXCEPTION"+e.toString());
		}

		return count; 

	}
	
	/**
	 * Reopens uploaded rows an hour after their last sync. Status 5 goes back to 2 and anything
	 * higher to 3. For example, a lastSync of 1,000,000 ms becomes due once the clock passes
	 * 4,600,000.
	 */
	public static void resetAllDue(Context context) {
		
		long time = System.currentTimeMillis();
		try {
			new Helper_UP_Toolbox(context);
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, "status>'4'", null, null, null, null );
			if (cursor != null) {
				UP_TTX_Toolbox[] list = new UP_TTX_Toolbox[cursor.getCount()];
				int index = 0;
				cursor.moveToFirst();
				while ( cursor.isAfterLast() == false ) {
					list[index] = getFromCursor(cursor);
					UP_TTX_Toolbox thisToolbox = list[index];
					
					// 3600000 ms is one hour; rows uploaded within the last hour stay as they are.
					if((thisToolbox.getLastSync() + 3600000L) < time){
						Log.i(TAG,"LAST SYNC"+ (thisToolbox.getLastSync() + 3600000L) + "<"+time);
						
						if(thisToolbox.getStatus() == 5){
							thisToolbox.setCompleted(2);
						} else {
							thisToolbox.setCompleted(3);
						}
						Update(context, thisToolbox);
						
					} else { 
						Log.i(TAG,"LAST SYNC NOTHING to Update");
					}
					index++;
					cursor.moveToNext();
				}
				cursor.close();
			}
		} catch(Exception e) {
			android.util.Log.i(TAG, "EXCEPTION"+e.toString());
		}
		
	}
	
	/**
	 * Reads the send queue, rows at status 1, 2 or 3, in table order. It returns an empty array
	 * when none match and null when the query throws.
	 */
	public static UP_TTX_Toolbox[] getPush(Context context){

		try {
			new Helper_UP_Toolbox(context);
			// Status 4 rows, which come from a failed JSON push, are left out, so they stay until
			// resetSubmitt moves them back to 1.
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, "status IN (1,2,3)", null, null, null, null );
			if (cursor != null) {
				UP_TTX_Toolbox[] list = new UP_TTX_Toolbox[cursor.getCount()];
				int index = 0;
				cursor.moveToFirst();
				while ( cursor.isAfterLast() == false ) {
					list[index] = getFromCursor(cursor);
					index++;
					cursor.moveToNext();
				}
				cursor.close();
				return list;
			}
		} catch(Exception e) {
			android.util.Log.i(TAG, "EXCEPTION"+e.toString());
		}

		return null;

	}

	//for export
	public static UP_TTX_Toolbox[] getPushExport(Context context){

		try {
			
			new Helper_UP_Toolbox(context);
			// Export takes every row with status above 0, including uploaded and failed ones.
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, "status>'0'", null, null, null, null );
			if (cursor != null) {
				UP_TTX_Toolbox[] list = new UP_TTX_Toolbox[cursor.getCount()];
				int index = 0;
				cursor.moveToFirst();
				while ( cursor.isAfterLast() == false ) {
					list[index] = getFromCursor(cursor);
					index++;
					cursor.moveToNext();
				}
				cursor.close();
				return list;
			}
		} catch(Exception e) {
			android.util.Log.i(TAG, "EXCEPTION"+e.toString());
		}

		return null;

	}

	/**
	 * Returns rows both queued (status above 0) and already flagged exported, or null if the query
	 * throws.
	 */
	public static UP_TTX_Toolbox[] getExported(Context context){

		try {
			
			new Helper_UP_Toolbox(context);
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, "status>'0' AND exported>'0' ", null, null, null, null );
			if (cursor != null) {
				UP_TTX_Toolbox[] list = new UP_TTX_Toolbox[cursor.getCount()];
				int index = 0;
				cursor.moveToFirst();
				while ( cursor.isAfterLast() == false ) {
					list[index] = getFromCursor(cursor);
					index++;
					cursor.moveToNext();
				}
				cursor.close();
				return list;
			}
		} catch(Exception e) {
			android.util.Log.i(TAG, "EXCEPTION"+e.toString());
		}

		return null;

	}

	/**
	 * Counts the same rows as getExported. A query error gives 0.
	 */
	public static int getExportedListCount(Context context){

		int count = 0;

		new Helper_UP_Toolbox(context);
		try {

			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[] { "count(*) AS count" } , "status>'0' AND exported>'0' ", 
					null,
					null, 
					null, 
					null);

			c.moveToFirst();
			count = c.getInt(0);
			c.close();
		} catch(Exception e) {
			android.util.Log.i(TAG, "EXCEPTION"+e.toString());
		}

		return count;

	}

	/**
	 * Reads the row under the cursor. It returns null only when the whole result is empty, so
	 * callers on an empty result get null rather than an exception.
	 */
	private static UP_TTX_Toolbox getFromCursor(Cursor cursor) {
		//If cursor is empty, return null
		if (cursor.getCount() == 0) return null;

		UP_TTX_Toolbox _Toolbox = new UP_TTX_Toolbox();

		_Toolbox.setLocalId(cursor.getInt(cursor.getColumnIndex("_id")));
		_Toolbox.setTopic(cursor.getString(cursor.getColumnIndex("topic")));
		_Toolbox.setMasterid(cursor.getInt(cursor.getColumnIndex("masterid")));
		_Toolbox.setProjectid(cursor.getInt(cursor.getColumnIndex("projectid")));
		_Toolbox.setDate(cursor.getLong(cursor.getColumnIndex("date")));
		_Toolbox.setPresenter(cursor.getInt(cursor.getColumnIndex("presenter")));
		// The status column fills the completed field; doSync and the reset methods read and
		// change the status through getCompleted and setCompleted.
		_Toolbox.setCompleted(cursor.getInt(cursor.getColumnIndex("status")));
		_Toolbox.setOwner(cursor.getInt(cursor.getColumnIndex("owner")));
		_Toolbox.setLibid(cursor.getInt(cursor.getColumnIndex("libid")));
		_Toolbox.setPresenter_signature(cursor.getString(cursor.getColumnIndex("presenter_signature")));
		_Toolbox.setComments(cursor.getString(cursor.getColumnIndex("comments")));
		_Toolbox.setHidden(cursor.getInt(cursor.getColumnIndex("hidden")));
		_Toolbox.setCompany(cursor.getInt(cursor.getColumnIndex("company")));
		_Toolbox.setPresenter_subid(cursor.getInt(cursor.getColumnIndex("presenter_subid")));
		_Toolbox.setPresenter_other(cursor.getString(cursor.getColumnIndex("presenter_other")));
		_Toolbox.setCoursestart(cursor.getInt(cursor.getColumnIndex("coursestart")));
		_Toolbox.setCourseend(cursor.getInt(cursor.getColumnIndex("courseend")));
		_Toolbox.setExported(cursor.getInt(cursor.getColumnIndex("exported")));
		_Toolbox.setLastSync(cursor.getLong(cursor.getColumnIndex("lastSync")));

		return _Toolbox;
	}

	/**
	 * Maps the record back to its columns, with completed written as status. Leaving out _id lets
	 * inserts take a new id and updates keep the existing one.
	 */
	private static ContentValues getContentValue(UP_TTX_Toolbox item, Boolean withId) {

		ContentValues values = new ContentValues();

		if(withId)
			values.put("_id", item.getLocalId());
		values.put("topic", item.getTopic());
		values.put("masterid", item.getMasterid());
		values.put("projectid", item.getProjectid());
		values.put("date", item.getDate());
		values.put("presenter", item.getPresenter());
		values.put("status", item.getCompleted());
		values.put("owner", item.getOwner());
		values.put("libid", item.getLibid());
		values.put("presenter_signature", item.getPresenter_signature());
		values.put("comments", item.getComments());
		values.put("hidden", item.getHidden());
		values.put("company", item.getCompany());
		values.put("presenter_subid", item.getPresenter_subid());
		values.put("presenter_other", item.getPresenter_other());
		values.put("coursestart", item.getCoursestart());
		values.put("courseend", item.getCourseend());
		values.put("exported", item.getExported());
		values.put("lastSync", item.getLastSync());

		return values;
	}

	/**
	 * Empties the table and returns the number of rows removed, or 0 on error.
	 */
	public static int deleteAllRows(Context context) {
		try {
			return CGAApp.getInstance().getConnect().delete("UP_TTX_toolbox", null, null);
		} catch(Exception e) {
			android.util.Log.i(TAG, "EXCEPTION"+e.toString());
		}

		return 0;
	}
	
	/**
	 * Deletes one row by local id and returns the count removed (0 or 1), or 0 on error.
	 */
	public static int deleteID(Context context, int id) {		
		try {
			return CGAApp.getInstance().getConnect().delete("UP_TTX_toolbox", "_id="+id, null);
		} catch(Exception e) {
			android.util.Log.i(TAG, "EXCEPTION"+e.toString());
		}

		return 0;
	}

	/**
	 * The string is placed directly after "_id=", so it must form a valid expression on its own.
	 */
	public static int deleteIDs(Context context, String ids) {		
		try {
			return CGAApp.getInstance().getConnect().delete("UP_TTX_toolbox", "_id="+ids, null);
		} catch(Exception e) {
			android.util.Log.i(TAG, "EXCEPTION"+e.toString());
		}

		return 0;
	}

	/**
	 * Inserts without _id so the database assigns one. It returns the new row id, -1 if the insert
	 * fails, or 0 if an exception is thrown.
	 */
	public static long Save(Context context, UP_TTX_Toolbox item) {

		long id = 0;
		try {

			ContentValues values = getContentValue(item, false);
			id = CGAApp.getInstance().getConnect().insert("UP_TTX_toolbox", null, values);

		} catch(Exception e) {
			android.util.Log.i(TAG, "EXCEPTION"+e.toString());
		}
		return id;

	}

	/**
	 * Rewrites every column of the row matching the record's local id. It returns the rows
	 * changed, which is 0 when the id is unknown.
	 */
	public static int Update(Context context, UP_TTX_Toolbox item) {

		int id = 0;
		String where = "_id='" + item.getLocalId() + "'";
		ContentValues values = getContentValue(item, false);

		try {
			id = CGAApp.getInstance().getConnect().update("UP_TTX_toolbox", values, where, null);
		} catch(Exception e) {
			android.util.Log.i(TAG, "EXCEPTION"+e.toString());
		}
		return id;

	}

	/**
	 * Deletes each listed local id one by one; a null list throws.
	 */
	public static void clearIDS(Context context, ArrayList<Integer> _list){

		for (Integer i : _list) {
			deleteID(context, i);
		} 
	}

	/**
	 * Deletes by server id (masterid), which may match more than one row.
	 */
	public static int deleteServerID(Context context, int id) {		
		String where = "masterid="+id; 
		try {
			return CGAApp.getInstance().getConnect().delete("UP_TTX_toolbox", where, null);
		} catch(Exception e) {
			android.util.Log.i(TAG, "EXCEPTION"+e.toString());
		}

		return 0;
	}

	/**
	 * Returns the row with this local id, or null when none matches or the query fails.
	 */
	public static UP_TTX_Toolbox getToolbox(Context context, int id) {

		String where = "_id='"+id+"'"; 
		try {
			new Helper_UP_Toolbox(context);
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null );
			if (cursor != null) {
				cursor.moveToFirst();
				UP_TTX_Toolbox item = getFromCursor(cursor);
				cursor.close();
				return item;
			}
		} catch(Exception e) {
			android.util.Log.i(TAG, "EXCEPTION"+e.toString());
		}


		return null;
	}

	/**
	 * Looks up by server id; when several rows share it, the first returned is used.
	 */
	public static UP_TTX_Toolbox getToolboxServer(Context context, int id) {

		String where = "masterid='"+id+"'"; 
		try {
			new Helper_UP_Toolbox(context);
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null );
			if (cursor != null) {
				cursor.moveToFirst();
				UP_TTX_Toolbox item = getFromCursor(cursor);
				cursor.close();
				return item;
			}
		} catch(Exception e) {
			android.util.Log.i(TAG, "EXCEPTION"+e.toString());
		}

		return null;
	}


	/**
	 * Gives the same count as totalCount, the rows at status 1.
	 */
	public static int totalCountPush(Context context) {
		
		int count = 0;
		
		try {
			
			new Helper_UP_Toolbox(context);
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[] { "count(*) AS count" } , "status='1'", 
					null,
					null, 
					null, 
					null);
	
			c.moveToFirst();
			count = c.getInt(0);
			c.close();
			
		} catch(Exception e) {
			android.util.Log.i(TAG, "EXCEPTION"+e.toString());
		}

		return count;
		
	}
	
	/**
	 * Loads the rows whose local ids are in the list. An unknown id is just missing from the
	 * result, and a query error gives whatever was read so far.
	 */
	public static ArrayList<UP_TTX_Toolbox> getIDS(Context context, ArrayList<Integer> _list){
		
		ArrayList<UP_TTX_Toolbox> items = new ArrayList<UP_TTX_Toolbox>();
		
		String[] list = new String[_list.size()];
		int cnt = 0;
		for(Integer i : _list){
			list[cnt] = String.valueOf(i.intValue());
			cnt = cnt + 1;
		}
		
		// The ids are joined as comma-separated numbers; for example, 3 and 7 give "_id IN (3,
		// 7)".
		String imployed_string = util_String.implode(", ", list);
		String where = "_id IN ("+imployed_string+") "; 
		try {
			
			new Helper_UP_Toolbox(context);
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null );
			// moveToFirst returning false means no match, and the empty list is returned.
			if (cursor != null && cursor.moveToFirst()) {
				
				do {
					UP_TTX_Toolbox item = getFromCursor(cursor);
					items.add(item);
				} while (cursor.moveToNext());
			}
			
			cursor.close();
			
		} catch(Exception e) {
			android.util.Log.i(TAG, "EXCEPTION"+e.toString());
		}

		return items;
		
	}
	
	/**
	 * Returns draft rows (status 0) where the user is owner, presenter or presenter sub-id, or
	 * null if the query throws.
	 */
	public static UP_TTX_Toolbox[] getCurrentOwner(Context context, int user_id) {
		
		String where = " ( owner='"+user_id+"' OR presenter='"+user_id+"' OR presenter_subid='"+user_id+"' ) AND status='0'";
		try {
			
			new Helper_UP_Toolbox(context);
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null );
			if (cursor != null) {
				UP_TTX_Toolbox[] list = new UP_TTX_Toolbox[cursor.getCount()];
				int index = 0;
				cursor.moveToFirst();
				while ( cursor.isAfterLast() == false ) {
					list[index] = getFromCursor(cursor);
					index++;
					cursor.moveToNext();
				}
				cursor.close();
				return list;
			}
		} catch(Exception e) {
			android.util.Log.i(TAG, "EXCEPTION"+e.toString());
		}

		return null;
		
	}

	/**
	 * Ignores the list and reports success; this helper does no bulk insert.
	 */
	@Override
	public boolean insertList(Context context, ArrayList list) {
		
		return true;
	}
	
}
