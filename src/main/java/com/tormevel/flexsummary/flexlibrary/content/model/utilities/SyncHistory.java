/*
 * Stores each value of a run as given; sid sits beside name, and nothing here links the two.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.utilities;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * One run of a sync entry: name, date (ms), result (1 ok, 2 retry later, 0 failed) and the number
 * of records handled.
 */
public class SyncHistory extends Model_Base {
    int sid;
    String name = "";
    /**
     * A long, stored unchanged.
     */
    long date;
    /**
     * result and records both start at 0, so a new history reads as a failed run with 0 records
     * until setResult is called.
     */
    int result, records;

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getRecords() {
        return records;
    }

    public void setRecords(int records) {
        this.records = records;
    }
}
