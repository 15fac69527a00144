/*
 * Describes the pull exchange: a Request built by the caller, and SyncResponse or SyncZipStatus
 * for the answer, where each Files entry carries one record as a string. A Request gets its
 * queueid at construction, and its page size starts at 1000. getDefaultRecordCount only computes a
 * size, which the caller must pass to setRecordCount.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.utilities;

import android.app.ActivityManager;
import android.content.Context;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.fe.CheckOutPeople;

/**
 * Wire shapes of a pull on the sync endpoint. Request, SyncResponse, Files, SyncZipStatus and
 * Optional are inner (non-static) classes, as in SyncWoSource: outer.new Request().
 */
public class SyncPull extends Model_Base {

    public class Request extends Model_Base {
        String action = "";
        String type = "";
        /**
         * Seconds. Boxed and null until set, like SyncWoSource.Request.
         */
        Long updatedate;
        boolean newSync;
        /**
         * Starts at 1000 on every device, and getDefaultRecordCount leaves it unchanged, so a page
         * size of 500 takes effect only through setRecordCount.
         */
        int recordCount = 1000;
        /**
         * Starts at 0, and newSync starts false; both are sent unchanged unless their setters run.
         */
        int forceClean = 0;
        String queueid;
        int pid, projectid, sess_employeeid, pointid, evacid;
        /**
         * These arrays and items stay null until their setters are called, and the setters keep
         * the references without copying.
         */
        Integer[] missingEmployee, missingExternal;
        CheckOutPeople[] items;

        /**
         * queueid is the clock wrapped in asterisks, e.g. "*1234*".
         */
        public Request() {
            // The clock is the only input, so two Requests built in the same millisecond get the
            // same queueid.
            queueid = "*" + System.currentTimeMillis() + "*";
        }

        /**
         * Page size for a pull: smaller on a device the system reports as low on memory.
         */
        public int getDefaultRecordCount(Context context) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // With am null the result is 1000, the same as a device that is not low on RAM; a
            // low-RAM device gets 500.
            return am != null && am.isLowRamDevice() ? 500 : 1000;
        }

        public String getQueueid() {
            return queueid;
        }

        public Long getUpdatedate() {
            return updatedate;
        }

        public void setUpdatedate(Long updatedate) {
            this.updatedate = updatedate;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setNewSync(boolean newSync) {
            this.newSync = newSync;
        }

        public void setForceClean(int forceClean) {
            this.forceClean = forceClean;
        }

        public void setRecordCount(int recordCount) {
            this.recordCount = recordCount;
        }

        public void setPid(int pid) {
            this.pid = pid;
        }

        public void setProjectid(int projectid) {
            this.projectid = projectid;
        }

        public void setSess_employeeid(int sess_employeeid) {
            this.sess_employeeid = sess_employeeid;
        }

        public void setPointid(int pointid) {
            this.pointid = pointid;
        }

        public void setEvacid(int evacid) {
            this.evacid = evacid;
        }

        public void setMissingEmployee(Integer[] missingEmployee) {
            this.missingEmployee = missingEmployee;
        }

        public void setMissingExternal(Integer[] missingExternal) {
            this.missingExternal = missingExternal;
        }

        public void setItems(CheckOutPeople[] items) {
            this.items = items;
        }
    }

    /**
     * updateTime is the server's cursor for the next page (sent back as updatedate).
     */
    public class SyncResponse extends Model_Base {
        /**
         * An int, while Request.updatedate is a Long, so passing it back needs a widening to long
         * first; an int argument does not box to Long.
         */
        int result, updateTime;
        boolean more;
        /**
         * Null unless the response fills it, so a loop over getFiles() needs a null check.
         */
        Files[] files;

        public int getResult() {
            return result;
        }

        public boolean isMore() {
            return more;
        }

        public Files[] getFiles() {
            return files;
        }

        public int getUpdateTime() {
            return updateTime;
        }
    }

    /**
     * One record; data is the record's own JSON as a string.
     */
    public class Files extends Model_Base {
        /**
         * Public fields, readable directly or through getData.
         */
        public String type, action, filename, data;

        public String getData() {
            return data;
        }
    }

    /**
     * Answer to a zipStatus pull: per api, the local ids of uploaded zips the server has processed.
     */
    public class SyncZipStatus extends Model_Base {
        int result;
        Optional[] items;

        public int getResult() {
            return result;
        }

        public Optional[] getItems() {
            return items;
        }
    }

    /**
     * Inside SyncPull the name Optional means this inner class, not java.util.Optional.
     */
    public class Optional extends Model_Base {
        String api;
        /**
         * Local ids arrive as strings, while the upload records hold localId as an int, so
         * matching them needs a parse or a string conversion.
         */
        String[] localid;

        public String getApi() {
            return api;
        }

        public String[] getLocalid() {
            return localid;
        }
    }
}
