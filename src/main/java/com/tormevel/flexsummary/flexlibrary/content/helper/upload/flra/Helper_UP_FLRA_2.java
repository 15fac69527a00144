package com.tormevel.flexsummary.flexlibrary.content.helper.upload.flra;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.content.provider.upload.flra.Push_FLRA_2;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_Events;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.generic.Helper_Photo;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.training.Helper_UP_Attendance;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.flra.UP_FLRA2;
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

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Keeps the local UP_FLRA_2 rows and uploads them. The "submitted" column is a state code: 0
 * pending, 1 to 3 waiting to be pushed, 4 failed, 5 and 6 queued on the server until resetAllDue
 * moves them back.
 */
public class Helper_UP_FLRA_2 implements Helper_Base {

public static String TAG = Helper_UP_FLRA_2.class.getSimpleName();
/**
 * Static and shared by every static helper, so each query method first runs the Context
 * constructor to make sure it is set.
 */
private static SQLiteQueryBuilder sqlBuilder;
File zipfile;
	
	public Helper_UP_FLRA_2(){
	}
	/**
	 * The no-arg constructor leaves sqlBuilder untouched, so only this constructor prepares it for
	 * queries.
	 */
	public Helper_UP_FLRA_2(Context context){
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("UP_FLRA_2");		
	}
	/**
	 * Items at submitted 1 or 2 are sent as a zip file, and items at 3 are pushed as JSON. Master
	 * and history are saved even when nothing succeeds.
	 */
	public void doSync (Context context, ConnectionState connectionstate,  SyncMaster master,SyncHistory history, Boolean force) throws Exception{
		
		//Reset all that are DUE 
		resetAllDue(context);
		
		//get all FLRA2 uploads
		UP_FLRA2[] push = Helper_UP_FLRA_2.getPush(context);
		int processed = 0;
		boolean success = false;
		boolean isMaxed = false;
		//Create an instance of SyncPush
		SyncPush syncPush = new SyncPush();
		SyncPush.Request request = syncPush.new Request();
		request.setAction("upload");
		request.setType("FLRAV2");
		
		SyncPush.Response response = null;
		SyncPush.Files fileItem;
		
		if (push != null && push.length!=0){
			try{
				
				for (UP_FLRA2 flra2:push){
					flra2.setFiles(Helper_Photo.getPush(context, flra2.getLocalId(), false, 20));
					flra2.setCrew(Helper_UP_Attendance.getLocalPush(context, flra2.getLocalId(), 20));
					
					//Add each FLRA2 to our Files array for the request
					SyncPush.Files[] pushfiles = new SyncPush.Files[1];
					fileItem = new SyncPush().new Files();
					fileItem.setData(flra2.toString());
					pushfiles[0] = fileItem;
					
					if (pushfiles.length>0){
						// Each request carries a single FLRA2, so every response refers to this
						// item only.
						request.setItems(pushfiles);//push
						
						//Create the json string        
						String jsonstr = request.toString();
						// Items at 3 have already gone through both zip rounds (1→5→2→6→3), so
						// they are now pushed directly as JSON.
						if (flra2.getSubmitted() >= 3){
							response = util_Network.pushSync(connectionstate, jsonstr);
							
							if (response != null){
								if (response.getFiles()!=null){
									if (response.getFiles().length!=0){
										for (SyncPush.PushResult tempResult : response.getFiles()){
											// Result 1 removes the row, its media and its
											// attendance, using the local id returned by the
											// server.
											if (tempResult.getResult() == 1){
												//Delete the local entry
												deleteLocalData(context, tempResult.getLocalid());
												success = true;
											} else {
												// Any other result moves the item one state up. It
												// is checked for 4 right after, so the warning and
												// event fire only once.
												flra2.setSubmitted(flra2.getSubmitted()+1);
												Helper_UP_FLRA_2.Update(context, flra2);
												// API_FAILED event only once, when it reaches 4 submitted
												if (flra2.getSubmitted() == 4){
													master.setWarning(1);
													Helper_Events.createApiFailedEvent(context, "JRM_Item");
												}
											}
											processed ++;
											
										}
									}
								} else {
									//Check if MAXED
									if (response.getResult()!=99059){
										// Without a files array, a result other than 99059 counts
										// as a failed push and takes the same path as a bad file
										// result.
										flra2.setSubmitted(flra2.getSubmitted()+1);
										Helper_UP_FLRA_2.Update(context, flra2);
										// API_FAILED event only once, when it reaches 4 submitted
										if (flra2.getSubmitted() == 4){
											master.setWarning(1);
											Helper_Events.createApiFailedEvent(context, "JRM_Item");
										}
									} else {
										// 99059 leaves the item's state unchanged and only defers
										// the next sync by an hour.
										success = true;
										isMaxed = true;
									}
								}
							}
						} else {
		    				try{
		    					//Make the string base64 encoded for transfer
		    					String donedata = util_Base64.encodeBytes(jsonstr.getBytes());
		    					
		    					// The zip holds the JSON in Base64 form, not the raw request.
		    					String folderpath = util_FileSystem.getMyDrivePath(context)+"/Flex/ZIP2/";
		    					
		    					// If the folder cannot be deleted or recreated, the item is
		    					// skipped with no state change and is not counted in processed.
		    					boolean dirsuccess = false;
		    					File dir = new File(folderpath);
		    					//Create the directory for the zip files, or recreate it if it already exists
		    					if (!dir.exists()){
		    						dirsuccess = dir.mkdirs();
		    					}
		    					else{
									try{
										util_FileSystem.delete(dir);
		    						}
				    				catch(Exception ex){
				    					ex.printStackTrace();
				    				}
		    						// mkdir is enough here because the parent folder already
		    						// existed.
		    						dirsuccess = dir.mkdir();
		    					}
		    					
		    					if (dirsuccess){
		    						// Create zip file with a unique name
		    						String savename = flra2.getLocalId()+"_"+util_FileSystem.getFileName_CustomFormat();
		    						final String zipFilePath = savename+".zip";
		    						zipfile = new File(dir,zipFilePath);
		    						FileOutputStream fout = new FileOutputStream(zipfile);
		    						ZipOutputStream zout = new ZipOutputStream(fout);
		    						
		    						//Add the string to our new zip file
		    						String fileAddString = savename+".txt";
		    						ZipEntry ze = new ZipEntry(fileAddString); 
		    						zout.putNextEntry(ze);
		    						byte[] data = donedata.getBytes();
		    						zout.write(data, 0, data.length);
		    						zout.closeEntry();
		    					        
		    						// The stream must be closed before the existence check and the
		    						// upload so the entry is fully written.
		    						zout.close();
		    						
		    						//check if the zip file got created, we can then send it or retry
		    						if (!zipfile.exists()){
		    							// If no file was produced, this counts as a failed
		    							// attempt, just like a rejected upload.
		    							flra2.setSubmitted(flra2.getSubmitted()+1);
										Helper_UP_FLRA_2.Update(context, flra2);
										processed ++;
		    						} else {
		    							//Send the file
		    							response = util_Network.uploadFile(zipfile.getAbsolutePath(), connectionstate);
		    							//No answer: drop the file and try again on the next sync
		    							
		    							if (response == null) {
		    								// With no response, the state is left as it is and the
		    								// item is not counted, so the next sync tries again
		    								// from the same state.
		    								if(zipfile!=null && zipfile.exists())
		    									zipfile.delete();
		    								
		    								// continue skips the cleanup below, which is why the
		    								// zip is deleted here.
		    								continue;
		    							}
		    							// This is checked before the result-1 branch, so 99059
		    							// never changes the item's state.
		    							if (response.getResult()==99059){
		    								success = true;
		    								isMaxed = true;
		    							}
		    							if (response.getResult()!=99059){
				    						if (response.getResult() == 1){
			    								// Queued on the server; the time is kept to track its expiry.
			    								flra2.setLastSync(System.currentTimeMillis());
			    								// 1 becomes 5 and 2 becomes 6. resetAllDue later
			    								// turns 5 into 2 and 6 into 3, so each item gets two
			    								// file uploads before a direct push.
			    								if (flra2.getSubmitted() == 1){
			    									flra2.setSubmitted(5);
			    								} else {
			    									flra2.setSubmitted(6);
			    								}
			    								success = true;
			    								Helper_UP_FLRA_2.Update(context, flra2);
			    								processed ++;
				    						} else {
				    							// A rejected upload moves 1 to 2 or 2 to 3, which
				    							// moves the item on to the next zip round or to the
				    							// direct push.
				    							flra2.setSubmitted(flra2.getSubmitted()+1);
				    							Helper_UP_FLRA_2.Update(context, flra2);
				    							processed ++;
				    						}
		    							}
		    						}			    							
		    						
		    						// Delete the temporary zip file
		    						if (zipfile!=null && zipfile.exists())
		    							zipfile.delete();
		    					}
		    					
		    					} catch(Exception ex){
		    						// Errors on a single item are swallowed after the temporary
		    						// zip is removed, and the loop goes on to the next item.
		    						if(zipfile!=null && zipfile.exists())
		    							zipfile.delete();
		    						
		    						ex.printStackTrace();
		    				    } 
						}
					}
					
				}
			} catch (Exception ex){
				// Errors outside the per-item block are rethrown, so master and history are not
				// saved for this run.
				if(zipfile!=null && zipfile.exists())
					zipfile.delete();
				
				throw ex;
			}
		} else {
			// No entries, done.
			success = push != null;
		}
		//DONE
		
        master.setSearchname(util_Customer.replaceVariables(context, master.getDisplayname()));
        // Processed is recorded even when the run failed, but the sync times change only on
        // success.
        Long currenttime = System.currentTimeMillis();
        //Set all records count
        history.setRecords(processed);
        //If sync was successfull set executed and next.

        if(success){
        	if (isMaxed){
        		history.setResult(2);
	        	// A maxed run retries in one hour instead of waiting the master's usual frequency.
	        	master.setNextsync(currenttime + util_Constants.F_HOUR);
        	} else {
        		history.setResult(1);
        		master.setNextsync(System.currentTimeMillis()+master.getFrequency());
        	}
        	master.setLastsync(System.currentTimeMillis());
        	// The history is cleaned on every 101st successful sync: the counter goes 0→101, is
        	// cleaned, then reset to 0.
        	master.setReset(master.getReset()+1);
        	if (master.getReset() > 100){
        		master.setReset(0);
        		Helper_SyncHistory.cleanHistory(context,master.getName());
        	}
        }
        
        //Save the sync state
        Helper_Sync.saveSync(context, master);
        //Insert the history
        Helper_SyncHistory.insert(context, history);
        
	}
	
