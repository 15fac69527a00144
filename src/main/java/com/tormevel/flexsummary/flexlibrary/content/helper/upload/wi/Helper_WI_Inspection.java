/*
 * Keeps the local UP_WI_Inspection table and moves its rows to the API or to an export file.
 * doSync first calls resetAllDue, then loads queued rows with getPush, attaches photos, photo
 * tags, locations and follow-up orders to each, and serialises them into one upload request. Based
 * on the submitted counter, it sends that request either as a Base64 text file inside a ZIP or as
 * a direct push, then updates each row's submitted state and records the outcome in the SyncMaster
 * and SyncHistory objects. The submitted column acts as a state: 0 pending, 1 to 3 queued, 5 and 6
 * waiting for a result. All database access goes through CGAApp's connection and a static
 * SQLiteQueryBuilder that each query method rebuilds before use.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.wi;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.content.provider.upload.wi.Push_WI_Inspection;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_Events;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.generic.Helper_Photo;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.generic.Helper_PhotoTag;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Order;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wi.UP_WI_Inspection;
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

public class Helper_WI_Inspection implements Helper_Base{
	public static String TAG = Helper_WI_Inspection.class.getSimpleName();
	
	/**
	 * Static and shared by all instances and static methods; every query method assigns a new
	 * builder for this table first, so none of them depends on the constructor having run.
	 */
	private static SQLiteQueryBuilder sqlBuilder;
	
	public Helper_WI_Inspection(){
		
	}
	
	public Helper_WI_Inspection(Context context){
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("UP_WI_Inspection");
	} 

	/**
	 * Sending data to API
	 * */
	File zipfile;
	/**
	 * Runs one upload pass. The zipfile field holds the current ZIP so that both catch blocks can
	 * delete it. Exceptions from the ZIP branch are logged and swallowed, while other exceptions
	 * are rethrown after cleanup. The history and master are still saved when the API gives no
	 * response.
	 */
	public void doSync( Context context, ConnectionState connectionState, SyncMaster master, SyncHistory history, Boolean complete_att) throws Exception{
		
		// api_back marks the pass as having reached the API, which updates last and next sync
		// below. response marks a 99059 reply, which delays the next sync by an hour. records is
		// the count written to the history.
		Boolean api_back = false;
		Boolean response = false;
		Boolean complete = false;
		
		int records = 0;
		
		resetAllDue(context); //put back records that waited too long for an API result
		UP_WI_Inspection[] list =  getPush(context);
		
		// A null list means the query failed and leaves api_back false. An empty list sets
		// api_back true, so an empty queue still counts as a normal sync.
		if(list!=null && list.length != 0){
			
			try{
				SyncPush.Files[] files 					= new SyncPush.Files[list.length];
				SyncPush sync 							= new SyncPush();
				SyncPush.Request request 				= sync.new Request();
				UP_WI_Inspection item 			= null;
				SyncPush.Response api_response 			= null;
				 
				request.setAction("upload");
				request.setType("WI_Inspection");
				// Build Files Object
				int i = 0;
				// After this loop, item is the last inspection in the list, and the branch below
				// chooses between ZIP and direct push from that row's submitted value only.
				for(UP_WI_Inspection inspection : list){
					item = inspection;
					inspection.setPhotos(Helper_Photo.getPush(context,  inspection.getLocalId(), complete, 9));
					inspection.setPhototags(Helper_PhotoTag.getPush(context,  inspection.getLocalId(), 9));
					inspection.setLocations(Helper_WI_Location.getPush(context,  inspection.getLocalId()));
					inspection.setFallowupaction(Helper_UP_WO_Order.getPush(context,  inspection.getLocalId(), complete, 9));
					
					SyncPush.Files file = sync.new Files();
					file.setData(inspection.toString());
					files[i] = file;
					i++;
				}
	 			
				if(files.length > 0){
					request.setItems(files);
					// The request text holds every inspection. For example, if the rows have
					// submitted values 1 and 3, the last one has 3, so the whole batch goes
					// through the direct push branch.
					String wotxt = request.toString();
					
					// Early attempts are uploaded as a ZIP file, later ones are pushed directly
					if(item.getSubmitted() < 3){
						try {
							String strEncoded = util_Base64.encodeBytes(wotxt.getBytes());
							boolean isZipped = false;
							
							// create a folder for the ZIP file
							File dir = new File(util_FileSystem.getMyDrivePath(context) + "/Flex/ZIP2/");
							// The ZIP2 folder is deleted and recreated on every pass, so leftover
							// ZIPs from earlier passes are removed. isZipped is true only when the
							// folder was created.
							if(dir.exists()){
									try{
										util_FileSystem.delete(dir);
									}catch(Exception err){
										err.printStackTrace();
									}
									isZipped = dir.mkdir();
							}else{
									isZipped = dir.mkdirs();
							}
							// create a ZIP file which contains a TXT that contains an encoded string value for the request
							if(isZipped){
								// The file name combines the last item's local id with a formatted
								// file name. The single entry inside the ZIP uses the same stem
								// with a .txt extension.
								String zip_tl = item.getLocalId() + "_" + util_FileSystem.getFileName_CustomFormat();
								
								zipfile = new File(dir, zip_tl + ".zip");
								ZipOutputStream zout = new ZipOutputStream(new FileOutputStream(zipfile));
								zout.putNextEntry(new ZipEntry(zip_tl + ".txt"));
								byte[] buffer = strEncoded.getBytes();
								zout.write(buffer, 0, buffer.length);
								zout.closeEntry();
								zout.close();
								
								// Upload File to API
								if(zipfile.exists()){
									api_response = util_Network.uploadFile(zipfile.getAbsolutePath(), connectionState);
									
									if(api_response!=null){	
										// A 99059 result changes no rows and leaves records at 0.
										// Those rows stay in the queue, and the next sync is set
										// one hour ahead.
										if(api_response.getResult()==99059){
											api_back = true;
											response = true;
										}else{
											api_back = false;
											response = false;
										}
										
										if(response == false){
											for(UP_WI_Inspection each : list){
												// On result 1, each row leaves the push queue: a
												// first attempt (1) moves to 5 and a later one moves
												// to 6, with lastSync stamped so resetAllDue can
												// re-queue it after an hour.
												if(api_response.getResult()==1){
													each.setLastSync(System.currentTimeMillis());
													if(each.getSubmitted() == 1){
														each.setSubmitted(5);
													}else{
														each.setSubmitted(6);
													}
													api_back = true;
												}else{
													// Any other result raises the counter, for example 1
													// to 2, so the next pass retries the row by ZIP
													// while its value is still below 3.
													each.setSubmitted(each.getSubmitted() + 1);
												}
												Update(context, each);
											}
											records = list.length;
										}
										
										if(zipfile.exists()){zipfile.delete();}
									}else{
										if(zipfile!=null){
											if(zipfile.exists()){zipfile.delete();}
										}
									}
								}else{
									// If the ZIP was not found on disk after writing, only the
									// last item's counter is raised and only one record is
									// counted.
									item.setSubmitted(item.getSubmitted() + 1);
									Update(context, item);
									records = 1;
								}
				 			} 
			
						} 
						catch (Exception ex) 
						 {
							// Errors while building or uploading the ZIP are swallowed here. The
							// pass then ends with api_back as it stood, and the history is still
							// written.
							if(zipfile!=null){
								if(zipfile.exists()){zipfile.delete();}
							}
							ex.printStackTrace();
						 }
		 			}else{
						// The direct push returns a result per file, keyed by local id, so rows
						// can succeed or fail one by one.
						api_response = util_Network.pushSync(connectionState, wotxt);
						
						if(api_response!=null){
							// Handle Response
							if(api_response.getFiles() != null ){
								SyncPush.PushResult[] results = api_response.getFiles();
			 					
								// A result of 1 removes the inspection and all its child rows from
								// the device. Any other result re-reads the row, because
								// getInspection returns null for a row that no longer exists.
								for(SyncPush.PushResult r : results){
									if(r.getResult() == 1){
										deleteLocalData(context, r.getLocalid());
										api_back = true;
									}else{
										UP_WI_Inspection failed = getInspection(context, r.getLocalid());
										if(failed != null){
											failed.setSubmitted(failed.getSubmitted()+1);
											Update(context, failed);

											// The warning and event fire only when the counter
											// reaches exactly 4, so a row that keeps failing
											// raises them once.
											if(failed.getSubmitted() == 4){
												// warn the user after repeated failures
												master.setWarning(1);
												Helper_Events.createApiFailedEvent(context, "WI_Inspection");
											}
										}
									}
									records++;
								}
							}else if(api_response.getResult() == 99059){
								api_back = true;
								response = true;
			 				}else{
								// Any other reply without files counts as a failure of the whole
								// batch. Each row's counter goes up, and rows reaching 4 raise the
								// warning.
								for(UP_WI_Inspection each : list){
				 					each.setSubmitted(each.getSubmitted()+1);
									Update(context, each);
								
									if(each.getSubmitted() == 4){
				 							// warn the user after repeated failures
				 							master.setWarning(1);
				 							Helper_Events.createApiFailedEvent(context, "WI_Inspection");
				 					}
								}
			 				}
						}
		 			}
				}
			}
			catch (Exception ex) {
				// Deletes the ZIP before rethrowing, so no file is left behind. Unlike the inner
				// catch, this does not save the history or master.
				if(zipfile!=null){
					if(zipfile.exists()){zipfile.delete();}
				}
				throw ex;
			}
		}else{ api_back = list != null;	}
		
		history.setRecords(records);
		
		master.setSearchname(util_Customer.replaceVariables(context, master.getDisplayname()));
		Long now = System.currentTimeMillis();
		
		// On success the history result is 2 for a 99059 reply, with the next sync one hour away,
		// or 1 otherwise, with the next sync one frequency away. When the API was not reached,
		// lastsync and nextsync stay unchanged.
		if(api_back){
			if(response){
				history.setResult(2);
				master.setNextsync(now + util_Constants.F_HOUR);
 			}else{
				history.setResult(1);
				master.setNextsync(System.currentTimeMillis() + master.getFrequency());
 			}
			master.setLastsync(System.currentTimeMillis());
			
			// Reset History
			master.setReset(master.getReset()+1);
			// The reset counter counts successful passes. On the 101st it goes back to 0 and this
			// sync's old history is cleaned.
			if(master.getReset() > 100){
				master.setReset(0);
				Helper_SyncHistory.cleanHistory(context, master.getName());
			}
		}
		
 		// Always runs, whether or not the API was reached, so the search name and any warning set
 		// above are saved.
 		Helper_Sync.saveSync(context, master);
 		Helper_SyncHistory.insert(context, history);
	}
	/**
	 * Puts every row with submitted above 0 back to the first queued state (1), including rows
	 * waiting for a result. It clears the warning and saves the master only when at least one row
	 * exists.
	 */
	public static void resetSubmitt( Context context, SyncMaster master){
		UP_WI_Inspection[] arr = getPushExport(context);
		if(arr!=null && arr.length > 0 ){
 			for(UP_WI_Inspection item : arr){
 				item.setSubmitted(1);
				Update(context, item);
 			}
			master.setWarning(0);
 			int i= Helper_Sync.saveSync(context, master);
 			Log.i(TAG, "reset "+i+" "+master.toString());
 		}
	}
	
	
	/**
	 * Delete local data on device/db:
	 * the inspection with its photos, answers, follow-up orders, locations and photo tags
	 * */
	public static void deleteLocalData(Context context, Integer localID){
		// Deletes the inspection row first, then the photos, answers, follow-up orders, locations
		// and photo tags that share its local id.
		deleteID(context, localID);
		Helper_Photo.deleteLIID(context, localID, 9);
		Helper_WI_Answer.deleteAID(context, localID);
		Helper_UP_WO_Order.deleteLIID(context, localID, 9);
		Helper_WI_Location.deleteAID(context, localID);
		Helper_PhotoTag.deleteLIID(context, localID, 9);
	} 

	/** 
	 * EXPORT DATA
	 */
	public String doExport( Context context, ConnectionState connectionState, SyncMaster master) throws Exception{
		
		// Exports every row with submitted above 0, not only queued ones. It returns "SUCCESS", or
		// the localised no-items message without writing anything.
		UP_WI_Inspection[] list =  getPushExport(context);
		String message ="";
		boolean complete_att = false;
		
		Boolean fail = true;
		if(list!=null && list.length != 0){ 
			fail = false;
			message =  "SUCCESS";
		}else{
			message =  context.getResources().getString(R.string.PX_no_items_to_export);
		}
			SyncPush sync 							= new SyncPush();
			SyncPush.Request request 				= sync.new Request();
			 
			request.setAction("upload");
			request.setType("WI_Inspection");
			// Build Files Object
			if(!fail){
				// Each row is marked exported and saved while the request is being built, so a
				// failure while writing the file leaves those rows already marked.
				try{
					String path = util_FileSystem.getMyExportPath(context) + "/Flex/Export/";
					ArrayList<File> x_zip = new ArrayList<>();
			
					SyncPush.Files[] files = new SyncPush.Files[list.length];
					int i = 0;
					for(UP_WI_Inspection inspection : list){
						inspection.setPhotos(Helper_Photo.getPush(context,  inspection.getLocalId(), complete_att, 9));
						inspection.setPhototags(Helper_PhotoTag.getPush(context,  inspection.getLocalId(), 9));
						inspection.setLocations(Helper_WI_Location.getPush(context,  inspection.getLocalId()));
						inspection.setFallowupaction(Helper_UP_WO_Order.getPush(context,  inspection.getLocalId(), complete_att, 9));
							
						SyncPush.Files file = sync.new Files();
						file.setData(inspection.toString());
						files[i] = file;
						i++;
						inspection.setExported(1);
						 
						Update(context, inspection);
					}
		 			
					// Write export file
					if(files.length > 0){
						request.setItems(files);
						util_FileSystem.createTextPlainExportFile(context, request.toString(), "WI_Inspection.txt", path);
						// Warning 2 records that an export file was written. It is saved with the
						// master here, apart from doSync.
						master.setWarning(2);;
						Helper_Sync.saveSync(context, master);
					}
					
				}catch(Exception ex){
					ex.getMessage();throw ex;
				}
		}
		return message;
	}
	
	@Override
	public boolean insertList( Context context, @SuppressWarnings("rawtypes") ArrayList itemsArrList) {
		// The raw list must hold only UP_WI_Inspection objects, or toArray throws
		// ArrayStoreException. It returns false when the bulk insert fails.
		return insertTransferList(context, (UP_WI_Inspection[]) itemsArrList.toArray(new UP_WI_Inspection[itemsArrList.size()]));
	}
	
	/**
	 * BULK INSERT
	 */
	public static boolean insertTransferList(Context context, UP_WI_Inspection[] items) {	
		// An empty array is treated as success without touching the database.
		if(items.length == 0){ return true; };
		ArrayList<ContentValues> list = new ArrayList<ContentValues>();
		for(UP_WI_Inspection status : items){
			// The bulk path keeps each item's local id as _id, so the inserted rows keep the ids
			// they were transferred with.
			list.add(getContentValue(status, true));
		}
		
		try {
			// A negative count from bulkInsert is turned into an exception and caught here, so the
			// caller only sees false.
			if (Push_WI_Inspection.bulkInsert(CGAApp.getInstance().getConnect(), list.toArray(new ContentValues[list.size()])) < 0) throw new RuntimeException("bulkInsert failed");
		} catch (Exception e) {e.printStackTrace(); return false;	}
		return true;
	}
	
	/**
	 * GET TOTAL COUNT
	 */
	public static int totalCount(Context context){
		int total = 0;
		try{
			sqlBuilder = new SQLiteQueryBuilder();
			sqlBuilder.setTables("UP_WI_Inspection");
			// Counts every row whatever its state. It returns 0 if the query throws.
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[] { "count(*) AS count" }, null, null, null, null, null);
			cursor.moveToFirst();
			total = cursor.getInt(0);
			cursor.close();
		}catch(Exception e){
			Log.i(TAG, "EXCEPTION"+e.toString());
		}
		return total;
	}

	/**
	 * GET PUSH COUNT
	 */
	public static int totalCountPush(Context context){
		int total = 0;
		try{
			sqlBuilder = new SQLiteQueryBuilder();
			sqlBuilder.setTables("UP_WI_Inspection");
			// Counts only first-attempt rows (submitted 1). Retries in states 2 and 3 are not
			// included, although getPush sends them.
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[] { "count(*) AS count" }, "submitted='1'", null, null, null, null);
			cursor.moveToFirst();
			total = cursor.getInt(0);
			cursor.close();
		}catch(Exception e){
			Log.i(TAG, "EXCEPTION"+e.toString());
		}
		return total;
	}
	
	/**
	 * Records waiting for a result (submitted above 4) whose last sync is older than an hour
	 * are put back in the push queue
	 */
	public static void resetAllDue(Context context){
		long timenow = System.currentTimeMillis();
		
		try{
			sqlBuilder = new SQLiteQueryBuilder();
			sqlBuilder.setTables("UP_WI_Inspection");
			// Loads only rows above 4, meaning waiting for a result, and re-queues each one whose
			// wait has passed. Errors are logged and leave the rows as they were.
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, "submitted>'4'", null, null, null, null);
			if(cursor != null){
				UP_WI_Inspection[] arr = new UP_WI_Inspection[cursor.getCount()];
				int i = 0;
				
				cursor.moveToFirst();
				while(!cursor.isAfterLast()){
					arr[i] = getFromCursor(cursor);
					
					UP_WI_Inspection every = arr[i];
					// For example, with lastSync 1,000,000 and now 4,700,000: 1,000,000 +
					// 3,600,000 = 4,600,000, which is less than now, so the row is reset.
					if((every.getLastSync() + 3600000L) < timenow){
						Log.i(TAG, "LAST SYNC"+ (every.getLastSync()+3600000L)+"<"+timenow);
						
						// A row that was a first attempt (5) goes back to 2, so it is retried by
						// ZIP. Anything else goes back to 3, so it is retried by direct push.
						if(every.getSubmitted() == 5){
							every.setSubmitted(2);
						}else{
							every.setSubmitted(3);
						}
						Update(context, every);
					}else{
						Log.i(TAG, "LAST SYNC NOTHING to Update");
					}
					i++;
					
					cursor.moveToNext();
				}
					cursor.close();
			
			}
		}catch(Exception e){
			Log.i(TAG, "EXCEPTION"+e.toString());
		}
	}

	/**
	 * GET LIST FOR PUSH transfer
	 */
	public static UP_WI_Inspection[] getPush(Context context){
		try{
			sqlBuilder = new SQLiteQueryBuilder();
			sqlBuilder.setTables("UP_WI_Inspection");
			// The push queue is states 1, 2 and 3. Rows at 4 or above are not selected here.
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, "submitted IN (1,2,3)", null, null, null, null);
			if(cursor != null){
				UP_WI_Inspection[] arr = new UP_WI_Inspection[cursor.getCount()];
				int i = 0;
				cursor.moveToFirst();
				while(!cursor.isAfterLast()){
					arr[i] = getFromCursor(cursor);
					i++;
					cursor.moveToNext();
				}
					cursor.close();
					return arr;
			}
		}catch(Exception e){
			Log.i(TAG, "EXCEPTION"+e.toString());
		}
		return null;
	}
	
	public static UP_WI_Inspection[] getPushExport(Context context){
		try{
			sqlBuilder = new SQLiteQueryBuilder();
			sqlBuilder.setTables("UP_WI_Inspection");
			// Returns every row with submitted above 0, or null if the query throws. doExport and
			// resetSubmitt rely on this.
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, "submitted>'0'", null, null, null, null);
			
			if(cursor != null){
				UP_WI_Inspection[] arr = new UP_WI_Inspection[cursor.getCount()];
				int i = 0;
				
				cursor.moveToFirst();
				while(!cursor.isAfterLast()){
					arr[i] = getFromCursor(cursor);
					i++;
					cursor.moveToNext();
				}
				cursor.close();
				return arr;
			}
		}catch(Exception e){
			Log.i(TAG, "EXCEPTION"+e.toString());
		}
		return null;
	}
	  
	/**
	 * GET SINGLE Db entry by Id
	 */
	public static UP_WI_Inspection getInspection(Context context, int localid){
		// Returns null when no row has this id, because getFromCursor returns null on an empty
		// cursor, and also when the query throws.
		String where = "_id='"+localid+"'";
		try{
			sqlBuilder = new SQLiteQueryBuilder();
			sqlBuilder.setTables("UP_WI_Inspection");
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
			if(cursor != null){
				cursor.moveToFirst();
				UP_WI_Inspection response = getFromCursor(cursor);
				cursor.close();
				return response;
			}
		}catch(Exception e){
			Log.i(TAG, "EXCEPTION"+e.toString());
		}
		return null;
	}  
	  
	/**
	 * GET inspection from cursor
	 */
	private static UP_WI_Inspection getFromCursor(Cursor cursor) {
		// Reads the row the cursor currently points at, so callers must position it first. It
		// returns null for an empty cursor.
		if (cursor.getCount() == 0) return null;
		
		UP_WI_Inspection item = new UP_WI_Inspection();
		
		// The columns "start" and "end" hold the start and completion dates, and _id holds the
		// local id.
		item.setLocalId(cursor.getInt(cursor.getColumnIndex("_id")));
 		item.setProjectid(cursor.getInt(cursor.getColumnIndex("projectid")));
 		item.setTypeid(cursor.getInt(cursor.getColumnIndex("typeid")));
 		item.setStartdate(cursor.getLong(cursor.getColumnIndex("start")));
 		item.setCompletedate(cursor.getLong(cursor.getColumnIndex("end")));
 		item.setCompany(cursor.getInt(cursor.getColumnIndex("company")));
 		item.setAuditor(cursor.getInt(cursor.getColumnIndex("auditor")));
 		item.setSaveStep(cursor.getString(cursor.getColumnIndex("savestep")));
 		item.setComments(cursor.getString(cursor.getColumnIndex("comments")));
 		item.setObjective(cursor.getString(cursor.getColumnIndex("objective")));
 		item.setSupervisor(cursor.getString(cursor.getColumnIndex("supervisor")));
 		item.setSignatureInspector(cursor.getString(cursor.getColumnIndex("signatureinspector")));
 		item.setSignatureSupervisor(cursor.getString(cursor.getColumnIndex("signaturesupervisor")));
 		item.setLat(cursor.getString(cursor.getColumnIndex("lat")));
 		item.setLon(cursor.getString(cursor.getColumnIndex("lon")));
 		item.setSubmitted(cursor.getInt(cursor.getColumnIndex("submitted")));
 		item.setExported(cursor.getInt(cursor.getColumnIndex("exported")));
 		item.setLastSync(cursor.getLong(cursor.getColumnIndex("lastSync")));
 		
		return item;
	}

	/**
	 * GET content values from inspection, for write on DB
	 */
	private static ContentValues getContentValue(UP_WI_Inspection item, boolean isBulk){
		ContentValues values = new ContentValues();
		// _id is written only for bulk inserts. Save and Update leave it out, so an update never
		// changes a row's key.
		if(isBulk){
			values.put("_id", item.getLocalId());
		}
		values.put("projectid", item.getProjectid());
		values.put("typeid", item.getTypeid());
		values.put("start", item.getStartdate());
		values.put("end", item.getCompletedate());
		values.put("company", item.getCompany());
		values.put("auditor", item.getAuditor());
 		values.put("savestep", item.getSaveStep());
 		values.put("comments", item.getComments());
 		values.put("objective", item.getObjective());
 		values.put("supervisor", item.getSupervisor());
 		values.put("signatureinspector", item.getSignatureInspector());
 		values.put("signaturesupervisor", item.getSignatureSupervisor());
 		values.put("lat", item.getLat());
 		values.put("lon", item.getLon());
 		values.put("submitted", item.getSubmitted());
 		values.put("exported", item.getExported());
 		values.put("lastSync", item.getLastSync());
		return values;
	}

	/**
	 * DELETE ALL AND RESET TABLE
	 */
	public static int deleteAllRows(Context context) {
		try {
			// Passing a null where clause deletes every row. It returns the number deleted, or 0
			// on error.
			return CGAApp.getInstance().getConnect().delete("UP_WI_Inspection", null, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION"+e.toString());
			return 0;
		}
	}
 
	/**
	 * DELETE SINGLE FROM TABLE
	 */
	public static int deleteID(Context context, int localid) {
		try {
			// Deletes by local id and returns the number of rows removed, which is 0 when the id
			// is missing or an error occurs.
			return CGAApp.getInstance().getConnect().delete("UP_WI_Inspection", "_id="+localid, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION"+e.toString());
			return 0;
		}
	}

	/**
	 * INSERT ROW
	 */
	public static long Save(Context context, UP_WI_Inspection item) {
		long id = 0;
		try{
			ContentValues values = getContentValue(item, false);
			// Returns the new row id, -1 if the insert fails inside SQLite, or 0 if an exception
			// is thrown.
			id = CGAApp.getInstance().getConnect().insert("UP_WI_Inspection", null, values);
		}catch(Exception e){
			Log.i(TAG, "EXCEPTION"+e.toString());
		}
		return id;
	}

	/**
	 * UPDATE ROW
	 */
	public static int Update(Context context, UP_WI_Inspection item) {
		int total = 0;
		ContentValues values = getContentValue(item, false);
		try{
			// Matches the row by the item's local id and returns how many rows changed, which is 0
			// when the id is missing.
			total = CGAApp.getInstance().getConnect().update("UP_WI_Inspection", values, "_id='"+item.getLocalId()+"'", null);
		}catch(Exception e){
			Log.i(TAG, "EXCEPTION"+e.toString());
		}
		return total;
	}

	/**
	 * QUERY WITH FILTER AND ORDER
	 */
	public static Cursor _executeCursor(Context context, String query_filter, String orderBy){
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("UP_WI_Inspection");
		try{
			 
			// The caller owns the returned cursor and must close it. It returns null if the query
			// throws.
			return sqlBuilder.query(CGAApp.getInstance().getConnect(), null, query_filter , null, null, null, orderBy);
		}catch(Exception e){
			Log.i(TAG, "EXCEPTION"+e.toString());
		}
		
		return null;
	}

	public static int getExportedListCount(Context context){
		int total = 0;
		try{
			sqlBuilder = new SQLiteQueryBuilder();
			sqlBuilder.setTables("UP_WI_Inspection");
			// Counts rows that are both submitted and marked exported by doExport.
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[] { "count(*) AS count" }, "submitted>'0' AND exported>'0'", null, null, null, null);
			cursor.moveToFirst();
			total = cursor.getInt(0);
			cursor.close();
		}catch(Exception e){
			Log.i(TAG, "EXCEPTION"+e.toString());
		}
		return total;
	}
	
	/**
	 * GET ALL PENDING (not submitted) for an auditor
	 */
	public static ArrayList<UP_WI_Inspection> getAllPending(Context context, int user){
		String where = "submitted='0' AND auditor='"+user+"'";
		try{
			sqlBuilder = new SQLiteQueryBuilder();
			sqlBuilder.setTables("UP_WI_Inspection");
			// Only unsubmitted rows for this auditor are returned, ordered with the newest start
			// first.
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, "start DESC ");
			
			if(cursor != null){
				ArrayList<UP_WI_Inspection> list = new ArrayList<>();
				cursor.moveToFirst();
				// An empty cursor leaves this loop unrun, so having no pending rows gives an empty
				// list, while a failed query gives null.
				while(!cursor.isAfterLast()){
					list.add(getFromCursor(cursor));
					cursor.moveToNext();
				}
				cursor.close();
				return list;
			}
		}catch(Exception e){
			Log.i(TAG, "EXCEPTION"+e.toString());
		}
		return null;
	}
}
