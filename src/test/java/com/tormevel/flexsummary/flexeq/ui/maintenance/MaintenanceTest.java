/*
 * Drives the maintenance flow end to end under Robolectric. seed() stores asset 1, one active
 * maintenance master and one true/false operation under it. open() follows the profile's "all
 * maintenance" list into Maintenance_Wrapper, and the tests then act through its menu, dialogs and
 * operations list. Results are read back through the helpers: the pending draft and its actions,
 * the push queue, time entries keyed by "EQM" and the draft's local id, and the asset's stored
 * maintenance records.
 */
package com.tormevel.flexsummary.flexeq.ui.maintenance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexeq.EquipmentSeed;
import com.tormevel.flexsummary.flexeq.ui.profiles.EQActivity;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentMaintenance_Master;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_Equipment_Maintenance;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentMaintenance_Questions;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_EQM_Action;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_EQM_Maintenance;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.timemanagement.Helper_UP_TER_Time;
import com.tormevel.flexsummary.flexlibrary.content.model.data.FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_Maintenance;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MasterMaintenance;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MasterMaintenance_Questions;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment.UP_EQM_Action;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment.UP_EQM_Maintenance;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.timemanagement.UP_TER_TimeManagement;
import com.tormevel.flexsummary.testsupport.Fixture;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MaintenanceTest {

    /**
     * Shared id linking the master, its operation's maintenance type id, the queued record's
     * master id and the record types in finishUpdatesOnlyItsOwnType.
     */
    static final int MASTER = 6;

    @Before
    public void seed() {
        EquipmentSeed.signedIn();
        EquipmentSeed.asset(1, "Drill", 0);
        Equipment_MasterMaintenance m = new Equipment_MasterMaintenance();
        m.setEquipmentmaintenancescheduleId(MASTER);
        m.setTitle("Service");
        m.setActive(1);
        Helper_EquipmentMaintenance_Master.insertHistoryList(RuntimeEnvironment.getApplication(), new Equipment_MasterMaintenance[]{m});
        Equipment_MasterMaintenance_Questions q = new Equipment_MasterMaintenance_Questions();
        // The operation's type is 3, which nonTextOperationAnswered treats as true/false; it
        // belongs to MASTER through setMaintenancetypeid.
        q.setEqmaintenancetaskId(61);
        q.setMaintenancetypeid(MASTER);
        q.setType(3);
        q.setAction("Change oil");
        q.setActive(1);
        Helper_EquipmentMaintenance_Questions.insertHistoryList(RuntimeEnvironment.getApplication(), new Equipment_MasterMaintenance_Questions[]{q});
    }

    /** Asset profile → all maintenance → the master's row: answers the maintenance screen it opens. */
    static Maintenance_Wrapper open() {
        // The "eqid" extra of 1 matches the asset seeded in seed().
        Intent i = new Intent(RuntimeEnvironment.getApplication(), EQActivity.class).putExtra("eqid", 1);
        EQActivity a = Robolectric.buildActivity(EQActivity.class, i).setup().get();
        ShadowLooper.idleMainLooper();
        EquipmentSeed.tap(a, "actionAllMaint");
        // Assumes the content_frame fragment's root view is the list itself.
        ListView list = (ListView) a.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
        View row = list.getAdapter().getView(0, null, list);
        // Row 0 is built from the adapter without layout and is the only master seeded; the click
        // only records the intent, which the test checks and then builds.
        row.findViewById(R.id.master_maintenancemastater_element).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Maintenance_Wrapper.class.getName(), next.getComponent().getClassName());
        Maintenance_Wrapper w = Robolectric.buildActivity(Maintenance_Wrapper.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        return w;
    }

    /** C21: maintenance started from the asset profile's master list gets its operations, and Finish queues it. */
    @Test
    public void maintenanceFinishedAndQueued() {
        Maintenance_Wrapper w = open();
        // Opening the screen leaves a pending draft for the session; get(0) throws if none was
        // created.
        UP_EQM_Maintenance draft = Helper_EQM_Maintenance.getPendingMaintenance(w, com.tormevel.flexsummary.utilities.util_Persist.retrieveSession(w)).get(0);
        // One action per active operation of the master: the single seeded operation gives exactly
        // 1.
        assertEquals(1, Helper_EQM_Action.getAll(w, draft.getLocalId()).length);
        EquipmentSeed.tap(w, "itemFinish");
        // Confirms the Finish dialog, then idles the looper so the posted work runs before the
        // queue is read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        UP_EQM_Maintenance[] queued = Helper_EQM_Maintenance.getPush(w);
        assertEquals(1, queued.length);
        // The queued record keeps the id of the master it was started from.
        assertEquals(MASTER, queued[0].getMasterid());
        assertTrue(w.isFinishing());
    }

    /** C21: with manual time capture (TER_timeCapture 1), "time" on the maintenance menu records the picked start and end against it. */
    @Test
    public void manualTimeIsRecorded() {
        FlexOption manual = new FlexOption();
        manual.setOptionId(1);
        manual.setName("TER_timeCapture");
        // Option value "1" selects manual capture, as the test's comment states; it must be stored
        // before open() so the screen sees it.
        manual.setValue("1");
        Helper_FlexOption.insertFlexOptionList(RuntimeEnvironment.getApplication(), new FlexOption[]{manual});
        // Grants EquipmentSeed.GROUP access to "TER" before the screen opens, using the arguments
        // 1, 1, 1.
        Fixture.allow(RuntimeEnvironment.getApplication(), EquipmentSeed.GROUP, "TER", 1, 1, 1);
        Maintenance_Wrapper w = open();
        int lmid = Helper_EQM_Maintenance.getPendingMaintenance(w, com.tormevel.flexsummary.utilities.util_Persist.retrieveSession(w)).get(0).getLocalId();
        EquipmentSeed.tap(w, "itemTime");
        // The "time" menu item swaps the content_frame fragment; its new-time button opens a
        // dialog, and the test confirms it with the values it shows.
        w.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView().findViewById(R.id.action_new_time).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Time entries are looked up by the "EQM" key and the maintenance's local id, so exactly
        // one must point at this draft.
        List<UP_TER_TimeManagement> time = Helper_UP_TER_Time.getTime(w, "EQM", lmid);
        assertEquals(1, time.size());
        assertEquals(EquipmentSeed.EID, time.get(0).getEmployeeid());
    }

    /** A maintenance operation of a non-text type (true/false) is drawn in the operations list and answered there: the answer and status are saved. */
    @Test
    public void nonTextOperationAnswered() {
        Maintenance_Wrapper w = open();
        ListView list = w.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView().findViewById(R.id.listView);
        // A ListView creates child rows only during layout, so the test measures and lays it out
        // at 1080x1920 itself; without this, getChildAt(0) could be null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.getChildAt(0);
        // Clicks the positive choice and then the row's good wrapper, in that order, before
        // reading the saved action.
        row.findViewById(R.id.possitive).performClick();
        row.findViewById(R.id.question_good_wrapper).performClick();
        int lmid = Helper_EQM_Maintenance.getPendingMaintenance(w, com.tormevel.flexsummary.utilities.util_Persist.retrieveSession(w)).get(0).getLocalId();
        UP_EQM_Action done = Helper_EQM_Action.getAll(w, lmid)[0];
        // Saved result: answer "T" with status 2.
        assertEquals("T", done.getAnswer());
        assertEquals(2, done.getStatus());
    }

    /** An open maintenance record of the asset (status 1) of the given type, as the history pull stores it. */
    private static Equipment_Maintenance record(int id, int type) {
        // Equipment id 1 ties the record to the seeded asset, and status 1 makes it open.
        Equipment_Maintenance r = new Equipment_Maintenance();
        r.setEquipmentmaintenancerecordId(id);
        r.setEquipmentid(1);
        r.setTypeid(type);
        r.setStatus(1);
        return r;
    }

    /** Finishing a maintenance updates the asset's open record of the same type only: an open record of another type is left as it was. */
    @Test
    public void finishUpdatesOnlyItsOwnType() {
        // Record 40 has type 5 (MASTER - 1) and record 41 has type 6 (MASTER), so only 41 matches
        // the opened master.
        Helper_Equipment_Maintenance.insertHistoryList(RuntimeEnvironment.getApplication(), new Equipment_Maintenance[]{record(40, MASTER - 1), record(41, MASTER)});
        Maintenance_Wrapper w = open();
        EquipmentSeed.tap(w, "itemFinish");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Equipment_Maintenance other = Helper_Equipment_Maintenance.getID(w, 40);
        // Record 40 must keep status 1 and operator 0, while record 41 gets the signed-in employee
        // as operator.
        assertEquals(1, other.getStatus());
        assertEquals(0, other.getOperator());
        assertEquals(EquipmentSeed.EID, Helper_Equipment_Maintenance.getID(w, 41).getOperator());
    }
}
