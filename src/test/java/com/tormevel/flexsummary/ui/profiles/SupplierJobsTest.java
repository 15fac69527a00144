/*
 * Robolectric tests of the company screens. They cover the company list with its refresh and
 * filter reset, and the profile forms that queue a warning or a diary entry for upload. They also
 * cover the document library with its download and local copy, the folder sync that deletes the
 * files of retired folders, and the profile's contact, training, toolbox and orientation tabs.
 * Before each test, setup grants modules SUB and HDP, stores company SUB and binds SyncCheck; open
 * builds any activity and idles the looper, and profile opens SupplierActivity for SUB. The two
 * network tests each start a local HTTP server on a free port and stop it in finally.
 */
package com.tormevel.flexsummary.ui.profiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import com.google.gson.JsonObject;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SUB_files;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SUB_folders;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SUB_ProjectFiles_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SUB_ProjectFolders_m;
import com.tormevel.flexsummary.ui.SubcontractorDocumentsActivity;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import java.io.File;
import java.net.InetSocketAddress;
import com.sun.net.httpserver.HttpServer;
import com.tormevel.flexsummary.flexconnector.sync.SyncUtils;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import java.util.Base64;
import standin.server.StandInServer;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ExpandableListView;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployeeTraining;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.training.Helper_OrientationAttendance;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.training.Helper_ToolboxAttendance;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.training.Helper_TrainingModules;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployeeTrainingRecord;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.OrientationAttendance;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.ToolboxAttendance;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.TrainingModule;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.service.SyncCheck;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubProjects;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_SUB_Diary;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_SUB_Warning;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubProjects;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.Subcontractor;
import com.tormevel.flexsummary.searchlist.cursormanager.SuppliersCursorManager;
import com.tormevel.flexsummary.testsupport.Fixture;
import com.tormevel.flexsummary.testsupport.ServerFixture;
import com.tormevel.flexsummary.ui.FlexNFCSuppliers;
import com.tormevel.flexsummary.ui.profiles.suppliers.views.Action_Diary;
import com.tormevel.flexsummary.ui.profiles.suppliers.views.Action_IssueWarning;
import com.tormevel.flexsummary.ui.profiles.suppliers.views.SuppliersHome;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SupplierJobsTest {

    /**
     * The company id that every test keys on: the "subcontractorid" extra, the links to projects,
     * folders and files, and the directory where downloads are kept.
     */
    static final int SUB = 41;
    Application app;

    @Before
    public void signedIn() {
        app = RuntimeEnvironment.getApplication();
        EmployeeJobsTest.seedStaff(app);
        // Grants each of the two module codes to the staff group, with all three flags at 1,
        // before any screen checks them.
        for (String m : new String[]{"SUB", "HDP"}) Fixture.allow(app, EmployeeJobsTest.GROUP, m, 1, 1, 1);
        Subcontractor s = new Subcontractor();
        s.setSubcontractorId(SUB);
        s.setCompanyname("Acme Scaffolding");
        s.setStatus(1);
        s.setActive(1);
        Helper_Subcontractor.insertSubcontractorList(app, new Subcontractor[]{s});
        // Registers a live SyncCheck binder so that screens binding the service connect to it
        // rather than fail.
        IBinder binder = Robolectric.buildService(SyncCheck.class).create().get().onBind(new Intent());
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app.getPackageName(), SyncCheck.class.getName()), binder);
    }

    /**
     * Builds the activity through setup() (create, start, resume), then idles 2 seconds of
     * main-looper time so that delayed work posted during creation has run. A null intent lets
     * Robolectric supply a default one, which the list tests rely on.
     */
    private <T extends Activity> T open(Class<T> c, Intent i) {
        T a = Robolectric.buildActivity(c, i).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return a;
    }

    /**
     * Opens the company profile for SUB through the "subcontractorid" extra, which is the same
     * extra the documents activity is given later.
     */
    private SupplierActivity profile() {
        return open(SupplierActivity.class, new Intent(app, SupplierActivity.class).putExtra("subcontractorid", SUB));
    }

    /** B12: home:sub lists the companies; a row opens the company profile on its home view. */
    @Test
    public void listRowOpensCompanyProfile() {
        FlexNFCSuppliers list = open(FlexNFCSuppliers.class, null);
        // The root view of the content_frame fragment is the ListView itself, hence the cast.
        ListView lv = (ListView) list.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
        assertEquals(1, lv.getAdapter().getCount());
        // Nothing lays out the list in a test, so it has no child views until it is measured and
        // laid out. The 1080 by 1920 bounds leave room for row 0 before getChildAt(0) is clicked.
        lv.measure(0, 0);
        lv.layout(0, 0, 1080, 1920);
        // Passes the adapter's own id for row 0, as a real tap would, because the list's click
        // handler receives that id.
        lv.performItemClick(lv.getChildAt(0), 0, lv.getAdapter().getItemId(0));
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(SupplierActivity.class.getName(), next.getComponent().getClassName());
        SupplierActivity sp = open(SupplierActivity.class, next);
        assertTrue(sp.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof SuppliersHome);
    }

    /** B12: the company list, told that the data changed (a profile picture saved), shows a company added since. */
    @Test
    public void listRefreshShowsNewCompany() {
        FlexNFCSuppliers list = open(FlexNFCSuppliers.class, null);
        ListView lv = (ListView) list.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
        Subcontractor s = new Subcontractor();
        s.setSubcontractorId(SUB + 1);
        s.setCompanyname("Bolt Electrical");
        s.setStatus(1);
        s.setActive(1);
        // The second company is inserted after the list is built. The count can only reach 2 if
        // the notification below reloads the data.
        Helper_Subcontractor.insertSubcontractorList(app, new Subcontractor[]{s});
        // No looper idle follows, so the assertion reads the adapter as it stands straight after
        // the cursor manager is notified.
        SuppliersCursorManager.getSuppliersCursorManager(app).notifyDataSetChanged();
        assertEquals(2, lv.getAdapter().getCount());
    }

    /** B12: after a restore with a saved filter, a reset filter stays reset when the user comes back to the list. */
    @Test
    public void resetFilterStaysResetOnReturn() {
        // The restore bundle holds filter type 3 with the text "Zenith", which matches no stored
        // company. If that filter were applied, the list would be empty.
        android.os.Bundle saved = new android.os.Bundle();
        saved.putInt("filterType", 3);
        saved.putString("filterText", "Zenith");
        org.robolectric.android.controller.ActivityController<FlexNFCSuppliers> c = Robolectric.buildActivity(FlexNFCSuppliers.class).setup(saved);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        FlexNFCSuppliers list = c.get();
        // The reset clears the filter. The pause, stop, restart, start and resume cycle then
        // checks that the saved values are not applied again on return, so the one stored company
        // is still listed.
        shadowOf(list).clickMenuItem(R.id.menu_reset_search_filters);
        c.pause().stop().restart().start().resume();
        ShadowLooper.idleMainLooper();
        ListView lv = (ListView) list.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
        assertEquals(1, lv.getAdapter().getCount());
    }

    /**
     * B13: "Warning" opens the warning form, which refuses empty details, then queues the warning
     * for the company.
     */
    @Test
    public void issueWarningQueued() {
        SupplierActivity sp = profile();
        // EmployeeJobsTest.menu picks the profile's menu entry by its label string. The form it
        // starts is recorded and then built through open.
        EmployeeJobsTest.menu(sp, sp.getString(R.string.PX_warning));
        Action_IssueWarning w = open(Action_IssueWarning.class, shadowOf(sp).getNextStartedActivity());
        // A first submit with empty details must be refused with the toast shown below, and must
        // queue nothing.
        w.findViewById(R.id.sub_warning_submit).performClick();
        assertEquals(w.getString(R.string.PX_fill_in_the_above_details_first), ShadowToast.getTextOfLatestToast());
        ((EditText) w.findViewById(R.id.sub_warning_details)).setText("No harnesses on level 3");
        w.findViewById(R.id.sub_warning_submit).performClick();
        // The upload runs in the background, so waitFor polls until a push named "up_sub_warning"
        // is seen. Only then is the count of queued warnings read, and it must be exactly 1.
        ServerFixture.waitFor(() -> EmployeeJobsTest.pushed(app, "up_sub_warning") != null);
        assertEquals(1, Helper_SUB_Warning.totalCountPush(app));
    }

    /** B14: "Diary" needs text; then an entry for the company's project is queued. */
    @Test
    public void diaryEntryQueued() {
        // Links the company to OTHER_PROJECT before the profile opens, so that the diary has a
        // project of the company to file the entry under.
        SubProjects link = new SubProjects();
        link.setSubprojectsId(1);
        link.setSubid(SUB);
        link.setProjectid(EmployeeJobsTest.OTHER_PROJECT);
        link.setActive(1);
        Helper_SubProjects.Save(app, link);
        SupplierActivity sp = profile();
        EmployeeJobsTest.menu(sp, sp.getString(R.string.PX_diary));
        Action_Diary d = open(Action_Diary.class, shadowOf(sp).getNextStartedActivity());
        // On the diary form, ep_transfer_submit is the submit button and sub_reason is the text
        // box. Submitting while the text box is empty must only show the toast.
        d.findViewById(R.id.ep_transfer_submit).performClick();
        assertEquals(d.getString(R.string.PX_fill_in_the_above_details_first), ShadowToast.getTextOfLatestToast());
        ((EditText) d.findViewById(R.id.sub_reason)).setText("Crew of four on site");
        d.findViewById(R.id.ep_transfer_submit).performClick();
        // Same wait as for the warning, here on "up_sub_diary", before the queued diary rows are
        // counted.
        ServerFixture.waitFor(() -> EmployeeJobsTest.pushed(app, "up_sub_diary") != null);
        assertEquals(1, Helper_SUB_Diary.totalCountPush(app));
    }

    /** B15: "Documents" opens the company's library; a file in a folder is downloaded, kept locally and opened. */
    @Test
    public void documentDownloadedAndOpened() throws Exception {
        // The Documents entry needs module SDC. WRITE_EXTERNAL_STORAGE is granted because the
        // download is written to the file system.
        Fixture.allow(app, EmployeeJobsTest.GROUP, "SDC", 1, 1, 1);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        JsonObject seed = new JsonObject();
        JsonObject files = new JsonObject();
        // The server is seeded with a 1024-byte body under "rams.pdf", sent as Base64 in the seed.
        // That size is what the later check on the saved file's length expects.
        files.addProperty("rams.pdf", Base64.getEncoder().encodeToString(new byte[1024]));
        seed.add("files", files);
        // Port 0 lets the system choose a free port, and server.url() gives the base that the file
        // link is built on.
        StandInServer server = StandInServer.start(0, seed);
        try {
            SUB_ProjectFolders_m folder = new SUB_ProjectFolders_m();
            // Folder id 3 is matched by the document's directory below, so the file is listed
            // under this folder and kept in a sub-directory named 3.
            folder.setSubfilesId(3);
            folder.setSubid(SUB);
            folder.setName("Method statements");
            folder.setActive(1);
            Helper_SUB_folders.insertList(app, new SUB_ProjectFolders_m[]{folder});
            SUB_ProjectFiles_m doc = new SUB_ProjectFiles_m();
            doc.setSubdocsId(70);
            doc.setSubid(SUB);
            doc.setDirectory(3);
            doc.setName("RAMS");
            doc.setFilename("rams.pdf");
            doc.setFilelink(server.url() + "files/rams.pdf");
            doc.setActive(1);
            Helper_SUB_files.insertList(app, new SUB_ProjectFiles_m[]{doc});
            // Runs AsyncTask work inline on the calling thread, so the download finishes during
            // the click and the idle that follows it.
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
            EmployeeJobsTest.freshFileProvider();
            SupplierActivity sp = profile();
            // The Documents entry is in the left title-bar menu, so this overload also names that
            // menu's view id.
            EmployeeJobsTest.menu(sp, R.id.title_bar_left_menu, sp.getString(R.string.PX_documents));
            Intent next = shadowOf(sp).getNextStartedActivity();
            assertEquals(SubcontractorDocumentsActivity.class.getName(), next.getComponent().getClassName());
            SubcontractorDocumentsActivity docs = open(SubcontractorDocumentsActivity.class, next);
            ListView folders = docs.getSupportFragmentManager().findFragmentById(R.id.folders_frame).getView().findViewById(R.id.elementlistView);
            shadowOf(folders).populateItems();
            // Clicking folder 0 makes the documents fragment list that folder's files. The idle
            // lets that load post before the list is read.
            shadowOf(folders).performItemClick(0);
            ShadowLooper.idleMainLooper();
            ListView list = docs.getSupportFragmentManager().findFragmentById(R.id.documents_frame).getView().findViewById(R.id.elementlistView);
            shadowOf(list).populateItems();
            // image_unsubscribed is the row's download control. Tapping it fetches filelink from
            // the local server.
            list.getChildAt(0).findViewById(R.id.image_unsubscribed).performClick();
            ShadowLooper.idleMainLooper();
            // The saved path is getPhotoPath(app, 35), then SUB, then the directory, then the file
            // name, giving ".../41/3/rams.pdf". A length of 1024 shows the whole body was stored.
            assertEquals(1024, new File(util_FileSystem.getPhotoPath(app, 35) + "/" + SUB + "/3/rams.pdf").length());
            // Looked up and populated again after the download, so that row 0 now offers
            // open_saved_file. Tapping it starts ACTION_VIEW.
            list = docs.getSupportFragmentManager().findFragmentById(R.id.documents_frame).getView().findViewById(R.id.elementlistView);
            shadowOf(list).populateItems();
            list.getChildAt(0).findViewById(R.id.open_saved_file).performClick();
            assertEquals(Intent.ACTION_VIEW, shadowOf(docs).getNextStartedActivity().getAction());
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop();
        }
    }

    /** B15: a sync that retires a top-level folder and a sub-folder removes their local files and keeps those of the company's other folders. */
    @Test
    public void retiredFoldersKeepOtherFoldersFiles() throws Exception {
        // Local copies sit in one sub-directory per folder id, below the company's own directory.
        String dir = util_FileSystem.getPhotoPath(app, 35) + "/" + SUB + "/";
        // kept lies in folder 3, which the sync page does not mention. gone lies in folder 5,
        // which the page retires as a child of folder 3.
        File kept = new File(dir + "3/rams.pdf"), gone = new File(dir + "5/old.pdf");
        for (File f : new File[]{kept, gone}) {
            f.getParentFile().mkdirs();
            f.createNewFile();
        }
        // folder 4 (top level) and folder 5 (inside folder 3) are retired
        byte[] page = ("{\"result\":1,\"more\":false,\"updateTime\":1,\"files\":[{\"data\":\"{\\\"subfilesId\\\":4,\\\"subid\\\":" + SUB + ",\\\"active\\\":0}\"},"
                + "{\"data\":\"{\\\"subfilesId\\\":5,\\\"subid\\\":" + SUB + ",\\\"parent\\\":3,\\\"active\\\":0}\"}]}").getBytes("UTF-8");
        // Binds to loopback on port 0 for a free port. The single "/" context returns the same
        // page for every path, so whatever URL doSync builds from the base gets it.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            // The content length is the byte count of the UTF-8 body, which is why the page is
            // held as bytes.
            ex.sendResponseHeaders(200, page.length);
            ex.getResponseBody().write(page);
            ex.close();
        });
        http.start();
        try {
            ConnectionState cs = new ConnectionState();
            cs.setBaseURL("http://127.0.0.1:" + http.getAddress().getPort() + "/");
            SyncUtils.InitSyncMaster(app);
            // Runs the folder sync directly against the local server's base URL, with a new
            // SyncHistory and the last argument false, after InitSyncMaster has prepared the sync
            // tables.
            new Helper_SUB_folders().doSync(app, cs, Helper_Sync.getSyncName(app, "SUB_Folders"), new SyncHistory(), false);
        } finally {
            http.stop(0);
        }
        // Folder 3 is not retired, so its file must stay even though its sub-folder 5 is deleted.
        // Folder 4 has no files on disk, so retiring it must remove nothing else.
        assertTrue(kept.exists());
        assertFalse(gone.exists());
    }

    /** B12: a document listed with a title but no file name yet shows in the company's library, not a crash. */
    @Test
    public void documentWithoutFileNameListed() {
        Fixture.allow(app, EmployeeJobsTest.GROUP, "SDC", 1, 1, 1);
        // No directory is set, and the documents frame is read without any folder being clicked.
        // The row therefore has to appear in the list shown when the activity opens.
        SUB_ProjectFiles_m doc = new SUB_ProjectFiles_m();
        doc.setSubdocsId(71);
        doc.setSubid(SUB);
        doc.setName("RAMS");
        // The null file name is the case under test. The row's file_name view is expected to show
        // the title "RAMS" instead.
        doc.setFilename(null);
        doc.setActive(1);
        Helper_SUB_files.insertList(app, new SUB_ProjectFiles_m[]{doc});
        SubcontractorDocumentsActivity docs = open(SubcontractorDocumentsActivity.class,
                new Intent(app, SubcontractorDocumentsActivity.class).putExtra("subcontractorid", SUB));
        ListView list = docs.getSupportFragmentManager().findFragmentById(R.id.documents_frame).getView().findViewById(R.id.elementlistView);
        shadowOf(list).populateItems();
        assertEquals("RAMS", ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.file_name)).getText().toString());
    }

    /** B12: the company profile's contact tab calls the company's number and writes to its e-mail address. */
    @Test
    public void contactTabCallsAndEmails() {
        Subcontractor s = Helper_Subcontractor.getSubcontractor(app, SUB);
        // The same "+" rule applies as for staff: "4159876543" is expected as "tel:+4159876543".
        s.setPhone("4159876543");
        s.setEmail("office@acme.example");
        Helper_Subcontractor.insertSubcontractorList(app, new Subcontractor[]{s});
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        SupplierActivity sp = profile();
        sp.findViewById(R.id.profile_telephone_icon).performClick();
        Intent call = shadowOf(sp).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+4159876543", call.getDataString());
        sp.findViewById(R.id.profile_email_icon).performClick();
        // As on the staff profile, the SENDTO intent is wrapped in the started intent's
        // EXTRA_INTENT.
        Intent mail = shadowOf(sp).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("office@acme.example", mail.getData().getSchemeSpecificPart());
    }

    /** B12: training groups modules by name; a group lists the records of every module of that name. */
    @Test
    public void trainingGroupListsAllModulesOfItsName() {
        // Staff member 61 of company SUB. Each training record points to that member through its
        // employeeid.
        SubEmployee_m e = new SubEmployee_m();
        e.setSubemployeeId(61);
        e.setSubid(SUB);
        e.setFirstname("Carl");
        e.setSurname("Moss");
        e.setStatus(1);
        Helper_SubEmployee.insertSubemployeeList(app, new SubEmployee_m[]{e});
        TrainingModule[] mods = new TrainingModule[2];
        SubEmployeeTrainingRecord[] recs = new SubEmployeeTrainingRecord[2];
        // Two modules, 14 and 15, share the name "First Aid", and each has one record (ids 5 and
        // 6). Grouped by name, they make one group with two children.
        for (int i = 0; i < 2; i++) {
            mods[i] = new TrainingModule();
            mods[i].setModulelistId(14 + i);
            mods[i].setName("First Aid");
            mods[i].setActive(1);
            recs[i] = new SubEmployeeTrainingRecord();
            recs[i].setSubemployeetrId(5 + i);
            recs[i].setEmployeeid(61);
            recs[i].setModuleid(14 + i);
            recs[i].setDatecompleted(1700000000L);
            recs[i].setActive(1);
        }
        Helper_TrainingModules.insertEmployeeGroupList(app, mods);
        Helper_SubEmployeeTraining.insertHistoryList(app, recs);
        SupplierActivity sp = profile();
        EmployeeJobsTest.menu(sp, R.id.title_bar_left_menu, sp.getString(R.string.PX_training));
        ExpandableListView list = sp.findViewById(R.id.expandableListViewMenu);
        // One group, because both modules have the same name. It has two children, because each
        // module's record is listed under it.
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
    }

    /** Taps child 0 of this group of the profile's expandable list and returns the activity it started. */
    private Intent tapChild(SupplierActivity sp, int group) {
        ExpandableListView list = sp.findViewById(R.id.expandableListViewMenu);
        // The group must be expanded before its child has a flat position. populateItems then
        // creates the views, so getChildAt(flat) returns the row to click.
        list.expandGroup(group);
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, 0));
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(flat), flat, 0);
        return shadowOf(sp).getNextStartedActivity();
    }

    /** B12: manual toolbox talks are grouped once per topic with only that topic's records; a record opens its PDF. */
    @Test
    public void toolboxTalksGroupedByManualTopic() {
        // Three records, two on "Ladders" and one on "Scaffold", make two groups. Group 0 holds
        // the two Ladders records, and group 1 holds only record index 2, whose PDF is tbt2.pdf.
        String[] topics = {"Ladders", "Ladders", "Scaffold"};
        ToolboxAttendance[] att = new ToolboxAttendance[3];
        for (int i = 0; i < 3; i++) {
            att[i] = new ToolboxAttendance();
            att[i].setCourseattendanceId(80 + i);
            att[i].setMan_topic(topics[i]);
            att[i].setCompanyid(SUB);
            att[i].setCompleted(1);
            att[i].setActive(1);
            att[i].setPdf("https://example.com/tbt" + i + ".pdf");
        }
        Helper_ToolboxAttendance.insertHistoryList(app, att);
        SupplierActivity sp = profile();
        EmployeeJobsTest.menu(sp, R.id.title_bar_left_menu, sp.getString(R.string.PX_toolboxes));
        ExpandableListView list = sp.findViewById(R.id.expandableListViewMenu);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
        // Child 0 of group 1 is the only Scaffold record, so the intent it starts must carry that
        // record's PDF and not one of the Ladders files.
        assertEquals("https://example.com/tbt2.pdf", tapChild(sp, 1).getDataString());
    }

    /** B12: orientations are grouped per project; a record in the second project opens its own PDF. */
    @Test
    public void orientationRecordOpensItsPdf() {
        OrientationAttendance[] att = new OrientationAttendance[2];
        for (int i = 0; i < 2; i++) {
            att[i] = new OrientationAttendance();
            att[i].setCourseattendanceId(90 + i);
            // Record 0 is on PROJECT and record 1 on OTHER_PROJECT, so each project has a group
            // with one record.
            att[i].setProjectid(i == 0 ? EmployeeJobsTest.PROJECT : EmployeeJobsTest.OTHER_PROJECT);
            att[i].setCompanyid(SUB);
            att[i].setCompleted(1);
            att[i].setActive(1);
            att[i].setPdf("https://example.com/or" + i + ".pdf");
        }
        Helper_OrientationAttendance.insertHistoryList(app, att);
        SupplierActivity sp = profile();
        EmployeeJobsTest.menu(sp, R.id.title_bar_left_menu, sp.getString(R.string.PX_orientations));
        // Group 1 holds the OTHER_PROJECT record, so tapping its child 0 must open or1.pdf rather
        // than the PDF of the first project.
        assertEquals("https://example.com/or1.pdf", tapChild(sp, 1).getDataString());
    }
}
