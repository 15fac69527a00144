/*
 * Lets the user edit an incident's free-text description and keeps the incident in step with the
 * field. onCreateView loads the incident named by the "iid" argument, sets the section title
 * through the host activity, fills the field with any stored description and colours the header
 * from the stored connection state. The text watcher is the single path by which edits reach the
 * incident object, the host activity and storage. onAttach makes sure the host activity supplies
 * both callbacks before onCreateView uses them.
 */
package com.tormevel.flexsummary.flexir.ui.inspection.process;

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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_Section;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

public class IncidentDescription extends BaseFragment {

	int sectionName;
	UP_IR_Incident aIncident;
	doUpdateIncident aCallback;
	updateTitle tCallback;

	private Activity context;

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		context = getActivity();
		// Read here for the header colours applied at the end of onCreateView.
		ConnectionState cState = util_Persist.retrieveConnectionState(context);
		
		Bundle bundle = this.getArguments();
		int aiid = bundle.getInt("iid", 0);
		sectionName = bundle.getInt("section_name", 0);

		// A zero or missing iid leaves aIncident null: the field starts empty and no edit is
		// stored.
		if (aiid > 0) {
			aIncident = Helper_UP_IR_Incident.getIncident(context, aiid);
		}
		
		tCallback.doTitle("");
		IR_Section section = Helper_IR_Section.getId(context,sectionName);
		if ( section != null ) {
			tCallback.doTitle(section.getName());
		} 	
		View view = inflater.inflate(R.layout.ir_incident_description, container, false);

		
		final EditText description = view.findViewById(R.id.form_description);
		if (aIncident != null) {
			// A null stored description throws inside the try and is ignored, which leaves the
			// field empty, as does an empty description.
			try {
				if (!aIncident.getDescription().equalsIgnoreCase("")) {
					description.setText(aIncident.getDescription());
				}
			} catch (Exception ignored) {}
		}
		// The watcher is added after the stored text is set, so loading the description does not
		// trigger a save.
		description.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {
				// On each keystroke the trimmed text is stored, the activity is updated and a new
				// background update starts. Nothing is stored when there is no aIncident.
				if (aIncident == null) {
					return;
				}
				String thisdescription = description.getText().toString().trim();
				aIncident.setDescription(thisdescription);
				aCallback.updateIncident(aIncident);
				// A new task starts on each change, and each task writes the shared aIncident
				// object as it stands when the task runs.
				SaveItem si = new SaveItem(context,aIncident);
				si.execute();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}


		});

		// While a finger is down on the field, the parent is told not to take over the gesture.
		// ACTION_UP gives the gesture back, so touches inside the field stay with it.
		description.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (v.getId() == R.id.form_description) {
					v.getParent().requestDisallowInterceptTouchEvent(true);
					switch (event.getAction() & MotionEvent.ACTION_MASK){
					case MotionEvent.ACTION_UP:
						v.getParent().requestDisallowInterceptTouchEvent(false);
						break;
					}
				}
				// Returning false leaves the event to the EditText's own handling, so cursor
				// placement and typing still work.
				return false;
			}
		});

		// Rounded header background filled with the light colour string from the connection state;
		// Color.parseColor throws if that string is not a valid colour.
		GradientDrawable drawable = new GradientDrawable();
		drawable.setCornerRadius(12);
		drawable.setColor(Color.parseColor(cState.getColour_light()));

		LinearLayout header = view.findViewById(R.id.header_description);
		header.setBackground(drawable);

		TextView optionstext = view.findViewById(R.id.header_description_title);
		optionstext.setTextColor(Color.parseColor(cState.getColour_dark()));
		return view;
    }
	
		
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception
		try {
			tCallback = (updateTitle) activity;
			aCallback = (doUpdateIncident) activity;

		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnHeadlineSelectedListener");
		}
	}

	public interface doUpdateIncident {
		void updateIncident(UP_IR_Incident Parameters);
	}

	public interface updateTitle {
		void doTitle(String title);
	}

	/**
	 * Writes the incident to storage off the main thread; the "SUCCESS" result is not used
	 * afterwards.
	 */
	private class SaveItem extends AsyncTask<Void, Void, String>
    {
        UP_IR_Incident item;
        Context context;

        SaveItem(Context context,UP_IR_Incident item){
            this.item = item;
            this.context = context;
        }

        protected String doInBackground(Void... none) {
            Helper_UP_IR_Incident.Update(this.context, this.item);
            return "SUCCESS";
        }

        protected void onPostExecute(String none) {
            super.onPostExecute(none);
        }

    }

}
