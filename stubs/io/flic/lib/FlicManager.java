/*
 * Stand-in for fliclib-android (io.flic.lib): the link to the Flic app, which pairs ("grabs") the
 * hardware buttons. No Flic app is reachable from this build: the manager knows no buttons, a grab
 * cannot be started (FlicAppNotInstalledException) and no grab result holds a button.
 */
package io.flic.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Collections;
import java.util.List;

public class FlicManager {
    private static final FlicManager INSTANCE = new FlicManager();
    private static String appId, appSecret, appName;

    private FlicManager() {
    }

    public static void setAppCredentials(String id, String secret, String name) {
        appId = id;
        appSecret = secret;
        appName = name;
    }

    static boolean hasSetAppCredentials() {
        return appId != null && appSecret != null && appName != null;
    }

    public static void getInstance(Context context, FlicManagerInitializedCallback callback) {
        callback.onInitialized(INSTANCE);
    }

    /**
     * This always throws here, whereas the library starts the Flic app so the user can pick a
     * button.
     */
    public void initiateGrabButton(Activity activity) {
        throw new FlicAppNotInstalledException();
    }

    public FlicButton completeGrabButton(int requestCode, int resultCode, Intent data) {
        return null;
    }

    /**
     * The list is always empty here, unlike the library, which lists the buttons already paired.
     */
    public List<FlicButton> getKnownButtons() {
        return Collections.emptyList();
    }
}