	/**
	 * Returns items parked at 5 or 6 to the push queue once their lastSync is more than an hour
	 * old.
	 */
	public static void resetAllDue(Context ctx){
		long currenttime = System.currentTimeMillis();
		new Helper_UP_FLRA_2(ctx);
		Cursor cursor = null;
		UP_FLRA2[] historyarray;
		UP_FLRA2 history;
		
		try{
			// submitted>4 leaves 4 alone, so items that failed four times stay failed until
			// resetSubmitt.
			cursor = Helper_UP_FLRA_2.sqlBuilder.query(CGAApp.getInstance().getConnect(), null, "submitted>'4'", null, null, null, null);
			if (cursor!=null){
				historyarray = new UP_FLRA2[cursor.getCount()];  
				int count = 0;
				cursor.moveToFirst();
				while (!cursor.isAfterLast()){
					historyarray[count++] = getFromCursor(cursor);
					history = historyarray[count-1];
					//If more than an hour has passed we can then reset
					if ((history.getLastSync()+3600000L) < currenttime){
						// 3600000 ms is one hour, so an item queued at lastSync T is reset on the
						// first run after T+3600000.
						Log.i(TAG, "LAST SYNC" + ((history.getLastSync()+3600000L) +"<"+currenttime));
						// 5 goes back to 2 for a second file upload, and any higher value goes to
						// 3 for the direct JSON push.
						if (history.getSubmitted() == 5){
							history.setSubmitted(2);
						} else {
							history.setSubmitted(3);
						}
						Helper_UP_FLRA_2.Update(ctx, history);
					} else {
						Log.i(TAG, "LAST SYNC NOTHING to Update");
					}
					
					cursor.moveToNext();
				}
				cursor.close();
			}
		}
		catch(Exception ex){
			Log.i(TAG, "EXCEPTION"+ex.toString());
		}		
	}
	/**
	 * Used by Add function to set all failed to beginning
	 * @param ctx
	 */
	public static void resetSubmitt(Context ctx, SyncMaster master){
		// This covers every queued state, including 4, 5 and 6, and puts them all back to 1 so the
		// cycle starts over.
		UP_FLRA2[] push = Helper_UP_FLRA_2.getFailedPush(ctx);
		if (push!=null && push.length > 0){
			for (UP_FLRA2 failed:push){
				failed.setSubmitted(1);
				Helper_UP_FLRA_2.Update(ctx, failed);
			}
			//Reset the sync warning also
			master.setWarning(0); 
			Helper_Sync.saveSync(ctx, master);
		}
	}
	/**
	 * Returns null when the query fails. An empty table gives an empty array.
	 */
	private static UP_FLRA2[] getFailedPush(Context ctx){
		//initiate the db helper.
		new Helper_UP_FLRA_2(ctx);
		Cursor cursor = null;
		
		try{
			// The filter submitted>0 takes in everything queued at any stage and leaves out only
			// rows still pending at 0.
			cursor = Helper_UP_FLRA_2.sqlBuilder.query(CGAApp.getInstance().getConnect(), null, "submitted>'0'", null, null, null, null);
			if (cursor!=null){
				UP_FLRA2[] pushentries = new UP_FLRA2[cursor.getCount()]; 
				int count = 0;
				cursor.moveToFirst();
				while (!cursor.isAfterLast()){
					pushentries[count++] = getFromCursor(cursor);
					cursor.moveToNext();
				}
				cursor.close();
				return pushentries;
			}
			else
				return null;						
		}
		catch(Exception ex){
			Log.i(TAG, "EXCEPTION"+ex.toString());
		}
		return null;
	}
	
