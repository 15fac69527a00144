package com.tormevel.flexsummary.flexeq.ui.maintenance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexeq.EquipmentSeed;
import com.tormevel.flexsummary.flexeq.ui.EquipmentMaintenanceExpandableSearch;
import com.tormevel.flexsummary.flexeq.ui.profiles.EQnewActionsActivity;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_Equipment_Maintenance;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_Events;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_Maintenance;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_Event;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ReassignTest {

    /** C22: a scheduled maintenance's reassign button, an employee picked, saved: an EQM_reassign event is queued and the task gets the new operator. */
    @Test
    public void reassignMaintenance() {
        Application app = EquipmentSeed.signedIn();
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
        Helper_Equipment_Maintenance.insertHistoryList(app, new Equipment_Maintenance[]{m});
        EquipmentMaintenanceExpandableSearch search = Robolectric.buildActivity(EquipmentMaintenanceExpandableSearch.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ListView list = search.findViewById(R.id.mainListView);
        list.getAdapter().getView(0, null, list).findViewById(R.id.reasing_image).performClick();
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(EQnewActionsActivity.class.getName(), next.getComponent().getClassName());
        EQnewActionsActivity a = Robolectric.buildActivity(EQnewActionsActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        View f = a.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
        EquipmentSeed.pick((RecyclerView) f.findViewById(R.id.employeeView), "worker");
        f.findViewById(R.id.saveButton).performClick();
        UP_Event[] ev = Helper_Events.getPush(a);
        assertEquals(1, ev.length);
        assertEquals("EQM_reassign", ev[0].getSource());
        assertEquals("0_8", ev[0].getExtra());
        assertEquals(8, Helper_Equipment_Maintenance.getID(a, 40).getOperator());
        assertTrue(a.isFinishing());
    }
}
