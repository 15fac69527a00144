/*
 * Holds one SEC_CQuestion entry: a numeric type, its cpiquestionsId, categoryid, question text,
 * default answer, display order and active flag. Each accessor reads or writes one field directly,
 * so nothing here ties the default answer to the question type.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.security;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class SEC_CQuestion extends Model_Base {
    /**
     * type is an unconstrained int; no set of allowed values is defined or checked here, and it
     * reads 0 until set.
     */
    int type;
    int cpiquestionsId;
    int categoryid;
    String question = "";
    /**
     * Starts as "" and is stored as free text whatever type holds, so getDefaultAnswer never
     * returns null unless null was set.
     */
    String defaultAnswer = "";
    /**
     * Plain ints with 0 defaults and no range checks.
     */
    int displayorder;
    int active;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCpiquestionsId() {
        return cpiquestionsId;
    }

    public void setCpiquestionsId(int cpiquestionsId) {
        this.cpiquestionsId = cpiquestionsId;
    }

    public int getCategoryid() {
        return categoryid;
    }

    public void setCategoryid(int categoryid) {
        this.categoryid = categoryid;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getDefaultAnswer() {
        return defaultAnswer;
    }

    public void setDefaultAnswer(String defaultAnswer) {
        this.defaultAnswer = defaultAnswer;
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
}
