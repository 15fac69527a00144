/*
 * Sends rows of the UP_SNG_WO_photo table to a server and keeps them in step locally. doSync reads
 * the rows waiting to be sent and attaches each media file from disk. It uploads each row as a
 * zipped base64 request, or as a direct push on its last try, then changes the row's submited
 * value by the result and saves the sync master and a history record. doExport writes the same
 * rows as text lines to an export file and flags them exported, and resetSubmitt sets them back to
 * submited 1. Every query method first constructs an instance, because only the Context
 * constructor binds the shared static query builder to the table; array reads return null when the
 * query throws and an empty array when no row matches.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.sng;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_Events;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.sng.UP_SNG_WO_photo;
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
import com.tormevel.flexsummary.utilities.util_Photo;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Helper_UP_SNG_WO_Photo implements Helper_Base{
	
	/**
	 * Shared by every instance and static method. The Context constructor replaces it with a
	 * builder bound to UP_SNG_WO_photo, so a query run before any such construction would use a
	 * null builder.
	 */
	private static SQLiteQueryBuilder sqlBuilder;
	public static String TAG = Helper_UP_SNG_WO_Photo.class.getSimpleName();
	
	/**
	 * Zip for the item being uploaded in doSync, kept in a field so the catch blocks can delete
	 * it. It still points at the previous item's zip until the next one is created.
	 */
	File zipfile;

	
	/**
	 * Its only effect is on the static builder; the context argument is not used.
	 */
	public Helper_UP_SNG_WO_Photo(Context context)
	{
		sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("UP_SNG_WO_photo");
	}
	
	/**
	 * Leaves sqlBuilder as it is, so the static queries still depend on the Context constructor.
	 */
	public Helper_UP_SNG_WO_Photo(){}
	
	/**
	 * Handles each waiting row in turn. success becomes true on any accepted upload or
	 * out-of-storage answer, or when there was nothing to send. A row with no response, a failed
	 * folder or an error while zipping is skipped unchanged and is tried again on the next run.
	 */
	public void doSync(Context context, ConnectionState connectionState, SyncMaster master, SyncHistory history, Boolean error_checking) throws Exception {

		UP_SNG_WO_photo[] pushItems;

		int records = 0;
		boolean success = false;
		
		// the caller's value is not used; it only tracks an out-of-storage answer here
		error_checking = false;
		
		// Null means the query failed; an empty array means no row is waiting.
		pushItems = getPush(context);
		
		//Push our local data from the phone to the server
		if (pushItems != null && pushItems.length != 0) {

			SyncPush mainPush = new SyncPush();
			SyncPush.Request pushRequest = mainPush.new Request();
			pushRequest.setAction("upload");
			pushRequest.setType("SNG_Files");

			String push = "";
			try {
				for (UP_SNG_WO_photo pushItem : pushItems)
				{
					 
					// One-element array, so each row goes out in its own request while pushRequest
					// is reused with new items.
					SyncPush.Files[] items = new SyncPush.Files[1];
					
					
					// Media type 4 is read from the other-files folder and type 2 from the videos
					// folder. The encoded content goes into filedata so it travels inside
					// item.toString(); a missing file leaves filedata as it was read from the row.
					if (pushItem.getMediaType() == 4) {
						
						String location = util_FileSystem.getMyOtherFilesPath(context) + pushItem.getFilename();
						File fieleToDelete = new File(location);
						
						if (fieleToDelete.exists()) {
							pushItem.setFiledata(util_Photo.encodeVideo(fieleToDelete));
						}
						
					} else if (pushItem.getMediaType() == 2) {
						
						String location = util_FileSystem.getMyVideosPath(context)  + pushItem.getFilename();
						File fieleToDelete = new File(location);
						
						if (fieleToDelete.exists()) {
							pushItem.setFiledata(util_Photo.encodeVideo(fieleToDelete));
						}
					} else {
						// getContentValue skips an empty thumbnail, so a later Update keeps the
						// stored thumbnail column.
						pushItem.setThumbnail("");
					}
					
					
					SyncPush push_temp = new SyncPush();
					SyncPush.Files temp = push_temp.new Files();
					temp.setData(pushItem.toString());

					items[0] = temp;


					if (items.length > 0) {

						pushRequest.setItems(items);
						
						// push holds the serialized request for this single item, and the path
						// chosen below sends it.
						push = pushRequest.toString();

						// Rows with submited 0, 1 or 2 go up as a zip file, and a row at 3 takes
						// the direct push below. Every failed attempt adds one, so a row tried at
						// 0, 1, 2 and 3 ends at 4. getPush selects only 0 to 3, so that row is then
						// left out.
						if (pushItem.getSubmited() < 3) {


							try {
								// The whole serialized request, base64 encoded, becomes the text
								// entry of the zip.
								String encoded64 = util_Base64.encodeBytes(push.getBytes());
								
								encoded64 += "";
								// The ZIP2 folder is removed and made again for each item, so the
								// upload finds only this item's zip there. If the folder can't be
								// made, the row is skipped unchanged.
								File zipdir = new File(util_FileSystem.getMyDrivePath(context) + "/Flex/ZIP2/");
								
								boolean folderReady;
								if (!zipdir.exists()) {
									folderReady = zipdir.mkdirs();
								} else {
									try {
										util_FileSystem.delete(zipdir);
									} catch (Exception e) {
										e.printStackTrace();
									}
									folderReady = zipdir.mkdir();
								}
								
								if (folderReady) {
									
									// Name is the row's local id plus a name from util_FileSystem.
									// For local id 42 this gives 42_<name>.zip holding one entry,
									// 42_<name>.txt.
									String originFileName = pushItem.getLocalId() + "_" + util_FileSystem.getFileName_CustomFormat();
									
									zipfile = new File(zipdir, originFileName + ".zip");

									FileOutputStream fout = new FileOutputStream(zipfile);
									ZipOutputStream zout = new ZipOutputStream(fout);
									
									
									String mPath = originFileName;
									zout.putNextEntry(new ZipEntry(mPath + ".txt"));

									byte bytes[] = encoded64.toString().getBytes();
									zout.write(bytes, 0, bytes.length);
									zout.closeEntry();

									// Closing finishes the zip and its underlying file stream, so
									// the upload reads a complete archive.
									zout.close();
									// A zip that isn't on disk after writing counts as a failed
									// attempt, just as a rejected upload does.
									if (!zipfile.exists()) {
										if ((pushItem.getMediaType() == 4 || pushItem.getMediaType() == 2) && pushItem.getFilename() != null && pushItem.getFilename().equalsIgnoreCase("") == false) {
											// filedata is cleared before Update for media types 4
											// and 2 because getContentValue always writes
											// filedata. Without this, the encoded file read from
											// disk would be stored in the row.
											pushItem.setFiledata("");
										}
										pushItem.setSubmited(pushItem.getSubmited() + 1);
										Update(context, pushItem);
										records++;									
										continue;
									} else {
										// Upload result 99059 keeps the row as it is, 1 marks it
										// sent, any other value counts a failed try, and a null
										// response skips the row.
										SyncPush.Response response = util_Network.uploadFile(zipfile.getAbsolutePath(), connectionState);
										
										if (response != null) {
											
											// server reports it is out of storage
											if (response.getResult() == 99059) {
												// This item keeps its submited value, and its zip
												// stays until the folder is cleared for the next
												// item.
												error_checking = true;
												success = true;
											}
											
											if (response.getResult() != 99059) {
			
												if (response.getResult() == 1) {
													success = true;
													if (pushItem.getMediaType() == 4){
														if (pushItem.getFilename() != null && pushItem.getFilename().equalsIgnoreCase("") == false) {
															pushItem.setFiledata("");
														}
													}
													if (pushItem.getMediaType() == 2){
														if (pushItem.getFilename() != null && pushItem.getFilename().equalsIgnoreCase("") == false) {
															pushItem.setFiledata("");
														}
													}
													// A result of 1 parks the row at 5 (first attempt)
													// or 6, outside getPush, until zipStatus deletes it.
													pushItem.setSubmited(pushItem.getSubmited() == 1 ? 5 : 6);
													// By this rule a row sent with submited 1 is stored
													// as 5, and one sent with 0 or 2 as 6; either way
													// getPush no longer selects it.
													Update(context, pushItem);
													
													// The zip is removed after every answered upload,
													// whether it succeeded or not.
													if (zipfile.exists()) {
														zipfile.delete();
													}													
													records++;
													continue;
												} else {
													if ((pushItem.getMediaType() == 4 || pushItem.getMediaType() == 2) && pushItem.getFilename() != null && pushItem.getFilename().equalsIgnoreCase("") == false) {
														pushItem.setFiledata("");
													}
													// Example: a rejected upload at submited 2 stores 3,
													// so the next run sends the row by pushSync instead
													// of as a zip.
													pushItem.setSubmited(pushItem.getSubmited() + 1);
													Update(context, pushItem);
													if (zipfile.exists()) {
														zipfile.delete();
													}			
													records++;
													continue;
												}
												
											}
											
										} else {
											//network sync failed
											if (zipfile != null)
												if (zipfile.exists()) {
													zipfile.delete();
												}			
											// With no response the row keeps its submited value
											// and is retried next run, and records is not
											// increased.
											continue;
										}
										
									}
									
									
								} else {
									// The folder could not be made, so the row is left unchanged.
									continue;
								}
								
							} catch (Exception e) {
								// Any error while zipping or uploading this item drops its zip and
								// moves on to the next item without touching the row.
								if (zipfile != null)
									if (zipfile.exists()) {
										zipfile.delete();
									}
								e.printStackTrace();
								continue;
							}
							
							
							
						} else {
						
							// Direct push for a row at submited 3. The response may carry a list
							// of per-file results, or only an overall result.
							SyncPush.Response response = util_Network.pushSync(connectionState, push);
							
							if (response != null) {
								
								if (response.getFiles() != null) {
												
									// Each result names a local id. A result of 1 deletes that row
									// and its media file through deleteLocalData; any other result
									// raises the current row's counter. Every entry adds one to
									// records.
									for (SyncPush.PushResult item : response.getFiles()) {
									
										if (item.getResult() == 1) {
											// Data is now on the server
											deleteLocalData(context, item.getLocalid());
											success = true;
										} else {
			
											// sumited is the value about to be stored. A row
											// failing here goes from 3 to 4, which sets warning 1
											// on the master and creates an API-failed event, and
											// getPush no longer picks the row.
											int sumited = pushItem.getSubmited() + 1;
			
											if (pushItem.getMediaType() == 4){
												if (pushItem.getFilename() != null && pushItem.getFilename().equalsIgnoreCase("") == false) {
													pushItem.setFiledata("");
												}
											}
											if (pushItem.getMediaType() == 2){
												if (pushItem.getFilename() != null && pushItem.getFilename().equalsIgnoreCase("") == false) {
													pushItem.setFiledata("");
												}
											}
			
											pushItem.setSubmited(pushItem.getSubmited() + 1);
											Update(context, pushItem);
			
											if (sumited == 4) {
												master.setWarning(1);
												Helper_Events.createApiFailedEvent(context, "SNG_Files");
											}
											
										}
										
										records++;
									}
											
								} else {
									//whole push failed
									if (response.getResult() == 99059) {
										// Out of storage on a direct push has the same effect as
										// in the zip path: the row stays unchanged and history
										// gets result 2 below.
										success = true;
										error_checking = true;
									} else {
										
										
										// Any other overall result counts as a failed try, with
										// the same warning and event when the stored value reaches
										// 4.
										int sumited = pushItem.getSubmited() + 1;
										
										if (pushItem.getMediaType() == 4){
											if (pushItem.getFilename() != null && pushItem.getFilename().equalsIgnoreCase("") == false) {
												pushItem.setFiledata("");
											}
										}
										if (pushItem.getMediaType() == 2){
											if (pushItem.getFilename() != null && pushItem.getFilename().equalsIgnoreCase("") == false) {
												pushItem.setFiledata("");
											}
										}
			
										pushItem.setSubmited(pushItem.getSubmited() + 1);
										Update(context, pushItem);
			
										if (sumited == 4) {
											master.setWarning(1);
											Helper_Events.createApiFailedEvent(context, "SNG_Files");
										}
									}
								}
							}
						}
					}
				}
			} catch (Exception e) {
				// On an error outside the per-item handling, the zip is removed and the exception
				// is rethrown, so neither master nor history is saved for this run.
				if (zipfile != null)
					if (zipfile.exists()) {
						zipfile.delete();
					}
				throw e;
			}
		} else {
			records = 0;
			// An empty array gives success true, so the run is logged as a normal success with 0
			// records. A failed query gives null and success false, so only master and history are
			// saved, and history gets no result.
			success = pushItems != null;
		}
		
		
		//mark our sync history record with our results
		history.setRecords(records);
		

		//This is the name we want to show in the UI
		master.setSearchname(util_Customer.replaceVariables(context,master.getDisplayname()));

		
		Long now = System.currentTimeMillis();
		
		// Only a successful run moves nextsync, lastsync and the reset counter; a failed run still
		// saves master and history below.
		if (success == true) {
			
			if (error_checking == true) {
				// Out of storage: history gets result 2, and the next sync is set
				// util_Constants.F_HOUR ahead instead of the master's own frequency.
				history.setResult(2);
				master.setNextsync(now + util_Constants.F_HOUR);
				
				Log.i(TAG, "__result here" + master.getNextsync()  + "");

			} else {
				// Normal success: history gets result 1, and the next sync comes after the
				// master's frequency.
				history.setResult(1);
				master.setNextsync(System.currentTimeMillis() + master.getFrequency());
				Log.i(TAG, "__result 2 here" + master.getNextsync()  + "");

				
			}

			
			master.setLastsync(System.currentTimeMillis());
			// Counts successful runs. Starting at 0, the 101st success makes it 101, which clears
			// older history for this master's name and starts the count again at 0.
			master.setReset(master.getReset() + 1);
			
			if (master.getReset() > 100) {
				master.setReset(0);
				Helper_SyncHistory.cleanHistory(context, master.getName());
			}

			
			if (records > 0) { //just as a double check, only set next sync to now if we have records.
				// When at least one row was handled, the "sngfiles" entry gets a next-sync time of
				// now through Helper_Sync. This happens before master is saved below.
				Helper_Sync.bulkSetNext(context, new String[]{"sngfiles"}, System.currentTimeMillis());
			}
		}
		
		// Reached after every run that doesn't throw, successful or not.
		Helper_Sync.saveSync(context, master);
		Helper_SyncHistory.insert(context, history);
	
		
	}
	
	/**
	 * Writes each row with woid above 0 as one line of item.toString() into Flex/Export/SNG_Files
	 * under the export path, whatever its submited value, and replaces any earlier file. Unlike
	 * doSync, it doesn't change submited or remove any row.
	 */
	public void doExport(Context context, ConnectionState connectionState, SyncMaster master) throws Exception {
		UP_SNG_WO_photo[] exportItems;

        //get our local data
        exportItems = getPushExport(context);

    	if (exportItems != null && exportItems.length != 0) {
    		
        	try {
        	            		
	            String location2 = util_FileSystem.getMyExportPath(context) + "/Flex/Export/";
				
				ArrayList<String> commands = new ArrayList<String>();
				
				SyncPush.Files[] items = new SyncPush.Files[exportItems.length];
				int i = 0;
				
				for (UP_SNG_WO_photo item : exportItems)
				{
					
					// Uses the same media loading as doSync, so each line carries the file's
					// encoded content.
					if (item.getMediaType() == 4) {
						
						String location = util_FileSystem.getMyOtherFilesPath(context) + item.getFilename();
						File fieleToDelete = new File(location);
						
						if (fieleToDelete.exists()) {
							item.setFiledata(util_Photo.encodeVideo(fieleToDelete));
						}
						
					} else if (item.getMediaType() == 2) {
						
						String location = util_FileSystem.getMyVideosPath(context)  + item.getFilename();
						File fieleToDelete = new File(location);
						
						if (fieleToDelete.exists()) {
							item.setFiledata(util_Photo.encodeVideo(fieleToDelete));
						}
					} else {
						item.setThumbnail("");
					}
					
					
					SyncPush push = new SyncPush();
					SyncPush.Files temp = push.new Files();
					temp.setData(item.toString());

					items[i] = temp;
					
					i++;
					
					commands.add(item.toString());
					// Each row is marked exported before the file is written. Only the exported
					// column is saved, so the filedata just read from disk stays out of the row.
					item.setExported(1);
					ContentValues exportedValues = new ContentValues();
					exportedValues.put("exported", item.getExported());
					CGAApp.getInstance().getConnect().update("UP_SNG_WO_photo", exportedValues, "_id=?", new String[]{String.valueOf(item.getLocalId())});
				}
				
				if (commands.size() > 0) {
					File dir = new File(location2);
	        		if (!dir.exists()) {
	        			dir.mkdirs();
	        		}
					
					File to = new File(location2, "SNG_Files");
			        // An older export is deleted first, so the file holds only this run's lines.
			        if(to.exists()){
			        	to.delete();
			        }
			        
			        FileWriter fw = new FileWriter(to);
			        BufferedWriter bw = new BufferedWriter(fw);
			        
			        for (String item : commands) {
			        	bw.write(item);
			        	bw.newLine();
			        }
			        
			        bw.close();
			        
			        // only set the warning if we actually write the file to the folder
			        master.setWarning(2);
			        // Saves warning 2 on the master; resetSubmitt is what sets a master's warning
			        // back to 0.
			        Helper_Sync.saveSync(context, master);
				}
			
				
			} catch (Exception e) {
				throw e;
			}
        }
		
	}
	
	/**
	 * Accepts any list and reports success without storing anything.
	 */
	@Override
	public boolean insertList(Context context, ArrayList objList) {
		return true;
	}
	
    
	/**
	 * Counts all rows. Any exception is logged and 0 is returned, so 0 can mean either an empty
	 * table or a failure.
	 */
	public static int totalCount(Context context)
	{
		int count = 0;
		
        try{
        	new Helper_UP_SNG_WO_Photo(context);
        	
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                new String[] {"count(*) AS count"},
                null,
                null,
                null,
                null,
                null);
    
            cursor.moveToFirst();
            count = cursor.getInt(0);
            cursor.close();
        }
        catch(Exception e)
        {
        	Log.i(TAG, "EXCEPTION" + e.toString());

        }
        return count;
	}

	
	/**
	 * Counts rows with woid above 0 and submited exactly 1, which is only some of the rows getPush
	 * would send.
	 */
	public static int totalCountPush(Context context)
	{
		int count = 0;
		
        try{
        	new Helper_UP_SNG_WO_Photo(context);
        	
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                new String[] {"count(*) AS count"},
                "woid>'0' AND submited='1'",
                null,
                null,
                null,
                null);
    
            cursor.moveToFirst();
            count = cursor.getInt(0);
            cursor.close();
        }
        catch(Exception e)
        {
        	Log.i(TAG, "EXCEPTION" + e.toString());

        }
        return count;
	}
	
	

	
	/**
	 * Reads the waiting rows with filedata but without thumbnail, in the order the query returns
	 * them.
	 */
	public static UP_SNG_WO_photo[] getPush(Context context) {
		
		
		String selection = "";
		UP_SNG_WO_photo[] items;
		
		
		new Helper_UP_SNG_WO_Photo(context);
        
        
        // Rows with submited 4 or more are left out: at 4 their attempts have run out, and 5 and 6
        // wait for zipStatus.
        selection = "woid>'0' AND ";
        
		selection += "submited IN (0,1,2,3)";

        
        
        try
        {
        
            Cursor cr = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    null,
                    selection,
                    null,
                    null,
                    null,
                    null);
    
            if (cr != null) {
            	// The array is sized by the row count, so it is empty rather than null when
            	// nothing matches.
            	items = new UP_SNG_WO_photo[cr.getCount()];
                
            	int i = 0;
                for(cr.moveToFirst(); !cr.isAfterLast(); cr.moveToNext()) {
                	items[i] = getFromCursor(cr, true);
                    i++;
                }
                
                cr.close();
                return items;
            } 
        }catch(Exception e)
        {
        	Log.i(TAG, "EXCEPTION" + e.toString());
        	

        }		
		
		return null;
		
	}
	
	
	/**
	 * Same as getPush without the submited filter; doExport and resetSubmitt use it.
	 */
	public static UP_SNG_WO_photo[] getPushExport(Context context) {
		
		
		String selection = "";
		UP_SNG_WO_photo[] items;
		
		
		new Helper_UP_SNG_WO_Photo(context);
        
        
        selection = "woid>'0'";

        
        
        try
        {
        
            Cursor cr = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    null,
                    selection,
                    null,
                    null,
                    null,
                    null);
    
            if (cr != null) {
            	items = new UP_SNG_WO_photo[cr.getCount()];
                
            	int i = 0;
                for(cr.moveToFirst(); !cr.isAfterLast(); cr.moveToNext()) {
                	items[i] = getFromCursor(cr, true);
                    i++;
                }
                
                cr.close();
                return items;
            } 
        }catch(Exception e)
        {
        	Log.i(TAG, "EXCEPTION" + e.toString());
        	

        }		
		
		return null;
		
	}
	
	
    
	/**
	 * Returns all rows of one lwoid with every column but thumbnail. Each media file of type 4 or
	 * 2 is read from disk into filedata, and other types get an empty thumbnail.
	 */
	public static UP_SNG_WO_photo[] getLocalPush(Context context, int LocalJobID)
	{
	    String selection = "";
	    
	    UP_SNG_WO_photo[] items;
        
	    selection = "lwoid='" + LocalJobID + "'";
	    
        new Helper_UP_SNG_WO_Photo(context);
 
        try{
        
            Cursor cr = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    null,
                    selection,
                    null,
                    null,
                    null,
                    null);
    
            if (cr != null) {
            	items = new UP_SNG_WO_photo[cr.getCount()];
                    	
                    	int i = 0;
                        for(cr.moveToFirst(); !cr.isAfterLast(); cr.moveToNext())
                        {
                        	
                        	UP_SNG_WO_photo item = getFullFromCursor(cr);
                        	
                        	 if (item.getMediaType() == 4) {
                             	
                         		
                         		String location = util_FileSystem.getMyOtherFilesPath(context) + item.getFilename();
                         		File fieleToDelete = new File(location);
                         		
                         		if (fieleToDelete.exists()) {
                         			item.setFiledata(util_Photo.encodeVideo(fieleToDelete));
                         		}
                         	} else if (item.getMediaType() == 2) {
                         		
                         		String location = util_FileSystem.getMyVideosPath(context)  + item.getFilename();
                         		File fieleToDelete = new File(location);
                         		if (fieleToDelete.exists()) {
                         			item.setFiledata(util_Photo.encodeVideo(fieleToDelete));
                         		}
                         	} else {
                         		item.setThumbnail("");
                         	}
                        	
                        	items[i] = item;
                            i++;
                        }
                        
                        cr.close();
                        return items;
                   
            } 
        }catch(Exception e)
        {
        	Log.i(TAG, "EXCEPTION" + e.toString());
        	

        }
        return null;
	}

    
	/**
	 * Like getLocalPush, but type 4 files come from the Flex/PDF folder under the drive path and
	 * type 2 files are not read from disk. Every other type, type 2 included, gets an empty
	 * thumbnail.
	 */
	public static UP_SNG_WO_photo[] getLocalPushPDF(Context context, int LocalJobID) {
		
		
		String selection = "";
		
		UP_SNG_WO_photo[] items;

	    
	    selection = "lwoid='" + LocalJobID + "'";
	    
        new Helper_UP_SNG_WO_Photo(context);
        
        try{
        
            Cursor cr = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    null,
                    selection,
                    null,
                    null,
                    null,
                    null);
    
            if (cr != null) {
            	items = new UP_SNG_WO_photo[cr.getCount()];
                
            	int i = 0;
                for(cr.moveToFirst(); !cr.isAfterLast(); cr.moveToNext()) {
                	UP_SNG_WO_photo item = getFullFromCursor(cr);
                	
                	 if (item.getMediaType() == 4) {
                     	
                		 String location = util_FileSystem.getMyDrivePath(context) + "/Flex/PDF/" + item.getFilename();
                         File fieleToDelete = new File(location);
                 		
                         if (fieleToDelete.exists()) {
                			 item.setFiledata(util_Photo.encodeVideo(fieleToDelete));
                         }

                	 } else {
                		 item.setThumbnail("");
                	 }
                	
                	items[i] = item;
                    i++;
                }
                
                cr.close();
                return items;
            } 
        }catch(Exception e)
        {
        	Log.i(TAG, "EXCEPTION" + e.toString());
        	

        }
		
		return null;
		
	}



    
    /**
     * Maps the cursor's current row. It returns null only for a cursor with no rows, which the
     * loops above never reach.
     */
    private static UP_SNG_WO_photo getFullFromCursor(Cursor cr) {
        if(cr.getCount() == 0) {return null;}
        UP_SNG_WO_photo item = new UP_SNG_WO_photo();

        
        item.setLocalId(cr.getInt(cr.getColumnIndex("_id")));
        item.setWoid(cr.getInt(cr.getColumnIndex("woid")));
        item.setLwoid(cr.getInt(cr.getColumnIndex("lwoid")));
        item.setFileid(cr.getInt(cr.getColumnIndex("fileid")));
        item.setFiledata(cr.getString(cr.getColumnIndex("filedata")));
        item.setEmployeeid(cr.getInt(cr.getColumnIndex("employee")));
        item.setCompanyid(cr.getInt(cr.getColumnIndex("company")));
        item.setDate(cr.getLong(cr.getColumnIndex("date")));
        item.setMediaType(cr.getInt(cr.getColumnIndex("mediaType")));
        item.setFilename(cr.getString(cr.getColumnIndex("filename")));
        item.setFiletype(cr.getString(cr.getColumnIndex("filetype")));
        item.setSize(cr.getDouble(cr.getColumnIndex("size")));
        item.setOriginalfilename(cr.getString(cr.getColumnIndex("originalfilename")));    
        item.setSubmited(cr.getInt(cr.getColumnIndex("submited")));
        item.setExported(cr.getInt(cr.getColumnIndex("exported")));

        return item;

    }


    
	/**
	 * With fullList true it reads filedata and leaves thumbnail unset; with false it reads
	 * thumbnail instead, for the lighter getWO and getLWO lists.
	 */
	private static UP_SNG_WO_photo  getFromCursor(Cursor cr, Boolean fullList) {
	      if(cr.getCount() == 0) {return null;}
	      UP_SNG_WO_photo item = new UP_SNG_WO_photo();
	      
	      
	      item.setLocalId(cr.getInt( cr.getColumnIndex("_id")));
	      item.setWoid(cr.getInt(cr.getColumnIndex("woid")));
	      item.setLwoid(cr.getInt(cr.getColumnIndex("lwoid")));
	      item.setFileid(cr.getInt(cr.getColumnIndex("fileid")));
	      
	      
	      if (fullList == true) {
	    	  item.setFiledata(cr.getString(cr.getColumnIndex("filedata")));
	      } else {
	    	  item.setThumbnail(cr.getString(cr.getColumnIndex("thumbnail")));
	      }
	      
	      item.setEmployeeid(cr.getInt(cr.getColumnIndex("employee")));
	      item.setCompanyid(cr.getInt(cr.getColumnIndex("company")));
	      item.setDate(cr.getLong(cr.getColumnIndex("date")));
	      item.setMediaType(cr.getInt(cr.getColumnIndex("mediaType")));
	      item.setFilename(cr.getString(cr.getColumnIndex("filename")));
	      item.setFiletype(cr.getString(cr.getColumnIndex("filetype")));
	      item.setSize(cr.getDouble(cr.getColumnIndex("size")));
	      item.setOriginalfilename(cr.getString(cr.getColumnIndex("originalfilename")));
	      item.setSubmited(cr.getInt(cr.getColumnIndex("submited")));
	      item.setExported(cr.getInt(cr.getColumnIndex("exported")));


	      return item;

	  }
	
	
	/**
	 * Deletes the media file on disk for types 4 and 2 when the filename is non-empty, then the
	 * row. The row delete runs even when getID finds nothing.
	 */
	public static void deleteLocalData(Context context, Integer localId) {
	   UP_SNG_WO_photo fieleToDelete = getID(context, localId);
	   if (fieleToDelete != null) {
	       if (fieleToDelete.getFilename() != null && fieleToDelete.getFilename().equalsIgnoreCase("") == false &&  fieleToDelete.getMediaType() == 4) {
       		
       			
	           String location = util_FileSystem.getMyOtherFilesPath(context) + fieleToDelete.getFilename();
	           File fieleToDelete2 = new File(location);
	           
		        	if (fieleToDelete2.exists()) {
		           		fieleToDelete2.delete();
		           
			           	Log.i(TAG, "fieleToDelete.delete()"); 
				   }
	       	}	       
	       if (fieleToDelete.getFilename() != null && fieleToDelete.getFilename().equalsIgnoreCase("") == false && fieleToDelete.getMediaType() == 2){
	           String location = util_FileSystem.getMyVideosPath(context)  + fieleToDelete.getFilename();
	           File fieleToDelete2 = new File(location);
	
	           if (fieleToDelete2.exists()) {
	        	   fieleToDelete2.delete();
	           }
	       }
	   }

	   deleteID(context, localId);
	}
   
   
   /**
    * Save and Update pass includeID false, so _id is never written from the item. thumbnail is
    * written only when the item holds a non-empty one.
    */
   private static ContentValues getContentValue (UP_SNG_WO_photo item, Boolean includeID)
   {
       ContentValues values = new ContentValues();

       if (includeID == true) {
           values.put("_id", item.getLocalId());
       }
       
       values.put("woid", item.getWoid());
       values.put("lwoid", item.getLwoid());
       values.put("fileid", item.getFileid());
       // filedata is always written, so whatever the item holds replaces the stored value; callers
       // clear it first when the content came from disk.
       values.put("filedata", item.getFiledata());
       if (item.getThumbnail() != null && item.getThumbnail().equalsIgnoreCase("") == false) {
           values.put("thumbnail", item.getThumbnail());
       }
       values.put("company", item.getCompanyid());
       values.put("employee", item.getEmployeeid());
       values.put("date", item.getDate());
       values.put("filetype", item.getFiletype());
       values.put("mediaType", item.getMediaType());
       values.put("filename", item.getFilename());
       values.put("size", item.getSize());
       values.put("originalfilename", item.getOriginalfilename());
       values.put("submited", item.getSubmited());
       values.put("exported", item.getExported());

    

       return values;
   }
   
   
   /**
    * Returns the rows already flagged exported by doExport, with filedata.
    */
   public static UP_SNG_WO_photo[] getExported(Context context) {

       try{
        	new Helper_UP_SNG_WO_Photo(context);
        	
    		Cursor cr = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                null,
                "woid>'0' AND exported>'0'",
                null,
                null,
                null,
                null);
    
            if (cr != null) {
            	
                cr.moveToFirst();
                	
            	UP_SNG_WO_photo[] items = new UP_SNG_WO_photo[cr.getCount()];
            	int j = 0;
	            for(cr.moveToFirst(); !cr.isAfterLast(); cr.moveToNext()) {
	            	
	            	UP_SNG_WO_photo item = getFromCursor(cr, true);
	                items[j] = item;
	                j++;
	            }
	
	            cr.close();
	            return items;
            } 
        }catch(Exception e)
        {
        	Log.i(TAG, "EXCEPTION" + e.toString());

        }		
		
		return null;
		
	}
    
   
	/**
	 * Counts with the same filter as getExported; returns 0 on failure.
	 */
	public static int getExportedListCount(Context context) {
		int count = 0;
		
        try{
        	new Helper_UP_SNG_WO_Photo(context);
        	
        	Cursor cr = sqlBuilder.query(CGAApp.getInstance().getConnect(),
            new String[] {"count(*) AS count"},
            "woid>'0' AND exported>'0'",
            null,
            null,
            null,
            null);
    
            cr.moveToFirst();
            count = cr.getInt(0);
            cr.close();
        }
        catch(Exception e)
        {
        	Log.i(TAG, "EXCEPTION" + e.toString());

        }
        return count;
	}
	

	/**
	 * Sets submited to 1 for each row with woid above 0 through a full Update per row, then clears
	 * the master's warning and saves it; with no such rows neither happens. Example: a row parked
	 * at 4 or 6 returns to 1, and getPush picks it up again.
	 */
	public static void resetSubmitt(Context context, SyncMaster item) {
		
	    UP_SNG_WO_photo[] exportItems;

	        //get our local data
	        exportItems = getPushExport(context);
	        
	        
	        if (exportItems != null && exportItems.length > 0) {
	            
	        	for (UP_SNG_WO_photo item2 : exportItems)
				{
					item2.setSubmited(1);
					Update(context, item2);
				}
				
	        	item.setWarning(0);
				int update = Helper_Sync.saveSync(context, item);
				
				
				Log.i(TAG, "reset " + update + " " + item.toString());
	        }
	}

	
   /**
    * Removes every row but no media files on disk. Returns the number deleted, or 0 on failure.
    */
   public static int deleteAllRows(Context context)
   {
       int count = 0;
       try{

           count = CGAApp.getInstance().getConnect().delete("UP_SNG_WO_photo",
	               null,
	               null);
       }
       catch(Exception e)
       {
       	Log.i(TAG, "EXCEPTION" + e.toString());

       }

       return count;
   }
    
    
   /**
    * Deletes one row by _id and leaves files on disk, unlike deleteLocalData.
    */
   public static int deleteID(Context context, int i)
   {
       int count = 0;
       
       String selection = "_id=" + i;
       
       try{

           count = CGAApp.getInstance().getConnect().delete("UP_SNG_WO_photo",
               selection,
               null);
       }
       catch(Exception e)
       {
       	Log.i(TAG, "EXCEPTION" + e.toString());

       }

       return count;
   }
     

   /**
    * Deletes all rows of one lwoid and returns how many went.
    */
   public static int deleteLIID(Context context, int i)
   {
       int count = 0;
       
       String selection = "lwoid='" + i + "'";
       
       try{

           count = CGAApp.getInstance().getConnect().delete("UP_SNG_WO_photo",
               selection,
               null);
       }
       catch(Exception e)
       {
       	Log.i(TAG, "EXCEPTION" + e.toString());

       }

       return count;
   }
   
   
   
   /**
    * Same as deleteID, but takes the id as a string bound as a query argument.
    */
   public static int deleteIDs(Context context, String item)
   {
       int count = 0;
       
       String selection = "_id=?";
       
       
       try{

           count = CGAApp.getInstance().getConnect().delete("UP_SNG_WO_photo",
               selection,
               new String[] {item});
       }
       catch(Exception e)
       {
       	Log.i(TAG, "EXCEPTION" + e.toString());

       }

       return count;
   }

    
    
	
    
   /**
    * Inserts a new row and leaves _id to the database. SQLiteDatabase.insert returns -1 when the
    * insert fails, and 0 comes back if an exception was caught.
    */
   public static long Save(Context context, UP_SNG_WO_photo item)
   {
	   long rowID = 0;
       try{
    	   ContentValues values = getContentValue(item, false);
    	   rowID = CGAApp.getInstance().getConnect().insert("UP_SNG_WO_photo", null, values);
       }
       catch(Exception e)
       {
       	   Log.i(TAG, "EXCEPTION" + e.toString());
       }

       return rowID;
   }
   
   /**
    * Rewrites every column of the row with this local id, except thumbnail when the item's is
    * empty. Returns the number of rows changed, or 0 on failure.
    */
   public static int Update(Context context, UP_SNG_WO_photo item)
   {
	   int rowID = 0;
       ContentValues values = getContentValue(item, false);

       String where = "_id=" + item.getLocalId();
       
       try{
    	   
    	   rowID = CGAApp.getInstance().getConnect().update("UP_SNG_WO_photo", values, where, null);
           
       }
       catch(Exception e)
       {
       	   Log.i(TAG, "EXCEPTION" + e.toString());
       }

       return rowID;
   }
   
   /**
    * Deletes each listed id in turn; an id with no row just deletes nothing.
    */
   public static void clearIDS(Context context, ArrayList<Integer> items)
   {
	    for (Integer addlIDs : items) {
	    	deleteID(context, addlIDs);
	    }
   
   }
   
   
   /**
    * Returns the row with filedata, or null when no row has this id or the query fails.
    */
   public static UP_SNG_WO_photo getID(Context context, int localId)
   {
       
       String selection = "";
       
       selection = "_id='" + localId + "'";
       
       new Helper_UP_SNG_WO_Photo(context);
       
       try{
    	   
    	   
       
           Cursor cr = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                   null,
                   selection,
                   null,
                   null,
                   null,
                   null);
   
           if (cr != null) {
        	   // On an empty cursor getFromCursor returns null, so a missing id gives null.
        	   cr.moveToFirst();
               UP_SNG_WO_photo item = getFromCursor(cr, true);
               cr.close();
               return item;
           } 
       }catch(Exception e)
       {
       	Log.i(TAG, "EXCEPTION" + e.toString());
       	

       }
       return null;
   }
   
   
   /**
    * Returns rows of one woid with submited exactly 1, read with thumbnail instead of filedata.
    */
   public static UP_SNG_WO_photo[] getWO(Context context, int woid) {
       
       String selection = "";
       
       selection = "woid='" + woid + "'";
       selection += " AND submited='1'";
       
       new Helper_UP_SNG_WO_Photo(context);
       
       try{
           Cursor cr = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                   null,
                   selection,
                   null,
                   null,
                   null,
                   null);
   
           if (cr != null) {
               
        	   UP_SNG_WO_photo[] items = new UP_SNG_WO_photo[cr.getCount()];
               int j = 0;
               
               cr.moveToFirst();
               while(!cr.isAfterLast())
               {
            	   UP_SNG_WO_photo extraItems = getFromCursor(cr, false);
                   items[j] = extraItems;
                   j++;
                   cr.moveToNext();
               }
               
               cr.close();
               return items;
           } 
       }catch(Exception e)
       {
       	Log.i(TAG, "EXCEPTION" + e.toString());

       }
       return null;
   }
   
   /**
    * Returns all rows of one lwoid with thumbnail instead of filedata; no files are read from
    * disk.
    */
   public static UP_SNG_WO_photo[] getLWO(Context context, int lwoid) {
       
       String selection = "";
       
       selection = "lwoid='" + lwoid + "' ";
       
       new Helper_UP_SNG_WO_Photo(context);
       
       try{
	    		   
	    	   Cursor cr = sqlBuilder.query(CGAApp.getInstance().getConnect(),
	                null,
	                selection,
	                null,
	                null,
	                null,
	                null);
   
           if (cr != null) {
               
        	   UP_SNG_WO_photo[] items = new UP_SNG_WO_photo[cr.getCount()];
               int j = 0;
               
               cr.moveToFirst();
               while(!cr.isAfterLast())
               {
            	   UP_SNG_WO_photo extraItems = getFromCursor(cr, false);
                   items[j] = extraItems;
                   j++;
                   cr.moveToNext();
               }
               
               cr.close();
               return items;
           } 
       }catch(Exception e)
       {
       	Log.i(TAG, "EXCEPTION" + e.toString());
       	

       }
       return null;
   }
 
   
   
   
}
