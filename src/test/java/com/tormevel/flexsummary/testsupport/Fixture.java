/*
 * Builds, directly in the app's stores, the state the module tests start from. freshDatabase
 * clears the static database holders between tests. signIn writes the user group, employee row,
 * connection state and session through the same helpers and util_Persist calls the app reads.
 * plainProject, plainCategory and allow add projects and module permissions on top. signIn only
 * fills what is missing, so calling it twice in one test keeps earlier rows and colours and just
 * rewrites the session.
 */
package com.tormevel.flexsummary.testsupport;

import android.content.Context;

import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Permissions;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_ProjectCategory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Usergroups;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.home.DataBaseHelperLocal;
import com.tormevel.flexsummary.home.DatabaseManager;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Permissions;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.ProjectCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Usergroup;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** Test set-up shared by the module tests: the state a registered device has once a user logged in. */
public final class Fixture {

    private Fixture() {
    }

    /**
     * Each test is a new application, but the JVM keeps the database the app opened in static
     * fields (a real start is a new process): TestApp drops them so each test starts from an
     * empty database.
     */
    public static void freshDatabase() {
        try {
            // Only static fields named exactly "instance" or "helper" on these three classes are
            // reset; a holder under any other name keeps its value between tests.
            for (Class<?> c : new Class<?>[]{CGAApp.class, DatabaseManager.class, DataBaseHelperLocal.class}) {
                for (Field f : c.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers()) && (f.getName().equals("instance") || f.getName().equals("helper"))) {
                        // setAccessible lets the reflective write reach private fields; an
                        // IllegalAccessException becomes an AssertionError so the test stops.
                        f.setAccessible(true);
                        f.set(null, null);
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A registered personal device with the user (company 0 = an employee) logged in: the user's
     * group, the employee row and the company colours are there as a first sync leaves them.
     */
    public static Session signIn(Context context, int eid, int company, int usergroup) {
        // The group is added only when absent, named "Crew" and active, so an existing group of
        // that id is left as it is.
        if (Helper_Usergroups.getGroupForId(context, usergroup) == null) {
            Usergroup group = new Usergroup();
            group.setUsergroupsId(usergroup);
            group.setName("Crew");
            group.setActive(1);
            Helper_Usergroups.insertHistoryList(context, new Usergroup[]{group});
        }
        // Only company 0 gets an employee row, and only if none exists; eid 1 gives username
        // "user1" and surname "User1", active with status 1.
        if (company == 0 && Helper_Employee.getEmployee(context, eid) == null) {
            Employee_m employee = new Employee_m();
            employee.setEmployeeId(eid);
            employee.setUsername("user" + eid);
            employee.setFirstname("Test");
            employee.setSurname("User" + eid);
            employee.setUsergroup(usergroup);
            employee.setStatus(1);
            employee.setUser_active(1);
            Helper_Employee.insertEmployeeList(context, new Employee_m[]{employee});
        }
        ConnectionState state = util_Persist.retrieveConnectionState(context);
        // Colours and connection details are each set only when empty, so values stored earlier in
        // the test stay.
        if (state.getColour_dark() == null || state.getColour_dark().isEmpty()) {
            state.setColour_dark("#1E3A5F");
            state.setColour_light("#4A90D9");
            state.setColour_light_fade("#A8C8EC");
        }
        if (state.getConnectionCode() == null || state.getConnectionCode().isEmpty()) {
            state.setCustomerid("demo");
            state.setConnectionCode("test");
            state.setEncryptionKey("test");
        }
        // These two flags are written on every call, whatever was stored before.
        state.setPersonalDevice(true);
        state.setSetupComplete(true);
        util_Persist.storeConnectionState(context, state);
        Session session = util_Persist.retrieveSession(context);
        session.setSession_eid(eid);
        session.setCompany(company);
        session.setSession_usergroup(usergroup);
        // The session runs out one hour (3,600,000 ms) after this call.
        session.setSession_timeout(System.currentTimeMillis() + 3600000L);
        util_Persist.storeSession(context, session);
        return session;
    }

    /** A dialog on a transparent window draws its own panel: the root of its content has an opaque background. */
    public static boolean opaquePanel(android.app.Dialog dialog) {
        // Throws if the content view has no child; a child with no background counts as not
        // opaque.
        android.graphics.drawable.Drawable panel = ((android.view.ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).getBackground();
        return panel != null && panel.getOpacity() == android.graphics.PixelFormat.OPAQUE;
    }

    /** Stores an active project in a category the office left without a colour. */
    public static void plainProject(Context context, int projectid, String name) {
        // plainCategory reads the project back by id, so it is stored here first.
        Project p = new Project();
        p.setProjectid(projectid);
        p.setSitename(name);
        p.setActive(1);
        Helper_Project.insertProjectList(context, new Project[]{p});
        plainCategory(context, projectid);
    }

    /** Puts the project in a category the office left without a colour (no background). */
    public static void plainCategory(Context context, int projectid) {
        ProjectCategory category = new ProjectCategory();
        // Every call uses category id 90, so all plain projects share one category row.
        category.setProjectcategoryId(90);
        category.setActive(1);
        Helper_ProjectCategory.insertEmployeeGroupList(context, new ProjectCategory[]{category});
        Project project = Helper_Project.getProject(context, projectid);
        project.setCategoryid(90);
        Helper_Project.Update(context, project);
    }

    /** Grants the user group read, write and admin rights on a module code (e.g. "EQ"). */
    public static void allow(Context context, int usergroup, String module, int read, int write, int admin) {
        Permissions p = new Permissions();
        // The id depends only on module and group: "EQ" with group 1 hashes "EQ1", so repeat calls
        // for the same pair give the same id.
        p.setModulepermissionsId(Math.abs((module + usergroup).hashCode()));
        p.setModuleid(module);
        p.setUsergroupid(usergroup);
        p.setRead(read);
        p.setWrite(write);
        p.setAdmin(admin);
        p.setActive(1);
        Helper_Permissions.insertpermissionList(context, new Permissions[]{p});
    }
}
