/*
 * Holds six fields, including a woid, a String company and an int cid, each with a plain getter
 * and setter over Model_Base; no value is validated.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class WOCC extends Model_Base
{
    int woccId;
    int woid;
    /**
     * company starts as an empty String while cid and the other ints start at 0; no method keeps
     * company and cid in step.
     */
    String company = "";
    int cid;
    int active;
    int read;

    public int getWoccId() {
        return woccId;
    }

    public void setWoccId(int woccId) {
        this.woccId = woccId;
    }

    public int getWoid() {
        return woid;
    }

    public void setWoid(int woid) {
        this.woid = woid;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }
}
