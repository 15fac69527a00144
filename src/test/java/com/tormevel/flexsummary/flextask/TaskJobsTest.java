/*
 * Exercises the task (work order) module under Robolectric against a test server. Before each
 * test, the server is started with seed(), the device is registered, login tables are pulled and a
 * user is logged in. Location permission is granted up front, and the server is stopped after the
 * test. Tests open screens through open(), which runs the full lifecycle and idles the main
 * looper, and use menu(), clickRow() and tap() to reach views inside the activities. Results are
 * checked in two places: the local tables through the helpers, and the JSON the server received
 * through server.pushed(). Because background work may still be queued or already uploaded,
 * eventSent() and times() look in both places and ServerFixture.waitFor polls until the expected
 * state appears.
 */
package com.tormevel.flexsummary.flextask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.location.LocationManager;
import android.app.Dialog;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RemoteViewsService;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.google.gson.Gson;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_WOFiles;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_WorkOrder;
import com.tormevel.flexsummary.flexlibrary.content.model.data.WOFiles;
import com.tormevel.flexsummary.flexlibrary.content.model.data.WorkOrder;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_WOComment;
import com.tormevel.flexsummary.flexlibrary.content.model.data.WOComment;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Signature;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wo.UP_WO_Signature;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_Events;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_Event;
import com.tormevel.flexsummary.flextask.receiver.MyCategoryTaskView;
import com.tormevel.flexsummary.flextask.receiver.TaskMarkRead;
import com.tormevel.flexsummary.flextask.receiver.TaskNew;
import com.tormevel.flexsummary.flextask.receiver.TaskNewFromPDF;
import com.tormevel.flexsummary.flextask.receiver.TaskView;
import com.tormevel.flexsummary.flextask.receiver.TaskViewMulti;
import com.tormevel.flexsummary.flextask.ui.viewTask.TaskActivity;
import com.tormevel.flexsummary.flextask.widget.WidgetProviderMyTasks;
import com.tormevel.flexsummary.flextask.widget.WidgetServiceMyTasks;
import android.view.ViewGroup;
import android.widget.EditText;

import com.special.ResideMenu.ResideMenu;
import com.special.ResideMenu.ResideMenuItem;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flextask.ui.CreatedActivity;
import com.tormevel.flexsummary.flextask.ui.InterestedActivity;
import com.tormevel.flexsummary.flextask.ui.MyTaskHomeActivity;
import com.tormevel.flexsummary.flextask.ui.OverviewActivity;
import com.tormevel.flexsummary.flexaudit.Seed;
import com.tormevel.flexsummary.flextask.ui.TaskStartPage;
import com.tormevel.flexsummary.flextask.ui.location.LocationTasksActivity;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_ProjectLocations;
import com.tormevel.flexsummary.flexlibrary.content.model.data.ProjectLocations;
import com.tormevel.flexsummary.utilities.util_NFC;
import org.robolectric.android.controller.ActivityController;
import java.nio.charset.StandardCharsets;
import com.tormevel.flexsummary.flextask.ui.UnassignedActivity;
import com.tormevel.flexsummary.flextask.ui.newTask.NewTaskActivity;
import com.google.gson.JsonObject;
import com.tormevel.flexsummary.testsupport.ServerFixture;

