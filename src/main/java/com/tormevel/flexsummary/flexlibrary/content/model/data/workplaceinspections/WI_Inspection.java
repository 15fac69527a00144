/*
 * Holds one workplace inspection record as plain int fields, with a getter and a setter for each,
 * extending Model_Base. No method computes or checks anything: each setter stores its argument as
 * given and each getter returns it, so any link between the fields must be kept by the code that
 * fills the object.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.workplaceinspections;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class WI_Inspection extends Model_Base {


    /**
     * Every field is a primitive int with no initializer, so a new instance reads 0 for each field
     * until its setter runs.
     */
    int wiinspectionId;
    int typeid;
    int projectid;
    int inspector;
    int owner;
    /**
     * The date is held as an int rather than a long, and nothing here converts or validates it, so
     * the encoding is up to the callers.
     */
    int date;
    /**
     * The compliance, midcompliance, noncompliance and na counts, totalitems and score are stored
     * independently. Nothing here derives score or checks that the counts add up to totalitems.
     */
    int compliance;
    int midcompliance;
    int noncompliance;
    int na;
    int totalitems;
    int score;
    int status;

    public int getWiinspectionId() {
        return wiinspectionId;
    }

    public void setWiinspectionId(int wiinspectionId) {
        this.wiinspectionId = wiinspectionId;
    }

    public int getTypeid() {
        return typeid;
    }

    public void setTypeid(int typeid) {
        this.typeid = typeid;
    }

    public int getProjectid() {
        return projectid;
    }

    public void setProjectid(int projectid) {
        this.projectid = projectid;
    }

    public int getInspector() {
        return inspector;
    }

    public void setInspector(int inspector) {
        this.inspector = inspector;
    }

    public int getOwner() {
        return owner;
    }

    public void setOwner(int owner) {
        this.owner = owner;
    }

    public int getDate() {
        return date;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public int getCompliance() {
        return compliance;
    }

    public void setCompliance(int compliance) {
        this.compliance = compliance;
    }

    public int getMidcompliance() {
        return midcompliance;
    }

    public void setMidcompliance(int midcompliance) {
        this.midcompliance = midcompliance;
    }

    public int getNoncompliance() {
        return noncompliance;
    }

    public void setNoncompliance(int noncompliance) {
        this.noncompliance = noncompliance;
    }

    public int getNa() {
        return na;
    }

    public void setNa(int na) {
        this.na = na;
    }

    public int getTotalitems() {
        return totalitems;
    }

    public void setTotalitems(int totalitems) {
        this.totalitems = totalitems;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
