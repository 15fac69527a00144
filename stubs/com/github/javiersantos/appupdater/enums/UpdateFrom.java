/*
 * Stand-in for AppUpdater (com.github.javiersantos:AppUpdater): where an update check looks.
 */
package com.github.javiersantos.appupdater.enums;

public enum UpdateFrom {
    /**
     * Only Google Play here; the library also offers other sources such as GitHub.
     */
    GOOGLE_PLAY
}
