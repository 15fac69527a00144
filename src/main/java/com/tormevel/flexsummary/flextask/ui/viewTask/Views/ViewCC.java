/*
 * Builds the interested-parties screen for one work order, whose id and wostatus come from the
 * fragment arguments. Rows from two per-order lookups are merged into one CustomCC list and shown
 * through a CCAdapter. The host activity must implement SetTitle: onAttach stores it, and
 * onCreateView uses it to set the title, which relies on Android calling onAttach first. An add
 * action appears only when the status and permission checks pass.
 */
package com.tormevel.flexsummary.flextask.ui.viewTask.Views;

import android.app.Activity;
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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_WOCC;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_WorkOrder;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_CC;
import com.tormevel.flexsummary.flexlibrary.content.model.data.WOCC;
import com.tormevel.flexsummary.flexlibrary.content.model.data.WorkOrder;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wo.UP_WO_cc;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flextask.ui.task.Views.Layout.CCAdapter;
import com.tormevel.flexsummary.flextask.ui.tempTask.models.CustomCC;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Permissions;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class ViewCC extends BaseFragment {

	SetTitle mCallback;
	private Activity context;
	ArrayList<CustomCC> activeElement;
	WorkOrder mWorkOrder;
	Session sess;
	ConnectionState cState;
	
	public interface SetTitle {
		void updateTitle(String title);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		context = getActivity();
		cState = util_Persist.retrieveConnectionState(context);
		
        Bundle bundle=getArguments();
		int woid=bundle.getInt("woid", 0);
		// An id of 0 means the argument was absent, and returning null leaves the fragment with no
		// view.
		if (woid==0) { return null; }
		
		mWorkOrder=Helper_WorkOrder.getOrder(context, woid);
		sess=util_Persist.retrieveSession(context);
		int wostatus=bundle.getInt("wostatus",0);
		
		View view = inflater.inflate(R.layout.taskhome_cc_wrapper, container, false);
		mCallback.updateTitle(context.getResources().getString(R.string.PX_interested_parties));


		// Rows from Helper_UP_WO_CC come first and are tagged 100, then rows from Helper_WOCC are
		// tagged 200. Either lookup may return null and is then skipped.
		activeElement=new ArrayList<CustomCC>();
		UP_WO_cc[] cc=Helper_UP_WO_CC.getWO(context, woid);
		WOCC[] cc2=Helper_WOCC.getWO(context, woid);
		
		if(cc!=null)
		{
			for(int i=0;i<cc.length;i++)
			{
				CustomCC m=new CustomCC();
				m.setCompany(cc[i].getCompany());
				m.setEmployeeid(cc[i].getEmployeeid());
				// The reference id here is the local id, but for the second source it is the WOCC
				// id, so it only identifies a row together with its type tag.
				m.setReferenceID(cc[i].getLocalId());
				m.set__type(100);
				activeElement.add(m);
			}
		}
		
		if(cc2!=null)
		{
			for(int i=0;i<cc2.length;i++)
			{
				CustomCC m=new CustomCC();
				m.setCompany(cc2[i].getCompany());
				m.setEmployeeid(cc2[i].getCid());
				m.setReferenceID(cc2[i].getWoccId());
				m.set__type(200);
				activeElement.add(m);
			}
		}

		
		// All three must hold: wostatus is 1, the user has WO permission level 2 or owns the order
		// within its company, and the session company is 0. A session with company 7 never sees
		// the button, even with the permission.
		if (wostatus==1) { 
			if (util_Permissions.checkP(context, "WO", 2) || ((mWorkOrder.getOwner()==sess.getSession_eid()) && mWorkOrder.getCompanyid()==sess.getCompany())) {
				if (sess.getCompany()==0) {
					TextView a=(TextView) view.findViewById(R.id.action_new_cc);
					a.setVisibility(View.VISIBLE);
				}
			}
		}
		
		
        ListView listview = (ListView)view.findViewById(R.id.elementlistView);
        CCAdapter adap = new CCAdapter(context, R.layout.taskhome_view_cc, activeElement);
		listview.setAdapter(adap);
		
		LinearLayout ll=(LinearLayout)view.findViewById(R.id.title_header);
		GradientDrawable shape =		    new GradientDrawable();
		shape.setCornerRadius( 12 );
		// Color.parseColor throws IllegalArgumentException if the stored colour string cannot be
		// parsed.
		shape.setColor(Color.parseColor(cState.getColour_light()));
		ll.setBackground(shape);
				
		view.setEnabled(true);
		return view;
	}

	@Override
	
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mCallback = (SetTitle) activity;

		} catch (ClassCastException e) {
			// Rethrown with the activity's name, so a host without SetTitle fails at attach time
			// rather than at the first title update.
			throw new ClassCastException(activity.toString()
					+ " must implement SetTitle");
		}
	}
	
}
