/*
 * Holds one document entry: its version, filename, doclibdocumentId, catid, title, description,
 * employeeid, active value, a datafile string and a lastupdate value. The accessors store and
 * return fields unchanged. Strings start as "" and ints as 0.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.docs;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class Documents extends Model_Base {
    /**
     * A plain int, and nothing here increments it or compares versions.
     */
    int version;
    String filename = "";
    int doclibdocumentId;
    int catid;
    String title = "";
    String description = "";
    int employeeid;
    int active;
    /**
     * Stored unchanged at any length, with no size limit applied here.
     */
    String datafile = "";
    /**
     * A boxed Long with no initializer, so it is null until setLastupdate is called. Assigning
     * getLastupdate() to a primitive long before then throws a NullPointerException on unboxing.
     */
    Long lastupdate;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public int getDoclibdocumentId() {
        return doclibdocumentId;
    }

    public void setDoclibdocumentId(int doclibdocumentId) {
        this.doclibdocumentId = doclibdocumentId;
    }

    public int getCatid() {
        return catid;
    }

    public void setCatid(int catid) {
        this.catid = catid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getEmployeeid() {
        return employeeid;
    }

    public void setEmployeeid(int employeeid) {
        this.employeeid = employeeid;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public String getDatafile() {
        return datafile;
    }

    public void setDatafile(String datafile) {
        this.datafile = datafile;
    }

    public Long getLastupdate() {
        return lastupdate;
    }

    public void setLastupdate(Long lastupdate) {
        this.lastupdate = lastupdate;
    }
}
