/*
 * Keeps the local Realm table of subcontractor employees in step with the server and answers
 * lookups against it. doSync pulls changed records from the server in batches through
 * util_Network, writes each batch with insertSubemployeeList, and then records the run in
 * SyncMaster and SyncHistory. initalSync does the same from a single JSON payload and also queues
 * profile pictures in Helper_Images. The remaining static methods each open the default Realm, run
 * one query or transaction, and close it again. Before closing, they build SubEmployee_m objects
 * from the rows with init. Most lookups used for lists keep only rows whose status is 1.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.subcontractor.DATA_SUB_employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Images;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Images;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPull;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPullZip;
import com.tormevel.flexsummary.utilities.util_Array;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Network;
import com.tormevel.flexsummary.utilities.util_String;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Helper_SubEmployee implements Helper_Base {
    /**
     * Names of the Realm fields used by the surname, first name and company id queries below.
     * Other queries spell their field names as literals such as "status" and "subid", so renaming
     * a field means changing both the constants and those literals.
     */
    public final class DATA_SUB_employeeFields {
        public static final String SUBEMPLOYEE_ID = "subemployeeId";
        public static final String SUBID = "subid";
        public static final String FIRSTNAME = "firstname";
        public static final String SURNAME = "surname";
        public static final String DOB = "dob";
        public static final String JOBTITLE = "jobtitle";
        public static final String PROFILEPIC = "profilepic";
        public static final String STARTDATE = "startdate";
        public static final String SUPERVISOR = "supervisor";
        public static final String PARENT_SUPERVISOR = "PARENT_supervisor";
        public static final String TELEPHONE = "telephone";
        public static final String EMAIL = "email";
        public static final String ICE = "ice";
        public static final String ICENUMBER = "icenumber";
        public static final String PUBLICMEDICAL = "publicmedical";
        public static final String TA_STATUS = "ta_status";
        public static final String STATUS = "status";
        public static final String USERNAME = "username";
        public static final String PASSWORD = "password";
        public static final String USERGROUP = "usergroup";
        public static final String PROJECTID = "projectid";
        public static final String COMPANYID = "companyid";
        public static final String POC = "poc";
    }

    /**
     * Log tag for every message in this class. It is public and not final, so other code can
     * reassign it.
     */
    public static String TAG = Helper_SubEmployee.class.getSimpleName();

    /**
     * Converts the generic list into a SubEmployee_m array and upserts it in one transaction.
     * toArray throws ArrayStoreException if any element is not a SubEmployee_m. The method returns
     * true whenever it returns normally; failures surface as exceptions thrown by
     * insertSubemployeeList.
     */
    @Override
    public boolean insertList(Context context, ArrayList list) {
        insertSubemployeeList(context, (SubEmployee_m[]) list.toArray(new SubEmployee_m[list.size()]));
        return true;
    }

    /**
     * Pulls changed employees from the server, one batch per request, until the server stops
     * reporting more. Each batch is stored before the next request is sent. Afterwards the method
     * updates the SyncMaster timing and reset counter and saves both sm and sh, whether the pull
     * succeeded, was told to retry, or threw.
     */
    public void doSync(Context context, ConnectionState cs, SyncMaster sm, SyncHistory sh, Boolean forceClean) throws Exception {
        ArrayList<SubEmployee_m> subemployeelist = new ArrayList<>();
        SyncPull.Request reqAction = new SyncPull().new Request();
        reqAction.setAction("download");
        reqAction.setType("subemployees");
        // lastsync is kept in milliseconds and the request wants seconds, so it is divided by
        // 1000. For example, 5,000 ms becomes 5, while 999 ms becomes 0 and then falls into the
        // full-pull branch below.
        reqAction.setUpdatedate(sm.getLastsync() / 1000L);
        reqAction.setNewSync(true);
        reqAction.setRecordCount(reqAction.getDefaultRecordCount(context));
        // A force-clean flag stored on the SyncMaster overrides the caller's argument. It stays
        // set until a complete forced pull clears it further down.
        if(sm.getForceClean()>0){
            forceClean = true;
        }
        // A forced clean or a first sync asks for everything changed since 1 instead of 0. Only a
        // forced clean also sets the request's forceClean flag; a plain first sync does not.
        if(forceClean || reqAction.getUpdatedate() == 0){
            reqAction.setUpdatedate(1L);
            if(forceClean){
                reqAction.setForceClean(1);
            }
        }
        Log.i(TAG,"reqAction " + reqAction.toString());
        boolean retry = false;
        boolean more = true;
        int records = 0;
        boolean successfull = false;
        boolean complete = false;
        // The start time is taken before the first request and later becomes lastsync. The next
        // incremental pull therefore asks from this moment, not from the moment the pull finished.
        Long dateStart = System.currentTimeMillis();
        // Collects every id received across all batches. A forced clean is only cleared if this
        // list ends up non-empty.
        ArrayList<Integer> listIDS = new ArrayList<>();
        try{
            while (more) {
                // The loop continues only if result 1 sets more from the response. A null
                // response, result 99053, result 99059 or any other result ends the loop after
                // that request.
                more = false;
                SyncPull.SyncResponse response  = util_Network.postSync(cs, new Gson().toJson(reqAction),reqAction.getQueueid());
                if (response != null) {
                    switch (response.getResult()) {
                        // server asks to wipe the local data
                        case 99053:
                            // Sets the boolean "delete" in the private "Delete" preferences before
                            // wiping the table. Code elsewhere that reads that preference can then
                            // react to the wipe.
                            SharedPreferences.Editor editor = context.getSharedPreferences("Delete", Context.MODE_PRIVATE).edit();
                            editor.putBoolean("delete", true);
                            editor.apply();
                            deleteAllRows(context);
                            more = false;
                            break;
                        case 1:
                            subemployeelist = new ArrayList<SubEmployee_m>();
                            // Within case 1 this repeats the switch condition, so the block always
                            // runs here. It sets complete only on the batch whose more flag is
                            // false.
                            if (response != null && response.getResult() == 1) {
                                more = response.isMore();
                                complete = !more;
                                SyncPull.Files[] files = response.getFiles();
                                for (SyncPull.Files file : files) {
                                    SubEmployee_m subemployeem = new Gson().fromJson(file.getData(), SubEmployee_m.class);
                                    listIDS.add(subemployeem.getSubemployeeId());
                                    subemployeelist.add(subemployeem);
                                    records += 1;
                                    // A record that arrives with status below 1 loses any cached
                                    // photo named after its id, for example 42.jpg in the
                                    // directory returned for getPhotoPath(context, 3). The record
                                    // itself is still stored.
                                    String path = util_FileSystem.getPhotoPath(context, 3);
                                    File photo = new File(path + subemployeem.getSubemployeeId() + ".jpg");
                                    if(subemployeem.getStatus() < 1 && photo.exists()){
                                        photo.delete();
                                    }
                                }
                                if (subemployeelist.size() > 0) {
                                    // Each batch is upserted in its own transaction. A failure in
                                    // a later batch does not roll back batches already written,
                                    // and lastsync is not advanced in that case.
                                    insertList(context, subemployeelist);
                                }
                                subemployeelist.clear();
                                // After the first batch, the request switches to continuation
                                // mode. It asks from the server's reported update time instead of
                                // from lastsync.
                                reqAction.setNewSync(false);
                                reqAction.setUpdatedate((long) response.getUpdateTime());
                                successfull = true;
                            }
                            break;
                        case 99059:
                            // Result 99059 ends the loop and marks the run as a retry. The next
                            // sync is then scheduled one hour after dateStart.
                            retry = true;
                            break;
                    }
                }
            }
            // The stored force-clean request is cleared only if this run was forced, the server
            // sent its last batch, and at least one record came back. Otherwise the next doSync
            // forces a clean again.
            if(forceClean && complete && listIDS.size()>0){
                sm.setForceClean(0);
            }
        }catch (Exception e){
            // On failure the record count and search name are still saved with both objects, but
            // sh gets no result and lastsync and nextsync stay unchanged. The exception is then
            // rethrown to the caller.
            sh.setRecords(records);
            sm.setSearchname(util_Customer.replaceVariables(context, sm.getDisplayname()));
            Helper_Sync.saveSync(context, sm);
            Helper_SyncHistory.insert(context, sh);
            throw e;
        }
        sh.setRecords(records);
        sm.setSearchname(util_Customer.replaceVariables(context, sm.getDisplayname()));
        // The loop above only exits with more false, so this bookkeeping runs after every pass
        // that did not throw.
        if(!more){
            // Success moves lastsync to the start time and schedules the next run one frequency
            // later. For example, with a frequency of 3,600,000 ms, nextsync is dateStart +
            // 3,600,000.
            if (successfull && complete) {
                sh.setResult(1);
                sm.setLastsync(dateStart);
                sm.setNextsync(dateStart + sm.getFrequency());
            }
            if (retry) {
                sh.setResult(2);
                sm.setNextsync(dateStart + util_Constants.F_HOUR);
            }
            // The reset counter rises once per finished run. When it goes from 100 to 101, it
            // drops back to 0 and the history for this sync name is cleaned, so cleaning happens
            // every 101 runs.
            sm.setReset(sm.getReset() + 1);
            if (sm.getReset() > 100) {
                sm.setReset(0);
                Helper_SyncHistory.cleanHistory(context, sm.getName());
            }
        }
        Helper_Sync.saveSync(context, sm);
        Helper_SyncHistory.insert(context, sh);
    }

    /**
     * Loads employees from one JSON array in which each element's data field is itself a JSON
     * employee object. Jackson is set to skip unknown properties at both levels. All records are
     * upserted in one transaction, and entries for non-empty profile pictures are inserted through
     * Helper_Images.
     */
    public void initalSync(Context context, ConnectionState cs, SyncMaster sm,  String response)  throws Exception {
        int records = 0;
        boolean success = false;
        try {
            ArrayList<String> listIDS = new ArrayList<>();
            ObjectMapper mapper = new ObjectMapper();
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            SyncPullZip[] files = mapper.readValue(response, SyncPullZip[].class);
            // Any parsed array, even an empty one, counts as success. An empty array therefore
            // still advances lastsync and writes a history entry with 0 records.
            if (files != null) {
                success = true;
                ArrayList<SubEmployee_m> list = new ArrayList<>();
                ArrayList<Images> imagelist = new ArrayList<>();
                for (SyncPullZip file : files) {
                    SubEmployee_m item = mapper.readValue(file.getData(), SubEmployee_m.class);
                    listIDS.add("" + item.getSubemployeeId());
                    if (item.getProfilepic() != null && !item.getProfilepic().equalsIgnoreCase("")) {
                        Images image = new Images();
                        // The image's local id is the employee id followed by "subemployee", for
                        // example "42subemployee" for id 42.
                        image.setLocalId(item.getSubemployeeId() + "subemployee");
                        image.setType("subemployee");
                        image.setFilename(item.getProfilepic());
                        image.setId(item.getSubemployeeId());
                        image.setLastupdate(System.currentTimeMillis());
                        imagelist.add(image);
                    }
                    list.add(item);
                    records += 1;
                }
                if (list.size() > 0) {
                    insertList(context, list);
                    if (imagelist.size() > 0) {
                        // Images are inserted only after the employees were stored without an
                        // exception. A failed employee insert therefore leaves no image rows
                        // behind.
                        Helper_Images.insertAlertList(context, imagelist.toArray(new Images[imagelist.size()]));
                    }
                }
                list.clear();
            }
        }catch(Exception ex){
            // A parse or insert failure is rethrown before any of the bookkeeping below. A failed
            // initial load saves neither sm nor a history entry.
            throw ex;
        }
        sm.setSearchname(util_Customer.replaceVariables(context, sm.getDisplayname()));
        SyncHistory sh = new SyncHistory();
        sh.setName(sm.getName());
        sh.setRecords(records);
        if(success) {
            sh.setResult(1);
            sm.setLastsync(System.currentTimeMillis());
            sm.setNextsync(System.currentTimeMillis() + sm.getFrequency());
            // The reset counter and history cleaning follow the same every-101st-run rule as
            // doSync, but here they apply only on success.
            sm.setReset(sm.getReset()+1);
            if (sm.getReset() > 100) {
                sm.setReset(0);
                Helper_SyncHistory.cleanHistory(context, sm.getName());
            }
        }
        Helper_Sync.saveSync(context, sm);
        sh.setDate(System.currentTimeMillis());
        Helper_SyncHistory.insert(context, sh);
    }

    /**
     * Deletes the single row with this subemployeeId inside its own transaction. If no row
     * matches, or the delete fails, the exception is only logged. Try-with-resources closes the
     * Realm in every case.
     */
    public static void deleteID(Context context, int id){
        try(Realm realm = Realm.getDefaultInstance()) {
            final DATA_SUB_employee results = realm.where(DATA_SUB_employee.class).equalTo("subemployeeId", id).findFirst();
            realm.beginTransaction();
            results.deleteFromRealm();
            realm.commitTransaction();
           }catch (Exception ex){
            Log.i(TAG,"EXCEPTION deleteID" + ex.toString());
        }
    }

    /**
     * Upserts every employee in one transaction. A failure on any item cancels the whole batch and
     * rethrows. An empty array returns before a Realm is opened. The profilepic column is always
     * written as an empty string, while the incoming profile picture name is stored in baseurl.
     */
    public static void insertSubemployeeList(Context context,SubEmployee_m[] sublist) {
        if (sublist.length == 0) {
            return;
        }
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            for (SubEmployee_m item : sublist) {
                DATA_SUB_employee employee = new DATA_SUB_employee();
                employee.setSubemployeeId(item.getSubemployeeId());
                employee.setSubid(item.getSubid());
                employee.setFirstname(item.getFirstname());
                employee.setSurname(item.getSurname());
                employee.setDob(item.getDob());
                employee.setJobtitle(item.getJobtitle());
                employee.setProfilepic("");
                employee.setStartdate(item.getStartdate());
                employee.setSupervisor(item.getSupervisor());
                employee.setPARENT_supervisor(item.getPARENT_supervisor());
                employee.setTelephone(item.getTelephone());
                employee.setEmail(item.getEmail());
                employee.setIce(item.getIce());
                employee.setIcenumber(item.getIcenumber());
                employee.setPublicmedical(item.getPublicmedical());
                employee.setTa_status(item.getTa_status());
                employee.setStatus(item.getStatus());
                employee.setUsername(item.getUsername());
                employee.setPassword(item.getPassword());
                employee.setUsergroup(item.getUsergroup());
                employee.setProjectid(item.getProjectid());
                employee.setTagid(item.getTagid());
                employee.setBaseurl(item.getProfilepic());
                employee.setPtype(item.getPtype());
                employee.setCompanyid(item.getCompanyid());
                employee.setPoc(item.getPoc());
                    // copyToRealmOrUpdate replaces an existing row with the same primary key
                    // rather than adding a duplicate. Repeating a sync of the same records
                    // therefore leaves one row per id.
                    realm.copyToRealmOrUpdate(employee);
            }
            realm.commitTransaction();
        } catch (Throwable e) {
            Log.e(TAG, "An error occurred", e);
            // If Realm.getDefaultInstance itself failed, realm is still null. The resulting
            // exception from cancelTransaction is caught here and only logged, and the original
            // error is rethrown.
            try {
                realm.cancelTransaction();
            } catch (Exception ignored) {
                Log.w(TAG, "Probably not in a transaction.");
            }
            throw e;
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
    }

    /**
     * Upserts one employee using the same field mapping as insertSubemployeeList. Unlike that
     * method, errors are not rethrown: the transaction is cancelled if it is open, the Realm is
     * closed, and the exception is logged.
     */
    public static void Save(Context context, SubEmployee_m item){
        Realm db = null;
        try {
            db = Realm.getDefaultInstance();
            db.beginTransaction();
            DATA_SUB_employee employee = new DATA_SUB_employee();
            employee.setSubemployeeId(item.getSubemployeeId());
            employee.setSubid(item.getSubid());
            employee.setFirstname(item.getFirstname());
            employee.setSurname(item.getSurname());
            employee.setDob(item.getDob());
            employee.setJobtitle(item.getJobtitle());
            employee.setProfilepic("");
            employee.setStartdate(item.getStartdate());
            employee.setSupervisor(item.getSupervisor());
            employee.setPARENT_supervisor(item.getPARENT_supervisor());
            employee.setTelephone(item.getTelephone());
            employee.setEmail(item.getEmail());
            employee.setIce(item.getIce());
            employee.setIcenumber(item.getIcenumber());
            employee.setPublicmedical(item.getPublicmedical());
            employee.setTa_status(item.getTa_status());
            employee.setStatus(item.getStatus());
            employee.setUsername(item.getUsername());
            employee.setPassword(item.getPassword());
            employee.setUsergroup(item.getUsergroup());
            employee.setProjectid(item.getProjectid());
            employee.setTagid(item.getTagid());
            employee.setBaseurl(item.getProfilepic());
            employee.setPtype(item.getPtype());
            employee.setCompanyid(item.getCompanyid());
            employee.setPoc(item.getPoc());
            db.copyToRealmOrUpdate(employee);
            db.commitTransaction();
            db.close();
        }catch(Exception ex){
            if (db != null && !db.isClosed()) {
                if (db.isInTransaction()) {
                    db.cancelTransaction();
                }
                db.close();
            }
            Log.i(TAG,"Exception save new " + ex.toString());
            ex.printStackTrace();
        }
    }

    /**
     * Counts every stored row whatever its status. It returns 0 when the query fails.
     */
    public static int totalCount(Context context){
        int totalCount = 0;
        try {
            Realm db = Realm.getDefaultInstance();
            RealmResults<DATA_SUB_employee> results = db.where(DATA_SUB_employee.class).findAll();
            totalCount = results.size();
            db.close();
        }catch(Exception ex){
            Log.i(TAG,"Exception totalCount " + ex.toString());
            ex.printStackTrace();
        }
        return totalCount;
    }

    /**
     * Removes every employee row in one transaction. This is the path doSync takes when the server
     * sends 99053. Errors are printed and not rethrown.
     */
    public static void deleteAllRows(Context context){
        Realm db = null;
        try {
            db = Realm.getDefaultInstance();
            RealmResults<DATA_SUB_employee> results =
                    db.where(DATA_SUB_employee.class)
                            .findAll();
            db.beginTransaction();
            results.deleteAllFromRealm();
            db.commitTransaction();
            db.close();
        }catch(Exception ex){
            if (db != null && !db.isClosed()) {
                if (db.isInTransaction()) {
                    db.cancelTransaction();
                }
                db.close();
            }
            ex.printStackTrace();
        }
    }

    //removes records with a status below 1
    public static int deleteInactive(Context context){
        // The returned count is the number of rows that matched status below 1, taken before the
        // delete runs.
        int records = 0;
        Realm db = null;
        try {
            db = Realm.getDefaultInstance();
            RealmResults<DATA_SUB_employee> results = db.where(DATA_SUB_employee.class)
                    .lessThan("status", 1)
                    .findAll();
            records = results.size();
            db.beginTransaction();
            results.deleteAllFromRealm();
            db.commitTransaction();
            db.close();
        }catch(Exception ex){
            if (db != null && !db.isClosed()) {
                if (db.isInTransaction()) {
                    db.cancelTransaction();
                }
                db.close();
            }
            ex.printStackTrace();
        }
        return records;
    }

    /**
     * Deletes every row whose id is not in the list. For example, with the list [3, 7], all rows
     * except ids 3 and 7 are removed. A null or empty list deletes nothing rather than everything.
     * Only IllegalArgumentException is caught here; other exceptions reach the caller.
     */
    public static void deleteExceptIDS(Context context, ArrayList<Integer> list){
        Realm db = null;
        try {
            db = Realm.getDefaultInstance();
            RealmQuery<DATA_SUB_employee> query = db.where(DATA_SUB_employee.class);
            RealmResults<DATA_SUB_employee> results =  null;
            if (list != null && list.size() > 0) {
                query.not().in("subemployeeId", list.toArray(new Integer[list.size()]));
                results = query.findAll();
            }
            if (results != null && results.size() > 0) {
                db.beginTransaction();
                results.deleteAllFromRealm();
                db.commitTransaction();
            }
            Log.i(TAG,"deleteExceptIDS end ");
            db.close();
        }catch(IllegalArgumentException iae){
            if (db != null && !db.isClosed()) {
                if (db.isInTransaction()) {
                    db.cancelTransaction();
                }
                db.close();
            }
            Log.i(TAG,"Exception deleteExceptIDS" +iae.toString());
            iae.printStackTrace();
        }
    }

    /**
     * Returns the employee with this id, or null when no row matches or the query fails. init runs
     * before db.close because the row is only readable while the Realm is open.
     */
    public static SubEmployee_m getSubemployee(Context context, int id){
        try {
            Realm db = Realm.getDefaultInstance();
            SubEmployee_m item = new SubEmployee_m();
            DATA_SUB_employee results = db.where(DATA_SUB_employee.class)
                    .equalTo("subemployeeId", id)
                    .findFirst();
            if(results != null) {
                item.init(results);
                db.close();
                return item;
            }else{
                db.close();
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Matches the username exactly and only among rows with status 1. If several active rows share
     * a username, the first one found is returned.
     */
    public static SubEmployee_m getSubemployeeUsername(Context context, String username) {
        try {
            Realm db = Realm.getDefaultInstance();
            SubEmployee_m item = new SubEmployee_m();
            DATA_SUB_employee results =
                    db.where(DATA_SUB_employee.class)
                            .equalTo("username", username)
                            .equalTo("status", 1)
                            .findFirst();
            if(results != null) {
                item.init(results);
                db.close();
                return item;
            }else{
                db.close();
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return null;
    }

    public static SubEmployee_m getSubemployeebyEmail(Context context, String email) {
        try {
            Realm db = Realm.getDefaultInstance();
            SubEmployee_m item = new SubEmployee_m();
            DATA_SUB_employee results = db.where(DATA_SUB_employee.class)
                    .equalTo("email", email,Case.INSENSITIVE)
                    .equalTo("status", 1)
                    .findFirst();
            if(results != null) {
                item.init(results);
                db.close();
                return item;
            }else{
                db.close();
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the employees of one subid as an array, keeping only status 1 when activeonly is
     * true. It returns null instead of an empty array when nothing matches or the query fails.
     */
    public static SubEmployee_m[] getAllCompany(Context context,int subid, boolean activeonly){
        try {
            Realm db = Realm.getDefaultInstance();
            RealmResults<DATA_SUB_employee> results = null;
            if(activeonly) {
                results = db.where(DATA_SUB_employee.class)
                        .equalTo("status", 1)
                        .equalTo("subid", subid)
                        .findAll();
            }  else{
                results = db.where(DATA_SUB_employee.class)
                        .equalTo("subid", subid)
                        .findAll();
            }
            results.sort(DATA_SUB_employeeFields.SURNAME, Sort.ASCENDING);
            if(results != null && results.size() > 0) {
                SubEmployee_m[] list = new SubEmployee_m[results.size()];
                int i = 0;
                for(DATA_SUB_employee data: results){
                    SubEmployee_m item = new SubEmployee_m();
                    item.init(data);
                    list[i] = item;
                    i++;
                }
                db.close();
                return list;
            }else{
                db.close();
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * List form of getAllCompany that always keeps only rows with status 1. It returns null when
     * empty.
     */
    public static ArrayList<SubEmployee_m> getListAllCompany(Context context,int subid){
        try {
            Realm db = Realm.getDefaultInstance();
            RealmResults<DATA_SUB_employee> results = null;
            results = db.where(DATA_SUB_employee.class)
                    .equalTo("status", 1)
                    .equalTo("subid", subid)
                    .findAll();
            results.sort(DATA_SUB_employeeFields.SURNAME, Sort.ASCENDING);
            if(results != null && results.size() > 0) {
                ArrayList<SubEmployee_m> list = new ArrayList<>();
                for(DATA_SUB_employee data: results){
                    SubEmployee_m item = new SubEmployee_m();
                    item.init(data);
                    list.add(item);
                }
                db.close();
                return list;
            }else{
                db.close();
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Returns active employees across every subid, or null if there are none.
     */
    public static ArrayList<SubEmployee_m> getAll(Context context){
        try {
            Realm db = Realm.getDefaultInstance();
            RealmResults<DATA_SUB_employee> results = db.where(DATA_SUB_employee.class)
                    .equalTo("status", 1)
                    .findAll();
            if(results != null && results.size() > 0) {
                ArrayList<SubEmployee_m> list = new ArrayList<>();
                for(DATA_SUB_employee data: results){
                    SubEmployee_m item = new SubEmployee_m();
                    item.init(data);
                    list.add(item);
                }
                db.close();
                return list;
            }else{
                db.close();
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Selects rows whose profilepic column is not empty, with no status filter. It returns null
     * when none match.
     */
    public static ArrayList<SubEmployee_m> getAllWithPicture(Context context){
        try {
            Realm db = Realm.getDefaultInstance();
            RealmResults<DATA_SUB_employee> results = db.where(DATA_SUB_employee.class)
                    .notEqualTo("profilepic", "")
                    .findAll();
            if(results != null && results.size() > 0) {
                ArrayList<SubEmployee_m> list = new ArrayList<>();
                for(DATA_SUB_employee data: results){
                    SubEmployee_m item = new SubEmployee_m();
                    item.init(data);
                    list.add(item);
                }
                db.close();
                return list;
            }else{
                db.close();
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Active employees of one subid, limited to rows with poc equal to 1 when pointofcontact is
     * true. The result is ordered by sortSubEmployeeList. The empty list built here is not
     * returned; an empty result yields null.
     */
    public static ArrayList<SubEmployee_m> listCompany(Context context,int subid, boolean pointofcontact){
        try {
            Realm db = Realm.getDefaultInstance();
            RealmResults<DATA_SUB_employee> results = null;
            if(pointofcontact) {
                results = db.where(DATA_SUB_employee.class)
                        .equalTo("status", 1)
                        .equalTo("subid", subid)
                        .equalTo("poc", 1)
                        .findAll();
            }  else{
                results = db.where(DATA_SUB_employee.class)
                        .equalTo("status", 1)
                        .equalTo("subid", subid)
                        .findAll();
            }
            ArrayList<SubEmployee_m> list = new ArrayList<>();
            if(results != null && results.size() > 0) {
                for(DATA_SUB_employee data: results){
                    SubEmployee_m item = new SubEmployee_m();
                    item.init(data);
                    list.add(item);
                }
                db.close();
                return sortSubEmployeeList(list);
            }else{
                db.close();
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Selects by ta_status 1 and project id only, so rows whose status is below 1 are still
     * included. The result is sorted by surname, or null if empty.
     */
    public static ArrayList<SubEmployee_m> listTaProjectSubEmployees(Context context, int projectid)  {
        try {
            Realm db = Realm.getDefaultInstance();
            RealmResults<DATA_SUB_employee> results = null;
            results = db.where(DATA_SUB_employee.class)
                    .equalTo("ta_status", 1)
                    .equalTo("projectid", projectid)
                    .findAll();
            ArrayList<SubEmployee_m> list = new ArrayList<>();
            if(results != null && results.size() > 0) {
                for(DATA_SUB_employee data: results){
                    SubEmployee_m item = new SubEmployee_m();
                    item.init(data);
                    list.add(item);
                }
                db.close();
                return sortSubEmployeeList(list);
            }else{
                db.close();
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Sorts the given list in place and returns the same list. Comparison uses the upper-cased,
     * trimmed surname, so " smith" and "Adams" compare as "SMITH" and "ADAMS", and Adams comes
     * first. A null surname throws NullPointerException; the callers in this class catch it and
     * return null.
     */
    public static ArrayList<SubEmployee_m> sortSubEmployeeList(ArrayList<SubEmployee_m> list){
        Collections.sort(list, new Comparator<SubEmployee_m>(){
            public int compare(SubEmployee_m item1, SubEmployee_m item2) {
                return item1.getSurname().toUpperCase().trim().compareTo(item2.getSurname().toUpperCase().trim());
            }
        });
        return list;
    }

    /**
     * Finds active employees of one subid whose surname, first name or company id contains the
     * value, ignoring case. Each alternative repeats the status and subid conditions so that every
     * branch of the OR carries them. The matches are sorted by surname, or null is returned when
     * there are none.
     */
    public static ArrayList<SubEmployee_m> filterCompany(Context context,int subid,String value){
        try{
            Realm db = Realm.getDefaultInstance();
            RealmResults<DATA_SUB_employee> results =
                    db.where(DATA_SUB_employee.class)
                            .equalTo("status", 1)
                            .equalTo("subid", subid)
                            .contains(DATA_SUB_employeeFields.SURNAME, value, Case.INSENSITIVE)
                            .or()
                            .contains(DATA_SUB_employeeFields.FIRSTNAME, value, Case.INSENSITIVE)
                            .equalTo("status", 1)
                            .equalTo("subid", subid)
                            .or()
                            .contains(DATA_SUB_employeeFields.COMPANYID, value, Case.INSENSITIVE)
                            .equalTo("status", 1)
                            .equalTo("subid", subid)
                            .findAll();
            results.sort(DATA_SUB_employeeFields.SURNAME, Sort.ASCENDING);
            ArrayList<SubEmployee_m> list = new ArrayList<>();
            if(results != null && results.size() > 0) {
                for(DATA_SUB_employee data: results){
                    SubEmployee_m item = new SubEmployee_m();
                    item.init(data);
                    list.add(item);
                }
                db.close();
                return sortSubEmployeeList(list);
            }else{
                db.close();
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Turns the string ids into Integer values with util_Array and returns the active rows among
     * them. Ids with no stored row, or with status below 1, are left out. It returns null when
     * nothing matches.
     */
    public static SubEmployee_m[] getIDS(Context context, String[] ids) {
        try{
            Integer[] integers = util_Array.convertStringArraytoIntArray(ids);
            Realm db = Realm.getDefaultInstance();
            RealmResults<DATA_SUB_employee> results = db.where(DATA_SUB_employee.class)
                    .equalTo("status", 1)
                    .in("subemployeeId", integers)
                    .findAll();
            results.sort(DATA_SUB_employeeFields.SURNAME, Sort.ASCENDING);
            if (results != null && results.size() > 0) {
                SubEmployee_m[] list = new SubEmployee_m[results.size()];
                int i = 0;
                for (DATA_SUB_employee data : results) {
                    SubEmployee_m item = new SubEmployee_m();
                    item.init(data);
                    list[i] = item;
                    i++;
                }
                db.close();
                return list;
            } else {
                db.close();
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return null;
    }

    //get it in realm format
    public static RealmQuery<DATA_SUB_employee>  getSubEmployeesSettingRealm(Context context, int subid,Realm db,String value){
        // The query is built on the caller's Realm and is not run here. The caller must keep db
        // open while running the query and reading its results, and must close db itself.
        return db.where(DATA_SUB_employee.class)
                .equalTo("status", 1)
                .equalTo("subid", subid)
                .contains(DATA_SUB_employeeFields.SURNAME, value, Case.INSENSITIVE)
                .or()
                .equalTo("status", 1)
                .equalTo("subid", subid)
                .contains(DATA_SUB_employeeFields.FIRSTNAME, value, Case.INSENSITIVE)
                .or()
                .equalTo("status", 1)
                .equalTo("subid", subid)
                .contains(DATA_SUB_employeeFields.COMPANYID, value, Case.INSENSITIVE);
    }

    /**
     * Returns the given ids' employees whatever their status, sorted by surname. Unlike getIDS,
     * inactive rows are included. It returns null when none are stored.
     */
    public static ArrayList<SubEmployee_m> listEvac(Context context, String[] ids){
        try{
            Integer[] integers = util_Array.convertStringArraytoIntArray(ids);
            Realm db = Realm.getDefaultInstance();
            RealmResults<DATA_SUB_employee> results =
                    db.where(DATA_SUB_employee.class)
                            .in("subemployeeId", integers)
                            .findAll();
            results.sort(DATA_SUB_employeeFields.SURNAME, Sort.ASCENDING);
            ArrayList<SubEmployee_m> list = new ArrayList<>();
            if(results != null && results.size() > 0) {
                for(DATA_SUB_employee data: results){
                    SubEmployee_m item = new SubEmployee_m();
                    item.init(data);
                    list.add(item);
                }
                db.close();
                return  sortSubEmployeeList(list);
            }else{
                db.close();
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return null;
    }

    //get the given ids that do not exist locally
    public static ArrayList<Integer> getUnknownIDS(Context context, String[] ids){
        // Compares each given id, as a string, against every stored id. For example, with stored
        // ids 5 and 9 and input "5" and "12", the result is [12]. A non-numeric unknown id makes
        // parseInt throw, and the method then returns null. An empty list means every id is
        // already stored.
        ArrayList<Integer> list = new ArrayList<>();
        try{
            Realm db = Realm.getDefaultInstance();
            String[] bastids = null;
            RealmResults<DATA_SUB_employee> results = db.where(DATA_SUB_employee.class)
                    .findAll();
            if(results != null && results.size() > 0) {
                bastids = new String[results.size()];
                int i = 0;
                for(DATA_SUB_employee data: results){
                    bastids[i] = "" + data.getSubemployeeId();
                    i++;
                }
            }
            // The Realm is closed before the comparison loop because the stored ids have already
            // been copied into bastids as strings.
            db.close();

            // With no employees stored bastids stays null, so every given id is unknown.
            for(String id : ids){
                if(!util_String.in_array(bastids,id)){
                    list.add(Integer.parseInt(id));
                }
            }
        }catch(Exception ex){
            ex.printStackTrace();
            return null;
        }
        return list;
    }
}