import standin.server.StandInServer;
import com.tormevel.flexsummary.utilities.util_FileSystem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import android.content.pm.PackageManager;
import com.karumi.dexter.DexterActivity;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_WOItem;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Photo;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wo.UP_WO_photo;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TaskJobsTest {

    /**
     * Employee id the logged-in user is expected to have; the seeded task's owner is 1, and pushed
     * "creator" and "employeeid" values are compared with it.
     */
    static final int EID = 1;
    Application app;
    StandInServer server;

    /**
     * Runs before every test, so each one starts from a freshly seeded server and a signed-in
     * user; AsyncTask work is made inline before anything else so the sign-in steps already finish
     * synchronously.
     */
    @Before
    public void signedIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);   // background work runs in line
        server = ServerFixture.start(seed());
        ServerFixture.register(true);
        ServerFixture.pullLoginTables(app);
        ServerFixture.next(ServerFixture.logIn("jsmith", "secret1"));
        ServerFixture.hostServices();
        // the user has allowed location (task screens ask for it; an unanswered ask blocks later ones)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void stop() {
        // Stops the server so the next test's @Before can start a new one with a clean seed.
        server.stop();
    }

    /** The README seed plus an open task (501, category 4 at location 3) assigned to jsmith, unread, and owner sign-off turned on. */
    static JsonObject seed() throws Exception {
        JsonObject seed = ServerFixture.seed();
        // Rows hold Unix seconds, so milliseconds are divided by 1000; the task then started an
        // hour ago and is due one day from now.
        long now = System.currentTimeMillis() / 1000;
        // Owner 1 equals EID, creator 2 is someone else, status 1 is open, and read_assigned 0
        // leaves it unread for the read-marking tests.
        seed.getAsJsonObject("rows").add("workorders", JsonParser.parseString("[{\"workorderId\": 501, \"projectid\": 1,"
                + " \"locid\": 3, \"category\": 4, \"name\": \"Leaking roof\", \"number\": \"WO-501\", \"creator\": 2, \"companyid\": 0, \"owner\": 1,"
                + " \"priority\": 1, \"status\": 1, \"read_assigned\": 0, \"startdate\": " + (now - 3600)
                + ", \"duedate\": " + (now + 86400) + ", \"active\": 1}]"));
        // Category 5 is the target the category-change test picks by its name.
        seed.getAsJsonObject("rows").add("workordercategories", JsonParser.parseString(
                "[{\"wocategoryId\": 4, \"name\": \"Maintenance\", \"active\": 1}, {\"wocategoryId\": 5, \"name\": \"Electrical\", \"active\": 1}]"));
        // Two job items, 601 and 602, on order 501, both with status 1; the completion test must
        // move them to status 2 before the order can close.
        seed.getAsJsonObject("rows").add("workitems", JsonParser.parseString("[{\"workitemId\": 601, \"orderid\": 501, \"name\": \"Clear gutter\","
                + " \"status\": 1}, {\"workitemId\": 602, \"orderid\": 501, \"name\": \"Patch tiles\", \"status\": 1}]"));
        // The option is appended to the std_options array the base seed must already contain,
        // since getAsJsonArray is used rather than creating it.
        seed.getAsJsonObject("rows").getAsJsonArray("std_options").add(   // owner sign-off on
                JsonParser.parseString("{\"optionId\": 90, \"name\": \"WO_SIGN_Operator\", \"value\": \"1\"}"));
        return seed;
    }

    /**
     * A null intent is allowed; setup() runs create, start and resume, and idling up to two
     * seconds lets delayed posts from those callbacks run before the test continues.
     */
    private <T extends Activity> T open(Class<T> c, Intent i) {
        T a = Robolectric.buildActivity(c, i).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return a;
    }

    /**
     * getNextStartedActivity removes the intent it returns, so successive calls report successive
     * starts.
     */
    private static String next(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /** D01: home:wo shows the dashboard; a finger on each tile opens its task list, and "new" the task form. */
    @Test
    public void dashboardOpensTaskScreens() {
        TaskStartPage home = open(TaskStartPage.class, null);
        // After each touch, next() consumes the started intent, so the following assertion sees
        // only the next tile's start.
        Seed.touch(home, R.id.home_control_mine);
        assertEquals(MyTaskHomeActivity.class.getName(), next(home));
        Seed.touch(home, R.id.home_control_unassigned);
        assertEquals(UnassignedActivity.class.getName(), next(home));
        Seed.touch(home, R.id.home_control_interested);
        assertEquals(InterestedActivity.class.getName(), next(home));
        Seed.touch(home, R.id.home_control_createbyme);
        assertEquals(CreatedActivity.class.getName(), next(home));
        Seed.touch(home, R.id.home_control_category_overview);
        assertEquals(OverviewActivity.class.getName(), next(home));
        home.findViewById(R.id.mnu_new).performClick();
        assertEquals(NewTaskActivity.class.getName(), next(home));
    }

    /** D08: the "files" tile deletes the cached task files after confirmation. */
    @Test
    public void filesTileDeletesCachedTaskFiles() throws Exception {
        // The cached file is written before the dashboard opens, which is why the files tile is
        // expected to be visible; 2048 zero bytes are enough for a non-empty file.
        File dir = new File(util_FileSystem.getPhotoPath(app, 10));
        dir.mkdirs();
        File f = new File(dir, "task.jpg");
        try (FileOutputStream o = new FileOutputStream(f)) {
            o.write(new byte[2048]);
        }
        TaskStartPage home = open(TaskStartPage.class, null);
        View tile = home.findViewById(R.id.home_control_file);
        assertEquals(View.VISIBLE, tile.getVisibility());
        tile.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(f.exists());
        // Once the cache is empty the tile hides itself as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, tile.getVisibility());
    }

    /** D02: "new" on the dashboard, a name and a job element, then submit: the order reaches the server. */
    @Test
    public void newWorkOrderIsQueuedWithItsElement() {
        TaskStartPage home = open(TaskStartPage.class, null);
        home.findViewById(R.id.mnu_new).performClick();
        // GPS is marked enabled before the form opens.
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The intent that "new" started is reused, so the form receives whatever extras the
        // dashboard put in it.
        NewTaskActivity form = open(NewTaskActivity.class, shadowOf(home).getNextStartedActivity());
        ((EditText) form.findViewById(R.id.text_jobname)).setText("Fix the gate");
        menu(form, 1).performClick();                       // job elements
        ShadowLooper.idleMainLooper();
        form.findViewById(R.id.action_new_element).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) form.findViewById(R.id.task_element_name)).setText("Replace hinge");
        // The element has to be saved before submitting, or the pushed order would have no
        // "elements" entry to check.
        form.findViewById(R.id.saveButton).performClick();
        menu(form, -1).performClick();                      // submit (last item)
        ShadowLooper.idleMainLooper();
        // The submit menu item only shows the confirm view; clicking submit_wrapper is what sends
        // the order.
        form.findViewById(R.id.submit_wrapper).performClick();
        ShadowLooper.idleMainLooper();

        // The first "WO_New" payload the server received carries the order name, the creator and
        // its elements array.
        JsonObject sent = server.pushed("WO_New").get(0);
        assertEquals("Fix the gate", sent.get("name").getAsString());
        assertEquals(EID, sent.get("creator").getAsInt());
        assertEquals("Replace hinge", sent.getAsJsonArray("elements").get(0).getAsJsonObject().get("name").getAsString());
        assertTrue(form.isFinishing());
    }

    /**
     * Index 1 picks the second item, and -1 picks the last: with 11 items, -1 becomes 11 + -1 =
     * 10.
     */
    private static View menu(Activity a, int index) {
        // The activity's ResideMenu is expected to be the decor view's first child; only the
        // left-side items are used.
        List<ResideMenuItem> items = ((ResideMenu) ((ViewGroup) a.getWindow().getDecorView()).getChildAt(0))
                .getMenuItems(ResideMenu.DIRECTION_LEFT);
        return items.get(index < 0 ? items.size() + index : index);
    }

    /** X1: the dashboard's "update" re-pulls the module's tables: the server's task arrives. */
    @Test
    public void updateButtonPullsTasks() {
        TaskStartPage home = open(TaskStartPage.class, null);
        // @Before pulled only the login tables, so task 501 is not yet stored locally.
        assertNull(Helper_WorkOrder.getOrder(app, 501));
        home.findViewById(R.id.mnu_update).performClick();
        // The update runs outside the test's thread of control, so the test polls until the order
        // row appears instead of idling once.
        ServerFixture.waitFor(() -> Helper_WorkOrder.getOrder(app, 501) != null);
        assertEquals("Leaking roof", Helper_WorkOrder.getOrder(app, 501).getName());
    }

    /** D03: the "mine" list shows the task assigned to me; a row opens it. */
    @Test
    public void myTasksListOpensTask() throws Exception {
        // Copies the server's workorders table into the local database, so the list has task 501
        // to show.
        ServerFixture.sync(app, "workorders");
        MyTaskHomeActivity list = open(MyTaskHomeActivity.class, null);
        RecyclerView rows = list.findViewById(R.id.recycle_list);
        assertEquals(1, rows.getAdapter().getItemCount());
        // The title ends with the user's first name and the row count in brackets; [ 1 ] matches
        // the single row.
        assertEquals(list.getString(R.string.PX_my) + " - Jane [ 1 ]", ((TextView) list.findViewById(R.id.sel_prev_jobtitle)).getText().toString());   // no filter: the plain title
        // The RecyclerView creates child rows only after measure and layout; without them
        // getChildAt(0) would return null.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        rows.getChildAt(0).performClick();
        Intent task = shadowOf(list).getNextStartedActivity();
        assertEquals(TaskActivity.class.getName(), task.getComponent().getClassName());
        assertEquals(501, task.getIntExtra("woid", 0));
    }

    /** D05: opening my task marks it read; a comment written on it reaches the server. */
    @Test
    public void workOnTaskMarksReadAndQueuesComment() throws Exception {
        ServerFixture.sync(app, "workorders");
        TaskActivity task = open(TaskActivity.class, new Intent(app, TaskActivity.class).putExtra("woid", 501));
        // The seed had read_assigned 0, so the 1 here comes from opening the task.
        assertEquals(1, Helper_WorkOrder.getOrder(app, 501).getRead_assigned());
        menu(task, 3).performClick();                       // comments
        ShadowLooper.idleMainLooper();
        task.findViewById(R.id.action_new_comment).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) task.findViewById(R.id.task_new_comment)).setText("Roofer booked");
        task.findViewById(R.id.saveButton).performClick();
        ShadowLooper.idleMainLooper();
        // Both the comment and the read mark reach the server: "WO_Comment" with the text and
        // order id, and "WO_Read" from opening the task.
        JsonObject sent = server.pushed("WO_Comment").get(0);
        assertEquals("Roofer booked", sent.get("comment").getAsString());
        assertEquals(501, sent.get("woid").getAsInt());
        assertEquals(501, server.pushed("WO_Read").get(0).get("woid").getAsInt());
    }

    /** D06: "mark all read" on the task notification marks my new tasks read and queues the event. */
    @Test
    public void markAllReadFromNotification() throws Exception {
        ServerFixture.sync(app, "workorders");
        // An empty intent is enough; the receiver marks the user's new tasks read without needing
        // an id.
        new TaskMarkRead().onReceive(app, new Intent());
        assertEquals(1, Helper_WorkOrder.getOrder(app, 501).getRead_assigned());
        UP_Event[] events = Helper_Events.getPush(app);
        // The check reads the local upload queue rather than the server, taking the most recently
        // queued event.
        assertEquals("WO_Read_All", events[events.length - 1].getSource());
    }

    /** D07: the "my tasks" widget lists my task; tapping its row opens the task screen. */
    @Test
    public void myTasksWidgetListsAndOpensTask() throws Exception {
        ServerFixture.sync(app, "workorders");
        // The factory is created, then refreshed with onDataSetChanged so its rows are loaded
        // before getCount is read.
        RemoteViewsService.RemoteViewsFactory rows = Robolectric.buildService(WidgetServiceMyTasks.class).create().get()
                .onGetViewFactory(new Intent());
        rows.onCreate();
        rows.onDataSetChanged();
        assertEquals(1, rows.getCount());
        assertNotNull(rows.getViewAt(0));
        // The widget passes the task id as the string "501" in EXTRA_STRING, not as an int.
        Intent tap = new Intent(WidgetProviderMyTasks.ACTION_VIEW).putExtra(WidgetProviderMyTasks.EXTRA_STRING, "501");
        new WidgetProviderMyTasks().onReceive(app, tap);
        // The provider answers the tap with a broadcast; the last recorded one is handed to
        // TaskView directly, so the test follows widget, then receiver, then activity.
        Intent toView = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        new TaskView().onReceive(app, toView);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(TaskActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(501, opened.getIntExtra("woid", 0));
    }

    /** Task broadcasts sent without any extras still open their screens, with the empty / 0 defaults. */
    @Test
    public void taskBroadcastsWithoutExtrasOpenScreens() {
        new TaskNew().onReceive(app, new Intent());
        // Each receiver still starts its screen when the extras are missing, passing "" or "0" as
        // the defaults.
        assertEquals("", shadowOf(app).getNextStartedActivity().getStringExtra("wo_source"));
        new TaskNewFromPDF().onReceive(app, new Intent());
        assertEquals("", shadowOf(app).getNextStartedActivity().getStringExtra("filePath"));
        new TaskView().onReceive(app, new Intent());
        assertEquals(TaskActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        new MyCategoryTaskView().onReceive(app, new Intent());
        assertEquals("0", shadowOf(app).getNextStartedActivity().getStringExtra("FILTER_TEXT"));
        // No assertion follows; this call passes as long as the receiver does not throw on an
        // empty intent.
        new TaskViewMulti().onReceive(app, new Intent());
    }

    /** X3: a screen's help overlay shows until "done", then no more for this user. */
    @Test
    public void helpOverlayShownOnceThenNot() {
        MyTaskHomeActivity list = open(MyTaskHomeActivity.class, null);
        // The overlay is shown during the first open, so it is already the latest dialog when
        // open() returns.
        Dialog overlay = ShadowDialog.getLatestDialog();
        assertTrue(overlay.isShowing());
        overlay.findViewById(R.id.doneButton).performClick();
        assertFalse(overlay.isShowing());
        list.finish();
        open(MyTaskHomeActivity.class, null);
        // After reopening, the latest dialog is still the old one, so no new overlay was shown.
        assertEquals(overlay, ShadowDialog.getLatestDialog());
    }

    /** X4 (signature): the owner signs the task on the pad and saves; the signature is stored for upload. */
    @Test
    public void ownerSignatureSaved() throws Exception {
        ServerFixture.sync(app, "workorders");
        TaskActivity task = open(TaskActivity.class, new Intent(app, TaskActivity.class).putExtra("woid", 501));
        menu(task, 8).performClick();                       // signature - owner
        ShadowLooper.idleMainLooper();
        ViewGroup pad = task.findViewById(R.id.signaturePanel);
        // The pad and its drawing view are given a 400 by 200 layout so the touch points below
        // fall inside it.
        pad.measure(0, 0);
        pad.layout(0, 0, 400, 200);
        View sig = pad.getChildAt(0);
        sig.layout(0, 0, 400, 200);
        // One stroke: down at (10,10), move to (200,120), up at (300,150), at 0, 10 and 20 ms.
        sig.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        sig.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 200, 120, 0));
        sig.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 300, 150, 0));
        task.findViewById(R.id.getsign).performClick();
        ShadowLooper.idleMainLooper();
        // Type 1 is the owner's signature, the same type the completion test stores by hand.
        UP_WO_Signature saved = Helper_UP_WO_Signature.getWOType(app, 501, 1);
        assertTrue(saved.getSignature().length() > 0);
        assertTrue(saved.getTime() > 0);
    }

    /** D04: "location" on the dashboard waits for a tag; scanning the location's tag lists its tasks. */
    @Test
    public void locationTagListsItsTasks() throws Exception {
        ServerFixture.sync(app, "workorders", "workordercategory");
        // Location 3 on project 1 matches the seeded task's locid 3, so scanning its tag should
        // list that task.
        ProjectLocations gate = new ProjectLocations();
        gate.setProjectlocationsId(3);
        gate.setProjectid(1);
        gate.setName("Gate house");
        gate.setActive(1);
        Helper_ProjectLocations.insertEmployeeGroupList(app, new ProjectLocations[]{gate});
        TaskStartPage home = open(TaskStartPage.class, null);
        home.findViewById(R.id.mnu_location).performClick();
        // The screen is started from the intent the "location" button produced, keeping the
        // controller to deliver the tag with newIntent.
        ActivityController<LocationTasksActivity> c = Robolectric.buildActivity(LocationTasksActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper();
        assertTrue(c.get().findViewById(R.id.nfcdialogTextView).getHeight() > 0); // the prompt and Close are on screen
        assertTrue(c.get().findViewById(R.id.nfcClose).getHeight() > 0);
        // The tag payload is made by util_NFC.generateUID with location id 3, the stored location.
        NdefMessage tag = new NdefMessage(NdefRecord.createMime("application/vnd.cga.flex_tag",
                util_NFC.generateUID("07", "demo", 3).getBytes(StandardCharsets.UTF_8)));
        // newIntent delivers the tag as if it were discovered while the screen is in front.
        c.newIntent(new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new Parcelable[]{tag}));
        ShadowLooper.idleMainLooper();
        RecyclerView rows = c.get().findViewById(R.id.recycle_list);
        // The one row is task 501, the only task at location 3.
        assertEquals(1, rows.getAdapter().getItemCount());
    }

    /** D04: a tag of this customer for a location that is not stored is refused; the screen keeps waiting for a tag. */
    @Test
    public void unknownLocationTagRefused() {
        // No location rows are inserted here, so location 99 below is unknown to the device.
        ActivityController<LocationTasksActivity> c = Robolectric.buildActivity(LocationTasksActivity.class,
                new Intent(app, LocationTasksActivity.class)).setup();
        NdefMessage tag = new NdefMessage(NdefRecord.createMime("application/vnd.cga.flex_tag",
                util_NFC.generateUID("07", "demo", 99).getBytes(StandardCharsets.UTF_8)));
        c.newIntent(new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new Parcelable[]{tag}));
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.PX_not_an_location_iD), ShadowToast.getTextOfLatestToast());
        // The close button still exists, so the screen stays on its waiting prompt.
        assertNotNull(c.get().findViewById(R.id.nfcClose));
    }

    /** D02: a job element's name typed on the new task form is still there when the user comes back to the app. */
    @Test
    public void newElementTextKeptWhenAppResumed() {
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The controller is kept so the test can drive pause, stop, restart and resume on the same
        // instance.
        ActivityController<NewTaskActivity> c = Robolectric.buildActivity(NewTaskActivity.class, new Intent(app, NewTaskActivity.class)).setup();
        ShadowLooper.idleMainLooper();
        NewTaskActivity form = c.get();
        menu(form, 1).performClick();                       // job elements
        ShadowLooper.idleMainLooper();
        form.findViewById(R.id.action_new_element).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) form.findViewById(R.id.task_element_name)).setText("Replace hinge");
        c.pause().stop().restart().start().resume();        // another app, then back
        ShadowLooper.idleMainLooper();
        // The same form instance is read after resume, so the typed text must have survived the
        // lifecycle, not just been restored into a new activity.
        assertEquals("Replace hinge", ((EditText) form.findViewById(R.id.task_element_name)).getText().toString());
    }

    /** D02 rules: an element without a name and an order without a name are refused; nothing is sent. */
    @Test
    public void unnamedElementAndOrderRefused() {
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        NewTaskActivity form = open(NewTaskActivity.class, new Intent(app, NewTaskActivity.class));
        menu(form, 1).performClick();
        ShadowLooper.idleMainLooper();
        form.findViewById(R.id.action_new_element).performClick();
        ShadowLooper.idleMainLooper();
        // Saving an element with no name shows the "name required" toast.
        form.findViewById(R.id.saveButton).performClick();
        assertEquals(app.getString(R.string.PX_name_is_required_before_saving), ShadowToast.getTextOfLatestToast());
        // Submitting with an empty job name shows the "input required" toast.
        menu(form, -1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.PX_input_required), ShadowToast.getTextOfLatestToast());
        // The name field is still on screen, the server received no "WO_New", and the form is not
        // finishing.
        assertNotNull(form.findViewById(R.id.text_jobname));
        assertTrue(server.pushed("WO_New").isEmpty());
        assertFalse(form.isFinishing());
    }

    /**
     * Syncs orders, categories and job items, so task 501, category 5 and items 601 and 602 exist
     * locally before the task screen opens.
     */
    private TaskActivity openTask() throws Exception {
        ServerFixture.sync(app, "workorders", "workordercategory", "workorderelement");
        return open(TaskActivity.class, new Intent(app, TaskActivity.class).putExtra("woid", 501));
    }

    /** Clicks the row of a list that shows the text. */
    private static void clickRow(ViewGroup list, String text) {
        // A 2000 by 2000 layout makes the list create its row views before they are searched.
        list.measure(0, 0);
        list.layout(0, 0, 2000, 2000);
        ArrayList<View> found = new ArrayList<>();
        // Rows are searched in order, and the loop stops after the first row whose views contain
        // the text.
        for (int i = 0; i < list.getChildCount() && found.isEmpty(); i++) {
            list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                // The row's card_view is clicked if it has one, because that is where the listener
                // sits; otherwise the row itself is clicked.
                View card = list.getChildAt(i).findViewById(R.id.card_view);
                (card != null ? card : list.getChildAt(i)).performClick();
            }
        }
        // Fails with the searched text as the message when no row showed it.
        assertFalse(text, found.isEmpty());
        ShadowLooper.idleMainLooper();
    }

    /** Waits until an event of this source is queued or has reached the server. */
    private void eventSent(String source) {
        // The event may already have been uploaded inside an "EventHandler" push or may still be
        // in the local queue, so either one satisfies the wait; a null queue is treated as empty.
        ServerFixture.waitFor(() -> server.pushed("EventHandler").toString().contains(source)
                || Arrays.stream(Helper_Events.getPush(app) == null ? new UP_Event[0] : Helper_Events.getPush(app))
                .anyMatch(e -> source.equals(e.getSource())));
    }

    /** D05: new category, due date picked, one job element completed and one deleted: each change is on the order and its event sent. */
    @Test
    public void taskChangesSendEvents() throws Exception {
        TaskActivity task = openTask();
        menu(task, 6).performClick();                       // change category
        ShadowLooper.idleMainLooper();
        // "Electrical" is category 5, so the stored category must change from 4 to 5.
        clickRow(task.findViewById(R.id.categoryView), "Electrical");
        task.findViewById(R.id.saveButton).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(5, Helper_WorkOrder.getOrder(app, 501).getCategory());
        eventSent("WO_ChangeCategory");

        menu(task, 7).performClick();                       // due date
        ShadowLooper.idleMainLooper();
        task.findViewById(R.id.adjustButton).performClick();
        ShadowLooper.idleMainLooper();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based, so (2031, 0, 15) is 15 January 2031.
        picker.updateDate(2031, 0, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        task.findViewById(R.id.saveButton).performClick();
        ShadowLooper.idleMainLooper();
        Calendar due = Calendar.getInstance();
        // getDuedate is in seconds, so it is multiplied by 1000 for Calendar.
        due.setTimeInMillis(Helper_WorkOrder.getOrder(app, 501).getDuedate() * 1000);
        assertEquals(2031, due.get(Calendar.YEAR));
        eventSent("WO_AdjustDate");

        menu(task, 1).performClick();                       // job elements
        ShadowLooper.idleMainLooper();
        ListView rows = task.findViewById(R.id.elementlistView);
        // getView builds row 0 straight from the adapter without laying out the list; row 0 is
        // item 601.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.action_wo_item_complete).performClick();
        ShadowLooper.idleMainLooper();
        // The list is looked up again after the first change before row 1, item 602, is built.
        rows = task.findViewById(R.id.elementlistView);
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.action_wo_item_delete).performClick();
        ShadowLooper.idleMainLooper();
        // Complete sets status 2 and delete sets status 0, from the seeded 1.
        assertEquals(2, Helper_WOItem.getId(app, 601).getStatus());
        assertEquals(0, Helper_WOItem.getId(app, 602).getStatus());
        eventSent("WO_Item_Complete");
        eventSent("WO_Item_Delete");
    }

    /** D05: only the due time changed: the order keeps its due day. */
    @Test
    public void dueTimeChangeKeepsDueDay() throws Exception {
        TaskActivity task = openTask();
        Calendar due = Calendar.getInstance();
        // The original due moment is captured before the change, so the expected value keeps its
        // day and seconds.
        due.setTimeInMillis(Helper_WorkOrder.getOrder(app, 501).getDuedate() * 1000);
        menu(task, 7).performClick();                       // due date
        ShadowLooper.idleMainLooper();
        task.findViewById(R.id.adjustTimeButton).performClick();
        ShadowLooper.idleMainLooper();
        android.app.TimePickerDialog picker = (android.app.TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(9, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        task.findViewById(R.id.saveButton).performClick();
        ShadowLooper.idleMainLooper();
        // Only hour and minute are replaced: a seeded due of 14:05:07 is expected to become
        // 09:30:07 on the same day.
        due.set(Calendar.HOUR_OF_DAY, 9);
        due.set(Calendar.MINUTE, 30);
        // The cast makes both arguments long, so the long overload of assertEquals compares the
        // exact second.
        assertEquals(due.getTimeInMillis() / 1000, (long) Helper_WorkOrder.getOrder(app, 501).getDuedate());
    }

    /** D05 row control: "delete" on a comment's row in the task's comments switches the comment off and sends the event. */
    @Test
    public void commentDeletedFromItsRow() throws Exception {
        TaskActivity task = openTask();
        WOComment c = new WOComment();
        c.setWocommentId(701);
        c.setWoid(501);
        c.setPoster(2);
        c.setComment("Ladder left on site");
        c.setActive(1);
        // The comment is inserted after the task opens; the comments view still lists it because
        // it is read when that menu item is opened.
        Helper_WOComment.insertHistoryList(app, new WOComment[]{c});
        menu(task, 3).performClick();                       // comments
        ShadowLooper.idleMainLooper();
        ListView rows = task.findViewById(R.id.commentlistView);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.wo_comment_delete).performClick();
        ShadowLooper.idleMainLooper();
        // Deleting a comment only sets active to 0; the row stays in the table.
        assertEquals(0, Helper_WOComment.getId(app, 701).getActive());
        eventSent("WO_Comment_Delete");
    }

    /** D05: an interested party added, then the task reassigned, from the people pickers: both reach the server. */
    @Test
    public void ccAndReassignSent() throws Exception {
        TaskActivity task = openTask();
        menu(task, 4).performClick();                       // interested parties
        ShadowLooper.idleMainLooper();
        task.findViewById(R.id.action_new_cc).performClick();
        ShadowLooper.idleMainLooper();
        // A company row must be picked before its employees appear to pick from.
        clickRow(task.findViewById(R.id.companyView), "Demo");
        clickRow(task.findViewById(R.id.employeeView), "Jones");
        task.findViewById(R.id.saveButton).performClick();
        ShadowLooper.idleMainLooper();
        ServerFixture.waitFor(() -> !server.pushed("WO_CC").isEmpty());
        // The chosen employee has id 2, the seeded task's creator.
        assertEquals(2, server.pushed("WO_CC").get(0).get("employeeid").getAsInt());

        menu(task, 5).performClick();                       // reassign
        ShadowLooper.idleMainLooper();
        clickRow(task.findViewById(R.id.companyView), "Demo");
        clickRow(task.findViewById(R.id.employeeView), "Jones");
        task.findViewById(R.id.saveButton).performClick();
        ShadowLooper.idleMainLooper();
        // A reassignment is sent as a "WO_StatusChange" carrying the new employee, and the local
        // owner changes from 1 to 2.
        ServerFixture.waitFor(() -> !server.pushed("WO_StatusChange").isEmpty());
        JsonObject sent = server.pushed("WO_StatusChange").get(0);
        assertEquals(2, sent.get("employeeid").getAsInt());
        assertEquals(501, sent.get("woid").getAsInt());
        assertEquals(2, Helper_WorkOrder.getOrder(app, 501).getOwner());
    }

    /** D05 rule: "complete" is refused until the owner has signed and the job elements are done; then it closes the order and sends status 2. */
    @Test
    public void completeNeedsOwnerSignature() throws Exception {
        TaskActivity task = openTask();
        menu(task, 9).performClick();                       // task complete
        ShadowLooper.idleMainLooper();
        // With owner sign-off on and no owner signature, the screen shows the signature-required
        // text and hides the submit button.
        assertEquals(app.getString(R.string.PX_operator_signature_required),
                ((TextView) task.findViewById(R.id.submit_text)).getText().toString());
        assertEquals(View.GONE, task.findViewById(R.id.submit_button).getVisibility());

        UP_WO_Signature sign = new UP_WO_Signature();       // as the owner's signature pad stores it
        sign.setWoid(501);
        sign.setType(1);
        sign.setSignature("c2lnbmVk");
        // The time is stored in milliseconds here.
        sign.setTime(System.currentTimeMillis());
        Helper_UP_WO_Signature.Save(app, sign);
        menu(task, 9).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, task.findViewById(R.id.return_wrapper).getVisibility());   // job elements still open
        // Both job items are marked done directly in the table, then the complete view is reopened
        // so it re-checks them.
        for (int id : new int[]{601, 602}) {
            com.tormevel.flexsummary.flexlibrary.content.model.data.WorkItem w = Helper_WOItem.getId(app, id);
            w.setStatus(2);
            Helper_WOItem.Update(app, w);
        }
        menu(task, 9).performClick();
        ShadowLooper.idleMainLooper();
        task.findViewById(R.id.submit_wrapper).performClick();
        ShadowLooper.idleMainLooper();
        // Completing sets the local status to 2 and sends the same status to the server, then the
        // task screen finishes.
        assertEquals(2, Helper_WorkOrder.getOrder(app, 501).getStatus());
        ServerFixture.waitFor(() -> !server.pushed("WO_StatusChange").isEmpty());
        assertEquals(2, server.pushed("WO_StatusChange").get(0).get("status").getAsInt());
        assertTrue(task.isFinishing());
    }

    /** D05 files / X4 gallery: "gallery" on the attachments menu, a picture picked: stored on the task for upload and listed. */
    @Test
    public void galleryPictureAddedToTask() throws Exception {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);   // the add menu needs a camera
        TaskActivity task = openTask();
        menu(task, 2).performClick();                       // attachments
        ShadowLooper.idleMainLooper();
        View gooey = task.findViewById(R.id.gooey_menu_gallery);
        // The gooey menu gets an 800 by 600 layout so the fixed tap coordinates below land on its
        // buttons.
        gooey.layout(0, 0, 800, 600);
        tap(gooey, 400, 500);                               // main button opens the menu
        tap(gooey, 515, 223);                               // third item: image from the gallery
        ShadowLooper.idleMainLooper();
        Intent pick = picked(task);
        // The chooser wraps the actual request in EXTRA_INTENT, which must be a GET_CONTENT pick.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) pick.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // A real 50 by 50 PNG is written to the cache, so the activity has a decodable image at
        // the returned URI.
        File png = new File(app.getCacheDir(), "roof.png");
        Bitmap b = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        try (FileOutputStream o = new FileOutputStream(png)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        // The result is delivered against the same chooser intent the activity started, so it
        // reaches that activity's result handling.
        shadowOf(task).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        ShadowLooper.idleMainLooper();
        UP_WO_photo[] photos = Helper_UP_WO_Photo.getWO(app, 501);
        assertEquals(1, photos.length);
        // The picked picture is stored as a single photo row for task 501 with media type 1.
        assertEquals(1, photos[0].getMediaType());
        assertEquals(app.getString(R.string.PX_file_successfully_added), ShadowToast.getTextOfLatestToast());
    }

    /** D05 files: a task picture loaded by id and saved again (as editing a saved server image does to set its file id)
     *  keeps the thumbnail the files list shows. */
    @Test
    public void pictureSavedAgainKeepsItsThumbnail() {
        UP_WO_photo photo = new UP_WO_photo();
        photo.setWoid(501);
        photo.setMediaType(1);
        photo.setFiletype("jpg");
        photo.setFiledata("full-size");
        photo.setThumbnail("thumbnail");
        // Save returns the new row id as a long; it is narrowed to int for getID.
        UP_WO_photo row = Helper_UP_WO_Photo.getID(app, (int) Helper_UP_WO_Photo.Save(app, photo));
        row.setFileid(42);
        Helper_UP_WO_Photo.Update(app, row);
        // After the update that sets file id 42, the row read back for task 501 must still hold
        // the thumbnail.
        assertEquals("thumbnail", Helper_UP_WO_Photo.getWO(app, 501)[0].getThumbnail());
    }

    /** Lets Dexter's permission screens answer (permissions already granted), then the chooser the activity started. */
    public static Intent picked(Activity a) {
        // Drains every started activity; each DexterActivity request is built and set up so its
        // permission flow can answer from the already granted permissions.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; )
            if (i.getComponent() != null && i.getComponent().getClassName().equals(DexterActivity.class.getName()))
                Robolectric.buildActivity(DexterActivity.class, i).setup();
        ShadowLooper.idleMainLooper();
        // Then scans the for-result starts and returns the first chooser; null means none was
        // started.
        for (Intent i; (i = shadowOf(a).getNextStartedActivityForResult().intent) != null; )
            if (Intent.ACTION_CHOOSER.equals(i.getAction())) return i;
        return null;
    }

    /** D05: time started then stopped on my task: its notification shows, then clears; one complete record for the order is queued (or sent). */
    @Test
    public void taskTimeStartStopQueuesRecord() throws Exception {
        TaskActivity task = openTask();
        android.app.NotificationManager notes = app.getSystemService(android.app.NotificationManager.class);
        menu(task, 10).performClick();                      // time: start
        ShadowLooper.idleMainLooper();
        // Notification 102 is the running-time notice; stop must cancel it.
        assertNotNull(shadowOf(notes).getNotification(102));
        menu(task, 10).performClick();                      // time: stop
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(notes).getNotification(102));
        // Waits until exactly one record exists, counting both uploaded and still-queued records.
        ServerFixture.waitFor(() -> times().size() == 1);
        JsonObject t = times().get(0);
        assertEquals("WO", t.get("source").getAsString());
        assertEquals(501, t.get("sourceid").getAsInt());
        assertEquals(EID, t.get("employeeid").getAsInt());
        assertEquals(1, t.get("complete").getAsInt());
        // The record is marked complete and its end is not before its start.
        assertTrue(t.get("endtime").getAsLong() >= t.get("starttime").getAsLong());
    }

    private List<JsonObject> times() {
        // The list is copied first, so adding local records does not change the server's own list.
        List<JsonObject> all = new ArrayList<>(server.pushed("TER_TimeManagement"));
        for (com.tormevel.flexsummary.flexlibrary.content.model.upload.timemanagement.UP_TER_TimeManagement t
                : com.tormevel.flexsummary.flexlibrary.content.helper.upload.timemanagement.Helper_UP_TER_Time.getPush(app))
            all.add(JsonParser.parseString(t.toString()).getAsJsonObject());
        return all;
    }

    private static void tap(View v, float x, float y) {
        // A DOWN and an UP at the same point, 10 ms apart, count as a tap.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The "interested in" and "created by me" widgets list what their screens select: a task I created for someone else shows in both, my own task (501, created by another) only in "interested in" (no CC rows: every open task). */
    @Test
    public void interestedAndCreatedWidgetsListTheirTasks() throws Exception {
        ServerFixture.sync(app, "workorders");
        long now = System.currentTimeMillis() / 1000;
        // Task 502 is created by user 1 and owned by 2, so it belongs to "created by me", while
        // 501 (creator 2, owner 1) does not.
        Helper_WorkOrder.insertHistoryList(app, new com.tormevel.flexsummary.flexlibrary.content.model.data.WorkOrder[]{new com.google.gson.Gson().fromJson(
                "{\"workorderId\": 502, \"projectid\": 1, \"category\": 4, \"name\": \"Paint fence\", \"number\": \"WO-502\", \"creator\": 1, \"companyid\": 0,"
                        + " \"owner\": 2, \"status\": 1, \"startdate\": " + (now - 3600) + ", \"duedate\": " + (now + 86400) + "}",
                com.tormevel.flexsummary.flexlibrary.content.model.data.WorkOrder.class)});
        RemoteViewsService.RemoteViewsFactory created = Robolectric.buildService(com.tormevel.flexsummary.flextask.widget.WidgetServiceCreatedByMe.class)
                .create().get().onGetViewFactory(new Intent());
        // Only onCreate is called, without onDataSetChanged, so the factories must load their rows
        // when created.
        created.onCreate();
        assertEquals(1, created.getCount());
        // The RemoteViews row is inflated into a throwaway FrameLayout parent so its heading text
        // can be read.
        TextView number = created.getViewAt(0).apply(app, new android.widget.FrameLayout(app)).findViewById(R.id.heading);
        assertEquals("WO-502", number.getText().toString());
        RemoteViewsService.RemoteViewsFactory interested = Robolectric.buildService(com.tormevel.flexsummary.flextask.widget.WidgetServiceInterestedIn.class)
                .create().get().onGetViewFactory(new Intent());
        interested.onCreate();
        // Both open tasks count for "interested in", 501 and 502.
        assertEquals(2, interested.getCount());
    }

    /** The daily clean-up removes the photos of tasks older than six months, not the photo of a file whose id equals such a task's id. */
    @Test
    public void oldTaskCleanupKeepsOtherTasksPhotos() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        Gson gson = new Gson();
        // Task 502 started 200 days ago, past the six-month limit; task 501 from the seed is not
        // stored locally in this test.
        Helper_WorkOrder.insertHistoryList(app, new WorkOrder[]{gson.fromJson(
                "{\"workorderId\": 502, \"projectid\": 1, \"name\": \"Old fence\", \"status\": 1, \"startdate\": " + (now - 200 * 86400L) + "}",
                WorkOrder.class)});
        // File 7 belongs to old task 502, while file 502 belongs to task 501; its id equals the
        // old task's id on purpose.
        Helper_WOFiles.insertHistoryList(app, new WOFiles[]{
                gson.fromJson("{\"wophotoId\": 7, \"woid\": 502, \"filename\": \"fence.jpg\", \"active\": 1}", WOFiles.class),
                gson.fromJson("{\"wophotoId\": 502, \"woid\": 501, \"filename\": \"roof.jpg\", \"active\": 1}", WOFiles.class)});
        // Photo files are named by file id, so "502.jpg" is task 501's file, not task 502's.
        File oldPhoto = new File(util_FileSystem.getPhotoPath(app, 10), "7.jpg");
        File roofPhoto = new File(util_FileSystem.getPhotoPath(app, 10), "502.jpg");
        assertTrue(oldPhoto.createNewFile() && roofPhoto.createNewFile());

        // Clean-up must select photos by the owning task's age, not by matching a file name to an
        // old task's id.
        Helper_WOFiles.getFilesOlderThan6Month(app);

        assertFalse("the old task's photo is removed", oldPhoto.exists());
        assertTrue("task 501's photo stays", roofPhoto.exists());
    }
}
