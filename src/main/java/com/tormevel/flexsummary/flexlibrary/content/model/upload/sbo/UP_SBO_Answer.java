/*
 * Carries one answer record of the upload model as a plain bean on top of Model_Base. Every getter
 * and setter pair reads or assigns its field directly, with no validation, conversion or side
 * effects. Instances sit in the answers array of UP_SBO_Section, which an UP_SBO_Audit holds in
 * turn, so a section's answers travel inside its audit.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.sbo;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class UP_SBO_Answer extends Model_Base {

    /**
     * The int fields are package-private and start at 0, so classes in this package can read or
     * write them without the accessors. An id that was never set reads as 0 rather than as absent.
     */
    int aid ;
    int displayorder ;
    int hasChildren ;
    int wo_owner ;
    int childTrigger ;
    int rc ;
    int rl ;
    int rr ;
    int localId ;
    int parentid;
    int sid ;
    int qid ;
    /**
     * The text fields start as empty strings, so their getters return non-null until a caller
     * passes null to a setter; nothing here guards against that.
     */
    String answer = "" ;
    String comment = "" ;
    String correctiveaction = "" ;
    String special = "" ;
    /**
     * Explicitly set to 0, the same value the other ints get implicitly; get_na and set_na keep
     * the leading underscore in the accessor names.
     */
    int _na = 0;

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

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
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

    public int get_na() {
        return _na;
    }

    public void set_na(int _na) {
        this._na = _na;
    }
}
