/*
 * Holds one answer entry as int and String fields with plain getters and setters on Model_Base. It
 * is the leaf level of the nesting: UP_DSE_Assessment holds UP_DSE_Section records, and each of
 * those holds an array of these. No method here validates or relates one field to another.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.dse;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class UP_DSE_Answer extends Model_Base {
    /**
     * The localId, aid, sid and qid fields are separate ints that this class never compares, so it
     * does not check that they stay consistent with the enclosing section.
     */
    int localId;
    int aid;
    int sid;
    int displayorder;
    int answer;
    /**
     * The comment, correctiveaction and special fields start as empty strings, so their getters
     * return non-null text unless null is set explicitly.
     */
    String comment="";
    String correctiveaction="";
    String special="";
    /**
     * The parentid, hasChildren and childTrigger fields are stored as plain ints. Nothing here
     * links an answer to another one or keeps hasChildren in step with any other answer.
     */
    int parentid;
    int qid;
    int hasChildren;

    int wo_owner;

    /**
     * The rc, rl and rr fields each start at zero and are set independently of each other.
     */
    int rc;
    int rl;
    int rr;

    int childTrigger;

    public int getRc() {
        return rc;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    public int getRl() {
        return rl;
    }

    public void setRl(int rl) {
        this.rl = rl;
    }

    public int getRr() {
        return rr;
    }

    public void setRr(int rr) {
        this.rr = rr;
    }

    public int getWo_owner() {
        return wo_owner;
    }

    public void setWo_owner(int wo_owner) {
        this.wo_owner = wo_owner;
    }

    public int getQid() {
        return qid;
    }

    public void setQid(int qid) {
        this.qid = qid;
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

    public int getAnswer() {
        return answer;
    }

    public void setAnswer(int answer) {
        this.answer = answer;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCorrectiveaction() {
        return correctiveaction;
    }

    public void setCorrectiveaction(String correctiveaction) {
        this.correctiveaction = correctiveaction;
    }

    public String getSpecial() {
        return special;
    }

    public void setSpecial(String special) {
        this.special = special;
    }

    public int getParentid() {
        return parentid;
    }

    public void setParentid(int parentid) {
        this.parentid = parentid;
    }

    public int getHasChildren() {
        return hasChildren;
    }

    public void setHasChildren(int hasChildren) {
        this.hasChildren = hasChildren;
    }

    public int getChildTrigger() {
        return childTrigger;
    }

    public void setChildTrigger(int childTrigger) {
        this.childTrigger = childTrigger;
    }
}
