/*
 * Holds one orientation session for upload: the project, date, presenter and presenter signature,
 * type and status ints, and an array of UP_Attendance attendees. Every accessor stores or returns
 * its field unchanged.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.training.UP_Attendance;

public class UP_TOR_Orientation extends Model_Base {

    int localId;
    int projectid;
    /**
     * Unlike the int fields, date is a boxed Long, so it starts as null and getDate can return
     * null. Assigning that result to a primitive long throws NullPointerException.
     */
    Long date;
    int presenter;
    /**
     * Starts as an empty string, and setPresenter_signature stores any value, null included.
     */
    String presenter_signature = "";	//signature string
    int completed;
    int typeid;
    int hidden;
    int masterid;
    /**
     * Stays null until setAttendees runs, and the getter returns the stored array itself.
     */
    UP_Attendance [] attendees;
    /**
     * owner and status are raw ints that default to 0, with no range check here.
     */
    int owner;
    int status;



    public UP_Attendance[] getAttendees() {
        return attendees;
    }

    public void setAttendees(UP_Attendance[] attendees) {
        this.attendees = attendees;
    }

    public String getPresenter_signature() {
        return presenter_signature;
    }

    public void setPresenter_signature(String presenter_signature) {
        this.presenter_signature = presenter_signature;
    }

    public int getMasterid() {
        return masterid;
    }

    public void setMasterid(int masterid) {
        this.masterid = masterid;
    }

    public int getTypeid() {
        return typeid;
    }

    public void setTypeid(int typeid) {
        this.typeid = typeid;
    }

    public int getHidden() {
        return hidden;
    }

    public void setHidden(int hidden) {
        this.hidden = hidden;
    }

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

    public Long getDate() {
        return date;
    }

    public void setDate(Long date) {
        this.date = date;
    }

    public int getPresenter() {
        return presenter;
    }

    public void setPresenter(int presenter) {
        this.presenter = presenter;
    }

    public int getCompleted() {
        return completed;
    }

    public void setCompleted(int completed) {
        this.completed = completed;
    }


    public int getOwner() {
        return owner;
    }

    public void setOwner(int owner) {
        this.owner = owner;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
