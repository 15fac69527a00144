/*
 * Writes a session whose employee id is -1 through util_Persist.storeSession, then starts the
 * given activity class from the supplied context.
 */
package com.tormevel.flexsummary.utilities;

import android.content.Context;
import android.content.Intent;

import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;

/**
 * Ends the stored session (employee id -1, as the logout does) and opens the given screen,
 * normally LoginActivity.
 */
public class util_Session {

    public static void killSession(Context context, Class<?> next) {
        Session sess = new Session();
        sess.setSession_eid(-1);
        util_Persist.storeSession(context, sess);

        Intent intent = new Intent(context, next);
        // NEW_TASK lets a non-activity context start it, and REORDER_TO_FRONT brings an existing
        // instance forward instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
