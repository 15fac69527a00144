/*
 * Runs one export off the main thread when a broadcast names a sync type in its syncTYPE extra.
 * onReceive loads the saved ConnectionState and starts SyncTask. doInBackground looks up the
 * SyncMaster for that type, shows a sync notification, and then reflectively builds the class
 * named by its helper and calls doExport(Context, ConnectionState, SyncMaster). The notification
 * is cancelled however the export ends, and onPostExecute shows a toast and, on success, tries to
 * open the export folder.
 */
package com.tormevel.flexsummary.flexconnector.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.util.UpdateSyncRunnable;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Receiver_ExportItem extends BroadcastReceiver {
	
        @Override
        public void onReceive(final Context context, Intent arg1) {
        	// The intent must carry extras: without any, getExtras() returns null and this line
        	// throws a NullPointerException.
        	String syncType = arg1.getExtras().getString("syncTYPE");
        	
        	ConnectionState cState = util_Persist.retrieveConnectionState(context);
        	SyncTask myTask = new SyncTask(context, cState, syncType);
        	myTask.execute();
        }
        
        private class SyncTask extends AsyncTask<Void, Void, String> {
            Context context;
            ConnectionState cState;
            String syncType;
          
          
            SyncTask(Context context, ConnectionState cState, String syncType) {
                this.context=context;
                this.cState = cState;
                this.syncType = syncType;
            }
        	
        	@Override
        	public String doInBackground(Void... arg0) {

        		// Replaced by doExport's return value; an empty string from doExport still ends as
        		// SUCCESS below.
        		String result="SUCCESS";
        		UpdateSyncRunnable.UpdaterValues uv = new UpdateSyncRunnable.UpdaterValues();
        		// The sync state and start time are stored before the lookup, so they are recorded
        		// even when the export later fails.
        		util_Persist.storeSyncState(context);
	        	util_Persist.storeSyncTime(context, System.currentTimeMillis());
	    		SyncMaster si;
				try {
					// A failure in getSyncName, or any exception outside the reflection catches,
					// lands in the outer catch and returns that exception's message as the result.
					si = Helper_Sync.getSyncName(context,syncType);
	        		util_Persist.updateSyncNotification(context, util_Customer.replaceVariables(context, si.getDisplayname())); 
	        		SyncHistory sh = new SyncHistory();
	        		sh.setName(si.getName());
	        		sh.setDate(System.currentTimeMillis());
	        		sh.setResult(0);
	        		sh.setRecords(0);
					L.i("SYNC_EXPORT", si.getHelper());
					 try {
						  // The helper must be a fully qualified class name with a public
						  // doExport(Context, ConnectionState, SyncMaster) returning a String. If
						  // newInstance fails, instance stays null and invoke only works for a
						  // static doExport; otherwise it throws a NullPointerException, which the
						  // outer catch handles.
						  Class<?> clazz = Class.forName(si.getHelper());
							Method doSync;
							Object instance = null;
							try {
								instance = clazz.newInstance();
							} catch (InstantiationException e) {
								e.printStackTrace();
							}
							

							doSync = clazz.getMethod("doExport", Context.class, ConnectionState.class, SyncMaster.class);
							// A doExport that throws arrives as an InvocationTargetException, and
							// the message returned is that wrapper's own, not the cause's.
							result =(String)doSync.invoke(instance, context, cState, si);
							L.i("Export", "method");
						 
					} catch (ClassNotFoundException e) {
						L.i("Export", "ClassNotFoundException");
						e.printStackTrace();
						return e.getMessage();
					} catch (NoSuchMethodException e) {
						L.i("Export", "NoSuchMethodException");
						e.printStackTrace();
						return e.getMessage();
					} catch (IllegalArgumentException e) {
						L.i("Export", "IllegalArgumentException");
						e.printStackTrace();
						return e.getMessage();
					} catch (IllegalAccessException e) {
						L.i("Export", "IllegalAccessException");
						e.printStackTrace();
						return e.getMessage();
					} catch (InvocationTargetException e) {
						L.i("Export", "InvocationTargetException");
						e.printStackTrace();
						return e.getMessage();
					}
					
				} catch (Exception e2) {
					L.i("Export", "Exception");
					return e2.getMessage();
				} finally {
					L.i("Export", "finally");
        			// The finally block runs on every exit, including the early returns in the
        			// catches, so the notification is always cancelled.
        			util_Persist.cancelSyncNotification(context);
        			uv.isRunning=false;
        			

				}
        		
        		//An empty result from the export helper means success
        		if (!result.equalsIgnoreCase("")) {
        			return result;
        		}
        		return "SUCCESS";
        	}
        	
        	
        	@Override
        	public void onPostExecute(String result) {
        		// Runs on the main thread, so showing toasts and starting activities is allowed
        		// here.
        		if (result!= null && result =="SUCCESS") {
        			Toast.makeText(context, context.getResources().getString(R.string.PX_file_created), Toast.LENGTH_LONG).show(); 
        			try {
            			
                    	 	String myDownloadPath = util_FileSystem.getMyExportPath(context);
                    	 	// Appended to the base export path, so a base of /data/x gives
                    	 	// /data/x/Flex/Export/.
                    	 	myDownloadPath += "/Flex/Export/";
                    	 	Intent intent = new Intent(Intent.ACTION_VIEW);

                    	 	 Uri uri = Uri.parse(myDownloadPath);

                    	 	 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    	 	 // The folder is offered as a plain path Uri with the resource/folder
                    	 	 // type. If no app accepts it, startActivity throws
                    	 	 // ActivityNotFoundException, which the catch only logs, and the
                    	 	 // success toast stays shown.
                    	 	 intent.setDataAndType(uri, "resource/folder"); 
                    	 	 context.startActivity(intent);

                    	 	 
                       } catch (Exception e) {
                    	   Log.i("EXPORT", "exc" + e.getStackTrace().toString());
                            e.printStackTrace();
                       }

        		} else {
        			// The failure toast appends the result, which is an exception message or a
        			// non-empty value returned by doExport.
        			Toast.makeText(context, context.getResources().getString(R.string.PX_failed_to_create_export_file) + result, Toast.LENGTH_LONG).show(); 
        		}
        	}
        }
}
