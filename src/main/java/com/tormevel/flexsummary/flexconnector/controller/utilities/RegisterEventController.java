/*
 * Reports a single event of the given type through util_Network.postControl and returns 1 only
 * when the reply's result is 1. Any other result, an empty or unparseable reply, or any exception
 * yields 0.
 */
package com.tormevel.flexsummary.flexconnector.controller.utilities;

import com.tormevel.flexsummary.flexconnector.content.model.utilities.RegisterEvent;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Network;
import com.google.gson.Gson;

public class RegisterEventController {

	public static String TAG= RegisterEventController.class.getSimpleName();
	
	public static int registerAnEvent(ConnectionState cState, String eventType) {
		
		// The same string is used as the request's action; it is not a URL path.
		String callUrl ="TA_deviceInfo";
		RegisterEvent r = new RegisterEvent();
		RegisterEvent.Request req = r.new Request();
		req.setEvent(eventType);
		req.setAction(callUrl);
		
		try {		
			Gson gson = new Gson();
		
			String msg = util_Network.postControl(cState, gson.toJson(req));
	
			gson = new Gson();
			RegisterEvent.Response rsp = gson.fromJson(msg, RegisterEvent.Response.class);
			if (rsp != null) {
				int result = rsp.getResult();
				if (result==1) return result;
			}
				
		} catch (Exception e) {
		}
		return 0;
	}
	
}
