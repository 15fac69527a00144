/*
 * Once the device finishes booting, clears all rows through Helper_DataControl.deleteAllRows. If
 * that throws, the same deletion is scheduled once more on a Handler.
 */
package com.tormevel.flexsummary.flexconnector.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_DataControl;
import com.tormevel.flexsummary.utilities.L;

public class BootReceiver extends BroadcastReceiver {
    final Handler handler = new Handler();

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            try {
                Helper_DataControl.deleteAllRows(context);
            } catch (Exception e) {
                L.i("TRAFFIC", "Exception");
                schedule(context);
                e.printStackTrace();
            }
        }
    }

    public void schedule(final Context context) {
        L.i("TRAFFIC", "in schedule");
        // 300000 ms is five minutes. The retried deletion is not wrapped in a try, so it is not
        // rescheduled again.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Helper_DataControl.deleteAllRows(context);
            }
        }, 300000);
    }
}
