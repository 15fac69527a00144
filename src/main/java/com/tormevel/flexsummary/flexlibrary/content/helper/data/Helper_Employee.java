/*
 * Keeps a local Realm table of employee rows in step with a server and answers lookups over it.
 * doSync requests pages from the server in a loop and upserts each page through insertList and
 * insertEmployeeList, while initalSync loads a JSON payload handed to it; both update the
 * SyncMaster schedule and reset counter and save it through Helper_Sync. Most lookups open the
 * default Realm, fill Employee_m objects from matching rows before closing it, and sort by
 * surname, and many return null rather than an empty list. The methods ending in Realm instead
 * return an unexecuted RealmQuery on a Realm the caller opened and must keep open, and
 * getEmployeesSettingRealm picks one of them from the EP_LIST_CONTROL option. Query field names
 * come from the nested DATA_EP_employeeFields constants.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.DATA_EP_employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Images;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPull;
import com.tormevel.flexsummary.utilities.util_Array;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Network;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_String;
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

/**
 * Apart from the constructor, only insertList, doSync and initalSync are instance methods; every
 * other method is static, so most callers never need an instance.
 */
public class Helper_Employee implements Helper_Base {
    /**
     * Log tag for every message written here.
     */
    public static String TAG = Helper_Employee.class.getSimpleName();

    //RealmCache
    static Realm realm;
    public static RealmResults<DATA_EP_employee> results;

    /**
     * Holds no state; an instance exists only to reach the instance methods.
     */
    public Helper_Employee() {
    }


    /**
     * The list must hold only Employee_m, otherwise toArray throws ArrayStoreException. The result
     * is always true; a failed insert throws instead of returning.
     */
    @Override
    public boolean insertList(Context context, ArrayList list) {
        insertEmployeeList(context, (Employee_m[]) list.toArray(new Employee_m[list.size()]));
        return true;
    }


