/*
 * Stand-in for fliclib-android (io.flic.lib): a Flic button and which of its events are broadcast
 * to the app's FlicBroadcastReceiver.
 */
package io.flic.lib;

public final class FlicButton {
    public static final int BUTTON_DISCONNECTED = 0;

    private int broadcastFlags;

    FlicButton() {
    }

    /** Without the Flic app no button connects. */
    public int getConnectionStatus() {
        return BUTTON_DISCONNECTED;
    }

    public void registerListenForBroadcast(int flags) {
        // The flags are only recorded here; the library passes them to the Flic app, which then
        // broadcasts those events.
        broadcastFlags |= flags;
    }

    public void removeAllFlicButtonCallbacks() {
        broadcastFlags = 0;
    }
}
