package com.tormevel.flexsummary.ui.profiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.widget.EditText;
import android.widget.ListView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.service.SyncCheck;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubProjects;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_SUB_Diary;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_SUB_Warning;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubProjects;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.Subcontractor;
import com.tormevel.flexsummary.testsupport.Fixture;
import com.tormevel.flexsummary.testsupport.ServerFixture;
import com.tormevel.flexsummary.ui.FlexNFCSuppliers;
import com.tormevel.flexsummary.ui.profiles.suppliers.views.Action_Diary;
import com.tormevel.flexsummary.ui.profiles.suppliers.views.Action_IssueWarning;
import com.tormevel.flexsummary.ui.profiles.suppliers.views.SuppliersHome;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SupplierJobsTest {

    static final int SUB = 41;
    Application app;

    @Before
    public void signedIn() {
        app = RuntimeEnvironment.getApplication();
        EmployeeJobsTest.seedStaff(app);
        for (String m : new String[]{"SUB", "HDP"}) Fixture.allow(app, EmployeeJobsTest.GROUP, m, 1, 1, 1);
        Subcontractor s = new Subcontractor();
        s.setSubcontractorId(SUB);
        s.setCompanyname("Acme Scaffolding");
        s.setStatus(1);
        s.setActive(1);
        Helper_Subcontractor.insertSubcontractorList(app, new Subcontractor[]{s});
        IBinder binder = Robolectric.buildService(SyncCheck.class).create().get().onBind(new Intent());
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app.getPackageName(), SyncCheck.class.getName()), binder);
    }

    private <T extends Activity> T open(Class<T> c, Intent i) {
        T a = Robolectric.buildActivity(c, i).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return a;
    }

    private SupplierActivity profile() {
        return open(SupplierActivity.class, new Intent(app, SupplierActivity.class).putExtra("subcontractorid", SUB));
    }

    /** B12: home:sub lists the companies; a row opens the company profile on its home view. */
    @Test
    public void listRowOpensCompanyProfile() {
        FlexNFCSuppliers list = open(FlexNFCSuppliers.class, null);
        ListView lv = (ListView) list.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
        assertEquals(1, lv.getAdapter().getCount());
        lv.measure(0, 0);
        lv.layout(0, 0, 1080, 1920);
        lv.performItemClick(lv.getChildAt(0), 0, lv.getAdapter().getItemId(0));
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(SupplierActivity.class.getName(), next.getComponent().getClassName());
        SupplierActivity sp = open(SupplierActivity.class, next);
        assertTrue(sp.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof SuppliersHome);
    }

    /**
     * B13: the warning form refuses empty details, then queues the warning for the company. The first
     * commit never builds the menu item that selects action 1001, so the test asks the profile for it.
     */
    @Test
    public void issueWarningQueued() {
        SupplierActivity sp = profile();
        sp.processAction(1001);
        Action_IssueWarning w = open(Action_IssueWarning.class, shadowOf(sp).getNextStartedActivity());
        w.findViewById(R.id.sub_warning_submit).performClick();
        assertEquals(w.getString(R.string.PX_fill_in_the_above_details_first), ShadowToast.getTextOfLatestToast());
        ((EditText) w.findViewById(R.id.sub_warning_details)).setText("No harnesses on level 3");
        w.findViewById(R.id.sub_warning_submit).performClick();
        ServerFixture.waitFor(() -> EmployeeJobsTest.pushed(app, "up_sub_warning") != null);
        assertEquals(1, Helper_SUB_Warning.totalCountPush(app));
    }

    /** B14: "Diary" needs text; then an entry for the company's project is queued. */
    @Test
    public void diaryEntryQueued() {
        SubProjects link = new SubProjects();
        link.setSubprojectsId(1);
        link.setSubid(SUB);
        link.setProjectid(EmployeeJobsTest.OTHER_PROJECT);
        link.setActive(1);
        Helper_SubProjects.Save(app, link);
        SupplierActivity sp = profile();
        EmployeeJobsTest.menu(sp, sp.getString(R.string.PX_diary));
        Action_Diary d = open(Action_Diary.class, shadowOf(sp).getNextStartedActivity());
        d.findViewById(R.id.ep_transfer_submit).performClick();
        assertEquals(d.getString(R.string.PX_fill_in_the_above_details_first), ShadowToast.getTextOfLatestToast());
        ((EditText) d.findViewById(R.id.sub_reason)).setText("Crew of four on site");
        d.findViewById(R.id.ep_transfer_submit).performClick();
        ServerFixture.waitFor(() -> EmployeeJobsTest.pushed(app, "up_sub_diary") != null);
        assertEquals(1, Helper_SUB_Diary.totalCountPush(app));
    }
}
