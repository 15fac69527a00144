/*
 * Groups one inventory record for an eqid with its date, by value, submitted value and an array of
 * UP_EQ_InventoryItem entries. All access is through plain getters and setters with no checks.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class UP_EQ_Inventory extends Model_Base {
    int localId;
    int eqid;
    long date;
    int by;
    /**
     * Null until setItems is called. getItems hands back this same array reference, so changes
     * made through it show up in the stored items.
     */
    UP_EQ_InventoryItem []items;
    int submitted;

    public int getSubmitted() {
        return submitted;
    }

    public void setSubmitted(int submitted) {
        this.submitted = submitted;
    }

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public int getEqid() {
        return eqid;
    }

    public void setEqid(int eqid) {
        this.eqid = eqid;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getBy() {
        return by;
    }

    public void setBy(int by) {
        this.by = by;
    }

    public UP_EQ_InventoryItem[] getItems() {
        return items;
    }

    public void setItems(UP_EQ_InventoryItem[] items) {
        this.items = items;
    }

}
