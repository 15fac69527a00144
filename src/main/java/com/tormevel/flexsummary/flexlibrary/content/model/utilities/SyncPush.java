/*
 * Describes both directions of one push. A Request names the action and type and carries an array
 * of Files, each wrapping one record as a JSON string. The Response gives an overall result and
 * one PushResult per record. Request fields are only written and response fields only read through
 * the shown accessors, so requests are built here and responses inspected.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.utilities;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Wire shapes of a push. Request, Files, Response and PushResult are inner (non-static) classes:
 * outer.new Request().
 */
public class SyncPush extends Model_Base {

    public class Request extends Model_Base {
        /**
         * action and type start as empty strings rather than null, while items stays null until
         * setItems is called.
         */
        String action = "";
        String type = "";
        Files[] items;

        public void setAction(String action) {
            this.action = action;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setItems(Files[] items) {
            this.items = items;
        }
    }

    /**
     * One pushed record; data is the record's own JSON as a string.
     */
    public class Files extends Model_Base {
        String data;

        public void setData(String data) {
            this.data = data;
        }
    }

    public class Response extends Model_Base {
        int result;
        PushResult[] files;

        public int getResult() {
            return result;
        }

        public PushResult[] getFiles() {
            return files;
        }
    }

    /**
     * Outcome for one pushed record: localid is the device's id of it, serverId the id given by
     * the server.
     */
    public class PushResult extends Model_Base {
        int result, localid, serverId;

        public int getResult() {
            return result;
        }

        public int getLocalid() {
            return localid;
        }

        public int getServerId() {
            return serverId;
        }
    }
}
