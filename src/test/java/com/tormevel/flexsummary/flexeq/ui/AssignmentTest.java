/*
 * Tests check-out and check-in of assets driven by NFC card reads. Each test signs in, adds
 * employee 8 and opens the check-out or check-in screen from its home tile. It then delivers tag
 * intents through ActivityController.newIntent, submits, and reads the queued upload rows and the
 * asset's assignee. fromHome is also used by AddNewAssetTest.
 */
package com.tormevel.flexsummary.flexeq.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexeq.EquipmentSeed;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentListRealm;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_EQ_CheckIn;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_EQ_CheckOut;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment.UP_EQA_CheckIn;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment.UP_EQA_CheckOut;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AssignmentTest {

    /**
     * Runs before each test: signs in employee 7 and adds employee 8, "worker", whose card the
     * check-out test reads.
     */
    @Before
    public void seed() {
        EquipmentSeed.signedIn();
        EquipmentSeed.employee(8, "worker");
    }

    /** Taps a home tile and opens the screen it starts. */
    static <T extends android.app.Activity> ActivityController<T> fromHome(int tile, Class<T> screen) {
        EquipmentPersonalHomeActivity home = EquipmentHomeTest.openHome();
        home.findViewById(tile).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(screen, next).setup();
        ShadowLooper.idleMainLooper();
        return c;
    }

    /** C09: scan the employee card, then the equipment card, submit: a check-out for that employee is queued. */
    @Test
    public void checkOutByCards() {
        EquipmentSeed.asset(1, "Drill", 0);
        ActivityController<CheckOutAssets> c = fromHome(R.id.home_out, CheckOutAssets.class);
        // The employee card (type 01, id 8) is read before the equipment card (type 02, id 1). One
        // check-out row for employee 8 and asset 1 is expected, and the asset's assignee becomes
        // 8.
        c.newIntent(EquipmentSeed.tag(c.get(), "01", 8));
        c.newIntent(EquipmentSeed.tag(c.get(), "02", 1));
        ShadowLooper.idleMainLooper();
        c.get().findViewById(R.id.button_submit).performClick();
        ShadowLooper.idleMainLooper();
        UP_EQA_CheckOut[] out = Helper_EQ_CheckOut.getPush(c.get());
        assertEquals(1, out.length);
        assertEquals(8, out[0].getEmployeeid());
        assertEquals(1, out[0].getEqid());
        assertEquals(8, Helper_EquipmentListRealm.getEquipment(c.get(), 1).getAssignedto());
    }

    /** C10: scanning an assigned asset's card and submitting queues its check-in and clears the assignee. */
    @Test
    public void checkInByCard() {
        // Asset 1 starts assigned to employee 8; after its check-in is submitted, its assignee
        // must be 0.
        EquipmentSeed.asset(1, "Drill", 8);
        ActivityController<CheckInAssets> c = fromHome(R.id.home_in, CheckInAssets.class);
        c.newIntent(EquipmentSeed.tag(c.get(), "02", 1));
        ShadowLooper.idleMainLooper();
        c.get().findViewById(R.id.button_submit).performClick();
        ShadowLooper.idleMainLooper();
        UP_EQA_CheckIn[] in = Helper_EQ_CheckIn.getPush(c.get());
        assertEquals(1, in.length);
        assertEquals(1, in[0].getEqid());
        assertEquals(0, Helper_EquipmentListRealm.getEquipment(c.get(), 1).getAssignedto());
    }

    /** C10: a card scanned twice, submitted, then the next asset's card submitted: each asset is queued for check-in once. */
    @Test
    public void checkInTwoBatches() {
        EquipmentSeed.asset(1, "Drill", 8);
        EquipmentSeed.asset(2, "Saw", 8);
        ActivityController<CheckInAssets> c = fromHome(R.id.home_in, CheckInAssets.class);
        // Reading the same card twice must still queue one row for asset 1. After the second
        // submit, for asset 2, the queue holds two rows and asset 2 is unassigned.
        c.newIntent(EquipmentSeed.tag(c.get(), "02", 1));
        c.newIntent(EquipmentSeed.tag(c.get(), "02", 1));
        ShadowLooper.idleMainLooper();
        c.get().findViewById(R.id.button_submit).performClick();
        ShadowLooper.idleMainLooper();
        c.newIntent(EquipmentSeed.tag(c.get(), "02", 2));
        ShadowLooper.idleMainLooper();
        c.get().findViewById(R.id.button_submit).performClick();
        ShadowLooper.idleMainLooper();
        UP_EQA_CheckIn[] in = Helper_EQ_CheckIn.getPush(c.get());
        assertEquals(2, in.length);
        assertEquals(0, Helper_EquipmentListRealm.getEquipment(c.get(), 2).getAssignedto());
    }
}
