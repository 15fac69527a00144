/*
 * Holds one master question as its question text plus int fields, each with a getter/setter pair
 * that only copies the value.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.jrm;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class JRM_MasterQuestions extends Model_Base {
    /**
     * The field jrmquestionsId is read and written through getJrmquestionId and setJrmquestionId,
     * whose names drop the s.
     */
    int jrmquestionsId;
    /**
     * question starts as an empty string, so getQuestion does not return null unless setQuestion
     * has been passed null.
     */
    String question = "";
            int sectionid;
            int qtype;
            int displayorder;
            int active;

public int getJrmquestionId() {
        return jrmquestionsId;
        }

public void setJrmquestionId(int jrmquestionsId) {
        this.jrmquestionsId = jrmquestionsId;
        }

public String getQuestion() {
        return question;
        }

public void setQuestion(String question) {
        this.question = question;
        }

public int getSectionid() {
        return sectionid;
        }

public void setSectionid(int sectionid) {
        this.sectionid = sectionid;
        }

public int getQtype() {
        return qtype;
        }

public void setQtype(int qtype) {
        this.qtype = qtype;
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
