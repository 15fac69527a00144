/*
 * Shows the general-comments form for one weekly inspection, loaded by the id in the fragment
 * arguments. In the fragment lifecycle onAttach runs before onCreateView, and it casts the host
 * activity to both nested callback interfaces so the title call and every edit can reach it. Each
 * text change trims the field and stores it on the shared inspection object. It then hands that
 * object to the host and starts a background SaveItem that writes it through
 * Helper_SI_WeeklyInspection.Update.
 */
package com.tormevel.flexsummary.flexsiw.ui.inspection.process;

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
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.si.Helper_SI_WeeklyInspection;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.si.UP_SI_WeeklyInspection;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

public class GeneralComment extends BaseFragment {

	private Activity context;

	updateTitle tCallback;
	doUpdateAssessment aCallback;
	
	/**
	 * Loaded once in onCreateView and stays null when iid is missing or 0; the form still shows,
	 * but edits are then never stored or saved.
	 */
	UP_SI_WeeklyInspection aInspection;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.context = getActivity();
		ConnectionState state_obj = util_Persist.retrieveConnectionState(context);
		int iid = 0;
		// getArguments() must be non-null here, so a fragment created without arguments fails on
		// getInt.
		Bundle bundle_filter = this.getArguments();
		iid = bundle_filter.getInt("iid", 0);
		if(iid>0){
			aInspection = Helper_SI_WeeklyInspection.getInspection(context, iid);
		}
		tCallback.doTitle(getString(R.string.PX_general_comments));
		
		View dialogView = inflater.inflate(R.layout.weekly_inspection_comment,
				container, false);
		
		final EditText comments =  (EditText)dialogView.findViewById(R.id.form_audit_comment);
		
		if(aInspection!=null){
			try{
				// A null comment makes equalsIgnoreCase throw; the catch swallows it and the field
				// stays empty, just as it does for an empty comment.
				if (!aInspection.getComments().equalsIgnoreCase("")){
					comments.setText(aInspection.getComments());
				}
			}catch(Exception err){
				
			}
		}
		comments.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Fires on every keystroke, so typing "abc" stores and saves three times: "a",
				// "ab", "abc". Trimming means leading or trailing spaces are never persisted.
				String comment_text = comments.getText().toString().trim();
				if(aInspection!=null){
					aInspection.setComments(comment_text);
					aCallback.updateAssessment(aInspection);
					// A new task per edit; execute() queues it on AsyncTask's default serial
					// executor, and since every task holds the same object, each writes whatever
					// state it has when the task runs.
					new SaveItem(context, aInspection).execute();
				}
			}
		});
		
		// Let the comment field scroll inside a scrolling parent
		comments.setOnTouchListener(new View.OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				if (v.getId() == R.id.form_audit_comment) {
					v.getParent().requestDisallowInterceptTouchEvent(true);
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_UP:
						v.getParent().requestDisallowInterceptTouchEvent(false);
						break;
					}
				}
				// Returning false leaves the EditText to handle the touch itself, so cursor
				// placement and its own scrolling still work.
				return false;
			}
		});
		
		LinearLayout header_comment = (LinearLayout)dialogView.findViewById(R.id.header_comment);
		
		GradientDrawable field_shape = new GradientDrawable();
		field_shape.setCornerRadius(12);
		// Color.parseColor throws IllegalArgumentException if the stored colour string cannot be
		// parsed.
		field_shape.setColor(Color.parseColor(state_obj.getColour_light()));
		header_comment.setBackground(field_shape);
		
        TextView tv2 = (TextView) dialogView.findViewById(R.id.header_commentitle);
    	tv2.setTextColor(Color.parseColor(state_obj.getColour_dark()));
		
		return dialogView;
	}
	
	
    /**
     * Both casts must succeed; a host missing either interface fails here at attach time with a
     * ClassCastException.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
        	tCallback = (updateTitle)activity;
        	aCallback = (doUpdateAssessment)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }
    
	private class SaveItem extends AsyncTask<Void, Void, String> {
		Context context;
		UP_SI_WeeklyInspection item;

		SaveItem(Context context, UP_SI_WeeklyInspection item) {
			this.context = context;
			this.item = item;
		}

		@Override
		public String doInBackground(Void... params) {
			Helper_SI_WeeklyInspection.Update(context, item);
			// The result is always SUCCESS; the outcome of Update is not checked, and
			// onPostExecute adds nothing.
			return "SUCCESS";
		}

		@Override
		public void onPostExecute(String result) {
			super.onPostExecute(result);
			
		}
	}
	
	public interface updateTitle {
		public void doTitle(String item);
	}
	
	public interface doUpdateAssessment {
		public void updateAssessment(UP_SI_WeeklyInspection item);
	}
}
