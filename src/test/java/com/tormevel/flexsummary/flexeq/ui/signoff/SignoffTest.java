/*
 * Covers supervisor sign-off of equipment inspections. The @Before seed signs in, stores asset 1
 * and saves one finished inspection of it by the signed-in employee. The tests then either walk
 * the screens from the personal home through the sign-off list to the signing activity, or insert
 * a transferred inspection and count what the sign-off query returns. Both read the inspection
 * helper's stored rows back: getPush for the upload queue and doExecute for the rows to sign.
 */
package com.tormevel.flexsummary.flexeq.ui.signoff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexeq.EquipmentSeed;
import com.tormevel.flexsummary.flexeq.ui.EquipmentPersonalHomeActivity;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_EQI_Inspection;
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

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SignoffTest {

    @Before
    public void seed() {
        EquipmentSeed.signedIn();
        EquipmentSeed.asset(1, "Drill", 0);
        UP_EQI_Inspection done = new UP_EQI_Inspection();
        done.setEqid(1);
        done.setMid(5);
        done.setInspector(EquipmentSeed.EID);
        // The date is the current time in seconds, since currentTimeMillis is divided by 1000. The
        // first test expects this inspection as row 0 of the sign-off list.
        done.setDate(System.currentTimeMillis() / 1000);
        done.setSubmitted(10);
        Helper_EQI_Inspection.Save(RuntimeEnvironment.getApplication(), done);
    }

    /** C23: the supervisor ticks a finished inspection, signs and submits: it is released to the upload queue. */
    @Test
    public void inspectionSignedOffAndQueued() {
        EquipmentPersonalHomeActivity home = Robolectric.buildActivity(EquipmentPersonalHomeActivity.class).setup().get();
        // Idles the main looper across three seconds of clock time, so tasks posted with a delay
        // during the home's start run before its tiles are clicked.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        home.findViewById(R.id.home_control_inspection_my_supervisor_signoff).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        // The sign-off list is built from the intent the home started, so whatever extras the home
        // put on it reach the list.
        SignoffInspections list = Robolectric.buildActivity(SignoffInspections.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        ListView lv = list.findViewById(R.id.list_clear);
        // Row 0 is made through the adapter because a list that was never laid out has no child
        // views. Clicking it ticks the seeded inspection for signing.
        View row = lv.getAdapter().getView(0, null, lv);
        lv.performItemClick(row, 0, lv.getAdapter().getItemId(0));
        shadowOf(list).clickMenuItem(R.id.menu_doSign);
        // The signing activity is built from the intent that the sign menu item started.
        DoSignInspections sign = Robolectric.buildActivity(DoSignInspections.class, shadowOf(list).getNextStartedActivity()).setup().get();
        ((EditText) sign.findViewById(R.id.signoffName)).setText("Supervisor");
        // The name is typed before getsign is pressed, and the assertions expect that name as the
        // queued inspection's supervisor.
        sign.findViewById(R.id.getsign).performClick();
        sign.findViewById(R.id.action_finish).performClick();
        // A confirmation dialog may or may not follow finish. Its positive button is pressed only
        // when one exists, so the test passes either way.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        if (confirm != null) {
            confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        // Exactly one inspection must be queued, carrying the typed supervisor name, and the
        // signing activity must be closing.
        UP_EQI_Inspection[] queued = Helper_EQI_Inspection.getPush(sign);
        assertEquals(1, queued.length);
        assertEquals("Supervisor", queued[0].getSuper_person());
        assertTrue(sign.isFinishing());
    }

    /** A finished inspection brought in by a transfer keeps its sign-off tick, so it is among those to sign. */
    @Test
    public void transferredInspectionKeepsSignOffTick() {
        UP_EQI_Inspection ticked = new UP_EQI_Inspection();
        ticked.setEqid(1);
        ticked.setInspector(EquipmentSeed.EID);
        ticked.setSubmitted(10);
        // The row arrives already submitted and with signsubmit set to 1; insertTransferList must
        // report success for it.
        ticked.setSignsubmit(1);
        assertTrue(Helper_EQI_Inspection.insertTransferList(RuntimeEnvironment.getApplication(), new UP_EQI_Inspection[]{ticked}));
        // doExecute is given the session stored by signedIn and must return exactly one row to
        // sign.
        assertEquals(1, Helper_EQI_Inspection.doExecute(RuntimeEnvironment.getApplication(), util_Persist.retrieveSession(RuntimeEnvironment.getApplication())).size());
    }
}
