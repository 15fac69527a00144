/*
 * Groups one stock addition: a date, a project id, an int stored as by, a submitted flag, a local
 * id and an array of UP_STK_AddItem entries. Every value passes straight through its getter and
 * setter.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.stock;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class UP_STK_AddStock extends Model_Base {
    /**
     * Boxed Long, so it stays null until set; unboxing the result of getDate into a long before a
     * date is set throws NullPointerException.
     */
    Long date;
    int projectid;
    int by;
    int submitted;
    int localId;
    /**
     * Null until setItems is called. The setter stores the caller's array itself, so later changes
     * to that array show through getItems.
     */
    UP_STK_AddItem[] items;

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public int getProjectid() {
        return projectid;
    }

    public void setProjectid(int projectid) {
        this.projectid = projectid;
    }

    public Long getDate() {
        return date;
    }

    public void setDate(Long date) {
        this.date = date;
    }

    public int getBy() {
        return by;
    }

    public void setBy(int by) {
        this.by = by;
    }

    public int getSubmitted() {
        return submitted;
    }

    public void setSubmitted(int submitted) {
        this.submitted = submitted;
    }

    public UP_STK_AddItem[] getItems() {
        return items;
    }

    public void setItems(UP_STK_AddItem[] items) {
        this.items = items;
    }
}
