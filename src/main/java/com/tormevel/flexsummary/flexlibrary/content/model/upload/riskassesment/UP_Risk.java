/*
 * Holds one risk-assessment record with plain accessors. It combines ids, text fields and ratings
 * stored as strings with arrays of child records: PPE, training, hazards, risk items, affected
 * parties, accountability, permits, applicable equipment and corrective actions. No method
 * computes or checks anything: each accessor reads or replaces a single field. Strings start empty
 * and arrays start null, so callers must null-check each array before looping. Child types hold
 * their own riskid and lriskid values, which are set only by callers.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.riskassesment;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class UP_Risk extends Model_Base {



    int localid;
    /**
     * localid and riskId are distinct fields, and neither setter touches the other.
     */
    int riskId;
    int catid;
    int owner;
    int projectid;
    /**
     * Text fields start as "", so getters return an empty string instead of null until a setter is
     * given null.
     */
    String nps = "";
    int locid;
    String name = "";
    String _reference = "";
    /**
     * Likelihood, consequence and rating values are kept as strings. Nothing here parses them or
     * derives the rating from the other two, so a caller that changes one must update the rating
     * itself.
     */
    String open_likelihood = "";
    String open_consequence = "";
    String open_rr = "";
    String closing_likelihood = "";
    String closing_consequence = "";
    String closing_rr = "";
    String personresponsible = "";
    String status = "";
    /**
     * Stored as a String, unlike the long dates in UP_JRM_job_risk, and not parsed or checked.
     */
    String dateupdated = "";
    int submitted;
    String templateid = "";
    /**
     * Array fields stay null until set, and each getter returns the stored array itself rather
     * than a copy made here.
     */
    UP_PPE[] ppe;
    UP_RiskTraining[] training;
    UP_RiskHazard[] hazard;
    UP_RiskItem[] riskitems;
    UP_RiskAffectedParties[] groups;
    UP_RiskAccountability[] accountability;
    UP_RiskPermits[] permits;

    public UP_RiskPermits[] getPermits() {
        return permits;
    }

    public void setPermits(UP_RiskPermits[] permits) {
        this.permits = permits;
    }

    public UP_RiskAccountability[] getAccountability() {
        return accountability;
    }

    public void setAccountability(UP_RiskAccountability[] accountability) {
        this.accountability = accountability;
    }

    public UP_RiskTraining[] getTraining() {
        return training;
    }

    public void setTraining(UP_RiskTraining[] training) {
        this.training = training;
    }

    public UP_RiskAffectedParties[] getGroups() {
        return groups;
    }

    public void setGroups(UP_RiskAffectedParties[] groups) {
        this.groups = groups;
    }

    public UP_PPE[] getPpe() {
        return ppe;
    }

    public void setPpe(UP_PPE[] ppe) {
        this.ppe = ppe;
    }

    /**
     * Declared among the methods but behaves like the other array fields: package-private and null
     * until set.
     */
    UP_Risk_EQ_Applicable[] applicable;

    public UP_Risk_EQ_Applicable[] getApplicable() {
        return applicable;
    }

    public void setApplicable(UP_Risk_EQ_Applicable[] applicable) {
        this.applicable = applicable;
    }

    /**
     * Also null until setAction runs; getAction returns the stored array itself.
     */
    UP_RiskCorrectiveAction[] action;


    public UP_RiskCorrectiveAction[] getAction() {
        return action;
    }

    public void setAction(UP_RiskCorrectiveAction[] action) {
        this.action = action;
    }

    public UP_RiskHazard[] getHazard() {
        return hazard;
    }

    public void setHazard(UP_RiskHazard[] hazard) {
        this.hazard = hazard;
    }

    public UP_RiskItem[] getRiskitems() {
        return riskitems;
    }

    public void setRiskitems(UP_RiskItem[] riskitems) {
        this.riskitems = riskitems;
    }





    public int getLocalid() {
        return localid;
    }


    public void setLocalid(int localid) {
        this.localid = localid;
    }


    public int getRiskId() {
        return riskId;
    }


    public void setRiskId(int riskId) {
        this.riskId = riskId;
    }


    public int getCatid() {
        return catid;
    }


    public void setCatid(int catid) {
        this.catid = catid;
    }


    public int getOwner() {
        return owner;
    }


    public void setOwner(int owner) {
        this.owner = owner;
    }


    public int getProjectid() {
        return projectid;
    }


    public void setProjectid(int projectid) {
        this.projectid = projectid;
    }


    public String getNps() {
        return nps;
    }


    public void setNps(String nps) {
        this.nps = nps;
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


    /**
     * Accessor names keep the field's leading underscore.
     */
    public String get_reference() {
        return _reference;
    }


    public void set_reference(String _reference) {
        this._reference = _reference;
    }


    public String getOpen_likelihood() {
        return open_likelihood;
    }


    public void setOpen_likelihood(String open_likelihood) {
        this.open_likelihood = open_likelihood;
    }


    public String getOpen_consequence() {
        return open_consequence;
    }


    public void setOpen_consequence(String open_consequence) {
        this.open_consequence = open_consequence;
    }


    public String getOpen_rr() {
        return open_rr;
    }


    public void setOpen_rr(String open_rr) {
        this.open_rr = open_rr;
    }


    public String getClosing_likelihood() {
        return closing_likelihood;
    }


    public void setClosing_likelihood(String closing_likelihood) {
        this.closing_likelihood = closing_likelihood;
    }


    public String getClosing_consequence() {
        return closing_consequence;
    }


    public void setClosing_consequence(String closing_consequence) {
        this.closing_consequence = closing_consequence;
    }


    public String getClosing_rr() {
        return closing_rr;
    }


    public void setClosing_rr(String closing_rr) {
        this.closing_rr = closing_rr;
    }


    public String getPersonresponsible() {
        return personresponsible;
    }


    public void setPersonresponsible(String personresponsible) {
        this.personresponsible = personresponsible;
    }


    /**
     * A String, unlike the int status in UP_JRM_job_risk.
     */
    public String getStatus() {
        return status;
    }


    public void setStatus(String status) {
        this.status = status;
    }


    public String getDateupdated() {
        return dateupdated;
    }


    public void setDateupdated(String dateupdated) {
        this.dateupdated = dateupdated;
    }


    /**
     * Plain int with no range check; setSubmitted stores any value unchanged.
     */
    public int getSubmitted() {
        return submitted;
    }


    public void setSubmitted(int submitted) {
        this.submitted = submitted;
    }

    public String getTemplateid() {
        return templateid;
    }

    public void setTemplateid(String templateid) {
        this.templateid = templateid;
    }
}
