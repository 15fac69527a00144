/*
 * Describes one toolbox talk: its topic, library reference, date, project, owner, status, hours,
 * content and several ways of naming the presenter. It is a mutable bean over Model_Base. Every
 * String field starts as "", so getters return empty text rather than null on a new instance, and
 * the numeric fields start at zero. Accessors only copy values in and out, and none of them
 * validates or derives anything.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.training;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class ToolboxTalk extends Model_Base {
    int toolboxId;
    String topic="";
    int libid;
    /**
     * Four presenter fields coexist: two int ids and two free-text fields. Nothing here makes them
     * mutually exclusive, so the reader must decide which one to use.
     */
    int presenter;
    int presenter_subid;
    String presenter_other="";
    long date;
    int projectid;
    int owner;
    /**
     * Hours are stored as text, as in Orientations, not as a number.
     */
    String totalhours="";
    int status;
    String content="";
    String presenter_external="";
    /**
     * The explicit 0 is Java's default for long, so an unset value reads as 0.
     */
    long read_assigned_date=0;

    public int getToolboxId() {
        return toolboxId;
    }

    public void setToolboxId(int toolboxId) {
        this.toolboxId = toolboxId;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public int getPresenter() {
        return presenter;
    }

    public void setPresenter(int presenter) {
        this.presenter = presenter;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getProjectid() {
        return projectid;
    }

    public void setProjectid(int projectid) {
        this.projectid = projectid;
    }

    public int getOwner() {
        return owner;
    }

    public void setOwner(int owner) {
        this.owner = owner;
    }

    public String getTotalhours() {
        return totalhours;
    }

    public void setTotalhours(String totalhours) {
        this.totalhours = totalhours;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPresenter_external() {
        return presenter_external;
    }

    public void setPresenter_external(String presenter_external) {
        this.presenter_external = presenter_external;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getLibid() {
        return libid;
    }

    public void setLibid(int libid) {
        this.libid = libid;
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

    public long getRead_assigned_date() {
        return read_assigned_date;
    }

    public void setRead_assigned_date(long read_assigned_date) {
        this.read_assigned_date = read_assigned_date;
    }
}
