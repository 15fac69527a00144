/*
 * Holds one name-value entry tied to an `eqid`, plus file name and url text, each behind a getter
 * and setter that only read or assign.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.equipment;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class Equipment_Extra extends Model_Base {
    int eqextraId;
    int eqid;
    String name = "";
    /**
     * Always stored as text, so numeric or date values must be converted by callers. It starts
     * empty.
     */
    String value = "";
    int displayorder;
    /**
     * `filename` and `fileurl` are set separately; changing one does not update the other, and
     * neither is fetched or checked here.
     */
    String filename = "";
    String fileurl = "";

    public int getEqextraId() {
        return eqextraId;
    }

    public void setEqextraId(int eqextraId) {
        this.eqextraId = eqextraId;
    }

    public int getEqid() {
        return eqid;
    }

    public void setEqid(int eqid) {
        this.eqid = eqid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getDisplayorder() {
        return displayorder;
    }

    public void setDisplayorder(int displayorder) {
        this.displayorder = displayorder;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getFileurl() {
        return fileurl;
    }

    public void setFileurl(String fileurl) {
        this.fileurl = fileurl;
    }
}
