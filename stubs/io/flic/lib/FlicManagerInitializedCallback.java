/*
 * Stand-in for fliclib-android (io.flic.lib): called with the manager once it is ready.
 */
package io.flic.lib;

public interface FlicManagerInitializedCallback {
    void onInitialized(FlicManager manager);
}
