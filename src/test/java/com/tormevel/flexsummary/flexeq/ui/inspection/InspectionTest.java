/*
 * Drives the inspection flow end to end under Robolectric: each test seeds a signed-in session,
 * asset 1 and an active inspection master, adds one question, then opens the asset profile and
 * follows the real clicks into Inspection_Wrapper. start() and finish() are shared steps that the
 * tests combine. Results are read back through Helper_EQI_Inspection rather than the screen: the
 * draft made on opening, the pending list, and the push queue that Finish fills.
 */
package com.tormevel.flexsummary.flexeq.ui.inspection;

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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentInspectionQuestions;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentInspections_Master;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_EQI_Inspection;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MasterInspection_Questions;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MasterInspections;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment.UP_EQI_Inspection;
import com.tormevel.flexsummary.utilities.util_Persist;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class InspectionTest {

    /**
     * Shared id that links the master row, each question's inspection id and every draft lookup in
     * the tests.
     */
    static final int MASTER = 5;

    /**
     * Runs before every test, so each test starts with the same session, asset 1 and one active
     * master titled "Daily check".
     */
    @Before
    public void seed() {
        EquipmentSeed.signedIn();
        EquipmentSeed.asset(1, "Drill", 0);
        Equipment_MasterInspections m = new Equipment_MasterInspections();
        m.setEquipmentinspectionsId(MASTER);
        m.setTitle("Daily check");
        m.setActive(1);
        Helper_EquipmentInspections_Master.insertHistoryList(RuntimeEnvironment.getApplication(), new Equipment_MasterInspections[]{m});
    }

    /**
     * Inserts one active question under MASTER, with its display order equal to its id. Tests call
     * this before start(), so the question is stored before the inspection screen is set up.
     */
    static void question(int id, int type) {
        Equipment_MasterInspection_Questions q = new Equipment_MasterInspection_Questions();
        q.setEquipmentinspectionquestionsId(id);
        q.setInspectionid(MASTER);
        q.setType(type);
        q.setQuestion("Q" + id);
        q.setDisplayorder(id);
        q.setActive(1);
        Helper_EquipmentInspectionQuestions.insertHistoryList(RuntimeEnvironment.getApplication(), new Equipment_MasterInspection_Questions[]{q});
    }

    /** From the asset profile's "all inspections" list, picks the master and opens the inspection. */
    static Inspection_Wrapper start() {
        // The "eqid" extra of 1 matches the asset seeded in seed(), so the profile opens that
        // asset.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), EQActivity.class).putExtra("eqid", 1);
        EQActivity a = Robolectric.buildActivity(EQActivity.class, i).setup().get();
        // Runs work posted to the main looper so the profile's menu and fragment are ready before
        // the tap.
        ShadowLooper.idleMainLooper();
        EquipmentSeed.tap(a, "actionAllInsp");
        // Takes the root view of the content_frame fragment as the list itself; the cast fails if
        // that fragment's root is not a ListView.
        ListView list = (ListView) a.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
        // Builds row 0 straight from the adapter, with no layout pass; row 0 is the only master
        // seeded.
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.master_inspections_element).performClick();
        // Robolectric only records the intent from the click, so the test checks its target and
        // builds the wrapper from that same intent, extras included.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Inspection_Wrapper.class.getName(), next.getComponent().getClassName());
        Inspection_Wrapper w = Robolectric.buildActivity(Inspection_Wrapper.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        return w;
    }

    static void finish(Inspection_Wrapper w) {
        EquipmentSeed.tap(w, "itemFinish");
        // Finish asks for confirmation first; the positive button confirms, and idling the looper
        // lets the work it posts run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** C20: an inspection started from the asset profile is finished, saved as submitted and queued. */
    @Test
    public void inspectionFinishedAndQueued() {
        question(51, 3);
        Inspection_Wrapper w = start();
        // A draft already exists right after opening, found by asset 1, MASTER and the current
        // session, and it is not yet submitted (0).
        UP_EQI_Inspection draft = Helper_EQI_Inspection.getInspection_MasterID(w, 1, MASTER, util_Persist.retrieveSession(w));
        assertEquals(0, draft.getSubmitted());
        finish(w);
        UP_EQI_Inspection[] queued = Helper_EQI_Inspection.getPush(w);
        assertEquals(1, queued.length);
        // The queued record carries the signed-in employee as inspector.
        assertEquals(EquipmentSeed.EID, queued[0].getInspector());
        assertTrue(w.isFinishing());
    }

    /** Leaving an inspection keeps it as a draft; starting the same master again resumes it instead of a new one. */
    @Test
    public void draftKeptAndResumed() {
        question(52, 3);
        Inspection_Wrapper first = start();
        // Keeps the local id of the draft from the first opening so the resumed record can be
        // matched to it.
        int draft = Helper_EQI_Inspection.getInspection_MasterID(first, 1, MASTER, util_Persist.retrieveSession(first)).getLocalId();
        // Opens the same master again through a new profile and wrapper; the first wrapper is
        // never finished.
        Inspection_Wrapper again = start();
        java.util.ArrayList<UP_EQI_Inspection> pending = Helper_EQI_Inspection.getPendingInspections(again, util_Persist.retrieveSession(again));
        assertEquals(1, pending.size());
        assertEquals(draft, pending.get(0).getLocalId());
        // Resuming does not queue anything: the draft stays out of the push queue.
        assertEquals(0, Helper_EQI_Inspection.getPush(again).length);
    }

    /** New answers start answered (status 1), not N/A: a text question left blank keeps Finish from submitting. */
    @Test
    public void blankAnswerRefusesFinish() {
        question(53, 1);
        Inspection_Wrapper w = start();
        finish(w);
        // The refusal is seen only as a toast with this string resource, and nothing is queued.
        assertEquals(w.getString(R.string.PX_complete_questions_before_submitting), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(0, Helper_EQI_Inspection.getPush(w).length);
    }
}
