/*
 * Covers two upgrade paths. In the first, a preference flag left by an upgrade makes the launcher
 * clear stored home icons before handing over to setup. In the second, the upgrade broadcast on a
 * registered device with an empty employee table leads to UpgradeActivity, which reloads the data
 * and returns to the launcher. Both tests follow activity starts through the application's shadow,
 * and the second polls because the reload finishes in the background.
 */
package com.tormevel.flexsummary.flexconnector.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.tormevel.flexsummary.flexconnector.receiver.UpgradeReceiver;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_LaunchIcon;
import com.tormevel.flexsummary.flexlibrary.content.model.data.LaunchIcon;
import com.tormevel.flexsummary.testsupport.ServerFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** A01: an upgrade that set Upgrade171 "resetIcons": the launcher drops the stored home icons once, clears the flag, then opens setup. */
    @Test
    public void startRunsIconResetMigrationOnce() {
        LaunchIcon icon = new LaunchIcon();
        icon.setName("Work Orders");
        icon.setCode("WO");
        Helper_LaunchIcon.Save(context, icon);
        // commit writes synchronously, so the flag is already stored when the splash first reads
        // it.
        context.getSharedPreferences("Upgrade171", Context.MODE_PRIVATE).edit().putBoolean("resetIcons", true).commit();

        ConnectSplashActivity splash = Robolectric.buildActivity(ConnectSplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(SetupActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, Helper_LaunchIcon.totalCount(context));
        // The read defaults to true, so this passes only if the key is present and holds false,
        // not if it was merely removed.
        assertFalse(context.getSharedPreferences("Upgrade171", Context.MODE_PRIVATE).getBoolean("resetIcons", true));
    }

    /** A27: the upgrade broadcast on a registered device with no employees opens UpgradeActivity, which pulls every table and returns to the launcher. */
    @Test
    public void emptyDatabaseIsReloaded() throws Exception {
        StandInServer server = ServerFixture.start(ServerFixture.seed());
        try {
            ServerFixture.register(true);
            // The employee table must be empty here, since that is the condition for the reload
            // path.
            assertEquals(0, Helper_Employee.totalCount(context));
            context.sendBroadcast(new Intent().setClass(context, UpgradeReceiver.class));
            Intent[] up = new Intent[1];
            // A one-element array lets the lambda store the intent, because lambdas capture only
            // effectively final locals. getNextStartedActivity consumes each intent it returns, so
            // starts of other activities are dropped while polling.
            ServerFixture.waitFor(() -> (up[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                    && up[0].getComponent().getClassName().equals(UpgradeActivity.class.getName()));

            UpgradeActivity upgrade = Robolectric.buildActivity(UpgradeActivity.class, up[0]).setup().get();
            Intent[] next = new Intent[1];
            // Polls for up to 60 seconds. Each pass idles the main looper and sleeps 20 ms, so
            // both background work and main-thread callbacks make progress. If the time runs out,
            // next[0] stays null and the check below fails.
            long end = System.currentTimeMillis() + 60000;
            while ((next[0] = shadowOf(upgrade).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            assertEquals(ConnectSplashActivity.class.getName(), next[0].getComponent().getClassName());
            assertNotNull(Helper_Employee.getEmployeebyUsername(context, "jsmith"));
        } finally {
            server.stop();
        }
    }
}
