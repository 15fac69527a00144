/*
 * Asks the sync adapter for a sync on the account from SyncAccount, under the syncmaster
 * authority, with byPass set. When the PING extra is true, it also broadcasts finishSyncPING.
 */
package com.tormevel.flexsummary.flexconnector.receiver;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tormevel.flexsummary.flexconnector.sync.SyncAccount;

public class RequestSync extends BroadcastReceiver {
    /**
     * RequestSync Class
     *         Requests a sync from the Sync Adapter through a bundle
     *         and answers a PING when asked for one
     */
    boolean ping = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle b = new Bundle();
        // Every request carries byPass as true.
        b.putBoolean("byPass", true);

        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            ping = bundle.getBoolean("PING", false);
        }
        ContentResolver.requestSync(SyncAccount.GetAccount(),
                "com.tormevel.flexmanager.syncmaster", b);

        // requestSync only schedules the sync, so finishSyncPING is sent before the requested sync
        // has run.
        if (ping) {
            Intent x = new Intent();
            x.setAction("com.tormevel.flexconnect.finishSyncPING");
            context.sendBroadcast(x);
        }
    }

}
