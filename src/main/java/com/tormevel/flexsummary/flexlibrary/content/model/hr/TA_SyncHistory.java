/*
 * Holds one record as package-private fields with getter and setter pairs, extending Model_Base;
 * the setters store values unchecked.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.hr;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class TA_SyncHistory extends Model_Base {
    int sid;
    String name = "";
    /**
     * date and nextSync are longs set independently, and nextSync is never derived from date here,
     * so the caller must set both; each reads 0 until then.
     */
    long date;
    /**
     * result, records and direction are ints with no range check, so negative values are stored as
     * given.
     */
    int result;
    int records;
    int direction;
    long nextSync;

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

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public long getNextSync() {
        return nextSync;
    }

    public void setNextSync(long nextSync) {
        this.nextSync = nextSync;
    }
}
