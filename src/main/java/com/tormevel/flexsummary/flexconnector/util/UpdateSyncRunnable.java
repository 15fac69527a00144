/*
 * Animates a sync notification by reposting it with the next frame of a level-list small icon
 * until the shared UpdaterValues says stop. The caller supplies the builder and the values, and
 * can end the loop from another thread by setting isRunning to false.
 */
package com.tormevel.flexsummary.flexconnector.util;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;

import androidx.core.app.NotificationCompat;

import com.tormevel.flexsummary.R;

public class UpdateSyncRunnable implements Runnable {

	public static final int SYNC_ID = 3984;
	/**
	 * State shared with the caller: isRunning controls the loop, and level is the current icon
	 * frame, which carries over between runs.
	 */
	public static class UpdaterValues{
		public boolean isRunning =true;
		public int level =0;
	}
	private NotificationCompat.Builder builder;
	private NotificationManager mNotificationManager;
	private Context mContext;
	private UpdaterValues values;
	
	public UpdateSyncRunnable(Context c, NotificationCompat.Builder b, UpdaterValues _values){
		mContext = c;
		builder=b;
		mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		values = _values ;
	}
	@Override
	public void run() {
		while(values.isRunning){
			BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_notification_sync);

			builder
					.setSmallIcon(R.drawable.sync_level,values.level);

			// The fixed SYNC_ID makes each post replace the previous notification.
			mNotificationManager.notify(SYNC_ID, builder.build());
			// Cycles levels 0 to 15 and then wraps to 0: 16 frames, about 4.8 seconds per cycle at
			// 300 ms each.
			values.level = values.level == 15 ? 0 : values.level + 1;
			//Sleep for a short time to ensure that the animation does not occur too quickly
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
				// An interrupt is only printed; the loop keeps going until isRunning is false.
				e.printStackTrace();
			}
		}
	}

}
