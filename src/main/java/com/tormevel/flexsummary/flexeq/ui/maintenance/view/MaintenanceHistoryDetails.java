/*
 * Shows the recorded actions of one maintenance history entry, chosen by the "lmid" argument, in a
 * list styled with the connection state's light and dark colours. onAttach captures the host
 * activity so the screen title can be set. When the entry has a PDF link that passes
 * URLUtil.isValidUrl, that link is stored as the PDF button's tag.
 */
package com.tormevel.flexsummary.flexeq.ui.maintenance.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_Equipment_Maintenance;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_Equipment_MaintenanceDetails;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_Maintenance;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MaintenanceDetails;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

public class MaintenanceHistoryDetails extends BaseFragment {
	
	Equipment_MaintenanceDetails[] actions;
	
	int lmid;
	int questionid;
	ConnectionState cState;
	private Activity context;

	Boolean OVER_DEBUG = false;
	Dialog dialog;
	Session sess;

	updateTitle tCallback;
	 

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		context = getActivity();
		cState = util_Persist.retrieveConnectionState(context);
		sess = util_Persist.retrieveSession(context);
		lmid = getArguments().getInt("lmid",0);
		
		// An id of 0, which includes a missing argument, returns no view at all. A negative id
		// skips the lookup, so actions keeps its earlier value (null the first time) and is still
		// passed to the adapter.
		if(lmid == 0){
			return null;
		}else if(lmid > 0){
			actions = Helper_Equipment_MaintenanceDetails.getMaintenanceActions(context, lmid);
		}
		
		View view = inflater.inflate(R.layout.maintenance_history_details, container, false);
		tCallback.doTitle(context.getResources().getString(R.string.PX_maintenance_history_details));
		
		LinearLayout vWrapper = (LinearLayout) view.findViewById(R.id.add_header_list);
		ListView listView = (ListView) view.findViewById(R.id.listView);
		ImageButton vPdf = (ImageButton) view.findViewById(R.id.row_equipment_maintenance_pdf);
		// The maintenance record is looked up separately from its actions; if it is null, the PDF
		// button stays visible and has no tag.
		Equipment_Maintenance maintenance = Helper_Equipment_Maintenance.getID(context, lmid);
		if(maintenance != null){
			String pdf = maintenance.getPdf();
			if(pdf != null){
				// A link that fails the check hides the button but keeps its space (INVISIBLE, not
				// GONE). A null link leaves the button visible with no tag.
				if(pdf == "" || !URLUtil.isValidUrl(pdf)){
					vPdf.setVisibility(View.INVISIBLE);
				}else{
					vPdf.setTag(pdf);
				}
			}			
		}
		
		listView.setAdapter( new ActionAdapter(context, R.layout.maintenance_history_details_item,  actions ));
		
		
		//----------------- Style List and wrapper
		
		GradientDrawable filterCardShape = new GradientDrawable();
		// The radius is in pixels. parseColor throws IllegalArgumentException if the stored colour
		// string is not a valid colour, and the same applies to the dark colour below.
		filterCardShape.setCornerRadius(12);
		filterCardShape.setColor(Color.parseColor(cState.getColour_light()));
		vWrapper.setBackground(filterCardShape);
		
		TextView vHeader = (TextView) view.findViewById(R.id.header_title);
		vHeader.setTextColor(Color.parseColor(cState.getColour_dark()));
		
		
		view.setEnabled(true);
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The cast fails for any activity that does not implement updateTitle, and the failure
			// is rethrown with the activity's name in the message.
			tCallback = (updateTitle) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
		}
	
	}
	


	/**
	 * Implemented by the host activity; onCreateView calls it once per view creation, after the
	 * layout is inflated.
	 */
	public interface updateTitle{
		public void doTitle(String string);
	}
	
}
