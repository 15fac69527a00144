/*
 * Lists the cost records tied to one inspection, chosen by the "liid" argument and fetched through
 * Helper_EQ_Cost.getInspectionPush. The records are shown through CostAdapter under a header
 * coloured from the stored connection state. The host activity must implement updateTitle;
 * onAttach casts it, and onCreateView sets the title through it. A missing or zero "liid" gives no
 * view at all.
 */
package com.tormevel.flexsummary.flexeq.ui.inspection.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_EQ_Cost;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment.UP_EQ_Cost;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

public class EquipmentCost extends BaseFragment
{
	Boolean OVER_DEBUG = false;

	ConnectionState	cState;

	private Activity		context;

	Dialog					dialog;

	int						questionid, iid;

	UP_EQ_Cost[]					cost;

	Session					sess;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		context = getActivity();
		cState = util_Persist.retrieveConnectionState(context);
		sess = util_Persist.retrieveSession(context);
		iid = getArguments().getInt("liid", 0);
		// Returning null means this fragment shows no UI.
		if (iid == 0)
		{
			return null;
		}
		cost = Helper_EQ_Cost.getInspectionPush(context, iid);
		View view = inflater.inflate(R.layout.cost_action_list, container, false);
		tCallback.doTitle(getString(R.string.PX_equipment_cost));
		LinearLayout headerListLayout = (LinearLayout) view.findViewById(R.id.add_header_list);
		ListView list = (ListView) view.findViewById(R.id.listView);
		// The adapter reads its rows directly from the fetched array.
		CostAdapter itemsAdapter = new CostAdapter(context, R.layout.action_cost_item, cost);
		list.setAdapter(itemsAdapter);

		GradientDrawable gd = new GradientDrawable();
		gd.setCornerRadius(12);
		// The header fill uses the light colour and the title text uses the dark colour from the
		// connection state.
		gd.setColor(Color.parseColor(cState.getColour_light()));
		headerListLayout.setBackground(gd);

		TextView headerTitle = (TextView) view.findViewById(R.id.header_title);
		headerTitle.setTextColor(Color.parseColor(cState.getColour_dark()));

		view.setEnabled(true);

		return view;
	}

	public interface updateTitle
	{
		public void doTitle(String title);
	}

	updateTitle	tCallback;

	/**
	 * Runs before onCreateView, so tCallback is set by the time the title is sent.
	 */
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		try
		{
			// An activity that does not implement updateTitle fails here with ClassCastException.
			this.tCallback = (updateTitle) activity;
		}
		catch (ClassCastException e)
		{
			throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
		}
	}

}
