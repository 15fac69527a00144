/*
 * Pulls PCD read records from a server in pages and mirrors them into a local Realm table of
 * DATA_PCD_read rows, and answers local lookups on that table. doSync posts a request through
 * util_Network.postSync until the server reports no more pages. Each page's JSON files are parsed
 * with Gson into PCD_read_m and stored through insertList and insertAlertList, which upsert them
 * in one transaction. The caller's SyncMaster and SyncHistory carry state between runs: last and
 * next sync time, the force-clean flag and a reset counter; Helper_Sync and Helper_SyncHistory
 * save them. initalSync loads the same records from a preloaded JSON string parsed with Jackson,
 * and the query methods read only rows with active equal to 1.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.pcd;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.pcd.DATA_PCD_read;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.pcd.PCD_read_m;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPull;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPullZip;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Network;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;

/**
 * Sync and storage helpers for the PCD read records.
 *
 */
public class Helper_PCD_read implements Helper_Base {
	public static String TAG = Helper_PCD_read.class.getSimpleName();

    /**
     * Runs one full pull and records its outcome in syncMaster and history. It throws whatever the
     * network call or the insert throws, after saving the partial history. A null forceClean
     * throws NullPointerException when it is unboxed, unless syncMaster already requests a force
     * clean.
     */
    public void doSync(Context context,ConnectionState connect, SyncMaster syncMaster, SyncHistory history, Boolean forceClean) throws Exception{
        SyncPull pull = new SyncPull();
        SyncPull.Request request = pull.new Request();
        request.setAction("download");
        request.setType("PCD_read");
        // Lastsync is kept in milliseconds but sent in seconds, for example 90,500 ms becomes 90.
        request.setUpdatedate((syncMaster.getLastsync() / 1000));
		request.setNewSync(true);

        boolean  force = false;
            // A pending force clean stored in syncMaster wins over the caller's flag.
            if(syncMaster.getForceClean() > 0){
                force = true;
            }else{
                force = forceClean;
            }

        // Zero means no usable previous sync: a lastsync under 1000 ms also divides down to 0 and
        // so triggers the full download.
        if(force || request.getUpdatedate() == 0){
            //force a full download from the server
			request.setUpdatedate(1l);
			if(force) {
                request.setForceClean(1);
            }
        }
		// Taken before the first request, so the stored lastsync and nextsync count from the start
		// of the pull, not its end.
		Long timestamp = System.currentTimeMillis();
		// Only the size of this list is used, in the force-clean check after the loop.
		ArrayList<Integer> ids = new ArrayList<>();
		boolean hasNext = true, hasUpdate = false, hasDelete = false, hasAll = false;
		int count = 0;
		try {
            // After the first page the request switches to newSync false and carries the server's
            // updateTime, so each later post asks for the next page.
            while(hasNext) {
                SyncPull.SyncResponse response = util_Network.postSync(connect,new Gson().toJson(request),request.getQueueid());
                if (response != null) {
                    // Result 1 is a data page, 99053 clears the local table, 99059 marks
                    // hasDelete, and any other code just ends the loop.
                    switch (response.getResult()) {
                        case 1:
                            ArrayList<PCD_read_m> items = new ArrayList<>();
                            if (response != null && response.getResult() == 1) {
                                hasNext = response.isMore();
                                //create the object.
                                for (SyncPull.Files file : response.getFiles()) {
                                    String jsonData = file.getData();
                                    // Each file carries one record as a JSON string.
                                    PCD_read_m  item = new Gson().fromJson(jsonData, PCD_read_m.class);
                                    ids.add(item.getPcreadId());
                                    items.add(item);
                                    count++;
                                }
                                // insertList throws on a failed insert, which leaves the loop
                                // through the catch below.
                                if (items.size() > 0) {
                                    //insert into DB
                                    insertList(context, items);
                                }
                                items.clear();
                                hasNext = response.isMore();
                                // hasAll becomes true only when a result-1 page says no more pages
                                // follow.
                                hasAll = !hasNext;
                                request.setNewSync(false);
                                request.setUpdatedate((long) response.getUpdateTime());
                            }
                            hasUpdate = true;
                            break;
                        case 99053:
                            // The Delete preference is flagged with apply, an asynchronous write,
                            // before the table is emptied.
                            SharedPreferences pref = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = pref.edit();
                            editor.putBoolean("delete", true);
                            editor.apply();
                            deleteAllRows(context);
                        // There is no break after deleteAllRows, so 99053 also runs the default
                        // branch and stops the loop.
                        default:
                            hasNext = false;
                            break;
                        case 99059:
                            hasDelete = true;
                            hasNext = false;
                            break;
                    }
                } else {
                    hasNext = false;
                }
            }
            // The force flag is cleared only when the last page and at least one record arrived,
            // so a forced pull that returns nothing or only part is forced again next time.
            if (force && hasAll && ids.size() > 0) {
                syncMaster.setForceClean(0);
            }
        } catch (Exception e) {
			// On failure the partial count and the name label are saved, but lastsync is left as
			// it was, so the next run asks from the same starting point.
			history.setRecords(count);
			syncMaster.setSearchname(util_Customer.replaceVariables(context,syncMaster.getDisplayname()));
            //save the changes to the sync enginer object.
            Helper_Sync.saveSync(context,syncMaster);
			Helper_SyncHistory.insert(context,history);
			throw e;
		}
		history.setRecords(count);
		syncMaster.setSearchname(util_Customer.replaceVariables(context,syncMaster.getDisplayname()));
        // The loop only exits with hasNext false, so this block runs on every normal completion.
        if (!hasNext) {
            if(hasUpdate && hasAll){
                history.setResult(1);
                // Both times move only after a complete pull with data, for example timestamp
                // 1,000,000 and frequency 3,600,000 give nextsync 4,600,000.
                syncMaster.setLastsync(timestamp);
                syncMaster.setNextsync(timestamp + syncMaster.getFrequency());
            }
            // If the server sent data and then 99059, the result becomes 2 and the one-hour retry
            // is used instead of the frequency-based next sync.
            if(hasDelete){
                history.setResult(2);
                syncMaster.setNextsync(timestamp + util_Constants.F_HOUR);
            }
			// The counter grows by one per completed run; on the run that takes it to 101 it
			// returns to 0 and the history for this sync name is trimmed.
			syncMaster.setReset(syncMaster.getReset()+1);
			if(syncMaster.getReset() > 100){
				syncMaster.setReset(0);
				Helper_SyncHistory.cleanHistory(context,syncMaster.getName());
			}
        }
        //save the changes to the sync enginer object.
        Helper_Sync.saveSync(context,syncMaster);
		Helper_SyncHistory.insert(context,history);
        // This runs after the sync state is saved, so a failure here cannot undo that state.
        try{
            //now clean out any record flagged as inactive
            deleteInactive(context);
		}catch (Exception e){
			Log.i(TAG, "EXCEPTION deleteInactive" + e.toString());
			e.printStackTrace();
		}
    }

