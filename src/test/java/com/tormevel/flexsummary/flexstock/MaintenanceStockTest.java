/*
 * Checks that stock scanned while working a maintenance job is recorded against that job. The test
 * signs in through EquipmentSeed, allows the STK module and seeds asset 1, maintenance schedule 6
 * and stock item 100 with part number P-100. It then goes from the equipment screen to the
 * maintenance wrapper and on to the stock assignment screen, opening each from the intent the
 * previous one started. A scanner result carrying the part number and a back press complete the
 * assignment, and the saved transaction and its item are read back.
 */
package com.tormevel.flexsummary.flexstock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexeq.EquipmentSeed;
import com.tormevel.flexsummary.flexeq.ui.maintenance.Maintenance_Wrapper;
import com.tormevel.flexsummary.flexeq.ui.profiles.EQActivity;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentMaintenance_Master;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.stock.Helper_StockItems;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_EQM_Maintenance;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.stock.Helper_UP_STKAssign;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.stock.Helper_UP_STK_AsignItem;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.stock.UP_STK_AssignItem;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MasterMaintenance;
import com.tormevel.flexsummary.flexlibrary.content.model.data.stock.Stock_Items;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment.UP_EQM_Maintenance;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.stock.UP_STK_Assign;
import com.tormevel.flexsummary.flexstock.ui.AssignStockToMaintenance;
import com.tormevel.flexsummary.testsupport.Fixture;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Persist;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MaintenanceStockTest {

    /** I05: stock scanned on a maintenance job ("add stock" in its menu) is kept as the job's type 3 transaction. */
    @Test
    public void stockRecordedOnMaintenance() {
        Application app = EquipmentSeed.signedIn();
        Fixture.allow(app, EquipmentSeed.GROUP, "STK", 1, 1, 0);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        EquipmentSeed.asset(1, "Drill", 0);
        Equipment_MasterMaintenance m = new Equipment_MasterMaintenance();
        m.setEquipmentmaintenancescheduleId(6);
        m.setTitle("Service");
        m.setActive(1);
        Helper_EquipmentMaintenance_Master.insertHistoryList(app, new Equipment_MasterMaintenance[]{m});
        Stock_Items s = new Stock_Items();
        s.setStockcategoryId(100);
        s.setName("Oil");
        // Part number P-100 is the text the scanned barcode carries below, so item 100 is the one
        // that must be picked.
        s.setPartno("P-100");
        s.setActive(1);
        Helper_StockItems.insertHistoryList(app, new Stock_Items[]{s});

        EQActivity eq = Robolectric.buildActivity(EQActivity.class, new Intent(app, EQActivity.class).putExtra("eqid", 1)).setup().get();
        ShadowLooper.idleMainLooper();
        EquipmentSeed.tap(eq, "actionAllMaint");
        // The content fragment's root view is taken as the maintenance list; the cast fails if
        // that changes.
        ListView list = (ListView) eq.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
        // getView builds row 0 straight from the adapter, so no layout pass is needed before
        // clicking it.
        list.getAdapter().getView(0, null, list).findViewById(R.id.master_maintenancemastater_element).performClick();
        Maintenance_Wrapper w = Robolectric.buildActivity(Maintenance_Wrapper.class, shadowOf(eq).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        // The job the wrapper opened is read as the first pending maintenance for the session, and
        // its local id keys the stock transaction below.
        UP_EQM_Maintenance job = Helper_EQM_Maintenance.getPendingMaintenance(w, util_Persist.retrieveSession(w)).get(0);
        EquipmentSeed.tap(w, "itemStock");
        Intent next = shadowOf(w).getNextStartedActivity();
        assertEquals(AssignStockToMaintenance.class.getName(), next.getComponent().getClassName());

        AssignStockToMaintenance a = Robolectric.buildActivity(AssignStockToMaintenance.class, next).setup().get();
        a.findViewById(R.id.stock_scan).performClick();
        Intent scanner = shadowOf(a).getNextStartedActivityForResult().intent;
        // The scanner is answered with RESULT_OK and raw barcode P-100, the same text as item
        // 100's part number.
        shadowOf(a).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra(util_Constants.KEY_CAPTURED_RAW_BARCODE, "P-100"));
        ShadowLooper.idleMainLooper();
        // The back press comes after the scan result has been handled, and the stored transaction
        // is read only after it.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();

        UP_STK_Assign used = Helper_UP_STKAssign.getMaintenanceTransaction(app, job.getLocalId(), false);
        assertEquals(3, used.getType());
        // The transaction must name the signed-in employee, EquipmentSeed.EID, as the one who used
        // the stock.
        assertEquals(EquipmentSeed.EID, used.getBy());
        UP_STK_AssignItem item = Helper_UP_STK_AsignItem.getCurrentList(app, used.getLocalId()).get(0);
        assertEquals(100, item.getItemid());
        // A single scan gives a quantity of 1.
        assertEquals(1, item.getQuantity());
        // The back press must also finish the assignment screen.
        assertTrue(a.isFinishing());
    }
}
