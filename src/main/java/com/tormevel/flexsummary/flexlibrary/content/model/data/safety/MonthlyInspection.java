/*
 * Carries one inspection record as plain fields with matching getters and setters on top of
 * Model_Base, with no validation or derived values.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.safety;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class MonthlyInspection extends Model_Base {
    int auditId;
    int auditor;
    /**
     * completedate is a long, while the other numeric fields are ints that default to 0 until set.
     */
    long completedate;
    int SAS;
    int status;
    /**
     * The only String field, initialised to "" so getAuditSumReport returns an empty string rather
     * than null before any set.
     */
    String AuditSumReport = "";
    int projectid;

    public int getAuditId() {
        return auditId;
    }

    public void setAuditId(int auditId) {
        this.auditId = auditId;
    }

    public int getAuditor() {
        return auditor;
    }

    public void setAuditor(int auditor) {
        this.auditor = auditor;
    }

    public long getCompletedate() {
        return completedate;
    }

    public void setCompletedate(long completedate) {
        this.completedate = completedate;
    }

    public int getSAS() {
        return SAS;
    }

    public void setSAS(int SAS) {
        this.SAS = SAS;
    }

    public String getAuditSumReport() {
        return AuditSumReport;
    }

    /**
     * The parameter name differs from the field only in case, so the assignment needs no this.
     * prefix. Renaming the parameter to match the field would require adding the prefix back.
     */
    public void setAuditSumReport(String auditSumReport) {
        AuditSumReport = auditSumReport;
    }

    public int getProjectid() {
        return projectid;
    }

    public void setProjectid(int projectid) {
        this.projectid = projectid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
