package com.tormevel.flexsummary.flexso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexaudit.Seed;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_SO_record;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_SO_record;
import com.tormevel.flexsummary.flexso.ui.SOHomeActivity;
import com.tormevel.flexsummary.flexso.ui.viewSO.SOActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SafetyObservationTest {

    Application app = RuntimeEnvironment.getApplication();

    /** E09: home "so" → new; finish is refused without a project, then with one the record is queued. */
    @Test
    public void observationSubmittedWithProject() throws Exception {
        Seed.signIn(app, "SO");
        SOHomeActivity h = Seed.open(SOHomeActivity.class, new Intent());
        Seed.tapNav(h, R.id.mnu_new);
        SOActivity so = Seed.open(SOActivity.class, Seed.next(h, SOActivity.class));
        int id = so.getSO().getLocalId();

        Seed.menu(so, 2);
        assertEquals(app.getString(R.string.PX_select_PROJECTTEXT), ShadowToast.getTextOfLatestToast());
        assertNull(Seed.pushed(app));

        Seed.tapCard(so.findViewById(R.id.projectView));
        Seed.menu(so, 2);
        UP_SO_record r = Helper_SO_record.getRecord(app, id);
        assertEquals(11, r.getProjectid());
        assertEquals(7, r.getOwner());
        assertEquals(1, r.getSubmitted());
        assertEquals("up_so_record", Seed.pushed(app));
        Seed.next(so, SOHomeActivity.class);
    }
}
