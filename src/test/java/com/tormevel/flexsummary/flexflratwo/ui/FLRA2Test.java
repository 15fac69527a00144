/*
 * Exercises the FLRA 2 flow. The first test seeds a project, a category, two employees in group 3
 * and a GPS provider. It then goes from the home "new" action to FLRA_2_Start, where a category is
 * refused until a project is picked, and on to FLRA_2_Main. There it adds a crew member by
 * delivering an NDEF intent, checks that a missing topic blocks submission, fills in the topic and
 * submits. The second test saves an audit directly and calls finishProcess, so that it checks only
 * that the GPS last-known position is stored when network location is off.
 */
package com.tormevel.flexsummary.flexflratwo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.special.ResideMenu.ResideMenu;
import com.special.ResideMenu.ResideMenuItem;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexflratwo.ui.flra.FLRA_2_Main;
import com.tormevel.flexsummary.flexflratwo.ui.flra.FLRA_2_Start;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Usergroups;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.flra.Helper_FLRA_Category;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.flra.Helper_UP_FLRA_2;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.training.Helper_UP_Attendance;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Usergroup;
import com.tormevel.flexsummary.flexlibrary.content.model.data.flra.STD_FLRA_category;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.flra.UP_FLRA2;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.testsupport.Fixture;
import com.tormevel.flexsummary.utilities.util_Persist;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FLRA2Test {

    /**
     * A measure and layout pass in a 1000×1000 area makes the RecyclerView bind a holder for
     * position 0, whose card_view is then clicked.
     */
    static void click(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card_view).performClick();
    }

    /** G10: home "new" → project and category (refused without a project) → crew card → topic (required) → finish: submitted and queued as FLRAV2. */
    @Test
    public void flraWithCrewIsSubmitted() {
        Application app = RuntimeEnvironment.getApplication();
        Fixture.signIn(app, 5, 0, 3);
        ConnectionState cs = util_Persist.retrieveConnectionState(app);
        cs.setColour_light("#DDDDDD");
        cs.setColour_dark("#333333");
        util_Persist.storeConnectionState(app, cs);
        Fixture.allow(app, 3, "FLRA", 1, 1, 0);
        Project p = new Project();
        p.setProjectid(7);
        p.setSitename("Site 7");
        p.setActive(1);
        Helper_Project.insertProjectList(app, new Project[]{p});
        Usergroup g = new Usergroup();
        g.setUsergroupsId(3);
        g.setActive(1);
        Helper_Usergroups.insertHistoryList(app, new Usergroup[]{g});
        Employee_m[] es = new Employee_m[2];
        // The ids are 5 + 4·i, so i=0 gives 5 and i=1 gives 9; both employees are in group 3 and
        // active.
        for (int i = 0; i < 2; i++) {
            es[i] = new Employee_m();
            es[i].setEmployeeId(5 + 4 * i);
            es[i].setFirstname("E" + i);
            es[i].setSurname("S" + i);
            es[i].setUsername("u" + i);
            es[i].setUsergroup(3);
            es[i].setStatus(1);
            es[i].setUser_active(1);
        }
        Helper_Employee.insertEmployeeList(app, es);
        STD_FLRA_category c = new STD_FLRA_category();
        c.setFlracategoryId(6);
        c.setName("Lifting");
        c.setActive(1);
        Helper_FLRA_Category.insertHistoryList(app, new STD_FLRA_category[]{c});
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // AsyncTask work is run inline on the calling thread, so the lists and saves are ready
        // right after each call.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        FLRA_2_HomeActivity home = Robolectric.buildActivity(FLRA_2_HomeActivity.class).setup().get();
        app.sendBroadcast(new Intent("com.tormevel.flexsummary.SyncCompleted"));
        ShadowLooper.idleMainLooper();
        ((BottomNavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.mnu_new, 0);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(FLRA_2_Start.class.getName(), next.getComponent().getClassName());

        FLRA_2_Start start = Robolectric.buildActivity(FLRA_2_Start.class, next).setup().get();
        // A category is clicked before any project: a toast is expected and no activity may start.
        click(start.findViewById(R.id.typeView));
        assertEquals(start.getString(R.string.PX_please_select_PROJECTTEXT_first), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(start).getNextStartedActivity());
        click(start.findViewById(R.id.projectView));
        click(start.findViewById(R.id.typeView));
        next = shadowOf(start).getNextStartedActivity();
        assertEquals(FLRA_2_Main.class.getName(), next.getComponent().getClassName());
        // The new audit's id arrives in the "aid" extra; 0 is only the default when the extra is
        // missing.
        int aid = next.getIntExtra("aid", 0);
        // The audit row already holds project 7 and category 6 before the main screen opens.
        assertEquals(7, Helper_UP_FLRA_2.getAudit(app, aid).getProjectid());
        assertEquals(6, Helper_UP_FLRA_2.getAudit(app, aid).getCategoryid());

        ActivityController<FLRA_2_Main> main = Robolectric.buildActivity(FLRA_2_Main.class, next).setup();
        Intent scan = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED);
        scan.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{new NdefMessage(
                NdefRecord.createMime("text/plain", "01demo@@@@@@@@@@@@0000000000000009".getBytes(StandardCharsets.UTF_8)))});
        // The scan is delivered through newIntent, in the way an NFC dispatch reaches an activity
        // that is already running.
        main.newIntent(scan);
        ShadowLooper.idleMainLooper();
        // A row must exist for this audit and employee id 9, the second seeded employee.
        assertNotNull(Helper_UP_Attendance.getEmployeeCourseToolbox(app, aid, 0, 9, true, 20));

        FLRA_2_Main view = main.get();
        List<ResideMenuItem> items = ((ResideMenu) ((ViewGroup) view.getWindow().getDecorView()).getChildAt(0))
                .getMenuItems(ResideMenu.DIRECTION_LEFT);
        // The last left-menu item is used as submit; without a topic it must be refused with the
        // topic toast.
        items.get(items.size() - 1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(view.getString(R.string.PX_you_must_provide_a_topic_before_submitting_this), ShadowToast.getTextOfLatestToast());
        // The first menu item is used before the form_title field is filled in.
        items.get(0).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) view.findViewById(R.id.form_title)).setText("Crane lift");
        items.get(items.size() - 1).performClick();
        ShadowLooper.idleMainLooper();
        view.findViewById(R.id.submit_wrapper).performClick();
        view.findViewById(R.id.submit_wrapper).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(view.isFinishing());
        // After submitting, the audit is marked submitted (1) and keeps the typed topic.
        assertEquals(1, Helper_UP_FLRA_2.getAudit(app, aid).getSubmitted());
        assertEquals("Crane lift", Helper_UP_FLRA_2.getAudit(app, aid).getTopic());
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "FLRAV2".equals(i.getStringExtra("syncTYPE"))));
    }

    /** With GPS required, the GPS provider on and network location off, the audit is submitted at once with the GPS position. */
    @Test
    public void gpsOnlyPositionIsSubmitted() {
        Application app = RuntimeEnvironment.getApplication();
        Fixture.signIn(app, 5, 0, 3);
        UP_FLRA2 audit = new UP_FLRA2();
        audit.setProjectid(7);
        audit.setEmployeeid(5);
        audit.setTopic("Crane lift");
        // Save returns the new row id as a long; it is narrowed to int because the screen reads
        // "aid" as an int extra.
        int aid = (int) Helper_UP_FLRA_2.Save(app, audit);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager lm = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Only GPS is enabled, so the position has to come from the GPS provider's last known
        // location.
        lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(51.5);
        fix.setLongitude(-0.25);
        // 51.5 and -0.25 are expected back as the strings "51.5" and "-0.25".
        lm.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        FLRA_2_Main main = Robolectric.buildActivity(FLRA_2_Main.class, new Intent().putExtra("aid", aid)).setup().get();
        ShadowLooper.idleMainLooper();
        // finishProcess is called directly with the stored audit, bypassing the menu, to test only
        // the position capture and finish.
        main.finishProcess(Helper_UP_FLRA_2.getAudit(app, aid));

        assertTrue(main.isFinishing());
        assertEquals("51.5", Helper_UP_FLRA_2.getAudit(app, aid).getLat());
        assertEquals("-0.25", Helper_UP_FLRA_2.getAudit(app, aid).getLon());
    }
}