    /**
     * Pulls employee changes in pages. Each request carries the last update time, and the server
     * replies with records, an isMore flag and a new update time. The loop repeats until no more
     * pages remain or a non-success result arrives. Afterwards the SyncMaster's last and next sync
     * times, force clean flag and reset counter are updated, and both it and a SyncHistory entry
     * are saved, on success and on failure alike.
     */
    public void doSync(Context context, ConnectionState connectionState, SyncMaster syncMaster, SyncHistory syncHistory, Boolean fullSync) throws Exception {

        // Request is an inner class of SyncPull, so it has to be created through a SyncPull
        // instance.
        SyncPull.Request requestSync = new SyncPull().new Request();
        requestSync.setAction("download");
        requestSync.setType("employee");
        // lastsync is kept in milliseconds (it is later set from System.currentTimeMillis) but the
        // request takes seconds, e.g. 5000 ms becomes 5; the integer division drops any remainder.
        requestSync.setUpdatedate((long) syncMaster.getLastsync() / 1000);
        requestSync.setNewSync(true);
        // Page size comes from the request's own default for this context.
        requestSync.setRecordCount(requestSync.getDefaultRecordCount(context));

        // A positive force clean value on the SyncMaster turns this run into a full sync, whatever
        // the caller passed.
        if (syncMaster.getForceClean() > 0) {
            fullSync = true;
        }

        // A full sync, or a first sync where lastsync is below 1000 ms and so divides to 0, asks
        // from update time 1 so the server sends every record; only a full sync also sends the
        // force clean flag.
        if (fullSync || requestSync.getUpdatedate() == 0) {
            requestSync.setUpdatedate(1l);
            if (fullSync) {
                requestSync.setForceClean(1);
            }
        }
        // Captured before any request, so the stored lastsync marks the start of this run and
        // records changed while it runs fall inside the next window.
        Long syncStartTime = System.currentTimeMillis();

        // moreStuff drives the page loop, keepArray collects every received employee id, and
        // recordCount totals records across all pages for the history entry.
        boolean moreStuff = true;
        SyncPull.SyncResponse response = null;
        int recordCount = 0;
        Gson gson = new Gson();
        ArrayList<Integer> keepArray = new ArrayList<>();
        boolean completed = false; //did we complete syncing?
        boolean exceededRecordCount = false; //did we exceed our record count?

        try {

            // moreStuff is reset at the top of each pass, so the loop continues only when a
            // success page says isMore; a null response, an error code or an unknown result ends
            // it.
            while (moreStuff) {
                moreStuff = false;
                // The request is serialised again on each pass, so the advanced update time and
                // the cleared new sync flag from the previous page are sent.
                response = util_Network.postSync(connectionState, gson.toJson(requestSync), requestSync.getQueueid());
                if (response != null) {
                    switch (response.getResult()) {
                        case 1: //success
                            ArrayList<Employee_m> results = new ArrayList<>();
                            if (response != null) {

                                if (response.getResult() == 1) {

                                    // Read before the records are handled, so that completed below
                                    // reflects this page.
                                    moreStuff = response.isMore();
                                    for (SyncPull.Files file : response.getFiles()) {
                                        Employee_m tmpRecord = gson.fromJson(file.getData(), Employee_m.class);
                                        // Only the size of keepArray is read later, to require at
                                        // least one record before force clean is cleared.
                                        keepArray.add(tmpRecord.getEmployeeId());
                                        results.add(tmpRecord);
                                        recordCount++;
                                        //remove the stored photo of inactive employees
                                        String photoPath = util_FileSystem.getPhotoPath(context, 2);
                                        File fileName = new File(photoPath + tmpRecord.getEmployeeId() + ".jpg");

                                        // A status below 1 marks an inactive employee, as in
                                        // deleteInactive; the record itself is still stored, and
                                        // only its cached photo is removed.
                                        if (tmpRecord.getStatus() < 1) {
                                            if (fileName.exists()) {
                                                fileName.delete();
                                            }
                                        }
                                    }


                                    // Each page is written in its own transaction through
                                    // insertList, so pages already stored stay if a later page
                                    // fails.
                                    if (results.size() > 0) {
                                        insertList(context, results);
                                    }
                                    results.clear();
                                    // completed becomes true only on a page whose isMore is false;
                                    // an earlier page leaves it false while the loop continues.
                                    completed = !moreStuff;
                                    // Later pages are requested as continuations from the update
                                    // time the server returned, not from the original lastsync.
                                    requestSync.setNewSync(false);
                                    requestSync.setUpdatedate((long) response.getUpdateTime());
                                }
                            }
                            break;
                        // Result 99053 wipes the local employee table and sets the delete flag in
                        // the Delete preferences file. moreStuff was already reset, so the loop
                        // ends, and completed stays false, which leaves lastsync unchanged.
                        case 99053:
                            SharedPreferences prefs = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putBoolean("delete", true);
                            editor.apply();
                            deleteAllRows(context);
                            break;
                        // Result 99059 stops paging and marks the run as over the record limit;
                        // the exceededRecordCount check after the loop handles it.
                        case 99059:
                            moreStuff = false;
                            exceededRecordCount = true;
                            break;
                    }
                }
            }
            // The force clean is cleared only when a full sync got its last page and at least one
            // record. An empty or cut-short full sync leaves it set, so the next run is full again.
            if (fullSync) {
                if (completed && keepArray.size() > 0) {
                    syncMaster.setForceClean(0);
                }
            }
        } catch (Exception e) {
            // A failure still records the count reached and saves the SyncMaster and a history
            // entry before rethrowing. No result is set and lastsync stays as it was, so the next
            // run requests from the same point.
            syncHistory.setRecords(recordCount);
            syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));
            Helper_Sync.saveSync(context, syncMaster);
            Helper_SyncHistory.insert(context, syncHistory);
            throw e;
        }
        // On a normal exit the history result is set only by the two checks below; when neither
        // applies, it keeps whatever value the caller gave it.
        syncHistory.setRecords(recordCount);
        syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));
        if (completed == true) {
            syncHistory.setResult(1);
            // Next sync is the start time plus the frequency, e.g. start S and frequency 900000
            // give S + 900000, since the frequency is added to a millisecond clock value.
            syncMaster.setLastsync(syncStartTime);
            syncMaster.setNextsync(syncStartTime + syncMaster.getFrequency());
        }
        // This runs after the completed check. When earlier pages succeeded and a later page hit
        // the limit, completed is false, so lastsync stays and result 2 with the one-hour retry
        // is recorded.
        if (exceededRecordCount == true) {
            syncHistory.setResult(2);
            syncMaster.setNextsync(syncStartTime + util_Constants.F_HOUR);
        }
        // The reset counter rises by one per run; the run that takes it past 100 sets it back to 0
        // and trims this sync's history, so starting from 0 the trim happens once every 101 runs.
        syncMaster.setReset(Integer.valueOf(syncMaster.getReset() + 1));
        if (syncMaster.getReset() > 100) {
            syncMaster.setReset(0);
            Helper_SyncHistory.cleanHistory(context, syncMaster.getName());
        }
        // Saved last, so every change above, including a cleared force clean, is persisted
        // together.
        Helper_Sync.saveSync(context, syncMaster);
        Helper_SyncHistory.insert(context, syncHistory);
    }

    /**
     * Loads employees from a JSON array of sync file entries supplied by the caller instead of
     * calling the network. Each entry's data is parsed as an Employee_m, all of them are upserted
     * in one call, and records that name a profile picture are also queued as Images rows. The
     * SyncMaster schedule is advanced only when the payload parsed to an array.
     */
    public void initalSync(Context context, ConnectionState connectionState, SyncMaster syncMaster, String data) throws Exception {
        boolean ok = false; //did we sync ok

        ArrayList<Employee_m> results = new ArrayList<>();
        Gson gson = new Gson();
        ArrayList<String> keepArray = new ArrayList<>();
        try {
            // A payload that parses to an empty array, such as [], still sets ok, so nothing is
            // inserted but lastsync and nextsync move forward.
            SyncPull.Files[] items = gson.fromJson(data, SyncPull.Files[].class);
            if (items != null) {
                ok = true;
                ArrayList<Images> imagesToUpdate = new ArrayList<>();
                for (SyncPull.Files file : items) {
                    Employee_m tmpRecord = gson.fromJson(file.getData(), Employee_m.class);
                    keepArray.add("" + tmpRecord.getEmployeeId());

                    // Null or empty profile pictures are skipped, so no image row is queued for
                    // them.
                    if (tmpRecord.getProfilepicture() != null && !tmpRecord.getProfilepicture().equalsIgnoreCase("")) {

                        //Now add a record to sync with the images loader to update the photopath.
                        Images poo = new Images();
                        // The local id joins the employee id and the type, e.g. id 42 gives
                        // 42employee.
                        poo.setLocalId(tmpRecord.getEmployeeId() + "employee");
                        poo.setType("employee");
                        poo.setFilename(tmpRecord.getProfilepicture());
                        poo.setId(tmpRecord.getEmployeeId());
                        poo.setLastupdate(System.currentTimeMillis());
                        imagesToUpdate.add(poo);
                    }
                    results.add(tmpRecord);
                }
                //now insert into the db
                if (results.size() > 0) {
                    // Images are queued only after the employee rows are stored; every queued
                    // image comes from a record in results, so a non-empty image list implies a
                    // non-empty results list.
                    insertList(context, results);
                    if (imagesToUpdate.size() > 0) {
                        //now check for images
                        Helper_Images.insertAlertList(context, imagesToUpdate.toArray(new Images[imagesToUpdate.size()]));
                    }
                }
                results.clear();
            }
        } catch (Exception e) {
            // A parse or insert failure leaves the method here, before any SyncMaster change, so
            // the schedule is untouched.
            throw e;
        }
        // searchname is set on the object even when ok is false, but it is saved only inside the
        // ok branch, so on that path the change stays in memory.
        syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));
        if (ok == true) {
            syncMaster.setLastsync(System.currentTimeMillis());
            syncMaster.setNextsync(System.currentTimeMillis() + syncMaster.getFrequency());

            // Same reset counting as doSync: past 100 it returns to 0 and trims history. Unlike
            // doSync, no SyncHistory entry is written here.
            syncMaster.setReset(Integer.valueOf(syncMaster.getReset() + 1));
            if (syncMaster.getReset() > 100) {
                syncMaster.setReset(0);
                Helper_SyncHistory.cleanHistory(context, syncMaster.getName());
            }
            Helper_Sync.saveSync(context, syncMaster);
        }
    }

    /**
     * Answers whether employeeID exists locally and, when the EP_searchPermission option is 1,
     * whether that row also sits on one of the session's available projects. Any exception is
     * logged and gives false.
     */
    public static boolean hasAssetPermission(Context context, Session session, int employeeID) {
        String searchPermission = Helper_FlexOption.getID(context, "EP_searchPermission");
        boolean employeeSearch = false;
        try {
            // A null option counts as off. The compare ignores case, so only the text 1 turns the
            // project restriction on.
            employeeSearch = searchPermission != null ? searchPermission.equalsIgnoreCase("1") : false;

            Integer[] projectIDSI = null;
            // The session's int array is boxed into Integer[] because the Realm in() filter takes
            // object arrays; with no projects it stays null.
            if (session.getSession_projectsAvailable() != null && session.getSession_projectsAvailable().length > 0) {
                projectIDSI = new Integer[session.getSession_projectsAvailable().length];
                int i = 0;
                for (int id : session.getSession_projectsAvailable()) {
                    projectIDSI[i] = new Integer(id);
                    i++;
                }
            }
            // This local realm shadows the static field of the same name, and it is closed on both
            // return paths.
            Realm realm = Realm.getDefaultInstance();
            DATA_EP_employee employee;
            if (employeeSearch) {
                employee = realm.where(DATA_EP_employee.class).equalTo(DATA_EP_employeeFields.EMPLOYEE_ID, employeeID).in(DATA_EP_employeeFields.PROJECTID, projectIDSI).findFirst();
            } else {
                employee = realm.where(DATA_EP_employee.class).equalTo(DATA_EP_employeeFields.EMPLOYEE_ID, employeeID).findFirst();
            }

            if (employee != null) {
                realm.close();
                return true;
            } else {
                realm.close();
                return false;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION permission check emploeyee" + e.toString());
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Upserts every record in one transaction, keyed by employeeId, since copyToRealmOrUpdate
     * replaces any row with the same primary key. An empty array returns before Realm is opened.
     * Exceptions are logged and rethrown unchecked, so callers see a failed write.
     */
    public static void insertEmployeeList(Context context, Employee_m[] employee_ms) {
        // Returning before opening Realm avoids an empty transaction for a page with no records.
        if (employee_ms.length == 0) {
            return;
        }
        Realm realm1 = null;
        try {
            realm1 = Realm.getDefaultInstance();
            realm1.beginTransaction();
            for (Employee_m employee_m : employee_ms) {
                // Builds an unmanaged object; copyToRealmOrUpdate copies it into the Realm, and
                // tmp itself is not attached.
                DATA_EP_employee tmp = new DATA_EP_employee();
                tmp.setEmployeeId(employee_m.getEmployeeId());
                tmp.setFirstname(employee_m.getFirstname());
                tmp.setSurname(employee_m.getSurname());
                tmp.setJobtitle(employee_m.getJobtitle());
                // The incoming picture name goes to baseurl further down while profilepicture is
                // stored empty, so rows written here do not match getAllWithPicture's non-empty
                // profilepicture filter.
                tmp.setProfilepicture("");
                tmp.setCompanyid(employee_m.getCompanyid());
                tmp.setProjectid(employee_m.getProjectid());
                tmp.setGroupid(employee_m.getGroupid());
                tmp.setGroup(employee_m.getGroup());
                tmp.setDepartment(employee_m.getDepartment());
                tmp.setSupervisor(employee_m.getSupervisor());
                tmp.setUnionrep(employee_m.getUnionrep());
                tmp.setSafetyrep(employee_m.getSafetyrep());
                tmp.setStartdate(employee_m.getStartdate());
                tmp.setTelephone(employee_m.getTelephone());
                tmp.setLocid(employee_m.getLocid());
                tmp.setIce(employee_m.getIce());
                tmp.setIcenumber(employee_m.getIcenumber());
                tmp.setPublicmedical(employee_m.getPublicmedical());
                tmp.setShift(employee_m.getShift());
                tmp.setStatus(employee_m.getStatus());
                tmp.setUsername(employee_m.getUsername());
                tmp.setPassword(employee_m.getPassword());
                tmp.setEmail(employee_m.getEmail());
                tmp.setUsergroup(employee_m.getUsergroup());
                tmp.setUser_active(employee_m.getUser_active());
                tmp.setTa_status(employee_m.getTa_status());
                tmp.setDob(employee_m.getDob());
                tmp.setAddress1(employee_m.getAddress1());
                tmp.setAddress2(employee_m.getAddress2());
                tmp.setCity(employee_m.getCity());
                tmp.setPostcode(employee_m.getPostcode());
                tmp.setRegion(employee_m.getRegion());
                tmp.setEtype(employee_m.getEtype());
                tmp.setCountry(employee_m.getCountry());
                tmp.setPasswordage(employee_m.getPasswordage());
                tmp.setTa_dayid(employee_m.getTa_dayid());
                tmp.setSex(employee_m.getSex());
                tmp.setTagid(employee_m.getTagid());
                tmp.setBaseurl(employee_m.getProfilepicture());
                tmp.setPtype(employee_m.getPtype());
                realm1.copyToRealmOrUpdate(tmp);
            }
            // One commit covers the whole array, so a failure on any record cancels the
            // transaction and none of the array is stored.
            realm1.commitTransaction();
            realm1.close();
        } catch (Exception e) {
            // The transaction has to be cancelled before closing, because the Realm is still in a
            // write transaction when a copy fails.
            if (realm1 != null && !realm1.isClosed()) {
                if (realm1.isInTransaction()) {
                    realm1.cancelTransaction();
                }
                realm1.close();
            }
            Log.i(TAG, "Exception add new " + e.toString());
            // Wrapped as unchecked so the signature needs no throws clause; doSync's catch then
            // records the failure and rethrows it.
            throw new RuntimeException(e);
        }


    }


    /**
     * Upserts a single employee with the same field mapping as insertEmployeeList, including the
     * empty profilepicture and the picture in baseurl. Unlike that method, failures are printed
     * and swallowed, so the caller cannot tell whether the write happened.
     */
    public static void Save(Context context, Employee_m employee_m) {
        Realm realm1 = null;
        try {

            realm1 = Realm.getDefaultInstance();
            realm1.beginTransaction();
            DATA_EP_employee tmp = new DATA_EP_employee();
            // A null employee_m fails here, after the transaction began, so the catch cancels the
            // transaction and closes the Realm.
            tmp.setEmployeeId(employee_m.getEmployeeId());
            tmp.setFirstname(employee_m.getFirstname());
            tmp.setSurname(employee_m.getSurname());
            tmp.setJobtitle(employee_m.getJobtitle());
            tmp.setProfilepicture("");
            tmp.setCompanyid(employee_m.getCompanyid());
            tmp.setProjectid(employee_m.getProjectid());
            tmp.setGroupid(employee_m.getGroupid());
            tmp.setGroup(employee_m.getGroup());
            tmp.setDepartment(employee_m.getDepartment());
            tmp.setSupervisor(employee_m.getSupervisor());
            tmp.setUnionrep(employee_m.getUnionrep());
            tmp.setSafetyrep(employee_m.getSafetyrep());
            tmp.setStartdate(employee_m.getStartdate());
            tmp.setTelephone(employee_m.getTelephone());
            tmp.setLocid(employee_m.getLocid());
            tmp.setIce(employee_m.getIce());
            tmp.setIcenumber(employee_m.getIcenumber());
            tmp.setPublicmedical(employee_m.getPublicmedical());
            tmp.setShift(employee_m.getShift());
            tmp.setStatus(employee_m.getStatus());
            tmp.setUsername(employee_m.getUsername());
            tmp.setPassword(employee_m.getPassword());
            tmp.setEmail(employee_m.getEmail());
            tmp.setUsergroup(employee_m.getUsergroup());
            tmp.setUser_active(employee_m.getUser_active());
            tmp.setTa_status(employee_m.getTa_status());
            tmp.setDob(employee_m.getDob());
            tmp.setAddress1(employee_m.getAddress1());
            tmp.setAddress2(employee_m.getAddress2());
            tmp.setCity(employee_m.getCity());
            tmp.setPostcode(employee_m.getPostcode());
            tmp.setRegion(employee_m.getRegion());
            tmp.setEtype(employee_m.getEtype());
            tmp.setCountry(employee_m.getCountry());
            tmp.setPasswordage(employee_m.getPasswordage());
            tmp.setTa_dayid(employee_m.getTa_dayid());
            tmp.setSex(employee_m.getSex());
            tmp.setTagid(employee_m.getTagid());
            tmp.setBaseurl(employee_m.getProfilepicture());
            tmp.setPtype(employee_m.getPtype());
            realm1.copyToRealmOrUpdate(tmp);
            realm1.commitTransaction();
            realm1.close();

        } catch (Exception e) {
            if (realm1 != null && !realm1.isClosed()) {
                if (realm1.isInTransaction()) {
                    realm1.cancelTransaction();
                }
                realm1.close();
            }
            e.printStackTrace();
        }
    }

    /**
     * Counts every stored row regardless of status; returns 0 when the table is empty or the read
     * throws.
     */
    public static int totalCount(Context context) {
        int size = 0;
        try {
            Realm real = Realm.getDefaultInstance();
            RealmResults<DATA_EP_employee> rows = real.where(DATA_EP_employee.class).findAll();
            size = rows.size();
            real.close();
        } catch (Exception e) {
            Log.i(TAG, "Exception totalCount " + e.toString());
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Writes through the static realm field, so that field must hold an open Realm already in a
     * write transaction; this method neither opens, commits nor closes one. Unlike
     * insertEmployeeList, it stores the picture in profilepicture and leaves baseurl unset.
     */
    private static void addNew(Employee_m employee_m) {
        DATA_EP_employee tmp = new DATA_EP_employee();
        tmp.setEmployeeId(employee_m.getEmployeeId());
        tmp.setFirstname(employee_m.getFirstname());
        tmp.setSurname(employee_m.getSurname());
        tmp.setJobtitle(employee_m.getJobtitle());
        tmp.setProfilepicture(employee_m.getProfilepicture());
        tmp.setCompanyid(employee_m.getCompanyid());
        tmp.setProjectid(employee_m.getProjectid());
        tmp.setGroupid(employee_m.getGroupid());
        tmp.setGroup(employee_m.getGroup());
        tmp.setDepartment(employee_m.getDepartment());
        tmp.setSupervisor(employee_m.getSupervisor());
        tmp.setUnionrep(employee_m.getUnionrep());
        tmp.setSafetyrep(employee_m.getSafetyrep());
        tmp.setStartdate(employee_m.getStartdate());
        tmp.setTelephone(employee_m.getTelephone());
        tmp.setLocid(employee_m.getLocid());
        tmp.setIce(employee_m.getIce());
        tmp.setIcenumber(employee_m.getIcenumber());
        tmp.setPublicmedical(employee_m.getPublicmedical());
        tmp.setShift(employee_m.getShift());
        tmp.setStatus(employee_m.getStatus());
        tmp.setUsername(employee_m.getUsername());
        tmp.setPassword(employee_m.getPassword());
        tmp.setEmail(employee_m.getEmail());
        tmp.setUsergroup(employee_m.getUsergroup());
        tmp.setUser_active(employee_m.getUser_active());
        tmp.setTa_status(employee_m.getTa_status());
        tmp.setDob(employee_m.getDob());
        tmp.setAddress1(employee_m.getAddress1());
        tmp.setAddress2(employee_m.getAddress2());
        tmp.setCity(employee_m.getCity());
        tmp.setPostcode(employee_m.getPostcode());
        tmp.setRegion(employee_m.getRegion());
        tmp.setEtype(employee_m.getEtype());
        tmp.setCountry(employee_m.getCountry());
        tmp.setPasswordage(employee_m.getPasswordage());
        tmp.setTa_dayid(employee_m.getTa_dayid());
        tmp.setSex(employee_m.getSex());
        tmp.setTagid(employee_m.getTagid());

        tmp.setPtype(employee_m.getPtype());
        realm.copyToRealmOrUpdate(tmp);

    }

    /**
     * Removes every employee row in one transaction; failures are logged and swallowed. doSync
     * calls it for server result 99053.
     */
    public static void deleteAllRows(Context context) {
        Realm real = null;
        try {
            real = Realm.getDefaultInstance();
            // The results are found before the transaction starts; deleteAllFromRealm only needs
            // the transaction to be open when it runs.
            RealmResults<DATA_EP_employee> rows = real.where(DATA_EP_employee.class).findAll();
            real.beginTransaction();
            rows.deleteAllFromRealm();
            real.commitTransaction();
            real.close();
            Log.i(TAG, "deleteAllRows ");
        } catch (Exception e) {
            if (real != null && !real.isClosed()) {
                if (real.isInTransaction()) {
                    real.cancelTransaction();
                }
                real.close();
            }
            Log.i(TAG, "deleteAllRows exc " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Deletes every row whose id is not in ids. Each notEqualTo adds an AND condition, so the
     * query matches rows that differ from all listed ids, e.g. ids 3 and 7 keep rows 3 and 7 and
     * delete the rest.
     */
    public static void deleteExceptIDS(Context context, ArrayList<Integer> ids) {
        Realm real = null;
        try {
            real = Realm.getDefaultInstance();
            RealmQuery<DATA_EP_employee> rows = real.where(DATA_EP_employee.class);
            // A null or empty list deletes nothing, rather than matching and deleting the whole
            // table.
            if (ids != null && ids.size() != 0) {
                for (Integer id : ids) {
                    rows.notEqualTo(DATA_EP_employeeFields.EMPLOYEE_ID, id);
                }
                RealmResults<DATA_EP_employee> resultan = rows.findAll();
                Log.i(TAG, "EXCEPTIArrayON deleteExceptIDS" + resultan.size());
                real.beginTransaction();
                resultan.deleteAllFromRealm();
                real.commitTransaction();
            }
            real.close();
            Log.i(TAG, "deleteExceptIDS  ");
        } catch (IllegalArgumentException e) {
            if (real != null && !real.isClosed()) {
                if (real.isInTransaction()) {
                    real.cancelTransaction();
                }
                real.close();
            }
            Log.i(TAG, "EXCEPTION deleteExceptIDS" + e.toString());
        }
    }

    /**
     * Looks up one employee by id regardless of status and returns a filled Employee_m, or null
     * when no row has that id or the read fails.
     */
    public static Employee_m getEmployee(Context context, int _employeeID) {
        try {
            Realm real = Realm.getDefaultInstance();
            Employee_m employee_m = new Employee_m();
            DATA_EP_employee employee = real.where(DATA_EP_employee.class).equalTo(DATA_EP_employeeFields.EMPLOYEE_ID, _employeeID).findFirst();
            if (employee != null) {
                // init reads the row before close, since a managed Realm object cannot be read
                // once its Realm is closed.
                employee_m.init(employee);
                real.close();
                return employee_m;
            } else {
                real.close();
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The parameter is compared against username exactly, case included, and only rows with
     * user_active 1 and status 1 can match.
     */
    public static Employee_m getEmployeebyUsername(Context context, String _employeeID) {
        try {
            Realm real = Realm.getDefaultInstance();
            Employee_m employee_m = new Employee_m();
            DATA_EP_employee employee = real.where(DATA_EP_employee.class).equalTo(DATA_EP_employeeFields.USERNAME, _employeeID).equalTo(DATA_EP_employeeFields.USER_ACTIVE, 1).equalTo(DATA_EP_employeeFields.STATUS, 1).findFirst();
            if (employee != null) {
                employee_m.init(employee);
                real.close();
                return employee_m;
            } else {
                real.close();
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same filters as the username lookup, but the email compare ignores case.
     */
    public static Employee_m getEmployeebyEmail(Context context, String email) {
        try {
            Realm real = Realm.getDefaultInstance();
            Employee_m employee_m = new Employee_m();
            DATA_EP_employee employee = real.where(DATA_EP_employee.class).equalTo(DATA_EP_employeeFields.EMAIL, email, Case.INSENSITIVE).equalTo(DATA_EP_employeeFields.USER_ACTIVE, 1).equalTo(DATA_EP_employeeFields.STATUS, 1).findFirst();
            if (employee != null) {
                employee_m.init(employee);
                real.close();
                return employee_m;
            } else {
                real.close();
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns an unexecuted query over active employees whose surname, first name or companyid
     * contains the text, ignoring case. The caller owns realm1 and must keep it open until the
     * query runs. Each of the three or() branches repeats status 1, so every branch keeps the
     * active filter.
     */
    public static RealmQuery<DATA_EP_employee> listEmployeesRealm(Context context, Realm realm1, String query) {
        try {
            return realm1.where(DATA_EP_employee.class)

                    .equalTo(DATA_EP_employeeFields.STATUS, 1)
                    .contains(DATA_EP_employeeFields.SURNAME, query, Case.INSENSITIVE).or().equalTo(DATA_EP_employeeFields.STATUS, 1)
                    .contains(DATA_EP_employeeFields.FIRSTNAME, query, Case.INSENSITIVE).or().equalTo(DATA_EP_employeeFields.STATUS, 1)
                    .contains(DATA_EP_employeeFields.COMPANYID, query, Case.INSENSITIVE);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Lists employees on the project with ta_status 1, with no status filter, sorted by surname;
     * null when none match or on error.
     */
    public static ArrayList<Employee_m> listTaProjectEmployees(Context context, int projectID) {

        try {
            ArrayList<Employee_m> employee_ms = new ArrayList<>();
            Realm real = Realm.getDefaultInstance();
            RealmResults<DATA_EP_employee> rows = real.where(DATA_EP_employee.class).
                    equalTo(DATA_EP_employeeFields.PROJECTID, projectID).
                    equalTo(DATA_EP_employeeFields.TA_STATUS, 1).
                    findAll();
            if (rows != null && rows.size() > 0) {
                Employee_m employee_m = null;
                for (DATA_EP_employee row : rows) {
                    employee_m = new Employee_m();
                    employee_m.init(row);
                    employee_ms.add(employee_m);
                }
                real.close();
                // The Realm is closed before sorting, which works because the list holds
                // Employee_m objects already filled from the rows.
                return sortEmployeeList(employee_ms);
            } else {
                real.close();
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Lists active employees whose supervisor field equals supervisorId, sorted by surname; null
     * when none match or on error.
     */
    public static ArrayList<Employee_m> getSupervisorsEmployees(Context context, int supervisorId) {
        try {
            Realm realm1 = Realm.getDefaultInstance();
            RealmResults<DATA_EP_employee> results = realm1.where(DATA_EP_employee.class).
                    equalTo(DATA_EP_employeeFields.STATUS, 1).equalTo(DATA_EP_employeeFields.SUPERVISOR, supervisorId).findAll();
            ArrayList<Employee_m> employees = new ArrayList<>();
            if (results != null && results.size() > 0) {

                Employee_m employee_m;
                for (DATA_EP_employee tmp : results) {
                    employee_m = new Employee_m();
                    employee_m.init(tmp);
                    employees.add(employee_m);
                }

                realm1.close();
                return sortEmployeeList(employees);
            } else {
                realm1.close();
                return null;
            }
        } catch (Exception ee) {
            ee.printStackTrace();
            return null;
        }
    }

    /**
     * Lists active employees whose projectid equals projectId, sorted by surname; null when none
     * match or on error.
     */
    public static ArrayList<Employee_m> getProjectUsers(Context context, int projectId) {
        try {
            Realm realm1 = Realm.getDefaultInstance();
            RealmResults<DATA_EP_employee> results = realm1.where(DATA_EP_employee.class).
                    equalTo(DATA_EP_employeeFields.STATUS, 1).equalTo(DATA_EP_employeeFields.PROJECTID, projectId).findAll();
            ArrayList<Employee_m> employees = new ArrayList<>();
            if (results != null && results.size() > 0) {

                Employee_m employee_m;
                for (DATA_EP_employee tmp : results) {
                    employee_m = new Employee_m();
                    employee_m.init(tmp);
                    employees.add(employee_m);
                }

                realm1.close();
                return sortEmployeeList(employees);
            } else {
                realm1.close();
                return null;
            }
        } catch (Exception ee) {
            ee.printStackTrace();
            return null;
        }
    }

    /**
     * Lists active employees on the project except those in eids, sorted by surname; null when
     * none remain.
     */
    public static ArrayList<Employee_m> getMandatoryTrainingUsers(Context context, int projectId, Integer[] eids) {
        try {
            Realm realm1 = Realm.getDefaultInstance();
            RealmResults<DATA_EP_employee> results = null;
            // With null or empty eids no exclusion is applied, so all active project employees are
            // returned.
            if (eids != null && eids.length > 0)
                results = realm1.where(DATA_EP_employee.class).
                        equalTo(DATA_EP_employeeFields.STATUS, 1).equalTo(DATA_EP_employeeFields.PROJECTID, projectId).not().in(DATA_EP_employeeFields.EMPLOYEE_ID, eids).findAll();
            else
                results = realm1.where(DATA_EP_employee.class).
                        equalTo(DATA_EP_employeeFields.STATUS, 1).equalTo(DATA_EP_employeeFields.PROJECTID, projectId).findAll();


            ArrayList<Employee_m> employees = new ArrayList<>();
            if (results != null && results.size() > 0) {

                Employee_m employee_m;
                for (DATA_EP_employee tmp : results) {
                    employee_m = new Employee_m();
                    employee_m.init(tmp);
                    employees.add(employee_m);
                }

                realm1.close();
                return sortEmployeeList(employees);
            } else {
                realm1.close();
                return null;
            }
        } catch (Exception ee) {
            ee.printStackTrace();
            return null;
        }
    }

    /**
     * Chooses which employee query a list screen gets from the EP_LIST_CONTROL option and returns
     * it unexecuted on the caller's Realm.
     */
    public static RealmQuery<DATA_EP_employee> getEmployeesSettingRealm(Context context, int masterID, Realm realm1, String query) {
        RealmQuery<DATA_EP_employee> result = null;
        int settingsofEPlist = util_Constants.EXPLICIT_PROJECT_EMPLOYEES;
        try {
            // A missing or non-numeric option makes parseInt throw NumberFormatException, which
            // keeps the EXPLICIT_PROJECT_EMPLOYEES default.
            settingsofEPlist = Integer.parseInt(Helper_FlexOption.getID(context, "EP_LIST_CONTROL"));
            Log.i(TAG, "option now" + settingsofEPlist);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        //overide if masterID ==0
        if (masterID == 0) {
            // With no project selected, the two settings based only on project membership and
            // supervisors widen to every active employee, and the two permission settings narrow
            // to the logged-in user's available projects.
            switch (settingsofEPlist) {
                case util_Constants.EXPLICIT_PROJECT_EMPLOYEES:
                case util_Constants.PROJECT_EMPLOYEES_AND_PROJECT_SUPERVISORS:
                    settingsofEPlist = util_Constants.ALL_EMPLOYEES_NO_RESTRICTION;
                    break;
                case util_Constants.PROJECT_EMPLOYEES_AND_USERS_WITH_PROJECT_PERMISSIONS:
                case util_Constants.PROJECT_EMPLOYEES_AND_USERS_WITH_PROJECT_PERMISSIONS_AND_PROJECT_SUPERVISORS:
                    settingsofEPlist = util_Constants.ALL_EMPLOYEES_ON_PROJECT_LOGGED;
                    break;

            }
        }
        // A value matching none of these cases leaves result null.
        switch (settingsofEPlist) {
            case util_Constants.EXPLICIT_PROJECT_EMPLOYEES:
                result = getAllProjectExplicitRealm(context, masterID, realm1, query);
                break;

            case util_Constants.PROJECT_EMPLOYEES_AND_PROJECT_SUPERVISORS:
                result = getProjectEmployeesAndProjectSupervisorRealm(context, masterID, realm1, query);

                break;
            case util_Constants.PROJECT_EMPLOYEES_AND_USERS_WITH_PROJECT_PERMISSIONS:
                result = getProjectEmployeesAndUsersWithProjectPermissionRealm(context, masterID, realm1, query);
                break;

            case util_Constants.PROJECT_EMPLOYEES_AND_USERS_WITH_PROJECT_PERMISSIONS_AND_PROJECT_SUPERVISORS:
                result = getProjectEmployeesAndUsersWithProjectPermissionAndProjectSupervisorsRealm(context, masterID, realm1, query);
                break;

            case util_Constants.ALL_EMPLOYEES_ON_PROJECT_LOGGED:
                result = getAllEmployeesOnProjectLoggedInUserHasPermissionRealm(context, masterID, realm1, query);
                break;
            case util_Constants.ALL_EMPLOYEES_NO_RESTRICTION:
                result = listEmployeesRealm(context, realm1, query);
                break;
        }
        return result;
    }

    /**
     * Ignores masterID and uses the projects available in the persisted session; matches active
     * employees on any of them by surname, first name or companyid.
     */
    private static RealmQuery<DATA_EP_employee> getAllEmployeesOnProjectLoggedInUserHasPermissionRealm(Context context, int masterID, Realm realm1, String query) {
        RealmQuery<DATA_EP_employee> results = null;
        try {


            // A null session makes the next line throw inside the try, which returns null.
            Session session = util_Persist.retrieveSession(context);


            Integer[] projectIDSI = null;
            if (session.getSession_projectsAvailable() != null && session.getSession_projectsAvailable().length > 0) {
                projectIDSI = new Integer[session.getSession_projectsAvailable().length];
                int i = 0;
                for (int id : session.getSession_projectsAvailable()) {
                    projectIDSI[i] = new Integer(id);
                    i++;
                }
            }
            // With no available projects no query is built and null is returned.
            if (projectIDSI != null && projectIDSI.length > 0) {
                results = realm1.where(DATA_EP_employee.class)
                        .in(DATA_EP_employeeFields.PROJECTID, projectIDSI).equalTo(DATA_EP_employeeFields.STATUS, 1)
                        .contains(DATA_EP_employeeFields.SURNAME, query, Case.INSENSITIVE).or()
                        .in(DATA_EP_employeeFields.PROJECTID, projectIDSI).equalTo(DATA_EP_employeeFields.STATUS, 1)
                        .contains(DATA_EP_employeeFields.FIRSTNAME, query, Case.INSENSITIVE).or()
                        .in(DATA_EP_employeeFields.PROJECTID, projectIDSI).equalTo(DATA_EP_employeeFields.STATUS, 1)
                        .contains(DATA_EP_employeeFields.COMPANYID, query, Case.INSENSITIVE);
            }
            return results;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds a project query and then widens it with or() groups for project supervisors,
     * employees with explicit project permissions, members of selected usergroups and employees
     * allowed by the project's category. Each group is appended only when its id array is
     * non-empty, and each repeats the surname, first name and companyid text match.
     */
    private static RealmQuery<DATA_EP_employee> getProjectEmployeesAndUsersWithProjectPermissionAndProjectSupervisorsRealm(Context context, int masterID, Realm realm1, String query) {
        try {
            // Base branches: active employees on project masterID whose surname, first name or
            // companyid contains the text.
            RealmQuery<DATA_EP_employee> results = realm1.where(DATA_EP_employee.class)
                    .equalTo(DATA_EP_employeeFields.STATUS, 1).equalTo(DATA_EP_employeeFields.PROJECTID, masterID)
                    .contains(DATA_EP_employeeFields.SURNAME, query, Case.INSENSITIVE).or().equalTo(DATA_EP_employeeFields.STATUS, 1).equalTo(DATA_EP_employeeFields.PROJECTID, masterID)
                    .contains(DATA_EP_employeeFields.FIRSTNAME, query, Case.INSENSITIVE).or().equalTo(DATA_EP_employeeFields.STATUS, 1).equalTo(DATA_EP_employeeFields.PROJECTID, masterID)
                    .contains(DATA_EP_employeeFields.COMPANYID, query, Case.INSENSITIVE);


            //get the supervisors M -> m
            Integer[] eidsforSuper = util_Array.convertStringArraytoIntArray(Helper_ProjectSupers.getProjectEids(context, masterID));
            if (eidsforSuper != null && eidsforSuper.length > 0) {
                //add them
                results.or().in(DATA_EP_employeeFields.EMPLOYEE_ID, eidsforSuper).equalTo(DATA_EP_employeeFields.STATUS, 1).contains(DATA_EP_employeeFields.SURNAME, query, Case.INSENSITIVE).or()
                        .in(DATA_EP_employeeFields.EMPLOYEE_ID, eidsforSuper).equalTo(DATA_EP_employeeFields.STATUS, 1).contains(DATA_EP_employeeFields.FIRSTNAME, query, Case.INSENSITIVE).or()
                        .in(DATA_EP_employeeFields.EMPLOYEE_ID, eidsforSuper).equalTo(DATA_EP_employeeFields.STATUS, 1).contains(DATA_EP_employeeFields.COMPANYID, query, Case.INSENSITIVE);


            }

            //employee with explicit permissions  A -> M
            Integer[] integer = util_Array.convertStringArraytoIntArray(Helper_ProjectPermissions.getProjectIDSforEmployee(context, masterID));
            if (integer != null && integer.length > 0) {
                //add them
                results.or().in(DATA_EP_employeeFields.EMPLOYEE_ID, integer).equalTo(DATA_EP_employeeFields.STATUS, 1).contains(DATA_EP_employeeFields.SURNAME, query, Case.INSENSITIVE).or()
                        .in(DATA_EP_employeeFields.EMPLOYEE_ID, integer).equalTo(DATA_EP_employeeFields.STATUS, 1).contains(DATA_EP_employeeFields.FIRSTNAME, query, Case.INSENSITIVE).or()
                        .in(DATA_EP_employeeFields.EMPLOYEE_ID, integer).equalTo(DATA_EP_employeeFields.STATUS, 1).contains(DATA_EP_employeeFields.COMPANYID, query, Case.INSENSITIVE);
            }
            //get emplyees that belong to a usergroup that has explicit permissions to your projects

            Integer[] usergroupPermissionsForProjectIds = Helper_Usergroups.getSelectedIDSforUsergroup(context);
            if (usergroupPermissionsForProjectIds != null && usergroupPermissionsForProjectIds.length > 0) {
                // Usergroup branches test user_active 1 and a usergroup above 0 instead of status
                // 1, so a group member can match without the status check the other branches
                // apply.
                results.or().in(DATA_EP_employeeFields.USERGROUP, usergroupPermissionsForProjectIds).greaterThan(DATA_EP_employeeFields.USERGROUP, 0).equalTo(DATA_EP_employeeFields.USER_ACTIVE, 1).contains(DATA_EP_employeeFields.SURNAME, query, Case.INSENSITIVE).or()
                        .in(DATA_EP_employeeFields.USERGROUP, usergroupPermissionsForProjectIds).greaterThan(DATA_EP_employeeFields.USERGROUP, 0).equalTo(DATA_EP_employeeFields.USER_ACTIVE, 1).contains(DATA_EP_employeeFields.FIRSTNAME, query, Case.INSENSITIVE).or()
                        .in(DATA_EP_employeeFields.USERGROUP, usergroupPermissionsForProjectIds).greaterThan(DATA_EP_employeeFields.USERGROUP, 0).equalTo(DATA_EP_employeeFields.USER_ACTIVE, 1).contains(DATA_EP_employeeFields.COMPANYID, query, Case.INSENSITIVE);


            }


            //get employee with by category - users in the organisation matching category id permissions
            Project project = Helper_Project.getProject(context, masterID);
            Integer[] employeesbyCategory = null;
            // An unknown project leaves the category array null, so no category branch is added.
            if (project != null) {
                employeesbyCategory = util_Array.convertStringArraytoIntArray(Helper_ProjectPermissions.getCategoryIDSforEmployee(context, project.getCategoryid()));
            }
            if (employeesbyCategory != null && employeesbyCategory.length > 0) {

                //add them
                results.or().in(DATA_EP_employeeFields.EMPLOYEE_ID, employeesbyCategory).equalTo(DATA_EP_employeeFields.STATUS, 1).contains(DATA_EP_employeeFields.SURNAME, query, Case.INSENSITIVE).or()
                        .in(DATA_EP_employeeFields.EMPLOYEE_ID, employeesbyCategory).equalTo(DATA_EP_employeeFields.STATUS, 1).contains(DATA_EP_employeeFields.FIRSTNAME, query, Case.INSENSITIVE).or()
                        .in(DATA_EP_employeeFields.EMPLOYEE_ID, employeesbyCategory).equalTo(DATA_EP_employeeFields.STATUS, 1).contains(DATA_EP_employeeFields.COMPANYID, query, Case.INSENSITIVE);

            }

            // The query is returned unexecuted; the or() calls above all extend this same query
            // object.
            return results;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Same widening as the variant that also adds supervisors, minus the supervisor branches:
     * project employees, explicitly permitted employees, selected usergroup members and
     * category-permitted employees.
     */
    public static RealmQuery<DATA_EP_employee> getProjectEmployeesAndUsersWithProjectPermissionRealm(Context context, int masterID, Realm realm1, String query) {
        try {
            RealmQuery<DATA_EP_employee> results = realm1.where(DATA_EP_employee.class)
                    .equalTo(DATA_EP_employeeFields.STATUS, 1).equalTo(DATA_EP_employeeFields.PROJECTID, masterID)
                    .contains(DATA_EP_employeeFields.SURNAME, query, Case.INSENSITIVE).or().equalTo(DATA_EP_employeeFields.STATUS, 1).equalTo(DATA_EP_employeeFields.PROJECTID, masterID)
                    .contains(DATA_EP_employeeFields.FIRSTNAME, query, Case.INSENSITIVE).or().equalTo(DATA_EP_employeeFields.STATUS, 1).equalTo(DATA_EP_employeeFields.PROJECTID, masterID)
                    .contains(DATA_EP_employeeFields.COMPANYID, query, Case.INSENSITIVE);

            //employee with explicit permissions  A -> M
            Integer[] integer = util_Array.convertStringArraytoIntArray(Helper_ProjectPermissions.getProjectIDSforEmployee(context, masterID));
            if (integer != null && integer.length > 0) {
                //add them
                results.or().in(DATA_EP_employeeFields.EMPLOYEE_ID, integer).equalTo(DATA_EP_employeeFields.STATUS, 1).contains(DATA_EP_employeeFields.SURNAME, query, Case.INSENSITIVE).or()
                        .in(DATA_EP_employeeFields.EMPLOYEE_ID, integer).equalTo(DATA_EP_employeeFields.STATUS, 1).contains(DATA_EP_employeeFields.FIRSTNAME, query, Case.INSENSITIVE).or()
                        .in(DATA_EP_employeeFields.EMPLOYEE_ID, integer).equalTo(DATA_EP_employeeFields.STATUS, 1).contains(DATA_EP_employeeFields.COMPANYID, query, Case.INSENSITIVE);


            }
            //get emplyees that belong to a usergroup that has explicit permissions to your projects

            Integer[] usergroupPermissionsForProjectIds = Helper_Usergroups.getSelectedIDSforUsergroup(context);
            if (usergroupPermissionsForProjectIds != null && usergroupPermissionsForProjectIds.length > 0) {
                results.or().in(DATA_EP_employeeFields.USERGROUP, usergroupPermissionsForProjectIds).greaterThan(DATA_EP_employeeFields.USERGROUP, 0).equalTo(DATA_EP_employeeFields.USER_ACTIVE, 1).contains(DATA_EP_employeeFields.SURNAME, query, Case.INSENSITIVE).or()
                        .in(DATA_EP_employeeFields.USERGROUP, usergroupPermissionsForProjectIds).greaterThan(DATA_EP_employeeFields.USERGROUP, 0).equalTo(DATA_EP_employeeFields.USER_ACTIVE, 1).contains(DATA_EP_employeeFields.FIRSTNAME, query, Case.INSENSITIVE).or()
                        .in(DATA_EP_employeeFields.USERGROUP, usergroupPermissionsForProjectIds).greaterThan(DATA_EP_employeeFields.USERGROUP, 0).equalTo(DATA_EP_employeeFields.USER_ACTIVE, 1).contains(DATA_EP_employeeFields.COMPANYID, query, Case.INSENSITIVE);

            }


            //get employee with by category - users in the organisation matching category id permissions
            Project project = Helper_Project.getProject(context, masterID);
            Integer[] employeesbyCategory = null;
            if (project != null) {
                employeesbyCategory = util_Array.convertStringArraytoIntArray(Helper_ProjectPermissions.getCategoryIDSforEmployee(context, project.getCategoryid()));
            }
            if (employeesbyCategory != null && employeesbyCategory.length > 0) {
                //add them
                results.or().in(DATA_EP_employeeFields.EMPLOYEE_ID, employeesbyCategory).equalTo(DATA_EP_employeeFields.STATUS, 1).contains(DATA_EP_employeeFields.SURNAME, query, Case.INSENSITIVE).or()
                        .in(DATA_EP_employeeFields.EMPLOYEE_ID, employeesbyCategory).equalTo(DATA_EP_employeeFields.STATUS, 1).contains(DATA_EP_employeeFields.FIRSTNAME, query, Case.INSENSITIVE).or()
                        .in(DATA_EP_employeeFields.EMPLOYEE_ID, employeesbyCategory).equalTo(DATA_EP_employeeFields.STATUS, 1).contains(DATA_EP_employeeFields.COMPANYID, query, Case.INSENSITIVE);

            }

            return results;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static RealmQuery<DATA_EP_employee> getProjectEmployeesAndProjectSupervisorRealm(Context context, int masterID, Realm realm1, String query) {
        try {
            RealmQuery<DATA_EP_employee> results =
                    null;
            // Supervisor ids come from the project supervisor list as strings and are converted to
            // Integer[] for in().
            Integer[] eidsforSuper = util_Array.convertStringArraytoIntArray(Helper_ProjectSupers.getProjectEids(context, masterID));
            if (eidsforSuper != null && eidsforSuper.length > 0) {
                // With supervisors, active project employees match on surname, first name or
                // companyid, and active supervisors match on the same three fields.
                results = realm1.where(DATA_EP_employee.class)
                        .equalTo(DATA_EP_employeeFields.STATUS, 1).equalTo(DATA_EP_employeeFields.PROJECTID, masterID)
                        .contains(DATA_EP_employeeFields.SURNAME, query, Case.INSENSITIVE).or().equalTo(DATA_EP_employeeFields.STATUS, 1).equalTo(DATA_EP_employeeFields.PROJECTID, masterID)
                        .contains(DATA_EP_employeeFields.FIRSTNAME, query, Case.INSENSITIVE)
                        .or().in(DATA_EP_employeeFields.EMPLOYEE_ID, eidsforSuper).equalTo(DATA_EP_employeeFields.STATUS, 1)
                        .contains(DATA_EP_employeeFields.FIRSTNAME, query, Case.INSENSITIVE)
                        .or().in(DATA_EP_employeeFields.EMPLOYEE_ID, eidsforSuper).equalTo(DATA_EP_employeeFields.STATUS, 1)
                        .contains(DATA_EP_employeeFields.SURNAME, query, Case.INSENSITIVE)
                        .or().in(DATA_EP_employeeFields.EMPLOYEE_ID, eidsforSuper).equalTo(DATA_EP_employeeFields.STATUS, 1)
                        .contains(DATA_EP_employeeFields.COMPANYID, query, Case.INSENSITIVE)
                        .or().equalTo(DATA_EP_employeeFields.STATUS, 1).equalTo(DATA_EP_employeeFields.PROJECTID, masterID)
                        .contains(DATA_EP_employeeFields.COMPANYID, query, Case.INSENSITIVE);
            } else {
                // Without supervisors, only the three project branches are built.
                results = realm1.where(DATA_EP_employee.class)
                        .equalTo(DATA_EP_employeeFields.STATUS, 1).equalTo(DATA_EP_employeeFields.PROJECTID, masterID)
                        .contains(DATA_EP_employeeFields.SURNAME, query, Case.INSENSITIVE).or().equalTo(DATA_EP_employeeFields.STATUS, 1).equalTo(DATA_EP_employeeFields.PROJECTID, masterID)
                        .contains(DATA_EP_employeeFields.FIRSTNAME, query, Case.INSENSITIVE)

                        .or().equalTo(DATA_EP_employeeFields.STATUS, 1).equalTo(DATA_EP_employeeFields.PROJECTID, masterID)
                        .contains(DATA_EP_employeeFields.COMPANYID, query, Case.INSENSITIVE);
            }
            return results;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Lists active employees whose ids are in eids, filled with initBasic, sorted by surname; null
     * when eids is null or empty or nothing matches.
     */
    public static ArrayList<Employee_m> getFacilityUsers(Context context, Integer[] eids) {
        try {
            Realm realm1 = Realm.getDefaultInstance();
            RealmResults<DATA_EP_employee> results = null;
            if (eids != null && eids.length > 0) {
                results = realm1.where(DATA_EP_employee.class).
                        equalTo(DATA_EP_employeeFields.STATUS, 1).in(DATA_EP_employeeFields.EMPLOYEE_ID, eids).findAll();
            }
            ArrayList<Employee_m> employees = new ArrayList<>();
            if (results != null && results.size() > 0) {

                Employee_m employee_m;
                for (DATA_EP_employee tmp : results) {
                    employee_m = new Employee_m();
                    employee_m.initBasic(tmp);
                    employees.add(employee_m);
                }

                realm1.close();
                return sortEmployeeList(employees);
            } else {
                realm1.close();
                return null;
            }
        } catch (Exception ee) {
            ee.printStackTrace();
            return null;
        }
    }

    /**
     * Filters project employees by search text, widening with supervisors and explicitly permitted
     * employees. Up to three queries run, and each later one replaces results, so the last
     * applicable query decides the list. Returns null when nothing matches.
     */
    public static ArrayList<Employee_m> filterEmployeesForProjectId(Context context, int projectID, String query) {
        try {
            ArrayList<Employee_m> masks = null;
            Integer[] eids = util_Array.convertStringArraytoIntArray(Helper_ProjectSupers.getProjectEids(context, projectID));

            Realm realm1 = Realm.getDefaultInstance();
            RealmResults<DATA_EP_employee> results = realm1.where(DATA_EP_employee.class)
                    .equalTo(DATA_EP_employeeFields.STATUS, 1).equalTo(DATA_EP_employeeFields.PROJECTID, projectID)
                    .contains(DATA_EP_employeeFields.SURNAME, query, Case.INSENSITIVE).or().equalTo(DATA_EP_employeeFields.STATUS, 1).equalTo(DATA_EP_employeeFields.PROJECTID, projectID)
                    .contains(DATA_EP_employeeFields.FIRSTNAME, query, Case.INSENSITIVE)

                    .or().equalTo(DATA_EP_employeeFields.STATUS, 1).equalTo(DATA_EP_employeeFields.PROJECTID, projectID)
                    .contains(DATA_EP_employeeFields.COMPANYID, query, Case.INSENSITIVE).findAll();

            if (eids != null && eids.length > 0) {

                // With supervisors this query replaces the base result: project employees match on
                // surname, first name or companyid, supervisors on surname or first name only.
                results = realm1.where(DATA_EP_employee.class).equalTo(DATA_EP_employeeFields.PROJECTID, projectID)
                        .equalTo(DATA_EP_employeeFields.STATUS, 1)
                        .contains(DATA_EP_employeeFields.SURNAME, query, Case.INSENSITIVE).or().equalTo(DATA_EP_employeeFields.PROJECTID, projectID).equalTo(DATA_EP_employeeFields.STATUS, 1)
                        .contains(DATA_EP_employeeFields.FIRSTNAME, query, Case.INSENSITIVE)

                        .or().in(DATA_EP_employeeFields.EMPLOYEE_ID, eids).equalTo(DATA_EP_employeeFields.STATUS, 1)
                        .contains(DATA_EP_employeeFields.SURNAME, query, Case.INSENSITIVE).or().in(DATA_EP_employeeFields.EMPLOYEE_ID, eids).equalTo(DATA_EP_employeeFields.STATUS, 1)
                        .contains(DATA_EP_employeeFields.FIRSTNAME, query, Case.INSENSITIVE)

                        .or().equalTo(DATA_EP_employeeFields.STATUS, 1).equalTo(DATA_EP_employeeFields.PROJECTID, projectID)
                        .contains(DATA_EP_employeeFields.COMPANYID, query, Case.INSENSITIVE).findAll();

            }
            Integer[] employeeswithExplicitPermissionsAndsubsA = util_Array.convertStringArraytoIntArray(Helper_ProjectPermissions.getProjectIDSforEmployee(context, projectID));
            if (employeeswithExplicitPermissionsAndsubsA != null && employeeswithExplicitPermissionsAndsubsA.length > 0) {

                // With explicit permissions this query replaces the earlier result, so it rebuilds
                // the project branches and adds permitted employees on surname, first name or
                // companyid; supervisors are added again below so they are not lost.
                RealmQuery<DATA_EP_employee> permissionQuery = realm1.where(DATA_EP_employee.class).equalTo(DATA_EP_employeeFields.PROJECTID, projectID)
                        .equalTo(DATA_EP_employeeFields.STATUS, 1)
                        .contains(DATA_EP_employeeFields.SURNAME, query, Case.INSENSITIVE).or().equalTo(DATA_EP_employeeFields.PROJECTID, projectID).equalTo(DATA_EP_employeeFields.STATUS, 1)
                        .contains(DATA_EP_employeeFields.FIRSTNAME, query, Case.INSENSITIVE)

                        .or().in(DATA_EP_employeeFields.EMPLOYEE_ID, employeeswithExplicitPermissionsAndsubsA).equalTo(DATA_EP_employeeFields.STATUS, 1)
                        .contains(DATA_EP_employeeFields.SURNAME, query, Case.INSENSITIVE).or().in(DATA_EP_employeeFields.EMPLOYEE_ID, employeeswithExplicitPermissionsAndsubsA).equalTo(DATA_EP_employeeFields.STATUS, 1)
                        .contains(DATA_EP_employeeFields.FIRSTNAME, query, Case.INSENSITIVE)

                        .or().in(DATA_EP_employeeFields.EMPLOYEE_ID, employeeswithExplicitPermissionsAndsubsA).equalTo(DATA_EP_employeeFields.STATUS, 1)
                        .contains(DATA_EP_employeeFields.COMPANYID, query, Case.INSENSITIVE)

                        .or().equalTo(DATA_EP_employeeFields.STATUS, 1).equalTo(DATA_EP_employeeFields.PROJECTID, projectID)
                        .contains(DATA_EP_employeeFields.COMPANYID, query, Case.INSENSITIVE);
                // eids is checked again because the supervisor branches of the earlier query do
                // not carry into this new one.
                if (eids != null && eids.length > 0) {
                    permissionQuery.or().in(DATA_EP_employeeFields.EMPLOYEE_ID, eids).equalTo(DATA_EP_employeeFields.STATUS, 1)
                            .contains(DATA_EP_employeeFields.SURNAME, query, Case.INSENSITIVE).or().in(DATA_EP_employeeFields.EMPLOYEE_ID, eids).equalTo(DATA_EP_employeeFields.STATUS, 1)
                            .contains(DATA_EP_employeeFields.FIRSTNAME, query, Case.INSENSITIVE);
                }
                results = permissionQuery.findAll();
            }
            if (results != null && results.size() > 0) {
                for (DATA_EP_employee result : results) {
                    Employee_m m = new Employee_m();
                    m.initBasic(result);
                    // masks is created lazily, so it stays null when no row matched.
                    if (masks == null) {
                        masks = new ArrayList<>();
                    }
                    masks.add(m);
                }
                realm1.close();
                masks = sortEmployeeList(masks);
                Log.i(TAG, "list filterEmployeesForProjectId " + masks.size());
            } else {
                realm1.close();
            }
            return masks;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Lists active employees on the project with basic fields only, sorted by surname; null when
     * none match or on error.
     */
    public static ArrayList<Employee_m> listEmployeesForProjectID(Context context, int projectID) {
        try {
            Realm realm1 = Realm.getDefaultInstance();
            RealmResults<DATA_EP_employee> results = realm1.where(DATA_EP_employee.class)
                    .equalTo(DATA_EP_employeeFields.STATUS, 1).equalTo(DATA_EP_employeeFields.PROJECTID, projectID).findAll();

            if (results != null && results.size() > 0) {
                ArrayList<Employee_m> masks = new ArrayList<>();
                for (DATA_EP_employee result : results) {
                    Employee_m m = new Employee_m();

                    m.initBasic(result);
                    masks.add(m);
                }

                realm1.close();
                masks = sortEmployeeList(masks);
                return masks;
            } else {
                realm1.close();
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the active employees whose ids appear in the given string array, filled with init
     * and in Realm's surname order; null when none match or on error.
     */
    public static Employee_m[] getIDS(Context context, String[] listTagsAssigned) {
        try {
            Integer[] eids = util_Array.convertStringArraytoIntArray(listTagsAssigned);
            Employee_m results[] = null;
            Realm realm1 = Realm.getDefaultInstance();
            RealmResults<DATA_EP_employee> tmp = realm1.where(DATA_EP_employee.class)
                    .equalTo(DATA_EP_employeeFields.STATUS, 1)
                    .in(DATA_EP_employeeFields.EMPLOYEE_ID, eids).findAll();
            // RealmResults.sort returns a new sorted result instead of sorting in place, hence the
            // reassignment. This Realm ordering is not the upper-cased, trimmed compare that
            // sortEmployeeList uses.
            tmp = tmp.sort(DATA_EP_employeeFields.SURNAME, Sort.ASCENDING);

            if (tmp != null && tmp.size() > 0) {
                int i = 0;
                results = new Employee_m[tmp.size()];
                Employee_m m = null;
                for (DATA_EP_employee _tmp : tmp) {
                    m = new Employee_m();
                    m.init(_tmp);
                    results[i] = m;
                    i++;
                }

                realm1.close();
            } else {
                realm1.close();
            }
            return results;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the active employees on project id as a surname-sorted array, or null when none.
     * There is no try block here, so Realm exceptions reach the caller.
     */
    public static Employee_m[] getAllProjects(Context context, int id) {
        Employee_m results[] = null;
        Realm realm1 = Realm.getDefaultInstance();
        RealmResults<DATA_EP_employee> tmp = realm1.where(DATA_EP_employee.class)
                .equalTo(DATA_EP_employeeFields.STATUS, 1)
                .equalTo(DATA_EP_employeeFields.PROJECTID, id).findAll();
        tmp = tmp.sort(DATA_EP_employeeFields.SURNAME, Sort.ASCENDING);

        if (tmp != null && tmp.size() > 0) {
            int i = 0;
            results = new Employee_m[tmp.size()];
            Employee_m m = null;
            for (DATA_EP_employee _tmp : tmp) {
                m = new Employee_m();
                m.init(_tmp);
                results[i] = m;
                i++;
            }

            realm1.close();
        } else {
            realm1.close();
        }
        return results;
    }

    /**
     * Same three-branch search as listEmployeesRealm, but each branch also requires projectid
     * equal to id; returned unexecuted on the caller's Realm.
     */
    public static RealmQuery<DATA_EP_employee> getAllProjectExplicitRealm(Context context, int id, Realm realm1, String query) {
        return realm1.where(DATA_EP_employee.class)
                .equalTo(DATA_EP_employeeFields.STATUS, 1).equalTo(DATA_EP_employeeFields.PROJECTID, id)
                .contains(DATA_EP_employeeFields.SURNAME, query, Case.INSENSITIVE).or().equalTo(DATA_EP_employeeFields.STATUS, 1).equalTo(DATA_EP_employeeFields.PROJECTID, id)
                .contains(DATA_EP_employeeFields.FIRSTNAME, query, Case.INSENSITIVE).or().equalTo(DATA_EP_employeeFields.STATUS, 1).equalTo(DATA_EP_employeeFields.PROJECTID, id)
                .contains(DATA_EP_employeeFields.COMPANYID, query, Case.INSENSITIVE);
    }

    /**
     * List form of getAllProjects: active employees on project id, filled with init, in Realm
     * surname order; null when none.
     */
    public static ArrayList<Employee_m> getAllProjectExplicit(Context context, int id) {
        Realm realm1 = Realm.getDefaultInstance();
        RealmResults<DATA_EP_employee> tmp = realm1.where(DATA_EP_employee.class)
                .equalTo(DATA_EP_employeeFields.STATUS, 1)
                .equalTo(DATA_EP_employeeFields.PROJECTID, id).findAll();
        tmp = tmp.sort(DATA_EP_employeeFields.SURNAME, Sort.ASCENDING);

        if (tmp != null && tmp.size() > 0) {
            ArrayList<Employee_m> employees = new ArrayList<>();
            Employee_m m = null;
            for (DATA_EP_employee _tmp : tmp) {
                m = new Employee_m();
                m.init(_tmp);
                employees.add(m);
            }

            realm1.close();
            return employees;
        } else {
            realm1.close();
            return null;
        }
    }

    /**
     * Returns every row, whatever its status, whose profilepicture is not empty; null when none.
     */
    public static ArrayList<Employee_m> getAllWithPicture(Context context) {
        Realm realm1 = Realm.getDefaultInstance();
        RealmResults<DATA_EP_employee> tmp = realm1.where(DATA_EP_employee.class)
                .notEqualTo(DATA_EP_employeeFields.PROFILEPICTURE, "").findAll();
        if (tmp != null && tmp.size() > 0) {
            ArrayList<Employee_m> employees = new ArrayList<>();
            Employee_m m = null;
            for (DATA_EP_employee _tmp : tmp) {
                m = new Employee_m();
                m.init(_tmp);
                employees.add(m);
            }

            realm1.close();
            return employees;
        } else {
            realm1.close();
            return null;
        }
    }

    /**
     * Sorts the given list in place and returns the same list. Surnames are compared upper-cased
     * and trimmed, e.g. "  smith" and "Adams" compare as SMITH and ADAMS, so Adams comes first; a
     * null surname throws NullPointerException.
     */
    public static ArrayList<Employee_m> sortEmployeeList(ArrayList<Employee_m> employee_ms) {
        Collections.sort(employee_ms, new Comparator<Employee_m>() {
            @Override
            public int compare(Employee_m employee_m, Employee_m employee_m1) {
                return employee_m.getSurname().toUpperCase().trim().compareTo(employee_m1.getSurname().toUpperCase().trim());
            }
        });
        return employee_ms;
    }

    /**
     * Deletes rows with the given id and returns how many matched, 0 when none. Failures are
     * printed and swallowed.
     */
    public static int deleteEmployee(Context context, int id) {
        int countOfDeletedRecords = 0;
        Realm realm1 = null;
        try {
            realm1 = Realm.getDefaultInstance();
            RealmResults<DATA_EP_employee> tmp = null;
            tmp = realm1.where(DATA_EP_employee.class).equalTo(DATA_EP_employeeFields.EMPLOYEE_ID, id).findAll();
            // The count is taken before deletion, since the results no longer hold the rows once
            // they are deleted.
            countOfDeletedRecords = tmp.size();
            realm1.beginTransaction();
            tmp.deleteAllFromRealm();
            realm1.commitTransaction();
            realm1.close();
        } catch (Exception e) {
            if (realm1 != null && !realm1.isClosed()) {
                if (realm1.isInTransaction()) {
                    realm1.cancelTransaction();
                }
                realm1.close();
            }
            e.printStackTrace();
        }
        return countOfDeletedRecords;
    }

    /**
     * Deletes every row with status below 1 and returns how many were found; 0 when none match. A
     * failure cancels the transaction and is printed.
     */
    public static int deleteInactive(Context context) {
        Realm realm1 = null;
        RealmResults<DATA_EP_employee> results = null;
        int result = 0;
        try {
            realm1 = Realm.getDefaultInstance();
            results = realm1.where(DATA_EP_employee.class)
                    .lessThan(DATA_EP_employeeFields.STATUS, 1).findAll();
            result = results.size();
            realm1.beginTransaction();
            results.deleteAllFromRealm();
            realm1.commitTransaction(); // Persist to disk
            realm1.close();

        } catch (Exception e) {
            if (realm1 != null && !realm1.isClosed()) {
                if (realm1.isInTransaction()) {
                    realm1.cancelTransaction();
                }
                realm1.close();
            }
            e.printStackTrace();
        }
        return result;
    }

    /**
     * From the active employees in the tag list, keeps those on the project, project supervisors
     * and employees with explicit project permissions, sorted by surname. Returns null when no
     * tagged active row exists, but an empty list when rows exist and none qualify.
     */
    public static ArrayList<Employee_m> getFirstAidEmployees(Context context, int projectID, String[] listTagsAssigned) {
        try {
            ArrayList<Integer> supervisors = Helper_ProjectSupers.getProjectEidsArray(context, projectID);
            ArrayList<Integer> assignementEmployees = Helper_ProjectPermissions.getProjectIDSforEmployeeArray(context, projectID);

            Integer[] eids = util_Array.convertStringArraytoIntArray(listTagsAssigned);
            Realm realm1 = Realm.getDefaultInstance();
            RealmResults<DATA_EP_employee> results = realm1.where(DATA_EP_employee.class)
                    .equalTo(DATA_EP_employeeFields.STATUS, 1)
                    .in(DATA_EP_employeeFields.EMPLOYEE_ID, eids).findAll();
            ArrayList<Employee_m> masks = new ArrayList<>();
            if (results != null && results.size() > 0) {
                for (DATA_EP_employee tmpo : results) {
                    // The checks are chained with else if, so a row meeting more than one test is
                    // added once, e.g. a supervisor who is also on the project appears a single
                    // time.
                    if (tmpo.getProjectid() == projectID) {
                        //always include people of this project

                        Employee_m m = new Employee_m();
                        m.initBasic(tmpo);
                        masks.add(m);
                    } else if (supervisors != null && supervisors.contains(tmpo.getEmployeeId())) {
                        // include project supervisors
                        Employee_m m = new Employee_m();
                        m.initBasic(tmpo);
                        masks.add(m);
                    } else if (assignementEmployees != null && assignementEmployees.contains(tmpo.getEmployeeId())) {
                        // include employees with explicit project permissions
                        Employee_m m = new Employee_m();
                        m.initBasic(tmpo);
                        masks.add(m);
                    }
                }
                realm1.close();
                masks = sortEmployeeList(masks);
                return masks;
            } else {
                realm1.close();
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the ids in project_employeeList that have no local row. An empty local table gives
     * every id. A non-numeric id throws NumberFormatException, which returns null.
     */
    public static ArrayList<Integer> getUnknownIDS(Context context, String[] project_employeeList) {
        String[] allIDS = null;
        ArrayList<Integer> substractedList = new ArrayList<>();
        try {
            //first get all the ids that we have employees and bring them into an array.
            Realm realm1 = Realm.getDefaultInstance();
            // All rows are read regardless of status, so inactive employees count as known.
            RealmResults<DATA_EP_employee> results = realm1.where(DATA_EP_employee.class).findAll();
            if (results != null && results.size() > 0) {
                allIDS = new String[results.size()];
                int i = 0;
                for (DATA_EP_employee db_employee : results) {
                    allIDS[i] = db_employee.getEmployeeId() + "";
                    i++;
                }
            }
            realm1.close();
            // With no employees stored allIDS stays null, so every given id is unknown.
            for (String id : project_employeeList) {
                // An id that fails parseInt ends the whole method with null, and ids already
                // collected are discarded with the list.
                if (!util_String.in_array(allIDS, id)) {
                    int tmo = Integer.parseInt(id);
                    substractedList.add(tmo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }


        return substractedList;
    }

    /**
     * Lists the employees in the given id list with no status filter, basic fields only, sorted by
     * surname; null when none match or on error.
     */
    public static ArrayList<Employee_m> listEvac(Context context, String[] list) {
        try {
            ArrayList<Employee_m> employees = null;
            Integer[] eids = util_Array.convertStringArraytoIntArray(list);
            Realm realm1 = Realm.getDefaultInstance();
            RealmResults<DATA_EP_employee> tmp = realm1.where(DATA_EP_employee.class)
                    .in(DATA_EP_employeeFields.EMPLOYEE_ID, eids).findAll();
            if (tmp != null && tmp.size() > 0) {
                employees = new ArrayList<>();
                Employee_m m = null;
                for (DATA_EP_employee _tmp : tmp) {
                    m = new Employee_m();
                    m.initBasic(_tmp);
                    employees.add(m);
                }
                // Sorting happens before close here, unlike the other list builders; either order
                // works because the list holds objects already filled from the rows.
                employees = sortEmployeeList(employees);
                realm1.close();
                return employees;
            } else {
                realm1.close();
                return null;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Field-name constants passed to Realm queries. Each must equal a field name of
     * DATA_EP_employee, because Realm resolves these strings only when a query is built.
     */
    public final class DATA_EP_employeeFields {
        /**
         * The key compared by the id lookups, deleteExceptIDS and deleteEmployee.
         */
        public static final String EMPLOYEE_ID = "employeeId";
        public static final String FIRSTNAME = "firstname";
        public static final String SURNAME = "surname";
        public static final String JOBTITLE = "jobtitle";
        public static final String PROFILEPICTURE = "profilepicture";
        public static final String COMPANYID = "companyid";
        public static final String PROJECTID = "projectid";
        public static final String GROUPID = "groupid";
        public static final String GROUP = "group";
        public static final String DEPARTMENT = "department";
        public static final String SUPERVISOR = "supervisor";
        public static final String UNIONREP = "unionrep";
        public static final String SAFETYREP = "safetyrep";
        public static final String STARTDATE = "startdate";
        public static final String TELEPHONE = "telephone";
        public static final String LOCID = "locid";
        public static final String ICE = "ice";
        public static final String ICENUMBER = "icenumber";
        public static final String PUBLICMEDICAL = "publicmedical";
        public static final String SHIFT = "shift";
        /**
         * Lookups treat status 1 as active, while deleteInactive and the photo removal in doSync
         * treat values below 1 as inactive.
         */
        public static final String STATUS = "status";
        public static final String USERNAME = "username";
        public static final String PASSWORD = "password";
        public static final String EMAIL = "email";
        public static final String USERGROUP = "usergroup";
        /**
         * Required to be 1 by the username and email lookups and by the usergroup branches of the
         * permission queries.
         */
        public static final String USER_ACTIVE = "user_active";
        public static final String TA_STATUS = "ta_status";
        public static final String DOB = "dob";
        public static final String ADDRESS1 = "address1";
        public static final String ADDRESS2 = "address2";
        public static final String CITY = "city";
        public static final String POSTCODE = "postcode";
        public static final String REGION = "region";
        public static final String ETYPE = "etype";
        public static final String COUNTRY = "country";
        public static final String PASSWORDAGE = "passwordage";
        public static final String TA_DAYID = "ta_dayid";
        public static final String SEX = "sex";
    }
}
