/*
 * Downloads maintenance status records from the server. doMaintenanceSync builds a SyncPull
 * request with action download and type maintenanceStatus, posts it as JSON through
 * util_Network.postSync, and decodes each returned file's data with Gson into a MaintenanceStatus.
 * insertList stores nothing and returns true.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper;

import android.content.Context;
import android.util.Log;

import com.tormevel.flexsummary.flexlibrary.content.model.data.MaintenanceStatus;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPull;
import com.tormevel.flexsummary.utilities.util_Network;
import com.google.gson.Gson;

import java.util.ArrayList;

public class Helper_MaintenanceStatus implements Helper_Base {

	
	//*******************************
	// MASTER Sync for type Maintenance Status
	//******************************
	    public static ArrayList<MaintenanceStatus> doMaintenanceSync(Context context, ConnectionState cstate) throws  Exception{
	        Log.i("SYNC_MAIN", "sync response doMaintenanceSync");
	    	SyncPull sync      				= new SyncPull();
	    	SyncPull.Request syncRequest = sync.new Request();
	    	
	    	syncRequest.setAction("download");
	    	syncRequest.setType("maintenanceStatus");
	    	try{
		    	// Returns the decoded list when the response carries files. Returns null when the
		    	// response is null or has no files. Exceptions are logged and rethrown to the
		    	// caller.
		    	SyncPull.SyncResponse syncResponse     = util_Network.postSync(cstate, new Gson().toJson(syncRequest),syncRequest.getQueueid());
				
				if(syncResponse!=null){
					Log.i("SYNC_MAIN", "sync response"+syncResponse.toString());
					if(syncResponse.getFiles()!=null){
						
						ArrayList<MaintenanceStatus>  concatList     =  new ArrayList<>();
						for (SyncPull.Files files:syncResponse.getFiles()) {
	
							// Each file entry is decoded on its own, so the list keeps the order
							// in which the server sent the files.
							MaintenanceStatus  status = new Gson().fromJson(files.getData(), MaintenanceStatus.class); 
							concatList.add(status);
							Log.i("SYNC_MAIN", "item add"+status.toString());
						}
						
						return concatList;
				 	}else{
				 		 syncResponse.getResult();	
				 	}
						
				}// End if NotNull
	    	}catch(Exception ex){
	    		Log.i("SYNC_MAIN", "item EXCEPTIOn");
	    		throw ex;
	    	}
			return null;

	    	
			
	   }
		@Override
		public boolean insertList(Context context, ArrayList listToInsert) {
			return true;
		}
		
}
