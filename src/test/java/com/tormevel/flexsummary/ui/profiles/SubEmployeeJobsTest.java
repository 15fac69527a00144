/*
 * Robolectric tests of the sub-contractor staff screens: the staff list, the project filter in its
 * side menu, and the personal tab of a staff member's profile. Before each test, setup seeds the
 * shared staff and permissions, stores one company (id 41) and one of its staff members (id 61),
 * and binds the sync service. Each test then builds the activities itself and idles the main
 * looper so that posted loads have run. It checks clicks through the intents that Robolectric's
 * shadows record, because those intents are not launched for real.
 */
package com.tormevel.flexsummary.ui.profiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.widget.ExpandableListView;

import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.service.SyncCheck;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.Subcontractor;
import com.tormevel.flexsummary.testsupport.Fixture;
import com.tormevel.flexsummary.ui.FlexNFCSubEmployee3;
import com.tormevel.flexsummary.ui.profiles.subemployee.views.SubEmployeeHome;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SubEmployeeJobsTest {

    /**
     * Set again before each test, and passed to every database helper, so all seeded rows go into
     * this application's storage.
     */
    Application app;

    /**
     * Runs before each test. Module "SEP" is granted to the shared staff group with all three
     * flags at 1, and the staff row is saved with subid 41 so that it belongs to the company
     * stored just above it.
     */
    @Before
    public void signedIn() {
        app = RuntimeEnvironment.getApplication();
        EmployeeJobsTest.seedStaff(app);
        Fixture.allow(app, EmployeeJobsTest.GROUP, "SEP", 1, 1, 1);
        Subcontractor s = new Subcontractor();
        s.setSubcontractorId(41);
        s.setCompanyname("Acme Scaffolding");
        s.setStatus(1);
        s.setActive(1);
        Helper_Subcontractor.insertSubcontractorList(app, new Subcontractor[]{s});
        SubEmployee_m e = new SubEmployee_m();
        e.setSubemployeeId(61);
        e.setSubid(41);
        e.setFirstname("Carl");
        e.setSurname("Moss");
        e.setJobtitle("Rigger");
        e.setStatus(1);
        Helper_SubEmployee.insertSubemployeeList(app, new SubEmployee_m[]{e});
        // Creates the SyncCheck service and takes its binder. Registering that binder for the
        // service's component name lets any bindService call for SyncCheck connect to this
        // instance during the test.
        IBinder binder = Robolectric.buildService(SyncCheck.class).create().get().onBind(new Intent());
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app.getPackageName(), SyncCheck.class.getName()), binder);
    }

    /** B11: home:sep lists the sub-contractor staff; a row opens the profile on its home view. */
    @Test
    public void listRowOpensSubEmployeeProfile() {
        // setup() drives create, start and resume. Idling the main looper for 2 seconds runs the
        // delayed posts that fill the RecyclerView before it is read.
        FlexNFCSubEmployee3 list = Robolectric.buildActivity(FlexNFCSubEmployee3.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        RecyclerView rv = list.findViewById(R.id.mainListView);
        // The row label puts the surname first, so the stored first and last names show here in
        // reverse order.
        EmployeeJobsTest.rowNamed(rv, "Moss Carl").performClick();
        // Under Robolectric the click only records the intent, so SEPActivity is built from that
        // recorded intent and gets whatever extras the list put in it.
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(SEPActivity.class.getName(), next.getComponent().getClassName());
        SEPActivity sep = Robolectric.buildActivity(SEPActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(sep.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof SubEmployeeHome);
    }

    /** B11: with a company in the session, a project in the list's menu lists only that company's staff on the project. */
    @Test
    public void projectFilterKeepsToTheProject() {
        // Signing in with company 41 puts that company in the session, which is the condition this
        // test needs for the project filter.
        Fixture.signIn(app, EmployeeJobsTest.ME, 41, EmployeeJobsTest.GROUP);
        SubEmployee_m carl = Helper_SubEmployee.getSubemployee(app, 61);
        carl.setProjectid(EmployeeJobsTest.PROJECT);
        // Reads the same stored row again to get a second object. Changing its id to 62 makes the
        // insert add a second staff member of company 41 instead of overwriting id 61.
        SubEmployee_m dan = Helper_SubEmployee.getSubemployee(app, 61);   // a second of the company's staff, on the other project
        dan.setSubemployeeId(62);
        dan.setFirstname("Dan");
        dan.setProjectid(EmployeeJobsTest.OTHER_PROJECT);
        Helper_SubEmployee.insertSubemployeeList(app, new SubEmployee_m[]{carl, dan});
        FlexNFCSubEmployee3 list = Robolectric.buildActivity(FlexNFCSubEmployee3.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ExpandableListView menu = list.findViewById(R.id.expandableListViewMenu);
        // A child has no flat position and no view until its group is expanded and its items
        // populated.
        menu.expandGroup(0);                                            // the projects
        shadowOf(menu).populateItems();
        // Turns (group 0, child 0) into a flat row index. With group 0 expanded, its header takes
        // row 0 and this child is row 1.
        int flat = menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
        // The child's tag holds the project id as text, so the first project entry is checked to
        // be PROJECT before it is clicked.
        assertEquals("" + EmployeeJobsTest.PROJECT, menu.getChildAt(flat).findViewById(R.id.menu_list_item_text_child).getTag());
        menu.performItemClick(menu.getChildAt(flat), flat, 0);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        RecyclerView rv = list.findViewById(R.id.mainListView);
        // Only id 61 remains, because it is on PROJECT, while id 62 is on OTHER_PROJECT.
        assertEquals(1, rv.getAdapter().getItemCount());
        EmployeeJobsTest.rowNamed(rv, "Moss Carl");
    }

    /** B11: the profile's personal tab calls the sub-employee's number and writes to the e-mail address. */
    @Test
    public void personalTabCallsAndEmails() {
        SubEmployee_m e = Helper_SubEmployee.getSubemployee(app, 61);
        e.setTelephone("0871234567");
        e.setEmail("carl@example.com");
        Helper_SubEmployee.insertSubemployeeList(app, new SubEmployee_m[]{e});
        // CALL_PHONE is granted because the test expects a direct ACTION_CALL rather than a dial
        // screen.
        shadowOf(app).grantPermissions(android.Manifest.permission.CALL_PHONE);
        SEPActivity sep = Robolectric.buildActivity(SEPActivity.class, new Intent(app, SEPActivity.class).putExtra("subemployeeid", 61)).setup().get();
        ShadowLooper.idleMainLooper();
        sep.findViewById(R.id.profile_telephone_icon).performClick();
        Intent call = shadowOf(sep).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The profile puts "+" before the stored number, so "0871234567" becomes
        // "tel:+0871234567".
        assertEquals("tel:+0871234567", call.getDataString());
        sep.findViewById(R.id.profile_email_icon).performClick();
        // The e-mail icon starts a wrapper intent, so the SENDTO intent is taken from its
        // EXTRA_INTENT. The scheme-specific part of its data is the bare address.
        Intent mail = shadowOf(sep).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("carl@example.com", mail.getData().getSchemeSpecificPart());
    }
}
