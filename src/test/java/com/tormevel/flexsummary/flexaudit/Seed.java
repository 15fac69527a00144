package com.tormevel.flexsummary.flexaudit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.special.ResideMenu.ResideMenu;
import com.special.ResideMenu.ResideMenuItem;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.service.SyncCheck;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Usergroups;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Usergroup;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.testsupport.Fixture;
import com.tormevel.flexsummary.utilities.util_Persist;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Set-up shared by the audit/inspection job tests: user 7 in group 3 (all projects), project 11. */
public final class Seed {
    private Seed() {
    }

    public static void signIn(Application app, String... modules) throws Exception {
        // a device registered with the stand-in server keeps its connection through the sign-in
        ConnectionState reg = util_Persist.retrieveConnectionState(app);
        Usergroup g = new Usergroup();
        g.setUsergroupsId(3);
        g.setName("Auditors");
        g.setActive(1);
        Helper_Usergroups.insertHistoryList(app, new Usergroup[]{g});
        Project p = new Project();
        p.setProjectid(11);
        p.setSitename("Depot");
        p.setActive(1);
        Helper_Project.insertProjectList(app, new Project[]{p});
        Employee_m e = new Employee_m();
        e.setEmployeeId(7);
        e.setFirstname("Ann");
        e.setSurname("Lee");
        e.setProjectid(11);
        e.setUsername("ann");
        e.setUsergroup(3);
        e.setStatus(1);
        e.setUser_active(1);
        Helper_Employee.insertEmployeeList(app, new Employee_m[]{e});
        Fixture.signIn(app, 7, 0, 3);
        if (Boolean.TRUE.equals(reg.getSetupComplete())) {
            ConnectionState cs = util_Persist.retrieveConnectionState(app);
            cs.setConnectionCode(reg.getConnectionCode());
            cs.setEncryptionKey(reg.getEncryptionKey());
            util_Persist.storeConnectionState(app, cs);
        }
        for (String m : modules) {
            Fixture.allow(app, 3, m, 1, 1, 1);
        }
        // module homes wait for the sync check service to report nothing pending
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SyncCheck.class),
                Robolectric.setupService(SyncCheck.class).onBind(null));
    }

    public static <T extends Activity> T open(Class<T> c, Intent i) {
        T a = Robolectric.buildActivity(c, i).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return a;
    }

    public static Intent next(Activity a, Class<?> expected) {
        Intent i = shadowOf(a).getNextStartedActivity();
        org.junit.Assert.assertEquals(expected.getName(), i == null ? null : i.getComponent().getClassName());
        return i;
    }

    public static void tapNav(Activity a, int id) {
        BottomNavigationView nav = a.findViewById(R.id.nav_view);
        nav.setSelectedItemId(id);
        ShadowLooper.idleMainLooper();
    }

    public static View row(RecyclerView rv, int pos) {
        rv.scrollToPosition(pos);
        int spec = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY);
        rv.measure(spec, spec);
        rv.layout(0, 0, 1000, 1000);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** Runs background tasks and the main looper until the activity starts the next one. */
    public static Intent await(Activity a, Class<?> expected) throws InterruptedException {
        for (int n = 0; n < 200 && shadowOf(a).peekNextStartedActivity() == null; n++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return next(a, expected);
    }

    public static int menuCount(Activity a) {
        return ((ResideMenu) ((ViewGroup) a.getWindow().getDecorView()).getChildAt(0)).getMenuItems(ResideMenu.DIRECTION_LEFT).size();
    }

    public static View listRow(ListView list, int pos) {
        int spec = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY);
        list.measure(spec, spec);
        list.layout(0, 0, 1000, 1000);
        return list.getChildAt(pos);
    }

    /** How many text watchers the text field id of row carries. */
    public static int watchers(View row, int id) throws Exception {
        java.lang.reflect.Field listeners = TextView.class.getDeclaredField("mListeners");
        listeners.setAccessible(true);
        java.util.List<?> attached = (java.util.List<?>) listeners.get(row.findViewById(id));
        return attached == null ? 0 : attached.size();
    }

    /** Taps item i of the activity's left slide menu. */
    public static void menu(Activity a, int i) {
        ResideMenu m = (ResideMenu) ((ViewGroup) a.getWindow().getDecorView()).getChildAt(0);
        m.getMenuItems(ResideMenu.DIRECTION_LEFT).get(i).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps the item of the activity's left slide menu whose title is the string titleRes. */
    public static void menuTitled(Activity a, int titleRes) {
        ResideMenu m = (ResideMenu) ((ViewGroup) a.getWindow().getDecorView()).getChildAt(0);
        for (ResideMenuItem item : m.getMenuItems(ResideMenu.DIRECTION_LEFT)) {
            if (a.getString(titleRes).contentEquals(((TextView) item.getChildAt(1)).getText())) item.performClick();
        }
        ShadowLooper.idleMainLooper();
    }

    /** Taps v as a user can: once the screen is laid out, v must be shown with a height. */
    public static void tapShown(View v) {
        ShadowLooper.idleMainLooper();
        org.junit.Assert.assertTrue(v.isShown() && v.getHeight() > 0);
        v.performClick();
    }

    /** The syncTYPE of the last pushItem/pushZipItem broadcast, or null. */
    public static String pushed(Application app) {
        String type = null;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (i.getStringExtra("syncTYPE") != null) type = i.getStringExtra("syncTYPE");
        }
        return type;
    }

    /** Draws a stroke on the signature pad shown (as a finger does) and taps its save. */
    public static void sign(Activity a) {
        View pad = ((ViewGroup) a.findViewById(R.id.signaturePanel)).getChildAt(0);
        long t = android.os.SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 90, 60, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 150, 30, 0));
        a.findViewById(R.id.getsign).performClick();
        drain();
        ShadowLooper.idleMainLooper();
    }

    /** Waits for the background tasks queued so far (AsyncTask.execute runs them one after another). */
    public static void drain() {
        java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        android.os.AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        try {
            org.junit.Assert.assertTrue("background tasks still running", done.await(10, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** A finger put down and lifted at the middle of the view as the screen shows it: only a view the user can see gets it. */
    public static void touch(Activity a, int id) {
        touch(a.getWindow().getDecorView(), id);
    }

    /** The same on a screen part (such as a fragment's view) laid out over the whole screen. */
    public static void touch(View root, int id) {
        int w = root.getResources().getDisplayMetrics().widthPixels, h = root.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        View v = root.findViewById(id);
        int[] at = new int[2], origin = new int[2];
        v.getLocationInWindow(at);
        root.getLocationInWindow(origin);
        float x = at[0] - origin[0] + v.getWidth() / 2f, y = at[1] - origin[1] + v.getHeight() / 2f;
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    public static void tapCard(RecyclerView rv) {
        row(rv, 0).findViewById(R.id.card_view).performClick();
        ShadowLooper.idleMainLooper();
    }
}