	/**
	 * Files are removed before the rows, because their names are read from the media rows deleted
	 * below.
	 */
	public static void deleteLocalData(Context ctx, Integer localId){
		/*
		 * 1. Delete the associated document and video files from the local directories
		 * 2. Then delete the FLRA itself
		 * 3. Finally delete its media entries and its attendance
		 */
		UP_Photo[] mediafiles = Helper_Photo.getPush(ctx, localId, false, 20);
		// Only media types 4 and 2 have local files removed here. Rows of other types are still
		// deleted at the end.
		if (mediafiles!=null && mediafiles.length>0){
			File m = null;
			for (UP_Photo temp: mediafiles){
				String filename = "";
				//What we want to delete here..
				// 4 - for other documents
				// 2 - videos
				if (temp.getFilename()!=null && !temp.getFilename().equalsIgnoreCase("")){
					// Type 4 files are removed only when the name is non-empty, but type 2 files
					// have no such check.
					if (temp.getMediaType() == 4){
						filename = util_FileSystem.getMyOtherFilesPath(ctx)+temp.getFilename()+"."+temp.getFiletype();
						m = new File(filename);
						if (m.exists()){
							m.delete();
						}
					}
				}
				//This is to delete the videos form the local storage
				if (temp.getMediaType() == 2){
					filename = util_FileSystem.getMyVideosPath(ctx)+temp.getFilename()+"."+temp.getFiletype();
					m = new File(filename);
					if (m.exists()){
						m.delete();
					}
				}
			}
		}
		//Delete the rest of the references
		Helper_UP_FLRA_2.deleteID(ctx, localId);
		// Media and attendance are keyed by this local id together with the code 20 used
		// throughout this helper.
		Helper_Photo.deleteLIID(ctx, localId, 20);
		Helper_UP_Attendance.deleteLocalPush(ctx, localId, 20);
	}
	/**
	 * Method is for exporting all FLRA2:s to an externally readable plain text file
	 * 
	 * @param ctx					== Context, that is posted by the user action in the Export view
	 * @param connectionstate		== Network Connection status.
	 * @param master				== Meta data object that tracks the synchronisation timings.
	 * @return						== "SUCCESS" or the no items message
	 * @throws Exception			
	 */
	public String doExport(Context ctx, ConnectionState connectionstate,  SyncMaster master) throws Exception{
		String resultmsg = "SUCCESS"; 
		
		// Fetch all items that were not yet sent
		UP_FLRA2[] push = Helper_UP_FLRA_2.getFailedPush(ctx);
		//Create an instance of SyncPush object
		SyncPush syncPush = new SyncPush();
		SyncPush.Request request = syncPush.new Request();
		request.setAction("upload");
		request.setType("FLRAV2");
		SyncPush.Files fileItem;
		if (push!=null && push.length!=0){						
			try{
				// All items go into one JSON request, saved as FLRAV2.txt in the export folder.
				final String path = util_FileSystem.getMyExportPath(ctx) + "/Flex/Export/";
				//Add each FLRA2 object to our Files array for the request
				SyncPush.Files[] pushfiles = new SyncPush.Files[push.length];
				int count = 0;
				for (UP_FLRA2 flra2: push){
					//Set all the related data of this item from local db.
					flra2.setFiles(Helper_Photo.getPush(ctx, flra2.getLocalId(), false, 20));
					flra2.setCrew(Helper_UP_Attendance.getLocalPush(ctx, flra2.getLocalId(), 20));
					
					fileItem = new SyncPush().new Files();
					fileItem.setData(flra2.toString());
					pushfiles[count++] = fileItem;
					
					//Once added we set it as exported
					flra2.setExported(1);
					// Items are marked exported before the file is written, so a failed write
					// still leaves them marked.
					Helper_UP_FLRA_2.Update(ctx, flra2);						
				}
				if (pushfiles.length>0){
					request.setItems(pushfiles);
					
					//Create our file with the json request of all FLRA2s
					util_FileSystem.createTextPlainExportFile(ctx, request.toString(), "FLRAV2.txt", path);
					
					// Warning 2 is set only once the export file has been created.
					master.setWarning(2);
					Helper_Sync.saveSync(ctx, master);
				}
			}
			catch(Exception ex){
				// The message is kept, but the rethrow means the caller never receives it as a
				// return value.
				resultmsg = ex.getMessage();
				throw ex;
			}
		} else {
			//NO Items to export
			resultmsg = ctx.getResources().getString(R.string.PX_no_items_to_export);
		}
		return resultmsg;
	}
	
