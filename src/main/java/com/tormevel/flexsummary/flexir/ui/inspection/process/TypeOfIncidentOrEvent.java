/*
 * Shows an incident's incident types as an expandable list of parent groups, each with its child
 * types, and creates those rows the first time the incident is opened. onCreateView loads the
 * incident named by the "iid" argument and its saved incident-type rows. If there are none,
 * Create_A_List saves one row per setup type in the background, and refreshFragment then swaps in
 * a new instance with the same arguments so those rows get read. Otherwise set_A_Adapter builds
 * the groups and gets each group's children from aList through getArrayList. The host activity
 * must implement updateTitle, which onAttach checks, because onCreateView sets the section title
 * through it.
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
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexir.utils.IncidentEventParent;
import com.tormevel.flexsummary.flexir.utils.UP_TypeOfIncidentAdapter;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_Section;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_SetupIncidentType;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_incidenttype;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_SetupIncidentType;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_incidenttype;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class TypeOfIncidentOrEvent extends BaseFragment implements
		UP_TypeOfIncidentAdapter.AdapterCallback {

	/**
	 * Every incident-type row of the current incident, filled in onCreateView. getArrayList reads
	 * it, so it must be loaded before set_A_Adapter runs.
	 */
	ArrayList<UP_IR_incidenttype> aList = null;
	View rootView;
	private Activity context;
	String name = "";
	int sectionName;
	updateTitle tCallback;
	String type;
	ListView listAListView;

	ArrayList<IR_SetupIncidentType> A_types;

	ConnectionState cState;

	ArrayList<UP_IR_incidenttype> parentsList;
	UP_IR_Incident aIncident;

	ExpandableListView mExpandableList = null;

	UP_TypeOfIncidentAdapter mAdapter;
	UP_TypeOfIncidentAdapter mListA_AdapterDetails;

	/**
	 * Contract the host activity must implement. It receives the section name, or an empty string
	 * when no section is found.
	 */
	public interface updateTitle {
		public void doTitle(String title);
	}

	
	
	/**
	 * Called back by the adapter. An expandflag of 1 expands the group at index and any other
	 * value collapses it. Nothing happens before set_A_Adapter has found the list.
	 */
	@Override
	public void onColapseCallback(int index, int expandflag) {

		if (expandflag == 1)
		{
			if(mExpandableList != null)
				mExpandableList.expandGroup(index);
			
		} else {
			if(mExpandableList != null)
				mExpandableList.collapseGroup(index);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		cState = util_Persist.retrieveConnectionState(context);
		rootView = inflater.inflate(R.layout.ir_incidenttype_list, container,
				false);
		Bundle bundle = this.getArguments();

		// Arguments must be set. A missing or zero "iid" skips all loading, so the plain layout is
		// returned with only the title and intro text.
		int i_id = bundle.getInt("iid", 0);
		sectionName = bundle.getInt("section_name", 0);
		if (i_id > 0) {
			aIncident = Helper_UP_IR_Incident.getIncident(context, i_id);
			if (aIncident != null) {
				aList = Helper_UP_IR_incidenttype.getAllCustom(context,
						aIncident.getLocalId());

				// No rows yet, so they are created in the background. The view returned now has no
				// adapter, and onPostExecute replaces this fragment once the rows are saved.
				if (aList == null || (aList != null && aList.size() == 0)) {
					new Create_A_List(context, type).execute();
				} else {
					parentsList = Helper_UP_IR_incidenttype
							.getAllCustomParents(context,
									aIncident.getLocalId());
					// Rows exist but none are parents, so the error layout is returned at once and
					// the title and intro steps below are skipped.
					if (parentsList != null && parentsList.size() > 0) {
						set_A_Adapter();
					} else {
						View errorView = inflater.inflate(R.layout.list_error, container,
								false);
						TextView textView = (TextView) errorView
								.findViewById(R.id.error_box);
						textView.setText(context.getResources().getString(
								R.string.PX_no_incidents_ir_events)
								+ " ");
						return errorView;
					}

				}
			}
		}
		// The title is cleared first, so a section id with no matching record leaves it empty.
		tCallback.doTitle("");

		IR_Section mSection = Helper_IR_Section.getId(context, sectionName);
		if (mSection != null)
			tCallback.doTitle(mSection.getName());

		// set intro text
		TextView introView = (TextView) rootView.findViewById(R.id.text_intro);
		introView.setMovementMethod(new ScrollingMovementMethod());
		String introid = Helper_FlexOption
				.getID(context, "IR_intro_TypeOfIncidentOrEvent");
		// The intro text is only replaced when the option has a non-empty value; otherwise the
		// layout's own text stays.
		if (introid != null && !introid.equalsIgnoreCase("")) {
			introView.setText(introid);
		}

		return rootView;
	}

	/**
	 * Parents are read again here, and each one is copied into an IncidentEventParent.
	 * childSelected is set to 1 when hasChildrenAnswerd reports answered children for that parent,
	 * and 0 otherwise.
	 */
	public void set_A_Adapter() {

		mExpandableList = (ExpandableListView) rootView
				.findViewById(R.id.expandableListViewMenu);
		final ArrayList<IncidentEventParent> lst_keys = new ArrayList<IncidentEventParent>();
		parentsList = Helper_UP_IR_incidenttype.getAllCustomParents(context,
				aIncident.getLocalId());
		if (parentsList != null && parentsList.size() > 0) {

			for (UP_IR_incidenttype item : parentsList) {
				IncidentEventParent item1 = new IncidentEventParent();
				item1.setLocalId(item.getLocalId());
				item1.setIncluded(item.getIncluded());
				item1.setIncidentid(item.getIncidentid());
				item1.setExtra(item.getExtra());
				item1.setTypeid(item.getTypeid());
				item1.setParent(item.getParent());
				boolean b_has_child = Helper_UP_IR_incidenttype
						.hasChildrenAnswerd(context, item.getIncidentid(),
								item.getLocalId());
				if (b_has_child) {
					item1.setChildSelected(1);
				} else {
					item1.setChildSelected(0);
				}

				lst_keys.add(item1);
			}
			// Second pass: each group looks up its setup type by typeid. A group with no setup
			// type keeps no title, no children and no extra option.
			for (IncidentEventParent item : lst_keys) {
				IR_SetupIncidentType item1 = Helper_IR_SetupIncidentType
						.getID(context, item.getTypeid());
				if (item1 != null) {
					item.setTitle(item1.getName());
					// For example, a setup type whose reportincidenttypeId is 5 gets every row in
					// aList whose parent is 5.
					item.setArrayChildren(getArrayList(item1
							.getReportincidenttypeId()));
					item.setExtraOption(item1.getExtraOption());
				}
			}
			
			mExpandableList.setAdapter(new UP_TypeOfIncidentAdapter(getActivity(), lst_keys, this));
			
			mExpandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

				@Override
				public boolean onGroupClick(ExpandableListView parent, View v,
						int groupPosition, long id) {
					parent.smoothScrollToPosition(groupPosition);
					// Returning false lets the list still do its default expand or collapse after
					// the scroll.
					return false;
				}
			});
			mExpandableList
					.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
						@Override
						public void onGroupExpand(int groupPosition) {
							// Keeps one group open by collapsing every other index from 0 up to
							// the list's getChildCount().
							for (int i = 0; i < mExpandableList
									.getChildCount(); i++) {
								if (i != groupPosition) {
									mExpandableList.collapseGroup(i);
								}
							}
						}
					});
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// An activity that does not implement updateTitle makes attach fail with a rethrown
			// ClassCastException.
			tCallback = (updateTitle) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnHeadlineSelectedListener");
		}
	}

	/**
	 * Creates one upload row per setup type, tied to the current incident, and copies each type's
	 * parent and id.
	 */
	private class Create_A_List extends AsyncTask<Void, Void, Void> {

		Context context;
		String t;

		Create_A_List(Context _context, String _type) {
			context = _context;
			t = _type;
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			// The result is stored in the fragment field so onPostExecute can check whether
			// anything was saved.
			A_types = Helper_IR_SetupIncidentType.getAll(context);
			if (A_types != null && A_types.size() > 0) {
				for (IR_SetupIncidentType item : A_types) {
					UP_IR_incidenttype aT = new UP_IR_incidenttype();
					aT.setIncidentid(aIncident.getLocalId());
					aT.setParent(item.getParent());
					aT.setTypeid(item.getReportincidenttypeId());
					Helper_UP_IR_incidenttype.Save(context, aT);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void v) {

			// Swaps in a new instance with the same arguments, whose onCreateView then finds the
			// rows saved in doInBackground. With no setup types nothing was saved, so it stays.
			if (A_types != null && A_types.size() > 0)
				refreshFragment();
			super.onPostExecute(v);
		}
	}

	/**
	 * Puts a new instance with the same "iid" and "section_name" arguments into content_frame. Any
	 * exception, for example when the fragment manager is not available, is printed and then
	 * ignored.
	 */
	public void refreshFragment() {
		FragmentTransaction ft = null;
		try {
			ft = getFragmentManager().beginTransaction();
			Bundle icicle = new Bundle();
			icicle.putInt("iid", aIncident.getLocalId());
			icicle.putInt("section_name", sectionName);
			TypeOfIncidentOrEvent mFragment = new TypeOfIncidentOrEvent();
			mFragment.setArguments(icicle);
			ft.replace(R.id.content_frame, mFragment);
			ft.commit();
		} catch (Exception E) {
			E.printStackTrace();
		}

	}

	/**
	 * Linear filter over aList by parent id. It returns an empty list when no row matches.
	 */
	public ArrayList<UP_IR_incidenttype> getArrayList(int parent) {
		ArrayList<UP_IR_incidenttype> lst = new ArrayList<UP_IR_incidenttype>();
		for (UP_IR_incidenttype item : aList) {
			if (item.getParent() == parent) {
				lst.add(item);
			}
		}
		return lst;
	}
}
