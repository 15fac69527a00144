/*
 * Tests how the app handles crashes and system broadcasts inside Robolectric's simulated Android
 * runtime. The two crash tests install a SecurityManager whose checkExit throws. The reporter's
 * exit call then surfaces as a SecurityException carrying the status, so the test JVM keeps
 * running, and a finally block puts the previous manager back. The broadcast tests send an intent
 * and then run the main looper, so the receiver has finished before the assertions read the
 * database or the queue of started activities.
 */
package com.tormevel.flexsummary.flexconnector.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_DataControl;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_ErrorNotifier;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.DataControl;
import com.tormevel.flexsummary.flexlibrary.ui.CrashReportDialog;
import com.tormevel.flexsummary.testsupport.ServerFixture;
import com.tormevel.flexsummary.utilities.CrashErrorReporter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.security.Permission;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    /**
     * Every test uses the application object, so the stored error reports, traffic rows and
     * started activities it checks all belong to this run's app.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** A28: an uncaught exception is queued as an error report, the report dialog opens, and the report reaches the server. */
    @Test
    @SuppressWarnings("removal")
    public void crashIsCapturedAndReported() throws Exception {
        // The server is stopped in the outer finally, so it shuts down even when an assertion
        // fails.
        StandInServer server = ServerFixture.start(ServerFixture.seed());
        try {
            ServerFixture.register(true);
            SecurityManager previous = System.getSecurityManager();
            // checkPermission is overridden with an empty body, so installing this manager denies
            // nothing else. Only exit is turned into an exception.
            System.setSecurityManager(new SecurityManager() {
                @Override
                public void checkExit(int status) {
                    throw new SecurityException("exit " + status);
                }

                @Override
                public void checkPermission(Permission perm) {
                }
            });
            try {
                // On the calling thread the reporter is expected to attempt exit with status 10.
                // The catch asserts that status, and the report checks below still run afterwards.
                new CrashErrorReporter(context).uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
            } catch (SecurityException expected) {
                assertEquals("exit 10", expected.getMessage());
            } finally {
                // Restoring in finally keeps the throwing checkExit from outliving this test.
                System.setSecurityManager(previous);
            }
            // The report is read after the exit attempt, so the reporter must have stored it
            // before exiting. getLast returns the newest report for this package name.
            assertTrue(Helper_ErrorNotifier.getLast(context, context.getPackageName()).getStacktrace().contains("boom"));
            // The launch is read from the application's shadow, because the reporter was built on
            // the application context, not on an activity.
            assertEquals(CrashReportDialog.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

            // Syncing the "up_error_notifier" channel pushes the queued report. The server's
            // recorded "ErrorNotifier" pushes are then searched for the message.
            ServerFixture.sync(context, "up_error_notifier");
            assertTrue(server.pushed("ErrorNotifier").get(0).toString().contains("boom"));
        } finally {
            server.stop();
        }
    }

    /** A28: a crash on a thread without a message loop is still stored as an error report. */
    @Test
    @SuppressWarnings("removal")
    public void crashOnBackgroundThreadIsStored() throws Exception {
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            // The worker swallows every RuntimeException, including the SecurityException from the
            // blocked exit. The thread therefore ends normally and join returns.
            Thread worker = new Thread(() -> {
                try {
                    new CrashErrorReporter(context).uncaughtException(Thread.currentThread(), new IllegalStateException("worker boom"));
                } catch (RuntimeException ignored) {
                }
            });
            worker.start();
            // join waits for the worker, so the security manager is restored only after its exit
            // attempt, and the report is written before it is read.
            worker.join();
        } finally {
            System.setSecurityManager(previous);
        }
        assertTrue(Helper_ErrorNotifier.getLast(context, context.getPackageName()).getStacktrace().contains("worker boom"));
    }

    /** A29: at boot the traffic-control rows are cleared. */
    @Test
    public void bootClearsTrafficRows() {
        // A traffic-control row with a send value of 100 gives the boot receiver something to
        // clear. The assertNotNull shows the save took effect.
        DataControl control = new DataControl();
        control.setApp(context.getPackageName());
        control.setSend(100);
        Helper_DataControl.Save(context, control);
        assertNotNull(Helper_DataControl.getControl(context, context.getPackageName()));

        // setClass targets BootReceiver directly, so delivery does not depend on manifest filters
        // for the boot action.
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setClass(context, BootReceiver.class));
        // Robolectric delivers broadcasts on the main looper. Without idling, onReceive would not
        // have run yet when the row is read.
        ShadowLooper.idleMainLooper();
        assertNull(Helper_DataControl.getControl(context, context.getPackageName()));
    }

    /** After an app update the system's package-replaced broadcast reaches UpgradeReceiver: with no employees yet it opens the reload. */
    @Test
    public void appUpdateStartsReload() {
        // No class is set here, unlike the boot test. Only setPackage narrows delivery, so the
        // receivers registered in this package for MY_PACKAGE_REPLACED get the intent.
        context.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(context.getPackageName()));
        ShadowLooper.idleMainLooper();
        assertEquals(com.tormevel.flexsummary.flexconnector.ui.UpgradeActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
