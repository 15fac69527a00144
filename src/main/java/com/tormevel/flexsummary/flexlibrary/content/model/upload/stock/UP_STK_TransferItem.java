/*
 * Holds one line of a stock transfer, the element type of UP_STK_Transfer.items: itemid, quantity,
 * an alternative unit, a transid and a local id. Each field has a plain getter and setter.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.stock;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Upload record kept locally until pushed. toString gives the JSON sent to the server.
 */
public class UP_STK_TransferItem extends Model_Base {
    /**
     * Starts as "", so an unset unit is never null.
     */
    String altUnit = "";
    int itemid;
    /**
     * An int, so quantities are whole numbers, and setQuantity accepts zero or negative values
     * unchanged.
     */
    int quantity;
    int transid;
    int localId;

    public String getAltUnit() {
        return altUnit;
    }

    public void setAltUnit(String altUnit) {
        this.altUnit = altUnit;
    }

    public int getItemid() {
        return itemid;
    }

    public void setItemid(int itemid) {
        this.itemid = itemid;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getTransid() {
        return transid;
    }

    public void setTransid(int transid) {
        this.transid = transid;
    }

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }
}
