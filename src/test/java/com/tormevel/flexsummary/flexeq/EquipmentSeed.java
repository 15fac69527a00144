/*
 * Prepares a signed-in equipment-module session for Robolectric tests and offers helpers that add
 * employees and assets and drive screens. signedIn must run first in each test. It makes
 * AsyncTasks run on the calling thread and clears the Dexter singleton and the four equipment
 * upload tables. It then stores user group 3 with a session for employee 7 on project 1, grants
 * that group rights on each module code, adds four module rows and binds the sync service.
 * employee and asset write rows through the app's helpers on the shared application. tap, pick and
 * tag simulate a menu tap, a list pick and an NFC read.
 */
package com.tormevel.flexsummary.flexeq;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.karumi.dexter.Dexter;
import com.tormevel.flexsummary.flexconnector.service.SyncCheck;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Modules;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Usergroups;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentListRealm;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_EQI_Inspection;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_EQM_Maintenance;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_EQ_CheckIn;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_EQ_CheckOut;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Modules;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Usergroup;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentList;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.testsupport.Fixture;
import com.tormevel.flexsummary.utilities.util_NFC;
import com.tormevel.flexsummary.utilities.util_Persist;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

/** Equipment-module set-up for the tests: a signed-in employee with the module rows and rights, seeded through the app's helpers. */
public final class EquipmentSeed {

    /**
     * Ids shared by the tests: the signed-in employee, the user group that holds the rights, and
     * the single project in the session.
     */
    public static final int EID = 7, GROUP = 3, PID = 1;

    private EquipmentSeed() {
    }

    public static Application signedIn() {
        Application app = RuntimeEnvironment.getApplication();
        // Runs AsyncTask work inline on the calling thread, so work a screen starts in the
        // background has finished when the click call returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Dexter keeps its request state in a static (a real start is a new process): a request an
        // earlier test left open (its permission screen never answered) would drop every later one.
        try {
            // If the field is renamed, getDeclaredField throws and the AssertionError stops the
            // set-up before any test runs.
            Field dexter = Dexter.class.getDeclaredField("instance");
            dexter.setAccessible(true);
            dexter.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // The app keeps its database connection in a static, which outlives one test: start from empty upload tables.
        Helper_EQ_CheckOut.deleteAllRows(app);
        Helper_EQ_CheckIn.deleteAllRows(app);
        Helper_EQI_Inspection.deleteAllRows(app);
        Helper_EQM_Maintenance.deleteAllRows(app);
        // The group, with setEqall(1), is stored before signing in, so the session's group 3
        // refers to a stored row.
        Usergroup g = new Usergroup();
        g.setUsergroupsId(GROUP);
        g.setName("Crew");
        g.setEqall(1);
        Helper_Usergroups.insertHistoryList(app, new Usergroup[]{g});
        Session s = Fixture.signIn(app, EID, 0, GROUP);
        // Makes project 1 both the current project and the only available one, then persists the
        // session so the screens read it.
        s.setSession_pid(PID);
        s.setSession_projectsAvailable(new int[]{PID});
        util_Persist.storeSession(app, s);
        // Reads the stored connection state, sets its three colour strings and stores it again, so
        // the screens opened later find colours in it.
        ConnectionState c = util_Persist.retrieveConnectionState(app);
        c.setColour_dark("#1E3A5F");
        c.setColour_light("#4A90D9");
        c.setColour_light_fade("#A8C8EC");
        util_Persist.storeConnectionState(app, c);
        // Every code in this list gets Fixture.allow for group 3 with all three flags set to 1;
        // only the first four codes also get module rows below.
        for (String code : new String[]{"EQ", "EQS", "EQI", "EQM", "EQA", "EQAM", "EQC", "EQT", "EIC", "NFC", "WO"}) {
            Fixture.allow(app, GROUP, code, 1, 1, 1);
        }
        employee(EID, "tester");
        // Four module rows, ids 1 to 4, one for each of EQ, EQI, EQM and EQA, all active and all
        // with the same display name.
        Modules[] mods = new Modules[4];
        String[] codes = {"EQ", "EQI", "EQM", "EQA"};
        for (int i = 0; i < 4; i++) {
            mods[i] = new Modules();
            mods[i].setModulesId(i + 1);
            mods[i].setShortcode(codes[i]);
            mods[i].setName(codes[i]);
            mods[i].setDisplayname("Equipment");
            mods[i].setActive(1);
        }
        Helper_Modules.insertmoduleList(app, mods);
        // Answers bindService for SyncCheck with the binder of a service Robolectric has set up,
        // so a screen that binds to it gets connected.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SyncCheck.class),
                Robolectric.setupService(SyncCheck.class).onBind(null));
        return app;
    }

