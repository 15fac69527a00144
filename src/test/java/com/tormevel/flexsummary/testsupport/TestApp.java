package com.tormevel.flexsummary.testsupport;

import androidx.core.content.FileProvider;

import com.karumi.dexter.Dexter;
import com.tormevel.flexsummary.home.CGAApp;

import java.lang.reflect.Field;
import java.util.Map;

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
}
