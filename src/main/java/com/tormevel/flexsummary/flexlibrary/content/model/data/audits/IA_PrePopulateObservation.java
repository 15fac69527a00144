/*
 * Holds one pre-populated observation text tied to a questionid, with its own iaprepopId, an
 * active value and a display order. The accessors only store and return. The name starts as "", so
 * it reads as empty rather than null until it is set otherwise.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.audits;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Synced data record, filled from the server JSON (keys are the field names) or from its local table.
 */
public class IA_PrePopulateObservation extends Model_Base {
    String name = "";
    int iaprepopId;
    int active;
    int displayorder;
    /**
     * Stored as given, and nothing here keeps questionid unique across instances, so several
     * observations can share one value.
     */
    int questionid;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIaprepopId() {
        return iaprepopId;
    }

    public void setIaprepopId(int iaprepopId) {
        this.iaprepopId = iaprepopId;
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

    public int getQuestionid() {
        return questionid;
    }

    public void setQuestionid(int questionid) {
        this.questionid = questionid;
    }
}
