package com.tormevel.flexsummary.ui.profiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.view.View;
import android.widget.ListView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.service.SyncCheck;
import com.tormevel.flexsummary.testsupport.Fixture;
import com.tormevel.flexsummary.ui.FlexNFCProjectSummary;
import com.tormevel.flexsummary.ui.profiles.project_summary.views.FacilitySummaryHome;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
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
}
