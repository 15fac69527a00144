package com.tormevel.flexsummary.ui.profiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.location.LocationManager;
import android.widget.EditText;
import android.content.Intent;
import android.os.IBinder;
import android.view.View;
import android.widget.ListView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.service.SyncCheck;
import com.tormevel.flexsummary.flexconnector.controller.utilities.RegisterController;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Country;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_ProjectCategory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Region;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Country;
import com.tormevel.flexsummary.flexlibrary.content.model.data.ProjectCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Region;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.testsupport.Fixture;
import com.tormevel.flexsummary.testsupport.ServerFixture;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.ui.AddNewProject;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import standin.server.StandInServer;
import com.tormevel.flexsummary.ui.FlexNFCProjectSummary;
import com.tormevel.flexsummary.ui.profiles.project_summary.views.FacilitySummaryHome;
import com.tormevel.flexsummary.ui.profiles.project_summary.views.FacilityUpdateStatus;
import com.tormevel.flexsummary.ui.profiles.project_summary.views.Facility_EmployeesCurrentOnSite;
import com.tormevel.flexsummary.flexconnector.sync.SyncUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ProjectJobsTest {

    Application app;

    @Before
    public void signedIn() {
        app = RuntimeEnvironment.getApplication();
        EmployeeJobsTest.seedStaff(app);
        Fixture.allow(app, EmployeeJobsTest.GROUP, "PP", 1, 1, 1);
        IBinder binder = Robolectric.buildService(SyncCheck.class).create().get().onBind(new Intent());
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app.getPackageName(), SyncCheck.class.getName()), binder);
    }

    /** The stand-in server started and this device registered on it, as the set-up screen does. */
    private StandInServer onServer() throws Exception {
        StandInServer server = ServerFixture.start(ServerFixture.seed());
        RegisterController reg = new RegisterController(app);
        ConnectionState device = reg.registerDevice(app, reg.register("demo", "1234"), "1234", "dev1", 3, 0);
        ConnectionState cs = util_Persist.retrieveConnectionState(app);
        cs.setBaseURL(device.getBaseURL());
        cs.setConnectionCode(device.getConnectionCode());
        cs.setEncryptionKey(device.getEncryptionKey());
        util_Persist.storeConnectionState(app, cs);
        return server;
    }

    /** B16: home:pp lists the user's projects; a row opens the project profile on its summary view. */
    @Test
    public void listRowOpensProjectProfile() {
        FlexNFCProjectSummary list = Robolectric.buildActivity(FlexNFCProjectSummary.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ListView lv = (ListView) list.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
        assertEquals(2, lv.getAdapter().getCount());
        lv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 1080, 1920);
        for (int i = 0; i < lv.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            lv.getChildAt(i).findViewsWithText(found, "Yard", View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) lv.performItemClick(lv.getChildAt(i), i, lv.getAdapter().getItemId(i));
        }
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(PROJActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(EmployeeJobsTest.OTHER_PROJECT, next.getIntExtra("projectid", 0));
        PROJActivity pp = Robolectric.buildActivity(PROJActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(pp.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof FacilitySummaryHome);
    }

    /** B17: "New" opens the form; a filled form is registered on the server, stored and its profile opened. */
    @Test
    public void registerNewProject() throws Exception {
        Fixture.allow(app, EmployeeJobsTest.GROUP, "PP", 1, 2, 1);
        StandInServer server = onServer();
        try {
            ProjectCategory cat = new ProjectCategory();
            cat.setProjectcategoryId(2);
            cat.setName("Civil");
            cat.setActive(1);
            Helper_ProjectCategory.insertEmployeeGroupList(app, new ProjectCategory[]{cat});
            Country country = new Country();
            country.setCountryid(9);
            country.setName("Ireland");
            country.setActive(1);
            Helper_Country.insertmoduleList(app, new Country[]{country});
            Region region = new Region();
            region.setIsregionid(12);
            region.setRegion("Leinster");
            region.setCountry(9);
            region.setActive(1);
            Helper_Region.insertregionList(app, new Region[]{region});
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

            FlexNFCProjectSummary list = Robolectric.buildActivity(FlexNFCProjectSummary.class).setup().get();
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            list.findViewById(R.id.menu_new).performClick();
            Intent next = shadowOf(list).getNextStartedActivity();
            assertEquals(AddNewProject.class.getName(), next.getComponent().getClassName());
            AddNewProject form = Robolectric.buildActivity(AddNewProject.class, next).setup().get();
            ShadowLooper.idleMainLooper();
            form.findViewById(R.id.saveButton).performClick(); // empty form refused
            assertEquals(form.getString(R.string.PX_name_cannot_be_blank), String.valueOf(((TextInputLayout) form.findViewById(R.id.layout_name)).getError()));
            ((EditText) form.findViewById(R.id.profile_name2)).setText("North Bridge");
            ((EditText) form.findViewById(R.id.project_address)).setText("1 Quay St");
            ((EditText) form.findViewById(R.id.project_city)).setText("Dublin");
            EmployeeJobsTest.rowNamed(form.findViewById(R.id.categoryView), "Civil").findViewById(R.id.card_view).performClick();
            EmployeeJobsTest.rowNamed(form.findViewById(R.id.countryView), "Ireland").findViewById(R.id.card_view).performClick();
            EmployeeJobsTest.rowNamed(form.findViewById(R.id.regionView), "Leinster").findViewById(R.id.card_view).performClick();
            form.findViewById(R.id.saveButton).performClick();
            ServerFixture.waitFor(form::isFinishing);
            Intent open = shadowOf(form).getNextStartedActivity();
            while (!PROJActivity.class.getName().equals(open.getComponent().getClassName())) {
                open = shadowOf(form).getNextStartedActivity();
            }
            List<JsonObject> rows = server.rows("project");
            JsonObject row = rows.get(rows.size() - 1);
            assertEquals("North Bridge", row.get("sitename").getAsString());
            int id = open.getIntExtra("projectid", 0);
            assertEquals(row.get("projectid").getAsInt(), id);
            assertEquals("North Bridge", Helper_Project.getProjectForId(app, id).getSitename());
        } finally {
            server.stop();
        }
    }

    /** B19: "Time and attendance" pulls who is on site and, once the pull completes, lists them. */
    @Test
    public void timeAndAttendanceShowsWhoIsOnSite() throws Exception {
        StandInServer server = onServer();
        try {
            SyncUtils.InitSyncMaster(app);
            PROJActivity pp = Robolectric.buildActivity(PROJActivity.class,
                    new Intent(app, PROJActivity.class).putExtra("projectid", EmployeeJobsTest.PROJECT)).setup().get();
            ShadowLooper.idleMainLooper();
            EmployeeJobsTest.menu(pp, R.id.title_bar_left_menu, pp.getString(R.string.PX_time_and_attendance));
            assertTrue(pp.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof FacilityUpdateStatus);
            ServerFixture.waitFor(() -> pp.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof Facility_EmployeesCurrentOnSite);
        } finally {
            server.stop();
        }
    }
}
