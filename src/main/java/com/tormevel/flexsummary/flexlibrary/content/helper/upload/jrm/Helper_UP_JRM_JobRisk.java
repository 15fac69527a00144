/*
 * Keeps the local UP_JRM_job_risk table of job risk records and sends them to the server, either
 * through sync passes or as an export file. A record's submitted column decides its path. At 0 it
 * is pending. At 1 or 2 it is sent as base64 JSON inside a ZIP, and at 3 as plain JSON. A ZIP
 * upload the server accepts parks the record at 5 or 6 until resetAllDue moves it on an hour
 * later, and a direct push it accepts deletes the record with its child rows and files. setDetails
 * builds each payload by filling the record with child lists from their own helpers, and doSync
 * writes the outcome into the SyncMaster and SyncHistory rows.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.jrm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.content.provider.upload.jrm.Push_JRM_JobRisk;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_EmployeeDiscipline;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_Events;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.generic.Helper_Photo;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.training.Helper_UP_Attendance;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Order;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_HDP_EmployeeDiscipline;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.generic.UP_Photo;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.jrm.UP_JRM_job_risk;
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

public class Helper_UP_JRM_JobRisk implements Helper_Base{
	public static String TAG = Helper_UP_JRM_JobRisk.class.getSimpleName();
	/**
	 * Shared by every instance and reset by each Context constructor; the static methods reach it
	 * through a helper they have just built, and a helper made with the no-argument constructor
	 * does not set it.
	 */
	private static SQLiteQueryBuilder sqlBuilder;
	/**
	 * Kept as a field so both catch blocks in doSync can delete the last ZIP written when a send
	 * throws.
	 */
	File zipfile;
	public Helper_UP_JRM_JobRisk(){
		
	}
	
	/**
	 * Points the shared builder at the UP_JRM_job_risk table; every query method below builds a
	 * helper this way first.
	 */
	public Helper_UP_JRM_JobRisk(Context mContext){
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("UP_JRM_job_risk");		
	}
	
	
	/**
	 * Runs one push pass, sending each due record alone in its own request. pushCount counts
	 * answered results. anotherPush is set by a 99059 answer, by a success, or when there is
	 * nothing to push, and only then do the SyncMaster times and reset counter move. apiFailed,
	 * set by server code 99059, makes the next try one F_HOUR away instead of the normal
	 * frequency.
	 */
	public void doSync(Context mContext, ConnectionState connection, SyncMaster myFetch,
			SyncHistory history, Boolean pushOnly) throws Exception {
		// Must run before getPush so that records parked at 5 or 6 for over an hour are back at 2
		// or 3 and are picked up in this same pass.
		resetAllDue(mContext);
		UP_JRM_job_risk[] myPush = getPush(mContext);
		int pushCount = 0;
		boolean anotherPush = false;
		boolean apiFailed = false;
		//setup JSON Request Push							
		SyncPush mPush = new SyncPush();
		// Request is an inner class and so is created from a SyncPush instance; action and type
		// stay fixed while setItems is replaced for every record.
		SyncPush.Request jsonRequest = mPush.new Request();
		jsonRequest.setAction("upload");
		jsonRequest.setType("JRM_Item");
		if(myPush !=null && myPush.length!=0){
			try {
				for(UP_JRM_job_risk curEmp : myPush){					
					// One item per request, so a failed answer only moves the submitted count of
					// this record.
					SyncPush.Files[] content = new SyncPush.Files[1];							
					// Fills the child lists from their tables before toString turns the record
					// into the item data.
					UP_JRM_job_risk curPush = setDetails(mContext, curEmp, false);
	
					mPush = new SyncPush();
					SyncPush.Files push = mPush.new Files();
					push.setData(curPush.toString());								
					content[0] = push;
										
					if(content.length > 0 ){
						jsonRequest.setItems(content);
						String top = jsonRequest.toString();						
						// getPush only returns 1 to 3, so only state 3 goes as plain JSON.
						// Example: a record uploaded by ZIP at 1 becomes 5, an hour later it
						// becomes 2, the next ZIP success makes it 6, then 3, and here it is
						// deleted once the server returns result 1.
						if(curPush.getSubmitted()>=3) {
							
							SyncPush.Response mRes = util_Network.pushSync(connection, top);
							// No response leaves the record unchanged, so it is tried again on the
							// next pass.
							if(mRes == null)
								continue;
							// Without per-file results the whole request failed: 99059 only flags
							// the API failure, while any other code counts one more attempt.
							if(mRes.getFiles()==null) { //query failed
								if(mRes.getResult() == 99059){
									apiFailed = true;
									anotherPush = true;
								} else {
									int subNum = curPush.getSubmitted()+1;
									curPush.setSubmitted(subNum);
									Update(mContext, curPush);
									// Moving from 3 to 4 takes the record out of getPush's range,
									// so the warning and event are raised on that move;
									// resetSubmitt can put it back to 1.
									if(subNum==4) {									
										myFetch.setWarning(1);
										Helper_Events.createApiFailedEvent(mContext, "JRM_Item");
									}
								}
								continue;
							}
							SyncPush.PushResult[] theResult = mRes.getFiles();			
							
							// Result 1 removes the record with all its child rows and files; any
							// other result counts a failed attempt. pushCount grows once per
							// returned result.
							for(SyncPush.PushResult rslt : theResult){							
								if(rslt.getResult() == 1){									
									deleteLocalData(mContext,rslt.getLocalid());									
									anotherPush = true;
								} else {
									int subNum = curPush.getSubmitted()+1;
									curPush.setSubmitted(subNum);
									Update(mContext, curPush);
									if(subNum==4) {		
										myFetch.setWarning(1);
										Helper_Events.createApiFailedEvent(mContext, "JRM_Item");
									}
								}
								pushCount++;
							}
						} else { //zip and send
							try{
								 // top.getBytes uses the platform default charset before the
								 // base64 step.
								 String top64 = util_Base64.encodeBytes(
										 top.getBytes()
										 );
								String folderPath = util_FileSystem
										.getMyDrivePath(mContext)
										+ "/Flex/ZIP2/";
								File folder = new File(folderPath);
								boolean success = false;
								// The ZIP2 folder is wiped and made anew for each record so it
								// holds only this upload; if mkdirs or mkdir fails, success stays
								// false and the record is skipped with no change.
								if (!folder.exists()) {
									success = folder.mkdirs();
								} else {
									try{
										util_FileSystem.delete(folder);									
									} catch(Exception e){
										e.printStackTrace();
									}
									success = folder.mkdir();
								}

								if (success) {
									//Save as ZIP
									String name = curPush.getLocalId() + "_" + util_FileSystem.getFileName_CustomFormat();
									String filename = name + ".zip";
									zipfile = new File(folder, filename);
									FileOutputStream dest = new FileOutputStream(zipfile);								
									ZipOutputStream zip = new ZipOutputStream(dest);		
									ZipEntry ze = new ZipEntry(name + ".txt");
									zip.putNextEntry(ze);
									
									byte[] tData = top64.toString().getBytes();
									zip.write(tData , 0, tData.length);							
									zip.closeEntry();
									// The stream is closed before uploading so the ZIP is complete
									// on disk.
									zip.close();
									if(zipfile.exists()){
										
									  	SyncPush.Response mRes3 = util_Network.uploadFile(zipfile.getAbsolutePath(), connection);
										// No response: the ZIP is removed and the record is left
										// as it was for the next pass.
										if(mRes3==null){		
											 if(zipfile!=null && zipfile.exists())
												 zipfile.delete();
											 continue;
										}
										if(mRes3.getResult() == 99059) {
											apiFailed = true;
											anotherPush = true;
										}
										// A 99059 answer is not written back or counted for this
										// record. Later records are still recorded.
										if(mRes3.getResult() != 99059) {
											// Any result other than 1 counts an attempt, so 1
											// becomes 2. Result 1 stamps lastSync, from which
											// resetAllDue measures its hour, and parks 1 at 5 and
											// 2 at 6.
											if(mRes3.getResult()!=1){	
												curPush.setSubmitted(curPush.getSubmitted()+1);	
											}else{
												curPush.setLastSync(System.currentTimeMillis());
												if(curPush.getSubmitted()==1)
													curPush.setSubmitted(5);
												else
													curPush.setSubmitted(6);
												anotherPush = true;
											}	
											Update(mContext, curPush);										
											pushCount++;
										}							
										
										// The ZIP is removed once the answer is handled, so ZIP2
										// is left empty after each record.
										if(zipfile.exists()){
											zipfile.delete();
										}
									} else {										
										// If the ZIP is not found after writing, the record counts
										// a failed attempt without any upload.
										curPush.setSubmitted(curPush.getSubmitted()+1);		
										Update(mContext, curPush);
										pushCount++;
									}
								}
							} catch (Exception e){			
								 // A failure while writing or uploading costs only this record's
								 // turn; the loop goes on with the next one.
								 if(zipfile!=null && zipfile.exists()){
									zipfile.delete();
								}	 
								 e.printStackTrace();
								 continue;
							}
						}
					}
				}
			} catch (Exception e) {
				// Errors outside the ZIP block, such as from setDetails or pushSync, end the pass
				// after removing any ZIP, so history and SyncMaster are not saved.
				if(zipfile!=null && zipfile.exists())
					zipfile.delete();
				throw e;
			}	  
		} else {
			// An empty array, where the query worked and nothing was due, still counts as a
			// finished pass and moves the times; null, where the query threw, does not.
			anotherPush = myPush != null;
		}
		
		
		
		
		//update HISTORY
		history.setRecords(pushCount);
		
		//update Master table		
		myFetch.setSearchname(util_Customer.replaceVariables(mContext, myFetch.getDisplayname()));
		Long currentTime = System.currentTimeMillis();
		if(anotherPush) {
			// Result 2 with a one-hour retry after a 99059 answer, result 1 with the table's own
			// frequency otherwise.
			if(apiFailed){
				history.setResult(2);
				myFetch.setNextsync(currentTime + util_Constants.F_HOUR);
			} else {
				history.setResult(1);
				myFetch.setNextsync(System.currentTimeMillis() + myFetch.getFrequency());		
			}
			
			myFetch.setLastsync(System.currentTimeMillis());
			myFetch.setReset(myFetch.getReset()+1);
			//clean up history table for push
			if(myFetch.getReset() > 100){
				myFetch.setReset(0);
				Helper_SyncHistory.cleanHistory(mContext,myFetch.getName());
			}
		}
		
		// Saved on every pass, even when anotherPush is false, so the warning and the search name
		// set above are stored.
		Helper_Sync.saveSync(mContext, myFetch);
		Helper_SyncHistory.insert(mContext,history);	
		
	}
	
	
	
	/**
	 * Fills curObj in place with its photos, crew, controls, hazards, prestart items, steps,
	 * sections, PPE, follow-up work orders and observations, each looked up by the record's local
	 * id, and returns the same object.
	 */
	private UP_JRM_job_risk setDetails(Context mContext, UP_JRM_job_risk curObj, boolean export){
		
		//Populate Photos
		curObj.setPhotos(Helper_Photo.getPush(mContext, curObj.getLocalId(), false, 18));	
 		//Populate Sign In Employees
		curObj.setCrew(Helper_UP_Attendance.getLocalPush(mContext, curObj.getLocalId(), 18));
		//Populate Arrays
		curObj.setControl(Helper_UP_JRM_control.getPush(mContext, curObj.getLocalId()));
		curObj.setHazards(Helper_UP_JRM_hazard.getPush(mContext, curObj.getLocalId()));
		curObj.setPrestart(Helper_UP_JRM_prestart.getPush(mContext, curObj.getLocalId()));
		curObj.setSteps(Helper_UP_JRM_steps.getPush(mContext, curObj.getLocalId()));
		curObj.setSections(Helper_UP_JRM_Section.getPush(mContext, curObj.getLocalId()));
		curObj.setPpe(Helper_UP_JRM_PPE.getPush(mContext, curObj.getLocalId()));
		curObj.setFallowupaction(Helper_UP_WO_Order.getPush(mContext, curObj.getLocalId(),false, 18));
		curObj.setObservation(Helper_EmployeeDiscipline.getPush(mContext, curObj.getLocalId(), false, 18));
		return curObj;
	}
	
	/**
	 * Puts every record with submitted above 0 back to 1, including ones at 4 and ones parked at 5
	 * or 6, and then clears the table warning; when no such record exists nothing changes, the
	 * warning included.
	 */
	public static void resetSubmitt(Context mContext, SyncMaster myFetch){
		//get failed Push List
		UP_JRM_job_risk[] myPush = getFailedPush(mContext); 
		if(myPush != null && myPush.length > 0 ) {		
			for(UP_JRM_job_risk curEmp : myPush){					
				curEmp.setSubmitted(1);
				Update(mContext, curEmp);				
			}
			//remove warning on table		
			myFetch.setWarning(0);
			int result = Helper_Sync.saveSync(mContext,myFetch);
			Log.i(TAG,"reset " + result + " " + myFetch.toString());
		}	
	}
	
	
	//Return Failed Data Transfer Objects
	private static UP_JRM_job_risk[] getFailedPush(Context mContext) {	
		// Selects every row with submitted above 0, not only failed ones; the array is sized from
		// the cursor count, and null is returned if the query throws.
		Helper_UP_JRM_JobRisk helper = new Helper_UP_JRM_JobRisk(mContext);
		try{
			Cursor digCursor = helper.sqlBuilder.query(CGAApp.getInstance().getConnect(), null,
					"submitted>'0'", null, null, null, null);
			if(digCursor!=null) {	
				UP_JRM_job_risk[] results = new UP_JRM_job_risk[digCursor.getCount()];
				int cnt=0;
				digCursor.moveToFirst(); 
				while(!digCursor.isAfterLast()) {						
					results[cnt++]=getFromCursor(digCursor);
					digCursor.moveToNext();
				}
				digCursor.close();			
				return results;
			}	
		}catch(Exception e){
			Log.i(TAG,"EXCEPTION" + e.toString());
		}
		return null;
	}
	
	//release storage for all tables
	public static void deleteLocalData(Context context, Integer localid){
		// Photo rows are read before deleteLIID removes them, because their file names are needed
		// to find the files. Media type 4 is removed from the other-files folder and type 2 from
		// the videos folder, each named as name plus "." plus file type.
		UP_Photo[] deleteFiles = Helper_Photo.getPush(context, localid, false, 18);
		if(deleteFiles!=null && deleteFiles.length > 0){			
			for(UP_Photo curImg : deleteFiles){	
				if(curImg.getFilename() != null && !curImg.getFilename().equalsIgnoreCase("")&&
					curImg.getMediaType() == 4) {
					String imgUri = util_FileSystem.getMyOtherFilesPath(context) + curImg.getFilename() + "." + curImg.getFiletype();
					File image = new File(imgUri);
					if(image.exists()){
						image.delete();
					}	
				}
				//test for video
				if(curImg.getMediaType() == 2) {
					String imgUri =  util_FileSystem.getMyVideosPath(context) + curImg.getFilename() + "." + curImg.getFiletype();
					File image = new File(imgUri);
					if(image.exists()){
						image.delete();
					}	
				}
				
			}
		}
		// The record row and each child table keyed by this local id are then removed.
		// Observations are deleted one at a time through Helper_EmployeeDiscipline.deleteLocalData
		// rather than by one bulk delete.
		deleteID(context, localid);
		Helper_Photo.deleteLIID(context, localid, 18);
		Helper_UP_Attendance.deleteLocalPush(context, localid, 18);
		Helper_UP_JRM_control.deleteAID(context, localid);
		Helper_UP_JRM_hazard.deleteAID(context, localid);		
		Helper_UP_JRM_prestart.deleteAID(context, localid);
		Helper_UP_JRM_steps.deleteAID(context, localid);	
		Helper_UP_JRM_Section.deleteAID(context, localid);
		Helper_UP_JRM_Answer.deleteAID(context, localid);
		Helper_UP_JRM_PPE.deleteAID(context, localid);
		Helper_UP_WO_Order.deleteLIID(context, localid,18 );
		//get Observation - local ID		
		ArrayList<UP_HDP_EmployeeDiscipline> myList = Helper_EmployeeDiscipline.getDisciplines(context, localid, true,18);
		if(myList != null && myList.size() > 0 ){
			for(UP_HDP_EmployeeDiscipline curDis : myList){
				 Helper_EmployeeDiscipline.deleteLocalData(context, curDis.getLocalId());
			}			
		} 
				
		
	}

	/**
	 * Writes every record with submitted above 0 into a single JRM_Item.txt request under
	 * Flex/Export and returns "SUCCESS". With no records it returns the no-items string and writes
	 * nothing. Each record is flagged exported and updated as its item is built, before the file
	 * is written, and warning 2 is then saved on the SyncMaster. Submitted states are left as they
	 * are.
	 */
	public String doExport(Context context, ConnectionState connection, SyncMaster myFetch) throws Exception {
		String result = "SUCCESS";
		UP_JRM_job_risk[] myPush = getFailedPush(context);
		boolean hasPush = true; //default
		if(myPush == null || myPush.length==0) {
			hasPush = false;
			result = context.getResources().getString(R.string.PX_no_items_to_export);
		}
		
		//setup JSON Request Push							
		SyncPush mPush = new SyncPush();
		SyncPush.Request jsonRequest = mPush.new Request();
		jsonRequest.setAction("upload");
		jsonRequest.setType("JRM_Item");
		
		if(hasPush) {
			try {
				String path = util_FileSystem.getMyDrivePath(context)+"/Flex/Export/";
				ArrayList<UP_JRM_job_risk> expAR = new ArrayList<UP_JRM_job_risk>();
				int cnt = 0;
				// Sized to all records, so the items keep the order of the query.
				SyncPush.Files[] content = new SyncPush.Files[myPush.length];
				for(UP_JRM_job_risk curEmp : myPush){					
															
					UP_JRM_job_risk curPush = setDetails(context, curEmp, true);
	
					mPush = new SyncPush();
					SyncPush.Files push = mPush.new Files();
					push.setData(curPush.toString());								
					content[cnt++] = push;
					curPush.setExported(1);
					Update(context, curPush);
				}
				
				if(content.length > 0 ){
					jsonRequest.setItems(content);
					String top = jsonRequest.toString();
					util_FileSystem.createTextPlainExportFile(context,top,"JRM_Item.txt",path);
					myFetch.setWarning(2);
					Helper_Sync.saveSync(context,myFetch);
				}
				
									
			} catch (Exception e) {
				String msg = e.getMessage();
				throw e;
			}				
		}
		return result;
	}
	
		
	
	/**
	 * The cast goes through toArray with a typed array, so an element of another type throws
	 * ArrayStoreException instead of returning false.
	 */
	@Override
	public boolean insertList(Context context, ArrayList insertData) {
		// Returns false when the bulk insert fails.
		return insertTransferList(context, (UP_JRM_job_risk[])insertData.toArray(new UP_JRM_job_risk[insertData.size()]));
	}
	
	/**
	 * Keeps each record's local id as _id and inserts through Push_JRM_JobRisk.bulkInsert. An
	 * empty array returns true without touching the database, and a negative count or any
	 * exception returns false.
	 */
	public static boolean insertTransferList(Context context,  UP_JRM_job_risk[] dObj){
		if (dObj.length == 0)
			return true;
		ArrayList<ContentValues> insertList = new ArrayList<ContentValues>();
		for(UP_JRM_job_risk curD : dObj){
			insertList.add(getContentValue(curD,true));	
		};			
		try {				
			if (Push_JRM_JobRisk.bulkInsert(
					CGAApp.getInstance().getConnect(), insertList.toArray(new ContentValues[insertList.size()])) < 0) throw new RuntimeException("bulkInsert failed");		
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	
	
	/**
	 * Counts every row whatever its state; 0 if the query throws.
	 */
	public static int totalCount(Context context) {
		Helper_UP_JRM_JobRisk helper = new Helper_UP_JRM_JobRisk(context);
		int results = 0;
		try{			
			String[] columns = new String[]{"count(*) AS count"};
			Cursor dataCursor = helper.sqlBuilder.query(
					CGAApp.getInstance().getConnect(),
					columns, 
					null, 
					null, 
					null, 
					null,
					null);			
			dataCursor.moveToFirst();	
			results = dataCursor.getInt(0);
			dataCursor.close();
		}catch(Exception e){
			Log.i(TAG,"EXCEPTION" + e.toString());
		}
		return results;
	}
	
/**
 * Counts only rows at submitted 1, not those at 2 or 3.
 */
public static int totalCountPush(Context context) {
	Helper_UP_JRM_JobRisk helper = new Helper_UP_JRM_JobRisk(context);
	int results = 0;
	try{			
		String[] columns = new String[]{"count(*) AS count"};
		Cursor dataCursor = helper.sqlBuilder.query(
				CGAApp.getInstance().getConnect(),
				columns, 
				"submitted='1'", 
				null, 
				null, 
				null,
				null);			
		dataCursor.moveToFirst();	
		results = dataCursor.getInt(0);
		dataCursor.close();
	}catch(Exception e){
		Log.i(TAG,"EXCEPTION" + e.toString());
	}
	return results;
}

/**
 * Moves records at submitted above 4 back into the push range once an hour has passed since
 * lastSync: 5 becomes 2 and any other value becomes 3. Example: lastSync 10:00 checked at 11:01
 * turns a 5 into 2, while checked at 10:59 it stays 5.
 */
public static void resetAllDue(Context context){
	long ltime = System.currentTimeMillis();
	Helper_UP_JRM_JobRisk helper = new Helper_UP_JRM_JobRisk(context);
	try{
		Cursor digCursor = helper.sqlBuilder.query(CGAApp.getInstance().getConnect(), null,
				"submitted>'4'", null, null, null, null);
		if(digCursor!=null) {	
			UP_JRM_job_risk[] results = new UP_JRM_job_risk[digCursor.getCount()];
			int cnt=0;
			digCursor.moveToFirst(); 
			while(!digCursor.isAfterLast()) {						
				results[cnt++]=getFromCursor(digCursor);
				UP_JRM_job_risk curObj = results[cnt-1];
				if(curObj.getLastSync()+3600000L < ltime) { //1 hour
					Log.i(TAG,"LAST SYNC" + (curObj.getLastSync()+3600000L) + "<" + ltime);
					if(curObj.getSubmitted()==5)
						curObj.setSubmitted(2);
					else 
						curObj.setSubmitted(3);
					Update(context,curObj);					
				} 
				else {
					Log.i(TAG,"LAST SYNC NOTHING to Update");
				}
				digCursor.moveToNext();
			}
			digCursor.close();			
		}	
	}catch(Exception e){
		Log.i(TAG,"EXCEPTION" + e.toString());
	}
}

	
	//Return Push Data Transfer Objects
	public static UP_JRM_job_risk[] getPush(Context mContext) {	
		// Returns the records at submitted 1, 2 or 3 that doSync sends; empty array when none,
		// null when the query throws.
		Helper_UP_JRM_JobRisk helper = new Helper_UP_JRM_JobRisk(mContext);
		try{
			Cursor digCursor = helper.sqlBuilder.query(CGAApp.getInstance().getConnect(), null,
					"submitted IN (1,2,3)", null, null, null, null);
			if(digCursor!=null) {	
				UP_JRM_job_risk[] results = new UP_JRM_job_risk[digCursor.getCount()];
				int cnt=0;
				digCursor.moveToFirst(); 
				while(!digCursor.isAfterLast()) {						
					results[cnt++]=getFromCursor(digCursor);
					digCursor.moveToNext();
				}
				digCursor.close();			
				return results;
			}	
		}catch(Exception e){
			Log.i(TAG,"EXCEPTION" + e.toString());
		}
		return null;
	}
	
	//Return Push Data Transfer Objects
	public static UP_JRM_job_risk[] getPushExport(Context mContext) {	
		// Same selection as getFailedPush: every row with submitted above 0.
		Helper_UP_JRM_JobRisk helper = new Helper_UP_JRM_JobRisk(mContext);
		try{
			Cursor digCursor = helper.sqlBuilder.query(CGAApp.getInstance().getConnect(), null,
					"submitted>'0'", null, null, null, null);
			if(digCursor!=null) {	
				UP_JRM_job_risk[] results = new UP_JRM_job_risk[digCursor.getCount()];
				int cnt=0;
				digCursor.moveToFirst(); 
				while(!digCursor.isAfterLast()) {						
					results[cnt++]=getFromCursor(digCursor);
					digCursor.moveToNext();
				}
				digCursor.close();			
				return results;
			}	
		}catch(Exception e){
			Log.i(TAG,"EXCEPTION" + e.toString());
		}
		return null;
	}
	
	//Return exported records
	public static ArrayList<UP_JRM_job_risk> getExportedList(Context mContext) {	
		// Rows flagged exported by doExport; an empty list when none, null when the query throws.
		Helper_UP_JRM_JobRisk helper = new Helper_UP_JRM_JobRisk(mContext);
		try{
			Cursor digCursor = helper.sqlBuilder.query(CGAApp.getInstance().getConnect(), null,
					"exported>'0'", null, null, null, null);
			if(digCursor!=null) {	
				ArrayList<UP_JRM_job_risk> results = new ArrayList<UP_JRM_job_risk>();
				
				digCursor.moveToFirst(); 
				while(!digCursor.isAfterLast()) {						
					results.add(getFromCursor(digCursor));
					digCursor.moveToNext();
				}
				digCursor.close();			
				return results;
			}	
		}catch(Exception e){
			Log.i(TAG,"EXCEPTION" + e.toString());
		}
		return null;
	}
	
	//Return total of exported records
	public static int getExportedListCount(Context mContext) {	
		// Counts the same exported rows as getExportedList; 0 if the query throws.
		Helper_UP_JRM_JobRisk helper = new Helper_UP_JRM_JobRisk(mContext);
		int results = 0;
		try{
			Cursor digCursor = helper.sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[]{"count(*) AS count"},
					"exported>'0'", null, null, null, null);
			digCursor.moveToFirst();	
			results = digCursor.getInt(0);
			digCursor.close();
		}	catch(Exception e){
			Log.i(TAG,"EXCEPTION" + e.toString());
		}
		return results;
	}
	
	//Return Job Risk Data Transfer Object
	public static UP_JRM_job_risk getAudit(Context mContext, int auditId) {
		// The id is placed into the selection as text; with no matching row, getFromCursor returns
		// null.
		String selection =  "_id='" + auditId +"'" ;
		Helper_UP_JRM_JobRisk helper = new Helper_UP_JRM_JobRisk(mContext);
		UP_JRM_job_risk results = null;
		try{
			Cursor digCursor = helper.sqlBuilder.query(CGAApp.getInstance().getConnect(), null,
					selection, null, null, null, null);		
			if(digCursor!=null) {	
				digCursor.moveToFirst(); 				
				results = getFromCursor(digCursor);				
				digCursor.close();			
				return results;
			}	
		}catch(Exception e){
			Log.i(TAG,"EXCEPTION" + e.toString());
		}
		return null;
	}
	

	
	
	//Return Job Risk Data Transfer Object
	private static UP_JRM_job_risk getFromCursor(Cursor cursor) {
		// Reads the row the cursor is on, column by column by name. It checks only that the cursor
		// has rows, so callers must have moved onto a row first. _id becomes the local id, and
		// lastSync is the time resetAllDue measures from.
		UP_JRM_job_risk results = null;
		if(cursor.getCount() == 0)
			return null;
		results = new UP_JRM_job_risk();
		int index = 0;
		int id = cursor.getInt(cursor.getColumnIndex("_id")); 
		results.setLocalId(id);
		index = cursor.getColumnIndex("projectid");
		int demoid = cursor.getInt(index); 
		results.setProjectid(demoid);
		index = cursor.getColumnIndex("typeid");
		demoid = cursor.getInt(index); 
		results.setTypeid(demoid);
		index = cursor.getColumnIndex("startdate");
		long stime = cursor.getLong(index); 
		results.setStartdate(stime);
		index = cursor.getColumnIndex("completedate");
		stime = cursor.getLong(index); 
		results.setCompletedate(stime);
		index = cursor.getColumnIndex("company");
		demoid = cursor.getInt(index); 
		results.setCompany(demoid);
		index = cursor.getColumnIndex("employeeid");
		demoid = cursor.getInt(index); 
		results.setEmployeeid(demoid);
		index = cursor.getColumnIndex("savestep");
		String body = cursor.getString(index); 
		results.setSaveStep(body);
		index = cursor.getColumnIndex("comments");
		body = cursor.getString(index); 
		results.setComments(body);
		index = cursor.getColumnIndex("weather");
		body = cursor.getString(index); 
		results.setWeather(body);
		index = cursor.getColumnIndex("signature");
		body = cursor.getString(index); 
		results.setSignature(body);
		index = cursor.getColumnIndex("lat");
		body = cursor.getString(index); 
		results.setLat(body);
		index = cursor.getColumnIndex("lon");
		body = cursor.getString(index); 
		results.setLon(body);
		index = cursor.getColumnIndex("submitted");
		demoid = cursor.getInt(index); 
		results.setSubmitted(demoid);
		index = cursor.getColumnIndex("locid");
		demoid = cursor.getInt(index); 
		results.setLocid(demoid);
		
		index = cursor.getColumnIndex("signatureSize");
		double ats = cursor.getDouble(index);
		results.setSignatureSize(ats);
		
		index = cursor.getColumnIndex("exported");
		demoid = cursor.getInt(index);
		results.setExported(demoid);
		
		index = cursor.getColumnIndex("status");
		demoid = cursor.getInt(index);
		results.setStatus(demoid);
		
		index = cursor.getColumnIndex("source");
		String sources = cursor.getString(index);
		results.setSource(sources);
		index = cursor.getColumnIndex("sourceid");
		String sourceids = cursor.getString(index);
		results.setSourceid(sourceids);
		index = cursor.getColumnIndex("objective");
		String objective = cursor.getString(index);
		results.setObjective(objective);
		index = cursor.getColumnIndex("title");
		String title = cursor.getString(index);
		results.setTitle(title);
		
		index = cursor.getColumnIndex("enddate");
		long edate = cursor.getLong(index); 
		results.setEnddate(edate);
		
		index = cursor.getColumnIndex("createdate");
		long cdate = cursor.getLong(index); 
		results.setCreatedate(cdate);
		
		//last sync
		index = cursor.getColumnIndex("lastSync");
		long laston = cursor.getLong(index); 
		results.setLastSync(laston);
		
		return results;
	}
	
	//Content Value for Job Risk Data Transfer Object
	private static ContentValues getContentValue(UP_JRM_job_risk data, boolean custom) {
		// custom adds _id from the local id, which bulk inserts need to keep ids. Save and Update
		// pass false, so Save lets the database assign _id and Update finds the row through its
		// where clause.
		ContentValues values = new ContentValues();
		
		if(custom)
			values.put("_id",data.getLocalId()); 
		values.put("projectid",data.getProjectid()); 
		values.put("typeid",data.getTypeid());
		values.put("startdate",data.getStartdate());
		values.put("completedate",data.getCompletedate());
		values.put("company",data.getCompany());
		values.put("employeeid",data.getEmployeeid());
		values.put("savestep",data.getSaveStep());
		values.put("comments",data.getComments());
		values.put("weather",data.getWeather());
		
		values.put("signature",data.getSignature());

		values.put("lat",data.getLat());
		values.put("lon",data.getLon());
		values.put("submitted",data.getSubmitted());
		
		values.put("locid",data.getLocid());
		values.put("signatureSize",data.getSignatureSize());
		values.put("exported",data.getExported());
		values.put("source",data.getSource());
		values.put("sourceid",data.getSourceid());
		values.put("status",data.getStatus());
		
		values.put("objective",data.getObjective());
		values.put("title",data.getTitle());
		values.put("enddate",data.getEnddate());
		values.put("createdate",data.getCreatedate());
		values.put("lastSync",data.getLastSync());
		
		return values;
	}	
	
	//remove all rows for sync
	public static int deleteAllRows(Context context) {
	// A null where clause makes SQLiteDatabase.delete remove every row and return how many it
	// removed; 0 if it throws.
	int results = 0;
	String where = null;
		try{  
			results = CGAApp.getInstance().getConnect().delete("UP_JRM_job_risk", where, null);
		
		}catch(Exception e){
			Log.i(TAG,"EXCEPTION" + e.toString());
			
		}
		
		return results;	
	}
	
	//remove data based on local ID
	public static int deleteID(Context context, int ID) {
		// Removes only the job row; deleteLocalData also handles the child rows and files.
		int results = 0;
		String where = "_id=" + ID;
		try{  
			results = CGAApp.getInstance().getConnect().delete("UP_JRM_job_risk", where, null);		
		}catch(Exception e){
			Log.i(TAG,"EXCEPTION" + e.toString());
			
		}
		
		return results;	
	}

	
	public static long Save(Context context, UP_JRM_job_risk dObj) {
		// Returns the new row id from insert, -1 when insert reports an error, or 0 when it
		// throws.
		long results = 0;
		try{
			ContentValues initialValues = getContentValue(dObj, false);
			results = CGAApp.getInstance().getConnect().insert(
					"UP_JRM_job_risk", null, initialValues);
			
		} catch(Exception e){
			Log.i(TAG,"EXCEPTION" + e.toString());
		}
		return results;
	}
	
	
	public static int Update(Context mContext, UP_JRM_job_risk dObj) {
		
		// Writes every column from dObj over the row with its local id and returns how many rows
		// changed, which is 0 on no match or on an exception.
		ContentValues values = getContentValue(dObj, false);
		int results = 0;
		try{
			SQLiteDatabase contentDB = CGAApp.getInstance().getConnect();
			results = contentDB.update("UP_JRM_job_risk", 
					values,
					"_id=" + dObj.getLocalId(), null);
		}catch(Exception e){
			Log.i(TAG,"EXCEPTION" + e.toString());
		}
			
		return results;		
	}
	
	//Return all pending records of an employee and company
	public static ArrayList<UP_JRM_job_risk> getAllPending(Context mContext, int empid, int company) {	
		// Pending means submitted 0, never sent. Rows for this employee and company come out
		// oldest start date first, and null is returned only if the query throws.
		String selection =  "submitted='0' AND "+
		"employeeid='" +empid + "' AND "+
				"company='" +company + "'" ;
				Helper_UP_JRM_JobRisk helper = new Helper_UP_JRM_JobRisk(mContext);
		try{
			Cursor dataCursor = helper.sqlBuilder.query(CGAApp.getInstance().getConnect(), null,
					selection, null, null, null, 
					"startdate ASC ");
			ArrayList<UP_JRM_job_risk> results;
			if(dataCursor!=null) {
				results=new ArrayList<UP_JRM_job_risk>();
				dataCursor.moveToFirst(); 
				while(!dataCursor.isAfterLast()) {						
					UP_JRM_job_risk record = getFromCursor(dataCursor);
					results.add(record);
					dataCursor.moveToNext();
				}
				dataCursor.close();
				return results;
			}			
		} catch(Exception e){
			Log.i(TAG,"EXCEPTION" + e.toString());
		}	
		return null;
	}
	

	

	
	
}
