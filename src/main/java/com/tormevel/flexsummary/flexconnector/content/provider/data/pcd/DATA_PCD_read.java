/*
 * Realm model for one record tying a company, an employee and a document at a given version to a
 * date and an active flag, keyed by pcreadId.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.pcd;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class DATA_PCD_read extends RealmObject {

    /**
     * Realm enforces that pcreadId is unique across stored records.
     */
    @PrimaryKey
    int pcreadId;

    int companyid;
    int employeeid;
    int docid;
    String version;
    long date;
    int active;

    /**
     * For managed objects Realm serves reads and writes through these accessors, so use them
     * rather than the fields.
     */
    public int getPcreadId() { return pcreadId; }
    public void setPcreadId(int pcreadId) { this.pcreadId = pcreadId; }

    public int getCompanyid() { return companyid; }
    public void setCompanyid(int companyid) { this.companyid = companyid; }

    public int getEmployeeid() { return employeeid; }
    public void setEmployeeid(int employeeid) { this.employeeid = employeeid; }

    public int getDocid() { return docid; }
    public void setDocid(int docid) { this.docid = docid; }

    public String getVersion() { return version; }
    public void setVersion(String version) { this.version = version; }

    public long getDate() { return date; }
    public void setDate(long date) { this.date = date; }

    public int getActive() { return active; }
    public void setActive(int active) { this.active = active; }


}
