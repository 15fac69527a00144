/*
 * Holds one action with a name, a description, a start date and int codes for category, priority,
 * status, owner and creator, plus the lriskid and riskidid ids. All go through plain accessors
 * with no checks.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.riskassesment;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Upload record kept locally until pushed. toString gives the JSON sent to the server.
 */
public class UP_RiskCorrectiveAction extends Model_Base {
    /**
     * category, priority and status are bare ints with no code table or range here; each reads 0
     * until set.
     */
    int category;
    /**
     * creator and owner are set independently, and nothing here requires them to match or differ.
     */
    int creator;
    String description = "";
    int localId;
    /**
     * lriskid and riskidid are two separate ints. Neither setter changes the other, so a caller
     * must set each one it needs.
     */
    int lriskid;
    String name = "";
    int owner;
    int priority;
    int riskidid;
    /**
     * startdate is a long defaulting to 0, so a record never given a start date carries 0 rather
     * than a missing value.
     */
    long startdate;
    int status;
    /**
     * submitted is an int, not a boolean, and the setter takes any value.
     */
    int submitted;

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getCreator() {
        return creator;
    }

    public void setCreator(int creator) {
        this.creator = creator;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public int getLriskid() {
        return lriskid;
    }

    public void setLriskid(int lriskid) {
        this.lriskid = lriskid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOwner() {
        return owner;
    }

    public void setOwner(int owner) {
        this.owner = owner;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getRiskidid() {
        return riskidid;
    }

    public void setRiskidid(int riskidid) {
        this.riskidid = riskidid;
    }

    public long getStartdate() {
        return startdate;
    }

    public void setStartdate(long startdate) {
        this.startdate = startdate;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSubmitted() {
        return submitted;
    }

    public void setSubmitted(int submitted) {
        this.submitted = submitted;
    }
}
