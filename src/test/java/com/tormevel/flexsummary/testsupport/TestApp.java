package com.tormevel.flexsummary.testsupport;

import com.tormevel.flexsummary.home.CGAApp;

/** The application each test starts (robolectric.properties): a fresh process, so no database is open yet. */
public class TestApp extends CGAApp {

    @Override
    public void onCreate() {
        Fixture.freshDatabase();
        super.onCreate();
    }
}
