/*
 * Downloads employee attendance statuses from the sync server and writes them onto employee
 * records in the default Realm. doSync first sets ta_status to 0 on every employee whose status is
 * 1 through clearTA. It then pages through server responses, passing each page's
 * SupplierAttendanceStatus objects to processList, which sets ta_status on the employee with the
 * matching subemployeeId. The SyncMaster and SyncHistory are saved in the same way on success and
 * on failure, and the timestamps advance only after the last page. initalSync applies a bundled
 * JSON feed through processList, and insertList stores nothing.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.subcontractor.DATA_SUB_employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SupplierAttendanceStatus;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPull;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Network;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.google.gson.Gson;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;

public class Helper_SUB_TA implements Helper_Base {

	
	
	public static String TAG = Helper_SUB_TA.class.getSimpleName();
	
	
	
	
	public void doSync(Context context, ConnectionState connectionState, SyncMaster sync,	SyncHistory sh, Boolean forceFullClean) throws Exception {
		
		SyncPull sp = new SyncPull();
		SyncPull.Request request = sp.new Request();
		request.setAction("download");
		request.setType("SUB_TA_status");
		request.setUpdatedate(sync.getLastsync() / 1000);
		// Pages are requested with a fixed size of 8000 records.
		request.setRecordCount(8000);
		request.setNewSync(true);
		
		// The session's pid is sent with the request when a session exists.
		Session session = util_Persist.retrieveSession(context);
		if (session!=null){
			request.setPid(session.getSession_pid());
		}

		Boolean forceClean = forceFullClean;
		if (sync.getForceClean() > 0)
			forceClean = true;

		if (forceClean || request.getUpdatedate() == 0) {
			request.setUpdatedate(1L);
			if (forceClean)
				request.setForceClean(1);
		}

		SyncPull.SyncResponse response = null;
		Gson gson = new Gson();

		boolean hasMoreRecords = true;
		boolean receivedIDS = false;
		boolean updateLast = false;
		boolean lastPage = false;
		int totalFlexObjects = 0;
		
		// notes: 
		//-This a realm database
		
		Long startsyncdate = System.currentTimeMillis();
		try {

			
			// Statuses are reset before the first request, so employees missing from the download
			// stay at 0, and the reset stays in place even if the download later fails; clearTA
			// logs its own errors instead of throwing.
			clearTA(context,session.getSession_pid());
			

			do {

				response = util_Network.postSync(connectionState,gson.toJson(request), request.getQueueid());

				// A missing response stops paging before the last page, so lastsync does not move.
				if (response == null) {
					hasMoreRecords = false;
				} else {

					int result = response.getResult();
					if (result == 1) {
						updateLast = true;
					} else if (result == 99053) { // Requires a full/clean sync
						
						
						// Unlike the stock levels helper, this only sets the shared "delete"
						// preference and removes no local data.
						SharedPreferences pref1 = context.getSharedPreferences("Delete", Context.MODE_PRIVATE); 
						SharedPreferences.Editor editor = pref1.edit();
						editor.putBoolean("delete", true);
						editor.apply();
					}
					else if (result == 99059) { // data regulated
						receivedIDS = true;
					}

					hasMoreRecords = false;
					
					ArrayList<SupplierAttendanceStatus> processList = new ArrayList<SupplierAttendanceStatus>();
					
					// Only a result of 1 carries statuses; any other result leaves hasMoreRecords
					// false and ends paging.
					if (response != null && response.getResult() == 1) {
						hasMoreRecords = response.isMore();
						lastPage = !hasMoreRecords;

						for (SyncPull.Files f : response.getFiles()) {
							processList.add(gson.fromJson(f.getData(),SupplierAttendanceStatus.class));
							totalFlexObjects++;
						}
						
						if(processList.size()>0){
							
							// Each page is written in its own Realm transaction, so pages already
							// applied stay applied if a later page fails.
							processList(context, processList.toArray(new SupplierAttendanceStatus[processList.size()]));
							
						}
						
						//Low memory
						processList.clear();					

						request.setNewSync(false);
						// Later pages continue from the server's update time, and newSync false
						// marks them as continuations.
						request.setUpdatedate((long) response.getUpdateTime());
					} 
				}

			} while (hasMoreRecords);

		} catch (Exception e) {
			
			// On failure the count and search name are saved, with no timestamp change, before the
			// exception is rethrown.
			sh.setRecords(totalFlexObjects);
			sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));			
			Helper_Sync.saveSync(context, sync);
			Helper_SyncHistory.insert(context, sh);
			throw e;
		}

		sh.setRecords(totalFlexObjects);
		sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
		// Timestamps are updated only after the last page. A regulated reply sets result 2 and a
		// one-hour next sync.
		if (hasMoreRecords == false) {
			// Both a successful result and a last page are needed; with a start of 20,000 and a
			// frequency of 60,000, nextsync becomes 80,000.
			if (updateLast && lastPage) {
				sh.setResult(1);
				sync.setLastsync(startsyncdate);
				sync.setNextsync(startsyncdate + sync.getFrequency());					
			}
			if (receivedIDS) {
				sh.setResult(2); // data is regulated, next sync in one hour
				sync.setNextsync(startsyncdate + util_Constants.F_HOUR);
			}
			// The counter rolls over from 101 to 0 and cleans this sync's history then.
			sync.setReset(sync.getReset() + 1);
			if (sync.getReset() > 100) {
				sync.setReset(0);
				Helper_SyncHistory.cleanHistory(context, sync.getName());
			}
		}
		Helper_Sync.saveSync(context, sync);
		Helper_SyncHistory.insert(context, sh);

	}
	
	/**
	 * Applies a bundled JSON array of status files without first resetting statuses; the
	 * timestamps advance only when parsing gives a non-null array.
	 */
	public void initalSync(Context context, ConnectionState connect,
			SyncMaster sync, String assetfeed) throws Exception {

		Gson gson = new Gson();
		
		Boolean updateLast = false;

		try {

			ArrayList<String> secure_ids = new ArrayList<String>();

			
			SyncPull.Files[] temp_files = gson.fromJson(assetfeed, SyncPull.Files[].class);

			if (temp_files != null) {

				updateLast = true;

				ArrayList<SupplierAttendanceStatus> processList = new ArrayList<SupplierAttendanceStatus>();
				
				for (SyncPull.Files f : temp_files) {
					processList.add(gson.fromJson(f.getData(),SupplierAttendanceStatus.class));
				}
				
				if(processList.size()>0){
					
					processList(context, processList.toArray(new SupplierAttendanceStatus[processList.size()]));
					
				}
				
				//Low memory
				processList.clear();				

			}

		} catch (Exception e) {
			
			throw e;
			
		}


		sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
		if (updateLast) {
			sync.setLastsync(System.currentTimeMillis());
			sync.setNextsync(System.currentTimeMillis() + sync.getFrequency());

			sync.setReset(sync.getReset() + 1);
			if (sync.getReset() > 100) {
				sync.setReset(0);
				Helper_SyncHistory.cleanHistory(context, sync.getName());
			}

			Helper_Sync.saveSync(context, sync);
		}
	}

	/**
	 * Statuses are written through processList instead, so this always returns false without
	 * storing anything.
	 */
	@Override
	public boolean insertList(Context context, ArrayList flexObjects) {

	
		return false;
	}
	
	/**
	 * Builds one status-0 entry for each employee whose status is 1 and writes them in one
	 * processList call; errors are printed and not thrown.
	 */
	public static void clearTA(Context context,int siteid) {
		
		
		 Realm realm = null;
		 try{
			realm = Realm.getDefaultInstance();
			RealmResults<DATA_SUB_employee> AllData = realm.where(DATA_SUB_employee.class).equalTo("status", 1).findAll();
						ArrayList<SupplierAttendanceStatus> processList = new ArrayList<SupplierAttendanceStatus>();				
					if (AllData != null && AllData.size() > 0)	{

							for(DATA_SUB_employee emp:AllData){
								
								SupplierAttendanceStatus status = new SupplierAttendanceStatus();								
								status.setCurrentstatus(0);
								status.setEmployeeId(emp.getSubemployeeId());								
								processList.add(status);
								
								
							}// for
							
							if(processList.size()>0){								
								// An empty result skips the write, since processList would return
								// at once anyway.
								processList(context, processList.toArray(new SupplierAttendanceStatus[processList.size()]));								
							}							
						

					}
					
					realm.close();
					
								
				
		
		 } catch (Exception e) {
				// processList rethrows a failed write, which skips the close above.
				if (realm != null && !realm.isClosed()) realm.close();
				e.printStackTrace();
				
		}		
		

		
	}
	
	/**
	 * Updates ta_status on matching employees in one Realm transaction. IDs with no matching
	 * employee are skipped. Errors are logged and rethrown.
	 */
	public static void processList(Context context, SupplierAttendanceStatus[] cs)  {

		if (cs.length == 0)
			return;

		Realm realm = null;
		try {
		      
			 realm = Realm.getDefaultInstance();
			 // All updates go in one transaction, with one query for each ID, so a failure
			 // part-way leaves none of this batch applied.
			 realm.beginTransaction();			 
			for (SupplierAttendanceStatus tc : cs) {				
				DATA_SUB_employee person =realm.where(DATA_SUB_employee.class).equalTo("subemployeeId", tc.getEmployeeId()).findFirst();
				if (person!=null){
					person.setTa_status(tc.getCurrentstatus());
				}				
			}			 		 
			realm.commitTransaction();
			realm.close();
			
		} catch (Exception e) {
			if (realm != null && !realm.isClosed()) {
				// The transaction is cancelled before closing so that partial updates are rolled
				// back rather than committed.
				if (realm.isInTransaction()) {
					realm.cancelTransaction();
				}
				realm.close();
			}
			
			Log.i(TAG, "Exception add new " + e.toString());
			throw new RuntimeException(e);
		}				
		
	}	

	/**
	 * Counts all employee records, whatever their status, and returns 0 if Realm fails.
	 */
	public static int totalCount(Context context) {

		int totalCount = 0;
		try {
			Realm realm = Realm.getDefaultInstance();
			totalCount = realm.where(DATA_SUB_employee.class).findAll().size();
			realm.close();
		} catch (Exception e) {
			Log.i(TAG, "Exception totalCount " + e.toString());
			e.printStackTrace();
		}

		return totalCount;
	}


}
