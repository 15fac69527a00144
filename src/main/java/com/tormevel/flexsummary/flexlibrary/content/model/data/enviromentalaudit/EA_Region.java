/*
 * Holds one row that ties a regionid to a questionid with a reference string, next to its own
 * iaregionId. Plain getters and setters store the values unchanged.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.enviromentalaudit;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class EA_Region extends Model_Base {
    int iaregionId; // PK
    int regionid;
    int questionid;
    /**
     * Reference starts empty rather than null, and the three id fields default to 0.
     */
    String reference = "";

    public int getIaregionId() {
        return iaregionId;
    }

    public void setIaregionId(int iaregionId) {
        this.iaregionId = iaregionId;
    }

    public int getRegionid() {
        return regionid;
    }

    public void setRegionid(int regionid) {
        this.regionid = regionid;
    }

    public int getQuestionid() {
        return questionid;
    }

    public void setQuestionid(int questionid) {
        this.questionid = questionid;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }
}
