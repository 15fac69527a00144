/*
 * Robolectric tests drive the check-in screen end to end. Each seeds the local database and the
 * stored session through the helper classes, builds the activity, then either feeds it NFC
 * discoveries as new intents or taps its project picker. Results are read back from the same
 * helpers (queued check-ins and events, employee status, the stored session) and from
 * Robolectric's record of broadcasts, dialogs and toasts. Seeding has to finish before the
 * activity is built. AsyncTask work is forced onto the calling thread first, so database writes
 * are done before the asserts run.
 */
package com.tormevel.flexsummary.flextimesupervisor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.view.View;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.tormevel.flexsummary.R;

import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.training.Helper_ManditoryTraining;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_Events;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_TA_CheckIn;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Usergroups;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Usergroup;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.ManditoryTraining;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.testsupport.Fixture;
import com.tormevel.flexsummary.utilities.util_Persist;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CheckInTest {

    /** H06: an employee card scanned at the project is checked in and queued; missing mandatory training raises TM_failedManditory. */
    @Test
    public void cardScanChecksInAndFlagsMissingTraining() {
        Application app = RuntimeEnvironment.getApplication();
        // The returned session is changed below but only counts once util_Persist.storeSession
        // writes it back, which happens before the activity is built.
        Session s = Fixture.signIn(app, 5, 0, 3);
        Fixture.allow(app, 3, "TA", 1, 1, 0);
        Project p = new Project();
        p.setProjectid(7);
        p.setSitename("Site 7");
        p.setActive(1);
        Helper_Project.insertProjectList(app, new Project[]{p});
        Usergroup g = new Usergroup();
        g.setUsergroupsId(3);
        g.setActive(1);
        Helper_Usergroups.insertHistoryList(app, new Usergroup[]{g});
        // The session's project id matches the seeded project, so the check-in queued by the scan
        // carries 7, as asserted below.
        s.setSession_pid(7);
        util_Persist.storeSession(app, s);
        Employee_m e = new Employee_m();
        e.setEmployeeId(9);
        e.setFirstname("Ann");
        e.setSurname("Lee");
        e.setStatus(1);
        Helper_Employee.insertEmployeeList(app, new Employee_m[]{e});
        ManditoryTraining m = new ManditoryTraining();
        m.setMandatorytrainingId(1);
        m.setProjectid(7);
        // Modules holds a JSON array of module ids as strings. No training record for employee 9
        // is seeded, so module "4" stays outstanding and the scan should raise the
        // failed-mandatory event.
        m.setModules("[\"4\"]");
        m.setActive(1);
        Helper_ManditoryTraining.insertHistoryList(app, new ManditoryTraining[]{m});
        // The shadow LocationManager reports the GPS provider as enabled to the screen.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        // Runs every AsyncTask inline on the calling thread instead of a background pool, so work
        // the screen starts has written its rows before the asserts read them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // setup() takes the activity through create, start and resume, so it is in the foreground
        // before an intent arrives.
        ActivityController<CheckInActivity> c = Robolectric.buildActivity(CheckInActivity.class).setup();
        Intent scan = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED);
        // One NDEF message with a single text/plain MIME record carries the card payload bytes
        // under EXTRA_NDEF_MESSAGES, as a real tag discovery would.
        scan.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{new NdefMessage(
                NdefRecord.createMime("text/plain", "01demo@@@@@@@@@@@@0000000000000009".getBytes(StandardCharsets.UTF_8)))});
        // Delivers the scan through onNewIntent on the running activity rather than starting a new
        // one.
        c.newIntent(scan);
        // Runs the work the scan posted to the main thread; without this, the asserts would see
        // nothing queued.
        ShadowLooper.idleMainLooper();

        assertEquals(1, Helper_TA_CheckIn.totalCountPush(app));
        assertEquals(7, Helper_TA_CheckIn.getPush(app)[0].getProjectid());
        assertEquals(1, Helper_Employee.getEmployee(app, 9).getTa_status());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Counts only broadcasts whose syncTYPE is up_ta_checkin and expects exactly one, so a
        // duplicate sync request also fails the test.
        assertEquals(1, sent.stream().filter(i -> "up_ta_checkin".equals(i.getStringExtra("syncTYPE"))).count());
        // Only the first queued event is checked, so the failed-mandatory event must be queued
        // ahead of any other.
        assertEquals("TM_failedManditory", Helper_Events.getPush(app)[0].getSource());
    }

    /** H06 "change project": the projects are listed on the picker's own white panel; the second one picked becomes the session's project. */
    @Test
    public void projectPickedFromList() {
        Application app = RuntimeEnvironment.getApplication();
        Session s = Fixture.signIn(app, 5, 0, 3);
        Fixture.allow(app, 3, "TA", 1, 1, 0);
        // Two projects, 7 "Depot" and 8 "Yard", so the picker has two rows and picking the second
        // must change the session from 7 to 8.
        Project[] ps = new Project[2];
        for (int i = 0; i < 2; i++) {
            ps[i] = new Project();
            ps[i].setProjectid(7 + i);
            ps[i].setSitename(i == 0 ? "Depot" : "Yard");
            ps[i].setActive(1);
        }
        Helper_Project.insertProjectList(app, ps);
        s.setSession_pid(7);
        util_Persist.storeSession(app, s);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        CheckInActivity a = Robolectric.buildActivity(CheckInActivity.class).setup().get();

        ((BottomNavigationView) a.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.menu_pswitch, 0);
        // The nav tap opens the picker, so the latest dialog recorded by the shadow is the picker
        // itself.
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(Fixture.opaquePanel(picker));
        RecyclerView rows = picker.findViewById(R.id.projectView);
        // A RecyclerView binds no rows until it is measured and laid out; without this step,
        // findViewHolderForAdapterPosition returns null.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        View row = rows.findViewHolderForAdapterPosition(1).itemView;
        for (int id : new int[]{R.id.project_listview_element_table_projectname, R.id.project_reference, R.id.project_address_text})
            assertTrue("project words read on the white panel", ColorUtils.calculateContrast(((TextView) row.findViewById(id)).getCurrentTextColor(), Color.WHITE) >= 4.5);
        row.findViewById(R.id.projectMaster).performClick();
        // The session is re-read from persistence, so the pick must have been stored and not just
        // held in memory.
        assertEquals(8, util_Persist.retrieveSession(app).getSession_pid());
    }

    /**
     * Wraps a card payload in the same single-record NDEF intent the first test builds inline.
     */
    private static Intent scan(String tag) {
        Intent scan = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED);
        scan.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{new NdefMessage(
                NdefRecord.createMime("text/plain", tag.getBytes(StandardCharsets.UTF_8)))});
        return scan;
    }

    /**
     * Shared setup: signs in, grants the fixture permissions, seeds project 7, stores the given
     * project id in the session and enables GPS. The project is always inserted, so with pid 0 the
     * picker still has one row to choose. The executor override is set here, so callers must build
     * the activity after this call.
     */
    private static Session atProject(Application app, int pid) {
        Session s = Fixture.signIn(app, 5, 0, 3);
        Fixture.allow(app, 3, "TA", 1, 1, 0);
        Project p = new Project();
        p.setProjectid(7);
        p.setSitename("Site 7");
        p.setActive(1);
        Helper_Project.insertProjectList(app, new Project[]{p});
        s.setSession_pid(pid);
        util_Persist.storeSession(app, s);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        return s;
    }

    /** H06: an employee card scanned twice (the repeat refused), then a supplier card not on record: refused as not found. */
    @Test
    public void unknownSupplierCardAfterRepeatRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        atProject(app, 7);
        Employee_m e = new Employee_m();
        e.setEmployeeId(10);
        e.setStatus(1);
        Helper_Employee.insertEmployeeList(app, new Employee_m[]{e});
        ActivityController<CheckInActivity> c = Robolectric.buildActivity(CheckInActivity.class).setup();
        // Three reads in order: a first read of employee 10 that checks in, a repeat of the same
        // card, then a card with no matching record.
        for (String tag : new String[]{"01demo@@@@@@@@@@@@0000000000000010", "01demo@@@@@@@@@@@@0000000000000010", "03demo@@@@@@@@@@@@0000000000000077"}) {
            Thread.sleep(1100);                             // the screen ignores a second read within a second
            c.newIntent(scan(tag));
            ShadowLooper.idleMainLooper();
        }
        assertTrue(org.robolectric.shadows.ShadowToast.showedToast(app.getString(R.string.PX_EMPLOYEETITLE_not_found)));
        // Exactly one check-in is queued, which shows the repeat read added nothing.
        assertEquals(1, Helper_TA_CheckIn.totalCountPush(app));
    }

    /** H06: no project yet, one picked on the picker, then a card of another customer scanned: refused as a wrong card. */
    @Test
    public void wrongCustomerCardAfterProjectPicked() {
        Application app = RuntimeEnvironment.getApplication();
        atProject(app, 0);
        // Registers media info for the raw fail sound, so that a shadow MediaPlayer given that
        // resource can be prepared instead of refusing an unknown data source.
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.fail),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo());
        ReflectionHelpers.setStaticField(CheckInActivity.class, "notifictaionControl", null);   // no earlier test's screen still holds the alert timer
        ActivityController<CheckInActivity> c = Robolectric.buildActivity(CheckInActivity.class).setup();
        // With project id 0 in the session, the picker is already showing right after setup, so no
        // nav tap is needed to open it.
        RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(R.id.projectView);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.projectMaster).performClick();
        // Advances the paused main looper by two seconds, so that delayed work posted after the
        // pick runs before the card is read.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        c.newIntent(scan("01other@@@@@@@@@@@0000000000000009"));
        ShadowLooper.idleMainLooper();
        // Only the latest toast is compared, so the refusal must be the last message shown.
        assertEquals(app.getString(R.string.PX_wrong_customer_card), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
