/*
 * Shows a form for adding one cost to an incident and saves it as a UP_EIR_cost row. The incident
 * comes from the "iid" argument, and the spinner is filled with the active cost types for that
 * incident's module. Picking an entry stores its id in costID, which the save handler reads later.
 * On save, the typed value is parsed as a float and stored together with the "type" argument and
 * the chosen cost id. The host activity is then told which section to open next. The host activity
 * must implement both updateTitle and ProcessAction, because onAttach fills both callbacks before
 * onCreateView uses them.
 */
package com.tormevel.flexsummary.flexeir_qir.ui.inspection.process;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexeir_qir.utils.CostAdapter2;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.eir_qir.Helper_EIR_CostType;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.eir_qir.Helper_EIR_Section;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.eir_qir.Helper_UP_EIR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.eir_qir.Helper_UP_EIR_cost;
import com.tormevel.flexsummary.flexlibrary.content.model.data.eir_qir.EIR_CostTypes;
import com.tormevel.flexsummary.flexlibrary.content.model.data.eir_qir.EIR_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.eir_qir.UP_EIR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.eir_qir.UP_EIR_cost;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class CostItem extends BaseFragment {

	/**
	 * Implemented by the host activity so this fragment can set the screen title; it is called
	 * once while the view is built.
	 */
	public interface updateTitle {
		public void doTitle(String val);
	}

	/**
	 * Implemented by the host activity; it receives the id of the section to open once a cost has
	 * been saved.
	 */
	public interface ProcessAction {
		public void processAction(long sections);
	}

	ArrayList<EIR_CostTypes> costtList = null;

	Spinner spinner_cost;
	updateTitle tCallback;
	ProcessAction nCallback;
	ConnectionState cState;
	Session sess;
	UP_EIR_Incident aIncident;
	private Activity context;

	UP_EIR_cost cost;

	/**
	 * Holds the last value that parsed; it is overwritten on each save press that parses.
	 */
	float costt = 0;

	/**
	 * Written by the spinner listener and read by the save handler. It keeps its default of 0 when
	 * there are no active cost types, because then no listener is attached.
	 */
	int costID;
	int type;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		context = this.getActivity();

		cState = util_Persist.retrieveConnectionState(context);

		Bundle args1 = getArguments();
		// A missing "iid" defaults to 0, which skips the incident lookup.
		int iid = args1.getInt("iid", 0);
		type = args1.getInt("type", 0);

		if (iid > 0) {
			aIncident = Helper_UP_EIR_Incident.getIncident(context, iid);
		}

		tCallback.doTitle(getString(R.string.PX_add_cost));

		View coinsView = inflater.inflate(R.layout.ir_cost_info, container,
				false);

		costtList = Helper_EIR_CostType.listAllActive(context,aIncident.getModule());

		spinner_cost = (Spinner)coinsView.findViewById(R.id.spinner_cost);

		// With a null or empty type list the spinner gets no adapter and no listener, so costID is
		// never set from it.
		if (costtList!=null && costtList.size()>0){

			CostAdapter2 adapter1 = new CostAdapter2(context,
					R.layout.ir_cost_item, costtList);
			spinner_cost.setAdapter(adapter1);

			spinner_cost
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {
							EIR_CostTypes clickedCost = (EIR_CostTypes) spinner_cost
									.getItemAtPosition(position);
							costID = clickedCost.getReportcostsId();
						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {
						}
					});
		}

		LinearLayout list_header = (LinearLayout)coinsView.findViewById(R.id.cost_header_list);
		TextView costTitle = (TextView)coinsView.findViewById(R.id.title_cost);
		final EditText eValue= (EditText)coinsView.findViewById(R.id.edit_cost);

		// The header gets a rounded background with a 12 px corner radius in the light colour, and
		// the title uses the dark colour. Both colours come from the stored connection state and
		// are read by Color.parseColor, which throws on a string it cannot parse.
		GradientDrawable gd = new GradientDrawable();
		gd.setCornerRadius(12);
		gd.setColor(Color.parseColor(cState.getColour_light()));
		list_header.setBackground(gd);
		costTitle.setTextColor(Color.parseColor(cState.getColour_dark()));

		//make editable list scrollable
		eValue.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// While a finger is down on the edit field, the parent is told not to steal the
				// touch, so the field can scroll its own text; the parent is released on
				// ACTION_UP. ACTION_MASK strips the pointer index bits, so multi-touch events
				// still match. Returning false lets the EditText handle the event as usual.
				if(v.getId() == R.id.edit_cost){
					v.getParent().requestDisallowInterceptTouchEvent(true);

					switch (event.getAction()&MotionEvent.ACTION_MASK){
						case MotionEvent.ACTION_UP:
							v.getParent().requestDisallowInterceptTouchEvent(false);
							break;
					}
				}
				return false;
			}
		});

		eValue.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		TextView save = (TextView)coinsView.findViewById(R.id.action_save_cost);
		save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String value =eValue.getText().toString();
				// Empty input and input that fails to parse are rejected, and nothing is saved.
				if (value != null && !value.equalsIgnoreCase("")) {
					try {
						// For example, "12.5" parses to 12.5f. "12,5" and whitespace-only input
						// throw, which shows the prompt toast and returns before any row is built.
						costt = Float.parseFloat(value);
					} catch (NumberFormatException nfe) {
						nfe.printStackTrace();
						Toast.makeText(context,
								(context.getResources().getString(R.string.PX_enter_cost)),
								Toast.LENGTH_SHORT).show();
						return;
					}

					// A new cost object is built on every accepted press.
					cost = new UP_EIR_cost();
					cost.setType(type);
					cost.setIncidentid(aIncident.getLocalId());
					cost.setValue(costt);
					cost.setCostid(costID);

					Helper_UP_EIR_cost.Save(context, cost);
					// The next section is the one named "IRCosts" for the incident's module; when
					// no such section exists, the fixed id 25 is passed instead.
					EIR_Section com_sec = Helper_EIR_Section.getName(context,
							"IRCosts", aIncident.getModule());
					if (com_sec!=null) {
						nCallback
								.processAction(com_sec.getIncidentsectionId());
					}else{
						nCallback.processAction(25L);
					}

				} else {
					Toast.makeText(context,
							(context.getResources().getString(R.string.PX_enter_cost)),
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		return coinsView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Both casts must succeed. If the activity lacks either interface, a
			// ClassCastException naming the activity is thrown, and the fragment cannot attach.
			tCallback = (updateTitle) activity;
			nCallback = (ProcessAction) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnHeadlineSelectedListener");
		}
	}


}
