/*
 * Lets the user edit the general comment of one training assessment and saves each change as it is
 * typed. onCreateView loads the assessment named by the "aid" argument and fills the comment box
 * with its stored text. It then attaches a watcher that copies each edit into that same object,
 * passes it to the host activity and writes it to storage on a background task. The header is
 * tinted from the stored ConnectionState colours, and onAttach requires the host to implement both
 * callback interfaces declared here.
 */
package com.tormevel.flexsummary.flextm.ui.assessments.process;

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
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.training.Helper_TM_Assessment;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.training.UP_TM_Assessment;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

public class GeneralComment extends BaseFragment {

	updateTitle tCallback;
	doUpdateTraining aCallback;
	
	UP_TM_Assessment aTraining;
	
	private Activity context;
		
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		 this.context = getActivity();
		 
		ConnectionState cState = util_Persist.retrieveConnectionState(context);
		 
		Bundle args = this.getArguments();
         // A missing aid defaults to 0, which leaves aTraining null; the box then starts empty,
         // and edits are neither passed on nor saved.
         int aid = args.getInt("aid", 0);
         
         if(aid > 0) {
        	 this.aTraining = Helper_TM_Assessment.getTraining(context, aid);
         }
		
		
		tCallback.doTitle(getString(R.string.PX_general_comments));
		
		View view = inflater.inflate(R.layout.assessment_comment, container, false);
		
		//Setup
		final EditText comments = (EditText)view.findViewById(R.id.form_audit_comment);
		
		if(this.aTraining != null) {
    		
    		// If getComments returns null, equalsIgnoreCase throws and the catch leaves the box
    		// empty; an empty stored comment is not set either.
    		try {
	    		
	    		if(!aTraining.getComments().equalsIgnoreCase("")){
	    			comments.setText(aTraining.getComments());
	    		}
    		}catch(Exception e) {
    			
    		}
    	}
		
		// The listener is added after the initial setText, so filling the box does not trigger a
		// save.
		comments.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void afterTextChanged(Editable s) {
				
				// Leading and trailing spaces are trimmed before storing, so " ok " is saved as
				// "ok".
				String message = comments.getText().toString().trim();
				
				if(aTraining == null) return;
				aTraining.setComments(message);
				
				aCallback.updateTraining(aTraining);
				
				// Each edit starts its own SaveItem task on the shared aTraining object, so typing
				// a word produces one write per keystroke.
				new SaveItem(context, aTraining).execute();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
		});
		
		comments.setOnTouchListener(new View.OnTouchListener()
        {
        	@Override
        	public boolean onTouch(View v, MotionEvent event)
        	{
        		// Keep the parent from intercepting scrolls inside the comment box until the touch ends
        		if(v.getId() == R.id.form_audit_comment){
        			v.getParent().requestDisallowInterceptTouchEvent(true);

        			// Masking with ACTION_MASK strips the pointer index bits, so ACTION_UP matches
        			// whichever pointer lifted.
        			switch (event.getAction() & MotionEvent.ACTION_MASK) {
        	            case MotionEvent.ACTION_UP:
        	                v.getParent().requestDisallowInterceptTouchEvent(false);
        	                break;
        	        }
        		}
        		
        		// Returning false lets the EditText still handle the touch itself, for cursor
        		// placement and its own scrolling.
        		return false;
        	}
        });
		
		
		LinearLayout eDetails = (LinearLayout)view.findViewById(R.id.header_comment);
		
		GradientDrawable shape = new GradientDrawable();
		// The radius is given in pixels, so the visible rounding varies with screen density.
		shape.setCornerRadius(12);
		shape.setColor(Color.parseColor(cState.getColour_light()));
		 
		eDetails.setBackground(shape);
		
		TextView eTitle = (TextView)view.findViewById(R.id.header_commentitle);
		eTitle.setTextColor(Color.parseColor(cState.getColour_dark()));
		
		
		return view;
	}


	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
        	tCallback = (updateTitle) activity;
       	 	aCallback = (doUpdateTraining) activity;
       	 
        } catch (ClassCastException e) {
           throw new ClassCastException(activity.toString()+ " must implement OnHeadlineSelectedListener");
        }
        
        
    }
	
	/**
	 * Writes the assessment through Helper_TM_Assessment.Update off the main thread. The result is
	 * always "SUCCESS", and onPostExecute does nothing with it.
	 */
	private class SaveItem extends AsyncTask<Void, Void, String> {
		Context context;
		UP_TM_Assessment item;
		
		SaveItem(Context context, UP_TM_Assessment item){
			this.context = context;
			this.item = item;
		}
		@Override
		protected String doInBackground(Void... params) {
			
			Helper_TM_Assessment.Update(context, item);
			
			return "SUCCESS";
		}
		
		@Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
                        
        }
	}
	
	
	
	public interface updateTitle { 
		public void doTitle(String title);
	}
    
    public interface doUpdateTraining { 
		public void updateTraining(UP_TM_Assessment training); 
	}
	
}
