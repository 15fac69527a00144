/*
 * Mutable bean for the state of one signed-in session: username, the session_ ids, the available
 * projects, permissions, a timeout, a group of note_ counters and company. Getters and setters
 * only read and assign. Nothing here checks that session_pid appears in session_projectsAvailable
 * or that the timeout has passed.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.utilities;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Permissions;

public class Session extends Model_Base {
    int localId;
    String username="";
    /**
     * session_eid, session_usergroup and session_pid are plain ints starting at 0, so an unset id
     * cannot be told apart from an id of 0.
     */
    int session_eid;
    int session_usergroup;
    /**
     * There is no initializer, so this array and session_permissions are null until set. The
     * setters store the caller's array itself and the getters hand it back uncopied, so changes
     * made through either side are shared.
     */
    int[] session_projectsAvailable;
    int session_pid;
    /**
     * This is a Long object starting at 0L. setSession_timeout accepts null, and unboxing
     * getSession_timeout's result after that throws NullPointerException.
     */
    Long session_timeout=0L;
    Permissions[] session_permissions;
    /**
     * These seven int counters and company start at 0 and are each set one at a time; no method
     * resets or sums them.
     */
    int note_task, note_eqi, note_eqm, note_toolbox, note_qaudit,note_audit, note_eaudit;
    int company;

    public int getNote_audit() {
        return note_audit;
    }

    public void setNote_audit(int note_audit) {
        this.note_audit = note_audit;
    }

    public int getNote_eaudit() {
        return note_eaudit;
    }

    public void setNote_eaudit(int note_eaudit) {
        this.note_eaudit = note_eaudit;
    }

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public int getSession_eid() {
        return session_eid;
    }

    public void setSession_eid(int session_eid) {
        this.session_eid = session_eid;
    }

    public int getSession_usergroup() {
        return session_usergroup;
    }

    public void setSession_usergroup(int session_usergroup) {
        this.session_usergroup = session_usergroup;
    }

    public int[] getSession_projectsAvailable() {
        return session_projectsAvailable;
    }

    public void setSession_projectsAvailable(int[] session_projectsAvailable) {
        this.session_projectsAvailable = session_projectsAvailable;
    }

    public int getSession_pid() {
        return session_pid;
    }

    public void setSession_pid(int session_pid) {
        this.session_pid = session_pid;
    }

    public Long getSession_timeout() {
        return session_timeout;
    }

    public void setSession_timeout(Long session_timeout) {
        this.session_timeout = session_timeout;
    }

    public Permissions[] getSession_permissions() {
        return session_permissions;
    }

    public void setSession_permissions(Permissions[] session_permissions) {
        this.session_permissions = session_permissions;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getNote_task() {
        return note_task;
    }

    public void setNote_task(int note_task) {
        this.note_task = note_task;
    }

    public int getNote_eqi() {
        return note_eqi;
    }

    public void setNote_eqi(int note_eqi) {
        this.note_eqi = note_eqi;
    }

    public int getNote_eqm() {
        return note_eqm;
    }

    public void setNote_eqm(int note_eqm) {
        this.note_eqm = note_eqm;
    }

    public int getCompany() {
        return company;
    }

    public void setCompany(int company) {
        this.company = company;
    }

    public int getNote_toolbox() {
        return note_toolbox;
    }

    public void setNote_toolbox(int note_toolbox) {
        this.note_toolbox = note_toolbox;
    }

    public int getNote_qaudit() {
        return note_qaudit;
    }

    public void setNote_qaudit(int note_qaudit) {
        this.note_qaudit = note_qaudit;
    }
}
