/*
 * Handles a device reset broadcast by reading the persisted connection state and starting
 * ResetTask. The task's background step returns SUCCESS at once. Its main-thread step then shows
 * the reset-complete toast.
 */
package com.tormevel.flexsummary.flexconnector.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Persist;

public class Receiver_deviceReset extends BroadcastReceiver {

	/* (non-Javadoc)
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent) {	  
        Bundle bundle = intent.getExtras();
        
        ConnectionState cState = util_Persist.retrieveConnectionState(context);
        
        new ResetTask(context, cState).execute();
	}
	
	

	private class ResetTask extends AsyncTask<Void, Void, String> {
		ConnectionState cState;
		Context mContext;
		
		ResetTask(Context mContext, ConnectionState cState) {
			this.mContext = mContext;
			this.cState = cState;
		}
		
		@Override
		public void onPostExecute(String result) {
		    // The toast appears only for SUCCESS, and SUCCESS is the only value doInBackground
		    // returns.
		    if (result != null && result == "SUCCESS") {	
		    	Toast.makeText(mContext, mContext.getResources().getString(R.string.PX_reset_complete), Toast.LENGTH_SHORT).show();
		   }
		 }

		@Override
		public String doInBackground(Void... params) {
			return "SUCCESS";
		}
		  

	}
				
}
