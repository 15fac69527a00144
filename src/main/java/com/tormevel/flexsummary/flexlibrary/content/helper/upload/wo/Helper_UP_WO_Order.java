/*
 * Keeps the local UP_WO_workorder table of queued work orders and uploads its app 15 rows to the
 * server. doSync first calls resetAllDue, which moves rows uploaded more than an hour ago back
 * into the queue. It then reads the rows in states 1, 2 or 3 with getPush and attaches each row's
 * photos, elements, comments, CC entries and signatures from the sibling helpers. Each order is
 * sent either as a zipped Base64 file or as a direct push, depending on that state. The suibmitted
 * column holds the state, and Update writes it back after every attempt. Every method that queries
 * through the static sqlBuilder first creates a new instance so that the builder is bound to the
 * table.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo;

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
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wo.UP_WO_WorkOrder;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wo.UP_WO_photo;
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

public class Helper_UP_WO_Order implements Helper_Base{
	public static String TAG=Helper_UP_WO_Order.class.getSimpleName();
	/**
	 * Shared by all static query methods. The Context constructor replaces it, and each of those
	 * methods calls that constructor just before it runs its query.
	 */
	private static SQLiteQueryBuilder sqlBuilder;
	/**
	 * Zip file of the item currently being uploaded by doSync. It is kept as a field so that the
	 * catch blocks can delete it after a failure.
	 */
	File zipfile;
	/**
	 * Leaves the static sqlBuilder as it is; only the Context constructor below sets it up.
	 */
	public Helper_UP_WO_Order(){
		
	}
	/**
	 * Replaces the static sqlBuilder with a new one bound to UP_WO_workorder. The Context argument
	 * is not read.
	 */
	public Helper_UP_WO_Order(Context ctx){
		sqlBuilder= new SQLiteQueryBuilder();		
		sqlBuilder.setTables("UP_WO_workorder");
	}
	
	/**
	 * Uploads pending work orders one at a time and records the outcome on syncron and history.
	 * counter counts items whose outcome was written, apiBusy is set when the server answers
	 * 99059, and res becomes 1 on any success, on a busy answer or when there was nothing to send.
	 * An exception outside the zip branch deletes the current zip and is rethrown, so the sync row
	 * and history are not saved for that run.
	 */
	public void doSync(Context ctx, ConnectionState cstate, SyncMaster syncron,
			SyncHistory history,Boolean isAuto) throws Exception {
		
		int counter=0;
		int apiBusy=0;
		int res=0;
		// Only work orders of app 15 are read and pushed here.
		int app=15;
		// Runs before getPush so that rows moved back to state 2 or 3 by resetAllDue are sent in
		// this same pass.
		resetAllDue(ctx);
		// States handled here: 1 and 2 go through the zip upload, and 3 goes through the direct
		// push. A zip success moves 1 to 5 and 2 to 6, while a zip failure adds 1, so 1 becomes 2
		// and 2 becomes 3. A direct-push failure moves 3 to 4, which neither getPush nor
		// resetAllDue selects, and raises the warning.
		UP_WO_WorkOrder[] list= getPush(ctx,app);
		if(list!=null && list.length!=0){
			SyncPush post=new SyncPush();
	    	SyncPush.Request request= post.new Request();
	    	request.setAction("upload");
	    	request.setType("WO_New");
	    	
			try{
					// Each work order goes out in a request of its own. The Files array holds one
					// entry, and setItems replaces the items of the shared request on every pass.
					for(UP_WO_WorkOrder news:list){
						SyncPush.Files[] files=new SyncPush.Files[1];
						// The children are looked up by the row's local id and attached so that
						// toString serializes them together with the order.
						news.setPhotos(Helper_UP_WO_Photo.getLocalPushFiles(ctx, news.getLocalId()));	
						news.setElements(Helper_UP_WO_Element.getLocalPush(ctx, news.getLocalId()));	
						news.setComments(Helper_UP_WO_Comment.getLocalPush(ctx, news.getLocalId()));
						news.setInterested(Helper_UP_WO_CC.getLocalPush(ctx, news.getLocalId()));
						news.setSignatures(Helper_UP_WO_Signature.getLocalPush(ctx, news.getLocalId()));					
						SyncPush.Files fil= new SyncPush().new Files();			
						// The serialized work order is the payload, and it is also logged under
						// PUSH.
						fil.setData(news.toString());
						Log.i("PUSH", news.toString());
						files[0]=fil;
						if(files.length>0){
							request.setItems(files);
							// Serialized after setItems, so the text carries only the current work
							// order.
							String text= request.toString();
							// Rows in state 3 take the direct JSON push, while states 1 and 2 go
							// to the zip branch below.
							if(news.getSubmitted()>=3){
								SyncPush.Response response= util_Network.pushSync(cstate, text);
								if(response!=null){
								if(response.getFiles()!=null){
									// A result of 1 means the server stored the item, so its media
									// files and all its local rows are removed. Any other result
									// counts as one failed attempt.
									for(SyncPush.PushResult result: response.getFiles()){
										if(result.getResult()==1){
											res=1;
											
											//DELETE PHOTOS &VIDEOS
											deleteLocalData(ctx,result.getLocalid());													
										}else{
											// Example: a row in state 3 that fails becomes 4,
											// which raises the warning and the API-failed event
											// once, because state 4 is not selected again.
											news.setSubmitted(news.getSubmitted()+1);
											Update(ctx, news);
											if(news.getSubmitted()==4){
												syncron.setWarning(1);
												Helper_Events.createApiFailedEvent(ctx, "WO_New");
											}												
										}
										// Counted for every returned result, whether it succeeded
										// or not.
										counter++;
									}
								}else{
									// A response without files: 99059 is treated as a busy server
									// and leaves the row untouched, and any other code is a failed
									// attempt. A null response changes nothing for the item.
									if(response.getResult()==99059){
										apiBusy=1;
										res=1;
									}else{
										news.setSubmitted(news.getSubmitted()+1);
										Update(ctx, news);
										if(news.getSubmitted()==4){
											syncron.setWarning(1);
											Helper_Events.createApiFailedEvent(ctx, "WO_New");
										}
									}
									
									
								}		
								}
							}else{
								// Upload the Base64-encoded request as a zipped text file
								try{
									StringBuilder zipfilename= new StringBuilder();
									// text is replaced by its Base64 form. zipfilename holds that
									// encoded text, which becomes the content of the zip entry,
									// not a name.
									text= util_Base64.encodeBytes(text.getBytes());
									zipfilename.append(text);

									// The ZIP2 folder is deleted and created again when it exists,
									// so each upload starts from a freshly made folder.
									String folderpath= util_FileSystem.getMyDrivePath(ctx)+ "/Flex/ZIP2/";
									boolean success=false;
									File folder= new File(folderpath);
									if(!folder.exists()){
										success = folder.mkdirs();
									}else{
										try {
											util_FileSystem.delete(folder);
										}catch(Exception e1){
											e1.printStackTrace();
										}
										success = folder.mkdir();
									}
									// If the folder could not be created, the item is skipped with
									// no state change and no count.
									if(success){
										// Name is the local id, an underscore and a formatted name
										// from util_FileSystem. The same base is used for the .zip
										// file and for its single .txt entry.
										String nameFile=news.getLocalId()+"_"+ util_FileSystem.getFileName_CustomFormat();
										this.zipfile= new File(folder, nameFile+ ".zip");
										ZipOutputStream zip2= new ZipOutputStream(new FileOutputStream(zipfile));

										ZipEntry e= new ZipEntry(nameFile+ ".txt");
										zip2.putNextEntry(e);
										byte[] data= zipfilename.toString().getBytes();
										zip2.write(data, 0, data.length);
										zip2.closeEntry();
										// Closing the stream writes the end of the zip to disk
										// before the file is checked and uploaded.
										zip2.close();
										// A zip file that is missing after writing counts as a
										// failed attempt and is still counted.
										if(!this.zipfile.exists()){
											news.setSubmitted(news.getSubmitted()+ 1);
											Update(ctx, news);
											counter++;
										}else{
											SyncPush.Response response= util_Network.uploadFile(this.zipfile.getAbsolutePath(),cstate);
											if(response!=null){

											// A 99059 answer leaves this item's state, lastSync and
											// the counter unchanged. Later items are still
											// recorded.
											if(response.getResult()==99059){
												apiBusy=1;
												res=1;
											}
											if(response.getResult()!=99059){
												// On success, lastSync is stamped so that
												// resetAllDue can queue the row again an hour later.
												// State 1 becomes 5, which returns as 2, and state 2
												// becomes 6, which returns as 3.
												if(response.getResult()==1){
													res=1;
													news.setLastSync(System.currentTimeMillis());
													if(news.getSubmitted()==1){
														news.setSubmitted(5);
													}else{
														news.setSubmitted(6);
													}
												}else{
													// Failure adds one attempt, for example 2 becomes 3,
													// so the next run uses the direct push.
													news.setSubmitted(news.getSubmitted()+1);
												}
												Update(ctx, news);
												counter++;
											}
											//DELETE ZIP FILE
											if(this.zipfile.exists()){
												this.zipfile.delete();
											}
											}else{
												//DELETE ZIP FILE
												if(this.zipfile!=null){
													if(this.zipfile.exists()){
														this.zipfile.delete();
													}														
												}
											}
										}		
									}	
								}catch(Exception e){
									//DELETE ZIP FILE
									if(this.zipfile!=null){
										if(this.zipfile.exists()){
											this.zipfile.delete();
										}
									}
									e.printStackTrace();
								}
							}
						}
					}
				}catch(Exception e){
					//DELETE ZIP FILE
					if(this.zipfile!=null){
						if(this.zipfile.exists()){
							this.zipfile.delete();
						}
					}
					// Rethrown after cleanup, so the saveSync and history insert at the end of the
					// method do not run.
					throw e;
				}
		}else{
			// No rows counts as success. A null list, which getPush returns when its query threw,
			// leaves res at 0.
			res=list!=null ? 1 : 0;
		}
		// Records how many items had an outcome written, not how many succeeded.
		history.setRecords(counter);
		syncron.setSearchname(util_Customer.replaceVariables(ctx, syncron.getDisplayname()));
		Long milis= System.currentTimeMillis();
		// res stays 0 when the read failed, or rows were found but none succeeded and the API was
		// not busy. In that case nextsync and lastsync keep their old values, but the sync row and
		// the history are still saved.
		if(res==1){
			if(apiBusy==1){
				history.setResult(2);
				// Busy server: the next run is set one F_HOUR away instead of the normal
				// frequency, and the history result is 2.
				syncron.setNextsync(milis+ util_Constants.F_HOUR);
			}else{
				history.setResult(1);
				syncron.setNextsync(System.currentTimeMillis()+syncron.getFrequency());
			}	
			syncron.setLastsync(System.currentTimeMillis());														
			// reset counts successful runs. When it passes 100 (the 101st run) it returns to 0 and
			// the history of this sync name is cleaned.
			syncron.setReset(syncron.getReset()+1);														

			if(syncron.getReset()>100){
				syncron.setReset(0);
				Helper_SyncHistory.cleanHistory(ctx, syncron.getName());
			}
			
			// The related sync entries are scheduled only when at least one item had an outcome
			// written, all with the same timestamp.
			if(counter>0){
				Helper_Sync.bulkSetNext(ctx, new String[]{"workorders", "workorderelement", "wo_cc", "workordercomment", "wo_files"}, System.currentTimeMillis());								
			}
		}
		// Saved on every run that reaches this point, whatever res is.
		Helper_Sync.saveSync(ctx, syncron);
		Helper_SyncHistory.insert(ctx, history);	
	}
	
	/**
	 * RESET TO SUBMITTED=1
	 * @param ctx
	 * @param syncron
	 */
	public static void resetSubmitt(Context ctx, SyncMaster syncron){
		// Every app 15 row with suibmitted above 0 is set back to 1, including the failed state 4
		// and the uploaded states 5 and 6. The next doSync then starts it over with a zip upload.
		// The warning is cleared only when at least one row was reset.
		UP_WO_WorkOrder[] list= getFailedPush(ctx,15);
		if(list!=null && list.length>0){
			for(UP_WO_WorkOrder item:list){
				item.setSubmitted(1);
				Update(ctx, item);
			}
			syncron.setWarning(0);		
			Helper_Sync.saveSync(ctx, syncron);
		}
	}
	
	
	/**
	 * Returns the rows of one app with suibmitted above 0: an empty array when none match and null
	 * when the query throws.
	 */
	public static UP_WO_WorkOrder[] getFailedPush(Context ctx,int app){
		// Values are concatenated into the where clause as quoted literals.
		String selection="suibmitted>'"+0+"' AND "+
 	 			"app='"+app+"' ";	
		try {
			// Rebinds the static sqlBuilder to the table before it is used.
			new Helper_UP_WO_Order(ctx);
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(),
					null, selection,	null, null, null, null);				
			if (c != null) {
				UP_WO_WorkOrder[] items= new UP_WO_WorkOrder[c.getCount()];
				int cont=0;
				c.moveToFirst();
				while (!c.isAfterLast()) {
					UP_WO_WorkOrder item = getFromCursor(c);
					items[cont]=item;
					cont=cont+1;
					c.moveToNext();
				}
				c.close();
				return items;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}		
		return null;
	}
		

	
	/**
	 * Removes the media files of one work order, then its row and its child rows. The photo rows
	 * are read first because they supply the file names, and the child rows are deleted only
	 * afterwards.
	 */
	public static void deleteLocalData(Context ctx, Integer parentid){
		UP_WO_photo[] files=Helper_UP_WO_Photo.getLocalPushFiles(ctx, parentid);
		if(files!=null && files.length>0){
			for(UP_WO_photo item: files){
				if(item.getFilename()!=null && !item.getFilename().equalsIgnoreCase("")){
					// Type 4 files are removed from the other-files path, and only when the
					// filename is not empty.
					if(item.getMediaType()==4){
						String path= util_FileSystem.getMyOtherFilesPath(ctx)+item.getFilename();
						File f= new File(path);
						if(f.exists()){
							f.delete();
						}
					}
				}
				//VIDEO
				if(item.getMediaType()==2){
					String path= util_FileSystem.getMyVideosPath(ctx)+item.getFilename();
					File f= new File(path);
					if(f.exists()){
						f.delete();
					}
				}
			}
		}
		// The parent row goes first, then the five child tables, all keyed by the same parent
		// local id.
		deleteID(ctx, parentid);
		Helper_UP_WO_Photo.deleteLIID(ctx, parentid);
		Helper_UP_WO_Element.deleteLIID(ctx, parentid);
		Helper_UP_WO_Comment.deleteLIID(ctx, parentid);
		Helper_UP_WO_CC.deleteLIID(ctx, parentid);
		Helper_UP_WO_Signature.deleteLIID(ctx, parentid);
	}
	
	@Override
	public boolean insertList(Context ctx, ArrayList list) {
		// Not implemented here
		return true;
	}

	/**
	 * Writes every app 15 row with suibmitted above 0, together with its children, into WO_New.txt
	 * under the export folder as one upload request, and sets the sync warning to 2. Returns
	 * SUCCESS, or the no-items string when nothing matched. Exceptions propagate to the caller.
	 */
	public String doExport(Context ctx, ConnectionState cstate,
			SyncMaster mastersync) throws Exception {
		String msg="SUCCESS";
		Boolean proceed=true;
		UP_WO_WorkOrder[] items= getFailedPush(ctx,15);
		if(items==null || items.length==0){
			proceed=false;
			msg=ctx.getResources().getString(R.string.PX_no_items_to_export);
		}
		SyncPush exp= new SyncPush();
		SyncPush.Request request= exp.new Request();
		request.setAction("upload");
		request.setType("WO_New");	
    	if(proceed){
    		try{
    			String path= util_FileSystem.getMyExportPath(ctx)+"/Flex/Export/"; 
	    		// One entry per work order, unlike doSync, which sends one order per request.
	    		SyncPush.Files[] files= new  SyncPush.Files[items.length];
				int cont=0;
				for(UP_WO_WorkOrder news: items){
					news.setPhotos(Helper_UP_WO_Photo.getLocalPushFiles(ctx, news.getLocalId()));	
					news.setElements(Helper_UP_WO_Element.getLocalPush(ctx, news.getLocalId()));	
					news.setComments(Helper_UP_WO_Comment.getLocalPush(ctx, news.getLocalId()));
					news.setInterested(Helper_UP_WO_CC.getLocalPush(ctx, news.getLocalId()));
					news.setSignatures(Helper_UP_WO_Signature.getLocalPush(ctx, news.getLocalId()));
					SyncPush fil= new SyncPush();
					SyncPush.Files jsonfile= fil.new Files();
					jsonfile.setData(news.toString());
					files[cont]=jsonfile;
					cont=cont+1;
					//UPDATE EXPORTED FLAG
					news.setExported(1);
					Update(ctx, news);
				}
				if(files.length>0){
					request.setItems(files);
					util_FileSystem.createTextPlainExportFile(ctx, request.toString(), "WO_New.txt", path);
					// doSync sets warning 1 on a failed push, this sets 2, and resetSubmitt clears
					// it to 0.
					mastersync.setWarning(2);
					Helper_Sync.saveSync(ctx, mastersync);
				}
    		}catch(Exception e){
    			msg=e.getMessage();
    			throw e;
    		}
    	}
    	return msg;

	}
	/**
	 * Counts app 15 rows in state 1, which is 0 when the query throws.
	 */
	public static int totalCount(Context ctx){
		int count=0;
		try {
			new Helper_UP_WO_Order(ctx);
			String selection="suibmitted='1' AND "+
	 	 			"app='"+15+"' ";	
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(),
					new String[] { "count(*) AS count" },
					selection,
					null, null, null, null);			
			c.moveToFirst();
			count = c.getInt(0);
			c.close();
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION totalCount" + e.toString());
		}
		return count;
	}
	/**
	 * Runs the same query as totalCount.
	 */
	public static int totalCountPush(Context ctx){
		int count=0;
		try {
			new Helper_UP_WO_Order(ctx);
			String selection="suibmitted='1' AND "+
	 	 			"app='"+15+"' ";	
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(),
					new String[] { "count(*) AS count" },
					selection,
					null, null, null, null);			
			c.moveToFirst();
			count = c.getInt(0);
			c.close();
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION totalCount" + e.toString());
		}
		return count;
	}
	
	
	/**
	 * Puts uploaded rows back into the queue once their last upload is more than an hour old.
	 * Errors are only logged.
	 */
	public static void resetAllDue(Context ctx){
		long now=System.currentTimeMillis();
		try {
			new Helper_UP_WO_Order(ctx);
			// Unlike the other queries there is no app filter, so rows of every app above state 4
			// are checked.
			String selection="suibmitted>'"+4+"'";
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(),
					null,selection,null, null, null, null);			
			if (c != null) {
				UP_WO_WorkOrder[] items= new UP_WO_WorkOrder[c.getCount()];
				int cont=0;
				c.moveToFirst();
				while (!c.isAfterLast()) {
					UP_WO_WorkOrder item = getFromCursor(c);
					items[cont]=item;
					UP_WO_WorkOrder notification = items[cont];
					// 3600000 ms is one hour. Example: lastSync 1,000,000 and now 4,700,000 gives
					// 4,600,000 < 4,700,000, so the row is reset. A lastSync of 0 always
					// qualifies.
					if(notification.getLastSync()+3600000L < now){
						Log.i(TAG, "LAST SYNC"+ (notification.getLastSync()+3600000L) + "<"+now);
						// State 5 (zipped from state 1) returns to 2. Any other state above 4,
						// such as 6, returns to 3 for the direct push.
						if(notification.getSubmitted()==5){
							notification.setSubmitted(2);
						}else{
							notification.setSubmitted(3);
						}
						Update(ctx, notification);
					}else{
						Log.i(TAG, "LAST SYNC NOTHING to Update"); 
					}
					
					cont=cont+1;
					c.moveToNext();
				}
				c.close();
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}		
		
	}
	
	/**
	 * Rows awaiting upload for one app: states 1, 2 and 3. Returns an empty array when none match
	 * and null if the query throws, and doSync tells these two apart.
	 */
	public static UP_WO_WorkOrder[] getPush(Context ctx, int app){
		String selection="suibmitted IN (1,2,3) AND "+
 	 			"app='"+app+"' ";	
		try {
			new Helper_UP_WO_Order(ctx);
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(),
					null, selection,	null, null, null, null);				
			if (c != null) {
				UP_WO_WorkOrder[] items= new UP_WO_WorkOrder[c.getCount()];
				int cont=0;
				c.moveToFirst();
				while (!c.isAfterLast()) {
					UP_WO_WorkOrder item = getFromCursor(c);
					items[cont]=item;
					cont=cont+1;
					c.moveToNext();
				}
				c.close();
				return items;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}		
		return null;
	}
	
	/**
	 * Returns false when any work order for this source and app has an empty name. Otherwise it
	 * returns true, also when no rows exist or the query throws.
	 */
	public static boolean haveTitle(Context ctx, int app, int id){
		String selection=
				"sourceid='"+id+"' AND "+
				"app='"+app+"' AND "+
				"name =''"+ " ";
		
		try {
			new Helper_UP_WO_Order(ctx);
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(),
					null, selection,	null, null, null, null);				
			if (c != null) {
				int count = c.getCount();
				c.close();
				if(count>0){
					return false;
				}
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}		
		return true;
	}
	
	/**
	 * Returns true when at least one row exists for the source and app. It returns false when none
	 * do or the query throws.
	 */
	public static boolean haveCorrectiveActions(Context ctx, int app,int id){
		String selection=
				"sourceid='"+id+"' AND "+
				"app='"+app+"' ";
		
		try {
			new Helper_UP_WO_Order(ctx);
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(),
					null, selection,	null, null, null, null);				
			if (c != null) {
				int count = c.getCount();
				c.close();
				if(count>0){
					return true;
				}
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}		
		return false;
	}
	/**
	 * Uses the same selection as getFailedPush.
	 */
	public static UP_WO_WorkOrder[] getPushExport(Context ctx, int app){
		String selection="suibmitted>'"+0+"' AND "+
 	 			"app='"+app+"' ";	
		try {
			new Helper_UP_WO_Order(ctx);
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(),
					null, selection,	null, null, null, null);				
			if (c != null) {
				UP_WO_WorkOrder[] items= new UP_WO_WorkOrder[c.getCount()];
				int cont=0;
				c.moveToFirst();
				while (!c.isAfterLast()) {
					UP_WO_WorkOrder item = getFromCursor(c);
					items[cont]=item;
					cont=cont+1;
					c.moveToNext();
				}
				c.close();
				return items;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}		
		return null;
	}	
	/**
	 * Returns all rows for a source and app, oldest startdate first. The list is empty when none
	 * match and null on error.
	 */
	public static ArrayList<UP_WO_WorkOrder> getWOs(Context ctx, int sourceid, Boolean includeid, int app){
		String selection= "sourceid='"+sourceid+"' AND "+
		"app='"+app+"' ";		
		try {
			new Helper_UP_WO_Order(ctx);
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(),
					null, selection,	null, null, null, "startdate"+" ASC ");			
			if (c != null) {
				ArrayList<UP_WO_WorkOrder> list= new ArrayList<UP_WO_WorkOrder>();
				c.moveToFirst();
				while (!c.isAfterLast()) {
					list.add(getFromCursor(c, includeid));
					c.moveToNext();
				}
				c.close();
				return list;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}		
		return null;
	}		
	
	/**
	 * Returns false when any row for this source and app has owner 0. Otherwise it returns true,
	 * including when no rows exist or the query throws.
	 */
	public static boolean isResponsibleSet(Context ctx, int sourceid, Boolean includeid, int app){
		String selection= "sourceid='"+sourceid+"' AND "+
		"app='"+app+"' AND "+
		"owner='0'";		
		try {
			new Helper_UP_WO_Order(ctx);
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(),
					null, selection,	null, null, null, null);			
			if (c != null) {
				int count = c.getCount();
				c.close();
				if(count>0){
					return false;
				}
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}		
		return true;
	}	
	
	
	/**
	 * Same as getWOs but selected by iid instead of sourceid.
	 */
	public static ArrayList<UP_WO_WorkOrder> getWOsEQI(Context ctx, int inspectionid, Boolean includeid, int app){
		String selection= "iid='"+inspectionid+"' AND "+
		"app='"+app+"' ";		
		try {
			new Helper_UP_WO_Order(ctx);
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(),
					null, selection,	null, null, null, "startdate"+" ASC ");			
			if (c != null) {
				ArrayList<UP_WO_WorkOrder> list= new ArrayList<UP_WO_WorkOrder>();
				c.moveToFirst();
				while (!c.isAfterLast()) {
					list.add(getFromCursor(c, includeid));
					c.moveToNext();
				}
				c.close();
				return list;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}		
		return null;
	}
	/**
	 * Same as haveCorrectiveActions but selected by iid.
	 */
	public static boolean haveEQICorrectiveActions(Context ctx, int app,int inspectionid){
		String selection=
				"iid='"+inspectionid+"' AND "+
				"app='"+app+"' ";
		
		try {
			new Helper_UP_WO_Order(ctx);
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(),
					null, selection,	null, null, null, null);				
			if (c != null) {
				int count = c.getCount();
				c.close();
				if(count>0){
					return true;
				}
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}		
		return false;
	}
	/**
	 * Counts app 15 rows with suibmitted above 0 that doExport has flagged as exported. The
	 * builder is reset outside the try block here.
	 */
	public static int getExportedListCount(Context ctx){
		new Helper_UP_WO_Order(ctx);
		int count=0;
		try {
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(),
					new String[] { "count(*) AS count" },
					"suibmitted>'"+0+"' AND "+
		 	 			"app='"+15+"' AND "+
		 	 			"exported='"+1+"'",
					null, null, null, null);			
			c.moveToFirst();
			count = c.getInt(0);
			c.close();
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return count;			
	}
	/**
	 * Runs the caller's where clause and sort order unchanged against the table. Either may be
	 * null, meaning no filter or the default order.
	 */
	public static ArrayList<UP_WO_WorkOrder> _execute(Context ctx, String where, String sortorder){
		new Helper_UP_WO_Order(ctx);
		try {
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(),
					null, where, null, null, null, sortorder);			
			if (c != null) {
				ArrayList<UP_WO_WorkOrder> list= new ArrayList<UP_WO_WorkOrder>();
				c.moveToFirst();
				while (!c.isAfterLast()) {
					list.add(getFromCursor(c));
					c.moveToNext();
				}
				c.close();
				return list;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}		
		return null;
	}	
	
	/**
	 * Returns the rows for one iid and app as an array: empty when none match and null on error.
	 */
	public static UP_WO_WorkOrder[] getPushEQI(Context ctx, int inspectionid, int app){
		String selection= "iid='"+inspectionid+"' AND "+
		"app='"+app+"' ";		
		
		try {
			new Helper_UP_WO_Order(ctx);
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(),
					null,selection,	null, null, null, null);	
			if (c != null) {
				UP_WO_WorkOrder[] items= new UP_WO_WorkOrder[c.getCount()];
				int cont=0;
				c.moveToFirst();
				while (!c.isAfterLast()) {
					UP_WO_WorkOrder item = getFromCursor(c, false);
					items[cont]=item;
					cont=cont+1;
					c.moveToNext();
				}
				c.close();
				return items;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}		
		return null;
	}		
	/**
	 * Returns the rows for one source and app as an array, in whatever order the database returns
	 * them.
	 */
	public static UP_WO_WorkOrder[] getPush(Context ctx, int sourceid, Boolean includeid, int app){
		String selection= "sourceid='"+sourceid+"' AND "+
		"app='"+app+"' ";		
		try {
			new Helper_UP_WO_Order(ctx);
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(),
					null,selection,	null, null, null, null);	
			if (c != null) {
				UP_WO_WorkOrder[] items= new UP_WO_WorkOrder[c.getCount()];
				int cont=0;
				c.moveToFirst();
				while (!c.isAfterLast()) {
					UP_WO_WorkOrder item = getFromCursor(c, includeid);
					items[cont]=item;
					cont=cont+1;
					c.moveToNext();
				}
				c.close();
				return items;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}		
		return null;
	}	
	
	/**
	 * Maps the row the caller has already positioned the cursor on to a work order. It returns
	 * null only when the cursor has no rows at all. The column suibmitted feeds setSubmitted.
	 */
	private static UP_WO_WorkOrder getFromCursor(Cursor c, Boolean includeid) {
		if (c.getCount() == 0)	return null;	
			UP_WO_WorkOrder item = new UP_WO_WorkOrder();	
			item.setLocalId(c.getInt(	c.getColumnIndex("_id"	)));
			item.setProjectid(c.getInt(	c.getColumnIndex("projectid"	)));
			item.setLocid(c.getInt(	c.getColumnIndex("locid"	)));
			item.setCategory(c.getInt(	c.getColumnIndex("category"	)));
			item.setSource(c.getString(	c.getColumnIndex("source"	)));
			item.setSourceid(c.getString(	c.getColumnIndex("sourceid"	)));
			item.setName(c.getString(	c.getColumnIndex("name"	)));
			item.setDescription(c.getString(	c.getColumnIndex("description"	)));
			item.setStartdate(c.getLong(	c.getColumnIndex("startdate"	)));
			item.setDuedate(c.getLong(	c.getColumnIndex("duedate"	)));
			item.setCreator(c.getInt(	c.getColumnIndex("creator"	)));
			item.setCompanyid(c.getInt(	c.getColumnIndex("companyid"	)));
			item.setOwner(c.getInt(	c.getColumnIndex("owner"	)));
			item.setPriority(c.getInt(	c.getColumnIndex("priority"	)));
			item.setStatus(c.getInt(	c.getColumnIndex("status"	)));
			item.setCompletedate(c.getInt(	c.getColumnIndex("completedate"	)));
			item.setSubmitted(c.getInt(	c.getColumnIndex("suibmitted"	)));
			item.setIid(c.getInt(	c.getColumnIndex("iid"	)));
			item.setConfidential(c.getInt(	c.getColumnIndex("confidential"	)));
			item.setIconId(c.getInt(c.getColumnIndex("iconId")));
			item.setMap_x(c.getString(	c.getColumnIndex("map_x"	)));
			item.setMap_y(c.getString(	c.getColumnIndex("map_y"	)));
			item.setMapId(c.getInt(	c.getColumnIndex("mapId"	)));
			item.setData(c.getString(	c.getColumnIndex("data"	)));
			item.setFilename(c.getString(	c.getColumnIndex("filename"	)));
			item.setQuestionid(c.getInt(	c.getColumnIndex("questionid"	)));
			item.setApp(	c.getInt(	c.getColumnIndex("app"	)));
			item.setSubsourceid(c.getInt(	c.getColumnIndex("subsourceid"	)));
			
			item.setExported(	c.getInt(	c.getColumnIndex("exported"	)));
			item.setCreate_lon(c.getString(c.getColumnIndex("create_lon")));
			item.setCreate_lat(c.getString(c.getColumnIndex("create_lat")));
			item.setClose_lat(c.getString(c.getColumnIndex("close_lat")));
			item.setClose_lon(c.getString(c.getColumnIndex("close_lon")));
			item.setLastSync(c.getLong(	c.getColumnIndex("lastSync"	)));
			item.setWolink(	c.getInt(	c.getColumnIndex("wolink"	)));
			
			return item;
	}	
	/**
	 * Same column mapping as the overload above, reading the current row.
	 */
	private static UP_WO_WorkOrder getFromCursor(Cursor c) {
		if (c.getCount() == 0)return null;	
		UP_WO_WorkOrder item = new UP_WO_WorkOrder();	
		item.setLocalId(c.getInt(	c.getColumnIndex("_id"	)));
		item.setProjectid(c.getInt(	c.getColumnIndex("projectid"	)));
		item.setLocid(c.getInt(	c.getColumnIndex("locid"	)));
		item.setCategory(c.getInt(	c.getColumnIndex("category"	)));
		item.setSource(c.getString(	c.getColumnIndex("source"	)));
		item.setSourceid(c.getString(	c.getColumnIndex("sourceid"	)));
		item.setName(c.getString(	c.getColumnIndex("name"	)));
		item.setDescription(c.getString(	c.getColumnIndex("description"	)));
		item.setStartdate(c.getLong(	c.getColumnIndex("startdate"	)));
		item.setDuedate(c.getLong(	c.getColumnIndex("duedate"	)));
		item.setCreator(c.getInt(	c.getColumnIndex("creator"	)));
		item.setCompanyid(c.getInt(	c.getColumnIndex("companyid"	)));
		item.setOwner(c.getInt(	c.getColumnIndex("owner"	)));
		item.setPriority(c.getInt(	c.getColumnIndex("priority"	)));
		item.setStatus(c.getInt(	c.getColumnIndex("status"	)));
		item.setCompletedate(c.getInt(	c.getColumnIndex("completedate"	)));
		item.setSubmitted(c.getInt(	c.getColumnIndex("suibmitted"	)));
		item.setIid(c.getInt(	c.getColumnIndex("iid"	)));
		item.setConfidential(c.getInt(	c.getColumnIndex("confidential"	)));
		item.setIconId(c.getInt(c.getColumnIndex("iconId")));
		item.setMap_x(c.getString(	c.getColumnIndex("map_x"	)));
		item.setMap_y(c.getString(	c.getColumnIndex("map_y"	)));
		item.setMapId(c.getInt(	c.getColumnIndex("mapId"	)));
		item.setData(c.getString(	c.getColumnIndex("data"	)));
		item.setFilename(c.getString(	c.getColumnIndex("filename"	)));
		item.setQuestionid(c.getInt(	c.getColumnIndex("questionid"	)));
		item.setApp(	c.getInt(	c.getColumnIndex("app"	)));
		item.setSubsourceid(c.getInt(	c.getColumnIndex("subsourceid"	)));
		
		item.setExported(	c.getInt(	c.getColumnIndex("exported"	)));
		item.setCreate_lat(	c.getString(	c.getColumnIndex("create_lat"	)));
		item.setCreate_lon(	c.getString(	c.getColumnIndex("create_lon"	)));
		item.setClose_lat(	c.getString(	c.getColumnIndex("close_lat"	)));
		item.setClose_lon(	c.getString(	c.getColumnIndex("close_lon"	)));
		item.setLastSync(c.getLong(	c.getColumnIndex("lastSync"	)));
		item.setWolink(	c.getInt(	c.getColumnIndex("wolink"	)));

		return item;
		}	
	
	/**
	 * Builds the column values for an insert or update, with _id included only when includeid is
	 * true. Save and Update both pass false, so the database assigns _id on insert and Update
	 * leaves it unchanged.
	 */
	private static ContentValues getContentValue(UP_WO_WorkOrder item,
			Boolean includeid) {
		ContentValues values = new ContentValues();
		
		if (includeid) {
			values.put("_id", item.getLocalId());
		}
		
		values.put("projectid", item.getProjectid());
		values.put("locid", item.getLocid());
		values.put("category", item.getCategory());
		values.put("source", item.getSource());
		values.put("sourceid", item.getSourceid());
		values.put("name", item.getName());
		values.put("description", item.getDescription());
		values.put("startdate", item.getStartdate());
		values.put("duedate", item.getDuedate());
		values.put("creator", item.getCreator());
		values.put("companyid", item.getCompanyid());
		values.put("owner", item.getOwner());
		values.put("priority", item.getPriority());
		values.put("status", item.getStatus());
		// Written as a long, although the cursor mappers read it back with getInt.
		values.put("completedate", Long.valueOf(item.getCompletedate()));
		values.put("suibmitted", item.getSubmitted());
		values.put("iid", item.getIid());
		values.put("confidential", item.getConfidential());
		values.put("iconId", item.getIconId());
		values.put("map_x", item.getMap_x());
		values.put("map_y", item.getMap_y());
		values.put("mapId", item.getMapId());
		values.put("data", item.getData());
		values.put("filename", item.getFilename());
		values.put("questionid", item.getQuestionid());
		values.put("app", item.getApp());
		values.put("subsourceid", item.getSubsourceid());
		
		values.put("exported", item.getExported());
		values.put("create_lon", item.getCreate_lon());
		values.put("create_lat", item.getCreate_lat());
		values.put("close_lon", item.getClose_lon());
		values.put("close_lat", item.getClose_lat());
		values.put("lastSync", item.getLastSync());
		values.put("wolink",item.getWolink());	
		
		return values;
	}

	
	/**
	 * A null where clause deletes every row. Returns the number of rows deleted, or 0 on error.
	 */
	public static int deleteAllRows(Context ctx){
		int c=0;
		try {			
			c = CGAApp.getInstance().getConnect().delete("UP_WO_workorder", null, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return c;		
	}	
	/**
	 * Deletes the row with this local id and returns how many rows were removed.
	 */
	public static int deleteID(Context ctx, int localId) {
		int count = 0;
		String where = "_id" + "=" + localId;
		try {
			count = CGAApp.getInstance().getConnect().delete("UP_WO_workorder", where, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return count;
	}	
	
	/**
	 * Deletes every row for a source id and app.
	 */
	public static int deleteLIID(Context ctx, int id, int app) {
		int count = 0;
		String where = 
				"sourceid='"+id+"' AND "+
				"app='"+app+"' ";		
		try {
			count = CGAApp.getInstance().getConnect().delete("UP_WO_workorder", where, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return count;
	}
	/**
	 * Deletes every row for an inspection id and app.
	 */
	public static int deleteInspectionID(Context ctx, int id, int app) {
		int count = 0;
		String where = 
				"iid='"+id+"' AND "+
				"app='"+app+"' ";		
		try {
			count = CGAApp.getInstance().getConnect().delete("UP_WO_workorder", where, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return count;
	}
	/**
	 * ids is compared to _id as one quoted value, so only rows whose _id equals the whole string
	 * are deleted.
	 */
	public static int deleteIDs(Context ctx, String ids) {
		int count = 0;
		String where = "_id"+ "='"+ ids+ "'";
		try {
			count = CGAApp.getInstance().getConnect().delete("UP_WO_workorder", where, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return count;
	}
	
	/**
	 * Inserts a new row without _id and returns its row id. SQLiteDatabase.insert gives -1 on
	 * failure, and 0 is returned if an exception is thrown.
	 */
	public static long Save(Context ctx, UP_WO_WorkOrder item) {
		long id = 0;

			try {
				ContentValues values = getContentValue(item, false);
				id =CGAApp.getInstance().getConnect()
						.insert("UP_WO_workorder", null, values);
			} catch (Exception e) {
				Log.i(TAG, "EXCEPTION" + e.toString());
				id = 0;
			}
		return id;
	}


	/**
	 * Overwrites every column except _id of the row matching the item's local id. Returns the
	 * number of rows changed, or 0 on exception. doSync persists each state change through this
	 * method.
	 */
	public static int Update(Context ctx, UP_WO_WorkOrder item) {
		int count = 0;
		String where = "_id"+ "='"+ item.getLocalId()+ "'";
		ContentValues values = getContentValue(item, false);
		try {
			count =CGAApp.getInstance().getConnect().update("UP_WO_workorder", values, where, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return count;
	}
	
	/**
	 * Deletes each id with its own call. A null entry would fail when it is unboxed to int.
	 */
	public static void clearIDS(Context ctx, ArrayList<Integer> ids){
		for(Integer resID: ids){
			deleteID(ctx, resID);
		}
	}
	
	/**
	 * Returns the row with this _id, or null when none exists, because getFromCursor returns null
	 * for an empty cursor.
	 */
	public static UP_WO_WorkOrder getID(Context ctx, int id) {
		UP_WO_WorkOrder item = null;
		String selection = "_id"+ "='"+ id+ "'";
		try {
			new Helper_UP_WO_Order(ctx);
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(),
					null, selection, null, null, null, null);			
			if (c != null) {
				c.moveToFirst();
				item = getFromCursor(c);
				c.close();
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return item;
	}
	
	/**
	 * Returns the first row for the source and app, or null if none. With several matches the
	 * query sets no order.
	 */
	public static UP_WO_WorkOrder getSourceID(Context ctx, int sourceid, int app) {
		UP_WO_WorkOrder item = null;
		String selection= "sourceid='"+sourceid+"' AND "+
		"app='"+app+"' ";		
		try {
			new Helper_UP_WO_Order(ctx);
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(),
					null, selection, null, null, null, null);			
			if (c != null) {
				c.moveToFirst();
				item = getFromCursor(c, false);
				c.close();
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return item;
	}
	
	
	/**
	 * Returns the first row matching source, question, location and app, or null when none match
	 * or on error.
	 */
	public static UP_WO_WorkOrder getWIQuestion(Context ctx, int sourceid, int questionid, int app, int locid) {
		UP_WO_WorkOrder item = null;
		String selection= 
		"sourceid='"+sourceid+"' AND "+
		"questionid='"+questionid+"' AND "+
		"locid='"+locid+"' AND "+
		"app='"+app+"'";		
		try {
			new Helper_UP_WO_Order(ctx);
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(),
					null, selection, null, null, null, null);			
			if (c != null) {
				c.moveToFirst();
				item = getFromCursor(c, false);
				c.close();
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return item;
	}
	
	/**
	 * Same as getWIQuestion without the location filter. The selection is logged under IA_WO.
	 */
	public static UP_WO_WorkOrder getAuditQuestion(Context ctx, int auditsrcid, int questionid, int app) {
		UP_WO_WorkOrder item = null;
		String selection= 
				"sourceid='"+auditsrcid+"' AND "+
				"questionid='"+questionid+"' AND "+
				"app='"+app+"'";		
				Log.i("IA_WO", selection);
				try {
			new Helper_UP_WO_Order(ctx);
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(),
					null, selection, null, null, null, null);			
			if (c != null) {
				c.moveToFirst();
				item = getFromCursor(c, false);
				c.close();
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return item;
	}	
	
	/**
	 * Returns, as strings, the questionid of every row for the source and app whose description is
	 * empty. An empty array means every row has a description, and null means the query threw.
	 */
	public static String[] getWoValidated(Context ctx, int sourceid, int app) {
		String selection= 
				"sourceid='"+sourceid+"' AND "+
				"description ='' AND "+
				"app='"+app+"'";		
		try {
			new Helper_UP_WO_Order(ctx);
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(),
					null, selection, null, null, null, null);			
			if (c != null) {
				String[] items= new String[c.getCount()];
				int cont=0;
				c.moveToFirst();
				while (!c.isAfterLast()) {
					items[cont]=c.getString(c.getColumnIndex("questionid"));
					cont=cont+1;
					c.moveToNext();
				}
				c.close();
				return items;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return null;
	}		

}
