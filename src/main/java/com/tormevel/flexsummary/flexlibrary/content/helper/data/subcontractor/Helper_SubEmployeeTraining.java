/*
 * Keeps a local SQLite table of subcontractor employee training records in step with a server and
 * answers training-requirement questions against that table. doSync requests pages of records,
 * turns each file payload into a SubEmployeeTrainingRecord with Gson and bulk-inserts them through
 * the provider, then updates the SyncMaster and writes a SyncHistory row. initalSync loads one
 * already-fetched JSON array the same way. Every query method first builds a helper through the
 * Context constructor, because the queries all go through the static sqlBuilder that this
 * constructor resets to the DATA_SUB_employeetraining table.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.subcontractor.Provider_SubEmployeeTraining;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_MasterTraining;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployeeTrainingRecord;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.ManditoryTraining;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPull;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Network;
import com.tormevel.flexsummary.utilities.util_String;
import com.google.gson.Gson;

import java.util.ArrayList;

public class Helper_SubEmployeeTraining implements Helper_Base {

	public static String TAG = Helper_SubEmployeeTraining.class.getSimpleName();

	/**
	 * Shared by all static queries and set only by the Context constructor; the no-argument
	 * constructor leaves it as it was, which is null if no Context constructor has run yet.
	 */
	private static SQLiteQueryBuilder sqlBuilder;

	public Helper_SubEmployeeTraining(){

	}
	/**
	 * Replaces the shared builder on each call, so the latest helper built decides the builder
	 * every static query uses.
	 */
	public Helper_SubEmployeeTraining(Context context){
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables( "DATA_SUB_employeetraining");

	}


	/**
	 * Pulls pages until the server says there are no more or gives a reply other than 1, inserting
	 * each page as it arrives. It then records the outcome in sync and synchistory, saves both,
	 * and finally removes rows marked inactive.
	 */
	public void doSync(Context context, ConnectionState connect,  SyncMaster sync, SyncHistory synchistory,  Boolean forceClean)
			throws Exception {
		SyncPull sp= new SyncPull();
		SyncPull.Request request=	sp.new Request();
		request.setAction("download");
		request.setType("subemployeestraining");
		// lastsync is kept in milliseconds but sent in seconds, so 5,000 ms becomes an update date
		// of 5.
		long LongupdateTime=sync.getLastsync()/1000;
		request.setUpdatedate(LongupdateTime);
		request.setNewSync(true);
		request.setRecordCount(request.getDefaultRecordCount(context));

		// A pending clean stored on the SyncMaster overrides a false forceClean argument.
		if (sync.getForceClean() > 0) {
			forceClean = true;
		}

		// A forced clean or a never-synced entry sends an update date of 1 rather than 0.
		if (forceClean || request.getUpdatedate().longValue() == 0l) {

			request.setUpdatedate(1l);

			if(forceClean) {
				request.setForceClean(1);
			}
		}

		// Taken before the first request, so lastsync and nextsync count from when this sync
		// started, not from when it ended.
		Long requestDate = System.currentTimeMillis();

		int returnResult = 0;
		boolean more = true;
		boolean sendFinished = false;
		boolean lastPage = false;
		SyncPull.Files[] files;
		SyncPull.Files file;
		int totalrecords = 0;
		try{
			// Collects the ids from every page, so the clean at the end keeps every row the server
			// sent in this run.
			ArrayList<String> serverIds = new ArrayList();
			while (more) {

				String raw = new Gson().toJson(request);
				SyncPull.SyncResponse response = util_Network.postSync(connect, raw, request.getQueueid());

				// A null reply stops the loop without setting sendFinished, so lastsync does not
				// move.
				if (response == null) {
					more = false;
				} else {

					switch (response.getResult()) {
						case 1:
							sendFinished = true;
							ArrayList<SubEmployeeTrainingRecord> databuttonList = new ArrayList<>();
							SubEmployeeTrainingRecord dataButton;
							if (response != null && response.getResult() == 1) {
								// lastPage is true only when the server reports no further pages.
								more = response.isMore();
								lastPage = !more;

								files = response.getFiles();
								for (int i = 0, len = files.length; i < len; i++) {
									file = files[i];
									dataButton = new Gson().fromJson(file.getData(), SubEmployeeTrainingRecord.class);
									// The id is stored as text because it is joined straight into
									// the NOT IN list in deleteExceptIDS.
									serverIds.add(dataButton.getSubemployeetrId() + "");
									databuttonList.add(dataButton);
									totalrecords += 1;
								}

								if (databuttonList.size() > 0) {
									insertList(context, databuttonList);
									Log.i(TAG,"dataList.size()  " +databuttonList.size());
								}
								databuttonList.clear();
								// Pages after the first are requested with newSync off and the
								// update time the server returned, so the next request continues
								// from that point.
								request.setNewSync(false);
								request.setUpdatedate((long) response.getUpdateTime());
							}

							break;

						// Sets the "delete" flag in the "Delete" preferences and empties the
						// table. sendFinished stays false, so lastsync is left unchanged.
						case 99053:
							SharedPreferences preferences = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = preferences.edit();
							editor.putBoolean("delete", true);
							editor.apply();
							Helper_SubEmployeeTraining.deleteAllRows(context);
							more = false;
							break;

						// Stops paging and marks the run for the one-hour retry set further down.
						case 99059:
							returnResult = 2;
							more = false;
							break;

						default:
							more = false;
							break;
					}
				}
			}

			// Requires the last page and at least one received id, so a forced clean that
			// downloads nothing or only part keeps the local rows.
			if (forceClean && lastPage && serverIds.size() > 0) {
				Helper_SubEmployeeTraining.deleteExceptIDS(context, serverIds);
				sync.setForceClean(0);
			}
		} catch (Exception ex) {
			// On failure the record count so far is still saved with the sync and history before
			// the error is rethrown; lastsync is not advanced.
			synchistory.setRecords(totalrecords);
			sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
			Helper_Sync.saveSync(context, sync);
			Helper_SyncHistory.insert(context, synchistory);
			throw ex;
		}

		synchistory.setRecords(totalrecords);
		sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));

		if (more == false) {
			// The last sync only moves forward once every page up to the last has arrived.
			if (sendFinished && lastPage) {
				synchistory.setResult(1);
				sync.setLastsync(requestDate);
				sync.setNextsync(requestDate + sync.getFrequency());
			}
			// A 99059 reply sets result 2 and the next sync one hour ahead; lastsync stays.
			if (returnResult > 0) {
				synchistory.setResult(2);
				// For example, with F_HOUR as the step the next attempt is due one hour after
				// requestDate instead of after the normal frequency.
				sync.setNextsync(requestDate + util_Constants.F_HOUR);
			}

			// Counts runs; when the counter passes 100 (100 becomes 101) it resets to 0 and the
			// history for this sync name is cleared.
			sync.setReset((sync.getReset() + 1));
			if (sync.getReset() > 100) {
				sync.setReset(0);
				Helper_SyncHistory.cleanHistory(context, sync.getName());
			}
		}
		Helper_Sync.saveSync(context, sync);
		Helper_SyncHistory.insert(context, synchistory);

		try {
			// Runs after the sync is saved, so an error here is only logged and does not change
			// the sync result.
			int inactive = Helper_SubEmployeeTraining.deleteInactive(context);
			Log.i(TAG, "inactive" + inactive);
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION deleteInactive" + ex.toString());
			ex.printStackTrace();
		}

	}

	/**
	 * Inserts records from a JSON array of files already in hand. lastsync, nextsync and the reset
	 * counter change, and the sync is saved, only when the array parsed to a non-null value; no
	 * history row is written here.
	 */
	public void initalSync(Context context, ConnectionState connect,
						   SyncMaster sync, String raw) throws Exception {
		Boolean t=false;
		try{
			SyncPull.Files[] files;
			SyncPull.Files file;
			SubEmployeeTrainingRecord dataButton = null;
			ArrayList<String> serversIds = new ArrayList();

			// A parse that yields null skips the insert and leaves the SyncMaster untouched apart
			// from its search name.
			files = new Gson().fromJson(raw, SyncPull.Files[].class);
			ArrayList<SubEmployeeTrainingRecord> databuttonList= new ArrayList<>();
			if(files != null){
				t=true;
				for(int i= 0, len=files.length; i < len; i++) {
					file=files[i];
					dataButton =  new Gson().fromJson(file.getData(), SubEmployeeTrainingRecord.class);
					serversIds.add(dataButton.getSubemployeetrId()+"");
					databuttonList.add(dataButton);
				}

				if(databuttonList.size()>0){
					insertList(context, databuttonList);
				}
				databuttonList.clear();
			}

		}catch(Exception ex){
			throw ex;
		}

		sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
		if(t){
			sync.setLastsync(System.currentTimeMillis());
			sync.setNextsync(System.currentTimeMillis()+sync.getFrequency());

			sync.setReset((sync.getReset()+1));
			if(sync.getReset()>100){
				sync.setReset(0);
				Helper_SyncHistory.cleanHistory(context, sync.getName());
			}
			Helper_Sync.saveSync(context, sync);
		}

	}
	/***************************************************************************************************************
	 ******************** Custom Functions *********************************************/


	@Override
	public boolean insertList(Context context, ArrayList data) {
		// The list's elements must all be SubEmployeeTrainingRecord objects, or the typed toArray
		// call throws.
		Helper_SubEmployeeTraining.insertHistoryList(context, (SubEmployeeTrainingRecord[]) data.toArray(new SubEmployeeTrainingRecord[data.size()]) );
		return true;
	}

	public static void insertHistoryList(Context context, SubEmployeeTrainingRecord[]  list) {
		// An empty array returns before any provider call.
		if(list.length==0)
			return;

		ArrayList<ContentValues> dataList = new ArrayList<ContentValues>();
		for (SubEmployeeTrainingRecord dataButton : list) {
			// Each record is mapped to its columns by getContentValue, which must stay in step
			// with getFromCursor.
			dataList.add(Helper_SubEmployeeTraining.getContentValue(dataButton));
		}

		try {
			// Insert failures are printed and rethrown, so callers see the error.
			if (Provider_SubEmployeeTraining.bulkInsert(CGAApp.getInstance().getConnect(), dataList.toArray(new ContentValues[dataList.size()])) < 0) throw new RuntimeException("bulkInsert failed");
		} catch (Exception e) {
			// Any failure, including a negative insert count, reaches the caller as a
			// RuntimeException.
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}


	/***************************************************************************************************************
	 ******************** Cleanup Functions *********************************************/

	public static int deleteInactive(Context context){
		try{
			// Returns the number of rows deleted, or 0 if the delete throws.
			return CGAApp.getInstance().getConnect().delete("DATA_SUB_employeetraining","active='0'", null);
		}catch(Exception ex){
			Log.i(TAG, "EXCEPTION"+ex.toString());
			return 0;
		}
	}

	public static int totalCount(Context context){
		int count =0;

		try{
			Helper_SubEmployeeTraining helper= new Helper_SubEmployeeTraining(context);
			// count(*) yields one row, so reading column 0 after moveToFirst gives the total; any
			// exception leaves the count at 0.
			Cursor manageCursor =sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[]{ "count(*) AS count" }, null, null, null, null, null);
			manageCursor.moveToFirst();
			count = manageCursor.getInt(0);
			manageCursor.close();
		}catch(Exception ex){
			Log.i(TAG, "EXCEPTION totalCount"+ex.toString());
		}
		return count;

	}

	/***************************************************************************************************************
	 ******************** DataBase Helpers *********************************************/

	private static SubEmployeeTrainingRecord getFromCursor(Cursor cursor){
		// Returns null for an empty cursor; otherwise reads whichever row the caller has
		// positioned the cursor on.
		if(cursor.getCount()==0)
			return null;

		SubEmployeeTrainingRecord dataButtons=new SubEmployeeTrainingRecord();
		// The table's _id column holds the record's subemployeetrId, and certfile holds its
		// certificate.
		dataButtons.setSubemployeetrId(cursor.getInt(cursor.getColumnIndex("_id")));
		dataButtons.setEmployeeid(cursor.getInt(cursor.getColumnIndex("employeeid")));
		dataButtons.setModuleid(cursor.getInt(cursor.getColumnIndex("moduleid")));
		dataButtons.setCoursename(cursor.getString(cursor.getColumnIndex("coursename")));
		dataButtons.setDatecompleted(cursor.getLong(cursor.getColumnIndex("datecompleted")));
		dataButtons.setExpiry(cursor.getLong(cursor.getColumnIndex("expiry")));
		dataButtons.setCertno(cursor.getString(cursor.getColumnIndex("certno")));
		dataButtons.setCertificate(cursor.getString(cursor.getColumnIndex("certfile")));
		dataButtons.setActive(cursor.getInt(cursor.getColumnIndex("active")));
		return dataButtons;

	}

	private static ContentValues getContentValue(SubEmployeeTrainingRecord dataButtons){
		ContentValues values= new ContentValues();
		// Column names match those read in getFromCursor, so a record written here reads back the
		// same way.
		values.put("_id", dataButtons.getSubemployeetrId());
		values.put("employeeid", dataButtons.getEmployeeid());
		values.put("moduleid", dataButtons.getModuleid());
		values.put("coursename", dataButtons.getCoursename());
		values.put("datecompleted", dataButtons.getDatecompleted());
		values.put("expiry", dataButtons.getExpiry());
		values.put("certno", dataButtons.getCertno());
		values.put("certfile", dataButtons.getCertificate());
		values.put("active",dataButtons.getActive());
		return values;

	}

	public static int deleteAllRows(Context context){
		try{
			return CGAApp.getInstance().getConnect().delete("DATA_SUB_employeetraining",null, null);
		}catch(Exception ex){
			Log.i(TAG, "EXCEPTION"+ex.toString());
			return 0;
		}
	}

	public static int deleteExceptIDS(Context context, ArrayList<String> forms){
		// The ids are joined with ", " and placed unquoted inside NOT IN; doSync calls this only
		// with a non-empty list.
		String notIn=util_String.implode(", ",  forms.toArray(new String[forms.size()]));

		try{
			// Deletes every row whose _id is not in the list and returns the count, or 0 on error.
			return CGAApp.getInstance().getConnect().delete("DATA_SUB_employeetraining","_id NOT IN (" + notIn + ")", null);
		}catch(Exception ex){
			Log.i(TAG, "EXCEPTION"+ex.toString());
			return 0;
		}
	}

	/*****************************************************************************************************************
	 ******************** Implementation Functions *******************************************/



	public static SubEmployeeTrainingRecord[] getAllCompany(Context context, int flsCompanyId) {

		try {

			// The employees of the given company supply the employeeid list for the query below.
			SubEmployee_m emp[] = Helper_SubEmployee.getAllCompany(context,flsCompanyId,true);

			int count = 0;
			String[] data=null;
			// With no employees, data stays null and is still passed to implode when the where
			// clause is built.
			if(emp!=null) {
				data = new String[emp.length];
				for (SubEmployee_m s : emp) {
					data[count] ="" +s.getSubemployeeId();
					L.i("SUBTR", "emp id" +s.getSubemployeeId());

					count++;
				}
			}
			// Keeps only active rows that have a completion date, newest completion first, with
			// later expiry breaking ties.
			String where ="employeeid IN ("+ util_String.implode(", ", data) + ")  AND active > '0' AND datecompleted > '0'";
			Helper_SubEmployeeTraining helper= new Helper_SubEmployeeTraining(context);
			Cursor manageCursor =sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, "datecompleted DESC ,expiry DESC");
			if (manageCursor != null) {
				// The array is sized from the row count and filled in cursor order; the method
				// returns null if the cursor is null or any step throws.
				SubEmployeeTrainingRecord[] sub = new SubEmployeeTrainingRecord[manageCursor.getCount()];
				int i = 0;
				manageCursor.moveToFirst();
				while (!manageCursor.isAfterLast()) {
					sub[i] = Helper_SubEmployeeTraining.getFromCursor(manageCursor);
					i++;
					manageCursor.moveToNext();
				}
				manageCursor.close();
				return sub;
			}
			return null;
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		return null;
	}




	/**
	 * Returns true only if every rule matches at least one active, unexpired row for the employee.
	 * It keeps checking all rules after a failure, and an empty rule array gives true.
	 */
	public static boolean EmployeeManditoryCheck(Context context, ManditoryTraining[] rule,int employeeId){
		Gson gson = new Gson();
		// expiry is compared in seconds, and an expiry of 0 counts as never expiring.
		long now = System.currentTimeMillis()/1000;
		boolean valid=true;
		for (ManditoryTraining r: rule){
			L.i("TA","RULE : "+r);
			// The rule's module list is a JSON string array whose entries are bound as arguments
			// to the matching number of placeholders.
			String[] modules= gson.fromJson(r.getModules(),String[].class);
			String where ="moduleid in ("+ placeholders(modules == null ? 0 : modules.length)+ ") AND active='1' AND employeeid='"+employeeId+"' AND ( expiry='0' OR expiry>'"+now+"' ) ";
			L.i("TA","SUB : "+where);
			Helper_SubEmployeeTraining helper= new Helper_SubEmployeeTraining(context);
			Cursor manageCursor =sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, modules, null, null, null);
			if(manageCursor.getCount()==0){
				valid=false;
			}
			manageCursor.close();
		}

		return  valid;
	}

	/**
	 * Returns true only if, for each rule's module, at least one of the given employee ids has an
	 * active, unexpired row; an empty rule list gives true.
	 */
	public static boolean SubEmployeeOneTrainingRequirement(Context context, ArrayList<JRM_MasterTraining> rule,String[] ids){

		long now = System.currentTimeMillis()/1000;
		boolean valid=true;

		for (JRM_MasterTraining r: rule){
			String where ="employeeid in ("+ placeholders(ids == null ? 0 : ids.length)+ ") AND active='1'  AND ( expiry='0' OR expiry>'"+now+"' ) AND moduleid='"+r.getModuleid()+"'";
			L.i("TA","SUB : "+where);
			L.i("TA","rule : "+r.toString());
			Helper_SubEmployeeTraining helper= new Helper_SubEmployeeTraining(context);
			// ids are bound to the placeholders, so the number of ids must match the number of "?"
			// marks built above.
			Cursor manageCursor =sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, ids, null, null, null);
			if(manageCursor.getCount()==0){
				valid=false;
			}
			manageCursor.close();
		}

		return  valid;
	}


	/**
	 * Builds comma-separated "?" marks for bound arguments: 3 gives "?,?,?" and 0 gives an empty
	 * string.
	 */
	private static String placeholders(int count){
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append("?");
		}
		return sb.toString();
	}

	/**
	 * Runs a caller-supplied where clause and order over the whole table and returns the open
	 * cursor, or null if the query throws; the caller must close it.
	 */
	public static Cursor _executeCursor(Context context, String whereClause, String orderBy){
		Helper_SubEmployeeTraining helper= new Helper_SubEmployeeTraining(context);
		try{
			return sqlBuilder.query(CGAApp.getInstance().getConnect(), null, whereClause, null, null, null, orderBy);
		}catch(Exception ex){
			Log.i(TAG, "EXCEPTION"+ex.toString());
			return null;
		}
	}

	/**
	 * Stops at the first rule with no active, unexpired row for this module and employee, closing
	 * the cursor before returning false; an empty rule list gives true.
	 */
	public static boolean SubemployeeTrainingCheck(Context context, ArrayList<JRM_MasterTraining> rule, int employeeId) {
		long now = System.currentTimeMillis() / 1000;
		for (JRM_MasterTraining rules : rule) {
			Log.i(TAG, "training " + rules.getModuleid());
			String where = "moduleid='" + rules.getModuleid() + "' AND ( expiry='0' OR expiry>'" + now + "' ) AND employeeid='" + employeeId + "' AND active='1'";
			Helper_SubEmployeeTraining helper = new Helper_SubEmployeeTraining(context);
			Cursor manageCursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, "datecompleted DESC");
			if (manageCursor.getCount() == 0) {
				manageCursor.close();
				return false;
			}
			manageCursor.close();
		}
		return true;
	}

}
