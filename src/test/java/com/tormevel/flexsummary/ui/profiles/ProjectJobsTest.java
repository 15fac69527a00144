/*
 * Robolectric tests that drive the project screens end to end: the project list, the new-project
 * form, and the profile's menu actions (attendance, logos, coordinates, location tags, documents,
 * contact, qualifications, supervisors, inspections, toolboxes), plus one location-path helper.
 * Before every test, signedIn seeds staff, grants the project module and wires the SyncCheck
 * binder, so each test starts signed in. Each test builds an activity, idles the main looper so
 * posted fragment work settles, then follows the Intent that screen started into the next
 * activity. Results are checked in three places: rows the helpers store, the upload and event push
 * queues, and the next started Intent. Tests that talk to a server start a StandInServer and stop
 * it in a finally block.
 */
package com.tormevel.flexsummary.ui.profiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import java.util.Collections;
import com.tormevel.flexsummary.flexlibrary.ui.kotlin.CameraXActivity;
import com.tormevel.flexsummary.utilities.util_Photo;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import com.google.gson.Gson;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_PP_files;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_PP_folders;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_ProjectLocations;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_Events;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_ProfilePicture;
import com.tormevel.flexsummary.flexlibrary.content.model.data.PP_ProjectFiles_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.PP_ProjectFolders_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.ProjectLocations;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.PictureUpload;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_Event;
import com.tormevel.flexsummary.nfc.NFCWriteDialog;
import com.tormevel.flexsummary.ui.ProjectDocumentsActivity;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_NFC;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Base64;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.location.LocationManager;
import android.widget.EditText;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ExpandableListView;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_EmployeeTraining;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexeq.EquipmentSeed;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentCategory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentListRealm;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_Equipment_Inspections;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentList;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_Inspections;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_ProjectSupers;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.ProjectSupers;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.training.Helper_ToolboxAttendance;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.training.Helper_TrainingModules;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.ToolboxAttendance;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.EmployeeTrainingRecord;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.TrainingModule;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.service.SyncCheck;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Country;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_ProjectCategory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Region;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Country;
import com.tormevel.flexsummary.flexlibrary.content.model.data.ProjectCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Region;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.testsupport.Fixture;
import com.tormevel.flexsummary.testsupport.OnScreen;
import androidx.core.graphics.ColorUtils;
import com.tormevel.flexsummary.testsupport.ServerFixture;
import com.tormevel.flexsummary.ui.AddNewProject;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import standin.server.StandInServer;
import com.tormevel.flexsummary.ui.FlexNFCProjectSummary;
import com.tormevel.flexsummary.ui.profiles.project_summary.views.FacilitySummaryHome;
import com.tormevel.flexsummary.ui.profiles.project_summary.views.FacilityUpdateStatus;
import com.tormevel.flexsummary.ui.profiles.project_summary.views.Facility_EmployeesCurrentOnSite;
import com.tormevel.flexsummary.flexconnector.sync.SyncUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ProjectJobsTest {

    /**
     * Application for the current test, set in signedIn; every helper call, permission grant and
     * hand-built Intent goes through it.
     */
    Application app;

    /**
     * Runs before each test: seeds the staff rows other tests rely on, grants the project module,
     * and registers the sync service so activities that bind to it connect.
     */
    @Before
    public void signedIn() {
        // Taken first because every later step, seeding included, needs the context.
        app = RuntimeEnvironment.getApplication();
        // Shares EmployeeJobsTest's seed so constants such as PROJECT, OTHER_PROJECT and WORKER
        // name rows that exist here.
        EmployeeJobsTest.seedStaff(app);
        Fixture.allow(app, EmployeeJobsTest.GROUP, "PP", 1, 1, 1);
        // Builds and creates the real SyncCheck service and keeps the binder it returns from
        // onBind, because Robolectric only hands out binders that were registered ahead of time.
        IBinder binder = Robolectric.buildService(SyncCheck.class).create().get().onBind(new Intent());
        // Maps SyncCheck's component name to that binder, so a bindService call from any activity
        // in these tests receives it.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app.getPackageName(), SyncCheck.class.getName()), binder);
    }

    /** The stand-in server started and this device registered on it, as the set-up screen does. */
    private StandInServer onServer() throws Exception {
        // The device is registered only after the server has started; callers own the returned
        // server and must stop it in their finally block.
        StandInServer server = ServerFixture.start(ServerFixture.seed());
        ServerFixture.registerDevice(app);
        return server;
    }

    /** B16: home:pp lists the user's projects; a row opens the project profile on its summary view. */
    @Test
    public void listRowOpensProjectProfile() {
        FlexNFCProjectSummary list = Robolectric.buildActivity(FlexNFCProjectSummary.class).setup().get();
        // Runs looper tasks posted up to two seconds ahead, so the list fragment's delayed load
        // has filled the adapter before it is counted.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ListView lv = (ListView) list.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
        // The two rows come from the staff seed made in signedIn.
        assertEquals(2, lv.getAdapter().getCount());
        // ListView creates no child views until it is measured and laid out; the fixed 1080 by
        // 1920 size is enough to hold both rows.
        lv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 1080, 1920);
        // Child index equals adapter position here because the freshly laid-out list starts at
        // position 0.
        for (int i = 0; i < lv.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            // findViewsWithText matches a case-insensitive substring, so any row whose text
            // contains Yard is clicked.
            lv.getChildAt(i).findViewsWithText(found, "Yard", View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) lv.performItemClick(lv.getChildAt(i), i, lv.getAdapter().getItemId(i));
        }
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(PROJActivity.class.getName(), next.getComponent().getClassName());
        // The row that contains Yard must be OTHER_PROJECT, and its id travels as the projectid
        // extra.
        assertEquals(EmployeeJobsTest.OTHER_PROJECT, next.getIntExtra("projectid", 0));
        // Built from the started Intent so the profile receives exactly the extras the list sent.
        PROJActivity pp = Robolectric.buildActivity(PROJActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        // With no menu choice made, the profile opens on the summary fragment.
        assertTrue(pp.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof FacilitySummaryHome);
    }

    /** B17: "New" opens the form; a filled form is registered on the server, stored and its profile opened. */
    @Test
    public void registerNewProject() throws Exception {
        // Grants the module again with the second value raised from 1 to 2, before any screen
        // opens, so the list reads this grant and not the set-up one.
        Fixture.allow(app, EmployeeJobsTest.GROUP, "PP", 1, 2, 1);
        StandInServer server = onServer();
        try {
            // The category, country and region stored here are the rows the form offers for
            // picking later in this test.
            ProjectCategory cat = new ProjectCategory();
            cat.setProjectcategoryId(2);
            cat.setName("Civil");
            cat.setActive(1);
            Helper_ProjectCategory.insertEmployeeGroupList(app, new ProjectCategory[]{cat});
            Country country = new Country();
            country.setCountryid(9);
            country.setName("Ireland");
            country.setActive(1);
            Helper_Country.insertmoduleList(app, new Country[]{country});
            Region region = new Region();
            region.setIsregionid(12);
            region.setRegion("Leinster");
            // Country 9 matches the id set on the country above, which ties this region to that
            // country.
            region.setCountry(9);
            region.setActive(1);
            Helper_Region.insertregionList(app, new Region[]{region});
            // GPS is enabled before the form is built, so the form starts with a provider on.
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

            FlexNFCProjectSummary list = Robolectric.buildActivity(FlexNFCProjectSummary.class).setup().get();
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            // The New item is clicked through the view hierarchy, which works once setup() has
            // laid out the toolbar.
            list.findViewById(R.id.menu_new).performClick();
            Intent next = shadowOf(list).getNextStartedActivity();
            assertEquals(AddNewProject.class.getName(), next.getComponent().getClassName());
            AddNewProject form = Robolectric.buildActivity(AddNewProject.class, next).setup().get();
            ShadowLooper.idleMainLooper();
            form.findViewById(R.id.saveButton).performClick(); // empty form refused
            // String.valueOf turns a missing error into the text null, so an absent error fails
            // the comparison instead of throwing.
            assertEquals(form.getString(R.string.PX_name_cannot_be_blank), String.valueOf(((TextInputLayout) form.findViewById(R.id.layout_name)).getError()));
            ((EditText) form.findViewById(R.id.profile_name2)).setText("North Bridge");
            ((EditText) form.findViewById(R.id.project_address)).setText("1 Quay St");
            ((EditText) form.findViewById(R.id.project_city)).setText("Dublin");
            // Each pick clicks the card_view inside the row named by that text, as a tap on the
            // card would.
            EmployeeJobsTest.rowNamed(form.findViewById(R.id.categoryView), "Civil").findViewById(R.id.card_view).performClick();
            EmployeeJobsTest.rowNamed(form.findViewById(R.id.countryView), "Ireland").findViewById(R.id.card_view).performClick();
            EmployeeJobsTest.rowNamed(form.findViewById(R.id.regionView), "Leinster").findViewById(R.id.card_view).performClick();
            // The second save runs with name, address, city and all three picks filled.
            form.findViewById(R.id.saveButton).performClick();
            // Saving goes through the server asynchronously; the form finishes only after that
            // round trip, so the test polls isFinishing.
            ServerFixture.waitFor(form::isFinishing);
            Intent open = shadowOf(form).getNextStartedActivity();
            // The form may start other activities before the profile, so queued Intents are
            // skipped until one targets PROJActivity; if none does, the queue runs dry, the call
            // returns null and the test fails there.
            while (!PROJActivity.class.getName().equals(open.getComponent().getClassName())) {
                open = shadowOf(form).getNextStartedActivity();
            }
            List<JsonObject> rows = server.rows("project");
            // The last project row on the server is the one just registered.
            JsonObject row = rows.get(rows.size() - 1);
            assertEquals("North Bridge", row.get("sitename").getAsString());
            int id = open.getIntExtra("projectid", 0);
            // The profile opens on the id the server assigned, not on one chosen on the device.
            assertEquals(row.get("projectid").getAsInt(), id);
            // The project is also stored locally under that same id.
            assertEquals("North Bridge", Helper_Project.getProjectForId(app, id).getSitename());
        } finally {
            server.stop();
        }
    }

    /** B17: a name typed and then cleared leaves the form refused, not saved under the old name. */
    @Test
    public void clearedNameRefused() {
        // Built without extras; the blank-name check needs no project.
        AddNewProject form = Robolectric.buildActivity(AddNewProject.class).setup().get();
        EditText name = form.findViewById(R.id.profile_name2);
        // Typing and then clearing exercises the path where the field once held a value, not only
        // the never-filled case.
        name.setText("North Bridge");
        name.setText("");
        form.findViewById(R.id.saveButton).performClick();
        assertEquals(form.getString(R.string.PX_name_cannot_be_blank), String.valueOf(((TextInputLayout) form.findViewById(R.id.layout_name)).getError()));
    }

    /** B19: "Time and attendance" pulls who is on site and, once the pull completes, lists them. */
    @Test
    public void timeAndAttendanceShowsWhoIsOnSite() throws Exception {
        StandInServer server = onServer();
        try {
            // Sync is initialised before the profile opens, so the on-site pull has somewhere to
            // run.
            SyncUtils.InitSyncMaster(app);
            PROJActivity pp = Robolectric.buildActivity(PROJActivity.class,
                    new Intent(app, PROJActivity.class).putExtra("projectid", EmployeeJobsTest.PROJECT)).setup().get();
            ShadowLooper.idleMainLooper();
            // Picks the entry from the left title-bar menu by its visible label.
            EmployeeJobsTest.menu(pp, R.id.title_bar_left_menu, pp.getString(R.string.PX_time_and_attendance));
            // While the pull runs, the status fragment shows at once.
            assertTrue(pp.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof FacilityUpdateStatus);
            // Polls until the status fragment is replaced by the on-site list, which marks the end
            // of the pull.
            ServerFixture.waitFor(() -> pp.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof Facility_EmployeesCurrentOnSite);
        } finally {
            server.stop();
        }
    }

    /**
     * Opens the profile of EmployeeJobsTest.PROJECT and idles the looper once, so the summary
     * fragment is attached before the caller touches menus.
     */
    private PROJActivity project() {
        PROJActivity pp = Robolectric.buildActivity(PROJActivity.class,
                new Intent(app, PROJActivity.class).putExtra("projectid", EmployeeJobsTest.PROJECT)).setup().get();
        ShadowLooper.idleMainLooper();
        return pp;
    }

    /** B20: "Take logo picture" opens the camera; the picture it returns is queued as the project's logo (type 05) and kept. */
    @Test
    public void logoPictureQueued() {
        // Both permissions are granted beforehand, so the menu item starts the camera directly and
        // no permission request intervenes.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PROJActivity pp = project();
        EmployeeJobsTest.menu(pp, pp.getString(R.string.PX_take_logo_picture));
        // getNextStartedActivityForResult keeps the request code with the Intent; receiveResult
        // later uses that Intent to route the result back.
        Intent cam = shadowOf(pp).getNextStartedActivityForResult().intent;
        assertEquals(CameraXActivity.class.getName(), cam.getComponent().getClassName());
        // What the camera screen leaves: the shot in the image cache, its name in the result.
        util_Photo.saveCachedImage(app, "logo1.jpg", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888), 90);
        // One picture name in a list delivered with RESULT_OK, the shape the camera screen
        // returns.
        shadowOf(pp).receiveResult(cam, Activity.RESULT_OK, new Intent().putStringArrayListExtra("pictures", new ArrayList<>(Collections.singletonList("logo1.jpg"))));
        PictureUpload[] up = Helper_ProfilePicture.getPush(app);
        // Exactly one upload is queued for the single picture.
        assertEquals(1, up.length);
        assertEquals(util_NFC.generateUID("05", "demo", EmployeeJobsTest.PROJECT), up[0].getUid());
        // The logo is also kept on the device under photo path 4, named after the project id with
        // a .jpg suffix; a non-zero length shows bytes were written.
        assertTrue(new File(util_FileSystem.getPhotoPath(app, 4), EmployeeJobsTest.PROJECT + ".jpg").length() > 0);
        // After the result the profile stays on its summary view.
        assertTrue(pp.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof FacilitySummaryHome);
    }

    /** B20: "Upload logo picture" opens the file chooser; the picked picture is queued as the project's logo. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)                 // the picked picture is decoded by ImageDecoder
    public void logoUploadedFromGallery() throws Exception {
        // Storage read and write are granted so the chooser starts without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        PROJActivity pp = project();
        EmployeeJobsTest.menu(pp, pp.getString(R.string.PX_upload_logo_picture));
        Intent pick = shadowOf(pp).getNextStartedActivityForResult().intent;
        // A real 50 by 50 PNG is written to the cache, because native graphics mode decodes the
        // actual file bytes.
        File png = new File(app.getCacheDir(), "logo.png");
        try (FileOutputStream o = new FileOutputStream(png)) {
            Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        // The chooser's answer is the file Uri set as the result's data.
        shadowOf(pp).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // Idles so that the decode and queueing the result posts have run before the queue is
        // read.
        ShadowLooper.idleMainLooper();
        PictureUpload[] up = Helper_ProfilePicture.getPush(app);
        assertEquals(1, up.length);
        assertEquals(util_NFC.generateUID("05", "demo", EmployeeJobsTest.PROJECT), up[0].getUid());
    }

    /** B18: "Update" shows the map at the device's fix; confirming stores the coordinates and queues UpdateProjectLocation. */
    @Test
    public void updateCoordinatesQueuesEvent() {
        // Location permissions and an enabled GPS provider are set up before the fix is simulated.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(53.35);
        fix.setLongitude(-6.26);
        fix.setTime(System.currentTimeMillis());
        // The fix is delivered before the profile opens, so it is already the device's known
        // location when Update is chosen.
        shadowOf(lm).simulateLocation(fix);
        PROJActivity pp = project();
        EmployeeJobsTest.menu(pp, pp.getString(R.string.PX_update));
        // The map opens as a dialog, so it is reached through ShadowDialog and not the activity's
        // views.
        Dialog map = ShadowDialog.getLatestDialog();
        // Tapping update on the map confirms the shown fix.
        map.findViewById(R.id.update).performClick();
        // Latitude is stored on the project as the string 53.35.
        assertEquals("53.35", Helper_Project.getProjectForId(app, EmployeeJobsTest.PROJECT).getLat());
        UP_Event[] ev = Helper_Events.getPush(app);
        // Other events may already be queued, so only the newest is checked.
        assertEquals("UpdateProjectLocation", ev[ev.length - 1].getSource());
        // The event extra is latitude and longitude joined by an underscore.
        assertEquals("53.35_-6.26", ev[ev.length - 1].getExtra());
    }

    /** B18: "Update" before the device has a fix waits for one; back on the profile with a fix, confirming stores it. */
    @Test
    public void updateCoordinatesAfterFixArrives() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The controller is kept, unlike in project(), so the test can pause and resume the
        // activity.
        org.robolectric.android.controller.ActivityController<PROJActivity> c = Robolectric.buildActivity(PROJActivity.class,
                new Intent(app, PROJActivity.class).putExtra("projectid", EmployeeJobsTest.PROJECT)).setup();
        PROJActivity pp = c.get();
        ShadowLooper.idleMainLooper();
        // Update is chosen while the device has no fix yet.
        EmployeeJobsTest.menu(pp, pp.getString(R.string.PX_update));
        // Pausing before the fix arrives and resuming after it mimics leaving the profile and
        // coming back, and the resume is where the new fix is picked up.
        c.pause();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(53.35);
        fix.setLongitude(-6.26);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        c.resume();
        // The dialog current after resume is confirmed; the check below shows it used the fix that
        // arrived while paused.
        ShadowDialog.getLatestDialog().findViewById(R.id.update).performClick();
        assertEquals("53.35", Helper_Project.getProjectForId(app, EmployeeJobsTest.PROJECT).getLat());
    }

    /** B22: the locations list, on an opaque ground, offers a tag for each location; tapping it opens the tag writer with the location's id (type 07). */
    @Test
    public void locationTagWriterOpens() {
        // Grants the module the location list needs.
        Fixture.allow(app, EmployeeJobsTest.GROUP, "PPS", 1, 1, 1);
        // The NFC feature is reported as present, since the tag-writer icon is tied to it.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ProjectLocations gate = new ProjectLocations();
        gate.setProjectlocationsId(55);
        gate.setProjectid(EmployeeJobsTest.PROJECT);
        gate.setName("Gate A");
        gate.setActive(1);
        // Stores one active location, id 55, under the test project, so the list has exactly one
        // row.
        Helper_ProjectLocations.insertEmployeeGroupList(app, new ProjectLocations[]{gate});
        PROJActivity pp = project();
        EmployeeJobsTest.menu(pp, R.id.title_bar_left_menu, pp.getString(R.string.PX_sub_location));
        android.graphics.drawable.Drawable ground = pp.findViewById(R.id.content_frame).getBackground();
        // An opaque background is required so the side menu cannot show through the list.
        assertTrue("the list hides the side menu behind it", ground != null && ground.getOpacity() == android.graphics.PixelFormat.OPAQUE);
        ListView lv = pp.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView().findViewById(R.id.listview);
        // populateItems creates the row views without a layout pass.
        shadowOf(lv).populateItems();
        ImageView tag = lv.getChildAt(0).findViewById(R.id.write_location_tag);
        // 4.5 to 1 is the WCAG AA contrast minimum for normal text, measured between the icon tint
        // and the colour behind the content frame.
        assertTrue("the tag icon reads on the white list", tag.getImageTintList() != null && ColorUtils.calculateContrast(tag.getImageTintList().getDefaultColor(), OnScreen.ground(pp.findViewById(R.id.content_frame))) >= 4.5);
        tag.performClick();
        // The started writer Intent is read from the application's record of started activities.
        Intent write = shadowOf(app).getNextStartedActivity();
        assertEquals(NFCWriteDialog.class.getName(), write.getComponent().getClassName());
        // The tagInfo extra carries the UID built from location id 55.
        assertEquals(util_NFC.generateUID("07", "demo", 55), write.getStringExtra("tagInfo"));
    }

    /** B21: "Documents" opens the project's library; a search finds the file, which is saved locally and opened. */
    @Test
    public void documentFoundSavedAndOpened() throws Exception {
        // Grants the documents module.
        Fixture.allow(app, EmployeeJobsTest.GROUP, "PDC", 1, 1, 1);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        JsonObject seed = new JsonObject();
        JsonObject files = new JsonObject();
        // The server serves 2048 zero bytes, base64-encoded, as plan.pdf; the saved file's length
        // is checked against that count later.
        files.addProperty("plan.pdf", Base64.getEncoder().encodeToString(new byte[2048]));
        seed.add("files", files);
        // Port 0 lets the server take any free port; server.url() then gives the address used in
        // the file link.
        StandInServer server = StandInServer.start(0, seed);
        try {
            Gson gson = new Gson(); // rows as the PP_Folders / PP_Files pulls store them
            // Folder 3 sits at the root (parent 0), and the file below points into it through
            // directory 3.
            Helper_PP_folders.insertList(app, new PP_ProjectFolders_m[]{gson.fromJson(
                    "{projfilesId:3,projectid:" + EmployeeJobsTest.PROJECT + ",parent:0,name:'Drawings',read:'[]',active:1}", PP_ProjectFolders_m.class)});
            // filelink points at the running server, so the download is served by the seed above.
            Helper_PP_files.insertList(app, new PP_ProjectFiles_m[]{gson.fromJson("{projdocsId:70,projectid:" + EmployeeJobsTest.PROJECT
                    + ",name:'Site plan',filename:'plan.pdf',directory:3,active:1,filelink:'" + server.url() + "files/plan.pdf'}", PP_ProjectFiles_m.class)});
            // AsyncTask work now runs inline on the calling thread, so the download finishes
            // inside the click that starts it.
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
            // The file provider is reset before the documents screen is built.
            EmployeeJobsTest.freshFileProvider();
            PROJActivity pp = project();
            EmployeeJobsTest.menu(pp, R.id.title_bar_left_menu, pp.getString(R.string.PX_documents));
            Intent next = shadowOf(pp).getNextStartedActivity();
            assertEquals(ProjectDocumentsActivity.class.getName(), next.getComponent().getClassName());
            ProjectDocumentsActivity docs = Robolectric.buildActivity(ProjectDocumentsActivity.class, next).setup().get();
            // Two seconds of looper time let the library fragment load its folder and file rows.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            Toolbar bar = docs.findViewById(R.id.toolbar);
            ((SearchView) bar.getMenu().findItem(R.id.menu_search).getActionView()).setQuery("plan", true);
            ShadowLooper.idleMainLooper();
            ListView list = docs.getSupportFragmentManager().findFragmentById(R.id.documents_frame).getView().findViewById(R.id.elementlistView);
            shadowOf(list).populateItems();
            // Tapping the not-yet-saved icon starts the download.
            list.getChildAt(0).findViewById(R.id.image_unsubscribed).performClick();
            ShadowLooper.idleMainLooper();
            // The file is saved under photo path 27, then the project id, then folder id 3, then
            // the file name; a length of 2048 shows the whole body was written.
            File saved = new File(util_FileSystem.getPhotoPath(app, 27) + "/" + EmployeeJobsTest.PROJECT + "/3/plan.pdf");
            assertEquals(2048, saved.length());
            // The list is looked up and populated again because the row views change after saving,
            // and the old child would not hold the open button.
            list = docs.getSupportFragmentManager().findFragmentById(R.id.documents_frame).getView().findViewById(R.id.elementlistView);
            shadowOf(list).populateItems();
            list.getChildAt(0).findViewById(R.id.open_saved_file).performClick();
            // Opening a saved file starts an ACTION_VIEW Intent.
            assertEquals(Intent.ACTION_VIEW, shadowOf(docs).getNextStartedActivity().getAction());
        } finally {
            server.stop();
        }
    }

    /** B21: a document listed with a title but no file name yet shows in the library, not a crash. */
    @Test
    public void documentWithoutFileNameListed() {
        Fixture.allow(app, EmployeeJobsTest.GROUP, "PDC", 1, 1, 1);
        // The file's name is null and it sits in directory 0, the library's root.
        Helper_PP_files.insertList(app, new PP_ProjectFiles_m[]{new Gson().fromJson(
                "{projdocsId:71,projectid:" + EmployeeJobsTest.PROJECT + ",name:'Site plan',filename:null,directory:0,active:1}", PP_ProjectFiles_m.class)});
        ProjectDocumentsActivity docs = Robolectric.buildActivity(ProjectDocumentsActivity.class,
                new Intent(app, ProjectDocumentsActivity.class).putExtra("projectid", EmployeeJobsTest.PROJECT)).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ListView list = docs.getSupportFragmentManager().findFragmentById(R.id.documents_frame).getView().findViewById(R.id.elementlistView);
        shadowOf(list).populateItems();
        // The row shows the title, the name field, in place of the missing file name.
        assertEquals("Site plan", ((TextView) list.getChildAt(0).findViewById(R.id.file_name)).getText().toString());
    }

    /** B16: the project profile's contact tab calls the site's number and opens its website. */
    @Test
    public void contactTabCallsAndOpensWebsite() {
        // The seeded project is read, given a phone number and a website, and stored again, so the
        // profile opens with both.
        Project site = Helper_Project.getProjectForId(app, EmployeeJobsTest.PROJECT);
        site.setPhone("4112223334");
        site.setWebsite("depot.example.com");
        Helper_Project.insertProjectList(app, new Project[]{site});
        // CALL_PHONE is granted so tapping the phone icon starts a call directly.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        PROJActivity pp = project();
        com.google.android.material.tabs.TabLayout tabs = pp.findViewById(R.id.pager_header);
        // Tab 0 holds the contact page.
        tabs.getTabAt(0).view.performClick();
        ShadowLooper.idleMainLooper();
        View phone = pp.findViewById(R.id.profile_telephone_icon);
        // The contact page must be on screen, not squeezed to nothing by the profile header.
        assertTrue(phone.isShown() && phone.getGlobalVisibleRect(new android.graphics.Rect()));
        phone.performClick();
        Intent call = shadowOf(pp).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The stored digits are dialled with a plus sign put in front.
        assertEquals("tel:+4112223334", call.getDataString());
        pp.findViewById(R.id.profile_web_icon).performClick();
        Intent web = shadowOf(pp).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://depot.example.com", web.getDataString());
    }

    /** B16: "Qualifications" groups the site staff's courses; a person's certificate button opens the certificate, shown also in a row view a course without a link left. */
    @Test
    public void qualificationCertificateOpens() {
        // Grants the module the qualifications screen needs.
        Fixture.allow(app, EmployeeJobsTest.GROUP, "EP", 1, 1, 1);
        TrainingModule course = new TrainingModule();
        course.setModulelistId(14);
        course.setName("Working at height");
        course.setActive(1);
        TrainingModule plain = new TrainingModule();
        plain.setModulelistId(15);
        plain.setName("Asbestos awareness");
        plain.setActive(1);
        // Two courses are stored, 14 with a certificate link and 15 without one.
        Helper_TrainingModules.insertEmployeeGroupList(app, new TrainingModule[]{course, plain});
        EmployeeTrainingRecord tr = new EmployeeTrainingRecord();
        tr.setEmployeetrId(3);
        tr.setEmployeeid(EmployeeJobsTest.WORKER);
        tr.setModuleid(14);
        tr.setModulename("Working at height");
        tr.setDatecompleted(1700000000L);
        tr.setValid(1);
        // A certno holding a URL is what the certificate button opens.
        tr.setCertno("https://example.com/certs/c123.pdf");
        EmployeeTrainingRecord noLink = new EmployeeTrainingRecord();
        noLink.setEmployeetrId(4);
        noLink.setEmployeeid(EmployeeJobsTest.WORKER);
        noLink.setModuleid(15);
        noLink.setModulename("Asbestos awareness");
        noLink.setDatecompleted(1700000000L);
        noLink.setValid(1);
        // A certno that is not a link gives that course's row no certificate to open.
        noLink.setCertno("C-9");
        Helper_EmployeeTraining.insertHistoryList(app, new EmployeeTrainingRecord[]{tr, noLink});
        PROJActivity pp = project();
        EmployeeJobsTest.menu(pp, R.id.title_bar_left_menu, pp.getString(R.string.PX_qualifications));
        ExpandableListView groups = pp.findViewById(R.id.expandableListViewMenu);
        for (int g = 0; g < 2; g++) {                       // the course without a link opened first, then the one with
            // Each expansion is followed by a fresh measure and layout, so the newly shown rows
            // get child views.
            groups.expandGroup(g);
            groups.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            groups.layout(0, 0, 1080, 1920);
        }
        // The packed position of child 0 in group 1 converts to a flat index; that index matches
        // getChildAt because the list starts at the top and every row fits in 1920 pixels.
        View button = groups.getChildAt(groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)))
                .findViewById(R.id.row_employee_training_certificate);
        // The button must be visible even though the earlier expanded group's row had none.
        assertTrue(button.isShown());
        button.performClick();
        Intent view = shadowOf(pp).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/certs/c123.pdf", view.getDataString());
    }

    /** "Qualifications" groups modules by name; a group lists the records of every module of that name. */
    @Test
    public void qualificationGroupListsAllModulesOfItsName() {
        // Grants the module the qualifications screen needs.
        Fixture.allow(app, EmployeeJobsTest.GROUP, "EP", 1, 1, 1);
        TrainingModule[] mods = new TrainingModule[2];
        EmployeeTrainingRecord[] recs = new EmployeeTrainingRecord[2];
        for (int i = 0; i < 2; i++) {
            mods[i] = new TrainingModule();
            mods[i].setModulelistId(14 + i);
            // Both modules share one name but have different ids, 14 and 15, and each has its own
            // record.
            mods[i].setName("First Aid");
            mods[i].setActive(1);
            recs[i] = new EmployeeTrainingRecord();
            recs[i].setEmployeetrId(3 + i);
            recs[i].setEmployeeid(EmployeeJobsTest.WORKER);
            recs[i].setModuleid(14 + i);
            recs[i].setModulename("First Aid");
            recs[i].setDatecompleted(1700000000L);
            recs[i].setValid(1);
        }
        Helper_TrainingModules.insertEmployeeGroupList(app, mods);
        Helper_EmployeeTraining.insertHistoryList(app, recs);
        PROJActivity pp = project();
        EmployeeJobsTest.menu(pp, R.id.title_bar_left_menu, pp.getString(R.string.PX_qualifications));
        ExpandableListView groups = pp.findViewById(R.id.expandableListViewMenu);
        // Modules with the same name fall into a single group.
        assertEquals(1, groups.getExpandableListAdapter().getGroupCount());
        // That group lists both records, one for each module id.
        assertEquals(2, groups.getExpandableListAdapter().getChildrenCount(0));
    }

    /** "Supervisors" shows each supervisor's site; one without a site shows none, also in a row view that showed another's. */
    @Test
    public void supervisorWithoutSiteShowsNone() {
        // Grants the module the supervisors screen needs.
        Fixture.allow(app, EmployeeJobsTest.GROUP, "EP", 1, 1, 1);
        Employee_m free = EmployeeJobsTest.employee(22, "Cal", "cdoe");
        // Project 0 gives this employee no site of their own.
        free.setProjectid(0);
        Helper_Employee.insertEmployeeList(app, new Employee_m[]{free});
        ProjectSupers[] sups = {new ProjectSupers(), new ProjectSupers()};
        for (int i = 0; i < 2; i++) {
            sups[i].setProjectsupersId(i + 1);
            // The first supervisor is WORKER, who has a site; the second is employee 22, who has
            // none.
            sups[i].setEmployeeid(i == 0 ? EmployeeJobsTest.WORKER : 22);
            sups[i].setProjectid(EmployeeJobsTest.PROJECT);
            sups[i].setActive(1);
        }
        Helper_ProjectSupers.insertEmployeeGroupList(app, sups);
        PROJActivity pp = project();
        EmployeeJobsTest.menu(pp, R.id.title_bar_left_menu, pp.getString(R.string.PX_supervisors));
        ListView lv = pp.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView().findViewById(R.id.listview);
        shadowOf(lv).populateItems();
        View row = lv.getChildAt(0);
        // WORKER's row shows Depot as the site.
        assertEquals("Depot", String.valueOf(((TextView) row.findViewById(R.id.project_category_name)).getText()));
        // Passing the first row as convertView makes the adapter refill that same view, so any
        // site text left over from row 0 would show up here.
        row = lv.getAdapter().getView(1, row, lv);          // the list reuses the first row's view for the second
        assertEquals("Lee, Cal", String.valueOf(((TextView) row.findViewById(R.id.project_listview_element_table_projectname)).getText()));
        // The site field must be cleared to empty, not left holding the first row's site.
        assertEquals("", String.valueOf(((TextView) row.findViewById(R.id.project_category_name)).getText()));
    }

    /** "Inspection history" lists the project's finished inspections; one of no known asset shows no odometer reading,
     *  also in a row view that showed another's. */
    @Test
    public void inspectionWithoutAssetShowsNoOdometer() {
        // Grants the module the inspection history needs.
        Fixture.allow(app, EmployeeJobsTest.GROUP, "EQI", 1, 1, 1);
        EquipmentCategory vans = new EquipmentCategory();
        vans.setEquipmentcategoryId(5);
        vans.setName("Vans");
        // Usage switched on with km as its unit; the odometer layout belongs to this setting.
        vans.setUsage(1);
        vans.setUsageunit("km");
        vans.setActive(1);
        Helper_EquipmentCategory.insertHistoryList(app, new EquipmentCategory[]{vans});
        EquipmentList van = EquipmentSeed.asset(1, "Van", 0);
        van.setCategory(5);
        // Stores asset 1 in the Vans category, 5, so its inspection has a category with usage.
        Helper_EquipmentListRealm.Update(app, van);
        Equipment_Inspections[] done = {new Equipment_Inspections(), new Equipment_Inspections()};
        for (int i = 0; i < 2; i++) {
            done[i].setEquipmentinspectionId(30 + i);
            // Inspection 30 belongs to asset 1; inspection 31 names equipment 0, which matches no
            // stored asset.
            done[i].setEquipmentid(i == 0 ? 1 : 0);
            done[i].setProjectid(EmployeeJobsTest.PROJECT);
            // Both inspections share status 3, the value this history is expected to list.
            done[i].setStatus(3);
            done[i].setDate(1700000000L - i);   // the list is newest first
            // Both carry an odometer reading, so hiding it for the second one must come from the
            // missing asset and not from empty data.
            done[i].setOdo("12500");
        }
        // Earlier inspection rows are cleared, so the list holds only these two.
        Helper_Equipment_Inspections.deleteAllRows(app);
        Helper_Equipment_Inspections.insertHistoryList(app, done);
        PROJActivity pp = project();
        EmployeeJobsTest.menu(pp, R.id.title_bar_left_menu, pp.getString(R.string.PX_inspection_history));
        // The fragment's root view is the ListView itself.
        ListView lv = (ListView) pp.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
        shadowOf(lv).populateItems();
        View row = lv.getChildAt(0);
        // The inspection with a known asset shows its odometer.
        assertEquals(View.VISIBLE, row.findViewById(R.id.layout_equipment_inspection_odo).getVisibility());
        // The first row is reused for the second item, so visibility must be reset and not carried
        // over.
        row = lv.getAdapter().getView(1, row, lv);          // the list reuses the first row's view for the second
        // An inspection with no known asset hides the odometer layout.
        assertEquals(View.GONE, row.findViewById(R.id.layout_equipment_inspection_odo).getVisibility());
    }

    /** A location whose parent is no longer stored (removed as inactive) still gets a path: the chain stops there. */
    @Test
    public void pathStopsAtMissingParent() {
        ProjectLocations floor = new ProjectLocations();
        floor.setProjectlocationsId(56);
        floor.setProjectid(EmployeeJobsTest.PROJECT);
        floor.setName("Floor 1");
        // Parent 54 is never stored.
        floor.setParent(54);
        floor.setActive(1);
        Helper_ProjectLocations.insertEmployeeGroupList(app, new ProjectLocations[]{floor});
        // The path holds the location's own name followed by the -> separator, and the chain stops
        // when parent 54 is not found.
        assertEquals("Floor 1-> ", Helper_ProjectLocations.createPath(app, 56));
    }

    /** "Toolboxes" lists only the project's attendance at active toolbox talks: with no active talk it shows no records. */
    @Test
    public void toolboxHistoryEmptyWithoutActiveTalk() {
        // Grants the module the toolbox screen needs.
        Fixture.allow(app, EmployeeJobsTest.GROUP, "TTX", 1, 1, 1);
        ToolboxAttendance at = new ToolboxAttendance();
        at.setCourseattendanceId(8);
        // Course 5 is never stored as a talk, so there is no active talk to match this attendance
        // row.
        at.setCourseid(5);
        at.setEmployeeid(EmployeeJobsTest.WORKER);
        at.setProjectid(EmployeeJobsTest.PROJECT);
        at.setCompleted(1);
        at.setActive(1);
        // A completed, active attendance for WORKER on the test project exists, yet it must not be
        // listed.
        Helper_ToolboxAttendance.insertHistoryList(app, new ToolboxAttendance[]{at});
        PROJActivity pp = project();
        EmployeeJobsTest.menu(pp, R.id.title_bar_left_menu, pp.getString(R.string.PX_toolboxes));
        // The screen is titled toolbox history, not toolboxes.
        assertEquals(pp.getString(R.string.PX_toolbox_history), String.valueOf(((TextView) pp.findViewById(R.id.title_bar_text)).getText()));
        TextView shown = pp.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView().findViewById(R.id.error_box);
        // With nothing to list, the error box shows the no-records text.
        assertEquals(pp.getString(R.string.PX_no_records), String.valueOf(shown.getText()));
    }
}
