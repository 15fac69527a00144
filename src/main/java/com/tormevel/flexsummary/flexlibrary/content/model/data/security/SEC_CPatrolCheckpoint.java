/*
 * Holds one row linking a checkpoint to a patrol as plain mutable fields, read and written through
 * paired getters and setters that neither check nor convert any value.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.security;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class SEC_CPatrolCheckpoint extends Model_Base {

    /**
     * Every int field starts at 0 and time starts as an empty string, so a new instance returns no
     * null from its getters unless setTime(null) is called.
     */
    int patrolcpId = 0;
    int patrolid = 0;
    int cpid = 0;
    /**
     * time is kept as free text; nothing here parses it or enforces a format.
     */
    String time = "";
    int displayorder = 0;
    int active = 0;

    public int getPatrolcpId() {
        return patrolcpId;
    }

    public void setPatrolcpId(int patrolcpId) {
        this.patrolcpId = patrolcpId;
    }

    public int getPatrolid() {
        return patrolid;
    }

    public void setPatrolid(int patrolid) {
        this.patrolid = patrolid;
    }

    public int getCpid() {
        return cpid;
    }

    public void setCpid(int cpid) {
        this.cpid = cpid;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getDisplayorder() {
        return displayorder;
    }

    public void setDisplayorder(int displayorder) {
        this.displayorder = displayorder;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }
}
