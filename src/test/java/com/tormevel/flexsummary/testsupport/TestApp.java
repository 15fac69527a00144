/*
 * Gives every Robolectric test in one JVM the start a new process would have. Static state that
 * outlives an application object is reset before the app is created. AsyncTasks still queued when
 * the app terminates are waited for, and their results are delivered before the next test begins.
 */
package com.tormevel.flexsummary.testsupport;

import android.os.AsyncTask;

import androidx.core.content.FileProvider;

import com.karumi.dexter.Dexter;
import com.tormevel.flexsummary.home.CGAApp;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowLooper;

/**
 * The application each test starts (robolectric.properties), as a new process would: no database
 * open yet, no permission request of an earlier test pending in Dexter, and no file roots of an
 * earlier test's folders cached by FileProvider.
 */
public class TestApp extends CGAApp {

    @Override
    public void onCreate() {
        // The database is made fresh before super.onCreate, so anything the application opens on
        // start sees the new one.
        Fixture.freshDatabase();
        try {
            // Dexter keeps a static instance; setting it to null drops a request left pending by
            // the test before.
            Field dexter = Dexter.class.getDeclaredField("instance");
            dexter.setAccessible(true);
            dexter.set(null, null);
            // FileProvider caches its roots in a static map; clearing it makes the next lookup
            // read this test's folders.
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the test outright instead of silently leaving old
            // state behind.
            throw new AssertionError(e);
        }
        super.onCreate();
    }

    /**
     * A screen's background task (an upload after a finish, a sync) may still run when a test ends.
     * A new process would never see its result, but in this JVM it would reach the next test's main
     * looper before that test's application exists: the test that started it sees it end instead.
     * A marker queued behind the serial AsyncTasks runs once they are done; their results are
     * then delivered, and a result that starts another task gets another round.
     */
    @Override
    public void onTerminate() {
        finishBackgroundTasks();
        super.onTerminate();
    }

    /** Waits for the queued AsyncTasks to end and delivers their results on the main looper. */
    public static void finishBackgroundTasks() {
        // At most three rounds, so a chain of tasks that each start the next is drained three deep
        // and no further.
        for (int round = 0; round < 3; round++) {
            ShadowLooper.idleMainLooper();
            CountDownLatch done = new CountDownLatch(1);
            // SERIAL_EXECUTOR runs its tasks one at a time in order, so the marker counts down
            // only after every task queued before it.
            AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
            try {
                // The result of the wait is ignored: after 10 seconds the round goes on as if the
                // tasks were done.
                done.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // An interrupt ends the waiting but still idles the looper once more below.
                break;
            }
        }
        // Delivers the results of whatever the last round waited for.
        ShadowLooper.idleMainLooper();
    }
}
