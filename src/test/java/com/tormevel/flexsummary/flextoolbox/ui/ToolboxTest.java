/*
 * Robolectric tests that drive the toolbox screens end to end against a locally seeded database.
 * Each test seeds a session, a project and two employees through seed, builds activities with
 * Robolectric and taps real views, then checks stored rows, toasts and broadcast intents. Moving
 * between screens means reading the next started intent from the shadow and building that activity
 * from it, so extras such as lttxid carry the record id across. Broadcasts and dialog callbacks
 * queued on the main looper only run at ShadowLooper.idleMainLooper, which is why it follows each
 * broadcast and click whose effect is asserted.
 */
package com.tormevel.flexsummary.flextoolbox.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.special.ResideMenu.ResideMenu;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.util.notifications.ToolboxNotifications;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.training.Helper_TTX_Library;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.training.Helper_ToolboxTalks;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_Events;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.training.Helper_UP_Attendance;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.training.Helper_UP_Toolbox;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.TTX_Library;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.ToolboxTalk;
import com.tormevel.flexsummary.flextoolbox.ui.doToolbox.ToolboxView;
import com.tormevel.flexsummary.testsupport.Fixture;
import com.tormevel.flexsummary.testsupport.OnScreen;
import com.tormevel.flexsummary.utilities.util_Persist;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.List;
import static org.junit.Assert.assertNull;
import android.widget.ListView;
import com.tormevel.flexsummary.flexconnector.sync.SyncUtils;
import com.tormevel.flexsummary.flexconnector.ui.SyncHistoryActivity;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_TTX_Toolbox;
import com.tormevel.flexsummary.flexlibrary.ui.projectSelect.ExportedActivity;

@RunWith(RobolectricTestRunner.class)
public class ToolboxTest {

    /**
     * Seeds what every test here needs and returns the application: a session via Fixture.signIn,
     * a "TTX" grant whose final argument is admin (0 or 1 in these tests), active project 7, and
     * two active employees on that project. Each test calls it first, because the screens read
     * these rows when they open.
     */
    static Application seed(int admin) {
        Application app = RuntimeEnvironment.getApplication();
        Fixture.signIn(app, 5, 0, 3);
        Fixture.allow(app, 3, "TTX", 1, 1, admin);
        Project p = new Project();
        p.setProjectid(7);
        p.setSitename("Site 7");
        p.setActive(1);
        Helper_Project.insertProjectList(app, new Project[]{p});
        Employee_m[] es = new Employee_m[2];
        for (int i = 0; i < 2; i++) {
            es[i] = new Employee_m();
            // Ids come out as 5 + 4 * 0 = 5 and 5 + 4 * 1 = 9. Employee 9 is the attendee the NFC
            // scan test expects, and 5 is the owner given to the seeded talks.
            es[i].setEmployeeId(5 + 4 * i);
            es[i].setFirstname("E" + i);
            es[i].setSurname("S" + i);
            es[i].setUsername("u" + i);
            es[i].setUsergroup(3);
            es[i].setStatus(1);
            es[i].setUser_active(1);
            es[i].setProjectid(7);
        }
        Helper_Employee.insertEmployeeList(app, es);
        return app;
    }

