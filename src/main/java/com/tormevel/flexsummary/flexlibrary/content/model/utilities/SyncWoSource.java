/*
 * Groups three inner model classes for a sync exchange. Request carries what is sent: device
 * details, an app list, a record count and an array of bulkRequest entries among other fields.
 * SyncResponse carries a result code, an updateTime, a more flag and an array of FilesWOsource,
 * each holding four strings. All three are non-static inner classes, so each instance needs an
 * enclosing SyncWoSource, as in outer.new Request(); the outer class has no fields or methods of
 * its own.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.utilities;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.fe.CheckOutPeople;

import java.util.ArrayList;

public class SyncWoSource extends Model_Base {
    /**
     * Mutable request body with fields for several kinds of calls; a caller sets only the ones it
     * needs. Defaults are recordCount 1000, apiversion 6, returnImages 1, forceClean 0, and empty
     * action and type. make, model, version, os, dbsize, apps, requests, items, updatedate and the
     * two Integer arrays all start null.
     */
    public class Request extends Model_Base {

        String action = "";
        int projectid;
        int pid;
        String queueid = "";
        int recordCount = 1000;
        String type = "";
        /**
         * This is a Long object, so it stays null unless setUpdatedate is called; unboxing it
         * before then throws NullPointerException.
         */
        Long updatedate;
        int apiversion = 6;
        boolean newSync;
        bulkRequest[] requests;
        int forceClean = 0;
        String make, model, version, os, dbsize;
        ArrayList<SyncApp> apps;
        int returnImages=1;



        public int getReturnImages() {
            return returnImages;
        }

        public void setReturnImages(int returnImages) {
            this.returnImages = returnImages;
        }

        int sess_employeeid;

        /**
         * These are Integer arrays rather than int arrays, so single entries can be null; both are
         * stored and returned by reference.
         */
        Integer[] missingEmployee;
        Integer[] missingExternal;

        public int getSess_employeeid() {
            return sess_employeeid;
        }

        public int getForceClean() {
            return forceClean;
        }

        public void setForceClean(int forceClean) {
            this.forceClean = forceClean;
        }

        public Integer[] getMissingEmployee() {
            return missingEmployee;
        }

        public void setMissingEmployee(Integer[] missingEmployee) {
            this.missingEmployee = missingEmployee;
        }

        public Integer[] getMissingExternal() {
            return missingExternal;
        }

        public void setMissingExternal(Integer[] missingExternal) {
            this.missingExternal = missingExternal;
        }

        public void setSess_employeeid(int sess_employeeid) {
            this.sess_employeeid = sess_employeeid;
        }

        public int getApiversion() {
            return apiversion;
        }

        public void setApiversion(int apiversion) {
            this.apiversion = apiversion;
        }

        int pointid;
        int evacid;

        public int getPointid() {
            return pointid;
        }

        public void setPointid(int pointid) {
            this.pointid = pointid;
        }

        public int getEvacid() {
            return evacid;
        }

        public void setEvacid(int evacid) {
            this.evacid = evacid;
        }

        CheckOutPeople[] items;


        public CheckOutPeople[] getItems() {
            return items;
        }

        public void setItems(CheckOutPeople[] items) {
            this.items = items;
        }



        public int getProjectid() {
            return projectid;
        }

        public void setProjectid(int projectid) {
            this.projectid = projectid;
        }

        public int getPid() {
            return pid;
        }

        public void setPid(int pid) {
            this.pid = pid;
        }

        public String getQueueid() {
            return queueid;
        }

        public void setQueueid(String queueid) {
            this.queueid = queueid;
        }

        public int getRecordCount() {
            return recordCount;
        }

        public void setRecordCount(int recordCount) {
            this.recordCount = recordCount;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public Long getUpdatedate() {
            return updatedate;
        }

        public void setUpdatedate(Long updatedate) {
            this.updatedate = updatedate;
        }

        public boolean isNewSync() {
            return newSync;
        }

        public void setNewSync(boolean newSync) {
            this.newSync = newSync;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public bulkRequest[] getRequests() {
            return requests;
        }

        public void setRequests(bulkRequest[] requests) {
            this.requests = requests;
        }

        /**
         * Gives each request a queueid made from the current time in milliseconds wrapped in
         * asterisks, so 12345 gives "*12345*". Two requests built in the same millisecond get the
         * same queueid, and setQueueid replaces it.
         */
        public Request() {
            queueid = "*"+System.currentTimeMillis()+"*";
        }

        public String getMake() {
            return make;
        }

        public void setMake(String make) {
            this.make = make;
        }

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getOs() {
            return os;
        }

        public void setOs(String os) {
            this.os = os;
        }

        public String getDbsize() {
            return dbsize;
        }

        public void setDbsize(String dbsize) {
            this.dbsize = dbsize;
        }

        public ArrayList<SyncApp> getApps() {
            return apps;
        }

        /**
         * Stores the caller's list itself, so adding to that list later changes what this request
         * holds.
         */
        public void setApps(ArrayList<SyncApp> apps) {
            this.apps = apps;
        }
    }

    /**
     * Response model whose fields are filled through its setters; they start at 0, false or null.
     */
    public class SyncResponse extends Model_Base {
        int result, updateTime;
        boolean more;
        /**
         * files is stored and returned as the same array with no copy, and it is null until
         * setFiles runs.
         */
        FilesWOsource[] files;

        public int getResult() {
            return result;
        }

        public void setResult(int result) {
            this.result = result;
        }

        public boolean isMore() {
            return more;
        }

        public void setMore(boolean more) {
            this.more = more;
        }

        public FilesWOsource[] getFiles() {
            return files;
        }

        public void setFiles(FilesWOsource[] files) {
            this.files = files;
        }

        public int getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(int updateTime) {
            this.updateTime = updateTime;
        }
    }

    /**
     * Its four strings are public, so they can be read or written directly as well as through the
     * accessors; all of them start null.
     */
    public class FilesWOsource extends Model_Base {
        public String type, action, filename, data;

        public FilesWOsource() {
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public String getFilename() {
            return filename;
        }

        public void setFilename(String filename) {
            this.filename = filename;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }
    }
}
