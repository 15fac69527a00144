/*
 * Groups the UP_SBO_Answer entries of one audit section in a plain Model_Base bean whose accessors
 * read and assign fields directly. An UP_SBO_Audit holds these sections in its sections array.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.sbo;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class UP_SBO_Section extends Model_Base {

    int localId ;
    int aid ;
    int sid ;
    int displayorder ;
    int included;

    /**
     * Null until setAnswers is called. The setter keeps the caller's array reference rather than a
     * copy, so callers must check for null before iterating.
     */
    UP_SBO_Answer[] answers ;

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

    public UP_SBO_Answer[] getAnswers() {
        return answers;
    }

    public void setAnswers(UP_SBO_Answer[] answers) {
        this.answers = answers;
    }
}
