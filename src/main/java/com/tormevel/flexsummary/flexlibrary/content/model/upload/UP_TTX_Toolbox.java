/*
 * Holds one record as a flat set of fields with getters and setters on top of Model_Base, with
 * nested arrays of UP_Attendance, UP_TTX_Check and UP_FilesUpload records. No method checks or
 * derives anything. Each setter stores its argument as given and each getter returns the stored
 * value, so no call order is needed. Until set, the String fields are empty text, the int fields
 * are zero and the arrays and the date are null.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.training.UP_Attendance;

public class UP_TTX_Toolbox extends Model_Base {

    /**
     * The fields have package access, so code in this package can read or write them directly
     * without going through the setters.
     */
    int localId;
    int projectid;
    /**
     * The topic, comments, presenter_signature and presenter_other fields start as empty strings,
     * so their getters return non-null text unless a setter has stored null.
     */
    String topic="";
    /**
     * This is a boxed Long, unlike the primitive long date in UP_DSE_Assessment, so it stays null
     * until set. Unboxing it into a long while it is unset throws NullPointerException.
     */
    Long date;
    int presenter;
    int completed;
    /**
     * The array fields have no initializer and stay null until set. The setters keep the caller's
     * array reference, so later changes to that array show through the getter.
     */
    UP_Attendance[] attendees;
    String comments="";
    int owner;
    int company;

    int masterid;
    int status;

    UP_TTX_Check[] checks;
    int libid;

    /**
     * The coursestart and courseend fields are independent ints, and nothing checks that the start
     * is not after the end.
     */
    int coursestart;
    int courseend;

    String presenter_signature="";

    int presenter_subid;
    String presenter_other="";

    UP_FilesUpload[] files;

    int hidden;

    /**
     * The exported and lastSync fields both start at zero. setLastSync takes a primitive long, so
     * it can never store null.
     */
    int exported=0;

    long lastSync = 0;

    public long getLastSync() {
        return lastSync;
    }

    public void setLastSync(long lastSync) {
        this.lastSync = lastSync;
    }

    public int getHidden() {
        return hidden;
    }

    public void setHidden(int hidden) {
        this.hidden = hidden;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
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

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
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

    public UP_Attendance[] getAttendees() {
        return attendees;
    }

    public void setAttendees(UP_Attendance[] attendees) {
        this.attendees = attendees;
    }

    public int getOwner() {
        return owner;
    }

    public void setOwner(int owner) {
        this.owner = owner;
    }

    public int getMasterid() {
        return masterid;
    }

    public void setMasterid(int masterid) {
        this.masterid = masterid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public UP_TTX_Check[] getChecks() {
        return checks;
    }

    public void setChecks(UP_TTX_Check[] checks) {
        this.checks = checks;
    }

    public int getLibid() {
        return libid;
    }

    public void setLibid(int libid) {
        this.libid = libid;
    }

    public String getPresenter_signature() {
        return presenter_signature;
    }

    public void setPresenter_signature(String presenter_signature) {
        this.presenter_signature = presenter_signature;
    }

    public int getCompany() {
        return company;
    }

    public void setCompany(int company) {
        this.company = company;
    }

    public int getPresenter_subid() {
        return presenter_subid;
    }

    public void setPresenter_subid(int presenter_subid) {
        this.presenter_subid = presenter_subid;
    }

    public String getPresenter_other() {
        return presenter_other;
    }

    public void setPresenter_other(String presenter_other) {
        this.presenter_other = presenter_other;
    }

    public int getCoursestart() {
        return coursestart;
    }

    public void setCoursestart(int coursestart) {
        this.coursestart = coursestart;
    }

    public int getCourseend() {
        return courseend;
    }

    public void setCourseend(int courseend) {
        this.courseend = courseend;
    }

    public UP_FilesUpload[] getFiles() {
        return files;
    }

    public void setFiles(UP_FilesUpload[] files) {
        this.files = files;
    }

    public int getExported() {
        return exported;
    }

    public void setExported(int exported) {
        this.exported = exported;
    }
}
