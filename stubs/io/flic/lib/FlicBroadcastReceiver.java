/*
 * Stand-in for fliclib-android (io.flic.lib): receives the Flic app's button broadcasts (extras
 * "type", "value", "wasQueued", "timeDiff") and hands single/double clicks and button
 * removals to the subclass, asking it for the app credentials first when none are set.
 */
package io.flic.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class FlicBroadcastReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        if (!FlicManager.hasSetAppCredentials()) onRequestAppCredentials(context);
        // Each broadcast gets a new FlicButton with no identity here, whereas the library hands
        // over the button the broadcast names.
        FlicButton button = new FlicButton();
        String type = intent.getStringExtra("type");
        String value = intent.getStringExtra("value");
        if ("REMOVED".equals(type)) {
            onButtonRemoved(context, button);
        } else if ("SINGLE_OR_DOUBLE_CLICK".equals(type)) {
            onButtonSingleOrDoubleClick(context, button, intent.getBooleanExtra("wasQueued", false),
                    intent.getIntExtra("timeDiff", 0), "SINGLE_CLICK".equals(value), "DOUBLE_CLICK".equals(value));
        }
    }

    protected abstract void onRequestAppCredentials(Context context);

    public void onButtonSingleOrDoubleClick(Context context, FlicButton button, boolean wasQueued, int timeDiff,
                                            boolean isSingleClick, boolean isDoubleClick) {
    }

    public void onButtonRemoved(Context context, FlicButton button) {
    }
}
