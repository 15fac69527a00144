/*
 * Robolectric tests for workplace inspections. They cover creating one through the home and start
 * screens, submitting it from its last menu page, uploading saved ones to a server the fixture
 * starts, opening the attachments and sign-off pages, and handling an unknown id. Sign-in, screen
 * opening, taps and reading the next started intent all go through Seed, while types and
 * inspections are written straight to the database with the helpers before the screens open.
 * Results are read back with Helper_WI_Inspection by the iid the screens pass along.
 */
package com.tormevel.flexsummary.flexwi;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexaudit.Seed;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.workplaceinspections.Helper_WIType;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wi.Helper_WI_Inspection;
import com.tormevel.flexsummary.flexlibrary.content.model.data.workplaceinspections.WI_Types;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wi.UP_WI_Inspection;
import com.tormevel.flexsummary.flexwi.ui.WorkplaceInspectionHomeActivity;
import com.tormevel.flexsummary.flexwi.ui.wi.InspectionMain;
import com.tormevel.flexsummary.flexwi.ui.wi.InspectionStart;
import com.tormevel.flexsummary.testsupport.ServerFixture;

import standin.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WorkplaceInspectionTest {

    /**
     * This is the shared application context. Each test signs in or registers first, because the
     * screens and helpers use the stored session and tables.
     */
    Application app = RuntimeEnvironment.getApplication();

    /** F02: home "wi" → new → project, type: the inspection is saved, and finishing it queues it. */
    @Test
    public void inspectionCreatedWithProjectAndType() throws Exception {
        Seed.signIn(app, "WI");
        WI_Types t = new WI_Types();
        t.setWitypeId(31);
        t.setName("Plant room");
        t.setActive(1);
        Helper_WIType.insertEmployeeGroupList(app, new WI_Types[]{t});

        WorkplaceInspectionHomeActivity h = Seed.open(WorkplaceInspectionHomeActivity.class, new Intent());
        Seed.tapNav(h, R.id.mnu_new);
        InspectionStart start = Seed.open(InspectionStart.class, Seed.next(h, InspectionStart.class));
        // One card tap on each list picks the project and the type. After both taps,
        // InspectionStart must have started InspectionMain with the saved inspection's id under
        // iid.
        Seed.tapCard(start.findViewById(R.id.projectView));
        Seed.tapCard(start.findViewById(R.id.typeView));
        Intent i = Seed.next(start, InspectionMain.class);
        UP_WI_Inspection in = Helper_WI_Inspection.getInspection(app, i.getIntExtra("iid", 0));
        // Only type 31 is set by this test; project 11 and auditor 7 are not set here.
        assertEquals(11, in.getProjectid());
        assertEquals(31, in.getTypeid());
        assertEquals(7, in.getAuditor());

        InspectionMain main = Seed.open(InspectionMain.class, i);
        // The last menu page holds the submit control.
        Seed.menu(main, Seed.menuCount(main) - 1);
        main.findViewById(R.id.submit_wrapper).performClick();
        assertEquals(0, Helper_WI_Inspection.getInspection(app, in.getLocalId()).getSubmitted()); // no location fix yet: only a warning
        main.findViewById(R.id.submit_wrapper).performClick(); // the second tap goes without a location fix
        // Seed.pushed gives the syncTYPE of the sync request that the submit queued.
        assertEquals("up_wi_inspection", Seed.pushed(app));
        assertEquals(1, Helper_WI_Inspection.getInspection(app, in.getLocalId()).getSubmitted());
    }

    /** F02 upload: two finished inspections go up in one ZIP; once the server accepts it, neither is queued again. */
    @Test
    public void acceptedZipTakesEveryInspectionOffTheQueue() throws Exception {
        StandInServer server = ServerFixture.start(ServerFixture.seed());
        // try/finally stops the server even when an assertion fails.
        try {
            ServerFixture.registerDevice(app);
            // Two inspections on projects 11 and 12 are saved, both marked submitted.
            for (int project : new int[]{11, 12}) {
                UP_WI_Inspection in = new UP_WI_Inspection();
                in.setProjectid(project);
                in.setTypeid(31);
                in.setSubmitted(1);
                Helper_WI_Inspection.Save(app, in);
            }
            ServerFixture.sync(app, "up_wi_inspection");
            assertEquals(2, server.pushed("WI_Inspection").size());
            // getPush lists what is still queued, and after the accepted upload it must be empty.
            assertEquals(0, Helper_WI_Inspection.getPush(app).length);
        } finally {
            server.stop();
        }
    }

    /** F02: an inspection id with no stored inspection closes the screen instead of crashing it. */
    @Test
    public void missingInspectionClosesScreen() throws Exception {
        Seed.signIn(app, "WI");
        // Only create() is run. The activity must already be finishing after onCreate when iid 99
        // has no stored record.
        InspectionMain main = Robolectric.buildActivity(InspectionMain.class, new Intent().putExtra("iid", 99)).create().get();
        assertTrue(main.isFinishing());
    }

    /** F02 attachments: the inspection's attachments (photos only) open the media screen. */
    @Test
    public void attachmentsOpened() throws Exception {
        Seed.signIn(app, "WI");
        WI_Types t = new WI_Types();
        t.setWitypeId(31);
        t.setActive(1);
        Helper_WIType.insertEmployeeGroupList(app, new WI_Types[]{t});
        UP_WI_Inspection in = new UP_WI_Inspection();
        in.setTypeid(31);
        in.setProjectid(11);
        in.setAuditor(7);
        // The inspection is saved with type 31 so the screen finds the type seeded above.
        int iid = (int) Helper_WI_Inspection.Save(app, in);
        InspectionMain main = Seed.open(InspectionMain.class, new Intent().putExtra("iid", iid));
        Seed.menuTitled(main, R.string.PX_attachments);
        assertNotNull(main.findViewById(R.id.pictureView));
    }

    /** F02 supervisor sign-off: the name typed there is still stored after Back saves the inspection. */
    @Test
    public void supervisorNameKeptWhenBackSaves() throws Exception {
        Seed.signIn(app, "WI");
        WI_Types t = new WI_Types();
        t.setWitypeId(31);
        t.setActive(1);
        // enableSignature on the type goes with the supervisor sign-off page this test opens.
        t.setEnableSignature(1);
        Helper_WIType.insertEmployeeGroupList(app, new WI_Types[]{t});
        UP_WI_Inspection in = new UP_WI_Inspection();
        in.setTypeid(31);
        in.setProjectid(11);
        int iid = (int) Helper_WI_Inspection.Save(app, in);
        InspectionMain main = Seed.open(InspectionMain.class, new Intent().putExtra("iid", iid));
        Seed.menuTitled(main, R.string.PX_supervisor_signature);
        ((EditText) main.findViewById(R.id.signoffName)).setText("Dana Reyes");
        Seed.drain();
        // Back is sent straight to onKeyDown, which saves the inspection. The assert then reads
        // the supervisor field back from the database.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("Dana Reyes", Helper_WI_Inspection.getInspection(app, iid).getSupervisor());
    }
}
