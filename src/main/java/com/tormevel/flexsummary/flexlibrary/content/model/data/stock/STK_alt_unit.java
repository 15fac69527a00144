/*
 * Holds a uid, label and quantity as strings, exposed only through getters.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.stock;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class STK_alt_unit extends Model_Base {
    String uid = "";
    String label = "";
    /**
     * With no setters, code outside this package can only read these values; quantity is text, not
     * a number.
     */
    String quantity = "";

    public String getUid() {
        return uid;
    }

    public String getLabel() {
        return label;
    }

    public String getQuantity() {
        return quantity;
    }
}