	/**
	 * Returns false when the bulk insert fails. Insert errors are also printed.
	 */
	@Override
	public boolean insertList(Context c, ArrayList items){
		UP_FLRA2[] flraarray = null;
		// Every element of items must be a UP_FLRA2, or toArray throws an ArrayStoreException.
		flraarray = (UP_FLRA2[])items.toArray(new UP_FLRA2[items.size()]);

		
		//Insert this into database
		return Helper_UP_FLRA_2.insertTransferList(c, flraarray);
	}
	
	/**
	 * Rows keep their given local ids, because getContentValue is called with catchup true.
	 */
	public static boolean insertTransferList(Context c, UP_FLRA2[] flraarray){
		ArrayList<ContentValues> list = new ArrayList<ContentValues>();
		
		// An empty array returns before the connection is used.
		if (flraarray.length == 0){
			return true;
		}
		for (UP_FLRA2 flra : flraarray) {
			list.add(getContentValue(flra, true));
		}
		
	    try {
			if (Push_FLRA_2.bulkInsert(CGAApp.getInstance().getConnect(), list.toArray(new ContentValues[list.size()])) < 0) throw new RuntimeException("bulkInsert failed");
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * Count all the records
	 * @param ctx
	 * @return int
	 */
	public static int totalCount(Context ctx){
		int total = 0;
		Cursor cursor = null;
		
		try{
			//initiate the db helper.
			new Helper_UP_FLRA_2(ctx); 
			cursor = Helper_UP_FLRA_2.sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[]{"count(*) AS count"},null, null, null, null, null);
														
			cursor.moveToFirst();
			total = cursor.getInt(0);
			cursor.close();
		}
		catch(Exception ex){
			Log.i(TAG, "EXCEPTION"+ex.toString());
		}
		return total;
	}
	/**
	 * Count the new entries in the table.
	 * @param ctx
	 * @return int
	 */
	public static int totalCountPush(Context ctx){
		int totalPush = 0;
		Cursor cursor = null;
		
		try{
			//initiate the db helper.
			new Helper_UP_FLRA_2(ctx);
			// Only state 1 is counted, so items in the second zip round (2) or waiting for the
			// direct push (3) are left out.
			cursor = Helper_UP_FLRA_2.sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[]{"count(*) AS count"},
									"submitted='1'", null, null, null, null);
			cursor.moveToFirst();
			totalPush = cursor.getInt(0);
			cursor.close();
		}
		catch(Exception ex){
			Log.i(TAG, "EXCEPTION"+ex.toString());
		}
		return totalPush;
	}
	
