/*
 * Carries one photo or file upload together with the ids and file details that describe it. Every
 * field is reached only through its own getter and setter. String fields start as empty strings,
 * so a fresh instance returns "" rather than null unless a setter is given null. Two flags start
 * with fixed values: submited is 1 and exported is 0. Two accessor pairs use names that differ
 * from the fields they touch.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.sng;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class UP_SNG_WO_photo extends Model_Base {
    int localId;
    /**
     * Starts as an empty string, not null, so callers can read it before any file data has been
     * set.
     */
    String filedata = "";
    int sngid;
    int employeeid;
    int companyid;
    long date;
    int lwoid;
    String thumbnail = "";
    int fileid;
    int mediaType;
    String fileType = "";
    String filename = "";
    /**
     * Held as a double, so a size with a fractional part is kept as given.
     */
    double size;
    String originalfilename = "";
    /**
     * Starts at 1, so a new instance already reads as submitted unless setSubmited(0) is called.
     */
    int submited = 1;
    /**
     * Starts at 0 and changes only through setExported.
     */
    int exported = 0;

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    /**
     * Reads and writes the sngid field even though the accessor is named Woid; code that maps by
     * field name sees sngid, and code that maps by accessor sees Woid.
     */
    public int getWoid() {
        return sngid;
    }

    public void setWoid(int sngid) {
        this.sngid = sngid;
    }

    public String getFiledata() {
        return filedata;
    }

    public void setFiledata(String filedata) {
        this.filedata = filedata;
    }

    public int getEmployeeid() {
        return employeeid;
    }

    public void setEmployeeid(int employeeid) {
        this.employeeid = employeeid;
    }

    public int getCompanyid() {
        return companyid;
    }

    public void setCompanyid(int companyid) {
        this.companyid = companyid;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getLwoid() {
        return lwoid;
    }

    public void setLwoid(int lwoid) {
        this.lwoid = lwoid;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public int getFileid() {
        return fileid;
    }

    public void setFileid(int fileid) {
        this.fileid = fileid;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    /**
     * Backs the fileType field; the accessor spells it Filetype with a lowercase t.
     */
    public String getFiletype() {
        return fileType;
    }

    public void setFiletype(String fileType) {
        this.fileType = fileType;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public double getSize() {
        return size;
    }

    public void setSize(double size) {
        this.size = size;
    }

    public String getOriginalfilename() {
        return originalfilename;
    }

    public void setOriginalfilename(String originalfilename) {
        this.originalfilename = originalfilename;
    }

    public int getSubmited() {
        return submited;
    }

    public void setSubmited(int submited) {
        this.submited = submited;
    }

    public int getExported() {
        return exported;
    }

    public void setExported(int exported) {
        this.exported = exported;
    }
}
