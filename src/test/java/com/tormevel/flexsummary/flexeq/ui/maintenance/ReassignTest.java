/*
 * Checks that reassigning a scheduled maintenance task to another employee works from start to
 * finish. The test seeds a task, a frequency and a maintenance schedule, opens the search list,
 * and builds the first row straight from the list's adapter. It then checks that each row label
 * has enough contrast against the header's background. Next it clicks the row's reassign icon and
 * follows the started intent into EQnewActionsActivity. There it picks an employee and saves, then
 * checks the queued event, the task's stored operator and that the screen is closing.
 */
package com.tormevel.flexsummary.flexeq.ui.maintenance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexeq.EquipmentSeed;
import com.tormevel.flexsummary.flexeq.ui.EquipmentMaintenanceExpandableSearch;
import com.tormevel.flexsummary.flexeq.ui.profiles.EQnewActionsActivity;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentFrequency;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentMaintenance_Master;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_Equipment_Maintenance;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_Events;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_Maintenance;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MasterFrequency;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MasterMaintenance;
import androidx.core.graphics.ColorUtils;
import com.tormevel.flexsummary.testsupport.OnScreen;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_Event;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ReassignTest {

    /** C22: a scheduled maintenance's reassign button, its row readable on its frequency colour, an employee picked, saved: an EQM_reassign event is queued and the task gets the new operator. */
    @Test
    public void reassignMaintenance() {
        Application app = EquipmentSeed.signedIn();
        // Both the event table and the maintenance table are emptied first, so the event count of
        // exactly 1 below and the row at position 0 both refer only to what this test creates.
        Helper_Events.deleteAllRowsSQL(app);
        Helper_Equipment_Maintenance.deleteAllRows(app);
        EquipmentSeed.asset(1, "Drill", 0);
        EquipmentSeed.employee(8, "worker");
        Equipment_Maintenance m = new Equipment_Maintenance();
        m.setEquipmentmaintenancerecordId(40);
        m.setEquipmentid(1);
        m.setProjectid(EquipmentSeed.PID);
        m.setOperator(EquipmentSeed.EID);
        m.setStatus(1);
        // The task's typeid 6 matches the schedule row's id 6 set below. The "Service" title
        // asserted on the row shows that this link is followed.
        m.setTypeid(6);
        Helper_Equipment_Maintenance.insertHistoryList(app, new Equipment_Maintenance[]{m});
        Equipment_MasterFrequency weekly = new Equipment_MasterFrequency(); // its colours paint the row's header
        weekly.setEquipmentinspectiontypesId(3);
        weekly.setName("Weekly");
        weekly.setBackground("#1E3A5F");
        weekly.setFontcolor("#FFFFFF");
        weekly.setActive(1);
        Helper_EquipmentFrequency.insertHistoryList(app, new Equipment_MasterFrequency[]{weekly});
        Equipment_MasterMaintenance service = new Equipment_MasterMaintenance();
        service.setEquipmentmaintenancescheduleId(6);
        service.setTitle("Service");
        // The schedule's frequency 3 matches the Weekly row's id 3, which is how the row gets the
        // header colours under test.
        service.setFrequency(3);
        service.setActive(1);
        Helper_EquipmentMaintenance_Master.insertHistoryList(app, new Equipment_MasterMaintenance[]{service});
        EquipmentMaintenanceExpandableSearch search = Robolectric.buildActivity(EquipmentMaintenanceExpandableSearch.class).setup().get();
        // This advances the main looper clock by one second, so work the list posts with a delay
        // runs before the adapter is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ListView list = search.findViewById(R.id.mainListView);
        // Row 0 is inflated directly from the adapter with no recycled view. This does not depend
        // on the ListView having laid out any children.
        View row = list.getAdapter().getView(0, null, list);
        TextView type = row.findViewById(R.id.title_inspection_type);
        assertEquals("Service", type.getText().toString());
        for (int text : new int[]{R.id.title_inspection_type, R.id.asset_name, R.id.title_operator}) {
            // ColorUtils.calculateContrast returns a ratio from 1 to 21. Each of the three labels
            // must reach at least 4.5 against the colour OnScreen.ground reads from header_layout.
            assertTrue("row words read on the header colour", ColorUtils.calculateContrast(((TextView) row.findViewById(text)).getCurrentTextColor(), OnScreen.ground(row.findViewById(R.id.header_layout))) >= 4.5);
        }
        // The odd id reasing_image is used exactly as the layout declares it.
        row.findViewById(R.id.reasing_image).performClick();
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(EQnewActionsActivity.class.getName(), next.getComponent().getClassName());
        EQnewActionsActivity a = Robolectric.buildActivity(EQnewActionsActivity.class, next).setup().get();
        // Idling runs the pending fragment transaction, so content_frame holds a fragment whose
        // view can be searched.
        ShadowLooper.idleMainLooper();
        View f = a.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
        EquipmentSeed.pick((RecyclerView) f.findViewById(R.id.employeeView), "worker");
        f.findViewById(R.id.saveButton).performClick();
        UP_Event[] ev = Helper_Events.getPush(a);
        assertEquals(1, ev.length);
        assertEquals("EQM_reassign", ev[0].getSource());
        // The extra is compared as one whole string. Its trailing 8 is the id of the employee
        // seeded as "worker".
        assertEquals("0_8", ev[0].getExtra());
        assertEquals(8, Helper_Equipment_Maintenance.getID(a, 40).getOperator());
        // Saving ends the activity as well as queueing the event.
        assertTrue(a.isFinishing());
    }
}
