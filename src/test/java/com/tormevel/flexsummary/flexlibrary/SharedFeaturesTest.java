/*
 * Robolectric tests of features that several modules share: resuming or deleting a draft from a
 * module's home list, taking pictures with the camera screen, and saving an edited photo back to
 * its row. Before every test, signedIn starts a server through ServerFixture, signs a user in
 * against it and makes AsyncTask work run on the calling thread, so writes made by a click are
 * done before the next statement. Screens are opened through open, which runs the activity's
 * lifecycle and then drains the main looper. The server is kept in a field so that stop can shut
 * it down after each test.
 */
package com.tormevel.flexsummary.flexlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.os.Environment;
import android.os.UserHandle;
import android.os.storage.StorageManager;

import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_SO_record;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Photo;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wo.UP_WO_photo;
import com.tormevel.flexsummary.flexlibrary.imageeditor.EditImageActivity;
import com.tormevel.flexsummary.utilities.util_Photo;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_SO_record;
import com.tormevel.flexsummary.flexlibrary.ui.kotlin.CameraXActivity;
import com.tormevel.flexsummary.flexso.ui.viewSO.SOActivity;
import com.tormevel.flexsummary.flexso.ui.SOHomeActivity;
import com.tormevel.flexsummary.testsupport.Fixture;
import com.tormevel.flexsummary.testsupport.ServerFixture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SharedFeaturesTest {

    /**
     * Set again before every test; each test reads and writes the local database through this
     * application.
     */
    Application app;
    /**
     * Shut down in stop, so no test reuses another test's server.
     */
    StandInServer server;

    /** jsmith (employee 1, group 1) logged in through the stand-in server. */
    @Before
    public void signedIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // With the executor replaced, an AsyncTask's background step runs inside the call that
        // starts it; without this, the database checks below could run before the work they check.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);   // background work runs in line
        // The server is started on the fixture's seed data before any of the calls below that use
        // it.
        server = ServerFixture.start(ServerFixture.seed());
        ServerFixture.register(true);
        ServerFixture.pullLoginTables(app);
        ServerFixture.next(ServerFixture.logIn("jsmith", "secret1"));
        ServerFixture.hostServices();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * setup() takes the activity through create, start and resume; idling the main looper for two
     * seconds then runs posted tasks and delayed ones due in that time, so lists have loaded
     * before the caller reads views.
     */
    private <T extends Activity> T open(Class<T> c, Intent i) {
        T a = Robolectric.buildActivity(c, i).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return a;
    }

    /** X2: a module home lists my draft; "edit" continues it, "delete" removes it after confirmation. */
    @Test
    public void draftContinuedOrDeleted() {
        // Group 1 is given access to the SO module before its home screen is opened.
        Fixture.allow(app, 1, "SO", 1, 1, 1);
        UP_SO_record draft = new UP_SO_record();
        // Owner 1 and submitted 0 make the record an unsent draft of the signed-in employee, the
        // kind the home list offers to continue.
        draft.setOwner(1);
        draft.setSubmitted(0);
        draft.setDate(System.currentTimeMillis());
        // Save returns the new row id as a long; it is narrowed to int because the resumed screen
        // receives it as an int extra.
        int id = (int) Helper_SO_record.Save(app, draft);
        SOHomeActivity home = open(SOHomeActivity.class, new Intent());
        RecyclerView list = home.findViewById(R.id.recycleView);
        // A RecyclerView has no child views until it is measured and laid out; measure(0, 0) is
        // unspecified size, and the 1000 by 2000 layout gives room for the single draft row at
        // child 0.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);

        list.getChildAt(0).findViewById(R.id.history_edit_tag).performClick();
        // getNextStartedActivity takes the intent the edit click started, so its target class and
        // extras can be checked.
        Intent resume = shadowOf(home).getNextStartedActivity();
        assertEquals(SOActivity.class.getName(), resume.getComponent().getClassName());
        assertEquals(id, resume.getIntExtra("liid", 0));

        // The delete click only asks for confirmation; the dialog's positive button confirms, and
        // idling the looper lets the removal finish before the row is read.
        list.getChildAt(0).findViewById(R.id.history_delete_tag).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // getRecord returns null here only because the confirmed delete has removed the row.
        assertNull(Helper_SO_record.getRecord(app, id));
    }

    /** X4: the camera screen takes a picture and hands its name back; the picture is in the app's cache. */
    @Test
    public void cameraCaptureReturnsSavedPicture() {
        // The camera permission is granted first, so the screen can start capturing without
        // asking.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // A mounted primary volume backed by this directory is registered with StorageManager, so
        // storage lookups during capture find one.
        File sd = ShadowEnvironment.addExternalDir("sdcard");             // the device's shared storage
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder(
                "primary", sd, "sdcard", UserHandle.getUserHandleForUid(0), Environment.MEDIA_MOUNTED).setIsPrimary(true).build());
        CameraXActivity camera = open(CameraXActivity.class, new Intent(app, CameraXActivity.class));
        camera.findViewById(R.id.dialog_newphotoid_btn_take).performClick();
        // Capture completes asynchronously; waitFor polls until the screen's file list holds one
        // name.
        ServerFixture.waitFor(() -> camera.get_FILELIST().size() == 1);
        // The yes button returns the captured names under "pictures" and sets the result code.
        camera.findViewById(R.id.dialog_newphotoid_btn_yes).performClick();
        ArrayList<String> pictures = shadowOf(camera).getResultIntent().getStringArrayListExtra("pictures");
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        // The name is resolved under filesDir/Flex/cache; a length above zero shows the picture's
        // bytes were written, not just an empty file.
        assertTrue(new File(app.getFilesDir() + "/Flex/cache/" + pictures.get(0)).length() > 0);
    }

    /** X4: with "max" 1 (profile picture) a second picture replaces the first, so only the last one comes back. */
    @Test
    public void singlePictureModeReturnsOnlyLastPicture() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        File sd = ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder(
                "primary", sd, "sdcard", UserHandle.getUserHandleForUid(0), Environment.MEDIA_MOUNTED).setIsPrimary(true).build());
        // max 1 keeps one picture at a time, so a second capture replaces the first.
        CameraXActivity camera = open(CameraXActivity.class, new Intent(app, CameraXActivity.class).putExtra("max", 1));
        View take = camera.findViewById(R.id.dialog_newphotoid_btn_take);
        take.performClick();
        ServerFixture.waitFor(() -> camera.get_FILELIST().size() == 1);
        // The first name is kept so the wait below can tell when the second capture has landed.
        String first = camera.get_FILELIST().get(0);
        take.performClick();
        // The size cannot signal the second capture, because it replaces the first, so the wait is
        // for the last name to differ from the first one.
        ServerFixture.waitFor(() -> !camera.get_FILELIST().get(camera.get_FILELIST().size() - 1).equals(first));
        camera.findViewById(R.id.dialog_newphotoid_btn_yes).performClick();
        ArrayList<String> pictures = shadowOf(camera).getResultIntent().getStringArrayListExtra("pictures");
        assertEquals(1, pictures.size());
        assertTrue(new File(app.getFilesDir() + "/Flex/cache/" + pictures.get(0)).length() > 0);
    }

    /** X4 (image editor): a work-order photo opened for editing, marked and saved back to its row. */
    @Test
    public void editedPhotoSavedBack() {
        // A plain 200 by 200 white bitmap is encoded into the row's file data, so the editor has
        // an image to load and draw on.
        Bitmap white = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        UP_WO_photo p = new UP_WO_photo();
        p.setFiledata(util_Photo.encodeImage(white));
        int id = (int) Helper_UP_WO_Photo.Save(app, p);
        EditImageActivity edit = open(EditImageActivity.class,       // as NewTaskActivity's "edit" starts it
                new Intent(app, EditImageActivity.class).putExtra("app", 15).putExtra("photoid", id));
        // The drawing surface is the first child of the canvas container; it is laid out by hand
        // at 200 by 200 because nothing else lays it out, and touches outside its bounds would not
        // land.
        View pad = ((ViewGroup) edit.findViewById(R.id.edit_image_activity_canvas)).getChildAt(0);
        pad.layout(0, 0, 200, 200);
        // Down at (20, 20), move to (150, 150) and up at (180, 160), at 0, 10 and 20 ms, make one
        // stroke across the white image.
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 150, 150, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 180, 160, 0));
        edit.findViewById(R.id.edit_image_activity_save).performClick();
        // Save sets RESULT_OK once the edited image has been written back to the row.
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        UP_WO_photo saved = Helper_UP_WO_Photo.getID(app, id);   // image and size written back (getID reads no thumbnail)
        // A size above zero shows the save wrote the edited image's size into the row.
        assertTrue(saved.getSize() > 0);
    }
}
