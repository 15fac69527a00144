/*
 * Carries action, type and a SyncPush.Files array, but only through setters, so nothing in this
 * class reads them back. items stays null until setItems is called.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.utilities;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Registers records created on the device (action appRegister); the server answers with their new
 * ids as a SyncPush.Response.
 */
public class ServerRegisterRequest extends Model_Base {
    String action = "";
    String type = "";
    SyncPush.Files[] items;

    public void setAction(String action) {
        this.action = action;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setItems(SyncPush.Files[] items) {
        this.items = items;
    }
}
