/*
 * Holds one risk register entry as a flat set of fields. The ids riskId, catid, locid and
 * projectid are ints, and everything else, including dates, people and the open_ and closing_
 * fields, is a string. Every field has a plain getter and setter that pass values through
 * unchanged, so no date is parsed, nothing is computed and no status is checked here. Strings
 * default to "" and ints to 0, so an unfilled risk reads as blank.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.riskassesment;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Synced data record, filled from the server JSON (keys are the field names) or from its local table.
 */
public class RR_Risk extends Model_Base {
    int active;
    /**
     * additionalcontrols and currentcontrols hold text of any length, with no check here.
     */
    String additionalcontrols = "";
    int catid;
    /**
     * Dates such as closedate, dateupdated, nextrun and startdate are kept as text, so comparing
     * two of them compares strings, and "" means unset.
     */
    String closedate = "";
    /**
     * Nothing in this class derives closing_rr from closing_consequence and closing_likelihood.
     * Each of the three is set separately, so they may disagree.
     */
    String closing_consequence = "";
    String closing_likelihood = "";
    String closing_rr = "";
    String currentcontrols = "";
    String dateupdated = "";
    int locid;
    String name = "";
    String nextrun = "";
    String nps = "";
    /**
     * The open_ trio works like the closing_ trio: three independent strings, with no calculation
     * linking open_rr to the other two.
     */
    String open_consequence = "";
    String open_likelihood = "";
    String open_rr = "";
    /**
     * owner is a String here, while JRM_Review keeps its owner as an int.
     */
    String owner = "";
    String personresponsible = "";
    int projectid;
    /**
     * riskId is the int key, while risknumber is a separate string, and nothing keeps the two in
     * step.
     */
    int riskId;
    String risknumber = "";
    String riskof = "";
    String startdate = "";
    /**
     * Free text: setStatus stores any value and enforces no fixed set.
     */
    String status = "";
    /**
     * Because version is a string, values compare as text, so "10" sorts before "9".
     */
    String version = "";
    /**
     * The leading underscore carries into the accessor names get_reference and set_reference.
     */
    String _reference = "";

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public String getAdditionalcontrols() {
        return additionalcontrols;
    }

    public void setAdditionalcontrols(String additionalcontrols) {
        this.additionalcontrols = additionalcontrols;
    }

    public int getCatid() {
        return catid;
    }

    public void setCatid(int catid) {
        this.catid = catid;
    }

    public String getClosedate() {
        return closedate;
    }

    public void setClosedate(String closedate) {
        this.closedate = closedate;
    }

    public String getClosing_consequence() {
        return closing_consequence;
    }

    public void setClosing_consequence(String closing_consequence) {
        this.closing_consequence = closing_consequence;
    }

    public String getClosing_likelihood() {
        return closing_likelihood;
    }

    public void setClosing_likelihood(String closing_likelihood) {
        this.closing_likelihood = closing_likelihood;
    }

    public String getClosing_rr() {
        return closing_rr;
    }

    public void setClosing_rr(String closing_rr) {
        this.closing_rr = closing_rr;
    }

    public String getCurrentcontrols() {
        return currentcontrols;
    }

    public void setCurrentcontrols(String currentcontrols) {
        this.currentcontrols = currentcontrols;
    }

    public String getDateupdated() {
        return dateupdated;
    }

    public void setDateupdated(String dateupdated) {
        this.dateupdated = dateupdated;
    }

    public int getLocid() {
        return locid;
    }

    public void setLocid(int locid) {
        this.locid = locid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNextrun() {
        return nextrun;
    }

    public void setNextrun(String nextrun) {
        this.nextrun = nextrun;
    }

    public String getNps() {
        return nps;
    }

    public void setNps(String nps) {
        this.nps = nps;
    }

    public String getOpen_consequence() {
        return open_consequence;
    }

    public void setOpen_consequence(String open_consequence) {
        this.open_consequence = open_consequence;
    }

    public String getOpen_likelihood() {
        return open_likelihood;
    }

    public void setOpen_likelihood(String open_likelihood) {
        this.open_likelihood = open_likelihood;
    }

    public String getOpen_rr() {
        return open_rr;
    }

    public void setOpen_rr(String open_rr) {
        this.open_rr = open_rr;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getPersonresponsible() {
        return personresponsible;
    }

    public void setPersonresponsible(String personresponsible) {
        this.personresponsible = personresponsible;
    }

    public int getProjectid() {
        return projectid;
    }

    public void setProjectid(int projectid) {
        this.projectid = projectid;
    }

    public int getRiskId() {
        return riskId;
    }

    public void setRiskId(int riskId) {
        this.riskId = riskId;
    }

    public String getRisknumber() {
        return risknumber;
    }

    public void setRisknumber(String risknumber) {
        this.risknumber = risknumber;
    }

    public String getRiskof() {
        return riskof;
    }

    public void setRiskof(String riskof) {
        this.riskof = riskof;
    }

    public String getStartdate() {
        return startdate;
    }

    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String get_reference() {
        return _reference;
    }

    public void set_reference(String _reference) {
        this._reference = _reference;
    }
}
