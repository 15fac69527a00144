/*
 * Signs in, stores the connection colours, and seeds one allowed project plus the permission and
 * usergroup rows for group 3. It then drives FLRAHomeActivity to its "new" action and FLRAActivity
 * through the left ResideMenu. Finishing is tried twice: first without a project, which must be
 * refused with nothing queued, and then after the project card is picked, which must finish the
 * screen, queue one record for project 7 and send an "up_flra_record" sync broadcast.
 */
package com.tormevel.flexsummary.flexflra.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.special.ResideMenu.ResideMenu;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexaudit.Seed;
import com.tormevel.flexsummary.flexflra.ui.viewFLRA.FLRAActivity;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_FLRA_record;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Usergroups;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Usergroup;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.testsupport.Fixture;
import com.tormevel.flexsummary.testsupport.OnScreen;
import com.tormevel.flexsummary.utilities.util_Persist;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FLRAHomeTest {

    /** G09: home "new" → pick the project → finish: the record is submitted and pushed as up_flra_record. */
    @Test
    public void newAssessmentIsSubmittedAndQueued() {
        Application app = RuntimeEnvironment.getApplication();
        Fixture.signIn(app, 5, 0, 3);
        ConnectionState cs = util_Persist.retrieveConnectionState(app);
        cs.setColour_light("#DDDDDD");
        cs.setColour_dark("#333333");
        util_Persist.storeConnectionState(app, cs);
        // The group id 3 given here matches the usergroup row inserted below.
        Fixture.allow(app, 3, "FLA", 1, 1, 0);
        Fixture.plainProject(app, 7, "Site 7");
        Usergroup g = new Usergroup();
        g.setUsergroupsId(3);
        g.setActive(1);
        Helper_Usergroups.insertHistoryList(app, new Usergroup[]{g});

        FLRAHomeActivity home = Robolectric.buildActivity(FLRAHomeActivity.class).setup().get();
        // A SyncCompleted broadcast is sent and then idled so the home screen has handled it
        // before the menu is used.
        app.sendBroadcast(new Intent("com.tormevel.flexsummary.SyncCompleted"));
        ShadowLooper.idleMainLooper();
        ((BottomNavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.mnu_new, 0);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(FLRAActivity.class.getName(), next.getComponent().getClassName());

        FLRAActivity flra = Robolectric.buildActivity(FLRAActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        // ResideMenu is found as the first child of the window's decor view, and the third
        // left-side item is the one used as finish here.
        View finish = ((ResideMenu) ((ViewGroup) flra.getWindow().getDecorView()).getChildAt(0))
                .getMenuItems(ResideMenu.DIRECTION_LEFT).get(2);
        finish.performClick();
        // Finishing without a project must show the select-project toast and queue nothing.
        assertEquals(flra.getString(R.string.PX_select_PROJECTTEXT), ShadowToast.getTextOfLatestToast());
        assertEquals(0, Helper_FLRA_record.totalCountPush(app));

        RecyclerView projects = flra.findViewById(R.id.projectView);
        // A measure and layout pass is needed for the RecyclerView to create and bind view
        // holders; without it findViewHolderForAdapterPosition(0) returns null.
        projects.measure(0, 0);
        projects.layout(0, 0, 1000, 1000);
        projects.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card_view).performClick();
        // the draft in the home list: its header reads though the project's category has no colour
        FLRAHomeActivity list = Robolectric.buildActivity(FLRAHomeActivity.class).setup().get();
        app.sendBroadcast(new Intent("com.tormevel.flexsummary.SyncCompleted"));
        ShadowLooper.idleMainLooper();
        OnScreen.assertHeaderReads(Seed.row(list.findViewById(R.id.recycleView), 0));
        // The same finish item is clicked again, this time with project 7 picked.
        finish.performClick();

        assertTrue(flra.isFinishing());
        assertEquals(1, Helper_FLRA_record.totalCountPush(app));
        assertEquals(7, Helper_FLRA_record.getPush(app)[0].getProjectid());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The submission is expected to request an upload through a broadcast whose syncTYPE extra
        // is "up_flra_record".
        assertTrue(sent.stream().anyMatch(i -> "up_flra_record".equals(i.getStringExtra("syncTYPE"))));
    }
}
