/*
 * Holds one section of an assessment on Model_Base: four int identifiers and ordering values, an
 * included flag, and the array of UP_DSE_Answer records that belong to it. Getters return stored
 * values and setters overwrite them without checks.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.dse;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class UP_DSE_Section extends Model_Base {
    int localId;
    int aid;
    int sid;
    int displayorder;
    /**
     * The included field is a plain int that starts at zero, and no value is enforced on it.
     */
    int included;

    /**
     * This array stays null until setAnswers is called. It is stored by reference, so callers
     * share it with this object, and nothing here checks that each answer's aid or sid matches
     * this section.
     */
    UP_DSE_Answer[] answers;

    public int getIncluded() {
        return included;
    }

    public void setIncluded(int included) {
        this.included = included;
    }

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public int getDisplayorder() {
        return displayorder;
    }

    public void setDisplayorder(int displayorder) {
        this.displayorder = displayorder;
    }

    public UP_DSE_Answer[] getAnswers() {
        return answers;
    }

    public void setAnswers(UP_DSE_Answer[] answers) {
        this.answers = answers;
    }
}
