/*
 * Keeps the local Realm table of work orders in step with the server and answers the app's
 * work-order lists from it. doSync pages through download requests and writes each page through
 * insertList and insertHistoryList. It then records the run on the SyncMaster module and a
 * SyncHistory entry, and purges status-0 rows; initalSync writes orders from JSON the caller
 * already holds. The static getters each open the default Realm, build a query from arguments or
 * the Session (company, employee id, usergroup, available projects), pass each hit to a new
 * WorkOrder's init, and return null rather than an empty list when nothing matches. The cleanup
 * methods delete rows by status, age or id set inside one transaction each, cancelling the
 * transaction and closing the Realm when a step throws.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.DATA_WO_workorder;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Usergroup;
import com.tormevel.flexsummary.flexlibrary.content.model.data.WOCC;
import com.tormevel.flexsummary.flexlibrary.content.model.data.WorkOrder;
import com.tormevel.flexsummary.flexlibrary.content.model.data.WorkOrderCatgeory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPull;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Network;
import com.tormevel.flexsummary.utilities.util_Permissions;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.google.gson.Gson;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Calendar;

public class Helper_WorkOrder implements Helper_Base {


	/**
	 * Static, so all instances share it; it is set only by the Context constructor.
	 */
	private static SQLiteQueryBuilder sqlBuilder ;
	/**
	 * Log tag used by the Log.i calls in this class; it is public and not final.
	 */
	public static String TAG = Helper_WorkOrder.class.getSimpleName() ;


	/**
	 * Leaves the shared query builder as an earlier Context construction set it, or null if none
	 * has run.
	 */
	public Helper_WorkOrder() {  }

	public Helper_WorkOrder(Context context){

		// Each construction replaces the shared builder for every instance and points it at the
		// DATA_WO_workorder table.
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("DATA_WO_workorder");

	}

	/**
	 * Pulls work orders page by page until the server reports no more records, answers with
	 * another result code, or gives no response. The first request carries the module's last sync
	 * in seconds. After each page, updatedate becomes that response's update time, so the next
	 * page resumes from there. On success, lastsync and nextsync advance from startTime.
	 * Exceptions from the network, parsing or the insert are recorded on the module and history,
	 * then rethrown.
	 */
	public void doSync(Context context, ConnectionState connectionState, SyncMaster module,
					   SyncHistory hist, Boolean forceReset) throws Exception {

		// Local variables
		int resultCode = 0;
		// Collects the id of every received work order; the force-clean check after the loop reads
		// its size.
		ArrayList<Integer> deviceIds = new ArrayList<Integer>();
		// Building the Initial Request object
		SyncPull sync = new SyncPull();
		// Request is an inner class of SyncPull, so it is created through a SyncPull instance.
		SyncPull.Request request = sync.new Request();

		//initial data for request
		request.setAction("download");
		request.setType("workorders");
		// The page size comes from the request's own default for this context.
		request.setRecordCount(request.getDefaultRecordCount(context));
		// lastsync is kept in milliseconds but the request takes seconds, so 1,700,000,000,000 ms
		// is sent as 1,700,000,000.
		request.setUpdatedate(module.getLastsync()/1000);
		// Marks the first page of a run; it is cleared after the first page with result 1.
		request.setNewSync(true);

		//force clean if the module asks for it or a reset is requested; a last sync date of 0 also starts from the beginning
		Boolean forceClean = module.getForceClean() > 0 || forceReset;
		// Both cases send updatedate 1 instead of the stored value. Only a forced clean adds the
		// request flag, so a first run with lastsync 0 and no reset asks from the start without
		// it.
		if(forceClean || request.getUpdatedate() == 0) {
			request.setUpdatedate(1L);
			if(forceClean){
				request.setForceClean(1);
			}
		}

		// Taken before any request. It becomes lastsync on success and is the base for nextsync.
		long startTime = System.currentTimeMillis();
		// hasMoreRecords drives the loop, and hasMoreRequestRecords mirrors the last page's more
		// flag. syncSucceeded is set only when a result-1 page reports nothing more, and
		// requestCapped records a 99059 reply.
		boolean hasMoreRecords = true,
				hasMoreRequestRecords = false,
				syncSucceeded = false,
				requestCapped = false;
		// Counts records across all pages for the history entry; the count is stored on failure
		// too.
		int recordCount = 0;

		try {

			// Execute the POST
			while (hasMoreRecords) {
				SharedPreferences pref;
				// The request is serialized anew on each pass, so the updatedate and newSync
				// changes made after the previous page are sent.
				SyncPull.SyncResponse response = util_Network.postSync(connectionState, new Gson().toJson(request), request.getQueueid());
				// A null response ends the loop with syncSucceeded still false, so lastsync and
				// nextsync keep their old values.
				if (response != null) {
					resultCode = response.getResult();

					switch (resultCode) {
					// This result sets the delete flag in the Delete preferences file and empties
					// the whole work-order table before stopping; syncSucceeded stays false.
					case 99053:
						pref = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
						SharedPreferences.Editor e = pref.edit();
						e.putBoolean("delete", true );
						e.apply();
						deleteAllRows(context);
						hasMoreRecords = false;
						break;
					// Stops the loop and marks the run as capped; the flag is acted on after the
					// loop.
					case 99059:
						hasMoreRecords = false;
						requestCapped = true;
						break;
					case 1:
						// Holds only this page, so memory grows with the page size rather than
						// with the whole download.
						ArrayList<WorkOrder> workOrders = new ArrayList<>();

						if(response!=null) {
							if (response.getResult() == 1) {
								// The page's more flag decides whether the loop asks again.
								hasMoreRequestRecords = response.isMore();
								SyncPull.Files[] obj2 = response.getFiles();
								for (SyncPull.Files wo : obj2) {
									// Each file's data field holds one work order as JSON. A parse
									// error throws out of the loop into the catch below.
									WorkOrder workOrder = new Gson().fromJson(wo.getData(), WorkOrder.class);
									deviceIds.add(workOrder.getWorkorderId());
									workOrders.add(workOrder);
									recordCount++;
								}
							}
						}

						if(workOrders.size()>0) {
							// Writes the page in one Realm transaction. insertHistoryList rethrows
							// failures, so a bad page ends the sync through the catch below.
							insertList(context, workOrders);
						}

						workOrders.clear();

						request.setNewSync(false);
						// The next request continues from this page's server update time, not from
						// the stored lastsync.
						request.setUpdatedate((long) response.getUpdateTime());

						// True only on the final page. A run of three pages ends with more false
						// on the third page and gives true; a run stopped by 99059 after page two
						// keeps false.
						syncSucceeded = !hasMoreRequestRecords;
						break;
					// Any other result code ends the run with neither success nor the capped
					// handling.
					default:
						hasMoreRecords = false;
						break;
					}
				} else {
					hasMoreRecords = false;
				}
				// hasMoreRequestRecords starts false and changes only on result 1, so every other
				// outcome also ends the loop here.
				if (!hasMoreRequestRecords)
					hasMoreRecords = false;
			}

			// The module's force-clean request is cleared only when the forced run finished and
			// brought at least one record, so an empty forced download is asked for again next
			// time.
			if(forceClean && syncSucceeded && deviceIds.size()>0){
				module.setForceClean(0);
			}
		} catch (Exception ex) {
			// On failure the module and history are saved without touching lastsync, nextsync or
			// the history result, and the exception is rethrown to the caller.
			hist.setRecords(recordCount);
			module.setSearchname(util_Customer.replaceVariables(context, module.getDisplayname()));
			Helper_Sync.saveSync(context, module);
			Helper_SyncHistory.insert(context, hist);
			throw ex;
		}

		hist.setRecords(recordCount);
		module.setSearchname(util_Customer.replaceVariables(context, module.getDisplayname()));

		// The loop only exits normally with hasMoreRecords false, so this block runs on every run
		// that did not throw.
		if(!hasMoreRecords){
			if(syncSucceeded){
				// nextsync = startTime + frequency: with startTime 1,000,000 ms and a frequency of
				// 900,000, the next run is due at 1,900,000.
				hist.setResult(1);
				module.setLastsync(startTime);
				module.setNextsync(startTime + module.getFrequency());
			}

			// A capped response ends the loop, and earlier pages of that run leave syncSucceeded
			// false, so lastsync stays; result 2 and the one-hour delay are recorded.
			if(requestCapped){
				hist.setResult(2);
				//Set next sync to one hour from now for API throttle
				module.setNextsync(startTime + util_Constants.F_HOUR);
			}

			// Counts finished runs. Past 100 the counter returns to 0 and this module's history is
			// trimmed, so a value of 100 becomes 101 and then 0, and trimming happens on every
			// 101st run.
			module.setReset(module.getReset()+1);
			if(module.getReset() > 100){
				module.setReset(0);
				Helper_SyncHistory.cleanHistory(context, module.getName());
			}
		}

		// Saved on every normal finish, unsuccessful ones included, so searchname and the run
		// counter persist.
		Helper_Sync.saveSync(context, module);
		Helper_SyncHistory.insert(context, hist);

		/// delete any inactive WO from Table //
		try {
			// Runs after the module and history are saved, so a failure here cannot undo them.
			// Rows stored with status 0 by the pages above are removed here.
			deleteInactive(context);
		}catch(Exception ex){
			Log.i(TAG,"EXCEPTION deleteInactive"+ex.toString());
			ex.printStackTrace();
		}

	}



	/**
	 * Loads work orders from JSON handed in by the caller instead of from the network. Unlike
	 * doSync it sends nothing and writes no SyncHistory, and it saves the module only when the
	 * JSON parsed to a non-null array.
	 */
	public void initalSync(Context context, ConnectionState connectionState,
						   SyncMaster module, String jsonData) throws Exception {

		boolean hasRecords = false;
		ArrayList<WorkOrder> orders = new ArrayList<>();
		ArrayList<String> deviceIds = new ArrayList<>();
		try{
			// jsonData must be a JSON array of files whose data fields hold work-order JSON; Gson
			// gives null for a null input, and fileList is then null.
			SyncPull.Files[] fileList = new Gson().fromJson(jsonData, SyncPull.Files[].class);

			if (fileList != null) {
				// An empty array still counts as having records, so lastsync moves forward even
				// when nothing was inserted.
				hasRecords = true;
				for(SyncPull.Files order : fileList){
					WorkOrder wo =  new Gson().fromJson(order.getData(), WorkOrder.class);
					deviceIds.add(""+ wo.getWorkorderId());
					orders.add(wo);
				}

				if(orders.size()>0) {
					insertList(context, orders);
				}
				orders.clear();
			}
		} catch (Exception ex) {
			// Parse or insert failures are logged and rethrown, and the module is then not saved.
			Log.i(TAG, "Error syncing", ex);
			 throw ex;
		}


		module.setSearchname(util_Customer.replaceVariables(context, module.getDisplayname()));

		if(hasRecords){
			// Both values use the current time after the insert, while doSync uses the time before
			// its first request.
			module.setLastsync(System.currentTimeMillis());
			module.setNextsync(System.currentTimeMillis() + module.getFrequency());
			// Same run counter as doSync: past 100 it resets to 0 and this module's history is
			// trimmed.
			module.setReset(module.getReset()+1);

			if(module.getReset() > 100){
				module.setReset(0);
				Helper_SyncHistory.cleanHistory(context, module.getName());
			}
			Helper_Sync.saveSync(context, module);
		}

	}


	/**
	 * Removes every row with status 0 and returns how many matched. The count is taken before the
	 * delete, so a failure during the transaction still returns it. Any exception is swallowed
	 * after the rollback and close.
	 */
	public static int deleteInactive(Context context){
		int count = 0 ;
		Realm realm = null;
		try {
			realm  =Realm. getDefaultInstance();
			RealmResults<DATA_WO_workorder> cats = realm.where(DATA_WO_workorder.class).equalTo("status", 0).findAll();
			count = cats.size();
			realm.beginTransaction();
			cats.deleteAllFromRealm();
			realm.commitTransaction();
			realm.close();

		}
		catch (Exception ex){
			// Rolls back a transaction left open by the failing step, then closes the instance
			// opened above.
			if (realm != null && !realm.isClosed()) {
				if (realm.isInTransaction()) {
					realm.cancelTransaction();
				}
				realm.close();
			}
			ex.printStackTrace();
		}
		return  count ;
	}
