/*
 * Holds one prestart answer as four ints (localId, jrmid, preid, answer) with getters and setters.
 * Every field defaults to 0, and nothing checks that jrmid matches a parent record.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.jrm;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class UP_JRM_prestart extends Model_Base {



    int localId;
    int jrmid;
    int preid;
    /**
     * Any int is accepted; an unanswered entry reads as 0, the same as an explicit 0 answer.
     */
    int answer;

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public int getJrmid() {
        return jrmid;
    }

    public void setJrmid(int jrmid) {
        this.jrmid = jrmid;
    }

    public int getPreid() {
        return preid;
    }

    public void setPreid(int preid) {
        this.preid = preid;
    }

    public int getAnswer() {
        return answer;
    }

    public void setAnswer(int answer) {
        this.answer = answer;
    }
}