    /**
     * Stores an active employee in group 3 whose first name is the username and whose surname is
     * "X"; for employee(7, "tester") the screens show "tester X".
     */
    public static void employee(int id, String username) {
        Employee_m e = new Employee_m();
        e.setEmployeeId(id);
        e.setUsername(username);
        e.setFirstname(username);
        e.setSurname("X");
        e.setStatus(1);
        e.setUser_active(1);
        e.setUsergroup(GROUP);
        Helper_Employee.insertEmployeeList(RuntimeEnvironment.getApplication(), new Employee_m[]{e});
    }

    /**
     * Stores an active asset on project 1, owned by employee 7, with numbers derived from its id:
     * asset(2, "Saw", 0) gets asset number A2, serial S2 and barcode B2. The date fields are set
     * to 0. The same object is returned so that a test can change it and store it again through
     * Update.
     */
    public static EquipmentList asset(int id, String name, int assignedTo) {
        EquipmentList e = new EquipmentList();
        e.setEquipmentlistId(id);
        e.setName(name);
        e.setAssetno("A" + id);
        e.setSerialno("S" + id);
        e.setBarcode("B" + id);
        e.setAssignedto(assignedTo);
        e.setOwner(EID);
        e.setProjectid(PID);
        e.setActive(1);
        e.setEndoflife(0L);
        e.setCommissiondate(0L);
        e.setDecommissiondate(0L);
        e.setLastupdated(0L);
        e.setManufacturedate(0L);
        Helper_EquipmentListRealm.insertHistoryList(RuntimeEnvironment.getApplication(), new EquipmentList[]{e});
        return e;
    }

    /** Taps a screen's side-menu entry (the screens keep them in package-private fields). */
    public static void tap(Object screen, String menuItem) {
        try {
            // getDeclaredField sees only fields declared on the screen's own class. menuItem must
            // therefore be the exact name of such a field holding a View; any other name fails the
            // test with an AssertionError.
            Field f = screen.getClass().getDeclaredField(menuItem);
            f.setAccessible(true);
            ((View) f.get(screen)).performClick();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Runs whatever the click posted to the main looper, such as the start of the next screen.
        ShadowLooper.idleMainLooper();
    }

    /** Lays the list out at each row in turn and taps the card of the row whose name (R.id.project_name) contains the text. */
    public static void pick(RecyclerView rv, String text) {
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            // Each row is scrolled to, then the list is measured and laid out at a fixed 1080 by
            // 1920 so that row's view holder exists. Without this layout,
            // findViewHolderForAdapterPosition returns null.
            rv.scrollToPosition(i);
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 1920);
            View row = rv.findViewHolderForAdapterPosition(i).itemView;
            // Rows match by substring and the first match wins. If no row matches, the loop ends
            // and the test fails with the text in its message.
            if (String.valueOf(((TextView) row.findViewById(com.tormevel.flexsummary.R.id.project_name)).getText()).contains(text)) {
                row.findViewById(com.tormevel.flexsummary.R.id.card_view).performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** An NFC read of a flex tag (type 01 employee card, 02 equipment, ...) as the tag dispatch delivers it. */
    public static Intent tag(Activity to, String type, int id) {
        // The payload is the UID util_NFC builds from the type and the id, for example type "02"
        // with id 1 for the equipment card of asset 1.
        String uid = util_NFC.generateUID(type, "demo", id);
        // Builds a single MIME-media record with the flex tag MIME type, an empty record id and
        // the UID as a UTF-8 payload.
        NdefMessage msg = new NdefMessage(new NdefRecord[]{new NdefRecord(NdefRecord.TNF_MIME_MEDIA,
                "application/vnd.cga.flex_tag".getBytes(StandardCharsets.US_ASCII), new byte[0], uid.getBytes(StandardCharsets.UTF_8))});
        // The intent targets the receiving activity itself, so a test can hand it to
        // ActivityController.newIntent the way a tag dispatch would deliver it.
        return new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).setClass(to, to.getClass())
                .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{msg});
    }
}