	/**
	 * Fetch all the entries waiting to be pushed.
	 * @param ctx
	 * @return UP_FLRA2[]
	 */
	public static UP_FLRA2[] getPush(Context ctx){
		//initiate the db helper.
		new Helper_UP_FLRA_2(ctx); 
		Cursor cursor = null;
		
		try{
			// States 4, 5 and 6 are left out, so failed items and items queued on the server are
			// not resent.
			cursor = Helper_UP_FLRA_2.sqlBuilder.query(CGAApp.getInstance().getConnect(), null, 
													"submitted IN (1,2,3)", 
													null, null, null, null);
			if (cursor!=null){
				UP_FLRA2[] pushentries = new UP_FLRA2[cursor.getCount()]; 
				int count = 0;
				cursor.moveToFirst();
				while (!cursor.isAfterLast()){
					pushentries[count++] = getFromCursor(cursor);
					cursor.moveToNext();
				}
				cursor.close();
				return pushentries;
			}
			else
				return null;						
		}
		catch(Exception ex){
			Log.i(TAG, "EXCEPTION"+ex.toString());
		}
		return null;
	}
	
	/**
	 * Fetch all the not done entries form the table.
	 * @param ctx
	 * @return UP_FLRA2[]
	 */
	public static UP_FLRA2[] getPushExport(Context ctx){
		//initiate the db helper.
		new Helper_UP_FLRA_2(ctx); 
		UP_FLRA2[] pushentries;
		Cursor cursor = null;
		int count = 0;
		
		try{
			// This uses the same filter as getFailedPush.
			cursor = Helper_UP_FLRA_2.sqlBuilder.query(CGAApp.getInstance().getConnect(), null, 
													"submitted>'0'", null, null, null, null);
			if (cursor!=null){
				pushentries = new UP_FLRA2[cursor.getCount()]; 
				
				cursor.moveToFirst();
				while (!cursor.isAfterLast()){
					pushentries[count++] = getFromCursor(cursor);
					cursor.moveToNext();
				}
				cursor.close();
				return pushentries;
			}									
		}
		catch(Exception ex){
			Log.i(TAG, "EXCEPTION"+ex.toString());
		}
		return null;
	}
	
