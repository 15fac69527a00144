/*
 * Shows the action elements of one work order named by the "woid" argument. onCreateView loads the
 * order and its stored elements, copies each element into a CustomElement, and gives the list and
 * the saved session to ElementAdapter. The add-element button appears only when the order's status
 * is 1. The host activity must implement SetTitle, which onAttach checks before the view is built.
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
import android.widget.ListView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Element;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Order;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wo.UP_WO_WorkOrder;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wo.UP_WO_element;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flextask.ui.task.Views.Layout.ElementAdapter;
import com.tormevel.flexsummary.flextask.ui.tempTask.models.CustomElement;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class ViewElements extends BaseFragment {

	ArrayList<CustomElement> activeElement;
	
	UP_WO_WorkOrder mWorkOrder;
	/**
	 * Read from persistent storage in onCreateView and passed to the adapter along with the
	 * elements.
	 */
	Session sess;
	private Activity context;
	ConnectionState cState;
	SetTitle mCallback; 
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
    	
    	context = getActivity();
    	cState = util_Persist.retrieveConnectionState(context);
    	int woid = getArguments().getInt("woid", 0);
    	// A zero or absent woid returns no view, so the title is not updated and no list is built.
    	if (woid == 0) {
    		return null;
    	} else {
    		mWorkOrder = Helper_UP_WO_Order.getID(context, woid);
    	}
    	
    	int status = mWorkOrder.getStatus();
    	sess = util_Persist.retrieveSession(context);
    	
    	View v = inflater.inflate(R.layout.taskhome_element_wrapper, container, false);
    	
    	mCallback.updateTitle(context.getResources().getString(R.string.PX_WOITEMLABEL_actions)); 
  
    	activeElement = new ArrayList<CustomElement>();
	    // A null result from the helper means no elements, and the adapter then gets an empty
	    // list.
	    UP_WO_element[] files = Helper_UP_WO_Element.getLWO(context, woid);
	    if (files != null) {
		    for (UP_WO_element file : files) {
		    	 CustomElement actionElement = new CustomElement(); 
		    	 // Copies each element's completion date, description, name, status and work order
		    	 // id. Its local id becomes the reference id and its type is set to 100.
		    	 actionElement.setCompletedate(file.getCompletedate());
		    	 actionElement.setDescription(file.getDescription());
		    	 actionElement.setName(file.getName());
		    	 actionElement.setStatus(file.getStatus());
		    	 actionElement.setWoid(file.getWoid());
		    	 actionElement.setReferenceID(file.getLocalId());
		    	 actionElement.set__type(100);
		    	 activeElement.add(actionElement); 
		        }
		    }

	    // Only an order in status 1 shows the new-element action.
	    if (status == 1) {
	    	TextView bEl = (TextView) v.findViewById(R.id.action_new_element);
	    	bEl.setVisibility(View.VISIBLE);
	    }

    	 ListView element = (ListView) v.findViewById(R.id.elementlistView);
       	 element.setAdapter(new ElementAdapter(context, R.layout.taskhome_view_jobelements_new, activeElement, sess));

    	 // The header gets a background with 12-pixel rounded corners in the connection state's
    	 // light colour, which must be a string Color.parseColor accepts.
    	 LinearLayout tBox = (LinearLayout) v.findViewById(R.id.title_header);
  		 GradientDrawable tDrawable = new GradientDrawable();
  		 tDrawable.setCornerRadius(12f);
  		 tDrawable.setColor(Color.parseColor(cState.getColour_light()));
  		 tBox.setBackground(tDrawable); 		 		
   		
   		v.setEnabled(true);
   		return v;
   	}
    
  	@Override
  	public void onAttach(Activity activity) {
  		super.onAttach(activity);
        try {
             // If the activity does not implement SetTitle, this throws a ClassCastException that
             // names the activity.
             mCallback = (SetTitle) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement SetTitle");
        }
  	}
  	
  	    public interface SetTitle  {
  	    	void updateTitle(String _Title);
  	    }
}
