/*
 * Shows the completed work orders linked to one JRM item as a tappable list. onCreateView reads
 * the persisted connection state and session, takes the item id from the "aid" argument, and asks
 * the host activity to set the screen title through updateTitle. It then loads the orders into a
 * WoAdapterCompleted and opens TaskActivity for the tapped order. Android calls onAttach before
 * onCreateView, so tCallback is already set by the time the title is requested.
 */
package com.tormevel.flexsummary.flexlibrary.ui.layouts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_WorkOrder;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_Items;
import com.tormevel.flexsummary.flexlibrary.content.model.data.WorkOrder;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_Items;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flextask.ui.viewTask.TaskActivity;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class CorrectiveActionCompletedFragment extends BaseFragment {

	/**
	 * Backs the list view; it stays null when no orders are returned, and then no click handler is
	 * set either.
	 */
	WoAdapterCompleted customGridAdapter;
	ArrayList<WorkOrder> activeElement;
	ConnectionState cState;

	Session sess;
	updateTitle tCallback;

	private Activity context;

	/**
	 * Item id read from the "aid" argument; 0 when the argument is absent.
	 */
	int aid;
	JRM_Items aAudit;
	int app;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		context = getActivity();
		cState = util_Persist.retrieveConnectionState(context);
		sess = util_Persist.retrieveSession(context);
		// getArguments() must be non-null here. With aid 0 the item lookup is skipped and aAudit
		// stays null, but orders are still fetched with id 0.
		aid = getArguments().getInt("aid", 0);
		if (aid > 0) {
			aAudit = Helper_JRM_Items.getId(context, aid);
		}
		final View view = inflater.inflate(R.layout.completed_list, container,
				false);
		// tCallback was set in onAttach; a host that does not implement updateTitle has already
		// failed there with a ClassCastException.
		tCallback.doTitle(getString(R.string.PX_corrective_action));
		final ListView listView = (ListView) view.findViewById(R.id.listView);

		activeElement = Helper_WorkOrder.getOrdersForSource(context, aid,
				false, "JRM");

		// A null result leaves the list empty with no adapter and no click listener.
		if (activeElement != null) {
			customGridAdapter = new WoAdapterCompleted(
					context, R.layout.wo_item_new, activeElement);
			listView.setAdapter(customGridAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View itemView,
						int position, long id) {
					try {
						// The adapter was built from WorkOrder objects, so the item at the tapped
						// position can be cast directly.
						WorkOrder workOrder = (WorkOrder) parent
								.getItemAtPosition(position);
						if (workOrder != null) {

							// TaskActivity receives the order id under the key "woid".
							Intent intent = new Intent(context, TaskActivity.class);
							Bundle bundle = new Bundle();
							bundle.putInt("woid", workOrder.getWorkorderId());
							intent.putExtras(bundle);
							context.startActivity(intent);
						}
					} catch (Exception e) {
						// Any failure is only logged, so the tap simply does nothing.
						e.printStackTrace();
					}
				}
			});

		}

		view.setEnabled(true);

		return view;
	}

	// This container Activity must implement this interface
	public interface updateTitle {
		public void doTitle(String title);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception
		try {
			// Fails early if the host activity cannot receive title updates.
			tCallback = (updateTitle) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnHeadlineSelectedListener");
		}
	}

}
