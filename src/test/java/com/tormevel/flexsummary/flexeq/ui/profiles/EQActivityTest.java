/*
 * Drives the equipment profile activity against locally seeded data. Each test stores asset,
 * employee or option rows through the data helpers and launches EQActivity for an asset id passed
 * as the eqid extra. It then clicks menu items, action items or child views. Finally it checks the
 * fragment left in the content frame, the activity started next, or what the check-out and
 * check-in helpers hold for upload. The @Before seed runs ahead of every test, so asset 1 and
 * employee 8 exist in all of them, and tests add further rows such as asset 2 themselves.
 */
package com.tormevel.flexsummary.flexeq.ui.profiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexeq.EquipmentSeed;
import com.tormevel.flexsummary.flexeq.ui.profiles.equipment.slidingmenu.EquipmentConstants;
import com.tormevel.flexsummary.flexeq.ui.profiles.equipment.views.ActionAssign;
import com.tormevel.flexsummary.flexeq.ui.profiles.equipment.views.Equipment_AssignmentHistory;
import com.tormevel.flexsummary.flexeq.ui.profiles.equipment.views.Equipment_InspectionsHistory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentListRealm;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_EQ_CheckIn;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_EQ_CheckOut;
import com.tormevel.flexsummary.flexlibrary.content.model.data.FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentList;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment.UP_EQA_CheckOut;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class EQActivityTest {

    /**
     * Runs before each test: a signed-in session, asset 1 named Drill, and employee 8, whose name
     * contains worker, the text the assignment tests search the employee list for.
     */
    @Before
    public void seed() {
        EquipmentSeed.signedIn();
        EquipmentSeed.asset(1, "Drill", 0);
        EquipmentSeed.employee(8, "worker");
    }

    /**
     * setup() takes the activity through create, start and resume. Idling the main looper
     * afterwards runs work posted during those steps, so callers get a profile whose views are
     * filled.
     */
    static EQActivity open(int eqid) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), EQActivity.class).putExtra("eqid", eqid);
        EQActivity a = Robolectric.buildActivity(EQActivity.class, i).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    /**
     * The looper is idled first so a fragment transaction committed by the preceding click has
     * been applied; otherwise the previous fragment, or null, would be found.
     */
    static Fragment shown(EQActivity a) {
        ShadowLooper.idleMainLooper();
        return a.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** C05: the profile opens for the asset and its left menu shows the histories. */
    @Test
    public void profileShowsHistories() {
        EQActivity a = open(1);
        assertEquals(a.getString(R.string.PX_ASSETLABEL_profile), ((TextView) a.findViewById(R.id.title_bar_text)).getText().toString());
        // Each menu click replaces the content-frame fragment, so the second check sees the
        // inspections history in place of the assignment history.
        a.itemAssigmentHistory.performClick();
        assertTrue(shown(a) instanceof Equipment_AssignmentHistory);
        a.itemInspHistory.performClick();
        assertTrue(shown(a) instanceof Equipment_InspectionsHistory);
    }

    /** C05: the profile's status badge takes the background and text colours the office set for the asset's status
     *  (attention required, 2), not those set for maintenance underway (3). */
    @Test
    public void profileStatusUsesItsOwnColours() {
        // Pairs of option name and colour. The asset gets status 2 below, so the first two pairs
        // are the ones expected on the badge, and the status-3 pairs are there to catch the wrong
        // status being read.
        String[][] colours = {{"EQ_STATUS___2_BACKGROUND", "#112233"}, {"EQ_STATUS___2_FONT", "#FFEEDD"},
                {"EQ_STATUS___3_BACKGROUND", "#445566"}, {"EQ_STATUS___3_FONT", "#998877"}};
        FlexOption[] options = new FlexOption[colours.length];
        for (int i = 0; i < colours.length; i++) {
            options[i] = new FlexOption();
            // Option ids run 1 to 4, one per pair, so each pair is stored as its own row.
            options[i].setOptionId(i + 1);
            options[i].setName(colours[i][0]);
            options[i].setValue(colours[i][1]);
        }
        Helper_FlexOption.insertFlexOptionList(RuntimeEnvironment.getApplication(), options);
        EquipmentList saw = EquipmentSeed.asset(2, "Saw", 0);
        // Status 2 matches the EQ_STATUS___2 option names; Update stores the changed status so the
        // profile reads it when it loads.
        saw.setActive(2);
        Helper_EquipmentListRealm.Update(RuntimeEnvironment.getApplication(), saw);
        // The long activeView extra asks for the home tab, which holds the status badge. The
        // activity is built here rather than through open() so this extra can be added.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), EQActivity.class).putExtra("eqid", 2).putExtra("activeView", (long) EquipmentConstants.T_HOME);
        EQActivity a = Robolectric.buildActivity(EQActivity.class, i).setup().get();
        View root = a.getWindow().getDecorView();   // the profile's pager adds its pages once laid out
        // Exact 1080 by 1920 specs give the window a real size, so the layout pass that follows
        // has room to create the pager's pages.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        ShadowLooper.idleMainLooper();
        TextView status = a.findViewById(R.id.profile_status);
        // The badge background is a GradientDrawable whose fill is read as a ColorStateList. Its
        // default colour must be #112233 and the text #FFEEDD, the status-2 values, not #445566 or
        // #998877.
        assertEquals(Color.parseColor("#112233"), ((GradientDrawable) status.getBackground()).getColor().getDefaultColor());
        assertEquals(Color.parseColor("#FFEEDD"), status.getCurrentTextColor());
    }

    /** C07: assign to me queues a check-out for me; the same item then unassigns and queues a check-in. */
    @Test
    public void assignToMeThenUnassign() {
        EQActivity a = open(1);
        // The first click assigns to the signed-in employee, so exactly one check-out is queued,
        // for EquipmentSeed.EID, and the stored asset records that id as its assignee.
        a.actionAssignToMeOrUnassign.performClick();
        UP_EQA_CheckOut[] out = Helper_EQ_CheckOut.getPush(a);
        assertEquals(1, out.length);
        assertEquals(EquipmentSeed.EID, out[0].getEmployeeid());
        assertEquals(EquipmentSeed.EID, Helper_EquipmentListRealm.getEquipment(a, 1).getAssignedto());
        // The same action item now unassigns. One check-in is queued and the asset's assigned-to
        // value drops to 0, which these tests treat as no assignee.
        a.actionAssignToMeOrUnassign.performClick();
        assertEquals(1, Helper_EQ_CheckIn.getPush(a).length);
        assertEquals(0, Helper_EquipmentListRealm.getEquipment(a, 1).getAssignedto());
    }

    /** C08: assigning to a picked employee queues a check-out for that employee. */
    @Test
    public void assignToEmployee() {
        EQActivity a = open(1);
        a.actionAssign.performClick();
        Fragment f = shown(a);
        assertTrue(f instanceof ActionAssign);
        RecyclerView rv = f.getView().findViewById(R.id.employeeView);
        RecyclerView.Adapter ad = rv.getAdapter();
        // Binds every adapter position into a freshly created view holder instead of laying the
        // list out, so each row's text and click handling exist without a measured RecyclerView.
        // The row whose name contains worker (employee 8) has its card clicked to pick it.
        for (int i = 0; i < ad.getItemCount(); i++) {
            RecyclerView.ViewHolder h = ad.createViewHolder(rv, ad.getItemViewType(i));
            ad.bindViewHolder(h, i);
            if (String.valueOf(((TextView) h.itemView.findViewById(R.id.project_name)).getText()).contains("worker")) {
                h.itemView.findViewById(R.id.card_view).performClick();
            }
        }
        // Saving after the pick queues the check-out; the assertions expect one entry, for
        // employee 8.
        f.getView().findViewById(R.id.saveButton).performClick();
        UP_EQA_CheckOut[] out = Helper_EQ_CheckOut.getPush(a);
        assertEquals(1, out.length);
        assertEquals(8, out[0].getEmployeeid());
    }

    /** A cost pulled for the asset is stored (its date a long, as the table binds it) and listed in the cost history. */
    @Test
    public void pulledCostListedInHistory() {
        com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_Costs c =
                new com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_Costs();
        c.setEquipmentcostId(70);
        c.setEquipmentid(1);
        // Stored as a plain number. The test only needs the row to be listed, so the value itself
        // is not asserted.
        c.setDate(1700000000);
        c.setCost("12");
        c.setActive(1);
        com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentCosts.insertHistoryList(RuntimeEnvironment.getApplication(),
                new com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_Costs[]{c});
        EQActivity a = open(1);
        a.itemCostHistory.performClick();
        Fragment f = shown(a);
        assertTrue(f instanceof com.tormevel.flexsummary.flexeq.ui.profiles.equipment.views.Equipment_CostHistory);
        // The cost history fragment's root view is a ListView. One adapter row means the single
        // cost stored for asset 1 was read back.
        assertEquals(1, ((android.widget.ListView) f.getView()).getAdapter().getCount());
    }

    /** The asset tab's operator manual, parent and location icons reach the profile's handlers: the manual and map open as views, the parent as its own profile. */
    @Test
    public void assetTabLinksOpen() {
        com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentList e = EquipmentSeed.asset(2, "Drill bit", 0);
        // Parent 1 is the Drill seeded before each test, so the parent link has a profile to open.
        e.setParentid(1);
        e.setOperatormanual("https://example.com/manual.pdf");
        e.setLat(51.5);
        e.setLon(-0.1);
        Helper_EquipmentListRealm.Update(RuntimeEnvironment.getApplication(), e);
        EQActivity a = open(2);
        a.findViewById(R.id.profile_opmanual).performClick();
        // getNextStartedActivity removes and returns the oldest intent not yet read, so the three
        // checks must follow the order of the clicks. The manual link's intent carries the stored
        // manual address as its data.
        assertEquals("https://example.com/manual.pdf", shadowOf(a).getNextStartedActivity().getDataString());
        a.findViewById(R.id.profile_coordinates_icon).performClick();
        // The map intent is a geo URI with the stored latitude and longitude, 51.5 and -0.1 here,
        // as the query after geo:0,0.
        assertEquals("geo:0,0?q=51.5,-0.1", shadowOf(a).getNextStartedActivity().getDataString());
        a.findViewById(R.id.profile_view_parent).performClick();
        // The parent link starts another EQActivity rather than showing a fragment, with the
        // parent's id 1 in the eqid extra.
        Intent parent = shadowOf(a).getNextStartedActivity();
        assertEquals(EQActivity.class.getName(), parent.getComponent().getClassName());
        assertEquals(1, parent.getIntExtra("eqid", 0));
    }

    /** Assign to me and assign to a picked employee both go through when the category's only training requirement is tied to another project. */
    @Test
    public void assignIgnoresOtherProjectsTraining() {
        com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentTrainingRequirements r =
                new com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentTrainingRequirements();
        r.setEquipmenttrainingId(90);
        r.setModuleid(5);
        r.setType(10);
        // The requirement's project is the signed-in project plus one, so it belongs to another
        // project, and both assignments below are expected to pass over it.
        r.setProjectid(EquipmentSeed.PID + 1);
        r.setActive(1);
        com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentTrainingRequirement.insertHistoryList(
                RuntimeEnvironment.getApplication(), new com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentTrainingRequirements[]{r});
        // The finally block deletes every training requirement row even when an assertion fails,
        // so this row cannot reach later tests.
        try {
            EQActivity a = open(1);
            a.actionAssignToMeOrUnassign.performClick();
            // One queued check-out shows that assign-to-me was not refused over the other
            // project's requirement.
            assertEquals(1, Helper_EQ_CheckOut.getPush(a).length);
            a.actionAssign.performClick();
            Fragment f = shown(a);
            EquipmentSeed.pick((RecyclerView) f.getView().findViewById(R.id.employeeView), "worker");
            f.getView().findViewById(R.id.saveButton).performClick();
            // The picked employee 8 becomes the assignee, replacing the signed-in user set by
            // assign-to-me.
            assertEquals(8, Helper_EquipmentListRealm.getEquipment(a, 1).getAssignedto());
        } finally {
            com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentTrainingRequirement.deleteAllRows(RuntimeEnvironment.getApplication());
        }
    }

    /** Pressing save on the assign view before picking an employee queues no check-out and leaves the asset unassigned. */
    @Test
    public void assignSaveWithoutPick() {
        EQActivity a = open(1);
        a.actionAssign.performClick();
        // Save is pressed with no row picked; the checks below expect nothing queued and the
        // assignee still 0.
        shown(a).getView().findViewById(R.id.saveButton).performClick();
        assertEquals(0, Helper_EQ_CheckOut.getPush(a).length);
        assertEquals(0, Helper_EquipmentListRealm.getEquipment(a, 1).getAssignedto());
    }
}
