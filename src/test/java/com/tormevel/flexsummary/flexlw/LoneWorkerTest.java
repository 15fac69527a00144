/*
 * Robolectric tests of the lone-worker module: starting a session from its home screen, and a
 * check-in that finds a session opened earlier the same day and moves its alarm later. signedIn
 * seeds one user group, one active project and one active employee with the ids in EID, GROUP and
 * PID, stores a signed-in session tied to that project, and binds the SyncCheck service
 * in-process. It also grants location permissions, enables the GPS provider and exempts the app
 * from battery optimisation before any screen opens. The tests then check the rows queued by
 * Helper_LW and the alarm rows of Helper_LW_ALARM.
 */
package com.tormevel.flexsummary.flexlw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.os.IBinder;
import android.os.PowerManager;
import android.view.View;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.service.SyncCheck;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Usergroups;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.lw.Helper_LW;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.lw.Helper_LW_ALARM;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Usergroup;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.lw.UP_LW;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.lw.UP_LW_ALARM;
import com.tormevel.flexsummary.flexlw.receiver.LoneView;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import androidx.core.graphics.ColorUtils;
import com.tormevel.flexsummary.testsupport.Fixture;
import com.tormevel.flexsummary.utilities.util_Persist;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LoneWorkerTest {

    /**
     * The seeded rows and the assertions share these ids: a session row must carry EID as its
     * employee and PID as its project.
     */
    static final int EID = 7, GROUP = 3, PID = 11;
    Application app;

    @Before
    public void signedIn() {
        app = RuntimeEnvironment.getApplication();
        Usergroup g = new Usergroup();
        g.setUsergroupsId(GROUP);
        Helper_Usergroups.insertHistoryList(app, new Usergroup[]{g});
        Project p = new Project();
        p.setProjectid(PID);
        p.setSitename("Quarry");
        p.setActive(1);
        Helper_Project.insertProjectList(app, new Project[]{p});
        Employee_m me = new Employee_m();
        me.setEmployeeId(EID);
        me.setFirstname("Ann");
        me.setSurname("Lee");
        me.setUsername("lee");
        me.setStatus(1);
        me.setUser_active(1);
        me.setUsergroup(GROUP);
        Helper_Employee.insertEmployeeList(app, new Employee_m[]{me});
        // The session is stored again after its project is set, so screens that read the stored
        // session see PID and not only what Fixture.signIn stored.
        Session s = Fixture.signIn(app, EID, 0, GROUP);
        s.setSession_pid(PID); // the project picked for the session
        util_Persist.storeSession(app, s);
        // The service is built and bound here, and its binder is registered for the SyncCheck
        // component, so a bindService call from a screen connects to it without a real service
        // start.
        IBinder binder = Robolectric.buildService(SyncCheck.class).create().get().onBind(new Intent());
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app.getPackageName(), SyncCheck.class.getName()), binder);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
    }

    /** J03: with no Flic button set up, "start work" opens a lone-worker session (type 10) for the user's project; its "next check" and "check location" tiles then read. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)                 // the tiles are drawn to read their ground
    public void sessionStartedWithoutFlic() {
        // The count is taken first so the test asks for exactly one new queued row, whatever rows
        // were already queued.
        int before = Helper_LW.totalCountPush(app);
        LoneWorkerHomeMActivity home = Robolectric.buildActivity(LoneWorkerHomeMActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        home.findViewById(R.id.start_work_layout).performClick();
        // Idling runs the work the click posted, so the new row and the changed title exist before
        // the checks.
        ShadowLooper.idleMainLooper();

        UP_LW[] push = Helper_LW.getPush(app);
        assertEquals(before + 1, push.length);
        // The new session is taken as the last row of the queue.
        UP_LW last = push[push.length - 1];
        assertEquals(10, last.getType());
        assertEquals(EID, last.getEmployeeid());
        assertEquals(PID, last.getProjectid());
        // Once the session has started, the start tile's title reads the finish-work text.
        assertEquals(home.getString(R.string.PX_finish_work), ((android.widget.TextView) home.findViewById(R.id.start_work_title)).getText().toString());

        // Idled once more so posted updates to the tiles are done before they are drawn.
        ShadowLooper.idleMainLooper();
        for (int[] tile : new int[][]{{R.id.next_check_layout, R.id.next_check_time_title}, {R.id.map_layout, R.id.map_title}}) {
            View t = home.findViewById(tile[0]);
            // Each tile is drawn into a bitmap of its own size; the sampled point is at the
            // horizontal centre and two thirds of the top padding down, above any text, so it
            // holds the tile's background: a top padding of 30 px samples y = 20.
            Bitmap drawn = Bitmap.createBitmap(t.getWidth(), t.getHeight(), Bitmap.Config.ARGB_8888);
            t.draw(new Canvas(drawn));
            int ground = drawn.getPixel(t.getWidth() / 2, t.getPaddingTop() * 2 / 3);
            int words = ((TextView) home.findViewById(tile[1])).getCurrentTextColor();
            // 4.5 to 1 is the contrast asked of the words against the sampled background.
            assertTrue("the tile's words read on it", ColorUtils.calculateContrast(words, ground) >= 4.5);
        }
    }

    /** J03 check-in: a session opened in the morning is still found in the afternoon, so checking in moves its alarm on. */
    @Test
    public void morningSessionCheckedInDuringTheAfternoon() {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is shifted so the local hour is 13: at 04:xx UTC the offset is 13 - 4 =
        // 9, giving GMT+09:00; at 20:xx UTC it is -7, giving GMT-07:00. %+03d always writes the
        // sign and two digits.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 13 - utcHour)));   // it is 13:xx here now
        try {
            // 09:00 today in the shifted zone, about four hours before now; the seconds are left
            // as they are.
            Calendar morning = Calendar.getInstance();
            morning.set(Calendar.HOUR_OF_DAY, 9);
            morning.set(Calendar.MINUTE, 0);
            UP_LW lw = new UP_LW();
            lw.setEmployeeid(EID);
            lw.setProjectid(PID);
            lw.setType(10);
            lw.setDate(morning.getTimeInMillis());
            UP_LW_ALARM alarm = new UP_LW_ALARM();
            // The alarm is linked to the session through the row id that Save returns.
            alarm.setRecordid((int) Helper_LW.Save(app, lw));
            // The trigger time is set in the past, at 09:00, so the check below can only pass if
            // the check-in moved it.
            alarm.setTriggertime(morning.getTimeInMillis());
            Helper_LW_ALARM.Save(app, alarm);

            // The receiver is run directly with an empty intent, as the check-in action.
            new LoneView().onReceive(app, new Intent());

            // A trigger time after now shows the check-in found the 09:00 session and moved its
            // alarm on.
            assertTrue(Helper_LW_ALARM.getRecordId(app, alarm.getRecordid()).getTriggertime() > System.currentTimeMillis());
        } finally {
            // The default zone is restored even when an assertion fails, so other tests keep the
            // real zone.
            TimeZone.setDefault(zone);
        }
    }
}
