/*
 * Holds one PPE setup row in seven fields behind getter and setter pairs that neither validate nor
 * transform values. All string fields start as a single space and ints as zero.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.eir_qir;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Synced data record, filled from the server JSON (keys are the field names) or from its local table.
 */
public class EIR_SetupPPE extends Model_Base {
    int reportppeId;
    String name = " ";
    int active;
    int displayorder;
    /**
     * `fileData` and `image` are both plain Strings that default to a single space. This class
     * does not read, decode or load either one, and setting one leaves the other unchanged.
     */
    String fileData = " ";
    String image = " ";
    String module = " ";

    public int getReportppeId() {
        return reportppeId;
    }

    public void setReportppeId(int reportppeId) {
        this.reportppeId = reportppeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }
}
