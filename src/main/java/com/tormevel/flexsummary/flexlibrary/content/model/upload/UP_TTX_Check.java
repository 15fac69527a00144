/*
 * Holds one check result for upload as five int fields: its local id, lcId, the check id, the
 * result and a server id, each with a plain getter and setter.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class UP_TTX_Check extends Model_Base {

    int localId;
    int lcId;
    int checkid;
    int result;
    /**
     * serverid reads 0 until it is set, and nothing here tells an unset 0 apart from a real id.
     */
    int serverid;


    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public int getLcId() {
        return lcId;
    }

    public void setLcId(int lcId) {
        this.lcId = lcId;
    }

    public int getCheckid() {
        return checkid;
    }

    public void setCheckid(int checkid) {
        this.checkid = checkid;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getServerid() {
        return serverid;
    }

    public void setServerid(int serverid) {
        this.serverid = serverid;
    }
}
