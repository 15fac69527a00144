/*
 * Shows the submit screen for one work order. It loads the order named by the "woid" argument,
 * labels the header and the bottom button with the submit text, and wires that button to save the
 * order. On a click, an order whose status is 2 gets its completion time stamped, the order is
 * written back through Helper_UP_WO_Order.Update, and the host is told to run
 * MyTasksConstants.A_FINISH. The host activity must implement both SetTitle and ProcessAction.
 */
package com.tormevel.flexsummary.flextask.ui.newTask.Views;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Order;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wo.UP_WO_WorkOrder;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flextask.ui.newTask.MyTasksConstants;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

public class ViewComplete extends BaseFragment {

	private Boolean letComplete = true;
	ConnectionState cState;
	UP_WO_WorkOrder wo;

	private Activity context;
	SetTitle mCallback; 
	ProcessAction nCallback; 
	int woid;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {

    	context = getActivity();
    	cState = util_Persist.retrieveConnectionState(context);
    	
    	Bundle bundle = this.getArguments();
    	woid = bundle.getInt("woid", 0);
    	int wostatus = bundle.getInt("wostatus", 0);
    	// The order is looked up even when woid is 0; if no order was found, the click handler
    	// below does nothing.
    	wo = Helper_UP_WO_Order.getID(context, woid);
    	
    	View v = inflater.inflate(R.layout.taskhome_complete_wrapper, container, false);
    	
    	mCallback.updateTitle(context.getResources().getString(R.string.PX_task_complete));  
  
    	LinearLayout headerBox = (LinearLayout) v.findViewById(R.id.title_header);
 		LinearLayout returnBox = (LinearLayout) v.findViewById(R.id.return_wrapper);
  		LinearLayout bottomBox = (LinearLayout) v.findViewById(R.id.submit_wrapper);
  		TextView submit2_textView = (TextView) v.findViewById(R.id.submit_text);  		
  		TextView header_title = (TextView) v.findViewById(R.id.header_title);  		
  		
		submit2_textView.setText(context.getResources().getString(R.string.PX_submit_WOITEMLABEL));
		header_title.setText(context.getResources().getString(R.string.PX_submit_WOITEMLABEL));
		// The submit wrapper is made visible here so that the screen's only action can be tapped.
		bottomBox.setVisibility(View.VISIBLE);
		
		bottomBox.setOnClickListener(new View.OnClickListener() {
	           @Override
	           public void onClick(View view) {
	        	  	if (wo != null) {
		        		
		        		// Only status 2 sets the completion date, in whole seconds since the
		        		// epoch: the milliseconds are divided by 1000 and truncated, so 5,123 ms
		        		// becomes 5. Orders with any other status are saved unchanged.
		        		if (wo.getStatus() == 2) {
		    				long currentTime = System.currentTimeMillis() / 1000L;
		    				wo.setCompletedate(currentTime);
	        			} 
		        		
			        	// The order is stored before the host is notified, so the host is told to
			        	// finish only after the update has been written.
			        	Helper_UP_WO_Order.Update(context, wo);
						nCallback.processAction(MyTasksConstants.A_FINISH);
					}
	           }
	       });
		
 		GradientDrawable header = new GradientDrawable();
 		header.setCornerRadius(12f);
 		header.setColor(Color.parseColor(cState.getColour_light()));
 		headerBox.setBackground(header); 		 		
  		
  		v.setEnabled(true);
  		return v;
  	}
  
  	@Override
  	public void onAttach(Activity activity) {
  		super.onAttach(activity);
        try {
             // Both casts share one catch, so a failure in either one throws the same message,
             // which mentions only SetTitle.
             mCallback = (SetTitle) activity;
             nCallback = (ProcessAction) activity;	
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement SetTitle");
        }
  	}
  	
  	    // Container Activity must implement this interface
  	    public interface SetTitle  {
  	        void updateTitle(String _Title);
  	    }
  	    
  	    /**
  	     * Lets this fragment hand an action id, such as A_FINISH, to the host activity.
  	     */
  	    public interface ProcessAction {
  	        void processAction(long actionid);
  	    }
}
