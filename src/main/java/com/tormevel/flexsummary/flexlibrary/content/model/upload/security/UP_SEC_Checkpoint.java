/*
 * Holds one checkpoint record of the security upload as a plain Model_Base bean, with its
 * coordinates, two timestamps and the UP_SEC_Answer entries recorded at it. Accessors read or
 * assign fields directly.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.security;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class UP_SEC_Checkpoint extends Model_Base {

    int localId ;
    int patrolid ;
    int cpid ;
        int serverid ;
    /**
     * Both times are primitive longs that read 0 when never set; nothing here relates time to
     * ex_time.
     */
    long ex_time ;
    long time ;
    /**
     * Coordinates are kept as strings that start empty, so a missing position reads as an empty
     * string rather than null.
     */
    String lat = "" ;
    String lon = "" ;

    /**
     * Null until setAnswers is called, and the setter stores the caller's array itself, so later
     * edits to that array show here.
     */
    UP_SEC_Answer[] answers ;

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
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

    public long getEx_time() {
        return ex_time;
    }

    public void setEx_time(long ex_time) {
        this.ex_time = ex_time;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public int getServerid() {
        return serverid;
    }

    public void setServerid(int serverid) {
        this.serverid = serverid;
    }

    public UP_SEC_Answer[] getAnswers() {
        return answers;
    }

    public void setAnswers(UP_SEC_Answer[] answers) {
        this.answers = answers;
    }
}
