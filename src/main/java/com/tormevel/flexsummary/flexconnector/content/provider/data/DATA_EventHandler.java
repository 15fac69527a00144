/*
 * Defines the stored form of an outgoing event as a Realm model, with plain accessors and an int
 * localId as its unique key. The constructor gives the three text fields empty values, and the
 * numeric fields start at 0.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Realm-persisted event queued for upload, keyed by localId. Deleted once the server accepts it.
 */
public class DATA_EventHandler extends RealmObject {

    /**
     * Nothing here generates this value, so whoever creates an event must choose an unused one.
     * Otherwise Realm throws on insert or overwrites the existing event, depending on the copy
     * call used.
     */
    @PrimaryKey
    int localId;
    String source;
    String sourceid;
    String extra;
    int projectid;
    /**
     * A long with no unit fixed in this class.
     */
    long date;
    int by;
    int companyid;

    /**
     * String fields start as "", so a new object has no null getters.
     */
    public DATA_EventHandler() {
        source = "";
        sourceid = "";
        extra = "";
    }

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSourceid() {
        return sourceid;
    }

    public void setSourceid(String sourceid) {
        this.sourceid = sourceid;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getProjectid() {
        return projectid;
    }

    public void setProjectid(int projectid) {
        this.projectid = projectid;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getBy() {
        return by;
    }

    public void setBy(int by) {
        this.by = by;
    }

    public int getCompanyid() {
        return companyid;
    }

    public void setCompanyid(int companyid) {
        this.companyid = companyid;
    }
}
