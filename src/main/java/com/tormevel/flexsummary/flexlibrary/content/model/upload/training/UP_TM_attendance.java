/*
 * Carries one training day's attendance upload: day and course ids, an array of UP_TM_Attendees, a
 * presenter name, a signature, a submitted flag, an exported flag and a last sync time. The
 * attendee array is the only nested data. Its setter stores the caller's array as given, and the
 * getter returns that same array.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.training;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class UP_TM_attendance extends Model_Base {
    int localId;
    int dayid;
    int courseid;
    /**
     * Null until setAttendance is called, so an instance sent before it is filled carries no
     * attendee array at all, not an empty one.
     */
    UP_TM_Attendees[] attendance;
    int submitted;
    String presenter = "";
    String signature = "";
    /**
     * Set to 0 here, the same value an int field takes by default; it changes only through
     * setExported.
     */
    int exported = 0;
    /**
     * A long that starts at 0 and is written only by setLastSync. Nothing in this class updates it
     * when other fields change.
     */
    long lastSync = 0;

    /**
     * Returns exactly the value last passed to setLastSync, or 0 if it was never set.
     */
    public long getLastSync() {
        return lastSync;
    }

    public void setLastSync(long lastSync) {
        this.lastSync = lastSync;
    }

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public int getDayid() {
        return dayid;
    }

    public void setDayid(int dayid) {
        this.dayid = dayid;
    }

    public int getCourseid() {
        return courseid;
    }

    public void setCourseid(int courseid) {
        this.courseid = courseid;
    }

    public UP_TM_Attendees[] getAttendance() {
        return attendance;
    }

    public void setAttendance(UP_TM_Attendees[] attendance) {
        this.attendance = attendance;
    }

    public int getSubmitted() {
        return submitted;
    }

    public void setSubmitted(int submitted) {
        this.submitted = submitted;
    }

    public String getPresenter() {
        return presenter;
    }

    public void setPresenter(String presenter) {
        this.presenter = presenter;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getExported() {
        return exported;
    }

    public void setExported(int exported) {
        this.exported = exported;
    }
}
