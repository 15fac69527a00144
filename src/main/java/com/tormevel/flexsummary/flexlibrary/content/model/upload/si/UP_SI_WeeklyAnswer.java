package com.tormevel.flexsummary.flexlibrary.content.model.upload.si;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Holds one weekly inspection answer as four int fields on a plain Model_Base bean, with every
 * field 0 until its setter is called. UP_SI_WeeklyInspection holds these answers in its answers
 * array.
 */
public class UP_SI_WeeklyAnswer extends Model_Base {

    int localId;
    int iid;
    int sectionid;
    int result;

    public int getIid() {
        return iid;
    }

    public void setIid(int iid) {
        this.iid = iid;
    }

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public int getSectionid() {
        return sectionid;
    }

    public void setSectionid(int sectionid) {
        this.sectionid = sectionid;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
