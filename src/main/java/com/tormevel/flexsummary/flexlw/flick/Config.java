/*
 * setFlicCredentials hands the three static fields to FlicManager in one call, so any change to
 * them must come before that call.
 */
package com.tormevel.flexsummary.flexlw.flick;

import io.flic.lib.FlicManager;

/**
 * Registers this app with the Flic library before the manager is used. The id and secret are the
 * ones Flic issues for the app; they are not part of the source and are set by the build.
 */
public class Config {
    public static String APP_ID = "";
    public static String APP_SECRET = "";
    public static String APP_NAME = "Lone Worker";

    public static void setFlicCredentials() {
        FlicManager.setAppCredentials(APP_ID, APP_SECRET, APP_NAME);
    }
}
