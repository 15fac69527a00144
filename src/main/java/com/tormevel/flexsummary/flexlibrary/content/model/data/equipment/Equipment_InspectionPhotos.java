/*
 * Holds one photo row linking a filename to an `inspectionid`, with its own id and an active flag,
 * each behind a getter and setter that only read or assign.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.equipment;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class Equipment_InspectionPhotos extends Model_Base {
    int eqinspectionphotoId;
    int inspectionid;
    /**
     * Only the name is stored, starting as an empty string. This class neither reads nor checks
     * any file.
     */
    String filename = "";
    int active;

    public int getEqinspectionphotoId() {
        return eqinspectionphotoId;
    }

    public void setEqinspectionphotoId(int eqinspectionphotoId) {
        this.eqinspectionphotoId = eqinspectionphotoId;
    }

    public int getInspectionid() {
        return inspectionid;
    }

    public void setInspectionid(int inspectionid) {
        this.inspectionid = inspectionid;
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
