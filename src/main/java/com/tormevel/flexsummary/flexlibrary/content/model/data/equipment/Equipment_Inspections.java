/*
 * Holds one equipment inspection in seventeen fields with getter and setter pairs that only read
 * or assign. Four fields are public, so other code may write them directly as well as through the
 * setters. Both routes reach the same field with no check on either. Text starts empty and numbers
 * at zero.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.equipment;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class Equipment_Inspections extends Model_Base {
    int result;
    /**
     * Public, like `inspection_number`, `equipmentid` and `duedate` below, so direct writes bypass
     * `setEquipmentinspectionId`. The getter still returns whatever was written last.
     */
    public int equipmentinspectionId;
    int typeid;
    public String inspection_number = "";
    public int equipmentid;
    int projectid;
    int owner;
    /**
     * `inspector` is an int while `externalinspector` is text. Both may be set at once, and
     * nothing here picks one over the other.
     */
    int inspector;
    int companyid;
    String externalinspector = "";
    /**
     * `duedate` and `date` are separate longs starting at 0. The class never compares them, so a
     * date later than the due date is not flagged here.
     */
    public long duedate;
    long date;
    String comments = "";
    String pdf = "";
    int status;
    /**
     * A long, like the dates, rather than an int flag; it is stored and returned unchanged.
     */
    long read;
    /**
     * Held as text, so any reading it carries is not parsed or validated here.
     */
    String odo = "";

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getEquipmentinspectionId() {
        return equipmentinspectionId;
    }

    public void setEquipmentinspectionId(int equipmentinspectionId) {
        this.equipmentinspectionId = equipmentinspectionId;
    }

    public int getTypeid() {
        return typeid;
    }

    public void setTypeid(int typeid) {
        this.typeid = typeid;
    }

    public String getInspection_number() {
        return inspection_number;
    }

    public void setInspection_number(String inspection_number) {
        this.inspection_number = inspection_number;
    }

    public int getEquipmentid() {
        return equipmentid;
    }

    public void setEquipmentid(int equipmentid) {
        this.equipmentid = equipmentid;
    }

    public int getProjectid() {
        return projectid;
    }

    public void setProjectid(int projectid) {
        this.projectid = projectid;
    }

    public int getOwner() {
        return owner;
    }

    public void setOwner(int owner) {
        this.owner = owner;
    }

    public int getInspector() {
        return inspector;
    }

    public void setInspector(int inspector) {
        this.inspector = inspector;
    }

    public int getCompanyid() {
        return companyid;
    }

    public void setCompanyid(int companyid) {
        this.companyid = companyid;
    }

    public String getExternalinspector() {
        return externalinspector;
    }

    public void setExternalinspector(String externalinspector) {
        this.externalinspector = externalinspector;
    }

    public long getDuedate() {
        return duedate;
    }

    public void setDuedate(long duedate) {
        this.duedate = duedate;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getPdf() {
        return pdf;
    }

    public void setPdf(String pdf) {
        this.pdf = pdf;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getRead() {
        return read;
    }

    public void setRead(long read) {
        this.read = read;
    }

    public String getOdo() {
        return odo;
    }

    public void setOdo(String odo) {
        this.odo = odo;
    }
}
