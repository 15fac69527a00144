/*
 * Mutable holder for one history row. The string fields start as empty strings, so a fresh row
 * never reports null for them. owner and content can be set but have no getter here.
 */
package com.tormevel.flexsummary.flextoolbox.utils;

/**
 * One row of the toolbox history list: a pending local talk (__type 100, referenceID = local id)
 * or a scheduled one (__type 200, referenceID = toolbox id). date is in milliseconds.
 */
public class CustomToolbox {
    long date;
    int owner;
    int presenter;
    int presenter_sub;
    String presenter_other = "";
    int projectid;
    String topic = "";
    int referenceID;
    int __type;
    String content = "";
    int exported;

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        // No unit conversion happens here; the value is stored exactly as passed.
        this.date = date;
    }

    public void setOwner(int owner) {
        this.owner = owner;
    }

    public int getPresenter() {
        return presenter;
    }

    public void setPresenter(int presenter) {
        this.presenter = presenter;
    }

    public int getPresenter_sub() {
        return presenter_sub;
    }

    public void setPresenter_sub(int presenter_sub) {
        this.presenter_sub = presenter_sub;
    }

    public String getPresenter_other() {
        return presenter_other;
    }

    public void setPresenter_other(String presenter_other) {
        // Setters store whatever they get, so passing null undoes the empty-string default.
        this.presenter_other = presenter_other;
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

    public int getReferenceID() {
        return referenceID;
    }

    public void setReferenceID(int referenceID) {
        // Stored as given; which id space it belongs to is decided only by __type.
        this.referenceID = referenceID;
    }

    public int get__type() {
        return __type;
    }

    /**
     * Not checked against 100 or 200; any int is stored.
     */
    public void set__type(int __type) {
        this.__type = __type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getExported() {
        return exported;
    }

    public void setExported(int exported) {
        this.exported = exported;
    }
}