/**
 * Deletes rows with status 2 whose completedate is older than the number of days in the
 * WO_APP_Timeframe option. A missing, non-numeric, zero or negative option leaves the table as it
 * is.
 */
public static void doCleanup(Context context) {
    int days = 0;
    String data = Helper_FlexOption.getID(context, "WO_APP_Timeframe");
    if(data != null){
        try {
            days = Integer.parseInt(data);
        }
        catch (NumberFormatException ex){
            ex.printStackTrace();
            days = 0;
        }
    }
    if(days>0) {
        Realm realm = null;
        try {
            realm  =Realm. getDefaultInstance();
            long currentTime = System.currentTimeMillis() / 1000;
            // completedate is compared in epoch seconds. For 30 days, 30 * 24 * 60 * 60 =
            // 2,592,000 seconds are subtracted from now. The product is int arithmetic, so it
            // stays exact only up to 24,855 days.
            long time  = currentTime - (days * 24 * 60 * 60); //seconds
            RealmResults<DATA_WO_workorder> cats = realm.where(DATA_WO_workorder.class).equalTo("status", 2).lessThan("completedate",time).findAll();
            cats.size() ;
            realm.beginTransaction();
            cats.deleteAllFromRealm();
            realm.commitTransaction();
            realm.close();

        }
        catch (Exception ex){
            if (realm != null && !realm.isClosed()) {
                if (realm.isInTransaction()) {
                    realm.cancelTransaction();
                }
                realm.close();
            }
            ex.printStackTrace();
        }
    }
}

	/**
	 * Returns the ids, as strings, of status-1 rows whose startdate is more than 15,552,000
	 * seconds ago (180 days of 86,400 s). Returns null when no row matches or on error.
	 */
	public static String[] getWoIdsOlderThan6Months(Context context) {
		try {
			Realm realm = Realm.getDefaultInstance();
			long currentTime = System.currentTimeMillis() / 1000;
			long time  = currentTime - 15552000L; //seconds
			RealmResults<DATA_WO_workorder> projects = realm.where(DATA_WO_workorder.class).equalTo("status", 1).lessThan("startdate",time).findAll();
			// The array is sized from the result before the loop, so each slot is filled in result
			// order.
			String[] woIds = new String[projects.size()];
			int i = 0 ;

			if(projects!=null && projects.size()>0){

				for(DATA_WO_workorder project: projects){
					woIds[i] = "" + project.getWorkorderId();
					i++;
				}
			}else{
				realm.close();
				return null ;
			}
			realm.close();
			return woIds ;
		}
		catch (Exception ex){
			ex.printStackTrace();
		}
		return null;
	}



	/**
	 * Interface entry point used by doSync and initalSync. Copying into a WorkOrder array throws
	 * ArrayStoreException if an element is not a WorkOrder, and write failures arrive as a
	 * RuntimeException, so true is the only value returned.
	 */
	@Override
	public boolean insertList(Context context, ArrayList items) {

		WorkOrder[] tempArray = new WorkOrder[items.size()];
		tempArray = (WorkOrder[]) items.toArray(tempArray);
		insertHistoryList(context, tempArray);
		return true;
	}


	/**
	 * Upserts a batch of work orders in one transaction. Either every item is stored, or on any
	 * exception the whole batch is rolled back and rethrown wrapped in a RuntimeException.
	 */
	public static void insertHistoryList(Context context, WorkOrder[] items) {

		// An empty batch returns before a Realm instance is opened.
		if(items.length == 0) {
			return;
		}
		Realm realm = null;
		try {

			realm  = Realm.getDefaultInstance();
			realm.beginTransaction();

			for(WorkOrder item : items) {
		// A new unmanaged object per item; every field is copied from the model before it is
		// handed to Realm.
		DATA_WO_workorder local  = new DATA_WO_workorder();

			local.setWorkorderId(item.getWorkorderId()) ;
			local.setProjectid(item.getProjectid()) ;
			local.setLocid(item.getLocid()) ;
			local.setCategory(item.getCategory()) ;
			local.setSource(item.getSource()) ;
			local.setEqcat(item.getEqcat()) ;
			local.setSourceid(item.getSourceid()) ;
			local.setSubsourceid(item.getSubsourceid()) ;
			local.setNumber(item.getNumber()) ;
			local.setName(item.getName()) ;
			local.setDescription(item.getDescription()) ;
			local.setStartdate(item.getStartdate()) ;
			local.setDuedate(item.getDuedate()) ;
			local.setCompletedate(item.getCompletedate()) ;
			local.setCreator(item.getCreator()) ;
			local.setCompanyid(item.getCompanyid()) ;
			local.setOwner(item.getOwner()) ;
			local.setPriority(item.getPriority()) ;
			local.setStatus(item.getStatus()) ;
			local.setRead_assigned(item.getRead_assigned()) ;
			local.setRead_workfor(item.getRead_workfor()) ;
			local.setSignature_requestor(item.getSignature_requestor()) ;
			local.setSignature_owner(item.getSignature_owner()) ;
			local.setConfidential(item.getConfidential()) ;
			local.setClose_company(item.getClose_company()) ;
			local.setClose_by(item.getClose_by()) ;

				// copyToRealmOrUpdate replaces a stored row with the same primary key instead of
				// adding a second one, so a downloaded order overwrites its earlier copy.
				realm.copyToRealmOrUpdate(local) ;
			}
			realm.commitTransaction();
			realm.close();
		} catch (Exception ex) {
			if (realm != null && !realm.isClosed()) {
				if (realm.isInTransaction()) {
					realm.cancelTransaction();
				}
				realm.close();
			}
			Log.i(TAG, "Exception add new "+ex.toString());
			throw new RuntimeException(ex);
		}
	}



	/**
	 * Counts all stored work orders, or returns 0 if opening or querying the Realm throws.
	 */
	public static int totalCount(Context context) {
		int count = 0 ;
		try {
			Realm realm  =Realm. getDefaultInstance();
			count = realm.where(DATA_WO_workorder.class).findAll().size();
			realm.close();
		} catch (Exception ex) {
			Log.i(TAG, "Exception totalCount " + ex.toString());
			ex.printStackTrace();
		}
		return count ;
	}





	/**
	 * Upserts one work order with the same field copy as insertHistoryList. Failures are only
	 * logged, so the caller gets no signal that the write was rolled back.
	 */
	public static void Update(Context context, WorkOrder item){
		Realm realm = null;
		try {

			realm  = Realm.getDefaultInstance();
			realm.beginTransaction();


			DATA_WO_workorder local  = new DATA_WO_workorder();

				local.setWorkorderId(item.getWorkorderId()) ;
				local.setProjectid(item.getProjectid()) ;
				local.setLocid(item.getLocid()) ;
				local.setCategory(item.getCategory()) ;
				local.setSource(item.getSource()) ;
				local.setEqcat(item.getEqcat()) ;
				local.setSourceid(item.getSourceid()) ;
				local.setSubsourceid(item.getSubsourceid()) ;
				local.setNumber(item.getNumber()) ;
				local.setName(item.getName()) ;
				local.setDescription(item.getDescription()) ;
				local.setStartdate(item.getStartdate()) ;
				local.setDuedate(item.getDuedate()) ;
				local.setCompletedate(item.getCompletedate()) ;
				local.setCreator(item.getCreator()) ;
				local.setCompanyid(item.getCompanyid()) ;
				local.setOwner(item.getOwner()) ;
				local.setPriority(item.getPriority()) ;
				local.setStatus(item.getStatus()) ;
				local.setRead_assigned(item.getRead_assigned()) ;
				local.setRead_workfor(item.getRead_workfor()) ;
				local.setSignature_requestor(item.getSignature_requestor()) ;
				local.setSignature_owner(item.getSignature_owner()) ;
				local.setConfidential(item.getConfidential()) ;
				local.setClose_company(item.getClose_company()) ;
				local.setClose_by(item.getClose_by()) ;
		realm.copyToRealmOrUpdate(local);
			realm.commitTransaction();
			realm.close();
		}catch(Exception ex){
			if (realm != null && !realm.isClosed()) {
				if (realm.isInTransaction()) {
					realm.cancelTransaction();
				}
				realm.close();
			}
			Log.i(TAG, "Exception add new "+ex.toString());


		}

	}





	/**
	 * Deletes through the app's SQL connection rather than Realm, with no where clause. Returns
	 * the count that delete reports, or 0 when it throws.
	 */
	public static int deleteAllRowsSql(Context context){
		int count = 0 ;
		try {
			count = CGAApp.getInstance().getConnect().delete("DATA_WO_workorder", null, null);
		}
		catch (Exception ex){
			Log.i(TAG,"EXCEPTION"+ex.toString());
		}
		return count ;
	}


	/**
	 * Empties the Realm work-order table in one transaction; doSync calls it on result 99053.
	 * Errors roll back, close the Realm and are only logged.
	 */
	public static void deleteAllRows(Context context){

		Realm realm = null;
		try {
			realm  = Realm.getDefaultInstance();
			RealmResults<DATA_WO_workorder> tasks = realm.where(DATA_WO_workorder.class).findAll();
			realm.beginTransaction();
			tasks.deleteAllFromRealm();
			realm.commitTransaction();

			realm.close();
		}
		catch (Exception ex){
			if (realm != null && !realm.isClosed()) {
				if (realm.isInTransaction()) {
					realm.cancelTransaction();
				}
				realm.close();
			}
			Log.i(TAG,"deleteAllRows exc "+ex.toString()) ;
			ex.printStackTrace();
		}

	}

	/**
	 * Deletes every row whose workorderId is not in ids. The notEqualTo conditions are joined with
	 * AND, so for ids [4, 9] the query is workorderId != 4 AND != 9, and rows 4 and 9 remain. A
	 * null or empty list deletes nothing.
	 */
	public static void deleteExceptIDS(Context context, ArrayList<Integer> ids){
		Realm realm = null;
		try {
			realm  = Realm.getDefaultInstance();
			RealmQuery<DATA_WO_workorder> query  = realm.where(DATA_WO_workorder.class);
			if(ids!=null && ids.size() != 0){
				for(Integer id : ids){
					query.notEqualTo("workorderId",id);
				}
				RealmResults<DATA_WO_workorder> tasks = query.findAll();
				realm.beginTransaction();
				tasks.deleteAllFromRealm();
				realm.commitTransaction();

			}
			realm.close();
		}
		catch (IllegalArgumentException ex){
			if (realm != null && !realm.isClosed()) {
				if (realm.isInTransaction()) {
					realm.cancelTransaction();
				}
				realm.close();
			}
			Log.i(TAG,"EXCEPTION deleteExceptIDS"+ex.toString()) ;
		}
	}


	/**
	 * Lists status-1 orders of the given company that eid owns, have read_assigned 0 and have
	 * started, sorted by earliest duedate. Returns null when none match or on error.
	 */
	public static ArrayList<WorkOrder>  getMyUnread(Context context,  int company, int eid){
		ArrayList<WorkOrder> workorders = new ArrayList<>();
		// 259,200,000 ms is 72 hours: 72 * 3,600,000.
		Long time72 = System.currentTimeMillis() - 259200000L ;

		try{
			Realm realm  = Realm.getDefaultInstance();
			// startdate is compared with now in epoch seconds, as in the other startdate filters
			// here.
			RealmResults<DATA_WO_workorder> orders = realm.where(DATA_WO_workorder.class)
					.equalTo("status", 1)
					.equalTo("companyid",company)
					.equalTo("owner",eid)
					.equalTo("read_assigned",0)
					.lessThan("startdate",System.currentTimeMillis()/1000)
					.lessThan("read_assigned", time72)
					.findAll().sort("duedate", Sort.ASCENDING);

			if(orders!=null && orders.size()>0){
				for(DATA_WO_workorder workOrder: orders){

					// Each managed row is passed to a fresh WorkOrder's init while the Realm is
					// still open; the list is returned only after the close.
					WorkOrder WorkOrder = new WorkOrder() ;
					WorkOrder.init(workOrder);
					workorders.add(WorkOrder);
				}
				realm.close();
				return workorders ;
			}else{
				realm.close();
				return null ;
			}
		}catch(Exception ex){ex.printStackTrace();}
		return null ;
	}





	/**
	 * Orders with status 1 or 5 that have started, limited to the ids Helper_WOCC reports for the
	 * session's employee and company.
	 */
	public static ArrayList<WorkOrder>  getInterestedIn(Context context) {
		ArrayList<WorkOrder> workorders = new ArrayList<>();
		try {
			Realm realm  = Realm.getDefaultInstance();
			Session session = util_Persist.retrieveSession(context);
			Integer[] status = new Integer[2];
			status[0] = 1;
			status[1] = 5;

			Integer[] listWOIds = Helper_WOCC.getWOIDsForCC(context,session.getSession_eid(),session.getCompany());
			RealmQuery<DATA_WO_workorder> query = null;
			// With no WOCC ids the id filter is dropped, so the list then holds every started
			// order with status 1 or 5 rather than none.
			if(listWOIds.length>0){
				query = realm.where(DATA_WO_workorder.class)
						.in("status", status)
						.lessThan("startdate",System.currentTimeMillis()/1000)
						.in("workorderId",listWOIds);
			}else{
				query = realm.where(DATA_WO_workorder.class)
						.in("status", status)
						.lessThan("startdate",System.currentTimeMillis()/1000);
					}
			RealmResults<DATA_WO_workorder> orders = query	.findAll()
					.sort("duedate", Sort.ASCENDING);

			if(orders!=null && orders.size()>0){
				for(DATA_WO_workorder workOrder: orders){
					WorkOrder WorkOrder = new WorkOrder() ;
					WorkOrder.init(workOrder);
					workorders.add(WorkOrder);
				}
				realm.close();
				return workorders ;
			}else{
				realm.close();
				return null ;
			}
		}catch(Exception ex){ex.printStackTrace();}
		return null ;
	}



	/**
	 * Started orders with status 1 or 5 that the session employee created in the session company,
	 * earliest duedate first; null if none.
	 */
	public static ArrayList<WorkOrder>  getCreatedByMy(Context context){
		ArrayList<WorkOrder> workorders = new ArrayList<>();

		try{
			Realm realm  = Realm.getDefaultInstance();
			Session session = util_Persist.retrieveSession(context);
			Integer[] status = new Integer[2];
			status[0] = 1;
			status[1] = 5;

			RealmResults<DATA_WO_workorder> orders = realm.where(DATA_WO_workorder.class)
					.equalTo("creator", session.getSession_eid())
					.equalTo("companyid",session.getCompany())
					.in("status", status)
					.lessThan("startdate",System.currentTimeMillis()/1000)
					.findAll()
					.sort("duedate", Sort.ASCENDING);

			if(orders!=null && orders.size()>0){
				for(DATA_WO_workorder workOrder: orders){
					WorkOrder WorkOrder = new WorkOrder() ;
					WorkOrder.init(workOrder);
					workorders.add(WorkOrder);
				}
				realm.close();
				return workorders ;
			}else{
				realm.close();
				return null ;
			}
		}catch(Exception ex){ex.printStackTrace();}
		return null ;
	}


	/**
	 * Started status-1 orders owned by the session employee in the session company, earliest
	 * duedate first; null if none.
	 */
	public static ArrayList<WorkOrder>  getMyTask(Context context) {
		ArrayList<WorkOrder> workorders = new ArrayList<>();
		try {
			Realm realm  = Realm.getDefaultInstance();
			Session session = util_Persist.retrieveSession(context);

			RealmResults<DATA_WO_workorder> orders = realm.where(DATA_WO_workorder.class)
					.equalTo("companyid",session.getCompany())
					.equalTo("owner", session.getSession_eid())
					.equalTo("status", 1)
					.lessThan("startdate",System.currentTimeMillis()/1000)
					.findAll()
					.sort("duedate", Sort.ASCENDING);
			if(orders!=null && orders.size()>0){
				for(DATA_WO_workorder workOrder: orders){
					WorkOrder WorkOrder = new WorkOrder() ;
					WorkOrder.init(workOrder);
					workorders.add(WorkOrder);
				}
				realm.close();
				return workorders ;
			}else{
				realm.close();
				return null ;
			}
		}catch(Exception ex){ex.printStackTrace();}
		return null ;
	}

	/**
	 * Started status-1 orders in the session's available projects with owner 0 and companyid 0,
	 * narrowed to the usergroup's allowed categories when its wo value is 1.
	 */
	public static ArrayList<WorkOrder>  getUnassigned(Context context) {
		ArrayList<WorkOrder> workorders = new ArrayList<>();
		try {
			Realm realm  = Realm.getDefaultInstance();
			Session session = util_Persist.retrieveSession(context);
			RealmResults<DATA_WO_workorder> orders ;
			Integer[] ids;

			ArrayList<Integer> categories = new ArrayList<>();
			Usergroup group = Helper_Usergroups.getGroupForId(context,session.getSession_usergroup());
			// Realm's in() takes boxed values, so the session's int project ids are copied into an
			// Integer array; with no projects, ids stays null.
			if(session.getSession_projectsAvailable()!=null && session.getSession_projectsAvailable().length>0){
				 ids = new Integer[session.getSession_projectsAvailable().length];
				int c = 0;
				for (int id : session.getSession_projectsAvailable()) {
					ids[c] = id;
					c++;
				}
			}else{
				ids = null;
			}
			boolean check = false;
			if(group!=null ){
				// A group whose wo value is 1 turns on the category filter. Repeated category ids
				// are skipped while the list is built, so [3, 3, 7] becomes [3, 7].
				if(group.getWo()==1){
					ArrayList<WorkOrderCatgeory> cats = Helper_WorkorderCategory.getAllAllowedCategories(context, session.getSession_usergroup(),false);
					if(cats!=null) {
						if (cats != null && cats.size() != 0) {
							for (WorkOrderCatgeory c : cats) {
								if(!categories.contains(c.getWocategoryId()))
									categories.add(c.getWocategoryId());
							}
						} else {
							L.i("TAG_OVER", "WO Category Filter null");
						}
					}
					// check is set even when no categories came back, so the category in() below
					// then gets an empty array.
					check=true;
				}
			}
			RealmQuery<DATA_WO_workorder> query = null ;
			if(check){
			query = realm.where(DATA_WO_workorder.class)
					.in("projectid", ids)
					.equalTo("companyid",0)
					.equalTo("owner", 0)
					.equalTo("status", 1)
					.lessThan("startdate",System.currentTimeMillis()/1000)
					.in("category",categories.toArray(new Integer[categories.size()]));
			}else{
				query = realm.where(DATA_WO_workorder.class)
						.in("projectid", ids)
						.equalTo("companyid",0)
						.equalTo("owner", 0)
						.equalTo("status", 1)
						.lessThan("startdate",System.currentTimeMillis()/1000);
			}
			orders = query.findAll().sort("duedate", Sort.ASCENDING);

			if(orders!=null && orders.size()>0){
				for(DATA_WO_workorder workOrder: orders){
					WorkOrder WorkOrder = new WorkOrder() ;
					WorkOrder.init(workOrder);

					workorders.add(WorkOrder);

				}
				realm.close();
				return workorders ;
			}else{
				realm.close();
				return null ;
			}
		}catch(Exception ex){ex.printStackTrace();}
		return null ;
	}




	/**
	 * Started status-1 orders at one location within the session's available projects. Uses the
	 * same optional category filter as getUnassigned but no owner or company condition.
	 */
	public static ArrayList<WorkOrder>  getLocationTasks(Context context, int locId) {
		ArrayList<WorkOrder> workorders = new ArrayList<>();
		try {
			Realm realm  = Realm.getDefaultInstance();
			Session session = util_Persist.retrieveSession(context);
			RealmResults<DATA_WO_workorder> orders ;
			Integer[] ids;

			ArrayList<Integer> categories = new ArrayList<>();
			Usergroup group = Helper_Usergroups.getGroupForId(context,session.getSession_usergroup());

			if(session.getSession_projectsAvailable()!=null && session.getSession_projectsAvailable().length>0){
				 ids = new Integer[session.getSession_projectsAvailable().length];
				int c = 0;
				for (int id : session.getSession_projectsAvailable()) {
					ids[c] = id;
					c++;
				}
			}else{
				ids = null;
			}
			boolean check = false;
			if(group!=null ){
				if(group.getWo()==1){
					ArrayList<WorkOrderCatgeory> cats = Helper_WorkorderCategory.getAllAllowedCategories(context, session.getSession_usergroup(),false);
					if(cats!=null) {
						if (cats != null && cats.size() != 0) {
							for (WorkOrderCatgeory c : cats) {
								if(!categories.contains(c.getWocategoryId()))
									categories.add(c.getWocategoryId());
							}
						} else {
							L.i("TAG_OVER", "WO Category Filter null");
						}
					}
					check=true;
				}
			}
			RealmQuery<DATA_WO_workorder> query = null ;
			if(check){
			query = realm.where(DATA_WO_workorder.class)
					.in("projectid", ids)
					.equalTo("locid",locId)
					.equalTo("status", 1)
					.lessThan("startdate",System.currentTimeMillis()/1000)
					.in("category",categories.toArray(new Integer[categories.size()]));
			}else{
				query = realm.where(DATA_WO_workorder.class)
						.in("projectid", ids)
						.equalTo("locid",locId)
						.equalTo("status", 1)
						.lessThan("startdate",System.currentTimeMillis()/1000);
			}
			orders = query.findAll().sort("duedate", Sort.ASCENDING);

			if(orders!=null && orders.size()>0){
				for(DATA_WO_workorder workOrder: orders){
					// When checkP for WPI at level 2 is false, every row is kept. When it is true,
					// rows with confidential 1 are kept only if checkConfidential returns false
					// for the session.
					if(!util_Permissions.checkP(context,"WPI",2)){
						WorkOrder WorkOrder = new WorkOrder() ;
						WorkOrder.init(workOrder);
							workorders.add(WorkOrder);
					}else{
						if(workOrder.getConfidential()==1){
							WorkOrder WorkOrder = new WorkOrder() ;
							WorkOrder.init(workOrder);
							if(checkConfidential(context,WorkOrder,session)){
								// not involved, so skip it
							}else{
								workorders.add(WorkOrder);
							}
						}else{
							WorkOrder WorkOrder = new WorkOrder() ;
							WorkOrder.init(workOrder);
							workorders.add(WorkOrder);
						}
					}
				}
				realm.close();
				return workorders ;
			}else{
				realm.close();
				return null ;
			}
		}catch(Exception ex){ex.printStackTrace();}
		return null ;
	}

	/**
	 * Started orders with status 1 or 5 in one category across the session's available projects,
	 * with the same confidential filtering as getLocationTasks.
	 */
	public static ArrayList<WorkOrder>  _executeConfidential(Context context,int category) {
		ArrayList<WorkOrder> workorders = new ArrayList<>();
		try {
			Realm realm  = Realm.getDefaultInstance();
			Session session = util_Persist.retrieveSession(context);
			Integer[] ids;
			if(session.getSession_projectsAvailable()!=null && session.getSession_projectsAvailable().length>0){

				ids = new Integer[session.getSession_projectsAvailable().length];
				int c = 0;
				for (int id : session.getSession_projectsAvailable()) {
					ids[c] = id;
					c++;
				}
			}else{
				ids = null;
			}

			Integer[] status = new Integer[2];
			status[0] = 1;
			status[1] = 5;
			RealmResults<DATA_WO_workorder> orders = realm.where(DATA_WO_workorder.class)
					.in("projectid",ids)
					.equalTo("category",category)
					.in("status", status)
					.lessThan("startdate",System.currentTimeMillis()/1000)
					.findAll()
					.sort("duedate", Sort.ASCENDING);

			if(orders!=null && orders.size()>0){
				for(DATA_WO_workorder workOrder: orders){
					// Same permission split as in getLocationTasks.
					if(!util_Permissions.checkP(context,"WPI",2)){
						WorkOrder WorkOrder = new WorkOrder() ;
						WorkOrder.init(workOrder);
						workorders.add(WorkOrder);
					}else{
						if(workOrder.getConfidential()==1){
							WorkOrder WorkOrder = new WorkOrder() ;
							WorkOrder.init(workOrder);
							if(checkConfidential(context,WorkOrder,session)){
								// not involved, so skip it
							}else{
								workorders.add(WorkOrder);
							}
						}else{
							WorkOrder WorkOrder = new WorkOrder() ;
							WorkOrder.init(workOrder);
							workorders.add(WorkOrder);
						}
					}

				}
				realm.close();
				return workorders ;
			}else{
				realm.close();
				return null ;
			}
		}catch(Exception ex){ex.printStackTrace();}
		return null ;
	}



	/**
	 * Returns the distinct categories, as strings, of started orders with status 1 or 5 in the
	 * session's available projects. They come in order of first appearance by ascending duedate,
	 * or null if no order matches.
	 */
	public static ArrayList<String>  getCategoriyIds(Context context) {

		try {

			Session session = util_Persist.retrieveSession(context);
			ArrayList<String> categories =  new ArrayList<>()  ;
			Integer[] ids;
			if(session.getSession_projectsAvailable()!=null && session.getSession_projectsAvailable().length>0){
				ids = new Integer[session.getSession_projectsAvailable().length];
				int c = 0;
				for (int id : session.getSession_projectsAvailable()) {
					ids[c] = id;
					c++;
				}
			}else{
				ids = null;
			}
			Integer[] status = new Integer[2];
			status[0] = 1;
			status[1] = 5;


			Realm realm  = Realm.getDefaultInstance();
			RealmResults<DATA_WO_workorder> orders = realm.where(DATA_WO_workorder.class)

					.in("status",status).in("projectid", ids).lessThan("startdate",System.currentTimeMillis()/1000).findAll().sort("duedate", Sort.ASCENDING);
			ArrayList<WorkOrder> workorders = new ArrayList<>() ;
			if(orders!=null && orders.size()>0){
				for(DATA_WO_workorder Order: orders){

					// The contains check on the string form drops repeats, so categories 5, 2, 5
					// give a list of 5 and 2.
					if(!categories.contains(""+Order.getCategory())) {
						categories.add(""+Order.getCategory());
					}


				}
				realm.close();
				return categories;
			}else{
				realm.close();
				return null ;
			}
		}catch(Exception ex){ex.printStackTrace();}
		return null ;
	}

	/**
	 * Orders with status 1 or 5, source EQUIPMENT and sourceid equal to the asset id as text,
	 * excluding confidential ones. When searchCategory is set and the usergroup's wo value is 1,
	 * only allowed categories count. A session company above 0 adds a companyid match.
	 */
	public static ArrayList<WorkOrder> getOpenOrdersForAsset(Context context,  int assetId, boolean searchCategory){
		Session session = util_Persist.retrieveSession(context);

		try {

			Integer[] status = new Integer[2];
			status[0] = 1;
			status[1] = 5;

			Realm realm  = Realm.getDefaultInstance();
			RealmResults<DATA_WO_workorder> orders;
			RealmQuery<DATA_WO_workorder>query = null;
		if(searchCategory){
			Usergroup group = Helper_Usergroups.getGroupForId(context, session.getSession_usergroup());
			if (group != null && group.getWo() == 1) {
				ArrayList<WorkOrderCatgeory> cats = Helper_WorkorderCategory.getAllAllowedCategories(context, session.getSession_usergroup(),false);

				if (cats != null && cats.size() > 0) {
					Integer[] filterIds = new Integer[cats.size()];
					int c = 0;
					for (WorkOrderCatgeory cat : cats) {
						filterIds[c] = cat.getWocategoryId();
						c++;
					}

					if (session != null && session.getCompany() > 0) {
						// sourceid is stored as text, so asset 42 is matched against the string
						// 42.
						query = realm.where(DATA_WO_workorder.class)
								.in("status", status)
								.equalTo("source", "EQUIPMENT")
								.equalTo("sourceid", "" + assetId)
								.equalTo("confidential",0)
								.equalTo("companyid", session.getCompany())
								.in("category",filterIds);
					} else {
						query = realm.where(DATA_WO_workorder.class)
								.in("status", status)
								.equalTo("source", "EQUIPMENT")
								.equalTo("sourceid", "" + assetId)
								.equalTo("confidential",0)
								.in("category",filterIds);
					}
				}
			} else {
				if (session != null && session.getCompany() > 0) {
					query =     realm.where(DATA_WO_workorder.class)
							.in("status", status)
							.equalTo("source", "EQUIPMENT")
							.equalTo("sourceid", "" + assetId)
							.equalTo("confidential",0)
							.equalTo("companyid", session.getCompany());
				} else {
					query =     realm.where(DATA_WO_workorder.class)
							.in("status", status)
							.equalTo("source", "EQUIPMENT")
							.equalTo("sourceid", "" + assetId)
							.equalTo("confidential",0);
				}
			}
		} else {


				if (session != null && session.getCompany() > 0) {
					query =     realm.where(DATA_WO_workorder.class)
							.in("status", status)
							.equalTo("source", "EQUIPMENT")
							.equalTo("sourceid", "" + assetId)
							.equalTo("confidential",0)
							.equalTo("companyid", session.getCompany());
				} else {

					query =     realm.where(DATA_WO_workorder.class)
							.in("status", status)
							.equalTo("source", "EQUIPMENT")
							.equalTo("sourceid", "" + assetId)
							.equalTo("confidential",0);
				}
			}





			orders = query
					.findAll()
					.sort("duedate", Sort.ASCENDING);


			ArrayList<WorkOrder> workorders = new ArrayList<>() ;
			if(orders!=null && orders.size()>0){
				for(DATA_WO_workorder Order: orders){
					WorkOrder WorkOrder = new WorkOrder() ;
					WorkOrder.init(Order);
					workorders.add(WorkOrder);
				}
				realm.close();
				return workorders ;
			}else{
				realm.close();
				return null ;
			}
		}catch(Exception ex){ex.printStackTrace();}
		return null ;

	}


	/**
	 * Non-confidential orders with status 2 owned by userID in the given company, newest
	 * completedate first; null if none.
	 */
	public static ArrayList<WorkOrder>  getClosedEmployeeTask(Context context,  int userID, int company) {
		ArrayList<WorkOrder> workorders = new ArrayList<>();
		try {



			Realm realm  = Realm.getDefaultInstance();
			RealmResults<DATA_WO_workorder> orders = realm.where(DATA_WO_workorder.class)
					.equalTo("status", 2)
					.equalTo("owner", userID)
					.equalTo("confidential",0)
					.equalTo("companyid",company)
					.findAll()
					.sort("completedate", Sort.DESCENDING);

			if(orders!=null && orders.size()>0){
				for(DATA_WO_workorder workOrder: orders){
					WorkOrder WorkOrder = new WorkOrder() ;
					WorkOrder.init(workOrder);
					workorders.add(WorkOrder);
				}
				realm.close();
				return workorders ;
			}else{
				realm.close();
				return null ;
			}
		}catch(Exception ex){ex.printStackTrace();}
		return null ;
	}





	/**
	 * Non-confidential orders with status 1 or 5 owned by workforID in the given company, earliest
	 * duedate first. Unlike the session-based queries, there is no startdate filter.
	 */
	public static ArrayList<WorkOrder> getOpenEmployeeTask(Context context,  int workforID, int company) {

		ArrayList<WorkOrder> workorders = new ArrayList<>();
		try {

			Realm realm  = Realm.getDefaultInstance();
			Integer[] status = new Integer[2];
			status[0] = 1;
			status[1] = 5;
			RealmResults<DATA_WO_workorder> orders = realm.where(DATA_WO_workorder.class)
					.in("status", status)
					.equalTo("owner", workforID)
					.equalTo("confidential",0)
					.equalTo("companyid",company)
					.findAll()
					.sort("duedate", Sort.ASCENDING);

			if(orders!=null && orders.size()>0){
				for(DATA_WO_workorder workOrder: orders){
					WorkOrder WorkOrder = new WorkOrder() ;
					WorkOrder.init(workOrder);
					workorders.add(WorkOrder);
				}
				realm.close();
				return workorders ;
			}else{
				realm.close();
				return null ;
			}
		}catch(Exception ex){ex.printStackTrace();}
		return null ;
	}





	/**
	 * Non-confidential orders with status 1 or 5 for companyId, limited to the usergroup's allowed
	 * categories when its wo value is 1, with no startdate or owner filter.
	 */
	public static ArrayList<WorkOrder> getOpenSubcontractorTask(Context context,  int companyId, Session session) {

		ArrayList<WorkOrder> workorders = new ArrayList<>();
		try {

			RealmResults<DATA_WO_workorder> orders = null;

			Realm realm  = Realm.getDefaultInstance();
			Integer[] status = new Integer[2];
			status[0] = 1;
			status[1] = 5;

			boolean check = false ;

			Usergroup group = Helper_Usergroups.getGroupForId(context,session.getSession_usergroup());
			if(group!=null ){
				if(group.getWo()==1){
					// check is set before the categories are read, so a group with wo 1 and no
					// allowed categories skips the unfiltered query below and the method returns
					// null.
					check=true;
					ArrayList<WorkOrderCatgeory> cats = Helper_WorkorderCategory.getAllAllowedCategories(context, session.getSession_usergroup(),false);
					if(cats!=null) {
						if (cats != null && cats.size() > 0) {
							Integer[] categories = new Integer[cats.size()] ;
							int c  = 0 ;
							for (WorkOrderCatgeory category : cats) {
								categories[c] = category.getWocategoryId();
								c++;
							}

							orders = realm.where(DATA_WO_workorder.class)
									.in("status", status)
									.equalTo("confidential",0)
									.in("category",categories)
									.equalTo("companyid",companyId)
									.findAll()
									.sort("duedate", Sort.ASCENDING);

						}
					}
				}
			}


			if(!check) {
				orders = realm.where(DATA_WO_workorder.class)
						.in("status", status)
						.equalTo("confidential", 0)
						.equalTo("companyid", companyId)
						.findAll()
						.sort("duedate", Sort.ASCENDING);
			}




			if(orders!=null && orders.size()>0){
				for(DATA_WO_workorder workOrder: orders){
					WorkOrder WorkOrder = new WorkOrder() ;
					WorkOrder.init(workOrder);
					workorders.add(WorkOrder);
				}
				realm.close();
				return workorders ;
			}else{
				realm.close();
				return null ;
			}

		}catch(Exception ex){ex.printStackTrace();}
		return null ;
	}



	/**
	 * Counterpart of getOpenSubcontractorTask for status 2 instead of 1 or 5, sorted by newest
	 * completedate, with the same category rule.
	 */
	public static ArrayList<WorkOrder> getClosedSubcontractorTask(Context context,  int companyId, Session session) {
		ArrayList<WorkOrder> workorders = new ArrayList<>();
		try {

			RealmResults<DATA_WO_workorder> orders = null ;

			Realm realm = Realm.getDefaultInstance();

			boolean check = false ;

			Usergroup group = Helper_Usergroups.getGroupForId(context,session.getSession_usergroup());
			if(group!=null ){
				if(group.getWo()==1){
					// As in the open variant, a flagged group with no allowed categories leaves
					// orders null, and the method returns null.
					check=true;
					ArrayList<WorkOrderCatgeory> cats = Helper_WorkorderCategory.getAllAllowedCategories(context, session.getSession_usergroup(),false);
					if(cats!=null) {
						if (cats != null && cats.size() > 0) {
							Integer[] categories = new Integer[cats.size()] ;
							int c  = 0 ;
							for (WorkOrderCatgeory category : cats) {
								categories[c] = category.getWocategoryId();
								c++;
							}

							orders = realm.where(DATA_WO_workorder.class)
									.equalTo("status", 2)
									.equalTo("confidential",0)
									.in("category",categories)
									.equalTo("companyid",companyId)
									.findAll()
									.sort("completedate", Sort.DESCENDING);

						}
					}
				}
			}


			if(!check) {
				orders = realm.where(DATA_WO_workorder.class)
						.equalTo("status", 2)
						.equalTo("confidential", 0)
						.equalTo("companyid", companyId)
						.findAll()
						.sort("completedate", Sort.DESCENDING);
			}



			if(orders!=null && orders.size()>0){
				for(DATA_WO_workorder workOrder: orders){
					WorkOrder WorkOrder = new WorkOrder() ;
					WorkOrder.init(workOrder);
					workorders.add(WorkOrder);
				}
				realm.close();
				return workorders ;
			}else{
				realm.close();
				return null ;
			}

		}catch(Exception ex){ex.printStackTrace();}
		return null ;
	}



	/**
	 * Started, non-confidential orders with status 1 or 5 in one project, with optional category
	 * filtering. A session company above 0 adds a companyid match after the branches.
	 */
	public static ArrayList<WorkOrder> getOpenOrdersForProject(Context context,  int projectId, boolean searchCategories){
		Session session = util_Persist.retrieveSession(context);

		try {
			boolean check = session.getCompany()>0? true: false;

			Integer[] status = new Integer[2];
			status[0] = 1;
			status[1] = 5;

			Realm realm  = Realm.getDefaultInstance();
			RealmResults<DATA_WO_workorder> orders;
			RealmQuery<DATA_WO_workorder> query = null ;
			if(searchCategories){
				Usergroup group = Helper_Usergroups.getGroupForId(context,session.getSession_usergroup());
				boolean check2 = false ;
				if(group!=null ){
					if(group.getWo()==1){
						check2 = true;
						ArrayList<WorkOrderCatgeory> cats = Helper_WorkorderCategory.getAllAllowedCategories(context, session.getSession_usergroup(),false);
						if (cats != null && cats.size() > 0) {
							Integer[] filterIds = new Integer[cats.size()];
							int c = 0;
							for (WorkOrderCatgeory cat : cats) {
								filterIds[c] = cat.getWocategoryId();
								c++;
							}

							query = realm.where(DATA_WO_workorder.class)
									.in("status", status)
									.equalTo("projectid", projectId)
									.equalTo("confidential",0)
									.lessThan("startdate",System.currentTimeMillis() / 1000 )
									.in("category", filterIds);
						}
					}
				}
				if(!check2){
					query = realm.where(DATA_WO_workorder.class)
							.in("status", status)
							.equalTo("projectid", projectId)
							.equalTo("confidential",0)
							.lessThan("startdate",System.currentTimeMillis() / 1000 );

				}
			}else{
				query = realm.where(DATA_WO_workorder.class)
						.in("status", status)
						.equalTo("projectid", projectId)
						.equalTo("confidential",0)
						.lessThan("startdate",System.currentTimeMillis() / 1000 );

			}
			if(check){
				// RealmQuery adds the condition to the same query object, so the result needs no
				// reassignment.
				query.equalTo("companyid", session.getCompany());
			}
			orders	= query.findAll().sort("duedate", Sort.ASCENDING);

			ArrayList<WorkOrder> workorders = new ArrayList<>() ;

			if(orders!=null && orders.size()>0){
				for(DATA_WO_workorder Order: orders){
					WorkOrder WorkOrder = new WorkOrder() ;
					WorkOrder.init(Order);
						workorders.add(WorkOrder);
				}
				realm.close();
				return workorders ;
			}else{
				realm.close();
				return null ;
			}
		}catch(Exception ex){ex.printStackTrace();}
		return null ;
	}



	/**
	 * Non-confidential status-2 orders in one project, newest completedate first. Same category
	 * and company rules as getOpenOrdersForProject, but with no startdate limit.
	 */
	public static ArrayList<WorkOrder> getClosedOrdersForProject(Context context,  int projectId, boolean searchCategories){
		Session session = util_Persist.retrieveSession(context);

		try {

			boolean check = session.getCompany()>0? true: false;

			Realm realm  = Realm.getDefaultInstance();
			RealmResults<DATA_WO_workorder> orders;
			RealmQuery<DATA_WO_workorder> query = null ;
			if(searchCategories){
				Usergroup group = Helper_Usergroups.getGroupForId(context,session.getSession_usergroup());
				boolean check2 = false ;
				if(group!=null ){
					if(group.getWo()==1){
						check2 = true;
						ArrayList<WorkOrderCatgeory> cats = Helper_WorkorderCategory.getAllAllowedCategories(context, session.getSession_usergroup(),false);
						if (cats != null && cats.size() > 0) {
							Integer[] filterIds = new Integer[cats.size()];
							int c = 0;
							for (WorkOrderCatgeory cat : cats) {
								filterIds[c] = cat.getWocategoryId();
								c++;
							}

							query = realm.where(DATA_WO_workorder.class)
									.equalTo("status", 2)
									.equalTo("projectid", projectId)
									.equalTo("confidential",0)
									.in("category", filterIds);
						}
					}
				}
				if(!check2){
					query = realm.where(DATA_WO_workorder.class)
							.equalTo("status", 2)
							.equalTo("projectid", projectId)
							.equalTo("confidential",0);

				}
			}else{
				query = realm.where(DATA_WO_workorder.class)
						.equalTo("status", 2)
						.equalTo("projectid", projectId)
						.equalTo("confidential",0);

			}
			if(check){
				query.equalTo("companyid", session.getCompany());
			}
			orders	= query.findAll().sort("completedate", Sort.DESCENDING);

			ArrayList<WorkOrder> workorders = new ArrayList<>() ;
			if(orders!=null && orders.size()>0){
				for(DATA_WO_workorder Order: orders){
					WorkOrder WorkOrder = new WorkOrder() ;
					WorkOrder.init(Order);
					workorders.add(WorkOrder);
				}
				realm.close();
				return workorders ;
			}else{
				realm.close();
				return null ;
			}
		}catch(Exception ex){ex.printStackTrace();}
		return null ;
	}



	/**
	 * Status-2 counterpart of getOpenOrdersForAsset, with the same EQUIPMENT, sourceid,
	 * confidential, category and company rules, sorted by newest completedate.
	 */
	public static ArrayList<WorkOrder>  getClosedOrdersForAsset(Context context,  int assetId, boolean searchCategory) {
		Session session = util_Persist.retrieveSession(context);
		try {

			Realm realm = Realm.getDefaultInstance();
			RealmResults<DATA_WO_workorder> orders;
			RealmQuery<DATA_WO_workorder>query = null;
			if (searchCategory) {

				Usergroup group = Helper_Usergroups.getGroupForId(context, session.getSession_usergroup());
				if (group != null && group.getWo() == 1) {
					ArrayList<WorkOrderCatgeory> cats = Helper_WorkorderCategory.getAllAllowedCategories(context, session.getSession_usergroup(),false);
					if (cats != null && cats.size() > 0) {
						Integer[] filterIds = new Integer[cats.size()];
						int c = 0;
						for (WorkOrderCatgeory cat : cats) {
							filterIds[c] = cat.getWocategoryId();
							c++;
						}

						if (session != null && session.getCompany() > 0) {
							query = realm.where(DATA_WO_workorder.class)
									.equalTo("status", 2)
									.equalTo("source", "EQUIPMENT")
									.equalTo("sourceid", "" + assetId)
									.equalTo("confidential",0)
									.equalTo("companyid", session.getCompany())
									.in("category",filterIds);
						} else {
							query = realm.where(DATA_WO_workorder.class)
									.equalTo("status", 2)
									.equalTo("source", "EQUIPMENT")
									.equalTo("sourceid", "" + assetId)
									.equalTo("confidential",0)
									.in("category",filterIds);
						}
					}
				} else {
					if (session != null && session.getCompany() > 0) {

						query =   realm.where(DATA_WO_workorder.class)
								.equalTo("status", 2)
								.equalTo("source", "EQUIPMENT")
								.equalTo("sourceid", "" + assetId)
								.equalTo("confidential",0)
								.equalTo("companyid", session.getCompany());
					} else {

						query = realm.where(DATA_WO_workorder.class)
								.equalTo("status", 2)
								.equalTo("source", "EQUIPMENT")
								.equalTo("sourceid", "" + assetId)
								.equalTo("confidential",0);
					}
				}
			} else {

				if (session != null && session.getCompany() > 0) {
					query = realm.where(DATA_WO_workorder.class)
							.equalTo("status", 2)
							.equalTo("source", "EQUIPMENT")
							.equalTo("sourceid", "" + assetId)
							.equalTo("confidential",0)
							.equalTo("companyid", session.getCompany());
				} else {

					query = realm.where(DATA_WO_workorder.class)
							.equalTo("status", 2)
							.equalTo("source", "EQUIPMENT")
							.equalTo("sourceid", "" + assetId)
							.equalTo("confidential",0);
				}
			}



			orders = query
					.findAll()
					.sort("completedate", Sort.DESCENDING);
			ArrayList<WorkOrder> workorders = new ArrayList<>();
			if (orders != null && orders.size() > 0) {
				for (DATA_WO_workorder Order : orders) {
					WorkOrder WorkOrder = new WorkOrder();
					WorkOrder.init(Order);
					workorders.add(WorkOrder);
				}
				realm.close();
				return workorders;
			} else {
				realm.close();
				return null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}




	/**
	 * Looks up one order by workorderId and returns null when it is absent or the lookup throws.
	 */
	public static WorkOrder getOrder(Context context,int workorderId){
		try{
			Realm realm  = Realm.getDefaultInstance();
			WorkOrder sub = new WorkOrder() ;
			DATA_WO_workorder Order = realm.where(DATA_WO_workorder.class)
					.equalTo("workorderId",workorderId)
					.findFirst() ;
			if(Order!=null){
				sub.init(Order);
				realm.close();
				Log.i("ACTION_TASK","action get order");
				return sub ;
			}else{
				realm.close();
				return null ;
		}
		}catch(Exception ex){
			Log.i(TAG,"EXCEPTION"+ex.toString());
			ex.printStackTrace();
		}
		return null ;
	}



	/**
	 * Counts started orders with status 1 or 5 in one category within the session's projects and
	 * sorts them by duedate. Orders due after today are upcoming, today due, and before today
	 * overdue.
	 */
	public static int[] categoryOverview(Context context, Session session,  int category){
		Long oneday = 60000L * 60 * 24  ;
		Integer[] ids;
		Integer[] status = new Integer[2];
		status[0] = 1;
		status[1] = 5;

		if(session.getSession_projectsAvailable()!=null && session.getSession_projectsAvailable().length>0){
			ids = new Integer[session.getSession_projectsAvailable().length];
			int c = 0;
			for (int id : session.getSession_projectsAvailable()) {
				ids[c] = id;
				c++;
			}
		}else{
			ids = null;
		}

		// Calendar.getInstance uses the device's time zone, so the bounds are local midnight and
		// 23:59:59, converted to epoch seconds to match duedate.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		int dayStart = (int)( c.getTimeInMillis()/1000);
		c.set(Calendar.HOUR_OF_DAY, 23);
		c.set(Calendar.MINUTE, 59);
		c.set(Calendar.SECOND, 59);
		int dayEnd = (int)( c.getTimeInMillis()/1000);

		int over= 0 , up = 0, due = 0 ;
		try {


			Realm realm  = Realm.getDefaultInstance();
			RealmResults<DATA_WO_workorder> orders = realm.where(DATA_WO_workorder.class)
					.in("status", status).in("projectid", ids).lessThan("startdate",System.currentTimeMillis()/1000).equalTo("category",category).findAll();
			if(orders!=null && orders.size()>0){
				for(DATA_WO_workorder task: orders){
					// A duedate below dayStart is overdue; from dayStart up to but not including
					// dayEnd it is due; dayEnd and later is upcoming. With dayStart 1,000 and
					// dayEnd 87,399, duedates 500, 40,000 and 87,399 land in over, due and up.
					if(task.getDuedate()<dayStart){
						over++ ;
					}else if(task.getDuedate()>=dayStart && task.getDuedate()<dayEnd){
						due++ ;
					}else{
						// future
						up++ ;
						Log.i(TAG,"due"+task.getWorkorderId());
					}
				}
			}
			realm.close();
		}catch(Exception ex){Log.i(TAG,"EXCEPTION"+ex.toString()); }
		// The array order is up, due, over, and callers must read it that way. If the query threw
		// partway, the counts reached so far are returned.
		return new int[]{up,due,over};
	}

	/**
	 * Non-confidential orders with any status above 0 whose source equals the given string and
	 * whose sourceid is sourceID as text, earliest duedate first. They are narrowed to allowed
	 * categories when searchCategory is set and the group's wo value is 1.
	 */
	public static ArrayList<WorkOrder> getOrdersForSource(Context context, int sourceID, boolean searchCategory,String source){

		Session session = util_Persist.retrieveSession(context);
		try {
			Realm realm  = Realm.getDefaultInstance();
			RealmResults<DATA_WO_workorder> orders;
			RealmQuery<DATA_WO_workorder> query = null ;
			if(searchCategory){
				Usergroup group = Helper_Usergroups.getGroupForId(context,session.getSession_usergroup());
				if(group!=null && group.getWo()==1){
					ArrayList<WorkOrderCatgeory> cats = Helper_WorkorderCategory.getAllAllowedCategories(context, session.getSession_usergroup(),false);
					if(cats!=null && cats.size()>0) {
						Integer[] filterIds  = new Integer[cats.size()] ;
						int c  = 0 ;
						for (WorkOrderCatgeory cat : cats) {
							filterIds[c] = cat.getWocategoryId();
							c++;
						}

						query =realm.where(DATA_WO_workorder.class)
								.greaterThan("status", 0)
								.equalTo("source",source)
								.equalTo("sourceid",""+sourceID)
								.equalTo("confidential",0)
								.in("category",filterIds);
					}
				}else{
					query =realm.where(DATA_WO_workorder.class)
							.greaterThan("status", 0)
							.equalTo("source",source)
							.equalTo("sourceid",""+sourceID)
							.equalTo("confidential",0);
				}
			}else {
				query =realm.where(DATA_WO_workorder.class)
						.greaterThan("status", 0)
						.equalTo("source",source)
						.equalTo("sourceid",""+sourceID)
						.equalTo("confidential",0);
			}


			orders = query
					.findAll()
					.sort("duedate", Sort.ASCENDING);
			ArrayList<WorkOrder> workorders = new ArrayList<>() ;
			if(orders!=null && orders.size()>0){
				for(DATA_WO_workorder Order: orders){

					WorkOrder WorkOrder = new WorkOrder() ;
					WorkOrder.init(Order);
					workorders.add(WorkOrder);
				}
				realm.close();
				return workorders ;
			}else{
				realm.close();
				return null ;
			}
		}catch(Exception ex){ex.printStackTrace();}
		return null ;

	}



	/**
	 * Returns false when the session user is involved in the order and true when not; callers drop
	 * the order on true. The user is involved as creator, as owner, or through a WOCC entry with
	 * their employee id and a matching company tag, compared ignoring case.
	 */
	public static boolean checkConfidential(Context context, WorkOrder workOrder, Session session) {
		WOCC[] involved = Helper_WOCC.getWO(context,workOrder.workorderId);
		// Session company 7 gives S and company 0 gives E; an entry whose cid equals the session
		// employee and whose tag is s then matches.
		String confidentialCompany = session.getCompany() > 0 ? "S" : "E";
		if(involved!=null && involved.length>0){
			for(WOCC inv : involved){
				if(inv.getCid()== session.getSession_eid() && inv.getCompany().equalsIgnoreCase(confidentialCompany)){
					return false ;
				}
			}
		}
		if(workOrder!=null && workOrder.getCreator() == session.getSession_eid()){
			return false ;
		}
		if(workOrder!=null && workOrder.getOwner() == session.getSession_eid()){
			return false ;
		}
		return true  ;
	}


	public static ArrayList<WorkOrder> _execute(Context context, String selection, String sortOrder) {
		return null;
	}


}
