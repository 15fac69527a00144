/*
 * Holds one certificate row linking a filename to a `maintenanceid`, with its own id and an active
 * flag. This matches the shape of the inspection photo record, with getters and setters that only
 * read or assign.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.equipment;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class Equipment_MaintenanceCertificates extends Model_Base {
    int eqmaintenancecertificateId;
    int maintenanceid;
    /**
     * Stores only the name as text, starting empty; no file is opened or checked here.
     */
    String filename = "";
    int active;

    public int getEqmaintenancecertificateId() {
        return eqmaintenancecertificateId;
    }

    public void setEqmaintenancecertificateId(int eqmaintenancecertificateId) {
        this.eqmaintenancecertificateId = eqmaintenancecertificateId;
    }

    public int getMaintenanceid() {
        return maintenanceid;
    }

    public void setMaintenanceid(int maintenanceid) {
        this.maintenanceid = maintenanceid;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }
}
