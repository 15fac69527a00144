/*
 * Drives one training day end to end under Robolectric. It seeds a signed-in user, rights, a
 * usergroup, two employees, a project and one active training day dated a minute ago. It then
 * opens the training home list, follows the row at position 0 into TrainingView, feeds that screen
 * an NFC scan as a new intent, and finishes the day through the side menu and its confirmation
 * dialog. The assertions read back what the screens wrote: an attendee row, one queued attendance
 * upload, the day marked closed, and a broadcast asking for a TM_attendance sync. Every step
 * shares the one Application and its stored data, so all seeding must happen before any activity
 * is built.
 */
package com.tormevel.flexsummary.flextmday.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.special.ResideMenu.ResideMenu;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Usergroups;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.training.Helper_TM_trainingDays;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.training.Helper_UP_TM_Attendance;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.training.Helper_UP_TM_attendees;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Usergroup;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.TM_trainingDays;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flextmday.ui.doTraining.TrainingView;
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
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrainingDayTest {

    /** H04: today's training day from the home list → attendee card scanned → finish: attendance submitted, day closed, queued as TM_attendance. */
    @Test
    public void attendanceIsTakenAndSubmitted() {
        Application app = RuntimeEnvironment.getApplication();
        Fixture.signIn(app, 5, 0, 3);
        // The branding colours are set on the connection state after sign-in and then stored back,
        // so the screens, which read it from storage, see both colours.
        ConnectionState cs = util_Persist.retrieveConnectionState(app);
        cs.setColour_light("#DDDDDD");
        cs.setColour_dark("#333333");
        util_Persist.storeConnectionState(app, cs);
        Fixture.allow(app, 3, "TMC", 1, 1, 0);
        Usergroup g = new Usergroup();
        g.setUsergroupsId(3);
        g.setActive(1);
        Helper_Usergroups.insertHistoryList(app, new Usergroup[]{g});
        Employee_m[] es = new Employee_m[2];
        // Employee ids come out as 5 and 9 (5 + 4 * i for i = 0 and 1). 5 is the same number
        // passed first to Fixture.signIn, and 9 is the employee the scan is later expected to
        // record.
        for (int i = 0; i < 2; i++) {
            es[i] = new Employee_m();
            es[i].setEmployeeId(5 + 4 * i);
            es[i].setFirstname("E" + i);
            es[i].setSurname("S" + i);
            es[i].setUsername("u" + i);
            es[i].setUsergroup(3);
            es[i].setStatus(1);
            es[i].setUser_active(1);
        }
        Helper_Employee.insertEmployeeList(app, es);
        Fixture.plainProject(app, 7, "Site 7");
        TM_trainingDays day = new TM_trainingDays();
        day.setTrainingdaysId(11);
        day.setCourseid(4);
        day.setCoursename("First aid");
        day.setProjectid(7);
        // The date is in epoch seconds and one minute back, so the day is dated today and is not
        // in the future. It falls on the day before only if the test runs within the first minute
        // after midnight.
        day.setDate(System.currentTimeMillis() / 1000L - 60);
        day.setActive(1);
        // The day starts with an empty attendance array, so the only attendee at the end is the
        // scanned one.
        day.setAttendance("[]");
        Helper_TM_trainingDays.insertGroupList(app, new TM_trainingDays[]{day});

        TrainingHomeActivity home = Robolectric.buildActivity(TrainingHomeActivity.class).setup().get();
        // The sync-completed broadcast is sent by hand, and the main looper is drained so that
        // whatever the home screen does on it has run before the list is read.
        app.sendBroadcast(new Intent("com.tormevel.flexsummary.SyncCompleted"));
        ShadowLooper.idleMainLooper();
        RecyclerView days = home.findViewById(R.id.recycleView);
        // Robolectric does not lay the list out here, so it is measured and laid out by hand to
        // give the row at position 0 a view holder to find.
        days.measure(0, 0);
        days.layout(0, 0, 1000, 1000);
        OnScreen.assertHeaderReads(days.findViewHolderForAdapterPosition(0).itemView); // though the project's category has no colour
        days.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.history_edit_tag).performClick();
        // The edit tag only records the next activity as an intent. Its "ttxid" extra must carry
        // the training day id, 11.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(11, next.getIntExtra("ttxid", 0));

        // TrainingView is built from that same intent, so it opens day 11.
        ActivityController<TrainingView> c = Robolectric.buildActivity(TrainingView.class, next).setup();
        // The card scan arrives as an ACTION_NDEF_DISCOVERED intent holding one plain-text MIME
        // record. It is delivered through newIntent, and the looper is drained so the scan is
        // handled before the check.
        Intent scan = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED);
        scan.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{new NdefMessage(
                NdefRecord.createMime("text/plain", "01demo@@@@@@@@@@@@0000000000000009".getBytes(StandardCharsets.UTF_8)))});
        c.newIntent(scan);
        ShadowLooper.idleMainLooper();
        // Looks up the attendee record for day 11 and employee 9. A non-null result shows the
        // scanned card was matched to the second seeded employee.
        assertNotNull(Helper_UP_TM_attendees.getEmployeeTraining(app, 11, 0, 9));

        TrainingView view = c.get();
        // The ResideMenu is the first child of the decor view. The last item of its left menu
        // finishes the day and raises a confirmation dialog, whose positive button is then
        // pressed.
        List<com.special.ResideMenu.ResideMenuItem> items = ((ResideMenu) ((ViewGroup) view.getWindow().getDecorView()).getChildAt(0))
                .getMenuItems(ResideMenu.DIRECTION_LEFT);
        items.get(items.size() - 1).performClick();
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // After confirming, the screen is closing, exactly one attendance upload is queued, day 11
        // has closed set to 1, and one of the broadcasts carries syncTYPE TM_attendance.
        assertTrue(view.isFinishing());
        assertEquals(1, Helper_UP_TM_Attendance.totalCountPush(app));
        assertEquals(1, Helper_TM_trainingDays.getId(app, 11).getClosed());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertTrue(sent.stream().anyMatch(i -> "TM_attendance".equals(i.getStringExtra("syncTYPE"))));
    }
}
