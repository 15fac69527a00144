/*
 * Holds one question definition tied to a module, with its type, display order, active flag,
 * last-updated value, default answer and image reference. It is a mutable bean over Model_Base
 * with no logic in its accessors.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.training;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class TM_MasterQuestions extends Model_Base
{
    int appquestionsId;
    int moduleid;
    /**
     * question, defaultAnswer and image start as "", so their getters return empty text rather
     * than null on a new instance.
     */
    String question="";
    int type;
    /**
     * Only stored here; any sorting by this value happens in code that reads it.
     */
    int displayorder;
    int active;
    /**
     * An int, not a long like the date fields elsewhere in this package, so it holds only a 32-bit
     * value.
     */
    int lastupdated;
    String defaultAnswer = "";
    String image="";

    public int getAppquestionsId() {
        return appquestionsId;
    }

    public void setAppquestionsId(int appquestionsId) {
        this.appquestionsId = appquestionsId;
    }

    public int getModuleid() {
        return moduleid;
    }

    public void setModuleid(int moduleid) {
        this.moduleid = moduleid;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public int getLastupdated() {
        return lastupdated;
    }

    public void setLastupdated(int lastupdated) {
        this.lastupdated = lastupdated;
    }

    public String getDefaultAnswer() {
        return defaultAnswer;
    }

    public void setDefaultAnswer(String defaultAnswer) {
        this.defaultAnswer = defaultAnswer;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
