/*
 * Plain holder for one review row, with setters for every field, getters for only some, and no
 * checks.
 */
package com.tormevel.flexsummary.flexjrm.utils;

/**
 * One review of a job risk: a local record (type 100) or a server one (type 200). result -1 means
 * not yet answered.
 */
public class CustomReview {
    int localId;
    int jrmid;
    /**
     * comments starts as "", but name stays null until setName is called.
     */
    String comments = "";
    int reviewtypeid;
    int owner;
    /**
     * An int, unlike the long date of CustomCrew, so it cannot hold a current time in
     * milliseconds.
     */
    int date;
    String name;
    /**
     * A new object holds 0 here, not -1, so an unanswered review needs -1 set explicitly.
     */
    int result;
    int type;

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public void setJrmid(int jrmid) {
        this.jrmid = jrmid;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setReviewtypeid(int reviewtypeid) {
        this.reviewtypeid = reviewtypeid;
    }

    public int getOwner() {
        return owner;
    }

    public void setOwner(int owner) {
        this.owner = owner;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
