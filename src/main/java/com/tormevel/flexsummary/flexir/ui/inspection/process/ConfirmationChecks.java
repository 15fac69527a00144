/*
 * Shows the confirmation checks recorded for one incident in a list. On first open, when the
 * incident has no saved confirmations, a background task creates one record per setup
 * confirmation. Back on the main thread, setConfirmationAdapter reloads those records from storage
 * and binds the list; later opens bind the saved records directly. The title comes from the
 * section named by the section_name argument, and the intro text from the
 * IR_intro_ConfirmationChecks option, which is hidden when absent.
 */
package com.tormevel.flexsummary.flexir.ui.inspection.process;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexir.utils.ConfirmationAdapter;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_Section;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_SetupConfirmation;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_confirmation;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_SetupConfirmation;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_confirmation;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class ConfirmationChecks extends BaseFragment {

	private Activity context;
	updateTitle tCallback;
	UP_IR_Incident aIncident;
	/**
	 * Stays null when iid is 0 or no incident is found, in which case no list is bound.
	 */
	ArrayList<UP_IR_confirmation> confirmationsUpload = null;
	ConfirmationAdapter mAdapterDetails;
	ArrayList<IR_SetupConfirmation> types;
	UP_IR_confirmation i = null;
	ConnectionState cState;
	boolean createNew = false;

	ListView cheksListView;
	int sectionName;

	public interface updateTitle {
		public void doTitle(String title);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		context = getActivity();

		cState = util_Persist.retrieveConnectionState(context);

		View view = inflater.inflate(R.layout.ir_list, container, false);
		cheksListView = (ListView) view.findViewById(R.id.list);

		Bundle arguments = getArguments();
		int iid = arguments.getInt("iid", 0);
		sectionName = arguments.getInt("section_name", 0);

		// The list is only filled for a positive iid that resolves to a stored incident.
		if (iid > 0) {
			aIncident = Helper_UP_IR_Incident.getIncident(context, iid);
			if (aIncident != null) {
				confirmationsUpload = Helper_UP_IR_confirmation.getAll(context, aIncident.getLocalId());
				if (confirmationsUpload == null || confirmationsUpload.size() == 0) {

					// No saved confirmations yet: create them from the setup list
					new CreateList(context).execute();

				} else {

					setConfirmationAdapter();

				}

			}

		}

		tCallback.doTitle("");

		IR_Section sec = Helper_IR_Section.getId(context, sectionName);
		if (sec != null) {
			tCallback.doTitle(sec.getName());
		}

		TextView bw = (TextView) view.findViewById(R.id.text_intro);
		bw.setMovementMethod(new ScrollingMovementMethod());

		String fOption = Helper_FlexOption.getID(context, "IR_intro_ConfirmationChecks");
		if (fOption != null) {
			bw.setText(fOption);
		} else {
			bw.setVisibility(View.GONE);
		}

		GradientDrawable gd = new GradientDrawable();
		gd.setCornerRadius(12);
		gd.setColor(Color.parseColor(cState.getColour_light()));

		return view;
	}

	/**
	 * Reloads the records from storage each time; with none, the list keeps whatever adapter it
	 * had, or none.
	 */
	public void setConfirmationAdapter() {
		confirmationsUpload = Helper_UP_IR_confirmation.getAll(context, aIncident.getLocalId());
		if (confirmationsUpload != null && confirmationsUpload.size() > 0) {
			mAdapterDetails = new ConfirmationAdapter(context, R.layout.ir_confirmation_item, confirmationsUpload);
			cheksListView.setAdapter(mAdapterDetails);

		}
	}

	/**
	 * Casts the host to updateTitle so onCreateView can set the title; a host without it fails at
	 * attach.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			tCallback = (updateTitle) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
		}
	}

	/**
	 * Seeds the incident's confirmations off the main thread; doInBackground only touches storage
	 * and fields, and list binding waits for onPostExecute, which runs on the main thread where
	 * views may be changed.
	 */
	private class CreateList extends AsyncTask<Void, Void, Void> {
		Context context;

		CreateList(Context ctx) {
			context = ctx;
		}

		@Override
		protected Void doInBackground(Void... params) {

			types = Helper_IR_SetupConfirmation.getAllConfirmation(context);
			if (types != null && types.size() > 0) {
				// Each setup confirmation yields one record linking the incident's local id to the
				// setup id, so three setup entries save three records.
				for (IR_SetupConfirmation c : types) {
					i = new UP_IR_confirmation();
					i.setIncidentid(aIncident.getLocalId());
					i.setMasterid(c.getListconfirmationId());

					Helper_UP_IR_confirmation.Save(context, i);
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			setConfirmationAdapter();
			super.onPostExecute(result);
		}
	}



}
