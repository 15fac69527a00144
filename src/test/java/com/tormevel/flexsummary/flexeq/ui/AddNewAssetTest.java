/*
 * Tests the register-asset form reached from the equipment home tile, opened through
 * EquipmentSeed.signedIn and AssignmentTest.fromHome. One test saves an empty form and checks that
 * each required field shows its error, that EQActivity is never started and that the form stays
 * open. The other fills the form, picks a project and a category, and saves against a
 * StandInServer. It then checks the server row, the local copy and the asset screen opened for the
 * new asset.
 */
package com.tormevel.flexsummary.flexeq.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexeq.EquipmentSeed;
import com.tormevel.flexsummary.flexeq.ui.profiles.EQActivity;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentCategory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentListRealm;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentCategory;
import com.tormevel.flexsummary.testsupport.ServerFixture;

import java.util.List;

import standin.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AddNewAssetTest {

    /** C06 rule: the register form refuses an asset without name, make and model, and registers nothing. */
    @Test
    public void emptyRequiredFieldsRefused() {
        EquipmentSeed.signedIn();
        // fromHome taps the register tile on a fresh home screen and builds the form from the
        // intent that tap started.
        AddNewAsset form = AssignmentTest.fromHome(R.id.home_control_register_asset, AddNewAsset.class).get();
        form.findViewById(R.id.saveButton).performClick();
        ShadowLooper.idleMainLooper();
        // After the save click, each of name, make and model must show its own error text on its
        // TextInputLayout.
        assertEquals(form.getString(R.string.PX_name_cannot_be_empty), String.valueOf(((TextInputLayout) form.findViewById(R.id.layout_name)).getError()));
        assertEquals(form.getString(R.string.PX_make_cannot_be_empty), String.valueOf(((TextInputLayout) form.findViewById(R.id.layout_make)).getError()));
        assertEquals(form.getString(R.string.PX_model_cannot_be_empty), String.valueOf(((TextInputLayout) form.findViewById(R.id.layout_model)).getError()));
        // Drains every activity the form started; none may be the asset screen, since nothing was
        // registered.
        for (Intent n = shadowOf(form).getNextStartedActivity(); n != null; n = shadowOf(form).getNextStartedActivity()) {
            assertNotEquals(EQActivity.class.getName(), n.getComponent().getClassName());
        }
        assertFalse(form.isFinishing());
    }

    /** C06: name, make, model, a project and a category picked, saved: the asset is registered on the server, stored and opened. */
    @Test
    public void registerNewAsset() throws Exception {
        Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // The server is started before sign-in and stopped in finally, so a failing assertion does
        // not leave it running.
        StandInServer server = ServerFixture.start(ServerFixture.seed());
        try {
            // The device registered on the server through the app's own controller, as the set-up screen does.
            EquipmentSeed.signedIn();
            // Registers the device through the same path the set-up screen uses, so the save can
            // reach the server.
            ServerFixture.registerDevice(app);
            // A project with the session's project id and a category are stored, so the form's
            // pickers have a Depot row and a Tools row to choose.
            Project p = new Project();
            p.setProjectid(EquipmentSeed.PID);
            p.setSitename("Depot");
            p.setActive(1);
            Helper_Project.insertProjectList(app, new Project[]{p});
            EquipmentCategory c = new EquipmentCategory();
            c.setEquipmentcategoryId(4);
            c.setName("Tools");
            c.setActive(1);
            Helper_EquipmentCategory.insertHistoryList(app, new EquipmentCategory[]{c});

            AddNewAsset form = AssignmentTest.fromHome(R.id.home_control_register_asset, AddNewAsset.class).get();
            ((EditText) form.findViewById(R.id.profile_name2)).setText("Generator");
            ((EditText) form.findViewById(R.id.profile_make)).setText("Acme");
            ((EditText) form.findViewById(R.id.profile_model)).setText("G1");
            ((EditText) form.findViewById(R.id.profile_assetid)).setText("A-77"); // no EQ_AUTO_ID option: the typed number is sent
            ((EditText) form.findViewById(R.id.profile_serial)).setText("S1");
            ((EditText) form.findViewById(R.id.profile_serial)).setText(""); // erased before saving
            // pick lays out each picker and taps the first row whose name contains the text.
            EquipmentSeed.pick((RecyclerView) form.findViewById(R.id.projectView), "Depot");
            EquipmentSeed.pick((RecyclerView) form.findViewById(R.id.categoryView), "Tools");
            form.findViewById(R.id.saveButton).performClick();
            // Saving goes through the server, so the test waits until the form finishes rather
            // than idling the looper once.
            ServerFixture.waitFor(form::isFinishing);
            // Skips any other screens that were started before the asset screen.
            Intent open = shadowOf(form).getNextStartedActivity();
            while (!EQActivity.class.getName().equals(open.getComponent().getClassName())) {
                open = shadowOf(form).getNextStartedActivity();
            }
            // Exactly one equipment row must reach the server, and it must carry the typed name.
            List<com.google.gson.JsonObject> rows = server.rows("equipmentlist");
            assertEquals(1, rows.size());
            assertEquals("Generator", rows.get(0).get("name").getAsString());
            // The asset screen receives the server's equipmentlistId as "eqid". The local copy is
            // stored under that id, with the typed asset number and, since it was erased, an empty
            // serial.
            int id = open.getIntExtra("eqid", 0);
            assertEquals(rows.get(0).get("equipmentlistId").getAsInt(), id);
            assertNotNull(Helper_EquipmentListRealm.getEquipment(app, id));
            assertEquals("A-77", Helper_EquipmentListRealm.getEquipment(app, id).getAssetno());
            assertEquals("", Helper_EquipmentListRealm.getEquipment(app, id).getSerialno());
        } finally {
            server.stop();
        }
    }
}
