/*
 * Creates the process-wide SyncAdapter once, under a lock, and gives its binder to every client
 * that binds.
 */
package com.tormevel.flexsummary.flexconnector.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Hands the system the binder of the one SyncAdapter of this process.
 */
public class SyncService extends Service {
    private static final Object LOCK = new Object();
    private static SyncAdapter syncAdapter;

    @Override
    public void onCreate() {
        // The lock plus the null check stop a second service instance from building another
        // adapter, since the field is static.
        synchronized (LOCK) {
            if (syncAdapter == null) {
                syncAdapter = new SyncAdapter(getApplicationContext(), true);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return syncAdapter.getSyncAdapterBinder();
    }
}
