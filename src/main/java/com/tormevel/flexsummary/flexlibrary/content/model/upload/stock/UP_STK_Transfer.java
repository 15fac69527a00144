/*
 * Holds one stock transfer between fromid and toid, with by, a long date, submitted, a local id
 * and an array of UP_STK_TransferItem lines. Setters store values as given, and nothing checks
 * that fromid and toid differ.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.stock;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Upload record kept locally until pushed. toString gives the JSON sent to the server.
 */
public class UP_STK_Transfer extends Model_Base {
    int fromid;
    int localId;
    int toid;
    int by;
    long date;
    int submitted;
    /**
     * Null until setItems is called, and there is no getter. The caller's array is kept by
     * reference, not copied.
     */
    UP_STK_TransferItem[] items;

    public int getFromid() {
        return fromid;
    }

    public void setFromid(int fromid) {
        this.fromid = fromid;
    }

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public int getToid() {
        return toid;
    }

    public void setToid(int toid) {
        this.toid = toid;
    }

    public int getBy() {
        return by;
    }

    public void setBy(int by) {
        this.by = by;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getSubmitted() {
        return submitted;
    }

    public void setSubmitted(int submitted) {
        this.submitted = submitted;
    }

    public void setItems(UP_STK_TransferItem[] items) {
        this.items = items;
    }
}
