/*
 * Holds one answer record as mutable fields, each read and written through a getter/setter pair
 * with no validation, conversion or side effects; it extends Model_Base and adds no logic of its
 * own.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.jrm;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class JRM_Answer extends Model_Base {
    int jrmansweredId;
    int jrmid;
    int qid;
    /**
     * String fields start as empty strings, so a fresh instance returns "" rather than null, but
     * the setters store whatever they are given, null included.
     */
    String answer ="";
    int qtype;
    int active;
    int sectionid;
    String comment ="";
    int displayorder;

    /**
     * Accessor names do not always match the field's capitalization, as with getJrmansweredid here
     * and getSectionId for sectionid.
     */
    public int getJrmansweredid() {
        return jrmansweredId;
    }



    public void setJrmansweredid(int jrmansweredId) {
        this.jrmansweredId = jrmansweredId;
    }

    public int getJrmid() {
        return jrmid;
    }

    public void setJrmid(int jrmid) {
        this.jrmid = jrmid;
    }

    public int getQid() {
        return qid;
    }

    public void setQid(int qid) {
        this.qid = qid;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public int getQtype() {
        return qtype;
    }

    public void setQtype(int qtype) {
        this.qtype = qtype;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public int getSectionId() {
        return sectionid;
    }

    public void setSectionId(int sectionid) {
        this.sectionid = sectionid;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getDisplayorder() {
        return displayorder;
    }

    public void setDisplayorder(int displayorder) {
        this.displayorder = displayorder;
    }
}
