/*
 * Groups the answers of one audit section: its ids, display order, an included flag and the
 * UP_IA_Answer array that UP_IA_Audit nests in its sections.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class UP_IA_Section extends Model_Base {


    int localId;
    int aid;
    int sid;
    int displayorder;
    /**
     * Stays null until setAnswers runs, and getAnswers returns the same array, not a copy.
     */
    UP_IA_Answer[] answers;
    /**
     * included is a plain int that defaults to 0, with no check on its value.
     */
    int included;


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

    public UP_IA_Answer[] getAnswers() {
        return answers;
    }

    public void setAnswers(UP_IA_Answer[] answers) {
        this.answers = answers;
    }
}
