/*
 * Shows the checkpoints of one patrol as a list, either those still outstanding or those already
 * done, as chosen by the "status" argument. onCreateView reads the arguments, loads the patrol and
 * its project, sets the activity title and then calls doList. doList asks Helper_UP_SEC_Checkpoint
 * for the matching records and feeds them to a CheckpointAdapter. With no records it shows a
 * message instead; on the outstanding view it also shows a submit button that either sends the
 * user to the signature step or asks the host activity to finish the patrol. A help overlay may
 * appear half a second after the list is built.
 */
package com.tormevel.flexsummary.flexsecurity.ui.process.views;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Overlay;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.security.Helper_SEC_Patrol;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.security.Helper_UP_SEC_Checkpoint;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.security.Helper_UP_SEC_Patrol;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.security.SEC_CPatrol;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.security.UP_SEC_Checkpoint;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.security.UP_SEC_Patrol;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.HelpOverlay;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class CheckPoints extends BaseFragment {
	
	private Activity context;
	UP_SEC_Patrol aPatrol;
	Project project;
	int pid;
	ViewGroup container;
	LayoutInflater inflater;
	/**
	 * Copied from the "status" argument: 1 means outstanding checkpoints, and any other value
	 * means completed ones, so 0 and 2 behave alike in this class.
	 */
	int status;
	int qid;
	int typeid;
	SEC_CPatrol masterType = null;
	Menuaction mCallback;
	updateTitle tCallback;
	updateAction actionCallback;
	ConnectionState cState;
	FinishAction fCallback;
	Session sess;
	Dialog dialog;
	
	Boolean OVER_DEBUG = false;
	
	/**
	 * Handed to finishProcess on submit; nothing in this class assigns it, so the host receives
	 * false from here.
	 */
	boolean finishWo = false;
	
	public interface Menuaction {
	    public void processAction(long action);
	}
	
	/**
	 * Runs before onCreateView, so all four callbacks are set before doTitle or any click uses
	 * them. If the activity lacks any of the interfaces, the cast fails and a new
	 * ClassCastException naming the activity is thrown.
	 */
	@Override
	public void onAttach(Activity activity) {
	    super.onAttach(activity);
	    try {
	    	mCallback = (Menuaction) activity;
	    	tCallback = (updateTitle) activity;
	    	actionCallback = (updateAction) activity;
	    	fCallback = (FinishAction) activity;
	    } catch (ClassCastException e) {
	        throw new ClassCastException(activity.toString()
	                + " must implement OnHeadlineSelectedListener");
	    }
	}
	
	public interface updateTitle {
	    public void doTitle(String title);
	}
	public interface updateAction {
	    public void processActionBack(long action, int position);
	}
	public interface FinishAction {
	    public void finishProcess(boolean finishWorkorder);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {    	
		this.inflater = inflater;
		this.container = container; 
		context = getActivity();
		sess = util_Persist.retrieveSession(context);
		cState = util_Persist.retrieveConnectionState(context);
		
		Bundle args = getArguments();
		// Missing arguments fall back to 0, so a fragment created without "status" opens the
		// completed view.
		pid = args.getInt("pid", 0);
		status = args.getInt("status", 0);
		typeid = args.getInt("typeid", 0);
		
		// There may be no patrol for this pid; project then stays null and doList falls back to an
		// empty list.
		aPatrol = Helper_UP_SEC_Patrol.getPatrol(context, pid);
		if (aPatrol != null){
			project = Helper_Project.getProject(context, aPatrol.getProjectid());
		}
		
		if (status == 1){
			tCallback.doTitle(getString(R.string.PX_outstanding_checks));
		} else {
			tCallback.doTitle(getString(R.string.PX_completed_checks));
		}
		
		return doList();
	}

	/**
	 * Both branches assign aView2, so the caller gets either the list or the empty-state layout.
	 */
	public View doList() {		
		
		View aView2 = null;
		
		boolean completed = true;
		if (status == 1){
			completed = false;
		}
		
		// Status 1 gives completed=false and asks for unfinished records; any other status asks
		// for finished ones.
		ArrayList<UP_SEC_Checkpoint> temp_records = aPatrol != null
				? Helper_UP_SEC_Checkpoint.getStatus(context, aPatrol.getLocalId(), completed)
				: new ArrayList<UP_SEC_Checkpoint>();
		
		if (temp_records.size() > 0){
			
			// masterType is looked up only when there is at least one record, because it is only
			// passed on to the adapter.
			masterType = Helper_SEC_Patrol.getID(context, typeid);
		
			int masterListViewLayout = status;
			
			ListView sub_listview;
			
			// Each row uses the patrol_checkpoints layout; status goes along so the adapter can
			// pick scheduled or completed times per row.
			CheckpointAdapter mAdapterDetails = new CheckpointAdapter(
					context, R.layout.patrol_checkpoints, temp_records, aPatrol, masterType, cState, status);

			// The root of list_clear is the list view itself
			sub_listview = (ListView) inflater.inflate(R.layout.list_clear, null);
			aView2 = sub_listview;
            
            sub_listview.setAdapter(mAdapterDetails);
            
            // Handler() binds to the calling thread's Looper, here the UI thread, so the overlay
            // is built there 500 ms after the list view is returned.
            new Handler().postDelayed(new Runnable(){
		  		@Override
		  	     public void run() {
					  showActivityOverlay();
		  	     }
		  	}, 500);
		} else {
			// Empty state: the same layout serves both views, and only the message and the submit
			// button differ.
			aView2 = inflater.inflate(R.layout.patrol_finish_exception, container, false);
			TextView txtMessage = (TextView) aView2.findViewById(R.id.error_box);
			LinearLayout btnSubmit = (LinearLayout) aView2.findViewById(R.id.submit_wrapper);
			if (status == 1){				
				txtMessage.setText(context.getResources().getString(R.string.PX_no_records));
				btnSubmit.setVisibility(View.VISIBLE);
        		btnSubmit.setOnClickListener(new View.OnClickListener() {
	         	    public void onClick(View arg0) {
	         	    	// A patrol whose signature is missing, null or empty is not finished.
	         	    	// Instead the title and a toast tell the user, and the activity is asked
	         	    	// to run the signature action; otherwise the host finishes the patrol.
	         	    	if (aPatrol == null || aPatrol.getSignature() == null || aPatrol.getSignature().equalsIgnoreCase("")){
	         	    		tCallback.doTitle(getString(R.string.PX_signature_required));
							Toast.makeText(context, getString(R.string.PX_signature_required),
									Toast.LENGTH_SHORT).show();
							mCallback.processAction(ActionConstants.SEC_SIG);
	         	    	} else {	         								         			
         					fCallback.finishProcess(finishWo);	         					
	         	    	}
	         	    }
        		});	
			} else {
				txtMessage.setText(getString(R.string.PX_no_completed_checkpoints_on_this_patrol));
				btnSubmit.setVisibility(View.GONE);
			}
							
		}
		
		return aView2;
	}
	
	/**
	 * Shows the checkpoint schedule help when Helper_Overlay.showScreen returns true for this
	 * screen key, company and employee, or when OVER_DEBUG is set.
	 */
	private void showActivityOverlay(){	
		if (Helper_Overlay.showScreen(context, "flexsecurity.checkpoint.schedule", sess.getCompany(), sess.getSession_eid()) || OVER_DEBUG){
			// A dialog still open from an earlier call is cancelled first, so two overlays do not
			// stack.
			if (dialog != null && dialog.isShowing()){
				dialog.cancel();
				dialog = null;
			} 
						
			// The translucent, title-less theme keeps the list visible behind the help text.
			dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
			dialog.setContentView(R.layout.overlay_checkpoints_schedule);			
		
			RelativeLayout linearLayout = (RelativeLayout) dialog.findViewById(R.id.overrayLayout);
 		
	 		TextView txtMessage = (TextView) dialog.findViewById(R.id.textView1);
	 		TextView btnDone = (TextView) dialog.findViewById(R.id.doneButton);
	 		
	 		Typeface myFont = Typeface.createFromAsset(context.getAssets(), "fonts/Chantelli_Antiqua.ttf");
	 		txtMessage.setTypeface(myFont);
	 		
	 		// Done closes the overlay and stores a HelpOverlay record with the same screen key,
	 		// company, employee and the current time in milliseconds.
	 		btnDone.setOnClickListener(new View.OnClickListener(){
				@Override
	            public void onClick(View v) {
					dialog.dismiss();
					HelpOverlay overlay = new HelpOverlay();
					overlay.setScreen("flexsecurity.checkpoint.schedule");
					overlay.setCompany(sess.getCompany());
					overlay.setEmployeeid(sess.getSession_eid());
					overlay.setDate(System.currentTimeMillis());					
					Helper_Overlay.Save(context, overlay);
	            }
	        });
	 		
	 		if (!dialog.isShowing()){
	 			dialog.show();
	 		}
		}
	}
}
