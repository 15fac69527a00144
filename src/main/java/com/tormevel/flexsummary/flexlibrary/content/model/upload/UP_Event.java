/*
 * Carries one event for upload, filled either field by field through its setters or all at once
 * from a DATA_EventHandler by init. The String fields start as empty strings and the numeric
 * fields as 0.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload;

import com.tormevel.flexsummary.flexconnector.content.provider.data.DATA_EventHandler;
import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class UP_Event extends Model_Base {

    int localId;
    String source = "";
    String sourceid = "";
    int projectid;
    long date;
    int employeeid;
    String extra = "";
    int companyid;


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

    /**
     * This overload stores an int id as its decimal text, so 42 becomes "42" and -7 becomes "-7".
     * Callers with numeric ids can then fill the same String field.
     */
    public void setSourceid(int sourceId) {
        this.sourceid = sourceId + "";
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

    /**
     * The employee id is exposed under the name "by": getBy and setBy read and write the
     * employeeid field.
     */
    public int getBy() {
        return employeeid;
    }

    public void setBy(int employeeid) {
        this.employeeid = employeeid;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getCompanyid() {
        return companyid;
    }

    public void setCompanyid(int companyid) {
        this.companyid = companyid;
    }

    /**
     * Copies all eight fields from the handler, overwriting localId and any values set earlier.
     * The handler must be non-null, or the first call throws NullPointerException.
     */
    public void init(DATA_EventHandler handler) {
        this.localId = handler.getLocalId();
        this.source = handler.getSource();
        this.sourceid = handler.getSourceid();
        this.extra = handler.getExtra();
        this.projectid = handler.getProjectid();
        this.date = handler.getDate();
        this.employeeid = handler.getBy();
        this.companyid = handler.getCompanyid();
    }
}
