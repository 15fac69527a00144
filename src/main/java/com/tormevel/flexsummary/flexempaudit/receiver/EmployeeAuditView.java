/*
 * Runs when its broadcast arrives, clearing the session's audit-notification flag and saving the
 * session. It then broadcasts a cancel request for that notification, stamps each scheduled,
 * not-started "EPA" audit for the session's employee with the current time as its read date, and
 * opens the audit home screen for the "EPA" module.
 */
package com.tormevel.flexsummary.flexempaudit.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tormevel.flexsummary.flexconnector.receiver.Receiver_cancelNotification;
import com.tormevel.flexsummary.flexempaudit.ui.EmployeeAuditHomeActivity;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.eaudit.Helper_EPAAudit;
import com.tormevel.flexsummary.flexlibrary.content.model.data.eaudit.EPA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class EmployeeAuditView extends BroadcastReceiver
{
	 @Override
	  public void onReceive(Context context, Intent passedIntent) 
	 {
		 Session session = util_Persist.retrieveSession(context);
		 session.setNote_audit(0);	         
		 util_Persist.storeSession(context, session);
		 
		 // The noteType extra tells the cancel receiver which notification to remove.
		 Intent intent = new Intent(new Intent(context, Receiver_cancelNotification.class));
	     intent.setAction( "com.tormevel.flexsummary.flex.cancelNotification" );
	     intent.putExtra("noteType", 207);
	     context.sendBroadcast(intent);
	     
	     ArrayList<EPA_Audit> list = Helper_EPAAudit.getAllScheduledNotStarted(context, session.getSession_eid(), "EPA");
	     
	     // A null or empty list skips the update, but the screen still opens.
	     if(list != null && list.size()>0)
	      {
	    	 for(EPA_Audit data: list)
	    	 {
	    		 data.setRead_assigned_date(System.currentTimeMillis());
	    		 Helper_EPAAudit.Update(context, data);
	    	 }
	      }
	     
	    
	     Intent i = new Intent(context, EmployeeAuditHomeActivity.class);
	     i.putExtra("module", "EPA");
	     // A receiver has no activity task of its own, so NEW_TASK is needed, and CLEAR_TOP
	     // removes any activities above an existing home screen.
	     i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
	     context.startActivity(i);
		}
	 
}