	/**
	 * remove all the inactive rows
	 * @param context
	 * @return
	 */
	public static int deleteInactive(Context context) {
		int count = 0;
		Realm realm = null;
		try {
			realm = Realm.getDefaultInstance();
			RealmResults<DATA_PCD_read> results = realm.where(DATA_PCD_read.class).equalTo("active",0).findAll();
			count = results.size();
			realm.beginTransaction();
			results.deleteAllFromRealm();
			realm.commitTransaction();
			realm.close();
		}catch (Exception ex){
			if (realm != null && !realm.isClosed()) {
				if (realm.isInTransaction()) {
					realm.cancelTransaction();
				}
				realm.close();
			}
			ex.printStackTrace();
		}
		return count;
	}

    /**
     * Loads records from resultData, a JSON array whose elements each hold one PCD_read_m as a
     * JSON string in their data field. Unknown JSON fields are ignored. The master is updated and
     * saved only when the array parses to non-null, so an empty array still advances lastsync,
     * while a JSON null leaves the master unsaved and unchanged apart from its search name.
     */
    public void initalSync(Context context, ConnectionState connect, SyncMaster master, String resultData) throws Exception{
        boolean hasNext = false;
        try {
            ArrayList<PCD_read_m> items = new ArrayList<>();
            ArrayList<Integer> ids = new ArrayList<>();
            ObjectMapper mapper = new ObjectMapper();
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            SyncPullZip[] zips = mapper.readValue(resultData, SyncPullZip[].class);
            if(zips != null) {
				hasNext = true;
				for (SyncPullZip zipped : zips) {
					PCD_read_m item = mapper.readValue(zipped.getData(), PCD_read_m.class);
					ids.add(item.getPcreadId());
					items.add(item);
				}
				if (items.size() > 0) {
					//insert into DB
					insertList(context, items);
				}
				items.clear();
			}
		} catch (Exception e) {
			// Rethrowing before the master is touched leaves the sync times unchanged when parsing
			// or inserting fails.
			throw e;
        }
        //set the labels for the master
		master.setSearchname(util_Customer.replaceVariables(context,master.getDisplayname()));
		if(hasNext) {
			// The clock is read twice, so nextsync can differ from lastsync plus frequency by a
			// few milliseconds.
			master.setLastsync(System.currentTimeMillis());
			master.setNextsync(System.currentTimeMillis() + master.getFrequency());
			master.setReset(master.getReset()+1);
			if(master.getReset() > 100){
				master.setReset(0);
				Helper_SyncHistory.cleanHistory(context,master.getName());
			}
            //save the changes to the sync enginer object.
            Helper_Sync.saveSync(context,master);
        }
    }
	@Override
	public boolean insertList(Context context, ArrayList entities) {
	    // Every element must be a PCD_read_m, otherwise toArray throws ArrayStoreException. A
	    // failed insert throws from insertAlertList instead of returning.
	    insertAlertList(context,(PCD_read_m[])entities.toArray(new PCD_read_m[entities.size()]));
    	return true;
	}

