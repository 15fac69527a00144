/*
 * Bean for a road option with reportroadsId, active, displayorder and three strings: fileData,
 * filename and name. Getters return the stored field, and setters overwrite it with no checks.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.incident;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Synced data record, filled from the server JSON (keys are the field names) or from its local table.
 */
public class IR_SetupRoads extends Model_Base {
    /**
     * All three int fields read 0 until set, so an unfilled record has reportroadsId 0.
     */
    int reportroadsId;
    int active;
    int displayorder;
    /**
     * fileData, filename and name each start as a single space. An unfilled record therefore
     * returns " " from all three, which is length 1 and not "".
     */
    String fileData = " ";
    /**
     * filename and fileData are independent fields. Setting one does not change or check the
     * other.
     */
    String filename = " ";
    String name = " ";

    public int getReportroadsId() {
        return reportroadsId;
    }

    public void setReportroadsId(int reportroadsId) {
        this.reportroadsId = reportroadsId;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public int getDisplayorder() {
        return displayorder;
    }

    public void setDisplayorder(int displayorder) {
        this.displayorder = displayorder;
    }

    public String getFileData() {
        return fileData;
    }

    public void setFileData(String fileData) {
        this.fileData = fileData;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
