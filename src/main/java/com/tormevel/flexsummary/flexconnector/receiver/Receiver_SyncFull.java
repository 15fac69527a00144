/*
 * Re-runs every download sync in the background when a broadcast arrives. onReceive shows a toast,
 * loads the saved ConnectionState and passes it, with the optional return extra, to SyncTask.
 * doInBackground walks Helper_Sync.getSyncDownloadList; for each SyncMaster it reflectively builds
 * the helper class and calls doSync with a fresh SyncHistory and true. onPostExecute either
 * broadcasts the return action so the sender learns of completion, or shows a toast.
 */
package com.tormevel.flexsummary.flexconnector.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.tormevel.flexsummary.flexconnector.content.provider.utilities.Provider_syncmaster;
import com.tormevel.flexsummary.flexconnector.util.UpdateSyncRunnable;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class Receiver_SyncFull extends BroadcastReceiver {
	
    @Override
    public void onReceive(final Context context, Intent arg1) {
    	Toast.makeText(context, "Starting ReSync", Toast.LENGTH_SHORT).show();
    	ConnectionState cState = util_Persist.retrieveConnectionState(context);
    	// Optional action name. When it is present, success is signalled by broadcasting an intent
    	// with this action instead of showing a toast.
    	String ack = arg1.getStringExtra("return");
    	
    	SyncTask myTask = new SyncTask(context, cState, ack);
    	myTask.execute();
    }
    
    private class SyncTask extends AsyncTask<Void, Void, String> {
        Context context;
        ConnectionState cState;
        String ack;
      
        SyncTask(Context context, ConnectionState cState, String ack) {
            this.context=context;
            this.cState = cState;
            this.ack = ack;
        }
    	
    	@Override
    	public String doInBackground(Void... arg0) {
    		
    		// Unlike the export, a failing helper does not stop the loop. Its exception text
    		// replaces result and the remaining syncs still run, so result ends up holding the
    		// last failure.
    		String result="SUCCESS";
    		UpdateSyncRunnable.UpdaterValues uv = new UpdateSyncRunnable.UpdaterValues();
    		util_Persist.storeSyncState(context);
        	util_Persist.storeSyncTime(context, System.currentTimeMillis());
    		
			try {
				// An empty list skips the loop, and the task reports SUCCESS.
				ArrayList<SyncMaster> siList = Helper_Sync.getSyncDownloadList(context);
				Provider_syncmaster psm = new Provider_syncmaster();

				for (SyncMaster si : siList) {
        				util_Persist.updateSyncNotification(context, util_Customer.replaceVariables(context, si.getDisplayname())); 
        				SyncHistory sh = new SyncHistory();
        				sh.setName(si.getName());
        				sh.setDate(System.currentTimeMillis());
        				sh.setResult(0);
        				sh.setRecords(0);
    				
    				 try {
    					  // Each helper needs a public doSync(Context, ConnectionState,
    					  // SyncMaster, SyncHistory, Boolean); whatever doSync returns is ignored.
    					  Class<?> clazz = Class.forName(si.getHelper());
					
						Method doSync;
						Object instance = null;
						try {
							instance = clazz.newInstance();

						} catch (InstantiationException e) {
							e.printStackTrace();
						}
						

						doSync = clazz.getMethod("doSync", Context.class, ConnectionState.class, SyncMaster.class, SyncHistory.class, Boolean.class);
						// The literal true is boxed to Boolean to match the parameter type looked
						// up above.
						doSync.invoke(instance, context, cState, si, sh, true);
						 
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
						result = e.toString();
					} catch (NoSuchMethodException e) {
						e.printStackTrace();
						result = e.toString();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
						result = e.toString();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
						result = e.toString();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
						result = e.toString();
					}
				}
			} catch (Exception e2) {
				// Exceptions outside the reflection catches end the whole run and return their
				// message. Examples are an exception from getSyncDownloadList or a
				// NullPointerException from invoke when instance stayed null.
				return e2.getMessage();
			} finally {
    			// Runs on every exit, so the notification is cancelled after the last helper or on
    			// the early return.
    			util_Persist.cancelSyncNotification(context);
    			uv.isRunning=false;

			}
    		return result;
    	}
    	
    	
    	@Override
    	public void onPostExecute(String result) {
    		// The ack broadcast is sent only on success; on failure the sender named by ack
    		// receives no broadcast, only the error toast.
    		if (result!= null && result =="SUCCESS") {
    			if (ack!=null) {
	    			Intent intent = new Intent();
	    			intent.setAction(ack);
	    			context.sendBroadcast(intent);
    			} else {
    				Toast.makeText(context, "ReSync Complete", Toast.LENGTH_SHORT).show(); 

    			}
    			
    		} else {
    			
    			Toast.makeText(context, "Error while syncing data:" + result, Toast.LENGTH_SHORT).show(); 
    		}
    	}
    }

}
