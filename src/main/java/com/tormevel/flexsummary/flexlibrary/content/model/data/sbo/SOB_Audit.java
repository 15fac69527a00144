/*
 * Holds one audit record as fields with a getter and setter each, extending Model_Base. The item
 * counts, totalitems and score are stored independently, so no method here keeps them consistent
 * or computes score from the counts.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.sbo;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class SOB_Audit extends Model_Base
{
    /**
     * Twelve ints in one declaration, all starting at 0. completedate is an int here, so it is
     * limited to 32-bit values, unlike the long date fields in the safety records.
     */
    int sboauditId, projectid, auditor, owner, completedate, compliance, warning, noncompliance, na, unassessed, totalitems, status;
    /**
     * These Strings have no initialiser, so each starts as null, and getCompanyid, getNoemployees
     * and getNumber return null until set. companyid is a String here, whereas IncidentSummary
     * keeps companyid as an int.
     */
    String companyid, noemployees, number;
    /**
     * score is a double, so it can hold fractional values that the int count fields cannot. It
     * starts at 0.0.
     */
    double score;

    public int getSboauditId()
    {
        return sboauditId;
    }

    public void setSboauditId(int sboauditId)
    {
        this.sboauditId = sboauditId;
    }

    public int getProjectid()
    {
        return projectid;
    }

    public void setProjectid(int projectid)
    {
        this.projectid = projectid;
    }

    public String getCompanyid()
    {
        return companyid;
    }

    public void setCompanyid(String companyid)
    {
        this.companyid = companyid;
    }

    public int getAuditor()
    {
        return auditor;
    }

    public void setAuditor(int auditor)
    {
        this.auditor = auditor;
    }

    public int getOwner()
    {
        return owner;
    }

    public void setOwner(int owner)
    {
        this.owner = owner;
    }

    public String getNoemployees()
    {
        return noemployees;
    }

    public void setNoemployees(String noemployees)
    {
        this.noemployees = noemployees;
    }

    public int getCompletedate()
    {
        return completedate;
    }

    public void setCompletedate(int completedate)
    {
        this.completedate = completedate;
    }

    public int getCompliance()
    {
        return compliance;
    }

    public void setCompliance(int compliance)
    {
        this.compliance = compliance;
    }

    public int getWarning()
    {
        return warning;
    }

    public void setWarning(int warning)
    {
        this.warning = warning;
    }

    public int getNoncompliance()
    {
        return noncompliance;
    }

    public void setNoncompliance(int noncompliance)
    {
        this.noncompliance = noncompliance;
    }

    public int getNa()
    {
        return na;
    }

    public void setNa(int na)
    {
        this.na = na;
    }

    public int getUnassessed()
    {
        return unassessed;
    }

    public void setUnassessed(int unassessed)
    {
        this.unassessed = unassessed;
    }

    public int getTotalitems()
    {
        return totalitems;
    }

    /**
     * Set independently of the individual counts; changing a count does not update it.
     */
    public void setTotalitems(int totalitems)
    {
        this.totalitems = totalitems;
    }

    public double getScore()
    {
        return score;
    }

    public void setScore(double score)
    {
        this.score = score;
    }

    public int getStatus()
    {
        return status;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    public String getNumber()
    {
        return number;
    }

    public void setNumber(String number)
    {
        this.number = number;
    }
}
