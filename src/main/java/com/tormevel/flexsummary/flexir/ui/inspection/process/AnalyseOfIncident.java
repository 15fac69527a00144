/*
 * Fragment for editing one incident's preventative-action comments. onCreateView loads the
 * incident named by the "iid" argument, sets the host's title from the "section_name" section and
 * fills the text field from the stored comment. From then on, every edit is trimmed, written to
 * the incident, pushed to the host through doUpdateIncident and persisted by a SaveItem background
 * task. The floating button opens CorrectiveActionActivity with the IR_SUB_ANALYSIS subtype.
 * onAttach must run before onCreateView, because the host callbacks it sets are used there.
 */
package com.tormevel.flexsummary.flexir.ui.inspection.process;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_Section;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.ui.CorrectiveActionActivity;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class AnalyseOfIncident extends BaseFragment{

	private Activity context;
	int sectionName;
	updateTitle tCallback;
	doUpdateIncident aCallback;
	/**
	 * Stays null when "iid" is missing or not positive, or when the lookup finds nothing; the text
	 * listener and the floating button both assume it is set.
	 */
	UP_IR_Incident aIncident;
	@Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
		context = getActivity();

		//Colours of the current connection
		ConnectionState cState = util_Persist.retrieveConnectionState(context);
		Bundle args = getArguments();
		int incidentId = args.getInt("iid", 0);
		int section = 0;
		sectionName = args.getInt("section_name", section);
		if(incidentId > 0){
			aIncident = Helper_UP_IR_Incident.getIncident(context, incidentId);
		}
		
		// The title is cleared first so that, if no section matches, the host does not keep
		// whatever title it showed before.
		tCallback.doTitle("");
		IR_Section nSection = Helper_IR_Section.getId(context, sectionName);
		if(nSection != null){
			tCallback.doTitle(nSection.getName());
		}
		
		final View rootView = inflater.inflate(
				R.layout.analysis_of_incident, container, false);
		
		final EditText comments = (EditText) rootView.findViewById(R.id.form_edit_text);
		if(aIncident != null){
			// Only a non-empty stored comment is copied in; any exception, such as one from a null
			// comment, is swallowed and leaves the field blank.
			try {
				
				if(!aIncident.getPacomments().equalsIgnoreCase("")){
					
					comments.setText(aIncident.getPacomments());
				}
				
			} catch (Exception e) {
			
			}
		}
		// Registered after the initial setText, so loading the stored comment does not trigger a
		// save; only later edits do.
		comments.addTextChangedListener(new TextWatcher(){
		    public void afterTextChanged(Editable s) {

		    	// Trimmed before storing, so "  fix rail " is saved as "fix rail"; unlike the
		    	// corrective-action screen, an empty result is saved too, clearing the comment.
		    	String com = comments.getText().toString().trim();

				aIncident.setPacomments(com);
			
				// The host receives the updated object first, then a new SaveItem starts for this
				// edit. Every task holds the same incident object, so each one writes the text
				// that is current when it runs.
				aCallback.updateIncident(aIncident);

				SaveItem save = new SaveItem(context, aIncident);
				save.execute();
		    } 

		    public void onTextChanged(CharSequence s, int start, 
		    int before, int count){

		    }

		    @Override
		    public void beforeTextChanged(CharSequence s, int start, 
		    int count,int after){

		    }

		});
		// Masking with ACTION_MASK drops pointer-index bits before comparing. On ACTION_UP the
		// parent may intercept again, and returning false lets the field still handle the touch
		// itself.
		comments.setOnTouchListener(new View.OnTouchListener() {
	        //Override onTouch to let touchListener know when there is a scrollable view within it's layout and that the container should not be scrolled
	        public boolean onTouch(View v, MotionEvent event){
	            if (v.getId() == R.id.form_edit_text) {
	                v.getParent().requestDisallowInterceptTouchEvent(true);
	                switch (event.getAction() & MotionEvent.ACTION_MASK){
	                case MotionEvent.ACTION_UP:
	                    v.getParent().requestDisallowInterceptTouchEvent(false);
	                    break;
	                }
	            }

	            return false;
	        }
	    });

	
			LinearLayout background = (LinearLayout) rootView.findViewById(R.id.header_text_layout);
			// The header gets a rounded background in the connection state's light colour;
			// Color.parseColor throws IllegalArgumentException if the stored colour string is not
			// a valid colour.
			GradientDrawable shape =  new GradientDrawable();
			shape.setCornerRadius( 12 );
			shape.setColor(Color.parseColor(cState.getColour_light()));
			background.setBackground(shape);
			TextView titleText = (TextView) rootView.findViewById(R.id.header_text_title);
			titleText.setText(getString(R.string.PX_preventative_actions_required_to_prevent_re_occurrance));
			titleText.setTextColor(Color.parseColor(cState.getColour_dark()));
			
			
			FloatingActionButton fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
			fab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The activity receives the incident's local id, module id 6 and the
					// IR_SUB_ANALYSIS subtype; the corrective-action screen sends IR_SUB_AREACA
					// instead.
					Intent intent = new Intent(context, CorrectiveActionActivity.class);
			        Bundle extras = new Bundle();
			        extras.putInt("mainid", aIncident.getLocalId());
			        extras.putInt("moduleid", 6);
			        extras.putInt("caType", ActionConstants.IR_SUB_ANALYSIS);
			        intent.putExtras(extras);
			        startActivity(intent);
				}
			});
		
		return rootView;
	}
	
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both casts run here, so a host missing either interface fails as soon as the fragment
        // attaches, not at the first title or edit callback.
        try {
        	tCallback = (updateTitle) activity;
        	aCallback = (doUpdateIncident) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }
	
	/**
	 * Writes the incident through Helper_UP_IR_Incident.Update off the main thread; the returned
	 * "SUCCESS" is not inspected, and onPostExecute adds nothing beyond the default.
	 */
	private class SaveItem extends AsyncTask<Void, Void, String> {
		
		Context context;
		UP_IR_Incident item;

		SaveItem(Context context, UP_IR_Incident item){
			this.context = context;
			this.item = item;
		}
		
		@Override
		public String doInBackground(Void... params) {

			Helper_UP_IR_Incident.Update(context, item);

			return "SUCCESS";
		}

		@Override
		public void onPostExecute(String result) {
			super.onPostExecute(result);
		}		
	}
	
	public interface updateTitle{
		public void doTitle(String title);
	}
	
	public interface doUpdateIncident{
	       public void updateIncident(UP_IR_Incident aIncident);
	}
}
