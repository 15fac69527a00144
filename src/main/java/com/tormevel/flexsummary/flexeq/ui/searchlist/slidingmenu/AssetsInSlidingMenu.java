/*
 * Builds a sliding filter menu with one expandable group listing the equipment categories of the
 * project's incoming assets. onCreateView runs the Realm query through the shared AssetsIn.realm
 * instance, and getArrayListCategories turns the rows into a map of category id to name. A click
 * in that group sends filter type 1 and the child's tag to the hosting activity, which must
 * implement both callback interfaces.
 */
package com.tormevel.flexsummary.flexeq.ui.searchlist.slidingmenu;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.content.provider.data.equipment.DATA_EQ_list;
import com.tormevel.flexsummary.flexeq.ui.AssetsIn;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentCategory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentListRealm;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentCategory;
import com.tormevel.flexsummary.flexlibrary.ui.menu.MenuListAdapter;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.models.MenuParent;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class AssetsInSlidingMenu extends BaseFragment
{

	/**
	 * No-op default so that mCallBacks is never null before onAttach assigns the activity.
	 */
	private static Callbacks		sDummyCallbacks		= new Callbacks()
														{
															@Override
															public void onChildClick(String name) {
															}
														};

	private static final boolean	DEBUG				= true;

	private static final String		TAG					= AssetsInSlidingMenu.class.getSimpleName();

	ExpandableListView				mExpandableList		= null;
	Context							context;

	private Callbacks				mCallBacks			= sDummyCallbacks;
	private CallbacksClick			mCallBackClick;

	private LinkedHashMap<String, String>	mSetCategories;

	/**
	 * Filled once in onCreateView and read by getArrayListCategories. It stays null if the query
	 * throws, which leaves the category group empty.
	 */
	RealmResults<DATA_EQ_list>					results				= null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		context = getActivity();

		inflater.inflate(R.layout.menu_list, null);

		View view1 = inflater.inflate(R.layout.menu_list, null);

		mExpandableList = (ExpandableListView) view1.findViewById(R.id.expandableListViewMenu);

		mExpandableList.setIndicatorBounds(mExpandableList.getRight() - 50, mExpandableList.getWidth());

		ArrayList<MenuParent> arrayParents = new ArrayList<MenuParent>();

		try
		{
			// Uses the static Realm held by AssetsIn, so that instance must be open when this
			// fragment builds its view.
			results = Helper_EquipmentListRealm.getProjectAssetsInRealmResults(context, AssetsIn.realm);
		}
		catch (Exception e)
		{
			Log.i("EQ_FULL", "Exception sliding menu " + e.getStackTrace());
		}

		MenuParent menuParent = new MenuParent();
		menuParent.setTitle(getString(R.string.PX_category));
		menuParent.setType(1);
		// Must come after the query above, because getArrayListCategories reads results.
		menuParent.setMapArrayChildren(getArrayListCategories());
		arrayParents.add(menuParent);

		mExpandableList.setAdapter(new MenuListAdapter(getActivity(), arrayParents));

		// Adding listener to expandable list view

		mExpandableList.setOnChildClickListener(mChildClickListener);

		mExpandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
		{

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

				parent.smoothScrollToPosition(groupPosition);
				return false;
			}
		});

		mExpandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener()
		{

			@Override
			public void onGroupExpand(final int groupPosition) {

				// Collapses every other expanded group when one expands, so at most one group is
				// open.
				int groupCount = mExpandableList.getChildCount();
				for (int i = 0; i < groupCount; i++)
				{
					if (i != groupPosition && mExpandableList.isGroupExpanded(i))
					{
						mExpandableList.collapseGroup(i);
					}
				}
			}
		});
		return view1;
	}

	private ExpandableListView.OnChildClickListener	mChildClickListener	= new ExpandableListView.OnChildClickListener()
														{

															@Override
															public boolean onChildClick(ExpandableListView parent,
																	View v, int groupPosition, int childPosition,
																	long id) {

																String tag = "";
																int filterType = 1;

																// Flat row of the child when only this group is
																// expanded: group 0, child 2 gives row 3.
																final int position = childPosition + groupPosition + 1;
																final String child = (String) parent.getItemAtPosition(position);
																tag = child;

																// Only group 0 exists here, so the filter type is 1
																// and the tag comes from the child text view when
																// present. Any other index would send type 2 with
																// the display text.
																switch (groupPosition)
																{
																case 0:
																	try
																	{
																		TextView textView = (TextView) (v.findViewById(R.id.menu_list_item_text_child));
																		if (textView != null) tag = textView.getTag().toString();
																	}
																	catch (Exception e)
																	{

																	}
																	break;
																default:
																	filterType = 2;
																	break;
																}

																mCallBackClick.filterClick(filterType, tag);
																mCallBacks.onChildClick(child);

																return false;
															}
														};

	/**
	 * Collects the distinct category ids (as text) from results, loads the matching categories,
	 * and maps each id to its name, skipping empty names. With no rows it returns an empty map.
	 * The map is also stored in mSetCategories.
	 */
	public LinkedHashMap<String, String> getArrayListCategories() {

		EquipmentCategory[] entries_m_categories;

		mSetCategories = new LinkedHashMap<String, String>();

		ArrayList<String> l_category_ids = new ArrayList<String>();

		if (results != null && results.size() > 0)
		{
			for (DATA_EQ_list list : results)
			{

				// contains keeps each category id once, so many assets in one category give a
				// single entry.
				if (!l_category_ids.contains(list.getCategory() + "")) l_category_ids.add(list.getCategory() + "");
			}
		}

		if (l_category_ids != null && l_category_ids.size() > 0)
		{
			entries_m_categories = Helper_EquipmentCategory.getAllFiltered(context, l_category_ids.toArray(new String[l_category_ids.size()]));
			if (entries_m_categories != null)
			{
				for (EquipmentCategory category : entries_m_categories)
				{
					if (!category.getName().equalsIgnoreCase("")) mSetCategories.put(category.getEquipmentcategoryId() + "", category.getName());
				}
			}
		}

		return mSetCategories;
	}

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);

		// Fails fast if the host lacks Callbacks. The cast to CallbacksClick below relies on the
		// host implementing it as well.
		if (!(activity instanceof Callbacks))
		{
			throw new IllegalStateException("Activity must implement fragment's callbacks.");
		}

		mCallBacks = (Callbacks) activity;
		mCallBackClick = (CallbacksClick) activity;

	}

	public interface Callbacks
	{

		public void onChildClick(String name);

	}

	public interface CallbacksClick
	{

		public void filterClick(int filterType, String name);

	}

}
