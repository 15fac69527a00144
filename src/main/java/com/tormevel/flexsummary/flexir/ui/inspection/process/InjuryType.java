/*
 * Lists an incident's injury-type rows in a ListView, with a section title and an optional intro
 * text. onCreateView loads the incident named by the "iid" argument and its stored injury rows.
 * When there are none, CreateList saves one row per setup injury type in the background and then
 * builds the adapter. setInjuryAdapter rereads the rows from storage each time, so it shows what
 * the task saved. onAttach requires the host activity to implement updateTitle.
 */
package com.tormevel.flexsummary.flexir.ui.inspection.process;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_Section;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_SetupInjuryType;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_Injury;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_SetupInjuryType;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_injury;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utils.InjuryAdapter;

import java.util.ArrayList;

public class InjuryType extends BaseFragment {

	int sectionName;
	UP_IR_Incident aIncident;
	updateTitle tCallback;
	ConnectionState cState;

	/**
	 * Setup injury types read by CreateList; each one becomes a stored injury row for the
	 * incident.
	 */
	ArrayList<IR_SetupInjuryType> types;
	ArrayList<UP_IR_injury> injuries = null;
	/**
	 * Scratch row that CreateList fills and saves once per setup type.
	 */
	UP_IR_injury currentInjury = null;
	ListView injuryTypes;
	boolean createNew = false;
	InjuryAdapter mAdapterDetails;

	private Activity context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		context = getActivity();
		cState = util_Persist.retrieveConnectionState(context);

		View view = inflater.inflate(R.layout.ir_list, container, false);
		injuryTypes = view.findViewById(R.id.list);
		Bundle bundle = this.getArguments();
		int aiid = bundle.getInt("iid", 0);
		sectionName = bundle.getInt("section_name", 0);
		if (aiid > 0) {
			aIncident =  Helper_UP_IR_Incident.getIncident(context,aiid);
			if (aIncident != null) {
				injuries = Helper_UP_IR_Injury.getAllInjury(context,aIncident.getLocalId());
				// With no stored rows, they are created in the background and the adapter is set
				// when that finishes; otherwise it is set at once.
				if ((injuries == null)||(injuries.size() == 0)) {
					new CreateList(context).execute();
				} else {
					setInjuryAdapter();	
				}
			}
		}

		// The title is cleared first, so a section id with no matching section leaves a blank
		// title.
		tCallback.doTitle("");
		IR_Section section = Helper_IR_Section.getId(context,sectionName);
		if ( section != null )	tCallback.doTitle(section.getName());

		final TextView text_intro = (TextView) view.findViewById(R.id.text_intro);
		text_intro.setMovementMethod(new ScrollingMovementMethod());
		// A missing intro option hides the view; an empty string is still set and leaves the view
		// visible.
		String text_intro_str = Helper_FlexOption.getID(context,"IR_intro_NatureOfInjury");
		if (text_intro_str != null) {
			text_intro.setText(text_intro_str);
		} else {
			text_intro.setVisibility(View.GONE);
		}

		return view;
	}

	/**
	 * Needs a non-null aIncident. When no rows are stored, no adapter is set and the list stays
	 * empty.
	 */
	public void setInjuryAdapter(){
		injuries = Helper_UP_IR_Injury.getAllInjury(context,aIncident.getLocalId());
		if ((injuries!=null)&&(injuries.size()>0)) {
			mAdapterDetails = new InjuryAdapter(context, R.layout.ir_lists_item, injuries);
			injuryTypes.setAdapter(mAdapterDetails);
		}
	}



	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception
		try {
			tCallback = (updateTitle) activity;

		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnHeadlineSelectedListener");
		}
	}

	/**
	 * Saves one injury row per setup injury type off the main thread, then sets the adapter on the
	 * main thread.
	 */
	private class CreateList extends AsyncTask<Void, Void, Void>
	{
		Context context;

		CreateList (Context context){
			this.context = context;
		}
		protected Void doInBackground(Void... none) {				
			types = Helper_IR_SetupInjuryType.getAllInjury(context);
			// When there are no setup types, nothing is saved and setInjuryAdapter leaves the list
			// empty.
			if ((types!=null)&&(types.size()>0)) {
				for (IR_SetupInjuryType state:types) { 
					currentInjury = new UP_IR_injury();
					currentInjury.setIncidentid(aIncident.getLocalId());
					// Only the incident's local id and the setup injury id are set before each row
					// is saved.
					currentInjury.setInjuryid(state.getReportinjuriesId());
					Helper_UP_IR_Injury.Save(context,currentInjury);	
				}
			}  
			return null;
		}

		protected void onPostExecute(Void none) {
			// Runs on the main thread after doInBackground, so the ListView is touched only from
			// there.
			setInjuryAdapter();
			super.onPostExecute(none);
		}
	}

	/**
	 * Implemented by the host activity to show the section name as the title.
	 */
	public interface updateTitle {
		void doTitle(String title);
	}

}
