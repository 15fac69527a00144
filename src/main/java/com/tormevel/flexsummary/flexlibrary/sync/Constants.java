package com.tormevel.flexsummary.flexlibrary.sync;

/**
 * Sync settings shared by the apps.
 */
public class Constants {
    /**
     * Packages whose activity in front makes SyncAdapter skip a sync that is not a bypass. The code
     * names none, so the list is empty.
     */
    public static final String[] CONTROL_APPS = {};
}
