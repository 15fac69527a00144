/*
 * Stand-in for fliclib-android (io.flic.lib): thrown when the Flic app, which owns the buttons, is
 * not reachable.
 */
package io.flic.lib;

public class FlicAppNotInstalledException extends RuntimeException {
    public FlicAppNotInstalledException() {
        super("The Flic app is not installed");
    }
}
