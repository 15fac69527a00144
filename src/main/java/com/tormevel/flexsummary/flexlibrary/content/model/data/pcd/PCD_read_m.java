/*
 * Copies a DATA_PCD_read through init into fields read by getters only. version is the only String
 * and stays null before init, while date is a long and the rest are ints that start at 0.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.pcd;

import com.tormevel.flexsummary.flexconnector.content.provider.data.pcd.DATA_PCD_read;
import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Plain copy of a DATA_PCD_read record, filled by init or from the server JSON.
 */
public class PCD_read_m extends Model_Base {
    long date;
    int active;
    int companyid;
    int docid;
    int employeeid;
    int pcreadId;
    String version;

    /**
     * Overwrites every field from r in one pass. r must not be null, or the first getter call
     * throws NullPointerException and no field changes.
     */
    public void init(DATA_PCD_read r) {
        date = r.getDate();
        active = r.getActive();
        companyid = r.getCompanyid();
        docid = r.getDocid();
        employeeid = r.getEmployeeid();
        pcreadId = r.getPcreadId();
        version = r.getVersion();
    }

    public long getDate() {
        return date;
    }

    public int getActive() {
        return active;
    }

    public int getCompanyid() {
        return companyid;
    }

    public int getDocid() {
        return docid;
    }

    public int getEmployeeid() {
        return employeeid;
    }

    public int getPcreadId() {
        return pcreadId;
    }

    public String getVersion() {
        return version;
    }
}
