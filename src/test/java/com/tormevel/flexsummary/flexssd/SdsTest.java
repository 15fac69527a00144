/*
 * Tests the safety data sheet screen for a project under Robolectric. The open helper seeds a user
 * group, employee 7, the link of sheet 40 to project 11 and the sheet itself, then stores a
 * session on project 11. It also binds the sync service to a real SyncCheck instance, runs
 * AsyncTask work inline, builds the screen and lets two seconds of main-thread work run. The tests
 * then act on list rows: subscribing downloads a copy, a saved copy is opened, viewed online and
 * removed, a sheet without a file name is still listed, and a sync broadcast while the picker is
 * in front starts nothing.
 */
package com.tormevel.flexsummary.flexssd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.service.SyncCheck;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Usergroups;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.sds.Helper_SDS_Documents;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.sds.Helper_SDS_DocumentsSaved;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.sds.Helper_SDS_Projects;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Usergroup;
import com.tormevel.flexsummary.flexlibrary.content.model.data.sds.SDS_DocumentsSaved;
import com.tormevel.flexsummary.flexlibrary.content.model.data.sds.SDS_documents;
import com.tormevel.flexsummary.flexlibrary.content.model.data.sds.SDS_projects;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.ProjectSelect;
import com.tormevel.flexsummary.flexssd.ui.SDSProjectDocumentsActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.tormevel.flexsummary.testsupport.Fixture;
import com.tormevel.flexsummary.testsupport.OnScreen;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.concurrent.TimeUnit;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SdsTest {

    /**
     * Set only by open, so it is null until then; tests that seed before opening call
     * RuntimeEnvironment.getApplication() directly.
     */
    private Application app;

    /** Signs in on project 11, which lists safety data sheet 40 (acetone.pdf at datafile), and opens the SDS screen. */
    private SDSProjectDocumentsActivity open(String datafile) {
        app = RuntimeEnvironment.getApplication();
        Usergroup g = new Usergroup();
        g.setUsergroupsId(3);
        // Group 3 is both the employee's group and the one passed to Fixture.signIn, so the
        // signed-in user's group row exists.
        Helper_Usergroups.insertHistoryList(app, new Usergroup[]{g});
        Employee_m me = new Employee_m();
        me.setEmployeeId(7);
        me.setUsername("lee");
        me.setStatus(1);
        me.setUser_active(1);
        me.setUsergroup(3);
        Helper_Employee.insertEmployeeList(app, new Employee_m[]{me});
        SDS_projects link = new SDS_projects();
        link.setSdsprojectId(1);
        link.setDocid(40);
        link.setProjectid(11);
        link.setActive(1);
        // Link 1 puts document 40 on project 11, the project the session below selects, so the
        // screen lists it.
        Helper_SDS_Projects.insertFolderList(app, new SDS_projects[]{link});
        SDS_documents doc = new SDS_documents();
        doc.setSdsdocumentId(40);
        doc.setName("Acetone");
        doc.setProjects("");
        doc.setRevision(2);
        doc.setActive(1);
        doc.setFilename("acetone.pdf");
        // The datafile is where the sheet is fetched from; each test passes its own.
        doc.setDatafile(datafile);
        Helper_SDS_Documents.insertFolderList(app, new SDS_documents[]{doc});
        Session s = Fixture.signIn(app, 7, 0, 3);
        // A project in the session keeps the screen from opening the project picker, which the
        // last test shows it does without one.
        s.setSession_pid(11);
        util_Persist.storeSession(app, s);
        IBinder binder = Robolectric.buildService(SyncCheck.class).create().get().onBind(new Intent());
        // bindService for SyncCheck now yields the binder of a service Robolectric built, so the
        // screen talks to the real sync code.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app.getPackageName(), SyncCheck.class.getName()), binder);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // AsyncTasks now run on the calling thread as soon as they are executed, so downloads and
        // deletes finish inside performClick.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        SDSProjectDocumentsActivity home = Robolectric.buildActivity(SDSProjectDocumentsActivity.class).setup().get();
        // Advances the main looper's clock by two seconds and runs what became due, so delayed
        // list loading is done before the test reads rows.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return home;
    }

    private static View row(SDSProjectDocumentsActivity home) {
        ListView list = findList(home.findViewById(R.id.content_frame));
        // populateItems makes the ListView create its child views, which it otherwise does only
        // during layout; child 0 is the first sheet.
        shadowOf(list).populateItems();
        return list.getChildAt(0);
    }

    /** J07: subscribing to a project's safety data sheet keeps a saved copy, downloaded from the server. */
    @Test
    public void sheetSubscribedAndSaved() throws Exception {
        JsonObject seed = new JsonObject();
        JsonObject files = new JsonObject();
        // The served file is 4096 bytes, and only that length is checked after download.
        files.addProperty("acetone.pdf", Base64.getEncoder().encodeToString(new byte[4096]));
        seed.add("files", files);
        StandInServer server = StandInServer.start(0, seed);
        try {
            // The sheet's datafile points at this server's files path, so the download is answered
            // from the seed above.
            SDSProjectDocumentsActivity home = open(server.url() + "files/acetone.pdf");
            // The unsubscribed icon is the subscribe action; tapping it must save the record and
            // download the file.
            row(home).findViewById(R.id.image_unsubscribed).performClick();
            ShadowLooper.idleMainLooper();

            assertNotNull(Helper_SDS_DocumentsSaved.getDocument(app, 40));
            // The copy must land in the folder getPhotoPath gives for 30, in a subfolder named by
            // document id 40, at its full 4096 bytes.
            assertEquals(4096, new File(util_FileSystem.getPhotoPath(app, 30) + "/40/", "acetone.pdf").length());
        } finally {
            // Stopped in finally so a failed assertion does not leave the server running.
            server.stop();
        }
    }

    /** J07: a saved sheet's row opens the saved copy and the sheet online; unsubscribing deletes the copy. The bar's words show beside Clear; Change project opens the project picker. */
    @Test
    public void savedSheetOpenedViewedOnlineAndUnsubscribed() throws Exception {
        // The saved copy and its record are written before the screen opens so that row 0 is built
        // in its subscribed state.
        File copy = new File(util_FileSystem.getPhotoPath(RuntimeEnvironment.getApplication(), 30) + "/40/", "acetone.pdf");
        copy.getParentFile().mkdirs();
        Files.write(copy.toPath(), new byte[2048]);
        SDS_DocumentsSaved saved = new SDS_DocumentsSaved();
        saved.setDoclibdocumentId(40);
        saved.setFilename("acetone.pdf");
        saved.setVersion(2);
        Helper_SDS_DocumentsSaved.Save(RuntimeEnvironment.getApplication(), saved);
        SDSProjectDocumentsActivity home = open("http://docs.example/download/40");
        BottomNavigationView bar = home.findViewById(R.id.nav_view);
        for (int item : new int[]{R.id.menu_switch, R.id.menu_sync, R.id.mnu_dashboard}) {
            // Each bottom bar item must show its own menu title as its label.
            OnScreen.assertLabelled(bar, item, bar.getMenu().findItem(item).getTitle().toString());
        }

        row(home).findViewById(R.id.open_saved_file).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertTrue(opened.getData().toString().endsWith("acetone.pdf"));
        row(home).findViewById(R.id.edit_api).performClick();
        // The online view address is expected to be the download address with its download segment
        // replaced by view, keeping id 40.
        assertEquals("http://docs.example/view/40", shadowOf(home).getNextStartedActivity().getData().toString());
        row(home).findViewById(R.id.image_subscribed).performClick();
        ShadowLooper.idleMainLooper();

        // Tapping the subscribed icon unsubscribes, so both the saved record and the file on disk
        // must be gone.
        assertNull(Helper_SDS_DocumentsSaved.getDocument(app, 40));
        assertFalse(copy.exists());
        // menu_switch is the Change project item and must start ProjectSelect.
        home.findViewById(R.id.menu_switch).performClick();
        assertEquals(ProjectSelect.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** J07: a sheet sent without a file name is listed beside the others, offered for saving. */
    @Test
    public void sheetWithoutFileNameListed() throws Exception {
        Application ctx = RuntimeEnvironment.getApplication();
        SDS_projects link = new SDS_projects();
        link.setSdsprojectId(2);
        link.setDocid(41);
        link.setProjectid(11);
        link.setActive(1);
        Helper_SDS_Projects.insertFolderList(ctx, new SDS_projects[]{link});
        SDS_documents doc = new SDS_documents();
        doc.setSdsdocumentId(41);
        doc.setName("Bleach");
        doc.setProjects("");
        doc.setRevision(1);
        doc.setActive(1);
        // A null file name is the case under test; link id 2 keeps this row apart from link 1,
        // which open writes.
        doc.setFilename(null);
        doc.setDatafile("http://docs.example/download/41");
        Helper_SDS_Documents.insertFolderList(ctx, new SDS_documents[]{doc});
        // open adds sheet 40 after sheet 41 was seeded, so the screen must list both.
        SDSProjectDocumentsActivity home = open("http://docs.example/download/40");

        ListView list = findList(home.findViewById(R.id.content_frame));
        shadowOf(list).populateItems();
        assertEquals(2, list.getChildCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Rows are matched by the document id stored as main_layout's tag, so their order does
            // not matter; Integer.valueOf(41).equals also copes with a null tag.
            if (Integer.valueOf(41).equals(row.findViewById(R.id.main_layout).getTag())) {
                assertEquals(View.VISIBLE, row.findViewById(R.id.image_unsubscribed).getVisibility());
                return;
            }
        }
        throw new AssertionError("sheet 41 not listed");
    }

    /** J07: with no project chosen the SDS screen opens the project picker; a sync that finishes while the picker is in front opens no second picker. */
    @Test
    public void syncCompletedWhilePickingProjectOpensNoSecondPicker() {
        Application ctx = RuntimeEnvironment.getApplication();
        // This session has no project, which is why the screen opens the picker at start.
        Fixture.signIn(ctx, 7, 0, 3);
        IBinder binder = Robolectric.buildService(SyncCheck.class).create().get().onBind(new Intent());
        shadowOf(ctx).setComponentNameAndServiceForBindService(new ComponentName(ctx.getPackageName(), SyncCheck.class.getName()), binder);
        ActivityController<SDSProjectDocumentsActivity> screen = Robolectric.buildActivity(SDSProjectDocumentsActivity.class).setup();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // getNextStartedActivity removes the picker intent from the queue, so the later null check
        // sees only starts made after the broadcast.
        assertEquals(ProjectSelect.class.getName(), shadowOf(screen.get()).getNextStartedActivity().getComponent().getClassName());

        // Pausing puts the screen in the state it has while the picker is in front.
        screen.pause();
        // The broadcast a finished sync sends; the paused screen must not answer it by starting
        // another picker.
        ctx.sendBroadcast(new Intent("com.tormevel.flexsummary.SyncCompleted"));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(screen.get()).getNextStartedActivity());
    }

    /**
     * Depth-first search that returns the first ListView at or below v, visiting children in index
     * order, or null when there is none.
     */
    private static ListView findList(android.view.View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                ListView l = findList(g.getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }
}
