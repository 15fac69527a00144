package com.tormevel.flexsummary.utilities;

import android.content.Context;
import android.widget.Toast;

import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Permissions;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Permissions;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;

/**
 * Module permissions of the logged-in user's group (SYS_permissions rows by module and group).
 */
public class util_Permissions {

    /**
     * True when the session's user group holds the module at the given level
     * (util_Constants.READ 1, WRITE 2, ADMIN 3); a higher flag includes the lower levels.
     */
    public static boolean checkP(Context context, String module, int level) {
        Permissions p = Helper_Permissions.getPermissionForGroup(context,
                util_Persist.retrieveSession(context).getSession_usergroup(), module);
        if (p == null) return false;
        if (p.getAdmin() > 0) return true;
        if (level >= util_Constants.ADMIN) return false;
        if (p.getWrite() > 0) return true;
        return level <= util_Constants.READ && p.getRead() > 0;
    }

    /** The message shown when a permission check fails; the caller shows it. */
    public static Toast permissionsWarning(Context context, String message) {
        return Toast.makeText(context, message, Toast.LENGTH_LONG);
    }

    public static int[] stripProjectID(Project[] projects) {
        int[] ids = new int[projects.length];
        for (int i = 0; i < projects.length; i++) ids[i] = projects[i].getProjectid();
        return ids;
    }
}
