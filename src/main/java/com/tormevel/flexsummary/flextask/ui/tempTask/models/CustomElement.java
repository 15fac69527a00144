package com.tormevel.flexsummary.flextask.ui.tempTask.models;

/**
 * One work order job element as listed: a local one (__type 100, referenceID = local id) or a
 * server work item (__type 200, referenceID = work item id).
 */
public class CustomElement {
    String name = "";
    String description = "";
    int status;
    long completedate;
    int woid;
    String source;
    int sourceid;
    int referenceID;
    int __type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCompletedate() {
        return completedate;
    }

    public void setCompletedate(long completedate) {
        this.completedate = completedate;
    }

    public void setWoid(int woid) {
        this.woid = woid;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSourceid(int sourceid) {
        this.sourceid = sourceid;
    }

    public int getReferenceID() {
        return referenceID;
    }

    public void setReferenceID(int referenceID) {
        this.referenceID = referenceID;
    }

    public int get__type() {
        return __type;
    }

    public void set__type(int __type) {
        this.__type = __type;
    }
}