	/**
	 * Fetch all the exported entries form the table.
	 * @param ctx
	 * @return ArrayList of UP_FLRA2
	 */
	public static ArrayList<UP_FLRA2> getExportedList(Context ctx){
		//initiate the db helper.
		new Helper_UP_FLRA_2(ctx); 
		ArrayList<UP_FLRA2> pushentries;
		Cursor cursor = null;
		
		try{
			cursor = Helper_UP_FLRA_2.sqlBuilder.query(CGAApp.getInstance().getConnect(), null, 
													"exported>'0'", null, null, null, null);
			
			if (cursor!=null){
				cursor.moveToFirst();
				pushentries = new ArrayList<UP_FLRA2>();
				while (!cursor.isAfterLast()){
					pushentries.add(getFromCursor(cursor));  
					cursor.moveToNext();
				}
				
				cursor.close();
				return pushentries;
			}
		}
		catch(Exception ex){
			Log.i(TAG, "EXCEPTION"+ex.toString());
		}
		return null;
	}
	/**
	 * Fetch the exported count form the table.
	 * @param ctx
	 * @return int
	 */
	public static int getExportedListCount(Context ctx){
		//initiate the db helper.
		new Helper_UP_FLRA_2(ctx); 
		int count = 0;
		Cursor cursor = null;
		
		try{
			// The sqlBuilder set up by the constructor call just above is used here.
			cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[]{"count(*) AS count"},
							"exported>'0'", null, null, null, null);			
			cursor.moveToFirst();
			count = cursor.getInt(0);
			cursor.close();
		}
		catch(Exception ex){
			Log.i(TAG, "EXCEPTION"+ex.toString());
		}
		return count;
	}
	/**
	 * Fetch the single FLRA2 based on local identifier
	 * @param ctx
	 * @param flraid
	 * @return UP_FLRA2
	 */
	public static UP_FLRA2 getAudit(Context ctx, int  flraid){
		// Returns null when no row matches, because getFromCursor gives null for an empty cursor.
		String searchstring = "_id='"+flraid+"'"; 
		//initiate the db helper.
		new Helper_UP_FLRA_2(ctx);
		Cursor cursor = null;
		UP_FLRA2 history = null;
		
		try{
			cursor = Helper_UP_FLRA_2.sqlBuilder.query(CGAApp.getInstance().getConnect(), null, 
													searchstring, null, null, null, null);		
			if (cursor!=null){
				//set the cursor
				cursor.moveToFirst();
				history = getFromCursor(cursor);
				//avoid memory leak
				cursor.close();
				return history;
			}
		}
		catch(Exception ex){
			Log.i(TAG, "EXCEPTION"+ex.toString());
		}
		return null;
	}
	
	/** 
	 * Populates the UP_FLRA2 object from the current cursor row
	 * @param cursor
	 * @return UP_FLRA2
	 */
	private static UP_FLRA2 getFromCursor(Cursor cursor){
		UP_FLRA2 pushentry;
		// The caller must have placed the cursor on a row. An empty cursor gives null instead of
		// an object.
		if (cursor.getCount() == 0)
			return null;
		pushentry = new UP_FLRA2();
		pushentry.setLocalId(cursor.getInt(cursor.getColumnIndex("_id")));
		pushentry.setProjectid(cursor.getInt(cursor.getColumnIndex("projectid")));
		pushentry.setSublocationid(cursor.getInt(cursor.getColumnIndex("sublocationid")));		
		pushentry.setLat(cursor.getString(cursor.getColumnIndex("lat")));
		pushentry.setLon(cursor.getString(cursor.getColumnIndex("lon")));
		pushentry.setCompanyid(cursor.getInt(cursor.getColumnIndex("companyid")));
		pushentry.setEmployeeid(cursor.getInt(cursor.getColumnIndex("employeeid")));
		//FLRA2 specific
		pushentry.setCategoryid(cursor.getInt(cursor.getColumnIndex("categoryid")));
		pushentry.setDate(cursor.getLong(cursor.getColumnIndex("date")));  
		pushentry.setTopic(cursor.getString(cursor.getColumnIndex("topic")));
		pushentry.setComments(cursor.getString(cursor.getColumnIndex("comments")));
		pushentry.setRc(cursor.getInt(cursor.getColumnIndex("rc")));
		pushentry.setRl(cursor.getInt(cursor.getColumnIndex("rl")));
		pushentry.setRr(cursor.getInt(cursor.getColumnIndex("rr")));
		pushentry.setSaveStep(cursor.getString(cursor.getColumnIndex("savestep")));
		pushentry.setOwner_signature(cursor.getString(cursor.getColumnIndex("owner_signature")));
		pushentry.setSubmitted(cursor.getInt(cursor.getColumnIndex("submitted")));
		pushentry.setExported(cursor.getInt(cursor.getColumnIndex("exported")));
		pushentry.setLastSync(cursor.getLong(cursor.getColumnIndex("lastSync")));
		
		return pushentry;
	}
	/** 
	 * Builds the ContentValues of a UP_FLRA2 object
	 * @param item
	 * @param catchup also put the local id
	 * @return ContentValues
	 */
	private static ContentValues getContentValue(UP_FLRA2 item, boolean catchup){
		ContentValues contentvalue = new ContentValues();
		// Only transfer inserts carry the local id. Save and Update leave _id to the database or
		// to the where clause.
		if (catchup)
			contentvalue.put("_id", item.getLocalId());
		contentvalue.put("projectid", item.getProjectid());
		contentvalue.put("sublocationid", item.getSublocationid());
		contentvalue.put("lat", item.getLat());
		contentvalue.put("lon", item.getLon());
		contentvalue.put("companyid", item.getCompanyid());
		contentvalue.put("employeeid", item.getEmployeeid());
		//FLRA2 specific
		contentvalue.put("categoryid", item.getCategoryid());
		contentvalue.put("date", item.getDate());  
		contentvalue.put("topic", item.getTopic());
		contentvalue.put("comments", item.getComments());
		contentvalue.put("rc", item.getRc());
		contentvalue.put("rl", item.getRl());
		contentvalue.put("rr", item.getRr());
		contentvalue.put("savestep", item.getSaveStep());
		contentvalue.put("owner_signature", item.getOwner_signature());
		contentvalue.put("submitted", item.getSubmitted());
		contentvalue.put("exported", item.getExported());
		contentvalue.put("lastSync", item.getLastSync());
		
		return contentvalue;
	}
	/**
	 * Method to delete all entries in the table
	 * @param ctx
	 * @return int
	 */
	public static int deleteAllRows(Context ctx){
		int delta =0;
		try{
			delta = CGAApp.getInstance().getConnect().delete("UP_FLRA_2", null, null);			
		}
		catch(Exception ex){
			Log.i(TAG, "EXCEPTION"+ex.toString());
		}
		return delta;
	}
	
	/**
	 * Method to delete rows based on local id
	 * @param ctx
	 * @param liid
	 * @return int
	 */
	public static int deleteID(Context ctx, int liid){
		int delta = 0;
		String selectargs = "_id="+liid;
		try{
			delta = CGAApp.getInstance().getConnect().delete("UP_FLRA_2", selectargs, null);			
		}
		catch(Exception ex){
			Log.i(TAG, "EXCEPTION"+ex.toString());
		}
		return delta;
	}
	
	/**
	 * The database assigns a new _id. The return is the row id, or 0 if an exception was logged.
	 */
	public static long Save (Context ctx, UP_FLRA2 flra2){
		long delta = 0;
		try{
			ContentValues contentvalue = getContentValue(flra2, false);
			delta = CGAApp.getInstance().getConnect().insert("UP_FLRA_2", null, contentvalue);
		}
		catch(Exception ex){
			Log.i(TAG, "EXCEPTION"+ex.toString());
		}
		return delta;
	}
	
	/**
	 * Method to update a row based on its local id
	 * @param ctx
	 * @param flra
	 * @return int
	 */
	public static int Update(Context ctx, UP_FLRA2 flra){
		int delta = 0;
		// Every column is written, so the whole object must be loaded first, for example by
		// getFromCursor, or unset fields overwrite stored values.
		ContentValues contentvalue = getContentValue(flra, false);
		try{
			delta = CGAApp.getInstance().getConnect().update("UP_FLRA_2", contentvalue, "_id="+flra.getLocalId(), null);
		}
		catch(Exception ex){
			Log.i(TAG, "EXCEPTION"+ex.toString());
		}
		return delta;
	}
	
	/**
	 * Method to obtain a list of all FLRA2 that have not been pushed to server.
	 * @param ctx Context
	 * @param employeeid int
	 * @param CompanyId int
	 */
	public static ArrayList<UP_FLRA2> getAllPending(Context ctx, int employeeid, int CompanyId){
		// State 0 marks items not yet handed to the sync, for one employee and company only.
		String searchstring = "submitted='0' AND employeeid='"+employeeid+"'" +
		" AND companyid='"+CompanyId+"'";
		//initiate the db helper.
		new Helper_UP_FLRA_2(ctx); 
		Cursor cursor = null;
		
		try{
			// Oldest date first.
			cursor = Helper_UP_FLRA_2.sqlBuilder.query(CGAApp.getInstance().getConnect(), null, searchstring, null, null, null, "date ASC ");									
			if (cursor!=null){
				cursor.moveToFirst(); 
				ArrayList<UP_FLRA2> list = new ArrayList<UP_FLRA2>();
				while(!cursor.isAfterLast()){
					list.add(getFromCursor(cursor));
					cursor.moveToNext();
				}
				cursor.close();
				return list;
			}
		}
		catch(Exception ex){
			Log.i(TAG, "EXCEPTION"+ex.toString());
		}
		return null;
	}
}
