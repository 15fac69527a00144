/*
 * Gathers one patrol's times, comments, signature and ids, along with arrays of checkpoints,
 * follow-up work orders and photos. Scalar fields have a getter and setter each. The three arrays
 * have setters only, so no public method shown here returns them.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.security;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.generic.UP_Photo;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wo.UP_WO_WorkOrder;

/**
 * Upload record kept locally until pushed. toString gives the JSON sent to the server.
 */
public class UP_SEC_Patrol extends Model_Base {
    int localId;
    int projectid;
    /**
     * signature, comments and saveStep start as empty strings. saveStep is free text, and no step
     * values are defined or checked here.
     */
    String signature = "";
    /**
     * ex_start, ex_end, start and end are four independent longs. Nothing here checks their order
     * or ties the ex_ pair to the plain pair.
     */
    long ex_start;
    int typeid;
    String comments = "";
    long ex_end;
    String saveStep = "";
    long start;
    /**
     * company is an int here, while UP_SNG_WO_cc keeps its company as a String.
     */
    int company;
    int employeeid;
    long end;
    int submitted;
    /**
     * The array fields start null, not empty, so a patrol never given checkpoints, follow-ups or
     * photos carries null for them.
     */
    UP_SEC_Checkpoint[] checkpoints;
    UP_WO_WorkOrder[] followup;
    UP_Photo[] photos;

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public int getProjectid() {
        return projectid;
    }

    public void setProjectid(int projectid) {
        this.projectid = projectid;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public long getEx_start() {
        return ex_start;
    }

    public void setEx_start(long ex_start) {
        this.ex_start = ex_start;
    }

    public int getTypeid() {
        return typeid;
    }

    public void setTypeid(int typeid) {
        this.typeid = typeid;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public long getEx_end() {
        return ex_end;
    }

    public void setEx_end(long ex_end) {
        this.ex_end = ex_end;
    }

    public String getSaveStep() {
        return saveStep;
    }

    public void setSaveStep(String saveStep) {
        this.saveStep = saveStep;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public int getCompany() {
        return company;
    }

    public void setCompany(int company) {
        this.company = company;
    }

    public int getEmployeeid() {
        return employeeid;
    }

    public void setEmployeeid(int employeeid) {
        this.employeeid = employeeid;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public int getSubmitted() {
        return submitted;
    }

    public void setSubmitted(int submitted) {
        this.submitted = submitted;
    }

    /**
     * Keeps the caller's array itself rather than a copy, so the caller's later writes into that
     * array show through this record. null is accepted and clears the field.
     */
    public void setCheckpoints(UP_SEC_Checkpoint[] checkpoints) {
        this.checkpoints = checkpoints;
    }

    public void setFollowup(UP_WO_WorkOrder[] followup) {
        this.followup = followup;
    }

    public void setPhotos(UP_Photo[] photos) {
        this.photos = photos;
    }
}
