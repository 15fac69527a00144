/*
 * Holds one audit question: a section id, reference and question text, parentid, hasChildren and
 * childTrigger ints, a qtype, a default value and process text. Each field has a plain getter and
 * setter. No links between questions are resolved here; parentid is just a number, not a reference
 * to another object.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.enviromentalaudit;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class EA_Question extends Model_Base {
    int iaquestionId; // PK
    int sectionid;
    String reference = "";
    String question = "";
    int special;
    int displayorder;
    int active;
    /**
     * Parentid, hasChildren and childTrigger are plain ints. Nothing here checks that a parentid
     * matches another question's iaquestionId, or that hasChildren agrees with any count of
     * children.
     */
    int parentid;
    int hasChildren;
    int childTrigger;
    /**
     * Qtype defaults to 0, and its setter accepts any int.
     */
    int qtype;
    /**
     * DefaultValue has no initializer and is null until set, whereas reference, question and
     * process start as empty strings.
     */
    String defaultValue;
    String process = "";

    public int getQtype() {
        return qtype;
    }

    public void setQtype(int qtype) {
        this.qtype = qtype;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public int getIaquestionId() {
        return iaquestionId;
    }

    public void setIaquestionId(int iaquestionId) {
        this.iaquestionId = iaquestionId;
    }

    public int getSectionid() {
        return sectionid;
    }

    public void setSectionid(int sectionid) {
        this.sectionid = sectionid;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public int getSpecial() {
        return special;
    }

    public void setSpecial(int special) {
        this.special = special;
    }

    public int getDisplayorder() {
        return displayorder;
    }

    public void setDisplayorder(int displayorder) {
        this.displayorder = displayorder;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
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

    public String getProcess() {
        return process;
    }

    public void setProcess(String process) {
        this.process = process;
    }
}
