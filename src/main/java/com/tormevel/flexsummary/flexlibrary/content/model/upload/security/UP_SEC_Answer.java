/*
 * Holds one answer of the security upload as a plain Model_Base bean whose accessors read or
 * assign their fields directly. UP_SEC_Checkpoint holds these answers in its answers array.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.security;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class UP_SEC_Answer extends Model_Base {

    /**
     * The ids default to 0, so an answer built without calling the setters carries 0 in every id
     * field.
     */
    int checkid ;
    int localId ;
    int patrolid ;
    int serverid ;
    int qid ;
    int displayorder ;
    /**
     * Starts empty rather than null, so getAnswer returns a non-null string unless setAnswer was
     * given null.
     */
    String answer = "" ;

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public int getPatrolid() {
        return patrolid;
    }

    public void setPatrolid(int patrolid) {
        this.patrolid = patrolid;
    }

    public int getServerid() {
        return serverid;
    }

    public void setServerid(int serverid) {
        this.serverid = serverid;
    }

    public int getQid() {
        return qid;
    }

    public void setQid(int qid) {
        this.qid = qid;
    }

    public int getDisplayorder() {
        return displayorder;
    }

    public void setDisplayorder(int displayorder) {
        this.displayorder = displayorder;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public int getCheckid() {
        return checkid;
    }

    public void setCheckid(int checkid) {
        this.checkid = checkid;
    }
}
