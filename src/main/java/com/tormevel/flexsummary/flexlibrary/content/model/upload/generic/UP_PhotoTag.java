/*
 * Links a photo, by photoid, to app, aid, qid, lqid and locid values through plain int fields,
 * each with a getter and setter and no checks.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.generic;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class UP_PhotoTag extends Model_Base {
    int localId;
    int app;
    int aid;
    int qid;
    int photoid;
    int lqid;
    /**
     * Exposed as getLoc and setLoc, not getLocid. Code that finds accessors by name must use loc.
     */
    int locid;

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public int getQid() {
        return qid;
    }

    public void setQid(int qid) {
        this.qid = qid;
    }

    public int getPhotoid() {
        return photoid;
    }

    public void setPhotoid(int photoid) {
        this.photoid = photoid;
    }

    public int getApp() {
        return app;
    }

    public void setApp(int app) {
        this.app = app;
    }

    public int getLqid() {
        return lqid;
    }

    public void setLqid(int lqid) {
        this.lqid = lqid;
    }

    /**
     * Returns locid under the shorter name loc.
     */
    public int getLoc() {
        return locid;
    }

    public void setLoc(int locid) {
        this.locid = locid;
    }
}
