package com.tormevel.flexsummary.testsupport;

import com.karumi.dexter.Dexter;
import com.tormevel.flexsummary.home.CGAApp;

import java.lang.reflect.Field;

/**
 * The application each test starts (robolectric.properties), as a new process would: no database
 * open yet and no permission request of an earlier test pending in Dexter.
 */
public class TestApp extends CGAApp {

    @Override
    public void onCreate() {
        Fixture.freshDatabase();
        try {
            Field dexter = Dexter.class.getDeclaredField("instance");
            dexter.setAccessible(true);
            dexter.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        super.onCreate();
    }
}