	/**
	 * Returns the active row for this document, company, employee and version with the latest
	 * date, copied into a PCD_read_m. It returns null when nothing matches or a query fails.
	 */
	public static PCD_read_m isRead(Context context, int doc_id, int company_id, int employ_id,String version) {
        DATA_PCD_read item;
        try {
            io.realm.Realm realm = io.realm.Realm.getDefaultInstance();
            io.realm.RealmResults<DATA_PCD_read> match =
                    realm.where(DATA_PCD_read.class).equalTo("docid", doc_id).equalTo("companyid", company_id).equalTo("employeeid", employ_id).equalTo("version", version).equalTo("active", 1).findAll().sort("date", Sort.DESCENDING);
            if (match != null && match.size() > 0) {
                PCD_read_m result = new PCD_read_m();
                item = match.first();
                result.init(item);
                realm.close();
                return result;
            }
            realm.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

	public static void insertAlertList(Context context, PCD_read_m[] multi_entity) {
        // An empty batch returns before any Realm instance is opened.
        if(multi_entity.length == 0) return ;
		io.realm.Realm realm = null;
		try {
			realm = io.realm.Realm.getDefaultInstance();
			DATA_PCD_read line;
			// All records go in one transaction, so a failure on any element rolls back the whole
			// batch before the wrapped RuntimeException is thrown.
			realm.beginTransaction();
			for(PCD_read_m list_entity : multi_entity) {
                line = new DATA_PCD_read();
                line.setPcreadId(list_entity.getPcreadId());
                line.setCompanyid(list_entity.getCompanyid());
                line.setEmployeeid(list_entity.getEmployeeid());
                line.setDocid(list_entity.getDocid());
                line.setVersion(list_entity.getVersion());
                line.setDate(list_entity.getDate());
                line.setActive(list_entity.getActive());
				// copyToRealmOrUpdate replaces an existing row that has the same primary key
				// instead of adding a duplicate.
				realm.copyToRealmOrUpdate(line);
			}
			realm.commitTransaction();
			realm.close();
		}catch (Exception e){
			if (realm != null && !realm.isClosed()) {
				if (realm.isInTransaction()) {
					realm.cancelTransaction();
				}
				realm.close();
			}
			Log.i(TAG, "Exception add new " +  e.toString());
			throw new RuntimeException(e);
		}
	}
    /* Save Read on the collection */
    public static void Save(PCD_read_m read) {
        io.realm.Realm realm = null;
        try {
            realm = io.realm.Realm.getDefaultInstance();
            realm.beginTransaction();
            DATA_PCD_read line = new DATA_PCD_read();
            line.setPcreadId(read.getPcreadId());
            line.setCompanyid(read.getCompanyid());
            line.setEmployeeid(read.getEmployeeid());
            line.setDocid(read.getDocid());
            line.setVersion(read.getVersion());
            line.setDate(read.getDate());
            line.setActive(read.getActive());
            realm.copyToRealmOrUpdate(line);
            realm.commitTransaction();
            realm.close();
        }catch (Exception e){
            if (realm != null && !realm.isClosed()) {
                if (realm.isInTransaction()) {
                    realm.cancelTransaction();
                }
                realm.close();
            }
            Log.i(TAG, "Exception add new " +  e.toString());
        }
    }

    //Get History
    public static ArrayList<PCD_read_m> getDocumentHistory(Context context, int doc_id, int company_id, int employ_id) {
        try {
            DATA_PCD_read item;
            ArrayList<PCD_read_m> info = new ArrayList<>();
            io.realm.Realm realm = io.realm.Realm.getDefaultInstance();
            io.realm.RealmResults<DATA_PCD_read> match =
                    realm.where(DATA_PCD_read.class).equalTo("docid", doc_id).equalTo("companyid", company_id).equalTo("employeeid", employ_id).equalTo("active", 1).findAll().sort("version", Sort.DESCENDING);
            if (match != null && match.size() > 0) {
                for (DATA_PCD_read seen : match) {
                    PCD_read_m  seems = new PCD_read_m();
                    item = seen;
                    seems.init(item);
                    info.add(seems);
                }
                realm.close();
                return info;
            }
            realm.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }



    /**
     * Reports whether at least one active read exists for the document, company and employee. It
     * returns false if the query fails.
     */
    public static boolean hasHistory(Context context, int doc_id, int company_id, int employ_id) {
        boolean hasHistory = false;
        try {
            ArrayList<PCD_read_m> info = new ArrayList<>();
            io.realm.Realm realm = io.realm.Realm.getDefaultInstance();
            io.realm.RealmResults<DATA_PCD_read> match =
                    realm.where(DATA_PCD_read.class).equalTo("docid", doc_id).equalTo("companyid", company_id).equalTo("employeeid", employ_id).equalTo("active", 1).findAll().sort("version", Sort.DESCENDING);
            if (match != null && match.size() > 0) {
                hasHistory = true;
            }
            realm.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return hasHistory;
    }

	/**
	 * Counts all rows, inactive ones included. It returns 0 if the query fails.
	 */
	public static int totalCount(Context context) {
        int total = 0;
        try {
            io.realm.Realm realm = io.realm.Realm.getDefaultInstance();
            io.realm.RealmResults<DATA_PCD_read> match =
                    realm.where(DATA_PCD_read.class).findAll();

            total = match.size();
            realm.close();
        }catch (Exception ex){
            Log.i(TAG,"Exception totalCount " + ex.toString());
            ex.printStackTrace();
        }
	    return total;
    }

    /**
     * Delete all the rows in the table.
     * @param context
     */
    public static void deleteAllRows(Context context){
        Realm realm = null;
        try{
            realm = Realm.getDefaultInstance();
            RealmResults<DATA_PCD_read> results = realm.where(DATA_PCD_read.class).findAll();
            realm.beginTransaction();
                results.deleteAllFromRealm();
            realm.commitTransaction();
            realm.close();
        }catch (Exception ex){
            if (realm != null && !realm.isClosed()) {
                if (realm.isInTransaction()) {
                    realm.cancelTransaction();
                }
                realm.close();
            }
            ex.printStackTrace();
        }
    }

    /**
     * Not implemented; leaves the table unchanged.
     * @param context
     * @param seen_ids
     */
	public static void deleteExceptIDS(Context context, ArrayList<Integer> seen_ids){
	}

}
