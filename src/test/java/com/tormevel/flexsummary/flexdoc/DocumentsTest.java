/*
 * A single end-to-end test for the documents module, plus a helper that finds a ListView inside a
 * fragment's view tree. The test starts a local server that serves one 4096-byte file. It seeds a
 * user group, an employee in that group, a folder and a document whose datafile URL points at the
 * server. It signs in with DOC rights and binds the SyncCheck service. Through the UI it
 * subscribes to the document, checks the saved row and the downloaded file, then views the
 * document online and unsubscribes. AsyncTasks run inline, so downloads are complete when the
 * assertions run.
 */
package com.tormevel.flexsummary.flexdoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.service.SyncCheck;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Usergroups;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Usergroup;
import com.tormevel.flexsummary.flexdoc.ui.DocumentsHomeActivity;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.docs.Helper_DocFolders;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.docs.Helper_Documents;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.docs.Helper_DocumentsSaved;
import com.tormevel.flexsummary.flexlibrary.content.model.data.docs.DOCFolders;
import com.tormevel.flexsummary.flexlibrary.content.model.data.docs.Documents;
import com.tormevel.flexsummary.testsupport.Fixture;
import com.tormevel.flexsummary.testsupport.OnScreen;
import com.tormevel.flexsummary.utilities.util_Persist;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.Base64;
import java.util.concurrent.TimeUnit;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DocumentsTest {

    /** J06: opening a folder (title and Update readable on their bars) and subscribing to a file keeps a local copy, downloaded from the server; the row views it online and unsubscribes. */
    @Test
    public void fileSubscribedAndSaved() throws Exception {
        JsonObject seed = new JsonObject();
        JsonObject files = new JsonObject();
        // The file body goes into the seed Base64-encoded and keyed by its name; 4096 is the
        // length checked after the download.
        files.addProperty("handbook.pdf", Base64.getEncoder().encodeToString(new byte[4096]));
        seed.add("files", files);
        StandInServer server = StandInServer.start(0, seed);
        try {
            Application app = RuntimeEnvironment.getApplication();
            Usergroup g = new Usergroup();
            g.setUsergroupsId(3);
            // Group 3 and employee 7 in group 3 match the ids later passed to Fixture.signIn and
            // Fixture.allow.
            Helper_Usergroups.insertHistoryList(app, new Usergroup[]{g});
            Employee_m me = new Employee_m();
            me.setEmployeeId(7);
            me.setUsername("lee");
            me.setStatus(1);
            me.setUser_active(1);
            me.setUsergroup(3);
            Helper_Employee.insertEmployeeList(app, new Employee_m[]{me});
            DOCFolders folder = new DOCFolders();
            folder.setDoclibcategoryId(2);
            folder.setName("Policies");
            folder.setParent(0);
            folder.setRead("[]");
            folder.setActive(1);
            Helper_DocFolders.insertFolderList(app, new DOCFolders[]{folder});
            Documents doc = new Documents();
            doc.setDoclibdocumentId(60);
            // Catid 2 places the document in the folder seeded above with id 2.
            doc.setCatid(2);
            doc.setTitle("Handbook");
            doc.setFilename("handbook.pdf");
            doc.setVersion(1);
            doc.setActive(1);
            // The datafile is built from server.url(), so the download and the view-online intent
            // both point at this server.
            doc.setDatafile(server.url() + "files/handbook.pdf");
            Helper_Documents.insertEmployeeGroupList(app, new Documents[]{doc});
            Fixture.signIn(app, 7, 0, 3);
            Fixture.allow(app, 3, "DOC", 1, 0, 0);
            // The SyncCheck service is created and its binder registered, so that a bindService
            // call from the screens connects to this instance.
            IBinder binder = Robolectric.buildService(SyncCheck.class).create().get().onBind(new Intent());
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app.getPackageName(), SyncCheck.class.getName()), binder);
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // AsyncTasks now run on the calling thread, so the subscribe download completes inside
            // the click.
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

            DocumentsHomeActivity home = Robolectric.buildActivity(DocumentsHomeActivity.class).setup().get();
            // Two seconds of looper time let the home screen load its folder fragment before the
            // list is searched.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            OnScreen.assertWhiteReads(home.findViewById(R.id.toolbar)); // the module title
            OnScreen.assertLabelled(home.findViewById(R.id.nav_view), R.id.menu_sync, home.getString(R.string.PX_update));
            // The fragment's root view is searched with findList, because the ListView may be
            // nested inside it.
            ListView folders = findList(home.getSupportFragmentManager().findFragmentById(R.id.folders_frame).getView());
            // populateItems creates the adapter's rows, so that position 0 can be clicked.
            shadowOf(folders).populateItems();
            shadowOf(folders).performItemClick(0);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            ListView list = findList(home.getSupportFragmentManager().findFragmentById(R.id.documents_frame).getView());
            shadowOf(list).populateItems();
            // Tapping the unsubscribed icon subscribes to the document, which saves the row and
            // downloads the file.
            list.getChildAt(0).findViewById(R.id.image_unsubscribed).performClick();
            ShadowLooper.idleMainLooper();

            assertNotNull(Helper_DocumentsSaved.getDocument(app, 60));
            // The local copy lands in the app's files directory under the document's file name.
            assertEquals(4096, new File(app.getFilesDir(), "handbook.pdf").length());

            // The saved file's row: its icon views the file online, "delete local" unsubscribes.
            list = findList(home.getSupportFragmentManager().findFragmentById(R.id.documents_frame).getView());
            shadowOf(list).populateItems();
            list.getChildAt(0).findViewById(R.id.edit_api).performClick();
            // Viewing online starts an intent whose data is the document's server URL, not the
            // local file.
            assertEquals(doc.getDatafile(), shadowOf(home).getNextStartedActivity().getDataString());
            list.getChildAt(0).findViewById(R.id.image_subscribed).performClick();
            ShadowLooper.idleMainLooper();
            assertNull(Helper_DocumentsSaved.getDocument(app, 60));
            // Unsubscribing removes both the saved row and the local file.
            assertFalse(new File(app.getFilesDir(), "handbook.pdf").exists());
        } finally {
            server.stop();
        }
    }

    /**
     * Depth-first search that checks v itself first, then its children in order, and returns the
     * first ListView found. It answers null when there is none; a null v also gives null, because
     * instanceof is false for null.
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
