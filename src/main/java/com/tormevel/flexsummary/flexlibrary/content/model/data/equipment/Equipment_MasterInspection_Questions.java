/*
 * Holds one question row in ten fields, each behind a getter and setter that only read or assign,
 * with text starting empty and ints at zero. Several int links (`equipmentcat`, `inspectionid` and
 * `productid`) sit beside the question text, and none is checked against other records here.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.equipment;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class Equipment_MasterInspection_Questions extends Model_Base {
    /**
     * An int with no accepted range here; any value, zero included, is stored and returned
     * unchanged.
     */
    int type;
    int equipmentinspectionquestionsId;
    int equipmentcat;
    int inspectionid;
    String question = "";
    int productid;
    /**
     * Text whatever the type is, so it is never converted to match the type here.
     */
    String defaultAnswer = "";
    /**
     * Not checked for duplicates across instances, so two rows may share the same value.
     */
    int displayorder;
    int active;
    /**
     * `description` and `question` are separate strings; setting one leaves the other unchanged.
     */
    String description = "";

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getEquipmentinspectionquestionsId() {
        return equipmentinspectionquestionsId;
    }

    public void setEquipmentinspectionquestionsId(int equipmentinspectionquestionsId) {
        this.equipmentinspectionquestionsId = equipmentinspectionquestionsId;
    }

    public int getEquipmentcat() {
        return equipmentcat;
    }

    public void setEquipmentcat(int equipmentcat) {
        this.equipmentcat = equipmentcat;
    }

    public int getInspectionid() {
        return inspectionid;
    }

    public void setInspectionid(int inspectionid) {
        this.inspectionid = inspectionid;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public int getProductid() {
        return productid;
    }

    public void setProductid(int productid) {
        this.productid = productid;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
