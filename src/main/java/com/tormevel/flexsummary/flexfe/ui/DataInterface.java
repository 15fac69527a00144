/*
 * Callback that receives one string from a list row; both employee adapters pass it a tapped
 * telephone number.
 */
package com.tormevel.flexsummary.flexfe.ui;

public interface DataInterface {
    public void setValue(String msg);
}
