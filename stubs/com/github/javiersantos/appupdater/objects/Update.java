/*
 * Stand-in for AppUpdater (com.github.javiersantos:AppUpdater): the result of an update check,
 * where to download the update (null when there is nothing to download).
 */
package com.github.javiersantos.appupdater.objects;

import java.net.URL;

public class Update {
    /**
     * Only the download URL is kept; the library's Update also carries version and release notes.
     */
    private final URL urlToDownload;

    public Update(URL urlToDownload) {
        this.urlToDownload = urlToDownload;
    }

    public URL getUrlToDownload() {
        return urlToDownload;
    }
}
