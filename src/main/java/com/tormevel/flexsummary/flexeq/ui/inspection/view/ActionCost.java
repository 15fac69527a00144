/*
 * Edits one cost record, loaded by the "costid" argument, through an amount field, a cost-type
 * spinner and a save button. The host activity must implement both updateTitle and ProcessAction;
 * onAttach casts it to each, and onCreateView then sets the title through it. Each change to the
 * amount text writes the parsed value to the record straight away. Save also copies the chosen
 * type id, sets the submitted flag, stores the record and reports I_ADD_COST to the host. When no
 * record is loaded, cost stays null and edits are not stored, but save still reports back.
 */
package com.tormevel.flexsummary.flexeq.ui.inspection.view;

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
import com.tormevel.flexsummary.flexeq.ui.inspection.slidingmenu.InspectionConstants;
import com.tormevel.flexsummary.flexeq.ui.profiles.equipment.spinners.CostTypeSpinner;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentCostType;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_EQ_Cost;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_CostTypes;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment.UP_EQ_Cost;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class ActionCost extends BaseFragment
{

	View					view;

	private Activity		context;

	ConnectionState			cState;

	Spinner					type;

	/**
	 * Cost-type id of the spinner's current selection; it reaches the record only when save copies
	 * it in.
	 */
	int						costID;

	UP_EQ_Cost				cost;

	ProcessAction			nCallback;

	int						costid, woid;

	Session					sess;

	/**
	 * Implemented by the host activity, which receives I_ADD_COST here after a save.
	 */
	public interface ProcessAction
	{

		public void processAction(long id);

	}

	/**
	 * Host hook that receives the title string for this screen.
	 */
	public interface updateTitle
	{

		public void updateTitle(String title);

	}

	updateTitle	mCallback;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		view = null;
		context = getActivity();
		cState = util_Persist.retrieveConnectionState(context);
		// A missing "costid" reads as 0, which skips the load and leaves cost null.
		costid = getArguments().getInt("costid");
		if (costid > 0)
		{
			cost = Helper_EQ_Cost.getID(context, costid);
		}
		sess = util_Persist.retrieveSession(context);

		view = inflater.inflate(R.layout.asset_add_cost, container, false);

		TextView add = (TextView) view.findViewById(R.id.saveButton);

		LinearLayout h = (LinearLayout) view.findViewById(R.id.title_header);

		final EditText c = (EditText) view.findViewById(R.id.cost);
		type = (Spinner) view.findViewById(R.id.spinner_cost_type);

		if (cost != null)
		{
			// A zero or negative stored amount leaves the field blank.
			if (cost.getCost() > 0.0F)
			{
				c.setText("" + cost.getCost());
			}
		}
		final EditText input = c;
		input.addTextChangedListener(new TextWatcher()
		{
			public void afterTextChanged(Editable s)
			{
				String entry = input.getText().toString();

				// Every edit stores the parsed value; text that fails to parse, such as "1.2.3",
				// is logged and stores 0.0 instead.
				if (entry != null && !entry.equalsIgnoreCase(""))
				{
					float cost_input = 0.0f;
					try
					{
						cost_input = Float.parseFloat(entry);

					}
					catch (NumberFormatException e1)
					{
						e1.printStackTrace();
					}
					if (cost != null)
					{
						cost.setCost(cost_input);
						Helper_EQ_Cost.Update(context, cost);
					}

				}

			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			public void onTextChanged(CharSequence s, int start,
					int before, int count)
			{
			}
		});

		ArrayList<Equipment_CostTypes> items = Helper_EquipmentCostType.getAllActive(context);
		if (items != null)
		{
			if (items.size() > 0)
			{
				CostTypeSpinner costTypeAdapter = new CostTypeSpinner(context, R.layout.cost_element_spinner, items);

				type.setAdapter(costTypeAdapter);
				// The chosen type is kept in costID and is written to the record only by the save
				// button.
				type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
				{

					public void onItemSelected(
							AdapterView<?> spinner,
							View view, int i,
							long value)
					{

						Equipment_CostTypes e = (Equipment_CostTypes) type
								.getItemAtPosition(type
										.getSelectedItemPosition());
						if (e != null)
						{
							costID = e.getEquipmentcostsId();
							Helper_EQ_Cost.Update(context, cost);
						}
					}

					public void onNothingSelected(
							AdapterView<?> arg0)
					{
						// UNUSED
					}
				});
			}
		}

		// Restoring the stored type selects it in the spinner, so onItemSelected sets costID to
		// it, and saving without touching the spinner keeps the type.
		if (cost != null)
		{
			if (cost.getCostid() > 0)
			{
				// When no active type has a matching id, or the list is empty, no selection is
				// made here.
				int count = type.getCount();
				Equipment_CostTypes e;
				for (int i = 0; i < count; i++)
				{
					e = (Equipment_CostTypes) type.getItemAtPosition(i);
					{
						if (e.getEquipmentcostsId() == cost.getCostid())
						{
							type.setSelection(i);
							break;
						}
					}
				}
			}
		}

		add.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Empty text shows a toast and neither saves nor calls back.
				String entry = c.getText().toString();
				if (entry != null && !entry.equalsIgnoreCase(""))
				{
					float cost_input = 0.0f;
					try
					{
						cost_input = Float.parseFloat(entry);
					}
					catch (NumberFormatException e1)
					{
						e1.printStackTrace();
					}
					if (cost != null)
					{
						cost.setCost(cost_input);
						cost.setCostid(costID);
						// Only the save path sets submitted to 1; the per-keystroke updates leave
						// it as loaded.
						cost.setSubmitted(1);
						Helper_EQ_Cost.Update(context, cost);
					}
					// The host is called whenever text was entered, even if cost is null and
					// nothing was stored.
					nCallback.processAction(InspectionConstants.I_ADD_COST);
				}
				else
				{
					Toast.makeText(context, context.getResources().getString(R.string.PX_enter_cost), Toast.LENGTH_SHORT).show();
				}
			}
		});

		c.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent)
			{
				// Allow editing - need to disallow parent scrolling events
				int id = view.getId();
				if (id == R.id.cost)
				{
					view.getParent().requestDisallowInterceptTouchEvent(true);
					// Masking strips the pointer-index bits, so ACTION_UP still matches during
					// multi-touch.
					switch (motionEvent.getAction() & MotionEvent.ACTION_MASK)
					{
					case MotionEvent.ACTION_UP:
						// Hands touch control back to the parent once the finger lifts.
						view.getParent().requestDisallowInterceptTouchEvent(false);

						break;
					}
				}

				// Returning false lets the EditText handle the event as usual.
				return false;
			}
		});

		// mCallback is set in onAttach, which runs before onCreateView.
		mCallback.updateTitle(context.getResources().getString(R.string.PX_add_cost));

		// If the stored light colour cannot be parsed, the exception is logged and the header
		// keeps its layout background.
		try
		{
			GradientDrawable gd = new GradientDrawable();
			gd.setCornerRadius(12);
			gd.setColor(Color.parseColor(cState.getColour_light()));
			h.setBackground(gd);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return view;
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		try
		{
			// Both casts share one catch, so an activity that lacks either interface fails here
			// with ClassCastException.
			this.mCallback = (updateTitle) activity;
			nCallback = (ProcessAction) activity;
		}
		catch (ClassCastException e)
		{
			throw new ClassCastException(activity.toString() + " must implement SetTitle");
		}
	}
}
