/*
 * Holds four int fields, three of them ids, each behind a getter and setter that only read or
 * assign. There are no text fields, so every value starts at zero until set, and nothing here
 * checks that the ids refer to existing records.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.eir_qir;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Synced data record, filled from the server JSON (keys are the field names) or from its local table.
 */
public class EIR_TypeSections extends Model_Base {
    int active;
    int reportsectionsId;
    int sectionid;
    int typeid;

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public int getReportsectionsId() {
        return reportsectionsId;
    }

    public void setReportsectionsId(int reportsectionsId) {
        this.reportsectionsId = reportsectionsId;
    }

    public int getSectionid() {
        return sectionid;
    }

    public void setSectionid(int sectionid) {
        this.sectionid = sectionid;
    }

    public int getTypeid() {
        return typeid;
    }

    public void setTypeid(int typeid) {
        this.typeid = typeid;
    }
}
