/*
 * Lists the stored answers for one checkpoint of a patrol, identified by the "pid" and "cid"
 * arguments. onCreateView sets the title, fetches the answers through Helper_UP_SEC_Answer and,
 * when there are any, shows them with an Answer_ListAdapter under a header coloured from the saved
 * ConnectionState. Otherwise it shows a no-questions message. In either case a help overlay may
 * appear half a second later, and tapping its Done button stores a HelpOverlay record.
 */
package com.tormevel.flexsummary.flexsecurity.ui.process.views;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Overlay;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.security.Helper_UP_SEC_Answer;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.security.UP_SEC_Answer;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.HelpOverlay;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

public class CheckpointQuestions extends BaseFragment {
	
	Answer_ListAdapter  mAdapterDetails;
	
	private Activity context;
	private View view;
	int pid;
	int cid;
	ConnectionState cState;
	Session sess = null;
    Dialog dialog;
	updateTitle tCallback;
	
	private String inControl = "";
	
	Boolean OVER_DEBUG = false;
		
	public interface updateTitle {
	    public void doTitle(String title);
	}
	
	/**
	 * Runs before onCreateView, so tCallback is set when the title is updated. An activity without
	 * updateTitle makes the cast fail, and a ClassCastException naming the activity is thrown.
	 */
	@Override
	public void onAttach(Activity activity) {
	    super.onAttach(activity);
	    try {
	    	tCallback = (updateTitle) activity;
	    } catch (ClassCastException e) {
	        throw new ClassCastException(activity.toString()
	                + " must implement SetTitle");
	    }
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		
		context = getActivity();
		sess = util_Persist.retrieveSession(context);
		cState = util_Persist.retrieveConnectionState(context);
		
		// Both ids default to 0 when an argument is missing.
		Bundle args = getArguments();
		pid = args.getInt("pid", 0);
		cid = args.getInt("cid", 0);
	
		//Get questions and answers for checkpoint
		UP_SEC_Answer[] temp_answer = Helper_UP_SEC_Answer.getPatrolCheckpoint(context, pid, cid);
	
		tCallback.doTitle(context.getString(R.string.PX_assessment));
		
		// An empty array means the checkpoint has no question set, so the message layout is used
		// instead of the list.
		if (temp_answer.length > 0){	
									
			mAdapterDetails = new Answer_ListAdapter(context, temp_answer, pid, cid);
		
			view = inflater.inflate(R.layout.question_list, container, false);		
		
			ListView listView = (ListView) view.findViewById(R.id.listView);
	    
			// The ListView itself takes focus before any child view inside its rows.
			listView.setDescendantFocusability(ListView.FOCUS_BEFORE_DESCENDANTS);
			listView.setAdapter(mAdapterDetails);
			
			LinearLayout headerList = (LinearLayout) view.findViewById(R.id.add_header_list);
			// The header gets a rounded background with a 12-pixel corner radius in the light
			// colour and dark title text; both colours are parsed from ConnectionState strings.
			GradientDrawable drawable = new GradientDrawable();
			drawable.setCornerRadius(12);
			drawable.setColor(Color.parseColor(cState.getColour_light()));
			headerList.setBackground(drawable);		
			TextView textTitle = (TextView) view.findViewById(R.id.header_title);		
			textTitle.setTextColor(Color.parseColor(cState.getColour_dark()));
		} else {
			view = inflater.inflate(R.layout.patrol_finish_exception, container, false);		
			TextView txtMessage = (TextView) view.findViewById(R.id.error_box);
			txtMessage.setText(R.string.PX_no_checkpoint_question_set);
		}
		
		// Posted in both branches, so the overlay can cover the empty message as well as the list.
		new Handler().postDelayed(new Runnable(){
	  		@Override
	  	     public void run() {
				  showActivityOverlay();
	  	     }
	  	}, 500);
		
		return view;
	}
	
	/**
	 * Follows the same pattern as the schedule overlay but uses the key
	 * "flexsecurity.checkpoint_questions". It is shown when Helper_Overlay.showScreen returns true
	 * for that key, company and employee, or when OVER_DEBUG is set.
	 */
	private void showActivityOverlay(){	
		if (Helper_Overlay.showScreen(context, "flexsecurity.checkpoint_questions", sess.getCompany(), sess.getSession_eid()) || OVER_DEBUG){
			// An earlier overlay that is still showing is cancelled before a new dialog replaces
			// it.
			if (dialog != null && dialog.isShowing()){
				dialog.cancel();
				dialog = null;
			} 
						
			dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
			dialog.setContentView(R.layout.overlay_checkpoint_questions);			
		
			RelativeLayout linearLayout = (RelativeLayout) dialog.findViewById(R.id.overrayLayout);
 		
	 		TextView txtMessage = (TextView) dialog.findViewById(R.id.textView1);
	 		TextView btnDone = (TextView) dialog.findViewById(R.id.doneButton);
	 		
	 		// The message typeface is loaded from the app's assets each time the overlay is built.
	 		Typeface myFont = Typeface.createFromAsset(context.getAssets(), "fonts/Chantelli_Antiqua.ttf");
	 		txtMessage.setTypeface(myFont);
	 		
	 		// Done dismisses the dialog, then saves a HelpOverlay with the screen key, company,
	 		// employee and current time in milliseconds.
	 		btnDone.setOnClickListener(new View.OnClickListener(){
				@Override
	            public void onClick(View v) {
					dialog.dismiss();
					HelpOverlay overlay = new HelpOverlay();
					overlay.setScreen("flexsecurity.checkpoint_questions");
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
	
	public void update(){
	}
		
}
