/*
 * Holds one answer for upload: ids for the answer row, the section and the question, the answer,
 * comment and corrective action text, parent and child links, and several int fields. Each setter
 * stores its argument unchanged and each getter returns it. No method checks that the fields agree
 * with one another.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class UP_IA_Answer extends Model_Base {

    int localId;
    int aid;
    int sid;
    int qid;
    /**
     * The four String fields start as empty strings, so unset text reads as "" rather than null,
     * but the setters store null if they are given it.
     */
    String answer = "";
    String comment = "";
    String correctiveaction = "";
    /**
     * parentid, hasChildren and childTrigger are plain ints, and nothing here makes a parent's
     * hasChildren match its children.
     */
    int parentid;
    int hasChildren;
    int childTrigger;
    String special = "";
    int displayorder;
    int wo_owner;
    /**
     * mov has no getMov or setMov; it is reached only through getMovId and setMovId.
     */
    int mov;
    int rc;
    int rl;
    int rr;


    /**
     * The leading underscore carries into the accessors, get_na and set_na, and the field starts
     * at 0.
     */
    int _na = 0;
    int mandatory;


    /**
     * Returns the mov field under the name MovId.
     */
    public int getMovId() {
        return mov;
    }

    public void setMovId(int mov) {
        this.mov = mov;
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

    public int getMandatory() {
        return mandatory;
    }

    public void setMandatory(int mandatory) {
        this.mandatory = mandatory;
    }
}
