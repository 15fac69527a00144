/*
 * Stand-in for AppUpdater (com.github.javiersantos:AppUpdater): why an update check failed.
 */
package com.github.javiersantos.appupdater.enums;

public enum AppUpdaterError {
    /**
     * Only one constant here; the library's enum lists further failure reasons.
     */
    NETWORK_NOT_AVAILABLE
}
