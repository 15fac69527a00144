package com.tormevel.flexsummary.testsupport;

import android.os.AsyncTask;

import androidx.core.content.FileProvider;

import com.karumi.dexter.Dexter;
import com.tormevel.flexsummary.home.CGAApp;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.shadows.ShadowLooper;

/**
 * The application each test starts (robolectric.properties), as a new process would: no database
 * open yet, no permission request of an earlier test pending in Dexter, and no file roots of an
 * earlier test's folders cached by FileProvider.
 */
public class TestApp extends CGAApp {

    @Override
    public void onCreate() {
        Fixture.freshDatabase();
        try {
            Field dexter = Dexter.class.getDeclaredField("instance");
            dexter.setAccessible(true);
            dexter.set(null, null);
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        super.onCreate();
    }

    /**
     * A screen's background task (an upload after a finish, a sync) may still run when a test ends.
     * A new process would never see its result, but in this JVM it would reach the next test's main
     * looper before that test's application exists: the test that started it sees it end instead.
     */
    @Override
    public void onTerminate() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 10000;
        ShadowLooper.idleMainLooper();
        while ((pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
        super.onTerminate();
    }
}
