/*
 * Holds quantity, uid and label as strings plus an int number, with matching getters and setters
 * that store values unchanged.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.stock;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class STK_alt_unit_up extends Model_Base {
    String quantity = "";
    String uid = "";
    String label = "";
    /**
     * number is the only int here and reads 0 until set; quantity stays a String, so any
     * arithmetic needs a parse by the caller.
     */
    int number;

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
