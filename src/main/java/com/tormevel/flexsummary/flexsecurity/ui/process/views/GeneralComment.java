/*
 * Lets the user edit the general comment of a patrol and saves every change. onCreateView loads
 * the patrol named by the "pid" argument, prefills the text box from its comments and attaches a
 * watcher. The watcher copies each edit into the patrol, passes it to the host through
 * doUpdateAudit and writes it in the background with SaveItem. A touch listener lets the comment
 * box scroll inside its scrolling parent, and the header is coloured from the saved
 * ConnectionState.
 */
package com.tormevel.flexsummary.flexsecurity.ui.process.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.security.Helper_UP_SEC_Patrol;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.security.UP_SEC_Patrol;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

public class GeneralComment extends BaseFragment {

	private Activity context;
	
	updateTitle tCallback;
	doUpdateAudit aCallback;
	
	UP_SEC_Patrol aPatrol;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		context = getActivity();
		
		ConnectionState cState = util_Persist.retrieveConnectionState(context);
		
		Bundle args = getArguments();
		// A missing or zero "pid" leaves aPatrol null; the field can still be edited, but edits
		// are neither passed on nor saved.
		int audcom_id = args.getInt("pid", 0);
		
		if (audcom_id > 0){
			aPatrol = Helper_UP_SEC_Patrol.getPatrol(context, audcom_id);
		}
		
		tCallback.doTitle(getString(R.string.PX_general_comments));
		
		View view = inflater.inflate(R.layout.patrol_comment, container, false);
		
		final EditText txtComment = (EditText) view.findViewById(R.id.form_patrol_comment);
		
		if (aPatrol != null){
			try {
				// Existing text is set before the watcher is attached, so prefilling does not
				// trigger a save. A null comment throws inside equalsIgnoreCase and is caught,
				// leaving the box as inflated.
				if (!aPatrol.getComments().equalsIgnoreCase("")){
					txtComment.setText(aPatrol.getComments());
				}
			} catch (Exception ex){
				
			}							
		}
		
		txtComment.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void afterTextChanged(Editable s)
			{				
				// Runs after every edit, so typing "ok" causes two updates and two background
				// saves. The stored text is trimmed while the box keeps any spaces.
				String temp_comment = txtComment.getText().toString().trim();		
				
				if (aPatrol == null) {
					return;
				}
				aPatrol.setComments(temp_comment);
				
				// The host is told first, then a new SaveItem starts; an AsyncTask can be executed
				// only once, hence a fresh task per change.
				aCallback.updateAudit(aPatrol);
				
				SaveItem task = new SaveItem(context, aPatrol);
				task.execute();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after)
			{
			}
			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count)
			{				
			}
		});
		                  
        txtComment.setOnTouchListener(new View.OnTouchListener() {             

            // Setting on Touch Listener for handling the touch inside ScrollView
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only for the comment field
                if (v.getId() == R.id.form_patrol_comment) {
                    // Disallow the touch request for parent scroll on touch of
                    // child view
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    // Again set enable the scroll view
                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                        // Masking with ACTION_MASK drops the pointer index bits, so the parent
                        // regains interception only on the final ACTION_UP.
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                // Returning false leaves the touch unconsumed, so the EditText still handles it
                // normally.
                return false;
            }
        });
        
        LinearLayout headerList = (LinearLayout) view.findViewById(R.id.header_comment);
		// The header gets a rounded background with a 12-pixel corner radius in the light colour
		// and dark title text, both parsed from ConnectionState strings.
		GradientDrawable drawable = new GradientDrawable();
		drawable.setCornerRadius(12);
		drawable.setColor(Color.parseColor(cState.getColour_light()));
		headerList.setBackground(drawable);		
		TextView textTitle = (TextView) view.findViewById(R.id.header_commentitle);		
		textTitle.setTextColor(Color.parseColor(cState.getColour_dark()));
			
		return view;
	}
	
	@Override
	public void onAttach(Activity activity) {
	    // Runs before onCreateView, so both callbacks exist before the title is set or an edit
	    // fires. If either interface is missing, the cast fails and a new ClassCastException
	    // naming the activity is thrown.
	    super.onAttach(activity);
	    try {
	    	tCallback = (updateTitle) activity;	    	
	    	aCallback = (doUpdateAudit) activity;
	    } catch (ClassCastException e) {
	        throw new ClassCastException(activity.toString()
	                + " must implement OnHeadlineSelectedListener");
	    }
	}
	
	public interface doUpdateAudit {
	    public void updateAudit(UP_SEC_Patrol aPatrol);
	}
	public interface updateTitle {
	    public void doTitle(String title);
	}
	
	/**
	 * Writes the patrol through Helper_UP_SEC_Patrol.Update off the UI thread. item is the same
	 * object the watcher keeps editing, so a save writes whatever comments it holds when
	 * doInBackground runs; "SUCCESS" is only handed to the superclass's onPostExecute.
	 */
	private class SaveItem extends AsyncTask <Void, Void, String>
	{
		Context context;
		UP_SEC_Patrol item;	
		
		SaveItem(Context context, UP_SEC_Patrol item)
		{
			this.context = context;
			this.item = item;					
		}
		
		@Override
		public String doInBackground(Void... params)
		{		
			Helper_UP_SEC_Patrol.Update(context, item);
			
			return "SUCCESS";
		}
		
		@Override
		public void onPostExecute(final String success)
		{
		    super.onPostExecute(success);
		}
	}
}
