/*
 * Holds one record as package-private fields with getter and setter pairs, extending Model_Base.
 * The setters store values verbatim and accept zero, negatives and null strings.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.hr;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class Discipline extends Model_Base {
    int type;
    /**
     * date is a long while every other number is an int, so only date can exceed 2147483647; it
     * reads 0 until setDate runs.
     */
    long date;
    int disciplinerecordId;
    int employeeid;
    /**
     * type, category and issuedby are plain int codes, and the class holds no object references,
     * so nothing is resolved or checked when they are set.
     */
    int category;
    int issuedby;
    int active;
    int companyid;
    /**
     * source and sourceid are set independently and nothing keeps them consistent, so one may be
     * set while the other keeps its default.
     */
    String source = "";
    int sourceid;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getDisciplinerecordId() {
        return disciplinerecordId;
    }

    public void setDisciplinerecordId(int disciplinerecordId) {
        this.disciplinerecordId = disciplinerecordId;
    }

    public int getEmployeeid() {
        return employeeid;
    }

    public void setEmployeeid(int employeeid) {
        this.employeeid = employeeid;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getIssuedby() {
        return issuedby;
    }

    public void setIssuedby(int issuedby) {
        this.issuedby = issuedby;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public int getCompanyid() {
        return companyid;
    }

    public void setCompanyid(int companyid) {
        this.companyid = companyid;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getSourceid() {
        return sourceid;
    }

    public void setSourceid(int sourceid) {
        this.sourceid = sourceid;
    }
}
