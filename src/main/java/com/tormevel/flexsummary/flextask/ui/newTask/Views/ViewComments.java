/*
 * Shows the comment list for one work order, whose id comes from the "woid" fragment argument.
 * onCreateView loads the order and its stored comments through the upload helpers, copies each
 * comment into a CustomComment and hands the list to CommentsAdapter. The add-comment button
 * appears only when the order's status is 1. The host activity must implement SetTitle; onAttach
 * checks this, and Android runs onAttach before onCreateView, so the title callback is set by the
 * time the view is built.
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
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Comment;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Order;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wo.UP_WO_WorkOrder;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wo.UP_WO_comment;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flextask.ui.task.Views.Layout.CommentsAdapter;
import com.tormevel.flexsummary.flextask.ui.tempTask.models.CustomComment;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class ViewComments extends BaseFragment  {

	/**
	 * Rebuilt from the stored comments on every onCreateView, and this is the list the adapter
	 * shows.
	 */
	ArrayList<CustomComment> comments;
	
	UP_WO_WorkOrder mWorkOrder;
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
    	
    	// A zero or absent woid returns no view, so nothing below runs, including the title
    	// update.
    	if (woid == 0) {
    		return null;
    	} else {
    		mWorkOrder = Helper_UP_WO_Order.getID(context, woid);
    	}
    	
    	int status = mWorkOrder.getStatus();
    	sess = util_Persist.retrieveSession(context);
    	
    	View v = inflater.inflate(R.layout.taskhome_comment_wrapper, container, false);
    	
    	mCallback.updateTitle(context.getResources().getString(R.string.PX_WOITEMLABEL_comments));
    	
    	//set comment section;
	    comments = new ArrayList<CustomComment>();

	    // A null result is treated as no comments, which leaves the adapter with an empty list.
	    UP_WO_comment[] lst = Helper_UP_WO_Comment.getLWO(context, woid);
	    if (lst != null) {
		    for (UP_WO_comment emp: lst) {
		    	 CustomComment dum = new CustomComment(); 
		         dum.setComment(emp.getComment()); 
		         dum.setCompany(emp.getCompanyid());
		         dum.setDate(emp.getDate()); 
		         dum.setPoster(emp.getEmployeeid());
		         dum.setWoid(emp.getWoid());
		         // The comment's local id becomes the reference id, and each entry is tagged with
		         // type 100 before it is added.
		         dum.setReferenceID(emp.getLocalId());
		         dum.set__type(100);
		         comments.add(dum);
	        }
	    }
	    
	    // Only status 1 reveals the new-comment action; for any other status it keeps whatever
	    // visibility the layout defines.
	    if (status == 1) {
	    	TextView cBtn = (TextView) v.findViewById(R.id.action_new_comment);
	    	cBtn.setVisibility(View.VISIBLE);
	    }
    	
      	 ListView element = (ListView) v.findViewById(R.id.commentlistView);
      	 element.setAdapter(new CommentsAdapter(context, R.layout.taskhome_view_comments_new, comments));

    	// The header gets a background with 12-pixel rounded corners, filled with the light colour
    	// saved in the connection state, which must be a string Color.parseColor accepts.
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
