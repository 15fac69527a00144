/*
 * Robolectric tests of the induction module. They cover a session built through the home, start
 * and session screens and then submitted, a scheduled session deleted from the home list or
 * through the delete callback, a start form recreated before any change, and a submit refused for
 * a future date and then repeated. seed signs employee 5 into group 3, grants the TOR module to
 * the group, and adds active project 7 with employees 5 and 9 on it. Each home screen is sent the
 * SyncCompleted broadcast and the looper is idled before it is used. Results are read from the
 * local orientation, attendance and event tables and from the broadcasts carrying a "syncTYPE"
 * extra.
 */
package com.tormevel.flexsummary.flexorientation.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.special.ResideMenu.ResideMenu;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.training.Helper_Orientations;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.Orientations;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_Events;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.training.Helper_UP_Attendance;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.training.Helper_UP_Orientation;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_TOR_Orientation;
import com.tormevel.flexsummary.flexlibrary.ui.util_Dialog;
import com.tormevel.flexsummary.flexorientation.ui.doOrientation.OrientationView;
import com.tormevel.flexsummary.testsupport.Fixture;
import com.tormevel.flexsummary.testsupport.OnScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrientationTest {

    /**
     * Returns the same application it seeded, so each test can read the tables it filled.
     */
    static Application seed() {
        Application app = RuntimeEnvironment.getApplication();
        Fixture.signIn(app, 5, 0, 3);
        Fixture.allow(app, 3, "TOR", 1, 1, 0);
        Project p = new Project();
        p.setProjectid(7);
        p.setSitename("Site 7");
        p.setActive(1);
        Helper_Project.insertProjectList(app, new Project[]{p});
        Employee_m[] es = new Employee_m[2];
        for (int i = 0; i < 2; i++) {
            es[i] = new Employee_m();
            // 5 + 4 * i gives ids 5 and 9: employee 5 is the signed-in user and presenter, and
            // employee 9 is the one other person on project 7.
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

    /** H03: home "new" → project and type → session screen → attendee card scanned → submit: completed and queued as up_orientation. */
    @Test
    public void inductionWithAttendeeIsSubmitted() {
        Application app = seed();
        OrientationHomeActivity home = Robolectric.buildActivity(OrientationHomeActivity.class).setup().get();
        // The completion broadcast is sent and the looper idled before the menu is used, so any
        // receiver the home screen registered has handled it.
        app.sendBroadcast(new Intent("com.tormevel.flexsummary.SyncCompleted"));
        ShadowLooper.idleMainLooper();
        ((BottomNavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.mnu_new, 0);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(OrientationStart.class.getName(), next.getComponent().getClassName());

        OrientationStart start = Robolectric.buildActivity(OrientationStart.class, next).setup().get();
        // Saving with no project chosen is refused with a toast, and no screen is started.
        start.findViewById(R.id.saveButton).performClick();
        assertEquals(start.getString(R.string.PX_no_PROJECTTEXT_selected), ShadowToast.getTextOfLatestToast());
        RecyclerView projects = start.findViewById(R.id.projectView);
        // The list is measured and laid out so position 0 has a view holder; it holds project 7,
        // the only project seeded.
        projects.measure(0, 0);
        projects.layout(0, 0, 1000, 1000);
        projects.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card_view).performClick();
        start.findViewById(R.id.saveButton).performClick();
        next = shadowOf(start).getNextStartedActivity();
        assertEquals(OrientationView.class.getName(), next.getComponent().getClassName());
        // lttxid is the local id of the induction row the start screen saved; the checks below
        // look that row up.
        int id = next.getIntExtra("lttxid", 0);

        ActivityController<OrientationView> c = Robolectric.buildActivity(OrientationView.class, next).setup();
        // The card scan arrives as an NDEF intent passed to newIntent, as it would reach a screen
        // that is already open, with a text/plain record as its payload.
        Intent scan = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED);
        scan.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{new NdefMessage(
                NdefRecord.createMime("text/plain", "01demo@@@@@@@@@@@@0000000000000009".getBytes(StandardCharsets.UTF_8)))});
        c.newIntent(scan);
        ShadowLooper.idleMainLooper();
        // After the scan, an attendance row for employee 9 must exist on this session.
        assertEquals(9, Helper_UP_Attendance.getEmployeeCourse(app, id, 0, 9, true, 16).getEid());

        OrientationView view = c.get();
        // The side menu is the first child of the window's decor view; the test submits with the
        // last item on its left side.
        List<com.special.ResideMenu.ResideMenuItem> items = ((ResideMenu) ((ViewGroup) view.getWindow().getDecorView()).getChildAt(0))
                .getMenuItems(ResideMenu.DIRECTION_LEFT);
        items.get(items.size() - 1).performClick();
        ShadowLooper.idleMainLooper();
        // Submitting asks for confirmation; the positive button confirms it, and the looper is
        // idled so the send completes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(view.isFinishing());
        // The row is marked completed, and type 1 is the induction type chosen on the start
        // screen.
        assertEquals(1, Helper_UP_Orientation.getOrientation(app, id).getCompleted());
        assertEquals(1, Helper_UP_Orientation.getOrientation(app, id).getTypeid());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // A broadcast with syncTYPE "up_orientation" shows the completed session was queued for
        // upload.
        assertTrue(sent.stream().anyMatch(i -> "up_orientation".equals(i.getStringExtra("syncTYPE"))));
    }

    /** H03: a scheduled session deleted from the home list is set inactive and a TOR_Course_Delete event is queued. */
    @Test
    public void scheduledSessionIsDeletedFromList() {
        Application app = seed();
        // The TOR rights are granted again with the last value set to 1.
        Fixture.allow(app, 3, "TOR", 1, 1, 1); // deleting a scheduled session needs the admin right
        Fixture.plainCategory(app, 7);
        Orientations o = new Orientations();
        o.setCoursesId(15);
        o.setOwner(5);
        o.setProjectid(7);
        o.setStatus(1);
        // Course 15, owned by the signed-in employee on project 7, with status 1, so it lists as
        // an active scheduled session.
        Helper_Orientations.insertHistoryList(app, new Orientations[]{o});

        OrientationHomeActivity home = Robolectric.buildActivity(OrientationHomeActivity.class).setup().get();
        app.sendBroadcast(new Intent("com.tormevel.flexsummary.SyncCompleted"));
        ShadowLooper.idleMainLooper();
        RecyclerView list = home.findViewById(R.id.recycleView);
        // Only rows on screen have view holders, so each position is scrolled to and laid out at
        // an exact 1000 by 2000 before its holder is read.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            list.measure(1000 | View.MeasureSpec.EXACTLY, 2000 | View.MeasureSpec.EXACTLY);
            list.layout(0, 0, 1000, 2000);
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            View tag = row == null ? null : row.itemView.findViewById(R.id.history_delete_tag);
            // The delete tag is matched on "200_15", which pairs 200 with course 15 as in the
            // onDialogDeleteLocalSelected call in the next test.
            if (tag != null && "200_15".equals(tag.getTag())) {
                OnScreen.assertHeaderReads(row.itemView); // though the project's category has no colour
                tag.performClick();
            }
        }
        // The delete is confirmed, and the looper idled, before the course row and event queue are
        // read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(0, Helper_Orientations.getCourse(app, 15).getStatus());
        // The event is the first one queued, since this test queues no other event.
        assertEquals("TOR_Course_Delete", Helper_Events.getPush(app)[0].getSource());
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "up_events".equals(i.getStringExtra("syncTYPE"))));
    }

    /** A scheduled session whose course a sync already removed locally is deleted without a crash; the delete event is still queued. */
    @Test
    public void scheduledSessionGoneLocallyIsDeleted() {
        Application app = seed();
        OrientationHomeActivity home = Robolectric.buildActivity(OrientationHomeActivity.class).setup().get();
        app.sendBroadcast(new Intent("com.tormevel.flexsummary.SyncCompleted"));
        ShadowLooper.idleMainLooper();
        // The delete callback is called directly for course 15, which was never inserted here, as
        // a session a sync already removed locally.
        home.onDialogDeleteLocalSelected(util_Dialog.APP_BUTTON_POSITIVE, 15, 200);
        // The event's source id is the course id as text.
        assertEquals("15", Helper_Events.getPush(app)[0].getSourceid());
    }

    /** A new induction form recreated (e.g. rotated) before any change still saves its date and presenter. */
    @Test
    public void recreatedStartKeepsDateAndPresenter() {
        Application app = seed();
        // The form is recreated before any field changes, so the checks below use the values set
        // again on recreation.
        ActivityController<OrientationStart> c = Robolectric.buildActivity(OrientationStart.class).setup();
        c.recreate();
        OrientationStart start = c.get();
        RecyclerView projects = start.findViewById(R.id.projectView);
        projects.measure(0, 0);
        projects.layout(0, 0, 1000, 1000);
        projects.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card_view).performClick();
        start.findViewById(R.id.saveButton).performClick();
        // The saved row is found through the lttxid extra of the screen that save started.
        UP_TOR_Orientation o = Helper_UP_Orientation.getOrientation(app, shadowOf(start).getNextStartedActivity().getIntExtra("lttxid", 0));
        // The presenter is the signed-in employee, 5.
        assertEquals(5, o.getPresenter());
        assertTrue(o.getDate() != null && o.getDate() > 0);
    }

    /** A submit refused for a future date, then repeated after the date is corrected, sends and closes the session. */
    @Test
    public void submitAfterFutureDateCorrectedFinishes() {
        Application app = seed();
        UP_TOR_Orientation o = new UP_TOR_Orientation();
        o.setProjectid(7);
        o.setTypeid(1);
        o.setOwner(5);
        o.setPresenter(5);
        // Dates are in seconds here: one day ahead of now, 86400 s, the kind of date the submit
        // refuses.
        o.setDate(System.currentTimeMillis() / 1000 + 86400);
        o.setLocalId((int) Helper_UP_Orientation.Save(app, o));
        Intent open = new Intent(app, OrientationView.class).putExtra("ttx_type", 100).putExtra("lttxid", o.getLocalId());
        OrientationView view = Robolectric.buildActivity(OrientationView.class, open).setup().get();
        List<com.special.ResideMenu.ResideMenuItem> items = ((ResideMenu) ((ViewGroup) view.getWindow().getDecorView()).getChildAt(0))
                .getMenuItems(ResideMenu.DIRECTION_LEFT);
        // The first pass, date 0, leaves the future date in place and expects the screen to stay
        // open; the second writes a date an hour ago and expects the submit to finish the screen.
        for (long date : new long[]{0, System.currentTimeMillis() / 1000 - 3600}) {
            if (date > 0) {
                o.setDate(date); // the date corrected
                Helper_UP_Orientation.Update(app, o);
            }
            items.get(items.size() - 1).performClick();
            ShadowLooper.idleMainLooper();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(date > 0, view.isFinishing());
        }
        // Completed is 1 after the second, accepted submit.
        assertEquals(1, Helper_UP_Orientation.getOrientation(app, o.getLocalId()).getCompleted());
    }
}
