/*
 * Bound service that answers a SyncCheckService query about whether a sync is currently in
 * progress. Each bind returns a new Stub. doCheck ignores its request argument, reads the
 * persisted sync flag and start time written by the sync adapter, and returns 1 or 0.
 */
package com.tormevel.flexsummary.flexconnector.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.tormevel.flexconnector.SyncCheckService;
import com.tormevel.flexsummary.utilities.util_Persist;

public class SyncCheck extends Service {

    public SyncCheck(){
    }


    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new SyncCheckService.Stub() {
            @Override public int doCheck(int request) throws RemoteException {
                // 1 when a sync is marked running and started within the last five minutes
                int result = 0;
                Context cx = getApplicationContext();
                Boolean isRunning = util_Persist.retrieveSyncState(cx);
                long syncTime = util_Persist.retrieveSyncTime(cx);
                // 1000*60*5 is 300000 ms, so a sync flagged as running that started 4 minutes ago
                // gives 1, while one from 6 minutes ago gives 0 even though its flag is still set.
                if (isRunning && (syncTime > (System.currentTimeMillis() - (1000*60*5))))
                {
                    result = 1;
                }
                return result;
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