    /** H01: home "new" → project and topic → talk screen → attendee card scanned → submit: completed and queued as up_toolbox. */
    @Test
    public void toolboxTalkWithAttendeeIsSubmitted() {
        Application app = seed(0);
        ToolboxHomeActivity home = Robolectric.buildActivity(ToolboxHomeActivity.class).setup().get();
        // The broadcast is queued on the main looper, so idleMainLooper must run to deliver it
        // before the home screen is used.
        app.sendBroadcast(new Intent("com.tormevel.flexsummary.SyncCompleted"));
        ShadowLooper.idleMainLooper();
        ((BottomNavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.mnu_new, 0);
        // performIdentifierAction runs the menu item's action just as a tap on the "new" tab
        // would, and that tap must start ToolboxStart.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ToolboxStart.class.getName(), next.getComponent().getClassName());

        ToolboxStart start = Robolectric.buildActivity(ToolboxStart.class, next).setup().get();
        // Save is pressed three times to walk the validation order. The first press has no project
        // chosen, the second has a project but an empty topic, and only the third, with both set,
        // starts ToolboxView.
        start.findViewById(R.id.saveButton).performClick();
        assertEquals(start.getString(R.string.PX_no_PROJECTTEXT_selected), ShadowToast.getTextOfLatestToast());
        RecyclerView projects = start.findViewById(R.id.projectView);
        // measure(0, 0) passes UNSPECIFIED specs, and layout then gives the list a 1000 by 1000
        // area. That lets row 0 (project 7, the only one) get a bound view holder; without it,
        // findViewHolderForAdapterPosition returns null.
        projects.measure(0, 0);
        projects.layout(0, 0, 1000, 1000);
        projects.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card_view).performClick();
        start.findViewById(R.id.saveButton).performClick();
        assertEquals(start.getString(R.string.PX_no_topic_entered), ShadowToast.getTextOfLatestToast());
        ((EditText) start.findViewById(R.id.text_jobname)).setText("Ladders");
        start.findViewById(R.id.saveButton).performClick();
        next = shadowOf(start).getNextStartedActivity();
        assertEquals(ToolboxView.class.getName(), next.getComponent().getClassName());
        // lttxid is the local id of the new talk record, and the later attendance and
        // Helper_UP_Toolbox lookups use it.
        int id = next.getIntExtra("lttxid", 0);

        ActivityController<ToolboxView> c = Robolectric.buildActivity(ToolboxView.class, next).setup();
        // An NDEF_DISCOVERED intent with one text/plain MIME record is what a card read delivers.
        // newIntent hands it to the already running ToolboxView through onNewIntent.
        Intent scan = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED);
        scan.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{new NdefMessage(
                NdefRecord.createMime("text/plain", "01demo@@@@@@@@@@@@0000000000000009".getBytes(StandardCharsets.UTF_8)))});
        c.newIntent(scan);
        ShadowLooper.idleMainLooper();
        // The attendance row for this talk must belong to employee 9, the second seeded employee.
        assertEquals(9, Helper_UP_Attendance.getEmployeeCourseToolbox(app, id, 0, 9, true, 1).getEid());

        ToolboxView view = c.get();
        // The ResideMenu sits as the decor view's first child. The last item of its left menu is
        // the submit entry, and the positive button of the confirm dialog it shows does the send.
        List<com.special.ResideMenu.ResideMenuItem> items = ((ResideMenu) ((ViewGroup) view.getWindow().getDecorView()).getChildAt(0))
                .getMenuItems(ResideMenu.DIRECTION_LEFT);
        items.get(items.size() - 1).performClick();
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(view.isFinishing());
        assertEquals(1, Helper_UP_Toolbox.getToolbox(app, id).getCompleted());
        assertEquals("Ladders", Helper_UP_Toolbox.getToolbox(app, id).getTopic());
        // getBroadcastIntents keeps every broadcast sent during the test, so anyMatch is used
        // rather than checking only the last one.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertTrue(sent.stream().anyMatch(i -> "up_toolbox".equals(i.getStringExtra("syncTYPE"))));
    }

    /** H01: a talk whose submit was refused for a future date is submitted once its date is corrected. */
    @Test
    public void talkSubmittedAfterFutureDateCorrected() {
        Application app = seed(0);
        UP_TTX_Toolbox talk = new UP_TTX_Toolbox();
        talk.setProjectid(7);
        talk.setTopic("Ladders");
        // The date is in epoch seconds: now / 1000 + 86400 puts the talk one day ahead, which
        // submit must refuse.
        talk.setDate(System.currentTimeMillis() / 1000 + 86400);
        int id = (int) Helper_UP_Toolbox.Save(app, talk);
        ToolboxView view = Robolectric.buildActivity(ToolboxView.class,
                new Intent().putExtra("ttx_type", 100).putExtra("lttxid", id)).setup().get();
        List<com.special.ResideMenu.ResideMenuItem> items = ((ResideMenu) ((ViewGroup) view.getWindow().getDecorView()).getChildAt(0))
                .getMenuItems(ResideMenu.DIRECTION_LEFT);
        items.get(items.size() - 1).performClick();
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // A refused submit shows the future-date toast and leaves the screen open, so the same
        // menu items can be tapped again below.
        assertEquals(view.getString(R.string.PX_cannot_send_with_future_date), ShadowToast.getTextOfLatestToast());
        assertFalse(view.isFinishing());

        // The record is re-read and updated in the database while the screen stays open, with the
        // date now 60 seconds in the past. The second submit can only pass if its check sees this
        // stored date.
        talk = Helper_UP_Toolbox.getToolbox(app, id);
        talk.setDate(System.currentTimeMillis() / 1000 - 60);
        Helper_UP_Toolbox.Update(app, talk);
        items.get(items.size() - 1).performClick();
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(view.isFinishing());
    }

    /** H02: a scheduled course deleted from the home list is set inactive and a TTX_Course_Delete event is queued. */
    @Test
    public void scheduledCourseIsDeletedFromList() {
        Application app = seed(1);
        Fixture.plainCategory(app, 7);
        ToolboxTalk t = new ToolboxTalk();
        t.setToolboxId(15);
        t.setTopic("Scaffolds");
        t.setOwner(5);
        t.setProjectid(7);
        t.setStatus(1);
        t.setPresenter_other("");
        // Talk 15 is owned by employee 5 on project 7 with status 1. A status of 0 after the
        // delete is what marks it inactive.
        Helper_ToolboxTalks.insertHistoryList(app, new ToolboxTalk[]{t});

        ToolboxHomeActivity home = Robolectric.buildActivity(ToolboxHomeActivity.class).setup().get();
        app.sendBroadcast(new Intent("com.tormevel.flexsummary.SyncCompleted"));
        ShadowLooper.idleMainLooper();
        RecyclerView list = home.findViewById(R.id.recycleView);
        // Row 1 is the talk's row. Scrolling there and laying the list out at an exact 1000 by
        // 2000 (size OR'ed with MeasureSpec.EXACTLY) makes its view holder exist.
        list.scrollToPosition(1);
        list.measure(1000 | android.view.View.MeasureSpec.EXACTLY, 2000 | android.view.View.MeasureSpec.EXACTLY);
        list.layout(0, 0, 1000, 2000);
        OnScreen.assertHeaderReads(list.findViewHolderForAdapterPosition(1).itemView); // though the project's category has no colour
        // The row's delete tag opens a confirm dialog, and only its positive button deletes.
        // idleMainLooper lets the queued work finish before the asserts run.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.history_delete_tag).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(0, Helper_ToolboxTalks.getCourse(app, 15).getStatus());
        // getPush returns the queued events, and the delete's event must be the first one. Its
        // upload is requested by a broadcast whose syncTYPE is up_events.
        assertEquals("TTX_Course_Delete", Helper_Events.getPush(app)[0].getSource());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertTrue(sent.stream().anyMatch(i -> "up_events".equals(i.getStringExtra("syncTYPE"))));
    }

    /** H01: tapping the toolbox notification of an outstanding talk marks it seen and opens the toolbox home. */
    @Test
    public void notificationOpensToolboxHome() throws Exception {
        Application app = seed(1);
        ToolboxTalk t = new ToolboxTalk();
        t.setToolboxId(16);
        t.setTopic("Ladders");
        t.setOwner(5);
        t.setProjectid(7);
        t.setStatus(1);
        t.setPresenter_other("");
        Helper_ToolboxTalks.insertHistoryList(app, new ToolboxTalk[]{t});
        // processNotifications builds notifications from the stored session, so outstanding talk
        // 16, owned by employee 5, produces the notification fetched by id 203.
        ToolboxNotifications.processNotifications(app, util_Persist.retrieveSession(app));
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(203);
        // Sending the PendingIntent starts its activity from the application, which Robolectric
        // records as the app's next started activity.
        n.contentIntent.send();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ToolboxHomeActivity.class.getName(), next.getComponent().getClassName());
        // Opening the talk from the notification must also mark it read: nothing stays outstanding
        // for employee 5, and the read stamp is set.
        assertTrue(Helper_ToolboxTalks.getMyOutstanding(app, 5).isEmpty());
        // Epoch seconds for the present lie below Integer.MAX_VALUE (2147483647), while the same
        // instant in milliseconds is about a thousand times larger. This bound therefore tells the
        // two units apart.
        assertTrue(Helper_ToolboxTalks.getCourse(app, 16).getRead_assigned_date() > Integer.MAX_VALUE);   // the stamp as stored, in milliseconds
    }

    /** H0x: a talk exported and kept on the device is deleted from the sync history's exported list by its row's delete. */
    @Test
    public void exportedTalkDeleted() {
        Application app = seed(0);
        UP_TTX_Toolbox talk = new UP_TTX_Toolbox();
        // Both the completed and exported flags are set, so the saved talk is a record the
        // exported screen lists.
        talk.setCompleted(1);
        talk.setExported(1);
        talk.setProjectid(7);
        talk.setTopic("Ladders");
        int id = (int) Helper_UP_Toolbox.Save(app, talk);
        // InitSyncMaster runs before the history screen is built. The type extra up_toolbox is the
        // same syncTYPE that toolbox uploads use.
        SyncUtils.InitSyncMaster(app);
        SyncHistoryActivity history = Robolectric.buildActivity(SyncHistoryActivity.class,
                new Intent().putExtra("type", "up_toolbox")).setup().get();
        // The delete menu action starts ExportedActivity, which is built here from the intent the
        // shadow recorded.
        shadowOf(history).clickMenuItem(R.id.action_delete);
        ExportedActivity exported = Robolectric.buildActivity(ExportedActivity.class, shadowOf(history).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        ListView rows = exported.findViewById(R.id.list_clear);
        // getView(0, null, rows) asks the adapter for row 0 directly, so no layout pass is needed
        // to reach its delete tag.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.history_delete_tag).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Confirming the delete removes the record, so the lookup by id returns null.
        assertNull(Helper_UP_Toolbox.getToolbox(app, id));
    }

    /** H01 "library": the topic is picked from the library's list, which lies on its own white panel. */
    @Test
    public void topicPickedFromLibrary() {
        Application app = seed(0);
        TTX_Library[] talks = new TTX_Library[2];
        for (int i = 0; i < 2; i++) {
            talks[i] = new TTX_Library();
            talks[i].setToolboxlibId(21 + i);
            talks[i].setName(i == 0 ? "Ladders" : "Noise");
            talks[i].setActive(1);
        }
        Helper_TTX_Library.insertHistoryList(app, talks);
        ToolboxHomeActivity home = Robolectric.buildActivity(ToolboxHomeActivity.class).setup().get();
        app.sendBroadcast(new Intent("com.tormevel.flexsummary.SyncCompleted"));
        ShadowLooper.idleMainLooper();
        ((BottomNavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.mnu_new, 0);
        ToolboxStart start = Robolectric.buildActivity(ToolboxStart.class, shadowOf(home).getNextStartedActivity()).setup().get();

        // The library button shows a Dialog rather than starting a screen, so the test reads it
        // back with ShadowDialog.getLatestDialog.
        start.findViewById(R.id.selectFromLibrary).performClick();
        Dialog library = ShadowDialog.getLatestDialog();
        assertTrue(Fixture.opaquePanel(library));
        ListView topics = library.findViewById(R.id.listView);
        // populateItems makes the ListView create its rows so that performItemClick can fire.
        // Position 1 is Noise by both insertion order and name order.
        shadowOf(topics).populateItems();
        shadowOf(topics).performItemClick(1);
        // Picking a topic copies its name into the topic field and dismisses the dialog.
        assertEquals("Noise", ((EditText) start.findViewById(R.id.text_jobname)).getText().toString());
        assertFalse(library.isShowing());
    }

    /** H01 project search: typing a search while a project has no reference keeps the list working. */
    @Test
    public void projectSearchWithProjectWithoutReference() {
        Application app = seed(0);
        Project noRef = new Project();
        noRef.setProjectid(8);
        noRef.setSitename("Site 8");
        // Project 8 has a null reference, which is the case the search must cope with while it
        // filters.
        noRef.setProjectReference(null);
        noRef.setActive(1);
        Helper_Project.insertProjectList(app, new Project[]{noRef});
        ToolboxHomeActivity home = Robolectric.buildActivity(ToolboxHomeActivity.class).setup().get();
        app.sendBroadcast(new Intent("com.tormevel.flexsummary.SyncCompleted"));
        ShadowLooper.idleMainLooper();
        ((BottomNavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.mnu_new, 0);
        ToolboxStart start = Robolectric.buildActivity(ToolboxStart.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView projects = start.findViewById(R.id.projectView);
        // Both active projects are listed before any search.
        assertEquals(2, projects.getAdapter().getItemCount());

        ((EditText) start.findViewById(R.id.search_project)).setText("7");   // only "Site 7" matches
        // Idling lets any work posted by the text change finish before the count is read.
        ShadowLooper.idleMainLooper();
        assertEquals(1, projects.getAdapter().getItemCount());
    }
}
