/*
 * Decides whether a stored session is still valid and, if it is, pushes its time-out forward and
 * saves it. killSession builds on startSession and hands expired sessions to util_Session.
 */
package com.tormevel.flexsummary.utilities;

import android.content.Context;

import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.ui.login.LoginActivity;

/**
 * Session time-out rules: a session needs an employee id above 0 and, on a shared device, a
 * time-out still in the future. Each check that passes slides the time-out forward, 60 minutes on a
 * personal device and 20 minutes on a shared one.
 */
public class CheckSession {

    static final long PERSONAL_TIMEOUT = 3600000L, SHARED_TIMEOUT = 1200000L;

    /** True, and the time-out extended, when the session is still valid. */
    public static boolean startSession(Session sess, Context context, ConnectionState cState) {
        // On a personal device the stored time-out is not read, so only the employee id decides.
        // Shared example: now 1,000,000 ms with a time-out of 1,500,000 passes, and the time-out
        // becomes 2,200,000.
        if (sess.getSession_eid() > 0
                && (cState.getPersonalDevice() || sess.getSession_timeout() > System.currentTimeMillis())) {
            sess.setSession_timeout(System.currentTimeMillis() + (cState.getPersonalDevice() ? PERSONAL_TIMEOUT : SHARED_TIMEOUT));
            util_Persist.storeSession(context, sess);
            return true;
        }
        return false;
    }

    /** On user interaction: ends an expired session (true), otherwise extends it (false). */
    public static boolean killSession(Session sess, Context context, ConnectionState cState) {
        if (startSession(sess, context, cState)) return false;
        // Reached only when startSession returned false; nothing is saved before this call.
        util_Session.killSession(context, LoginActivity.class);
        return true;
    }
}
